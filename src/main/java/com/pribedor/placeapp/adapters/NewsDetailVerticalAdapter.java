/*
 * Binds news items to rows of a vertically scrolling list, reusing recycled rows through a
 * ViewHolder stored as the row's tag. The constructor caches translated labels, a date formatter
 * and a 128dp default photo height, then clears the image loader's memory cache. Each getView call
 * fills title, photo, HTML description and date, and sets up the more-info, video and share
 * buttons. Every visibility, size and listener is set again on each bind because recycled rows
 * still carry state from an earlier item. Share taps go to the OnButtonClickListener passed in by
 * the owner, while link and video taps start activities directly.
 */
package com.pribedor.placeapp.adapters;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.objects.News;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.HtmlImageGetter;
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

public class NewsDetailVerticalAdapter extends ArrayAdapter<News> {
	/**
	 * Shows the vertical default drawable while loading, on failure and for an empty URI, and
	 * considers EXIF data so rotated photos display upright.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.showImageOnLoading(R.drawable.bg_default_vertical_image)
			.showImageOnFail(R.drawable.bg_default_vertical_image)
			.showImageForEmptyUri(R.drawable.bg_default_vertical_image)
			.considerExifParams(true).build();

	/**
	 * Receives share taps; it may be null, in which case share does nothing.
	 */
	private OnButtonClickListener mListener;
	private String txtDate;
	private String txtMoreInfo;
	private String txtVideo;
	private String txtShare;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormater;
	/**
	 * Placeholder photo height in pixels applied before the real bitmap's proportions are known.
	 */
	private int defaultImageHeight;

	public interface OnButtonClickListener {
		public void onShare(News news, int position);
	}

