/*
 * Shows one Ovourage form screen that the user can fill in, save, send, or validate and reject.
 * Questions come from local database tables and can be prefilled from the user's profile. The
 * form's status decides the layout. The main question layout is editable only at status 1 or
 * below. Above status 3, a second "trait" layout is built from the fill-form questions. The Save
 * and Send buttons store answers locally and, when online, start a web task. Task callbacks show a
 * loading dialog and pop the back stack on success. Setup runs through initComponents, which calls
 * loadData, which calls loadAndShowQuestions.
 */
package com.pribedor.placeapp.fragments.crm.ovourage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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

import com.pribedor.placeapp.activities.DrawImageActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormSaveTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.OvourageStructTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.QuestionLinkedProfileTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.TeamTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.ThemeTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.FormStepTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileDataTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileFormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.OvourageValidateFormTask;
import com.pribedor.placeapp.controls.ws.crm.SubmitOvourageFormTask;
import com.pribedor.placeapp.controls.ws.crm.SubmitOvourageFormTraitTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.DRAnswer;
import com.pribedor.placeapp.objects.crm.DRConfigObject;
import com.pribedor.placeapp.objects.crm.FormStep;
import com.pribedor.placeapp.objects.crm.Fournisseur;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.objects.crm.OvourageStructure;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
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
 * Serves as its own click listener, web task listener and question layout callback. The two
 * FormQuestionsLayout instances share one set of Save and Send buttons, and mData's status picks
 * which layout a button acts on.
 */
public class FormFragment extends BaseFragment implements View.OnClickListener, ApiListener, FormQuestionsLayout.FormQuestionLayoutCallBack {

    public static final int CAPTURE_IMAGE = 1001;
    public static final int SELECT_PHOTO = 1002;
    /**
     * DRAW_PICTURE is the request code used by the map button to open DrawImageActivity on the
     * structure picture.
     */
    public static final int DRAW_PICTURE = 1003;

    /**
     * Set to true just before the structure picture is opened for drawing, and to false whenever a
     * question layout starts an activity itself.
     */
    boolean isAddingZoneImage;

    private Button mBtnSend;
    private Button mBtnSave;
    private Button mBtnReject;
    private Button mBtnValidate;
    private LoadingDialog mDialog;
    /**
     * The form being edited. Its status, savedId and sectionId steer what is shown and which
     * branch Save and Send take. Save and Send also write new values into it before persisting it.
     */
    private Form mData;
    private EditText mEdtComment;
    private TextView mTvFormInfo;
    private Ovourage mOvourage;
    /**
     * Filled in loadData from the local tables. The dialogs read and index these same lists, so
     * dialog positions match list positions.
     */
    private ArrayList<OvourageStructure> mStructs;
    private ArrayList<Fournisseur> mThemes;
    /**
     * Null until loadData finds a match or the user picks one in the dialog. Save and Send check
     * these before copying them into mData.
     */
    OvourageStructure mSelectedStruct;
    Fournisseur mSelectedTheme;
    private TextView mTvStruct;
    private TextView mTvTheme;
    /**
     * Formats the response date shown in the read-only info text as day/month/year.
     */
    private SimpleDateFormat mDateFormatter = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * The main question layout for the form itself. The second layout holds the trait questions
     * and is only made visible when the status is above 3.
     */
    FormQuestionsLayout mFormQuestionsLayout;
    FormQuestionsLayout mFormTraitQuestionsLayout;

    /**
     * Copied into mData as its type on every Save or Send of the main form.
     */
    private String mType;
    /**
     * The user's profile values keyed by field name. loadFormProfile reads only the
     * "AnnuaireCivilite" entry.
     */
    Map<String, String> mProfileData;

