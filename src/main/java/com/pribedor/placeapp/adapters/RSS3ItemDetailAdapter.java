/*
 * Builds the swipeable detail pages for a list of RSS3Item entries shown in a ViewPager. Each page
 * shows a title, a description, a localized date or date range, an optional image, and buttons to
 * share, open the link in BrowserActivity, or add the event to the device calendar. The
 * constructor reads colors from ConfigsDataHelper and labels and month names from
 * TranslationsDataHelper once, and instantiateItem reuses them for every page it inflates. Sharing
 * goes to an optional ShareItemListener, and the adapter is also the image-loading callback that
 * resizes each image view to the loaded bitmap's aspect ratio.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.MessageManager;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.StoreItemsTableAdapter;
import com.pribedor.placeapp.dialogs.CartAlertDialog;
import com.pribedor.placeapp.objects.RSS3Item;
import com.pribedor.placeapp.objects.StoreItem;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.views.IStateListDrawable;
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

public class RSS3ItemDetailAdapter extends PagerAdapter implements
		OnClickListener, ImageLoadingListener {
	private Activity context;
	private List<RSS3Item> items;
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	private ShareItemListener mShareItemListener;

	/**
	 * Text color for the three page buttons, taken from the "color_nav_text" config or else the
	 * blue resource color.
	 */
	private int mbtnTextColor;
	/**
	 * Text color for the title, description and date, taken from the "color_text" config or else
	 * the blue resource color.
	 */
	private int mTextColor;

	/**
	 * Normal and pressed colors handed to each button's IStateListDrawable; both are read with a
	 * null default, so either can be null when its config key is absent.
	 */
	private String normalColor;
	private String pressedColor;

	private String mShare;

	/**
	 * Fixed 3:2 box applied to each image view before loading; onLoadingComplete replaces it once
	 * the bitmap size is known.
	 */
	private LinearLayout.LayoutParams mDefaultImageLayout;
	private CartAlertDialog mCartAlertDialog;

	/**
	 * Reused by every instantiateItem call to split an item's begin and end millis into day, month
	 * and year; each page overwrites them and reads them only during that call.
	 */
	private Calendar mCalendarStart = Calendar.getInstance();
	private Calendar mCalendarEnd = Calendar.getInstance();
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Twelve month names indexed like Calendar.MONTH, which counts from 0.
	 */
	private String[] mSArrayMonthData;
	private String mStringFrom;
	private String mStringTo;
	/**
	 * Lowercased session language; only the exact value "en" switches the date order to month
	 * before day.
	 */
	private String mSLanguage;
	private TranslationsDataHelper mTATranslation;

	public RSS3ItemDetailAdapter(Activity context, List<RSS3Item> items) {
		this.context = context;
		this.items = items;

		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// One option set shared by every image load: disk and memory caching, power-of-two
		// downsampling, RGB_565 bitmaps, and the default background while loading, on failure or
		// for an empty URI.
		options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.bg_img_default)
				.showImageOnFail(R.drawable.bg_img_default)
				.showImageForEmptyUri(R.drawable.bg_img_default)
				.displayer(new SimpleBitmapDisplayer()).build();

		// Both must run before any page is built, because instantiateItem reads the colors, labels
		// and month names they fill in.
		initConfigs();
		initTranslations();
		// Image width is the screen width less 20dp, and height is two thirds of it by integer
		// division; for example, 1060 px gives 1060*2/3 = 706.
		int width = IApplication.SCREEN_WIDTH
				- (int) Utils.convertDpToPixel(20, context);

		mDefaultImageLayout = new LinearLayout.LayoutParams(width, width * 2
				/ 3);
	}

	public void setOnShareItemListener(
			ShareItemListener onShareItemListener) {
		this.mShareItemListener = onShareItemListener;
	}

	public int getCount() {
		// A null list yields zero pages instead of throwing.
		return items != null ? items.size() : 0;
	}

	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the page key, so an identity comparison
		// is enough.
		return view == (View) object;
	}

	public RSS3Item getItem(int position) {
		return items.get(position);
	}

	public void destroyItem(View container, int position, Object object) {
		// The object is the view that instantiateItem added, so removing it from the pager undoes
		// that add.
		View v = (View) object;
		((ViewPager) container).removeView(v);
	}

	/**
	 * Inflates one page, fills it from the item at position, wires its buttons, starts the image
	 * load and adds the view to the pager. Each click handler captures position and fetches the
	 * item again at click time, so it reads whatever the list holds at that index then.
	 */
	@SuppressLint("NewApi")
	public View instantiateItem(ViewGroup container, final int position) {
		RSS3Item item = getItem(position);
		View view = inflater.inflate(R.layout.item_rss3_detail, container,
				false);
		View mLayoutNewsPhoto = view.findViewById(R.id.layout_news_photo);

		TextView mTvNewsTitle = (TextView) view
				.findViewById(R.id.tv_event_title);
		TextView mTvNewsDescription = (TextView) view
				.findViewById(R.id.tv_event_description);
		TextView mTvNewsDatetime = (TextView) view
				.findViewById(R.id.tv_event_time);

		Button mBtnShareNews = (Button) view.findViewById(R.id.btn_share);
		Button mBtnMoreInfo = (Button) view.findViewById(R.id.btn_more_info);
		Button mBtnAddToCalendar = (Button) view
				.findViewById(R.id.btn_add_to_calendar);
		ImageView mIvNewsImage = (ImageView) view
				.findViewById(R.id.iv_event_photo);

		mTvNewsTitle.setText(item.getTitle());
		mTvNewsTitle.setTextColor(mTextColor);
		mTvNewsTitle.setSelected(true);

		mTvNewsDescription.setTextColor(mTextColor);
		mTvNewsDescription.setText(item.getDescription());

		mTvNewsDatetime.setTextColor(mTextColor);
		// compareTo is zero only when begin and end are the same instant, which gives a single
		// date; otherwise the text reads from one date to the other. With "en", month index 0 and
		// day 5, a single date shows the first month name, then 5, then the year; other languages
		// put 5 first.
		mCalendarStart.setTimeInMillis(item.getBeginDate());
		mCalendarEnd.setTimeInMillis(item.getEndDate());

		// English puts the month before the day; other languages the day first
		mTvNewsDatetime.setText(mCalendarStart.compareTo(mCalendarEnd) == 0 ? "en"
				.equals(mSLanguage) ? mSArrayMonthData[mCalendarStart
				.get(Calendar.MONTH)]
				+ " "
				+ mCalendarStart.get(Calendar.DAY_OF_MONTH)
				+ " "
				+ mCalendarStart.get(Calendar.YEAR)
				: mCalendarStart.get(Calendar.DAY_OF_MONTH)
						+ " "
						+ mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)]
						+ " " + mCalendarStart.get(Calendar.YEAR)

				: "en".equals(mSLanguage) ? mStringFrom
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
						+ " "
						+ mCalendarEnd.get(Calendar.DAY_OF_MONTH)
						+ " "
						+ mCalendarEnd.get(Calendar.YEAR)
						: mStringFrom
								+ " "
								+ mCalendarStart.get(Calendar.DAY_OF_MONTH)
								+ " "
								+ mSArrayMonthData[mCalendarStart
										.get(Calendar.MONTH)]
								+ " "
								+ mCalendarStart.get(Calendar.YEAR)
								+ " "
								+ mStringTo
								+ " "
								+ mCalendarEnd.get(Calendar.DAY_OF_MONTH)
								+ " "
								+ mSArrayMonthData[mCalendarEnd
										.get(Calendar.MONTH)]
								+ " "
								+ mCalendarEnd.get(Calendar.YEAR));

		// setBackground exists only from API 16, so older versions use setBackgroundDrawable; the
		// same split repeats for the other two buttons.
		if (Build.VERSION.SDK_INT >= 16) {
			mBtnAddToCalendar.setBackground(new IStateListDrawable(normalColor,
					pressedColor));
		} else {
			mBtnAddToCalendar.setBackgroundDrawable(new IStateListDrawable(
					normalColor, pressedColor));
		}
		// Unlike the more-info button, the calendar button is shown on every page.
		mBtnAddToCalendar.setVisibility(View.VISIBLE);
		mBtnAddToCalendar.setTextColor(mbtnTextColor);
		mBtnAddToCalendar.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				RSS3Item eventItem = items.get(position);

				try {
					// From API 14 an insert into the calendar events URI is tried first. If
					// starting it throws, for example when no app handles it, an edit intent for
					// the event item type is sent with the same extras.
					if (Build.VERSION.SDK_INT >= 14) {
						try {
							Intent intent = new Intent(Intent.ACTION_INSERT)
									.setData(
											Uri.parse("content://com.android.calendar/events"))
									.putExtra("beginTime",
											eventItem.getBeginDate())
									.putExtra("endTime",
											eventItem.getEndDate())
									.putExtra("title",
											eventItem.getTitle())
									.putExtra("description",
											eventItem.getDescription());
							context.startActivity(intent);
						} catch (Exception e) {
							Intent intent = new Intent(Intent.ACTION_EDIT);
							intent.setType("vnd.android.cursor.item/event");
							intent.putExtra("beginTime",
									eventItem.getBeginDate());
							intent.putExtra("endTime", eventItem.getEndDate());
							intent.putExtra("title", eventItem.getTitle());
							intent.putExtra("description",
									eventItem.getDescription());
							context.startActivity(intent);
						}
					} else {
						// Below API 14 only the edit intent is used.
						Intent intent = new Intent(Intent.ACTION_EDIT);
						intent.setType("vnd.android.cursor.item/event");
						intent.putExtra("beginTime", eventItem.getBeginDate());
						intent.putExtra("endTime", eventItem.getEndDate());
						intent.putExtra("title", eventItem.getTitle());
						intent.putExtra("description",
								eventItem.getDescription());
						context.startActivity(intent);
					}
				} catch (Exception e) {
					// Any failure to start a calendar app shows the "authorize_calendar"
					// translation, and nothing is shown when that translation is missing.
					Translation calendar = TranslationsDataHelper.getInstance(
							context).getTranslation("authorize_calendar");
					if (calendar != null) {
						Toast.makeText(context, calendar.getValue(),
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		if (Build.VERSION.SDK_INT >= 16) {
			mBtnMoreInfo
					.setBackground(new IStateListDrawable(normalColor, pressedColor));
		} else {
			mBtnMoreInfo.setBackgroundDrawable(new IStateListDrawable(normalColor,
					pressedColor));
		}
		mBtnMoreInfo.setTextColor(mbtnTextColor);
		// The more-info button is shown only for a non-empty link; otherwise GONE removes it from
		// the layout.
		if (item.getLink() != null && item.getLink().length() != 0) {
			mBtnMoreInfo.setVisibility(View.VISIBLE);
			mBtnMoreInfo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The link and title travel under the "_url" and "_title" extras, and any
					// exception while starting the activity is swallowed, so a failed click has no
					// visible effect.
					try {
						RSS3Item eventItem = getItem(position);
						Intent intent = new Intent(context,
								BrowserActivity.class);
						intent.putExtra("_url", eventItem.getLink());
						intent.putExtra("_title", eventItem.getTitle());
						context.startActivity(intent);
					} catch (Exception e) {
						// ignore
					}
				}
			});
		} else {
			mBtnMoreInfo.setVisibility(View.GONE);
		}

		// The placeholder gets the fixed 3:2 size first; this adapter is passed as the listener so
		// the size can be corrected when loading completes.
		mIvNewsImage.setLayoutParams(mDefaultImageLayout);
		// Without an image URL the whole photo layout is hidden and no load starts.
		if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
			// set the image
			ImageLoader.getInstance().displayImage(item.getImageUrl(),
					mIvNewsImage, options, this);
			mLayoutNewsPhoto.setVisibility(View.VISIBLE);
		} else {
			mLayoutNewsPhoto.setVisibility(View.GONE);
		}

		mBtnShareNews.setTextColor(mbtnTextColor);
		mBtnShareNews.setText(mShare);
		mBtnShareNews.setTag(item);
		mBtnShareNews.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks do nothing until a listener is registered through setOnShareItemListener.
				if (mShareItemListener != null) {
					mShareItemListener.onShare(getItem(position), position);
				}
			}
		});
		if (Build.VERSION.SDK_INT >= 16) {
			mBtnShareNews.setBackground(new IStateListDrawable(normalColor,
					pressedColor));
		} else {
			mBtnShareNews.setBackgroundDrawable(new IStateListDrawable(normalColor,
					pressedColor));
		}

		// When the "more_info" or "add_calendar" translation is missing, the button keeps its
		// inflated text.
		Translation translation = mTATranslation.getTranslation("more_info");
		if (translation != null) {
			mBtnMoreInfo.setText(translation.getValue());
		}

		translation = mTATranslation.getTranslation("add_calendar");
		if (translation != null) {
			mBtnAddToCalendar.setText(translation.getValue());
		}

		((ViewPager) container).addView(view);

		// The same view is added to the pager and returned as the page key that isViewFromObject
		// compares.
		return view;
	}

	/**
	 * Dispatches clicks by view id for views that register this adapter as their listener. The
	 * link, file, video and sound branches read a URL from the view tag and ignore a null tag.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_more) {
			if (v.getTag() != null) {
				String url = v.getTag().toString();
				openUrl(url);
			}
		} else if (v.getId() == R.id.btn_file) {
			if (v.getTag() != null) {
				String url = v.getTag().toString();
				openUrl(url);
			}
		} else if (v.getId() == R.id.btn_view_video) {
			// view the video
			if (v.getTag() != null) {
				Uri mediaUri = Uri.parse(v.getTag().toString());
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(mediaUri, "video/*");
				context.startActivity(intent);
			}
		} else if (v.getId() == R.id.btn_sound) {
			// listen to the audio
			if (v.getTag() != null) {
				Uri mediaUri = Uri.parse(v.getTag().toString());
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(mediaUri, "audio/*");
				context.startActivity(intent);
			}
		} else if (v.getId() == R.id.btn_add_cart) {
			// The tag must be a StoreItem. A null or different tag throws inside the try and ends
			// in the same failure toast as a false result from addCart.
			StoreItemsTableAdapter mSIStoreItems = new StoreItemsTableAdapter(
					context);
			try {
				if (mSIStoreItems
						.addCart(((StoreItem) v.getTag()).getID())) {
					showCartAlert();
				} else {
					MessageManager.showToast(context,
							"Adding to cart was unsuccessful!");
				}
			} catch (Exception e) {
				MessageManager.showToast(context, "Adding to cart was unsuccessful!");
			}

		}
	}

	/**
	 * Opens any URL string with ACTION_VIEW and leaves the choice of handling app to the system.
	 */
	private void openUrl(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
	}

	private void initConfigs() {
		ConfigsDataHelper mco = ConfigsDataHelper.getInstance(context);

		// Config colors are stored without '#', so "FF0000" becomes "#FF0000"; a malformed value
		// makes Color.parseColor throw out of the constructor.
		String color = mco.getConfig("color_text");
		if (color != null) {
			mTextColor = Color.parseColor("#" + color);
		} else {
			mTextColor = context.getResources().getColor(R.color.color_blue);
		}

		color = mco.getConfig("color_nav_text");
		if (color != null) {
			mbtnTextColor = Color.parseColor("#" + color);
		} else {
			mbtnTextColor = context.getResources().getColor(R.color.color_blue);
		}

		normalColor = mco.getConfig("color_nav", null);
		pressedColor = mco.getConfig("color_active", null);
	}

	private void initTranslations() {
		mTATranslation = TranslationsDataHelper.getInstance(context);
		// Each lookup passes a fallback string alongside the key, here "Share" for the share
		// button label.
		mShare = mTATranslation.getTranslation("share", "Share").getValue();

		mSArrayMonthData = new String[12];
		mSArrayMonthData[0] = mTATranslation.getTranslation("mois1", "January")
				.getValue();
		mSArrayMonthData[1] = mTATranslation.getTranslation("mois2", "February")
				.getValue();
		mSArrayMonthData[2] = mTATranslation.getTranslation("mois3", "March")
				.getValue();
		mSArrayMonthData[3] = mTATranslation.getTranslation("mois4", "April")
				.getValue();
		mSArrayMonthData[4] = mTATranslation.getTranslation("mois5", "May")
				.getValue();
		mSArrayMonthData[5] = mTATranslation.getTranslation("mois6", "Jun")
				.getValue();
		mSArrayMonthData[6] = mTATranslation.getTranslation("mois7", "Junly")
				.getValue();
		mSArrayMonthData[7] = mTATranslation.getTranslation("mois8", "August")
				.getValue();
		mSArrayMonthData[8] = mTATranslation.getTranslation("mois9",
				"September").getValue();
		mSArrayMonthData[9] = mTATranslation.getTranslation("mois10",
				"October").getValue();
		mSArrayMonthData[10] = mTATranslation.getTranslation("mois11",
				"November").getValue();
		mSArrayMonthData[11] = mTATranslation.getTranslation("mois12",
				"December").getValue();

		// These words open the two halves of a date range, before the start date and before the
		// end date.
		mStringFrom = mTATranslation.getTranslation("from", "").getValue();
		mStringTo = mTATranslation.getTranslation("to", "").getValue();

		// The language defaults to "en" and is lowercased in its own locale before the "en"
		// comparison in instantiateItem.
		mSLanguage = new SessionManager(context).getLanguage("en");
		mSLanguage = mSLanguage.toLowerCase(new Locale(mSLanguage));
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	/**
	 * Nothing is needed on failure, because the display options already show the default image
	 * when a load fails.
	 */
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Recomputes the constructor's target width and scales the height to the bitmap's ratio;
		// for example, an 800x600 bitmap at width 1060 gives 600*1060/800 = 795.
		int width = IApplication.SCREEN_WIDTH
				- (int) Utils.convertDpToPixel(20, context);
		int height = loadedImage.getHeight() * width / loadedImage.getWidth();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		view.setLayoutParams(params);
		view.requestLayout();

		// FIT_XY fills the resized view exactly, since its ratio now matches the bitmap's.
		ImageView mIvNewsImage = (ImageView) view;
		mIvNewsImage.setImageBitmap(loadedImage);
		mIvNewsImage.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

	/**
	 * Implemented by the host screen to share an item; it receives the item and its page position.
	 */
	public interface ShareItemListener {

		void onShare(RSS3Item item, int itemPosition);

	}

	/**
	 * Keeps at most one cart dialog: a dialog that is still showing is left alone, and a hidden
	 * one is dismissed and replaced by a new one.
	 */
	private void showCartAlert() {
		if (mCartAlertDialog != null) {
			if (mCartAlertDialog.isShowing())
				return;
			mCartAlertDialog.dismiss();
			mCartAlertDialog = null;
		}
		mCartAlertDialog = new CartAlertDialog(context);
		mCartAlertDialog.show();
	}
}
