/*
 * Renders each Event as a vertical row with a title, an optional photo and an HTML description,
 * reusing rows through a ViewHolder. Photos load asynchronously through Universal Image Loader
 * from a URL built from the configured picture base, the event id and the photo name. The image
 * view starts at a fixed 128dp height and is resized to the bitmap's aspect ratio once the image
 * arrives. Descriptions longer than 150 characters are cut and followed by a tappable translated
 * "Display more" label that swaps in the full text. Row taps go to the optional
 * OnItemClickListener with the row position.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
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

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.Event;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.HtmlImageGetter;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.util.List;

public class EventVerticalAdapter extends ArrayAdapter<Event> {

	private DisplayImageOptions mOptions;
	private String textDisplayMore;
	private OnItemClickListener mListener;
	private int defaultImageHeight;

	public EventVerticalAdapter(Context context, List<Event> objects,
			OnItemClickListener listener) {
		super(context, R.layout.event_item_vertical, objects);

		// Images are cached in memory and on disc and downsampled by powers of two. One
		// placeholder is shown while loading, on failure and for an empty URI.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageOnLoading(R.drawable.bg_default_vertical_image)
				.showImageOnFail(R.drawable.bg_default_vertical_image)
				.showImageForEmptyUri(R.drawable.bg_default_vertical_image)
				.displayer(new SimpleBitmapDisplayer()).build();

		// The loader is a global singleton, so this empties its whole memory cache each time an
		// adapter is built, not just this adapter's images.
		ImageLoader.getInstance().clearMemoryCache();

		TranslationsDataHelper translationsDataHelper = TranslationsDataHelper
				.getInstance(context);

		textDisplayMore = translationsDataHelper.getTranslation(
				"display_more", "Display more").getValue();

		// 128dp converted to pixels, used as the starting height before the real bitmap size is
		// known.
		defaultImageHeight = (int) Utils.convertDpToPixel(128, context);
		mListener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.event_item_vertical, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.photoImageView = (ImageView) convertView
					.findViewById(R.id.img_photo);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tvDescription = (TextView) convertView
					.findViewById(R.id.tv_description);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Event event = getItem(position);

		viewHolder.tvTitle.setText(event.getTitle());

		// A null or empty photo name hides the image. The other branch must set VISIBLE again
		// because a recycled row may have been hidden.
		if (TextUtils.isEmpty(event.getPhoto())) {
			viewHolder.photoImageView.setVisibility(View.GONE);
		} else {
			viewHolder.photoImageView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams layoutParams = viewHolder.photoImageView
					.getLayoutParams();
			// The height is reset on every bind because a recycled view may still carry the height
			// computed for a previous row's bitmap.
			layoutParams.height = defaultImageHeight;
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			viewHolder.photoImageView.setLayoutParams(layoutParams);
			viewHolder.photoImageView.requestLayout();

			String baseURL = ConfigsDataHelper.getInstance(
					IApplication.getInstance()).getConfig("urlpicture");

			// No separator is inserted after the base. For example, id 7 and photo "a.jpg" append
			// "upload/EventGroup/7/a.jpg" directly to the configured value.
			String url = baseURL + "upload/EventGroup/" + event.getID() + "/"
					+ event.getPhoto();
			ImageLoader.getInstance().displayImage(url,
					viewHolder.photoImageView, mOptions,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(final String imageUri,
								final View view, final Bitmap loadedImage) {
							// Resize the image view to keep the bitmap's aspect ratio
							view.post(new Runnable() {

								@Override
								public void run() {
									ViewGroup.LayoutParams layoutParams = view
											.getLayoutParams();
									// The new height scales the laid-out width by the bitmap's
									// height-to-width ratio. For example, a 1080px-wide view
									// showing an 800x600 bitmap becomes 810px tall. Posting waits
									// until the view has a measured width.
									layoutParams.height = (int) (view.getWidth()
											* loadedImage.getHeight() * 1.0f / loadedImage
											.getWidth());
									view.setLayoutParams(layoutParams);
									view.requestLayout();
								}
							});
							super.onLoadingComplete(imageUri, view, loadedImage);
						}

					});
		}

		// Only the first 150 characters of the raw description are parsed as HTML, and the
		// "Display more" label is appended after them.
		if (event.getDescription().length() > 150) {

			SpannableStringBuilder ssb = new SpannableStringBuilder(
					Html.fromHtml(
							event.getDescription().substring(0, 150),
							new HtmlImageGetter(viewHolder.tvDescription),
							null));

			Spannable span = Spannable.Factory.getInstance().newSpannable(
					textDisplayMore);

			// The clickable part starts after a leading "..." if present
			int start = textDisplayMore.indexOf("...");
			int end;
			// end is the index just past the first "..." in the label, or 0 when there is none,
			// making the whole label clickable. For example, "...Display more" (15 characters)
			// becomes clickable from index 3 to 15.
			if (start >= 0 && start < textDisplayMore.length())
				end = start + 3;
			else
				end = 0;

			// A click sets the full description string on the view and removes the movement
			// method, so the text view stops handling link taps.
			span.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View view) {
					TextView textView = (TextView) view;
					textView.setText(getItem(position).getDescription());
					textView.setMovementMethod(null);
					view.setClickable(false);
				}
			}, end, textDisplayMore.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.append(span);

			viewHolder.tvDescription.setText(ssb);
			// LinkMovementMethod is what routes touches to the ClickableSpan; without it the label
			// would not respond.
			viewHolder.tvDescription
					.setMovementMethod(LinkMovementMethod.getInstance());
			viewHolder.tvDescription.setClickable(true);

		} else {
			viewHolder.tvDescription.setText(Html.fromHtml(
					event.getDescription(),
					new HtmlImageGetter(viewHolder.tvDescription), null));
			// clickable is reset because a recycled view may come from a truncated row that set it
			// to true.
			viewHolder.tvDescription.setClickable(false);
		}

		// A new listener is set on every bind so the captured position matches the row currently
		// shown.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onItemClick(position);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		ImageView photoImageView;
		TextView tvTitle, tvDescription;
	}

	/**
	 * Receives the adapter position of the tapped row.
	 */
	public interface OnItemClickListener {
		void onItemClick(int position);
	}
}
