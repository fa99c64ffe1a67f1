/*
 * Strips accents by splitting each accented letter into a base letter plus combining marks (NFD)
 * and then deleting the marks.
 */
package com.pribedor.placeapp.utils;

import java.text.Normalizer;

/**
 * Text helpers for searches that ignore accents.
 */
public class StringUtils {

	private StringUtils() {
	}

	/**
	 * The text with its accents stripped ("Café" gives "Cafe"); the case is kept.
	 */
	public static String removeAccent(String text) {
		// Letters that have no decomposition, such as ø or ß, are kept; a null text throws.
		return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}
}
