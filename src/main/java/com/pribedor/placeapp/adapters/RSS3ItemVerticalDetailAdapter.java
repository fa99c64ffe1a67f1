/*
 * Binds RSS3Item entries to detail rows that show an optional image, a title, the full description
 * and a date or date range, plus More Info, Share and Add to Calendar buttons. The constructor
 * loads the button labels, month names and session language once. getView labels the buttons only
 * when a row is inflated, but sets per-row content and click handlers on every bind. More Info
 * opens BrowserActivity with the item's link and title, and Add to Calendar starts a calendar
 * insert or edit intent with the item's times, title and description. Share is handed to the
 * OnButtonClickListener given to the constructor.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.objects.RSS3Item;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class RSS3ItemVerticalDetailAdapter extends ArrayAdapter<RSS3Item> {
	/**
	 * Button labels are read once in the constructor and applied only when a row is inflated,
	 * since they do not change from row to row.
	 */
	private String txtMoreInfo;
	private String txtShare;
	private String txtAddToCalendar;

	/**
	 * Receives the item and its adapter position when a row's Share button is tapped; if no
	 * listener was passed, tapping Share does nothing.
	 */
	public interface OnButtonClickListener {
		void onShare(RSS3Item rssItem, int position);
	}

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyy");
	private OnButtonClickListener mListener;

	private DisplayImageOptions mOptions;
	/**
	 * 128dp in pixels; image views are reset to this height before each load.
	 */
	private int defaultImageHeight;
	/**
	 * Shared across rows and overwritten from the item's begin and end millis on every bind.
	 */
	private Calendar mCalendarStart;
	private Calendar mCalendarEnd;

	/**
	 * Month labels indexed from 0 by Calendar.MONTH.
	 */
	private String[] mSArrayMonthData;
	private String mStringFrom;
	private String mStringTo;
	/**
	 * Lower-cased session language; "en" selects month-first date text.
	 */
	private String mSLanguage;

	public RSS3ItemVerticalDetailAdapter(Context context, List<RSS3Item> objects, OnButtonClickListener listener) {
		super(context, R.layout.news_item, objects);
		TranslationsDataHelper translations = TranslationsDataHelper.getInstance(context);
		String language = new SessionManager(context).getLanguage("en");
		if ("en".equals(language)) {
			mDateFormater = new SimpleDateFormat("MMMM dd yyyy", new Locale(language));
		} else {
			mDateFormater = new SimpleDateFormat("dd MMMM yyyy", new Locale(language));
		}
		// Each label is requested with an English default.
		txtMoreInfo = translations.getTranslation("more_info", "More Info").getValue();
		txtShare = translations.getTranslation("share", "Share").getValue();
		txtAddToCalendar = translations.getTranslation("add_calendar", "Add to Calendar").getValue();

		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageOnLoading(R.drawable.bg_default_vertical_image).showImageOnFail(R.drawable.bg_default_vertical_image).showImageForEmptyUri(R.drawable.bg_default_vertical_image)
				.considerExifParams(true)

				.build();

		defaultImageHeight = (int) Utils.convertDpToPixel(128, context);
		ImageLoader.getInstance().clearMemoryCache();
		this.mListener = listener;
		mCalendarStart = Calendar.getInstance(Locale.getDefault());
		mCalendarEnd = Calendar.getInstance(Locale.getDefault());
		// Runs after super() so that getContext() works for the translation and session lookups.
		initMonthData();
	}

	@SuppressLint("InlinedApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Child views are looked up, and the fixed button labels and icons set, only when a row is
		// inflated; recycled rows take the holder from the tag and keep those labels and icons.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.news_item_detail_vertical, parent, false);
			holder = new ViewHolder();
			holder.photoImageView = (ImageView) convertView.findViewById(R.id.img_photo);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_description);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvTime.setVisibility(View.VISIBLE);
			holder.btnMoreInfo = convertView.findViewById(R.id.btn_share);
			holder.tvBtnMoreInfo = (TextView) convertView.findViewById(R.id.tv_btn_share);
			holder.btnShare = convertView.findViewById(R.id.btn_view_video);
			holder.tvBtnShare = (TextView) convertView.findViewById(R.id.tv_btn_view_video);
			holder.btnAddToCalendar = convertView.findViewById(R.id.btn_more_info);
			holder.tvBtnAddToCalendar = (TextView) convertView.findViewById(R.id.tv_btn_more_info);
			holder.tvBtnAddToCalendar = (TextView) convertView.findViewById(R.id.tv_btn_more_info);
			holder.line1 = convertView.findViewById(com.facebook.R.id.line1);
			holder.line2 = convertView.findViewById(R.id.line2);

			holder.tvBtnMoreInfo.setText(txtMoreInfo);
			// The icons get their intrinsic size as bounds; without bounds they would not be drawn.
			holder.tvBtnMoreInfo.setCompoundDrawablesWithIntrinsicBounds(
					getContext().getResources().getDrawable(R.drawable.icon_vertical_web_selector), null, null, null);

			holder.tvBtnShare.setText(txtShare);
			holder.tvBtnShare.setCompoundDrawablesWithIntrinsicBounds(
					getContext().getResources().getDrawable(R.drawable.icon_vertical_partager_selector), null, null,
					null);

			holder.tvBtnAddToCalendar.setText(txtAddToCalendar);
			holder.tvBtnAddToCalendar.setCompoundDrawablesWithIntrinsicBounds(
					getContext().getResources().getDrawable(R.drawable.icon_vertical_calendrier_selector), null, null,
					null);

			// This divider stays visible on every row; only line1 is toggled together with More
			// Info below.
			holder.line2.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RSS3Item item = getItem(position);

		holder.tvTitle.setText(item.getTitle());
		// Image visibility is set on every bind because a recycled row may have been hidden for an
		// item without an image URL.
		if (TextUtils.isEmpty(item.getImageUrl())) {
			holder.photoImageView.setVisibility(View.GONE);
		} else {
			holder.photoImageView.setVisibility(View.VISIBLE);

			ViewGroup.LayoutParams params = holder.photoImageView.getLayoutParams();
			// Reset first, because on recycled views the load callback has replaced the height
			// with one fitted to the previous bitmap.
			params.height = defaultImageHeight;
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			holder.photoImageView.setLayoutParams(params);
			holder.photoImageView.requestLayout();
			final String imageUrl = item.getImageUrl();
			ImageLoader.getInstance().displayImage(imageUrl, holder.photoImageView, mOptions,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, final View view, final Bitmap loadedImage) {
							// Resize the view to keep the image's aspect ratio
							view.post(new Runnable() {
								@Override
								public void run() {
									ViewGroup.LayoutParams params = view.getLayoutParams();
									// Height = width * bitmap height / bitmap width; for example,
									// 720 * 400 / 600 = 480 for a 720-pixel-wide view and a
									// 600x400 bitmap.
									params.height = (int) (view.getWidth() * loadedImage.getHeight() * 1.0f / loadedImage
											.getWidth());
									view.setLayoutParams(params);
									view.requestLayout();
								}
							});
							super.onLoadingComplete(imageUri, view, loadedImage);
						}
					});
		}

		// The detail row shows the whole description with no truncation.
		holder.tvDescription.setText(item.getDescription());

		mCalendarStart.setTimeInMillis(item.getBeginDate());
		mCalendarEnd.setTimeInMillis(item.getEndDate());
		String time;
		// Equal only when begin and end fall on the same millisecond; otherwise the from/to range
		// text is built.
		if (mCalendarStart.compareTo(mCalendarEnd) == 0) {
			if ("en".equals(mSLanguage)) {
				// English puts the month label first, as in "March 5 2015"; other languages give
				// "5 March 2015".
				time = mSArrayMonthData[(mCalendarStart.get(Calendar.MONTH))] + " "
						+ mCalendarStart.get(Calendar.DAY_OF_MONTH) + " " + mCalendarStart.get(Calendar.YEAR);
			} else {
				time = mCalendarStart.get(Calendar.DAY_OF_MONTH) + " "
						+ mSArrayMonthData[(mCalendarStart.get(Calendar.MONTH))] + " "
						+ mCalendarStart.get(Calendar.YEAR);
			}
		} else {
			if ("en".equals(mSLanguage)) {
				// Range text is the from label, the start date, the to label and the end date,
				// with each date in the language's order.
				time = mStringFrom + " " + mSArrayMonthData[(mCalendarStart.get(Calendar.MONTH))] + " "
						+ mCalendarStart.get(Calendar.DAY_OF_MONTH) + " " + mCalendarStart.get(Calendar.YEAR) + " "
						+ mStringTo + " " + mSArrayMonthData[(mCalendarEnd.get(Calendar.MONTH))] + " "
						+ mCalendarEnd.get(Calendar.DAY_OF_MONTH) + " " + mCalendarEnd.get(Calendar.YEAR);
			} else {
				time = mStringFrom + " " + mCalendarStart.get(Calendar.DAY_OF_MONTH) + " "
						+ mSArrayMonthData[(mCalendarStart.get(Calendar.MONTH))] + " " + mCalendarStart.get(Calendar.YEAR)
						+ " " + mStringTo + " " + mCalendarEnd.get(Calendar.DAY_OF_MONTH) + " "
						+ mSArrayMonthData[(mCalendarEnd.get(Calendar.MONTH))] + " " + mCalendarEnd.get(Calendar.YEAR);
			}
		}

		holder.tvTime.setText(time);

		// A row with no link hides More Info and its divider; a row with a link shows them again.
		if (item.getLink() != null && item.getLink().length() != 0) {
			holder.line1.setVisibility(View.VISIBLE);
			holder.btnMoreInfo.setVisibility(View.VISIBLE);
			// Enabled and shown again because a recycled row may have been disabled and hidden for
			// an item without a link.
			holder.btnMoreInfo.setEnabled(true);
			holder.btnMoreInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Any exception while starting the browser screen is caught here, and the row
					// stays as it is.
					try {
						// The item is fetched at tap time from the captured position; its link and
						// title travel as the _url and _title extras.
						RSS3Item rssItem = getItem(position);
						Intent intent = new Intent(getContext(), BrowserActivity.class);
						intent.putExtra("_url", rssItem.getLink());
						intent.putExtra("_title", rssItem.getTitle());
						getContext().startActivity(intent);
					} catch (Exception c) {
					}
				}
			});
		} else {
			holder.btnMoreInfo.setEnabled(false);
			holder.btnMoreInfo.setVisibility(View.GONE);
			holder.line1.setVisibility(View.GONE);
		}
		// Add to Calendar is enabled on every row, whatever the item's data.
		holder.btnAddToCalendar.setEnabled(true);
		holder.btnAddToCalendar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				RSS3Item rssItem = getItem(position);
				try {
					// From SDK 14, an ACTION_INSERT goes to the calendar provider's events URI. If
					// starting it throws, the same begin, end, title and description go to an
					// ACTION_EDIT for the event MIME type, which older SDKs use directly.
					if (Build.VERSION.SDK_INT >= 14) {
						try {
							Intent intent = new Intent(Intent.ACTION_INSERT).setData(Uri.parse("content://com.android.calendar/events"))
									.putExtra("beginTime", rssItem.getBeginDate()).putExtra("endTime", rssItem.getEndDate())
									.putExtra("title", rssItem.getTitle()).putExtra("description", rssItem.getDescription());
							getContext().startActivity(intent);
						} catch (Exception e) {
							Intent intent = new Intent(Intent.ACTION_EDIT);
							intent.setType("vnd.android.cursor.item/event");
							intent.putExtra("beginTime", rssItem.getBeginDate());
							intent.putExtra("endTime", rssItem.getEndDate());
							intent.putExtra("title", rssItem.getTitle());
							intent.putExtra("description", rssItem.getDescription());
							getContext().startActivity(intent);
						}
					} else {
						Intent intent = new Intent(Intent.ACTION_EDIT);
						intent.setType("vnd.android.cursor.item/event");
						intent.putExtra("beginTime", rssItem.getBeginDate());
						intent.putExtra("endTime", rssItem.getEndDate());
						intent.putExtra("title", rssItem.getTitle());
						intent.putExtra("description", rssItem.getDescription());
						getContext().startActivity(intent);
					}
				} catch (Exception e) {
					// Reached when the fallback or older-SDK intent cannot be started; a toast
					// shows the authorize_calendar translation, but only if one exists.
					TranslationsDataHelper translationsDataHelper = TranslationsDataHelper.getInstance(getContext());
					Translation authorize = translationsDataHelper.getTranslation("authorize_calendar");
					if (authorize != null)
						Toast.makeText(getContext(), authorize.getValue(), Toast.LENGTH_LONG).show();
				}
			}
		});

		// Share is passed to the caller's listener with the item and position looked up at tap
		// time.
		holder.btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onShare(getItem(position), position);
				}
			}
		});

		return convertView;
	}

	/**
	 * Per-row view references, stored as the row's tag so that each recycled row keeps its own
	 * set.
	 */
	private class ViewHolder {
		ImageView photoImageView;
		TextView tvTitle;
		TextView tvDescription;
		TextView tvTime;

		View btnShare;
		View btnMoreInfo;
		View btnAddToCalendar;

		TextView tvBtnShare;
		TextView tvBtnMoreInfo;
		TextView tvBtnAddToCalendar;

		View line1;
		View line2;
	}

	/**
	 * Called from the constructor; fills the month labels, the from and to words (requested with
	 * empty defaults) and the lower-cased session language that getView reads.
	 */
	private void initMonthData() {
		TranslationsDataHelper translationsDataHelper = TranslationsDataHelper.getInstance(getContext());

		mSArrayMonthData = new String[12];
		mSArrayMonthData[0] = translationsDataHelper.getTranslation("mois1", "January").getValue();
		mSArrayMonthData[1] = translationsDataHelper.getTranslation("mois2", "February").getValue();
		mSArrayMonthData[2] = translationsDataHelper.getTranslation("mois3", "March").getValue();
		mSArrayMonthData[3] = translationsDataHelper.getTranslation("mois4", "April").getValue();
		mSArrayMonthData[4] = translationsDataHelper.getTranslation("mois5", "May").getValue();
		mSArrayMonthData[5] = translationsDataHelper.getTranslation("mois6", "Jun").getValue();
		mSArrayMonthData[6] = translationsDataHelper.getTranslation("mois7", "Junly").getValue();
		mSArrayMonthData[7] = translationsDataHelper.getTranslation("mois8", "August").getValue();
		mSArrayMonthData[8] = translationsDataHelper.getTranslation("mois9", "September").getValue();
		mSArrayMonthData[9] = translationsDataHelper.getTranslation("mois10", "October").getValue();
		mSArrayMonthData[10] = translationsDataHelper.getTranslation("mois11", "November").getValue();
		mSArrayMonthData[11] = translationsDataHelper.getTranslation("mois12", "December").getValue();

		mStringFrom = translationsDataHelper.getTranslation("from", "").getValue();
		mStringTo = translationsDataHelper.getTranslation("to", "").getValue();

		SessionManager session = new SessionManager(getContext());
		mSLanguage = session.getLanguage("en");
		mSLanguage = mSLanguage.toLowerCase(new Locale(mSLanguage));
	}
}
