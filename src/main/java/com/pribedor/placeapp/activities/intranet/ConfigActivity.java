/*
 * Intranet settings screen with a password change and a logout. initComponents creates the
 * session, styles both buttons from the optional config colours and localises the texts. A
 * password change is validated on the device, then sent through IntranetLoginWSControl using the
 * session's app code, member ID and language. The result comes back through the
 * WebServiceCommunicatorListener callbacks, which close the loading dialog and show toasts. Logout
 * clears the saved group-form data, resets the member ID and returns RESULT_OK to the caller.
 */
package com.pribedor.placeapp.activities.intranet;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.GroupFormsQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.GroupFormsSaveTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.IntranetLoginWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.stopebolawhoofficial.R;

@SuppressLint("NewApi")
public class ConfigActivity extends BaseActivity implements OnClickListener, WebServiceCommunicatorListener {

    private Button mBtnChangePassword, mBtnLogout;
    private EditText mEdtOldPassword, mEdtNewPassword, mEdtConfirmPassword;
    /**
     * This toast is created lazily by showToast and reused afterwards.
     */
    private Toast toast;
    private LoadingDialog mDialog;
    /**
     * The session supplies the values sent with a password change, and logout writes to it.
     */
    private SessionManager mSessionManager;

    @Override
    protected int initLayout() {
        return R.layout.activity_intranet_config;
    }

    @Override
    protected void initComponents() {
        mSessionManager = new SessionManager(this);
        mBtnChangePassword = (Button)findViewById(R.id.btn_changepassword);
        mBtnLogout = (Button)findViewById(R.id.btn_logout);
        mEdtOldPassword = (EditText)findViewById(R.id.edt_oldpassword);
        mEdtNewPassword = (EditText)findViewById(R.id.edt_newpassword);
        mEdtConfirmPassword = (EditText)findViewById(R.id.edt_confirmpassword);

        // The default is null, so the buttons get state-list backgrounds only when both colours
        // are configured; otherwise the layout's own backgrounds stay.
        String colorNav = mTAConfigs.getConfig("color_nav", null);
        String colorActive = mTAConfigs.getConfig("color_active", null);

        if(colorNav != null && colorActive != null){
            // View.setBackground exists from API 16 onwards, and older versions need
            // setBackgroundDrawable. Each button gets its own drawable instance so their pressed
            // states stay separate.
            if (Build.VERSION.SDK_INT >= 16) {
                mBtnChangePassword.setBackground(new IStateListDrawable(colorNav, colorActive));
                mBtnLogout.setBackground(new IStateListDrawable(colorNav, colorActive));
            } else {
                mBtnChangePassword.setBackgroundDrawable(new IStateListDrawable(colorNav, colorActive));
                mBtnLogout.setBackgroundDrawable(new IStateListDrawable(colorNav, colorActive));
            }
        }

        mBtnLogout.setText(mTATranslations.getTranslation("disconnect", "Disconnect").getValue());
        mBtnChangePassword.setText(mTATranslations.getTranslation("change_password", "Change Password").getValue());
        mEdtOldPassword.setHint(mTATranslations.getTranslation("old_password", mEdtOldPassword.getHint().toString()).getValue());
        mEdtNewPassword.setHint(mTATranslations.getTranslation("new_password", mEdtNewPassword.getHint().toString()).getValue());
        mEdtConfirmPassword.setHint(mTATranslations.getTranslation("confirm_password", mEdtConfirmPassword.getHint().toString()).getValue());

        String colorNavText = mTAConfigs.getConfig("color_nav_text", null);

        if(colorNavText != null){
            // The config colour is stored without a leading '#', which Color.parseColor needs, so
            // "FF0000" becomes "#FF0000". A malformed value makes parseColor throw
            // IllegalArgumentException.
            int color = Color.parseColor("#" + colorNavText);
            mBtnChangePassword.setTextColor(color);
            mBtnLogout.setTextColor(color);
        }
        mDialog = new LoadingDialog(this);
        mDialog.setCancelable(false);

        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The title is the "password_lost" translation, with "Forgot Password" as the fallback.
        setNavTitle(mTATranslations.getTranslation("password_lost", "Forgot Password").getValue());

    }

