/*
 * Declares the common set of HTTP calls, each taking a URL, a header map and a body or parameters,
 * so callers can switch between the string, JSON and XML-document implementations. Return types
 * are Object so each implementation can narrow them covariantly, as JsonHttpApi does with
 * JSONObject and SoapHttpApi with Document.
 */
package com.pribedor.placeapp.controls.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public interface HttpApi {

    /**
     * The doHttpPost overloads differ only by body type, so passing a bare null body is ambiguous
     * at a call site unless it is cast.
     */
    Object doHttpPost(@NonNull String urlString,
                 Map<String, String> headers,
                 String bodyString) throws Exception;

    Object doHttpPut(@NonNull String urlString,
                Map<String, String> headers,
                String bodyString) throws Exception;

    Object doHttpPost(@NonNull String urlString,
                 Map<String, String> headers,
                 JSONObject bodyJson) throws Exception;
    public Object doHttpPost(@NonNull String urlString, Map<String, String> headers,
                        Map<String, String> bodyValuePairs) throws Exception;

    /**
     * Only urlParams is marked nullable, so a GET may be sent without query parameters.
     */
    public Object doHttpGet(@NonNull String urlString,
                        Map<String, String> headers,
                        @Nullable Map<String, String> urlParams) throws Exception;

    public Object doHttpMultipart(@NonNull String urlString,
                               Map<String, String> headers,
                               Map<String, String> bodyValuePairs,
                               Map<String, File> bodyFiles) throws Exception;
}
