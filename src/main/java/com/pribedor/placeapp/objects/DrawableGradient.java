/*
 * Builds a rounded rectangle with a top-to-bottom gradient from a hex color to that same color at
 * half alpha.
 */
package com.pribedor.placeapp.objects;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class DrawableGradient extends GradientDrawable {
	public DrawableGradient(String color, int cornerRadius,int transparency) {
		super(GradientDrawable.Orientation.TOP_BOTTOM, getColorArray(color));
		setShape(GradientDrawable.RECTANGLE);
		setGradientType(GradientDrawable.LINEAR_GRADIENT);
		setCornerRadius(cornerRadius);
		// Percent becomes alpha by integer division: transparency 40 gives 255-102 = 153.
		this.setAlpha(255-transparency*255/100);
	}
	private static int[] getColorArray(String color) {
		int mainColor= Color.RED;
		try {
			// If the string doesn't parse, the color stays the fallback red.
			mainColor= Color.parseColor('#' + color);
		} catch (Exception e) {}
		return new int[] { mainColor, Color.argb(128, Color.red(mainColor), Color.green(mainColor), Color.blue(mainColor)) };
	}
}
