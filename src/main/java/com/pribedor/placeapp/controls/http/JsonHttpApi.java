/*
 * Runs each request through the inherited execute methods and parses the response text with
 * org.json into a JSONObject. Headers are passed on exactly as given, so unlike the SOAP classes
 * no Content-Type is added here. The Context is only stored and returned.
 */
package com.pribedor.placeapp.controls.http;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class JsonHttpApi extends AbstractHttpApi {

    private Context mContext;

    public JsonHttpApi(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public JSONObject doHttpPost(@NonNull String urlString, Map<String, String> headers,
                           String bodyString) throws Exception {
        // The JSONObject constructor throws JSONException when the text is not a JSON object, for
        // example a top-level array like [1,2], and that exception reaches the caller through the
        // declared Exception.
        return new JSONObject(executeHttpPost(urlString, headers, bodyString));
    }

    @Override
    public JSONObject doHttpPut(@NonNull String urlString, Map<String, String> headers,
                                String bodyString) throws Exception {
        return new JSONObject(executeHttpPut(urlString, headers, bodyString));
    }

    @Override
    public JSONObject doHttpPost(@NonNull String urlString, Map<String, String> headers,
                             JSONObject bodyJson) throws Exception {
        return new JSONObject(executeHttpPost(urlString, headers, bodyJson));
    }

    @Override
    public JSONObject doHttpPost(@NonNull String urlString, Map<String, String> headers,
                             Map<String, String> bodyValuePairs) throws Exception {
        return new JSONObject(executeHttpPost(urlString, headers, bodyValuePairs));
    }

    @Override
    public JSONObject doHttpGet(@NonNull String urlString, Map<String, String> headers,
                          @Nullable
                          Map<String, String> urlParams) throws Exception {
        return new JSONObject(executeHttpGet(urlString, headers, urlParams));
    }

    /**
     * Declared as Object rather than JSONObject, yet it still returns a parsed JSONObject, so
     * callers have to cast to use it.
     */
    @Override
    public Object doHttpMultipart(@NonNull String urlString, Map<String, String> headers,
                                Map<String, String> bodyValuePairs, Map<String, File> bodyFiles) throws Exception {
        return new JSONObject(executeHttpMultipart(urlString, headers, bodyValuePairs, bodyFiles));
    }
}
