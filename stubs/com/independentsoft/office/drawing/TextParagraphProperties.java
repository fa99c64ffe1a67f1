/*
 * Part of a stand-in for IndependentSoft's presentation classes (com.independentsoft.office, a
 * commercial library not served by any registry), a small working replacement whose
 * Presentation.save hands the slides on to Apache POI (poi-ooxml), which writes the .pptx. The app
 * names no class for this part; it holds the style of one list level of a slide master's text
 * (reached through getListLevel1TextStyle()).
 */
package com.independentsoft.office.drawing;

public class TextParagraphProperties {

    private final TextRunProperties defaultTextRunProperties = new TextRunProperties();

    public TextRunProperties getDefaultTextRunProperties() {
        return defaultTextRunProperties;
    }
}
