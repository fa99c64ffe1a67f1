/*
 * Shows the intranet login screen, localizing its labels and coloring the connect button from
 * stored configs. If a member id is already stored, it is first checked with the server. The
 * connect button checks the email format and sends the credentials through IntranetLoginWSControl.
 * All server replies come back through the WebServiceCommunicatorListener callbacks, which show
 * and hide a loading dialog and chain the requests. A successful login or check leads to a config
 * request, and the parsed configs are put into IntranetDashboardFragment.CONFIGS before the
 * dashboard opens, with SessionManager holding the member id between these steps.
 */
package com.pribedor.placeapp.fragments.intranet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.intranet.ForgotPasswordActivity;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.IntranetLoginWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.IntranetIconsHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.stopebolawhoofficial.R;
import com.urbanairship.UAirship;

public class LoginFragment extends BaseFragment implements View.OnClickListener, WebServiceCommunicatorListener {
	private ConfigsDataHelper mTAConfigs;
	private TranslationsDataHelper mTATranslations;
	private EditText mEdtEmail;
	private EditText mEdtPassword;
	private Button mBtnLogin;
	private LoadingDialog mDialog;
	private SessionManager mSessionManager;
	/**
	 * Kept between calls so a new message replaces the text of the toast already created instead
	 * of building another one.
	 */
	private Toast toast;
	private TextView mTvForgotPassword;
	
