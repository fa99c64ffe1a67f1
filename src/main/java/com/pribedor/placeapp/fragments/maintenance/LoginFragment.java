/*
 * Signs a maintenance user in by email and password, then checks that session with a second
 * web-service call before switching to MaintenanceFormFragment. A stored manager ID above zero
 * skips the form: initComponents starts the check at once. Each web-service reply comes back
 * through onConnectionDone, keyed by its flag. A login reply stores the manager ID and starts the
 * check. A check reply either clears the ID or copies the returned settings into
 * Commons.sMaintenanceConfig and opens the forms page. The loading dialog is shown when any call
 * opens and dismissed on error or completion.
 */
package com.pribedor.placeapp.fragments.maintenance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.maintenance.ForgotPasswordMaintenanceActivity;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.MaintenanceLoginWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.MaintenanceObject;
import com.pribedor.placeapp.utils.Commons;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.IntranetIconsHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.stopebolawhoofficial.R;

import java.util.List;
import java.util.Map;

public class LoginFragment extends BaseFragment implements View.OnClickListener, WebServiceCommunicatorListener {
    private TranslationsDataHelper mTATranslations;
    private Button mBtnLogin;
    private EditText mEdtEmail, mEdtPassword;
    private SessionManager mSessionManager;
    /**
     * Non-cancelable dialog shown while any web-service call runs, so the user cannot send a
     * second login meanwhile.
     */
    private LoadingDialog mDialog;
    /**
     * A single Toast is reused, so a new message replaces the shown text rather than queuing
     * another toast.
     */
    private Toast toast;
    private TextView mTvForgotPassword;
    private ConfigsDataHelper mTAConfigs;

    @Override
    @SuppressLint("NewApi")
    protected void initComponents() {
        // IntranetIconsHelper is cleared each time the login screen is set up.
        IntranetIconsHelper.clear();

        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        mTAConfigs = ConfigsDataHelper.getInstance(getActivity());

        mSessionManager = new SessionManager(getActivity());
        mBtnLogin = (Button) getView().findViewById(R.id.btn_connect);
        mEdtEmail = (EditText) getView().findViewById(R.id.edt_email);
        mEdtPassword = (EditText) getView().findViewById(R.id.edt_pass);
        mTvForgotPassword = (TextView) getView().findViewById(R.id.tv_forgot_password);
        mTvForgotPassword.setTextColor(((BaseActivity)getActivity()).getTextColor());

        // Each label falls back to the layout's own text when the translation key is missing; the
        // forgot-password link has no layout text, so it falls back to a literal.
        mBtnLogin.setText(mTATranslations.getTranslation("connect", mBtnLogin.getText().toString()).getValue());
        mTvForgotPassword.setText(mTATranslations.getTranslation("password_lost", "Password lost").getValue());
        mEdtEmail.setHint(mTATranslations.getTranslation("your_email", mEdtEmail.getHint().toString()).getValue());
        mEdtPassword.setHint(mTATranslations.getTranslation("your_pwd", mEdtPassword.getHint().toString()).getValue());

        // config color
        String buttonColor = mTAConfigs.getConfig("color_nav",null);
        String activeColor = mTAConfigs.getConfig("color_active", null);
        // The state-list background needs both the normal and the active color, so the button
        // keeps its default background unless both configs are present.
        if (buttonColor != null && activeColor != null) {

            // setBackground exists only from API 16; older devices use the earlier
            // setBackgroundDrawable, which takes the same drawable.
            if (Build.VERSION.SDK_INT >= 16) {
                mBtnLogin.setBackground(new IStateListDrawable(buttonColor, activeColor));
            } else {
                mBtnLogin.setBackgroundDrawable(new IStateListDrawable(buttonColor, activeColor));
            }
        }

        String buttonTextColor = mTAConfigs.getConfig("color_nav_text",null);
        if (buttonTextColor != null)
        {
            // Configs store colors without the leading '#', so a value such as "FF8800" becomes
            // "#FF8800" before parsing.
            int buttonTextColorInt = Color.parseColor("#" + buttonTextColor);
            mBtnLogin.setTextColor(buttonTextColorInt);
        }

        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);

