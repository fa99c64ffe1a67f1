/*
 * Sends HTTP requests through the inherited execute methods and hands back their response text
 * unchanged. Every request first passes its headers through createHeaderWithAuthorization, which
 * forces a Content-Type of text/xml in UTF-8, so callers building SOAP envelopes need not set it
 * themselves. The stored Context is only kept and returned; none of the request methods read it.
 */
package com.pribedor.placeapp.controls.http;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class CRMSoapHttpApi extends AbstractHttpApi {

    private Context mContext;

    public CRMSoapHttpApi(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Puts Content-Type into the caller's own map rather than a copy, so a map passed in is
     * changed and any Content-Type it already held is replaced; a null map becomes a new
     * LinkedHashMap, which keeps headers in insertion order.
     */
    private Map<String, String> createHeaderWithAuthorization(Map<String, String> headers) {
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put("Content-Type", "text/xml; charset=utf-8");
        return headers;
    }

    @Override
    public String doHttpPost(@NonNull String urlString, Map<String, String> headers,
                           String bodyString) throws Exception {
        // The JSON, key-value, GET and multipart variants below follow the same pattern, so even a
        // JSON or multipart body is handed to the base class with a headers map whose Content-Type
        // is text/xml.
        return executeHttpPost(urlString, createHeaderWithAuthorization(headers), bodyString);
    }

    @Override
    public String doHttpPut(@NonNull String urlString, Map<String, String> headers,
                            String bodyString) throws Exception {
        return executeHttpPut(urlString, createHeaderWithAuthorization(headers), bodyString);
    }

    @Override
    public String doHttpPost(@NonNull String urlString, Map<String, String> headers,
                             JSONObject bodyJson) throws Exception {
        return executeHttpPost(urlString, createHeaderWithAuthorization(headers), bodyJson);
    }

    @Override
    public String doHttpPost(@NonNull String urlString, Map<String, String> headers,
                             Map<String, String> bodyValuePairs) throws Exception {
        return executeHttpPost(urlString, createHeaderWithAuthorization(headers), bodyValuePairs);
    }

    @Override
    public String doHttpGet(@NonNull String urlString, Map<String, String> headers,
                          @Nullable
                          Map<String, String> urlParams) throws Exception {
        return executeHttpGet(urlString, createHeaderWithAuthorization(headers), urlParams);
    }

    @Override
    public String doHttpMultipart(@NonNull String urlString, Map<String, String> headers,
                                Map<String, String> bodyValuePairs, Map<String, File> bodyFiles) throws Exception {
        return executeHttpMultipart(urlString, createHeaderWithAuthorization(headers), bodyValuePairs, bodyFiles);
    }
}
