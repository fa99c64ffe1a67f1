/*
 * Downloads a user's certification data from the CRM API and replaces the local tables with it,
 * one step after another: projects, forms, question dates, questions, question items, linked
 * questions, then validated forms. For each form, callApiMethod inserts its row and posts it to
 * mHander. mHander starts an AsyncTask on the shared executor to fetch and store that form's
 * compliance items, answers and dates. onPostExecute counts down countDownLatch while
 * callApiMethod waits on it. An exception from any per-form load is kept in error and rethrown
 * once the whole batch has finished, and progress is published as a share of seven steps.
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
import com.pribedor.placeapp.controls.db.crm.CertificateCDDateListTableAdapter;
import com.pribedor.placeapp.controls.db.crm.CertificateCDQuestionItemTableAdapter;
import com.pribedor.placeapp.controls.db.crm.CertificateFormQuestionItemTableAdapter;
import com.pribedor.placeapp.controls.db.crm.CertificateFormQuestionLinkedItemTableAdapter;
import com.pribedor.placeapp.controls.db.crm.CertificateFormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.CertificateFormResponseQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.CertificateFormsTableAdapter;
import com.pribedor.placeapp.controls.db.crm.CertificateLQQuestionItemTableAdapter;
import com.pribedor.placeapp.controls.db.crm.CertificateProjectListTableAdapter;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.AuditProject;
import com.pribedor.placeapp.objects.crm.LQQuestionItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

public class LoadCertificateDataTask extends BaseCRMTask<Void> {
    String userId;
    Executor executor;
    int progress = 0;
    /**
     * Starts at 10, but callApiMethod sets it to 7 before any progress is published. That matches
     * the seven increments of progress, so the last step reports round(7 * 100 / 7) = 100.
     */
    int maxProgress = 10;
    /**
     * Replaced once per form batch. The per-form tasks read this field when they finish, so it
     * must point at the current batch's latch before any message for that batch is sent.
     */
    CountDownLatch countDownLatch;
    // errors
    Exception error;
    Set<Integer> mLoadedForms;

    /**
     * The executor runs every per-form detail load, and userId is passed to each list request.
     */
    public LoadCertificateDataTask(Context context, @Nullable ApiListener<Void> listener, String userId, Executor executor) {
        super(context, listener);
        this.userId = userId;
        this.executor  = executor;
    }

    @Override
    protected Void callApiMethod() throws Exception {
        // projects
        maxProgress = 7;
        // clear old info
        CertificateLQQuestionItemTableAdapter.getInstance(mContext).clear();
        // The LQ and CD question item tables are both emptied before anything is loaded. Later
        // per-form loads only add LQ rows, keyed by each form's saved id, so clearing here keeps
        // rows from an earlier run out of the result.
        CertificateCDQuestionItemTableAdapter.getInstance(mContext).clear();
        // get projects
        ArrayList<AuditProject> projectList = mApi.getCampaingProjectList(userId);
        // save projects
        CertificateProjectListTableAdapter.getInstance(mContext).clear();
        // The project table is cleared only after the request returns, so a failing request throws
        // before the old rows are lost.
        CertificateProjectListTableAdapter.getInstance(mContext).add(projectList);
        // update progress
        progress++;
        // With maxProgress 7 the published values are 14, 29, 43, 57, 71, 86 and 100. For example,
        // step 2 gives round(200 / 7) = round(28.57) = 29.
        publishProgress(Math.round(progress * 100.0f / maxProgress));
        // forms
		mLoadedForms = new HashSet<Integer>();
        // get forms
        forms = mApi.getCampaingFormList(userId);
        // clear only after the new forms were loaded
        CertificateFormsTableAdapter.getInstance(mContext).clear();
        // With no forms no latch or messages are created, and the forms table stays empty until
        // the validated batch.
        if(forms.size() > 0){
            // one count per form
            countDownLatch = new CountDownLatch(forms.size());
            // save each form and load its details
	            for (Form f : forms) {
                    // The row is inserted first so the returned id is set on the form before its
                    // background load uses getSavedId() to key compliance rows.
                    f.setSavedId(CertificateFormsTableAdapter.getInstance(mContext).add(f));
	            	// what = 2 is the only code mHander acts on. The form travels in message.obj,
	            	// and the handler's thread starts its background load.
	            	Message message = mHander.obtainMessage(2);
	            	message.obj = f;
	            	mHander.sendMessage(message);
	            }
            // wait till you get all
            countDownLatch.await();
            // Reached only after every form's task has counted down. If several failed, error
            // holds whichever one wrote last.
            if(error != null){
                throw error;
            }
        }
        // update progress
        progress++;
        publishProgress(Math.round(progress * 100.0f / maxProgress));
        // question date
        CertificateCDDateListTableAdapter.getInstance(mContext).clear();
        mApi.getCampaingFormQuestionDateList(userId);
        // update progress
        progress++;
        publishProgress(Math.round(progress * 100.0f / maxProgress));
        ArrayList<FormQuestion> formQuestionList = mApi.getCampaingFormQuestion(userId);
        // save question
        CertificateFormQuestionTableAdapter.getInstance(mContext).clear();
        // Each list endpoint follows the same order: fetch, then clear, then add. A failing
        // request therefore leaves that table's old rows in place and aborts the remaining steps.
        CertificateFormQuestionTableAdapter.getInstance(mContext).add(formQuestionList);
        // update progress
        progress++;
        publishProgress(Math.round(progress * 100.0f / maxProgress));
        ArrayList<FormQuestionItem> formQuestionItemList = mApi.getCampaingFormQuestionItem(userId);
        // save question item
        CertificateFormQuestionItemTableAdapter.getInstance(mContext).clear();
        CertificateFormQuestionItemTableAdapter.getInstance(mContext).add(formQuestionItemList);
        // update progress
        progress++;
        publishProgress(Math.round(progress * 100.0f / maxProgress));
        //Load linked questions
        ArrayList<Pair<String, String>> pairList = mApi.getCompaingFormQuestionLinkedItem(userId);
        //Store
        CertificateFormQuestionLinkedItemTableAdapter.getInstance(mContext).clear();
        CertificateFormQuestionLinkedItemTableAdapter.getInstance(mContext).add(pairList);
        // update progress
        progress++;
        publishProgress(Math.round(progress * 100.0f / maxProgress));
        
        //last one validated form
        validatedForms = mApi.getCampaingFormListValidate(userId);
        // Validated forms are added to the forms table, which still holds the first batch;
        // setStatus(3) marks them.
        if(validatedForms.size()>0){
            // one count per form
            countDownLatch = new CountDownLatch(validatedForms.size());
            // save each form and load its details
              for (Form f : validatedForms) {
                  // validated status
                  f.setStatus(3); 
                  // This follows the same per-form flow as the first batch, with a fresh latch
                  // sized to this batch so the await below counts only validated forms.
                  f.setSavedId(CertificateFormsTableAdapter.getInstance(mContext).add(f));
            		Message message = mHander.obtainMessage(2);
	            	message.obj = f;
	            	mHander.sendMessage(message);
	            }
            // wait till you get all
            countDownLatch.await();
            // error was still null after the first batch, otherwise callApiMethod would already
            // have thrown, so any value here comes from a validated form.
            if(error != null){
                throw error;
            }
        }
        // update progress
        progress++;
        publishProgress(Math.round(progress * 100.0f / maxProgress));
        return null;
    }


    ArrayList<Form>  forms;
    ArrayList<Form>   validatedForms;

    /**
     * Created without an explicit Looper, so it dispatches messages on the looper of the thread
     * that constructs this task.
     */
    private Handler mHander = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg.what == 2){
                //load form compaing form question
                final Form f = (Form)msg.obj;
                new AsyncTask<Form, Void, Void>(){
                    @Override
                    protected Void doInBackground(Form... objs) {
                        final Form f = (Form)objs[0];
                        List<LQQuestionItem> aList = null;
                        ArrayList<FormQuestionItem> formQuestionItemList = null;
                        // A response id that is null or "0" means no saved answers yet. Then only
                        // the blank compliance list (by project and struct id) and the date fill
                        // are loaded. Otherwise the stored answers, items, compliance and dates
                        // for that response are fetched.
                        try {
                            	// no server response yet
                            	if(f.getResponseId() == null || f.getResponseId().equals("0")){
                            		//load EMPTY COMPLIANCE
                            		 aList = mApi.getCampaingComplianceFill(f.getProjectId(), f.getStructId());
    	                                CertificateLQQuestionItemTableAdapter.getInstance(mContext).add(aList, f.getSavedId());
                            		//load savedDate
                            		mApi.getCampaingFormQuestionDateFill(f.getProjectId(), f.getSavedId(), f.getStructId());
                            	}
                        		else{
                        			//load question
                        			formQuestionItemList = mApi.getCompaingFormResponseListQuestion(f.getId(), f.getResponseId());
                        			//load item
                        			ArrayList<FormQuestionItem> formQuestionItemList2 = mApi.getCampaingResponseListQuestionItem(f.getResponseId());
                        			// Questions, items and analysis items are merged into one list
                        			// so they are stored together under the response id.
                        			formQuestionItemList.addAll(formQuestionItemList2);
                        			//load item Analyse
                        			 ArrayList<FormQuestionItem> formQuestionItemList3 = mApi.getCampaingResponseListQuestionItemAnalyse(f.getResponseId());
                        			 formQuestionItemList.addAll(formQuestionItemList3);
                        			//save question and item
                        			CertificateFormResponseQuestionAnswersTableAdapter.getInstance(mContext).remove(f.getResponseId());
                        			// Rows already held for this response id are removed first, so
                        			// reloading a form does not duplicate its answers.
                        			CertificateFormResponseQuestionAnswersTableAdapter.getInstance(mContext).add(formQuestionItemList, f.getResponseId());
                        			//load Compliance
                        			aList = mApi.getCampaingResponseListQuestionCompliance(f.getResponseId());
                        			CertificateLQQuestionItemTableAdapter.getInstance(mContext).add(aList, f.getSavedId());
                        			//load savedDate
                        			mApi.getCampaingResponseListQuestionDate(f.getProjectId(), f.getSavedId(), f.getResponseId());
                        		}
                        } catch (Exception e) {
                            // The exception is recorded instead of thrown so that onPostExecute
                            // still runs. An uncaught exception in doInBackground would skip it,
                            // and the latch would never reach zero.
                            error  = e;
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // Runs after doInBackground whether the load succeeded or failed,
                        // releasing one count of the latch the field holds at that moment.
                        countDownLatch.countDown();
                    }
                }.executeOnExecutor(executor, f);
            }

        }
    };
}
