/*
 * Stand-in for IndependentSoft's SlideLayout (com.independentsoft.office, a commercial library not
 * served by any registry), part of a small working replacement: a slide layout, with its shapes.
 * Presentation.save hands the whole tree on to Apache POI (poi-ooxml), which writes the .pptx.
 */
package com.independentsoft.office.presentation;

public class SlideLayout {

    private CommonSlideData commonSlideData;

    public void setCommonSlideData(CommonSlideData commonSlideData) {
        // Stored only: save never writes a layout's shapes.
        this.commonSlideData = commonSlideData;
    }
}
