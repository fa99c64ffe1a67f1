/*
 * Stand-in for the Google servers the app calls (not the product's code), on the in-process server of
 * standin.StandInServer:
 *   www.googleapis.com   YouTube Data API /youtube/v3/search (YouTubeFragment): a channel's videos from
 *                        stubs/standin/google/seed.xml, by channelId, newest first for order=date, at most
 *                        maxResults; a channel the seed does not hold has none;
 *   i.ytimg.com          the videos' thumbnails /vi/{videoId}/{size}.jpg, as small plain pictures;
 *   maps.googleapis.com  Directions API /maps/api/directions/xml (GMapV2Direction) and /json
 *                        (ItinaryActivity): a route from origin through the waypoints to destination, each
 *                        leg one straight step, its distance from the coordinates (haversine) and its time
 *                        at a fixed speed of the mode. Places are given as "lat,lng" or as an address: an
 *                        address is found as a geocoder would, from the addresses and coordinates of the
 *                        Place stand-in's seed (stubs/standin/place/seed.xml: its contacts, then its places
 *                        and configuration, then its events; the first row of an address gives its point);
 *                        an address it does not hold is not known (status NOT_FOUND).
 */
package standin.google;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import standin.StandInServer;

public final class GoogleServers {

    private static final String SEED = "/standin/google/seed.xml";
    private static final String PLACE_SEED = "/standin/place/seed.xml";
    /** The Place seed's fields that give an address and its coordinates: address, latitude, longitude. */
    private static final String[][] ADDRESS_FIELDS = {
            {"ContactAddress", "ContactLatitude", "ContactLongitude"},
            {"article_adresse", "article_latitude", "article_longitude"},
            {"adress", "latitude", "longitude"}};
    private static final String JSON = "application/json; charset=utf-8";
    private static final String XML = "text/xml; charset=utf-8";
    private static final double EARTH_RADIUS_M = 6371000;

    private static Element seed;
    private static Map<String, double[]> addresses;

    private GoogleServers() {
    }

    /** Registers this stand-in's host names with standin.StandInServer. */
    public static void register() {
        StandInServer.route(GoogleServers::youtube, "www.googleapis.com");
        StandInServer.route(GoogleServers::thumbnail, "i.ytimg.com");
        StandInServer.route(GoogleServers::directions, "maps.googleapis.com");
    }

    private static synchronized Element seed() {
        if (seed == null) {
            try (InputStream in = GoogleServers.class.getResourceAsStream(SEED)) {
                seed = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            } catch (Exception e) {
                throw new IllegalStateException("cannot read " + SEED, e);
            }
        }
        return seed;
    }

