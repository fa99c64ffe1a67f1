/*
 * Lists the intervention projects stored in the local database and sends a tap to the matching
 * form screen. initComponents sets the screen title, hides the activity's CRM action, sets up a
 * vertical RecyclerView and its click listener, then loads every project from
 * InterventionProjectTableAdapter into the adapter. onResume counts the saved forms again for each
 * project and redraws the list, so the counts are current after returning from a form. The click
 * listener and onResume both read the mProjects field, which after loading holds the same list
 * that was passed to replaceData.
 */
package com.pribedor.placeapp.fragments.crm;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMInterventionProjectAdapter;
import com.pribedor.placeapp.controls.db.crm.InterventionFormsTableAdapter;
import com.pribedor.placeapp.controls.db.crm.InterventionProjectTableAdapter;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.InterventionProject;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class InterventionProjectFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView mListItems;
    private CRMInterventionProjectAdapter mAdapter;
    protected ConfigsDataHelper mTAConfigs;
    private TranslationsDataHelper mTATranslations;
    private LoadingDialog mDialog;
    /**
     * Backing list shared by the click handler and onResume; initComponents reassigns it, so the
     * listener reads the field at click time rather than keeping the first empty list.
     */
    private List<InterventionProject> mProjects;
    public static InterventionProjectFragment newInstance() {
        InterventionProjectFragment interventionFragment = new InterventionProjectFragment();
        return interventionFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_crm_audit_project, container, false);
    }

    @Override
    protected void initComponents() {
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
        ((BaseActivity) getActivity()).setNavTitle(mTATranslations.getTranslation("crm_intervention","Intervention").getValue());
        ((CRMMainActivity)getActivity()).hideCRMAction();
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);
        mListItems = (RecyclerView) getView().findViewById(R.id.listItem);

        mListItems.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mProjects = new ArrayList<>();
        mAdapter = new CRMInterventionProjectAdapter(getContext(), mProjects);
        mListItems.setAdapter(mAdapter);
        // The clicked position indexes mProjects, which matches the adapter's rows because the
        // same list is handed to replaceData below.
        mAdapter.setItemListener(new CRMInterventionProjectAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(int position) {
                // "MT" projects open the MT form, all others the IN form
                InterventionProject item = mProjects.get(position);
                if(item.getCategory().equals("MT")) {
                    InterventionMTFormFragment indication = InterventionMTFormFragment.newInstance(item);
                    ((CRMMainActivity) getActivity()).addFragment(indication, R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                } else {
                    InterventionINFormFragment indication = InterventionINFormFragment.newInstance(item);
                    ((CRMMainActivity) getActivity()).addFragment(indication, R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                }
            }
        });
        mProjects = InterventionProjectTableAdapter.getInstance(getActivity()).getAll();
        // getAll may return null; swapping in an empty list lets replaceData and the onResume loop
        // run and show an empty screen.
        if(mProjects==null)mProjects = new ArrayList<>();
        mAdapter.replaceData(mProjects);

    }

    @Override
    public void onResume() {
        super.onResume();
        for(InterventionProject item :mProjects){
            // One count query runs per project on the UI thread, and each result is stored on the
            // project object that the adapter displays.
            item.setFormCount(InterventionFormsTableAdapter.getInstance(getActivity()).getProjectFormCount(item.getId()));
        }
        // The null check skips the redraw when no adapter has been created yet.
        if(mAdapter!=null)mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void addListener() {
    }

    @Override
    public void onClick(View v) {

    }
}
