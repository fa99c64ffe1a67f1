/*
 * Stand-in for IndependentSoft's NotesSlideSize (com.independentsoft.office, a commercial library
 * not served by any registry), part of a small working replacement: the width and height of the
 * notes pages, in English Metric Units. Presentation.save hands the whole tree on to Apache POI
 * (poi-ooxml), which writes the .pptx.
 */
package com.independentsoft.office.presentation;

public class NotesSlideSize {

    private final int width;
    private final int height;

    public NotesSlideSize(int width, int height) {
        this.width = width;
        // No getter: save never writes the notes size, unlike the real library.
        this.height = height;
    }
}
