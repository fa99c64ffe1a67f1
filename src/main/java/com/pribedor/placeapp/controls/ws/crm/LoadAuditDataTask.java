/*
 * Downloads a user's audit data from the API and mirrors it into local tables, publishing percent
 * progress in four steps. Projects and structures are fetched and replaced directly. Forms and
 * then validated forms are each split into one handler message per form. The handler starts a
 * per-form AsyncTask on the supplied executor that loads questions, items and linked items, plus
 * response answers for validated forms. callApiMethod blocks on a shared CountDownLatch until
 * every per-form task has run onPostExecute, then rethrows the last exception any of them stored
 * in the shared error field.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ExtendedApiListener;
import com.pribedor.placeapp.controls.db.crm.AuditFormQuestionItemTableAdapter;
import com.pribedor.placeapp.controls.db.crm.AuditFormQuestionLinkedItemTableAdapter;
import com.pribedor.placeapp.controls.db.crm.AuditFormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.AuditFormResponseQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.AuditFormSaveTableAdapter;
import com.pribedor.placeapp.controls.db.crm.AuditFormStructTableAdapter;
import com.pribedor.placeapp.controls.db.crm.AuditFormTableAdapter;
import com.pribedor.placeapp.controls.db.crm.AuditProjectListTableAdapter;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.AuditFormStructure;
import com.pribedor.placeapp.objects.crm.AuditProject;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

/**
 * Tache de chargement des données d'audits
 */
public class LoadAuditDataTask extends BaseCRMTask<Void> {

    /**
     * User whose projects, structures and forms are requested; it is passed to each list call.
     */
    String userId;
    /**
     * Runs the per-form AsyncTasks started by the handler; how many run at once depends on this
     * executor.
     */
    Executor executor;

    int progress = 0;
    int maxProgress = 10;

    public LoadAuditDataTask(Context context, @Nullable ApiListener<Void> listener, String userId, Executor executor) {
        super(context, listener);

        this.userId = userId;
        this.executor = executor;
    }

    @Override
    protected Void callApiMethod() throws Exception {

        // Four progress steps are published below, so each step adds 25: 1*100/4f = 25, then 50,
        // 75 and 100.
        maxProgress = 4;

        // Fetched before clearing, so if this call throws, the existing project rows stay in
        // place.
        final ArrayList<AuditProject> auditProjects = mApi.getAuditProjetList(userId);
        AuditProjectListTableAdapter.getInstance(mContext).clear();
        AuditProjectListTableAdapter.getInstance(mContext).add(auditProjects);

        progress++;
        publishProgress(Math.round(progress*100/(float)maxProgress));

        final ArrayList<AuditFormStructure> structureList = mApi.getAuditStructureList(userId);
        AuditFormStructTableAdapter.getInstance(mContext).clear();
        AuditFormStructTableAdapter.getInstance(mContext).add(structureList);

        progress++;
        publishProgress(Math.round(progress * 100 / (float) maxProgress));

        // Stored in a field rather than a local because the per-form tasks scan this list to find
        // duplicate ids.
        forms = mApi.getAuditFormList(userId);
        AuditFormTableAdapter.getInstance(mContext).clear();
        AuditFormTableAdapter.getInstance(mContext).add(forms);

        if(forms.size() > 0) {

            // One count per form, and each per-form task counts down in onPostExecute whether or
            // not it stored an error. With an empty list no latch is made and no message is sent.
            countDownLatch = new CountDownLatch(forms.size());

            for(Form form : forms){
                // Message code 1 selects the template-loading branch of the handler; the form
                // travels in msg.obj.
                Message msg = mHander.obtainMessage(1);
                msg.obj = form;
                mHander.sendMessage(msg);
            }

            // Blocks until every phase-one task has finished. Only then is error read, so a
            // failure in any form aborts the whole load before validated forms are requested.
            countDownLatch.await();
            if (error != null) throw error;
        }

        progress++;
        publishProgress(Math.round(progress * 100 / (float) maxProgress));

        // Also a field, because phase-two tasks scan both forms and validatedForms.
        validatedForms = mApi.getAuditValideFormList(userId);
        AuditFormSaveTableAdapter.getInstance(mContext).clear();

        if(validatedForms.size() > 0) {

            // A fresh latch is needed because the previous one is already at zero and cannot be
            // reset.
            countDownLatch = new CountDownLatch(validatedForms.size());

            for (Form form : validatedForms) {
                Message msg = mHander.obtainMessage(2);
                msg.obj = form;
                mHander.sendMessage(msg);
            }

            countDownLatch.await();
        }

        // Added only after the wait, so this runs once every getResponseData call on these same
        // Form objects has completed. It also comes before the error check, so the validated list
        // is stored even when a per-form load failed.
        AuditFormSaveTableAdapter.getInstance(mContext).add(validatedForms);
        if (error != null) throw error;

        progress++;
        publishProgress(Math.round(progress * 100 / (float) maxProgress));

        return null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);

