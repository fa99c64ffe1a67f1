/*
 * Shows the tour login form and checks that both fields are filled before running a LoginTask. The
 * task's callbacks drive a blocking loading dialog. On success they store the returned
 * authentication and username in shared preferences, then replace the page with MainFragment.
 * Separately, the fragment requests the "maximo" translation file in the session language, and
 * when it arrives the entries are saved and the labels are re-resolved. The fragment listens to
 * both the login task and the translation download, so each connection callback has two overloads.
 */
package com.pribedor.placeapp.fragments.tournees;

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
import com.pribedor.placeapp.controls.ws.tournee.LoginTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class LoginFragment extends BaseFragment implements View.OnClickListener, ApiListener, WebServiceCommunicatorListener {

    private EditText mEdtUserName, mEdtPassword;
    private Button mBtnLogin;
    private TextView mTvMessage;
    /**
     * Shown in onConnectionOpen and dismissed on both the success and error paths; it is
     * non-cancelable, so the user cannot back out of it while the request runs.
     */
    private LoadingDialog mDialog;
    private boolean isLoggingIn;

    private TranslationsDataHelper mTATranslations;

    @Override
    protected void initComponents() {
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        mBtnLogin = (Button) getView().findViewById(R.id.btn_connect);
        mEdtUserName = (EditText) getView().findViewById(R.id.edt_username);
        // Prefills the username saved by the last successful login; logout in MainFragment clears
        // the authentication but not this value.
        mEdtUserName.setText(SharedPreferenceHelper.getInstance(getActivity()).getTourneeUsername());
        mEdtPassword = (EditText) getView().findViewById(R.id.edt_password);
        mTvMessage = (TextView) getView().findViewById(R.id.tv_message);

        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);

        // The download finishes later in onConnectionDone, so updateTranslation runs now with what
        // is already stored and runs again once the new file is saved.
        new GetAdditionnalTraductionFileWSControl(getActivity(), this).getTranslation("maximo", new SessionManager(getActivity()).getLanguage());
        updateTranslation();
    }

    /**
     * Each key is paired with the widget's current text or hint, or a literal, as its second
     * argument; this runs at setup and again after translations are saved.
     */
    public void updateTranslation() {
        mBtnLogin.setText(mTATranslations.getTranslation("max_connexion", mBtnLogin.getText().toString()).getValue());
        mTvMessage.setText(mTATranslations.getTranslation("max_error_connect", "Ce identifiant est inconnu").getValue());
        mEdtUserName.setHint(mTATranslations.getTranslation("max_login", mEdtUserName.getHint().toString()).getValue());
        mEdtPassword.setHint(mTATranslations.getTranslation("max_password", mEdtPassword.getHint().toString()).getValue());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_tournees_login, container, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_connect:
                // The username is checked before the password, so with both blank only the
                // username alert appears; no task starts until both fields hold at least one
                // character.
                if(mEdtUserName.getText().toString().length() == 0) {
                    ((BaseActivity)getActivity()).showAlert(mTATranslations.getTranslation("max_login_compulsory", "Please enter your username").getValue());
                }
                else if(mEdtPassword.getText().toString().length() == 0) {
                    ((BaseActivity)getActivity()).showAlert(mTATranslations.getTranslation("max_password_compulsory", "Please enter your password!").getValue());
                }
                else {
                    // The username is trimmed but the password is sent as typed, so spaces in a
                    // password stay significant; this fragment receives the task's callbacks.
                    new LoginTask(getActivity(), this, mEdtUserName.getText().toString().trim(), mEdtPassword.getText().toString()).execute();
                }
                break;
        }
    }

    @Override
    protected void addListener() {
        mBtnLogin.setOnClickListener(this);
        mTvMessage.setOnClickListener(this);
    }

    @Override
    public void onConnectionOpen(BaseTask baseTask) {
        isLoggingIn = true;
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask baseTask, Object result) {
        mDialog.dismiss();
        isLoggingIn = false;
        // The username saved is read from the field now and trimmed, so it matches what was sent
        // unless the field was edited during the request.
        SharedPreferenceHelper.getInstance(getActivity()).setTourneeAuthentication(((LoginTask) baseTask).getAuthentication());
        SharedPreferenceHelper.getInstance(getActivity()).setTourneeUsername(mEdtUserName.getText().toString().trim());

        ((BaseFragmentActivity)getActivity()).hideKeyboard();
        ((BaseFragmentActivity)getActivity()).setNewPage(new MainFragment());
    }

    @Override
    public void onConnectionError(BaseTask baseTask, Exception error) {
        mDialog.dismiss();
        // A 401 ApiException gets the translated wrong-password message; any other exception,
        // including other API codes, goes to the activity's generic showAlert.
        if(error instanceof ApiException && ((ApiException) error).getErrorCode() == 401) {
            ((BaseActivity)getActivity()).showAlert(TranslationsDataHelper.getInstance(getActivity()).getTranslation("maximo_error_password", "maximo_error_password").getValue());
        }
        else {
            ((BaseActivity)getActivity()).showAlert(error);
        }

        isLoggingIn = false;
    }

    @Override
    public void onConnectionDone(BaseWSControl baseControl, WebServiceCommunicator.WebServiceFlag webServiceFlag, String s) {
        ArrayList<Translation> translations = GetAdditionnalTraductionFileWSControl.parseTranslations(s);
        mTATranslations.saveAll(translations);
        updateTranslation();
    }

    /**
     * A failed translation download is ignored, so the labels already set stay as they are.
     */
    @Override
    public void onConnectionError(BaseWSControl baseControl, WebServiceCommunicator.WebServiceFlag webServiceFlag, String s) {

    }

    @Override
    public void onConnectionOpen(BaseWSControl baseControl, WebServiceCommunicator.WebServiceFlag webServiceFlag) {

    }
}
