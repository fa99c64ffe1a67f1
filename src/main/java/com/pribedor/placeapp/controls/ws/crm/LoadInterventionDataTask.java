/*
 * Refreshes the local intervention tables for one user from the CRM API in eight sequential steps,
 * publishing a percentage after each. Projects, themes and form structures are fetched and written
 * straight into their tables. The five form lists are each tagged with a status and sent to a
 * Handler one message per form; the Handler starts a worker on the supplied executor that
 * downloads that form's questions and, depending on the list, its responses and linked fill form.
 * callApiMethod blocks on a CountDownLatch until every worker of the current list has finished,
 * then saves the list and moves on. Worker failures are caught into a shared field, and a shared
 * id set stops a form definition from being fetched twice in one run.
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
import com.pribedor.placeapp.controls.db.crm.InterventionFormQuestionItemTableAdapter;
import com.pribedor.placeapp.controls.db.crm.InterventionFormQuestionLinkedItemTableAdapter;
import com.pribedor.placeapp.controls.db.crm.InterventionFormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.InterventionFormResponseQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.InterventionFormStructTableAdapter;
import com.pribedor.placeapp.controls.db.crm.InterventionFormsTableAdapter;
import com.pribedor.placeapp.controls.db.crm.InterventionProjectTableAdapter;
import com.pribedor.placeapp.controls.db.crm.InterventionThemeTableAdapter;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.AuditFormStructure;
import com.pribedor.placeapp.objects.crm.InterventionProject;
import com.pribedor.placeapp.objects.crm.InterventionTheme;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

/**
 * Holds per-run state that the thread running callApiMethod and the worker tasks share: the
 * current batch latch, the set of already-fetched form ids and the last worker error.
 */
public class LoadInterventionDataTask extends BaseCRMTask<Void> {
    /**
     * Set inside a worker's catch block. Each failing worker overwrites it, so after a batch it
     * holds only the most recent failure, and a failure does not stop the latch from counting
     * down.
     */
    Exception error;
    /**
     * Replaced with a fresh latch for each non-empty form list. Workers count down whichever latch
     * the field holds when their onPostExecute runs, which is the current batch's latch because
     * the next one is created only after await returns.
     */
    CountDownLatch countDownLatch;
    /**
     * Form ids whose questions, items and linked items were already written in this run. Used to
     * skip refetching a definition shared by several forms or lists.
     */
    Set<Long> loadedIds = new HashSet<>();
    String userId;
    /**
     * Completed steps and total steps used for the percentage. callApiMethod sets maxProgress to 8
     * before any value is published, so the initial 10 never reaches a published value.
     */
    int progress = 0;
    int maxProgress = 10;
    /**
     * Runs every per-form worker; how many run at once depends on this executor.
     */
    Executor executor;
    /**
     * Form lists from the last five steps, kept after the run. Their Form objects are the same
     * instances passed to the workers and then inserted into the forms table.
     */
    ArrayList<Form> validatedForms, validatedFillForms, newForms, myForms, requestForms;

    /**
     * Only stores the user id and executor; no request is made until callApiMethod runs.
     */
    public LoadInterventionDataTask(Context context, @Nullable ApiListener<Void> listener, String userId, Executor executor) {
        super(context, listener);
        this.userId = userId;
        this.executor = executor;
    }

