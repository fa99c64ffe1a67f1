/*
 * Builds a Monday-first calendar grid for one month and renders each cell, tinting today and
 * marking days that have ads. The constructor does all the work once: it turns month, year and the
 * ads map into a list of MyDate cells. It pads the start with the previous month's days and the
 * end with the next month's days up to a Sunday. getView then styles each cell from that list and
 * from the month field, so setMonth and setYear change what counts as in-month during rendering
 * but do not rebuild the grid.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribedor.placeapp.objects.MyDate;
import com.pribedor.placeapp.objects.crm.Ads;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

public class AdsDateAdapter extends BaseAdapter{
	
	private int month;
	private int year;
	/**
	 * All cells in grid order, padding included; daysOfMonth holds only the cells of the shown
	 * month.
	 */
	private ArrayList<MyDate> days = new ArrayList<>();
	private ArrayList<MyDate> daysOfMonth = new ArrayList<>();
	public Context context;
	private int screenWidth;
	int textColor;
	private float radius;
	private int colorNav;
	private int colorNow;
	
	
	
	
	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public AdsDateAdapter(Context context, int month, int year, LinkedHashMap<Integer, List<Ads>> arrAds) {
		super();
		this.screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		textColor = context.getResources().getColor(R.color.crm_ads_lcl_text_color);
		this.context = context;
		this.month = month;
		this.year = year;
		
		// 15dp in pixels; the ad marker oval is drawn with a diameter of 2 * radius.
		radius = Utils.convertDpToPixel(15, context);
		colorNav = Color.parseColor("#" + ConfigsDataHelper.getInstance(context).getConfig("color_nav", null));
		// Same hue as colorNav at alpha 51 of 255, about 20% opacity, used to tint today's cell.
		colorNow = Color.argb(51, Color.red(colorNav), Color.green(colorNav), Color.blue(colorNav));
		
		Calendar firstDayOfMouth = Calendar.getInstance();
		// clear() drops the time fields so the calendar sits at midnight of the date set below;
		// month is zero-based, as Calendar expects.
		firstDayOfMouth.clear();
		
		firstDayOfMouth.set(year, month, 1); 
		
		// Number of leading cells before day 1 in a Monday-first week: DAY_OF_WEEK runs from
		// Sunday=1 to Saturday=7, so Monday gives 0, Wednesday (4) gives 2, and Sunday maps to 6.
		int firstDayIsOfWeek;
		if (firstDayOfMouth.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			firstDayIsOfWeek = 6;
		} else {
			firstDayIsOfWeek = firstDayOfMouth.get(Calendar.DAY_OF_WEEK) - 2;
		}
		// Add all day of pre month
		for (int i = 0; i < firstDayIsOfWeek; i++) {
			// Steps back one day at a time and inserts at index 0, so the previous month's days
			// end up in ascending order; a Wednesday start adds the last Monday and Tuesday.
			firstDayOfMouth.add(Calendar.DAY_OF_MONTH, -1);
			MyDate dp = new MyDate();
			dp.setDate(firstDayOfMouth.get(Calendar.DAY_OF_MONTH));
			dp.setMonth(firstDayOfMouth.get(Calendar.MONTH));
			dp.setYear(firstDayOfMouth.get(Calendar.YEAR));
			
			days.add(0, dp);
		}
		// Moves the calendar forward again to day 1 before the month loop.
		firstDayOfMouth.add(Calendar.DAY_OF_MONTH,firstDayIsOfWeek);
		// Add all day of mouth
		while (firstDayOfMouth.get(Calendar.MONTH) == month){
			MyDate dp = new MyDate();
			dp.setDate(firstDayOfMouth.get(Calendar.DAY_OF_MONTH));
			dp.setMonth(firstDayOfMouth.get(Calendar.MONTH));
			dp.setYear(firstDayOfMouth.get(Calendar.YEAR));
			
			// The ads map is keyed by day of month, so a day is marked when its number is a key;
			// getView only tests this id against 0.
			if (arrAds.containsKey(dp.getDate())) {
				dp.setIdBackground(R.drawable.calendar_item_alert);
			} else {
				dp.setIdBackground(0);
			}
			
			daysOfMonth.add(dp);
			days.add(dp);
			firstDayOfMouth.add(Calendar.DAY_OF_MONTH, 1);
		}
		
		
		// After the loop the calendar is on day 1 of the next month, and its weekday decides how
		// many trailing cells complete the last row.
		int lastDayIsOfWeek = firstDayOfMouth.get(Calendar.DAY_OF_WEEK);
		
		// Tuesday (3) to Saturday (7): the loop adds 8 - lastDayIsOfWeek days, so a Thursday (5)
		// start adds Thursday, Friday and Saturday, and the Sunday check then appends the closing
		// Sunday.
		if (lastDayIsOfWeek > 2) {
			for (int i = 0; i <= 7 - lastDayIsOfWeek; i++) {
				MyDate dp = new MyDate();
				dp.setDate(firstDayOfMouth.get(Calendar.DAY_OF_MONTH));
				dp.setMonth(firstDayOfMouth.get(Calendar.MONTH));
				dp.setYear(firstDayOfMouth.get(Calendar.YEAR));
				        		
				days.add(dp);
				firstDayOfMouth.add(Calendar.DAY_OF_MONTH, 1);
			}
			if (firstDayOfMouth.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				MyDate dp = new MyDate();
				dp.setDate(firstDayOfMouth.get(Calendar.DAY_OF_MONTH));
				dp.setMonth(firstDayOfMouth.get(Calendar.MONTH));
				dp.setYear(firstDayOfMouth.get(Calendar.YEAR));
				        		
				days.add(dp);
			}
		} else if(lastDayIsOfWeek == 1) {
			MyDate dp = new MyDate();
			dp.setDate(firstDayOfMouth.get(Calendar.DAY_OF_MONTH));
			dp.setMonth(firstDayOfMouth.get(Calendar.MONTH));
			dp.setYear(firstDayOfMouth.get(Calendar.YEAR));
			days.add(dp);
		}
	}

	@Override
	public int getCount() {
		return days.size();
	}

	@Override
	public MyDate getItem(int arg0) {
		if (arg0 >= 0 && arg0 < days.size()) {
			return days.get(arg0);
		}
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = convertView;

		if (view == null) {
			view = layoutInflater.inflate(R.layout.layout_day_item, parent, false);
		}
		// Cell width is a seventh of the grid width and cell height a seventh of the screen width.
		view.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth()/7, screenWidth/7));
		MyDate item = getItem(position);
		TextView tvDayItem = (TextView) view.findViewById(R.id.tv_day_item);

		tvDayItem.setText(item.getDate() + "");
		
		// Padding cells from other months are disabled and get the plain cell background.
		if (item.getMonth() != month) {
			tvDayItem.setEnabled(false);
			view.setBackgroundColor(0xdfdfdf);
			tvDayItem.setBackgroundResource(R.drawable.calendar_item);
			tvDayItem.setTextColor(textColor);
		} else {
			tvDayItem.setEnabled(true);
			Calendar calendar = Calendar.getInstance();
			if (calendar.get(Calendar.DAY_OF_MONTH) == item.getDate() && calendar.get(Calendar.MONTH) == item.getMonth() && calendar.get(Calendar.YEAR) == item.getYear()) {
				view.setBackgroundColor(colorNow);
			} else {
				// Alternates row shading: position / 7 is the row index, so position 9 is row 1
				// and gets #f9f9f9.
				if(position/7%2==0){
					view.setBackgroundColor(Color.WHITE);
				} else {
					view.setBackgroundColor(Color.parseColor("#f9f9f9"));
				}
			}
			
			// Marked days get a filled colorNav oval behind white text; other days get the default
			// cell background, which also resets recycled views.
			if(item.getIdBackground() != 0){
				ShapeDrawable shapeDrawableAlert = new ShapeDrawable(new OvalShape());
				shapeDrawableAlert.setIntrinsicHeight((int)(radius * 2));
				shapeDrawableAlert.setIntrinsicWidth((int)(radius * 2));
				shapeDrawableAlert.setBounds(new Rect(0, 0, (int)(radius * 2), (int)(radius * 2)));
				shapeDrawableAlert.getPaint().setColor(colorNav);
				
				tvDayItem.setBackgroundDrawable(shapeDrawableAlert);
				tvDayItem.setTextColor(Color.WHITE);
			} else {
				tvDayItem.setBackgroundResource(R.drawable.calendar_item);
				tvDayItem.setTextColor(textColor);
			}
		}
		return view;
	}

	/**
	 * Checked with List.contains against the month cells only, so padding cells are never in this
	 * list and the result depends on MyDate's equality.
	 */
	public boolean isDayOfMonth(MyDate day) {
		return daysOfMonth.contains(day);
	}
	
}
