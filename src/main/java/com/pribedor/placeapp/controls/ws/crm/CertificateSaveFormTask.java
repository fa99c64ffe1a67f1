/*
 * Uploads one saved certificate form to the CRM server and then deletes its local copy. A single
 * save call opens a server response and returns its id. Each question's answers are then sent with
 * a call chosen by question type, all keyed by that id. campaingFormSaveEnd closes the response,
 * and only then are the form, answers, LQ items and CD items removed locally by the form's saved
 * id.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.CertificateCDQuestionItemTableAdapter;
import com.pribedor.placeapp.controls.db.crm.CertificateFormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.CertificateFormsTableAdapter;
import com.pribedor.placeapp.controls.db.crm.CertificateLQQuestionItemTableAdapter;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.LQQuestionItem;
import com.pribedor.placeapp.utils.CreateBase64FromFile;
import com.pribedor.placeapp.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CertificateSaveFormTask extends BaseCRMTask<Long> {

    public CertificateSaveFormTask(Context context, @Nullable ApiListener<Long> listener, String userId, Form form, long structId) {
        super(context, listener);
        this.userId = userId;
        this.form = form;
        this.structId = structId;
    }

    String userId;
    Form form;
    long structId;

    @Override
    protected Long callApiMethod() throws Exception {
        // The returned id ties every following answer call to this server response and is also the
        // task's result.
        long id = mApi.campaingFormSave(userId, form.getId(), structId, form.getProjectId(), form.getResponseId());
        for (FormQuestion question : form.getQuestions()) {
            // Free-text types send only the first answer's title; a question with no answers sends
            // nothing.
            if (question.getType().equals("TX") || question.getType().equals("TM")) {
                if (question.getAnswers().size() > 0)
                    mApi.campaingFormTextSave(id, question.getId(), question.getAnswers().get(0).getTitle());
            } else if (question.getType().equals("DT")) {
                // Defaults to the current time, which is kept when there is no answer or its title
                // is not a number of milliseconds.
                Date date = new Date();
                try {
                    if (question.getAnswers().size() > 0)
                        date.setTime(Long.parseLong(question.getAnswers().get(0).getTitle()));
                } catch (Exception e) {
                }
                // The date goes out as ISO-8601 with a zone offset, built in the device's locale
                // and time zone.
                SimpleDateFormat iso8601Format = new SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault());

                mApi.campaingFormDateSave(id, question.getId(), iso8601Format.format(date));
            } else if (question.getType().equals("UP") || question.getType().equals("DD") || question.getType().equals("UD")) {
                // The answer title holds a file path; the file is resized before the existence
                // check, and a missing file is skipped without error.
                if (question.getAnswers().size() > 0) {
                    File f = new File(question.getAnswers().get(0).getTitle());
                    Utils.resizeTourneeImage(mContext, f);
                    if (f.exists()) {
                        String base64 = CreateBase64FromFile.getBase64FromFile(f);
                        mApi.campaingFormFileSavebase64(id, question.getId(), f.getName(), base64);
                    }
                }
            } else if (question.getType().equals("RB") || question.getType().equals("CB") || question.getType().equals("IL") || question.getType().equals("DL")) {
                // Choice answers go to the item call for category IT and to the analysis call for
                // AN; any other category sends nothing.
                if (question.getCategoryId().equals("IT")) {
                    for (FormQuestionItem item : question.getAnswers()) {
                        mApi.campaingFormItemSave(id, item.getId());
                    }
                } else if (question.getCategoryId().equals("AN")) {
                    for (FormQuestionItem item : question.getAnswers()) {
                        mApi.campaingFormAnalyseItemSave(id, item.getId());
                    }
                }
            } else if (question.getType().equals("LQ")) {
                for (LQQuestionItem lqQuestionItem : question.getLqQuestions()) {
                    // LQ rows whose first legal value is empty are skipped.
                    if (!TextUtils.isEmpty(lqQuestionItem.getLegal1())) {
                        mApi.campaingFormQuestionComplianceSave(id, question.getId(),
                                lqQuestionItem.getLegal1(),
                                lqQuestionItem.getLegal2(),
                                lqQuestionItem.getLegal3(),
                                lqQuestionItem.getLegal4(),
                                lqQuestionItem.isLegal5(),
                                lqQuestionItem.isLegal6(),
                                lqQuestionItem.isLegal7(),
                                lqQuestionItem.getLegal7());

                    }
                }
            } else if (question.getType().equals("CD")) {
                // This call takes the response id as a String, unlike the other answer calls.
                mApi.campaingFormQuestionDateSave(String.valueOf(id), question.getId(),
                        question.getCdQuestionItem().getResponseOrigine(),
                        question.getCdQuestionItem().getResponseDate1(),
                        question.getCdQuestionItem().getResponseDate2(),
                        question.getCdQuestionItem().getResponseDate3()
                );
            }
        }
        // Runs only after every answer call has returned; any exception earlier leaves the local
        // data in place for a later attempt.
        mApi.campaingFormSaveEnd(form.getId(), id);
        CertificateFormsTableAdapter.getInstance(mContext).remove(form.getSavedId());
        CertificateFormQuestionAnswersTableAdapter.getInstance(mContext).remove(form.getSavedId());
        CertificateLQQuestionItemTableAdapter.getInstance(mContext).clearByFormId(form.getSavedId());
        CertificateCDQuestionItemTableAdapter.getInstance(mContext).remove(form.getSavedId());
        return id;
    }
}
