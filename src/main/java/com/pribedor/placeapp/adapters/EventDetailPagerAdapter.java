/*
 * Builds one ViewPager page per event, showing its title, photo, HTML description, address, date
 * and time lines, and a row of action buttons. The constructor reads theme colors, image options
 * and translated month names and from/to words once. instantiateItem inflates a page, fills it
 * through initViews and records it in views by position; destroyItem removes it again.
 * increaseTextSize adds to a running text-size offset and triggers notifyDataSetChanged, which
 * applies just that step to pages still alive, while pages built later get the whole offset in
 * initViews. The adapter is also the image-load listener, so a loaded photo resizes its view to
 * the bitmap's aspect ratio.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.MessageManager;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.objects.Event;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.HtmlImageGetter;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventDetailPagerAdapter extends PagerAdapter implements
		ImageLoadingListener {

	/**
	 * Pages currently attached, keyed by pager position. Filled in instantiateItem and cleared in
	 * destroyItem, so notifyDataSetChanged only resizes text on live views.
	 */
	SparseArray<View> views = new SparseArray<View>();

	// ====================================
	// Common data
	// ====================================
	private Context mContext;
	/**
	 * Shared with the caller and appended to by addItem. Button listeners re-read it by position
	 * at click time instead of using the event captured when the page was built.
	 */
	private List<Event> mEvents;
	/**
	 * Supplies the color hex strings, which have no leading '#', and the base URL used for photo,
	 * video and sound links.
	 */
	private ConfigsDataHelper mTAConfigs;
	private TranslationsDataHelper mTranslationsDataHelper;
	/**
	 * Boxed so that null means no nav color is configured; the buttons then keep their layout
	 * background instead of a generated drawable.
	 */
	private Integer mButtonColor;
	/**
	 * Falls back to black when the config has no value.
	 */
	private int mTextColor;
	private int mButtonTextColor;
	/**
	 * Scratch calendars reused for every page in initViews, so their values only describe the page
	 * currently being built.
	 */
	private Calendar mCalendarStart;
	private Calendar mCalendarEnd;
	/**
	 * Caches in memory and on disk, and shows the default drawable while loading, on failure and
	 * for an empty URI.
	 */
	private DisplayImageOptions mOptions;

	/**
	 * Offset in dp, summed over all increaseTextSize calls; initViews adds it to the layout sizes
	 * of each new page.
	 */
	private float totalSizeIncrease;
	/**
	 * Pending step from the last increaseTextSize call; notifyDataSetChanged consumes it and
	 * resets it to 0.
	 */
	private float sizeIncrease;

	/**
	 * Placeholder photo box used until a bitmap arrives and onLoadingComplete replaces it.
	 */
	private LinearLayout.LayoutParams mDefaultImageLayout;
	// ====================================
	// Translations
	// ====================================
	private String[] mSArrayMonthData;
	/**
	 * Prefixes for a date range on the first time line.
	 */
	private String mStringFrom;
	private String mStringTo;
	@SuppressLint("SimpleDateFormat")
	private String mStringFrom2;
	private String mStringTo2;
	/**
	 * Joined with no spaces between the hour number and the minutes.
	 */
	private String mStringHour;
	private String mStringAt;
	/**
	 * Lowercased session language; "en" puts the month before the day, and any other value puts
	 * the day first.
	 */
	private String mSLanguage;

	public EventDetailPagerAdapter(Context context, List<Event> events) {
		mContext = context;
		mEvents = events;
		mTAConfigs = ConfigsDataHelper.getInstance(context);

		// ====================================
		// Init UIL options
		// ====================================
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageOnLoading(R.drawable.bg_img_default)
				.showImageOnFail(R.drawable.bg_img_default)
				.showImageForEmptyUri(R.drawable.bg_img_default)
				.displayer(new SimpleBitmapDisplayer()).build();

		mTranslationsDataHelper = TranslationsDataHelper.getInstance(context);

		// ====================================
		// Get color resources
		// ====================================
		String hex = mTAConfigs.getConfig("color_nav");
		// Color.parseColor throws IllegalArgumentException on a malformed hex string, which would
		// abort construction.
		if (hex != null) {
			mButtonColor = Color.parseColor("#" + hex);
		}

		hex = mTAConfigs.getConfig("color_text");
		if (hex != null) {
			mTextColor = Color.parseColor("#" + hex);
		} else {
			mTextColor = Color.BLACK;
		}

		hex = mTAConfigs.getConfig("color_nav_text");
		if (hex != null) {
			mButtonTextColor = Color.parseColor("#" + hex);
		} else {
			mButtonTextColor = Color.BLACK;
		}

		mCalendarStart = Calendar.getInstance(Locale.getDefault());
		mCalendarEnd = Calendar.getInstance(Locale.getDefault());

		// Must run before any page is built, because initViews reads the month array, the from/to
		// strings and the language.
		initMonthData();

		// Example: a 1080 px screen at density 2 loses 40 px, giving 1040 wide and 1040*2/3 = 693
		// high after integer division.
		int width = IApplication.SCREEN_WIDTH
				- (int) Utils.convertDpToPixel(20, mContext);
		int height = width * 2 / 3;
		mDefaultImageLayout = new LayoutParams(width, height);
	}

	/**
	 * Returns the accumulated offset in dp that new pages receive.
	 */
	public float getTotalSizeIncrease() {
		return totalSizeIncrease;
	}

	/**
	 * Positive sizes grow text and negative sizes shrink it. For example, +2 then -1 leaves a
	 * total of 3, while each call resizes live pages only by its own step.
	 */
	public void increaseTextSize(float size) {
		totalSizeIncrease += size;
		sizeIncrease = size;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list is replaced by an empty one, so the count is 0 and a later addItem has a
		// list to append to.
		if (mEvents == null) {
			mEvents = new ArrayList<Event>();
		}
		return mEvents.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
		// Dropping the entry stops later size changes from touching a detached view.
		views.remove(position);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public Object instantiateItem(View container, int position) {
		// Inflates without attaching (false), fills the page, then adds it. The returned view is
		// also the key object that isViewFromObject compares against.
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// ====================================
		// Inflate layout
		// ====================================
		View rowView = inflater.inflate(R.layout.event_details_page,
				(ViewPager) container, false);

		initViews(rowView, position);

		((ViewPager) container).addView(rowView);
		// Recorded so that notifyDataSetChanged can apply later text-size steps to this page.
		views.put(position, rowView);
		return rowView;
	}

	@Override
	public void notifyDataSetChanged() {
		for (int i = 0; i < views.size(); i++) {
			// Walks by key because positions in the SparseArray are sparse, following whichever
			// pages the pager currently keeps.
			int position = views.keyAt(i);
			View view = views.get(position);
			TextView tvTitle = (TextView) view.findViewById(R.id.tv_event_title);
			TextView tvDescription = (TextView) view
					.findViewById(R.id.tv_event_description);
			TextView tvAddress = (TextView) view.findViewById(R.id.tv_event_address);
			TextView tvZip = (TextView) view.findViewById(R.id.tv_event_city_zip);
			TextView tvTime = (TextView) view.findViewById(R.id.tv_event_time);
			TextView tvTime2 = (TextView) view.findViewById(R.id.tv_event_time2);

			// stop shrinking once the smallest text has reached the minimum size
			if (sizeIncrease < 0) {
				// getTextSize returns pixels, so the 3 threshold below is compared in pixels.
				float titleTextSize = tvTitle.getTextSize();
				float contentTextSize = tvDescription.getTextSize();
				float commonContentSize = tvAddress.getTextSize();
				float zipTextSize = tvZip.getTextSize();
				float timeTextSize = tvTime.getTextSize();
				float time2TextSize = tvTime2.getTextSize();
				float min = Utils.min(titleTextSize, contentTextSize,
						commonContentSize, zipTextSize, timeTextSize,
						time2TextSize);
				if (min <= 3) {
					// The page is skipped and the total grows by 1 per skipped page. With a step
					// of -1 and one page at the floor, the net total is unchanged by the call.
					totalSizeIncrease += 1;
					continue;
				}
			}
			// Converts the current pixel size to dp and adds the step. For example, 32 px at
			// density 2 is 16 dp, and a step of +2 sets 18 dp, which is 36 px.
			if (sizeIncrease != 0) {
				tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						Utils.convertPixelsToDp(tvTitle.getTextSize(), mContext)
								+ sizeIncrease);
				tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						Utils.convertPixelsToDp(tvDescription.getTextSize(),
								mContext) + sizeIncrease);
				tvAddress.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils
						.convertPixelsToDp(tvAddress.getTextSize(), mContext)
						+ sizeIncrease);
				tvZip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils
						.convertPixelsToDp(tvZip.getTextSize(), mContext)
						+ sizeIncrease);
				tvTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils
						.convertPixelsToDp(tvTime.getTextSize(), mContext)
						+ sizeIncrease);
				tvTime2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils
						.convertPixelsToDp(tvTime2.getTextSize(), mContext)
						+ sizeIncrease);
			}
		}
		// Reset so that a later plain notifyDataSetChanged, such as one after addItem, does not
		// apply the step a second time.
		sizeIncrease = 0;
		super.notifyDataSetChanged();
	}

	/**
	 * Starts from the layout's own sizes, so adding totalSizeIncrease once puts a new page at the
	 * same size as live pages that received each step.
	 */
	private void initViews(View rowView, final int position) {
		final Event event = mEvents.get(position);

		// ====================================
		// Get view at index `position` of collection
		// ====================================
		TextView tvTitle = (TextView) rowView.findViewById(R.id.tv_event_title);
		TextView tvDescription = (TextView) rowView
				.findViewById(R.id.tv_event_description);
		TextView tvAddress = (TextView) rowView.findViewById(R.id.tv_event_address);
		TextView tvZip = (TextView) rowView.findViewById(R.id.tv_event_city_zip);
		TextView tvTime = (TextView) rowView.findViewById(R.id.tv_event_time);
		TextView tvTime2 = (TextView) rowView.findViewById(R.id.tv_event_time2);

		// increase text size
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				Utils.convertPixelsToDp(tvTitle.getTextSize(), mContext)
						+ totalSizeIncrease);
		// Same conversion as in notifyDataSetChanged but with the whole offset; for example, a 14
		// dp layout size with a total of 3 becomes 17 dp.
		tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				Utils.convertPixelsToDp(tvDescription.getTextSize(), mContext)
						+ totalSizeIncrease);
		tvAddress.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				Utils.convertPixelsToDp(tvAddress.getTextSize(), mContext)
						+ totalSizeIncrease);
		tvZip.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				Utils.convertPixelsToDp(tvZip.getTextSize(), mContext)
						+ totalSizeIncrease);
		tvTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				Utils.convertPixelsToDp(tvTime.getTextSize(), mContext)
						+ totalSizeIncrease);
		tvTime2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				Utils.convertPixelsToDp(tvTime2.getTextSize(), mContext)
						+ totalSizeIncrease);

		// ====================================
		// Set data
		// ====================================
		tvTitle.setText(event.getTitle());
		tvTitle.setTextColor(mTextColor);

		ImageView photo = (ImageView) rowView.findViewById(R.id.iv_event_photo);
		View layoutPhoto = rowView.findViewById(R.id.layout_news_photo);

		// Gives the placeholder a 3:2 box until onLoadingComplete sets the bitmap's own ratio.
		photo.setLayoutParams(mDefaultImageLayout);
		// A null or empty photo name hides the whole photo block.
		if (event.getPhoto() == null || event.getPhoto().length() == 0) {
			layoutPhoto.setVisibility(View.GONE);
		} else {
			layoutPhoto.setVisibility(View.VISIBLE);
			ConfigsDataHelper mTAConfigs = ConfigsDataHelper
					.getInstance(IApplication.getInstance());
			// The base URL, "upload/EventGroup/", the event ID and the file name are joined with
			// no separator added, so the configured value supplies any trailing slash.
			String pictureLink = mTAConfigs.getConfig("urlpicture")
					+ "upload/EventGroup/" + event.getID() + "/"
					+ event.getPhoto();
			// Passing this as the listener routes completion to onLoadingComplete, which resizes
			// the view.
			ImageLoader.getInstance().displayImage(pictureLink, photo, mOptions, this);
		}

		tvDescription.setTextColor(mTextColor);
		// CRLF must be replaced before LF; in the other order, "\r\n" would leave a stray "\r"
		// before each <br/>.
		String content = event.getDescription().replaceAll("\r\n", "<br/>")
				.replaceAll("\n", "<br/>");
		// HtmlImageGetter resolves inline images for this TextView, and the spannable buffer lets
		// the link movement method act on the spans.
		tvDescription.setText(
				Html.fromHtml(content, new HtmlImageGetter(tvDescription), null),
				BufferType.SPANNABLE);
		// make links in the description clickable
		tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
		tvAddress.setText(event.getAddress());
		tvAddress.setTextColor(mTextColor);
		// Shown as "zip, city".
		tvZip.setText(event.getZip() + ", " + event.getCity());
		tvZip.setTextColor(mTextColor);
		tvTime.setTextColor(mTextColor);
		tvTime2.setTextColor(mTextColor);

		// compareTo is 0 only when both instants match to the millisecond, so one date is shown
		// only then. The same day with different times still shows a range.
		mCalendarStart.setTimeInMillis(event.getStartDate());
		mCalendarEnd.setTimeInMillis(event.getEndDate());
		if (mCalendarStart.compareTo(mCalendarEnd) == 0) {
			// English puts the month name before the day, and other languages put the day first;
			// the year comes last in both.
			if ("en".equals(mSLanguage)) {
				tvTime.setText(mSArrayMonthData[mCalendarStart
						.get(Calendar.MONTH)]
						+ " "
						+ mCalendarStart.get(Calendar.DAY_OF_MONTH)
						+ " "
						+ mCalendarStart.get(Calendar.YEAR));
			} else {
				tvTime.setText(mCalendarStart.get(Calendar.DAY_OF_MONTH)
						+ " "
						+ mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)]
						+ " " + mCalendarStart.get(Calendar.YEAR));
			}

		} else {
			// Range form: the from word, the start date, the to word and the end date, ordered by
			// the same language rule.
			if ("en".equals(mSLanguage)) {
				tvTime.setText(mStringFrom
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
						+ mCalendarEnd.get(Calendar.YEAR));
			} else {
				tvTime.setText(mStringFrom
						+ " "
						+ mCalendarStart.get(Calendar.DAY_OF_MONTH)
						+ " "
						+ mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)]
						+ " " + mCalendarStart.get(Calendar.YEAR) + " "
						+ mStringTo + " "
						+ mCalendarEnd.get(Calendar.DAY_OF_MONTH) + " "
						+ mSArrayMonthData[mCalendarEnd.get(Calendar.MONTH)]
						+ " " + mCalendarEnd.get(Calendar.YEAR));
			}

		}

		// The time line appears only for an hour above 0, and an end hour of 0 means no end time.
		// Minutes below 10 get a leading 0, so hour 9 and minute 5 give "At 9", the hour text,
		// then "05".
		if (event.getHour() > 0) {
			if (event.getEndhour() == 0) {
				tvTime2.setText(mStringAt
						+ " "
						+ event.getHour()
						+ mStringHour
						+ (event.getMinute() >= 10 ? event.getMinute() : "0"
								+ event.getMinute()));
			} else {
				tvTime2.setText(mStringFrom2
						+ " "
						+ event.getHour()
						+ mStringHour
						+ (event.getMinute() >= 10 ? event.getMinute() : "0"
								+ event.getMinute()) + " " + mStringTo2 + " "
						+ event.getEndhour() + mStringHour
						+ (event.getEndmin() >= 10 ? event.getEndmin() : "0"
								+ event.getEndmin()));
			}

		} else {
			// Cleared so that events without an hour show an empty line.
			tvTime2.setText("");
		}

		// The calendar button is always visible, unlike the other buttons, which depend on event
		// data.
		final Button button = (Button) rowView.findViewById(R.id.btn_add_to_calendar);
		if (mButtonColor != null) {
			Drawable drawable = Utils.generateStalistButton(mButtonColor);
			button.setBackgroundDrawable(drawable);
		}
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Re-read at click time so the intent reflects the list's current content at this
				// position.
				Event event = mEvents.get(position);
				Date dateStart = new Date(event.getStartDate());
				Date dateEnd = new Date(event.getEndDate());
				// Keeps the start day from startDate and overwrites the time of day with the event
				// hour and minute in the device's default time zone.
				dateStart.setHours(event.getHour());
				dateStart.setMinutes(event.getMinute());

				// With no end hour, the end takes the start's hour and minute on the end date, so
				// a same-day event gets zero length.
				if (event.getEndhour() != 0) {
					dateEnd.setHours(event.getEndhour());
					dateEnd.setMinutes(event.getEndmin());
				} else {
					dateEnd.setHours(event.getHour());
					dateEnd.setMinutes(event.getMinute());
				}

				try {
					// On API 14 and later, the calendar provider insert intent is tried first. If
					// it throws, the ACTION_EDIT fallback sends latitude and longitude as the
					// location instead of the city; earlier APIs use only that fallback.
					if (Build.VERSION.SDK_INT >= 14) {
						try {
							Intent intent = new Intent(Intent.ACTION_INSERT)
									.setData(
											Uri.parse("content://com.android.calendar/events"))
									.putExtra("beginTime",
											dateStart.getTime())
									.putExtra("endTime", dateEnd.getTime())
									.putExtra("title", event.getTitle())
									.putExtra("description",
											event.getDescription()).putExtra("eventLocation", event.getCity());
							mContext.startActivity(intent);
						} catch (Exception e) {
							Intent intent = new Intent(Intent.ACTION_EDIT);
							intent.setType("vnd.android.cursor.item/event");
							intent.putExtra("beginTime", dateStart.getTime());
							intent.putExtra("endTime", dateEnd.getTime());
							intent.putExtra("title", event.getTitle());
							intent.putExtra("description", event.getDescription());
							intent.putExtra("eventLocation", event.getLatitude() + ", " + event.getLongitude());
							mContext.startActivity(intent);
						}
					} else {
						Intent intent = new Intent(Intent.ACTION_EDIT);
						intent.setType("vnd.android.cursor.item/event");
						intent.putExtra("beginTime", dateStart.getTime());
						intent.putExtra("endTime", dateEnd.getTime());
						intent.putExtra("title", event.getTitle());
						intent.putExtra("description", event.getDescription());
						intent.putExtra("eventLocation", event.getLatitude() + ", " + event.getLongitude());
						mContext.startActivity(intent);
					}
				} catch (Exception e) {
					// Reached when the fallback launch also throws; a message is shown only if the
					// authorize_calendar translation exists, otherwise the tap does nothing.
					Translation mAuthorize = mTranslationsDataHelper.getTranslation("authorize_calendar");
					if (mAuthorize != null) {
						Toast.makeText(mContext, mAuthorize.getValue(),
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		button.setTextColor(mButtonTextColor);

		// =========more info============
		Button moreInfo = (Button) rowView.findViewById(R.id.btn_more_info);
		// Each button gets its own generated drawable instance.
		if (mButtonColor != null) {
			Drawable drawable = Utils.generateStalistButton(mButtonColor);
			moreInfo.setBackgroundDrawable(drawable);
		}
		moreInfo.setTextColor(mButtonTextColor);
		// Hidden when there is no URL. Otherwise it opens the in-app BrowserActivity with "_url"
		// and "_title" extras, and any launch exception is swallowed.
		if (event.getUrl() == null || event.getUrl().length() == 0) {
			moreInfo.setVisibility(View.GONE);
		} else {
			moreInfo.setVisibility(View.VISIBLE);
			moreInfo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Event event = mEvents.get(position);
						Intent intent = new Intent(mContext, BrowserActivity.class);
						intent.putExtra("_url", event.getUrl());
						intent.putExtra("_title", event.getTitle());
						mContext.startActivity(intent);
					} catch (Exception e) {
					}
				}
			});
		}

		// =========get map============

		Button mapButton = (Button) rowView.findViewById(R.id.btn_map);
		if (mButtonColor != null) {
			Drawable drawable = Utils.generateStalistButton(mButtonColor);
			mapButton.setBackgroundDrawable(drawable);
		}
		mapButton.setTextColor(mButtonTextColor);
		// Hidden only when latitude is exactly 0; longitude is not checked.
		if (event.getLatitude() == 0) {
			mapButton.setVisibility(View.GONE);
		} else {
			mapButton.setVisibility(View.VISIBLE);
			mapButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Start Google Direction
						LatLng currentLocation = Utils.getCurrentLocation(mContext);
						if (currentLocation != null) {
							Event event = mEvents.get(position);
							Intent intent = new Intent(
									android.content.Intent.ACTION_VIEW,
									Uri.parse("http://maps.google.com/maps?"
									+ "saddr=" + currentLocation.latitude + "," + currentLocation.longitude
									+ "&daddr=" + event.getLatitude() + "," + event.getLongitude()));
							mContext.startActivity(intent);
						} else {
							MessageManager.showToast(mContext, "Can't find your location");
						}
					} catch (Exception e) {}
				}
			});
		}

		Button book = (Button) rowView.findViewById(R.id.btn_book);
		if (mButtonColor != null) {
			Drawable drawable = Utils.generateStalistButton(mButtonColor);
			book.setBackgroundDrawable(drawable);
		}
		book.setTextColor(mButtonTextColor);
		// Hidden when empty; otherwise the value is opened as a URI with ACTION_VIEW, and failures
		// are swallowed.
		if (event.getLocationBillet() == null
				|| event.getLocationBillet().length() == 0) {
			book.setVisibility(View.GONE);
		} else {
			book.setVisibility(View.VISIBLE);
			book.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Event event = mEvents.get(position);
						Intent i = new Intent(Intent.ACTION_VIEW,
								Uri.parse(event.getLocationBillet()));
						mContext.startActivity(i);
					} catch (Exception e) {
					}
				}
			});
		}

		Button videoButton = (Button) rowView.findViewById(R.id.btn_video);
		if (mButtonColor != null) {
			Drawable telBox = Utils.generateStalistButton(mButtonColor);
			videoButton.setBackgroundDrawable(telBox);
		}
		videoButton.setTextColor(mButtonTextColor);
		if (event.getVideo() != null && event.getVideo().length() != 0) {
			videoButton.setVisibility(View.VISIBLE);
			// set click listener
			videoButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Event event = mEvents.get(position);
					ConfigsDataHelper mTAConfigs = ConfigsDataHelper
							.getInstance(IApplication.getInstance());
					String pictureLink = mTAConfigs.getConfig("urlpicture")
							+ "/upload/EventGroup/" + event.getID() + "/"
							+ event.getVideo();
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(pictureLink), "video/*");
					try {
						mContext.startActivity(intent);
					} catch (ActivityNotFoundException e) {
					}
				}
			});
		} else {
			videoButton.setVisibility(View.GONE);
		}

		Button sound = (Button) rowView.findViewById(R.id.btn_sound);
		if (mButtonColor != null) {
			Drawable telBox = Utils.generateStalistButton(mButtonColor);
			sound.setBackgroundDrawable(telBox);
		}
		sound.setTextColor(mButtonTextColor);
		if (event.getSound() != null && event.getSound().length() != 0) {
			sound.setVisibility(View.VISIBLE);
			// set click listener
			sound.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Event event = mEvents.get(position);
					ConfigsDataHelper mTAConfigs = ConfigsDataHelper
							.getInstance(IApplication.getInstance());
					String pictureLink = mTAConfigs.getConfig("urlpicture")
							+ "upload/EventGroup/" + event.getID() + "/"
							+ event.getSound();
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(pictureLink), "audio/*");
					try {
						mContext.startActivity(intent);
					} catch (ActivityNotFoundException e) {
					}
				}
			});
		} else {
			sound.setVisibility(View.GONE);
		}

		// ====================================
		// Translate buttons
		// ====================================

		Translation mMap = mTranslationsDataHelper.getTranslation("map");
		// A missing translation leaves the label from the layout.
		if (mMap != null) {
			((Button) rowView.findViewById(R.id.btn_map)).setText(mMap.getValue());
		}
		Translation mMoreInfo = mTranslationsDataHelper.getTranslation("more_info");
		if (mMoreInfo != null) {
			moreInfo.setText(mMoreInfo.getValue());
		}
		Translation mVideo = mTranslationsDataHelper.getTranslation("view_video");
		if (mVideo != null) {
			videoButton.setText(mVideo.getValue());
		}
		Translation mSound = mTranslationsDataHelper.getTranslation("sound");
		if (mSound != null) {
			sound.setText(mSound.getValue());
		}
		Translation mBook = mTranslationsDataHelper.getTranslation("book");
		if (mBook != null) {
			book.setText(mBook.getValue());
		}
		Translation mCalendar = mTranslationsDataHelper
				.getTranslation("add_calendar");
		if (mCalendar != null) {
			Button button2 = (Button) rowView.findViewById(R.id.btn_add_to_calendar);
			button2.setText(mCalendar.getValue());
		}
	}

	/**
	 * Returns null for a position outside 0..size-1 instead of throwing.
	 */
	public Event getItem(int position) {
		if (position >= 0 && position < mEvents.size()) {
			return mEvents.get(position);
		}
		return null;
	}

	/**
	 * Does not notify the pager; callers need notifyDataSetChanged for the new count and page to
	 * appear.
	 */
	public void addItem(Event item) {
		mEvents.add(item);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
		int width = IApplication.SCREEN_WIDTH
				- (int) Utils.convertDpToPixel(20, mContext);
		int height = width * bitmap.getHeight() / bitmap.getWidth();
		view.setLayoutParams(new LayoutParams(width, height));
		view.requestLayout();
		((ImageView)view).setImageBitmap(bitmap);
		((ImageView)view).setScaleType(ScaleType.FIT_XY);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	/**
	 * Each lookup passes an English fallback alongside the translation key, and the values are
	 * read once for the adapter's lifetime.
	 */
	private void initMonthData() {
		TranslationsDataHelper mTranslationHelper = TranslationsDataHelper.getInstance(mContext);
		mSArrayMonthData = new String[12];
		mSArrayMonthData[0] = mTranslationHelper.getTranslation("mois1", "January").getValue();
		mSArrayMonthData[1] = mTranslationHelper.getTranslation("mois2", "February").getValue();
		mSArrayMonthData[2] = mTranslationHelper.getTranslation("mois3", "March").getValue();
		mSArrayMonthData[3] = mTranslationHelper.getTranslation("mois4", "April").getValue();
		mSArrayMonthData[4] = mTranslationHelper.getTranslation("mois5", "May").getValue();
		mSArrayMonthData[5] = mTranslationHelper.getTranslation("mois6", "June").getValue();
		mSArrayMonthData[6] = mTranslationHelper.getTranslation("mois7", "July").getValue();
		mSArrayMonthData[7] = mTranslationHelper.getTranslation("mois8", "August").getValue();
		mSArrayMonthData[8] = mTranslationHelper.getTranslation("mois9", "September").getValue();
		mSArrayMonthData[9] = mTranslationHelper.getTranslation("mois10", "October").getValue();
		mSArrayMonthData[10] = mTranslationHelper.getTranslation("mois11", "November").getValue();
		mSArrayMonthData[11] = mTranslationHelper.getTranslation("mois12", "December").getValue();

		mStringFrom = mTranslationHelper.getTranslation("from", "From").getValue();
		mStringTo = mTranslationHelper.getTranslation("to", "To").getValue();

		mStringFrom2 = mTranslationHelper.getTranslation("from2", "From").getValue();
		mStringTo2 = mTranslationHelper.getTranslation("to2", "to").getValue();
		mStringAt = mTranslationHelper.getTranslation("at", "At").getValue();
		mStringHour = mTranslationHelper.getTranslation("hour", "hour").getValue();

		mSLanguage = new SessionManager(mContext).getLanguage("en");
		// Lowercases with a locale built from the language itself, so "EN" becomes "en" and
		// matches the check in initViews.
		mSLanguage = mSLanguage.toLowerCase(new Locale(mSLanguage));
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	/**
	 * No pager state is saved and restoreState ignores any it receives, so pages are always
	 * rebuilt from mEvents.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
