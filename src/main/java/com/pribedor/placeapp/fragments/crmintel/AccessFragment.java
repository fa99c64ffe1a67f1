/*
 * Lets the user enter a session code, sends it with AccessTask and then, depending on the status
 * the server returns, loads that session's questions and opens Status1Activity. The fragment is
 * the listener for every task it starts, so onConnectionSuccess tells the steps apart by task
 * type. The first result is kept in mResult because the later data callback needs it. One loading
 * dialog spans the whole chain: each task's open shows it, and only the end of the chain or an
 * error dismisses it.
 */
package com.pribedor.placeapp.fragments.crmintel;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.intel.Status1Activity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.ws.intel.AccessTask;
import com.pribedor.placeapp.controls.ws.intel.GetDataStatus1Task;
import com.pribedor.placeapp.controls.ws.intel.GetDataStatus3Task;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

public class AccessFragment extends BaseFragment implements View.OnClickListener, ApiListener {

    private LoadingDialog mLoadingDialog;
    private Button mBtnConnect;
    private EditText mEdtCode;
    /**
     * Set by the AccessTask callback and read when the follow-up data task completes, so it is
     * passed on to Status1Activity as "access_result".
     */
    AccessTask.AccessResult mResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than with the view so it already exists when the first task callback
        // arrives.
        mLoadingDialog = new LoadingDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_crmintel_access, container, false);
    }

    @Override
    protected void initComponents() {
        mEdtCode = (EditText) getView().findViewById(R.id.edt_entercode);
        mBtnConnect = (Button) getView().findViewById(R.id.btn_connect);

        mBtnConnect.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("connect", "Connnect").getValue());
        ((TextView)getView().findViewById(R.id.tv_entercode)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("enter_session_code", "Entrer le code de session").getValue());

    }

    @Override
    protected void addListener() {
        mBtnConnect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_connect:
                // Only this check trims: a blank or whitespace-only code shows the toast, but a
                // valid code is passed to AccessTask as typed.
                if (mEdtCode.getText().toString().trim().length() > 0) {
                    new AccessTask(getActivity(), this, mEdtCode.getText().toString()).execute();
                } else {
                    Toast.makeText(getActivity(), TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("alert_code", "Please enter the code").getValue(), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        // Called again when the chained data task opens while the dialog is still up from the
        // access call.
        mLoadingDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        if (task instanceof AccessTask) {
            // A null result means the code matched no session, so the chain stops here and the
            // dialog is closed before the alert.
            if (result == null) {
                mLoadingDialog.dismiss();
                ((BaseActivity) getActivity()).showAlert(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_intel_no_session", "crm_intel_no_session").getValue());
            } else {
                // The dialog is left showing whenever a follow-up task is started, and that task's
                // callback dismisses it.
                mResult = (AccessTask.AccessResult) result;
                // Status 1 loads GetDataStatus1Task data and status 3 loads GetDataStatus3Task
                // data, both using the returned code; for any other status, such as 2, the dialog
                // is closed and the user stays on this screen.
                if (mResult.getStatus() == 1) //step1
                {
                    new GetDataStatus1Task(getActivity(), this, mResult.getCode()).execute();
                } else if (mResult.getStatus() == 3) { //step2
                    new GetDataStatus3Task(getActivity(), this, mResult.getCode()).execute();
                } else { //others: nothing to load
                    mLoadingDialog.dismiss();
                }

            }
        } else if (task instanceof GetDataStatus1Task) {
            mLoadingDialog.dismiss();
            GetDataStatus1Task.Result sResult = (GetDataStatus1Task.Result) result;
            // Both data tasks open the same activity with the same two extras; they differ only in
            // the result type their questions are read from.
            Intent sIntent = new Intent(getActivity(), Status1Activity.class);
            sIntent.putExtra("data", sResult.getQuestions());
            sIntent.putExtra("access_result", mResult);
            startActivity(sIntent);
        } else if (task instanceof GetDataStatus3Task) {
            mLoadingDialog.dismiss();
            GetDataStatus3Task.Result sResult = (GetDataStatus3Task.Result) result;
            Intent sIntent = new Intent(getActivity(), Status1Activity.class);
            sIntent.putExtra("data", sResult.getQuestions());
            sIntent.putExtra("access_result", mResult);
            startActivity(sIntent);
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception excep) {

        // Any failed task closes the dialog, and both branches show the same network error.
        mLoadingDialog.dismiss();

        if (task instanceof AccessTask) {
            ((BaseActivity) getActivity()).showNetworkError();
        } else {
            ((BaseActivity) getActivity()).showNetworkError();
        }

    }
}
