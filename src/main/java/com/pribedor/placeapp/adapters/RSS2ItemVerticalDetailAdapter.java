/*
 * Renders RSS2Item entries as detailed vertical cards: a title, an optional image resized to its
 * aspect ratio, the full description, a localized publish date and a row of action buttons. The
 * constructor resolves the translated date template, the button labels and the language-dependent
 * date pattern once. It also builds shared image options and clears the image loader's memory
 * cache. getView inflates a row only when none is recycled and keeps the lookups in a ViewHolder.
 * Item data is rebound on every call. Share taps go to the OnButtonClickListener with the item and
 * its position. The more-info button and its divider are shown only when the item has a link, and
 * the video button and second divider stay hidden.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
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

public class RSS2ItemVerticalDetailAdapter extends ArrayAdapter<RSS2Item> {

	private DisplayImageOptions mOptions;
	/**
	 * Translated date template containing [DATE], with a trailing space; it is filled per row in
	 * getView.
	 */
	private String txtDate;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormater;
	/**
	 * Button labels are translated once here and written to each row only when that row is
	 * inflated, since they do not depend on the item.
	 */
	private String txtMoreInfo, txtVideo, txtShare;
	/**
	 * Pixel height from 128dp that image views are reset to before a bitmap loads.
	 */
	private int defaultImageHeight;
	

	public RSS2ItemVerticalDetailAdapter(Context context,
			List<RSS2Item> rss2Items, OnButtonClickListener listener) {
		super(context, R.layout.news_item, rss2Items);
		TranslationsDataHelper mDataHelper = TranslationsDataHelper.getInstance(context);
		txtDate = mDataHelper
				.getTranslation("publish_date", "Published on [DATE]").getValue()
				+ " ";
		// The language chooses between a month-first pattern for English and a day-first pattern
		// otherwise, both using that language's month names.
		String language = new SessionManager(context).getLanguage("en");
		if ("en".equals(language)) {
			mDateFormater = new SimpleDateFormat("MMMM dd yyyy", new Locale(
					language));
		} else {
			mDateFormater = new SimpleDateFormat("dd MMMM yyyy", new Locale(
					language));
		}
		txtMoreInfo = mDataHelper.getTranslation("more_info", "More Info").getValue();
		txtVideo = mDataHelper.getTranslation("view_video", "View Video").getValue();
		txtShare = mDataHelper.getTranslation("share", "Share").getValue();
		
		// Every row shares these options: memory and disk caching, power-of-two downsampling, EXIF
		// orientation and one default drawable for loading, failure and empty URIs.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageOnLoading(R.drawable.bg_default_vertical_image)
				.showImageOnFail(R.drawable.bg_default_vertical_image)
				.showImageForEmptyUri(R.drawable.bg_default_vertical_image)
				.considerExifParams(true).build();
		defaultImageHeight = (int) Utils.convertDpToPixel(128f, context);
		// Clears the singleton loader's whole memory cache, which affects bitmaps cached by other
		// screens too.
		ImageLoader.getInstance().clearMemoryCache();
		this.mListener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Recycled rows skip inflation and reuse the ViewHolder from the tag, so any per-item
		// state must be reapplied below.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.news_item_detail_vertical, parent, false);
			viewHolder.photoImageView = (ImageView) convertView
					.findViewById(R.id.img_photo);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tvDescription = (TextView) convertView
					.findViewById(R.id.tv_description);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tvTime.setVisibility(View.VISIBLE);
			viewHolder.btnMoreInfo = (View) convertView
					.findViewById(R.id.btn_more_info);
			viewHolder.btnShare = (View) convertView
					.findViewById(R.id.btn_share);
			viewHolder.btnVideo = (View) convertView
					.findViewById(R.id.btn_view_video);
			viewHolder.tvBtnMoreInfo = (TextView) convertView
					.findViewById(R.id.tv_btn_more_info);
			viewHolder.tvBtnShare = (TextView) convertView
					.findViewById(R.id.tv_btn_share);
			viewHolder.tvBtnVideo = (TextView) convertView
					.findViewById(R.id.tv_btn_view_video);
			viewHolder.line1 = (View) convertView
					.findViewById(R.id.line1);
			viewHolder.line2 = (View) convertView
					.findViewById(R.id.line2);
			
			// Labels and the hidden video controls are the same for every item, so setting them
			// only at inflation is enough; recycled rows keep them.
			viewHolder.tvBtnMoreInfo.setText(txtMoreInfo);
			viewHolder.tvBtnShare.setText(txtShare);
			viewHolder.tvBtnVideo.setText(txtVideo);
			// The video button and the second divider are hidden on every row and never shown
			// again.
			viewHolder.btnVideo.setVisibility(View.GONE);
			viewHolder.line2.setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final RSS2Item item = getItem(position);
		viewHolder.tvTitle.setText(item.getTitle());
		// A null or empty URL hides the image; VISIBLE is restored in the other branch because a
		// recycled row may carry a hidden image view.
		if (TextUtils.isEmpty(item.getImageUrl())) {
			viewHolder.photoImageView.setVisibility(View.GONE);
		} else {
			viewHolder.photoImageView.setVisibility(View.VISIBLE);
			// Reset to the default height so a recycled view does not keep the previous bitmap's
			// height while the new one loads.
			ViewGroup.LayoutParams params = viewHolder.photoImageView.getLayoutParams();
			params.height = defaultImageHeight;
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			viewHolder.photoImageView.setLayoutParams(params);
			viewHolder.photoImageView.requestLayout();
			
			String imageUrl = item.getImageUrl();
			ImageLoader.getInstance().displayImage(imageUrl,
					viewHolder.photoImageView, mOptions,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								final View view, final Bitmap loadedImage) {
							// Resize the view to keep the image's aspect ratio once it is laid out
							view.post(new Runnable() {

								@Override
								public void run() {
									ViewGroup.LayoutParams params = view
											.getLayoutParams();
									// Keeps the bitmap's aspect ratio at the view's width;
									// 1000x500 in a 720px-wide view gives 500 * 720 / 1000 =
									// 360px.
									params.height = (int) (loadedImage
											.getHeight() * 1f * view.getWidth() / loadedImage
											.getWidth());
									view.setLayoutParams(params);
									view.requestLayout();
								}

							});
							super.onLoadingComplete(imageUri, view, loadedImage);
						}

					});
		}
		// Unlike the list adapter, the description is shown in full with no truncation.
		viewHolder.tvDescription.setText(item.getDescription());
		viewHolder.tvTime.setText(txtDate.replace("[DATE]",
				mDateFormater.format(new Date(item.getPublishDate()))));
		// Set again on every bind so the captured position belongs to the item now shown; the item
		// itself is fetched when the tap happens.
		viewHolder.btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Share taps are ignored while no listener is set.
				if (mListener != null) {
					mListener.onShare(getItem(position), position);
				}
			}
		});
		// A null or empty link hides the more-info button with its divider line1. Both branches
		// are needed so recycled rows show or hide them correctly.
		if (TextUtils.isEmpty(item.getLink())) {
			viewHolder.btnMoreInfo.setVisibility(View.GONE);
			viewHolder.line1.setVisibility(View.GONE);
		} else {
			viewHolder.btnMoreInfo.setVisibility(View.VISIBLE);
			viewHolder.line1.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Holds the lookups for one inflated row, including the buttons, their label TextViews and the
	 * two divider lines.
	 */
	private class ViewHolder {
		ImageView photoImageView;
		TextView tvTitle;
		TextView tvDescription;
		TextView tvTime;
		View btnMoreInfo;
		View btnVideo;
		View btnShare;
		TextView tvBtnMoreInfo;
		TextView tvBtnShare;
		TextView tvBtnVideo;
		View line1;
		View line2;
	}

	/**
	 * Receives the item and its position when that row's share button is tapped.
	 */
	public interface OnButtonClickListener {
		public void onShare(RSS2Item item, int position);
	}

	private OnButtonClickListener mListener;
}
