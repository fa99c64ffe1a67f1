/*
 * Stand-in for gtomato's CarouselView (com.gtomato.android.ui.widget, not served by any registry):
 * a small working carousel. It is a horizontal RecyclerView that shows its adapter's items side by
 * side, lets the transformer shape each item by its distance from the centre, tracks the item
 * nearest the centre as the current one, and reports a tap on an item to its listener.
 */
package com.gtomato.android.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class CarouselView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.Adapter adapter, View view, int position, int id);
    }

    /** Shapes an item by its offset from the centre, in item widths (0 = centred). */
    public interface ViewTransformer {
        void transform(View view, float position);
    }

    private ViewTransformer transformer;
    private OnItemClickListener onItemClickListener;
    /**
     * The gravity is only stored and a layout requested; nothing in this stub reads it, so items
     * are not aligned by it, unlike the real CarouselView, which places its items by this gravity.
     */
    private int gravity;

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                transformChildren();
            }
        });
        final GestureDetector tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (tapDetector.onTouchEvent(e) && onItemClickListener != null) {
                    View child = findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        int position = getChildAdapterPosition(child);
                        if (position != NO_POSITION) {
                            onItemClickListener.onItemClick(getAdapter(), child, position,
                                    (int) getAdapter().getItemId(position));
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    public void setTransformer(ViewTransformer transformer) {
        this.transformer = transformer;
        transformChildren();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        requestLayout();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** The adapter position of the item nearest the centre, or 0 when there is none. */
    public int getCurrentPosition() {
        View nearest = nearestToCentre();
        if (nearest == null) {
            return 0;
        }
        int position = getChildAdapterPosition(nearest);
        return position == NO_POSITION ? 0 : position;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        transformChildren();
    }

    private View nearestToCentre() {
        float centre = getWidth() / 2f;
        View nearest = null;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float distance = Math.abs((child.getLeft() + child.getRight()) / 2f - centre);
            if (distance < best) {
                best = distance;
                nearest = child;
            }
        }
        return nearest;
    }

    private void transformChildren() {
        if (transformer == null) {
            return;
        }
        float centre = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = Math.max(child.getWidth(), 1);
            float offset = ((child.getLeft() + child.getRight()) / 2f - centre) / width;
            transformer.transform(child, offset);
        }
    }
}
