/*
 * Shows a login dialog that styles itself from downloaded config values, checks that the login and
 * password fields are filled, and sends them with the app code and a device identifier to the
 * PLACEAPP_CONNECT web service. The dialog is its own WebServiceCommunicatorListener.
 * onConnectionOpen shows a loading dialog, and onConnectionError and onConnectionDone hide it. On
 * success, onConnectionDone marks the place unlocked in default shared preferences, then startApp
 * routes to the advertisement screen or the dashboard. A separate link, shown only when the stored
 * app code differs from a fixed code, wipes cached versions, CRM data and content-provider data,
 * stores that fixed code and restarts at the splash screen. onCreate must run initAction after the
 * layout is set, because every view lookup depends on it.
 */
package com.pribedor.placeapp.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.AdvertisementActivity;
import com.pribedor.placeapp.activities.AskCodeActivity;
import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.activities.ForgotPasswordActivity;
import com.pribedor.placeapp.activities.SplashActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.ContentProviderDB;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.controls.ws.GetRegistrationWSControl;
import com.pribedor.placeapp.controls.ws.UnlockAppWSControl;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.utils.CRMFournisseurSharedPrefs;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.codesgood.views.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.urbanairship.UAirship;

import java.io.File;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnlockCodeDialog2 extends Dialog implements WebServiceCommunicatorListener {

    /**
     * The host activity supplies the context for helpers, toasts and intents. The reset link casts
     * it to BaseActivity, so the dialog expects to be shown from one.
     */
    private Activity mActivity;

    private EditText    mEdtEmail;
    private EditText    mEdtPassword;
    private TextView    mTvForgotPass;
    private TextView    mTvAskCode;
    private ImageView mImgLogo;

    private LoadingDialog        mLoadingDialog;
    private SessionManager       mSessionManager;
    private SharedPreferences    mPrefs;
    private TranslationsDataHelper mTATranslation;
    private ConfigsDataHelper mTAConfigs;


    public UnlockCodeDialog2(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    public static boolean isEmailValid (String email) {
        Pattern pattern;
        Matcher matcher;

        String EMAIL_PATTERN = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";


        pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView adds content. initAction runs
        // after it because all of its findViewById lookups need the inflated layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.stopebolawhoofficial.R.layout.dialog_unlock_two_app);
        initAction();
    }

    private LinearLayout rootLayout;
    /**
     * Image options for the logo cache results on disc and in memory. The launcher icon is shown
     * while loading, on failure and when the URL is empty.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheOnDisc(true).cacheInMemory(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .showImageOnLoading(R.drawable.ic_launcher)
            .showImageOnFail(R.drawable.ic_launcher)
            .showImageForEmptyUri(R.drawable.ic_launcher)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    /**
     * Looks up the views, fills their texts from translation keys, colors them from config values
     * and wires the click listeners, so it must run once per dialog creation.
     */
    private void initAction() {
        mLoadingDialog = new LoadingDialog(mActivity);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);

        mTATranslation = TranslationsDataHelper.getInstance(mActivity);
        mTAConfigs = ConfigsDataHelper.getInstance(mActivity);

        mSessionManager = new SessionManager(mActivity);

        mEdtEmail = (EditText) findViewById(com.stopebolawhoofficial.R.id.edt_email);
        mEdtPassword = (EditText) findViewById(com.stopebolawhoofficial.R.id.edt_password);


        mTvForgotPass = (TextView) findViewById(com.stopebolawhoofficial.R.id.tv_forgot_pass);
        mTvAskCode = (TextView) findViewById(com.stopebolawhoofficial.R.id.tv_ask_code);
        rootLayout = (LinearLayout) findViewById(com.stopebolawhoofficial.R.id.root_dialog);

        mEdtEmail.setHint(mTATranslation.getTranslation("your_login","email").getValue());
        mEdtPassword.setHint(mTATranslation.getTranslation("your_pwd","password").getValue());
        mTvForgotPass.setText(mTATranslation.getTranslation("password_lost","Forgotten password").getValue());
        mTvAskCode.setText(mTATranslation.getTranslation("ask_code","Ask access").getValue());

        mImgLogo = (ImageView) findViewById(com.stopebolawhoofficial.R.id.image_logo);
        // Config colors are stored without the leading hash, so "#" is prepended before parsing;
        // for example "FF0000" becomes "#FF0000", red. When the key is absent, the text falls back
        // to black.
        String colorTxt = mTAConfigs.getConfig("color_text");
        if(colorTxt != null) {
            mTvForgotPass.setTextColor(Color.parseColor("#" + colorTxt));
            mTvAskCode.setTextColor(Color.parseColor("#" + colorTxt));

        }else{
            mTvForgotPass.setTextColor(Color.BLACK);
            mTvAskCode.setTextColor(Color.BLACK);
        }

        String colorBg = mTAConfigs.getConfig("color_bg");
        if(colorBg != null) {
            rootLayout.setBackgroundColor(Color.parseColor("#" + colorBg));
        }else{
            rootLayout.setBackgroundColor(Color.BLACK);
        }


        // When ArticleLogo is absent, the logo view is set to GONE, so it takes no space in the
        // layout.
        String logoUrl = mTAConfigs.getConfig("ArticleLogo");
        if(logoUrl != null) {
            ImageLoader.getInstance().displayImage(logoUrl, mImgLogo, options);
        }else{
            mImgLogo.setVisibility(View.GONE);
        }

        btnOk = ((Button)findViewById(com.stopebolawhoofficial.R.id.btn_ok));
        btnOk.setText(TranslationsDataHelper.getInstance(mActivity).getTranslation("connect","Connect").getValue());
        // Button text color comes from color_nav_text and defaults to black. The background comes
        // from color_nav and keeps the layout's own background when that key is absent.
        String navColor = mTAConfigs.getConfig("color_nav_text");
        String color_nav = mTAConfigs.getConfig("color_nav");
        if(navColor!=null) {

            btnOk.setTextColor(Color.parseColor("#" + navColor));
        }else{
            btnOk.setTextColor(Color.BLACK);

        }
        if(color_nav!=null) {

            btnOk.setBackgroundColor(Color.parseColor("#" + color_nav));
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The request goes out only when both fields are filled. The login is trimmed,
                    // but the password is sent exactly as typed.
                    if (validate()) {
                        // When no device ID is stored yet, the Urban Airship push channel ID is
                        // used. If push is disabled or no channel exists, push is enabled and the
                        // ID is read again. Whatever results is stored, so later logins reuse it.
                        String phone = mSessionManager.getDeviceID();
                        if(phone == null || phone.length() < 1) {
                            phone = UAirship.shared().getPushManager().getChannelId();
                            if(!UAirship.shared().getPushManager().isPushEnabled() || phone == null) {
                                UAirship.shared().getPushManager().setPushEnabled(true);
                                phone = UAirship.shared().getPushManager().getChannelId();
                            }
                            mSessionManager.setDeviceID(phone);
                        }


                        // The result arrives through this dialog's listener callbacks with the
                        // PLACEAPP_CONNECT flag, and onConnectionDone turns a positive user ID
                        // into an unlock and a call to startApp.
                        new GetRegistrationWSControl(mActivity, UnlockCodeDialog2.this).placeAppConnect(mSessionManager.getAppCode(), mEdtEmail.getText().toString().trim(),mEdtPassword.getText().toString(), phone);

                    }
            }
        });

        // Both links open their screens with the translated label passed as the "title" extra,
        // leaving this dialog open underneath.
        mTvAskCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, AskCodeActivity.class);
                intent.putExtra("title", mTATranslation.getTranslation("ask_code", "Ask access").getValue());
                mActivity.startActivity(intent);
            }
        });

        mTvForgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mysocial_activity = new Intent(mActivity, ForgotPasswordActivity.class);
                mysocial_activity.putExtra("title", mTATranslation.getTranslation("password_lost", "Forgotten password").getValue());
                mActivity.startActivity(mysocial_activity);
            }
        });

        TextView tvResetToMain = ((TextView)findViewById(com.stopebolawhoofficial.R.id.tv_resettomain));
        // The reset link is shown only when the stored app code differs from this fixed code,
        // compared ignoring case. With the fixed code already stored, the link is hidden.
        if (!"7f8ae2fd-c1ed-4f38-a3b4-6d6b05f31b67".equalsIgnoreCase(mSessionManager.getAppCode()))
        {

            String colorTxt2 = mTAConfigs.getConfig("color_text");
            if(colorTxt2 != null) {
                tvResetToMain.setTextColor(Color.parseColor("#" + colorTxt2));
            }else{
                tvResetToMain.setTextColor(Color.BLACK);
            }
            tvResetToMain.setText(Html.fromHtml("<u>" + mTATranslation.getTranslation("main_app","Main App").getValue() + "</u>"));

            mTAConfigs.getConfig("color_nav");


            ((BaseActivity) mActivity).setBtnBackground(btnOk);

            tvResetToMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The choice is confirmed in a non-cancelable alert, so it closes only through
                    // Continue or Cancel. Cancel just closes the alert and changes nothing.
                    AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
                    alertDialog.setMessage(mTATranslation.getTranslation("confirm_choose","Confirm your choice?").getValue());
                    alertDialog.setCancelable(false);
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, mTATranslation.getTranslation("continue","Continue").getValue(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Every stored version counter is zeroed, covering store slots one to
                            // ten and each content type. CRM user info and all content-provider
                            // data are cleared as well, so nothing kept for the current app code
                            // carries over once the fixed code is stored.
                            dialog.dismiss();

                            // raz versions
                            // stores
                            mSessionManager.setStoreVersion(1, 0);
                            mSessionManager.setStoreVersion(2, 0);
                            mSessionManager.setStoreVersion(3, 0);
                            mSessionManager.setStoreVersion(4, 0);
                            mSessionManager.setStoreVersion(5, 0);
                            mSessionManager.setStoreVersion(6, 0);
                            mSessionManager.setStoreVersion(7, 0);
                            mSessionManager.setStoreVersion(8, 0);
                            mSessionManager.setStoreVersion(9, 0);
                            mSessionManager.setStoreVersion(10, 0);
                            mSessionManager.setAlertVersion(0);
                            mSessionManager.setAnnonceVersion(0);
                            mSessionManager.setAppVersion(0);
                            mSessionManager.setCouponVersion(0);
                            mSessionManager.setEventVersion(0);
                            mSessionManager.setGalleryVersion(0);
                            mSessionManager.setMyContactVersion(0);
                            mSessionManager.setNewVersion(0);
                            mSessionManager.setPlaceVersion(0);
                            mSessionManager.setVideoVersion(0);

                            SharedPreferenceHelper shared_pref = SharedPreferenceHelper.getInstance(getContext());
                            shared_pref.clearCRMUserInfo();
                            CRMFournisseurSharedPrefs.getInstance().clear();

                            mSessionManager.setAppCode("7f8ae2fd-c1ed-4f38-a3b4-6d6b05f31b67");

                            mSessionManager.setLoaded(false);

                            ContentProviderDB.clearAllData(mActivity);

                            Intent intent = new Intent(mActivity, SplashActivity.class);
                            // NEW_TASK with CLEAR_TASK restarts at the splash screen on top of a
                            // cleared stack, so screens from the previous app cannot be reached
                            // with Back.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mActivity.startActivity(intent);
                            // This dialog is closed only after the splash activity has been
                            // started.
                            dismiss();

                        }
                    });
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mTATranslation.getTranslation("cancel","Cancel").getValue(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.show();
                }
            });

        }else{
            tvResetToMain.setVisibility(View.GONE);
        }


        // With lock type "JS", compared ignoring case, the ask-access and forgotten-password links
        // are hidden, leaving the login button and, where shown, the reset link.
        if("JS".equalsIgnoreCase(mTAConfigs.getConfig("PlaceLockType"))) {
            mTvAskCode.setVisibility(View.GONE);
            mTvForgotPass.setVisibility(View.GONE);
        }
    }

    private Button btnOk;

    /**
     * Checks only that each field is non-empty, login first, so at most one toast appears. The
     * message is the compulsory_field translation with its [FIELD] placeholder replaced by the
     * field's translated name; for example, a template "[FIELD] required" with "Email" gives
     * "Email required". A login of only spaces counts as empty because of trim.
     */
    private boolean validate() {
        boolean status = true;

        String email = mEdtEmail.getText().toString().trim();
        String code = mEdtPassword.getText().toString();

        if (email.length() == 0) {
            Toast.makeText(mActivity,mTATranslation.getTranslation("compulsory_field").getValue().replace("[FIELD]",mTATranslation.getTranslation("your_login","Email").getValue()), Toast.LENGTH_SHORT).show();
            status = false;
        } else if (code.length() == 0) {
            Toast.makeText(mActivity, mTATranslation.getTranslation("compulsory_field").getValue().replace("[FIELD]",mTATranslation.getTranslation("your_pwd","Password").getValue()), Toast.LENGTH_SHORT).show();
            status = false;
        }
        return status;
    }


    @Override
    public void onConnectionOpen(BaseWSControl call, WebServiceCommunicator.WebServiceFlag type) {
        // The loading dialog is shown only for the two request types whose results this dialog
        // handles.
        if (type == WebServiceCommunicator.WebServiceFlag.UNLOCK_APP
                || type ==  WebServiceCommunicator.WebServiceFlag.PLACEAPP_CONNECT) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void onConnectionError(final BaseWSControl call, final WebServiceCommunicator.WebServiceFlag type, String error) {
        // An error only hides the loading dialog. No message is shown, and the typed fields stay
        // as they are.
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onConnectionDone(BaseWSControl call, WebServiceCommunicator.WebServiceFlag type, String result) {
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // Both success branches write PlaceIsUnlocked with commit, which writes synchronously, so
        // the flag is saved before the next screen starts. When the stored app code equals the
        // fixed code, the main-app unlock flag is also set.
        if (type == WebServiceCommunicator.WebServiceFlag.UNLOCK_APP) {
            boolean isOk = UnlockAppWSControl.isOk(result);
            if (isOk) {
                mPrefs.edit().putBoolean("PlaceIsUnlocked", true).commit();

                if ("7f8ae2fd-c1ed-4f38-a3b4-6d6b05f31b67".equals(mSessionManager.getAppCode())) {
                    mSessionManager.setUnlockedMainApp(true);
                }

                startApp();
            } else {
                Translation in = mTATranslation.getTranslation("wrong_code","Wrong code");
                if(in!=null){
                    Toast.makeText(mActivity, in.getValue(), Toast.LENGTH_LONG).show();
                }

            }

        } else  if (type == WebServiceCommunicator.WebServiceFlag.PLACEAPP_CONNECT) {
            // A user ID greater than zero counts as success and is stored as the unlock user ID.
            // Zero or a negative value shows the wrong_connect message instead.
            long userid = GetRegistrationWSControl.getUserId(result);

            if (userid > 0) {
                mPrefs.edit().putBoolean("PlaceIsUnlocked", true).commit();

                if ("7f8ae2fd-c1ed-4f38-a3b4-6d6b05f31b67".equals(mSessionManager.getAppCode())) {
                    mSessionManager.setUnlockedMainApp(true);
                }
                mSessionManager.setUnlockUserId(userid);


                startApp();
            } else {
                Translation in = mTATranslation.getTranslation("wrong_connect");
                Toast.makeText(mActivity, in.getValue(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens the advertisement screen only when PlaceIsPub is "true", the current time lies within
     * PlacePubDateBegin to PlacePubDateEnd inclusive, and the stored PlacePubVersion differs from
     * the config one. The new version is then stored, so each version's ad is shown once; for
     * example, stored 3 with config 4 shows the ad and stores 4, and the next start goes to the
     * dashboard.
     */
    private void startApp(){
        Intent newIntent = new Intent();

        try {
            // calculer dates pub
            long now = new Date().getTime();
            long dateBegin = BaseWSControlImpl.getSOAPDateLong(mTAConfigs.getConfig("PlacePubDateBegin"));
            long dateEnd = BaseWSControlImpl.getSOAPDateLong(mTAConfigs.getConfig("PlacePubDateEnd"));

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
            // The default of -1 means a first run shows the ad for any config version other than
            // -1.
            int adPubVersion = prefs.getInt("PlacePubVersion", -1);

            int newadPubVersion = Integer.parseInt(mTAConfigs.getConfig("PlacePubVersion"));

            if ((mTAConfigs.getConfig("PlaceIsPub").equals("true"))
                    && (now >= dateBegin && now <= dateEnd)
                    && (adPubVersion != newadPubVersion)) {
                newIntent.setClass(mActivity, AdvertisementActivity.class);
                prefs.edit().putInt("PlacePubVersion", newadPubVersion).commit();
            } else {

                try {
                    // Otherwise the cached ad-screen image is removed from the disc cache, and any
                    // failure there, such as no cached file, is ignored.
                    File tmpFile2 = ImageLoader.getInstance().getDiscCache().get(ConfigsDataHelper.getInstance(mActivity).getConfig("PlacePubScreen"));
                    tmpFile2.delete();
                } catch (Exception e){

                }

                newIntent.setClass(mActivity, DashboardFragmentActivity.class);
            }
        } catch (Exception e) {
            newIntent.setClass(mActivity, DashboardFragmentActivity.class);
        }
        // This dialog is dismissed after the next screen is started, and the host activity is not
        // finished here.
        mActivity.startActivity(newIntent);
        dismiss();
    }

}
