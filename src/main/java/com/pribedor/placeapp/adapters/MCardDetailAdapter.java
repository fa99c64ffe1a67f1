/*
 * Pages a list of MCard items, building one inflated page per card. Each page shows the title, the
 * session user's name, the expiry date, the remaining count, an awaiting-validation notice and an
 * image whose URL comes from config, the user id and the card's QCode. The constructor reads the
 * text color, translated labels, date format and user id once, and instantiateItem reuses them for
 * every page. The adapter is also the image loader's listener, so onLoadingComplete resizes each
 * image view when its bitmap arrives. instantiateItem adds each page view to the ViewPager and
 * destroyItem removes it; that same view is the key object isViewFromObject compares.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.objects.MCard;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MCardDetailAdapter extends PagerAdapter implements ImageLoadingListener {

    private Context cxt;
    private ArrayList<MCard> lst;
    private DisplayImageOptions options;
    private LayoutInflater inflater;

    private LinearLayout.LayoutParams mDefaultImageLayout;
    /**
     * Read from the session once and used as a path segment in every image URL.
     */
    private long userId;

    /**
     * Each label is stored with a trailing space so a value can be appended directly, e.g.
     * "Remains " + 3 gives "Remains 3".
     */
    private String sExpired;
    private String sRemains;
    private String sAwaitingValidation;
    /**
     * Chosen in the constructor from the session language and used for every page's expiry line.
     */
    private SimpleDateFormat mDateFormater = null;

    /**
     * Filled by initConfigs and applied to every text view on each page.
     */
    private int mTextColor;
    /**
     * Session user name; when it is null or empty, the name line is hidden on every page.
     */
    private String name;

    public MCardDetailAdapter(Context cxt, ArrayList<MCard> lst) {
        this.cxt = cxt;
        this.lst = lst;

        inflater = (LayoutInflater) this.cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        options = new DisplayImageOptions.Builder()
                .cacheOnDisc(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888).showImageOnLoading(R.drawable.bg_img_default)
                .showImageOnFail(R.drawable.bg_img_default).showImageForEmptyUri(R.drawable.bg_img_default)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        // cxt must be assigned first, because both init methods look up their data helpers through
        // it.
        initConfigs();
        initTranslations();

        SessionManager mSessionManager = new SessionManager(cxt);
        name   = mSessionManager.getUserName();
        String strLang = mSessionManager.getLanguage("en");
        // Only "en" gets the month-first pattern; any other language code gets day-first, with a
        // Locale built from that same code.
        if ("en".equals(strLang)) {
            mDateFormater = new SimpleDateFormat("MM/dd/yyyy", new Locale(strLang));
        } else {
            mDateFormater = new SimpleDateFormat("dd/MM/yyyy", new Locale(strLang));
        }

        // Default image box is the full screen width with a 3:2 ratio, e.g. a width of 1080 gives
        // 1080*2/3 = 720. It holds the placeholder until onLoadingComplete replaces the params.
        mDefaultImageLayout = new LinearLayout.LayoutParams(
                IApplication.SCREEN_WIDTH, IApplication.SCREEN_WIDTH * 2/3);

        userId = new SessionManager(cxt).getUserID();
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages instead of throwing.
        if (lst != null)
            return lst.size();
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // The key object for each page is the page view itself, as returned by instantiateItem.
        return view == (View)obj;
    }

    public MCard getItem(int position) {
        return lst.get(position);
    }

    @Override
    public void destroyItem(View view, int position, Object obj) {
        // obj is the view that instantiateItem returned, and the container is cast to ViewPager to
        // detach it.
        View page = (View)obj;
        ((ViewPager) view).removeView(page);
    }

    @SuppressLint("NewApi")
    @Override
    public View instantiateItem(ViewGroup container, int position) {
        MCard item = getItem(position);

        // Inflated without a parent; it is attached to the container explicitly just before
        // returning.
        View view = inflater.inflate(R.layout.item_mcard_detail, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvExpire = (TextView) view.findViewById(R.id.tv_expire);
        TextView tvRemain = (TextView) view.findViewById(R.id.tv_remain);
        TextView tvAwaitingValidation = (TextView) view.findViewById(R.id.tv_awaiting_validation);
        ImageView imv = (ImageView) view.findViewById(R.id.imv);

        tvTitle.setText(item.getTitle());
        tvTitle.setTextColor(mTextColor);
        // A TextView must be selected for a marquee ellipsize, if the layout sets one, to scroll.
        tvTitle.setSelected(true);

        if ((name != null) && (name.length() > 0)) {
            tvName.setText(name);
            tvName.setVisibility(View.VISIBLE);
            tvName.setTextColor(mTextColor);
        } else {
            tvName.setVisibility(View.GONE);
        }

        tvExpire.setTextColor(mTextColor);
        // The Date constructor treats getDateExpire as epoch milliseconds.
        tvExpire.setText(sExpired + mDateFormater.format(new Date(item.getDateExpire())));

        // The remaining line shows only for a positive count; zero or a negative value hides it.
        if (item.getRemain() > 0) {
            tvRemain.setText(sRemains + item.getRemain());
            tvRemain.setVisibility(View.VISIBLE);
            tvRemain.setTextColor(mTextColor);
        } else {
            tvRemain.setVisibility(View.GONE);
        }


        // Inactive cards show the awaiting-validation notice; active ones hide it.
        if (!item.isActive()) {
            tvAwaitingValidation.setText(sAwaitingValidation);
            tvAwaitingValidation.setVisibility(View.VISIBLE);
            tvAwaitingValidation.setTextColor(mTextColor);
        } else {
            tvAwaitingValidation.setVisibility(View.GONE);
        }

        imv.setLayoutParams(mDefaultImageLayout);
        // The URL is the "urlpicture" config value + "/upload/user/" + userId + "/" + QCode. With
        // no QCode the image view is hidden and reset to the placeholder so a recycled bitmap
        // doesn't remain.
        if ((item.getQCode() != null) && (item.getQCode().length() > 0)) {
            String mImgUrl = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/user/" + userId + "/" + item.getQCode();
            // This adapter is passed as the listener. The options show bg_img_default while
            // loading, on failure and for an empty URI, and cache in memory and on disk.
            ImageLoader.getInstance().displayImage(mImgUrl, imv, options, this);
            imv.setVisibility(View.VISIBLE);
        } else {
            imv.setVisibility(View.GONE);
            imv.setImageResource(R.drawable.bg_img_default);
        }

        ((ViewPager) container).addView(view);

        return view;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // scale the image to the screen width, keeping its aspect ratio
        int height = loadedImage.getHeight() * IApplication.SCREEN_WIDTH / loadedImage.getWidth();
        // Height scales with the screen width to keep the bitmap's aspect ratio. Multiplying
        // before dividing keeps integer precision: a 600x400 bitmap on a 1080-wide screen gives
        // 400*1080/600 = 720.
        view.setLayoutParams(new LinearLayout.LayoutParams(IApplication.SCREEN_WIDTH, height));
        // Asks for a new layout pass so the replaced params take effect.
        view.requestLayout();

        ((ImageView)view).setImageBitmap(loadedImage);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    /**
     * The "color_text" config holds a hex color without '#', so the prefix is added before
     * parsing. A null value falls back to the color_blue resource.
     */
    private void initConfigs(){
        //config color text
        String color = ConfigsDataHelper.getInstance(cxt).getConfig("color_text");

        if (color != null){
            mTextColor = Color.parseColor("#" + color);
        }else{
            mTextColor = cxt.getResources().getColor(R.color.color_blue);
        }
    }

    /**
     * Each lookup passes an English default as the fallback value, and a space is appended for
     * concatenation in instantiateItem.
     */
    private void initTranslations() {
        TranslationsDataHelper dataHelper = TranslationsDataHelper.getInstance(cxt);
        sExpired = dataHelper.getTranslation("expired", "Expired").getValue() + " ";
        sRemains = dataHelper.getTranslation("remains", "Remains").getValue() + " ";
        sAwaitingValidation = dataHelper.getTranslation("awaiting_validation", "Awaiting Validation").getValue() + " ";
    }
}
