package com.pribedor.placeapp.activities;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.dialogs.MenuDialog;
import com.pribedor.placeapp.fragments.DemoFragment;
import com.pribedor.placeapp.fragments.FacebookFragment;
import com.pribedor.placeapp.fragments.HomeFragment;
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
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.utils.CRMClientConfigsHelper;
import com.pribedor.placeapp.utils.CRMFournisseurSharedPrefs;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.stopebolawhoofficial.R;

public class DashboardFragmentActivity extends BaseFragmentActivity implements
        AdapterView.OnItemClickListener,
        WebServiceCommunicatorListener,
        DrawerLayout.DrawerListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        View.OnClickListener,
        DialogInterface.OnClickListener,
        MenuDialog.Delegate {

    protected DrawerLayout mDrawerLayout;
    private View mLayoutSlideMenu;
    private ImageView mImvFacebook;
    private ImageView mImvDailyMotion;
    private ImageView mImvGooglePlus;
    private ImageView mImvLinked;
    private ImageView mImvTwitter;
    private ImageView mImvYoutube;
    private ImageView mImvInstagram;
    private ImageView mImvVine;
    private ImageView mImvSettingLanguage;
    private ImageView mImvMenu;

    private String mSFacebookURL;
    private String mSDailyMotionURL;
    private String mSGooglePlusURL;
    private String mSLinkedURL;
    private String mSTwitterURL;
    private String mSYoutubeURL;
    private String mSInstagramURL;
    private String mSVineURL;
    private ImageView mImageBackground;


    @Override
    public void onClick(View view) {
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
        StoreUnlockFragment fragment = new StoreUnlockFragment();
        fragment.setIdAndType(uuid, type);
        setNewPage(fragment);
    }

    public void showIntranet() {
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
        int navColor = getColorNav();
        // Same opacity rule as showCRM: percentage 0-100 mapped to alpha 0-255, with a non-numeric
        // config value throwing.
        int alpha = Integer.parseInt(mTAConfigs.getConfig("PlaceOpacityHome", "100"));
        navColor = Color.argb((alpha * 255 / 100), Color.red(navColor), Color.green(navColor), Color.blue(navColor));
        setNavBackgroundColor(navColor);
        mImageBackground.setVisibility(View.VISIBLE);
        findViewById(R.id.frame_main).setBackgroundColor(Color.TRANSPARENT);
        setNavTitle(mTAConfigs.getConfig("TabCRMFournisseur", mTATranslations.getTranslation("menu_crmfournisseur", "CRM Fournisseur").getValue()));

        // The supplier CRM stores its user id as a long, so 0 rather than null means nobody is
        // logged in.
        setNewPage(CRMFournisseurSharedPrefs.getInstance().getUserId() != 0L
                ? new com.pribedor.placeapp.fragments.crmfournisseur.HomeFragment()
                : new com.pribedor.placeapp.fragments.crmfournisseur.LoginFragment());
    }

    public void showCRMIntel() {
        setNavTitle(mTAConfigs.getConfig("TabCRMIntel", mTATranslations.getTranslation("menu_crmintel", "CRM Intel").getValue()));

        setNewPage(new AccessFragment());
    }

    public void showInventory() {
        setNavTitle(mTAConfigs.getConfig("TabMaximoInventory", mTATranslations.getTranslation("menu_maximoinventory", "Inventory").getValue()));
        // Stored inventory credentials decide between the inventory main page and its login page.
        setNewPage(SharedPreferenceHelper.getInstance(this).getInventoryAuthentication() != null
                ? new MainFragment()
                : new com.pribedor.placeapp.fragments.inventory.LoginFragment());
    }

    public void showTournees() {
        setNavTitle(mTAConfigs.getConfig("TabMaximoMaintenance", mTATranslations.getTranslation("menu_maximomaintenance", "menu_maximomaintenance").getValue()));
        // The check is inverted compared with showInventory: no stored authentication opens the
        // login page, otherwise the main page.
        setNewPage(SharedPreferenceHelper.getInstance(this).getTourneeAuthentication() == null
                ? new com.pribedor.placeapp.fragments.tournees.LoginFragment()
                : new com.pribedor.placeapp.fragments.tournees.MainFragment());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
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
        setNewPage(HomeTabFragment.newInstance(position));
    }
}
