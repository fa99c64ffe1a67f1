/*
 * Stand-in for IndependentSoft's Picture (com.independentsoft.office, a commercial library not
 * served by any registry), part of a small working replacement: a picture read from a file or a
 * stream, with its frame. Presentation.save hands the whole tree on to Apache POI (poi-ooxml),
 * which writes the .pptx.
 */
package com.independentsoft.office.presentation.drawing;

import com.independentsoft.office.drawing.PictureLocking;
import com.independentsoft.office.drawing.ShapeProperties;
import com.independentsoft.office.drawing.Stretch;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Picture implements GroupShapeElement {

    private final ShapeProperties shapeProperties = new ShapeProperties();
    private final String fileName;
    private final byte[] data;
    private String id;
    private String name;
    private Stretch stretch;
    private PictureLocking locking;

    /** Reads the picture from the file at the path; fails when there is none. */
    public Picture(String filePath) throws IOException {
        this.fileName = filePath;
        try (InputStream in = new FileInputStream(filePath)) {
            this.data = readAll(in);
        }
    }

    /** Reads the picture from the stream, named fileName. */
    public Picture(String fileName, InputStream inputStream) throws IOException {
        this.fileName = fileName;
        this.data = readAll(inputStream);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public byte[] getData() {
        return data;
    }

    public ShapeProperties getShapeProperties() {
        return shapeProperties;
    }

    public void setID(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Stretch getStretch() {
        return stretch;
    }

    public void setStretch(Stretch stretch) {
        this.stretch = stretch;
    }

    public PictureLocking getLocking() {
        return locking;
    }

    public void setLocking(PictureLocking locking) {
        this.locking = locking;
    }
}
