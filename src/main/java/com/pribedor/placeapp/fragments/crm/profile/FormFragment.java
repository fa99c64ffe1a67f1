/*
 * Shows one form, fills its questions from local tables, stores the answers locally and uploads
 * them through web tasks. onCreate reads the form, team and mode from the arguments, and
 * initComponents binds the views and calls loadData. loadData builds the event list, has
 * loadAndShowQuestions fill the question layouts, then sets up the theme or group selector.
 * onClick handles Save, Send, Validate and Reject, and writes selections, user, date, status and
 * saved id into the shared mData before storing answers keyed by that saved id. The ApiListener
 * callbacks show the progress dialog while a task runs, then pop the fragment on success or show a
 * network error on failure.
 */
package com.pribedor.placeapp.fragments.crm.profile;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.digital.EventQuestionAnswers2TableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.GroupTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.Team2TableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.TeamTableAdapter;
import com.pribedor.placeapp.controls.db.crm.form.ThemeTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.DRAnswerTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.FormEventTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.FormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.FormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.FormSaveTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.FormStepTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.FormTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileDataTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileFormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.QuestionLinkedProfileTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.ProfileValidateFormTask;
import com.pribedor.placeapp.controls.ws.crm.SubmitProfileFormTask;
import com.pribedor.placeapp.controls.ws.crm.SubmitProfileFormTraitTask;
import com.pribedor.placeapp.controls.ws.crm.SubmitProfileNotifyFormTask;
import com.pribedor.placeapp.dialogs.crm.FormMessageDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.DRAnswer;
import com.pribedor.placeapp.objects.crm.DRConfigObject;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.FormEvent;
import com.pribedor.placeapp.objects.crm.FormStep;
import com.pribedor.placeapp.objects.crm.Fournisseur;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.formquestion.DCFormQuestionView;
import com.pribedor.placeapp.views.formquestion.DTFormQuestionView;
import com.pribedor.placeapp.views.formquestion.FormQuestionsLayout;
import com.pribedor.placeapp.views.formquestion.INFormQuestionView;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class FormFragment extends BaseFragment implements View.OnClickListener, ApiListener, FormQuestionsLayout.FormQuestionLayoutCallBack {

    /**
     * When non-null, its id replaces the stored CRM user id in getUserId, so profile data and
     * profile answers are read for that team member. When null, the logged-in CRM user is used.
     */
    private OvourageTeam mTeam;
    /**
     * Besides picking the selector mode, it decides the upload task on Send
     * (SubmitProfileNotifyFormTask when true, SubmitProfileFormTask otherwise) and is passed to
     * FormSaveTableAdapter.add when the form is first stored.
     */
    private boolean isNotify;
    /**
     * Shared, mutable form record. Save and Send write the chosen theme or group, event, user,
     * response date, status and saved id into it before storing it. Its status decides which
     * layout, buttons and activity-result routing apply.
     */
    private Form mData;
    /**
     * Created in initComponents and shown by onConnectionOpen; it cannot be cancelled, so it stays
     * until onConnectionSuccess or onConnectionError dismisses it.
     */
    private ProgressDialog mDialog;

    /**
     * Filled by loadData; showDialogChooseTheme maps the clicked row index straight into mThemes
     * or mGroups, so the list order must match the dialog rows.
     */
    private ArrayList<Fournisseur> mThemes;
    private ArrayList<DigitalGroup> mGroups;
    /**
     * Events this form can be linked to, after loadData drops events already used by saved forms
     * and, for isSizeEnd forms, those past their deadline. showDialogChooseEvent indexes into it
     * by row.
     */
    private ArrayList<FormEvent> mFormEvents;
    TextView mTvDate;
    private TextView mTvTheme, mTvEvent, mTvFormInfo;
    private EditText mEdtComment;
    private Button mBtnSend;
    public static final int DRAW_PICTURE = 1003;
    /**
     * Holds the form's own questions. It is editable while status is 1 or below, and is disabled
     * once status is above 1.
     */
    FormQuestionsLayout mFormQuestionsLayout;
    /**
     * Holds the questions of the form given by getFillFormId. It is only made visible when status
     * is above 3, is editable for status 4 and 5, and is disabled above 5.
     */
    FormQuestionsLayout mFormTraitQuestionsLayout;
    Fournisseur mSelectedTheme;
    /**
     * Profile values of the user from getUserId. loadFormProfile reads the "AnnuaireCivilite" key
     * from it, so loadAndShowQuestions fills it first, before any question is checked.
     */
    Map<String,String> mProfileData;
    FormEvent mSelectedFormEvent;
    DigitalGroup mSelectedGroup;
    private Button mBtnValidate;
    private Button mBtnReject;

    /**
     * Steps of the form, read by loadAndShowQuestions. The sectioned-save checks in onClick and
     * onBack act only when this list and mQuestionSteps are both non-empty.
     */
    ArrayList<FormStep> mSteps=new ArrayList<>();
    /**
     * Questions grouped by step id. Being a TreeMap, groups come out in ascending step id order,
     * and questions with a step id of 0 or below are left out. It is cleared and rebuilt by
     * loadAndShowQuestions (trait questions for status above 3, main questions when status is 1 or
     * below) and by the event dialog.
     */
    Map<Long, List<FormQuestion>> mQuestionSteps=new TreeMap<>();
    boolean isAddingZoneImage;
    private Button mBtnSave;
    /**
     * The form, team and isNotify ride in the arguments, so a fragment the system recreates reads
     * them back in onCreate. isNotify chooses group mode (mGroups/mSelectedGroup) over theme/event
     * mode (mThemes/mSelectedTheme/mSelectedFormEvent) everywhere in this class.
     */
    public static FormFragment newInstance(@NonNull Form form, OvourageTeam team, boolean isNotify) {
        FormFragment fragment = new FormFragment();
        Bundle args = new Bundle();
        // These three keys must match the ones onCreate reads back.
        args.putSerializable("data", form);
        args.putSerializable("team", team);
        args.putBoolean("isNotify", isNotify);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the form, team and mode back from the arguments. A fragment built without newInstance
     * has no arguments, so getArguments() returns null here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mData = (Form) getArguments().getSerializable("data");
        mTeam = (OvourageTeam) getArguments().getSerializable("team");
        isNotify = getArguments().getBoolean("isNotify");
    }

    /**
     * Only inflates the layout. initComponents, addListener and loadData find views through
     * getView(), which is non-null only after this has returned a view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_crm_crmform_form, container, false);
    }
    /**
     * Returns true at once, with no prompt, when status is 1 or more, except for 4 and 5.
     * Otherwise it shows a FormMessageDialog and returns false. Index 0 runs the Save click and
     * then pops back for a sectioned form whose section, read before saving, was not the last.
     * Index 1 pops back without storing anything. Example: status 2 returns true; status 0 or 4
     * shows the dialog.
     */
    public boolean onBack() {
        if (mData.getStatus()>=1&&mData.getStatus()!=4&&mData.getStatus()!=5) {
            return true;
        }
        FormMessageDialog dialog = new FormMessageDialog(getActivity(), new FormMessageDialog.CallBack() {
            @Override
            public void onButtonClicked(int index) {
                switch (index) {
                    case 0:
                        // Read before the Save click, because Save on a sectioned form advances
                        // the layout to the next section. Reading it afterwards would give the new
                        // section.
                        int section = mFormQuestionsLayout.getCurrentSection();
                        // performClick runs onClick's btn_save branch directly. When that branch
                        // stores the answers it pops the fragment itself.
                        mBtnSave.performClick();
                       if ( mData.isStep()&&mSteps.size()>0 && mQuestionSteps.size()>0) {
                            if (mData.getStepType().equals("SEC")) {
                                if (section<mFormQuestionsLayout.getNumberSection()-1) {
                                    getFragmentManager().popBackStack();
                                }
                            }
                        }

                        break;
                    case 1:
                        getFragmentManager().popBackStack();
                        break;
                }
            }
        });
        dialog.show();
        return false;
    }
    /**
     * True between onPause and the next onStart or onResume, and also from onConnectionOpen until
     * the task reports success or error. onLimitChanged ignores every call while it is true.
     */
    boolean isPaused = false;
    @Override
    public void onStart() {
        super.onStart();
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
    /**
     * Builds the progress dialog, binds every view, sets the translated labels and wires both
     * section listeners, then calls loadData last, because loadData uses all the views found here.
     */
    @Override
    protected void initComponents() {
        ((CRMMainActivity) getActivity()).setNavTitle(mData.getTitle());
        mDialog = new ProgressDialog(getActivity());
        // The [FORM] placeholder in the translated "crm_postform" text is replaced by the form
        // title, so the progress message names the form being sent.
        mDialog.setMessage(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_postform","crm_postform").getValue().replace("[FORM]", mData.getTitle()));
        mDialog.setCancelable(false);
        mTvDate = (TextView) getView().findViewById(R.id.tv_date);
        mEdtComment = (EditText) getView().findViewById(R.id.edt_comment);
        mTvFormInfo = (TextView) getView().findViewById(R.id.tv_form_info);
        mBtnSave = (Button) getView().findViewById(R.id.btn_save);
        mBtnSend = (Button) getView().findViewById(R.id.btn_send);
        mBtnValidate = (Button) getView().findViewById(R.id.btn_validate);
        mBtnReject = (Button) getView().findViewById(R.id.btn_reject);

        mTvTheme = (TextView) getView().findViewById(R.id.tv_theme_name);
        mTvEvent = (TextView) getView().findViewById(R.id.tv_event_name);
        mFormQuestionsLayout = (FormQuestionsLayout) getView().findViewById(R.id.form_question_view);
        mFormTraitQuestionsLayout = (FormQuestionsLayout) getView().findViewById(R.id.form_trait_question_view);

        mBtnSend.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("send", "Envoyer").getValue());
        mBtnSave.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("save", "Save").getValue());
        mBtnValidate.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("validate", "Validate").getValue());
        mBtnReject.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("reject", "Reject").getValue());
        mEdtComment.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("comment", "Comment").getValue());
        mTvTheme.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ouv_theme", "Theme").getValue());

        // The Send button is visible only on the last section. With 3 sections, positions 0 and 1
        // hide it and position 2 shows it. Both layouts drive the same mBtnSend through identical
        // listeners.
        mFormQuestionsLayout.setSectionChangedListener(new FormQuestionsLayout.OnSectionChangedListener() {
            @Override
            public void onSectionChanged(int lastShowPosition, int position) {
                if (position>=mFormQuestionsLayout.getNumberSection()-1){
                    mBtnSend.setVisibility(View.VISIBLE);
                }else{
                    mBtnSend.setVisibility(View.GONE);
                }
            }
        });
        mFormTraitQuestionsLayout.setSectionChangedListener(new FormQuestionsLayout.OnSectionChangedListener() {
            @Override
            public void onSectionChanged(int lastShowPosition, int position) {
                if (position>=mFormTraitQuestionsLayout.getNumberSection()-1){
                    mBtnSend.setVisibility(View.VISIBLE);
                }else{
                    mBtnSend.setVisibility(View.GONE);
                }
            }
        });
        // Called after the views are bound, because it fills mFormQuestionsLayout, mTvTheme,
        // mTvEvent and the selector rows.
        loadData();
    }

    /**
     * Fills mFormEvents and mSelectedFormEvent first, then the questions (which may read the
     * selected event), then themes and groups and the visibility of the selector rows. The call
     * order inside matters, because the question loading reads mSelectedFormEvent.
     */
    @Override
    public void loadData() {

        // Only a form with a positive event category id has events; otherwise the list is empty,
        // so the later size checks see 0 and the event row is hidden.
        if (mData.getEventCatId() > 0) {
            FormEventTableAdapter tableAdapter = FormEventTableAdapter.getInstance(IApplication.getInstance());
            ArrayList<FormEvent> formEvents = tableAdapter.getEventIds(mData.getId(), mData.getEventCatId(), Long.parseLong(mData.getProjectId()));
            mFormEvents = new ArrayList<>();

            // Event ids already used by saved forms. These events are skipped below, so one event
            // is not offered to two new forms.
            Set<Long> eventIds = FormSaveTableAdapter.getInstance(IApplication.getInstance()).getSavedEventId();

            for (FormEvent fe : formEvents) {
                // An event already used is kept only when this form already carries an event id.
                // In that case every event passes this test, so the form's own saved event can
                // still be matched.
                if (!eventIds.contains(fe.getEventId()) || mData.getEventId() != 0) {
                    // The match is taken before the deadline test, so the selected event may be
                    // one that the deadline test keeps out of mFormEvents.
                    if (mData.getEventId() == fe.getEventId()) {
                        mSelectedFormEvent = fe;
                    }
                    // Deadline = the event's end (when the category uses the end date) or begin
                    // date, at its hour and minute, plus getFormDureeSize minutes. A new form
                    // (savedId 0) keeps the event while now is before the deadline; a saved form
                    // keeps it while its response date is before the deadline. Events with no
                    // event or category data are dropped.
                    if (mData.isSizeEnd()) {
                        if (fe.getEvent() != null && fe.getCategory() != null) {
                            Calendar cal = Calendar.getInstance();
                            cal.set(Calendar.SECOND, 0);
                            cal.set(Calendar.MILLISECOND, 0);
                            if (fe.getCategory().isEndDate()) {
                                cal.setTimeInMillis(fe.getEvent().getEndDate());
                                cal.set(Calendar.HOUR_OF_DAY, fe.getEvent().getEndHour());
                                cal.set(Calendar.MINUTE, fe.getEvent().getEndMinute());
                            } else {
                                cal.setTimeInMillis(fe.getEvent().getBeginDate());
                                cal.set(Calendar.HOUR_OF_DAY, fe.getEvent().getBeginHour());
                                cal.set(Calendar.MINUTE, fe.getEvent().getBeginMinute());
                            }
                            // Calendar.add carries past midnight. Example: begin at 23:30 plus 60
                            // minutes gives 00:30 on the next day, and a new form at 14:00 on the
                            // event day keeps the event.
                            cal.add(Calendar.MINUTE, mData.getFormDureeSize());
                            if ((mData.getSavedId() == 0 && Calendar.getInstance().getTimeInMillis() < cal.getTimeInMillis())
                                    || (mData.getSavedId() != 0 && mData.getResponseDate() < cal.getTimeInMillis())) {
                                mFormEvents.add(fe);
                            }
                        }
                    } else {
                        mFormEvents.add(fe);
                    }
                }
            }

            // With no event matched from the form, the first remaining event is chosen. So
            // mSelectedFormEvent is non-null whenever mFormEvents is non-empty.
            if (mFormEvents.size() > 0 && mSelectedFormEvent == null) {
                mSelectedFormEvent = mFormEvents.get(0);
            }
        } else {
            mFormEvents = new ArrayList<>();
        }

        // Runs after the event selection above, because the path for status 1 and below fills
        // event-linked answers from mSelectedFormEvent.
        loadAndShowQuestions(mData, mData.getSavedId());

        // The label shows the current date, not the form's stored response date.
        if (mData.isShowBeginDate()) {
            mTvDate.setVisibility(View.VISIBLE);
            mTvDate.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_seizure_date", "Sizure date:").getValue()+" "+ Configs.DATE_FORMATTER.format(new Date()));
        }

        mThemes = ThemeTableAdapter.getInstance(IApplication.getInstance()).getAll();
        mGroups = GroupTableAdapter.getInstance(IApplication.getInstance()).getAll();

        // Group mode. A single group is chosen automatically and the whole add-form row is hidden.
        // With several groups the row is shown only while status is below 1, and the group whose
        // id equals the project id parsed as a long is preselected. No groups hides the row.
        if (isNotify) {
            if (mData != null && !mGroups.isEmpty()) {
                    if (mGroups.size() == 1) {
                        mSelectedGroup = mGroups.get(0);
                        getView().findViewById(R.id.layout_add_form).setVisibility(View.GONE);
                    } else {
                        if (mData.getStatus()<1) {
                            getView().findViewById(R.id.layout_add_form).setVisibility(View.VISIBLE);
                        } else {
                            getView().findViewById(R.id.layout_add_form).setVisibility(View.GONE);
                        }
                        // A project id that is not a number, or is null, leaves mSelectedGroup
                        // null. Save and Send then stop with the compulsory-field alert until a
                        // group is picked.
                        try {
                            long id = Long.parseLong(mData.getProjectId());
                            for (DigitalGroup g : mGroups) {
                                if (id == g.getId()) {
                                    mSelectedGroup = g;
                                    break;
                                }
                            }
                        } catch (NumberFormatException e) {
                        } catch (NullPointerException e){}
                    }

                if (mSelectedGroup != null) {
                    mTvTheme.setText(mSelectedGroup.getName());
                }
            } else {
                getView().findViewById(R.id.layout_add_form).setVisibility(View.GONE);
            }
        } else {
            // Theme mode. With one theme, it is chosen automatically; then, if there are no
            // events, the whole add-form row is hidden, otherwise only the theme row is hidden so
            // the event chooser stays reachable.
            if (mData != null) {
                if (!mThemes.isEmpty()) {
                    if (mThemes.size() == 1) {
                        mSelectedTheme = mThemes.get(0);
                        if (mFormEvents.size() == 0) {
                            getView().findViewById(R.id.layout_add_form).setVisibility(View.GONE);
                        } else {
                            getView().findViewById(R.id.layout_theme).setVisibility(View.GONE);
                        }
                    } else {
                        // With several themes, the rows stay visible while status is 1 or below
                        // (group mode uses below 1), and the theme matching mData's theme id is
                        // preselected.
                        if (mData.getStatus()<=1) {
                            getView().findViewById(R.id.layout_add_form).setVisibility(View.VISIBLE);
                            getView().findViewById(R.id.layout_theme).setVisibility(View.VISIBLE);
                        } else {
                            getView().findViewById(R.id.layout_add_form).setVisibility(View.GONE);
                        }
                        for (Fournisseur f : mThemes) {
                            if (mData.getThemeId() == f.getId()) {
                                mSelectedTheme = f;
                                break;
                            }
                        }
                    }

                    if (mSelectedTheme != null) {
                        mTvTheme.setText(mSelectedTheme.getName());
                    }
                } else if (mFormEvents.size() == 0) {
                    // With no themes, the same rule as a single theme applies: no events hides the
                    // whole row, otherwise only the theme row is hidden.
                    getView().findViewById(R.id.layout_add_form).setVisibility(View.GONE);
                } else {
                    getView().findViewById(R.id.layout_theme).setVisibility(View.GONE);
                }

                // Safe to format mSelectedFormEvent here, since the default choice above makes it
                // non-null whenever the list has entries.
                if (mFormEvents.size() > 0) {
                    mTvEvent.setText(getFormEventTitle(mSelectedFormEvent));
                    getView().findViewById(R.id.layout_choose_event).setVisibility(View.VISIBLE);
                } else {
                    getView().findViewById(R.id.layout_choose_event).setVisibility(View.GONE);
                }
            } else {
                getView().findViewById(R.id.layout_add_form).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the soft keyboard before the view is torn down, so it does not stay open over the
     * previous screen.
     */
    @Override
    public void onDestroyView() {
        ((CRMMainActivity) getActivity()).hideKeyboard();
        super.onDestroyView();
    }

    /**
     * All click handling goes through here. The translated "compulsory_field" template has its
     * [FIELD] placeholder replaced by the missing field's name in every alert below.
     */
    @Override
    public void onClick(View view) {
        String error = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("compulsory_field", "Please enter [FIELD]").getValue();
            switch (view.getId()) {
                // Opens the theme or group chooser, depending on isNotify.
                case R.id.layout_theme:
                    showDialogChooseTheme();
                    break;
                case R.id.layout_choose_event:
                    // The event can be changed only while status is below 1; after that, tapping
                    // the row does nothing.
                    if (mData.getStatus()<1) {
                        showDialogChooseEvent();
                    }
                    break;
                // Status 2 or below stores the main form with status 1. Higher statuses take the
                // else branch, which stores the trait answers.
                case R.id.btn_save:
                    if (mData.getStatus()<=2) {
                        // Save only requires a group in group mode when groups exist; the theme
                        // requirement is checked by Send alone.
                        if (isNotify && mGroups.size() > 0 && mSelectedGroup == null) {
                            ((BaseActivity) getActivity()).showAlert(error.replace("[FIELD]", mTvTheme.getHint()));
                            return;
                        }
                        // Selections are copied into mData before it is stored, so the saved row
                        // carries the current theme or group and event.
                        if (isNotify) {
                            if (mSelectedGroup != null) {
                                mData.setProjectName(mSelectedGroup.getName());
                                mData.setProjectId(String.valueOf(mSelectedGroup.getId()));
                            }
                        } else {
                            if (mSelectedTheme != null) {
                                mData.setThemeName(mSelectedTheme.getName());
                                mData.setThemeId(mSelectedTheme.getId());
                            }
                            if (mSelectedFormEvent != null) {
                                mData.setEventId(mSelectedFormEvent.getEventId());
                            }
                        }
                        // The user is set only once, from the stored CRM user name and id.
                        // Long.parseLong throws if the stored id is not numeric.
                        if (mData.getUserId() == 0) {
                            mData.setUserName(SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserName());
                            mData.setUserId(Long.parseLong(SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId()));
                        }
                        // Set only on the first store, so later Save or Send keep the first date.
                        // The deadline check in Send compares against this value.
                        if (mData.getResponseDate() == 0) {
                            mData.setResponseDate(new Date().getTime());
                        }
                        // A new form is inserted and its row id kept as savedId. Every answer row
                        // below is keyed by savedId, so this must run before the answer loop.
                        if (mData.getSavedId() == 0) {
                            mData.setStatus(1);
                            mData.setSavedId(FormSaveTableAdapter.getInstance(IApplication.getInstance()).add(mData, isNotify));
                        } else {
                            mData.setStatus(1);
                            FormSaveTableAdapter.getInstance(IApplication.getInstance()).update(mData);
                        }

                        // "DAY" stores, as the seized date, the current time with its HOUR, MINUTE
                        // and SECOND fields set to 0. "ONE" stores Long.MAX_VALUE. Any other or
                        // null size stores nothing.
                        if (mData.getFormSize()!=null){
                            if (mData.getFormSize().equals("DAY")){
                                Calendar cal = Calendar.getInstance();
                                cal.set(Calendar.HOUR, 0);
                                cal.set(Calendar.MINUTE, 0);
                                cal.set(Calendar.SECOND, 0);
                                FormTableAdapter.getInstance(IApplication.getInstance()).updateSeizedDate(mData.getId(), cal.getTimeInMillis());
                            }else if (mData.getFormSize().equals("ONE")){
                                FormTableAdapter.getInstance(IApplication.getInstance()).updateSeizedDate(mData.getId(), Long.MAX_VALUE);
                            }
                        }
                        // For a sectioned form, Save moves to the next section and leaves before
                        // the answers are written. The answers are stored on the last section.
                        if (mData.isStep()&&mSteps.size()>0 && mQuestionSteps.size()>0) {
                            if (mData.getStepType().equals("SEC")) {
                                // The break leaves the switch after the form row and seized date
                                // above have already been written, so each press on an earlier
                                // section stores the row again with status 1.
                                if (mFormQuestionsLayout.getCurrentSection()<mFormQuestionsLayout.getNumberSection()-1) {
                                    mFormQuestionsLayout.showNextSection();
                                    break;
                                }
                            }
                        }

                        // Answers are replaced, not appended: each question's old rows are removed
                        // and its current answers added, so repeated saves add no duplicates. For
                        // an SE question, each child question's answers are keyed by the SE
                        // question's id and the child's section id.
                        for (FormQuestion question : mFormQuestionsLayout.getData()) {
                            if (question.getType().equals("SE")) {
                                for (FormQuestion q : question.getChildQuestions()) {
                                    FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(q.getId(), mData.getSavedId(), question.getId(),q.getSectionId());
                                    for (FormQuestionItem item : q.getAnswers()) {
                                        FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(item, q.getId(), mData.getSavedId(), question.getId(),q.getSectionId());
                                    }
                                    if (question.getType().equals("DR")) {
                                        DRAnswerTableAdapter.getInstance(IApplication.getInstance()).remove(mData.getSavedId(), q.getRefId());
                                        DRAnswerTableAdapter.getInstance(IApplication.getInstance()).add(q.getDrAnswers(), mData.getSavedId(), q.getRefId());
                                    }
                                }
                            } else {
                                // A plain question's answers are keyed by question id and saved id
                                // only. DR questions also replace their DR answers by the
                                // question's ref id.
                                FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(question.getId(), mData.getSavedId());
                                for (FormQuestionItem item : question.getAnswers()) {
                                    FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(item, question.getId(), mData.getSavedId());
                                }
                                if (question.getType().equals("DR")) {
                                    DRAnswerTableAdapter.getInstance(IApplication.getInstance()).remove(mData.getSavedId(), question.getRefId());
                                    DRAnswerTableAdapter.getInstance(IApplication.getInstance()).add(question.getDrAnswers(), mData.getSavedId(), question.getRefId());
                                }
                                // Answers of child questions are stored only for the items whose
                                // selection state matches: selected children for chosen items,
                                // unselected children for items not chosen. Their old rows are
                                // removed first, so saving again adds no duplicate rows.
                                if (question.getChildSelectedQuestions().size() > 0) {
                                    for (FormQuestion q : question.getChildSelectedQuestions()) {
                                        FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(q.getId(), mData.getSavedId());
                                    }
                                    for (FormQuestionItem item : question.getQuestions()) {
                                        if (question.getAnswers().contains(item)) {
                                            for (FormQuestion q : item.getChildSelectedQuestions()) {
                                                for (FormQuestionItem childItem : q.getAnswers()) {
                                                    FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(childItem, q.getId(), mData.getSavedId(), item.getId(),0);
                                                }
                                            }
                                        }
                                    }
                                }
                                if (question.getChildUnselectedQuestions().size() > 0) {
                                    for (FormQuestion q : question.getChildUnselectedQuestions()) {
                                        FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(q.getId(), mData.getSavedId());
                                    }
                                    for (FormQuestionItem item : question.getQuestions()) {
                                        if (!question.getAnswers().contains(item)) {
                                            for (FormQuestion q : item.getChildUnelectedQuestions()) {
                                                for (FormQuestionItem childItem : q.getAnswers()) {
                                                    FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(childItem, q.getId(), mData.getSavedId(), item.getId(),0);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // After storing, a translated confirmation toast is shown and the fragment
                        // leaves the back stack.
                        Toast.makeText(getActivity(),TranslationsDataHelper.getInstance(getActivity()).getTranslation("form_save", "form_save").getValue(), Toast.LENGTH_LONG).show();
                        getFragmentManager().popBackStack();
                    } else {
                        // Trait form: advance to the next section or store the trait answers
                        if (mData.isStep()&&mSteps.size()>0 && mQuestionSteps.size()>0) {
                            // Same section stepping as the main form, applied to the trait layout.
                            if (mData.getStepType().equals("SEC")) {
                                if (mFormTraitQuestionsLayout.getCurrentSection()<mFormTraitQuestionsLayout.getNumberSection()-1) {
                                    mFormTraitQuestionsLayout.showNextSection();
                                    break;
                                }
                            }
                        }
                        // Set on mData before the trait answers are stored.
                        mData.setStatus(5);
                        // When the trait layout has no data, nothing is stored and the fragment
                        // stays open.
                        if (mFormTraitQuestionsLayout.getData() != null) {
                            for (FormQuestion question : mFormTraitQuestionsLayout.getData()) {
                                if (question.getType().equals("SE")) {
                                    for (FormQuestion q : question.getChildQuestions()) {
                                        FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(q.getId(), mData.getSavedId(), question.getId(),q.getSectionId());
                                        for (FormQuestionItem item : q.getAnswers()) {
                                            FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(item, q.getId(), mData.getSavedId(), question.getId(),q.getSectionId());
                                        }
                                        if (question.getType().equals("DR")) {
                                            DRAnswerTableAdapter.getInstance(IApplication.getInstance()).remove(mData.getSavedId(), q.getRefId());
                                            DRAnswerTableAdapter.getInstance(IApplication.getInstance()).add(q.getDrAnswers(), mData.getSavedId(), q.getRefId());
                                        }
                                    }
                                } else {
                                    FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(question.getId(), mData.getSavedId());
                                    for (FormQuestionItem item : question.getAnswers()) {
                                        FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(item, question.getId(), mData.getSavedId());
                                    }
                                    if (question.getType().equals("DR")) {
                                        DRAnswerTableAdapter.getInstance(IApplication.getInstance()).remove(mData.getSavedId(), question.getRefId());
                                        DRAnswerTableAdapter.getInstance(IApplication.getInstance()).add(question.getDrAnswers(), mData.getSavedId(), question.getRefId());
                                    }
                                    if (question.getChildSelectedQuestions().size() > 0) {
                                        for (FormQuestion q : question.getChildSelectedQuestions()) {
                                            FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(q.getId(), mData.getSavedId());
                                        }
                                        for (FormQuestionItem item : question.getQuestions()) {
                                            if (question.getAnswers().contains(item)) {
                                                for (FormQuestion q : item.getChildSelectedQuestions()) {
                                                    for (FormQuestionItem childItem : q.getAnswers()) {
                                                        FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(childItem, q.getId(), mData.getSavedId(), item.getId(),0);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (question.getChildUnselectedQuestions().size() > 0) {
                                        for (FormQuestion q : question.getChildUnselectedQuestions()) {
                                            FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(q.getId(), mData.getSavedId());
                                        }
                                        for (FormQuestionItem item : question.getQuestions()) {
                                            if (!question.getAnswers().contains(item)) {
                                                for (FormQuestion q : item.getChildUnelectedQuestions()) {
                                                    for (FormQuestionItem childItem : q.getAnswers()) {
                                                        FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(childItem, q.getId(), mData.getSavedId(), item.getId(),0);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            getFragmentManager().popBackStack();
                        }
                    }
                    break;
                // Send handles status 2 or below as a full submit. Status 4 submits the trait
                // answers. Any other status does nothing.
                case R.id.btn_send:
                    if (mData.getStatus()<=2) {
                        // The group is required only in group mode and the theme only in theme
                        // mode, and each only when its list is non-empty.
                        if (isNotify && mGroups.size() > 0 && mSelectedGroup == null) {
                            ((BaseActivity) getActivity()).showAlert(error.replace("[FIELD]", mTvTheme.getHint()));
                            return;
                        } else if (!isNotify && mThemes.size() > 0 && mSelectedTheme == null) {
                            ((BaseActivity) getActivity()).showAlert(error.replace("[FIELD]", mTvTheme.getHint()));
                            return;
                        }
                        // Validation stops at the first failure and shows one alert. Nothing is
                        // stored until every question passes.
                        for (FormQuestion question : mFormQuestionsLayout.getData()) {

                            // A DR question passes only if every config marked as a field has a
                            // non-empty answer under its column name. Other questions are checked
                            // only when getIsRequired is the string "true".
                            if (question.getType().equals("DR")) {
                                for (DRConfigObject object : question.getDRConfigs()) {
                                    // Only configs marked as fields are required; the other
                                    // configs are not checked here.
                                    if (object.isField()) {
                                        DRAnswer answer = question.getDrAnswers().get(object.getColumnName());
                                        if (answer == null || TextUtils.isEmpty(answer.getValue())) {
                                            ((BaseActivity) getActivity()).showAlert(error.replace("[FIELD]", object.getDisplayName()));
                                            return;
                                        }
                                    }
                                }
                            } else if ("true".equals(question.getIsRequired()) && !mFormQuestionsLayout.isValid(question)) {
                                ((BaseActivity) getActivity()).showAlert(error.replace("[FIELD]", question.getTitle()));
                                return;
                            }
                        }
                        if (isNotify) {
                            if (mSelectedGroup != null) {
                                mData.setProjectName(mSelectedGroup.getName());
                                mData.setProjectId(String.valueOf(mSelectedGroup.getId()));
                            }
                        } else {

                            if (mSelectedTheme != null) {
                                mData.setThemeName(mSelectedTheme.getName());
                                mData.setThemeId(mSelectedTheme.getId());
                            }
                            if (mSelectedFormEvent != null) {
                                mData.setEventId(mSelectedFormEvent.getEventId());
                            }
                        }
                        if (mData.getUserId() == 0) {
                            mData.setUserName(SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserName());
                            mData.setUserId(Long.parseLong(SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId()));
                        }
                        if (mData.getResponseDate() == 0) {
                            mData.setResponseDate(new Date().getTime());
                        }
                        // Same storage as Save, but with status 2. A form saved earlier with
                        // status 1 is updated in place under its existing savedId.
                        if (mData.getSavedId() == 0) {
                            mData.setStatus(2);
                            mData.setSavedId(FormSaveTableAdapter.getInstance(IApplication.getInstance()).add(mData, isNotify));
                        } else {
                            mData.setStatus(2);
                            FormSaveTableAdapter.getInstance(IApplication.getInstance()).update(mData);
                        }

                        if (mData.getFormSize()!=null){
                            if (mData.getFormSize().equals("DAY")){
                                Calendar cal = Calendar.getInstance();
                                cal.set(Calendar.HOUR, 0);
                                cal.set(Calendar.MINUTE, 0);
                                cal.set(Calendar.SECOND, 0);
                                FormTableAdapter.getInstance(IApplication.getInstance()).updateSeizedDate(mData.getId(), cal.getTimeInMillis());
                            }else if (mData.getFormSize().equals("ONE")){
                                FormTableAdapter.getInstance(IApplication.getInstance()).updateSeizedDate(mData.getId(), Long.MAX_VALUE);
                            }
                        }
                        // Answers are stored locally before the upload starts, so they remain in
                        // the tables even when the task later reports an error.
                        for (FormQuestion question : mFormQuestionsLayout.getData()) {
                            if (question.getType().equals("SE")) {
                                for (FormQuestion q : question.getChildQuestions()) {
                                    FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(q.getId(), mData.getSavedId(), question.getId(),q.getSectionId());
                                    for (FormQuestionItem item : q.getAnswers()) {
                                        FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(item, q.getId(), mData.getSavedId(), question.getId(),q.getSectionId());
                                    }
                                    if (question.getType().equals("DR")) {
                                        DRAnswerTableAdapter.getInstance(IApplication.getInstance()).remove(mData.getSavedId(), q.getRefId());
                                        DRAnswerTableAdapter.getInstance(IApplication.getInstance()).add(q.getDrAnswers(), mData.getSavedId(), q.getRefId());
                                    }
                                }
                            } else {
                                FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(question.getId(), mData.getSavedId());
                                for (FormQuestionItem item : question.getAnswers()) {
                                    FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(item, question.getId(), mData.getSavedId());
                                }
                                if (question.getType().equals("DR")) {
                                    DRAnswerTableAdapter.getInstance(IApplication.getInstance()).remove(mData.getSavedId(), question.getRefId());
                                    DRAnswerTableAdapter.getInstance(IApplication.getInstance()).add(question.getDrAnswers(), mData.getSavedId(), question.getRefId());
                                }
                                if (question.getChildSelectedQuestions().size() > 0) {
                                    for (FormQuestion q : question.getChildSelectedQuestions()) {
                                        FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(q.getId(), mData.getSavedId());
                                    }
                                    for (FormQuestionItem item : question.getQuestions()) {
                                        if (question.getAnswers().contains(item)) {
                                            for (FormQuestion q : item.getChildSelectedQuestions()) {
                                                for (FormQuestionItem childItem : q.getAnswers()) {
                                                    FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(childItem, q.getId(), mData.getSavedId(), item.getId(),0);
                                                }
                                            }
                                        }
                                    }
                                }
                                if (question.getChildUnselectedQuestions().size() > 0) {
                                    for (FormQuestion q : question.getChildUnselectedQuestions()) {
                                        FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(q.getId(), mData.getSavedId());
                                    }
                                    for (FormQuestionItem item : question.getQuestions()) {
                                        if (!question.getAnswers().contains(item)) {
                                            for (FormQuestion q : item.getChildUnelectedQuestions()) {
                                                for (FormQuestionItem childItem : q.getAnswers()) {
                                                    FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(childItem, q.getId(), mData.getSavedId(), item.getId(),0);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Group mode uploads through the notify task with no deadline check.
                        if (isNotify) {
                            SubmitProfileNotifyFormTask task = new SubmitProfileNotifyFormTask(getActivity(), this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), mData);
                            task.execute();
                        } else {
                            // For event forms, a send after the deadline shows a notice first, and
                            // the upload starts when that notice is dismissed. A getFormDureeSize
                            // of 0 turns this check off. Without a selected event, or when the
                            // event or its category is missing, the form is sent without this
                            // check.
                            if (mData.getEventCatId() > 0 && mSelectedFormEvent != null && mSelectedFormEvent.getEvent() != null && mSelectedFormEvent.getCategory() != null) {
                                if (mSelectedFormEvent.getEvent() != null && mSelectedFormEvent.getCategory() != null) {
                                    // Same deadline as in loadData: the event's begin or end date
                                    // and time, plus getFormDureeSize minutes.
                                    Calendar cal = Calendar.getInstance();
                                    cal.set(Calendar.SECOND, 0);
                                    cal.set(Calendar.MILLISECOND, 0);
                                    if (mSelectedFormEvent.getCategory().isEndDate()) {
                                        cal.setTimeInMillis(mSelectedFormEvent.getEvent().getEndDate());
                                        cal.set(Calendar.HOUR_OF_DAY, mSelectedFormEvent.getEvent().getEndHour());
                                        cal.set(Calendar.MINUTE, mSelectedFormEvent.getEvent().getEndMinute());
                                    } else {
                                        cal.setTimeInMillis(mSelectedFormEvent.getEvent().getBeginDate());
                                        cal.set(Calendar.HOUR_OF_DAY, mSelectedFormEvent.getEvent().getBeginHour());
                                        cal.set(Calendar.MINUTE, mSelectedFormEvent.getEvent().getBeginMinute());
                                    }
                                    cal.add(Calendar.MINUTE, mData.getFormDureeSize());
                                    // Compared with the stored response date, not the current
                                    // time. Example: deadline 16:00 and a response date of 16:05
                                    // show the notice, while 15:55 uploads at once.
                                    if (mData.getFormDureeSize()!=0&&mData.getResponseDate() >= cal.getTimeInMillis()) {
                                        // The positive button has no listener of its own. The
                                        // upload runs from the dismiss listener, so it starts
                                        // however the notice is closed.
                                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                                                .setMessage(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_form_send_pass", "crm_form_send_pass").getValue())
                                                .setPositiveButton(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ok", "ok").getValue(), null)
                                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss(DialogInterface dialog) {
                                                        SubmitProfileFormTask task = new SubmitProfileFormTask(getActivity(), FormFragment.this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), mData);
                                                        task.execute();
                                                    }
                                                }).show();
                                        // Returns so the upload further down is not started a
                                        // second time; the dismiss listener starts it instead.
                                        return;
                                    }

                                    SubmitProfileFormTask task = new SubmitProfileFormTask(getActivity(), FormFragment.this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), mData);
                                    task.execute();
                                }
                            } else {
                                SubmitProfileFormTask task = new SubmitProfileFormTask(getActivity(), FormFragment.this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), mData);
                                task.execute();
                            }
                        }
                    } else if (mData.getStatus() == 4) {
                        // Status 4 stores the trait layout's answers with the same remove-then-add
                        // rules, then uploads them together with the trait questions.
                        for (FormQuestion question : mFormTraitQuestionsLayout.getData()) {
                            if (question.getType().equals("SE")) {
                                for (FormQuestion q : question.getChildQuestions()) {
                                    FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(q.getId(), mData.getSavedId(), question.getId(),q.getSectionId());
                                    for (FormQuestionItem item : q.getAnswers()) {
                                        FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(item, q.getId(), mData.getSavedId(), question.getId(),q.getSectionId());
                                    }
                                    if (question.getType().equals("DR")) {
                                        DRAnswerTableAdapter.getInstance(IApplication.getInstance()).remove(mData.getSavedId(), q.getRefId());
                                        DRAnswerTableAdapter.getInstance(IApplication.getInstance()).add(q.getDrAnswers(), mData.getSavedId(), q.getRefId());
                                    }
                                }
                            } else {
                                FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(question.getId(), mData.getSavedId());
                                for (FormQuestionItem item : question.getAnswers()) {
                                    FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(item, question.getId(), mData.getSavedId());
                                }
                                if (question.getType().equals("DR")) {
                                    DRAnswerTableAdapter.getInstance(IApplication.getInstance()).remove(mData.getSavedId(), question.getRefId());
                                    DRAnswerTableAdapter.getInstance(IApplication.getInstance()).add(question.getDrAnswers(), mData.getSavedId(), question.getRefId());
                                }
                                if (question.getChildSelectedQuestions().size() > 0) {
                                    for (FormQuestion q : question.getChildSelectedQuestions()) {
                                        FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(q.getId(), mData.getSavedId());
                                    }
                                    for (FormQuestionItem item : question.getQuestions()) {
                                        if (question.getAnswers().contains(item)) {
                                            for (FormQuestion q : item.getChildSelectedQuestions()) {
                                                for (FormQuestionItem childItem : q.getAnswers()) {
                                                    FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(childItem, q.getId(), mData.getSavedId(), item.getId(),0);
                                                }
                                            }
                                        }
                                    }
                                }
                                if (question.getChildUnselectedQuestions().size() > 0) {
                                    for (FormQuestion q : question.getChildUnselectedQuestions()) {
                                        FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(q.getId(), mData.getSavedId());
                                    }
                                    for (FormQuestionItem item : question.getQuestions()) {
                                        if (!question.getAnswers().contains(item)) {
                                            for (FormQuestion q : item.getChildUnelectedQuestions()) {
                                                for (FormQuestionItem childItem : q.getAnswers()) {
                                                    FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(childItem, q.getId(), mData.getSavedId(), item.getId(),0);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        SubmitProfileFormTraitTask traitTask = new SubmitProfileFormTraitTask(getActivity(), this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), mData, mFormTraitQuestionsLayout.getData());
                        traitTask.execute();
                    }
                    break;
                case R.id.btn_reject:
                    // Reject and Validate start the same task and differ only in the boolean flag
                    // (false here, true below). Status 7 sends the fill form id and fill form
                    // response id; any other status sends the form id and response id. The comment
                    // field text goes along.
                    ProfileValidateFormTask task2 = new ProfileValidateFormTask(getActivity(), this, mData.getSavedId(),mData.getStatus()==7?mData.getFillFormId():mData.getId(),mData.getStatus()==7?mData.getFillFormResponseId():mData.getResponseId(), SharedPreferenceHelper.getInstance(getActivity()).getCRMUserId(), mEdtComment.getText().toString(), false,mData.getStatus());
                    task2.execute();
                    break;
                case R.id.btn_validate:
                    ProfileValidateFormTask task = new ProfileValidateFormTask(getActivity(), this, mData.getSavedId(),mData.getStatus()==7?mData.getFillFormId():mData.getId(),mData.getStatus()==7?mData.getFillFormResponseId():mData.getResponseId(), SharedPreferenceHelper.getInstance(getActivity()).getCRMUserId(), mEdtComment.getText().toString(), true,mData.getStatus());
                    task.execute();

                    break;
            }
    }

    /**
     * Every button and both selector rows report to this fragment's onClick; the left nav button
     * is shown on the activity.
     */
    @Override
    protected void addListener() {
        ((CRMMainActivity) getActivity()).showNavBtnLeft();
        mBtnSave.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        mBtnValidate.setOnClickListener(this);
        mBtnReject.setOnClickListener(this);
        getView().findViewById(R.id.layout_theme).setOnClickListener(this);
        getView().findViewById(R.id.layout_choose_event).setOnClickListener(this);
    }

    /**
     * Two paths by status. Above 1, saved answers are loaded read-only via getQuestions2, plus the
     * trait questions when status is above 3. At 1 or below, questions are loaded editable via
     * getQuestions and prefilled from the profile and the selected event. Each path fills option
     * lists from the team tables, drops profile questions that loadFormProfile rejects, and groups
     * questions by step.
     */
    private void loadAndShowQuestions(Form parentForm, long savedId) {
        // Loaded first, because loadFormProfile below reads from it.
        mProfileData=ProfileDataTableAdapter.getInstance(IApplication.getInstance()).getByUserId(getUserId());
        FormStepTableAdapter stepTableAdapter= FormStepTableAdapter.getInstance(IApplication.getInstance());
        mSteps=stepTableAdapter.getByFormId(mData.getId());
        // Read-only path: every status above 1.
        if (mData.getStatus() > 1) {
            ArrayList<FormQuestion> questions = FormQuestionTableAdapter.getInstance(getActivity()).getQuestions2(parentForm.getId(), savedId, true);
            for (int i = 0; i < questions.size(); i++) {
                FormQuestion q = questions.get(i);
                // For these types the project's team members are appended as options.
                if (q.getType().equals("RU") || q.getType().equals("CU") || q.getType().equals("OU")
                        || q.getType().equals("MU") || q.getType().equals("UU")) {
                    q.getQuestions().addAll(TeamTableAdapter.getInstance(IApplication.getInstance()).getItemsForQuestion(mData.getProjectId()));
                }  else if (q.getType().equals("UM") || q.getType().equals("UN")) {
                    // UM and UN keep only the team members that appear in the saved answers, and
                    // the answers become those whose checked flag was true. Example: saved
                    // {7:true, 9:false} and team 5, 7, 9 give options 7 and 9 and answer 7.
                    List<FormQuestionItem> teamItems = TeamTableAdapter.getInstance(IApplication.getInstance()).getItemsForQuestion(mData.getProjectId());
                    List<FormQuestionItem> answers = new ArrayList<>();
                    // Keyed by item id, so membership is tested by id rather than by item object.
                    Map<Object,Boolean> itemsId=new HashMap<>();
                    for (FormQuestionItem item:q.getAnswers()){
                        itemsId.put(item.getId(),item.isChecked());
                    }
                    q.getQuestions().clear();
                    for (FormQuestionItem item : teamItems) {
                        if (itemsId.containsKey(item.getId())){
                            q.getQuestions().add(item);
                            if (itemsId.get(item.getId())){
                                answers.add(item);
                            }
                        }
                    }
                    q.getAnswers().clear();
                    q.getAnswers().addAll(answers);
                }else if (q.getType().equals("SE")){
                    // An SE question's linked and child questions get options the same way. For UM
                    // and UN, Team2TableAdapter is used, scoped to this form and response, when
                    // getResponsePereId is non-zero.
                    for (final FormQuestion item : q.getLinkedQuestions()){
                        if (item.getType().equals("RU") || item.getType().equals("CU") || item.getType().equals("OU")
                                || item.getType().equals("MU") || item.getType().equals("UU")) {
                            item.getQuestions().addAll(TeamTableAdapter.getInstance(IApplication.getInstance()).getItemsForQuestion(mData.getProjectId()));
                        }  else if (item.getType().equals("UM") || item.getType().equals("UN")){
                            if (mData.getResponsePereId()==0) {
                                item.getQuestions().addAll(TeamTableAdapter.getInstance(IApplication.getInstance()).getItemsForQuestion(mData.getProjectId()));
                            }else {
                                item.getQuestions().addAll(Team2TableAdapter.getInstance(IApplication.getInstance()).getItemsForQuestion(mData.getProjectId(),parentForm.getId(), mData.getResponsePereId()));
                            }
                        }
                    }
                    for (final FormQuestion item : q.getChildQuestions()){
                        if (item.getType().equals("RU") || item.getType().equals("CU") || item.getType().equals("OU")
                                || item.getType().equals("MU") || item.getType().equals("UU")) {
                            item.getQuestions().addAll(TeamTableAdapter.getInstance(IApplication.getInstance()).getItemsForQuestion(mData.getProjectId()));
                        }  else if (item.getType().equals("UM") || item.getType().equals("UN")){
                            if (mData.getResponsePereId()==0) {
                                item.getQuestions().addAll(TeamTableAdapter.getInstance(IApplication.getInstance()).getItemsForQuestion(mData.getProjectId()));
                            }else {
                                item.getQuestions().addAll(Team2TableAdapter.getInstance(IApplication.getInstance()).getItemsForQuestion(mData.getProjectId(),parentForm.getId(), mData.getResponsePereId()));
                            }
                        }
                    }
                }
                // loadFormProfile runs with isNew false, so saved answers are kept and only
                // visibility filtering applies.
                if ("PRO".equals(q.getQuestionType())) {
                    if (!loadFormProfile(q, false)) {
                        questions.remove(q);
                        // Stepping back after removal keeps the loop from skipping the question
                        // that moved into the freed slot. Example: removing index 2 resets i to 1,
                        // the loop moves to 2, and the former index 3 is checked.
                        i--;
                    }
                }
            }
            // Main questions are read-only for every status above 1.
            mFormQuestionsLayout.setEnabled(false);
            // A local map here, because mQuestionSteps is filled with the trait questions later in
            // this path. Example: step ids 3, 1, 3 for a, b, c give {1:[b], 3:[a, c]}.
            Map<Long,List<FormQuestion>>questionSteps=new TreeMap<>();
            if (mData.isStep()) {
                for (FormQuestion question : questions) {
                    if (question.getStepId()>0) {
                        if (questionSteps.containsKey(question.getStepId())){
                            questionSteps.get(question.getStepId()).add(question);
                        }else{
                            List<FormQuestion> questions2=new ArrayList<>();
                            questions2.add(question);
                            questionSteps.put(question.getStepId(),questions2);
                        }
                    }
                }
            }

            // The stepped layout is used only when the form is stepped and both the steps and the
            // grouped questions are non-empty; otherwise all questions are shown flat.
            if ( mData.isStep()&&mSteps.size()>0 && questionSteps.size()>0) {
                mFormQuestionsLayout.init(parentForm,mSteps,questionSteps, questions, Color.BLACK, this);
            }else{
                mFormQuestionsLayout.init(parentForm, questions, Color.BLACK, this);
            }

            // Save is hidden for every status above 1, and the add-form row is replaced by the
            // info row.
            mBtnSave.setVisibility(View.GONE);
            getView().findViewById(R.id.layout_add_form).setVisibility(View.GONE);
            getView().findViewById(R.id.layout_form_info).setVisibility(View.VISIBLE);
            // Send stays available only for status 4 and 5, where it submits the trait answers.
            if (mData.getStatus()!=4&&mData.getStatus()!=5){
                mBtnSave.setVisibility(View.GONE);
                mBtnSend.setVisibility(View.GONE);
            }
            // The Validate and Reject buttons appear only for status 3.
            if (mData.getStatus()==3){
                getView().findViewById(R.id.layout_validate).setVisibility(View.VISIBLE);
            }
            // The structure block is added only when a structure name is present.
            StringBuilder infoBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(mData.getStructName())){
                infoBuilder.append(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_structure", "Structure").getValue()).append("\n").append(mData.getProjectName()).append("\n\n");
            }
            // The "by_date" template gets [USER] replaced by the stored user name and [DATE] by
            // the formatted response date.
            infoBuilder.append(TranslationsDataHelper.getInstance(getActivity()).getTranslation("by_date", "By [USER] the [DATE]").getValue().replace("[USER]", mData.getUserName()).replace("[DATE]", Configs.DATE_FORMATTER.format(new Date(mData.getResponseDate()))));
            mTvFormInfo.setText(infoBuilder.toString());
            // The trait section appears above status 3. It stays editable for 4 and 5 and is
            // disabled above 5.
            if (mData.getStatus()>3) {
                if (mData.getStatus() > 5) {
                    mFormTraitQuestionsLayout.setEnabled(false);
                }
                getView().findViewById(R.id.form_trait_question_layout).setVisibility(View.VISIBLE);
                // Trait questions come from the fill form but share this form's savedId, which is
                // also the key Save and Send use for the trait answers.
                ArrayList<FormQuestion> traitQuestions = FormQuestionTableAdapter.getInstance(getActivity()).getQuestions2(parentForm.getFillFormId(), savedId, true);
                for (int i = 0; i < traitQuestions.size(); i++) {
                    FormQuestion q = traitQuestions.get(i);
                    if (q.getType().equals("RU") || q.getType().equals("CU") || q.getType().equals("OU")
                            || q.getType().equals("MU") || q.getType().equals("UU")) {
                        q.getQuestions().addAll(TeamTableAdapter.getInstance(IApplication.getInstance()).getItemsForQuestion(mData.getProjectId()));
                    } else if (q.getType().equals("UM") || q.getType().equals("UN")) {
                        if (mData.getResponsePereId() == 0) {
                            q.getQuestions().addAll(TeamTableAdapter.getInstance(IApplication.getInstance()).getItemsForQuestion(mData.getProjectId()));
                        } else {
                            q.getQuestions().addAll(Team2TableAdapter.getInstance(IApplication.getInstance()).getItemsForQuestion(mData.getProjectId(), parentForm.getId(), mData.getResponsePereId()));
                        }
                    } else if (q.getType().equals("SE")) {
                        for (final FormQuestion item : q.getLinkedQuestions()) {
                            if (item.getType().equals("RU") || item.getType().equals("CU") || item.getType().equals("OU")
                                    || item.getType().equals("MU") || item.getType().equals("UU")) {
                                item.getQuestions().addAll(TeamTableAdapter.getInstance(IApplication.getInstance()).getItemsForQuestion(mData.getProjectId()));
                            } else if (item.getType().equals("UM") || item.getType().equals("UN")) {
                                if (mData.getResponsePereId() == 0) {
                                    item.getQuestions().addAll(TeamTableAdapter.getInstance(IApplication.getInstance()).getItemsForQuestion(mData.getProjectId()));
                                } else {
                                    item.getQuestions().addAll(Team2TableAdapter.getInstance(IApplication.getInstance()).getItemsForQuestion(mData.getProjectId(), parentForm.getId(), mData.getResponsePereId()));
                                }
                            }
                        }
                        for (final FormQuestion item : q.getChildQuestions()) {
                            if (item.getType().equals("RU") || item.getType().equals("CU") || item.getType().equals("OU")
                                    || item.getType().equals("MU") || item.getType().equals("UU")) {
                                item.getQuestions().addAll(TeamTableAdapter.getInstance(IApplication.getInstance()).getItemsForQuestion(mData.getProjectId()));
                            } else if (item.getType().equals("UM") || item.getType().equals("UN")) {
                                if (mData.getResponsePereId() == 0) {
                                    item.getQuestions().addAll(TeamTableAdapter.getInstance(IApplication.getInstance()).getItemsForQuestion(mData.getProjectId()));
                                } else {
                                    item.getQuestions().addAll(Team2TableAdapter.getInstance(IApplication.getInstance()).getItemsForQuestion(mData.getProjectId(), parentForm.getId(), mData.getResponsePereId()));
                                }
                            }
                        }
                    }
                    if ("PRO".equals(q.getQuestionType())) {
                        // Profile prefill is done only below status 5 (that is, status 4); at
                        // higher statuses stored trait answers are left as they are.
                        if (!loadFormProfile(q, mData.getStatus() < 5)) {
                            traitQuestions.remove(q);
                            i--;
                        }
                    }
                }

                // The trait steps are read with the fill form id, and the grouping below is built
                // from the trait questions.
                ArrayList<FormStep> traitSteps=stepTableAdapter.getByFormId(parentForm.getFillFormId());
                // Rebuilt from the trait questions, so the trait branches of Save and Send see the
                // trait grouping.
                mQuestionSteps.clear();
                if (mData.isStep()) {
                    for (FormQuestion question : traitQuestions) {
                        if (question.getStepId()>0) {
                            if (mQuestionSteps.containsKey(question.getStepId())){
                                mQuestionSteps.get(question.getStepId()).add(question);
                            }else{
                                List<FormQuestion> questions2=new ArrayList<>();
                                questions2.add(question);
                                mQuestionSteps.put(question.getStepId(),questions2);
                            }
                        }
                    }
                }

                // Sectioned forms with more than one main step start with Send hidden; the trait
                // section listener shows it again on the last section.
                if ( mData.isStep()&&traitSteps.size()>0 && mQuestionSteps.size()>0) {
                    mFormTraitQuestionsLayout.init(parentForm,traitSteps,mQuestionSteps, traitQuestions, Color.BLACK, this);
                    if (mSteps.size()>1){
                        if (mSteps.size()>1){
                            if (mData.getStepType().equals("SEC")) {
                                mBtnSend.setVisibility(View.GONE);
                            }
                        }
                    }
                }else{
                    mFormTraitQuestionsLayout.init(parentForm, traitQuestions, Color.BLACK, this);
                }
        }
        } else {
            // Editable path for status 1 and below: a new form or one stored by Save.
            ArrayList<FormQuestion> questions = FormQuestionTableAdapter.getInstance(getActivity()).getQuestions(parentForm.getId(), savedId, true);

            for (int i = 0; i < questions.size(); i++) {
                FormQuestion q = questions.get(i);
                if (q.getType().equals("RU") || q.getType().equals("CU") || q.getType().equals("OU")
                        || q.getType().equals("MU") || q.getType().equals("UU")) {
                    q.getQuestions().addAll(TeamTableAdapter.getInstance(IApplication.getInstance()).getItemsForQuestion(mData.getProjectId()));
                }  else if (q.getType().equals("UM") || q.getType().equals("UN")){
                    if (mData.getResponsePereId()==0) {
                        q.getQuestions().addAll(TeamTableAdapter.getInstance(IApplication.getInstance()).getItemsForQuestion(mData.getProjectId()));
                    }else {
                        q.getQuestions().addAll(Team2TableAdapter.getInstance(IApplication.getInstance()).getItemsForQuestion(mData.getProjectId(),parentForm.getId(), mData.getResponsePereId()));
                    }
                }else if (q.getType().equals("SE")){
                    for (final FormQuestion item : q.getLinkedQuestions()){
                        if (item.getType().equals("RU") || item.getType().equals("CU") || item.getType().equals("OU")
                                || item.getType().equals("MU") || item.getType().equals("UU")) {
                            item.getQuestions().addAll(TeamTableAdapter.getInstance(IApplication.getInstance()).getItemsForQuestion(mData.getProjectId()));
                        }  else if (item.getType().equals("UM") || item.getType().equals("UN")){
                            if (mData.getResponsePereId()==0) {
                                item.getQuestions().addAll(TeamTableAdapter.getInstance(IApplication.getInstance()).getItemsForQuestion(mData.getProjectId()));
                            }else {
                                item.getQuestions().addAll(Team2TableAdapter.getInstance(IApplication.getInstance()).getItemsForQuestion(mData.getProjectId(), parentForm.getId(), mData.getResponsePereId()));
                            }
                        }
                    }
                    for (final FormQuestion item : q.getChildQuestions()){
                        if (item.getType().equals("RU") || item.getType().equals("CU") || item.getType().equals("OU")
                                || item.getType().equals("MU") || item.getType().equals("UU")) {
                            item.getQuestions().addAll(TeamTableAdapter.getInstance(IApplication.getInstance()).getItemsForQuestion(mData.getProjectId()));
                        }  else if (item.getType().equals("UM") || item.getType().equals("UN")){
                            if (mData.getResponsePereId()==0) {
                                item.getQuestions().addAll(TeamTableAdapter.getInstance(IApplication.getInstance()).getItemsForQuestion(mData.getProjectId()));
                            }else {
                                item.getQuestions().addAll(Team2TableAdapter.getInstance(IApplication.getInstance()).getItemsForQuestion(mData.getProjectId(), parentForm.getId(), mData.getResponsePereId()));
                            }
                        }
                    }
                }

                // isNew is true here, so profile values overwrite any answers the question already
                // had.
                if ("PRO".equals(q.getQuestionType())) {
                    if (!loadFormProfile(q, true)) {
                        questions.remove(q);
                        i--;
                    }
                }
            }

            // A form with status 0 gets all event-linked questions filled. At status 1 only CE
            // questions are refreshed (their max), so answers stored by Save are kept.
            if (mSelectedFormEvent != null && parentForm.getStatus() == 0) {
                loadFormEvents(questions, mSelectedFormEvent);
            } else if (mSelectedFormEvent != null) {
                // Only CE questions are passed on; the other questions keep their stored answers.
                ArrayList<FormQuestion> ques = new ArrayList<>();
                for (FormQuestion question : questions) {
                    if (question.getType().equals("CE")) {
                        ques.add(question);
                    }
                }
                loadFormEvents(ques, mSelectedFormEvent);
            }

            // Rebuilt from the main questions and read by the sectioned-save checks in onClick and
            // onBack.
            mQuestionSteps.clear();
            if (mData.isStep()) {
                for (FormQuestion question : questions) {
                    if (question.getStepId()>0) {
                        if (mQuestionSteps.containsKey(question.getStepId())){
                            mQuestionSteps.get(question.getStepId()).add(question);
                        }else{
                            List<FormQuestion> questions2=new ArrayList<>();
                            questions2.add(question);
                            mQuestionSteps.put(question.getStepId(),questions2);
                        }
                    }
                }
            }

            if ( mData.isStep()&&mSteps.size()>0 && mQuestionSteps.size()>0) {
                mFormQuestionsLayout.init(parentForm,mSteps,mQuestionSteps, questions, Color.BLACK, this);
                // With more than one SEC step, Send starts hidden; the section listener shows it
                // once the last section is reached.
                if (mSteps.size()>1){
                    if (mData.getStepType().equals("SEC")) {
                        mBtnSend.setVisibility(View.GONE);
                    }
                }
            }else{
                mFormQuestionsLayout.init(parentForm, questions, Color.BLACK, this);
            }

        }
    }

    /**
     * Two jobs. When isNew is true and the format is not "NON", it prefills answers from the
     * profile: civility for linked id -5, stored profile answers for positive ids. It then filters
     * by child type: type 1 decides whether the question is shown at all, and type 2 removes
     * options the profile lacks. Returning false makes the caller drop the question.
     */
    private boolean loadFormProfile(FormQuestion question, boolean isNew) {
        if (isNew&&!question.getQuestionFormat().equals("NON")) {
            // -5 takes its value from the "AnnuaireCivilite" profile entry. When that entry is
            // missing, no answer is set.
            if (question.getEventLinkedQuestionId() == -5) {

                String value = mProfileData.get("AnnuaireCivilite");
                if (value != null) {
                    if (question.getType().equals("TX") || question.getType().equals("TM") || question.getType().equals("IN") ||
                            question.getType().equals("RC") || question.getType().equals("BC") || question.getType().equals("QC") || question.getType().equals("DC")) {
                        question.getAnswers().clear();
                        FormQuestionItem eventAnswer = new FormQuestionItem();
                        String txt;
                        // Any value other than "M" maps to the "civiliteW" translation key.
                        if (value.equals("M")){
                            txt="civiliteM";
                        }else{
                            txt="civiliteW";
                        }
                        eventAnswer.setTitle(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation(txt,txt).getValue());
                        question.addAnswer(eventAnswer);
                    } else if ((question.getType().equals("CB") || question.getType().equals("DL") || question.getType().equals("RB") || question.getType().equals("IL") || question.getType().equals("EM") || question.getType().equals("RI") || question.getType().equals("CI"))) {
                        // The item whose title or item value matches, ignoring case, becomes the
                        // only answer. If several match, the last one wins, since each match
                        // clears the answers again.
                        for (FormQuestionItem item : question.getQuestions()) {
                            if (item.getTitle().equalsIgnoreCase(value) || value.equalsIgnoreCase(item.getItemValue())) {
                                question.getAnswers().clear();
                                question.getAnswers().add(item);
                            }
                        }
                    }
                }
            } else if (question.getEventLinkedQuestionId() > 0) {
                // A positive linked id replaces the answers with the profile answers stored under
                // that id for the current user.
                question.getAnswers().clear();
                question.getAnswers().addAll(ProfileFormQuestionAnswersTableAdapter.getInstance(getActivity()).getAnswers(String.valueOf(question.getEventLinkedQuestionId()), getUserId()));
            }
        }

        // For type 1 with id -5, civility 0 always hides the question; 1 needs "M", 2 needs "W"
        // and 3 accepts either. Example: civility 2 with profile value "M" returns false. A
        // missing civility entry falls through to true.
        if (question.getChildType() == 1) {
            if (question.getEventLinkedQuestionId() == -5) {
                String value = mProfileData.get("AnnuaireCivilite");
                if (value != null) {
                    if (question.getCivility() == 0) {
                        return false;
                    }
                    if ((question.getCivility() == 1 && value.equals("M")) || (question.getCivility() == 2 && value.equals("W")) || (question.getCivility() == 3 && (value.equals("M") || value.equals("W")))) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } else {
                // Otherwise the question is shown only when the user has an answer among its
                // linked profile ids; with no linked ids it is shown.
                QuestionLinkedProfileTableAdapter adapter = QuestionLinkedProfileTableAdapter.getInstance(IApplication.getInstance());
                List<Long> profileIds = adapter.getByQuestionId(question.getId());
                if (profileIds.size() > 0) {
                    return ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).isContains(getUserId(), profileIds);
                }
            }
        } else if (question.getChildType() == 2) {
            // Options tied to a profile item the user lacks are removed. Options with a profile
            // item id of 0 or less are always kept, and i is stepped back after each removal so no
            // option is skipped.
            for (int i = 0; i < question.getQuestions().size(); i++) {
                FormQuestionItem item = question.getQuestions().get(i);
                if (item.getProfileItemId() > 0) {
                    if (!ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).isContains(getUserId(), item.getProfileItemId())) {
                        question.getQuestions().remove(item);
                        i--;
                    }
                }
            }
        }
        return true;
    }
    /**
     * The team member's id when a team was passed in, else the stored CRM user id. All profile
     * lookups in this class go through here.
     */
    private String getUserId(){
        if (mTeam==null){
            return SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId();
        }else {
            return String.valueOf(mTeam.getId());
        }
    }
    /**
     * Fills questions of question type "EVE" from the given event. A negative linked id reads a
     * field of the event itself: -1 duration, -2 intensity, -3 begin date, -4 AM/PM. Any other id
     * reads answers stored for the event. CE questions get the value as their max; text and choice
     * questions get it as their answer.
     */
    private void loadFormEvents(List<FormQuestion> questions, FormEvent formEvent) {
        for (FormQuestion q : questions) {

            // Questions with a null or other question type are left untouched.
            if (q.getQuestionType() != null && q.getQuestionType().equals("EVE")) {
                // Negative ids read event fields; zero and positive ids take the stored-answer
                // branch below.
                if (q.getEventLinkedQuestionId() < 0) {
                    String value = null;
                    // With no event data the value stays null, so negative-id questions are left
                    // unchanged.
                    if (formEvent.getEvent() == null) {
                    } else if (q.getEventLinkedQuestionId() == -1) {
                        // These getters are only called when the event data is present.
                        value = String.valueOf(formEvent.getEvent().getDuration());
                    } else if (q.getEventLinkedQuestionId() == -2) {
                        value = String.valueOf(formEvent.getEvent().getIntensity());
                    } else if (q.getEventLinkedQuestionId() == -3) {
                        // A DT question gets the begin date as raw milliseconds text and skips the
                        // generic handling through continue. Other types get the begin time
                        // formatted with TIME_FORMATTER.
                        if (q.getType().equals("DT")) {
                            value = String.valueOf(formEvent.getEvent().getBeginDate());
                            if (q.getType().equals("DT")) {
                                if (formEvent.getEvent() != null) {
                                    q.getAnswers().clear();
                                    FormQuestionItem eventAnswer = new FormQuestionItem();
                                    eventAnswer.setTitle(value);
                                    q.addAnswer(eventAnswer);
                                }
                                continue;
                            }
                        } else {
                            value = Configs.TIME_FORMATTER.format(new Date(formEvent.getEvent().getBeginDate()));
                        }
                    } else if (q.getEventLinkedQuestionId() == -4) {
                        value = formEvent.getEvent().getAmpm();
                    }

                    // A linked id below -5 or equal to -5 leaves the value null, so nothing is
                    // set.
                    if (value != null) {
                        if (q.getType().equals("CE")) {
                            if (formEvent.getEvent() != null) {
                                try {
                                    // A value that does not parse as a number gives a max of 0.
                                    q.setMax(Double.parseDouble(value));
                                } catch (Exception e) {
                                    q.setMax(0d);
                                }
                            } else {
                                q.setMax(0d);
                            }
                        } else if (q.getType().equals("TX") || q.getType().equals("TM") || q.getType().equals("IN") ||
                                q.getType().equals("RC") || q.getType().equals("BC") || q.getType().equals("QC") || q.getType().equals("DC")) {
                            if (formEvent.getEvent() != null) {
                                q.getAnswers().clear();
                                FormQuestionItem eventAnswer = new FormQuestionItem();
                                eventAnswer.setTitle(value);
                                q.addAnswer(eventAnswer);
                            }
                        } else if ((q.getType().equals("CB") || q.getType().equals("DL") || q.getType().equals("RB") || q.getType().equals("IL") || q.getType().equals("EM") || q.getType().equals("RI") || q.getType().equals("CI"))) {
                            // Choice questions take the item whose title or item value equals the
                            // value, ignoring case; with several matches the last one wins.
                            for (FormQuestionItem item : q.getQuestions()) {
                                if (item.getTitle().equalsIgnoreCase(value) || value.equalsIgnoreCase(item.getItemValue())) {
                                    q.getAnswers().clear();
                                    q.getAnswers().add(item);
                                }
                            }
                        }
                    }
                } else {

                    // CE questions take their max from the first stored answer's title, or 0 when
                    // there is none or it does not parse.
                    if (q.getType().equals("CE")) {
                        List<FormQuestionItem> items = EventQuestionAnswers2TableAdapter.getInstance(getActivity()).getAnswers(String.valueOf(q.getEventLinkedQuestionId()), formEvent.getEventId());
                        if (items.size() > 0) {
                            try {
                                q.setMax(Double.parseDouble(items.get(0).getTitle()));
                            } catch (Exception e) {
                                q.setMax(0d);
                            }
                        } else {
                            q.setMax(0d);
                        }
                    } else {

                        // Other types have their answers replaced by the answers stored for this
                        // event.
                        q.getAnswers().clear();
                        q.getAnswers().addAll(EventQuestionAnswers2TableAdapter.getInstance(getActivity()).getAnswers(String.valueOf(q.getEventLinkedQuestionId()), formEvent.getEventId()));
                    }
                }
            }
        }
    }
    /**
     * Lists group names in group mode or theme names otherwise. The clicked row index picks the
     * same position in mGroups or mThemes and updates the label. Unlike the event chooser, it does
     * not reload any questions.
     */
    private void showDialogChooseTheme(){
        ((BaseActivity)getActivity()).hideKeyboard();
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        if (isNotify) {
            for (int i = 0; i < mGroups.size(); i++) {
                DigitalGroup dg = mGroups.get(i);
                adapter.add(dg.getName());
                if (mSelectedGroup != null) {
                    if (mSelectedGroup.getId() == dg.getId()) {
                    }
                }
            }
        }else {
            for (int i = 0; i < mThemes.size(); i++) {
                Fournisseur f = mThemes.get(i);
                adapter.add(f.getName());
                if (mSelectedTheme != null) {
                    if (mSelectedTheme.getId() == f.getId()) {
                    }
                }
            }
        }
        // The index maps directly into the list, so rows must be added in list order, as the loops
        // above do.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isNotify){
                    mSelectedGroup = mGroups.get(which);
                    mTvTheme.setText(mSelectedGroup.getName());
                }else{
                    mSelectedTheme = mThemes.get(which);
                    mTvTheme.setText(mSelectedTheme.getName());
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Lists mFormEvents by title. Choosing one refills the event-linked questions of the current
     * layout data, rebuilds mQuestionSteps and re-initialises the layout with the same question
     * objects.
     */
    private void showDialogChooseEvent(){
        ((BaseActivity) getActivity()).hideKeyboard();
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        for (int i = 0; i < mFormEvents.size(); i++) {
            FormEvent f = mFormEvents.get(i);
            adapter.add(getFormEventTitle(f));
        }
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the selection changes here; mData's event id is written later, when Save or
                // Send runs.
                mSelectedFormEvent = mFormEvents.get(which);
                mTvEvent.setText(getFormEventTitle(mSelectedFormEvent));
                List<FormQuestion> mFormQuestions=mFormQuestionsLayout.getData();
                // Every question in the layout is refilled from the new event, not only CE
                // questions, which replaces answers of event-linked questions.
                loadFormEvents(mFormQuestions, mSelectedFormEvent);
                mQuestionSteps.clear();
                if (mData.isStep()) {
                    for (FormQuestion question : mFormQuestions) {
                        if (question.getStepId()>0) {
                            if (mQuestionSteps.containsKey(question.getStepId())){
                                mQuestionSteps.get(question.getStepId()).add(question);
                            }else{
                                List<FormQuestion> questions2=new ArrayList<>();
                                questions2.add(question);
                                mQuestionSteps.put(question.getStepId(),questions2);
                            }
                        }
                    }
                }
                if ( mData.isStep()&&mSteps.size()>0 && mQuestionSteps.size()>0) {
                    mFormQuestionsLayout.init(mData,mSteps,mQuestionSteps, mFormQuestions, Color.BLACK, FormFragment.this);
                    // Here Send is hidden whenever there is more than one step, whatever the step
                    // type; the section listener shows it again on the last section.
                    if (mSteps.size()>1){
                        mBtnSend.setVisibility(View.GONE);
                    }
                }else{
                    mFormQuestionsLayout.init(mData, mFormQuestions, Color.BLACK, FormFragment.this);
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }
    /**
     * Builds the label: the event title, or the category name when there is no title, then " - "
     * and the begin date. Categories using AM/PM add the translated AM or PM text; otherwise the
     * begin hour, the translated "hour" text and TIME_FORMATTER output for the end minute follow.
     * With no event data only the title remains, possibly empty.
     */
    private String getFormEventTitle(FormEvent event) {
        StringBuilder builder = new StringBuilder();
        if (event.getEventTitle() != null) {
            builder.append(event.getEventTitle());
        }
        if (event.getEvent() != null) {
            if (builder.length() == 0) {
                // The category name is used only when no title was appended.
                builder.append(event.getEvent().getCatName());
            }
            builder.append(" - ").append(Configs.DATE_FORMATTER.format(new Date(event.getEvent().getBeginDate())));
            if (event.getCategory() != null && event.getCategory().isAMPM()) {
                // Any value other than "AM", ignoring case, maps to the "event_pm" key.
                String ampm=event.getEvent().getAmpm().equalsIgnoreCase("AM") ? "event_am" : "event_pm";
                builder.append(" - ").append(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation(ampm).getValue());
            } else {
                builder.append(" ").append(event.getEvent().getBeginHour()).append(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("hour","hour").getValue())
                        .append(Configs.TIME_FORMATTER.format(event.getEvent().getEndMinute()));
            }
        }
        return builder.toString();
    }

    /**
     * Permission results go only to the main question layout, not to the trait layout.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mFormQuestionsLayout.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Shows the progress dialog once, and sets isPaused so onLimitChanged stays silent while the
     * task runs.
     */
    @Override
    public void onConnectionOpen(BaseTask baseTask) {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        // Cleared again by onConnectionSuccess or onConnectionError.
        isPaused = true;

    }

    /**
     * Used by every task started here (submit, notify, trait and validate), so any success closes
     * the form.
     */
    @Override
    public void onConnectionSuccess(BaseTask baseTask, Object message) {
        mDialog.dismiss();
        getFragmentManager().popBackStack();
        isPaused = false;
    }

    /**
     * The fragment stays open; answers stored before the upload remain in the local tables, so
     * Send can be pressed again.
     */
    @Override
    public void onConnectionError(BaseTask baseTask, Exception message) {
        mDialog.dismiss();
        ((BaseActivity)getActivity()).showNetworkError();
        isPaused = false;
    }

    /**
     * Results go to the main layout when status is 1 or below, and to the trait layout for status
     * 4 and 5. For any other status they are dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mData.getStatus()<=1) {
            mFormQuestionsLayout.onActivityResult(requestCode, resultCode, data);
        }else if (mData.getStatus()==4||mData.getStatus()==5){
            mFormTraitQuestionsLayout.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The layouts ask through the fragment, so the results come back to onRequestPermissionsResult
     * above.
     */
    @Override
    public void onRequestPermission(FormQuestionsLayout formQuestionsLayout, String[] strings, int statusCode) {
        requestPermissions(strings, statusCode);
    }

    /**
     * Started from the fragment, so the result comes back to onActivityResult here, which routes
     * it by status.
     */
    @Override
    public void onStartActivityForResult(FormQuestionsLayout formQuestionsLayout, Intent data, int statusCode) {
        isAddingZoneImage = false;
        startActivityForResult(data, statusCode);
    }

    /**
     * Button text on the layouts is white, set against the background set below.
     */
    @Override
    public int getButtonTextColor(FormQuestionsLayout formQuestionsLayout) {
        return Color.WHITE;
    }

    @Override
    public void setBtnBackground(FormQuestionsLayout formQuestionsLayout, View btn) {
        btn.setBackgroundResource(R.drawable.bg_crm_button);
    }

    /**
     * Ignored while paused or detached. A DR question just shows its message. For a question with
     * a limit: on create, every other limited IN, DC or DT question is re-checked and both buttons
     * are enabled only if all pass; otherwise both buttons are disabled, and an "ALE" limit shows
     * its message when the value is invalid.
     */
    @Override
    public void onLimitChanged(FormQuestion question, boolean isValid,boolean isCreate) {
        if (!isPaused && getActivity() != null) {
            // DR questions only show their message; the buttons are not changed.
            if (question.getType().equals("DR")){
                ((BaseActivity) getActivity()).showAlert(question.getMessage());
            }else {
                // An empty limit or "NON" means no limit, so nothing changes.
                if (TextUtils.isEmpty(question.getQuestionLimit()) || question.getQuestionLimit().equals("NON")) {
                } else {
                    // The main layout is checked while status is below 2, otherwise the trait
                    // layout.
                    FormQuestionsLayout formQuestionsLayout = null;
                    if (mData.getStatus() < 2) {
                        formQuestionsLayout = mFormQuestionsLayout;
                    } else {
                        formQuestionsLayout = mFormTraitQuestionsLayout;
                    }
                    // isCreate is reused as the running result of the checks below.
                    if (isCreate) {

                        List<FormQuestion> questions = formQuestionsLayout.getData();

                        // The question that triggered the call and questions without a limit are
                        // skipped. Types other than IN, DC and DT leave the result unchanged.
                        for (FormQuestion q : questions) {
                            if (TextUtils.isEmpty(q.getQuestionLimit()) || q.getQuestionLimit().equals("NON") || question.getId().equals(q.getId())) {
                            } else {
                                // A missing first answer or text that does not parse counts as
                                // invalid. Example: an IN answer of "abc" disables both buttons.
                                try {
                                    if (q.getType().equals("IN")) {
                                        long value = Long.parseLong(q.getAnswers().get(0).getTitle());
                                        isCreate = INFormQuestionView.isValidINQuestion(q, value);
                                    } else if (q.getType().equals("DC")) {
                                        double value = Double.parseDouble(q.getAnswers().get(0).getTitle());
                                        isCreate = DCFormQuestionView.isValidDCQuestion(q, value);
                                    } else if (q.getType().equals("DT")) {
                                        long value = Long.parseLong(q.getAnswers().get(0).getTitle());
                                        isCreate = DTFormQuestionView.isValidDTQuestion(q, value);
                                    }
                                } catch (Exception e) {
                                    isCreate = false;
                                }
                                if (!isCreate) {
                                    break;
                                }
                            }
                        }
                        // Both buttons are re-enabled only when every limited question passed.
                        if (isCreate) {
                            mBtnSave.setEnabled(true);
                            mBtnSend.setEnabled(true);
                        } else {
                            mBtnSave.setEnabled(false);
                            mBtnSend.setEnabled(false);
                        }
                    } else {
                        // Any change reported without isCreate disables both buttons until a later
                        // call with isCreate enables them again.
                        mBtnSave.setEnabled(false);
                        mBtnSend.setEnabled(false);

                        // Only the "ALE" limit type shows an alert; other limit types just keep
                        // the buttons disabled.
                        if (!isValid && question.getQuestionLimitType().equals("ALE")) {
                            ((BaseActivity) getActivity()).showAlert(question.getQuestionLimitMessage());
                        }
                    }
                }
            }
        }
    }
}
