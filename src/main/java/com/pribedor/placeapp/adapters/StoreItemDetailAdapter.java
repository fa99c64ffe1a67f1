/*
 * Builds the swipeable detail pages of a store-item ViewPager, one page per StoreItem in the list
 * given to the constructor. instantiateItem inflates a page and fills it: title, reference, price
 * with optional shipping, HTML description, logo image, and a set of optional buttons for more
 * info, file, video, sound, add to cart, share and linked items. Colours, currency, ship type and
 * the cart flag are read once from ConfigsDataHelper, and labels once from TranslationsDataHelper,
 * all in the constructor. Pages that are currently attached are kept in views, so increaseTextSize
 * can resize their text in place through notifyDataSetChanged. Button taps that carry a URL or
 * item in their tag are routed to this class's own onClick.
 */
package com.pribedor.placeapp.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.activities.StoreItemDetailActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.MessageManager;
import com.pribedor.placeapp.controls.db.StoreItemFileTableAdapter;
import com.pribedor.placeapp.controls.db.StoreItemsTableAdapter;
import com.pribedor.placeapp.dialogs.CartAlertDialog;
import com.pribedor.placeapp.dialogs.DownloadFileDialog;
import com.pribedor.placeapp.objects.CartStoreItem;
import com.pribedor.placeapp.objects.StoreItem;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.HtmlImageGetter;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the pager adapter, the shared click handler for the file, video, sound and cart
 * buttons, and the image-load listener that resizes the logo once its bitmap arrives.
 */
public class StoreItemDetailAdapter extends PagerAdapter implements OnClickListener, ImageLoadingListener {

    private List<StoreItem> lst;
    private Activity cxt;
    private LayoutInflater inflater;
    private ShareItemListener mShareItemListener;
    private CartAlertDialog mCartAlertDialog;

    private DisplayImageOptions options;
    private int mTextColor;
    private int mbtnTextColor;
    private String normalColor;
    private String pressedColor;
    private LinearLayout.LayoutParams mDefaultImageLayout;
    private float sizeIncrease;
    private float totalSizeIncrease;
    private String mSCurrency;

    /**
     * Maps a page position to its inflated view for as long as the ViewPager keeps that page
     * attached; instantiateItem adds the entry and destroyItem removes it, so notifyDataSetChanged
     * only touches live pages.
     */
    SparseArray<View> views = new SparseArray<View>();

    private String mSMoreInfo;
    private String mSFile;
    private String mSVideoView;
    private String mSSound;
    private String mSAddCart;
    private String mSRef;
    private String mSPrice;

    private int mShipType;
    private String mSShipping;
    private String mShare;

    ConfigsDataHelper mTAConfigs;

    /**
     * Decides whether the add-to-cart button may appear at all; it is set once in initConfigs and
     * read in instantiateItem.
     */
    private boolean isAddCard = false;

    public StoreItemDetailAdapter(Activity cxt, List<StoreItem> list) {
        this.cxt = cxt;
        this.lst = list;
        inflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Images are cached both on disc and in memory, and the same default drawable appears
        // while loading, on failure and for an empty URI, so the ImageView always shows something.
        options = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888).showImageOnLoading(R.drawable.bg_img_default).showImageOnFail(R.drawable.bg_img_default)
                .showImageForEmptyUri(R.drawable.bg_img_default).displayer(new SimpleBitmapDisplayer()).build();

        // Runs before any page is built, because instantiateItem reads the colours, currency, ship
        // type and translated labels these two calls fill in.
        initConfigs();
        initTranslations();

