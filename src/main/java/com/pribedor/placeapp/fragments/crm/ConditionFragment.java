/*
 * Shows the CRM introduction text with an accept button. Accepting opens DrawSignedActivity to
 * capture a signature, and the returned file is sent with the stored CRM user id through
 * AcceptConditionTask, which reports back to this fragment as its ApiListener. A non-cancelable
 * loading dialog covers the request. On success the acceptance is saved in shared preferences and
 * the page is replaced by HomeFragment; on error a network error is shown and the signature file
 * is deleted.
 */
package com.pribedor.placeapp.fragments.crm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pribedor.placeapp.activities.DrawSignedActivity;
import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.ws.crm.AcceptConditionTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

import java.io.File;

public class ConditionFragment extends BaseFragment implements ApiListener {

    /**
     * Set only through newInstance, and passed inverted to HomeFragment after a successful
     * acceptance.
     */
    boolean isSynchronized;
    private Button mBtnAccept;

    LoadingDialog mDialog;
    /**
     * Signature file from the last result; deleted on upload error and again when the fragment is
     * destroyed.
     */
    File mFile;


    public static ConditionFragment newInstance(boolean sync) {
        ConditionFragment fragment = new ConditionFragment();
        fragment.isSynchronized = sync;
        return fragment;
    }


    @Override
    protected void initComponents() {
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);

        mBtnAccept = (Button) getView().findViewById(R.id.btn_accept);
        mBtnAccept.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_rules_validate", "crm_rules_validate").getValue());

        ((TextView) getView().findViewById(R.id.tv_message)).setText(CRMConfigsHelper.getInstance(IApplication.getInstance()).getIntro());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_crm_condition, container, false);
    }

    @Override
    protected void addListener() {
        mBtnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DrawSignedActivity.class);
                // Request code 100 is the one onActivityResult checks before starting the upload.
                startActivityForResult(intent, 100);
            }
        });

    }


    @Override
    public void onConnectionOpen(BaseTask baseTask) {
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask baseTask, Object result) {
        mDialog.dismiss();
        // Records the acceptance in shared preferences; the signature file is left in place until
        // onDestroy.
        SharedPreferenceHelper.getInstance(IApplication.getInstance()).setAcceptedCRMCondition(true);
        ((BaseFragmentActivity) getActivity()).setNewPage(HomeFragment.newInstance(!isSynchronized));
    }

    @Override
    public void onConnectionError(BaseTask baseTask, Exception e) {
        mDialog.dismiss();
        ((BaseFragmentActivity) getActivity()).showNetworkError();
        if (mFile != null && mFile.exists())
            mFile.delete();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFile != null && mFile.exists())
            mFile.delete();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result carrying a URI starts the upload; a cancelled drawing leaves
        // the page as it was.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            // Tries to resolve the URI to a file path first and falls back to the URI's own path;
            // when both are null, no task runs.
            String path = Utils.getPathFromGallery(getContext(), data.getData());
            if(path == null)
                path = data.getData().getPath();
            if (path != null) {
                mFile = new File(path);
                new AcceptConditionTask(getActivity(), this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), mFile).execute();
            }
        }
    }
}
