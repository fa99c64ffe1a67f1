/*
 * Shows the CRM profile as a swipeable ViewPager whose pages are chosen by CRM configuration
 * flags, and keeps the host CRMMainActivity's title, action button and page indicator in step with
 * the visible page. The private PagerAdapter builds the page list once. initComponents attaches
 * the adapter, jumps to the requested start page and, after a post, loads that page's data.
 * Swiping updates the title and indicator as soon as a page is selected, while loading the page's
 * data waits until the scroll settles. onResume and onPause show and hide the activity's
 * indicator.
 */
package com.pribedor.placeapp.fragments.crm.profile;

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
import com.pribedor.placeapp.fragments.crm.digitalgroup.TimeSheetsFragment;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProfilePagerFragment extends BaseFragment implements View.OnClickListener {

    // Views
    View mView;
    ViewPager mPager;

    // Fields
    PagerAdapter mAdapter;
    /**
     * Zero-based index into the adapter's list of enabled pages, not a fixed tab: with the info
     * flag off and the forms flag on, index 0 is FormsFragment rather than MyProfileFragment.
     */
    int position;

    public static ProfilePagerFragment newInstance(int position) {
        ProfilePagerFragment frm = new ProfilePagerFragment();
        frm.position = position;
        return frm;
    }

    /**
     * Reads mView, so onCreateView must have run first or the findViewById call fails on null.
     */
    @Override
    protected void initComponents() {
        // Subtitle
        ((CRMMainActivity) getActivity()).setNavTitle(SharedPreferenceHelper.getInstance(
                IApplication.getInstance()).getCRMUserName());

        // Load view pager
        mPager = (ViewPager) mView.findViewById(R.id.pager);
        // The adapter is kept across view rebuilds, so the config flags are read only when this
        // fragment instance first builds it.
        if (mAdapter == null) {
            mAdapter = new PagerAdapter(getChildFragmentManager());
        }
        mPager.setAdapter(mAdapter);
        // Jumps without animation; the page-change listener is added only after this call, so the
        // start page's data comes from the posted runnable below.
        mPager.setCurrentItem(position, false);
        // Deferred with post until the current message finishes, giving the pager a chance to
        // create its page fragments before loadData and showAction run on the current one.
        mPager.post(new Runnable() {

            @Override
            public void run() {
                mAdapter.getItem(mPager.getCurrentItem()).loadData();
                showAction(mAdapter.getItem(mPager.getCurrentItem()));
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Stays false until the first onPageSelected and is never reset, so after that every
            // return to idle reloads the current page.
            boolean isSelectedPage = false;

            public void onPageSelected(int position) {
                isSelectedPage = true;
                showAction(mAdapter.getItem(position));
                ((CRMMainActivity) getActivity()).showIndicatorAtPosition(position);
                ((BaseActivity) getActivity()).hideKeyboard();
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // nothing
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A swipe from page 0 to 1 selects page 1 during the gesture, but page 1's
                // loadData runs only once the state reaches SCROLL_STATE_IDLE.
                if (state == ViewPager.SCROLL_STATE_IDLE && isSelectedPage) {
                    mAdapter.getItem(mPager.getCurrentItem()).loadData();
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Paired with onPause: the indicator is shown for getCount pages at the current index only
        // while this fragment is resumed.
        super.onResume();
        ((CRMMainActivity) getActivity()).showIndicatorView(mAdapter.getCount(), mPager.getCurrentItem());
    }

    /**
     * Keeps its own fragment instances and returns them from getItem, so repeated getItem calls
     * give the same object rather than a new one.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        List<BaseFragment> fragments = new ArrayList<>();

        /**
         * Pages are added in a fixed order, each only if its flag is on, so the count and every
         * page's index depend on the flags; with all eight on, TimeSheetsFragment is index 7.
         */
        public PagerAdapter(FragmentManager fm) {
            super(fm);

            // Infomation
            if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileInfo()) {
                fragments.add(new MyProfileFragment());
            }
            // Forms
            if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileForm()) {
                fragments.add(new FormsFragment());
            }
            // Stat
            if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileStat()) {
                fragments.add(new GraphsFragment());

            }
            // contacts
            if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileContact()) {
                fragments.add(new ContactsFragment());
            }
            // messagerie
            if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileMessage()) {
                fragments.add(new MessageFragment());
            }
            // blessures
            if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileBlessure()) {
                fragments.add(new BlessureFragment());
            }
            // signaler
            if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileSignal()) {
                fragments.add(new NotifyFragment());
            }
            // time sheet
            if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMTimeSheet()) {
                fragments.add(new TimeSheetsFragment());
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public BaseFragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter reuses a fragment the FragmentManager already holds for this
            // position, such as a restored one, and calls getItem only otherwise; writing it back
            // keeps getItem returning the fragment actually shown.
            BaseFragment frm = (BaseFragment) super.instantiateItem(container, position);
            fragments.set(position, frm);
            return frm;
        }
    }

    /**
     * The title comes from the fragment's type; any type not matched below, including
     * GraphsFragment, falls to the Stat title.
     */
    private void showAction(Fragment fragment) {
        // NotifyFragment and TimeSheetsFragment each show their own activity action, the time
        // sheet one with the current time in milliseconds; every other page hides the action
        // before its title is set.
        if (fragment instanceof NotifyFragment) {
            ((CRMMainActivity) getActivity()).showCRMActionDigitalGroupForm(null);
            ((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(
                    getActivity()).getTranslation("profile_tab_psg", "Notify").getValue());
        } else if (fragment instanceof TimeSheetsFragment) {
            ((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(
                    getActivity()).getTranslation("profile_tab_tis", "My Profile").getValue());
            ((CRMMainActivity) getActivity()).showCRMActionTimeSheet(null, new Date().getTime());
        } else {
            ((CRMMainActivity) getActivity()).hideCRMAction();

            if (fragment instanceof FormsFragment) {
                ((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(
                        getActivity()).getTranslation("profile_tab_pfo", "Form").getValue());
            } else if (fragment instanceof ContactsFragment) {
                ((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(
                        getActivity()).getTranslation("profile_tab_pco", "Contact").getValue());
            } else if (fragment instanceof MessageFragment) {
                ((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(
                        getActivity()).getTranslation("profile_tab_pms", "Message").getValue());
            } else if (fragment instanceof BlessureFragment) {
                ((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(
                        getActivity()).getTranslation("profile_tab_pbl", "Security").getValue());
            } else if (fragment instanceof MyProfileFragment) {
                ((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(
                        getActivity()).getTranslation("profile_tab_pif", "My Profile").getValue());
            } else {
                ((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(
                        getActivity()).getTranslation("profile_tab_pst", "Stat").getValue());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ((CRMMainActivity) getActivity()).hideIndicatorView();
    }

    /*
     * During create view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The first inflated view is cached, and later calls return the same view and its pager
        // instead of a fresh layout.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_ovourage_pager, container, false);
        }
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void addListener() {

    }

}
