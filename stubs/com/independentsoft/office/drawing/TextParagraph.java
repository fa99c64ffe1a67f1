/*
 * Stand-in for IndependentSoft's TextParagraph (com.independentsoft.office, a commercial library
 * not served by any registry), part of a small working replacement: a paragraph: its alignment and
 * its runs of text. Presentation.save hands the whole tree on to Apache POI (poi-ooxml), which
 * writes the .pptx.
 */
package com.independentsoft.office.drawing;

import java.util.ArrayList;
import java.util.List;

public class TextParagraph {

    private final List<TextRun> content = new ArrayList<>();
    private TextAlignmentType alignment;

    public List<TextRun> getContent() {
        return content;
    }

    public TextAlignmentType getAlignment() {
        return alignment;
    }

    public void setAlignment(TextAlignmentType alignment) {
        this.alignment = alignment;
    }
}
