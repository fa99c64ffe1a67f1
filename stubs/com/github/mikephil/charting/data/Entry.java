/*
 * Stand-in for MPAndroidChart's Entry (com.github.mikephil.charting, not served by any registry),
 * part of a small chart replacement that keeps the data the app gives it and draws it plainly: one
 * data point: x, y and the object the app attaches to it.
 */
package com.github.mikephil.charting.data;

public class Entry {

    private float x;
    private float y;
    private Object data;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Entry(float x, float y, Object data) {
        this(x, y);
        this.data = data;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Object getData() {
        return data;
    }
}
