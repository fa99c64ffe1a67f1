/*
 * Stand-in for IndependentSoft's SlideMasterTextStyles (com.independentsoft.office, a commercial
 * library not served by any registry), part of a small working replacement: the text styles of a
 * slide master. Presentation.save hands the whole tree on to Apache POI (poi-ooxml), which writes
 * the .pptx.
 */
package com.independentsoft.office.presentation;

public class SlideMasterTextStyles {

    private SlideMasterTitleTextStyle titleStyle;

    public SlideMasterTitleTextStyle getTitleStyle() {
        return titleStyle;
    }

    public void setTitleStyle(SlideMasterTitleTextStyle titleStyle) {
        this.titleStyle = titleStyle;
    }
}
