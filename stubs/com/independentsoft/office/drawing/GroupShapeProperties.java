/*
 * Part of a stand-in for IndependentSoft's presentation classes (com.independentsoft.office, a
 * commercial library not served by any registry), a small working replacement whose
 * Presentation.save hands the slides on to Apache POI (poi-ooxml), which writes the .pptx. The app
 * names no class for this part; it holds the placement of a group of shapes (reached through
 * GroupShape.getShapeProperties()).
 */
package com.independentsoft.office.drawing;

public class GroupShapeProperties {

    private TransformGroup2D transformGroup2D;

    public void setTransformGroup2D(TransformGroup2D transformGroup2D) {
        // Stored only: save never reads it, so no group placement reaches the file, as the real
        // library's would.
        this.transformGroup2D = transformGroup2D;
    }
}
