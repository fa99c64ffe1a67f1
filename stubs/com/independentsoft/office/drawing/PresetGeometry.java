/*
 * Stand-in for IndependentSoft's PresetGeometry (com.independentsoft.office, a commercial library
 * not served by any registry), part of a small working replacement: a shape's outline chosen from
 * the preset ones. Presentation.save hands the whole tree on to Apache POI (poi-ooxml), which
 * writes the .pptx.
 */
package com.independentsoft.office.drawing;

public class PresetGeometry {

    private final ShapeType shapeType;

    public PresetGeometry(ShapeType shapeType) {
        // No getter: save never writes this outline, unlike the real library.
        this.shapeType = shapeType;
    }
}
