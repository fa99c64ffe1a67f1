/*
 * Refreshes the local FX form tables from the CRM API and returns the time the refresh began.
 * Configs and form data are each fetched and then replace their table's contents by clearing it
 * and adding the new rows. After that, for each (response id, group id) pair read back from the
 * data table, question items from two API calls are merged. Items whose question id has no stored
 * config are dropped, and the rest become FormQuestionResponse rows added to the data table in one
 * batch. The config table must be filled before the loop because the filter reads it back from
 * that table.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.db.crm.digital.FXFormConfigTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.FXFormDataTableAdapter;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.FXConfig;
import com.pribedor.placeapp.objects.crm.FormQuestionResponse;

import java.util.ArrayList;
import java.util.Date;

public class GetFXDataTask extends BaseCRMTask<Long>{
    String userId;
    public GetFXDataTask(Context context, @Nullable ApiListener<Long> listener, String userId) {
        super(context, listener);
        this.userId = userId;
    }

    @Override
    protected Long callApiMethod() throws Exception {
        // Taken before any network call, so the returned value marks the start of the sync, not
        // its end.
        Date date = new Date();
        ArrayList<FXConfig> configs = mApi.digitalGroupFormToAppGetConfig(userId);
        FXFormConfigTableAdapter.getInstance(IApplication.getInstance()).clear();
        FXFormConfigTableAdapter.getInstance(IApplication.getInstance()).add(configs);

        ArrayList<FormQuestionResponse> list = mApi.digitalGroupFormToAppGetData(userId);
        FXFormDataTableAdapter.getInstance(IApplication.getInstance()).clear();
        FXFormDataTableAdapter.getInstance(IApplication.getInstance()).add(list);

        // The fetched rows are already stored, so the list is emptied and reused to collect the
        // derived answer rows.
        list.clear();
        // Each pair holds a response id (first) and its group id (second), read back from the rows
        // just stored above.
        ArrayList<Pair<Long, Long>> pairs = FXFormDataTableAdapter.getInstance(IApplication.getInstance()).getResponseId();
        for (Pair<Long, Long> responseAndGroup : pairs) {
            ArrayList<FormQuestionItem> responses = mApi.ouvrageFormResponseListQuestionAnnuaire(String.valueOf(responseAndGroup.first));
            responses.addAll(mApi.getOvourageResponseQuestionItems(String.valueOf(responseAndGroup.first)));
            for (FormQuestionItem response : responses) {
                // Only answers whose question has a stored config are kept. This parseLong sits
                // outside the try, so a non-numeric question id aborts the whole task.
                FXConfig config = FXFormConfigTableAdapter.getInstance(IApplication.getInstance()).getByQuestionId(Long.parseLong(response.getQuestionId()));
                if (config != null) {
                    // A failure while building one row, such as a non-numeric item id, drops only
                    // that row and the loop goes on.
                    try {
                        FormQuestionResponse question = new FormQuestionResponse();
                        question.setResponseId(responseAndGroup.first);
                        question.setGroupId(responseAndGroup.second);
                        question.setQuestionId(Long.parseLong(response.getQuestionId()));
                        question.setRespItemId(Long.parseLong(response.getId()));
                        question.setRespText(response.getTitle());
                        list.add(question);
                    } catch (Exception e) {}
                }
            }
        }

        // Added on top of the fetched data rows, not in place of them.
        FXFormDataTableAdapter.getInstance(IApplication.getInstance()).add(list);
        return date.getTime();
    }
}
