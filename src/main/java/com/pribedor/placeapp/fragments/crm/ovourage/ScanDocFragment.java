/*
 * Lists the scanned documents stored locally for one Ovourage under a header that collapses and
 * expands the list. The Ovourage travels in the fragment arguments and is read back in onCreate.
 * Each time loadData runs, it queries ScannedDocTableAdapter by the Ovourage's id and replaces the
 * RecyclerView adapter with a fresh one over the result.
 */
package com.pribedor.placeapp.fragments.crm.ovourage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.adapters.crm.CRMOvourageScannedDocAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.ovourage.ScannedDocTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.ScannedDoc;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class ScanDocFragment extends BaseFragment implements View.OnClickListener {
    View mView;
    RecyclerView mList1;
    TextView mTvCount1;
    Ovourage mData;

    /**
     * mData rides in the arguments, so a fragment the system recreates reads it back in onCreate.
     */
    public static ScanDocFragment newInstance(Ovourage data) {
        ScanDocFragment fragment = new ScanDocFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the Ovourage stored by newInstance; loadData needs its id for the query.
        mData = (Ovourage) getArguments().getSerializable("data");
    }

    @Override
    protected void initComponents() {
        mList1 = (RecyclerView) mView.findViewById(R.id.list1);
        mTvCount1 = (TextView) mView.findViewById(R.id.tv_list1_count);

        ((TextView) mView.findViewById(R.id.tv_list1)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_scanned_doc", "Scanned doc").getValue());

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Auto-measure lets the list size itself to its rows, which matters when its height wraps
        // its content inside the collapsible section.
        layoutManager.setAutoMeasureEnabled(true);
        mList1.setLayoutManager(layoutManager);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void loadData() {
        // loadData can run before initComponents has found the list; in that case nothing is
        // loaded.
        if (mList1 != null) {
            ArrayList<ScannedDoc> listScannedDoc = ScannedDocTableAdapter.getInstance(IApplication.getInstance()).getByOvourage(mData.getId());
            // Item clicks are accepted but do nothing.
            mList1.setAdapter(new CRMOvourageScannedDocAdapter(getActivity(), listScannedDoc, new CRMOvourageScannedDocAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ScannedDoc data) {
                }
            }));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated once per instance and reused on later calls.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_crm_ovourage_scandoc, container, false);
        }
        return mView;
    }

    @Override
    protected void addListener() {
        mView.findViewById(R.id.layout_list1).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_list1:
                // Each tap flips the header's selected flag and the list follows it: selected
                // shows the list, and unselected removes it from the layout with GONE.
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    mList1.setVisibility(View.VISIBLE);
                } else {
                    mList1.setVisibility(View.GONE);
                }
                break;
        }
    }
}
