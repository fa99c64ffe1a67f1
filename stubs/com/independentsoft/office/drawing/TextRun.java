/*
 * Stand-in for IndependentSoft's TextRun (com.independentsoft.office, a commercial library not
 * served by any registry), part of a small working replacement: a piece of text with its size
 * (points), weight and colour. Presentation.save hands the whole tree on to Apache POI (poi-
 * ooxml), which writes the .pptx.
 */
package com.independentsoft.office.drawing;

public class TextRun {

    private final String text;
    private int fontSize;
    private boolean bold;
    private SolidFill solidFill;

    public TextRun(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public SolidFill getSolidFill() {
        return solidFill;
    }

    public void setSolidFill(SolidFill solidFill) {
        this.solidFill = solidFill;
    }
}
