/*
 * Stand-in for IndependentSoft's TransformGroup2D (com.independentsoft.office, a commercial
 * library not served by any registry), part of a small working replacement: the placement of a
 * group of shapes; a group placed nowhere keeps its shapes where they are. Presentation.save hands
 * the whole tree on to Apache POI (poi-ooxml), which writes the .pptx.
 */
package com.independentsoft.office.drawing;

public class TransformGroup2D {
}
