/*
 * Shows a date answer for a form question and stores it as epoch milliseconds in the title of the
 * question's first answer item. init either loads a stored time, replacing 0 with the current
 * time, or creates a first answer set to today at midnight, and shows the date as dd/MM/yyyy.
 * Tapping the field opens a date picker. The picked date updates the shared calendar, the text and
 * the stored answer. When the question has a limit other than "NON" and a callback was given, the
 * result of isValidDTQuestion is reported through onLimitChanged. isValidDTQuestion is static, so
 * a time can be checked against the same bounds without a view.
 */
package com.pribedor.placeapp.views.formquestion;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DTFormQuestionView extends BaseFormQuestionView
{
    private EditText mEditText;

    /**
     * Receives limit-check results. It may be null, and then picking a date reports nothing.
     */
    private FormQuestionsLayout.FormQuestionLayoutCallBack mCallback;
    /**
     * Holds the chosen date for the field. init, the picker's start values and the picker callback
     * all share it, so the time of day loaded from a stored answer survives a change of date.
     */
    Calendar                                               mCalendar;

    public DTFormQuestionView(Context context, List<FormQuestion> questions, FormQuestion question, int index, boolean enabled, FormQuestionsLayout.FormQuestionLayoutCallBack callback)
    {
        super(context, questions, question, index, enabled);
        this.mCallback = callback;
        init();
    }

    protected void init()
    {
        super.init();

        mEditText = (EditText) findViewById(R.id.edt_answer);
        mCalendar = Calendar.getInstance();

        if (mQuestion.getAnswers().size() > 0)
        {
            // The stored answer is epoch milliseconds written as a decimal string.
            Long time = Long.parseLong(mQuestion.getAnswers().get(0).getTitle());
            // A stored 0 counts as unset. It is replaced by the current time and written back, so
            // the answer and the displayed date agree.
            if( time == 0)
            {
                time = new Date().getTime();
                mQuestion.getAnswers().get(0).setTitle(String.valueOf(time));
            }

            mCalendar.setTimeInMillis(time);
        }
        else
        {
            // With no answer the date defaults to today at 00:00:00, and milliseconds are left as
            // they were. For example, a view built at 14:35:10 gets today at 00:00:00.
            mCalendar.set(Calendar.HOUR_OF_DAY, 0);
            mCalendar.set(Calendar.MINUTE, 0);
            mCalendar.set(Calendar.SECOND, 0);
        }

        mEditText.setText(mDateFormatter.format(mCalendar.getTime()));

        // This comes after the text is set, so a new answer receives exactly the midnight time
        // that was just shown.
        if (mQuestion.getAnswers().size() == 0)
        {
            FormQuestionItem answer = new FormQuestionItem();
            answer.setTitle(String.valueOf(mCalendar.getTimeInMillis()));
            mQuestion.addAnswer(answer);
        }

        mEditText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day)
                    {
                        // Only year, month and day change, and the stored hour, minute and second
                        // are kept. The picker's month is zero-based like Calendar.MONTH, so it is
                        // passed through unchanged.
                        mCalendar.set(Calendar.YEAR, year);
                        mCalendar.set(Calendar.MONTH, month);
                        mCalendar.set(Calendar.DAY_OF_MONTH, day);

                        mEditText.setText(mDateFormatter.format(mCalendar.getTime()));

                        // This writes into the first answer, which init made sure exists.
                        mQuestion.getAnswers().get(0).setTitle(String.valueOf(mCalendar.getTimeInMillis()));

                        // The limit check is skipped when the limit is empty or "NON", or when no
                        // callback was given.
                        if( !TextUtils.isEmpty(mQuestion.getQuestionLimit()) && !mQuestion.getQuestionLimit().equals("NON") && mCallback != null )
                        {
                            boolean isValid = isValidDTQuestion(mQuestion, mCalendar.getTimeInMillis());
                            mCallback.onLimitChanged(mQuestion, false, isValid);
                        }
                    }
                }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // The field is locked when the view is disabled, or when the type is "EVE" or "PRO" and
        // the format is "FNM" or "FMJ". A locked field is drawn as plain text in mTextColor with
        // no background.
        if (!isEnabled() || (mQuestion.getQuestionType() != null && (mQuestion.getQuestionType().equals("EVE") || mQuestion.getQuestionType().equals("PRO"))
                && mQuestion.getQuestionFormat() != null && (mQuestion.getQuestionFormat().equals("FNM") || mQuestion.getQuestionFormat().equals("FMJ"))))
        {
            setEnabled(false);
            mEditText.setBackgroundColor(Color.TRANSPARENT);
            mEditText.setTextColor(mTextColor);
            mEditText.setEnabled(false);
        }
    }


    /**
     * Checks a time against the question's limit kind. "SUP" sets an upper bound at 23:59:59 of
     * the SUP date, "INF" sets a lower bound at 00:00:00 of the INF date, and "BET" applies both.
     * Any time on a bound day therefore passes. Days are taken in the device's default time zone.
     * Any other limit kind, or a NumberFormatException while reading a limit, yields true.
     * Example: an INF date anywhere on 5 March gives a bound of 5 March 00:00:00, so 5 March 08:00
     * passes and 4 March 23:59 fails.
     */
    public static boolean isValidDTQuestion(FormQuestion question, long time)
    {
        boolean result = true;

        try
        {
            if( question.getQuestionLimit().equals("SUP") )
            {
                long supLimit = BaseWSControlImpl.getSOAPDateLong(question.getQuestionLimitSUP());

                Calendar supLimitCalendar = Calendar.getInstance();
                supLimitCalendar.setTimeInMillis(supLimit);
                supLimitCalendar.set(Calendar.HOUR_OF_DAY, 23);
                supLimitCalendar.set(Calendar.MINUTE, 59);
                supLimitCalendar.set(Calendar.SECOND, 59);

                if( time > supLimitCalendar.getTimeInMillis() )
                    result = false;
            }
            else if( question.getQuestionLimit().equals("INF") )
            {
                long infLimit = BaseWSControlImpl.getSOAPDateLong(question.getQuestionLimitINF());

                Calendar infLimitCalendar = Calendar.getInstance();
                infLimitCalendar.setTimeInMillis(infLimit);
                infLimitCalendar.set(Calendar.HOUR_OF_DAY, 0);
                infLimitCalendar.set(Calendar.MINUTE, 0);
                infLimitCalendar.set(Calendar.SECOND, 0);

                if( time < infLimitCalendar.getTimeInMillis() )
                    result = false;
            }
            else if( question.getQuestionLimit().equals("BET") )
            {
                long supLimit = BaseWSControlImpl.getSOAPDateLong(question.getQuestionLimitSUP());

                Calendar supLimitCalendar = Calendar.getInstance();
                supLimitCalendar.setTimeInMillis(supLimit);
                supLimitCalendar.set(Calendar.HOUR_OF_DAY, 23);
                supLimitCalendar.set(Calendar.MINUTE, 59);
                supLimitCalendar.set(Calendar.SECOND, 59);

                long infLimit = BaseWSControlImpl.getSOAPDateLong(question.getQuestionLimitINF());

                Calendar infLimitCalendar = Calendar.getInstance();
                infLimitCalendar.setTimeInMillis(infLimit);
                infLimitCalendar.set(Calendar.HOUR_OF_DAY, 0);
                infLimitCalendar.set(Calendar.MINUTE, 0);
                infLimitCalendar.set(Calendar.SECOND, 0);

                if( time < infLimitCalendar.getTimeInMillis() || time > supLimitCalendar.getTimeInMillis() )
                    result = false;
            }
        }
        catch (NumberFormatException e)
        {

        }

        return result;
    }

    /**
     * The duration and location views return the same layout; each of the three uses its
     * edt_answer field.
     */
    int getContentLayoutId()
    {
        return R.layout.item_survey_question_dt2;
    }

    /**
     * Shared by all instances. It formats day/month/year in the default locale.
     */
    private static final SimpleDateFormat mDateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
}
