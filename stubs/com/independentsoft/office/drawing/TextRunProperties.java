/*
 * Part of a stand-in for IndependentSoft's presentation classes (com.independentsoft.office, a
 * commercial library not served by any registry), a small working replacement whose
 * Presentation.save hands the slides on to Apache POI (poi-ooxml), which writes the .pptx. The app
 * names no class for this part; it holds the default text size of a style level (reached through
 * getDefaultTextRunProperties()).
 */
package com.independentsoft.office.drawing;

public class TextRunProperties {

    private int fontSize;

    public void setFontSize(int fontSize) {
        // Stored only: save never applies this default size.
        this.fontSize = fontSize;
    }
}
