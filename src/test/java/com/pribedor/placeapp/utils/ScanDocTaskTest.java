/*
 * Writes files into a JUnit temporary folder and runs ScanDocTask's doInBackground directly on the
 * test thread. It runs once for a valid image, once for text under an image file name and once for
 * a file that does not exist. Native graphics mode lets Bitmap encode real PNG bytes, so the first
 * file decodes as an image.
 */
package com.pribedor.placeapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;

import com.pribedor.placeapp.objects.ScannedDoc;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * The photo analysis of the scanned-document screen: a real photo comes back as a document
 * carrying it, anything else as null so the screen keeps its fields.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanDocTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void photoBecomesDocumentAndNonImageGivesNull() throws Exception {
        // The file has a .jpg name but PNG content, and the assertions show the task accepts it,
        // so it goes by the content and not the extension.
        File photo = folder.newFile("IMG_20240131_142530.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        // try-with-resources closes the stream, so the bytes are fully written before the task
        // reads the file.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(bytes.toByteArray());
        }
        ScannedDoc doc = new ScanDocTask(RuntimeEnvironment.getApplication(), photo).doInBackground();
        assertEquals(photo.getPath(), doc.getPicture());
        // The document's date is the file's last-modified time.
        assertEquals(photo.lastModified(), doc.getDate());

        File text = folder.newFile("notes.jpg");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not an image".getBytes("UTF-8"));
        }
        assertNull(new ScanDocTask(RuntimeEnvironment.getApplication(), text).doInBackground());
        // A path that was never created also gives null, not an exception.
        assertNull(new ScanDocTask(RuntimeEnvironment.getApplication(), new File(folder.getRoot(), "gone.jpg")).doInBackground());
    }
}
