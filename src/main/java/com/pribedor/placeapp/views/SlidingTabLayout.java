/*
 * Hosts one SlidingTabStrip inside a horizontal scroll view and drives it from a ViewPager.
 * setViewPager registers an internal page listener and builds one tab per page. As the pager
 * scrolls, that listener moves the strip's indicator, scrolls the row so the current tab sits at
 * the left edge, and then forwards each event to the listener given with setOnPageChangeListener.
 * All tab clicks go through one shared listener that finds the tab's index in the strip. The pager
 * needs its adapter before setViewPager, because populateTabStrip reads the adapter at once.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A horizontally scrolling row of icon tabs kept in step with a ViewPager. Each page title is the
 * resource id of the tab's icon, written as a number; every tab is a GroupTabImageView showing that
 * icon. Tapping a tab selects its page; tapping the tab of the page already shown is reported to
 * the OnTabClickListener instead.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Told when the tab of the page already shown is tapped again, with the tab's icon view.
     */
    public interface OnTabClickListener {
        void onTabTapAgain(int position, ImageView mImgIcon);
    }

    /**
     * Told whenever the tab row scrolls, with the same values as View.onScrollChanged.
     */
    public interface OnSrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Padding on each side of a tab's icon, in dp; the constructor converts it to pixels, e.g. 18
     * px at density 3.
     */
    private static final int TAB_PADDING_DIPS = 6;

    private final SlidingTabStrip mTabStrip;
    private final int mTabPadding;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
    private OnTabClickListener mOnTabClickListener;
    private OnSrollChangedListener mOnScrollChangedListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setHorizontalScrollBarEnabled(false);
        // The strip fills the height of this view, so the tabs can take their width from it.
        setFillViewport(true);

        mTabPadding = (int) (TAB_PADDING_DIPS * getResources().getDisplayMetrics().density);
        mTabStrip = new SlidingTabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabColorizer(SlidingTabStrip.TabColorizer tabColorizer) {
        mTabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    /**
     * Only one listener is kept; a second call replaces the first.
     */
    public void setOnTabTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    public void setOnScrollChangedListener(OnSrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    /**
     * Builds one tab per page of the pager's adapter and follows the pager from then on.
     */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs are removed first, so a repeat call, or a call with null, leaves no stale tabs
        // in the strip.
        mTabStrip.removeAllViews();

        mViewPager = viewPager;
        if (viewPager != null) {
            // Each call adds a new internal listener to the pager it is given.
            viewPager.addOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        final View.OnClickListener tabClickListener = new TabClickListener();

        for (int i = 0; i < adapter.getCount(); i++) {
            GroupTabImageView tabView = new GroupTabImageView(getContext());
            tabView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            tabView.setPadding(mTabPadding, mTabPadding, mTabPadding, mTabPadding);
            // The title must read as a decimal integer; any other text makes Integer.parseInt
            // throw NumberFormatException, and no tabs after it are built.
            tabView.setImageResource(Integer.parseInt(String.valueOf(adapter.getPageTitle(i))));
            tabView.setOnClickListener(tabClickListener);
            // Tabs take their icon's width and the full height of the strip.
            mTabStrip.addView(tabView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (mViewPager != null) {
            // On attach, the row jumps to the pager's current page with no offset.
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Scrolls so that the given tab, moved on by positionOffset pixels, is at the left edge.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = mTabStrip.getChildCount();
        // An index outside the built tabs does nothing, which also covers the case of no tabs at
        // all.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = mTabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // The target is the tab's left edge plus the offset; HorizontalScrollView clamps it to
            // its scroll range, so the last tabs may stop short of the left edge.
            scrollTo(selectedChild.getLeft() + positionOffset, 0);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * The pager's latest scroll state, which onPageSelected reads.
         */
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = mTabStrip.getChildCount();
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            // The indicator follows the fractional position between this page and the next.
            mTabStrip.onViewPagerPageChanged(position, positionOffset);

            View selectedTitle = mTabStrip.getChildAt(position);
            // The row scrolls in proportion to the drag: at position 2 with offset 0.5 and a 120
            // px wide tab, it scrolls to tab 2's left edge plus 60.
            int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // A page chosen without a drag (a tab tap) moves the indicator at once.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                // During a drag or a settle, onPageScrolled already moves the indicator, so this
                // runs only when the pager is idle.
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }

    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A linear search over the strip's children finds the index of the tapped view.
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                if (v == mTabStrip.getChildAt(i)) {
                    // A tap on the current page's tab is reported together with its icon view;
                    // when no listener is set, the tap does nothing.
                    if (i == mViewPager.getCurrentItem()) {
                        if (mOnTabClickListener != null) {
                            mOnTabClickListener.onTabTapAgain(i, (ImageView) v);
                        }
                    } else {
                        // A tap on another tab only asks the pager to change page; the indicator
                        // and scroll then follow through InternalViewPagerListener.
                        mViewPager.setCurrentItem(i);
                    }
                    return;
                }
            }
        }
    }
}
