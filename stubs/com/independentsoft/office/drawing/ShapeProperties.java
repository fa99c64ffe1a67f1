/*
 * Part of a stand-in for IndependentSoft's presentation classes (com.independentsoft.office, a
 * commercial library not served by any registry), a small working replacement whose
 * Presentation.save hands the slides on to Apache POI (poi-ooxml), which writes the .pptx. The app
 * names no class for this part; it holds the placement, outline and fill of a shape or picture
 * (reached through getShapeProperties()).
 */
package com.independentsoft.office.drawing;

public class ShapeProperties {

    private Transform2D transform2D;
    private PresetGeometry presetGeometry;
    private SolidFill solidFill;

    public Transform2D getTransform2D() {
        return transform2D;
    }

    public void setTransform2D(Transform2D transform2D) {
        this.transform2D = transform2D;
    }

    public PresetGeometry getPresetGeometry() {
        return presetGeometry;
    }

    public void setPresetGeometry(PresetGeometry presetGeometry) {
        this.presetGeometry = presetGeometry;
    }

    public SolidFill getSolidFill() {
        return solidFill;
    }

    public void setSolidFill(SolidFill solidFill) {
        this.solidFill = solidFill;
    }
}
