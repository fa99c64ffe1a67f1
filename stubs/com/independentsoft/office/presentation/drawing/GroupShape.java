/*
 * Stand-in for IndependentSoft's GroupShape (com.independentsoft.office, a commercial library not
 * served by any registry), part of a small working replacement: a tree of shapes and pictures (a
 * slide's shape tree). Presentation.save hands the whole tree on to Apache POI (poi-ooxml), which
 * writes the .pptx.
 */
package com.independentsoft.office.presentation.drawing;

import com.independentsoft.office.drawing.GroupShapeProperties;

import java.util.ArrayList;
import java.util.List;

public class GroupShape implements GroupShapeElement {

    private final List<GroupShapeElement> elements = new ArrayList<>();
    private final GroupShapeProperties shapeProperties = new GroupShapeProperties();
    private String id;
    private String name;

    public List<GroupShapeElement> getElements() {
        return elements;
    }

    public GroupShapeProperties getShapeProperties() {
        return shapeProperties;
    }

    public void setID(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
