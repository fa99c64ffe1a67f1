/*
 * Runs the CRM area as one activity. A left drawer lists the sections that CRMConfigsHelper
 * enables, and closing that drawer swaps the chosen section's fragment into frame_main. A right
 * drawer stays locked closed except while the action button opens it, and it holds the section's
 * add buttons. The public showCRMAction* methods choose which of those buttons show and store the
 * context they need, such as the current ovourage, form-type code, group or date; onClick later
 * reads that context to push an add screen with addFragment. A separate animated grid of buttons
 * serves the annonceo and media sections and routes its choice through closeAdsMenu and
 * onClosedAdsMenu. Logout, refresh and onAnimationOutDone run UpdateDataDialog before clearing
 * local tables or reloading the selected section.
 */
package com.pribedor.placeapp.activities.crm;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.crm.CRMMenuAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.crm.AuditFormSaveTableAdapter;
import com.pribedor.placeapp.controls.db.crm.AuditFormTableAdapter;
import com.pribedor.placeapp.controls.db.crm.CertificateFormsTableAdapter;
import com.pribedor.placeapp.controls.db.crm.CompanyCategoryTableAdapter;
import com.pribedor.placeapp.controls.db.crm.CompanyOriginTableAdapter;
import com.pribedor.placeapp.controls.db.crm.CompanyTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ContactTableAdapter;
import com.pribedor.placeapp.controls.db.crm.InterventionFormsTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectBillLineTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectBillTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectContactTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectHistoricTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectQuoteLineTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectQuoteTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectStepTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectTeamTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectTypeTableAdapter;
import com.pribedor.placeapp.controls.db.crm.TaskNextStepTableAdapter;
import com.pribedor.placeapp.controls.db.crm.TaskTableAdapter;
import com.pribedor.placeapp.controls.db.crm.TaskTeamTableAdapter;
import com.pribedor.placeapp.controls.db.crm.UserCategoryTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ads.AdsTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.EventCategoryTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.GroupTableAdapter;
import com.pribedor.placeapp.controls.db.crm.form.CRMFormSaveTableAdapter;
import com.pribedor.placeapp.controls.db.crm.form.CRMFormTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.DocumentTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormSaveTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.OvourageTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.OvourageTypeTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.PointageTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.RequestTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.ZoneTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.FormSignalTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileDataTableAdapter;
import com.pribedor.placeapp.controls.db.crm.sms.SMSTableAdapter;
import com.pribedor.placeapp.dialogs.crm.DigitalEventCategoryChosenDialog;
import com.pribedor.placeapp.dialogs.crm.OvourageFormChosenDialog;
import com.pribedor.placeapp.dialogs.crm.UpdateDataDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.fragments.crm.AddCompanyStep1Fragment;
import com.pribedor.placeapp.fragments.crm.AddContactStep1Fragment;
import com.pribedor.placeapp.fragments.crm.AddProjectFragment;
import com.pribedor.placeapp.fragments.crm.AddTaskFragment;
import com.pribedor.placeapp.fragments.crm.AuditProjectFragment;
import com.pribedor.placeapp.fragments.crm.CalendarFragment;
import com.pribedor.placeapp.fragments.crm.CertificateProjectFragment;
import com.pribedor.placeapp.fragments.crm.ClientFragment;
import com.pribedor.placeapp.fragments.crm.ClientProjectsFragment;
import com.pribedor.placeapp.fragments.crm.ContactsFragment;
import com.pribedor.placeapp.fragments.crm.InterventionProjectFragment;
import com.pribedor.placeapp.fragments.crm.ProjectDetailFragment;
import com.pribedor.placeapp.fragments.crm.ProjectsFragment;
import com.pribedor.placeapp.fragments.crm.TasksFragment;
import com.pribedor.placeapp.fragments.crm.annonceo.AddAdsFragment;
import com.pribedor.placeapp.fragments.crm.annonceo.DashboardFragment;
import com.pribedor.placeapp.fragments.crm.annonceo.FavouriteFragment;
import com.pribedor.placeapp.fragments.crm.annonceo.InfoFragment;
import com.pribedor.placeapp.fragments.crm.annonceo.SearchFragment;
import com.pribedor.placeapp.fragments.crm.cab.CABsFragment;
import com.pribedor.placeapp.fragments.crm.digitalgroup.AddEventFragment;
import com.pribedor.placeapp.fragments.crm.digitalgroup.AddTimeSheetFragment;
import com.pribedor.placeapp.fragments.crm.digitalgroup.GroupDetailFragment;
import com.pribedor.placeapp.fragments.crm.digitalgroup.GroupDetailPagerFragment;
import com.pribedor.placeapp.fragments.crm.digitalgroup.PostMessageFragment;
import com.pribedor.placeapp.fragments.crm.game.GameListFragment;
import com.pribedor.placeapp.fragments.crm.media.AddMediaFragment;
import com.pribedor.placeapp.fragments.crm.media.HomeFragment;
import com.pribedor.placeapp.fragments.crm.ovourage.AddBookingFragment;
import com.pribedor.placeapp.fragments.crm.ovourage.AddDoc2Fragment;
import com.pribedor.placeapp.fragments.crm.ovourage.AddDocFragment;
import com.pribedor.placeapp.fragments.crm.ovourage.AddRequestFragment;
import com.pribedor.placeapp.fragments.crm.ovourage.FormFragment;
import com.pribedor.placeapp.fragments.crm.ovourage.OvourageDetailFragment;
import com.pribedor.placeapp.fragments.crm.ovourage.OvourageMapFragment;
import com.pribedor.placeapp.fragments.crm.ovourage.ScannedDocFragment;
import com.pribedor.placeapp.fragments.crm.profile.ProfileFragment;
import com.pribedor.placeapp.fragments.crm.sms.SmsListFragment;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.crm.Company;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.EventCategory;
import com.pribedor.placeapp.objects.crm.Fournisseur;
import com.pribedor.placeapp.objects.crm.MenuItem;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.objects.crm.OvourageDoc;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.pribedor.placeapp.objects.crm.Project;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.CRMIndicatorView;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The activity listens to both drawers and to most buttons wired in addListener. onDrawerClosed
 * tells the drawers apart by comparing the view it gets with mSlideMenuView or mRightMenuView, and
 * onClick switches on the clicked view's id.
 */
