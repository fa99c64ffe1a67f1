/*
 * Shows one CRM form for a CAB record, lets the user fill in its questions, and stores the answers
 * locally or sends them to the server. initComponents binds the views and calls loadData, which
 * calls loadAndShowQuestions. That method reads questions from the local tables, prefills or drops
 * profile-linked ones through loadFormProfile, groups them by step and hands them to
 * FormQuestionsLayout; loadData then resolves the theme. onClick runs the save and send paths.
 * Both rewrite the stored answers for each question, then either leave the screen or start
 * SubmitCABFormTask, whose ApiListener callbacks drive the loading dialog. The isPaused flag is
 * set by the lifecycle and network callbacks and makes onLimitChanged ignore limit changes while
 * the fragment is paused or a request is running.
 */
package com.pribedor.placeapp.fragments.crm.cab;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.pribedor.placeapp.controls.db.crm.cab.FormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.cab.FormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.cab.FormSaveTableAdapter;
import com.pribedor.placeapp.controls.db.crm.cab.FormStepTableAdapter;
import com.pribedor.placeapp.controls.db.crm.cab.QuestionLinkedProfileTableAdapter;
import com.pribedor.placeapp.controls.db.crm.cab.ThemeTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileDataTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileFormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.SubmitCABFormTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.CAB;
import com.pribedor.placeapp.objects.crm.DRAnswer;
import com.pribedor.placeapp.objects.crm.DRConfigObject;
import com.pribedor.placeapp.objects.crm.FormStep;
import com.pribedor.placeapp.objects.crm.Fournisseur;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.formquestion.DCFormQuestionView;
import com.pribedor.placeapp.views.formquestion.DTFormQuestionView;
import com.pribedor.placeapp.views.formquestion.FormQuestionsLayout;
import com.pribedor.placeapp.views.formquestion.INFormQuestionView;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Serves as click handler for its own buttons, listener for network tasks, and callback target for
 * both question layouts, which call back for activity launches, permissions, button styling and
 * limit changes.
 */
public class FormFragment extends BaseFragment implements View.OnClickListener, ApiListener, FormQuestionsLayout.FormQuestionLayoutCallBack {

    public static final int CAPTURE_IMAGE = 0x3e9;
    public static final int SELECT_PHOTO = 0x3ea;
    public static final int DRAW_PICTURE = 0x3eb;

    /**
     * Formats the response date in the read-only info block as day/month/year.
     */
    private SimpleDateFormat mDateFormatter = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * The form being shown. Its status picks the mode: 1 or below is editable, above 1 is
     * read-only, and save and send do nothing above 2.
     */
    private Form mData;
    private CAB mCAB;
    private LoadingDialog mDialog;
    private EditText mEdtComment;
    private Button mBtnSave, mBtnSend, mBtnValidate, mBtnReject;
    /**
     * Filled in loadData. When empty, the theme row is hidden and send does not ask for a theme.
     */
    private ArrayList<Fournisseur> mThemes;
    private TextView mTvFormInfo, mTvStruct, mTvTheme;

    FormQuestionsLayout mFormQuestionsLayout;
    /**
     * Its container is hidden when questions load. Here it only receives activity results for
     * status 4 or 5 and has its own section listener.
     */
    FormQuestionsLayout mFormTraitQuestionsLayout;
    Fournisseur mSelectedTheme;
    Map<String, String> mProfileData;
    /**
     * Steps of the current form, reloaded each time questions are loaded.
     */
    ArrayList<FormStep> mSteps = new ArrayList<>();
    /**
     * Filled only for step forms with status 1 or below. Save checks that it is non-empty before
     * treating a click as a move to the next section.
     */
    Map<Long, List<FormQuestion>> mQuestionSteps = new TreeMap<>();
    /**
     * isPaused suppresses onLimitChanged. It is true between onPause and the next onStart or
     * onResume, and during a network request.
     */
    boolean isPaused, isAddingZoneImage;

