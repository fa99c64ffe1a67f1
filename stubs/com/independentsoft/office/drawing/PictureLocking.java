/*
 * Stand-in for IndependentSoft's PictureLocking (com.independentsoft.office, a commercial library
 * not served by any registry), part of a small working replacement: what a user may not change on
 * a picture. Presentation.save hands the whole tree on to Apache POI (poi-ooxml), which writes the
 * .pptx.
 */
package com.independentsoft.office.drawing;

public class PictureLocking {

    private boolean disallowAspectRatioChange;

    public void setDisallowAspectRatioChange(boolean disallowAspectRatioChange) {
        // Stored only: save never writes this lock, unlike the real library.
        this.disallowAspectRatioChange = disallowAspectRatioChange;
    }
}
