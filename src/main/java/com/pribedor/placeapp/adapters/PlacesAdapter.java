/*
 * Binds a list of Place objects to item_place rows. Each row shows the title, address, city with
 * postal code, a distance and a remote picture. The constructor works out the text colour, the
 * distance unit label and the image options once, and getView reuses them for every row.
 * setCurrentLocation only stores the location without notifying, so distances appear on rows bound
 * after the call and stay blank before any location is set. setData swaps in a new list and
 * refreshes the view.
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
import com.pribedor.placeapp.objects.Place;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PlacesAdapter extends BaseAdapter {
	private ArrayList<Place> lst;
	private LayoutInflater inflater;
	/**
	 * The pattern groups thousands and always keeps two decimals in the default locale's symbols,
	 * e.g. 1234.5 becomes "1,234.50".
	 */
	private DecimalFormat mNumberFormater = new DecimalFormat("#,##0.00");
	private LatLng mLocation;
	private DisplayImageOptions options;
	private int mTextColor;
	private String mDistanceUnit;

	public PlacesAdapter(Context context, ArrayList<Place> lst) {
		super();
		this.lst = lst;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageOnLoading(R.drawable.bg_img_default)
				.showImageOnFail(R.drawable.bg_img_default)
				.showImageForEmptyUri(R.drawable.bg_img_default)
				.displayer(new SimpleBitmapDisplayer()).build();
		// The config holds a hex colour without its '#', which is prefixed before parsing. When
		// the key is absent, color_blue is used, and Color.parseColor throws
		// IllegalArgumentException on a malformed value.
		String text = ConfigsDataHelper.getInstance(context).getConfig("color_text");
		if (text != null) {
			mTextColor = Color.parseColor("#" + text);
		} else {
			mTextColor = context.getResources().getColor(R.color.color_blue);
		}
		
		// The label comes from the translation for key "km", with "km" as its default, and is
		// appended after every formatted distance.
		mDistanceUnit = TranslationsDataHelper.getInstance(context).getTranslation("km", "km").getValue();
		
		ImageLoader.getInstance().clearMemoryCache();
	}
	
	public void setCurrentLocation(LatLng location) {
		this.mLocation = location;
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows.
		if (lst != null) {
			return lst.size();
		}
		return 0;
	}

	@Override
	public Place getItem(int arg0) {
		return lst.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		// Views are recycled and only inflated when none is passed in. That is why every field
		// below, including the distance and the image, is given a value on each call.
		if (view == null) {
			view = inflater.inflate(R.layout.item_place, arg2, false);
		}
		Place p = getItem(position);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		TextView tvAddress = (TextView) view.findViewById(R.id.tv_address);
		TextView tvCity = (TextView) view.findViewById(R.id.tv_city_name);
		TextView tvDistance = (TextView) view.findViewById(R.id.tv_distance);
		ImageView imv = (ImageView) view.findViewById(R.id.imv);
		tvTitle.setText(p.getTitle());
		tvAddress.setText(p.getAddress());
		tvCity.setText(p.getCityName() + " " + p.getCityCP());
		tvTitle.setSelected(true);
		tvAddress.setSelected(true);
		tvCity.setSelected(true);
		tvTitle.setTextColor(mTextColor);
		tvAddress.setTextColor(mTextColor);
		tvCity.setTextColor(mTextColor);
		tvDistance.setTextColor(mTextColor);
		// The 'K' unit flag result is labelled with the km translation. For example, 3.456 is
		// shown as "3.46" followed by the unit label.
		if (mLocation != null) {
			double distanceKm = Utils.distance(mLocation.latitude,
					mLocation.longitude, p.getLatitude(),
					p.getLongitude(), 'K');
			tvDistance.setText(mNumberFormater.format(distanceKm) + " " + mDistanceUnit);
		} else {
			tvDistance.setText("");
		}

		// The picture URL is the "urlpicture" config, then "/upload/location/", the article id,
		// "/" and the image name, e.g. ".../upload/location/42/a.jpg". With no image name the
		// default drawable is set directly, which replaces any picture left in a recycled row.
		if (p.getImage() != null && !(p.getImage().length() <= 0)) {
			String imageLink = ConfigsDataHelper
					.getInstance(IApplication.getInstance()).getConfig(
							"urlpicture")
					+ "/upload/location/"
					+ p.getArticleID()
					+ "/"
					+ p.getImage();
			ImageLoader.getInstance()
					.displayImage(imageLink, imv, options);
		} else {
			imv.setImageResource(R.drawable.bg_img_default);
		}
		return view;
	}

	/**
	 * Stores the list reference given and triggers a rebind of the visible rows.
	 */
	public void setData(ArrayList<Place> lst) {
		this.lst = lst;
		notifyDataSetChanged();
	}

}
