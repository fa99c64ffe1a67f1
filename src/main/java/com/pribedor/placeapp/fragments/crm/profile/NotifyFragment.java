/*
 * Shows three collapsible lists of saved forms from the local form table, for the signed-in user
 * or a given team member, each with a count badge. initComponents binds the views, gives each list
 * a vertical layout manager, hides the first list for a team member and fills all three through
 * loadData. Tapping a list header toggles that list. Tapping a form opens FormFragment with the
 * same team. The lists are filled only when loadData runs, not on resume.
 */
package com.pribedor.placeapp.fragments.crm.profile;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMFormFormAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.profile.FormSaveTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

public class NotifyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated once and reused. initComponents and addListener find their views through it.
     */
    View mView;
    RecyclerView mList1, mList2, mList3;

    /**
     * Null means the signed-in user, whose id comes from the shared preferences. Otherwise the
     * team member's ids drive the queries.
     */
    OvourageTeam mTeam;

    TextView mTvCount1, mTvCount2, mTvCount3;

    /**
     * The team rides in the arguments, so a fragment the system recreates reads it back in onCreate.
     */
    public static NotifyFragment newInstance(OvourageTeam team) {

        NotifyFragment fragment = new NotifyFragment();

        Bundle args = new Bundle();
        args.putSerializable("team", team);
        fragment.setArguments(args);

        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The profile screens build this page with no arguments, for the signed-in user.
        if (getArguments() != null)
            mTeam = (OvourageTeam) getArguments().getSerializable("team");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Returning the cached view keeps the lists and their toggled state when the view is
        // requested again.
        if (mView == null)
            mView = inflater.inflate(R.layout.fragment_crm_profile_notify, container, false);

        return mView;

    }

    @Override
    protected void initComponents() {

        mList1 = (RecyclerView) mView.findViewById(R.id.list1);
        mList2 = (RecyclerView) mView.findViewById(R.id.list2);
        mList3 = (RecyclerView) mView.findViewById(R.id.list3);

        mTvCount1 = (TextView) mView.findViewById(R.id.tv_list1_count);
        mTvCount2 = (TextView) mView.findViewById(R.id.tv_list2_count);
        mTvCount3 = (TextView) mView.findViewById(R.id.tv_list3_count);

        ((TextView) mView.findViewById(R.id.tv_list1)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_inter_form_not_send", "Form not send").getValue());
        ((TextView) mView.findViewById(R.id.tv_list2)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_form_not_trait", "Form not trait").getValue());
        ((TextView) mView.findViewById(R.id.tv_list3)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_form_traited", "Form traited").getValue());

        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(getActivity());
        // Lets each list measure to fit its items, so it can wrap its content inside the page.
        layoutManager1.setAutoMeasureEnabled(true);
        mList1.setLayoutManager(layoutManager1);

        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(getActivity());
        layoutManager2.setAutoMeasureEnabled(true);
        mList2.setLayoutManager(layoutManager2);

        RecyclerView.LayoutManager layoutManager3 = new LinearLayoutManager(getActivity());
        layoutManager3.setAutoMeasureEnabled(true);
        mList3.setLayoutManager(layoutManager3);

        // For a team member, the first header and list are hidden. loadData still fills that list
        // and its badge.
        if (mTeam != null) {
            mView.findViewById(R.id.layout_list1).setVisibility(View.GONE);
            mList1.setVisibility(View.GONE);
        }

        loadData();

    }

    /**
     * No reload happens here, so the lists show what loadData read when initComponents last ran.
     */
    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    public void loadData() {

        // mList1 is set only in initComponents, so calls made before that do nothing.
        if (mList1 != null) {

            // The query takes the ovourage id (0 for the signed-in user), the user id as a long,
            // status 1 and a flag. For a team member both ids come from mTeam.
            mList1.setAdapter(new CRMFormFormAdapter(getActivity(),
                    FormSaveTableAdapter.getInstance(IApplication.getInstance())
                            .getByStatus(mTeam == null ? 0 : mTeam.getOvourageId(), mTeam == null ? Long.parseLong(SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId()) : mTeam.getId(), 1, true)
                    , new CRMFormFormAdapter.IOnItemClicklistener() {
                @Override
                public void onItemClick(Form form) {

                    ((CRMMainActivity) getActivity()).addFragment(FormFragment.newInstance(form, mTeam, true),
                            R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);

                }
            }));

            // The badge shows the item count, for example "3" for three forms, and is hidden when
            // the list is empty.
            if (mList1.getAdapter() != null && mList1.getAdapter().getItemCount() > 0) {
                mTvCount1.setVisibility(View.VISIBLE);
                mTvCount1.setText(String.valueOf(mList1.getAdapter().getItemCount()));
            } else {
                mTvCount1.setVisibility(View.GONE);
            }

            // This query always passes 0 as the first argument. It asks for status 3 for the
            // signed-in user and status 4 for a team member.
            mList2.setAdapter(new CRMFormFormAdapter(getActivity(),
                    FormSaveTableAdapter.getInstance(IApplication.getInstance())
                            .getByStatus(0, mTeam == null ? Long.parseLong(SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId()) : mTeam.getId(), mTeam == null ? 3 : 4, true)
                    , new CRMFormFormAdapter.IOnItemClicklistener() {
                @Override
                public void onItemClick(Form form) {

                    // For the signed-in user, the tapped form is set to status 7 before
                    // FormFragment receives it. For a team member it keeps its loaded status.
                    if (mTeam == null)
                        form.setStatus(7);

                    ((CRMMainActivity) getActivity()).addFragment(FormFragment.newInstance(form, mTeam, true),
                            R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);

                }
            }));

            if (mList2.getAdapter() != null && mList2.getAdapter().getItemCount() > 0) {
                mTvCount2.setVisibility(View.VISIBLE);
                mTvCount2.setText(String.valueOf(mList2.getAdapter().getItemCount()));
            } else {
                mTvCount2.setVisibility(View.GONE);
            }

            // List 3 (status 7) uses 0 and the user id for the signed-in user, like lists 1 and 2.
            mList3.setAdapter(new CRMFormFormAdapter(getActivity(),
                    FormSaveTableAdapter.getInstance(IApplication.getInstance())
                            .getByStatus(mTeam == null ? 0 : mTeam.getOvourageId(), mTeam == null ? Long.parseLong(SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId()) : mTeam.getId(), 7, true)
                    , new CRMFormFormAdapter.IOnItemClicklistener() {
                @Override
                public void onItemClick(Form form) {

                    ((CRMMainActivity) getActivity()).addFragment(FormFragment.newInstance(form, mTeam, true),
                            R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);

                }
            }));

            // Same badge rule as the first two lists: the count shows only when it is above zero.
            if (mList3.getAdapter() != null && mList3.getAdapter().getItemCount() > 0) {
                mTvCount3.setVisibility(View.VISIBLE);
                mTvCount3.setText(String.valueOf(mList3.getAdapter().getItemCount()));
            } else {
                mTvCount3.setVisibility(View.GONE);
            }

        }

    }

    /**
     * The three header layouts are the click targets that collapse and expand their lists.
     */
    @Override
    protected void addListener() {

        (mView.findViewById(R.id.layout_list1)).setOnClickListener(this);
        (mView.findViewById(R.id.layout_list2)).setOnClickListener(this);
        (mView.findViewById(R.id.layout_list3)).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.layout_list1:

                // Each tap flips the header's selected state, and the list follows it: an
                // unselected header becomes selected and shows its list, and the next tap hides it
                // again.
                v.setSelected(!v.isSelected());

                if (v.isSelected())
                    mList1.setVisibility(View.VISIBLE);
                else
                    mList1.setVisibility(View.GONE);

                break;

            case R.id.layout_list2:

                v.setSelected(!v.isSelected());

                if (v.isSelected())
                    mList2.setVisibility(View.VISIBLE);
                else
                    mList2.setVisibility(View.GONE);

                break;

            case R.id.layout_list3:

                v.setSelected(!v.isSelected());

                if (v.isSelected())
                    mList3.setVisibility(View.VISIBLE);
                else
                    mList3.setVisibility(View.GONE);

                break;

        }

    }

}
