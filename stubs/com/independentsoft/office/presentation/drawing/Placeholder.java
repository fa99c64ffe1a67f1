/*
 * Stand-in for IndependentSoft's Placeholder (com.independentsoft.office, a commercial library not
 * served by any registry), part of a small working replacement: marks a shape as standing in a
 * layout's placeholder. Presentation.save hands the whole tree on to Apache POI (poi-ooxml), which
 * writes the .pptx.
 */
package com.independentsoft.office.presentation.drawing;

public class Placeholder {

    private final PlaceholderType type;

    public Placeholder(PlaceholderType type) {
        this.type = type;
    }
}
