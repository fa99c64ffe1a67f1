/*
 * Shows a question whose single answer is a time of day: the first answer's title stores a
 * Calendar instant as decimal epoch milliseconds, the EditText shows it as 24-hour HH:mm, and
 * tapping the field opens a TimePickerDialog that writes the picked hour and minute back to both.
 * init, called by the constructor after the superclass is built, reads or creates that answer, so
 * answer 0 exists for every later handler.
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
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HRFormQuestionView extends BaseFormQuestionView {

    /**
     * One formatter is shared by every instance; it prints only hour and minute, so the date part
     * of the stored instant never appears in the field.
     */
    private static final SimpleDateFormat mTimeFormatter = new SimpleDateFormat("HH:mm", Locale.getDefault());

    private EditText mEditText;

    private Calendar mCalendar;

    public HRFormQuestionView(Context context, List<FormQuestion> parentQuestions, FormQuestion question, int position, boolean businessUser) {
        super(context, parentQuestions, question, position, businessUser);

        init();
    }

    @Override
    protected void init() {
        super.init();

        mEditText = (EditText) findViewById(R.id.edt_answer);
        mCalendar = Calendar.getInstance();
        if (mQuestion.getAnswers().size() > 0) {
            // The title must parse as a long, or parseLong throws NumberFormatException while the
            // view is being built.
            mCalendar.setTimeInMillis(Long.parseLong(mQuestion.getAnswers().get(0).getTitle()));
        } else {
            // With no answer, the time defaults to 01:00:00 on today's date; the milliseconds keep
            // their current value.
            mCalendar.set(Calendar.HOUR_OF_DAY, 1);
            mCalendar.set(Calendar.MINUTE, 0);
            mCalendar.set(Calendar.SECOND, 0);
        }
        mEditText.setText(mTimeFormatter.format(mCalendar.getTime()));
        // The default is stored at once, so onTimeSet can always update answer 0 instead of adding
        // one.
        if (mQuestion.getAnswers().size() == 0) {
            FormQuestionItem item = new FormQuestionItem();
            item.setTitle(String.valueOf(mCalendar.getTimeInMillis()));
            mQuestion.addAnswer(item);
        }
        mEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Only hour and minute change; the date, seconds and milliseconds of the
                        // stored instant are kept.
                        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        mCalendar.set(Calendar.MINUTE, minute);
                        mEditText.setText(mTimeFormatter.format(mCalendar.getTime()));
                        mQuestion.getAnswers().get(0).setTitle(String.valueOf(mCalendar.getTimeInMillis()));
                    }
                }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true).show();
            }
        });

        // The field is disabled when the view is already disabled, or when the type is EVE or PRO
        // and the format is FNM or FMJ; a null type or format leaves it enabled. A disabled field
        // loses its background and takes mTextColor.
        if (!isEnabled() || ((mQuestion.getQuestionType() != null && (mQuestion.getQuestionType().equals("EVE") || mQuestion.getQuestionType().equals("PRO"))) &&
                (mQuestion.getQuestionFormat() != null && (mQuestion.getQuestionFormat().equals("FNM") || mQuestion.getQuestionFormat().equals("FMJ"))))) {
            setEnabled(false);
            mEditText.setBackgroundColor(Color.TRANSPARENT);
            mEditText.setTextColor(mTextColor);
            mEditText.setEnabled(false);
        }
    }

    @Override
    int getContentLayoutId() {
        return R.layout.item_survey_question_dt2;
    }
}
