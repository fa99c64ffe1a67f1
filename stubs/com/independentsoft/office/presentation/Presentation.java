/*
 * Stand-in for IndependentSoft's Presentation (com.independentsoft.office, a commercial library
 * not served by any registry), the root of a small working replacement: it keeps the slide size,
 * the masters and the slides the app builds, and save() hands them on to Apache POI (poi-ooxml,
 * XMLSlideShow), which writes a real .pptx: one slide per Slide, each shape as a text box with its
 * fill, paragraphs and runs (size, bold, colour), each picture with its image, all at the offsets
 * and extents the app gives. Masters and layouts are POI's defaults.
 */
package com.independentsoft.office.presentation;

import com.independentsoft.office.Unit;
import com.independentsoft.office.drawing.ShapeProperties;
import com.independentsoft.office.drawing.SolidFill;
import com.independentsoft.office.drawing.TextAlignmentType;
import com.independentsoft.office.drawing.TextParagraph;
import com.independentsoft.office.drawing.TextRun;
import com.independentsoft.office.drawing.Transform2D;
import com.independentsoft.office.presentation.drawing.GroupShape;
import com.independentsoft.office.presentation.drawing.GroupShapeElement;
import com.independentsoft.office.presentation.drawing.Picture;
import com.independentsoft.office.presentation.drawing.Shape;

import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.sl.usermodel.TextParagraph.TextAlign;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFPictureData;
import org.apache.poi.xslf.usermodel.XSLFPictureShape;
import org.apache.poi.xslf.usermodel.XSLFSimpleShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.apache.poi.xslf.usermodel.XSLFTextParagraph;
import org.apache.poi.xslf.usermodel.XSLFTextRun;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Presentation {

    private static final double EMU_PER_POINT = 12700;

    private final List<SlideMaster> slideMasters = new ArrayList<>();
    private final List<Slide> slides = new ArrayList<>();
    private SlideSize slideSize;
    private NotesSlideSize notesSlideSize;

    public List<SlideMaster> getSlideMasters() {
        return slideMasters;
    }

    public List<Slide> getSlides() {
        return slides;
    }

    public void setSlideSize(SlideSize slideSize) {
        this.slideSize = slideSize;
    }

    public void setNotesSlideSize(NotesSlideSize notesSlideSize) {
        this.notesSlideSize = notesSlideSize;
    }

    /** Writes the presentation as a .pptx file; an existing file is replaced only when overwrite is true. */
    public void save(String filePath, boolean overwrite) throws IOException {
        File file = new File(filePath);
        if (file.exists() && !overwrite) {
            throw new IOException("The file " + filePath + " already exists");
        }
        try (XMLSlideShow show = new XMLSlideShow(); OutputStream out = new FileOutputStream(file)) {
            if (slideSize != null) {
                // The size is rounded to whole points for POI, unlike the real library, which
                // keeps EMU: 9144000 EMU gives exactly 720 points, but 9144001 also gives 720.
                show.setPageSize(new Dimension((int) Math.round(slideSize.getWidth() / EMU_PER_POINT),
                        (int) Math.round(slideSize.getHeight() / EMU_PER_POINT)));
            }
            // Only the slides are written: the masters with their layouts and text styles, and the
            // notes size, are never read here, so they do not reach the file as they would with
            // the real library.
            for (Slide slide : slides) {
                XSLFSlide target = show.createSlide();
                CommonSlideData data = slide.getCommonSlideData();
                if (data != null && data.getShapeTree() != null) {
                    addElements(show, target, data.getShapeTree());
                }
            }
            show.write(out);
        }
    }

    private static void addElements(XMLSlideShow show, XSLFSlide target, GroupShape group) {
        for (GroupShapeElement element : group.getElements()) {
            if (element instanceof Shape) {
                addShape(target, (Shape) element);
            } else if (element instanceof Picture) {
                addPicture(show, target, (Picture) element);
            } else if (element instanceof GroupShape) {
                // A nested group is flattened: its elements go straight onto the slide and the
                // group itself is not written, unlike the real library, which keeps group shapes.
                addElements(show, target, (GroupShape) element);
            }
        }
    }

    private static void addShape(XSLFSlide target, Shape shape) {
        XSLFTextBox box = target.createTextBox();
        place(box, shape.getShapeProperties());
        SolidFill fill = shape.getShapeProperties().getSolidFill();
        if (fill != null && fill.getColorChoice() != null) {
            box.setFillColor(fill.getColorChoice().toAwtColor());
        }
        box.clearText();
        if (shape.getTextBody() == null) {
            return;
        }
        Unit topInset = shape.getTextBody().getTextBodyProperties().getTopInset();
        if (topInset != null) {
            box.setTopInset(topInset.toPoints());
        }
        for (TextParagraph paragraph : shape.getTextBody().getParagraphs()) {
            XSLFTextParagraph p = box.addNewTextParagraph();
            if (paragraph.getAlignment() == TextAlignmentType.CENTER) {
                p.setTextAlign(TextAlign.CENTER);
            } else if (paragraph.getAlignment() == TextAlignmentType.LEFT) {
                p.setTextAlign(TextAlign.LEFT);
            }
            for (TextRun run : paragraph.getContent()) {
                XSLFTextRun r = p.addNewTextRun();
                r.setText(run.getText());
                if (run.getFontSize() > 0) {
                    r.setFontSize((double) run.getFontSize());
                }
                r.setBold(run.isBold());
                if (run.getSolidFill() != null && run.getSolidFill().getColorChoice() != null) {
                    r.setFontColor(run.getSolidFill().getColorChoice().toAwtColor());
                }
            }
        }
    }

    private static void addPicture(XMLSlideShow show, XSLFSlide target, Picture picture) {
        XSLFPictureData data = show.addPicture(picture.getData(), pictureType(picture.getData()));
        XSLFPictureShape shape = target.createPicture(data);
        place(shape, picture.getShapeProperties());
    }

    private static void place(XSLFSimpleShape shape, ShapeProperties properties) {
        Transform2D transform = properties.getTransform2D();
        if (transform == null || transform.getOffset() == null || transform.getExtents() == null) {
            return;
        }
        shape.setAnchor(new Rectangle2D.Double(
                transform.getOffset().getX().toPoints(), transform.getOffset().getY().toPoints(),
                transform.getExtents().getWidth().toPoints(), transform.getExtents().getHeight().toPoints()));
    }

    /** The image format, told by the first bytes of the data. */
    private static PictureData.PictureType pictureType(byte[] data) {
        if (data.length >= 4 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
            return PictureData.PictureType.PNG;
        }
        if (data.length >= 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
            return PictureData.PictureType.GIF;
        }
        if (data.length >= 2 && data[0] == 'B' && data[1] == 'M') {
            return PictureData.PictureType.BMP;
        }
        return PictureData.PictureType.JPEG;
    }
}
