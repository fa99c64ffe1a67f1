/*
 * Unlike the plain submit, the questions do not come from the local database but from the
 * constructor, so the caller chooses which ones are sent. The steps run in order:
 * ovourageSaveFormTrait creates the response, each question goes through submitQuestion with 0L,
 * ouvrageFormTraitSaveEnd closes it, and then the local rows under the form's saved id are
 * removed.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.profile.FormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.FormSaveTableAdapter;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;

import java.util.List;

/**
 * Sends the treatment of a profile form (status 4): a linked response to the form's response,
 * with the trait questions the screen hands over, then ends it and drops the local copy. Uses the
 * same server calls as the ovourage treatment, as ProfileValidateFormTask does for validation.
 */
public class SubmitProfileFormTraitTask extends SaveFormBaseTask<Boolean> {

    Form form;
    /**
     * Sent in list order; an empty list still creates and closes the response on the server.
     */
    List<FormQuestion> questions;

    public SubmitProfileFormTraitTask(Context context, @Nullable ApiListener apiListener, String userId, Form form, List<FormQuestion> questions) {
        super(context, apiListener, userId);
        this.form = form;
        this.questions = questions;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        long savedId = mApi.ovourageSaveFormTrait(form, userId);
        for (FormQuestion question : questions)
            submitQuestion(question, savedId, 0L);

        mApi.ouvrageFormTraitSaveEnd(savedId, userId);

        // Only reached after the end call has returned, so an exception from the server leaves the
        // local copy in place.
        FormQuestionAnswersTableAdapter.getInstance(mContext).remove(form.getSavedId());
        FormSaveTableAdapter.getInstance(mContext).remove(form.getSavedId());

        // The server id is the fill-form response id; the response id stays the filled form's.
        form.setFillFormResponseId(String.valueOf(savedId));
        return true;
    }
}
