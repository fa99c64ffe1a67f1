/*
 * Stand-in for IndependentSoft's SlideSizeType (com.independentsoft.office, a commercial library
 * not served by any registry), part of a small working replacement: the kind of slide size (the
 * app gives its own, custom, size). Presentation.save hands the whole tree on to Apache POI (poi-
 * ooxml), which writes the .pptx.
 */
package com.independentsoft.office.presentation;

public enum SlideSizeType {
    CUSTOM
}
