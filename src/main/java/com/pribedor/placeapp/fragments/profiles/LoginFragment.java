/*
 * Collects an email and password and submits them, with the session's app code, to the profile web
 * service's login call. initComponents binds the views. addListener then loads translations,
 * config colours and the session manager before attaching the click listener, so a tap always
 * finds them ready. The request callbacks drive a non-cancelable loading dialog. A successful
 * login response ends the hosting activity with RESULT_OK so its caller can react.
 */
package com.pribedor.placeapp.fragments.profiles;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.ProfileWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.stopebolawhoofficial.R;

@SuppressLint("NewApi")
public class LoginFragment extends BaseFragment implements View.OnClickListener, WebServiceCommunicatorListener {

	private EditText mEdtEmail, mEdtPassword;

	private Button mBtnValidate;

	private SessionManager mSessionManager;
	private TranslationsDataHelper mTATranslations;
	private ConfigsDataHelper mTAConfigs;

	private ProfileWSControl mWSProfile;

	/**
	 * At most one dialog is kept; each callback dismisses it and sets it to null before doing
	 * anything else.
	 */
	private LoadingDialog mDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		return inflater.inflate(R.layout.fragment_profile_login, container, false);
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnValidate) {
			// Created on the first tap and reused, so repeated attempts report to the same
			// listener.
			if (mWSProfile == null) {
				mWSProfile = new ProfileWSControl(getActivity(), this);
			}

			String email = mEdtEmail.getText().toString().trim();
			String password = mEdtPassword.getText().toString().trim();

			// Both fields are trimmed before sending, the password included. If either is empty
			// after trimming, nothing is sent and no message is shown.
			if (email != null && email.length() > 0 && password != null && password.length() > 0) {
				mWSProfile.login(mSessionManager.getAppCode(), email, password, "CH");
			}
		}
	}

	@Override
	protected void initComponents() {
		mBtnValidate = (Button) getView().findViewById(R.id.btn_validate);
		mEdtEmail = (EditText) getView().findViewById(R.id.edt_email);
		mEdtPassword = (EditText) getView().findViewById(R.id.edt_pass);
	}

	@Override
	protected void addListener() {

		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());

		mSessionManager = new SessionManager(getActivity());

		// The layout's current text or hint is the fallback when a key has no translation.
		mBtnValidate.setText(mTATranslations.getTranslation("validate", mBtnValidate.getText().toString()).getValue());
		mEdtEmail.setHint(mTATranslations.getTranslation("your_email", mEdtEmail.getHint().toString()).getValue());
		mEdtPassword.setHint(mTATranslations.getTranslation("your_pwd", mEdtPassword.getHint().toString()).getValue());

		String navColor = mTAConfigs.getConfig("color_nav", null);
		String activeColor = mTAConfigs.getConfig("color_active", null);
		if (navColor != null && activeColor != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mBtnValidate.setBackground(new IStateListDrawable(navColor, activeColor));
			} else {
				mBtnValidate.setBackgroundDrawable(new IStateListDrawable(navColor, activeColor));
			}
		}

		String navTextColor = mTAConfigs.getConfig("color_nav_text", null);
		if (navTextColor != null) {
			int color_text_nav = Color.parseColor("#" + navTextColor);
			mBtnValidate.setTextColor(color_text_nav);
		}

		mBtnValidate.setOnClickListener(this);
	}

	@Override
	public void onConnectionOpen(BaseWSControl webSevice, WebServiceCommunicator.WebServiceFlag flag) {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

		// A fresh dialog replaces any leftover one. Making it non-cancelable stops the back key
		// from dismissing it while the request runs.
		mDialog = new LoadingDialog(getActivity());
		mDialog.setCancelable(false);
		mDialog.show();
	}

	@Override
	public void onConnectionError(BaseWSControl webSevice, WebServiceCommunicator.WebServiceFlag flag, String message) {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	@Override
	public void onConnectionDone(BaseWSControl webSevice, WebServiceCommunicator.WebServiceFlag flag, String result) {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

		// Only a LOGIN response that parseLogin accepts counts as success; any other outcome
		// leaves the form open for another try. RESULT_OK is set before finish so the starting
		// activity receives it.
		if ((flag == WebServiceCommunicator.WebServiceFlag.LOGIN) && mWSProfile.parseLogin(result)) {
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}
}
