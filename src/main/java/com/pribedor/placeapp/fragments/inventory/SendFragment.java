/*
 * Shows the stores with unsent changes on the send tab and lets the user push them with
 * SynchronizeDialog. The list is rebuilt from the store table on each resume and after each sync,
 * and whether it is empty decides if the no-data text shows and if the sync button is enabled.
 * Tapping a store opens StoreDetailActivity with that store. After a sync the parent's updateTab
 * runs, so the fetch tab becomes available again once nothing is left to send.
 */
package com.pribedor.placeapp.fragments.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pribedor.placeapp.activities.inventory.StoreDetailActivity;
import com.pribedor.placeapp.adapters.inventory.StoreSelectedAdapter;
import com.pribedor.placeapp.controls.db.inventory.StoreTableAdapter;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.dialogs.inventory.SynchronizeDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.DividerDecoration;
import com.stopebolawhoofficial.R;

public class SendFragment extends BaseFragment {

    TextView mTvNodata;
    Button mBtnSychronize;
    RecyclerView mListItems;

    StoreSelectedAdapter mAdapter;
    LoadingDialog mLoadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_inventory_send, container, false);
    }

    @Override
    protected void initComponents() {
        mTvNodata = (TextView)getView().findViewById(R.id.tv_nodata);
        mBtnSychronize = (Button)getView().findViewById(R.id.btn_sychronize);
        mListItems = (RecyclerView)getView().findViewById(R.id.listItem);
        mListItems.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mListItems.addItemDecoration(new DividerDecoration(getActivity(), LinearLayoutManager.VERTICAL, getResources().getDrawable(R.drawable.bg_inventory_divider)));

        mBtnSychronize.setText(
                TranslationsDataHelper.getInstance(getActivity()).getTranslation("max_synchronize", mBtnSychronize.getText().toString()).getValue());

        mTvNodata.setText(
                TranslationsDataHelper.getInstance(getActivity()).getTranslation("max_no_store_to_send", mTvNodata.getText().toString()).getValue());

        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setCancelable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume picks up changes made in StoreDetailActivity before the user came
        // back.
        loadData();
    }

    @Override
    public void loadData() {
        // A new adapter is built on every call instead of updating the old one, so the list always
        // matches the table at that moment.
        mListItems.setAdapter(mAdapter = new StoreSelectedAdapter(StoreTableAdapter.getInstance(getActivity()).getUpdatedStores(), new StoreSelectedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), StoreDetailActivity.class);
                intent.putExtra("store", mAdapter.getItem(position));
                startActivity(intent);
            }
        }));

        // With an empty list the message is shown and the button is disabled, since there is
        // nothing to send; otherwise the message is hidden and the button enabled.
        if(mListItems.getAdapter() == null || mListItems.getAdapter().getItemCount() == 0) {
            mTvNodata.setVisibility(View.VISIBLE);
            mBtnSychronize.setEnabled(false);
        } else {
            mTvNodata.setVisibility(View.GONE);
            mBtnSychronize.setEnabled(true);
        }
    }

    @Override
    protected void addListener() {
        mBtnSychronize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On completion, whatever the value of success, this list is rebuilt first and the
                // parent's tabs are refreshed next, since both read the store table directly.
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
