/*
 * Stand-in for IndependentSoft's FillRectangle (com.independentsoft.office, a commercial library
 * not served by any registry), part of a small working replacement: how a stretched picture fills
 * its frame (all of it). Presentation.save hands the whole tree on to Apache POI (poi-ooxml),
 * which writes the .pptx.
 */
package com.independentsoft.office.drawing;

public class FillRectangle {
}
