/*
 * Uploads every audit form stored locally with status 1 and returns true once all of them have
 * finished. callApiMethod loads the forms, attaches their questions and posts each one to
 * mHandler, then blocks on a latch sized to the form count. The handler starts one
 * AuditSaveFormTask per form on the shared executor. Each task's listener bumps progress,
 * publishes a percentage and counts the latch down whether it succeeded or failed. A recorded
 * failure is rethrown only after every form is done.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.ExtendedApiListener;
import com.pribedor.placeapp.controls.db.crm.AuditFormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.AuditFormTableAdapter;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

public class AuditSaveFormsTask extends BaseCRMTask<Boolean> {
    /**
     * Set by a failing per-form callback; if several forms fail, only the last failure reported is
     * kept and rethrown.
     */
    private Exception exception;
    private CountDownLatch countDownLatch;

    public AuditSaveFormsTask(Context context, @Nullable ApiListener<Boolean> listener, Executor executor) {
        super(context, listener);
        this.executor = executor;
    }

    // Starts each form upload on the handler's thread and counts down the latch when it finishes
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 1 matches the message that callApiMethod obtains for each form; messages with
            // any other code are ignored.
            if (msg.what == 1) {
                final Form form = (Form) msg.obj;
                // The struct id sent is the form's selected struct when it is nonzero, otherwise
                // its own struct, e.g. selected 0 and struct 42 sends 42.
                AuditSaveFormTask task = new AuditSaveFormTask(mContext, new ApiListener<Long>() {
                    @Override
                    public void onConnectionOpen(BaseTask baseTask) {

                    }

                    @Override
                    public void onConnectionError(BaseTask baseTask, Exception e) {
                        // Counting down on error as well as on success lets callApiMethod stop
                        // waiting even when a form fails.
                        exception = e;
                        progress++;
                        // Percentage of forms finished, e.g. 2 of 3 done gives round(100 * 2 / 3)
                        // = 67.
                        publishProgress(Math.round(100 * (float) progress / (float) maxProgress));
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onConnectionSuccess(BaseTask baseTask, Long aLong) {
                        progress++;
                        publishProgress(Math.round(100 * (float) progress / (float) maxProgress));
                        countDownLatch.countDown();
                    }
                }, SharedPreferenceHelper.getInstance(mContext).getCRMUserId(), form, form.getSelectedStructId() == 0 ? form.getStructId() : form.getSelectedStructId(), form.getScanResult());
                task.executeOnExecutor(executor);
            }
        }
    };
    
    int progress = 0;
    /**
     * Replaced by the real form count in callApiMethod before any per-form task starts.
     */
    int maxProgress = 10;
    Executor executor;

    @Override
    protected Boolean callApiMethod() throws Exception {
        List<Form> forms = AuditFormTableAdapter.getInstance(mContext).getByStatus(1);
        maxProgress = forms.size();
        if (forms.size() > 0) {
            // One count per posted form; the latch is built only for a non-empty list, so with no
            // forms the method skips waiting and returns true.
            countDownLatch = new CountDownLatch(forms.size());
            for (Form form : forms) {
                // Questions are loaded here on the calling thread, before the form is handed to
                // the handler.
                form.setQuestions(AuditFormQuestionTableAdapter.getInstance(mContext).getQuestions(form.getId(), form.getSavedId(), true));
                Message message = mHandler.obtainMessage(1);
                message.obj = form;
                mHandler.sendMessage(message);
            }
            // Blocks until every per-form listener has counted down.
            countDownLatch.await();
        }
        if (exception != null)
            throw exception;
        return true;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        // Only an ExtendedApiListener receives the integer percentage; other values go only
        // through the base class handling.
        if (mListener instanceof ExtendedApiListener) {
            if (values[0] instanceof Integer) {
                ((ExtendedApiListener) mListener).onUpdate(this, (Integer) values[0]);
            }
        }
    }
}
