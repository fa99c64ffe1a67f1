/*
 * Caches Typeface objects per asset path in a static map, so each font file is read from the
 * assets at most once per process while it loads successfully. getTypeface is synchronized because
 * the map is a plain HashMap shared by every caller.
 */
package com.pribedor.placeapp.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the custom fonts from the assets once each and keeps them, since every custom-font view
 * asks for them again.
 */
public class FontUtils {

	private static final Map<String, Typeface> sTypefaces = new HashMap<String, Typeface>();

	private FontUtils() {
	}

	/**
	 * The typeface at the given assets path (e.g. "fonts/GOTHIC.TTF"), or null when the file is
	 * missing or not a font.
	 */
	public static synchronized Typeface getTypeface(Context context, String assetPath) {
		Typeface typeface = sTypefaces.get(assetPath);
		if (typeface == null) {
			try {
				// A failed load is not put in the map, so the next call for the same path tries
				// again.
				typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), assetPath);
			} catch (RuntimeException e) {
				return null;
			}
			sTypefaces.put(assetPath, typeface);
		}
		return typeface;
	}
}
