package com.pribedor.placeapp.activities.crm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.DrawImageActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.InterventionFormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.InterventionFormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.InterventionFormResponseQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.InterventionFormStructTableAdapter;
import com.pribedor.placeapp.controls.db.crm.InterventionFormsTableAdapter;
import com.pribedor.placeapp.controls.db.crm.InterventionThemeTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.AuditValidateFormTask;
import com.pribedor.placeapp.controls.ws.crm.InterventionSaveFormTask;
import com.pribedor.placeapp.controls.ws.crm.InterventionValidateFormTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.objects.crm.AuditFormStructure;
import com.pribedor.placeapp.objects.crm.InterventionProject;
import com.pribedor.placeapp.objects.crm.InterventionTheme;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements ApiListener so that the save and validate tasks started here report back to this
 * activity through onConnectionOpen, onConnectionSuccess and onConnectionError.
 */
public class InterventionFormQuestionsActivity extends BaseActivity implements ApiListener {

    /**
     * Container that every question view is appended to, in the order showQuestions renders them;
     * showQuestions empties it before rebuilding.
     */
    private LinearLayout mLayoutQuestion;
    private View mLayoutContent;

    /**
     * Maps question id to the root view built for it. Listeners toggle these views to show or hide
     * dependent questions, and onSave and onSubmit read their visibility, so a required question
     * that is hidden does not block saving. A LinkedHashMap keeps entries in insertion order; a
     * later put for the same id replaces the earlier view.
     */
    Map<String, View> mQuestionsView = new LinkedHashMap<>();
    /**
     * Maps choice item id to its RadioButton or CheckBox. Only addRBQuestion and addCBQuestion
     * fill it, and parent listeners use it to show or hide single items whose getItemIdPere points
     * at the selected item.
     */
    Map<String, View> mQuestionItemViews = new LinkedHashMap<>();

    /**
     * Image view that the next photo result is displayed in; a button click sets it together with
     * mQuestion before any picker or camera is launched.
     */
    private ImageView mImageView;

    /**
     * Main list of questions, rendered first. showQuestions may append mFillFormQuestions to it,
     * after which getQuestion and every cascade listener also see those questions.
     */
    private ArrayList<FormQuestion> mQuestions;
    /**
     * Second list of questions. loadData fills it from the form id or the fill-form id depending
     * on status, and showQuestions renders it under its own heading when the conditions there
     * hold.
     */
    private ArrayList<FormQuestion> mFillFormQuestions;
    private InterventionProject mProject;
    private Form mForm;
    /**
     * Question that receives the next photo, camera or drawing result; onActivityResult and
     * saveFile write into its first answer.
     */
    private FormQuestion mQuestion;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * camera, gallery and drawing results apart.
     */
    public static final int CAPTURE_IMAGE = 1001;
    public static final int SELECT_PHOTO = 1002;
    public static final int DRAW_PICTURE = 1003;

    private Button mBtnSubmit;
    private Button mBtnSave;
    private Button mBtnValidate;
    private Button mBtnReject;
    private EditText mEdtValidateComment;

    /**
     * Message of the last failed save task. onSubmit resets it to null before starting the task,
     * and onSubmitDone treats null as success.
     */
    private String mError = null;

    private View mProgressBar;
    private int currentLoadedQuestion = -1;
    private int currentLoadedItem = -1;

    private ImageView mImgFormLogo;
    private TextView mTvFormDescription;

    private TextView mTvScanResult;
    private View mLayoutScanResult;

    /**
     * Display format for date questions: day and month padded to two digits, then a four-digit
     * year. It has no explicit locale, which is what the lint suppression covers.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Set by the photo button of each picture question: false for UP, true for UD. It decides
     * whether a camera or gallery image goes straight into the answer or is first sent to
     * DrawImageActivity.
     */
    private boolean isFromUDQuestion;

    private View mLayoutReponseDetail;
    private TextView mTvReponseDetailStructName;
    private TextView mTvReponseDetailUserName;
    private TextView mTvReponseDetailThemeName;

    /**
     * Non-cancellable progress dialog, shown while a web task is running and while saveFile copies
     * a picked image.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Structures that can be chosen for this form, loaded by form id in loadData and offered in
     * onChangeStruct.
     */
    private ArrayList<AuditFormStructure> mFormStructures;

    private TextView mTvStructName;
    private View mLayoutStructures;

    /**
     * Themes of the project, loaded by project id in loadData and offered in onChangeTheme.
     */
    private ArrayList<InterventionTheme> mThemes;
    private TextView mTvThemes;
    private View mLayoutThemes;

    /**
     * Current structure and theme choices, set in loadData or from the choice dialogs. Save and
     * submit send their ids, with 0 standing in when nothing is selected.
     */
    private AuditFormStructure mSelectedStruct;
    private InterventionTheme mSelectedTheme;

    private TextView mTvReponseDetailStructHeader;
    private TextView mTvReponseDetailThemeHeader;

    /**
     * Path of the image being captured or copied. onTakePhoto sets it before launching the camera
     * because the CAPTURE_IMAGE branch of onActivityResult reads this field and does not look at
     * the returned intent.
     */
    private String filepath;

    /**
     * Scans mQuestions linearly and returns the last question whose id equals questionId, or null
     * when none matches; a null questionId never matches because equals is called on each question
     * id.
     */
    private FormQuestion getQuestion(String questionId) {
        FormQuestion result = null;
        for(FormQuestion question : mQuestions) {
            if(question.getId().equals(questionId)) {
                result = question;
            }
        }

        return result;
    }

    /**
     * Layout resource that the base activity inflates for this screen.
     */
    @Override
    protected int initLayout() {
        return R.layout.activity_crm_form_questions;
    }

    /**
     * The order matters: both extras are read before any view setup that reads mForm, and loadData
     * runs last because it writes into views bound here.
     */
    @Override
    protected void initComponents() {
        findViewById(R.id.frame_main).setBackgroundColor(Color.WHITE);
        // Must be set before any question view is built, since every add method colours its title
        // and inputs with mTextColor.
        mTextColor = Color.BLACK;
        // Assumes both extras are present; mForm is dereferenced a few lines below and mProject in
        // loadData.
        mForm = (Form) getIntent().getSerializableExtra("form");
        mProject = (InterventionProject) getIntent().getSerializableExtra("project");

        mLoadingDialog = new LoadingDialog(this);
        // Made non-cancellable so the user cannot dismiss it while a task is running.
        mLoadingDialog.setCancelable(false);

        mLayoutQuestion = (LinearLayout) findViewById(R.id.layout_question);
        mLayoutContent = findViewById(R.id.layout_content);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBtnSave = (Button) findViewById(R.id.btn_save);
        mBtnValidate = (Button) findViewById(R.id.btn_validate);
        mBtnReject = (Button) findViewById(R.id.btn_reject);
        mProgressBar = findViewById(R.id.progressbar);

        mLayoutReponseDetail = findViewById(R.id.layout_response_detail);
        mTvReponseDetailStructHeader = (TextView) findViewById(R.id.response_detail_tv_structure_header);
        mTvReponseDetailStructName = (TextView) findViewById(R.id.response_detail_tv_struct_name);

        mTvReponseDetailThemeHeader = (TextView) findViewById(R.id.response_detail_tv_theme_header);
        mTvReponseDetailThemeName = (TextView) findViewById(R.id.response_detail_tv_theme_name);
        mTvReponseDetailUserName = (TextView) findViewById(R.id.response_detail_tv_user);

        // Header labels come from the translation table, with English text given as the second
        // argument.
        mTvReponseDetailStructHeader.setText(mTATranslations.getTranslation("crm_structure", "Structure").getValue());
        mTvReponseDetailThemeHeader.setText(mTATranslations.getTranslation("crm_theme", "Theme").getValue());

        mEdtValidateComment = (EditText) findViewById(R.id.edt_validate_comment);
        mEdtValidateComment.setHint(mTATranslations.getTranslation("comment", "Comment").getValue());

        mImgFormLogo = (ImageView) findViewById(R.id.img_form_logo);
        mTvFormDescription = (TextView) findViewById(R.id.tv_form_description);

        mLayoutStructures = findViewById(R.id.layout_structures);
        mTvStructName = (TextView) findViewById(R.id.tv_struct_name);

        mLayoutThemes = findViewById(R.id.layout_theme);
        mTvThemes = (TextView) findViewById(R.id.tv_theme_name);

        // The logo is loaded only when the form has a non-empty logo URL, with a default drawable
        // shown while Picasso loads it.
        if(!TextUtils.isEmpty(mForm.getLogo())) {
            Picasso.with(this).load(mForm.getLogo()).placeholder(R.drawable.bg_img_default).into(mImgFormLogo);
            mImgFormLogo.setVisibility(View.VISIBLE);
        }else{
            mImgFormLogo.setVisibility(View.GONE);
        }

        if(TextUtils.isEmpty(mForm.getDescription())) {
            mTvFormDescription.setVisibility(View.VISIBLE);
        }else{
            mTvFormDescription.setVisibility(View.GONE);
        }

        TextView tvScan = (TextView) findViewById(R.id.tv_scan);
        tvScan.setText(mTATranslations.getTranslation("scan", "Scan").getValue());
        tvScan.setTextColor(mTextColor);

        mTvScanResult = (TextView) findViewById(R.id.tv_scan_result);
        mTvScanResult.setTextColor(mTextColor);
        mLayoutScanResult = findViewById(R.id.layout_scan_result);

        // setBtnBackground is overridden below, so these four buttons and every photo button get
        // the bg_crm_button drawable.
        setBtnBackground(mBtnSubmit);
        setBtnBackground(mBtnSave);
        setBtnBackground(mBtnValidate);
        setBtnBackground(mBtnReject);

        mBtnSubmit.setTextColor(Color.WHITE);
        mBtnSave.setTextColor(Color.WHITE);
        mBtnValidate.setTextColor(Color.WHITE);
        mBtnReject.setTextColor(Color.WHITE);

        // The scan result panel appears only when the form type is not "NF", compared ignoring
        // case, and a scan result string is present.
        if(!"NF".equalsIgnoreCase(mForm.getType()) && !TextUtils.isEmpty(mForm.getScanResult())) {
            mLayoutScanResult.setVisibility(View.VISIBLE);
            mTvScanResult.setText(mForm.getScanResult());
        }else{
            mLayoutScanResult.setVisibility(View.GONE);
        }

        setNavTitle(mForm.getTitle());
        mBtnSubmit.setText(mTATranslations.getTranslation("send", "Send").getValue());
        mBtnSave.setText(mTATranslations.getTranslation("save_only", "Save").getValue());

        // The left navigation button uses the PlaceBackLogo config value with ic_back as its
        // drawable, and tapping it goes through onBackPressed.
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Loads data and, at its end, renders the questions, so every view used there must already
        // be bound above.
        loadData();
    }

    @Override
    protected void addListener() {

    }

