/*
 * Screen for creating or editing one time-sheet entry: the user picks a day on a month calendar, a
 * category, a group, a project, a duration and a comment, and answers the questions of the first
 * form of section "TS". The factory methods set the edited entry and the starting date,
 * initComponents builds the views and the calendar adapter, and loadData fills the choice lists
 * and the form, so the views must exist before loadData runs. Picked values stay in the mSelected
 * fields and in mDuration (minutes) until Save or Send copies them into mData. Save writes the
 * entry and its answers to local tables and closes the screen. Send uploads them through
 * AddTimeSheetTask, whose ApiListener callbacks drive the loading dialog and close the screen on
 * success.
 */
package com.pribedor.placeapp.fragments.crm.digitalgroup;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.crm.CRMTimeSheetAdapter2;
import com.pribedor.placeapp.adapters.crm.TimeSheetCalendarAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.ProjectTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.GroupTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.TeamTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.TimeSheetCatTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.TimeSheetTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.FormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.FormStepTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.FormTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileDataTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileFormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.QuestionLinkedProfileTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.TSDRAnswerTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.TSFormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.AddTimeSheetTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.dialogs.crm.TimesheetAlertDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.MyDate;
import com.pribedor.placeapp.objects.ThemeCategory;
import com.pribedor.placeapp.objects.crm.DRAnswer;
import com.pribedor.placeapp.objects.crm.DRConfigObject;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.FormStep;
import com.pribedor.placeapp.objects.crm.Project;
import com.pribedor.placeapp.objects.crm.TimeSheet;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.formquestion.DCFormQuestionView;
import com.pribedor.placeapp.views.formquestion.DTFormQuestionView;
import com.pribedor.placeapp.views.formquestion.FormQuestionsLayout;
import com.pribedor.placeapp.views.formquestion.INFormQuestionView;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each interface serves one collaborator: View.OnClickListener for the buttons and choice rows,
 * OnDaySelectedListener for day taps from the calendar adapter, ApiListener for the upload task,
 * and FormQuestionLayoutCallBack for the form layout's permission requests, activity launches,
 * styling and limit checks.
 */
