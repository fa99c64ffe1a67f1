/*
 * All state sits in one Calendar that setDate seeds and setDateTime overwrites, so a later
 * showDialog opens on the last moment chosen. Each showDialog builds the date picker, time picker
 * and two buttons in code. OK reads both pickers into setDateTime, which reports to the listener
 * before the dialog is dismissed. Cancel goes through Dialog.cancel and so reaches the listener's
 * onCancel.
 */
package com.pribedor.placeapp.dialogs.crm;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A dialog that picks a date and a time of day together. The listener gets the chosen moment
 * (seconds and milliseconds cleared) with its parts broken out; cancelling or dismissing the
 * dialog calls onCancel.
 */
public class CustomDateTimePicker {

    public interface ICustomDateTimeListener {
        void onSet(Dialog dialog, Calendar calendarSelected, Date dateSelected, int year,
                   String monthFullName, String monthShortName, int monthNumber, int date,
                   String weekDayFullName, String weekDayShortName, int hour24, int hour12,
                   int min, int sec, String AM_PM);

        void onCancel();
    }

    /**
     * The context for the dialog and for every view built in showDialog.
     */
    private final Activity mActivity;
    private final ICustomDateTimeListener mListener;
    /**
     * Starts at the current time; the listener receives this very instance, so changing it there
     * also changes where the next showDialog opens.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    private boolean mIs24HourFormat;
    /**
     * Replaced on every showDialog; the button handlers act on the latest one.
     */
    private Dialog mDialog;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;

    public CustomDateTimePicker(Activity activity, ICustomDateTimeListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    /**
     * The picker opens on this moment; the Calendar passed in is not changed.
     */
    public void setDate(Calendar calendar) {
        // Copies only the instant, so this picker keeps its own time zone.
        mCalendar.setTimeInMillis(calendar.getTimeInMillis());
    }

    public void set24HourFormat(boolean is24HourFormat) {
        mIs24HourFormat = is24HourFormat;
    }

    public void showDialog() {
        mDialog = new Dialog(mActivity);
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);

        mDatePicker = new DatePicker(mActivity);
        mDatePicker.updateDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));
        mTimePicker = new TimePicker(mActivity);
        // Only the display changes; getHour still gives 0 to 23.
        mTimePicker.setIs24HourView(mIs24HourFormat);
        mTimePicker.setHour(mCalendar.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setMinute(mCalendar.get(Calendar.MINUTE));

        LinearLayout buttons = new LinearLayout(mActivity);
        Button btnCancel = new Button(mActivity);
        btnCancel.setText(android.R.string.cancel);
        Button btnSet = new Button(mActivity);
        btnSet.setText(android.R.string.ok);
        // Zero width with weight 1 splits the row evenly between the two buttons.
        buttons.addView(btnCancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(btnSet, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        layout.addView(mDatePicker);
        layout.addView(mTimePicker);
        layout.addView(buttons);
        mDialog.setContentView(layout);

        // Runs when the dialog is cancelled, by the Cancel button below or the back key.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mListener.onCancel();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });
        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the pickers at the moment of the tap; setDateTime runs before dismiss, so
                // the listener receives the dialog while it is still showing.
                setDateTime(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
                        mTimePicker.getHour(), mTimePicker.getMinute());
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Sets the chosen moment and hands it to the listener. month is 0-based, as in Calendar;
     * hour24 is 0 to 23.
     */
    void setDateTime(int year, int month, int day, int hour24, int minute) {
        // Seconds are set to 0 here and milliseconds on the next line, so two picks of the same
        // minute compare equal.
        mCalendar.set(year, month, day, hour24, minute, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);

        // Month and weekday names follow the device's default locale, full (MMMM, EEEE) and short
        // (MMM, EEE).
        Locale locale = Locale.getDefault();
        // Calendar.HOUR is 0 at noon and midnight, and 12 is used instead: hour24 13 gives 1 and
        // PM, hour24 0 gives 12 and AM.
        int hour12 = mCalendar.get(Calendar.HOUR) == 0 ? 12 : mCalendar.get(Calendar.HOUR);
        String amPm = mCalendar.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM";
        Date date = mCalendar.getTime();
        // monthNumber is the 0-based month as given, and sec is always 0.
        mListener.onSet(mDialog, mCalendar, date, year,
                new SimpleDateFormat("MMMM", locale).format(date),
                new SimpleDateFormat("MMM", locale).format(date),
                month, day,
                new SimpleDateFormat("EEEE", locale).format(date),
                new SimpleDateFormat("EEE", locale).format(date),
                hour24, hour12, minute, 0, amPm);
    }
}
