/*
 * Builds an editable form screen from the stored questions of the Form passed in the intent, draws
 * each question as a view chosen by its type code, and writes user input straight back into each
 * question's answer list. Questions come from the intervention or the audit table adapter. The
 * first "PA" question becomes a container whose child questions the Add button can append again as
 * new groups, and each load is kept as one list in mQuestions. Picture questions share mQuestion,
 * mImageView, filepath and isFromUDQuestion: a button click sets them before an activity is
 * started for a result, and onActivityResult reads them back. onSave walks mQuestions, checks
 * required fields, sorts questions into first, BT-child, PA-group and last lists, and hands them
 * to ExportFilePPTActivity.
 */
package com.pribedor.placeapp.activities.crm;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.DrawImageActivity;
import com.pribedor.placeapp.activities.ExportFilePPTActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.db.crm.AuditFormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.InterventionFormQuestionTableAdapter;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FormPPQuestionsActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult. onActivityResult switches on exactly these three
     * values, so they must stay distinct from each other.
     */
    public static final int CAPTURE_IMAGE = 1001;
    public static final int SELECT_PHOTO = 1002;
    public static final int DRAW_PICTURE = 1003;
    private LinearLayout mLayoutQuestion;
    private Button mBtnSubmit;
    private Button mBtnSave;
    private Form mForm;
    private Button mBtnAdd;
    /**
     * Holds one list per showQuestions call. Index 0 is the initial full load, and each later
     * entry holds only the PA child questions added through the Add button. onSave treats group 0
     * differently from later groups.
     */
    private ArrayList<ArrayList<FormQuestion>> mQuestions;
    private View mLayoutScanResult;
    private View mLayoutContent;
    private TextView mTvScanResult;
    private View mProgressBar;
    private LinearLayout mPALayout;
    /**
     * Id of the first "PA" question met. It is set only while still null, then used to recognise
     * child questions through getItemIdPere, both when drawing and in onSave.
     */
    private String paQuestionId;

    /**
     * When non-null, onLoadDone and onSubmitDone show this text as a toast instead of building
     * questions or saving.
     */
    private String mError = null;
    private int currentLoadedQuestion = -1;
    private int currentLoadedItem = -1;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");
    private LoadingDialog mLoadingDialog;

    /**
     * Target question of the pending picture request. Every picture button click overwrites it, so
     * only the most recently clicked question receives the result.
     */
    private FormQuestion mQuestion;
    /**
     * Image view that displays the result of the pending picture request. It is set together with
     * mQuestion.
     */
    private ImageView mImageView;
    /**
     * Path of the camera output file, or of the copy made by saveFile. onActivityResult reads it
     * for CAPTURE_IMAGE.
     */
    private String filepath;
    /**
     * True when the pending request came from a UD question. The captured or picked image is then
     * routed through DrawImageActivity before an answer is stored.
     */
    private boolean isFromUDQuestion;
    /**
     * Question list of the latest showQuestions call. The same list object is appended to
     * mQuestions, so answers edited through the views are what onSave later reads.
     */
    private ArrayList<FormQuestion> mLoadingQuestions;

    /**
     * Loading is synchronous here: it goes straight to onLoadDone, which draws the initial
     * question set.
     */
    private void loadData() {
        onLoadDone();
    }

    /**
     * Sets up colours, buttons and translated labels, reads the Form from the "form" extra, and
     * ends by drawing the questions. The intent must carry that extra, because mForm is
     * dereferenced immediately afterwards.
     */
    @Override
    protected void initComponents() {
        findViewById(R.id.frame_main).setBackgroundColor(Color.WHITE);
        // Must be set before any question view is built, since every add*Question method colours
        // its title and options with mTextColor.
        mTextColor = Color.BLACK;

        mQuestions = new ArrayList<>();

        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setCancelable(false);

        mLayoutQuestion = (LinearLayout) findViewById(R.id.layout_question);
        mLayoutContent = findViewById(R.id.layout_content);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBtnSave = (Button) findViewById(R.id.btn_save);
        mProgressBar = findViewById(R.id.progressbar);

        // The Add button is created in code rather than taken from the layout. showQuestions
        // inserts it under the PA container the first time a PA question is found.
        mBtnAdd = new Button(this);
        mBtnAdd.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mBtnAdd.setGravity(Gravity.CENTER_VERTICAL);

        TextView tvScan = (TextView) findViewById(R.id.tv_scan);
        tvScan.setText(mTATranslations.getTranslation("scan", "Scan").getValue());
        tvScan.setTextColor(mTextColor);
        tvScan.setVisibility(View.GONE);
        mTvScanResult = (TextView) findViewById(R.id.tv_scan_result);
        mTvScanResult.setTextColor(mTextColor);
        mLayoutScanResult = findViewById(R.id.layout_scan_result);

        setBtnBackground(mBtnSubmit);
        setBtnBackground(mBtnSave);
        setBtnBackground(mBtnAdd);

        mBtnSubmit.setTextColor(getColorNavText());
        mBtnSave.setTextColor(getColorNavText());
        mBtnAdd.setTextColor(getColorNavText());

        mForm = (Form) getIntent().getSerializableExtra("form");

        // The scan-result row is shown for every form type except "NF", compared without case.
        if (!"NF".equalsIgnoreCase(mForm.getType())) {
            mLayoutScanResult.setVisibility(View.VISIBLE);
            mTvScanResult.setText(mForm.getScanResult());
        } else {
            mLayoutScanResult.setVisibility(View.GONE);
        }

        setNavTitle(mForm.getTitle());

        mBtnSubmit.setText(mTATranslations.getTranslation("send", "Send").getValue());
        mBtnSave.setText(mTATranslations.getTranslation("save_only", "Save").getValue());
        mBtnAdd.setText(mTATranslations.getTranslation("add", "Add").getValue());

        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Makes the add-button area visible, while addListener hides the layout's own btn_add.
        // Only the in-code mBtnAdd gets a click listener.
        findViewById(R.id.view_btn_add).setVisibility(View.VISIBLE);

        loadData();
    }

    /**
     * Every button passed here, including the per-question photo buttons, gets the bg_crm_button
     * drawable.
     */
    @Override
    public void setBtnBackground(View btnBackground) {
        btnBackground.setBackgroundResource(R.drawable.bg_crm_button);
    }

    @Override
    protected void addListener() {
        findViewById(R.id.btn_add).setVisibility(View.GONE);
        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing false reloads the questions but keeps only the PA children, so each
                // click appends one more empty group inside mPALayout and one more list to
                // mQuestions.
                showQuestions(false);
            }
        });
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_form_pp_questions;
    }


    /**
     * Closes the screen and plays a slide-in-left / slide-out-right transition.
     */
    public void onBack(View view) {
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }


    /**
     * Hides the progress bar, shows the content and dismisses the loading dialog if it is open. If
     * there is no error, it clears the question layout and draws the full initial set; otherwise
     * it shows only a toast.
     */
    public void onLoadDone() {
        mProgressBar.setVisibility(View.GONE);
        mLayoutContent.setVisibility(View.VISIBLE);

        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

        if (mError == null) {
            mLayoutQuestion.removeAllViews();
            showQuestions(true);
        } else {
            Toast.makeText(this, mError, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the form's questions and picks either all of them (init) or only the PA children. It
     * stores that list in mQuestions and then draws each question into either mPALayout or the
     * main layout. It finishes by setting Send visibility from the form type.
     */
    private void showQuestions(boolean init) {
        List<FormQuestion> questions;
        // The repository is chosen by the form's intervention flag, and both are queried with the
        // form id and the saved id.
        if (mForm.isIntervention()) {
            questions = InterventionFormQuestionTableAdapter.getInstance(FormPPQuestionsActivity.this).getQuestions(mForm.getId(), mForm.getSavedId(),false);
        } else {
            questions = AuditFormQuestionTableAdapter.getInstance(this).getQuestions(mForm.getId(), mForm.getSavedId(),false);
        }

        mLoadingQuestions = new ArrayList<>();

        if(!init) {
            for (FormQuestion question : questions) {
                // Keeps only the children of the PA question. If paQuestionId is still null,
                // equals(null) is false for every question, so the new group is empty.
                if (question.getItemIdPere() != null && question.getItemIdPere().equals(paQuestionId)) {
                    mLoadingQuestions.add(question);
                }
            }
        }else{
            mLoadingQuestions.addAll(questions);
        }

        // The list is stored before the views are built. The views capture the same question
        // objects, so later typing updates the entries onSave reads.
        mQuestions.add(mLoadingQuestions);

        for (FormQuestion question : mLoadingQuestions) {
            // Only the first PA question becomes the group anchor, and it is not drawn as a
            // question itself. Any later PA question falls to the else branch, matches no type
            // below and draws nothing.
            if (paQuestionId == null && question.getType().equals("PA")) {
                paQuestionId = question.getId();

                if (mPALayout == null) {
                    mPALayout = new LinearLayout(this);
                    mPALayout.setOrientation(LinearLayout.VERTICAL);
                    mPALayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    // The container and then the Add button are inserted at the PA question's
                    // position. Child questions therefore stack above the button, and later
                    // top-level questions appear below it.
                    mLayoutQuestion.addView(mPALayout);

                    mLayoutQuestion.addView(mBtnAdd);
                }
            } else {
                LinearLayout layoutQuestion;
                // For example, with paQuestionId "7", a question whose parent id is "7" goes into
                // mPALayout and every other question goes into the main layout, in list order.
                if (question.getItemIdPere() != null && question.getItemIdPere().equals(paQuestionId)) {
                    layoutQuestion = mPALayout;
                } else {
                    layoutQuestion = mLayoutQuestion;
                }

                // Clearing makes every add*Question method below start with an empty answer list.
                // Their restore branches therefore do not fire here, and defaults are seeded
                // instead: today's date for DT, the first option for DL, nothing for the others.
                if(question.getAnswers()!=null) {
                    question.getAnswers().clear();
                }

                // Type codes are compared without case. Types not listed here, such as "BT", draw
                // nothing but stay in mLoadingQuestions, and onSave still reads them.
                if (question.getType().equalsIgnoreCase("TX") || question.getType().equalsIgnoreCase("TQ")) {
                    addTXQuestion(question, layoutQuestion);
                } else if (question.getType().equalsIgnoreCase("DT")) {
                    addDTQuestion(question, layoutQuestion);
                } else if (question.getType().equalsIgnoreCase("DL")) {
                    addDLQuestion(question, layoutQuestion);
                } else if (question.getType().equalsIgnoreCase("RB")) {
                    addRBQuestion(question, layoutQuestion);
                } else if (question.getType().equalsIgnoreCase("CB")) {
                    addCBQuestion(question, layoutQuestion);
                } else if (question.getType().equalsIgnoreCase("UP")) {
                    addUPQuestion(question, layoutQuestion);
                } else if (question.getType().equalsIgnoreCase("TM")) {
                    addTMQuestion(question, layoutQuestion);
                } else if (question.getType().equalsIgnoreCase("TI")) {
                    addTIQuestion(question, layoutQuestion);
                } else if (question.getType().equalsIgnoreCase("DS")) {
                    addDSQuestion(question, layoutQuestion);
                } else if (question.getType().equalsIgnoreCase("FI")) {
                    addFIQuestion(question, layoutQuestion);
                } else if (question.getType().equalsIgnoreCase("UD")) {
                    addUDQuestion(question, layoutQuestion);
                } else if (question.getType().equalsIgnoreCase("DD")) {
                    addDDQuestion(question, layoutQuestion);
                }
            }
        }
        mBtnSubmit.setVisibility(View.VISIBLE);
        // "PP" forms hide Send whatever was set just above, leaving Save as the only action.
        if("PP".equalsIgnoreCase(mForm.getType())) {
            mBtnSubmit.setVisibility(View.GONE);
        }
    }

    /**
     * Draws a single-line text question whose answer is answers[0].title. The row is inflated
     * against mLayoutQuestion only to get layout params (attachToRoot false) and is then added to
     * the given layout.
     */
    private void addTXQuestion(final FormQuestion question, LinearLayout layoutQuestion) {
        View itemView = getLayoutInflater().inflate(R.layout.item_survey_question_tx, mLayoutQuestion, false);
        final EditText edtAnswer = (EditText) itemView.findViewById(R.id.edt_answer);
        TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());

        // The text is restored before the watcher is attached, so restoring does not fire
        // onTextChanged.
        if (question.getAnswers().size() > 0) {
            edtAnswer.setText(question.getAnswers().get(0).getTitle());
        }

        edtAnswer.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The first keystroke creates answers[0], and later keystrokes overwrite its
                // title. After typing "abc" the title is "abc". Clearing the field leaves an empty
                // title, which onSave's required check treats as missing.
                if (question.getAnswers().size() == 0) {
                    FormQuestionItem answer = new FormQuestionItem();
                    answer.setTitle(edtAnswer.getText().toString());
                    question.addAnswer(answer);
                } else {
                    question.getAnswers().get(0).setTitle(edtAnswer.getText().toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        layoutQuestion.addView(itemView);
    }

    /**
     * Same answer handling as TX, but uses the item_survey_question_tm layout.
     */
    private void addTMQuestion(final FormQuestion question, LinearLayout layoutQuestion) {
        View itemView = getLayoutInflater().inflate(R.layout.item_survey_question_tm, mLayoutQuestion, false);
        final EditText edtAnswer = (EditText) itemView.findViewById(R.id.edt_answer);
        TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());

        if (question.getAnswers().size() > 0) {
            edtAnswer.setText(question.getAnswers().get(0).getTitle());
        }

        edtAnswer.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (question.getAnswers().size() == 0) {
                    FormQuestionItem answer = new FormQuestionItem();
                    answer.setTitle(edtAnswer.getText().toString());
                    question.addAnswer(answer);
                } else {
                    question.getAnswers().get(0).setTitle(edtAnswer.getText().toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        layoutQuestion.addView(itemView);
    }

    /**
     * Draws a centred title with the input hidden. No answer is ever created, so onSave only
     * places this type in a list if it falls under a BT question.
     */
    private void addTIQuestion(FormQuestion question, LinearLayout layoutQuestion) {
        View itemView = getLayoutInflater().inflate(R.layout.item_survey_question_tx, mLayoutQuestion, false);
        EditText edtAnswer = (EditText) itemView.findViewById(R.id.edt_answer);
        TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());
        edtAnswer.setVisibility(View.GONE);
        layoutQuestion.addView(itemView);
    }

    /**
     * Draws a plain-weight title with the input hidden. Like TI, it never gets an answer.
     */
    private void addDSQuestion(FormQuestion question, LinearLayout layoutQuestion) {
        View itemView = getLayoutInflater().inflate(R.layout.item_survey_question_tx, mLayoutQuestion, false);
        EditText edtAnswer = (EditText) itemView.findViewById(R.id.edt_answer);
        TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());
        tvTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        edtAnswer.setVisibility(View.GONE);

        layoutQuestion.addView(itemView);
    }

    /**
     * The question's description holds a URI. The title shows only the part after the last '/',
     * underlined, so "a/b/guide.pdf" displays as "guide.pdf". With no '/', lastIndexOf returns -1
     * and substring(0) shows the whole string.
     */
    private void addFIQuestion(FormQuestion question, LinearLayout layoutQuestion) {
        View itemView = getLayoutInflater().inflate(R.layout.item_survey_question_tx, mLayoutQuestion, false);
        EditText edtAnswer = (EditText) itemView.findViewById(R.id.edt_answer);
        TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(Html.fromHtml("<u>" + question.getDescription().substring(question.getDescription().lastIndexOf('/') + 1) + "</u>"));
        tvTitle.setClickable(true);
        tvTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        // The full description is kept in the view tag, and the click handler reads the URI from
        // there rather than from the question.
        tvTitle.setTag(question.getDescription());
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure to parse the URI or to start an ACTION_VIEW activity for it, for
                // example when no app handles it, is only printed.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(v.getTag().toString()));
                    startActivity(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        edtAnswer.setVisibility(View.GONE);

        layoutQuestion.addView(itemView);
    }

    /**
     * Draws a date question whose answer title is an epoch-millisecond string. The shown date is
     * formatted with dd/MM/yyyy from the same Calendar that the picker later edits.
     */
    private void addDTQuestion(final FormQuestion question, LinearLayout layoutQuestion) {
        View itemView = getLayoutInflater().inflate(R.layout.item_survey_question_dt, mLayoutQuestion, false);
        final EditText edtAnswer = (EditText) itemView.findViewById(R.id.edt_answer);
        TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());

        final Calendar calendar = Calendar.getInstance();
        if (question.getAnswers().size() > 0) {
            // A stored answer must be a numeric millisecond string, or parseLong throws.
            calendar.setTimeInMillis(Long.parseLong(question.getAnswers().get(0).getTitle()));
        }
        edtAnswer.setText(mDateFormater.format(calendar.getTime()));
        // Seeds today's time as answers[0] so that onDateSet can always overwrite get(0) without
        // checking the size.
        if (question.getAnswers().size() == 0) {
            FormQuestionItem answer = new FormQuestionItem();
            answer.setTitle(String.valueOf(calendar.getTimeInMillis()));
            question.addAnswer(answer);
        }

        edtAnswer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                DatePickerDialog datePicker = new DatePickerDialog(FormPPQuestionsActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker dp, int year, int month,
                                          int day) {
                        // The picker's month is zero-based like Calendar.MONTH, so it is stored
                        // unchanged. The hour and minute of the Calendar's creation are kept in
                        // the saved millisecond value.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, day);
                        edtAnswer.setText(mDateFormater.format(calendar.getTime()));
                        question.getAnswers().get(0).setTitle(String.valueOf(calendar.getTimeInMillis()));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePicker.show();
            }
        });

        layoutQuestion.addView(itemView);
    }

    /**
     * Draws a single-choice dropdown whose answer is the chosen option object itself. answerIndex
     * starts at 0 and becomes the position of the option whose id equals answers[0].id, so the row
     * shows that option's title.
     */
    private void addDLQuestion(final FormQuestion question, LinearLayout layoutQuestion) {
        View itemView = getLayoutInflater().inflate(R.layout.item_survey_question_dl2, mLayoutQuestion, false);
        final TextView tvAnswer = (TextView) itemView.findViewById(R.id.tv_answer);
        int answerIndex = 0;
        if (question.getAnswers().size() > 0) {
            for (int i = 0; i < question.getQuestions().size(); i++) {
                if (question.getQuestions().get(i).getId().equals(question.getAnswers().get(0).getId())) {
                    answerIndex = i;
                    break;
                }
            }
        }

        ((View) tvAnswer.getParent()).setTag(question);
        ((View) tvAnswer.getParent()).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The row's tag supplies the question. This local shadows the outer parameter but
                // refers to the same object.
                final FormQuestion question = (FormQuestion) view.getTag();
                final List<FormQuestionItem> items = question.getQuestions();
                int answerIndex = 0;
                String[] itemsString = new String[items.size()];
                for (int i = 0; i < items.size(); i++) {
                    // Recomputed on each click, so the dialog opens with the currently stored
                    // answer checked rather than the one found at build time.
                    if (question.getAnswers().size() > 0 && items.get(i).getId().equals(question.getAnswers().get(0).getId())) {
                        answerIndex = i;
                    }
                    itemsString[i] = items.get(i).getTitle();
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(FormPPQuestionsActivity.this)
                        .setSingleChoiceItems(itemsString, answerIndex, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                String answerItemId = null;
                                if(question.getAnswers().size()>0){
                                    answerItemId = question.getAnswers().get(0).getId();
                                }
                                // Picking position id replaces all answers with items.get(id) and
                                // updates the row text, so the list always holds exactly one
                                // option after a pick.
                                question.getAnswers().clear();
                                question.addAnswer(items.get(id));
                                tvAnswer.setText(items.get(id).getTitle());
                                dialog.dismiss();
                            }
                        });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // Guards the empty-options case when setting the row text. answerIndex is 0 by default, so
        // an option list of size 0 shows no text.
        if (answerIndex < question.getQuestions().size()) {
            tvAnswer.setText(question.getQuestions().get(answerIndex).getTitle());
        }

        TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());
        // Defaults the answer to the first option when none is stored. This assumes the question
        // has at least one option.
        if (question.getAnswers().size() == 0) {
            question.addAnswer(question.getQuestions().get(0));
        }

        layoutQuestion.addView(itemView);
    }

    /**
     * Draws one RadioButton per option inside a RadioGroup. On API 21+ the button is tinted with
     * mTextColor in both enabled and disabled states.
     */
    private void addRBQuestion(final FormQuestion question, LinearLayout layoutQuestion) {
        View itemView = getLayoutInflater().inflate(R.layout.item_survey_question_rb, mLayoutQuestion, false);
        RadioGroup rgOptions = (RadioGroup) itemView.findViewById(R.id.rg_answer);
        TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());

        for (int i = 0; i < question.getQuestions().size(); i++) {
            final FormQuestionItem answer = question.getQuestions().get(i);
            RadioButton carMake = (RadioButton) getLayoutInflater().inflate(R.layout.item_survey_answer_rb, rgOptions, false);
            carMake.setText(answer.getTitle());
            carMake.setTextColor(mTextColor);
            rgOptions.addView(carMake);
            if(Build.VERSION.SDK_INT>=21) {
                carMake.setButtonTintList(new ColorStateList(new int[][]{
                        new int[]{-android.R.attr.state_enabled}, // disabled
                        new int[]{android.R.attr.state_enabled} // enabled
                },
                new int[]{
                        mTextColor,
                        mTextColor
                }
                ));
            }

            // Only a check event matters. It replaces all answers with this option. The paired
            // uncheck event from the previously selected button arrives with checked false and
            // changes nothing.
            RadioButton.OnCheckedChangeListener listener = new RadioButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton btnOption, boolean checked) {
                    String answersDlTempId = null;
                    if(question.getAnswers().size()>0){
                        answersDlTempId = question.getAnswers().get(0).getId();
                    }
                    if (checked) {
                        question.getAnswers().clear();
                        question.addAnswer(answer);
                    }
                }
            };


            // The checked state is restored before the listener is attached, so restoring does not
            // rewrite answers. With no stored answer nothing is checked, and the answer list stays
            // empty.
            if (question.getAnswers().size() > 0) {
                if (question.getAnswers().get(0).getId().equals(answer.getId())) {
                    carMake.setChecked(true);
                }else{
                    carMake.setChecked(false);
                }
            }
            carMake.setOnCheckedChangeListener(listener);
        }

        layoutQuestion.addView(itemView);
    }

    /**
     * Draws one CheckBox per option. Unlike RB and DL, the answer list can hold any number of
     * options, each being the option object itself.
     */
    private void addCBQuestion(final FormQuestion question, LinearLayout layoutQuestion) {
        View itemView = getLayoutInflater().inflate(R.layout.item_survey_question_cb, mLayoutQuestion, false);
        LinearLayout rgOptions = (LinearLayout) itemView.findViewById(R.id.ln_answer);
        TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());

        for (int i = 0; i < question.getQuestions().size(); i++) {
            final FormQuestionItem answer = question.getQuestions().get(i);
            CheckBox carMake = (CheckBox) getLayoutInflater().inflate(R.layout.item_survey_answer_cb, rgOptions, false);
            carMake.setText(answer.getTitle());
            carMake.setTextColor(mTextColor);

            if(Build.VERSION.SDK_INT>=21) {
                carMake.setButtonTintList(new ColorStateList(new int[][]{
                                new int[]{-android.R.attr.state_enabled}, // disabled
                                new int[]{android.R.attr.state_enabled} // enabled
                        },
                        new int[]{
                                mTextColor,
                                mTextColor
                        }
                ));
            }

            // A box is checked if any stored answer has the same id as its option.
            if (question.getAnswers().size() > 0) {
                for(int j =0; j<question.getAnswers().size(); j++){
                    if (question.getAnswers().get(j).getId().equals(answer.getId())) {
                        carMake.setChecked(true);
                        break;
                    }
                }
            }

            rgOptions.addView(carMake);

            CheckBox.OnCheckedChangeListener listener = new CheckBox.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton btnOption, boolean checked) {
                    if (checked) {
                        // Adds or removes that option object in the answer list. Removal depends
                        // on FormQuestionItem's equals.
                        question.getAnswers().add(answer);
                    } else {
                        question.getAnswers().remove(answer);
                    }
                }
            };

            // Running the listener once with the restored state syncs the answer list with the box
            // before real changes are observed. A checked box adds its option, and an unchecked
            // one removes it.
            listener.onCheckedChanged(carMake, carMake.isChecked());
            carMake.setOnCheckedChangeListener(listener);
        }

        layoutQuestion.addView(itemView);
    }

    /**
     * Draws a picture-upload question. The click records this question and its image view in the
     * shared fields, with the UD flag cleared, so onActivityResult stores the image path straight
     * into answers[0].
     */
    private void addUPQuestion(final FormQuestion question, LinearLayout layoutQuestion) {
        View itemView = getLayoutInflater().inflate(R.layout.item_survey_question_up, mLayoutQuestion, false);
        TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());

        Button btnPhoto = (Button) itemView.findViewById(R.id.btn_photo);
        btnPhoto.setTextColor(getColorNavText());
        setBtnBackground(btnPhoto);
        btnPhoto.setText(mTATranslations.getTranslation("add_file", "Add Picture").getValue());

        final ImageView ivPicture = (ImageView) itemView.findViewById(R.id.imv_photo);
        btnPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mQuestion = question;
                mImageView = ivPicture;
                isFromUDQuestion = false;
                onAddPhoto(v);
            }
        });
        // The image starts as the default drawable, and no stored answer is shown for this type.
        ivPicture.setImageResource(R.drawable.bg_img_default);

        layoutQuestion.addView(itemView);
    }

    /**
     * Same as UP, except the UD flag is set. A captured or picked image is therefore sent to
     * DrawImageActivity first, and only the drawn result becomes the answer.
     */
    private void addUDQuestion(final FormQuestion question, LinearLayout layoutQuestion) {
        View itemView = getLayoutInflater().inflate(R.layout.item_survey_question_up, mLayoutQuestion, false);
        TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());

        Button btnPhoto = (Button) itemView.findViewById(R.id.btn_photo);
        btnPhoto.setTextColor(getColorNavText());
        setBtnBackground(btnPhoto);
        btnPhoto.setText(mTATranslations.getTranslation("add_file", "Add Picture").getValue());

        final ImageView ivPicture = (ImageView) itemView.findViewById(R.id.imv_photo);
        btnPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mQuestion = question;
                mImageView = ivPicture;
                isFromUDQuestion = true;
                onAddPhoto(v);
            }
        });
        ivPicture.setImageResource(R.drawable.bg_img_default);

        layoutQuestion.addView(itemView);
    }

    /**
     * Draws a drawing question. The click opens DrawImageActivity on the URI held in the
     * question's description, and the result arrives as DRAW_PICTURE without consulting
     * isFromUDQuestion.
     */
    private void addDDQuestion(final FormQuestion question, LinearLayout layoutQuestion) {
        View itemView = getLayoutInflater().inflate(R.layout.item_survey_question_up, mLayoutQuestion, false);
        TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());

        Button btnPhoto = (Button) itemView.findViewById(R.id.btn_photo);
        btnPhoto.setTextColor(getColorNavText());
        setBtnBackground(btnPhoto);
        btnPhoto.setText(mTATranslations.getTranslation("add_file", "Add Picture").getValue());

        final ImageView ivPicture = (ImageView) itemView.findViewById(R.id.imv_photo);
        btnPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mQuestion = question;
                mImageView = ivPicture;

                Intent intent = new Intent(FormPPQuestionsActivity.this, DrawImageActivity.class);
                intent.setData(Uri.parse(question.getDescription()));
                startActivityForResult(intent, DRAW_PICTURE);
            }
        });

        if (question.getAnswers().size() > 0) {
            File file = new File(question.getAnswers().get(0).getTitle());
            if (file.exists()) {
                ImageLoader.getInstance().displayImage("file://" + question.getAnswers().get(0).getTitle(), ivPicture);
            } else {
                ImageLoader.getInstance().displayImage(question.getAnswers().get(0).getTitle(), ivPicture);
            }
        }

        layoutQuestion.addView(itemView);
    }

    /**
     * Walks every group in mQuestions. In group 0, questions before the PA marker go to
     * firstQuestions or btQuestions, and later non-child questions go to lastQuestions, with
     * required fields checked. In every group, PA children are gathered into one paList per group.
     * The method stops at the first missing required field and otherwise opens the export screen.
     */
    public void onSave(View view) {
        ArrayList<ArrayList<FormQuestion>> paQuestions = new ArrayList<>();
        ArrayList<FormQuestion> btQuestions = new ArrayList<>();
        ArrayList<FormQuestion> firstQuestions = new ArrayList<>();
        ArrayList<FormQuestion> lastQuestions = new ArrayList<>();
        // Declared outside the group loop, so the BT id found in group 0 still applies in later
        // groups. Children of a BT question are recognised only after the BT question itself has
        // been passed.
        String beforeTotal = null;
        for (int k = 0; k < mQuestions.size(); k++) {
            ArrayList<FormQuestion> paList = new ArrayList<>();
            ArrayList<FormQuestion> questions = mQuestions.get(k);
            // Reset for each group. It flips to false at the group's PA question, and later groups
            // normally contain no PA question, so they stay "before".
            boolean isBefore = true;
            for (int i = 0; i < questions.size(); i++) {
                FormQuestion question = questions.get(i);
                if (question.getType().equals("BT")) {
                    beforeTotal = question.getId();
                } else if (question.getType().equals("PA")) {
                    isBefore = false;
                } else {
                    if (k == 0) {
                        if (isBefore) {
                            // isRequired is compared as the string "true". An answer counts as
                            // missing when the list is empty or answers[0].title is empty. For
                            // example, a blank required TX titled "Name" shows the translated
                            // "Please enter Name" and returns without exporting.
                            if (question.getIsRequired().equals("true") && (question.getAnswers().size() == 0 || question.getAnswers().get(0).getTitle().length() == 0)) {
                                String msgTemplate = mTATranslations.getTranslation("compulsory_field", "Please enter [FIELD]").getValue();
                                showAlert(msgTemplate.replace("[FIELD]", question.getTitle()));
                                return;
                            }

                            // The continue statements in this branch keep first-group questions
                            // out of the PA handling below. A question that matches none of these
                            // branches, for example UP/UD/DD without an answer, is skipped as
                            // well.
                            if (question.getItemIdPere()!=null && question.getItemIdPere().equals(beforeTotal)) {
                                btQuestions.add(question);
                                continue;
                            } else if (question.getType().equals("TX") || question.getType().equals("TM") || question.getType().equals("CB") || question.getType().equals("RB") || question.getType().equals("DL") || question.getType().equals("DT")) {
                                firstQuestions.add(question);
                                continue;
                            }else if((question.getType().equals("UP") || question.getType().equals("UD")|| question.getType().equals("DD")) && question.getAnswers().size()>0){
                                firstQuestions.add(question);
                                continue;
                            }
                            continue;
                        }else if(question.getItemIdPere()!=null && question.getItemIdPere().equals(paQuestionId)){
                        }else{
                            if (question.getIsRequired().equals("true") && (question.getAnswers().size() == 0 || question.getAnswers().get(0).getTitle().length() == 0)) {
                                String msgTemplate = mTATranslations.getTranslation("compulsory_field", "Please enter [FIELD]").getValue();
                                showAlert(msgTemplate.replace("[FIELD]", question.getTitle()));
                                return;
                            }

                            if (question.getType().equals("TX") || question.getType().equals("TM") || question.getType().equals("CB") || question.getType().equals("RB") || question.getType().equals("DL") || question.getType().equals("DT")) {
                                lastQuestions.add(question);
                                continue;
                            }else if((question.getType().equals("UP") || question.getType().equals("UD")|| question.getType().equals("DD")) && question.getAnswers().size()>0){
                                lastQuestions.add(question);
                                continue;
                            }
                            continue;
                        }
                    }else{
                        // Groups after the first pass on only PA children. Everything else in them
                        // is skipped before the PA handling.
                        if(paQuestionId!=null && question.getItemIdPere()!=null && question.getItemIdPere().equals(paQuestionId)){

                        }else{
                            continue;
                        }
                    }

                    // A UP, UD or DD child directly followed by a TX or TM child absorbs that text
                    // question. It takes the text question's title and next value, and its
                    // description becomes the typed answer or an empty string. i is advanced past
                    // the text question. Without such a follower, the title and description are
                    // blanked.
                    if (question.getType().equals("UP") || question.getType().equals("UD") || question.getType().equals("DD")) {
                        // The i < size - 1 check guarantees that questions.get(i + 1) exists.
                        if(i<questions.size()-1 && paQuestionId!=null && question.getItemIdPere()!=null && question.getItemIdPere().equals(paQuestionId)) {
                            FormQuestion nextQuestion = questions.get(i + 1);
                            if((nextQuestion.getType().equals("TX") || nextQuestion.getType().equals("TM")) && paQuestionId!=null && nextQuestion.getItemIdPere()!=null && nextQuestion.getItemIdPere().equals(paQuestionId)) {
                                i++;
                                FormQuestion question1 = nextQuestion;
                                // the following text question is merged into this picture question
                                if (question1.getAnswers().size() > 0) {
                                    question.setDescription(question1.getAnswers().get(0).getTitle());
                                    question.setTitle(question1.getTitle());
                                } else {
                                    question.setTitle(question1.getTitle());
                                    question.setDescription("");
                                }
                                question.setNext(question1.getNext());
                            }else{
                                question.setTitle("");
                                question.setDescription("");
                            }
                        }
                        paList.add(question);
                    } else if (question.getType().equals("TX") || question.getType().equals("TM")) {
                        paList.add(question);
                    } else if (question.getType().equals("CB") || question.getType().equals("RB") || question.getType().equals("DL")) {
                        paList.add(question);
                    }
                }
            }
            // Empty groups, such as one created by Add when no PA children exist, are not passed
            // to the export screen.
            if (paList.size() > 0) {
                paQuestions.add(paList);
            }
        }

        // The export starts only if the first, last or PA lists have content. btQuestions alone
        // does not trigger it.
        if(paQuestions.size()>0 || firstQuestions.size()>0 || lastQuestions.size()>0) {
            Intent intent = new Intent(this, ExportFilePPTActivity.class);
            intent.putExtra("pa_questions", paQuestions);
            intent.putExtra("bt_questions", btQuestions);
            intent.putExtra("last_questions", lastQuestions);
            intent.putExtra("first_questions", firstQuestions);
            intent.putExtra("is_crm", true);
            intent.putExtra("form", mForm);
            startActivity(intent);
        }
    }

    /**
     * Dismisses the loading dialog, then either runs the same save-and-export path as the Save
     * button (passing a null view, which onSave does not use) and shows the form_end toast, or
     * shows the error text.
     */
    private void onSubmitDone() {
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

        if (mError == null) {
            onSave(null);
            Toast.makeText(this, mTATranslations.getTranslation("form_end", "form_end").getValue(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, mError, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Offers the choices from R.array.arr_take_picture. When there are at least two entries, the
     * first two are replaced by the "take_picture" and "choose_picture" translations where they
     * exist. Choice 0 opens the camera and choice 1 picks from the gallery; any other index does
     * nothing.
     */
    public void onAddPhoto(View view) {
        String[] answers = getResources().getStringArray(R.array.arr_take_picture);
        if (answers.length > 1) {
            Translation translation = mTATranslations.getTranslation("take_picture");
            if (translation != null) {
                answers[0] = translation.getValue();
            }
            translation = mTATranslations.getTranslation("choose_picture");
            if (translation != null) {
                answers[1] = translation.getValue();
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(answers, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Without the camera permission, it asks for it under request code 10.
                        // onRequestPermissionsResult then opens the camera only if the permission
                        // is granted.
                        if (ContextCompat.checkSelfPermission(FormPPQuestionsActivity.this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            onTakePhoto();
                        } else {
                            ActivityCompat.requestPermissions(FormPPQuestionsActivity.this, new String[]{android.Manifest.permission.CAMERA}, 10);
                        }
                        break;
                    case 1:
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                        photoPickerIntent.setType("image/*");
                        startActivityForResult(photoPickerIntent, SELECT_PHOTO);
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Creates the app's external pictures folder if needed and names the output
     * IMG_yyyyMMdd_HHmmss.jpg. The camera writes to that file through EXTRA_OUTPUT, and the path
     * is kept in filepath for onActivityResult.
     */
    private void onTakePhoto() {
        String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
        new File(path).mkdirs();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        filepath = path + File.separator + "IMG_" + timeStamp + ".jpg";
        Uri outputFileUri = Uri.fromFile(new File(filepath));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(intent, CAPTURE_IMAGE);
    }
    /**
     * Code 10 matches the request made in onAddPhoto. A denied or empty result leaves the photo
     * request unanswered.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    onTakePhoto();
                }
            }
        }
    }

    /**
     * Results other than RESULT_OK are ignored, leaving answers unchanged. Each case writes to
     * mQuestion and mImageView as they were set by the last picture button click.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAPTURE_IMAGE:
                    if (filepath != null && filepath.length() > 0) {
                        // For UP, the camera file becomes answers[0].title directly. For UD, it is
                        // first opened in DrawImageActivity, whose DRAW_PICTURE result supplies
                        // the answer.
                        if (!isFromUDQuestion) {
                            ImageLoader.getInstance().displayImage("file://" + filepath, mImageView);
                            mImageView.setTag(filepath);
                            if (mQuestion.getAnswers().size() == 0) {
                                FormQuestionItem answer = new FormQuestionItem();
                                answer.setTitle(filepath);
                                mQuestion.addAnswer(answer);
                            } else {
                                mQuestion.getAnswers().get(0).setTitle(filepath);
                            }
                        }else{
                            Intent intent = new Intent(this, DrawImageActivity.class);
                            intent.setData(Uri.fromFile(new File(filepath)));
                            startActivityForResult(intent, DRAW_PICTURE);
                        }
                    }
                    break;
                case DRAW_PICTURE:
                    if (data != null) {
                        // The path is resolved through the MediaStore DATA column. When that
                        // lookup yields no value, the returned URI's own path is used instead.
                        String path = getPath(data.getData());

                        if (path == null)
                            path = data.getData().getPath();
                        else
                            path = getPath(data.getData());

                        if (mQuestion.getAnswers().size() == 0) {
                            FormQuestionItem answer = new FormQuestionItem();
                            answer.setTitle(path);
                            mQuestion.addAnswer(answer);
                        } else {
                            mQuestion.getAnswers().get(0).setTitle(path);
                        }

                        ImageLoader.getInstance().displayImage("file://" + path, mImageView);
                    }
                    break;

                case SELECT_PHOTO:
                    if (data != null) {
                        String path = getPath(data.getData());
                        if (path == null)
                            path = data.getData().getPath();
                        else
                            path = getPath(data.getData());

                        // For UP, the picked file is copied into the app's folder, and the copy's
                        // path becomes the answer. For UD, the original file is sent to
                        // DrawImageActivity.
                        if (!isFromUDQuestion) {
                            saveFile(path);
                        } else {
                            Intent intent = new Intent(this, DrawImageActivity.class);
                            intent.setData(Uri.fromFile(new File(path)));
                            startActivityForResult(intent, DRAW_PICTURE);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Copies the picked image on a background thread to IMG_<current millis>.jpg in the app's
     * pictures folder, showing the non-cancelable loading dialog meanwhile.
     */
    private void saveFile(String path) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected void onPreExecute() {
                mLoadingDialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                String newPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg";
                try {
                    Utils.copyFileUsingFileStreams(new File(params[0]), new File(newPath));
                    return newPath;
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String s) {
                mLoadingDialog.dismiss();
                if (s != null) {
                    // On success, the copy's path becomes filepath, the image tag and
                    // answers[0].title, exactly as for a captured photo.
                    filepath = s;
                    ImageLoader.getInstance().displayImage("file://" + filepath, mImageView);
                    mImageView.setTag(filepath);
                    if (mQuestion.getAnswers().size() == 0) {
                        FormQuestionItem answer = new FormQuestionItem();
                        answer.setTitle(filepath);
                        mQuestion.addAnswer(answer);
                    } else {
                        mQuestion.getAnswers().get(0).setTitle(filepath);
                    }
                }
            }
        }.execute(path);
    }

    /**
     * Looks up the DATA column, a file-system path, for a content URI and returns the first row's
     * value. It returns null when no cursor comes back. The annotation covers CursorLoader, which
     * needs API 11.
     */
    @SuppressLint("NewApi")
    public String getPath(Uri uri) {
        String path = null;
        String[] projection = {MediaStore.Files.FileColumns.DATA};
        Cursor cursor;

        if (Build.VERSION.SDK_INT > 11) {
            // loadInBackground is called directly, so the query runs synchronously on the calling
            // thread.
            CursorLoader loader = new CursorLoader(this, uri, projection, null, null, null);
            cursor = loader.loadInBackground();

        } else
            cursor = getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            // Only the first row is read. A cursor with no rows is not checked before getString.
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        }

        return path;
    }

}
