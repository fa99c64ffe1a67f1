/*
 * Stand-in for IndependentSoft's Offset (com.independentsoft.office, a commercial library not
 * served by any registry), part of a small working replacement: the position of a shape's top left
 * corner on its slide. Presentation.save hands the whole tree on to Apache POI (poi-ooxml), which
 * writes the .pptx.
 */
package com.independentsoft.office.drawing;

import com.independentsoft.office.Unit;

public class Offset {

    private final Unit x;
    private final Unit y;

    public Offset(Unit x, Unit y) {
        this.x = x;
        this.y = y;
    }

    public Unit getX() {
        return x;
    }

    public Unit getY() {
        return y;
    }
}
