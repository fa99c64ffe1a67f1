/*
 * Measures the list at the full height of its rows, so a scrolling parent can scroll it along with
 * the page.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that takes the height of all its rows, so it can sit inside a scrolling page without
 * scrolling on its own.
 */
public class ExpandableHeightListView extends ListView {

    public ExpandableHeightListView(Context context) {
        super(context);
    }

    public ExpandableHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a measure spec can carry, so every row is measured and laid out.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The width is measured as the parent asked; only the height limit changes.
        super.onMeasure(widthMeasureSpec, expandSpec);
        // Writing the measured height into the layout params makes the parent keep giving the list
        // its full height.
        getLayoutParams().height = getMeasuredHeight();
    }
}
