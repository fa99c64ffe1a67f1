/*
 * Builds a Monday-first month grid of MyDate cells and renders each one as a square day cell in an
 * adapter-backed grid. The constructor does all the date work once: it pads the start with days
 * from the previous month, adds every day of the requested month, and flags each day whose number
 * is a key in mObjects. It then pads the tail so the last week is complete. getView reads that
 * fixed list, greys out padding days, and tints today and alternate rows. Flagged days get either
 * a filled circle or, in AM/PM mode, a two-part background chosen from that day's Event entries.
 */
package com.pribedor.placeapp.adapters.crm;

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
import com.pribedor.placeapp.objects.crm.Event;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.views.CalendarBackgroundView;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

public class TaskCalendarAdapter extends BaseAdapter {
	public Context context;
	/**
	 * The full grid in display order, including padding days from the neighboring months; getCount
	 * and getItem read this list.
	 */
	private ArrayList<MyDate> days = new ArrayList<MyDate>();
	/**
	 * Holds only the days of the requested month; isDayOfMonth checks against this list.
	 */
	private ArrayList<MyDate> daysOfMonth = new ArrayList<MyDate>();
	private float radius;
	private boolean isAmPm;
	/**
	 * Keyed by day-of-month number, so a key of 5 marks the 5th of the displayed month; padding
	 * days are never looked up.
	 */
	private LinkedHashMap<Integer, List<Object>> mObjects;
	private int colorMain, colorSecond, colorNow;
	private int month;
	private int year;
	private int screenWidth;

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

	public TaskCalendarAdapter(Context context, int month, int year,
			LinkedHashMap<Integer, List<Object>> mObjects) {
		this(context, month, year, mObjects, false);
	}

	/**
	 * The month is zero-based, because it is passed straight to Calendar.set and compared with
	 * Calendar.MONTH.
	 */
	public TaskCalendarAdapter(Context context, int mMonth, int mYear,
			LinkedHashMap<Integer, List<Object>> mObjects, boolean isAmPm) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();

		this.context = context;
		this.isAmPm = isAmPm;
		this.month = mMonth;
		this.year = mYear;
		this.mObjects = mObjects;

