/*
 * Runs a JDK HttpServer on the loopback address at a free port and points StringHttpApi,
 * CRMSoapHttpApi and SoapHttpApi at it. Each check looks on the server side at exactly what the
 * call sent. The server echoes the method, raw query, Content-Type, X-Key header and body as one
 * pipe-separated line, so each assertion compares one string with what the client produced. A
 * fresh server is created before each test and stopped after it.
 */
package com.pribedor.placeapp.controls.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.pribedor.placeapp.controls.ApiException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.w3c.dom.Document;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The HTTP calls that every server API makes: how bodies, queries and headers go out, what comes
 * back, and how an error status reaches the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpApiTest {

    private HttpServer server;
    private String base;

    /** Answers every request with "METHOD|query|Content-Type|X-Key|body"; /fail answers 500. */
    @Before
    public void startServer() throws Exception {
        // Port 0 asks the system for a free port, which is read back after start to build base. A
        // backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", (HttpExchange exchange) -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Reads the request body to its end; read returns -1 at end of stream, which the > 0
            // test also stops on.
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            String path = exchange.getRequestURI().getPath();
            // For /soap the reply is a fixed XML document, so that SoapHttpApi has something to
            // parse. A missing query or header prints as null in the echo.
            String reply = path.equals("/soap") ? "<r><v>ok</v></r>"
                    : exchange.getRequestMethod() + "|" + exchange.getRequestURI().getRawQuery() + "|"
                    + exchange.getRequestHeaders().getFirst("Content-Type") + "|"
                    + exchange.getRequestHeaders().getFirst("X-Key") + "|" + body.toString("UTF-8");
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // The length sent is that of the UTF-8 bytes, not of the string, because é and other
            // non-ASCII characters take more than one byte.
            exchange.sendResponseHeaders(path.equals("/fail") ? 500 : 200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void pairsGoFormEncodedAndUrlParamsGoInTheQuery() throws Exception {
        StringHttpApi api = new StringHttpApi(RuntimeEnvironment.getApplication());
        Map<String, String> pairs = new LinkedHashMap<>();
        pairs.put("email", "jo@mail.example");
        pairs.put("name", "Jo é");
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("X-Key", "k1");

        // Pairs go out in insertion order as form fields, with @ as %40, a space as + and é as its
        // UTF-8 bytes %C3%A9. The caller's X-Key header is sent along.
        assertEquals("POST|null|application/x-www-form-urlencoded; charset=utf-8|k1|email=jo%40mail.example&name=Jo+%C3%A9",
                api.doHttpPost(base + "/login", headers, pairs));
        // URL parameters become the query id=7&q=a+b. The GET sends no Content-Type and no body,
        // and a null header map sends no X-Key.
        assertEquals("GET|id=7&q=a+b|null|null|", api.doHttpGet(base + "/vehicules", null, new LinkedHashMap<String, String>() {{
            put("id", "7");
            put("q", "a b");
        }}));
        // A PUT sends the string as given, without a Content-Type.
        assertEquals("PUT|null|null|k1|{\"a\":1}", api.doHttpPut(base + "/vehicules", headers, "{\"a\":1}"));
    }

    @Test
    public void soapCallsAreLabelledXmlAndParsed() throws Exception {
        // CRMSoapHttpApi labels its body as text/xml with a UTF-8 charset.
        assertEquals("POST|null|text/xml; charset=utf-8|null|<x/>",
                new CRMSoapHttpApi(RuntimeEnvironment.getApplication()).doHttpPost(base + "/crm", null, "<x/>"));
        // SoapHttpApi returns the reply parsed into a DOM Document.
        Document doc = new SoapHttpApi(RuntimeEnvironment.getApplication()).doHttpPost(base + "/soap", null, "<x/>");
        assertEquals("ok", doc.getElementsByTagName("v").item(0).getTextContent());
    }

    @Test
    public void anErrorStatusIsAnApiExceptionWithTheStatusAndWhatWasSent() throws Exception {
        try {
            new StringHttpApi(RuntimeEnvironment.getApplication()).doHttpPost(base + "/fail", null, "<q/>");
            fail();
        } catch (ApiException e) {
            // The ApiException carries both the HTTP status and the body that was posted.
            assertEquals(500, e.getErrorCode());
            assertEquals("<q/>", e.getContentSent());
        }
    }
}
