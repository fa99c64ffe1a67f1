/*
 * callApiMethod runs the server steps in a fixed order: it creates the saved response, sends each
 * locally stored question through the inherited submitQuestion, closes the response with
 * profileFormSaveEnd, clears the local tables, and records the server id on the form. If any
 * server call throws, the steps after it do not run.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.profile.FormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.FormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.FormSaveTableAdapter;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;

import java.util.List;

/**
 * Sends one locally saved profile form and its answers to the server, ends the response, then
 * drops the local copy. A form answering a parent response goes through ProfileFormSaveV3, an
 * event form through ProfileFormSaveV2, any other through ProfileFormSave.
 */
public class SubmitProfileFormTask extends SaveFormBaseTask<Boolean> {

    /**
     * The form being sent; its saved id keys the local answer and save rows, and on success its
     * response id is overwritten.
     */
    Form form;

    public SubmitProfileFormTask(Context context, @Nullable ApiListener apiListener, String userId, Form form) {
        super(context, apiListener, userId);
        this.form = form;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        // The id the server gives the new response; every answer and the end call are tied to it.
        long savedId;
        // The parent response is checked first, so a form with both a parent response and an event
        // goes to profileSaveForm3.
        if (form.getResponsePereId() != 0)
            savedId = mApi.profileSaveForm3(form, userId);
        else if (form.getEventId() != 0)
            savedId = mApi.profileSaveForm2(form, userId);
        else
            savedId = mApi.profileSaveForm(form, userId);

        // Questions are read from the local database by form id and saved id; each is sent with 0L
        // as the last argument.
        List<FormQuestion> questions = FormQuestionTableAdapter.getInstance(mContext)
                .getQuestions(form.getId(), form.getSavedId(), Boolean.TRUE);
        for (FormQuestion question : questions)
            submitQuestion(question, savedId, 0L);

        // Called after the last answer, so the server gets the close only when every answer has
        // gone through.
        mApi.profileFormSaveEnd(savedId, userId);

        // The local rows go only after every call succeeded, so a failed send can be retried.
        FormQuestionAnswersTableAdapter.getInstance(mContext).remove(form.getSavedId());
        FormSaveTableAdapter.getInstance(mContext).remove(form.getSavedId());

        // The caller reads the new server id from the form once the task returns true.
        form.setResponseId(String.valueOf(savedId));
        return true;
    }
}
