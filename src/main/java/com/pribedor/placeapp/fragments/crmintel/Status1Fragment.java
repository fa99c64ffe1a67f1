/*
 * Shows one question with its responses and lets this device add, edit or delete its own answer,
 * where "own" means the response's device id equals the push channel id read in initComponents.
 * Sending runs UpdateResponseTask and deleting runs DeleteResponseTask; both receive the shared
 * mAllQuestions list, and mData is an entry of that list. When either task succeeds, the adapter
 * is reset from mData. updateQuestionData refreshes mData with GetQuestionResponseTask in the
 * background, without showing the dialog or any error.
 */
package com.pribedor.placeapp.fragments.crmintel;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.crm.intel.ResponseStep1Adapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.ws.intel.AccessTask;
import com.pribedor.placeapp.controls.ws.intel.DeleteResponseTask;
import com.pribedor.placeapp.controls.ws.intel.GetQuestionResponseTask;
import com.pribedor.placeapp.controls.ws.intel.UpdateResponseTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.objects.crm.intel.IntelQuestion;
import com.pribedor.placeapp.objects.crm.intel.IntelResponse;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.DividerDecoration;
import com.stopebolawhoofficial.R;
import com.urbanairship.UAirship;

import java.util.ArrayList;

public class Status1Fragment extends BaseIntelResponsesFragment implements View.OnClickListener, ApiListener {

    IntelQuestion mData;
    AccessTask.AccessResult mAccessResult;

    TextView mTvQuestionTitle;
    Button mBtnSend;
    EditText mEdtResponse;
    RecyclerView mListResponse;
    ResponseStep1Adapter mAdapter;
    LoadingDialog mLoadingDialog;
    /**
     * Set when the user chooses edit and cleared after a successful send; while it is non-null,
     * sending updates this response instead of adding a new one.
     */
    IntelResponse mEditingResponse;
    /**
     * Stays null until initComponents runs; the adapter callbacks only read it on a later click.
     */
    String mDeviceId;

    ArrayList<IntelQuestion> mAllQuestions;

