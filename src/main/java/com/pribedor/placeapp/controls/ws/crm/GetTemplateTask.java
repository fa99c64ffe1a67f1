/*
 * Background task that fetches the CRM template map of string keys to string values from the API
 * and returns it as the result without storing it.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;

import java.util.Map;

public class GetTemplateTask extends BaseCRMTask<Map<String, String>>{
    public GetTemplateTask(Context context, @Nullable ApiListener<Map<String, String>> listener) {
        super(context, listener);
    }

    @Override
    protected Map<String, String> callApiMethod() throws Exception {
        return mApi.getTemplate();
    }
}