	@Override
	@SuppressLint("NewApi")
	protected void initComponents() {
		IntranetIconsHelper.clear();
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
		mSessionManager = new SessionManager(getActivity());
		mBtnLogin = (Button)getView().findViewById(R.id.btn_connect);
		mEdtEmail = (EditText)getView().findViewById(R.id.edt_email);
		mEdtPassword = (EditText)getView().findViewById(R.id.edt_pass);
		mTvForgotPassword = (TextView)getView().findViewById(R.id.tv_forgot_password);
		// Casts the host to BaseActivity for its text color, so this fragment only works inside a
		// BaseActivity; any other host throws ClassCastException.
		mTvForgotPassword.setTextColor(((BaseActivity) getActivity()).getTextColor());
		// Each label passes the layout's current text or hint as the default argument to
		// getTranslation, and the returned value is applied.
		mBtnLogin.setText(mTATranslations.getTranslation("connect", mBtnLogin.getText().toString()).getValue());
		mTvForgotPassword.setText(mTATranslations.getTranslation("password_lost", "Password lost").getValue());
		mEdtEmail.setHint(mTATranslations.getTranslation("your_email", mEdtEmail.getHint().toString()).getValue());
		mEdtPassword.setHint(mTATranslations.getTranslation("your_pwd", mEdtPassword.getHint().toString()).getValue());
		
		String colorNav = mTAConfigs.getConfig("color_nav", null);
        String colorActive = mTAConfigs.getConfig("color_active", null);
        // Both colors are needed. If either config is missing, the button keeps the background
        // from its layout.
        if (colorNav != null && colorActive != null) {
        	// View.setBackground exists from API 16; older devices take the deprecated
        	// setBackgroundDrawable path.
        	if (Build.VERSION.SDK_INT >= 16) {
        		mBtnLogin.setBackground(new IStateListDrawable(colorNav, colorActive));
        	} else
        		mBtnLogin.setBackgroundDrawable(new IStateListDrawable(colorNav, colorActive));
        		
        }
        
        String textColor = mTAConfigs.getConfig("color_nav_text", null);
        if (textColor != null) {
        	// The config holds hex without the leading '#', for example "FFFFFF" becomes
        	// "#FFFFFF". A malformed value makes Color.parseColor throw IllegalArgumentException.
        	int color = Color.parseColor("#" + textColor);
        	mBtnLogin.setTextColor(color);
        }
        
        mDialog = new LoadingDialog(getActivity());
        // It cannot be cancelled by the user; only onConnectionError and onConnectionDone dismiss
        // it.
        mDialog.setCancelable(false);
        // A stored member id is verified against the server before reuse
        if (mSessionManager.getIntranetMemberID() > 0)
        	new IntranetLoginWSControl(getActivity(), this).intranetVerif(mSessionManager.getAppCode(), mSessionManager.getIntranetMemberID());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_intranet_login, container, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_connect:
			// Both fields must be non-empty before the format check. An empty password alone still
			// shows the "alert_email" message.
			if (mEdtEmail.getText().toString().length() > 0 && mEdtPassword.getText().toString().length() > 0) {
				if (validateEmail(mEdtEmail)) {
					// Sends the UAirship push channel id along with the credentials, and the reply
					// is handled in onConnectionDone.
					new IntranetLoginWSControl(getActivity(), this).login(mSessionManager.getAppCode()
							, mEdtEmail.getText().toString()
							, mEdtPassword.getText().toString()
							, UAirship.shared().getPushManager().getChannelId());
				} else {
					showToast(mTATranslations.getTranslation("alert_format_email", "Invalid email format!").getValue());
				}
				
			} else {
				showToast(mTATranslations.getTranslation("alert_email", "Please input email!").getValue());
			}
			break;
		case R.id.tv_forgot_password:
			Intent iPassword = new Intent(getActivity(), ForgotPasswordActivity.class);
			startActivity(iPassword);
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void showToast(String message) {
		try {
			// Throws while no toast has been created yet
			toast.getView().isShown();
			toast.setText(message);
		} catch (Exception e) {
			// Reached when no toast exists yet. It builds a short toast centered on screen, and
			// later calls reuse it.
			toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}
	
	public boolean validateEmail(EditText editText){
        boolean valid = true;
        String strEmail = editText.getText().toString();
        if (!Patterns.EMAIL_ADDRESS.matcher(strEmail).matches()) {
        	valid = false;
            
        }
        
        return valid;
    }

	@Override
	protected void addListener() {
		// Both views share onClick, which picks the action by view id.
		mBtnLogin.setOnClickListener(this);
		mTvForgotPassword.setOnClickListener(this);
	}

	@Override
	public void onConnectionOpen(BaseWSControl control, WebServiceFlag flag) {
		mDialog.show();
	}

	@Override
	public void onConnectionError(BaseWSControl control, WebServiceFlag flag,
			String strError) {
		// The dialog is closed, but the error text is not shown to the user.
		mDialog.dismiss();
		
	}

	@Override
	public void onConnectionDone(BaseWSControl control, WebServiceFlag flag,
			String strResult) {
		// The fragment may be detached by the time a reply arrives. In that case the reply is
		// ignored and the dialog stays as it is.
		if (getActivity() != null) {
			mDialog.dismiss();
			if (flag == WebServiceFlag.INTRANET_LOGIN) {
				long memberId = IntranetLoginWSControl.getMemberId(strResult);
				// A member id of 0 means the login was refused, and the stored id is left
				// unchanged.
				if (memberId == 0) {
					Toast.makeText(getActivity(), mTATranslations.getTranslation("wrong_connect", "Cannot login").getValue(), Toast.LENGTH_LONG).show();
				} else {
					mSessionManager.setIntranetMemberID(memberId);
					// The config request is chained onto the login, and its reply returns here
					// under INTRANET_GET_CONFIG.
					new IntranetLoginWSControl(getActivity(), this).getConfigs(mSessionManager.getAppCode());
				}
			} else if (flag == WebServiceFlag.INTRANET_VARIF) {
				// A non-zero result keeps the stored id and moves on to configs. A zero result
				// clears the id, so the next start skips the check.
				if (IntranetLoginWSControl.getIntranetVerif(strResult) != 0) {
					new IntranetLoginWSControl(getActivity(), this).getConfigs(mSessionManager.getAppCode());
				} else {
					mSessionManager.setIntranetMemberID(0);
					Toast.makeText(getActivity(), "Session expired", Toast.LENGTH_LONG).show();
				}
			} else if (flag == WebServiceFlag.INTRANET_GET_CONFIG) {
				// The static CONFIGS is filled before the dashboard fragment is created and shown.
				IntranetDashboardFragment.CONFIGS = IntranetLoginWSControl.parseConfigs(strResult);
				((BaseActivity) getActivity()).setNewPage(new IntranetDashboardFragment());
			}
		}
	}
	
}
