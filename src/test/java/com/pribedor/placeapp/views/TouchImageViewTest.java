/*
 * Lays a TouchImageView out at 600 by 600 inside a FrameLayout, then feeds it a hand-made
 * two-finger gesture through the parent and records the scale its listener reports. Each
 * MotionEvent is built by touch with one finger pointer per x coordinate, all on the row y = 300.
 * The moves spread the two fingers further apart at each step.
 */
package com.pribedor.placeapp.views;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The zoomable image of the galleries: two fingers spread on it zoom it in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TouchImageViewTest {

    @Test
    public void twoFingersZoomAnImageShownAtOneX() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        TouchImageView image = new TouchImageView(RuntimeEnvironment.getApplication());
        parent.addView(image, new FrameLayout.LayoutParams(600, 600));
        int size = View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY);
        parent.measure(size, size);
        // Measured and laid out before any touch, so the image has a real size when the gesture
        // arrives, as it would on screen.
        parent.layout(0, 0, 600, 600);
        // A one-element array lets the anonymous listener write the value the assertion reads.
        // Starting at 1 means a listener that never fires fails the test.
        final float[] scale = {1f};
        image.setScaleChangeListener(new TouchImageView.OnScaleListener() {
            @Override
            public void onScale(float s) {
                scale[0] = s;
            }
        });

        parent.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 200));
        // The pointer index 1, shifted into the action, marks the second finger going down.
        parent.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 200, 400));
        for (int step = 1; step <= 5; step++) {
            // The fingers start 200 apart (at 200 and 400) and the gap grows by 60 at each step,
            // reaching 500 (at 50 and 550) by step 5.
            parent.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, step, 200 - 30 * step, 400 + 30 * step));
        }
        assertTrue("not zoomed: " + scale[0], scale[0] > 1f);
    }

    private static MotionEvent touch(int action, int step, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 300;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Event times rise by 10 ms per step from a down time of 0, so the moves arrive in order;
        // the touchscreen source marks them as finger input.
        return MotionEvent.obtain(0, 10L * step, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0,
                android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}
