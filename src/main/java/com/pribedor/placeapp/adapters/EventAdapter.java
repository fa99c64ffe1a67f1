/*
 * Binds events into list rows showing a title, a picture, a localized date line and an optional
 * time line. A ViewHolder stored as the row tag holds the child views, so lookups and text colors
 * happen once per inflated row. The constructor reads the text color from config, black when
 * unset, and builds the image options. It also loads translated month names and the 'from', 'to',
 * 'at' and 'hour' words, then clears the loader's memory cache. Two Calendar fields serve as
 * scratch space that every getView overwrites.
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

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.objects.Event;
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

/**
 * List adapter showing events with their title, date range, time and picture.
 */
public class EventAdapter extends ArrayAdapter<Event> {
	
	/**
	 * Set on the text views only when a row is inflated; recycled rows keep the color they got
	 * then.
	 */
	private int mTextColor;
	private String[] mSArrayMonthData;
	private String mStringTo;
	private String mStringFrom;
	private DisplayImageOptions mOptions;
	private String mSLanguage;
	/**
	 * Scratch calendars, set from each event in getView before use.
	 */
	private Calendar mCalendarStart;
	private Calendar mCalendarEnd;
	/**
	 * Translated word placed before the time, defaulting to 'At'.
	 */
	private String mStringAt;
	/**
	 * Translated separator between hour and minute, defaulting to 'hour'.
	 */
	private String mStringHour;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyy");

	public EventAdapter(Context context, List<Event> objects) {
		super(context, R.layout.event_item, objects);
		
		String color = ConfigsDataHelper.getInstance(context).getConfig("color_text");
		if(color!= null){
			mTextColor = Color.parseColor("#" + color); 
		}else{
			// Black is the fallback when config has no 'color_text', whereas the coupon adapters
			// fall back to a blue resource.
			mTextColor = Color.BLACK;	
		}
		
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
        .showImageOnLoading(R.drawable.bg_img_default)
        .showImageOnFail(R.drawable.bg_img_default)
        .showImageForEmptyUri(R.drawable.bg_img_default)
        .displayer(new SimpleBitmapDisplayer()).build();
		
		mCalendarStart = Calendar.getInstance(Locale.getDefault());
		mCalendarEnd = Calendar.getInstance(Locale.getDefault());
		
		// Must run before any row binds, because getView reads the month array and the words it
		// fills.
		initMonthData();
		
		/** Clear the memory cache */
    	ImageLoader.getInstance().clearMemoryCache();	
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View output;
		ViewHolder holder;
		// First use of a row: inflate it, look up its views once, set their colors and store the
		// holder as the tag; recycled rows read the holder back.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			output = inflater.inflate(R.layout.event_item, parent, false);
			
			holder = new ViewHolder();
			holder.ivLogo = (ImageView) output.findViewById(R.id.iv_event_logo);
			holder.tvTitle = (TextView) output.findViewById(R.id.tv_event_title);
			holder.tvTime = (TextView) output.findViewById(R.id.tv_event_time);
			holder.tvTime2 = (TextView) output.findViewById(R.id.tv_event_time2);
			holder.tvTitle.setTextColor(mTextColor);
			holder.tvTime2.setTextColor(mTextColor);
			holder.tvTime.setTextColor(mTextColor);
			
			output.setTag(holder);
		} else {
			output = convertView;
			// The tag was set when this row was inflated in the branch above.
			holder = (ViewHolder) output.getTag();
		}
	
		Event event = getItem(position);
		holder.tvTitle.setText(event.getTitle());
		// Set on every bind so a recycled row always shows the image view.
		holder.ivLogo.setVisibility(View.VISIBLE);
		// Configured base followed by '/upload/EventGroup/<id>/<photo>'; unlike the coupon paths,
		// this path begins with a slash.
		String url = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/EventGroup/" + event.getID() + "/" + event.getPhoto();		
		ImageLoader.getInstance().displayImage(url, holder.ivLogo, mOptions);
		mCalendarStart.setTimeInMillis(event.getStartDate());
		mCalendarEnd.setTimeInMillis(event.getEndDate());
		
