/*
 * Dialog that asks how an event repeats and until when, then hands both answers to a Callback.
 * onCreate builds the layout, sets the translated labels and a default end date a week ahead.
 * Tapping the date text opens a DatePickerDialog that edits that same Calendar. The done button
 * maps the checked radio button to a RepeatType, reports it with the Calendar and closes the
 * dialog.
 */
package com.pribedor.placeapp.dialogs.crm;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.Calendar;

public class ChooseEventRepeatDialog extends Dialog {
    Context mContext;

    /**
     * End date given to the callback. It is created in onCreate, and the date picker and done
     * button are wired there too, so both always find it set.
     */
    Calendar mDate;
    RadioGroup mRgType;
    Button mBtnDone;
    TextView mTvDate;

    Callback mCallback;

    public ChooseEventRepeatDialog(Context context, Callback callback) {
        super(context);
        mContext = context;
        mCallback = callback;
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_crm_event_repeat);

        mDate = Calendar.getInstance();
        // The default end date is seven days from now and keeps the current time of day; opened on
        // the 28th of a 30-day month, it shows the 5th of the next month.
        mDate.add(Calendar.DAY_OF_MONTH, 7);
        mRgType = (RadioGroup) findViewById(R.id.rg_type);
        mTvDate = (TextView) findViewById(R.id.tv_to_date);
        mBtnDone = (Button) findViewById(R.id.btn_done);

        mTvDate.setText(Configs.DATE_FORMATTER.format(mDate.getTime()));

        mBtnDone.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("event_repeat", "Event Repeat").getValue());

        ((TextView) findViewById(R.id.tv_title)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("event_repeat", "Event Repeat").getValue());
        ((TextView) findViewById(R.id.tv_to_date_header)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("repeat_to", "To date").getValue());
        ((RadioButton) findViewById(R.id.rb_day)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("every_day", "Every day").getValue());
        ((RadioButton) findViewById(R.id.rb_week)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("every_week", "Every week").getValue());
        ((RadioButton) findViewById(R.id.rb_day_week)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("same_day_week", "Every day week").getValue());

        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RepeatType repeatType;
                // Anything other than rb_day or rb_week falls to EVERY_DAY_WEEK, including the
                // case where no button is checked (id -1). NONE is never produced here.
                switch (mRgType.getCheckedRadioButtonId()) {
                    case R.id.rb_day:
                        repeatType = RepeatType.EVERY_DAY;
                        break;
                    case R.id.rb_week:
                        repeatType = RepeatType.EVERY_WEEK;
                        break;
                    default:
                        repeatType = RepeatType.EVERY_DAY_WEEK;
                }
                if (mCallback != null) {
                    // The Calendar passed is the dialog's own instance, so later picker edits
                    // would change the object the callback received.
                    mCallback.onChosenType(repeatType, mDate);
                }
                dismiss();
            }
        });

        mTvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogChooseDate();
            }
        });
    }

    private void showDialogChooseDate() {
        // The picker opens on the currently chosen end date. DatePicker and Calendar both count
        // months from 0, so the month passes through in both directions unchanged.
        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // set() changes only year, month and day, so the hour and minute from the initial
                // value are kept.
                mDate.set(year, month, dayOfMonth);
                mTvDate.setText(Configs.DATE_FORMATTER.format(mDate.getTime()));
            }
        }, mDate.get(Calendar.YEAR),
                mDate.get(Calendar.MONTH),
                mDate.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Values the done button can report; EVERY_DAY_WEEK belongs to the "same_day_week" option.
     */
    public enum RepeatType {
        EVERY_DAY, EVERY_WEEK, EVERY_DAY_WEEK, NONE
    }

    public interface Callback {
        /**
         * Called once per done tap, before dismiss(), with the chosen type and end date.
         */
        void onChosenType(RepeatType type, Calendar toDate);
    }
}
