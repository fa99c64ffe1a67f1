/*
 * Runs an endlessly wrapping image slider over EventNews items, with an indicator row whose
 * children mark the current item. The pager holds two more pages than there are items: page 0
 * repeats the last item and the final page repeats the first, and pageIDsArray maps each page to
 * its item index. When scrolling settles on one of these extra pages, the pager jumps without
 * animation to the matching real page, so swiping keeps wrapping. Auto-advance posts a runnable
 * every three seconds through a Handler; dragging cancels it and settling restarts it. Tapping an
 * image or title opens SliderDetailActivity with the full list and the item index.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribedor.placeapp.activities.SliderDetailActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.EventNews;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.io.Serializable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SliderAdapter extends PagerAdapter implements ImageLoadingListener {

	private Context mContext;
	private List<EventNews> mItems;
	private DisplayImageOptions mOptions;
	private ViewPager mViewPager;
	private View currentIndicator;
	/**
	 * With three items the array is {2, 0, 1, 2, 0}, mapping pages 0 to 4 to item indices.
	 */
	private int[] pageIDsArray;

	public SliderAdapter(Context context, final ViewPager viewPager,
			final LinearLayout layoutIndicator, List<EventNews> elements) {
		mContext = context;
		mViewPager = viewPager;
		// Indicator children are looked up by item index, so the indicator layout needs one child
		// per item, in the same order.
		currentIndicator = layoutIndicator.getChildAt(0);
		mItems = elements;

		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageOnLoading(R.drawable.bg_img_default)
				.showImageOnFail(R.drawable.bg_img_default)
				.showImageForEmptyUri(R.drawable.bg_img_default)
				.displayer(new SimpleBitmapDisplayer()).build();

		// One extra page at each end maps to the opposite end so the slider wraps around
		pageIDsArray = new int[mItems.size() + 2];
		for (int i = 0; i < mItems.size(); i++) {
			pageIDsArray[i + 1] = i;
		}
		pageIDsArray[0] = mItems.size() - 1;
		pageIDsArray[pageIDsArray.length - 1] = 0;

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (currentIndicator != null) {
					currentIndicator.setSelected(false);
				}
				// The page index goes through pageIDsArray, so the wrap pages light the same
				// indicator as the real pages they copy.
				currentIndicator = layoutIndicator
						.getChildAt(pageIDsArray[position]);
				currentIndicator.setSelected(true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					// With three items getCount is 5. Settling on page 4, the first item, jumps to
					// page 1, and settling on page 0, the last item, jumps to page 3.
					if (mViewPager.getCurrentItem() == getCount() - 1) {
						mViewPager.setCurrentItem(1, false);
					} else if (mViewPager.getCurrentItem() == 0) {
						mViewPager.setCurrentItem(getCount() - 2, false);
					}
					// Restarting on every idle state lets each automatic advance schedule the next
					// one once its scroll settles.
					startSlide();
				} else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					stopSlide();
				}
			}
		});
	}

	public List<EventNews> getItems() {
		return mItems;
	}

	public void startSlide() {
		// After 3000 ms the runnable only sends a message. handleMessage then moves to the next
		// page with animation, on the Handler's thread.
		mHandlerScrollAnimating.postDelayed(mRunableAnimating, 3000);
	}

	public void stopSlide() {
		mHandlerScrollAnimating.removeCallbacks(mRunableAnimating);
	}

	/**
	 * A Handler built without a Looper binds to the constructing thread's Looper, so the adapter
	 * has to be created on a thread that has one, such as the main thread.
	 */
	private Handler mHandlerScrollAnimating = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
		};
	};

	private Runnable mRunableAnimating = new Runnable() {

		@Override
		public void run() {
			mHandlerScrollAnimating.sendEmptyMessage(1);
		}
	};

	/**
	 * Each tick runs on the Timer's own thread, starting after 3000 ms and repeating every 3000
	 * ms. The page change is posted to the pager so it happens on the pager's thread, and ticks
	 * stop once cancel sets the flag.
	 */
	private class MyTimer extends Timer {
		boolean isCanceled = false;

		@Override
		public void cancel() {
			isCanceled = true;
			super.cancel();
		}

		public void start() {
			schedule(new TimerTask() {
				@Override
				public void run() {
					if (!isCanceled) {
						mViewPager.post(new Runnable() {

							@Override
							public void run() {
								mViewPager.setCurrentItem(mViewPager
										.getCurrentItem() + 1);
							}
						});
					}

				}
			}, 3000, 3000);
		}
	}

	@Override
	public int getCount() {
		// The two extra pages are the wrap copies at each end.
		return mItems.size() + 2;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		((ViewPager) container).removeView((View) view);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public Object instantiateItem(View collection, final int position) {
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.slider_item,
				(ViewGroup) collection, false);
		initViews(view, position);
		((ViewPager) collection).addView(view);
		return view;
	}

	private void initViews(View view, final int position) {
		// position is a page index; pageIDsArray converts it to the index of the item to show.
		final EventNews item = mItems.get(pageIDsArray[position]);

		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setText(item.getTitle());
		tvTitle.setSelected(true);

		ImageView iv = (ImageView) view.findViewById(R.id.iv_photo);
		String path = item.getPhoto();
		// A photo value with no slash is treated as a bare file name and expanded under the
		// configured urlpicture base. For example, "a.jpg" with id 7 and type "NV" becomes
		// urlpicture + "/upload/news/7/a.jpg"; any other type uses "/upload/EventGroup/".
		if (!path.contains("/")) {
			if (item.getType().equals("NV")) {
				path = ConfigsDataHelper
						.getInstance(IApplication.getInstance()).getConfig(
								"urlpicture")
						+ "/upload/news/"
						+ item.getId()
						+ "/"
						+ item.getPhoto();
			} else {
				path = ConfigsDataHelper
						.getInstance(IApplication.getInstance()).getConfig(
								"urlpicture")
						+ "/upload/EventGroup/"
						+ item.getId()
						+ "/"
						+ item.getPhoto();
			}
		}
		// The adapter is passed as the loading listener, so its callbacks below adjust the scale
		// type of this ImageView.
		ImageLoader.getInstance().displayImage(path, iv, mOptions, this);

		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SliderDetailActivity.class);
				// The list is cast to Serializable, so this throws ClassCastException unless the
				// list's implementation is serializable; its EventNews elements must be too.
				intent.putExtra("items", (Serializable) mItems);
				// The item index is passed, not the page index, so the detail screen does not see
				// the wrap pages.
				intent.putExtra("position", pageIDsArray[position]);
				((Activity) mContext).startActivity(intent);
				((Activity) mContext).overridePendingTransition(
						R.anim.slide_in_right, R.anim.slide_out_left);
			}
		};
		tvTitle.setOnClickListener(onClickListener);
		iv.setOnClickListener(onClickListener);
	}

	/**
	 * The mapping is rebuilt so the wrap pages point to the new last and first items. The pager
	 * only picks up the extra page after notifyDataSetChanged, which this method leaves to the
	 * caller.
	 */
	public void addItem(EventNews item) {
		mItems.add(item);
		pageIDsArray = new int[mItems.size() + 2];
		for (int i = 0; i < mItems.size(); i++) {
			pageIDsArray[i + 1] = i;
		}
		pageIDsArray[0] = mItems.size() - 1;
		pageIDsArray[pageIDsArray.length - 1] = 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved and restoreState ignores its input, so pages are rebuilt from the
		// current list.
		return null;
	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) {
		ImageView iv = ((ImageView) arg1);
		// The placeholder is stretched to fill the frame while loading, and it stays that way if
		// loading fails.
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	@Override
	public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
	}

	@Override
	public void onLoadingComplete(String arg0, View view, Bitmap arg2) {
		// Only a delivered bitmap switches to FIT_CENTER, which keeps the photo's aspect ratio
		// inside the frame.
		if (null != arg2) {
			ImageView iv = ((ImageView) view);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
	}

	@Override
	public void onLoadingCancelled(String arg0, View arg1) {
	}
}
