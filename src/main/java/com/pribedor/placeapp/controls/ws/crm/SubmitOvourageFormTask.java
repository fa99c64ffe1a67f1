/*
 * Sends one locally saved form and its answers to the server, then clears the local copy and,
 * unless isSkipLoad is set, refreshes the rows stored under statuses 3 and 4. callApiMethod picks
 * the save call by section and submits each locally stored question through submitQuestion against
 * the returned server id. It adds a date call when any question is a date and closes the save with
 * two end calls. Local rows are removed only after all of these server calls have returned, so an
 * exception on the way leaves them in place. The form field ends up holding the server id as its
 * response id.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormSaveTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.TeamTableAdapter;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.List;
import java.util.Map;

public class SubmitOvourageFormTask extends SaveFormBaseTask<Boolean> {

    Form form;
    /**
     * When true, the list reload after the submit is skipped; the four-argument constructor leaves
     * it false, so that form reloads.
     */
    boolean isSkipLoad;

    public SubmitOvourageFormTask(Context context, @Nullable ApiListener apiListener, String userId, Form form) {
        super(context, apiListener, userId);
        this.form = form;
    }

    public SubmitOvourageFormTask(Context context, @Nullable ApiListener apiListener, String userId, Form form, boolean isSkipLoad) {
        super(context, apiListener, userId);
        this.form = form;
        this.isSkipLoad = isSkipLoad;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        // Server id of the saved response; a section id of 0 selects ovourageSaveForm, any other
        // value ovourageSaveForm2.
        long savedId = 0;
        if (form.getSectionId() == 0)
            savedId = mApi.ovourageSaveForm(form , userId);
        else
            savedId = mApi.ovourageSaveForm2(form , userId);
        List<FormQuestion> questions = FormQuestionTableAdapter.getInstance(mContext).
                getQuestions(form.getId(), form.getSavedId(), Boolean.TRUE);
        boolean isDateQuestionPresent = false;
        for (FormQuestion question : questions){
            if (question.getType().equals("RU") ||
                    question.getType().equals("CU") ||
                    question.getType().equals("OU") ||
                    question.getType().equals("MU")||
                    question.getType().equals("UU")) {
                // Questions of the five listed types get the project's team items appended before
                // they are submitted; Long.parseLong throws on a non-numeric project id, which
                // fails the whole task.
                question.getQuestions().addAll(TeamTableAdapter.getInstance(IApplication.getInstance()).getQuestionItems(Long.parseLong(form.getProjectId())));
            }
            submitQuestion(question, savedId, 0L);
            if (question.isDate())
                isDateQuestionPresent = true;
        }

        // Sent once after the loop, however many date questions there were.
        if (isDateQuestionPresent)
            mApi.ouvrageFormDateQuestionSave(savedId , form.getResponseDate());

        mApi.crmFormSaveEnd(savedId, userId);
        mApi.ouvrageFormSaveEnd(savedId, userId);

        FormQuestionAnswersTableAdapter.getInstance(mContext).remove(form.getSavedId());
        FormSaveTableAdapter.getInstance(mContext).remove(form.getSavedId());

        if (!isSkipLoad) {
            List<Form> forms = mApi.getOvourageFormListToValidate(userId);
            // Rows of status 3 are deleted before the fresh server list is added under that
            // status, so the local set is replaced, not merged.
            FormQuestionAnswersTableAdapter.getInstance(mContext).removeByStatus(3);
            FormSaveTableAdapter.getInstance(mContext).removeByStatus(3);
            FormSaveTableAdapter.getInstance(mContext).add(forms, 3);

            List<Form> formsToTrait = mApi.getOvourageFormListToTrait(userId);
            FormQuestionAnswersTableAdapter.getInstance(mContext).removeByStatus(4);
            FormSaveTableAdapter.getInstance(mContext).removeByStatus(4);
            FormSaveTableAdapter.getInstance(mContext).add(formsToTrait, 4);

            // Used as a lookup from a form's response id to its local saved id; forms with no
            // local row are skipped below.
            Map<String, Long> idsAndResponseIds = FormSaveTableAdapter.getInstance(mContext).getIdAndReponseId();
            // The loop variable shadows the form field, so the last lines of the method again
            // refer to the submitted form.
            for (Form form : forms) {
                Long savedId2 = idsAndResponseIds.get(form.getResponseId());
                if (savedId2 != null) {
                    List<FormQuestionItem> formQuestions = mApi.getOvourageFormResponseListQuestion(form.getProjectId(), form.getId(), form.getResponseId());
                    formQuestions.addAll(mApi.getOvourageResponseQuestionItems(form.getResponseId()));
                    FormQuestionAnswersTableAdapter.getInstance(mContext).remove(savedId2);
                    FormQuestionAnswersTableAdapter.getInstance(mContext).add(formQuestions, savedId2);
                }
            }

            for (Form form : formsToTrait) {
                Long savedId2 = idsAndResponseIds.get(form.getResponseId());
                if (savedId2 != null) {
                    List<FormQuestionItem> formQuestions = mApi.getOvourageFormResponseListQuestion(form.getProjectId(), form.getId(), form.getResponseId());
                    formQuestions.addAll(mApi.getOvourageResponseQuestionItems(form.getResponseId()));
                    FormQuestionAnswersTableAdapter.getInstance(mContext).add(formQuestions, savedId2);
                }
            }
        }

        form.setResponseId(String.valueOf(savedId));
        return true;

    }
}