	public NewsDetailVerticalAdapter(Context context, List<News> objects,
			OnButtonClickListener listener) {
		super(context, R.layout.news_item, objects);

		TranslationsDataHelper translationsDataHelper = TranslationsDataHelper.getInstance(context);
		// Each label falls back to an English default when no translation exists; the date
		// template gets a trailing space.
		txtDate = translationsDataHelper.getTranslation("publish_date",
				"Published on [DATE]").getValue() + " ";

		String lang = new SessionManager(context).getLanguage("en");

		// English dates are month first, all other languages day first, with month names in that
		// language's locale.
		if ("en".equals(lang))
			mDateFormater = new SimpleDateFormat("MMMM dd yyyy", new Locale(
					lang));
		else {

			mDateFormater = new SimpleDateFormat("dd MMMM yyyy", new Locale(
					lang));
		}

		txtMoreInfo = translationsDataHelper.getTranslation("more_info",
				"More Info").getValue();

		txtVideo = translationsDataHelper.getTranslation("view_video",
				"View Video").getValue();
		txtShare = translationsDataHelper.getTranslation("share", "Share").getValue();

		defaultImageHeight = (int) Utils.convertDpToPixel(128f, context);
		ImageLoader.getInstance().clearMemoryCache();
		mListener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its child views looked up once; recycled rows reuse the cached
		// holder from the tag.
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
			holder.btnMoreInfo = convertView.findViewById(R.id.btn_more_info);
			holder.btnShare = convertView.findViewById(R.id.btn_share);
			holder.btnVideo = convertView.findViewById(R.id.btn_view_video);
			holder.tvBtnMoreInfo = (TextView) convertView
					.findViewById(R.id.tv_btn_more_info);
			holder.tvBtnShare = (TextView) convertView
					.findViewById(R.id.tv_btn_share);
			holder.tvBtnVideo = (TextView) convertView
					.findViewById(R.id.tv_btn_view_video);
			holder.line1 = convertView.findViewById(R.id.line1);
			holder.line2 = convertView.findViewById(R.id.line2);
			// The button labels do not depend on the item, so they are set only when a row is
			// first created.
			holder.tvBtnMoreInfo.setText(txtMoreInfo);
			holder.tvBtnShare.setText(txtShare);
			holder.tvBtnVideo.setText(txtVideo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		News news = getItem(position);
		holder.tvTitle.setText(news.getTitle());
		if (TextUtils.isEmpty(news.getPhoto())) {
			holder.photoImageView.setVisibility(View.GONE);
		} else {
			holder.photoImageView.setVisibility(View.VISIBLE);
			// A recycled row may still hold the height set for an earlier bitmap, so it is reset
			// to the placeholder size before loading.
			ViewGroup.LayoutParams layoutParams = holder.photoImageView
					.getLayoutParams();
			layoutParams.height = defaultImageHeight;
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			holder.photoImageView.setLayoutParams(layoutParams);
			holder.photoImageView.requestLayout();
			String imageUri = ConfigsDataHelper.getInstance(
					IApplication.getInstance()).getConfig("urlpicture")
					+ "/upload/news/" + news.getID() + "/" + news.getPhoto();
			ImageLoader.getInstance().displayImage(imageUri,
					holder.photoImageView, mOptions, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(final String imageUri,
								final View imageView, final Bitmap loadedImage) {
							// Resize the view to the image's aspect ratio once it has been laid out
							imageView.post(new Runnable() {
								@Override
								public void run() {
									ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
									layoutParams.height = (int) (imageView.getWidth() * loadedImage.getHeight() * 1.0f / loadedImage.getWidth());
									imageView.setLayoutParams(layoutParams);
									imageView.requestLayout();
								}
							});
							super.onLoadingComplete(imageUri, imageView, loadedImage);
						}
					});
		}
		// Raw newlines are not converted here, so only HTML markup breaks lines in the
		// description.
		holder.tvDescription.setText(
				Html.fromHtml(news.getDescription(),
						new HtmlImageGetter(holder.tvDescription), null));
		if (news.getNewsTextPublish() != null
				&& news.getNewsTextPublish().length() > 0) {
			holder.tvTime.setText(news.getNewsTextPublish());
		} else {
			// getDate is wrapped as epoch milliseconds before formatting; a custom publish text
			// takes precedence over it.
			holder.tvTime.setText(txtDate.replace("[DATE]", mDateFormater.format(new Date(news.getDate()))));
		}

		// Buttons are enabled and shown, or disabled and removed, on every bind so a recycled row
		// does not keep the previous item's state.
		if (news.getUrl() != null && news.getUrl().length() != 0) {
			holder.btnMoreInfo.setEnabled(true);
			holder.btnMoreInfo.setVisibility(View.VISIBLE);
			holder.btnMoreInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						News _news = getItem(position);

						Intent _intent = new Intent(getContext(),
								BrowserActivity.class);
						_intent.putExtra("_url", _news.getUrl());
						_intent.putExtra("_title", _news.getTitle());

						getContext().startActivity(_intent);
					} catch (Exception ex) {
					}
				}
			});
		} else {
			holder.btnMoreInfo.setEnabled(false);
			holder.btnMoreInfo.setVisibility(View.GONE);
		}

		if (news.getVideo() != null && news.getVideo().length() != 0) {
			holder.btnVideo.setEnabled(true);
			holder.btnVideo.setVisibility(View.VISIBLE);
			holder.btnVideo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					News _news = getItem(position);

					String _url = ConfigsDataHelper.getInstance(
							IApplication.getInstance()).getConfig("urlpicture")
							+ "/upload/news/" + _news.getID() + "/" + _news.getVideo();

					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(_url), "video/*");

					// If no installed app can play the video, the tap is absorbed without effect.
					try {
						getContext().startActivity(intent);
					} catch (ActivityNotFoundException ex) {
					}
				}
			});
		} else {
			holder.btnVideo.setEnabled(false);
			holder.btnVideo.setVisibility(View.GONE);
		}

		// Share is always visible; the owner gets the item and its position.
		holder.btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onShare(getItem(position), position);
				}
			}
		});

		// Both separators are reset to visible first, then each is hidden when the button it
		// belongs to is gone, so recycled rows show the right dividers.
		holder.line1.setVisibility(View.VISIBLE);
		holder.line2.setVisibility(View.VISIBLE);
		if (holder.btnMoreInfo.getVisibility() == View.GONE) {
			holder.line1.setVisibility(View.GONE);
		}
		if (holder.btnVideo.getVisibility() == View.GONE) {
			holder.line2.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	private class ViewHolder {
		ImageView photoImageView;
		TextView tvTitle;
		TextView tvDescription;
		TextView tvTime;
		TextView tvBtnMoreInfo;
		TextView tvBtnVideo;
		TextView tvBtnShare;
		View btnShare, btnMoreInfo, btnVideo;
		View line1, line2;
	}
}
