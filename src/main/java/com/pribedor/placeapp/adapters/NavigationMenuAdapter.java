/*
 * Builds the rows of a navigation menu list from MenuItem objects and styles each row from values
 * read through ConfigsDataHelper. The constructor resolves the colors and opacity once, through
 * initColor. Alignment, text size and icon visibility are read while rows are built. getView picks
 * a left, center or right layout when it inflates a row, loads the item's image with ImageLoader,
 * and gives the row whose index equals currentPos the active background. setCurrentPos and
 * setCurrentItem move that highlight and trigger a redraw.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import java.util.ArrayList;
import java.util.List;

public class NavigationMenuAdapter extends BaseAdapter {
	private LayoutInflater inflat;
	private ArrayList<MenuItem> lst;
	/**
	 * Index of the highlighted row; -1 means no row is highlighted.
	 */
	private int currentPos = -1;
	private Context mContext;
	private int bgColorActive, bgColorNormal, textColor;

	public NavigationMenuAdapter(Context context, ArrayList<MenuItem> lst) {
		this.mContext = context;
		this.lst = lst;
		inflat = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initColor();
		// Empties the shared ImageLoader memory cache each time an adapter is created.
		ImageLoader.getInstance().clearMemoryCache();

	}

	@Override
	public int getCount() {
		if (lst == null)
			return 0;
		return lst.size();
	}
	public List<MenuItem> getData(){
		return lst;
	}
	@Override
	public MenuItem getItem(int position) {
		return lst.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MenuItem temp = getItem(position);

		TextView txtTitle;
		// Layout and text size are fixed only when a row is first inflated, so a recycled view
		// keeps the alignment and size it was created with. Any align value other than C or R
		// gives the left layout.
		if (convertView == null) {
			String alignText = ConfigsDataHelper.getInstance(mContext)
					.getConfig("PlaceAppTabAlign", "L");
			if (alignText.equals("C")) {
				convertView = inflat.inflate(R.layout.item_menu_center, parent,
						false);
			} else if (alignText.equals("R")) {
				convertView = inflat.inflate(R.layout.item_menu_right, parent,
						false);
			} else
				convertView = inflat.inflate(R.layout.item_menu_left, parent,
						false);
			txtTitle = (TextView) convertView.findViewById(R.id.tv_title);

			float tabSize = 1;
			try {
				// A value that is not a number keeps the factor at 1; for example 1.5 gives 18 *
				// 1.5 = 27sp.
				tabSize = Float.parseFloat(ConfigsDataHelper.getInstance(mContext).getConfig("PlaceTabSize", "1"));
			} catch (NumberFormatException e){
				
			}
			txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18*tabSize);
		} else {
			txtTitle = (TextView) convertView.findViewById(R.id.tv_title);
		}

		String isIconString = ConfigsDataHelper.getInstance(mContext).getConfig("PlaceAppIsTabIcon", "true");
		ImageView imv = (ImageView) convertView.findViewById(R.id.imv);

		if ("true".equals(isIconString)) {
			imv.setVisibility(View.VISIBLE);

			// The item's resource drawable is shown while loading, after a failure and when the
			// URL is empty.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheOnDisc(true).cacheInMemory(true)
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
		
		txtTitle.setTextColor(textColor);
		// Both branches set a background because a recycled view still carries its previous row's
		// color.
		if (currentPos == position) {
			convertView.setBackgroundColor(bgColorActive);
		} else {
			convertView.setBackgroundColor(bgColorNormal);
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
	
	public void setCurrentItem(MenuItem item) {
		// indexOf compares with equals, so an item not in the list sets -1 and clears the
		// highlight.
		this.currentPos = this.lst.indexOf(item);
		notifyDataSetChanged();
	}
	
	public MenuItem getCurrentItem() {
		if(currentPos == -1) return null;
		return lst.get(currentPos);
	}

	private void initColor() {
		ConfigsDataHelper helper = ConfigsDataHelper.getInstance(mContext);
		
		String colorText = helper.getConfig("color_nav_text");
		if(colorText == null) this.textColor = mContext.getResources().getColor(R.color.nav_text);
		else this.textColor = Color.parseColor("#" + colorText);
		
		String color = helper.getConfig("color_active");
		
		int opacity = 100;
		try {
			// A missing key reaches Integer.parseInt as null, which also throws
			// NumberFormatException, so opacity stays 100.
			opacity = Integer.parseInt(ConfigsDataHelper.getInstance(mContext).getConfig("PlaceAppTabOpacity"));
		}
		catch (NumberFormatException e) {}

		if (color == null) { 
			this.bgColorActive = mContext.getResources().getColor(R.color.nav_bg_active);
		} else {
			bgColorActive = Color.parseColor("#" + color);
		}
		// Replaces the alpha with a truncated percentage of 255: opacity 50 gives 127 and 100
		// gives 255.
		this.bgColorActive = Color.argb((int) (opacity * 255f / 100), Color.red(
				bgColorActive), Color.green(bgColorActive),
				Color.blue(bgColorActive));
		bgColorNormal = mContext.getResources().getColor(
				android.R.color.transparent);
	}
}
