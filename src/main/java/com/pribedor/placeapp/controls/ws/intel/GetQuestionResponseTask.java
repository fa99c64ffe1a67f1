/*
 * Refreshes one question's responses from the server. It fetches the list for the question's id,
 * sorts it newest first, replaces the question's responses with it and returns the list. When a
 * non-zero version was given, it is written into the question afterwards.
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

public class GetQuestionResponseTask extends BaseCRMTask<ArrayList<IntelResponse>> {
    private IntelQuestion question;
    private String code;
    /**
     * Stays 0 when the four-argument constructor is used, and callApiMethod reads 0 as no version
     * update.
     */
    private long version;

    public GetQuestionResponseTask(Context context, @Nullable ApiListener<ArrayList<IntelResponse>> listener, IntelQuestion question, String code) {
        super(context, listener);
        this.question = question;
        this.code = code;
    }

    public GetQuestionResponseTask(Context context, @Nullable ApiListener<ArrayList<IntelResponse>> listener, IntelQuestion question, String code, long version) {
        super(context, listener);
        this.question = question;
        this.code = code;
        this.version = version;
    }

    @Override
    protected ArrayList<IntelResponse> callApiMethod() throws Exception {
        ArrayList<IntelResponse> res = mApi.intelExterneQuestionResponseListQuestion(code, question.getId());
        Collections.sort(res, new Comparator<IntelResponse>() {
            @Override
            public int compare(IntelResponse res1, IntelResponse res2) {
                return Long.valueOf(res2.getResponseDate()).compareTo(res1.getResponseDate());
            }
        });
        // The replacement happens only after the fetch and the sort succeed, so on an exception
        // the question keeps its previous responses.
        question.getResponses().clear();
        question.getResponses().addAll(res);
        // A version of 0 cannot be told apart from one that was never given, so it is never
        // applied.
        if (version != 0) {
            question.setVersion(version);
        }
        return res;
    }
}
