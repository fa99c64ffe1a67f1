/*
 * Lays out every adapter row at once in a vertical linear layout, with thin gray dividers between
 * rows, so the list itself never scrolls. notifyDataSetChanged rebuilds the children from the
 * adapter: it rebinds existing rows and adds or removes views to match the count.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class NoScrollListView extends LinearLayout {
    private Adapter adapter;
    private int mHorizontalHeight;
    private AdapterView.OnItemClickListener lsn;

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoScrollListView(Context context) {
        super(context);
        init();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        notifyDataSetChanged();
    }

    private void init() {
        removeAllViews();
        setOrientation(VERTICAL);
        float mScale = getContext().getResources().getDisplayMetrics().density;
        // One density unit in pixels, truncated to an int, used as the divider thickness; on a
        // density 2 screen it is 2 px.
        mHorizontalHeight = (int) (mScale);
    }

    public void notifyDataSetChanged() {
        if (adapter == null || adapter.getCount() <= 0) {
            removeAllViews();
            return;
        }
        // The previous pass removed the trailing divider, so one is added back to restore the row,
        // divider pattern before rebinding.
        if (getChildCount() > 0) {
            addView(getHorizontalLine());
        }
        // rows sit at even child indices, each followed by a divider
        int childIndex = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (getChildCount() > childIndex) {
                // Only the passed view stays in the layout; whatever getView returns is not
                // attached, so the adapter must fill the given view.
                adapter.getView(i, getChildAt(childIndex), this);
            } else {
                addView(adapter.getView(i, null, this));
                addView(getHorizontalLine());
            }
            childIndex += 2;
        }
        // drop leftover rows and the trailing divider
        while (childIndex > 0 && getChildCount() > childIndex - 1) {
            removeViewAt(childIndex - 1);
        }
    }

    private ImageView getHorizontalLine() {
        ImageView v = new ImageView(getContext());
        v.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHorizontalHeight));
        v.setBackgroundColor(Color.parseColor("#e2e2e2"));
        return v;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener lsn) {
        this.lsn = lsn;
    }

}
