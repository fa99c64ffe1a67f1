/*
 * Fetches linked items of an audit form from the server as string pairs for a form id and returns
 * them directly, without saving them locally.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.pribedor.placeapp.controls.ApiListener;

import java.util.ArrayList;

/**
 * Pair here is android.util.Pair.
 */
public class GetAuditFormQuestionLinkedItemTask extends BaseCRMTask<ArrayList<Pair<String, String>>> {

    long formId;

    public GetAuditFormQuestionLinkedItemTask(Context context, @Nullable ApiListener<ArrayList<Pair<String, String>>> listener, long formId) {
        super(context, listener);
        this.formId = formId;
    }

    @Override
    protected ArrayList<Pair<String, String>> callApiMethod() throws Exception {
        return mApi.getAuditFormQuestionLinkedItem(formId);
    }
}
