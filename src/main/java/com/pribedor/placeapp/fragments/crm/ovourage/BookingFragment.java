/*
 * Shows the booking view for one Ovourage: its structure tree from the local database, every
 * booking, and a begin/end time window the user can change, all handed to
 * CRMOvourageBookingAdapter for display and filtering. The Ovourage comes from the fragment
 * arguments and is read in onCreate. initComponents looks up the views. loadData builds the filter
 * labels, loads level-1 structures with all their descendants and passes everything to the
 * adapter, and addListener routes five tappable layouts to onClick. Each dialog then changes
 * mBeginDate, mEndDate or mFilterType and asks the adapter to filter again without touching the
 * database, and any date or time change that would put begin after end is ignored.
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
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pribedor.placeapp.adapters.crm.CRMOvourageBookingAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.ovourage.BookingTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.OvourageStructTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.objects.crm.OvourageStructure;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class BookingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Shows 24-hour time with a literal h between hour and minute, so 14:05 reads 14h05; the time
     * pickers open in 24-hour mode to match.
     */
    private final SimpleDateFormat mHourFormatter = new SimpleDateFormat("HH'h'mm", Locale.getDefault());
    Calendar mBeginDate = Calendar.getInstance();
    Calendar mEndDate;

    RecyclerView mList;
    TextView mTvDateBegin, mTvDateEnd, mTvTimeBegin, mTvTimeEnd, mTvFilter, mTvStructureDetail;

    CRMOvourageBookingAdapter mAdapter;
    Ovourage mData;

    View mLayoutContent, mProgressBar;

    /**
     * Null until the first loadData, which uses that to build mFilters once and default to ALL;
     * after that it keeps the user's last choice across reloads.
     */
    CRMOvourageBookingAdapter.FilterType mFilterType;
    /**
     * Labels in fixed order 0 all, 1 available, 2 booking; showFilter and the filter dialog both
     * map indexes to FilterType by this order.
     */
    String[] mFilters;

    {
        // Both window ends start in the current minute: begin is trimmed to second 0 and
        // millisecond 0, and end is pushed to second 59 and millisecond 999, so at 10:42:17 the
        // window is 10:42:00.000 to 10:42:59.999. Later edits change only date, hour and minute,
        // so these second fields persist and the end always covers its whole minute.
        mBeginDate.set(Calendar.MILLISECOND, 0);
        mBeginDate.set(Calendar.SECOND, 0);

        mEndDate = Calendar.getInstance();
        // Copying begin before adjusting makes the end share begin's exact date, hour and minute
        // instead of a slightly later instant from a second getInstance call.
        mEndDate.setTimeInMillis(mBeginDate.getTimeInMillis());
        mEndDate.set(Calendar.MILLISECOND, 999);

        mEndDate.set(Calendar.SECOND, 59);
    }

    /**
     * mData rides in the arguments, so a fragment the system recreates reads it back in onCreate.
     */
    public static BookingFragment newInstance(Ovourage data) {
        BookingFragment instance = new BookingFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on arguments set by newInstance; without them getArguments returns null.
        mData = (Ovourage) getArguments().getSerializable("data");
    }

    View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The inflated view is cached in mView and returned again on later calls, so views found
        // earlier stay the ones on screen.
        if(mView == null)
            mView = inflater.inflate(R.layout.fragment_crm_ovourage_booking, container, false);
        return mView;
    }

    @Override
    protected void initComponents() {
        // loadData dereferences these fields, so this lookup must run before it.
        mTvDateBegin = (TextView) getView().findViewById(R.id.tv_date_begin);
        mTvTimeBegin = (TextView) getView().findViewById(R.id.tv_time_begin);
        mTvDateEnd = (TextView) getView().findViewById(R.id.tv_date_end);
        mTvTimeEnd = (TextView) getView().findViewById(R.id.tv_time_end);

        mTvFilter = (TextView) getView().findViewById(R.id.tv_filter);
        mTvStructureDetail = (TextView) getView().findViewById(R.id.tv_structure_detail);

        mList = (RecyclerView) mView.findViewById(R.id.list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        mList.setLayoutManager(layoutManager);

        mProgressBar = getView().findViewById(R.id.progressbar);
        mLayoutContent = getView().findViewById(R.id.layout_content);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void loadData() {
        // Runs only on the first load: labels are read from the translation helper with each key
        // also given as its fallback, and the filter defaults to ALL.
        if(mFilterType == null) {
            mFilters = new String[] {
                    TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("all_item", "all_item").getValue(),
                    TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("available_item", "available_item").getValue(),
                    TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("booking_item", "booking_item").getValue()};

            mFilterType = CRMOvourageBookingAdapter.FilterType.ALL;
        }

        showFilter(mFilterType);

        mTvDateBegin.setText(Configs.DATE_FORMATTER.format(mBeginDate.getTime()));
        mTvDateEnd.setText(Configs.DATE_FORMATTER.format(mEndDate.getTime()));
        mTvTimeBegin.setText(mHourFormatter.format(mBeginDate.getTime()));
        mTvTimeEnd.setText(mHourFormatter.format(mEndDate.getTime()));

        // Created once with empty lists and reused on later loads; setData at the end supplies the
        // real content.
        if(mAdapter == null)
            mAdapter = new CRMOvourageBookingAdapter(new ArrayList<OvourageStructure>(), new ArrayList<>(), false);

        mList.setAdapter(mAdapter);

        // Only level-1 structures are fetched here; loadChild attaches their descendants in place,
        // so the adapter gets complete trees.
        ArrayList<OvourageStructure> structures =
                OvourageStructTableAdapter.getInstance(IApplication.getInstance()).getByOvourageIdWithLevel(mData.getId(), 1L);

        for(OvourageStructure structure : structures) {
            loadChild(structure);
        }

        // Both views are null-checked, so a layout without them still loads.
        if(mLayoutContent != null)
            mLayoutContent.setVisibility(View.VISIBLE);

        if(mProgressBar != null)
            mProgressBar.setVisibility(View.GONE);

        // Passes the full trees, every booking, the current window, the filter and the detail
        // TextView together.
        mAdapter.setData(structures, BookingTableAdapter.getInstance(IApplication.getInstance()).getAll(), mBeginDate, mEndDate, mFilterType, mTvStructureDetail);
    }

    /**
     * Depth-first: marks the node open, appends its direct children fetched by the same ovourage
     * id with this node's id as parent, then recurses into each child. Children are appended, not
     * replaced, so each object must be loaded once; loadData meets this because it fetches fresh
     * objects every time.
     */
    private void loadChild(OvourageStructure parent) {
        parent.setOpening(true);

        parent.getChilds().addAll(OvourageStructTableAdapter.getInstance(IApplication.getInstance()).getByOvourageId(parent.getOvourageId(), parent.getId()));
        for(OvourageStructure structure : parent.getChilds()) {
            loadChild(structure);
        }
    }

    /**
     * Clears the parent's children and refills them with new objects from the copy constructor, so
     * the parent does not share the instances in children; returns the same parent.
     */
    OvourageStructure addChildToStructure(OvourageStructure parent, ArrayList<OvourageStructure> children) {
        parent.getChilds().clear();

        for(OvourageStructure structure : children) {
            parent.getChilds().add(new OvourageStructure(structure));
        }

        return parent;
    }

    /**
     * AVAILABLE shows label 1, UNAVAILABLE label 2, ALL and anything else label 0; mFilters must
     * already exist, which loadData ensures.
     */
    private void showFilter(CRMOvourageBookingAdapter.FilterType type) {
        switch (type) {
            case AVAILABLE: {
                mTvFilter.setText(mFilters[1]);
                break;
            }

            case UNAVAILABLE: {
                mTvFilter.setText(mFilters[2]);
                break;
            }

            case ALL:
            default: {
                mTvFilter.setText(mFilters[0]);
            }
        }
    }

    @Override
    protected void addListener() {
        // All five layouts share onClick, which dispatches on the clicked view's id; other ids do
        // nothing.
        getView().findViewById(R.id.layout_filter).setOnClickListener(this);
        getView().findViewById(R.id.layout_date_begin).setOnClickListener(this);
        getView().findViewById(R.id.layout_date_end).setOnClickListener(this);
        getView().findViewById(R.id.layout_time_begin).setOnClickListener(this);
        getView().findViewById(R.id.layout_time_end).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.layout_filter: {
                showDialogChooseFilter();
                break;
            }

            case R.id.layout_date_begin: {
                showDialogChooseBeginDate();
                break;
            }

            case R.id.layout_date_end: {
                showDialogChooseEndDate();
                break;
            }

            case R.id.layout_time_begin: {
                showDialogChooseTimeBegin();
                break;
            }

            case R.id.layout_time_end: {
                showDialogChooseTimeEnd();
                break;
            }
        }
    }

    private void showDialogChooseFilter() {
        new AlertDialog.Builder(getActivity())
                .setItems(mFilters, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped index into mFilters, turned into a FilterType by the
                        // same order showFilter uses.
                        mTvFilter.setText(mFilters[which]);

                        switch (which) {
                            case 1: {
                                mFilterType = CRMOvourageBookingAdapter.FilterType.AVAILABLE;
                                break;
                            }

                            case 2: {
                                mFilterType = CRMOvourageBookingAdapter.FilterType.UNAVAILABLE;
                                break;
                            }

                            case 0:
                            default: {
                                mFilterType = CRMOvourageBookingAdapter.FilterType.ALL;
                            }
                        }

                        // Re-filters data already loaded with the current window; the database is
                        // not read again.
                        mAdapter.filter(mBeginDate, mEndDate, mFilterType);
                    }
                })
                .show();
    }

    private void showDialogChooseBeginDate() {
        new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // The trial copy keeps begin's time of day and takes the picked date, so
                        // whole instants are compared. With begin 5 June 10:42:00 and end 5 June
                        // 10:42:59.999, picking 6 June gives 6 June 10:42:00, which is past the
                        // end, so the choice is dropped and nothing changes.
                        Calendar tmp = Calendar.getInstance();
                        tmp.setTimeInMillis(mBeginDate.getTimeInMillis());
                        // DatePicker months are zero-based like Calendar's, so monthOfYear passes
                        // straight through.
                        tmp.set(year, monthOfYear, dayOfMonth);

                        if(tmp.getTimeInMillis() <= mEndDate.getTimeInMillis()) {
                            mBeginDate.set(year, monthOfYear, dayOfMonth);

                            mTvDateBegin.setText(Configs.DATE_FORMATTER.format(mBeginDate.getTime()));

                            mAdapter.filter(mBeginDate, mEndDate, mFilterType);
                        }
                    }
                },
                mBeginDate.get(Calendar.YEAR),
                mBeginDate.get(Calendar.MONTH),
                mBeginDate.get(Calendar.DAY_OF_MONTH))
                .show();
    }

    private void showDialogChooseEndDate() {
        new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // Mirrors the begin check: an end earlier than begin is silently dropped,
                        // so moving the window later means changing the end first, and earlier
                        // means changing the begin first.
                        Calendar tmp = Calendar.getInstance();
                        tmp.setTimeInMillis(mEndDate.getTimeInMillis());
                        tmp.set(year, monthOfYear, dayOfMonth);

                        if(tmp.getTimeInMillis() >= mBeginDate.getTimeInMillis()) {
                            mEndDate.set(year, monthOfYear, dayOfMonth);

                            mTvDateEnd.setText(Configs.DATE_FORMATTER.format(mEndDate.getTime()));

                            mAdapter.filter(mBeginDate, mEndDate, mFilterType);
                        }
                    }
                },
                mEndDate.get(Calendar.YEAR),
                mEndDate.get(Calendar.MONTH),
                mEndDate.get(Calendar.DAY_OF_MONTH))
                .show();
    }

    private void showDialogChooseTimeBegin() {
        new TimePickerDialog(getActivity(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                        // Only hour and minute change, so begin keeps second 0 and millisecond 0.
                        // With both ends at 10:42 on one day, picking 10:43 gives 10:43:00.000,
                        // later than 10:42:59.999, and is rejected until the end time moves first.
                        Calendar tmp = Calendar.getInstance();
                        tmp.setTimeInMillis(mBeginDate.getTimeInMillis());
                        tmp.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        tmp.set(Calendar.MINUTE, minute);

                        if(tmp.getTimeInMillis() <= mEndDate.getTimeInMillis()) {
                            mBeginDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            mBeginDate.set(Calendar.MINUTE, minute);

                            mTvTimeBegin.setText(mHourFormatter.format(mBeginDate.getTime()));

                            mAdapter.filter(mBeginDate, mEndDate, mFilterType);
                        }
                    }
                },
                mBeginDate.get(Calendar.HOUR_OF_DAY),
                mBeginDate.get(Calendar.MINUTE),
                true)
                .show();
    }

    private void showDialogChooseTimeEnd() {
        new TimePickerDialog(getActivity(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                        // End keeps second 59 and millisecond 999, so picking 11:15 yields
                        // 11:15:59.999 and the chosen minute lies inside the window.
                        Calendar tmp = Calendar.getInstance();
                        tmp.setTimeInMillis(mEndDate.getTimeInMillis());
                        tmp.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        tmp.set(Calendar.MINUTE, minute);

                        if(tmp.getTimeInMillis() >= mBeginDate.getTimeInMillis()) {
                            mEndDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            mEndDate.set(Calendar.MINUTE, minute);

                            mTvTimeEnd.setText(mHourFormatter.format(mEndDate.getTime()));

                            mAdapter.filter(mBeginDate, mEndDate, mFilterType);
                        }
                    }
                },
                mEndDate.get(Calendar.HOUR_OF_DAY),
                mEndDate.get(Calendar.MINUTE),
                true)
                .show();
    }

    @Override
    public void onDestroyView() {
        // Nothing is released here, so mView and mAdapter outlive the view and are reused by
        // onCreateView and loadData.
        super.onDestroyView();
    }
}
