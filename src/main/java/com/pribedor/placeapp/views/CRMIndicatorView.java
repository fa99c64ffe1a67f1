/*
 * A row of indicator dots, one ImageView per page, where only the dot for the current page is
 * selected. initWithPager builds the dots from a ViewPager's adapter and follows page changes
 * through a listener. init builds them from a count and a position alone, and setCurrentPosition
 * moves the selection by hand. mSelectedChild holds the selected dot, so each move only needs to
 * clear that one.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

public class CRMIndicatorView extends LinearLayout {

    /**
     * The dot currently selected, or null. Dots are added in page order, so child i stands for
     * page i.
     */
    View mSelectedChild;

    public CRMIndicatorView(Context context) {
        super(context);
    }

    public CRMIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CRMIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initWithPager(ViewPager pager) {
        // Clears the dots and selection from any earlier build, so the method can be called again.
        removeAllViews();
        mSelectedChild = null;

        // 2 dp on each side of each dot, which puts 4 dp between neighbours.
        int padding = (int) Utils.convertDpToPixel(2, getContext());

        // Needs a pager with an adapter; the dot count is read here and not updated later.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            ImageView iv = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = padding;
            layoutParams.rightMargin = padding;
            iv.setImageResource(R.drawable.ic_crm_indicator);
            addView(iv, layoutParams);

            if (i == pager.getCurrentItem()) {
                mSelectedChild = iv;
            }
        }
        if (mSelectedChild != null) {
            mSelectedChild.setSelected(true);
        }

        // Keeps the selected dot in step with the page the pager selects.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (mSelectedChild != null) {
                    mSelectedChild.setSelected(false);
                }

                // The child at the page's index is that page's dot.
                mSelectedChild = getChildAt(position);
                mSelectedChild.setSelected(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * getChildAt returns null for an index out of range, so such a position leaves no dot
     * selected.
     */
    public void setCurrentPosition(int position) {
        if (mSelectedChild != null) {
            mSelectedChild.setSelected(false);
        }

        mSelectedChild = getChildAt(position);

        if (mSelectedChild != null) {
            mSelectedChild.setSelected(true);
        }
    }


    /**
     * Like initWithPager but without a pager; a currentPos outside 0 to size-1 leaves every dot
     * unselected.
     */
    public void init(int size, int currentPos) {
        removeAllViews();

        mSelectedChild = null;

        int padding = (int) Utils.convertDpToPixel(2, getContext());

        for (int i = 0; i < size; i++) {
            ImageView iv = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = padding;
            layoutParams.rightMargin = padding;
            iv.setImageResource(R.drawable.ic_crm_indicator);
            addView(iv, layoutParams);

            if (i == currentPos) {
                mSelectedChild = iv;
            }
        }

        if (mSelectedChild != null) {
            mSelectedChild.setSelected(true);
        }
    }
}
