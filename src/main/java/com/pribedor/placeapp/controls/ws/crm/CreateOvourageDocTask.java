/*
 * Sends a locally stored document to the server, resends its answers under the server's new
 * response id, closes the save, then rebuilds the local document rows from the server list.
 * Answers are read before the local rows keyed by the old id are deleted, since afterwards they
 * would be gone. The returned document carries the new response id.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.ovourage.DocFormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.DocumentTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormTableAdapter;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.crm.OvourageDoc;

import java.util.ArrayList;
import java.util.Collection;

public class CreateOvourageDocTask extends SaveFormBaseTask<OvourageDoc> {

    OvourageDoc doc;

    public CreateOvourageDocTask(Context context, @Nullable ApiListener listener,
                           String userId, OvourageDoc doc) {
        super(context, listener, userId);
        this.doc = doc;
    }

    @Override
    protected OvourageDoc callApiMethod() throws Exception {
        // Captured before anything changes, since the local answers and document rows stay keyed
        // by this id until they are removed below.
        long oldId = doc.getResponseId();
        long newResponseId;
        Form form = FormTableAdapter.getInstance(IApplication.getInstance()).getById(doc.getFormId());
        // A form whose type equals DO uses addOvourageDoc2; if no form is found or the type is
        // anything else, addOvourageDoc is used.
        if(form != null && form.getType().equals("DO")){
            newResponseId = mApi.addOvourageDoc2(doc, userId);
        }else{
            newResponseId = mApi.addOvourageDoc(doc, userId);
        }
        Collection<FormQuestion> formQuestions = FormQuestionTableAdapter.getInstance(mContext).getDocQuestions(doc.getFormId(),
                oldId, true);
        for (FormQuestion fq : formQuestions) {
            submitQuestion(fq, newResponseId, 0);
        }
        // Called only after every question was submitted with the new id.
        mApi.ouvrageFormSaveEnd(newResponseId, userId);
        // delete old document data
        DocumentTableAdapter.getInstance(mContext).remove(oldId);
        DocFormQuestionAnswersTableAdapter.getInstance(mContext).remove(oldId);
        // download document list from backend
        ArrayList<OvourageDoc> list = mApi.getOvourageDoc(userId);
        DocumentTableAdapter.getInstance(mContext).add(list);

        doc.setResponseId(newResponseId);
        return doc;
    }
}
