/*
 * Lets the user pick a time window and a set of structures of one Ovourage, then books them on the
 * server. loadData builds the structure tree from the local table, recursing through loadChild. It
 * hands that tree, all stored bookings, the window and the filter to CRMOvourageBookingAdapter.
 * The filter dialog and the four date and time pickers only change mFilterType, mBeginDate or
 * mEndDate and ask the adapter to refilter, rejecting any choice that would put begin after end.
 * Save sends the adapter's selected structures with the window to AddBookingsTask, and the
 * ApiListener callbacks drive the loading dialog and close the screen on success.
 */
package com.pribedor.placeapp.fragments.crm.ovourage;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.crm.CRMOvourageBookingAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.ovourage.BookingTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.OvourageStructTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.AddBookingsTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.objects.crm.OvourageStructure;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AddBookingFragment extends BaseFragment implements View.OnClickListener, ApiListener {
    RecyclerView mList;
    LoadingDialog mDialog;
    Ovourage mData;
    TextView mTvDateBegin, mTvTimeBegin, mTvDateEnd, mTvTimeEnd, mTvStructureDetail, mTvFilter;
    Button mBtnSave;
    /**
     * Labels in the order ALL, AVAILABLE, UNAVAILABLE. showFilter and the filter dialog both map
     * by index, so the array order and their switch cases must stay aligned.
     */
    String[] mFilters;
    /**
     * Inflated once and returned again on later onCreateView calls for the same instance, instead
     * of inflating a new layout.
     */
    View mView;
    /**
     * The booking window. Both are null until the first loadData and are created together there;
     * after that the pickers change these same objects in place.
     */
    Calendar mBeginDate, mEndDate;
    CRMOvourageBookingAdapter.FilterType mFilterType;
    CRMOvourageBookingAdapter mAdapter;

    /**
     * Formats a time as hours, a literal h, then minutes, so 14:05 shows as 14h05.
     */
    private final SimpleDateFormat mHourFormatter = new SimpleDateFormat("HH'h'mm", Locale.getDefault());

    /**
     * mData rides in the arguments, so a fragment the system recreates reads it back in onCreate.
     */
    public static AddBookingFragment newInstance(Ovourage data) {
        AddBookingFragment fragment = new AddBookingFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mData = (Ovourage) getArguments().getSerializable("data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Because the cached view is returned, the fragment shows the same view object each time
        // it comes back rather than a fresh layout.
        if (mView==null) {
            mView = inflater.inflate(R.layout.fragment_crm_ovourage_booking, container, false);
        }
        return mView;
    }

    @Override
    protected void initComponents() {
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);

        mTvDateBegin = (TextView)getView().findViewById(R.id.tv_date_begin);
        mTvTimeBegin = (TextView)getView().findViewById(R.id.tv_time_begin);
        mTvDateEnd = (TextView)getView().findViewById(R.id.tv_date_end);
        mTvTimeEnd = (TextView)getView().findViewById(R.id.tv_time_end);
        mBtnSave = (Button)getView().findViewById(R.id.btn_save);
        mTvStructureDetail = (TextView)getView().findViewById(R.id.tv_structure_detail);
        mTvFilter = (TextView)getView().findViewById(R.id.tv_filter);
        mList = (RecyclerView)mView.findViewById(R.id.list);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Auto-measure lets the RecyclerView take its height from its rows.
        layoutManager.setAutoMeasureEnabled(true);
        mList.setLayoutManager(layoutManager);

        mBtnSave.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("reserver", "reserver").getValue());
        mBtnSave.setVisibility(View.VISIBLE);

        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void loadData() {
        // Filter labels and the default ALL filter are set only on the first run; later runs keep
        // the filter the user picked.
        if (mFilterType==null) {
            mFilters = new String[]{TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("all_item", "all_item").getValue(), TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("available_item", "available_item").getValue(), TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("booking_item", "booking_item").getValue()};
            mFilterType = CRMOvourageBookingAdapter.FilterType.ALL;
        }
        // Begin starts at the current minute with seconds and millis zeroed. End copies it and
        // then moves to that minute's last millisecond, so at 10:15:42 the window is 10:15:00.000
        // to 10:15:59.999 and covers the whole minute.
        if (mBeginDate==null) {
            mBeginDate = Calendar.getInstance();
            mBeginDate.set(Calendar.MILLISECOND, 0);
            mBeginDate.set(Calendar.SECOND, 0);
            mEndDate = Calendar.getInstance();
            mEndDate.setTimeInMillis(mBeginDate.getTimeInMillis());
            mEndDate.set(Calendar.MILLISECOND, 999);
            mEndDate.set(Calendar.SECOND, 59);
        }
        showFilter(mFilterType);
        mTvDateBegin.setText(Configs.DATE_FORMATTER.format(mBeginDate.getTime()));
        mTvDateEnd.setText(Configs.DATE_FORMATTER.format(mEndDate.getTime()));
        mTvTimeBegin.setText(mHourFormatter.format(mBeginDate.getTime()));
        mTvTimeEnd.setText(mHourFormatter.format(mEndDate.getTime()));

        // The adapter is created once and attached to the list on every run; setData below
        // replaces its contents.
        if (mAdapter==null) {
            mAdapter = new CRMOvourageBookingAdapter(new ArrayList<>(), new ArrayList<>(), true);
        }
        mList.setAdapter(mAdapter);

        // top-level structures, each expanded recursively with its children
        ArrayList<OvourageStructure> structures = OvourageStructTableAdapter.getInstance(IApplication.getInstance()).getByOvourageIdWithLevel(mData.getId(), 1L);
        for (OvourageStructure structure : structures) {
            loadChild(structure);
        }
        // The adapter receives every booking in the local table together with the window and the
        // filter, plus mTvStructureDetail for it to update.
        mAdapter.setData(structures, BookingTableAdapter.getInstance(IApplication.getInstance()).getAll(), mBeginDate, mEndDate, mFilterType, mTvStructureDetail);
    }

    //load child structure by parent
    private void loadChild(OvourageStructure structure) {
        // Each node is marked open and gets its children from the local table, using its own id as
        // parent. Each child is then expanded the same way, so the whole subtree is loaded depth
        // first before setData runs, and recursion stops where the query returns no children.
        structure.setOpening(true);
        structure.getChilds().addAll(OvourageStructTableAdapter.getInstance(IApplication.getInstance()).getByOvourageId(structure.getOvourageId(), structure.getId()));
        for (OvourageStructure child : structure.getChilds()) {
            loadChild(child);
        }
    }

    private void showFilter(CRMOvourageBookingAdapter.FilterType filterType) {
        // Any value other than AVAILABLE or UNAVAILABLE, ALL included, shows the first label.
        switch (filterType) {
            case AVAILABLE:
                mTvFilter.setText(mFilters[1]);
                break;
            case UNAVAILABLE:
                mTvFilter.setText(mFilters[2]);
                break;
            default:
                mTvFilter.setText(mFilters[0]);
                break;
        }
    }

    @Override
    protected void addListener() {
        getView().findViewById(R.id.layout_filter).setOnClickListener(this);
        getView().findViewById(R.id.layout_date_begin).setOnClickListener(this);
        getView().findViewById(R.id.layout_date_end).setOnClickListener(this);
        getView().findViewById(R.id.layout_time_begin).setOnClickListener(this);
        getView().findViewById(R.id.layout_time_end).setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_filter:
                showDialogChooseFilter();
                break;
            case R.id.layout_date_begin:
                showDialogChooseBeginDate();
                break;
            case R.id.layout_date_end:
                showDialogChooseEndDate();
                break;
            case R.id.layout_time_begin:
                showDialogChooseTimeBegin();
                break;
            case R.id.layout_time_end:
                showDialogChooseTimeEnd();
                break;
            case R.id.btn_save:
                // With nothing selected, the tap does nothing and shows no message. Otherwise the
                // window is sent as epoch millis; the default window spans 59999 ms.
                if (mAdapter.getSelectedStrucures().size() > 0) {
                    new AddBookingsTask(getActivity(), this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), mBeginDate.getTimeInMillis(), mEndDate.getTimeInMillis(), mAdapter.getSelectedStrucures()).execute();
                }
                break;
        }
    }

    private void showDialogChooseFilter() {
        new AlertDialog.Builder(getActivity()).setItems(mFilters, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row, 0 to 2, in the same order as mFilters.
                mTvFilter.setText(mFilters[which]);
                switch (which) {
                    case 1:
                        mFilterType = CRMOvourageBookingAdapter.FilterType.AVAILABLE;
                        break;
                    case 2:
                        mFilterType = CRMOvourageBookingAdapter.FilterType.UNAVAILABLE;
                        break;
                    default:
                        mFilterType = CRMOvourageBookingAdapter.FilterType.ALL;
                        break;
                }
                // Only the adapter refilters; the structures and bookings are not reloaded from
                // the tables.
                mAdapter.filter(mBeginDate, mEndDate, mFilterType);
            }
        }).show();
    }

    private void showDialogChooseBeginDate() {
        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The candidate keeps the current begin time of day and swaps only the date, so
                // the check compares full instants. With end at 5 March 10:15:59.999, choosing 6
                // March as the begin date is dropped without a message and nothing changes.
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(mBeginDate.getTimeInMillis());
                cal.set(year, month, day);
                if (cal.getTimeInMillis()<=mEndDate.getTimeInMillis()) {
                    mBeginDate.set(year, month, day);
                    mTvDateBegin.setText(Configs.DATE_FORMATTER.format(mBeginDate.getTime()));
                    mAdapter.filter(mBeginDate, mEndDate, mFilterType);
                }
            }
        }, mBeginDate.get(Calendar.YEAR), mBeginDate.get(Calendar.MONTH), mBeginDate.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showDialogChooseEndDate() {
        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // This mirrors the begin check: an end date that would fall before the begin
                // instant is dropped without a message.
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(mEndDate.getTimeInMillis());
                cal.set(year, month, day);
                if (cal.getTimeInMillis()>=mBeginDate.getTimeInMillis()) {
                    mEndDate.set(year, month, day);
                    mTvDateEnd.setText(Configs.DATE_FORMATTER.format(mEndDate.getTime()));
                    mAdapter.filter(mBeginDate, mEndDate, mFilterType);
                }
            }
        }, mEndDate.get(Calendar.YEAR), mEndDate.get(Calendar.MONTH), mEndDate.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showDialogChooseTimeBegin() {
        new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Only hour and minute change, and the seconds stay at the zero set in loadData,
                // so begin stays on a whole minute.
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(mBeginDate.getTimeInMillis());
                cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                cal.set(Calendar.MINUTE, minute);
                if (cal.getTimeInMillis()<=mEndDate.getTimeInMillis()) {
                    mBeginDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    mBeginDate.set(Calendar.MINUTE, minute);
                    mTvTimeBegin.setText(mHourFormatter.format(mBeginDate.getTime()));
                    mAdapter.filter(mBeginDate, mEndDate, mFilterType);
                }
            }
        }, mBeginDate.get(Calendar.HOUR_OF_DAY), mBeginDate.get(Calendar.MINUTE), true).show();
    }

    private void showDialogChooseTimeEnd() {
        new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // End keeps its 59.999 seconds, so picking 11:30 makes the window run to
                // 11:30:59.999. Choosing the same hour and minute as begin therefore still passes
                // the check.
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(mEndDate.getTimeInMillis());
                cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                cal.set(Calendar.MINUTE, minute);
                if (cal.getTimeInMillis()>=mBeginDate.getTimeInMillis()) {
                    mEndDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    mEndDate.set(Calendar.MINUTE, minute);
                    mTvTimeEnd.setText(mHourFormatter.format(mEndDate.getTime()));
                    mAdapter.filter(mBeginDate, mEndDate, mFilterType);
                }
            }
        }, mEndDate.get(Calendar.HOUR_OF_DAY), mEndDate.get(Calendar.MINUTE), true).show();
    }

    /**
     * Replaces the parent's children with copies made through OvourageStructure's copy constructor
     * and returns that same parent.
     */
    OvourageStructure addChildToStructure(OvourageStructure parentStructure, ArrayList<OvourageStructure> childs) {
        parentStructure.getChilds().clear();
        for (OvourageStructure child : childs) {
            parentStructure.getChilds().add(new OvourageStructure(child));
        }
        return parentStructure;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


        @Override
    public void onConnectionOpen(BaseTask task) {
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        mDialog.dismiss();
        // Any success closes the screen; the result object is not inspected.
        getActivity().onBackPressed();
    }

    @Override
    public void onConnectionError(BaseTask task, Exception error) {
        // The window, filter and selection stay as they were, so save can be tapped again.
        mDialog.dismiss();
        ((BaseActivity)getActivity()).showNetworkError();
    }
}
