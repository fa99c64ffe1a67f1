/*
 * Stand-in for IndependentSoft's Stretch (com.independentsoft.office, a commercial library not
 * served by any registry), part of a small working replacement: a picture stretched over its
 * frame. Presentation.save hands the whole tree on to Apache POI (poi-ooxml), which writes the
 * .pptx.
 */
package com.independentsoft.office.drawing;

public class Stretch {

    private FillRectangle fillRectangle;

    public void setFillRectangle(FillRectangle fillRectangle) {
        // Stored only: save never reads this fill mode.
        this.fillRectangle = fillRectangle;
    }
}
