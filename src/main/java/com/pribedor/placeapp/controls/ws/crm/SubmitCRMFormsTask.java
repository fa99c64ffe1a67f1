/*
 * Submits every saved CRM form by starting one SubmitCRMFormTask per form on the given executor
 * and waiting for all of them to finish. callApiMethod reads the pending forms, posts each one to
 * mHandler and blocks on a latch. The handler starts a child task for forms with status 2 and
 * counts down directly for the rest. Each child callback raises the shared progress counter,
 * publishes a percentage and counts down. On error the callback also stores the exception, which
 * callApiMethod rethrows once the latch reaches zero.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.ExtendedApiListener;
import com.pribedor.placeapp.controls.db.crm.form.CRMFormSaveTableAdapter;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

public class SubmitCRMFormsTask extends BaseCRMTask<Boolean>
{

    private CountDownLatch countDownLatch;
    private Executor executor;
    private Exception exception;
    private String userId;
    int progress = 0;
    /**
     * maxProgress is reset to the number of pending forms before any progress is published.
     */
    int maxProgress = 3;

    public SubmitCRMFormsTask(Context context, @Nullable ApiListener<Boolean> listener, String userId,
                              Executor executor) {
        super(context, listener);
        this.userId = userId;
        this.executor = executor;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {

        final List<Form> formList = CRMFormSaveTableAdapter.getInstance(mContext).getFormToSubmit();
        maxProgress = formList.size();

        if (formList.size() > 0) {
            // The latch is sized to the form count and this method waits on it until every form
            // has been handled.
            countDownLatch = new CountDownLatch(formList.size());
            // Each saved form is handed to mHandler, which starts its own submit task
            for (final Form form: formList) {
                // handleMessage acts only on message code 2.
                Message message =mHandler.obtainMessage(2);
                message.obj = form;
                mHandler.sendMessage(message);
            }
            // Blocks until every form has counted down once, whether it succeeded, failed or was
            // skipped.
            countDownLatch.await();
        }

        // When several child tasks fail, only the last stored exception is thrown, and the other
        // forms are still processed.
        if (exception != null) {
            throw exception;
        }

        return true;
    }

    /**
     * A Handler built with no Looper argument is bound to the Looper of the thread that constructs
     * the task. handleMessage and the start of each child task therefore run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==2) {
                final Form form = (Form)msg.obj;
                // Only forms with status 2 are submitted; others count down the latch but do not
                // raise progress.
                if (form.getStatus() == 2) {
                    new SubmitCRMFormTask(mContext, new ApiListener<Boolean>() {
                        @Override
                        public void onConnectionOpen(BaseTask baseTask) {

                        }

                        @Override
                        public void onConnectionSuccess(BaseTask baseTask, Boolean result) {
                            progress ++ ;
                            // Skipped forms still count in maxProgress. With four pending forms of
                            // which three have status 2, the reported progress ends at 75 percent.
                            publishProgress(Math.round(progress*100f/maxProgress));
                            countDownLatch.countDown();
                        }

                        @Override
                        public void onConnectionError(BaseTask baseTask, Exception e) {
                            progress ++ ;
                            publishProgress(Math.round(progress*100f/maxProgress));
                            exception = e;
                            countDownLatch.countDown();
                        }

                    },
                    SharedPreferenceHelper.getInstance(mContext).getCRMUserId(), form).executeOnExecutor(executor);
                } else {
                    countDownLatch.countDown();
                }
            }
        }
    };



    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        if(mListener instanceof ExtendedApiListener &&values[0] instanceof Integer){
            ((ExtendedApiListener)mListener).onUpdate(this, (int) values[0]);
        }
    }
}
