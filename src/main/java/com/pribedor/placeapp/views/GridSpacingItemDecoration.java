/*
 * Gives every cell of a grid RecyclerView offsets so that the gaps between columns all equal
 * spacing and every cell keeps the same width, with verticalSpacing under each row.
 */
package com.pribedor.placeapp.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid: spacing between columns, verticalSpacing between rows.
 * includeEdge also puts the column spacing at the left and right edges; includeTop puts the row
 * spacing above the first row.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private int verticalSpacing;
    private boolean includeEdge;
    private boolean includeTop;

    public GridSpacingItemDecoration(int spanCount, int spacing, int verticalSpacing, boolean includeEdge, boolean includeTop) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
        this.includeTop = includeTop;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, gets no offsets.
        if (position < 0) {
            return;
        }
        // Assumes every item takes one column.
        int column = position % spanCount;

        // Each column gives up the same share of the gaps, so all cells keep one width. With two
        // columns and no edge, the left cell gets 0 left and spacing/2 right, the right cell the
        // reverse.
        if (includeEdge) {
            // With edges, spacing 30 and 3 columns gives left/right of 30/10, 20/20 and 10/30, so
            // every gap is 30 and each cell gives up 40.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
        }
        if (position < spanCount && includeTop) {
            outRect.top = verticalSpacing;
        }
        // Every row gets it below, so rows sit verticalSpacing apart.
        outRect.bottom = verticalSpacing;
    }
}
