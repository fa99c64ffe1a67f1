/*
 * Shows one planned maintenance form of an Ovourage so the user can fill it in, then save it as a
 * draft (status 1) or send it (status 2). newInstance packs the Ovourage and Form into the
 * arguments, and onCreate reads them back. initComponents builds the header text, sets which
 * controls are visible, starts the optional chronometer and calls loadData. loadData loads the
 * steps, questions and earlier answers from local tables into FormQuestionsLayout. Save and send
 * rewrite each answer into the local answers table and pop the back stack. onDestroyView then
 * writes mData, with the status and time set by those buttons, back to the form table.
 */
package com.pribedor.placeapp.fragments.crm.ovourage;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pribedor.placeapp.activities.ScannerActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.PlanifyFormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.PlanifyFormStepTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.PlanifyFormTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.OvourageValidateFormTask;
import com.pribedor.placeapp.controls.ws.crm.SubmitOvourageFormTask;
import com.pribedor.placeapp.controls.ws.crm.SubmitOvourageFormTraitTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.FormStep;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.formquestion.FormQuestionsLayout;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class PlanifyFormFragment extends BaseFragment implements View.OnClickListener, ApiListener, FormQuestionsLayout.FormQuestionLayoutCallBack {
    /**
     * Request code that lets onActivityResult tell the scanner's result apart from results it
     * passes on to the questions layout.
     */
    public static final int SCAN_CODE = 101;
    private Form mData;
    private TextView mTvFormInfo;
    private Button mBtnSave;
    private Button mBtnSend;
    private LoadingDialog mDialog;
    FormQuestionsLayout mFormQuestionsLayout;
    /**
     * Filled by loadAndShowQuestions, which runs from loadData before initComponents reads the
     * size at the send-button check.
     */
    ArrayList<FormStep> mSteps = new ArrayList<>();
    /**
     * Step id to that step's questions; a TreeMap keeps step ids in ascending order. It is only
     * replaced while the form is still editable (status 1 or lower), so for a sent form it stays
     * empty.
     */
    Map<Long, List<FormQuestion>> mQuestionSteps = new TreeMap<>();
    private TextView mTvDuration;
    private TextView mTvTimer;
    private Timer mTimer;
    /**
     * Elapsed milliseconds. It starts from the stored form time and grows by 100 per timer tick.
     * It is copied into mData only on save or send, so leaving without either does not keep the
     * ticks.
     */
    private long mTime;
    private View mBtnScan;
    /**
     * Null until the scanner returns data; only a non-null value overwrites the form's scan
     * result, so an earlier scan survives a save without a new scan.
     */
    private String mScanResult;
    private Ovourage mOvourage;



    /**
     * The form and its owner ride in the arguments, so a fragment the system recreates reads them
     * back in onCreate.
     */
    public static PlanifyFormFragment newInstance(@NonNull Ovourage ovourage, @NonNull Form data) {

        PlanifyFormFragment fragment = new PlanifyFormFragment();
        Bundle args = new Bundle();
        args.putSerializable("ovourage", ovourage);
        args.putSerializable("data", data);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOvourage = (Ovourage) getArguments().getSerializable("ovourage");
        mData = (Form) getArguments().getSerializable("data");
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_crm_ovourage_my_maintenance_form, container, false);
    }

    @Override
    protected void initComponents() {
        ((CRMMainActivity) getActivity()).setNavTitle(mData.getTitle());

        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);


        mTvFormInfo = (TextView) getView().findViewById(R.id.tv_form_info);
        mBtnSave = (Button) getView().findViewById(R.id.btn_save);
        mBtnSend = (Button) getView().findViewById(R.id.btn_send);
        mFormQuestionsLayout = (FormQuestionsLayout) getView().findViewById(R.id.form_question_view);

        mBtnSend.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("send", "Envoyer").getValue());
        mBtnSave.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("save", "Save").getValue());

        ((TextView) getView().findViewById(R.id.tv_duration_header)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_duree", "Time").getValue());
        mTvDuration = (TextView) getView().findViewById(R.id.tv_duration);
        mTvTimer = (TextView) getView().findViewById(R.id.tv_timer);
        mBtnScan = getView().findViewById(R.id.btn_scan);

        // Send appears only on the last section. For example, with 3 sections (indices 0 to 2) it
        // shows when currentSection reaches 2.
        mFormQuestionsLayout.setSectionChangedListener(new FormQuestionsLayout.OnSectionChangedListener() {
            @Override
            public void onSectionChanged(int previousSection, int currentSection) {
                if (currentSection >= mFormQuestionsLayout.getNumberSection() - 1) {
                    mBtnSend.setVisibility(View.VISIBLE);
                } else {
                    mBtnSend.setVisibility(View.GONE);
                }
            }
        });

        // form info
        StringBuilder infoBuilder = new StringBuilder();

        String structName = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_structure", "Structure").getValue();
        infoBuilder.append(structName);
        infoBuilder.append("\n");
        infoBuilder.append(mData.getStructName()).append("\n\n");

        // The equipment block is added only when the form has equipment text; the structure and
        // date blocks are always written.
        if (!TextUtils.isEmpty(mData.getEquiment())) {
            structName = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("ouv_equipement", "Equipment").getValue();
            infoBuilder.append(structName);
            infoBuilder.append("\n");
            infoBuilder.append(mData.getEquiment()).append("\n\n");
        }

        structName = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("ouv_datemaintenance", "CABDate").getValue();
        // The response date is held as epoch milliseconds and formatted with the shared date
        // formatter.
        infoBuilder.append(structName).append("\n").append(Configs.DATE_FORMATTER.format(new Date(mData.getResponseDate())));


        mTvFormInfo.setText(infoBuilder);


        if (mData.isChrono()) {
            mTvTimer.setVisibility(View.VISIBLE);
        } else {
            mTvTimer.setVisibility(View.GONE);
        }

        if (mData.isScan()) {
            mBtnScan.setVisibility(View.VISIBLE);
        } else {
            mBtnScan.setVisibility(View.GONE);
        }

        if (mData.getDuration() > 0) {
            getView().findViewById(R.id.layout_duration).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.layout_duration).setVisibility(View.GONE);
        }

        mTvDuration.setText(String.valueOf(mData.getDuration()));
        // Must run before the send-button check below, because it fills mSteps and mQuestionSteps,
        // which that check reads.
        loadData();


        mTime = mData.getTime();

        // The chronometer runs only for chrono forms not yet sent. It ticks every 100 ms on the
        // Timer's own thread and posts the text update to mTvTimer so the view is touched on the
        // UI thread.
        if (mData.isChrono() && mData.getStatus() < 2) {

            mTimer = new Timer();

            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mTime += 100;
                    mTvTimer.post(new Runnable() {
                        @Override
                        public void run() {
                            mTvTimer.setText(timeToString(mTime));
                        }
                    });

                }
            }, 100, 100);


        }

        // A sent form (status 2 or more) is read-only, so both buttons are hidden.
        if (mData.getStatus() >= 2) {
            mBtnSave.setVisibility(View.GONE);
            mBtnSend.setVisibility(View.GONE);
        } else {
            mBtnSave.setVisibility(View.VISIBLE);
            // Mirrors the check in loadAndShowQuestions. For a multi-step "SEC" form with grouped
            // questions, send stays hidden here and the section listener shows it on the last
            // section.
            if (!(mData.isStep() && mSteps.size() > 1 && mQuestionSteps.size() > 0 && mData.getStepType().equals("SEC"))) {
                mBtnSend.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds; hours do not wrap at 24. For example,
     * 3,725,000 ms gives 3725 s, so minutes = 62 % 60 = 2, hours = 1 and seconds = 5.
     */
    private String timeToString(long time) {
        long seconds = time / 1000;
        long minutes = seconds / 60;
        minutes = minutes % 60;

        long hours = seconds / 3600;
        seconds = seconds % 60;

        return Configs.TIME_FORMATTER.format(hours) + ":" + Configs.TIME_FORMATTER.format(minutes) + ":" + Configs.TIME_FORMATTER.format(seconds);
    }


    @Override
    public void loadData() {
        // Passing the saved id lets earlier saved answers come back with the questions.
        loadAndShowQuestions(mData, mData.getSavedId());
    }


    @Override
    public void onDestroyView() {
        ((CRMMainActivity) getActivity()).hideKeyboard();

        // Stops the ticks so the timer thread no longer posts updates to a view that is gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        // Runs on every view teardown, including after save or send pop the back stack, which is
        // how the status, time and scan result set there reach the form table.
        PlanifyFormTableAdapter.getInstance(IApplication.getInstance()).update(mData);

        super.onDestroyView();
    }


    @Override
    public void onClick(View view) {
        // Template whose [FIELD] placeholder is replaced by the title of the first required
        // question that fails validation.
        String error = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("compulsory_field", "Please enter [FIELD]").getValue();


        switch (view.getId()) {
            case R.id.btn_save:
                // Status 1 marks a draft that can still be edited and later sent.
                final int saveStatus = 1;

                mData.setStatus(saveStatus);
                mData.setTime(mTime);

                if (mScanResult != null) {
                    mData.setScanResult(mScanResult);
                }

                // Each question's stored answers are removed before its current answers are added,
                // so saving again does not duplicate rows. For "SE" questions the answers belong
                // to the child questions, and the removal is keyed by the child id, the saved id,
                // the parent id and the child's section id.
                for (FormQuestion question : mFormQuestionsLayout.getData()) {

                    if(question.getType().equals("SE")) {

                        for (FormQuestion childQuestion : question.getChildQuestions()) {
                            PlanifyFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(childQuestion.getId(), mData.getSavedId(), question.getId(), childQuestion.getSectionId());

                            for (FormQuestionItem item : childQuestion.getAnswers()) {
                                PlanifyFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(item, childQuestion.getId(), mData.getSavedId());
                            }
                        }

                    } else {

                        PlanifyFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(question.getId(), mData.getSavedId());

                        for (FormQuestionItem item : question.getAnswers()) {
                            PlanifyFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(item, question.getId(), mData.getSavedId());
                        }

                    }


                }

                // Leaving triggers onDestroyView, which persists mData with the status just set.
                getFragmentManager().popBackStack();
                break;
            case R.id.btn_send:
                // validate form data
                for (FormQuestion question : mFormQuestionsLayout.getData()) {
                    if ("true".equals(question.getIsRequired())) {
                        if (!mFormQuestionsLayout.isValid(question)) {
                            String msg = question.getTitle();
                            msg = error.replace("[FIELD]", msg);
                            ((BaseActivity) getActivity()).showAlert(msg);
                            return;
                        }
                    }
                }

                // Status 2 marks the form as sent; the validation date is stored as the current
                // epoch milliseconds.
                final int sendStatus = 2;

                mData.setStatus(sendStatus);
                mData.setValidationDate(new Date().getTime());
                mData.setTime(mTime);
                if (mScanResult != null) {
                    mData.setScanResult(mScanResult);
                }
                // Answers are written the same way as on save: old rows removed, current answers
                // added, with "SE" questions handled through their children.
                for (FormQuestion question : mFormQuestionsLayout.getData()) {

                    if(question.getType().equals("SE")) {

                        for (FormQuestion childQuestion : question.getChildQuestions()) {
                            PlanifyFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(childQuestion.getId(), mData.getSavedId(), question.getId(), childQuestion.getSectionId());

                            for (FormQuestionItem item : childQuestion.getAnswers()) {
                                PlanifyFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(item, childQuestion.getId(), mData.getSavedId());
                            }
                        }

                    } else {
                        PlanifyFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).remove(question.getId(), mData.getSavedId());

                        for (FormQuestionItem item : question.getAnswers()) {
                            PlanifyFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).add(item, question.getId(), mData.getSavedId());
                        }

                    }
                }
                getFragmentManager().popBackStack();
                break;

            case R.id.btn_scan:
                // Opens the scanner only once camera permission is held; otherwise it asks with
                // request code 0x13, and onRequestPermissionsResult opens the scanner after a
                // grant.
                if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(getContext(), ScannerActivity.class);
                    intent.putExtra("mode", 1);
                    startActivityForResult(intent, SCAN_CODE);
                } else {
                    requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 0x13);
                }
                break;

        }
    }


    @Override
    protected void addListener() {
        ((CRMMainActivity) getActivity()).showNavBtnLeft();

        mBtnSave.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        mBtnScan.setOnClickListener(this);
    }


    private void loadAndShowQuestions(Form data, long savedId) {
        // Steps are read by form id and kept in mSteps for the send-button check in
        // initComponents.
        mSteps = PlanifyFormStepTableAdapter.getInstance(IApplication.getInstance()).getByFormId(mData.getId());

        // Forms past draft status are shown disabled so answers cannot be edited.
        if (mData.getStatus() > 1) {
            mFormQuestionsLayout.setEnabled(false);
        }

        // Questions for this form, joined with the answers stored under savedId.
        ArrayList<FormQuestion> questions = FormQuestionTableAdapter.getInstance(getActivity()).getPlanifyQuestions(data.getId(), savedId, true);

        Map<Long, List<FormQuestion>> questionSteps = new TreeMap<>();
        // Questions with a step id of 0 or less are left out of the grouping but stay in the full
        // list passed to init.
        if (mData.isStep()) {

            for (FormQuestion question : questions) {
                if (question.getStepId() > 0) {
                    if (questionSteps.containsKey(question.getStepId())) {
                        questionSteps.get(question.getStepId()).add(question);
                    } else {
                        ArrayList<FormQuestion> questionList = new ArrayList<>();
                        questionList.add(question);
                        questionSteps.put(question.getStepId(), questionList);
                    }
                }
            }


            if (mData.getStatus() <= 1) mQuestionSteps = questionSteps;
        }

        // Step mode needs both steps and grouped questions; otherwise the layout gets the flat
        // question list.
        if (mData.isStep() && mSteps.size() > 0 && questionSteps.size() > 0) {
            mFormQuestionsLayout.init(mData, mSteps, questionSteps, questions, Color.BLACK, this);
            // A multi-step "SEC" form that is still editable hides send until the section listener
            // reaches the last section.
            if (mData.getStatus() <= 1 && (mSteps.size() > 1 && mData.getStepType().equals("SEC"))) {
                mBtnSend.setVisibility(View.GONE);
            }

        } else {
            mFormQuestionsLayout.init(mData, questions, Color.BLACK, this);
        }
    }


    @Override
    public void onConnectionOpen(BaseTask task) {
        // Shows the dialog only if it is not already up, so calls that follow each other do not
        // stack it.
        if (!mDialog.isShowing()) mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object response) {
        // Each of the three handled task types ends by closing this screen.
        mDialog.dismiss();
        if (task instanceof SubmitOvourageFormTask) {
            getFragmentManager().popBackStack();
        } else if (task instanceof OvourageValidateFormTask) {
            getFragmentManager().popBackStack();
        } else if (task instanceof SubmitOvourageFormTraitTask) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception error) {
        mDialog.dismiss();
        ((BaseActivity) getActivity()).showNetworkError();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A scan result arrives as the "data" extra. Any other request code belongs to the
        // questions layout and is passed on only while the form is editable.
        if (requestCode == SCAN_CODE) {
            if (data != null) {
                mScanResult = data.getStringExtra("data");
            }
        } else {
            if (mData.getStatus() <= 1)
                mFormQuestionsLayout.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onStartActivityForResult(FormQuestionsLayout v, Intent intent, int requestCode) {
        // Clears isAddingZoneImage before starting the activity the questions layout asked for.
        isAddingZoneImage = false;
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onRequestPermission(FormQuestionsLayout v, String[] permissions, int requestCode) {
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void setBtnBackground(FormQuestionsLayout v, View view) {
        view.setBackgroundResource(R.drawable.bg_crm_button);
    }

    @Override
    public int getButtonTextColor(FormQuestionsLayout v) {
        return Color.WHITE;
    }

    boolean isAddingZoneImage;

    @Override
    public void onLimitChanged(FormQuestion question, boolean isLimitReached, boolean isLimitExceeded) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 0x13 is the code the scan button uses; the permission is checked again so the scanner
        // opens only after a grant. Other codes go to the questions layout.
        if (requestCode == 0x13) {
            if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(getContext(), ScannerActivity.class);
                intent.putExtra("mode", 1);
                startActivityForResult(intent, SCAN_CODE);
            }
        } else
            mFormQuestionsLayout.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
