/*
 * Lets the user fill in and send an event of one category, either new or prefilled from an
 * existing event. initComponents binds the views, fills mBegin and mEnd from the event or from
 * now, and loads the category's questions. The pickers and the AM/PM radio then change mBegin and
 * mEnd in place and redraw through showDates. Save and Repeat both pass through buildEvent, which
 * checks and copies the fields, then through send, which starts AddDigitalEventTask with this
 * fragment as its listener. The loading dialog covers the task, and success closes the screen with
 * a back press.
 */
package com.pribedor.placeapp.fragments.crm.digitalgroup;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.digital.EventQuestionTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.AddDigitalEventTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.dialogs.crm.ChooseEventRepeatDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.Event;
import com.pribedor.placeapp.objects.crm.EventCategory;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.formquestion.FormQuestionsLayout;
import com.stopebolawhoofficial.R;

import java.util.Calendar;
import java.util.List;

/**
 * Creates an event of a digital group in a category, or updates one (event given). The fields shown
 * follow the category's flags (title, dates, duration, intensity, description, location, AM/PM),
 * followed by the category's questions. "Save" sends the event once; "Repeat" sends it again on
 * each day of the series chosen in ChooseEventRepeatDialog. The screen closes once it is sent.
 */
public class AddEventFragment extends BaseFragment implements ApiListener, FormQuestionsLayout.FormQuestionLayoutCallBack {

    /**
     * May be null. The navigation title is then left alone and the event gets group id 0.
     */
    private DigitalGroup mGroup;
    /**
     * Null for a new event. It also decides whether Repeat is shown, which questions are loaded,
     * and which id the built event carries.
     */
    private Event mData;
    /**
     * Must be set, since it is read without a null check. Its flags choose the fields shown and
     * how hours are read and written.
     */
    private EventCategory mCategory;

    /**
     * The pickers change these two objects directly, and buildEvent reads and may adjust them.
     */
    private Calendar mBegin;
    private Calendar mEnd;
    /**
     * Loaded once in initComponents and sent with every event built on this screen.
     */
    private List<FormQuestion> mQuestions;

    private EditText mEdtTitle;
    private TextView mTvBeginDate;
    private TextView mTvBeginTime;
    private TextView mTvEndDate;
    private TextView mTvEndTime;
    private EditText mEdtDuration;
    private EditText mEdtIntensity;
    private EditText mEdtDescription;
    private EditText mEdtLocation;
    private RadioGroup mRgAmPm;
    private FormQuestionsLayout mQuestionLayout;
    private Button mBtnSave;
    private Button mBtnRepeat;
    /**
     * Not cancelable, so it stays up while the task runs and closes only in the success or error
     * callback.
     */
    private LoadingDialog mDialog;

