/*
 * Checks that parseStoreVersion maps each version element of the SOAP result to an integer, keyed
 * by element name. Values are trimmed before conversion, and a value that is not a number is left
 * out of the map rather than stored as zero. An answer that is not XML gives an empty map, not
 * null.
 */
package com.pribedor.placeapp.controls.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/**
 * The content versions the dashboard compares with its own to decide what to refresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GetVersionWSControlTest {

    @Test
    public void eachVersionIsReadByNameAndANonNumberCountsAsMissing() {
        GetVersionWSControl control = new GetVersionWSControl(RuntimeEnvironment.getApplication(), null);
        HashMap<String, Integer> versions = control.parseStoreVersion(
                "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                        + "<PlaceApplicationIsUpdateResponse><PlaceApplicationIsUpdateResult>"
                        + "<result><PlaceMainVersion>7</PlaceMainVersion><PlaceStoreVersion> 3 </PlaceStoreVersion>"
                        + "<PlaceStore2Version>n/a</PlaceStore2Version></result>"
                        + "</PlaceApplicationIsUpdateResult></PlaceApplicationIsUpdateResponse></soap:Body></soap:Envelope>");

        assertEquals(Integer.valueOf(7), versions.get("PlaceMainVersion"));
        // The spaces around 3 are trimmed before the number is parsed.
        assertEquals(Integer.valueOf(3), versions.get("PlaceStoreVersion"));
        // The value n/a leaves no entry, so a caller checking containsKey sees no version for that
        // store.
        assertFalse(versions.containsKey("PlaceStore2Version"));
        assertTrue(control.parseStoreVersion("not xml").isEmpty());
    }
}
