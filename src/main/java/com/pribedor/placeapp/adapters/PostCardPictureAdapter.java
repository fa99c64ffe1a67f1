/*
 * Pages through local image files in a ViewPager. Each page is inflated from item_postcard with a
 * zoomable TouchImageView, today's date in the session language and a configured text. The adapter
 * registers as every page's scale listener and turns paging off while an image is zoomed beyond 1,
 * back on at 1 or below. getItemPosition returns POSITION_NONE, so after remove or any data change
 * every page is rebuilt.
 */
package com.pribedor.placeapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.views.AViewPager;
import com.pribedor.placeapp.views.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PostCardPictureAdapter extends PagerAdapter implements TouchImageView.OnScaleListener {
	private LayoutInflater inflater;
	private List<String> items;
	private Activity activity;
	private DisplayImageOptions options;
	private SimpleDateFormat mDateFormater;
	private String mSText;
	private AViewPager mViewPager;

	public PostCardPictureAdapter(Activity activity, List<String> items, AViewPager viewPager) {
		super();
		this.activity = activity;
		this.items = items;
		this.mViewPager = viewPager;
		// Memory caching only, with RGB_565 bitmaps that have no alpha and use half the bytes per
		// pixel of ARGB_8888.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.bg_img_default)
				.showImageOnFail(R.drawable.bg_img_default).showImageForEmptyUri(R.drawable.bg_img_default)
				.displayer(new SimpleBitmapDisplayer()).build();
		ImageLoader.getInstance().clearMemoryCache();
		// Full weekday name, two-digit day and full month name, in the language held by
		// SessionManager.
		mDateFormater = new SimpleDateFormat("EEEE dd MMMM", new Locale(new SessionManager(activity).getLanguage()));
		mSText = ConfigsDataHelper.getInstance(activity).getConfig("PlaceFunnyText");
	}

	@Override
	public int getCount() {
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	/**
	 * items is the caller's list, so the removal changes that list too.
	 */
	public void remove(int position) {
		items.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == (View) arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		String imageurl = items.get(position);
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.item_postcard, container, false);
		TouchImageView imageView = (TouchImageView) view.findViewById(R.id.imv);
		imageView.setScaleChangeListener(this);
		imageurl = "file://" + imageurl;
		ImageLoader.getInstance().displayImage(imageurl, imageView, options, new SimpleImageLoadingListener() {
			// The placeholder is fitted while loading, and a loaded bitmap fills the view cropped.
			// A failed load keeps the fitted placeholder.
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
				super.onLoadingStarted(imageUri, view);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
				super.onLoadingComplete(imageUri, view, loadedImage);
			}
		});
		TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
		// The date is taken when the page is created and uppercased with the same locale.
		tvDate.setText(mDateFormater.format(new Date()).toUpperCase(new Locale(new SessionManager(activity).getLanguage())));
		TextView tvText = (TextView) view.findViewById(R.id.tv_text);
		tvText.setVisibility(View.VISIBLE);
		tvText.setText(mSText);
		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void onScale(float scale) {

		// For example, a scale of 1.5 disables paging and 1.0 enables it again.
		if (scale > 1) {
			mViewPager.setPagingEnabled(false);
		} else {
			mViewPager.setPagingEnabled(true);
		}
	}

}
