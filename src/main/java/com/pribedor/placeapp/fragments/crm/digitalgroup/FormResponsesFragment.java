/*
 * Lists each form of a digital group together with the team's responses stored on the device;
 * forms with no responses are left out. Tapping a response copies its identity onto the form and
 * runs LoadDigitalFormResponseTask. Success marks the response as loaded and opens
 * FormResponseFragment for that form, while failure only shows a network error.
 */
package com.pribedor.placeapp.fragments.crm.digitalgroup;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMDigitalFormResponseAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.digital.FormTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileFormResponseTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.LoadDigitalFormResponseTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.fragments.crm.profile.FormResponseFragment;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class FormResponsesFragment extends BaseFragment implements ApiListener {

    View mView;
    private RecyclerView mList;
    DigitalGroup mGroup;
    /**
     * The form and response of the tap whose load is running; onConnectionSuccess reads them, and
     * the modal dialog keeps more than one tap from running at once.
     */
    Form mLoadingForm, mLoadingReponse;
    OvourageTeam mTeam;
    private LoadingDialog mDialog;

    /**
     * Group and team ride in the arguments, so a fragment the system recreates reads them back in
     * onCreate.
     */
    public static FormResponsesFragment newInstance(DigitalGroup group, OvourageTeam team){
        FormResponsesFragment fragment = new FormResponsesFragment();
        Bundle args = new Bundle();
        args.putSerializable("group", group);
        args.putSerializable("team", team);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGroup = (DigitalGroup) getArguments().getSerializable("group");
        mTeam = (OvourageTeam) getArguments().getSerializable("team");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is cached and reused when the fragment comes back from the back stack.
        if(mView == null){
            mView = inflater.inflate(R.layout.fragment_list3, container, false);

        }
        return mView;
    }

    @Override
    protected void initComponents() {
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);
        mList = (RecyclerView) getView().findViewById(R.id.list_fragment);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        mList.setLayoutManager(layoutManager);

    }

    @Override
    protected void addListener() {

    }

    /**
     * Rebuilt from the local tables each call: one pair per form, holding the form and its
     * responses for this group, form and team.
     */
    @Override
    public void loadData() {
        FormTableAdapter adapter1 = FormTableAdapter.getInstance(IApplication.getInstance());
        List<Form> forms = adapter1.getByGroupId(mGroup.getId());
        List<Pair<Form, List<Form>>> responses = new ArrayList<>();
        for (Form form : forms) {
            ProfileFormResponseTableAdapter adapter2 = ProfileFormResponseTableAdapter.getInstance(IApplication.getInstance());
            List<Form> responses_ = adapter2.getByStatus(mGroup.getId(), form.getId(), mTeam.getId());
            // Forms without any response for the team are not listed.
            if(responses_.size() > 0) {
                responses.add(new Pair<>(form, responses_));
            }
        }
        CRMDigitalFormResponseAdapter adapter = new CRMDigitalFormResponseAdapter(getActivity(), responses, new CRMDigitalFormResponseAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(Form parent, Form newForm) {
                // The tapped response's ids and details are written onto the parent form object
                // itself, so the task and the detail screen get a form pointing at that response;
                // a later tap overwrites them.
                parent.setResponseId(newForm.getResponseId());
                parent.setResponseDate(newForm.getResponseDate());
                parent.setGroupID(newForm.getGroupID());
                parent.setUserId(newForm.getUserId());
                parent.setUserName(newForm.getUserName());
                parent.setLoaded(newForm.isLoaded());
                parent.setStructName(newForm.getStructName());
                parent.setStructId(newForm.getStructId());
                mLoadingForm = parent;
                mLoadingReponse = newForm;
                LoadDigitalFormResponseTask task = new LoadDigitalFormResponseTask(getActivity(),
                        FormResponsesFragment.this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(),
                        parent);
                task.execute();
            }
        });
        mList.setAdapter(adapter);
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object object) {
        mDialog.dismiss();
        // The response object is marked loaded and the list is refreshed so its row can redraw;
        // the detail screen then opens with the updated parent form.
        mLoadingReponse.setLoaded(true);
        mList.getAdapter().notifyDataSetChanged();
        ((CRMMainActivity)getActivity()).addFragment(FormResponseFragment.newInstance(mLoadingForm, mGroup, mTeam), R.id.frame_main,
                R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
    }

    @Override
    public void onConnectionError(BaseTask task, Exception ex) {
        // On failure no screen opens, and the response keeps its earlier loaded flag.
        mDialog.dismiss();
        ((BaseActivity) getActivity()).showNetworkError();
    }
}
