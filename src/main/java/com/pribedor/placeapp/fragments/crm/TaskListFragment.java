/*
 * Shows the tasks of one day: the date as dd/MM/yyyy above a RecyclerView of tasks in HOUR mode.
 * The date and tasks travel in the arguments Bundle and are read back in onCreate, so they are
 * present before initComponents uses them. The activity's showCRMActionComercial is called both
 * when the view is built and when it is destroyed, and the navigation title is set to the calendar
 * caption.
 */
package com.pribedor.placeapp.fragments.crm;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMTaskAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Task;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TaskListFragment extends BaseFragment {
    private List<Task> mTasks;
    /**
     * Epoch milliseconds, turned into a Date only for display.
     */
    private long mDate;
    private RecyclerView mListTasks;
    private TextView mTvDate;
    /**
     * Date and tasks ride in the arguments, so a fragment the system recreates reads them back in
     * onCreate.
     */
    public static TaskListFragment newInstance(long date, List<Task> tasks) {
        TaskListFragment fragment = new TaskListFragment();
        Bundle args = new Bundle();
        args.putLong("date", date);
        // The cast requires the list to be Serializable, such as an ArrayList; any other List type
        // throws ClassCastException here.
        args.putSerializable("tasks", (Serializable) tasks);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDate = getArguments().getLong("date");
        // Unchecked cast back from the Bundle; the element type is not verified.
        mTasks = (List<Task>) getArguments().getSerializable("tasks");
    }

    @Override
    protected void initComponents() {
        ((CRMMainActivity) getActivity()).showCRMActionComercial();
        ((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_calendar", "Calendar").getValue());
        mTvDate = (TextView) getView().findViewById(R.id.tv_date);
        mListTasks = ((RecyclerView) getView().findViewById(R.id.listTask));
        // A new formatter is built per call, using the default locale and time zone.
        mTvDate.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date(mDate)));
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        manager.setAutoMeasureEnabled(true);
        mListTasks.setLayoutManager(manager);
        mListTasks.setHasFixedSize(true);
        // Nested scrolling is turned off, so this list does not take part in nested scrolling with
        // its parent.
        mListTasks.setNestedScrollingEnabled(false);
        mListTasks.setAdapter(new CRMTaskAdapter(getActivity(), mTasks, CRMTaskAdapter.Type.HOUR));


    }

    @Override
    public void onDestroyView() {
        ((CRMMainActivity) getActivity()).showCRMActionComercial();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_crm_task_list, container, false);
    }

    @Override
    protected void addListener() {
    }
}
