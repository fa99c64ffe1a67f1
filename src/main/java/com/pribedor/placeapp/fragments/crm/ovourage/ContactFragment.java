/*
 * Shows the people attached to one Ovourage in three collapsible lists, with rows filtered by the
 * team codes "INT", "EXT" and "FOU". The view is inflated once into mView. initComponents labels
 * the headers from the translation table, sets a layout manager on each list and hides the picture
 * area. loadData then reads each team from TeamTableAdapter by the Ovourage id. Tapping a header
 * expands or collapses its list.
 */
package com.pribedor.placeapp.fragments.crm.ovourage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.adapters.crm.CRMOvourageTeamAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.ovourage.TeamTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

/**
 * Shows the people attached to one Ovourage in three collapsible team lists.
 */
public class ContactFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Kept after the first inflation, so every later lookup and callback works on the same view
     * tree.
     */
    View mView;

    RecyclerView mList1, mList2, mList3;
    /**
     * Its id is the key for every team query in loadData.
     */
    Ovourage mData;
    TextView mTvCount1, mTvCount2, mTvCount3;

    /**
     * mData rides in the arguments, so a fragment the system recreates reads it back in onCreate.
     */
    public static ContactFragment newInstance(Ovourage ovourage){
        ContactFragment fragment = new ContactFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", ovourage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast relies on newInstance having stored an Ovourage under the "data" key.
        mData = (Ovourage) getArguments().getSerializable("data");
    }

    @Override
    protected void initComponents() {
        // Each index is tied to one team throughout: the header label, the query code and the
        // header id all use the same number.
        mList1 = (RecyclerView) mView.findViewById(R.id.list1);
        mList2 = (RecyclerView) mView.findViewById(R.id.list2);
        mList3 = (RecyclerView) mView.findViewById(R.id.list3);

        mTvCount1 = (TextView) mView.findViewById(R.id.tv_list1_count);
        mTvCount2 = (TextView) mView.findViewById(R.id.tv_list2_count);
        mTvCount3 = (TextView) mView.findViewById(R.id.tv_list3_count);

        ((TextView)mView.findViewById(R.id.tv_list1)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_internal_team", "Internal team").getValue());
        ((TextView)mView.findViewById(R.id.tv_list2)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_client_team", "Client team").getValue());
        ((TextView)mView.findViewById(R.id.tv_list3)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_fournisseur_team", "Supplier team").getValue());

        ((TextView)mView.findViewById(R.id.tv_header)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_tab_contact", "Contact").getValue());

        // Each list gets a separate auto-measuring LinearLayoutManager, since one layout manager
        // cannot serve two RecyclerViews.
        RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager)mLayoutManager1).setAutoMeasureEnabled(true);

        mList1.setLayoutManager(mLayoutManager1);

        RecyclerView.LayoutManager mLayoutManager2 = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager)mLayoutManager2).setAutoMeasureEnabled(true);

        mList2.setLayoutManager(mLayoutManager2);

        RecyclerView.LayoutManager mLayoutManager3 = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager)mLayoutManager3).setAutoMeasureEnabled(true);

        mList3.setLayoutManager(mLayoutManager3);

        // The picture block in this layout is hidden here, so only the header and the three team
        // sections are shown.
        getView().findViewById(R.id.layout_picture).setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void loadData() {

        // The list labelled as the internal team gets the rows of type "INT", the client list gets
        // "EXT" and the supplier list gets "FOU". Each adapter is built from a new query, so
        // calling loadData again replaces the shown rows.
        mList1.setAdapter(new CRMOvourageTeamAdapter(getActivity(), TeamTableAdapter.getInstance(IApplication.getInstance()).getByType(mData.getId(), "INT")));

        mList2.setAdapter(new CRMOvourageTeamAdapter(getActivity(), TeamTableAdapter.getInstance(IApplication.getInstance()).getByType(mData.getId(), "EXT")));

        mList3.setAdapter(new CRMOvourageTeamAdapter(getActivity(), TeamTableAdapter.getInstance(IApplication.getInstance()).getByType(mData.getId(), "FOU")));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflating only when mView is null means a second onCreateView call returns the earlier
        // view with its expanded state intact.
        if(mView == null){
            mView = inflater.inflate(R.layout.fragment_crm_ovourage_contact, container, false);
        }

        return mView;
    }

    @Override
    protected void addListener() {
        mView.findViewById(R.id.layout_list1).setOnClickListener(this);
        mView.findViewById(R.id.layout_list2).setOnClickListener(this);
        mView.findViewById(R.id.layout_list3).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_list1:
                // Each tap flips the header's selected flag, and the list follows it: VISIBLE when
                // selected, GONE when not.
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
        }
    }
}
