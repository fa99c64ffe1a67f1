/*
 * Shows the event categories in an expandable list, optionally together with a list of events
 * grouped by day. Categories come from the local category table; only when that table is empty and
 * the device is online are they fetched from the web service. After a category download, the
 * events of each category are fetched one after another, and each response replaces that
 * category's stored events. When the last category has been handled, the same list-building path
 * used for cached data runs.
 */
package com.pribedor.placeapp.fragments.events;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.EventCategoryAdapter;
import com.pribedor.placeapp.adapters.EventDateListAdapter;
import com.pribedor.placeapp.adapters.EventExpandableAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.EventCategoryTableAdapter;
import com.pribedor.placeapp.controls.db.EventsTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.GetEventCategoriesWSControl;
import com.pribedor.placeapp.controls.ws.GetEventsLanguageWSControl;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Event;
import com.pribedor.placeapp.objects.EventCategory;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.stopebolawhoofficial.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.TreeMap;

public class EventCategoriesFragment extends BaseFragment implements
		WebServiceCommunicatorListener {

	private ExpandableListView mListEvents;
	private TextView mTvNodata;
	/**
	 * The category list shown in the list, also used during downloading to find the category whose
	 * events are being fetched; setAdapter appends an "All" entry to it.
	 */
	private List<EventCategory> mCategories;
	private GetEventCategoriesWSControl mWSGetEventCategories;
	private GetEventsLanguageWSControl mWSGetEvents;
	private EventsTableAdapter mTAEvents;
	private View mLayoutProgressBar;
	private ConfigsDataHelper mTAConfigs;
	private EventCategoryTableAdapter mTableAdapter;
	/**
	 * Article id read from the configs, with "0" as the default; it is parsed with Long.parseLong
	 * before each web service call.
	 */
	private String mArticleID;
	private SessionManager mSessionManager;
	private EventCategoryAdapter mCatergoryAdapter;
	private EventDateListAdapter mDateAdapter;
	private TranslationsDataHelper mTranslationsDataHelper;
	/**
	 * Index into mCategories of the category whose events are being requested; it is set to -1
	 * before the first request so that the first increment lands on 0.
	 */
	private int loadingCategory;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.fragment_expandable_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadData();
	}

	@Override
	protected void initComponents() {
		mListEvents = (ExpandableListView) getView().findViewById(
				R.id.listEvents);
		mLayoutProgressBar = getView().findViewById(R.id.ln_progressbar);
		mTvNodata = (TextView) getView().findViewById(R.id.tv_nodata);
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
		mTableAdapter = new EventCategoryTableAdapter(getActivity());
		mSessionManager = new SessionManager(getActivity());
		mTranslationsDataHelper = TranslationsDataHelper.getInstance(getActivity());
		mTvNodata.setText(mTranslationsDataHelper
				.getTranslation("no_event", "No data available").getValue());
		mWSGetEvents = new GetEventsLanguageWSControl(getActivity(), this);
		mTAEvents = new EventsTableAdapter(getActivity());
		mArticleID = mTAConfigs.getConfig("articleid", "0");
	}

	@Override
	protected void addListener() {

	}

	@Override
	public void loadData() {
		// An empty table while offline falls through to setAdapter, which only shows the no-data
		// text.
		List<EventCategory> categories = mTableAdapter.getEventCategories();
		if (categories.size() == 0 && Utils.isNetworkConnected(getActivity())) {
			mWSGetEventCategories = new GetEventCategoriesWSControl(
					getActivity(), this);
			mWSGetEventCategories.getEventCategories(
					Long.parseLong(mArticleID), "CH",
					mSessionManager.getLanguage("en"));
		} else {
			setAdapter(categories);
		}
	}

	/**
	 * Chooses the screen by category count: none shows the no-data text, one jumps straight to an
	 * EventsFragment for an id-0 category, and two or more build the expandable list with an "All"
	 * entry.
	 */
	private void setAdapter(List<EventCategory> categories) {
		this.mCategories = categories;
		if (mCategories.size() == 0) {
			mTvNodata.setVisibility(View.VISIBLE);
		} else {
			if (mCategories.size() == 1) {
				EventCategory allCategory = new EventCategory();
				allCategory.setId(0L);
				EventsFragment fragment = new EventsFragment();
				fragment.setCategory(allCategory);
				((DashboardFragmentActivity) getActivity())
						.setNewPage(fragment);
			} else {
				mTvNodata.setVisibility(View.GONE);
				EventCategory allCategory = new EventCategory();
				allCategory.setId(0L);
				allCategory.setLogo(null);
				allCategory.setTitle(mTranslationsDataHelper.getTranslation("all_result", "All").getValue());
				// The "All" entry has id 0 and is added to the end of the passed list itself, so
				// the list held in mCategories grows too.
				mCategories.add(allCategory);
				if ("true".equals(mTAConfigs.getConfig("PlaceAppIsAppEvent"))) {
					// Dates are keyed as yyyy-MM-dd, so the TreeMap's string order is also the
					// calendar order.
					TreeMap<String, List<Event>> events = new TreeMap<String, List<Event>>();
					List<Event> test = mTAEvents.getAllEvents();
					SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
					SimpleDateFormat dateFormatter1 = new SimpleDateFormat("dd-MM-yyyy");
					Calendar calendar = Calendar.getInstance();
					for (Event event : test) {
						// An event whose start and end are equal is filed under that single day.
						if (event.getStartDate() == event.getEndDate()) {
							String dateString = dateFormatter.format(new Date(event.getStartDate()));
							if (!events.containsKey(dateString)) events.put(dateString, new ArrayList<Event>());
							events.get(dateString).add(event);
						} else {
							// Add the event to every day from its start day to its end date
							calendar.setTimeInMillis(event.getStartDate());
							// Moving the cursor to the start of the start day lets the end day
							// pass the <= test too. For example, an event from 15:00 one day to
							// 10:00 two days later gets three keys, because the third midnight is
							// still before 10:00.
							calendar.set(Calendar.HOUR_OF_DAY, 0);
							calendar.set(Calendar.MINUTE, 0);
							calendar.set(Calendar.SECOND, 0);
							while (calendar.getTimeInMillis() <= event.getEndDate()) {
								String dateString = dateFormatter.format(calendar.getTime());
								if (!events.containsKey(dateString)) events.put(dateString, new ArrayList<Event>());
								events.get(dateString).add(event);
								calendar.add(Calendar.DATE, 1);
							}
						}
					}
					List<Pair<String, List<Event>>> sortedEvent = new ArrayList<Pair<String, List<Event>>>();
					try {
						// firstKey throws NoSuchElementException when no event was filed, which
						// the outer catch swallows, leaving sortedEvent empty.
						String currentPeriod = events.firstKey();
						while (currentPeriod != null) {
							try {
								// Each key is reparsed and reformatted as dd-MM-yyyy for display,
								// while the list order still follows the sortable key. A key that
								// fails to parse is only logged, and the walk moves on to the next
								// one.
								String displayPeriod = dateFormatter1.format(dateFormatter.parse(currentPeriod));
								sortedEvent.add(new Pair<String, List<Event>>(
										displayPeriod,
										events.get(currentPeriod)));
							} catch (ParseException e) {
								e.printStackTrace();
							}
							// higherKey returns null after the last key, which ends the loop.
							currentPeriod = events.higherKey(currentPeriod);
						}
					} catch (NoSuchElementException e) {
						//do nothing
					}
					mDateAdapter = new EventDateListAdapter(getActivity(),
							sortedEvent);
				} else {
					// With the config flag off, the date section is left out and the expandable
					// adapter gets null for it.
					mDateAdapter = null;
				}
				mCatergoryAdapter = new EventCategoryAdapter(getActivity(),
						mCategories);
				EventExpandableAdapter adapter = new EventExpandableAdapter(
						(BaseActivity) getActivity(), mDateAdapter,
						mCatergoryAdapter);
				mListEvents.setAdapter(adapter);
				// With two groups both are expanded; otherwise only the first group is opened.
				if (adapter.getGroupCount() == 2) {
					mListEvents.expandGroup(0);
					mListEvents.expandGroup(1);
				} else {
					mListEvents.expandGroup(0);
				}
			}
		}
	}

	@Override
	public void onConnectionOpen(BaseWSControl wsControl,
			WebServiceFlag wsFlag) {
		// Shown for both the category request and each per-category event request; it is hidden
		// again on a category error or once every category has been processed.
		mLayoutProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onConnectionError(BaseWSControl wsControl,
			WebServiceFlag wsFlag, String errorMsg) {
		// A failed category request ends loading with the no-data text. A failed event request
		// just skips that category and moves on.
		if (wsFlag == WebServiceFlag.GET_EVENT_CATEGORY) {
			mLayoutProgressBar.setVisibility(View.GONE);
			mTvNodata.setVisibility(View.VISIBLE);
		} else if (wsFlag == WebServiceFlag.GET_EVENT_LANGUAGE) {
			loadNextEventCategory();
		}
	}

	@Override
	public void onConnectionDone(BaseWSControl wsControl,
			WebServiceFlag wsFlag, String response) {
		if (wsFlag == WebServiceFlag.GET_EVENT_CATEGORY) {
			mCategories = mWSGetEventCategories.parseEventCategories(response);
			for (int i = 0; i < mCategories.size(); i++) {
				// The loop index is passed as each category's position when it is stored.
				mTableAdapter.addEventCategory(mCategories.get(i), i);
			}
			// Starts the sequential event download at the first category.
			loadingCategory = -1;
			loadNextEventCategory();
		}
		if (wsFlag == WebServiceFlag.GET_EVENT_LANGUAGE) {
			// loadingCategory still points at the category this response was requested for,
			// because the next request is only sent from loadNextEventCategory.
			EventCategory category = mCategories.get(loadingCategory);
			List<Event> events = mWSGetEvents.parseEvents(response);
			// Clearing first makes the downloaded events replace, rather than add to, what is
			// stored for the category.
			mTAEvents.clearEvents(category.getId());
			for (int i = 0; i < events.size(); i++) {
				mTAEvents.addEvent(events.get(i), category.getId(), i);
			}
			loadNextEventCategory();
		}
	}

	@Override
	public void onDestroyView() {
		// Cancels any request still in progress before the views are released.
		if (mWSGetEventCategories != null) {
			mWSGetEventCategories.cancel();
		}
		if (mWSGetEvents != null) {
			mWSGetEvents.cancel();
		}
		super.onDestroyView();
	}

	/**
	 * Requests events for the next category, or after the last one hides the progress bar and
	 * builds the list from the downloaded categories.
	 */
	private void loadNextEventCategory() {
		loadingCategory++;
		if (loadingCategory < mCategories.size()) {
			mWSGetEvents.getEvents(Long.parseLong(mArticleID), mCategories
					.get(loadingCategory).getId(), "CH",
					mSessionManager.getLanguage("en"));
		} else {
			mLayoutProgressBar.setVisibility(View.GONE);
			setAdapter(mCategories);
		}
	}

}
