package com.pribedor.placeapp.activities;

import android.content.DialogInterface;
import android.support.v4.util.Pair;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;

import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.dialogs.MenuDialog;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.HomeTabItem;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.stopebolawhoofficial.R;

/**
 * Builds the defaults for a dashboard tab from its id alone. The same instance it receives is
 * changed in place and returned. The label is set only in branches that call setDefaultLabel, so
 * any label the item already had stays in every other case. The ids are matched with
 * case-sensitive equals, so "h1" or " H1" falls through to the final else. getId() must not be
 * null, because equals is called on it and a null id throws NullPointerException before any branch
 * runs.
 */
public class DashboardFragmentActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, WebServiceCommunicatorListener, DrawerLayout.DrawerListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, View.OnClickListener, DialogInterface.OnClickListener, MenuDialog.Delegate {

    /**
     * Sets the default icon and label of a home tab item, chosen by the item's id.
     * Unknown ids get no default icon.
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
            item.setDefaultLabel(mTAConfigs.getConfig("TabGallery", mTATranslations.getTranslation("menu_gallery", "menu_gallery").getValue()));
        }else if(item.getId().equals("CU")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_nav_contact, mTAConfigs.getConfig("TabLogoContact")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabContact", mTATranslations.getTranslation("menu_contact", "menu_contact").getValue()));
        }else if(item.getId().equals("MC")) {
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
            item.setDefaultLabel(mTAConfigs.getConfig("TabCoupon", mTATranslations.getTranslation("menu_coupon", "menu_coupon").getValue()));
        }else if(item.getId().equals("PL")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_place, mTAConfigs.getConfig("TabLogoPlace")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabPlace", mTATranslations.getTranslation("menu_place", "menu_place").getValue()));
        }else if(item.getId().equals("VI")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_nav_video, mTAConfigs.getConfig("TabLogoVideo")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabVideo", mTATranslations.getTranslation("menu_video", "menu_video").getValue()));
        }else if(item.getId().equals("WE")) {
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
            item.setDefaultLabel(mTAConfigs.getConfig("menu_cart", mTATranslations.getTranslation("menu_cart", "menu_cart").getValue()));
        }else if(item.getId().equals("PR")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_profile, mTAConfigs.getConfig("TabLogoProfile")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabProfile", mTATranslations.getTranslation("menu_profile", "menu_profile").getValue()));
        }else if(item.getId().equals("IT")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_intranet, mTAConfigs.getConfig("TabLogoIntranet")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabIntranet", mTATranslations.getTranslation("menu_intranet", "menu_intranet").getValue()));
        }else if(item.getId().equals("IC")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_intranet, mTAConfigs.getConfig("TabLogoIncidentS")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabIncidentS", mTATranslations.getTranslation("menu_incidentS", "menu_incidentS").getValue()));
        }else if(item.getId().equals("XI")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_intranet, mTAConfigs.getConfig("TabLogoMaximoInventory")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabMaximoInventory", mTATranslations.getTranslation("menu_maximoinventory", "menu_maximoinventory").getValue()));
        }else if(item.getId().equals("MA")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_intranet, mTAConfigs.getConfig("TabLogoMaintenance")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabMaintenance", mTATranslations.getTranslation("menu_maintenance", "menu_maintenance").getValue()));
        }else if(item.getId().equals("RC")) {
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
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.ic_social_youtube, mTAConfigs.getConfig("TabLogoPlanning")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabPlanning", mTATranslations.getTranslation("menu_planning", "Planning").getValue()));
        }else if(item.getId().equals("CM")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_incident, mTAConfigs.getConfig("TabLogoCRM")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabCRM", mTATranslations.getTranslation("menu_crm", "CRM").getValue()));
        }else if(item.getId().equals("CM")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_incident, mTAConfigs.getConfig("TabLogoCRMClientS")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabCRMClientS", mTATranslations.getTranslation("menu_crm", "CRM").getValue()));
        }else if(item.getId().equals("OC")) {
            item.setDefaultIcon(new Pair<Integer, String>(R.drawable.menu_incident, mTAConfigs.getConfig("TabLogoOnCall")));
            item.setDefaultLabel(mTAConfigs.getConfig("TabOnCall", mTATranslations.getTranslation("menu_oncall", "On-Call").getValue()));
        }else if(item.getId().equals("XML1")) {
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
}
