/*
 * Records hours and absences for one Ovourage's team members on a chosen day, using three
 * collapsible lists: the editable team sheet, stored entries with status 1, and stored entries
 * with status 2 or 3. initComponents binds views and translated labels, addListener wires clicks,
 * and loadData fills all three lists from the local tables and resets the working date to today;
 * loadData does nothing until initComponents has run. Save stores the current sheet with status 1,
 * Send checks the hours and stores it with status 2, and both are refused when checkDateExist
 * finds an entry for mDate. Each path ends in loadData so the lists show the new row.
 */
package com.pribedor.placeapp.fragments.crm.ovourage;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.crm.CRMOvouragePointageAdapter;
import com.pribedor.placeapp.adapters.crm.CRMOvouragePointageTeamAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.crm.ovourage.PointageTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.TeamTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.SubmitPointageTask;
import com.pribedor.placeapp.dialogs.crm.OvouragePointageDetailDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.objects.crm.OvouragePointage;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PointageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The Ovourage whose teams and pointages are shown; set in onCreate, and the methods that run
     * later dereference it without a null check.
     */
    Ovourage mData;
    /**
     * Inflated once and kept across onCreateView calls; initComponents and addListener find every
     * child widget through it.
     */
    View mView;
    RecyclerView mList1;
    RecyclerView mList2;
    RecyclerView mList3;
    Button mBtnSend;
    Button mBtnSave;
    TextView mTvCount1;
    TextView mTvCount2;
    TextView mTvCount3;
    TextView mTvDate;

    private SimpleDateFormat mDateFormatter;
    /**
     * Day that the next saved or sent pointage is stamped with; loadData resets it to the current
     * instant, and only the date picker moves it, always to an earlier day.
     */
    Calendar mDate;
    /**
     * Editable team sheet shown in the first list; its getData supplies the team entries copied
     * into each new pointage.
     */
    CRMOvouragePointageTeamAdapter mAdapter;
    /**
     * Rows with status 2 or 3, shown in the third list and rebuilt by every loadData.
     */
    List<OvouragePointage> mSentItems;
    /**
     * Rows with status 1, shown in the second list, where each one can still be sent.
     */
    List<OvouragePointage> mSavedItems;

    /**
     * mData rides in the arguments, so a fragment the system recreates reads it back in onCreate.
     */
    public static PointageFragment newInstance(Ovourage ovourage) {
        PointageFragment fragmentFragment = new PointageFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", ovourage);
        fragmentFragment.setArguments(args);
        return fragmentFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance, since without arguments getArguments returns null
        // and this line fails.
        mData = (Ovourage) getArguments().getSerializable("data");
    }

    @Override
    protected void initComponents() {
        // Full weekday name, two-digit day of month and full month name, in the language held by
        // the session rather than the device default.
        mDateFormatter = new SimpleDateFormat("EEEE dd MMMM", new Locale(new SessionManager(getActivity()).getLanguage()));

        mList1 = (RecyclerView) mView.findViewById(R.id.list1);
        mList2 = (RecyclerView) mView.findViewById(R.id.list2);
        mList3 = (RecyclerView) mView.findViewById(R.id.list3);
        mTvCount1 = (TextView) mView.findViewById(R.id.tv_list1_count);
        mTvCount2 = (TextView) mView.findViewById(R.id.tv_list2_count);
        mTvCount3 = (TextView) mView.findViewById(R.id.tv_list3_count);
        mTvDate = (TextView) mView.findViewById(R.id.tv_date);
        mBtnSend = (Button) mView.findViewById(R.id.btn_send);
        mBtnSave = (Button) mView.findViewById(R.id.btn_save);

        ((TextView) mView.findViewById(R.id.tv_header_hour)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_pointage_time", "heures").getValue());
        ((TextView) mView.findViewById(R.id.tv_header_absent)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_pointage_absent", "absent").getValue());

        ((TextView) mView.findViewById(R.id.tv_list1)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_new_pointage", "New  pointage").getValue());
        ((TextView) mView.findViewById(R.id.tv_list2)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_pointage_not_send", "New pointages to send").getValue());
        ((TextView) mView.findViewById(R.id.tv_list3)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_old_pointage", "Old pointages").getValue());

        mBtnSend.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("send", "Send").getValue());
        mBtnSave.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("save", "Save").getValue());

        // Each RecyclerView gets its own LinearLayoutManager because a layout manager can be
        // attached to only one RecyclerView; auto-measure lets each list size itself to its
        // content.
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setAutoMeasureEnabled(true);
        mList1.setLayoutManager(manager);

        RecyclerView.LayoutManager manager2 = new LinearLayoutManager(getActivity());
        manager2.setAutoMeasureEnabled(true);
        mList2.setLayoutManager(manager2);

        RecyclerView.LayoutManager manager3 = new LinearLayoutManager(getActivity());
        manager3.setAutoMeasureEnabled(true);
        mList3.setLayoutManager(manager3);
    }

    @Override
    public void loadData() {
        // mTvDate stays null until initComponents has bound the views, so an earlier call leaves
        // everything unchanged.
        if (mTvDate != null) {
            // Every reload puts the working date back on today, so a date picked earlier is
            // dropped after a save or send.
            mDate = Calendar.getInstance();
            mTvDate.setText(mDateFormatter.format(mDate.getTime()));
            // Team entries of type "INT" for this Ovourage, with the Ovourage's pointage time
            // handed to the adapter.
            mList1.setAdapter(mAdapter = new CRMOvouragePointageTeamAdapter(getActivity(), TeamTableAdapter.getInstance(IApplication.getInstance()).getByType(mData.getId(), "INT"), mData.getPointageTime()));

            // status 1: saved, not sent yet
            mSavedItems = PointageTableAdapter.getInstance(getActivity()).getByStatusAndOvourage(mData.getId(), 1);
            mList2.setAdapter(new CRMOvouragePointageAdapter(getActivity(), mSavedItems, mData.getPointageTime(),new CRMOvouragePointageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(OvouragePointage bean) {
                }

                // Sends a stored status-1 entry: every member's time must parse as a double, else
                // the method returns with no message and nothing changed; "7.5" passes, while ""
                // or "7h" stops the send.
                @Override
                public void onSend(OvouragePointage bean) {
                    //check champ
                    for (OvourageTeam item : bean.getTeamList()) {
                        try {
                            Double.parseDouble(item.getTime());
                        } catch (NumberFormatException ex) {
                            return;
                        }
                    }
                    // Status 2 moves the entry from the second list to the third on the reload
                    // below; the submit task is started with no listener from this fragment.
                    bean.setStatus(2);
                    PointageTableAdapter.getInstance(IApplication.getInstance()).add(bean);
                    new SubmitPointageTask(IApplication.getInstance(), null, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserClientId(), bean).execute();
                    loadData();
                }

            }));

            // Statuses 2 and 3 are both listed together in the third section.
            mSentItems = PointageTableAdapter.getInstance(getActivity()).getByStatusAndOvourage(mData.getId(), 2, 3);
            mList3.setAdapter(new CRMOvouragePointageAdapter(getActivity(), mSentItems, mData.getPointageTime(),new CRMOvouragePointageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(OvouragePointage bean) {
                    // Only entries in the third list open a detail dialog; clicks in the second
                    // list do nothing.
                    OvouragePointageDetailDialog dialog=new OvouragePointageDetailDialog(getActivity(),bean);
                    dialog.show();
                }

                @Override
                public void onSend(OvouragePointage bean) {

                }
            }));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflation happens only on the first call, so the fields bound in initComponents keep
        // pointing at the view returned later.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_crm_ovourage_pointage, container, false);
        }
        return mView;
    }

    @Override
    protected void addListener() {
        mView.findViewById(R.id.layout_list1).setOnClickListener(this);
        mView.findViewById(R.id.layout_list2).setOnClickListener(this);
        mView.findViewById(R.id.layout_list3).setOnClickListener(this);

        mTvDate.setOnClickListener(this);

        mBtnSave.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);

        // Returning false leaves the touch unconsumed, so child views still receive it, while
        // every finger lift anywhere on the screen hides the keyboard.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ((BaseActivity) getActivity()).hideKeyboard();
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {

        ((BaseActivity) getActivity()).hideKeyboard();
        // Any click first hides the keyboard, then the view id picks the action.
        switch (view.getId()) {
            case R.id.btn_save:

                // An existing entry for this date blocks both saving and sending, with the same
                // alert in both cases.
                if(checkDateExist(mDate.getTimeInMillis())==true){
                    // new dialogue avec message date jà envoyé
                    AlertDialog dialog = new AlertDialog.Builder(getActivity())
                            .setMessage("Pointage déjà envoyé pour cette date")
                            .setPositiveButton(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ok", "OK").getValue(), null)
                            .create();
                    dialog.show();
                    return ;
                }

                // Saving skips the time check that Send performs, so a status-1 entry can hold
                // unparsable times until onSend in the second list rejects them.
                OvouragePointage pointageBean = new OvouragePointage();
                pointageBean.setDate(mDate.getTimeInMillis());
                pointageBean.setStatus(1);
                pointageBean.setOvourageId(mData.getId());
                pointageBean.getTeamList().addAll(mAdapter.getData());

                PointageTableAdapter.getInstance(getActivity()).add(pointageBean);
                loadData();

                break;
            case R.id.btn_send:

                if(checkDateExist(mDate.getTimeInMillis())==true){
                    // new dialogue avec message date jà envoyé
                    AlertDialog dialog = new AlertDialog.Builder(getActivity())
                            .setMessage("Pointage déjà envoyé pour cette date")
                            .setPositiveButton(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ok", "OK").getValue(), null)
                            .create();
                    dialog.show();
                    return ;
                }

                //check champ
                for (OvourageTeam item : mAdapter.getData()) {
                    try {
                        Double.parseDouble(item.getTime());
                    } catch (NumberFormatException ex) {
                        return;
                    }
                }

                OvouragePointage bean = new OvouragePointage();
                bean.setDate(mDate.getTimeInMillis());
                // Status 2 puts this entry straight into the third list after loadData.
                bean.setStatus(2);
                bean.setOvourageId(mData.getId());
                bean.getTeamList().addAll(mAdapter.getData());

                PointageTableAdapter.getInstance(getActivity()).add(bean);
                loadData();

                break;
            case R.id.layout_list1:
                // Each header click flips its selected state and shows the section while selected;
                // the first header toggles the list's parent container, the other two toggle the
                // list itself.
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    ((View) mList1.getParent()).setVisibility(View.VISIBLE);
                } else {
                    ((View) mList1.getParent()).setVisibility(View.GONE);
                }
                break;
            case R.id.layout_list2:
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    mList2.setVisibility(View.VISIBLE);
                } else {
                    mList2.setVisibility(View.GONE);
                }
                break;
            case R.id.layout_list3:
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    mList3.setVisibility(View.VISIBLE);
                } else {
                    mList3.setVisibility(View.GONE);
                }
                break;

            case R.id.tv_date:
                showDialogChooseDate();
                break;
        }
    }

    /**
     * Passes the full timestamp, time of day included, to the table's isExist lookup.
     */
    private boolean checkDateExist(long date){
        return PointageTableAdapter.getInstance(getActivity()).isExist(date);
    };

    /**
     * Compares year, month and day in the default time zone and ignores time of day; for example,
     * 09:00 and 23:30 on the same day give true.
     */
    public static boolean isSameDate(long date1,long date2){
        Calendar chosen = Calendar.getInstance();
        Calendar today   = Calendar.getInstance();

        chosen.setTimeInMillis(date1);
        today.setTimeInMillis(date2);

        return chosen.get(Calendar.YEAR) ==  today.get(Calendar.YEAR) && chosen.get(Calendar.MONTH) ==  today.get(Calendar.MONTH) && chosen.get(Calendar.DATE) ==  today.get(Calendar.DATE);
    }

    private void showDialogChooseDate() {
        // The picker opens on the day currently held in mDate.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // The chosen day keeps the current time of day, because only year, month and date
                // are overwritten.
                Calendar chosen = Calendar.getInstance();
                chosen.set(Calendar.YEAR, year);
                chosen.set(Calendar.MONTH, monthOfYear);
                chosen.set(Calendar.DATE, dayOfMonth);

                Calendar today = Calendar.getInstance();

                // only dates before today are accepted
                if (chosen.get(Calendar.YEAR) >= today.get(Calendar.YEAR)
                 && (chosen.get(Calendar.YEAR) != today.get(Calendar.YEAR) || chosen.get(Calendar.MONTH) >= today.get(Calendar.MONTH))
                 && (chosen.get(Calendar.YEAR) != today.get(Calendar.YEAR) || chosen.get(Calendar.MONTH) != today.get(Calendar.MONTH) || chosen.get(Calendar.DATE) >= today.get(Calendar.DATE))
                        ) {
                    // Reached for today or any later day: with today the 15th, picking the 15th,
                    // the 16th, a later month or a later year lands here, while the 14th or any
                    // earlier month or year goes to the else branch.
                    new AlertDialog.Builder(getActivity())
                            .setMessage(TranslationsDataHelper.getInstance(getActivity()).getTranslation("wrong_pointage_date", "Wrong date").getValue())
                            .setPositiveButton(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ok", "OK").getValue(), null)
                            .create().show();
                } else {
                    // Only the field and its label change; the lists are not reloaded, and Save or
                    // Send stamp their entry with this date.
                    mDate = chosen;
                    mTvDate.setText(mDateFormatter.format(mDate.getTime()));
                }
            }
        }, mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DATE));
        dialog.show();
    }

}
