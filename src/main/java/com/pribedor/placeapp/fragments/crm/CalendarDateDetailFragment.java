/*
 * Shows one day of the calendar: the date as a heading and, below it, a vertical list of that
 * day's entries drawn by CRMCalendarDetailListAdapter in its HOUR mode. The fragment only displays
 * what newInstance gives it and reads no data of its own.
 */
package com.pribedor.placeapp.fragments.crm;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.adapters.crm.CRMCalendarDetailListAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One day of a calendar: its date and the list of its tasks and events, each by its time. A tap on
 * an entry opens it (see CRMCalendarDetailListAdapter).
 */
public class CalendarDateDetailFragment extends BaseFragment {

    private long mDate;
    private List<Object> mData;

    /**
     * date is the day in epoch milliseconds; data holds Task and Event objects.
     */
    public static CalendarDateDetailFragment newInstance(long date, List<Object> data) {
        CalendarDateDetailFragment fragment = new CalendarDateDetailFragment();
        // The fields are set straight on the new instance rather than through an arguments Bundle,
        // so newInstance is the way to build this screen.
        fragment.mDate = date;
        fragment.mData = data;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_crm_calendar_date_detail, container, false);
    }

    @Override
    protected void initComponents() {
        TextView tvDate = (TextView) getView().findViewById(R.id.tv_date);
        // The day and month names follow the device locale. The time of day in mDate is not shown,
        // so any time within the day gives the same heading.
        tvDate.setText(new SimpleDateFormat("EEEE dd MMMM yyyy", Locale.getDefault()).format(new Date(mDate)));

        RecyclerView list = (RecyclerView) getView().findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The entries are listed in the order of mData, so any ordering by time has to happen
        // before the list gets here.
        list.setAdapter(new CRMCalendarDetailListAdapter(getActivity(), mData, CRMCalendarDetailListAdapter.Type.HOUR));
    }

    @Override
    protected void addListener() {
    }
}