    /**
     * Assigns the ovourage, form and type straight to the new fragment's fields. initComponents
     * and everything after it read these fields, so they must be set before the view is created.
     */
    public static FormFragment newInstance(@NonNull Ovourage ovourage, @NonNull Form form, String type) {
        FormFragment fragment = new FormFragment();
        fragment.mOvourage = ovourage;
        fragment.mData = form;
        fragment.mType = type;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_crm_ovourage_form, container, false);
    }
    /**
     * mSteps is replaced on each load. mQuestionSteps is a TreeMap, so step groups are kept in
     * ascending step id order.
     */
    ArrayList<FormStep> mSteps = new ArrayList<>();
    Map<Long, List<FormQuestion>> mQuestionSteps = new TreeMap<>();

    /**
     * Looks up the views, sets translated labels and hints, and registers the section listeners.
     * It calls loadData last because loading writes into the views found here.
     */
    @Override
    protected void initComponents() {
        ((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ouv_create_doc", "CRÉER UN DOCUMENT").getValue());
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

        mBtnSend.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("send", "Envoyer").getValue());
        mBtnSave.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("save", "Save").getValue());
        mBtnValidate.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("validate", "Validate").getValue());
        mBtnReject.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("reject", "Reject").getValue());
        mEdtComment.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("comment", "Comment").getValue());
        mTvStruct.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ouv_structure", "Structure").getValue());
        mTvTheme.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ouv_theme", "Theme").getValue());

        mFormQuestionsLayout.setSectionChangedListener(new FormQuestionsLayout.OnSectionChangedListener() {

            @Override
            public void onSectionChanged(int currentSectionId, int sectionNum) {
                // Send is shown only on the last section. For example, with 3 sections, sectionNum
                // 2 is at least 3 - 1, so Send appears; sectionNum 1 hides it.
                if (sectionNum >= mFormQuestionsLayout.getNumberSection() - 1) {
                    mBtnSend.setVisibility(View.VISIBLE);
                } else {
                    mBtnSend.setVisibility(View.GONE);

                }
            }
        });

        // This does the same check for the trait layout. Both listeners toggle the one shared Send
        // button.
        mFormTraitQuestionsLayout.setSectionChangedListener(new FormQuestionsLayout.OnSectionChangedListener() {

            @Override
            public void onSectionChanged(int currentSectionId, int sectionNum) {
                if (sectionNum >= mFormTraitQuestionsLayout.getNumberSection() - 1) {
                    mBtnSend.setVisibility(View.VISIBLE);
                } else {
                    mBtnSend.setVisibility(View.GONE);

                }
            }
        });
        loadData();
    }

    /**
     * Builds the questions first, then loads the structure and theme lists. It preselects the
     * structure and theme that match the ids already stored on the form.
     */
    @Override
    public void loadData() {
        //Question
        loadAndShowQuestions(mData, mData.getSavedId());

        //Struct and Theme
        mStructs = OvourageStructTableAdapter.getInstance(IApplication.getInstance()).getByOvourageId(mOvourage.getId());
        // Themes are filtered by both the ovourage id and the form's type. Structures are filtered
        // by the ovourage id only.
        mThemes = ThemeTableAdapter.getInstance(IApplication.getInstance()).getByType(mOvourage.getId(), mData.getType());
        // The theme row is shown only when at least one theme exists. Otherwise it is hidden and
        // mSelectedTheme stays null, which Send accepts.
        if (mData != null && !mThemes.isEmpty()) {
            for (Fournisseur theme : mThemes) {
                if (mData.getThemeId() == theme.getId()) {
                    mSelectedTheme = theme;
                    break;
                }
            }
            // When exactly one theme exists and the form's theme id matched nothing (for example a
            // new form with id 0), that single theme is chosen so the user need not open the
            // dialog.
            if (mThemes.size() == 1 && mSelectedTheme == null) {
                mSelectedTheme = mThemes.get(0);
            }
            if (mSelectedTheme != null) {
                mTvTheme.setText(mSelectedTheme.getName());
            }
            getView().findViewById(R.id.layout_theme).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.layout_theme).setVisibility(View.GONE);
        }

        // Unlike themes, a single structure is not picked automatically, and the structure row is
        // never hidden here.
        if (mData != null && !mStructs.isEmpty()) {
            for (OvourageStructure struct : mStructs) {
                if (mData.getStructId() == struct.getId()) {
                    mSelectedStruct = struct;
                    break;
                }
            }
            if (mSelectedStruct != null) {
                mTvStruct.setText(mSelectedStruct.getName());
            }
        }
    }

    /**
     * The CRM user id from shared preferences. It keys the profile data and the stored profile
     * answers used in loadFormProfile.
     */
    private String getUserId() {
        return SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId();
    }

    /**
     * True while the fragment is paused or a web task is running. onLimitChanged ignores limit
     * events while it is true.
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
     * Prefills a profile-linked question from the user's profile, then decides whether to keep it.
     * A false return tells the caller to drop the question. The method changes the question's
     * answers and choice items in place.
     */
    private boolean loadFormProfile(FormQuestion question, boolean isEditable) {
        boolean isAdd = true;
        //Load form Profile
        if (!isEditable || question.getQuestionFormat().equals("NON")) {
        } else if (question.getEventLinkedQuestionId() == -5) {
            String profileValue = mProfileData.get("AnnuaireCivilite");
            if (profileValue != null) {
                // For these free-entry types, the answer becomes one item holding a translated
                // civility label. "M" maps to civiliteM and any other value maps to civiliteW.
                if (question.getType().equals("TX")
                        || question.getType().equals("TM")
                        || question.getType().equals("IN")
                        || question.getType().equals("RC")
                        || question.getType().equals("BC")
                        || question.getType().equals("QC")
                        || question.getType().equals("DC")) {
                    String civility;
                    if (profileValue.equals("M")) {
                        civility = "civiliteM";
                    } else {
                        civility = "civiliteW";
                    }
                    question.getAnswers().clear();
                    FormQuestionItem formQuestionResponse = new FormQuestionItem();
                    formQuestionResponse.setTitle(TranslationsDataHelper.getInstance(IApplication.getInstance())
                            .getTranslation(civility, civility).getValue());
                    question.addAnswer(formQuestionResponse);
                } else if (question.getType().equals("CB")
                        || question.getType().equals("DL")
                        || question.getType().equals("RB")
                        || question.getType().equals("IL")
                        || question.getType().equals("EM")
                        || question.getType().equals("RI")
                        || question.getType().equals("CI")) {
                    // For these choice types, an item is selected when its title or its value
                    // matches the profile value, ignoring case. Answers are cleared on each match,
                    // so when several items match, the last one is the one kept.
                    for (FormQuestionItem response : question.getQuestions()) {
                        if (response.getTitle().equalsIgnoreCase(profileValue) || profileValue.equalsIgnoreCase(response.getItemValue())) {
                            question.getAnswers().clear();
                            question.getAnswers().add(response);
                        }
                    }
                }
            }
        } else if (question.getEventLinkedQuestionId() > 0) {
            // The answers are replaced by whatever this user saved for the linked profile
            // question. They come back empty when nothing was saved.
            question.getAnswers().clear();
            question.getAnswers().addAll(ProfileFormQuestionAnswersTableAdapter.getInstance(getActivity()).getAnswers(String.valueOf(question.getEventLinkedQuestionId()), getUserId()));
        }

        // Child type 1 controls whether the question is shown. With civility, setting 0 drops the
        // question, 1 needs "M", 2 needs "W", 3 accepts either, and any other setting drops it.
        // When the profile has no civility, the question is kept.
        if (question.getChildType() == 1) {
            if (question.getEventLinkedQuestionId() == -5) {
                String civility = mProfileData.get("AnnuaireCivilite");
                if (civility != null) {

                    if (question.getCivility() == 0) {
                        isAdd = false;
                    } else if (question.getCivility() == 1 && civility.equals("M")) {
                        isAdd = true;
                    } else if (question.getCivility() == 2 && civility.equals("W")) {
                        isAdd = true;
                    } else if (question.getCivility() == 3 && (civility.equals("M") || civility.equals("W"))) {
                        isAdd = true;
                    } else {
                        isAdd = false;
                    }
                }
            } else {
                // Without civility, the question is kept only if the user answered at least one
                // linked profile question. When there are no links, isAdd stays true.
                List<Long> questionIds = QuestionLinkedProfileTableAdapter.getInstance(IApplication.getInstance()).getByQuestionId(question.getId());
                if (questionIds.size() > 0) {
                    isAdd = ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).isContains(getUserId(), questionIds);
                }
            }
        } else if (question.getChildType() == 2) {
            // Child type 2 removes choice items whose profile item the user never answered.
            // Stepping j back after a removal makes sure the next item is still checked. For
            // example, with items a, b and c, removing b at j=1 resets j to 0, and the loop then
            // checks c at 1.
            for (int j = 0; j < question.getQuestions().size(); j++) {
                FormQuestionItem item = question.getQuestions().get(j);
                if (item.getProfileItemId() > 0) {
                    if (!ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).isContains(getUserId(), item.getProfileItemId())) {
                        question.getQuestions().remove(item);
                        j--;
                    }
                }
            }
        }
        return isAdd;
    }

    @Override
    public void onDestroyView() {
        ((CRMMainActivity) getActivity()).hideKeyboard();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // A translated template whose [FIELD] placeholder is replaced with the label of the first
        // missing field.
        String errorMessage = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("compulsory_field", "Please enter [FIELD]").getValue();

        switch (v.getId()) {
            case R.id.btn_save:
                // Status 2 or below acts on the main layout. Any higher status acts on the trait
                // layout.
                if (mData.getStatus() <= 2) {
                    // Forms with section id 0 must have both a structure and a theme before Save.
                    // The theme is required here even when the theme list is empty.
                    if (mData.getSectionId() == 0) {
                        if (mSelectedStruct == null) {
                            ((BaseActivity) getActivity()).showAlert(errorMessage.replace("[FIELD]", mTvStruct.getHint()));
                            return;
                        }
                        if (mSelectedTheme == null) {
                            ((BaseActivity) getActivity()).showAlert(errorMessage.replace("[FIELD]", mTvTheme.getHint()));
                            return;
                        }
                    }

                    // This runs after the checks above, so both selections are non-null here.
                    if (mData.getSectionId() == 0) {
                        mData.setStructName(mSelectedStruct.getName());
                        mData.setStructId(mSelectedStruct.getId());
                        mData.setThemeName(mSelectedTheme.getName());
                        mData.setThemeId(mSelectedTheme.getId());
                    }

                    mData.setProjectId(String.valueOf(mOvourage.getId()));
                    mData.setType(mType);
                    mData.setUserName(SharedPreferenceHelper.getInstance(getActivity()).getCRMUserName());
                    mData.setResponseDate((new Date()).getTime());
                    // A savedId of 0 means the form has no local row yet. add returns the new row
                    // id, which the answer rows below are keyed by. Either way, the status becomes
                    // 1.
                    if (mData.getSavedId() == 0) {
                        mData.setStatus(1);
                        mData.setSavedId(FormSaveTableAdapter.getInstance(IApplication.getInstance()).add(mData));
                    } else {
                        mData.setStatus(1);
                        FormSaveTableAdapter.getInstance(IApplication.getInstance()).update(mData);
                    }

                    // In a stepped "SEC" form that is not on its last section, Save moves to the
                    // next section. The form row has already been written, but the answers are
                    // not. For example, with 3 sections at section 0, Save shows section 1.
                    if (mData.isStep() && mSteps.size() > 0 && mQuestionSteps.size() > 0 && mData.getStepType().equals("SEC") && mFormQuestionsLayout.getCurrentSection() < mFormQuestionsLayout.getNumberSection() - 1) {
                        mFormQuestionsLayout.showNextSection();
                    } else {
                        // Each question's stored answers are deleted before the current ones are
                        // inserted, so saving again replaces rows instead of duplicating them.
                        // "SE" questions store each child separately, and the deletion is scoped
                        // by the parent id and the child's section id.
                        for (FormQuestion question : mFormQuestionsLayout.getData()) {
                            if (question.getType().equals("SE")) {
                                for (FormQuestion item : question.getChildQuestions()) {
                                    FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(item.getId(), mData.getSavedId(), question.getId(), item.getSectionId());
                                    for (FormQuestionItem answer : item.getAnswers()) {
                                        FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(answer, item.getId(), mData.getSavedId());
                                    }
                                }
                            } else {
                                FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(question.getId(), mData.getSavedId());
                                for (FormQuestionItem answer : question.getAnswers()) {
                                    FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(answer, question.getId(), mData.getSavedId());
                                }
                            }
                        }

                        String msg = TranslationsDataHelper.getInstance(getActivity()).getTranslation("form_save", "form_save").getValue();
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                        // The local save needs no web call, so Save leaves the screen immediately
                        // after the toast.
                        getFragmentManager().popBackStack();
                    }
                } else {
                    // The trait layout steps through its sections the same way, using the trait
                    // step groups held in mQuestionSteps.
                    if (mData.isStep() && mSteps.size() > 0 && mQuestionSteps.size() > 0 && mData.getStepType().equals("SEC") && mFormTraitQuestionsLayout.getCurrentSection() < mFormTraitQuestionsLayout.getNumberSection() - 1) {
                        mFormTraitQuestionsLayout.showNextSection();
                    } else {
                        // Trait Save sets status 5 and rewrites the trait answers with the same
                        // delete-then-insert pattern.
                        mData.setStatus(5);
                        FormSaveTableAdapter.getInstance(IApplication.getInstance()).update(mData);
                        for (FormQuestion question : mFormTraitQuestionsLayout.getData()) {
                            if (question.getType().equals("SE")) {
                                for (FormQuestion item : question.getChildQuestions()) {
                                    FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(item.getId(), mData.getSavedId(), question.getId(), item.getSectionId());
                                    for (FormQuestionItem answer : item.getAnswers()) {
                                        FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(answer, item.getId(), mData.getSavedId());
                                    }
                                }
                            } else {
                                FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(question.getId(), mData.getSavedId());
                                for (FormQuestionItem answer : question.getAnswers()) {
                                    FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(answer, question.getId(), mData.getSavedId());
                                }
                            }
                        }
                        getFragmentManager().popBackStack();
                    }
                }
                break;

            case R.id.btn_send:
                if (mData.getStatus() <= 2) {
                    if (mData.getSectionId() == 0) {
                        if (mSelectedStruct == null) {
                            ((BaseActivity) getActivity()).showAlert(errorMessage.replace("[FIELD]", mTvStruct.getHint()));
                            return;
                        }
                        // Send requires a theme only when themes exist, which matches loadData
                        // hiding the theme row when the list is empty.
                        if (mSelectedTheme == null && mThemes.size() > 0) {
                            ((BaseActivity) getActivity()).showAlert(errorMessage.replace("[FIELD]", mTvTheme.getHint()));
                            return;
                        }
                    }


                    // Validation stops at the first failure, before anything is written. A "DR"
                    // question needs a non-empty value for every config marked as a field, looked
                    // up by column name. Any other question whose required flag is the string
                    // "true" must pass the layout's isValid.
                    for (FormQuestion question : mFormQuestionsLayout.getData()) {
                        if (question.getType().equals("DR")) {
                            for (DRConfigObject configObject : question.getDRConfigs()) {
                                if (configObject.isField()) {
                                    DRAnswer answer = question.getDrAnswers().get(configObject.getColumnName());
                                    if (answer == null || TextUtils.isEmpty(answer.getValue())) {
                                        ((BaseActivity) getActivity()).showAlert(errorMessage.replace("[FIELD]", configObject.getDisplayName()));
                                        return;
                                    }
                                }
                            }
                        } else if ("true".equals(question.getIsRequired()) && !mFormQuestionsLayout.isValid(question)) {
                            ((BaseActivity) getActivity()).showAlert(errorMessage.replace("[FIELD]", question.getTitle()));
                            return;
                        }
                    }

                    if (mData.getSectionId() == 0) {
                        mData.setStructName(mSelectedStruct.getName());
                        mData.setStructId(mSelectedStruct.getId());
                        // The theme can be null here when no themes exist, in which case the form
                        // keeps its previous theme values.
                        if (mSelectedTheme != null) {
                            mData.setThemeName(mSelectedTheme.getName());
                            mData.setThemeId(mSelectedTheme.getId());
                        }
                    }
                    mData.setProjectId(String.valueOf(mOvourage.getId()));
                    mData.setType(mType);
                    mData.setUserName(SharedPreferenceHelper.getInstance(getActivity()).getCRMUserName());
                    mData.setResponseDate((new Date()).getTime());

                    // Send sets status 2. A new form gets its row id before the answers are
                    // written.
                    if (mData.getSavedId() == 0) {
                        mData.setStatus(2);
                        mData.setSavedId(FormSaveTableAdapter.getInstance(IApplication.getInstance()).add(mData));
                    } else {
                        mData.setStatus(2);
                        FormSaveTableAdapter.getInstance(IApplication.getInstance()).update(mData);
                    }

                    // Answers are stored locally before any network call, so the form survives
                    // when the upload fails or the device is offline.
                    for (FormQuestion question : mFormQuestionsLayout.getData()) {
                        if (question.getType().equals("SE")) {
                            for (FormQuestion item : question.getChildQuestions()) {
                                FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(item.getId(), mData.getSavedId(), question.getId(), item.getSectionId());
                                for (FormQuestionItem answer : item.getAnswers()) {
                                    FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(answer, item.getId(), mData.getSavedId());
                                }
                            }
                        } else {
                            FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(question.getId(), mData.getSavedId());
                            for (FormQuestionItem answer : question.getAnswers()) {
                                FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(answer, question.getId(), mData.getSavedId());
                            }
                        }
                    }

                    // When online, the submit task's callbacks close the screen. When offline, the
                    // screen closes at once and the form stays stored locally with status 2.
                    if (Utils.isNetworkConnected(getActivity())) {
                        new SubmitOvourageFormTask(getActivity(), this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), mData).execute();
                    } else {
                        getFragmentManager().popBackStack();
                    }
                } else {
                    // Trait Send sets status 6 and skips both the required-field checks and the
                    // section stepping that the main form uses.
                    mData.setStatus(6);
                    FormSaveTableAdapter.getInstance(IApplication.getInstance()).update(mData);

                    for (FormQuestion question : mFormTraitQuestionsLayout.getData()) {
                        if (question.getType().equals("SE")) {
                            for (FormQuestion item : question.getChildQuestions()) {
                                FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(item.getId(), mData.getSavedId(), question.getId(), item.getSectionId());
                                for (FormQuestionItem answer : item.getAnswers()) {
                                    FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(answer, item.getId(), mData.getSavedId());
                                }
                            }
                        } else {
                            FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(question.getId(), mData.getSavedId());
                            for (FormQuestionItem answer : question.getAnswers()) {
                                FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(answer, question.getId(), mData.getSavedId());
                            }
                        }
                    }

                    if (Utils.isNetworkConnected(getActivity())) {
                        // Uses the same online and offline handling as the main form, but submits
                        // through the trait task.
                        new SubmitOvourageFormTraitTask(getActivity(), this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), mData).execute();
                    } else {
                        getFragmentManager().popBackStack();
                    }
                }
                break;

            case R.id.btn_validate:
            case R.id.btn_reject:
                // Validate and Reject share one task, and the boolean records which button was
                // pressed. At status 7 the fill-form ids are sent in place of the form's own id
                // and response id. The comment text and the current status go along with them.
                OvourageValidateFormTask validateFormTask = new OvourageValidateFormTask(getActivity(),
                        this,
                        mData.getSavedId(),
                        mData.getStatus() == 7 ? mData.getFillFormId() : mData.getId(),
                        mData.getStatus() == 7 ? mData.getFillFormResponseId() : mData.getResponseId(),
                        SharedPreferenceHelper.getInstance(getActivity()).getCRMUserId(),
                        mEdtComment.getText().toString(), v.getId() == R.id.btn_validate, mData.getStatus());
                validateFormTask.execute();
                break;

            case R.id.btn_map: {
                // Opens the drawing screen only when the selected structure has a picture. The
                // result comes back through onActivityResult with DRAW_PICTURE.
                if (mSelectedStruct != null && !TextUtils.isEmpty(mSelectedStruct.getPicture())) {
                    isAddingZoneImage = true;
                    Intent intent = new Intent(getContext(), DrawImageActivity.class);
                    intent.setData(Uri.parse(mSelectedStruct.getPicture()));
                    startActivityForResult(intent, DRAW_PICTURE);
                }
                break;
            }

            // Tapping the structure or theme row opens a single-choice dialog that replaces the
            // current selection.
            case R.id.layout_structure:
                showDialogChooseStruct();
                break;

            case R.id.layout_theme:
                showDialogChooseTheme();
                break;
        }
    }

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
     * Loads the profile map and the form's steps, then handles the status. Above 1, the main
     * layout is locked and the info text is shown. Above 3, the trait layout is also built. Last,
     * the main layout is always built. The steps are read using mData's id, and data only supplies
     * question ids.
     */
    private void loadAndShowQuestions(Form data, long savedId) {
        mProfileData = ProfileDataTableAdapter.getInstance(IApplication.getInstance()).getByUserId(getUserId());
        mSteps = FormStepTableAdapter.getInstance(IApplication.getInstance()).getByFormId(mData.getId());

        // Above status 1, the form is read-only and the add-form block is replaced by an info
        // block. Save and Send stay visible only at status 4 or 5, where the trait layout is
        // editable.
        if (mData.getStatus() > 1) {
            mFormQuestionsLayout.setEnabled(false);
            getView().findViewById(R.id.layout_add_form).setVisibility(View.GONE);
            getView().findViewById(R.id.layout_form_info).setVisibility(View.VISIBLE);
            if (mData.getStatus() != 4 && mData.getStatus() != 5) {
                mBtnSave.setVisibility(View.GONE);
                mBtnSend.setVisibility(View.GONE);
            }
            // The validate and reject row appears only at status 3 or 7.
            if (mData.getStatus() == 3 || mData.getStatus() == 7) {
                getView().findViewById(R.id.layout_validate).setVisibility(View.VISIBLE);
            }

            StringBuilder messages = new StringBuilder();
            messages.append(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_structure", "Structure").getValue())
                    .append("\n")
                    .append(mData.getStructName())
                    .append("\n\n");
            if (!TextUtils.isEmpty(mData.getThemeName())) {
                messages.append(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ouv_fournisseur", "Theme").getValue())
                        .append("\n")
                        .append(mData.getThemeName())
                        .append("\n\n");
            }
            // The "by_date" template has [USER] and [DATE] placeholders, filled with the stored
            // user name and the response date in day/month/year format.
            messages.append(TranslationsDataHelper.getInstance(getActivity()).getTranslation("by_date", "By [USER] the [DATE]").getValue()
                    .replace("[USER]", mData.getUserName())
                    .replace("[DATE]", mDateFormatter.format(new Date(mData.getResponseDate()))));
            mTvFormInfo.setText(messages.toString());

            // Trait questions appear above status 3. They can be edited at status 4 and 5, and
            // status 6 and above locks them.
            if (mData.getStatus() > 3) {
                if (mData.getStatus() > 5) {
                    mFormTraitQuestionsLayout.setEnabled(false);
                }
                getView().findViewById(R.id.form_trait_question_layout).setVisibility(View.VISIBLE);
                ArrayList<FormQuestion> questions = FormQuestionTableAdapter.getInstance(getActivity()).getQuestions(data.getFillFormId(), savedId, true);
                for (int i = 0; i < questions.size(); i++) {
                    FormQuestion question = questions.get(i);
                    // These team question types get extra choice items from the team table for
                    // this ovourage, added on top of their own items.
                    if (question.getType().equals("RU") || question.getType().equals("CU") || question.getType().equals("OU") || question.getType().equals("MU") || question.getType().equals("UU")) {
                        question.getQuestions().addAll(TeamTableAdapter.getInstance(IApplication.getInstance()).getQuestionItems(mOvourage.getId()));
                    }
                    // Profile prefill runs in editable mode only below status 5. When
                    // loadFormProfile rejects a question, it is removed and i steps back so the
                    // next question is not skipped.
                    if ("PRO".equals(question.getQuestionType()) && !loadFormProfile(question, mData.getStatus() < 5)) {
                        questions.remove(question);
                        i--;
                    }
                }
                // mQuestionSteps is rebuilt from the trait questions, and Save later uses it for
                // trait section stepping. Questions with a step id of 0 or less are left out of
                // the groups.
                mQuestionSteps.clear();
                if (mData.isStep()) {
                    for (FormQuestion question : questions) {
                        if (question.getStepId() > 0) {
                            if (mQuestionSteps.containsKey(question.getStepId())) {
                                mQuestionSteps.get(question.getStepId()).add(question);
                            } else {
                                ArrayList<FormQuestion> stepQuestions = new ArrayList<>();
                                stepQuestions.add(question);
                                mQuestionSteps.put(question.getStepId(), stepQuestions);
                            }
                        }
                    }
                }
                // The stepped init is used only when the form is stepped and both steps and
                // grouped questions exist. Otherwise, every question goes into one flat layout.
                if (mData.isStep() && mSteps.size() > 0 && mQuestionSteps.size() > 0) {
                    mFormTraitQuestionsLayout.init(mData, mSteps, mQuestionSteps, questions, Color.BLACK, this);
                    if (mSteps.size() > 1 && mData.getStepType().equals("SEC")) {
                        mBtnSend.setVisibility(View.GONE);
                    }
                } else {
                    mFormTraitQuestionsLayout.init(mData, questions, Color.BLACK, this);
                }
            }

        } else if (mData.getSectionId() != 0) {
            getView().findViewById(R.id.layout_add_form).setVisibility(View.GONE);
        }
        // The main form questions are loaded for every status, using the form's own id.
        ArrayList<FormQuestion> questions = FormQuestionTableAdapter.getInstance(getActivity()).getQuestions(data.getId(), savedId, true);
        for (int i = 0; i < questions.size(); i++) {
            FormQuestion question = questions.get(i);
            if (question.getType().equals("RU") || question.getType().equals("CU") || question.getType().equals("OU") || question.getType().equals("MU") || question.getType().equals("UU")) {
                question.getQuestions().addAll(TeamTableAdapter.getInstance(IApplication.getInstance()).getQuestionItems(mOvourage.getId()));
            }
            // Profile prefill on the main form runs in editable mode only while the status is
            // below 2, which matches the layout being enabled.
            if ("PRO".equals(question.getQuestionType()) && !loadFormProfile(question, mData.getStatus() < 2)) {
                questions.remove(question);
                i--;
            }
        }

        // The main grouping goes into a local map. It is copied into mQuestionSteps only at status
        // 1 or below, so a higher status keeps the trait grouping built above, or an empty map.
        Map<Long, List<FormQuestion>> questionSteps = new TreeMap<>();
        if (mData.isStep()) {
            for (FormQuestion question : questions) {
                if (question.getStepId() > 0) {
                    if (questionSteps.containsKey(question.getStepId())) {
                        questionSteps.get(question.getStepId()).add(question);
                    } else {
                        ArrayList<FormQuestion> stepQuestions = new ArrayList<>();
                        stepQuestions.add(question);
                        questionSteps.put(question.getStepId(), stepQuestions);
                    }
                }
            }

            if (mData.getStatus() <= 1) {
                mQuestionSteps = questionSteps;
            }
        }

        if (mData.isStep() && mSteps.size() > 0 && questionSteps.size() > 0) {
            mFormQuestionsLayout.init(mData, mSteps, questionSteps, questions, Color.BLACK, this);
            // In an editable stepped "SEC" form with several steps, Send starts hidden. The
            // section listener shows it once the last section is reached.
            if (mData.getStatus() <= 1 && mSteps.size() > 1 && mData.getStepType().equals("SEC")) {
                mBtnSend.setVisibility(View.GONE);
            }
        } else {
            mFormQuestionsLayout.init(mData, questions, Color.BLACK, this);
        }
    }

    /**
     * Lists the structures in mStructs order and adds five spaces of indent for each level above
     * 1. For example, a level 3 structure gets ten spaces. The tapped index picks from mStructs
     * directly, which is why the adapter order must match the list.
     */
    private void showDialogChooseStruct() {
        ((BaseActivity) getActivity()).hideKeyboard();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_list_item_single_choice);
        int currentPosition = 0;
        for (int i = 0; i < mStructs.size(); i++) {
            OvourageStructure struct = mStructs.get(i);
            String name = struct.getName();
            for (int j = 1; j < struct.getLevel(); j++) {
                name = "     " + name;
            }
            adapter.add(name);
            if (mSelectedStruct != null && mSelectedStruct.getId() < struct.getId()) {
                currentPosition = i;
            }
        }

        builder.setAdapter(adapter,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        mSelectedStruct = mStructs.get(item);
                        mTvStruct.setText(mSelectedStruct.getName());
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Lists the themes in mThemes order. The tapped index selects the theme and updates the theme
     * label.
     */
    private void showDialogChooseTheme() {
        ((BaseActivity) getActivity()).hideKeyboard();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_list_item_single_choice);
        int currentPosition = 0;
        for (int i = 0; i < mThemes.size(); i++) {
            Fournisseur theme = mThemes.get(i);
            adapter.add(theme.getName());
            if (mSelectedTheme != null && mSelectedTheme.getId() < theme.getId()) {
                currentPosition = i;
            }
        }

        builder.setAdapter(adapter,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        mSelectedTheme = mThemes.get(item);
                        mTvTheme.setText(mSelectedTheme.getName());
                        dialog.dismiss();
                    }
                });
        builder.show();

    }

    /**
     * Shows the blocking dialog once per task and sets isPaused, so limit checks are ignored while
     * the request runs.
     */
    @Override
    public void onConnectionOpen(BaseTask task) {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        isPaused = true;
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        mDialog.dismiss();
        if (task instanceof SubmitOvourageFormTask) {
            getFragmentManager().popBackStack();
        } else if (task instanceof OvourageValidateFormTask) {
            getFragmentManager().popBackStack();
        } else if (task instanceof SubmitOvourageFormTraitTask) {
            getFragmentManager().popBackStack();
        }
        isPaused = false;
    }

    @Override
    public void onConnectionError(BaseTask task, Exception error) {
        mDialog.dismiss();
        ((BaseActivity) getActivity()).showNetworkError();
        isPaused = false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mData.getStatus() <= 1) {
            mFormQuestionsLayout.onActivityResult(requestCode, resultCode, data);
        } else if (mData.getStatus() == 4 || mData.getStatus() == 5) {
            mFormTraitQuestionsLayout.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStartActivityForResult(FormQuestionsLayout layout, Intent intent, int requestCode) {
        isAddingZoneImage = false;
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onRequestPermission(FormQuestionsLayout layout, String[] permissions, int requestCode) {
        requestPermissions(permissions, requestCode);
    }

    @Override
    public int getButtonTextColor(FormQuestionsLayout layout) {
        return Color.WHITE;
    }

    @Override
    public void setBtnBackground(FormQuestionsLayout layout, View v) {
        v.setBackgroundResource(R.drawable.bg_crm_button);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mFormQuestionsLayout.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onLimitChanged(FormQuestion question, boolean hasFocus, boolean isValid) {
        if (!isPaused && !TextUtils.isEmpty(question.getQuestionLimit()) && !question.getQuestionLimit().equals("NON")) {
            // Checks run against the main layout below status 2 and against the trait layout
            // otherwise.
            FormQuestionsLayout layout = mData.getStatus() < 2 ? mFormQuestionsLayout : mFormTraitQuestionsLayout;
            if (isValid) {
                for (FormQuestion item : layout.getData()) {
                    if (!TextUtils.isEmpty(item.getQuestionLimit()) && !item.getQuestionLimit().equals("NON")) {
                        // The changed question is skipped because its own validity arrives through
                        // isValid.
                        if (question.getId().equals(item.getId())) {
                            continue;
                        }
                        if (item.getType().equals("IN")) {
                            try {
                                long value = Long.parseLong(item.getAnswers().get(0).getTitle());
                                isValid = INFormQuestionView.isValidINQuestion(item, value);
                                if (!isValid) {
                                    break;
                                }
                            } catch (Exception ex) {
                                isValid = false;
                                break;
                            }
                        } else if (item.getType().equals("DC")) {
                            try {
                                double value = Double.parseDouble(item.getAnswers().get(0).getTitle());
                                isValid = DCFormQuestionView.isValidDCQuestion(item, value);
                                if (!isValid) {
                                    break;
                                }
                            } catch (Exception ex) {
                                isValid = false;
                                break;
                            }
                        } else if (item.getType().equals("DT")) {
                            try {
                                long value = Long.parseLong(item.getAnswers().get(0).getTitle());
                                isValid = DTFormQuestionView.isValidDTQuestion(item, value);
                                if (!isValid) {
                                    break;
                                }
                            } catch (Exception ex) {
                                isValid = false;
                                break;
                            }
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
                // An invalid question disables both buttons. The "ALE" limit type also shows the
                // question's limit message, but only once the field loses focus.
                mBtnSave.setEnabled(false);
                mBtnSend.setEnabled(false);
                if (!hasFocus && question.getQuestionLimitType().equals("ALE")) {
                    ((BaseActivity) getActivity()).showAlert(question.getQuestionLimitMessage());
                }
            }
        }
    }
}
