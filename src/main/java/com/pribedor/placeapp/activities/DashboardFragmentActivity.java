package com.pribedor.placeapp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.Pair;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.controls.db.PicturesTableAdapter;
import com.pribedor.placeapp.controls.db.StoreCategoriesTableAdapter;
import com.pribedor.placeapp.controls.db.StoreItemsTableAdapter;
import com.pribedor.placeapp.controls.db.StoreSubCategoriesTableAdapter;
import com.pribedor.placeapp.controls.ws.GetHomeMessageWSControl;
import com.pribedor.placeapp.controls.ws.GetVersionWSControl;
import com.pribedor.placeapp.controls.ws.PicturesWSControl;
import com.pribedor.placeapp.controls.ws.RegisterDeviceWSControl;
import com.pribedor.placeapp.controls.ws.StoreWSControl;
import com.pribedor.placeapp.dialogs.MenuDialog;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.receivers.IntentReceiver;
import com.pribedor.placeapp.services.UpdateService;
import com.pribedor.placeapp.utils.Utils;
import com.facebook.CallbackManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;
import com.urbanairship.UAirship;

import java.util.ArrayList;

public class DashboardFragmentActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, WebServiceCommunicatorListener, DrawerLayout.DrawerListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, View.OnClickListener, DialogInterface.OnClickListener, MenuDialog.Delegate {
    public static int CURRENT_MAGASIN_TYPE_ID = 0;
    public static String CURRENT_STORE_DISPLAY = "LI";
    public static int CURRENT_STORE_ID = 0;
    public static String CURRENT_STORE_VIEW_TYPE = "LI";
    public static boolean IS_SHOW_GALLERY = false;
    public static boolean isCard = false;
    public static boolean isFav = false;
    public static boolean isHome = false;
    public CallbackManager callbackManager;
    private boolean isChooseTheme;
    ImageView mBtnMenu;
    private CountDownTimer mCDTDoubleBack;
    private ProgressDialog mDownloadDialog;
    protected DrawerLayout mDrawerLayout;
    private EditText mEdtSearch;
    private GoogleApiClient mGoogleApiClient;
    private ImageView mImageBackground;
    private ImageView mImvDailyMotion;
    private ImageView mImvFacebook;
    private ImageView mImvGooglePlus;
    private ImageView mImvInstagram;
    private ImageView mImvLinked;
    private ImageView mImvMenu;
    private ImageView mImvSettingLanguage;
    private ImageView mImvTwitter;
    private ImageView mImvVine;
    private ImageView mImvYoutube;
    private View mLayoutContent;
    private View mLayoutSlideMenu;
    private View mLayoutSocial;
    private LocationRequest mLocationRequest;
    String mMenuPosition;
    private String mSDailyMotionURL;
    private String mSFacebookURL;
    private String mSGooglePlusURL;
    private String mSInstagramURL;
    private String mSLinkedURL;
    private String mSTwitterURL;
    private String mSVineURL;
    private String mSYoutubeURL;
    private AlertDialog mShowingDialog;
    private PicturesTableAdapter mTAPictures;
    private StoreCategoriesTableAdapter mTAStoreCategories;
    private StoreItemsTableAdapter mTAStoreItems;
    private StoreSubCategoriesTableAdapter mTAStoreSubCategories;
    private TextView mTvSettings;
    private ProgressDialog mUpdatingDialog;
    private GetVersionWSControl mWSGetVersions;
    private GetHomeMessageWSControl mWSHomeMessage;
    private PicturesWSControl mWSPictures;
    private StoreWSControl mWSStores;
    public int mCurrentStoreLevel = 0;

    public String homeTitle;

    private int currentMenuID = 0;
    private boolean isMenuSelected = false;


    public int getCurrentMenuId() {
        return currentMenuID;
    }



    private ArrayList<Pair<String, DialogInterface.OnClickListener>> nextMessages;
    private BroadcastReceiver openPaymentBroastCast = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String orderNumber = intent.getStringExtra("order_number");
            long orderID = intent.getLongExtra("order_id", 0);
            String flash_id = intent.getStringExtra("payment");
            boolean result = intent.getBooleanExtra("result", true);

