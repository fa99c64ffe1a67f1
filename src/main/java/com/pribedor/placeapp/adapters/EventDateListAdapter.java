/*
 * Lists pairs of a label and its events as rows of the same layout the category list uses. Each
 * row shows a fixed event-date icon and the pair's string as its title; the event list is not read
 * here. The title colour comes from the "color_text" config, or black. The constructor also
 * empties the image loader's memory cache.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.Event;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.util.List;

public class EventDateListAdapter extends ArrayAdapter<Pair<String, List<Event>>> {
	private int mTextColor;

	public EventDateListAdapter(Context context, List<Pair<String, List<Event>>> objects) {
		super(context, R.layout.event_category_item, objects);

		String colorText = ConfigsDataHelper.getInstance(context).getConfig(
				"color_text");
		// The config stores hex digits without '#'; a missing value gives black.
		if (colorText != null)
			mTextColor = Color.parseColor("#" + colorText);
		else
			mTextColor = Color.BLACK;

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
		// Only a row tagged with a ViewHolder is reused; otherwise a new one is inflated and
		// coloured once.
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
		
		// The icon is set on every bind because it is the same for each row.
		viewHolder.ivLogo.setImageResource(R.drawable.ic_event_date);

		Pair<String, List<Event>> dateItem = getItem(position);
		viewHolder.tvTitle.setText(dateItem.first);
		
		return rowView;
	}
}
