/*
 * Shows a group's events either as a list or as a month calendar, and setIsShowCalendar switches
 * between the two. initComponents reads the group from the host activity's intent, colours the
 * header with the activity's nav colours and requests the group's events. onConnectionDone parses
 * the events into mEvents, fills the list and calls loadCalendar. That starts a TaskGetData, which
 * resets mMaps and then, in the background, files each event under every day it covers in the
 * month held by mCalendar; its onPostExecute builds the grid adapter from mMaps. The next and
 * previous buttons shift mCalendar by a month and rebuild the calendar, and tapping a row or a day
 * opens EventDetailsActivity.
 */
package com.pribedor.placeapp.fragments.intranet;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.intranet.EventDetailsActivity;
import com.pribedor.placeapp.adapters.IntranetEventDateAdapter;
import com.pribedor.placeapp.adapters.IntranetGroupEventAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.IntranetEventWSControl;
import com.pribedor.placeapp.controls.ws.IntranetGroupEventWSControl;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.IntranetEvent;
import com.pribedor.placeapp.objects.IntranetGroup;
import com.pribedor.placeapp.objects.MyDate;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class IntranetGroupEventFragment extends BaseFragment implements WebServiceCommunicatorListener, View.OnClickListener {

	/**
	 * True when the calendar is the view to show; onConnectionDone and the task read it to decide
	 * which views become visible.
	 */
	private boolean isCalendar;
	private IntranetGroupEventWSControl mWSControl;
	private SessionManager mSessionManager;
	private ListView mListView;
	private ProgressBar mProgressBar;
	private GridView mGridView;
	private TextView mBtnNext, mBtnPrevious;
	/**
	 * Stands for the displayed month: only its MONTH and YEAR fields are compared when events are
	 * filed, and the next and previous buttons shift it.
	 */
	private Calendar mCalendar = Calendar.getInstance();
	private IntranetEventDateAdapter mDayAdapter;
	/**
	 * Maps a day of the displayed month to the events that cover it. Each task's onPreExecute
	 * replaces it with a new map, and put fills it from the background thread.
	 */
	private LinkedHashMap<Integer, List<IntranetEvent>> mMaps = null;
	private View mLayoutCalendar;
	/**
	 * Stays null until the group-event response is parsed, which keeps setIsShowCalendar from
	 * touching the views and loadCalendar from starting a task.
	 */
	private List<IntranetEvent> mEvents;
	private IntranetGroupEventAdapter mAdapter;
	private TextView mTvMonth;

	public boolean isShowCalendar() {
		return isCalendar;
	}

	/**
	 * Before the events arrive this only records the flag, and onConnectionDone applies it later.
	 */
	public void setIsShowCalendar(boolean isCal) {
		this.isCalendar = isCal;
		if (isCalendar) {
			if (mEvents != null && mLayoutCalendar != null) {
				mLayoutCalendar.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.INVISIBLE);
			}
		} else {
			if (mEvents != null && mLayoutCalendar != null) {
				mListView.setVisibility(View.VISIBLE);
				mLayoutCalendar.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_intranet_group_event, container, false);
	}

	@Override
	protected void initComponents() {
		// The extra stored under "group" must be present, because the request at the end of this
		// method uses its id.
		IntranetGroup group = (IntranetGroup) getActivity().getIntent().getSerializableExtra("group");
		mSessionManager = new SessionManager(getActivity());
		mWSControl = new IntranetGroupEventWSControl(getActivity(), this);
		mProgressBar = (ProgressBar) getView().findViewById(R.id.prg_loading);
		mListView = (ListView) getView().findViewById(R.id.list_group_event);
		mGridView = (GridView) getView().findViewById(R.id.gr_calendar);
		mLayoutCalendar = getView().findViewById(R.id.layout_calendar);

		int colorNavText = ((BaseActivity) getActivity()).getColorNavText();
		int colorNav = ((BaseActivity) getActivity()).getColorNav();

		LinearLayout mLayoutDate = (LinearLayout) getView().findViewById(R.id.layout_date_of_week);
		mLayoutDate.setBackgroundColor(colorNav);

		// Only TextView children get the nav text colour; other child views keep their own.
		for (int i = 0; i < mLayoutDate.getChildCount(); i++) {
			View view = mLayoutDate.getChildAt(i);
			if (view instanceof TextView) {
				((TextView) view).setTextColor(colorNavText);
			}
		}

		mBtnNext = (TextView) getView().findViewById(R.id.btn_next);
		mBtnPrevious = (TextView) getView().findViewById(R.id.btn_previous);
		mTvMonth = (TextView) getView().findViewById(R.id.tv_month);

		mTvMonth.setTextColor(colorNav);
		mBtnNext.setTextColor(colorNav);
		mBtnPrevious.setTextColor(colorNav);

		// The month label is set before the request, so the header shows the month while the
		// events load.
		setTime();
		mWSControl.getGroupEvent(mSessionManager.getAppCode(), group.getId());
	}

	private void setTime() {
		// Gives the full French month name followed by the four-digit year, then upper-cased with
		// French rules.
		SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy", Locale.FRENCH);
		String text = sdf.format(mCalendar.getTime());
		mTvMonth.setText(text.toUpperCase(Locale.FRENCH));
	}

	@Override
	protected void addListener() {
		mBtnNext.setOnClickListener(this);
		mBtnPrevious.setOnClickListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
				// Passes the whole event list, with the tapped row's index as the starting
				// position.
				intent.putExtra("items", (Serializable) mEvents);
				intent.putExtra("position", position);
				intent.putExtra("title", ((BaseActivity) getActivity()).getNavTitle());
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyDate day = mDayAdapter.getItem(position);
				// Only days of the displayed month are looked up in mMaps, which is keyed by day
				// number; a day with no entry does nothing.
				if (mDayAdapter.isDayOfMonth(day)) {
					if (mMaps.containsKey(day.getDate())) {
						List<IntranetEvent> events = mMaps.get(day.getDate());
						if (events.size() >= 1) {
							Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
							// Only that day's events are passed, starting from the first one.
							intent.putExtra("items", (Serializable) events);
							intent.putExtra("position", 0);
							intent.putExtra("title", ((BaseActivity) getActivity()).getNavTitle());
							getActivity().startActivity(intent);
							getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
					}
				} else {
					// Days outside the current month switch to the neighbouring month
					if (position < mDayAdapter.getCount() / 2) {
						mBtnPrevious.performClick();
					} else {
						mBtnNext.performClick();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_next) {
			// Calendar.add carries over into the year, so moving on from December reaches January
			// of the next year.
			mCalendar.add(Calendar.MONTH, 1);
			setTime();
			// Rebuilds mMaps for the new month. Before any events have arrived loadCalendar does
			// nothing, so the grid keeps its old adapter.
			loadCalendar();
		} else if (v.getId() == R.id.btn_previous) {
			mCalendar.add(Calendar.MONTH, -1);
			setTime();
			loadCalendar();
		}
	}

	@Override
	public void onConnectionOpen(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag) {
		mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onConnectionError(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag, String result) {
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onConnectionDone(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag, String result) {
		mProgressBar.setVisibility(View.GONE);
		// Only the group-event response is handled; any other flag just hides the spinner.
		if (flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GET_GROUP_EVENT) {
			mEvents = IntranetEventWSControl.getEvent(result);
			mAdapter = new IntranetGroupEventAdapter(getActivity(), mEvents);
			mListView.setAdapter(mAdapter);
			// In calendar mode the calendar layout is left as it is here; the task's onPostExecute
			// makes it visible once the grid has its adapter.
			if (isCalendar) {
				mListView.setVisibility(View.INVISIBLE);
			} else {
				mListView.setVisibility(View.VISIBLE);
				mLayoutCalendar.setVisibility(View.INVISIBLE);
			}
			loadCalendar();
		}
	}

	@Override
	public void onDestroyView() {
		mWSControl.cancel();
		mWSControl.cancel();
		// The running build is cancelled with interruption, so its put calls return early instead
		// of filling mMaps after the view is gone.
		if (mTask != null) {
			mTask.cancel(true);
			mTask = null;
		}
		super.onDestroyView();
	}

	private TaskGetData mTask;

	/**
	 * Takes one or more event lists and returns the covered day numbers as keys. As a side effect,
	 * each day's event list goes into mMaps.
	 */
	private class TaskGetData extends AsyncTask<List<IntranetEvent>, Void, LinkedHashMap<Integer, Boolean>> {
		@Override
		protected LinkedHashMap<Integer, Boolean> doInBackground(List<IntranetEvent>... params) {
			LinkedHashMap<Integer, Boolean> map1, map2;

			map1 = getData(params[0]);
			// Any second list is merged in, but loadCalendar passes only one.
			if (params.length > 1) {
				map2 = getData(params[1]);
				map1.putAll(map2);
			}
			return map1;
		}

		@Override
		protected void onPostExecute(LinkedHashMap<Integer, Boolean> result) {
			if (result != null) {
				// The adapter reads mMaps, not result; result only decides whether the grid gets a
				// new adapter.
				mDayAdapter = new IntranetEventDateAdapter(getActivity(), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.YEAR), mMaps);

				// Setting the adapter is posted, so it runs later on the UI thread through the
				// grid's message queue.
				mGridView.post(new Runnable() {
					@Override
					public void run() {
						mGridView.setAdapter(mDayAdapter);
					}
				});
			}
			if (isCalendar) {
				mLayoutCalendar.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			if (isCalendar) {
				mProgressBar.setVisibility(View.VISIBLE);
				mLayoutCalendar.setVisibility(View.INVISIBLE);
				mListView.setVisibility(View.INVISIBLE);
			}
			// A new map for each run, so days from a previous month do not linger. This runs on
			// the UI thread inside execute, before doInBackground starts filling the map.
			mMaps = new LinkedHashMap<>();
			super.onPreExecute();
		}
	}

	/**
	 * Uses the same lock as loadCalendar, and mMaps is replaced in onPreExecute, which runs inside
	 * execute while that lock is held. So the map cannot be swapped between the interrupt check
	 * and the insert.
	 */
	public synchronized void put(int index, IntranetEvent item) {
		// A cancelled build leaves the map alone, since a newer build owns it.
		if (Thread.currentThread().isInterrupted()) return;
		if (!mMaps.containsKey(index)) {
			mMaps.put(index, new ArrayList<IntranetEvent>());
		}
		mMaps.get(index).add(item);
	}

	// Collects the days of the displayed month covered by the given events
	private LinkedHashMap<Integer, Boolean> getData(List<IntranetEvent> items) {
		Calendar timeBegin, timeEnd;
		LinkedHashMap<Integer, Boolean> dates = new LinkedHashMap<>();
		for (IntranetEvent event : items) {
			timeBegin = Calendar.getInstance();
			timeBegin.clear();
			timeBegin.setTimeInMillis(event.getDateBegin());
			timeEnd = Calendar.getInstance();
			timeEnd.clear();
			timeEnd.setTimeInMillis(event.getDateEnd());

			// An event whose start and end are the same instant counts once, on its own day, if
			// that day lies in the displayed month.
			if (event.getDateBegin() == event.getDateEnd() && timeBegin.get(Calendar.MONTH) == mCalendar.get(Calendar.MONTH) && timeBegin.get
					(Calendar.YEAR) == mCalendar.get(Calendar.YEAR)) {
				put(timeBegin.get(Calendar.DAY_OF_MONTH), event);
				dates.put(timeBegin.get(Calendar.DAY_OF_MONTH), true);
			} else {
				// Steps one day at a time from start to end and keeps the days that fall in the
				// displayed month. Example: a start at 10:00 on the 30th of the previous month and
				// an end at 12:00 on the 2nd files days 1 and 2.
				while (timeBegin.getTimeInMillis() <= timeEnd.getTimeInMillis()) {
					if (timeBegin.get(Calendar.MONTH) == mCalendar.get(Calendar.MONTH) && timeBegin.get(Calendar.YEAR) == mCalendar.get(Calendar
							.YEAR)) {
						put(timeBegin.get(Calendar.DAY_OF_MONTH), event);
						dates.put(timeBegin.get(Calendar.DAY_OF_MONTH), true);
					}
					timeBegin.add(Calendar.DAY_OF_MONTH, 1);
				}
				// The step keeps the start's time of day, so when the end falls earlier in its day
				// than the start, the loop stops before the end day; this adds that last day when it
				// falls in the displayed month.
				if (timeBegin.get(Calendar.DAY_OF_MONTH) == timeEnd.get(Calendar.DAY_OF_MONTH) && timeBegin.getTimeInMillis() > timeEnd
						.getTimeInMillis() && timeEnd.get(Calendar.MONTH) == mCalendar.get(Calendar.MONTH) && timeEnd.get(Calendar.YEAR)
						== mCalendar.get(Calendar.YEAR)) {
					// Example: a start at 18:00 on the 3rd and an end at 09:00 on the 5th. The
					// loop files days 3 and 4 and stops with timeBegin at 18:00 on the 5th, and
					// this step adds day 5.
					put(timeBegin.get(Calendar.DAY_OF_MONTH), event);
					dates.put(timeBegin.get(Calendar.DAY_OF_MONTH), true);
				}
			}
		}
		// Every value is true; the keys are the days that are covered.
		return dates;
	}

	private synchronized void loadCalendar() {
		// When there are no events, or none yet, no task runs and the grid keeps whatever adapter
		// it already has.
		if (mEvents != null && mEvents.size() > 0) {
			// Only one task fills mMaps at a time, because any running task is cancelled with
			// interruption before a new one starts.
			if (mTask != null) {
				mTask.cancel(true);
				mTask = null;
			}
			mTask = new TaskGetData();
			mTask.execute(mEvents);
		}
	}
}
