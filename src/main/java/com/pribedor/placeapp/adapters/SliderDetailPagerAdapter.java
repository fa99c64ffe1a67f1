/*
 * Builds the detail pages a ViewPager swipes through for a list of EventNews items, inflating an
 * event layout for items whose type is "EV" (in any case) and a news layout for every other type.
 * The constructor reads the configured colors, translated labels, month names, date pattern and
 * default image size once. instantiateItem then hands each inflated view to initEvent or initNews,
 * which fill in texts, start the photo load and wire buttons that open the in-app browser, a video
 * viewer or the calendar app. Because the adapter is also the image-load listener, each finished
 * photo goes through onLoadingComplete, which resizes its view to the bitmap's aspect ratio.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.objects.EventNews;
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
import java.util.List;
import java.util.Locale;

public class SliderDetailPagerAdapter extends PagerAdapter implements ImageLoadingListener {
	/**
	 * Backing list shared with the caller; positions passed by the pager index straight into it,
	 * and addItem appends to this same list.
	 */
	private List<EventNews> mItems;
	private Context mContext;
	/**
	 * One set of display options reused for every photo this adapter loads.
	 */
	private DisplayImageOptions mOptions;
	private ConfigsDataHelper mTAConfigs;
	private TranslationsDataHelper mTranslationsDataHelper;
	/**
	 * Translated publish-date template plus a trailing space; each news page replaces its "[DATE]"
	 * token.
	 */
	private String txtDate;
	private String mStringFrom;
	private String mStringTo;
	private String mStringAt;
	private String mStringHour;
	/**
	 * Session language, lower-cased, which decides whether event dates put the month before the
	 * day.
	 */
	private String mSLanguage;
	private SimpleDateFormat mDateFormater;
	/**
	 * The two calendars are scratch state shared by all pages: each initEvent call overwrites them
	 * before reading them.
	 */
	private Calendar mCalendarStart;
	private Calendar mCalendarEnd;
	private int mTextColor;
	private int mButtonTextColor;
	/**
	 * Stays null when "color_nav" is not configured, and then buttons keep the background from
	 * their layout.
	 */
	private Integer mButtonColor;
	/**
	 * A single LayoutParams instance set on every page's image view before its photo arrives.
	 */
	private LinearLayout.LayoutParams mDefaultImageLayout;
	/**
	 * Twelve translated month names indexed by Calendar.MONTH, so index 0 is January.
	 */
	private String[] mSArrayMonthData;

	public SliderDetailPagerAdapter(Context context, List<EventNews> items) {
		mContext = context;
		mItems = items;
		mTAConfigs = ConfigsDataHelper.getInstance(context);
		// Photos are cached in memory and on disk and downsampled by powers of two.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888);
		// The same default drawable is shown while loading, after a failure and for an empty URI.
		mOptions = builder.showImageOnLoading(R.drawable.bg_img_default)
				.showImageOnFail(R.drawable.bg_img_default)
				.showImageForEmptyUri(R.drawable.bg_img_default)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		mTranslationsDataHelper = TranslationsDataHelper.getInstance(context);
		// Config colors are stored without the leading '#', so it is added before parsing;
		// "FF0000" becomes "#FF0000". A malformed value makes Color.parseColor throw, and
		// construction fails.
		String color = mTAConfigs.getConfig("color_nav");
		if(color != null) {
			mButtonColor = Color.parseColor("#" + color);
		}
		// Text and button-text colors fall back to black when not configured; the button
		// background has no fallback.
		color = mTAConfigs.getConfig("color_text");
		if(color != null) {
			mTextColor = Color.parseColor("#" + color);
		} else {
			mTextColor = Color.BLACK;
		}
		color = mTAConfigs.getConfig("color_nav_text");
		if(color != null) {
			mButtonTextColor = Color.parseColor("#" + color);
		} else {
			mButtonTextColor = Color.BLACK;
		}
		mCalendarStart = Calendar.getInstance(Locale.getDefault());
		mCalendarEnd = Calendar.getInstance(Locale.getDefault());
		// Must run before any page is built, because initEvent reads the month names and the
		// from/to/at/hour strings it fills.
		initMonthData();
		// default image box: screen width minus margins, 3:2 aspect
		int imageSize = IApplication.SCREEN_WIDTH - (int) Utils.convertDpToPixel(20, mContext);
		// Worked example: a 1080 px screen at density 3 gives 1080 - 60 = 1020 px wide and 1020 *
		// 2 / 3 = 680 px high.
		int height = imageSize * 2 / 3;
		mDefaultImageLayout = new LinearLayout.LayoutParams(imageSize, height);
		String lang = new SessionManager(mContext).getLanguage("en");
		// English uses a month-first pattern such as "March 05 2015"; other languages use
		// day-first, as in "05 March 2015", with month names from the session language's Locale.
		if("en".equals(lang)) {
			mDateFormater = new SimpleDateFormat("MMMM dd yyyy", new Locale(new SessionManager(mContext).getLanguage("en")));
		} else {
			mDateFormater = new SimpleDateFormat("dd MMMM yyyy", new Locale(lang));
		}
		// The fallback template is used when no "publish_date" translation exists, and the
		// trailing space is kept in the stored string.
		txtDate = mTranslationsDataHelper.getTranslation("publish_date", "Published on [DATE]").getValue() + " ";
	}

	@Override
	public int getCount() {
		// The pager only learns about items added later through addItem once notifyDataSetChanged
		// is called.
		return mItems.size();
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The key object returned by instantiateItem is the page view itself, so matching is plain
		// equality.
		return arg0.equals(arg1);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public Object instantiateItem(View container, int position) {
		View itemView;
		// Uses the bounds-checked getItem, which returns null for a position outside the list.
		EventNews item = getItem(position);
		if("EV".equalsIgnoreCase(item.getType())) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated against the pager so it gets the right layout params, but not attached yet;
			// the addView call below attaches it.
			itemView = inflater.inflate(R.layout.event_details_page, (ViewPager)container , false);
			initEvent(itemView, position);
		} else {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			itemView = inflater.inflate(R.layout.news_details_page, (ViewPager)container , false);
			initNews(itemView, position);
		}
		((ViewPager) container).addView(itemView);
		// This view is the key that isViewFromObject compares and destroyItem later removes.
		return itemView;
	}

	/**
	 * Fills a news page: title, optional photo, description, publish date, and the more-info and
	 * video buttons.
	 */
	private void initNews(View container, final int position) {
		EventNews item = mItems.get(position);
		TextView titleTextView = (TextView) container.findViewById(R.id.tv_news_title);
		titleTextView.setText(item.getTitle());
		titleTextView.setTextColor(mTextColor);
		ImageView itemImageView = (ImageView) container.findViewById(R.id.iv_news_photo);
		View geoCover = container.findViewById(R.id.layout_news_photo);
		itemImageView.setLayoutParams(mDefaultImageLayout);
		String imageUrl = null;
		// A null or empty photo hides the whole photo frame instead of showing the placeholder.
		if(item.getPhoto() != null && item.getPhoto().length() != 0) {
			geoCover.setVisibility(View.VISIBLE);
			String picUrl = item.getPhoto();
			// A photo value without '/' is a bare file name on the server, so for id 42 and
			// "a.jpg" the URL is "<urlpicture>/upload/news/42/a.jpg". A value containing '/' is
			// used unchanged.
			if(!picUrl.contains("/")) {
				ConfigsDataHelper config = ConfigsDataHelper.getInstance(IApplication.getInstance());
				imageUrl = config.getConfig("urlpicture") + "/upload/news/" + item.getId() + "/" + item.getPhoto();
			} else {
				imageUrl = picUrl;
			}
			// Passing this adapter as listener routes the loaded bitmap to onLoadingComplete for
			// resizing.
			ImageLoader.getInstance().displayImage(imageUrl, itemImageView, mOptions, this);
		} else {
			geoCover.setVisibility(View.GONE);
		}
		TextView itemTextView = (TextView) container.findViewById(R.id.tv_news_description);
		itemTextView.setText(item.getDescription());
		itemTextView.setTextColor(mTextColor);
		TextView publishDateTextView = (TextView) container.findViewById(R.id.tv_news_time);
		publishDateTextView.setTextColor(mTextColor);
		// Server-supplied publish text takes priority; otherwise the start date is formatted into
		// the template, e.g. "Published on March 05 2015 ".
		if(item.getNewsTextPublish() != null && item.getNewsTextPublish().length() != 0) {
			publishDateTextView.setText(item.getNewsTextPublish());
		} else {
			publishDateTextView.setText(txtDate.replace("[DATE]", mDateFormater.format(item.getDateStart())));
		}
		Button moreInfoButton = (Button) container.findViewById(R.id.btn_more_info);
		if(mButtonColor != null) {
			moreInfoButton.setBackgroundDrawable(Utils.generateStalistButton(mButtonColor));
		}
		moreInfoButton.setTextColor(mButtonTextColor);
		// The more-info button appears only when the item has a URL.
		if(item.getNewsUrl() != null && item.getNewsUrl().length() != 0) {
			moreInfoButton.setVisibility(View.VISIBLE);
			moreInfoButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						// The item is looked up again at tap time from the captured position, not
						// captured when the page is built.
						EventNews n = getItem(position);
						Intent intent = new Intent(mContext, BrowserActivity.class);
						intent.putExtra("_url", n.getNewsUrl());
						intent.putExtra("_title", n.getTitle());
			            // Any exception while starting the browser screen is swallowed, so a
			            // failed tap does nothing visible.
			            mContext.startActivity(intent);
					} catch(Exception e) {
						
					}
				}
			});
		} else {
			moreInfoButton.setVisibility(View.GONE);
		}
		// enable video
		Button videoButton = (Button) container.findViewById(R.id.btn_video);
		if(mButtonColor != null) {
			videoButton.setBackgroundDrawable(Utils.generateStalistButton(mButtonColor));
		}
		videoButton.setTextColor(mButtonTextColor);
		if(item.getVideoUrl() != null && item.getVideoUrl().length() != 0) {
			videoButton.setVisibility(View.VISIBLE);
			videoButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					EventNews n = mItems.get(position);
					ConfigsDataHelper config = ConfigsDataHelper.getInstance(IApplication.getInstance());
					// The video path is always built relative to the server folder for news;
					// unlike the photo, there is no check for a full URL.
					String videoUrl = config.getConfig("urlpicture") + "/upload/news/" + n.getId() + "/" + n.getVideoUrl();
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(videoUrl), "video/*");
					mContext.startActivity(intent);
				}
			});
		} else {
			videoButton.setVisibility(View.GONE);
		}
		// Labels are replaced only when a translation exists; otherwise the layout's own text
		// stays.
		Translation moreInfoTrans = mTranslationsDataHelper.getTranslation("more_info");
		if(moreInfoTrans != null) {
			moreInfoButton.setText(moreInfoTrans.getValue());
		}
		Translation pViewVideo = mTranslationsDataHelper.getTranslation("view_video");
		if(pViewVideo != null) {
			videoButton.setText(pViewVideo.getValue());
		}
	}
	
	/**
	 * Fills an event page with the same photo and button handling as news, plus a date line, a
	 * time line and an add-to-calendar button.
	 */
	private void initEvent(View container, final int position) {
		EventNews item = mItems.get(position);
		TextView titleTextView = (TextView) container.findViewById(R.id.tv_event_title);
		titleTextView.setText(item.getTitle());
		titleTextView.setTextColor(mTextColor);
		ImageView itemImageView = (ImageView) container.findViewById(R.id.iv_event_photo);
		// The photo frame uses the same view id as in the news layout.
		View geoCover = container.findViewById(R.id.layout_news_photo);
		itemImageView.setLayoutParams(mDefaultImageLayout);
		String imageUrl = null;
		if(item.getPhoto() != null && item.getPhoto().length() != 0) {
			geoCover.setVisibility(View.VISIBLE);
			String picUrl = item.getPhoto();
			if(!picUrl.contains("/")) {
				ConfigsDataHelper config = ConfigsDataHelper.getInstance(IApplication.getInstance());
				// Event files live under "/upload/EventGroup/" instead of the news folder.
				imageUrl = config.getConfig("urlpicture") + "/upload/EventGroup/" + item.getId() + "/" + item.getPhoto();
			} else {
				imageUrl = picUrl;
			}
			ImageLoader.getInstance().displayImage(imageUrl, itemImageView, mOptions, this);
		} else {
			geoCover.setVisibility(View.GONE);
		}
		TextView itemTextView = (TextView) container.findViewById(R.id.tv_event_description);
		itemTextView.setText(item.getDescription());
		itemTextView.setTextColor(mTextColor);
		TextView eventTextView = (TextView) container.findViewById(R.id.tv_event_address);
		// Address and city/zip lines are hidden on every event page.
		eventTextView.setVisibility(View.GONE);
		eventTextView = (TextView) container.findViewById(R.id.tv_event_city_zip);
		eventTextView.setVisibility(View.GONE);
		TextView eventDateTextView = (TextView) container.findViewById(R.id.tv_event_time);
		TextView eventHourTextView = (TextView) container.findViewById(R.id.tv_event_time2);
		eventDateTextView.setTextColor(mTextColor);
		eventHourTextView.setTextColor(mTextColor);
		mCalendarStart.setTimeInMillis(item.getDateStart());
		mCalendarEnd.setTimeInMillis(item.getDateEnd());
		String deventDate;
		// A single date is shown only when start and end are the same instant to the millisecond;
		// any difference gives a from/to range.
		if(mCalendarStart.compareTo(mCalendarEnd) == 0){
			if("en".equals(mSLanguage)){ 
				// English puts the month first, e.g. "March 5 2015"; other languages give "5 March
				// 2015". Unlike the news pattern, the day is not zero-padded.
				deventDate = mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)]+ " "+mCalendarStart.get(Calendar.DAY_OF_MONTH)+" "+mCalendarStart.get(Calendar.YEAR);
			}else{
				deventDate = mCalendarStart.get(Calendar.DAY_OF_MONTH)+" "+mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)]+ " "+mCalendarStart.get(Calendar.YEAR);
			}
		} else {
			if("en".equals(mSLanguage)){ 
				// A range reads "<from> March 5 2015 <to> March 7 2015". Because the from/to
				// translations default to empty, missing ones leave only extra spaces.
				deventDate = mStringFrom+" "+mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)]+" "
					+mCalendarStart.get(Calendar.DAY_OF_MONTH)+" "+mCalendarStart.get(Calendar.YEAR) + " "
					+mStringTo+" "+mSArrayMonthData[mCalendarEnd.get(Calendar.MONTH)]+" "
					+mCalendarEnd.get(Calendar.DAY_OF_MONTH)+" "+mCalendarEnd.get(Calendar.YEAR);
			}else{
				deventDate = mStringFrom+" "+mCalendarStart.get(Calendar.DAY_OF_MONTH)+" "+mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)]+" "
						+mCalendarStart.get(Calendar.YEAR)+" " 
						+mStringTo+" "+mCalendarEnd.get(Calendar.DAY_OF_MONTH)+" "+mSArrayMonthData[mCalendarEnd.get(Calendar.MONTH)]+
						" "+mCalendarEnd.get(Calendar.YEAR);
			}
		}
		eventDateTextView.setText(deventDate);
		// The minute is padded to two digits: hour 9, minute 5 and an hour label of "h" give "At
		// 9h05".
		eventHourTextView.setText(mStringAt + " "+ item.getHour() + mStringHour+
				(item.getMinute() >= 10 ? (item.getMinute()):("0" + item.getMinute())));
		Button calendarButton = (Button) container.findViewById(R.id.btn_add_to_calendar);
		if(mButtonColor != null) {
			calendarButton.setBackgroundDrawable(Utils.generateStalistButton(mButtonColor));
		}
		// Unlike the other buttons, the calendar button is shown for every event regardless of the
		// item's data.
		calendarButton.setVisibility(View.VISIBLE);
		calendarButton.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				EventNews e = mItems.get(position);
				try {
					// Query for Calendar with Android OS API 14+
					if(Build.VERSION.SDK_INT >= 14) {
						try {
				            Intent intent = new Intent(Intent.ACTION_INSERT)
				                    .setData(Uri.parse("content://com.android.calendar/events"))
				                    .putExtra("beginTime", e.getDateStart())
				                    .putExtra("endTime", e.getDateEnd())
				                    .putExtra("title", e.getTitle())
				                    .putExtra("description", e.getDescription());
				            mContext.startActivity(intent);
				        } catch (Exception exc) {
				        	Intent intent = new Intent(Intent.ACTION_EDIT);      
				        	intent.setType("vnd.android.cursor.item/event");
				        	intent.putExtra("beginTime", e.getDateStart());
				        	intent.putExtra("endTime", e.getDateEnd());
				        	intent.putExtra("title", e.getTitle());
				        	intent.putExtra("description", e.getDescription());
				            mContext.startActivity(intent);
				        }
					} else {
						Intent intent = new Intent(Intent.ACTION_EDIT);      
			        	intent.setType("vnd.android.cursor.item/event");
			        	intent.putExtra("beginTime", e.getDateStart());
			        	intent.putExtra("endTime", e.getDateEnd());
			        	intent.putExtra("title", e.getTitle());
			        	intent.putExtra("description", e.getDescription());
			            mContext.startActivity(intent);
					}
				} catch (Exception ex) {
					Translation t = mTranslationsDataHelper.getTranslation("authorize_calendar");
					if(t != null) {
						Toast.makeText(mContext, t.getValue(), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		calendarButton.setTextColor(mButtonTextColor);
		Button moreInfoButton = (Button) container.findViewById(R.id.btn_more_info);
		if(mButtonColor != null) {
			moreInfoButton.setBackgroundDrawable(Utils.generateStalistButton(mButtonColor));
		}
		moreInfoButton.setTextColor(mButtonTextColor);
		if(item.getNewsUrl() != null && item.getNewsUrl().length() != 0) {
			moreInfoButton.setVisibility(View.VISIBLE);
			moreInfoButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						// Reads the list directly, so an out-of-range position throws here and is
						// caught by the empty catch.
						EventNews n = mItems.get(position);
						Intent intent = new Intent(mContext, BrowserActivity.class);
						intent.putExtra("_url", n.getNewsUrl());
						intent.putExtra("_title", n.getTitle());
			            mContext.startActivity(intent);
					} catch(Exception e) {
						
					}
				}
			});
		} else {
			moreInfoButton.setVisibility(View.GONE);
		}
		// map
		Button map = (Button) container.findViewById(R.id.btn_map);
		// Map, book and sound buttons are always hidden for events, although their labels are
		// still translated below.
		map.setVisibility(View.GONE);
		// book
		Button book = (Button) container.findViewById(R.id.btn_book);
		book.setVisibility(View.GONE);
		// video
		Button videoButton = (Button) container.findViewById(R.id.btn_video);
		if(mButtonColor != null) {
			videoButton.setBackgroundDrawable(Utils.generateStalistButton(mButtonColor));
		}
		videoButton.setTextColor(mButtonTextColor);
		if(item.getVideoUrl() != null && item.getVideoUrl().length() != 0) {
			videoButton.setVisibility(View.VISIBLE);
			videoButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					EventNews n = mItems.get(position);
					ConfigsDataHelper config = ConfigsDataHelper.getInstance(IApplication.getInstance());
					String videoUrl = config.getConfig("urlpicture") + "/upload/EventGroup/" + n.getId() + "/" + n.getVideoUrl();
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(videoUrl), "video/*");
					mContext.startActivity(intent);
				}
			});
		} else {
			videoButton.setVisibility(View.GONE);
		}
		// sound
		Button soundButton = (Button) container.findViewById(R.id.btn_sound);
		soundButton.setVisibility(View.GONE);
		Translation mapTrans = mTranslationsDataHelper.getTranslation("map");
		if(mapTrans != null) {
			// Looks up the same map button found earlier by id.
			Button btnMap = (Button) container.findViewById(R.id.btn_map);
			btnMap.setText(mapTrans.getValue());
		}
		Translation moreInfoTrans = mTranslationsDataHelper.getTranslation("more_info");
		if(moreInfoTrans != null) {
			moreInfoButton.setText(moreInfoTrans.getValue());
		}
		Translation pViewVideo = mTranslationsDataHelper.getTranslation("view_video");
		if(pViewVideo != null) {
			videoButton.setText(pViewVideo.getValue());
		}
		Translation sViewSound = mTranslationsDataHelper.getTranslation("sound");
		if(sViewSound != null) {
			soundButton.setText(sViewSound.getValue());
		}
		Translation bViewBook = mTranslationsDataHelper.getTranslation("book");
		if(bViewBook != null) {
			book.setText(bViewBook.getValue());
		}
		Translation tAddCalendar = mTranslationsDataHelper.getTranslation("add_calendar");
		if(tAddCalendar != null) {
			Button btnCalendar = (Button) container.findViewById(R.id.btn_add_to_calendar);
			btnCalendar.setText(tAddCalendar.getValue());
		}
	}

	/**
	 * Returns null for any position outside the list, so callers must handle a missing item.
	 */
	public EventNews getItem(int position) {
		if(position >= 0 && position < mItems.size()) {
			return mItems.get(position);
		}
		return null;
	}

	/**
	 * Appends to the shared list; the pager's view of the data changes only after
	 * notifyDataSetChanged.
	 */
	public void addItem(EventNews item) {
		mItems.add(item);
	}
	
	@Override
	public void finishUpdate(View arg0) {
		
	}
	
	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
		
	}
	
	/**
	 * Returning null means the adapter keeps no state of its own for the pager to restore.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}
	
	@Override
	public void startUpdate(View arg0) {
		
	}
	
	/**
	 * Cancelled, failed and started loads need no handling here, since the placeholder from
	 * mOptions covers them.
	 */
	@Override
	public void onLoadingCancelled(String arg0, View arg1) {
		
	}
	
	/**
	 * Only successful loads reach this point with a bitmap; each one resets its view's size from
	 * the bitmap's own proportions instead of the fixed 3:2 box.
	 */
	@Override
	public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
		// resize the image view to the loaded bitmap's aspect ratio
		if(arg2 != null) {
			int imageSize = IApplication.SCREEN_WIDTH - (int) Utils.convertDpToPixel(20, mContext);
			// Height keeps the bitmap's ratio at full box width: an 800x600 bitmap in a 1020 px
			// box gives 600 * 1020 / 800 = 765 px. Multiplying before dividing avoids losing the
			// fraction to integer division.
			int height = arg2.getHeight()*imageSize/arg2.getWidth();
			arg1.setLayoutParams(new LinearLayout.LayoutParams(imageSize, height));
			arg1.requestLayout();
			// The cast holds because this adapter only passes ImageViews to displayImage.
			ImageView view = (ImageView) arg1;
			view.setImageBitmap(arg2);
			// FIT_XY fills the recalculated box, and the box already has the bitmap's ratio, so
			// the image is not distorted.
			view.setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}
	
	@Override
	public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
		
	}
	
	@Override
	public void onLoadingStarted(String arg0, View arg1) {
		
	}
	
	/**
	 * Each label falls back to an English default when its translation is missing; "from" and "to"
	 * fall back to empty strings.
	 */
	private void initMonthData(){
		TranslationsDataHelper tDH = TranslationsDataHelper.getInstance(mContext);
		mSArrayMonthData = new String[12];
		mSArrayMonthData[0] = tDH.getTranslation("mois1", "January").getValue();
		mSArrayMonthData[1] = tDH.getTranslation("mois2", "February").getValue();
		mSArrayMonthData[2] = tDH.getTranslation("mois3", "March").getValue();
		mSArrayMonthData[3] = tDH.getTranslation("mois4", "April").getValue();
		mSArrayMonthData[4] = tDH.getTranslation("mois5", "May").getValue();
		mSArrayMonthData[5] = tDH.getTranslation("mois6", "Jun").getValue();
		mSArrayMonthData[6] = tDH.getTranslation("mois7", "Junly").getValue();
		mSArrayMonthData[7] = tDH.getTranslation("mois8", "August").getValue();
		mSArrayMonthData[8] = tDH.getTranslation("mois9", "September").getValue();
		mSArrayMonthData[9] = tDH.getTranslation("mois10", "October").getValue();
		mSArrayMonthData[10] = tDH.getTranslation("mois11", "November").getValue();
		mSArrayMonthData[11] = tDH.getTranslation("mois12", "December").getValue();
		mStringFrom = tDH.getTranslation("from", "").getValue();
		mStringTo = tDH.getTranslation("to", "").getValue();
		mStringAt = tDH.getTranslation("at", "At").getValue();
		mStringHour = tDH.getTranslation("hour", "hour").getValue();
		mSLanguage = new SessionManager(mContext).getLanguage("en");
		// Lower-casing with the language's own Locale lets a stored "EN" still match the "en"
		// checks in initEvent.
		mSLanguage = mSLanguage.toLowerCase(new Locale(mSLanguage));
	}
}
