package com.pribedor.placeapp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.controls.db.ContentProviderDB;
import com.pribedor.placeapp.controls.db.PicturesTableAdapter;
import com.pribedor.placeapp.controls.db.StoreCategoriesTableAdapter;
import com.pribedor.placeapp.controls.ws.DownloadDataTask;
import com.pribedor.placeapp.controls.ws.GetHomeMessageWSControl;
import com.pribedor.placeapp.controls.ws.GetVersionWSControl;
import com.pribedor.placeapp.controls.ws.PicturesWSControl;
import com.pribedor.placeapp.controls.ws.StoreWSControl;
import com.pribedor.placeapp.dialogs.MenuDialog;
import com.pribedor.placeapp.fragments.ContactFragment;
import com.pribedor.placeapp.fragments.CouponsFragment;
import com.pribedor.placeapp.fragments.GalleryCategoryFragment;
import com.pribedor.placeapp.fragments.GalleryFragment;
import com.pribedor.placeapp.fragments.HomeFragment;
import com.pribedor.placeapp.fragments.NewsFragment;
import com.pribedor.placeapp.fragments.NewsHomeVerticalFragment;
import com.pribedor.placeapp.fragments.PlaceGroupsFragment;
import com.pribedor.placeapp.fragments.SettingFragment;
import com.pribedor.placeapp.fragments.SiteFragment;
import com.pribedor.placeapp.fragments.SliderFragment;
import com.pribedor.placeapp.fragments.SliderVerticalFragment;
import com.pribedor.placeapp.fragments.VideosFragment;
import com.pribedor.placeapp.fragments.carts.CartsFragment;
import com.pribedor.placeapp.fragments.events.EventCategoriesFragment;
import com.pribedor.placeapp.fragments.events.EventHomeVerticalFragment;
import com.pribedor.placeapp.fragments.events.EventsFragment;
import com.pribedor.placeapp.fragments.events.MapFragment;
import com.pribedor.placeapp.fragments.profiles.DashboardFragment;
import com.pribedor.placeapp.fragments.profiles.NotConnectFragment;
import com.pribedor.placeapp.fragments.stores.StoreCategoryFragment;
import com.pribedor.placeapp.fragments.stores.StoreItemFragment;
import com.pribedor.placeapp.fragments.stores.StoreSubCategoryFragment;
import com.pribedor.placeapp.fragments.themes.ThemeCategoriesFragment;
import com.pribedor.placeapp.fragments.themes.ThemesFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Picture;
import com.pribedor.placeapp.objects.StoreCategory;
import com.pribedor.placeapp.utils.CRMFournisseurSharedPrefs;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.stopebolawhoofficial.R;
import com.urbanairship.UAirship;

import java.util.ArrayList;

public class DashboardFragmentActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, WebServiceCommunicatorListener, DrawerLayout.DrawerListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, View.OnClickListener, DialogInterface.OnClickListener, MenuDialog.Delegate {

    public static boolean isHome;

    private ImageView mImageBackground;
    private View mLayoutSocial;

    private ProgressDialog mDownloadDialog;
    SharedPreferences mPrefs;

    private PicturesWSControl mWSPictures;
    private StoreWSControl mWSStores;
    private GetHomeMessageWSControl mWSHomeMessage;

    private PicturesTableAdapter mTAPictures;
    private StoreCategoriesTableAdapter mTAStoreCategories;

    private GetVersionWSControl mWSGetVersions;

    public static int CURRENT_STORE_ID;
    public int mCurrentStoreLevel = 0;
    public String homeTitle;

    private boolean isChooseTheme;
    private String homeType = null;
    /**
     * Store categories for CURRENT_STORE_ID are read from the local table first. When the table is
     * empty or returns null they are requested from the web service instead, and the result is
     * expected to arrive later through the listener.
     */
    public void onStore() {
        ArrayList<StoreCategory> arr = mTAStoreCategories.getStoreCategory(CURRENT_STORE_ID);
        if (arr == null || arr.isEmpty()) {
            mWSStores.getStoreCategory(CURRENT_STORE_ID,
                    mSessionManager.getLanguage("en"), "CH");
        } else {
            showStore(arr);
        }
    }

