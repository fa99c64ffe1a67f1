/*
 * Shows a list of events and a month calendar grid of the same events. Events come from local
 * tables, and when a table is empty they are fetched from web services, stored, and then shown.
 * There are three paths: home (home events plus a social header), a single category, and category
 * id 0, where circleEventDownload visits each category in turn and shows all stored events at the
 * end. setAdapter fills the list and starts a background task that groups the events by day of the
 * displayed month into mMaps, which the grid adapter reads. The detail screen gets its events
 * through the static EVENTS list plus a position extra.
 */
package com.pribedor.placeapp.fragments.events;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.BrowserActivity;
import com.pribedor.placeapp.activities.EventDetailActivity;
import com.pribedor.placeapp.activities.LanguageActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.EventAdapter;
import com.pribedor.placeapp.adapters.EventDateAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.EventCategoryTableAdapter;
import com.pribedor.placeapp.controls.db.EventsHomeTableAdapter;
import com.pribedor.placeapp.controls.db.EventsTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.GetEventCategoriesWSControl;
import com.pribedor.placeapp.controls.ws.GetEventsHomeWSControl;
import com.pribedor.placeapp.controls.ws.GetEventsLanguageWSControl;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Event;
import com.pribedor.placeapp.objects.EventCategory;
import com.pribedor.placeapp.objects.MyDate;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Listens to its own list rows, web service callbacks and clicks on the month buttons, the no-data
 * text and the social icons; onClick tells these apart by view identity or id.
 */
public class EventsFragment extends BaseFragment implements AdapterView.OnItemClickListener, WebServiceCommunicatorListener, View.OnClickListener {

	/**
	 * Shared with the detail screen: set to the list being opened just before each
	 * EventDetailActivity start, and cleared in onDestroyView. Being static, one list serves every
	 * instance.
	 */
	public static List<Event> EVENTS;

	private EventsTableAdapter mTAEvents;
	private EventsHomeTableAdapter mTAEventsHome;
	private EventCategoryTableAdapter mTAEventCategories;
	private SessionManager mSessionManager;
	/**
	 * True while the calendar, not the list, is the chosen view; read when the calendar task
	 * finishes to decide which of the two to reveal.
	 */
	private boolean isShowCalendar = false;
	/**
	 * Month shown by the calendar; only its MONTH and YEAR fields are compared against events, and
	 * the next/previous buttons move it one month at a time.
	 */
	private Calendar mCalendar = Calendar.getInstance();
	private View mLayoutCalendar;

	private EventDateAdapter mDayAdapter;
	private TextView mTvMonth, mBtnNext, mBtnPrevious;
	private GridView mGridView;
	
	/**
	 * Index into mLstCategory of the category being handled in the all-categories walk; set to -1
	 * before the walk so the first increment selects index 0.
	 */
	private int catePosition = 0;

	/**
	 * Event List
	 */
	private List<Event> mEvents;
	/**
	 * A non-empty list set here makes loadData show it directly, without reading the tables or the
	 * network.
	 */
	public void setEvents(List<Event> mEvents) {
		this.mEvents = mEvents;
	}

	/**
	 * Event Category
	 */
	private EventCategory mCategory;
	/**
	 * Chooses the non-home branch of loadData; with a null category in non-home mode, loadData
	 * loads nothing.
	 */
	public void setCategory(EventCategory mCategory) {
		this.mCategory = mCategory;
	}

	/**
	 * LIST
	 *
	 */
	private ListView mListEvent;
	private View mLayoutProgressBar;
	private TextView mTvNodata;
	/**
	 * Home mode shows the home events with the social header and keeps the list/calendar toggle
	 * off the nav bar.
	 */
	private boolean isHome = false;
	public boolean isHome() {
		return isHome;
	}

	public void setHome(boolean isHome) {
		this.isHome = isHome;
	}

	/**
	 * WS
	 *
	 */
	private GetEventCategoriesWSControl mWSGetEventCategories;
	private GetEventsHomeWSControl mWSGetEventsHome;
	private GetEventsLanguageWSControl mWSGetEvents;

	/**
	 * DATA
	 *
	 */
	private ArrayList<EventCategory> mLstCategory;
	/**
	 * Any list set here is replaced by the stored categories when loadData handles category id 0.
	 */
	public void setLstCategory(ArrayList<EventCategory> mLstCategory) {
		this.mLstCategory = mLstCategory;
	}

