/*
 * Lets a user ask for their password by email. initComponents sets up a loading dialog, fills the
 * texts from translations with English fallbacks, and colors the button and caption from config
 * values. Tapping send checks the email, then calls GetRegistrationWSControl.forgotPassword with
 * the session's app code and language. This activity receives that control's callbacks: opening a
 * connection shows the dialog, and an error or a finished request hides it. A forgot-password
 * reply whose parsed result is 1 clears the field, closes the screen and shows a success toast,
 * while any other result shows a failure toast.
 */
package com.pribedor.placeapp.activities;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.GetRegistrationWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import java.util.regex.Pattern;

public class ForgotPasswordActivity extends BaseActivity implements WebServiceCommunicatorListener {
    private Button mBtnSend;
    private EditText mEdtEmail;
    private TextView mTvCaption;
    /**
     * Not cancelable, so it stays up until onConnectionError or onConnectionDone dismisses it.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Pattern for checking email
     */

    public static boolean isEmailValid(String email) {
        Pattern emailPattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$",
                Pattern.CASE_INSENSITIVE);
        // matches() must cover the whole string, so trailing spaces make it fail.
        return emailPattern.matcher(email).matches();
    }

    @Override
    protected void initComponents() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setCancelable(false);

        mTvCaption = (TextView) findViewById(R.id.tv_caption);
        mEdtEmail = (EditText) findViewById(R.id.edt_email);
        mBtnSend = (Button) findViewById(R.id.btn_send);

        // set text
        mTvCaption.setText(mTATranslations.getTranslation("intro_pwd_lost",
                "Enter your email to receive your password").getValue());
        mEdtEmail.setHint(mTATranslations.getTranslation("your_email",
                "Email").getValue());
        mBtnSend.setText(mTATranslations.getTranslation("send", "Send").getValue());

        // Config colors are hex without the leading '#', which is added before parsing. Without a
        // text color the button text is black. Without a background color the layout's own
        // background stays.
        String btn_nav_text_color = mTAConfigs.getConfig("color_nav_text");
        String btn_nav_color = mTAConfigs.getConfig("color_nav");

        if (btn_nav_text_color != null) {
            mBtnSend.setTextColor(Color.parseColor("#" + btn_nav_text_color));
        } else {
            mBtnSend.setTextColor(Color.BLACK);
        }

        if (btn_nav_color != null) {
            mBtnSend.setBackgroundColor(Color.parseColor("#" + btn_nav_color));
        }

        String text_color = mTAConfigs.getConfig("color_text");
        if (text_color != null) {
            mTvCaption.setTextColor(Color.parseColor("#" + text_color));
        } else {
            mTvCaption.setTextColor(Color.BLACK);
        }

        // Comes from the launching intent and is null if that extra was not set.
        final String title = getIntent().getStringExtra("title");

        setNavTitle(title);

    }

    @Override
    protected void addListener() {
        // Uses the back logo from config, with ic_back as the fallback drawable.
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });

        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless validation passes. Each tap builds a new control that
                // reports back to this activity.
                if (isValid()) {
                    GetRegistrationWSControl getRegistrationWSControl =
                            new GetRegistrationWSControl(getApplicationContext(), ForgotPasswordActivity.this);
                    getRegistrationWSControl.forgotPassword(mSessionManager.getAppCode(),
                            mEdtEmail.getText().toString(),
                            mSessionManager.getLanguage());
                }
            }
        });
    }

    private boolean isValid() {
        // The empty check comes first, so an empty field gets the "[FIELD]" message with the
        // translated email label put in place of the placeholder.
        if (mEdtEmail.getText().length() == 0) {
            Toast.makeText(getApplicationContext()
                    , mTATranslations.getTranslation("compulsory_field",
                            "Please enter [FIELD]")
                            .getValue()
                            .replace("[FIELD]"
                                    , mTATranslations.getTranslation("your_email",
                                            "Email").getValue()), Toast.LENGTH_SHORT)
                    .show();
            return false;
        } else if (!isEmailValid(mEdtEmail.getText().toString())) {
            Toast.makeText(getApplicationContext()
                    , mTATranslations.getTranslation("alert_email_format",
                            "Wrong email format").getValue(), Toast.LENGTH_SHORT)
                    .show();

            return false;
        }

        return true;
    }

    @Override
    public void onConnectionOpen(BaseWSControl baseWSControl, WebServiceCommunicator.WebServiceFlag operation) {
        mLoadingDialog.show();
    }

    @Override
    public void onConnectionError(BaseWSControl baseWSControl, WebServiceCommunicator.WebServiceFlag operation, String errMsg) {
        mLoadingDialog.dismiss();
    }

    @Override
    public void onConnectionDone(BaseWSControl baseWSControl, WebServiceCommunicator.WebServiceFlag operation, String output) {
        mLoadingDialog.dismiss();

        // Replies for other operations only dismiss the dialog.
        if (operation == WebServiceCommunicator.WebServiceFlag.PLACEAPP_FORGOT_PASSWORD) {
            // A parsed result of 1 means success, and any other value counts as failure.
            if (GetRegistrationWSControl.getPlaceAppPasswordResult(output) == 1) {
                mEdtEmail.setText("");

                onBackPressed();
                finish();
                // The toast uses the application context, so it still shows after the activity has
                // finished.
                Toast.makeText(getApplicationContext()
                        , mTATranslations.getTranslation("password_sent",
                                "Forgot password successful").getValue()
                        , Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext()
                        , mTATranslations.getTranslation("email_unkown",
                                "Forgot password unsuccessful").getValue()
                        , Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_forgot_password_dialog_two;
    }

}
