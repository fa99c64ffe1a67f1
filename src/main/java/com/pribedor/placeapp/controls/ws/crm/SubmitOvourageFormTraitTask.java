/*
 * Sends one locally saved trait response, built from the questions of its fill form, then removes
 * the local copy and, unless isSkipLoad is set, rebuilds the status 7 rows. Each question goes
 * through submitQuestion against the server id from ovourageSaveFormTrait, and one end call closes
 * the save before local rows are removed. The form keeps the server id as its fill form response
 * id.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormSaveTableAdapter;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.List;
import java.util.Map;

public class SubmitOvourageFormTraitTask extends SaveFormBaseTask<Boolean> {
    Form form;
    boolean isSkipLoad;

    public SubmitOvourageFormTraitTask(Context context, @Nullable ApiListener apiListener, String userId, Form form) {
        super(context, apiListener, userId);
        this.form = form;
    }

    public SubmitOvourageFormTraitTask(Context context, @Nullable ApiListener apiListener, String userId, Form form, boolean isSkipLoad) {
        super(context, apiListener, userId);
        this.form = form;
        this.isSkipLoad = isSkipLoad;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        long savedId = mApi.ovourageSaveFormTrait(form , userId);
        List<FormQuestion> questions = FormQuestionTableAdapter.getInstance(mContext).
                getQuestions(form.getFillFormId(), form.getSavedId(), Boolean.TRUE);
        for (FormQuestion question : questions)
            submitQuestion(question, savedId, 0L);

        mApi.ouvrageFormTraitSaveEnd(savedId, userId);

        FormQuestionAnswersTableAdapter.getInstance(mContext).remove(form.getSavedId());
        FormSaveTableAdapter.getInstance(mContext).remove(form.getSavedId());

        if (!isSkipLoad) {
            List<Form> forms = mApi.getOvourageFormTraitListToValidate(userId);
            FormQuestionAnswersTableAdapter.getInstance(mContext).removeByStatus(7);
            FormSaveTableAdapter.getInstance(mContext).removeByStatus(7);
            FormSaveTableAdapter.getInstance(mContext).add(forms, 7);

            Map<String, Long> idsAndResponseIds = FormSaveTableAdapter.getInstance(mContext).getIdAndReponseId();
            for (Form form : forms) {
                // Only forms that already have a local row, found by response id, get their
                // answers reloaded.
                Long savedId2 = idsAndResponseIds.get(form.getResponseId());
                if (savedId2 != null) {
                    List<FormQuestionItem> formQuestions = mApi.getOvourageFormResponseListQuestion(form.getProjectId(), form.getId(), form.getResponseId());
                    formQuestions.addAll(mApi.getOvourageResponseQuestionItems(form.getResponseId()));
                    // The stored answers join the form's own response with the response of its
                    // fill form, each as its question list plus its items.
                    formQuestions.addAll(mApi.getOvourageFormResponseListQuestion(form.getProjectId(), form.getFillFormId(), form.getFillFormResponseId()));
                    formQuestions.addAll(mApi.getOvourageResponseQuestionItems(form.getFillFormResponseId()));
                    // Answers under the local id are cleared before the add, so the freshly
                    // fetched set replaces the old one.
                    FormQuestionAnswersTableAdapter.getInstance(mContext).remove(savedId2);
                    FormQuestionAnswersTableAdapter.getInstance(mContext).add(formQuestions, savedId2);
                }
            }
        }

        // Set last, after every server call and local change has succeeded.
        form.setFillFormResponseId(String.valueOf(savedId));
        return true;
    }
}
