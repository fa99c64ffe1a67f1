/*
 * Binds RSS4Item entries to rows with a title, a publish-date line and a thumbnail. The thumbnail
 * URL is cut out of the item's HTML description, not read from a dedicated field. The constructor
 * sets image options, text color and the translated date template. setData swaps the list and
 * refreshes.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.RSS4Item;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RSS6ItemAdapter extends BaseAdapter {

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormater = new SimpleDateFormat(
			"dd/MM/yyyy");
	private String publlishDate;
	private Context context;
	private List<RSS4Item> items;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private int mTextColor = Color.WHITE;

	public RSS6ItemAdapter(Context context, List<RSS4Item> items) {
		this.context = context;
		this.items = items;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Loading, failure and an empty URI all show bg_img_default, and loaded bitmaps are shown
		// without animation.
		options = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageOnLoading(R.drawable.bg_img_default)
				.showImageOnFail(R.drawable.bg_img_default)
				.showImageForEmptyUri(R.drawable.bg_img_default)
				.displayer(new SimpleBitmapDisplayer()).build();
		
		initConfigs();
		
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	public int getCount() {
		if (items != null)
			return items.size();
		return 0;
	}

	@Override
	public RSS4Item getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_rss6, parent, false);
		}

		RSS4Item item = getItem(position);
		TextView mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
		TextView mTvDescription = (TextView) convertView
				.findViewById(R.id.tv_decription);
		ImageView mImv = (ImageView) convertView.findViewById(R.id.imv);

		mTvTitle.setText(item.getTitle());
		// Formats the stored publish date with no check for zero, unlike the row's missing-date
		// handling in RSS5ItemAdapter.
		mTvDescription.setText(publlishDate.replace(
				"[DATE]",mDateFormater.format(new Date(item.getPublishDate()))));
		mTvTitle.setTextColor(mTextColor);
		mTvDescription.setTextColor(mTextColor);

		String imageUrl = null;

		// Take the thumbnail URL out of the description's HTML
		try {
			String[] data = item.getDescription().split(
					"<img width=\"120\" height=\"76\" src=\"");
			imageUrl = data[1].substring(0, data[1].indexOf("\""));
		} catch (Exception ex) {
		}

		if (imageUrl != null) {
			Log.i("url", imageUrl);
			ImageLoader.getInstance().displayImage(imageUrl, mImv, options);
		} else {
			// Set explicitly so a recycled row does not keep the previous item's thumbnail.
			mImv.setImageResource(R.drawable.bg_img_default);
		}

		return convertView;
	}

	public void setData(List<RSS4Item> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	private void initConfigs() {
		ConfigsDataHelper helper = ConfigsDataHelper.getInstance(context);
		String sColor = helper.getConfig("color_text");
		if (sColor != null) {
			mTextColor = Color.parseColor("#" + sColor);
		} else {
			mTextColor = context.getResources().getColor(R.color.color_blue);
		}
		
		publlishDate =  TranslationsDataHelper.getInstance(context)
				.getTranslation("publish_date", "[DATE]").getValue();
	}
}
