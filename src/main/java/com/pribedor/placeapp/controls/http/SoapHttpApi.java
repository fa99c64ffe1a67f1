/*
 * Sends requests as text/xml and parses each response into a W3C DOM Document. Every do method
 * runs its headers through createHeaderWithAuthorization, calls an inherited execute method for
 * the response text, then parses that text with getDomElement. executePostRequest instead drives
 * an HttpURLConnection itself and parses the response stream directly. Both parsing paths get
 * their factory from newDocumentBuilderFactory, so the same DOCTYPE and entity settings apply to
 * each.
 */
package com.pribedor.placeapp.controls.http;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SoapHttpApi extends AbstractHttpApi {

    private Context mContext;

    public SoapHttpApi(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Writes into the caller's map rather than a copy, replacing any Content-Type already there; a
     * null map becomes a new LinkedHashMap so the header order is kept.
     */
    private Map<String, String> createHeaderWithAuthorization(Map<String, String> headers) {
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put("Content-Type", "text/xml; charset=utf-8");
        return headers;
    }

    // Rejects DOCTYPE declarations where supported so responses cannot pull in external entities
    private static DocumentBuilderFactory newDocumentBuilderFactory() {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // If the parser does not know this feature, the exception is swallowed and parsing
            // goes on protected only by the entity setting below.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // feature not supported by this parser
        }
        // Leaves entity references as reference nodes in the DOM instead of replacing them with
        // their text.
        dbf.setExpandEntityReferences(false);
        return dbf;
    }

    /**
     * Wraps the string in a StringReader-backed InputSource so the parser reads characters
     * directly with no byte-encoding step; text that is not well-formed XML makes parse throw
     * SAXException.
     */
    public static Document getDomElement(String xml) throws ParserConfigurationException, SAXException, IOException {
        Document doc;
        DocumentBuilderFactory dbf = newDocumentBuilderFactory();
        DocumentBuilder db = dbf.newDocumentBuilder();
        InputSource is = new InputSource();
        is.setCharacterStream(new StringReader(xml));
        doc = db.parse(is);
        return doc;
    }

    protected Document executePostRequest(@NonNull String urlString, @Nullable Map<String, String> headers,
                                       String bodyString) throws Exception {
        // The request method, output flag and headers must all be set before getOutputStream,
        // because opening that stream commits the request and later property changes fail.
        HttpURLConnection con = prepareConnection(urlString);
        con.setRequestMethod("POST");

        // Send post request
        con.setDoOutput(true);
        con.setDoInput(true);

        if (bodyString != null) {
            // With a null body no Content-Length is set and nothing is written.
            con.setRequestProperty("Content-Length", "" + Integer.toString(bodyString.getBytes().length));
        }
        if (headers != null) {
            addHeaderFields(con, headers);
        }

        if (bodyString != null) {
            // Send the soap body
            PrintWriter pw = new PrintWriter(new OutputStreamWriter(con.getOutputStream(), "UTF-8"), true);
            pw.append(bodyString);
            pw.flush();
            pw.close();
        }

        DocumentBuilderFactory dbf = newDocumentBuilderFactory();
        DocumentBuilder db = dbf.newDocumentBuilder();
        // getInputStream waits for the response and throws IOException for error status codes, so
        // a SOAP fault sent with status 500 reaches the caller as an exception, not as a Document.
        Document doc = db.parse(con.getInputStream());
        return doc;
    }

    @Override
    public Document doHttpPost(@NonNull String urlString, Map<String, String> headers,
                          String bodyString) throws Exception {
        // Each override below parses the response text with getDomElement, so a body that is not
        // XML fails with SAXException instead of returning a Document.
        return getDomElement(executeHttpPost(urlString, createHeaderWithAuthorization(headers), bodyString));
    }

    @Override
    public Document doHttpPost(@NonNull String urlString, Map<String, String> headers,
                             JSONObject bodyJson) throws Exception {
        return getDomElement(executeHttpPost(urlString, createHeaderWithAuthorization(headers), bodyJson));
    }

    @Override
    public Document doHttpPost(@NonNull String urlString, Map<String, String> headers,
                             Map<String, String> bodyValuePairs) throws Exception {
        return getDomElement(executeHttpPost(urlString, createHeaderWithAuthorization(headers), bodyValuePairs));
    }

    @Override
    public Document doHttpGet(@NonNull String urlString, Map<String, String> headers,
                          @Nullable
                          Map<String, String> urlParams) throws Exception {
        return getDomElement(executeHttpGet(urlString, createHeaderWithAuthorization(headers), urlParams));
    }

    @Override
    public Document doHttpPut(@NonNull String urlString, Map<String, String> headers,
                                String bodyString) throws Exception {
        return getDomElement(executeHttpPut(urlString, createHeaderWithAuthorization(headers), bodyString));
    }

    @Override
    public Document doHttpMultipart(@NonNull String urlString, Map<String, String> headers,
                                Map<String, String> bodyValuePairs, Map<String, File> bodyFiles) throws Exception {
        return getDomElement(executeHttpMultipart(urlString, createHeaderWithAuthorization(headers), bodyValuePairs, bodyFiles));
    }
}
