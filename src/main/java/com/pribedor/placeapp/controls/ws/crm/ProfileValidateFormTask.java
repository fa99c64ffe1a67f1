/*
 * Sends a validate-or-reject decision for a saved profile form through the same API call that
 * ovourage forms use. When the server returns true, it deletes the saved form and its answers from
 * the profile tables.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.profile.FormQuestionAnswers2TableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.FormSaveTableAdapter;

public class ProfileValidateFormTask extends BaseCRMTask<Boolean> {
    long savedFormId;
    long formId;
    String responseId;
    String userId;
    boolean isValidate;
    String comment;
    int status;

    public ProfileValidateFormTask(Context context,@Nullable ApiListener<Boolean> apiListener,long savedFormId,long formId,String responseId,String userId,String comment,boolean isValidate,int status) {
        super(context, apiListener);
        this.savedFormId=savedFormId;
        this.formId=formId;
        this.responseId=responseId;
        this.userId=userId;
        this.isValidate=isValidate;
        this.comment=comment;
        this.status=status;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        boolean res=mApi.ovourageValidateForm(formId, responseId, userId, comment, isValidate);
        if(res){
            // Cleanup runs only when the server returns true, so a refused call leaves the local
            // draft in place. Answers are removed before the saved form row.
            FormQuestionAnswers2TableAdapter.getInstance(mContext).remove(savedFormId);
            FormSaveTableAdapter.getInstance(mContext).remove(savedFormId);
        }
        return res;
    }
}
