/*
 * Shows an email-and-password login screen, styles it from translations and remote colour configs,
 * and reports progress through one loading dialog. initComponents binds the widgets, applies the
 * translated labels and colours, then requests the incident config from the web service. The reply
 * arrives in onConnectionDone, which stores it in IncidentConfig and re-runs initConfigs so the
 * new colours take effect. The connect button validates input and starts a login task whose
 * BaseTask callbacks show and dismiss the same dialog. The isLoggingIn flag links the two callback
 * families, so a config reply cannot close the dialog while a login is running.
 */
package com.pribedor.placeapp.fragments.incident;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.incident.ForgotPasswordActivity;
import com.pribedor.placeapp.activities.incident.RegisterActivity;
import com.pribedor.placeapp.controls.ApiException;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.IncidentConfig;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.IncidentWSControl;
import com.pribedor.placeapp.controls.ws.IntranetLoginWSControl;
import com.pribedor.placeapp.controls.ws.incident.LoginIncientTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.pribedor.placeapp.views.IncidentLayoutEditText;
import com.stopebolawhoofficial.R;

import java.util.Map;

/**
 * Serves both as web-service listener for the config request and as ApiListener for the login
 * task; the two onConnectionOpen and onConnectionError overloads are told apart only by their
 * parameter types.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, WebServiceCommunicatorListener, ApiListener {
  private IncidentLayoutEditText mEdtEmail, mEdtPassword;
  private Button mBtnLogin;

  private SessionManager  mSessionManager;
  /**
   * One non-cancelable dialog shared by the config request and the login task, so the callbacks
   * below check isLoggingIn before dismissing it.
   */
  private LoadingDialog   mDialog;
  private TranslationsDataHelper mTATranslations;
  private ConfigsDataHelper mTAConfigs;
  private TextView mTvForgotPassword, mTvRegister, mTvOr;

  /**
   * Flag to track that is logging in
   */
  private boolean isLoggingIn;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    return inflater.inflate(R.layout.fragment_incident_login, container, false);
  }

  @Override
  @SuppressLint("NewApi")
  protected void initComponents() {
    // Init data helper for translations
    mTATranslations = TranslationsDataHelper.getInstance(getActivity());
    mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
    mSessionManager = new SessionManager(getActivity());

    // Get widgets
    mBtnLogin               = (Button) getView().findViewById(R.id.btn_connect);
    mEdtEmail               = (IncidentLayoutEditText) getView().findViewById(R.id.edt_email);
    mEdtPassword            = (IncidentLayoutEditText) getView().findViewById(R.id.edt_pass);
    mTvForgotPassword       = (TextView) getView().findViewById(R.id.tv_forgot_pass);
    mTvOr                   = (TextView) getView().findViewById(R.id.tv_or);
    mTvRegister             = (TextView) getView().findViewById(R.id.tv_register);

    // The cast requires the host activity to extend BaseActivity. These colours last only until
    // initConfigs runs near the end of this method, which sets all three views to IncidentConfig's
    // highlight colour.
    mTvForgotPassword.setTextColor(((BaseActivity) getActivity()).getTextColor());
    mTvOr.setTextColor(((BaseActivity) getActivity()).getTextColor());
    mTvRegister.setTextColor(((BaseActivity) getActivity()).getTextColor());

    mTvOr.setTextColor(((BaseActivity) getActivity()).getTextColor());
    mTvRegister.setTextColor(((BaseActivity) getActivity()).getTextColor());

    // Translate
    mBtnLogin.setText(mTATranslations.getTranslation("connect", mBtnLogin.getText().toString()).getValue());
    // The translated text is wrapped in u tags and parsed as HTML to underline it, so any markup
    // inside a translation is interpreted as well.
    mTvForgotPassword.setText(Html.fromHtml("<u>" + mTATranslations.getTranslation("password_lost", "Password lost").getValue() + "</u>"));
    mTvRegister.setText(Html.fromHtml("<u>" + mTATranslations.getTranslation("ask_code", "Create an account").getValue() + "</u>"));
    mTvOr.setHint(mTATranslations.getTranslation("or", "Or").getValue());
    // The hint from the layout is passed as the default, so the field must declare a hint or
    // getHint() returns null here.
    mEdtEmail.setHint(mTATranslations.getTranslation("your_email", mEdtEmail.getHint().toString()).getValue());
    mEdtPassword.setHint(mTATranslations.getTranslation("your_pwd", mEdtPassword.getHint().toString()).getValue());

    // The state-list background is built only when both colours are configured; if either is
    // missing the button keeps its layout background.
    final String COLOR_NAV  = mTAConfigs.getConfig("color_nav", null);
    final String COLOR_ACTIVE = mTAConfigs.getConfig("color_active", null);
    if ((COLOR_NAV != null) && (COLOR_ACTIVE != null)) {
      // setBackground exists from API 16, which is why older devices take the
      // setBackgroundDrawable branch and the method carries the NewApi suppression.
      if (Build.VERSION.SDK_INT >= 16) {
        mBtnLogin.setBackground(new IStateListDrawable(COLOR_NAV, COLOR_ACTIVE));
      } else {
        mBtnLogin.setBackgroundDrawable(new IStateListDrawable(COLOR_NAV, COLOR_ACTIVE));
      }
    }

    final String COLOR_NAV_TEXT  = mTAConfigs.getConfig("color_nav_text", null);
    if (COLOR_NAV_TEXT != null) {
      // The config holds hex digits without the hash sign, e.g. "FF0000" becomes "#FF0000"; a
      // malformed value makes parseColor throw IllegalArgumentException.
      final int TEXT_COLOR = Color.parseColor("#" + COLOR_NAV_TEXT);
      mBtnLogin.setTextColor(TEXT_COLOR);
    }

    // Create custom dialog
    mDialog = new LoadingDialog(getActivity());
    // Not cancelable, so only the connection callbacks close the dialog.
    mDialog.setCancelable(false);

    // Request config for Incident
    initConfigs();
    // initConfigs first applies whatever IncidentConfig already holds, then this request fetches
    // fresh values that onConnectionDone applies again.
    new IncidentWSControl(getActivity(), this).getConfigs(mSessionManager.getAppCode());

    mTvForgotPassword.setOnClickListener(this);
    mTvRegister.setOnClickListener(this);
    mTvForgotPassword.setOnClickListener(this);
  }

  /**
   * Init configs for layout Incident
   */
  private void initConfigs() {
    // setBackgroundColor replaces any state-list drawable set in initComponents, so the configured
    // incident colour wins.
    mBtnLogin.setBackgroundColor(IncidentConfig.getInstance(getActivity()).getColorBackground());
    mBtnLogin.setTextColor(IncidentConfig.getInstance(getActivity()).getTextColor());
    mTvForgotPassword.setTextColor(IncidentConfig.getInstance(getActivity()).getHightColorText());
    mTvRegister.setTextColor(IncidentConfig.getInstance(getActivity()).getHightColorText());
    mTvOr.setTextColor(IncidentConfig.getInstance(getActivity()).getHightColorText());

  }

  @Override protected void addListener() {
    // Assign listeners
    mBtnLogin.setOnClickListener(this);
    mTvForgotPassword.setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    final int ID = v.getId();

    switch (ID) {
    case R.id.btn_connect:
      String email = mEdtEmail.getText().toString();
      String pass = mEdtPassword.getText().toString();

      // Both fields must be non-empty before any check runs; if either is empty the user sees the
      // email prompt toast.
      if (email.length() > 0 && pass.length() > 0) {
        if(!Utils.isEmailValid(mEdtEmail.getText().toString())){
          ((BaseActivity) getActivity()).showAlert(mTATranslations.getTranslation("alert_format_email", "Invalid email format!").getValue());
          return;
        }
        // The [FIELD] placeholder in the translated message is replaced with the password field's
        // hint.
        if (mEdtPassword.getText().toString().length() == 0){
          ((BaseActivity) getActivity()).showAlert(mTATranslations.getTranslation("compulsory_field", "Please enter [FIELD]!").getValue().replace("[FIELD]", mEdtPassword.getHint()));
          return;
        }

        // Runs asynchronously; progress and outcome come back through the BaseTask overloads of
        // onConnectionOpen, onConnectionSuccess and onConnectionError.
        new LoginIncientTask(getActivity(), this, mEdtEmail.getText().toString(), mEdtPassword.getText().toString()).execute();
      } else {
        showToast(mTATranslations.getTranslation("alert_email", "Please input email!").getValue());
      }
      break;
    case R.id.tv_forgot_pass:
      startActivity(new Intent(getActivity(), ForgotPasswordActivity.class));
      break;
    case R.id.tv_register:
      startActivity(new Intent(getActivity(), RegisterActivity.class));
      break;
    }
  }

  @Override
  public void onConnectionOpen(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag) {

    // The dialog is shown for the config request only when IncidentConfig already reports loaded
    // data.
    if(flag == WebServiceCommunicator.WebServiceFlag.INCIDENT_GET_CONFIG) {
      if(IncidentConfig.getInstance(getActivity()).isLoaded()) {
        mDialog.show();
      }
    }
  }

  @Override
  public void onConnectionError(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag, String message) {
    // Keeps the dialog open while a login is in progress, since the login callbacks own it then.
    if (mDialog.isShowing() && !isLoggingIn)
      mDialog.dismiss();
  }

  @Override
  public void onConnectionDone(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag, String message) {

    // The reply can arrive after the fragment is detached; IncidentConfig needs the activity as
    // its context.
    if (getActivity() == null)
      return;

    if (mDialog != null && !isLoggingIn)
      mDialog.dismiss();

    if(flag == WebServiceCommunicator.WebServiceFlag.INCIDENT_GET_CONFIG) {
      // parse configs and save to IncidentConfig data
      Map<String, String> configs = IntranetLoginWSControl.parseConfigs(message);
      IncidentConfig.getInstance(getActivity()).saveConfigs(configs);
      // init config layout
      initConfigs();

    }
  }

  @Override
  public void onConnectionOpen(BaseTask task) {
    // The flag is set before showing the dialog so config callbacks arriving meanwhile leave it
    // open.
    isLoggingIn = true;
    mDialog.show();
  }

  @Override
  public void onConnectionSuccess(BaseTask task, Object result) {
    // Success only closes the dialog and clears the flag; the result object is not read here.
    mDialog.dismiss();
    isLoggingIn = false;
  }

  @Override
  public void onConnectionError(BaseTask task, Exception ex) {
    // The dialog is dismissed before the activity check, and the flag is cleared on both paths so
    // later config replies can close the dialog again.
    mDialog.dismiss();
    if (getActivity() == null) {
      isLoggingIn = false;
      return;
    }
    // An ApiException's message is shown as is; any other exception gets the translated generic
    // network error.
    if(ex instanceof ApiException){
      ((BaseActivity) getActivity()).showAlert(ex.getMessage());
    }else {
      ((BaseActivity) getActivity()).showAlert(TranslationsDataHelper.getInstance(getActivity()).getTranslation("error_network", "Network error").getValue());
    }
    isLoggingIn = false;
  }
}
