/*
 * A send click validates the trimmed e-mail locally. If it passes, ForgotPasswordTask starts with
 * this activity as its ApiListener. The task's callbacks then drive the screen: onConnectionOpen
 * shows the loading dialog, and onConnectionSuccess or onConnectionError dismisses it and shows
 * the outcome as an alert. The session's language is sent with the request.
 */
package com.pribedor.placeapp.activities.crm;

import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.ws.crm.ForgotPasswordTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.stopebolawhoofficial.R;

/**
 * CRM "password lost" screen: the user's e-mail is sent to the CRM server, which mails a new
 * password.
 */
public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener, ApiListener {

    private EditText mEdtEmail;
    private Button mBtnSend;
    private LoadingDialog mDialog;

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
        // The title comes from the TabCRM config, with the translated menu_crm text given as its
        // default.
        setNavTitle(mTAConfigs.getConfig("TabCRM", mTATranslations.getTranslation("menu_crm", "CRM").getValue()));

        mBtnSend = (Button) findViewById(R.id.btn_send);
        mEdtEmail = (EditText) findViewById(R.id.edt_email);
        mBtnSend.setText(mTATranslations.getTranslation("send", "Send").getValue());
        // The layout's own hint is the fallback text, or an empty string when the layout has none.
        mEdtEmail.setHint(mTATranslations.getTranslation("your_email", mEdtEmail.getHint() != null ? mEdtEmail.getHint().toString() : "").getValue());
        ((TextView) findViewById(R.id.tv_title)).setText(mTATranslations.getTranslation("password_lost", "Password lost").getValue());

        mDialog = new LoadingDialog(this);
        // Not cancelable, so the user cannot dismiss it while the request runs; only the task
        // callbacks close it.
        mDialog.setCancelable(false);
    }

    @Override
    protected void addListener() {
        mBtnSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {
            // Trimmed so spaces around the address neither count as input nor fail the format
            // check; input of only spaces counts as empty.
            String email = mEdtEmail.getText().toString().trim();
            if (email.length() == 0) {
                showAlert(mTATranslations.getTranslation("alert_email", "Please input email!").getValue());
            } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                showAlert(mTATranslations.getTranslation("alert_format_email", "Invalid email format!").getValue());
            } else {
                // Validation runs in order, empty first and then format, so only one alert is ever
                // shown per tap.
                new ForgotPasswordTask(this, this, email, mSessionManager.getLanguage()).execute();
            }
        }
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        mDialog.dismiss();
        // True: the server knew the address and sent the password.
        if (Boolean.TRUE.equals(result)) {
            showAlert(mTATranslations.getTranslation("password_sent", "Password sent").getValue());
            mEdtEmail.setText("");
        } else {
            // Any other result, whether false, null or another type, is shown as an unknown
            // address.
            showAlert(mTATranslations.getTranslation("email_unknown", "Wrong email").getValue());
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        mDialog.dismiss();
        // The typed address is kept so the user can send again.
        showNetworkError();
    }
}
