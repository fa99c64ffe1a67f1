/*
 * Shows one project's bills in a list with two tabs, each keeping bills of a single status. On
 * setup, if the project's bill version differs from its last synced version, GetBillsTask runs and
 * the bills are then reread from BillsTableAdapter; otherwise they are read from that table
 * straight away. mArrayBills holds every bill of the project, and filterData copies the current
 * tab's bills into mArrayData, which the adapter and the row click handler both use. After a
 * successful sync the project is marked as synced and a reload broadcast is sent for HomeFragment.
 */
package com.pribedor.placeapp.fragments.crmclient;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.crmclient.CRMClientFactureAdapter;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crmclient.BillsTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.client.GetBillsTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crmclient.Bill;
import com.pribedor.placeapp.objects.crmclient.Project;
import com.pribedor.placeapp.utils.CRMClientConfigsHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class FactureFragment extends BaseFragment implements View.OnClickListener, ApiListener {

    private TranslationsDataHelper mTATranslations;
    private CRMClientFactureAdapter mAdapter;
    private List<Bill> mArrayBills;
    /**
     * This same list instance is given to the adapter and refilled in place by filterData, so a
     * row position indexes straight into it.
     */
    private ArrayList<Bill> mArrayData = new ArrayList<>();
    private RecyclerView mListItems;
    private Project mProject;
    private LoadingDialog mDialog;
    private TextView mTvSend;
    private TextView mTvPayed;
    private TextView mTvCurrent;

    public static FactureFragment newInstance(Project project) {
        FactureFragment fragment = new FactureFragment();
        // The project rides in the arguments, so a fragment the system recreates reads it back in
        // onCreate; it must be non-null before initComponents.
        Bundle args = new Bundle();
        args.putSerializable("project", project);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was built through newInstance, so creating it any
        // other way fails here.
        mProject = (Project) getArguments().getSerializable("project");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container,savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_crm_client_facture, container, false);
        return v;
    }

    /**
     * Moves the selection to the tapped tab, stores its type and refilters the already loaded
     * bills; it makes no network call.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_payed:
                if(mTvCurrent != null){
                    mTvCurrent.setSelected(false);
                }
                mTvCurrent = mTvPayed;
                mTvCurrent.setSelected(true);
                mType = BILL_TYPE.PAYED;
                filterData();
                break;

            case R.id.tv_send:
                if(mTvCurrent != null){
                    mTvCurrent.setSelected(false);
                }
                mTvCurrent = mTvSend;
                mTvCurrent.setSelected(true);
                mType = BILL_TYPE.SEND;
                filterData();
                break;
        }
    }

    /**
     * Defaults to SEND, and initComponents sets SEND again, so the first list shown is always the
     * SEND tab.
     */
    private BILL_TYPE mType = BILL_TYPE.SEND;

    private enum BILL_TYPE {
        SEND, PAYED
    }

    @Override
    protected void initComponents() {
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);
        mTvSend = (TextView) getView().findViewById(R.id.tv_send);
        mTvSend.setSelected(true);
        mTvPayed = (TextView) getView().findViewById(R.id.tv_payed);
        mTvPayed.setSelected(false);
        mTvSend.setText(mTATranslations.getTranslation("facture_statut5", "Envoyées").getValue());
        mTvPayed.setText(mTATranslations.getTranslation("facture_statut4", "Payées").getValue());

        mListItems = (RecyclerView) getView().findViewById(R.id.listItem);
        mListItems.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));

        mAdapter = new CRMClientFactureAdapter(getContext(),mArrayData);
        mListItems.setAdapter(mAdapter);

        mAdapter.setItemListener(new CRMClientFactureAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(int position) {

                // The position refers to the filtered mArrayData, not to mArrayBills, so the URL
                // opened is that of the bill in the tapped row.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mArrayData.get(position).getUrl()));
                FactureFragment.this.startActivity(browserIntent);
            }
        });


        mTvCurrent = mTvSend;
        mTvCurrent.setSelected(true);
        mType = BILL_TYPE.SEND;
        // Differing versions mean the local table may be stale, so the server is queried; the
        // dialog is not cancelable and stays up until a connection callback dismisses it.
        if (mProject.getBillVersion() != mProject.getOldBillVersion()) {
            mDialog.show();
            new GetBillsTask(getActivity(), this, CRMClientConfigsHelper.getInstance().getUserId(), mProject.getId(), mProject.getBillVersion()).execute();
        } else {
            mArrayBills = BillsTableAdapter.getInstance().getByProjectById(mProject.getId());
            // A null result becomes an empty list, because filterData returns early on null and
            // would leave the list untouched instead of emptying it.
            if (mArrayBills == null) {
                mArrayBills = new ArrayList<Bill>();
            }
            filterData();
        }
    }

    /**
     * Keeps status 4 for SEND and status 5 for PAYED; for bills with statuses [4, 5, 4], SEND
     * gives two rows and PAYED gives one.
     */
    public void filterData(){
        if(mArrayBills == null) return;
        mArrayData.clear();
        if(mType == BILL_TYPE.SEND){
            for(Bill bill : mArrayBills){
                if(bill.getStatus() == 4){
                    mArrayData.add(bill);
                }
            }
        }else{
            for(Bill bill : mArrayBills){
                if(bill.getStatus() == 5){
                    mArrayData.add(bill);
                }
            }
        }
        mAdapter.replaceData(mArrayData);
        // Scrolls to the last row; the size check prevents scrolling to position -1 when the list
        // is empty.
        if(mArrayData.size() > 0){
            mListItems.scrollToPosition(mArrayData.size()-1);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void addListener() {
        mTvSend.setOnClickListener(this);
        mTvPayed.setOnClickListener(this);
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object data) {
        // Any IllegalArgumentException thrown in this block ends the handler silently, skipping
        // whichever of the later steps (refilter, version update, broadcast) have not yet run.
        try {
            if (mDialog.isShowing()) mDialog.dismiss();

            if (task instanceof GetBillsTask) {
                // The data argument is not read; the bills are always reloaded from the local
                // table.
                mArrayBills = BillsTableAdapter.getInstance().getByProjectById(mProject.getId());
                if (mArrayBills == null) {
                    mArrayBills = new ArrayList<Bill>();
                }
                filterData();

                // Recording the synced version makes the next setup of this project read locally
                // instead of calling the server again.
                mProject.setOldBillVersion(mProject.getBillVersion());
                // HomeFragment's receiver listens for this action and reloads its project list
                // from the database.
                getActivity().sendBroadcast(new Intent(HomeFragment.ACTION_RELOAD_DATA));
            }
        }catch (IllegalArgumentException e){
            return;
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        // The old bill version is left unchanged on failure, so the next setup tries the sync
        // again.
        mDialog.dismiss();
        if (task instanceof GetBillsTask) {
            ((BaseActivity) getActivity()).showNetworkError();
        }
    }
}