        // A manager ID above zero means an earlier login was kept, so the session is checked at
        // once without the user typing anything.
        if (mSessionManager.getMaintenanceManagerID() > 0)
        {
            MaintenanceLoginWSControl mMaintenanceLoginWSControl = new MaintenanceLoginWSControl(getActivity(), this);
            mMaintenanceLoginWSControl.maintenanceVerif(mSessionManager.getAppCode(), mSessionManager.getMaintenanceManagerID());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_intranet_login, container, false);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_connect:
                // One toast covers both empty fields, so an empty password with a filled email
                // also shows the "Please input email!" message.
                if(mEdtEmail.getText().toString().length() > 0 && mEdtPassword.getText().toString().length() > 0 )
                {
                    // Only a value that matches Android's EMAIL_ADDRESS pattern in full is sent to
                    // the login call; anything else gets the format alert.
                    if (validateEmail(mEdtEmail)) {
                        MaintenanceLoginWSControl mMaintenanceLoginWSControl = new MaintenanceLoginWSControl(getActivity(), this);
                        mMaintenanceLoginWSControl.login(mSessionManager.getAppCode(), mEdtEmail.getText().toString(), mEdtPassword.getText().toString());
                    } else {
                        showToast(mTATranslations.getTranslation("alert_format_email", "Invalid email format!").getValue());
                    }
                }
                else {
                    showToast(mTATranslations.getTranslation("alert_email", "Please input email!").getValue());
                }

                break;

            case R.id.tv_forgot_password:
                startActivity(new Intent(getActivity(), ForgotPasswordMaintenanceActivity.class));
                break;
        }
    }

    @Override
    public void showToast(final String title) {

        try
        {
            // The first call has no toast yet, so this line throws and the catch creates a
            // centered toast. Later calls reach setText and reuse the existing one.
            toast.getView().isShown();     // true if visible
            toast.setText(title);
        } catch (Exception e) {
            toast = Toast.makeText(getActivity(), title, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            //have not shown yet
        }


        toast.show();  //finally display it
    }

    public boolean validateEmail(EditText email)
    {
        return Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches();
    }

    @Override
    protected void addListener() {
        mBtnLogin.setOnClickListener(this);

        mTvForgotPassword.setOnClickListener(this);
    }

    @Override
    public void onConnectionOpen(BaseWSControl taskControl, WebServiceCommunicator.WebServiceFlag taskFlag) {
        // Shown for both the login call and the session check, since the flag is not tested.
        mDialog.show();
    }

    @Override
    public void onConnectionError(BaseWSControl taskControl, WebServiceCommunicator.WebServiceFlag taskFlag, String taskMessage) {

        // An error only closes the dialog; no message is shown.
        mDialog.dismiss();
    }

    @Override
    public void onConnectionDone(BaseWSControl taskControl, WebServiceCommunicator.WebServiceFlag taskFlag, String taskMessage) {

        // Dismissed before the activity check, so the dialog closes even if the fragment has been
        // detached meanwhile.
        mDialog.dismiss();

        if(getActivity() == null)
            return;

        if (taskFlag == WebServiceCommunicator.WebServiceFlag.MAINTENANCE_LOGIN)
        {
            // A manager ID of zero from the reply counts as a failed login; any other value counts
            // as success.
            long result = MaintenanceLoginWSControl.getManagerId(taskMessage);

            List<MaintenanceObject> list = MaintenanceLoginWSControl.getProfile(taskMessage);

            if (result == 0) {
                Toast.makeText(getActivity(), mTATranslations.getTranslation("wrong_connect", "Cannot login").getValue(), Toast.LENGTH_LONG).show();
            } else {
                // The ID stored in the session comes from the first profile in the reply, not from
                // the value checked above. The session check then runs with that stored ID.
                mSessionManager.setMaintenanceManagerID(list.get(0).getManagerID());

                MaintenanceLoginWSControl mMaintenanceLoginWSControl = new MaintenanceLoginWSControl(getActivity(), this);
                mMaintenanceLoginWSControl.maintenanceVerif(mSessionManager.getAppCode(), mSessionManager.getMaintenanceManagerID());
            }
        }
        else if (taskFlag == WebServiceCommunicator.WebServiceFlag.MAINTENANCE_VARIF)
        {
            Map<String, String> result = MaintenanceLoginWSControl.getMaintenanceVerif(taskMessage);
            // A missing or empty settings map means the session is not valid. The stored ID is
            // reset to 0, so the next setup does not try the automatic check again.
            if (result == null || result.size() == 0)
            {
                mSessionManager.setMaintenanceManagerID(0L);
                Toast.makeText(getActivity(), "Session expired", Toast.LENGTH_LONG).show();
            }
            else
            {
                // The returned settings are merged into the shared config map, where
                // MaintenanceFormFragment reads its tab colors, before that fragment is shown.
                Commons.sMaintenanceConfig.putAll(result);
                ((BaseActivity) getActivity()).setNewPage(new MaintenanceFormFragment());
            }
        }
    }
}
