/*
 * Shows a time-of-day or duration answer as hours:minutes and stores it as a whole number of
 * minutes in the title of the first answer item. init makes sure that answer exists, starting it
 * at "0", parses it leniently and renders it. Tapping opens a 24-hour time picker preset from the
 * stored minutes. The picked time is stored as hours*60+minutes and the text is rebuilt from the
 * stored value. The same type and format rule as the date view makes the field read-only.
 */
package com.pribedor.placeapp.views.formquestion;

import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.utils.Configs;
import com.stopebolawhoofficial.R;

import java.util.Calendar;
import java.util.List;

public class DUFormQuestionView extends BaseFormQuestionView
{
    private EditText mEditText;

    public DUFormQuestionView(Context context, List<FormQuestion> questions, FormQuestion question, int index, boolean enabled)
    {
        super(context, questions, question, index, enabled);
        init();
    }

    protected void init()
    {
        super.init();

        mEditText = (EditText) findViewById(R.id.edt_answer);

        // A missing answer is created as "0", so every later get(0) has an item to read and write.
        if (mQuestion.getAnswers().size() == 0)
        {
            FormQuestionItem answer = new FormQuestionItem();
            answer.setTitle(String.valueOf(0));
            mQuestion.addAnswer(answer);
        }

        long minutes = 0;

        try
        {
            // The value is parsed as a double and truncated, so a stored "90.7" becomes 90. Any
            // parse failure leaves 0, which shows zero hours and zero minutes.
            minutes = (long) Double.parseDouble(mQuestion.getAnswers().get(0).getTitle());
        }
        catch (Exception e)
        {

        }

        // For example, 135 minutes gives hours 2 and min 15. The two Configs formatters render
        // these, joined by a colon.
        long hours = minutes / 60;
        long min = minutes % 60;

        String date = Configs.NUMBER_FORMATTER.format(hours) + ":" + Configs.TIME_FORMATTER.format(min);
        mEditText.setText(date);

        mEditText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A fresh calendar is built on each tap, so the picker always starts from the
                // stored answer rather than from an earlier dialog.
                final Calendar calendar = Calendar.getInstance();

                if (mQuestion.getAnswers().size() > 0)
                {
                    long minutes = 0;

                    try
                    {
                        minutes = (long) Double.parseDouble(mQuestion.getAnswers().get(0).getTitle());
                    }
                    catch (Exception e)
                    {

                    }

                    // Presets the picker from the stored minutes; for example, 135 opens the
                    // picker at 02:15.
                    calendar.set(Calendar.HOUR_OF_DAY, (int) (minutes / 60));
                    calendar.set(Calendar.MINUTE, (int) (minutes % 60));
                }

                TimePickerDialog dialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hours, int min)
                    {
                        calendar.set(Calendar.HOUR_OF_DAY, hours);
                        calendar.set(Calendar.MINUTE, min);

                        // For example, picking 7:05 stores "425".
                        int minutes = hours * 60 + min;
                        mQuestion.getAnswers().get(0).setTitle(String.valueOf(minutes));

                        // The text is rebuilt from the stored string, through the same parse and
                        // split as init, so the field always shows what was saved.
                        long minutes2 = (long) Double.parseDouble(mQuestion.getAnswers().get(0).getTitle());

                        long hours2 = minutes2 / 60;
                        long min2 = minutes2 % 60;

                        String date = Configs.NUMBER_FORMATTER.format(hours2) + ":" + Configs.TIME_FORMATTER.format(min2);
                        mEditText.setText(date);
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                dialog.show();
                dialog.show();
            }
        });

        if (!isEnabled() || (mQuestion.getQuestionType() != null && (mQuestion.getQuestionType().equals("EVE") || mQuestion.getQuestionType().equals("PRO"))
                && mQuestion.getQuestionFormat() != null && (mQuestion.getQuestionFormat().equals("FNM") || mQuestion.getQuestionFormat().equals("FMJ"))))
        {
            setEnabled(false);
            mEditText.setBackgroundColor(Color.TRANSPARENT);
            mEditText.setTextColor(mTextColor);
            mEditText.setEnabled(false);
        }
    }

    int getContentLayoutId()
    {
        return R.layout.item_survey_question_dt2;
    }
}
