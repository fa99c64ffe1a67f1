/*
 * Requests a password reset for a CRM account. It labels its views with translations, checks the
 * typed email, and sends it with the session language through ForgotPasswordTask. A non-cancelable
 * loading dialog covers the request. The task's Boolean result chooses between a "password sent"
 * alert, which also clears the field, and a "wrong email" alert.
 */
package com.pribedor.placeapp.activities.crmclient;

import android.annotation.SuppressLint;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.ws.crm.client.ForgotPasswordTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

@SuppressLint("NewApi")
public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener, ApiListener {

	private EditText mEdtEmail;
	private Button mBtnSend;
	private LoadingDialog mDialog;
	private Toast toast;

	@Override
	protected int initLayout() {
		return R.layout.activity_crm_forgot_password;
	}

	@Override
	protected void initComponents() {
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setNavTitle(mTAConfigs.getConfig("TabCRM", mTATranslations.getTranslation("menu_crm", "CRM").getValue()));
		
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mEdtEmail = (EditText) findViewById(R.id.edt_email);
		
		mBtnSend.setText(mTATranslations.getTranslation("send", "Send").getValue());
		// The hint from the layout is the fallback when no translation exists.
		mEdtEmail.setHint(mTATranslations.getTranslation("your_email", mEdtEmail.getHint().toString()).getValue());
		
		mDialog = new LoadingDialog(this);
		mDialog.setCancelable(false);
		
		((TextView) findViewById(R.id.tv_title)).setText(mTATranslations.getTranslation("password_lost", "Forgot Password").getValue());
	}

	@Override
	protected void addListener() {
		mBtnSend.setOnClickListener(this);
	}

	/**
	 * On first use the toast field is null, so the call throws, and the catch builds a new
	 * centered short toast. Later calls only change its text.
	 */
	public void showToast(String message){
		
		try{
			 toast.getView().isShown();
			 toast.setText(message);
		}catch (Exception e) {
			toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		
		toast.show();
	}
	
	/**
	 * Trims the input before matching, so surrounding spaces do not fail the check. Android's
	 * EMAIL_ADDRESS pattern decides what counts as valid.
	 */
	public boolean validateEmail(EditText edtEmail){
		String inputEmail = edtEmail.getText().toString().trim();
		return Patterns.EMAIL_ADDRESS.matcher(inputEmail).matches();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// The emptiness check uses the untrimmed text. Input of only spaces passes it, then
			// fails the format check and shows the invalid-format toast.
			if(mEdtEmail.getText().toString().length() > 0){
				if(!validateEmail(mEdtEmail)){
					showToast(mTATranslations.getTranslation("alert_format_email", "Invalid email format!").getValue());
					return;
				}
				// The email is trimmed when sent, and the format check above runs on the trimmed
				// text.
				new ForgotPasswordTask(this, this, mEdtEmail.getText().toString().trim(), mSessionManager.getLanguage()).execute();
			}else
				showToast(mTATranslations.getTranslation("alert_email", "Please input email!").getValue());
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onConnectionOpen(BaseTask task) {
		mDialog.show();
	}

	@Override
	public void onConnectionSuccess(BaseTask task, Object result) {
		mDialog.dismiss();
		if(task instanceof ForgotPasswordTask){
			// The unboxing assumes this task always reports a non-null Boolean.
			if((Boolean) result){
				showAlert(TranslationsDataHelper.getInstance(this).getTranslation("password_sent", "Password sent").getValue());
				mEdtEmail.setText("");
			}else{
				showAlert(TranslationsDataHelper.getInstance(this).getTranslation("email_unknown", "Wrong email").getValue());
			}
		}
	}

	@Override
	public void onConnectionError(BaseTask task, Exception e) {
		// Network errors close the dialog and show the base class's network error message.
		mDialog.dismiss();
		showNetworkError();
	}
}
