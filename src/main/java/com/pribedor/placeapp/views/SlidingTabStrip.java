/*
 * LinearLayout that paints its own decorations in onDraw. The page index and 0-to-1 offset set by
 * onViewPagerPageChanged decide where the indicator sits and what colour it takes, and the
 * TabColorizer supplies the colours for each position. Because onDraw runs before the children are
 * drawn, the indicator, border and dividers lie beneath the tab icons.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tab views inside SlidingTabLayout. It draws a thin bottom border, a thick indicator
 * under the selected tab (sliding with the pager's scroll offset) and a divider between tabs, in
 * the colours its TabColorizer gives for each position.
 */
public class SlidingTabStrip extends LinearLayout {

    /**
     * Thicknesses are in dp; the constructor converts them with a truncating int cast, so 1dp at
     * density 1.5 becomes 1 px.
     */
    private static final int DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS = 1;
    private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;
    private static final int DEFAULT_SELECTED_INDICATOR_COLOR = 0xFF33B5E5;
    private static final int DEFAULT_DIVIDER_THICKNESS_DIPS = 1;
    /**
     * Divider height as a fraction of the strip's height; 0.5 means half.
     */
    private static final float DEFAULT_DIVIDER_HEIGHT = 0.5f;

    /**
     * Gives the indicator and divider colours for each tab position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    /**
     * Cycles through the colours it is given: position i takes colour i modulo the count.
     */
    public static class SimpleTabColorizer implements TabColorizer {
        /**
         * Each default holds one colour, so every position gets the same colour until new colours
         * are set.
         */
        private int[] mIndicatorColors = {DEFAULT_SELECTED_INDICATOR_COLOR};
        private int[] mDividerColors = {Color.argb(32, 0, 0, 0)};

        @Override
        public final int getIndicatorColor(int position) {
            // With three colours, position 4 takes index 1. An empty array makes the modulo divide
            // by zero and throw ArithmeticException.
            return mIndicatorColors[position % mIndicatorColors.length];
        }

        @Override
        public final int getDividerColor(int position) {
            return mDividerColors[position % mDividerColors.length];
        }

        public void setIndicatorColors(int... colors) {
            mIndicatorColors = colors;
        }

        public void setDividerColors(int... colors) {
            mDividerColors = colors;
        }
    }

    private final int mBottomBorderThickness;
    private final Paint mBottomBorderPaint;
    private final int mSelectedIndicatorThickness;
    private final Paint mSelectedIndicatorPaint;
    private final Paint mDividerPaint;

    private int mSelectedPosition;
    private float mSelectionOffset;

    private TabColorizer mTabColorizer = new SimpleTabColorizer();

    public SlidingTabStrip(Context context) {
        this(context, null);
    }

    public SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default; this turns drawing on so the decorations appear.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        mBottomBorderThickness = (int) (DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS * density);
        mBottomBorderPaint = new Paint();
        mBottomBorderPaint.setColor(Color.argb(32, 0, 0, 0));

        mSelectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
        mSelectedIndicatorPaint = new Paint();

        mDividerPaint = new Paint();
        mDividerPaint.setStrokeWidth((int) (DEFAULT_DIVIDER_THICKNESS_DIPS * density));
    }

    void setCustomTabColorizer(TabColorizer customTabColorizer) {
        // Null restores a default colorizer, so onDraw never sees a null mTabColorizer.
        mTabColorizer = customTabColorizer != null ? customTabColorizer : new SimpleTabColorizer();
        invalidate();
    }

    /**
     * Called by SlidingTabLayout as the pager scrolls: offset goes from 0 to 1 on the way from
     * position to position + 1.
     */
    void onViewPagerPageChanged(int position, float positionOffset) {
        mSelectedPosition = position;
        mSelectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        final int dividerHeightPx = (int) (DEFAULT_DIVIDER_HEIGHT * height);

        // This check skips the indicator when there are no tabs or when the stored position is
        // past the last tab.
        if (childCount > 0 && mSelectedPosition < childCount) {
            View selectedTitle = getChildAt(mSelectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = mTabColorizer.getIndicatorColor(mSelectedPosition);

            if (mSelectionOffset > 0f && mSelectedPosition < (childCount - 1)) {
                // Colours are blended only when the next tab's colour differs from the current
                // one.
                int nextColor = mTabColorizer.getIndicatorColor(mSelectedPosition + 1);
                if (color != nextColor) {
                    // The blend weighs the next colour by the offset, so offset 0.25 gives 25% of
                    // the next colour and 75% of the current one.
                    color = blendColors(nextColor, color, mSelectionOffset);
                }
                // Slides the indicator between this tab and the next one.
                View nextTitle = getChildAt(mSelectedPosition + 1);
                // This is linear interpolation: with the current tab spanning 0 to 100 and the
                // next 100 to 250, offset 0.4 gives left 40 and right 160.
                left = (int) (mSelectionOffset * nextTitle.getLeft() + (1.0f - mSelectionOffset) * left);
                right = (int) (mSelectionOffset * nextTitle.getRight() + (1.0f - mSelectionOffset) * right);
            }

            mSelectedIndicatorPaint.setColor(color);
            canvas.drawRect(left, height - mSelectedIndicatorThickness, right, height, mSelectedIndicatorPaint);
        }

        // The border runs across the whole width and is drawn after the indicator, so it lies over
        // the indicator's bottom pixels.
        canvas.drawRect(0, height - mBottomBorderThickness, getWidth(), height, mBottomBorderPaint);

        // Dividers are centred vertically; a height of 48 gives a 24 px divider running from 12 to
        // 36.
        final int separatorTop = (height - dividerHeightPx) / 2;
        // There is one divider fewer than there are tabs, each drawn at a tab's right edge.
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            mDividerPaint.setColor(mTabColorizer.getDividerColor(i));
            canvas.drawLine(child.getRight(), separatorTop, child.getRight(), separatorTop + dividerHeightPx, mDividerPaint);
        }
    }

    /**
     * Mixes two colours: ratio 1 gives color1, ratio 0 gives color2.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRation = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRation);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRation);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRation);
        // Color.rgb makes the result fully opaque, so alpha is lost in blended colours, and each
        // channel is truncated by the int cast.
        return Color.rgb((int) r, (int) g, (int) b);
    }
}
