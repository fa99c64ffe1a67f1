/*
 * Builds a directions request, fetches the XML reply, parses it into a DOM, then flattens the
 * route into an ordered list of map points. Both getDocument overloads funnel into request, which
 * returns null on any failure. Callers must check for null before calling getDirection, which
 * dereferences the document at once. getDirection walks every step element in document order and
 * stitches together each step's start, decoded polyline and end, so points may repeat where these
 * coincide.
 */
package com.pribedor.placeapp.controls;

import com.google.android.gms.maps.model.LatLng;
import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.utils.NetworkUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Client of the maps directions service (XML output): fetches a route and reads its points.
 */
public class GMapV2Direction {

    private static final String URL = "http://maps.googleapis.com/maps/api/directions/xml?";

    /** The route from start to end by the given mode ("driving", "walking" ...), or null. */
    public Document getDocument(LatLng start, LatLng end, String mode) {
        // Each coordinate pair is joined as "lat,lng" with Java's default double-to-string form,
        // for example 48.85,2.35.
        return request(start.latitude + "," + start.longitude, end.latitude + "," + end.longitude, mode);
    }

    /** The route from start to an address, or null. */
    public Document getDocument(LatLng start, String address, String mode) {
        try {
            // The address is URL-encoded so spaces and commas survive in the query, e.g. "10 Main
            // St" becomes "10+Main+St"; UTF-8 is a charset every Java platform must support, so
            // the catch is not expected to run.
            return request(start.latitude + "," + start.longitude, URLEncoder.encode(address, "UTF-8"), mode);
        } catch (java.io.UnsupportedEncodingException e) {
            return null;
        }
    }

    private Document request(String origin, String destination, String mode) {
        // mode is appended without encoding, so it must be a plain token; sensor and units are
        // fixed for every request.
        String url = URL + "origin=" + origin + "&destination=" + destination
                + "&sensor=false&units=metric&mode=" + mode;
        try {
            // Any exception thrown by the fetch or the parse is printed and turned into a null
            // result.
            return BaseWSControlImpl.getDomElement(NetworkUtils.doRequest(url));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The points of the route in order: for each step its start, the points of its encoded
     * polyline, and its end.
     */
    public ArrayList<LatLng> getDirection(Document doc) {
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        // getElementsByTagName searches the whole tree, so steps from every leg are included, in
        // document order.
        NodeList steps = doc.getElementsByTagName("step");
        for (int i = 0; i < steps.getLength(); i++) {
            Element step = (Element) steps.item(i);
            LatLng start = location(step, "start_location");
            if (start != null) {
                points.add(start);
            }
            Element polyline = child(step, "polyline");
            if (polyline != null) {
                Element encoded = child(polyline, "points");
                if (encoded != null) {
                    points.addAll(decodePoly(encoded.getTextContent()));
                }
            }
            LatLng end = location(step, "end_location");
            if (end != null) {
                points.add(end);
            }
        }
        return points;
    }

    private static Element child(Element parent, String name) {
        // Only direct children are checked, and the first matching element wins, so an element of
        // the same name deeper in the tree is never picked up.
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
                return (Element) n;
            }
        }
        return null;
    }

    private static LatLng location(Element step, String name) {
        Element loc = child(step, name);
        if (loc == null) {
            return null;
        }
        Element lat = child(loc, "lat"), lng = child(loc, "lng");
        if (lat == null || lng == null) {
            return null;
        }
        // trim removes whitespace that XML formatting can leave around the text; a non-numeric
        // value throws NumberFormatException out of getDirection.
        return new LatLng(Double.parseDouble(lat.getTextContent().trim()), Double.parseDouble(lng.getTextContent().trim()));
    }

    /** Decodes an encoded polyline (five-bit chunks, 1e-5 degrees, deltas from the last point). */
    private static ArrayList<LatLng> decodePoly(String encoded) {
        ArrayList<LatLng> poly = new ArrayList<LatLng>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;
        while (index < len) {
            // Each value is read as 5-bit groups, lowest first; bit 0x20 of a group means another
            // group follows.
            int b, shift = 0, result = 0;
            do {
                // Subtracting 63 turns each character back into its 6-bit group, e.g. '_' (95)
                // gives 32, a group with the continuation bit set and value 0.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20 && index < len);
            // Bit 0 carries the sign: an odd result is negative, e.g. result 3 gives ~1 = -2 and
            // result 4 gives 2; the delta is added to the running latitude.
            lat += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20 && index < len);
            lng += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            // The running totals are integers in units of 1e-5 degrees, so a total of 4885000
            // becomes 48.85.
            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }
}
