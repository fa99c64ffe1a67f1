/*
 * Stand-in for gtomato's CoverFlowViewTransformer (com.gtomato.android.ui.transformer, not served
 * by any registry): the cover-flow look of a carousel. The centred item is shown full size and
 * face on; items beside it are shrunk and turned towards the centre.
 */
package com.gtomato.android.ui.transformer;

import android.view.View;

import com.gtomato.android.ui.widget.CarouselView;

public class CoverFlowViewTransformer implements CarouselView.ViewTransformer {

    private static final float MAX_ROTATION = 50f;
    private static final float MIN_SCALE = 0.7f;

    @Override
    public void transform(View view, float position) {
        float distance = Math.min(Math.abs(position), 1f);
        float scale = 1f - (1f - MIN_SCALE) * distance;
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setRotationY(-Math.signum(position) * MAX_ROTATION * distance);
    }
}
