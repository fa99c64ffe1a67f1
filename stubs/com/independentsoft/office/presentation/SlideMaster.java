/*
 * Stand-in for IndependentSoft's SlideMaster (com.independentsoft.office, a commercial library not
 * served by any registry), part of a small working replacement: a slide master: its shapes,
 * layouts and text styles. Presentation.save hands the whole tree on to Apache POI (poi-ooxml),
 * which writes the .pptx.
 */
package com.independentsoft.office.presentation;

import java.util.ArrayList;
import java.util.List;

public class SlideMaster {

    private final List<SlideLayout> layouts = new ArrayList<>();
    private CommonSlideData commonSlideData;
    private SlideMasterTextStyles textStyles;

    public List<SlideLayout> getLayouts() {
        return layouts;
    }

    public void setCommonSlideData(CommonSlideData commonSlideData) {
        // Stored only: save never reads the masters, so neither these shapes nor the text styles
        // reach the file.
        this.commonSlideData = commonSlideData;
    }

    public SlideMasterTextStyles getTextStyles() {
        return textStyles;
    }

    public void setTextStyles(SlideMasterTextStyles textStyles) {
        this.textStyles = textStyles;
    }
}
