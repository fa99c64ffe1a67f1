/*
 * Shows store items from the intent's "items" extra as swipeable pages and lets the user share the
 * current item by SMS, mail, Facebook or Twitter, add it to favorites or the cart, resize its
 * text, or open a gallery. initComponents loads the items, refreshes their linked items from the
 * local database, wires the navigation buttons and calls initAction to build the pager adapter. It
 * then requests the item files from the web service; onConnectionDone stores them and calls
 * initAction again, keeping the current page. Two broadcast receivers close the screen; they are
 * registered in onCreate and unregistered in onDestroy, so those two calls must stay paired.
 */
package com.pribedor.placeapp.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.PopupWindow;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.MenuPopupAdapter;
import com.pribedor.placeapp.adapters.StoreItemDetailAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.MessageManager;
import com.pribedor.placeapp.controls.db.StoreItemFileTableAdapter;
import com.pribedor.placeapp.controls.db.StoreItemsFavTableAdapter;
import com.pribedor.placeapp.controls.db.StoreItemsTableAdapter;
import com.pribedor.placeapp.controls.db.StoreLinkedItemTableAdapter;
import com.pribedor.placeapp.controls.db.StoreSubCategoriesTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.StoreWSControl;
import com.pribedor.placeapp.dialogs.CartAlertDialog;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.ShareKitMessage;
import com.pribedor.placeapp.objects.StoreItem;
import com.pribedor.placeapp.objects.StoreItemFile;
import com.pribedor.placeapp.objects.StoreSubCategory;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.ShortenUrlTask;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.pribedor.placeapp.views.DetailPopupView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gets web service callbacks through onConnectionDone and friends, and share requests from the
 * pager adapter, which gets this activity through setOnShareItemListener.
 */
public class StoreItemDetailActivity extends BaseActivity implements WebServiceCommunicatorListener, StoreItemDetailAdapter.ShareItemListener {

    /**
     * Intent extra for the mode; initAction defaults it to 1, and mode 1 requires the sub-category
     * extra or the screen closes at once.
     */
    public static final String KEY_MODE = "_mode";
    /**
     * Store ID extra; -1 when absent. Outside mode 1 it selects a configured store tab title, and
     * without it the "title" extra is used.
     */
    public static final String KEY_STORE_BASE_ID = "_base_id";
    /**
     * Sub-category ID extra; -1 when absent. In mode 1 it is used with the store ID to look up the
     * page title.
     */
    public static final String KEY_STORE_SUB_CATELOGY_ID = "_sub_cate_id";

    /**
     * Rebuilt on every initAction call, so it is replaced when the web service reply arrives.
     */
    private StoreItemDetailAdapter mAdapter;
    /**
     * Local table used by initAction to find the sub-category title in mode 1.
     */
    private StoreSubCategoriesTableAdapter mSubCategoriesTableAdapter;

    private ViewPager mViewPager;
    /**
     * Deserialized from the "items" extra or empty, so never null after initComponents; it is
     * passed whole to the gallery screen.
     */
    private List<StoreItem> mItems;
    /**
     * Gallery button; shown only when the gallery flag is on and there are items.
     */
    private FloatingActionButton mFloatingButton;

