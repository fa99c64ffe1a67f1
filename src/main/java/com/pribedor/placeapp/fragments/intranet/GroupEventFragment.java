/*
 * Shows a group's events either as a plain list or as a month calendar grid, switched by the
 * calendar flag. Events come from setEvents when set before the views are initialised, otherwise
 * from one web request. The calendar is built by an AsyncTask that walks every event day by day
 * and files it into a day-of-month map for the month held in mCalendar. The grid adapter then
 * reads that map. The previous and next buttons move mCalendar by one month and rebuild the map,
 * and tapping a grid cell either opens that day's events or changes month. Tapping a list row
 * opens the detail screen at that event.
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
import com.pribedor.placeapp.activities.intranet.EventListActivity;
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

public class GroupEventFragment extends BaseFragment implements WebServiceCommunicatorListener, View.OnClickListener {
    /**
     * Which view is wanted; onConnectionDone and both task callbacks read it to decide what to
     * reveal.
     */
    private boolean isCalendar;

    private SessionManager mSessionManager;

    private ListView mListView;
    private GridView mGridView;
    private View mLayoutCalendar;

    private ProgressBar mProgressBar;

    private TextView mBtnNext;
    private TextView mBtnPrevious;
    private TextView mTvMonth;

    private IntranetGroupEventWSControl mWSControl;

    private IntranetGroupEventAdapter mAdapter;

    private IntranetEventDateAdapter mDayAdapter;

    private List<IntranetEvent> mEvents;

    private TaskGetData mTask;

    public boolean isShowCalendar() {
        return isCalendar;
    }

    /**
     * Only skips the web request when called before initComponents; later it only swaps the list
     * that the next calendar build and row taps use, and the list adapter keeps the old one.
     */
    public void setEvents(List<IntranetEvent> mEvents) {
        this.mEvents = mEvents;
    }

    /**
     * Visibility changes only once events exist and the views are bound; otherwise the flag is
     * just stored and applied later by onConnectionDone and the calendar task.
     */
    public void setIsShowCalendar(boolean isShowCalendar) {
        this.isCalendar = isShowCalendar;

        if (isShowCalendar){
            if (mEvents != null && mLayoutCalendar != null){
                mLayoutCalendar.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.INVISIBLE);
            }
        }else {
            if (mEvents != null && mLayoutCalendar != null){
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
        // The group comes from the hosting activity's intent extra "group" and supplies only the
        // id for the event request.
        IntranetGroup mGroup = (IntranetGroup) getActivity().getIntent().getSerializableExtra("group");
        mSessionManager = new SessionManager(getActivity());
        mWSControl = new IntranetGroupEventWSControl(getActivity(), this);

        mProgressBar = (ProgressBar) getView().findViewById(R.id.prg_loading);
        mListView = (ListView) getView().findViewById(R.id.list_group_event);
        mGridView = (GridView) getView().findViewById(R.id.gr_calendar);
        mLayoutCalendar = getView().findViewById(R.id.layout_calendar);

        // The weekday header takes the navigation bar colours; only its TextView children are
        // recoloured.
        int colorText = ((BaseActivity)getActivity()).getColorNavText();
        int colorBackground = ((BaseActivity)getActivity()).getColorNav();
        LinearLayout layout = (LinearLayout) getView().findViewById(R.id.layout_date_of_week);
        layout.setBackgroundColor(colorBackground);
        for (int i = 0 ; i < layout.getChildCount(); i++){
            View view = layout.getChildAt(i);

            if (view instanceof TextView)
                ((TextView)view).setTextColor(colorText);
        }

        mBtnNext = (TextView) getView().findViewById(R.id.btn_next);
        mBtnPrevious = (TextView) getView().findViewById(R.id.btn_previous);
        mTvMonth = (TextView) getView().findViewById(R.id.tv_month);
        mTvMonth.setTextColor(colorBackground);
        mBtnNext.setTextColor(colorBackground);
        mBtnPrevious.setTextColor(colorBackground);

        // Sets the month title before any load, so the header shows the month mCalendar starts on,
        // the current one.
        setTime();

        // Events set earlier through setEvents are shown directly without a request, and the
        // calendar is built from them here.
        if (mEvents == null)
            mWSControl.getGroupEvent(mSessionManager.getAppCode(), mGroup.getId());
        else {
            mAdapter = new IntranetGroupEventAdapter(getActivity(), mEvents);
            mListView.setAdapter(mAdapter);
            mListView.setVisibility(View.VISIBLE);
            loadCalendar();
        }
    }

    private void setTime() {
        // Formats as the full French month name followed by the four-digit year, then upper-cases
        // the whole string.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy", Locale.FRENCH);
        String strDate = sdf.format(mCalendar.getTime());
        mTvMonth.setText(strDate.toUpperCase(Locale.FRENCH));
    }

    @Override
    protected void addListener() {
        mBtnNext.setOnClickListener(this);
        mBtnPrevious.setOnClickListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
                // The whole event list goes along with the tapped position, which indexes mEvents
                // because the list adapter was built from that same list.
                intent.putExtra("items", (Serializable)mEvents);
                intent.putExtra("position", position);
                intent.putExtra("title", ((BaseActivity)getActivity()).getNavTitle());
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cells that the adapter marks as belonging to the shown month look up their
                // events by day number in mMaps; days without events do nothing.
                MyDate date = mDayAdapter.getItem(position);
                if (mDayAdapter.isDayOfMonth(date)){
                    if (mMaps.containsKey(date.getDate())){
                        List<IntranetEvent> events = mMaps.get(date.getDate());
                        if (events.size() >= 1){
                            Intent intent = new Intent(getActivity(), EventListActivity.class);
                            intent.putExtra("items", (Serializable)events);
                            intent.putExtra("position", 0);
                            intent.putExtra("title", ((BaseActivity)getActivity()).getNavTitle());
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    }
                }
                else {
                    // Cells outside the month turn the page: with a grid of 35 cells, position 3
                    // is below 17 and goes back a month, while position 33 goes forward.
                    if (position < mDayAdapter.getCount() / 2) mBtnPrevious.performClick();
                    else mBtnNext.performClick();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next){
            // Calendar.add rolls the year as well, so next from December lands on January of the
            // following year, and both the title and the map follow the new month.
            mCalendar.add(Calendar.MONTH, 1);
            setTime();
            loadCalendar();
        }else if (v.getId() == R.id.btn_previous){
            mCalendar.add(Calendar.MONTH, -1);
            setTime();
            loadCalendar();
        }
    }

    @Override
    public void onConnectionOpen(BaseWSControl wsControl, WebServiceCommunicator.WebServiceFlag webServiceFlag) {
        // Any request shows the progress bar; there is only one request type here.
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConnectionError(BaseWSControl wsControl, WebServiceCommunicator.WebServiceFlag webServiceFlag, String string) {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onConnectionDone(BaseWSControl wsControl, WebServiceCommunicator.WebServiceFlag webServiceFlag, String string) {
        mProgressBar.setVisibility(View.GONE);
        if (webServiceFlag  == WebServiceCommunicator.WebServiceFlag.INTRANET_GET_GROUP_EVENT){
            // The response is parsed with the event control's parser, and the list adapter is
            // rebuilt from the new list.
            mEvents = IntranetEventWSControl.getEvent(string);
            mAdapter = new IntranetGroupEventAdapter(getActivity(), mEvents);
            mListView.setAdapter(mAdapter);

            // In calendar mode only the list is hidden here; the calendar layout is revealed when
            // the calendar task finishes.
            if (isCalendar){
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
        // Stops any pending request and any running calendar build before the views go away.
        mWSControl.cancel();
        mWSControl.cancel();

        if (mTask != null) {
            mTask.cancel(true);
            mTask = null;
        }

        super.onDestroyView();
    }

    /**
     * Does nothing until events exist; otherwise it cancels the previous build so only the newest
     * one fills mMaps, then starts a build over mEvents for the month in mCalendar.
     */
    private synchronized void loadCalendar() {
        if (mEvents != null) {
            if (mTask != null) {
                mTask.cancel(true);
                mTask = null;
            }

            mTask = new TaskGetData();
            mTask.execute(mEvents);
        }
    }

    /**
     * Maps a day number of the shown month to that day's events. It is recreated on the main
     * thread before each build, filled from the background thread through put, and read by the
     * grid adapter and the cell taps.
     */
    private LinkedHashMap<Integer, List<IntranetEvent>> mMaps = null;
    /**
     * The month on display; it starts at the current time and only the previous and next buttons
     * move it.
     */
    private Calendar mCalendar = Calendar.getInstance();


    /**
     * Runs getData off the main thread and then installs a new day adapter for the grid.
     */
    private class TaskGetData extends AsyncTask<List<IntranetEvent>, Void, LinkedHashMap<Integer, Boolean>> {

        @Override
        protected LinkedHashMap<Integer, Boolean> doInBackground(List<IntranetEvent>... params) {
            // A second list, when passed, is merged into the result; loadCalendar passes only one.
            LinkedHashMap<Integer, Boolean> maps = getData(params[0]);

            if (params.length > 1){
                maps.putAll(getData(params[1]));
            }
            // The returned map marks days with events as true; onPostExecute only checks that it
            // is non-null and hands mMaps to the adapter.
            return maps;
        }

        @Override
        protected void onPostExecute(LinkedHashMap<Integer, Boolean> result) {
            if (result != null){
                // Month and year come from mCalendar at the time the build finishes;
                // Calendar.MONTH is zero-based.
                mDayAdapter = new IntranetEventDateAdapter(getActivity(), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.YEAR), mMaps);
                // The adapter is set through a post on the grid, so it is applied on the grid's
                // next pass through the UI thread.
                mGridView.post(new Runnable() {
                    @Override
                    public void run() {
                        mGridView.setAdapter(mDayAdapter);
                    }
                });
            }

            // In calendar mode the finished build reveals the calendar and hides the progress bar;
            // in list mode the grid is updated without changing visibility.
            if (isCalendar){
                mLayoutCalendar.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
            }

            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            if (isCalendar){
                mProgressBar.setVisibility(View.VISIBLE);
                mLayoutCalendar.setVisibility(View.INVISIBLE);
                mListView.setVisibility(View.INVISIBLE);
            }

            // Each build starts from an empty map, so events from the previously shown month do
            // not leak into this one.
            mMaps = new LinkedHashMap<>();
            super.onPreExecute();
        }
    }

    /**
     * Adds an event to the given day, creating that day's list on the first event; synchronized on
     * the fragment so these additions are serialised.
     */
    public synchronized void put(int index, IntranetEvent item){
        // A cancelled build leaves the map alone, since a newer build owns it.
        if (Thread.currentThread().isInterrupted()) return;
        if (!mMaps.containsKey(index)){
            List<IntranetEvent> items = new ArrayList<>();
            mMaps.put(index, items);
        }
        mMaps.get(index).add(item);
    }

    // Registers every event under each day of the displayed month that it covers
    private LinkedHashMap<Integer, Boolean> getData(List<IntranetEvent> data){
        LinkedHashMap<Integer, Boolean> maps = new LinkedHashMap<>();

        for (IntranetEvent item : data) {
            // clear and then setTimeInMillis give each calendar the exact begin and end instants,
            // including time of day.
            Calendar timeBegin = Calendar.getInstance();
            timeBegin.clear();
            timeBegin.setTimeInMillis(item.getDateBegin());

            Calendar timeEnd = Calendar.getInstance();
            timeEnd.clear();
            timeEnd.setTimeInMillis(item.getDateEnd());

            // An event whose begin and end are the same instant is filed once under its day, if
            // that day falls in the shown month.
            if (item.getDateBegin() == item.getDateEnd() && timeBegin.get(Calendar.MONTH) == mCalendar.get(Calendar.MONTH) && timeBegin.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR)){
                put(timeBegin.get(Calendar.DAY_OF_MONTH), item);
                maps.put(timeBegin.get(Calendar.DAY_OF_MONTH), true);
                continue;
            }

            // Steps one day at a time from the begin instant, keeping its time of day: begin on
            // day 3 at 10:00 and end on day 5 at 09:00 visits days 3 and 4, then stops at day 5 at
            // 10:00. Only days inside the shown month are filed, so an event running from the 28th
            // of the previous month to the 2nd fills days 1 and 2.
            while (timeBegin.getTimeInMillis() <= timeEnd.getTimeInMillis()){
                if (timeBegin.get(Calendar.MONTH) == mCalendar.get(Calendar.MONTH) && timeBegin.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR)){
                    put(timeBegin.get(Calendar.DAY_OF_MONTH), item);
                    maps.put(timeBegin.get(Calendar.DAY_OF_MONTH), true);
                }

                timeBegin.add(Calendar.DAY_OF_MONTH, 1);
            }

            // When the end time of day is earlier than the start time of day, the loop passes the
            // end day; this adds it when that day is in the shown month.
            if (timeBegin.get(Calendar.DAY_OF_MONTH) == timeEnd.get(Calendar.DAY_OF_MONTH)
                    && timeBegin.getTimeInMillis() > timeEnd.getTimeInMillis()
                    && timeBegin.get(Calendar.MONTH) == mCalendar.get(Calendar.MONTH) && timeBegin.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR)){
                put(timeBegin.get(Calendar.DAY_OF_MONTH), item);
                maps.put(timeBegin.get(Calendar.DAY_OF_MONTH), true);
            }
        }

        return maps;
    }
}
