/*
 * Task that passes its code to the question-verify API call and returns that call's Long-to-Long
 * map unchanged.
 */
package com.pribedor.placeapp.controls.ws.intel;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.ws.crm.BaseCRMTask;

import java.util.Map;

public class QuestionVerifyTask extends BaseCRMTask<Map<Long, Long>> {
    private String code;

    public QuestionVerifyTask(Context context, @Nullable ApiListener<Map<Long, Long>> listener, String code) {
        super(context, listener);
        this.code = code;
    }

    @Override
    protected Map<Long, Long> callApiMethod() throws Exception {
        // No processing happens here. The map's keys and values are whatever this API method
        // produces.
        return mApi.intelExterneQuestionQuestionVerif(code);
    }
}