public class AddTimeSheetFragment extends BaseFragment implements View.OnClickListener,
        TimeSheetCalendarAdapter.OnDaySelectedListener, ApiListener,
        FormQuestionsLayout.FormQuestionLayoutCallBack {

    private View mBtnNext, mBtnPrevious;
    private TextView mTvMonth, mTvDuration, mTvCategory, mTvTotalTime, mTvGroup, mTvProject;

    private List<ThemeCategory> mCategories;
    private List<DigitalGroup> mGroups;
    private List<Project> mProjects;

    RecyclerView mListTimeSheet, mCalendarView;
    /**
     * Holds the time sheets of the day picked on the calendar; Save and Send add up their
     * durations for the daily limit check.
     */
    private CRMTimeSheetAdapter2 mTimeSheetAdapter;
    /**
     * Created once in setTime. Its selected date is the date that onSave and onSubmit store, so
     * setTime must have run before either of them.
     */
    private TimeSheetCalendarAdapter mCalendarAdapter;

    private EditText mEdtComment;

    private Button mBtnSave, mBtnSubmit;

    DigitalGroup mGroup;
    /**
     * The entry being edited. It is null for a new entry until onSave or onSubmit creates one, and
     * it is then reused, so a second save updates the same object. A tap on a listed entry with a
     * negative time id replaces it.
     */
    TimeSheet mData;

    /**
     * Sets the month the calendar shows and the day it first selects. Next and previous move it by
     * whole months.
     */
    private Calendar mCalendar = Calendar.getInstance();

    private LoadingDialog mDialog;

    /**
     * The picked category, group and project. Each stays null while its list is empty; onSave and
     * onSubmit skip a null one, so mData keeps whatever it held for that field.
     */
    private ThemeCategory mSelectedCategory;

    private DigitalGroup mSelectedGroup;

    private Project mSelectedProject;

    /**
     * Duration in minutes, 60 by default. It becomes hours by dividing by 60f, so 90 minutes is
     * stored as 1.5.
     */
    int mDuration = 60;

    Form mForm;
    FormQuestionsLayout mFormQuestionsLayout;
    /**
     * Profile values of the current CRM user, refreshed on every loadAndShowQuestion;
     * loadFormProfile reads the "AnnuaireCivilite" key from it.
     */
    Map<String, String> mProfileData;

    /**
     * Factory for editing an existing entry. The calendar moves to the entry's project date so the
     * calendar opens on that day; with a null entry it keeps the current time.
     */
    public static AddTimeSheetFragment newInstance(DigitalGroup group, TimeSheet timeSheet) {
        AddTimeSheetFragment fragment = new AddTimeSheetFragment();
        fragment.mGroup = group;
        fragment.mData = timeSheet;
        fragment.mCalendar = Calendar.getInstance();
        if (timeSheet != null) {
            fragment.mCalendar.setTimeInMillis(timeSheet.getProjectDate());
        }
        return fragment;
    }

    /**
     * Factory for a new entry on the day given by the time in milliseconds.
     */
    public static AddTimeSheetFragment newInstance(DigitalGroup group, long time) {
        AddTimeSheetFragment fragment = new AddTimeSheetFragment();
        fragment.mGroup = group;
        fragment.mData = null;
        fragment.mCalendar = Calendar.getInstance();
        fragment.mCalendar.setTimeInMillis(time);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crm_digital_group_add_timesheet, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Choice lists and the form are filled once the activity exists; they use the views found
        // in initComponents.
        loadData();
    }

    @Override
    protected void initComponents() {
        mDialog = new LoadingDialog(getActivity());
        // Not cancelable, so it stays up during an upload until onConnectionSuccess or
        // onConnectionError dismisses it.
        mDialog.setCancelable(false);
        mBtnNext = getView().findViewById(R.id.btn_next);
        mBtnPrevious = getView().findViewById(R.id.btn_previous);
        mTvMonth = (TextView) getView().findViewById(R.id.tv_month);
        mTvCategory = (TextView) getView().findViewById(R.id.tv_cat_name);
        mTvTotalTime = (TextView) getView().findViewById(R.id.tv_total_time);
        mTvGroup = (TextView) getView().findViewById(R.id.tv_group_name);
        mTvProject = (TextView) getView().findViewById(R.id.tv_project_name);
        mFormQuestionsLayout = (FormQuestionsLayout) getView().findViewById(R.id.form_question_layout);

        // Only the first form of section "TS" is used. If there is none, mForm stays null and
        // every step guarded by a null check on it is skipped: question loading, required-field
        // checks and saving answers.
        ArrayList<Form> forms = FormTableAdapter.getInstance(IApplication.getInstance())
                .getBySection("TS");
        if (forms.size() > 0) {
            mForm = forms.get(0);
        }

        mTvDuration = (TextView) getView().findViewById(R.id.tv_duration);
        mEdtComment = (EditText) getView().findViewById(R.id.edt_comment);
        mBtnSave = (Button) getView().findViewById(R.id.btn_save);
        mBtnSubmit = (Button) getView().findViewById(R.id.btn_submit);

        ((TextView) getView().findViewById(R.id.tv_total_time_header)).setText(TranslationsDataHelper.getInstance(
                IApplication.getInstance()).getTranslation("time_saved", "Time").getValue());
        ((TextView) getView().findViewById(R.id.tv_duration_header)).setText(TranslationsDataHelper.getInstance(
                IApplication.getInstance()).getTranslation("time_past", "Time").getValue());
        mEdtComment.setHint(TranslationsDataHelper.getInstance(IApplication.getInstance())
                .getTranslation("comment", "Comment").getValue());
        mBtnSave.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("save", "Save")
                .getValue());
        mBtnSubmit.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("send", "Send")
                .getValue());
        // Unit suffix read by onDaySelected when it formats the day's total.
        hourStr = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("hour", "h").getValue();

        mListTimeSheet = (RecyclerView) getView().findViewById(R.id.list_timesheet);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Auto measure lets the list size itself to its items.
        layoutManager.setAutoMeasureEnabled(true);
        mListTimeSheet.setLayoutManager(layoutManager);
        // Starts with the sheets of the calendar's starting day; the three trailing zeros are
        // passed to getByDate as they are.
        mTimeSheetAdapter = new CRMTimeSheetAdapter2(TimeSheetTableAdapter.getInstance(IApplication.getInstance())
                .getByDate(mCalendar.get(Calendar.DAY_OF_MONTH), mCalendar.get(Calendar.MONTH),
                        mCalendar.get(Calendar.YEAR), 0, 0, 0),
                new CRMTimeSheetAdapter2.IOnItemClickListener() {
                    @Override
                    public void onItemClick(ArrayList<TimeSheet> timeSheets, TimeSheet data, int position) {
                        // Only entries with a negative time id load into the editor; taps on other
                        // entries do nothing.
                        if (data.getTimeId() < 0) {
                            mData = data;
                            showData(mData);
                            if (mForm != null) {
                                loadAndShowQuestion(mForm, mData.getResponseId());
                            }
                        }
                    }
                });
        mListTimeSheet.setAdapter(mTimeSheetAdapter);

        mCalendarView = (RecyclerView) getView().findViewById(R.id.calendar_view);
        // Seven columns, one per day of the week.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 7);
        gridLayoutManager.setAutoMeasureEnabled(true);
        mCalendarView.setLayoutManager(gridLayoutManager);

        // Builds the calendar adapter and the month header, so it has to follow the lookups of
        // mTvMonth and mCalendarView above.
        setTime();
    }

    @Override
    public void onStart() {
        super.onStart();
        // isPaused is cleared on start and resume and set on pause; onLimitChanged ignores
        // callbacks while it is set.
        isPaused = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void addListener() {
        mBtnNext.setOnClickListener(this);
        mBtnPrevious.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        mTvDuration.setOnClickListener(this);
        getView().findViewById(R.id.layout_cat).setOnClickListener(this);
        getView().findViewById(R.id.layout_projects).setOnClickListener(this);
        getView().findViewById(R.id.layout_groups).setOnClickListener(this);
    }

    @Override
    public void loadData() {
        // Categories are read once. A later call keeps the list and the user's choice, and the
        // first item is the default only when nothing is picked yet.
        if (mCategories == null) {
            mCategories = TimeSheetCatTableAdapter.getInstance(IApplication.getInstance()).getAll();
            if (mCategories.size() > 0 && mSelectedCategory == null) {
                mSelectedCategory = mCategories.get(0);
            }
        }
        // An empty list hides the category row; a non-empty one shows the picked title.
        if (mCategories.size() > 0) {
            getView().findViewById(R.id.layout_cat).setVisibility(View.VISIBLE);
            mTvCategory.setText(mSelectedCategory.getTitle());
        } else {
            getView().findViewById(R.id.layout_cat).setVisibility(View.GONE);
        }

        // Groups follow the same read-once, first-item-default pattern as categories.
        if (mGroups == null) {
            mGroups = GroupTableAdapter.getInstance(IApplication.getInstance()).getAll();
            if (mGroups.size() > 0 && mSelectedGroup == null) {
                mSelectedGroup = mGroups.get(0);
            }
        }
        if (mGroups.size() > 0) {
            getView().findViewById(R.id.layout_groups).setVisibility(View.VISIBLE);
            mTvGroup.setText(mSelectedGroup.getName());
        } else {
            getView().findViewById(R.id.layout_groups).setVisibility(View.GONE);
        }

        // The project list starts empty, so the size checks right after its creation find nothing
        // to select. Projects are only read when the commercial CRM flag is on; GetProjectDataTask
        // fills the list and picks the project in the background. With the flag off, the row is
        // hidden.
        if (mProjects == null) {
            mProjects = new ArrayList<>();
            if (mProjects.size() > 0 && mSelectedProject == null) {
                mSelectedProject = mProjects.get(0);
            }
            if (CRMConfigsHelper.getInstance(getActivity()).isCRMAnnuaireIsCommercial()) {
                if (mProjects.size() > 0 && mSelectedProject == null) {
                    mSelectedProject = mProjects.get(0);
                }
                new GetProjectDataTask().execute();
            } else {
                getView().findViewById(R.id.layout_projects).setVisibility(View.GONE);
            }
        } else {
            if (mProjects.size() > 0) {
                getView().findViewById(R.id.layout_projects).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.layout_projects).setVisibility(View.GONE);
            }
        }
        if (mSelectedProject != null) {
            mTvProject.setText(mSelectedProject.getName());
        }
        // An existing entry fills the fields and loads the answers of its response id. A new entry
        // loads the empty form with response id 0.
        if (mData != null) {
            showData(mData);
            if (mForm != null) {
                loadAndShowQuestion(mForm, mData.getResponseId());
            }
        } else {
            if (mForm != null) {
                loadAndShowQuestion(mForm, 0);
            }
        }
    }

    private String getUserId() {
        return SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId();
    }

    /**
     * Loads the form's questions with answers for the response id. It adds team items to
     * user-choice questions, drops profile questions the user does not match, groups questions by
     * step and hands everything to mFormQuestionsLayout. Each call reloads the questions, so
     * answers typed since the last load are replaced.
     */
    private void loadAndShowQuestion(Form form, long responseId) {
        mProfileData = ProfileDataTableAdapter.getInstance(IApplication.getInstance()).getByUserId(getUserId());

        ArrayList<FormQuestion> questions = FormQuestionTableAdapter.getInstance(getActivity())
                .getQuestionsTimeSheet(form.getId(), responseId);
        for (int i = 0; i < questions.size(); i++) {
            FormQuestion question = questions.get(i);
            // For types RU, CU, OU, MU and UU the choices are the team items from
            // TeamTableAdapter. For an SE question the same is done for its linked and child
            // questions.
            if (question.getType().equals("RU")
                    || question.getType().equals("CU")
                    || question.getType().equals("OU")
                    || question.getType().equals("MU")
                    || question.getType().equals("UU")) {
                question.getQuestions()
                        .addAll(TeamTableAdapter.getInstance(IApplication.getInstance()).getItemsForQuestion(null));
            } else if (question.getType().equals("SE")) {
                for (FormQuestion question1 : question.getLinkedQuestions()) {
                    if (question1.getType().equals("RU")
                            || question1.getType().equals("CU")
                            || question1.getType().equals("OU")
                            || question1.getType().equals("MU")
                            || question1.getType().equals("UU")) {
                        question1.getQuestions().addAll(
                                TeamTableAdapter.getInstance(IApplication.getInstance()).getItemsForQuestion(null));
                    }
                }
                for (FormQuestion question1 : question.getChildQuestions()) {
                    if (question1.getType().equals("RU")
                            || question1.getType().equals("CU")
                            || question1.getType().equals("OU")
                            || question1.getType().equals("MU")
                            || question1.getType().equals("UU")) {
                        question1.getQuestions().addAll(
                                TeamTableAdapter.getInstance(IApplication.getInstance()).getItemsForQuestion(null));
                    }
                }
            }

            // Questions of question type "PRO" are prefilled from the profile. When
            // loadFormProfile returns false the question is removed, and i-- makes the loop visit
            // the element that moved into slot i. For example, after removing index 2, i becomes 1
            // and the loop goes on at 2, which now holds the former index 3.
            if ("PRO".equals(question.getQuestionType())) {
                if (!loadFormProfile(question, true)) {
                    questions.remove(question);
                    i--;
                }
            }
        }

        mSteps = FormStepTableAdapter.getInstance(IApplication.getInstance()).getByFormId(form.getId());

        // Cleared so repeated loads do not pile up. Questions with a step id of 0 or less join no
        // step, and the TreeMap keeps steps ordered by ascending step id.
        mQuestionSteps.clear();
        if (form.isStep()) {
            for (FormQuestion question : questions) {
                if (question.getStepId() > 0) {
                    if (mQuestionSteps.containsKey(question.getStepId())) {
                        mQuestionSteps.get(question.getStepId()).add(question);
                    } else {
                        ArrayList<FormQuestion> questions1 = new ArrayList<>();
                        questions1.add(question);
                        mQuestionSteps.put(question.getStepId(), questions1);
                    }
                }
            }
        }

        // The stepped layout is used only when the form is stepped and both steps and grouped
        // questions exist; otherwise all questions go into one flat layout. A stepped form of step
        // type "SEC" with more than one step hides Send.
        if (form.isStep() && mSteps.size() > 0 && mQuestionSteps.size() > 0) {
            mFormQuestionsLayout.init(form, mSteps, mQuestionSteps,
                    questions, Color.BLACK, this);
            if (mSteps.size() > 1 && form.getStepType().equals("SEC")) {
                mBtnSubmit.setVisibility(View.GONE);
            }
        } else {
            mFormQuestionsLayout.init(form, questions, Color.BLACK, this);
        }
    }

    /**
     * Prefills a question's answers from the user's profile and decides whether the question
     * stays. It returns false only for child type 1 when the civility or linked-profile test
     * fails; every other path returns true. Here checkProfile is always true, since
     * loadAndShowQuestion is its only caller.
     */
    private boolean loadFormProfile(FormQuestion question, boolean checkProfile) {
        if (checkProfile && !question.getQuestionFormat().equals("NON")) {
            // Linked id -5 ties the question to the profile civility value. Text-like types get
            // one answer whose title is the "civiliteM" translation when the key is "M", and the
            // "civiliteW" translation for any other key.
            if (question.getEventLinkedQuestionId() == -5) {
                String key = mProfileData.get("AnnuaireCivilite");
                if (key != null) {
                    if (question.getType().equals("TX")
                            || question.getType().equals("TM")
                            || question.getType().equals("IN")
                            || question.getType().equals("RC")
                            || question.getType().equals("BC")
                            || question.getType().equals("QC")
                            || question.getType().equals("DC")) {
                        String title = "";
                        if (key.equals("M")) {
                            title = "civiliteM";
                        } else {
                            title = "civiliteW";
                        }
                        question.getAnswers().clear();
                        FormQuestionItem item = new FormQuestionItem();
                        item.setTitle(TranslationsDataHelper.getInstance(IApplication.getInstance())
                                .getTranslation(title, title).getValue());
                        question.addAnswer(item);
                    } else if (question.getType().equals("CB")
                            || question.getType().equals("DL")
                            || question.getType().equals("RB")
                            || question.getType().equals("IL")
                            || question.getType().equals("EM")
                            || question.getType().equals("RI")
                            || question.getType().equals("CI")) {
                        for (FormQuestionItem item : question.getQuestions()) {
                            if (item.getTitle().equalsIgnoreCase(key) || key.equalsIgnoreCase(item.getItemValue())) {
                                question.getAnswers().clear();
                                question.getAnswers().add(item);
                            }
                        }
                    }
                }
            } else if (question.getEventLinkedQuestionId() > 0) {
                question.getAnswers().clear();
                question.getAnswers().addAll(ProfileFormQuestionAnswersTableAdapter.getInstance(getActivity())
                        .getAnswers(String.valueOf(question.getEventLinkedQuestionId()), getUserId()));
            }
        }

        // Child type 1 keeps a civility question only if the user matches: civility 1 needs key
        // "M", 2 needs "W", 3 accepts either, and 0 never matches. For example, key "W" keeps a
        // civility 3 question and drops a civility 1 question. Without a civility key the question
        // stays.
        if (question.getChildType() == 1) {
            if (question.getEventLinkedQuestionId() == -5) {
                String key = mProfileData.get("AnnuaireCivilite");
                if (key != null) {
                    if (question.getCivility() == 0) {
                        return false;
                    } else {
                        return (question.getCivility() == 1 && key.equals("M"))
                                || (question.getCivility() == 2 && key.equals("W"))
                                || (question.getCivility() == 3 && (key.equals("M") || key.equals("W")));
                    }
                }
            } else {
                // Other child type 1 questions linked to profile items stay only when isContains
                // reports those items for the user. A question with no linked items stays.
                List<Long> results = QuestionLinkedProfileTableAdapter.getInstance(IApplication.getInstance())
                        .getByQuestionId(question.getId());
                if (results.size() > 0) {
                    return ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance())
                            .isContains(getUserId(), results);
                }
            }
        } else if (question.getChildType() == 2) {
            // Child type 2 removes the choices tied to a profile item (id > 0) that the user's
            // profile answers lack. i-- makes the loop check the item that moved into slot i.
            for (int i = 0; i < question.getQuestions().size(); i++) {
                FormQuestionItem item = question.getQuestions().get(i);
                if (item.getProfileItemId() > 0) {
                    if (!ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance())
                            .isContains(getUserId(), item.getProfileItemId())) {
                        question.getQuestions().remove(item);
                        i--;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Reads every project off the main thread, then appends them to the list built in loadData on
     * the main thread. It picks the project of the edited entry, otherwise the first one. The view
     * check covers the fragment losing its view before the read ends.
     */
    private class GetProjectDataTask extends AsyncTask<Void, Void, List<Project>> {

        @Override
        protected List<Project> doInBackground(Void... voids) {
            return ProjectTableAdapter.getInstance(IApplication.getInstance()).getAll();
        }

        @Override
        protected void onPostExecute(List<Project> projects) {
            super.onPostExecute(projects);
            mProjects.addAll(projects);
            if (mData != null) {
                for (Project project : mProjects) {
                    if (project.getId() == mData.getProjectId()) {
                        mSelectedProject = project;
                        break;
                    }
                }
            }
            if (mProjects.size() > 0) {
                if (mSelectedProject == null) {
                    mSelectedProject = mProjects.get(0);
                }
                if (getView() == null) {
                    return;
                }
                getView().findViewById(R.id.layout_projects).setVisibility(View.VISIBLE);
                mTvProject.setText(mSelectedProject.getName());
            } else if (getView() != null) {
                getView().findViewById(R.id.layout_projects).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns fractional hours into the minute part: round(hours × 60) mod 60. For example, 1.75
     * gives 105 minutes and returns 45, and 2.5 gives 30.
     */
    public int getMinute(float begin) {
        return (int) (Math.round((double) (begin * 60)) % 60);
    }

    /**
     * Copies an entry into the pickers by matching ids. When no id matches, the previous selection
     * stays. If projects are still loading, GetProjectDataTask picks the entry's project once they
     * arrive.
     */
    private void showData(TimeSheet timeSheet) {
        for (ThemeCategory category : mCategories) {
            if (category.getID() == timeSheet.getCatId()) {
                mSelectedCategory = category;
                break;
            }
        }
        if (mSelectedCategory != null) {
            mTvCategory.setText(mSelectedCategory.getTitle());
        }
        for (DigitalGroup group : mGroups) {
            if (group.getId() == timeSheet.getGroupId()) {
                mSelectedGroup = group;
                break;
            }
        }
        if (mSelectedGroup != null) {
            mTvGroup.setText(mSelectedGroup.getName());
        }
        if (mProjects != null) {
            for (Project project : mProjects) {
                if (project.getId() == timeSheet.getProjectId()) {
                    mSelectedProject = project;
                    break;
                }
            }
            if (mSelectedProject != null) {
                mTvProject.setText(mSelectedProject.getName());
            }
        }

        mEdtComment.setText(timeSheet.getComment());
        // Stored hours become whole minutes with truncation: 1.5 gives 90, shown as "1:" followed
        // by 30 formatted through Configs.TIME_FORMATTER.
        mDuration = (int) (timeSheet.getDuration() * 60);
        String duration = (mDuration / 60) + ":" + Configs.TIME_FORMATTER.format(mDuration % 60);
        mTvDuration.setText(duration);

        if (mForm != null) {
            loadAndShowQuestion(mForm, timeSheet.getResponseId());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Next and previous move the shown month by one and redraw the calendar through
                // setTime.
                mCalendar.add(Calendar.MONTH, 1);
                setTime();
                break;
            case R.id.btn_previous:
                mCalendar.add(Calendar.MONTH, -1);
                setTime();
                break;
            case R.id.layout_cat:
                showDialogChooseCategory();
                break;
            case R.id.tv_duration:
                showDialogChooseDuration();
                break;
            case R.id.layout_projects:
                showDialogChooseProject();
                break;
            case R.id.layout_groups:
                showDialogChooseGroup();
                break;
            case R.id.btn_save:
                // The "[FIELD]" placeholder in the translated message is replaced with the name of
                // the first failing field, and the method returns at that first failure without
                // saving.
                String alert = TranslationsDataHelper.getInstance(IApplication.getInstance())
                        .getTranslation("compulsory_field", "Please enter [FIELD]").getValue();
                if (mForm != null) {
                    for (FormQuestion question : mFormQuestionsLayout.getData()) {
                        // A visible DR question needs a non-empty answer for each config marked as
                        // a field, looked up by its column name. A hidden DR question falls
                        // through to the required check of the else branch.
                        if (question.getType().equals("DR") && !mFormQuestionsLayout
                                .isQuestionHidden(question)) {
                            for (DRConfigObject config : question.getDRConfigs()) {
                                if (config.isField()) {
                                    DRAnswer answer = question.getDrAnswers().get(config.getColumnName());
                                    if (answer == null || TextUtils.isEmpty(answer.getValue())) {
                                        ((BaseActivity) getActivity()).showAlert(alert.replace("[FIELD]",
                                                config.getDisplayName()));
                                        return;
                                    }
                                }
                            }
                        } else if ("true".equals(question.getIsRequired()) && !mFormQuestionsLayout.isValid(question)) {
                            ((BaseActivity) getActivity())
                                    .showAlert(alert.replace("[FIELD]", question.getTitle()));
                            return;
                        }
                    }
                }

                // The configured daily limit is in hours, and 0 or less means no limit. The
                // entries listed for the selected day plus this entry are compared with it. For
                // example, a limit of 8, a listed total of 7 and a duration of 90 minutes give 8.5
                // > 8, so TimesheetAlertDialog asks before saving; cancelling does nothing.
                float def = CRMConfigsHelper.getInstance(IApplication.getInstance()).getCRMTimeSheetDefault();
                if (def > 0) {
                    float total = 0;
                    for (TimeSheet sheet : mTimeSheetAdapter.getData()) {
                        total += sheet.getDuration();
                    }
                    if (def >= (total + mDuration / 60f)) {
                        onSave();
                    } else {
                        new TimesheetAlertDialog(getActivity(), new TimesheetAlertDialog.Callback() {
                            @Override
                            public void onContinue() {
                                onSave();
                            }

                            @Override
                            public void onCancelled() {

                            }
                        }).show();
                    }
                } else {
                    onSave();
                }
                break;
            case R.id.btn_submit:
                // Send runs the same required-field checks and daily-limit dialog as Save, then
                // calls onSubmit instead of onSave.
                String alert2 = TranslationsDataHelper.getInstance(IApplication.getInstance())
                        .getTranslation("compulsory_field", "Please enter [FIELD]").getValue();
                if (mForm != null) {
                    for (FormQuestion question : mFormQuestionsLayout.getData()) {
                        if (question.getType().equals("DR") && !mFormQuestionsLayout
                                .isQuestionHidden(question)) {
                            for (DRConfigObject config : question.getDRConfigs()) {
                                if (config.isField()) {
                                    DRAnswer answer = question.getDrAnswers().get(config.getColumnName());
                                    if (answer == null || TextUtils.isEmpty(answer.getValue())) {
                                        ((BaseActivity) getActivity()).showAlert(alert2.replace("[FIELD]",
                                                config.getDisplayName()));
                                        return;
                                    }
                                }
                            }
                        } else if ("true".equals(question.getIsRequired()) && !mFormQuestionsLayout.isValid(question)) {
                            ((BaseActivity) getActivity())
                                    .showAlert(alert2.replace("[FIELD]", question.getTitle()));
                            return;
                        }
                    }
                }

                float def2 = CRMConfigsHelper.getInstance(IApplication.getInstance()).getCRMTimeSheetDefault();
                if (def2 > 0) {
                    float total = 0;
                    for (TimeSheet sheet : mTimeSheetAdapter.getData()) {
                        total += sheet.getDuration();
                    }
                    if (def2 >= (total + mDuration / 60f)) {
                        onSubmit();
                    } else {
                        new TimesheetAlertDialog(getActivity(), new TimesheetAlertDialog.Callback() {
                            @Override
                            public void onContinue() {
                                onSubmit();
                            }

                            @Override
                            public void onCancelled() {

                            }
                        }).show();
                    }
                } else {
                    onSubmit();
                }
                break;
        }
    }

    /**
     * Fills mData from the picked values, the duration, the comment and the calendar's selected
     * date, then uploads it with the form answers. The task reports back through onConnectionOpen,
     * onConnectionSuccess and onConnectionError.
     */
    private void onSubmit() {
        if (mData == null) {
            mData = new TimeSheet();
        }
        if (mForm != null) {
            mData.setFormId(mForm.getId());
        }
        if (mSelectedProject != null) {
            mData.setProjectId(mSelectedProject.getId());
            mData.setProjectName(mSelectedProject.getName());
        }

        if (mSelectedGroup != null) {
            mData.setGroupId(mSelectedGroup.getId());
            mData.setGroupName(mSelectedGroup.getName());
        }

        if (mSelectedCategory != null) {
            mData.setCatId(mSelectedCategory.getID());
            mData.setCatName(mSelectedCategory.getTitle());
        }

        mData.setDuration(mDuration / 60f);

        // Only the day, month and year come from the calendar selection; the time of day is the
        // current moment from Calendar.getInstance().
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, mCalendarAdapter.getSelectedDate().getDate());
        calendar.set(Calendar.MONTH, mCalendarAdapter.getSelectedDate().getMonth());
        calendar.set(Calendar.YEAR, mCalendarAdapter.getSelectedDate().getYear());

        mData.setProjectDate(calendar.getTimeInMillis());
        mData.setComment(mEdtComment.getText().toString());

        // The form answers are passed whether or not a form was found.
        new AddTimeSheetTask(getActivity(), this, SharedPreferenceHelper
                .getInstance(IApplication.getInstance()).getCRMUserId(), mData,
                mFormQuestionsLayout.getData()).execute();
    }

    /**
     * Fills mData exactly as onSubmit does, then stores it and its answers locally and leaves the
     * screen.
     */
    private void onSave() {
        if (mData == null) {
            mData = new TimeSheet();
        }
        if (mForm != null) {
            mData.setFormId(mForm.getId());
        }
        if (mSelectedProject != null) {
            mData.setProjectId(mSelectedProject.getId());
            mData.setProjectName(mSelectedProject.getName());
        }

        if (mSelectedGroup != null) {
            mData.setGroupId(mSelectedGroup.getId());
            mData.setGroupName(mSelectedGroup.getName());
        }

        if (mSelectedCategory != null) {
            mData.setCatId(mSelectedCategory.getID());
            mData.setCatName(mSelectedCategory.getTitle());
        }

        mData.setDuration(mDuration / 60f);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, mCalendarAdapter.getSelectedDate().getDate());
        calendar.set(Calendar.MONTH, mCalendarAdapter.getSelectedDate().getMonth());
        calendar.set(Calendar.YEAR, mCalendarAdapter.getSelectedDate().getYear());

        mData.setProjectDate(calendar.getTimeInMillis());
        mData.setComment(mEdtComment.getText().toString());

        // The answer tables below are keyed by mData's response id as read after this add call.
        TimeSheetTableAdapter.getInstance(IApplication.getInstance()).add(mData);

        if (mForm != null) {
            for (FormQuestion question : mFormQuestionsLayout.getData()) {
                // Each child of an SE section replaces its stored answers, keyed also by the
                // section question id and the child's section id. Removing before adding means a
                // second save replaces the answers instead of duplicating them.
                if (question.getType().equals("SE")) {
                    for (FormQuestion question1 : question.getChildQuestions()) {
                        TSFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance())
                                .remove(question1.getId(), mData.getResponseId(), question.getId(), question1
                                        .getSectionId());

                        for (FormQuestionItem item : question1.getAnswers()) {
                            TSFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance())
                                    .add(item, question1.getId(), mData.getResponseId(), question.getId(), question1
                                            .getSectionId());
                        }

                        // DR answers are replaced separately, keyed by response id and the
                        // question's ref id.
                        if (question1.getType().equals("DR")) {
                            TSDRAnswerTableAdapter.Companion.getInstance(IApplication.getInstance()).remove(mData
                                    .getResponseId(), question1.getRefId());
                            TSDRAnswerTableAdapter.Companion.getInstance(IApplication.getInstance()).add(question1
                                    .getDrAnswers(), mData.getResponseId(), question1.getRefId());
                        }
                    }
                } else {
                    // Questions outside a section replace their answers by question id and
                    // response id, and DR questions also replace their DR answers.
                    TSFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(question.getId(),
                            mData.getResponseId());

                    for (FormQuestionItem item : question.getAnswers()) {
                        TSFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance())
                                .add(item, question.getId(), mData.getResponseId());
                    }

                    if (question.getType().equals("DR")) {
                        TSDRAnswerTableAdapter.Companion.getInstance(IApplication.getInstance()).remove(mData
                                .getResponseId(), question.getRefId());
                        TSDRAnswerTableAdapter.Companion.getInstance(IApplication.getInstance()).add(question
                                .getDrAnswers(), mData.getResponseId(), question.getRefId());
                    }
                }
            }
        }
        // Closes the screen once everything is written.
        getActivity().onBackPressed();
    }

    private void showDialogChooseDuration() {
        // A 24-hour TimePickerDialog serves as a duration picker, starting from the current
        // mDuration. Hours and minutes combine into minutes, so 2 h 15 gives 135. The picker caps
        // the value at 23:59.
        TimePickerDialog dialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int i, int i1) {
                mDuration = i * 60 + i1;
                String duration = (mDuration / 60) + ":" + Configs.TIME_FORMATTER.format(mDuration % 60);
                mTvDuration.setText(duration);
            }
        }, mDuration / 60, mDuration % 60, true);
        dialog.show();
    }

    private void showDialogChooseCategory() {
        ((BaseActivity) getActivity()).hideKeyboard();

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        // Titles are added in list order, so the tapped index i maps straight back to
        // mCategories.get(i).
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        for (int i = 0; i < mCategories.size(); i++) {
            adapter.add(mCategories.get(i).getTitle());
        }
        alertDialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mSelectedCategory = mCategories.get(i);
                mTvCategory.setText(mSelectedCategory.getTitle());
                dialogInterface.dismiss();
            }
        });
        alertDialog.show();
    }

    private void showDialogChooseGroup() {
        ((BaseActivity) getActivity()).hideKeyboard();

        // Group names are added in list order, so the tapped index maps back to mGroups.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        for (int i = 0; i < mGroups.size(); i++) {
            adapter.add(mGroups.get(i).getName());
        }
        alertDialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mSelectedGroup = mGroups.get(i);
                mTvGroup.setText(mSelectedGroup.getName());
                dialogInterface.dismiss();
            }
        });
        alertDialog.show();
    }

    private void showDialogChooseProject() {
        ((BaseActivity) getActivity()).hideKeyboard();

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        // Project names are added in list order; an empty list shows an empty dialog.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        for (int i = 0; i < mProjects.size(); i++) {
            adapter.add(mProjects.get(i).getName());
        }
        alertDialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mSelectedProject = mProjects.get(i);
                mTvProject.setText(mSelectedProject.getName());
                dialogInterface.dismiss();
            }
        });
        alertDialog.show();
    }

    private void setTime() {
        // The month header is formatted in French and upper-cased in the same locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM yyyy", Locale.FRENCH);
        String monthYear = simpleDateFormat.format(mCalendar.getTime());
        mTvMonth.setText(monthYear.toUpperCase(Locale.FRENCH));

        // The adapter is created on the first call, where it also takes its selected date from
        // mCalendar. Later calls only change the month shown, so the selected day stays as the
        // user last set it.
        if (mCalendarAdapter == null) {
            mCalendarAdapter = new TimeSheetCalendarAdapter(getActivity(), mCalendar.get(Calendar.MONTH),
                    mCalendar.get(Calendar.YEAR), this);
            mCalendarAdapter.setSelectedDate(mCalendar);
            mCalendarView.setAdapter(mCalendarAdapter);
        } else {
            mCalendarAdapter.setData(mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.YEAR));
        }
    }

    String hourStr;

    /**
     * Reloads the entries of the tapped day and shows their total. The label is the whole hours,
     * then hourStr, then the minute part when it is above zero. For example, 7.5 hours with "h"
     * gives "7h" followed by 30 formatted through Configs.TIME_FORMATTER, while exactly 7 gives
     * "7h".
     */
    @Override
    public void onDaySelected(MyDate myDate) {
        ArrayList<TimeSheet> sheets = TimeSheetTableAdapter.getInstance(IApplication.getInstance())
                .getByDate(myDate.getDate(), myDate.getMonth(), myDate.getYear(), 0, 0, 0);
        mTimeSheetAdapter.setData(sheets);

        float total = 0;
        for (TimeSheet sheet : sheets) {
            total += sheet.getDuration();
        }
        String totalStr = (long) total + hourStr;
        long minute = getMinute(total);
        if (minute > 0) {
            totalStr = totalStr + Configs.TIME_FORMATTER.format(minute);
        }
        mTvTotalTime.setText(totalStr);
    }

    /**
     * Set from onStart, onResume and onPause; onLimitChanged reads it.
     */
    boolean isPaused = false;

    @Override
    public void onConnectionOpen(BaseTask task) {
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        // Success closes the dialog and leaves the screen.
        mDialog.dismiss();
        getActivity().onBackPressed();
    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        // On failure the dialog closes and a network error is shown, and the screen stays open so
        // the user can send again.
        mDialog.dismiss();
        ((BaseActivity) getActivity()).showNetworkError();
    }

    /**
     * Filled by loadAndShowQuestion; the TreeMap keeps steps ordered by step id.
     */
    ArrayList<FormStep> mSteps = new ArrayList<>();
    Map<Long, List<FormQuestion>> mQuestionSteps = new TreeMap<>();

    @Override
    public void onRequestPermission(FormQuestionsLayout layout, String[] permissions, int requestCode) {
        // Permission requests and activity launches from the form layout go through the fragment,
        // so the results come back here; onActivityResult forwards them to the layout.
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onStartActivityForResult(FormQuestionsLayout layout, Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void setBtnBackground(FormQuestionsLayout layout, View btnView) {
        // The form layout's buttons use the CRM button background.
        btnView.setBackgroundResource(R.drawable.bg_crm_button);
    }

    /**
     * Reacts to a form question's limit check. It does nothing while paused or detached, or for
     * questions with no limit or limit "NON". A DR question shows its message. When isEmailValid
     * is true, Save and Send are enabled only if every other limited question passes. When it is
     * false, both buttons are disabled, and a limit of type "ALE" with emailValid false also shows
     * the limit message.
     */
    @Override
    public void onLimitChanged(FormQuestion question, boolean emailValid, boolean isEmailValid) {
        if (!isPaused && getActivity() != null) {
            if (question.getType().equals("DR")) {
                ((BaseActivity) getActivity()).showAlert(question.getMessage());
            } else if (TextUtils.isEmpty(question.getQuestionLimit())
                    || question.getQuestionLimit().equals("NON")) {

            } else {
                if (isEmailValid) {
                    boolean allValid = true;
                    // Only limited questions of types IN, DC and DT are checked, each by parsing
                    // its first answer's title and calling the static validator of its view class.
                    // A missing answer or a failed parse counts as invalid, and the first invalid
                    // question ends the loop. The question that raised the callback is skipped.
                    for (FormQuestion fq : mFormQuestionsLayout.getData()) {
                        if (!TextUtils.isEmpty(fq.getQuestionLimit())
                                && !fq.getQuestionLimit().equals("NON")) {
                            if (question.getId().equals(fq.getId())) {
                                continue;
                            }

                            boolean isValid;

                            if (fq.getType().equals("IN")) {
                                try {
                                    isValid = INFormQuestionView.isValidINQuestion(fq, Long.parseLong(fq
                                            .getAnswers().get(0).getTitle()));
                                    allValid = isValid;
                                    if (!allValid) {
                                        break;
                                    }
                                } catch (Exception exception) {
                                    allValid = false;
                                    break;
                                }
                            } else if (fq.getType().equals("DC")) {
                                try {
                                    isValid = DCFormQuestionView.isValidDCQuestion(fq, Double.parseDouble(fq
                                            .getAnswers().get(0).getTitle()));
                                    allValid = isValid;
                                    if (!allValid) {
                                        break;
                                    }
                                } catch (Exception exception) {
                                    allValid = false;
                                    break;
                                }
                            } else if (fq.getType().equals("DT")) {
                                try {
                                    isValid = DTFormQuestionView.isValidDTQuestion(fq, Long.parseLong(fq.getAnswers()
                                            .get(0).getTitle()));
                                    allValid = isValid;
                                    if (!allValid) {
                                        break;
                                    }
                                } catch (Exception exception) {
                                    allValid = false;
                                    break;
                                }
                            }
                        }
                    }

                    // Both buttons change together, so one failing limited question blocks both
                    // Save and Send.
                    if (allValid) {
                        mBtnSave.setEnabled(true);
                        mBtnSubmit.setEnabled(true);
                        return;
                    } else {
                        mBtnSave.setEnabled(false);
                        mBtnSubmit.setEnabled(false);
                    }
                } else {
                    mBtnSave.setEnabled(false);
                    mBtnSubmit.setEnabled(false);

                    if (!emailValid && question.getQuestionLimitType().equals("ALE")) {
                        ((BaseActivity) getActivity()).showAlert(question.getQuestionLimitMessage());
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of activities launched through onStartActivityForResult go to the form layout,
        // which owns those request codes.
        mFormQuestionsLayout.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getButtonTextColor(FormQuestionsLayout layout) {
        // White button text in the form layout.
        return Color.WHITE;
    }
}