    /**
     * Performs the eight steps in a fixed order, each ending with progress++ and a published
     * percentage: step 3 gives round(300 / 8) = round(37.5) = 38, and step 8 gives 100. It must
     * not run on the Handler's thread or on the thread that delivers AsyncTask onPostExecute,
     * because await only returns once those callbacks have counted the latch down. An exception
     * thrown directly by an API or table call here leaves the later steps undone.
     */
    @Override
    protected Void callApiMethod() throws Exception {
        maxProgress = 8;
        ArrayList<InterventionProject> projects = mApi.getInterventionProjectList(userId);
        // Clearing before adding makes the projects table match the server list exactly; an empty
        // list leaves the table empty.
        InterventionProjectTableAdapter.getInstance(mContext).clear();
        InterventionProjectTableAdapter.getInstance(mContext).add(projects);
        progress++;
        publishProgress(Math.round((progress * 100f) / maxProgress));

        ArrayList<InterventionTheme> themes = mApi.getInterventionTheme(userId);
        InterventionThemeTableAdapter.getInstance(mContext).clear();
        InterventionThemeTableAdapter.getInstance(mContext).add(themes);
        progress++;
        publishProgress(Math.round((progress * 100f) / maxProgress));

        ArrayList<AuditFormStructure> forms = mApi.getInterventionStructureList(userId);
        InterventionFormStructTableAdapter.getInstance(mContext).clear();
        InterventionFormStructTableAdapter.getInstance(mContext).add(forms);
        progress++;
        publishProgress(Math.round((progress * 100f) / maxProgress));

        newForms = mApi.getInterventionFormListToFill(userId);
        // The forms table is cleared only here, before the first of the five lists. The four later
        // lists are appended without clearing, so all five lists end up together in the table.
        InterventionFormsTableAdapter.getInstance(mContext).clear();
        // An empty list skips the latch and the handler entirely and adds nothing.
        if (newForms.size() > 0) {
            countDownLatch = new CountDownLatch(newForms.size());
            for (Form f : newForms) {
                // Message code 1 selects the worker that fetches only the form definition. The
                // status is set on the Form before it is queued, so the worker and the later table
                // insert see the same tagged object.
                Message msg = mHander.obtainMessage(1);
                f.setStatus(-1);
                msg.obj = f;
                mHander.sendMessage(msg);
            }
            // Blocks until each worker for this list has run onPostExecute; the list is written to
            // the table only afterwards.
            countDownLatch.await();
        }
        InterventionFormsTableAdapter.getInstance(mContext).add(newForms);
        progress++;
        publishProgress(Math.round((progress * 100f) / maxProgress));

        // Uses the same code 1 worker as the new forms, but tags each form with status 0. A form
        // whose id already appeared among the new forms skips the definition download through
        // loadedIds.
        myForms = mApi.getInterventionMyFormListToFill(userId);
        if (myForms.size() > 0) {
            countDownLatch = new CountDownLatch(myForms.size());
            for (Form f : myForms) {
                Message msg = mHander.obtainMessage(1);
                f.setStatus(0);
                msg.obj = f;
                mHander.sendMessage(msg);
            }
            countDownLatch.await();
        }
        InterventionFormsTableAdapter.getInstance(mContext).add(myForms);
        progress++;
        publishProgress(Math.round((progress * 100f) / maxProgress));

        requestForms = mApi.getInterventionGetFormListToRequest(userId);
        if (requestForms.size() > 0) {
            countDownLatch = new CountDownLatch(requestForms.size());
            for (Form f : requestForms) {
                // Code 2 workers also fetch the form's response and the definition of its linked
                // fill form.
                Message msg = mHander.obtainMessage(2);
                f.setStatus(0);
                msg.obj = f;
                mHander.sendMessage(msg);
            }
            countDownLatch.await();
        }
        InterventionFormsTableAdapter.getInstance(mContext).add(requestForms);
        progress++;
        publishProgress(Math.round((progress * 100f) / maxProgress));

        validatedForms = mApi.getInterventionGetFormListToRequestValidate(userId);
        if (validatedForms.size() > 0) {
            countDownLatch = new CountDownLatch(validatedForms.size());

            for (Form f : validatedForms) {
                // Code 3 workers fetch the definition and the response, but no fill form.
                Message msg = mHander.obtainMessage(3);
                f.setStatus(3);
                msg.obj = f;
                mHander.sendMessage(msg);
            }
            countDownLatch.await();
        }
        InterventionFormsTableAdapter.getInstance(mContext).add(validatedForms);
        progress++;
        publishProgress(Math.round((progress * 100f) / maxProgress));

        validatedFillForms = mApi.getInterventionGetFormListToFillValidate(userId);
        if (validatedFillForms.size() > 0) {
            countDownLatch = new CountDownLatch(validatedFillForms.size());
            for (Form f : validatedFillForms) {
                // Code 4 workers fetch both the form and its fill form, together with a response
                // for each.
                Message msg = mHander.obtainMessage(4);
                f.setStatus(4);
                msg.obj = f;
                mHander.sendMessage(msg);
            }
            countDownLatch.await();
        }
        InterventionFormsTableAdapter.getInstance(mContext).add(validatedFillForms);
        progress++;
        publishProgress(Math.round((progress * 100f) / maxProgress));
        // Returns null because the result type is Void. Failures captured by workers are left in
        // error rather than thrown here.
        return null;
    }

