/*
 * Splash screen that brings the local translation and config tables up to date, then either opens
 * the next screen or asks the user to unlock the app first. loadData() takes a cached fast path
 * when a session is already loaded and both tables have rows; otherwise it requests translations.
 * Each web-service reply comes back through the WebServiceCommunicatorListener callbacks, which
 * parse it on a background AsyncTask and chain translations, then configs, then stop(). stop()
 * reads the lock configs to pick a code dialog, ADAL sign-in or direct entry, and startApp() picks
 * the advertisement or dashboard screen before finishing this activity.
 */
package com.pribedor.placeapp.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.MessageManager;
import com.pribedor.placeapp.controls.db.ContentProviderDB;
import com.pribedor.placeapp.controls.db.tournee.TourTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.controls.ws.ConfigsWSControl;
import com.pribedor.placeapp.controls.ws.TranslationsWSControl;
import com.pribedor.placeapp.controls.ws.UnlockAppWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.dialogs.UnlockCodeDialog;
import com.pribedor.placeapp.dialogs.UnlockCodeDialog2;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.IPair;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.services.UpdateLocationService;
import com.pribedor.placeapp.utils.AADLUtils;
import com.pribedor.placeapp.utils.Base64;
import com.pribedor.placeapp.utils.CRMFournisseurSharedPrefs;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.microsoft.aad.adal.AuthenticationCallback;
import com.microsoft.aad.adal.AuthenticationContext;
import com.microsoft.aad.adal.AuthenticationResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;
import com.urbanairship.UAirship;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own web-service listener, so every control built here reports back to
 * onConnectionOpen, onConnectionError and onConnectionDone, told apart by WebServiceFlag.
 */
public class SplashActivity extends BaseActivity implements WebServiceCommunicatorListener {
    /**
     * Set to true just before stop() runs, whether after a completed config download, an offline
     * start with a loaded session, or a config error when configs are already stored.
     */
    private boolean finishedDownload = false;
    private boolean finishedCount    = true;

    /**
     * Created only in the AD branch of stop() and kept so onActivityResult can forward the sign-in
     * result to it.
     */
    private AuthenticationContext mAuthContext;

    private SharedPreferences mPrefs;

    /**
     * One shared warning dialog reference; each new warning dismisses the previous one, so at most
     * one is on screen.
     */
    private AlertDialog     mAlertDialog;
    private LoadingDialog   mLoadingDialog;
    private Dialog          mUnlockDialog;

    // ADAL
    private AuthenticationResult mResult;
    /**
     * Passed to ADAL acquireToken as the extra query parameters of the sign-in request.
     */
    public static final String   EXTRA_QUERY_PARAM = "nux=1";


    // Web Service variable
    private TranslationsWSControl mWSTranslation;
    private ConfigsWSControl      mWSConfig;

    /**
     * Makes sure a device id is stored, taking the Urban Airship channel id when none is saved
     * yet.
     */
    @Override
    protected void onResume() {
        super.onResume();

        String deviceId = mSessionManager.getDeviceID();
        if (deviceId == null || deviceId.length() < 1) {
            deviceId = UAirship.shared().getPushManager().getChannelId();
            // When push is off or no channel id exists yet, push is enabled and the id read again;
            // it can still be null, and a null or empty stored id makes the next onResume try
            // again.
            if (!UAirship.shared().getPushManager().isPushEnabled() || deviceId == null) {
                UAirship.shared().getPushManager().setPushEnabled(true);
                deviceId = UAirship.shared().getPushManager().getChannelId();
            }

            mSessionManager.setDeviceID(deviceId);
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_splash;
    }

    /**
     * Builds the two web-service controls with this activity as both context and listener, so
     * their replies reach the callbacks below.
     */
    @Override
    protected void initComponents() {
        mWSConfig       = new ConfigsWSControl(this, this);
        mWSTranslation  = new TranslationsWSControl(this, this);

        mPrefs          = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        mLoadingDialog = new LoadingDialog(this);

        // For each signing certificate of this package, computes a SHA digest and logs it in
        // Base64 under the tag PXR; lookup or digest failures are ignored and the splash
        // continues.
        try
        {
            PackageInfo info;
            info = getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures)
            {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashkey1 = new String(Base64.encodeBytes(md.digest()));
                Log.i("PXR",hashkey1);
            }
        }
        catch (NameNotFoundException e) {

        }
        catch (NoSuchAlgorithmException e) {

        }
    }

