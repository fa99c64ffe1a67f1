/*
 * Collects an email and password, checks them locally, and sends them through
 * ValeoAdvanceLoginWSControl with this activity as its listener. The loading dialog appears when
 * the connection opens and is dismissed by either the error or the done callback. When the
 * response status is success, the user id from msg and the typed email are stored through
 * SessionManager, and the screen finishes with RESULT_OK. Any other status, or a body that is not
 * the expected JSON, ends in an alert and leaves the screen open for another try.
 */
package com.pribedor.placeapp.activities.valeo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.valeo.ValeoAdvanceLoginWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ValeoAdvanceLoginActivity extends BaseActivity implements WebServiceCommunicatorListener {

    private Button mBtnConnect;
    private EditText mEdtEmail;
    private EditText mEdtPassword;

    private LoadingDialog mLoadingDialog;

    @Override
    protected int initLayout() {
        return R.layout.activity_valeo_advance_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initComponents() {
        // nav
        setNavTitle(mTAConfigs.getConfig("TabSpecific", mTATranslations.getTranslation("menu_specific", "menu_specific").getValue()));
        // The back button only finishes the activity, so a caller waiting for a result gets the
        // default canceled result rather than RESULT_OK.
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnConnect = (Button) findViewById(R.id.btn_login);
        mEdtEmail = (EditText) findViewById(R.id.edt_email);
        mEdtPassword = (EditText) findViewById(R.id.edt_password);

        mBtnConnect.setText(mTATranslations.getTranslation("valeo_connect", "Connect").getValue());

        mEdtEmail.setHint(mTATranslations.getTranslation("valeo_email", "Email").getValue());
        mEdtPassword.setHint(mTATranslations.getTranslation("valeo_password", "Password").getValue());

        TextView btnLost = (TextView) findViewById(R.id.btn_forgot_password);
        // Html.fromHtml turns the <u> tags around the translated text into an underline, so it
        // reads as a link.
        btnLost.setText(Html.fromHtml("<u>" + mTATranslations.getTranslation("valeo_password_lost", "Password lost?").getValue() + "</u>"));

        // The dialog is non-cancelable, so it stays up until onConnectionError or onConnectionDone
        // dismisses it.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setCancelable(false);
    }

    @Override
    protected void addListener() {
    }

    /**
     * Public with one View parameter, the signature Android needs for a click handler named in a
     * layout's onClick attribute; addListener attaches nothing. Checks stop at the first failure,
     * in this order: empty email, empty password, then email format.
     */
    public void onLogin(View v) {
        if (mEdtEmail.getText().toString().length() == 0) {
            // The [FIELD] placeholder becomes the field's current hint, so with the fallback texts
            // an empty email gives Please input Email.
            this.showAlert(TranslationsDataHelper.getInstance(this).getTranslation("compulsory_field", "Please input [FIELD]").getValue().replace("[FIELD]", mEdtEmail.getHint().toString()));
        } else if (mEdtPassword.getText().toString().length() == 0) {
            this.showAlert(TranslationsDataHelper.getInstance(this).getTranslation("compulsory_field", "Please input [FIELD]").getValue().replace("[FIELD]", mEdtPassword.getHint().toString()));
        } else if (!Utils.isEmailValid(mEdtEmail.getText().toString())) {
            this.showAlert(mTATranslations.getTranslation("alert_format_email", "Invalid email format!").getValue());
        } else {
            new ValeoAdvanceLoginWSControl(this, this, mEdtEmail.getText().toString(), mEdtPassword.getText().toString()).connect();
        }
    }

    public void onForgotPassword(View v) {
        startActivity(new Intent(this, ValeoForgotPasswordActivity.class));
    }


    @Override
    public void onConnectionOpen(BaseWSControl baseWSControl, WebServiceCommunicator.WebServiceFlag flag) {
        mLoadingDialog.show();
    }

    @Override
    public void onConnectionError(BaseWSControl baseWSControl, WebServiceCommunicator.WebServiceFlag flag, String errorMessage) {
        // A null errorMessage only dismisses the dialog, with no alert.
        mLoadingDialog.dismiss();
        if (errorMessage != null) showAlert(mTATranslations.getTranslation("web_connexion_problem", "Connection error").getValue());
    }

    @Override
    public void onConnectionDone(BaseWSControl baseWSControl, WebServiceCommunicator.WebServiceFlag flag, String response) {
        mLoadingDialog.dismiss();
        try {
            // Expects a body such as {"status":"success","msg":{"user_id":"42"}}; a missing
            // status, msg or user_id throws JSONException and lands in the catch below.
            JSONObject object = new JSONObject(response);
            if (!object.getString("status").equals("success")) {
                showAlert(mTATranslations.getTranslation("valeo_user_unknow", "User is not valid").getValue());
            } else {
                String userId = object.getJSONObject("msg").getString("user_id");
                // The account stored with the id is the email as typed, not a value taken from the
                // response.
                new SessionManager(this).setValeoUserId(userId);
                new SessionManager(this).setValeoUserAccount(mEdtEmail.getText().toString());

                setResult(RESULT_OK);
                finish();
            }
        } catch (JSONException e) {
            showAlert(mTATranslations.getTranslation("web_connexion_problem", "Connection error").getValue());
        }
    }
}
