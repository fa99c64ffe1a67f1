/*
 * Lists the saved forms of type "CO" for one Ovourage in five collapsible sections, one per form
 * status. The inflated layout is cached in mView, and initComponents looks up and configures the
 * lists, headers and count labels in it. loadData fills each list from FormSaveTableAdapter by the
 * Ovourage id and a status, then shows or hides that section's item count. Tapping a section
 * header flips its selected state and, with it, whether that list is shown. Tapping a form opens
 * FormFragment for it in the main frame.
 */
package com.pribedor.placeapp.fragments.crm.ovourage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMOvourageFormAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormSaveTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

/**
 * Shows the saved "CO" forms of one Ovourage in five collapsible sections, each with its own
 * status filter and item count.
 */
public class ConstatTravauxFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated once in onCreateView and reused afterwards, so the views looked up from it stay the
     * same objects across view recreations.
     */
    View mView;
    EditText mEdtSearch;
    RecyclerView mList1, mList2, mList3, mList4, mList5;
    /**
     * The Ovourage whose id selects the forms in every list, and which is handed on to
     * FormFragment when a form is opened.
     */
    Ovourage mData;
    /**
     * Each label shows the number of items in the list with the same index, and is hidden when
     * that list is empty.
     */
    TextView mTvCount1, mTvCount2, mTvCount3, mTvCount4, mTvCount5;

    /**
     * mData rides in the arguments, so a fragment the system recreates reads it back in onCreate.
     */
    public static ConstatTravauxFragment newInstance(Ovourage ovourage){
        ConstatTravauxFragment fragment = new ConstatTravauxFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", ovourage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance; with no arguments, getArguments() returns null
        // and this line throws.
        mData = (Ovourage) getArguments().getSerializable("data");
    }



    @Override
    protected void initComponents() {

        // getView() is non-null only after onCreateView has returned, so this lookup has to run
        // after the view exists, while the lookups below go through mView directly.
        mEdtSearch = (EditText) getView().findViewById(R.id.edt_search);
        mEdtSearch.setVisibility(View.GONE);
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mList1 = (RecyclerView) mView.findViewById(R.id.list1);
        mList2 = (RecyclerView) mView.findViewById(R.id.list2);
        mList3 = (RecyclerView) mView.findViewById(R.id.list3);
        mList4 = (RecyclerView) mView.findViewById(R.id.list4);
        mList5 = (RecyclerView) mView.findViewById(R.id.list5);

        mTvCount1 = (TextView) mView.findViewById(R.id.tv_list1_count);
        mTvCount2 = (TextView) mView.findViewById(R.id.tv_list2_count);
        mTvCount3 = (TextView) mView.findViewById(R.id.tv_list3_count);
        mTvCount4 = (TextView) mView.findViewById(R.id.tv_list4_count);
        mTvCount5 = (TextView) mView.findViewById(R.id.tv_list5_count);

        ((TextView)mView.findViewById(R.id.tv_list1)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_contacttrav_form_not_send", "Form not send").getValue());
        ((TextView)mView.findViewById(R.id.tv_list2)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_contacttrav_form_to_trait", "Form to trait").getValue());
        ((TextView)mView.findViewById(R.id.tv_list3)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_contacttrav_form_to_trait_notsend", "Form to  trait not send").getValue());
        ((TextView)mView.findViewById(R.id.tv_list4)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_contacttrav_form_to_validate", "Form to validate").getValue());
        ((TextView)mView.findViewById(R.id.tv_list5)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_contacttrav_traitment_to_validate", "Traitment  to validate").getValue());

        // Every list needs its own layout manager, because a RecyclerView lays out nothing until
        // one is set. Auto-measure lets each list size itself to its items, which matters when a
        // list is inside a scrolling section.
        RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager)mLayoutManager1).setAutoMeasureEnabled(true);

        mList1.setLayoutManager(mLayoutManager1);

        RecyclerView.LayoutManager mLayoutManager2 = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager)mLayoutManager2).setAutoMeasureEnabled(true);

        mList2.setLayoutManager(mLayoutManager2);

        RecyclerView.LayoutManager mLayoutManager3 = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager)mLayoutManager3).setAutoMeasureEnabled(true);

        mList3.setLayoutManager(mLayoutManager3);

        RecyclerView.LayoutManager mLayoutManager4 = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager)mLayoutManager4).setAutoMeasureEnabled(true);

        mList4.setLayoutManager(mLayoutManager4);

        RecyclerView.LayoutManager mLayoutManager5 = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager)mLayoutManager5).setAutoMeasureEnabled(true);

        mList5.setLayoutManager(mLayoutManager5);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void loadData() {

       // The first section shows forms with status 1. The adapter gets the rows returned for this
       // Ovourage's id, and the click listener wraps the tapped Form in a new FormFragment. That
       // fragment is added to R.id.frame_main with four transition animations.
       mList1.setAdapter(new CRMOvourageFormAdapter(getActivity(), FormSaveTableAdapter.getInstance(IApplication.getInstance()).getByTypeAndStatus(mData.getId(), "CO", 1), new CRMOvourageFormAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(Form form) {
                ((CRMMainActivity) getActivity()).addFragment(FormFragment.newInstance(mData, form, "CO"), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
            }
        }));

        // The adapter was just set, so the count depends only on the query result. For example,
        // three rows show "3", and zero rows hide the label instead of showing "0".
        if(mList1.getAdapter() != null && mList1.getAdapter().getItemCount() > 0){
            mTvCount1.setVisibility(View.VISIBLE);
            mTvCount1.setText(String.valueOf(mList1.getAdapter().getItemCount()));
        }
        else
            mTvCount1.setVisibility(View.GONE);

        // The second section repeats the same pattern with status 4.
        mList2.setAdapter(new CRMOvourageFormAdapter(getActivity(), FormSaveTableAdapter.getInstance(IApplication.getInstance()).getByTypeAndStatus(mData.getId(), "CO", 4), new CRMOvourageFormAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(Form form) {
                ((CRMMainActivity) getActivity()).addFragment(FormFragment.newInstance(mData, form, "CO"), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
            }
        }));

        if(mList2.getAdapter() != null && mList2.getAdapter().getItemCount() > 0){
            mTvCount2.setVisibility(View.VISIBLE);
            mTvCount2.setText(String.valueOf(mList2.getAdapter().getItemCount()));
        }
        else
            mTvCount2.setVisibility(View.GONE);

        // The third section uses status 5.
        mList3.setAdapter(new CRMOvourageFormAdapter(getActivity(), FormSaveTableAdapter.getInstance(IApplication.getInstance()).getByTypeAndStatus(mData.getId(), "CO", 5), new CRMOvourageFormAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(Form form) {
                ((CRMMainActivity) getActivity()).addFragment(FormFragment.newInstance(mData, form, "CO"), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
            }
        }));

        if(mList3.getAdapter() != null && mList3.getAdapter().getItemCount() > 0){
            mTvCount3.setVisibility(View.VISIBLE);
            mTvCount3.setText(String.valueOf(mList3.getAdapter().getItemCount()));
        }
        else
            mTvCount3.setVisibility(View.GONE);

        // The fourth section uses status 3, so the sections do not follow numeric status order.
        mList4.setAdapter(new CRMOvourageFormAdapter(getActivity(), FormSaveTableAdapter.getInstance(IApplication.getInstance()).getByTypeAndStatus(mData.getId(), "CO", 3), new CRMOvourageFormAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(Form form) {
                ((CRMMainActivity) getActivity()).addFragment(FormFragment.newInstance(mData, form, "CO"), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
            }
        }));

        if(mList4.getAdapter() != null && mList4.getAdapter().getItemCount() > 0){
            mTvCount4.setVisibility(View.VISIBLE);
            mTvCount4.setText(String.valueOf(mList4.getAdapter().getItemCount()));
        }
        else
            mTvCount4.setVisibility(View.GONE);

        // The fifth section uses status 7.
        mList5.setAdapter(new CRMOvourageFormAdapter(getActivity(), FormSaveTableAdapter.getInstance(IApplication.getInstance()).getByTypeAndStatus(mData.getId(), "CO", 7), new CRMOvourageFormAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(Form form) {
                ((CRMMainActivity) getActivity()).addFragment(FormFragment.newInstance(mData, form, "CO"), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
            }
        }));

        if(mList5.getAdapter() != null && mList5.getAdapter().getItemCount() > 0){
            mTvCount5.setVisibility(View.VISIBLE);
            mTvCount5.setText(String.valueOf(mList5.getAdapter().getItemCount()));
        }
        else
            mTvCount5.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflating only when mView is null keeps the adapters, counts and expanded sections of
        // the first view when the fragment's view is requested again.
        if(mView == null){
            mView = inflater.inflate(R.layout.fragment_crm_ovourage_intervention, container, false);
        }

        return mView;
    }

    @Override
    protected void addListener() {
        // Each of the five header layouts uses this fragment as its click listener, and onClick
        // tells them apart by view id.
        mView.findViewById(R.id.layout_list1).setOnClickListener(this);
        mView.findViewById(R.id.layout_list2).setOnClickListener(this);
        mView.findViewById(R.id.layout_list3).setOnClickListener(this);
        mView.findViewById(R.id.layout_list4).setOnClickListener(this);
        mView.findViewById(R.id.layout_list5).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_list1:
                // The header's selected state holds whether its list is expanded. For example, the
                // first tap turns selected from false to true and shows mList1, and a second tap
                // turns it back to false and hides the list.
                view.setSelected(!view.isSelected());
                if(view.isSelected()) {
                    mList1.setVisibility(View.VISIBLE);
                }
                else {
                    mList1.setVisibility(View.GONE);
                }
                break;
            case R.id.layout_list2:
                view.setSelected(!view.isSelected());
                if(view.isSelected()) {
                    mList2.setVisibility(View.VISIBLE);
                }
                else {
                    mList2.setVisibility(View.GONE);
                }
                break;
            case R.id.layout_list3:
                view.setSelected(!view.isSelected());
                if(view.isSelected()) {
                    mList3.setVisibility(View.VISIBLE);
                }
                else {
                    mList3.setVisibility(View.GONE);
                }
                break;
            case R.id.layout_list4:
                view.setSelected(!view.isSelected());
                if(view.isSelected()) {
                    mList4.setVisibility(View.VISIBLE);
                }
                else {
                    mList4.setVisibility(View.GONE);
                }
                break;
            case R.id.layout_list5:
                view.setSelected(!view.isSelected());
                if(view.isSelected()) {
                    mList5.setVisibility(View.VISIBLE);
                }
                else {
                    mList5.setVisibility(View.GONE);
                }
                break;
        }
    }
}
