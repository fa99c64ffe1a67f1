/*
 * Loads the question list and the response list for a code, then attaches each response to its
 * question. Responses are sorted newest first before they are distributed, so each question's own
 * list is newest first too. Result exposes both flat lists, and its questions also carry their
 * responses.
 */
package com.pribedor.placeapp.controls.ws.intel;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ws.crm.BaseCRMTask;
import com.pribedor.placeapp.objects.crm.intel.IntelQuestion;
import com.pribedor.placeapp.objects.crm.intel.IntelResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GetDataStatus1Task extends BaseCRMTask<GetDataStatus1Task.Result> {
    private String code;

    public GetDataStatus1Task(Context context, @Nullable ApiListener<GetDataStatus1Task.Result> listener, String code) {
        super(context, listener);
        this.code = code;
    }

    @Override
    protected GetDataStatus1Task.Result callApiMethod() throws Exception {
        GetDataStatus1Task.Result res = new GetDataStatus1Task.Result();
        // These are two separate API calls. If the second one throws, the questions already read
        // are dropped along with res.
        res.getQuestions().addAll(mApi.intelExterneQuestionList(code));
        res.getResponses().addAll(mApi.intelExterneQuestionResponseList(code));
        Collections.sort(res.getResponses(), new Comparator<IntelResponse>() {
            @Override
            public int compare(IntelResponse res1, IntelResponse res2) {
                // Comparing res2 to res1 gives descending order by response date.
                return Long.valueOf(res2.getResponseDate()).compareTo(res1.getResponseDate());
            }
        });
        for (IntelResponse response : res.getResponses()) {
            for (IntelQuestion question : res.getQuestions()) {
                if (response.getQuestionId() == question.getId()) {
                    question.getResponses().add(response);
                    // The search stops at the first question with a matching id. A response whose
                    // question is absent stays only in the responses list.
                    break;
                }
            }
        }
        return res;
    }

    public static class Result {
        ArrayList<IntelQuestion> questions = new ArrayList<>();
        ArrayList<IntelResponse> responses = new ArrayList<>();

        public ArrayList<IntelQuestion> getQuestions() {
            return questions;
        }

        public ArrayList<IntelResponse> getResponses() {
            return responses;
        }
    }
}
