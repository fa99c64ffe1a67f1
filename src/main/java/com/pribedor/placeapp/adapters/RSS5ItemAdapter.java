/*
 * Binds a list of RSS5Item entries to simple rows showing the title and a publish-date line, both
 * in one configured text color. The constructor reads the color and the translated date template
 * once; getView substitutes the formatted date into the template's "[DATE]" placeholder. setData
 * swaps the list and refreshes the attached view.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribedor.placeapp.objects.RSS5Item;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RSS5ItemAdapter extends BaseAdapter {

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormater = new SimpleDateFormat(
			"dd/MM/yyyy");
	/**
	 * Translated template in which "[DATE]" is replaced by the formatted publish date.
	 */
	private String publlishDate;
	private Context context;
	private List<RSS5Item> items;
	private LayoutInflater inflater;
	private int mTextColor = Color.WHITE;

	/**
	 * @param context
	 *            activity.
	 * @param items
	 *            list view items.
	 */
	public RSS5ItemAdapter(Context context, List<RSS5Item> items) {
		this.context = context;
		this.items = items;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initConfigs();
		ImageLoader.getInstance().clearMemoryCache();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// A null list is shown as zero rows.
		if (items != null)
			return items.size();
		return 0;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public RSS5Item getItem(int position) {
		return items.get(position);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Without a holder, the children are looked up on every bind, recycled or not.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_rss1, parent, false);
		}

		RSS5Item item = getItem(position);
		TextView mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
		TextView mTvDescription = (TextView) convertView
				.findViewById(R.id.tv_decription);

		mTvTitle.setText(item.getTitle());
		mTvTitle.setTextColor(mTextColor);
		mTvDescription.setTextColor(mTextColor);
		// A publish date of zero or less counts as missing and leaves the line empty; otherwise
		// "[DATE]" becomes dd/MM/yyyy text.
		if (item.getPublishDate() > 0) {
			mTvDescription.setText(publlishDate.replace(
					"[DATE]",mDateFormater.format(new Date(
							item.getPublishDate()))));
		} else {
			mTvDescription.setText("");
		}

		return convertView;
	}

	public void setData(List<RSS5Item> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	private void initConfigs() {
		ConfigsDataHelper helper = ConfigsDataHelper.getInstance(context);
		String sColor = helper.getConfig("color_text");
		if (sColor != null) {
			// The config holds a hex color without "#", e.g. "FFFFFF" becomes white;
			// Color.parseColor throws on text it cannot parse.
			mTextColor = Color.parseColor("#" + sColor);
		} else {
			mTextColor = context.getResources().getColor(R.color.color_blue);
		}

		publlishDate = TranslationsDataHelper.getInstance(context)
				.getTranslation("publish_date", "[DATE]").getValue();
	}
}
