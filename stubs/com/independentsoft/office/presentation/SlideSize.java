/*
 * Stand-in for IndependentSoft's SlideSize (com.independentsoft.office, a commercial library not
 * served by any registry), part of a small working replacement: the width and height of every
 * slide, in English Metric Units. Presentation.save hands the whole tree on to Apache POI (poi-
 * ooxml), which writes the .pptx.
 */
package com.independentsoft.office.presentation;

public class SlideSize {

    private final int width;
    private final int height;
    private final SlideSizeType type;

    public SlideSize(int width, int height, SlideSizeType type) {
        this.width = width;
        this.height = height;
        // The type is stored only: save uses just the width and height.
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
