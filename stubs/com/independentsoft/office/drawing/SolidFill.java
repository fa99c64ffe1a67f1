/*
 * Stand-in for IndependentSoft's SolidFill (com.independentsoft.office, a commercial library not
 * served by any registry), part of a small working replacement: a fill of one colour, for a shape
 * or for text. Presentation.save hands the whole tree on to Apache POI (poi-ooxml), which writes
 * the .pptx.
 */
package com.independentsoft.office.drawing;

public class SolidFill {

    private RgbHexColor colorChoice;

    public RgbHexColor getColorChoice() {
        return colorChoice;
    }

    public void setColorChoice(RgbHexColor colorChoice) {
        this.colorChoice = colorChoice;
    }
}
