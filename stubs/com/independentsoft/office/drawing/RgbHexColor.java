/*
 * Stand-in for IndependentSoft's RgbHexColor (com.independentsoft.office, a commercial library not
 * served by any registry), part of a small working replacement: a colour written as six hex digits
 * ("rrggbb"). Presentation.save hands the whole tree on to Apache POI (poi-ooxml), which writes
 * the .pptx.
 */
package com.independentsoft.office.drawing;

public class RgbHexColor {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** The colour for Apache POI. */
    public java.awt.Color toAwtColor() {
        return new java.awt.Color(Integer.parseInt(value, 16));
    }
}
