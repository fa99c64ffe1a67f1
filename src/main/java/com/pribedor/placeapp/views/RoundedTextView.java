/*
 * Text view whose background is replaced on each setColorBackground call by a new GradientDrawable
 * filled with the given colour. Until that call, the view keeps whatever background its layout
 * gave it.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView on a round-cornered background whose colour the code sets (the game's button colour).
 */
public class RoundedTextView extends TextView {

    public RoundedTextView(Context context) {
        super(context);
    }

    public RoundedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColorBackground(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        // The radius is 8dp in pixels, e.g. 24 px at density 3.
        background.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        setBackground(background);
    }
}
