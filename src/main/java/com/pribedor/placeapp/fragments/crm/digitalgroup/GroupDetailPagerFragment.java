/*
 * Shows one digital group's details as a swipeable pager of tabs, with a horizontal icon menu
 * above it that tracks the same tabs. Both the menu items and the pager's fragment list are built
 * from the same CRMConfigsHelper flags in the same order, so menu index i and page i always mean
 * the same tab. A menu tap moves the pager, and a page change moves the menu highlight, updates
 * the activity's page indicator and action button, and loads the new page's data once scrolling
 * stops. The current page index is kept in position across view rebuilds so the user returns to
 * the same tab.
 */
package com.pribedor.placeapp.fragments.crm.digitalgroup;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMOvourageSmallMenuAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.fragments.crm.profile.FormsFragment;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.EventCategory;
import com.pribedor.placeapp.objects.crm.MenuItem;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapters, the inflated view and position outlive onDestroyView, so a rebuilt view reuses the
 * same menu, pages and selected tab instead of recreating them.
 */
public class GroupDetailPagerFragment extends BaseFragment {
    PagerAdapter mAdapter;
    DigitalGroup mGroup;
    ViewPager mPager;
    TextView mTvTitle;

    RecyclerView mListMenu;
    CRMOvourageSmallMenuAdapter mMenuAdapter;

    View mView;
    /**
     * Starts as the tab index passed to newInstance; onDestroyView overwrites it with the page on
     * screen, and addListener moves the pager back to it.
     */
    int position;

    /**
     * The group and start position ride in the arguments, so a fragment the system recreates
     * reads them back in onCreate.
     */
    public static GroupDetailPagerFragment newInstance(DigitalGroup g, int position) {
        GroupDetailPagerFragment instance = new GroupDetailPagerFragment();
        Bundle args = new Bundle();
        args.putSerializable("group", g);
        args.putInt("position", position);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A group missing from the arguments leaves mGroup null, and initComponents reads its name
        // right away.
        mGroup = (DigitalGroup) getArguments().getSerializable("group");
        position = getArguments().getInt("position");
    }


