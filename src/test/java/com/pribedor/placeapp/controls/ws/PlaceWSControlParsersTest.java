/*
 * Feeds hand-built SOAP answers to the place controls' parsers and checks the objects they
 * produce, including what a malformed field or a body that is not XML does to the result. soap
 * wraps result elements in the envelope shape the parsers walk, and local gives the expected
 * milliseconds for a date read in the default zone. The date tests pin two different rules: coupon
 * parsing drops the offset and reads local wall-clock time, while getSOAPDateLongWithTimeZone
 * applies the offset, and getSOAPDateLong falls back to the current time for text it cannot read.
 */
package com.pribedor.placeapp.controls.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pribedor.placeapp.objects.Coupon;
import com.pribedor.placeapp.objects.Place;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The Place server's SOAP answers read into objects by the place web-service controls, and the
 * SOAP date rules those parsers rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaceWSControlParsersTest {

    /**
     * Puts the given result elements inside Envelope, Body, Response and Result, where the parsers
     * are expected to look for each "result" element.
     */
    private static String soap(String results) {
        return "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<Response><Result>" + results + "</Result></Response></soap:Body></soap:Envelope>";
    }

    /**
     * Parses with the JVM's default zone and locale, the same reading coupon dates get once their
     * offset is dropped, so expected and actual values agree in whatever zone the test runs.
     */
    private static long local(String text) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(text).getTime();
    }

    @Test
    public void placesReadEachResultAndABadNumberLeavesOnlyThatField() throws Exception {
        // The second result has a non-numeric id and latitude and leaves out most tags, to show
        // that one bad field does not drop the whole place.
        List<Place> places = GetPlaceWSControl.parsePlaces(soap(
                "<result><articleid>12</articleid><article_titre>Town hall</article_titre>"
                        + "<article_intro>Open daily</article_intro><article_latitude>48.85</article_latitude>"
                        + "<article_longitude>2.35</article_longitude><article_tel>0102</article_tel>"
                        + "<article_mail>hall@town.example</article_mail><article_adresse>1 Main St</article_adresse>"
                        + "<groupeid>4</groupeid><groupe_nom>Public</groupe_nom><groupe_logo>pub.png</groupe_logo>"
                        + "<limage>hall.jpg</limage><articleversion>3</articleversion>"
                        + "<PlaceCatalogueId>9</PlaceCatalogueId><ville_nom>Paris</ville_nom><ville_cp>75001</ville_cp></result>"
                        + "<result><articleid>x13</articleid><article_titre>Museum</article_titre>"
                        + "<article_latitude>north</article_latitude><groupeid>5</groupeid></result>"));

        assertEquals(2, places.size());
        Place hall = places.get(0);
        assertEquals(12, hall.getArticleID());
        assertEquals("Town hall", hall.getTitle());
        assertEquals("Open daily", hall.getIntroduce());
        assertEquals(48.85, hall.getLatitude(), 1e-9);
        assertEquals(2.35, hall.getLongitude(), 1e-9);
        assertEquals("0102", hall.getPhone());
        assertEquals("hall@town.example", hall.getEmail());
        assertEquals("1 Main St", hall.getAddress());
        assertEquals(4, hall.getGroupID());
        assertEquals("Public", hall.getGroupTitle());
        assertEquals("pub.png", hall.getGroupLogo());
        assertEquals("hall.jpg", hall.getImage());
        assertEquals(3, hall.getVersion());
        assertEquals(9, hall.getPlaceCatelogyID());
        assertEquals("Paris", hall.getCityName());
        assertEquals("75001", hall.getCityCP());

        // the malformed id and latitude keep their defaults; the rest of the place still fills in
        Place museum = places.get(1);
        // "x13" fails as an integer and "north" as a double; each field keeps its default of 0
        // while the title and group id still fill in.
        assertEquals(0, museum.getArticleID());
        assertEquals(0.0, museum.getLatitude(), 0);
        assertEquals("Museum", museum.getTitle());
        assertEquals(5, museum.getGroupID());
        // A tag that is absent leaves its field null rather than an empty string.
        assertNull(museum.getEmail());
    }

    @Test
    public void anAnswerThatIsNotXmlGivesNoPlacesAndNoCoupons() {
        assertTrue(GetPlaceWSControl.parsePlaces("Server Error").isEmpty());
        // A null listener is enough here because only parseCoupons is called and no request is
        // sent.
        GetCouponsWSControl control = new GetCouponsWSControl(RuntimeEnvironment.getApplication(), null);
        // An HTML error body that is not well-formed gives an empty list instead of throwing.
        assertTrue(control.parseCoupons("<html><body>502</body>").isEmpty());
    }

    @Test
    public void couponDatesDropTheOffsetAndReadAsLocalTime() throws Exception {
        GetCouponsWSControl control = new GetCouponsWSControl(RuntimeEnvironment.getApplication(), null);
        List<Coupon> coupons = control.parseCoupons(soap(
                "<result><CouponId>31</CouponId><CouponTitle>-10 %</CouponTitle><CouponText>On tickets</CouponText>"
                        + "<CouponPhoto>c.png</CouponPhoto><CouponDateStart>2015-03-01T10:00:00+02:00</CouponDateStart>"
                        + "<CouponDateEnd>2015-03-31T23:30:00-05:00</CouponDateEnd></result>"));

        assertEquals(1, coupons.size());
        Coupon coupon = coupons.get(0);
        assertEquals(31, coupon.getID());
        assertEquals("-10 %", coupon.getTitle());
        assertEquals("On tickets", coupon.getText());
        assertEquals("c.png", coupon.getPhoto());
        // The "+02:00" and "-05:00" offsets are ignored: 10:00 and 23:30 are read as local
        // wall-clock times.
        assertEquals(local("2015-03-01T10:00:00"), coupon.getStartDate());
        assertEquals(local("2015-03-31T23:30:00"), coupon.getEndDate());
    }

    @Test
    public void soapDatesWithTheZoneKeepTheOffsetAndUnreadableDatesBecomeNow() throws Exception {
        // The expected value is worked out in UTC: 10:00 at +0200 is 08:00 UTC, the same instant
        // whatever the default zone. This offset is written without a colon.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals(utc.parse("2015-03-01 08:00").getTime(),
                BaseWSControlImpl.getSOAPDateLongWithTimeZone("2015-03-01T10:00:00+0200"));

        // Taking the time before the call means the fallback, which is computed during the call,
        // must fall between this value and the second reading.
        long before = System.currentTimeMillis();
        long unreadable = BaseWSControlImpl.getSOAPDateLong("yesterday noon");
        assertTrue(unreadable >= before && unreadable <= System.currentTimeMillis());
    }
}
