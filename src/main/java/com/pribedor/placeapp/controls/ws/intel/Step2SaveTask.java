/*
 * Sends every response of every question in allQuestions through the step-2 save API, one call per
 * response. It then returns the same question list it was given.
 */
package com.pribedor.placeapp.controls.ws.intel;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ws.crm.BaseCRMTask;
import com.pribedor.placeapp.objects.crm.intel.IntelQuestion;
import com.pribedor.placeapp.objects.crm.intel.IntelResponse;

import java.util.ArrayList;

public class Step2SaveTask extends BaseCRMTask<ArrayList<IntelQuestion>> {
    private ArrayList<IntelQuestion> allQuestions;
    private String deviceId;
    String code;
    String type;

    public Step2SaveTask(Context context, @Nullable ApiListener<ArrayList<IntelQuestion>> listener, ArrayList<IntelQuestion> allQuestions, String code, String type, String deviceId) {
        super(context, listener);
        this.allQuestions = allQuestions;
        this.code = code;
        this.type = type;
        this.deviceId = deviceId;
    }

    @Override
    protected ArrayList<IntelQuestion> callApiMethod() throws Exception {
        for (IntelQuestion question : allQuestions) {
            for (IntelResponse response : question.getResponses()) {
                // The calls run one after another. If one throws, the loop stops and the saves
                // already sent stay sent.
                mApi.intelExterneQuestionResponseStep2Save(code, response.getResponseId(), deviceId, response.getResponseId(),
                        type.equals("TEN") ? response.getResponseValue() + 1 : response.getResponseValue());
            }
        }
        return allQuestions;
    }
}
