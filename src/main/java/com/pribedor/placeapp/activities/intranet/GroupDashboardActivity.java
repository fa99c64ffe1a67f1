/*
 * Builds a swipeable tab screen for one intranet group, where each tab shows one section of the
 * group. The group comes from the launching intent and is kept in the public static GROUP, which
 * GroupDocDetailActivity also reads. initComponents fills mFragments with a home tab and then one
 * tab for each section the group enables, and GroupPagerAdapter serves that list to the ViewPager
 * and the SlidingTabLayout. addListener retitles the screen when a page is selected and shows or
 * hides the scroll arrows as the tab strip moves. Tapping the event tab a second time switches
 * that tab between list and calendar mode.
 */
package com.pribedor.placeapp.activities.intranet;

import static com.pribedor.placeapp.utils.IntranetIconsHelper.IntranetIcon.INTRANET_GROUP_DOC;
import static com.pribedor.placeapp.utils.IntranetIconsHelper.IntranetIcon.INTRANET_GROUP_EVENT;
import static com.pribedor.placeapp.utils.IntranetIconsHelper.IntranetIcon.INTRANET_GROUP_EVENT_CALENDAR;
import static com.pribedor.placeapp.utils.IntranetIconsHelper.IntranetIcon.INTRANET_GROUP_FORM;
import static com.pribedor.placeapp.utils.IntranetIconsHelper.IntranetIcon.INTRANET_GROUP_MEMBER;
import static com.pribedor.placeapp.utils.IntranetIconsHelper.IntranetIcon.INTRANET_GROUP_PHOTO;
import static com.pribedor.placeapp.utils.IntranetIconsHelper.IntranetIcon.INTRANET_GROUP_SURVEY;
import static com.pribedor.placeapp.utils.IntranetIconsHelper.IntranetIcon.INTRANET_HOME;
import static com.pribedor.placeapp.utils.IntranetIconsHelper.IntranetIcon.INTRANET_MESSAGE;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.fragments.intranet.GroupContactFragment;
import com.pribedor.placeapp.fragments.intranet.GroupDocFragment;
import com.pribedor.placeapp.fragments.intranet.GroupEventFragment;
import com.pribedor.placeapp.fragments.intranet.GroupFormFragment;
import com.pribedor.placeapp.fragments.intranet.GroupHomeFragment;
import com.pribedor.placeapp.fragments.intranet.GroupMessageFragment;
import com.pribedor.placeapp.fragments.intranet.GroupPhotoFragment;
import com.pribedor.placeapp.fragments.intranet.GroupSurveyFragment;
import com.pribedor.placeapp.fragments.intranet.IntranetDashboardFragment;
import com.pribedor.placeapp.objects.IntranetGroup;
import com.pribedor.placeapp.utils.IntranetIconsHelper;
import com.pribedor.placeapp.views.SlidingTabLayout;
import com.pribedor.placeapp.views.SlidingTabLayout.OnSrollChangedListener;
import com.pribedor.placeapp.views.SlidingTabStrip.SimpleTabColorizer;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class GroupDashboardActivity extends BaseActivity implements SlidingTabLayout.OnTabClickListener {
    /**
     * Shared with other activities through a static import. It is set from the intent in
     * initComponents, restored from saved state in onCreate, and set back to null in onDestroy.
     */
    public static IntranetGroup GROUP;
    /**
     * Ordered tab list, where an index here is the pager position. Home is always at 0 and enabled
     * sections follow in a fixed order, so positions shift with the group's flags: with the form
     * hidden and members shown, members sit at 1.
     */
    private List<PagerItem> mFragments;
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private ImageView mSlidingArrowBack;
    private ImageView mSlidingArrowForward;
    /**
     * The event tab's item, or null when the group hides events. Its resId also records the mode:
     * the event icon means list view and the calendar icon means calendar view.
     */
    private PagerItem mTabCalendar;
    private IntranetIconsHelper mIconHelper;

    /**
     * Pairs a tab's icon resource id with its fragment. Both fields change after construction:
     * resId on a repeat tap, fragment when the pager restores an instance.
     */
    private class PagerItem {
        int resId;
        Fragment fragment;

        public PagerItem(int resId, Fragment fragment) {
            this.resId = resId;
            this.fragment = fragment;
        }
    }

    private class GroupPagerAdapter extends FragmentPagerAdapter {

        public GroupPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = mFragments.get(position).fragment;
            // Before handing out the event fragment, its calendar flag is set again from
            // mTabCalendar.resId. Because onPageSelected also calls getItem, the mode is applied
            // again each time a page is selected.
            if(fragment instanceof GroupEventFragment){
                if(mTabCalendar.resId == mIconHelper.getIcon(INTRANET_GROUP_EVENT)){
                    ((GroupEventFragment) mTabCalendar.fragment).setIsShowCalendar(false);
                }else {
                    ((GroupEventFragment) mTabCalendar.fragment).setIsShowCalendar(true);
                }
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pager may hand back a fragment restored by the fragment manager, so the list
            // keeps the instance actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // mTabCalendar is the same PagerItem object held in the list, so this write also
            // points onTabTapAgain's cast at the live fragment.
            mFragments.get(position).fragment = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title carries the tab's icon resource id as decimal text, not a readable label.
            return String.valueOf(mFragments.get(position).resId);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under the same "group" key that onCreate reads back and that the launching intent
        // uses.
        outState.putSerializable("group", GROUP);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A static field is empty again after the process is recreated, so it is refilled from the
        // bundle before super.onCreate runs.
        if (savedInstanceState != null) {
            GROUP = (IntranetGroup) savedInstanceState.getSerializable("group");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initComponents() {
        // The helper must be built before any getIcon call below, since every tab's icon comes
        // from it.
        mIconHelper = IntranetIconsHelper.getInstance(IntranetDashboardFragment.CONFIGS.get("IntraIcon"));

        showNavBtnLeft(null, R.drawable.ic_group_back, new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Replaces any restored value with the intent's group. If the extra is missing,
        // GROUP.getName() throws.
        GROUP = (IntranetGroup) getIntent().getSerializableExtra("group");
        setNavTitle(GROUP.getName());

        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        mFragments = new ArrayList<PagerItem>();
        mFragments.add(new PagerItem(mIconHelper.getIcon(INTRANET_HOME), new GroupHomeFragment()));
        if (GROUP.isShowForm()) {
            mFragments.add(new PagerItem(mIconHelper.getIcon(INTRANET_GROUP_FORM), new GroupFormFragment()));
        }

        if (GROUP.isShowMember()) {
            mFragments.add(new PagerItem(mIconHelper.getIcon(INTRANET_GROUP_MEMBER),new GroupContactFragment()));
        }

        if (GROUP.isShowMessage()) {
            mFragments.add(new PagerItem(mIconHelper.getIcon(INTRANET_MESSAGE), new GroupMessageFragment()));
        }

        if (GROUP.isShowDocument()) {
            mFragments.add(new PagerItem(mIconHelper.getIcon(INTRANET_GROUP_DOC), new GroupDocFragment()));
        }

        if (GROUP.isShowPhoto()) {
            mFragments.add(new PagerItem(mIconHelper.getIcon(INTRANET_GROUP_PHOTO), new GroupPhotoFragment()));
        }

        if (GROUP.isShowEvent()) {
            // The assignment inside add keeps a direct handle on the event tab for getItem and
            // onTabTapAgain.
            mFragments.add(mTabCalendar = new PagerItem(mIconHelper.getIcon(INTRANET_GROUP_EVENT), new GroupEventFragment()));
        }

        if (GROUP.isShowSurvey()) {
            mFragments.add(new PagerItem(mIconHelper.getIcon(INTRANET_GROUP_SURVEY), new GroupSurveyFragment()));
        }

        // The adapter is attached only after the list is complete, because getCount reports its
        // size.
        mViewPager.setAdapter(new GroupPagerAdapter(getSupportFragmentManager()));

        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);

        mSlidingTabLayout.setOnTabTabClickListener(this);

        SimpleTabColorizer colorizer = new SimpleTabColorizer();
        colorizer.setIndicatorColors(getColorNav());
        // The divider uses the nav color at alpha 32 out of 255, about 12.5% opacity.
        colorizer.setDividerColors(Color.argb(32, Color.red(getColorNav()), Color.green(getColorNav()),
                Color.blue(getColorNav())));
        mSlidingTabLayout.setCustomTabColorizer(colorizer);

        mSlidingTabLayout.setViewPager(mViewPager);

        mSlidingArrowBack = (ImageView) findViewById(R.id.sliding_tab_back);
        mSlidingArrowForward = (ImageView) findViewById(R.id.sliding_tab_forward);
        // The strip starts scrolled fully left, so the back arrow starts hidden. The forward arrow
        // starts hidden with fewer than 5 tabs (4 tabs: hidden, 5: shown) until the scroll
        // listener updates it.
        mSlidingArrowBack.setVisibility(View.INVISIBLE);

        if (mFragments.size() < 5) {
            mSlidingArrowForward.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void addListener() {
        mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // The title follows the selected fragment's type, and any unmatched type (the home
                // tab) falls back to the group name. Each getItem call here also reapplies the
                // event tab's calendar flag.
                GroupPagerAdapter adapter = (GroupPagerAdapter) mViewPager.getAdapter();
                if (adapter.getItem(arg0) instanceof GroupFormFragment) {
                    setNavTitle(mTATranslations.getTranslation("intra_form", "Form").getValue());
                } else if (adapter.getItem(arg0) instanceof GroupContactFragment) {
                    setNavTitle(mTATranslations.getTranslation("intra_member", "Contact").getValue());
                } else if (adapter.getItem(arg0) instanceof GroupMessageFragment) {
                    setNavTitle(mTATranslations.getTranslation("intra_message", "Message").getValue());
                } else if (adapter.getItem(arg0) instanceof GroupDocFragment) {
                    setNavTitle(mTATranslations.getTranslation("intra_doc", "Document").getValue());
                } else if (adapter.getItem(arg0) instanceof GroupPhotoFragment) {
                    setNavTitle(mTATranslations.getTranslation("intra_photo", "Photo").getValue());
                } else if (adapter.getItem(arg0) instanceof GroupEventFragment) {
                    setNavTitle(mTATranslations.getTranslation("intra_event", "Event").getValue());
                } else if (adapter.getItem(arg0) instanceof GroupSurveyFragment) {
                    setNavTitle(mTATranslations.getTranslation("intra_survey", "Survey").getValue());
                } else {
                    setNavTitle(GROUP.getName());
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        mSlidingTabLayout.setOnScrollChangedListener(new OnSrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // l is the new horizontal offset: at 50 or less the back arrow hides, and at 51 it
                // shows.
                if (l <= 50) {
                    mSlidingArrowBack.setVisibility(View.INVISIBLE);
                } else {
                    mSlidingArrowBack.setVisibility(View.VISIBLE);
                }

                // This measures how far the tab row's right edge extends past the visible right
                // edge. With a right edge of 900, a width of 480 and a scrollX of 400, the gap is
                // 20, which is 50 or less, so the forward arrow hides.
                if ((mSlidingTabLayout.getChildAt(0).getRight() - (mSlidingTabLayout.getWidth() + mSlidingTabLayout.getScrollX())) <= 50) {
                    mSlidingArrowForward.setVisibility(View.INVISIBLE);
                } else {
                    mSlidingArrowForward.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onTabTapAgain(int position, ImageView mImgIcon) {
        // Only a repeat tap on the event tab matters, matched by object identity. It flips resId
        // between the two icons, sets the matching calendar mode and redraws the tapped icon.
        if(mFragments.get(position) == mTabCalendar){
            if(mTabCalendar.resId == mIconHelper.getIcon(INTRANET_GROUP_EVENT)){
                mTabCalendar.resId = mIconHelper.getIcon(INTRANET_GROUP_EVENT_CALENDAR);
                ((GroupEventFragment) mTabCalendar.fragment).setIsShowCalendar(true);
            }else {
                mTabCalendar.resId = mIconHelper.getIcon(INTRANET_GROUP_EVENT);
                ((GroupEventFragment) mTabCalendar.fragment).setIsShowCalendar(false);
            }

            mImgIcon.setImageResource(mTabCalendar.resId);
        }
    }

    @Override
    protected void onDestroy() {
        // After this, GroupDocDetailActivity sees null and takes the group id from its "group_id"
        // extra.
        GROUP = null;
        super.onDestroy();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_intranet_group_dashboard;
    }

}
