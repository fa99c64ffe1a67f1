/*
 * Lists the locally stored audit projects and, when one is tapped, adds an AuditFormFragment for
 * it to the main frame. initComponents loads the projects from the local project table. onResume
 * then sets each project's form count from the two form tables and redraws the list. As an
 * ApiListener, it replaces the list with a GetAuditProjectListTask result and dismisses the
 * loading dialog, or shows a network error when that task fails.
 */
package com.pribedor.placeapp.fragments.crm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMAuditProjectAdapter;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.AuditFormSaveTableAdapter;
import com.pribedor.placeapp.controls.db.crm.AuditFormTableAdapter;
import com.pribedor.placeapp.controls.db.crm.AuditProjectListTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.GetAuditProjectListTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.AuditProject;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class AuditProjectFragment extends BaseFragment implements View.OnClickListener, ApiListener {

    public static AuditProjectFragment newInstance () {
        AuditProjectFragment fragment = new AuditProjectFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.fragment_crm_audit_project, container, false);

        return root;
    }

    private RecyclerView mListItems;
    private List<AuditProject> mArrayAuditProject;
    private TranslationsDataHelper mTATranslations;
    private LoadingDialog mDialog;
    private CRMAuditProjectAdapter mAdapter;
    protected ConfigsDataHelper mTAConfigs;

    @Override
    protected void initComponents() {
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
        ((BaseActivity) getActivity()).setNavTitle(mTATranslations.getTranslation("crm_audit", "Audit").getValue());
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);

        mListItems = (RecyclerView) getView().findViewById(R.id.listItem);
        mListItems.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mArrayAuditProject = new ArrayList<>();
        mAdapter = new CRMAuditProjectAdapter(getContext(), mArrayAuditProject);
        mListItems.setAdapter(mAdapter);
        // Indexes mArrayAuditProject, which is reassigned with every replaceData call, so it
        // tracks the list last given to the adapter.
        mAdapter.setItemListener(new CRMAuditProjectAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(int position) {
                ((CRMMainActivity) getActivity()).addFragment(AuditFormFragment.newInstance(mArrayAuditProject.get(position)), R.id.frame_main, R.anim.trans_right_to_left_in , R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
            }
        });

        // A null result becomes an empty list, so neither the adapter nor the loop in onResume
        // sees null.
        mArrayAuditProject = AuditProjectListTableAdapter.getInstance(getActivity()).getAll();
        if(mArrayAuditProject == null)
            mArrayAuditProject = new ArrayList<>();
        mAdapter.replaceData(mArrayAuditProject);
    }

    @Override
    protected void addListener() {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Each project's count is the sum of its saved forms and its other forms: 2 saved plus 3
     * others gives 5. The adapter is redrawn only once it exists.
     */
    @Override
    public void onResume() {
        super.onResume();

        for (AuditProject project : mArrayAuditProject) {
            project.setFormCount(AuditFormSaveTableAdapter.getInstance(getActivity()).getProjectFormCount(project.getId()) +
                    AuditFormTableAdapter.getInstance(getActivity()).getProjectFormCount(project.getId()));
        }
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Dismisses the dialog only if it is showing. Results from other tasks are ignored, a null
     * project list becomes empty, and any IllegalArgumentException raised inside is caught and
     * dropped.
     */
    @Override
    public void onConnectionSuccess(BaseTask task, final Object result) {
        try{
            if(mDialog.isShowing())
                mDialog.dismiss();
            if(task instanceof GetAuditProjectListTask){
                mArrayAuditProject = (List<AuditProject>) result;
                if(mArrayAuditProject == null)
                    mArrayAuditProject = new ArrayList<>();
                mAdapter.replaceData(mArrayAuditProject);
            }
        } catch(IllegalArgumentException ex){
        }
    }

    @Override
    public void onConnectionOpen(BaseTask task) {

    }

    /**
     * Dismisses the dialog in every case, but shows the network error only when the project-list
     * task failed.
     */
    @Override
    public void onConnectionError(BaseTask task, Exception error) {
        mDialog.dismiss();
        if(task instanceof GetAuditProjectListTask){
            ((BaseActivity)getActivity()).showNetworkError();
        }
    }
}
