/*
 * Builds the rows of a vertical list of RSS4Item entries. Each row shows a title, an optional
 * image, a description and a localized date with the creator, plus buttons that open the item's
 * link or comments in BrowserActivity or pass the item to a share listener. The constructor caches
 * the translated labels, month names and session language, so getView only formats from those
 * fields. Images load through the shared ImageLoader at a provisional height, and the view is then
 * resized to the bitmap's aspect ratio. One Calendar field is reused for every row, so each bind
 * overwrites its time before reading it.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.objects.RSS4Item;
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

public class RSS4ItemVerticalDetailAdapter extends ArrayAdapter<RSS4Item> {

	/**
	 * Replaced in the constructor by a pattern chosen from the session language.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormater = new SimpleDateFormat(
			"dd/MM/yyy");
	/**
	 * Callback for the share button; it receives the bound item together with its adapter
	 * position.
	 */
	public interface OnButtonClickListener {
		public void onShare(RSS4Item item,int pos);
	}

	private DisplayImageOptions mOptions;
	private String txtMoreInfo;
	private String txtShare;
	private OnButtonClickListener mListener;
	private String[] mSArrayMonthData;
	private String mSLanguage;
	private String mSComment;

	private int defaultImageHeight;

	public RSS4ItemVerticalDetailAdapter(Context context, List<RSS4Item> items,
			OnButtonClickListener listener) {
		super(context, R.layout.news_item, items);

		TranslationsDataHelper helper = TranslationsDataHelper.getInstance(context);
		SessionManager manager = new SessionManager(context);
		String language = manager.getLanguage("en");
		
		// English puts the month first and other languages put the day first, the same order
		// getView uses when it builds the date text.
		if ("en".equals(language)) {
			mDateFormater = new SimpleDateFormat("MMMM dd yyyy", new Locale(language));
		} else {
			mDateFormater = new SimpleDateFormat("dd MMMM yyyy", new Locale(language));
		}

		// Caches in memory and on disk and downsamples by powers of two; loading, failure and an
		// empty URI all show the same placeholder.
		this.mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageOnLoading(R.drawable.bg_default_vertical_image)
				.showImageOnFail(R.drawable.bg_default_vertical_image)
				.showImageForEmptyUri(R.drawable.bg_default_vertical_image)
				.considerExifParams(true).build();
		// Labels are resolved once here and reused by every row that is inflated.
		txtMoreInfo = helper.getTranslation("more_info", "More Info").getValue();
		txtShare = helper.getTranslation("share", "Share").getValue();

		// Initial image height until the real image size is known
		defaultImageHeight = (int) (Utils.convertDpToPixel(128, context));

		// Clears the memory cache of the process-wide ImageLoader singleton, so bitmaps cached by
		// any other screen are dropped as well.
		ImageLoader.getInstance().clearMemoryCache();

		this.mListener = listener;
		
		
		// Shared, mutable calendar that getView resets to each item's publish time.
		mCalendarStart = Calendar.getInstance(Locale.getDefault());
		
		// Must run after super() because it reads getContext(); it sets mSLanguage, mSComment and
		// mSArrayMonthData, all of which getView reads.
		initMonthData();
	}
	private Calendar mCalendarStart;

	@SuppressLint("InlinedApi")
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Children are looked up only when a new row is inflated; recycled rows reuse the
		// ViewHolder stored as the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.news_item_detail_vertical, parent, false);
			holder = new ViewHolder();

			holder.photoImageView = (ImageView) convertView
					.findViewById(R.id.img_photo);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvDescription = (TextView) convertView
					.findViewById(R.id.tv_description);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvTime.setVisibility(View.VISIBLE);
			holder.tvComments = (TextView) convertView.findViewById(R.id.tv_comment);
			// Holder fields do not match the view ids: btnMoreInfo is btn_share, btnShare is
			// btn_view_video and btnComment is btn_more_info.
			holder.btnMoreInfo = convertView.findViewById(R.id.btn_share);
			holder.tvBtnMoreInfo = (TextView) convertView
					.findViewById(R.id.tv_btn_share);
			holder.btnShare = convertView.findViewById(R.id.btn_view_video);
			holder.tvBtnShare = (TextView) convertView
					.findViewById(R.id.tv_btn_view_video);
			holder.btnComment = convertView.findViewById(R.id.btn_more_info);
			holder.tvBtnComment = (TextView) convertView
					.findViewById(R.id.tv_btn_more_info);
			holder.line1 = convertView.findViewById(R.id.line1);
			holder.line2 = convertView.findViewById(R.id.line2);

			// Labels do not change per item, so they are set only on inflation and survive
			// recycling.
			holder.tvBtnMoreInfo.setText(txtMoreInfo);
			holder.tvBtnMoreInfo
					.setCompoundDrawablesWithIntrinsicBounds(
							getContext().getResources().getDrawable(R.drawable.icon_vertical_web_selector),
							null, null, null);
			holder.tvBtnMoreInfo
					.setCompoundDrawablesWithIntrinsicBounds(
							getContext().getResources().getDrawable(R.drawable.icon_vertical_web_selector),
							null, null, null);

			holder.tvBtnShare.setText(txtShare);
			holder.tvBtnComment.setText(mSComment);
			// The comment button starts hidden and nothing in getView makes it visible again;
			// line1 is re-set on every bind according to the link.
			holder.btnComment.setVisibility(View.GONE);
			holder.line1.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RSS4Item item = getItem(position);
		holder.tvTitle.setText(item.getTitle());

		// With no image URL the image view is removed from the layout entirely rather than showing
		// a placeholder.
		if (TextUtils.isEmpty(item.getImageUrl())) {
			holder.photoImageView.setVisibility(View.GONE);
		} else {
			holder.photoImageView.setVisibility(View.VISIBLE);
			LayoutParams params = holder.photoImageView.getLayoutParams();
			// Resets to the default height on each bind, because a recycled view may still carry
			// the height computed for an earlier image.
			params.height = defaultImageHeight;
			params.width = LayoutParams.MATCH_PARENT;
			holder.photoImageView.setLayoutParams(params);
			holder.photoImageView.requestLayout();
			String imgUrl = item.getImageUrl();
			ImageLoader.getInstance().displayImage(imgUrl, holder.photoImageView, mOptions,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								final View view, final Bitmap loadedImage) {

							// Resize the view to keep the image's aspect ratio
							view.post(new Runnable() {
								@Override
								public void run() {
									LayoutParams params = view.getLayoutParams();
									// Keeps the bitmap's aspect ratio: a 1080 px wide view showing
									// a 600x400 bitmap gets 1080 * 400 / 600 = 720 px.
									params.height = (int) (view.getWidth()
											* loadedImage.getHeight() * 1.0f / loadedImage
												.getWidth());
									view.setLayoutParams(params);
									view.requestLayout();
								}
							});
							super.onLoadingComplete(imageUri, view, loadedImage);
						}
					});
		}

		holder.tvDescription.setText(item.getDescription());
		
		// Publish date is taken as epoch milliseconds.
		mCalendarStart.setTimeInMillis(item.getPublishDate());
		
		String final_date = "";
		
		// Calendar.MONTH is zero-based, so it indexes mSArrayMonthData directly (0 is the first
		// entry, 11 the last); the day is not zero-padded.
		if ("en".equals(mSLanguage)) { 
			final_date = mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)] + " " + mCalendarStart.get(Calendar.DAY_OF_MONTH) +
					" " + mCalendarStart.get(Calendar.YEAR);
		} else {
			final_date = mCalendarStart.get(Calendar.DAY_OF_MONTH) + " " + mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)] +
					" " + mCalendarStart.get(Calendar.YEAR);
		}
		
		holder.tvTime.setText(final_date + " | " + item.getCreator());

		// Both branches set visibility and enabled state, because a recycled row may keep the
		// state left by a previous item.
		if (item.getLink() == null || item.getLink().length() == 0) {
			holder.btnMoreInfo.setEnabled(false);
			holder.btnMoreInfo.setVisibility(View.GONE);
			holder.line1.setVisibility(View.GONE);
		} else {
			holder.line1.setVisibility(View.VISIBLE);
			holder.btnMoreInfo.setVisibility(View.VISIBLE);
			holder.btnMoreInfo.setEnabled(true);
			// The item is re-read by position at click time; any exception while starting the
			// activity is swallowed.
			holder.btnMoreInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						RSS4Item item = getItem(position);
						Intent intent = new Intent(getContext(),
								BrowserActivity.class);
						intent.putExtra("_url", item.getLink());
						intent.putExtra("_title", item.getTitle());

						getContext().startActivity(intent);
					} catch (Exception e) {
					}
				}
			});
		}

		holder.btnComment.setEnabled(true);
		// Opens the item's comments URL rather than its link.
		holder.btnComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				RSS4Item item = getItem(position);
				Intent intent = new Intent(getContext(),
						BrowserActivity.class);
				intent.putExtra("_url", item.getComments());
				intent.putExtra("_title", item.getTitle());
				getContext().startActivity(intent);

			}
		});
		// Clicks are ignored when no listener was supplied.
		holder.btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onShare(getItem(position),position);
			}
		});
		
		// Shows the label followed by the count, e.g. 3 comments gives "Comment(3)" with the
		// default label; zero or less hides it.
		if (item.getSlashComments() > 0) {
			holder.tvComments.setVisibility(View.VISIBLE);
			holder.tvComments.setText(mSComment + "(" + item.getSlashComments() + ")");
		} else {
			holder.tvComments.setVisibility(View.GONE);
		}
		
		holder.tvComments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RSS4Item item = getItem(position);
				Intent intent = new Intent(getContext(), BrowserActivity.class);
				intent.putExtra("_url", item.getComments());
				intent.putExtra("_title", item.getTitle());
				getContext().startActivity(intent);
			}
		});

		return convertView;
	}
	
	/**
	 * Fills twelve month names in Calendar.MONTH order and reads the comment label and the session
	 * language into fields.
	 */
	private void initMonthData() {
		
		TranslationsDataHelper helper = TranslationsDataHelper.getInstance(getContext());
		
		mSArrayMonthData = new String[12];
		mSArrayMonthData[0] = helper.getTranslation("mois1", "January").getValue();
		mSArrayMonthData[1] = helper.getTranslation("mois2", "February").getValue();
		mSArrayMonthData[2] = helper.getTranslation("mois3", "March").getValue();
		mSArrayMonthData[3] = helper.getTranslation("mois4", "April").getValue();
		mSArrayMonthData[4] = helper.getTranslation("mois5", "May").getValue();
		mSArrayMonthData[5] = helper.getTranslation("mois6", "Jun").getValue();
		mSArrayMonthData[6] = helper.getTranslation("mois7", "Junly").getValue();
		mSArrayMonthData[7] = helper.getTranslation("mois8", "August").getValue();
		mSArrayMonthData[8] = helper.getTranslation("mois9", "September").getValue();
		mSArrayMonthData[9] = helper.getTranslation("mois10", "October").getValue();
		mSArrayMonthData[10] = helper.getTranslation("mois11", "November").getValue();
		mSArrayMonthData[11] = helper.getTranslation("mois12", "December").getValue();
		
		
		SessionManager manager = new SessionManager(getContext());
		mSLanguage = manager.getLanguage("en");
		// Lowercased so the "en" comparison in getView also matches an upper-case stored value.
		mSLanguage = mSLanguage.toLowerCase(new Locale(mSLanguage));
		mSComment = helper.getTranslation("comment", "Comment").getValue();
		
	}

	/**
	 * Holds the child views of one inflated row so getView avoids repeated findViewById calls.
	 */
	private class ViewHolder {
		ImageView photoImageView;
		TextView tvTitle;
		TextView tvDescription;
		TextView tvTime;
		TextView tvComments;
		View btnMoreInfo;
		TextView tvBtnMoreInfo;
		View btnShare;
		TextView tvBtnShare;
		View btnComment;
		TextView tvBtnComment;
		
		View line1;
		View line2;
	}
	
	
}
