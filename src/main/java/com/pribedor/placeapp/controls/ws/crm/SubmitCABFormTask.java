/*
 * Sends one CAB form response to the server, then rebuilds the local CAB response and answer
 * caches from the server. callApiMethod opens a response with CABSaveForm and submits each locally
 * stored question against the returned response id. It sends the form's response date when any
 * question is a date, closes the response, and deletes the local answers and the saved-form row.
 * It then reloads every CAB form response, with its question items and the group items of its "SE"
 * questions. An exception from any API call stops the method, and if it comes before the deletions
 * the local answers remain.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.cab.FormQuestionAnswers2TableAdapter;
import com.pribedor.placeapp.controls.db.crm.cab.FormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.cab.FormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.cab.FormResponseTableAdapter;
import com.pribedor.placeapp.controls.db.crm.cab.FormSaveTableAdapter;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;
import java.util.List;

public class SubmitCABFormTask extends SaveFormBaseTask<Boolean> {

    Form form;
    long cabId;

    public SubmitCABFormTask(Context context, @Nullable ApiListener listener, String userId, Form form, long cabId) {
        super(context, listener, userId);
        this.form = form;
        this.cabId = cabId;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        long responseId = mApi.CABSaveForm(form, cabId, userId);
        // Questions are read for this form id and cabId, with the flag true.
        List<FormQuestion> formQuestions = FormQuestionTableAdapter.getInstance(mContext).getQuestions(form.getId(), cabId, true);
        boolean date_question = false;
        for (FormQuestion question : formQuestions) {
            submitQuestion(question, responseId, 0);
            if (question.isDate()) {
                date_question = true;
            }
        }
        // The response date is sent once per submission, however many date questions there are.
        if (date_question) {
            mApi.ouvrageFormDateQuestionSave(responseId, form.getResponseDate());
        }

        mApi.CABFormSaveEnd(responseId, userId);

        FormQuestionAnswersTableAdapter.getInstance(mContext).remove(form.getId());
        FormSaveTableAdapter.getInstance(mContext).remove(form.getSavedId(), cabId);
        // The caller's Form object receives the server response id as a string.
        form.setResponseId(String.valueOf(responseId));

        ArrayList<Form> forms2 = mApi.getCABFormResponse(userId);
        // The table is cleared and then refilled with the server list, so local responses that the
        // server does not return are dropped.
        FormResponseTableAdapter.getInstance(IApplication.getInstance()).clear();
        FormResponseTableAdapter.getInstance(IApplication.getInstance()).add(forms2);

        FormQuestionAnswers2TableAdapter.getInstance(IApplication.getInstance()).clear();
        // Inside this loop, form is the loop variable and shadows the field, so getId and
        // getResponseId refer to each server response.
        for (Form form : forms2) {
            ArrayList<FormQuestionItem> formQuestionItems = mApi.getCABFormResponseListQuestion(form.getId(), form.getResponseId());
            formQuestionItems.addAll(mApi.getCABResponseQuestionItems(form.getResponseId()));
            FormQuestionAnswers2TableAdapter.getInstance(mContext).add(formQuestionItems, form.getResponseId());

            List<FormQuestion> questions = FormQuestionTableAdapter.getInstance(IApplication.getInstance()).getQuestions(form.getId(), 0, false);
            for (FormQuestion question : questions) {
                // Group items are fetched per group id only for questions of type "SE". They are
                // appended to the same list before that list is added again below.
                if (question.getType().equals("SE")) {
                    List<Long> groupIds = mApi.getCABResponseQuestionGroups(form.getResponseId(), question.getId());
                    for (long id : groupIds) {
                        ArrayList<FormQuestionItem> items = mApi.getCABFormResponseListQuestionGroup(form.getId(), form.getResponseId(), question.getId(), id);
                        formQuestionItems.addAll(items);
                    }
                }
            }
            FormQuestionAnswers2TableAdapter.getInstance(IApplication.getInstance()).add(formQuestionItems, form.getResponseId());
        }
        return true;
    }
}
