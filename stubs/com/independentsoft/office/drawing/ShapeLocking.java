/*
 * Stand-in for IndependentSoft's ShapeLocking (com.independentsoft.office, a commercial library
 * not served by any registry), part of a small working replacement: what a user may not change on
 * a shape. Presentation.save hands the whole tree on to Apache POI (poi-ooxml), which writes the
 * .pptx.
 */
package com.independentsoft.office.drawing;

public class ShapeLocking {

    private boolean disallowGrouping;

    public void setDisallowGrouping(boolean disallowGrouping) {
        // Stored only: save never writes this lock, unlike the real library.
        this.disallowGrouping = disallowGrouping;
    }
}
