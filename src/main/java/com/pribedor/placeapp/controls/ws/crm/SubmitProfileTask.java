/*
 * Uploads each locally pending timesheet to the CRM API one at a time, deleting it locally once
 * its upload returns, and publishes percentage progress after each one. onProgressUpdate forwards
 * integer progress only when the listener is an ExtendedApiListener.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ExtendedApiListener;
import com.pribedor.placeapp.controls.db.crm.digital.TimeSheetTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.TSDRAnswerTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.TSFormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.objects.crm.TimeSheet;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

public class SubmitProfileTask extends BaseCRMTask<Boolean> {

    private String userId;
    private Executor executor;
    private CountDownLatch countDownLatch;
    private Exception exception;
    int progress = 0;
    int maxProgress = 3;

    public SubmitProfileTask(Context context, @Nullable ApiListener<Boolean> listener, String userId, Executor executor) {
        super(context, listener);
        this.userId = userId;
        this.executor = executor;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        List<TimeSheet> timeSheets = TimeSheetTableAdapter.getInstance(IApplication.getInstance()).getTimeSheetToSubmit();
        // The starting value of 3 is always replaced here before use. With no pending timesheets
        // this becomes 0, but the loop body never runs, so no division by zero occurs.
        maxProgress = timeSheets.size();
        for (TimeSheet timesheet : timeSheets) {
            mApi.addTimeSheet(userId, timesheet);
            // Removal happens only after addTimeSheet returns, so a timesheet whose upload throws
            // stays pending, and the loop stops there.
            TimeSheetTableAdapter.getInstance(IApplication.getInstance()).remove(timesheet.getTimeId());
            // Timesheets with a negative id also have their form answers and repository answers,
            // keyed by response id, deleted locally.
            if (timesheet.getTimeId() < 0) {
                TSFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(timesheet.getResponseId());
                TSDRAnswerTableAdapter.Companion.getInstance(IApplication.getInstance()).remove(String.valueOf(timesheet.getResponseId()));
            }
            progress++;
            // Percent done, rounded: with 3 timesheets the values are 33, 67 and 100.
            publishProgress(Math.round(progress * 100 / (float)maxProgress));
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        // Plain ApiListener instances receive no progress.
        if (mListener instanceof ExtendedApiListener) {
            if (values[0] instanceof Integer) {
                ((ExtendedApiListener) mListener).onUpdate(this, (int)values[0]);
            }
        }
    }
}
