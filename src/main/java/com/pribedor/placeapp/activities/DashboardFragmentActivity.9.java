package com.pribedor.placeapp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.dialogs.MenuDialog;
import com.pribedor.placeapp.fragments.SearchFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.MenuItem;
import com.pribedor.placeapp.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

@SuppressWarnings({"deprecation", "ConstantConditions"})
public class DashboardFragmentActivity extends BaseFragmentActivity
        implements AdapterView.OnItemClickListener, WebServiceCommunicatorListener, DrawerLayout.DrawerListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, View.OnClickListener, DialogInterface.OnClickListener, MenuDialog.Delegate {
    // These static fields hold the current store selection for the whole process; every activity
    // instance and any screen that reads them shares the same values.
    public static boolean isHome = false;
    public static int CURRENT_STORE_ID = 0;
    public static String CURRENT_STORE_VIEW_TYPE = "LI";
    public static String CURRENT_STORE_DISPLAY = "LI";
    public static int CURRENT_MAGASIN_TYPE_ID = 0;
    public static boolean IS_SHOW_GALLERY = false;

    public static boolean isCard = false;
    public static boolean isFav = false;

    protected DrawerLayout mDrawerLayout;
    private View mLayoutSlideMenu;

    private View mLayoutSocial;
    private View mLayoutContent;

    private EditText mEdtSearch;
    private ImageView mImageBackground;

    // Set from the StoreLevel config key of the slot chosen last; it keeps that value until
    // another store slot is chosen.
    public int mCurrentStoreLevel = 0;

    private AlertDialog mShowingDialog;
    // A FIFO queue of messages, each paired with the listener to run when it is handled; onClick
    // consumes it from the head.
    private ArrayList<Pair<String, DialogInterface.OnClickListener>> nextMessages;

    @Override
    protected int initLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void addListener() {

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Opening the drawer dismisses any keyboard, so it cannot cover the menu.
        hideKeyBoard();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        hideKeyBoard(mEdtSearch);
        // setChildMove has an empty body in this class, so this call has no effect here.
        setChildMove(true);

        // Navigation only runs when a menu item or search set isMenuSelected; a plain drawer close
        // only hides the keyboard.
        if (isMenuSelected) {
            IS_SHOW_GALLERY = false;
            isHome = false;
            // Every menu screen starts from the same base state: nav bar shown, social layout and
            // background image hidden, and the content frame painted with the configured
            // background color.
            setNavBackgroundColor(getColorNav());
            navBar.setVisibility(View.VISIBLE);
            mLayoutSocial.setVisibility(View.GONE);
            mLayoutContent.setVisibility(View.VISIBLE);
            mImageBackground.setVisibility(View.GONE);
            // color_bg is stored without the leading '#'; a missing or malformed value makes
            // parseColor throw, which is caught so the frame keeps its previous color.
            String hexColor = mTAConfigs.getConfig("color_bg");
            try {
                findViewById(R.id.frame_main).setBackgroundColor(Color.parseColor("#" + hexColor));
            } catch (Exception e) {
                e.printStackTrace();
            }

            isCard = false;
            isFav = false;
            // The flag is cleared before routing so that a later drawer close without a new
            // selection does not open the same screen again.
            isMenuSelected = false;
            hideNavBtnRight();
            Log.d("MENU", String.valueOf(currentMenuID));
            // Open the screen that belongs to the selected menu item ID
            switch (currentMenuID) {
                case 0:
                    onHome();
                    break;
                // Menu IDs 1-3 and 48-54 open store slots 1-10 (48 is slot 4, 54 is slot 10); each
                // slot reads its own suffixed config keys. Slot 1 reads StoreLevel with no suffix,
                // while the other slots use StoreLevelN.
                case 1:
                    // The gallery flag is matched case-sensitively against "true", unlike the lock
                    // flag, which ignores case.
                    IS_SHOW_GALLERY = "true".equals(mTAConfigs.getConfig("PlaceStoreIsGalery1", "false"));
                    // Integer.parseInt throws NumberFormatException on a non-numeric StoreId,
                    // MagasinTypeId or StoreLevel value, and nothing here catches it; the "0"
                    // default covers only a missing key.
                    CURRENT_STORE_ID = Integer.parseInt(mTAConfigs.getConfig("StoreId1", "0"));
                    CURRENT_STORE_VIEW_TYPE = mTAConfigs.getConfig("PlaceStoreDisplay1", "LI");
                    CURRENT_STORE_DISPLAY = mTAConfigs.getConfig("MagasinDisplay1", "LI");
                    CURRENT_MAGASIN_TYPE_ID = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId1", "0"));
                    mCurrentStoreLevel = Integer.parseInt(mTAConfigs.getConfig("StoreLevel", "0"));
                    // isCard depends on a store ID read by Utils for this slot number, which is
                    // separate from CURRENT_STORE_ID read from the config just above.
                    isCard = (Utils.getStoreId(this, 1) != 0);
                    // A store whose lock flag is "true" (any case) opens the unlock prompt until
                    // the session marks that slot unlocked; otherwise the store opens directly.
                    if ("true".equalsIgnoreCase(mTAConfigs.getConfig("PlaceIsLockMag1")) && !mSessionManager.isUnlockedStore(1)) {
                        showUnlockStore(CURRENT_STORE_ID, 1);
                    } else
                        onStore();
                    break;
                case 2:
                    IS_SHOW_GALLERY = "true".equals(mTAConfigs.getConfig("PlaceStoreIsGalery2", "false"));
                    CURRENT_STORE_ID = Integer.parseInt(mTAConfigs.getConfig("StoreId2", "0"));
                    CURRENT_STORE_VIEW_TYPE = mTAConfigs.getConfig("PlaceStoreDisplay2", "LI");
                    CURRENT_STORE_DISPLAY = mTAConfigs.getConfig("MagasinDisplay2", "LI");
                    CURRENT_MAGASIN_TYPE_ID = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId2", "0"));
                    mCurrentStoreLevel = Integer.parseInt(mTAConfigs.getConfig("StoreLevel2", "0"));
                    isCard = (Utils.getStoreId(this, 2) != 0);
                    if ("true".equalsIgnoreCase(mTAConfigs.getConfig("PlaceIsLockMag2")) && !mSessionManager.isUnlockedStore(2)) {
                        showUnlockStore(CURRENT_STORE_ID, 2);
                    } else
                        onStore();
                    break;
                case 3:
                    IS_SHOW_GALLERY = "true".equals(mTAConfigs.getConfig("PlaceStoreIsGalery3", "false"));
                    CURRENT_STORE_ID = Integer.parseInt(mTAConfigs.getConfig("StoreId3", "0"));
                    CURRENT_STORE_VIEW_TYPE = mTAConfigs.getConfig("PlaceStoreDisplay3", "LI");
                    CURRENT_STORE_DISPLAY = mTAConfigs.getConfig("MagasinDisplay3", "LI");
                    CURRENT_MAGASIN_TYPE_ID = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId3", "0"));
                    mCurrentStoreLevel = Integer.parseInt(mTAConfigs.getConfig("StoreLevel3", "0"));
                    isCard = (Utils.getStoreId(this, 3) != 0);
                    if ("true".equalsIgnoreCase(mTAConfigs.getConfig("PlaceIsLockMag3")) && !mSessionManager.isUnlockedStore(3)) {
                        showUnlockStore(CURRENT_STORE_ID, 3);
                    } else
                        onStore();
                    break;
                case 4:
                    showMap();
                    break;
                case 5:
                    onGallery();
                    break;
                case 6:
                    showEventCategory();
                    break;
                case 7:
                    showNews(false);
                    break;
                case 8:
                    showContact();
                    break;
                case 9:
                    showCoupons();
                    break;
                case 10:
                    showPlaceGroups();
                    break;
                case 11:
                    showVideo();
                    break;
                case 12:
                    // The site URL defaults to null when its key is missing, and onSite receives
                    // that null. Menu IDs 12-14 map to sites 1-3, and IDs 55-71 to sites 4-20, so
                    // site N = ID - 51.
                    String siteURL = mTAConfigs.getConfig("PlaceAppSite", null);
                    onSite(siteURL, 1);
                    break;
                case 13:
                    siteURL = mTAConfigs.getConfig("PlaceAppSite2", null);
                    onSite(siteURL, 2);
                    break;
                case 14:
                    siteURL = mTAConfigs.getConfig("PlaceAppSite3", null);
                    onSite(siteURL, 3);
                    break;
                case 15:
                    showThemes();
                    break;
                case 16:
                    showCarts();
                    break;
                case 17:
                    showProfile();
                    break;
                case 18:
                    showSettings();
                    break;
                case 19:
                    // The RSS type and feed are read without a default, so a missing key passes
                    // whatever getConfig returns for an absent key.
                    String type = mTAConfigs.getConfig("PlaceRss1Type");
                    String feedRSS = mTAConfigs.getConfig("PlaceRssFeed1");
                    DashboardFragmentActivity.this.showRSS(type, feedRSS);
                    break;

                case 20:
                    type = mTAConfigs.getConfig("PlaceRss2Type");
                    feedRSS = mTAConfigs.getConfig("PlaceRssFeed2");
                    DashboardFragmentActivity.this.showRSS(type, feedRSS);
                    break;

                case 21:
                    type = mTAConfigs.getConfig("PlaceRss3Type");
                    feedRSS = mTAConfigs.getConfig("PlaceRssFeed3");
                    DashboardFragmentActivity.this.showRSS(type, feedRSS);
                    break;
                case 22:
                    DashboardFragmentActivity.this.showAnnonceo();
                    break;
                case 23:
                    DashboardFragmentActivity.this.showSurvey();
                    break;
                case 24:
                    DashboardFragmentActivity.this.showFidelity();
                    break;
                case 25:
                    DashboardFragmentActivity.this.showMembership();
                    break;
                case 26:
                    DashboardFragmentActivity.this.showScanQRCode();
                    break;
                case 27:
                    // isFav is reset to false above on every navigation, so only the favourites
                    // screen runs with it set.
                    isFav = true;
                    DashboardFragmentActivity.this.showFavourite();
                    break;
                case 28:
                    showMyContact();
                    break;
                case 29:
                    DashboardFragmentActivity.this.showNotify(1);
                    break;
                case 31:
                    DashboardFragmentActivity.this.showPostcard();
                    break;
                case 32:
                    showValeo();
                    break;
                case 33:
                    DashboardFragmentActivity.this.showNotify(2);
                    break;
                case 34:
                    DashboardFragmentActivity.this.showScanBarCode();
                    break;
                case 36:
                    showIBeacon();
                    break;
                case 37:
                    showForm();
                    break;
                case 38:
                    showDemo();
                    break;
                case 39:
                    showIntranet();
                    break;
                case 40:
                    showMaintenace();
                    break;
                case 41:
                    showScanContact();
                    break;
                case 42:
                    showMyContact2();
                    break;
                case 43:
                    showMyContact3();
                    break;
                case 44:
                    showFacebookPage();
                    break;
                case 45:
                    showTwitterPage();
                    break;
                case 46:
                    showYouTubePage();
                    break;
                case 47:
                    showItinary();
                    break;
                case 48:
                    IS_SHOW_GALLERY = "true".equals(mTAConfigs.getConfig("PlaceStoreIsGalery4", "false"));
                    CURRENT_STORE_ID = Integer.parseInt(mTAConfigs.getConfig("StoreId4", "0"));
                    CURRENT_STORE_VIEW_TYPE = mTAConfigs.getConfig("PlaceStoreDisplay4", "LI");
                    CURRENT_STORE_DISPLAY = mTAConfigs.getConfig("MagasinDisplay4", "LI");
                    CURRENT_MAGASIN_TYPE_ID = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId4", "0"));
                    mCurrentStoreLevel = Integer.parseInt(mTAConfigs.getConfig("StoreLevel4", "0"));
                    isCard = (Utils.getStoreId(this, 4) != 0);
                    if ("true".equalsIgnoreCase(mTAConfigs.getConfig("PlaceIsLockMag4")) && !mSessionManager.isUnlockedStore(4)) {
                        showUnlockStore(CURRENT_STORE_ID, 4);
                    } else
                        onStore();
                    break;
                case 49:
                    IS_SHOW_GALLERY = "true".equals(mTAConfigs.getConfig("PlaceStoreIsGalery5", "false"));
                    CURRENT_STORE_ID = Integer.parseInt(mTAConfigs.getConfig("StoreId5", "0"));
                    CURRENT_STORE_VIEW_TYPE = mTAConfigs.getConfig("PlaceStoreDisplay5", "LI");
                    CURRENT_STORE_DISPLAY = mTAConfigs.getConfig("MagasinDisplay5", "LI");
                    CURRENT_MAGASIN_TYPE_ID = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId5", "0"));
                    mCurrentStoreLevel = Integer.parseInt(mTAConfigs.getConfig("StoreLevel5", "0"));
                    isCard = (Utils.getStoreId(this, 5) != 0);
                    if ("true".equalsIgnoreCase(mTAConfigs.getConfig("PlaceIsLockMag5")) && !mSessionManager.isUnlockedStore(5)) {
                        showUnlockStore(CURRENT_STORE_ID, 5);
                    } else
                        onStore();
                    break;
                case 50:
                    IS_SHOW_GALLERY = "true".equals(mTAConfigs.getConfig("PlaceStoreIsGalery6", "false"));
                    CURRENT_STORE_ID = Integer.parseInt(mTAConfigs.getConfig("StoreId6", "0"));
                    CURRENT_STORE_VIEW_TYPE = mTAConfigs.getConfig("PlaceStoreDisplay6", "LI");
                    CURRENT_STORE_DISPLAY = mTAConfigs.getConfig("MagasinDisplay6", "LI");
                    CURRENT_MAGASIN_TYPE_ID = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId6", "0"));
                    mCurrentStoreLevel = Integer.parseInt(mTAConfigs.getConfig("StoreLevel6", "0"));
                    isCard = (Utils.getStoreId(this, 6) != 0);
                    if ("true".equalsIgnoreCase(mTAConfigs.getConfig("PlaceIsLockMag6")) && !mSessionManager.isUnlockedStore(6)) {
                        showUnlockStore(CURRENT_STORE_ID, 6);
                    } else
                        onStore();
                    break;
                case 51:
                    IS_SHOW_GALLERY = "true".equals(mTAConfigs.getConfig("PlaceStoreIsGalery7", "false"));
                    CURRENT_STORE_ID = Integer.parseInt(mTAConfigs.getConfig("StoreId7", "0"));
                    CURRENT_STORE_VIEW_TYPE = mTAConfigs.getConfig("PlaceStoreDisplay7", "LI");
                    CURRENT_STORE_DISPLAY = mTAConfigs.getConfig("MagasinDisplay7", "LI");
                    CURRENT_MAGASIN_TYPE_ID = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId7", "0"));
                    mCurrentStoreLevel = Integer.parseInt(mTAConfigs.getConfig("StoreLevel7", "0"));
                    isCard = (Utils.getStoreId(this, 7) != 0);
                    if ("true".equalsIgnoreCase(mTAConfigs.getConfig("PlaceIsLockMag7")) && !mSessionManager.isUnlockedStore(7)) {
                        showUnlockStore(CURRENT_STORE_ID, 7);
                    } else
                        onStore();
                    break;
                case 52:
                    IS_SHOW_GALLERY = "true".equals(mTAConfigs.getConfig("PlaceStoreIsGalery8", "false"));
                    CURRENT_STORE_ID = Integer.parseInt(mTAConfigs.getConfig("StoreId8", "0"));
                    CURRENT_STORE_VIEW_TYPE = mTAConfigs.getConfig("PlaceStoreDisplay8", "LI");
                    CURRENT_STORE_DISPLAY = mTAConfigs.getConfig("MagasinDisplay8", "LI");
                    CURRENT_MAGASIN_TYPE_ID = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId8", "0"));
                    mCurrentStoreLevel = Integer.parseInt(mTAConfigs.getConfig("StoreLevel8", "0"));
                    isCard = (Utils.getStoreId(this, 8) != 0);
                    if ("true".equalsIgnoreCase(mTAConfigs.getConfig("PlaceIsLockMag8")) && !mSessionManager.isUnlockedStore(8)) {
                        showUnlockStore(CURRENT_STORE_ID, 8);
                    } else
                        onStore();
                    break;
                case 53:
                    IS_SHOW_GALLERY = "true".equals(mTAConfigs.getConfig("PlaceStoreIsGalery9", "false"));
                    CURRENT_STORE_ID = Integer.parseInt(mTAConfigs.getConfig("StoreId9", "0"));
                    CURRENT_STORE_VIEW_TYPE = mTAConfigs.getConfig("PlaceStoreDisplay9", "LI");
                    CURRENT_STORE_DISPLAY = mTAConfigs.getConfig("MagasinDisplay9", "LI");
                    CURRENT_MAGASIN_TYPE_ID = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId9", "0"));
                    mCurrentStoreLevel = Integer.parseInt(mTAConfigs.getConfig("StoreLevel9", "0"));
                    isCard = (Utils.getStoreId(this, 9) != 0);
                    if ("true".equalsIgnoreCase(mTAConfigs.getConfig("PlaceIsLockMag9")) && !mSessionManager.isUnlockedStore(9)) {
                        showUnlockStore(CURRENT_STORE_ID, 9);
                    } else
                        onStore();
                    break;
                case 54:
                    IS_SHOW_GALLERY = "true".equals(mTAConfigs.getConfig("PlaceStoreIsGalery10", "false"));
                    CURRENT_STORE_ID = Integer.parseInt(mTAConfigs.getConfig("StoreId10", "0"));
                    CURRENT_STORE_VIEW_TYPE = mTAConfigs.getConfig("PlaceStoreDisplay10", "LI");
                    CURRENT_STORE_DISPLAY = mTAConfigs.getConfig("MagasinDisplay10", "LI");
                    CURRENT_MAGASIN_TYPE_ID = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId10", "0"));
                    mCurrentStoreLevel = Integer.parseInt(mTAConfigs.getConfig("StoreLevel10", "0"));
                    isCard = (Utils.getStoreId(this, 10) != 0);
                    if ("true".equalsIgnoreCase(mTAConfigs.getConfig("PlaceIsLockMag10")) && !mSessionManager.isUnlockedStore(10)) {
                        showUnlockStore(CURRENT_STORE_ID, 10);
                    } else
                        onStore();
                    break;
                case 55:
                    siteURL = mTAConfigs.getConfig("PlaceAppSite4", null);
                    onSite(siteURL, 4);
                    break;
                case 56:
                    siteURL = mTAConfigs.getConfig("PlaceAppSite5", null);
                    onSite(siteURL, 5);
                    break;
                case 57:
                    siteURL = mTAConfigs.getConfig("PlaceAppSite6", null);
                    onSite(siteURL, 6);
                    break;
                case 58:
                    siteURL = mTAConfigs.getConfig("PlaceAppSite7", null);
                    onSite(siteURL, 7);
                    break;
                case 59:
                    siteURL = mTAConfigs.getConfig("PlaceAppSite8", null);
                    onSite(siteURL, 8);
                    break;
                case 60:
                    siteURL = mTAConfigs.getConfig("PlaceAppSite9", null);
                    onSite(siteURL, 9);
                    break;
                case 61:
                    siteURL = mTAConfigs.getConfig("PlaceAppSite10", null);
                    onSite(siteURL, 10);
                    break;
                case 62:
                    siteURL = mTAConfigs.getConfig("PlaceAppSite11", null);
                    onSite(siteURL, 11);
                    break;
                case 63:
                    siteURL = mTAConfigs.getConfig("PlaceAppSite12", null);
                    onSite(siteURL, 12);
                    break;
                case 64:
                    siteURL = mTAConfigs.getConfig("PlaceAppSite13", null);
                    onSite(siteURL, 13);
                    break;
                case 65:
                    siteURL = mTAConfigs.getConfig("PlaceAppSite14", null);
                    onSite(siteURL, 14);
                    break;
                case 66:
                    siteURL = mTAConfigs.getConfig("PlaceAppSite15", null);
                    onSite(siteURL, 15);
                    break;
                case 67:
                    siteURL = mTAConfigs.getConfig("PlaceAppSite16", null);
                    onSite(siteURL, 16);
                    break;
                case 68:
                    siteURL = mTAConfigs.getConfig("PlaceAppSite17", null);
                    onSite(siteURL, 17);
                    break;
                case 69:
                    siteURL = mTAConfigs.getConfig("PlaceAppSite18", null);
                    onSite(siteURL, 18);
                    break;
                case 70:
                    siteURL = mTAConfigs.getConfig("PlaceAppSite19", null);
                    onSite(siteURL, 19);
                    break;
                case 71:
                    siteURL = mTAConfigs.getConfig("PlaceAppSite20", null);
                    onSite(siteURL, 20);
                    break;
                // IDs 72-76 open home tabs 1-5, so the tab number is ID - 71.
                case 72:
                    DashboardFragmentActivity.this.showHomeTab(1);
                    break;
                case 73:
                    DashboardFragmentActivity.this.showHomeTab(2);
                    break;
                case 74:
                    DashboardFragmentActivity.this.showHomeTab(3);
                    break;
                case 75:
                    DashboardFragmentActivity.this.showHomeTab(4);
                    break;
                case 76:
                    DashboardFragmentActivity.this.showHomeTab(5);
                    break;
                case 77:
                    DashboardFragmentActivity.this.showMyContact4();
                    break;
                case 78:
                    DashboardFragmentActivity.this.showMyContact5();
                    break;
                case 79:
                    DashboardFragmentActivity.this.showPlanning();
                    break;
                case 80:
                    showNearMe(mTAConfigs.getConfig("PlaceNearMeId1"));
                    break;
                case 81:
                    showNearMe(mTAConfigs.getConfig("PlaceNearMeId2"));
                    break;
                case 82:
                    showNearMe(mTAConfigs.getConfig("PlaceNearMeId3"));
                    break;
                case 83:
                    DashboardFragmentActivity.this.showIncident();
                    break;
                case 84:
                    DashboardFragmentActivity.this.showNotify(3);
                    break;
                case 85:
                    DashboardFragmentActivity.this.showCRM();
                    break;
                case 86:
                    DashboardFragmentActivity.this.showInventory();
                    break;
                case 87:
                    DashboardFragmentActivity.this.showTournees();
                    break;
                case 88:
                    DashboardFragmentActivity.this.showCRMClient();
                    break;
                case 89:
                    DashboardFragmentActivity.this.showOnCall();
                    break;
                case 90:
                    DashboardFragmentActivity.this.showCRMFournisseur();
                    break;
                // IDs 91-95 open XML sources 1-5, so the source number is ID - 90.
                case 91:
                    DashboardFragmentActivity.this.showXML(1);
                    break;
                case 92:
                    DashboardFragmentActivity.this.showXML(2);
                    break;
                case 93:
                    DashboardFragmentActivity.this.showXML(3);
                    break;
                case 94:
                    DashboardFragmentActivity.this.showXML(4);
                    break;
                case 95:
                    DashboardFragmentActivity.this.showXML(5);
                    break;
                case 96:
                    showHorusSend();
                    break;
                case 97:
                    showHorusInfo();
                    break;
                case 98:
                    showHorusContract();
                    break;
                case 99:
                    showCRMIntel();
                    break;
            }
        }
    }

    public void setChildMove(boolean move) {

    }

    @Override
    public void onMenuSelected(MenuItem item) {
        // The ID and the flag are set before onDrawerClosed is called so that its isMenuSelected
        // branch runs and routes by this ID.
        currentMenuID = item.getID();
        isMenuSelected = true;
        mNMAdapter.setCurrentItem(item);
        // Calls the drawer callback directly instead of waiting for the drawer to close, so
        // navigation happens even if the drawer was never open.
        onDrawerClosed(mLayoutSlideMenu);
    }

    @Override
    public void onSettingsSelected() {
        onSettings(null);
    }

    @Override
    public void onSearch(String keyword) {
        isFav = false;
        isCard = false;
        // Closing the drawer here can trigger onDrawerClosed, which sees isMenuSelected only after
        // the line below sets it. The search page itself is installed directly by this method.
        mDrawerLayout.closeDrawer(mLayoutSlideMenu);
        isMenuSelected = true;
        currentMenuID = -1;
        Bundle bundle = new Bundle();
        bundle.putString("key", keyword);
        SearchFragment searchFragment = new SearchFragment();
        searchFragment.setArguments(bundle);
        setNavTitle(mTATranslations.getTranslation("search", "Search").getValue());
        setNewPage(searchFragment);
        // Position -1 leaves no drawer entry highlighted while the search page is showing.
        mNMAdapter.setCurrentPos(-1);
    }


    private int currentMenuID = 0;
    private boolean isMenuSelected = false;

    private void showHorusInfo() {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    protected void onAnimationOutDone() {
        if(currentMenuID == 0){
            super.onAnimationOutDone();
        } else {
            clearNavAnimation();
            onHome();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An empty queue ends the chain, so the last OK press does nothing further.
        if(nextMessages.size() != 0) {
            // A queued entry with a foreign listener is run at once with a null dialog and button
            // 0; only entries whose listener is this activity are shown as dialogs.
            if(nextMessages.get(0).second != this){
                nextMessages.get(0).second.onClick(null ,0);
            } else {
                // Show the queued message in a non-cancelable dialog whose OK button is this same
                // listener, so pressing OK calls onClick again and shows the next queued entry;
                // the queue drains one dialog per press.
                mShowingDialog = new AlertDialog.Builder(this)
                        .setMessage(nextMessages.get(0).first)
                        .setPositiveButton(mTATranslations.getTranslation("ok", "OK").getValue(), nextMessages.get(0).second)
                        .setCancelable(false)
                        .create();
                mShowingDialog.show();
                // The head is removed only after its dialog is shown; an entry whose listener is
                // not this activity is never removed here, so the next onClick runs that same
                // entry's listener again.
                nextMessages.remove(0);
            }
        }
    }
}
