/*
 * Holds the single colour given at construction, read back through getColor.
 */
package com.pribedor.placeapp.views.drawmodel;

/**
 * Something drawn on a drawing view, in one colour; the views keep them in drawing order so that
 * the last one can be taken back.
 */
public class DrawerObject {
    int color;

    public DrawerObject(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
