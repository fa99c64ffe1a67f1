/*
 * Closes a work zone after first uploading every pending document. For each document, it creates
 * the document on the server, submits the document's saved question answers under the new id and
 * ends the document's form. It then swaps the temporary local id for the server id, marks the row
 * with status 3 and drops the local answers. Only after all documents succeed does it close the
 * zone with the comment, image and signature files and remove the zone locally.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.ovourage.DocFormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.DocumentTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.ZoneTableAdapter;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.crm.OvourageDoc;

import java.io.File;
import java.util.List;

public class CloseOvourageZoneTask extends SaveFormBaseTask<Void> {

    public CloseOvourageZoneTask(Context context, @Nullable ApiListener listener, String userId, long zoneId, String comment, File imageFile, File signFile) {
        super(context, listener, userId);
        this.zoneId = zoneId;
        this.comment = comment;
        this.signFile = signFile;
        this.imageFile = imageFile;
    }

    long zoneId;
    String comment;
    File imageFile;
    File signFile;

    @Override
    protected Void callApiMethod() throws Exception {
        List<OvourageDoc> docs = DocumentTableAdapter.getInstance(mContext).getDocToSubmit();
        for (OvourageDoc doc : docs) {
            // The local id is read before the upload because local questions and answers are still
            // keyed by it.
            long tempResponseId = doc.getResponseId();
            long docId = mApi.addOvourageDoc(doc, userId);
            List<FormQuestion> questions = FormQuestionTableAdapter.getInstance(mContext).getDocQuestions(doc.getFormId(), tempResponseId, true);
            for (FormQuestion question : questions) {
                // submitQuestion comes from SaveFormBaseTask and sends each answer under the
                // server document id.
                submitQuestion(question, docId, 0);
                question.isDate();
            }
            mApi.ouvrageFormSaveEnd(docId, userId);
            // Re-keys the local row from the temporary id to the server id and stores status 3.
            DocumentTableAdapter.getInstance(mContext).updateIdAndStatus(tempResponseId, docId, 3);
            DocFormQuestionAnswersTableAdapter.getInstance(mContext).remove(tempResponseId);
            doc.setResponseId(docId);
        }
        // Reached only when every document has been uploaded; a failure above throws first and
        // leaves the zone open.
        mApi.closeZone(userId, zoneId, comment, imageFile, signFile);
        ZoneTableAdapter.getInstance(mContext).remove(zoneId);
        return null;
    }
}
