/*
 * Supplier login screen. initComponents translates the labels and hints, shows the configured logo
 * or hides it, tints the background and fields from the nav colours, and builds a loading dialog
 * that cannot be cancelled. The connect button checks that both fields are filled and that the
 * email is well formed, then starts a LoginTask. A LoginTask success replaces the page with
 * HomeFragment. A success from any other task saves its map into CRMConfigsHelper and, once a
 * login has been attempted, runs LoginTask again with the current field values. Only LoginTask
 * errors are reported to the user, although every result dismisses the dialog.
 */
package com.pribedor.placeapp.fragments.crmfournisseur;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.activities.crmfournisseur.ForgotPasswordActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.ws.crm.fournisseur.LoginTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.IntranetIconsHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.util.Map;
import java.util.regex.Pattern;

public class LoginFragment extends BaseFragment implements
        View.OnClickListener, ApiListener {
    private Button mBtnLogin;
    private EditText mEdtEmail;
    private EditText mEdtPassword;
    private TextView mTvForgotPassword;
    private LoadingDialog mDialog;
    private TranslationsDataHelper mTATranslations;
    /**
     * Set when the user submits valid input; it makes a later non-login task success start another
     * LoginTask.
     */
    private boolean isLoggingIn = false;

    @Override
    protected void initComponents() {
        IntranetIconsHelper.clear();
        // Translations use the application context here, while the logo config uses the activity.
        mTATranslations =  TranslationsDataHelper.getInstance(IApplication.getInstance());
        mBtnLogin = (Button) getView().findViewById(R.id.btn_connect);
        mEdtEmail = (EditText) getView().findViewById(R.id.edt_email);
        mEdtPassword = (EditText) getView().findViewById(R.id.edt_password);
        mTvForgotPassword = (TextView) getView().findViewById(R.id.tv_forgot_password);

        // The fallbacks for the button text and both hints are the values already set by the
        // layout, so a missing translation keeps them.
        mBtnLogin.setText(mTATranslations.getTranslation("connect", mBtnLogin.getText(). toString()).getValue());
        mTvForgotPassword.setText(mTATranslations.getTranslation("password_lost", "Password lost").getValue());
        mEdtEmail.setHint(mTATranslations.getTranslation("your_email", mEdtEmail.getHint().toString()).getValue());
        mEdtPassword.setHint(mTATranslations.getTranslation("your_pwd", mEdtPassword.getHint().toString()).getValue());

        String logoUrl = ConfigsDataHelper.getInstance(getActivity()).getConfig("ArticleLogo");
        // If the "ArticleLogo" config is null or empty, the logo view is hidden instead of being
        // loaded.
        if (!TextUtils.isEmpty(logoUrl)) {
            ImageLoader.getInstance().displayImage(logoUrl, (ImageView) getView().findViewById(R.id.logo));
        } else {
            getView().findViewById(R.id.logo).setVisibility(View.GONE);
        }

        int color = ((BaseActivity) getActivity()).getColorNav();
        // An alpha of 70 out of 255 gives the nav colour about 27% opacity behind the form.
        getView().findViewById(R.id.layout_content).setBackgroundColor(Color.argb(70, Color.red(color), Color.green(color), Color.blue(color)));

        int colorNavText = ((BaseActivity) getActivity()).getColorNavText();
        mEdtEmail.setTextColor(((BaseActivity) getActivity()).getColorNavText());
        mEdtPassword.setTextColor(((BaseActivity) getActivity()).getColorNavText());
        // The hints use the nav text colour at alpha 88 out of 255, about 35% opacity, so they
        // read fainter than typed text.
        mEdtEmail.setHintTextColor(Color.argb(88, Color.red(colorNavText), Color.green(colorNavText), Color.blue(colorNavText)));
        mEdtPassword.setHintTextColor(Color.argb(88, Color.red(colorNavText), Color.green(colorNavText), Color.blue(colorNavText)));

        mDialog = new LoadingDialog(getActivity());
        // Because the dialog cannot be cancelled, it stays up until onConnectionSuccess or
        // onConnectionError dismisses it.
        mDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_crm_login3, container, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_connect:
                // Both fields must be non-empty before the format check runs; if either is empty,
                // the email alert is shown, even when only the password is missing.
                if (mEdtEmail.getText().toString().length() > 0 && mEdtPassword.getText().toString().length() > 0) {
                    if(!validateEmail(mEdtEmail)){
                        showToast(mTATranslations.getTranslation("alert_format_email", "Invalid email format!").getValue());
                        return;
                    }
                    isLoggingIn = true;
                    // The email is trimmed before it is sent, but the password is passed exactly
                    // as typed.
                    new LoginTask(getActivity(), this, mEdtEmail.getText().toString().trim(),
                            mEdtPassword.getText().toString()).execute();
                } else {
                    showToast(mTATranslations.getTranslation("alert_email", "Please input email!").getValue());
                }
                break;
            case R.id.tv_forgot_password:
                startActivity(new Intent(getActivity(), ForgotPasswordActivity.class));
                break;
        }
    }

    public boolean validateEmail(EditText editText) {
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        // matches() requires the whole field to match the address pattern, so text with
        // surrounding spaces is rejected.
        return pattern.matcher(editText.getText().toString()).matches();
    }
    @Override
    protected void addListener() {
        // Clicks reach onClick only after these listeners are attached, and only the two ids
        // handled in its switch do anything.
        mBtnLogin.setOnClickListener(this);
        mTvForgotPassword.setOnClickListener(this);
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        // Shown for the start of every task, not only LoginTask.
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object object) {
        mDialog.dismiss();
        // A LoginTask success ignores the result object and simply replaces the page with
        // HomeFragment.
        if (task instanceof LoginTask) {
            ((BaseFragmentActivity) getActivity()).setNewPage(HomeFragment.newInstance());
        } else {
            // Any other task's result is cast to a Map and stored, then the login is repeated only
            // if the user has already tried to log in.
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveData((Map) object);
            if(isLoggingIn)
                new LoginTask(getActivity(), this, mEdtEmail.getText().toString().trim(), mEdtPassword.getText().toString()).execute();
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception ex) {
        mDialog.dismiss();
        // Failures of other tasks close the dialog silently, without any alert.
        if (task instanceof LoginTask) {
            ((BaseFragmentActivity) getActivity()).showAlert(ex.getMessage());
        }
    }
}
