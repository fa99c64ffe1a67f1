/*
 * Builds the same question and response pairing as GetDataStatus1Task, but takes the responses
 * from the step-2 response list call for the code. Questions are fetched first and responses
 * second, then sorted newest first. Each response is then attached to the first question with the
 * same id. Result returns both lists, with the questions holding their matched responses.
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

public class GetDataStatus3Task extends BaseCRMTask<GetDataStatus3Task.Result> {
    private String code;

    public GetDataStatus3Task(Context context, @Nullable ApiListener<GetDataStatus3Task.Result> listener, String code) {
        super(context, listener);
        this.code = code;
    }

    @Override
    protected GetDataStatus3Task.Result callApiMethod() throws Exception {
        GetDataStatus3Task.Result res = new GetDataStatus3Task.Result();
        res.getQuestions().addAll(mApi.intelExterneQuestionList(code));
        // This call is the only difference from GetDataStatus1Task, so any change to the pairing
        // logic needs to be made in both tasks.
        res.getResponses().addAll(mApi.intelExterneQuestionResponseStep2List(code));
        Collections.sort(res.getResponses(), new Comparator<IntelResponse>() {
            @Override
            public int compare(IntelResponse res1, IntelResponse res2) {
                // The arguments are swapped on purpose: res2 against res1 puts later dates first.
                return Long.valueOf(res2.getResponseDate()).compareTo(res1.getResponseDate());
            }
        });
        for (IntelResponse response : res.getResponses()) {
            for (IntelQuestion question : res.getQuestions()) {
                if (response.getQuestionId() == question.getId()) {
                    question.getResponses().add(response);
                    // Without this break, duplicate question ids would each receive the response.
                    // With it, only the first one does.
                    break;
                }
            }
        }
        return res;
    }

    public static class Result {
        /**
         * Both lists start empty and are filled by callApiMethod, so they are never null.
         */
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
