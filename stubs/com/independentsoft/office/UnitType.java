/*
 * Stand-in for IndependentSoft's UnitType (com.independentsoft.office, a commercial library not
 * served by any registry), part of a small working replacement: the units a length can be given
 * in. Presentation.save hands the whole tree on to Apache POI (poi-ooxml), which writes the .pptx.
 */
package com.independentsoft.office;

public enum UnitType {
    ENGLISH_METRIC_UNIT
}
