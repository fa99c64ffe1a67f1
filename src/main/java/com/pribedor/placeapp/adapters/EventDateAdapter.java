/*
 * Builds a month grid of MyDate cells with weeks starting on Monday, padding it with the previous
 * month's last days and the next month's first days so that each row holds seven cells. All cells
 * are computed once in the constructor. The days list holds every cell in grid order, while
 * daysOfMonth holds only the month's own days. A day whose day-of-month number is a key of
 * listEventDate is marked with an alert background id. getView draws marked days as a filled
 * circle in the "color_nav" colour and today with a translucent tint of it. It greys out cells
 * from other months and shades alternate week rows.
 */
package com.pribedor.placeapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribedor.placeapp.objects.Event;
import com.pribedor.placeapp.objects.MyDate;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

public class EventDateAdapter extends BaseAdapter {
	public Context context;
	/**
	 * month is compared with Calendar.MONTH values, so it is zero-based (0 is January).
	 */
	private int month, year;
	private ArrayList<MyDate> days = new ArrayList<MyDate>();
	private ArrayList<MyDate> daysOfMonth = new ArrayList<MyDate>();
	private float radius;
	private int screenWidth;
	private int colorNav;
	private int colorNow;

	public EventDateAdapter(Context context, int month, int year,  LinkedHashMap<Integer, List<Event>> listEventDate) {
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Only the cell height uses the screen width; the cell width comes from the parent grid.
		screenWidth = display.getWidth();
		this.context = context;
		this.month = month;
		this.year = year;

		// 15dp serves as the radius of the event circle, so its diameter is 30dp in pixels.
		float padding = Utils.convertDpToPixel(15.0F, context);
		radius = padding;
		
		String color = ConfigsDataHelper.getInstance(context)
				.getConfig("color_nav", null);
		// If "color_nav" is not configured, the nav colour falls back to grey.
		colorNav = color != null ? Color.parseColor("#" + color) : Color.GRAY;
		// Alpha 51 out of 255 gives the nav colour at about 20% opacity for today's cell.
		colorNow = Color.argb(51, Color.red(colorNav), Color.green(colorNav), Color.blue(colorNav));
		
		Calendar calendar = Calendar.getInstance();
		// Clearing the calendar zeroes the time fields before it is set to day 1 of the month.
		calendar.clear();
		calendar.set(year, month, 1);

		int k = 0;
		int n = 0;
		// k counts the cells before day 1 in a Monday-first week: Monday (2) gives 0, Wednesday
		// (4) gives 2, and Sunday (1) gives 6.
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			k = 6;
		} else {
			k = calendar.get(Calendar.DAY_OF_WEEK) - 2;
		}

		// Steps back one day at a time and inserts each day at the front, so the cells stay in
		// ascending order. For k=2 the list becomes the previous Monday, then Tuesday.
		for (int i = 0; i < k; i++) {
			calendar.add(Calendar.DATE, -1);

			MyDate day = new MyDate();
			day.setDate(calendar.get(Calendar.DATE));
			day.setMonth(calendar.get(Calendar.MONTH));
			day.setYear(calendar.get(Calendar.YEAR));

			days.add(0, day);
		}

		// caculator all day in current month
		calendar.add(Calendar.DATE, k);
		while (calendar.get(Calendar.MONTH) == this.month) {
			MyDate day = new MyDate();
			day.setDate(calendar.get(Calendar.DATE));
			day.setMonth(calendar.get(Calendar.MONTH));
			day.setYear(calendar.get(Calendar.YEAR));
			// The match uses the day-of-month number only, not month or year.
			if(listEventDate.containsKey(day.getDate()))
				day.setIdBackground(R.drawable.calendar_item_alert);
			else
				day.setIdBackground(0);

			daysOfMonth.add(day);
			days.add(day);

			// When the loop ends, the calendar sits on day 1 of the next month.
			calendar.add(Calendar.DATE, 1);
		}

		// caculator some day in next month
		int n1 = calendar.get(Calendar.DAY_OF_WEEK);

