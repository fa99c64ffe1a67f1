/*
 * Stand-in for IndependentSoft's Extents (com.independentsoft.office, a commercial library not
 * served by any registry), part of a small working replacement: the width and height of a shape.
 * Presentation.save hands the whole tree on to Apache POI (poi-ooxml), which writes the .pptx.
 */
package com.independentsoft.office.drawing;

import com.independentsoft.office.Unit;

public class Extents {

    private final Unit width;
    private final Unit height;

    public Extents(Unit width, Unit height) {
        this.width = width;
        this.height = height;
    }

    public Unit getWidth() {
        return width;
    }

    public Unit getHeight() {
        return height;
    }
}
