/*
 * Signs a client in: checks the email and password fields, runs LoginTask, and on success saves
 * the returned UserInfo and switches the page to HomeFragment. A tap on the forgot-password text
 * opens ForgotPasswordActivity. When any other task succeeds, its result is saved as a map in
 * CRMConfigsHelper, and LoginTask runs again with the current field values if a login was already
 * requested.
 */
package com.pribedor.placeapp.fragments.crmclient;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.activities.crmclient.ForgotPasswordActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.ws.crm.client.LoginTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crmclient.UserInfo;
import com.pribedor.placeapp.utils.CRMClientConfigsHelper;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.IntranetIconsHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.Map;

public class LoginFragment extends BaseFragment implements View.OnClickListener, ApiListener {

    private EditText mEdtEmail;
    private EditText mEdtPassword;

    private Button mBtnLogin;
    private TextView mTvForgotPassword;

    private TranslationsDataHelper mTATranslations;
    private ConfigsDataHelper mTAConfigs;

    private SessionManager mSessionManager;
    private LoadingDialog mDialog;

    @Override
    protected void initComponents() {
        IntranetIconsHelper.clear();

        mTATranslations = TranslationsDataHelper.getInstance(IApplication.getInstance());
        mTAConfigs = ConfigsDataHelper.getInstance(IApplication.getInstance());
        mSessionManager = new SessionManager(IApplication.getInstance());

        mBtnLogin = (Button) getView().findViewById(R.id.btn_connect);
        mEdtEmail = (EditText) getView().findViewById(R.id.edt_email);
        mEdtPassword = (EditText) getView().findViewById(R.id.edt_password);
        mTvForgotPassword = (TextView)getView().findViewById(R.id.tv_forgot_password);


        // The layout's own text is passed as the fallback argument for the translation lookup.
        mBtnLogin.setText(mTATranslations.getTranslation("connect", mBtnLogin.getText().toString()).getValue());
        mTvForgotPassword.setText(mTATranslations.getTranslation("password_lost", "Password lost").getValue());

        // getHint() may return null, and toString() would then throw, so both fields need a hint
        // set in the layout.
        mEdtEmail.setHint(mTATranslations.getTranslation("your_email", mEdtEmail.getHint().toString()).getValue());
        mEdtPassword.setHint(mTATranslations.getTranslation("your_pwd", mEdtPassword.getHint().toString()).getValue());
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container,savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_crm_login, container, false);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_connect:
                // The empty check uses untrimmed text: an email of two spaces has length 2 and
                // passes here, then trims to "" and fails validateEmail, showing the format
                // message.
                if (mEdtEmail.getText().toString().length() <= 0 || mEdtPassword.getText().toString().length() <= 0) {
                    showToast(mTATranslations.getTranslation("alert_email", "Please input email!").getValue());
                    break;
                }

                if (!validateEmail(mEdtEmail)) {
                    showToast(mTATranslations.getTranslation("alert_format_email", "Invalid email format!").getValue());
                    break;
                }

                // Once this is set, every later success of a non-login task in this fragment
                // starts LoginTask again.
                isLoggingIn = true;
                // The email is trimmed before it is sent but the password is sent as typed, so
                // spaces in the password are kept.
                new LoginTask(getActivity(), this, mEdtEmail.getText().toString().trim(), mEdtPassword.getText().toString()).execute();
                break;
            case R.id.tv_forgot_password:
                Intent intent = new Intent(getActivity(),ForgotPasswordActivity.class);
                startActivity(intent);
                break;
        }
    }

    public boolean validateEmail(EditText edittext) {
        // Check for a valid email address.
        if (!Patterns.EMAIL_ADDRESS.matcher(edittext.getText().toString().trim()).matches()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void addListener() {
        mBtnLogin.setOnClickListener(this);
        mTvForgotPassword.setOnClickListener(this); 
    }

    private boolean isLoggingIn = false;

    @Override
    public void onConnectionOpen(BaseTask task) {
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object data) {
        // The dialog is dismissed before branching, so it closes whichever task finished.
        mDialog.dismiss();

        if (task instanceof LoginTask) {
            // Assumes LoginTask delivers a UserInfo; any other type throws ClassCastException
            // here.
            UserInfo userInfo = (UserInfo)data;
            CRMClientConfigsHelper.getInstance().saveUserInfo(userInfo);
            ((BaseFragmentActivity)getActivity()).setNewPage(HomeFragment.newInstance(true));

        } else {
            // The result of any non-login task is cast to a raw Map and saved as configuration
            // data.
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveData((Map) data);

            if (isLoggingIn) {
                new LoginTask(getActivity(), this, mEdtEmail.getText().toString().trim(), mEdtPassword.getText().toString()).execute();
            }
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        mDialog.dismiss();

        // A login failure shows the exception's own message, while other failures show the generic
        // network error.
        if (task instanceof LoginTask) {
            ((BaseFragmentActivity) getActivity()).showAlert(e.getMessage());
        } else {
            ((BaseFragmentActivity) getActivity()).showNetworkError();
        }
    }
}
