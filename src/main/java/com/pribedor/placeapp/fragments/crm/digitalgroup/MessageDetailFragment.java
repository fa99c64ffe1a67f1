/*
 * Shows a single group message (author, date, text) and, under it, the group members with their
 * read state for that message. initComponents fills the header from the AdsMessage and starts
 * GetDigitalMessageReadListTask for the current CRM user and the message id; this fragment is the
 * task's listener and places the returned list into the member adapter. Two toggle views, Read and
 * Unread, filter that list by their selected states, and both start selected so every member is
 * shown.
 */
package com.pribedor.placeapp.fragments.crm.digitalgroup;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.crm.CRMDigitalGroupMessageMemberAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.ws.crm.GetDigitalMessageReadListTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.AdsMessage;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageDetailFragment extends BaseFragment implements ApiListener {

    private RecyclerView mListMember;
    private LoadingDialog mDialog;
    private CRMDigitalGroupMessageMemberAdapter mMemberAdapter;
    private DigitalGroup mGroup;
    private AdsMessage mData;
    /**
     * Formats the date as weekday, day of month and month, with French names and no year or time.
     */
    private SimpleDateFormat mDateFormatter = new SimpleDateFormat("EEE dd MMM", Locale.FRENCH);

    View mCBRead;
    View mCBUnread;

    View mView;

    /**
     * The group and message are stored as plain fields, not in arguments, so they exist only on
     * the instance created here.
     */
    public static MessageDetailFragment newInstance(DigitalGroup mGroup, AdsMessage mData) {
        MessageDetailFragment instance = new MessageDetailFragment();
        instance.mGroup = mGroup;
        instance.mData = mData;
        return instance;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated only on the first call; later calls return the same view.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_crm_digital_message_detail, container, false);
        }

        return mView;
    }

    @Override
    protected void initComponents() {
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);

        mListMember = (RecyclerView) getView().findViewById(R.id.list_member);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Lets the list size itself to its content, which the layout depends on when the list sits
        // inside other content.
        layoutManager.setAutoMeasureEnabled(true);
        mListMember.setLayoutManager(layoutManager);
        // Starts empty; rows arrive only through onConnectionSuccess.
        mMemberAdapter = new CRMDigitalGroupMessageMemberAdapter(new ArrayList<>());
        mListMember.setAdapter(mMemberAdapter);

        mCBRead = getView().findViewById(R.id.cb_read);
        mCBUnread = getView().findViewById(R.id.cb_unread);

        TextView tv = (TextView) getView().findViewById(R.id.tv_cb_read);
        tv.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_read", "Read").getValue());
        tv = (TextView) getView().findViewById(R.id.tv_cb_unread);
        tv.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_not_read", "Unread").getValue());
        tv = (TextView) getView().findViewById(R.id.tv_members);
        tv.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_dg_members", "Members").getValue());

        ((TextView) getView().findViewById(R.id.tv_username)).setText(mData.getAuthor());
        ((TextView) getView().findViewById(R.id.tv_date)).setText(mDateFormatter.format(new Date(mData.getDate())));
        ((TextView) getView().findViewById(R.id.tv_content)).setText(mData.getMessage());

        // Both filters start on, so the first result shows read and unread members together.
        mCBRead.setSelected(true);
        mCBUnread.setSelected(true);

        // The request runs on every initComponents call, so each new view setup fetches the read
        // list again.
        GetDigitalMessageReadListTask task = new GetDigitalMessageReadListTask(getActivity(), this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), mData.getId());
        task.execute();
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    protected void addListener() {
        // One listener serves both toggles: it flips the tapped view, then re-filters using the
        // current state of both. Turning both off passes false, false to the filter.
        View.OnClickListener cbClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                mMemberAdapter.filter(mCBRead.isSelected(), mCBUnread.isSelected());
            }
        };

        mCBRead.setOnClickListener(cbClickListener);
        mCBUnread.setOnClickListener(cbClickListener);
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        // The dialog was made non-cancelable, so the screen stays blocked until success or error
        // dismisses it.
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        mDialog.dismiss();

        // The task's result is cast to a raw List without checking its element type; a non-list
        // result throws ClassCastException here.
        List data = (List) result;
        mMemberAdapter.replaceData(data);
    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        // On failure the member list keeps whatever it held before, which is empty on the first
        // load.
        mDialog.dismiss();
        ((BaseActivity) getActivity()).showNetworkError();
    }
}
