/*
 * Downloads the questions of one audit form by its id and returns the server list unchanged;
 * nothing is written to the local database.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.objects.FormQuestion;

import java.util.ArrayList;

public class GetAuditFormQuestionTask extends BaseCRMTask<ArrayList<FormQuestion>> {

    /**
     * Identifies the form; no user id is sent with this call.
     */
    long formId;
    public GetAuditFormQuestionTask(Context context, @Nullable ApiListener<ArrayList<FormQuestion>> listener, long formId) {
        super(context, listener);
        this.formId = formId;
    }

    @Override
    protected ArrayList<FormQuestion> callApiMethod() throws Exception {
        return mApi.getAuditFormQuestion(formId);
    }
}
