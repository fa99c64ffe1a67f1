/*
 * Asks the CRM API to validate or reject an audit response, sending the form, response, user, a
 * comment and the isValidate flag, and returns the server's boolean answer.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;

public class AuditValidateFormTask extends BaseCRMTask<Boolean> {

    public AuditValidateFormTask(Context context, @Nullable ApiListener<Boolean> listener, long formId, String responseId, String userId, String comment, boolean isValidate) {
        super(context, listener);
        this.formId = formId;
        this.responseId = responseId;
        this.userId = userId;
        this.isValidate = isValidate;
        this.comment = comment;
    }

    long formId;
    String responseId;
    String userId;
    String comment;
    /**
     * True validates the response and false rejects it; it is passed through to the API unchanged.
     */
    boolean isValidate;

    @Override
    protected Boolean callApiMethod() throws Exception {
        return mApi.auditValidateForm(formId, responseId, userId, comment, isValidate);
    }
}
