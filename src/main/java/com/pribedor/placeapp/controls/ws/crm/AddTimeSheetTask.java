/*
 * Submits a time sheet with its form answers, finishes the server save, removes local copies, and
 * reloads the local time sheet table from the server. Each answer goes through the base class's
 * submitQuestion against the id returned by addTimeSheet, so that call must come first.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.digital.TimeSheetTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.TSDRAnswerTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.TSFormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.crm.TimeSheet;
import com.pribedor.placeapp.utils.CRMConfigsHelper;

import java.util.ArrayList;
import java.util.List;

public class AddTimeSheetTask extends SaveFormBaseTask<Boolean> {

    private TimeSheet timeSheet;
    private List<FormQuestion> formQuestions;

    public AddTimeSheetTask(Context context, @Nullable ApiListener<Boolean> apiListener, String userId, TimeSheet timeSheet, List<FormQuestion> formQuestions) {
        super(context, apiListener, userId);
        this.timeSheet = timeSheet;
        this.formQuestions = formQuestions;
    }

    @Override
    protected Boolean callApiMethod() throws Exception {
        long timesheetId = mApi.addTimeSheet(userId, timeSheet);
        // A null question list sends the time sheet with no answers.
        if (formQuestions != null) {
            for (FormQuestion question : formQuestions) {
                submitQuestion(question, timesheetId, 0);
            }

        }
        // A negative time id marks an entry kept only locally. Its saved answers are removed from
        // both answer tables by its response id, which the second table takes as a string.
        if (this.timeSheet.getTimeId()<0)  {
            TSFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(timeSheet.getResponseId());
            TSDRAnswerTableAdapter.Companion.getInstance(IApplication.getInstance()).remove(String.valueOf(timeSheet.getResponseId()));
        }
        mApi.addTimeSheetEnd(userId,timesheetId);
        // Any nonzero time id removes the matching local row; the server list loaded below
        // replaces it.
        if (this.timeSheet.getTimeId() != 0)
            TimeSheetTableAdapter.getInstance(IApplication.getInstance()).remove(this.timeSheet.getTimeId());
        // A CRM profile user reloads only their own time sheets. Otherwise the general list and
        // the user's own list are combined into one.
        if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfile()) {
            ArrayList<TimeSheet> timeSheets = mApi.getMyTimeSheet(userId);
            TimeSheetTableAdapter.getInstance(mContext).clearForUpdate();
            TimeSheetTableAdapter.getInstance(mContext).add(timeSheets);
        } else {
            ArrayList<TimeSheet> timeSheets = mApi.getTimeSheet(userId);
            timeSheets.addAll(mApi.getMyTimeSheet(userId));
            TimeSheetTableAdapter.getInstance(mContext).clearForUpdate();
            TimeSheetTableAdapter.getInstance(mContext).add(timeSheets);
        }
        // Reset on the caller's object so that it no longer carries the local id after a
        // successful save.
        this.timeSheet.setTimeId(0);
        return true;
    }

}
