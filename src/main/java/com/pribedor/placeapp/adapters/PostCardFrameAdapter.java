/*
 * Pages through a fixed set of ten postcard frame drawables in a ViewPager. Each page is a
 * FrameLayout with the drawable as its background, added to the pager when instantiated and
 * removed when destroyed. remove deletes a frame by its position.
 */
package com.pribedor.placeapp.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class PostCardFrameAdapter extends PagerAdapter {
	private List<Integer> items;
	private Activity activity;

	public PostCardFrameAdapter(Activity activity) {
		super();
		this.activity = activity;
		// The order of these additions is the page order.
		items = new ArrayList<Integer>();
		items.add(R.drawable.postcard_angry);
		items.add(R.drawable.postcard_cocktail);
		items.add(R.drawable.postcard_digital);
		items.add(R.drawable.postcard_kiss);
		items.add(R.drawable.postcard_mirroirmur);
		items.add(R.drawable.postcard_moustache);
		items.add(R.drawable.postcard_nattes);
		items.add(R.drawable.postcard_palmier);
		items.add(R.drawable.postcard_timbre);
		items.add(R.drawable.postcard_video);
	}

	@Override
	public int getCount() {
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	/**
	 * position must be in range. Later frames shift down by one page.
	 */
	public void remove(int position) {
		items.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself, so an identity check is enough.
		return arg0 == (View) arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = new FrameLayout(activity);
		// The container is cast to ViewPager, so this adapter only works inside one.
		view.setBackgroundResource(items.get(position));
		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

}
