/*
 * Shows a Monday-first month grid in a RecyclerView and tracks one selected date. Taps can only
 * select days within a 31-day window measured from the moment the adapter was created. setData
 * rebuilds the padded grid in the same way each time it is called, clearing the old cells and
 * refreshing the view, so the adapter can switch months in place. Binding colors each cell as
 * selected, from a neighboring month, or in-month and enabled or disabled by that window. A tap on
 * an enabled day replaces the selection and reports it through OnDaySelectedListener.
 */
package com.pribedor.placeapp.adapters.crm;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.MyDate;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Calendar;

public class TimeSheetCalendarAdapter extends RecyclerView.Adapter<TimeSheetCalendarAdapter.ViewHolder> {
	public Context context;
	private ArrayList<MyDate> mData;
	private ArrayList<MyDate> daysOfMonth;
	private int mMonth;
	private int mYear;
	/**
	 * Captured once at construction and never refreshed; it is the reference point for the day
	 * window in both binding and taps.
	 */
	private Calendar mCurrentDay = Calendar.getInstance();
	private int colorMain, colorSecond, colorSelected, colorDisabled;
	/**
	 * Starts as today, so the selection exists before any grid is built.
	 */
	private MyDate mSelectedDate;

	private OnDaySelectedListener mListener;

	public interface OnDaySelectedListener {
		void onDaySelected(MyDate selectedDay);
	}

	public int getYear() {
		return mYear;
	}

	public void setYear(int mYear) {
		this.mYear = mYear;
	}

	public int getMonth() {
		return mMonth;
	}

	public void setMonth(int mMonth) {
		this.mMonth = mMonth;
	}

	public TimeSheetCalendarAdapter(Context context, int mMonth, int mYear, OnDaySelectedListener listener) {
		mData = new ArrayList<>();
		daysOfMonth = new ArrayList<>();
		this.context = context;
		this.mListener = listener;

		colorMain = Color.BLACK;
		colorSecond = -4407866;
		colorDisabled = -9342345;
		colorSelected = Color.WHITE;

		mSelectedDate = new MyDate();
		mSelectedDate.setDate(mCurrentDay.get(Calendar.DAY_OF_MONTH));
		mSelectedDate.setMonth(mCurrentDay.get(Calendar.MONTH));
		mSelectedDate.setYear(mCurrentDay.get(Calendar.YEAR));

		// Fires during construction before setData runs, so the listener sees today while the grid
		// is still empty.
		if (listener != null) {
			listener.onDaySelected(mSelectedDate);
		}

		//Add data to calendar
		setData(mMonth, mYear);
	}

	/**
	 * The month is zero-based, as used by Calendar; both lists are cleared first so that repeated
	 * calls replace the grid rather than append to it.
	 */
	public void setData(int mMonth, int mYear) {
		this.mMonth = mMonth;
		this.mYear = mYear;
		mData.clear();
		daysOfMonth.clear();

		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(mYear, mMonth, 1);
		// Counts the leading cells before day 1 in a Monday-first row: Monday gives 0 and Sunday
		// gives 6.
		int ofday = 0;
		if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			ofday = 6;
		} else {
			ofday = cal.get(Calendar.DAY_OF_WEEK) - 2;
		}
		for (int i = 0; i < ofday; i++) {
			cal.add(Calendar.DAY_OF_MONTH, -1);
			MyDate date = new MyDate();
			date.setDate(cal.get(Calendar.DAY_OF_MONTH));
			date.setMonth(cal.get(Calendar.MONTH));
			date.setYear(cal.get(Calendar.YEAR));
			mData.add(0, date);
		}

		// Returns cal from the backward walk to day 1.
		cal.add(Calendar.DAY_OF_MONTH, ofday);
		while (cal.get(Calendar.MONTH) == mMonth) {
			MyDate date = new MyDate();
			date.setDate(cal.get(Calendar.DAY_OF_MONTH));
			date.setMonth(cal.get(Calendar.MONTH));
			date.setYear(cal.get(Calendar.YEAR));

			daysOfMonth.add(date);
			mData.add(date);
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}

