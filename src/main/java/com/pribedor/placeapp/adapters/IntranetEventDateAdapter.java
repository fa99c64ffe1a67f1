/*
 * Builds a Monday-first month grid of MyDate cells for one month and year and draws each as a day
 * cell. The constructor builds the list once. It adds leading days from the previous month, then
 * every day of the month, flagging each day whose number is a key in the event map. It then adds
 * trailing days from the next month to finish the last week. getView styles each cell from that
 * list: greyed days outside the month, a tinted today, striped week rows and a circle in the
 * navigation colour on event days.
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

import com.pribedor.placeapp.objects.IntranetEvent;
import com.pribedor.placeapp.objects.MyDate;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

public class IntranetEventDateAdapter extends BaseAdapter {

	private int screenWidth;
	public Context context;

	private int month;
	private int year;

	private ArrayList<MyDate> days = new ArrayList<MyDate>();
	private ArrayList<MyDate> daysOfMonth = new ArrayList<MyDate>();

	private float radius;
	private int colorNav;
	private int colorNow;

	public int getYear() {
		return year;
	}

	/**
	 * Both setters change only the stored fields, which getView uses for its in-month test. The
	 * day list built in the constructor stays as it was.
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

	public IntranetEventDateAdapter(Context context, int month, int year, LinkedHashMap<Integer, List<IntranetEvent>> mapEvent) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display dis = windowManager.getDefaultDisplay();
		screenWidth = dis.getWidth();

		this.context = context;
		this.month = month;
		this.year = year;

		radius = Utils.convertDpToPixel(15, context);
		colorNav = Color.parseColor("#" + ConfigsDataHelper.getInstance(context).getConfig("color_nav", null));
        // Today's highlight is the navigation colour at alpha 51 of 255, which is about 20 percent
        // opacity.
        colorNow = Color.argb(51, Color.red(colorNav), Color.green(colorNav), Color.blue(colorNav));
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, 1);

		// Dates of previous month (weeks start on Monday)
		int daysBefore;
		// Calendar numbers Sunday 1 through Saturday 7. A month starting on Wednesday (4) needs 2
		// leading days, Monday and Tuesday, and a month starting on Sunday needs 6.
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			daysBefore = 6;
		} else {
			daysBefore = calendar.get(Calendar.DAY_OF_WEEK) - 2;
		}
		int delta = 0;
		while (delta < daysBefore) {
			calendar.add(Calendar.DAY_OF_MONTH, -1);
			MyDate date = new MyDate();
			date.setDate(calendar.get(Calendar.DAY_OF_MONTH));
			date.setMonth(calendar.get(Calendar.MONTH));
			date.setYear(calendar.get(Calendar.YEAR));
			// Walking backwards and inserting at index 0 keeps the leading days in calendar order.
			days.add(0, date);
			delta++;
		}
		// Steps forward again to the 1st, where the month loop starts.
		calendar.add(Calendar.DAY_OF_MONTH, daysBefore);

		// Dates of current month
		while (calendar.get(Calendar.MONTH) == month) {
			MyDate date = new MyDate();
			date.setDate(calendar.get(Calendar.DAY_OF_MONTH));
			date.setMonth(calendar.get(Calendar.MONTH));
			date.setYear(calendar.get(Calendar.YEAR));

			// Events are keyed by day of month, so only the day number is looked up. Days without
			// events get 0, which getView treats as no event.
			if (mapEvent.containsKey(date.getDate())) {
				date.setIdBackground(R.drawable.calendar_item_alert);
			} else {
				date.setIdBackground(0);
			}
			daysOfMonth.add(date);
			days.add(date);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}

		int i = 0;
		// After the month loop the calendar sits on the 1st of the next month, and that day's
		// weekday decides how many trailing days are needed.
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		// Dates of next month
		if (dayOfWeek > 2) {
			// For Tuesday (3) through Saturday (7) this adds 8 minus the weekday days and leaves
			// the calendar on Sunday, which is then added below. Example: a Thursday (5) start
			// adds Thursday through Sunday, 4 cells after a month that ended on Wednesday.
			while (i <= 7 - dayOfWeek) {
				MyDate date = new MyDate();
				date.setDate(calendar.get(Calendar.DAY_OF_MONTH));
				date.setMonth(calendar.get(Calendar.MONTH));
				date.setYear(calendar.get(Calendar.YEAR));
				days.add(date);
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				i++;
			}

			if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				MyDate date = new MyDate();
				date.setDate(calendar.get(Calendar.DAY_OF_MONTH));
				date.setMonth(calendar.get(Calendar.MONTH));
				date.setYear(calendar.get(Calendar.YEAR));
				days.add(date);
			}
		} else {
			// A Sunday start needs only that one day. A Monday start means the month ended on
			// Sunday, so the last row is already full.
			if (dayOfWeek == 1) {
				MyDate date = new MyDate();
				date.setDate(calendar.get(Calendar.DAY_OF_MONTH));
				date.setMonth(calendar.get(Calendar.MONTH));
				date.setYear(calendar.get(Calendar.YEAR));
				days.add(date);
			}
		}

	}

	public int getCount() {
		return days.size();
	}

	public MyDate getItem(int position) {
		if (position < 0 || position >= days.size())
			return null;
		return days.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.layout_day_item, parent, false);
		}
		// Each cell is a seventh of the parent's width wide and a seventh of the screen width
		// tall, which keeps rows near square when the grid spans the screen.
		convertView.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth() / 7, screenWidth / 7));

		MyDate date = getItem(position);
		TextView tvDay = (TextView) convertView.findViewById(R.id.tv_day_item);

		tvDay.setText("" + date.getDate());
		if (date.getMonth() != month) {
			tvDay.setEnabled(false);
			convertView.setBackgroundColor(Color.parseColor("#dfdfdf"));
			tvDay.setBackgroundResource(R.drawable.calendar_item);

			tvDay.setTextColor(Color.parseColor("#b1b1b1"));
		} else {
			tvDay.setEnabled(true);
			Calendar calendarTemp = Calendar.getInstance();
			if (calendarTemp.get(Calendar.DAY_OF_MONTH) == date.getDate() && calendarTemp.get(Calendar.MONTH) == date.getMonth()
					&& calendarTemp.get(Calendar.YEAR) == date.getYear()) {
				convertView.setBackgroundColor(colorNow);
			} else if ((int) (position / 7) % 2 == 0) {
				convertView.setBackgroundColor(Color.WHITE);
			} else {
				convertView.setBackgroundColor(Color.parseColor("#f9f9f9"));
			}

			if (date.getIdBackground() != 0) {
				// The event marker is an oval twice the 15 dp radius across, filled with the
				// navigation colour and drawn under white text.
				ShapeDrawable shape = new ShapeDrawable(new OvalShape());
				shape.setIntrinsicHeight((int) (radius * 2));
				shape.setIntrinsicWidth((int) (radius * 2));
				shape.setBounds(new Rect(0, 0, (int) (radius * 2), (int) (radius * 2)));
				shape.getPaint().setColor(colorNav);
				tvDay.setBackgroundDrawable(shape);

				tvDay.setTextColor(Color.WHITE);
			} else {
				tvDay.setBackgroundResource(R.drawable.calendar_item);
				tvDay.setTextColor(Color.parseColor("#b1b1b1"));
			}
		}
		return convertView;
	}

	public boolean isDayOfMonth(MyDate day) {
		// Searches only the displayed month's days, matching by MyDate.equals.
		return daysOfMonth.contains(day);
	}
}