	private ConfigsDataHelper mTAConfigs;
	private TranslationsDataHelper mTATranslations;
	/**
	 * Social page addresses read from config in addSocialMenu; a null address hides its icon.
	 */
	private String mSFacebookURL;
	private String mSDailyMotionURL;
	private String mSGooglePlusURL;
	private String mSLinkedURL;
	private String mSTwitterURL;
	private String mSYoutubeURL;
	private String mSInstagramURL;
	private String mSVineURL;

	/**
	 * Social header, inflated once and added to the list; later home loads only unhide it, and
	 * non-home loads hide it.
	 */
	private View mHeaderView;
	private ImageView mImvFacebook;
	private ImageView mImvDailyMotion;
	private ImageView mImvGooglePlus;
	private ImageView mImvLinked;
	private ImageView mImvTwitter;
	private ImageView mImvYoutube;
	private ImageView mImvInstagram;
	private ImageView mImvVine;
	private ImageView mImvSettingLanguage;
		
	/**
	 * Title passed to the detail screen as the title extra; empty until setTitle is called.
	 */
	private String mSTitle = "";
	/**
	 * Sent with every web service request; read from the config key articleid, where
	 * Long.parseLong throws NumberFormatException if the stored value is not a number.
	 */
	private long articleID = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_events, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// loadData uses views such as mTvNodata and mListEvent, which initComponents assigns, so
		// they must be set before this call.
		loadData();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initComponents() {
		mListEvent = (ListView) getView().findViewById(R.id.lvw_keiki);
		
		mLayoutProgressBar = getView().findViewById(R.id.ln_progressbar);
		mTvNodata = (TextView) getView().findViewById(R.id.tv_nodata);

		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
		mTAEvents = new EventsTableAdapter(getActivity());
		mTAEventsHome = new EventsHomeTableAdapter(getActivity());
		mTAEventCategories = new EventCategoryTableAdapter(getActivity());
		mSessionManager = new SessionManager(getActivity());
		
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		// The translation key no_event supplies the empty-list text, with an English fallback.
		mTvNodata.setText(mTATranslations.getTranslation("no_event", "No data available").getValue());
		articleID = Long.parseLong(mTAConfigs.getConfig("articleid", "0"));
		
		// Calendar
		mGridView = (GridView) getView().findViewById(R.id.gr_calendar);
		mLayoutCalendar = getView().findViewById(R.id.layout_calendar);
		mBtnNext = (TextView) getView().findViewById(R.id.btn_next);
		mBtnPrevious = (TextView) getView().findViewById(R.id.btn_previous);
		mTvMonth = (TextView) getView().findViewById(R.id.tv_month);
		// Config colours are stored as hex without the leading #; a value ff0000 becomes #ff0000.
		// Color.parseColor throws IllegalArgumentException if the value does not parse.
		int mTextColor = Color.parseColor("#" + mTAConfigs.getConfig("color_nav_text"));
		int mContentColor = Color.parseColor("#" + mTAConfigs.getConfig("color_nav", null));
		
		// The weekday header row takes the nav colour as background, and each TextView child takes
		// the nav text colour; other children are left as they are.
		LinearLayout mLayoutT = (LinearLayout) getView().findViewById(R.id.layout_date_of_week);
		mLayoutT.setBackgroundColor(mContentColor);
		for(int i = 0; i < mLayoutT.getChildCount(); ++i) {
		    View nextChild = mLayoutT.getChildAt(i);
		    if (nextChild instanceof TextView) {
		    	TextView mTvv = (TextView) nextChild;
		    	mTvv.setTextColor(mTextColor);
		    }
		}
		mTvMonth.setTextColor(mContentColor);
		mBtnNext.setTextColor(mContentColor);
		mBtnPrevious.setTextColor(mContentColor);
		
		
		// init
		setTime();
		// Only non-home screens get the list/calendar toggle on the nav bar.
		if (!isHome) {
			showNavViewCalendar();
		}
	}
	
