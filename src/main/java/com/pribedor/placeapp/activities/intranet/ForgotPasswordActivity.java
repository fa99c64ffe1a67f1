/*
 * Takes an email address and asks the intranet login service to send a password reset for the
 * current app code and language. initComponents styles the send button and texts from configs and
 * translations. onClick checks the input before sending the request, and onConnectionDone reports
 * the result, closing the screen on success. Input errors go through one reused Toast.
 */
package com.pribedor.placeapp.activities.intranet;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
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
import com.pribedor.placeapp.controls.ws.IntranetLoginWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.stopebolawhoofficial.R;

@SuppressLint("NewApi")
public class ForgotPasswordActivity extends BaseActivity implements OnClickListener, WebServiceCommunicatorListener {
	private Button mBtnSend;
	private EditText mEdtEmail;
	private LoadingDialog mDialog;
	private Toast toast;
	private SessionManager mSessionManager;

	@Override
	protected void initComponents() {
		mSessionManager = new SessionManager(this);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mEdtEmail = (EditText) findViewById(R.id.edt_email);

		String nav = mTAConfigs.getConfig("color_nav", null);
		String active = mTAConfigs.getConfig("color_active", null);
		// The button is restyled only when both colors are configured; the SDK 16 check picks
		// setBackground over the older setBackgroundDrawable.
		if (nav != null && active != null) {
			if (Build.VERSION.SDK_INT >= 16) {
				mBtnSend.setBackground(new IStateListDrawable(nav, active));
			} else {
				mBtnSend.setBackgroundDrawable(new IStateListDrawable(nav, active));
			}
		}
		mBtnSend.setText(mTATranslations.getTranslation("send", "Send").getValue());
		// The layout's own hint serves as the fallback text when no translation exists.
		mEdtEmail.setHint(mTATranslations.getTranslation("your_email", mEdtEmail.getHint().toString()).getValue());

		String text = mTAConfigs.getConfig("color_nav_text", null);
		if (text != null) {
			// The config holds hex digits without '#', so "FFFFFF" becomes "#FFFFFF";
			// Color.parseColor throws on a value it cannot read.
			int color = Color.parseColor("#" + text);
			mBtnSend.setTextColor(color);
		}
		mDialog = new LoadingDialog(this);
		mDialog.setCancelable(false);
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setNavTitle(mTATranslations.getTranslation("password_lost", "Forgot Password").getValue());
		mEdtEmail = (EditText) findViewById(R.id.edt_email);
	}

	@Override
	protected int initLayout() {
		return R.layout.activity_intranet_forgot_password;
	}

	@Override
	protected void addListener() {
		mBtnSend.setOnClickListener(this);
	}

	/**
	 * On the first call toast is null, so toast.getView() throws; the catch then builds a centered
	 * short toast. Later calls just replace the text of that same toast, so a new message takes
	 * the place of the one on screen.
	 */
	public void showToast(String error) {
		try {
			toast.getView().isShown();
			toast.setText(error);
		} catch (Exception e) {
			toast = Toast.makeText(this, error, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}

	public boolean validateEmail(EditText edt) {
		// The whole untrimmed text must match Android's email pattern, so leading or trailing
		// spaces fail the check.
		return Patterns.EMAIL_ADDRESS.matcher(edt.getText().toString()).matches();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// Empty input gets the "Please input email" alert and a bad format gets the format
			// alert; only a valid address reaches the service.
			if (mEdtEmail.getText().toString().length() > 0) {
				if (!validateEmail(mEdtEmail)) {
					showToast(mTATranslations.getTranslation("alert_format_email", "Invalid email format!").getValue());
				} else {
					new IntranetLoginWSControl(this, this).forgotPassword(mSessionManager.getAppCode(), mEdtEmail
					        .getText().toString(), mSessionManager.getLanguage());
				}
			} else {
				showToast(mTATranslations.getTranslation("alert_email", "Please input email!").getValue());
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onConnectionOpen(BaseWSControl baseWSControl, WebServiceFlag webFlag) {
		mDialog.show();
	}

	@Override
	public void onConnectionError(BaseWSControl baseWSControl, WebServiceFlag webFlag, String error) {
		mDialog.dismiss();
	}

	@Override
	public void onConnectionDone(BaseWSControl baseWSControl, WebServiceFlag webFlag, String data) {
		if (webFlag == WebServiceFlag.INTRANET_FORGOT_PASSWORD) {
			// A result of 0 means the address was not accepted. Any other value is shown as
			// success and closes the screen. The dialog is dismissed in every case.
			if (IntranetLoginWSControl.getIntranetPasswordResult(data) == 0) {
				Toast.makeText(
				        this,
				        mTATranslations.getTranslation("email_unkown", "Cannot forget password").getValue(),
				        Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, mTATranslations.getTranslation("password_sent", "Success").getValue(),
				        Toast.LENGTH_LONG).show();
				finish();
			}
		}
		mDialog.dismiss();
	}
}
