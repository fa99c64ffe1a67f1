/*
 * instantiateItem inflates a fresh page for each position, loads its picture through Universal
 * Image Loader with mOptions, and registers the adapter as that page's scale listener. onScale
 * then switches paging on or off on the AViewPager given at construction. setData swaps the list,
 * and because getItemPosition answers POSITION_NONE, every page is rebuilt rather than reused.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pribedor.placeapp.objects.Picture;
import com.pribedor.placeapp.views.AViewPager;
import com.pribedor.placeapp.views.TouchImageView;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

/**
 * Pager over the pictures of a gallery, one zoomable picture with its title per page. While a
 * picture is zoomed the pager does not turn.
 */
public class GalleryAdapter extends PagerAdapter implements TouchImageView.OnScaleListener {

    /** Where a picture lives; GalleryFragment shares and caches the same URL. */
    private static final String PICTURE_URL = "http://media-host.example/upload/location/";

    private final Context mContext;
    private ArrayList<Picture> mItems;
    private final AViewPager mViewPager;
    /**
     * Cached in memory and on disk, with the default background shown while loading, on failure
     * and for an empty URI.
     */
    private final DisplayImageOptions mOptions;

    public GalleryAdapter(Context context, ArrayList<Picture> items, AViewPager viewPager) {
        mContext = context;
        mItems = items;
        mViewPager = viewPager;
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .showImageOnLoading(R.drawable.bg_img_default)
                .showImageOnFail(R.drawable.bg_img_default)
                .showImageForEmptyUri(R.drawable.bg_img_default).build();
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * Null when the list is missing or the position falls outside it.
     */
    public Picture getItem(int position) {
        if (mItems == null || position < 0 || position >= mItems.size()) {
            return null;
        }
        return mItems.get(position);
    }

    /** Shows this list instead; the list itself is kept, not a copy. */
    public void setData(ArrayList<Picture> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Picture item = getItem(position);
        View page = LayoutInflater.from(mContext).inflate(R.layout.item_ads_image, container, false);
        TextView tvTitle = (TextView) page.findViewById(R.id.tv_title);
        TouchImageView imv = (TouchImageView) page.findViewById(R.id.imv);
        imv.setScaleChangeListener(this);
        tvTitle.setText(item.getTitle());
        if (item.getUrl() != null && item.getUrl().length() > 0) {
            // The URL is the base, the picture's article id, a slash and its file name; for
            // example, article 12 with photo.jpg gives the base followed by "12/photo.jpg".
            ImageLoader.getInstance().displayImage(PICTURE_URL + item.getArticleID() + "/" + item.getUrl(), imv, mOptions);
        } else {
            // With no file name, the default background is shown and no load is attempted.
            imv.setImageResource(R.drawable.bg_img_default);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt when the list changes.
        return POSITION_NONE;
    }

    @Override
    public void onScale(float scale) {
        // Paging is allowed only at scale 1 or less: 1.0 turns it on, and 1.8 turns it off until
        // the user zooms back out.
        mViewPager.setPagingEnabled(scale <= 1f);
    }
}
