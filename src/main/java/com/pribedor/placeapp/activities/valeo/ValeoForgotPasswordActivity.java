/*
 * Sends a password-reset request for one email address. onSend checks the address and starts a
 * ValeoForgotPasswordWSControl with this activity as its listener. The three connection callbacks
 * show and dismiss the loading dialog and handle the reply. A success status gives a toast and
 * closes the screen; any other status, or a reply that cannot be parsed, leaves it open with an
 * alert.
 */
package com.pribedor.placeapp.activities.valeo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.valeo.ValeoForgotPasswordWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ValeoForgotPasswordActivity extends BaseActivity implements WebServiceCommunicatorListener {

    private Button mBtnSend;
    private EditText mEdtEmail;

    private LoadingDialog mLoadingDialog;

    @Override
    protected int initLayout() {
        return R.layout.activity_valeo_forgot_password;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initComponents() {
        // nav
        setNavTitle(mTAConfigs.getConfig("TabSpecific", mTATranslations.getTranslation("menu_specific", "menu_specific").getValue()));
        // Back only finishes the screen; no result is set.
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnSend = (Button) findViewById(R.id.btn_send);
        mEdtEmail = (EditText) findViewById(R.id.edt_email);

        mBtnSend.setText(mTATranslations.getTranslation("Valeo_send", "Send").getValue());

        mEdtEmail.setHint(mTATranslations.getTranslation("Valeo_email2", "Email").getValue());


        // Non-cancelable, so the dialog stays until one of the connection callbacks dismisses it.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setCancelable(false);
    }

    @Override
    protected void addListener() {
    }

    /**
     * Has the View-parameter signature used by layout onClick handlers; addListener sets no
     * listener. An empty field is reported before the format check, and the request starts only
     * when both checks pass.
     */
    public void onSend(View v) {
        if (mEdtEmail.getText().toString().length() == 0) {
            // The hint fills [FIELD], so with the fallback hint the alert reads Please input
            // Email.
            this.showAlert(TranslationsDataHelper.getInstance(this).getTranslation("compulsory_field", "Please input [FIELD]").getValue().replace("[FIELD]", mEdtEmail.getHint().toString()));
        } else if (!Utils.isEmailValid(mEdtEmail.getText().toString())) {
            this.showAlert(mTATranslations.getTranslation("alert_format_email", "Invalid email format!").getValue());
        } else {
            new ValeoForgotPasswordWSControl(this, this, mEdtEmail.getText().toString()).connect();
        }
    }

    @Override
    public void onConnectionOpen(BaseWSControl baseWSControl, WebServiceCommunicator.WebServiceFlag flag) {
        mLoadingDialog.show();
    }

    @Override
    public void onConnectionError(BaseWSControl baseWSControl, WebServiceCommunicator.WebServiceFlag flag, String errorMessage) {
        mLoadingDialog.dismiss();
        // A null errorMessage dismisses the dialog with no alert.
        if (errorMessage != null) showAlert(mTATranslations.getTranslation("web_connexion_problem", "Connection error").getValue());
    }

    @Override
    public void onConnectionDone(BaseWSControl baseWSControl, WebServiceCommunicator.WebServiceFlag flag, String response) {
        mLoadingDialog.dismiss();

        try {
            // Only a status of exactly success counts; a missing status throws JSONException and
            // ends in the catch below.
            JSONObject object = new JSONObject(response);
            if (!object.getString("status").equals("success")) {
                showAlert(mTATranslations.getTranslation("valeo_user_unknow", "User unknow").getValue());
            } else {
                // The toast is shown before finish and stays visible after the screen closes.
                Toast.makeText(this, mTATranslations.getTranslation("valeo_email_send", "An email has been sent to the specified email address.").getValue(), Toast.LENGTH_LONG).show();
                finish();
            }
        } catch (JSONException e) {
            showAlert(mTATranslations.getTranslation("web_connexion_problem", "Connection error").getValue());
        }
    }
}
