/*
 * Builds state-list backgrounds with one drawable for the pressed state and a fallback for every
 * other state. The colours can come from hex strings, from colour ints, or from ints drawn as
 * solid, optionally rounded shapes that also cover the selected state.
 */
package com.pribedor.placeapp.views;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.utils.Utils;

public class IStateListDrawable extends StateListDrawable {

    public IStateListDrawable(String textColor, String pressedColor) {
        int colorTextState, colorPressedState;

        // Strings are hex without the '#'; a null or unparsable value makes Color.parseColor
        // throw, and white is used instead.
        try{
            colorTextState = Color.parseColor("#" + textColor);
        }catch (Exception e){
            colorTextState = Color.WHITE;
        }

        try{
            colorPressedState = Color.parseColor("#" + pressedColor);
        }catch (Exception e){
            colorPressedState = Color.WHITE;
        }

        ColorDrawable cdPressed = new ColorDrawable(colorPressedState);
        // StateListDrawable uses the first entry whose states match, so the pressed entry goes
        // first.
        addState(new int[]{android.R.attr.state_pressed}, cdPressed);

        ColorDrawable cdNormal = new ColorDrawable(colorTextState);
        // The empty state set matches everything, so it must be added last as the fallback.
        addState(new int[]{}, cdNormal);
    }

    public IStateListDrawable(int colorState, int colorPressedState){
        ColorDrawable cdPressed = new ColorDrawable(colorPressedState);
        addState(new int[]{android.R.attr.state_pressed}, cdPressed);

        ColorDrawable cdNormal = new ColorDrawable(colorState);
        addState(new int[]{}, cdNormal);
    }

    public IStateListDrawable(int colorState, int colorSelectedState, boolean isBorder) {
        // Corner radius of 4dp, applied only when isBorder is true.
        int cornerRadius = (int) Utils.convertDpToPixel(4f, IApplication.getInstance());

        // Both gradient stops share one colour, so the shape is a flat fill.
        int[] colorsSelected = {colorSelectedState, colorSelectedState};

        GradientDrawable.Orientation gradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
        GradientDrawable gdSelected = new GradientDrawable(gradientOrientation, colorsSelected);

        if (isBorder) {
            gdSelected.setCornerRadius(cornerRadius);
        }

        int[] colorsNormal = {colorState, colorState};

        GradientDrawable gdNormal = new GradientDrawable(gradientOrientation, colorsNormal);

        if (isBorder) {
            gdNormal.setCornerRadius(cornerRadius);
        }

        // Pressed and selected share the same drawable; any other state gets the normal shape.
        addState(new int[]{android.R.attr.state_pressed}, gdSelected);
        addState(new int[]{android.R.attr.state_selected}, gdSelected);
        addState(new int[]{}, gdNormal);
    }
}
