/*
 * Binds RSS2Item entries to vertical cards showing a title, an optional image, a description and a
 * localized publish date. The constructor reads the translated strings and the session language
 * once, builds image options shared by all rows, and clears the image loader's memory cache.
 * getView reuses a ViewHolder stored on recycled rows and rebinds every field for the current
 * position. Images start at a fixed 128dp height and are resized to the bitmap's aspect ratio once
 * loaded. Descriptions over 150 characters are cut and followed by a clickable tail that expands
 * them in place, and a tap on the row is passed by position to the OnItemClickListener.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.pribedor.placeapp.objects.RSS2Item;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RSS2ItemVerticalAdapter extends ArrayAdapter<RSS2Item> {

	private DisplayImageOptions mOptions;
	/**
	 * Translated template holding a [DATE] placeholder, with a space appended; getView swaps the
	 * formatted publish date into it.
	 */
	private String txtDate;
	/**
	 * English puts the month name first and other languages put the day first; month names come
	 * from a Locale built from the same language code.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormater;
	private String textDisplayMore;
	/**
	 * Height in pixels that each image view is reset to before its bitmap arrives, converted from
	 * 128dp for the device's density.
	 */
	private int defaultImageHeight;

	public RSS2ItemVerticalAdapter(Context context, List<RSS2Item> rss2Items, OnItemClickListener listener) {
		super(context, R.layout.news_item, rss2Items);
		TranslationsDataHelper mDataHelper = TranslationsDataHelper.getInstance(context);
		txtDate = mDataHelper
				.getTranslation("publish_date", "Published on [DATE]").getValue()
				+ " ";
		String language = new SessionManager(context).getLanguage("en");
		if ("en".equals(language)) {
			mDateFormater = new SimpleDateFormat("MMMM dd yyyy", new Locale(
					language));
		} else {
			mDateFormater = new SimpleDateFormat("dd MMMM yyyy", new Locale(
					language));
		}
		textDisplayMore = mDataHelper
				.getTranslation("display_more", "Display more").getValue();
		// Options shared by every row: memory and disk caching, power-of-two downsampling, EXIF
		// orientation, and one placeholder drawable for the loading, failed and empty-URI cases.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageOnLoading(R.drawable.bg_default_vertical_image)
				.showImageOnFail(R.drawable.bg_default_vertical_image)
				.showImageForEmptyUri(R.drawable.bg_default_vertical_image)
				.considerExifParams(true).build();
		defaultImageHeight = (int) Utils.convertDpToPixel(128f, context);
		// The ImageLoader is a process-wide singleton, so this drops bitmaps held in memory by any
		// screen, not only this list.
		ImageLoader.getInstance().clearMemoryCache();
		this.mListener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Only new rows inflate and look up views; a recycled row keeps the previous item's state,
		// so every field below must be set again on each call.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.event_item_vertical, parent, false);
			viewHolder.photoImageView = (ImageView) convertView
					.findViewById(R.id.img_photo);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tvDescription = (TextView) convertView
					.findViewById(R.id.tv_description);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tvTime.setVisibility(View.VISIBLE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final RSS2Item item = getItem(position);
		viewHolder.tvTitle.setText(item.getTitle());
		// Null or empty URLs hide the image. Visibility is set in both branches because a recycled
		// row may have been hidden by an earlier item.
		if (TextUtils.isEmpty(item.getImageUrl())) {
			viewHolder.photoImageView.setVisibility(View.GONE);
		} else {
			viewHolder.photoImageView.setVisibility(View.VISIBLE);
			// Resetting to the default height stops a recycled view from keeping the height
			// computed for the previous item's bitmap.
			ViewGroup.LayoutParams params = viewHolder.photoImageView.getLayoutParams();
			params.height = defaultImageHeight;
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			viewHolder.photoImageView.setLayoutParams(params);
			viewHolder.photoImageView.requestLayout();
			
			String mImageUrl = item.getImageUrl();
			ImageLoader.getInstance().displayImage(mImageUrl,
					viewHolder.photoImageView, mOptions,
					new SimpleImageLoadingListener(){

						@Override
						public void onLoadingComplete(String imageUri, final View view,
								final Bitmap loadedImage) {
							// Resize the view to keep the image's aspect ratio once it is laid out
							view.post(new Runnable(){

								@Override
								public void run() {
									ViewGroup.LayoutParams params = view
											.getLayoutParams();
									// Multiplying by 1f makes the math floating-point; a 800x600
									// bitmap in a 1080px-wide view gives 600 * 1080 / 800 = 810px.
									params.height =  (int) (loadedImage.getHeight()*1f*view.getWidth()/loadedImage.getWidth());
									view.setLayoutParams(params);
									view.requestLayout();
								}
								
							});
							super.onLoadingComplete(imageUri, view, loadedImage);
						}

					});
		}
		// Null descriptions and those of 150 characters or fewer go to the else branch unchanged;
		// a 200-character text keeps its first 150 characters plus the label.
		if (item.getDescription() != null && item.getDescription().length() > 150) {
			SpannableStringBuilder ssb = new SpannableStringBuilder(item
					.getDescription().substring(0, 150));
			Spannable sp = Spannable.Factory.getInstance().newSpannable(
					textDisplayMore);
			int start = 0;
			// If the label contains "...", only the text after the dots is clickable; for
			// "...Display more" the span runs from index 3 to the end. Without dots the whole
			// label is clickable.
			int endDots = textDisplayMore.indexOf("...");
			if (endDots >= 0 && endDots < textDisplayMore.length()) {
				start = endDots + 3;
			}
			sp.setSpan(new ClickableSpan() {

				// Replaces the truncated text with the full description of the item at this
				// position, read when the click happens.
				@Override
				public void onClick(View view) {
					((TextView) view).setText(getItem(position)
							.getDescription());
				}
			}, start, textDisplayMore.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.append(sp);
			viewHolder.tvDescription.setText(ssb);
			// LinkMovementMethod is what routes taps on the TextView to the ClickableSpan.
			viewHolder.tvDescription.setMovementMethod(LinkMovementMethod
					.getInstance());
		} else {
			viewHolder.tvDescription.setText(item.getDescription());
		}
		// The publish date is a millisecond timestamp; "Published on [DATE] " becomes something
		// like "Published on March 05 2016 " in English.
		viewHolder.tvTime.setText(txtDate.replace("[DATE]",
				mDateFormater.format(new Date(item.getPublishDate()))));
		// The listener is attached on every bind so that the captured position matches the item
		// now shown in a recycled row.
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

	/**
	 * Caches the findViewById lookups for one row so that recycled rows skip them.
	 */
	private class ViewHolder {
		ImageView photoImageView;
		TextView tvTitle;
		TextView tvDescription;
		TextView tvTime;
	}
	
	/**
	 * Receives the adapter position of the row the user tapped.
	 */
	public interface OnItemClickListener {
		public void onItemClick(int position);
	}
	/**
	 * When null, row taps are ignored.
	 */
	private OnItemClickListener mListener;
}
