package com.pribedor.placeapp.activities;

import android.content.DialogInterface;
import android.nfc.NfcAdapter;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.adapters.NavigationMenuAdapter;
import com.pribedor.placeapp.controls.ws.GetVersionWSControl;
import com.pribedor.placeapp.dialogs.MenuDialog;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.MenuItem;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

/**
 * Dashboard screen hosting the navigation drawer. It is the listener for drawer item clicks, web
 * service replies, drawer open/close events, location client callbacks, view and dialog clicks,
 * and the menu dialog delegate, so each of those callbacks runs on this activity.
 */
public class DashboardFragmentActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,
        WebServiceCommunicatorListener, DrawerLayout.DrawerListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, View.OnClickListener,
        DialogInterface.OnClickListener, MenuDialog.Delegate {

    /**
     * Search box at the top of the drawer. It is bound in initMenu, so it stays null until that
     * method has run.
     */
    private EditText mEdtSearch;

    /**
     * Web service control used to request versions. initMenu calls it without a null check, so it
     * must be assigned before initMenu runs.
     */
    private GetVersionWSControl mWSGetVersions;

    /**
     * Set from the PlaceAppIsChooseTheme config in initMenu. It is true only when that value is
     * exactly "true".
     */
    private boolean isChooseTheme;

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
        mEdtSearch = (EditText) findViewById(R.id.edt_search);
        // The hint falls back to the literal "Search" when no translation exists for the key
        // "search".
        mEdtSearch.setHint(mTATranslations.getTranslation("search",
                "Search").getValue());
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

        if ("true".equals(mTAConfigs.getConfig("PlaceIsMap"))) {
            lstMenuItems.add(new MenuItem(4, R.drawable.ic_nav_location, mTAConfigs.getConfig("TabLocation",
                    mTATranslations.getTranslation("menu_location", "menu_location").getValue()),
                    mTAConfigs.getConfig("TabLogoLocation")));
        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsGallery"))) {
            lstMenuItems.add(new MenuItem(5, R.drawable.ic_nav_gallery, mTAConfigs.getConfig("TabGallery",
                    mTATranslations.getTranslation("menu_galery", "menu_galery").getValue()),
                    mTAConfigs.getConfig("TabLogoGallery")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowEvent"))) {
            lstMenuItems.add(new MenuItem(6, R.drawable.ic_nav_event, mTAConfigs.getConfig("TabEvent",
                    mTATranslations.getTranslation("menu_event", "menu_event").getValue()),
                    mTAConfigs.getConfig("TabLogoEvent")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowNews"))) {
            lstMenuItems.add(new MenuItem(7, R.drawable.menu_news, mTAConfigs.getConfig("TabNews",
                    mTATranslations.getTranslation("menu_news", "menu_news").getValue()),
                    mTAConfigs.getConfig("TabLogoNews")));
        }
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

        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowCoupon"))) {
            lstMenuItems.add(new MenuItem(9, R.drawable.ic_nav_coupon, mTAConfigs.getConfig("TabCoupon",
                    mTATranslations.getTranslation("menu_discount_coupon", "menu_discount_coupon").getValue()),
                    mTAConfigs.getConfig("TabLogoCoupon")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowPlace"))) {
            lstMenuItems.add(new MenuItem(10, R.drawable.menu_place, mTAConfigs.getConfig("TabPlace",
                    mTATranslations.getTranslation("menu_place", "menu_place").getValue()),
                    mTAConfigs.getConfig("TabLogoPlace")));
        }
        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowVideo"))) {
            lstMenuItems.add(new MenuItem(11, R.drawable.ic_nav_video, mTAConfigs.getConfig("TabVideo",
                    mTATranslations.getTranslation("menu_video", "menu_video").getValue()),
                    mTAConfigs.getConfig("TabLogoVideo")));
        }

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

        if ("true".equals(mTAConfigs.getConfig("PlaceIsShowAnnonce"))) {
            lstMenuItems.add(new MenuItem(22, R.drawable.menu_annonce, mTAConfigs.getConfig("TabAnnonce",
                    mTATranslations.getTranslation("menu_annonce", "menu_annonce").getValue()),
                    mTAConfigs.getConfig("TabLogoAnnonce")));
        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsQuestion"))) {
            lstMenuItems.add(new MenuItem(23, R.drawable.menu_question,
                    mTAConfigs.getConfig("TabQuestion", mTATranslations.getTranslation("menu_question",
                            "menu_question").getValue()), mTAConfigs.getConfig("TabLogoQuestion")));
        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsPostCard"))) {
            lstMenuItems.add(new MenuItem(31, R.drawable.postcard,
                    mTAConfigs.getConfig("TabPostCard", mTATranslations.getTranslation("menu_postcard",
                            "menu_postcard").getValue()), mTAConfigs.getConfig("TabLogoPostCard")));
        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsForm"))) {
            lstMenuItems.add(new MenuItem(37,
                    R.drawable.ic_formsection, mTAConfigs.getConfig("TabForm", mTATranslations.getTranslation(
                    "menu_form", "menu_form").getValue()),
                    mTAConfigs.getConfig("TabLogoForm")));
        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsSpecific"))) {
            lstMenuItems.add(new MenuItem(32, R.drawable.fidelity_program,
                    mTAConfigs.getConfig("TabSpecific", mTATranslations.getTranslation("menu_specific",
                            "menu_specific").getValue()), mTAConfigs.getConfig("TabLogoSpecific")));
        }

        // This entry appears when PlaceIsMother is "true", or whenever the session app code
        // differs from the literal compared here. For any other app code it is added regardless of
        // the flag.
        if ("true".equals(mTAConfigs.getConfig("PlaceIsMother")) ||
                !"YOUR_MOTHER_APP_CODE".equals(mSessionManager.getAppCode())) {
            lstMenuItems.add(new MenuItem(15, R.drawable.menu_applications,
                    mTAConfigs.getConfig("TabChoose", mTATranslations.getTranslation("menu_choose",
                            "menu_choose").getValue()), mTAConfigs.getConfig("TabLogoChoose")));
        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsMCom"))) {
            // Unlike the other entries, the title is read from the config key "menu_cart", the
            // same string as its translation key, rather than a Tab... key.
            lstMenuItems.add(new MenuItem(16, R.drawable.menu_cart, mTAConfigs.getConfig("menu_cart",
                    mTATranslations.getTranslation("menu_cart", "menu_cart").getValue()),
                    mTAConfigs.getConfig("TabLogoCart")));
        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsProfile"))) {
            lstMenuItems.add(new MenuItem(17, R.drawable.menu_profile, mTAConfigs.getConfig("TabProfile",
                    mTATranslations.getTranslation("menu_profile", "menu_profile").getValue()),
                    mTAConfigs.getConfig("TabLogoProfile")));
        }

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
            lstMenuItems.add(new MenuItem(79, R.drawable.menu_intranet, mTAConfigs.getConfig("TabPlanning",
                    mTATranslations.getTranslation("menu_Planning", "Planning").getValue()),
                    mTAConfigs.getConfig("TabLogoPlanning")));
        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsMaintenance"))) {
            lstMenuItems.add(new MenuItem(40, R.drawable.menu_intranet, mTAConfigs.getConfig("TabMaintenance",
                    mTATranslations.getTranslation("menu_maintenance", "menu_maintenance").getValue()),
                    mTAConfigs.getConfig("TabLogoMaintenance")));
        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsMaximoInventory"))) {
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
            lstMenuItems.add(new MenuItem(87, R.drawable.menu_incident, mTAConfigs.getConfig("TabMaximoMaintenance",
                    mTATranslations.getTranslation("menu_maximomaintenance", "menu_maximomaintenance").getValue()),
                    mTAConfigs.getConfig("TabLogoMaximoMaintenance")));
        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsFidel"))) {
            lstMenuItems.add(new MenuItem(24, R.drawable.fidelity_program, mTAConfigs.getConfig("TabFidel",
                    mTATranslations.getTranslation("menu_loyalty", "menu_loyalty").getValue()),
                    mTAConfigs.getConfig("TabLogoFidel")));
        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsMember"))) {
            lstMenuItems.add(new MenuItem(25, R.drawable.ic_nav_choose, mTAConfigs.getConfig("TabMember",
                    mTATranslations.getTranslation("menu_membership", "menu_membership").getValue()),
                    mTAConfigs.getConfig("TabLogoMember")));
        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsQR"))) {
            lstMenuItems.add(new MenuItem(26, R.drawable.menu_qrreader, mTAConfigs.getConfig("TabQRReader",
                    mTATranslations.getTranslation("menu_qrreader", "menu_qrreader").getValue()),
                    mTAConfigs.getConfig("TabLogoQRReader")));
        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsBR"))) {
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
            lstMenuItems.add(new MenuItem(36, R.drawable.ic_beaconreader, mTAConfigs.getConfig("TabIBReader",
                    mTATranslations.getTranslation("menu_ibecomreader", "menu_ibecomreader").getValue()),
                    mTAConfigs.getConfig("TabLogoIBReader")));
        }

        if ("true".equals(mTAConfigs.getConfig("PlaceIsNotify"))) {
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
            onDrawerClosed(null);
        } else {
            // With one entry (home only) or three or more, the home screen is shown.
            showHome();
        }
    }

}
