/*
 * Renders a question as an underlined, clickable title that opens a link. The target is the
 * question's file, or its description when the file is empty. It is kept as the title's tag, and a
 * tap starts an ACTION_VIEW intent for it. Any failure, such as no app able to handle the URI, is
 * only printed. This view stores no answer.
 */
package com.pribedor.placeapp.views.formquestion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.pribedor.placeapp.objects.FormQuestion;

import java.util.List;

public class FIFormQuestionView extends BaseFormQuestionView
{
    public FIFormQuestionView(Context context, List<FormQuestion> questions, FormQuestion question, int index, boolean enabled)
    {
        super(context, questions, question, index, enabled);
        init();
    }

    protected void init()
    {
        super.init();

        mTvTitle.setTextColor(mTextColor);
        // The title is wrapped in <u> tags and passed through Html.fromHtml, so any markup inside
        // the title is interpreted as well.
        mTvTitle.setText(Html.fromHtml("<u>" + mQuestion.getTitle() + "</u>"));
        mTvTitle.setClickable(true);
        mTvTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        mTvTitle.setTag(TextUtils.isEmpty(mQuestion.getFile()) ? mQuestion.getDescription() : mQuestion.getFile());
        mTvTitle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The target is read back from the tapped view's tag, which was set just
                    // above.
                    intent.setData(Uri.parse(view.getTag().toString()));
                    getContext().startActivity(intent);
                }
                catch (Throwable t)
                {
                    t.printStackTrace();
                }
            }
        });
    }

    int getContentLayoutId()
    {
        return 0;
    }
}
