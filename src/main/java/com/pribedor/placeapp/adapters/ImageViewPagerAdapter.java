/*
 * Shows a list of images as swipeable pages, each inflated with a zoomable image view that Picasso
 * fills from a local file path or a remote URL. The adapter registers itself as the scale listener
 * of every page's image view, so zooming any page turns paging of the shared pager off and back
 * on. The adapter adds pages to the container and removes them itself, and each page view is also
 * the key object the pager tracks.
 */
package com.pribedor.placeapp.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribedor.placeapp.objects.ImageObject;
import com.pribedor.placeapp.views.AViewPager;
import com.pribedor.placeapp.views.TouchImageView;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageViewPagerAdapter extends PagerAdapter implements TouchImageView.OnScaleListener {

	protected Activity mActivity;
	private List<ImageObject> items;
	private AViewPager mViewPager;

	public ImageViewPagerAdapter(Activity activity, List<ImageObject> items, AViewPager viewPager) {
		mActivity = activity;
		this.items = items;
		this.mViewPager = viewPager;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the pager can be built before any data is set.
		if (items == null)
			return 0;
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final ImageObject item = getItem(position);
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View parentView = inflater.inflate(R.layout.item_view_image, container, false);
		TouchImageView imageView = (TouchImageView) parentView.findViewById(R.id.imv_image);
		imageView.setScaleChangeListener(this);

		// isLocal picks the loader input: a File for a path on the device, a string for a URL.
		// Both show the default background while loading and on failure.
		if (item.isLocal()) {
			Picasso.with(mActivity).load(new File(item.getUrl())).placeholder(R.drawable.bg_img_default).error(R.drawable.bg_img_default).into(imageView);
		} else {
			Picasso.with(mActivity).load(item.getUrl()).placeholder(R.drawable.bg_img_default).error(R.drawable.bg_img_default).into(imageView);
		}
		container.addView(parentView);
		return parentView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public ImageObject getItem(int position) {
		if (position < 0 || position >= items.size())
			return null;
		return items.get(position);
	}

	@Override
	public void onScale(float scale) {
		// Paging is locked while the image is zoomed in, so a pan gesture moves the image instead
		// of swiping pages. At scale 1 or below it is unlocked.
		if (scale > 1f) {
			mViewPager.setPagingEnabled(false);
		} else {
			mViewPager.setPagingEnabled(true);
		}
	}

	public void setData(ArrayList<ImageObject> data) {
		items = data;
		notifyDataSetChanged();
	}
}
