/*
 * Shows the companies stored in the local CRM table as a searchable list, and opens a company's
 * detail page when a row is tapped. Each onResume calls loadData, which starts getData. getData
 * reads the rows on a background thread, then on the UI thread builds and binds a new
 * CRMClientAdapter and applies the current search text to it. The search box filters whichever
 * adapter is current, and item clicks take their Company from that same adapter.
 */
package com.pribedor.placeapp.fragments.crm;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMClientAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.CompanyTableAdapter;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Company;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class ClientFragment extends BaseFragment {

    private TranslationsDataHelper mTATranslations;

    private EditText mEdtSearch;
    private ListView mListView;

    private CRMClientAdapter mAdapter;
    private LoadingDialog mDialog;

    /**
     * Loading indicator that is shown while getData runs and hidden once the adapter is bound.
     */
    private View mViewDialogLoading;

    /**
     * Written by the background step of getData and read only in its onPostExecute, after the
     * query has returned.
     */
    private ArrayList<Company> mListData;


    @Override
    @SuppressLint("NewApi")
    protected void initComponents() {
        ((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_company", "Companies").getValue());

        mTATranslations = TranslationsDataHelper.getInstance(getActivity());

        mViewDialogLoading = getView().findViewById(R.id.view_dialog);
        mListView = (ListView) getView().findViewById(R.id.listItem);
        mEdtSearch = (EditText) getView().findViewById(R.id.edt_search);
        mEdtSearch.setHint(mTATranslations.getTranslation("search", "Search").getValue());
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);

    }


    /**
     * Reloads on every resume, so companies changed while another page was on top are shown on
     * return.
     */
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void loadData() {
        getData();

        // Filters the adapter from the previous load while the new query runs. On the first call
        // mAdapter is still null, so the filter is left to onPostExecute.
        if(mAdapter != null && mEdtSearch.getText().length() > 0)
            mAdapter.getFilter().filter(mEdtSearch.getText());
    }


    private void getData() {
        new AsyncTask<Void, Void, Void>() {

            protected void onPreExecute() {
                super.onPreExecute();
                mViewDialogLoading.setVisibility(View.VISIBLE);
            }

            protected Void doInBackground(Void... params) {
                mListData = CompanyTableAdapter.getInstance(IApplication.getInstance()).getAll();


                return null;
            }

            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Skips all view work if the fragment was detached before the query finished,
                // since there is then no activity to build the adapter with.
                if (getActivity() != null) {
                    // A new adapter is built on each load, so the current search text is applied
                    // to it again.
                    mAdapter = new CRMClientAdapter(getActivity(), mListData);
                    mListView.setAdapter(mAdapter);
                    if (mEdtSearch.getText().length() > 0)
                        mAdapter.getFilter().filter(mEdtSearch.getText());

                    mViewDialogLoading.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_crm_clients, container, false);
    }

    @Override
    protected void addListener() {
        mEdtSearch.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text typed before the first load has set mAdapter is applied when the load ends.
                if (mAdapter != null)
                    mAdapter.getFilter().filter(mEdtSearch.getText());

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }

        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // The position refers to the rows shown by mAdapter, so the Company passed to
            // ClientDetailFragment is read from it rather than from mListData.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((CRMMainActivity) getActivity()).addFragment(ClientDetailFragment.newInstance(mAdapter.getItem(position)), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);

            }
        });
    }

}