		radius = Utils.convertDpToPixel(15,
				context);
		colorMain = context.getResources().getColor(R.color.crm_main_color);
		colorSecond = context.getResources().getColor(R.color.crm_ovourage_color);
		// Uses the same hue as the main color at alpha 51 of 255, as a translucent highlight for
		// today.
		colorNow = Color.argb(51, Color.red(colorMain), Color.green(colorMain), Color.blue(colorMain));

		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(mYear, mMonth, 1);
		// Counts the leading cells before day 1 in a Monday-first row: Monday gives 0, Wednesday
		// gives 2 and Sunday gives 6.
		int ofday = 0;
		if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			ofday = 6;
		} else {
			ofday = cal.get(Calendar.DAY_OF_WEEK) - 2;
		}
		// Walks back one day at a time and inserts at index 0, so the padding ends up in ascending
		// order before day 1.
		for (int i = 0; i < ofday; i++) {
			cal.add(Calendar.DAY_OF_MONTH, -1);
			MyDate date = new MyDate();
			date.setDate(cal.get(Calendar.DAY_OF_MONTH));
			date.setMonth(cal.get(Calendar.MONTH));
			date.setYear(cal.get(Calendar.YEAR));
			days.add(0, date);
		}

		// Undoes the backward walk so that cal is on day 1 again.
		cal.add(Calendar.DAY_OF_MONTH, ofday);
		// Stops when cal rolls into the next month, which leaves cal on the first day of that
		// month for the tail padding.
		while (cal.get(Calendar.MONTH) == mMonth) {
			MyDate date = new MyDate();
			date.setDate(cal.get(Calendar.DAY_OF_MONTH));
			date.setMonth(cal.get(Calendar.MONTH));
			date.setYear(cal.get(Calendar.YEAR));

			if (mObjects.containsKey(date.getDate())) {
				date.setIdBackground(R.drawable.calendar_item_alert);
			} else {
				date.setIdBackground(0);
			}
			daysOfMonth.add(date);
			days.add(date);
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}

		// The weekday of the next month's first day decides the tail: Monday (2) means the last
		// row is already full, and Sunday (1) needs one more cell.
		int numEnd = cal.get(Calendar.DAY_OF_WEEK);
		if(numEnd > 2) {
			// Adds 8 - numEnd days; for example, a Tuesday start (3) adds Tuesday through
			// Saturday, five days, and leaves cal on Sunday.
			for (int i = 0; i <= 7 - numEnd; i++) {
				MyDate date = new MyDate();
				date.setDate(cal.get(Calendar.DAY_OF_MONTH));
				date.setMonth(cal.get(Calendar.MONTH));
				date.setYear(cal.get(Calendar.YEAR));
				days.add( date);
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}

			// Adds the closing Sunday without advancing, which completes the seven-cell row.
			if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				MyDate date = new MyDate();
				date.setDate(cal.get(Calendar.DAY_OF_MONTH));
				date.setMonth(cal.get(Calendar.MONTH));
				date.setYear(cal.get(Calendar.YEAR));
				days.add(date);
			}
		} else if(numEnd == 1){
			MyDate date = new MyDate();
			date.setDate(cal.get(Calendar.DAY_OF_MONTH));
			date.setMonth(cal.get(Calendar.MONTH));
			date.setYear(cal.get(Calendar.YEAR));
			days.add(date);
		}
	}

	@Override
	public int getCount() {
		return days.size();
	}

	@Override
	public MyDate getItem(int position) {
		if (position < 0 || position >= days.size()) {
			return null;
		}
		return days.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.layout_day_item, parent,
					false);
		}

		CalendarBackgroundView calendarBackgroundView = (CalendarBackgroundView) convertView
				.findViewById(R.id.backgroundView);
		// Sets the width to a seventh of the parent and the height to a seventh of the screen
		// width, which gives near-square cells when the grid fills the screen width.
		convertView.setLayoutParams(new AbsListView.LayoutParams(parent
				.getWidth() / 7, screenWidth / 7));

		MyDate date = getItem(position);
		TextView tv = (TextView) convertView.findViewById(R.id.tv_day_item);
		tv.setText(date.getDate() + "");
		// Padding days from the neighboring months are disabled and drawn grey, whatever mObjects
		// holds for their day number.
		if (date.getMonth() != month) {
			tv.setEnabled(false);
			convertView.setBackgroundColor( 0xffdfdfdf);
			tv.setBackgroundResource(R.drawable.calendar_item);
			tv.setTextColor(0xffb1b1b1);
		} else {
			tv.setEnabled(true);
			Calendar now = Calendar.getInstance();
			if (now.get(Calendar.DAY_OF_MONTH) == date.getDate()
					&& now.get(Calendar.MONTH) == date.getMonth()
					&& now.get(Calendar.YEAR) == date.getYear()) {
				convertView.setBackgroundColor(colorNow);
			} else if (position / 7 % 2 == 0) {
				convertView.setBackgroundColor(Color.WHITE);
			} else {
				if (!isAmPm) {
					convertView.setBackgroundColor(0xFFF9F9F9);
				}
			}
			// Non-zero only for in-month days whose number is a key in mObjects, as set in the
			// constructor.
			if (date.getIdBackground() != 0) {
				if (!isAmPm) {
					calendarBackgroundView.setColorBackground(colorMain,
							colorMain);
					// Draws a filled circle of diameter 2 * radius (30dp) in the main color behind
					// the white day number.
					ShapeDrawable oval = new ShapeDrawable(new OvalShape());
					oval.setIntrinsicHeight((int) (radius * 2));
					oval.setIntrinsicWidth((int) (radius * 2));
					oval.setBounds(new Rect(0, 0, (int) (radius * 2),
							(int) (radius * 2)));
					oval.getPaint().setColor(colorMain);
					tv.setBackgroundDrawable(oval);
					calendarBackgroundView.setVisibility(View.GONE);
					tv.setTextColor(Color.WHITE);
				} else {
					tv.setTextColor(Color.BLACK);

					calendarBackgroundView.setVisibility(View.VISIBLE);
					tv.setBackgroundResource(R.drawable.calendar_item);
					List<Object> objects = mObjects.get(date.getDate());
					if (objects != null) {
						boolean isAm = false;
						boolean isPm = false;
						// An Event marked "AM" sets isAm and any other Event sets isPm; non-Event
						// entries are ignored, and the scan stops once both flags are set.
						for (Object object : objects) {
							if (object instanceof Event) {
								if (((Event) object).getAmpm().equals("AM")) {
									isAm = true;
								} else {
									isPm = true;
								}
							}
							if (isAm && isPm) {
								break;
							}
						}

						// The two colors cover the AM part and the PM part, with 0 for a part that
						// has no events; a day with no Event objects gets the main color twice.
						if (isAm && isPm) {
							calendarBackgroundView.setColorBackground(colorMain,
									colorSecond);
						} else if (isAm && !isPm) {
							calendarBackgroundView
									.setColorBackground(colorMain, 0);
						} else if (!isAm && isPm) {
							calendarBackgroundView
									.setColorBackground(0, colorSecond);
						} else {
							calendarBackgroundView.setColorBackground(
									colorMain, colorMain);
						}

					}
				}
			} else {
				calendarBackgroundView.setVisibility(View.GONE);
				tv.setBackgroundResource(R.drawable.calendar_item);
				tv.setTextColor(0xffb1b1b1);
			}
		}
		return convertView;
	}

	/**
	 * Checks only the in-month list, not the padded grid.
	 */
	public boolean isDayOfMonth(MyDate day) {
		return daysOfMonth.contains(day);
	}
}
