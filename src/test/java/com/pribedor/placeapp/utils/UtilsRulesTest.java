/*
 * Checks the static helpers in Utils and the Base64 upload encoding against fixed inputs, with
 * each test building its own values. The day-count test swaps the JVM default time zone and
 * restores it in a finally block, because Calendar.getInstance reads that shared global and the
 * expected counts need a zone whose clocks jump. The Base64 test writes a temporary file and
 * encodes it through CreateBase64FromFile. It then compares the text with Base64.encodeBytes of
 * the same bytes and decodes it back.
 */
package com.pribedor.placeapp.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * The date, number, text and file rules that the screens and uploads rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsRulesTest {

    @Test
    public void dayCountsAreSignedWholeDaysAcrossDaylightSaving() {
        // Saved so the finally block can put it back; otherwise later tests in the same JVM would
        // run in the swapped zone.
        TimeZone saved = TimeZone.getDefault();
        // A zone whose clocks go forward between the two instants, so they are 47 hours apart. A
        // plain division by 24 hours would truncate that to 1 day.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        try {
            Calendar before = Calendar.getInstance();
            before.set(2024, Calendar.MARCH, 30, 12, 0, 0);
            Calendar after = Calendar.getInstance();
            after.set(2024, Calendar.APRIL, 1, 12, 0, 0); // 47 hours later: the clocks went forward

            // Two whole calendar days are expected even though fewer than 48 hours pass.
            assertEquals(2, Utils.getDifferenceDays(before.getTimeInMillis(), after.getTimeInMillis()));
            // Swapping the arguments gives -2, so the result is signed (second minus first) rather
            // than an absolute count.
            assertEquals(-2, Utils.getDifferenceDays(after.getTimeInMillis(), before.getTimeInMillis()));

            // The clone keeps the same day, so only the hour changes below.
            Calendar lateSameDay = (Calendar) before.clone();
            lateSameDay.set(Calendar.HOUR_OF_DAY, 23);
            // 12:00 and 23:00 on one day count as the same date.
            assertTrue(Utils.isSameDate(before.getTimeInMillis(), lateSameDay.getTimeInMillis()));
            // One more hour rolls to midnight of the next day, so the dates now differ even though
            // only an hour was added.
            lateSameDay.add(Calendar.HOUR_OF_DAY, 1);
            assertFalse(Utils.isSameDate(before.getTimeInMillis(), lateSameDay.getTimeInMillis()));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void chartBandsUseTheMeanAndPopulationDeviation() {
        // The mean of 2 and 4 is 3.
        assertEquals(3f, Utils.average(new ArrayList<Float>(Arrays.asList(2f, 4f))), 1e-6);
        // Each value lies 1 from the mean, so sqrt((1 + 1) / 2) = 1. Dividing by n - 1 instead
        // would give about 1.414.
        assertEquals(1.0, Utils.standardDeviation(new ArrayList<Float>(Arrays.asList(2f, 4f))), 1e-9);
        // An empty list gives 0 rather than the NaN of 0/0.
        assertEquals(0f, Utils.average(new ArrayList<Float>()), 0);
        // min takes any number of values.
        assertEquals(2f, Utils.min(5f, 2f, 3f), 0);
    }

    @Test
    public void distanceIsInKilometresForKAndMilesOtherwise() {
        // Two points about 343 km apart on the great circle, checked to within 1 km.
        double km = Utils.distance(48.8566, 2.3522, 51.5074, -0.1278, 'K');
        assertEquals(343.5, km, 1.0);
        // The 'M' result must equal the kilometre figure divided by 1.609344 km per mile.
        assertEquals(km / 1.609344, Utils.distance(48.8566, 2.3522, 51.5074, -0.1278, 'M'), 1e-6);
        // Identical points give 0, with a small tolerance for floating-point rounding.
        assertEquals(0.0, Utils.distance(10, 10, 10, 10, 'K'), 1e-3);
    }

    @Test
    public void fileNamesExtensionsAndSearchText() {
        // Only the part after the last slash is kept.
        assertEquals("c.pdf", Utils.getFileName("/sdcard/a/b/c.pdf"));
        // The extension comes back in lower case.
        assertEquals("pdf", Utils.getFileExtension("/sdcard/a/REPORT.PDF"));
        // The dot in the directory name is not taken as an extension, because the last path
        // segment has none.
        assertEquals("", Utils.getFileExtension("/sdcard/a.dir/noext"));
        // A trailing dot yields an empty extension.
        assertEquals("", Utils.getFileExtension("name."));
        // Accents are stripped and the base letters kept.
        assertEquals("Cafe creme", Utils.removeAccent("Café crème"));
        assertTrue(Utils.isValidArea("12"));
        // Two numbers joined by a hyphen pass as an area, but free text does not.
        assertTrue(Utils.isValidArea("12-14"));
        assertFalse(Utils.isValidArea("Town Hall"));
        assertTrue(Utils.isEmailValid("jo@mail.example"));
        // An address with nothing after the @ fails.
        assertFalse(Utils.isEmailValid("jo@"));
    }

    @Test
    public void base64OfAFileRoundTripsAndBadTextIsAnIOException() throws Exception {
        // Holds a multi-byte UTF-8 character and a newline, so the encoding works on bytes rather
        // than text.
        byte[] content = "Report é\n".getBytes(StandardCharsets.UTF_8);
        File file = File.createTempFile("upload", ".txt");
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(content);
            out.close();
            String encoded = CreateBase64FromFile.getBase64FromFile(file);
            // Must match the library's own encoding of the same bytes.
            assertEquals(Base64.encodeBytes(content), encoded);
            // A newline inserted after the first four characters must be skipped by decode, as
            // with line-wrapped Base64.
            assertArrayEquals(content, Base64.decode(encoded.substring(0, 4) + "\n" + encoded.substring(4)));
        } finally {
            // Deleted in finally, so the temporary file goes even when an assertion fails.
            file.delete();
        }
        try {
            // '*' is outside the Base64 alphabet, so decode must throw IOException; the fail()
            // below catches a normal return.
            Base64.decode("not*base64");
            fail();
        } catch (IOException expected) {
        }
    }
}
