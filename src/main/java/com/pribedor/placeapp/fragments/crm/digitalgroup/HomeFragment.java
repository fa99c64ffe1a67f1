/*
 * Lists every digital group stored in the local group table in a vertical list. Tapping a row
 * opens that group's detail screen in the activity's main frame with slide-in and slide-out
 * animations.
 */
package com.pribedor.placeapp.fragments.crm.digitalgroup;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMDigitalGroupAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.digital.GroupTableAdapter;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView mListItems;
    private CRMDigitalGroupAdapter mAdapter;
    private LoadingDialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A new view is inflated on every call; initComponents then rebuilds the adapter from the
        // table.
        View view = inflater.inflate(R.layout.fragment_crm_audit_project, container, false);
        return view;
    }

    @Override
    protected void initComponents() {
        ((BaseActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_digitalgroup", "Digital Group").getValue());
        ((CRMMainActivity) getActivity()).hideCRMAction();

        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);

        mListItems = (RecyclerView) getView().findViewById(R.id.listItem);
        mListItems.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The list is read from the local table once per initComponents call; no network request
        // is made here.
        mAdapter = new CRMDigitalGroupAdapter(getContext(), GroupTableAdapter.getInstance(IApplication.getInstance()).getAll());
        mListItems.setAdapter(mAdapter);
        mAdapter.setItemListener(new CRMDigitalGroupAdapter.IOnItemClicklistener() {
            @Override
            public void onItemClick(DigitalGroup item) {
                ((CRMMainActivity) getActivity()).addFragment(GroupDetailFragment.newInstance(item),
                        R.id.frame_main,
                        R.anim.trans_right_to_left_in,
                        R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in,
                        R.anim.trans_left_to_right_out);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        // Redraws the rows from the adapter's existing list; the table itself is not re-read here,
        // so rows added elsewhere appear only after initComponents runs again.
        super.onResume();

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void addListener() {
    }
}
