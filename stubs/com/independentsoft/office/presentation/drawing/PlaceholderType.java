/*
 * Stand-in for IndependentSoft's PlaceholderType (com.independentsoft.office, a commercial library
 * not served by any registry), part of a small working replacement: the kinds of placeholder.
 * Presentation.save hands the whole tree on to Apache POI (poi-ooxml), which writes the .pptx.
 */
package com.independentsoft.office.presentation.drawing;

public enum PlaceholderType {
    CENTERED_TITLE
}
