/*
 * Holds a drawn Path together with the color passed to DrawerObject and a float size, both exposed
 * through getters.
 */
package com.pribedor.placeapp.views.drawmodel;

import android.graphics.Path;

public class PathObject extends DrawerObject {
    Path path;
    float size;
    public PathObject(Path path, int color, float size){
        super(color);
        this.path = path;
        this.size = size;
    }

    public Path getPath(){
        return path;
    }

    public float getSize() {
        return size;
    }
}