    /**
     * data is the event to update, or null for a new one.
     */
    public static AddEventFragment newInstance(DigitalGroup group, Event data, EventCategory category) {
        AddEventFragment fragment = new AddEventFragment();
        fragment.mGroup = group;
        fragment.mData = data;
        fragment.mCategory = category;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_crm_digital_add_event, container, false);
    }

    @Override
    protected void initComponents() {
        TranslationsDataHelper translations = TranslationsDataHelper.getInstance(IApplication.getInstance());
        if (mGroup != null) {
            ((BaseActivity) getActivity()).setNavTitle(mGroup.getName());
        }
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);

        mEdtTitle = (EditText) getView().findViewById(R.id.edt_title);
        mTvBeginDate = (TextView) getView().findViewById(R.id.tv_begin_date);
        mTvBeginTime = (TextView) getView().findViewById(R.id.tv_begin_time);
        mTvEndDate = (TextView) getView().findViewById(R.id.tv_end_date);
        mTvEndTime = (TextView) getView().findViewById(R.id.tv_end_time);
        mEdtDuration = (EditText) getView().findViewById(R.id.edt_duration);
        mEdtIntensity = (EditText) getView().findViewById(R.id.edt_intensity);
        mEdtDescription = (EditText) getView().findViewById(R.id.edt_description);
        mEdtLocation = (EditText) getView().findViewById(R.id.edt_location);
        mRgAmPm = (RadioGroup) getView().findViewById(R.id.rg_ampm);
        mQuestionLayout = (FormQuestionsLayout) getView().findViewById(R.id.form_question_view);
        mBtnSave = (Button) getView().findViewById(R.id.btn_save);
        mBtnRepeat = (Button) getView().findViewById(R.id.btn_repeat);

        ((TextView) getView().findViewById(R.id.tv_cat_name)).setText(mCategory.getName());
        // Every label and hint comes from the translations, with the English text as the fallback.
        mBtnSave.setText(translations.getTranslation("save", "Save").getValue());
        mBtnRepeat.setText(translations.getTranslation("event_repeat", "Event Repeat").getValue());
        mEdtTitle.setHint(translations.getTranslation("title", "Title").getValue());
        mEdtDuration.setHint(translations.getTranslation("duration", "Duration").getValue());
        mEdtIntensity.setHint(translations.getTranslation("intensity", "Intensity").getValue());
        mEdtDescription.setHint(translations.getTranslation("description", "Description").getValue());
        mEdtLocation.setHint(translations.getTranslation("location", "Location").getValue());

        mBegin = Calendar.getInstance();
        mEnd = Calendar.getInstance();
        if (mData != null) {
            // The stored begin date gives the day, and the hour and minute then come from their
            // own fields. For example, an AM/PM hour of 2 with PM becomes 14, and 12 with PM stays
            // 12.
            mBegin.setTimeInMillis(mData.getBeginDate());
            // An AM/PM category stores a 12-hour hour beside its AM or PM.
            mBegin.set(Calendar.HOUR_OF_DAY, !mCategory.isAMPM() ? mData.getBeginHour()
                    : mData.getBeginHour() % 12 + ("PM".equalsIgnoreCase(mData.getAmpm()) ? 12 : 0));
            mBegin.set(Calendar.MINUTE, mData.getBeginMinute());
            mEnd.setTimeInMillis(mData.getEndDate());
            // The end hour is used as stored. In an AM/PM category, buildEvent later replaces the
            // end's time with the begin's.
            mEnd.set(Calendar.HOUR_OF_DAY, mData.getEndHour());
            mEnd.set(Calendar.MINUTE, mData.getEndMinute());
            mEdtTitle.setText(mData.getTitle());
            // A duration or intensity of 0 or less leaves the field empty so that its hint shows.
            mEdtDuration.setText(mData.getDuration() > 0 ? String.valueOf(mData.getDuration()) : "");
            mEdtIntensity.setText(mData.getIntensity() > 0 ? String.valueOf(mData.getIntensity()) : "");
            mEdtDescription.setText(mData.getDes());
            mEdtLocation.setText(mData.getLocation());
        } else {
            // A new event starts now with the seconds cleared, and its end equals its begin.
            mBegin.set(Calendar.SECOND, 0);
            mEnd.setTimeInMillis(mBegin.getTimeInMillis());
        }
        // Both calls read mBegin and mEnd, so they must follow the setup above.
        showAmPm();
        showDates();

        mEdtTitle.setVisibility(mCategory.isTitle() ? View.VISIBLE : View.GONE);
        mTvEndDate.setVisibility(mCategory.isEndDate() ? View.VISIBLE : View.GONE);
        // In AM/PM categories the end time is hidden, and only the end day can be picked.
        mTvEndTime.setVisibility(mCategory.isEndDate() && !mCategory.isAMPM() ? View.VISIBLE : View.GONE);
        mRgAmPm.setVisibility(mCategory.isAMPM() ? View.VISIBLE : View.GONE);
        mEdtDuration.setVisibility(mCategory.isDuration() ? View.VISIBLE : View.GONE);
        mEdtIntensity.setVisibility(mCategory.isIntensite() ? View.VISIBLE : View.GONE);
        mEdtDescription.setVisibility(mCategory.isDescription() ? View.VISIBLE : View.GONE);
        mEdtLocation.setVisibility(mCategory.isLocation() ? View.VISIBLE : View.GONE);
        // A sent event is updated once; only a new event can be repeated.
        mBtnRepeat.setVisibility(mData == null ? View.VISIBLE : View.GONE);

        // A new event passes id 0 and false.
        mQuestions = EventQuestionTableAdapter.getInstance(IApplication.getInstance())
                .getQuestions2(mCategory.getId(), mData != null ? mData.getId() : 0, mData != null);
        // The questions are drawn with black text, and this fragment answers the layout's
        // callbacks.
        mQuestionLayout.init(mCategory.toForm(), mQuestions, Color.BLACK, this);
    }

    private void showDates() {
        // Both ends are always redrawn together, so one call is enough after a change to either
        // calendar.
        mTvBeginDate.setText(Configs.DATE_FORMATTER.format(mBegin.getTime()));
        mTvBeginTime.setText(hour(mBegin) + ":" + Configs.TIME_FORMATTER.format(mBegin.get(Calendar.MINUTE)));
        mTvEndDate.setText(Configs.DATE_FORMATTER.format(mEnd.getTime()));
        mTvEndTime.setText(hour(mEnd) + ":" + Configs.TIME_FORMATTER.format(mEnd.get(Calendar.MINUTE)));
    }

    /**
     * The hour as the category shows it: 1 to 12 beside AM/PM (2:42 PM is 2), else 0 to 23.
     */
    private int hour(Calendar calendar) {
        // Calendar.HOUR runs from 0 to 11, so noon and midnight give (0 + 11) % 12 + 1 = 12, while
        // HOUR 5 gives 5.
        return mCategory.isAMPM() ? (calendar.get(Calendar.HOUR) + 11) % 12 + 1 : calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * The AM/PM radio follows the begin time.
     */
    private void showAmPm() {
        // When this changes the checked radio, RadioGroup fires the listener set in addListener.
        // That listener rebuilds the same hour from HOUR and the half just checked, so the time
        // stays as it is.
        mRgAmPm.check(mBegin.get(Calendar.AM_PM) == Calendar.PM ? R.id.rb_pm : R.id.rb_am);
    }

    private void chooseDate(final Calendar calendar) {
        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // set replaces only the date and keeps the time of day. The picker's month counts
                // from 0, as Calendar's does.
                calendar.set(year, month, dayOfMonth);
                showDates();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void chooseTime(final Calendar calendar) {
        new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The picker shows a 24-hour clock unless the category uses AM/PM, but either way
                // onTimeSet returns an hour from 0 to 23.
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                showDates();
                // The radio follows only mBegin, so a change to the end time leaves it as it was.
                showAmPm();
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), !mCategory.isAMPM()).show();
    }

    @Override
    protected void addListener() {
        mTvBeginDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDate(mBegin);
            }
        });
        mTvBeginTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseTime(mBegin);
            }
        });
        mTvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDate(mEnd);
            }
        });
        mTvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseTime(mEnd);
            }
        });
        mRgAmPm.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Picking AM or PM moves the begin time into that half of the day.
                mBegin.set(Calendar.HOUR_OF_DAY, mBegin.get(Calendar.HOUR) + (checkedId == R.id.rb_pm ? 12 : 0));
                // Calendar.HOUR is the 12-hour part, so 14:30 with AM checked becomes 2:30, and
                // 9:00 with PM checked becomes 21:00.
                showDates();
            }
        });
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Event event = buildEvent();
                if (event != null) {
                    // The task gets a copy of the begin, so later edits on this screen do not
                    // change the date it received.
                    send(event, ChooseEventRepeatDialog.RepeatType.NONE, (Calendar) mBegin.clone());
                }
            }
        });
        mBtnRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are checked before the dialog opens, so bad input never reaches the
                // repeat choice.
                final Event event = buildEvent();
                if (event == null) {
                    return;
                }
                new ChooseEventRepeatDialog(getActivity(), new ChooseEventRepeatDialog.Callback() {
                    @Override
                    public void onChosenType(ChooseEventRepeatDialog.RepeatType type, Calendar toDate) {
                        // The task takes the time of day of the events from this date, which is
                        // also the last day of the series.
                        toDate.set(Calendar.HOUR_OF_DAY, mBegin.get(Calendar.HOUR_OF_DAY));
                        // Only the hour and minute of the begin carry over. The date the dialog
                        // chose stays as it is.
                        toDate.set(Calendar.MINUTE, mBegin.get(Calendar.MINUTE));
                        toDate.set(Calendar.SECOND, 0);
                        toDate.set(Calendar.MILLISECOND, 0);
                        send(event, type, toDate);
                    }
                }).show();
            }
        });
    }

    /**
     * The event from the fields, or null (with an alert) when a required title is empty or the end
     * comes before the begin.
     */
    Event buildEvent() {
        TranslationsDataHelper translations = TranslationsDataHelper.getInstance(IApplication.getInstance());
        String title = mEdtTitle.getText().toString().trim();
        // The title is required only when the category shows it. An empty hidden title later
        // becomes the category name.
        if (mCategory.isTitle() && TextUtils.isEmpty(title)) {
            ((BaseActivity) getActivity()).showAlert(translations.getTranslation("alert_title", "Please input the title!").getValue());
            return null;
        }
        // These steps write into mEnd itself, so the adjusted end stays in the screen's calendar.
        // Without an end date the end equals the begin, and the check below always passes.
        if (!mCategory.isEndDate()) {
            mEnd.setTimeInMillis(mBegin.getTimeInMillis());
        } else if (mCategory.isAMPM()) {
            // The end time is hidden here: the end keeps its day at the begin's time.
            mEnd.set(Calendar.HOUR_OF_DAY, mBegin.get(Calendar.HOUR_OF_DAY));
            mEnd.set(Calendar.MINUTE, mBegin.get(Calendar.MINUTE));
        }
        // An end equal to the begin passes, and only a strictly earlier end is refused. In an
        // AM/PM category both ends share the begin's time, so this compares days only.
        if (mEnd.before(mBegin)) {
            ((BaseActivity) getActivity()).showAlert(translations.getTranslation("alert_end_date", "The end date is before the begin date!").getValue());
            return null;
        }
        Event event = new Event();
        if (mData != null) {
            // Keeps the id of the event being edited. A new event keeps the id that Event starts
            // with.
            event.setId(mData.getId());
        }
        // Without a group, the group id is 0.
        event.setGroupId(mGroup != null ? mGroup.getId() : 0);
        event.setCatId(mCategory.getId());
        event.setCatName(mCategory.getName());
        event.setTitle(TextUtils.isEmpty(title) ? mCategory.getName() : title);
        event.setDes(mEdtDescription.getText().toString().trim());
        event.setLocation(mEdtLocation.getText().toString().trim());
        // Empty or non-numeric text gives 0 here, which initComponents shows again as an empty
        // field.
        event.setDuration(parseLong(mEdtDuration.getText().toString()));
        event.setIntensity(parseLong(mEdtIntensity.getText().toString()));
        event.setBeginDate(mBegin.getTimeInMillis());
        // Hours are stored as hour() gives them, from 1 to 12 in AM/PM categories with the half in
        // ampm. initComponents reverses this: for example, 12 with AM gives 12 % 12 + 0 = 0.
        event.setBeginHour(hour(mBegin));
        event.setBeginMinute(mBegin.get(Calendar.MINUTE));
        event.setEndDate(mEnd.getTimeInMillis());
        event.setEndHour(hour(mEnd));
        event.setEndMinute(mEnd.get(Calendar.MINUTE));
        // The AM/PM mark always comes from the begin time.
        event.setAmpm(mBegin.get(Calendar.AM_PM) == Calendar.PM ? "PM" : "AM");
        event.setIsAmPm(mCategory.isAMPM());
        return event;
    }

    private static long parseLong(String value) {
        try {
            // The text is trimmed first, so " 30 " gives 30. Empty or non-whole input such as
            // "1.5" gives 0.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void send(Event event, ChooseEventRepeatDialog.RepeatType type, Calendar date) {
        // The date is the begin for Save, and the last day of the series for Repeat. The task
        // reports back through the three ApiListener methods below.
        new AddDigitalEventTask(getActivity(), this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(),
                event, mQuestions, type, date).execute();
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        // Shown as soon as the task opens its connection.
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        mDialog.dismiss();
        // The activity can be gone by the time the task ends, in which case nothing is closed.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        // The screen stays open with its fields filled in, so the user can send again.
        mDialog.dismiss();
        ((BaseActivity) getActivity()).showNetworkError();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers for requests made on the question layout's behalf go back to it.
        mQuestionLayout.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of activities that the question layout started through onStartActivityForResult
        // arrive here and go back to it.
        mQuestionLayout.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStartActivityForResult(FormQuestionsLayout currentLayout, Intent intent, int requestCode) {
        // Started from the fragment, so the result arrives in this fragment's onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onRequestPermission(FormQuestionsLayout layout, String[] permissions, int requestCode) {
        // Requested through the fragment, so the answer comes to this fragment's
        // onRequestPermissionsResult.
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void setBtnBackground(FormQuestionsLayout currentLayout, View view) {
        // Buttons inside the question layout get the CRM button background, and white text below.
        view.setBackgroundResource(R.drawable.bg_crm_button);
    }

    @Override
    public int getButtonTextColor(FormQuestionsLayout currentLayout) {
        return Color.WHITE;
    }

    /**
     * Limit changes of the questions are ignored on this screen.
     */
    @Override
    public void onLimitChanged(FormQuestion question, boolean isOverLimit, boolean isOverSuggestionLimit) {
    }
}