    /**
     * Removes WebView session cookies before ADAL sign-in; CookieSyncManager.getInstance throws
     * IllegalStateException when no instance was created, and that case is ignored.
     */
    private void clearSessionCookie() {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        } catch (IllegalStateException e) {
            // Do nothing
        }
    }

    /**
     * Starting the data load here means the whole splash sequence begins from this hook.
     */
    @Override
    protected void addListener() {
        loadData();
    }

    /**
     * Entry point of the splash flow, also re-run by the Try Again button of showWarning.
     */
    private void loadData() {
        // Function to start service to send Location if the tour is started
        List<?> listNotStopedTour = TourTableAdapter.getInstance(getApplicationContext()).getNotEndedTour();

        // Any tour not yet ended restarts the location update service, whatever the network state.
        if (listNotStopedTour.size() > 0) {
            Intent i = new Intent(SplashActivity.this, UpdateLocationService.class);
            startService(i);
        }

        if (Utils.isNetworkConnected(this)) {
            // Fast path: a loaded session with at least one translation and one config skips every
            // download and calls stop() after a 2000 ms delay.
            if (mSessionManager.isLoaded() && mTATranslations.getTranslationCount() != 0 && ConfigsDataHelper.getInstance(this).getCount() != 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stop();
                    }
                }, 2000);
            } else {
                // Starts the download chain: translations first, and AddTranslationsTask then
                // requests configs. The language defaults to "en" when none is stored.
                mWSTranslation.getTranslation(mSessionManager.getLanguage("en"), "CH");
            }
        } else {
            // Offline, the app can still start from stored data if a session was loaded before;
            // otherwise the user only gets Try Again or Exit.
            if (mSessionManager.isLoaded()) {
                try {
                    finishedDownload = true;
                    stop();
                } catch (Exception ex) {
                    showWarning("Network DisConnected");
                }
            } else {
                showWarning("Network DisConnected");
            }
        }
    }

    /**
     * Non-cancelable dialog whose Try Again reruns the full loadData() sequence and whose Exit
     * finishes the activity.
     */
    private void showWarning(String message) {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }

        mAlertDialog = new AlertDialog.Builder(this).create();
        mAlertDialog.setMessage(message);
        mAlertDialog.setCancelable(false);
        mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Try Again", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mAlertDialog.dismiss();
                loadData();
            }
        });

        mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mAlertDialog.dismiss();
                finish();
            }
        });

        mAlertDialog.show();
    }

    /**
     * Decides how the app is entered once data is ready: a lock check, then one of three unlock
     * routes, or startApp() at once.
     */
    private void stop() {
        isStopCall = true;

        // Locking applies only when config PlaceIslock is "true", the PlaceIsUnlocked preference
        // is not set, and either the app code differs from that fixed value or the main app is not
        // unlocked. Example: app code equal to it with isUnlockedMainApp() true makes the last
        // part false, so startApp() runs.
        if ("true".equals(ConfigsDataHelper.getInstance(this).getConfig("PlaceIslock")) &&
                !mPrefs.getBoolean("PlaceIsUnlocked", false) &&
                ((!"00000000-0000-0000-0000-000000000000".equals(mSessionManager.getAppCode()) ||
                        !mSessionManager.isUnlockedMainApp()))) {
            // Lock type is compared without case: FO, DO or JS open UnlockCodeDialog2, AD runs
            // ADAL sign-in, and any other value, including a missing config, opens
            // UnlockCodeDialog.
            if ("FO".equalsIgnoreCase(mTAConfigs.getConfig("PlaceLockType")) || "DO".equalsIgnoreCase(mTAConfigs.getConfig("PlaceLockType"))
                    || "JS".equalsIgnoreCase(mTAConfigs.getConfig("PlaceLockType"))) {
                UnlockCodeDialog2 undialog = new UnlockCodeDialog2(this);
                undialog.setCancelable(false);
                undialog.show();
            } else if ("AD".equalsIgnoreCase(mTAConfigs.getConfig("PlaceLockType"))) {
                clearSessionCookie();
                try {
                    // Below API 18 AADLUtils.setupKey() runs first; if it or the context creation
                    // throws, an alert is shown and the method returns without requesting a token.
                    if (Build.VERSION.SDK_INT < 18) {
                        AADLUtils.setupKey();
                    }
                    mAuthContext = new AuthenticationContext(this,
                            mTAConfigs.getConfig("PlaceADALAuthority"), false);
                } catch (Exception e) {
                    showAlert("Encryption failed");
                    return;
                }

                // Token request uses the resource, client id and redirect URI from configs with an
                // empty login hint; the result comes back through onActivityResult.
                mAuthContext.acquireToken(this, mTAConfigs
                        .getConfig("PlaceADALRessourceUri"), mTAConfigs.getConfig("PlaceADALClientId"), mTAConfigs
                        .getConfig("PlaceADALRedirectUri"), "", EXTRA_QUERY_PARAM, new AuthenticationCallback<AuthenticationResult>() {
                    @Override
                    public void onError(Exception e) {
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }

                        showWarning("GetToken Error:" + e.getMessage());
                    }

                    @Override
                    public void onSuccess(AuthenticationResult authenticationResult) {
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }

                        mResult = authenticationResult;
                        // Only a result carrying user info marks the app unlocked and starts it;
                        // otherwise the splash stays as it is with no message.
                        if (mResult.getUserInfo() != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mPrefs.edit().putBoolean("PlaceIsUnlocked", true).commit();
                                    startApp();
                                }
                            });
                        }
                    }
                });

            } else {
                UnlockCodeDialog undialog = new UnlockCodeDialog(this);
                undialog.setCancelable(false);
                undialog.show();
            }
        } else {
            startApp();
        }
    }

    /**
     * ADAL's acquireToken(this, ...) starts its own sign-in activity, and handing its result to
     * the context is what fires onSuccess or onError in stop().
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // mAuthContext is set only on the AD path. On any other path, or after the activity is
        // recreated, it is null here and the result is skipped.
        if (mAuthContext != null) {
            mAuthContext.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Chooses the next screen, starts it and finishes the splash, so the back button does not
     * return here.
     */
    private void startApp() {
        if (null != mUnlockDialog && mUnlockDialog.isShowing()) {
            mUnlockDialog.dismiss();
        }

        Intent intent = new Intent();
        try {
            long currDate = new Date().getTime();

            // Start and end of the advertisement window are parsed from SOAP date strings into
            // epoch milliseconds for comparison with the current time.
            long startDate = BaseWSControlImpl.getSOAPDateLong(mTAConfigs.getConfig("PlacePubDateBegin"));

            long endDate = BaseWSControlImpl.getSOAPDateLong(mTAConfigs.getConfig("PlacePubDateEnd"));

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            int version_pref = prefs.getInt("PlacePubVersion", -1);
            // A missing or non-numeric PlacePubVersion throws here, and the outer catch sends the
            // user to the dashboard.
            int version = Integer.parseInt(mTAConfigs.getConfig("PlacePubVersion"));
            // The advertisement shows only when PlaceIsPub is "true", now lies within the window
            // with both ends included, and the stored version differs. Example: stored default -1
            // and config 3 opens it and saves 3; the next launch finds 3 equal to 3 and goes to
            // the dashboard.
            if (mTAConfigs.getConfig("PlaceIsPub").equals("true") &&
                    (currDate >= startDate && currDate <= endDate) && version_pref != version) {

                intent.setClass(this, AdvertisementActivity.class);

                // Saving the version here ensures each advertisement version is shown once per
                // install.
                prefs.edit().putInt("PlacePubVersion", version).commit();

            } else {
                //Try to clear old pub image
                try {
                    // Deletes the cached image keyed by the PlacePubScreen config from the image
                    // loader disc cache; any failure, such as a missing entry, is ignored.
                    ImageLoader.getInstance().getDiscCache().get(ConfigsDataHelper.getInstance(getApplicationContext()).getConfig("PlacePubScreen")).delete();
                } catch (Exception ex) {}

                intent.setClass(this, DashboardFragmentActivity.class);
            }
        } catch (Exception ex) {
            intent.setClass(this, DashboardFragmentActivity.class);
        }

        startActivity(intent);
        finish();
    }


    /**
     * Parses the translation XML off the UI thread and replaces the whole table, then requests
     * configs on the UI thread.
     */
    public class AddTranslationsTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... xmlStr) {
            ArrayList<Translation> listTranslation = mWSTranslation.parseTranslations(xmlStr[0]);
            // Table is cleared before saving, so the stored translations are exactly those of the
            // latest reply, even when it parses to an empty list.
            mTATranslations.clear();
            mTATranslations.saveAll(listTranslation);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            getConfigs();
        }
    }

    /**
     * Parses the config XML off the UI thread, replaces the config table and copies
     * PlaceMainVersion into the session's app version.
     */
    public class AddConfigsTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... xmlStr) {
            ArrayList<IPair> listIPair = mWSConfig.parseConfigs(xmlStr[0]);

            mTAConfigs.clear();
            mTAConfigs.saveAll(listIPair);
            // A non-numeric PlaceMainVersion is skipped silently and leaves the stored app version
            // unchanged.
            for (IPair item : listIPair) {
                String key   = item.getFirstItem().toString();
                String value = item.getSecondItem().toString();
                if (key.equals("PlaceMainVersion")) {
                    try {
                        mSessionManager.setAppVersion(Integer.parseInt(value));
                    } catch (Exception ex) {}
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Marking the session loaded lets the next launch take the fast path in loadData()
            // when both tables have rows.
            mSessionManager.setLoaded(true);
            finishedDownload = true;

            // Broadcasts the UpdateService action with type -1 before stop() decides how to open
            // the app.
            Intent i = new Intent("com.stopebolawhoofficial.sevices.UpdateService");
            i.putExtra("type", -1);
            sendBroadcast(i);
            stop();
        }
    }

    /**
     * Set to true on every call to stop().
     */
    private boolean      isStopCall = false;

    private AddConfigsTask      mASAddConfigs;
    private AddTranslationsTask mASAddTranslations;

    private Thread thread;

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Pending parse tasks are cancelled with interruption; a cancelled AsyncTask does not run
     * onPostExecute, so stop() and getConfigs() are not reached after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (mASAddTranslations != null) {
            mASAddTranslations.cancel(true);
            mASAddTranslations = null;
        }
        if (mASAddConfigs != null) {
            mASAddConfigs.cancel(true);
            mASAddConfigs = null;
        }

        if (thread != null) {
            thread.interrupt();
        }

        super.onDestroy();
    }

    // WebServiceCommunicator implements
    @Override
    public void onConnectionOpen(BaseWSControl baseWSControl, WebServiceFlag webServiceFlag) {
        // Loading dialog appears only while an unlock code is being checked; translation and
        // config requests run without it.
        if (webServiceFlag == WebServiceFlag.UNLOCK_APP) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void onConnectionError(BaseWSControl baseWSControl, WebServiceFlag webServiceFlag, String message) {
        // Each error first hides the loading dialog, whichever request failed.
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

        // A failed translation request is tolerated when translations are already stored, and the
        // chain moves on to configs; otherwise the warning's Try Again restarts loadData().
        if (webServiceFlag == WebServiceFlag.GET_TRANSLATION) {
            if (mTATranslations.getTranslationCount()>0) {
                // ignore error but get config
                // do download config
                getConfigs();
            } else {
                // display error message with close button
                showWarning(message);
            }
        } else if (webServiceFlag == WebServiceFlag.GET_CONFIG || webServiceFlag == WebServiceFlag.GET_CONFIG_LANGUAGE) {
            // A failed config request still lets the app start from stored configs; with none
            // stored, this dialog's Try Again repeats only the config request rather than the
            // whole sequence.
            if (mTAConfigs.getCount() > 0) {
                // if already have config, just run App
                finishedDownload = true;
                stop();
            } else {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }

                mAlertDialog = new AlertDialog.Builder(this).create();
                mAlertDialog.setMessage(message);
                mAlertDialog.setCancelable(false);
                mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Try Again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mAlertDialog.dismiss();
                        getConfigs();
                    }
                });

                mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mAlertDialog.dismiss();
                        finish();
                    }
                });

                mAlertDialog.show();
            }
        }

        // Unlock errors are only shown as a toast, leaving the unlock dialog open for another try.
        if (webServiceFlag == WebServiceFlag.UNLOCK_APP) {
            MessageManager.showToast(getApplicationContext(), message);
        }
    }

    @Override
    public void onConnectionDone(BaseWSControl baseWSControl, WebServiceFlag webServiceFlag, String message) {
        Log.e("RES", message);

        // Hides the loading dialog on every completed request, including the unlock check that
        // showed it.
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

        if (webServiceFlag == WebServiceFlag.GET_TRANSLATION) {
            // Any earlier task of the same kind is cancelled and replaced, so only the newest
            // reply is parsed and only its onPostExecute continues the chain.
            if (mASAddTranslations != null) {
                mASAddTranslations.cancel(true);
                mASAddTranslations = null;
            }

            mASAddTranslations = new AddTranslationsTask();
            mASAddTranslations.execute(message);
        } else if (webServiceFlag == WebServiceFlag.GET_CONFIG || webServiceFlag == WebServiceFlag.GET_CONFIG_LANGUAGE) {
            if (mASAddConfigs != null) {
                mASAddConfigs.cancel(true);
                mASAddConfigs = null;
            }

            // initConfigs() runs before the config parse task starts.
            initConfigs();

            mASAddConfigs = new AddConfigsTask();
            mASAddConfigs.execute(message);
        } else if (webServiceFlag == WebServiceFlag.UNLOCK_APP) {
            // A successful code sets the persistent PlaceIsUnlocked flag, which makes later stop()
            // calls skip the lock entirely.
            if (UnlockAppWSControl.isOk(message)) {
                // Success
                mPrefs.edit().putBoolean("PlaceIsUnlocked", true).commit();

                // With the app code at that fixed value, the main-app unlock flag is set too,
                // matching the second part of the lock test in stop().
                if ("00000000-0000-0000-0000-000000000000".equals(mSessionManager.getAppCode())) {
                    mSessionManager.setUnlockedMainApp(true);
                }

                startApp();
            } else {
                // should get translation to display message
                Translation translation = mTATranslations.getTranslation("wrong_code");
                // A wrong code shows the translated "wrong_code" message; when that translation is
                // missing nothing is shown.
                if (translation != null) {
                    Toast.makeText(this, translation.getValue(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Builds a passcode dialog once and reuses it; later calls only look up its EditText again and
     * show it.
     */
    private void showDialogUnlockApp() {
        final EditText edtCode;
        if (mUnlockDialog == null) {
            mUnlockDialog = new Dialog(this, R.style.UnlockAppDialog);
            mUnlockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mUnlockDialog.setContentView(R.layout.dialog_unlock_app);

            mUnlockDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });

            TextView        tvTitle     = (TextView) mUnlockDialog.findViewById(R.id.tv_title);
            edtCode                     = (EditText) mUnlockDialog.findViewById(R.id.edt_passcode);

            // Enter on a hardware keyboard reports IME_NULL and the keyboard Done key reports
            // IME_ACTION_DONE; both submit the code just like the OK button.
            edtCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                        // verify the unlock code
                        verify(v.getText().toString());
                        handled = true;
                    }

                    return handled;
                }
            });

            Button          btnOk       = (Button) mUnlockDialog.findViewById(R.id.btn_ok);

            btnOk.setText(TranslationsDataHelper.getInstance(this).getTranslation("ok", "OK").getValue());

            // Config colors are stored without a leading "#", so one is added; Color.parseColor
            // throws on a value that is not a valid color.
            String colorText = mTAConfigs.getConfig("color_nav_text");
            if (colorText != null) {
                btnOk.setTextColor(Color.parseColor("#" + colorText));
            } else {
                btnOk.setTextColor(Color.BLACK);
            }

            tvTitle.setText(mTATranslations.getTranslation("enter_code", getString(R.string.passcode_enter_password)).getValue());

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    verify(edtCode.getText().toString());
                }
            });

            TextView tvResetToMain = (TextView) mUnlockDialog.findViewById(R.id.tv_resettomain);

            // Reset link appears only when the app code differs from that fixed value; otherwise
            // it is hidden.
            if (!"00000000-0000-0000-0000-000000000000".equalsIgnoreCase(mSessionManager.getAppCode())) {
                colorText = mTAConfigs.getConfig("color_text");
                if (colorText != null) {
                    tvResetToMain.setTextColor(Color.parseColor("#" + colorText));
                } else {
                    tvResetToMain.setTextColor(Color.BLACK);
                }

                tvResetToMain.setText(Html.fromHtml("<u>" + mTATranslations.getTranslation("main_app", "Main App").getValue() + "</u>"));
                String mainColor = mTAConfigs.getConfig("color_nav");
                if (mainColor != null) {
                    btnOk.setBackgroundDrawable(Utils.generateStalistButton(Color.parseColor("#" + mainColor)));
                }
                tvResetToMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final AlertDialog alertDialog = new AlertDialog.Builder(SplashActivity.this).create();
                        alertDialog.setMessage(mTATranslations.getTranslation("confirm_choose", "Confirm your choice?").getValue());
                        alertDialog.setCancelable(false);
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, mTATranslations.getTranslation("continue", "Continue").getValue(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Confirming resets every stored content version to 0 and
                                        // restores the fixed app code, so all content is
                                        // downloaded again.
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
                                        mSessionManager.setAppCode("00000000-0000-0000-0000-000000000000");
                                        // Clearing the loaded flag makes the restarted splash skip
                                        // the fast path and request translations and configs
                                        // again.
                                        mSessionManager.setLoaded(false);

                                        // Local database rows and CRM user data are wiped so
                                        // nothing from the previous app code remains.
                                        ContentProviderDB.clearAllData(getApplicationContext());
                                        SharedPreferenceHelper.getInstance(getApplicationContext()).clearCRMUserInfo();
                                        CRMFournisseurSharedPrefs.getInstance().clear();

                                        Intent i = new Intent(getApplicationContext(), SplashActivity.class);
                                        // Restarts this splash in a new task and clears the
                                        // activities above it, then finishes this instance.
                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(i);
                                        finish();
                                    }
                                });

                        // Cancel has no action of its own; the alert dialog closes on any button
                        // click.
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, mTATranslations.getTranslation("cancel", "Cancel").getValue(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        return;
                                    }
                                });

                        alertDialog.show();
                    }
                });
            } else {
                tvResetToMain.setVisibility(View.GONE);
            }

            // Dialog keeps a single cancel listener, so this one replaces the earlier finish()
            // listener: cancelling sends the user to the home screen and leaves this activity in
            // place.
            mUnlockDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });
        } else {
            edtCode = (EditText) mUnlockDialog.findViewById(R.id.edt_passcode);
        }

        mUnlockDialog.show();

        // Soft keyboard is requested in a posted runnable so the EditText is attached to the shown
        // dialog window when showSoftInput runs.
        edtCode.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtCode, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * Config request with the stored app code and language, default "en"; its reply arrives as
     * GET_CONFIG in the listener methods.
     */
    private void getConfigs() {
        mWSConfig.getConfigs(mSessionManager.getAppCode(), mSessionManager.getLanguage("en"), "CH");
    }

    /**
     * Each check builds a new unlock control with this activity as listener; its result arrives
     * with the UNLOCK_APP flag in onConnectionDone or onConnectionError.
     */
    private void verify(String passcode) {
        UnlockAppWSControl unlockApp = new UnlockAppWSControl(this, this);
        unlockApp.unlock(mSessionManager.getAppCode(), passcode, "CH");
    }
}
