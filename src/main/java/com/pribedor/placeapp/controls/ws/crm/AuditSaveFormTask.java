/*
 * Saves a filled audit form for a structure and a scanned value. The server creates a response id,
 * each answered question is sent against that id according to its type, the save is closed, and
 * the locally saved copy of the form and its answers is removed. Question types not handled below
 * are skipped without error.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.AuditFormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.AuditFormTableAdapter;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.utils.CreateBase64FromFile;
import com.pribedor.placeapp.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AuditSaveFormTask extends BaseCRMTask<Long> {
    long structId;
    String scan;
    long responseId;
    String userId;
    Form form;

    public AuditSaveFormTask(Context context, @Nullable ApiListener<Long> apiListener, String userId, Form form, long structId, String scan) {
        super(context, apiListener);
        this.userId = userId;
        this.form = form;
        this.scan = scan;
        this.structId = structId;
    }

    @Override
    protected Long callApiMethod() throws Exception {
        // The returned id keys every answer call and is also the task's result.
        long id = mApi.auditSaveForm(userId, form.getId(), structId, scan);
        for (FormQuestion question : form.getQuestions()) {
            // Only the first answer of a text question is sent; unanswered ones are skipped.
            if (question.getType().equals("TX") || question.getType().equals("TM")) {
                if (question.getAnswers().size() > 0)
                    mApi.auditSaveFormText(id, question.getId(), question.getAnswers().get(0).getTitle());
            } else if (question.getType().equals("DT")) {
                // A date question is always sent. It uses the current time when there is no answer
                // or the answer is not a number of milliseconds.
                Date dateBegin = new Date();
                try {
                    if (question.getAnswers().size() > 0)
                        dateBegin.setTime(Long.parseLong(question.getAnswers().get(0).getTitle()));
                } catch (Exception e) {
                }
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault());
                mApi.auditSaveFormDate(id, question.getId(), df.format(dateBegin));
            } else if (question.getType().equals("UP") || question.getType().equals("DD") || question.getType().equals("UD")) {
                if (question.getAnswers().size() > 0) {
                    // The answer is a local file path. The image is resized first, and a missing
                    // file is skipped.
                    File file = new File(question.getAnswers().get(0).getTitle());
                    Utils.resizeTourneeImage(mContext, file);
                    if (file.exists()) {
                        String base64Content = CreateBase64FromFile.getBase64FromFile(file);
                        mApi.auditSaveFormFileSavebase64(id, question.getId(), file.getName(), base64Content);
                    }
                }

            } else if (question.getType().equals("RB") || question.getType().equals("CB") ||
                    question.getType().equals("IL") || question.getType().equals("DL")) {
                // Choice answers go to one of two calls by category: IT sends plain items, AN
                // sends analysis items, and any other category sends nothing. Only item ids are
                // sent, without the question id.
                if (question.getCategoryId().equals("IT")) {
                    for (FormQuestionItem item : question.getAnswers()) {
                        mApi.auditSaveFormItems(id, item.getId());
                    }
                } else if (question.getCategoryId().equals("AN")) {
                    for (FormQuestionItem item : question.getAnswers()) {
                        mApi.auditSaveFormAnalyseItem(id, item.getId());
                    }
                }

            }

        }
        // The local form and its answers are removed by the saved id only after the closing call
        // succeeds, so a failed upload keeps the locally saved form.
        mApi.auditSaveFormEnd(form.getId(), id);
        AuditFormTableAdapter.getInstance(mContext).remove(form.getSavedId());
        AuditFormQuestionAnswersTableAdapter.getInstance(mContext).remove(form.getSavedId());
        return id;
    }

}
