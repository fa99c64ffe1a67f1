/*
 * Stand-in for IndependentSoft's TextAlignmentType (com.independentsoft.office, a commercial
 * library not served by any registry), part of a small working replacement: how a paragraph is
 * aligned. Presentation.save hands the whole tree on to Apache POI (poi-ooxml), which writes the
 * .pptx.
 */
package com.independentsoft.office.drawing;

public enum TextAlignmentType {
    LEFT,
    CENTER
}
