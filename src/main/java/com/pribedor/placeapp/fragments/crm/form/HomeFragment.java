/*
 * Lists CRM forms in two collapsible sections: forms that can be filled, and drafts read from the
 * saved-form table with status 1. Tapping an item in either list opens FormFragment for that form,
 * and only the draft section shows a count badge. The view is inflated once and kept in mView, and
 * the first section's forms are read from the form table only when no single form was passed in.
 */
package com.pribedor.placeapp.fragments.crm.form;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMFormFormAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.form.CRMFormSaveTableAdapter;
import com.pribedor.placeapp.controls.db.crm.form.CRMFormTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Kept across onCreateView calls, so a later call returns the same view instead of inflating a
     * new one.
     */
    View mView;
    RecyclerView mList1, mList2;
    TextView mTvCount1, mTvCount2;
    /**
     * Null means every form is read from the form table on first load; a form passed to
     * newInstance becomes the only entry.
     */
    List<Form> mForms;
    /**
     * Nav bar title; when null the translated Form label is used instead.
     */
    String title;


    public static HomeFragment newInstance(Form data) {
        HomeFragment fragment = new HomeFragment();
        if(data != null) {
            fragment.mForms = new ArrayList<>();
            fragment.mForms.add(data);
        }
        return fragment;
    }

    public static HomeFragment newInstance(Form data, String title) {
        HomeFragment fragment = new HomeFragment();
        if(data != null) {
            fragment.mForms = new ArrayList<>();
            fragment.mForms.add(data);
        }
        fragment.title = title;
        return fragment;
    }



    @Override
    protected void initComponents() {
        if(title == null)
        ((BaseActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_crmform", "Form").getValue());
        else
            ((BaseActivity) getActivity()).setNavTitle(title);
        mList1 = (RecyclerView) mView.findViewById(R.id.list1);
        mList2 = (RecyclerView) mView.findViewById(R.id.list2);

        mTvCount1 = (TextView) mView.findViewById(R.id.tv_list1_count);
        mTvCount2 = (TextView) mView.findViewById(R.id.tv_list2_count);


        ((TextView) mView.findViewById(R.id.tv_list1)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_crmform_available", "Form").getValue());
        ((TextView) mView.findViewById(R.id.tv_list2)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_crmform_not_sent", "Form not send").getValue());

        // Auto-measure lets each list take the height of its items inside its section.
        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(getActivity());
        layoutManager1.setAutoMeasureEnabled(true);
        mList1.setLayoutManager(layoutManager1);

        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(getActivity());
        layoutManager2.setAutoMeasureEnabled(true);
        mList2.setLayoutManager(layoutManager2);
        RecyclerView.LayoutManager layoutManager3 = new LinearLayoutManager(getActivity());
        layoutManager3.setAutoMeasureEnabled(true);


        loadData();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void loadData() {

        // The first list is fetched once and kept in mForms, so later calls reuse it, while the
        // draft list below is queried again on every call.
        if (mForms == null) {
            mForms = CRMFormTableAdapter.getInstance(IApplication.getInstance()).getAll();
        }

        mList1.setAdapter(new CRMFormFormAdapter(getActivity(), mForms, new CRMFormFormAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(Form data) {
                ((CRMMainActivity) getActivity()).addFragment(FormFragment.newInstance(data), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
            }
        }));

        // Status 1 is what FormFragment writes on save, so this section holds forms saved but not
        // sent; sent forms get status 2 and do not appear.
        mList2.setAdapter(new CRMFormFormAdapter(getActivity(), CRMFormSaveTableAdapter.getInstance(IApplication.getInstance()).getByStatus(1), new CRMFormFormAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(Form data) {
                ((CRMMainActivity) getActivity()).addFragment(FormFragment.newInstance(data), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
            }
        }));

        // The badge shows the number of drafts and is hidden when there are none, e.g. three
        // drafts show 3.
        if (mList2.getAdapter() != null && mList2.getAdapter().getItemCount() > 0) {
            mTvCount2.setVisibility(View.VISIBLE);
            mTvCount2.setText(String.valueOf(mList2.getAdapter().getItemCount()));
        } else {
            mTvCount2.setVisibility(View.GONE);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating only once keeps the same views, so the expanded or collapsed state of each
        // section survives.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_crm_forms, container, false);
        }
        return mView;
    }

    @Override
    protected void addListener() {
        mView.findViewById(R.id.layout_list1).setOnClickListener(this);
        mView.findViewById(R.id.layout_list2).setOnClickListener(this);

        //Default expanded
        mView.findViewById(R.id.layout_list1).setSelected(true);
        mList1.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_list1:
                // Each header click flips its selected state, and the list under it is shown when
                // selected and hidden otherwise; the first header starts selected, so one click
                // collapses it.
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
                } else {
                    mList2.setVisibility(View.GONE);
                }
                break;
        }
    }
}