            DashboardFragmentActivity.this.openPayment(orderNumber, orderID, flash_id, result);
        }
    };

    private BroadcastReceiver openCardBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            showCarts();
        }
    };


    private boolean ready = false;
    private boolean isPub = false;
    private String homeType = null;
    SharedPreferences mPrefs;

    protected synchronized void buildGoogleApiClient() {
        this.mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        callbackManager = CallbackManager.Factory.create();

        IntentReceiver.resetBadgeCount(this);


        buildGoogleApiClient();


        startService(new Intent(this, UpdateService.class));
        registerReceiver(this.openPaymentBroastCast, new IntentFilter("com.pribedor.placeapp.payment"));
        registerReceiver(this.openCardBroadcastReceiver, new IntentFilter("com.pribedor.placeapp.viewCards"));
        registerReceiver(this.updateCompleted, new IntentFilter("com.stopebolawhoofficial.sevices.UpdateService.UpdateAllCompleted"));
        registerReceiver(this.updateConfigsTranslationsCompleted, new IntentFilter("com.stopebolawhoofficial.sevices.UpdateConfigsTranslationComplete"));
        this.nextMessages = new ArrayList();
        if (savedInstanceState != null) {
            setNavTitle(savedInstanceState.getString("nav_title"));
        }
        this.mDownloadDialog = new ProgressDialog(this);
        this.mDownloadDialog.setCancelable(false);
        this.mDownloadDialog.setMessage(this.mTATranslations.getTranslation("waiting_during_download", "Downloading...").getValue());
        if (!checkPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.NFC", "android.permission.RECEIVE_BOOT_COMPLETED", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE"}, 11);
        }
        String bg = this.mTAConfigs.getConfig("VerticalMainPhoto");
        if ("IM".equals(this.mTAConfigs.getConfig("PlaceHomeTypeId"))) {
            if (TextUtils.isEmpty(bg)) {
                this.mImageBackground.setBackgroundResource(R.drawable.bg_splash);
            } else {
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.bg_splash).showImageOnFail(R.drawable.bg_splash).showImageForEmptyUri(R.drawable.bg_splash).displayer(new SimpleBitmapDisplayer()).build();
                ImageLoader.getInstance().displayImage(bg, this.mImageBackground, options);
            }
        } else {
            this.mImageBackground.setBackgroundResource(R.drawable.bg_splash);
        }
        String dID = this.mSessionManager.getDeviceID();
        if (dID == null || dID.length() < 1) {
            dID = UAirship.shared().getPushManager().getChannelId();
            if (!UAirship.shared().getPushManager().isPushEnabled() || dID == null) {
                UAirship.shared().getPushManager().setPushEnabled(true);
                dID = UAirship.shared().getPushManager().getChannelId();
            }
            this.mSessionManager.setDeviceID(dID);
        }
        String android_ID = Settings.Secure.getString(getContentResolver(), "android_id");
        if (dID == null || dID.length() <= 0 || !Utils.isNetworkConnected(this)) {
            return;
        }
        new RegisterDeviceWSControl(this, this).registerDevice(this.mSessionManager.getAppCode(), this.mSessionManager.getDeviceID(), "AD", "CH", android_ID);
    }


    public void showMessage(String message, DialogInterface.OnClickListener liner) {
        try {
            if (this.mShowingDialog == null || !this.mShowingDialog.isShowing()) {
                if (liner != this) {
                    liner.onClick(null, 0);
                } else {
                    this.mShowingDialog = new AlertDialog.Builder(this).setMessage(message).setPositiveButton(this.mTATranslations.getTranslation("ok", "OK").getValue(), liner).setCancelable(false).create();
                    this.mShowingDialog.show();
                }
            } else {
                this.nextMessages.add(new Pair(message, liner));
            }
        } catch (Exception e) {
        }
    }


    private BroadcastReceiver updateConfigsTranslationsCompleted = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            DashboardFragmentActivity.this.initConfigs();

            DashboardFragmentActivity.this.initAction();
            DashboardFragmentActivity.this.initMenu();

            DashboardFragmentActivity.this.navBar = DashboardFragmentActivity.this.findViewById(R.id.rl_title_bar);
            String linkColor = DashboardFragmentActivity.this.mTAConfigs.getConfig("color_bg");
            try {
                DashboardFragmentActivity.this.findViewById(R.id.frame_main).setBackgroundColor(Color.parseColor("#" + linkColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (linkColor != null) {
                DashboardFragmentActivity.this.setNavTitleTextColor(DashboardFragmentActivity.this.mColorNavText);
            }
            DashboardFragmentActivity.this.navBar.setBackgroundColor(DashboardFragmentActivity.this.mColorNav);
            String menuLangue = DashboardFragmentActivity.this.mTAConfigs.getConfig("TabLogoLangue");
            if (!TextUtils.isEmpty(menuLangue)) {
                ImageLoader.getInstance().displayImage(menuLangue, DashboardFragmentActivity.this.mImvSettingLanguage, new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true).build());
            }
            String logoMenu = DashboardFragmentActivity.this.mTAConfigs.getConfig("PlaceTabLogo");
            if (!(logoMenu == null || logoMenu.length() <= 0)) {
                ImageLoader.getInstance().displayImage(logoMenu, DashboardFragmentActivity.this.mImvMenu, new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888).showImageOnLoading(R.drawable.ic_three_line).showImageOnFail(R.drawable.ic_three_line).showImageForEmptyUri(R.drawable.ic_three_line).displayer(new SimpleBitmapDisplayer()).build());
            }
            if ("IM".equals(DashboardFragmentActivity.this.mTAConfigs.getConfig("PlaceHomeTypeId"))) {
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.bg_splash).showImageOnFail(R.drawable.bg_splash).showImageForEmptyUri(R.drawable.bg_splash).displayer(new SimpleBitmapDisplayer()).build();
                String bgMenu = DashboardFragmentActivity.this.mTAConfigs.getConfig("VerticalMainPhoto");
                ImageLoader.getInstance().displayImage(bgMenu, DashboardFragmentActivity.this.mImageBackground, options);
            }
        }
    };

    private BroadcastReceiver updateCompleted = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (DashboardFragmentActivity.this.mUpdatingDialog != null && DashboardFragmentActivity.this.mUpdatingDialog.isShowing()) {
                DashboardFragmentActivity.this.mUpdatingDialog.dismiss();
            }
            if (!intent.getBooleanExtra("is_success", true) || intent.hasExtra("start")) {
                boolean start = intent.getBooleanExtra("start", true);
                if (start) {
                    DashboardFragmentActivity.this.showNavProgressBar(true);
                    return;
                }
            } else {
                DashboardFragmentActivity.this.showMessage(DashboardFragmentActivity.this.mTATranslations.getTranslation("update_all", "Your app was updated!").getValue(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Restart the dashboard so the updated content is loaded
                        Intent intent = new Intent(DashboardFragmentActivity.this, DashboardFragmentActivity.class);
                        intent.setFlags(335544320);
                        DashboardFragmentActivity.this.finish();
                        DashboardFragmentActivity.this.startActivity(intent);
                        DashboardFragmentActivity.this.overridePendingTransition(0, 0);
                    }
                });
            }
            DashboardFragmentActivity.this.showNavProgressBar(false);
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("nav_title", getNavTitle());
        super.onSaveInstanceState(outState);
    }





}