    /**
     * The fields are set here for a page the activity refreshes before the pager creates it, and
     * ride in the arguments too, so a fragment the system recreates reads them back in onCreate;
     * the question is kept as its position, so mData stays the entry of mAllQuestions that the
     * response tasks update.
     */
    public static Status1Fragment newInstance(AccessTask.AccessResult pCode, IntelQuestion pData, ArrayList<IntelQuestion> pAllQuestions) {
        Status1Fragment sInstance = new Status1Fragment();
        sInstance.mData = pData;
        sInstance.mAccessResult = pCode;
        sInstance.mAllQuestions = pAllQuestions;
        Bundle args = new Bundle();
        // indexOf matches with equals, so pData must be in pAllQuestions; otherwise -1 is stored
        // and get in onCreate throws.
        args.putInt("position", pAllQuestions.indexOf(pData));
        args.putSerializable("access_result", pCode);
        args.putSerializable("all_questions", pAllQuestions);
        sInstance.setArguments(args);
        return sInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAccessResult = (AccessTask.AccessResult) getArguments().getSerializable("access_result");
        mAllQuestions = (ArrayList<IntelQuestion>) getArguments().getSerializable("all_questions");
        mData = mAllQuestions.get(getArguments().getInt("position"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_crmintel_status1, container, false);
    }

    @Override
    protected void initComponents() {

        // Not cancelable, so the user cannot close it while a send or delete is running.
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setCancelable(false);
        mTvQuestionTitle = (TextView) getView().findViewById(R.id.tv_question_title);
        mBtnSend = (Button) getView().findViewById(R.id.btn_send);
        mEdtResponse = (EditText) getView().findViewById(R.id.edt_response);
        mListResponse = (RecyclerView) getView().findViewById(R.id.list_response);
        mListResponse.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        if (mAdapter==null) {
            mListResponse.addItemDecoration(new DividerDecoration(getActivity(), 1));
        }

        mBtnSend.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("send", "Send").getValue());

        mTvQuestionTitle.setText(mData.getTitle());

        // The edit and delete callbacks ignore the list they receive and scan mData for the first
        // response that carries this device's id.
        mAdapter = new ResponseStep1Adapter(mData, new ResponseStep1Adapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(ArrayList<IntelResponse> data) {

            }

            @Override
            public void onEdit(ArrayList<IntelResponse> data) {
                for (IntelResponse sResponse : mData.getResponses()) {
                    if (mDeviceId.equals(sResponse.getDeviceId())) {
                        mEditingResponse = sResponse;
                        mEdtResponse.setText(sResponse.getResponse());
                        mEdtResponse.setVisibility(View.VISIBLE);
                        mBtnSend.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }

            @Override
            public void onDelete(ArrayList<IntelResponse> data) {
                for (IntelResponse sResponse : mData.getResponses()) {
                    if (mDeviceId.equals(sResponse.getDeviceId())) {
                        // The task is given the whole question list together with the question id,
                        // the device id and the id of the response to remove.
                        new DeleteResponseTask(getActivity(), Status1Fragment.this, mAllQuestions, mAccessResult.getCode(), mData.getId(), mDeviceId, sResponse.getResponseId()).execute();
                        break;
                    }
                }
            }
        });
        mListResponse.setAdapter(mAdapter);

        // This must be read before updateAction, which compares it against each response's device
        // id.
        mDeviceId = UAirship.shared().getPushManager().getChannelId();

        updateAction();


    }

    @Override
    public void updateQuestionData(long pQuestionId) {

        new GetQuestionResponseTask(IApplication.getInstance(), this, mData, mAccessResult.getCode(), pQuestionId).execute();
    }

    // For a unique question, hide the input once this device has already answered
    private void updateAction(){

        // A unique question that is not being edited shows the input only while this device has no
        // response on it. For example, if the device already answered, the field and button are
        // hidden. Non-unique questions, and any edit in progress, always show the input.
        if (mData.isUnique() && mEditingResponse==null) {
            boolean sExist = false;

            // An empty channel id matches no response, so the device counts as not having answered
            // yet.
            if (!TextUtils.isEmpty(mDeviceId)) {
                for (IntelResponse sResponse : mData.getResponses()) {
                    if (mDeviceId.equals(sResponse.getDeviceId())) {
                        sExist = true;
                        break;
                    }
                }
            }

            if (sExist) {
                mEdtResponse.setVisibility(View.GONE);
                mBtnSend.setVisibility(View.GONE);
            } else {
                mEdtResponse.setVisibility(View.VISIBLE);
                mBtnSend.setVisibility(View.VISIBLE);
            }

        } else {
            mEdtResponse.setVisibility(View.VISIBLE);
            mBtnSend.setVisibility(View.VISIBLE);
            // Puts the text being edited back into the field when the view is rebuilt during an
            // edit.
            if (mEditingResponse!=null){
                mEdtResponse.setText(mEditingResponse.getResponse());
            }
        }
    }

    @Override
    protected void addListener() {
        mBtnSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                String sResponseStr = mEdtResponse.getText().toString().trim();
                // Blank input is ignored without any message.
                if (sResponseStr.length()>0){
                    // A response id of 0 means a new answer; otherwise it is the id of the
                    // response being edited.
                    UpdateResponseTask sTask = new UpdateResponseTask(getActivity(), this, mAllQuestions, mAccessResult.getCode(), mData.getId(), mDeviceId, mEditingResponse==null?0L: mEditingResponse.getResponseId(), sResponseStr);
                    sTask.execute();
                }
                break;
        }
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        // The background refresh runs without the dialog, and its errors are ignored in
        // onConnectionError.
        if (!(task instanceof  GetQuestionResponseTask)) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        if (task instanceof UpdateResponseTask) {
            mLoadingDialog.dismiss();

            // A null result only closes the dialog, which keeps the typed text and the edit state.
            if (result != null) {
                if (mEditingResponse != null) {
                    // The local response object takes the sent text, and clearing mEditingResponse
                    // makes the next send a new answer.
                    mEditingResponse.setResponse(mEdtResponse.getText().toString().trim());
                    mEditingResponse = null;
                }

                mEdtResponse.setText("");

                // Hides the input right away on a unique question, matching what updateAction
                // would decide now that this device has answered.
                if (mData.isUnique()) {
                    mEdtResponse.setVisibility(View.GONE);
                    mBtnSend.setVisibility(View.GONE);
                }

                mAdapter.setData(mData);
            }
        } else if (task instanceof DeleteResponseTask) {
            mLoadingDialog.dismiss();

            // Checks mData's responses again, so the input of a unique question can reappear once
            // this device's answer is gone.
            updateAction();

            mAdapter.setData(mData);
        } else if (task instanceof GetQuestionResponseTask) {
            // The adapter is null if the refresh finishes before this page's view was ever built.
            if (mAdapter!=null)
                mAdapter.setData(mData);
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception excep) {

        if (!(task instanceof  GetQuestionResponseTask)) {
            mLoadingDialog.dismiss();
            ((BaseActivity) getActivity()).showNetworkError();
        }
    }
}
