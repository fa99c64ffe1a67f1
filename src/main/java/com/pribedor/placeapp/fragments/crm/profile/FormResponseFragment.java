/*
 * Displays one stored response to a form in a disabled question layout, followed by a footer
 * naming the theme, the author and the response time. Arguments from newInstance are read in
 * onCreate; initComponents then wires the views and calls loadData. loadData builds the question
 * list from local tables: it fills team-based option lists, drops or trims profile-dependent
 * questions through loadFormProfile, and groups questions by step when the form uses steps.
 * getUserId decides whose profile data and answers are consulted, and the ApiListener callbacks
 * drive a blocking progress dialog that closes the screen on success.
 */
package com.pribedor.placeapp.fragments.crm.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.digital.Team2TableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.TeamTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.FormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.FormStepTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileDataTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileFormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.QuestionLinkedProfileTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.FormStep;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.formquestion.FormQuestionsLayout;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Acts as the FormQuestionsLayout callback, so permission requests and started activities go
 * through this fragment and their results come back to it.
 */
public class FormResponseFragment extends BaseFragment implements View.OnClickListener, ApiListener,
        FormQuestionsLayout.FormQuestionLayoutCallBack {

    private EditText mEdtComment;
    private TextView mTvTheme;
    private TextView mTvEvent;

    private ProgressDialog mDialog;
    /**
     * The form whose response is shown. Its response id selects the stored answers, and its status
     * decides which layout receives activity results.
     */
    private Form mData;
    /**
     * When non-null, its id replaces the CRM user id in getUserId.
     */
    private OvourageTeam mTeam;
    /**
     * Its id keys the team items for top-level RU, CU, OU, MU and UU questions. It is dereferenced
     * without a null check, so a form with those question types needs a group.
     */
    private DigitalGroup mGroup;
    private TextView mTvFormInfo;
    private Button mBtnSave;
    private Button mBtnSend;
    private Button mBtnValidate;
    private Button mBtnReject;

    /**
     * Cleared each time a question layout starts an activity through this fragment.
     */
    boolean isAddingZoneImage;
    FormQuestionsLayout mFormQuestionsLayout;
    /**
     * Second layout, which receives activity results when the form status is 4 or 5.
     */
    FormQuestionsLayout mFormTraitQuestionsLayout;

    TextView mTvDate;
    /**
     * Profile fields of the user from getUserId. They are loaded in loadAndShowQuestions before
     * any call to loadFormProfile, which reads the civility entry.
     */
    Map<String, String> mProfileData;
    /**
     * Steps of the current form. They are replaced on each load and passed to the layout only when
     * questions actually group into steps.
     */
    ArrayList<FormStep> mSteps = new ArrayList<>();
    Map<Long, List<FormQuestion>> mQuestionSteps = new TreeMap<>();

    /**
     * The form, group and team ride in the arguments, so a fragment the system recreates reads them
     * back in onCreate.
     */
    public static FormResponseFragment newInstance(@NonNull Form data, DigitalGroup group, OvourageTeam team) {
        FormResponseFragment fragment = new FormResponseFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        args.putSerializable("team", team);
        args.putSerializable("group", group);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null for a fragment created without newInstance, so these reads
        // would throw.
        mData = (Form) getArguments().getSerializable("data");
        mTeam = (OvourageTeam) getArguments().getSerializable("team");
        mGroup = (DigitalGroup) getArguments().getSerializable("group");
    }

    @Override
    protected void initComponents() {

        ((CRMMainActivity)getActivity()).showNavBtnLeft();
        ((CRMMainActivity)getActivity()).setNavTitle(mData.getTitle());

        // Shown by onConnectionOpen and not cancelable, so it stays up until the success or error
        // callback dismisses it.
        mDialog = new ProgressDialog(getActivity());
        String msg = TranslationsDataHelper.getInstance(IApplication.getInstance())
                .getTranslation("crm_postform", "crm_postform").getValue();

        // The translated message carries a [FORM] placeholder that receives the form title.
        msg = msg.replace("[FORM]", mData.getTitle());
        mDialog.setMessage(msg);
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

        mFormQuestionsLayout.setSectionChangedListener(new FormQuestionsLayout.OnSectionChangedListener() {
            @Override
            public void onSectionChanged(int from, int to) {
                // The send button appears only on the last section: with 3 sections, moving to
                // section 2 gives 2 >= 2 and shows it, while section 1 hides it.
                if (to >= mFormQuestionsLayout.getNumberSection() - 1){
                    mBtnSend.setVisibility(View.VISIBLE);
                } else {
                    mBtnSend.setVisibility(View.GONE);
                }
            }
        });

        // Applies the same last-section rule to the trait layout, and both layouts toggle the same
        // send button.
        mFormTraitQuestionsLayout.setSectionChangedListener(new FormQuestionsLayout.OnSectionChangedListener() {
            @Override
            public void onSectionChanged(int from, int to) {
                if (to >= mFormTraitQuestionsLayout.getNumberSection() - 1){
                    mBtnSend.setVisibility(View.VISIBLE);
                } else {
                    mBtnSend.setVisibility(View.GONE);
                }
            }
        });

        // Runs last because loading writes into the views found above.
        loadData();
    }

    @Override
    protected void addListener() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void loadData() {
        // The response id limits the questions to the answers stored for this particular response.
        loadAndShowQuestions(mData, mData.getResponseId());
        // Hides the add-form area, since this screen only shows an existing response.
        getView().findViewById(R.id.layout_add_form).setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        ((CRMMainActivity)getActivity()).hideKeyboard();
        // Hides the keyboard while the activity is still reachable, before the view is torn down.
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_crm_crmform_form, container, false);
    }

    public void onConnectionOpen(BaseTask baseTask) {

        // The guard keeps repeated open callbacks from showing the dialog twice.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void onConnectionSuccess(BaseTask baseTask, Object o) {

        mDialog.dismiss();
        // After a successful call, the fragment leaves the screen by returning to the previous
        // back-stack entry.
        getFragmentManager().popBackStack();
    }

    public void onConnectionError(BaseTask baseTask, Exception e) {

        mDialog.dismiss();
        ((BaseActivity)getActivity()).showNetworkError();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Status 0 or 1 routes the result to the main layout, and 4 or 5 routes it to the trait
        // layout. Results for statuses 2 and 3, or above 5, are dropped.
        if (mData.getStatus() <= 1)
            mFormQuestionsLayout.onActivityResult(requestCode, resultCode, data);
        else if (mData.getStatus() == 4
                || mData.getStatus() == 5)
            mFormTraitQuestionsLayout.onActivityResult(requestCode, resultCode, data);
    }

    private void loadAndShowQuestions(Form parentForm, String responseId) {

        // Profile data must be loaded before the loop, because the PRO check below reads it.
        mProfileData = ProfileDataTableAdapter.getInstance(IApplication.getInstance()).getByUserId(getUserId());
        mSteps = FormStepTableAdapter.getInstance(IApplication.getInstance()).getByFormId(mData.getId());

        // Returns the form's questions together with the answers stored under responseId.
        ArrayList<FormQuestion> questions = FormQuestionTableAdapter.getInstance(getActivity()).
                getQuestions3(parentForm.getId(), responseId);

        // Uses an index loop because PRO questions may be removed while iterating.
        for (int i = 0; i < questions.size(); i++) {

            FormQuestion question = questions.get(i);

            // Team-based question types take their selectable items from the team tables
            if (question.getType().equals("RU")
                    || question.getType().equals("CU")
                    || question.getType().equals("OU")
                    || question.getType().equals("MU")
                    || question.getType().equals("UU")) {

                // Team-type questions get every team item of the current group appended as
                // options.
                question.getQuestions().addAll(TeamTableAdapter.getInstance(
                        IApplication.getInstance()).getItemsForQuestion(String.valueOf(mGroup.getId())));
            } else if (question.getType().equals("UM")
                    || question.getType().equals("UN")) {

                // For UM and UN questions, the stored answers decide which project team items
                // appear. For example, stored A (checked) and B (unchecked) against team items A,
                // B and C gives options A and B and the single answer A.
                List<FormQuestionItem> list = TeamTableAdapter.getInstance(
                        IApplication.getInstance()).getItemsForQuestion(parentForm.getProjectId());
                List<FormQuestionItem> values = new ArrayList<>();
                Map<String, Boolean> mv = new HashMap<>();
                for (FormQuestionItem item : question.getAnswers())
                    mv.put(item.getId(), item.isChecked());
                question.getQuestions().clear();
                for (FormQuestionItem item : list) {
                    if (mv.containsKey(item.getId())) {
                        question.getQuestions().add(item);
                        if (mv.get(item.getId()))
                            values.add(item);
                    }
                }
                question.getAnswers().clear();
                question.getAnswers().addAll(values);
            } else if (question.getType().equals("SE")) {
                // Questions of type SE fill their linked questions from the project id rather than
                // the group id.
                for (FormQuestion itemQuestion : question.getLinkedQuestions()) {
                    if (itemQuestion.getType().equals("RU")
                            || itemQuestion.getType().equals("CU")
                            || itemQuestion.getType().equals("OU")
                            || itemQuestion.getType().equals("MU")
                            || itemQuestion.getType().equals("UU")) {
                        itemQuestion.getQuestions().addAll(TeamTableAdapter.getInstance(
                                IApplication.getInstance()).getItemsForQuestion(parentForm.getProjectId()));
                    } else if (itemQuestion.getType().equals("UM")
                            || itemQuestion.getType().equals("UN")) {

                        // A zero parent response id uses the whole project team. Otherwise, Team2
                        // narrows the items by project, form and parent response.
                        if (parentForm.getResponsePereId() == 0)
                            itemQuestion.getQuestions().addAll(TeamTableAdapter.getInstance(
                                    IApplication.getInstance()).getItemsForQuestion(parentForm.getProjectId()));
                        else {
                            itemQuestion.getQuestions().addAll(Team2TableAdapter.getInstance(
                                    IApplication.getInstance()).getItemsForQuestion(
                                    parentForm.getProjectId(), parentForm.getId(), parentForm.getResponsePereId()));
                        }
                    }
                }

                // Child questions of an SE question follow exactly the same rules as its linked
                // questions.
                for (FormQuestion itemQuestion : question.getChildQuestions()) {
                    if (itemQuestion.getType().equals("RU")
                            || itemQuestion.getType().equals("CU")
                            || itemQuestion.getType().equals("OU")
                            || itemQuestion.getType().equals("MU")
                            || itemQuestion.getType().equals("UU")) {
                        itemQuestion.getQuestions().addAll(TeamTableAdapter.getInstance(
                                IApplication.getInstance()).getItemsForQuestion(parentForm.getProjectId()));
                    } else if (itemQuestion.getType().equals("UM")
                            || itemQuestion.getType().equals("UN")) {

                        if (parentForm.getResponsePereId() == 0)
                            itemQuestion.getQuestions().addAll(TeamTableAdapter.getInstance(
                                    IApplication.getInstance()).getItemsForQuestion(parentForm.getProjectId()));
                        else {
                            itemQuestion.getQuestions().addAll(Team2TableAdapter.getInstance(
                                    IApplication.getInstance()).getItemsForQuestion(
                                    parentForm.getProjectId(), parentForm.getId(), parentForm.getResponsePereId()));
                        }
                    }
                }
            }

            // A PRO question is removed when loadFormProfile reports that the current user's
            // profile does not qualify for it.
            if ("PRO".equals(question.getQuestionType()) && !loadFormProfile(question, false)) {
                questions.remove(question);
                // After removing index 3, the next question shifts into index 3, so stepping back
                // keeps it from being skipped.
                i--;
            }
        }

        // Disabling the layout keeps the displayed answers from being edited.
        mFormQuestionsLayout.setEnabled(false);
        Map<Long, List<FormQuestion>> question_steps = new TreeMap<>();
        // The TreeMap orders the groups by ascending step id. Questions with step id 0 or less
        // stay in the flat list but join no step group.
        if (parentForm.isStep()) {

            for (FormQuestion question : questions) {

                if (question.getStepId() > 0) {

                    if (question_steps.containsKey(question.getStepId())) {

                        question_steps.get(question.getStepId()).add(question);
                    } else {

                        List<FormQuestion> items = new ArrayList<>();
                        items.add(question);
                        question_steps.put(question.getStepId(), items);
                    }
                }
            }
        }

        // Falls back to a flat layout when the form has no steps, no step rows exist locally, or
        // no question has a positive step id.
        if (parentForm.isStep() && mSteps.size() > 0 && question_steps.size() > 0) {

            mFormQuestionsLayout.init(parentForm, mSteps,
                    question_steps, questions, Color.BLACK, this);
        } else {

            mFormQuestionsLayout.init(parentForm, questions, Color.BLACK, this);
        }

        // Every action button starts hidden; the section listeners may later show the send button.
        mBtnSave.setVisibility(View.GONE);
        mBtnSend.setVisibility(View.GONE);
        mBtnValidate.setVisibility(View.GONE);
        mBtnReject.setVisibility(View.GONE);

        getView().findViewById(R.id.layout_form_info).setVisibility(View.VISIBLE);
        StringBuilder sb = new StringBuilder();
        // The theme block, a label and the structure name followed by a blank line, appears only
        // when a structure name is set.
        if (!TextUtils.isEmpty(parentForm.getStructName())) {

            sb.append(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_ouv_theme", "Theme").getValue());
            sb.append("\n");
            sb.append(parentForm.getStructName());
            sb.append("\n\n");
        }

        // The response date is treated as epoch milliseconds and printed as day/month/year and
        // 24-hour time in the device's default time zone.
        sb.append(TranslationsDataHelper.getInstance(getActivity())
                .getTranslation("by_date", "By [USER] the [DATE]").getValue()
                .replace("[USER]", parentForm.getUserName())
                .replace("[DATE]", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(parentForm.getResponseDate()))));
        mTvFormInfo.setText(sb.toString());
    }

    @Override
    public void onRequestPermission(FormQuestionsLayout view, String[] permissions, int code) {

        // Using the fragment's own requestPermissions delivers the permission result to this
        // fragment rather than to the activity.
        requestPermissions(permissions, code);
    }

    @Override
    public void onStartActivityForResult(FormQuestionsLayout view, Intent intent, int code) {

        isAddingZoneImage = false;
        // Starting the activity from the fragment sends its result to onActivityResult here, which
        // forwards it by status.
        startActivityForResult(intent, code);
    }

    @Override
    public void setBtnBackground(FormQuestionsLayout view, View btn) {

        // Every button a layout creates gets the CRM button background.
        btn.setBackgroundResource(R.drawable.bg_crm_button);
    }

    @Override
    public int getButtonTextColor(FormQuestionsLayout view) {

        // Opaque white in ARGB, paired with the CRM button background.
        return 0xFFFFFFFF;
    }

    /**
     * Decides whether a PRO question applies to the current user and trims its options, returning
     * false to drop it. The call in this file passes is_update as false, so the prefill block
     * below is skipped.
     */
    private boolean loadFormProfile(FormQuestion question, boolean is_update) {
        if (is_update && !question.getQuestionFormat().equals("NON")) {

            // -5 links the question to the profile civility
            if (question.getEventLinkedQuestionId() == -5L) {

                // The profile stores civility under this key and compares it with the codes M and
                // W.
                String civility = mProfileData.get("AnnuaireCivilite");
                if (civility != null) {
                    if (question.getType().equals("TX")
                            || question.getType().equals("TM")
                            || question.getType().equals("IN")
                            || question.getType().equals("RC")
                            || question.getType().equals("BC")
                            || question.getType().equals("QC")
                            || question.getType().equals("DC")) {

                        // The value M maps to the civiliteM translation; any other value,
                        // including W, maps to civiliteW.
                        String tk;
                        if (civility.equals("M"))
                            tk = "civiliteM";
                        else
                            tk = "civiliteW";
                        question.getAnswers().clear();
                        FormQuestionItem item = new FormQuestionItem();
                        item.setTitle(TranslationsDataHelper.getInstance(IApplication.getInstance())
                                .getTranslation(tk, tk).getValue());
                        question.addAnswer(item);
                    } else if (question.getType().equals("CB")
                            || question.getType().equals("DL")
                            || question.getType().equals("RB")
                            || question.getType().equals("IL")
                            || question.getType().equals("EM")
                            || question.getType().equals("RI")
                            || question.getType().equals("CI")) {

                        // Matches an item whose title or item value equals the civility, ignoring
                        // case. Each later match replaces the earlier one, so the last matching
                        // item becomes the answer.
                        for (FormQuestionItem item : question.getQuestions()) {
                            if (item.getTitle().equalsIgnoreCase(civility)
                                    || civility.equalsIgnoreCase(item.getItemValue())) {
                                question.getAnswers().clear();
                                question.getAnswers().add(item);
                            }
                        }
                    }
                }
            } else if (question.getEventLinkedQuestionId() > 0) {

                // A positive linked id copies this user's stored profile answers for that linked
                // question.
                question.getAnswers().clear();
                question.getAnswers().addAll(ProfileFormQuestionAnswersTableAdapter.getInstance(getActivity())
                        .getAnswers(String.valueOf(question.getEventLinkedQuestionId()), getUserId()));
            }
        }
        if (question.getChildType() == 1) {
            if (question.getEventLinkedQuestionId() == -5L) {

                String civility = mProfileData.get("AnnuaireCivilite");
                if (civility != null) {

                    // Civility code 0 always hides the question; 1 needs M, 2 needs W, and 3
                    // accepts either. For example, profile W with code 1 returns false. When the
                    // profile has no civility, execution falls through and returns true.
                    if (question.getCivility() == 0)
                        return false;
                    else if (question.getCivility() == 1 && civility.equals("M")
                            || question.getCivility() == 2 && civility.equals("W")
                            || question.getCivility() == 3 && (civility.equals("M") || civility.equals("W")))
                        return true;
                    else return false;
                }
            } else {
                // Other child-type-1 questions depend on the profile items linked to them.
                List<Long> ids = QuestionLinkedProfileTableAdapter.getInstance(IApplication.getInstance())
                        .getByQuestionId(question.getId());
                // With no linked items the check is skipped and the question is kept. Otherwise it
                // is kept only if the user's answers contain the linked items.
                if (ids.size() > 0)
                    return ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance())
                            .isContains(getUserId(), ids);
            }
        } else if (question.getChildType() == 2) {
            // Child type 2 keeps the question but removes each option tied to a profile item the
            // user has not answered. Stepping the index back keeps the next option from being
            // skipped.
            for (int i = 0; i < question.getQuestions().size(); i++) {
                FormQuestionItem item = question.getQuestions().get(i);
                if (item.getProfileItemId() > 0)
                    if (!ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance())
                            .isContains(getUserId(), item.getProfileItemId())) {
                        question.getQuestions().remove(item);
                        i--;
                    }
            }
        }

        // Any case not rejected above keeps the question.
        return true;
    }

    @Override
    public void onLimitChanged(FormQuestion mFormQuestion, boolean hasAnswer, boolean isOverLimit) {

    }

    /**
     * Whose data is read: the team's id when a team was passed, otherwise the CRM user id saved in
     * preferences.
     */
    private String getUserId() {
        if (mTeam == null)
            return SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId();
        else return String.valueOf(mTeam.getId());
    }
}
