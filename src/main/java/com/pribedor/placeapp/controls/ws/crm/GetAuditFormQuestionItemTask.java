/*
 * Fetches the question items of one audit form by form id from the server and returns the list as
 * given, with no local storage step.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;

public class GetAuditFormQuestionItemTask extends BaseCRMTask<ArrayList<FormQuestionItem>> {

    /**
     * The form whose items are requested; set once in the constructor.
     */
    long formId;

    public GetAuditFormQuestionItemTask(Context context, @Nullable ApiListener<ArrayList<FormQuestionItem>> listener, long formId) {
        super(context, listener);
        this.formId = formId;
    }

    @Override
    protected ArrayList<FormQuestionItem> callApiMethod() throws Exception {
        ArrayList<FormQuestionItem> items = mApi.getAuditFormQuestionItem(formId);
        return items;
    }
}