    /**
     * Finishes the screen and plays the system slide animations, with the next screen entering
     * from the left and this one leaving to the right.
     */
    public void onBack(View v) {
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Clears the container and rebuilds every question view, so repeated calls do not stack
     * duplicate views. Dependent questions decide their initial visibility from their parent's
     * answers, and parent listeners reach children through mQuestionsView, so children added after
     * their parent are only reachable once their own add method has run.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void showQuestions() {
        mProgressBar.setVisibility(View.GONE);
        mLayoutContent.setVisibility(View.VISIBLE);
        mLayoutQuestion.removeAllViews();

        addIntro();

        // With no response id the inputs are editable; once a response exists, each add method
        // that takes this flag makes its inputs read-only.
        boolean isEmptyResponse = TextUtils.isEmpty(mForm.getResponseId());

        // Dispatches on the type code ignoring case. A question with any other code gets no view
        // and no mQuestionsView entry. TI and FI do not take the flag because they have no input.
        for (FormQuestion question : mQuestions) {
            if (question.getType().equalsIgnoreCase("TX")) {
                addTXQuestion(question, isEmptyResponse);
            } else if (question.getType().equalsIgnoreCase("DT")) {
                addDTQuestion(question, isEmptyResponse);
            } else if (question.getType().equalsIgnoreCase("DL")) {
                addDLQuestion(question, isEmptyResponse);
            } else if (question.getType().equalsIgnoreCase("RB")) {
                addRBQuestion(question, isEmptyResponse);
            } else if (question.getType().equalsIgnoreCase("CB")) {
                addCBQuestion(question, isEmptyResponse);
            } else if (question.getType().equalsIgnoreCase("UP")) {
                addUPQuestion(question, isEmptyResponse);
            } else if (question.getType().equalsIgnoreCase("TM")) {
                addTMQuestion(question, isEmptyResponse);
            }
            else if (question.getType().equalsIgnoreCase("TI")) {
                addTIQuestion(question);
            }
            else if (question.getType().equalsIgnoreCase("DS")) {
                addDSQuestion(question, isEmptyResponse);
            }
            else if (question.getType().equalsIgnoreCase("FI")) {
                addFIQuestion(question);
            }
            else if (question.getType().equalsIgnoreCase("UD")) {
                addUDQuestion(question, isEmptyResponse);
            }
            else if (question.getType().equalsIgnoreCase("DD")) {
                addDDQuestion(question, isEmptyResponse);
            }
        }

        // A second block of questions is appended only for category "MT" when the status is
        // neither 3 nor -1 and the form has a non-zero fill-form id.
        boolean isMT = mProject.getCategory().equals("MT");
        if(isMT && mForm.getStatus() != 3 && mForm.getStatus() != -1 && mForm.getFillFormId() != 0){
            View itemView = getLayoutInflater().inflate(R.layout.item_survey_valiadtor, mLayoutQuestion, false);
            TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvTitle.setTextColor(mTextColor);
            // This heading is a fixed string and does not go through the translation table.
            tvTitle.setText("Résolution de l’anomalie");

            // Status 4 adds a "validated by" line. [USER] becomes the validator name, or an empty
            // string when it is null, and [DATE] becomes the validation time in milliseconds
            // formatted as dd/MM/yyyy.
            if(mForm.getStatus() == 4){
                TextView tvValidation = (TextView) itemView.findViewById(R.id.tv_validation);
                tvValidation.setTextColor(mTextColor);
                tvValidation.setVisibility(View.VISIBLE);

                String text = mTATranslations.getTranslation("validated_by", "Validated by [USER] the [DATE]").getValue();
                tvValidation.setText(text.replace("[USER]", mForm.getValidator() == null ? "" : mForm.getValidator()).replace("[DATE]", new SimpleDateFormat("dd/MM/yyyy").format(new Date(mForm.getValidationDate()))));

            }
            mLayoutQuestion.addView(itemView);

            // Appended before the second list is rendered, so getQuestion and the cascade
            // listeners can resolve parents and children among these questions too. From here on
            // mQuestions also holds them, and the mQuestions branches of onSave and onSubmit will
            // process them as well.
            mQuestions.addAll(mFillFormQuestions);

            // Editability of the second block follows the fill-form response id rather than the
            // main response id.
            boolean isEmptyFillQuestionResponse = TextUtils.isEmpty(mForm.getFillFormResponseId());
            for (FormQuestion question : mFillFormQuestions) {
                if (question.getType().equalsIgnoreCase("TX")) {
                    addTXQuestion(question, isEmptyFillQuestionResponse);
                } else if (question.getType().equalsIgnoreCase("DT")) {
                    addDTQuestion(question, isEmptyFillQuestionResponse);
                } else if (question.getType().equalsIgnoreCase("DL")) {
                    addDLQuestion(question, isEmptyFillQuestionResponse);
                } else if (question.getType().equalsIgnoreCase("RB")) {
                    addRBQuestion(question, isEmptyFillQuestionResponse);
                } else if (question.getType().equalsIgnoreCase("CB")) {
                    addCBQuestion(question, isEmptyFillQuestionResponse);
                } else if (question.getType().equalsIgnoreCase("UP")) {
                    addUPQuestion(question, isEmptyFillQuestionResponse);
                } else if (question.getType().equalsIgnoreCase("TM")) {
                    addTMQuestion(question, isEmptyFillQuestionResponse);
                }
                else if (question.getType().equalsIgnoreCase("TI")) {
                    addTIQuestion(question);
                }
                else if (question.getType().equalsIgnoreCase("DS")) {
                    addDSQuestion(question, isEmptyFillQuestionResponse);
                }
                else if (question.getType().equalsIgnoreCase("FI")) {
                    addFIQuestion(question);
                }
                else if (question.getType().equalsIgnoreCase("UD")) {
                    addUDQuestion(question, isEmptyFillQuestionResponse);
                }
                else if (question.getType().equalsIgnoreCase("DD")) {
                    addDDQuestion(question, isEmptyFillQuestionResponse);
                }
            }


        }
    }

    /**
     * Adds the header card with the form description and, when a logo URL is set, the logo loaded
     * through Universal Image Loader. For status above 1 the card's root view is disabled.
     */
    private void addIntro() {
        View introView = getLayoutInflater().inflate(R.layout.item_survey_intro, mLayoutQuestion, false);

        TextView tvDescription = (TextView) introView.findViewById(R.id.tv_descripton);
        tvDescription.setTextColor(mTextColor);
        tvDescription.setText(mForm.getDescription());

        ImageView imgPhoto = (ImageView) introView.findViewById(R.id.img_photo);
        if (TextUtils.isEmpty(mForm.getLogo())) {
            imgPhoto.setVisibility(View.GONE);
        } else {
            imgPhoto.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(mForm.getLogo(), imgPhoto);
        }

        if (mForm.getStatus() > 1) {
            introView.setEnabled(false);
        }
        mLayoutQuestion.addView(introView);
    }

    /**
     * Free-text question whose answer is the title of the first FormQuestionItem in the question's
     * answer list.
     */
    private void addTXQuestion(final FormQuestion question, boolean isEmptyResponse) {
        View itemView = getLayoutInflater().inflate(R.layout.item_survey_question_tx, mLayoutQuestion, false);
        mQuestionsView.put(question.getId(), itemView);

        final EditText edtAnswer = (EditText) itemView.findViewById(R.id.edt_answer);
        TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        // The required flag is a string compared against "true", so null or any other value counts
        // as optional. Required titles get a red asterisk rendered through Html.fromHtml.
        if("true".equals(question.getIsRequired())){
            tvTitle.setText(Html.fromHtml(question.getTitle() + " <font color='#ba0707'>*</font>"));
        }else{
            tvTitle.setText(question.getTitle());
        }
        // The saved answer is put in the field before the watcher is attached, so filling it in
        // does not fire onTextChanged.
        if (question.getAnswers().size() > 0) {
            edtAnswer.setText(question.getAnswers().get(0).getTitle());
        }

        edtAnswer.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // The first keystroke creates the answer item and later keystrokes overwrite its
                // title, so this type keeps a single answer item that always holds the full
                // current text.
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

        // hide the question unless one of the parent's answers is among the triggering items
        boolean isParent = question.getChildType() == 1;
        // Example: with a trigger string "a;b" and a parent whose answers include item "b", the
        // split gives ["a", "b"] and matches on "b", so the question stays visible. When the
        // parent question cannot be found, the question is left visible.
        if (isParent) {
            FormQuestion parent = getQuestion(question.getItemIdPere());
            boolean isSelected = false;
            if (parent != null) {
                for (FormQuestionItem item : parent.getAnswers()) {

                    if (question.getChildQuestionItemId() != null) {
                        for (String childQuestionId : question.getChildQuestionItemId().split(";")) {
                            if (item.getId().equals(childQuestionId)) {
                                isSelected = true;
                                break;
                            }
                        }

                        if (isSelected) {
                            break;
                        }
                    }
                }

                if (!isSelected) {
                    itemView.setVisibility(View.GONE);
                }
            }
        }

        // Read-only mode: transparent background and no focus, so the keyboard cannot open on the
        // field.
        if (!isEmptyResponse) {
            edtAnswer.setBackgroundColor(Color.TRANSPARENT);
            edtAnswer.setFocusable(false);
            edtAnswer.setFocusableInTouchMode(false);
        }
        mLayoutQuestion.addView(itemView);

    }

    /**
     * Multi-line free-text question using the same answer rules as addTXQuestion, built from its
     * own layout.
     */
    private void addTMQuestion(final FormQuestion question, boolean isEmptyResponse) {
        View itemView = getLayoutInflater().inflate(R.layout.item_survey_question_tm, mLayoutQuestion, false);
        mQuestionsView.put(question.getId(), itemView);

        final EditText edtAnswer = (EditText) itemView.findViewById(R.id.edt_answer);
        TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        if("true".equals(question.getIsRequired())){
            tvTitle.setText(Html.fromHtml(question.getTitle() + " <font color='#ba0707'>*</font>"));
        }else{
            tvTitle.setText(question.getTitle());
        }
        if (question.getAnswers().size() > 0) {
            edtAnswer.setText(question.getAnswers().get(0).getTitle());
        }

        edtAnswer.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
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

        // Unlike addTXQuestion, the trigger string is compared whole here, without splitting it on
        // semicolons.
        boolean isParent = question.getChildType() == 1;
        if (isParent) {
            FormQuestion parent = getQuestion(question.getItemIdPere());
            boolean isSelected = false;
            if (parent != null) {
                for (FormQuestionItem item : parent.getAnswers()) {
                    if (item.getId().equals(question.getChildQuestionItemId())) {
                        isSelected = true;
                        break;
                    }
                }

                if (!isSelected) {
                    itemView.setVisibility(View.GONE);
                }
            }
        }

        // Read-only answers shrink to a single line; editable ones reserve five lines.
        if (!isEmptyResponse) {
            edtAnswer.setBackgroundColor(Color.TRANSPARENT);
            edtAnswer.setMinLines(1);
            edtAnswer.setFocusable(false);
            edtAnswer.setFocusableInTouchMode(false);
        } else {
            edtAnswer.setMinLines(5);
        }
        mLayoutQuestion.addView(itemView);

    }

    /**
     * Title-only question: it reuses the free-text layout with the input hidden and a centred
     * title, and has no answer or required marker. It is still registered in mQuestionsView so
     * that parent listeners can show or hide it.
     */
    private void addTIQuestion(FormQuestion question) {
        View itemView = getLayoutInflater().inflate(R.layout.item_survey_question_tx, mLayoutQuestion, false);
        mQuestionsView.put(question.getId(), itemView);

        EditText edtAnswer = (EditText) itemView.findViewById(R.id.edt_answer);
        TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());
        edtAnswer.setVisibility(View.GONE);

        boolean isParent = question.getChildType() == 1;
        if (isParent) {
            FormQuestion parent = getQuestion(question.getItemIdPere());
            boolean isSelected = false;
            if (parent != null) {
                for (FormQuestionItem item : parent.getAnswers()) {
                    if (question.getChildQuestionItemId() != null) {
                        for (String childQuestionId : question.getChildQuestionItemId().split(";")) {
                            if (item.getId().equals(childQuestionId)) {
                                isSelected = true;
                                break;
                            }
                        }
                        if (isSelected) {
                            break;
                        }
                    }
                }

                if (!isSelected) {
                    itemView.setVisibility(View.GONE);
                }
            }
        }
        mLayoutQuestion.addView(itemView);
    }