    @Override
    protected void addListener() {
        mBtnLogout.setOnClickListener(this);
        mBtnChangePassword.setOnClickListener(this);
    }

    
    /**
     * On the first call toast is null, so the getView() call throws, and the catch creates a
     * centred short toast. Later calls update the text of that same toast, which avoids stacking
     * new toasts. An exception from getView returning null is handled the same way.
     */
    public void showToast(String message){
        try{
            toast.getView().isShown();
            toast.setText(message);
        } 
        catch (Exception e)
        {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);        
        }
        toast.show();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_changepassword:
                // Checks in order: old password present, new password present, new password at
                // least 5 characters, confirmation equal to the new password. The first failure
                // shows a long toast and no request is sent; a new password of "abcd" gives the
                // too-short message.
                if(mEdtOldPassword.getText().toString().length() == 0)
                    Toast.makeText(this, mTATranslations.getTranslation("enter_old_password", "Password is required").getValue(), Toast.LENGTH_LONG).show();
                else if(mEdtNewPassword.getText().toString().length() == 0)                
                    Toast.makeText(this, mTATranslations.getTranslation("enter_password", "New password is required").getValue(), Toast.LENGTH_LONG).show();
                else if(mEdtNewPassword.getText().toString().length() < 5)                
                    Toast.makeText(this, mTATranslations.getTranslation("format_password", "Password must be at least 5 character").getValue(), Toast.LENGTH_LONG).show();
                else if(!mEdtConfirmPassword.getText().toString().equals(mEdtNewPassword.getText().toString()))
                    Toast.makeText(this, mTATranslations.getTranslation("different_password", "Confirm password does not match").getValue(), Toast.LENGTH_LONG).show();
                else
                    new IntranetLoginWSControl(this, this).changePasssword(mSessionManager.getAppCode(), mSessionManager.getIntranetMemberID(), mSessionManager.getLanguage(), mEdtOldPassword.getText().toString(), mEdtNewPassword.getText().toString());
                break;
            // Clears the saved group forms and their question answers through the application
            // context, so the data is removed even though this activity is finishing.
            case R.id.btn_logout:
                // delete grp memories
                new GroupFormsSaveTableAdapter(getApplicationContext()).clear();
                new GroupFormsQuestionAnswersTableAdapter(getApplicationContext()).clear();
                // A member ID of 0 replaces the logged-in member's ID in the session.
                mSessionManager.setIntranetMemberID(0L);
                // RESULT_OK lets the activity that started this screen react to the logout.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onConnectionOpen(BaseWSControl control, WebServiceFlag flag) {
        mDialog.show();
    }

    @Override
    public void onConnectionError(BaseWSControl control, WebServiceFlag flag, String errMsg) {
        // Only the dialog is closed; the error message is not shown.
        mDialog.dismiss();
    }

    @Override
    public void onConnectionDone(BaseWSControl control, WebServiceFlag flag, String value) {
        // An empty or null reply counts as a wrong old password and the fields are kept. Any other
        // reply counts as success and clears all three fields. The dialog is dismissed in both
        // cases.
        if(TextUtils.isEmpty(value))
            Toast.makeText(this, mTATranslations.getTranslation("wrong_change_password", "Wrong password").getValue(), Toast.LENGTH_LONG).show();
        else{
            Toast.makeText(this, mTATranslations.getTranslation("password_changed", "Password changed").getValue(), Toast.LENGTH_LONG).show();
            mEdtConfirmPassword.setText("");
            mEdtNewPassword.setText("");
            mEdtOldPassword.setText("");
        }

        mDialog.dismiss();
    }
}