    /**
     * Closes this screen when a "com.pribedor.placeapp.viewCards" broadcast arrives.
     */
    BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            StoreItemDetailActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // openPaymentBroastCast is a field initializer, so it already exists here even though it
        // is declared further down.
        registerReceiver(openPaymentBroastCast, new IntentFilter(
                "com.pribedor.placeapp.payment"));
        // Each registration here has a matching unregisterReceiver in onDestroy; removing one side
        // leaks the receiver or throws on unregister.
        registerReceiver(receiver, new IntentFilter("com.pribedor.placeapp.viewCards"));
    }

    @Override
    protected void addListener() {
    }

    @Override
    protected int initLayout() {
        // The layout must provide the floatingButton and vpg views that initComponents looks up.
        return R.layout.activity_viewpager;
    }

    @Override
    protected void initComponents() {
        mSubCategoriesTableAdapter = new StoreSubCategoriesTableAdapter(this);
        // Without the extra the list is empty, so the later size checks hide the gallery button
        // and skip the web service request.
        if (getIntent().hasExtra("items")) {
            mItems = (List<StoreItem>) getIntent().getSerializableExtra("items");
        } else {
            mItems = new ArrayList<>();
        }
        StoreLinkedItemTableAdapter storeLinkedItemTableAdapter = new StoreLinkedItemTableAdapter(this);
        // The serialized items carry their own linked-item lists; clearing before addAll replaces
        // them with the local rows, keyed by sub-category ID and item ID, instead of appending
        // duplicates.
        for (StoreItem localItem : mItems) {
            localItem.getLinkedItems().clear();
            localItem.getLinkedItems().addAll(storeLinkedItemTableAdapter.getLinkedItems(localItem.getSubCategoryID(), localItem.getID()));
        }

        mFloatingButton = (FloatingActionButton) findViewById(R.id.floatingButton);

        // The pager must be found before initAction runs, because initAction sets its adapter and
        // current page.
        mViewPager = (ViewPager) findViewById(R.id.vpg);

        // The back button icon comes from the "PlaceBackLogo" config, with ic_back as the
        // drawable.
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"),
                R.drawable.ic_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        // Sets the title, builds the adapter and adds the menu button; the cart listener below
        // reads mAdapter, which initAction creates.
        initAction();

        // The add-to-cart button appears only when the "PlaceIsMCom" config is the string "true"
        // and the dashboard's static isCard flag is set; otherwise the second right button is
        // hidden.
        if (mTAConfigs.getConfig("PlaceIsMCom", "false").equals("true") && DashboardFragmentActivity.isCard) {
            showNavBtnRight2(null, R.drawable.plus, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count check keeps getItem from being called on an empty pager. The
                    // current page's item ID is written to the cart table before the dialog is
                    // built, so if the dialog throws the item is still in the cart and only the
                    // toast is shown.
                    if (mAdapter.getCount() > 0) {
                        new StoreItemsTableAdapter(StoreItemDetailActivity.this).addCart(mAdapter.getItem(mViewPager.getCurrentItem()).getID());
                        try {
                            CartAlertDialog dialog = new CartAlertDialog(StoreItemDetailActivity.this);
                            dialog.show();
                        }
                        catch (Exception e) {
                            MessageManager.showToast(getApplicationContext(), "Adding to cart was unsuccessful!");
                        }
                    }
                }
            });

        }
        else{
            hideNavRight2();
        }

        // Depends on the dashboard's static IS_SHOW_GALLERY flag; the button takes the navigation
        // colours for its tint and icon filter.
        if (DashboardFragmentActivity.IS_SHOW_GALLERY && mItems != null && mItems.size() > 0) {
            mFloatingButton.setVisibility(View.VISIBLE);
            mFloatingButton.setBackgroundTintList(ColorStateList.valueOf(getColorNav()));
            mFloatingButton.setImageResource(R.drawable.ic_gallery_button);
            mFloatingButton.setColorFilter(getColorNavText(), PorterDuff.Mode.SRC_IN);
            mFloatingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(StoreItemDetailActivity.this,
                            StoreItemGalleryActivity.class);
                    // The whole list and the current page index go to the gallery; request code
                    // 100 is what onActivityResult checks to move the pager to the page picked
                    // there.
                    intent.putExtra("items", (Serializable) mItems);
                    intent.putExtra("title", getNavTitle());
                    intent.putExtra("position", mViewPager.getCurrentItem());
                    startActivityForResult(intent, 100);
                }
            });
        } else {
            mFloatingButton.setVisibility(View.GONE);
        }

        // The request uses the current store ID, the first item's sub-category ID and the session
        // language; the reply comes back in onConnectionDone with the STORE_ITEM_FILES flag.
        if (mItems.size() > 0) {
            new StoreWSControl(this, this).getStoreItemFile(DashboardFragmentActivity.CURRENT_STORE_ID, mItems.get(0).getSubCategoryID(), mSessionManager.getLanguage());
        }

    }

    /**
     * Reads the mode (default 1), start page (default 0) and the store and sub-category IDs
     * (default -1), sets the title, and builds a fresh adapter on the pager at the start page. It
     * runs from initComponents and again from onConnectionDone.
     */
    private void initAction() {
        int mode = getIntent().getIntExtra(KEY_MODE, 1);
        int position = getIntent().getIntExtra("position", 0);
        long store_id = getIntent().getLongExtra(KEY_STORE_BASE_ID, -1);
        long category_id = getIntent().getLongExtra(KEY_STORE_SUB_CATELOGY_ID,
                -1);
        if (mode == 1) {
            // Mode 1 with no sub-category closes the screen and returns before any adapter is
            // made.
            if (category_id == -1) {
                finish();
                return;
            }
            StoreSubCategory subcate = mSubCategoriesTableAdapter.getStoreSubCategory(store_id, category_id);
            // When the sub-category is not in the local table, the title is left as it was.
            if (subcate != null)
                setNavTitle(subcate.getTitle());
            mAdapter = new StoreItemDetailAdapter(this, mItems);
            mAdapter.setOnShareItemListener(this);
            mViewPager.setAdapter(mAdapter);
            mViewPager.setCurrentItem(position);
        } else {
            if (store_id != -1) {
                // The three store ID configs default to "0" and must parse as integers, since
                // Integer.parseInt throws on anything else. The long store ID is compared with
                // each int, which is widened; for example, store_id 12 with "StoreId2" set to "12"
                // takes the "TabStore2" title.
                int storeid1 = Integer.parseInt(mTAConfigs.getConfig("StoreId1",
                        "0"));
                int storeid2 = Integer.parseInt(mTAConfigs.getConfig("StoreId2",
                        "0"));
                int storeid3 = Integer.parseInt(mTAConfigs.getConfig("StoreId3",
                        "0"));
                if (store_id == storeid1) {
                    // Each tab title falls back to the "menu_store_default" translation; a store
                    // ID matching none of the three leaves the title unchanged.
                    setNavTitle(mTAConfigs.getConfig("TabStore", mTATranslations
                            .getTranslation("menu_store_default",
                                    "menu_store_default").getValue()));
                } else if (store_id == storeid2) {
                    setNavTitle(mTAConfigs.getConfig("TabStore2",
                            mTATranslations.getTranslation("menu_store_default",
                                    "menu_store_default").getValue()));
                } else if (store_id == storeid3) {
                    setNavTitle(mTAConfigs.getConfig("TabStore3",
                            mTATranslations.getTranslation("menu_store_default",
                                    "menu_store_default").getValue()));
                }
                mAdapter = new StoreItemDetailAdapter(this, mItems);
                mAdapter.setOnShareItemListener(this);
                mViewPager.setAdapter(mAdapter);
                mViewPager.setCurrentItem(position);
            } else {
                // Without a store ID the title comes straight from the caller's "title" extra.
                setNavTitle(getIntent().getStringExtra("title"));
                mAdapter = new StoreItemDetailAdapter(this, mItems);
                mAdapter.setOnShareItemListener(this);
                mViewPager.setAdapter(mAdapter);
                mViewPager.setCurrentItem(position);
            }
        }

        // The menu button is added only when the pager has pages, so the share action always has a
        // current item.
        if (mAdapter.getCount() > 0) {
            showNavBtnRight(this.mTAConfigs.getConfig("TabLogoShare"), R.drawable.ic_setting_nav_menu,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // The popup rows are, in order, share, larger text and smaller text;
                            // the onItemClick position indexes this icon array.
                            new DetailPopupView(StoreItemDetailActivity.this, new MenuPopupAdapter(StoreItemDetailActivity.this, new Integer[]{R.drawable.ic_share, R.drawable.ic_increase_size, R.drawable.ic_decrease_size}), new DetailPopupView.OnItemSelectedListener() {
                                @Override
                                public void onItemClick(PopupWindow popup, int position) {
                                    // Only the share row dismisses the popup. The size rows change
                                    // the text size by 2 each way and leave it open, so they can
                                    // be tapped again.
                                    if (position == 0) {
                                        onShare(mAdapter.getItem(mViewPager.getCurrentItem()), mViewPager.getCurrentItem());
                                        popup.dismiss();
                                    } else if (position == 1) {
                                        mAdapter.increaseTextSize(2f);
                                    } else if (position == 2) {
                                        mAdapter.increaseTextSize(-2f);
                                    }
                                }
                            }).show(v, v.getWidth());
                        }
                    });
        }
    }

    /**
     * Closes with the same slide animation as the back button.
     */
    public void onBack(View v) {
        finish();
        overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        // The transition is overridden after super so it applies to the exit that super starts.
        super.onBackPressed();
        overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Both receivers are unregistered before super.onDestroy, matching the two registrations
        // in onCreate.
        unregisterReceiver(openPaymentBroastCast);
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Closes this screen when a "com.pribedor.placeapp.payment" broadcast arrives.
     */
    private BroadcastReceiver openPaymentBroastCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            StoreItemDetailActivity.this.finish();
        }
    };

    /**
     * Builds the share choices. A fifth "Add to Favorite" entry is added only when the
     * "PlaceIsFavoris" config is "true" and the dashboard's isFav flag is false. Indexes 0 to 3
     * are SMS, Mail, Facebook and Twitter, and index 4 reaches the default branch, which saves the
     * favorite.
     */
    public void onShare(final StoreItem item, int position) {
        String[] arr;
        if ("true".equals(mTAConfigs.getConfig("PlaceIsFavoris")) && !DashboardFragmentActivity.isFav) {
            arr = new String[5];
            arr[4] = this.mTATranslations.getTranslation(
                    "add_favorite", "Add to Favorite").getValue();
        } else {
            arr = new String[4];
        }
        arr[0] = this.mTATranslations.getTranslation("sms", "SMS").getValue();
        arr[1] = this.mTATranslations.getTranslation("mail", "Mail").getValue();
        arr[2] = this.mTATranslations.getTranslation("menu_fb",
                "Facebook").getValue();
        arr[3] = this.mTATranslations.getTranslation("menu_tw",
                "Twitter").getValue();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.mTATranslations.getTranslation(
                "share_with ", "Partager avec").getValue());
        builder.setItems(arr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The HTML description becomes plain text for SMS, and a null description becomes
                // an empty string.
                String desc = Html.fromHtml(
                                item.getDescription() == null ? "" : item.getDescription()).toString();

                // The picture URL serves both as the image loader's disk cache key and as the
                // Facebook picture.
                String path = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/itemstore/" + item.getStoreID() + "/" + item.getLogo();
                switch (which) {
                    case 0:
                        try {
                            // The SMS body is the title, item URL, price with the "DeviseSigle"
                            // currency (default "$"), plain description and mShareUrl, one per
                            // line; the empty parts are skipped.
                            StringBuilder body = new StringBuilder();
                            body.append(item.getTitle());
                            if (item.getUrl() != null && item.getUrl().length()>0) {
                                body.append("\n");
                                body.append(item.getUrl());
                            }
                            if (item.getPrice() > 0) {
                                body.append("\n");
                                body.append(mTATranslations.getTranslation("item_price", "Prix: ").getValue());
                                body.append(" ");
                                body.append(item.getPrice() + " " + mTAConfigs.getConfig("DeviseSigle", "$"));
                            }
                            if (desc.length() > 0) {
                                body.append("\n");
                                body.append(desc);
                            }
                            //Append url
                            body.append("\n").append(mShareUrl);
                            // Any exception here, for example when no app handles smsto:, is only
                            // printed, and the dialog closes without feedback.
                            Uri smsToUri = Uri.parse("smsto:");
                            Intent intent = new Intent(
                                    Intent.ACTION_SENDTO, smsToUri);
                            intent.putExtra("sms_body", body.toString());
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1: {
                        // The mail body is built as HTML, a bold title, and the raw description
                        // with its newlines turned into <br/>; Html.fromHtml then turns it into
                        // styled text for EXTRA_TEXT.
                        StringBuilder body = new StringBuilder();
                        body.append("<b>");
                        body.append(item.getTitle());
                        body.append("</b>");
                        if (item.getUrl() != null && item.getUrl().length()>0) {
                            body.append("<br/>");
                            body.append(item.getUrl());
                        }

                        if (item.getDescription() != null && item.getDescription().length()>0) {
                            body.append("<br/>");
                            body.append(item.getDescription().replaceAll("\n","<br/>"));
                        }

                        if (item.getPrice() > 0) {
                            body.append("<br/>");
                            body.append(mTATranslations.getTranslation("item_price", "Prix: ").getValue());
                            body.append(" ");
                            body.append(item.getPrice() + " " + mTAConfigs.getConfig("DeviseSigle", "$"));
                        }
                        //Append url
                        body.append("<br/>").append(mShareUrl);
                        Intent i = new Intent(android.content.Intent.ACTION_SENDTO);
                        i.setType("text/html");
                        i.setData(Uri.parse("mailto:"));
                        i.putExtra(Intent.EXTRA_TEXT,
                                Html.fromHtml(body.toString()));

                        // The cached logo is renamed with a .png suffix so the attachment has an
                        // extension. On a later share the original cache file is gone, but the
                        // renamed file still exists and is attached.
                        if (item.getLogo() != null && item.getLogo().length()>0) {
                            File cacheFile = ImageLoader.getInstance().getDiscCache().get(path);
                            File file = new File(cacheFile.getAbsolutePath() + ".png");
                            if (cacheFile.exists()) {
                                cacheFile.renameTo(file);
                            }
                            if (file.exists()) // if file thumbnail exists
                                i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file)); // use the file as attachment
                        }

                        startActivity(Intent
                                .createChooser(i, "Send email..."));
                    }
                    break;
                    case 2: {
                        // The Facebook story text is the title, description and price on separate
                        // lines. The caption is the price text when the price is positive and the
                        // title otherwise.
                        ShareKitMessage message = new ShareKitMessage();
                        StringBuilder desBuilder = new StringBuilder();
                        desBuilder.append(item.getTitle());
                        if (item.getDescription() != null && item.getDescription().length()>0) {
                            desBuilder.append("\n");
                            desBuilder.append(item.getDescription());
                        }
                        if (item.getPrice() > 0) {
                            desBuilder.append("\n");
                            desBuilder.append(mTATranslations.getTranslation("item_price", "Prix: ").getValue());
                            desBuilder.append(" ");
                            desBuilder.append(item.getPrice() + " " + mTAConfigs.getConfig("DeviseSigle", "$"));
                        }
                        message.setMessage(desBuilder.toString());
                        message.setType(ShareKitMessage.MessageType.NMShareTypeStory);
                        if (item.getLogo() != null && item.getLogo().length()>0) {
                            message.setPicture(path);
                        }

                        message.setName(item.getTitle());
                        if (item.getPrice() > 0) {
                            String priceTxt = mTATranslations.getTranslation("item_price", "Prix: ").getValue()
                                    + " " + item.getPrice() + " " + mTAConfigs.getConfig("DeviseSigle", "$");
                            message.setCaption(priceTxt);
                        } else {
                            message.setCaption(item.getTitle());
                        }
                        message.setDescription(item.getDescription());
                        // Links to the item's own URL, falling back to mShareUrl when it is null
                        // or empty.
                        message.setLink(item.getUrl() == null || item.getUrl().length() == 0 ? mShareUrl : item.getUrl());
                        shareFB(message);
                    }
                    break;
                    case 3: {
                        // Twitter first shortens mShareUrl; in the callback, isgd is that short
                        // link.
                        new ShortenUrlTask(StoreItemDetailActivity.this, mShareUrl, new ShortenUrlTask.ShortenSuccessListener() {
                            @Override
                            public void onSuccess(String bitly, final String isgd) {
                                // This branch runs when the item URL is null or empty; otherwise
                                // the else branch shortens item.getUrl() as it stands.
                                if (item.getUrl() == null || item.getUrl().length() == 0) {
                                    // url is empty
                                    ShareKitMessage shareTwitter = new ShareKitMessage();
                                    // A tweet with the cached logo counts as a story, which
                                    // reserves 27 of the 140 characters; without a cached file or
                                    // logo it is a plain status.
                                    boolean isTwitterStory = true;
                                    if (item.getLogo() != null && item.getLogo().length()>0) {
                                        File cacheFile = ImageLoader.getInstance().getDiscCache().get(path);
                                        if(cacheFile!=null && cacheFile.exists()){
                                            shareTwitter.setType(ShareKitMessage.MessageType.NMShareTypeStory);
                                            shareTwitter.setPicture(cacheFile.getPath());
                                        }
                                        else{
                                            isTwitterStory = false;
                                            shareTwitter.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
                                        }
                                    } else {
                                        isTwitterStory = false;
                                        shareTwitter.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
                                    }
                                    int shortenUrlLength = isgd.length();
                                    // Worked case: a status with a 20-character short link gives
                                    // 140 - 21 = 119 characters for the text. A 150-character text
                                    // is cut to 116 plus "...", then "\n" and the link bring it to
                                    // exactly 140.
                                    int max_length = isTwitterStory ? 140 - 27 : 140;
                                    // Max url is 140, minus url length
                                    int sharable_length = max_length - (shortenUrlLength + 1);

                                    String title = item.getTitle();
                                    String price = "";
                                    if (item.getPrice() > 0) {
                                        price = mTATranslations.getTranslation("item_price", "Prix: ").getValue()
                                                + " " + item.getPrice() + " " + mTAConfigs.getConfig("DeviseSigle", "$");
                                        title += "\n" + price;
                                    }
                                    String description = "";
                                    if (item.getDescription() != null && item.getDescription().length()>0) {
                                        description = item.getDescription();
                                        title += "\n" + description;
                                    }
                                    String str = title;
                                    // If the text fits it is sent whole with the link. If not and
                                    // more than 3 characters are free, it is cut and "..." is
                                    // added. Otherwise only the link is sent.
                                    if (str.length() <= sharable_length && sharable_length > 0) {
                                        str += "\n" + isgd;
                                    } else if (sharable_length > 3) {
                                        str = str.substring(0, sharable_length - 3) + "...";
                                        str += "\n" + isgd;
                                    } else {
                                        str = isgd;
                                    }
                                    shareTwitter.setMessage(str.toString());
                                    shareTwitter(shareTwitter);

                                } else {
                                    // url is not empty
                                    final String shareUrl = isgd;
                                    // The item's own URL is shortened too, and both short links go
                                    // into the tweet, the item's link first.
                                    new ShortenUrlTask(StoreItemDetailActivity.this, item.getUrl(), new ShortenUrlTask.ShortenSuccessListener() {
                                        @Override
                                        public void onSuccess(String bitly, String isgd) {
                                            ShareKitMessage shareTwitter = new ShareKitMessage();
                                            boolean isTwitterStory = true;
                                            if (item.getLogo() != null && item.getLogo().length()>0) {
                                                File cacheFile = ImageLoader.getInstance().getDiscCache().get(path);
                                                if(cacheFile!=null && cacheFile.exists()){
                                                    shareTwitter.setType(ShareKitMessage.MessageType.NMShareTypeStory);
                                                    shareTwitter.setPicture(cacheFile.getPath());
                                                }
                                                else{
                                                    isTwitterStory = false;
                                                    shareTwitter.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
                                                }
                                            } else {
                                                isTwitterStory = false;
                                                shareTwitter.setType(ShareKitMessage.MessageType.NMShareTypeStatus);
                                            }
                                            int shortenUrlLength = isgd.length();
                                            int shareUrlLength = shareUrl.length();
                                            int max_length = isTwitterStory ? 140 - 27 : 140;
                                            // Max url is 140, minus url length
                                            int sharable_length = max_length - (shortenUrlLength + 1) - (shareUrlLength + 1);
                                            String title = item.getTitle();
                                            String price = "";

                                            if (item.getPrice() > 0) {
                                                price = mTATranslations.getTranslation("item_price", "Prix: ").getValue()
                                                        + " " + item.getPrice() + " " + mTAConfigs.getConfig("DeviseSigle", "$");
                                                title += "\n" + price;
                                            }
                                            String description = "";
                                            if (item.getDescription() != null && item.getDescription().length()>0) {
                                                description = item.getDescription();
                                                title += "\n" + description;

                                            }
                                            String str = title;
                                            if (str.length() <= sharable_length && sharable_length > 0) {
                                                str += "\n" + isgd + "\n" + shareUrl;
                                            } else if (sharable_length > 3) {
                                                str = str.substring(0, sharable_length - 3) + "...";
                                                str += "\n" + isgd + "\n" + shareUrl;
                                            } else {
                                                // When no more than 3 characters are left, the tweet
                                                // is just the two links.
                                                str = isgd + "\n" + shareUrl;
                                            }
                                            shareTwitter.setMessage(str.toString());
                                            shareTwitter(shareTwitter);
                                        }
                                    }).execute();
                                }
                            }
                        }).execute();


                    }
                    break;
                    default:
                        // Any index past Twitter lands here; only the optional fifth entry can,
                        // and it saves the item with the session's app code.
                        StoreItemsFavTableAdapter favAdapter = new StoreItemsFavTableAdapter(
                                StoreItemDetailActivity.this);
                        favAdapter.addStoreItem(item, mSessionManager.getAppCode());
                        break;
                }
            }
        });
        builder.create().show();
    }

    @Override
    public void onConnectionOpen(BaseWSControl baseWSControl, WebServiceCommunicator.WebServiceFlag webServiceFlag) {
    }

    @Override
    public void onConnectionDone(BaseWSControl baseWSControl, WebServiceCommunicator.WebServiceFlag webServiceFlag, String response) {
        // Only the STORE_ITEM_FILES reply is handled; each parsed file is saved to the local table
        // through the application context.
        if (webServiceFlag == WebServiceCommunicator.WebServiceFlag.STORE_ITEM_FILES) {
            List<StoreItemFile> files = StoreWSControl.parseStoreItemFile(response);
            StoreItemFileTableAdapter controller = new StoreItemFileTableAdapter(IApplication.getInstance());
            for (StoreItemFile file : files) {
                controller.addFile(file);
            }

            // initAction moves the pager back to the intent's start page, so the page the user was
            // on is saved first and restored afterwards.
            int position = mViewPager.getCurrentItem();
            // Builds a fresh adapter now that the files are stored; it also adds the menu button
            // again.
            initAction();
            mViewPager.setCurrentItem(position);
        }
    }

    /**
     * Errors are ignored, so the pager keeps the adapter built in initComponents.
     */
    @Override
    public void onConnectionError(BaseWSControl baseWSControl, WebServiceCommunicator.WebServiceFlag webServiceFlag, String s) {
    }

    /**
     * Only a successful result from the gallery (request 100) moves the pager. If "position" is
     * missing, the current page is kept.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent dataKit) {
        super.onActivityResult(requestCode, resultCode, dataKit);
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                mViewPager.setCurrentItem(dataKit.getIntExtra("position", mViewPager.getCurrentItem()));
            }
        }
    }
}