		// The next month's first weekday sets the tail; for example, a Saturday start (7) adds
		// Saturday and then the closing Sunday, and a Monday start adds nothing.
		int numEnd = cal.get(Calendar.DAY_OF_WEEK);
		if(numEnd > 2) {
			for (int i = 0; i <= 7 - numEnd; i++) {
				MyDate date = new MyDate();
				date.setDate(cal.get(Calendar.DAY_OF_MONTH));
				date.setMonth(cal.get(Calendar.MONTH));
				date.setYear(cal.get(Calendar.YEAR));
				mData.add(date);
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}

			if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				MyDate date = new MyDate();
				date.setDate(cal.get(Calendar.DAY_OF_MONTH));
				date.setMonth(cal.get(Calendar.MONTH));
				date.setYear(cal.get(Calendar.YEAR));
				mData.add(date);
			}
		} else if(numEnd == 1){
			MyDate date = new MyDate();
			date.setDate(cal.get(Calendar.DAY_OF_MONTH));
			date.setMonth(cal.get(Calendar.MONTH));
			date.setYear(cal.get(Calendar.YEAR));
			mData.add(date);
		}

		notifyDataSetChanged();
	}

	public MyDate getSelectedDate() {
		return mSelectedDate;
	}

	/**
	 * Copies only the day, month and year, notifies the listener and rebinds every cell; unlike a
	 * tap, it does not check the 31-day window.
	 */
	public void setSelectedDate(Calendar date) {
		mSelectedDate = new MyDate();
		mSelectedDate.setDate(date.get(Calendar.DAY_OF_MONTH));
		mSelectedDate.setMonth(date.get(Calendar.MONTH));
		mSelectedDate.setYear(date.get(Calendar.YEAR));
		if(mListener != null) {
			mListener.onDaySelected(mSelectedDate);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.timesheet_day_item, parent,
				false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		MyDate date = mData.get(position);
		holder.tvDay.setText(String.valueOf(date.getDate()));
		// Selection is tested first, so a selected date that falls in a neighboring month's
		// padding still shows as selected.
		if(mSelectedDate != null && mSelectedDate.getDate() == date.getDate()
			&& mSelectedDate.getMonth() == date.getMonth() && mSelectedDate.getYear() == date.getYear()){
			holder.tvDay.setTextColor(colorSelected);
			holder.selectedView.setVisibility(View.VISIBLE);
		} else if (date.getMonth() != mMonth) {
			holder.selectedView.setVisibility(View.INVISIBLE);
			holder.tvDay.setTextColor(colorSecond);
		} else {
			holder.selectedView.setVisibility(View.INVISIBLE);
			// Starts from the current instant and replaces only the date fields, so the time of
			// day comes from the moment of binding.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.DAY_OF_MONTH, date.getDate());
			calendar.set(Calendar.MONTH, date.getMonth());
			calendar.set(Calendar.YEAR, date.getYear());

			long diffDays = Utils.getDifferenceDays(mCurrentDay
					.getTimeInMillis(), calendar.getTimeInMillis());
			// A day is enabled only when the difference reported by Utils.getDifferenceDays is
			// between -31 and 0 inclusive; the tap handler uses the same bounds.
			if (diffDays < -31 || diffDays > 0) {
				holder.tvDay.setTextColor(colorDisabled);
			} else {
				holder.tvDay.setTextColor(colorMain);
			}
		}
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView tvDay;
		View selectedView;

		public ViewHolder(View itemView) {
			super(itemView);
			tvDay = (TextView) itemView.findViewById(R.id.tv_day_item);
			selectedView = itemView.findViewById(R.id.view_selected);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// getLayoutPosition indexes mData directly, so the tap maps to the cell as
					// currently laid out.
					MyDate date = mData.get(getLayoutPosition());
					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.DAY_OF_MONTH, date.getDate());
					calendar.set(Calendar.MONTH, date.getMonth());
					calendar.set(Calendar.YEAR, date.getYear());
					long diffDays = Utils.getDifferenceDays(mCurrentDay.getTimeInMillis(),
							calendar.getTimeInMillis());
					if(diffDays >= -31 && diffDays <= 0) {
						// Stores the grid's own MyDate object as the selection, then rebinds every
						// cell so the old highlight is cleared.
						mSelectedDate = date;
						notifyDataSetChanged();
						if (mListener != null) {
							mListener.onDaySelected(date);
						}
					}
				}
			});
		}
	}

	/**
	 * Checks only the in-month list, so padding days from the neighboring months are not counted.
	 */
	public boolean isDayOfMonth(MyDate day) {
		return daysOfMonth.contains(day);
	}
}
