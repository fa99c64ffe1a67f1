/*
 * Part of a stand-in for IndependentSoft's presentation classes (com.independentsoft.office, a
 * commercial library not served by any registry), a small working replacement whose
 * Presentation.save hands the slides on to Apache POI (poi-ooxml), which writes the .pptx. The app
 * names no class for this part; it holds what a group shape holds: shapes and pictures (the
 * element type of GroupShape.getElements()).
 */
package com.independentsoft.office.presentation.drawing;

public interface GroupShapeElement {
}
