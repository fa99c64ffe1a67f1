/*
 * Shows two collapsible lists of forms for an optional group: forms the user can still fill in,
 * and saved forms waiting to be sent. loadData reads both from the local database tables, filters
 * the first list by each form's event window or daily answer, and fills the two RecyclerViews. It
 * does nothing until initComponents has found mList1, so an onResume before the views exist is
 * harmless. Tapping a row pushes a FormFragment onto the activity's main frame, and tapping a list
 * header opens or closes that list, scrolling down to reveal the second list when it opens.
 */
package com.pribedor.placeapp.fragments.crm.profile;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMFormFormAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.profile.FormEventTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.FormSaveTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.FormTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.FormEvent;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

public class FormsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated once and kept, so when the fragment comes back from the back stack onCreateView
     * hands back the same view tree.
     */
    View mView;
    RecyclerView mList1;
    RecyclerView mList2;
    NestedScrollView mScrollView;
    /**
     * Forms that passed the last loadData filter; rebuilt from scratch on each call.
     */
    List<Form> mForms;

    TextView mTvCount1;
    TextView mTvCount2;

    /**
     * Null means forms of every group are listed and saved forms are queried with group id 0.
     */
    DigitalGroup mGroup;

    /**
     * The group travels in the arguments, so a fragment the system recreates reads it back in
     * onCreate; a null group is allowed.
     */
    public static FormsFragment newInstance(DigitalGroup group) {

        FormsFragment equipmentCRMFragment = new FormsFragment();
        Bundle args = new Bundle();
        args.putSerializable("group", group);
        equipmentCRMFragment.setArguments(args);
        return equipmentCRMFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The profile screens build this page with no arguments, for no group.
        if (getArguments() != null)
            mGroup = (DigitalGroup) getArguments().getSerializable("group");
    }

    @Override
    protected void initComponents() {
        // Every lookup goes through mView, so this needs onCreateView to have run first.
        mList1 = (RecyclerView) mView.findViewById(R.id.list1);
        mList2 = (RecyclerView) mView.findViewById(R.id.list2);
        mScrollView = (NestedScrollView) mView.findViewById(R.id.scrollView);

        mTvCount1 = (TextView) mView.findViewById(R.id.tv_list1_count);
        mTvCount2 = (TextView) mView.findViewById(R.id.tv_list2_count);

        TextView tvList1 = (TextView) mView.findViewById(R.id.tv_list1);
        tvList1.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_crmform_available", "Form").getValue());

        TextView tvList2 = (TextView) mView.findViewById(R.id.tv_list2);
        tvList2.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_crmform_not_sent", "Form not send").getValue());

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Auto-measure lets each list grow to hold all its rows inside the outer NestedScrollView,
        // which does the scrolling.
        layoutManager.setAutoMeasureEnabled(true);
        mList1.setLayoutManager(layoutManager);

        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(getActivity());
        layoutManager2.setAutoMeasureEnabled(true);
        mList2.setLayoutManager(layoutManager2);

        RecyclerView.LayoutManager layoutManager3 = new LinearLayoutManager(getActivity());
        layoutManager3.setAutoMeasureEnabled(true);

        // Fills the lists right away; onResume reloads as well, so returning to this page picks up
        // database changes made elsewhere.
        loadData();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips reloading when detached, since the adapters are built with getActivity().
        if (getActivity() != null) {
            loadData();
        }
    }

    @Override
    public void loadData() {

        // mList1 is set only by initComponents, so a call that comes earlier does nothing.
        if (mList1 != null) {

            List<Form> forms;
            // Without a group, every form of type CF is a candidate.
            if (mGroup == null) {
                forms = FormTableAdapter.getInstance(IApplication.getInstance()).getByType("CF");
            } else {
                forms = FormTableAdapter.getInstance(IApplication.getInstance()).getByGroupAndType(mGroup.getId(), "CF");
            }

            mForms = new ArrayList<>();

            // Event ids that already have a saved form; read once per load and checked for each
            // event below.
            Set<Long> savedEventId = FormSaveTableAdapter.getInstance(IApplication.getInstance()).getSavedEventId();
            for (Form f : forms) {

                boolean add = true;
                // Forms tied to an event category are kept or dropped by their events; other forms
                // by their answer date.
                if (f.getEventCatId() > 0) {

                    // The project id is held as text and goes through Long.parseLong, so it has to
                    // be numeric.
                    List<FormEvent> formEvents = FormEventTableAdapter.getInstance(IApplication.getInstance()).getEventIds(f.getId(), f.getEventCatId(), Long.parseLong(f.getProjectId()));

                    // With isSizeEnd the form starts hidden and is listed only if at least one
                    // event is still inside its answer window and has no saved form yet.
                    if (f.isSizeEnd()) {
                        add = false;
                        for (FormEvent formEvent : formEvents) {
                            // Rows missing their event or category are skipped, because the window
                            // below needs both.
                            if (formEvent.getEvent() == null || formEvent.getCategory() == null) {
                                continue;
                            }

                            Calendar end = Calendar.getInstance();
                            end.set(Calendar.SECOND, 0);
                            end.set(Calendar.MILLISECOND, 0);

                            // The category decides whether the window counts from the event's end
                            // or its start; the stored date gives the day, and the separate hour
                            // and minute fields replace its time of day.
                            if (formEvent.getCategory().isEndDate()) {
                                end.setTimeInMillis(formEvent.getEvent().getEndDate());
                                end.set(Calendar.HOUR_OF_DAY, formEvent.getEvent().getEndHour());
                                end.set(Calendar.MINUTE, formEvent.getEvent().getEndMinute());
                            } else {
                                end.setTimeInMillis(formEvent.getEvent().getBeginDate());
                                end.set(Calendar.HOUR_OF_DAY, formEvent.getEvent().getBeginHour());
                                end.set(Calendar.MINUTE, formEvent.getEvent().getBeginMinute());
                            }

                            // Example: an event beginning at 14:00 with getFormDureeSize 90 closes
                            // at 15:30, so at 15:10 the form is listed if that event has no saved
                            // form, and at 15:31 it is not.
                            end.add(Calendar.MINUTE, f.getFormDureeSize());

                            if (Calendar.getInstance().getTimeInMillis() < end.getTimeInMillis()) {
                                if (!savedEventId.contains(formEvent.getEventId())) {
                                    add = true;
                                }
                            }

                        }
                    } else {
                        // Without isSizeEnd, the form only needs at least one matching event to be
                        // listed.
                        if (formEvents.isEmpty()) {
                            add = false;
                        }
                    }

                } else {
                    // A DAY form is hidden once it has been answered today and comes back on the
                    // next calendar day; a null or any other size is always listed.
                    if (f.getFormSize() != null && f.getFormSize().equals("DAY")) {
                        add = !Utils.isSameDate(Calendar.getInstance().getTimeInMillis(), f.getResponseDate());
                    }
                }

                if (add) {
                    mForms.add(f);
                }

            }
            mList1.setAdapter(new CRMFormFormAdapter(getActivity(), mForms, new CRMFormFormAdapter.IOnItemClicklistener() {
                @Override
                public void onItemClick(Form form) {
                    // Reads the form again from the table by getId, getProjectId and
                    // getResponsePereId before opening it, instead of passing the list row.
                    Form f = FormTableAdapter.getInstance(IApplication.getInstance()).getById(form.getId(), form.getProjectId(), form.getResponsePereId());
                    ((CRMMainActivity) getActivity())
                            .addFragment(FormFragment.newInstance(f, null, false), R.id.frame_main,
                                    R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                                    R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                }
            }));

            // Second list: saved forms from FormSaveTableAdapter.getByStatus, with 0 as the group
            // id when no group is set; these rows open in FormFragment as they are.
            List<Form> formSaves = FormSaveTableAdapter.getInstance(IApplication.getInstance()).getByStatus(mGroup != null ? mGroup.getId() : 0, 0, 1, false);
            mList2.setAdapter(new CRMFormFormAdapter(getActivity(), formSaves, new CRMFormFormAdapter.IOnItemClicklistener() {
                @Override
                public void onItemClick(Form form) {
                    ((CRMMainActivity) getActivity())
                            .addFragment(FormFragment.newInstance(form, null, false), R.id.frame_main,
                                    R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                                    R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                }
            }));

            // Only the second header shows a count, and the count is hidden when that list is
            // empty.
            if (mList2.getAdapter() != null && mList2.getAdapter().getItemCount() > 0) {
                mTvCount2.setVisibility(View.VISIBLE);
                mTvCount2.setText(String.valueOf(mList2.getAdapter().getItemCount()));
            } else {
                mTvCount2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_crm_forms, container, false);
        }
        return mView;
    }

    @Override
    protected void addListener() {
        // Both headers go to onClick, which opens or closes their list.
        mView.findViewById(R.id.layout_list1).setOnClickListener(FormsFragment.this);
        mView.findViewById(R.id.layout_list2).setOnClickListener(FormsFragment.this);

        // Needs initComponents to have run, because it uses mList1; the first list starts open,
        // and the second keeps the visibility its layout gives it.
        mView.findViewById(R.id.layout_list1).setSelected(true);
        mList1.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.layout_list1:
                // The header's selected state is the open flag: each tap flips it and the list's
                // visibility follows.
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    mList1.setVisibility(View.VISIBLE);
                } else {
                    mList1.setVisibility(View.GONE);
                }

                break;

            case R.id.layout_list2:
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    mList2.setVisibility(View.VISIBLE);
                    // Posted so that the height and position read below come from the layout pass
                    // that shows the list.
                    mList2.post(new Runnable() {
                        @Override
                        public void run() {
                            int scrollViewHeight = mScrollView.getHeight();

                            int[] location = new int[2];
                            mList2.getLocationInWindow(location);

                            int scroll;
                            // The target is the list's bottom in window coordinates when the list
                            // is taller than the scroll view, else its top plus one scroll-view
                            // height. With a 1000 px scroll view and the list top at 600 px, a 400
                            // px list gives 1600 and a 1200 px list gives 1800; smoothScrollTo
                            // clamps larger values to the end of the content.
                            if (mList2.getHeight() > scrollViewHeight) {
                                scroll = location[1] + mList2.getHeight();
                            } else {
                                scroll = scrollViewHeight + location[1];
                            }

                            mScrollView.smoothScrollTo(0, scroll);
                        }
                    });
                } else {
                    mList2.setVisibility(View.GONE);
                }

                break;

        }
    }
}
