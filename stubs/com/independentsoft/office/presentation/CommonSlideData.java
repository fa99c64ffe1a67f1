/*
 * Stand-in for IndependentSoft's CommonSlideData (com.independentsoft.office, a commercial library
 * not served by any registry), part of a small working replacement: what a slide, layout or master
 * holds: its tree of shapes. Presentation.save hands the whole tree on to Apache POI (poi-ooxml),
 * which writes the .pptx.
 */
package com.independentsoft.office.presentation;

import com.independentsoft.office.presentation.drawing.GroupShape;

public class CommonSlideData {

    private GroupShape shapeTree;

    public GroupShape getShapeTree() {
        return shapeTree;
    }

    public void setShapeTree(GroupShape shapeTree) {
        this.shapeTree = shapeTree;
    }
}
