/*
 * Binds a list of EventCategory items to rows of the event_category_item layout, reusing each
 * row's views through a ViewHolder kept in the row's tag. The constructor fixes the title colour
 * from the "color_text" config and builds image options that every row shares. It also empties the
 * image loader's memory cache. A category with id 0 shows only a centred title. Every other
 * category gets a left-aligned title and a logo, loaded asynchronously from a URL built from the
 * "urlpicture" config, or the default placeholder when it has no logo name.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.EventCategory;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.util.List;

public class EventCategoryAdapter extends ArrayAdapter<EventCategory> {
	private DisplayImageOptions mOptions;
	private int mTextColor;

	public EventCategoryAdapter(Context context, List<EventCategory> objects) {
		super(context, R.layout.event_category_item, objects);

		String colorText = ConfigsDataHelper.getInstance(context).getConfig(
				"color_text");
		// The config holds the hex digits without '#', so the prefix is added here; a missing
		// value falls back to black, and a value Color.parseColor cannot read makes it throw.
		if (colorText != null)
			mTextColor = Color.parseColor("#" + colorText);
		else
			mTextColor = Color.BLACK;

		// Init display options
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageOnLoading(R.drawable.bg_img_default)
				.showImageOnFail(R.drawable.bg_img_default)
				.showImageForEmptyUri(R.drawable.bg_img_default)
				.displayer(new SimpleBitmapDisplayer()).build();
		
		// Clear memory cache
		ImageLoader.getInstance().clearMemoryCache();
	}

	private class ViewHolder {
		ImageView ivLogo;
		TextView tvTitle;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		ViewHolder viewHolder;
		// A recycled row is reused only if its tag is a ViewHolder. The title colour is applied
		// only when a row is inflated, because it never changes after construction.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			rowView = convertView;
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			rowView = LayoutInflater.from(getContext()).inflate(
					R.layout.event_category_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.ivLogo = (ImageView) rowView
					.findViewById(R.id.iv_category_logo);
			viewHolder.tvTitle = (TextView) rowView
					.findViewById(R.id.tv_category_title);
			viewHolder.tvTitle.setTextColor(mTextColor);
			rowView.setTag(viewHolder);
		}

		EventCategory category = getItem(position);
		viewHolder.tvTitle.setText(category.getTitle());
		// Rows are recycled, so both branches must set logo visibility and title gravity again;
		// otherwise a reused row would keep the previous category's layout.
		if (category.getId() == 0) {
			viewHolder.ivLogo.setVisibility(View.GONE);
			viewHolder.tvTitle.setGravity(Gravity.CENTER);
		} else {
			viewHolder.ivLogo.setVisibility(View.VISIBLE);
			viewHolder.tvTitle.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.LEFT);

			if(category.getLogo() == null || category.getLogo().length() <= 0){
				// Cancels any load still pending for this recycled ImageView so it cannot
				// overwrite the placeholder later, then returns early without building a URL.
				ImageLoader.getInstance().cancelDisplayTask(viewHolder.ivLogo);
				viewHolder.ivLogo.setImageResource(R.drawable.bg_img_default);
				return rowView;
			}
			
			ConfigsDataHelper confiHelper = ConfigsDataHelper
					.getInstance(IApplication.getInstance());
			// The URL is the config value followed by "upload/EventCategory/<id>/<logo>". For
			// example, id 12 and logo "a.png" give <urlpicture>upload/EventCategory/12/a.png, so
			// the config value needs its own trailing slash.
			String path = confiHelper
					.getConfig("urlpicture")
					+ "upload/" + "EventCategory/" + category.getId() + "/" + category.getLogo();

			// The shared options cache in memory and on disc, and show bg_img_default while
			// loading, on failure, or for an empty URI.
			ImageLoader.getInstance().displayImage(path, viewHolder.ivLogo,
					mOptions);
		}
		return rowView;
	}
}