    public void onSite(String url, int iscookie) {
        SiteFragment page = new SiteFragment();
        page.setUrl(url);
        page.setSiteNumber(iscookie);
        setNewPage(page);
    }
    /**
     * Resets navigation to the first menu entry and stores the current Urban Airship channel id as
     * the device id before the home page is built.
     */
    public void onHome() {
        setChildMove(false);
        isHome = true;
        hideKeyBoard();
        if (mNMAdapter != null) {
            mNMAdapter.setCurrentPos(0);
            setNavTitle(mNMAdapter.getItem(0).getTitle());
        }
        // Push setup can fail before UAirship is ready; the exception is logged and home still
        // loads.
        try {
            String deviceID = UAirship.shared().getPushManager().getChannelId();
            // A null channel id leaves the stored device id unchanged.
            if (deviceID != null)
                mSessionManager.setDeviceID(deviceID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showHome();

    }


    private void showTransparentNavigation() {
        int colorNav = getColorNav();
        // PlaceOpacityHome is a percentage from 0 to 100 and is scaled to an alpha byte, e.g. 40
        // gives 40 * 255 / 100 = 102. A non-numeric config value throws NumberFormatException, and
        // values outside 0 to 100 give an alpha outside the byte range.
        int opacity = Integer.parseInt(mTAConfigs.getConfig("PlaceOpacityHome", "100"));
        // Only the alpha channel changes; the red, green and blue of the configured nav color are
        // kept.
        setNavBackgroundColor(Color.argb(opacity * 255 / 100, Color.red(colorNav), Color.green(colorNav), Color.blue(colorNav)));

        findViewById(R.id.frame_main).setBackgroundColor(Color.TRANSPARENT);

        mImageBackground.setVisibility(View.VISIBLE);

    }

    public void showHome() {
        // The version check and the home message request are sent on every call, whichever home
        // layout is chosen.
        mWSGetVersions.getVersions(mSessionManager.getAppCode(), "CH");
        // A non-empty homeTitle takes priority over the article_titre config; an empty string
        // falls through to the config or to "Home".
        if (homeTitle != null && homeTitle.length() >= 1) {
            setNavTitle(homeTitle);
        } else {
            setNavTitle(mTAConfigs.getConfig("article_titre", "Home"));
        }
        // homeType selects the home layout by a two-letter code. Any code that is not listed here,
        // including null, falls back to the plain home screen with the social layout and
        // transparent navigation.
        if ("NW".equals(homeType)) {
            showNews(true);
        } else if ("SL".equals(homeType)) {
            // The slider layout draws behind the navigation bar, so the transparent nav is applied
            // after the slider page has been set.
            showSliderHome();
            showTransparentNavigation();
        } else if ("EV".equals(homeType)) {
            showEventsHome();
        } else if ("RS".equals(homeType)) {
            showRSS(mTAConfigs.getConfig("PlaceHomeRssType"), mTAConfigs.getConfig("PlaceHomeRssFeed"));
        } else if ("SP".equals(homeType)) {
            showTransparentNavigation();
            mLayoutSocial.setVisibility(View.VISIBLE);
            mImageBackground.setImageResource(R.drawable.bg_splash);
            showHomeScreen();
        } else if ("S2".equals(homeType)) {
            showSliderVerticalHome();
        } else if ("E2".equals(homeType)) {
            showEventsVerticalHome();
        } else if ("N2".equals(homeType)) {
            showNewsVerticalHome();
        } else if ("R2".equals(homeType)) {
            showRSSVertical(mTAConfigs.getConfig("PlaceHomeRssType"), mTAConfigs.getConfig("PlaceHomeRssFeed"));
        } else if ("WE".equals(homeType)) {
            // A null PlaceAppUrlHome is passed through to SiteFragment unchanged, and 0 is used as
            // the cookie or site number.
            onSite(mTAConfigs.getConfig("PlaceAppUrlHome", null), 0);

        } else {
            showTransparentNavigation();
            mLayoutSocial.setVisibility(View.VISIBLE);
            showHomeScreen();
        }

        mWSHomeMessage.getHomeMessage(mSessionManager.getAppCode());
        // The settings button is added after a 100 ms delay on mLayoutSocial's queue, so the
        // fragment that setNewPage just installed has already run before the right nav button is
        // set. Every showHome call posts a new runnable, so repeated calls each replace the button
        // listener.
        mLayoutSocial.postDelayed(new Runnable() {

            @Override
            public void run() {
                showNavBtnRight(null, R.drawable.ic_setting_nav_menu,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                PopupMenu item = new PopupMenu(DashboardFragmentActivity.this, v);
                                item.getMenuInflater().inflate(R.menu.popup_settings, item.getMenu());
                                android.view.MenuItem menuReboot = item.getMenu().findItem(R.id.menu_reboot);
                                android.view.MenuItem menuAlert = item.getMenu().findItem(R.id.menu_alert);
                                android.view.MenuItem menuLanguage = item.getMenu().findItem(R.id.menu_language);
                                android.view.MenuItem menuDownloadAll = item.getMenu().findItem(R.id.menu_download);
                                android.view.MenuItem menuDisconnect = item.getMenu().findItem(R.id.menu_disconnect);

                                menuReboot.setTitle(mTATranslations.getTranslation(
                                        "reboot", "Reboot").getValue());
                                menuAlert.setTitle(mTATranslations.getTranslation(
                                        "manage_alert", "Alert Config").getValue());
                                menuLanguage.setTitle(mTATranslations.getTranslation(
                                        "language_tab", "Languages").getValue());
                                menuDownloadAll.setTitle(mTATranslations.getTranslation(
                                        "download_all", "Download all datas").getValue());
                                menuDisconnect.setTitle(mTATranslations.getTranslation("disconnect", "Disconnect").getValue());

                                menuAlert.setVisible(true);
                                if ("true".equals(mTAConfigs.getConfig("PlaceIsLangue"))) {
                                    menuLanguage.setVisible(true);
                                } else {
                                    menuLanguage.setVisible(false);
                                }

                                // Disconnect is offered when the locked main app is unlocked or any CRM/inventory/tour session exists
                                if ("true".equals(ConfigsDataHelper.getInstance(getApplicationContext()).getConfig("PlaceIslock"))
                                        && mPrefs.getBoolean("PlaceIsUnlocked", false) &&
                                        "YOUR_PLACE_APP_CODE".equals(mSessionManager.getAppCode()) &&
                                        mSessionManager.isUnlockedMainApp() || !TextUtils.isEmpty(SharedPreferenceHelper.getInstance(getApplication()).getCRMUserId())
                                        || !TextUtils.isEmpty(SharedPreferenceHelper.getInstance(getApplication()).getInventoryAuthentication())
                                        || !TextUtils.isEmpty(SharedPreferenceHelper.getInstance(getApplication()).getTourneeAuthentication())
                                        || CRMFournisseurSharedPrefs.getInstance().getUserId() != 0) {
                                    menuDisconnect.setVisible(true);
                                } else {
                                    menuDisconnect.setVisible(false);
                                }

                                item.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                                    @Override
                                    public boolean onMenuItemClick(android.view.MenuItem clickedItem) {
                                        switch (clickedItem.getItemId()) {
                                            case R.id.menu_alert:
                                                Intent intentAlert = new Intent(
                                                        DashboardFragmentActivity.this,
                                                        AlertActivity.class);
                                                startActivity(intentAlert);
                                                break;
                                            case R.id.menu_language:
                                                Intent intentLang = new Intent(
                                                        DashboardFragmentActivity.this,
                                                        LanguageActivity.class);
                                                // Request code 1 identifies the language screen when
                                                // its result comes back.
                                                startActivityForResult(intentLang, 1);
                                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                                break;
                                            case R.id.menu_disconnect:
                                                // Logout clears every session this activity checks
                                                // for the Disconnect item (the unlock flag, the main
                                                // app unlock, CRM user, CRM supplier, inventory and
                                                // tour tokens) and the cached content, then restarts
                                                // from the splash screen. Any new session type added
                                                // to the visibility test needs a matching reset
                                                // here.
                                                mPrefs.edit().putBoolean("PlaceIsUnlocked", false).apply();
                                                if ("YOUR_PLACE_APP_CODE".equals(mSessionManager.getAppCode())) {
                                                    mSessionManager.setAppCode("YOUR_PLACE_APP_CODE");
                                                }

                                                // Cookie removal is wrapped because CookieManager
                                                // and CookieSyncManager can throw
                                                // IllegalStateException when no WebView or sync
                                                // manager has been set up yet; a failure here must
                                                // not stop the rest of the logout from running.
                                                try {
                                                    CookieManager.getInstance().removeSessionCookie();
                                                    CookieSyncManager.getInstance().sync();
                                                } catch (IllegalStateException ex) {
                                                }

                                                mSessionManager.setUnlockedMainApp(false);

                                                SharedPreferenceHelper.getInstance(getApplication()).clearCRMUserInfo();
                                                CRMFournisseurSharedPrefs.getInstance().clear();
                                                SharedPreferenceHelper.getInstance(getApplicationContext())
                                                        .setInventoryAuthentication(null);
                                                SharedPreferenceHelper.getInstance(getApplicationContext())
                                                        .setTourneeAuthentication(null);
                                                ContentProviderDB.clearAllData(DashboardFragmentActivity.this);
                                                Intent intent = new Intent(DashboardFragmentActivity.this, SplashActivity.class);
                                                startActivity(intent);
                                                finish();

                                                break;
                                            case R.id.menu_download:
                                                // Both the finish and the error callbacks dismiss
                                                // the progress dialog, so it never stays open after
                                                // the task ends; the error message is not shown.
                                                mDownloadDialog.show();
                                                new DownloadDataTask(DashboardFragmentActivity.this, new DownloadDataTask.DowloadDataListener() {
                                                    @Override
                                                    public void onFinish() {
                                                        mDownloadDialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onError(String errorMessage) {
                                                        mDownloadDialog.dismiss();
                                                    }
                                                }).execute();
                                                break;
                                            case R.id.menu_reboot:
                                                AlertDialog dialog = new AlertDialog.Builder(
                                                        DashboardFragmentActivity.this)
                                                        .create();
                                                dialog.setMessage(mTATranslations
                                                        .getTranslation("reboot", "Reboot")
                                                        .getValue());
                                                // The reboot prompt can only be closed with one of
                                                // its two buttons.
                                                dialog.setCancelable(false);
                                                dialog.setButton(
                                                        DialogInterface.BUTTON_POSITIVE,
                                                        mTATranslations
                                                                .getTranslation(
                                                                        "continue",
                                                                        "Continue")
                                                                .getValue(),
                                                        new DialogInterface.OnClickListener() {

                                                            @Override
                                                            public void onClick(
                                                                    DialogInterface dialog,
                                                                    int which) {
                                                                // Clearing the loaded flag together with the local
                                                                // data makes the splash screen fetch the content
                                                                // again from scratch.
                                                                mSessionManager.setLoaded(false);
                                                                ContentProviderDB.clearAllData(DashboardFragmentActivity.this);
                                                                Intent intent = new Intent(
                                                                        DashboardFragmentActivity.this,
                                                                        SplashActivity.class);
                                                                startActivity(intent);
                                                                finish();
                                                            }
                                                        });
                                                dialog.setButton(
                                                        DialogInterface.BUTTON_NEGATIVE,
                                                        mTATranslations
                                                                .getTranslation(
                                                                        "cancel",
                                                                        "Cancel")
                                                                .getValue(),
                                                        new DialogInterface.OnClickListener() {

                                                            @Override
                                                            public void onClick(
                                                                    DialogInterface dialog,
                                                                    int which) {
                                                            }
                                                        });
                                                dialog.show();
                                                break;

                                            default:
                                                break;
                                        }
                                        // Returning false reports the click as unhandled to
                                        // PopupMenu; all the actions above have already run by
                                        // this point.
                                        return false;
                                    }
                                });
                                item.show();
                            }
                        });

            }
        }, 100);

    }

    private void showHomeScreen() {
        setNewPage(new HomeFragment());
        findViewById(R.id.frame_main).setBackgroundColor(Color.TRANSPARENT);
        mImageBackground.setVisibility(View.VISIBLE);
        navBar.setVisibility(View.VISIBLE);
    }

    /**
     * With the gallery theme enabled, categories are shown and no pictures are loaded here.
     * Otherwise cached pictures are used, and an empty or null cache triggers a web request for
     * the configured articleid, which defaults to "0".
     */
    public void onGallery() {
        if ("true".equals(mTAConfigs.getConfig("PlaceIsGalleryTheme"))) {
            setNewPage(new GalleryCategoryFragment());
        } else {
            ArrayList<Picture> arr = mTAPictures.getPictures();
            if (arr == null || arr.isEmpty()) {
                mWSPictures.getPictures(mTAConfigs.getConfig("articleid", "0"), "CH");
            } else {
                showGallery(arr);
            }

        }
    }

    public void showSettings() {
        Fragment curPage = this.getSupportFragmentManager()
                .findFragmentById(R.id.frame_main);
        if (!(curPage instanceof SettingFragment)) {
            SettingFragment f = new SettingFragment();
            // Position -1 clears the nav menu selection, since Settings has no menu entry.
            if (mNMAdapter != null)
                mNMAdapter.setCurrentPos(-1);
            setNewPage(f);
        }

    }

    /**
     * A user counts as signed in only with a positive id and a non-empty user name; otherwise the
     * not-connected page is shown. Neither page is pushed again when it is already displayed.
     */
    public void showProfile() {
        if (mSessionManager.getUserID() > 0
                && mSessionManager.getUserName() != null
                && mSessionManager.getUserName().length() > 0) {
            if (!(this.getSupportFragmentManager().findFragmentById(
                    R.id.frame_main) instanceof DashboardFragment)) {
                setNewPage(new DashboardFragment());
            }
        } else {
            if (!(this.getSupportFragmentManager().findFragmentById(
                    R.id.frame_main) instanceof NotConnectFragment)) {
                setNewPage(new NotConnectFragment());
            }
        }
    }

    /**
     * When a gallery is already on screen it reloads with the new list instead of pushing a
     * duplicate page; the list always starts at index 0.
     */
    public void showGallery(ArrayList<Picture> arr) {
        Fragment curPage = this.getSupportFragmentManager()
                .findFragmentById(R.id.frame_main);
        if (curPage instanceof GalleryFragment) {
            GalleryFragment f = (GalleryFragment) curPage;
            f.setLstGallery(arr, 0);
            f.reload();
        } else {
            GalleryFragment f = new GalleryFragment();
            f.setLstGallery(arr, 0);
            setNewPage(f);
        }
    }

    public void showMap() {
        if (!(this.getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof MapFragment)) {
            setNewPage(new MapFragment());
        }
    }

    public void showContact() {
        Fragment curPage = this.getSupportFragmentManager()
                .findFragmentById(R.id.frame_main);
        if (curPage instanceof ContactFragment) {
            ContactFragment f = (ContactFragment) curPage;
            f.reload();
        } else {
            setNewPage(new ContactFragment());
        }
    }

    public void showEventCategory() {
        if (!(this.getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof EventCategoriesFragment)) {
            setNewPage(new EventCategoriesFragment());
        }
    }

    public void showEventsHome() {
        EventsFragment f = new EventsFragment();
        // The events home page takes the title currently in the nav bar, so the title must be set
        // before this runs, as showHome does.
        f.setTitle(navTitle.getText().toString());
        f.setHome(true);
        setNewPage(f);
    }

    public void showEventsVerticalHome() {
        setNewPage(new EventHomeVerticalFragment());
    }

    public void showNewsVerticalHome() {
        setNewPage(new NewsHomeVerticalFragment());
    }

    public void showSliderVerticalHome() {
        setNewPage(new SliderVerticalFragment());
    }

    public void showSliderHome() {
        setNewPage(new SliderFragment());
    }

    public void showVideo() {
        if (!(this.getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof VideosFragment)) {
            setNewPage(new VideosFragment());
        }
    }

    public void showPlaceGroups() {
        if (!(this.getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof PlaceGroupsFragment)) {
            setNewPage(new PlaceGroupsFragment());
        }
    }

    public void showNews(boolean isnews) {
        NewsFragment f = new NewsFragment();
        f.setHome(isnews);
        setNewPage(f);
    }

    public void showCoupons() {
        setNewPage(new CouponsFragment());
    }

    /**
     * isChooseTheme switches between the category picker and the theme list; mode 0 is set in both
     * the reuse and the create path.
     */
    public void showThemes() {
        if (isChooseTheme) {
            if (!(this.getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof ThemeCategoriesFragment)) {
                setNewPage(new ThemeCategoriesFragment());
            }
        } else {
            Fragment curPage = this.getSupportFragmentManager().findFragmentById(
                    R.id.frame_main);
            if (curPage instanceof ThemesFragment) {
                ThemesFragment f = (ThemesFragment) curPage;
                f.setMode(0);
                f.reload();
            } else {
                ThemesFragment f = new ThemesFragment();
                f.setMode(0);
                setNewPage(f);
            }
        }
    }

    public void showCarts() {
        // A menu_cart config overrides the title; the translation is used only as the default
        // value.
        setNavTitle(mTAConfigs.getConfig("menu_cart", mTATranslations.getTranslation("menu_cart", "menu_cart").getValue()));
        Fragment curPage = this.getSupportFragmentManager().findFragmentById(
                R.id.frame_main);
        if (curPage instanceof CartsFragment) {
            CartsFragment frm = (CartsFragment) curPage;
            frm.loadData();
        } else {
            CartsFragment frm = new CartsFragment();
            setNewPage(frm);
        }

    }

    /**
     * mCurrentStoreLevel selects the page: 2 shows categories, or goes straight to the
     * sub-category page in mode 1 when there is exactly one category; 1 shows sub-categories and 0
     * shows items. Any other level shows nothing. arr must not be null at level 2.
     */
    public void showStore(ArrayList<StoreCategory> arr) {
        if (mCurrentStoreLevel == 2) {
            if (arr.size() == 1) {
                StoreSubCategoryFragment frm = new StoreSubCategoryFragment();
                frm.setCurrentStoreCategory(arr.get(0));
                frm.setMode(1);
                setNewPage(frm);
            } else {
                showStoreCategory(arr);
            }

        } else if (mCurrentStoreLevel == 1) {
            showStoreSubCategory(arr);
        } else if (mCurrentStoreLevel == 0) {
            showStoreItem(arr);
        }
    }

    public void showStoreCategory(ArrayList<StoreCategory> arr) {
        Fragment curPage = this.getSupportFragmentManager().findFragmentById(R.id.frame_main);
        if (curPage instanceof StoreCategoryFragment) {
            StoreCategoryFragment frm = (StoreCategoryFragment) curPage;
            frm.setLstItem(arr);
            frm.reload();

        } else {
            StoreCategoryFragment frm = new StoreCategoryFragment();
            frm.setLstItem(arr);
            setNewPage(frm);
        }
    }

    /**
     * As with the other store pages, an existing fragment of the same type is refilled and
     * reloaded rather than replaced, which keeps the back stack from growing.
     */
    public void showStoreSubCategory(ArrayList<StoreCategory> arr) {
        Fragment curPage = this.getSupportFragmentManager().findFragmentById(R.id.frame_main);
        if (curPage instanceof StoreSubCategoryFragment) {
            StoreSubCategoryFragment frm = (StoreSubCategoryFragment) curPage;
            frm.setLstStoreCategory(arr);
            frm.setMode(0);
            frm.reload();
        } else {
            StoreSubCategoryFragment frm = new StoreSubCategoryFragment();
            frm.setMode(0);
            frm.setLstStoreCategory(arr);
            setNewPage(frm);
        }
    }

    public void showStoreItem(ArrayList<StoreCategory> arr) {
        Fragment curPage = this.getSupportFragmentManager().findFragmentById(R.id.frame_main);
        if (curPage instanceof StoreItemFragment) {
            StoreItemFragment frm = (StoreItemFragment) curPage;
            frm.setLstCategory(arr);
            frm.setMode(0);
            frm.reload();
        } else {
            StoreItemFragment frm = new StoreItemFragment();
            frm.setMode(0);
            frm.setLstCategory(arr);
            setNewPage(frm);
        }
    }

}
