/*
 * Shows a month grid of profile events for one chosen event category. loadData reads that
 * category's events with the "COL" and "MC2" codes. loadCalendar then starts a TaskGetData, which
 * builds a day-of-month-to-events map for the month in mCalendar off the main thread, then swaps
 * in that map and a new TaskCalendarAdapter on the main thread. Next and previous move mCalendar
 * by one month and rebuild only the map from the events already read, while picking a category in
 * the dialog reloads from the database. Tapping a day with events opens CalendarDateDetailFragment
 * with that day's list.
 */
package com.pribedor.placeapp.fragments.crm.profile;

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
     * Month being shown. It starts at the current moment in the constructor, and onClick moves it
     * one month at a time.
     */
    private Calendar mCalendar;
    /**
     * Events of the selected category, read by loadData and reused for every month until the
     * category changes.
     */
    private List<Event> mEvents;
    private GridView mGridView;
    private TextView mBtnNext;
    private TextView mBtnPrevious;
    private TextView mTvMonth;

    private ProgressBar mProgressBar;
    private TextView mTvCategory;
    private TaskCalendarAdapter mDayAdapter;
    /**
     * Latest background load; starting a new one cancels it.
     */
    private TaskGetData mTask;

    private EventCategory mSelectedCategory;
    /**
     * Day of month to the events on that day, replaced by each load that completes. It stays null
     * until the first load, so grid clicks before then would fail.
     */
    private LinkedHashMap<Integer, List<Object>> mMaps;

    /**
     * Categories are read once and kept on the fragment instance, so a recreated view keeps the
     * same list and selection.
     */
    private List<EventCategory> mCategories;

    public CalendarFragment() {
        super();
        mCalendar = Calendar.getInstance();
        mMaps = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the other fragments here, this one inflates its view anew on each call.
        return inflater.inflate(R.layout.fragment_crm_digital_group_event, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    @Override
    protected void initComponents() {
        // Only when the fragment stands alone, not nested in a parent fragment, does it set the
        // activity title. In that case it also shows the commercial action when both config flags
        // are on.
        if (getParentFragment() == null) {
            ((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_calendar", "Calendar").getValue());

            if (CRMConfigsHelper.getInstance(getActivity()).isCRMAnnuaireIsCommercial()) {
                if (CRMConfigsHelper.getInstance(getActivity()).isCommSuivi()) {
                    ((CRMMainActivity) getActivity()).showCRMActionComercial();
                }
            }
        }
        mProgressBar = (ProgressBar) getView().findViewById(R.id.progressbar);

        mGridView = (GridView) getView().findViewById(R.id.gr_calendar);
        mBtnNext = (TextView) getView().findViewById(R.id.btn_next);
        mBtnPrevious = (TextView) getView().findViewById(R.id.btn_previous);
        mTvMonth = (TextView) getView().findViewById(R.id.tv_month);
        mTvCategory = (TextView) getView().findViewById(R.id.tv_category);

        setTime();

        // The first category becomes the default. With none, mSelectedCategory stays null,
        // loadData does nothing and the grid stays empty.
        if (mCategories == null) {
            mCategories = EventCategoryTableAdapter.getInstance(IApplication.getInstance()).getAllProfileCategory();
            if (mCategories.size() > 0) {
                mSelectedCategory = mCategories.get(0);
            }
        }
        if (mSelectedCategory != null) {
            mTvCategory.setText(mSelectedCategory.getName());
        }
    }

    @Override
    protected void addListener() {
        mBtnNext.setOnClickListener(this);
        mBtnPrevious.setOnClickListener(this);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // set() changes only year, month and day, so the millis passed on keep the current
                // time of day.
                MyDate date = mDayAdapter.getItem(position);
                Calendar calendar = Calendar.getInstance();
                calendar.set(date.getYear(), date.getMonth(), date.getDate());

                // Days of the shown month open the detail view only when the map holds events for
                // them; tapping an empty day does nothing.
                if (mDayAdapter.isDayOfMonth(date)) {
                    if (mMaps.containsKey(date.getDate())) {
                        List<Object> arr = mMaps.get(date.getDate());
                        ((CRMMainActivity) getActivity()).addFragment(CalendarDateDetailFragment.newInstance(calendar.getTimeInMillis(), arr), R.id.frame_main,
                                R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                                R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);

                    }
                } else {
                    // Days of the neighbouring months: first half jumps back, second half forward
                    if (position < mDayAdapter.getCount() / 2) {
                        // performClick reuses onClick, so the month moves and reloads just as it
                        // does with the buttons.
                        mBtnPrevious.performClick();
                    } else {
                        mBtnNext.performClick();
                    }

                }

            }
        });

        getView().findViewById(R.id.layout_category).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogChooseCategory();
            }
        });
    }

    private void showDialogChooseCategory() {
        ((BaseActivity) getActivity()).hideKeyboard();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);

        // Names are added in list order, so the dialog's index maps straight back into
        // mCategories.
        for (int i = 0; i < mCategories.size(); i++) {
            arrayAdapter.add(mCategories.get(i).getName());
        }

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSelectedCategory = mCategories.get(which);
                mTvCategory.setText(mSelectedCategory.getName());
                dialog.dismiss();
                // A new category needs a fresh database read, not just a redraw.
                loadData();
            }
        });
        builder.show();
    }

    private void setTime() {
        // Month label in French: the full month name and the year, uppercased.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM yyyy", Locale.FRENCH);
        String time = simpleDateFormat.format(mCalendar.getTime());
        mTvMonth.setText(time.toUpperCase(Locale.FRENCH));
    }


    @Override
    public void loadData() {
        // Scrolls back to the top before the reload.
        getView().findViewById(R.id.scrollview).scrollTo(0, 0);
        if (mSelectedCategory != null) {
            mEvents = EventTableAdapter.getInstance(IApplication.getInstance()).getByCategoryId(mSelectedCategory.getId(), new String[]{"COL", "MC2"});
            loadCalendar();
        }
    }

    private void loadCalendar() {
        // Nothing to lay out until loadData has read events.
        if (mEvents == null) {
            return;
        }
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a run that has been
        // replaced never overwrites mMaps or the adapter.
        if (mTask != null) {
            mTask.cancel(true);
        }
        mTask = new TaskGetData(mEvents);
        mTask.execute();
    }

    /**
     * Runs in the background and fills the given map through put(). The returned map only marks
     * days that have events; the adapter is built from the filled map. Events that overlap the
     * shown month are included, so an event that starts in the previous month and runs into this
     * one appears on its days in this month.
     */
    private LinkedHashMap<Integer, Boolean> getData(List<Event> list, LinkedHashMap<Integer, List<Object>> maps) {
        LinkedHashMap<Integer, Boolean> map = new LinkedHashMap<Integer, Boolean>();
        for (Event temp : list) {
            Calendar cal1 = Calendar.getInstance();
            cal1.clear();
            cal1.setTimeInMillis(temp.getBeginDate());

            Calendar cal2 = Calendar.getInstance();
            cal2.clear();
            cal2.setTimeInMillis(temp.getEndDate());

            // Months are compared as year*12+month so the check works across years. Take an event
            // from December to February with the following January shown: its begin index y*12+11
            // is below (y+1)*12+0, and its end index (y+1)*12+1 is above it, so the event is kept.
            if (cal1.get(Calendar.YEAR) * 12 + cal1.get(Calendar.MONTH) <= mCalendar.get(Calendar.YEAR) * 12 + mCalendar.get(Calendar.MONTH)
                    && cal2.get(Calendar.YEAR) * 12 + cal2.get(Calendar.MONTH) >= mCalendar.get(Calendar.YEAR) * 12 + mCalendar.get(Calendar.MONTH)) {
                // Walks day by day from the begin time to the end, recording only the days that
                // fall in the shown month; each step keeps the begin's time of day.
                while (cal1.getTimeInMillis() <= cal2.getTimeInMillis()) {
                    if (cal1.get(Calendar.MONTH) == mCalendar.get(Calendar.MONTH) && cal1.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR)) {
                        put(maps, cal1.get(Calendar.DATE), temp);
                        int day = cal1.get(Calendar.DATE);
                        map.put(day, true);
                    }
                    cal1.add(Calendar.DATE, 1);
                }
                // When the end's time of day is earlier than the begin's, the walk steps past the
                // last day. For an event from the 5th at 14:00 to the 7th at 10:00, the loop
                // records the 5th and 6th and stops at the 7th 14:00; this check then adds the
                // 7th.
                if (cal1.get(Calendar.DATE) == cal2.get(Calendar.DATE) && cal1.getTimeInMillis() > cal2.getTimeInMillis()
                        && cal1.get(Calendar.MONTH) == mCalendar.get(Calendar.MONTH) && cal1.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR)) {
                    put(maps, cal1.get(Calendar.DATE), temp);
                    int day = cal1.get(Calendar.DATE);
                    map.put(day, true);
                }
            }
        }

        return map;
    }

    /**
     * Creates a day's list on first use and then appends, so events keep their input order and an
     * event spanning several days sits in each of those days' lists.
     */
    public void put(LinkedHashMap<Integer, List<Object>> maps, int i, Object object) {
        if (!maps.containsKey(i)) {
            maps.put(i, new ArrayList<Object>());
        }
        maps.get(i).add(object);
    }

    @Override
    public void onClick(View view) {
        // Only the shown month changes: the label is redrawn and the stored events are mapped
        // again, with no new database read.
        if (view.getId() == R.id.btn_next) {
            mCalendar.add(Calendar.MONTH, 1);
            setTime();
            loadCalendar();

        } else if (view.getId() == R.id.btn_previous) {
            mCalendar.add(Calendar.MONTH, -1);
            setTime();
            loadCalendar();
        }

    }

    private class TaskGetData extends AsyncTask<Void, Void, LinkedHashMap<Integer, Boolean>> {
        List<Event> events;
        // Each run fills its own map, so a cancelled run cannot write into the one shown.
        LinkedHashMap<Integer, List<Object>> maps = new LinkedHashMap<Integer, List<Object>>();

        public TaskGetData(List<Event> events) {
            this.events = events;

        }

        @Override
        protected LinkedHashMap<Integer, Boolean> doInBackground(Void... params) {
            // Runs off the main thread and fills only this task's own map.
            return getData(events, maps);
        }

        @Override
        protected void onPostExecute(LinkedHashMap<Integer, Boolean> result) {
            // Swaps in this run's map before building the adapter; the adapter and the date clicks
            // both read from it.
            mMaps = maps;
            if (result != null) {
                // A fragment already detached from its activity skips building the adapter.
                if (getActivity() != null) {
                    mDayAdapter = new TaskCalendarAdapter(getActivity(), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.YEAR), mMaps, mSelectedCategory.isAMPM());
                    mGridView.setAdapter(mDayAdapter);
                }
            }
            // getView() returns null once the view is gone; the catch lets the progress bar still
            // be hidden.
            try {
                getView().findViewById(R.id.scrollview).scrollTo(0, 0);
            } catch (NullPointerException e) {

            }
            mProgressBar.setVisibility(View.GONE);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // The progress bar stays visible from here until onPostExecute hides it.
            mProgressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }
}