		// n1 is the weekday of the next month's first day. For 3 to 7 (Tuesday to Saturday), the
		// loop adds 8-n1 days; for example, Wednesday (4) adds Wednesday to Saturday. That lands
		// the calendar on Sunday, so the check below then adds Sunday to finish the row. For 1
		// (Sunday), only that day is needed. For 2 (Monday), the last row is already full.
		if (n1 > 2) {
			for (int i = n; i <= 7 - n1; i++) {
				MyDate d = new MyDate();
				d.setDate(calendar.get(Calendar.DATE));
				d.setMonth(calendar.get(Calendar.MONTH));
				d.setYear(calendar.get(Calendar.YEAR));
				days.add(d);

				calendar.add(Calendar.DATE, 1);
			}
			if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				MyDate d = new MyDate();
				d.setDate(calendar.get(Calendar.DATE));
				d.setMonth(calendar.get(Calendar.MONTH));
				d.setYear(calendar.get(Calendar.YEAR));
				days.add(d);
			}
		} else if (n1 == 1) {
			MyDate d = new MyDate();
			d.setDate(calendar.get(Calendar.DATE));
			d.setMonth(calendar.get(Calendar.MONTH));
			d.setYear(calendar.get(Calendar.YEAR));
			days.add(d);
		}
	}

	public int getYear() {
		return year;
	}

	/**
	 * Setters change only the field: the grid built in the constructor stays the same, while
	 * getView's in-month test uses the new month.
	 */
	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getCount() {
		return days.size();
	}

	public MyDate getItem(int position) {
		if (position >= 0 && position < days.size())
			return days.get(position);
		else
			return null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.layout_day_item, parent, false);
		}
		// Each cell is one seventh of the parent's width wide and one seventh of the screen's
		// width tall.
		convertView.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth()
				/ 7, screenWidth / 7));
		MyDate d = getItem(position);
		TextView txt = (TextView) convertView.findViewById(R.id.tv_day_item);
		txt.setText(d.getDate() + "");
		// Cells from adjacent months are disabled and drawn with fixed grey colours.
		if (d.getMonth() != month) {
			txt.setEnabled(false);
			convertView.setBackgroundColor(Color.parseColor("#dfdfdf"));
			txt.setBackgroundResource(R.drawable.calendar_item);
			txt.setTextColor(Color.parseColor("#b1b1b1"));
		} else {
			txt.setEnabled(true);
			Calendar today = Calendar.getInstance();
			// Today is read again on every bind, so the highlight follows the current date.
			if(today.get(Calendar.DAY_OF_MONTH) == d.getDate() &&
			   today.get(Calendar.MONTH) == d.getMonth() &&
			   today.get(Calendar.YEAR) == d.getYear()){
				convertView.setBackgroundColor(colorNow);
			}else {
				// position / 7 is the week row; for example, position 9 is row 1 and gets the
				// light grey.
				if (position / 7 % 2 == 0) {
					convertView.setBackgroundColor(Color.WHITE);
				} else {
					convertView.setBackgroundColor(Color.parseColor("#f9f9f9"));
				}
			}

			// A marked day gets an oval of diameter radius*2 in the nav colour with white text.
			// Its size and bounds are set explicitly, so the circle does not stretch to the cell.
			if(d.getIdBackground() != 0){
				ShapeDrawable shape = new ShapeDrawable(new OvalShape());
				shape.setIntrinsicHeight((int) (radius * 2));
				shape.setIntrinsicWidth((int) (radius * 2));
				shape.setBounds(new Rect(0, 0, (int) (radius * 2), (int) (radius * 2)));
				shape.getPaint().setColor(colorNav);
				txt.setBackgroundDrawable(shape);
				txt.setTextColor(Color.WHITE);
			}else{
				txt.setBackgroundResource(R.drawable.calendar_item);
				txt.setTextColor(Color.parseColor("#b1b1b1"));
			}
		}
		return convertView;
	}

	public boolean isDayOfMonth(MyDate day) {
		// contains follows MyDate's equals, so the result depends on how that class compares
		// dates.
		return daysOfMonth.contains(day);
	}
}
