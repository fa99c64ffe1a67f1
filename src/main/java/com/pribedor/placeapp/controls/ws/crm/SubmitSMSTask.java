/*
 * Sends every locally pending SMS through the CRM API and replaces each local record with the SMS
 * object the server returns. Percentage progress is published after each message, and
 * onProgressUpdate forwards it only to an ExtendedApiListener.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ExtendedApiListener;
import com.pribedor.placeapp.controls.db.crm.sms.SMSTableAdapter;
import com.pribedor.placeapp.objects.crm.SMS;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

public class SubmitSMSTask extends BaseCRMTask<Boolean> {

    private String userId;
    private Executor executor;
    private CountDownLatch countDownLatch;
    private Exception exception;
    int progress = 0;
    int maxProgress = 3;

    public SubmitSMSTask(Context context, @Nullable ApiListener<Boolean> listener, String userId, Executor executor) {
        super(context, listener);
        this.userId = userId;
        this.executor = executor;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        List<SMS> smses = SMSTableAdapter.getInstance(mContext).getSMSToSubmit();
        maxProgress = smses.size();
        for (SMS sms : smses) {
            // The pending row is removed by its local id and the returned SMS is added in its
            // place. A send that throws leaves that row and all later ones pending.
            SMS sms1 = mApi.sendSMSMessage(userId, sms.getType(), sms.getTypeId(), sms.getTitle(), sms.getText());
            SMSTableAdapter.getInstance(mContext).remove(sms.getId());
            SMSTableAdapter.getInstance(mContext).add(sms1);
            progress++;
            // With 4 messages this reports 25, 50, 75 and 100; an empty list never reaches this
            // division.
            publishProgress(Math.round(progress * 100 / (float)maxProgress));
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        if (mListener instanceof ExtendedApiListener) {
            if (values[0] instanceof Integer) {
                ((ExtendedApiListener) mListener).onUpdate(this, (int)values[0]);
            }
        }
    }
}
