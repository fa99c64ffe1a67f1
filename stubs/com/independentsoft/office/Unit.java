/*
 * Stand-in for IndependentSoft's Unit (com.independentsoft.office, a commercial library not served
 * by any registry), part of a small working replacement: a length with its unit; the app gives
 * English Metric Units (914400 per inch). Presentation.save hands the whole tree on to Apache POI
 * (poi-ooxml), which writes the .pptx.
 */
package com.independentsoft.office;

public class Unit {

    private static final double EMU_PER_POINT = 12700;

    private final double value;
    private final UnitType type;

    public Unit(int value, UnitType type) {
        this.value = value;
        this.type = type;
    }

    /** The length in points (1/72 inch), as Apache POI takes it. */
    public double toPoints() {
        switch (type) {
            case ENGLISH_METRIC_UNIT:
            default:
                return value / EMU_PER_POINT;
        }
    }
}
