/*
 * Decides when the sliding pane may take over a touch gesture. On each ACTION_DOWN it looks at the
 * pane state and at where the finger lands on the main content child, and decides whether to leave
 * the rest of that gesture to the children. Later events of the same gesture read that decision
 * from isTouchOutside. Two switches set from outside turn off sliding altogether or turn off the
 * content check.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.stopebolawhoofficial.R;

public class ASlidingPaneLayout extends SlidingPaneLayout {

    /**
     * Width in pixels of the strip along the content child's left edge where a drag may still open
     * the pane: 52 dp, so 104 px at a density of 2.
     */
    private int menuWidth;
    private boolean isChildMove = true;
    private boolean isSlidingEnable = true;

    /**
     * Set on each ACTION_DOWN and read by later events of that gesture. True means the down landed
     * inside the content, past the edge strip.
     */
    private boolean isTouchOutside = true;

    public ASlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        menuWidth = (int) (52 * density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View childView = findViewById(R.id.main_content_layout);

        if (!isSlidingEnable)
            return false;

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isOpen() || childView == null || !isChildMove) {
                isTouchOutside = false;
            } else {
                Rect rect = new Rect();
                childView.getHitRect(rect);

                // Make margin
                rect.set(rect.left + menuWidth, rect.top, rect.right, rect.bottom);

                // For example, with a content hit rect from 0 to 1080 and menuWidth 104, a down at
                // x=50 falls in the strip and may start a slide, while x=500 is left to the
                // children.
                if (rect.contains((int) ev.getX(), (int) ev.getY())) {
                    isTouchOutside = true;
                    return false;
                }
                isTouchOutside = false;
            }
        }

        // The stock SlidingPaneLayout decides when the pane is open, when there is no content
        // child, when the check is off, or after a down in the edge strip. Exceptions it throws
        // while intercepting count as no interception.
        if (isOpen() || childView == null || !isChildMove || !isTouchOutside) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public boolean isChildMove() {
        return isChildMove;
    }


    public void setChildMove(boolean childMove) {
        isChildMove = childMove;
    }


    public boolean isSlidingEnable() {
        return isSlidingEnable;
    }


    public void setSlidingEnable(boolean slidingEnable) {
        isSlidingEnable = slidingEnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While sliding is disabled, events that reach the layout itself are handed to the content
        // child and consumed, so the pane stays still.
        if (!isSlidingEnable) {
            View childView = findViewById(R.id.main_content_layout);

            if (childView != null) {
                childView.dispatchTouchEvent(event);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
