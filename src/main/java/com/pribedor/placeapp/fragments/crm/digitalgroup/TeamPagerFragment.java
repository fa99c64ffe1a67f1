/*
 * Shows one team of a digital group as three swipeable pages (graphs, blessure and notify),
 * opening at the index passed to newInstance. Whenever a page becomes current, the activity's
 * indicator and nav title follow it, and the page's loadData runs; after a swipe this waits until
 * scrolling settles. The nav title is a translated label picked by the page's type. The view, the
 * adapter and its child fragments are built once and reused if setup runs again. The indicator is
 * shown on resume and hidden on pause.
 */
package com.pribedor.placeapp.fragments.crm.digitalgroup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.fragments.crm.profile.BlessureFragment;
import com.pribedor.placeapp.fragments.crm.profile.NotifyFragment;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class TeamPagerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated only on the first onCreateView and returned unchanged afterwards, so a later
     * onCreateView hands back the same hierarchy and pager.
     */
    View mView;
    ViewPager mPager;
    PagerAdapter mAdapter;
    OvourageTeam mTeam;
    DigitalGroup mGroup;
    int position;
    ViewPager.OnPageChangeListener mPageChangeListener;

    /**
     * Arguments are kept in fields, not a Bundle; team and group must be non-null because the
     * adapter constructor calls methods on both.
     */
    public static TeamPagerFragment newInstance(DigitalGroup group, OvourageTeam team, int position) {
        TeamPagerFragment f = new TeamPagerFragment();
        f.mTeam = team;
        f.mGroup = group;
        f.position = position;
        return f;
    }

    @Override
    protected void initComponents() {
        ((CRMMainActivity) getActivity()).setNavTitle(SharedPreferenceHelper
                .getInstance(IApplication.getInstance()).getCRMUserName());

        mPager = (ViewPager) mView.findViewById(R.id.pager);

        // Created once so repeated setup keeps the same three child fragments instead of building
        // new ones.
        if (mAdapter == null) {
            mAdapter = new PagerAdapter(getChildFragmentManager());
        }

        mPager.setAdapter(mAdapter);
        // Jumps without animation; on the first run no listener is attached yet, so the starting
        // page is not reported through onPageSelected, and the posted task below handles its first
        // load and title.
        mPager.setCurrentItem(position, false);

        mPager.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.getItem(mPager.getCurrentItem()).loadData();
                showAction(mAdapter.getItem(mPager.getCurrentItem()));
            }
        });

        // Drops the listener from an earlier setup so listeners do not pile up and load a page
        // more than once per swipe.
        if (mPageChangeListener != null) {
            mPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            // Set on the first selection and never cleared, so after that every return to idle
            // reloads the current page, including a drag that settles back where it started.
            boolean isSelectedPage;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                isSelectedPage = true;
                ((CRMMainActivity) getActivity()).showIndicatorAtPosition(position);
                showAction(mAdapter.getItem(position));
                ((BaseActivity) getActivity()).hideKeyboard();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (isSelectedPage) {
                        mAdapter.getItem(mPager.getCurrentItem()).loadData();
                    }
                }
            }
        };
        mPager.addOnPageChangeListener(mPageChangeListener);
    }

    @Override
    protected void addListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        // Needs mAdapter and mPager from initComponents; the adapter always reports three pages.
        super.onResume();
        ((CRMMainActivity) getActivity()).showIndicatorView(mAdapter.getCount(), mPager.getCurrentItem());
    }

    /**
     * GraphsFragment and BlessureFragment get their own labels; any other page, here the notify
     * page, falls to the last branch.
     */
    private void showAction(Fragment f) {
        if (f instanceof GraphsFragment) {
            ((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(getActivity())
                    .getTranslation("profile_tab_pst", "Stat").getValue());
        } else if (f instanceof BlessureFragment) {
            ((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(getActivity())
                    .getTranslation("profile_tab_pbl", "Security").getValue());
        } else {
            ((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(getActivity())
                    .getTranslation("profile_tab_psg", "Notify").getValue());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ((CRMMainActivity) getActivity()).hideIndicatorView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_ovourage_pager, container, false);
        }

        return mView;
    }

    /**
     * Holds a fixed list of three fragments built in the constructor; getItem returns those same
     * instances, so the host's direct loadData calls and type checks use the fragments this
     * adapter handed out.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        List<BaseFragment> fragments = new ArrayList<>();

        public PagerAdapter(FragmentManager fm) {
            super(fm);

            // The team's ovourage id is set to the group's id before the team is passed on; graphs
            // also gets the group, while blessure gets neither.
            mTeam.setOvourageId(mGroup.getId());
            fragments.add(GraphsFragment.newInstance(mGroup, mTeam));

            fragments.add(new BlessureFragment());

            mTeam.setOvourageId(mGroup.getId());
            fragments.add(NotifyFragment.newInstance(mTeam));
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public BaseFragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
