/*
 * Lets a user request a password reset by email. initComponents styles the send button and texts
 * from configs and translations, onClick validates the typed address and starts the web-service
 * request, and the listener callbacks show a non-cancelable loading dialog while it runs. When the
 * reply arrives, a toast reports failure, or reports success and closes the screen.
 */
package com.pribedor.placeapp.activities.maintenance;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.MaintenanceFormWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.stopebolawhoofficial.R;

import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class ForgotPasswordMaintenanceActivity extends BaseActivity implements OnClickListener, WebServiceCommunicatorListener {
	
	
	private EditText mEdtEmail;
	private Button mBtnSend;
	private LoadingDialog mDialog;
	private SessionManager mSessionManager;

	@Override
	protected int initLayout() {
		return R.layout.activity_forgot_password;
	}

	@Override
	protected void initComponents() {
		mSessionManager = new SessionManager(this);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mEdtEmail = (EditText) findViewById(R.id.edt_email);
		// The state-list background is built only when both colors are configured; otherwise the
		// button keeps its layout background.
		String colorHexNav = mTAConfigs.getConfig("color_nav", null);
		String colorHexAct = mTAConfigs.getConfig("color_active", null);
		if (colorHexNav != null && colorHexAct != null) 
		{
			// setBackground exists from API 16; older versions need the deprecated
			// setBackgroundDrawable for the same effect.
			if (android.os.Build.VERSION.SDK_INT >= 16) 
			{
				mBtnSend.setBackground(new IStateListDrawable(colorHexNav, colorHexAct));
			} 
			else 
			{
				mBtnSend.setBackgroundDrawable(new IStateListDrawable(colorHexNav, colorHexAct));
			}
		}
		mBtnSend.setText(mTATranslations.getTranslation("send", "Send").getValue());
		// The hint set in the layout is the fallback when no translation exists.
		mEdtEmail.setHint(mTATranslations.getTranslation("your_email", mEdtEmail.getHint().toString()).getValue());
		String colorHexEmailText = mTAConfigs.getConfig("color_nav_text", null);
		if (colorHexEmailText != null) 
		{
			// The config value has no leading '#', so it is added here; a malformed value makes
			// parseColor throw IllegalArgumentException.
			int color = Color.parseColor("#" + colorHexEmailText);
			mBtnSend.setTextColor(color);
		}
		
		mDialog = new LoadingDialog(this);
		// Non-cancelable so the user cannot dismiss it mid-request; only the connection callbacks
		// close it.
		mDialog.setCancelable(false);
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		setNavTitle(mTATranslations.getTranslation("password_lost", "Forgot Password").getValue());
		mEdtEmail = (EditText) findViewById(R.id.edt_email);
	}

	@Override
	protected void addListener() {
		mBtnSend.setOnClickListener(this);
	}

	private Toast toast;

	/**
	 * Reuses a single Toast: on the first call toast is null, so getView throws, the catch builds
	 * a centered toast, and later calls only swap its text instead of queueing new toasts.
	 */
	public void showToast(String msg) {
		try {
			toast.getView().isShown();
			toast.setText(msg);
		} catch (Exception e) {
			toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}
	
	/**
	 * The whole text must match Android's EMAIL_ADDRESS pattern; an empty string fails, which is
	 * why onClick checks length first to show a different message.
	 */
	public boolean validateEmail(EditText editText) {
		String email = editText.getText().toString();
		Pattern pattern = Patterns.EMAIL_ADDRESS;
		return pattern.matcher(email).matches();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_send) 
		{
			if (mEdtEmail.getText().toString().length() > 0) 
			{
				if (!validateEmail(mEdtEmail)) 
				{
					showToast(mTATranslations.getTranslation("alert_format_email", "Invalid email format!").getValue());
					return;
				}
				MaintenanceFormWSControl wsControl = new MaintenanceFormWSControl(this, this);
				// The reply arrives in onConnectionDone with the MAINTENANCE_FORGOT_PASSWORD flag.
				wsControl.forgotPassword(mEdtEmail.getText().toString(), mSessionManager.getLanguage());
			} 
			else 
			{
				showToast(mTATranslations.getTranslation("alert_email", "Please input email!").getValue());
			}
		}
	}

	@Override
	public void onConnectionOpen(BaseWSControl control, WebServiceFlag flag) {
		mDialog.show();
	}

	@Override
	public void onConnectionError(BaseWSControl control, WebServiceFlag flag, String error) {
		// Errors only close the dialog; no message is shown.
		mDialog.dismiss();
	}

	@Override
	public void onConnectionDone(BaseWSControl control, WebServiceFlag flag, String content) {
		if (flag == WebServiceFlag.MAINTENANCE_FORGOT_PASSWORD) 
		{
			boolean result = MaintenanceFormWSControl.getMaintenancePasswordResult(content);
			if (!result) 
			{
				Toast.makeText(this, mTATranslations.getTranslation("email_unkown", "Cannot forget password").getValue(), Toast.LENGTH_LONG).show();
			} 
			else 
			{
				Toast.makeText(this, mTATranslations.getTranslation("password_sent", "Success").getValue(), Toast.LENGTH_LONG).show();
				// Closes the screen on success; the dismiss below still runs.
				finish();
			}
		}
		mDialog.dismiss();
	}
}
