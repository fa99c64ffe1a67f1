/*
 * Lists loyalty gifts with title, location, description, a point count and a logo. The constructor
 * prepares the inflater, image options, text color and a translated points suffix, and clears the
 * image loader's memory cache. getView builds a fresh row for each position. It loads the logo
 * from a URL made of the configured picture base, the loyalty id and the gift's logo file name.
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
import com.pribedor.placeapp.objects.LoyaltyGift;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class LoyaltyGiftAdapter extends BaseAdapter {
	
	/**
	 * The loyalty id is one segment of each logo URL path.
	 */
	private long loyaltyID;
	/**
	 * The list may be null, in which case getCount reports zero rows.
	 */
	private ArrayList<LoyaltyGift> lst;
	private LayoutInflater inflater;
	private int mTextColor;
	private String sTextPoint;
	
	private DisplayImageOptions options;
	
	public LoyaltyGiftAdapter(Context _context, long _loyaltyID, ArrayList<LoyaltyGift> _lst) {
		lst = _lst;
		loyaltyID = _loyaltyID;
		inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder()
					.cacheOnDisc(true)
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.showImageOnLoading(R.drawable.bg_img_default)
					.showImageOnFail(R.drawable.bg_img_default)
					.showImageForEmptyUri(R.drawable.bg_img_default)
					.displayer(new SimpleBitmapDisplayer())
					.build();
		String strColor = ConfigsDataHelper.getInstance(_context).getConfig("color_text");
		if (strColor != null) {
			mTextColor = Color.parseColor("#" + strColor);
		}else{
			// Without a "color_text" config, the text falls back to the color_blue resource.
			mTextColor = _context.getResources().getColor(R.color.color_blue);
		}
		// The suffix has a leading space, so 120 points displays as "120 points".
		sTextPoint = " " + TranslationsDataHelper.getInstance(_context).getTranslation("point", "points").getValue();
		// ImageLoader is a singleton, so this empties its memory cache for every screen that uses
		// it, not only this adapter.
		ImageLoader.getInstance().clearMemoryCache();
	}
	
	@Override
	public int getCount() {
		if (lst != null) {
			return lst.size();
		}
		return 0;
	}

	@Override
	public LoyaltyGift getItem(int position) {
		return lst.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call instead of reusing convertView, so no holder tag is
		// needed.
		convertView = inflater.inflate(R.layout.item_loyalty_gift, null);
		LoyaltyGift gift = getItem(position);
		TextView tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
		TextView tvPoint = (TextView)convertView.findViewById(R.id.tv_point);
		TextView tvLocation = (TextView)convertView.findViewById(R.id.tv_location);
		TextView tvDescription = (TextView)convertView.findViewById(R.id.tv_description);
		ImageView imv = (ImageView)convertView.findViewById(R.id.imv);
		tvTitle.setText(gift.getTitle());
		tvLocation.setText(gift.getLocation());
		tvDescription.setText(gift.getDescription());
		tvPoint.setText(gift.getPoint() + sTextPoint);
		// Selecting the TextViews is what lets marquee ellipsizing scroll, if the layout sets it.
		tvTitle.setSelected(true);
		tvLocation.setSelected(true);
		tvDescription.setSelected(true);
		//***********************use custom color*******************************//
		tvTitle.setTextColor(mTextColor);
		tvLocation.setTextColor(mTextColor);
		tvDescription.setTextColor(mTextColor);
		tvPoint.setTextColor(mTextColor);
		//***********************use custom color*******************************//
		if (gift.getLogo() != null && gift.getLogo().length() > 0) {
			// For example, base B, loyalty id 7 and logo "a.png" give B +
			// "/upload/fidelite/7/a.png".
			String urlLogo = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/fidelite/" + loyaltyID + "/" + gift.getLogo();
			ImageLoader.getInstance().displayImage(urlLogo, imv, options);
		}else{
			// Gifts with a null or empty logo get the default image directly, without a load.
			imv.setImageResource(R.drawable.bg_img_default);
		}
		return convertView;
	}

}