    @Override
    protected void initComponents() {
        ((CRMMainActivity) getActivity()).setNavTitle(mGroup.getName());
        ((CRMMainActivity) getActivity()).hideCRMAction();

        mPager = (ViewPager) getView().findViewById(R.id.pager);
        mTvTitle = (TextView) getView().findViewById(R.id.tv_title);

        mListMenu = (RecyclerView) getView().findViewById(R.id.list_menu);
        // Built only once per fragment instance; on later view rebuilds the existing adapter, with
        // its current highlight, is reattached.
        if (mMenuAdapter == null) {
            List<MenuItem> menuItems = new ArrayList<>();
            // Contacts is added unconditionally, so it is always item 0, matching ContactsFragment
            // at page 0 in PagerAdapter.
            menuItems.add(new MenuItem(R.id.menu_profile_contact, R.drawable.ic_pco, TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_pco", "Contacts").getValue()));
            if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileForm())
                menuItems.add(new MenuItem(R.id.menu_profile_form, R.drawable.ic_pfo, TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_pfo", "Forms").getValue()));
            if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileStat())
                menuItems.add(new MenuItem(R.id.menu_profile_stat, R.drawable.ic_pst, TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_pst", "Stats").getValue()));
            if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileMessage())
                menuItems.add(new MenuItem(R.id.menu_profile_message, R.drawable.ic_pms, TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_pms", "Message").getValue()));
            if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMEvent())
                menuItems.add(new MenuItem(R.id.menu_profile_event, R.drawable.ic_pev, TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_eve", "Event").getValue()));
            // Alert is gated on the same form flag as Forms, so both appear or neither;
            // PagerAdapter applies the identical check so the indexes stay aligned.
            if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileForm())
                menuItems.add(new MenuItem(R.id.menu_profile_alert, R.drawable.ic_ale, TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_alert", "Alert").getValue()));
            if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileXML())
                menuItems.add(new MenuItem(R.id.menu_profile_xml, R.drawable.ic_xtc, TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_xtc", "XML").getValue()));
            if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMIsProfileFX1())
                menuItems.add(new MenuItem(R.id.menu_profile_fx1, R.drawable.crm_fx_white, TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_fx", "FX").getValue() + " 1"));
            if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMIsProfileFX2())
                menuItems.add(new MenuItem(R.id.menu_profile_fx2, R.drawable.crm_fx_white, TranslationsDataHelper.getInstance(getActivity()).getTranslation("profile_tab_fx", "FX").getValue() + " 2"));
            if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMTimeSheet())
                menuItems.add(new MenuItem(R.id.menu_profile_timesheet, R.drawable.timesheet_white, TranslationsDataHelper.getInstance(getActivity()).getTranslation("Profile_tab_tis", "Time Sheet").getValue()));

            // The click position is the menu index, which equals the pager index because both
            // lists follow the same flag order. For example, with forms off and stats on, Stats is
            // index 1 in both.
            mMenuAdapter = new CRMOvourageSmallMenuAdapter(getActivity(), menuItems, new CRMOvourageSmallMenuAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(MenuItem item, int position) {
                    mPager.setCurrentItem(position);
                }
            });
            // Highlights the tab passed in (or the one saved by onDestroyView) before the list is
            // first shown.
            mMenuAdapter.setSelectedPosition(position);
        }
        mListMenu.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mListMenu.setAdapter(mMenuAdapter);

        String userPic = mGroup.getPhoto();
        // The picture area stays in its layout-default state unless the group has a non-empty
        // photo URL.
        if (!TextUtils.isEmpty(userPic)) {
            View vp = getView().findViewById(R.id.layout_picture);
            vp.setVisibility(View.VISIBLE);
            ImageView v = (ImageView) getView().findViewById(R.id.imageView);
            Picasso.with(getActivity()).load(userPic).into(v);
        }

        if (mAdapter == null) {
            mAdapter = new PagerAdapter(getChildFragmentManager());
        }

        mPager.setAdapter(mAdapter);
        // Starts the pager on the highlighted menu item, keeping the two in step on first display.
        mPager.setCurrentItem(mMenuAdapter.getSelectedItemPosition());
        ((CRMMainActivity) getActivity()).showIndicatorView(mPager.getAdapter().getCount(), mPager.getCurrentItem());
        // Posting defers the load until the pager has attached its pages, so getItem returns the
        // instance the pager actually placed via instantiateItem.
        mPager.post(new Runnable() {
            @Override
            public void run() {
                BaseFragment fr = mAdapter.getItem(mPager.getCurrentItem());
                fr.loadData();
            }
        });
    }

    @Override
    public void onResume() {
        // Runs before the page-change listener fires on return, so the action button and title
        // match the current tab as soon as the fragment resumes.
        updateAction();
        super.onResume();
    }

    @Override
    public void onPause() {
        ((CRMMainActivity) getActivity()).hideIndicatorView();
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The inflated view is kept in mView and returned again on later calls, so it is inflated
        // at most once per fragment instance.
        if (mView == null)
            mView = inflater.inflate(R.layout.fragment_crm_digital_group_detail, container, false);

        return mView;
    }

    @Override
    protected void addListener() {
        // Removing first prevents a second registration when addListener runs again on a rebuilt
        // view, which would otherwise double every page callback.
        mPager.removeOnPageChangeListener(onPageChangeListener);
        mPager.addOnPageChangeListener(onPageChangeListener);
        // Depends on mPager already being set by initComponents; this restores the tab saved in
        // position.
        mPager.setCurrentItem(position);
    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        // Set on the first page selection and checked before loading, so a scroll that settles
        // without any page ever having been selected does not trigger loadData.
        boolean isSelectedPage;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            isSelectedPage = true;
            ((CRMMainActivity) getActivity()).showIndicatorAtPosition(position);
            ((BaseActivity) getActivity()).hideKeyboard();


            // Keeps the menu highlight in step when the user swipes instead of tapping the menu.
            mMenuAdapter.setSelectedPosition(position);

            // Only a menu item with the signal id gets the form action here; any other item hides
            // it, and updateAction below then sets the action again from the page's fragment type.
            if (mMenuAdapter.getSelectedItem().getId() == R.id.menu_profile_signal)
                ((CRMMainActivity) getActivity()).showCRMActionDigitalGroupForm(null);
            else
                ((CRMMainActivity) getActivity()).hideCRMAction();

            // Scrolls the horizontal menu so the highlighted item is visible when the swipe lands
            // on an off-screen tab.
            mListMenu.scrollToPosition(position);
            updateAction();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Load the page's data only once scrolling has settled on it
            if (state == ViewPager.SCROLL_STATE_IDLE && isSelectedPage) {
                BaseFragment fragment = mAdapter.getItem(mPager.getCurrentItem());
                fragment.loadData();
                updateAction();
            }
        }
    };

    /**
     * Picks the action from the page's fragment type: a calendar page gets the event action, and a
     * message page gets the message action only when the group profile is "RES"; every other case
     * hides it. The title comes from the highlighted menu item, so it relies on menu and pager
     * being in step.
     */
    private void updateAction() {
        BaseFragment fr = mAdapter.getItem(mPager.getCurrentItem());

        if (fr instanceof CalendarFragment)
            ((CRMMainActivity) getActivity()).showCRMActionDigitalGroupEvent(mGroup);
        else if (fr instanceof MessageFragment && mGroup.getProfile().equals("RES"))
            ((CRMMainActivity) getActivity()).showCRMActionDigitalGroupMessage(mGroup);
        else
            ((CRMMainActivity) getActivity()).hideCRMAction();

        mTvTitle.setText(mMenuAdapter.getSelectedItem().getTitle());
    }

    public void onSelectedEventCategory(EventCategory c) {
        // PagerAdapter adds at most one CalendarFragment, so at most one page receives the
        // category.
        for (BaseFragment fr : mAdapter.fragments) {
            if (fr instanceof CalendarFragment)
                ((CalendarFragment) fr).setSelectedCategory(c);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mPager.removeOnPageChangeListener(onPageChangeListener);
        // Saves the visible tab so addListener can restore it when the kept view is attached
        // again.
        position = mPager.getCurrentItem();
    }

    private class PagerAdapter extends FragmentPagerAdapter {

        /**
         * Filled in the same flag order as the menu list in initComponents; any added, removed or
         * reordered tab must be changed in both places or menu clicks and titles will point at the
         * wrong page.
         */
        List<BaseFragment> fragments;

        public PagerAdapter(FragmentManager fm) {
            super(fm);

            fragments = new ArrayList<>();
            // ContactsFragment is always page 0, matching the always-present Contacts menu item.
            fragments.add(ContactsFragment.newInstance(mGroup));
            if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileForm())
                fragments.add(FormsFragment.newInstance(mGroup));
            if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileStat())
                fragments.add(GraphsFragment.newInstance(mGroup, null));
            if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileMessage())
                fragments.add(MessageFragment.newInstance(mGroup));
            if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMEvent())
                fragments.add(CalendarFragment.newInstance(mGroup));
            if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileForm())
                fragments.add(AlertFragment.newInstance(mGroup));
            if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileXML())
                fragments.add(XMLFragment.newInstance(mGroup));
            if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMIsProfileFX1())
                fragments.add(FXFragment.newInstance(mGroup, 1));
            if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMIsProfileFX2())
                fragments.add(FXFragment.newInstance(mGroup, 2));
            if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMTimeSheet())
                fragments.add(TimeSheetsFragment.newInstance(mGroup));

        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public BaseFragment getItem(int position) {
            // Returns the stored instance rather than a new one, so getItem is also used by this
            // class to reach the live page for loadData and updateAction.
            return fragments.get(position);
        }

        // The pager reuses a page the system restored; it takes that page's place so loadData
        // and the other calls here reach the page on screen.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            fragments.set(position, (BaseFragment) super.instantiateItem(container, position));
            return fragments.get(position);
        }
    }
}
