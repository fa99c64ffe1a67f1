/*
 * Shows the Ovourage's structure tree for planning and, when the user presses the button, sends
 * that tree to the server with the CRM user id. loadData reads the level-1 structures from the
 * local table, expands each one and recursively adds its children, then hands the finished tree to
 * the list adapter. A successful request switches the parent pager to the maintenance page; a
 * failed one shows a network error.
 */
package com.pribedor.placeapp.fragments.crm.ovourage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.crm.CRMOvouragePlanifyRootItemAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.ovourage.OvourageStructTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.GetPlanifyDataTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.objects.crm.OvourageStructure;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class PlanifyMainternanceFragment extends BaseFragment implements ApiListener{
    /**
     * Inflated once and reused by onCreateView, so a recreated view hierarchy returns the same
     * view that initComponents read the list from.
     */
    View mView;
    RecyclerView mList;
    CRMOvouragePlanifyRootItemAdapter mAdapter;
    LoadingDialog mLoadingDialog;
    View mProgressBar;
    View mLayoutContent;
    Ovourage mData;

    /**
     * mData rides in the arguments, so a fragment the system recreates reads it back in onCreate.
     */
    public static PlanifyMainternanceFragment newInstance(Ovourage data) {

        PlanifyMainternanceFragment fragment = new PlanifyMainternanceFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mData = (Ovourage) getArguments().getSerializable("data");
    }

    @Override
    protected void initComponents() {
        this.mList = (RecyclerView) this.mView.findViewById(R.id.list);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setAutoMeasureEnabled(true);
        this.mList.setLayoutManager(manager);
        mProgressBar = getView().findViewById(R.id.progressbar);
        mLayoutContent = getView().findViewById(R.id.layout_content);

        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setCancelable(false);

        ((Button) getView().findViewById(R.id.btn_send)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("ouv_get","Get").getValue());

        // The adapter starts empty; loadData replaces its data with the built tree, and the button
        // later sends whatever the adapter holds.
        mAdapter = new CRMOvouragePlanifyRootItemAdapter(new ArrayList<OvourageStructure>());

        mList.setAdapter(mAdapter);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void loadData() {
        // Only level-1 structures become roots; deeper levels are attached under them by
        // loadChild.
        ArrayList<OvourageStructure> rootItems = OvourageStructTableAdapter.getInstance(IApplication.getInstance()).getByOvourageIdWithLevel(mData.getId(),1);
        for(OvourageStructure ovourageStructure : rootItems){
            loadChild(ovourageStructure);
        }
        // The tree is passed to the adapter only after it is fully built, and the progress bar is
        // hidden after that.
        mAdapter.setData(rootItems);
        mProgressBar.setVisibility(View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if ( mView == null ) mView = inflater.inflate(R.layout.fragment_crm_ovourage_planify_maintenance, container, false);

        return mView;
    }

    @Override
    protected void addListener() {
        getView().findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the adapter's current tree with the stored CRM user id; this fragment
                // receives the open, success and error callbacks.
                new GetPlanifyDataTask(getActivity(),PlanifyMainternanceFragment.this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(),mAdapter.getData()).execute();
            }
        });
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        mLoadingDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object response) {
        mLoadingDialog.dismiss();

        ((OvouragePagerFragment)getParentFragment()).gotoMyMaintenance();

    }

    @Override
    public void onConnectionError(BaseTask task, Exception error) {
        mLoadingDialog.dismiss();
        ((BaseActivity)getActivity()).showNetworkError();

    }

    @Override
    public void onDestroyView() {


        super.onDestroyView();
    }

    // expands the structure and recursively loads its children
    private void loadChild(OvourageStructure item) {
        // Children are appended to the item's existing list, so calling this twice on the same
        // item would add them twice.
        item.setOpening(true);
        item.getChilds().addAll(OvourageStructTableAdapter.getInstance(IApplication.getInstance()).getByOvourageId(item.getOvourageId(),item.getId()));
        for(OvourageStructure ovourageStructure : item.getChilds()){
            loadChild(ovourageStructure);
        }
    }
}
