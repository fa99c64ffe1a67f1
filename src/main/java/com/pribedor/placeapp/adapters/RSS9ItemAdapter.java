/*
 * Binds RSS2Item entries to list rows that show the item type, title and an image loaded from its
 * URL. A row view passed back by the list is reused, so each getView call rebinds all three child
 * views. The text colour comes from configuration once, in the constructor. Images go through the
 * shared ImageLoader with memory and disk caching, and the rss_feed drawable is shown while
 * loading, on failure, or when there is no URL. setData swaps in a new list and redraws.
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

import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.objects.RSS2Item;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.util.List;

public class RSS9ItemAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<RSS2Item> items;
	private DisplayImageOptions options;

	/**
	 * The constructor always calls initConfigs, which overwrites this -1 before any row is drawn.
	 */
	private int mTextColor = -1;

	public RSS9ItemAdapter(Context context, List<RSS2Item> feedItem) {
		this.context = context;
		this.items = feedItem;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		options = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageOnLoading(R.drawable.rss_feed)
				.showImageOnFail(R.drawable.rss_feed)
				.showImageForEmptyUri(R.drawable.rss_feed)
				.displayer(new SimpleBitmapDisplayer()).build();

		initConfigs();

		SessionManager sm = new SessionManager(context);
		String lang = sm.getLanguage("en");

		// Clearing the memory cache of the singleton ImageLoader affects every screen that uses
		// it, not only this list.
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	public int getCount() {
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public RSS2Item getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows have no distinct ids.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// A view is inflated only when the list has none to recycle; otherwise the recycled row is
		// refilled below.
		if (view == null) {
			view = inflater.inflate(R.layout.item_rss9, parent, false);
		}

		RSS2Item item = getItem(position);

		TextView tvCategory = (TextView) view.findViewById(R.id.tv_category);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		ImageView imv = (ImageView) view.findViewById(R.id.imv);

		tvCategory.setText(item.getType());
		tvCategory.setTextColor(mTextColor);
		
		tvTitle.setTextColor(mTextColor);
		tvTitle.setText(item.getTitle());

		ImageLoader.getInstance().displayImage(item.getImageUrl(), imv,
				options);

		return view;
	}

	/**
	 * The list reference is stored without copying. A null list shows zero rows through getCount.
	 */
	public void setData(List<RSS2Item> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	private void initConfigs() {
		ConfigsDataHelper cDtHpr = ConfigsDataHelper.getInstance(context);
		String colorText = cDtHpr.getConfig("color_text");
		if (colorText != null) {
			// The stored value has no '#', so "00AAFF" becomes "#00AAFF". Color.parseColor throws
			// on text it cannot parse.
			mTextColor = Color.parseColor("#" + colorText);
		} else {
			mTextColor = context.getResources().getColor(R.color.color_blue);
		}
	}
}
