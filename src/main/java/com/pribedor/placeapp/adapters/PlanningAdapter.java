/*
 * Builds the cells of a month calendar grid laid out seven to a row with weeks starting on Monday.
 * The constructor fills days with trailing dates of the previous month, every date of the month,
 * and leading dates of the next month up to a Sunday. In-month dates with planning items are
 * marked with the colour of the first item's service. getView greys out other-month cells, tints
 * today, shades alternate rows and draws a coloured circle behind marked days. setMonth and
 * setYear only change the fields getView compares against; the cells are not rebuilt.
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

import com.pribedor.placeapp.objects.MyDate;
import com.pribedor.placeapp.objects.PlanningItem;
import com.pribedor.placeapp.objects.PlanningService;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlanningAdapter extends BaseAdapter {
	public Context context;
	private int month;
	private int year;
	private ArrayList<MyDate> days;
	private ArrayList<MyDate> daysOfMonth;
	/**
	 * Maps each service id to its colour, filled from the services list before any cell is built.
	 */
	private Map<Long, Integer> mColors = new LinkedHashMap<Long, Integer>();
	private int screenWidth;
	private int colorNav;
	private int colorNow;
	private float radius;

	public PlanningAdapter(Context context, int month, int year,
			LinkedHashMap<Integer, List<PlanningItem>> items,
			List<PlanningService> services) {
		for (PlanningService s : services) {
			mColors.put(s.getId(), s.getColor());
		}
		days = new ArrayList<MyDate>();
		daysOfMonth = new ArrayList<MyDate>();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		this.context = context;
		this.month = month;
		this.year = year;
		// A 15dp radius converted to pixels, so the marker circle is 30dp across.
		radius = Utils.convertDpToPixel(15, context);
		// If "color_nav" is not configured, the nav colour falls back to grey.
		String color = ConfigsDataHelper.getInstance(context).getConfig(
				"color_nav", null);
		colorNav = color != null ? Color.parseColor("#" + color) : Color.GRAY;
		// Same RGB as the nav colour with alpha 51 of 255, about 20% opacity, used as the
		// background of today's cell.
		colorNow = Color.argb(51, Color.red(colorNav), Color.green(colorNav),
				Color.blue(colorNav));
		Calendar c = Calendar.getInstance();
		// Clearing first drops the time fields, so the day arithmetic starts from midnight of the
		// 1st. month is zero-based like Calendar.MONTH.
		c.clear();
		c.set(year, month, 1);
		int dateBack = 0;
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			dateBack = 6; // weeks start on Monday
		} else {
			// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so a month starting on Wednesday (4)
			// needs 2 leading cells, for Monday and Tuesday.
			dateBack = c.get(Calendar.DAY_OF_WEEK) - 2;
		}
		// Walks back one day at a time and inserts at index 0, so the leading cells stay in
		// ascending order.
		for (int i = 0; i < dateBack; i++) {
			c.add(Calendar.DAY_OF_MONTH, -1);
			MyDate md = new MyDate();
			md.setDate(c.get(Calendar.DAY_OF_MONTH));
			md.setMonth(c.get(Calendar.MONTH));
			md.setYear(c.get(Calendar.YEAR));
			days.add(0, md);
		}
		// Moves forward by the same count to return to the 1st.
		c.add(Calendar.DAY_OF_MONTH, dateBack);
		while (c.get(Calendar.MONTH) == month) {
			MyDate md = new MyDate();
			md.setDate(c.get(Calendar.DAY_OF_MONTH));
			md.setMonth(c.get(Calendar.MONTH));
			md.setYear(c.get(Calendar.YEAR));
			// items is keyed by day-of-month number.
			if (items.containsKey(md.getDate())) {
				List<PlanningItem> planningItems = items.get(md.getDate());
				if (planningItems.size() > 0) {
					// Takes the colour from the first item's service; colour 0 is used when absent.
					if (mColors.containsKey(planningItems.get(0).getServiceId())) {
						md.setColor(mColors.get(planningItems.get(0)
								.getServiceId()));
					} else {
						md.setColor(0);
					}
				} else {
					md.setColor(0);
				}
				// A non-zero background id is what getView tests to draw the coloured circle. It
				// does not draw this drawable itself.
				md.setIdBackground(R.drawable.calendar_item_alert);
			} else {
				md.setIdBackground(0);
			}
			// In-month cells go into both lists, and daysOfMonth is the one isDayOfMonth searches.
			daysOfMonth.add(md);
			days.add(md);
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		// c now sits on the 1st of the next month. From Tuesday (3) to Saturday (7), the loop adds
		// 8-j days, which always lands on Sunday, and that Sunday is then added as well. For
		// example, Wednesday (4) adds Wednesday through Saturday and then Sunday. When j is Monday
		// (2), the grid already ends on a Sunday and nothing is added.
		int j = c.get(Calendar.DAY_OF_WEEK);
		if (j > 2) {
			for (int i = 0; i <= 7 - j; i++) {
				MyDate md1 = new MyDate();
				md1.setDate(c.get(Calendar.DAY_OF_MONTH));
				md1.setMonth(c.get(Calendar.MONTH));
				md1.setYear(c.get(Calendar.YEAR));
				days.add(md1);
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
			if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				MyDate md1 = new MyDate();
				md1.setDate(c.get(Calendar.DAY_OF_MONTH));
				md1.setMonth(c.get(Calendar.MONTH));
				md1.setYear(c.get(Calendar.YEAR));
				days.add(md1);
			}
		} else if (j == Calendar.SUNDAY) {
			MyDate md1 = new MyDate();
			md1.setDate(c.get(Calendar.DAY_OF_MONTH));
			md1.setMonth(c.get(Calendar.MONTH));
			md1.setYear(c.get(Calendar.YEAR));
			days.add(md1);
		}
	}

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

	@Override
	public int getCount() {
		return days.size();
	}

	@Override
	public MyDate getItem(int arg0) {
		// Out-of-range positions yield null instead of throwing.
		if (arg0 >= 0 && arg0 < days.size()) {
			return days.get(arg0);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.layout_day_item, arg2, false);
		}
		// Width is a seventh of the parent, height a seventh of the screen width, e.g. a 1080px
		// screen gives 154px rows.
		view.setLayoutParams(new AbsListView.LayoutParams(arg2.getWidth() / 7,
				screenWidth / 7));
		MyDate md = getItem(position);
		TextView tvDay = (TextView) view.findViewById(R.id.tv_day_item);
		tvDay.setText(md.getDate() + "");
		if (md.getMonth() != month) {
			tvDay.setEnabled(false);
			view.setBackgroundColor(Color.parseColor("#dfdfdf"));
			tvDay.setBackgroundResource(R.drawable.calendar_item);
			tvDay.setTextColor(Color.parseColor("#b1b1b1"));
		} else {
			tvDay.setEnabled(true);
			Calendar c = Calendar.getInstance();
			if (c.get(Calendar.DAY_OF_MONTH) == md.getDate()
					&& c.get(Calendar.MONTH) == md.getMonth()
					&& c.get(Calendar.YEAR) == md.getYear()) {
				view.setBackgroundColor(colorNow);
			} else {
				// position / 7 is the row index, so position 9 falls in row 1 and gets the light
				// grey shade.
				if (position / 7 % 2 == 0) {
					view.setBackgroundColor(Color.WHITE);
				} else {
					view.setBackgroundColor(Color.parseColor("#f9f9f9"));
				}
			}
			if (md.getIdBackground() != 0) {
				// The oval is filled with the stored service colour. Colour 0 gives a fully
				// transparent fill.
				ShapeDrawable rounded = new ShapeDrawable(new OvalShape());
				rounded.setIntrinsicHeight((int) (radius * 2));
				rounded.setIntrinsicWidth((int) (radius * 2));
				rounded.setBounds(new Rect(0, 0, (int) (radius * 2),(int) (radius * 2)));
				rounded.getPaint().setColor(md.getColor());
				tvDay.setBackgroundDrawable(rounded);
				tvDay.setTextColor(Color.WHITE);
			} else {
				tvDay.setBackgroundResource(R.drawable.calendar_item);
				tvDay.setTextColor(Color.parseColor("#b1b1b1"));
			}
		}
		return view;
	}

	/**
	 * Uses List.contains, i.e. MyDate.equals. Cells taken from getItem for this month are the same
	 * instances held in daysOfMonth.
	 */
	public boolean isDayOfMonth(MyDate md) {
		return daysOfMonth.contains(md);
	}

}
