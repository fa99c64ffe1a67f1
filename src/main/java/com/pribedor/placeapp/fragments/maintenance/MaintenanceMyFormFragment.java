/*
 * Lists the forms saved in the local table for the manager ID in the session, and opens the
 * question activity for a tapped form. The list is read again on every resume, so it follows
 * changes made on other screens. setAdapter keeps mForms and the ListView's adapter built from the
 * same list, which the click handler depends on.
 */
package com.pribedor.placeapp.fragments.maintenance;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.maintenance.MaintenanceFormQuestionActivity;
import com.pribedor.placeapp.adapters.MaintenaceFormAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.MaintenanceFormsSaveTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.List;

public class MaintenanceMyFormFragment extends BaseFragment {

    private TextView mTvNodata;

    /**
     * Same list the current adapter was built from; the click handler indexes into it by row
     * position.
     */
    private List<Form> mForms;

    private TranslationsDataHelper mTATranslations;

    private ListView mListView;

    // db
    private MaintenanceFormsSaveTableAdapter mFormSaveTableAdapter;
    private SessionManager mSessionManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so forms saved or changed elsewhere appear when the user comes
        // back.
        loadData();
    }

    @Override
    protected void initComponents() {
        mListView = (ListView) getView().findViewById(R.id.list);
        mTvNodata = (TextView) getView().findViewById(R.id.tv_nodata);

        mFormSaveTableAdapter = new MaintenanceFormsSaveTableAdapter(getActivity());

        mSessionManager = new SessionManager(getActivity());
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());

        mTvNodata.setText(mTATranslations.getTranslation("no_form", "No data available").getValue());
    }

    @Override
    protected void addListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Position maps straight into mForms because setAdapter built the adapter from
                // this exact list.
                Form form = mForms.get(position);
                Intent i_1 = new Intent(getActivity(), MaintenanceFormQuestionActivity.class);
                // The scan text stored with the saved form is passed on, so the question screen
                // gets the same inputs as after a fresh scan.
                i_1.putExtra("scan_result", form.getScanResult());
                i_1.putExtra("form", form);
                startActivity(i_1);
            }
        });
    }

    @Override
    public void loadData() {
        // The manager ID is turned into a string to filter the saved forms to the current
        // session's manager.
        setAdapter(mFormSaveTableAdapter.getAll(String.valueOf(mSessionManager.getMaintenanceManagerID())));
    }

    private void setAdapter(List<Form> list) {
        mForms = list;

        // With an empty list the previous adapter is detached and only the no-data label is
        // shown.
        if (mForms.size() == 0) {
            mListView.setAdapter(null);
            mTvNodata.setVisibility(View.VISIBLE);
        } else {

            mTvNodata.setVisibility(View.GONE);
            mListView.setAdapter(new MaintenaceFormAdapter(getActivity(), mForms));
            mListView.setVisibility(View.VISIBLE);
        }
    }
}
