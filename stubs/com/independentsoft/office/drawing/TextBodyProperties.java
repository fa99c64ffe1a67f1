/*
 * Part of a stand-in for IndependentSoft's presentation classes (com.independentsoft.office, a
 * commercial library not served by any registry), a small working replacement whose
 * Presentation.save hands the slides on to Apache POI (poi-ooxml), which writes the .pptx. The app
 * names no class for this part; it holds the insets of a shape's text (reached through
 * ShapeTextBody.getTextBodyProperties()).
 */
package com.independentsoft.office.drawing;

import com.independentsoft.office.Unit;

public class TextBodyProperties {

    private Unit topInset;

    public Unit getTopInset() {
        return topInset;
    }

    public void setTopInset(Unit topInset) {
        this.topInset = topInset;
    }
}
