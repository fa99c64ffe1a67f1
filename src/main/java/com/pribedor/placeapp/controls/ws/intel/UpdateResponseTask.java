/*
 * Sends a new response string for one response to the response-update API. It then spreads the
 * full response list the server returns across allQuestions, changing those question objects in
 * place. The steps mirror DeleteResponseTask: clear, sort newest first, match by question id, and
 * adopt any positive version.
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

public class UpdateResponseTask extends BaseCRMTask<ArrayList<IntelResponse>> {
    private ArrayList<IntelQuestion> allQuestions;
    private String code;
    private long questionId;
    private String deviceId;
    private long responseId;
    /**
     * Inside callApiMethod, the loop variable named response hides this field. Only the API call
     * line, which runs before the loop, uses this String.
     */
    String response;

    public UpdateResponseTask(Context context, @Nullable ApiListener<ArrayList<IntelResponse>> listener, ArrayList<IntelQuestion> allQuestions, String code, long questionId, String deviceId, long responseId, String response) {
        super(context, listener);
        this.allQuestions = allQuestions;
        this.code = code;
        this.questionId = questionId;
        this.deviceId = deviceId;
        this.responseId = responseId;
        this.response = response;
    }

    @Override
    protected ArrayList<IntelResponse> callApiMethod() throws Exception {
        ArrayList<IntelResponse> res = mApi.intelExterneQuestionResponseUpdate(code, questionId, deviceId, responseId, response);
        for (IntelQuestion question : allQuestions) {
            // Every question is emptied, including ones the server returned nothing for, so those
            // end up with empty lists.
            question.getResponses().clear();
        }
        Collections.sort(res, new Comparator<IntelResponse>() {
            @Override
            public int compare(IntelResponse res1, IntelResponse res2) {
                return Long.valueOf(res2.getResponseDate()).compareTo(res1.getResponseDate());
            }
        });
        for (IntelResponse response : res) {
            for (IntelQuestion question : allQuestions) {
                if (response.getQuestionId() == question.getId()) {
                    question.getResponses().add(response);
                    // A version of 0 or less leaves the question's current version unchanged.
                    if (response.getQuestionVersion() > 0) {
                        question.setVersion(response.getQuestionVersion());
                    }
                    break;
                }
            }
        }
        return res;
    }
}
