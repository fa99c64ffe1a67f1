/*
 * Supplies rows for a pop-up navigation menu built from MenuItem objects. When a row is inflated,
 * it uses the left, center or right layout named by the PlaceAppTabAlign config. Each row can also
 * show the item's image through ImageLoader, and the row at currentPos is marked with larger bold
 * text. setSelectedItem and setCurrentPos move that mark and redraw the list.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.MenuItem;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.util.List;

public class NavigationPopUpMenuAdapter extends BaseAdapter {

	private List<MenuItem> lst;
	private Context mContext;
	/**
	 * Position of the selected row, or -1 when none is selected.
	 */
	private int currentPos = -1;

	public NavigationPopUpMenuAdapter(Context context, List<MenuItem> lst) {
		this.mContext = context;
		this.lst = lst;
		ImageLoader.getInstance().clearMemoryCache();
	}
	
	public void setSelectedItem(MenuItem item) {
		// indexOf compares with equals; an item that is not found gives -1, so no row is selected.
		currentPos = this.lst.indexOf(item);
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (lst == null)
			return 0;
		return lst.size();
	}

	@Override
	public MenuItem getItem(int position) {
		return lst.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MenuItem temp = getItem(position);

		TextView txtTitle;
		// Alignment is fixed at inflation, so a recycled view keeps the layout it was created
		// with. Any value other than C or R uses the left layout.
		if (convertView == null) {
			String alignText = ConfigsDataHelper.getInstance(mContext)
					.getConfig("PlaceAppTabAlign", "L");
			if (alignText.equals("C")) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_menu_center, parent, false);
			} else if (alignText.equals("R")) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_menu_right, parent, false);
			} else
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_menu_left, parent, false);

			txtTitle = (TextView) convertView.findViewById(R.id.tv_title);
		} else {
			txtTitle = (TextView) convertView.findViewById(R.id.tv_title);
		}

		String isIconString = ConfigsDataHelper.getInstance(mContext)
				.getConfig("PlaceAppIsTabIcon", "true");
		ImageView imv = (ImageView) convertView.findViewById(R.id.imv);

		// Icons show only when the config value is exactly the string true; for example false
		// hides them.
		if ("true".equals(isIconString)) {
			imv.setVisibility(View.VISIBLE);

			// The item's bundled drawable stands in while loading, after a failure and for an
			// empty URL.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheOnDisc(true)
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.showImageOnLoading(temp.getResourceID())
					.showImageOnFail(temp.getResourceID())
					.showImageForEmptyUri(temp.getResourceID())
					.displayer(new SimpleBitmapDisplayer()).build();

			ImageLoader.getInstance().displayImage(temp.getUrl(), imv, options);

		} else {
			imv.setVisibility(View.GONE);
		}

		txtTitle.setText(temp.getTitle());
		
		// Size and typeface are set in both branches, so a recycled view that was selected loses
		// its bold 18sp styling.
		if (currentPos == position) {
			txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			txtTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		} else {
			txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			txtTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		}
		return convertView;
	}

	public int getCurrentPos() {
		return currentPos;
	}

	public void setCurrentPos(int currentPos) {
		this.currentPos = currentPos;
		notifyDataSetChanged();
	}
}
