/*
 * Lists every group from the local group table with its stored messages, and reports a message as
 * read to the server when it is tapped. initComponents loads the groups, appends each group's
 * messages from the message table and hands the result to the adapter. The fragment is its own
 * ApiListener, so the ReadMessageTask drives the loading dialog through the connection callbacks.
 */
package com.pribedor.placeapp.fragments.crm.profile;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.crm.CRMDigitalGroupMessageAdapter;
import com.pribedor.placeapp.adapters.crm.CRMProfileGroupMessageAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.digital.GroupTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.MessageTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.ReadMessageTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.AdsMessage;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Manage menu messages
 */
public class MessageFragment extends BaseFragment implements ApiListener {
    /**
     * View of fragment
     */
    View mView;

    private RecyclerView mList;
    private LoadingDialog mDialog;
    /**
     * Created once and kept, so a view coming back from the back stack reuses it; its data is
     * replaced on every initComponents.
     */
    private CRMProfileGroupMessageAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_list3, container, false);
        }
        return mView;
    }

    @Override
    protected void initComponents() {
        mDialog = new LoadingDialog(getActivity());
        // Not cancelable, so the user waits until the task reports success or error.
        mDialog.setCancelable(false);

        mList = (RecyclerView) getView().findViewById(R.id.list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setAutoMeasureEnabled(true);
        mList.setLayoutManager(linearLayoutManager);

        if (mAdapter == null) {
            mAdapter = new CRMProfileGroupMessageAdapter(getActivity(), new ArrayList<DigitalGroup>(), new CRMDigitalGroupMessageAdapter.Callback() {
                @Override
                public void onMessageClick(AdsMessage adsMessage) {
                    // Sends the CRM user id from shared preferences, the message id, and the
                    // current time in milliseconds as the read time.
                    ReadMessageTask readMessageTask = new ReadMessageTask(getActivity(), MessageFragment.this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), adsMessage.getId(), new Date().getTime());
                    readMessageTask.execute();
                }

                @Override
                public void onView(AdsMessage adsMessage) {

                }
            });
        }
        mList.setAdapter(mAdapter);

        List<DigitalGroup> list = GroupTableAdapter.getInstance(IApplication.getInstance()).getAll();

        // One message query per group, so n groups mean n database reads.
        for (DigitalGroup group : list) {
            List<AdsMessage> messages = MessageTableAdapter.getInstance(IApplication.getInstance()).getByGroupId(group.getId());
            group.getMessages().addAll(messages);
        }

        // replaceData puts in the whole grouped list at once.
        mAdapter.replaceData(list);
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    protected void addListener() {

    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        // Success only closes the dialog; the list is not reloaded here.
        mDialog.dismiss();
    }

    @Override
    public void onConnectionError(BaseTask task, Exception error) {
        mDialog.dismiss();
        // The activity may be gone by the time the reply arrives, so it is checked for null before
        // the error is shown.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.showNetworkError();
        }
    }
}
