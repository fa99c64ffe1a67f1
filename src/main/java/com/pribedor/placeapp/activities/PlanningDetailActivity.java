/*
 * Shows one street's planning as a month calendar, with the street's services listed under it.
 * onCreate reads the items, services and street from the intent extras, then labels the month and
 * starts a TaskGetData load. In the background, getData walks each item's date range across the
 * displayed month. It marks the matching days in a returned map and appends the item to mMaps for
 * each day through put. onPostExecute then builds a PlanningAdapter from the month, year, mMaps
 * and services and sets it on the grid. The next and previous buttons shift mCalendar by one month
 * and run the same label-and-load sequence.
 */
package com.pribedor.placeapp.activities;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.PlanningAdapter;
import com.pribedor.placeapp.adapters.PlanningServiceAdapter;
import com.pribedor.placeapp.objects.PlanningItem;
import com.pribedor.placeapp.objects.PlanningService;
import com.pribedor.placeapp.objects.PlanningStreet;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class PlanningDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private GridView mGridView;
	private PlanningAdapter mDayAdapter;
	private TextView mTvMonth, mBtnNext, mBtnPrevious;
	/**
	 * Only MONTH and YEAR of this calendar are read; it is set to the current date at
	 * construction, so the first load shows the current month.
	 */
	private Calendar mCalendar;
	private List<PlanningItem> mItems;
	private List<PlanningService> mServices;
	private ListView mListService;
	private TextView mTvPlanningName;
	private PlanningStreet mStreet;
	private View mLayoutCalendar;
	private TaskGetData mTask;
	/**
	 * Day of month (Calendar.DATE, 1 to 31) mapped to every item that falls on that day; this is
	 * what the adapter draws from.
	 */
	private LinkedHashMap<Integer, List<PlanningItem>> mMaps = null;

	private TextView mTvModify;

	public PlanningDetailActivity() {
		mCalendar = Calendar.getInstance();
	}

	@Override
	protected int initLayout() {
		return R.layout.activity_planning_detail;
	}

	@Override
	@SuppressLint("NewApi")
	public void initComponents() {
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});


		mGridView = (GridView) findViewById(R.id.gr_calendar);
		mListService = (ListView) findViewById(R.id.list_service);
		mLayoutCalendar = findViewById(R.id.layout_calendar);
		mBtnNext = (TextView) findViewById(R.id.btn_next);
		mBtnPrevious = (TextView) findViewById(R.id.btn_previous);
		mTvMonth = (TextView) findViewById(R.id.tv_month);
		mTvPlanningName = (TextView) findViewById(R.id.tv_planning_name);
		mTvModify = (TextView) findViewById(R.id.tv_modify);
		LinearLayout groupDayOfWeek = (LinearLayout) findViewById(R.id.layout_date_of_week);
		
		// The weekday header takes the nav colour, and only its TextView children get the nav text
		// colour; other child views are left as they are.
		groupDayOfWeek.setBackgroundColor(getColorNav());
		for (int i = 0; i < groupDayOfWeek.getChildCount(); i++) {
			View v = groupDayOfWeek.getChildAt(i);
			if (v instanceof TextView) {
				((TextView) v).setTextColor(getColorNavText());
			}
		}
		mTvMonth.setTextColor(getColorNav());
		mBtnNext.setTextColor(getColorNav());
		mBtnPrevious.setTextColor(getColorNav());
		mBtnNext.setOnClickListener(this);
		mBtnPrevious.setOnClickListener(this);
		mTvModify.setText(mTATranslations.getTranslation("modify", "Modify").getValue());
		mTvModify.setOnClickListener(this);
		((TextView)findViewById(R.id.tv_your_planning)).setText(mTATranslations.getTranslation("Your_planning", "Your Planning").getValue());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These casts are unchecked; if "items" is absent, mItems stays null and loadCalendar
		// starts no load.
		mItems = (List<PlanningItem>) getIntent().getSerializableExtra("items");
		mServices = (List<PlanningService>) getIntent().getSerializableExtra(
				"services");
		mStreet = (PlanningStreet) getIntent().getSerializableExtra("street");
		mTvPlanningName.setText(mStreet.getName());

		mListService.setAdapter(new PlanningServiceAdapter(this, mServices));
		setNavTitle(mStreet.getName());
		// The label must be set before the load so both describe the same mCalendar month.
		setTime();
		loadCalendar();
	}

	/**
	 * The full French month name and four-digit year are formatted and then upper-cased, for
	 * example a January shows as "JANVIER" followed by the year.
	 */
	private void setTime() {
		String strMonth = new SimpleDateFormat("MMMM yyyy", Locale.FRENCH)
				.format(mCalendar.getTime());
		mTvMonth.setText(strMonth.toUpperCase(Locale.FRENCH));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_modify:
			finish();
			break;
		case R.id.btn_next:
			// Next and previous share one sequence: shift the month, relabel, and reload, which
			// cancels any load still running.
			moveMonth(1);
			setTime();
			loadCalendar();
			break;
		case R.id.btn_previous:
			moveMonth(-1);
			setTime();
			loadCalendar();
			break;
		case R.id.imv_menu:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces mCalendar with a shifted copy so a load still running keeps reading its own month.
	 */
	private void moveMonth(int amount) {
		Calendar calendar = (Calendar) mCalendar.clone();
		calendar.add(Calendar.MONTH, amount);
		mCalendar = calendar;
	}

	/**
	 * Any earlier task is cancelled before a new one starts, so a quick run of month changes
	 * leaves only the last load active.
	 */
	private void loadCalendar() {
		if (mItems != null) {
			if (mTask != null) {
				mTask.cancel(true);
				mTask = null;
			}
			mTask = new TaskGetData();
			mTask.execute(mItems);
		}
	}

	private class TaskGetData extends
			AsyncTask<List<PlanningItem>, Void, LinkedHashMap<Integer, Boolean>> {
		@Override
		protected LinkedHashMap<Integer, Boolean> doInBackground(
				List<PlanningItem>... params) {
			// Loads run one after another, so a cancelled run has ended before this table is made.
			mMaps = new LinkedHashMap<>();
			LinkedHashMap<Integer, Boolean> map = getData(params[0]);
			return map;
		}

		@Override
		protected void onPostExecute(LinkedHashMap<Integer, Boolean> map) {
			// The adapter is built from mMaps, which holds the items per day; the returned map
			// only records which days matched.
			mLayoutCalendar.setEnabled(true);
			if (map != null) {
				mDayAdapter = new PlanningAdapter(PlanningDetailActivity.this,
						mCalendar.get(Calendar.MONTH),
						mCalendar.get(Calendar.YEAR), mMaps, mServices);
				// Setting the adapter is posted to the grid's message queue rather than done at
				// once.
				mGridView.post(new Runnable() {
					@Override
					public void run() {
						mGridView.setAdapter(mDayAdapter);
					}
				});
			}
			super.onPostExecute(map);
		}

		@Override
		protected void onPreExecute() {
			// The calendar layout stays disabled until onPostExecute re-enables it.
			mLayoutCalendar.setEnabled(false);
			// mMaps is replaced at the start of the background work, so each month starts with an
			// empty day table.
			super.onPreExecute();
		}
	}

	/**
	 * Every item is checked against the month in mCalendar, and each day it covers is added both
	 * to the returned map and, through put, to mMaps.
	 */
	private LinkedHashMap<Integer, Boolean> getData(List<PlanningItem> items) {
		// Read once so a later month change does not alter this run.
		Calendar mCalendar = this.mCalendar;
		LinkedHashMap<Integer, Boolean> map = new LinkedHashMap<>();
		for (PlanningItem item : items) {
			// Begin is moved to the start of its day and end to the last second of its day, so the
			// whole end day counts in the <= walks below.
			Calendar beginCal = Calendar.getInstance();
			beginCal.setTimeInMillis(item.getBeginDate());
			beginCal.set(Calendar.HOUR_OF_DAY, 0);
			beginCal.set(Calendar.MINUTE, 0);
			beginCal.set(Calendar.SECOND, 0);

			Calendar endCal = Calendar.getInstance();
			endCal.setTimeInMillis(item.getEndDate());
			endCal.set(Calendar.HOUR_OF_DAY, 23);
			endCal.set(Calendar.MINUTE, 59);
			endCal.set(Calendar.SECOND, 59);
			// Month overlap test. For a displayed March (MONTH 2) of year Y, an item from January
			// Y to May Y passes, because 0 <= 2 and 4 >= 2 in the same year. An item from January
			// Y to February Y fails, because its end month 1 is below 2.
			if ((beginCal.get(Calendar.MONTH) <= mCalendar.get(Calendar.MONTH)
					&& beginCal.get(Calendar.YEAR) <= mCalendar
							.get(Calendar.YEAR) || beginCal
					.get(Calendar.YEAR) < mCalendar.get(Calendar.YEAR))
					&& (endCal.get(Calendar.MONTH) >= mCalendar
							.get(Calendar.MONTH) && endCal.get(Calendar.YEAR) == mCalendar
							.get(Calendar.YEAR) || endCal.get(Calendar.YEAR) > mCalendar
							.get(Calendar.YEAR))) {// Check valid date

				// An item with no weekday code and no day number counts on every day of its range;
				// only the days inside the displayed month are recorded.
				if (parseDateOfWeek(item.getPlaningDay()) <= 0
						&& item.getNumber() <= 0) {
					while (beginCal.getTimeInMillis() <= endCal
							.getTimeInMillis()) {
						if (beginCal.get(Calendar.MONTH) == mCalendar
								.get(Calendar.MONTH)
								&& beginCal.get(Calendar.YEAR) == mCalendar
										.get(Calendar.YEAR)) {
							put(beginCal.get(Calendar.DATE), item);
							map.put(beginCal.get(Calendar.DATE), true);
						}
						// The walk stops once it passes the displayed month, so a long range does
						// not run on to its end date.
						if (beginCal.get(Calendar.MONTH) > mCalendar
								.get(Calendar.MONTH)
								&& beginCal.get(Calendar.YEAR) == mCalendar
										.get(Calendar.YEAR)
								|| beginCal.get(Calendar.YEAR) > mCalendar
										.get(Calendar.YEAR)) {
							break;
						}
						beginCal.add(Calendar.DATE, 1);
					}
					continue;
				}
				// Recurring items walk their range on a separate calendar, and only days that pass
				// validateData are recorded.
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(beginCal.getTimeInMillis());
				while (cal.getTimeInMillis() <= endCal.getTimeInMillis()) {
					if (cal.get(Calendar.MONTH) == mCalendar
							.get(Calendar.MONTH)
							&& cal.get(Calendar.YEAR) == mCalendar
									.get(Calendar.YEAR)
							&& validateData(cal, item)) {
						put(cal.get(Calendar.DATE), item);
						map.put(cal.get(Calendar.DATE), true);
					}
					if (beginCal.get(Calendar.MONTH) > mCalendar
							.get(Calendar.MONTH)
							&& beginCal.get(Calendar.YEAR) == mCalendar
									.get(Calendar.YEAR)
							|| beginCal.get(Calendar.YEAR) > mCalendar
									.get(Calendar.YEAR)) {
						break;
					}
					cal.add(Calendar.DATE, 1);
				}
			}
		}
		return map;
	}

	/**
	 * Maps the two-letter code to the Calendar constant, from SUNDAY=1 to SATURDAY=7, and returns
	 * 0 for any other string, so a result above 0 means a weekday was given.
	 */
	private int parseDateOfWeek(String date) {
		if (date.equals("MO"))
			return Calendar.MONDAY;
		if (date.equals("TU"))
			return Calendar.TUESDAY;
		if (date.equals("WE"))
			return Calendar.WEDNESDAY;
		if (date.equals("TH"))
			return Calendar.THURSDAY;
		if (date.equals("FR"))
			return Calendar.FRIDAY;
		if (date.equals("SA"))
			return Calendar.SATURDAY;
		if (date.equals("SU"))
			return Calendar.SUNDAY;
		return 0;
	}

	/**
	 * Rules are checked in order, and the first one that applies decides: a day number, then a
	 * weekday with a position, then a weekday with a week parity, then any matching weekday.
	 */
	private boolean validateData(Calendar cal, PlanningItem item) {
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		int w = parseDateOfWeek(item.getPlaningDay());
		if (item.getNumber() > 0) {
			if (cal.get(Calendar.DATE) == item.getNumber())
				return true;
		} else if (w > 0) {
			if (item.getPosition() > 0) {
				if (w == cal.get(Calendar.DAY_OF_WEEK)) {
					// The day is counted as the nth such weekday of its month by stepping back 7
					// days until the month changes. For example, on the 15th: 15, 8, 1, then the
					// previous month gives n = 3.
					int n = 0;
					Calendar subCal = (Calendar) cal.clone();
					while (subCal.get(Calendar.MONTH) == cal
							.get(Calendar.MONTH)) {
						n++;
						subCal.add(Calendar.DATE, -7);
					}
					if (n == item.getPosition())
						return true;
				}
			} else if (item.getWeek() > 0) {
				if (w == cal.get(Calendar.DAY_OF_WEEK)) {
					int n = 0;
					Calendar subCal = (Calendar) cal.clone();
					// Occurrences of this weekday since the start of the year are counted the same
					// way. Week 1 takes the odd occurrences (1st, 3rd, ...), and any other
					// positive week takes the even ones.
					while (subCal.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
						n++;
						subCal.add(Calendar.DATE, -7);
					}
					if (item.getWeek() == 1) {
						if (n % 2 == 1)
							return true;
					} else {
						if (n % 2 == 0)
							return true;
					}
				}
			} else {
				if (w == cal.get(Calendar.DAY_OF_WEEK))
					return true;
			}
		}
		return false;
	}

	/**
	 * Appends the item to the list for that day, creating the list on first use; mMaps must have
	 * been created by doInBackground before this runs.
	 */
	public void put(int number, PlanningItem item) {
		// Creates the day's list on its first hit, so days with no items have no key at all.
		if (!mMaps.containsKey(number)) {
			mMaps.put(number, new ArrayList<PlanningItem>());
		}
		mMaps.get(number).add(item);
	}

	@Override
	protected void addListener() {
	}

}
