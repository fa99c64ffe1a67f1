/*
 * Fills a ListView with one row per coupon, reusing the place-row layout. The title view shows the
 * coupon title, the address view shows its localized date or date range, the city view is hidden,
 * and the picture loads asynchronously from a configured base URL. The constructor resolves the
 * text color and loads translated month names, the 'from'/'to' words and the session language. It
 * also clears the image loader's memory cache. Two Calendar fields are shared by every getView
 * call, and each call overwrites them before reading.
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

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.objects.Coupon;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * List adapter showing coupons with their title, date range and picture.
 */
public class CouponsAdapter extends BaseAdapter {

    /**
     * getCount treats a null list as empty.
     */
    private List<Coupon> lst;
    private LayoutInflater inflater = null;
    private Context mContext;
    private DisplayImageOptions mOptions;
    /**
     * Scratch calendars shared by all rows; getView sets both from the coupon before reading, so
     * no value carries over between rows.
     */
    private Calendar mCalendarStart;
    private Calendar mCalendarEnd;
    /**
     * Twelve month names indexed by Calendar.MONTH.
     */
    private String[] mSArrayMonthData;
	private String mStringTo;
	private String mStringFrom;
	/**
	 * Lower-cased session language; only "en" switches to month-before-day order.
	 */
	private String mSLanguage;
	private int mTextColor;

    public CouponsAdapter(Context mContext, List<Coupon> lst) {
        this.mContext = mContext;
        this.lst = lst;

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The placeholder drawable shows while loading, on failure and for an empty URI. Images
        // are cached in memory and on disc and decoded with power-of-two subsampling.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                   .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
                   .showImageOnLoading(R.drawable.bg_img_default)
                   .showImageOnFail(R.drawable.bg_img_default)
                   .showImageForEmptyUri(R.drawable.bg_img_default)
                   .displayer(new SimpleBitmapDisplayer()).build();

        mCalendarStart = Calendar.getInstance(Locale.getDefault());
        mCalendarEnd = Calendar.getInstance(Locale.getDefault());
        
        // A hex color without '#' from config; falls back to the blue resource when unset.
        String color = ConfigsDataHelper.getInstance(mContext).getConfig("color_text");
		if(color!= null){
			mTextColor = Color.parseColor("#" + color); 
		} else {
			mTextColor = mContext.getResources().getColor(R.color.color_blue);	
		}
		initMonthData();
				
        ImageLoader.getInstance().clearMemoryCache(); // clear the image memory cache
    }

    @Override
    public int getCount() {
        if(lst == null){
            return 0;
        } else {
            return lst.size();
        }
        
    }

    @Override
    public Coupon getItem(int position) {
        return lst.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView;
        Coupon item = getItem(position);
        
        if(convertView == null){
            // Reuses the place row layout, so the view ids below belong to that layout.
            rowView = inflater.inflate(R.layout.item_place, parent, false);
        } else {
            rowView = convertView;
        }

        TextView tvPlaceName = (TextView) rowView.findViewById(R.id.tv_title);
        TextView tvPlaceAddress = (TextView) rowView.findViewById(R.id.tv_address);
        TextView tvCityName = (TextView) rowView.findViewById(R.id.tv_city_name);
        ImageView imvLogoBanner = (ImageView) rowView.findViewById(R.id.imv);
        tvPlaceName.setTextColor(mTextColor);
        tvPlaceAddress.setTextColor(mTextColor);
        // Hidden on every bind, so a recycled row never shows it.
        tvCityName.setVisibility(View.GONE);
        
        // Both calendars are reset from the coupon's millis on every bind; the equality test below
        // is exact to the millisecond.
        mCalendarStart.setTimeInMillis(item.getStartDate());
        mCalendarEnd.setTimeInMillis(item.getEndDate());
        
        // Equal instants print one date; otherwise the result is '<from> start <to> end'. The
        // month comes before the day only for "en": month index 0, day 3 gives 'January 3 <year>'
        // in English and '3 January <year>' otherwise.
        tvPlaceAddress.setText(mCalendarStart.compareTo(mCalendarEnd) == 0 ? (("en".equals(mSLanguage)) ? 
	    			mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)] + " " + mCalendarStart.get(Calendar.DAY_OF_MONTH) +
	    			" " + mCalendarStart.get(Calendar.YEAR) : mCalendarStart.get(Calendar.DAY_OF_MONTH) + " " + 
	    			mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)] + " " + mCalendarStart.get(Calendar.YEAR)) : 
	    		(("en".equals(mSLanguage)) ? mStringFrom + " " + mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)] + " " + 
	    			mCalendarStart.get(Calendar.DAY_OF_MONTH) + " " + mCalendarStart.get(Calendar.YEAR) + " " + mStringTo + " " + 
	    			mSArrayMonthData[mCalendarEnd.get(Calendar.MONTH)] + " " + mCalendarEnd.get(Calendar.DAY_OF_MONTH) + " " + 
	    			mCalendarEnd.get(Calendar.YEAR) : mStringFrom + " " + mCalendarStart.get(Calendar.DAY_OF_MONTH) +  " " + 
	    			mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)] + " " + mCalendarStart.get(Calendar.YEAR)
	    			+ " " + mStringTo + " " +  mCalendarEnd.get(Calendar.DAY_OF_MONTH) + " " + 
		    		mSArrayMonthData[mCalendarEnd.get(Calendar.MONTH)] + " " + mCalendarEnd.get(Calendar.YEAR)));
		tvPlaceName.setText(item.getTitle());
        
		// Configured base URL plus upload/coupon/<id>/<photo>, with no separator added after the
		// base.
		String url = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "upload/coupon/" + item.getID() + "/" + item.getPhoto();		
        // No listener is passed, so the image stays at the ImageView's layout size instead of
        // being resized to its aspect ratio.
        ImageLoader.getInstance().displayImage(url, imvLogoBanner, mOptions);
        
        
        return rowView;
    }

    /**
     * Month names fall back to English and 'from'/'to' fall back to empty. The session language is
     * read with "en" as the default, then lower-cased in its own locale.
     */
    private void initMonthData() {
    	TranslationsDataHelper translation = TranslationsDataHelper.getInstance(mContext);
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
		mSLanguage = new SessionManager(mContext).getLanguage("en");
		mSLanguage = mSLanguage.toLowerCase(new Locale(mSLanguage));
    }
    
}
