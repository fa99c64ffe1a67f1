/*
 * Shows a client's projects split into one pager page per status in mStatuses, with back and next
 * arrows and a translated status title above the pager. PagerAdapter creates a ClientProjectPage
 * for each status up front. Every page reloads on resume: it reads the project steps for its
 * status and each step's projects, and falls back to a flat list of projects by status when no
 * step exists. The outer fragment keeps the arrows and title in step with the current page from
 * onResume and from the page-change listener. It saves the page index in onPause, restores it on
 * the next resume, and hands the pager to the activity's indicator while visible.
 */
package com.pribedor.placeapp.fragments.crm;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMProjectAdapter;
import com.pribedor.placeapp.adapters.crm.CRMProjectAdapterNoHeader;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.ProjectStepTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Project;
import com.pribedor.placeapp.objects.crm.ProjectStep;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class ClientProjectsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * One page per entry, in this order. Each value is appended to "projet_statut" to form the
     * title's translation key, with the number itself as the fallback text, and is passed to a
     * page as its status.
     */
    private int[] mStatuses = new int[]{101, 102, 103};

    private ImageView mBtnBackStep, mBtnNextStep;
    private TextView mTvStatusTitle;
    private ViewPager mPager;
    /**
     * Page index saved in onPause and restored in onResume; it starts at 0, so the first resume
     * opens the first status.
     */
    int mCurrentPage;

    @Override
    protected void initComponents() {
        ((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_client_project_title", "Mes Project").getValue());

        mTvStatusTitle = (TextView) getView().findViewById(R.id.tv_status_title);
        mBtnBackStep = (ImageView) getView().findViewById(R.id.btn_back_step);
        mBtnNextStep = (ImageView) getView().findViewById(R.id.btn_next_step);
        mPager = (ViewPager) getView().findViewById(R.id.viewpager);
        mPager.setAdapter(new PagerAdapter(getChildFragmentManager(), mStatuses));


    }


    @Override
    public void onPause() {
        super.onPause();
        mCurrentPage = mPager.getCurrentItem();
        ((CRMMainActivity) getActivity()).hideIndicatorView();

    }

    @Override
    public void onResume() {
        super.onResume();


        // The arrow and title updates below repeat those of onPageSelected. They keep the arrows
        // and title right even when the restored page is the one already shown, which raises no
        // page change.
        mPager.setCurrentItem(mCurrentPage);
        if (mPager.getCurrentItem() == 0)
            mBtnBackStep.setVisibility(View.INVISIBLE);
        else
            mBtnBackStep.setVisibility(View.VISIBLE);

        if (mPager.getCurrentItem() == mStatuses.length - 1)
            mBtnNextStep.setVisibility(View.INVISIBLE);
        else
            mBtnNextStep.setVisibility(View.VISIBLE);


        mTvStatusTitle.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("projet_statut" + mStatuses[mPager.getCurrentItem()], mStatuses[mPager.getCurrentItem()] + "").getValue());

        ((CRMMainActivity) getActivity()).showIndicatorView(mPager);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_crm_client_projects, container, false);
    }

    @Override
    protected void addListener() {
        mBtnBackStep.setOnClickListener(this);
        mBtnNextStep.setOnClickListener(this);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three statuses, position 0 hides back, the last index 2 hides next, and
                // position 1 shows both.
                if (position == 0) {
                    mBtnBackStep.setVisibility(View.INVISIBLE);
                    mBtnNextStep.setVisibility(View.VISIBLE);
                } else if (mPager.getCurrentItem() == mStatuses.length - 1) {
                    mBtnNextStep.setVisibility(View.INVISIBLE);
                    mBtnBackStep.setVisibility(View.VISIBLE);
                } else {
                    mBtnBackStep.setVisibility(View.VISIBLE);
                    mBtnNextStep.setVisibility(View.VISIBLE);
                }

                mTvStatusTitle.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("projet_statut" + mStatuses[mPager.getCurrentItem()], mStatuses[mPager.getCurrentItem()] + "").getValue());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_step:
                // ViewPager clamps an out-of-range index to its first or last page, and the arrow
                // that would leave the range is hidden at the ends.
                mPager.setCurrentItem(mPager.getCurrentItem() - 1);
                break;
            case R.id.btn_next_step:
                mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                break;
        }
    }

    /**
     * Pages are built once in the constructor, and getItem hands back the prebuilt instance, so
     * position i shows status mStatuses[i].
     */
    private class PagerAdapter extends FragmentPagerAdapter {
        ArrayList<ClientProjectPage> mFragments = new ArrayList<ClientProjectPage>();

        public PagerAdapter(FragmentManager fm, int[] status) {
            super(fm);

            for (int i : status) {
                mFragments.add(ClientProjectPage.newInstance(i));
            }
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }


    }

    /**
     * One pager page: an expandable list of projects for a single status, reloaded on every
     * resume.
     */
    public static class ClientProjectPage extends BaseFragment {
        /**
         * Index of the group kept expanded; it starts at 0 and is reset to 0 when a reload yields
         * fewer groups.
         */
        int mCurrentSelectedSection;
        private View mViewDialogLoading;

        /**
         * Set through newInstance and also kept in arguments, so a page rebuilt by the system
         * gets it back.
         */
        int status;

        private ExpandableListView mListItem;
        private ArrayList<ProjectStep> mData;
        private BaseExpandableListAdapter mAdapter;
        private TextView mTvNoData;


        public static ClientProjectPage newInstance(int page) {
            ClientProjectPage fragment = new ClientProjectPage();
            fragment.status = page;
            Bundle args = new Bundle();
            args.putInt("status", page);
            fragment.setArguments(args);
            return fragment;
        }

        @SuppressLint("NewApi")
        @Override
        protected void initComponents() {
            mTvNoData = (TextView) getView().findViewById(R.id.tv_no_data);
            mTvNoData.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("no_result", "Pas de résultat").getValue());
            mListItem = (ExpandableListView) getView().findViewById(R.id.listItem);
            mViewDialogLoading = getView().findViewById(com.facebook.R.id.progress_bar);

        }

        @Override
        public void loadData() {

            // Reads on a background thread and binds on the UI thread; the loading view stays
            // visible from onPreExecute until setAdapter has run.
            new AsyncTask<Void, Void, Void>() {
                protected void onPreExecute() {
                    mViewDialogLoading.setVisibility(View.VISIBLE);
                    super.onPreExecute();
                }

                protected Void doInBackground(Void... params) {
                    mData = new ArrayList<ProjectStep>();
                    // Each ProjectStep for this status becomes an expandable group; the list built
                    // on the previous line is replaced by this result.
                    mData = ProjectStepTableAdapter.getInstance(IApplication.getInstance()).getByStatus(status);

                    // Runs one project query per step, attaching the step's projects as its
                    // children before the adapter is built.
                    for (ProjectStep ps : mData) {
                        ps.setProjects(ProjectTableAdapter.getInstance(IApplication.getInstance()).getProjectByProjectStepId(ps.getId()));
                    }

                    return null;
                }

                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    setAdapter();
                    mViewDialogLoading.setVisibility(View.GONE);
                }
            }.execute(null, null, null);
        }

        private void setAdapter() {
            // With at least one step the grouped CRMProjectAdapter is used; with none,
            // CRMProjectAdapterNoHeader is built from all projects with this status instead.
            if (mData.size() > 0)
                mAdapter = new CRMProjectAdapter(getActivity(), mListItem, mData);
            else
                mAdapter = new CRMProjectAdapterNoHeader(getActivity(), mListItem, ProjectTableAdapter.getInstance(IApplication.getInstance()).getProjectByStatus(status));
            mListItem.setAdapter(mAdapter);
            // Reopens the previously expanded group, or the first one when that index no longer
            // exists after reload.
            if(mAdapter.getGroupCount() > 0) {
                // Example: group 3 was open and the reload returns 2 groups, so index 3 no longer
                // exists and group 0 is opened.
                if (mCurrentSelectedSection >= mAdapter.getGroupCount())
                    mCurrentSelectedSection = 0;
                mListItem.expandGroup(mCurrentSelectedSection);
            }
            updateView();
        }

        /**
         * Shows the no-result text only for the headerless adapter when its first group has no
         * children. The grouped adapter, used when steps exist, always keeps the list visible.
         */
        private void updateView() {
            if (mAdapter instanceof CRMProjectAdapterNoHeader && mAdapter.getChildrenCount(0) == 0) {
                mListItem.setVisibility(View.GONE);
                mTvNoData.setVisibility(View.VISIBLE);
            } else {
                mListItem.setVisibility(View.VISIBLE);
                mTvNoData.setVisibility(View.GONE);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Reloading here also reopens the expanded group through setAdapter, since
            // mCurrentSelectedSection lasts as long as the page instance.
            loadData();
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            // Arguments take precedence over the field, so a page recreated without newInstance
            // still gets its status; the field value is the fallback default.
            if (getArguments() != null)
                status = getArguments().getInt("status", status);
            return inflater.inflate(R.layout.fragment_crm_client_project_page, container, false);
        }

        @Override
        protected void addListener() {

            // Keeps one group open at a time: expanding group 2 while group 0 is open collapses 0
            // and records 2. Collapsing a group by hand leaves the index unchanged, so
            // re-expanding that group collapses nothing.
            mListItem.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    if (mCurrentSelectedSection != groupPosition) {
                        mListItem.collapseGroup(mCurrentSelectedSection);
                        mCurrentSelectedSection = groupPosition;
                    }
                }
            });


            mListItem.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    Project project = null;
                    // Both adapter types expose getItem(group, child) but through different
                    // classes, so the current one is checked before casting.
                    if (mAdapter instanceof CRMProjectAdapter)
                        project = ((CRMProjectAdapter) mAdapter).getItem(groupPosition, childPosition);
                    else
                        project = ((CRMProjectAdapterNoHeader) mAdapter).getItem(groupPosition, childPosition);

                    // Prefer the stored version of the project, fall back to the list item
                    Project projectById = ProjectTableAdapter.getInstance(IApplication.getInstance()).getProjectById(project.getId());

                    ((CRMMainActivity) getActivity()).addFragment(ProjectDetailFragment.newInstance(projectById != null ? projectById : project, false), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                    // Returning true marks the child click as handled.
                    return true;
                }
            });
        }
    }

}
