/*
 * Shows intranet events as rows with a photo loaded by Universal Image Loader, a title, a
 * category, a date line and an hour/minute line. The translated labels for the hour separator,
 * "from" and "to" are read once in the constructor. The date formatter's locale comes from the
 * session language with region CH. One Calendar field is reused for every row, converting one
 * timestamp at a time before it is formatted.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.objects.IntranetEvent;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class IntranetGroupEventAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * This Calendar is shared by all rows; setTimeInMillis is called before every format, so no
	 * value carries over between rows.
	 */
	private Calendar mCalendar;
	private SimpleDateFormat mDateFormater;
	private List<IntranetEvent> mEvents;
	/**
	 * Images are cached in memory and on disk and down-sampled by a power of two. The same
	 * placeholder is shown while loading, on failure and for an empty URI.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.showImageOnLoading(R.drawable.bg_img_default)
			.showImageOnFail(R.drawable.bg_img_default)
			.showImageForEmptyUri(R.drawable.bg_img_default)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
	
	private String mStringHour, mStringFrom, mStringTo;
	
	public IntranetGroupEventAdapter(Context context, List<IntranetEvent> events) {
		mContext = context;
		mEvents = events;
		mCalendar = Calendar.getInstance();
		// The language code read through SessionManager (called with "en") becomes the locale
		// language, paired with region CH.
		mDateFormater = new SimpleDateFormat("dd/MM/yyyy", new Locale(new SessionManager(mContext).getLanguage("en"), "CH"));
		// This must run before any getView, because getView concatenates the labels it sets; a
		// label still unset would print as "null".
		initMonthData();
	}
	
	@Override
	public int getCount() {
		return mEvents.size();
	}

	@Override
	public Object getItem(int position) {
		// This returns the position boxed as an Integer, not the event, so callers needing the
		// event must index the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports ID 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_intranet_event, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.ivLogo = (ImageView) convertView.findViewById(R.id.img_photo);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_event);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			viewHolder.tvEventCat = (TextView) convertView.findViewById(R.id.tv_event_cat);
			viewHolder.tvTitle.setTextColor(Utils.getIntranetTextColor(mContext));
			viewHolder.tvTime.setTextColor(Utils.getIntranetTextColor(mContext));
			viewHolder.tvEventCat.setTextColor(Utils.getIntranetTextColor(mContext));
			viewHolder.tvDate.setTextColor(Utils.getIntranetTextColor(mContext));
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		IntranetEvent event = mEvents.get(position);
		ImageLoader.getInstance().displayImage(event.getPhoto(), viewHolder.ivLogo, mOptions);
		viewHolder.tvTitle.setText(event.getTitle());
		viewHolder.tvEventCat.setText(event.getEventCategoryName());
		// An end of 0 or an end equal to the begin date counts as a single day and shows only the
		// begin date. Otherwise the row reads "<from> begin <to> end", using the translated words.
		if(event.getDateEnd() == 0 || event.getDateEnd() == event.getDateBegin()){
			mCalendar.setTimeInMillis(event.getDateBegin());
			viewHolder.tvDate.setText(mDateFormater.format(mCalendar.getTime()));
		}
		else {
			mCalendar.setTimeInMillis(event.getDateBegin());
			viewHolder.tvDate.setText(mStringFrom+" "+ mDateFormater.format(mCalendar.getTime()));
			mCalendar.setTimeInMillis(event.getDateEnd());
			// append extends the text set just above, adding the end date after the translated
			// "to".
			viewHolder.tvDate.append(" "+mStringTo+ " "+ mDateFormater.format(mCalendar.getTime()));
		}
		
		// Hour and minute are joined around the translated separator with no padding. For example,
		// hour 9, minute 5 and the label "h" give "9h5".
		viewHolder.tvTime.setText(event.getEventHour() + mStringHour + event.getEventMin());
      
		return convertView;
	}
	
	private void initMonthData() {
		TranslationsDataHelper translationsDataHelper = TranslationsDataHelper.getInstance(mContext);
		// The second argument is the fallback: "hour" for the separator, and empty strings for
		// "from" and "to".
		mStringHour = translationsDataHelper.getTranslation("hour", "hour").getValue();
		mStringFrom = translationsDataHelper.getTranslation("from", "").getValue();
		mStringTo = translationsDataHelper.getTranslation("to", "").getValue();
	}

	public class ViewHolder {
		ImageView ivLogo;
		TextView tvTitle;
		TextView tvDate;
		TextView tvEventCat;
		TextView tvTime;
	}


}
