/*
 * Question view that adds nothing to the base view: init only calls the base init, and the content
 * layout id is 0.
 */
package com.pribedor.placeapp.views.formquestion;

import android.content.Context;

import com.pribedor.placeapp.objects.FormQuestion;

import java.util.List;

public class DSFormQuestionView extends BaseFormQuestionView{

    public DSFormQuestionView(Context context, List<FormQuestion> otherChecksQuestions, FormQuestion mQuestion, int layoutMode, boolean enabled) {
        super(context, otherChecksQuestions, mQuestion, layoutMode, enabled);
        init();
    }

    @Override
    protected void init() {
        super.init();

    }

    @Override
    int getContentLayoutId() {
        return 0;
    }
}
