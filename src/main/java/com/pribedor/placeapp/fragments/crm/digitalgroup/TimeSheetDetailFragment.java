/*
 * Shows one time-sheet entry read-only: its French-formatted date, duration, project, category and
 * group names, and its comment, plus the answers of its attached form when it has one. newInstance
 * stores the entry and group directly on the instance. initComponents binds the views, fills the
 * text through loadData, and when a form id is positive posts loadAndShowQuestions to the form
 * layout. That method reads the questions from local tables, adds team items to some question
 * types, and filters profile-linked questions through loadFormProfile. It then groups them by step
 * and starts the disabled FormQuestionsLayout. onResume refills the text fields, and the update
 * button, shown only for negative time ids, opens AddTimeSheetFragment on the same entry.
 */
package com.pribedor.placeapp.fragments.crm.digitalgroup;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMTimeSheetAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.digital.TeamTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.FormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.FormStepTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.FormTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileDataTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileFormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.QuestionLinkedProfileTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.FormStep;
import com.pribedor.placeapp.objects.crm.TimeSheet;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.formquestion.FormQuestionsLayout;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class TimeSheetDetailFragment extends BaseFragment implements View.OnClickListener, FormQuestionsLayout.FormQuestionLayoutCallBack {
    /**
     * Set only by newInstance, not from an arguments bundle, and read without a null check by
     * initComponents and loadData, so the fragment has to be built through newInstance.
     */
    TimeSheet mData;
    DigitalGroup mGroup;
    /**
     * Full weekday name, two-digit day, full month name and four-digit year, all in French.
     */
    final SimpleDateFormat mDateFormatter = new SimpleDateFormat("EEEE dd MMMM yyyy", Locale.FRENCH);

    TextView mTvDate;
    TextView mTvTime;
    TextView mTvProject;
    TextView mTvDescription;

    Button mBtnUpdate;
    FormQuestionsLayout mFormQuestionsLayout;
    /**
     * Replaced by a fresh list from FormStepTableAdapter each time the questions load.
     */
    ArrayList<FormStep> mSteps = new ArrayList<>();
    /**
     * A TreeMap keyed by step id, so the steps reach the form layout in ascending id order.
     */
    Map<Long, List<FormQuestion>> mQuestionSteps = new TreeMap<>();

    View mView;

    /**
     * Filled at the start of loadAndShowQuestions; loadFormProfile reads it for the civility
     * value, so it must not run before that.
     */
    Map<String, String> mProfileData;

    public static TimeSheetDetailFragment newInstance(DigitalGroup group, TimeSheet data) {
        TimeSheetDetailFragment instance = new TimeSheetDetailFragment();
        instance.mData = data;
        instance.mGroup = group;
        return instance;
    }

    @Override
    protected void initComponents() {
        mTvDate = (TextView) getView().findViewById(R.id.tv_date);
        mTvTime = (TextView) getView().findViewById(R.id.tv_time);
        mTvProject = (TextView) getView().findViewById(R.id.tv_project);
        mTvDescription = (TextView) getView().findViewById(R.id.tv_description);
        mFormQuestionsLayout = (FormQuestionsLayout) getView().findViewById(R.id.form_question_layout);
        // The form only displays stored answers, so the layout starts disabled and is disabled
        // again after init.
        mFormQuestionsLayout.setEnabled(false);
        mBtnUpdate = (Button) getView().findViewById(R.id.btn_update);
        mBtnUpdate.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("update", "Update").getValue());
        TextView tvTimeHeader = (TextView) getView().findViewById(R.id.tv_time_header);
        tvTimeHeader.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("time_saved", "Time").getValue() + ":");

        loadData();

        if (mData.getFormId() > 0) {
            // Deferred through post so the questions load after the current layout pass, once the
            // form layout is attached; the container is made visible right away.
            mFormQuestionsLayout.post(new Runnable() {
                @Override
                public void run() {
                    loadAndShowQuestions();
                }
            });
            getView().findViewById(R.id.form_layout).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.form_layout).setVisibility(View.GONE);
        }

    }

    private void loadAndShowQuestions() {
        // Loaded before the loop because loadFormProfile looks up "AnnuaireCivilite" in this map
        // for PRO questions.
        mProfileData = ProfileDataTableAdapter.getInstance(IApplication.getInstance()).getByUserId(getUserId());
        ArrayList<FormQuestion> questions = FormQuestionTableAdapter.getInstance(getActivity()).getQuestionsTimeSheet(mData.getFormId(), mData.getResponseId());
        // An index loop rather than for-each because a PRO question can be removed mid-pass. After
        // removing index 2 of 5, the next question shifts into slot 2, and i-- makes the loop
        // examine slot 2 again.
        for (int i = 0; i < questions.size(); i++) {
            FormQuestion question = questions.get(i);
            // Questions of these five types get the rows from TeamTableAdapter, queried with null,
            // appended to whatever options they already hold.
            if (question.getType().equals("RU")
                    || question.getType().equals("CU")
                    || question.getType().equals("OU")
                    || question.getType().equals("MU")
                    || question.getType().equals("UU")) {
                List<FormQuestionItem> fqTeams = TeamTableAdapter.getInstance(IApplication.getInstance()).getItemsForQuestion(null);
                question.getQuestions().addAll(fqTeams);
            } else if (question.getType().equals("SE")) {
                // SE questions get the same treatment one level down, for both their linked and
                // their child questions; deeper nesting is not visited.
                for (FormQuestion subQuestion : question.getLinkedQuestions()) {
                    if (subQuestion.getType().equals("RU")
                            || subQuestion.getType().equals("CU")
                            || subQuestion.getType().equals("OU")
                            || subQuestion.getType().equals("MU")
                            || subQuestion.getType().equals("UU")) {
                        List<FormQuestionItem> fqTeams = TeamTableAdapter.getInstance(IApplication.getInstance()).getItemsForQuestion(null);
                        subQuestion.getQuestions().addAll(fqTeams);
                    }
                }
                for (FormQuestion subQuestion : question.getChildQuestions()) {
                    if (subQuestion.getType().equals("RU")
                            || subQuestion.getType().equals("CU")
                            || subQuestion.getType().equals("OU")
                            || subQuestion.getType().equals("MU")
                            || subQuestion.getType().equals("UU")) {
                        List<FormQuestionItem> fqTeams = TeamTableAdapter.getInstance(IApplication.getInstance()).getItemsForQuestion(null);
                        subQuestion.getQuestions().addAll(fqTeams);
                    }
                }
            }
            // Only PRO questions go through the profile prefill and filter; a false result drops
            // the question from the list shown.
            if ("PRO".equals(question.getQuestionType())) {
                boolean result = loadFormProfile(question, true);
                if (!result) {
                    questions.remove(question);
                    i--;
                }
            }
        }
        mSteps = FormStepTableAdapter.getInstance(IApplication.getInstance()).getByFormId(mData.getFormId());
        mQuestionSteps.clear();
        Form form = FormTableAdapter.getInstance(IApplication.getInstance()).getById(mData.getFormId());
        // Grouping happens only for step forms. Questions with a step id of zero or less stay out
        // of the map but remain in the full list handed to init.
        if (form.isStep()) {
            for (FormQuestion question : questions) {
                if (question.getStepId() > 0) {
                    if (mQuestionSteps.containsKey(question.getStepId())) {
                        mQuestionSteps.get(question.getStepId()).add(question);
                    } else {
                        List<FormQuestion> results = new ArrayList<>();
                        results.add(question);
                        mQuestionSteps.put(question.getStepId(), results);
                    }
                }
            }
        }
        mFormQuestionsLayout.setEnabled(false);
        // The stepped init needs a step form with at least one step row and at least one grouped
        // question; anything else falls back to the flat layout.
        if (form.isStep() && mSteps.size() > 0 && mQuestionSteps.size() > 0) {
            mFormQuestionsLayout.init(form, mSteps, mQuestionSteps, questions, Color.BLACK, this);
        } else {
            mFormQuestionsLayout.init(form, questions, Color.BLACK, this);
        }
    }


    /**
     * Works in two phases. Unless the format is "NON", it first prefills answers from the user's
     * profile. It then decides visibility by child type. Only the child-type-1 branch can return
     * false; every other path keeps the question.
     */
    private boolean loadFormProfile(FormQuestion question, boolean checkProfile) {
        if (checkProfile && !question.getQuestionFormat().equals("NON")) {
            // The id -5 selects the civility value held in the profile map instead of a stored
            // profile answer.
            if (question.getEventLinkedQuestionId() == -5L) {
                String civility = mProfileData.get("AnnuaireCivilite");
                if (civility != null) {
                    if (question.getType().equals("TX")
                            || question.getType().equals("TM")
                            || question.getType().equals("IN")
                            || question.getType().equals("RC")
                            || question.getType().equals("BC")
                            || question.getType().equals("QC")
                            || question.getType().equals("DC")) {
                        // Text-like types get one answer, the translated civiliteM label for "M"
                        // and civiliteW for any other value.
                        String civiliteKey = civility.equals("M") ? "civiliteM" : "civiliteW";
                        question.getAnswers().clear();
                        FormQuestionItem item = new FormQuestionItem();
                        item.setTitle(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation(civiliteKey, civiliteKey).getValue());
                        question.addAnswer(item);
                    } else if (question.getType().equals("CB")
                            || question.getType().equals("DL")
                            || question.getType().equals("RB")
                            || question.getType().equals("IL")
                            || question.getType().equals("EM")
                            || question.getType().equals("RI")
                            || question.getType().equals("CI")) {
                        // Choice types select the option whose title matches ignoring case, or
                        // whose item value matches. Each match clears and re-adds, so when several
                        // options match, the last one wins.
                        for (FormQuestionItem item : question.getQuestions()) {
                            if (item.getTitle().equalsIgnoreCase(civility) || civility.equalsIgnoreCase(item.getItemValue())) {
                                question.getAnswers().clear();
                                question.getAnswers().add(item);
                            }
                        }
                    }
                }
            } else {
                // A positive linked id replaces the answers with those stored for that profile
                // question and the current user.
                if (question.getEventLinkedQuestionId() > 0) {
                    question.getAnswers().clear();
                    question.getAnswers().addAll(ProfileFormQuestionAnswersTableAdapter.getInstance(getActivity()).getAnswers(String.valueOf(question.getEventLinkedQuestionId()), getUserId()));
                }
            }
        }
        // For child type 1 with civility -5: 0 hides the question, 1 shows it only for "M", 2 only
        // for "W", 3 for either. A missing civility falls through to true.
        if (question.getChildType() == 1) {
            if (question.getEventLinkedQuestionId() == -5L) {
                String civility = mProfileData.get("AnnuaireCivilite");
                if (civility != null) {
                    if (question.getCivility() == 0) {
                        return false;
                    }
                    return (question.getCivility() == 1 && civility.equals("M"))
                            || (question.getCivility() == 2 && civility.equals("W"))
                            || (question.getCivility() == 3 && (civility.equals("M") || civility.equals("W")));
                }
            } else {
                // The other child-type-1 questions are shown when they have no linked profile ids;
                // otherwise isContains for the user and those ids decides.
                List<Long> linkedProfileIds = QuestionLinkedProfileTableAdapter.getInstance(IApplication.getInstance()).getByQuestionId(question.getId());
                if (linkedProfileIds.size() > 0) {
                    return ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).isContains(
                            getUserId(), linkedProfileIds);
                }
            }
        } else if (question.getChildType() == 2) {
            // For child type 2 the question always stays, but options tied to a profile item that
            // isContains rejects are removed, with the same i-- step as in loadAndShowQuestions.
            for (int i = 0; i < question.getQuestions().size(); i++) {
                FormQuestionItem option = question.getQuestions().get(i);
                if (option.getProfileItemId() > 0) {
                    boolean result = ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).isContains(getUserId(), option.getProfileItemId());
                    if (!result) {
                        question.getQuestions().remove(option);
                        i--;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while detached. It re-reads the same mData object that the update button hands
        // to AddTimeSheetFragment.
        if (getActivity() != null) {
            loadData();
        }
    }

    @Override
    public void loadData() {
        // getProjectDate is taken as epoch milliseconds.
        mTvDate.setText(mDateFormatter.format(new Date(mData.getProjectDate())));
        String valueHour = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("hour", "h").getValue();
        // Whole hours come from the rounded total minutes, so a duration of 1.999 shows as "2h" in
        // this fallback; the formatted minutes below replace it whenever getMinute returns more
        // than zero.
        final String strTime = Math.round(mData.getDuration() * 60) / 60 + valueHour;
        long min = CRMTimeSheetAdapter.getMinute(mData.getDuration());
        // A computed minute value of zero or less falls back to the whole-hour string.
        final String strTime2 = min > 0 ? Configs.TIME_FORMATTER.format(min) : strTime;
        mTvTime.setText(strTime2);
        // Joins the non-empty project, category and group names with newlines, never adding a
        // leading one. An empty project with category "A" and group "B" gives "A\nB".
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(mData.getProjectName())) {
            sb.append(mData.getProjectName());
        }
        if (!TextUtils.isEmpty(mData.getCatName())) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(mData.getCatName());
        }
        if (!TextUtils.isEmpty(mData.getGroupName())) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(mData.getGroupName());
        }
        mTvProject.setText(sb.toString());
        mTvDescription.setText(mData.getComment());
        // Only entries with a negative time id can be edited here; zero and positive ids hide the
        // button.
        if (mData.getTimeId() < 0) {
            mBtnUpdate.setVisibility(View.VISIBLE);
        } else {
            mBtnUpdate.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Kept in mView and returned; initComponents looks its views up through getView, so it
        // depends on this inflation.
        mView = inflater.inflate(R.layout.fragment_crm_timesheet_detail, container, false);
        return mView;
    }

    @Override
    protected void addListener() {
        // Relies on initComponents having assigned mBtnUpdate first.
        mBtnUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update:
                // Casts the host to CRMMainActivity. It passes mData with a null group to
                // AddTimeSheetFragment, placed in frame_main with the slide-in and slide-out
                // animations.
                CRMMainActivity activity = (CRMMainActivity) getActivity();
                activity.addFragment(AddTimeSheetFragment.newInstance(null, mData), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            default:
                break;
        }
    }

    /**
     * Left empty because the layout stays disabled here, so no limits are edited.
     */
    @Override
    public void onLimitChanged(FormQuestion formQuestion, boolean canSubOption, boolean limitReached) {

    }

    private String getUserId(){
        // The CRM user id from shared preferences keys every profile lookup in this class.
        return SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId();
    }

    @Override
    public void onRequestPermission(FormQuestionsLayout layout, String[] permissions, int requestCode) {
        // Permission requests from the form layout are made against the host activity.
        ActivityCompat.requestPermissions(getActivity(), permissions, requestCode);
    }

    @Override
    public void onStartActivityForResult(FormQuestionsLayout layout, Intent intent, int requestCode) {
        // Started from the fragment, so the result comes back through this fragment.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void setBtnBackground(FormQuestionsLayout layout, View button) {
        // Every button the form layout creates gets the CRM button background, with white text
        // from getButtonTextColor.
        button.setBackgroundResource(R.drawable.bg_crm_button);
    }

    @Override
    public int getButtonTextColor(FormQuestionsLayout layout) {
        return Color.WHITE;
    }
}