public class CRMMainActivity extends BaseActivity
        implements DrawerLayout.DrawerListener, OnClickListener {

    /**
     * Section ids are all negative. initMenu builds menu entries with them and onDrawerClosed
     * switches on them. onDrawerOpened treats any entry with a positive id as one loaded from the
     * ovourage type table and uses that id as a type id.
     */
    public static final int MENU_TODO = -1;
    public static final int MENU_CLIENT_PROJECT = -2;
    public static final int MENU_PROJECT = -3;
    public static final int MENU_CLIENT = -4;
    public static final int MENU_CONTACT = -5;
    public static final int MENU_CALENDAR = -6;
    public static final int MENU_AUDIT = -7;
    public static final int MENU_INTERVENTION = -8;
    public static final int MENU_CERTIFICATE = -9;
    public static final int MENU_OVOURAGE = -10;
    public static final int MENU_ANNONCEO = -11;
    public static final int MENU_SMS = -12;
    public static final int MENU_FORM = -13;
    public static final int MENU_GAME = -14;
    public static final int MENU_DIGITAL_GROUP = -15;
    public static final int MENU_PROFILE = -16;
    public static final int MENU_CAB = -17;
    public static final int MENU_MEDIA = -18;
    /**
     * initMenu always appends the disconnect entry last. When it is the only entry, no section is
     * opened by default.
     */
    public static final int MENU_LOGOUT = -19;

    private DrawerLayout mDrawerLayout;
    /**
     * Left drawer with the section list. It is the only drawer left unlocked, so it is the only
     * one a swipe can open.
     */
    private View mSlideMenuView;
    /**
     * Right drawer holding either the add buttons or an adapter list. It stays
     * LOCK_MODE_LOCKED_CLOSED so a swipe cannot open it. Each opener unlocks it just before
     * openDrawer, and closeRightMenu or onDrawerClosed lock it again.
     */
    private View mRightMenuView;
    ImageView mImgBackground;
    private ImageView mBtnMenu;
    private ImageView mBtnAction;
    private TextView mTvUsername;
    private ListView mListMenu;
    private CRMMenuAdapter mMenuAdapter;
    private GoogleApiClient client;
    private View mLayoutUserInfo;
    /**
     * Only this view's parent is toggled. The parent holds the grid of add buttons; the listener
     * form of showCRMAction shows it and the adapter form hides it.
     */
    private View mLayoutAddNewComercial;
    private RecyclerView mRecyclerRightMenu;
    /**
     * Counterpart of the add-button grid inside the right drawer: a title plus mRecyclerRightMenu.
     * Only the adapter form of showCRMAction shows it.
     */
    private View mLayoutRightMenuList;
    /**
     * Pending menu choice. The list click, initMenu and onAnimationOutDone set it. onDrawerClosed
     * applies it to the frame and then resets it to null, so a drawer close with nothing chosen
     * leaves the screen as it is.
     */
    private MenuItem mSelectingItem;
    /**
     * Project passed to AddTaskFragment by the task buttons in onClick and by onActivityResult. It
     * stays null until setCurrentProject is called.
     */
    private Project mCurrentProject;

    /**
     * One spring system shared by every spring that openAdsMenu creates.
     */
    private SpringSystem mSpringSystem = SpringSystem.create();
    private View mBtnAdsMenu;
    private View mLayoutAdsMenu;
    private View mLayoutAdsMenuBackground;
    /**
     * Id of the ads button pressed while the grid was open; 0 means none. closeAdsMenu acts on it
     * only when its close animation ends, then sets it back to 0.
     */
    private int mSelectingAdsMenu;
    /**
     * Non-null only while the close animation of the ads grid runs. onClick and onBackPressed
     * check it, so neither a second close nor an open can start mid-animation.
     */
    private ValueAnimator mAnimator;
    /**
     * Menu entry applied by the last onDrawerClosed. openAdsMenu, onClosedAdsMenu and
     * onAnimationOutDone read its id, so they rely on a section having been opened first.
     */
    private MenuItem mSelectedItem;

    /**
     * Stores the project that the add-task screens receive. The activity keeps only the reference.
     */
    public void setCurrentProject(Project mCurrentProject) {
        this.mCurrentProject = mCurrentProject;
    }

    /**
     * The view lookups come before initMenu on purpose. initMenu ends by calling onDrawerClosed,
     * which touches the action and menu buttons and both button bars. Through
     * showCRMActionComercial it also touches the right-drawer layouts, so all of them must already
     * be found.
     */
    @Override
    protected void initComponents() {
        hideNavBtnLeft();
        setNavTitle(mTAConfigs.getConfig("TabCRM", mTATranslations.getTranslation("menu_crm", "CRM").getValue()));
        int color = getColorNav();
        // Keeps the nav color's red, green and blue but sets alpha to 127 of 255, about half
        // opaque. For example, a nav color of 0xFF3366CC becomes 0x7F3366CC.
        setNavBackgroundColor(Color.argb(127, Color.red(color), Color.green(color), Color.blue(color)));
        mListMenu = findViewById(R.id.list_menu);
        mSessionManager = new SessionManager(this);
        mTvUsername = findViewById(R.id.tv_username);
        mBtnMenu = findViewById(R.id.crm_btn_menu);
        mBtnAction = findViewById(R.id.crm_btn_action);
        // The action button shows only in the commercial setup. The same flag decides again
        // further down whether this activity becomes its click listener.
        if(CRMConfigsHelper.getInstance(this).isCRMAnnuaireIsCommercial()){
            mBtnAction.setVisibility(View.VISIBLE);
        } else {
            mBtnAction.setVisibility(View.GONE);
        }
        mImgBackground = findViewById(R.id.img_background);
        mImgAvatar = findViewById(R.id.img_avatar);
        // Shows the photo view. The call after it shows the divider and the frm_background layer,
        // because showBackgroundImage hides them only when given true.
        mImgBackground.setVisibility(View.VISIBLE);
        showBackgroundImage(false);
        // Images are cached on disk and in memory and decoded at a power-of-two sample size in
        // RGB_565. bg_splash is shown while loading, on failure and for an empty URI.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisc(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.bg_splash)
                .showImageOnFail(R.drawable.bg_splash)
                .showImageForEmptyUri(R.drawable.bg_splash)
                .displayer(new SimpleBitmapDisplayer()).build();
        // The background URL comes from the VerticalMainPhoto config value.
        ImageLoader.getInstance().displayImage(mTAConfigs.getConfig("VerticalMainPhoto"), mImgBackground, options);

        // onDrawerClosed swaps these two bars per section: the normal menu buttons for most
        // sections, the ads buttons for annonceo and media.
        mLayoutMenuButtons = findViewById(R.id.layout_menu_button);
        mLayoutAdsMenuButtons = findViewById(R.id.layout_ads_menu_buttons);

        mLayoutAdsMenuBackground = findViewById(R.id.layout_ads_menu_background);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mSlideMenuView = findViewById(R.id.layout_slide_menu);
        mRightMenuView = findViewById(R.id.layout_right_menu);
        mIndicatorView = findViewById(R.id.indicatorView);
        mRecyclerRightMenu = findViewById(R.id.list_right_menu);

        mLayoutRightMenuList = findViewById(R.id.layout_right_menu_list);
        mLayoutAddNewComercial = findViewById(R.id.layout_add_new_comercial);
        mLayoutUserInfo = findViewById(R.id.layout_user_info);

        // Only the left drawer can be swiped open. The right one opens solely through the action
        // button handlers.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mSlideMenuView);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mRightMenuView);

        // The right-drawer list needs a layout manager before the adapter form of showCRMAction
        // gives it an adapter.
        mRecyclerRightMenu.setLayoutManager(new LinearLayoutManager(this));

        mBtnAdsMenu = findViewById(R.id.crm_ads_btn_menu);
        mLayoutAdsMenu = findViewById(R.id.layout_ads_menu);
        initMenu();
        // The main container is made transparent so the background image set up earlier stays
        // visible behind the fragments.
        findViewById(R.id.frame_main).setBackgroundColor(Color.TRANSPARENT);

        // Before the first layout pass getWidth returns 0, so the translation is posted to run
        // after layout. With the drawer closed, the user info then starts shifted left by its own
        // full width, and onDrawerSlide later moves it back in.
        if (mDrawerLayout.isDrawerOpen(mSlideMenuView)) {
            mLayoutUserInfo.post(new Runnable() {
                @Override
                public void run() {
                    mLayoutUserInfo.setTranslationX(0);
                }
            });
        } else {
            mLayoutUserInfo.post(new Runnable() {
                @Override
                public void run() {
                    mLayoutUserInfo.setTranslationX(-mLayoutUserInfo.getWidth());
                }
            });
        }

        // Username saved for the CRM session in shared preferences.
        mTvUsername.setText(SharedPreferenceHelper.getInstance(this).getCRMUserName());

        // In the commercial setup this activity becomes the action button's listener, so a tap
        // reaches the crm_btn_action case in onClick.
        if (CRMConfigsHelper.getInstance(this).isCRMAnnuaireIsCommercial()) {
            showCRMAction(R.drawable.crm_btn_add, this);
        } else {
            mBtnAction.setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.tv_right_menu_header)).setText(TranslationsDataHelper.getInstance(this)
                .getTranslation("what_add", "Que souhaitez vous ajouter?").getValue());
        ((TextView) findViewById(R.id.tv_ovourage_add_request_zone)).setText(TranslationsDataHelper.getInstance(this)
                .getTranslation("crm_ouv_ask_doc", "Demander un document").getValue());
        ((TextView) findViewById(R.id.tv_ovourage_add_doc_zone)).setText(TranslationsDataHelper.getInstance(this)
                .getTranslation("crm_ouv_create_doc", "Créer un document").getValue());
        ((TextView) findViewById(R.id.tv_ads_menu_home)).setText(TranslationsDataHelper.getInstance(this)
                .getTranslation("home", "Accueil").getValue());
        ((TextView) findViewById(R.id.tv_ads_menu_profile)).setText(TranslationsDataHelper.getInstance(this)
                .getTranslation("my_profile", "Mon profil").getValue());
        ((TextView) findViewById(R.id.tv_ads_menu_add_ads)).setText(TranslationsDataHelper.getInstance(this)
                .getTranslation("add_ads", "Déposer une annonce").getValue());
        ((TextView) findViewById(R.id.tv_ads_menu_info)).setText(TranslationsDataHelper.getInstance(this)
                .getTranslation("info_pratiq", "Infomations pratiques").getValue());
        ((TextView) findViewById(R.id.tv_ads_menu_dashboard)).setText(TranslationsDataHelper.getInstance(this)
                .getTranslation("my_dashboard", "Mon tableau de bord").getValue());
        ((TextView) findViewById(R.id.tv_ads_menu_search)).setText(TranslationsDataHelper.getInstance(this)
                .getTranslation("search_adds", "Rechercher une offre").getValue());
        ((TextView) findViewById(R.id.tv_ads_menu_favourite)).setText(TranslationsDataHelper.getInstance(this)
                .getTranslation("my_favoris", "Favoris").getValue());
        ((TextView) findViewById(R.id.tv_digital_add_event)).setText(TranslationsDataHelper.getInstance(this)
                .getTranslation("crm_add_event", "Add Event").getValue());
        ((TextView) findViewById(R.id.tv_digital_add_message)).setText(TranslationsDataHelper.getInstance(this)
                .getTranslation("crm_add_message", "Add Message").getValue());
        ((TextView) findViewById(R.id.tv_digital_add_timesheet)).setText(TranslationsDataHelper.getInstance(this)
                .getTranslation("add_time", "Add Time").getValue());

        ((TextView) findViewById(R.id.tv_btn_comercial_client_project)).setText(TranslationsDataHelper.getInstance(this)
                .getTranslation("crm_add_intervention", "Add Intevention").getValue());
        ((TextView) findViewById(R.id.tv_btn_comercial_add_timesheet)).setText(TranslationsDataHelper.getInstance(this)
                .getTranslation("crm_add_intervention", "Add Intevention").getValue());
        ((TextView) findViewById(R.id.tv_btn_comercial_add_timesheet)).setText(TranslationsDataHelper.getInstance(this)
                .getTranslation("crm_add_timesheet", "Add Timesheet").getValue());
        ((TextView) findViewById(R.id.tv_btn_client_client_project)).setText(TranslationsDataHelper.getInstance(this)
                .getTranslation("crm_add_intervention", "Add Intevention").getValue());
        ((TextView) findViewById(R.id.tv_btn_client_add_timesheet)).setText(TranslationsDataHelper.getInstance(this)
                .getTranslation("crm_add_timesheet", "Add Timesheet").getValue());
        ((TextView) findViewById(R.id.tv_ovourage_add_booking)).setText(TranslationsDataHelper.getInstance(this)
                .getTranslation("do_booking", "Add Booking").getValue());
        ((TextView) findViewById(R.id.tv_ovourage_add__scan_doc)).setText(TranslationsDataHelper.getInstance(this)
                .getTranslation("ouv_tab_scandoc", "Scan Doc").getValue());

        // Needs mImgAvatar, which is found earlier in this method.
        loadUserAvatar();

        // Two flags give four cases for the optional rows. With neither client projects nor time
        // sheets, both rows are GONE. With only time sheets, the project buttons are INVISIBLE.
        // With only client projects, the time-sheet buttons are INVISIBLE. With both, every button
        // shows. INVISIBLE keeps each button's space, so the remaining one stays in place.
        if((!CRMConfigsHelper.getInstance(IApplication.getInstance()).isAnnuaireClientProject() &&
                !CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMTimeSheet())){
            findViewById(R.id.layout_crm_comercial_optional_buttons).setVisibility(View.GONE);
            findViewById(R.id.layout_client_optional_buttons).setVisibility(View.GONE);
        } else {
            if(!CRMConfigsHelper.getInstance(IApplication.getInstance()).isAnnuaireClientProject()){

                findViewById(R.id.layout_crm_comercial_optional_buttons).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_client_optional_buttons).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_comercial_client_project).setVisibility(View.INVISIBLE);
                findViewById(R.id.btn_client_client_project).setVisibility(View.INVISIBLE);

                findViewById(R.id.btn_comercial_add_timesheet).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_client_add_timesheet).setVisibility(View.VISIBLE);

            } else if(!CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMTimeSheet()){
                findViewById(R.id.layout_crm_comercial_optional_buttons).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_client_optional_buttons).setVisibility(View.VISIBLE);

                findViewById(R.id.btn_comercial_client_project).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_client_client_project).setVisibility(View.VISIBLE);

                findViewById(R.id.btn_comercial_add_timesheet).setVisibility(View.INVISIBLE);
                findViewById(R.id.btn_client_add_timesheet).setVisibility(View.INVISIBLE);
            } else {
                findViewById(R.id.layout_crm_comercial_optional_buttons).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_client_optional_buttons).setVisibility(View.VISIBLE);

                findViewById(R.id.btn_comercial_client_project).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_comercial_add_timesheet).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_client_client_project).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_client_add_timesheet).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Tries three sources in order. First comes the AnnuairePhoto1 entry of the profile data
     * stored for the CRM user id. Next comes the photo URL saved in shared preferences. Last comes
     * the built-in default drawable. Each Picasso load shows its own placeholder until the image
     * arrives.
     */
    public void loadUserAvatar() {
        Map<String, String> mAuthor = ProfileDataTableAdapter.getInstance(IApplication.getInstance()).getByUserId(SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId());
        // TextUtils.isEmpty treats both null and "" as missing, so a user without that profile
        // field falls through to the saved photo.
        if (!TextUtils.isEmpty(mAuthor.get("AnnuairePhoto1"))) {
            Picasso.with(IApplication.getInstance()).load(mAuthor.get("AnnuairePhoto1"))
                    .placeholder(R.drawable.default_avatar)
                    .into(mImgAvatar);
        } else if (!TextUtils.isEmpty(SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserPhoto())) {
            Picasso.with(this).load(SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserPhoto())
                    .placeholder(R.drawable.crm_img_avatar_default)
                    .into(mImgAvatar);
        } else {
            mImgAvatar.setImageResource(R.drawable.crm_img_avatar_default);
        }

    }

    /**
     * Avatar in the drawer header. initComponents finds it and loadUserAvatar fills it.
     */
    ImageView mImgAvatar;

    /**
     * Entries in display order. Every initMenu call rebuilds this list from scratch, and
     * onDrawerOpened walks it to update counts.
     */
    List<MenuItem> mMenuItems;
    MenuItem mMenuForm;
    MenuItem mMenuProfile;
    /**
     * References to the entries that show notification counts. Each stays null when its section is
     * disabled, and onDrawerOpened skips the null ones.
     */
    MenuItem mMenuAudit;
    MenuItem mMenuCerificate;
    MenuItem mMenuIntervention;
    MenuItem mMenuOvourage;

    /**
     * Builds the left menu from the config flags in a fixed order ending with disconnect, and
     * binds it to mListMenu. It then opens a default section by setting mSelectingItem and calling
     * onDrawerClosed directly, without the drawer ever having been open. Calling it again, as
     * onRefresh does, rebuilds the list and reopens the default section.
     */
    private void initMenu() {
        mMenuItems = new ArrayList<>();
        // The to-do entry needs both the commercial flag and the follow-up flag.
        if (CRMConfigsHelper.getInstance(this).isCRMAnnuaireIsCommercial()) {
            if(CRMConfigsHelper.getInstance(this).isCommSuivi()) {
                mMenuItems.add(new MenuItem(MENU_TODO, R.drawable.crm_menu_task, TranslationsDataHelper
                    .getInstance(this).getTranslation("crm_task", "TO DO'S").getValue()));
            }
        }
        // The client project flag also shows or hides the client project block in the right
        // drawer.
        if (CRMConfigsHelper.getInstance(this).isAnnuaireClientProject()) {
            mMenuItems.add(new MenuItem(MENU_CLIENT_PROJECT, R.drawable.crm_menu_client_project,
                    TranslationsDataHelper.getInstance(this).getTranslation("crm_clientprojet", "PROJECTS").getValue()));
            findViewById(R.id.layout_client_project).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_client_project).setVisibility(View.GONE);
        }
        // Commercial setups get deals, clients and contacts; these checks share the same flag.
        if (CRMConfigsHelper.getInstance(this).isCRMAnnuaireIsCommercial()) {
            mMenuItems.add(new MenuItem(MENU_PROJECT, R.drawable.crm_menu_project,
                    TranslationsDataHelper.getInstance(this).getTranslation("crm_projects", "DEALS").getValue()));
        }
        if (CRMConfigsHelper.getInstance(this).isCRMAnnuaireIsCommercial()) {
            mMenuItems.add(new MenuItem(MENU_CLIENT, R.drawable.crm_menu_client, TranslationsDataHelper
                .getInstance(this).getTranslation("crm_client", "CLIENTS").getValue()));
            mMenuItems.add(new MenuItem(MENU_CONTACT, R.drawable.crm_menu_contact,
                    TranslationsDataHelper.getInstance(this).getTranslation("crm_contact", "CONTACTS").getValue()));
        }
        // The calendar appears for commercial setups with follow-up, or when events are on, but
        // never when the profile mode is on. For example, events on with profile off gives a
        // calendar; events on with profile on gives none.
        if ((CRMConfigsHelper.getInstance(this).isCRMAnnuaireIsCommercial() && CRMConfigsHelper.getInstance(this).isCommSuivi()) ||
                CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMEvent()) {
                    if(!CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfile()) {
                        mMenuItems.add(new MenuItem(MENU_CALENDAR, R.drawable.crm_menu_calendar, TranslationsDataHelper
                            .getInstance(this).getTranslation("crm_calendar", "CALENDAR").getValue()));
                    }
        }
        if (CRMConfigsHelper.getInstance(this).isCRMAnnuaireIsAudit()) {
            mMenuAudit = new MenuItem(MENU_AUDIT, R.drawable.crm_menu_audit, TranslationsDataHelper
                .getInstance(this).getTranslation("crm_audit", "AUDIT").getValue());
            mMenuItems.add(mMenuAudit);
        }
        if (CRMConfigsHelper.getInstance(this).isCRMAnnuaireIntervention()) {
            mMenuIntervention = new MenuItem(MENU_INTERVENTION, R.drawable.crm_menu_ntervention,
                    TranslationsDataHelper.getInstance(this).getTranslation("crm_intervention", "INTERVENTION").getValue());
            mMenuItems.add(mMenuIntervention);
        }
        if (CRMConfigsHelper.getInstance(this).isCRMAnnuaireCertificate()) {
            mMenuCerificate = new MenuItem(MENU_CERTIFICATE, R.drawable.crm_menu_certificate,
                    TranslationsDataHelper.getInstance(this).getTranslation("crm_certificate", "Certificate").getValue());
            mMenuItems.add(mMenuCerificate);
        }
        // When ovourage types are stored, each type row becomes its own menu entry and
        // mMenuOvourage stays null. Only when none are stored is a single generic entry added and
        // kept in mMenuOvourage. onDrawerOpened uses this difference to choose how to count.
        if (CRMConfigsHelper.getInstance(this).isCRMOvourage()) {
            List<? extends MenuItem> ovourageTypes =
                    OvourageTypeTableAdapter.getInstance(this).getAll();
            if (ovourageTypes.size() > 0) {
                mMenuItems.addAll(ovourageTypes);
            } else {
                mMenuOvourage = new MenuItem(MENU_OVOURAGE, R.drawable.crm_menu_ovourage,
                        TranslationsDataHelper.getInstance(this).getTranslation("crm_ouvrages", "OVOURAGE").getValue());
                mMenuItems.add(mMenuOvourage);
            }
        }
        // Annonceo, media, SMS and game entries each depend on a single flag.
        if (CRMConfigsHelper.getInstance(this).isCRMAnnonceo()) {
            mMenuItems.add(new MenuItem(MENU_ANNONCEO, R.drawable.crm_menu_annonce,
                    TranslationsDataHelper.getInstance(this).getTranslation("crm_annonces", "ANNONCEO").getValue()));
        }

        if (CRMConfigsHelper.getInstance(this).isCRMMedia()) {
            mMenuItems.add(new MenuItem(MENU_MEDIA, R.drawable.crm_menu_media,
                    TranslationsDataHelper.getInstance(this).getTranslation("crm_medias", "Media").getValue()));
        }

        if (CRMConfigsHelper.getInstance(this).isCRMSMS()) {
            mMenuItems.add(new MenuItem(MENU_SMS, R.drawable.crm_menu_sms, TranslationsDataHelper
                .getInstance(this).getTranslation("crm_sms_message", "SMS").getValue()));
        }
        // Profile managers get one entry per stored group, each carrying the group id as item id.
        // With no groups, or for other users, a single generic entry without a group id is added.
        if (CRMConfigsHelper.getInstance(this).isCRMDigitalGroup()) {
            List<DigitalGroup> groups = GroupTableAdapter.getInstance(IApplication.getInstance()).getAll();
            if(CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileManager()) {
                if(groups.size() > 0){
                    for(DigitalGroup group : groups){
                        mMenuItems.add(new MenuItem(MENU_DIGITAL_GROUP, R.drawable.crm_menu_digitalgroup, group.getName(), group.getId()));
                    }
                } else {
                    mMenuItems.add(new MenuItem(
                            MENU_DIGITAL_GROUP, R.drawable.crm_menu_digitalgroup, TranslationsDataHelper
                            .getInstance(this).getTranslation("crm_digital_group", "Digital Group").getValue()
                    ));
                }
            } else {
                mMenuItems.add(new MenuItem(
                        MENU_DIGITAL_GROUP, R.drawable.crm_menu_digitalgroup, TranslationsDataHelper
                        .getInstance(this).getTranslation("crm_digital_group", "Digital Group").getValue()
                ));
            }
        }

        // With the form list flag, each stored form becomes an entry carrying its id. Otherwise
        // one generic entry opens the form home screen.
        if (CRMConfigsHelper.getInstance(this).isCRMForm()) {
            if(CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMFormList()) {
                List<Form> forms = CRMFormTableAdapter.getInstance(IApplication.getInstance()).getAll();
                for(Form form : forms){
                    mMenuItems.add(new MenuItem(MENU_FORM, R.drawable.crm_menu_form, form.getTitle(), form.getId()));
                }
            } else {
                mMenuItems.add(new MenuItem(MENU_FORM, R.drawable.crm_menu_form, TranslationsDataHelper
                        .getInstance(this).getTranslation("crm_crmform", "Form").getValue()));
            }
        }
        if(CRMConfigsHelper.getInstance(this).isCRMGame()){
            mMenuItems.add(new MenuItem(MENU_GAME, R.drawable.crm_menu_game, TranslationsDataHelper
                    .getInstance(this).getTranslation("crm_game", "Game").getValue()));
        }
        // The CAB entry needs both flags. It is stored in mMenuProfile, which the profile entry
        // overwrites when the profile flag is on, so the default selection then picks the profile
        // entry.
        if (CRMConfigsHelper.getInstance(this).isCRMCAB() && CRMConfigsHelper
                .getInstance(this).isProfileCAB()) {
            mMenuProfile = new MenuItem(MENU_CAB, R.drawable.crm_menu_cab, TranslationsDataHelper
                .getInstance(this).getTranslation("crm_cab", "CAB").getValue());
            mMenuItems.add(mMenuProfile);
        }
        if(CRMConfigsHelper.getInstance(this).isCRMProfile()){
            mMenuProfile = new MenuItem(MENU_PROFILE, R.drawable.crm_menu_digitalgroup,
                    TranslationsDataHelper.getInstance(this).getTranslation("crm_my_profile", "My Profile").getValue());
            mMenuItems.add(mMenuProfile);
        }

        // Disconnect is always present and always last.
        mMenuItems.add(new MenuItem(MENU_LOGOUT, R.drawable.crm_menu_logout, TranslationsDataHelper.getInstance(this)
            .getTranslation("crm_disconnect", "DISCONNECT").getValue()));
        mMenuAdapter = new CRMMenuAdapter(this, mMenuItems);

        mListMenu.setAdapter(mMenuAdapter);

        // The default section is the profile entry when the profile flag is on. Otherwise it is
        // the first digital group entry when groups are on, and otherwise the first entry in the
        // list. onDrawerClosed is called directly so the section loads without any drawer
        // interaction.
        if(CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfile()){
            mSelectingItem = mMenuProfile;
            onDrawerClosed(mSlideMenuView);
        } else if(CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMDigitalGroup()) {
            for(MenuItem item : mMenuItems){
                if(item.getId() == MENU_DIGITAL_GROUP){
                    mSelectingItem = item;
                    break;
                }
            }
            onDrawerClosed(mSlideMenuView);
        } else {
            // When disconnect is the first entry it is the only one. Selecting it would log the
            // user out at start, so nothing is opened.
            if(mMenuAdapter.getItem(0).getId() != MENU_LOGOUT) {
                mSelectingItem = mMenuAdapter.getItem(0);
                onDrawerClosed(mSlideMenuView);
            }
        }
    }

    /**
     * Shows the back button with the PlaceBackLogo config image and routes taps to onBackPressed.
     * addFragment calls this for every pushed screen.
     */
    public void showNavBtnLeft() {
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Switches the right drawer to the add-button grid, sets the action icon and gives the button
     * the listener passed in. Callers with their own listener use it to open the drawer or a
     * dialog; the commercial paths pass this activity.
     */
    public void showCRMAction(int iconId, OnClickListener onClickListener) {
        mLayoutRightMenuList.setVisibility(View.GONE);
        ((View) mLayoutAddNewComercial.getParent()).setVisibility(View.VISIBLE);
        mBtnAction.setImageResource(iconId);
        mBtnAction.setOnClickListener(onClickListener);
        mBtnAction.setVisibility(View.VISIBLE);
    }

    /**
     * true hides the divider and the frm_background layer; false shows them.
     */
    public void showBackgroundImage(boolean isShow) {
        findViewById(R.id.menu_button_divider).setVisibility(isShow ? View.GONE : View.VISIBLE);
        findViewById(R.id.frm_background).setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    /**
     * Switches the right drawer to a titled list backed by the given adapter, and makes the action
     * button a toggle for that drawer.
     */
    public void showCRMAction(int iconId, String title, RecyclerView.Adapter adapter) {
        ((View) mLayoutAddNewComercial.getParent()).setVisibility(View.GONE);
        mLayoutRightMenuList.setVisibility(View.VISIBLE);
        mBtnAction.setImageResource(iconId);
        ((TextView) findViewById(R.id.tv_right_menu_list_title)).setText(title);
        mRecyclerRightMenu.setAdapter(adapter);
        mBtnAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening disables frame_main and unlocks the drawer first. Closing re-enables the
                // frame and re-locks the drawer, so the drawer is always locked whenever it is
                // shut.
                if (mDrawerLayout.isDrawerOpen(mRightMenuView)) {
                    findViewById(R.id.frame_main).setEnabled(true);
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mRightMenuView);
                    mDrawerLayout.closeDrawer(mRightMenuView);
                } else {
                    findViewById(R.id.frame_main).setEnabled(false);
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mRightMenuView);
                    mDrawerLayout.openDrawer(mRightMenuView);
                }
            }
        });
        mBtnAction.setVisibility(View.VISIBLE);

    }

    /**
     * Public way for a screen in the list drawer to close it. It restores the same state
     * onDrawerClosed sets for the right drawer.
     */
    public void closeRightMenu() {
        findViewById(R.id.frame_main).setEnabled(true);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mRightMenuView);
        mDrawerLayout.closeDrawer(mRightMenuView);
    }

    /**
     * Sets up the right drawer for the commercial sections. The commercial block shows; the
     * ovourage block and the digital group, time-sheet and booking buttons hide; the client
     * project block follows its flag. Outside commercial setups the action button is hidden.
     */
    public void showCRMActionComercial() {
        ((View) mLayoutAddNewComercial.getParent()).setVisibility(View.VISIBLE);
        if (CRMConfigsHelper.getInstance(this).isAnnuaireClientProject()) {
            findViewById(R.id.layout_client_project).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_client_project).setVisibility(View.GONE);
        }
        mLayoutRightMenuList.setVisibility(View.GONE);
        findViewById(R.id.layout_ovourage).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_event).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_message).setVisibility(View.GONE);
        findViewById(R.id.layout_crm_comercial).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_digital_add_timesheet).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_booking).setVisibility(View.GONE);
        if (CRMConfigsHelper.getInstance(this).isCRMAnnuaireIsCommercial()) {
            mBtnAction.setVisibility(View.VISIBLE);
            // Passing this activity routes the tap to the crm_btn_action case of onClick, which
            // also records the current company before opening the drawer.
            showCRMAction(R.drawable.crm_btn_add, this);
        } else {
            mBtnAction.setVisibility(View.GONE);
        }
    }

    /**
     * Like the commercial setup but with only the client project block. Its listener opens the
     * right drawer without touching mCrtCompany.
     */
    public void showCRMActionClientProject() {
        ((View) mLayoutAddNewComercial.getParent()).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_crm_comercial).setVisibility(View.GONE);
        findViewById(R.id.layout_ovourage).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_event).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_message).setVisibility(View.GONE);
        findViewById(R.id.layout_client_project).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_digital_add_timesheet).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_booking).setVisibility(View.GONE);
        if (CRMConfigsHelper.getInstance(this).isCRMAnnuaireIsCommercial()) {
            mBtnAction.setVisibility(View.VISIBLE);
            // A dedicated listener is used here, so this path opens the drawer without going
            // through onClick.
            showCRMAction(R.drawable.crm_btn_add, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.frame_main).setEnabled(false);
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mRightMenuView);
                    mDrawerLayout.openDrawer(mRightMenuView);
                }
            });
        } else {
            mBtnAction.setVisibility(View.GONE);
        }
    }

    /**
     * Context shared by the ovourage add buttons. The showCRMActionOvourage* methods set the
     * ovourage and a form-type code; onClick and onValidatedOvourageRequest read them later.
     */
    Ovourage mCurrentOvourage;
    String mOvourageType;

    /**
     * Sets up the zone variant. The ovourage is stored with code "ZO" and the labels are fitted to
     * its forms. In the ovourage block only the zone request and zone create-document buttons stay
     * visible.
     */
    public void showCRMActionOvourageZone(Ovourage ovourage) {
        ((View) mLayoutAddNewComercial.getParent()).setVisibility(View.VISIBLE);
        mCurrentOvourage = ovourage;
        mOvourageType = "ZO";
        // Forms attached to this ovourage for the "ZO" code; their count decides the labels.
        List<Form> mZoneForms = FormTableAdapter.getInstance(this).getByProjectId(String.valueOf(mCurrentOvourage.getId()), "ZO");
        // With exactly one form, its title replaces [DOC] in the label. With the default text
        // "Créer un [DOC]" and a form titled "Checklist", the label reads "Créer un Checklist".
        // With zero or several forms, the generic labels are used.
        if(mZoneForms.size() == 1){
            ((TextView) findViewById(R.id.tv_ovourage_add_doc_zone)).setText(TranslationsDataHelper
                    .getInstance(this).getTranslation("crm_ouv_create_docone", "Créer un [DOC]").getValue()
                    .replace("[DOC]", mZoneForms.get(0).getTitle())
            );
            ((TextView) findViewById(R.id.tv_ovourage_add_request_zone)).setText(TranslationsDataHelper
                    .getInstance(this).getTranslation("crm_ouv_ask_docone", "Demander un [DOC]").getValue()
                    .replace("[DOC]", mZoneForms.get(0).getTitle())
            );
        } else {
            ((TextView) findViewById(R.id.tv_ovourage_add_request_zone)).setText(TranslationsDataHelper
                    .getInstance(this).getTranslation("crm_ouv_ask_doc", "Demander un document").getValue());
            ((TextView) findViewById(R.id.tv_ovourage_add_doc_zone)).setText(TranslationsDataHelper
                    .getInstance(this).getTranslation("crm_ouv_create_doc lese", "Créer un document").getValue());
        }
        findViewById(R.id.btn_ovourage_add_request_doc).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_create_doc_doc).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_request_zone).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_ovourage_create_doc_zone).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_ovourage_add_security_event).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_security_behavior).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_form).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_scan_doc).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_event).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_message).setVisibility(View.GONE);
        findViewById(R.id.layout_crm_comercial).setVisibility(View.GONE);
        findViewById(R.id.layout_ovourage).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_client_project).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_timesheet).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_booking).setVisibility(View.GONE);
        // The action button shows only when the ovourage flag is on, and its listener just opens
        // the right drawer.
        if (CRMConfigsHelper.getInstance(this).isCRMOvourage()) {
            mBtnAction.setVisibility(View.VISIBLE);
            showCRMAction(R.drawable.crm_ovourage_btn_add, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.frame_main).setEnabled(false);
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mRightMenuView);
                    mDrawerLayout.openDrawer(mRightMenuView);
                }
            });
        } else {
            mBtnAction.setVisibility(View.GONE);
        }
    }

    /**
     * Same as the zone setup but with code "DO" and the document pair of buttons. Their clicks go
     * to AddRequestFragment and AddDoc2Fragment.
     */
    public void showCRMActionOvourageDoc(Ovourage ovourage) {
        ((View) mLayoutAddNewComercial.getParent()).setVisibility(View.VISIBLE);
        mCurrentOvourage = ovourage;
        mOvourageType = "DO";
        List<Form> mZoneForms = FormTableAdapter.getInstance(this).getByProjectId(String.valueOf(mCurrentOvourage.getId()), "DO");
        if(mZoneForms.size() == 1){
            ((TextView) findViewById(R.id.tv_ovourage_add_doc_doc)).setText(TranslationsDataHelper
                    .getInstance(this).getTranslation("crm_ouv_create_docone", "Créer un [DOC]").getValue()
                    .replace("[DOC]", mZoneForms.get(0).getTitle())
            );
            ((TextView) findViewById(R.id.tv_ovourage_add_request_doc)).setText(TranslationsDataHelper
                    .getInstance(this).getTranslation("crm_ouv_ask_docone", "Demander un [DOC]").getValue()
                    .replace("[DOC]", mZoneForms.get(0).getTitle())
            );
        } else {
            ((TextView) findViewById(R.id.tv_ovourage_add_request_doc)).setText(TranslationsDataHelper
                    .getInstance(this).getTranslation("crm_ouv_ask_doc", "Demander un document").getValue());
            ((TextView) findViewById(R.id.tv_ovourage_add_doc_doc)).setText(TranslationsDataHelper
                    .getInstance(this).getTranslation("crm_ouv_create_doc lese", "Créer un document").getValue());
        }
        findViewById(R.id.btn_ovourage_add_request_doc).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_ovourage_create_doc_doc).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_ovourage_add_request_zone).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_create_doc_zone).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_security_event).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_security_behavior).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_form).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_scan_doc).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_event).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_message).setVisibility(View.GONE);
        findViewById(R.id.layout_crm_comercial).setVisibility(View.GONE);
        findViewById(R.id.layout_ovourage).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_client_project).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_timesheet).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_booking).setVisibility(View.GONE);
        if (CRMConfigsHelper.getInstance(this).isCRMOvourage()) {
            mBtnAction.setVisibility(View.VISIBLE);
            showCRMAction(R.drawable.crm_ovourage_btn_add, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.frame_main).setEnabled(false);
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mRightMenuView);
                    mDrawerLayout.openDrawer(mRightMenuView);
                }
            });
        } else {
            mBtnAction.setVisibility(View.GONE);
        }
    }

    /**
     * Security variant with code "SE". Here the action button skips the right drawer and opens the
     * form chooser directly.
     */
    public void showCRMActionOvourageSecurity(Ovourage ovourage) {
        ((View) mLayoutAddNewComercial.getParent()).setVisibility(View.VISIBLE);
        mCurrentOvourage = ovourage;
        mOvourageType = "SE";
        ((TextView) findViewById(R.id.tv_ovourage_add_security_event)).setText(TranslationsDataHelper
                .getInstance(this).getTranslation("signal_event", "Signaler un incident").getValue());
        ((TextView) findViewById(R.id.tv_ovourage_add_security_behavior)).setText(TranslationsDataHelper
                .getInstance(this).getTranslation("signal_behavior_lese", "Signaler une Situation à risque").getValue());
        findViewById(R.id.btn_ovourage_add_request_doc).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_create_doc_doc).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_request_zone).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_create_doc_zone).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_security_event).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_ovourage_add_security_behavior).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_ovourage_add_form).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_scan_doc).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_event).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_message).setVisibility(View.GONE);
        findViewById(R.id.layout_crm_comercial).setVisibility(View.GONE);
        findViewById(R.id.layout_ovourage).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_client_project).setVisibility(View.GONE);

        findViewById(R.id.btn_digital_add_timesheet).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_booking).setVisibility(View.GONE);
        if (CRMConfigsHelper.getInstance(this).isCRMOvourage()) {
            mBtnAction.setVisibility(View.VISIBLE);
            showCRMAction(R.drawable.crm_ovourage_btn_add, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mOvourageType and mCurrentOvourage are read when the button is tapped, not
                    // when this listener is made. A later showCRMActionOvourage* call therefore
                    // changes which forms the dialog lists.
                    new OvourageFormChosenDialog(CRMMainActivity.this, FormTableAdapter.getInstance(getApplicationContext())
                            .getByProjectId(String.valueOf(mCurrentOvourage.getId()), mOvourageType), new OvourageFormChosenDialog
                            .OnFormChosenListener() {
                        @Override
                        public void onFormChosen(Form form) {
                            addFragment(FormFragment.newInstance(mCurrentOvourage, form, mOvourageType),
                                    R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                                    R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                        }
                    }).show();
                }
            });
        } else {
            mBtnAction.setVisibility(View.GONE);
        }
    }

    /**
     * Labels the single form button for the given code; only "IN", "MA", "LE", "CO" and "SE" are
     * handled. onClick later resolves the form list from the stored ovourage and code.
     */
    public void showCRMActionOvourageForm(Ovourage ovourage, String formType) {
        if (formType.equals("IN")) {
            ((TextView) findViewById(R.id.tv_ovourage_add_form)).setText(TranslationsDataHelper
                    .getInstance(this).getTranslation("ask_intervention", "Demander une intervention").getValue());
            ((ImageView) findViewById(R.id.ic_ovourage_add_form))
                    .setImageResource(R.drawable.crm_ovourage_ic_add_intervention);
        } else if (formType.equals("MA")) {
            ((TextView) findViewById(R.id.tv_ovourage_add_form)).setText(TranslationsDataHelper
                    .getInstance(this).getTranslation("ask_maintenance", "Demander une Maintenance").getValue());
            ((ImageView) findViewById(R.id.ic_ovourage_add_form))
                    .setImageResource(R.drawable.crm_ovourage_ic_add_maintenance);
        } else if (formType.equals("LE")) {
            ((TextView) findViewById(R.id.tv_ovourage_add_form)).setText(TranslationsDataHelper
                    .getInstance(this).getTranslation("ask_levee", "Demander une Levée de réserve").getValue());
            ((ImageView) findViewById(R.id.ic_ovourage_add_form))
                    .setImageResource(R.drawable.crm_ovourage_ic_add_levee);
        } else if (formType.equals("CO")) {
            ((TextView) findViewById(R.id.tv_ovourage_add_form)).setText(TranslationsDataHelper
                    .getInstance(this).getTranslation("ask_constattrav", "DEMANDER UN CONSTAT DE TRAVAUX").getValue());
            ((ImageView) findViewById(R.id.ic_ovourage_add_form))
                    .setImageResource(R.drawable.crm_ovourage_ic_add_constat_travaux);
        } else if (formType.equals("SE")) {
            ((TextView) findViewById(R.id.tv_ovourage_add_form)).setText(TranslationsDataHelper
                    .getInstance(this).getTranslation("signal_event", "Signaler un incident").getValue());
            ((ImageView) findViewById(R.id.ic_ovourage_add_form))
                    .setImageResource(R.drawable.crm_ovourage_ic_add_security);
        } else {
            // Any other code returns before anything is stored, so mCurrentOvourage, mOvourageType
            // and the drawer keep their previous state.
            return;
        }

        mBtnAction.setImageResource(R.drawable.crm_ovourage_btn_add);
        ((View) mLayoutAddNewComercial.getParent()).setVisibility(View.VISIBLE);
        mCurrentOvourage = ovourage;
        mOvourageType = formType;
        findViewById(R.id.btn_ovourage_add_request_doc).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_create_doc_doc).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_request_zone).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_create_doc_zone).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_security_event).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_security_behavior).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_form).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_ovourage_add_scan_doc).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_event).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_message).setVisibility(View.GONE);
        findViewById(R.id.layout_crm_comercial).setVisibility(View.GONE);
        findViewById(R.id.layout_ovourage).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_client_project).setVisibility(View.GONE);

        findViewById(R.id.btn_digital_add_timesheet).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_booking).setVisibility(View.GONE);
        if (CRMConfigsHelper.getInstance(this).isCRMOvourage()) {
            mBtnAction.setVisibility(View.VISIBLE);
            showCRMAction(R.drawable.crm_ovourage_btn_add, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.frame_main).setEnabled(false);
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mRightMenuView);
                    mDrawerLayout.openDrawer(mRightMenuView);
                }
            });
        } else {
            mBtnAction.setVisibility(View.GONE);
        }
    }

    /**
     * Section variant: every ovourage button is hidden. The action button opens the form chooser
     * at once, listing the forms of the given section, instead of opening the right drawer.
     * sectionId is final so the listener can capture it.
     */
    public void showCRMActionOvourageForm(Ovourage ovourage, String formType, final long sectionId) {
        mBtnAction.setImageResource(R.drawable.crm_ovourage_btn_add);
        ((View) mLayoutAddNewComercial.getParent()).setVisibility(View.VISIBLE);
        mCurrentOvourage = ovourage;
        mOvourageType = formType;
        findViewById(R.id.btn_ovourage_add_request_doc).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_create_doc_doc).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_request_zone).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_create_doc_zone).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_security_event).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_security_behavior).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_form).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_scan_doc).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_event).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_message).setVisibility(View.GONE);
        findViewById(R.id.layout_crm_comercial).setVisibility(View.GONE);
        findViewById(R.id.layout_ovourage).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_client_project).setVisibility(View.GONE);

        findViewById(R.id.btn_digital_add_timesheet).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_booking).setVisibility(View.GONE);
        if (CRMConfigsHelper.getInstance(this).isCRMOvourage()) {
            mBtnAction.setVisibility(View.VISIBLE);
            showCRMAction(R.drawable.crm_ovourage_btn_add, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lists forms by ovourage id and section id. The security variant and the form
                    // button in onClick instead look up by project id and form-type code.
                    new OvourageFormChosenDialog(CRMMainActivity.this,
                            FormTableAdapter.getInstance(IApplication.getInstance()).getBySectionId(mCurrentOvourage.getId(), sectionId),
                            new OvourageFormChosenDialog
                            .OnFormChosenListener() {
                        @Override
                        public void onFormChosen(Form form) {
                            addFragment(FormFragment.newInstance(mCurrentOvourage, form, mOvourageType),
                                    R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                                    R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                        }
                    }).show();
                }
            });
        } else {
            mBtnAction.setVisibility(View.GONE);
        }
    }

    /**
     * This sets the scan icon, the visibility of the buttons and mCurrentOvourage, so the scan
     * fragment uses the given ovourage.
     */
    public void showCRMActionOvourageScanDoc(Ovourage ovourage) {
        // Only the ovourage is stored. mOvourageType keeps whatever an earlier call set, since the
        // scan screen is built without it.
        mCurrentOvourage = ovourage;

        ((ImageView) findViewById(R.id.ic_ovourage_add_form))
                .setImageResource(R.drawable.crm_ovourage_ic_add_scandoc);
        findViewById(R.id.btn_ovourage_add_request_doc).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_create_doc_doc).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_request_zone).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_create_doc_zone).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_security_event).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_security_behavior).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_scan_doc).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_digital_add_event).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_message).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_form).setVisibility(View.GONE);
        findViewById(R.id.layout_crm_comercial).setVisibility(View.GONE);
        findViewById(R.id.layout_ovourage).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_client_project).setVisibility(View.GONE);

        findViewById(R.id.btn_digital_add_timesheet).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_booking).setVisibility(View.GONE);
        if (CRMConfigsHelper.getInstance(this).isCRMOvourage()) {
            mBtnAction.setVisibility(View.VISIBLE);
            showCRMAction(R.drawable.crm_ovourage_btn_add, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.frame_main).setEnabled(false);
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mRightMenuView);
                    mDrawerLayout.openDrawer(mRightMenuView);
                }
            });
        } else {
            mBtnAction.setVisibility(View.GONE);
        }
    }

    /**
     * Changes only the action button. Its listener lists the signal forms from
     * FormSignalTableAdapter and opens the profile FormFragment for the chosen one with the given
     * team. The ovourage, commercial and digital button rows are left as they are.
     */
    public void showCRMActionDigitalGroupForm(OvourageTeam team) {
        mBtnAction.setVisibility(View.VISIBLE);
        showCRMAction(R.drawable.crm_btn_add, new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Form> alForms = FormSignalTableAdapter.getInstance(IApplication.getInstance()).getAll();
                new OvourageFormChosenDialog(CRMMainActivity.this, alForms,
                        new OvourageFormChosenDialog.OnFormChosenListener() {
                    @Override
                    public void onFormChosen(Form form) {
                        // The team parameter is captured by the nested listener, so every form
                        // opened from this button uses the team given to this call.
                        addFragment(com.pribedor.placeapp.fragments.crm.profile.FormFragment.newInstance(form, team, true),
                                R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                                R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                    }
                }).show();
            }
        });
    }
    /**
     * Group used by the event and message buttons in onClick.
     */
    DigitalGroup mCurrentGroup;

    /**
     * Event variant for a group. Among the digital, commercial, ovourage, client project,
     * time-sheet and booking controls, only the add-event button stays visible.
     */
    public void showCRMActionDigitalGroupEvent(DigitalGroup digitalGroup) {
        mBtnAction.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_digital_add_event).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_digital_add_message).setVisibility(View.GONE);
        findViewById(R.id.layout_crm_comercial).setVisibility(View.GONE);
        findViewById(R.id.layout_ovourage).setVisibility(View.GONE);
        findViewById(R.id.layout_client_project).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_timesheet).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_booking).setVisibility(View.GONE);
        mCurrentGroup = digitalGroup;
        showCRMAction(R.drawable.crm_btn_add, new OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.frame_main).setEnabled(false);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mRightMenuView);
                mDrawerLayout.openDrawer(mRightMenuView);
            }
        });
    }
    /**
     * Date for new time sheets, in milliseconds. 0 means unset, and onClick then uses the current
     * time.
     */
    long mCurrentDate;
    /**
     * Stores the group and the date, and leaves only the time-sheet button visible.
     */
    public void showCRMActionTimeSheet(DigitalGroup digitalGroup, long timeMS) {
        mBtnAction.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_digital_add_event).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_message).setVisibility(View.GONE);
        findViewById(R.id.layout_crm_comercial).setVisibility(View.GONE);
        findViewById(R.id.layout_ovourage).setVisibility(View.GONE);
        findViewById(R.id.layout_client_project).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_timesheet).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_ovourage_add_booking).setVisibility(View.GONE);
        mCurrentGroup = digitalGroup;
        mCurrentDate = timeMS;
        showCRMAction(R.drawable.crm_btn_add, new OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.frame_main).setEnabled(false);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mRightMenuView);
                mDrawerLayout.openDrawer(mRightMenuView);
            }
        });
    }

    /**
     * Message variant: only the add-message button stays visible. The group is stored for
     * PostMessageFragment.
     */
    public void showCRMActionDigitalGroupMessage(DigitalGroup digitalGroup) {
        mBtnAction.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_digital_add_event).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_message).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_crm_comercial).setVisibility(View.GONE);
        findViewById(R.id.layout_ovourage).setVisibility(View.GONE);
        findViewById(R.id.layout_client_project).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_timesheet).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_booking).setVisibility(View.GONE);
        mCurrentGroup = digitalGroup;
        showCRMAction(R.drawable.crm_btn_add, new OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.frame_main).setEnabled(false);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mRightMenuView);
                mDrawerLayout.openDrawer(mRightMenuView);
            }
        });
    }

    /**
     * Booking variant: hides the ovourage block and shows only the booking button. Its click opens
     * AddBookingFragment for this ovourage.
     */
    public void showCRMActionAddBooking(Ovourage ovourage) {
        mBtnAction.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_digital_add_event).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_message).setVisibility(View.GONE);
        findViewById(R.id.layout_crm_comercial).setVisibility(View.GONE);
        findViewById(R.id.layout_ovourage).setVisibility(View.GONE);
        findViewById(R.id.layout_client_project).setVisibility(View.GONE);
        findViewById(R.id.btn_digital_add_timesheet).setVisibility(View.GONE);
        findViewById(R.id.btn_ovourage_add_booking).setVisibility(View.VISIBLE);
        mCurrentOvourage = ovourage;
        showCRMAction(R.drawable.crm_btn_add, new OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.frame_main).setEnabled(false);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mRightMenuView);
                mDrawerLayout.openDrawer(mRightMenuView);
            }
        });
    }

    /**
     * INVISIBLE keeps the button's space in the layout, so neighbouring views do not shift between
     * sections.
     */
    public void hideCRMAction() {
        mBtnAction.setVisibility(View.INVISIBLE);
    }

    CRMIndicatorView mIndicatorView;

    /**
     * Binds the page indicator to a pager, letting the pager drive the current dot.
     */
    public void showIndicatorView(ViewPager viewPager) {
        mIndicatorView.setVisibility(View.VISIBLE);
        mIndicatorView.initWithPager(viewPager);
    }

    /**
     * Sets a fixed number of dots with one selected, for screens without a ViewPager.
     * showIndicatorAtPosition then moves the selection.
     */
    public void showIndicatorView(int count, int currentPosition) {
        mIndicatorView.setVisibility(View.VISIBLE);
        mIndicatorView.init(count, currentPosition);
    }

    public void showIndicatorAtPosition(int position) {
        mIndicatorView.setCurrentPosition(position);
    }

    public void hideIndicatorView() {
        mIndicatorView.setVisibility(View.GONE);
    }

    /**
     * Wires the buttons in the activity layout to onClick, the drawers to this listener, and the
     * menu list to the pending-selection logic. It uses views found in initComponents, so it must
     * run after it.
     */
    @Override
    protected void addListener() {
        mLayoutAdsMenuBackground.setOnClickListener(this);
        mBtnAdsMenu.setOnClickListener(this);
        mDrawerLayout.addDrawerListener(this);
        // A tap only records the choice and closes the drawer. The fragment changes in
        // onDrawerClosed once the close finishes.
        mListMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectingItem = mMenuAdapter.getItem(position);
                hideMenu();
            }
        });
        // btn_action is the add-task button in the drawer. crm_btn_action is the separate nav-bar
        // action button.
        findViewById(R.id.btn_action).setOnClickListener(this);
        findViewById(R.id.btn_affaire).setOnClickListener(this);
        findViewById(R.id.btn_contact).setOnClickListener(this);
        findViewById(R.id.btn_company).setOnClickListener(this);
        findViewById(R.id.btn_client_project).setOnClickListener(this);
        findViewById(R.id.btn_client_task).setOnClickListener(this);

        findViewById(R.id.menu_ads_dashboard).setOnClickListener(this);
        findViewById(R.id.menu_ads_add_ads).setOnClickListener(this);
        findViewById(R.id.menu_ads_profile).setOnClickListener(this);
        findViewById(R.id.menu_ads_home).setOnClickListener(this);
        findViewById(R.id.menu_ads_info).setOnClickListener(this);
        findViewById(R.id.menu_ads_search).setOnClickListener(this);
        findViewById(R.id.menu_ads_favourite).setOnClickListener(this);
        findViewById(R.id.btn_ovourage_add_request_zone).setOnClickListener(this);
        findViewById(R.id.btn_ovourage_create_doc_zone).setOnClickListener(this);
        findViewById(R.id.btn_ovourage_add_request_doc).setOnClickListener(this);
        findViewById(R.id.btn_ovourage_create_doc_doc).setOnClickListener(this);
        findViewById(R.id.btn_ovourage_add_security_event).setOnClickListener(this);
        findViewById(R.id.btn_ovourage_add_security_behavior).setOnClickListener(this);
        findViewById(R.id.btn_ovourage_add_form).setOnClickListener(this);
        findViewById(R.id.btn_ovourage_add_scan_doc).setOnClickListener(this);
        findViewById(R.id.btn_digital_add_event).setOnClickListener(this);
        findViewById(R.id.btn_digital_add_message).setOnClickListener(this);
        findViewById(R.id.btn_digital_add_timesheet).setOnClickListener(this);

        findViewById(R.id.btn_comercial_client_project).setOnClickListener(this);
        findViewById(R.id.btn_comercial_add_timesheet).setOnClickListener(this);
        findViewById(R.id.btn_client_client_project).setOnClickListener(this);
        findViewById(R.id.btn_client_add_timesheet).setOnClickListener(this);
        findViewById(R.id.btn_ovourage_add_booking).setOnClickListener(this);
        // The menu button has its own listener rather than going through onClick.
        mBtnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
    }

    /**
     * Opening the left drawer triggers onDrawerOpened, which refreshes the notification counts.
     */
    public void showMenu() {
        mDrawerLayout.openDrawer(mSlideMenuView);
    }

    /**
     * Closing triggers onDrawerClosed, which applies mSelectingItem.
     */
    public void hideMenu() {
        mDrawerLayout.closeDrawer(mSlideMenuView);
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * Slides the user info in step with the drawer; the translation is (factor - 1) times its
     * width. For a 300 px wide block at factor 0.4 that is -180 px; at factor 1 it is 0, fully in
     * view.
     */
    @Override
    public void onDrawerSlide(View arg0, float factor) {
        Log.d("DrawerLayout", "Sliding: " + factor);
        mLayoutUserInfo.setTranslationX((factor - 1) * mLayoutUserInfo.getWidth());
    }

    /**
     * Only the left drawer refreshes counts. The counting queries run on a new background thread,
     * the results go into the menu entries, and the adapter is told on the UI thread to redraw.
     */
    @Override
    public void onDrawerOpened(View arg0) {
        if (arg0 == mSlideMenuView) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The audit count adds the saved audit forms to the audit forms table. For
                    // example, 2 saved plus 3 forms shows 5.
                    if (mMenuAudit != null) {
                        mMenuAudit.setNotifyCount(AuditFormSaveTableAdapter.getInstance(getApplicationContext()).getCount()
                                + AuditFormTableAdapter.getInstance(getApplicationContext()).getCount());
                    }
                    if (mMenuIntervention != null) {
                        mMenuIntervention.setNotifyCount(InterventionFormsTableAdapter.getInstance(getApplicationContext()).getCount());
                    }
                    if (mMenuCerificate != null) {
                        mMenuCerificate.setNotifyCount(CertificateFormsTableAdapter.getInstance(getApplicationContext()).getCount());
                    }
                    // With a single generic ovourage entry, one total covers every stored
                    // ovourage.
                    if (mMenuOvourage != null) {
                        int notifyCount = 0;
                        List<Ovourage> ovourages = OvourageTableAdapter.getInstance(CRMMainActivity.this).getAll();
                        for (int i = 0; i < ovourages.size(); i++) {
                            // A zone-enabled ovourage adds its "ZO" requests, its zones and its
                            // saved "ZO" documents. For example, 2 requests, 1 zone and no saved
                            // documents add 3.
                            if (ovourages.get(i).isZone()) {
                                notifyCount += RequestTableAdapter.getInstance(IApplication.getInstance()).getByOvourageId(ovourages.get(i).getId(), "ZO").size();
                                notifyCount += ZoneTableAdapter.getInstance(IApplication.getInstance()).getByOvourageId(ovourages.get(i).getId()).size();
                                notifyCount += DocumentTableAdapter.getInstance(IApplication.getInstance()).getSavedDoc(ovourages.get(i).getId(), "ZO").size();
                            }
                            // A document-enabled ovourage adds its "DO" documents, its "DO"
                            // requests and its saved "DO" documents.
                            if (ovourages.get(i).isDoc()) {
                                List<OvourageDoc> docs = DocumentTableAdapter.getInstance(IApplication.getInstance()).getByType(ovourages.get(i).getId(), "DO");
                                notifyCount += docs.size();
                                notifyCount += RequestTableAdapter.getInstance(IApplication.getInstance()).getByOvourageId(ovourages.get(i).getId(), "DO").size();
                                notifyCount += DocumentTableAdapter.getInstance(IApplication.getInstance()).getSavedDoc(ovourages.get(i).getId(), "DO").size();
                            }
                            // Each section flag adds the saved-form notifications of its form
                            // type: IN, MA, LE, SE and CO. For example, 2 IN plus 1 CO gives 3.
                            if(ovourages.get(i).isIntervention()){
                                notifyCount += FormSaveTableAdapter.getInstance(IApplication.getInstance())
                                        .getNotificationCount(ovourages.get(i).getId(), "IN");
                            }
                            if(ovourages.get(i).isMaintenance()){
                                notifyCount += FormSaveTableAdapter.getInstance(IApplication.getInstance())
                                        .getNotificationCount(ovourages.get(i).getId(), "MA");
                            }
                            if(ovourages.get(i).isLevee()){
                                notifyCount += FormSaveTableAdapter.getInstance(IApplication.getInstance())
                                        .getNotificationCount(ovourages.get(i).getId(), "LE");
                            }
                            if(ovourages.get(i).isSecurity()){
                                notifyCount += FormSaveTableAdapter.getInstance(IApplication.getInstance())
                                        .getNotificationCount(ovourages.get(i).getId(), "SE");
                            }
                            if(ovourages.get(i).isConstatTravaux()){
                                notifyCount += FormSaveTableAdapter.getInstance(IApplication.getInstance())
                                        .getNotificationCount(ovourages.get(i).getId(), "CO");
                            }
                        }
                        // The generic entry receives the sum over all ovourages.
                        mMenuOvourage.setNotifyCount(notifyCount);
                    } else if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMOvourage()){
                        for (MenuItem menuItem : mMenuItems) {
                            if (menuItem.getId() > 0) {
                                int notifyCount = 0;
                                List<Ovourage> ovourages = OvourageTableAdapter.getInstance(CRMMainActivity.this).getByTypeId(menuItem.getId());
                                for (int i = 0; i < ovourages.size(); i++) {
                                    if (ovourages.get(i).isZone()) {
                                        notifyCount += RequestTableAdapter.getInstance(IApplication.getInstance()).getByOvourageId(ovourages.get(i).getId(), "ZO").size();
                                        notifyCount += ZoneTableAdapter.getInstance(IApplication.getInstance()).getByOvourageId(ovourages.get(i).getId()).size();
                                        notifyCount += DocumentTableAdapter.getInstance(IApplication.getInstance()).getSavedDoc(ovourages.get(i).getId(), "ZO").size();
                                    }
                                    if (ovourages.get(i).isDoc()) {
                                        List<OvourageDoc> docs = DocumentTableAdapter.getInstance(IApplication.getInstance()).getByType(ovourages.get(i).getId(), "DO");
                                        notifyCount += docs.size();
                                        notifyCount += RequestTableAdapter.getInstance(IApplication.getInstance()).getByOvourageId(ovourages.get(i).getId(), "DO").size();
                                        notifyCount += DocumentTableAdapter.getInstance(IApplication.getInstance()).getSavedDoc(ovourages.get(i).getId(), "DO").size();
                                    }
                                    if(ovourages.get(i).isIntervention()){
                                        notifyCount += FormSaveTableAdapter.getInstance(IApplication.getInstance())
                                                .getNotificationCount(ovourages.get(i).getId(), "IN");
                                    }
                                    if(ovourages.get(i).isMaintenance()){
                                        notifyCount += FormSaveTableAdapter.getInstance(IApplication.getInstance())
                                                .getNotificationCount(ovourages.get(i).getId(), "MA");
                                    }
                                    if(ovourages.get(i).isLevee()){
                                        notifyCount += FormSaveTableAdapter.getInstance(IApplication.getInstance())
                                                .getNotificationCount(ovourages.get(i).getId(), "LE");
                                    }
                                    if(ovourages.get(i).isSecurity()){
                                        notifyCount += FormSaveTableAdapter.getInstance(IApplication.getInstance())
                                                .getNotificationCount(ovourages.get(i).getId(), "SE");
                                    }
                                    if(ovourages.get(i).isConstatTravaux()){
                                        notifyCount += FormSaveTableAdapter.getInstance(IApplication.getInstance())
                                                .getNotificationCount(ovourages.get(i).getId(), "CO");
                                    }
                                }
                                // Each type entry receives only the total of its own type.
                                menuItem.setNotifyCount(notifyCount);
                            }
                        }
                    }
                    // Views can be updated only on the UI thread, so the redraw is posted back
                    // there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mMenuAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }).start();
        }
    }


    /**
     * Top-level screens replace the frame, so the back button is hidden.
     */
    @Override
    public void replaceFragment(Fragment fragment, int containerId) {
        super.replaceFragment(fragment, containerId);
        hideNavBtnLeft();
    }

    /**
     * Pushed screens get the back button. onBackPressed hides it again when the last pushed entry
     * is popped.
     */
    @Override
    public void addFragment(Fragment fragment, int containerId, int enterAnim, int exitAnim,
                            int popExitAnim, int popEnterAnim) {
        super.addFragment(fragment, containerId, enterAnim, exitAnim, popExitAnim, popEnterAnim);
        showNavBtnLeft();
    }

    /**
     * Returns the fragment currently in the given container, or null if the container is empty.
     */
    public Fragment getCurrentFragment(int containerId) {
        return getSupportFragmentManager().findFragmentById(containerId);
    }


    /**
     * For the left drawer, applies the pending choice. It records it in mSelectedItem, replaces
     * frame_main, sets the title and icons, picks which button bar shows and sets up the right
     * drawer for that section, then marks the entry in the adapter. For the right drawer, it
     * restores the locked and enabled state.
     */
    @Override
    public void onDrawerClosed(View arg0) {
        if (arg0 == mSlideMenuView) {
            if (mSelectingItem != null) {
                // Kept so the ads grid, refresh and onAnimationOutDone know the current section
                // after mSelectingItem is cleared.
                mSelectedItem = mSelectingItem;
                // Menu ids are the negative MENU_* constants. Rows loaded as ovourage types are
                // read back with MENU_OVOURAGE as id and their type id as item id, so the
                // ovourage case handles them.
                switch (mSelectingItem.getId()) {
                    // To-do, deals, clients and contacts all end with showCRMActionComercial,
                    // which fits the right drawer to the commercial add buttons.
                    case MENU_TODO:
                        replaceFragment(new TasksFragment(), R.id.frame_main);
                        setNavTitle(mSelectingItem.getTitle());
                        mBtnAction.setImageResource(R.drawable.crm_btn_add);
                        mBtnMenu.setImageResource(R.drawable.crm_btn_menu);
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        showCRMActionComercial();
                        break;
                    // Client projects use their own right-drawer setup, whose action button opens
                    // the drawer directly.
                    case MENU_CLIENT_PROJECT:
                        replaceFragment(new ClientProjectsFragment(), R.id.frame_main);
                        mBtnAction.setImageResource(R.drawable.crm_btn_add);
                        mBtnMenu.setImageResource(R.drawable.crm_btn_menu);
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        showCRMActionClientProject();
                        break;
                    case MENU_PROJECT:
                        replaceFragment(new ProjectsFragment(), R.id.frame_main);
                        setNavTitle(mSelectingItem.getTitle());
                        mBtnAction.setImageResource(R.drawable.crm_btn_add);
                        mBtnMenu.setImageResource(R.drawable.crm_btn_menu);
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        showCRMActionComercial();
                        break;
                    case MENU_CLIENT:
                        replaceFragment(new ClientFragment(), R.id.frame_main);
                        setNavTitle(mSelectingItem.getTitle());
                        mBtnAction.setImageResource(R.drawable.crm_btn_add);
                        mBtnMenu.setImageResource(R.drawable.crm_btn_menu);
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        showCRMActionComercial();
                        break;
                    case MENU_CONTACT:
                        replaceFragment(new ContactsFragment(), R.id.frame_main);
                        setNavTitle(mSelectingItem.getTitle());
                        mBtnAction.setImageResource(R.drawable.crm_btn_add);
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        showCRMActionComercial();
                        break;
                    // Calendar leaves the right-drawer setup and the action button as the previous
                    // section left them.
                    case MENU_CALENDAR:
                        replaceFragment(new CalendarFragment(), R.id.frame_main);
                        setNavTitle(mSelectingItem.getTitle());
                        mBtnAction.setImageResource(R.drawable.crm_btn_add);
                        mBtnMenu.setImageResource(R.drawable.crm_btn_menu);
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        break;
                    // Audit hides the action button. So do CAB, annonceo, media, SMS, form, game,
                    // digital group and profile.
                    case MENU_AUDIT:
                        replaceFragment(new AuditProjectFragment(), R.id.frame_main);
                        setNavTitle(mSelectingItem.getTitle());
                        mBtnAction.setImageResource(R.drawable.crm_btn_add);
                        mBtnMenu.setImageResource(R.drawable.crm_btn_menu);
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        hideCRMAction();
                        break;
                    case MENU_INTERVENTION:
                        replaceFragment(new InterventionProjectFragment(), R.id.frame_main);
                        setNavTitle(mSelectingItem.getTitle());
                        mBtnAction.setImageResource(R.drawable.crm_btn_add);
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        break;
                    case MENU_CERTIFICATE:
                        replaceFragment(new CertificateProjectFragment(), R.id.frame_main);
                        setNavTitle(mSelectingItem.getTitle());
                        mBtnAction.setImageResource(R.drawable.crm_btn_add);
                        mBtnMenu.setImageResource(R.drawable.crm_btn_menu);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        navBar.setVisibility(View.VISIBLE);
                        break;
                    // Annonceo swaps the menu bar for the ads button bar. The ads grid then routes
                    // taps to annonceo fragments.
                    case MENU_ANNONCEO:
                        replaceFragment(new com.pribedor.placeapp.fragments.crm.annonceo.HomeFragment(), R.id.frame_main);
                        mBtnAction.setImageResource(R.drawable.crm_btn_add);
                        mBtnMenu.setImageResource(R.drawable.crm_btn_menu);
                        hideCRMAction();
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.GONE);
                        mLayoutAdsMenuButtons.setVisibility(View.VISIBLE);
                        break;
                    case MENU_OVOURAGE:
                        // Item id 0 means the generic entry covering every ovourage. Otherwise the
                        // item id is a type id and only ovourages of that type are used.
                        if (mSelectingItem.getItemId() == 0) {
                            List<Ovourage> ovourages = OvourageTableAdapter.getInstance(this).getAll();
                            // With exactly one ovourage, its detail screen opens directly. With
                            // none or several, the map screen is shown; for example, three
                            // ovourages of the type give the map.
                            if (ovourages.size() == 1) {
                                replaceFragment(OvourageDetailFragment.newInstance(ovourages.get(0)), R.id.frame_main);
                            } else {
                                replaceFragment(OvourageMapFragment.newInstance(mSelectingItem), R.id.frame_main);
                            }
                        } else {
                            List<Ovourage> ovourages = OvourageTableAdapter.getInstance(this).getByTypeId((int) mSelectingItem.getItemId());
                            if (ovourages.size() == 1) {
                                replaceFragment(OvourageDetailFragment.newInstance(ovourages.get(0)), R.id.frame_main);
                            } else {
                                replaceFragment(OvourageMapFragment.newInstance(mSelectingItem), R.id.frame_main);
                            }
                        }
                        setNavTitle(mSelectingItem.getTitle());
                        // Ovourage sections use their own menu icon. The action button is left to
                        // the showCRMActionOvourage* methods.
                        mBtnMenu.setImageResource(R.drawable.crm_ovourage_btn_menu);
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        break;
                    // Local CRM tables are wiped only when every queue of unsent records is empty.
                    // Otherwise a sync dialog runs first, and on success the same tables, the saved
                    // user info and the last update time are cleared before the activity finishes.
                    case MENU_LOGOUT:
                        // Fifteen pending queues are checked. Audit forms count as pending when
                        // their status is 1, and pointage rows when their status is 2.
                        if (ContactTableAdapter.getInstance(this).getContactToSubmit().size() <= 0
                                && CompanyTableAdapter.getInstance(this).getCompanyToSubmit().size() <= 0
                                && ProjectTableAdapter.getInstance(this).getProjectToSubmit().size() <= 0
                                && TaskTableAdapter.getInstance(this).getTasksToSubmit().size() <= 0
                                && InterventionFormsTableAdapter.getInstance(IApplication.getInstance()).getFormToSubmit().size() <= 0
                                && AuditFormTableAdapter.getInstance(IApplication.getInstance()).getByStatus(1).size() <= 0
                                && CertificateFormsTableAdapter.getInstance(IApplication.getInstance()).getFormToSubmit().size() <= 0
                                && DocumentTableAdapter.getInstance(IApplication.getInstance()).getDocToSubmit().size() <= 0
                                && ZoneTableAdapter.getInstance(IApplication.getInstance()).getZoneToSubmit().size() <= 0
                                && FormSaveTableAdapter.getInstance(IApplication.getInstance()).getFormToSubmit().size() <= 0
                                && PointageTableAdapter.getInstance(IApplication.getInstance()).getByStatus(2).size() <= 0
                                && RequestTableAdapter.getInstance(IApplication.getInstance()).getRequestToSubmit().size() <= 0
                                && SMSTableAdapter.getInstance(IApplication.getInstance()).getSMSToSubmit().size() <= 0
                                && AdsTableAdapter.getInstance(IApplication.getInstance()).getAdsToSubmit().size() <= 0
                                && CRMFormSaveTableAdapter.getInstance(IApplication.getInstance()).getFormToSubmit().size() <= 0) {
                            // Only the company, contact, project and task tables are cleared,
                            // eighteen in all.
                            CompanyTableAdapter.getInstance(this).clear();
                            CompanyCategoryTableAdapter.getInstance(this).clear();
                            CompanyOriginTableAdapter.getInstance(this).clear();
                            ContactTableAdapter.getInstance(this).clear();
                            UserCategoryTableAdapter.getInstance(this).clear();
                            ProjectTableAdapter.getInstance(this).clear();
                            ProjectBillTableAdapter.getInstance(this).clear();
                            ProjectBillLineTableAdapter.getInstance(this).clear();
                            ProjectContactTableAdapter.getInstance(this).clear();
                            ProjectHistoricTableAdapter.getInstance(this).clear();
                            ProjectQuoteTableAdapter.getInstance(this).clear();
                            ProjectQuoteLineTableAdapter.getInstance(this).clear();
                            ProjectStepTableAdapter.getInstance(this).clear();
                            ProjectTeamTableAdapter.getInstance(this).clear();
                            ProjectTypeTableAdapter.getInstance(this).clear();
                            TaskTableAdapter.getInstance(this).clear();
                            TaskTeamTableAdapter.getInstance(this).clear();
                            TaskNextStepTableAdapter.getInstance(this).clear();
                            // Six nulls wipe the stored user info. The last-update time goes back
                            // to 0, the value onRefresh otherwise overwrites with each sync's
                            // date.
                            SharedPreferenceHelper.getInstance(this).saveCRMUserInfo(null, null, null, null, null, null);
                            SharedPreferenceHelper.getInstance(this).setCRMLastUpdateTime(0);
                            SharedPreferenceHelper.getInstance(this).setCRMLastUpdateTime(0);
                            finish();
                        } else {
                            // The dialog first sends the pending data. Only its onCompleted clears
                            // the tables and finishes; onError keeps everything and shows a
                            // network error.
                            new UpdateDataDialog(this, new UpdateDataDialog
                                    .CRMUpdateDataCallback() {
                                @Override
                                public void onCompleted(long newMaxCreateDate) {
                                    CompanyTableAdapter.getInstance(CRMMainActivity.this).clear();
                                    CompanyCategoryTableAdapter.getInstance(CRMMainActivity.this).clear();
                                    CompanyOriginTableAdapter.getInstance(CRMMainActivity.this).clear();
                                    ContactTableAdapter.getInstance(CRMMainActivity.this).clear();
                                    UserCategoryTableAdapter.getInstance(CRMMainActivity.this).clear();
                                    ProjectTableAdapter.getInstance(CRMMainActivity.this).clear();
                                    ProjectBillTableAdapter.getInstance(CRMMainActivity.this).clear();
                                    ProjectBillLineTableAdapter.getInstance(CRMMainActivity.this).clear();
                                    ProjectContactTableAdapter.getInstance(CRMMainActivity.this).clear();
                                    ProjectHistoricTableAdapter.getInstance(CRMMainActivity.this).clear();
                                    ProjectQuoteTableAdapter.getInstance(CRMMainActivity.this).clear();
                                    ProjectQuoteLineTableAdapter.getInstance(CRMMainActivity.this).clear();
                                    ProjectStepTableAdapter.getInstance(CRMMainActivity.this).clear();
                                    ProjectTeamTableAdapter.getInstance(CRMMainActivity.this).clear();
                                    ProjectTypeTableAdapter.getInstance(CRMMainActivity.this).clear();
                                    TaskTableAdapter.getInstance(CRMMainActivity.this).clear();
                                    TaskTeamTableAdapter.getInstance(CRMMainActivity.this).clear();
                                    TaskNextStepTableAdapter.getInstance(CRMMainActivity.this).clear();
                                    SharedPreferenceHelper.getInstance(CRMMainActivity.this).saveCRMUserInfo(null, null, null, null, null, null);
                                    SharedPreferenceHelper.getInstance(CRMMainActivity.this).setCRMLastUpdateTime(0);
                                    finish();
                                }

                                @Override
                                public void onError(Exception e) {
                                    showNetworkError();
                                }
                            }).show();
                        }
                        break;
                    case MENU_CAB:
                        replaceFragment(new CABsFragment(), R.id.frame_main);
                        setNavTitle(mSelectingItem.getTitle());
                        mBtnAction.setImageResource(R.drawable.crm_btn_add);
                        mBtnMenu.setImageResource(R.drawable.crm_btn_menu);
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        hideCRMAction();
                        break;
                    // Media shares the ads button bar with annonceo. onClosedAdsMenu checks
                    // mSelectedItem to open the media fragments.
                    case MENU_MEDIA:
                        replaceFragment(new com.pribedor.placeapp.fragments.crm.media.HomeFragment(), R.id.frame_main);
                        mBtnAction.setImageResource(R.drawable.crm_btn_add);
                        mBtnMenu.setImageResource(R.drawable.crm_btn_menu);
                        hideCRMAction();
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.GONE);
                        mLayoutAdsMenuButtons.setVisibility(View.VISIBLE);
                        break;
                    case MENU_SMS:
                        replaceFragment(new com.pribedor.placeapp.fragments.crm.sms.HomeFragment(), R.id.frame_main);
                        mBtnAction.setImageResource(R.drawable.crm_btn_add);
                        mBtnMenu.setImageResource(R.drawable.crm_btn_menu);
                        hideCRMAction();
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        break;
                    case MENU_FORM:
                        // A non-zero item id comes from a stored form entry and opens that form's
                        // home screen. 0 opens the generic form home.
                        if(mSelectingItem.getItemId() != 0){
                            replaceFragment(com.pribedor.placeapp.fragments.crm.form.HomeFragment.newInstance(
                                    CRMFormTableAdapter.getInstance(IApplication.getInstance()).getById(mSelectingItem.getItemId())), R.id.frame_main);
                        } else {
                            replaceFragment(new com.pribedor.placeapp.fragments.crm.form.HomeFragment(), R.id.frame_main);
                        }
                        mBtnAction.setImageResource(R.drawable.crm_btn_add);
                        mBtnMenu.setImageResource(R.drawable.crm_btn_menu);
                        hideCRMAction();
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        break;
                    case MENU_GAME:
                        replaceFragment(new GameListFragment(), R.id.frame_main);
                        mBtnAction.setImageResource(R.drawable.crm_btn_add);
                        mBtnMenu.setImageResource(R.drawable.crm_btn_menu);
                        hideCRMAction();
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        break;
                    case MENU_DIGITAL_GROUP:
                        // A non-zero item id is a group id. If no group with that id is stored,
                        // the frame keeps its current fragment, though the buttons are still
                        // updated.
                        if(mSelectingItem.getItemId() != 0){
                            DigitalGroup group = GroupTableAdapter.getInstance(IApplication.getInstance()).getById(mSelectingItem.getItemId());
                            if(group != null) {
                                replaceFragment(GroupDetailFragment.newInstance(group), R.id.frame_main);
                            }
                        } else {
                            replaceFragment(new com.pribedor.placeapp.fragments.crm.digitalgroup
                                    .HomeFragment(), R.id.frame_main);
                        }
                        mBtnAction.setImageResource(R.drawable.crm_btn_add);
                        mBtnMenu.setImageResource(R.drawable.crm_btn_menu);
                        hideCRMAction();
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        break;
                    case MENU_PROFILE:
                        replaceFragment(new ProfileFragment(), R.id.frame_main);
                        mBtnAction.setImageResource(R.drawable.crm_btn_add);
                        mBtnMenu.setImageResource(R.drawable.crm_btn_menu);
                        hideCRMAction();
                        navBar.setVisibility(View.VISIBLE);
                        mLayoutMenuButtons.setVisibility(View.VISIBLE);
                        mLayoutAdsMenuButtons.setVisibility(View.GONE);
                        break;
                }
                // Highlights the applied entry in the list. This line also runs after logout,
                // because finish does not stop the current method.
                mMenuAdapter.setSelectedItem(mSelectingItem);
            }
            // Cleared on every left-drawer close, so a later close without a new tap does nothing.
            mSelectingItem = null;
        } else if (arg0 == mRightMenuView) {
            findViewById(R.id.frame_main).setEnabled(true);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mRightMenuView);
        }
    }

    /**
     * Back closes things in priority order. First the left drawer, then the ads grid, then the
     * right drawer. Next, a profile FormFragment may veto the back press; otherwise the back stack
     * is popped. With nothing to pop, back opens the left menu.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(mSlideMenuView)) {
            mDrawerLayout.closeDrawer(mSlideMenuView);
        } else if (mLayoutAdsMenu.getVisibility() == View.VISIBLE) {
            // While the close animation runs, back does nothing.
            if (mAnimator == null) {
                closeAdsMenu();
            }
        } else if (mDrawerLayout.isDrawerOpen(mRightMenuView)) {
            mDrawerLayout.closeDrawer(mRightMenuView);
        } else {
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.frame_main);
            // The profile form screen returns false from onBack to keep the user on it, and then
            // nothing else happens.
            if(f instanceof com.pribedor.placeapp.fragments.crm.profile.FormFragment){
                if(!((com.pribedor.placeapp.fragments.crm.profile.FormFragment) f).onBack()){
                    return;
                }
            }
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // A count of 1 before the pop means the frame returns to a top-level screen, which
                // has no back button.
                if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    hideNavBtnLeft();
                }
                // popBackStack is asynchronous, so the popped fragment leaves after this method
                // returns.
                getSupportFragmentManager().popBackStack();
            } else {
                mDrawerLayout.openDrawer(mSlideMenuView);
            }
        }
    }

    /**
     * Closes the activity. Like onRefresh, it takes the tapped View, the signature a layout
     * onClick attribute requires.
     */
    public void onFinish(View view) {
        finish();
    }

    /**
     * Syncs with the server. On success it saves the returned date as the last update time, closes
     * the left drawer if it is open, and rebuilds the menu, which also reopens the default
     * section.
     */
    public void onRefresh(View view) {
        new UpdateDataDialog(this, new UpdateDataDialog
                .CRMUpdateDataCallback() {
            @Override
            public void onCompleted(long newMaxCreateDate) {
                SharedPreferenceHelper
                        .getInstance(CRMMainActivity.this)
                        .setCRMLastUpdateTime(newMaxCreateDate);
                if(mDrawerLayout.isDrawerOpen(mSlideMenuView)) {
                    mDrawerLayout.closeDrawer(mSlideMenuView);
                }
                // The rebuild picks up any groups, forms and ovourage types that the local tables
                // now hold.
                initMenu();
            }

            @Override
            public void onError(Exception e) {
                showNetworkError();
            }
        }).show();
    }

    /**
     * Nav-bar button bars; onDrawerClosed shows one and hides the other per section.
     */
    View mLayoutMenuButtons;
    View mLayoutAdsMenuButtons;

    /**
     * Lets a screen hide the normal menu buttons. It does not touch the ads bar.
     */
    public void hideMenuButton() {
        mLayoutMenuButtons.setVisibility(View.GONE);
    }

    public void showMenuButton() {
        mLayoutMenuButtons.setVisibility(View.VISIBLE);
    }

    /**
     * Most add buttons close the right drawer and push a screen with the slide animations, built
     * from the context the last showCRMAction* call stored. The ads grid buttons only record their
     * id and close the grid; the screen changes after the close animation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_affaire:
                mDrawerLayout.closeDrawer(mRightMenuView);
                addFragment(new AddProjectFragment(), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            case R.id.btn_contact:
                mDrawerLayout.closeDrawer(mRightMenuView);
                addFragment(new AddContactStep1Fragment(), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            case R.id.btn_company:
                mDrawerLayout.closeDrawer(mRightMenuView);
                addFragment(new AddCompanyStep1Fragment(), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            // Opens a task for mCurrentProject. The only difference from btn_client_task is the
            // false flag, where btn_client_task passes true.
            case R.id.btn_action:
                mDrawerLayout.closeDrawer(mRightMenuView);
                addFragment(AddTaskFragment.newInstance(mCurrentProject, null, false), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            // Opens the project screen with no preset project and the flag set to true.
            case R.id.btn_client_project:
                mDrawerLayout.closeDrawer(mRightMenuView);
                addFragment(AddProjectFragment.newInstance(null, true), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            case R.id.btn_client_task:
                mDrawerLayout.closeDrawer(mRightMenuView);
                addFragment(AddTaskFragment.newInstance(mCurrentProject, null, true), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            // Both request buttons open the same screen. The stored code, "ZO" or "DO", tells it
            // which kind of request it is.
            case R.id.btn_ovourage_add_request_doc:
            case R.id.btn_ovourage_add_request_zone:
                mDrawerLayout.closeDrawer(mRightMenuView);
                addFragment(AddRequestFragment.newInstance(mCurrentOvourage, mOvourageType),
                        R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            // Document and zone variants use different screens: AddDoc2Fragment for documents,
            // AddDocFragment for zones.
            case R.id.btn_ovourage_create_doc_doc:
                mDrawerLayout.closeDrawer(mRightMenuView);
                addFragment(AddDoc2Fragment.newInstance(mCurrentOvourage, null, mOvourageType),
                        R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            case R.id.btn_ovourage_create_doc_zone:
                mDrawerLayout.closeDrawer(mRightMenuView);
                addFragment(AddDocFragment.newInstance(mCurrentOvourage, null, mOvourageType),
                        R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            case R.id.btn_ovourage_add_security_event:
                break;
            case R.id.btn_ovourage_add_security_behavior:
                break;
            // Lists the forms for the stored ovourage and code. It needs a prior
            // showCRMActionOvourageForm call, which is what makes this button visible.
            case R.id.btn_ovourage_add_form:
                mDrawerLayout.closeDrawer(mRightMenuView);
                new OvourageFormChosenDialog(this, FormTableAdapter.getInstance(this)
                        .getByProjectId(String.valueOf(mCurrentOvourage.getId()), mOvourageType),
                        new OvourageFormChosenDialog.OnFormChosenListener() {
                    @Override
                    public void onFormChosen(Form form) {
                        addFragment(FormFragment.newInstance(mCurrentOvourage, form, mOvourageType),
                                R.id.frame_main,
                                R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                                R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                    }
                }).show();
                break;
            case R.id.btn_ovourage_add_booking:
                mDrawerLayout.closeDrawer(mRightMenuView);
                addFragment(AddBookingFragment.newInstance(mCurrentOvourage),
                        R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            // Opens the scan screen for the ovourage stored by showCRMActionOvourageScanDoc.
            case R.id.btn_ovourage_add_scan_doc:
                mDrawerLayout.closeDrawer(mRightMenuView);
                addFragment(ScannedDocFragment.newInstance(mCurrentOvourage, null),
                        R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            // After a category is chosen, any GroupDetailPagerFragment on screen is told first.
            // Then the add-event screen is pushed for mCurrentGroup with that category.
            case R.id.btn_digital_add_event:
                mDrawerLayout.closeDrawer(mRightMenuView);
                new DigitalEventCategoryChosenDialog(this, EventCategoryTableAdapter.getInstance(IApplication.getInstance()).getAll(), new DigitalEventCategoryChosenDialog.OnFormChosenListener() {
                    @Override
                    public void onFormChosen(EventCategory category) {
                        Fragment f = getSupportFragmentManager().findFragmentById(R.id.frame_main);
                        if(f instanceof GroupDetailPagerFragment){
                            ((GroupDetailPagerFragment) f).onSelectedEventCategory(category);
                        }
                        addFragment(AddEventFragment.newInstance(mCurrentGroup, null, category), R.id.frame_main,
                                R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                                R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                    }
                }).show();
                break;
            case R.id.btn_digital_add_timesheet:
                mDrawerLayout.closeDrawer(mRightMenuView);
                // If mCurrentDate is 0, the current time is used. A value stored by
                // showCRMActionTimeSheet is passed unchanged.
                addFragment(AddTimeSheetFragment.newInstance(null, mCurrentDate == 0 ? new Date().getTime() : mCurrentDate), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            case R.id.btn_digital_add_message:
                mDrawerLayout.closeDrawer(mRightMenuView);
                addFragment(PostMessageFragment.newInstance(mCurrentGroup), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            // Toggles the ads grid, but is ignored while the close animation runs.
            case R.id.crm_ads_btn_menu:
                if(mAnimator == null) {
                    if (mLayoutAdsMenu.getVisibility() == View.VISIBLE) {
                        closeAdsMenu();
                    } else {
                        openAdsMenu();
                    }
                }
                break;
            // Reached when this activity is the action button's listener. If a project detail is
            // on screen, its company is kept in mCrtCompany; otherwise mCrtCompany is cleared. The
            // add screens can read it through getCrtCompany.
            case R.id.crm_btn_action:
                Fragment f = getSupportFragmentManager().findFragmentById(R.id.frame_main);
                if(f instanceof ProjectDetailFragment){
                    mCrtCompany = ((ProjectDetailFragment) f).getCompany();
                } else {
                    mCrtCompany = null;
                }
                ((View) mLayoutAddNewComercial.getParent()).setVisibility(View.VISIBLE);
                mLayoutRightMenuList.setVisibility(View.GONE);
                // The frame is disabled while the drawer is open; onDrawerClosed enables it again.
                findViewById(R.id.frame_main).setEnabled(false);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mRightMenuView);
                mDrawerLayout.openDrawer(mRightMenuView);
                break;
            // Ads grid choices store their id and close the grid. onClosedAdsMenu opens the screen
            // when the animation ends.
            case R.id.menu_ads_dashboard:
                mSelectingAdsMenu = v.getId();
                closeAdsMenu();
                break;
            case R.id.menu_ads_add_ads:
                mSelectingAdsMenu = v.getId();
                closeAdsMenu();
                break;
            case R.id.menu_ads_favourite:
                mSelectingAdsMenu = v.getId();
                closeAdsMenu();
                break;
            case R.id.menu_ads_home:
                mSelectingAdsMenu = v.getId();
                closeAdsMenu();
                break;
            case R.id.menu_ads_info:
                mSelectingAdsMenu = v.getId();
                closeAdsMenu();
                break;
            case R.id.menu_ads_profile:
                mSelectingAdsMenu = v.getId();
                closeAdsMenu();
                break;
            case R.id.menu_ads_search:
                mSelectingAdsMenu = v.getId();
                closeAdsMenu();
                break;
            // Same task screen as btn_action plus an extra true flag. The client variant passes
            // true for both flags.
            case R.id.btn_comercial_client_project:
                mDrawerLayout.closeDrawer(mRightMenuView);
                addFragment(AddTaskFragment.newInstance(mCurrentProject, null, false, true), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            case R.id.btn_comercial_add_timesheet:
                mDrawerLayout.closeDrawer(mRightMenuView);
                addFragment(AddTimeSheetFragment.newInstance(null, mCurrentDate == 0 ? new Date().getTime() : mCurrentDate), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            case R.id.btn_client_client_project:
                mDrawerLayout.closeDrawer(mRightMenuView);
                addFragment(AddTaskFragment.newInstance(mCurrentProject, null, true, true), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            case R.id.btn_client_add_timesheet:
                mDrawerLayout.closeDrawer(mRightMenuView);
                addFragment(AddTimeSheetFragment.newInstance(null, mCurrentDate == 0 ? new Date().getTime() : mCurrentDate), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the ads grid and grows it from zero with a spring. Add-ads and dashboard are INVISIBLE
     * when the annonce profile level is 1 or less, except in the media section, where both always
     * show.
     */
    public void openAdsMenu() {
        // Both checks use the same condition. For example, profile level 1 in annonceo hides both
        // buttons, while in media they show at any level.
        if (CRMConfigsHelper.getInstance(IApplication.getInstance()).getAnnuaireAnnonceProfile() <= 1 && mSelectedItem.getId() != MENU_MEDIA) {
            findViewById(R.id.menu_ads_add_ads).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.menu_ads_add_ads).setVisibility(View.VISIBLE);
        }
        if (CRMConfigsHelper.getInstance(IApplication.getInstance()).getAnnuaireAnnonceProfile() <= 1 && mSelectedItem.getId() != MENU_MEDIA) {
            findViewById(R.id.menu_ads_dashboard).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.menu_ads_dashboard).setVisibility(View.VISIBLE);
        }
        mLayoutAdsMenu.setVisibility(View.VISIBLE);
        mLayoutAdsMenuBackground.setVisibility(View.VISIBLE);
        // Posted so the grid has been laid out and getWidth and getHeight return real sizes.
        mLayoutAdsMenu.post(new Runnable() {
            @Override
            public void run() {
                Spring spring= mSpringSystem.createSpring();
                spring.setCurrentValue(0);
                // The spring is built with Rebound's Origami tension 40 and friction 5.
                spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(40, 5));
                spring.addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {
                        Float factor = (float) spring.getCurrentValue();
                        mLayoutAdsMenuBackground.setAlpha(factor);
                        mLayoutAdsMenu.setScaleX(factor);
                        mLayoutAdsMenu.setScaleY(factor);
                        // The grid scales around its center, and this offset moves it by half the
                        // width it has not yet grown into. For a 400 px wide grid at factor 0.5,
                        // it moves 100 px right.
                        mLayoutAdsMenu.setTranslationX(mLayoutAdsMenu.getWidth() * (1 - factor) / 2);
                        mLayoutAdsMenu.setTranslationY(mLayoutAdsMenu.getHeight() * (1 - factor) / 2);
                    }

                    @Override
                    public void onSpringEndStateChange(Spring spring) {
                        super.onSpringEndStateChange(spring);
                    }

                    @Override
                    public void onSpringActivate(Spring spring) {
                        super.onSpringActivate(spring);
                    }
                });
                spring.setEndValue(1);

            }
        });
    }

    /**
     * Shrinks the grid from full size to nothing over 500 ms. mAnimator stays set until the end or
     * a cancel, so no second toggle starts meanwhile.
     */
    public void closeAdsMenu() {
        mLayoutAdsMenu.setVisibility(View.VISIBLE);
        mLayoutAdsMenuBackground.setVisibility(View.VISIBLE);
        // Runs from 1 to 0, the reverse of the spring in openAdsMenu.
        mAnimator = ValueAnimator.ofFloat(1, 0);
        mAnimator.setDuration(500);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float factor = (float) animator.getAnimatedValue();
                mLayoutAdsMenuBackground.setAlpha(factor);
                mLayoutAdsMenu.setScaleX(factor);
                mLayoutAdsMenu.setScaleY(factor);
                // At factor 0.5, a 400 px wide grid is shifted -100 px; at factor 1 the offset is
                // 0.
                mLayoutAdsMenu.setTranslationX(mLayoutAdsMenu.getWidth() * (factor - 1) / 2);
                mLayoutAdsMenu.setTranslationY(mLayoutAdsMenu.getHeight() * (factor - 1) / 2);
            }
        });
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the animator unblocks the toggle and the back handling.
                mAnimator = null;
                mLayoutAdsMenu.setVisibility(View.GONE);
                mLayoutAdsMenuBackground.setVisibility(View.GONE);
                findViewById(R.id.frame_main).setEnabled(true);
                // The pending choice is applied only now, so the screen changes after the grid has
                // vanished.
                if(mSelectingAdsMenu != 0) {
                    onClosedAdsMenu(mSelectingAdsMenu);
                    mSelectingAdsMenu = 0;
                }
            }

            // A cancelled close clears the guard and hides the grid. The pending choice is kept
            // until the next close that completes.
            @Override
            public void onAnimationCancel(Animator animation) {
                mAnimator = null;
                mLayoutAdsMenu.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mAnimator.start();
    }

    /**
     * Maps the chosen grid button to a screen. The current section picks the annonceo or media
     * version; profile and info always open annonceo screens.
     */
    private void onClosedAdsMenu(int id) {
        switch(id){
            case R.id.menu_ads_dashboard:
                // Dashboard, add, favourite, home and search each have an annonceo screen and a
                // media screen.
                if(mSelectedItem.getId() == MENU_ANNONCEO) {
                    replaceFragment(new DashboardFragment(), R.id.frame_main);
                } else {
                    replaceFragment(new com.pribedor.placeapp.fragments.crm.media.DashboardFragment(), R.id.frame_main);
                }
                break;
            case R.id.menu_ads_add_ads:
                if(mSelectedItem.getId() == MENU_ANNONCEO) {
                    replaceFragment(new AddAdsFragment(), R.id.frame_main);
                } else {
                    replaceFragment(new AddMediaFragment(), R.id.frame_main);
                }
                break;
            case R.id.menu_ads_favourite:
                if(mSelectedItem.getId() == MENU_ANNONCEO) {
                    replaceFragment(new FavouriteFragment(), R.id.frame_main);
                } else {
                    replaceFragment(new com.pribedor.placeapp.fragments.crm.media.FavouriteFragment(), R.id.frame_main);
                }
                break;
            case R.id.menu_ads_home:
                if(mSelectedItem.getId() == MENU_ANNONCEO) {
                    replaceFragment(new com.pribedor.placeapp.fragments.crm.annonceo.HomeFragment(), R.id.frame_main);
                } else {
                    // The unqualified HomeFragment is the imported media one; annonceo's is named
                    // in full.
                    replaceFragment(new HomeFragment(), R.id.frame_main);
                }
                break;
            case R.id.menu_ads_profile:
                replaceFragment(new com.pribedor.placeapp.fragments.crm.annonceo.ProfileFragment(), R.id.frame_main);
                break;
            case R.id.menu_ads_info:
                replaceFragment(new InfoFragment(), R.id.frame_main);
                break;
            case R.id.menu_ads_search:
                if(mSelectedItem.getId() == MENU_ANNONCEO) {
                    replaceFragment(new SearchFragment(), R.id.frame_main);
                } else {
                    replaceFragment(new com.pribedor.placeapp.fragments.crm.media.SearchFragment(), R.id.frame_main);
                }
                break;
        }
    }

    /**
     * Layout the base class inflates; it must contain every id this class looks up.
     */
    @Override
    protected int initLayout() {
        return R.layout.activity_crm_main;
    }

    /**
     * On RESULT_OK for request 100, the type extra picks the add screen: 1 task, 2 project, 3
     * contact, 4 company.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && requestCode == 100){
            // getIntExtra returns 0 when the extra is missing, and 0 opens nothing.
            int type = data.getIntExtra("type", 0);
             if(type == 1) {
                 addFragment(AddTaskFragment.newInstance(mCurrentProject, null, false),
                         R.id.frame_main,
                         R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                         R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
            } else if(type == 2) {
                 addFragment(new AddProjectFragment(), R.id.frame_main,
                         R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                         R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
            } else if(type == 3) {
                 addFragment(new AddContactStep1Fragment(), R.id.frame_main,
                         R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                         R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
            } else if(type == 4) {
                 addFragment(new AddCompanyStep1Fragment(),
                         R.id.frame_main,
                         R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                         R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
            }
        }
    }

    /**
     * Forwards permission results to the fragment in frame_main. Nothing is forwarded when the
     * frame is empty.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.frame_main);
        if(f != null) {
            f.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Company captured when the action button was tapped on a project detail; null otherwise.
     */
    private Company mCrtCompany;

    public Company getCrtCompany() {
        return mCrtCompany;
    }

    public void setCrtCompany(Company crtCompany) {
        mCrtCompany = crtCompany;
    }

    /**
     * Pops the top back-stack entry, then stores a new document row for mCurrentOvourage with the
     * form id, status 1, zone 0, no dates and the supplier's name and id. It then pushes the
     * document editor for that row. It needs mCurrentOvourage to have been set by a
     * showCRMActionOvourage* call.
     */
    public void onValidatedOvourageRequest(Fournisseur fournisseur, Form form, long zoneId) {
        getSupportFragmentManager().popBackStack();
        OvourageDoc doc = new OvourageDoc();
        doc.setOvourageId(mCurrentOvourage.getId());
        doc.setFormId(form.getId());
        doc.setStatus(1);
        doc.setZoneId(0);
        doc.setFournisseurName(fournisseur.getName());
        doc.setFournisseurId(fournisseur.getId());
        doc.setDateBegin(0);
        doc.setDateEnd(0);
        // add returns the stored row's id, which becomes the response id handed to the editor.
        doc.setResponseId(DocumentTableAdapter.getInstance(IApplication.getInstance()).add(doc));
        BaseFragment fragment;
        // "DO" forms get the zone id on the document object before it goes to AddDoc2Fragment.
        // Other types go to AddDocFragment with zone 0.
        if(form.getType().equals("DO")){
            doc.setZoneId(zoneId);
            fragment = AddDoc2Fragment.newInstance(mCurrentOvourage, doc, form.getType());
        } else {
            fragment = AddDocFragment.newInstance(mCurrentOvourage, doc, form.getType());
        }
        addFragment(fragment,
                R.id.frame_main,
                R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
    }

    /**
     * Pops the top back-stack entry and pushes the SMS list in its place.
     */
    public void onSMSSent() {
        getSupportFragmentManager().popBackStack();
        addFragment(SmsListFragment.newInstance(),
                R.id.frame_main,
                R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
    }

    /**
     * Set when the last touch-up fell outside the open right drawer. While it is set, events other
     * than down and move are consumed.
     */
    private boolean isOutSideClicked;

    /**
     * While the right drawer is open, a touch-up outside its bounds closes it and is consumed
     * instead of reaching the views behind. Touches inside the drawer, and any event while the
     * drawer is shut, pass through normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mDrawerLayout.isDrawerOpen(mRightMenuView)) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                if(mDrawerLayout.isDrawerOpen(mRightMenuView)) {
                    int[] location = new int[2];
                    mRightMenuView.getLocationOnScreen(location);
                    // Drawer bounds from getLocationOnScreen, compared with the event's x and y. A
                    // 300 px drawer at x 780 spans 780 to 1080, so an up at x 400 counts as
                    // outside.
                    Rect rect = new Rect(location[0], location[1], location[0] + mRightMenuView.getWidth(), location[1] + mRightMenuView.getHeight());
                    if (!rect.contains((int) ev.getX(), (int) ev.getY())) {
                        isOutSideClicked = true;
                    } else {
                        isOutSideClicked = false;
                    }
                    // The drawer starts closing here, and the flag check further on then consumes
                    // this event.
                    if (isOutSideClicked) {
                        mDrawerLayout.closeDrawer(mRightMenuView);
                    }
                } else {
                    return super.dispatchTouchEvent(ev);
                }
            } else if (ev.getAction() == MotionEvent.ACTION_DOWN && isOutSideClicked) {
                isOutSideClicked = false;
                return super.dispatchTouchEvent(ev);
            } if (ev.getAction() == MotionEvent.ACTION_MOVE && isOutSideClicked) {
                return super.dispatchTouchEvent(ev);
            }
            // Consumes the event, so the views behind the drawer never receive the closing tap.
            if (isOutSideClicked) {
                return true;
            }
            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * After clearing the nav animation, runs a sync for the current section's id. On success the
     * same entry is reapplied through onDrawerClosed, which reloads its fragment.
     */
    @Override
    protected void onAnimationOutDone() {
        clearNavAnimation();
        new UpdateDataDialog(this, mSelectedItem.getId(), new UpdateDataDialog
                .CRMUpdateDataCallback() {
            @Override
            public void onCompleted(long mCrtDate) {
                // Reuses the drawer-close path, so each section's setup lives in one place.
                mSelectingItem = mSelectedItem;
                onDrawerClosed(mSlideMenuView);
            }

            @Override
            public void onError(Exception e) {
                showNetworkError();
            }
        }).show();
    }
}
