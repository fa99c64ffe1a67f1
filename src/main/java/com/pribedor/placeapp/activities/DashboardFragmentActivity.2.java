package com.pribedor.placeapp.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.controls.db.PicturesTableAdapter;
import com.pribedor.placeapp.controls.db.StoreCategoriesTableAdapter;
import com.pribedor.placeapp.controls.db.StoreItemsTableAdapter;
import com.pribedor.placeapp.controls.db.StoreSubCategoriesTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.controls.ws.GetHomeMessageWSControl;
import com.pribedor.placeapp.controls.ws.GetVersionWSControl;
import com.pribedor.placeapp.controls.ws.PicturesWSControl;
import com.pribedor.placeapp.controls.ws.StoreWSControl;
import com.pribedor.placeapp.dialogs.MenuDialog;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.utils.Commons;
import com.pribedor.placeapp.utils.Utils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;
import java.util.Calendar;
import java.util.Locale;

public class DashboardFragmentActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,
        WebServiceCommunicatorListener,
        DrawerLayout.DrawerListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        View.OnClickListener, DialogInterface.OnClickListener, MenuDialog.Delegate {

    private StoreCategoriesTableAdapter mTAStoreCategories;
    private StoreSubCategoriesTableAdapter mTAStoreSubCategories;
    private StoreItemsTableAdapter mTAStoreItems;
    private PicturesTableAdapter mTAPictures;

    /** Database web service adapter */
    private StoreWSControl mWSStores;
    private PicturesWSControl mWSPictures;

    /** Social */
    private String mSFacebookURL, mSDailyMotionURL, mSGooglePlusURL, mSLinkedURL, mSTwitterURL, mSYoutubeURL,
            mSInstagramURL, mSVineURL;

    private CountDownTimer mCDTDoubleBack;
    private boolean ready = false;

    private ProgressDialog mUpdatingDialog;

    private View mLayoutSlideMenu;
    protected DrawerLayout mDrawerLayout;

    private EditText mEdtSearch;

    private View mLayoutContent;

    private ImageView mImageBackground;

    private TextView mTvSettings;

    private View mLayoutSocial;
    // Social Image view
    private ImageView mImvDailyMotion, mImvFacebook, mImvGooglePlus, mImvLinked, mImvTwitter, mImvYoutube,
            mImvInstagram, mImvVine;
    private ImageView mImvSettingLanguage, mImvMenu;
    ImageView mBtnMenu;

    String mMenuPosition;

    SharedPreferences mPrefs;

    private LocationRequest mLocationRequest;
    private GetVersionWSControl mWSGetVersions;
    private GetHomeMessageWSControl mWSHomeMessage;
    private boolean isPub = false;
    private String homeType = null;
    public String homeTitle;

    @Override
    protected void initComponents() {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mImageBackground = (ImageView) findViewById(R.id.imv_background);
        mBtnMenu = (ImageView) findViewById(R.id.btn_menu);
        mLayoutContent = findViewById(R.id.frame_main);

        mUpdatingDialog = new ProgressDialog(this);
        mUpdatingDialog.setCancelable(false);
        mUpdatingDialog.setMessage(mTATranslations.getTranslation("waiting_during_download", "Downloading").getValue()
                + "...");

        // High accuracy updates every 5 s, accepting faster ones down to 1 s; the request is used
        // by startLocationUpdate on resume.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(5000);
        mLocationRequest.setFastestInterval(1000);

        // Only asks for a location when none is cached globally, so reopening the dashboard does
        // not start a second lookup.
        if (Commons.currentLocation == null) {

            Utils.getCurrentLocation(this);
        }

        // left menu slide view
        mDrawerLayout = (DrawerLayout) findViewById(R.id.sliding);
        mLayoutSlideMenu = findViewById(R.id.layout_left_menu);
        mDrawerLayout.setDrawerElevation(0);
        mDrawerLayout.addDrawerListener(this);
        // Social View
        mLayoutSocial = findViewById(R.id.layout_social);

        // navigation menu style
        int alpha = 100;
        try {
            // The opacity config is a percentage from 0 to 100; a non-numeric value keeps the
            // default of 100, fully opaque.
            alpha = Integer.parseInt(mTAConfigs.getConfig("PlaceAppTabOpacity"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        ((View) findViewById(R.id.layout_left_menu)).setBackgroundColor(Color.argb((int) (alpha * 255 / 100.0f),
                Color.red(getColorNav()), Color.green(getColorNav()), Color
                .blue(getColorNav())));
        mMenuPosition = mTAConfigs.getConfig("PlaceAppPositionTab", "D");//"mMenuPosition" => [D, T, R, B] Default is Left
        // ListView Menu
        mLvMenu = (ListView) findViewById(R.id.lstv_menu);
        mLvMenu.setOnItemClickListener(this);
        // Textview
        mTvSettings = (TextView) findViewById(R.id.tv_left_menu_bottom);
        mTvSettings.setText(mTATranslations.getTranslation("setting", "Settings").getValue());
        // initAction must run before initMenu and before the home values are read, because it
        // creates the table and web service adapters and computes isPub and homeTitle.
        initAction();
        initMenu();

        // Hides the soft keyboard after a 300 ms delay so the window token exists and any
        // automatic focus on the search field has already shown the keyboard. mEdtSearch must be
        // assigned by initMenu, which runs just before.
        mEdtSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEdtSearch.getApplicationWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 300);

        mImvDailyMotion = (ImageView) findViewById(R.id.imv_dailymotion);
        mImvFacebook = (ImageView) findViewById(R.id.imv_facebook);
        mImvGooglePlus = (ImageView) findViewById(R.id.imv_googleplus);
        mImvLinked = (ImageView) findViewById(R.id.imv_linked);
        mImvTwitter = (ImageView) findViewById(R.id.imv_twitter);
        mImvYoutube = (ImageView) findViewById(R.id.imv_youtube);
        mImvInstagram = (ImageView) findViewById(R.id.imv_instagram);
        mImvVine = (ImageView) findViewById(R.id.imv_vine);
        mImvSettingLanguage = (ImageView) findViewById(R.id.imv_setting_language);
        mImvSettingLanguage.setVisibility(View.GONE);
        mImvMenu = (ImageView) findViewById(R.id.imv_menu);
        mImvMenu.setOnClickListener(this);


        // A null default means a missing key hides that social icon; only configured networks get
        // a visible icon, a tag label and a click handler.
        mSFacebookURL = mTAConfigs.getConfig("PlaceAppFB", null);
        mSDailyMotionURL = mTAConfigs.getConfig("PlaceAppDM", null);
        mSGooglePlusURL = mTAConfigs.getConfig("PlaceAppGP", null);
        mSLinkedURL = mTAConfigs.getConfig("PlaceAppLK", null);
        mSTwitterURL = mTAConfigs.getConfig("PlaceAppTW", null);
        mSYoutubeURL = mTAConfigs.getConfig("PlaceAppYT", null);
        mSInstagramURL = mTAConfigs.getConfig("PlaceAppIG", null);
        mSVineURL = mTAConfigs.getConfig("PlaceAppVI", null);

        if (mSFacebookURL == null) {
            mImvFacebook.setVisibility(View.GONE);
        } else {
            mImvFacebook.setVisibility(View.VISIBLE);
            // The tag holds the translated network name, presumably read by onClick to pick the
            // URL and title.
            mImvFacebook.setTag(mTATranslations.getTranslation("menu_fb", "Facebook").getValue());
            mImvFacebook.setOnClickListener(this);
        }

        if (mSDailyMotionURL == null) {
            mImvDailyMotion.setVisibility(View.GONE);
        } else {
            mImvDailyMotion.setVisibility(View.VISIBLE);
            mImvDailyMotion.setTag(mTATranslations.getTranslation("menu_dm", "DailyMotion").getValue());
            mImvDailyMotion.setOnClickListener(this);
        }

        if (mSYoutubeURL == null) {
            mImvYoutube.setVisibility(View.GONE);
        } else {
            mImvYoutube.setVisibility(View.VISIBLE);
            mImvYoutube.setTag(mTATranslations.getTranslation("menu_yt", "Youtube").getValue());
            mImvYoutube.setOnClickListener(this);
        }

        if (mSTwitterURL == null) {
            mImvTwitter.setVisibility(View.GONE);
        } else {
            mImvTwitter.setVisibility(View.VISIBLE);
            mImvTwitter.setTag(mTATranslations.getTranslation("menu_tw", "Twitter").getValue());
            mImvTwitter.setOnClickListener(this);
        }

        if (mSLinkedURL == null) {
            mImvLinked.setVisibility(View.GONE);
        } else {
            mImvLinked.setVisibility(View.VISIBLE);
            mImvLinked.setTag(mTATranslations.getTranslation("menu_lk", "Linkedin").getValue());
            mImvLinked.setOnClickListener(this);
        }

        if (mSGooglePlusURL == null) {
            mImvGooglePlus.setVisibility(View.GONE);
        } else {
            mImvGooglePlus.setVisibility(View.VISIBLE);
            mImvGooglePlus.setTag(mTATranslations.getTranslation("menu_gp", "Google +").getValue());
            mImvGooglePlus.setOnClickListener(this);
        }

        if (mSInstagramURL == null) {
            mImvInstagram.setVisibility(View.GONE);
        } else {
            mImvInstagram.setVisibility(View.VISIBLE);
            mImvInstagram.setTag(mTATranslations.getTranslation("menu_ig", "Instagram").getValue());
            mImvInstagram.setOnClickListener(this);
        }

        if (mSVineURL == null) {
            mImvVine.setVisibility(View.GONE);
        } else {
            mImvVine.setVisibility(View.VISIBLE);
            mImvVine.setTag(mTATranslations.getTranslation("menu_vine", "Vine").getValue());
            mImvVine.setOnClickListener(this);
        }

        // The language icon is hidden earlier, so this image loads into an invisible view unless
        // something else shows it.
        String logo = mTAConfigs.getConfig("TabLogoLangue");
        if (!TextUtils.isEmpty(logo)) {
            ImageLoader.getInstance().displayImage(logo, mImvSettingLanguage, new DisplayImageOptions
                    .Builder().cacheOnDisc(true).cacheInMemory(true).build());
        }
        logo = mTAConfigs.getConfig("PlaceTabLogo");
        // The same logo replaces the three-line menu icon in both the drawer header and the
        // floating button; the three-line drawable is shown while loading, on failure, or for an
        // empty URI.
        if (logo != null && logo.length() > 0) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheOnDisc(true)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .showImageOnLoading(R.drawable.ic_three_line)
                    .showImageOnFail(R.drawable.ic_three_line)
                    .showImageForEmptyUri(R.drawable.ic_three_line)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();
            ImageLoader.getInstance().displayImage(logo, mImvMenu, options);
            ImageLoader.getInstance().displayImage(logo, mBtnMenu, options);
        }
        // Unknown letters other than T, R and B fall through to the left layout below, but only
        // "D" or empty keep the sliding drawer. mMenuPosition cannot be null here because
        // getConfig was given the "D" default, and equals is evaluated before isEmpty.
        if (mMenuPosition.equals("D") || TextUtils.isEmpty(mMenuPosition)) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            mBtnMenu.setVisibility(View.GONE);
            // logo here is the PlaceTabLogo value, which may be null or empty; the three-line
            // drawable is passed as the fallback.
            showNavBtnLeft(logo, R.drawable.ic_three_line, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openOrCloseMenu();
                }
            });
        } else {
            hideNavBtnLeft();
            mBtnMenu.setVisibility(View.VISIBLE);
            // With a floating button the drawer is locked closed so swiping cannot open it; the
            // menu is reached only through MenuDialog instead.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBtnMenu.getLayoutParams();

            if (mMenuPosition.equals("T")) {
                //UP
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
                params.addRule(RelativeLayout.CENTER_VERTICAL, 0);

            } else if (mMenuPosition.equals("R")) {
                //RIGHT
                mBtnMenu.setRotation(180);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
            } else if (mMenuPosition.equals("B")) {
                //BOTTOM
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
                params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            } else {
                //LEFT
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
            }
            // The params were changed in place; setting them again and requesting layout makes the
            // new rules take effect.
            mBtnMenu.setLayoutParams(params);
            mBtnMenu.requestLayout();
        }

        mBtnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog style follows the same position letter as the button layout, with
                // anything unrecognised using the left style.
                if (mMenuPosition.equals("T")) {
                    //UP
                    new MenuDialog(DashboardFragmentActivity.this, mNMAdapter.getData(), DashboardFragmentActivity.this, mNMAdapter.getCurrentItem(), R.style.MenuDialogTop).show();
                } else if (mMenuPosition.equals("B")) {
                    //BOTTOM
                    new MenuDialog(DashboardFragmentActivity.this, mNMAdapter.getData(), DashboardFragmentActivity.this, mNMAdapter.getCurrentItem(), R.style.MenuDialogBottom).show();
                } else if (mMenuPosition.equals("R")) {
                    //RIGHT
                    new MenuDialog(DashboardFragmentActivity.this, mNMAdapter.getData(), DashboardFragmentActivity.this, mNMAdapter.getCurrentItem(), R.style.MenuDialogRight).show();
                } else {
                    //LEFT
                    new MenuDialog(DashboardFragmentActivity.this, mNMAdapter.getData(), DashboardFragmentActivity.this, mNMAdapter.getCurrentItem(), R.style.MenuDialogLeft).show();
                }
            }
        });


        // The listener is already set earlier in this method; setting it again has no further
        // effect.
        mImvMenu.setOnClickListener(this);
    }

    /**
     * Toggles the left drawer; only meaningful when the drawer is unlocked, that is in the "D"
     * position.
     */
    public void openOrCloseMenu() {
        if (mDrawerLayout.isDrawerOpen(mLayoutSlideMenu)) {
            mDrawerLayout.closeDrawer(mLayoutSlideMenu);
        } else {
            mDrawerLayout.openDrawer(mLayoutSlideMenu);
        }
    }

    @Override
    protected void onResume() {
        // Location updates start before the base class resumes; onResume runs again on every
        // return to the screen.
        startLocationUpdate();
        super.onResume();
    }

    /**
     * Creates the data adapters, web service controls and the double-back timer, then derives the
     * home screen flags from config.
     */
    private void initAction() {
        // Initialize Table adapters
        mTAStoreCategories = new StoreCategoriesTableAdapter(this);
        mTAStoreSubCategories = new StoreSubCategoriesTableAdapter(this);
        mTAStoreItems = new StoreItemsTableAdapter(this);
        mTAPictures = new PicturesTableAdapter(this);
        // Initialize Web service adapters
        mWSStores = new StoreWSControl(this, this);
        mWSGetVersions = new GetVersionWSControl(this, this);
        mWSPictures = new PicturesWSControl(this, this);
        mWSHomeMessage = new GetHomeMessageWSControl(this, this);
        // Initialize countdownTime
        mCDTDoubleBack = new CountDownTimer(1000L, 3000L) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Clearing ready ends the window in which a second action counts as a double
                // press.
                DashboardFragmentActivity.this.ready = false;
            }
        };

        /*compute variables*/
        // Home
        if ("true".equals(mTAConfigs.getConfig("PlaceIsPub"))) {
            Calendar c = Calendar.getInstance(Locale.getDefault());
            long now = c.getTimeInMillis();
            // Dates arrive as SOAP date strings; a "0" default is expected to yield a non-positive
            // value, which counts as unset.
            long startDate = BaseWSControlImpl.getSOAPDateLong(mTAConfigs.getConfig("PlacePubDateBegin", "0"));
            long endDate = BaseWSControlImpl.getSOAPDateLong(mTAConfigs.getConfig("PlacePubDateEnd", "0"));
            // Publication mode needs a positive start date already reached; an end date below 1
            // means open-ended, otherwise now must not pass it. With the "0" defaults the start is
            // 0, so a missing begin date keeps isPub false.
            if ((startDate > 0) && (now >= startDate && (endDate < 1 || (endDate > 0 && now <= endDate)))) {
                isPub = true;
            }
        }
        // homeType may be null when the config key is absent.
        homeType = mTAConfigs.getConfig("PlaceHomeTypeId");
        homeTitle = mTAConfigs.getConfig("PlaceAppMessage", null);

        // The configured message wins; the article title fallback applies only when no message is
        // set, titles are enabled, and publication mode is off.
        if (homeTitle == null && "true".equals(mTAConfigs.getConfig("PlaceIsTitle"))
                && !isPub) {
            homeTitle = mTAConfigs.getConfig("article_titre", "Home");
        }
    }
}
