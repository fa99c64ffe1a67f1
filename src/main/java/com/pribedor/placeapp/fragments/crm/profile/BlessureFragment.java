/*
 * Placeholder screen: it inflates the shared list layout, hides the list and shows a translated
 * "Under Construction" message in its place.
 */
package com.pribedor.placeapp.fragments.crm.profile;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

public class BlessureFragment extends BaseFragment {

    View mView;
    TextView mTvNoData;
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

        // Looks widgets up through getView(), so it relies on onCreateView having already returned
        // mView.
        mListMember = (RecyclerView) getView().findViewById(R.id.list);
        mTvNoData = (TextView) getView().findViewById(R.id.tv_nodata);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) manager).setAutoMeasureEnabled(true);
        mListMember.setLayoutManager(manager);
        // Nothing is ever put into this list, so it stays hidden and the no-data text is the only
        // content. "Under Construction" is passed to the translation helper as the default value
        // for the key.
        mListMember.setVisibility(View.GONE);
        mTvNoData.setVisibility(View.VISIBLE);
        mTvNoData.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("under_construction", "Under Construction").getValue());
    }

    @Override
    public void loadData() {
        // Adds nothing to the base class's load.
        super.loadData();
    }

    @Override
    protected void addListener() {

    }
}
