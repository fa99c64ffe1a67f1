/*
 * Hosts a two-page form screen: a ViewPager whose page 0 is FormNewFormFragment and page 1 is
 * FormMyFormFragment, with two tab labels that switch pages and recolor when the page changes.
 * initComponents registers a receiver, reads the tab labels and colors from translations and
 * config, and attaches the pager adapter; addListener wires the tab clicks and page changes. A
 * badge on the My Form tab shows the saved form count, refreshed on resume and whenever the
 * removed-form broadcast arrives. Activity results and permission results are forwarded to the
 * fragment on the current page.
 */
package com.pribedor.placeapp.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.controls.db.FormsSaveTableAdapter;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class FormFragment extends BaseFragment {
    private TextView mTabMyForm;
    private TextView mTabNewForm;
    private ViewPager mPager;

    private TextView mTvMyFormNotificationCount;

    /**
     * Selected colors come from color_nav and color_nav_text, and normal colors from color_active
     * and color_nav_text, so both states share one text color.
     */
    private int mSelectedTextColor;
    private int mSelectedBackgroundColor;
    private int mNormalTextColor;
    private int mNormalBackgroundColor;

    private ConfigsDataHelper mTAConfigs;
    private TranslationsDataHelper mTATranslation;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_form, container, false);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData(false);
    }

    public void loadData(boolean force) {
    }

    @Override
    protected void initComponents() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // this registration and the removal in onDestroyView must stay paired.
        getActivity().registerReceiver(mBroadcastRemovedForm, new IntentFilter("com.stopebolawhoofficial.REMOVED_LOCAL_FORM"));

        mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
        mTATranslation = TranslationsDataHelper.getInstance(getActivity());

        mTvMyFormNotificationCount = (TextView) getView().findViewById(R.id.tv_myform_notification_count);
        mPager = (ViewPager) getView().findViewById(R.id.viewpager);
        mTabMyForm = (TextView) getView().findViewById(R.id.tab_my_form);
        mTabMyForm.setText(mTATranslation.getTranslation("my_form", "My Form").getValue());
        mTabNewForm = (TextView) getView().findViewById(R.id.tab_new_form);
        mTabNewForm.setText(mTATranslation.getTranslation("new_form", "New Form").getValue());
        // Config colors are hex without '#', so "323232" becomes #323232. A malformed value makes
        // Color.parseColor throw IllegalArgumentException.
        mSelectedBackgroundColor = Color.parseColor("#" + mTAConfigs.getConfig("color_nav", "323232"));
        mSelectedTextColor = Color.parseColor("#" + mTAConfigs.getConfig("color_nav_text", "ffffff"));
        mNormalTextColor = Color.parseColor("#" + mTAConfigs.getConfig("color_nav_text", "ffffff"));
        mNormalBackgroundColor = Color.parseColor("#" + mTAConfigs.getConfig("color_active", "d4d4d4"));

        mPager.setAdapter(new FormPagerAdapter(getChildFragmentManager()));
        changeTab(0);
    }

    /**
     * Index 0 is the New Form page, so New Form gets the selected colors and My Form the normal
     * ones; any other index swaps them.
     */
    private void changeTab(final int index) {
        if (index == 0) {
            mTabMyForm.setTextColor(mNormalTextColor);
            ((View)mTabMyForm.getParent()).setBackgroundColor(mNormalBackgroundColor);
            mTabNewForm.setTextColor(mSelectedTextColor);
            ((View)mTabNewForm.getParent()).setBackgroundColor(mSelectedBackgroundColor);
        } else {
            mTabMyForm.setTextColor(mSelectedTextColor);
            ((View)mTabMyForm.getParent()).setBackgroundColor(mSelectedBackgroundColor);
            mTabNewForm.setTextColor(mNormalTextColor);
            ((View)mTabNewForm.getParent()).setBackgroundColor(mNormalBackgroundColor);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the badge on each resume, since saved forms may have changed while this screen
        // was hidden.
        updateNumber();
    }

    @Override
    protected void addListener() {
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                changeTab(index);
            }

            @Override
            public void onPageScrolled(int index, float arg1, int arg2) {}

            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });

        ((View)mTabMyForm.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The My Form tab goes to page 1 and the New Form tab to page 0, matching the
                // adapter's order.
                mPager.setCurrentItem(1);
            }
        });

        ((View)mTabNewForm.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(0);
            }
        });
    }
    private BroadcastReceiver mBroadcastRemovedForm = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateNumber();
        }
    };
    /**
     * Queries the saved form count on each call: 0 hides the badge, and any other count, for
     * example 3, shows "3".
     */
    public void updateNumber()  {
        int savedFormCount = new FormsSaveTableAdapter(getActivity()).getSavedFormCount();
        if (savedFormCount == 0) {
            mTvMyFormNotificationCount.setVisibility(View.GONE);
        } else {
            mTvMyFormNotificationCount.setVisibility(View.VISIBLE);
            mTvMyFormNotificationCount.setText(String.valueOf(savedFormCount));
        }
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(mBroadcastRemovedForm);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are forwarded by hand to the page on screen. getItem returns the instance that
        // instantiateItem recorded, so the call reaches the fragment actually attached.
        FormPagerAdapter formPagerAdapter = (FormPagerAdapter) mPager.getAdapter();
        Fragment currentFragment = formPagerAdapter.getItem(mPager.getCurrentItem());
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        FormPagerAdapter formPagerAdapter = (FormPagerAdapter) mPager.getAdapter();
        Fragment currentFragment = formPagerAdapter.getItem(mPager.getCurrentItem());
        currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Creates both page fragments once in the constructor, so getItem returns one instance for
     * each position, swapped for the instance the pager actually attaches to that position.
     */
    private class FormPagerAdapter extends FragmentPagerAdapter {
        /**
         * Position 0 is the new-form page and position 1 the my-form page; the tab click handlers
         * and changeTab rely on this order.
         */
        private List<Fragment> mFragments = new ArrayList<>();

        public FormPagerAdapter(FragmentManager fm) {
            super(fm);

            mFragments.add(new FormNewFormFragment());
            mFragments.add(new FormMyFormFragment());
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments.set(position, fragment);
            return fragment;
        }
    }
}
