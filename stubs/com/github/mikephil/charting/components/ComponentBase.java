/*
 * Stand-in for MPAndroidChart's ComponentBase (com.github.mikephil.charting, not served by any
 * registry), part of a small chart replacement that keeps the data the app gives it and draws it
 * plainly: what every chart part has: shown or not, its offsets and text size.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    private boolean enabled = true;
    private float xOffset = 5f;
    private float yOffset = 5f;
    private float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    /** The text size in dp. */
    public void setTextSize(float size) {
        // No clamping here, while MPAndroidChart clamps the size to 6 to 24 dp and stores it in
        // pixels.
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }
}
