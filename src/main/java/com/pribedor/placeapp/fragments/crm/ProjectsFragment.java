/*
 * Shows CRM deals grouped by status in a three-page ViewPager, one page per status code in
 * mStatuses, with back and next arrows and an activity indicator that follows the page. Each
 * onResume reloads from the local database in an AsyncTask. doInBackground fetches the project
 * steps for each status and attaches each step's projects. onPostExecute builds the pager adapter
 * on the first load, or pushes the new lists into the existing page fragments on later loads.
 * mCurrentStatusPos is shared by the arrows, the swipe listener and the title, and it survives
 * reloads, so the same page is shown again.
 */
package com.pribedor.placeapp.fragments.crm;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.ProjectStepTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.ProjectStep;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class ProjectsFragment extends BaseFragment implements View.OnClickListener{

    private ViewPager mPager;
    private ViewPagerAdapter mAdapter;
    private int mCurrentSelectedSection;
    private ImageView mBtnBackStep, mBtnNextStep;
    /**
     * Status codes in page order; the adapter constructor and the setData calls expect exactly
     * three entries.
     */
    private int[] mStatuses = new int[]{0,1,4};
    /**
     * One list of steps per status, at the same index as mStatuses. It is null until the first
     * load finishes, and the adapter constructor reads it.
     */
    private ArrayList<ArrayList<ProjectStep>> mData;
    private View mViewDialogLoading;
    /**
     * Index into mStatuses of the page shown, kept across reloads.
     */
    private int mCurrentStatusPos = 0;
    private TextView mTvStatusTitle;
    @Override
    protected void initComponents() {
        ((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_project_title","Deals").getValue());
        mTvStatusTitle = (TextView) getView().findViewById(R.id.tv_status_title);
        mPager = (ViewPager)getView().findViewById(R.id.pager);
        mBtnBackStep = (ImageView) getView().findViewById(R.id.btn_back_step);
        mBtnNextStep = (ImageView) getView().findViewById(R.id.btn_next_step);
        mViewDialogLoading = getView().findViewById(R.id.view_dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The arrows are set from the saved position before loading; onPostExecute sets them again
        // using GONE instead of INVISIBLE.
        if(mCurrentStatusPos == 0){
            mBtnBackStep.setVisibility(View.INVISIBLE);
        } else mBtnBackStep.setVisibility(View.VISIBLE);
        if (mCurrentStatusPos == mStatuses.length-1) {
            mBtnNextStep.setVisibility(View.INVISIBLE);
        } else mBtnNextStep.setVisibility(View.VISIBLE);
        // Data is reloaded on every resume, so changes made on other screens appear on return.
        loadData();
        ((CRMMainActivity)getActivity()).showIndicatorView(3, 0);
    }

    @Override
    public void onPause() {
        ((CRMMainActivity)getActivity()).hideIndicatorView();
        super.onPause();
    }

    @Override
    public void loadData() {
        new AsyncTask<Void,Void,ArrayList<ArrayList<ProjectStep>>>(){

            @Override
            protected void onPreExecute() {
                mViewDialogLoading.setVisibility(View.VISIBLE);
                // The arrows are disabled while loading, because on the first load the pager has
                // no adapter yet.
                mBtnBackStep.setEnabled(false);
                mBtnNextStep.setEnabled(false);
                super.onPreExecute();
            }

            @Override
            protected ArrayList<ArrayList<ProjectStep>> doInBackground(Void... params) {
                ArrayList<ArrayList<ProjectStep>> result = new ArrayList<>();
                for(int i=0;i<mStatuses.length;i++){
                    // Runs off the UI thread; one project query is made per step, so the cost
                    // grows with the number of steps.
                    ArrayList<ProjectStep> data = ProjectStepTableAdapter.getInstance(IApplication.getInstance()).getByStatus(mStatuses[i]);
                    for(ProjectStep item : data) {
                        item.setProjects(ProjectTableAdapter.getInstance(IApplication.getInstance()).getProjectByProjectStepId(item.getId()));
                    }
                    result.add(data);
                }
                return result;
            }

            @Override
            protected void onPostExecute(ArrayList<ArrayList<ProjectStep>> result) {
                super.onPostExecute(result);
                // mData is set before the detached check; if the fragment has no activity, the
                // views are left untouched.
                mData = result;
                if(getActivity()==null)return;
                // The title key is "projet_statut" plus the status code, e.g. code 4 gives
                // "projet_statut4", with the bare code as fallback text.
                mTvStatusTitle.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("projet_statut"+mStatuses[mCurrentStatusPos],String.valueOf(mStatuses[mCurrentStatusPos])).getValue());
                // The adapter constructor reads mData, so it is created only after mData is set.
                // Later loads reuse the same page fragments and refresh them through setData.
                if(mAdapter==null)
                    mAdapter = new ViewPagerAdapter(getChildFragmentManager());
                else  {
                    mAdapter.getItem(0).setData(mData.get(0));
                    mAdapter.getItem(1).setData(mData.get(1));
                    mAdapter.getItem(2).setData(mData.get(2));
                }
                // Setting the adapter and the position again keeps the pager on the page the user
                // was viewing before the reload.
                mPager.setAdapter(mAdapter);
                mPager.setCurrentItem(mCurrentStatusPos);

                mViewDialogLoading.setVisibility(View.GONE);
                mBtnBackStep.setEnabled(true);
                mBtnNextStep.setEnabled(true);
                // With three pages, next shows at positions 0 and 1, and back shows at 1 and 2.
                if(mCurrentStatusPos<mPager.getAdapter().getCount()-1)
                    mBtnNextStep.setVisibility(View.VISIBLE);
                else mBtnNextStep.setVisibility(View.GONE);
                if(mCurrentStatusPos>0)
                    mBtnBackStep.setVisibility(View.VISIBLE);
                else mBtnBackStep.setVisibility(View.GONE);
            }
        }.execute(null,null,null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_crm_projects, container, false);
    }

    @Override
    protected void addListener() {
        mBtnBackStep.setOnClickListener(this);
        mBtnNextStep.setOnClickListener(this);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the position, indicator, arrows and title in step for both swipes and
                // arrow taps, since setCurrentItem in onClick also ends up here when the page
                // changes.
                mCurrentStatusPos = position;
                ((CRMMainActivity)getActivity()).showIndicatorAtPosition(mCurrentStatusPos);
                if(mCurrentStatusPos<mPager.getAdapter().getCount()-1)
                    mBtnNextStep.setVisibility(View.VISIBLE);
                else mBtnNextStep.setVisibility(View.GONE);
                if(mCurrentStatusPos>0)
                    mBtnBackStep.setVisibility(View.VISIBLE);
                else mBtnBackStep.setVisibility(View.GONE);
                mTvStatusTitle.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("projet_statut"+mStatuses[mCurrentStatusPos],String.valueOf(mStatuses[mCurrentStatusPos])).getValue());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_step:
            // Before the first load finishes the pager has no adapter, so arrow taps are ignored.
            if(mPager.getAdapter()!=null)
                mPager.setCurrentItem(mCurrentStatusPos-1);
                break;
            case R.id.btn_next_step:
                if(mPager.getAdapter()!=null)
                    mPager.setCurrentItem(mCurrentStatusPos+1);
                break;
            default:
                break;
        }
    }

    /**
     * Creates all three page fragments in the constructor and returns the same instances from
     * getItem, which lets onPostExecute update them in place.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        List<ProjectsPageFragment> fragments = new ArrayList<ProjectsPageFragment>();

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);

            fragments.add(ProjectsPageFragment.newInstance(mData.get(0), mStatuses[0]));
            fragments.add(ProjectsPageFragment.newInstance(mData.get(1), mStatuses[1]));
            fragments.add(ProjectsPageFragment.newInstance(mData.get(2), mStatuses[2]));
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public ProjectsPageFragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
