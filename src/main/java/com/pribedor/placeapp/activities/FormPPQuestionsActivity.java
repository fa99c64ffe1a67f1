/*
 * Displays one form's questions as editable views and collects the answers onto the FormQuestion
 * objects themselves. Questions come from the local database, or from the web service when none
 * are cached. Choice items for CB, RB and DL questions are then fetched one question at a time:
 * each response reaches onConnectionDone, which stores it and calls loadNextQuestion again until
 * onLoadDone renders everything through showQuestions. Photo answers go through the camera, the
 * gallery or DrawImageActivity, and onActivityResult writes them back to the question held in
 * mQuestion. onSave checks required answers, sorts the answered questions into lists around the BT
 * and PA questions, and opens ExportFilePPTActivity with them. After a SAVE_FORM response,
 * submitNextQuestion and submitNextItem post each answer in turn.
 */
package com.pribedor.placeapp.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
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

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.db.FormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.FormQuestionItemsTableAdapter;
import com.pribedor.placeapp.controls.db.FormQuestionsTableAdapter;
import com.pribedor.placeapp.controls.db.FormsSaveTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.GetFormWSControl;
import com.pribedor.placeapp.controls.ws.SaveFormWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.utils.CreateBase64FromFile;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The class is its own web-service listener, so every request made through mWSGetForm and
 * mWSSaveForm reports back to onConnectionOpen, onConnectionError and onConnectionDone here.
 */
public class FormPPQuestionsActivity extends BaseActivity implements WebServiceCommunicatorListener {

    /**
     * Request codes for startActivityForResult. onActivityResult switches on them to decide what
     * to do with the returned image.
     */
    public static final int CAPTURE_IMAGE = 1001;
    public static final int SELECT_PHOTO = 1002;
    public static final int DRAW_PICTURE = 1003;

    /**
     * The load and save controls are both created with this activity as listener. They share the
     * same callbacks and are told apart by the WebServiceFlag.
     */
    private GetFormWSControl mWSGetForm;
    private SaveFormWSControl mWSSaveForm;
    private LinearLayout mLayoutQuestion;
    private View mLayoutContent;
    private Form mForm;
    /**
     * Holds the first error message. onLoadDone and onSubmitDone show it as a toast instead of
     * continuing when it is non-null.
     */
    private String mError = null;
    /**
     * Cursor shared by the load chain and the submit chain. It points at the question whose
     * request is in flight, and -1 means "before the first", so the next ++ lands on index 0.
     */
    private int currentLoadedQuestion = -1;
    /**
     * Index into the current question's answer list while its chosen items are posted one by one
     * through submitNextItem.
     */
    private int currentLoadedItem = -1;
    /**
     * Each call to showQuestions appends one list here. The first is the whole form, and each
     * later one is the set of PA children added by the Add button. onSave treats index 0
     * differently from the rest.
     */
    private ArrayList<ArrayList<FormQuestion>> mQuestions;
    /**
     * Reused list: first the questions whose items are being loaded, then the set just rendered by
     * showQuestions, and the list the submit chain walks.
     */
    private ArrayList<FormQuestion> mLoadingQuestions;
    private FormQuestionsTableAdapter mQuestionTableApdater;
    private FormQuestionItemsTableAdapter mQuestionItemTableAdapter;
    private FormQuestionAnswersTableAdapter mQuestionAnswerTableAdapter;
    private LoadingDialog mLoadingDialog;
    private Button mBtnSubmit, mBtnSave;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Target of a pending image result. The upload buttons set both fields before leaving the
     * activity, because onActivityResult gets no other hint of which question and image view to
     * fill.
     */
    private FormQuestion mQuestion;
    private ImageView mImageView;
    /**
     * True when the pending image belongs to a UD question, so the captured or picked image is
     * first sent through DrawImageActivity instead of being stored directly.
     */
    private boolean isFromUDQuestion;
    /**
     * Path handed to the camera as EXTRA_OUTPUT. It is kept in a field because the CAPTURE_IMAGE
     * result is read in onActivityResult, after onTakePhoto has returned.
     */
    private String filepath;
    /**
     * Id of the first PA question rendered. Questions whose parent item id equals it are drawn
     * inside mPALayout, and the Add button repeats them.
     */
    private String paQuestionId;
    private TextView mTvScanResult;
    private View mLayoutScanResult;
    /**
     * Built in code rather than taken from the layout. It is only added to the screen, below
     * mPALayout, once a PA question is found.
     */
    private Button mBtnAdd;
    private LinearLayout mPALayout;
    private View mProgressBar;

    @Override
    protected int initLayout() {
        return R.layout.activity_form_pp_questions;
    }

