/*
 * Stand-in for IndependentSoft's ShapeType (com.independentsoft.office, a commercial library not
 * served by any registry), part of a small working replacement: the outline of a shape.
 * Presentation.save hands the whole tree on to Apache POI (poi-ooxml), which writes the .pptx.
 */
package com.independentsoft.office.drawing;

public enum ShapeType {
    RECTANGLE
}