        // Forwards the percentage only to listeners of the extended type; a plain ApiListener gets
        // no progress calls.
        if(mListener != null && mListener instanceof ExtendedApiListener && values[0] instanceof Integer){
            ((ExtendedApiListener)mListener).onUpdate(this, (Integer)values[0]);
        }
    }

    /**
     * Shared with the per-form tasks: they count it down and write error, which callApiMethod
     * reads after await. If several tasks fail, the last write is the one rethrown.
     */
    CountDownLatch countDownLatch;
    Exception error;
    ArrayList<Form> forms;
    ArrayList<Form> validatedForms;
    ArrayList<Form> validatedFillForms;
    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that created this task.
     */
    private Handler mHander = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg.what == 1){

                final Form form = (Form) msg.obj;

                AsyncTask<Form, Void, Void> asyncTask = new AsyncTask<Form, Void, Void>() {

                    @Override
                    protected Void doInBackground(Form... forms) {

                        Form form = forms[0];

                        try {

                            // Scans forms only up to this form's own reference; if an earlier
                            // entry has the same id, that template was already requested, so each
                            // id is loaded once. For ids [5, 7, 5], the third entry finds the
                            // first and is skipped.
                            boolean formAlreadyLoaded = false;

                            for(Form f : LoadAuditDataTask.this.forms){
                                if(form == f) break;

                                if(form != f && form.getId() == f.getId()) {
                                    formAlreadyLoaded = true;
                                    break;
                                }
                            }

                            if(!formAlreadyLoaded) {
                                ArrayList<FormQuestion> questions = mApi.getAuditFormQuestion(form.getId());
                                // Removing by form id before adding replaces just this form's
                                // question rows instead of appending duplicates.
                                AuditFormQuestionTableAdapter.getInstance(mContext).remove(form.getId());
                                AuditFormQuestionTableAdapter.getInstance(mContext).add(questions, form.getId());

                                ArrayList<FormQuestionItem> items = mApi.getAuditFormQuestionItem(form.getId());
                                AuditFormQuestionItemTableAdapter.getInstance(mContext).remove(form.getId());
                                AuditFormQuestionItemTableAdapter.getInstance(mContext).add(items, form.getId());

                                ArrayList<Pair<String, String>> linkedItems = mApi.getAuditFormQuestionLinkedItem(form.getId());
                                AuditFormQuestionLinkedItemTableAdapter.getInstance(mContext).remove(form.getId());
                                AuditFormQuestionLinkedItemTableAdapter.getInstance(mContext).add(linkedItems, form.getId());
                            }

                        }catch (Exception e){
                            // Swallowed here so onPostExecute still counts down; callApiMethod
                            // rethrows it after the wait.
                            error = e;
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // Counting down in onPostExecute rather than doInBackground means await
                        // returns only after each task's completion step has run.
                        countDownLatch.countDown();
                    }
                };
                asyncTask.executeOnExecutor(executor, form);

            }
            else if(msg.what == 2){

                final Form form = (Form) msg.obj;

                AsyncTask<Form, Void, Void> asyncTask = new AsyncTask<Form, Void, Void>() {

                    @Override
                    protected Void doInBackground(Form... forms) {

                        Form form = forms[0];

                        try {

                            // Runs before the duplicate checks and for every validated form,
                            // including those whose template is skipped.
                            mApi.getResponseData(form);

                            boolean formAlreadyLoaded = false;

                            // A template already handled in phase one is skipped. Unlike phase
                            // one, this checks the whole forms list, since all of those tasks have
                            // already finished.
                            for(Form f : LoadAuditDataTask.this.forms){
                                if(form.getId() == f.getId()) {
                                    formAlreadyLoaded = true;
                                    break;
                                }
                            }

                            if(!formAlreadyLoaded) {

                                // Then the same earlier-occurrence check as phase one, applied
                                // within validatedForms.
                                for (Form f : LoadAuditDataTask.this.validatedForms) {

                                    if (form == f) break;

                                    if (form != f && form.getId() == f.getId()) {
                                        formAlreadyLoaded = true;
                                        break;
                                    }
                                }
                            }

                            if(!formAlreadyLoaded) {
                                ArrayList<FormQuestion> questions = mApi.getAuditFormQuestion(form.getId());
                                AuditFormQuestionTableAdapter.getInstance(mContext).remove(form.getId());
                                AuditFormQuestionTableAdapter.getInstance(mContext).add(questions, form.getId());

                                ArrayList<FormQuestionItem> items = mApi.getAuditFormQuestionItem(form.getId());
                                AuditFormQuestionItemTableAdapter.getInstance(mContext).remove(form.getId());
                                AuditFormQuestionItemTableAdapter.getInstance(mContext).add(items, form.getId());

                                ArrayList<Pair<String, String>> linkedItems = mApi.getAuditFormQuestionLinkedItem(form.getId());
                                AuditFormQuestionLinkedItemTableAdapter.getInstance(mContext).remove(form.getId());
                                AuditFormQuestionLinkedItemTableAdapter.getInstance(mContext).add(linkedItems, form.getId());
                            }

                            // Answers are always reloaded, keyed by response id. Question answers,
                            // item answers and analysis answers are merged into one list, and
                            // stored answers for that response are removed first.
                            ArrayList<FormQuestionItem> answers = mApi.getAuditFormResponseListQuestion(form.getId(), form.getResponseId());
                            answers.addAll(mApi.getAuditFormResponseListQuestionItem(form.getResponseId()));
                            answers.addAll(mApi.getAuditFormResponseListQuestionItemAnalyse(form.getResponseId()));
                            AuditFormResponseQuestionAnswersTableAdapter.getInstance(mContext).remove(form.getResponseId());
                            AuditFormResponseQuestionAnswersTableAdapter.getInstance(mContext).add(answers, form.getResponseId());

                        } catch (Exception e) {
                            error = e;
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        countDownLatch.countDown();
                    }
                };
                asyncTask.executeOnExecutor(executor, form);
            }
        }
    };
}
