/*
 * Binds home entries to rows showing a photo, a title and a description, using a layout ID given
 * by the caller. That layout must contain the img_photo, tv_name and tv_content views. Photos load
 * asynchronously through the shared image loader with one set of options. A default avatar is
 * shown while loading, on failure and for an empty URI, and images are cached in memory and on
 * disk.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.IntranetHome;
import com.pribedor.placeapp.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.stopebolawhoofficial.R;

import java.util.List;

public class GroupHomeAdapter extends ArrayAdapter<IntranetHome> {

	private Context mContext;
	private int mLayoutID;

	/**
	 * Shared by all rows. Downsampling by powers of two keeps decoded bitmaps near the view size.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
			.showImageOnLoading(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar)
			.showImageForEmptyUri(R.drawable.default_avatar).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

	public GroupHomeAdapter(Context context, int resource, List<IntranetHome> objects) {
		super(context, resource, objects);

		mContext = context;
		mLayoutID = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {

			// The layout comes from the constructor argument, not a fixed resource.
			convertView = LayoutInflater.from(mContext).inflate(mLayoutID, parent, false);

			holder = new ViewHolder();

			holder.mImageView = (ImageView) convertView.findViewById(R.id.img_photo);
			holder.mTitle = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mContent = (TextView) convertView.findViewById(R.id.tv_content);

			// The text colour is applied only when a row is inflated; recycled rows keep it
			// because it doesn't depend on the item.
			holder.mTitle.setTextColor(Utils.getIntranetTextColor(mContext));
			holder.mContent.setTextColor(Utils.getIntranetTextColor(mContext));

			convertView.setTag(holder);
		}

		else {
			holder = (GroupHomeAdapter.ViewHolder) convertView.getTag();
		}

		IntranetHome item = getItem(position);

		holder.mTitle.setText(item.getTitle());
		holder.mContent.setText(item.getDesc());

		// Runs on every bind, so a recycled image view is pointed at the current item's URL, with
		// the placeholder shown in the meantime.
		ImageLoader.getInstance().displayImage(item.getUrlPhoto(), holder.mImageView, mOptions);

		return convertView;
	}

	private class ViewHolder {

		ImageView mImageView;
		TextView mTitle;
		TextView mContent;
	}
}
