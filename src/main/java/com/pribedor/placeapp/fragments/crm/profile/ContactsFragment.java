/*
 * Lists every team member stored locally in one vertical RecyclerView, read from TeamTableAdapter
 * when the components are set up.
 */
package com.pribedor.placeapp.fragments.crm.profile;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribedor.placeapp.adapters.crm.CRMProfileContactAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.digital.TeamTableAdapter;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class ContactsFragment extends BaseFragment {

    View mView;
    private LoadingDialog mDialog;
    private RecyclerView mListMember;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (mView == null) {
            // Inflates only on the first call; later calls return the same view.
            mView = inflater.inflate(R.layout.fragment_list3, container, false);
        }
        return mView;
    }
    @Override
    protected void initComponents() {
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);

        // Uses getView(), which returns the mView kept by onCreateView.
        mListMember = (RecyclerView) getView().findViewById(R.id.list);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) manager).setAutoMeasureEnabled(true);
        mListMember.setLayoutManager(manager);

        // The query runs synchronously here, on the thread that calls initComponents. The list
        // therefore holds whatever was stored at that moment, and loadData does not refresh it
        // because it only defers to the base class.
        ArrayList<OvourageTeam> members = TeamTableAdapter.getInstance(IApplication.getInstance()).getAll();
        mListMember.setAdapter(new CRMProfileContactAdapter(getActivity(), members));
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    protected void addListener() {

    }
}
