/*
 * Returns the response text of each request exactly as the inherited execute methods produce it,
 * with no parsing and no header changes. Headers are forwarded as given, null included, so any
 * Content-Type must come from the caller. Unlike the other implementations it narrows every return
 * type, multipart included, to String. The Context is only stored and returned.
 */
package com.pribedor.placeapp.controls.http;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class StringHttpApi extends AbstractHttpApi {

    private Context mContext;

    public StringHttpApi(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public String doHttpPost(@NonNull String urlString, Map<String, String> headers,
                           String bodyString) throws Exception {
        // A direct pass-through; the same call through CRMSoapHttpApi differs only in having a
        // text/xml Content-Type added to the headers.
        return executeHttpPost(urlString, headers, bodyString);
    }

    @Override
    public String doHttpPost(@NonNull String urlString, Map<String, String> headers,
                             JSONObject bodyJson) throws Exception {
        return executeHttpPost(urlString, headers, bodyJson);
    }

    @Override
    public String doHttpPost(@NonNull String urlString, Map<String, String> headers,
                             Map<String, String> bodyValuePairs) throws Exception {
        return executeHttpPost(urlString, headers, bodyValuePairs);
    }

    @Override
    public String doHttpPut(@NonNull String urlString, Map<String, String> headers,
                            String bodyString) throws Exception {
        return executeHttpPut(urlString, headers, bodyString);
    }

    @Override
    public String doHttpGet(@NonNull String urlString, Map<String, String> headers,
                          @Nullable
                          Map<String, String> urlParams) throws Exception {
        return executeHttpGet(urlString, headers, urlParams);
    }

    @Override
    public String doHttpMultipart(@NonNull String urlString, Map<String, String> headers,
                                Map<String, String> bodyValuePairs, Map<String, File> bodyFiles) throws Exception {
        // Returns String for multipart as well, so callers need no cast here, while JsonHttpApi
        // declares Object for this method.
        return executeHttpMultipart(urlString, headers, bodyValuePairs, bodyFiles);
    }
}
