/*
 * Uploads each time sheet that the local table marks for submission and removes it locally once
 * the server call returns. Records with a negative time id also have their stored form answers and
 * answer rows removed by response id. A failed upload throws out of the loop, so that record and
 * the ones after it stay in the table.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.digital.TimeSheetTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.TSDRAnswerTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.TSFormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.objects.crm.TimeSheet;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

public class SubmitDigitalTask extends BaseCRMTask<Boolean> {

    private CountDownLatch countDownLatch;
    private Executor executor;
    private Exception exception;
    private String userId;

    public SubmitDigitalTask(Context context, @Nullable ApiListener<Boolean> listener, String userId,
                         Executor executor) {
        super(context, listener);
        this.userId = userId;
        this.executor = executor;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        final List<TimeSheet> recordList = TimeSheetTableAdapter.getInstance(IApplication.getInstance())
                .getTimeSheetToSubmit();
        for (final TimeSheet record : recordList) {
            // A record is deleted only after addTimeSheet returns without throwing, because the
            // removal comes after the call.
            mApi.addTimeSheet(userId, record);
            TimeSheetTableAdapter.getInstance(IApplication.getInstance()).remove(record.getTimeId());
            // The record's answer rows are cleared only when its time id is below zero, and kept
            // for any other id.
            if (record.getTimeId() < 0) {
                TSFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance())
                        .remove(record.getResponseId());
                // This adapter is reached through its Companion and keyed by the response id as a
                // string.
                TSDRAnswerTableAdapter.Companion.getInstance(IApplication.getInstance())
                        .remove(String.valueOf(record.getResponseId()));
            }
        }

        return true;
    }
}
