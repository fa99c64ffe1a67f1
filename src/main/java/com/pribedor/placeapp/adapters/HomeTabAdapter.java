/*
 * Builds the home screen tiles from HomeTabItem entries. The constructor turns a configured
 * percentage of the shorter screen side into a top padding, used only by the first tile of a
 * single-column portrait list. Each bind hides tiles with an empty ID. For the others it picks the
 * image source and aspect, applies a background colour with percentage opacity and styles an
 * optional title. A click opens BrowserActivity for "EXT" items and otherwise asks the hosting
 * dashboard activity to open the item's section. The inner loading listener resizes single-column
 * logo tiles to the loaded bitmap's proportions.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.HomeTabItem;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.views.ScaledImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.stopebolawhoofficial.R;

import java.util.List;

public class HomeTabAdapter extends ArrayAdapter<HomeTabItem> {

	/**
	 * Stays 0 when the two-argument constructor is used, so none of the single-column branches
	 * apply.
	 */
	private int numberOfColumn = 0;
	int paddingTop;
	DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).showImageOnLoading(R.drawable.bg_img_default)
			.showImageOnFail(R.drawable.bg_img_default).build();

	public HomeTabAdapter(Context context, List<HomeTabItem> objects) {
		super(context, R.layout.item_home_tab, objects);

		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		// Calculate padding
		int width = Math.min(display.getWidth(), display.getHeight());
		// The configured value must parse as an integer; a non-numeric value makes parseInt throw
		// here.
		String percent = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("PlacePercentHomeTab", "0");

		// For example, a 720 px shorter side and "10" give 7200 / 100 = 72 px of top padding.
		paddingTop = (width * Integer.parseInt(percent)) / 100;
	}

	public HomeTabAdapter(Context context, List<HomeTabItem> objects, int numberOfColumn) {
		this(context, objects);
		this.numberOfColumn = numberOfColumn;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_home_tab, parent, false);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.logo = (ScaledImageView) convertView.findViewById(com.digits.sdk.android.R.id.imageView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HomeTabItem item = getItem(position);

		if (TextUtils.isEmpty(item.getId())) {
			// INVISIBLE keeps the cell's space in the grid, so the other tiles stay in place.
			convertView.setVisibility(View.INVISIBLE);
		} else {

			// Padding is reset to zero in every other case, because a recycled view may have been
			// the padded first tile.
			if (numberOfColumn == 1 && position == 0 && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				convertView.setPadding(0, paddingTop, 0, 0);
			else
				convertView.setPadding(0, 0, 0, 0);

			convertView.setVisibility(View.VISIBLE);

			// Centre-crop is the default, and it switches to fit-centre only when a remote logo
			// URL is present.
			holder.logo.setScaleType(ImageView.ScaleType.CENTER_CROP);

			if (item.isLogo()) {
				if (!TextUtils.isEmpty(item.getLogo())) {
					holder.logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
					// In a single column the listener resizes the view to the bitmap's proportions
					// once it has loaded; other layouts keep their current scale.
					if (numberOfColumn == 1)
						ImageLoader.getInstance().displayImage(item.getLogo(), holder.logo, options, new ImageLoadingListener(holder.logo));
					else
						ImageLoader.getInstance().displayImage(item.getLogo(), holder.logo, options);
				} else {
					// if url is null load default icons ?!
					if (item.getDefaultIcon() != null) {
						// The default icon pair holds a drawable resource in first and an optional
						// URL in second. Without a URL the resource is shown directly; with one,
						// the URL is loaded and the resource serves as both the loading and the
						// failure image.
						if (TextUtils.isEmpty(item.getDefaultIcon().second)) {
							holder.logo.setScale(1, 1);
							holder.logo.setImageResource(item.getDefaultIcon().first);
						} else {
							holder.logo.setScale(1, 1);
							ImageLoader.getInstance().displayImage(item.getDefaultIcon().second, holder.logo,
									new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
											.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).showImageOnLoading(item.getDefaultIcon().first).showImageOnFail(item.getDefaultIcon().first)
											.build());
						}
					} else {
						// With no image at all, a single-column tile is sized 16 by 9 and others 1
						// by 1. The drawable is cleared so a recycled tile doesn't keep an old
						// image.
						if (numberOfColumn == 1)
							holder.logo.setScale(16, 9);
						else
							holder.logo.setScale(1, 1);
						holder.logo.setImageDrawable(null);
					}
				}
			} else {
				if (numberOfColumn == 1)
					holder.logo.setScale(16, 9);
				else
					holder.logo.setScale(1, 1);
				holder.logo.setImageDrawable(null);
			}

			if (item.isColor()) {
				int color = item.getColor1();
				// The opacity percentage is mapped to an alpha channel, keeping the RGB of color1:
				// 50 gives 50 * 255 / 100 = 127 with integer division, and 100 gives 255.
				convertView.setBackgroundColor(Color.argb(((item.getOpacity() * 255) / 100), Color.red(color), Color.green(color), Color.blue(color)));
			} else {
				// no background
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}

			if (item.isText()) {
				holder.tvTitle.setVisibility(View.VISIBLE);
				
				// An empty label falls back to the default label; the click handler uses the same
				// rule for the browser title.
				if(TextUtils.isEmpty(item.getLabel()))
					holder.tvTitle.setText(item.getDefaultLabel());
				else
					holder.tvTitle.setText(item.getLabel());
				
				holder.tvTitle.setTextColor(item.getColor2());

				// In ghost mode the title background takes color3's RGB with the text opacity
				// percentage as alpha; otherwise color3 is used with its own alpha.
				if (item.isGhost2()) {
					int color = item.getColor3();
					holder.tvTitle.setBackgroundColor(Color.argb(((item.getOpacityText() * 255) / 100), Color.red(color), Color.green(color), Color.blue(color)));
				} else {
					holder.tvTitle.setBackgroundColor(item.getColor3());
				}

			} else {
				holder.tvTitle.setVisibility(View.GONE);
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The item is read again when clicked. Any ID other than "EXT" casts the
					// context to DashboardFragmentActivity, so the adapter must be built with that
					// activity as its context.
					HomeTabItem item = getItem(position);

					if (item.getId().equals("EXT")) {
						Intent mIntent = new Intent(getContext(), BrowserActivity.class);
						mIntent.putExtra("_url", item.getUrl());
						mIntent.putExtra("_title", TextUtils.isEmpty(item.getLabel()) ? item.getDefaultLabel() : item.getLabel());
						getContext().startActivity(mIntent);
					} else {
						((DashboardFragmentActivity) getContext()).openSection(item.getId());
					}

				}
			});
		}

		return convertView;
	}

	private class ViewHolder {
		ScaledImageView logo;
		TextView tvTitle;
	}

	/**
	 * Attached only to single-column logo loads. It keeps the target view so the view can be
	 * rescaled after loading.
	 */
	private class ImageLoadingListener extends SimpleImageLoadingListener {

		ScaledImageView imageView;

		public ImageLoadingListener(ScaledImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);

			// In portrait the bitmap's own width and height are passed. In landscape the height is
			// halved, so an 800x600 bitmap passes 800 and 300.
			if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				imageView.setScale(loadedImage.getWidth(), loadedImage.getHeight());
			else
				imageView.setScale(loadedImage.getWidth(), loadedImage.getHeight() / 2);
		}

	}
}
