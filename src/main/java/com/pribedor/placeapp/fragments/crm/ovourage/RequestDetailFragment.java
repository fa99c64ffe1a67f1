/*
 * Shows one pending Ovourage request for review and sends the reviewer's decision to the server.
 * initComponents looks up the request's form, structure item and supplier ids in their local table
 * adapters to fill the labels. The two buttons then launch an OvourageValidateRequestTask with
 * this fragment as its listener. The task's callbacks drive the rest: a loading dialog covers the
 * call, success deletes the local request and either hands the validated data to CRMMainActivity
 * or pops back, and failure shows a network error.
 */
package com.pribedor.placeapp.fragments.crm.ovourage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.FournisseurTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.OvourageStructTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.RequestTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.OvourageValidateRequestTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.crm.Fournisseur;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.objects.crm.OvourageRequest;
import com.pribedor.placeapp.objects.crm.OvourageStructure;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;

public class RequestDetailFragment extends BaseFragment implements View.OnClickListener, ApiListener {
    View mView;
    EditText mEdtComment;
    LoadingDialog mLoadingDialog;
    Ovourage mOvourage;
    OvourageRequest mData;
    private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Sets the ovourage and request straight on the fields; initComponents dereferences both, so
     * neither may be null when it runs.
     */
    public static RequestDetailFragment newInstance(Ovourage ovourage, OvourageRequest request) {
        RequestDetailFragment f = new RequestDetailFragment();
        f.mOvourage = ovourage;
        f.mData = request;
        return f;
    }

    @Override
    protected void initComponents() {
        ((CRMMainActivity) getActivity()).setNavTitle(mOvourage.getName());
        // Every lookup below goes through mView, so this method relies on onCreateView having
        // inflated it first.
        mEdtComment = (EditText) mView.findViewById(R.id.edt_comment);
        mLoadingDialog = new LoadingDialog(getActivity());
        // A non-cancelable dialog keeps the back key from hiding it while a validation task runs;
        // only the task callbacks dismiss it.
        mLoadingDialog.setCancelable(false);

        ((TextView) mView.findViewById(R.id.tv_document_title)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ouv_doc", "Company").getValue());
        // Each id on the request is resolved against its own local table; a missing row leaves
        // that value label as laid out, while its title label is still set.
        Form form = FormTableAdapter.getInstance(getContext()).getById(mData.getFormId());
        if (form != null) {
            ((TextView) mView.findViewById(R.id.tv_document)).setText(form.getTitle());
        }
        ((TextView) mView.findViewById(R.id.tv_struct_title)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_fourn_location", "Catégorie").getValue());
        OvourageStructure struct = OvourageStructTableAdapter.getInstance(getContext()).getById(mData.getStructItemId());
        if (struct != null) {
            ((TextView) mView.findViewById(R.id.tv_struct)).setText(struct.getName());
        }

        ((TextView) mView.findViewById(R.id.tv_fournisseur_title)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("fournisseur", "Responsable").getValue());
        Fournisseur f = FournisseurTableAdapter.getInstance(getContext()).getById(mData.getFournisseurId());
        if (f != null) {
            ((TextView) mView.findViewById(R.id.tv_fournisseur)).setText(f.getName());
        }

        ((TextView) mView.findViewById(R.id.tv_username)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("Ask_by", "Ask by [USER] ([COMPANY])").getValue()
                .replace("[USER]", mData.getRequestSociete())
                .replace("[COMPANY]", mOvourage.getCompanyName()));

        ((TextView) mView.findViewById(R.id.tv_comment_title)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("comment", "Commentaire").getValue());
        ((Button) mView.findViewById(R.id.btn_validate)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("validate", "Validate").getValue());
        ((Button) mView.findViewById(R.id.btn_reject)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("reject", "Reject").getValue());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated once per instance; on later calls the same view tree is returned,
        // with its widgets and any typed comment.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_crm_ovourage_request_detail, container, false);
        }
        return mView;
    }

    @Override
    protected void addListener() {
        mView.findViewById(R.id.btn_validate).setOnClickListener(this);
        mView.findViewById(R.id.btn_reject).setOnClickListener(this);
    }

    /**
     * Records which button started the last task, so onConnectionSuccess knows whether to pass the
     * data on or just go back.
     */
    boolean isValidated = false;

    @Override
    public void onClick(View v) {
        // Both buttons send the CRM user id, the request id and the typed comment. Reject sends
        // status 4 and validate sends 2, and isValidated is set before execute so the callback
        // sees the matching branch.
        switch (v.getId()) {
            case R.id.btn_reject:
                isValidated = false;
                new OvourageValidateRequestTask(getActivity(), this, SharedPreferenceHelper.getInstance(getActivity()).getCRMUserId(), mData.getId(), 4, mEdtComment.getText().toString()).execute();
                break;
            case R.id.btn_validate:
                isValidated = true;
                new OvourageValidateRequestTask(getActivity(), this, SharedPreferenceHelper.getInstance(getActivity()).getCRMUserId(), mData.getId(), 2, mEdtComment.getText().toString()).execute();
                break;
        }
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        // The dialog stays up until one of the two outcome callbacks dismisses it.
        mLoadingDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        mLoadingDialog.dismiss();

        // remove request from db
        RequestTableAdapter.getInstance(IApplication.getInstance()).remove(mData.getId());

        // The local request is already deleted in both branches. After validation the supplier and
        // form are looked up again, and CRMMainActivity is called only when both exist; otherwise
        // the screen stays as it is.
        if (isValidated) {
            CRMMainActivity activity = (CRMMainActivity) getActivity();
            Fournisseur f = FournisseurTableAdapter.getInstance(activity).getById(mData.getFournisseurId());
            Form form = FormTableAdapter.getInstance(activity).getById(mData.getFormId());
            if (f != null && form != null) {
                activity.onValidatedOvourageRequest(f, form, mData.getStructItemId());
            }
        } else {
            // A rejected request just closes this screen by popping the back stack.
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        // The local request is left in place on failure, so the reviewer can press a button again.
        mLoadingDialog.dismiss();
        ((BaseFragmentActivity) getActivity()).showNetworkError();
    }
}
