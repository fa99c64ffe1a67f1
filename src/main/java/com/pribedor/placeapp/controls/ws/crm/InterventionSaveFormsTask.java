/*
 * Submits every form that is waiting locally, one upload per form, and returns only when all of
 * them have finished. The worker thread reads the pending forms and posts each one to a Handler.
 * The Handler loads the form's questions and starts an `InterventionSaveFormTask` on the supplied
 * executor. Each upload's callback raises the progress count and counts down a latch that the
 * worker thread waits on. The worker then rethrows the last recorded error, or returns true.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.ExtendedApiListener;
import com.pribedor.placeapp.controls.db.crm.InterventionFormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.InterventionFormsTableAdapter;
import com.pribedor.placeapp.controls.db.crm.InterventionProjectTableAdapter;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.crm.InterventionProject;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

public class InterventionSaveFormsTask extends BaseCRMTask<Boolean> {

    /**
     * The Handler is bound to the looper of the thread that builds this task. It handles only
     * messages whose `what` is 1, and each of those carries a `Form`.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {

                final Form form = (Form) msg.obj;

                InterventionProject project = InterventionProjectTableAdapter.getInstance(mContext).getByProjectId(form.getProjectId());
                // A form counts as MT only when its project exists, the project's category is
                // "MT", and the form has a non-empty response id. MT forms load their questions by
                // fill-form id; other forms load them by form id.
                boolean isMT = project != null && project.getCategory().equals("MT") && !TextUtils.isEmpty(form.getResponseId());
                if (isMT) {
                    form.setQuestions(InterventionFormQuestionTableAdapter.getInstance(mContext).getQuestions(form.getFillFormId(), form.getSavedId(), true));
                } else {
                    form.setQuestions(InterventionFormQuestionTableAdapter.getInstance(mContext).getQuestions(form.getId(), form.getSavedId(), true));
                }

                if (project != null) {

                    // The struct id sent is the selected struct when it is not 0, and otherwise
                    // the form's own struct.
                    InterventionSaveFormTask task = new InterventionSaveFormTask(mContext, new ApiListener<Long>() {
                        @Override
                        public void onConnectionSuccess(BaseTask task, Long result) {

                            // Progress is reported as a rounded percentage of the form count. For
                            // example, with 3 forms, the second completion gives round(200/3f),
                            // which is 67.
                            InterventionSaveFormsTask.this.progress++;
                            publishProgress(Math.round(progress * 100 / (float) maxProgress));
                            countDownLatch.countDown();
                        }

                        @Override
                        public void onConnectionError(BaseTask task, Exception error) {
                            // Only the most recent error is kept, because a later failure
                            // overwrites an earlier one. Every form is still attempted.
                            exception = error;
                            InterventionSaveFormsTask.this.progress++;
                            publishProgress(Math.round(progress * 100 / (float) maxProgress));
                            countDownLatch.countDown();
                        }

                        @Override
                        public void onConnectionOpen(BaseTask task) {

                        }
                    }, SharedPreferenceHelper.getInstance(mContext).getCRMUserId(), form, form.getSelectedStructId() == 0 ? form.getStructId() : form.getSelectedStructId(), form.getScanResult(), form.getThemeId(), isMT);
                    // Because the uploads run on the supplied executor, they may run at the same
                    // time, depending on that executor.
                    task.executeOnExecutor(executor);
                } else {
                    // A form without a project is not uploaded, but it is still counted so that
                    // the latch can reach zero.
                    InterventionSaveFormsTask.this.progress++;
                    publishProgress(Math.round(progress * 100 / (float) maxProgress));
                    countDownLatch.countDown();
                }


            }

        }

    };

    /**
     * The latch starts at the number of forms, and each form counts it down exactly once, whether
     * it succeeds, fails, or is skipped.
     */
    private CountDownLatch countDownLatch;

    Executor executor;

    private Exception exception;

    public InterventionSaveFormsTask(Context context, @Nullable ApiListener<Boolean> listener, Executor executor) {
        super(context, listener);
        this.executor = executor;
    }

    int progress = 0;
    int maxProgress = 10;

    @Override
    protected Boolean callApiMethod() throws Exception {

        List<Form> forms = InterventionFormsTableAdapter.getInstance(mContext).getFormToSubmit();
        // When there are no forms the loop never runs, so no progress is published and no division
        // by zero happens.
        maxProgress = forms.size();

        if (forms.size() > 0) {

            countDownLatch = new CountDownLatch(forms.size());

            for (Form form : forms) {
                Message message = mHandler.obtainMessage(1);
                message.obj = form;
                mHandler.sendMessage(message);
            }

            // This blocks the worker thread until every posted form has finished its upload or
            // been skipped.
            countDownLatch.await();

        }

        // A single failure fails the whole batch, but only after every form has been attempted. An
        // empty batch returns true.
        if (exception != null)
            throw exception;

        return true;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);

        // Progress reaches only an `ExtendedApiListener`, and only when the value is an Integer.
        if (mListener instanceof ExtendedApiListener) {
            if (values[0] instanceof Integer) {
                ((ExtendedApiListener) mListener).onUpdate(this, (Integer) values[0]);
            }
        }

    }
}
