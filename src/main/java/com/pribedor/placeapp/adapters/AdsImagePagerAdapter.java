/*
 * Pages through the images of one ad, one inflated page per image, each showing the image title in
 * the configured text colour and the picture loaded by Universal Image Loader. Image URLs are
 * built from the configured picture base URL, the owning ad's id and the image's file name. The
 * adapter listens for scale changes on each zoomable image and switches paging off on the pager
 * while an image is zoomed in, so a drag pans the picture instead of turning the page. setData
 * swaps the list, and because every page reports POSITION_NONE the pager then rebuilds all pages.
 */
package com.pribedor.placeapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.AdsImage;
import com.pribedor.placeapp.objects.AdsItem;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.views.AViewPager;
import com.pribedor.placeapp.views.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to show list ads image
 */
public class AdsImagePagerAdapter extends PagerAdapter implements TouchImageView.OnScaleListener {

    // declare variables
    private List<AdsImage> items;
    private AViewPager mViewPager;
    private DisplayImageOptions options;
    protected Activity activity;
    private int mTextColor;
    private AdsItem mAds;

    private LayoutInflater inflater;

    /**
     * The list and the pager are kept by reference; the pager should be the one showing this
     * adapter, because onScale toggles paging on it.
     */
    public AdsImagePagerAdapter(Activity activity, List<AdsImage> items, AdsItem ads, AViewPager pager) {
        this.activity = activity;
        mAds = ads;
        this.items = items;
        mViewPager = pager;

        // The default drawable is shown while loading, on failure and for an empty URI; bitmaps
        // are cached in memory and on disk and downsampled by powers of two.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.bg_img_default)
                .showImageOnFail(R.drawable.bg_img_default)
                .showImageForEmptyUri(R.drawable.bg_img_default)
                .displayer(new SimpleBitmapDisplayer()) // default
                .build();

        ImageLoader imgLoader = ImageLoader.getInstance();
        // Empties the in-memory cache of the shared ImageLoader singleton, which holds bitmaps for
        // every screen; the disk cache stays, so later loads can come from disk.
        imgLoader.clearMemoryCache();

        // The configured colour is hex without '#', so for example "336699" becomes "#336699".
        mTextColor = Color.parseColor("#" + ConfigsDataHelper.getInstance(activity).getConfig("color_text"));

        inflater =  (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        // A null list counts as no pages.
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        AdsImage item = getItem(position);

        // Not attached on inflation; the page is added to the container explicitly below.
        View viewLayout = inflater.inflate(R.layout.item_ads_image, container, false);

        TextView tv_title = (TextView) viewLayout.findViewById(R.id.tv_title);
        tv_title.setText(item.getTitle());
        tv_title.setTextColor(mTextColor);

        // get image view
        TouchImageView imv = (TouchImageView) viewLayout.findViewById(R.id.imv);
        imv.setScaleChangeListener(this);//set scale listener to disable paging while zoomed

        // An image with no file name gets the default drawable directly, with no load request.
        if (item.getName() != null && item.getName().length() > 0) {
            // For base B, ad id 12 and name "a.jpg" the URL is B + "upload/annonce/12/a.jpg"; no
            // separator is added after B, so B must end with '/'.
            String url = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "upload/annonce/" + mAds.getId() + "/" +  item.getName();

            ImageLoader.getInstance().displayImage(url, imv, options);
        } else {
            imv.setImageResource(R.drawable.bg_img_default);
        }

        // The page view is both added to the container and returned as its key, which
        // isViewFromObject compares by identity.
        container.addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and recreate all pages,
        // so new data shows on pages already built.
        return POSITION_NONE;
    }

    public AdsImage getItem(int i) {
        // An index outside the list gives null.
        if (i >= 0 && i < items.size()) {
            return items.get(i);
        } else {
            return null;
        }
    }

    @Override
    public void onScale(float scale) {
        // Any zoom above 1 blocks paging; 1.5 gives false, and back at 1.0 or less paging is on
        // again.
        if (scale > 1) {
            mViewPager.setPagingEnabled(false);
        } else {
            mViewPager.setPagingEnabled(true);
        }
    }

    public void setData(ArrayList<AdsImage> lst) {
        // The new list is held by reference.
        items = lst;
        notifyDataSetChanged();
    }
}
