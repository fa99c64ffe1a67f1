/*
 * Builds one ViewPager page per coupon, showing its title, its text, a localized date line and an
 * optional picture. The constructor resolves the text color from config and loads translated month
 * names, the 'from'/'to' words and the session language. It also fixes a default image size of
 * screen width by two-thirds of that width. instantiateItem inflates each page and adds it to the
 * pager, and destroyItem removes it; the page view itself is the key object. This adapter is also
 * the image loader's listener, so a finished picture resizes its ImageView to screen width while
 * keeping the bitmap's aspect ratio.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.objects.Coupon;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CouponDetailAdapter extends PagerAdapter implements ImageLoadingListener {
    /**
     * getCount treats a null list as zero pages.
     */
    private ArrayList<Coupon> lst;
    private Context cxt;
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    /**
     * Applied to all three text views of every page; taken from config 'color_text', or from the
     * blue color resource when that is unset.
     */
    private int mTextColor;
    /**
     * Placeholder size shared by every page: full screen width, height two-thirds of it. For
     * example, 1080 wide gives (1080*2)/3 = 720 tall. onLoadingComplete replaces it per image.
     */
    private LinearLayout.LayoutParams mDefaultImageLayout;
    /**
     * Month names indexed by Calendar.MONTH, 0 to 11, filled by initMonthData.
     */
    private String[] mSArrayMonthData;
	private String mStringTo;
	private String mStringFrom;
	/**
	 * Lower-cased session language; only "en" selects month-before-day order in getDateString.
	 */
	private String mSLanguage;

    public CouponDetailAdapter(Context cxt, ArrayList<Coupon> lst) {
        this.cxt = cxt;
        this.lst = lst;
        inflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        options = new DisplayImageOptions.Builder()
        .cacheOnDisc(true)
        .cacheInMemory(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
        .bitmapConfig(Bitmap.Config.ARGB_8888)
        .showImageOnLoading(R.drawable.bg_img_default)
        .showImageOnFail(R.drawable.bg_img_default)
        .showImageForEmptyUri(R.drawable.bg_img_default)
        .displayer(new SimpleBitmapDisplayer())
        .build();
        // The config holds a hex color without '#', so the prefix is added before parsing; for
        // example 'FF0000' becomes '#FF0000'.
        String color = ConfigsDataHelper.getInstance(cxt).getConfig("color_text");
		if(color!= null){
			mTextColor = Color.parseColor("#" + color); 
		} else {
			mTextColor = cxt.getResources().getColor(R.color.color_blue);	
		}
		// Must run before any page is built, because getDateString reads the arrays and words it
		// fills.
		initMonthData();
		mDefaultImageLayout = new LinearLayout.LayoutParams(IApplication.SCREEN_WIDTH, (IApplication.SCREEN_WIDTH * 2)/3);
    }

    @Override
    public int getCount() {
        if(this.lst != null)
            return this.lst.size();
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == ((View) object);
    }
    
    public Coupon getItem(int position){
        return lst.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // The key object is the view that instantiateItem returned, so it can be removed from the
        // pager directly.
        View view = (View) object;
        ((ViewPager) container).removeView(view);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        Coupon item = getItem(position);
        // Inflated without attaching; the page is added to the pager explicitly after all binding
        // is done.
        View v = inflater.inflate(R.layout.item_coupon_detail, container, false);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        TextView tvText = (TextView) v.findViewById(R.id.tv_text);
        TextView tvDate = (TextView) v.findViewById(R.id.tv_date);
        ImageView imv = (ImageView) v.findViewById(R.id.imv);
        
        tvTitle.setTextColor(mTextColor);
        tvText.setTextColor(mTextColor);
        tvDate.setTextColor(mTextColor);
        tvDate.setText(getDateString(item.getStartDate(), item.getEndDate()));
        // Every page starts at the shared default size. A per-image LayoutParams replaces it only
        // when loading completes.
        imv.setLayoutParams(mDefaultImageLayout);
        
        // Only coupons with a non-empty photo name get a remote image. Others hide the ImageView,
        // so the page collapses around the text.
        if(item.getPhoto()!= null && item.getPhoto().length() > 0){
        	// The URL is the configured base followed by upload/coupon/<id>/<photo>; no separator
        	// is inserted after the base.
        	String imgUrl = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "upload/coupon/" + item.getID() + "/" + item.getPhoto();
        	// Passing this adapter as listener routes completion to onLoadingComplete, which
        	// resizes the view.
        	ImageLoader.getInstance().displayImage(imgUrl, imv, options, this);
        	imv.setVisibility(View.VISIBLE);
        } else {
        	imv.setVisibility(View.GONE);
        	imv.setImageResource(R.drawable.bg_img_default);
        }
        tvTitle.setText(item.getTitle());
        tvText.setText(item.getText());
        // Lets a title styled for marquee scroll, since TextView marquee runs only while the view
        // is selected.
        tvTitle.setSelected(true);
        ((ViewPager) container).addView(v);

        return v;
    }
    
	/**
	 * The start, failure and cancel callbacks do nothing here; the placeholders set in options
	 * cover loading and failure.
	 */
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		int width = IApplication.SCREEN_WIDTH;
        // Keeps the bitmap's aspect ratio at full screen width: an 800x600 bitmap on a 1080-wide
        // screen gets 600*1080/800 = 810. Multiplying before dividing limits integer truncation to
        // one step.
        int height = loadedImage.getHeight() * width/loadedImage.getWidth();
        view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        view.requestLayout();
        ((ImageView) view).setImageBitmap(loadedImage);	
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}

	/**
	 * Month names fall back to English and 'from'/'to' fall back to empty. The session language is
	 * read with "en" passed as the default.
	 */
	private void initMonthData() {
    	TranslationsDataHelper translation = TranslationsDataHelper.getInstance(cxt);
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
		mSLanguage = new SessionManager(cxt).getLanguage("en");
		// Lower-cases in the language's own locale, so the "en" comparison in getDateString
		// matches whatever case was stored.
		mSLanguage = mSLanguage.toLowerCase(new Locale(mSLanguage));
    }
	
	 /**
	  * Turns two epoch-millisecond values into the date line. Equal instants print one date;
	  * otherwise the result is '<from> start <to> end'. English puts the month before the day, and
	  * other languages put the day first: month index 2, day 5 renders 'March 5 <year>' or '5
	  * March <year>'.
	  */
	 public String getDateString(long start, long end){
		 // New Calendars are made on each call, so no state carries between calls. compareTo
		 // checks exact millisecond equality, so two times on the same day still take the range
		 // form.
		 Calendar mCalendarStart = Calendar.getInstance(Locale.getDefault());
		 Calendar mCalendarEnd = Calendar.getInstance(Locale.getDefault());
		 mCalendarStart.setTimeInMillis(start);
		 mCalendarEnd.setTimeInMillis(end);
		 
		// Month names are looked up by Calendar.MONTH, so all twelve slots filled by initMonthData
		// are needed.
		return  (mCalendarStart.compareTo(mCalendarEnd) == 0 ? (("en".equals(mSLanguage)) ? 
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
	}

}
