/*
 * Lets a supplier request a password reset by email. The send button requires a non-empty field
 * matching the platform email pattern, showing a translated toast otherwise, then runs
 * ForgotPasswordTask with the trimmed address. The task's listener callbacks show a blocking
 * loading dialog, then an alert chosen by the boolean result, or a network error.
 */
package com.pribedor.placeapp.activities.crmfournisseur;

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
import com.pribedor.placeapp.controls.ws.crm.fournisseur.ForgotPasswordTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener, ApiListener {
    private Button mBtnSend;
    private EditText mEdtEmail;
    /**
     * Single toast reused by showToast; null until the first message.
     */
    private Toast toast;

    private LoadingDialog mDialog;

    @Override
    protected void initComponents() {
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setNavTitle(mTAConfigs.getConfig("TabCRMFournisseur", mTATranslations.getTranslation("menu_crm", "Fournisseur").getValue()));
        mBtnSend = (Button) findViewById(R.id.btn_send);
        mEdtEmail = (EditText) findViewById(R.id.edt_email);

        mBtnSend.setText(mTATranslations.getTranslation("send", "Send").getValue());

        mEdtEmail.setHint(mTATranslations.getTranslation("your_email", mEdtEmail.getHint().toString()).getValue());
        mDialog = new LoadingDialog(this);
        // Not cancelable, so the user cannot dismiss the loading indicator while the request runs.
        mDialog.setCancelable(false);

        ((TextView)findViewById(R.id.tv_title)).setText(mTATranslations.getTranslation("password_lost", "Forgot Password").getValue());
    }

    @Override
    protected void addListener() {
        mBtnSend.setOnClickListener(this);
    }

    public void showToast(String message) {
        try {
            // Before the first message toast is null and this call throws, so the catch builds a
            // centred toast; afterwards the existing toast only gets new text, so quick messages
            // replace each other instead of queuing.
            toast.getView().isShown();
            toast.setText(message);
        } catch (Exception e) {
            // No usable toast yet, create a new one
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }


    /**
     * True only if the whole text matches Patterns.EMAIL_ADDRESS; empty text fails.
     */
    public boolean validateEmail(EditText edt) {
        CharSequence email = edt.getText().toString();
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // Emptiness is checked first so an empty field gets the input prompt rather than
                // the format error.
                if (mEdtEmail.getText().toString().length() > 0) {
                    if (!validateEmail(mEdtEmail)) {
                        showToast(mTATranslations.getTranslation("alert_format_email", "Invalid email format!").getValue());
                        return;
                    }
                    new ForgotPasswordTask(this, this, mEdtEmail.getText().toString().trim()).execute();
                } else {
                    showToast(mTATranslations.getTranslation("alert_email", "Please input email!").getValue());
                }
                break;
        }
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object calback) {
        mDialog.dismiss();
        if (task instanceof ForgotPasswordTask) {
            // The task result is unboxed as a boolean: true shows the sent message and clears the
            // field, false shows the wrong-email alert; a result that is not a Boolean would
            // throw.
            if (((boolean) calback)) {
                showAlert(TranslationsDataHelper.getInstance(this).getTranslation("password_sent", "Password sent").getValue());
                mEdtEmail.setText("");
            } else {
                showAlert(TranslationsDataHelper.getInstance(this).getTranslation("email_unknown", "Wrong email").getValue());
            }
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception ex) {
        mDialog.dismiss();
        showNetworkError();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_crm_forgot_password;
    }
}
