/*
 * Shows one group survey as a list of question views, collects the user's answers and sends them
 * back to the web service. Loading is a chain of single requests: the question list, then the
 * items of each choice question, then, if the form already has a response id, the saved answers
 * and the checked items of each checkbox question. After that, onLoadDone draws the form. Each
 * question keeps its answers in its own answer list, which the views edit directly. On submit, a
 * response id is created if needed, then answers are sent one request at a time. Each reply to
 * onConnectionDone advances the chain through the shared currentLoadedQuestion and
 * currentLoadedItem cursors.
 */
package com.pribedor.placeapp.activities.intranet;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.IntranetGroupFormWSControl;
import com.pribedor.placeapp.controls.ws.IntranetGroupSurveyWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.CreateBase64FromFile;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class GroupSurveyQuestionsActivity extends BaseActivity implements WebServiceCommunicatorListener {

    /**
     * Request code for the camera intent, matched in onActivityResult.
     */
    public static final int CAPTURE_IMAGE = 1;
    /**
     * Request code for the gallery pick intent, matched in onActivityResult.
     */
    public static final int SELECT_PHOTO = 2;
    protected ConfigsDataHelper mTAConfigs;
    protected TranslationsDataHelper mTATranslations;
    protected SessionManager mSessionManager;
    /**
     * Form read from the "survey" intent extra. Its response id is filled in after saveForm
     * succeeds. The views are editable only while the response id is empty and the saved id is 0;
     * otherwise they are drawn disabled.
     */
    private Form mForm;
    private IntranetGroupSurveyWSControl mWsControl;
    private View mProgressBar, mLayoutContent;
    private Button mBtnSubmit;
    private LoadingDialog mLoadingDialog;

    /**
     * Message of the last failed request or file encoding; null means no failure. onLoadDone and
     * onSubmitDone branch on it, and onSubmit clears it before each new attempt.
     */
    private String mError = null;
    private LinearLayout mLayoutQuestion;
    private String mGroupID;
    /**
     * Questions parsed from the question-list reply. On each question, getQuestions holds the
     * selectable items and getAnswers holds the current answers that submit sends.
     */
    private ArrayList<FormQuestion> mSurvey;
    /**
     * UP question whose button was tapped last. The camera and gallery results are written into
     * its answers.
     */
    private FormQuestion mQuestion;
    /**
     * Preview image of the same UP question, where the picked or captured picture is shown.
     */
    private ImageView mImageView;
    /**
     * Path the camera is told to write to. The capture intent returns no path here, so
     * onActivityResult reads it back from this field; saveFile also overwrites it with the copied
     * file's path.
     */
    private String filepath;

    /**
     * Display format for DT answers; a calendar set to the 5th of March shows as "05/03/" followed
     * by the year.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");

    @Override
    protected void addListener() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_group_survey_questions;
    }

    @Override
    protected void initComponents() {
        // Not cancelable, so the user cannot dismiss it while a chain of requests is still
        // running.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setCancelable(false);
        mSessionManager = new SessionManager(this);
        mForm = (Form) getIntent().getSerializableExtra("survey");
        setNavTitle(mForm.getTitle());
        mTAConfigs = ConfigsDataHelper.getInstance(this);
        mTATranslations = TranslationsDataHelper.getInstance(this);
        mWsControl = new IntranetGroupSurveyWSControl(this, this);
        mLayoutQuestion = (LinearLayout) findViewById(R.id.layout_question);
        mProgressBar = findViewById(R.id.progressbar);
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mLayoutContent = findViewById(R.id.layout_content);
        mBtnSubmit.setText(mTATranslations.getTranslation("send", "Send").getValue());
        // The group chosen on the dashboard takes priority; the form's own group id is used only
        // when that static group is null.
        mGroupID = GroupDashboardActivity.GROUP == null ? mForm.getGroupID() : GroupDashboardActivity.GROUP.getId();
        // Starts the loading chain; the reply arrives in onConnectionDone with the
        // GET_SURVEY_QUESTION flag.
        mWsControl.getSurveyQuestions(mSessionManager.getAppCode(), mGroupID, mForm.getId());
        // Because && binds tighter than ||, the button row is hidden when either the current
        // group's access type is "LC" or the form's profile type is "LC".
        if (GroupDashboardActivity.GROUP != null && "LC".equals(GroupDashboardActivity.GROUP.getAccessType()) ||
                mForm.getProfileType() != null && mForm.getProfileType().equals("LC")) {

            findViewById(R.id.layout_button).setVisibility(View.GONE);
        }
    }

    /**
     * Index into mSurvey shared by the item-loading, saved-answer and submit chains. Each chain
     * sets it to -1 before starting and advances it one step per reply, so the chains must run one
     * after another.
     */
    private int currentLoadedQuestion = -1;
    /**
     * Index into the current question's answers while the items of a CB, RB or DL question are
     * being sent.
     */
    private int currentLoadedItem = -1;

    /**
     * Moves the cursor to the next question that still needs its items, then requests them; the
     * reply appends the items and calls this again. Types DT, TX and UP are passed over, as is any
     * question that already has items. Example: for types [TX, DL, DT, CB], items are requested
     * for index 1, then 3, and the cursor then reaches 4, the list size.
     */
    private void loadNextQuestion() {
        currentLoadedQuestion++;
        Log.d("Question", String.valueOf(currentLoadedQuestion));
        // Skip questions that need no items or already have them
        while (currentLoadedQuestion < mSurvey.size() && (mSurvey.get(currentLoadedQuestion).getType().equalsIgnoreCase("DT") ||
                mSurvey.get(currentLoadedQuestion).getType().equalsIgnoreCase("TX") ||
                mSurvey.get(currentLoadedQuestion).getType().equalsIgnoreCase("UP") ||
                mSurvey.get(currentLoadedQuestion).getQuestions().size() > 0)) {
            currentLoadedQuestion++;
        }
        // Once every question has its items, a form with a saved response first fetches its
        // answers; a new form is drawn at once.
        if (currentLoadedQuestion == mSurvey.size()) {

            if (!TextUtils.isEmpty(mForm.getResponseId())) {
                mWsControl.getFormResponseQuestions(mForm.getId(), mForm.getResponseId());
            } else {

                onLoadDone();
            }
        } else {
            mWsControl.getSurveyQuestionItem(mSessionManager.getAppCode(), mGroupID, mSurvey.get(currentLoadedQuestion).getId());
        }
    }

    /**
     * Ends the loading chain and draws one view per question, in list order. It is also called
     * from onConnectionError with mError set, in which case it only shows the message and hides
     * submit.
     */
    public void onLoadDone() {
        mProgressBar.setVisibility(View.GONE);
        mLayoutContent.setVisibility(View.VISIBLE);
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (mError == null) {
            // Clears earlier views so a repeated draw does not add each question twice.
            mLayoutQuestion.removeAllViews();
            for (FormQuestion question : mSurvey) {
                if (question.getType().equalsIgnoreCase("TX")) {
                    addTXQuestion(question);
                } else if (question.getType().equalsIgnoreCase("DT")) {
                    addDTQuestion(question);
                } else if (question.getType().equalsIgnoreCase("DL")) {
                    addDLQuestion(question);
                } else if (question.getType().equalsIgnoreCase("RB")) {
                    addRBQuestion(question);
                } else if (question.getType().equalsIgnoreCase("CB")) {
                    addCBQuestion(question);
                }
                // UP and TI/LI are checked in separate ifs. Each type still matches at most one
                // branch, so each question gets at most one view.
                if (question.getType().equalsIgnoreCase("UP")) {
                    addUPQuestion(question);
                }
                if (question.getType().equalsIgnoreCase("TI") || question.getType().equalsIgnoreCase("LI")) {
                    addLIQuestion(question);
                }
                // Set inside the loop, so submit only becomes visible when there is at least one
                // question.
                mBtnSubmit.setVisibility(View.VISIBLE);
            }
        } else {
            mBtnSubmit.setVisibility(View.GONE);
            Toast.makeText(this, mError, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With no response id yet, the form record is created first; the SAVE_FORM reply stores the
     * new id and starts submitNextQuestion. With an id, answers are sent straight away.
     */
    public void onSubmit(View v) {
        mError = null;
        if (TextUtils.isEmpty(mForm.getResponseId())) {
            mWsControl.saveForm(mSessionManager.getAppCode(), mForm.getId(), mSessionManager.getIntranetMemberID());
        } else {
            currentLoadedQuestion = -1;
            submitNextQuestion();
        }
    }

    /**
     * Sends the answer of the next question that has a non-blank first answer, using the request
     * that fits its type. Each reply comes back through onConnectionDone, which calls this or
     * submitNextItem again. Example: answers [TX "", DT "1583366400000"] skip the TX question and
     * send the DT value parsed as a long.
     */
    private void submitNextQuestion() {
        currentLoadedQuestion++;
        if (currentLoadedQuestion < mSurvey.size()) {
            FormQuestion question = mSurvey.get(currentLoadedQuestion);
            // Skip questions without a non-blank answer
            while (currentLoadedQuestion < mSurvey.size() && (question.getAnswers().size() == 0 || question.getAnswers().get(0).getTitle().trim().length() == 0)) {
                currentLoadedQuestion++;
                // If every remaining question is unanswered, submit ends here without sending
                // anything more.
                if (currentLoadedQuestion >= mSurvey.size()) {
                    onSubmitDone();
                    return;
                }
                question = mSurvey.get(currentLoadedQuestion);
            }
            // Checkbox questions send each checked item as its own request through submitNextItem.
            if (question.getType().equalsIgnoreCase("CB")) {
                currentLoadedItem = -1;
                submitNextItem();
            } else if (question.getType().equalsIgnoreCase("RB") || question.getType().equalsIgnoreCase("DL")) {
                // Single-choice answers use index 0. The SAVE_FORM_ITEM reply calls
                // submitNextItem, which moves to 1, finds no further answer and goes on to the
                // next question.
                currentLoadedItem = 0;
                mWsControl.saveFormItem(mForm.getResponseId(), question.getAnswers().get(currentLoadedItem).getId());
            } else if (question.getType().equalsIgnoreCase("DT")) {
                // DT answers hold epoch milliseconds as text, written by addDTQuestion and its
                // date picker.
                mWsControl.saveFormDate(mForm.getResponseId(), question.getId(), Long.parseLong(question.getAnswers().get(0).getTitle()));
            } else if (question.getType().equalsIgnoreCase("UP")) {
                if (question.getAnswers().size() > 0) {
                    // The file is encoded to Base64 off the UI thread. onSuccess reads the
                    // question again through currentLoadedQuestion, which does not move while the
                    // encoding runs. On error, the submit stops and shows the message.
                    new CreateBase64FromFile(this, new CreateBase64FromFile.CreateBase64FromFileDelegate() {
                        @Override
                        public void onSuccess(String response) {
                            FormQuestion question = mSurvey.get(currentLoadedQuestion);
                            // The answer's title is the local file path; only the file name is
                            // sent with the Base64 content.
                            File file = new File((question.getAnswers().get(0).getTitle()));
                            mWsControl.saveFormFile(mForm.getResponseId(), question.getId(), file.getName(), response);
                        }

                        @Override
                        public void onError(String error) {
                            mError = error;
                            onSubmitDone();
                        }
                    }).execute(new File(question.getAnswers().get(0).getTitle()));
                }
            } else {
                // Any other type, TX included, sends the first answer's title as text.
                mWsControl.saveFormText(mForm.getResponseId(), question.getId(), question.getAnswers().get(0).getTitle());
            }
        } else {
            onSubmitDone();
        }
    }

    /**
     * Sends the current question's answers in order, one per reply; after the last one, the submit
     * moves on to the next question.
     */
    private void submitNextItem() {
        currentLoadedItem++;
        FormQuestion question = mSurvey.get(currentLoadedQuestion);
        if (currentLoadedItem < question.getAnswers().size()) {
            mWsControl.saveFormItem(mForm.getResponseId(), question.getAnswers().get(currentLoadedItem).getId());
        } else {
            submitNextQuestion();
        }
    }

    /**
     * On success, shows the translated "form_end" message and closes the screen. On error, the
     * screen stays open so the user can submit again; once a response id exists, a retry starts
     * again from the first question.
     */
    private void onSubmitDone() {
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (mError == null) {
            Toast.makeText(this, mTATranslations.getTranslation("form_end", "form_end").getValue(), Toast.LENGTH_LONG).show();
            finish();
        } else {
            Toast.makeText(this, mError, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Adds a text field. In an editable form, every change writes the text into the first answer;
     * otherwise the saved text is shown and the field is disabled.
     */
    private void addTXQuestion(final FormQuestion question) {
        View v = getLayoutInflater().inflate(R.layout.item_survey_question_tx, mLayoutQuestion, false);
        final EditText edtAnswer = (EditText) v.findViewById(R.id.edt_answer);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvTitle.setTextColor(Utils.getIntranetTextColor(this));
        tvTitle.setText(question.getTitle());
        if (question.getAnswers().size() > 0) {
            edtAnswer.setText(question.getAnswers().get(0).getTitle());
        }
        edtAnswer.setTextColor(Utils.getIntranetTextColor(this));
        if (TextUtils.isEmpty(mForm.getResponseId()) && mForm.getSavedId() == 0)
            edtAnswer.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The first change creates the answer; later changes overwrite its title, so
                    // the question never holds more than one text answer.
                    if (question.getAnswers().size() == 0) {
                        FormQuestionItem answer = new FormQuestionItem();
                        answer.setTitle(edtAnswer.getText().toString());
                        question.addAnswer(answer);
                    } else {
                        question.getAnswers().get(0).setTitle(edtAnswer.getText().toString());
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        else {
            if (question.getAnswers().size() > 0) {
                edtAnswer.setText(question.getAnswers().get(0).getTitle());
            }
            edtAnswer.setEnabled(false);
        }
        mLayoutQuestion.addView(v);
    }

    /**
     * Adds one checkbox per item. A box starts checked when an answer has the same id, and
     * toggling it adds or removes that item object in the answers.
     */
    private void addCBQuestion(final FormQuestion question) {
        View v = getLayoutInflater().inflate(R.layout.item_survey_question_cb, mLayoutQuestion, false);
        LinearLayout lnAnswer = (LinearLayout) v.findViewById(R.id.ln_answer);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvTitle.setTextColor(Utils.getIntranetTextColor(this));
        tvTitle.setText(question.getTitle());

        for (int i = 0; i < question.getQuestions().size(); ++i) {
            final FormQuestionItem answer = question.getQuestions().get(i);
            CheckBox cb = (CheckBox) getLayoutInflater().inflate(R.layout.item_survey_answer_cb, lnAnswer, false);
            cb.setText(answer.getTitle());
            cb.setTextColor(Utils.getIntranetTextColor(this));
            if (question.getAnswers().size() > 0) {
                for (int j = 0; j < question.getAnswers().size(); ++j)
                    if (question.getAnswers().get(j).getId().equals(answer.getId())) {
                        cb.setChecked(true);
                        break;
                    }
            }

            // The empty statement leaves the box enabled for an editable form; only saved
            // responses disable it.
            if (TextUtils.isEmpty(mForm.getResponseId()) && mForm.getSavedId() == 0)
                ;
            else {
                cb.setEnabled(false);
            }


            lnAnswer.addView(cb);
            // The listener is attached after the initial setChecked, so pre-checking a saved
            // answer does not add it to the answers a second time.
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        question.getAnswers().add(answer);
                    } else {
                        question.getAnswers().remove(answer);
                    }
                }
            });
        }
        mLayoutQuestion.addView(v);
    }

    /**
     * Adds one radio button per item. Checking a button clears the answers and adds that item, so
     * the question keeps at most one answer.
     */
    private void addRBQuestion(final FormQuestion question) {
        View v = getLayoutInflater().inflate(R.layout.item_survey_question_rb, mLayoutQuestion, false);
        RadioGroup rgAnswer = (RadioGroup) v.findViewById(R.id.rg_answer);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvTitle.setTextColor(Utils.getIntranetTextColor(this));
        tvTitle.setText(question.getTitle());
        for (int i = 0; i < question.getQuestions().size(); ++i) {
            final FormQuestionItem answer = question.getQuestions().get(i);
            RadioButton rb = (RadioButton) getLayoutInflater().inflate(R.layout.item_survey_answer_rb, rgAnswer, false);
            rb.setText(answer.getTitle());
            rb.setTextColor(Utils.getIntranetTextColor(this));
            if (question.getAnswers().size() > 0 && question.getAnswers().get(0).getId().equals(answer.getId())) {
                rb.setChecked(true);
            }

            if (question.getAnswers().size() > 0 && answer.getId().equals(question.getAnswers().get(0).getId())) {
                rb.setChecked(true);
            }

            if (TextUtils.isEmpty(mForm.getResponseId()) && mForm.getSavedId() == 0)
                ;
            else {
                rb.setEnabled(false);
            }
            rgAnswer.addView(rb);
            // Attached after the initial check for the same reason as in the checkbox view:
            // restoring a saved choice must not re-add it.
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        question.getAnswers().clear();
                        question.addAnswer(answer);
                    }
                }
            });
        }
        mLayoutQuestion.addView(v);
    }

    /**
     * Reuses the text layout with the input hidden, so this is a label only. It shows the centered
     * question title, replaced by the first answer's title when there is one.
     */
    private void addLIQuestion(final FormQuestion question) {
        View v = getLayoutInflater().inflate(R.layout.item_survey_question_tx, mLayoutQuestion, false);
        final EditText edtAnswer = (EditText) v.findViewById(R.id.edt_answer);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(Utils.getIntranetTextColor(this));
        tvTitle.setText(question.getTitle());
        if (question.getAnswers().size() > 0) {
            tvTitle.setText(question.getAnswers().get(0).getTitle());
        }
        edtAnswer.setVisibility(View.GONE);
        mLayoutQuestion.addView(v);
    }

    /**
     * Adds a date field that starts at the saved millisecond value, or at the current time when
     * there is no answer.
     */
    private void addDTQuestion(final FormQuestion question) {
        View v = getLayoutInflater().inflate(R.layout.item_survey_question_dt, mLayoutQuestion, false);
        final EditText edtAnswer = (EditText) v.findViewById(R.id.edt_answer);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvTitle.setTextColor(Utils.getIntranetTextColor(this));
        tvTitle.setText(question.getTitle());
        final Calendar calendar = Calendar.getInstance();
        if (question.getAnswers().size() > 0) {
            calendar.setTimeInMillis(Long.parseLong(question.getAnswers().get(0).getTitle()));
        }
        edtAnswer.setTextColor(Utils.getIntranetTextColor(this));
        edtAnswer.setText(mDateFormater.format(calendar.getTime()));
        // Stores the shown date as the answer right away, so every DT question has an answer and
        // is sent on submit even if the user never opens the picker.
        if (question.getAnswers().size() == 0) {
            FormQuestionItem answer = new FormQuestionItem();
            answer.setTitle(String.valueOf(calendar.getTimeInMillis()));
            question.addAnswer(answer);
        }
        if (TextUtils.isEmpty(mForm.getResponseId()) && mForm.getSavedId() == 0)
            edtAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens at the calendar's date. Picking sets year, month and day
                    // but keeps the time of day, then writes the new milliseconds into the first
                    // answer, which always exists because of the step above.
                    new DatePickerDialog(GroupSurveyQuestionsActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, monthOfYear);
                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            edtAnswer.setText(mDateFormater.format(calendar.getTime()));
                            question.getAnswers().get(0).setTitle(String.valueOf(calendar.getTimeInMillis()));
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                }
            });
        else {
            edtAnswer.setEnabled(false);
        }
        mLayoutQuestion.addView(v);
    }

    /**
     * Adds a drop-down over the question's items. getView is overridden only to apply the intranet
     * text colour, and each item shows its toString.
     */
    private void addDLQuestion(final FormQuestion question) {

        View v = getLayoutInflater().inflate(R.layout.item_survey_question_dl, mLayoutQuestion, false);
        Spinner spnAnswer = (Spinner) v.findViewById(R.id.spn_answer);
        ArrayAdapter<FormQuestionItem> adapter = new ArrayAdapter<FormQuestionItem>(this, R.layout.item_spinner, question.getQuestions()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner, parent, false);
                }
                TextView tv = (TextView) convertView;
                tv.setTextColor(Utils.getIntranetTextColor(GroupSurveyQuestionsActivity.this));
                tv.setText(getItem(position).toString());
                return convertView;
            }

        };
        adapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        spnAnswer.setAdapter(adapter);
        // Position of the item whose id matches the first saved answer; it stays 0 when there is
        // no answer or no match.
        int index = 0;
        if (question.getAnswers().size() > 0) {
            for (int i = 0; i < question.getQuestions().size(); ++i)
                if (question.getQuestions().get(i).getId().equals(question.getAnswers().get(0).getId())) {
                    index = i;
                    break;
                }
        }
        spnAnswer.setSelection(index);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvTitle.setTextColor(Utils.getIntranetTextColor(this));
        tvTitle.setText(question.getTitle());
        // A selection replaces the answer with the chosen item, and clearing the selection leaves
        // no answer.
        spnAnswer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                question.getAnswers().clear();
                question.addAnswer(question.getQuestions().get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                question.getAnswers().clear();
            }
        });
        // In a new form the first item becomes the answer, matching the spinner's default position
        // 0, so the question has a value even if the spinner is never touched.
        if (TextUtils.isEmpty(mForm.getResponseId()) && mForm.getSavedId() == 0) {
            if (question.getQuestions().size() > 0) {
                question.addAnswer(question.getQuestions().get(0));
            }
        } else {
            spnAnswer.setEnabled(false);
        }

        mLayoutQuestion.addView(v);
    }

    /**
     * Adds a picture field. Tapping its button records this question and its preview in mQuestion
     * and mImageView so the camera or gallery result can be stored against it.
     */
    private void addUPQuestion(final FormQuestion question) {

        View v = getLayoutInflater().inflate(R.layout.item_survey_question_up, mLayoutQuestion, false);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvTitle.setTextColor(Utils.getIntranetTextColor(this));
        tvTitle.setText(question.getTitle());
        Button btnPicture = (Button) v.findViewById(R.id.btn_photo);
        btnPicture.setTextColor(getColorNavText());
        setBtnBackground(btnPicture);
        btnPicture.setText(mTATranslations.getTranslation("add_file", "Add Picture").getValue());
        final ImageView ivPicture = (ImageView) v.findViewById(R.id.imv_photo);

        btnPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mQuestion = question;
                mImageView = ivPicture;
                onAddPhoto(v);
            }
        });

        // A form with a saved id shows the answer as a local file; otherwise the answer is a file
        // name, loaded from the upload server under the response id.
        if (question.getAnswers().size() > 0) {

            if (mForm.getSavedId() != 0) {
                ImageLoader.getInstance().displayImage("file://" + question.getAnswers().get(0).getTitle(), ivPicture);
            } else {
                ImageLoader.getInstance().displayImage("http://uploads.example/upload/intranet_groupe/form/" + mForm.getResponseId() + "/" + question.getAnswers().get(0).getTitle(), ivPicture);
            }
        }
        if (TextUtils.isEmpty(mForm.getResponseId()) && mForm.getSavedId() == 0)
            ;
        else {
            btnPicture.setEnabled(false);
        }
        mLayoutQuestion.addView(v);
    }

    /**
     * Offers two choices from a string array: index 0 takes a photo and index 1 picks from the
     * gallery. Their labels are replaced by the "take_picture" and "choose_picture" translations
     * when those exist.
     */
    public void onAddPhoto(View v) {
        String[] arr = getResources().getStringArray(R.array.arr_take_picture);
        if (arr.length > 1) {
            Translation trans = mTATranslations.getTranslation("take_picture");
            if (trans != null) {
                arr[0] = trans.getValue();
            }
            trans = mTATranslations.getTranslation("choose_picture");
            if (trans != null) {
                arr[1] = trans.getValue();
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(arr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        //Take Picture
                        if (ContextCompat.checkSelfPermission(GroupSurveyQuestionsActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            onTakePhoto();
                        } else {
                            // Request code 10 comes back in onRequestPermissionsResult, which
                            // opens the camera only if permission is granted.
                            ActivityCompat.requestPermissions(GroupSurveyQuestionsActivity.this, new String[]{Manifest.permission.CAMERA}, 10);
                        }
                        break;
                    case 1:
                        //Choose Picture from Gallery
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, SELECT_PHOTO);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Builds a file name of the form IMG_yyyyMMdd_HHmmss.jpg in the app's external pictures folder
     * and tells the camera to write the full image there. The path stays in filepath for
     * onActivityResult.
     */
    private void onTakePhoto() {
        String directory = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
        File folder = new File(directory);
        folder.mkdirs();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        filepath = directory + File.separator + "IMG_" + timeStamp + ".jpg";
        Uri fileUri = Uri.fromFile(new File(filepath));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, CAPTURE_IMAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onTakePhoto();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CAPTURE_IMAGE:
                if (resultCode == RESULT_OK && filepath != null && filepath.length() > 0 && mQuestion != null) {
                    ImageLoader.getInstance().displayImage("file://" + filepath, mImageView);
                    if (mQuestion.getAnswers().size() == 0) {
                        FormQuestionItem answer = new FormQuestionItem();
                        answer.setTitle(filepath);
                        mQuestion.addAnswer(answer);
                    } else {
                        mQuestion.getAnswers().get(0).setTitle(filepath);
                    }
                }
                break;
            case SELECT_PHOTO:
                if (resultCode == RESULT_OK && data != null) {
                    // Uses the media store path when it can be found, and falls back to the URI's
                    // own path.
                    saveFile(getPath(data.getData()) == null ? data.getData().getPath() : getPath(data.getData()));
                }
                break;
        }
    }

    @Override
    public void onConnectionOpen(BaseWSControl instance, WebServiceCommunicator.WebServiceFlag flag) {
        if (flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_SURVEY_QUESTION || flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_SURVEY_QUESTION_ITEM) {
            mProgressBar.setVisibility(View.VISIBLE);
            mBtnSubmit.setVisibility(View.GONE);
        } else if (flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SAVE_FORM_ITEM) {
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        } else if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void onConnectionError(BaseWSControl instance, WebServiceCommunicator.WebServiceFlag flag, String error) {
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // Only these flags record the error and redraw. Errors on other requests just close the
        // dialog.
        if (flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_SURVEY_QUESTION || flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_SURVEY_QUESTION_ITEM
                || flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SAVE_FORM || flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SAVE_FORM_ITEM
                || flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_FORM_RESPONSE_QUESTION || flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_FORM_RESPONSE_ITEMS) {
            mError = error;
            onLoadDone();
        }

    }

    @Override
    public void onConnectionDone(BaseWSControl instance, WebServiceCommunicator.WebServiceFlag flag, String response) {
        if (flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_SURVEY_QUESTION) {
            // An empty question list still runs the loading chain, so the progress bar goes and
            // there is nothing to send.
            mSurvey = mWsControl.parseSurveyQuestions(response);
            // Resets the cursor before starting the item-loading chain.
            currentLoadedQuestion = -1;
            loadNextQuestion();
            if (mSurvey.size() == 0) {
                mBtnSubmit.setVisibility(View.GONE);
            }
            mLoadingDialog.dismiss();
        } else if (flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_SURVEY_QUESTION_ITEM) {
            ArrayList<FormQuestionItem> items = mWsControl.parseSurveyQuestionItems(response);
            // Only one item request is in flight at a time, so the reply belongs to the question
            // at the cursor.
            FormQuestion question = mSurvey.get(currentLoadedQuestion);
            for (FormQuestionItem item : items) {
                question.addQuestion(item);
            }
            loadNextQuestion();
            mLoadingDialog.dismiss();
        } else if (flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SAVE_FORM) {
            // The new response id must be stored on the form before any answer is sent, because
            // every save request uses it.
            String responseID = IntranetGroupFormWSControl.getResponseID(response);
            if (responseID != null) {
                mForm.setResponseId(responseID);
                currentLoadedQuestion = -1;
                submitNextQuestion();
            } else {
                mError = "Cannot get response id!";
                onSubmitDone();
            }
        } else if (flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SAVE_FORM_ITEM) {
            // A saved item, for CB, RB or DL, moves on to the next item of the same question.
            submitNextItem();
        } else if (flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SAVE_FORM_TEXT
                || flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SAVE_FORM_DATE
                || flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SAVE_FORM_FILE) {
            // Text, date and file saves move on to the next question.
            submitNextQuestion();
        } else if (flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_FORM_RESPONSE_QUESTION) {
            // Saved DL and RB answers carry the chosen item id; DT, TX and UP answers carry their
            // value as the title.
            Map<String, String> answers = IntranetGroupSurveyWSControl.parseFormResponseQuestions(response);
            for (FormQuestion question : mSurvey) {
                if (answers.containsKey(question.getId())) {
                    if (question.getType().equalsIgnoreCase("DL") || question.getType().equalsIgnoreCase("RB")) {
                        question.addAnswer(new FormQuestionItem(answers.get(question.getId()), ""));
                    } else {
                        question.addAnswer(new FormQuestionItem("0", answers.get(question.getId())));
                    }
                }
            }
            // The saved-answer chain restarts at index -1 and goes on to fetch checked items for
            // CB questions.
            currentLoadedQuestion = -1;
            loadNextQuestionAnswer();
        } else if (flag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_FORM_RESPONSE_ITEMS) {
            // Saved CB answers come back as item titles.
            FormQuestion question = mSurvey.get(currentLoadedQuestion);
            ArrayList<String> titles = IntranetGroupSurveyWSControl.parseFormResponseItems(response);
            for (FormQuestionItem item : question.getQuestions()) {
                // Saved items are matched by title, not by id; a null title list adds nothing.
                if (titles != null && titles.contains(item.getTitle())) {
                    question.addAnswer(item);
                }
            }
            loadNextQuestionAnswer();
        }
    }

    /**
     * Fetches the checked items of each CB question of the saved response, one request at a
     * time, then draws the form.
     */
    private void loadNextQuestionAnswer() {
        currentLoadedQuestion++;
        // Non-CB questions are skipped because their saved answers already came from the
        // response-question reply.
        while (currentLoadedQuestion < mSurvey.size() && !mSurvey.get(currentLoadedQuestion).getType().equalsIgnoreCase("CB")) {
            currentLoadedQuestion++;
        }
        if (currentLoadedQuestion < mSurvey.size()) {
            mWsControl.getFormResponseItems(mForm.getResponseId(), mSurvey.get(currentLoadedQuestion).getId());
        } else {
            onLoadDone();
        }
    }

    @SuppressLint("NewApi")
    public String getPath(Uri uri) {

        // try to retrieve the image from the media store first
        // this will only work for images selected from gallery
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        if (Build.VERSION.SDK_INT > 11) {
            android.content.CursorLoader loader = new android.content.CursorLoader(this, uri, projection, null, null, null);
            cursor = loader.loadInBackground();

        } else
            cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }
        return null;

    }

    /**
     * Copies the chosen image into the app's pictures folder on a background thread, naming it
     * with the current milliseconds. On success, the copy's path becomes the first answer of
     * mQuestion and is shown in its preview; if the copy fails, only the dialog closes.
     */
    private void saveFile(String filepath) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected void onPreExecute() {
                mLoadingDialog.show();
            }

            @Override
            protected String doInBackground(String... arg0) {
                String directory = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
                // This local path shadows the filepath field; the field is set only in
                // onPostExecute, after the copy succeeds.
                String filepath = directory + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg";
                try {
                    Utils.copyFileUsingFileStreams(new File(arg0[0]), new File(filepath));
                } catch (Exception e) {
                    return null;
                }
                return filepath;
            }

            @Override
            protected void onPostExecute(String result) {
                mLoadingDialog.dismiss();
                if (result != null) {
                    GroupSurveyQuestionsActivity.this.filepath = result;
                    if (mQuestion != null) {
                        ImageLoader.getInstance().displayImage("file://" + result, mImageView);
                        if (mQuestion.getAnswers().size() == 0) {
                            FormQuestionItem answer = new FormQuestionItem();
                            answer.setTitle(GroupSurveyQuestionsActivity.this.filepath);
                            mQuestion.addAnswer(answer);
                        } else {
                            mQuestion.getAnswers().get(0).setTitle(GroupSurveyQuestionsActivity.this.filepath);
                        }
                    }
                }
            }
        }.execute(filepath);
    }
}
