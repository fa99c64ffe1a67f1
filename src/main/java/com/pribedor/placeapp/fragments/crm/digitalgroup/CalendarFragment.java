/*
 * Shows a month grid of one digital group's events for a chosen event category, with next and
 * previous buttons to move the month and a dialog to change the category. loadData reads the
 * category's events from the local event table into mEvents, then loadCalendar starts a
 * TaskGetData: onPreExecute resets mMaps, doInBackground spreads each event over its days in the
 * shown month through put, and onPostExecute builds a TaskCalendarAdapter over mMaps. Changing the
 * month only reruns the task on the same events, while changing the category queries again.
 * Tapping a day with entries opens a detail fragment for that day, and tapping a padding day from
 * a neighbouring month flips the month.
 */
package com.pribedor.placeapp.fragments.crm.digitalgroup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.TaskCalendarAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.digital.EventCategoryTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.EventTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.fragments.crm.CalendarDateDetailFragment;
import com.pribedor.placeapp.objects.MyDate;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.Event;
import com.pribedor.placeapp.objects.crm.EventCategory;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class CalendarFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Events of the group and selected category; month navigation regroups this same list without
	 * querying again.
	 */
	private List<Event> mEvents;
	/**
	 * The month on display; only its MONTH and YEAR fields are compared against events.
	 */
	private Calendar mCalendar = Calendar.getInstance();
	private TextView mBtnNext, mBtnPrevious, mTvMonth, mTvCategory;
	private TaskCalendarAdapter mDayAdapter;
	private GridView mGridView;
	/**
	 * Day of month mapped to the events touching that day in the shown month; replaced in
	 * onPreExecute and filled by put from the worker thread.
	 */
	private LinkedHashMap<Integer, List<Object>> mMaps = null;
	private TaskGetData mTask;
	DigitalGroup mData;

	private List<EventCategory> mCategories;
	private EventCategory mSelectedCategory;
	private ProgressBar mProgressBar;

	public static CalendarFragment newInstance(DigitalGroup data) {
		CalendarFragment fragment = new CalendarFragment();
		Bundle args = new Bundle();
		args.putSerializable("data", data);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mData = (DigitalGroup) getArguments().getSerializable("data");
	}

	/**
	 * May be called before the view exists; initComponents then shows this name and keeps this
	 * category instead of defaulting to the first one.
	 */
	public void setSelectedCategory(EventCategory selectedCategory) {
		mSelectedCategory = selectedCategory;
		if (mTvCategory != null) {
			mTvCategory.setText(mSelectedCategory.getName());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_crm_digital_group_event,
				container, false);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadData();
	}

	@Override
	protected void initComponents() {
		// The title and the commercial action are set only when the fragment sits directly in the
		// activity, not inside a parent fragment.
		if (getParentFragment() == null) {
			((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper
					.getInstance(getActivity()).getTranslation(
							"crm_calendar", "Calendar").getValue());
			if (CRMConfigsHelper.getInstance(getActivity())
					.isCRMAnnuaireIsCommercial()
					&& CRMConfigsHelper.getInstance(getActivity())
							.isCommSuivi())
				((CRMMainActivity) getActivity()).showCRMActionComercial();
		}
		mProgressBar = (ProgressBar) getView().findViewById(R.id.progressbar);
		mGridView = (GridView) getView().findViewById(R.id.gr_calendar);

		mBtnNext = (TextView) getView().findViewById(R.id.btn_next);
		mBtnPrevious = (TextView) getView().findViewById(R.id.btn_previous);
		mTvMonth = (TextView) getView().findViewById(R.id.tv_month);
		mTvCategory = (TextView) getView().findViewById(R.id.tv_category);

		setTime();
		// Categories are read once per fragment instance, so a recreated view reuses the list and
		// the selection; if the table is empty the selection stays null and no grid is built.
		if (mCategories == null) {
			mCategories = EventCategoryTableAdapter.getInstance(
					IApplication.getInstance()).getAll();
			if (mCategories.size() > 0 && mSelectedCategory == null)
				mSelectedCategory = mCategories.get(0);

		}
		if (mSelectedCategory != null)
			mTvCategory.setText(mSelectedCategory.getName());
	}

	@Override
	protected void addListener() {
		mBtnNext.setOnClickListener(this);
		mBtnPrevious.setOnClickListener(this);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each cell is a MyDate, and cells outside the shown month are padding from the
				// neighbouring months.
				MyDate info = mDayAdapter.getItem(position);
				Calendar calendar = Calendar.getInstance();
				calendar.set(info.getYear(), info.getMonth(), info.getDate());
				if (mDayAdapter.isDayOfMonth(info)) {
					// Days with no events have no key in mMaps, so tapping them does nothing.
					if (mMaps.containsKey(info.getDate())) {
						List<Object> list = mMaps.get(info.getDate());
						((CRMMainActivity) getActivity())
								.addFragment(
										CalendarDateDetailFragment
												.newInstance(
														calendar.getTimeInMillis(),
														list),
										R.id.frame_main,
										R.anim.trans_right_to_left_in,
										R.anim.trans_right_to_left_out,
										R.anim.trans_left_to_right_in,
										R.anim.trans_left_to_right_out);
					}
				} else {
					// Padding cells in the first half of the grid belong to the previous month and
					// those in the second half to the next, so the tap is forwarded to the
					// matching arrow; with 42 cells, position 3 goes back and position 38 goes
					// forward.
					if (position < mDayAdapter.getCount() / 2) {
						mBtnPrevious.performClick();
					} else {
						mBtnNext.performClick();
					}
				}
			}

		});
		getView().findViewById(R.id.layout_category).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDialogChooseCategory();
					}
				});

	}

	private void showDialogChooseCategory() {
		((BaseActivity) getActivity()).hideKeyboard();
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(
				getActivity());
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_list_item_1);

		for (int i = 0; i < mCategories.size(); i++) {
			arrayAdapter.add(mCategories.get(i).getName());
		}

		builderSingle.setAdapter(arrayAdapter,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The row index matches the category index because the adapter was filled
						// in list order.
						mSelectedCategory = mCategories.get(which);
						mTvCategory.setText(mSelectedCategory.getName());
						dialog.dismiss();
						// Unlike month navigation, choosing a category queries the event table
						// again.
						loadData();
					}
				});
		builderSingle.show();
	}

	private void setTime() {
		// The label is the full month name and four-digit year in French, then uppercased.
		SimpleDateFormat df = new SimpleDateFormat("MMMM yyyy", Locale.FRENCH);
		String value = df.format(mCalendar.getTime());
		mTvMonth.setText(value.toUpperCase(Locale.FRENCH));
	}

	@Override
	public void loadData() {
		// Resets the scroll position so a new category starts at the top of the grid.
		if (getView() != null)
			getView().findViewById(R.id.scrollview).scrollTo(0, 0);
		if (mSelectedCategory != null) {
			mEvents = EventTableAdapter.getInstance(IApplication.getInstance())
					.getByCategoryId(mData.getId(),
							mSelectedCategory.getId());
			loadCalendar();
		} else
			mEvents = new ArrayList<Event>();
	}

	private void loadCalendar() {
		if (mSelectedCategory == null)
			return;
		mTask = new TaskGetData(mEvents);
		mTask.execute();
	}

	/**
	 * For each event that begins in the shown month, steps its begin time forward one day at a
	 * time until it passes the end time, recording each day that falls in the shown month both in
	 * mMaps with the event and in the returned map. Events that begin in another month are skipped
	 * even if they run into the shown month. For an event from the 28th at 10:00 to the 2nd of the
	 * next month at 09:00 in a 30-day month, days 28, 29 and 30 are recorded and the later steps
	 * are ignored.
	 */
	private LinkedHashMap<Integer, Boolean> getData(List<Event> events) {
		LinkedHashMap<Integer, Boolean> map = new LinkedHashMap<Integer, Boolean>();
		for (Event event : events) {
			Calendar begin = Calendar.getInstance();
			begin.clear();
			begin.setTimeInMillis(event.getBeginDate());
			Calendar end = Calendar.getInstance();
			end.clear();
			end.setTimeInMillis(event.getEndDate());

			if (begin.get(Calendar.MONTH) == mCalendar.get(Calendar.MONTH)
					&& begin.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR)) {
				while (begin.getTimeInMillis() <= end.getTimeInMillis()) {
					if (begin.get(Calendar.MONTH) == mCalendar
							.get(Calendar.MONTH)
							&& begin.get(Calendar.YEAR) == mCalendar
									.get(Calendar.YEAR)) {
						put(begin.get(Calendar.DAY_OF_MONTH), event);
						map.put(begin.get(Calendar.DAY_OF_MONTH), true);
					}
					begin.add(Calendar.DAY_OF_MONTH, 1);

				}
				// The loop stops once the stepped time passes the end, so an event ending at an
				// earlier clock time than it began would lose its last day; this adds that day
				// when it is in the shown month. From the 5th at 10:00 to the 7th at 09:00, the
				// loop records 5 and 6 and stops at the 7th at 10:00, and this branch records 7.
				if (begin.get(Calendar.DAY_OF_MONTH) == end
						.get(Calendar.DAY_OF_MONTH)
						&& begin.getTimeInMillis() > end.getTimeInMillis()) {
					if (begin.get(Calendar.MONTH) == mCalendar
							.get(Calendar.MONTH)
							&& begin.get(Calendar.YEAR) == mCalendar
									.get(Calendar.YEAR)) {
						put(begin.get(Calendar.DAY_OF_MONTH), event);
						map.put(begin.get(Calendar.DAY_OF_MONTH), true);
					}
				}
			}

		}
		return map;
	}

	/**
	 * Appends to the day's list, creating it on first use, so a multi-day event appears under each
	 * of its days and several events can share a day; mMaps must already exist, which onPreExecute
	 * ensures.
	 */
	public void put(int date, Object value) {
		if (!mMaps.containsKey(date))
			mMaps.put(date, new ArrayList<Object>());
		mMaps.get(date).add(value);
	}

	@Override
	public void onClick(View v) {
		// Calendar rolls the year with the month, so December plus one becomes January of the next
		// year; the same mEvents are regrouped for the new month.
		if (v.getId() == R.id.btn_next) {
			mCalendar.add(Calendar.MONTH, 1);
			setTime();
			loadCalendar();
		} else if (v.getId() == R.id.btn_previous) {
			mCalendar.add(Calendar.MONTH, -1);
			setTime();
			loadCalendar();

		}
	}

	/**
	 * Holds the event list it was given, so reassigning mEvents later does not change the list
	 * being grouped.
	 */
	private class TaskGetData extends
			AsyncTask<Void, Void, LinkedHashMap<Integer, Boolean>> {

		List<Event> events;

		public TaskGetData(List<Event> events) {
			this.events = events;
		}

		@Override
		protected LinkedHashMap<Integer, Boolean> doInBackground(Void... params) {
			// Runs off the main thread but fills the fragment's mMaps through put.
			LinkedHashMap<Integer, Boolean> mLocalData = getData(events);
			return mLocalData;
		}

		@Override
		protected void onPostExecute(LinkedHashMap<Integer, Boolean> result) {
			// getData never returns null, and only the presence of the result is checked; the
			// adapter reads its days from mMaps.
			if (result != null) {
				if (getActivity() != null) {
					// Skipped when the fragment is no longer attached, since the adapter needs a
					// context; mSelectedCategory is non-null here because loadCalendar starts a
					// load only when a category exists.
					mDayAdapter = new TaskCalendarAdapter(getActivity(),
							mCalendar.get(Calendar.MONTH),
							mCalendar.get(Calendar.YEAR), mMaps,
							mSelectedCategory.isAMPM());
					mGridView.setAdapter(mDayAdapter);
				}
			}
			// getView returns null once the view is gone, and the exception is swallowed so the
			// progress bar is still hidden.
			try {
				getView().findViewById(R.id.scrollview).scrollTo(0, 0);
			} catch (NullPointerException e) {
			}
			mProgressBar.setVisibility(View.GONE);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// The progress bar is shown before work starts, and mMaps is replaced so the previous
			// month's or category's entries do not carry over.
			mProgressBar.setVisibility(View.VISIBLE);
			mMaps = new LinkedHashMap<Integer, List<Object>>();
			super.onPreExecute();
		}

	}
}