        // Default logo box is the screen width less 20 dp, at a 3:2 ratio; e.g. a 1080 px screen
        // with 20 dp = 60 px gives 1020 x 680, used until onLoadingComplete swaps in the bitmap's
        // real proportions.
        int w_img = IApplication.SCREEN_WIDTH - (int) Utils.convertDpToPixel(20, cxt);
        mDefaultImageLayout = new LinearLayout.LayoutParams(w_img, w_img * 2 / 3);
    }

    /**
     * Running sum of every step passed to increaseTextSize, so a caller can keep the user's zoom
     * level and new pages can start at the right size.
     */
    public float getTotalSizeIncrease() {
        return totalSizeIncrease;
    }

    /**
     * Keeps the step in sizeIncrease for the pass over live pages in notifyDataSetChanged, which
     * clears it afterwards; pages made later apply totalSizeIncrease instead.
     */
    public void increaseTextSize(float size) {
        totalSizeIncrease += size;
        sizeIncrease = size;
        notifyDataSetChanged();
    }

    /**
     * Only the share button uses this listener; with none set, tapping share does nothing.
     */
    public void setOnShareItemListener(ShareItemListener listener) {
        mShareItemListener = listener;
    }

    /**
     * A null list yields zero pages instead of throwing.
     */
    @Override
    public int getCount() {
        if (lst != null) {
            return lst.size();
        }
        return 0;
    }

    /**
     * instantiateItem returns the page view itself as its key object, so identity of the two is
     * the match test.
     */
    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == ((View) obj);
    }

    public StoreItem getItem(int position) {
        return lst.get(position);
    }

    /**
     * Removing the position from views as well stops a later text resize from touching a page the
     * pager has dropped.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        View v = (View) object;
        ((ViewPager) container).removeView(v);
        views.remove(position);
    }

    /**
     * Applies the pending step from increaseTextSize to every attached page before the usual pager
     * refresh; pages not yet built pick up the size from totalSizeIncrease in instantiateItem.
     */
    @Override
    public void notifyDataSetChanged() {
        for (int i = 0; i < views.size(); i++) {
            int key = views.keyAt(i);
            View v = views.get(key);

            TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
            TextView tv_inventory = (TextView) v.findViewById(R.id.tv_inventory);
            TextView tv_price = (TextView) v.findViewById(R.id.tv_price);
            TextView tv_shipping = (TextView) v.findViewById(R.id.tv_shipping);
            TextView tv_decription = (TextView) v.findViewById(R.id.tv_decription);

            // When shrinking and Utils.min of the five current text sizes (in pixels) is 3 or
            // less, this page keeps its sizes and totalSizeIncrease gets 1 added back; this runs
            // once for each such page.
            if (sizeIncrease < 0 && Utils.min(tv_title.getTextSize(), tv_inventory.getTextSize(), tv_price.getTextSize(), tv_shipping.getTextSize(),
                    tv_decription.getTextSize()) <= 3) {
                totalSizeIncrease += 1;
            } else if (sizeIncrease != 0) {
                // getTextSize gives pixels, so each size is turned back into dp before the step is
                // added; e.g. 16 dp with a step of -1 becomes 15 dp.
                tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.convertPixelsToDp(tv_title.getTextSize(), cxt) + sizeIncrease);
                tv_inventory.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.convertPixelsToDp(tv_inventory.getTextSize(), cxt) + sizeIncrease);
                tv_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.convertPixelsToDp(tv_price.getTextSize(), cxt) + sizeIncrease);
                tv_shipping.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.convertPixelsToDp(tv_shipping.getTextSize(), cxt) + sizeIncrease);
                tv_decription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.convertPixelsToDp(tv_decription.getTextSize(), cxt) + sizeIncrease);
            }
        }

        // Clearing the step means a plain notifyDataSetChanged call from elsewhere resizes
        // nothing.
        sizeIncrease = 0;

        super.notifyDataSetChanged();
    }

    /**
     * Builds one page: reads the item at position, fills each view or hides it when its data is
     * empty, wires the buttons, then attaches the page to the pager and records it in views.
     */
    @Override
    public View instantiateItem(ViewGroup container, final int position) {

        final StoreItem item = getItem(position);
        View v = inflater.inflate(R.layout.item_store_item_detail, container, false);

        GridView grid_linked_item = (GridView) v.findViewById(R.id.grid_linked_item);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        TextView tv_inventory = (TextView) v.findViewById(R.id.tv_inventory);
        TextView tv_price = (TextView) v.findViewById(R.id.tv_price);
        TextView tv_shipping = (TextView) v.findViewById(R.id.tv_shipping);
        TextView tv_decription = (TextView) v.findViewById(R.id.tv_decription);
        // Layout sizes are offset by the whole accumulated zoom, so a page built after two +1
        // steps shows 14 dp text as 16 dp.
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.convertPixelsToDp(tv_title.getTextSize(), cxt) + totalSizeIncrease);
        tv_inventory.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.convertPixelsToDp(tv_inventory.getTextSize(), cxt) + totalSizeIncrease);
        tv_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.convertPixelsToDp(tv_price.getTextSize(), cxt) + totalSizeIncrease);
        tv_shipping.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.convertPixelsToDp(tv_shipping.getTextSize(), cxt) + totalSizeIncrease);
        tv_decription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.convertPixelsToDp(tv_decription.getTextSize(), cxt) + totalSizeIncrease);

        Button btn_more = (Button) v.findViewById(R.id.btn_more);
        Button btn_file = (Button) v.findViewById(R.id.btn_file);
        Button btn_view_video = (Button) v.findViewById(R.id.btn_view_video);
        Button btn_sound = (Button) v.findViewById(R.id.btn_sound);
        Button btn_add_cart = (Button) v.findViewById(R.id.btn_add_cart);
        Button btn_linked_item = (Button) v.findViewById(R.id.btn_linked_item);
        Button btn_share = (Button) v.findViewById(R.id.btn_share);

        ImageView imv = (ImageView) v.findViewById(R.id.imv);

        // Auto-measure lets the file list size itself to its rows inside the scrolling page.
        RecyclerView list_file = (RecyclerView) v.findViewById(R.id.list_file);
        LinearLayoutManager llm = new LinearLayoutManager(container.getContext());
        llm.setAutoMeasureEnabled(true);
        list_file.setLayoutManager(llm);

        // Attached files come from the local database per item ID; the list is hidden when there
        // are none.
        List fileLst = new StoreItemFileTableAdapter(container.getContext()).getByStoreItem(item.getID());
        if (fileLst.size() > 0) {
            list_file.setVisibility(View.VISIBLE);
            list_file.setAdapter(new StoreItemFileAdapter(container.getContext(), fileLst, item.getStoreID()));
        } else {
            list_file.setVisibility(View.GONE);
        }

        tv_title.setText(item.getTitle());
        tv_title.setTextColor(mTextColor);
        tv_title.setSelected(true);

        // The reference line shows only for a non-empty inventory value, prefixed by the
        // translated label, which already ends in a space.
        if (item.getInventory() != null && item.getInventory().length() > 0) {
            tv_inventory.setText(mSRef + item.getInventory());
            tv_inventory.setVisibility(View.VISIBLE);
            tv_inventory.setTextColor(mTextColor);
        } else {
            tv_inventory.setVisibility(View.GONE);
        }

        // Price shows only when above zero, e.g. "Prix: " + price + "$" with the default label and
        // currency.
        if (item.getPrice() > 0) {
            tv_price.setText(mSPrice + item.getPrice() + mSCurrency);
            tv_price.setVisibility(View.VISIBLE);
            tv_price.setTextColor(mTextColor);
        } else {
            tv_price.setVisibility(View.GONE);
        }

        // With ship type 1 and a positive fee the shipping cost is appended to the price text;
        // when the price is 0 or less that text is added but tv_price stays hidden.
        if (item.getShipFeed() > 0) {
            if (mShipType == 1) {
                tv_price.append("   +" + item.getShipFeed() + mSCurrency + " " + mSShipping);
            }
        }

        // The separate shipping line is hidden on every page; shipping appears, if at all, inside
        // the price text.
        tv_shipping.setVisibility(View.GONE);

        // Line breaks become <br/> because Html.fromHtml would collapse raw newlines; "\r\n" is
        // replaced first so a Windows break turns into one <br/> with no stray "\r".
        // LinkMovementMethod makes links in the text tappable.
        if (item.getDescription() != null && item.getDescription().length() > 0) {
            tv_decription.setTextColor(mTextColor);
            tv_decription.setText(
                    Html.fromHtml(item.getDescription().replaceAll("\r\n", "<br/>").replaceAll("\n", "<br/>"), new HtmlImageGetter(tv_decription), null),
                    BufferType.SPANNABLE);
            tv_decription.setMovementMethod(LinkMovementMethod.getInstance());
            tv_decription.setVisibility(View.VISIBLE);
        } else {
            tv_decription.setVisibility(View.GONE);
        }

        // Each page starts with the shared default box; onLoadingComplete later replaces it for
        // that page only.
        imv.setLayoutParams(mDefaultImageLayout);

        // The logo URL is the configured "urlpicture" base + "/upload/itemstore/" + store ID + "/"
        // + file name; the video, file and sound buttons build their URLs the same way.
        if (item.getLogo() != null && item.getLogo().length() > 0) {
            String url = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/itemstore/" + item.getStoreID() + "/"
                    + item.getLogo();
            ImageLoader.getInstance().displayImage(url, imv, options, this);

            imv.setVisibility(View.VISIBLE);
        } else {
            imv.setVisibility(View.GONE);
            imv.setImageResource(R.drawable.bg_img_default);
        }

        // Each optional button shows or hides its whole parent row, so an empty field leaves no
        // gap.
        if (item.getUrl() != null && item.getUrl().length() > 0) {
            btn_more.setText(mSMoreInfo);
            ((View) btn_more.getParent()).setVisibility(View.VISIBLE);
            btn_more.setTag(item.getUrl());
            // The item is looked up again by the captured position when tapped, rather than kept
            // from this call.
            btn_more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoreItem item = getItem(position);
                    Intent intent = new Intent(cxt, BrowserActivity.class);
                    intent.putExtra("_url", item.getUrl());
                    intent.putExtra("_title", item.getTitle());
                    cxt.startActivity(intent);
                }
            });
            btn_more.setTextColor(mbtnTextColor);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btn_more.setBackground(new IStateListDrawable(normalColor, pressedColor));
            } else {
                btn_more.setBackgroundDrawable(new IStateListDrawable(normalColor, pressedColor));
            }
        } else {
            // Clearing tag and listener keeps a hidden button inert even if it is reached.
            btn_more.setTag(null);
            btn_more.setOnClickListener(null);
            ((View) btn_more.getParent()).setVisibility(View.GONE);
        }

        // The full media URL is kept in the tag, where onClick reads it back.
        if (item.getVideo() != null && item.getVideo().length() > 0) {
            btn_view_video.setText(mSVideoView);
            btn_view_video.setTag(ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/itemstore/" + item.getStoreID()
                    + "/" + item.getVideo());
            btn_view_video.setOnClickListener(this);
            ((View) btn_view_video.getParent()).setVisibility(View.VISIBLE);

            btn_view_video.setTextColor(mbtnTextColor);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btn_view_video.setBackground(new IStateListDrawable(normalColor, pressedColor));
            } else {
                btn_view_video.setBackgroundDrawable(new IStateListDrawable(normalColor, pressedColor));
            }
        } else {
            btn_view_video.setTag(null);
            btn_view_video.setOnClickListener(null);
            ((View) btn_view_video.getParent()).setVisibility(View.GONE);
        }

        if (item.getFile() != null && item.getFile().length() > 0) {
            btn_file.setText(mSFile);
            btn_file.setTag(ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/itemstore/" + item.getStoreID() + "/"
                    + item.getFile());
            btn_file.setOnClickListener(this);
            ((View) btn_file.getParent()).setVisibility(View.VISIBLE);

            btn_file.setTextColor(mbtnTextColor);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btn_file.setBackground(new IStateListDrawable(normalColor, pressedColor));
            } else {
                btn_file.setBackgroundDrawable(new IStateListDrawable(normalColor, pressedColor));
            }
        } else {
            btn_file.setTag(null);
            btn_file.setOnClickListener(null);
            ((View) btn_file.getParent()).setVisibility(View.GONE);
        }

        if (item.getSound() != null && item.getSound().length() > 0) {
            btn_sound.setText(mSSound);
            btn_sound.setTag(ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/itemstore/" + item.getStoreID() + "/"
                    + item.getSound());
            btn_sound.setOnClickListener(this);
            ((View) btn_sound.getParent()).setVisibility(View.VISIBLE);

            btn_sound.setTextColor(mbtnTextColor);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btn_sound.setBackground(new IStateListDrawable(normalColor, pressedColor));
            } else {
                btn_sound.setBackgroundDrawable(new IStateListDrawable(normalColor, pressedColor));
            }
        } else {
            btn_sound.setTag(null);
            btn_sound.setOnClickListener(null);
            ((View) btn_sound.getParent()).setVisibility(View.GONE);
        }

        // Add to cart needs the cart feature on and the item's store to have type 10 or 11 in the
        // config.
        boolean showAddCart = false;
        if (isAddCard) {
            // Look up the store type configured for this item's store
            int magasinTypeId = -1;
            // Scans the pairs StoreId1..StoreId10 and MagasinTypeId1..MagasinTypeId10; missing
            // keys count as "0", a later match overrides an earlier one, and a non-numeric value
            // makes parseInt throw. E.g. StoreId3 equal to the item's store with MagasinTypeId3 =
            // 11 enables the button.
            for (int i = 1; i <= 10; i++) {
                if (item.getStoreID() == Integer.parseInt(mTAConfigs.getConfig("StoreId" + i, "0"))) {
                    magasinTypeId = Integer.parseInt(mTAConfigs.getConfig("MagasinTypeId" + i, "0"));
                }
            }

            if (magasinTypeId == 10 || magasinTypeId == 11) {
                showAddCart = true;
            }
        }

        btn_share.setTextColor(mbtnTextColor);
        btn_share.setText(mShare);
        btn_share.setTag(item);
        // Share is always visible and hands the item at this position, with the position, to
        // mShareItemListener.
        btn_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShareItemListener != null) {
                    mShareItemListener.onShare(getItem(position), position);
                }
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btn_share.setBackground(new IStateListDrawable(normalColor, pressedColor));
        } else {
            btn_share.setBackgroundDrawable(new IStateListDrawable(normalColor, pressedColor));
        }

        // The item object is the tag here, not a URL; onClick casts it back to StoreItem.
        if (showAddCart) {
            btn_add_cart.setText(mSAddCart);
            ((View) btn_add_cart.getParent()).setVisibility(View.VISIBLE);
            btn_add_cart.setTextColor(mbtnTextColor);
            btn_add_cart.setOnClickListener(this);
            btn_add_cart.setTag(item);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btn_add_cart.setBackground(new IStateListDrawable(normalColor, pressedColor));
            } else {
                btn_add_cart.setBackgroundDrawable(new IStateListDrawable(normalColor, pressedColor));
            }
        } else {
            ((View) btn_add_cart.getParent()).setVisibility(View.GONE);
            btn_add_cart.setOnClickListener(null);
        }

        // The linked-items button is only styled and wired when the item has linked items;
        // otherwise only the grid is hidden.
        if (item.getLinkedItems().size() == 0) {
            grid_linked_item.setVisibility(View.GONE);
        } else {
            grid_linked_item.setVisibility(View.VISIBLE);

            grid_linked_item.setAdapter(new StoreLinkedItemAdapter(cxt, item.getLinkedItems(), R.layout.item_store_item_grid2));

            // A tap opens another detail screen over the linked items, with position_ as the index
            // within that linked list, plus the store and sub-category IDs of the item on this
            // page.
            grid_linked_item.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position_, long id) {
                    StoreItem item = getItem(position);

                    Intent intent = new Intent(cxt, StoreItemDetailActivity.class);
                    intent.putExtra("position", position_);
                    intent.putExtra("_base_id", item.getStoreID());
                    intent.putExtra("_sub_cate_id", item.getSubCategoryID());
                    intent.putExtra("items", item.getLinkedItems());

                    cxt.startActivity(intent);
                }
            });

            btn_linked_item.setTextColor(mbtnTextColor);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btn_linked_item.setBackground(new IStateListDrawable(normalColor, pressedColor));
            } else {
                btn_linked_item.setBackgroundDrawable(new IStateListDrawable(normalColor, pressedColor));
            }
            // Opens the detail screen in mode 2 over all linked items, titled with this item's
            // title.
            btn_linked_item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoreItem item = getItem(position);

                    Intent intent = new Intent(cxt, StoreItemDetailActivity.class);
                    intent.putExtra("_mode", 2);
                    intent.putExtra("_sub_cate_id", item.getSubCategoryID());
                    intent.putExtra("items", item.getLinkedItems());
                    intent.putExtra("title", item.getTitle());

                    cxt.startActivity(intent);
                }
            });
        }

        ((ViewPager) container).addView(v);

        // Recorded after the page is attached so notifyDataSetChanged can find it for text
        // resizing.
        views.put(position, v);

        return v;
    }

    private int calculateCollums() {
        float w = Utils.convertDpToPixel(84, cxt);
        int clms = (int) (cxt.getWindowManager().getDefaultDisplay().getWidth() / w);

        if (clms % 3 == 0) {
            return clms;
        } else {
            if (clms > 6) {
                return (clms / 3) * 3;
            } else {
                return 3;
            }
        }
    }

    /**
     * One handler for the buttons that use this adapter as listener, told apart by view ID; each
     * needs the tag set in instantiateItem.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_file) {
            if (view.getTag() != null) {
                new DownloadFileDialog(cxt, view.getTag().toString()).performDownload();
            }
        } else if (view.getId() == R.id.btn_view_video) {
            if (view.getTag() != null) {
                Uri uri = Uri.parse(view.getTag().toString());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/*");
                try {
                    cxt.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        } else if (view.getId() == R.id.btn_sound) {
            if (view.getTag() != null) {
                Uri uri = Uri.parse(view.getTag().toString());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "audio/*");
                try {
                    cxt.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        } else if (view.getId() == R.id.btn_add_cart) {
            // The item comes from the button's tag; the cart rows are kept through
            // StoreItemsTableAdapter.
            StoreItemsTableAdapter adapter = new StoreItemsTableAdapter(cxt);
            adapter.addCart(((StoreItem) view.getTag()).getID());

            try {
                ArrayList<CartStoreItem> lst = adapter.getCartStoreItems();
                if (lst.size() > 0) {
                    boolean isExisted = false;
                    for (CartStoreItem item : lst) {
                        if (item.getID() == ((StoreItem) view.getTag()).getID()) {
                            isExisted = true;
                            break;
                        }
                    }
                    if (!isExisted) {
                        adapter.addCart(((StoreItem) view.getTag()).getID());
                    }
                } else {
                    adapter.addCart(((StoreItem) view.getTag()).getID());
                }

                // Any exception while adding shows a toast instead of the cart dialog.
                showCartAlert();
            } catch (Exception e) {
                MessageManager.showToast(cxt, "Adding to cart was unsuccessful!");
            }
        }
    }

    private void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        cxt.startActivity(intent);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    /**
     * Resizes the logo to the real bitmap proportions at the padded screen width; on a tablet the
     * height is halved. E.g. an 800 x 600 bitmap at width 1020 gives 600*1020/800 = 765 on a phone
     * and 600*1020/1600 = 382 (integer division) on a tablet.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        int w_img = IApplication.SCREEN_WIDTH - (int) Utils.convertDpToPixel(20, cxt);
        int h_img;

        if (IApplication.getInstance().getResources().getBoolean(R.bool.isTablet)) {
            h_img = loadedImage.getHeight() * w_img / (loadedImage.getWidth() * 2);
        } else {
            h_img = loadedImage.getHeight() * w_img / loadedImage.getWidth();
        }

        // Uses LinearLayout params, the same type as mDefaultImageLayout.
        view.setLayoutParams(new LinearLayout.LayoutParams(w_img, h_img));
        view.requestLayout();
        ((ImageView) view).setImageBitmap(loadedImage);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    /**
     * Reads display settings once; later config changes do not reach an adapter that already
     * exists.
     */
    private void initConfigs() {
        mTAConfigs = ConfigsDataHelper.getInstance(cxt);

        // Colours are stored as hex without the leading '#'; a missing value falls back to the
        // blue resource, and a malformed one makes Color.parseColor throw.
        String color = mTAConfigs.getConfig("color_text");
        if (color != null) {
            mTextColor = Color.parseColor("#" + color);
        } else {
            mTextColor = cxt.getResources().getColor(R.color.color_blue);
        }

        color = mTAConfigs.getConfig("color_nav_text");
        if (color != null) {
            mbtnTextColor = Color.parseColor("#" + color);
        } else {
            mbtnTextColor = cxt.getResources().getColor(R.color.color_blue);
        }

        // These may stay null when unset; they go straight into each IStateListDrawable button
        // background.
        normalColor = mTAConfigs.getConfig("color_nav", null);
        pressedColor = mTAConfigs.getConfig("color_active", null);

        mSCurrency = mTAConfigs.getConfig("DeviseSigle", "$");

        // Needs both the "PlaceIsMCom" config equal to "true" and the static
        // DashboardFragmentActivity.isCard flag, read at construction time.
        isAddCard = mTAConfigs.getConfig("PlaceIsMCom", "false").equals("true") && DashboardFragmentActivity.isCard;

        // ShipType defaults to "0" when missing; a non-numeric value still makes parseInt throw.
        mShipType = Integer.parseInt(mTAConfigs.getConfig("ShipType", "0"));
    }

    private void initTranslations() {
        TranslationsDataHelper tsdh = TranslationsDataHelper.getInstance(cxt);

        // Labels that are prefixed to a value get a trailing space, and the shipping label a
        // leading one, so the concatenations in instantiateItem need no extra spacing.
        mSRef = tsdh.getTranslation("item_ref", "Ref:").getValue() + " ";
        mSPrice = tsdh.getTranslation("item_price", "Prix:").getValue() + " ";

        mSMoreInfo = tsdh.getTranslation("more_info", "More information").getValue();
        mSFile = tsdh.getTranslation("item_file", "File").getValue();
        mSVideoView = tsdh.getTranslation("view_video", "View video").getValue();
        mSSound = tsdh.getTranslation("sound", "Sound").getValue();
        mSAddCart = tsdh.getTranslation("add_cart", "Add to cart").getValue();
        mSShipping = " " + tsdh.getTranslation("shipping", "Shipping").getValue();

        mShare = tsdh.getTranslation("share", "Share").getValue();
    }

    /**
     * Shows the cart dialog at most once at a time: if one is still on screen nothing happens, so
     * quick repeated taps do not stack dialogs; otherwise any old instance is dismissed and
     * dropped before a new one is shown.
     */
    private void showCartAlert() {
        if (mCartAlertDialog != null) {
            if (mCartAlertDialog.isShowing()) {
                return;
            } else {
                mCartAlertDialog.dismiss();
                mCartAlertDialog = null;
            }
        }

        mCartAlertDialog = new CartAlertDialog(cxt);
        mCartAlertDialog.show();
    }

    /**
     * Callback fired by a page's share button with that page's item and position.
     */
    public interface ShareItemListener {
        void onShare(StoreItem storeItem, int position);
    }
}
