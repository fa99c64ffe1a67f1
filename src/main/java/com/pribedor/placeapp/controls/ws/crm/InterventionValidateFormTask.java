/*
 * Sends a validate or reject decision, with a comment, for one form response to the CRM API and
 * passes on the API's boolean result.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;

public class InterventionValidateFormTask extends BaseCRMTask<Boolean>{

    long formId;
    String responseId;
    String userId;
    String comment;
    boolean isValidate;

    public InterventionValidateFormTask(Context context, @Nullable ApiListener<Boolean> listener, long formId, String responseId, String userId, String comment, boolean isValidate) {
        super(context, listener);
        this.formId = formId;
        this.responseId = responseId;
        this.userId = userId;
        this.isValidate = isValidate;
        this.comment = comment;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        // The constructor checks none of the values, so they reach the API exactly as given. The
        // `isValidate` flag tells the server which decision is being made.
        return mApi.interventionValidateForm(formId, responseId, userId, comment, isValidate);
    }
}
