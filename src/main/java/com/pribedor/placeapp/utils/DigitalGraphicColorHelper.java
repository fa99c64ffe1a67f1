/*
 * One static lookup into a fixed ten-colour table.
 */
package com.pribedor.placeapp.utils;

/**
 * The colours of the digital group charts: each data set, slice or legend entry takes the colour at
 * its position, and the palette starts over once its colours are used up, so a position always
 * gets the same colour on every chart.
 */
public class DigitalGraphicColorHelper {

    private static final int[] COLORS = {
            0xFF3F51B5, 0xFFEC775C, 0xFF4CAF50, 0xFFFFC107, 0xFF9C27B0,
            0xFF00BCD4, 0xFFF44336, 0xFF795548, 0xFF607D8B, 0xFFCDDC39
    };

    public static int getColor(int position) {
        // The position is folded into the table: 12 gives index 2, the third colour, and -3 gives
        // index 3.
        return COLORS[Math.abs(position) % COLORS.length];
    }
}
