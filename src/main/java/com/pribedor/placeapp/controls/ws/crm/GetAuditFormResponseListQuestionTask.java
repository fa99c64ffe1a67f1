/*
 * Requests the question items of one stored response of an audit form, identified by form id and a
 * response id held as a string, and returns the server list directly.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;

public class GetAuditFormResponseListQuestionTask extends BaseCRMTask<ArrayList<FormQuestionItem>> {
    long formId;
    /**
     * Kept as a String and passed to the API unchanged.
     */
    String responseId;

    public GetAuditFormResponseListQuestionTask(Context context, @Nullable ApiListener<ArrayList<FormQuestionItem>> listener, long formId, String responseId) {
        super(context, listener);
        this.formId = formId;
        this.responseId = responseId;
    }

    @Override
    protected ArrayList<FormQuestionItem> callApiMethod() throws Exception {
        return mApi.getAuditFormResponseListQuestion(formId, responseId);
    }
}