    /** The Place seed's addresses (as key()) with their coordinates, from the first row of each, in ADDRESS_FIELDS order. */
    private static synchronized Map<String, double[]> addresses() {
        if (addresses == null) {
            Map<String, double[]> found = new HashMap<>();
            try (InputStream in = GoogleServers.class.getResourceAsStream(PLACE_SEED)) {
                Document place = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
                for (String[] fields : ADDRESS_FIELDS) {
                    NodeList names = place.getElementsByTagName(fields[0]);
                    for (int i = 0; i < names.getLength(); i++) {
                        Element row = (Element) names.item(i).getParentNode();
                        List<Element> lat = StandInServer.children(row, fields[1]), lng = StandInServer.children(row, fields[2]);
                        double[] p = lat.size() == 1 && lng.size() == 1
                                ? coordinates(lat.get(0).getTextContent() + "," + lng.get(0).getTextContent()) : null;
                        if (p != null) {
                            found.putIfAbsent(key(names.item(i).getTextContent()), p);
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot read " + PLACE_SEED, e);
            }
            addresses = found;
        }
        return addresses;
    }

    /** An address as it is looked up: its words, in lower case, one space apart. */
    private static String key(String address) {
        return address.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
    }

    // ---- YouTube ----

    private static void youtube(HttpExchange exchange) throws IOException {
        if (!"/youtube/v3/search".equals(exchange.getRequestURI().getPath())) {
            StandInServer.send(exchange, 404, JSON, "{\"error\":{\"code\":404,\"message\":\"Not Found\"}}");
            return;
        }
        // The real search call needs the part parameter and an API key, and fails without them.
        // This stub ignores part, key, type and pageToken, and only reads maxResults, channelId
        // and order.
        Map<String, String> query = StandInServer.query(exchange);
        int max;
        try {
            max = Integer.parseInt(query.getOrDefault("maxResults", "5"));
        } catch (NumberFormatException e) {
            max = -1;
        }
        if (max < 0 || max > 50) {
            StandInServer.send(exchange, 400, JSON, "{\"error\":{\"code\":400,\"message\":\"Invalid value for maxResults: "
                    + query.get("maxResults") + "\"}}");
            return;
        }
        Element channel = null;
        for (Element c : StandInServer.children(seed(), "channel")) {
            if (c.getAttribute("id").equals(query.get("channelId"))) {
                channel = c;
            }
        }
        List<Element> videos = channel == null ? new ArrayList<>() : StandInServer.children(channel, "video");
        // Without order, the real search sorts by relevance. This stub keeps the seed's order.
        if ("date".equals(query.get("order"))) {
            // the times are all written as UTC in one form, so their text sorts as they do
            videos.sort((a, b) -> b.getAttribute("published").compareTo(a.getAttribute("published")));
        }
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < Math.min(max, videos.size()); i++) {
            Element v = videos.get(i);
            String id = v.getAttribute("id");
            items.append(i == 0 ? "" : ",")
                    .append("{\"kind\":\"youtube#searchResult\",\"id\":{\"kind\":\"youtube#video\",\"videoId\":")
                    .append(quote(id)).append("},\"snippet\":{\"publishedAt\":")
                    // the API's time form: UTC with milliseconds
                    .append(quote(v.getAttribute("published").replace("Z", ".000Z")))
                    .append(",\"channelId\":").append(quote(channel.getAttribute("id")))
                    .append(",\"title\":").append(quote(v.getAttribute("title")))
                    .append(",\"description\":").append(quote(v.getAttribute("description")))
                    .append(",\"thumbnails\":{")
                    .append(thumbnail(id, "default", 120, 90)).append(',')
                    .append(thumbnail(id, "medium", 320, 180)).append(',')
                    .append(thumbnail(id, "high", 480, 360))
                    .append("},\"channelTitle\":").append(quote(channel.getAttribute("title")))
                    .append(",\"liveBroadcastContent\":\"none\"}}");
        }
        // The real answer also carries etag and regionCode, and a nextPageToken when more results
        // follow. This stub never pages, so a channel's videos past maxResults cannot be reached.
        StandInServer.send(exchange, 200, JSON, "{\"kind\":\"youtube#searchListResponse\",\"pageInfo\":{\"totalResults\":"
                + videos.size() + ",\"resultsPerPage\":" + max + "},\"items\":[" + items + "]}");
    }

    private static String thumbnail(String id, String size, int width, int height) {
        String file = "default".equals(size) ? "default" : size.charAt(0) + "qdefault";
        return quote(size) + ":{\"url\":" + quote("https://i.ytimg.com/vi/" + id + "/" + file + ".jpg")
                + ",\"width\":" + width + ",\"height\":" + height + "}";
    }

    /** A seeded video's thumbnail: a plain picture whose colour follows the video. */
    private static void thumbnail(HttpExchange exchange) throws IOException {
        // Any file name under /vi/{videoId}/ is accepted. The real host answers only its known
        // names, such as default.jpg, mqdefault.jpg and hqdefault.jpg.
        String[] parts = exchange.getRequestURI().getPath().split("/");
        String id = parts.length == 4 && "vi".equals(parts[1]) ? parts[2] : null;
        boolean known = false;
        for (Element c : StandInServer.children(seed(), "channel")) {
            for (Element v : StandInServer.children(c, "video")) {
                known |= v.getAttribute("id").equals(id);
            }
        }
        if (!known) {
            StandInServer.send(exchange, 404, "text/plain", "no video " + id);
            return;
        }
        // The real thumbnails are JPEG pictures at the size in the file name, for example 120x90
        // for default.jpg and 480x360 for hqdefault.jpg. This stub sends a 64x36 PNG of one colour
        // for every size, even though the path ends in .jpg.
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        // the ids differ in few characters: mix their hash so that the colours differ visibly
        int rgb = Color.HSBtoRGB(((id.hashCode() * 0x9E3779B1) >>> 16) / 65535f, 0.45f, 0.85f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        StandInServer.send(exchange, 200, "image/png", out.toByteArray());
    }

    // ---- Directions ----

    private static void directions(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean xml = "/maps/api/directions/xml".equals(path);
        if (!xml && !"/maps/api/directions/json".equals(path)) {
            StandInServer.send(exchange, 404, "text/plain", "no such call " + path);
            return;
        }
        Map<String, String> query = StandInServer.query(exchange);
        String mode = query.getOrDefault("mode", "driving").toLowerCase(Locale.US);
        double speedKmh = "walking".equals(mode) ? 5 : "bicycling".equals(mode) ? 15 : "transit".equals(mode) ? 30
                : "driving".equals(mode) ? 50 : -1;
        boolean imperial = "imperial".equals(query.get("units"));

        String status = "OK";
        List<double[]> places = new ArrayList<>();
        // The real Directions API answers REQUEST_DENIED when the key is missing or wrong. This
        // stub ignores the key.
        if (query.get("origin") == null || query.get("destination") == null || speedKmh < 0) {
            status = "INVALID_REQUEST";
        } else {
            List<String> given = new ArrayList<>();
            given.add(query.get("origin"));
            if (query.get("waypoints") != null) {
                for (String w : query.get("waypoints").split("\\|")) {
                    // With "optimize:true", the real API reorders the waypoints and reports the
                    // new order in waypoint_order. This stub drops the flag and always keeps the
                    // order given.
                    if (!w.startsWith("optimize:")) {
                        // A "via:" waypoint is only passed through by the real API, so it adds no
                        // leg. Here it becomes a full stop, so a route through one via point has
                        // one leg more than the real answer.
                        given.add(w.startsWith("via:") ? w.substring(4) : w);
                    }
                }
            }
            given.add(query.get("destination"));
            for (String g : given) {
                double[] p = coordinates(g);
                p = p != null ? p : addresses().get(key(g));
                if (p == null) {
                    status = "NOT_FOUND";
                    break;
                }
                places.add(p);
            }
        }
        if (!"OK".equals(status)) {
            StandInServer.send(exchange, 200, xml ? XML : JSON, xml
                    ? "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse><status>" + status + "</status></DirectionsResponse>"
                    : "{\"geocoded_waypoints\":[],\"routes\":[],\"status\":\"" + status + "\"}");
            return;
        }

        String travelMode = mode.toUpperCase(Locale.US);
        StringBuilder legs = new StringBuilder();
        for (int i = 0; i + 1 < places.size(); i++) {
            double[] a = places.get(i), b = places.get(i + 1);
            long meters = Math.round(haversine(a, b));
            long seconds = Math.round(meters / (speedKmh / 3.6));
            String distance = value(xml, meters, distanceText(meters, imperial));
            String duration = value(xml, seconds, durationText(seconds));
            String polyline = polyline(places.subList(i, i + 2));
            String instructions = "Head <b>" + heading(a, b) + "</b>";
            if (xml) {
                legs.append("<leg><step><travel_mode>").append(travelMode).append("</travel_mode>")
                        .append(location(xml, "start_location", a)).append(location(xml, "end_location", b))
                        .append("<polyline><points>").append(escape(polyline)).append("</points></polyline>")
                        .append("<duration>").append(duration).append("</duration>")
                        .append("<html_instructions>").append(escape(instructions)).append("</html_instructions>")
                        .append("<distance>").append(distance).append("</distance></step>")
                        .append("<duration>").append(duration).append("</duration>")
                        .append("<distance>").append(distance).append("</distance>")
                        .append(location(xml, "start_location", a)).append(location(xml, "end_location", b))
                        .append("<start_address>").append(text(a)).append("</start_address>")
                        .append("<end_address>").append(text(b)).append("</end_address></leg>");
            } else {
                legs.append(i == 0 ? "" : ",").append("{\"distance\":").append(distance)
                        .append(",\"duration\":").append(duration)
                        .append(",\"end_address\":").append(quote(text(b)))
                        .append(",").append(location(xml, "end_location", b))
                        .append(",\"start_address\":").append(quote(text(a)))
                        .append(",").append(location(xml, "start_location", a))
                        .append(",\"steps\":[{\"distance\":").append(distance)
                        .append(",\"duration\":").append(duration)
                        .append(",").append(location(xml, "end_location", b))
                        .append(",\"html_instructions\":").append(quote(instructions))
                        .append(",\"polyline\":{\"points\":").append(quote(polyline)).append("}")
                        .append(",").append(location(xml, "start_location", a))
                        .append(",\"travel_mode\":\"").append(travelMode).append("\"}]}");
            }
        }
        String overview = polyline(places);
        double[] north = places.get(0).clone(), south = places.get(0).clone();
        for (double[] b : places) {
            north = new double[]{Math.max(north[0], b[0]), Math.max(north[1], b[1])};
            south = new double[]{Math.min(south[0], b[0]), Math.min(south[1], b[1])};
        }
        String summary = "Straight line, " + (places.size() - 1) + (places.size() == 2 ? " leg" : " legs");
        String answer;
        if (xml) {
            answer = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse><status>OK</status><route><summary>"
                    + summary + "</summary>" + legs + "<overview_polyline><points>" + escape(overview)
                    + "</points></overview_polyline><bounds>" + location(true, "southwest", south)
                    + location(true, "northeast", north) + "</bounds></route></DirectionsResponse>";
        } else {
            StringBuilder waypoints = new StringBuilder();
            for (int i = 0; i < places.size(); i++) {
                // Real geocoded_waypoints also carry a place_id and the types of what was found.
                // Here every point is reported as a street_address with no place_id.
                waypoints.append(i == 0 ? "" : ",").append("{\"geocoder_status\":\"OK\",\"types\":[\"street_address\"]}");
            }
            StringBuilder order = new StringBuilder();
            for (int i = 0; i < places.size() - 2; i++) {
                order.append(i == 0 ? "" : ",").append(i);
            }
            answer = "{\"geocoded_waypoints\":[" + waypoints + "],\"routes\":[{\"bounds\":{"
                    + location(false, "northeast", north) + "," + location(false, "southwest", south) + "},\"legs\":["
                    + legs + "],\"overview_polyline\":{\"points\":" + quote(overview) + "},\"summary\":"
                    + quote(summary) + ",\"warnings\":[],\"waypoint_order\":[" + order + "]}],\"status\":\"OK\"}";
        }
        StandInServer.send(exchange, 200, xml ? XML : JSON, answer);
    }

    /** "lat,lng" as degrees, or null for anything else (an address). */
    private static double[] coordinates(String text) {
        String[] parts = text.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            double lat = Double.parseDouble(parts[0].trim()), lng = Double.parseDouble(parts[1].trim());
            return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[]{lat, lng} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The great-circle distance in metres. */
    private static double haversine(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** The compass direction from a to b, by the initial bearing. */
    private static String heading(double[] a, double[] b) {
        double la = Math.toRadians(a[0]), lb = Math.toRadians(b[0]), dLng = Math.toRadians(b[1] - a[1]);
        double bearing = Math.toDegrees(Math.atan2(Math.sin(dLng) * Math.cos(lb),
                Math.cos(la) * Math.sin(lb) - Math.sin(la) * Math.cos(lb) * Math.cos(dLng)));
        String[] names = {"north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest"};
        return names[(int) Math.round(((bearing + 360) % 360) / 45) % 8];
    }

    private static String distanceText(long meters, boolean imperial) {
        if (imperial) {
            double miles = meters / 1609.344;
            return miles < 0.1 ? Math.round(meters * 3.28084) + " ft" : String.format(Locale.US, "%.1f mi", miles);
        }
        return meters < 1000 ? meters + " m" : String.format(Locale.US, "%.1f km", meters / 1000.0);
    }

    private static String durationText(long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        String mins = minutes % 60 + (minutes % 60 == 1 ? " min" : " mins");
        if (minutes < 60) {
            return mins;
        }
        long hours = minutes / 60;
        return hours + (hours == 1 ? " hour " : " hours ") + mins;
    }

    private static String value(boolean xml, long value, String text) {
        return xml ? "<value>" + value + "</value><text>" + text + "</text>"
                : "{\"text\":" + quote(text) + ",\"value\":" + value + "}";
    }

    private static String location(boolean xml, String name, double[] p) {
        return xml ? "<" + name + "><lat>" + p[0] + "</lat><lng>" + p[1] + "</lng></" + name + ">"
                : quote(name) + ":{\"lat\":" + p[0] + ",\"lng\":" + p[1] + "}";
    }

    /**
     * The real API names a leg's start and end by formatted street addresses. This stub writes the
     * point's coordinates as "lat,lng", even when the request gave an address.
     */
    private static String text(double[] p) {
        return p[0] + "," + p[1];
    }

    /** The points as an encoded polyline: each point in 1e-5 degrees as its delta from the last, five-bit chunks. */
    private static String polyline(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long lat = 0, lng = 0;
        for (double[] p : points) {
            long pLat = Math.round(p[0] * 1e5), pLng = Math.round(p[1] * 1e5);
            sb.append(encode(pLat - lat)).append(encode(pLng - lng));
            lat = pLat;
            lng = pLng;
        }
        return sb.toString();
    }

    private static String encode(long value) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        StringBuilder sb = new StringBuilder();
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
        return sb.toString();
    }

    // ---- helpers ----

    private static String quote(String text) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
