/*
 * Feeds a list view of ads, one row per ad with its title, the shared theme title, an optional
 * price with currency sign, a localized creation date and a thumbnail loaded by Universal Image
 * Loader. The constructor reads text colour and currency from the configuration store, picks a
 * date pattern from the session language and clears the image loader's memory cache. getView
 * reuses recycled row views, so on each call it sets every field it touches, including visibility
 * and the image, to overwrite what the row's previous ad left there. setData replaces the list and
 * refreshes the view.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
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
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.objects.AdsItem;
import com.pribedor.placeapp.objects.SubTheme;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adapter to show list ads
 */
public class AdsItemAdapter extends BaseAdapter {

    /**
     * May be null; getCount then reports no rows.
     */
    private List<AdsItem> lst;

    // declare variables
    private DisplayImageOptions options;
    protected Context context;
    private SubTheme mTheme;
    /**
     * initConfigs sets this in both of its branches, so this initial value is always replaced.
     */
    private int mTextColor = Color.WHITE;
    /**
     * Appended directly after the price with no space.
     */
    private String mSCurrency;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat mDateFormater;

    private LayoutInflater inflater;

    /**
     * @param context Context
     * @param lst the list of ads
     */
    public AdsItemAdapter(Context context, List<AdsItem> lst, SubTheme theme) {
        this.context = context;
        this.lst = lst;
        mTheme = theme;

        inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Placeholder shown while loading, on failure and for an empty URI; bitmaps cached in
        // memory and on disk, downsampled by powers of two.
        options = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.bg_img_default)
                .showImageOnFail(R.drawable.bg_img_default)
                .showImageForEmptyUri(R.drawable.bg_img_default)
                .displayer(new SimpleBitmapDisplayer()) // default
                .build();

        // Needs this.context, assigned above, since initConfigs reads the configuration through
        // it.
        initConfigs();

        SessionManager session = new SessionManager(context);
        // Session language, with "en" when none is stored.
        String lang = session.getLanguage("en");

        // English puts the month name first and other languages the day first; both use the
        // language's locale, so month names come out translated.
        if ("en".equals(lang)) {
            mDateFormater = new SimpleDateFormat("MMMM dd yyyy", new Locale(lang));
        } else {
            mDateFormater = new SimpleDateFormat("dd MMMM yyyy", new Locale(lang));
        }

        ImageLoader imgLoader = ImageLoader.getInstance();
        // Empties the shared singleton's memory cache for all screens; disk-cached images stay.
        imgLoader.clearMemoryCache();
    }

    @Override
    public int getCount() {
        if (lst != null) {
            return lst.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public AdsItem getItem(int i) {
        // No range check here; the index must be within the list.
        return lst.get(i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // reuse the recycled view if there is one
        if (convertView == null) {
            // Inflate only when there is no recycled row to reuse.
            view = inflater.inflate(R.layout.item_store_item, parent, false);
        }
        AdsItem item = getItem(position);

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_des = (TextView) view.findViewById(R.id.tv_introduce);
        TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
        TextView tv_shipping = (TextView) view.findViewById(R.id.tv_shipping);
        ImageView imv = (ImageView) view.findViewById(R.id.imv);

        tv_title.setText(item.getTitle());
        tv_title.setTextColor(mTextColor);

        // Every row shows the same theme title, taken from the theme given at construction.
        tv_des.setText(mTheme.getTitle());
        tv_des.setTextColor(mTextColor);

        // The checks short-circuit, so parsing runs only on a non-empty string; "0" or "0.00"
        // hides the price, while "12.5" shows "12.5$" with the default currency.
        if (item.getPrice() != null && item.getPrice().length() > 0 && Double.parseDouble(item.getPrice()) > 0) {
            tv_price.setText(item.getPrice() + mSCurrency);
            tv_price.setVisibility(View.VISIBLE);
            tv_price.setTextColor(mTextColor);
        } else {
            // Hidden explicitly because a recycled row may still show the price of its previous
            // ad.
            tv_price.setVisibility(View.GONE);
        }
        // Selection is what starts marquee scrolling on a TextView ellipsized as marquee.
        tv_title.setSelected(true);
        // The creation value is taken as milliseconds and wrapped in a Date for formatting.
        tv_shipping.setText(mDateFormater.format(new Date(item.getDateCreated())));

        if (item.getImage() != null && item.getImage().length() > 0) {
            String url = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "upload/annonce/" + item.getId() + "/" + item.getImage();

            ImageLoader.getInstance().displayImage(url, imv, options);
        } else {
            // Set explicitly so a recycled row does not keep the previous ad's picture.
            imv.setImageResource(R.drawable.bg_img_default);
        }

        return view;
    }

    public void setData(ArrayList<AdsItem> lst) {
        // The new list is held by reference, and observers are told to redraw.
        this.lst = lst;
        notifyDataSetChanged();
    }

    private void initConfigs() {
        ConfigsDataHelper dataHelper = ConfigsDataHelper.getInstance(context);
        // get config color text
        String sColor = dataHelper.getConfig("color_text");
        // With "color_text" set, its hex gets a '#' prefix; without it the blue colour resource is
        // used.
        if (sColor != null) {
            // parse color and get value
            mTextColor = Color.parseColor("#" + sColor);
        } else {
            // set default color
            mTextColor = context.getResources().getColor(R.color.color_blue);
        }

        // get currency from config
        mSCurrency = dataHelper.getConfig("DeviseSigle", "$");
    }
}
