/*
 * Shows a list of SubTheme entries as rows with a title and a logo image loaded from a URL. The
 * constructor works out the title colour from the "color_text" config once, builds shared
 * image-loading options and empties the image loader's memory cache. getView then reuses these for
 * every row. Each logo URL joins the "urlpicture" config, an upload/typeannonce folder, a theme ID
 * and the item's logo name. The ID comes from the parent SubTheme when one was given and from the
 * row's own item otherwise.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.SubTheme;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.util.List;

public class AdsThemeAdapter extends BaseAdapter {

	/**
	 * Worked out once in the constructor and applied to every row title.
	 */
	private int mTextColor;
	private DisplayImageOptions options;
	private LayoutInflater inflater;
	private List<SubTheme> store;
	protected Context context;
	private SubTheme mTheme;

	public AdsThemeAdapter(Context context, List<SubTheme> store_, SubTheme SubTheme_) {
		this.context = context;
		store = store_;
		mTheme = SubTheme_;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		String color = ConfigsDataHelper.getInstance(context).getConfig(
				"color_text");
		// A config colour is a hex string without the leading '#', so "#" is added before parsing.
		// Color.parseColor throws IllegalArgumentException if the result is not a valid colour.
		if (color != null) {
			mTextColor = Color.parseColor("#" + color);
		} else {
			mTextColor = context.getResources().getColor(R.color.color_blue);
		}

		// The same placeholder drawable is shown while loading, after a failed load and for an
		// empty URI. Images are cached in memory and on disk and decoded at a power-of-two
		// downsample.
		options = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageOnLoading(R.drawable.bg_img_default)
				.showImageOnFail(R.drawable.bg_img_default)
				.showImageForEmptyUri(R.drawable.bg_img_default)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		// Drops bitmaps already held in memory each time an adapter is built; the disk cache is
		// left as it is.
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		if (store != null) {
			return store.size();
		}
		return 0;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public SubTheme getItem(int position) {
		return store.get(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// Inflates only when no recycled view is passed. Otherwise the old row is filled again, so
		// every field below must be set on each call.
		if (view == null)
			view = inflater.inflate(R.layout.item_store_cat, parent, false);

		SubTheme item = getItem(position);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		ImageView imv = (ImageView) view.findViewById(R.id.imv);

		tvTitle.setText(item.getTitle());
		tvTitle.setTextColor(mTextColor);
		tvTitle.setSelected(true);
		
		// With a parent theme, every row uses that theme's ID in the path; for example, theme 7
		// and logo "a.png" give the urlpicture value followed by /upload/typeannonce/7/a.png.
		// Without a parent theme, each item's own ID is used instead.
		if(mTheme != null){
			String img_url = ConfigsDataHelper
					.getInstance(IApplication.getInstance()).getConfig("urlpicture")
					+ "/upload/typeannonce/"+ mTheme.getID() +"/" +item.getLogo();
			ImageLoader.getInstance().displayImage(img_url, imv, options);
		} else {
			String img_url = ConfigsDataHelper
					.getInstance(IApplication.getInstance()).getConfig("urlpicture")
					+ "upload/typeannonce/"+ item.getID() +"/" +item.getLogo();
			ImageLoader.getInstance().displayImage(img_url, imv, options); 
		}
		return view;
	}
}
