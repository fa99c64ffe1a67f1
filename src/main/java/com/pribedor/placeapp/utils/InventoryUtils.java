package com.pribedor.placeapp.utils;

import java.text.DecimalFormat;

public class InventoryUtils {
	
	/**
	 * The pattern keeps at most two fraction digits and drops trailing zeros. For example, 3.456
	 * becomes "3.46", 2.0 becomes "2" and 0.5 becomes "0.5".
	 */
	private static DecimalFormat mInventoryDecimalFormatter = new DecimalFormat("#.##");
	
	// Always uses '.' as decimal separator, regardless of the default locale
	public static String toString(double value) {
		// The replacement also turns any comma grouping separator into '.', but the "#.##" pattern
		// uses no grouping.
		return mInventoryDecimalFormatter.format(value).replaceAll(",", ".");
	}
}
