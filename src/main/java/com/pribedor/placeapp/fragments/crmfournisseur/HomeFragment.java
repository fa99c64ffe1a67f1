/*
 * Shows a supplier's two item lists, ouvrages and projects, after checking that the stored
 * supplier session is still valid. initComponents builds both lists with empty adapters, sets the
 * translated texts and starts a VerifyTask for the saved user id. All work then continues in the
 * ApiListener callbacks. A positive verify result starts a GetDataTask, and any other result
 * clears the stored session and swaps in LoginFragment. The GetDataTask result refills both
 * adapters and decides which sections are visible. A RESULT_OK return from any started activity
 * reloads the data with another GetDataTask.
 */
package com.pribedor.placeapp.fragments.crmfournisseur;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.activities.crmfournisseur.DocDetailActivity;
import com.pribedor.placeapp.activities.crmfournisseur.FormRequestActivity;
import com.pribedor.placeapp.adapters.crm.CRMFournisseurOvouargeAdapter;
import com.pribedor.placeapp.adapters.crm.CRMFournisseurProjectAdapter;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.ws.crm.fournisseur.GetDataTask;
import com.pribedor.placeapp.controls.ws.crm.fournisseur.VerifyTask;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.FournisseurOvourage;
import com.pribedor.placeapp.objects.crm.FournisseurProject;
import com.pribedor.placeapp.utils.CRMFournisseurSharedPrefs;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements View.OnClickListener, ApiListener{

    protected ConfigsDataHelper mTAConfigs;
    private TranslationsDataHelper mTATranslations;
    private View mProgressBar;
    private RecyclerView mListOvourage;
    private RecyclerView mListProject;
    private CRMFournisseurOvouargeAdapter mOvouarageAdapter;
    private CRMFournisseurProjectAdapter mProjectAdapter;
    protected TextView mTvNoData;
    private TextView mTvOvourageHeader;
    private TextView mTvProjectHeader;
    /**
     * Holds the most recent GetDataTask result; the sizes of its two lists decide which headers
     * and lists are visible.
     */
    private GetDataTask.GetDataResult mData;
    /**
     * Container for both sections; it is hidden while any request runs, and when both lists come
     * back empty.
     */
    private View mLayoutData;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout must contain every view id looked up in initComponents, or the casts and
        // later visibility calls fail.
        return inflater.inflate(R.layout.fragment_crm_fournisseur_project, container, false);
    }

    @Override
    protected void initComponents() {
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
        ((BaseActivity) getActivity()).setNavTitle(mTAConfigs.getConfig("TabCRMFournisseur",
                mTATranslations.getTranslation("menu_crmfournisseur", "Fournisseur").getValue()));
        mProgressBar = getView().findViewById(R.id.progress_bar);
        mTvNoData = (TextView) getView().findViewById(R.id.tv_no_data);
        mTvOvourageHeader = (TextView) getView().findViewById(R.id.tv_ovourage_header);
        mTvProjectHeader = (TextView) getView().findViewById(R.id.tv_project_header);
        mLayoutData = getView().findViewById(R.id.layout_data);
        mListOvourage = (RecyclerView) getView().findViewById(R.id.listOvourage);
        mListProject = (RecyclerView) getView().findViewById(R.id.listProject);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Auto-measure lets each list take the height of its content, so both lists can sit in one
        // layout.
        layoutManager.setAutoMeasureEnabled(true);
        mListOvourage.setLayoutManager(layoutManager);

        // A RecyclerView layout manager can be attached to only one list, so the project list gets
        // its own instance.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        mListProject.setLayoutManager(layoutManager);
        // Both adapters start empty and are filled only through replaceData when a GetDataTask
        // succeeds.
        mOvouarageAdapter = new CRMFournisseurOvouargeAdapter(getContext(), new ArrayList<FournisseurOvourage>());
        mListOvourage.setAdapter(mOvouarageAdapter);
        mOvouarageAdapter.setItemListener(new CRMFournisseurOvouargeAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(FournisseurOvourage data) {
                // An ouvrage tap opens FormRequestActivity without waiting for a result, so
                // returning from it does not reload the lists.
                Intent intent = new Intent(getActivity(), FormRequestActivity.class);
                intent.putExtra("project", data);
                startActivity(intent);
            }
        });
        mProjectAdapter = new CRMFournisseurProjectAdapter(getContext(), new ArrayList<FournisseurProject>());
        mListProject.setAdapter(mProjectAdapter);
        mProjectAdapter.setItemListener(new CRMFournisseurProjectAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(FournisseurProject data) {
                Intent intent = new Intent(getActivity(), DocDetailActivity.class);
                intent.putExtra("project", data);
                // A project tap waits for a result; onActivityResult does not check the request
                // code and reloads on any RESULT_OK.
                startActivityForResult(intent, 100);
            }
        });

        mTvNoData.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("no_result", "No Data").getValue());
        mTvOvourageHeader.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_fournisseur_ouvrage", "Ouvrage").getValue());
        mTvProjectHeader.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_fournisseur_projet", "Project").getValue());
        // The no-data text shows until the first request opens and onConnectionOpen hides it.
        mTvNoData.setVisibility(View.VISIBLE);
        // Starts the verify, then load chain; the lists stay empty until both tasks succeed.
        new VerifyTask(getActivity(), this, CRMFournisseurSharedPrefs.getInstance().getUserId()).execute();
    }

    @Override
    protected void addListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is ignored, so any child activity that returns RESULT_OK triggers a
        // fresh GetDataTask for the stored user id.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            new GetDataTask(getActivity(), this, CRMFournisseurSharedPrefs.getInstance().getUserId()).execute();
        }
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        mProgressBar.setVisibility(View.VISIBLE);
        mTvNoData.setVisibility(View.GONE);
        mLayoutData.setVisibility(View.GONE);
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object object) {
        // The fragment may have been detached while the task ran; returning early avoids using a
        // null activity or stale views.
        if (getActivity() == null) return;
        if (task instanceof VerifyTask) {
            // The verify result is unboxed as a long; any value above zero counts as a valid
            // session, so 0 or a negative value sends the user back to login.
            if ((long) object > 0)
                new GetDataTask(getActivity(), this, CRMFournisseurSharedPrefs.getInstance().getUserId()).execute();
            else {
                // Clears the saved session before swapping pages, so the new login screen does not
                // start with the old user id.
                CRMFournisseurSharedPrefs.getInstance().clear();
                ((BaseFragmentActivity) getActivity()).setNewPage(new LoginFragment());
            }
        } else if (task instanceof GetDataTask){
            // The progress bar is hidden only on a GetDataTask success; after a successful verify
            // it stays visible while the data loads.
            mProgressBar.setVisibility(View.GONE);
            mData = (GetDataTask.GetDataResult) object;
            // The adapters get their new data before the visibility branches run, so the lists are
            // already filled when they become visible.
            mOvouarageAdapter.replaceData(mData.ovourageList);
            mProjectAdapter.replaceData(mData.projectList);

            // Example: 0 ouvrages and 3 projects skips this branch, then hides the ouvrage header
            // and list while it shows the project header and list.
            if(mData.ovourageList.size() == 0 && mData.projectList.size() == 0){
                mTvNoData.setVisibility(View.VISIBLE);
                mLayoutData.setVisibility(View.GONE);
            } else {
                // Only one list can be empty here, because the case where both are empty was
                // handled above.
                if(mData.ovourageList.size() == 0){
                    mLayoutData.setVisibility(View.VISIBLE);
                    mListOvourage.setVisibility(View.GONE);
                    mTvOvourageHeader.setVisibility(View.GONE);

                    mListProject.setVisibility(View.VISIBLE);
                    mTvProjectHeader.setVisibility(View.VISIBLE);
                } else if(mData.projectList.size() == 0){
                    mLayoutData.setVisibility(View.VISIBLE);
                    mListProject.setVisibility(View.GONE);
                    mTvProjectHeader.setVisibility(View.GONE);

                    mListOvourage.setVisibility(View.VISIBLE);
                    mTvOvourageHeader.setVisibility(View.VISIBLE);
                } else {
                    mLayoutData.setVisibility(View.VISIBLE);
                    mListProject.setVisibility(View.VISIBLE);
                    mTvProjectHeader.setVisibility(View.VISIBLE);

                    mListOvourage.setVisibility(View.VISIBLE);
                    mTvOvourageHeader.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception ex) {
        // The same detach guard as on success, because showNetworkError needs the hosting
        // activity.
        if (getActivity() == null) return;
        mProgressBar.setVisibility(View.GONE);
        ((BaseActivity) getActivity()).showNetworkError();
        // On failure the screen falls back to the no-data text, and the lists keep whatever data
        // they held before.
        mTvNoData.setVisibility(View.VISIBLE);
    }
}