	/**
	 * Show nav view list
	 */
	private void showNavViewList() {
		((BaseActivity) getActivity()).showNavBtnRight(null, R.drawable.view_list, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isShowCalendar = false;
					showNavViewCalendar();
					
					// The list is revealed only when there are events; otherwise the calendar
					// stays in view, although the button still switches.
					if (mEvents != null && mEvents.size() > 0) {
						mListEvent.setVisibility(View.VISIBLE);
						mLayoutCalendar.setVisibility(View.INVISIBLE);
					}
				}
			});
	}

	/**
	 * show nav view calendar
	 */
	private void showNavViewCalendar() {
		((BaseActivity) getActivity()).showNavBtnRight(null, R.drawable.view_calendar, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isShowCalendar = true;
					mListEvent.setVisibility(View.INVISIBLE);
					mLayoutCalendar.setVisibility(View.VISIBLE);

					showNavViewList();
				}
			});
	}

	@Override
	protected void addListener() {
		mListEvent.setOnItemClickListener(this);
		mBtnNext.setOnClickListener(this);
		mBtnPrevious.setOnClickListener(this);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A day of the displayed month opens the detail screen only when mMaps holds a
				// non-empty list under that day number; other days of the month do nothing.
				MyDate mDayOfMonth = mDayAdapter.getItem(position);
				if (mDayAdapter.isDayOfMonth(mDayOfMonth)) {
					if (mMaps.containsKey(mDayOfMonth.getDate())) {
						List<Event> mDataEvents = mMaps.get(mDayOfMonth.getDate());
						if (mDataEvents.size() < 1) {
							return;
						}
					} else {
						return;
					}
					// The day's own list, not the full event list, becomes the shared list for the
					// detail screen.
					EVENTS = mMaps.get(mDayOfMonth.getDate());

					Intent mIntent = new Intent(getActivity(), EventDetailActivity.class);
					mIntent.putExtra("title", mSTitle);
					// The detail screen gets the whole day's list through the static EVENTS, and
					// the position is the index in that list of the day's first event.
					mIntent.putExtra("position", 0);
					getActivity().startActivity(mIntent);
					getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				} else {
					// Days of the neighbouring months switch the displayed month
					if (position < mDayAdapter.getCount()/2) {
						// Cells in the first half of the grid count as the previous month and the
						// rest as the next; with 42 cells, position 3 goes back and position 38
						// goes forward. performClick goes through onClick, which moves the month
						// and regroups the events.
						mBtnPrevious.performClick();
					} else {
						mBtnNext.performClick();
					}
				}
			}
		});
	}

	/**
	 * Formats the displayed month as the full French month name followed by the four-digit year,
	 * then upper-cases it with French rules.
	 */
	private void setTime() {
		String mTime = new SimpleDateFormat("MMMM yyyy", Locale.FRENCH).format(mCalendar.getTime());
		mTvMonth.setText(mTime.toUpperCase(Locale.FRENCH));
	}

	@Override
	public void loadData() {
		// A preset non-empty list takes priority over every other source, and on this path the
		// social header is left untouched.
		if (mEvents != null && mEvents.size() != 0) {
			setAdapter(mEvents);
			return;
		}

		// Removes any retry listener left by setError, so the no-data text is not clickable while
		// loading.
		mTvNodata.setOnClickListener(null);

		if (isHome) {
			addSocialMenu();
			
			// Home events come from their own table; if it is empty they are requested, and
			// onConnectionDone stores and shows them.
			mEvents = mTAEventsHome.getEvents();
			if (mEvents == null || mEvents.isEmpty()) {
				if (mWSGetEventsHome == null) {
					mWSGetEventsHome = new GetEventsHomeWSControl(getActivity(), this);
				}
				mWSGetEventsHome.getEvents(articleID, mSessionManager.getLanguage("en"), 40);
			} else {
				setAdapter(mEvents);
			}
		} else {
			removeSocialMenu();
			
			if (mCategory != null) {
				
				// Category id 0 means all categories
				if (mCategory.getId() == 0) {
					// With stored categories, the walk starts at once; without any, the categories
					// are fetched first and the walk starts in onConnectionDone.
					mLstCategory = mTAEventCategories.getEventCategories();
					if (mLstCategory == null || mLstCategory.size() <= 0) {
			    		if (mWSGetEventCategories == null) {
			    			mWSGetEventCategories = new GetEventCategoriesWSControl(getActivity(), this);
			    		}
						mWSGetEventCategories.getEventCategories(articleID, "CH", mSessionManager.getLanguage("en"));
		    		} else {
		    			// -1 so that the first increment in circleEventDownload selects the first
		    			// category.
		    			catePosition = -1;
		    			circleEventDownload();
		    		}
					// The all-categories path ends here; its events are shown by
					// circleEventDownload once the walk completes.
					return;
				}
				
				// Stored events of one category. A request is made only when none are stored and
				// the device is online; otherwise whatever is stored, possibly nothing, is shown.
				mEvents = mTAEvents.getEvents(mCategory.getId());
				if (mEvents.size() == 0 && Utils.isNetworkConnected(getActivity())) {
		    		if (mWSGetEvents == null) {
		    			mWSGetEvents = new GetEventsLanguageWSControl(getActivity(), this);
		    		}
					mWSGetEvents.getEvents(articleID, mCategory.getId(), "CH", mSessionManager.getLanguage("en"));
				} else {
					setAdapter(mEvents);
				}
			}
		}
	}

	/**
	 * Records the list as current, shows either the no-data text or a new list adapter, and always
	 * rebuilds the calendar. A null or empty list leaves the earlier list adapter in place behind
	 * the no-data text.
	 */
	private void setAdapter(List<Event> mEvents) {
		this.mEvents = mEvents;

		if (mEvents == null || mEvents.size() == 0) {
			mTvNodata.setVisibility(View.VISIBLE);
		} else {
			mTvNodata.setVisibility(View.GONE);
			mListEvent.setAdapter(new EventAdapter(getActivity(), this.mEvents));
		}
		
		loadCalendar();
    }

	/**
	 * Load data calendar
	 */
	private synchronized void loadCalendar() {
		if (mEvents != null && mEvents.size() > 0) {
			if (mTask != null) {
				mTask.cancel(true);
				mTask = null;
			}
			mTask = new TaskGetData();
			mTask.execute(mEvents);
		}
	}

	/**
	 * The only grouping task kept: replaced on each loadCalendar and cancelled in onDestroyView.
	 */
	private TaskGetData mTask;

	/**
	 * TaskGetData
	 */
	private class TaskGetData extends AsyncTask<List<Event>, Void, LinkedHashMap<Integer, Boolean>> {

		@Override
		protected LinkedHashMap<Integer, Boolean> doInBackground(List<Event>... arg0) {
			// Only the first argument list is used.
			return getData(arg0[0]);
		}

		@Override
		protected void onPostExecute(LinkedHashMap<Integer, Boolean> result) {
			// getData always returns a map, so every completed run rebuilds the grid adapter, even
			// for a month with no event days. The adapter reads mMaps, not this result.
			if (result != null) {
				// set adapter
				mDayAdapter = new EventDateAdapter(getActivity(), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.YEAR), mMaps);
				// Setting the adapter is posted to the grid's message queue, so it happens after
				// this callback returns.
				mGridView.post(new Runnable() {
					@Override
					public void run() {
						mGridView.setAdapter(mDayAdapter);
					}
				});
			}
			mLayoutProgressBar.setVisibility(View.GONE);
			// Reveals whichever view was last chosen with the nav button.
			if (!isShowCalendar) {
				mListEvent.setVisibility(View.VISIBLE);
			} else {
				mLayoutCalendar.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// Hides both views behind the progress bar until the task ends.
			mLayoutProgressBar.setVisibility(View.VISIBLE);
			mLayoutCalendar.setVisibility(View.INVISIBLE);
			mListEvent.setVisibility(View.INVISIBLE);
			mMaps = new LinkedHashMap<Integer, List<Event>>();
			super.onPreExecute();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows such as the social menu shift list positions. Subtracting them gives the
		// index into mEvents, and a tap on a header gives a negative index that is ignored; with
		// the header present, row 3 opens event 2.
		int mPosition = position - mListEvent.getHeaderViewsCount();
		if (mPosition >= 0) {
			// The whole current list is shared, and the tapped index is passed as the position.
			EVENTS = mEvents;
			Intent mIntent = new Intent(getActivity(), EventDetailActivity.class);
			mIntent.putExtra("title", mSTitle);
			mIntent.putExtra("position", mPosition);
			getActivity().startActivity(mIntent);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}
	
	public void setTitle(String mSTitle) {
		this.mSTitle = mSTitle;
	}

	@Override
	public void onConnectionOpen(BaseWSControl ownerWS, WebServiceCommunicator.WebServiceFlag flag) {
		// Every request shows the progress bar until its done or error callback hides it.
		mLayoutProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onConnectionError(BaseWSControl ownerWS, WebServiceCommunicator.WebServiceFlag flag, String messageError) {
		mLayoutProgressBar.setVisibility(View.GONE);
		setError(messageError);
	}

	/**
	 * Hides the list and shows the message as the error marker on the no-data text; the listener
	 * routes a tap through onClick back into loadData.
	 */
	private void setError(String messageError) {
		mListEvent.setVisibility(View.GONE);
		mTvNodata.setVisibility(View.VISIBLE);
		mTvNodata.setError(messageError);
		// Tap to retry
		mTvNodata.setOnClickListener(this);
	}

	@Override
	public void onConnectionDone(BaseWSControl ownerWS, WebServiceCommunicator.WebServiceFlag flag, String data) {
		// Dispatches on the request flag. Categories start the walk; per-category events either
		// continue the walk or fill the single-category view; home events fill the home view. Each
		// reply replaces the stored rows before anything is shown.
		mLayoutProgressBar.setVisibility(View.GONE);

		if (flag == WebServiceCommunicator.WebServiceFlag.GET_EVENT_CATEGORY) {
			ArrayList<EventCategory> mDataCategories = mWSGetEventCategories.parseEventCategories(data);

			// Stored categories are replaced as a whole, and the service order is passed as the
			// index to addEventCategory.
			mTAEventCategories.clearEventCategories();
			int i = 0;
			for (EventCategory mEventCategory : mDataCategories) {
				mTAEventCategories.addEventCategory(mEventCategory, i);
				i++;
			}
			mLstCategory = mDataCategories;
			if (mLstCategory == null || mLstCategory.size() <= 0) {
				// With no categories, shows the no-data text.
				setAdapter(null);
			} else {
				catePosition = -1;
    			circleEventDownload();
			}
		} else if (flag == WebServiceCommunicator.WebServiceFlag.GET_EVENT_LANGUAGE) {
			// Category id 0 means this reply belongs to the walk: it is stored under the category
			// at catePosition and the walk moves on, without showing anything yet.
			if (mCategory.getId() == 0) {
				// The range check stops the lookup when catePosition is not a valid index; the
				// walk still advances below.
				if (catePosition >= 0 && (catePosition < mLstCategory.size())) {
					EventCategory mECate = mLstCategory.get(catePosition);
					List<Event> mDataEvents = mWSGetEvents.parseEvents(data);

					// Clear DB
					mTAEvents.clearEvents(mECate.getId());
					// save DB
					for (int i = 0; i < mDataEvents.size(); i++) {
						try {
							mTAEvents.addEvent(mDataEvents.get(i), mECate.getId(), i);
						} catch (Exception e) {
							// Events that cannot be stored are skipped
						}
					}
				}
				// Continues even after an out-of-range position, in which case the walk goes
				// straight to its final display.
				circleEventDownload();
				return;
			}
			
			// Single category: the parsed events replace the stored ones, indexed in order, and
			// are then shown.
			mEvents = mWSGetEvents.parseEvents(data);
			// Clear DB
			mTAEvents.clearEvents(mCategory.getId());
			// save DB
			for (int i = 0; i < mEvents.size(); i++) {
				mTAEvents.addEvent(mEvents.get(i), mCategory.getId(), i);
			}
			setAdapter(mEvents);
		} else if (flag == WebServiceCommunicator.WebServiceFlag.GET_EVENT_HOME) {
			// Home events replace the home table contents, indexed by their order, and are then
			// shown.
			mEvents = mWSGetEventsHome.parseEvents(data, true);
			// Clear DB
			mTAEventsHome.clearEvents();
			// save DB
			for (int i = 0; i < mEvents.size(); i++) {
				mTAEventsHome.addEvent(mEvents.get(i), i);
			}
			setAdapter(mEvents);
		}
	}

	/**
	 * Downloads the events of the next category that has none stored,
	 * then shows all stored events once every category is done.
	 */
	private void circleEventDownload() {
		// Advances catePosition one step. A category with stored events is skipped by recursing; a
		// category without any starts a request whose reply calls back here through
		// onConnectionDone. Once the last index is passed, every stored event is shown. With 3
		// categories and only the second stored: 0 is fetched, 1 is skipped, 2 is fetched, then
		// getAllEvents runs. Recursion depth grows with each run of consecutive stored categories.
		if (catePosition < mLstCategory.size() - 1) {
			catePosition++;
			EventCategory mECategory = mLstCategory.get(catePosition);
			List<Event> mData = mTAEvents.getEvents(mECategory.getId());
			if (mData.isEmpty()) {
	    		if (mWSGetEvents == null) {
	    			mWSGetEvents = new GetEventsLanguageWSControl(getActivity(), this);
	    		}
				mWSGetEvents.getEvents(articleID, mECategory.getId(), "CH", mSessionManager.getLanguage("en"));
			} else {
				circleEventDownload();
			}
		} else {
			setAdapter(mTAEvents.getAllEvents());
		}
	}

	@Override
	public void onDestroyView() {
		((BaseActivity) getActivity()).hideNavBtnRight();
		if (mWSGetEvents != null) {
			mWSGetEvents.cancel();
			mWSGetEvents = null;
		}
		if (mWSGetEventsHome != null) {
			mWSGetEventsHome.cancel();
			mWSGetEventsHome = null;
		}
		if (mWSGetEventCategories != null) {
			mWSGetEventCategories.cancel();
			mWSGetEventCategories = null;
		}
		if (mTask != null) {
			mTask.cancel(true);
			mTask = null;
		}
		EVENTS = null;

		super.onDestroyView();
	}

	/********************************************************************************
	 ************************** CALCULATOR CALENDAR *********************************
	 ********************************************************************************/

	/**
	 * Events of the displayed month, grouped by day of month
	 */
	private LinkedHashMap<Integer, List<Event>> mMaps = null;
	
	/**
	 * Get Data
	 * 
	 * @param mEvents
	 * @return days of the displayed month that have events
	 */
	private LinkedHashMap<Integer, Boolean> getData(List<Event> mEvents) {
		// Walks each event day by day from its start to its end and adds it under every day number
		// that falls in the displayed month. The returned map only flags those days; put fills
		// mMaps with the events themselves.
		LinkedHashMap<Integer, Boolean> map = new LinkedHashMap<Integer, Boolean>();
		for (Event entry : mEvents) {
			// Calendars use the device's default time zone, so day boundaries follow local time.
			Calendar mStartDate = Calendar.getInstance();
			mStartDate.clear();
			mStartDate.setTimeInMillis(entry.getStartDate());

			Calendar mEndDate = Calendar.getInstance();
			mEndDate.clear();
			mEndDate.setTimeInMillis(entry.getEndDate());

			// for single day event
			if (entry.getStartDate() == entry.getEndDate() && mStartDate.get(Calendar.MONTH) == mCalendar.get(Calendar.MONTH)
					&& mStartDate.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR)) {
				// An event whose start equals its end in milliseconds is listed once, on its start
				// day, when that day falls in the displayed month.
				put(mStartDate.get(Calendar.DAY_OF_MONTH), entry);
				map.put(mStartDate.get(Calendar.DAY_OF_MONTH), true);
				continue;
			}

			// For multiple days event
			while (mStartDate.getTimeInMillis() <= mEndDate.getTimeInMillis()) {
				if (mStartDate.get(Calendar.MONTH) == mCalendar.get(Calendar.MONTH) && mStartDate.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR)) {
					put(mStartDate.get(Calendar.DAY_OF_MONTH), entry);
					map.put(mStartDate.get(Calendar.DAY_OF_MONTH), true);
				}
				mStartDate.add(Calendar.DATE, 1);
			}

			// Covers the end day the loop skipped: after stepping past the end, a matching
			// day-of-month number means the end day is added too. In the example above, the step
			// lands on the 12th at 18:00, the same day as the end, so the 12th is added.
			if (mStartDate.get(Calendar.DATE) == mEndDate.get(Calendar.DATE) && mStartDate.getTimeInMillis() > mEndDate.getTimeInMillis()
					&& mStartDate.get(Calendar.MONTH) == mCalendar.get(Calendar.MONTH) && mStartDate.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR)) {
				put(mStartDate.get(Calendar.DAY_OF_MONTH), entry);
				map.put(mStartDate.get(Calendar.DAY_OF_MONTH), true);
			}
		}
		return map;
	}

	/**
	 * Called from the background task; synchronized on the fragment, like loadCalendar. Creates
	 * the day's list on first use and then appends, so an event spanning several days appears in
	 * each day's list.
	 */
	public synchronized void put(int position, Event event) {
		// A cancelled build leaves the map alone, since a newer build owns it.
		if (Thread.currentThread().isInterrupted()) return;
		if (!mMaps.containsKey(position)) {
			mMaps.put(position, new ArrayList<Event>());
		}
		mMaps.get(position).add(event);
	}

	@Override
	public void onClick(View v) {
		if (v == mTvNodata) {
			loadData();
		} else if (v == mImvFacebook) {
			// The tag holds the translated network name set in addSocialMenu and becomes the
			// browser title; an untagged icon gets an empty title.
			String mURL = mImvFacebook.getTag() == null ? "" : mImvFacebook.getTag().toString();
			openBrowser(mURL, mSFacebookURL);
		} else if (v == mImvDailyMotion) {
			String mURL = mImvDailyMotion.getTag() == null ? "" : mImvDailyMotion.getTag().toString();
			// The DailyMotion address gets /#/ appended before it is opened.
			openBrowser(mURL, mSDailyMotionURL + "/#/");
		} else if (v == mImvGooglePlus) {
			String mURL = mImvGooglePlus.getTag() == null ? "" : mImvGooglePlus.getTag().toString();
			openBrowser(mURL, mSGooglePlusURL);
		} else if (v == mImvLinked) {
			String mURL = mImvLinked.getTag() == null ? "" : mImvLinked.getTag().toString();
			openBrowser(mURL, mSLinkedURL);
		} else if (v == mImvTwitter) {
			String mURL = mImvTwitter.getTag() == null ? "" : mImvTwitter.getTag().toString();
			openBrowser(mURL, mSTwitterURL);
		} else if (v == mImvYoutube) {
			String mURL = mImvYoutube.getTag() == null ? "" : mImvYoutube.getTag().toString();
			openBrowser(mURL, mSYoutubeURL);
		} else if (v == mImvInstagram) {
			String mURL = mImvInstagram.getTag() == null ? "" : mImvInstagram.getTag().toString();
			openBrowser(mURL, mSInstagramURL);
		} else if (v == mImvVine) {
			String mURL = mImvVine.getTag() == null ? "" : mImvVine.getTag().toString();
			openBrowser(mURL, mSVineURL);
		} else if (v == mImvSettingLanguage) {
			// Opens language selection with request code 1; this icon is hidden in addSocialMenu.
			startActivityForResult(new Intent(getActivity(), LanguageActivity.class), 1);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		} else if (v.getId() == R.id.btn_next) {
			// Moves the displayed month, with Calendar carrying over the year (December goes to
			// January of the next year), then regroups the current events for the new month.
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
	 * The first call inflates the header, reads each network's config address, and shows that
	 * network's icon, tagged with its translated name, only when the address exists. Later calls
	 * just unhide the header.
	 */
	private void addSocialMenu() {
		if (mHeaderView == null) {
			mHeaderView = getActivity().getLayoutInflater().inflate(R.layout.layout_social_menu, null);
			mImvDailyMotion = (ImageView) mHeaderView.findViewById(R.id.imv_dailymotion);
			mImvFacebook = (ImageView) mHeaderView.findViewById(R.id.imv_facebook);
			mImvGooglePlus = (ImageView) mHeaderView.findViewById(R.id.imv_googleplus);
			mImvLinked = (ImageView) mHeaderView.findViewById(R.id.imv_linked);
			mImvTwitter = (ImageView) mHeaderView.findViewById(R.id.imv_twitter);
			mImvYoutube = (ImageView) mHeaderView.findViewById(R.id.imv_youtube);
			mImvInstagram = (ImageView) mHeaderView.findViewById(R.id.imv_instagram);
			mImvVine = (ImageView) mHeaderView.findViewById(R.id.imv_vine);
			mImvSettingLanguage = (ImageView) mHeaderView.findViewById(R.id.imv_setting_language);
			// Added as a list header, so list positions shift; onItemClick subtracts the header
			// count.
			mListEvent.addHeaderView(mHeaderView);

			mSFacebookURL = mTAConfigs.getConfig("PlaceAppFB", null);
			mSDailyMotionURL = mTAConfigs.getConfig("PlaceAppDM", null);
			mSGooglePlusURL = mTAConfigs.getConfig("PlaceAppGP", null);
			mSLinkedURL = mTAConfigs.getConfig("PlaceAppLK", null);
			mSTwitterURL = mTAConfigs.getConfig("PlaceAppTW", null);
			mSYoutubeURL = mTAConfigs.getConfig("PlaceAppYT", null);
			mSInstagramURL = mTAConfigs.getConfig("PlaceAppIG", null);
			mSVineURL = mTAConfigs.getConfig("PlaceAppVI", null);
			
			if (mSFacebookURL == null) {
				mImvFacebook.setVisibility(View.GONE);
			} else {
				mImvFacebook.setVisibility(View.VISIBLE);
				mImvFacebook.setTag(mTATranslations.getTranslation("menu_fb", "Facebook").getValue());
				mImvFacebook.setOnClickListener(this);
			}

			if (mSDailyMotionURL == null) {
				mImvDailyMotion.setVisibility(View.GONE);
			} else {
				mImvDailyMotion.setVisibility(View.VISIBLE);
				mImvDailyMotion.setTag(mTATranslations.getTranslation("menu_dm", "DailyMotion").getValue());
				mImvDailyMotion.setOnClickListener(this);
			}

			if (mSYoutubeURL == null) {
				mImvYoutube.setVisibility(View.GONE);
			} else {
				mImvYoutube.setVisibility(View.VISIBLE);
				mImvYoutube.setTag(mTATranslations.getTranslation("menu_yt", "Youtube").getValue());
				mImvYoutube.setOnClickListener(this);
			}

			if (mSTwitterURL == null) {
				mImvTwitter.setVisibility(View.GONE);
			} else {
				mImvTwitter.setVisibility(View.VISIBLE);
				mImvTwitter.setTag(mTATranslations.getTranslation("menu_tw", "Twitter").getValue());
				mImvTwitter.setOnClickListener(this);
			}

			if (mSLinkedURL == null) {
				mImvLinked.setVisibility(View.GONE);
			} else {
				mImvLinked.setVisibility(View.VISIBLE);
				mImvLinked.setTag(mTATranslations.getTranslation("menu_lk", "Linkedin").getValue());
				mImvLinked.setOnClickListener(this);
			}

			if (mSGooglePlusURL == null) {
				mImvGooglePlus.setVisibility(View.GONE);
			} else {
				mImvGooglePlus.setVisibility(View.VISIBLE);
				mImvGooglePlus.setTag(mTATranslations.getTranslation("menu_gp", "Google +").getValue());
				mImvGooglePlus.setOnClickListener(this);
			}

			if (mSGooglePlusURL == null) {
				mImvGooglePlus.setVisibility(View.GONE);
			} else {
				mImvGooglePlus.setVisibility(View.VISIBLE);
				mImvGooglePlus.setTag(mTATranslations.getTranslation("menu_gp", "Google +").getValue());
				mImvGooglePlus.setOnClickListener(this);
			}

			if (mSInstagramURL == null) {
				mImvInstagram.setVisibility(View.GONE);
			} else {
				mImvInstagram.setVisibility(View.VISIBLE);
				mImvInstagram.setTag(mTATranslations.getTranslation("menu_ig", "Instagram").getValue());
				mImvInstagram.setOnClickListener(this);
			}
			
			if (mSVineURL == null) {
				mImvVine.setVisibility(View.GONE);
			} else {
				mImvVine.setVisibility(View.VISIBLE);
				mImvVine.setTag(mTATranslations.getTranslation("menu_vine", "Vine").getValue());
				mImvVine.setOnClickListener(this);
			}
			
			// Setting language
			mImvSettingLanguage.setVisibility(View.GONE);
		} else {
			mHeaderView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Hides the header rather than removing it, so it is still counted among the list's header
	 * views.
	 */
	private void removeSocialMenu() {
		if (mHeaderView != null) {
			mHeaderView.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens BrowserActivity with the title and address under the _title and _url extras; no slide
	 * transition is applied here.
	 */
	private void openBrowser(String mTitle, String mURL) {
		Intent mIntent = new Intent(getActivity(), BrowserActivity.class);
		mIntent.putExtra("_title", mTitle);
		mIntent.putExtra("_url", mURL);
		getActivity().startActivity(mIntent);
	}
}
