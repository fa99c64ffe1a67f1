/*
 * Builds one detail page per intranet event inside a ViewPager, showing the title, category,
 * photo, description, date range, time and two action buttons. The constructor resolves colours,
 * the date formatter and the translated labels once, so every page instantiated later reuses them.
 * instantiateItem inflates a page and hands it to initViews, which binds the event at that
 * position. destroyItem removes that same view, and isViewFromObject treats the page view as its
 * own key. The adapter also listens for photo loads and resizes the image view to the bitmap's
 * aspect ratio when a load completes.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.objects.IntranetEvent;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class IntranetEventDetailPagerAdapter extends PagerAdapter implements ImageLoadingListener{
	/**
	 * Kept by reference, so addItem appends to the caller's list; positions index into it both
	 * when binding a page and when a button is clicked.
	 */
	private List<IntranetEvent> mEvents;
	private Context mContext;
	private DisplayImageOptions mOptions;
	private TranslationsDataHelper mTranslationsDataHelper;
	private int mButtonColor;
	private int mTextColor;
	private int mButtonTextColor;
	
	private SimpleDateFormat mDateFormater;
	/**
	 * One Calendar is reused for every date formatted on every page; each use sets its time first,
	 * so no value carries over between pages.
	 */
	private Calendar mCalendarStart;
	
	/**
	 * Placeholder size for the photo before it loads: screen width less 20dp, with height at 2/3
	 * of the width, e.g. 700px wide gives 700*2/3 = 466px high under integer division.
	 */
	private LinearLayout.LayoutParams mDefaultImageLayout;
	
	private String mStringCalendar;
	private String mStringFile;
	private String mStringHour;
	private String mStringFrom;
	private String mStringTo;
	public IntranetEventDetailPagerAdapter(Context context, List<IntranetEvent> events ){
		mContext = context;
		mEvents = events;
		mOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.showImageOnLoading(R.drawable.bg_img_default)
		.showImageOnFail(R.drawable.bg_img_default)
		.showImageForEmptyUri(R.drawable.bg_img_default)
		.displayer(new SimpleBitmapDisplayer())
		.build();
		
		mTranslationsDataHelper = TranslationsDataHelper.getInstance(context);
		
		ConfigsDataHelper configsHelper = ConfigsDataHelper.getInstance(context);
		String color = configsHelper.getConfig("color_nav");
		// Without a color_nav config the button colour stays at the int default of 0.
		if(color != null) mButtonColor = Color.parseColor("#"+color);
		
		mTextColor =  Utils.getIntranetTextColor(context);
		color = configsHelper.getConfig("color_nav_text");
		if(color != null) mButtonTextColor = Color.parseColor("#"+color);
		else mButtonTextColor = Color.BLACK;
		
		SessionManager session = new SessionManager(context);
		// Day/month/year format whose locale language comes from the session, defaulting to en,
		// with country CH.
		mDateFormater = new SimpleDateFormat("dd/MM/yyyy", new Locale(session.getLanguage("en"), "CH"));
		mCalendarStart = Calendar.getInstance(Locale.getDefault());
		
		TranslationsDataHelper dataHelper = TranslationsDataHelper.getInstance(mContext);
		mStringCalendar = dataHelper.getTranslation("add_calendar", "Add to Calendar").getValue();
		mStringFile = dataHelper.getTranslation("item_file", "View File").getValue();
		mStringHour = dataHelper.getTranslation("hour", "hour").getValue();
		// The from/to labels default to empty, so an untranslated range shows just the two dates
		// separated by spaces.
		mStringFrom = dataHelper.getTranslation("from", "").getValue();
		mStringTo = dataHelper.getTranslation("to", "").getValue();

		int width = IApplication.SCREEN_WIDTH - (int) Utils.convertDpToPixel(20, context);
		
		mDefaultImageLayout = new LinearLayout.LayoutParams(width,  width * 2/3);
	}
	
	
	
	@Override
	public int getCount() {
		return mEvents.size();
	}

	/**
	 * Removes the page view that instantiateItem returned as the page's key object.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public Object instantiateItem(View view, final int position ) {

		 LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	        ViewPager pager = (ViewPager) view;
	         
	        // Inflated without attaching, so the explicit addView below is the single point where
	        // the page joins the pager.
	        View parent = inflater.inflate(R.layout.intranet_event_details_page, pager, false);
	        
	        initViews(parent, position);
	        
	        pager.addView(parent);

		return parent;
	}
	
	private void initViews(View parent, final int position){
		IntranetEvent event = mEvents.get(position);
		
		TextView tv = (TextView) parent.findViewById(R.id.tv_event_title);
		tv.setText(event.getTitle());tv.setTextColor(mTextColor);
		tv = (TextView) parent.findViewById(R.id.tv_event_cat);
		tv.setText(event.getEventCategoryName());
		
		ImageView imageView = (ImageView) parent.findViewById(R.id.iv_event_photo);
		// The photo's container, not the image view itself, is hidden when the event has no photo.
		View imageLayout = parent.findViewById(R.id.layout_news_photo);
		imageView.setLayoutParams(mDefaultImageLayout);
		
		if(event.getPhoto()!=null && event.getPhoto().length() != 0){
			imageLayout.setVisibility(View.VISIBLE);
			// This adapter is passed as the loading listener, so onLoadingComplete resizes
			// imageView to the loaded bitmap's proportions.
			ImageLoader.getInstance().displayImage(event.getPhoto(), imageView, mOptions, this);
		}
		else {
			imageLayout.setVisibility(View.GONE);
		}
			
		tv = (TextView) parent.findViewById(R.id.tv_event_description);
		tv.setText(event.getEventDesc());tv.setTextColor(mTextColor);
		tv = (TextView) parent.findViewById(R.id.tv_event_time);
		TextView tv1 = (TextView) parent.findViewById(R.id.tv_event_time2);
		tv.setTextColor(mTextColor);tv1.setTextColor(mTextColor);
		
		// A range is shown only when an end date exists (non-zero) and differs from the start;
		// otherwise only the start date is shown.
		if(event.getDateEnd()!=0 && event.getDateEnd() != event.getDateBegin()) {
			mCalendarStart.setTimeInMillis(event.getDateBegin());
			tv.setText(mStringFrom+" "+mDateFormater.format(mCalendarStart.getTime()));
			
			mCalendarStart.setTimeInMillis(event.getDateEnd());
			tv.append(" "+mStringTo+" "+mDateFormater.format(mCalendarStart.getTime()));
		} else {
			mCalendarStart.setTimeInMillis(event.getDateBegin());
			tv.setText(mDateFormater.format(mCalendarStart.getTime()));
		}
		if(!TextUtils.isEmpty(event.getEventHour())){
			// Concatenated with no spaces, e.g. hour "14", label "hour" and minute "30" give
			// "14hour30"; with no hour the second time view keeps its layout text.
			tv1.setText(event.getEventHour()+mStringHour+event.getEventMin());
		}
		

		Button btn = (Button) parent.findViewById(R.id.btn_add_to_calendar);
		btn.setBackgroundDrawable(Utils.generateStalistButton(mButtonColor));
		btn.setTextColor(mButtonTextColor);
		btn.setText(mStringCalendar);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// The event is looked up again at click time by the captured position rather than
				// reusing the one bound above.
				IntranetEvent event = mEvents.get(position);
				Date startTime = new Date(event.getDateBegin());
				Date endTime = new Date(event.getDateEnd());
				try {
					// Start and end both take the event's hour and minute; a parse failure skips
					// the rest of that block, so the date keeps whatever fields were already set.
					startTime.setHours(Integer.parseInt(event.getEventHour()));
					startTime.setMinutes(Integer.parseInt(event.getEventMin()));
				} catch (Exception e) {
					
				}
				try {
					endTime.setHours(Integer.parseInt(event.getEventHour()));
					endTime.setMinutes(Integer.parseInt(event.getEventMin()));
				} catch (Exception e) {
					
				}
				try {
					Intent intent;
					// On API 14 and later an insert into the calendar events provider is tried
					// first; if starting it throws, the edit intent with the event item MIME type
					// is used instead.
					if (Build.VERSION.SDK_INT >= 14) {
						try {
							intent = new Intent(Intent.ACTION_INSERT)
							.setData(Uri.parse("content://com.android.calendar/events"))
							.putExtra("beginTime", startTime.getTime())
							.putExtra("endTime", endTime.getTime())
							.putExtra("title", event.getTitle())
							.putExtra("description", event.getEventDesc());

							mContext.startActivity(intent);
						} catch (Exception e) {
							intent = new Intent(Intent.ACTION_EDIT);
							intent.setType("vnd.android.cursor.item/event");	  
							intent.putExtra("beginTime",startTime.getTime());
							intent.putExtra("endTime",endTime.getTime());  
							intent.putExtra("title", event.getTitle());
							intent.putExtra("description", event.getEventDesc());

							mContext.startActivity(intent);
						}    
					} else {
						intent = new Intent(Intent.ACTION_EDIT);
						intent.setType("vnd.android.cursor.item/event");	  
						intent.putExtra("beginTime",startTime.getTime());
						intent.putExtra("endTime",endTime.getTime());  
						intent.putExtra("title", event.getTitle());			   
						intent.putExtra("description", event.getEventDesc());					   
						mContext.startActivity(intent);	  
					}
				} catch (Exception e) {
					// A failure to start any of the intents ends here; a message is shown only
					// when the authorize_calendar translation exists.
					Translation translation = mTranslationsDataHelper.getTranslation("authorize_calendar");
					if(translation != null){
						Toast.makeText(mContext, translation.getValue(), Toast.LENGTH_LONG).show();
					}
				}	
			}
		});
		
		btn = (Button) parent.findViewById(R.id.btn_file);
		btn.setText(mStringFile);
		btn.setBackgroundDrawable(Utils.generateStalistButton(mButtonColor));
		btn.setTextColor(mButtonTextColor);
		// The file button appears only for a non-empty file reference, which is opened as a URI
		// with ACTION_VIEW; a failure shows the exception message.
		if(event.getFile()!=null && event.getFile().length() != 0){
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View btn) {
					try {
						IntranetEvent event = mEvents.get(position);
						Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(event.getFile()));
						mContext.startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
					}
					
					
				}
			});
		} 
		else {
			btn.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns null instead of throwing for a position outside the list.
	 */
	public IntranetEvent getItem(int position){
		if(position >= 0 && position < mEvents.size())
		return mEvents.get(position);
		
		return null;
	}
	
	public void addItem(IntranetEvent event){
		mEvents.add(event);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}
	
	@Override
	public void finishUpdate(View container) {
		
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}

	/**
	 * No state is saved, so restoreState has nothing to restore.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
		
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
		
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		int width  = IApplication.SCREEN_WIDTH - (int) Utils.convertDpToPixel(20, mContext);
		// Height keeps the bitmap's aspect ratio at the fixed width, e.g. width 700 and a 1200x800
		// bitmap give 700*800/1200 = 466; multiplying before dividing keeps precision under
		// integer division.
		int height = width * loadedImage.getHeight() / loadedImage.getWidth();

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		view.setLayoutParams(layoutParams);
		view.requestLayout();

		ImageView imageView = (ImageView)view;
		imageView.setImageBitmap(loadedImage);
		// FIT_XY fills the resized view exactly, since its proportions now match the bitmap.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		
		
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}
	
	
}
