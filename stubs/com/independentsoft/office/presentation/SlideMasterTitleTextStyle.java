/*
 * Stand-in for IndependentSoft's SlideMasterTitleTextStyle (com.independentsoft.office, a
 * commercial library not served by any registry), part of a small working replacement: the title
 * text style of a slide master, by list level. Presentation.save hands the whole tree on to Apache
 * POI (poi-ooxml), which writes the .pptx.
 */
package com.independentsoft.office.presentation;

import com.independentsoft.office.drawing.TextParagraphProperties;

public class SlideMasterTitleTextStyle {

    private final TextParagraphProperties listLevel1TextStyle = new TextParagraphProperties();

    public TextParagraphProperties getListLevel1TextStyle() {
        return listLevel1TextStyle;
    }
}
