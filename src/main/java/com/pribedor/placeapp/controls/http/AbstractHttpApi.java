/*
 * Sends HTTP requests and hands the response text to subclasses. The POST, PUT and multipart
 * helpers each turn their input into bytes: plain text, JSON, URL-encoded pairs or multipart parts
 * with files. They pass those bytes to executeWithBody, which sets the method, a default content
 * type and a fixed length before writing. GET builds a query string instead and sends no body.
 * Every path ends in readResponse, which reads the success or the error stream and disconnects
 * whatever happens; each request opens its own connection and nothing is kept between calls.
 */
package com.pribedor.placeapp.controls.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * The HTTP work behind every HttpApi: each execute method sends one request over
 * HttpURLConnection with the caller's headers and returns the response body as UTF-8 text. A
 * status of 400 or more throws an ApiException that carries the status, the body and what was
 * sent. Subclasses turn the text into their own result type.
 */
public abstract class AbstractHttpApi implements HttpApi {

    /**
     * Used for both the connect and the read timeout, so each phase of a stalled request fails
     * after 60 seconds.
     */
    private static final int TIMEOUT_MILLIS = 60000;
    private static final String CHARSET = "UTF-8";

    /**
     * A connection to the URL with the timeouts set and caching off; the caller picks the method.
     */
    protected HttpURLConnection prepareConnection(String urlString) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(urlString).openConnection();
        con.setConnectTimeout(TIMEOUT_MILLIS);
        con.setReadTimeout(TIMEOUT_MILLIS);
        con.setUseCaches(false);
        return con;
    }

    protected void addHeaderFields(HttpURLConnection con, Map<String, String> headers) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // setRequestProperty replaces any value already set for the same key, so a caller's
            // header overrides one set earlier on this connection.
            con.setRequestProperty(header.getKey(), header.getValue());
        }
    }

    protected String executeHttpPost(@NonNull String urlString, @Nullable Map<String, String> headers,
                                     String bodyString) throws Exception {
        // A plain string body gets no content type from here; if the server needs one it has to
        // come in the headers.
        return executeWithBody("POST", urlString, headers, null, bodyString == null ? null : bodyString.getBytes(CHARSET));
    }

    protected String executeHttpPost(@NonNull String urlString, @Nullable Map<String, String> headers,
                                     JSONObject bodyJson) throws Exception {
        return executeWithBody("POST", urlString, headers, "application/json; charset=utf-8",
                bodyJson == null ? null : bodyJson.toString().getBytes(CHARSET));
    }

    /**
     * The pairs go as an application/x-www-form-urlencoded body.
     */
    protected String executeHttpPost(@NonNull String urlString, @Nullable Map<String, String> headers,
                                     Map<String, String> bodyValuePairs) throws Exception {
        String body = bodyValuePairs == null ? null : encodePairs(bodyValuePairs);
        return executeWithBody("POST", urlString, headers, "application/x-www-form-urlencoded; charset=utf-8",
                body == null ? null : body.getBytes(CHARSET));
    }

    protected String executeHttpPut(@NonNull String urlString, @Nullable Map<String, String> headers,
                                    String bodyString) throws Exception {
        return executeWithBody("PUT", urlString, headers, null, bodyString == null ? null : bodyString.getBytes(CHARSET));
    }

    /**
     * The URL parameters, when given, are appended to the URL as an encoded query string.
     */
    protected String executeHttpGet(@NonNull String urlString, @Nullable Map<String, String> headers,
                                    @Nullable Map<String, String> urlParams) throws Exception {
        String url = urlString;
        if (urlParams != null && !urlParams.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + encodePairs(urlParams);
        }
        HttpURLConnection con = prepareConnection(url);
        con.setRequestMethod("GET");
        if (headers != null) {
            addHeaderFields(con, headers);
        }
        // No body is sent, so an ApiException from a GET carries null as the content sent.
        return readResponse(con, null);
    }

    /**
     * A multipart/form-data body with one part per value and one file part per file.
     */
    protected String executeHttpMultipart(@NonNull String urlString, @Nullable Map<String, String> headers,
                                          Map<String, String> bodyValuePairs, Map<String, File> bodyFiles) throws Exception {
        // The current time in the boundary makes it unlikely to occur inside the values or files
        // it separates.
        String boundary = "----PlaceAppBoundary" + System.currentTimeMillis();
        // The whole body, files included, is built in memory first so its exact length is known
        // for fixed-length streaming.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        if (bodyValuePairs != null) {
            for (Map.Entry<String, String> pair : bodyValuePairs.entrySet()) {
                out.write(("--" + boundary + "\r\n").getBytes(CHARSET));
                out.write(("Content-Disposition: form-data; name=\"" + pair.getKey() + "\"\r\n\r\n").getBytes(CHARSET));
                // A null value is sent as an empty part instead of being left out.
                out.write((pair.getValue() == null ? "" : pair.getValue()).getBytes(CHARSET));
                out.write("\r\n".getBytes(CHARSET));
            }
        }
        if (bodyFiles != null) {
            for (Map.Entry<String, File> file : bodyFiles.entrySet()) {
                out.write(("--" + boundary + "\r\n").getBytes(CHARSET));
                out.write(("Content-Disposition: form-data; name=\"" + file.getKey() + "\"; filename=\""
                        + file.getValue().getName() + "\"\r\n").getBytes(CHARSET));
                out.write("Content-Type: application/octet-stream\r\n\r\n".getBytes(CHARSET));
                InputStream in = new FileInputStream(file.getValue());
                try {
                    copy(in, out);
                } finally {
                    // The file is closed even when copying fails part way.
                    in.close();
                }
                out.write("\r\n".getBytes(CHARSET));
            }
        }
        // The closing boundary ends with two extra dashes, which marks the last part.
        out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
        out.flush();
        return executeWithBody("POST", urlString, headers, "multipart/form-data; boundary=" + boundary, bytes.toByteArray());
    }

    /**
     * Sends the body with the given method. The default content type applies only when the
     * headers do not name one.
     */
    private String executeWithBody(String method, String urlString, Map<String, String> headers,
                                   String defaultContentType, byte[] body) throws Exception {
        HttpURLConnection con = prepareConnection(urlString);
        con.setRequestMethod(method);
        con.setDoInput(true);
        // The header check ignores case, so a caller's content-type header keeps the default from
        // being added.
        if (defaultContentType != null && (headers == null || !hasHeader(headers, "Content-Type"))) {
            con.setRequestProperty("Content-Type", defaultContentType);
        }
        if (headers != null) {
            addHeaderFields(con, headers);
        }
        if (body != null) {
            con.setDoOutput(true);
            // The length has to be set before getOutputStream, and the body is then streamed with
            // a Content-Length header instead of being buffered by the connection. Method and
            // headers must also be set before the stream or the response is touched, because a
            // connected HttpURLConnection can no longer be changed.
            con.setFixedLengthStreamingMode(body.length);
            OutputStream os = con.getOutputStream();
            try {
                os.write(body);
            } finally {
                os.close();
            }
        }
        // The sent bytes are decoded back to text so that an ApiException can report what was
        // sent.
        return readResponse(con, body == null ? null : new String(body, CHARSET));
    }

    private static boolean hasHeader(Map<String, String> headers, String name) {
        for (String key : headers.keySet()) {
            if (name.equalsIgnoreCase(key)) {
                return true;
            }
        }
        return false;
    }

    private static String readResponse(HttpURLConnection con, String contentSent) throws Exception {
        try {
            // getResponseCode sends the request if nothing has been sent yet, as for GET, and
            // waits for the status line.
            int status = con.getResponseCode();
            if (status >= 400) {
                InputStream err = con.getErrorStream();
                // The error stream can be null, for example when the server sends no body, and the
                // exception then carries an empty body.
                String errorBody = err == null ? "" : readAll(err);
                throw new ApiException(status, "HTTP " + status + " " + con.getResponseMessage(), errorBody, contentSent);
            }
            return readAll(con.getInputStream());
        } finally {
            // Disconnect runs after the body is read, on success and on exception alike.
            con.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // The bytes are decoded as UTF-8 whatever charset the response names.
            return out.toString(CHARSET);
        } finally {
            in.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read returns -1; neither stream is closed here, which is
        // left to the callers.
        byte[] buf = new byte[8192];
        int read;
        while ((read = in.read(buf)) != -1) {
            out.write(buf, 0, read);
        }
    }

    private static String encodePairs(Map<String, String> pairs) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> pair : pairs.entrySet()) {
            // Pairs follow the map's iteration order, and a null value is written as empty: a=1
            // and b=null give a=1&b=.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(pair.getKey(), CHARSET)).append('=')
                    .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), CHARSET));
        }
        return sb.toString();
    }
}
