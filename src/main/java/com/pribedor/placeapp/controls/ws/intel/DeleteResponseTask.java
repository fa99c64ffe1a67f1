/*
 * Calls the response-delete API and rebuilds the caller's allQuestions from the full response list
 * the server returns. The steps run in this order: clear every question's responses, sort the
 * returned list newest first, then file each response under the question with the same id. When a
 * positive question version comes back, it is adopted. The question objects are changed in place.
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

public class DeleteResponseTask extends BaseCRMTask<ArrayList<IntelResponse>> {
    private ArrayList<IntelQuestion> allQuestions;
    private String code;
    private long questionId;
    private String deviceId;
    private long responseId;

    public DeleteResponseTask(Context context, @Nullable ApiListener<ArrayList<IntelResponse>> listener, ArrayList<IntelQuestion> allQuestions, String code, long questionId, String deviceId, long responseId) {
        super(context, listener);
        this.allQuestions = allQuestions;
        this.code = code;
        this.questionId = questionId;
        this.deviceId = deviceId;
        this.responseId = responseId;
    }

    @Override
    protected ArrayList<IntelResponse> callApiMethod() throws Exception {
        ArrayList<IntelResponse> res = mApi.intelExterneQuestionResponseDelete(code, questionId, deviceId, responseId);
        for (IntelQuestion question : allQuestions) {
            // Clearing runs only after the API call returns, so an exception leaves the old
            // responses in place.
            question.getResponses().clear();
        }
        Collections.sort(res, new Comparator<IntelResponse>() {
            @Override
            public int compare(IntelResponse res1, IntelResponse res2) {
                // The comparison is reversed to sort by date in descending order: dates 5 and 9
                // compare as 9 against 5, so the 9 entry comes first.
                return Long.valueOf(res2.getResponseDate()).compareTo(res1.getResponseDate());
            }
        });
        for (IntelResponse response : res) {
            for (IntelQuestion question : allQuestions) {
                if (response.getQuestionId() == question.getId()) {
                    question.getResponses().add(response);
                    if (response.getQuestionVersion() > 0) {
                        question.setVersion(response.getQuestionVersion());
                    }
                    // Only the first question with a matching id gets the response. A response
                    // that matches no question stays in res but is attached nowhere.
                    break;
                }
            }
        }
        return res;
    }
}
