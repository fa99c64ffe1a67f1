/*
 * Stand-in for IndependentSoft's Transform2D (com.independentsoft.office, a commercial library not
 * served by any registry), part of a small working replacement: where a shape sits (offset) and
 * how big it is (extents). Presentation.save hands the whole tree on to Apache POI (poi-ooxml),
 * which writes the .pptx.
 */
package com.independentsoft.office.drawing;

public class Transform2D {

    private Offset offset;
    private Extents extents;

    public Offset getOffset() {
        return offset;
    }

    public void setOffset(Offset offset) {
        this.offset = offset;
    }

    public Extents getExtents() {
        return extents;
    }

    public void setExtents(Extents extents) {
        this.extents = extents;
    }
}
