/*
 * Stand-in for IndependentSoft's Slide (com.independentsoft.office, a commercial library not
 * served by any registry), part of a small working replacement: one slide: its shapes and the
 * layout it follows. Presentation.save hands the whole tree on to Apache POI (poi-ooxml), which
 * writes the .pptx.
 */
package com.independentsoft.office.presentation;

public class Slide {

    private CommonSlideData commonSlideData;
    private SlideLayout layout;

    public CommonSlideData getCommonSlideData() {
        return commonSlideData;
    }

    public void setCommonSlideData(CommonSlideData commonSlideData) {
        this.commonSlideData = commonSlideData;
    }

    public void setLayout(SlideLayout layout) {
        // Stored only: save never reads a slide's layout.
        this.layout = layout;
    }
}
