/*
 * Shows a member's intranet events either as an expandable list or as a month calendar grid, and
 * setIsShowCalendar switches between the two. Loading is a chain of two requests: initComponents
 * asks for today's events, and onConnectionDone stores them, asks for all events, then builds the
 * list adapter and calls loadCalendar. loadCalendar runs TaskGetData, which fills mMaps with the
 * events falling on each day of the month held in mCalendar and hands that map to the grid
 * adapter. The previous and next buttons, and taps on grid days outside the month, shift mCalendar
 * by one month and rebuild the map.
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
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.intranet.EventDetailsActivity;
import com.pribedor.placeapp.activities.intranet.EventListActivity;
import com.pribedor.placeapp.adapters.IntranetEventAdapter;
import com.pribedor.placeapp.adapters.IntranetEventDateAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.IntranetEventWSControl;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.IntranetEvent;
import com.pribedor.placeapp.objects.MyDate;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class IntranetEventFragment extends BaseFragment implements
		WebServiceCommunicatorListener, View.OnClickListener {
	private ExpandableListView mListView;
	private IntranetEventAdapter mAdapter;
	private IntranetEventWSControl mWSControl;
	private TaskGetData mTask;
	private SessionManager mSessionManager;
	private List<IntranetEvent> mTodayEvents, mEvents;
	private ProgressBar mProgressBar;
	private GridView mGridView;
	private IntranetEventDateAdapter mDayAdapter;
	/**
	 * Day of month to the events touching that day in the displayed month; onPreExecute replaces
	 * it with a new map before each build.
	 */
	private LinkedHashMap<Integer, List<IntranetEvent>> mMaps = null;
	private TextView mBtnNext, mBtnPrevious, mTvMonth;
	/**
	 * Only its month and year are read; they decide which month the calendar builds and labels.
	 */
	private Calendar mCalendar = Calendar.getInstance();
	private View mLayoutCalendar;
	/**
	 * Read by TaskGetData to decide whether the calendar layout and progress bar are shown.
	 */
	private boolean isCalendar = false;

	public void setIsShowCalendar(boolean isShowCalendar) {
		isCalendar = isShowCalendar;
		// Until the first response sets mTodayEvents, only the flag is stored and no visibility
		// changes.
		if (isCalendar) {
			if (mTodayEvents != null) {
				mLayoutCalendar.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.INVISIBLE);
			}
		} else {
			if (mTodayEvents != null) {
				mListView.setVisibility(View.VISIBLE);
				mLayoutCalendar.setVisibility(View.INVISIBLE);
			}
		}
	}

	public boolean isShowCalendar() {
		return isCalendar;
	}

	private TranslationsDataHelper mTATranslations;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_intranet_event, container, false);
	}

	@Override
	protected void initComponents() {
		mSessionManager = new SessionManager(getActivity());
		mWSControl = new IntranetEventWSControl(getActivity(), this);
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		((BaseActivity) getActivity()).setNavTitle(
				mTATranslations.getTranslation("intranet_event", "Events").getValue());

		mListView = (ExpandableListView) getView().findViewById(R.id.list_event);
		mProgressBar = (ProgressBar) getView().findViewById(R.id.prg_loading);
		mGridView = (GridView) getView().findViewById(R.id.gr_calendar);
		mLayoutCalendar = (View) getView().findViewById(R.id.layout_calendar);
		mBtnNext = (TextView) getView().findViewById(R.id.btn_next);
		mBtnPrevious = (TextView) getView().findViewById(R.id.btn_previous);
		mTvMonth = (TextView) getView().findViewById(R.id.tv_month);
		int colorText = ((BaseActivity) getActivity()).getColorNavText();
		int colorNav = ((BaseActivity) getActivity()).getColorNav();
		LinearLayout mLayoutTitle = (LinearLayout) getView().findViewById(R.id.layout_date_of_week);
		mLayoutTitle.setBackgroundColor(colorNav);

		for (int i = 0; i < mLayoutTitle.getChildCount(); i++) {
			View tempView = mLayoutTitle.getChildAt(i);
			if (tempView instanceof TextView) {
				((TextView) tempView).setTextColor(colorText);
			}
		}

		mTvMonth.setTextColor(colorNav);
		mBtnNext.setTextColor(colorNav);
		mBtnPrevious.setTextColor(colorNav);

		setTime();

		// The reply arrives in onConnectionDone, which sends the second request for all events.
		mWSControl.getTodayEvent(mSessionManager.getAppCode(), mSessionManager.getIntranetMemberID());
	}

	private void setTime() {
		// Month name and year in French, upper-cased, so a May calendar reads MAI followed by the
		// year.
		String month = (new SimpleDateFormat("MMMM yyyy", Locale.FRENCH)).format(mCalendar.getTime()).toString();
		mTvMonth.setText(month.toUpperCase(Locale.FRENCH));
	}

	@Override
	protected void addListener() {
		mBtnNext.setOnClickListener(this);
		mBtnPrevious.setOnClickListener(this);
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition, long id) {
				// Group 0 holds today's events only while that list is non-empty; any other tap
				// opens the full list at the tapped child index.
				if (groupPosition == 0 && mTodayEvents != null && mTodayEvents.size() > 0) {
					Intent intent = new Intent(getActivity(),
							EventDetailsActivity.class);
					intent.putExtra("items", (Serializable) mTodayEvents);
					intent.putExtra("position", childPosition);
					intent.putExtra("title",
							((BaseActivity) getActivity()).getNavTitle());
					getActivity().startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							EventDetailsActivity.class);
					intent.putExtra("items", (Serializable) mEvents);
					intent.putExtra("position", childPosition);
					intent.putExtra("title",
							((BaseActivity) getActivity()).getNavTitle());
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
				}

				return true;
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View v,
									int position, long id) {

				MyDate d = (MyDate) mDayAdapter.getItem(position);
				// Grid cells also show trailing days of the previous month and leading days of the
				// next.
				if (mDayAdapter.isDayOfMonth(d)) {
					// Days with no events have no key, so tapping them does nothing.
					if (mMaps.containsKey(d.getDate())) {
						List<IntranetEvent> temp = (List<IntranetEvent>) mMaps
								.get(d.getDate());

						if (temp.size() >= 1) {
							Intent intent = new Intent(getActivity(),
									EventListActivity.class);

							intent.putExtra("items", (Serializable) temp);
							intent.putExtra("position", 0);
							intent.putExtra(
									"title",
									((BaseActivity) getActivity())
											.getNavTitle());
							getActivity().startActivity(intent);

							getActivity().overridePendingTransition(
									R.anim.slide_in_right,
									R.anim.slide_out_left);
						}
					}
				} else {
					// a day of the previous or next month was tapped
					if (position < (mDayAdapter.getCount() / 2)) {
						mBtnPrevious.performClick();
					} else {
						mBtnNext.performClick();
					}
				}

			}
		});
	}

	@Override
	public void onConnectionOpen(BaseWSControl baseWSControl,
								 WebServiceCommunicator.WebServiceFlag webServiceFlag) {
		mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onConnectionError(BaseWSControl baseWSControl,
								  WebServiceCommunicator.WebServiceFlag webServiceFlag, String message) {
		// No retry is made, so an error on the first request also stops the second.
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onConnectionDone(BaseWSControl baseWSControl,
								 WebServiceCommunicator.WebServiceFlag webServiceFlag, String data) {
		mProgressBar.setVisibility(View.GONE);
		try {
			// Today's events must be stored before the second request, because the list adapter is
			// built with both lists when the second reply arrives.
			if (webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GET_TODAY_EVENT) {
				mTodayEvents = IntranetEventWSControl.getTodayEvent(data);
				mWSControl.getIntranetEvent(mSessionManager.getAppCode(), mSessionManager.getIntranetMemberID());
			} else if (webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GET_EVENT) {
				mEvents = IntranetEventWSControl.getEvent(data);
				mAdapter = new IntranetEventAdapter(getActivity(), mEvents, mTodayEvents);
				mListView.setAdapter(mAdapter);
				// Every group starts expanded, so all events are visible without tapping headers.
				for (int i = 0; i < mAdapter.getGroupCount(); i++) {
					mListView.expandGroup(i);
				}
				loadCalendar();
			}
		} catch (Exception e) {
		}
	}

	public synchronized void put(int number, IntranetEvent event) {
		// A cancelled build leaves the map alone, since a newer build owns it.
		if (Thread.currentThread().isInterrupted()) return;
		// Lists are created lazily, one per day with at least one event.
		if (!mMaps.containsKey(number))
			mMaps.put(number, new ArrayList<IntranetEvent>());
		mMaps.get(number).add(event);
	}

	/**
	 * Walks each event day by day, and for every day inside the displayed month adds the event to
	 * mMaps and marks that day in the returned map. Each day is visited once per event, so an
	 * event is listed at most once per day. The returned values are always true; the caller only
	 * checks the result for null.
	 */
	private LinkedHashMap<Integer, Boolean> getData(List<IntranetEvent> datas) {
		LinkedHashMap<Integer, Boolean> data = new LinkedHashMap<Integer, Boolean>();

		for (IntranetEvent e : datas) {

			Calendar c = Calendar.getInstance();
			c.clear();
			c.setTimeInMillis(e.getDateBegin());

			Calendar compare = Calendar.getInstance();
			compare.clear();
			compare.setTimeInMillis(e.getDateEnd());

			// Begin and end are the same instant, so only that one day can be recorded.
			if (e.getDateBegin() == e.getDateEnd()) {// 1 ngay
				if (c.get(Calendar.MONTH) == mCalendar.get(Calendar.MONTH) && c.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR)) {
					put(c.get(Calendar.DAY_OF_MONTH), e);
					data.put(c.get(Calendar.DAY_OF_MONTH), true);
				}
			} else {
				// Steps forward in whole days from the begin time. For an event from 30 April
				// 10:00 to 2 May 09:00 with May displayed, it visits 30 April, which is skipped,
				// then 1 May, which is recorded, and stops at 2 May 10:00.
				while (c.getTimeInMillis() <= compare.getTimeInMillis()) {
					if (c.get(Calendar.MONTH) == mCalendar.get(Calendar.MONTH) && c.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR)) {
						put(c.get(Calendar.DAY_OF_MONTH), e);
						data.put(c.get(Calendar.DAY_OF_MONTH), true);
					}
					c.add(Calendar.DAY_OF_MONTH, 1);
				}
				// the end day is skipped by the loop when it ends earlier in the day than it began
				if (c.get(Calendar.DAY_OF_MONTH) == compare.get(Calendar.DAY_OF_MONTH)) {
					if (c.getTimeInMillis() > compare.getTimeInMillis()
							&& c.get(Calendar.MONTH) == mCalendar.get(Calendar.MONTH) && c.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR)) {
						put(c.get(Calendar.DAY_OF_MONTH), e);
						data.put(c.get(Calendar.DAY_OF_MONTH), true);
					}
				}
			}
		}
		return data;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_next) {
			// Calendar.add carries the year, so December plus one month gives January of the next
			// year.
			mCalendar.add(Calendar.MONTH, 1);
			setTime();
			loadCalendar();
		} else if (view.getId() == R.id.btn_previous) {
			mCalendar.add(Calendar.MONTH, -1);
			setTime();
			loadCalendar();
		}
	}

	private synchronized void loadCalendar() {
		// The task can start with mEvents null once today's events exist. The task then returns
		// no result, and no adapter is set.
		if (mEvents != null || (mTodayEvents != null && mTodayEvents.size() > 0)) {
			// Cancelling with interruption makes the old task's put calls return early, so they
			// cannot mix days from the old month into the new map.
			if (mTask != null) {
				mTask.cancel(true);
				mTask = null;
			}
			mTask = new TaskGetData();
			mTask.execute(mEvents);
		}
	}

	@Override
	public void onDestroyView() {
		// Stops pending requests and the running build so that no callback touches views after
		// they are destroyed.
		mWSControl.cancel();
		if (mTask != null) {
			mTask.cancel(true);
			mTask = null;
		}
		super.onDestroyView();
	}

	private class TaskGetData extends
			AsyncTask<List<IntranetEvent>, Void, LinkedHashMap<Integer, Boolean>> {
		@Override
		protected LinkedHashMap<Integer, Boolean> doInBackground(
				List<IntranetEvent>... params) {

			// mEvents is still null when only today's events have loaded.
			if (params[0] == null) {
				return null;
			}
			LinkedHashMap<Integer, Boolean> result = getData(params[0]);
			if (params.length > 1) {
				LinkedHashMap<Integer, Boolean> tmp = getData(params[1]);
				result.putAll(tmp);
			}

			return result;
		}

		@Override
		protected void onPostExecute(LinkedHashMap<Integer, Boolean> result) {

			if (result != null) {

				// Built from mMaps as filled by this task, together with the month and year it was
				// built for.
				mDayAdapter = new IntranetEventDateAdapter(getActivity(), mCalendar.get(Calendar.MONTH),
						mCalendar.get(Calendar.YEAR), mMaps);

				// The adapter is set through the grid's message queue, after any layout pass
				// already queued.
				mGridView.post(new Runnable() {
					@Override
					public void run() {
						mGridView.setAdapter(mDayAdapter);
					}
				});
			}

			// The progress bar is hidden here only in calendar mode; in list mode it was never
			// shown by onPreExecute.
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
			// Each build starts from an empty map, so days of the previously shown month do not
			// carry over.
			mMaps = new LinkedHashMap<>();
			super.onPreExecute();
		}
	}
}