    /**
     * Sets the CAB and form straight on the new instance rather than through an arguments Bundle.
     * Later methods dereference both, so the fragment has to be created through this factory.
     */
    public static FormFragment newInstance(@NonNull CAB cab, @NonNull Form form) {
        FormFragment fragment = new FormFragment();
        fragment.mCAB = cab;
        fragment.mData = form;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_crm_ovourage_form, container, false);
    }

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
     * Binds every view and sets the translated labels, then calls loadData last, so data loading
     * always finds its views already bound. Casting the host to CRMMainActivity ties this fragment
     * to that activity.
     */
    @Override
    protected void initComponents() {
        ((CRMMainActivity) getActivity()).setNavTitle(mData.getTitle());
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);

        mEdtComment = (EditText) getView().findViewById(R.id.edt_comment);
        mTvFormInfo = (TextView) getView().findViewById(R.id.tv_form_info);
        mBtnSave = (Button) getView().findViewById(R.id.btn_save);
        mBtnSend = (Button) getView().findViewById(R.id.btn_send);
        mBtnValidate = (Button) getView().findViewById(R.id.btn_validate);
        mBtnReject = (Button) getView().findViewById(R.id.btn_reject);

        mTvStruct = (TextView) getView().findViewById(R.id.tv_structure_name);
        mTvTheme = (TextView) getView().findViewById(R.id.tv_theme_name);

        mFormQuestionsLayout = (FormQuestionsLayout) getView().findViewById(R.id.form_question_view);
        mFormTraitQuestionsLayout = (FormQuestionsLayout) getView().findViewById(R.id.form_trait_question_view);

        // Each label is looked up by translation key, and the second argument is passed as a
        // default text.
        mBtnSend.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("send", "Envoyer").getValue());
        mBtnSave.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("save", "Save").getValue());
        mBtnValidate.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("validate", "Validate").getValue());
        mBtnReject.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("reject", "Reject").getValue());
        mEdtComment.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("comment", "Comment").getValue());
        mTvStruct.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ouv_structure", "Structure").getValue());
        // The structure row is always hidden for this form.
        getView().findViewById(R.id.layout_structure).setVisibility(View.GONE);
        mTvTheme.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ouv_theme", "Theme").getValue());

        mFormQuestionsLayout.setSectionChangedListener(new FormQuestionsLayout.OnSectionChangedListener() {
            @Override
            public void onSectionChanged(int oldSection, int currentSection) {
                // Send appears only on the last section. For example, with 3 sections, indexes 0
                // and 1 hide it and index 2 shows it. Using >= means any index past the end also
                // shows it.
                if (currentSection >= mFormQuestionsLayout.getNumberSection() - 1)
                    mBtnSend.setVisibility(View.VISIBLE);
                else
                    mBtnSend.setVisibility(View.GONE);
            }
        });

        mFormTraitQuestionsLayout.setSectionChangedListener(new FormQuestionsLayout.OnSectionChangedListener() {
            @Override
            public void onSectionChanged(int oldSection, int currentSection) {
                if (currentSection >= mFormTraitQuestionsLayout.getNumberSection() - 1)
                    mBtnSend.setVisibility(View.VISIBLE);
                else
                    mBtnSend.setVisibility(View.GONE);
            }
        });

        loadData();
    }

    /**
     * Questions are loaded first, then the theme list and the current selection. The theme row is
     * shown only when at least one theme exists.
     */
    @Override
    public void loadData() {
        loadAndShowQuestions(mData);

        mThemes = ThemeTableAdapter.getInstance(IApplication.getInstance()).getAll();
        // For a form with status below 2, the theme stored by the last local save for this form
        // and CAB replaces the theme id the form carried.
        if (mData.getStatus() < 2) {
            mData.setThemeId(FormSaveTableAdapter.getInstance(IApplication.getInstance()).getThemeId(mData.getId(), mCAB.getCABId()));
        }

        if (mData != null && !mThemes.isEmpty()) {
            for (Fournisseur theme : mThemes) {
                if (mData.getThemeId() == theme.getId()) {
                    mSelectedTheme = theme;
                    break;
                }
            }
            // With exactly one theme and no stored match, that theme is preselected. For example,
            // a stored theme id 0 and a single theme with id 7 selects theme 7 without opening the
            // dialog.
            if (mThemes.size() == 1 && mSelectedTheme == null)
                mSelectedTheme = mThemes.get(0);

            if (mSelectedTheme != null)
                mTvTheme.setText(mSelectedTheme.getName());

            getView().findViewById(R.id.layout_theme).setVisibility(View.VISIBLE);
        } else
            getView().findViewById(R.id.layout_theme).setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        ((CRMMainActivity) getActivity()).hideKeyboard();
        super.onDestroyView();
    }

    /**
     * All taps from addListener land here and are dispatched by view id. The compulsory template
     * has its [FIELD] marker replaced by the label of the first missing field.
     */
    @Override
    public void onClick(View v) {
        String compulsory = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("compulsory_field", "Please enter [FIELD]").getValue();
        switch (v.getId()) {
            case R.id.layout_theme:
                showDialogChooseTheme();
                break;

            case R.id.btn_save:
                // Unlike send, save always needs a selected theme. With an empty theme list
                // mSelectedTheme stays null, so save stops at this alert.
                if (mData.getStatus() > 2) break;
                if (mSelectedTheme == null) {
                    ((BaseActivity) getActivity()).showAlert(compulsory.replace("[FIELD]", mTvTheme.getHint()));
                    return;
                }
                mData.setProjectId(String.valueOf(mCAB.getCABId()));
                mData.setUserName(SharedPreferenceHelper.getInstance(getActivity()).getCRMUserName());
                mData.setResponseDate((new Date()).getTime());

                // The theme choice is stored before the section check below, so a save that only
                // moves to the next section still records it.
                FormSaveTableAdapter.getInstance(IApplication.getInstance()).addOrUpdate(mData.getId(), mCAB.getCABId(), mSelectedTheme.getId());

                // On a multi-section SEC step form, save acts as "next" until the last section and
                // writes no answers. For example, with 3 sections, clicks on sections 0 and 1 only
                // advance; the click on section 2 writes the answers and closes the screen.
                if (mData.isStep() && mSteps.size() > 0 && mQuestionSteps.size() > 0 && mData.getStepType().equals("SEC")) {
                    if (mFormQuestionsLayout.getCurrentSection() < mFormQuestionsLayout.getNumberSection() - 1) {
                        mFormQuestionsLayout.showNextSection();
                        break;
                    }
                }
                // Each question's stored answers are removed, then its current answers are added
                // back, so a question the user emptied ends up with no stored rows. An SE question
                // is handled through its children: each child is removed using the parent id and
                // the child's section id, then its own answers are added.
                for (FormQuestion question : mFormQuestionsLayout.getData()) {
                    if (question.getType().equals("SE")) {
                        for (FormQuestion childQuestion : question.getChildQuestions()) {
                            FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(childQuestion.getId(), mData.getId(), mCAB.getCABId(), question.getId(), childQuestion.getSectionId());
                            for (FormQuestionItem questionAnswer : childQuestion.getAnswers()) {
                                FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(questionAnswer, childQuestion.getId(), mData.getId(), mCAB.getCABId());
                            }
                        }
                    } else {
                        FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(question.getId(), mData.getId(), mCAB.getCABId());
                        for (FormQuestionItem questionAnswer : question.getAnswers()) {
                            FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(questionAnswer, question.getId(), mData.getId(), mCAB.getCABId());
                        }
                    }
                }
                Toast.makeText(getActivity(), TranslationsDataHelper.getInstance(getActivity()).getTranslation("form_save", "form_save").getValue(), Toast.LENGTH_LONG).show();
                // Leaves the form once the answers are stored locally.
                getFragmentManager().popBackStack();
                break;

            case R.id.btn_send:
                if (mData.getStatus() > 2) break;
                // A theme is required here only when themes exist.
                if(mSelectedTheme == null && mThemes.size() > 0){
                    ((BaseActivity) getActivity()).showAlert(compulsory.replace("[FIELD]", mTvTheme.getHint()));
                    return;
                }
                // Validation stops at the first failure and shows one alert, and nothing is
                // written or sent in that case.
                for (FormQuestion question : mFormQuestionsLayout.getData()) {
                    // A DR question is checked per config: every config marked as a field needs a
                    // non-empty answer stored under its column name. DR questions skip the
                    // required-flag check below.
                    if (question.getType().equals("DR")) {
                        for (DRConfigObject config : question.getDRConfigs()) {
                            if (config.isField()) {
                                DRAnswer answer = question.getDrAnswers().get(config.getColumnName());
                                if (answer == null || TextUtils.isEmpty(answer.getValue())) {
                                    ((BaseActivity) getActivity()).showAlert(compulsory.replace("[FIELD]", config.getDisplayName()));
                                    return;
                                }
                            }
                        }
                        continue;
                    }
                    // The required flag is compared as the string "true", so any other value, null
                    // included, makes the question optional.
                    if ("true".equals(question.getIsRequired()) && !mFormQuestionsLayout.isValid(question)) {
                        ((BaseActivity) getActivity()).showAlert(compulsory.replace("[FIELD]", question.getTitle()));
                        return;
                    }
                }
                mData.setProjectId(String.valueOf(mCAB.getCABId()));
                mData.setUserName(SharedPreferenceHelper.getInstance(getActivity()).getCRMUserName());
                mData.setResponseDate((new Date()).getTime());
                // Without a selected theme, the form keeps the theme id it was loaded with.
                if(mSelectedTheme != null)
                    mData.setThemeId(mSelectedTheme.getId());
                // Same rewrite as in the save path, so the local tables hold exactly what is being
                // submitted.
                for (FormQuestion question : mFormQuestionsLayout.getData()) {
                    if (question.getType().equals("SE")) {
                        for (FormQuestion childQuestion : question.getChildQuestions()) {
                            FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(childQuestion.getId(), mData.getId(), mCAB.getCABId(), question.getId(), childQuestion.getSectionId());
                            for (FormQuestionItem questionAnswer : childQuestion.getAnswers()) {
                                FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(questionAnswer, childQuestion.getId(), mData.getId(), mCAB.getCABId());
                            }
                        }
                    } else {
                        FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(question.getId(), mData.getId(), mCAB.getCABId());
                        for (FormQuestionItem questionAnswer : question.getAnswers()) {
                            FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(questionAnswer, question.getId(), mData.getId(), mCAB.getCABId());
                        }
                    }
                }
                // The screen is not closed here. onConnectionSuccess pops it after the task
                // reports success, and on error the user stays on the form with the answers
                // already stored.
                new SubmitCABFormTask(getActivity(), this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), mData, mCAB.getCABId()).execute();
                break;
        }
    }

    /**
     * Shows the left nav button and routes every button and row tap to onClick.
     */
    @Override
    protected void addListener() {
        ((CRMMainActivity) getActivity()).showNavBtnLeft();
        mBtnSave.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        mBtnValidate.setOnClickListener(this);
        mBtnReject.setOnClickListener(this);
        getView().findViewById(R.id.layout_structure).setOnClickListener(this);
        getView().findViewById(R.id.layout_theme).setOnClickListener(this);
    }

    /**
     * Profile data and steps are read first because loadFormProfile and the step grouping below
     * depend on them. The form's status decides whether questions come from the submitted response
     * or from the editable draft for this CAB.
     */
    private void loadAndShowQuestions(Form form) {
        ArrayList<FormQuestion> list;
        mProfileData = ProfileDataTableAdapter.getInstance(IApplication.getInstance()).getByUserId(getUserId());
        mSteps = FormStepTableAdapter.getInstance(IApplication.getInstance()).getByFormId(mData.getId());
        getView().findViewById(R.id.form_trait_question_layout).setVisibility(View.GONE);
        // A submitted form, with status above 1, is shown read-only. Questions are read by
        // response id, the add, save and send controls are hidden, and the info block lists the
        // theme name, when there is one, followed by the "By [USER] the [DATE]" line.
        if (mData.getStatus() > 1) {
            list = FormQuestionTableAdapter.getInstance(getActivity()).getQuestions2(form.getId(), mData.getResponseId(), true);
            mFormQuestionsLayout.setEnabled(false);
            getView().findViewById(R.id.layout_add_form).setVisibility(View.GONE);
            getView().findViewById(R.id.layout_form_info).setVisibility(View.VISIBLE);
            mBtnSave.setVisibility(View.GONE);
            mBtnSend.setVisibility(View.GONE);
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(mData.getThemeName())) {
                builder.append(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ouv_fournisseur", "Theme").getValue())
                        .append("\n").append(mData.getThemeName()).append("\n\n");
            }
            builder.append(TranslationsDataHelper.getInstance(getActivity()).getTranslation("by_date", "By [USER] the [DATE]").getValue()
                    .replace("[USER]", mData.getUserName()).replace("[DATE]", mDateFormatter.format(new Date(mData.getResponseDate()))));
            mTvFormInfo.setText(builder.toString());
        } else {
            // A form with a non-zero section id hides the add-form row even in edit mode.
            if (mData.getSectionId() != 0)
                getView().findViewById(R.id.layout_add_form).setVisibility(View.GONE);
            mFormQuestionsLayout.setEnabled(true);
            list = FormQuestionTableAdapter.getInstance(getActivity()).getQuestions(form.getId(), mCAB.getCABId(), true);
        }
        // PRO questions are prefilled, and dropped when loadFormProfile returns false. Answers are
        // prefilled only while the form status is below 2. The i-- makes up for the shift after a
        // removal: removing index 2 moves the next question into index 2, which the loop then
        // checks again.
        for (int i = 0; i < list.size(); i++) {
            FormQuestion question = list.get(i);
            if ("PRO".equals(question.getQuestionType())) {
                if (!loadFormProfile(question, form.getStatus() < 2)) {
                    list.remove(question);
                    i--;
                }
            }
        }

        // Groups questions by step id. The TreeMap keeps step ids in ascending order. Questions
        // with a step id of 0 or less are left out of the groups but still stay in the full list
        // given to the layout.
        Map<Long, List<FormQuestion>> stepQuestions = new TreeMap<>();
        if (mData.isStep()) {
            for (FormQuestion question : list) {
                if (question.getStepId() > 0) {
                    if (stepQuestions.containsKey(question.getStepId()))
                        stepQuestions.get(question.getStepId()).add(question);
                    else {
                        List<FormQuestion> _list = new ArrayList<>();
                        _list.add(question);
                        stepQuestions.put(question.getStepId(), _list);
                    }
                }
            }
            // Only editable forms keep the grouping, so for other statuses save's step check sees
            // an empty map.
            if (mData.getStatus() <= 1)
                mQuestionSteps = stepQuestions;
        }

        // The step layout is used only when the form is a step form, steps exist and at least one
        // question has a step. Otherwise every question is shown in one flat layout.
        if (mData.isStep() && mSteps.size() > 0 && stepQuestions.size() > 0) {
            mFormQuestionsLayout.init(mData, mSteps, stepQuestions, list, Color.BLACK, this);

            // On a multi-step SEC draft, Send starts hidden, and the section listener shows it on
            // the last section.
            if (mData.getStatus() <= 1 && mSteps.size() > 1 && mData.getStepType().equals("SEC"))
                mBtnSend.setVisibility(View.GONE);
        } else
            mFormQuestionsLayout.init(mData, list, Color.BLACK, this);

    }

    /**
     * Runs in two stages. The first prefills answers from the user's profile, only when the form
     * is editable and the question format is not "NON". The second decides visibility by child
     * type, and a false result makes the caller drop the question. Visibility is checked whether
     * or not the form is editable, and any case not rejected below returns true.
     */
    private boolean loadFormProfile(FormQuestion question, boolean isEditable) {
        if (isEditable && !question.getQuestionFormat().equals("NON")) {
            // -5 links the question to the profile civility
            if (question.getEventLinkedQuestionId() == -5) {
                String civility = mProfileData.get("AnnuaireCivilite");
                if (civility != null) {
                    // For these text-like types, the answers are replaced by one item whose title
                    // is the translation of "civiliteM" when the civility is exactly "M", and of
                    // "civiliteW" otherwise. For example, a profile civility of "X" gets the
                    // "civiliteW" text.
                    if (question.getType().equals("TX") ||
                            question.getType().equals("TM") ||
                            question.getType().equals("IN") ||
                            question.getType().equals("RC") ||
                            question.getType().equals("BC") ||
                            question.getType().equals("QC") ||
                            question.getType().equals("DC")) {
                        question.getAnswers().clear();
                        FormQuestionItem questionItem = new FormQuestionItem();
                        String title = civility.equals("M") ? "civiliteM" : "civiliteW";
                        questionItem.setTitle(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation(title, title).getValue());
                        question.addAnswer(questionItem);
                    } else if (question.getType().equals("CB") ||
                            question.getType().equals("DL") ||
                            question.getType().equals("RB") ||
                            question.getType().equals("IL") ||
                            question.getType().equals("EM") ||
                            question.getType().equals("RI") ||
                            question.getType().equals("CI")) {
                        // For these choice types, an option matches when its title or item value
                        // equals the civility, ignoring case. Each match clears the answers first,
                        // so when several options match, the last one wins.
                        for (FormQuestionItem questionItem : question.getQuestions()) {
                            if (questionItem.getTitle().equalsIgnoreCase(civility) || civility.equalsIgnoreCase(questionItem.getItemValue())) {
                                question.getAnswers().clear();
                                question.getAnswers().add(questionItem);
                            }
                        }
                    }
                }
            } else if (question.getEventLinkedQuestionId() > 0) {
                // A positive linked id replaces the answers with the current user's stored profile
                // answers for that linked question.
                question.getAnswers().clear();
                question.getAnswers().addAll(ProfileFormQuestionAnswersTableAdapter.getInstance(getActivity()).getAnswers(String.valueOf(question.getEventLinkedQuestionId()), getUserId()));
            }
        }

        if (question.getChildType() == 1) {
            if (question.getEventLinkedQuestionId() == -5) {
                String civility = mProfileData.get("AnnuaireCivilite");
                if (civility != null) {
                    // Civility code 0 always hides the question. Code 1 needs profile "M", code 2
                    // needs "W", and code 3 accepts either. For example, code 2 with profile "M"
                    // returns false, so the question is dropped. With no civility in the profile,
                    // the question is kept.
                    if (question.getCivility() == 0) return false;
                    return (question.getCivility() == 1 && civility.equals("M")
                            || question.getCivility() == 2 && civility.equals("W")
                            || question.getCivility() == 3 && (civility.equals("M") || civility.equals("W")));
                }
            } else {
                // The question is kept only when the user has a profile answer among its linked
                // profile questions. With no linked ids it is kept.
                List<Long> questionIds = QuestionLinkedProfileTableAdapter.getInstance(IApplication.getInstance()).getByQuestionId(question.getId());
                if (questionIds.size() > 0) {
                    return ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).isContains(getUserId(), questionIds);
                }
            }
        } else if (question.getChildType() == 2) {
            // For child type 2 the question stays, but options tied to a profile item the user
            // lacks are removed. Options with a profile item id of 0 or less are always kept, and
            // i-- re-checks the index after each removal.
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

    private String getUserId() {
        return SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId();
    }

    /**
     * Lists every theme name in a single-choice dialog. A tap updates mSelectedTheme and the label
     * only; the choice is stored when the user saves or sends.
     */
    private void showDialogChooseTheme() {
        ((BaseActivity) getActivity()).hideKeyboard();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice);

        int position = 0;
        for (int i = 0; i < mThemes.size(); i++) {
            Fournisseur theme = mThemes.get(i);
            adapter.add(theme.getName());
            if (mSelectedTheme != null && mSelectedTheme.getId() == theme.getId()) {
                position = i;
            }
        }

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int selected) {
                mSelectedTheme = mThemes.get(selected);
                mTvTheme.setText(mSelectedTheme.getName());
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Shows the non-cancelable loading dialog once per request and sets isPaused, so limit
     * callbacks fired during the request are ignored.
     */
    @Override
    public void onConnectionOpen(BaseTask task) {
        if (!mDialog.isShowing())
            mDialog.show();
        isPaused = true;
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object data) {
        // Only a SubmitCABFormTask success closes the screen. Both outcomes clear isPaused again.
        mDialog.dismiss();
        if (task instanceof SubmitCABFormTask) {
            getFragmentManager().popBackStack();
        }
        isPaused = false;
    }

    @Override
    public void onConnectionError(BaseTask task, Exception error) {
        // The answers were written locally before the task started, so after this error they
        // remain stored and the user can tap send again.
        mDialog.dismiss();
        ((BaseActivity) getActivity()).showNetworkError();
        isPaused = false;
    }

    /**
     * Results go to the main layout for status 1 or below, and to the trait layout for status 4 or
     * 5. Results for any other status are dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(mData.getStatus() <= 1){
            mFormQuestionsLayout.onActivityResult(requestCode, resultCode, data);
        }
        else if(mData.getStatus() == 4 || mData.getStatus() == 5){
            mFormTraitQuestionsLayout.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Launching through the fragment makes the result come back to onActivityResult above, which
     * forwards it to a layout.
     */
    @Override
    public void onStartActivityForResult(FormQuestionsLayout layout, Intent intent, int requestCode) {
        isAddingZoneImage = false;
        startActivityForResult(intent, requestCode);
    }

    /**
     * Fragment-level permission requests return through onRequestPermissionsResult, which forwards
     * only to the main layout.
     */
    @Override
    public void onRequestPermission(FormQuestionsLayout layout, String[] permissions, int requestCode) {
        requestPermissions(permissions, requestCode);
    }

    /**
     * The layouts style their own buttons through these callbacks: the CRM button background with
     * white text.
     */
    @Override
    public void setBtnBackground(FormQuestionsLayout layout, View view) {
        view.setBackgroundResource(R.drawable.bg_crm_button);
    }

    @Override
    public int getButtonTextColor(FormQuestionsLayout layout) {
        return Color.WHITE;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mFormQuestionsLayout.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Enables or disables both save and send from limit checks. Changes are ignored while isPaused
     * is set, or when the changed question has no limit or its limit is "NON".
     */
    @Override
    public void onLimitChanged(FormQuestion question, boolean isByUser, boolean isValid) {
        if (isPaused || TextUtils.isEmpty(question.getQuestionLimit()) || question.getQuestionLimit().equals("NON"))
            return;
        if (isValid) {
            // A valid change is re-checked against every other limited IN, DC or DT question by
            // parsing the first answer title. The first failure stops the loop. A missing answer
            // or unparsable text throws and counts as invalid; for example, an IN answer of "abc"
            // disables both buttons. Limited questions of other types are not checked.
            for (FormQuestion _question : mFormQuestionsLayout.getData()) {
                if (TextUtils.isEmpty(_question.getQuestionLimit()) || _question.getQuestionLimit().equals("NON")
                        || question.getId().equals(_question.getId())) continue;
                if (_question.getType().equals("IN")) {
                    try {
                        isValid = INFormQuestionView.isValidINQuestion(_question, Long.parseLong(_question.getAnswers().get(0).getTitle()));
                        if (!isValid)
                            break;
                    } catch (Exception e) {
                        isValid = false;
                        break;
                    }
                } else if (_question.getType().equals("DC")) {
                    try {
                        isValid = DCFormQuestionView.isValidDCQuestion(_question, Double.parseDouble(_question.getAnswers().get(0).getTitle()));
                        if (!isValid)
                            break;
                    } catch (Exception e) {
                        isValid = false;
                        break;
                    }
                } else if (_question.getType().equals("DT")) {
                    try {
                        isValid = DTFormQuestionView.isValidDTQuestion(_question, Long.parseLong(_question.getAnswers().get(0).getTitle()));
                        if (!isValid)
                            break;
                    } catch (Exception e) {
                        isValid = false;
                        break;
                    }
                }
            }
            if (isValid) {
                mBtnSave.setEnabled(true);
                mBtnSend.setEnabled(true);
            } else {
                mBtnSave.setEnabled(false);
                mBtnSend.setEnabled(false);
            }
        } else {
            mBtnSave.setEnabled(false);
            mBtnSend.setEnabled(false);
            // The question's limit message is shown only for "ALE" limits and only when the change
            // did not come from the user. The buttons are disabled either way.
            if (!isByUser && question.getQuestionLimitType().equals("ALE"))
                ((BaseActivity) getActivity()).showAlert(question.getQuestionLimitMessage());
        }
    }
}
