/*
 * Shows the inventory login screen and handles its sign-in. On setup it requests an extra "maximo"
 * translation file for the session language and applies cached translations at once. When the file
 * arrives, onConnectionDone saves it and applies the labels again. The connect button runs a
 * LoginTask, whose ApiListener callbacks drive the loading dialog. On success the authentication
 * and username are stored in SharedPreferenceHelper and MainFragment opens; a 401 error gets a
 * password-specific alert. The class implements two listener interfaces: ApiListener for the login
 * task and WebServiceCommunicatorListener for the translation download.
 */
package com.pribedor.placeapp.fragments.inventory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.controls.ApiException;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.GetAdditionnalTraductionFileWSControl;
import com.pribedor.placeapp.controls.ws.inventory.LoginTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class LoginFragment extends BaseFragment implements View.OnClickListener, ApiListener, WebServiceCommunicatorListener {
	private EditText mEdtUserName;
	private EditText mEdtPassword;
	private Button mBtnLogin;
	private LoadingDialog mDialog;
	private SessionManager mSessionManager;
	private ConfigsDataHelper mTAConfigs;
	private TranslationsDataHelper mTATranslations;
	/**
	 * Its text is set in updateTranslation, and it gets the click listener. onClick has no case
	 * for its id, so its clicks fall through to default.
	 */
	private TextView mTvMessage;
	/**
	 * Set to true by onConnectionOpen and back to false by the success or error callback.
	 */
	private boolean isLoggingIn;

	@Override
	protected void initComponents() {
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
		mSessionManager = new SessionManager(getActivity());
		mBtnLogin = (Button)getView().findViewById(R.id.btn_connect);
		mEdtUserName = (EditText)getView().findViewById(R.id.edt_username);
		mEdtPassword = (EditText)getView().findViewById(R.id.edt_password);
		mTvMessage = (TextView)getView().findViewById(R.id.tv_message);
		
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);
        
        // The download is asynchronous, so updateTranslation runs now with stored translations and
        // again once the file arrives.
        new GetAdditionnalTraductionFileWSControl(getActivity(), this).getTranslation("maximo", mSessionManager.getLanguage());
        updateTranslation();
	}
	
	/**
	 * Each label uses its current layout text or hint as the default passed to getTranslation.
	 */
	public void updateTranslation() {
		mBtnLogin.setText(mTATranslations.getTranslation("connect", mBtnLogin.getText().toString()).getValue());
		mTvMessage.setText(mTATranslations.getTranslation("max_error_connect", "Ce identifiant est inconnu").getValue());
		mEdtUserName.setHint(mTATranslations.getTranslation("max_login", mEdtUserName.getHint().toString()).getValue());
		mEdtPassword.setHint(mTATranslations.getTranslation("max_password", mEdtPassword.getHint().toString()).getValue());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_inventory_login, container, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_connect:
               // The username is checked before the password, and only the first empty field is
               // reported.
               if (mEdtUserName.getText().toString().length() == 0) {
            	   ((BaseActivity) getActivity()).showAlert(mTATranslations.getTranslation("max_login_compulsory", "Please enter your username").getValue());
               } else if (mEdtPassword.getText().toString().length() == 0) {
            	   ((BaseActivity) getActivity()).showAlert(mTATranslations.getTranslation("max_password_compulsory", "Please enter your password!").getValue());
				} else if (mEdtUserName.getText().toString().length() == 0) {
	            	   ((BaseActivity) getActivity()).showAlert(mTATranslations.getTranslation("max_login_compulsory", "Please enter your username").getValue());
	            } else if (mEdtPassword.getText().toString().length() == 0) {
	            	   ((BaseActivity) getActivity()).showAlert(mTATranslations.getTranslation("max_password_compulsory", "Please enter your password!").getValue());
				} else {
					// The username is trimmed but the password is sent exactly as typed.
					new LoginTask(getActivity(), this, mEdtUserName.getText().toString().trim(), mEdtPassword.getText().toString()).execute();
				}
			break;

		default:
			break;
		}
	}


	@Override
	protected void addListener() {
		mBtnLogin.setOnClickListener(this);
		mTvMessage.setOnClickListener(this);
	}

	@Override
	public void onConnectionOpen(BaseTask task) {
		isLoggingIn = true;
		mDialog.show();
	}

	@Override
	public void onConnectionSuccess(BaseTask task, Object result) {
		mDialog.dismiss();
		isLoggingIn = false;
		// The cast holds because LoginTask is the only task this fragment starts with itself as
		// listener.
		SharedPreferenceHelper.getInstance(getActivity()).setInventoryAuthentication(((LoginTask) task).getAuthentication());
		// The field is read again at success time, so the trimmed value matches what was sent
		// unless the user edited it during the request.
		SharedPreferenceHelper.getInstance(getActivity()).setInventoryUsername(mEdtUserName.getText().toString().trim());
		((BaseFragmentActivity)getActivity()).hideKeyboard();
		((BaseFragmentActivity)getActivity()).setNewPage(new MainFragment());
	}

	@Override
	public void onConnectionError(BaseTask task, Exception ex) {
		mDialog.dismiss();
		// An ApiException with code 401 gets the translated password message. Any other exception
		// goes to BaseActivity.showAlert(Exception).
		if (ex instanceof ApiException && ((ApiException)ex).getErrorCode() == 401) {
	   	   ((BaseActivity) getActivity()).showAlert(TranslationsDataHelper.getInstance(getActivity()).getTranslation("maximo_error_password", "maximo_error_password").getValue());
		} else {
			((BaseActivity) getActivity()).showAlert(ex);
		}
		isLoggingIn = false;
	}

	/**
	 * Left empty, so the translation download shows no dialog and its errors are ignored, which
	 * leaves the stored translations in use.
	 */
	@Override
	public void onConnectionOpen(BaseWSControl control, WebServiceFlag flag) {
		
	}

	@Override
	public void onConnectionError(BaseWSControl control, WebServiceFlag flag,
			String strError) {
		
	}

	@Override
	public void onConnectionDone(BaseWSControl control, WebServiceFlag flag,
			String strResult) {
		// Every reply from the translation download is treated as a translation file. The parsed
		// entries are saved through mTATranslations and then applied to the labels.
		ArrayList<Translation> translations = GetAdditionnalTraductionFileWSControl.parseTranslations(strResult);
		mTATranslations.saveAll(translations);
		updateTranslation();
	}
}
