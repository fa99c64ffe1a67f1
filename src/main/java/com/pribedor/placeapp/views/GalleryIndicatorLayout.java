/*
 * Keeps a row of dots in step with a RecyclerView gallery. initWithGallery builds one dot per
 * adapter item and listens to the gallery's scrolling, and each scroll highlights the dot of the
 * first visible photo. The dots are counted only once, so a changed photo count needs another
 * initWithGallery call. The earlier gallery's listener is removed first, so only one gallery
 * drives the dots.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots under a photo gallery: one dot per photo in the gallery's adapter, the dot of the
 * first photo shown highlighted. initWithGallery is called again each time the photos change, and
 * rebuilds the dots.
 */
public class GalleryIndicatorLayout extends LinearLayout {

    /**
     * Opaque ARGB colours for the highlighted dot and the other dots.
     */
    private static final int COLOR_SELECTED = 0xFFEC775C;
    private static final int COLOR_NORMAL = 0xFFBDBDBD;

    private RecyclerView mGallery;
    /**
     * Index of the highlighted dot.
     */
    private int mSelected;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                if (position == RecyclerView.NO_POSITION)
                    position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (position != RecyclerView.NO_POSITION)
                    select(position);
            }
        }
    };

    public GalleryIndicatorLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public GalleryIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void initWithGallery(RecyclerView gallery) {
        if (mGallery != null)
            mGallery.removeOnScrollListener(mScrollListener);
        mGallery = gallery;
        removeAllViews();
        // A missing adapter gives no dots, and the row then hides.
        int count = gallery.getAdapter() == null ? 0 : gallery.getAdapter().getItemCount();
        // 8dp: at density 2 each dot is 16 pixels with an 8 pixel margin either side, so the dots
        // sit 16 pixels apart.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            dot.setLayoutParams(params);
            addView(dot);
        }
        mSelected = 0;
        paint();
        // One dot says nothing, so the row shows only for two photos or more.
        setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        gallery.addOnScrollListener(mScrollListener);
    }

    private void select(int position) {
        // Positions past the dots, from items added since the last init, are ignored.
        if (position != mSelected && position < getChildCount()) {
            mSelected = position;
            paint();
        }
    }

    private void paint() {
        for (int i = 0; i < getChildCount(); i++) {
            // Oval backgrounds are rebuilt for every dot on each change.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == mSelected ? COLOR_SELECTED : COLOR_NORMAL);
            getChildAt(i).setBackground(dot);
        }
    }
}
