/*
 * Builds home screen tiles like the first tile adapter, but inflates item_home_tab2, where the
 * title sits in a LinearLayout over the image. The constructor turns a configured percentage of
 * the shorter screen side into a top padding for the first tile of a single-column portrait list.
 * Each bind sets the padding, hides tiles with an empty ID, and sets a base aspect ratio from the
 * column count. Logo tiles then get a left-aligned, content-height title strip with a
 * column-dependent weight sum, while plain tiles get a centred title filling the tile. Background
 * colour, title styling and click routing (browser for "EXT", dashboard section otherwise) follow.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class HomeTabAdapter2 extends ArrayAdapter<HomeTabItem> {

	/**
	 * Defaults to 0 with the two-argument constructor, which falls into the 1 by 1 and
	 * weight-sum-4 branches below.
	 */
	private int numberOfColumn = 0;
	int paddingTop;
	DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).showImageOnLoading(R.drawable.bg_img_default)
			.showImageOnFail(R.drawable.bg_img_default).build();

	public HomeTabAdapter2(Context context, List<HomeTabItem> objects) {
		super(context, R.layout.item_home_tab, objects);

		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		// Calculate padding
		int width = Math.min(display.getWidth(), display.getHeight());
		// The value must parse as an integer, or parseInt throws while the adapter is being built.
		String percent = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("PlacePercentHomeTab", "0");

		// For example, a 1080 px shorter side and "5" give 5400 / 100 = 54 px of top padding.
		paddingTop = (width * Integer.parseInt(percent)) / 100;
	}

	public HomeTabAdapter2(Context context, List<HomeTabItem> objects, int numberOfColumn) {
		this(context, objects);
		this.numberOfColumn = numberOfColumn;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			// The holder also keeps the title's container, whose layout params and weight sum
			// change with each item.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_home_tab2, parent, false);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.layoutTitle = (LinearLayout) convertView.findViewById(R.id.layout_tv_title);
			holder.logo = (ScaledImageView) convertView.findViewById(com.digits.sdk.android.R.id.imageView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// This runs before the empty-ID check, so hidden tiles also get their padding reset. Only
		// the first tile in a single-column portrait list is offset.
		if (numberOfColumn == 1 && position == 0 && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			convertView.setPadding(0, paddingTop, 0, 0);
		else
			convertView.setPadding(0, 0, 0, 0);

		HomeTabItem item = getItem(position);

		// INVISIBLE keeps the cell's space, so the grid positions of the other tiles don't shift.
		if (TextUtils.isEmpty(item.getId())) {
			convertView.setVisibility(View.INVISIBLE);
		} else {

			convertView.setVisibility(View.VISIBLE);

			holder.logo.setScaleType(ImageView.ScaleType.CENTER_CROP);

			// Base aspect ratio: 16 by 9 for one or two columns and square otherwise. Default
			// icons override it to 1 by 1, and a single-column logo load overrides it again with
			// the bitmap size.
			if (numberOfColumn == 1)
				holder.logo.setScale(16, 9);
			else if (numberOfColumn == 2)
				holder.logo.setScale(16, 9);
			else
				holder.logo.setScale(1, 1);

			if (item.isLogo()) {

				// Logo tiles get a left-aligned title in a strip only as tall as its content. New
				// layout params and a relayout request are needed because a recycled container may
				// have been set to fill the tile.
				holder.tvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				holder.layoutTitle.setLayoutParams(layoutParams);
				holder.layoutTitle.requestLayout();

				if (!TextUtils.isEmpty(item.getLogo())) {
					// A remote logo is fitted whole instead of cropped, and single-column tiles
					// also get a listener that resizes the view to the bitmap.
					holder.logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
					if (numberOfColumn == 1)
						ImageLoader.getInstance().displayImage(item.getLogo(), holder.logo, options, new ImageLoadingListener(holder.logo));
					else
						ImageLoader.getInstance().displayImage(item.getLogo(), holder.logo, options);
				} else {
					// if url is null load default icons ?!
					if (item.getDefaultIcon() != null) {
						// The default icon pair holds a drawable resource in first and an optional
						// URL in second. The resource is shown directly when there is no URL;
						// otherwise it is the loading and failure image for that URL.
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
						// The image is cleared so a recycled tile shows nothing old, and the
						// aspect set above stays.
						holder.logo.setImageDrawable(null);
					}
				}

				// The title container's weight sum grows with the column count: 1 gives 2, 2 gives
				// 3, and any other count gives 4. The share each child takes depends on the
				// weights in the layout.
				if (numberOfColumn == 1)
					holder.layoutTitle.setWeightSum(2);
				else if (numberOfColumn == 2)
					holder.layoutTitle.setWeightSum(3);
				else
					holder.layoutTitle.setWeightSum(4);

			} else {

				// Plain tiles centre the title in a container stretched over the whole tile, and
				// the image is emptied.
				holder.tvTitle.setGravity(Gravity.CENTER);

				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				holder.layoutTitle.setLayoutParams(layoutParams);
				holder.layoutTitle.requestLayout();

				holder.logo.setImageDrawable(null);
			}

			if (item.isColor()) {
				int color = item.getColor1();
				// The opacity percentage is scaled to alpha over color1's RGB: 40 gives 40 * 255 /
				// 100 = 102.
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

				// Ghost mode combines color3's RGB with the text opacity percentage; otherwise
				// color3 keeps its own alpha.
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
					// context to DashboardFragmentActivity, so the adapter must be created with
					// that activity.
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
		LinearLayout layoutTitle;
		ScaledImageView logo;
		TextView tvTitle;
	}

	/**
	 * Used only for single-column logo loads, to resize the captured view once its bitmap arrives.
	 */
	private class ImageLoadingListener extends SimpleImageLoadingListener {

		ScaledImageView imageView;

		public ImageLoadingListener(ScaledImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);

			// In portrait the bitmap's width and height are passed as they are. In landscape the
			// height is halved, so a 1200x900 bitmap passes 1200 and 450.
			if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				imageView.setScale(loadedImage.getWidth(), loadedImage.getHeight());
			else
				imageView.setScale(loadedImage.getWidth(), loadedImage.getHeight() / 2);
		}

	}
}