    /**
     * Built during construction with the no-argument Handler constructor, so it is bound to the
     * Looper of the thread that creates this task, and handleMessage runs there. Each message
     * carries one Form, and its what code selects the downloads the worker performs. Each branch
     * starts one AsyncTask on the supplied executor whose onPostExecute counts down the current
     * latch exactly once. A what value other than 1 to 4 starts no worker, so that form's latch
     * slot would never be released.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {     //Nouvelles fiches + Mes fiches en cours : questions du formulaire
                Form f = (Form) msg.obj;
                new AsyncTask<Form, Void, Void>() {
                    @Override
                    protected Void doInBackground(Form... params) {
                        Form f = params[0];
                        try {
                            // Questions, items and linked items for the form id each replace that
                            // id's existing rows by remove then add. The id is recorded only after
                            // all three are written, so a failure partway leaves it unrecorded,
                            // and a later form with the same id tries again.
                            if (!loadedIds.contains(f.getId())) {
                                ArrayList<FormQuestion> questions = mApi.getAuditFormQuestion(f.getId());
                                InterventionFormQuestionTableAdapter.getInstance(mContext).remove(f.getId());
                                InterventionFormQuestionTableAdapter.getInstance(mContext).add(questions, f.getId());

                                ArrayList<FormQuestionItem> qItems = mApi.getAuditFormQuestionItem(f.getId());
                                InterventionFormQuestionItemTableAdapter.getInstance(mContext).remove(f.getId());
                                InterventionFormQuestionItemTableAdapter.getInstance(mContext).add(qItems, f.getId());

                                ArrayList<Pair<String, String>> qLinks = mApi.getAuditFormQuestionLinkedItem(f.getId());
                                InterventionFormQuestionLinkedItemTableAdapter.getInstance(mContext).remove(f.getId());
                                InterventionFormQuestionLinkedItemTableAdapter.getInstance(mContext).add(qLinks, f.getId());

                                loadedIds.add(f.getId());
                            }
                        } catch (Exception e) {
                            // Catching here lets doInBackground return normally, so onPostExecute
                            // still counts down and the batch does not hang.
                            error = e;
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // AsyncTask delivers this on the main thread, and this is the only place
                        // the latch is decremented.
                        countDownLatch.countDown();
                    }
                }.executeOnExecutor(executor, f);
            } else if (msg.what == 2) {     //Fiches à demander : formulaire, réponses et formulaire à remplir
                Form f = (Form) msg.obj;
                new AsyncTask<Form, Void, Void>() {
                    @Override
                    protected Void doInBackground(Form... params) {
                        Form f = params[0];
                        try {
                            // Same definition step as code 1, keyed by the form id.
                            if (!loadedIds.contains(f.getId())) {
                                ArrayList<FormQuestion> questions = mApi.getAuditFormQuestion(f.getId());
                                InterventionFormQuestionTableAdapter.getInstance(mContext).remove(f.getId());
                                InterventionFormQuestionTableAdapter.getInstance(mContext).add(questions, f.getId());

                                ArrayList<FormQuestionItem> qItems = mApi.getAuditFormQuestionItem(f.getId());
                                InterventionFormQuestionItemTableAdapter.getInstance(mContext).remove(f.getId());
                                InterventionFormQuestionItemTableAdapter.getInstance(mContext).add(qItems, f.getId());

                                ArrayList<Pair<String, String>> qLinks = mApi.getAuditFormQuestionLinkedItem(f.getId());
                                InterventionFormQuestionLinkedItemTableAdapter.getInstance(mContext).remove(f.getId());
                                InterventionFormQuestionLinkedItemTableAdapter.getInstance(mContext).add(qLinks, f.getId());

                                loadedIds.add(f.getId());
                            }

                            // Response data is requested for the form id and response id, with the
                            // Form itself passed in.
                            mApi.getInterventionResponseData(f, f.getId(), f.getResponseId());

                            ArrayList<FormQuestionItem> aItemQs, aItems;
                            // Answers are built as one list: question answers first, then item
                            // answers, then analysis item answers. All three parts are stored
                            // under the response id and replace the rows it had, so answers from
                            // an earlier run do not remain beside the new ones.
                            aItemQs = mApi.getAuditFormResponseListQuestion(f.getId(), f.getResponseId());

                            aItems = mApi.getAuditFormResponseListQuestionItem(f.getResponseId());
                            aItemQs.addAll(aItems);

                            aItems = mApi.getAuditFormResponseListQuestionItemAnalyse(f.getResponseId());
                            aItemQs.addAll(aItems);

                            InterventionFormResponseQuestionAnswersTableAdapter.getInstance(mContext).remove(f.getResponseId());
                            InterventionFormResponseQuestionAnswersTableAdapter.getInstance(mContext).add(aItemQs, f.getResponseId());

                            // The linked fill form's definition goes through the same loadedIds
                            // check, so a fill form shared by several forms, or equal to another
                            // form's id, is downloaded only once per run.
                            if (!loadedIds.contains(f.getFillFormId())) {
                                ArrayList<FormQuestion> questions = mApi.getAuditFormQuestion(f.getFillFormId());
                                InterventionFormQuestionTableAdapter.getInstance(mContext).remove(f.getFillFormId());
                                InterventionFormQuestionTableAdapter.getInstance(mContext).add(questions, f.getFillFormId());

                                ArrayList<FormQuestionItem> qItems = mApi.getAuditFormQuestionItem(f.getFillFormId());
                                InterventionFormQuestionItemTableAdapter.getInstance(mContext).remove(f.getFillFormId());
                                InterventionFormQuestionItemTableAdapter.getInstance(mContext).add(qItems, f.getFillFormId());

                                ArrayList<Pair<String, String>> qLinks = mApi.getAuditFormQuestionLinkedItem(f.getFillFormId());
                                InterventionFormQuestionLinkedItemTableAdapter.getInstance(mContext).remove(f.getFillFormId());
                                InterventionFormQuestionLinkedItemTableAdapter.getInstance(mContext).add(qLinks, f.getFillFormId());

                                loadedIds.add(f.getFillFormId());
                            }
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
                }.executeOnExecutor(executor, f);
            } else if (msg.what == 3) {     //Fiches demandées validées : formulaire et réponses
                Form f = (Form) msg.obj;
                new AsyncTask<Form, Void, Void>() {
                    @Override
                    protected Void doInBackground(Form... params) {
                        Form f = params[0];
                        try {
                            if (!loadedIds.contains(f.getId())) {
                                ArrayList<FormQuestion> questions = mApi.getAuditFormQuestion(f.getId());
                                InterventionFormQuestionTableAdapter.getInstance(mContext).remove(f.getId());
                                InterventionFormQuestionTableAdapter.getInstance(mContext).add(questions, f.getId());

                                ArrayList<FormQuestionItem> qItems = mApi.getAuditFormQuestionItem(f.getId());
                                InterventionFormQuestionItemTableAdapter.getInstance(mContext).remove(f.getId());
                                InterventionFormQuestionItemTableAdapter.getInstance(mContext).add(qItems, f.getId());

                                ArrayList<Pair<String, String>> qLinks = mApi.getAuditFormQuestionLinkedItem(f.getId());
                                InterventionFormQuestionLinkedItemTableAdapter.getInstance(mContext).remove(f.getId());
                                InterventionFormQuestionLinkedItemTableAdapter.getInstance(mContext).add(qLinks, f.getId());

                                loadedIds.add(f.getId());
                            }

                            // Same response request and combined answer list as code 2, with no
                            // fill form step afterwards.
                            mApi.getInterventionResponseData(f, f.getId(), f.getResponseId());

                            ArrayList<FormQuestionItem> aItemQs, aItems;
                            aItemQs = mApi.getAuditFormResponseListQuestion(f.getId(), f.getResponseId());

                            aItems = mApi.getAuditFormResponseListQuestionItem(f.getResponseId());
                            aItemQs.addAll(aItems);

                            aItems = mApi.getAuditFormResponseListQuestionItemAnalyse(f.getResponseId());
                            aItemQs.addAll(aItems);

                            InterventionFormResponseQuestionAnswersTableAdapter.getInstance(mContext).remove(f.getResponseId());
                            InterventionFormResponseQuestionAnswersTableAdapter.getInstance(mContext).add(aItemQs, f.getResponseId());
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
                }.executeOnExecutor(executor, f);
            } else if (msg.what == 4) {     //Fiches remplies validées : formulaire, réponses, formulaire rempli et ses réponses
                Form f = (Form) msg.obj;
                new AsyncTask<Form, Void, Void>() {
                    @Override
                    protected Void doInBackground(Form... params) {
                        Form f = params[0];
                        try {
                            if (!loadedIds.contains(f.getId())) {
                                ArrayList<FormQuestion> questions = mApi.getAuditFormQuestion(f.getId());
                                InterventionFormQuestionTableAdapter.getInstance(mContext).remove(f.getId());
                                InterventionFormQuestionTableAdapter.getInstance(mContext).add(questions, f.getId());

                                ArrayList<FormQuestionItem> qItems = mApi.getAuditFormQuestionItem(f.getId());
                                InterventionFormQuestionItemTableAdapter.getInstance(mContext).remove(f.getId());
                                InterventionFormQuestionItemTableAdapter.getInstance(mContext).add(qItems, f.getId());

                                ArrayList<Pair<String, String>> qLinks = mApi.getAuditFormQuestionLinkedItem(f.getId());
                                InterventionFormQuestionLinkedItemTableAdapter.getInstance(mContext).remove(f.getId());
                                InterventionFormQuestionLinkedItemTableAdapter.getInstance(mContext).add(qLinks, f.getId());

                                loadedIds.add(f.getId());
                            }

                            // Unlike codes 2 and 3, the answers for the form's own response are
                            // built without a preceding getInterventionResponseData call; that
                            // call is made only for the fill form response below.
                            ArrayList<FormQuestionItem> aItemQs, aItems;
                            aItemQs = mApi.getAuditFormResponseListQuestion(f.getId(), f.getResponseId());

                            aItems = mApi.getAuditFormResponseListQuestionItem(f.getResponseId());
                            aItemQs.addAll(aItems);

                            aItems = mApi.getAuditFormResponseListQuestionItemAnalyse(f.getResponseId());
                            aItemQs.addAll(aItems);

                            InterventionFormResponseQuestionAnswersTableAdapter.getInstance(mContext).remove(f.getResponseId());
                            InterventionFormResponseQuestionAnswersTableAdapter.getInstance(mContext).add(aItemQs, f.getResponseId());

                            // Fill form definition, with the shared loadedIds check as in code 2.
                            if (!loadedIds.contains(f.getFillFormId())) {
                                ArrayList<FormQuestion> questions = mApi.getAuditFormQuestion(f.getFillFormId());
                                InterventionFormQuestionTableAdapter.getInstance(mContext).remove(f.getFillFormId());
                                InterventionFormQuestionTableAdapter.getInstance(mContext).add(questions, f.getFillFormId());

                                ArrayList<FormQuestionItem> qItems = mApi.getAuditFormQuestionItem(f.getFillFormId());
                                InterventionFormQuestionItemTableAdapter.getInstance(mContext).remove(f.getFillFormId());
                                InterventionFormQuestionItemTableAdapter.getInstance(mContext).add(qItems, f.getFillFormId());

                                ArrayList<Pair<String, String>> qLinks = mApi.getAuditFormQuestionLinkedItem(f.getFillFormId());
                                InterventionFormQuestionLinkedItemTableAdapter.getInstance(mContext).remove(f.getFillFormId());
                                InterventionFormQuestionLinkedItemTableAdapter.getInstance(mContext).add(qLinks, f.getFillFormId());

                                loadedIds.add(f.getFillFormId());
                            }
                            // The fill form's response is requested with the fill form id and fill
                            // form response id. Its answers are then combined in the same
                            // three-part order and stored under the fill form response id, reusing
                            // aItemQs and aItems.
                            mApi.getInterventionResponseData(f, f.getFillFormId(), f.getFillFormResponseId());

                            aItemQs = mApi.getAuditFormResponseListQuestion(f.getFillFormId(), f.getFillFormResponseId());

                            aItems = mApi.getAuditFormResponseListQuestionItem(f.getFillFormResponseId());
                            aItemQs.addAll(aItems);

                            aItems = mApi.getAuditFormResponseListQuestionItemAnalyse(f.getFillFormResponseId());
                            aItemQs.addAll(aItems);

                            InterventionFormResponseQuestionAnswersTableAdapter.getInstance(mContext).remove(f.getFillFormResponseId());
                            InterventionFormResponseQuestionAnswersTableAdapter.getInstance(mContext).add(aItemQs, f.getFillFormResponseId());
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
                }.executeOnExecutor(executor, f);
            }
        }
    };

    /**
     * Receives the percentages published by callApiMethod. Only an ExtendedApiListener gets them,
     * through onUpdate with this task, and only when the first value is an Integer; other
     * listeners receive no progress.
     */
    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        if (mListener instanceof ExtendedApiListener && values[0] instanceof Integer) {
            ((ExtendedApiListener) mListener).onUpdate(this, (Integer) values[0]);
        }
    }

}
