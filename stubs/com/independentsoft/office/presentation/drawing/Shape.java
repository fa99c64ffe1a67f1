/*
 * Stand-in for IndependentSoft's Shape (com.independentsoft.office, a commercial library not
 * served by any registry), part of a small working replacement: a shape (here always a rectangle)
 * with its fill and text. Presentation.save hands the whole tree on to Apache POI (poi-ooxml),
 * which writes the .pptx.
 */
package com.independentsoft.office.presentation.drawing;

import com.independentsoft.office.drawing.ShapeLocking;
import com.independentsoft.office.drawing.ShapeProperties;

public class Shape implements GroupShapeElement {

    private final ShapeProperties shapeProperties = new ShapeProperties();
    private String id;
    private String name;
    private ShapeTextBody textBody;
    private ShapeLocking locking;
    private Placeholder placeholder;

    public ShapeProperties getShapeProperties() {
        return shapeProperties;
    }

    public void setID(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ShapeTextBody getTextBody() {
        return textBody;
    }

    public void setTextBody(ShapeTextBody textBody) {
        this.textBody = textBody;
    }

    public ShapeLocking getLocking() {
        return locking;
    }

    public void setLocking(ShapeLocking locking) {
        this.locking = locking;
    }

    public void setPlaceholder(Placeholder placeholder) {
        this.placeholder = placeholder;
    }
}