    /**
     * Plain text block built from the free-text layout with the input hidden; the title typeface
     * is set to normal. Its dependency check compares the whole trigger string, as in
     * addTMQuestion.
     */
    private void addDSQuestion(FormQuestion question, boolean isEmptyResponse) {
        View itemView = getLayoutInflater().inflate(R.layout.item_survey_question_tx, mLayoutQuestion, false);
        mQuestionsView.put(question.getId(), itemView);

        EditText edtAnswer = (EditText) itemView.findViewById(R.id.edt_answer);
        TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());
        tvTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        edtAnswer.setVisibility(View.GONE);


        boolean isParent = question.getChildType() == 1;
        if (isParent) {
            FormQuestion parent = getQuestion(question.getItemIdPere());
            boolean isSelected = false;
            if (parent != null) {
                for (FormQuestionItem item : parent.getAnswers()) {
                    if (item.getId().equals(question.getChildQuestionItemId())) {
                        isSelected = true;
                        break;
                    }
                }

                if (!isSelected) {
                    itemView.setVisibility(View.GONE);
                }
            }
        }

        // Only the root view is disabled, because there is no input to lock.
        if (!isEmptyResponse) {
            itemView.setEnabled(false);
        }

        mLayoutQuestion.addView(itemView);
    }

    /**
     * File link question: the title shows the part of getFile after the last slash, underlined, so
     * "files/docs/guide.pdf" becomes "guide.pdf". The full path is stored in the view tag for the
     * click handler. Any exception while the view is being built is swallowed, and the question
     * then does not appear in the layout.
     */
    private void addFIQuestion(FormQuestion question) {
        try {
            View itemView = getLayoutInflater().inflate(R.layout.item_survey_question_tx, mLayoutQuestion, false);
            mQuestionsView.put(question.getId(), itemView);

            EditText edtAnswer = (EditText) itemView.findViewById(R.id.edt_answer);
            TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvTitle.setTextColor(mTextColor);
            tvTitle.setText(Html.fromHtml("<u>" + question.getFile().substring(question.getFile().lastIndexOf('/') + 1) + "</u>"));
            tvTitle.setClickable(true);
            tvTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            tvTitle.setTag(question.getFile());
            tvTitle.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the stored path with ACTION_VIEW. Throwable is caught so that a device
                    // with no app able to handle it only logs the failure.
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

            boolean isParent = question.getChildType() == 1;
            if (isParent) {
                FormQuestion parent = getQuestion(question.getItemIdPere());
                boolean isSelected = false;

                if (parent != null) {
                    for (FormQuestionItem item : parent.getAnswers()) {
                        if (item.getId().equals(question.getChildQuestionItemId())) {
                            isSelected = true;
                            break;
                        }
                    }

                    if (!isSelected) {
                        itemView.setVisibility(View.GONE);
                    }
                }
            }
            mLayoutQuestion.addView(itemView);
        } catch (Exception e) {
        }

    }

    /**
     * Date question. The answer title holds the date as epoch milliseconds in string form, and the
     * field shows it through mDateFormater.
     */
    private void addDTQuestion(final FormQuestion question, boolean isEmptyResponse) {
        View itemView = getLayoutInflater().inflate(R.layout.item_survey_question_dt, mLayoutQuestion, false);
        mQuestionsView.put(question.getId(), itemView);

        final EditText edtAnswer = (EditText) itemView.findViewById(R.id.edt_answer);
        TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        if("true".equals(question.getIsRequired())){
            tvTitle.setText(Html.fromHtml(question.getTitle() + " <font color='#ba0707'>*</font>"));
        }else{
            tvTitle.setText(question.getTitle());
        }

        // The calendar starts at the current time and is replaced by the saved millisecond value
        // when an answer exists; a title that is not a number throws NumberFormatException here.
        final Calendar calendar = Calendar.getInstance();
        if (question.getAnswers().size() > 0) {
            calendar.setTimeInMillis(Long.parseLong(question.getAnswers().get(0).getTitle()));
        }
        edtAnswer.setText(mDateFormater.format(calendar.getTime()));

        // With no saved answer, the current time is stored at once, so an untouched date question
        // already counts as answered for the required checks.
        if (question.getAnswers().size() == 0) {
            FormQuestionItem item = new FormQuestionItem();
            item.setTitle(String.valueOf(calendar.getTimeInMillis()));
            question.addAnswer(item);
        }

        // The picker opens on the calendar's current date. Its months are zero-based like
        // Calendar.MONTH, so the values are set directly, and the time of day the calendar already
        // had is kept.
        edtAnswer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(InterventionFormQuestionsActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        edtAnswer.setText(mDateFormater.format(calendar.getTime()));
                        // Writing to index 0 works because the block above guarantees that one
                        // answer item exists.
                        question.getAnswers().get(0).setTitle(String.valueOf(calendar.getTimeInMillis()));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        boolean isParent = question.getChildType() == 1;
        if (isParent) {
            FormQuestion parent = getQuestion(question.getItemIdPere());
            boolean isSelected = false;
            if (parent != null) {
                for (FormQuestionItem item : parent.getAnswers()) {
                    if (question.getChildQuestionItemId() != null) {
                        for (String childQuestionId : question.getChildQuestionItemId().split(";")) {
                            if (item.getId().equals(childQuestionId)) {
                                isSelected = true;
                                break;
                            }
                        }

                        if (isSelected) {
                            break;
                        }
                    }
                }

                if (!isSelected) {
                    itemView.setVisibility(View.GONE);
                }
            }
        }

        // Disabling the field in read-only mode also stops its click listener, so the picker
        // cannot open.
        if (!isEmptyResponse) {
            itemView.setEnabled(false);
            edtAnswer.setEnabled(false);
        }

        mLayoutQuestion.addView(itemView);
    }

    /**
     * Single-choice question shown as a text row; tapping it opens a list dialog, and the chosen
     * item replaces the whole answer list. A new choice then resets dependent questions and items
     * through mQuestions and the view maps.
     */
    @SuppressLint("NewApi")
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void addDLQuestion(FormQuestion question, boolean isEmptyResponse) {
        View itemView = getLayoutInflater().inflate(R.layout.item_survey_question_dl2, mLayoutQuestion, false);
        mQuestionsView.put(question.getId(), itemView);

        final TextView tvAnswer = (TextView) itemView.findViewById(R.id.tv_answer);
        int defaultPosition = 0;

        // For cascading questions the list is already narrowed by the parent's current answers
        // (see getItem).
        final List lstItems = getItem(question);

        // Finds the index of the saved answer's id in the list; if it is not found, the index
        // stays 0.
        if (question.getAnswers().size() > 0) {
            for (int i = 0; i < lstItems.size(); i++) {
                if (((FormQuestionItem) lstItems.get(i)).getId().equals(question.getAnswers().get(0).getId())) {
                    defaultPosition = i;
                    break;
                }
            }
        }


        ((View) tvAnswer.getParent()).setTag(question);
        ((View) tvAnswer.getParent()).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The question is read back from the row's tag, the same object this method
                // received.
                final FormQuestion clicked = (FormQuestion) v.getTag();

                // The list is rebuilt on each tap, so it reflects the parent's answer at that
                // moment rather than at build time.
                final List mLstSubQuestion = getItem(clicked);

                int defaultPosition = 0;
                final CharSequence[] arrSubQuestion = new CharSequence[mLstSubQuestion.size()];
                for (int i = 0; i < mLstSubQuestion.size(); i++) {
                    if (clicked.getAnswers().size() > 0 && ((FormQuestionItem) mLstSubQuestion.get(i)).getId().equals(clicked.getAnswers().get(0).getId())) {
                        defaultPosition = i;
                    }
                    arrSubQuestion[i] = ((FormQuestionItem) mLstSubQuestion.get(i)).getTitle();
                }

                AlertDialog.Builder alertSubQuestion = new AlertDialog.Builder(InterventionFormQuestionsActivity.this);

                alertSubQuestion.setSingleChoiceItems(arrSubQuestion, defaultPosition, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        // The previous item id is kept so that children triggered by the old
                        // choice can be hidden before those of the new choice are shown.
                        String oldSelectedItemId = null;
                        if (clicked.getAnswers().size() > 0) {
                            oldSelectedItemId = clicked.getAnswers().get(0).getId();
                        }
                        clicked.getAnswers().clear();
                        clicked.addAnswer((FormQuestionItem) mLstSubQuestion.get(position));

                        tvAnswer.setText(((FormQuestionItem) mLstSubQuestion.get(position)).getTitle());

                        // Walks every question whose getItemIdPere equals this question's id.
                        // Child type 1 hides or shows the whole dependent question; child type 2
                        // filters items inside a CB, RB or DL question.
                        for (FormQuestion item : mQuestions) {
                            if (item.getItemIdPere() != null && item.getItemIdPere().equals(clicked.getId())) {
                                if (item.getChildType() == 1) {
                                    boolean isSelected = false;
                                    // Hide runs before show, so when the old and the new item both
                                    // appear in a child's trigger list, the child ends up visible.
                                    if (oldSelectedItemId != null) {
                                        for (String childArr : item.getChildQuestionItemId().split(";")) {
                                            if (oldSelectedItemId.equals(childArr)) {
                                                isSelected = true;
                                                break;
                                            }
                                        }
                                    }


                                    if (isSelected && mQuestionsView.get(item.getId()) != null) {
                                        mQuestionsView.get(item.getId()).setVisibility(View.GONE);
                                    }

                                    isSelected = false;
                                    if (item.getChildQuestionItemId() != null) {
                                        for (String childArr : item.getChildQuestionItemId().split(";")) {
                                            if (((FormQuestionItem) mLstSubQuestion.get(position)).getId().equals(childArr)) {
                                                isSelected = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (isSelected && mQuestionsView.get(item.getId()) != null) {
                                        mQuestionsView.get(item.getId()).setVisibility(View.VISIBLE);
                                    }
                                } else if (item.getChildType() == 2) {
                                    if (item.getType().equals("CB") || item.getType().equals("RB")) {
                                        for (FormQuestionItem subItem : item.getQuestions()) {
                                            if (subItem.getItemIdPere().equals(((FormQuestionItem) mLstSubQuestion.get(position)).getId()) && mQuestionItemViews.get(subItem.getId()) != null) {
                                                mQuestionItemViews.get(subItem.getId()).setVisibility(View.VISIBLE);
                                            }

                                            if (oldSelectedItemId != null && subItem.getItemIdPere().equals(oldSelectedItemId) && mQuestionItemViews.get(subItem.getId()) != null) {
                                                mQuestionItemViews.get(subItem.getId()).setVisibility(View.GONE);
                                            }
                                        }
                                    } else if (item.getType().equals("DL")) {
                                        // A dependent DL question is reset to the first item of
                                        // its newly filtered list; if the filter leaves nothing,
                                        // its answers are cleared and its text blanked.
                                        List lstSubQuestion = getItem(item);
                                        if (mQuestionsView.get(item.getId()) != null) {
                                            TextView tv = (TextView) mQuestionsView.get(item.getId()).findViewById(R.id.tv_answer);
                                            item.getAnswers().clear();
                                            if (lstSubQuestion.size() > 0) {
                                                if (tv != null) {
                                                    tv.setText(((FormQuestionItem) lstSubQuestion.get(0)).getTitle());
                                                }
                                                item.getAnswers().add((FormQuestionItem) lstSubQuestion.get(0));
                                            } else {
                                                if (tv != null) {
                                                    tv.setText("");
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        }

                        dialog.dismiss();
                    }
                }).create().show();
            }
        });

        // The index falls back to 0 when it is out of range. With a non-empty list, the item at
        // that index replaces the stored answer, so a saved answer whose id is absent from the
        // list is replaced by the first item; with an empty list nothing is shown and the answers
        // are left as they were.
        final int finalDefaultPosition = defaultPosition < lstItems.size() ? defaultPosition : 0;
        if (finalDefaultPosition < lstItems.size()) {
            tvAnswer.setText(((FormQuestionItem) lstItems.get(finalDefaultPosition)).getTitle());
            question.getAnswers().clear();
            question.getAnswers().add((FormQuestionItem) lstItems.get(finalDefaultPosition));
        }

        TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        if("true".equals(question.getIsRequired())){
            tvTitle.setText(Html.fromHtml(question.getTitle() + " <font color='#ba0707'>*</font>"));
        }else{
            tvTitle.setText(question.getTitle());
        }
        if (question.getAnswers().size() == 0 && lstItems.size() > 0) {
            question.addAnswer((FormQuestionItem) lstItems.get(0));
        }

        // Example: with trigger "a;b" and the parent's answer list holding item "a", the split
        // matches on "a" and the row stays visible; if the parent question is not in mQuestions,
        // the row also stays visible.
        boolean isParent = question.getChildType() == 1;
        if (isParent) {
            FormQuestion parent = getQuestion(question.getItemIdPere());
            boolean isSelected = false;
            if (parent != null) {
                for (FormQuestionItem item : parent.getAnswers()) {

                    if (question.getChildQuestionItemId() != null) {
                        for (String childQuestionId : question.getChildQuestionItemId().split(";")) {
                            if (item.getId().equals(childQuestionId)) {
                                isSelected = true;
                                break;
                            }
                        }

                        if (isSelected) {
                            break;
                        }
                    }
                }


                if (!isSelected) {
                    itemView.setVisibility(View.GONE);
                }
            }
        }

        // At build time, dependents already present in mQuestionsView are updated as though the
        // first item of this list were chosen. For child type 1 the trigger string must equal that
        // item's id exactly.
        for(FormQuestion item : mQuestions){
            if (item.getItemIdPere() != null && item.getItemIdPere().equals(question.getId()) && lstItems.size() > 0) {
                if (item.getChildType() == 1) {
                    if (item.getChildQuestionItemId() != null && item.getChildQuestionItemId().equals(((FormQuestionItem) lstItems.get(0)).getId()) && mQuestionsView.containsKey(item.getId())) {
                        mQuestionsView.get(item.getId()).setVisibility(View.VISIBLE);
                    }
                } else if (item.getChildType() == 2) {
                    if (item.getType().equals("CB") || item.getType().equals("RB")) {
                        for (FormQuestionItem subItem : item.getQuestions()) {
                            if (subItem.getItemIdPere().equals(((FormQuestionItem) lstItems.get(0)).getId()) && mQuestionItemViews.get(subItem.getId()) != null) {
                                mQuestionItemViews.get(subItem.getId()).setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (item.getType().equals("DL")) {
                        // A dependent DL question whose view holds an edt_answer field gets this
                        // list's first item as its only answer.
                        if (mQuestionsView.containsKey(item.getId())) {
                            if (mQuestionsView.get(item.getId()) != null) {
                                EditText edtAnswer = (EditText) mQuestionsView.get(item.getId()).findViewById(R.id.edt_answer);
                                if (edtAnswer != null) {
                                    tvAnswer.setText(((FormQuestionItem) lstItems.get(0)).getTitle());

                                }
                                item.getAnswers().clear();

                                item.getAnswers().add(((FormQuestionItem) lstItems.get(0)));
                            }
                        }
                    }
                }
            }
        }

        // Read-only mode turns off clicks on the answer row, so the choice dialog cannot open.
        if (!isEmptyResponse) {
            itemView.setEnabled(false);
            ((View) tvAnswer.getParent()).setClickable(false);
        }
        mLayoutQuestion.addView(itemView);
    }

    // For cascading questions, keeps only the items whose parent item is among the parent question's answers
    private List getItem(FormQuestion question) {
        List result;
        // Example for child type 2: parent answers [p2], items whose getItemIdPere values are p1,
        // p2, p2 give the two p2 items. If the parent question is not found, every item is kept.
        // For other child types the question's own item list is returned as it is, not copied.
        if (question.getChildType() == 2) {
            result = new ArrayList<>();

            FormQuestion parent = getQuestion(question.getItemIdPere());

            for (Object subItem : question.getQuestions()) {
                if (parent != null) {
                    for (FormQuestionItem subParentItem : parent.getAnswers()) {
                        if (subParentItem.getId().equals(((FormQuestionItem) subItem).getItemIdPere())) {
                            result.add(subItem);
                            break;
                        }
                    }
                } else {
                    result.add(subItem);
                }
            }
        } else {
            result = question.getQuestions();
        }
        return result;
    }

    /**
     * Single-choice question with one RadioButton per item inside a RadioGroup; the checked item
     * becomes the only answer.
     */
    private void addRBQuestion(final FormQuestion question, boolean isEmptyResponse) {
        View itemView = getLayoutInflater().inflate(R.layout.item_survey_question_rb, mLayoutQuestion, false);
        mQuestionsView.put(question.getId(), itemView);

        RadioGroup rgAnswer = (RadioGroup) itemView.findViewById(R.id.rg_answer);

        TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        if("true".equals(question.getIsRequired())){
            tvTitle.setText(Html.fromHtml(question.getTitle() + " <font color='#ba0707'>*</font>"));
        }else{
            tvTitle.setText(question.getTitle());
        }
        for (int i = 0; i < question.getQuestions().size(); i++) {
            final FormQuestionItem answer = question.getQuestions().get(i);
            RadioButton btn = (RadioButton) getLayoutInflater().inflate(R.layout.item_survey_answer_rb, rgAnswer, false);
            btn.setText(answer.getTitle());
            // setButtonTintList exists from Lollipop (API 21) onward, so older devices keep the
            // default tint. The same colour is used for the enabled and disabled states.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btn.setButtonTintList(new ColorStateList(
                        new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{android.R.attr.state_enabled}},
                        new int[]{mTextColor, mTextColor}
                ));
            }
            btn.setTextColor(mTextColor);
            rgAnswer.addView(btn);

            // Each button is disabled on its own in read-only mode, since the group has no single
            // input to lock.
            if (!isEmptyResponse) {
                btn.setEnabled(false);
            }

            // Fires for both unchecking and checking; only the checked branch acts, so the button
            // the group unchecks does nothing and the newly checked one runs the cascade.
            OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                    // The previous answer id is read before the answer list is replaced, so that
                    // children triggered by it can be hidden.
                    String oldSelectedItemId = null;
                    if (question.getAnswers().size() > 0) {
                        oldSelectedItemId = question.getAnswers().get(0).getId();
                    }
                    if (arg1) {
                        question.getAnswers().clear();
                        question.addAnswer(answer);

                        for (FormQuestion item : mQuestions) {
                            if (item.getItemIdPere() != null && item.getItemIdPere().equals(question.getId())) {
                                if (item.getChildType() == 1) {
                                    boolean isSelected = false;
                                    if (oldSelectedItemId != null) {
                                        for (String childArr : item.getChildQuestionItemId().split(";")) {
                                            if (oldSelectedItemId.equals(childArr)) {
                                                isSelected = true;
                                                break;
                                            }
                                        }
                                    }

                                    // Hide, then show: a child whose trigger list holds both the
                                    // old and the new item stays visible.
                                    if (isSelected) {
                                        mQuestionsView.get(item.getId()).setVisibility(View.GONE);
                                    }

                                    isSelected = false;
                                    if (item.getChildQuestionItemId() != null) {
                                        for (String childArr : item.getChildQuestionItemId().split(";")) {
                                            if (answer.getId().equals(childArr)) {
                                                isSelected = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (isSelected && mQuestionsView.containsKey(item.getId())) {
                                        mQuestionsView.get(item.getId()).setVisibility(View.VISIBLE);
                                    }
                                }  else if (item.getChildType() == 2) {
                                    // Items of a dependent CB or RB question tied to the new
                                    // answer are shown and those tied to the previous answer are
                                    // hidden.
                                    if (item.getType().equals("CB") || item.getType().equals("RB")) {
                                        for (FormQuestionItem subItem : item.getQuestions()) {
                                            if (subItem.getItemIdPere().equals(answer.getId()) && mQuestionItemViews.containsKey(subItem.getId())) {
                                                mQuestionItemViews.get(subItem.getId()).setVisibility(View.VISIBLE);
                                            }

                                            if (oldSelectedItemId != null && subItem.getItemIdPere().equals(oldSelectedItemId) && mQuestionItemViews.containsKey(subItem.getId())) {
                                                mQuestionItemViews.get(subItem.getId()).setVisibility(View.GONE);
                                            }
                                        }
                                    } else if (item.getType().equals("DL")) {
                                        // A dependent DL question is reset to the first item of
                                        // its filtered list, or emptied when the filter leaves
                                        // none.
                                        if (mQuestionsView.containsKey(item.getId())) {
                                            List lstSubQuestion = getItem(item);
                                            TextView tv = (TextView) mQuestionsView.get(item.getId()).findViewById(R.id.tv_answer);
                                            item.getAnswers().clear();
                                            if (lstSubQuestion.size() > 0) {
                                                if (tv != null) {
                                                    tv.setText(((FormQuestionItem) lstSubQuestion.get(0)).getTitle());
                                                }
                                                item.getAnswers().add((FormQuestionItem) lstSubQuestion.get(0));
                                            } else {
                                                if (tv != null) {
                                                    tv.setText("");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            };
            // The saved answer is checked before the listener is attached, so restoring it does
            // not run the cascade.
            if (question.getAnswers().size() > 0) {
                if (question.getAnswers().get(0).getId().equals(answer.getId())) {
                    btn.setChecked(true);
                }else{
                    btn.setChecked(false);
                }
            }
            btn.setOnCheckedChangeListener(onCheckedChangeListener);

            // Item-level dependency: an item with a non-empty getItemIdPere starts hidden and is
            // shown only when the parent question's answers contain that id. If the parent
            // question cannot be found, the item is shown.
            boolean isParent = !TextUtils.isEmpty(answer.getItemIdPere());
            if (isParent) {
                FormQuestion parent = getQuestion(question.getItemIdPere());
                btn.setVisibility(View.GONE);
                if(parent != null){
                    for(FormQuestionItem item : parent.getAnswers()){
                        if(answer.getItemIdPere().equals(item.getId())){
                            btn.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }else{
                    btn.setVisibility(View.VISIBLE);
                }

            }
            // Registered so that a parent's listener can later show or hide this single button.
            mQuestionItemViews.put(answer.getId(), btn);

        }
        // Question-level dependency with semicolon-split triggers, the same check as in
        // addTXQuestion.
        boolean isParent = question.getChildType() == 1;
        if (isParent) {
            FormQuestion parent = getQuestion(question.getItemIdPere());
            boolean isSelected = false;
            if (parent != null) {
                for (FormQuestionItem item : parent.getAnswers()) {

                    if (question.getChildQuestionItemId() != null) {
                        for (String childQuestionId : question.getChildQuestionItemId().split(";")) {
                            if (item.getId().equals(childQuestionId)) {
                                isSelected = true;
                                break;
                            }
                        }

                        if (isSelected) {
                            break;
                        }
                    }
                }

                if (!isSelected) {
                    itemView.setVisibility(View.GONE);
                }
            }
        }

        mLayoutQuestion.addView(itemView);
    }

    /**
     * Multiple-choice question: each checked box adds its item to the answer list and unchecking
     * removes it, so the list holds every checked item.
     */
    private void addCBQuestion(final FormQuestion question, boolean isEmptyResponse) {
        View itemView = getLayoutInflater().inflate(R.layout.item_survey_question_cb, mLayoutQuestion, false);
        mQuestionsView.put(question.getId(), itemView);

        LinearLayout lnAnswer = (LinearLayout) itemView.findViewById(R.id.ln_answer);

        TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        if("true".equals(question.getIsRequired())){
            tvTitle.setText(Html.fromHtml(question.getTitle() + " <font color='#ba0707'>*</font>"));
        }else{
            tvTitle.setText(question.getTitle());
        }
        for (int i = 0; i < question.getQuestions().size(); i++) {
            final FormQuestionItem answer = question.getQuestions().get(i);
            final CheckBox cbAnser = (CheckBox) getLayoutInflater().inflate(R.layout.item_survey_answer_cb, lnAnswer, false);
            cbAnser.setText(answer.getTitle());
            cbAnser.setTextColor(mTextColor);

            if (!isEmptyResponse) {
                cbAnser.setEnabled(false);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cbAnser.setButtonTintList(new ColorStateList(
                        new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{android.R.attr.state_enabled}},
                        new int[]{mTextColor, mTextColor}
                ));
            }

            // A saved match is removed while its box is checked because the listener is invoked by
            // hand at the end of this loop and adds the item again. Example: saved answers [A, B];
            // for box A, A is removed, giving [B], and the manual call turns that into [B, A],
            // with no duplicate.
            if (question.getAnswers().size() > 0) {
                for (int j = 0; j < question.getAnswers().size(); j++) {
                    if (question.getAnswers().get(j).getId().equals(answer.getId())) {
                        cbAnser.setChecked(true);
                        question.getAnswers().remove(j);
                        break;
                    }
                }
            }

            lnAnswer.addView(cbAnser);
            OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                    // Checked branch: appends the item, shows type-1 children triggered by it, and
                    // shows type-2 items tied to it.
                    if (arg1) {
                        question.getAnswers().add(answer);

                        for (FormQuestion item : mQuestions) {
                            if (item.getItemIdPere() != null && item.getItemIdPere().equals(question.getId())) {
                                if (item.getChildType() == 1) {
                                    boolean isSelected = false;
                                    if (item.getChildQuestionItemId() != null) {
                                        for (String childArr : item.getChildQuestionItemId().split(";")) {
                                            if (answer.getId().equals(childArr)) {
                                                isSelected = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (isSelected && mQuestionsView.containsKey(item.getId())) {
                                        mQuestionsView.get(item.getId()).setVisibility(View.VISIBLE);
                                    }
                                }
                                else if (item.getChildType() == 2) {
                                    if (item.getType().equals("CB") || item.getType().equals("RB")) {
                                        for (FormQuestionItem subItem : item.getQuestions()) {
                                            if (subItem.getItemIdPere().equals(answer.getId()) && mQuestionItemViews.containsKey(subItem.getId())) {
                                                mQuestionItemViews.get(subItem.getId()).setVisibility(View.VISIBLE);
                                            }
                                        }
                                    } else if (item.getType().equals("DL")) {
                                        if (mQuestionsView.containsKey(item.getId())) {
                                            List lstSubQuestion = getItem(item);
                                            // A dependent DL question is filled only when its
                                            // filtered list has exactly one item; with several
                                            // items its current answer is left alone.
                                            if (lstSubQuestion.size() == 1) {
                                                TextView tv = (TextView) mQuestionsView.get(item.getId()).findViewById(R.id.tv_answer);
                                                if (lstSubQuestion.size() > 0) {
                                                    if (tv != null) {
                                                        tv.setText(((FormQuestionItem) lstSubQuestion.get(0)).getTitle());
                                                    }
                                                    item.getAnswers().clear();
                                                    item.getAnswers().add((FormQuestionItem) lstSubQuestion.get(0));
                                                } else {
                                                    if (tv != null) {
                                                        tv.setText("");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } else {
                        // Unchecking hides type-1 children whose semicolon-separated trigger list
                        // holds this item's id, unless another checked item of that list remains.
                        question.getAnswers().remove(answer);

                        for (FormQuestion item : mQuestions) {
                            if (item.getItemIdPere() != null && item.getItemIdPere().equals(question.getId())) {
                                if (item.getChildType() == 1) {
                                    if (item.getChildQuestionItemId() != null && Arrays.asList(item.getChildQuestionItemId().split(";")).contains(answer.getId()) && mQuestionsView.containsKey(item.getId())) {
                                        // Example: the child's trigger is "a;b", the user unchecks
                                        // a while b stays checked, so kept becomes true and the
                                        // child stays; unchecking b as well hides it.
                                        boolean kept = false;
                                        for (FormQuestionItem left : question.getAnswers()) {
                                            kept |= Arrays.asList(item.getChildQuestionItemId().split(";")).contains(left.getId());
                                        }
                                        if (!kept) {
                                            mQuestionsView.get(item.getId()).setVisibility(View.GONE);
                                        }
                                    }
                                } else if (item.getChildType() == 2) {
                                    // Items of dependent CB or RB questions tied to the unchecked
                                    // item are hidden even if another checked item would also
                                    // allow them.
                                    if (item.getType().equals("CB") || item.getType().equals("RB")) {
                                        for (FormQuestionItem subItem : item.getQuestions()) {
                                            if (subItem.getItemIdPere().equals(answer.getId()) && mQuestionItemViews.containsKey(subItem.getId())) {
                                                mQuestionItemViews.get(subItem.getId()).setVisibility(View.GONE);
                                            }

                                        }
                                    } else if (item.getType().equals("DL")) {
                                        // A dependent DL question with exactly one filtered item
                                        // gets that item as its only answer again.
                                        List lstSubQuestion = getItem(item);
                                        if (lstSubQuestion.size() == 1 && mQuestionsView.containsKey(item.getId())) {
                                            EditText etAnswer = (EditText) mQuestionsView.get(item.getId()).findViewById(R.id.edt_answer);
                                            if (etAnswer != null) {
                                                etAnswer.setText(((FormQuestionItem) lstSubQuestion.get(0)).getTitle());
                                            }
                                            item.getAnswers().clear();
                                            if (lstSubQuestion.size() > 0) {
                                                item.getAnswers().add((FormQuestionItem) lstSubQuestion.get(0));
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }

                }
            };

            cbAnser.setOnCheckedChangeListener(onCheckedChangeListener);

            // Item-level dependency, the same rule as in addRBQuestion: the box appears only when
            // the parent's answers contain its getItemIdPere, or when the parent question is not
            // found.
            boolean isParent = !TextUtils.isEmpty(answer.getItemIdPere());
            if (isParent) {
                FormQuestion parent = getQuestion(question.getItemIdPere());
                cbAnser.setVisibility(View.GONE);
                if(parent != null){
                    for(FormQuestionItem item : parent.getAnswers()){
                        if(answer.getItemIdPere().equals(item.getId())){
                            cbAnser.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }else{
                    cbAnser.setVisibility(View.VISIBLE);
                }

            }

            mQuestionItemViews.put(answer.getId(), cbAnser);
            // Runs the listener once with the initial state after the box is registered. Checked
            // boxes re-add their item and reveal their dependents; unchecked boxes remove nothing
            // and hide dependents that no other checked item keeps.
            onCheckedChangeListener.onCheckedChanged(cbAnser, cbAnser.isChecked());
        }
        // Question-level dependency with semicolon-split triggers, as in the other add methods.
        boolean isParent = question.getChildType() == 1;
        if (isParent) {
            FormQuestion parent = getQuestion(question.getItemIdPere());
            boolean isSelected = false;
            if (parent != null) {
                for (FormQuestionItem item : parent.getAnswers()) {

                    if (question.getChildQuestionItemId() != null) {
                        for (String childQuestionId : question.getChildQuestionItemId().split(";")) {
                            if (item.getId().equals(childQuestionId)) {
                                isSelected = true;
                                break;
                            }
                        }

                        if (isSelected) {
                            break;
                        }
                    }
                }

                if (!isSelected) {
                    itemView.setVisibility(View.GONE);
                }
            }
        }

        // Only the container is disabled here; each box was already disabled one by one above.
        if (!isEmptyResponse) {
            itemView.setEnabled(false);
        }

        mLayoutQuestion.addView(itemView);
    }

    /**
     * Photo question. The answer's first item title holds either a local file path or a remote
     * URL, and the button opens the camera-or-gallery choice.
     */
    private void addUPQuestion(final FormQuestion question, boolean isEmptyResponse) {
        View itemView = getLayoutInflater().inflate(R.layout.item_survey_question_up, mLayoutQuestion, false);
        mQuestionsView.put(question.getId(), itemView);

        TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        if("true".equals(question.getIsRequired())){
            tvTitle.setText(Html.fromHtml(question.getTitle() + " <font color='#ba0707'>*</font>"));
        }else{
            tvTitle.setText(question.getTitle());
        }

        Button btn = (Button) itemView.findViewById(R.id.btn_photo);
        btn.setTextColor(getColorNavText());
        setBtnBackground(btn);
        btn.setText(mTATranslations.getTranslation("add_file", "Add Picture").getValue());

        final ImageView ivPicture = (ImageView) itemView.findViewById(R.id.imv_photo);

        // The target question and image view are recorded before the picker opens, because the
        // result arrives later in onActivityResult or saveFile.
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mQuestion = question;
                mImageView = ivPicture;
                isFromUDQuestion = false;
                onAddPhoto(arg0);
            }
        });

        if (question.getAnswers().size() > 0) {
            if (new File(question.getAnswers().get(0).getTitle()).exists()) {
                ImageLoader.getInstance().displayImage("file://" + question.getAnswers().get(0).getTitle(), ivPicture);
            } else {
                ImageLoader.getInstance().displayImage(question.getAnswers().get(0).getTitle(), ivPicture);
            }
        }

        boolean isParent = question.getChildType() == 1;
        if (isParent) {
            FormQuestion parent = getQuestion(question.getItemIdPere());
            boolean isSelected = false;
            if (parent != null) {
                for (FormQuestionItem item : parent.getAnswers()) {

                    if (question.getChildQuestionItemId() != null) {
                        for (String childQuestionId : question.getChildQuestionItemId().split(";")) {
                            if (item.getId().equals(childQuestionId)) {
                                isSelected = true;
                                break;
                            }
                        }

                        if (isSelected) {
                            break;
                        }
                    }
                }

                if (!isSelected) {
                    itemView.setVisibility(View.GONE);
                }
            }
        }
        if (!isEmptyResponse) {
            itemView.setEnabled(false);
            btn.setEnabled(false);
        }
        mLayoutQuestion.addView(itemView);
    }

    /**
     * Photo question whose picture goes through DrawImageActivity before it is stored; it sets
     * isFromUDQuestion to true and is otherwise built like addUPQuestion.
     */
    private void addUDQuestion(final FormQuestion question, boolean isEmptyResponse) {
        View itemView = getLayoutInflater().inflate(R.layout.item_survey_question_up, mLayoutQuestion, false);
        mQuestionsView.put(question.getId(), itemView);

        TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        if("true".equals(question.getIsRequired())){
            tvTitle.setText(Html.fromHtml(question.getTitle() + " <font color='#ba0707'>*</font>"));
        }else{
            tvTitle.setText(question.getTitle());
        }

        Button btn = (Button) itemView.findViewById(R.id.btn_photo);
        btn.setTextColor(getColorNavText());
        setBtnBackground(btn);
        btn.setText(mTATranslations.getTranslation("add_file", "Add Picture").getValue());

        final ImageView ivPicture = (ImageView) itemView.findViewById(R.id.imv_photo);

        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mQuestion = question;
                mImageView = ivPicture;
                isFromUDQuestion = true;
                onAddPhoto(arg0);
            }
        });

        if (question.getAnswers().size() > 0) {
            if (new File(question.getAnswers().get(0).getTitle()).exists()) {
                ImageLoader.getInstance().displayImage("file://" + question.getAnswers().get(0).getTitle(), ivPicture);
            } else {
                ImageLoader.getInstance().displayImage(question.getAnswers().get(0).getTitle(), ivPicture);
            }
        }

        boolean isParent = question.getChildType() == 1;
        if (isParent) {
            FormQuestion parent = getQuestion(question.getItemIdPere());
            boolean isSelected = false;
            if (parent != null) {
                for (FormQuestionItem item : parent.getAnswers()) {

                    if (question.getChildQuestionItemId() != null) {
                        for (String childQuestionId : question.getChildQuestionItemId().split(";")) {
                            if (item.getId().equals(childQuestionId)) {
                                isSelected = true;
                                break;
                            }
                        }

                        if (isSelected) {
                            break;
                        }
                    }
                }

                if (!isSelected) {
                    itemView.setVisibility(View.GONE);
                }
            }
        }
        if (!isEmptyResponse) {
            itemView.setEnabled(false);
            btn.setEnabled(false);
        }
        mLayoutQuestion.addView(itemView);
    }

    /**
     * Overridden so that every button on this screen, including the per-question photo buttons,
     * uses bg_crm_button.
     */
    @Override
    public void setBtnBackground(View btn) {
        btn.setBackgroundResource(R.drawable.bg_crm_button);
    }

    /**
     * Drawing question: the button opens DrawImageActivity directly on the question's file, and
     * the returned image is stored through the DRAW_PICTURE branch of onActivityResult.
     */
    private void addDDQuestion(final FormQuestion question, boolean isEmptyResponse) {
        View itemView = getLayoutInflater().inflate(R.layout.item_survey_question_up, mLayoutQuestion, false);
        mQuestionsView.put(question.getId(), itemView);

        TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        if ("true".equals(question.getIsRequired())) {
            tvTitle.setText(Html.fromHtml(question.getTitle() + " <font color='#ba0707'>*</font>"));
        } else {
            tvTitle.setText(question.getTitle());
        }

        Button btn = (Button) itemView.findViewById(R.id.btn_photo);
        btn.setTextColor(getColorNavText());
        setBtnBackground(btn);
        btn.setText(mTATranslations.getTranslation("open_file", "Ouvrir le fichier").getValue());

        final ImageView ivPicture = (ImageView) itemView.findViewById(R.id.imv_photo);

        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mQuestion = question;
                mImageView = ivPicture;

                // The question's file path is parsed into the intent data, so DrawImageActivity
                // opens on that file.
                Intent intent = new Intent(InterventionFormQuestionsActivity.this, DrawImageActivity.class);
                intent.setData(Uri.parse(question.getFile()));
                startActivityForResult(intent, DRAW_PICTURE);
            }
        });

        if (question.getAnswers().size() > 0) {
            if (new File(question.getAnswers().get(0).getTitle()).exists()) {
                ImageLoader.getInstance().displayImage("file://" + question.getAnswers().get(0).getTitle(), ivPicture);
            } else {
                ImageLoader.getInstance().displayImage(question.getAnswers().get(0).getTitle(), ivPicture);
            }
        }

        boolean isParent = question.getChildType() == 1;
        if (isParent) {
            FormQuestion parent = getQuestion(question.getItemIdPere());
            boolean isSelected = false;
            if (parent != null) {
                for (FormQuestionItem item : parent.getAnswers()) {

                    if (question.getChildQuestionItemId() != null) {
                        for (String childQuestionId : question.getChildQuestionItemId().split(";")) {
                            if (item.getId().equals(childQuestionId)) {
                                isSelected = true;
                                break;
                            }
                        }

                        if (isSelected) {
                            break;
                        }
                    }
                }

                if (!isSelected) {
                    itemView.setVisibility(View.GONE);
                }
            }
        }
        if (!isEmptyResponse) {
            itemView.setEnabled(false);
            btn.setEnabled(false);
        }
        mLayoutQuestion.addView(itemView);
    }

    /**
     * Sends an approval with the comment field's text; the last argument true marks it as a
     * validation, and the outcome comes back in onConnectionSuccess.
     */
    public void onValidate(View v) {
        new InterventionValidateFormTask(this, this, mForm.getId(), mForm.getResponseId(), SharedPreferenceHelper.getInstance(this).getCRMUserId(), mEdtValidateComment.getText().toString(), true).execute();
    }

    /**
     * The same task as onValidate with false as its last argument, so the response is rejected
     * together with the comment.
     */
    public void onReject(View v) {
        new InterventionValidateFormTask(this, this, mForm.getId(), mForm.getResponseId(), SharedPreferenceHelper.getInstance(this).getCRMUserId(), mEdtValidateComment.getText().toString(), false).execute();
    }

    /**
     * Stores the answers in the local tables and closes the screen. Unlike onSubmit it never
     * blocks: an unanswered required question only clears the filled flag saved with the form.
     */
    @SuppressWarnings("rawtypes")
    public void onSave(View v) {
        // For category "MT" with an existing response, only the second question list is checked
        // and stored; otherwise mQuestions is used.
        boolean hasComp = !TextUtils.isEmpty(mForm.getResponseId()) && mProject.getCategory().equals("MT");
        boolean isFilled = true;
        if(hasComp){
            for (FormQuestion question : mFillFormQuestions) {

                if ("true".equals(question.getIsRequired())) {

                    // A required choice question whose filtered list is empty is skipped, because
                    // there is nothing to choose.
                    if ((question.getType().equals("DL") || question.getType().equals("CB") || question.getType().equals("RB")) && getItem(question).size() == 0) {
                        continue;
                    }

                    // TI, FI and DS questions carry no answer, so they are never counted as
                    // unanswered.
                    if (!question.getType().equals("TI") && !question.getType().equals("FI") && !question.getType().equals("DS")) {
                        // A question counts as unanswered when it has no answer item or the first
                        // title is empty, and it only matters while its view is visible. Example:
                        // a required child hidden because its parent's trigger is not selected
                        // does not clear the flag.
                        if (question.getAnswers().size() == 0 || question.getAnswers().get(0).getTitle().length() == 0) {
                            if (mQuestionsView.get(question.getId()).getVisibility() == View.VISIBLE) {
                                isFilled = false;
                            }
                        }
                    }
                }
            }
        }else{
            for (FormQuestion question : mQuestions) {

                if ("true".equals(question.getIsRequired())) {
                    if ((question.getType().equals("DL") || question.getType().equals("CB") || question.getType().equals("RB")) && getItem(question).size() == 0) {
                        continue;
                    }

                    if (!question.getType().equals("TI") && !question.getType().equals("FI") && !question.getType().equals("DS")) {
                        if (question.getAnswers().size() == 0 || question.getAnswers().get(0).getTitle().length() == 0) {
                            if (mQuestionsView.get(question.getId()).getVisibility() == View.VISIBLE) {
                                isFilled = false;
                            }
                        }
                    }
                }
            }
        }

        // A missing selection is stored as id 0.
        long selectedStructId = mSelectedStruct == null ? 0 : mSelectedStruct.getId();
        long selectedThemeId = mSelectedTheme == null ? 0 : mSelectedTheme.getId();

        mForm.setFilled(isFilled);

        if(hasComp){
            // Keeps the form's own structure id when it equals its selected structure id,
            // otherwise stores the chosen one. Since hasComp is true here, the form's existing
            // theme id is kept.
            InterventionFormsTableAdapter.getInstance(this).update(mForm.getSavedId(), 1, selectedStructId, mForm.getStructId() == mForm.getSelectedStructId() ? mForm.getStructId() : selectedStructId, hasComp ? mForm.getThemeId() : selectedThemeId, isFilled);
            for (FormQuestion question : mFillFormQuestions) {
                // Each question's stored answers are deleted and re-added from the in-memory list,
                // so the table mirrors the current answers, and an emptied question leaves no
                // rows.
                InterventionFormQuestionAnswersTableAdapter.getInstance(this).remove(question.getId(), mForm.getSavedId());

                for (FormQuestionItem questionItem : question.getAnswers()) {
                    InterventionFormQuestionAnswersTableAdapter.getInstance(this).add(questionItem, question.getId(), mForm.getSavedId());
                }
            }
        }else{
                // A status -1 form that is not unique is inserted as a new local record, and the
                // id returned becomes getSavedId for the answer rows written below. Any other form
                // updates its existing record and first drops all of its stored answers.
                if(mForm.getStatus() == -1 && !mForm.isUnique()){
                    mForm.setStatus(1);
                    mForm.setStructId(selectedStructId);
                    mForm.setThemeId(selectedThemeId);
                    mForm.setFilled(isFilled);
                    mForm.setSavedId(InterventionFormsTableAdapter.getInstance(this).add(mForm));
                }else{
                    mForm.setStatus(1);
                    // hasComp is false in this branch, so the chosen theme id is the one stored.
                    InterventionFormsTableAdapter.getInstance(this).update(mForm.getSavedId(), 1, selectedStructId, mForm.getStructId() == mForm.getSelectedStructId() ? mForm.getStructId() : selectedStructId, hasComp ? mForm.getThemeId() : selectedThemeId, isFilled);
                    InterventionFormQuestionAnswersTableAdapter.getInstance(this).remove(mForm.getSavedId());
                }

            for (FormQuestion question : mQuestions) {
                InterventionFormQuestionAnswersTableAdapter.getInstance(this).remove(question.getId(), mForm.getSavedId());

                for (FormQuestionItem questionItem : question.getAnswers()) {
                    InterventionFormQuestionAnswersTableAdapter.getInstance(this).add(questionItem, question.getId(), mForm.getSavedId());
                }
            }
        }
        // A null view skips the confirmation toast.
        if (v != null) {
            Toast.makeText(this, mTATranslations.getTranslation("form_save", "form_save").getValue(), Toast.LENGTH_LONG).show();
        }
        finish();
    }

    /**
     * Checks required questions with the same rules as onSave but stops at the first visible
     * unanswered one with a toast, then attaches the relevant list to mForm and sends it, or saves
     * locally when there is no network.
     */
    @SuppressWarnings("rawtypes")
    public void onSubmit(View v) {

        // Unlike hasComp in onSave, this branch also requires a non-zero fill-form id before it
        // validates and sends only the second list.
        if ((mForm.getFillFormId() != 0 && mProject.getCategory().equals("MT") && !TextUtils.isEmpty(mForm.getResponseId()))) {

            for (FormQuestion question : mFillFormQuestions) {
                if ("true".equals(question.getIsRequired())) {
                    if ((question.getType().equals("DL") || question.getType().equals("CB") || question.getType().equals("RB")) && getItem(question).size() == 0) {
                        continue;
                    }

                    if (!question.getType().equals("TI") && !question.getType().equals("FI") && !question.getType().equals("DS")) {
                        if (question.getAnswers().size() == 0 || question.getAnswers().get(0).getTitle().length() == 0) {
                            if (mQuestionsView.get(question.getId()).getVisibility() == View.VISIBLE) {
                                Toast.makeText(this,
                                        mTATranslations.getTranslation("compulsory_question", "Please complete all field").getValue(),
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }
                }
            }
            mForm.setQuestions(mFillFormQuestions);
        } else {
            for (FormQuestion question : mQuestions) {
                if ("true".equals(question.getIsRequired())) {
                    if ((question.getType().equals("DL") || question.getType().equals("CB") || question.getType().equals("RB")) && getItem(question).size() == 0) {
                        continue;
                    }

                    if (!question.getType().equals("TI") && !question.getType().equals("FI") && !question.getType().equals("DS")) {
                        if (question.getAnswers().size() == 0 || question.getAnswers().get(0).getTitle().length() == 0) {
                            if (mQuestionsView.get(question.getId()).getVisibility() == View.VISIBLE) {
                                Toast.makeText(this,
                                        mTATranslations.getTranslation("compulsory_question", "Please complete all field").getValue(),
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }
                }
            }
            mForm.setQuestions(mQuestions);
        }

        // Cleared so that a message left over from an earlier failed attempt does not turn this
        // attempt into an error in onSubmitDone.
        mError = null;

        if (Utils.isNetworkConnected(this)) {
            // Tells the task whether this is the case where a response already exists for an "MT"
            // project; the chosen structure and theme are sent as 0 when none is selected.
            boolean hasComp = mProject.getCategory().equals("MT") && !TextUtils.isEmpty(mForm.getResponseId());

            new InterventionSaveFormTask(this, this, SharedPreferenceHelper.getInstance(this).getCRMUserId(),
                    mForm, mSelectedStruct == null ? 0 : mSelectedStruct.getId(),
                    mForm.getScanResult(), mSelectedTheme == null ? 0 : mSelectedTheme.getId(), hasComp).execute();
        } else {
            // With no network the answers are stored locally through onSave, which also closes the
            // screen.
            onSave(v);
        }
    }

    /**
     * Shows the loading dialog once per connection; the isShowing check avoids calling show again
     * if it is already up.
     */
    @Override
    public void onConnectionOpen(BaseTask task) {
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * After a validation, a true result deletes the local form record and closes the screen, while
     * false leaves the screen open. The result is cast to Boolean.
     */
    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        if (task instanceof InterventionSaveFormTask) {
            onSubmitDone();
        } else if (task instanceof InterventionValidateFormTask) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            if ((Boolean)result) {
                InterventionFormsTableAdapter.getInstance(this).remove(mForm.getSavedId());
                finish();
            }
        }
    }

    /**
     * Dismisses the dialog, then handles the error by task type. A failed save keeps the screen
     * open with the error shown; a failed InterventionValidateFormTask only dismisses the dialog.
     */
    @SuppressWarnings({"unused"})
    @Override
    public void onConnectionError(BaseTask task, Exception error) {
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

        if (task instanceof InterventionSaveFormTask) {
            // Falls back to toString when the exception has no message, so mError is non-null
            // after any failure and onSubmitDone reports an error.
            mError = error.getMessage() != null ? error.getMessage() : error.toString();
            onSubmitDone();
        }
        else if (task instanceof AuditValidateFormTask) {
            finish();
        }
    }

    /**
     * On success it shows the completion toast and closes the screen; on failure it shows mError
     * and stays open so the user can try again.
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
     * Lists the picture options from a string resource array; when it has at least two entries,
     * the first two are replaced by their translations where those exist. Entry 0 opens the camera
     * and entry 1 the gallery.
     */
    @SuppressWarnings("rawtypes")
    public void onAddPhoto(View v) {
        Resources res = getResources();
        String[] items = res.getStringArray(R.array.arr_take_picture);
        if (items.length > 1) {
            Translation tran = mTATranslations.getTranslation("take_picture");
            if (tran != null) {
                items[0] = tran.getValue();
            }

            tran = mTATranslations.getTranslation("choose_picture");
            if (tran != null) {
                items[1] = tran.getValue();
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Without camera permission the request is made with code 10, and
                        // onRequestPermissionsResult then starts the capture once it is granted.
                        if (ContextCompat.checkSelfPermission(InterventionFormQuestionsActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(InterventionFormQuestionsActivity.this, new String[]{Manifest.permission.CAMERA}, 10);
                        } else {
                            onTakePhoto();
                        }
                        break;
                    case 1:
                        Intent pickPhoto = new Intent(Intent.ACTION_PICK);
                        pickPhoto.setType("image/*");
                        startActivityForResult(pickPhoto, SELECT_PHOTO);
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Builds the target path in the app's external pictures directory, named IMG_ plus a
     * yyyyMMdd_HHmmss timestamp and .jpg, and asks the camera to write there. Locale.US keeps the
     * digits in the name ASCII.
     */
    private void onTakePhoto() {
        File pictureDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String fullPath = pictureDir.getPath();
        File directory = new File(fullPath);
        // Makes sure the directory exists before the camera writes to it; the return value is
        // ignored.
        directory.mkdirs();

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imgName = "IMG_" + timeStamp + ".jpg";
        filepath = fullPath + File.separator + imgName;

        File fileImg = new File(filepath);
        // The path is stored in filepath and also passed as EXTRA_OUTPUT, because the
        // CAPTURE_IMAGE result is read from the field.
        Uri outPutFileUri = Uri.fromFile(fileImg);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutFileUri);
        startActivityForResult(intent, CAPTURE_IMAGE);
    }

    /**
     * Only request code 10 is handled; a denial does nothing, so the photo flow simply ends.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 10) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onTakePhoto();
            }
        }
   }

    /**
     * Results other than RESULT_OK are ignored, so a cancelled camera, gallery or drawing screen
     * leaves the answer unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultcode, Intent intent) {
        if (resultcode == RESULT_OK) {
            switch (requestCode) {
                case CAPTURE_IMAGE:

                    // UP questions store the captured path as their first answer; UD questions
                    // first send the image to DrawImageActivity, and the answer is written when
                    // that screen returns.
                    if (filepath != null && filepath.length() > 0) {
                        if(!isFromUDQuestion) {
                            ImageLoader.getInstance().displayImage("file://" + filepath, mImageView);
                            if(mQuestion.getAnswers().size() == 0) {
                                FormQuestionItem item = new FormQuestionItem();
                                item.setTitle(filepath);
                                mQuestion.addAnswer(item);
                            }else{
                                mQuestion.getAnswers().get(0).setTitle(filepath);
                            }
                        }else{
                            Intent i = new Intent(this, DrawImageActivity.class);
                            i.setData(Uri.fromFile(new File(filepath)));
                            startActivityForResult(i, DRAW_PICTURE);
                        }
                    }

                    break;
                case SELECT_PHOTO:
                    if (intent != null) {

                        // Resolves the picked URI to a file path through the MediaStore DATA
                        // column and falls back to the URI's own path when the query returns no
                        // cursor.
                        String photoUrl = getPath(intent.getData()) == null ? intent.getData().getPath() : getPath(intent.getData());
                        if(!isFromUDQuestion) {
                            // UP questions copy the picked image into the app's pictures
                            // directory, so the answer points at the app's copy rather than the
                            // gallery file.
                            saveFile(photoUrl);
                        }else{
                            Intent i = new Intent(this, DrawImageActivity.class);
                            i.setData(Uri.fromFile(new File(photoUrl)));
                            startActivityForResult(i, DRAW_PICTURE);
                        }
                    }
                    break;

                // The drawing result's path becomes the first answer of mQuestion, creating the
                // item when there is none, and is shown in mImageView.
                case DRAW_PICTURE:
                    if (intent != null) {
                        String photoUrl = getPath(intent.getData()) == null ? intent.getData().getPath() : getPath(intent.getData());
                        if(mQuestion.getAnswers().size() == 0) {
                            FormQuestionItem item = new FormQuestionItem();
                            item.setTitle(photoUrl);
                            mQuestion.addAnswer(item);
                        }else{
                            mQuestion.getAnswers().get(0).setTitle(photoUrl);
                        }

                        ImageLoader.getInstance().displayImage("file://" + photoUrl, mImageView);
                    }
                    break;
            }
        }
    }

    /**
     * Copies the picked image off the UI thread into the app's pictures directory under IMG_ plus
     * the current milliseconds plus .jpg. A failed copy returns null and leaves the answer
     * untouched; the loading dialog is dismissed either way.
     */
    private void saveFile(String sourcePath) {
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPreExecute() {
                mLoadingDialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                File pictureDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                String fullPath = pictureDir.getPath();

                String imgName = "IMG_" + System.currentTimeMillis() + ".jpg";
                String destinationPath = fullPath + File.separator + imgName;

                try {
                    Utils.copyFileUsingFileStreams(new File(params[0]), new File(destinationPath));
                } catch (Exception e) {

                    return null;
                }

                return destinationPath;
            }

            protected void onPostExecute(String filepath) {
                mLoadingDialog.dismiss();
                if (filepath != null) {
                    // The field is updated to the copy's path; the parameter of the same name
                    // shadows it, hence the qualified name.
                    InterventionFormQuestionsActivity.this.filepath = filepath;
                    ImageLoader.getInstance().displayImage("file://" + filepath, mImageView);

                    if(mQuestion.getAnswers().size() == 0) {
                        FormQuestionItem item = new FormQuestionItem();
                        item.setTitle(filepath);
                        mQuestion.addAnswer(item);
                    }else{
                        mQuestion.getAnswers().get(0).setTitle(filepath);
                    }
                }
            }

        }.execute(sourcePath);
    }

    /**
     * Reads the DATA column for the URI. Above SDK 11 it goes through
     * CursorLoader.loadInBackground, which runs the query synchronously on the calling thread. It
     * returns null only when no cursor comes back.
     */
    @SuppressLint("NewApi")
    public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor;

        if (Build.VERSION.SDK_INT > 11) {
            android.content.CursorLoader cursorLoader = new android.content.CursorLoader(this, uri, projection, null, null, null);
            cursor = cursorLoader.loadInBackground();
        }
        else {
            cursor = getContentResolver().query(uri,projection, null, null, null);
        }

        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }

        return null;
    }

    /**
     * Loads both question lists, structures, themes and saved answers, sets the buttons and panels
     * for the current status, and ends by calling showQuestions.
     */
    private void loadData() {
        // For status 4 the two lists trade sources: mQuestions comes from the fill-form id and
        // mFillFormQuestions from the form id. The last argument of getQuestions is a flag
        // computed from status and project category.
        if (mForm.getStatus() == 4) {
            mQuestions = InterventionFormQuestionTableAdapter.getInstance(this).getQuestions(mForm.getFillFormId(), mForm.getSavedId(), mForm.getStatus() == 1);
            mFillFormQuestions = InterventionFormQuestionTableAdapter.getInstance(this).getQuestions(mForm.getId(), mForm.getSavedId(), false);
        }
        else {
            mQuestions = InterventionFormQuestionTableAdapter.getInstance(this).getQuestions(mForm.getId(), mForm.getSavedId(), mForm.getStatus() == 1);
            mFillFormQuestions = InterventionFormQuestionTableAdapter.getInstance(this).getQuestions(mForm.getFillFormId(), mForm.getSavedId(), mProject.getCategory().equals("MT") && mForm.getStatus() == 1 && mForm.getFillFormId() != 0);
        }

        mFormStructures = InterventionFormStructTableAdapter.getInstance(this).getByFormId(mForm.getId());

        // The project id is a string parsed to a long here, so a non-numeric id throws
        // NumberFormatException.
        mThemes = InterventionThemeTableAdapter.getInstance(this).getByProjectId(Long.parseLong(mProject.getId()));

        boolean isMT = mProject.getCategory().equals("MT");

        // The theme selector appears for "MT" projects when the status is -1, or when it is 1 and
        // a theme is already set, and only if the project has at least one theme.
        if (isMT && (mForm.getStatus() == -1 || (mForm.getStatus() == 1 && mForm.getThemeId() != 0))) {

            if (mThemes.size() > 0) {
                mLayoutThemes.setVisibility(View.VISIBLE);

                // Preselects the theme matching the form's theme id and falls back to the first
                // theme, so a theme is always selected while the selector is shown.
                if (mForm.getThemeId() > 0) {
                    for(InterventionTheme theme : mThemes) {
                        if (theme.getId() == mForm.getThemeId()) {
                            mSelectedTheme = theme;
                            break;
                        }
                    }
                }
                if (mSelectedTheme == null) {
                    mSelectedTheme = mThemes.get(0);
                }

                mLayoutThemes.setEnabled(true);
                mTvThemes.setText(mSelectedTheme.getName());
            }
            else {
                mLayoutThemes.setVisibility(View.GONE);
            }
        }

        // Under status 4 the answers are loaded crosswise: mQuestions takes answers from the
        // fill-form response and mFillFormQuestions from the main response.
        if (mForm.getStatus() == 4) {
            if (!TextUtils.isEmpty(mForm.getResponseId())) {
                for (FormQuestion question : mQuestions) {
                    question.getAnswers().clear();
                    question.getAnswers().addAll(InterventionFormResponseQuestionAnswersTableAdapter.getInstance(this).getAnswers(question.getId(), mForm.getFillFormResponseId()));
                }
            }

            for (FormQuestion question : mFillFormQuestions) {
                question.getAnswers().clear();
                question.getAnswers().addAll(InterventionFormResponseQuestionAnswersTableAdapter.getInstance(this).getAnswers(question.getId(), mForm.getResponseId()));
            }

        } else {

            // Saved answers from the main response replace whatever the question table returned,
            // but only when a response id exists.
            if(!TextUtils.isEmpty(mForm.getResponseId())){
                for (FormQuestion question : mQuestions) {
                    question.getAnswers().clear();
                    question.getAnswers().addAll(InterventionFormResponseQuestionAnswersTableAdapter.getInstance(this).getAnswers(question.getId(), mForm.getResponseId()));
                }
            }
        }

        // Status 1 or below shows the save and submit buttons with the structure selector; higher
        // statuses show validate and reject with the comment field instead.
        if(mForm.getStatus() <= 1){
            mBtnSave.setVisibility(View.VISIBLE);
            mBtnSubmit.setVisibility(View.VISIBLE);

            mBtnReject.setVisibility(View.GONE);
            mBtnValidate.setVisibility(View.GONE);

            if (mFormStructures.size() > 0) {
                mLayoutStructures.setVisibility(View.VISIBLE);

                // Preselects the stored structure. The selector is locked when getSelectedStructId
                // differs from getStructId and editable when they match.
                if (mForm.getStructId() > 0) {
                    for (AuditFormStructure struct : mFormStructures) {
                        if (struct.getId() == mForm.getStructId()) {
                            mSelectedStruct = struct;
                            mTvStructName.setText(mSelectedStruct.getName());
                            break;
                        }
                    }

                    if (mForm.getSelectedStructId() != mForm.getStructId()) {
                        mLayoutStructures.setEnabled(false);
                    }
                    else {
                        mLayoutStructures.setEnabled(true);
                    }
                }
                else {
                    // With no stored structure id, the first structure is preselected and the
                    // selector stays editable.
                    mLayoutStructures.setEnabled(true);
                    mSelectedStruct = mFormStructures.get(0);
                    mTvStructName.setText(mSelectedStruct.getName());
                }
            }
            else {
                mLayoutStructures.setVisibility(View.GONE);
            }

            // For an "MT" project with an existing response, the structure and theme selectors are
            // replaced by the read-only detail panel.
            if(!TextUtils.isEmpty(mForm.getResponseId()) && mProject.getCategory().equals("MT")){
                mLayoutReponseDetail.setVisibility(View.VISIBLE);
                mLayoutStructures.setVisibility(View.GONE);
                mLayoutThemes.setVisibility(View.GONE);

                if(mForm.getThemeId() == 0) {
                    mTvReponseDetailThemeHeader.setVisibility(View.GONE);
                    mTvReponseDetailThemeName.setVisibility(View.GONE);
                }
                else {
                    mTvReponseDetailThemeHeader.setVisibility(View.VISIBLE);
                    mTvReponseDetailThemeName.setVisibility(View.VISIBLE);

                    mTvReponseDetailThemeName.setText(mForm.getThemeName());
                }

                if(TextUtils.isEmpty(mForm.getStructName())) {
                    mTvReponseDetailStructHeader.setVisibility(View.GONE);
                    mTvReponseDetailStructName.setVisibility(View.GONE);
                }
                else {
                    mTvReponseDetailStructHeader.setVisibility(View.VISIBLE);
                    mTvReponseDetailStructName.setVisibility(View.VISIBLE);

                    mTvReponseDetailStructName.setText(mForm.getStructName());
                }

                // [USER] becomes the user name, or an empty string when it is null, and [DATE]
                // becomes the response time in milliseconds formatted as dd/MM/yyyy.
                String text = mTATranslations.getTranslation("by_date", "By [USER] the [DATE]").getValue();
                mTvReponseDetailUserName.setText(text.replace("[USER]", mForm.getUserName() == null ? "" : mForm.getUserName()).replace("[DATE]", new SimpleDateFormat("dd/MM/yyyy").format(new Date(mForm.getResponseDate()))));

            }else {
                mLayoutReponseDetail.setVisibility(View.GONE);
            }


        }else{
            mBtnSave.setVisibility(View.GONE);
            mBtnSubmit.setVisibility(View.GONE);

            mBtnReject.setVisibility(View.VISIBLE);
            mBtnValidate.setVisibility(View.VISIBLE);

            mLayoutStructures.setVisibility(View.GONE);

            mLayoutReponseDetail.setVisibility(View.VISIBLE);

            if(mForm.getThemeId() == 0) {
                mTvReponseDetailThemeHeader.setVisibility(View.GONE);
                mTvReponseDetailThemeName.setVisibility(View.GONE);
            }
            else {
                mTvReponseDetailThemeHeader.setVisibility(View.VISIBLE);
                mTvReponseDetailThemeName.setVisibility(View.VISIBLE);

                mTvReponseDetailThemeName.setText(mForm.getThemeName());
            }

            if(TextUtils.isEmpty(mForm.getStructName())) {
                mTvReponseDetailStructHeader.setVisibility(View.GONE);
                mTvReponseDetailStructName.setVisibility(View.GONE);
            }
            else {
                mTvReponseDetailStructHeader.setVisibility(View.VISIBLE);
                mTvReponseDetailStructName.setVisibility(View.VISIBLE);

                mTvReponseDetailStructName.setText(mForm.getStructName());
            }
            String text = mTATranslations.getTranslation("by_date", "By [USER] the [DATE]").getValue();
            mTvReponseDetailUserName.setText(text.replace("[USER]", mForm.getUserName() == null ? "" : mForm.getUserName()).replace("[DATE]", new SimpleDateFormat("dd/MM/yyyy").format(new Date(mForm.getResponseDate()))));

            mEdtValidateComment.setVisibility(View.VISIBLE);

        }
        // Rendering comes last because the question views read the answers and selections prepared
        // above.
        showQuestions();
    }

    /**
     * Shows the themes in a single-choice dialog with the current theme highlighted; indexOf
     * returns -1 when no theme is selected, so nothing is highlighted. A tap stores the theme and
     * closes the dialog.
     */
    public void onChangeTheme(View v) {
        String[] arrThemeName = new String[mThemes.size()];
        for (int i = 0; i < mThemes.size(); i++) {
            arrThemeName[i] = mThemes.get(i).getName();
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setSingleChoiceItems(arrThemeName, mThemes.indexOf(mSelectedTheme),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        mSelectedTheme = mThemes.get(position);
                        mTvThemes.setText(mSelectedTheme.getName());
                        dialog.dismiss();
                    }
                });

        alertDialog.create().show();
    }

    /**
     * Works like onChangeTheme for structures: the chosen structure becomes mSelectedStruct, whose
     * id is sent by save and submit.
     */
    public void onChangeStruct(View v) {
        String[] arrStructName = new String[mFormStructures.size()];
        for (int i = 0; i < mFormStructures.size(); i++) {
            arrStructName[i] = mFormStructures.get(i).getName();
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setSingleChoiceItems(arrStructName, mFormStructures.indexOf(mSelectedStruct),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int position) {
                        mSelectedStruct = mFormStructures.get(position);
                        mTvStructName.setText(mSelectedStruct.getName());
                        dialog.dismiss();
                    }
                });

        alertDialog.create().show();
    }
}
