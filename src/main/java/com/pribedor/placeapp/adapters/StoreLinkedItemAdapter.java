/*
 * Fills a ListView with StoreItem rows showing a title, an optional reference line, an optional
 * price and a logo loaded through Universal Image Loader. The constructor builds the image
 * options, reads the text colour and currency sign from ConfigsDataHelper and the "Ref:"/"Prix:"
 * prefixes from TranslationsDataHelper, then clears the image loader's memory cache. The row
 * layout can be swapped. Only the title and image views are required, because the intro, price and
 * shipping views are each null-checked in getView. Rows are recycled through convertView, so every
 * field is set again on each bind.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.StoreItem;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.util.List;

public class StoreLinkedItemAdapter extends BaseAdapter {
    /**
     * May be null; getCount then reports 0, so the list shows empty.
     */
    private List<StoreItem> items;

    private Context context;
    private LayoutInflater inflater;
    private DisplayImageOptions options;

    /**
     * Each prefix already ends in a space, which initTranslation appends.
     */
    private String mSRef, mSPrice, mSCurrency;

    /**
     * Overwritten in every construction by initConfigs, either from config or with the color_blue
     * resource.
     */
    private int mTextColor = Color.WHITE;
    private int layoutResId;

    public StoreLinkedItemAdapter(Context context, List<StoreItem> items,
                                  int layoutResId) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        options = new DisplayImageOptions.Builder().cacheOnDisc(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.bg_img_default)
                .showImageOnFail(R.drawable.bg_img_default)
                .showImageForEmptyUri(R.drawable.bg_img_default)
                .displayer(new SimpleBitmapDisplayer()).build();
        initConfigs();
        initTranslation();
        // Clears the shared image loader's memory cache each time an adapter is built, so logos
        // are reloaded from disc cache or network.
        ImageLoader.getInstance().clearMemoryCache();
        this.layoutResId = layoutResId;

    }

    /**
     * Uses item_store_item as the default row layout.
     */
    public StoreLinkedItemAdapter(Context context, List<StoreItem> items) {
        this(context, items, R.layout.item_store_item);
    }

    @Override
    public int getCount() {
        if (items != null)
            return items.size();
        else
            return 0;
    }

    @Override
    public StoreItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView;
        // A recycled view still holds the previous item's values, which is why each field below is
        // set or hidden explicitly.
        if (convertView == null) {
            mView = inflater.inflate(layoutResId, parent, false);
        } else
            mView = convertView;

        StoreItem sme = getItem(position);
        TextView tvTitle = (TextView) mView.findViewById(R.id.tv_title);
        TextView tvIntro = (TextView) mView.findViewById(R.id.tv_introduce);
        TextView tvPrice = (TextView) mView.findViewById(R.id.tv_price);
        TextView tvShipping = (TextView) mView.findViewById(R.id.tv_shipping);
        ImageView imv = (ImageView) mView.findViewById(R.id.imv);

        tvTitle.setText(sme.getTitle());
        // Fixes the title at two lines so rows with short and long titles keep the same height.
        tvTitle.setLines(2);
        tvTitle.setTextColor(mTextColor);

        if (tvIntro != null) {
            // The reference line appears only when inventory is non-empty. For example, inventory
            // "A12" with the default prefix shows "Ref: A12".
            if (sme.getInventory() != null && sme.getInventory().length() > 0) {
                tvIntro.setText(mSRef + sme.getInventory());
                tvIntro.setTextColor(mTextColor);
                tvIntro.setVisibility(View.VISIBLE);
            } else {
                tvIntro.setVisibility(View.GONE);
            }
            // Marks the view selected so that a marquee ellipsize, if the layout sets one,
            // scrolls.
            tvIntro.setSelected(true);
        }

        if (tvPrice != null) {
            // The price is shown only when above zero. With the defaults, a price p displays as
            // "Prix: " + p + "$".
            if (sme.getPrice() > 0) {
                tvPrice.setText(mSPrice + sme.getPrice() + mSCurrency);
                tvPrice.setVisibility(View.VISIBLE);
                tvPrice.setTextColor(mTextColor);
            } else {
                tvPrice.setVisibility(View.GONE);
            }
            tvPrice.setSelected(true);
        }

        if (tvShipping != null) {
            // The shipping view is always hidden in this adapter.
            tvShipping.setVisibility(View.GONE);
            tvShipping.setSelected(true);
        }

        tvTitle.setSelected(true);

        // Resets to the placeholder first, so a recycled row does not briefly show the previous
        // item's logo while the new one loads.
        imv.setImageResource(R.drawable.bg_img_default);
        String url = ConfigsDataHelper.getInstance(IApplication.getInstance())
                .getConfig("urlpicture") + "/upload/itemstore/"
                + sme.getStoreID() + "/" + sme.getLogo();
        ImageLoader.getInstance().displayImage(url, imv, options);

        return mView;
    }

    /**
     * Removes from the list passed in, so that list must be mutable.
     */
    public void remove(StoreItem object) {
        items.remove(object);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference and redraws; null is accepted and shows an empty list.
     */
    public void setData(List<StoreItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    private void initConfigs() {
        ConfigsDataHelper mConfigHelper = ConfigsDataHelper
                .getInstance(context);
        // Hex value without '#'; when the key is missing, the app's color_blue resource is used.
        String color = mConfigHelper.getConfig("color_text");
        if (color != null)
            mTextColor = Color.parseColor("#" + color);
        else
            mTextColor = context.getResources().getColor(R.color.color_blue);

        // Currency sign appended after the price, "$" when not configured.
        mSCurrency = mConfigHelper.getConfig("DeviseSigle", "$");

    }

    private void initTranslation() {
        TranslationsDataHelper mTranslationsHelper = TranslationsDataHelper
                .getInstance(context);

        mSRef = mTranslationsHelper.getTranslation("item_ref", "Ref:")
                .getValue()
                + " ";
        mSPrice = mTranslationsHelper.getTranslation("item_price", "Prix:")
                .getValue()
                + " ";

    }
}
