/*
 * Lets a user ask for a forgotten password by email. The email is checked on the device first,
 * then a ForgotPasswordIncientTask is run, and it reports back through the ApiListener callbacks
 * in this class. initComponents must run before addListener, because it looks up the send button
 * that addListener wires. The loading dialog is shown when the connection opens and closed in both
 * the success and the error callback; success closes the screen and an error shows an alert.
 */
package com.pribedor.placeapp.activities.incident;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.ApiException;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.IncidentConfig;
import com.pribedor.placeapp.controls.ws.incident.ForgotPasswordIncientTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.views.IncidentLayoutEditText;
import com.stopebolawhoofficial.R;

@SuppressLint("NewApi")
public class ForgotPasswordActivity extends BaseActivity implements OnClickListener, ApiListener {

    private Button mBtnSend;
    private IncidentLayoutEditText mEdtEmail;
    private LoadingDialog mDialog;

    @Override
    protected int initLayout() {
        return R.layout.activity_incident_forgot_password;
    }

    @Override
    protected void initComponents() {
        setNavTitle(mTATranslations.getTranslation("password_lost", "Forgot Password").getValue());
        mBtnSend = (Button) findViewById(R.id.btn_send);
        mEdtEmail = (IncidentLayoutEditText) findViewById(R.id.edt_email);

        mBtnSend.setBackgroundColor(IncidentConfig.getInstance(this).getColorBackground());
        mBtnSend.setTextColor(IncidentConfig.getInstance(this).getTextColor());
        mBtnSend.setText(mTATranslations.getTranslation("send", "send").getValue());

        // The hint text from the layout is the fallback when there is no "your_email" translation,
        // and the hint that results is later put into the compulsory-field alert.
        mEdtEmail.setHint(mTATranslations.getTranslation("your_email", mEdtEmail.getHint().toString()).getValue());
        mDialog = new LoadingDialog(this);
        // The user cannot dismiss the dialog, so it stays up until onConnectionSuccess or
        // onConnectionError dismisses it.
        mDialog.setCancelable(false);

        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // This second call sets the same "password_lost" title as at the top, so the screen keeps
        // showing the forgot-password text.
        setNavTitle(mTATranslations.getTranslation("password_lost", "Forgot Password").getValue());
    }

    @Override
    protected void addListener() {
        mBtnSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                if(isValidData()){
                    // The email is trimmed before it is passed to the task.
                    new ForgotPasswordIncientTask(this, this,mEdtEmail.getText().toString().trim()).execute();                    
                }
                break;
        }
    }


    /**
     * Shows one alert and returns false on the first failure. Empty text gives the
     * compulsory-field message with "[FIELD]" replaced by the hint, so a hint of "Your email"
     * reads "Please enter Your email!". Non-empty text is checked with Utils.isEmailValid on the
     * untrimmed value.
     */
    private boolean isValidData(){
        if(mEdtEmail.getText().toString().length() > 0){
            if(!Utils.isEmailValid(mEdtEmail.getText().toString())){
                showAlert(mTATranslations.getTranslation("alert_format_email", "Invalid email format!").getValue());
                return false;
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
        // The returned data is ignored; a successful forgot-password task simply closes the
        // screen.
        if(task instanceof ForgotPasswordIncientTask){
            finish();
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        mDialog.dismiss();
        // An ApiException's own message is shown as it is, while any other exception gets the
        // generic translated network-error text.
        if(e instanceof ApiException){
            showAlert(e.getMessage());
        }
        else {
            showAlert(TranslationsDataHelper.getInstance(this).getTranslation("error_network", "Network error").getValue());
        }
    }

}
