/*
 * Sends a validate-or-reject decision for one form response to the CRM API. When the server
 * accepts it, the task deletes the locally saved copy and its answers. After a validation whose
 * status is not 7, it also rebuilds the local cache of status-4 forms. It fetches that list from
 * the server, wipes the status-4 rows, stores the fresh forms, and then downloads each form's
 * questions and answer items under the local row id given on insert.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormSaveTableAdapter;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OvourageValidateFormTask extends BaseCRMTask<Boolean> {
    long savedFormId;
    long formId;
    String responseId;
    String userId;
    boolean isValidate;
    String comment;
    int status;

    public OvourageValidateFormTask(Context context,@Nullable ApiListener<Boolean> apiListener,long savedFormId,long formId,String responseId,String userId,String comment,boolean isValidate,int status) {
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
            // Answers go before the saved form row, and both are keyed by savedFormId. When the
            // server returns false, nothing local is touched.
            FormQuestionAnswersTableAdapter.getInstance(mContext).remove(savedFormId);
            FormSaveTableAdapter.getInstance(mContext).remove(savedFormId);
            // Status 7 skips the reload even when validating, and a rejection never reloads.
            if(isValidate && status!= 7) {
                // Reload the forms still to be treated (status 4)
                List<Form> forms = mApi.getOvourageFormListToTrait(userId);
                FormQuestionAnswersTableAdapter.getInstance(mContext).removeByStatus(4);
                FormSaveTableAdapter.getInstance(mContext).removeByStatus(4);
                FormSaveTableAdapter.getInstance(mContext).add(forms,4);
                // This map goes from response id to the new local row id, so it can only be read
                // after the add above.
                Map<String,Long>  idAndReponseId= FormSaveTableAdapter.getInstance(mContext).getIdAndReponseId();
                for (Form form: forms) {
                    Long newId=idAndReponseId.get(form.getResponseId());
                    // A fetched form whose response id has no local row gets no questions stored.
                    if(newId!=null) {
                        ArrayList<FormQuestionItem> questions = mApi.getOvourageFormResponseListQuestion(form.getProjectId(),form.getId(),form.getResponseId());
                        ArrayList<FormQuestionItem> questionItems = mApi.getOvourageResponseQuestionItems(form.getResponseId());
                        // The response questions and the response's own items are merged so that
                        // both are stored under the same local id.
                        questions.addAll(questionItems);
                        FormQuestionAnswersTableAdapter.getInstance(mContext).add(questions, newId);
                    }
                }
            }
        }
        return res;
    }
}
