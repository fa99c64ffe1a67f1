/*
 * Lists the timesheet entries of one day, read from the local timesheet table and filtered by the
 * project, category and group given to newInstance. The day's date and total time are shown above
 * the list. Tapping an entry opens its detail page. When online and the entry has positive form
 * and time ids, a load task runs first and the detail opens only after it succeeds. The fragment
 * is that task's ApiListener: a loading dialog covers the request, and mSelectingItem holds the
 * tapped entry until the success callback. Editing opens the add form only for entries with a
 * negative time id.
 */
package com.pribedor.placeapp.fragments.crm.digitalgroup;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMTimeSheetAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.digital.TimeSheetTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.LoadTimeSheetResponseTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.ThemeCategory;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.Project;
import com.pribedor.placeapp.objects.crm.TimeSheet;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Implements ApiListener so it can be handed to LoadTimeSheetResponseTask as the callback target.
 */
public class TimeSheetDayFragment extends BaseFragment implements View.OnClickListener,ApiListener {

    RecyclerView mList;
    CRMTimeSheetAdapter mAdapter;
    /**
     * Month names come out in French whatever the device locale.
     */
    SimpleDateFormat mDateFormatter = new SimpleDateFormat("dd MMM yyyy", Locale.FRENCH);
    private ArrayList<TimeSheet> mData;
    private TextView mTvDate, mTvTime;
    private Calendar mCalendar = Calendar.getInstance();
    /**
     * Set on each tap and read back in onConnectionSuccess, which receives no entry of its own.
     */
    TimeSheet mSelectingItem;
    private LoadingDialog mDialog;
    private ThemeCategory mSelectedCategory;
    private Project mSelectedProject;
    private DigitalGroup mSelectedGroup;
    DigitalGroup mGroup;

    /**
     * Each filter may be null; setup then passes 0 in its place to the table query.
     */
    public static TimeSheetDayFragment newInstance(DigitalGroup group, long time,
                                                   Project project, ThemeCategory category,
                                                   DigitalGroup basicGroup) {
        TimeSheetDayFragment f = new TimeSheetDayFragment();
        f.mGroup = group;
        f.mCalendar = Calendar.getInstance();
        f.mCalendar.setTimeInMillis(time);
        f.mCalendar.setTimeInMillis(time);
        f.mSelectedProject = project;
        f.mSelectedCategory = category;
        f.mSelectedGroup = basicGroup;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crm_digital_group_timesheet_day, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    @Override
    protected void initComponents() {

        ((CRMMainActivity) getActivity()).showCRMActionTimeSheet(null,
                mCalendar.getTimeInMillis());
        // Not cancelable, so it stays up until onConnectionSuccess or onConnectionError dismisses
        // it.
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);

        // Calendar.MONTH is zero-based and is passed on as is, so the query sees January as 0;
        // missing filters are sent as 0.
        mData = TimeSheetTableAdapter.getInstance(IApplication.getInstance()).getByDate(
                mCalendar.get(Calendar.DAY_OF_MONTH),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.YEAR), mSelectedProject == null ? 0 : mSelectedProject.getId(),
                mSelectedCategory == null ? 0 : mSelectedCategory.getID()
                , mSelectedGroup == null ? 0 : mSelectedGroup.getId());

        mTvDate = (TextView) getView().findViewById(R.id.tv_date);
        mTvTime = (TextView) getView().findViewById(R.id.tv_time);

        mTvDate.setText(mDateFormatter.format(mCalendar.getTime()));

        // Durations are summed and treated as fractional hours, the unit getMinute and the hour
        // part below expect.
        float totalHour = 0.0F;
        for (TimeSheet t : mData) {
            totalHour += t.getDuration();
        }

        // Rounded minutes divided by 60 in integer arithmetic give the whole hours: 0.5 gives
        // round(30) / 60 = 0, and 3.1 gives 186 / 60 = 3, followed by the translated hour label.
        String hour = Math.round(totalHour * 60) / 60 + TranslationsDataHelper.
                getInstance(IApplication.getInstance()).getTranslation("hour", "h").getValue();
        // Minutes are appended only when non-zero: 3.1 gives 6 and adds them, while 3.0 gives 0
        // and shows the hours alone.
        String time = getMinute(totalHour) > 0 ?
                hour + Configs.TIME_FORMATTER.format(getMinute(totalHour)) :
                hour;

        mTvTime.setText(time);

        mList = (RecyclerView) getView().findViewById(R.id.list_timesheet);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mList.setLayoutManager(manager);

        mAdapter = new CRMTimeSheetAdapter(mData, new CRMTimeSheetAdapter.IOnItemClickListener() {
            @Override
            public void onItemClick(ArrayList<TimeSheet> d, TimeSheet item, int position) {
                mSelectingItem = item;

                // A server load needs a connection and both ids above zero; otherwise the detail
                // opens at once with the local entry.
                if (Utils.isNetworkConnected(getActivity()) &&
                        mSelectingItem.getFormId() > 0 && mSelectingItem.getTimeId() > 0) {
                    new LoadTimeSheetResponseTask(getActivity(), TimeSheetDayFragment.this,
                            SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(),
                            mSelectingItem).execute();
                } else {
                    ((CRMMainActivity) getActivity()).
                            addFragment(TimeSheetDetailFragment.newInstance(mGroup, item),
                                    R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                                    R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                }
            }

            @Override
            public void onEdit(ArrayList<TimeSheet> d, TimeSheet item, int position) {
                // Only entries with a negative time id open the edit form; edit taps on other
                // entries do nothing.
                if (item.getTimeId() < 0) {
                    ((CRMMainActivity) getActivity()).
                            addFragment(AddTimeSheetFragment.newInstance(mGroup, item),
                                    R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                                    R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                }
            }
        });
        mList.setAdapter(mAdapter);

        ((TextView) getView().findViewById(R.id.tv_time_header)).setText(TranslationsDataHelper.
                getInstance(IApplication.getInstance()).getTranslation("time_saved", "Time").getValue());

    }

    /**
     * Fractional hours to minutes, rounded: 2.25 gives round(135) % 60 = 15. A fraction close to a
     * whole hour, such as 1.999, rounds to 120 and gives 0, and the hours part above shows 2.
     */
    public int getMinute(float d) {
        return Math.round(d * 60) % 60;
    }

    @Override
    protected void addListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        // Shown when the task opens its connection, covering the request until one of the two
        // callbacks below.
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        // The task's result is not read here; the detail page is built from mGroup and the entry
        // saved at tap time.
        mDialog.dismiss();
        ((CRMMainActivity) getActivity()).
                addFragment(TimeSheetDetailFragment.newInstance(mGroup, mSelectingItem),
                        R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        // On failure the dialog closes and no page opens, so the user stays on the day list.
        mDialog.dismiss();
        ((BaseActivity) getActivity()).showNetworkError();
    }
}
