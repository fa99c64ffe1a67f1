/*
 * Stand-in for IndependentSoft's ShapeTextBody (com.independentsoft.office, a commercial library
 * not served by any registry), part of a small working replacement: the paragraphs of a shape's
 * text and their insets. Presentation.save hands the whole tree on to Apache POI (poi-ooxml),
 * which writes the .pptx.
 */
package com.independentsoft.office.presentation.drawing;

import com.independentsoft.office.drawing.TextBodyProperties;
import com.independentsoft.office.drawing.TextParagraph;

import java.util.ArrayList;
import java.util.List;

public class ShapeTextBody {

    private final List<TextParagraph> paragraphs = new ArrayList<>();
    private final TextBodyProperties textBodyProperties = new TextBodyProperties();

    public List<TextParagraph> getParagraphs() {
        return paragraphs;
    }

    public TextBodyProperties getTextBodyProperties() {
        return textBodyProperties;
    }
}
