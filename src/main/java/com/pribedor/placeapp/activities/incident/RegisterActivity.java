/*
 * Registration form for first name, last name, email and password. The fields are validated on the
 * device, and a RegisterIncientTask is started that reports through the ApiListener callbacks
 * here. The task's integer result decides the outcome: one value closes the screen and another
 * shows a "user exists" alert. A non-cancelable loading dialog covers the request and is dismissed
 * in both the success and the error callback.
 */
package com.pribedor.placeapp.activities.incident;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.IncidentConfig;
import com.pribedor.placeapp.controls.ws.incident.RegisterIncientTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.views.IncidentLayoutEditText;
import com.stopebolawhoofficial.R;

@SuppressLint("NewApi")
public class RegisterActivity extends BaseActivity implements OnClickListener, ApiListener {

    private Button mBtnRegister;
    private IncidentLayoutEditText mEdtFirstName, mEdtLastName, mEdtEmail, mEdtPassword;
    private LoadingDialog mDialog;

    @Override
    protected int initLayout() {
        return R.layout.activity_incident_register;
    }

    @Override
    protected void initComponents() {
        setNavTitle(mTATranslations.getTranslation("ask_code", "Register").getValue());
        mBtnRegister = (Button) findViewById(R.id.btn_register);
        mEdtFirstName = (IncidentLayoutEditText) findViewById(R.id.edt_first_name);
        mEdtLastName = (IncidentLayoutEditText) findViewById(R.id.edt_lastname);
        mEdtEmail = (IncidentLayoutEditText) findViewById(R.id.edt_email);
        mEdtPassword = (IncidentLayoutEditText) findViewById(R.id.edt_pass);

        mBtnRegister.setBackgroundColor(IncidentConfig.getInstance(this).getColorBackground());
        mBtnRegister.setTextColor(IncidentConfig.getInstance(this).getTextColor());
        // The button text and each hint below fall back to their default or layout text when no
        // translation exists, and the hints are reused as field names in the validation alerts.
        mBtnRegister.setText(mTATranslations.getTranslation("register", "Register").getValue());

        mEdtFirstName.setHint(mTATranslations.getTranslation("your_firstname", mEdtFirstName.getHint().toString()).getValue());
        mEdtLastName.setHint(mTATranslations.getTranslation("your_lastname", mEdtLastName.getHint().toString()).getValue());
        mEdtEmail.setHint(mTATranslations.getTranslation("your_email", mEdtEmail.getHint().toString()).getValue());
        mEdtPassword.setHint(mTATranslations.getTranslation("your_pwd", mEdtPassword.getHint().toString()).getValue());

        mDialog = new LoadingDialog(this);
        // The dialog is not cancelable, so only the connection callbacks can close it.
        mDialog.setCancelable(false);

        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The last setNavTitle call wins, so the "register" translation replaces the "ask_code"
        // title set at the top of this method.
        setNavTitle(mTATranslations.getTranslation("register", "Register").getValue());
    }

    @Override
    protected void addListener() {
        mBtnRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                if(isValidData()){
                    // The names and the email are trimmed, but the password is passed exactly as
                    // typed, so leading or trailing spaces stay part of it.
                    new RegisterIncientTask(this, this, mEdtFirstName.getText().toString().trim(), mEdtLastName.getText().toString().trim(), mEdtEmail.getText().toString().trim(), mEdtPassword.getText().toString()).execute();                    
                }
                break;
        }
    }

    /**
     * Checks the fields in this order: first name, last name, email, password. It shows a single
     * alert at the first failure and returns false. Names are trimmed before the empty check, so "
     * " counts as missing.
     */
    private boolean isValidData(){
        if(mEdtFirstName.getText().toString().trim().length() == 0){
            showAlert(mTATranslations.getTranslation("compulsory_field", "Please enter [FIELD]!").getValue().replace("[FIELD]", mEdtFirstName.getHint()));
            return false;
        }
        if(mEdtLastName.getText().toString().trim().length() == 0){
            showAlert(mTATranslations.getTranslation("compulsory_field", "Please enter [FIELD]!").getValue().replace("[FIELD]", mEdtLastName.getHint()));
            return false;
        }
        if(mEdtEmail.getText().toString().length() > 0){
            if(!Utils.isEmailValid(mEdtEmail.getText().toString().trim())){
                showAlert(mTATranslations.getTranslation("alert_format_email", "Invalid email format!").getValue());
                return false;
            }
            else {
                // The password is checked only once the email is valid, and only for being
                // non-empty; there is no length rule.
                if(mEdtPassword.getText().toString().length() == 0){
                    showAlert(mTATranslations.getTranslation("compulsory_field", "Please enter [FIELD]!").getValue().replace("[FIELD]", mEdtPassword.getHint()));
                    return false;
                }
            }
        }
        else {
            showAlert(mTATranslations.getTranslation("compulsory_field", "Please enter [FIELD]!").getValue().replace("[FIELD]", mEdtEmail.getHint()));
            return false;
        }

        return true;
    }


    @Override
    public void onConnectionOpen(BaseTask task) {
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object data) {
        mDialog.dismiss();
        if(task instanceof RegisterIncientTask){
            // The task's data is cast to Integer. A result of 2 keeps the user on the form with a
            // "user exists" alert, 1 closes the screen, and any other value only dismisses the
            // dialog.
            int res = (Integer) data;
            if(res == 2){
                showAlert(TranslationsDataHelper.getInstance(this).getTranslation("user_exist", "User exist").getValue());
            }
            else if(res == 1){
                finish();
            }
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        mDialog.dismiss();
        // Every error, including an API error, is shown as the same generic network-error message.
        showAlert(TranslationsDataHelper.getInstance(this).getTranslation("error_network", "Network error").getValue());
    }

}
