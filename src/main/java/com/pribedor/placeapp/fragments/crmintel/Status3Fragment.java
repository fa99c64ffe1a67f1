/*
 * Shows one question of a step-3 session with its responses, listed by an adapter configured with
 * the session's step2Type. Only the last page shows the send button. That button saves every
 * question in the shared list with one Step2SaveTask, then asks the host Status1Activity to show
 * the result. As in the step-1 page, updateQuestionData refreshes mData in the background without
 * showing the dialog or any error.
 */
package com.pribedor.placeapp.fragments.crmintel;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.intel.Status1Activity;
import com.pribedor.placeapp.adapters.crm.intel.ResponseStep2Adapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.ws.intel.AccessTask;
import com.pribedor.placeapp.controls.ws.intel.GetQuestionResponseTask;
import com.pribedor.placeapp.controls.ws.intel.Step2SaveTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.objects.crm.intel.IntelQuestion;
import com.pribedor.placeapp.objects.crm.intel.IntelResponse;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;
import com.urbanairship.UAirship;

import java.util.ArrayList;

public class Status3Fragment extends BaseIntelResponsesFragment implements View.OnClickListener, ApiListener {

    IntelQuestion mData;
    AccessTask.AccessResult mAccessResult;

    TextView mTvQuestionTitle;
    Button mBtnSend;
    RecyclerView mListResponse;
    ResponseStep2Adapter mAdapter;
    LoadingDialog mLoadingDialog;
    String mDeviceId;

    ArrayList<IntelQuestion> mAllQuestions;

    /**
     * The fields are set here for a page the activity refreshes before the pager creates it, and
     * ride in the arguments too, so a fragment the system recreates reads them back in onCreate;
     * the question is kept as its position, so mData stays an entry of mAllQuestions.
     */
    public static Status3Fragment newInstance(AccessTask.AccessResult pCode, IntelQuestion pData, ArrayList<IntelQuestion> pAllQuestions) {
        Status3Fragment sInstance = new Status3Fragment();
        sInstance.mData = pData;
        sInstance.mAccessResult = pCode;
        sInstance.mAllQuestions = pAllQuestions;
        Bundle args = new Bundle();
        // pData must be an element of pAllQuestions, or -1 is stored and the lookup in onCreate
        // throws.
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
        return inflater.inflate(R.layout.fragment_crmintel_status3, container, false);
    }

    @Override
    protected void initComponents() {

        mLoadingDialog = new LoadingDialog(getActivity());
        // Not cancelable, so the save cannot be left running behind a closed dialog.
        mLoadingDialog.setCancelable(false);
        mTvQuestionTitle = (TextView) getView().findViewById(R.id.tv_question_title);
        mBtnSend = (Button) getView().findViewById(R.id.btn_send);
        mListResponse = (RecyclerView) getView().findViewById(R.id.list_response);
        mListResponse.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        mBtnSend.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("send", "Send").getValue());

        mTvQuestionTitle.setText(mData.getTitle());

        // The same step2Type also goes to Step2SaveTask when saving, so the list and the save use
        // one setting.
        mAdapter = new ResponseStep2Adapter(mData, mAccessResult.getStep2Type(), new ResponseStep2Adapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(IntelResponse data) {

            }
        });
        mListResponse.setAdapter(mAdapter);

        mDeviceId = UAirship.shared().getPushManager().getChannelId();

        // The send button is only shown on the last question
        if (mAllQuestions.indexOf(mData) == mAllQuestions.size() - 1) {
            // With four questions, indexOf gives 3 only for the last page, and 3 equals size minus
            // 1, so only that page shows the button.
            mBtnSend.setVisibility(View.VISIBLE);

        } else {
            mBtnSend.setVisibility(View.GONE);
        }


    }

    @Override
    public void updateQuestionData(long pQuestionId) {

        new GetQuestionResponseTask(IApplication.getInstance(), this, mData, mAccessResult.getCode(), pQuestionId).execute();

    }

    @Override
    protected void addListener() {
        mBtnSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // The whole mAllQuestions list is sent, not just this page's question, so the
                // answers from all pages are submitted together.
                new Step2SaveTask(getActivity(), this, mAllQuestions, mAccessResult.getCode(), mAccessResult.getStep2Type(), mDeviceId).execute();
                break;
        }
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        // Only the save shows the dialog; a background refresh stays silent.
        if (task instanceof Step2SaveTask) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        if (task instanceof GetQuestionResponseTask) {
            // The adapter is null if the refresh finishes before this page's view was built.
            if (mAdapter != null)
                mAdapter.setData(mData);
        } else if (task instanceof Step2SaveTask) {
            // The cast requires the host activity to be Status1Activity.
            mLoadingDialog.dismiss();

            ((Status1Activity) getActivity()).showResult();

        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception excep) {
        // Errors from the background refresh are ignored; only a failed save closes the dialog and
        // reports the error.
        if (task instanceof Step2SaveTask) {
            mLoadingDialog.dismiss();

            ((BaseActivity) getActivity()).showNetworkError();
        }

    }
}
