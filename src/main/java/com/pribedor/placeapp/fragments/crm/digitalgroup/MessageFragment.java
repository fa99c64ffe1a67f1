/*
 * Shows one digital group's messages from the local message table and lets the user open, mark as
 * read or reply to them. The group comes in through the fragment arguments and is read in
 * onCreate. initComponents builds the list from the table rows with that group's id, and this
 * fragment is the adapter's callback. A message click starts a ReadMessageTask, and a view request
 * pushes a detail fragment onto the host activity. Each network task reports back through the
 * ApiListener methods, which show and hide one shared, non-cancelable loading dialog.
 */
package com.pribedor.placeapp.fragments.crm.digitalgroup;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMDigitalGroupMessageAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.digital.MessageTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.AddDigitalMessageTask;
import com.pribedor.placeapp.controls.ws.crm.ReadMessageTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.AdsMessage;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.Date;

public class MessageFragment extends BaseFragment implements View.OnClickListener, ApiListener, CRMDigitalGroupMessageAdapter.Callback {

    DigitalGroup mData;

    View mView;

    EditText mEdtMessage;

    private LoadingDialog mDialog;
    private RecyclerView mList;
    private CRMDigitalGroupMessageAdapter mAdapter;

    /**
     * The group rides in the arguments, so a fragment the system recreates reads it back in
     * onCreate.
     */
    public static MessageFragment newInstance(DigitalGroup data){
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mData = (DigitalGroup) getArguments().getSerializable("data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        // The layout is inflated only once and then kept, so returning from the back stack reuses
        // the same view and the list and text field keep their state.
        if (mView == null){
            mView = inflater.inflate(R.layout.fragment_crm_digital_messages, container, false);
        }

        return mView;
    }

    @Override
    protected void initComponents() {
        // Runs only after onCreateView has returned the layout, since getView() is null before
        // that.
        mEdtMessage = (EditText)getView().findViewById(R.id.edt_message);
        mDialog = new LoadingDialog(getActivity());
        // Non-cancelable, so the user cannot dismiss it while a request is running; only the
        // success and error callbacks close it.
        mDialog.setCancelable(false);

        mList = (RecyclerView) getView().findViewById(R.id.list);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        // Auto-measure lets the list size itself to its content when placed inside a scrolling
        // parent.
        llm.setAutoMeasureEnabled(true);
        mList.setLayoutManager(llm);
        // Rows come from the local table filtered by the group id taken from the arguments, so
        // mData must already be set in onCreate.
        mAdapter = new CRMDigitalGroupMessageAdapter(getActivity(), MessageTableAdapter.getInstance(IApplication.getInstance()).getByGroupId(mData.getId()), true, this);
        mList.setAdapter(mAdapter);

        mEdtMessage.setHint(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("comment", "Comment").getValue());

        // Hides the post-comment row, so on this screen the button listener below stays attached
        // but its row is not shown.
        getView().findViewById(R.id.layout_post_comment).setVisibility(View.GONE);
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    protected void addListener() {
        getView().findViewById(R.id.btn_post_comment).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_post_comment:
                // Whitespace-only input such as "   " trims to length 0, and nothing is sent.
                if (mEdtMessage.getText().toString().trim().length() > 0){
                    new AddDigitalMessageTask(getActivity(),this,SharedPreferenceHelper.getInstance(getActivity()).getCRMUserId(),mData.getId(),mEdtMessage.getText().toString().trim()).execute();
                }
                break;
        }
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object obj) {
        mDialog.dismiss();
        if (task instanceof AddDigitalMessageTask){
            // A new adapter re-reads the group's rows from the local table, so the list shows
            // whatever the table holds once the add task finishes.
            mList.setAdapter(new CRMDigitalGroupMessageAdapter(getActivity(), MessageTableAdapter.getInstance(IApplication.getInstance()).getByGroupId(mData.getId()), true, this));
            mEdtMessage.setText("");
        }
        else if (task instanceof ReadMessageTask){

        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception ex) {
        // The host activity must be a BaseActivity, or the cast fails after the dialog is closed.
        mDialog.dismiss();
        ((BaseActivity) getActivity()).showNetworkError();
    }

    @Override
    public void onMessageClick(AdsMessage data) {
        // Sends the CRM user id from preferences, the clicked message's id and the current time in
        // epoch milliseconds.
        new ReadMessageTask(getActivity(), this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), data.getId(),new Date().getTime()).execute();
    }

    /**
     * The host must be a CRMMainActivity, which shows the detail fragment in frame_main with slide
     * animations for entering and for popping back.
     */
    @Override
    public void onView(AdsMessage data) {
        ((CRMMainActivity)getActivity()).addFragment(MessageDetailFragment.newInstance(mData, data),
                R.id.frame_main,
                R.anim.trans_right_to_left_in,
                R.anim.trans_right_to_left_out,
                R.anim.trans_left_to_right_in,
                R.anim.trans_left_to_right_out);
    }
}
