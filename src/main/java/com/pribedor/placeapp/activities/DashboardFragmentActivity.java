/*
 * Runs the app's main screen. It shows a side drawer or a floating menu button that lists the
 * entries configuration enables, swaps a fragment into the main frame for each entry, and handles
 * web service replies, location, push registration and broadcasts. Start-up goes through
 * initComponents, which calls initAction to create adapters and compute the home flags, then
 * initMenu to build the list and show the first page. Every way of picking an entry (list click,
 * MenuDialog, openSection, settings or search) stores currentMenuID and isMenuSelected and then
 * goes through onDrawerClosed, whose switch maps the ID to a show method. Version replies in
 * onConnectionDone compare server numbers with the session and then broadcast update requests or
 * clear caches, and static fields carry the chosen store's settings to other screens.
 */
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
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.utils.Commons;
import java.util.Calendar;
import java.util.Locale;
import android.nfc.NfcAdapter;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import com.pribedor.placeapp.adapters.NavigationMenuAdapter;
import com.pribedor.placeapp.objects.MenuItem;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import com.pribedor.placeapp.controls.db.ContentProviderDB;
import com.pribedor.placeapp.controls.ws.DownloadDataTask;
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
import com.pribedor.placeapp.objects.Picture;
import com.pribedor.placeapp.objects.StoreCategory;
import com.pribedor.placeapp.utils.CRMFournisseurSharedPrefs;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import android.widget.Toast;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.EventCategoryTableAdapter;
import com.pribedor.placeapp.controls.db.EventsTableAdapter;
import com.pribedor.placeapp.controls.db.HomeItemTableAdapter;
import com.pribedor.placeapp.controls.db.NewsTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.xml.GetDataTask;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import java.util.HashMap;
import java.util.Map;
import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import com.pribedor.placeapp.fragments.AddNotifyFragment;
import com.pribedor.placeapp.fragments.AdsThemesFragment;
import com.pribedor.placeapp.fragments.BeaconScanFragment;
import com.pribedor.placeapp.fragments.FavoriteFragment2;
import com.pribedor.placeapp.fragments.FormFragment;
import com.pribedor.placeapp.fragments.HorusContractFragment;
import com.pribedor.placeapp.fragments.HorusSendFragment;
import com.pribedor.placeapp.fragments.MyContacts2Fragment;
import com.pribedor.placeapp.fragments.MyContacts3Fragment;
import com.pribedor.placeapp.fragments.MyContacts4Fragment;
import com.pribedor.placeapp.fragments.MyContacts5Fragment;
import com.pribedor.placeapp.fragments.MyContactsFragment;
import com.pribedor.placeapp.fragments.NearMeFragment;
import com.pribedor.placeapp.fragments.OnCallFragment;
import com.pribedor.placeapp.fragments.PostCardFragment;
import com.pribedor.placeapp.fragments.QRCodeFragment;
import com.pribedor.placeapp.fragments.RSS1Fragment;
import com.pribedor.placeapp.fragments.RSS1VerticalFragment;
import com.pribedor.placeapp.fragments.RSS2Fragment;
import com.pribedor.placeapp.fragments.RSS2VerticalFragment;
import com.pribedor.placeapp.fragments.RSS3Fragment;
import com.pribedor.placeapp.fragments.RSS3VerticalFragment;
import com.pribedor.placeapp.fragments.RSS4Fragment;
import com.pribedor.placeapp.fragments.RSS4VerticalFragment;
import com.pribedor.placeapp.fragments.RSS5Fragment;
import com.pribedor.placeapp.fragments.RSS6Fragment;
import com.pribedor.placeapp.fragments.RSS7Fragment;
import com.pribedor.placeapp.fragments.RSS8Fragment;
import com.pribedor.placeapp.fragments.RSS9Fragment;
import com.pribedor.placeapp.fragments.SurveyFragment;
import com.pribedor.placeapp.fragments.XMLFragment;
import com.pribedor.placeapp.fragments.carts.PaymentFragment;
import com.pribedor.placeapp.fragments.profiles.ProfileLoyaltyFragment;
import com.pribedor.placeapp.fragments.profiles.ProfileMembershipFragment;
import com.pribedor.placeapp.fragments.valeo.ValeoFragment;
import com.pribedor.placeapp.fragments.valeo.ValeoLoginFragment;
import com.google.android.gms.maps.model.LatLng;
import android.content.res.Configuration;
import com.pribedor.placeapp.fragments.DemoFragment;
import com.pribedor.placeapp.fragments.FacebookFragment;
import com.pribedor.placeapp.fragments.HomeTabFragment;
import com.pribedor.placeapp.fragments.ItinaryFragment;
import com.pribedor.placeapp.fragments.PlanningFragment;
import com.pribedor.placeapp.fragments.ScanContactFragment;
import com.pribedor.placeapp.fragments.TwitterFragment;
import com.pribedor.placeapp.fragments.YouTubeFragment;
import com.pribedor.placeapp.fragments.crmintel.AccessFragment;
import com.pribedor.placeapp.fragments.intranet.LoginFragment;
import com.pribedor.placeapp.fragments.inventory.MainFragment;
import com.pribedor.placeapp.fragments.stores.StoreUnlockFragment;
import com.pribedor.placeapp.utils.CRMClientConfigsHelper;
import com.pribedor.placeapp.objects.HomeTabItem;
import android.util.Log;
import com.pribedor.placeapp.fragments.SearchFragment;
import com.google.android.gms.common.ConnectionResult;

/**
 * Dashboard screen hosting the navigation drawer. It is the listener for drawer item clicks, web
 * service replies, drawer open/close events, location client callbacks, view and dialog clicks,
 * and the menu dialog delegate, so each of those callbacks runs on this activity.
 */
@SuppressWarnings({"deprecation", "ConstantConditions"})
public class DashboardFragmentActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, WebServiceCommunicatorListener, DrawerLayout.DrawerListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, View.OnClickListener, DialogInterface.OnClickListener, MenuDialog.Delegate {
    // Set from MagasinTypeIdN when a store slot is opened. The "0" default applies only when the
    // key is missing. The value stays after leaving the store and changes only when another store
    // slot is chosen in onDrawerClosed.
    public static int CURRENT_MAGASIN_TYPE_ID = 0;
    // Taken from MagasinDisplayN each time a store slot is opened, with "LI" when the key is
    // absent. It is written here and not read back anywhere in this class.
    public static String CURRENT_STORE_DISPLAY = "LI";
    // Store id for the slot opened last, parsed from StoreIdN. onStore queries the local category
    // table with it. The GET_STORE_CATEGORY reply clears and refills the category, sub-category
    // and item tables under whatever value this holds when that reply arrives.
    public static int CURRENT_STORE_ID = 0;
    // Copied from PlaceStoreDisplayN, default "LI", in the same store cases that fill
    // CURRENT_STORE_DISPLAY from MagasinDisplayN. These are two different keys, so the two fields
    // can differ for one slot.
    public static String CURRENT_STORE_VIEW_TYPE = "LI";
    // Cleared on every routed navigation in onDrawerClosed. Only the store cases set it again, and
    // only when PlaceStoreIsGaleryN is exactly "true". It is set before the lock check, so a
    // locked store that shows the unlock page still has it set.
    public static boolean IS_SHOW_GALLERY = false;
    // Cleared on every routed navigation and by onSearch. Only the store cases turn it on, when
    // Utils.getStoreId for that slot number returns something other than 0.
    public static boolean isCard = false;
    // True only while the favourites screen is opened from menu ID 27. Every other routed
    // navigation and every search resets it to false before anything else runs.
    public static boolean isFav = false;
    /**
     * These fields are static, so their values are shared across instances and outlive this
     * activity.
     */
    // These static fields hold the current store selection for the whole process; every activity
    // instance and any screen that reads them shares the same values.
    public static boolean isHome = false;
    // Created in onCreate. onActivityResult offers each result to it first and calls it without a
    // null check, so it must exist before any result can arrive.
    public CallbackManager callbackManager;
    /**
     * Set from the PlaceAppIsChooseTheme config in initMenu. It is true only when that value is
     * exactly "true".
     */
    private boolean isChooseTheme;
    // Floating menu button. It stays hidden in the "D" or empty position. In every other position
    // it is shown, placed on one edge and given a MenuDialog click handler. The PlaceTabLogo image
    // replaces its icon when that key is configured.
    ImageView mBtnMenu;
    /**
     * The timer is expected to reset the flag when it runs out, so a late second press starts the
     * cycle again.
     */
    private CountDownTimer mCDTDoubleBack;
    // Non-cancelable spinner for the settings popup's download-all action. It is built in onCreate
    // with the translated "waiting_during_download" text, and both DownloadDataTask callbacks
    // dismiss it.
    private ProgressDialog mDownloadDialog;
    // Protected, so subclasses work with the same drawer. Every toggle in this class passes
    // mLayoutSlideMenu as the drawer view, so that view must be the drawer child of this layout
    // for isDrawerOpen and closeDrawer to work.
    protected DrawerLayout mDrawerLayout;
    /**
     * Search box at the top of the drawer. It is bound in initMenu, so it stays null until that
     * method has run.
     */
    private EditText mEdtSearch;
    // Built in onCreate with only the location API. It is not connected there. startLocationUpdate
    // connects it on resume, onConnected then requests updates, and onDestroy disconnects it.
    private GoogleApiClient mGoogleApiClient;
    // Full-screen background image. The default, slider and "SP" home layouts and the CRM pages
    // make it visible behind a transparent frame, and every routed menu navigation hides it again.
    private ImageView mImageBackground;
    // Social Image view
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
    // The frame_main view. onDrawerClosed makes it visible before each routed screen. Other
    // methods reach the same view again through findViewById(R.id.frame_main).
    private View mLayoutContent;
    // The drawer child passed to every isDrawerOpen, openDrawer and closeDrawer call. The back
    // key, the hardware menu key, the drawer button and mImvMenu therefore all act on this one
    // panel.
    private View mLayoutSlideMenu;
    // Row of social icons. The default and "SP" home layouts show it. Every routed navigation
    // hides it, and so does showRSS when not on home. showHome also posts its delayed
    // settings-button setup on this view.
    private View mLayoutSocial;
    // Created once in initComponents. The same request object is reused for every
    // requestLocationUpdates call made from onConnected and from startLocationUpdate.
    private LocationRequest mLocationRequest;
    // Read once in initComponents and later by the mBtnMenu click handler. The configuration
    // reload receiver reruns initMenu but not initComponents, so a changed PlaceAppPositionTab
    // takes effect only after the activity is created again.
    String mMenuPosition;
    private String mSDailyMotionURL;
    /** Social */
    private String mSFacebookURL;
    private String mSGooglePlusURL;
    private String mSInstagramURL;
    private String mSLinkedURL;
    private String mSTwitterURL;
    private String mSVineURL;
    private String mSYoutubeURL;
    // The message dialog currently on screen, if any. While it is showing, showMessage queues new
    // messages. The dialog onClick replaces it with the next queued message when OK is pressed.
    private AlertDialog mShowingDialog;
    // The four store and picture table adapters here are created in initAction. Each later call to
    // initAction, such as from the configuration reload receiver, replaces them with new
    // instances.
    private PicturesTableAdapter mTAPictures;
    private StoreCategoriesTableAdapter mTAStoreCategories;
    private StoreItemsTableAdapter mTAStoreItems;
    private StoreSubCategoriesTableAdapter mTAStoreSubCategories;
    // Label at the bottom of the drawer. onSettings copies its text into the navigation title, so
    // the title shown for Settings is the translated "setting" value.
    private TextView mTvSettings;
    // Non-cancelable progress dialog built in initComponents. The update-completed receiver
    // dismisses it whenever it is showing, whatever the broadcast says.
    private ProgressDialog mUpdatingDialog;
    /**
     * Web service control used to request versions. initMenu calls it without a null check, so it
     * must be assigned before initMenu runs.
     */
    private GetVersionWSControl mWSGetVersions;
    // Used at the end of every showHome call. Its HOME_MESSAGE reply stores the server message,
    // may show it within its time window, and shows any pending push message.
    private GetHomeMessageWSControl mWSHomeMessage;
    // Used by onGallery only when the local picture table is empty or null. Its GET_PICTURE reply
    // replaces the whole table and then shows the gallery.
    private PicturesWSControl mWSPictures;
    /** Database web service adapter */
    private StoreWSControl mWSStores;
    // Set from the StoreLevel config key of the slot chosen last; it keeps that value until
    // another store slot is chosen.
    public int mCurrentStoreLevel = 0;
    // Home screen title, computed in initAction. showHome uses it when it has at least one
    // character and otherwise reads article_titre with a "Home" default.
    public String homeTitle;
    /**
     * ID of the menu entry to open. This is the MenuItem ID, not its position in the list. 0 is
     * the home entry's ID.
     */
    private int currentMenuID = 0;
    /**
     * Marks that currentMenuID holds a pending selection. initMenu sets it together with
     * currentMenuID before calling onDrawerClosed.
     */
    private boolean isMenuSelected = false;
    // Returns the ID routed last. It is 0 until a selection is made, the chosen entry's ID after a
    // pick, 18 after onSettings and -1 after a search.
    public int getCurrentMenuId() {
        return currentMenuID;
    }
    // A FIFO queue of messages, each paired with the listener to run when it is handled; onClick
    // consumes it from the head.
    private ArrayList<Pair<String, DialogInterface.OnClickListener>> nextMessages;
    // Receiver registered in onCreate for the payment action. Missing extras give an order id of 0
    // and a null order number and payment value. A missing "result" gives true, which openPayment
    // passes on as the fragment status.
    private BroadcastReceiver openPaymentBroastCast = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String orderNumber = intent.getStringExtra("order_number");
            long orderID = intent.getLongExtra("order_id", 0);
            String flash_id = intent.getStringExtra("payment");
            boolean result = intent.getBooleanExtra("result", true);

