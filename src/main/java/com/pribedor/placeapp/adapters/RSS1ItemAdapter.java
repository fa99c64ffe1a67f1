/*
 * Binds a list of RSS1Item objects to list rows built from the item_rss1 layout, filling title,
 * description and an image per row. Images load through the shared Universal Image Loader, with
 * the rss_feed drawable shown while loading, on failure and for an empty URL. The constructor
 * reads the text colour once from configuration, and every row uses it. setData swaps the backing
 * list and asks the list to redraw.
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

import com.pribedor.placeapp.objects.RSS1Item;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.util.List;

public class RSS1ItemAdapter extends BaseAdapter {
	private Context context;
	private List<RSS1Item> items;
	private LayoutInflater inflater;
	/**
	 * This white default is always replaced in the constructor, because initConfigs assigns a
	 * colour on both of its branches.
	 */
	private int mTextColor = Color.WHITE;
	private DisplayImageOptions options;
	
	public RSS1ItemAdapter(Context context, List<RSS1Item> items) {
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder()
		.cacheOnDisc(true).cacheInMemory(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.showImageOnLoading(R.drawable.rss_feed)
		.showImageOnFail(R.drawable.rss_feed)
		.showImageForEmptyUri(R.drawable.rss_feed)
		.displayer(new SimpleBitmapDisplayer())
		.build();
		initConfigs();
		// ImageLoader.getInstance() is a process-wide singleton, so each new adapter drops every
		// bitmap cached in memory, including those of other screens.
		ImageLoader.getInstance().clearMemoryCache();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn; getItem has no such check and needs a
		// non-null list.
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public RSS1Item getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their old contents, so every field below is set again on each call to
		// avoid showing another item's data.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_rss1, parent, false);
		}
		RSS1Item item = getItem(position);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
		TextView tvDescription = (TextView) convertView.findViewById(R.id.tv_decription);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imv);
		tvTitle.setText(item.getTitle());
		tvTitle.setTextColor(mTextColor);
		tvDescription.setTextColor(mTextColor);
		tvDescription.setText(item.getDescription());
		ImageLoader.getInstance().displayImage(item.getImageUrl(), imageView,
				options);
		return convertView;
	}

	public void setData(final List<RSS1Item> data) {
		// The list is held by reference, not copied; notifyDataSetChanged makes the list view call
		// getCount and getView again.
		items = data;
		notifyDataSetChanged();
	}
	
	private void initConfigs() {
		String txtColor = ConfigsDataHelper.getInstance(context).getConfig(
				"color_text");
		if (txtColor != null) {
			// The config value holds hex digits without the '#', so "FF0000" becomes "#FF0000",
			// which is red.
			mTextColor = Color.parseColor("#" + txtColor);
		} else {
			mTextColor = context.getResources().getColor(
					R.color.color_blue);
		}
	}
 
}
