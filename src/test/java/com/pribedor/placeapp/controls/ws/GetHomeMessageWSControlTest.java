/*
 * Checks that parseHomeMessage reads the message and its end time from the SOAP result into a map
 * keyed by element name. It returns null when the body has no result or when the answer is not
 * XML. The control is built with the test application and null as its second argument, which
 * parsing here does not use.
 */
package com.pribedor.placeapp.controls.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * The home message the dashboard shows once and keeps in the session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GetHomeMessageWSControlTest {

    @Test
    public void theMessageAndItsEndTimeAreReadByNameAndNoResultGivesNull() {
        GetHomeMessageWSControl control = new GetHomeMessageWSControl(RuntimeEnvironment.getApplication(), null);
        Map<String, String> map = control.parseHomeMessage(
                "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                        + "<PlaceApplicationGetHomeMessageResponse><PlaceApplicationGetHomeMessageResult>"
                        + "<result><PlaceAppMessage>Pool closed today</PlaceAppMessage>"
                        + "<PlaceAppMessageEnd>2026-12-15T18:00:00+01:00</PlaceAppMessageEnd></result>"
                        + "</PlaceApplicationGetHomeMessageResult></PlaceApplicationGetHomeMessageResponse>"
                        + "</soap:Body></soap:Envelope>");

        assertEquals("Pool closed today", map.get("PlaceAppMessage"));
        // The end time comes back as its raw text, not converted into a date.
        assertEquals("2026-12-15T18:00:00+01:00", map.get("PlaceAppMessageEnd"));
        assertNull(control.parseHomeMessage("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body/></soap:Envelope>"));
        // Text that cannot be parsed as XML gives null, not an exception.
        assertNull(control.parseHomeMessage("not xml"));
    }
}
