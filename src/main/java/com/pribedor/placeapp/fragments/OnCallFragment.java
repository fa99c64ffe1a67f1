/*
 * Shows on-call contacts grouped by category for a chosen date, with labels for the previous,
 * current and next week around it. Categories, week labels and the contact ids for that date all
 * come from local tables. When the category table is empty, initComponents starts
 * LoadOnCallDataTask, and this fragment follows its progress through the ApiListener callbacks.
 * mSelectedDate is the shared state: the date picker changes it, loadData renders it, and onClick
 * reads its week number. After a successful download the adapter is rebuilt from the table and the
 * same date is rendered again.
 */
package com.pribedor.placeapp.fragments;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.activities.OnCallContactDetailActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.oncall.CategoryAdapter;
import com.pribedor.placeapp.adapters.oncall.ContactAdapter;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.oncall.CategoryTableAdapter;
import com.pribedor.placeapp.controls.db.oncall.ContactTableAdapter;
import com.pribedor.placeapp.controls.db.oncall.ContactWeekTableAdapter;
import com.pribedor.placeapp.controls.ws.place.LoadOnCallDataTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.objects.crm.Contact;
import com.pribedor.placeapp.objects.oncall.Category;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class OnCallFragment extends BaseFragment implements View.OnClickListener, ApiListener{
    TextView mTvCurrentDate;
    TextView mTvPreviousWeek;
    TextView mTvNextWeek;
    TextView mTvCurrentWeek;
    RecyclerView mListContact;
    /**
     * Formats the date label as a two-digit day and month followed by a four-digit year, separated
     * by slashes.
     */
    SimpleDateFormat mDateFormat = new SimpleDateFormat("dd/MM/yyyy");
    CategoryAdapter mAdapter;
    /**
     * Kept as a field so onConnectionSuccess can build a new CategoryAdapter with the same click
     * behaviour.
     */
    ContactAdapter.OnItemClickListener mItemClickListener;
    /**
     * Date being shown. It starts at the current moment, and the picker changes only its year,
     * month and day.
     */
    Calendar mSelectedDate;
    LoadingDialog mLoadingDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_oncall, container, false);
    }

    @Override
    protected void initComponents() {
        mTvCurrentDate = (TextView) getView().findViewById(R.id.tv_date);
        mTvPreviousWeek = (TextView) getView().findViewById(R.id.tv_previous_week);
        mTvCurrentWeek = (TextView) getView().findViewById(R.id.tv_current_week);
        mTvNextWeek = (TextView) getView().findViewById(R.id.tv_next_week);
        mListContact = (RecyclerView)getView().findViewById(R.id.listview);
        mListContact.setLayoutManager(new LinearLayoutManager(getActivity()));
        ArrayList<Category> data = CategoryTableAdapter.getInstance(getActivity())
                .getAll();
        mItemClickListener = new ContactAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Contact item) {
                Intent intent = new Intent(getActivity(), OnCallContactDetailActivity.class);
                intent.putExtra("title",((BaseActivity) getActivity()).getNavTitle());
                intent.putExtra("contact", item);
                startActivity(intent);
            }
        };
        mAdapter = new CategoryAdapter(mItemClickListener, data);
        mListContact.setAdapter(mAdapter);
        mSelectedDate = Calendar.getInstance();
        // With Monday as the first day, WEEK_OF_YEAR on this calendar counts Monday-based weeks,
        // and those numbers are used by loadData and onClick.
        mSelectedDate.setFirstDayOfWeek(Calendar.MONDAY);
        loadData(mSelectedDate);
        // The dialog must exist before the task runs, because onConnectionOpen shows it.
        mLoadingDialog = new LoadingDialog(getActivity());
        // Data is downloaded only when no category is stored, using the "PlaceOnCallListId" config
        // with "0" as default.
        if(CategoryTableAdapter.getInstance(getActivity()).getCount() == 0)
        new LoadOnCallDataTask(getActivity(),this,
                ConfigsDataHelper.getInstance(getActivity()).getConfig("PlaceOnCallListId", "0")
        ).execute();
    }

    @Override
    protected void addListener() {
        mTvCurrentDate.setOnClickListener(this);
        getView().findViewById(R.id.btn_calendar).setOnClickListener(this);
        getView().findViewById(R.id.btn_notify).setOnClickListener(this);
        mTvPreviousWeek.setOnClickListener(this);
        mTvCurrentWeek.setOnClickListener(this);
        mTvNextWeek.setOnClickListener(this);
    }

    /**
     * Fills the date label and the three week labels, and gives the category adapter the ids of
     * contacts on call that day. Week 10, for example, gives labels for weeks 9, 10 and 11. The
     * numbers are not wrapped at year ends, so week 1 asks for week 0.
     */
    public void loadData(Calendar calendar){
        mTvCurrentDate.setText(mDateFormat.format(calendar.getTime()));
        int week = calendar.get(Calendar.WEEK_OF_YEAR);
        mTvPreviousWeek.setText(ContactWeekTableAdapter.getInstance(getActivity()).getTextForWeek(week-1));
        mTvCurrentWeek.setText(ContactWeekTableAdapter.getInstance(getActivity()).getTextForWeek(week));
        mTvNextWeek.setText(ContactWeekTableAdapter.getInstance(getActivity()).getTextForWeek(week + 1));
        mTvPreviousWeek.setSelected(true);
        mTvCurrentWeek.setSelected(true);
        mTvNextWeek.setSelected(true);
        mAdapter.setTodayContactIds(ContactTableAdapter.getInstance(getActivity()).getContactIds(calendar.getTime()));
    }

    private void onChangeDate(){
        // The picker opens on the selected day. Both Calendar and the picker count months from
        // zero, so monthOfYear is stored unchanged.
        DatePickerDialog mDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mSelectedDate.set(Calendar.YEAR,year);
                mSelectedDate.set(Calendar.MONTH,monthOfYear);
                mSelectedDate.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                loadData(mSelectedDate);
            }
        },mSelectedDate.get(Calendar.YEAR),mSelectedDate.get(Calendar.MONTH),mSelectedDate.get(Calendar.DAY_OF_MONTH));
        mDatePickerDialog.show();
    }
    @Override
    public void onClick(View v) {
        // The week is read from mSelectedDate on each click, so after a date change the labels
        // open contacts for the new weeks.
        int week = mSelectedDate.get(Calendar.WEEK_OF_YEAR);
        Contact contact = null;
        // Only the three week labels set a contact. The other cases leave it null, so no detail
        // screen opens.
        switch (v.getId()){
            case R.id.btn_calendar:
            case R.id.tv_date:
                onChangeDate();
                break;
            case R.id.tv_current_week:
                contact = ContactWeekTableAdapter.getInstance(getActivity()).getContact(week);
                break;
            case R.id.tv_next_week:
                contact = ContactWeekTableAdapter.getInstance(getActivity()).getContact(week + 1);
                break;
            case R.id.tv_previous_week:
                contact = ContactWeekTableAdapter.getInstance(getActivity()).getContact(week - 1);
                break;
            // Calls showNotify(1) on the host, which must be a DashboardFragmentActivity for the
            // cast to succeed.
            case R.id.btn_notify:
                ((DashboardFragmentActivity)getActivity()).showNotify(1);
                break;
        }

        if(contact != null){
            Intent intent = new Intent(getActivity(), OnCallContactDetailActivity.class);
            intent.putExtra("title",((BaseActivity) getActivity()).getNavTitle());
            intent.putExtra("contact", contact);
            startActivity(intent);
        }
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        mLoadingDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        // The result argument is not read; the categories are read again from the table.
        mLoadingDialog.dismiss();
        // After a successful fetch the categories, labels and today's contact ids are reloaded for
        // the date already chosen.
        mAdapter = new CategoryAdapter(mItemClickListener,
                CategoryTableAdapter.getInstance(getActivity()).getAll());
        mListContact.setAdapter(mAdapter);
        loadData(mSelectedDate);
    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        // On failure the dialog closes and the host shows its network error, while the stored data
        // stays on screen.
        mLoadingDialog.dismiss();
        ((BaseActivity)getActivity()).showNetworkError();
    }
}