        // Equal start and end millis give one date; otherwise the result is '<from> start <to>
        // end'. The month comes before the day only for "en": month index 11, day 9 renders as '9
        // December <year>' in other languages.
        String timeDetail = mCalendarStart.compareTo(mCalendarEnd) == 0 ? (("en".equals(mSLanguage)) ? 
    			mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)] + " " + mCalendarStart.get(Calendar.DAY_OF_MONTH) +
    			" " + mCalendarStart.get(Calendar.YEAR) : mCalendarStart.get(Calendar.DAY_OF_MONTH) + " " + 
    			mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)] + " " + mCalendarStart.get(Calendar.YEAR)) : 
    		(("en".equals(mSLanguage)) ? mStringFrom + " " + mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)] + " " + 
    			mCalendarStart.get(Calendar.DAY_OF_MONTH) + " " + mCalendarStart.get(Calendar.YEAR) + " " + mStringTo + " " + 
    			mSArrayMonthData[mCalendarEnd.get(Calendar.MONTH)] + " " + mCalendarEnd.get(Calendar.DAY_OF_MONTH) + " " + 
    			mCalendarEnd.get(Calendar.YEAR) : mStringFrom + " " + mCalendarStart.get(Calendar.DAY_OF_MONTH) +  " " + 
    			mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)] + " " + mCalendarStart.get(Calendar.YEAR)
    			+ " " + mStringTo + " " +  mCalendarEnd.get(Calendar.DAY_OF_MONTH) + " " + 
	    		mSArrayMonthData[mCalendarEnd.get(Calendar.MONTH)] + " " + mCalendarEnd.get(Calendar.YEAR));	 
        holder.tvTime.setText(timeDetail);
        
        // Pads the minute to two digits, with no space between the hour and the hour word: hour 9,
        // minute 5 gives '<at> 9<hour>05'. Minutes of 10 or more print unchanged.
        String d = mStringAt + " " + event.getHour() + mStringHour + (event.getMinute()>= 10 ? event.getMinute() : "0" + event.getMinute());
        
		// An hour of 0 counts as no time, so the time line is cleared for events at hour 0.
		if(event.getHour() > 0){
			holder.tvTime2.setText(d);
		}else{
			// Cleared explicitly so a recycled row does not keep the previous event's time.
			holder.tvTime2.setText("");
		}
			
		return output;
	}
	
	/**
	 * Loads the same translations as the coupon adapters plus 'at' and 'hour'. It uses
	 * getContext(), which works because super() stored the context before this call.
	 */
	private void initMonthData() {
    	TranslationsDataHelper translation = TranslationsDataHelper.getInstance(getContext());
		mSArrayMonthData = new String[12];
		mSArrayMonthData[0] = translation.getTranslation("mois1", "January").getValue(); 
		mSArrayMonthData[1] = translation.getTranslation("mois2", "February").getValue();
		mSArrayMonthData[2] = translation.getTranslation("mois3", "March").getValue();
		mSArrayMonthData[3] = translation.getTranslation("mois4", "April").getValue();
		mSArrayMonthData[4] = translation.getTranslation("mois5", "May").getValue();
		mSArrayMonthData[5] = translation.getTranslation("mois6", "Jun").getValue();
		mSArrayMonthData[6] = translation.getTranslation("mois7", "Junly").getValue();
		mSArrayMonthData[7] = translation.getTranslation("mois8", "August").getValue();
		mSArrayMonthData[8] = translation.getTranslation("mois9", "September").getValue();
		mSArrayMonthData[9] = translation.getTranslation("mois10", "October").getValue();
		mSArrayMonthData[10] = translation.getTranslation("mois11", "November").getValue();
		mSArrayMonthData[11] = translation.getTranslation("mois12", "December").getValue();
		mStringFrom = translation.getTranslation("from", "").getValue();
		mStringTo = translation.getTranslation("to", "").getValue();
		mStringAt = translation.getTranslation("at", "At").getValue();
		mStringHour = translation.getTranslation("hour", "hour").getValue();
		mSLanguage = new SessionManager(getContext()).getLanguage("en");
		mSLanguage = mSLanguage.toLowerCase(new Locale(mSLanguage));
    }
	
	/**
	 * Holds a row's child views so that getView skips findViewById on recycled rows.
	 */
	private class ViewHolder {
		private ImageView ivLogo;
		private TextView tvTitle;
		private TextView tvTime;
		private TextView tvTime2;
	}
}
