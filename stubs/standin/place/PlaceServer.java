/*
 * Stand-in for the app's Place server (not the product's code): answers the SOAP calls that the app posts
 * to .../PlaceServiceV9.asmx on services.soap-backend.example, services.vendor.example and
 * services.example from the seed data set of PlaceData (stubs/standin/place/seed.xml), serves the XML
 * config and data files of XMLApi from the same seed, and answers the picture and file hosts: a file that
 * the app sent (kept by PlaceData) comes back as it was sent, with the content type of its extension; a
 * file that a seed names (this one or the CRM server's) is a small plain placeholder image; any other name
 * is not found (404). A user's QR picture (upload/user/<id>/<code>) is the QR code of <code>, drawn with
 * zxing.
 */
package standin.place;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import standin.StandInServer;

public final class PlaceServer {

    /** The host names of the SOAP service. */
    static final String[] SOAP_HOSTS = {"services.soap-backend.example", "services.vendor.example", "services.example"};
    /** The hosts that serve pictures, videos and uploaded files. */
    static final String[] FILE_HOSTS = {"media.example", "media-host.example", "pictures.example", "uploads.example",
            "files.example"};

    /** The seeds whose file names the file hosts answer with a placeholder. */
    private static final String[] SEEDS = {"/standin/place/seed.xml", "/standin/crm/seed.xml"};

    private static PlaceData data;
    private static Set<String> seedNames;

    private PlaceServer() {
    }

    /** Registers this stand-in's host names with standin.StandInServer. */
    public static void register() {
        StandInServer.route(PlaceServer::soap, SOAP_HOSTS);
        StandInServer.route(PlaceServer::file, FILE_HOSTS);
    }

    /** The data set the stand-in answers from (loaded from the seed on first use). */
    public static synchronized PlaceData data() {
        if (data == null) {
            data = PlaceData.load();
        }
        return data;
    }

    private static void soap(HttpExchange exchange) throws IOException {
        if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            file(exchange);
            return;
        }
        String action = exchange.getRequestHeaders().getFirst("SOAPAction");
        String answer = data().answer(StandInServer.body(exchange), action);
        if (answer == null) {
            StandInServer.send(exchange, 500, "text/xml; charset=utf-8", PlaceData.fault("Unknown operation"));
        } else {
            StandInServer.send(exchange, 200, "text/xml; charset=utf-8", answer);
        }
    }

    /** The file names that the seeds hold: each word of their text that ends in an extension. */
    static synchronized Set<String> seedNames() throws IOException {
        if (seedNames == null) {
            Set<String> names = new HashSet<>();
            for (String seed : SEEDS) {
                try (InputStream in = PlaceServer.class.getResourceAsStream(seed)) {
                    String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    names.addAll(Arrays.asList(text.split("[\\s<>\"'/?]+")));
                }
            }
            names.removeIf(name -> !name.matches(".+\\.[A-Za-z0-9]+"));
            seedNames = names;
        }
        return seedNames;
    }

    /**
     * XML files from the seed by their name; a kept upload by its path; a seed's file name gets a
     * placeholder image, any other name 404. As a web server does, a path with "//" is read with its
     * slashes merged (StandInServer's front merges a leading "//", a base URL's slash joined to "/upload/...").
     */
    private static void file(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.toLowerCase().endsWith(".xml")) {
            String xml = data().file(name);
            if (xml == null) {
                StandInServer.send(exchange, 404, "text/plain", "no file " + name);
            } else {
                StandInServer.send(exchange, 200, "text/xml; charset=utf-8", xml);
            }
            return;
        }
        int user = path.indexOf("/upload/user/");
        if (user >= 0 && path.indexOf('/', user + "/upload/user/".length()) > 0) {
            StandInServer.send(exchange, 200, "image/png", qrCode(name));
            return;
        }
        byte[] upload = data().upload(path);
        if (upload != null) {
            String type = URLConnection.getFileNameMap().getContentTypeFor(name);
            StandInServer.send(exchange, 200, type == null ? "application/octet-stream" : type, upload);
        } else if (seedNames().contains(name)) {
            StandInServer.send(exchange, 200, "image/png", placeholder(path));
        } else {
            StandInServer.send(exchange, 404, "text/plain", "no file " + name);
        }
    }

    /** The QR code of a text as a black-on-white PNG. */
    static byte[] qrCode(String text) throws IOException {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A small plain PNG whose colour follows the path, so that two pictures can be told apart. */
    static byte[] placeholder(String path) throws IOException {
        float hue = (path.hashCode() & 0xffff) / 65535f;
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(hue, 0.45f, 0.85f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
