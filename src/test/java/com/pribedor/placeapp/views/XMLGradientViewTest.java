/*
 * Sets a colour on a new XMLGradientView before it is measured, lays it out at 100 by 100 and
 * draws it into a bitmap. Native graphics mode makes the draw write real pixels that can be
 * compared.
 */
package com.pribedor.placeapp.views;

import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The gradient band behind the XML screens' title bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XMLGradientViewTest {

    @Test
    public void colourSetBeforeLayoutGivesAGradient() {
        XMLGradientView view = new XMLGradientView(RuntimeEnvironment.getApplication());
        // The colour is set before measure and layout, the order the test is about.
        view.setColor(Color.rgb(40, 120, 200));
        int size = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        view.measure(size, size);
        view.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Opposite corners must differ; a flat fill of one colour would give equal pixels.
        assertNotEquals(bitmap.getPixel(0, 0), bitmap.getPixel(99, 99));
    }
}
