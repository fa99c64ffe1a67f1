/*
 * Binds RSS3Item entries to vertical event rows. Each row has an optional image, a title, a
 * description cut to 150 characters with a tappable expander, and a date or date range. The
 * constructor reads translated labels, month names and the session language once through
 * TranslationsDataHelper and SessionManager, and getView reuses them for every row. Images load
 * asynchronously through the shared ImageLoader with placeholder drawables; the image slot is
 * reset to a default height before each load and then fitted to the bitmap's aspect ratio. A tap
 * on a whole row is passed to the OnItemClickListener given to the constructor, as the row's
 * position.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.objects.RSS3Item;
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

public class RSS3ItemVerticalAdapter extends ArrayAdapter<RSS3Item> {
	/**
	 * Receives the adapter position of a tapped row; it is called only when a listener was
	 * supplied to the constructor.
	 */
	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyy");
	private OnItemClickListener mListener;

	private DisplayImageOptions mOptions;
	/**
	 * A 128dp height converted to pixels, applied to the image view before every load so recycled
	 * rows start from the same height.
	 */
	private int defaultImageHeight;
	/**
	 * Both calendars are reused for every row instead of being allocated per call; getView
	 * overwrites them with the row's begin and end millis before reading them, so they carry
	 * nothing from one row to the next.
	 */
	private Calendar mCalendarStart;
	private Calendar mCalendarEnd;

	/**
	 * Twelve month labels indexed by Calendar.MONTH, which counts from 0 for January, so index 0
	 * holds the January label.
	 */
	private String[] mSArrayMonthData;
	/**
	 * Words placed before the start date and before the end date of a range; both are requested
	 * with an empty default.
	 */
	private String mStringFrom;
	private String mStringTo;
	/**
	 * Lower-cased session language; only the value "en" selects month-first date text, and any
	 * other value gives day-first.
	 */
	private String mSLanguage;

	public RSS3ItemVerticalAdapter(Context context, List<RSS3Item> objects, OnItemClickListener listener) {
		super(context, R.layout.news_item, objects);
		TranslationsDataHelper translations = TranslationsDataHelper.getInstance(context);
		// The session language, with "en" as its default, picks the locale and whether the month
		// or the day comes first.
		String language = new SessionManager(context).getLanguage("en");
		if ("en".equals(language)) {
			mDateFormater = new SimpleDateFormat("MMMM dd yyyy", new Locale(language));
		} else {
			mDateFormater = new SimpleDateFormat("dd MMMM yyyy", new Locale(language));
		}

		// Label appended after a truncated description; the part of it after any "..." becomes the
		// link.
		textDisplayMore = translations.getTranslation("display_more", "Display more").getValue();

		// Images are cached in memory and on disc and decoded with power-of-two downsampling; one
		// placeholder drawable covers loading, failure and an empty URI.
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
		// Runs after super() so that getContext() is available to the translation and session
		// lookups inside it.
		initMonthData();
		ImageLoader.getInstance().clearMemoryCache();
	}

	private String textDisplayMore;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated only when no recycled view is offered; its child views are looked
		// up once and stored as the tag, so reused rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.event_item_vertical, parent, false);
			holder = new ViewHolder();
			holder.photoImageView = (ImageView) convertView.findViewById(R.id.img_photo);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_description);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvTime.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RSS3Item item = getItem(position);

		holder.tvTitle.setText(item.getTitle());
		// Rows without an image URL collapse the image view, and rows with one show it again,
		// because a recycled view may have been hidden by an earlier row.
		if (TextUtils.isEmpty(item.getImageUrl())) {
			holder.photoImageView.setVisibility(View.GONE);
		} else {
			holder.photoImageView.setVisibility(View.VISIBLE);

			ViewGroup.LayoutParams params = holder.photoImageView.getLayoutParams();
			// Reset to the default height because, on recycled views, the completion callback
			// below has changed the height to fit the previous image.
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
									// The height follows the bitmap's ratio at the view's current
									// width: for a 1080-pixel-wide view and an 800x600 bitmap,
									// 1080 * 600 / 800 gives 810.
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

		// Descriptions longer than 150 characters show their first 150 followed by the link label;
		// tapping the link replaces that TextView's text with the full description of the item at
		// this position.
		if (item.getDescription() != null && item.getDescription().length() > 150) {
			SpannableStringBuilder descSpan = new SpannableStringBuilder(item.getDescription().substring(0, 150));
			Spannable spannable = Spannable.Factory.getInstance().newSpannable(textDisplayMore);

			int removeIndex = textDisplayMore.indexOf("...");
			// The link covers the label after the first "..." so the ellipsis stays plain text.
			// With no "..." (as in the default "Display more"), indexOf returns -1, start is 0 and
			// the whole label becomes the link.
			int start = (removeIndex >= 0 && removeIndex < textDisplayMore.length()) ? removeIndex + 3 : 0;

			spannable.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					((TextView) widget).setText(getItem(position).getDescription());
				}
			}, start, textDisplayMore.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			descSpan.append(spannable);

			holder.tvDescription.setText(descSpan);
			// LinkMovementMethod lets the ClickableSpan receive taps.
			holder.tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			holder.tvDescription.setText(item.getDescription());
		}

		// Begin and end dates are epoch milliseconds. compareTo returns 0 only when both instants
		// match to the millisecond, so two different times on the same day still show as a range.
		mCalendarStart.setTimeInMillis(item.getBeginDate());
		mCalendarEnd.setTimeInMillis(item.getEndDate());
		String time;
		if (mCalendarStart.compareTo(mCalendarEnd) == 0) {
			if ("en".equals(mSLanguage)) {
				// English puts the month first: month index 2, day 5 and year 2015 give "March 5
				// 2015" with the default label. Other languages give "5 March 2015".
				time = mSArrayMonthData[(mCalendarStart.get(Calendar.MONTH))] + " "
						+ mCalendarStart.get(Calendar.DAY_OF_MONTH) + " " + mCalendarStart.get(Calendar.YEAR);
			} else {
				time = mCalendarStart.get(Calendar.DAY_OF_MONTH) + " "
						+ mSArrayMonthData[(mCalendarStart.get(Calendar.MONTH))] + " "
						+ mCalendarStart.get(Calendar.YEAR);
			}
		} else {
			// A range puts the from label before the start date and the to label before the end
			// date, each date in the same order as the single-date case.
			if ("en".equals(mSLanguage)) {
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

		// The listener is attached again on each bind so that a recycled row reports its current
		// position rather than the one it was created for.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(position);
				}
			}
		});

		return convertView;
	}

	private class ViewHolder {
		ImageView photoImageView;
		TextView tvTitle;
		TextView tvDescription;
		TextView tvTime;
	}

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
