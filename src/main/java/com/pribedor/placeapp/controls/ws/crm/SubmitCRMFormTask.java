/*
 * Sends one saved CRM form. It opens a server response, submits each stored question answer, sends
 * the response date when a date question is present and closes the response. It then deletes the
 * local answers and saved-form row keyed by the form's saved id. The deletions come after the
 * closing call, so any API exception leaves the local data in place.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.form.CRMFormSaveTableAdapter;
import com.pribedor.placeapp.controls.db.crm.form.FormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.form.FormQuestionTableAdapter;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;

import java.util.List;

public class SubmitCRMFormTask extends SaveFormBaseTask<Boolean> {

    Form form;


    public SubmitCRMFormTask(Context context, @Nullable ApiListener listener, String userId, Form form) {
        super(context, listener, userId);
        this.form = form;
    }



    @Override
    protected Boolean callApiMethod() throws Exception {
        long responseId = mApi.crmSaveForm(form, userId);

        List<FormQuestion> formQuestions = FormQuestionTableAdapter.getInstance(mContext)
                .getQuestions(form.getId(), form.getSavedId(), true);

        boolean date_question = false;
        for (FormQuestion question : formQuestions ) {
            submitQuestion(question, responseId, 0);
            if(question.isDate()){
                date_question = true;
            }
        }

        if (date_question) {
            mApi.ouvrageFormDateQuestionSave(responseId, form.getResponseDate());
        }

        mApi.crmFormSaveEnd(responseId, userId);

        FormQuestionAnswersTableAdapter.getInstance(mContext).remove(form.getSavedId());
        CRMFormSaveTableAdapter.getInstance(mContext).remove(form.getSavedId());
        // Setting the response id lets the caller read the server id from the Form it passed in.
        form.setResponseId(String.valueOf(responseId));


        return true;
    }
}