            DashboardFragmentActivity.this.openPayment(orderNumber, orderID, flash_id, result);
        }
    };
    // Opens the cart page for any broadcast on the viewCards action. The intent's extras are never
    // read.
    private BroadcastReceiver openCardBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            showCarts();
        }
    };
    // Double-back flag. exit() arms it on the first back press at home, and the timer created in
    // initAction clears it about one second later.
    private boolean ready = false;
    // True only when PlaceIsPub is "true" and the current time falls inside the configured date
    // window. In this class it is used only to block the article title fallback for homeTitle.
    private boolean isPub = false;
    // Home layout code from PlaceHomeTypeId. showHome picks the layout with it. The home screen
    // version check in onConnectionDone reloads the background image only when it is "IM".
    private String homeType = null;
    // Default shared preferences. The settings popup reads the PlaceIsUnlocked flag from them, and
    // Disconnect writes that flag back as false.
    SharedPreferences mPrefs;
    // Registers this activity for connection callbacks and connection failures and adds only the
    // location API. The client is built but not connected here. The first connect happens in
    // startLocationUpdate, and onConnected follows from that connect.
    protected synchronized void buildGoogleApiClient() {
        this.mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Right after this call the code below uses mImageBackground, mTAConfigs, mTATranslations
        // and mSessionManager. All of them must already be set when super.onCreate returns, or
        // these lines fail with a NullPointerException.
        super.onCreate(savedInstanceState);

        // Created here, before onActivityResult can run, because that method calls it without a
        // null check.
        callbackManager = CallbackManager.Factory.create();

        // Clears the notification badge count each time the dashboard is created.
        IntentReceiver.resetBadgeCount(this);


        // Built before onResume, which calls startLocationUpdate and reads mGoogleApiClient.
        buildGoogleApiClient();


        // The update service is started on every creation of this activity, including the restart
        // that follows a completed update.
        startService(new Intent(this, UpdateService.class));
        // Four receivers are registered here, and onDestroy unregisters all four. A receiver added
        // here needs a matching unregister there. Each action string must match exactly the action
        // its sender broadcasts.
        registerReceiver(this.openPaymentBroastCast, new IntentFilter("com.pribedor.placeapp.payment"));
        registerReceiver(this.openCardBroadcastReceiver, new IntentFilter("com.pribedor.placeapp.viewCards"));
        registerReceiver(this.updateCompleted, new IntentFilter("com.stopebolawhoofficial.sevices.UpdateService.UpdateAllCompleted"));
        registerReceiver(this.updateConfigsTranslationsCompleted, new IntentFilter("com.stopebolawhoofficial.sevices.UpdateConfigsTranslationComplete"));
        // showMessage appends to this queue, and the dialog onClick takes entries from its head.
        // Both run only after this line, since they are triggered by broadcasts or replies.
        this.nextMessages = new ArrayList();
        // Restores the title that onSaveInstanceState saved under "nav_title".
        if (savedInstanceState != null) {
            setNavTitle(savedInstanceState.getString("nav_title"));
        }
        // Created once per activity instance and reused by every download-all action in the
        // settings popup.
        this.mDownloadDialog = new ProgressDialog(this);
        this.mDownloadDialog.setCancelable(false);
        this.mDownloadDialog.setMessage(this.mTATranslations.getTranslation("waiting_during_download", "Downloading...").getValue());
        // Requests all seven permissions with request code 11 when any one of them is missing.
        // onRequestPermissionsResult acts only on code 101, so the answer to this request starts
        // nothing there. Location updates start in onResume instead, which runs again once the
        // permission dialog closes.
        if (!checkPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.NFC", "android.permission.RECEIVE_BOOT_COMPLETED", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE"}, 11);
        }
        // Background for the "IM" home type. A configured VerticalMainPhoto URL is loaded into
        // mImageBackground, and otherwise the splash drawable is set. Every other home type gets
        // the splash drawable.
        String bg = this.mTAConfigs.getConfig("VerticalMainPhoto");
        if ("IM".equals(this.mTAConfigs.getConfig("PlaceHomeTypeId"))) {
            if (TextUtils.isEmpty(bg)) {
                this.mImageBackground.setBackgroundResource(R.drawable.bg_splash);
            } else {
                // RGB_565 uses two bytes per pixel instead of four, and power-of-two downsampling
                // reduces the decoded size further for this large background. The splash drawable
                // covers loading, failure and an empty URI.
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.bg_splash).showImageOnFail(R.drawable.bg_splash).showImageForEmptyUri(R.drawable.bg_splash).displayer(new SimpleBitmapDisplayer()).build();
                ImageLoader.getInstance().displayImage(bg, this.mImageBackground, options);
            }
        } else {
            this.mImageBackground.setBackgroundResource(R.drawable.bg_splash);
        }
        // Device id fallback: an empty stored id is replaced by the push channel id. If push is
        // disabled or no channel exists yet, push is enabled and the id is read again. That second
        // read can still be null, and it is stored as it is.
        String dID = this.mSessionManager.getDeviceID();
        if (dID == null || dID.length() < 1) {
            dID = UAirship.shared().getPushManager().getChannelId();
            if (!UAirship.shared().getPushManager().isPushEnabled() || dID == null) {
                UAirship.shared().getPushManager().setPushEnabled(true);
                dID = UAirship.shared().getPushManager().getChannelId();
            }
            this.mSessionManager.setDeviceID(dID);
        }
        // Platform ANDROID_ID, sent with the push id in the registration request below.
        String android_ID = Settings.Secure.getString(getContentResolver(), "android_id");
        // Registration is skipped when there is no device id or no network. Nothing else in this
        // class registers, so the next attempt comes with the next creation of the activity.
        if (dID == null || dID.length() <= 0 || !Utils.isNetworkConnected(this)) {
            return;
        }
        // The reply comes back through onConnectionDone as REGISTER_DEVICE, which stores the
        // parsed result in the session. The session's device id is sent here, not the local dID,
        // so if the stored id was empty, the value just stored above is used.
        new RegisterDeviceWSControl(this, this).registerDevice(this.mSessionManager.getAppCode(), this.mSessionManager.getDeviceID(), "AD", "CH", android_ID);
    }
    // Shows, runs or queues a message, depending on whether a dialog is already up and on which
    // listener is given. Any exception, for example from a null listener, is swallowed, and the
    // message is then dropped without any sign.
    public void showMessage(String message, DialogInterface.OnClickListener liner) {
        try {
            if (this.mShowingDialog == null || !this.mShowingDialog.isShowing()) {
                // Only this activity as listener produces a visible dialog. Any other listener
                // runs at once with a null dialog and button 0, and the message text is never
                // displayed. For example, the update-completed listener restarts the dashboard
                // straight away when no dialog is showing.
                if (liner != this) {
                    liner.onClick(null, 0);
                } else {
                    // The OK button calls back into this activity's onClick, which shows the next
                    // queued message, if there is one.
                    this.mShowingDialog = new AlertDialog.Builder(this).setMessage(message).setPositiveButton(this.mTATranslations.getTranslation("ok", "OK").getValue(), liner).setCancelable(false).create();
                    this.mShowingDialog.show();
                }
            } else {
                // While a dialog is up, the message and its listener are appended to the tail and
                // wait for later OK presses.
                this.nextMessages.add(new Pair(message, liner));
            }
        } catch (Exception e) {
        }
    }
    // Rebuilds the screen after new configs and translations arrive. The config cache, adapters,
    // menu and first page are recreated, then colours and logos are applied again. initMenu ends
    // by showing home or the only other entry, so whatever page was showing is replaced.
    private BroadcastReceiver updateConfigsTranslationsCompleted = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            DashboardFragmentActivity.this.initConfigs();

            DashboardFragmentActivity.this.initAction();
            DashboardFragmentActivity.this.initMenu();

            // navBar is looked up again here from rl_title_bar before its colour is set.
            DashboardFragmentActivity.this.navBar = DashboardFragmentActivity.this.findViewById(R.id.rl_title_bar);
            // color_bg is stored without the '#'. A null value becomes "#null", which parseColor
            // rejects with an exception, and the catch keeps the frame's old colour.
            String linkColor = DashboardFragmentActivity.this.mTAConfigs.getConfig("color_bg");
            try {
                DashboardFragmentActivity.this.findViewById(R.id.frame_main).setBackgroundColor(Color.parseColor("#" + linkColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The title text colour is refreshed only when color_bg exists, but the nav bar always
            // gets mColorNav. Both colour fields come from the base class.
            if (linkColor != null) {
                DashboardFragmentActivity.this.setNavTitleTextColor(DashboardFragmentActivity.this.mColorNavText);
            }
            DashboardFragmentActivity.this.navBar.setBackgroundColor(DashboardFragmentActivity.this.mColorNav);
            // The language and menu logos are reloaded only when their URLs are set. An empty or
            // missing value leaves whatever image the view already shows.
            String menuLangue = DashboardFragmentActivity.this.mTAConfigs.getConfig("TabLogoLangue");
            if (!TextUtils.isEmpty(menuLangue)) {
                ImageLoader.getInstance().displayImage(menuLangue, DashboardFragmentActivity.this.mImvSettingLanguage, new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true).build());
            }
            String logoMenu = DashboardFragmentActivity.this.mTAConfigs.getConfig("PlaceTabLogo");
            if (!(logoMenu == null || logoMenu.length() <= 0)) {
                ImageLoader.getInstance().displayImage(logoMenu, DashboardFragmentActivity.this.mImvMenu, new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888).showImageOnLoading(R.drawable.ic_three_line).showImageOnFail(R.drawable.ic_three_line).showImageForEmptyUri(R.drawable.ic_three_line).displayer(new SimpleBitmapDisplayer()).build());
            }
            // The background is reloaded only for the "IM" home type. A null or empty
            // VerticalMainPhoto there shows the splash drawable through showImageForEmptyUri.
            if ("IM".equals(DashboardFragmentActivity.this.mTAConfigs.getConfig("PlaceHomeTypeId"))) {
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.bg_splash).showImageOnFail(R.drawable.bg_splash).showImageForEmptyUri(R.drawable.bg_splash).displayer(new SimpleBitmapDisplayer()).build();
                String bgMenu = DashboardFragmentActivity.this.mTAConfigs.getConfig("VerticalMainPhoto");
                ImageLoader.getInstance().displayImage(bgMenu, DashboardFragmentActivity.this.mImageBackground, options);
            }
        }
    };
    // Handles both progress and completion reports from the update service. A "start" extra of
    // true shows the nav progress bar and returns. A success without "start" shows the updated
    // message and hides the bar. A failure without "start" reads start as its default true, so it
    // also shows the progress bar. "start" false only hides it.
    private BroadcastReceiver updateCompleted = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // The update dialog is closed on every report, whatever the report says.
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
                // The listener is not this activity. showMessage therefore runs it directly when
                // no dialog is up, and queues it behind the current dialog otherwise.
                DashboardFragmentActivity.this.showMessage(DashboardFragmentActivity.this.mTATranslations.getTranslation("update_all", "Your app was updated!").getValue(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Restart the dashboard so the updated content is loaded
                        Intent intent = new Intent(DashboardFragmentActivity.this, DashboardFragmentActivity.class);
                        // CLEAR_TOP with NEW_TASK removes activities above the dashboard. This
                        // instance is finished first, and passing 0, 0 to
                        // overridePendingTransition makes the restart appear without an animation.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        DashboardFragmentActivity.this.finish();
                        DashboardFragmentActivity.this.startActivity(intent);
                        DashboardFragmentActivity.this.overridePendingTransition(0, 0);
                    }
                });
            }
            // Reached after the success branch and when "start" is false, so the progress bar
            // shown by an earlier start report is hidden.
            DashboardFragmentActivity.this.showNavProgressBar(false);
        }
    };
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved before calling super, so the title is in the bundle that onCreate reads back.
        outState.putString("nav_title", getNavTitle());
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void initComponents() {
        // onCreate reads mImageBackground right after super.onCreate, so this binding must already
        // have happened by then. The views that the home path uses (mImageBackground,
        // mLayoutSocial, the drawer) are bound before initMenu. The social icons are bound after
        // it and are not used on that path.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mImageBackground = (ImageView) findViewById(R.id.imv_background);
        mBtnMenu = (ImageView) findViewById(R.id.btn_menu);
        mLayoutContent = findViewById(R.id.frame_main);

        // Built here with the translated download text. After this, only the update-completed
        // receiver touches it.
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

            // Utils.getCurrentLocation is asked only when no global location exists yet. The fused
            // client in onConnected and onLocationChanged may overwrite Commons.currentLocation
            // later.
            Utils.getCurrentLocation(this);
        }

        // left menu slide view
        mDrawerLayout = (DrawerLayout) findViewById(R.id.sliding);
        mLayoutSlideMenu = findViewById(R.id.layout_left_menu);
        // Zero elevation draws the drawer without its elevation shadow.
        mDrawerLayout.setDrawerElevation(0);
        // This activity is the drawer listener. A close that follows a selection therefore runs
        // onDrawerClosed, which performs the navigation.
        mDrawerLayout.addDrawerListener(this);
        // Social View
        mLayoutSocial = findViewById(R.id.layout_social);

        // navigation menu style
        int alpha = 100;
        // The float division keeps the scaling exact before the cast truncates it. For example, 60
        // gives 60 * 255 / 100.0 = 153.0, so the alpha is 153, and the default 100 gives 255.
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
        // The position letter is read only here. The configuration reload receiver reruns initMenu
        // but not this method, so a changed value waits until the activity is recreated.
        mMenuPosition = mTAConfigs.getConfig("PlaceAppPositionTab", "D");//"mMenuPosition" => [D, T, R, B] Default is Left
        // ListView Menu
        mLvMenu = (ListView) findViewById(R.id.lstv_menu);
        // List clicks arrive in onItemClick, which records the entry, moves the highlight and
        // closes the drawer.
        mLvMenu.setOnItemClickListener(this);
        // Textview
        mTvSettings = (TextView) findViewById(R.id.tv_left_menu_bottom);
        // onSettings later copies this translated text into the navigation title.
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

        // The eight social icons are bound after initMenu has run. Nothing on the home path uses
        // them before this point.
        mImvDailyMotion = (ImageView) findViewById(R.id.imv_dailymotion);
        mImvFacebook = (ImageView) findViewById(R.id.imv_facebook);
        mImvGooglePlus = (ImageView) findViewById(R.id.imv_googleplus);
        mImvLinked = (ImageView) findViewById(R.id.imv_linked);
        mImvTwitter = (ImageView) findViewById(R.id.imv_twitter);
        mImvYoutube = (ImageView) findViewById(R.id.imv_youtube);
        mImvInstagram = (ImageView) findViewById(R.id.imv_instagram);
        mImvVine = (ImageView) findViewById(R.id.imv_vine);
        mImvSettingLanguage = (ImageView) findViewById(R.id.imv_setting_language);
        // Hidden from the start. The language image loaded into it further down does not make it
        // visible.
        mImvSettingLanguage.setVisibility(View.GONE);
        mImvMenu = (ImageView) findViewById(R.id.imv_menu);
        // Clicks go to onClick(View), whose mImvMenu branch toggles the drawer.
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

        // Every network follows the same rule. A null URL hides the icon. Any other value, even an
        // empty string, shows it and sends clicks to openBrowser with that URL.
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
            // Both views are filled from one options object, so the drawer header icon and the
            // floating button always show the same logo.
            ImageLoader.getInstance().displayImage(logo, mImvMenu, options);
            ImageLoader.getInstance().displayImage(logo, mBtnMenu, options);
        }
        // Unknown letters other than T, R and B fall through to the left layout below, but only
        // "D" or empty keep the sliding drawer. mMenuPosition cannot be null here because
        // getConfig was given the "D" default, and equals is evaluated before isEmpty.
        if (mMenuPosition.equals("D") || TextUtils.isEmpty(mMenuPosition)) {
            // Unlocked, so in this mode the drawer also opens with an edge swipe.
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
            // Removes the left nav button, because the floating button replaces it in the T, R, B
            // and unknown positions.
            hideNavBtnLeft();
            mBtnMenu.setVisibility(View.VISIBLE);
            // With a floating button the drawer is locked closed so swiping cannot open it; the
            // menu is reached only through MenuDialog instead.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            // The cast assumes mBtnMenu sits in a RelativeLayout. Any other parent type throws
            // ClassCastException here.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBtnMenu.getLayoutParams();

            // Each branch sets all six rules. A 1 turns a rule on and a 0 clears any value left
            // from the layout XML, so exactly one edge alignment and one centring rule remain.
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

        // MenuDialog receives the full menu list, this activity as its delegate, and the adapter's
        // current item for highlighting. Its choices come back through onMenuSelected,
        // onSettingsSelected and onSearch.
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
        // Same toggle as onNavigation and the mImvMenu click. initComponents wires it to the left
        // nav button only in the "D" position.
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
        // onResume runs after onCreate, so mGoogleApiClient and mLocationRequest already exist
        // when startLocationUpdate reads them.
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
            // Current time in epoch milliseconds. The locale does not change this value.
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
                // Example: with a begin date one day ago and an end date that parses below 1,
                // startDate > 0, now >= startDate and endDate < 1 all hold, so isPub becomes true.
                // This method never sets it back to false.
                isPub = true;
            }
        }
        // homeType may be null when the config key is absent.
        homeType = mTAConfigs.getConfig("PlaceHomeTypeId");
        // A null default lets the fallback below apply when the key is missing. An empty
        // PlaceAppMessage is not null, so it skips that fallback, and showHome then reads
        // article_titre because the title is shorter than one character.
        homeTitle = mTAConfigs.getConfig("PlaceAppMessage", null);

        // The configured message wins; the article title fallback applies only when no message is
        // set, titles are enabled, and publication mode is off.
        if (homeTitle == null && "true".equals(mTAConfigs.getConfig("PlaceIsTitle"))
                && !isPub) {
            // "Home" is used when article_titre itself is missing.
            homeTitle = mTAConfigs.getConfig("article_titre", "Home");
        }
    }
    /**
     * Builds the drawer menu from configuration, wires the search box, and shows the first screen.
     * Entries appear in the order they are added here, not in order of ID. Home is always added
     * first, so it is always at position 0. Every other entry is shown only when its flag config
     * equals exactly "true". The comparison is case-sensitive, and it is written with the literal
     * first, so a null or missing config simply hides the entry. Each title comes from its Tab...
     * config. If that config is absent, the title falls back to a translation, and the translation
     * itself falls back to the literal given as its default.
     */
    private void initMenu() {
        // Bound here, so mEdtSearch exists only after the first initMenu call. The keyboard-hiding
        // runnable in initComponents and onDrawerClosed both depend on that.
        mEdtSearch = (EditText) findViewById(R.id.edt_search);
        // The hint falls back to the literal "Search" when no translation exists for the key
        // "search".
        mEdtSearch.setHint(mTATranslations.getTranslation("search",
                "Search").getValue());
        // && binds tighter than ||, so the condition reads: (search action and some text) or
        // IME_NULL. A plain enter key therefore searches even when the box is empty and calls
        // onSearch(""), while the search action with an empty box returns false.
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Trimmed, so a query of only spaces counts as empty for the length check below.
                String query = mEdtSearch.getText().toString().trim();
                // Search on the keyboard search action with some text, or on a plain enter key
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) && query.length() > 0
                        || actionId == EditorInfo.IME_NULL) {
                    onSearch(query);
                    // Returning true consumes the key event. Returning false below lets the
                    // default editor handling run.
                    return true;
                }
                return false;
            }
        });

        // The IDs given to MenuItem are what a selection is matched on, so each one must stay
        // unique and unchanged. Reusing or renumbering an ID would open a different screen.
        // Numbered groups do not use contiguous IDs. For example, stores 1 to 3 use IDs 1, 2 and
        // 3, while stores 4 to 10 use 48 to 54.
        ArrayList<MenuItem> lstMenuItems = new ArrayList<MenuItem>();
        // Home is added unconditionally with ID 0. This keeps it at position 0, which
        // setCurrentPos(0) and the count check at the end depend on.
        lstMenuItems.add(new MenuItem(0, R.drawable.ic_nav_home, mTAConfigs.getConfig("HomeTitle",
                mTATranslations.getTranslation("menu_home", "Home").getValue()),
                mTAConfigs.getConfig("TabHomeLogo")));
        // Favourites (ID 27) leads to showFavourite, and that case in onDrawerClosed also sets the
        // static isFav flag.
        if ("true".equals(mTAConfigs.getConfig("PlaceIsFavoris"))) {
            lstMenuItems.add(new MenuItem(27, R.drawable.menu_favorite, mTAConfigs.getConfig("TabFavori",
                    mTATranslations.getTranslation("menu_favori", "menu_favori").getValue()),
                    mTAConfigs.getConfig("TabLogoFavori")));
        }

        // The numbered home entries use the translation key "Menu_home" with a capital M, which is
        // a different key from "menu_home" used at position 0. Their fallback is "Accueil", not
        // "Home".
        if ("true".equals(mTAConfigs.getConfig("PlaceIsHome1"))) {
            lstMenuItems.add(new MenuItem(72, R.drawable.ic_nav_home, mTAConfigs.getConfig("TabHome1",
                    mTATranslations.getTranslation("Menu_home", "Accueil").getValue()),
                    mTAConfigs.getConfig("TabLogoHome1")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsHome2"))) {
            lstMenuItems.add(new MenuItem(73, R.drawable.ic_nav_home, mTAConfigs.getConfig("TabHome2",
                    mTATranslations.getTranslation("Menu_home", "Accueil").getValue()),
                    mTAConfigs.getConfig("TabLogoHome2")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsHome3"))) {
            lstMenuItems.add(new MenuItem(74, R.drawable.ic_nav_home, mTAConfigs.getConfig("TabHome3",
                    mTATranslations.getTranslation("Menu_home", "Accueil").getValue()),
                    mTAConfigs.getConfig("TabLogoHome3")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsHome4"))) {
            lstMenuItems.add(new MenuItem(75, R.drawable.ic_nav_home, mTAConfigs.getConfig("TabHome4",
                    mTATranslations.getTranslation("Menu_home", "Accueil").getValue()),
                    mTAConfigs.getConfig("TabLogoHome4")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsHome5"))) {
            lstMenuItems.add(new MenuItem(76, R.drawable.ic_nav_home, mTAConfigs.getConfig("TabHome5",
                    mTATranslations.getTranslation("Menu_home", "Accueil").getValue()),
                    mTAConfigs.getConfig("TabLogoHome5")));
        }

        // Store slot 1 reads PlaceIsShowMag with no number, while slots 2 to 10 add their number
        // to the key. The same pattern holds for the TabStore and TabLogoStore keys.
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowMag"))) {
            // Store entries share one translation key, so when their Tab... configs are absent,
            // all enabled stores show the same title.
            lstMenuItems.add(new MenuItem(1, R.drawable.menu_shop, mTAConfigs.getConfig("TabStore",
                    mTATranslations.getTranslation("menu_store_default", "menu_store_default").getValue()),
                    mTAConfigs.getConfig("TabLogoStore")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowMag2"))) {
            lstMenuItems.add(new MenuItem(2, R.drawable.menu_shop, mTAConfigs.getConfig("TabStore2",
                    mTATranslations.getTranslation("menu_store_default", "menu_store_default").getValue()),
                    mTAConfigs.getConfig("TabLogoStore2")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowMag3"))) {
            lstMenuItems.add(new MenuItem(3, R.drawable.menu_shop, mTAConfigs.getConfig("TabStore3",
                    mTATranslations.getTranslation("menu_store_default", "menu_store_default").getValue()),
                    mTAConfigs.getConfig("TabLogoStore3")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowMag4"))) {
            lstMenuItems.add(new MenuItem(48, R.drawable.menu_shop, mTAConfigs.getConfig("TabStore4",
                    mTATranslations.getTranslation("menu_store_default", "menu_store_default").getValue()),
                    mTAConfigs.getConfig("TabLogoStore4")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowMag5"))) {
            lstMenuItems.add(new MenuItem(49, R.drawable.menu_shop, mTAConfigs.getConfig("TabStore5",
                    mTATranslations.getTranslation("menu_store_default", "menu_store_default").getValue()),
                    mTAConfigs.getConfig("TabLogoStore5")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowMag6"))) {
            lstMenuItems.add(new MenuItem(50, R.drawable.menu_shop, mTAConfigs.getConfig("TabStore6",
                    mTATranslations.getTranslation("menu_store_default", "menu_store_default").getValue()),
                    mTAConfigs.getConfig("TabLogoStore6")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowMag7"))) {
            lstMenuItems.add(new MenuItem(51, R.drawable.menu_shop, mTAConfigs.getConfig("TabStore7",
                    mTATranslations.getTranslation("menu_store_default", "menu_store_default").getValue()),
                    mTAConfigs.getConfig("TabLogoStore7")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowMag8"))) {
            lstMenuItems.add(new MenuItem(52, R.drawable.menu_shop, mTAConfigs.getConfig("TabStore8",
                    mTATranslations.getTranslation("menu_store_default", "menu_store_default").getValue()),
                    mTAConfigs.getConfig("TabLogoStore8")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowMag9"))) {
            lstMenuItems.add(new MenuItem(53, R.drawable.menu_shop, mTAConfigs.getConfig("TabStore9",
                    mTATranslations.getTranslation("menu_store_default", "menu_store_default").getValue()),
                    mTAConfigs.getConfig("TabLogoStore9")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowMag10"))) {
            lstMenuItems.add(new MenuItem(54, R.drawable.menu_shop, mTAConfigs.getConfig("TabStore10",
                    mTATranslations.getTranslation("menu_store_default", "menu_store_default").getValue()),
                    mTAConfigs.getConfig("TabLogoStore10")));

        }
        // The XML entries use IDs 91 to 95 and reuse the rss_feed icon, as the RSS entries do. The
        // ID, not the icon, tells them apart.
        if ("true".equals(mTAConfigs.getConfig("PlaceIsXML1"))) {
            // XML entries 1 to 5 open showXML with source numbers 1 to 5, and their versions are
            // checked through PlaceXMLVersion1 to PlaceXMLVersion5.
            lstMenuItems.add(new MenuItem(91, R.drawable.rss_feed, mTAConfigs.getConfig("TabXML1",
                    mTATranslations.getTranslation("menu_xml", "menu_xml").getValue()), mTAConfigs.getConfig("TabLogoXML1")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsXML2"))) {
            lstMenuItems.add(new MenuItem(92, R.drawable.rss_feed, mTAConfigs.getConfig("TabXML2",
                    mTATranslations.getTranslation("menu_xml", "menu_xml").getValue()), mTAConfigs.getConfig("TabLogoXML2")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsXML3"))) {
            lstMenuItems.add(new MenuItem(93, R.drawable.rss_feed, mTAConfigs.getConfig("TabXML3",
                    mTATranslations.getTranslation("menu_xml", "menu_xml").getValue()), mTAConfigs.getConfig("TabLogoXML3")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsXML4"))) {
            lstMenuItems.add(new MenuItem(94, R.drawable.rss_feed, mTAConfigs.getConfig("TabXML4",
                    mTATranslations.getTranslation("menu_xml", "menu_xml").getValue()), mTAConfigs.getConfig("TabLogoXML4")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsXML5"))) {
            lstMenuItems.add(new MenuItem(95, R.drawable.rss_feed, mTAConfigs.getConfig("TabXML5",
                    mTATranslations.getTranslation("menu_xml", "menu_xml").getValue()), mTAConfigs.getConfig("TabLogoXML5")));
        }

        // Location (ID 4) opens MapFragment, and the section code "LO" reaches it through
        // openSection.
        if ("true".equals(mTAConfigs.getConfig("PlaceIsMap"))) {
            lstMenuItems.add(new MenuItem(4, R.drawable.ic_nav_location, mTAConfigs.getConfig("TabLocation",
                    mTATranslations.getTranslation("menu_location", "menu_location").getValue()),
                    mTAConfigs.getConfig("TabLogoLocation")));
        }

        // The drawer reads the translation key "menu_galery", while getLogo's GA branch reads
        // "menu_gallery". These are separate keys and may hold different text.
        if ("true".equals(mTAConfigs.getConfig("PlaceIsGallery"))) {
            lstMenuItems.add(new MenuItem(5, R.drawable.ic_nav_gallery, mTAConfigs.getConfig("TabGallery",
                    mTATranslations.getTranslation("menu_galery", "menu_galery").getValue()),
                    mTAConfigs.getConfig("TabLogoGallery")));
        }
        // Event (ID 6) opens the event category list, not the EventsFragment used by the "EV" home
        // layout.
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowEvent"))) {
            lstMenuItems.add(new MenuItem(6, R.drawable.ic_nav_event, mTAConfigs.getConfig("TabEvent",
                    mTATranslations.getTranslation("menu_event", "menu_event").getValue()),
                    mTAConfigs.getConfig("TabLogoEvent")));
        }
        // News (ID 7) opens NewsFragment with setHome(false). The "NW" home layout uses the same
        // fragment with true.
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowNews"))) {
            lstMenuItems.add(new MenuItem(7, R.drawable.menu_news, mTAConfigs.getConfig("TabNews",
                    mTATranslations.getTranslation("menu_news", "menu_news").getValue()),
                    mTAConfigs.getConfig("TabLogoNews")));
        }
        // Contact (ID 8) reloads the contact page if it is already showing rather than stacking a
        // new one.
        if ("true".equals(mTAConfigs.getConfig("PlaceIsContact"))) {
            lstMenuItems.add(new MenuItem(8, R.drawable.ic_nav_contact, mTAConfigs.getConfig("TabContact",
                    mTATranslations.getTranslation("menu_contact", "menu_contact").getValue()),
                    mTAConfigs.getConfig("TabLogoContact")));
        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsOnCall"))) {
            // The on-call entry reuses the contact icon but has its own ID, 89.
            lstMenuItems.add(new MenuItem(89, R.drawable.ic_nav_contact, mTAConfigs.getConfig("TabOnCall",
                    mTATranslations.getTranslation("menu_oncall", "menu_oncall").getValue()),
                    mTAConfigs.getConfig("TabLogoOnCall")));
        }
        // My-contacts slots 1 to 5 use IDs 28, 42, 43, 77 and 78. Each opens its own fragment
        // class, MyContactsFragment through MyContacts5Fragment. Only the first three have a
        // version check in onConnectionDone.
        if ("true".equals(mTAConfigs.getConfig("PlaceIsMyContact"))) {
            lstMenuItems.add(new MenuItem(28, R.drawable.menu_mes_contacts, mTAConfigs.getConfig("TabMyContact",
                    mTATranslations.getTranslation("menu_my_contact", "menu_my_contact").getValue()),
                    mTAConfigs.getConfig("TabLogoMyContact")));
        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsMyContact2"))) {
            lstMenuItems.add(new MenuItem(42, R.drawable.menu_mes_contacts, mTAConfigs.getConfig("TabMyContact2",
                    mTATranslations.getTranslation("menu_my_contact", "menu_my_contact").getValue()),
                    mTAConfigs.getConfig("TabLogoMyContact2")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsMyContact3"))) {
            lstMenuItems.add(new MenuItem(43, R.drawable.menu_mes_contacts, mTAConfigs.getConfig("TabMyContact3",
                    mTATranslations.getTranslation("menu_my_contact", "menu_my_contact").getValue()),
                    mTAConfigs.getConfig("TabLogoMyContact3")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsMyContact4"))) {
            lstMenuItems.add(new MenuItem(77, R.drawable.menu_mes_contacts, mTAConfigs.getConfig("TabMyContact4",
                    mTATranslations.getTranslation("menu_my_contact", "menu_my_contact").getValue()),
                    mTAConfigs.getConfig("TabLogoMyContact4")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsMyContact5"))) {
            lstMenuItems.add(new MenuItem(78, R.drawable.menu_mes_contacts, mTAConfigs.getConfig("TabMyContact5",
                    mTATranslations.getTranslation("menu_my_contact", "menu_my_contact").getValue()),
                    mTAConfigs.getConfig("TabLogoMyContact5")));
        }
        // Near-me entries use IDs 80 to 82 and reuse the my-contacts icon. Their translation
        // fallback is "Near Me".
        if ("true".equals(mTAConfigs.getConfig("PlaceIsNearMe1"))) {
            // Each near-me entry opens NearMeFragment with the list id from PlaceNearMeIdN, which
            // is read without a default when the entry is opened.
            lstMenuItems.add(new MenuItem(80, R.drawable.menu_mes_contacts, mTAConfigs.getConfig("TabNearMe1",
                    mTATranslations.getTranslation("menu_nearme", "Near Me").getValue()),
                    mTAConfigs.getConfig("TabLogoNearMe1")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsNearMe2"))) {
            lstMenuItems.add(new MenuItem(81, R.drawable.menu_mes_contacts, mTAConfigs.getConfig("TabNearMe2",
                    mTATranslations.getTranslation("menu_nearme", "Near Me").getValue()),
                    mTAConfigs.getConfig("TabLogoNearMe2")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsNearMe3"))) {
            lstMenuItems.add(new MenuItem(82, R.drawable.menu_mes_contacts, mTAConfigs.getConfig("TabNearMe3",
                    mTATranslations.getTranslation("menu_nearme", "Near Me").getValue()),
                    mTAConfigs.getConfig("TabLogoNearMe3")));
        }

        // The coupon entry uses the translation key "menu_discount_coupon", while getLogo's DC
        // branch uses "menu_coupon", so their fallback labels can differ.
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowCoupon"))) {
            lstMenuItems.add(new MenuItem(9, R.drawable.ic_nav_coupon, mTAConfigs.getConfig("TabCoupon",
                    mTATranslations.getTranslation("menu_discount_coupon", "menu_discount_coupon").getValue()),
                    mTAConfigs.getConfig("TabLogoCoupon")));
        }
        // Place (ID 10) opens PlaceGroupsFragment, which is not recreated if it is already
        // showing.
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowPlace"))) {
            lstMenuItems.add(new MenuItem(10, R.drawable.menu_place, mTAConfigs.getConfig("TabPlace",
                    mTATranslations.getTranslation("menu_place", "menu_place").getValue()),
                    mTAConfigs.getConfig("TabLogoPlace")));
        }
        // Video (ID 11) opens VideosFragment, which is also kept if already showing.
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowVideo"))) {
            lstMenuItems.add(new MenuItem(11, R.drawable.ic_nav_video, mTAConfigs.getConfig("TabVideo",
                    mTATranslations.getTranslation("menu_video", "menu_video").getValue()),
                    mTAConfigs.getConfig("TabLogoVideo")));
        }

        // Site 1 (ID 12) loads its URL from PlaceAppSite with no number. The numbered sites read
        // PlaceAppSite2 to PlaceAppSite20 in onDrawerClosed.
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowSite"))) {
            lstMenuItems.add(new MenuItem(12, R.drawable.menu_web, mTAConfigs.getConfig("TabSite",
                    mTATranslations.getTranslation("menu_site", "menu_site").getValue()),
                    mTAConfigs.getConfig("TabLogoSite")));
        }

        // Sites 2 and 3 use IDs 13 and 14. Sites 4 to 20 continue from 55 to 71, so the site
        // number minus the ID offset is not constant: site 4 is ID 55, and site 20 is ID 71.
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowSite2"))) {
            lstMenuItems.add(new MenuItem(13, R.drawable.menu_web, mTAConfigs.getConfig("TabSite2",
                    mTATranslations.getTranslation("menu_site", "menu_site").getValue()),
                    mTAConfigs.getConfig("TabLogoSite2")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowSite3"))) {
            lstMenuItems.add(new MenuItem(14, R.drawable.menu_web, mTAConfigs.getConfig("TabSite3",
                    mTATranslations.getTranslation("menu_site", "menu_site").getValue()),
                    mTAConfigs.getConfig("TabLogoSite3")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowSite4"))) {
            lstMenuItems.add(new MenuItem(55, R.drawable.menu_web, mTAConfigs.getConfig("TabSite4",
                    mTATranslations.getTranslation("menu_site", "menu_site").getValue()),
                    mTAConfigs.getConfig("TabLogoSite4")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowSite5"))) {
            lstMenuItems.add(new MenuItem(56, R.drawable.menu_web, mTAConfigs.getConfig("TabSite5",
                    mTATranslations.getTranslation("menu_site", "menu_site").getValue()),
                    mTAConfigs.getConfig("TabLogoSite5")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowSite6"))) {
            lstMenuItems.add(new MenuItem(57, R.drawable.menu_web, mTAConfigs.getConfig("TabSite6",
                    mTATranslations.getTranslation("menu_site", "menu_site").getValue()),
                    mTAConfigs.getConfig("TabLogoSite6")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowSite7"))) {
            lstMenuItems.add(new MenuItem(58, R.drawable.menu_web, mTAConfigs.getConfig("TabSite7",
                    mTATranslations.getTranslation("menu_site", "menu_site").getValue()),
                    mTAConfigs.getConfig("TabLogoSite7")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowSite8"))) {
            lstMenuItems.add(new MenuItem(59, R.drawable.menu_web, mTAConfigs.getConfig("TabSite8",
                    mTATranslations.getTranslation("menu_site", "menu_site").getValue()),
                    mTAConfigs.getConfig("TabLogoSite8")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowSite9"))) {
            lstMenuItems.add(new MenuItem(60, R.drawable.menu_web, mTAConfigs.getConfig("TabSite9",
                    mTATranslations.getTranslation("menu_site", "menu_site").getValue()),
                    mTAConfigs.getConfig("TabLogoSite9")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowSite10"))) {
            lstMenuItems.add(new MenuItem(61, R.drawable.menu_web, mTAConfigs.getConfig("TabSite10",
                    mTATranslations.getTranslation("menu_site", "menu_site").getValue()),
                    mTAConfigs.getConfig("TabLogoSite10")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowSite11"))) {
            lstMenuItems.add(new MenuItem(62, R.drawable.menu_web, mTAConfigs.getConfig("TabSite11",
                    mTATranslations.getTranslation("menu_site", "menu_site").getValue()),
                    mTAConfigs.getConfig("TabLogoSite11")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowSite12"))) {
            lstMenuItems.add(new MenuItem(63, R.drawable.menu_web, mTAConfigs.getConfig("TabSite12",
                    mTATranslations.getTranslation("menu_site", "menu_site").getValue()),
                    mTAConfigs.getConfig("TabLogoSite12")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowSite13"))) {
            lstMenuItems.add(new MenuItem(64, R.drawable.menu_web, mTAConfigs.getConfig("TabSite13",
                    mTATranslations.getTranslation("menu_site", "menu_site").getValue()),
                    mTAConfigs.getConfig("TabLogoSite13")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowSite14"))) {
            lstMenuItems.add(new MenuItem(65, R.drawable.menu_web, mTAConfigs.getConfig("TabSite14",
                    mTATranslations.getTranslation("menu_site", "menu_site").getValue()),
                    mTAConfigs.getConfig("TabLogoSite14")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowSite15"))) {
            lstMenuItems.add(new MenuItem(66, R.drawable.menu_web, mTAConfigs.getConfig("TabSite15",
                    mTATranslations.getTranslation("menu_site", "menu_site").getValue()),
                    mTAConfigs.getConfig("TabLogoSite15")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowSite16"))) {
            lstMenuItems.add(new MenuItem(67, R.drawable.menu_web, mTAConfigs.getConfig("TabSite16",
                    mTATranslations.getTranslation("menu_site", "menu_site").getValue()),
                    mTAConfigs.getConfig("TabLogoSite16")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowSite17"))) {
            lstMenuItems.add(new MenuItem(68, R.drawable.menu_web, mTAConfigs.getConfig("TabSite17",
                    mTATranslations.getTranslation("menu_site", "menu_site").getValue()),
                    mTAConfigs.getConfig("TabLogoSite17")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowSite18"))) {
            lstMenuItems.add(new MenuItem(69, R.drawable.menu_web, mTAConfigs.getConfig("TabSite18",
                    mTATranslations.getTranslation("menu_site", "menu_site").getValue()),
                    mTAConfigs.getConfig("TabLogoSite18")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowSite19"))) {
            lstMenuItems.add(new MenuItem(70, R.drawable.menu_web, mTAConfigs.getConfig("TabSite19",
                    mTATranslations.getTranslation("menu_site", "menu_site").getValue()),
                    mTAConfigs.getConfig("TabLogoSite19")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowSite20"))) {
            lstMenuItems.add(new MenuItem(71, R.drawable.menu_web, mTAConfigs.getConfig("TabSite20",
                    mTATranslations.getTranslation("menu_site", "menu_site").getValue()),
                    mTAConfigs.getConfig("TabLogoSite20")));
        }


        // The RSS entries use IDs 19, 20 and 21, in the same order as their numbers.
        if ("true".equals(mTAConfigs.getConfig("PlaceIsRss1"))) {
            // Each feed's layout comes from PlaceRssNType and its URL from PlaceRssFeedN, both
            // read when the entry is opened.
            lstMenuItems.add(new MenuItem(19, R.drawable.rss_feed, mTAConfigs.getConfig("TabRssFeed1",
                    mTATranslations.getTranslation("menu_rss", "menu_rss").getValue()),
                    mTAConfigs.getConfig("TabLogoRssFeed1")));

        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsRss2"))) {
            lstMenuItems.add(new MenuItem(20, R.drawable.rss_feed, mTAConfigs.getConfig("TabRssFeed2",
                    mTATranslations.getTranslation("menu_rss", "menu_rss").getValue()),
                    mTAConfigs.getConfig("TabLogoRssFeed2")));

        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsRss3"))) {
            lstMenuItems.add(new MenuItem(21, R.drawable.rss_feed, mTAConfigs.getConfig("TabRssFeed3",
                    mTATranslations.getTranslation("menu_rss", "menu_rss").getValue()),
                    mTAConfigs.getConfig("TabLogoRssFeed3")));

        }

        // Announcements (ID 22) open AdsThemesFragment through showAnnonceo.
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowAnnonce"))) {
            lstMenuItems.add(new MenuItem(22, R.drawable.menu_annonce, mTAConfigs.getConfig("TabAnnonce",
                    mTATranslations.getTranslation("menu_annonce", "menu_annonce").getValue()),
                    mTAConfigs.getConfig("TabLogoAnnonce")));
        }

        // Questions (ID 23) open SurveyFragment through showSurvey.
        if ("true".equals(mTAConfigs.getConfig("PlaceIsQuestion"))) {
            lstMenuItems.add(new MenuItem(23, R.drawable.menu_question,
                    mTAConfigs.getConfig("TabQuestion", mTATranslations.getTranslation("menu_question",
                            "menu_question").getValue()), mTAConfigs.getConfig("TabLogoQuestion")));
        }

        // Postcard (ID 31) opens PostCardFragment.
        if ("true".equals(mTAConfigs.getConfig("PlaceIsPostCard"))) {
            lstMenuItems.add(new MenuItem(31, R.drawable.postcard,
                    mTAConfigs.getConfig("TabPostCard", mTATranslations.getTranslation("menu_postcard",
                            "menu_postcard").getValue()), mTAConfigs.getConfig("TabLogoPostCard")));
        }

        // Form (ID 37) opens FormFragment.
        if ("true".equals(mTAConfigs.getConfig("PlaceIsForm"))) {
            lstMenuItems.add(new MenuItem(37,
                    R.drawable.ic_formsection, mTAConfigs.getConfig("TabForm", mTATranslations.getTranslation(
                    "menu_form", "menu_form").getValue()),
                    mTAConfigs.getConfig("TabLogoForm")));
        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsSpecific"))) {
            // The specific entry (ID 32) leads to showValeo, which picks its login or main page
            // from the stored user id.
            lstMenuItems.add(new MenuItem(32, R.drawable.fidelity_program,
                    mTAConfigs.getConfig("TabSpecific", mTATranslations.getTranslation("menu_specific",
                            "menu_specific").getValue()), mTAConfigs.getConfig("TabLogoSpecific")));
        }

        // This entry appears when PlaceIsMother is "true", or whenever the session app code
        // differs from the literal compared here. For any other app code it is added regardless of
        // the flag.
        if ("true".equals(mTAConfigs.getConfig("PlaceIsMother")) ||
                !"YOUR_MOTHER_APP_CODE".equals(mSessionManager.getAppCode())) {
            // Choose (ID 15) leads to showThemes. That method depends on isChooseTheme, which is
            // set further down in this method.
            lstMenuItems.add(new MenuItem(15, R.drawable.menu_applications,
                    mTAConfigs.getConfig("TabChoose", mTATranslations.getTranslation("menu_choose",
                            "menu_choose").getValue()), mTAConfigs.getConfig("TabLogoChoose")));
        }

        // Demo (ID 38) opens DemoFragment.
        if ("true".equals(mTAConfigs.getConfig("PlaceIsDemo"))) {
            lstMenuItems.add(new MenuItem(38, R.drawable.menu_applications,
                    mTAConfigs.getConfig("TabDemo", mTATranslations.getTranslation("menu_demo",
                            "menu_demo").getValue()), mTAConfigs.getConfig("TabLogoDemo")));
        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsMCom"))) {
            // Unlike the other entries, the title is read from the config key "menu_cart", the
            // same string as its translation key, rather than a Tab... key.
            lstMenuItems.add(new MenuItem(16, R.drawable.menu_cart, mTAConfigs.getConfig("menu_cart",
                    mTATranslations.getTranslation("menu_cart", "menu_cart").getValue()),
                    mTAConfigs.getConfig("TabLogoCart")));
        }

        // Profile (ID 17) opens either DashboardFragment or NotConnectFragment, depending on
        // whether a user is signed in.
        if ("true".equals(mTAConfigs.getConfig("PlaceIsProfile"))) {
            lstMenuItems.add(new MenuItem(17, R.drawable.menu_profile, mTAConfigs.getConfig("TabProfile",
                    mTATranslations.getTranslation("menu_profile", "menu_profile").getValue()),
                    mTAConfigs.getConfig("TabLogoProfile")));
        }

        // Intranet (ID 39) opens the intranet LoginFragment.
        if ("true".equals(mTAConfigs.getConfig("PlaceIsIntranet"))) {
            lstMenuItems.add(new MenuItem(39, R.drawable.menu_intranet, mTAConfigs.getConfig("TabIntranet",
                    mTATranslations.getTranslation("menu_intranet", "menu_intranet").getValue()),
                    mTAConfigs.getConfig("TabLogoIntranet")));
        }


        if ("true".equals(mTAConfigs.getConfig("PlaceIsCRM"))) {
            // The three CRM variants use IDs 85, 88 and 90 and share the incident icon. CRM Intel
            // below uses 99 with its own icon.
            lstMenuItems.add(new MenuItem(85, R.drawable.menu_incident, mTAConfigs.getConfig("TabCRM",
                    mTATranslations.getTranslation("menu_crm", "CRM").getValue()),
                    mTAConfigs.getConfig("TabLogoCRM")));
        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsCRMClientS"))) {
            lstMenuItems.add(new MenuItem(88, R.drawable.menu_incident, mTAConfigs.getConfig("TabCRMClientS",
                    mTATranslations.getTranslation("menu_crmlient", "CRM Client").getValue()),
                    mTAConfigs.getConfig("TabLogoCRMClientS")));
        }


        if ("true".equals(mTAConfigs.getConfig("PlaceIsCRMFournisseur"))) {
            lstMenuItems.add(new MenuItem(90, R.drawable.menu_incident, mTAConfigs.getConfig("TabCRMFournisseur",
                    mTATranslations.getTranslation("menu_crmfournisseur", "CRM Fournisseur").getValue()),
                    mTAConfigs.getConfig("TabLogoCRMFournisseur")));
        }


        if ("true".equals(mTAConfigs.getConfig("PlaceIsCRMIntel"))) {
            lstMenuItems.add(new MenuItem(99, R.drawable.ic_crm_intel, mTAConfigs.getConfig("TabCRMIntel",
                    mTATranslations.getTranslation("menu_crmintel", "CRM Intel").getValue()),
                    mTAConfigs.getConfig("TabLogoCRMIntel")));
        }

        // Incidents (ID 83) open the incident package's LoginFragment.
        if ("true".equals(mTAConfigs.getConfig("PlaceIsIncidentS"))) {
            lstMenuItems.add(new MenuItem(83, R.drawable.menu_incident, mTAConfigs.getConfig("TabIncidentS",
                    mTATranslations.getTranslation("menu_incidentS", "menu_incidentS").getValue()),
                    mTAConfigs.getConfig("TabLogoIncidentS")));
        }


        if ("true".equals(mTAConfigs.getConfig("PlaceIsScanContact"))) {
            // The logo config key here is "TabScanContactLogo", which puts "Logo" after the name
            // rather than after "Tab" as the other entries do. Renaming either key breaks the
            // lookup.
            lstMenuItems.add(new MenuItem(41, R.drawable.menu_intranet, mTAConfigs.getConfig("TabScanContact",
                    mTATranslations.getTranslation("menu_scancontact", "menu_scancontact").getValue()),
                    mTAConfigs.getConfig("TabScanContactLogo")));
        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsPlanning"))) {
            // The translation key here is "menu_Planning" with a capital P, while getLogo's GPC
            // branch reads "menu_planning". These are two separate keys.
            lstMenuItems.add(new MenuItem(79, R.drawable.menu_intranet, mTAConfigs.getConfig("TabPlanning",
                    mTATranslations.getTranslation("menu_Planning", "Planning").getValue()),
                    mTAConfigs.getConfig("TabLogoPlanning")));
        }

        // Maintenance (ID 40) opens the maintenance package's LoginFragment.
        if ("true".equals(mTAConfigs.getConfig("PlaceIsMaintenance"))) {
            lstMenuItems.add(new MenuItem(40, R.drawable.menu_intranet, mTAConfigs.getConfig("TabMaintenance",
                    mTATranslations.getTranslation("menu_maintenance", "menu_maintenance").getValue()),
                    mTAConfigs.getConfig("TabLogoMaintenance")));
        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsMaximoInventory"))) {
            // Inventory (ID 86) leads to showInventory, which chooses between the login and main
            // pages from the stored inventory token.
            lstMenuItems.add(new MenuItem(86, R.drawable.menu_incident, mTAConfigs.getConfig("TabMaximoInventory",
                    mTATranslations.getTranslation("menu_maximoinventory", "Inventory").getValue()),
                    mTAConfigs.getConfig("TabLogoMaximoInventory")));
        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsHorusSend"))) {
            // The three Horus entries use IDs 96, 97 and 98 and share the rss_feed icon.
            lstMenuItems.add(new MenuItem(96, R.drawable.rss_feed, mTAConfigs.getConfig("TabHorusSend",
                    mTATranslations.getTranslation("menu_horus_send", "menu_horus_send").getValue()),
                    mTAConfigs.getConfig("TabLogoHorusSend")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsHorusInfo"))) {
            lstMenuItems.add(new MenuItem(97, R.drawable.rss_feed, mTAConfigs.getConfig("TabHorusInfo",
                    mTATranslations.getTranslation("menu_horus_info", "menu_horus_info").getValue()),
                    mTAConfigs.getConfig("TabLogoHorusInfo")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsHorusContract"))) {
            lstMenuItems.add(new MenuItem(98, R.drawable.rss_feed, mTAConfigs.getConfig("TabHorusContract",
                    mTATranslations.getTranslation("menu_horus_contract", "menu_horus_contract").getValue()),
                    mTAConfigs.getConfig("TabLogoHorusContract")));
        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsMaximoMaintenance"))) {
            // Maximo maintenance (ID 87) leads to showTournees, which checks the stored tour
            // token.
            lstMenuItems.add(new MenuItem(87, R.drawable.menu_incident, mTAConfigs.getConfig("TabMaximoMaintenance",
                    mTATranslations.getTranslation("menu_maximomaintenance", "menu_maximomaintenance").getValue()),
                    mTAConfigs.getConfig("TabLogoMaximoMaintenance")));
        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsFidel"))) {
            // Loyalty (ID 24) opens its page only for a signed-in user and otherwise the
            // not-connected page.
            lstMenuItems.add(new MenuItem(24, R.drawable.fidelity_program, mTAConfigs.getConfig("TabFidel",
                    mTATranslations.getTranslation("menu_loyalty", "menu_loyalty").getValue()),
                    mTAConfigs.getConfig("TabLogoFidel")));
        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsMember"))) {
            // Membership (ID 25) uses the same sign-in test as loyalty.
            lstMenuItems.add(new MenuItem(25, R.drawable.ic_nav_choose, mTAConfigs.getConfig("TabMember",
                    mTATranslations.getTranslation("menu_membership", "menu_membership").getValue()),
                    mTAConfigs.getConfig("TabLogoMember")));
        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsQR"))) {
            // QR (ID 26) and barcode (ID 34) both open QRCodeFragment, each with its own scan
            // type.
            lstMenuItems.add(new MenuItem(26, R.drawable.menu_qrreader, mTAConfigs.getConfig("TabQRReader",
                    mTATranslations.getTranslation("menu_qrreader", "menu_qrreader").getValue()),
                    mTAConfigs.getConfig("TabLogoQRReader")));
        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsBR"))) {
            // The barcode entry reuses QRCodeFragment with ScanType.BAR_CODE.
            lstMenuItems.add(new MenuItem(34, R.drawable.barcodreader, mTAConfigs.getConfig("TabBRReader",
                    mTATranslations.getTranslation("menu_brreader", "menu_brreader").getValue()),
                    mTAConfigs.getConfig("TabLogoBRReader")));
        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsRF"))) {
            // The NFC reader entry needs both the flag and an NFC adapter. getDefaultAdapter
            // returns null on devices without NFC, so the entry is hidden there even when it is
            // enabled.
            if (NfcAdapter.getDefaultAdapter(this) != null) {
                lstMenuItems.add(new MenuItem(35, R.drawable.ic_rfidreader, mTAConfigs.getConfig("TabRFReader",
                        mTATranslations.getTranslation("menu_rfidreader", "menu_rfidreader").getValue()),
                        mTAConfigs.getConfig("TabLogoRFReader")));
            }
        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsIB"))) {
            // Beacon (ID 36) opens BeaconScanFragment.
            lstMenuItems.add(new MenuItem(36, R.drawable.ic_beaconreader, mTAConfigs.getConfig("TabIBReader",
                    mTATranslations.getTranslation("menu_ibecomreader", "menu_ibecomreader").getValue()),
                    mTAConfigs.getConfig("TabLogoIBReader")));
        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsNotify"))) {
            // Notify 1 opens AddNotifyFragment for slot 1.
            lstMenuItems.add(new MenuItem(29, R.drawable.menu_notify, mTAConfigs.getConfig("TabNotify",
                    mTATranslations.getTranslation("menu_notify", "menu_notify").getValue()),
                    mTAConfigs.getConfig("TabLogoNotify")));
        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsNotify2"))) {
            // The notify entries are not numbered in sequence: IDs 29, 33 and 84 belong to notify
            // 1, 2 and 3.
            lstMenuItems.add(new MenuItem(33, R.drawable.menu_notify, mTAConfigs.getConfig("TabNotify2",
                    mTATranslations.getTranslation("menu_notify", "menu_notify").getValue()),
                    mTAConfigs.getConfig("TabLogoNotify2")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsNotify3"))) {
            lstMenuItems.add(new MenuItem(84, R.drawable.menu_notify, mTAConfigs.getConfig("TabNotify3",
                    mTATranslations.getTranslation("menu_notify", "menu_notify").getValue()),
                    mTAConfigs.getConfig("TabLogoNotify3")));
        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsItinary"))) {
            // Itinerary (ID 47) opens ItinaryFragment. Its version is checked as
            // PlaceItinaryVersion with update type 20.
            lstMenuItems.add(new MenuItem(47, R.drawable.menu_place, mTAConfigs.getConfig("TabItinary",
                    mTATranslations.getTranslation("menu_itinary", "menu_itinary").getValue()),
                    mTAConfigs.getConfig("TabLogoItinary")));
        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsFBtab"))) {
            // The Facebook, Twitter and YouTube tabs use IDs 44, 45 and 46. Their title and logo
            // keys mix case ("TabFbTab", "TabTwTab", "TabYTTab"), and these must match the config
            // exactly.
            lstMenuItems.add(new MenuItem(44, R.drawable.ic_social_facebook, mTAConfigs.getConfig("TabFbTab",
                    mTATranslations.getTranslation("menu_fb", "menu_fb").getValue()),
                    mTAConfigs.getConfig("TabLogoFbTab")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsTWtab"))) {
            lstMenuItems.add(new MenuItem(45, R.drawable.ic_social_twitter, mTAConfigs.getConfig("TabTwTab",
                    mTATranslations.getTranslation("menu_tw", "menu_tw").getValue()),
                    mTAConfigs.getConfig("TabLogoTwTab")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsYTtab"))) {
            lstMenuItems.add(new MenuItem(46, R.drawable.ic_social_youtube, mTAConfigs.getConfig("TabYTTab",
                    mTATranslations.getTranslation("menu_yt", "menu_yt").getValue()),
                    mTAConfigs.getConfig("TabLogoYTTab")));
        }

        // Read after the list is built. Only the exact string "true" enables it.
        isChooseTheme = "true".equals(mTAConfigs.getConfig("PlaceAppIsChooseTheme"));

        // The adapter is given the finished list. Entries added after this point would not be part
        // of this adapter's list.
        mNMAdapter = new NavigationMenuAdapter(this, lstMenuItems);
        // Highlights position 0, the home entry that is always present.
        mNMAdapter.setCurrentPos(0);
        // The list view gets the adapter only after the whole list and the highlight are set.
        mLvMenu.setAdapter(mNMAdapter);

        if (getSupportFragmentManager().findFragmentById(R.id.frame_main) == null) {
            // Versions are requested only when no fragment is in the main frame yet. After a
            // recreation in which the fragment manager restores that fragment, the request is
            // skipped. The "CH" argument is passed as it stands.
            mWSGetVersions.getVersions(mSessionManager.getAppCode(), "CH");
        }
        // With only home and one other entry, open that entry directly
        if (mNMAdapter.getCount() == 2) {
            // The fields are set before the call. onDrawerClosed receives null instead of a drawer
            // view, so this opens the entry with no drawer interaction. For example, a list of
            // [Home (ID 0), Store (ID 1)] sets currentMenuID to 1.
            isMenuSelected = true;
            currentMenuID = mNMAdapter.getItem(1).getID();
            // If that only other entry is ID 35, the NFC reader, no switch case matches and only
            // the base screen state is applied. onItemClick would otherwise have opened that entry
            // as an activity.
            onDrawerClosed(null);
        } else {
            // With one entry (home only) or three or more, the home screen is shown.
            showHome();
        }
    }
    /**
     * Store categories for CURRENT_STORE_ID are read from the local table first. When the table is
     * empty or returns null they are requested from the web service instead, and the result is
     * expected to arrive later through the listener.
     */
    public void onStore() {
        // CURRENT_STORE_ID must be set before this runs, as the store cases in onDrawerClosed do.
        // mCurrentStoreLevel is set alongside it and decides which page showStore builds.
        ArrayList<StoreCategory> arr = mTAStoreCategories.getStoreCategory(CURRENT_STORE_ID);
        if (arr == null || arr.isEmpty()) {
            // The session language defaults to "en", and "CH" is passed as it stands. The reply
            // arrives in onConnectionDone under GET_STORE_CATEGORY, which writes the tables and
            // calls showStore.
            mWSStores.getStoreCategory(CURRENT_STORE_ID,
                    mSessionManager.getLanguage("en"), "CH");
        } else {
            // Cached categories are shown without asking the server. A version change clears them
            // in the update service path.
            showStore(arr);
        }
    }
    // iscookie is passed to setSiteNumber. It is 1 to 20 for the numbered sites and 0 for the "WE"
    // home layout.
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
        // With isHome true, the next back press at the root goes to exit(), and showRSS keeps the
        // social row visible.
        isHome = true;
        hideKeyBoard();
        if (mNMAdapter != null) {
            // Position 0 is always the home entry, so the highlight and the title come from it.
            // mNMAdapter is null only before initMenu has run.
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
        // showHome also requests the versions and the home message again.
        showHome();

    }
    private void showTransparentNavigation() {
        // The RGB values come from getColorNav on every call, so the alpha applied here never
        // builds up across repeated calls.
        int colorNav = getColorNav();
        // PlaceOpacityHome is a percentage from 0 to 100 and is scaled to an alpha byte, e.g. 40
        // gives 40 * 255 / 100 = 102. A non-numeric config value throws NumberFormatException, and
        // values outside 0 to 100 give an alpha outside the byte range.
        int opacity = Integer.parseInt(mTAConfigs.getConfig("PlaceOpacityHome", "100"));
        // Only the alpha channel changes; the red, green and blue of the configured nav color are
        // kept.
        setNavBackgroundColor(Color.argb(opacity * 255 / 100, Color.red(colorNav), Color.green(colorNav), Color.blue(colorNav)));

        // The frame is cleared so that mImageBackground, made visible next, shows through the
        // page.
        findViewById(R.id.frame_main).setBackgroundColor(Color.TRANSPARENT);

        mImageBackground.setVisibility(View.VISIBLE);

    }
    // Called from initMenu and from onHome. Back presses and onAnimationOutDone reach it through
    // onHome. The title is set before the layout branch because some layouts read it.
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
            // "NW" shows news in home mode without the transparent bar or the social row.
            showNews(true);
        } else if ("SL".equals(homeType)) {
            // The slider layout draws behind the navigation bar, so the transparent nav is applied
            // after the slider page has been set.
            showSliderHome();
            showTransparentNavigation();
        } else if ("EV".equals(homeType)) {
            showEventsHome();
        } else if ("RS".equals(homeType)) {
            // showRSS hides the social row unless the static isHome is already true. initMenu
            // calls showHome without onHome, so on a fresh process isHome is still false there.
            showRSS(mTAConfigs.getConfig("PlaceHomeRssType"), mTAConfigs.getConfig("PlaceHomeRssFeed"));
        } else if ("SP".equals(homeType)) {
            showTransparentNavigation();
            mLayoutSocial.setVisibility(View.VISIBLE);
            // "SP" replaces any loaded background with the bundled splash image before the home
            // fragment is shown.
            mImageBackground.setImageResource(R.drawable.bg_splash);
            showHomeScreen();
        } else if ("S2".equals(homeType)) {
            // The vertical home layouts S2, E2 and N2 only install their fragment and change
            // neither the nav bar nor the social row.
            showSliderVerticalHome();
        } else if ("E2".equals(homeType)) {
            showEventsVerticalHome();
        } else if ("N2".equals(homeType)) {
            showNewsVerticalHome();
        } else if ("R2".equals(homeType)) {
            // The vertical RSS method calls equals on the type directly, so PlaceHomeRssType must
            // be set for "R2". The horizontal "RS" branch accepts null.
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

        // Both the HOME_MESSAGE reply and its error path decide whether a pending push message is
        // shown.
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
                                // The popup is anchored to the clicked nav button and rebuilt on
                                // every click, so its titles and visibility always reflect the
                                // current session.
                                PopupMenu item = new PopupMenu(DashboardFragmentActivity.this, v);
                                item.getMenuInflater().inflate(R.menu.popup_settings, item.getMenu());
                                // These findItem calls assume popup_settings defines all five ids.
                                // A missing one gives null, and the setTitle calls below then
                                // throw.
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

                                // Alert is always shown, while reboot and download keep whatever
                                // visibility the menu resource gives them.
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
                                    // && binds tighter than ||, so the first four checks must all
                                    // hold together, while any single later check is enough. For
                                    // example, a stored inventory token alone shows Disconnect
                                    // even if the app was never unlocked.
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
                                                // Alert settings open in their own activity with the
                                                // default transition.
                                                startActivity(intentAlert);
                                                break;
                                            case R.id.menu_language:
                                                Intent intentLang = new Intent(
                                                        DashboardFragmentActivity.this,
                                                        LanguageActivity.class);
                                                // Request code 1 identifies the language screen when
                                                // its result comes back.
                                                startActivityForResult(intentLang, 1);
                                                // Slides in from the right, as the language icon
                                                // does in onClick(View).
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
                                                    // Only session cookies are removed. Persistent
                                                    // cookies stay.
                                                    CookieManager.getInstance().removeSessionCookie();
                                                    CookieSyncManager.getInstance().sync();
                                                } catch (IllegalStateException ex) {
                                                }

                                                // The main-app unlock in the session is cleared
                                                // separately from the PlaceIsUnlocked preference
                                                // reset above.
                                                mSessionManager.setUnlockedMainApp(false);

                                                SharedPreferenceHelper.getInstance(getApplication()).clearCRMUserInfo();
                                                CRMFournisseurSharedPrefs.getInstance().clear();
                                                SharedPreferenceHelper.getInstance(getApplicationContext())
                                                        .setInventoryAuthentication(null);
                                                SharedPreferenceHelper.getInstance(getApplicationContext())
                                                        .setTourneeAuthentication(null);
                                                // The cached content is wiped so that the splash
                                                // screen starts from empty tables.
                                                ContentProviderDB.clearAllData(DashboardFragmentActivity.this);
                                                Intent intent = new Intent(DashboardFragmentActivity.this, SplashActivity.class);
                                                startActivity(intent);
                                                // finish() removes the dashboard, so pressing back
                                                // from the splash screen does not return to it.
                                                finish();

                                                break;
                                            case R.id.menu_download:
                                                // Both the finish and the error callbacks dismiss
                                                // the progress dialog, so it never stays open after
                                                // the task ends; the error message is not shown.
                                                mDownloadDialog.show();
                                                // The task runs asynchronously. Its two callbacks
                                                // are the only places that dismiss the dialog.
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
                                                // Reboot asks for confirmation first. Nothing is
                                                // cleared unless Continue is pressed.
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
                                                                // This is the same clearAllData call that Disconnect
                                                                // uses, but here the login sessions and tokens are
                                                                // kept.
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

                                                            // The empty handler still closes the prompt, because
                                                            // AlertDialog dismisses itself after a button's
                                                            // listener runs.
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
    // Installs HomeFragment and makes the transparent frame, the background and the nav bar
    // visible again. Callers decide whether the social row is shown.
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
        // Compared exactly with "true", so any other value goes through the picture list path
        // below.
        if ("true".equals(mTAConfigs.getConfig("PlaceIsGalleryTheme"))) {
            setNewPage(new GalleryCategoryFragment());
        } else {
            ArrayList<Picture> arr = mTAPictures.getPictures();
            if (arr == null || arr.isEmpty()) {
                // "CH" is passed as it stands. The reply arrives under GET_PICTURE, which replaces
                // the picture table and calls showGallery.
                mWSPictures.getPictures(mTAConfigs.getConfig("articleid", "0"), "CH");
            } else {
                showGallery(arr);
            }

        }
    }
    // Reached from case 18 in onDrawerClosed and from openSection("CG"). A settings page that is
    // already showing is left as it is.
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
        // The checks short-circuit, so the user name is read only when the id is positive, and a
        // name of length 0 counts as signed out.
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
        // Only the fragment now in frame_main is checked. A gallery lower in the back stack is not
        // reused.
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
        // An existing MapFragment is kept as it is, so selecting the entry again does not reset
        // the map.
        if (!(this.getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof MapFragment)) {
            setNewPage(new MapFragment());
        }
    }
    public void showContact() {
        Fragment curPage = this.getSupportFragmentManager()
                .findFragmentById(R.id.frame_main);
        // An existing contact page reloads its data rather than being replaced.
        if (curPage instanceof ContactFragment) {
            ContactFragment f = (ContactFragment) curPage;
            f.reload();
        } else {
            setNewPage(new ContactFragment());
        }
    }
    public void showEventCategory() {
        // The event category page is created only when it is not already showing.
        if (!(this.getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof EventCategoriesFragment)) {
            setNewPage(new EventCategoriesFragment());
        }
    }
    public void showEventsHome() {
        // Unlike the category path, a new EventsFragment in home mode is created on every call.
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
    // A new fragment is created every time, even if news is already showing. isnews is true for
    // the "NW" home layout and false from menu ID 7.
    public void showNews(boolean isnews) {
        NewsFragment f = new NewsFragment();
        f.setHome(isnews);
        setNewPage(f);
    }
    public void showCoupons() {
        // Coupons always get a new fragment pushed, with no check for a page already showing.
        setNewPage(new CouponsFragment());
    }
    /**
     * isChooseTheme switches between the category picker and the theme list; MODE_LOAD_ALL is set in both
     * the reuse and the create path.
     */
    public void showThemes() {
        // isChooseTheme is computed at the end of initMenu, so it follows the configuration of the
        // latest initMenu call.
        if (isChooseTheme) {
            if (!(this.getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof ThemeCategoriesFragment)) {
                setNewPage(new ThemeCategoriesFragment());
            }
        } else {
            Fragment curPage = this.getSupportFragmentManager().findFragmentById(
                    R.id.frame_main);
            if (curPage instanceof ThemesFragment) {
                ThemesFragment f = (ThemesFragment) curPage;
                f.setMode(ThemesFragment.MODE_LOAD_ALL);
                f.reload();
            } else {
                ThemesFragment f = new ThemesFragment();
                f.setMode(ThemesFragment.MODE_LOAD_ALL);
                setNewPage(f);
            }
        }
    }
    // Reached from menu ID 16 and from the viewCards broadcast. On the broadcast path no menu
    // click set a title, so the title set here is the only one.
    public void showCarts() {
        // A menu_cart config overrides the title; the translation is used only as the default
        // value.
        setNavTitle(mTAConfigs.getConfig("menu_cart", mTATranslations.getTranslation("menu_cart", "menu_cart").getValue()));
        Fragment curPage = this.getSupportFragmentManager().findFragmentById(
                R.id.frame_main);
        if (curPage instanceof CartsFragment) {
            CartsFragment frm = (CartsFragment) curPage;
            // An existing cart page reloads its data rather than stacking a second one.
            frm.loadData();
        } else {
            CartsFragment frm = new CartsFragment();
            setNewPage(frm);
        }

    }
    /**
     * mCurrentStoreLevel selects the page: 2 shows categories, or goes straight to the
     * sub-category page in MODE_LOAD_ONCE when there is exactly one category; 1 shows sub-categories and 0
     * shows items. Any other level shows nothing. arr must not be null at level 2.
     */
    public void showStore(ArrayList<StoreCategory> arr) {
        // Example: at level 2, categories [A] open A's sub-categories directly, and [A, B] list
        // both categories. At level 1, [A, B] opens the sub-category page for both. At level 0 the
        // items page opens.
        if (mCurrentStoreLevel == 2) {
            if (arr.size() == 1) {
                StoreSubCategoryFragment frm = new StoreSubCategoryFragment();
                frm.setCurrentStoreCategory(arr.get(0));
                frm.setMode(StoreSubCategoryFragment.MODE_LOAD_ONCE);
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
    // An existing category page gets the new list and reloads, so the back stack does not grow.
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
            frm.setMode(StoreSubCategoryFragment.MODE_LOAD_ALL);
            frm.reload();
        } else {
            StoreSubCategoryFragment frm = new StoreSubCategoryFragment();
            frm.setMode(StoreSubCategoryFragment.MODE_LOAD_ALL);
            frm.setLstStoreCategory(arr);
            setNewPage(frm);
        }
    }
    public void showStoreItem(ArrayList<StoreCategory> arr) {
        Fragment curPage = this.getSupportFragmentManager().findFragmentById(R.id.frame_main);
        if (curPage instanceof StoreItemFragment) {
            StoreItemFragment frm = (StoreItemFragment) curPage;
            // The existing page gets the new list and MODE_LOAD_ALL before it reloads. A new page
            // gets the same setters before setNewPage.
            frm.setLstCategory(arr);
            frm.setMode(StoreItemFragment.MODE_LOAD_ALL);
            frm.reload();
        } else {
            StoreItemFragment frm = new StoreItemFragment();
            frm.setMode(StoreItemFragment.MODE_LOAD_ALL);
            frm.setLstCategory(arr);
            setNewPage(frm);
        }
    }
	@Override
	protected void onDestroy() {
		// Only the version and store controls are cancelled here. The picture and home-message
		// controls are not.
		if (mWSGetVersions != null) {
			mWSGetVersions.cancel();
		}
		
		if (mWSStores != null) {
			mWSStores.cancel();
		}

		// The client and the receivers are released here. These calls assume onCreate connected
		// the client and registered all four receivers, and they throw if either step was skipped.
		mGoogleApiClient.disconnect();
		unregisterReceiver(this.openPaymentBroastCast);
		unregisterReceiver(openCardBroadcastReceiver);
		unregisterReceiver(updateCompleted);
		unregisterReceiver(updateConfigsTranslationsCompleted);

		super.onDestroy();
	}
	private void exit() {
		// Back must be pressed twice to exit. The first press arms this flag and starts the timer,
		// and the second press within that window finishes the activity.
		if (ready) {
			// If the double tap operation is successful
			finish();
		} else {
			ready = true;

			// The toast text is a fixed English string, not a translation.
			Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_LONG).show();
			mCDTDoubleBack.start();
		}
	}
	@Override
	public void onBackPressed() {
		// Back first closes the drawer. Next it pops fragments, then returns to home, refreshing
		// versions on the way, and only on home does it lead to the exit prompt.
		if (mDrawerLayout.isDrawerOpen(mLayoutSlideMenu)) {
			mDrawerLayout.closeDrawer(mLayoutSlideMenu);
		} else {
			// Any fragment on the back stack is popped first through the default handling.
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				super.onBackPressed();
			} else if (!isHome) {
				// Going home re-checks every content version, so the home screen reflects server
				// updates.
				mWSGetVersions.getVersions(mSessionManager.getAppCode(), "CH");
				onHome();
			} else {
				// At home with nothing to pop and the drawer closed, back counts toward the
				// double-press exit.
				exit();
			}
		}
	}
	// The view argument is never read, so onSettingsSelected can pass null.
	public void onSettings(View view) {
		setNavTitle(mTvSettings.getText().toString());
		isMenuSelected = true;
		// 18 is the settings case in onDrawerClosed's switch.
		currentMenuID = 18;

		// The screen is switched in the drawer-closed callback. When the drawer is already shut,
		// that callback is called directly so the switch still happens.
		if (mDrawerLayout.isDrawerOpen(mLayoutSlideMenu)) {

			mDrawerLayout.closeDrawer(mLayoutSlideMenu);
		} else {
			// onDrawerClosed does not read its argument, so passing the drawer view or null
			// behaves the same.
			onDrawerClosed(mLayoutSlideMenu);
		}
	}
	@Override
	public void onConnectionOpen(final BaseWSControl task, final WebServiceCommunicator.WebServiceFlag pFlag) {
		// Responses that arrive while the activity is finishing are ignored, so no dialogs or
		// progress bars are opened on a closing window.
		if (isFinishing()) {
			return;
		}
		// Only store and picture requests open the progress bar. Both use the same translation
		// key, so loading pictures also shows the store text by default.
		if (pFlag == WebServiceCommunicator.WebServiceFlag.GET_STORE_CATEGORY) {
			openProgressBar(mTATranslations.getTranslation("waiting_update", "Loading Store...").getValue());
		} else if (pFlag == WebServiceCommunicator.WebServiceFlag.GET_PICTURE) {
			openProgressBar(mTATranslations.getTranslation("waiting_update", "Loading Store...").getValue());
		}
	}
	@Override
	public void onConnectionError(BaseWSControl task, WebServiceCommunicator.WebServiceFlag flag, String errorMessage) {
		if (isFinishing()) {
			return;
		}
		if (flag == WebServiceCommunicator.WebServiceFlag.HOME_MESSAGE) {
			// PUSH_MESSAGE is a static field on IApplication. Clearing it after showing means
			// another instance of this activity will not show it again.
			if (IApplication.PUSH_MESSAGE != null) {
				String msg = IApplication.PUSH_MESSAGE;
				if (!TextUtils.isEmpty(mSessionManager.getPlaceAppMessage())) {
					msg += "\n" + mSessionManager.getPlaceAppMessage();
				}
				showMessage(msg, this);
				IApplication.PUSH_MESSAGE = null;
			}
		}
	}
	@Override
	public void onConnectionDone(BaseWSControl task, WebServiceCommunicator.WebServiceFlag flag, String response) {
		if (isFinishing()) {
			return;
		}

		if (flag == WebServiceCommunicator.WebServiceFlag.GET_VERSION) {
			// parseStoreVersion returns a key-to-number map. Each key below is looked up on its
			// own, so a missing key skips only its own section.
			HashMap<String, Integer> versions = mWSGetVersions.parseStoreVersion(response);

			Integer v = versions.get("PlaceMainVersion");
			// Each version key is compared with the value kept in the session. An entry missing
			// from the response (null) means no refresh. Only a differing number triggers work, so
			// sending the same numbers again does nothing.
			if (v != null && v != mSessionManager.getAppVersion()) {
				// The main version is broadcast inline with type 0. This is the same intent that
				// callUpdateService builds.
				Intent intent = new Intent("com.stopebolawhoofficial.sevices.UpdateService");
				intent.putExtra("version", v);
				intent.putExtra("type", 0);
				this.sendBroadcast(intent);
			}

			v = versions.get("PlaceStoreVersion");
			if (v != null && v != mSessionManager.getStoreVersion(1)) {
				// Stores 1 to 3 use their own store number as the update type.
				callUpdateService(v, 1);
				// A new store version locks that store again, so a store that was unlocked must be
				// unlocked again after its content changes.
				mSessionManager.setUnlockedStore(1, Boolean.FALSE);
			}
			
			v = versions.get("PlaceStore2Version");
			if (v != null && v != mSessionManager.getStoreVersion(2)) {
				callUpdateService(v, 2);
				mSessionManager.setUnlockedStore(2, Boolean.FALSE);
			}

			v = versions.get("PlaceStore3Version");
			if (v != null && v != mSessionManager.getStoreVersion(3)) {
				callUpdateService(v, 3);
				mSessionManager.setUnlockedStore(3, Boolean.FALSE);
			}

			v = versions.get("PlaceStore4Version");
			if (v != null && v != mSessionManager.getStoreVersion(4)) {
				// Stores 4 to 10 pass update types 21 to 27 rather than their store number, while
				// the unlock flag still uses the store number. Keep both numbers in step when
				// adding a store.
				callUpdateService(v, 21);
				mSessionManager.setUnlockedStore(4, Boolean.FALSE);
			}

			v = versions.get("PlaceStore5Version");
			if (v != null && v != mSessionManager.getStoreVersion(5)) {
				callUpdateService(v, 22);
				mSessionManager.setUnlockedStore(5, Boolean.FALSE);
			}

			v = versions.get("PlaceStore6Version");
			if (v != null && v != mSessionManager.getStoreVersion(6)) {
				callUpdateService(v, 23);
				mSessionManager.setUnlockedStore(6, Boolean.FALSE);
			}

			v = versions.get("PlaceStore7Version");
			if (v != null && v != mSessionManager.getStoreVersion(7)) {
				callUpdateService(v, 24);
				mSessionManager.setUnlockedStore(7, Boolean.FALSE);
			}
			
			v = versions.get("PlaceStore8Version");
			if (v != null && v != mSessionManager.getStoreVersion(8)) {
				callUpdateService(v, 25);
				mSessionManager.setUnlockedStore(8, Boolean.FALSE);
			}
			
			v = versions.get("PlaceStore9Version");
			if (v != null && v != mSessionManager.getStoreVersion(9)) {
				callUpdateService(v, 26);
				mSessionManager.setUnlockedStore(9, Boolean.FALSE);
			}
			
			v = versions.get("PlaceStore10Version");
			if (v != null && v != mSessionManager.getStoreVersion(10)) {
				callUpdateService(v, 27);
				mSessionManager.setUnlockedStore(10, Boolean.FALSE);
			}
			
			v = versions.get("PlaceNewsVersion");
			// Cached news rows are deleted before the update is requested, so the old list is not
			// shown while the service fetches the new one.
			if (v != null && v != mSessionManager.getNewVersion()) {
				// The news table adapter is created only when a news update is needed.
				NewsTableAdapter mTANews = new NewsTableAdapter(this);
				mTANews.clearNews(true);
				callUpdateService(v, 6);
			}

			// Update types sent below: announcements 12, events 5, gallery 7, coupons 11, places
			// 10, video 9, alerts 17, my contacts 8, 18 and 19, itinerary 20 and on-call 30. News
			// uses 6, and stores use 1 to 3 and 21 to 27.
			v = versions.get("PlaceAnnonceVersion");
			if (v != null && v != mSessionManager.getAnnonceVersion()) {
				callUpdateService(v, 12);
			}

			v = versions.get("PlaceEventVersion");
			// Event categories and events are cleared together, so no event is left pointing at a
			// category from the previous version.
			if (v != null && v != mSessionManager.getEventVersion()) {
				// New table adapters are created here, not the ones built in initAction.
				EventCategoryTableAdapter mTAEventCategories = new EventCategoryTableAdapter(this);
				mTAEventCategories.clearEventCategories();
				EventsTableAdapter mTAEvents = new EventsTableAdapter(this);
				mTAEvents.clearEvents();
				callUpdateService(v, 5);
			}

			v = versions.get("PlaceGalleryVersion");
			if (v != null && v != mSessionManager.getGalleryVersion()) {
				callUpdateService(v, 7);
			}

			v = versions.get("PlaceCouponVersion");
			if (v != null && v != mSessionManager.getCouponVersion()) {
				callUpdateService(v, 11);
			}

			v = versions.get("PlacePlaceVersion");
			if (v != null && v != mSessionManager.getPlaceVersion()) {
				callUpdateService(v, 10);
			}

			v = versions.get("PlaceVideoVersion");
			if (v != null && v != mSessionManager.getVideoVersion()) {
				callUpdateService(v, 9);
			}

			v = versions.get("PlaceAlertVersion");
			if (v != null && v != mSessionManager.getAlertVersion()) {
				callUpdateService(v, 17);
			}

			v = versions.get("PlaceMyContactVersion");
			if (v != null && v != mSessionManager.getMyContactVersion()) {
				callUpdateService(v, 8);
			}

			v = versions.get("PlaceMyContact2Version");
			if (v != null && v != mSessionManager.getMyContact2Version()) {
				callUpdateService(v, 18);
			}

			v = versions.get("PlaceMyContact3Version");
			if (v != null && v != mSessionManager.getMyContact3Version()) {
				callUpdateService(v, 19);
			}
			v = versions.get("PlaceXMLVersion1");
			// The XML caches are not refreshed through the update service. The cache slot is
			// dropped and the new version is saved at once, so the next read fetches fresh data.
			if (v != null && v != mSessionManager.getXML1Version()) {
				GetDataTask.clearCacheData(1);
				mSessionManager.setXML1Version(v);
			}

			v = versions.get("PlaceXMLVersion2");
			if (v != null && v != mSessionManager.getXML2Version()) {
				GetDataTask.clearCacheData(2);
				mSessionManager.setXML2Version(v);
			}

			v = versions.get("PlaceXMLVersion3");
			if (v != null && v != mSessionManager.getXML3Version()) {
				GetDataTask.clearCacheData(3);
				mSessionManager.setXML3Version(v);
			}

			v = versions.get("PlaceXMLVersion4");
			if (v != null && v != mSessionManager.getXML4Version()) {
				GetDataTask.clearCacheData(4);
				mSessionManager.setXML4Version(v);
			}

			v = versions.get("PlaceXMLVersion5");
			if (v != null && v != mSessionManager.getXML5Version()) {
				GetDataTask.clearCacheData(5);
				mSessionManager.setXML5Version(v);
			}

			v = versions.get("PlaceAppHomeScreenVersion");
			// The new home screen version is saved before the cached home items are cleared. If
			// clearing or reloading the image fails, the refresh is not tried again for this
			// version.
			if (v != null && v != mSessionManager.getHomeScreenVersion()) {
				mSessionManager.setHomeScreenVersion(v);
				HomeItemTableAdapter mTAHomeItem = new HomeItemTableAdapter(this);
				// Every row of the home item table is removed.
				mTAHomeItem.clear();

				// Only the "IM" home layout shows the background image. Its disk-cache file is
				// deleted first, because otherwise the loader would show the cached copy stored
				// under the same config URL.
				if (homeType != null && homeType.equals("IM")) {
					try {
						// getDiscCache().get returns the cached file for the URL, and deleting it
						// forces a network load below. A null URL or a missing file throws inside
						// the try, and the error is only logged.
						ImageLoader.getInstance().getDiscCache()
								.get(mTAConfigs.getConfig("VerticalMainPhoto")).delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Same options as the background load in onCreate, so the splash drawable
					// covers loading and failure.
					DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc(true)
							.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
							.bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.bg_splash)
							.showImageOnFail(R.drawable.bg_splash).showImageForEmptyUri(R.drawable.bg_splash)
							.displayer(new SimpleBitmapDisplayer()).build();
					ImageLoader.getInstance().displayImage(mTAConfigs.getConfig("VerticalMainPhoto"),
							mImageBackground, options);
				}
			}
			
			v = versions.get("PlaceItinaryVersion");
			if (v != null && v != mSessionManager.getItinaryVersion()) {
				callUpdateService(v, 20);
			}
			
			v = versions.get("PlaceOnCallVersion");
			if (v != null && v != mSessionManager.getOnCallVersion()) {
				callUpdateService(v, 30);
			}
		} else if (flag == WebServiceCommunicator.WebServiceFlag.GET_STORE_CATEGORY) {
			// The parsed categories are written to the tables and shown.
			ArrayList<StoreCategory> tempStores = mWSStores.parseStoreCategories(response);

			// Categories, sub-categories and items for the current store are all cleared before
			// the new categories are written, so rows from the old version do not survive. Only
			// categories come from this response.
			mTAStoreCategories.clearStoreCategory(CURRENT_STORE_ID);
			mTAStoreSubCategories.clearStoreSubCategory(CURRENT_STORE_ID);
			mTAStoreItems.clearStoreItem(CURRENT_STORE_ID);
			// Categories are added one by one, in the order the parser returned them.
			for (StoreCategory cat : tempStores) {
				mTAStoreCategories.addStoreCategory(cat);
			}
			// showStore routes by mCurrentStoreLevel, which was set when the slot was chosen.
			showStore(tempStores);
		} else if (flag == WebServiceCommunicator.WebServiceFlag.GET_PICTURE) {
			ArrayList<Picture> tempPictures = mWSPictures.parsePictures(response);

			// The whole picture table is replaced, not merged. An empty response leaves the
			// gallery empty.
			mTAPictures.clearPictures();
			for (Picture pic : tempPictures) {
				mTAPictures.addPicture(pic);
			}
			// The parsed list is shown directly rather than read back from the table.
			showGallery(tempPictures);
		} else if (flag == WebServiceCommunicator.WebServiceFlag.HOME_MESSAGE) {
			// A null map, for example from a reply that cannot be parsed, skips everything here,
			// including the pending push message.
			Map<String, String> map = mWSHomeMessage.parseHomeMessage(response);
			if (map != null) {
				String message = map.get("PlaceAppMessage");
				String time = map.get("PlaceAppMessageEnd");
				// The message is stored even when it is null, which clears any earlier message. A
				// push message shown below then has nothing appended to it.
				mSessionManager.setPlaceAppMessage(message);
				// Both the message and its end time are needed. showHomeMessage then checks the
				// time window.
				if (message != null && time != null) {
					showHomeMessage(message, time);
				}
				// A pending push message is shown once, with any stored app message appended after
				// a newline, and is then cleared so it is not shown twice. The error branch above
				// does the same, so the push is not lost when the request fails.
				if (IApplication.PUSH_MESSAGE != null) {
					String msg = IApplication.PUSH_MESSAGE;
					// The server message was stored just above, so when both exist the dialog
					// shows the push text, a newline and then the server message.
					if (!TextUtils.isEmpty(mSessionManager.getPlaceAppMessage())) {
						msg += "\n" + mSessionManager.getPlaceAppMessage();
					}
					showMessage(msg, this);
					IApplication.PUSH_MESSAGE = null;
				}
			}
		}

		// This check is separate from the chain above, so a registration result is always stored
		// regardless of the branches before it.
		if (flag == WebServiceCommunicator.WebServiceFlag.REGISTER_DEVICE) {
			// The parsed flag is stored even when it is false, replacing any earlier value.
			boolean result = RegisterDeviceWSControl.parseRegistered(response);
			mSessionManager.setRegister(result);
		}
	}
	private void showHomeMessage(String message, String endTime) {
		if (!TextUtils.isEmpty(endTime) && !TextUtils.isEmpty(message)) {
			// The end time is parsed from the SOAP date format into epoch milliseconds.
			final long value = BaseWSControlImpl.getSOAPDateLong(endTime);
			final Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(value);

			SessionManager sessionManager = new SessionManager(this);
			// The last shown end time persists in the session, so a later instance of this
			// activity also respects it.
			long lastTime = sessionManager.getShowedAlertTime();

			// The message is shown only while the end time is still in the future and later than
			// the last end time already shown. Saving that end time means each message appears
			// once, even across restarts.
			if (lastTime < cal.getTimeInMillis() && Calendar.getInstance().getTimeInMillis() <= cal.getTimeInMillis()
					&& !TextUtils.isEmpty(message)) {
				// Example: an end time tomorrow with a stored lastTime of yesterday is shown and
				// saved. A second reply with the same end time fails lastTime < end, so it is not
				// shown again.
				showMessage(message, this);
				sessionManager.setShowedAlertTime(cal.getTimeInMillis());
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		// position is the adapter index, which differs from the menu ID. Routing uses the ID.
		MenuItem item = mNMAdapter.getItem(position);
		// Menu item 35 opens a separate activity instead of swapping content, and it does not
		// change the selected menu state.
		if (item.getID() == 35) {
			// The reader activity slides in from the right, the same as in openSection.
			Intent intent = new Intent(this, RFIDReaderActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			mDrawerLayout.closeDrawer(mLayoutSlideMenu);
			return;
		}
		setNavTitle(item.getTitle());
		isMenuSelected = true;
		currentMenuID = item.getID();
		// The highlight moves at once, before the drawer has finished closing.
		mNMAdapter.setCurrentPos(position);

		// The page switch itself happens in onDrawerClosed once the close animation ends.
		mDrawerLayout.closeDrawer(mLayoutSlideMenu);
	}
	// Maps a section code to its menu ID and opens the matching menu entry
	public void openSection(String sectionCode) {
		// "CG" is handled before the lookup table and never reaches the adapter search.
		// sectionCode must be non-null; equals is called on it directly.
		if (sectionCode.equals("CG")) {
			showSettings();
			
			return;
		}
		
		// 0 means "no match". Any code not listed below leaves it at 0 and the method does
		// nothing. Codes are matched case-sensitively and exactly, so "SI" and "SI2" are distinct
		// entries.
		int menuID = 0;
		// Section codes are the same strings getLogo uses as tab ids. The CRM codes are CM 85, CME
		// 88, CMI 90 and CMF 99. XM maps to 87 and XI to 86. Menu ID 89 has no code here.
		if (sectionCode.equals("FA")) menuID = 27;
		else if (sectionCode.equals("H1")) menuID = 72;
		else if (sectionCode.equals("H2")) menuID = 73;
		else if (sectionCode.equals("H3")) menuID = 74;
		else if (sectionCode.equals("H4")) menuID = 75;
		else if (sectionCode.equals("H5")) menuID = 76;
		else if (sectionCode.equals("SI")) menuID = 1;
		else if (sectionCode.equals("SI2")) menuID = 2;
		else if (sectionCode.equals("SI3")) menuID = 3;
		else if (sectionCode.equals("SI4")) menuID = 48;
		else if (sectionCode.equals("SI5")) menuID = 49;
		else if (sectionCode.equals("SI6")) menuID = 50;
		else if (sectionCode.equals("SI7")) menuID = 51;
		else if (sectionCode.equals("SI8")) menuID = 52;
		else if (sectionCode.equals("SI9")) menuID = 53;
		else if (sectionCode.equals("S10")) menuID = 54;
		else if (sectionCode.equals("LO")) menuID = 4;
		else if (sectionCode.equals("GA")) menuID = 5;
		else if (sectionCode.equals("CU")) menuID = 8;
		else if (sectionCode.equals("MC")) menuID = 28;
		else if (sectionCode.equals("MC2")) menuID = 42;
		else if (sectionCode.equals("MC3")) menuID = 43;
		else if (sectionCode.equals("MC4")) menuID = 77;
		else if (sectionCode.equals("MC5")) menuID = 78;
		else if (sectionCode.equals("EV")) menuID = 6;
		else if (sectionCode.equals("NW")) menuID = 7;
		else if (sectionCode.equals("DC")) menuID = 9;
		else if (sectionCode.equals("PL")) menuID = 10;
		else if (sectionCode.equals("VI")) menuID = 11;
		else if (sectionCode.equals("WE")) menuID = 12;
		else if (sectionCode.equals("WE2")) menuID = 13;
		else if (sectionCode.equals("WE3")) menuID = 14;
		else if (sectionCode.equals("WE4")) menuID = 55;
		else if (sectionCode.equals("WE5")) menuID = 56;
		else if (sectionCode.equals("WE6")) menuID = 57;
		else if (sectionCode.equals("WE7")) menuID = 58;
		else if (sectionCode.equals("WE8")) menuID = 59;
		else if (sectionCode.equals("WE9")) menuID = 60;
		else if (sectionCode.equals("W10")) menuID = 61;
		else if (sectionCode.equals("W11")) menuID = 62;
		else if (sectionCode.equals("W12")) menuID = 63;
		else if (sectionCode.equals("W13")) menuID = 64;
		else if (sectionCode.equals("W14")) menuID = 65;
		else if (sectionCode.equals("W15")) menuID = 66;
		else if (sectionCode.equals("W16")) menuID = 67;
		else if (sectionCode.equals("W17")) menuID = 68;
		else if (sectionCode.equals("W18")) menuID = 69;
		else if (sectionCode.equals("W19")) menuID = 70;
		else if (sectionCode.equals("W20")) menuID = 71;
		else if (sectionCode.equals("RS1")) menuID = 19;
		else if (sectionCode.equals("RS2")) menuID = 20;
		else if (sectionCode.equals("RS3")) menuID = 21;
		else if (sectionCode.equals("AN")) menuID = 22;
		else if (sectionCode.equals("EQ")) menuID = 23;
		else if (sectionCode.equals("PC")) menuID = 31;
		else if (sectionCode.equals("FR")) menuID = 37;
		else if (sectionCode.equals("SP")) menuID = 32;
		else if (sectionCode.equals("CH")) menuID = 15;
		else if (sectionCode.equals("DM")) menuID = 38;
		else if (sectionCode.equals("CA")) menuID = 16;
		else if (sectionCode.equals("PR")) menuID = 17;
		else if (sectionCode.equals("IT")) menuID = 39;
		else if (sectionCode.equals("IC")) menuID = 83;
		else if (sectionCode.equals("CM")) menuID = 85;
		else if (sectionCode.equals("CME")) menuID = 88;
		else if (sectionCode.equals("CMI")) menuID = 90;
		else if (sectionCode.equals("CMF")) menuID = 99;
		else if (sectionCode.equals("XM")) menuID = 87;
		else if (sectionCode.equals("XI")) menuID = 86;
		else if (sectionCode.equals("MA")) menuID = 40;
		else if (sectionCode.equals("RC")) menuID = 41;
		else if (sectionCode.equals("FI")) menuID = 24;
		else if (sectionCode.equals("MB")) menuID = 25;
		else if (sectionCode.equals("QR")) menuID = 26;
		else if (sectionCode.equals("BR")) menuID = 34;
		else if (sectionCode.equals("RF")) menuID = 35;
		else if (sectionCode.equals("IB")) menuID = 36;
		else if (sectionCode.equals("NC")) menuID = 29;
		else if (sectionCode.equals("N2")) menuID = 33;
		else if (sectionCode.equals("N3")) menuID = 84;
		else if (sectionCode.equals("IN")) menuID = 47;
		else if (sectionCode.equals("FB")) menuID = 44;
		else if (sectionCode.equals("TW")) menuID = 45;
		else if (sectionCode.equals("YT")) menuID = 46;
		else if (sectionCode.equals("GPC")) menuID = 79;
		else if (sectionCode.equals("NM1")) menuID = 80;
		else if (sectionCode.equals("NM2")) menuID = 81;
		else if (sectionCode.equals("NM3")) menuID = 82;
		else if (sectionCode.equals("XML1")) menuID = 91;
		else if (sectionCode.equals("XML2")) menuID = 92;
		else if (sectionCode.equals("XML3")) menuID = 93;
		else if (sectionCode.equals("XML4")) menuID = 94;
		else if (sectionCode.equals("XML5")) menuID = 95;
		else if (sectionCode.equals("HS")) menuID = 96;
		else if (sectionCode.equals("HI")) menuID = 97;
		else if (sectionCode.equals("HC")) menuID = 98;
		
		if (menuID != 0) {
			MenuItem selectedMenu = null;
			int pos = 0;
			
			// Linear search over the adapter for the first item whose ID matches; pos stays 0 if
			// nothing matches, but selectedMenu then stays null and nothing opens. A code whose
			// menu item is absent from the adapter is silently ignored.
			for (int n = 0; n < mNMAdapter.getCount(); n++) {
				MenuItem menuItem = mNMAdapter.getItem(n);
				
				// Compared by menu ID, so the first matching entry wins if IDs were ever repeated.
				if (menuItem.getID() == menuID) {
					selectedMenu = menuItem;
					pos = n;
					break;
				}
			}
			
			if (selectedMenu != null) {
				// Menu ID 35 ("RF") opens a separate activity instead of a fragment page, so the
				// navigation title, current menu ID and adapter position are left unchanged.
				if (selectedMenu.getID() == 35) {
					Intent i = new Intent(this, RFIDReaderActivity.class);
					startActivity(i);
					
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					mDrawerLayout.closeDrawer(mLayoutSlideMenu);
				} else {
					setNavTitle(selectedMenu.getTitle());
					
					isMenuSelected = true;
					currentMenuID = selectedMenu.getID();
					
					// pos is the adapter index found by the loop, not the menu ID.
					mNMAdapter.setCurrentPos(pos);
					// The page switch is driven through the drawer-closed callback rather than
					// directly, so isMenuSelected and currentMenuID must be set before this call,
					// and the adapter position updated, for the callback to open the chosen entry.
					onDrawerClosed(mLayoutSlideMenu);
				}
			}
		}
	}
	
	/**
	 * Reuses the PaymentFragment already shown in the main frame when there is one, refreshing it
	 * with loadData; otherwise a new one is configured and pushed as a new page, which loads on
	 * its own lifecycle.
	 */
	public void openPayment(String CartOrderNumber, long orderID, String paypalURL, boolean deliveryType) {
		// Only the fragment in frame_main is checked. A payment page lower in the back stack is
		// not reused.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_main);
		
		if (fragment instanceof PaymentFragment) {
			PaymentFragment paymentFragment = (PaymentFragment) fragment;
			
			paymentFragment.setCartOrderNumber(CartOrderNumber);
			// The broadcast's "result" extra arrives here as deliveryType and becomes the fragment
			// status.
			paymentFragment.setStatus(deliveryType);
			paymentFragment.setPaypalReturn(paypalURL);
			paymentFragment.setOrderID(orderID);
			// The existing page reloads with the new order data.
			paymentFragment.loadData();
		} else  {
			PaymentFragment paymentFragment = new PaymentFragment();

			paymentFragment.setCartOrderNumber(CartOrderNumber);
			paymentFragment.setStatus(deliveryType);
			paymentFragment.setPaypalReturn(paypalURL);
			paymentFragment.setOrderID(orderID);
			
			if (paymentFragment != null) {
				setNewPage(paymentFragment);
			}
		}
	}
	
	public void showFidelity() {
		// A user counts as connected only with a positive user ID and a non-empty user name;
		// either missing sends them to the not-connected page.
		if (mSessionManager.getUserID() > 0 && mSessionManager.getUserName() != null && mSessionManager.getUserName().length() > 0) {
			// A new loyalty page is pushed on every call. showProfile, by contrast, checks the
			// current fragment first.
			setNewPage(new ProfileLoyaltyFragment());
		} else {
			setNewPage(new NotConnectFragment());
		}
	}
	
	public void showMembership() {
		if (mSessionManager.getUserID() > 0 && mSessionManager.getUserName() != null && mSessionManager.getUserName().length() > 0) {
			setNewPage(new ProfileMembershipFragment());
		} else {
			setNewPage(new NotConnectFragment());
		}
	}
	
	// A new survey page is pushed on every call.
	public void showSurvey() {
		setNewPage(new SurveyFragment());
	}
	
	public void showValeo() {
		// An empty or null Valeo user ID routes to the login page instead of the Valeo page.
		if (!TextUtils.isEmpty(mSessionManager.getValeoUserId())) {
			// Reached when the stored user id has text.
			setNewPage(new ValeoFragment());
		} else {
			setNewPage(new ValeoLoginFragment());
		}
	}
	
	public void showPostcard() {
		setNewPage(new PostCardFragment());
	}
	
	public void showAnnonceo() {
		setNewPage(new AdsThemesFragment());
	}
	
	/**
	 * Only the nine listed type strings open a page. Any other type opens nothing but still hides
	 * the social bar when not on the home screen.
	 */
	public void showRSS(String type, String rss) {
		// Null is replaced by an empty string so the equals checks below cannot throw. The empty
		// string then matches no type.
		if (type == null) {
			type = "";
		}
		// Type codes map to the RSS fragments in this order: ITEMS 1, ACTUS 2, EVENT 3, NEWSL 4,
		// TYP05 5, TYP15 6, TYP08 7, TYP07 8, TYP09 9. The TYP numbers are not the fragment
		// numbers.
		if (type.equals("ITEMS")) {
			RSS1Fragment f = new RSS1Fragment();
			f.setRss(rss);
			setNewPage(f);
		} else if (type.equals("ACTUS")) {
			RSS2Fragment f = new RSS2Fragment();
			f.setRss(rss);
			setNewPage(f);
		} else if (type.equals("EVENT")) {
			RSS3Fragment f = new RSS3Fragment();
			f.setRss(rss);
			setNewPage(f);
		} else if (type.equals("NEWSL")) {
			RSS4Fragment f = new RSS4Fragment();
			f.setRss(rss);
			setNewPage(f);
		} else if (type.equals("TYP05")) {
			RSS5Fragment f = new RSS5Fragment();
			f.setRss(rss);
			setNewPage(f);
		} else if (type.equals("TYP15")) {
			RSS6Fragment f = new RSS6Fragment();
			f.setRss(rss);
			setNewPage(f);
		} else if (type.equals("TYP08")) {
			RSS7Fragment f = new RSS7Fragment();
			f.setRss(rss);
			setNewPage(f);
		} else if (type.equals("TYP07")) {
			RSS8Fragment f = new RSS8Fragment();
			f.setRss(rss);
			setNewPage(f);
		} else if (type.equals("TYP09")) {
			RSS9Fragment f = new RSS9Fragment();
			f.setRss(rss);
			setNewPage(f);
		}
		
		// isHome is static and set by onHome, so RSS layouts opened after onHome keep the social
		// row.
		if (!isHome) {
			mLayoutSocial.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The vertical layout exists only for ITEMS, ACTUS, EVENT and TYP05. Every other type falls
	 * back to the horizontal showRSS, which handles the social bar itself, hence the early return.
	 */
	public void showRSSVertical(String type, String rss) {
		// type is used directly, so null throws NullPointerException here. showRSS guards against
		// null, but it is reached only after these checks.
		if (type.equals("ITEMS")) {
			RSS1VerticalFragment f = new RSS1VerticalFragment();
			f.setRss(rss);
			setNewPage(f);
		} else if (type.equals("ACTUS")) {
			RSS2VerticalFragment f = new RSS2VerticalFragment();
			f.setRss(rss);
			setNewPage(f);
		}  else if (type.equals("EVENT")) {
			RSS3VerticalFragment f = new RSS3VerticalFragment();
			f.setRss(rss);
			setNewPage(f);
		} else {
			// In the vertical variants TYP05 maps to RSS4VerticalFragment, while the horizontal
			// TYP05 maps to RSS5Fragment.
			if (type.equals("TYP05")) {
				RSS4VerticalFragment f = new RSS4VerticalFragment();
				f.setRss(rss);
				setNewPage(f);
			} else {
				// Every other type, including NEWSL and TYP07 to TYP15, falls back to the
				// horizontal pages.
				showRSS(type, rss);
				
				return;
			}
		}
		
		if (!isHome) {
			mLayoutSocial.setVisibility(View.GONE);
		}
	}
	public void showScanQRCode() {
		// Same fragment class as the barcode scan, set to QR codes.
		QRCodeFragment f = new QRCodeFragment();
		f.setScanType(QRCodeFragment.ScanType.QRCODE);
		setNewPage(f);
	}
	
	public void showScanBarCode() {
		QRCodeFragment f = new QRCodeFragment();
		f.setScanType(QRCodeFragment.ScanType.BAR_CODE);
		setNewPage(f);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base class handles the result first, before the callback manager and the fragment
		// see it.
		super.onActivityResult(requestCode, resultCode, data);

		// The Facebook callback manager gets first refusal on every result; only results it does
		// not consume are forwarded to the fragment in the main frame. Both callbackManager and
		// that fragment must be non-null here.
		if (callbackManager.onActivityResult(requestCode, resultCode, data)) {
			return;
		}

		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_main);
		fragment.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onLocationChanged(Location location) {
		// Only the first fix after each request is kept. Updates are removed at once, so a new fix
		// needs another request from onResume or onConnected.
		Commons.currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
		LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
	}
	
	@Override
	public void onConnected(Bundle bundle) {
		if (mGoogleApiClient.isConnected()) {
			// Both fine and coarse permission are required to read the last known location here.
			// startLocationUpdate below checks fine location only, so with fine granted it may
			// request updates a second time on the same listener.
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					&& ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

				// The last known location is read only once both location permissions are granted.
				Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

				// getLastLocation can return null when no fix is cached; the previous global
				// location is then kept until onLocationChanged fires.
				if (currentLocation != null) {
					Commons.currentLocation = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
				}

				// Updates use the 5 s and 1 s intervals from mLocationRequest. The first fix
				// removes them again in onLocationChanged.
				LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
			}

			startLocationUpdate();
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Request code 101 is the permission request this activity reacts to. Location updates are
		// started when checkPermission reports that not every permission in its list is granted.
		if (requestCode == 101) {
			if (!checkPermission()) {
				startLocationUpdate();
			}
		}
	}
	/**
	 * Does nothing without fine location permission. When the client is not yet connected it only
	 * connects; onConnected then requests the updates.
	 */
	public void startLocationUpdate() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			if (mGoogleApiClient.isConnected()) {

				LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
			} else {
				// connect() returns at once. onConnected runs later and requests the updates.
				mGoogleApiClient.connect();
			}
		}
	}
	/**
	 * True only when every listed permission, location included, is granted; a single denial makes
	 * the whole check false.
	 */
	public boolean checkPermission() {
		// The chain stops at the first denial. A single denied permission makes the result false,
		// and onCreate then asks for all seven again.
		return ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_BOOT_COMPLETED) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.NFC) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}
	
	// Lets other screens lock or unlock the drawer. Unlocking here overrides the locked-closed
	// mode that initComponents sets for floating-button positions, so the drawer becomes swipeable
	// there too.
	public void setSlidingEnable(boolean able) {
		// Locking closed keeps the drawer shut and blocks swipe-open; unlocking restores normal
		// gestures.
		mDrawerLayout.setDrawerLockMode(!able ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
	}
	
	public void showMyContact() {
		// Each my-contacts slot pushes a new instance of its own fragment class.
		setNewPage(new MyContactsFragment());
	}
	
	public void showMyContact2() {
		setNewPage(new MyContacts2Fragment());
	}
	
	public void showMyContact3() {
		setNewPage(new MyContacts3Fragment());
	}
	
	public void showMyContact4() {
		setNewPage(new MyContacts4Fragment());
	}
	
	public void showMyContact5() {
		setNewPage(new MyContacts5Fragment());
	}
	
	public void showNearMe(String contactListId) {
		// The list id comes from PlaceNearMeIdN and is set before the page is pushed.
		NearMeFragment f = new NearMeFragment();
		f.setContactListId(contactListId);
		
		setNewPage(f);
	}
	
	public void showOnCall() {
		// The configured tab title takes precedence; the translated "menu_oncall" text, which
		// itself falls back to its key, is used as the default.
		String title = mTAConfigs.getConfig("TabOnCall", mTATranslations.getTranslation("menu_oncall", "menu_oncall").getValue());
		
		setNavTitle(title);
		
		// The title is set before the page is pushed, so it replaces the one from the menu click.
		setNewPage(new OnCallFragment());
	}
	
	private void showFavourite() {
		setNewPage(new FavoriteFragment2());
	}
	
	private void showXML(int id) {
		// XMLFragment.newInstance receives the source number 1 to 5, which comes from menu IDs 91
		// to 95.
		setNewPage(XMLFragment.newInstance(id));
	}
	public void showNotify(int id) {
		// Notify slots 1, 2 and 3 come from menu IDs 29, 33 and 84.
		setNewPage(AddNotifyFragment.newInstance(id));
	}
	
	private void showHorusSend() {
		setNewPage(new HorusSendFragment());
	}
	
	private void showHorusContract() {
		setNewPage(new HorusContractFragment());
	}
	
	/**
	 * Sends a broadcast with the given action string and version/type extras; nothing happens
	 * unless a receiver is registered for exactly this action.
	 */
	private void callUpdateService(int version, int type) {
		// The action string is the same one used inline for the main version in onConnectionDone.
		Intent updateIntent = new Intent("com.stopebolawhoofficial.sevices.UpdateService");

		updateIntent.putExtra("version", version);
		updateIntent.putExtra("type", type);

		sendBroadcast(updateIntent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware menu key toggles the navigation drawer and is consumed; every other key
		// goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (mDrawerLayout.isDrawerOpen(mLayoutSlideMenu)) {
				mDrawerLayout.closeDrawer(mLayoutSlideMenu);
			} else {
				mDrawerLayout.openDrawer(mLayoutSlideMenu);
			}
			
			// Returning true stops the default handling of the menu key.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	// Drawer toggle used as a view click handler. The view argument is not read.
	public void onNavigation(View v) {
		if (mDrawerLayout.isDrawerOpen(mLayoutSlideMenu)) {
			mDrawerLayout.closeDrawer(mLayoutSlideMenu);
		} else {
			mDrawerLayout.openDrawer(mLayoutSlideMenu);
		}
	}
	
	public void showIBeacon() {
		setNewPage(new BeaconScanFragment());
	}
	public void showForm() {
		setNewPage(new FormFragment());
	}
    @Override
    public void onClick(View view) {
        // Views are matched by reference against the stored icon fields. A view that is none of
        // them does nothing.
        if (view == mImvFacebook) {
            // A view with no tag gets an empty browser title instead of failing on toString. The
            // same rule applies to every social icon below.
            String tag = view.getTag() == null ? "" : view.getTag().toString();
            openBrowser(tag, mSFacebookURL);
        } else if (view == mImvDailyMotion) {
            String tag = view.getTag() == null ? "" : view.getTag().toString();
            openBrowser(tag, mSDailyMotionURL);
        } else if (view == mImvGooglePlus) {
            String tag = view.getTag() == null ? "" : view.getTag().toString();
            openBrowser(tag, mSGooglePlusURL);
        } else if (view == mImvLinked) {
            String tag = view.getTag() == null ? "" : view.getTag().toString();
            openBrowser(tag, mSLinkedURL);
        } else if (view == mImvTwitter) {
            String tag = view.getTag() == null ? "" : view.getTag().toString();
            openBrowser(tag, mSTwitterURL);
        } else if (view == mImvYoutube) {
            String tag = view.getTag() == null ? "" : view.getTag().toString();
            openBrowser(tag, mSYoutubeURL);
        } else if (view == mImvInstagram) {
            String tag = view.getTag() == null ? "" : view.getTag().toString();
            openBrowser(tag, mSInstagramURL);
        } else if (view == mImvVine) {
            String tag = view.getTag() == null ? "" : view.getTag().toString();
            openBrowser(tag, mSVineURL);
        } else if (view == mImvSettingLanguage) {
            // Request code 1 identifies the language screen's result when it comes back to this
            // activity.
            startActivityForResult(new Intent(this, LanguageActivity.class), 1);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (view == mImvMenu) {
            // The menu button toggles the side drawer, closing it if open and opening it
            // otherwise.
            if (mDrawerLayout.isDrawerOpen(mLayoutSlideMenu)) {
                mDrawerLayout.closeDrawer(mLayoutSlideMenu);
            } else {
                mDrawerLayout.openDrawer(mLayoutSlideMenu);
            }
        }
    }
    /**
     * The extras "_title" and "_url" are the keys BrowserActivity receives; the url may be null if
     * it was never assigned.
     */
    private void openBrowser(String title, String url) {
        // BrowserActivity receives the title and the URL as two string extras.
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("_title", title);
        intent.putExtra("_url", url);
        startActivity(intent);
    }
    public void showDemo() {
        setNewPage(new DemoFragment());
    }
    /**
     * The id and type are set on the fragment before it is shown, so the store page has them from
     * the start.
     */
    public void showUnlockStore(long uuid, int type) {
        // type is the store slot number 1 to 10 from onDrawerClosed. uuid is CURRENT_STORE_ID
        // widened to long.
        StoreUnlockFragment fragment = new StoreUnlockFragment();
        fragment.setIdAndType(uuid, type);
        setNewPage(fragment);
    }
    public void showIntranet() {
        // The intranet page always starts at its login fragment.
        setNewPage(new LoginFragment());
    }
    public void showIncident() {
        // The fully qualified name is needed because the intranet LoginFragment is already
        // imported under the same simple name.
        setNewPage(new com.pribedor.placeapp.fragments.incident.LoginFragment());
    }
    public void showCRM() {
        int navColor = getColorNav();
        // The configured opacity is read as a string and defaults to "100", so a missing key
        // leaves the bar fully opaque.
        int alpha = Integer.parseInt(mTAConfigs.getConfig("PlaceOpacityHome", "100"));
        // PlaceOpacityHome is a percentage scaled to the 0-255 alpha byte with integer division:
        // 100 gives 255, 50 gives 127, 0 gives fully transparent. The config must parse as an int,
        // or parseInt throws NumberFormatException and the CRM page never opens. Values outside
        // 0-100 yield an alpha outside 0-255.
        navColor = Color.argb((alpha * 255 / 100), Color.red(navColor), Color.green(navColor), Color.blue(navColor));
        setNavBackgroundColor(navColor);
        // The background image is shown and the main frame made transparent so the image shows
        // through the tinted bar and the page content.
        mImageBackground.setVisibility(View.VISIBLE);
        findViewById(R.id.frame_main).setBackgroundColor(Color.TRANSPARENT);
        // The title comes from TabCRM, then the menu_crm translation, then "CRM".
        setNavTitle(mTAConfigs.getConfig("TabCRM", mTATranslations.getTranslation("menu_crm", "CRM").getValue()));

        // A stored CRM user id means an earlier login; without one the login page is shown instead
        // of the home page.
        setNewPage(SharedPreferenceHelper.getInstance(this).getCRMUserId() != null
                ? new com.pribedor.placeapp.fragments.crm.HomeFragment()
                : new com.pribedor.placeapp.fragments.crm.LoginFragment());
    }
    public void showCRMClient() {
        // The title falls back to the translated "menu_crm" text, and to "CRM" if that translation
        // is missing, when no TabCRMClientS config exists.
        setNavTitle(mTAConfigs.getConfig("TabCRMClientS", mTATranslations.getTranslation("menu_crm", "CRM").getValue()));

        // The client CRM reads its user id from a helper singleton instead of the shared
        // preferences used by showCRM; null sends the user to login.
        setNewPage(CRMClientConfigsHelper.getInstance().getUserId() != null
                ? new com.pribedor.placeapp.fragments.crmclient.HomeFragment()
                : new com.pribedor.placeapp.fragments.crmclient.LoginFragment());
    }
    public void showCRMFournisseur() {
        // This follows the same order as showCRM: tint the bar, show the background, clear the
        // frame, set the title, then push the page.
        int navColor = getColorNav();
        // Same opacity rule as showCRM: percentage 0-100 mapped to alpha 0-255, with a non-numeric
        // config value throwing.
        int alpha = Integer.parseInt(mTAConfigs.getConfig("PlaceOpacityHome", "100"));
        navColor = Color.argb((alpha * 255 / 100), Color.red(navColor), Color.green(navColor), Color.blue(navColor));
        setNavBackgroundColor(navColor);
        mImageBackground.setVisibility(View.VISIBLE);
        findViewById(R.id.frame_main).setBackgroundColor(Color.TRANSPARENT);
        // The title comes from TabCRMFournisseur, then the translation, then "CRM Fournisseur".
        setNavTitle(mTAConfigs.getConfig("TabCRMFournisseur", mTATranslations.getTranslation("menu_crmfournisseur", "CRM Fournisseur").getValue()));

        // The supplier CRM stores its user id as a long, so 0 rather than null means nobody is
        // logged in.
        setNewPage(CRMFournisseurSharedPrefs.getInstance().getUserId() != 0L
                ? new com.pribedor.placeapp.fragments.crmfournisseur.HomeFragment()
                : new com.pribedor.placeapp.fragments.crmfournisseur.LoginFragment());
    }
    public void showCRMIntel() {
        // CRM Intel shows AccessFragment without checking any stored login here.
        setNavTitle(mTAConfigs.getConfig("TabCRMIntel", mTATranslations.getTranslation("menu_crmintel", "CRM Intel").getValue()));

        setNewPage(new AccessFragment());
    }
    public void showInventory() {
        // The title comes from TabMaximoInventory, then the menu_maximoinventory translation, then
        // "Inventory".
        setNavTitle(mTAConfigs.getConfig("TabMaximoInventory", mTATranslations.getTranslation("menu_maximoinventory", "Inventory").getValue()));
        // Stored inventory credentials decide between the inventory main page and its login page.
        setNewPage(SharedPreferenceHelper.getInstance(this).getInventoryAuthentication() != null
                ? new MainFragment()
                : new com.pribedor.placeapp.fragments.inventory.LoginFragment());
    }
    public void showTournees() {
        // The title comes from TabMaximoMaintenance, falling back to the translation of
        // menu_maximomaintenance.
        setNavTitle(mTAConfigs.getConfig("TabMaximoMaintenance", mTATranslations.getTranslation("menu_maximomaintenance", "menu_maximomaintenance").getValue()));
        // The check is inverted compared with showInventory: no stored authentication opens the
        // login page, otherwise the main page.
        setNewPage(SharedPreferenceHelper.getInstance(this).getTourneeAuthentication() == null
                ? new com.pribedor.placeapp.fragments.tournees.LoginFragment()
                : new com.pribedor.placeapp.fragments.tournees.MainFragment());
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the default handling runs. The activity rebuilds nothing itself on a configuration
        // change.
        super.onConfigurationChanged(newConfig);

    }
    public void showScanContact() {
        setNewPage(new ScanContactFragment());
    }
    public void showPlanning() {
        setNewPage(new PlanningFragment());
    }
    public void showMaintenace() {
        setNewPage(new com.pribedor.placeapp.fragments.maintenance.LoginFragment());
    }
    public void showFacebookPage() {
        setNewPage(new FacebookFragment());
    }
    public void showTwitterPage() {
        setNewPage(new TwitterFragment());
    }
    public void showYouTubePage() {
        setNewPage(new YouTubeFragment());
    }
    public void showItinary() {
        setNewPage(new ItinaryFragment());
    }
    public void showHomeTab(int position) {
        // position is the home tab number 1 to 5, from menu IDs 72 to 76.
        setNewPage(HomeTabFragment.newInstance(position));
    }
    /**
     * Sets the default icon and label of a home tab item, chosen by the item's id.
     * Unknown ids get no default icon.
     *
     * Builds the defaults for a dashboard tab from its id alone. The same instance it receives is
     * changed in place and returned. The label is set only in branches that call setDefaultLabel, so
     * any label the item already had stays in every other case. The ids are matched with
     * case-sensitive equals, so "h1" or " H1" falls through to the final else. getId() must not be
     * null, because equals is called on it and a null id throws NullPointerException before any branch
     * runs.
     */
    public HomeTabItem getLogo(HomeTabItem item) {
        // The branches are tested top to bottom, and the first equal id wins. Each test calls
        // getId() again, so an id near the end, such as "HC", runs about eighty string
        // comparisons. In every icon Pair, the first element is a bundled drawable. The second is
        // whatever mTAConfigs returns for the "TabLogo…" key, so the icon may be configured
        // remotely while a local image is still always provided.
        if(item.getId().equals("H1")) {
            // The label is built in two stages. getTranslation is always evaluated, and getValue()
            // always called on its result, before getConfig runs. This happens even when the
            // "Tab…" config key holds a value. The translation key is also passed as the second
            // argument of getTranslation here.
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_favorite, mTAConfigs.getConfig("TabLogoHome1")));
            // Every H1 to H5 tab shares the translation key "menu_home". Only the config keys
            // "TabHome1" to "TabHome5" can give them different labels.
            item.setDefaultLabel(mTAConfigs.getConfig("TabHome1", mTATranslations.getTranslation("menu_home", "menu_home").getValue()));
        }else if(item.getId().equals("H2")) {
            // H2 to H5 repeat the H1 pattern with their own numbered logo and title keys.
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_favorite, mTAConfigs.getConfig("TabLogoHome2")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabHome2", mTATranslations.getTranslation("menu_home", "menu_home").getValue()));
        }else if(item.getId().equals("H3")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_favorite, mTAConfigs.getConfig("TabLogoHome3")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabHome3", mTATranslations.getTranslation("menu_home", "menu_home").getValue()));
        }else if(item.getId().equals("H4")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_favorite, mTAConfigs.getConfig("TabLogoHome4")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabHome4", mTATranslations.getTranslation("menu_home", "menu_home").getValue()));
        }else if(item.getId().equals("H5")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_favorite, mTAConfigs.getConfig("TabLogoHome5")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabHome5", mTATranslations.getTranslation("menu_home", "menu_home").getValue()));
        }else if(item.getId().equals("FA")){
            // FA shares the menu_favorite drawable that the H1 to H5 tabs also use.
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_favorite, mTAConfigs.getConfig("TabLogoFavori")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabFavori", mTATranslations.getTranslation("menu_favori", "menu_favori").getValue()));
        }else if(item.getId().equals("SI")) {
            // The store family goes from "SI" through "SI9", then switches to the three-character
            // "S10" rather than "SI10". Config keys continue as "TabStore10" and "TabLogoStore10",
            // so the id and the key do not follow the same pattern.
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_shop, mTAConfigs.getConfig("TabLogoStore")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabStore", mTATranslations.getTranslation("menu_store_default", "menu_store_default").getValue()));
        }else if(item.getId().equals("SI2")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_shop, mTAConfigs.getConfig("TabLogoStore2")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabStore2", mTATranslations.getTranslation("menu_store_default", "menu_store_default").getValue()));
        }else if(item.getId().equals("SI3")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_shop, mTAConfigs.getConfig("TabLogoStore3")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabStore3", mTATranslations.getTranslation("menu_store_default", "menu_store_default").getValue()));
        }else if(item.getId().equals("SI4")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_shop, mTAConfigs.getConfig("TabLogoStore4")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabStore4", mTATranslations.getTranslation("menu_store_default", "menu_store_default").getValue()));
        }else if(item.getId().equals("SI5")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_shop, mTAConfigs.getConfig("TabLogoStore5")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabStore5", mTATranslations.getTranslation("menu_store_default", "menu_store_default").getValue()));
        }else if(item.getId().equals("SI6")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_shop, mTAConfigs.getConfig("TabLogoStore6")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabStore6", mTATranslations.getTranslation("menu_store_default", "menu_store_default").getValue()));
        }else if(item.getId().equals("SI7")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_shop, mTAConfigs.getConfig("TabLogoStore7")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabStore7", mTATranslations.getTranslation("menu_store_default", "menu_store_default").getValue()));
        }else if(item.getId().equals("SI8")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_shop, mTAConfigs.getConfig("TabLogoStore8")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabStore8", mTATranslations.getTranslation("menu_store_default", "menu_store_default").getValue()));
        }else if(item.getId().equals("SI9")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_shop, mTAConfigs.getConfig("TabLogoStore9")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabStore9", mTATranslations.getTranslation("menu_store_default", "menu_store_default").getValue()));
        }else if(item.getId().equals("S10")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_shop, mTAConfigs.getConfig("TabLogoStore10")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabStore10", mTATranslations.getTranslation("menu_store_default", "menu_store_default").getValue()));
        }else if(item.getId().equals("LO")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_nav_location, mTAConfigs.getConfig("TabLogoLocation")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabLocation", mTATranslations.getTranslation("menu_location", "menu_location").getValue()));
        }else if(item.getId().equals("GA")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_nav_gallery, mTAConfigs.getConfig("TabLogoGallery")));
            // GA reads the translation key "menu_gallery", not the drawer's "menu_galery".
            item.setDefaultLabel(mTAConfigs.getConfig("TabGallery", mTATranslations.getTranslation("menu_gallery", "menu_gallery").getValue()));
        }else if(item.getId().equals("CU")) {
            // CU uses the contact icon and the TabContact keys, the same as drawer ID 8.
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_nav_contact, mTAConfigs.getConfig("TabLogoContact")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabContact", mTATranslations.getTranslation("menu_contact", "menu_contact").getValue()));
        }else if(item.getId().equals("MC")) {
            // The my-contacts tabs use ic_nav_contact, while the drawer uses menu_mes_contacts for
            // the same entries.
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_nav_contact, mTAConfigs.getConfig("TabLogoMyContact")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabMyContact", mTATranslations.getTranslation("menu_my_contact", "menu_my_contact").getValue()));
        }else if(item.getId().equals("MC2")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_nav_contact, mTAConfigs.getConfig("TabLogoMyContact2")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabMyContact2", mTATranslations.getTranslation("menu_my_contact", "menu_my_contact").getValue()));
        }else if(item.getId().equals("MC3")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_nav_contact, mTAConfigs.getConfig("TabLogoMyContact3")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabMyContact3", mTATranslations.getTranslation("menu_my_contact", "menu_my_contact").getValue()));
        }else if(item.getId().equals("EV")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_nav_event, mTAConfigs.getConfig("TabLogoEvent")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabEvent", mTATranslations.getTranslation("menu_event", "menu_event").getValue()));
        }else if(item.getId().equals("NW")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_news, mTAConfigs.getConfig("TabLogoNews")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabNews", mTATranslations.getTranslation("menu_news", "menu_news").getValue()));
        }else if(item.getId().equals("DC")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_nav_coupon, mTAConfigs.getConfig("TabLogoCoupon")));
            // DC reads the translation key "menu_coupon", while the drawer entry for ID 9 reads
            // "menu_discount_coupon".
            item.setDefaultLabel(mTAConfigs.getConfig("TabCoupon", mTATranslations.getTranslation("menu_coupon", "menu_coupon").getValue()));
        }else if(item.getId().equals("PL")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_place, mTAConfigs.getConfig("TabLogoPlace")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabPlace", mTATranslations.getTranslation("menu_place", "menu_place").getValue()));
        }else if(item.getId().equals("VI")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_nav_video, mTAConfigs.getConfig("TabLogoVideo")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabVideo", mTATranslations.getTranslation("menu_video", "menu_video").getValue()));
        }else if(item.getId().equals("WE")) {
            // Web tabs use ic_nav_site here, while the drawer uses menu_web for the same sites.
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_nav_site, mTAConfigs.getConfig("TabLogoSite")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabSite", mTATranslations.getTranslation("menu_site", "menu_site").getValue()));
        }else if(item.getId().equals("WE2")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_nav_site, mTAConfigs.getConfig("TabLogoSite2")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabSite2", mTATranslations.getTranslation("menu_site", "menu_site").getValue()));
        }else if(item.getId().equals("WE3")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_nav_site, mTAConfigs.getConfig("TabLogoSite3")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabSite3", mTATranslations.getTranslation("menu_site", "menu_site").getValue()));
        }else if(item.getId().equals("WE4")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_nav_site, mTAConfigs.getConfig("TabLogoSite4")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabSite4", mTATranslations.getTranslation("menu_site", "menu_site").getValue()));
        }else if(item.getId().equals("WE5")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_nav_site, mTAConfigs.getConfig("TabLogoSite5")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabSite5", mTATranslations.getTranslation("menu_site", "menu_site").getValue()));
        }else if(item.getId().equals("WE6")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_nav_site, mTAConfigs.getConfig("TabLogoSite6")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabSite6", mTATranslations.getTranslation("menu_site", "menu_site").getValue()));
        }else if(item.getId().equals("WE7")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_nav_site, mTAConfigs.getConfig("TabLogoSite7")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabSite7", mTATranslations.getTranslation("menu_site", "menu_site").getValue()));
        }else if(item.getId().equals("WE8")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_nav_site, mTAConfigs.getConfig("TabLogoSite8")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabSite8", mTATranslations.getTranslation("menu_site", "menu_site").getValue()));
        }else if(item.getId().equals("WE9")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_nav_site, mTAConfigs.getConfig("TabLogoSite9")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabSite9", mTATranslations.getTranslation("menu_site", "menu_site").getValue()));
        }else if(item.getId().equals("W10")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_nav_site, mTAConfigs.getConfig("TabLogoSite10")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabSite10", mTATranslations.getTranslation("menu_site", "menu_site").getValue()));
        }else if(item.getId().equals("W11")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_nav_site, mTAConfigs.getConfig("TabLogoSite11")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabSite11", mTATranslations.getTranslation("menu_site", "menu_site").getValue()));
        }else if(item.getId().equals("W12")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_nav_site, mTAConfigs.getConfig("TabLogoSite12")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabSite12", mTATranslations.getTranslation("menu_site", "menu_site").getValue()));
        }else if(item.getId().equals("W13")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_nav_site, mTAConfigs.getConfig("TabLogoSite13")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabSite13", mTATranslations.getTranslation("menu_site", "menu_site").getValue()));
        }else if(item.getId().equals("W14")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_nav_site, mTAConfigs.getConfig("TabLogoSite14")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabSite14", mTATranslations.getTranslation("menu_site", "menu_site").getValue()));
        }else if(item.getId().equals("W15")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_nav_site, mTAConfigs.getConfig("TabLogoSite15")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabSite15", mTATranslations.getTranslation("menu_site", "menu_site").getValue()));
        }else if(item.getId().equals("W16")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_nav_site, mTAConfigs.getConfig("TabLogoSite16")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabSite16", mTATranslations.getTranslation("menu_site", "menu_site").getValue()));
        }else if(item.getId().equals("W17")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_nav_site, mTAConfigs.getConfig("TabLogoSite17")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabSite17", mTATranslations.getTranslation("menu_site", "menu_site").getValue()));
        }else if(item.getId().equals("W18")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_nav_site, mTAConfigs.getConfig("TabLogoSite18")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabSite18", mTATranslations.getTranslation("menu_site", "menu_site").getValue()));
        }else if(item.getId().equals("W19")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_nav_site, mTAConfigs.getConfig("TabLogoSite19")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabSite19", mTATranslations.getTranslation("menu_site", "menu_site").getValue()));
        }else if(item.getId().equals("W20")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_nav_site, mTAConfigs.getConfig("TabLogoSite20")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabSite20", mTATranslations.getTranslation("menu_site", "menu_site").getValue()));
        }else if(item.getId().equals("RS1")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.rss_feed, mTAConfigs.getConfig("TabLogoRssFeed1")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabRssFeed1", mTATranslations.getTranslation("menu_rss", "menu_rss").getValue()));
        }else if(item.getId().equals("RS2")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.rss_feed, mTAConfigs.getConfig("TabLogoRssFeed2")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabRssFeed2", mTATranslations.getTranslation("menu_rss", "menu_rss").getValue()));
        }else if(item.getId().equals("RS3")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.rss_feed, mTAConfigs.getConfig("TabLogoRssFeed3")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabRssFeed3", mTATranslations.getTranslation("menu_rss", "menu_rss").getValue()));
        }else if(item.getId().equals("AN")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_annonce, mTAConfigs.getConfig("TabLogoAnnonce")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabAnnonce", mTATranslations.getTranslation("menu_annonce", "menu_annonce").getValue()));
        }else if(item.getId().equals("EQ")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_question, mTAConfigs.getConfig("TabLogoQuestion")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabQuestion", mTATranslations.getTranslation("menu_question", "menu_question").getValue()));
        }else if(item.getId().equals("PC")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.postcard, mTAConfigs.getConfig("TabLogoPostCard")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabPostCard", mTATranslations.getTranslation("menu_postcard", "menu_postcard").getValue()));
        }else if(item.getId().equals("FR")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_formsection, mTAConfigs.getConfig("TabLogoForm")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabForm", mTATranslations.getTranslation("menu_form", "menu_form").getValue()));
        }else if(item.getId().equals("SP")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.fidelity_program, mTAConfigs.getConfig("TabLogoSpecific")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabSpecific", mTATranslations.getTranslation("menu_specific", "menu_specific").getValue()));
        }else if(item.getId().equals("CH")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_applications, mTAConfigs.getConfig("TabLogoChoose")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabChoose", mTATranslations.getTranslation("menu_choose", "menu_choose").getValue()));
        }else if(item.getId().equals("DM")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_applications, mTAConfigs.getConfig("TabLogoDemo")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabDemo", mTATranslations.getTranslation("menu_demo", "menu_demo").getValue()));
        }else if(item.getId().equals("CA")) {
            // The cart label is read from the config key "menu_cart", not a "Tab…" key like every
            // other branch. That key is the same string as its translation key.
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_shop, mTAConfigs.getConfig("TabLogoCart")));
            // The icon set just above is menu_shop, while the drawer entry for ID 16 uses
            // menu_cart.
            item.setDefaultLabel(mTAConfigs.getConfig("menu_cart", mTATranslations.getTranslation("menu_cart", "menu_cart").getValue()));
        }else if(item.getId().equals("PR")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_profile, mTAConfigs.getConfig("TabLogoProfile")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabProfile", mTATranslations.getTranslation("menu_profile", "menu_profile").getValue()));
        }else if(item.getId().equals("IT")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_intranet, mTAConfigs.getConfig("TabLogoIntranet")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabIntranet", mTATranslations.getTranslation("menu_intranet", "menu_intranet").getValue()));
        }else if(item.getId().equals("IC")) {
            // IC uses menu_intranet here, while the drawer's incident entry uses menu_incident.
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_intranet, mTAConfigs.getConfig("TabLogoIncidentS")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabIncidentS", mTATranslations.getTranslation("menu_incidentS", "menu_incidentS").getValue()));
        }else if(item.getId().equals("XI")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_intranet, mTAConfigs.getConfig("TabLogoMaximoInventory")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabMaximoInventory", mTATranslations.getTranslation("menu_maximoinventory", "menu_maximoinventory").getValue()));
        }else if(item.getId().equals("MA")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_intranet, mTAConfigs.getConfig("TabLogoMaintenance")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabMaintenance", mTATranslations.getTranslation("menu_maintenance", "menu_maintenance").getValue()));
        }else if(item.getId().equals("RC")) {
            // RC reads the logo key TabLogoScanContact, while the drawer entry for ID 41 reads
            // TabScanContactLogo. These two keys are looked up separately.
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_intranet, mTAConfigs.getConfig("TabLogoScanContact")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabScanContact", mTATranslations.getTranslation("menu_scancontact", "menu_scancontact").getValue()));
        }else if(item.getId().equals("FI")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.fidelity_program, mTAConfigs.getConfig("TabLogoFidel")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabFidel", mTATranslations.getTranslation("menu_loyalty", "menu_loyalty").getValue()));
        }else if(item.getId().equals("MB")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_nav_choose, mTAConfigs.getConfig("TabLogoMember")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabMember", mTATranslations.getTranslation("menu_membership", "menu_membership").getValue()));
        }else if(item.getId().equals("QR")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_qrreader, mTAConfigs.getConfig("TabLogoQRReader")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabQRReader", mTATranslations.getTranslation("menu_qrreader", "menu_qrreader").getValue()));
        }else if(item.getId().equals("BR")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.barcodreader, mTAConfigs.getConfig("TabLogoBRReader")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabBRReader", mTATranslations.getTranslation("menu_brreader", "menu_brreader").getValue()));
        }else if(item.getId().equals("RF")) {
            // RF gets a tab default here, but onItemClick and openSection open the reader as an
            // activity for ID 35.
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_rfidreader, mTAConfigs.getConfig("TabLogoRFReader")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabRFReader", mTATranslations.getTranslation("menu_rfidreader", "menu_rfidreader").getValue()));
        }else if(item.getId().equals("IB")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_beaconreader, mTAConfigs.getConfig("TabLogoIBReader")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabIBReader", mTATranslations.getTranslation("menu_ibecomreader", "menu_ibecomreader").getValue()));
        }else if(item.getId().equals("NC")) {
            // The notify family is "NC", "N2" and "N3". The first id does not follow the numeric
            // pattern, while its config keys are "TabNotify", "TabNotify2" and "TabNotify3".
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_notify, mTAConfigs.getConfig("TabLogoNotify")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabNotify", mTATranslations.getTranslation("menu_notify", "menu_notify").getValue()));
        }else if(item.getId().equals("N2")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_notify, mTAConfigs.getConfig("TabLogoNotify2")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabNotify2", mTATranslations.getTranslation("menu_notify", "menu_notify").getValue()));
        }else if(item.getId().equals("N3")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_notify, mTAConfigs.getConfig("TabLogoNotify3")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabNotify3", mTATranslations.getTranslation("menu_notify", "menu_notify").getValue()));
        }else if(item.getId().equals("CG")) {
            // CG gets the bundled settings icon with an empty remote logo, and its label is left
            // unchanged.
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_setting, ""));
        }else if(item.getId().equals("IN")){
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_place, mTAConfigs.getConfig("TabLogoItinary")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabItinary", mTATranslations.getTranslation("menu_itinary", "menu_itinary").getValue()));
        }else if(item.getId().equals("FB")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_social_facebook, mTAConfigs.getConfig("TabLogoFbTab")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabFbTab", mTATranslations.getTranslation("menu_fb", "menu_fb").getValue()));
        }else if(item.getId().equals("TW")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_social_twitter, mTAConfigs.getConfig("TabLogoTwTab")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabTwTab", mTATranslations.getTranslation("menu_tw", "menu_tw").getValue()));
        }else if(item.getId().equals("YT")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_social_youtube, mTAConfigs.getConfig("TabLogoYTTab")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabYTTab", mTATranslations.getTranslation("menu_yt", "menu_yt").getValue()));
        }else if(item.getId().equals("NM1")) {
            // From "NM1" onward, the second argument to getTranslation is readable English text
            // rather than a copy of the key. Earlier branches pass the key twice.
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_social_youtube, mTAConfigs.getConfig("TabLogoNearMe1")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabNearMe1", mTATranslations.getTranslation("menu_nearme", "Near Me").getValue()));
        }else if(item.getId().equals("NM2")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_social_youtube, mTAConfigs.getConfig("TabLogoNearMe2")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabNearMe2", mTATranslations.getTranslation("menu_nearme", "Near Me").getValue()));
        }else if(item.getId().equals("NM3")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_social_youtube, mTAConfigs.getConfig("TabLogoNearMe3")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabNearMe3", mTATranslations.getTranslation("menu_nearme", "Near Me").getValue()));
        }else if(item.getId().equals("GPC")) {
            // GPC reads the lower-case translation key "menu_planning", unlike the drawer's
            // "menu_Planning".
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_social_youtube, mTAConfigs.getConfig("TabLogoPlanning")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabPlanning", mTATranslations.getTranslation("menu_planning", "Planning").getValue()));
        }else if(item.getId().equals("CM")) {
            // CM uses the same keys and fallback as drawer ID 85.
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_incident, mTAConfigs.getConfig("TabLogoCRM")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabCRM", mTATranslations.getTranslation("menu_crm", "CRM").getValue()));
        }else if(item.getId().equals("CM")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_incident, mTAConfigs.getConfig("TabLogoCRMClientS")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabCRMClientS", mTATranslations.getTranslation("menu_crm", "CRM").getValue()));
        }else if(item.getId().equals("OC")) {
            // OC has a branch here, although openSection has no code for the on-call entry.
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_incident, mTAConfigs.getConfig("TabLogoOnCall")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabOnCall", mTATranslations.getTranslation("menu_oncall", "On-Call").getValue()));
        }else if(item.getId().equals("XML1")) {
            // The XML tabs fall back to "XML", while the drawer falls back to the key text
            // "menu_xml".
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.rss_feed, mTAConfigs.getConfig("TabLogoXML1")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabXML1", mTATranslations.getTranslation("menu_xml", "XML").getValue()));
        }else if(item.getId().equals("XML2")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.rss_feed, mTAConfigs.getConfig("TabLogoXML2")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabXML2", mTATranslations.getTranslation("menu_xml", "XML").getValue()));
        }else if(item.getId().equals("XML3")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.rss_feed, mTAConfigs.getConfig("TabLogoXML3")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabXML3", mTATranslations.getTranslation("menu_xml", "XML").getValue()));
        }else if(item.getId().equals("XML4")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.rss_feed, mTAConfigs.getConfig("TabLogoXML4")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabXML4", mTATranslations.getTranslation("menu_xml", "XML").getValue()));
        }else if(item.getId().equals("XML5")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.rss_feed, mTAConfigs.getConfig("TabLogoXML5")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabXML5", mTATranslations.getTranslation("menu_xml", "XML").getValue()));
        }else if(item.getId().equals("HS")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.rss_feed, mTAConfigs.getConfig("TabLogoHorusSend")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabHorusSend", mTATranslations.getTranslation("menu_horus_send", "Horus Send").getValue()));
        }else if(item.getId().equals("HI")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.rss_feed, mTAConfigs.getConfig("TabLogoHorusInfo")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabHorusInfo", mTATranslations.getTranslation("menu_horus_info", "Horus Info").getValue()));
        }else if(item.getId().equals("HC")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.rss_feed, mTAConfigs.getConfig("TabLogoHorusContract")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabHorusContract", mTATranslations.getTranslation("menu_horus_contract", "Horus Send").getValue()));
        }else {
            // Only the icon is cleared for an unmatched id. The label is left exactly as the item
            // had it, so callers cannot treat a null icon as meaning the label is also unset.
            item.setDefaultIcon(null);
        }
        // The argument itself is returned, not a copy, so the caller's reference and the return
        // value are the same object.
        return item;
    }
    @Override
    protected int initLayout() {
        // Every view id looked up in this class comes from this layout.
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
        // The keyboard is hidden for the search box itself, unlike the no-argument form used when
        // the drawer opens.
        hideKeyBoard(mEdtSearch);
        // setChildMove has an empty body in this class, so this call has no effect here.
        setChildMove(true);

        // Navigation only runs when a menu item or search set isMenuSelected; a plain drawer close
        // only hides the keyboard.
        if (isMenuSelected) {
            // Every routed navigation clears the store gallery flag, and only the store cases
            // below set it again.
            IS_SHOW_GALLERY = false;
            // onHome sets it back to true in case 0.
            isHome = false;
            // Every menu screen starts from the same base state: nav bar shown, social layout and
            // background image hidden, and the content frame painted with the configured
            // background color.
            setNavBackgroundColor(getColorNav());
            // A page that hid the nav bar gets it back here.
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

            // Both flags start false for every routed screen. Only the store and favourites cases
            // set one of them again.
            isCard = false;
            isFav = false;
            // The flag is cleared before routing so that a later drawer close without a new
            // selection does not open the same screen again.
            isMenuSelected = false;
            // The settings button from showHome is removed for every routed screen. Case 0 brings
            // it back through onHome.
            hideNavBtnRight();
            // Debug log of the routed ID under the tag MENU.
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
                    // MagasinDisplay1 and PlaceStoreDisplay1 are separate keys with the same "LI"
                    // default.
                    CURRENT_STORE_DISPLAY = mTAConfigs.getConfig("MagasinDisplay1", "LI");
                    CURRENT_MAGASIN_TYPE_ID = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId1", "0"));
                    // The level set here decides what showStore opens. For example, "1" opens the
                    // sub-category page for the fetched list.
                    mCurrentStoreLevel = Integer.parseInt(mTAConfigs.getConfig("StoreLevel", "0"));
                    // isCard depends on a store ID read by Utils for this slot number, which is
                    // separate from CURRENT_STORE_ID read from the config just above.
                    isCard = (Utils.getStoreId(this, 1) != 0);
                    // A store whose lock flag is "true" (any case) opens the unlock prompt until
                    // the session marks that slot unlocked; otherwise the store opens directly.
                    if ("true".equalsIgnoreCase(mTAConfigs.getConfig("PlaceIsLockMag1")) && !mSessionManager.isUnlockedStore(1)) {
                        // The slot number is passed as the type, so the unlock page can mark the
                        // same slot that isUnlockedStore checked.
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
                    // The choose entry shows either the theme categories or the full theme list.
                    showThemes();
                    break;
                case 16:
                    // showCarts also replaces the nav title set by onItemClick with the menu_cart
                    // config.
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
                    // The horizontal RSS page is used, so a null type opens nothing, while the
                    // social row is still hidden.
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
                    // Announcements open AdsThemesFragment.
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
                    // isFav was set just above, so the favourites page sees it as true.
                    DashboardFragmentActivity.this.showFavourite();
                    break;
                case 28:
                    showMyContact();
                    break;
                case 29:
                    // Notify slot 1. IDs 33 and 84 open slots 2 and 3.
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
                        // Slot 4 is unlocked under store number 4, although its update type is 21.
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
                    // The tab number is passed straight to HomeTabFragment.newInstance.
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
                    // The near-me list id is read without a default, so a missing key passes on
                    // whatever getConfig returns for an absent key.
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
                    // The CRM page makes the background and the transparent frame visible again
                    // after the base state hid them.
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
        // setCurrentItem highlights by item, whereas onItemClick highlights by position.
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
        // The keyword reaches SearchFragment under the argument key "key".
        Bundle bundle = new Bundle();
        bundle.putString("key", keyword);
        SearchFragment searchFragment = new SearchFragment();
        searchFragment.setArguments(bundle);
        // The title comes from the "search" translation, falling back to "Search".
        setNavTitle(mTATranslations.getTranslation("search", "Search").getValue());
        // The search page is installed here directly, not through the switch.
        setNewPage(searchFragment);
        // Position -1 leaves no drawer entry highlighted while the search page is showing.
        mNMAdapter.setCurrentPos(-1);
    }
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
        // ID 0 means home was the last route, so the base class handles the end of the animation.
        // Otherwise the nav animation is cleared and the screen returns home.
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
