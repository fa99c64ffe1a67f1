/*
 * Adds a fixed gap below every RecyclerView item. In a grid with more than one column it also adds
 * the gap to the right of each item outside the last column, so columns are separated without a
 * trailing gap at the right edge.
 */
package com.pribedor.placeapp.utils;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration{

    private int space;

    public SpacesItemDecoration(int space){
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

    	outRect.bottom = space;

    	if(parent.getLayoutManager() instanceof GridLayoutManager){
    		
    		GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
    		
    		if(layoutManager.getSpanCount() > 1){
    			// The column is taken as the layout position modulo the span count: with 3 spans,
    			// positions 0 and 1 get a right gap and position 2 (2 % 3 == 2) does not.
    			if(parent.getChildLayoutPosition(view) % layoutManager.getSpanCount() != layoutManager.getSpanCount() -1){
        			outRect.right = space;
        		}
    		}
    		
    	}
    }
}
