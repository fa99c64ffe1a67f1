/*
 * Shows a month grid of CRM entries, and on a tap either opens one day's list or steps to another
 * month. mCalendar holds the shown month. loadData formats its title, asks getEntriesOfMonth for a
 * map from day number to entries, keeps that map in mMaps and hands it to a fresh
 * TaskCalendarAdapter for the grid. The next and previous buttons shift mCalendar by one month and
 * call loadData again, and a tap on an outside day reuses those buttons. loadData reads the views
 * found in initComponents, so they must be found before onActivityCreated runs it.
 */
package com.pribedor.placeapp.fragments.crm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.TaskCalendarAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.TaskTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.EventTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.MyDate;
import com.pribedor.placeapp.objects.crm.Event;
import com.pribedor.placeapp.objects.crm.Task;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * The CRM calendar: a month grid of the user's tasks (commercial follow-up) and of the CRM events.
 * Tapping a day that has entries opens their list; tapping a day of a neighbouring month moves to
 * that month.
 */
public class CalendarFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Only its year and month are read. It starts at the current month.
     */
    private Calendar mCalendar = Calendar.getInstance();
    private GridView mGridView;
    private TextView mBtnNext;
    private TextView mBtnPrevious;
    private TextView mTvMonth;
    private TaskCalendarAdapter mDayAdapter;
    /**
     * Day of the shown month to the tasks and events on that day.
     */
    private LinkedHashMap<Integer, List<Object>> mMaps = new LinkedHashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_crm_calendar, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load writes into mTvMonth and mGridView, so both must already be found at this
        // point.
        loadData();
    }

    @Override
    protected void initComponents() {
        // The commercial action is shown only when both settings are on. This is the same pair
        // that lets getEntriesOfMonth add tasks.
        if (CRMConfigsHelper.getInstance(getActivity()).isCRMAnnuaireIsCommercial()
                && CRMConfigsHelper.getInstance(getActivity()).isCommSuivi()) {
            ((CRMMainActivity) getActivity()).showCRMActionComercial();
        }
        mGridView = (GridView) getView().findViewById(R.id.gr_calendar);
        mBtnNext = (TextView) getView().findViewById(R.id.btn_next);
        mBtnPrevious = (TextView) getView().findViewById(R.id.btn_previous);
        mTvMonth = (TextView) getView().findViewById(R.id.tv_month);
    }

    @Override
    protected void addListener() {
        mBtnNext.setOnClickListener(this);
        mBtnPrevious.setOnClickListener(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyDate date = mDayAdapter.getItem(position);
                // Cells outside the shown month open nothing here, and a day of the month with no
                // key in mMaps also opens nothing.
                if (mDayAdapter.isDayOfMonth(date)) {
                    if (mMaps.containsKey(date.getDate())) {
                        Calendar calendar = Calendar.getInstance();
                        // set keeps the current time of day. Only the date matters, since the
                        // detail screen shows just the date.
                        calendar.set(date.getYear(), date.getMonth(), date.getDate());
                        ((CRMMainActivity) getActivity()).addFragment(CalendarDateDetailFragment.newInstance(calendar.getTimeInMillis(), mMaps.get(date.getDate())),
                                R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                                R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                    }
                } else if (position < mDayAdapter.getCount() / 2) {
                    // Outside days in the first half of the grid are taken as the month before,
                    // the rest as the month after. With 42 cells, position 3 is below 21 and goes
                    // back a month, while position 38 goes forward.
                    mBtnPrevious.performClick();
                } else {
                    mBtnNext.performClick();
                }
            }
        });
    }

    @Override
    public void loadData() {
        SimpleDateFormat format = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        // The month title is upper-cased in the device locale, the same locale that named the
        // month.
        mTvMonth.setText(format.format(mCalendar.getTime()).toUpperCase(Locale.getDefault()));

        // Both the map and the adapter are rebuilt on each call, so the grid and mMaps always
        // describe the same month.
        mMaps = getEntriesOfMonth(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH));
        mDayAdapter = new TaskCalendarAdapter(getActivity(), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.YEAR), mMaps);
        mGridView.setAdapter(mDayAdapter);
    }

    /**
     * The entries of one month by day: the user's tasks on their action day (when the commercial
     * follow-up is on), and each CRM event on every day from its begin to its end day (when events
     * are on).
     */
    LinkedHashMap<Integer, List<Object>> getEntriesOfMonth(int year, int month) {
        LinkedHashMap<Integer, List<Object>> map = new LinkedHashMap<>();
        CRMConfigsHelper configs = CRMConfigsHelper.getInstance(IApplication.getInstance());
        // A task is placed only on the day of its action date, and only when that date falls in
        // the asked year and month.
        if (configs.isCRMAnnuaireIsCommercial() && configs.isCommSuivi()) {
            String userId = SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId();
            for (Task task : TaskTableAdapter.getInstance(IApplication.getInstance()).getByUserId(userId)) {
                Calendar day = Calendar.getInstance();
                day.setTimeInMillis(task.getActionDate());
                if (day.get(Calendar.YEAR) == year && day.get(Calendar.MONTH) == month) {
                    put(map, day.get(Calendar.DATE), task);
                }
            }
        }
        if (configs.isCRMEvent()) {
            for (Event event : EventTableAdapter.getInstance(IApplication.getInstance()).getAll()) {
                Calendar day = Calendar.getInstance();
                day.setTimeInMillis(event.getBeginDate());
                // Starting at midnight of the begin day makes the end day count even when the end
                // time is earlier in the day than the begin time. For example, begin 18:00 on the
                // 10th and end 09:00 on the 11th gives day 10 and day 11 at 00:00, both not after
                // the end; day 12 then stops the loop.
                setStartOfDay(day);
                Calendar end = Calendar.getInstance();
                // An end before the begin is taken as the begin, so each event covers at least its
                // begin day.
                end.setTimeInMillis(Math.max(event.getEndDate(), event.getBeginDate()));
                while (!day.after(end)) {
                    // Every day of the span is walked, but only days inside the asked month are
                    // stored. An event crossing a month edge therefore appears only on its days
                    // within this month.
                    if (day.get(Calendar.YEAR) == year && day.get(Calendar.MONTH) == month) {
                        put(map, day.get(Calendar.DATE), event);
                    }
                    day.add(Calendar.DATE, 1);
                }
            }
        }
        // Within one day's list, tasks come before events, each in the order its table returned
        // them.
        return map;
    }

    private static void setStartOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private static void put(LinkedHashMap<Integer, List<Object>> map, int day, Object entry) {
        // A day's list is created on its first entry, and later entries for the same day are
        // appended to it.
        if (!map.containsKey(day)) {
            map.put(day, new ArrayList<Object>());
        }
        map.get(day).add(entry);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            // Calendar.add rolls the year over, so December plus one month is January of the next
            // year, and minus one from January gives December of the year before.
            mCalendar.add(Calendar.MONTH, 1);
            loadData();
        } else if (v.getId() == R.id.btn_previous) {
            mCalendar.add(Calendar.MONTH, -1);
            loadData();
        }
    }
}
