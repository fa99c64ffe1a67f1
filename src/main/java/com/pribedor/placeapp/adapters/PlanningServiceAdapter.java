/*
 * Shows PlanningService entries as rows with an icon loaded from its URL and the service name
 * drawn in the service's colour. Rows use the holder pattern: a ViewHolder is created once per
 * inflated view, stored as its tag and fetched again when the view is recycled.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.PlanningService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.util.List;

public class PlanningServiceAdapter extends ArrayAdapter<PlanningService> {
	public PlanningServiceAdapter(Context context, List<PlanningService> objects) {
		super(context, R.layout.item_planning_serice, objects);
	}

	/**
	 * Shared by all rows: disc and memory caching, power-of-two downsampling, and the default
	 * drawable while loading, on failure and for an empty URI.
	 */
	private DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
			.cacheOnDisc(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.ARGB_8888)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.showImageOnLoading(R.drawable.bg_img_default)
			.showImageOnFail(R.drawable.bg_img_default)
			.showImageForEmptyUri(R.drawable.bg_img_default)
			.displayer(new SimpleBitmapDisplayer()).build();
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh inflation gets a new holder. Recycled views must carry the holder set as
		// their tag here.
		if (convertView == null) {
			LayoutInflater lf = LayoutInflater.from(parent.getContext());
			convertView = lf.inflate(R.layout.item_planning_serice,parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PlanningService item = getItem(position);
		ImageLoader.getInstance().displayImage(item.getIcon(), holder.icon, mDisplayImageOptions);
		holder.tvTitle.setText(item.getName());
		// Any exception while reading or applying the colour leaves the title in black.
		try {
			holder.tvTitle.setTextColor(item.getColor());
		} catch (Exception e) {
			holder.tvTitle.setTextColor(Color.BLACK);
		}
		return convertView;
	}
	/**
	 * Caches the icon and title views so findViewById runs once per inflated row.
	 */
	public class ViewHolder {
		private ImageView icon;
		private TextView tvTitle;
		public ViewHolder(View itemView) {
			icon = (ImageView) itemView.findViewById(R.id.iv_icon);
			tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
		}
	}

}
