/*
 * Shows projects in an expandable list. If the supplied steps are non-empty they become the
 * groups; otherwise the projects stored for this page's status are listed, and a "no result" text
 * replaces the list when that fallback has no entries. newInstance stores the steps and status as
 * plain fields, not arguments. initComponents binds the views and builds the adapter, and setData
 * rebuilds it only once the list view exists. Only one group stays expanded at a time, and tapping
 * a child opens a ProjectDetailFragment for that project.
 */
package com.pribedor.placeapp.fragments.crm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMProjectAdapter;
import com.pribedor.placeapp.adapters.crm.CRMProjectAdapterNoHeader;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.ProjectTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Project;
import com.pribedor.placeapp.objects.crm.ProjectStep;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class ProjectsPageFragment extends BaseFragment {
    /**
     * Steps shown as groups. They are held only in this field and not in the arguments Bundle.
     */
    private ArrayList<ProjectStep> mData;
    /**
     * Index of the single expanded group. Every adapter rebuild resets it to 0, and the expand
     * listener updates it.
     */
    private int mCurrentSelectedSection;
    private ExpandableListView mListItem;
    private TextView mTvNoData;
    private BaseExpandableListAdapter mAdapter;
    /**
     * Used only when mData is empty, as the status passed to the project table query.
     */
    int status;
    public static ProjectsPageFragment newInstance(ArrayList<ProjectStep> data, int status) {
        ProjectsPageFragment fragment = new ProjectsPageFragment();
        fragment.mData = data;
        fragment.status = status;
        return fragment;
    }

    @Override
    protected void initComponents() {
        // Relies on getView() being non-null, so this must run after onCreateView has returned the
        // inflated layout.
        mListItem = (ExpandableListView) getView().findViewById(R.id.listItem);
        mTvNoData = (TextView) getView().findViewById(R.id.tv_no_data);
        mTvNoData.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("no_result", "Pas de résultat").getValue());

        setAdapter(status);
    }

    /**
     * Before initComponents has found the list view, this only stores the steps, and
     * initComponents builds the adapter from them later. After that, it rebuilds the adapter at
     * once.
     */
    public void setData(ArrayList<ProjectStep> data){
        mData = data;
        if(mListItem != null){
            setAdapter(status);
        }
    }

    private void setAdapter(int status){
        // Non-empty steps use CRMProjectAdapter over mData. An empty list switches to
        // CRMProjectAdapterNoHeader over a table query, e.g. status 2 lists getProjectByStatus(2).
        if(mData.size()>0){
            mAdapter = new CRMProjectAdapter(getActivity(),mListItem,mData);
        }else{
            mAdapter = new CRMProjectAdapterNoHeader(getActivity(),mListItem, ProjectTableAdapter.getInstance(IApplication.getInstance()).getProjectByStatus(status));
        }

        mListItem.setAdapter(mAdapter);
        // Reset so that the expand listener compares against the group actually opened just below.
        mCurrentSelectedSection = 0;
        // Keeps expandGroup from being asked for group 0 when the adapter has no groups.
        if(mAdapter.getGroupCount()>0){
            mListItem.expandGroup(mCurrentSelectedSection);
        }

        updateView();
    }

    private void updateView(){
        // The list is hidden only when the no-header adapter's group 0 has no children. Because of
        // the short-circuit, getChildrenCount(0) is asked only of that adapter, and
        // CRMProjectAdapter always leaves the list visible.
        if(!(mAdapter instanceof CRMProjectAdapterNoHeader) || mAdapter.getChildrenCount(0)>0){
            mListItem.setVisibility(View.VISIBLE);
            mTvNoData.setVisibility(View.GONE);
        }else{
            mListItem.setVisibility(View.GONE);
            mTvNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false; the returned view is attached to the container by the fragment
        // machinery.
        return inflater.inflate(R.layout.fragment_crm_project_page, container, false);
    }

    @Override
    protected void addListener() {
        mListItem.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Gives accordion behaviour. With group 0 open, expanding group 2 collapses 0 and
                // records 2, while re-expanding the current group changes nothing.
                if (mCurrentSelectedSection != groupPosition) {
                    mListItem.collapseGroup(mCurrentSelectedSection);
                    mCurrentSelectedSection = groupPosition;
                }
            }
        });

        mListItem.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                Project m;
                // Both adapters expose getItem(group, child), but on separate types, so the cast
                // depends on which one setAdapter built.
                if(mAdapter instanceof CRMProjectAdapter){
                    m = ((CRMProjectAdapter) mAdapter).getItem(i,i1);
                }else{
                    m = ((CRMProjectAdapterNoHeader) mAdapter).getItem(i,i1);
                }

                // Prefers a fresh copy looked up by id in the project table, and falls back to the
                // list's own object when the lookup returns null.
                Project p = ProjectTableAdapter.getInstance(IApplication.getInstance()).getProjectById(m.getId());
                ((CRMMainActivity) getActivity()).addFragment(ProjectDetailFragment.newInstance(p != null ? p : m, false),
                        R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    /**
     * Left empty; the list is built by setAdapter from initComponents and setData.
     */
    @Override
    public void loadData() {

    }
}
