/*
 * Uploads one locally saved form to the CRM API and returns the audit id the server assigns. It
 * first opens an audit using one of two API variants chosen by `isMT`, then sends each question's
 * answers with the call that matches the question type, and closes the audit with the same
 * variant. Only after all of these calls succeed does it delete the form's local rows, and then
 * only in some cases. Any exception thrown by an API call stops the upload and leaves the local
 * data untouched.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.InterventionFormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.InterventionFormsTableAdapter;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.utils.CreateBase64FromFile;
import com.pribedor.placeapp.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class InterventionSaveFormTask extends BaseCRMTask<Long>{

    String userId;
    Form form;
    String scan;
    long structId;
    long themeId;
    boolean isMT;

    public InterventionSaveFormTask(Context context, @Nullable ApiListener<Long> listener, String userId, Form form, long structId, String scan, long themeId, boolean isMT) {
        super(context, listener);
        this.userId = userId;
        this.form = form;
        this.scan = scan;
        this.structId = structId;
        this.themeId = themeId;
        this.isMT = isMT;
    }

    @Override
    protected Long callApiMethod() throws Exception {

        long auditId;
        // The `isMT` flag selects this opening call and also the closing call further down, so
        // both calls always use the same API variant.
        if (isMT) {
            auditId = mApi.interventionSaveForm2(userId, form.getFillFormId(), form.getResponseId());
        } else {
            auditId = mApi.interventionSaveForm(userId, form.getId(), structId, scan, themeId);
        }

        for (FormQuestion question : form.getQuestions()) {

            // Text questions send only the title of their first answer; a question with no answers
            // sends nothing.
            if (question.getType().equals("TX") || question.getType().equals("TM")) {
                if (question.getAnswers().size() > 0) {
                    mApi.auditSaveFormText(auditId, question.getId(), question.getAnswers().get(0).getTitle());
                }
            } else if (question.getType().equals("DT")) {

                // A date question is always sent. If it has no answer, or its title does not parse
                // as epoch milliseconds, the current time is sent instead.
                Date date = new Date();
                try {
                    if (question.getAnswers().size() > 0)
                    date.setTime(Long.parseLong(question.getAnswers().get(0).getTitle()));
                } catch (Exception e) {
                }
                // The pattern is built for each date question with the device locale, which sets
                // how the date text is formatted before it is sent.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault());
                mApi.auditSaveFormDate(auditId, question.getId(), format.format(date));

            } else if (question.getType().equals("UP") || question.getType().equals("DD") || question.getType().equals("UD")) {

                if (question.getAnswers().size() > 0) {
                    // For file questions, the first answer's title is a local file path. The image
                    // is resized in place before the existence check, and a missing file is
                    // skipped without error.
                    File imgFile = new  File(question.getAnswers().get(0).getTitle());
                    Utils.resizeTourneeImage(mContext, imgFile);
                    if(imgFile.exists()) {

                        String base64 = CreateBase64FromFile.getBase64FromFile(imgFile);
                        mApi.auditSaveFormFileSavebase64(auditId, question.getId(), imgFile.getName(), base64);
                    }
                }

            } else if (question.getType().equals("RB") || question.getType().equals("CB") || question.getType().equals("IL") || question.getType().equals("DL")) {

                // For choice questions, each selected item is sent by its id. Category "IT" and
                // category "AN" use different calls, and any other category sends nothing.
                if (question.getCategoryId().equals("IT")) {
                    for (FormQuestionItem item : question.getAnswers()) {
                        mApi.auditSaveFormItems(auditId, item.getId());
                    }
                } else if (question.getCategoryId().equals("AN")) {
                    for (FormQuestionItem item : question.getAnswers()) {
                        mApi.auditSaveFormAnalyseItem(auditId, item.getId());
                    }
                }

            }

        }

        if(isMT)
            mApi.interventionFormEnd2(form.getFillFormId(), auditId);
        else
            mApi.interventionFormEnd(form.getId(), auditId);

        // Local rows are kept only when the status is -1 and the form is not unique; otherwise
        // both the form and its saved answers are deleted by their saved id.
        if (form.getStatus() != -1 || form.isUnique()) {
            InterventionFormsTableAdapter.getInstance(mContext).remove(form.getSavedId());
            InterventionFormQuestionAnswersTableAdapter.getInstance(mContext).remove(form.getSavedId());
        }

        return auditId;
    }
}
