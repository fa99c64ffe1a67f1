/*
 * Lists the tours stored locally as updated and lets the user synchronize them or open one in
 * TourneesItemDetailActivity. The list is rebuilt in onResume and after each synchronize, so edits
 * made in the detail screen show up on return. Synchronizing is allowed only when updated tours
 * exist and the table reports no unfinished tour.
 */
package com.pribedor.placeapp.fragments.tournees;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pribedor.placeapp.activities.tournees.TourneesItemDetailActivity;
import com.pribedor.placeapp.adapters.tournees.SendAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.tournee.TourTableAdapter;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.dialogs.tournees.SynchronizeDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.DividerDecoration;
import com.stopebolawhoofficial.R;

import java.io.Serializable;
import java.util.ArrayList;

public class SendFragment extends BaseFragment {

    RecyclerView mListItems;
    TextView mTvNodata;
    Button mBtnSychronize;
    SendAdapter mAdapter;
    LoadingDialog mLoadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.fragment_inventory_send,container,false);

        return root;

    }

    @Override
    protected void initComponents() {
        mTvNodata = getView().findViewById(R.id.tv_nodata);
        mBtnSychronize = getView().findViewById(R.id.btn_sychronize);
        mListItems = getView().findViewById(R.id.listItem);

        mListItems.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
        mListItems.addItemDecoration(new DividerDecoration(getActivity(), 1));

        mBtnSychronize.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("max_synchronize", mBtnSychronize.getText().toString()).getValue());
        mTvNodata.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("max_no_tournee_to_send", mTvNodata.getText().toString()).getValue());
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setCancelable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void loadData() {

        // A null from getUpdatedTour becomes an empty list, so the adapter always gets a list and
        // the empty branch below applies.
        mAdapter = new SendAdapter(TourTableAdapter.getInstance(getActivity()).getUpdatedTour() == null ? new ArrayList<>() : TourTableAdapter.getInstance(getActivity()).getUpdatedTour(), new SendAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent i = new Intent(getActivity(), TourneesItemDetailActivity.class);
                // The clicked item is looked up again by position in a fresh getUpdatedTour call.
                // This relies on that query returning the same order as the list being shown.
                i.putExtra("data_detail",(Serializable)TourTableAdapter.getInstance(getActivity()).getUpdatedTour().get(position));
                startActivity(i);
            }
        });
        mListItems.setAdapter(mAdapter);


        if (mListItems.getAdapter() == null || mListItems.getAdapter().getItemCount() == 0){
            mTvNodata.setVisibility(View.VISIBLE);
            mBtnSychronize.setEnabled(false);
        }else {
            // Even with tours to send, the button stays disabled while getNotEndedTour returns any
            // tour. For example, two updated tours with one unfinished means no synchronize.
            if (TourTableAdapter.getInstance(IApplication.getInstance()).getNotEndedTour().size() > 0){
                mBtnSychronize.setEnabled(false);
            }else {
                mBtnSychronize.setEnabled(true);
            }
            mTvNodata.setVisibility(View.GONE);
        }
    }

    @Override
    protected void addListener() {
        mBtnSychronize.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // On completion the list is reloaded and the parent's tabs refreshed whether or
                // not synchronization succeeded.
                new SynchronizeDialog(getActivity(), new SynchronizeDialog.OnSynchronizeComplete() {
                    @Override
                    public void onComplete(boolean success) {
                        loadData();
                        ((MainFragment)getParentFragment()).updateTab();
                    }
                }).show();

            }
        });
    }

}