    @Override
    protected void initComponents() {
        // Both controls take this activity as context and as listener, so their results come back
        // through the WebServiceCommunicatorListener methods below.
        mWSGetForm = new GetFormWSControl(this, this);
        mWSSaveForm = new SaveFormWSControl(this, this);
        mQuestions = new ArrayList<ArrayList<FormQuestion>>();
        mQuestionTableApdater = new FormQuestionsTableAdapter(this);
        mQuestionItemTableAdapter = new FormQuestionItemsTableAdapter(this);
        mQuestionAnswerTableAdapter = new FormQuestionAnswersTableAdapter(this);
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setCancelable(false);

        mLayoutQuestion = (LinearLayout) findViewById(R.id.layout_question);
        mLayoutContent = findViewById(R.id.layout_content);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBtnSave = (Button) findViewById(R.id.btn_save);
        mProgressBar = findViewById(R.id.progressbar);
        // The Add button gets wrap-content params here. showQuestions attaches it to
        // mLayoutQuestion later.
        mBtnAdd = new Button(this);
        mBtnAdd.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        mBtnAdd.setGravity(Gravity.CENTER_VERTICAL);
        TextView tvScanTitle = (TextView) findViewById(R.id.tv_scan);
        tvScanTitle.setText(mTATranslations.getTranslation("scan", "Scan").getValue());
        tvScanTitle.setTextColor(mTextColor);
        tvScanTitle.setVisibility(View.GONE);
        mTvScanResult = (TextView) findViewById(R.id.tv_scan_result);
        mTvScanResult.setTextColor(mTextColor);
        mLayoutScanResult = findViewById(R.id.layout_scan_result);

        setBtnBackground(mBtnSubmit);
        setBtnBackground(mBtnSave);
        setBtnBackground(mBtnAdd);

        mBtnSubmit.setTextColor(getColorNavText());
        mBtnSave.setTextColor(getColorNavText());
        mBtnAdd.setTextColor(getColorNavText());

        // getType is called on the extra straight away, so the starting intent must carry a Form
        // under "form".
        mForm = (Form) getIntent().getSerializableExtra("form");
        // The scan row shows for every form type except NF, compared without case. The scan result
        // from the form fills it.
        if(!"NF".equalsIgnoreCase(mForm.getType())) {
            mLayoutScanResult.setVisibility(View.VISIBLE);
            mTvScanResult.setText(mForm.getScanResult());
        } else {
            mLayoutScanResult.setVisibility(View.GONE);
        }
        setNavTitle(mForm.getTitle());

        mBtnSubmit.setText(mTATranslations.getTranslation("send", "Send").getValue());
        mBtnSave.setText(mTATranslations.getTranslation("save_only", "Save").getValue());
        mBtnAdd.setText(mTATranslations.getTranslation("add", "Add").getValue());

        // The left nav button behaves like the system back key.
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.view_btn_add).setVisibility(View.VISIBLE);
        // Runs last because it needs mForm and the adapters created above.
        loadData();
    }

    @Override
    protected void addListener() {
        // The layout's own add button is hidden, and the code-built mBtnAdd is used instead.
        findViewById(R.id.btn_add).setVisibility(View.GONE);
        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appends and renders another set of the PA question's child questions.
                showQuestions(false);
            }
        });
    }

    private void loadData() {
        // Questions cached for this form id. An empty list means the form has never been loaded,
        // so it is fetched. The GET_FORM_QUESTION branch of onConnectionDone then stores it and
        // starts the item chain.
        mLoadingQuestions = mQuestionTableApdater.getQuestions(mForm.getId());
        if(mLoadingQuestions.size() == 0) {
            mWSGetForm.getFormQuestions("YOUR_APP_ID", mForm.getId(),
                    mSessionManager.getLanguage("en"));
        } else {
            // With cached questions the item chain still runs. loadNextQuestion skips every
            // question that already has items or needs none.
            currentLoadedQuestion = -1;
            loadNextQuestion();
        }
    }

    public void onBack(View v) {
        finish();
        // Must follow finish so the slide animation applies to this exit.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        // Cancels the question-loading control and clears the reference when the activity goes
        // away.
        if (mWSGetForm != null) {
            mWSGetForm.cancel();
            mWSGetForm = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConnectionOpen(BaseWSControl ws, WebServiceFlag flag) {
        // Load requests hide the content and show the inline progress bar. All other requests,
        // which are the saves, use the modal loading dialog instead.
        if(flag == WebServiceFlag.GET_FORM_QUESTION || flag == WebServiceFlag.GET_FORM_QUESTION_ITEM || flag == WebServiceFlag.GET_FORM_QUESTION_LINKED_ITEM) {
            mBtnSubmit.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            mLayoutContent.setVisibility(View.GONE);
        } else {
            // Save requests are chained, so this is reached once per answer. The isShowing check
            // keeps a single dialog up for the whole chain.
            if(!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        }
    }

    @Override
    public void onConnectionError(BaseWSControl ws, WebServiceFlag flag, String message) {
        if(mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

        // A failed load clears the question views. onLoadDone then sees mError and shows a toast
        // instead of rendering.
        if(flag == WebServiceFlag.GET_FORM_QUESTION || flag == WebServiceFlag.GET_FORM_QUESTION_ITEM || flag == WebServiceFlag.GET_FORM_QUESTION_LINKED_ITEM) {
            mError = message;
            mLayoutQuestion.removeAllViews();
            onLoadDone();
        } else {
            // A failed save stops the submit chain. onSubmitDone shows the message instead of
            // opening the export screen.
            mError = message;
            onSubmitDone();
        }
    }

    @Override
    public void onConnectionDone(BaseWSControl ws, WebServiceFlag flag, String response) {
        if (flag == WebServiceFlag.GET_FORM_QUESTION) {
            // Each parsed question is written to the table under this form id, so the next launch
            // takes the cached path in loadData. Only a non-empty list starts the item chain.
            mLoadingQuestions = GetFormWSControl.parseFormQuestions(response);

            if (mLoadingQuestions.size() > 0) {
                for (FormQuestion q : mLoadingQuestions) {
                    mQuestionTableApdater.add(q, mForm.getId());
                }
                currentLoadedQuestion = -1;
                loadNextQuestion();
            }
        } else if(flag == WebServiceFlag.GET_FORM_QUESTION_ITEM){
            ArrayList<FormQuestionItem> questions = GetFormWSControl.parseFormQuestionItems(response);
            // currentLoadedQuestion still points at the question loadNextQuestion requested items
            // for. Each item is written under that question's id and attached to the in-memory
            // question before moving on.
            FormQuestion q = mLoadingQuestions.get(currentLoadedQuestion);
            for(FormQuestionItem i : questions) {
                mQuestionItemTableAdapter.add(i, q.getId());
                q.addQuestion(i);
            }

            loadNextQuestion();
        } else if(flag == WebServiceFlag.GET_FORM_QUESTION_LINKED_ITEM){
            // Records the linked item id on the current question and writes the question to the
            // table again before continuing the chain.
            String linkedItemId = GetFormWSControl.parseLinkedQuestion(response);
            mLoadingQuestions.get(currentLoadedQuestion).setChildQuestionItemId(linkedItemId);
            mQuestionTableApdater.add(mLoadingQuestions.get(currentLoadedQuestion), mForm.getId());
            loadNextQuestion();
        } else if (flag == WebServiceFlag.SAVE_FORM) {
            // A save session needs a response id before any answer can be posted. Without one the
            // submit chain stops with an error.
            String reponseId = SaveFormWSControl.getResponseId(response);
            if (reponseId != null) {
                mForm.setResponseId(reponseId);
                // A saved id of 0 means no local row exists yet for this submission. The row is
                // inserted and its new id kept on the form. Otherwise only the stored response id
                // is updated.
                if (mForm.getSavedId() == 0) {
                    FormsSaveTableAdapter formsTableAdapter = new FormsSaveTableAdapter(this);
                    // A null scan result is stored as an empty string.
                    long newId = formsTableAdapter.add(mForm.getId(), reponseId, mForm.getScanResult() == null?"":mForm.getScanResult());
                    mForm.setSavedId(newId);
                } else {
                    FormsSaveTableAdapter formsTableAdapter = new FormsSaveTableAdapter(this);
                    formsTableAdapter.updateResponseId(mForm.getSavedId(), reponseId);
                }
                // Starts the submit chain from the first question, reusing the same cursor as the
                // load chain.
                currentLoadedQuestion = -1;
                submitNextQuestion();
            } else {
                mError = "Cannot get response id!";
                onSubmitDone();
            }
        } else if (flag == WebServiceFlag.SAVE_FORM_ITEM) {
            // A non-empty reply to an item save moves to the next chosen item of the same
            // question. For RB and DL the single item is already done, so submitNextItem passes on
            // to the next question.
            if (!TextUtils.isEmpty(response)) {
                submitNextItem();
            } else {
                mError = "Save fail!";
                onSubmitDone();
            }
        } else  {
            // Text, date and file saves each cover one whole question, so any other reply moves
            // straight to the next question.
            submitNextQuestion();
        }
    }

    private void loadNextQuestion() {
        // Worked example with types [TX, RB without items, CB with items, DL without items]
        // starting at -1. TX is skipped and items are requested for RB at index 1. On the reply,
        // index 2 is skipped because CB already has items, and DL at 3 is requested. The next call
        // reaches 4, equal to the size, and finishes.
        currentLoadedQuestion++;
        // Skip questions that need no items or already have them
        while (currentLoadedQuestion < mLoadingQuestions.size() && (!(mLoadingQuestions.get(currentLoadedQuestion).getType().equalsIgnoreCase("CB")
                || mLoadingQuestions.get(currentLoadedQuestion).getType().equalsIgnoreCase("RB")
                || mLoadingQuestions.get(currentLoadedQuestion).getType().equalsIgnoreCase("DL")) || mLoadingQuestions.get(currentLoadedQuestion).getQuestions().size() > 0)) {
            currentLoadedQuestion++;
        }
        // The loop only stops at the end of the list or at a question that still needs items, so
        // this either finishes or issues exactly one request.
        if (currentLoadedQuestion == mLoadingQuestions.size()) {
            onLoadDone();
        } else {
            // The reply arrives as GET_FORM_QUESTION_ITEM and calls back into this method.
            mWSGetForm.getFormQuestionItem(mLoadingQuestions.get(currentLoadedQuestion).getId(),
                    mSessionManager.getLanguage("en"));
        }
    }

    public void onLoadDone() {
        // Clears both loading indicators, since load requests use the progress bar and save
        // requests use the dialog.
        mProgressBar.setVisibility(View.GONE);
        mLayoutContent.setVisibility(View.VISIBLE);
        if(mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

        // On success the views are rebuilt from scratch for the first, full question set.
        if(mError == null) {
            mLayoutQuestion.removeAllViews();
            showQuestions(true);
        } else {
            Toast.makeText(this, mError, Toast.LENGTH_LONG).show();
        }
    }

    private void showQuestions(boolean isFirst) {
        // Questions are read again from the table here rather than taken from the list built
        // during loading.
        List<FormQuestion> questions = mQuestionTableApdater.getQuestions(mForm.getId());
        mLoadingQuestions = new ArrayList<>();

        // The Add button passes false, so only questions whose parent item id equals paQuestionId
        // are taken, giving one more copy of the PA block.
        if(!isFirst) {
            for (FormQuestion question : questions) {
                if (question.getItemIdPere() != null && question.getItemIdPere().equals(paQuestionId)) {
                    mLoadingQuestions.add(question);
                }
            }
        } else {
            mLoadingQuestions.addAll(questions);
        }

        // Every rendered set is kept so onSave can walk all of them, with the first set at index
        // 0.
        mQuestions.add(mLoadingQuestions);

        for(FormQuestion question : mLoadingQuestions) {
            // The first PA question seen sets paQuestionId and gets no view of its own. Only
            // children listed after it in the same pass land in mPALayout, so list order matters
            // on the first call.
            if(paQuestionId == null && question.getType().equals("PA")) {
                paQuestionId = question.getId();

                // The container and the Add button are created and attached once. Later Add
                // presses reuse the same container.
                if(mPALayout == null) {
                    mPALayout = new LinearLayout(this);
                    mPALayout.setOrientation(LinearLayout.VERTICAL);
                    mPALayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    mLayoutQuestion.addView(mPALayout);
                    mLayoutQuestion.addView(mBtnAdd);
                }

                // The PA question has no input of its own, so rendering moves on.
                continue;
            }

            LinearLayout parentLayout;
            // PA children go into the shared PA container. Everything else goes straight into the
            // main question layout.
            if(question.getItemIdPere() != null && question.getItemIdPere().equals(paQuestionId)) {
                parentLayout = mPALayout;
            } else {
                parentLayout = mLayoutQuestion;
            }

            // Answers are emptied before each view is built, so every set starts blank. DT
            // questions then default to today and DL questions to their first item.
            if(question.getAnswers() != null) {
                question.getAnswers().clear();
            }

            // Types not listed here, such as BT and PA, get no view.
            if (question.getType().equalsIgnoreCase("TX") || question.getType().equalsIgnoreCase("TQ")) {
                addTXQuestion(question, parentLayout);
            } else if (question.getType().equalsIgnoreCase("DT")) {
                addDTQuestion(question, parentLayout);
            } else if (question.getType().equalsIgnoreCase("DL")) {
                addDLQuestion(question, parentLayout);
            } else if (question.getType().equalsIgnoreCase("RB")) {
                addRBQuestion(question, parentLayout);
            } else if (question.getType().equalsIgnoreCase("CB")) {
                addCBQuestion(question, parentLayout);
            } else if (question.getType().equalsIgnoreCase("UP")) {
                addUPQuestion(question, parentLayout);
            } else if (question.getType().equalsIgnoreCase("TM")) {
                addTMQuestion(question, parentLayout);
            } else if (question.getType().equalsIgnoreCase("TI")) {
                addTIQuestion(question, parentLayout);
            } else if (question.getType().equalsIgnoreCase("DS")) {
                addDSQuestion(question, parentLayout);
            } else if (question.getType().equalsIgnoreCase("FI")) {
                addFIQuestion(question, parentLayout);
            } else if (question.getType().equalsIgnoreCase("UD")) {
                addUDQuestion(question, parentLayout);
            } else if (question.getType().equalsIgnoreCase("DD")) {
                addDDQuestion(question, parentLayout);
            }
        }

        // The submit button shows for every form type except PP, compared without case.
        mBtnSubmit.setVisibility(View.VISIBLE);
        if("PP".equalsIgnoreCase(mForm.getType())) {
            mBtnSubmit.setVisibility(View.GONE);
        }
    }

    private void addTXQuestion(final FormQuestion question, LinearLayout pRootLayout) {
        View rootView;
        // Inflating with the question layout as parent but attach set to false gives the row
        // proper layout params. The row is then added to whichever container the caller chose.
        rootView = getLayoutInflater().inflate(R.layout.item_survey_question_tx, mLayoutQuestion, false);

        final EditText edtAnswer = (EditText) rootView.findViewById(R.id.edt_answer);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());
        if (question.getAnswers().size() > 0) {
            // Prefilled before the watcher is attached, so the prefill itself does not create an
            // answer.
            edtAnswer.setText(question.getAnswers().get(0).getTitle());
        }

        // The first keystroke creates the single answer item, and later changes overwrite its
        // title. The answer's title therefore always matches the field's text once the user has
        // typed.
        edtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (question.getAnswers().size() == 0) {
                    FormQuestionItem item = new FormQuestionItem();
                    item.setTitle(edtAnswer.getText().toString());
                    question.addAnswer(item);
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

        pRootLayout.addView(rootView);
    }

    /**
     * Same answer handling as the TX row, with the TM layout. The single answer's title mirrors
     * the text field.
     */
    private void addTMQuestion(final FormQuestion question, LinearLayout pRootLayout) {
        View rootView;
        rootView = getLayoutInflater().inflate(R.layout.item_survey_question_tm, mLayoutQuestion, false);

        final EditText edtAnswer = (EditText) rootView.findViewById(R.id.edt_answer);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());
        if (question.getAnswers().size() > 0) {
            edtAnswer.setText(question.getAnswers().get(0).getTitle());
        }

        edtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (question.getAnswers().size() == 0) {
                    FormQuestionItem item = new FormQuestionItem();
                    item.setTitle(edtAnswer.getText().toString());
                    question.addAnswer(item);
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

        pRootLayout.addView(rootView);
    }

    /**
     * Shows the question title centred with the input hidden. The question gets no answer.
     */
    private void addTIQuestion(FormQuestion question, LinearLayout pRootLayout) {
        View rootView;
        rootView = getLayoutInflater().inflate(R.layout.item_survey_question_tx, mLayoutQuestion, false);

        EditText edtAnswer = (EditText) rootView.findViewById(R.id.edt_answer);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());
        edtAnswer.setVisibility(View.GONE);

        pRootLayout.addView(rootView);
    }

    /**
     * Title-only row in normal typeface with the input hidden. The question gets no answer.
     */
    private void addDSQuestion(FormQuestion question, LinearLayout pRootLayout) {
        View rootView;
        rootView = getLayoutInflater().inflate(R.layout.item_survey_question_tx, mLayoutQuestion, false);

        EditText edtAnswer = (EditText) rootView.findViewById(R.id.edt_answer);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());
        tvTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        edtAnswer.setVisibility(View.GONE);

        pRootLayout.addView(rootView);
    }

    /**
     * Shows the description as an underlined, tappable file name that opens the full description
     * as a URI.
     */
    private void addFIQuestion(FormQuestion question, LinearLayout pRootLayout) {
        View rootView;
        rootView = getLayoutInflater().inflate(R.layout.item_survey_question_tx, mLayoutQuestion, false);

        EditText edtAnswer = (EditText) rootView.findViewById(R.id.edt_answer);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        // The text after the last '/' is the shown name, so "docs/a.pdf" shows as "a.pdf". With no
        // slash, lastIndexOf gives -1 and the whole string is shown.
        String filename = question.getDescription().substring(question.getDescription().lastIndexOf('/') + 1);
        tvTitle.setText(Html.fromHtml("<u>" + filename + "</u>"));
        tvTitle.setClickable(true);
        tvTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        tvTitle.setTag(question.getDescription());
        // The full description travels in the tag and is parsed as the URI to view.
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(v.getTag().toString()));
                    startActivity(i);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        edtAnswer.setVisibility(View.GONE);

        pRootLayout.addView(rootView);
    }

    private void addDTQuestion(final FormQuestion question, LinearLayout pRootLayout) {
        View rootView;
        rootView = getLayoutInflater().inflate(R.layout.item_survey_question_dt, mLayoutQuestion, false);

        final EditText edtAnswer = (EditText) rootView.findViewById(R.id.edt_answer);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());
        // One Calendar per row, captured by the picker listener, so repeated picks start from the
        // last chosen date and keep its time of day.
        final Calendar calendar = Calendar.getInstance();
        // A DT answer's title holds epoch milliseconds as text and must parse as a long, or
        // Long.parseLong throws.
        if (question.getAnswers().size() > 0) {
            calendar.setTimeInMillis(Long.parseLong(question.getAnswers().get(0).getTitle()));
        }
        edtAnswer.setText(mDateFormater.format(calendar.getTime()));

        // Without a stored answer, the current time becomes the answer. A DT question always
        // carries an answer, which submitNextQuestion later parses.
        if (question.getAnswers().size() == 0) {
            FormQuestionItem item = new FormQuestionItem();
            item.setTitle(String.valueOf(calendar.getTimeInMillis()));
            question.addAnswer(item);
        }


        edtAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // Only year, month and day change. The month from the picker is
                        // zero-based, matching Calendar.MONTH.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        edtAnswer.setText(mDateFormater.format(calendar.getTime()));
                        // Safe to index 0 because the row guarantees an answer exists above.
                        question.getAnswers().get(0).setTitle(String.valueOf(calendar.getTimeInMillis()));
                    }

                };

                new DatePickerDialog(FormPPQuestionsActivity.this, date, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        pRootLayout.addView(rootView);
    }

    /**
     * answerIndex defaults to 0, so the label shows the first item when no answer matches. A DL
     * question with no items gets no default answer.
     */
    private void addDLQuestion(final FormQuestion question, LinearLayout pRootLayout) {
        int answerIndex = 0;
        View rootView;
        rootView = getLayoutInflater().inflate(R.layout.item_survey_question_dl2, mLayoutQuestion, false);

        // The chosen item's title is shown in this label, and its parent row is what the user
        // taps.
        final TextView tvAnswer = (TextView) rootView.findViewById(R.id.tv_answer);
        // Finds the position of the current answer's id among the items. If none matches,
        // answerIndex stays 0.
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
            // Reads the question from the tapped view's tag and offers every item in a
            // single-choice dialog.
            @Override
            public void onClick(View v) {
                final FormQuestion question = (FormQuestion) v.getTag();
                final List<FormQuestionItem> availableItems = question.getQuestions();
                // Preselects the current answer, or the first item when there is none.
                int checkedItem = 0;
                String[] items = new String[availableItems.size()];
                for (int i = 0; i < availableItems.size(); i++) {
                    if (question.getAnswers().size() > 0 && availableItems.get(i).getId().equals(question.getAnswers().get(0).getId())) {
                        checkedItem = i;
                    }
                    items[i] = availableItems.get(i).getTitle();
                }

                new AlertDialog.Builder(FormPPQuestionsActivity.this).setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (question.getAnswers().size() > 0) {
                            question.getAnswers().get(0).getId();
                        }
                        // Clearing before adding keeps exactly one answer, the item just picked.
                        question.getAnswers().clear();
                        question.addAnswer(availableItems.get(which));
                        tvAnswer.setText(availableItems.get(which).getTitle());
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });
        // Guards against a question with no items, where index 0 would be out of range.
        if (answerIndex < question.getQuestions().size()) {
            tvAnswer.setText(question.getQuestions().get(answerIndex).getTitle());
        }


        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());

        // Records the first item as the answer so the stored answer matches the label shown above.
        if (question.getAnswers().size() == 0 && question.getQuestions().size() > 0) {
            question.addAnswer(question.getQuestions().get(0));
        }

        pRootLayout.addView(rootView);
    }

    /**
     * One radio button per item inside a RadioGroup. The question's single answer follows the
     * checked button.
     */
    private void addRBQuestion(final FormQuestion question, LinearLayout pRootLayout) {
        View rootView;
        rootView = getLayoutInflater().inflate(R.layout.item_survey_question_rb, mLayoutQuestion, false);

        RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.rg_answer);
        RadioButton rbAnswer;

        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());

        // Items come from the question's item list, which the load chain filled for RB questions.
        for (int i = 0; i < question.getQuestions().size(); i++) {
            final FormQuestionItem answer = question.getQuestions().get(i);

            rbAnswer = (RadioButton) getLayoutInflater().inflate(R.layout.item_survey_answer_rb, radioGroup, false);
            rbAnswer.setText(answer.getTitle());
            rbAnswer.setTextColor(mTextColor);
            radioGroup.addView(rbAnswer);
            // Button tinting needs API 21. Both enabled and disabled states use the text colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ColorStateList colorStateList = new ColorStateList(
                        new int[][]{

                                new int[]{-android.R.attr.state_enabled}, //disabled
                                new int[]{android.R.attr.state_enabled} //enabled
                        },
                        new int[]{

                                mTextColor
                                , mTextColor
                        }
                );
                rbAnswer.setButtonTintList(colorStateList);
            }

            // The group unchecks the old button when another is checked. Only the checked event
            // replaces the answer, so the answer is always the last button checked.
            CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (question.getAnswers().size() > 0) {
                        question.getAnswers().get(0).getId();
                    }
                    if (isChecked) {
                        question.getAnswers().clear();
                        question.addAnswer(answer);
                    }
                }
            };


            // The initial state is set before the listener is attached, so restoring a saved
            // answer fires no callback.
            if (question.getAnswers().size() > 0) {
                if (question.getAnswers().get(0).getId().equals(answer.getId())) {
                    rbAnswer.setChecked(true);
                } else {
                    rbAnswer.setChecked(false);
                }
            }


            rbAnswer.setOnCheckedChangeListener(onCheckedChangeListener);
        }

        pRootLayout.addView(rootView);
    }

    /**
     * One checkbox per item. The answer list holds every checked item, which submitNextItem later
     * posts one at a time.
     */
    private void addCBQuestion(final FormQuestion question, LinearLayout pRootLayout) {
        View rootView;
        rootView = getLayoutInflater().inflate(R.layout.item_survey_question_cb, mLayoutQuestion, false);

        LinearLayout layoutAnswer = (LinearLayout) rootView.findViewById(R.id.ln_answer);
        CheckBox cbAnswer;


        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());

        // Each box's listener closes over its own item, so checking adds that item and unchecking
        // removes it.
        for (int i = 0; i < question.getQuestions().size(); i++) {
            final FormQuestionItem answer = question.getQuestions().get(i);

            cbAnswer = (CheckBox) getLayoutInflater().inflate(R.layout.item_survey_answer_cb, layoutAnswer, false);
            cbAnswer.setText(answer.getTitle());
            cbAnswer.setTextColor(mTextColor);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ColorStateList colorStateList = new ColorStateList(
                        new int[][]{

                                new int[]{-android.R.attr.state_enabled}, //disabled
                                new int[]{android.R.attr.state_enabled} //enabled
                        },
                        new int[]{

                                mTextColor
                                , mTextColor
                        }
                );
                cbAnswer.setButtonTintList(colorStateList);
            }

            // A box starts checked when any existing answer has the same id as its item.
            if (question.getAnswers().size() > 0) {
                for (int j = 0; j < question.getAnswers().size(); j++) {
                    if (question.getAnswers().get(j).getId().equals(answer.getId())) {
                        cbAnswer.setChecked(true);
                        break;
                    }
                }
            }

            layoutAnswer.addView(cbAnswer);
            CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        question.getAnswers().add(answer);
                    } else {
                        question.getAnswers().remove(answer);
                    }
                }
            };
            // The listener is attached only after the initial state is set, so setChecked above
            // does not trigger it.
            cbAnswer.setOnCheckedChangeListener(onCheckedChangeListener);
            // Runs the listener once by hand with the box's starting state, so the answer list is
            // brought in line with what is shown.
            onCheckedChangeListener.onCheckedChanged(cbAnswer, cbAnswer.isChecked());
        }

        pRootLayout.addView(rootView);
    }

    /**
     * Upload row. The button records which question and image view the coming image belongs to,
     * then offers camera or gallery.
     */
    private void addUPQuestion(final FormQuestion question, LinearLayout pRootLayout) {
        View rootView;
        rootView = getLayoutInflater().inflate(R.layout.item_survey_question_up, mLayoutQuestion, false);

        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());
        Button btnPhoto = (Button) rootView.findViewById(R.id.btn_photo);
        btnPhoto.setTextColor(getColorNavText());
        setBtnBackground(btnPhoto);
        btnPhoto.setText(mTATranslations.getTranslation("add_file", "Add Picture").getValue());
        final ImageView ivPicture = (ImageView) rootView.findViewById(R.id.imv_photo);
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These fields tell onActivityResult which question to fill, so they must be set
                // before the picker opens.
                mQuestion = question;
                mImageView = ivPicture;
                // False means the returned image is stored as the answer directly, without the
                // drawing step.
                isFromUDQuestion = false;
                onAddPhoto(v);
            }
        });
        ivPicture.setImageResource(R.drawable.bg_img_default);
        pRootLayout.addView(rootView);
    }

    /**
     * Same row as UP, but the image chosen is sent to DrawImageActivity before being stored.
     */
    private void addUDQuestion(final FormQuestion question, LinearLayout pRootLayout) {
        View rootView;
        rootView = getLayoutInflater().inflate(R.layout.item_survey_question_up, mLayoutQuestion, false);

        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());
        Button btnPhoto = (Button) rootView.findViewById(R.id.btn_photo);
        btnPhoto.setTextColor(getColorNavText());
        setBtnBackground(btnPhoto);
        btnPhoto.setText(mTATranslations.getTranslation("add_file", "Add Picture").getValue());
        final ImageView ivPicture = (ImageView) rootView.findViewById(R.id.imv_photo);
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mQuestion = question;
                mImageView = ivPicture;
                // Routes the captured or picked image through DrawImageActivity in
                // onActivityResult.
                isFromUDQuestion = true;
                onAddPhoto(v);
            }
        });
        ivPicture.setImageResource(R.drawable.bg_img_default);
        pRootLayout.addView(rootView);
    }

    /**
     * Opens DrawImageActivity on the question's description URI right away, with no camera or
     * gallery step. The drawing comes back as DRAW_PICTURE.
     */
    private void addDDQuestion(final FormQuestion question, LinearLayout pRootLayout) {
        View rootView;
        rootView = getLayoutInflater().inflate(R.layout.item_survey_question_up, mLayoutQuestion, false);

        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());
        Button btnPhoto = (Button) rootView.findViewById(R.id.btn_photo);
        btnPhoto.setTextColor(getColorNavText());
        setBtnBackground(btnPhoto);
        btnPhoto.setText(mTATranslations.getTranslation("add_file", "Add Picture").getValue());
        final ImageView ivPicture = (ImageView) rootView.findViewById(R.id.imv_photo);
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mQuestion = question;
                mImageView = ivPicture;
                // isFromUDQuestion is not set here, because the DRAW_PICTURE branch does not read
                // it.
                Intent i = new Intent(FormPPQuestionsActivity.this, DrawImageActivity.class);
                i.setData(Uri.parse(question.getDescription()));
                startActivityForResult(i, DRAW_PICTURE);
            }
        });
        // An answer title is either a local path or a URI string for the image loader.
        if (question.getAnswers().size() > 0) {
            if (new File(question.getAnswers().get(0).getTitle()).exists()) {
                ImageLoader.getInstance().displayImage("file://" + question.getAnswers().get(0).getTitle(), ivPicture);
            } else {
                ImageLoader.getInstance().displayImage(question.getAnswers().get(0).getTitle(), ivPicture);
            }
        }
        pRootLayout.addView(rootView);
    }

    /**
     * Walks every rendered set in mQuestions, stops at the first required question left empty, and
     * sorts answered questions into four lists for ExportFilePPTActivity.
     */
    public void onSave(View v) {
        /*
		 * Kiem tra quest bat buoc phai tra loi
		 */
        ArrayList<ArrayList<FormQuestion>> listAnswers = new ArrayList<ArrayList<FormQuestion>>();
        // Get list question with BT
        ArrayList<FormQuestion> listQuestionAfterBT = new ArrayList<FormQuestion>();
        // Questions before PA
        ArrayList<FormQuestion> listQuestionFirst = new ArrayList<FormQuestion>();
        // Questions of the first set that come after the PA question but are not its children.
        ArrayList<FormQuestion> listQuestionAfterPA = new ArrayList<FormQuestion>();
        // Id of the latest BT question seen. A question lands in the BT list only if its BT parent
        // appears earlier in the same set.
        String btId = null;
        // Set 0 is the full form from the first showQuestions call. Later sets hold only PA
        // children added with the Add button.
        for (int i = 0; i < mQuestions.size(); i++) {
            ArrayList<FormQuestion> listQuestionOfGroup = new ArrayList<FormQuestion>();
            boolean isGroupPA = false;
            // isGroupPA resets per set and turns true at the PA question, splitting set 0 into
            // before and after.
            ArrayList<FormQuestion> questions = mQuestions.get(i);
            for (int j= 0; j<questions.size(); j++) {
                FormQuestion question = questions.get(j);
                // BT and PA questions are markers only. They set state and are never exported
                // themselves.
                if (question.getType().equals("BT")) {
                    btId = question.getId();
                } else if (question.getType().equals("PA")) {
                    isGroupPA = true;
                } else {
                    // Only set 0 is checked for required answers. Later sets skip validation.
                    if(i == 0) {
                        if (!isGroupPA) {
                            // Required means the string "true", matched exactly. A question with
                            // no answer, or whose first answer has an empty title, shows the
                            // compulsory-field alert and ends the whole save.
                            if (question.getIsRequired().equals("true") && (question.getAnswers().size() == 0 || question.getAnswers().get(0).getTitle().length() == 0)) {
                                String message = mTATranslations.getTranslation("compulsory_field", "Please enter [FIELD]").getValue();
                                message = message.replace("[FIELD]", question.getTitle());
                                showAlert(message);
                                return;
                            }

                            // Children of the last BT go to the BT list and skip the other lists.
                            if (question.getItemIdPere() != null && question.getItemIdPere().equals(btId)) {
                                listQuestionAfterBT.add(question);
                                continue;
                            }
                            // Answerable types go to the first list even when unanswered. Upload
                            // types only join when they hold an answer. Any question not picked up
                            // by a continue falls through to the grouping code below.
                            if (question.getType().equals("TX") || question.getType().equals("TM") || question.getType().equals("CB") || question.getType().equals("RB") || question.getType().equals("DL") || question.getType().equals("DT")) {
                                listQuestionFirst.add(question);
                                continue;
                            }
                            if ((question.getType().equals("UP") || question.getType().equals("UD") || question.getType().equals("DD")) && question.getAnswers().size() > 0) {
                                listQuestionFirst.add(question);
                                continue;
                            }
                        } else if (question.getItemIdPere() == null || !question.getItemIdPere().equals(paQuestionId)) {
                            // After the PA question in set 0, questions that are not PA children
                            // are checked and routed to the after-PA list. PA children fall
                            // through to the grouping code, so the first PA block becomes set 0's
                            // group.
                            if (question.getIsRequired().equals("true") && (question.getAnswers().size() == 0 || question.getAnswers().get(0).getTitle().length() == 0)) {
                                String message = mTATranslations.getTranslation("compulsory_field", "Please enter [FIELD]").getValue();
                                message = message.replace("[FIELD]", question.getTitle());
                                showAlert(message);
                                return;
                            }

                            if (question.getType().equals("TX") || question.getType().equals("TM") || question.getType().equals("CB") || question.getType().equals("RB") || question.getType().equals("DL") || question.getType().equals("DT")) {
                                listQuestionAfterPA.add(question);
                                continue;
                            }
                            if ((question.getType().equals("UP") || question.getType().equals("UD") || question.getType().equals("DD")) && question.getAnswers().size() > 0) {
                                listQuestionAfterPA.add(question);
                                continue;
                            }
                        }
                    } else if(paQuestionId == null || question.getItemIdPere() == null || !question.getItemIdPere().equals(paQuestionId)) {
                        // In later sets, anything that is not a PA child is ignored.
                        continue;
                    }

                    // Questions not sorted above go to the current group's list
                    if(question.getType().equals("UP") || question.getType().equals("UD") || question.getType().equals("DD")) {
                        // An upload question followed in the same set by a TX or TM PA child
                        // absorbs it. The text question's title becomes the upload's title, its
                        // answer becomes the description, and j++ stops it being added again. For
                        // example, [UP, TX answered "Front"] yields one UP entry with description
                        // "Front".
                        if(j < questions.size() - 1 && paQuestionId != null && question.getItemIdPere() != null && question.getItemIdPere().equals(paQuestionId)) {
                            FormQuestion nextQuestion = questions.get(j + 1);
                            if(nextQuestion.getType().equals("TX") || nextQuestion.getType().equals("TM")) {
                                if(paQuestionId != null && nextQuestion.getItemIdPere() != null && nextQuestion.getItemIdPere().equals(paQuestionId)) {
                                    if(nextQuestion.getAnswers().size() > 0) {
                                        // These setters change the FormQuestion objects held in
                                        // mQuestions, so the merged titles remain on later calls.
                                        question.setDescription(nextQuestion.getAnswers().get(0).getTitle());
                                        question.setTitle(nextQuestion.getTitle());
                                    } else {
                                        question.setTitle(nextQuestion.getTitle());
                                        question.setDescription("");
                                    }

                                    question.setNext(nextQuestion.getNext());
                                    // Skips the text question that was just folded into the
                                    // upload.
                                    j++;
                                } else {
                                    // An upload PA child with no text question after it, or one
                                    // followed by a non-PA text question, is exported with a blank
                                    // title and description.
                                    question.setTitle("");
                                    question.setDescription("");
                                }
                            } else {
                                question.setTitle("");
                                question.setDescription("");
                            }
                        }
                    }

                    // Only upload, TX/TM and CB/RB/DL types are collected into the group. Other
                    // types that reach this point, such as DT or TI inside a PA block, are
                    // dropped.
                    if(question.getType().equals("UP") || question.getType().equals("UD") || question.getType().equals("DD")) {
                        listQuestionOfGroup.add(question);
                    } else if(question.getType().equals("TX") || question.getType().equals("TM")) {
                        listQuestionOfGroup.add(question);
                    } else if(question.getType().equals("CB") || question.getType().equals("RB") || question.getType().equals("DL")){
                        listQuestionOfGroup.add(question);
                    }
                }

            }

            // Empty groups are left out, so the exported list only holds sets with something to
            // show.
            if(listQuestionOfGroup.size() > 0) {
                listAnswers.add(listQuestionOfGroup);
            }
        }

        // The export screen opens only when a PA group, the first list or the after-PA list has
        // content. A BT list alone does not open it.
        if (listAnswers.size() > 0 || listQuestionFirst.size() > 0 || listQuestionAfterPA.size() > 0) {
            Intent intent = new Intent(this, ExportFilePPTActivity.class);
            // The lists are ArrayLists and go in as Serializable extras, so FormQuestion must
            // serialize too.
            intent.putExtra("pa_questions", listAnswers);
            intent.putExtra("bt_questions", listQuestionAfterBT);
            intent.putExtra("last_questions", listQuestionAfterPA);
            intent.putExtra("first_questions", listQuestionFirst);
            intent.putExtra("form", mForm);
            startActivity(intent);
        }
    }

    /**
     * Advances to the next question that has a non-blank first answer and posts it. Each
     * web-service reply calls back into this method or submitNextItem, until the list runs out and
     * onSubmitDone ends the chain.
     */
    private void submitNextQuestion() {
        currentLoadedQuestion++;
        if (currentLoadedQuestion < mLoadingQuestions.size()) {
            FormQuestion question = mLoadingQuestions.get(currentLoadedQuestion);
            // Skips questions with no answer, or whose first answer's title is only whitespace.
            // Running past the end here finishes the submission.
            while (currentLoadedQuestion < mLoadingQuestions.size() && (question.getAnswers().size() == 0 || question.getAnswers().get(0).getTitle().trim().length() == 0)) {
                currentLoadedQuestion++;
                if (currentLoadedQuestion < mLoadingQuestions.size()) {
                    question = mLoadingQuestions.get(currentLoadedQuestion);
                } else {
                    onSubmitDone();
                    return;
                }
            }

            // Checkbox answers may hold several items, so they are sent one request at a time
            // starting from index 0.
            if (question.getType().equalsIgnoreCase("CB")) {
                currentLoadedItem = -1;
                submitNextItem();
            } else if (question.getType().equalsIgnoreCase("RB") || question.getType().equalsIgnoreCase("DL")) {
                // Setting the item index to 0 means the SAVE_FORM_ITEM reply's submitNextItem call
                // moves it to 1. That is past the single answer, so the chain goes on to the next
                // question.
                currentLoadedItem = 0;
                mWSSaveForm.saveFormItem(mForm.getResponseId(), question.getAnswers().get(0).getId());
            } else if (question.getType().equalsIgnoreCase("DT")) {
                // The DT answer title is parsed back from the epoch milliseconds stored by the
                // date row.
                mWSSaveForm.saveFormDate(mForm.getResponseId(), question.getId(), Long.parseLong(question.getAnswers().get(0).getTitle()));
            } else if (question.getType().equalsIgnoreCase("UP") || question.getType().equalsIgnoreCase("UD") || question.getType().equalsIgnoreCase("DD")) {
                if (question.getAnswers().size() > 0) {
                    // The file is encoded off the main thread, so the next request is only sent
                    // from the callback. The chain stays paused until encoding ends.
                    CreateBase64FromFile createBase64FromFile = new CreateBase64FromFile(this, new CreateBase64FromFile.CreateBase64FromFileDelegate() {
                        @Override
                        public void onSuccess(String base64) {
                            // Reads the question again by the shared cursor. This relies on no
                            // other step moving currentLoadedQuestion while encoding runs.
                            FormQuestion question = mLoadingQuestions.get(currentLoadedQuestion);
                            File file = new File(question.getAnswers().get(0).getTitle());
                            mWSSaveForm.saveFormFile(mForm.getResponseId(), question.getId(), file.getName(), base64);
                        }

                        @Override
                        public void onError(String error) {
                            // A file that cannot be encoded is skipped rather than stopping the
                            // submission.
                            submitNextQuestion();
                        }
                    });

                    // The answer title is the local image path recorded by onActivityResult or
                    // saveFile.
                    createBase64FromFile.execute(new File(question.getAnswers().get(0).getTitle()));
                }
            } else if (!question.getType().equals("FI") && !question.getType().equals("TI") && !question.getType().equals("DS")) {
                // All remaining answerable types are sent as their first answer's text. The
                // display-only FI, TI and DS types send nothing.
                mWSSaveForm.saveFormText(mForm.getResponseId(), question.getId(), question.getAnswers().get(0).getTitle());

            }
        } else {
            onSubmitDone();
        }
    }

    /**
     * Posts the next chosen item of the question at currentLoadedQuestion. Its reply in
     * onConnectionDone calls this again until the items run out.
     */
    private void submitNextItem() {
        currentLoadedItem++;
        FormQuestion question = mLoadingQuestions.get(currentLoadedQuestion);
        // For a CB question with two checked items, the index goes 0, then 1, then 2. At 2 it
        // passes control back to submitNextQuestion.
        if (currentLoadedItem < question.getAnswers().size()) {
            mWSSaveForm.saveFormItem(mForm.getResponseId(), question.getAnswers().get(currentLoadedItem).getId());
        } else {
            submitNextQuestion();
        }
    }

    /**
     * Ends the submit chain, either successfully or on the first error.
     */
    private void onSubmitDone() {
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (mError == null) {
            // On success, onSave runs the same required check and opens the export screen, then
            // the form_end message is shown.
            onSave(null);
            Toast.makeText(this, mTATranslations.getTranslation("form_end", "form_end").getValue(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, mError, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Offers take-a-photo at position 0 and choose-from-gallery at position 1. The click handler's
     * switch depends on that order.
     */
    public void onAddPhoto(View view) {
        // Labels come from a string array. The first two are replaced by translations only when
        // the array has at least two entries and a translation is found.
        String[] items = getResources().getStringArray(R.array.arr_take_picture);
        if(items.length > 1) {
            Translation takePictureTrans = mTATranslations.getTranslation("take_picture");
            if(takePictureTrans != null) {
                items[0] = takePictureTrans.getValue();
            }

            Translation choosePictureTrans = mTATranslations.getTranslation("choose_picture");
            if(choosePictureTrans != null) {
                items[1] = choosePictureTrans.getValue();
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Without the camera permission, the request is made instead.
                        // onRequestPermissionsResult opens the camera once the permission is
                        // granted.
                        if (ContextCompat.checkSelfPermission(FormPPQuestionsActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            onTakePhoto();
                        } else {
                            // Request code 10 must match the case in onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(FormPPQuestionsActivity.this, new String[]{Manifest.permission.CAMERA}, 10);
                        }
                        break;
                    case 1:
                        // The picked image comes back as SELECT_PHOTO with a content URI in the
                        // result data.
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
     * Builds a unique file path in the app's external pictures folder and asks the camera to write
     * the photo there.
     */
    private void onTakePhoto() {
        File filePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File path = new File(filePath.getPath());
        path.mkdirs();
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        String timestamp = timeStampFormat.format(new Date());
        // The name is IMG_ plus a yyyyMMdd_HHmmss timestamp in US locale. Two photos within the
        // same second would get the same name.
        filepath = path.getPath() + File.separator + "IMG_" + timestamp + ".jpg";
        Uri fileUri = Uri.fromFile(new File(filepath));

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes to the file, so the CAPTURE_IMAGE branch reads the
        // path from the filepath field rather than from the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, CAPTURE_IMAGE);
    }

    /**
     * Only the camera permission is requested with code 10, so only the first grant result is
     * checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 10:
                // A denial does nothing further, and the user must tap the button again.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onTakePhoto();
                }

                break;
        }
    }

    /**
     * Fills the question recorded in mQuestion with the returned image and shows it in mImageView.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and the question keeps its previous answer.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAPTURE_IMAGE:
                    // filepath was set by onTakePhoto before the camera opened.
                    if (filepath != null && filepath.length() > 0) {
                        // UP answers store the camera file path directly. UD answers go through
                        // DrawImageActivity first, and its result is what gets stored.
                        if(!isFromUDQuestion) {
                            ImageLoader.getInstance().displayImage("file://" + filepath, mImageView);
                            mImageView.setTag(filepath);
                            if (mQuestion.getAnswers().size() == 0) {
                                FormQuestionItem item = new FormQuestionItem();
                                item.setTitle(filepath);
                                mQuestion.addAnswer(item);
                            } else {
                                mQuestion.getAnswers().get(0).setTitle(filepath);
                            }
                        } else {
                            // The drawing screen receives the photo as a file URI and returns its
                            // output as DRAW_PICTURE.
                            Intent i = new Intent(this, DrawImageActivity.class);
                            i.setData(Uri.fromFile(new File(filepath)));
                            startActivityForResult(i, DRAW_PICTURE);
                        }
                    }
                    break;
                case SELECT_PHOTO:
                    // Gallery results give a content URI. getPath tries to turn it into a file
                    // path and falls back to the URI's own path.
                    if (data != null) {
                        String filePath = null;
                        filePath = getPath(data.getData());
                        if (filePath == null) {
                            filePath = data.getData().getPath();
                        }

                        // UP images are copied into the app's pictures folder before being stored.
                        // UD images go to the drawing screen instead.
                        if(!isFromUDQuestion) {
                            saveFile(filePath);
                        } else {
                            Intent i = new Intent(this, DrawImageActivity.class);
                            i.setData(Uri.fromFile(new File(filePath)));
                            startActivityForResult(i, DRAW_PICTURE);
                        }
                    }
                    break;
                case DRAW_PICTURE:
                    // The drawn image's path becomes the answer of the question that started the
                    // flow. This branch covers UD and DD alike.
                    if (data != null) {
                        String filePath = null;
                        filePath = getPath(data.getData());
                        if (filePath == null) {
                            filePath = data.getData().getPath();
                        }
                        // Creates the single answer on first use, otherwise overwrites its title
                        // with the new path.
                        if (mQuestion.getAnswers().size() == 0) {
                            FormQuestionItem item = new FormQuestionItem();
                            item.setTitle(filePath);
                            mQuestion.addAnswer(item);
                        } else {
                            mQuestion.getAnswers().get(0).setTitle(filePath);
                        }
                        ImageLoader.getInstance().displayImage("file://" + filePath, mImageView);
                    }
                    break;
            }
        }
    }

    /**
     * Copies a picked image into the app's pictures folder on a background thread, then makes the
     * copy's path the current question's answer.
     */
    private void saveFile(String sourcePath) {
        //copy file to app folder
        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
            // The loading dialog blocks input while the copy runs and is dismissed in
            // onPostExecute.
            @Override
            protected void onPreExecute() {
                mLoadingDialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                // The copy is named IMG_ plus the current time in milliseconds.
                File filePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                File path = new File(filePath.getPath());
                String destPath = path.getPath() + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg";

                try {
                    Utils.copyFileUsingFileStreams(new File(params[0]), new File(destPath));
                    return destPath;
                } catch (Exception e) {
                    // Any copy failure returns null, and the question's answer is left as it was.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                mLoadingDialog.dismiss();

                if(result != null) {
                    // filepath is updated too, so it always names the last image stored.
                    filepath = result;
                    ImageLoader.getInstance().displayImage("file://" + filepath, mImageView);
                    mImageView.setTag(filepath);
                    if (mQuestion.getAnswers().size() == 0) {
                        FormQuestionItem item = new FormQuestionItem();
                        item.setTitle(filepath);
                        mQuestion.addAnswer(item);
                    } else {
                        mQuestion.getAnswers().get(0).setTitle(filepath);
                    }
                }
            }
        };

        // The source path reaches doInBackground as params[0].
        String[] params = new String[1];
        params[0] = sourcePath;
        task.execute(params);
    }

    /**
     * Resolves a content URI to a file path through the media DATA column, returning null when no
     * cursor comes back so callers can fall back to uri.getPath().
     */
    @SuppressLint("NewApi")
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor;
        // Above API 11 a CursorLoader is used, but loadInBackground is called directly, so the
        // query still runs on the calling thread.
        if (Build.VERSION.SDK_INT > 11) {
            CursorLoader loader = new CursorLoader(this, uri, projection, null, null, null);
            cursor = loader.loadInBackground();
        } else {
            cursor = getContentResolver().query(uri, projection, null, null, null);
        }
        // The value comes from the first row of the cursor.
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } else
            return null;
    }
}
