/*
 * Shows RSS3Item events as rows with a logo, a title and a date line built from translated month
 * names. The constructor picks the text color from the "color_text" config, falling back to black
 * when it is absent. It also builds image options that use the rss_feed drawable as the
 * placeholder, creates two reusable Calendars and calls initMonthData. initMonthData loads the
 * month names, the "from"/"to" words and the lowercased session language. For every row, getView
 * loads the item's begin and end times into the shared calendars. It prints a single date when
 * they compare equal and a from/to range otherwise, month first for English and day first for
 * other languages.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.objects.RSS3Item;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class RSS3ItemAdapter extends ArrayAdapter<RSS3Item> {
	private DisplayImageOptions mOptions;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyy");
	/**
	 * Applied to the title and time text when a row is inflated.
	 */
	private int mTextColor;
	/**
	 * Indexed directly by Calendar.MONTH, which runs from 0 for January to 11 for December, so the
	 * entries must stay in that order.
	 */
	private String[] mSArrayMonthData;
	/**
	 * One pair is shared by all rows. Each getView call overwrites them with its item's times
	 * before reading, so no value carries over between rows.
	 */
	private Calendar mCalendarStart, mCalendarEnd;
	/**
	 * Translated words placed before the start date and before the end date of a range.
	 */
	private String mStringFrom, mStringTo;
	/**
	 * Lowercased language code that getView compares with "en" to order day and month.
	 */
	private String mSLanguage;

	public RSS3ItemAdapter(Context context, List<RSS3Item> rss3Items) {
		super(context, R.layout.event_item, rss3Items);
		String color = ConfigsDataHelper.getInstance(context).getConfig(
				"color_text");
		// The config holds a hex color without '#', so "FF0000" becomes "#FF0000". A malformed
		// value makes Color.parseColor throw IllegalArgumentException in the constructor.
		if (color != null) {
			mTextColor = Color.parseColor("#" + color);
		} else {
			mTextColor = Color.BLACK;
		}
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageOnLoading(R.drawable.rss_feed)
				.showImageOnFail(R.drawable.rss_feed)
				.showImageForEmptyUri(R.drawable.rss_feed)
				.displayer(new SimpleBitmapDisplayer()).build();
		mCalendarStart = Calendar.getInstance(Locale.getDefault());
		mCalendarEnd = Calendar.getInstance(Locale.getDefault());
		// Runs after super(), so getContext() inside initMonthData already returns this context.
		initMonthData();
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_rss3, parent, false);
			viewHolder.ivLogo = (ImageView) convertView
					.findViewById(R.id.iv_event_logo);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_event_title);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_event_time);

			viewHolder.tvTitle.setTextColor(mTextColor);
			viewHolder.tvTime.setTextColor(mTextColor);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		RSS3Item item = getItem(position);
		viewHolder.tvTitle.setText(item.getTitle());
		// Forced visible on every bind. An empty URL shows the rss_feed drawable through
		// showImageForEmptyUri instead of hiding the logo.
		viewHolder.ivLogo.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(item.getImageUrl(),
				viewHolder.ivLogo, mOptions);
		// Begin and end dates are millisecond timestamps.
		mCalendarStart.setTimeInMillis(item.getBeginDate());
		mCalendarEnd.setTimeInMillis(item.getEndDate());

		String sDateTime = null;
		// compareTo compares exact instants, so only identical timestamps give a single date.
		// Begin 1 Jan 2016 10:00 with end 1 Jan 2016 12:00 still takes the range branch and
		// repeats the same day on both sides.
		if (mCalendarStart.compareTo(mCalendarEnd) == 0) {
			if ("en".equals(mSLanguage)) {// January 1 2016
				// DAY_OF_MONTH is not zero-padded, so the result reads like "January 1 2016".
				sDateTime = mSArrayMonthData[mCalendarStart
						.get(Calendar.MONTH)] + " "
						+ mCalendarStart.get(Calendar.DAY_OF_MONTH) + " "
						+ mCalendarStart.get(Calendar.YEAR);
			} else {// 1 janv 2016
				sDateTime = mCalendarStart.get(Calendar.DAY_OF_MONTH) + " "
						+ mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)]
						+ " " + mCalendarStart.get(Calendar.YEAR);
			}
		} else {// From January 1 2016 to February 1 2016
			if ("en".equals(mSLanguage)) {
				sDateTime = mStringFrom
						+ " "
						+ mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)]
						+ " "
						+ mCalendarStart.get(Calendar.DAY_OF_MONTH)
						+ " "
						+ mCalendarStart.get(Calendar.YEAR)
						+ " "
						+ mStringTo
						+ " "
						+ mSArrayMonthData[mCalendarEnd.get(Calendar.MONTH)]
						+ " " + mCalendarEnd.get(Calendar.DAY_OF_MONTH) + " "
						+ mCalendarEnd.get(Calendar.YEAR);
			} else {
				// Day-first range, e.g. mStringFrom + " 1 " + month + " 2016 " + mStringTo + " 1 "
				// + month + " 2016".
				sDateTime = mStringFrom
						+ " "
						+ mCalendarStart.get(Calendar.DAY_OF_MONTH)
						+ " "
						+ mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)]
						+ " "
						+ mCalendarStart.get(Calendar.YEAR)
						+ " "
						+ mStringTo
						+ " "
						+ mCalendarEnd.get(Calendar.DAY_OF_MONTH)
						+ " "
						+ mSArrayMonthData[mCalendarEnd.get(Calendar.MONTH)]
						+ " " + mCalendarEnd.get(Calendar.YEAR);
			}
		}
		viewHolder.tvTime.setText(sDateTime);
		return convertView;
	}

	private class ViewHolder {
		ImageView ivLogo;
		TextView tvTitle;
		TextView tvTime;
	}

	/**
	 * Loads the twelve month names under keys mois1 to mois12 in Calendar.MONTH order, along with
	 * the range words and the session language.
	 */
	private void initMonthData() {
		TranslationsDataHelper mDataHelper = TranslationsDataHelper
				.getInstance(getContext());
		mSArrayMonthData = new String[12];
		mSArrayMonthData[0] = mDataHelper.getTranslation("mois1", "January")
				.getValue();
		mSArrayMonthData[1] = mDataHelper.getTranslation("mois2", "February")
				.getValue();
		mSArrayMonthData[2] = mDataHelper.getTranslation("mois3", "March")
				.getValue();
		mSArrayMonthData[3] = mDataHelper.getTranslation("mois4", "April")
				.getValue();
		mSArrayMonthData[4] = mDataHelper.getTranslation("mois5", "May")
				.getValue();
		mSArrayMonthData[5] = mDataHelper.getTranslation("mois6", "Jun")
				.getValue();
		mSArrayMonthData[6] = mDataHelper.getTranslation("mois7", "Junly")
				.getValue();
		mSArrayMonthData[7] = mDataHelper.getTranslation("mois8", "August")
				.getValue();
		mSArrayMonthData[8] = mDataHelper.getTranslation("mois9", "September")
				.getValue();
		mSArrayMonthData[9] = mDataHelper.getTranslation("mois10", "October")
				.getValue();
		mSArrayMonthData[10] = mDataHelper
				.getTranslation("mois11", "November").getValue();
		mSArrayMonthData[11] = mDataHelper
				.getTranslation("mois12", "December").getValue();

		mStringFrom = mDataHelper.getTranslation("from", "").getValue();
		mStringTo = mDataHelper.getTranslation("to", "").getValue();

		// Lowercasing with a Locale built from the code itself turns "EN" into "en", so the
		// equality checks in getView match.
		mSLanguage = new SessionManager(getContext())
				.getLanguage("en");
		mSLanguage = mSLanguage.toLowerCase(new Locale(mSLanguage));
	}
}
