/*
 * Performs a blocking HTTP GET. doRequest opens the connection with 30-second connect and read
 * timeouts, rejects error statuses, and buffers the whole body. It then decodes the body with the
 * charset that charsetOf reads from the Content-Type header. On Android this must run off the main
 * thread, since every step waits on the network.
 */
package com.pribedor.placeapp.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Plain HTTP GET for feeds and map services.
 */
public class NetworkUtils {

    private static final int TIMEOUT_MS = 30000;

    /**
     * Fetches the URL and returns the body as text, decoded with the charset the server names
     * (UTF-8 when it names none). An HTTP error status throws, as a failed connection does.
     */
    public static String doRequest(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setInstanceFollowRedirects(true);
        try {
            // getResponseCode sends the request and reads the status line. Statuses of 400 and
            // above throw here, so the body of an error page is never returned as text.
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // The whole body is collected as bytes before decoding, so a multi-byte character
                // split across two 8192-byte reads still decodes correctly.
                return new String(out.toByteArray(), charsetOf(connection.getContentType()));
            } finally {
                in.close();
            }
        } finally {
            // disconnect runs on every path, including when the status check throws.
            connection.disconnect();
        }
    }

    /** The charset named in a Content-Type header such as "text/xml; charset=ISO-8859-1". */
    static Charset charsetOf(String contentType) {
        if (contentType != null) {
            // Only the first charset parameter found is used.
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase(Locale.US).startsWith("charset=")) {
                    try {
                        // substring(8) skips the eight characters of "charset=", and quotes are
                        // stripped, so 'text/html; charset="utf-8"' gives utf-8. An unknown or
                        // malformed name stops the search and falls back to UTF-8.
                        return Charset.forName(p.substring(8).replace("\"", "").trim());
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        }
        return Charset.forName("UTF-8");
    }
}
