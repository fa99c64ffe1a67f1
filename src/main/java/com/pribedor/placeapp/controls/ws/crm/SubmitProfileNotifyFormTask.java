/*
 * Follows the same order as the other submit tasks, but always creates the response with
 * profileSaveForm, whatever the form's event or parent response. The questions are read from the
 * local database by form id and saved id, and each is sent with submitQuestion against the new id.
 * profileFormSaveEnd then closes the response, and only after that are the answer and save rows
 * dropped.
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
 * Sends one locally saved notify (group) form: the chosen group travels as the form's project id
 * through ProfileFormSave, with no event; then its answers, the end call, and the local copy is
 * dropped.
 */
public class SubmitProfileNotifyFormTask extends SaveFormBaseTask<Boolean> {

    /**
     * The form to send; its saved id locates the local rows, and at the end it receives the server
     * response id.
     */
    Form form;

    public SubmitProfileNotifyFormTask(Context context, @Nullable ApiListener apiListener, String userId, Form form) {
        super(context, apiListener, userId);
        this.form = form;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        long savedId = mApi.profileSaveForm(form, userId);

        List<FormQuestion> questions = FormQuestionTableAdapter.getInstance(mContext)
                .getQuestions(form.getId(), form.getSavedId(), Boolean.TRUE);
        for (FormQuestion question : questions)
            submitQuestion(question, savedId, 0L);

        mApi.profileFormSaveEnd(savedId, userId);

        FormQuestionAnswersTableAdapter.getInstance(mContext).remove(form.getSavedId());
        FormSaveTableAdapter.getInstance(mContext).remove(form.getSavedId());

        // Set last, so the form gets a response id only once the whole send has gone through.
        form.setResponseId(String.valueOf(savedId));
        return true;
    }
}
