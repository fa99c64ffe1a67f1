/*
 * Shows one certificate form as a list of question rows, lets the user answer them, and then
 * stores the answers in local tables, sends them to the server, or, for a form under review,
 * validates or rejects the stored response. loadData reads the questions, onLoadDone builds one
 * row per question by its type code, and input rows write straight into their FormQuestion's
 * answer list, which onSave and onSubmit later read. A row can depend on a parent question: with
 * childType 1 the whole row shows when a parent answer id appears in the child's ';'-separated
 * ChildQuestionItemId, and with childType 2 single options show when their ItemIdPere is a parent
 * answer id. mQuestionsView and mQuestionItemViews let a parent's listener reach those rows, so a
 * child must be built before a parent cascade can touch it. A status above 1 makes the screen
 * read-only, and photo rows share mQuestion, mImageView and isFromUDQuestion, which must be set
 * before the camera or picker opens.
 */
package com.pribedor.placeapp.activities.crm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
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
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.CertificateCDQuestionItemTableAdapter;
import com.pribedor.placeapp.controls.db.crm.CertificateFormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.CertificateFormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.CertificateFormResponseQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.CertificateFormsTableAdapter;
import com.pribedor.placeapp.controls.db.crm.CertificateLQQuestionItemTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.CertificateSaveFormTask;
import com.pribedor.placeapp.controls.ws.crm.CertificateValidateFormTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.objects.crm.LQQuestionItem;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.views.formquestion.CDQuestionView;
import com.pribedor.placeapp.views.formquestion.LQQuestionView;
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
 * Listens for the two web tasks it starts, the form save and the validate/reject call, through the
 * ApiListener callbacks at the end of the class; both share mLoadingDialog and report back on the
 * same activity.
 */
public class CertificateFormQuestionsActivity extends BaseActivity implements ApiListener {

    // View
    private LinearLayout mLayoutQuestion;
    /**
     * Scroll content shown by onLoadDone once the question rows are ready; until then the progress
     * bar stands in for it.
     */
    private View mLayoutContent;
    /**
     * Send button; visible only while the form status is 0 or 1, hidden in review mode by
     * loadData.
     */
    private Button mBtnSubmit;
    /**
     * Save-only button, paired with mBtnSubmit; both are hidden when the form is under review.
     */
    private Button mBtnSave;
    /**
     * Header logo, filled by Picasso when the form has a logo address and hidden otherwise.
     */
    private ImageView mImgFormLogo;
    private TextView mTvFormDescription;
    /**
     * Structure chooser block; loadData always hides it and shows the response-detail block
     * instead.
     */
    private View mLayoutStructures;
    private TextView mTvStructName;
    /**
     * Text of the form's scan result, shown only for forms whose type is not "NF" and whose scan
     * result is non-empty.
     */
    private TextView mTvScanResult;
    private View mLayoutScanResult;
    /**
     * Progress indicator hidden in onLoadDone when the rows are built.
     */
    private View mProgressBar;
    /**
     * Block with structure name and, in review mode, the author line; loadData makes it visible.
     */
    private View mLayoutReponseDetail;
    private TextView mTvReponseDetailStructHeader;
    private TextView mTvReponseDetailStructName;
    /**
     * Holds "By [USER] the [DATE]" once filled in review mode; hidden while the form is still
     * editable.
     */
    private TextView mTvReponseDetailUserName;
    /**
     * Validate and reject buttons appear only when the form status is above 1.
     */
    private Button mBtnValidate;
    private Button mBtnReject;
    /**
     * Reviewer comment; its text goes with both the validate and the reject request.
     */
    private EditText mEdtValidateComment;

    /**
     * Form passed in the "form" intent extra; its status decides editable (0 or 1) versus review
     * (above 1), and its saved id keys every local table write.
     */
    private Form mForm;
    /**
     * Question id to root row view, in build order; cascades show or hide children through it and
     * the required checks read its visibility. LQ and CD rows store their custom views here.
     */
    Map<String, View> mQuestionsView = new LinkedHashMap<>();
    /**
     * Option item id to its RadioButton or CheckBox, used by childType 2 cascades to show or hide
     * single options; a later put with the same item id replaces the earlier view.
     */
    Map<String, View> mQuestionItemViews = new LinkedHashMap<>();
    /**
     * Questions of this form with their live answer lists; views, cascades, onSave and onSubmit
     * all read and change these same objects.
     */
    private ArrayList<FormQuestion> mQuestions;

    private LoadingDialog mLoadingDialog;
    /**
     * Last error of the server save; null means no error, onSubmit clears it and onConnectionError
     * fills it.
     */
    private String mError = null;

    /**
     * Linear search that keeps scanning after a hit, so with duplicate ids the last match wins;
     * returns null when nothing matches, which includes a null itemId because equals(null) is
     * false.
     */
    private FormQuestion getQuestion(String itemId) {
        FormQuestion formQuestion = null;
        for (FormQuestion o : mQuestions) {
            if (o.getId().equals(itemId)) {
                formQuestion = o;
            }
        }

        return formQuestion;
    }

    /**
     * Fills mQuestions and the header, picks edit or review controls, then builds the rows; the
     * boolean passed to the adapter is true only for status 1.
     */
    private void loadData() {
        mQuestions = CertificateFormQuestionTableAdapter.getInstance(this).getQuestions(mForm.getId(), mForm.getSavedId(), mForm.getStatus() == 1);


        // Header text comes from the translation table with "Structure" as the fallback value.
        mTvReponseDetailStructHeader.setText(mTATranslations.getTranslation("crm_structure", "Structure").getValue());
        mLayoutStructures.setVisibility(View.GONE);
        mLayoutReponseDetail.setVisibility(View.VISIBLE);
        mTvReponseDetailStructName.setText(mForm.getStructName());
        // A response id of null or "0" means no submitted response; otherwise each question's
        // answers are replaced by the response's stored answers, clearing first so the saved draft
        // answers do not mix in.
        if (mForm.getResponseId() != null && !mForm.getResponseId().equals("0")) {
            for (FormQuestion question : mQuestions) {
                question.getAnswers().clear();
                question.getAnswers().addAll(CertificateFormResponseQuestionAnswersTableAdapter.getInstance( this).getAnswers(question.getId(), mForm.getResponseId()));
            }
        }

        // Status 0 or 1 is an editable draft: save and send are offered, and the review-only theme
        // header and author line are hidden.
        if (mForm.getStatus() <= 1) {
            mBtnSave.setVisibility(View.VISIBLE);
            mBtnSubmit.setVisibility(View.VISIBLE);
            mBtnReject.setVisibility(View.GONE);
            mBtnValidate.setVisibility(View.GONE);

            findViewById(R.id.response_detail_tv_theme_header).setVisibility(View.GONE);
            mTvReponseDetailUserName.setVisibility(View.GONE);
        } else {

            mBtnSave.setVisibility(View.GONE);
            mBtnSubmit.setVisibility(View.GONE);
            mBtnReject.setVisibility(View.VISIBLE);
            mBtnValidate.setVisibility(View.VISIBLE);

            // Fills the translated template by plain text replacement; the response date is read
            // as epoch milliseconds and printed as dd/MM/yyyy in the device time zone, so the
            // template "By [USER] the [DATE]" becomes the user name followed by that formatted
            // day.
            mTvReponseDetailUserName.setText(mTATranslations.getTranslation("by_date", "By [USER] the [DATE]")
                    .getValue()
                    .replace("[USER]", mForm.getUserName())
                    .replace("[DATE]", new SimpleDateFormat("dd/MM/yyyy").format(new Date(mForm.getResponseDate()))));



            // The comment box is only made visible here, in review mode.
            mEdtValidateComment.setVisibility(View.VISIBLE);
        }

        // Called directly, so rows are built on the UI thread right after the data is read.
        onLoadDone();
    }

    /**
     * Finds every view, applies the form's header data and button styles, then loads the
     * questions; mTextColor is set first because every row builder reads it.
     */
    @Override
    protected void initComponents() {
        findViewById(R.id.frame_main).setBackgroundColor(0xffffffff);
        mTextColor = 0xff000000;


        // The form extra must be present: nearly every later step dereferences mForm.
        mForm = (Form) getIntent().getSerializableExtra("form");

        mLoadingDialog = new LoadingDialog(this);
        // Not cancelable, so a running save or validate cannot be dismissed by the back key
        // through this dialog.
        mLoadingDialog.setCancelable(false);

        mLayoutQuestion = (LinearLayout) findViewById(R.id.layout_question);
        mLayoutContent = findViewById(R.id.layout_content);

        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBtnSave = (Button) findViewById(R.id.btn_save);
        mBtnValidate = (Button) findViewById(R.id.btn_validate);
        mBtnReject = (Button) findViewById(R.id.btn_reject);

        mProgressBar = findViewById(R.id.progressbar);

        // Reponse detail
        mLayoutReponseDetail = findViewById(R.id.layout_response_detail);
        mTvReponseDetailStructHeader = (TextView) findViewById(R.id.response_detail_tv_structure_header);
        mTvReponseDetailStructName = (TextView) findViewById(R.id.response_detail_tv_struct_name);
        mTvReponseDetailUserName = (TextView) findViewById(R.id.response_detail_tv_user);

        mEdtValidateComment = (EditText) findViewById(R.id.edt_validate_comment);
        mEdtValidateComment.setHint(mTATranslations.getTranslation("comment", "Comment").getValue());

        mImgFormLogo = (ImageView) findViewById(R.id.img_form_logo);
        mTvFormDescription = (TextView) findViewById(R.id.tv_form_description);


        mLayoutStructures = findViewById(R.id.layout_structures);
        mTvStructName = (TextView) findViewById(R.id.tv_struct_name);

        // Picasso shows the default background image while the logo loads.
        if (!TextUtils.isEmpty(mForm.getLogo())) {
            Picasso.with(this)
                    .load(mForm.getLogo())
                    .placeholder(R.drawable.bg_img_default)
                    .into(mImgFormLogo);
            mImgFormLogo.setVisibility(View.VISIBLE);
        } else {
            mImgFormLogo.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(mForm.getDescription())) {
            mTvFormDescription.setVisibility(View.VISIBLE);
        } else {
            mTvFormDescription.setVisibility(View.GONE);
        }

        TextView tvScan = (TextView) findViewById(R.id.tv_scan);
        tvScan.setText(mTATranslations.getTranslation("scan", "Scan").getValue());
        tvScan.setTextColor(mTextColor);

        mTvScanResult = (TextView) findViewById(R.id.tv_scan_result);
        mTvScanResult.setTextColor(mTextColor);
        mLayoutScanResult = findViewById(R.id.layout_scan_result);

        // Buttons use the CRM button drawable through the overridden setBtnBackground, with white
        // text set right after.
        setBtnBackground(mBtnSubmit);
        setBtnBackground(mBtnSave);
        setBtnBackground(mBtnValidate);
        setBtnBackground(mBtnReject);
        mBtnSubmit.setTextColor(0xffffffff);
        mBtnSave.setTextColor(0xffffffff);

        mBtnValidate.setTextColor(0xffffffff);
        mBtnReject.setTextColor(0xffffffff);

        // Scan result is shown only when the form type is not "NF", compared without case, and a
        // scan result text exists.
        if ("NF".equalsIgnoreCase(mForm.getType()) || TextUtils.isEmpty(mForm.getScanResult())) {
            mLayoutScanResult.setVisibility(View.GONE);
        } else {
            mLayoutScanResult.setVisibility(View.VISIBLE);
            mTvScanResult.setText(mForm.getScanResult());
        }

        setNavTitle(mForm.getTitle());
        mBtnSubmit.setText(mTATranslations.getTranslation("send", "Send").getValue());
        mBtnSave.setText(mTATranslations.getTranslation("save_only", "Save").getValue());
        // The left navigation button routes through onBackPressed, so it behaves like the system
        // back key.
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Runs last because loadData writes into views looked up above.
        loadData();
    }

    @Override
    protected void addListener() {

    }

    /**
     * Has the View-parameter signature used for layout onClick handlers; closes the screen with a
     * slide-from-left transition.
     */
    public void onBack(View view) {
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
    @Override
    protected int initLayout() {
        return R.layout.activity_crm_form_questions;
    }

    /**
     * Reveals the content and, when no error is set, rebuilds the question list from scratch:
     * removeAllViews keeps a second call from doubling the rows, and each builder re-puts its
     * question id so map entries are replaced.
     */
    public void onLoadDone() {
        mProgressBar.setVisibility(View.GONE);
        mLayoutContent.setVisibility(View.VISIBLE);

        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

        if (mError == null) {
            mLayoutQuestion.removeAllViews();
            addIntro();

            for (FormQuestion formQuestion : mQuestions) {

                // Type codes are matched ignoring case; a question with any other code gets no row
                // and no entry in mQuestionsView.
                if (formQuestion.getType().equalsIgnoreCase("TX")) {
                    addTXQuestion(formQuestion);
                } else if (formQuestion.getType().equalsIgnoreCase("DT")) {
                    addDTQuestion(formQuestion);
                } else if (formQuestion.getType().equalsIgnoreCase("DL")) {
                    addDLQuestion(formQuestion);
                } else if (formQuestion.getType().equalsIgnoreCase("RB")) {
                    addRBQuestion(formQuestion);
                } else if (formQuestion.getType().equalsIgnoreCase("CB")) {
                    addCBQuestion(formQuestion);
                } else if (formQuestion.getType().equalsIgnoreCase("UP")) {
                    addUPQuestion(formQuestion);
                } else if (formQuestion.getType().equalsIgnoreCase("TM")) {
                    addTMQuestion(formQuestion);
                } else if (formQuestion.getType().equalsIgnoreCase("TI")) {
                    addTIQuestion(formQuestion);
                } else if (formQuestion.getType().equalsIgnoreCase("DS")) {
                    addDSQuestion(formQuestion);
                } else if (formQuestion.getType().equalsIgnoreCase("FI")) {
                    addFIQuestion(formQuestion);
                } else if (formQuestion.getType().equalsIgnoreCase("UD")) {
                    addUDQuestion(formQuestion);
                } else if (formQuestion.getType().equalsIgnoreCase("DD")) {
                    addDDQuestion(formQuestion);
                } else if (formQuestion.getType().equalsIgnoreCase("LQ")) {
                    addLQQuestion(formQuestion);
                } else if (formQuestion.getType().equalsIgnoreCase("CD")) {
                    addCDQuestion(formQuestion);
                }
            }
        } else {
            Toast.makeText(this, mError, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * First row of the list: form description and, if present, the logo loaded through Universal
     * Image Loader.
     */
    private void addIntro() {
        View v = getLayoutInflater().inflate(R.layout.item_survey_intro, mLayoutQuestion, false);
        TextView tv = (TextView) v.findViewById(R.id.tv_descripton);
        tv.setTextColor(mTextColor);
        tv.setText(mForm.getDescription());
        ImageView imageView = (ImageView) v.findViewById(R.id.img_photo);
        if (TextUtils.isEmpty(mForm.getLogo())) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(mForm.getLogo(), imageView);
        }

        // In review mode the intro row is disabled like the question rows.
        if (mForm.getStatus() > 1) {
            v.setEnabled(false);
        }

        mLayoutQuestion.addView(v);
    }

    /**
     * Free-text question whose answer is the title of the first answer item.
     */
    private void addTXQuestion(final FormQuestion question) {
        View v = getLayoutInflater().inflate(R.layout.item_survey_question_tx, mLayoutQuestion, false);
        mQuestionsView.put(question.getId(), v);

        final EditText edtAnswer = (EditText) v.findViewById(R.id.edt_answer);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());

        // Prefill runs before the watcher is attached, so restoring the saved text does not go
        // through the listener.
        if (question.getAnswers().size() > 0) {
            edtAnswer.setText(question.getAnswers().get(0).getTitle());
        }
        edtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The first keystroke creates the single answer item and later ones overwrite its
                // title, so the list never holds more than one item from this row; deleting all
                // text leaves an item with an empty title, which the required checks treat as
                // unanswered.
                if (question.getAnswers().size() == 0) {
                    FormQuestionItem answer = new FormQuestionItem();
                    answer.setTitle(edtAnswer.getText().toString());
                    question.addAnswer(answer);
                } else {
                    question.getAnswers().get(0).setTitle(edtAnswer.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // childType 1 visibility: hidden unless some parent answer id is in the ';' list, for
        // example list "12;15" with a parent answer of id 15 shows the row, and a parent with no
        // answers or a null list hides it. A parent that cannot be found leaves the row visible.
        if (question.getChildType() == 1) {
            FormQuestion fromQu = getQuestion(question.getItemIdPere());
            if (fromQu != null) {

                boolean canDisplay = false;
                for (FormQuestionItem answer : fromQu.getAnswers()) {

                    if (question.getChildQuestionItemId() != null) {
                        String[] choosens = question.getChildQuestionItemId().split(";");

                        for (String choosen : choosens) {
                            if (answer.getId().equals(choosen)) {
                                canDisplay = true;
                                break;
                            }
                        }

                        if (canDisplay) {
                            break;
                        }
                    }
                }

                if (!canDisplay) {
                    v.setVisibility(View.GONE);
                }
            }
        }



        // Read-only by removing focus rather than disabling, so the text still shows in the normal
        // color.
        if (mForm.getStatus() > 1) {
            edtAnswer.setFocusable(false);
            edtAnswer.setFocusableInTouchMode(false);
        }

        mLayoutQuestion.addView(v);
    }

    /**
     * Same single-text behavior as the TX row but inflated from the TM layout.
     */
    private void addTMQuestion(final FormQuestion question) {
        View v = getLayoutInflater().inflate(R.layout.item_survey_question_tm, mLayoutQuestion, false);
        mQuestionsView.put(question.getId(), v);

        final EditText edtAnswer = (EditText) v.findViewById(R.id.edt_answer);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());

        if (question.getAnswers().size() > 0) {
            edtAnswer.setText(question.getAnswers().get(0).getTitle());
        }
        edtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (question.getAnswers().size() == 0) {
                    FormQuestionItem answer = new FormQuestionItem();
                    answer.setTitle(edtAnswer.getText().toString());
                    question.addAnswer(answer);
                } else {
                    question.getAnswers().get(0).setTitle(edtAnswer.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Here each parent answer id is compared with the whole ChildQuestionItemId string, not
        // split on ';', so only a single id in that field can match.
        if (question.getChildType() == 1) {
            FormQuestion fromQu = getQuestion(question.getItemIdPere());
            if (fromQu != null) {

                boolean canDisplay = false;
                for (FormQuestionItem answer : fromQu.getAnswers()) {

                    if (answer.getId().equals(question.getChildQuestionItemId())) {
                        canDisplay = true;
                        break;
                    }
                }

                if (!canDisplay) {
                    v.setVisibility(View.GONE);
                }
            }
        }


        if (mForm.getStatus() > 1) {
            edtAnswer.setFocusable(false);
            edtAnswer.setFocusableInTouchMode(false);
        }

        mLayoutQuestion.addView(v);
    }

    /**
     * Title-only row: reuses the text layout, centers the title and hides the input, so it never
     * holds an answer.
     */
    private void addTIQuestion(FormQuestion question) {
        View v = getLayoutInflater().inflate(R.layout.item_survey_question_tx, mLayoutQuestion, false);
        mQuestionsView.put(question.getId(), v);

        EditText edtAnswer = (EditText) v.findViewById(R.id.edt_answer);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());

        edtAnswer.setVisibility(View.GONE);

        // Visibility follows the same ';' list rule as the TX row.
        if (question.getChildType() == 1) {
            FormQuestion fromQu = getQuestion(question.getItemIdPere());
            if (fromQu != null) {

                boolean canDisplay = false;
                for (FormQuestionItem answer : fromQu.getAnswers()) {

                    if (question.getChildQuestionItemId() != null) {
                        String[] choosens = question.getChildQuestionItemId().split(";");

                        for (String choosen : choosens) {
                            if (answer.getId().equals(choosen)) {
                                canDisplay = true;
                                break;
                            }
                        }

                        if (canDisplay) {
                            break;
                        }
                    }
                }

                if (!canDisplay) {
                    v.setVisibility(View.GONE);
                }
            }
        }


        if (mForm.getStatus() > 1) {
            v.setEnabled(false);
        }

        mLayoutQuestion.addView(v);
    }

    /**
     * Display-only text row: same layout as TX with the input hidden and the title set to the
     * normal weight.
     */
    private void addDSQuestion(FormQuestion question) {
        View v = getLayoutInflater().inflate(R.layout.item_survey_question_tx, mLayoutQuestion, false);
        mQuestionsView.put(question.getId(), v);

        EditText edtAnswer = (EditText) v.findViewById(R.id.edt_answer);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());
        tvTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

        edtAnswer.setVisibility(View.GONE);

        // Shown only when a parent answer id equals the whole ChildQuestionItemId string.
        if (question.getChildType() == 1) {
            FormQuestion fromQu = getQuestion(question.getItemIdPere());
            if (fromQu != null) {

                boolean canDisplay = false;
                for (FormQuestionItem answer : fromQu.getAnswers()) {

                    if (answer.getId().equals(question.getChildQuestionItemId())) {
                        canDisplay = true;
                        break;
                    }
                }

                if (!canDisplay) {
                    v.setVisibility(View.GONE);
                }
            }
        }


        if (mForm.getStatus() > 1) {
            v.setEnabled(false);
        }

        mLayoutQuestion.addView(v);
    }

    /**
     * Link row for an attached file: the title is the part after the last '/', so "docs/plan.pdf"
     * shows as an underlined "plan.pdf", and tapping opens the full value.
     */
    private void addFIQuestion(FormQuestion question) {
        try {

            View v = getLayoutInflater().inflate(R.layout.item_survey_question_tx, mLayoutQuestion, false);
            mQuestionsView.put(question.getId(), v);

            EditText edtAnswer = (EditText) v.findViewById(R.id.edt_answer);
            TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
            tvTitle.setTextColor(mTextColor);
            String title = question.getFile().substring(question.getFile().lastIndexOf('/') + 1);
            tvTitle.setText(Html.fromHtml("<u>" + title + "</u>"));
            tvTitle.setClickable(true);

            tvTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            // The full file value rides on the tag so the click handler does not need the
            // question.
            tvTitle.setTag(question.getFile());

            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // ACTION_VIEW lets another app open the file; catching Throwable keeps a
                        // missing handler app from closing this screen.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(view.getTag().toString()));
                        startActivity(browserIntent);
                    }
                    catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
            });

            edtAnswer.setVisibility(View.GONE);

            // Shown only when a parent answer id equals the whole ChildQuestionItemId string.
            if (question.getChildType() == 1) {
                FormQuestion fromQu = getQuestion(question.getItemIdPere());
                if (fromQu != null) {

                    boolean canDisplay = false;
                    for (FormQuestionItem answer : fromQu.getAnswers()) {

                        if (answer.getId().equals(question.getChildQuestionItemId())) {
                            canDisplay = true;
                            break;
                        }
                    }

                    if (!canDisplay) {
                        v.setVisibility(View.GONE);
                    }
                }
            }

            mLayoutQuestion.addView(v);
        }
        catch (Exception ignore) {

        }
    }

    /**
     * Date question; the answer title holds the chosen day as epoch milliseconds in decimal, so a
     * stored title must parse as a long.
     */
    private void addDTQuestion(final FormQuestion question) {
        View v = getLayoutInflater().inflate(R.layout.item_survey_question_dt, mLayoutQuestion, false);
        mQuestionsView.put(question.getId(), v);

        final EditText edtAnswer = (EditText) v.findViewById(R.id.edt_answer);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());

        // Starts at the current moment; a stored answer moves it to the saved instant.
        final Calendar cal = Calendar.getInstance();

        if (question.getAnswers().size() > 0) {
            cal.setTimeInMillis(Long.parseLong(question.getAnswers().get(0).getTitle()));
        }

        edtAnswer.setText(mDateFormater.format(cal.getTime()));

        // Creates the answer at once, so an untouched date row still carries today's value and
        // counts as answered.
        if (question.getAnswers().size() == 0) {
            FormQuestionItem itemAnswer = new FormQuestionItem();
            itemAnswer.setTitle(String.valueOf(cal.getTimeInMillis()));
            question.addAnswer(itemAnswer);
        }

        edtAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker is seeded from the same calendar; month is zero-based in both
                // Calendar and DatePicker, so it passes through unchanged.
                DatePickerDialog datePickerDialog = new DatePickerDialog(CertificateFormQuestionsActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // Only year, month and day change, so the time of day from the original
                        // value stays in the stored milliseconds.
                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.MONTH, month);
                        cal.set(Calendar.DAY_OF_MONTH, day);

                        edtAnswer.setText(mDateFormater.format(cal.getTime()));
                        // Index 0 exists because an answer was created when the row was built.
                        question.getAnswers().get(0).setTitle(String.valueOf(cal.getTimeInMillis()));
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.show();
            }
        });

        if (question.getChildType() == 1) {
            FormQuestion fromQu = getQuestion(question.getItemIdPere());
            if (fromQu != null) {

                boolean canDisplay = false;
                for (FormQuestionItem answer : fromQu.getAnswers()) {

                    if (question.getChildQuestionItemId() != null) {
                        String[] choosens = question.getChildQuestionItemId().split(";");

                        for (String choosen : choosens) {
                            if (answer.getId().equals(choosen)) {
                                canDisplay = true;
                                break;
                            }
                        }

                        if (canDisplay) {
                            break;
                        }
                    }
                }

                if (!canDisplay) {
                    v.setVisibility(View.GONE);
                }
            }
        }


        // Disables both the row and the field, so the click that opens the picker does nothing in
        // review mode.
        if (mForm.getStatus() > 1) {
            v.setEnabled(false);
            edtAnswer.setEnabled(false);
        }

        mLayoutQuestion.addView(v);
    }

    /**
     * Single-choice list row: the current choice shows in tv_answer and a dialog lists the options
     * returned by getItem, which for childType 2 are narrowed by the parent's answers.
     */
    private void addDLQuestion(final FormQuestion question) {
        View v = getLayoutInflater().inflate(R.layout.item_survey_question_dl2, mLayoutQuestion, false);
        mQuestionsView.put(question.getId(), v);

        final TextView tvAnswer = (TextView) v.findViewById(R.id.tv_answer);
        List<FormQuestionItem> answers = getItem(question);

        // Finds the stored answer among the options by id; if absent or there are no answers,
        // index stays 0.
        int index = 0;
        if (question.getAnswers().size() > 0) {
            for (int i = 0; i < answers.size(); i++) {
                if (answers.get(i).getId().equals(question.getAnswers().get(0).getId())) {
                    index = i;
                    break;
                }
            }
        }

        ((View)tvAnswer.getParent()).setTag(question);
        ((View)tvAnswer.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final FormQuestion formQuestion = (FormQuestion) view.getTag();
                // Options are recomputed on each click, since a parent's answer may have changed
                // since the row was built.
                final List<FormQuestionItem> answers = getItem(formQuestion);

                int index = 0;
                String[] items = new String[answers.size()];
                for (int i = 0; i < answers.size(); i++) {
                    // Preselects the current answer in the dialog; with no answer or no match it
                    // stays on the first option.
                    if (formQuestion.getAnswers().size() > 0 && answers.get(i).getId().equals(formQuestion.getAnswers().get(0).getId())) {
                        index = i;
                    }
                    items[i] = answers.get(i).getTitle();
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(CertificateFormQuestionsActivity.this);
                builder.setSingleChoiceItems(items, index,
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int which) {

                                // The previous choice is kept so children unlocked by it can be
                                // hidden before the new choice is applied.
                                String formerId = null;
                                if (formQuestion.getAnswers().size() > 0) {
                                    formerId = formQuestion.getAnswers().get(0).getId();
                                }

                                // A list holds exactly one answer: the chosen option object
                                // replaces whatever was there.
                                formQuestion.getAnswers().clear();
                                formQuestion.addAnswer(answers.get(which));
                                tvAnswer.setText(answers.get(which).getTitle());

                                for (FormQuestion question : mQuestions) {
                                    // Only direct children, whose ItemIdPere is this question's
                                    // id, are updated.
                                    if (question.getItemIdPere() != null && question.getItemIdPere().equals(formQuestion.getId())) {
                                        if (question.getChildType() == 1) {

                                            // Hide then show: a child listed under both the old
                                            // and the new choice ends up visible, for example list
                                            // "5;6" switching from 5 to 6.
                                            if (formerId != null) {
                                                String[] choosens = question.getChildQuestionItemId().split(";");
                                                boolean matchChoosen = false;

                                                for (String choosen : choosens) {
                                                    if (formerId.equals(choosen)) {
                                                        matchChoosen = true;
                                                        break;
                                                    }
                                                }

                                                if (matchChoosen) {
                                                    mQuestionsView.get(question.getId()).setVisibility(View.GONE);
                                                }
                                            }

                                            boolean canDisplay = false;
                                            if (question.getChildQuestionItemId() != null) {
                                                String[] choosens = question.getChildQuestionItemId().split(";");
                                                for (String choosen : choosens) {
                                                    if (answers.get(which).getId().equals(choosen)) {
                                                        canDisplay = true;
                                                        break;
                                                    }
                                                }
                                            }

                                            if (canDisplay) {
                                                mQuestionsView.get(question.getId()).setVisibility(View.VISIBLE);
                                            }
                                        } else if (question.getChildType() == 2) {
                                            if (question.getType().equals("CB") || question.getType().equals("RB")) {
                                                for (FormQuestionItem item : question.getQuestions()) {

                                                    if (item.getItemIdPere().equals(answers.get(which).getId()) && mQuestionItemViews.containsKey(item.getId())) {
                                                        mQuestionItemViews.get(item.getId()).setVisibility(View.VISIBLE);
                                                    }

                                                    if (formerId != null) {
                                                        if (item.getItemIdPere().equals(formerId) && mQuestionItemViews.containsKey(item.getId())) {
                                                            mQuestionItemViews.get(item.getId()).setVisibility(View.GONE);
                                                        }
                                                    }
                                                }
                                            } else if (question.getType().equals("DL")) {

                                                // A dependent list is reset to its first option
                                                // under the new choice, or blanked with its old
                                                // answer kept when no option remains.
                                                if (mQuestionsView.containsKey(question.getId())) {


                                                    List<FormQuestionItem> items = getItem(question);
                                                    TextView tvAnswer = (TextView) mQuestionsView.get(question.getId()).findViewById(R.id.tv_answer);

                                                    if (items.size() > 0) {

                                                        if (tvAnswer != null) {
                                                            tvAnswer.setText(items.get(0).getTitle());
                                                        }

                                                        question.getAnswers().clear();
                                                        question.getAnswers().add(items.get(0));
                                                    } else {
                                                        if (tvAnswer != null) {
                                                            tvAnswer.setText("");
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                dialog.dismiss();
                            }
                        });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });



        // Falls back to the first option; when there are no options nothing is shown or stored.
        if (index >= answers.size()) {
            index = 0;
        }

        // Stores the option object itself as the answer, so a saved answer that matches no current
        // option is replaced by the first option.
        if (index < answers.size()) {
            tvAnswer.setText(answers.get(index).getTitle());
            question.getAnswers().clear();
            question.getAnswers().add(answers.get(index));
        }





        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());

        if (question.getAnswers().size() == 0 && answers.size() > 0) {
            question.addAnswer(answers.get(0));
        }

        // childType 1 visibility follows the ';' list rule used by the other rows.
        if (question.getChildType() == 1) {
            FormQuestion fromQu = getQuestion(question.getItemIdPere());
            if (fromQu != null) {

                boolean canDisplay = false;
                for (FormQuestionItem answer : fromQu.getAnswers()) {

                    if (question.getChildQuestionItemId() != null) {
                        String[] choosens = question.getChildQuestionItemId().split(";");

                        for (String choosen : choosens) {
                            if (answer.getId().equals(choosen)) {
                                canDisplay = true;
                                break;
                            }
                        }

                        if (canDisplay) {
                            break;
                        }
                    }
                }

                if (!canDisplay) {
                    v.setVisibility(View.GONE);
                }
            }
        }

        // Update view for sub questions
        for (FormQuestion q : mQuestions) {
            if (q.getItemIdPere() != null && q.getItemIdPere().equals(question.getId()) && answers.size() > 0) {
                if (q.getChildType() == 1) {
                    // Here the child's whole ChildQuestionItemId is compared with the first
                    // option's id.
                    if (q.getChildQuestionItemId() != null && q.getChildQuestionItemId().equals(answers.get(0).getId()) && mQuestionsView.containsKey(q.getId())) {
                        mQuestionsView.get(q.getId()).setVisibility(View.VISIBLE);
                    }
                } else if (q.getChildType() == 2) {
                    if (q.getType().equals("CB") || q.getType().equals("RB")) {
                        for (FormQuestionItem item : q.getQuestions()) {

                            // For check and radio children, options tied to the first option are
                            // made visible.
                            if (item.getItemIdPere().equals(answers.get(0).getId()) && mQuestionItemViews.containsKey(item.getId())) {
                                mQuestionItemViews.get(item.getId()).setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (q.getType().equals("DL")) {

                        if (mQuestionsView.containsKey(q.getId())) {

                            if (mQuestionsView.containsKey(q.getId())) {
                                EditText edtAnswer = (EditText) mQuestionsView.get(q.getId()).findViewById(R.id.edt_answer);

                                if (edtAnswer != null) {
                                    tvAnswer.setText(answers.get(0).getTitle());
                                }
                                q.getAnswers().clear();
                                q.getAnswers().add(answers.get(0));
                            }
                        }
                    }
                }
            }
        }


        // Turning off the click on tv_answer's parent stops the choice dialog in review mode.
        if (mForm.getStatus() > 1) {
            v.setEnabled(false);
            ((View)tvAnswer.getParent()).setClickable(false);
        }

        mLayoutQuestion.addView(v);
    }

    /**
     * Options a row may offer: with childType 2, only items whose ItemIdPere equals some answer id
     * of the parent; for example parent answer 7 and items tied to 7, 8 and 7 gives two items.
     * Items without ItemIdPere never match there. With no parent found, every item is kept.
     */
    private List<FormQuestionItem> getItem(FormQuestion question) {
        if (question.getChildType() == 2) {
            List<FormQuestionItem> items = new ArrayList<>();
            FormQuestion pere = getQuestion(question.getItemIdPere());

            for (FormQuestionItem item : question.getQuestions()) {
                if (pere != null) {
                    for (FormQuestionItem str : pere.getAnswers()) {
                        if (str.getId().equals(item.getItemIdPere())) {
                            items.add(item);
                            break;
                        }
                    }
                } else {
                    items.add(item);
                }
            }

            return items;
        } else
            return question.getQuestions();
    }

    /**
     * Radio row: one button per option, keeping one answer at index 0 and cascading to children
     * when a button becomes checked.
     */
    private void addRBQuestion(final FormQuestion question) {
        View v = getLayoutInflater().inflate(R.layout.item_survey_question_rb, mLayoutQuestion, false);
        mQuestionsView.put(question.getId(), v);

        RadioGroup rgAnswer = (RadioGroup) v.findViewById(R.id.rg_answer);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());
        FormQuestionItem answer;
        RadioButton rb;
        for (int i = 0; i < question.getQuestions().size(); i++) {
            final FormQuestionItem finalAnswer = question.getQuestions().get(i);
            answer = question.getQuestions().get(i);
            rb = (RadioButton) getLayoutInflater().inflate(R.layout.item_survey_answer_rb, rgAnswer, false);
            rb.setText(answer.getTitle());

            // Tints the button the same color whether enabled or not, so disabled review rows keep
            // the text color; the tint API exists from Lollipop on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int[][] states = new int[][]{
                        new int[]{-android.R.attr.state_enabled}, // disabled
                        new int[]{android.R.attr.state_enabled} // enabled
                };

                int[] colors = new int[]{
                        mTextColor, // disabled
                        mTextColor // enabled
                };

                ColorStateList myList = new ColorStateList(states, colors);

                rb.setButtonTintList(myList);//set the color tint list
            }
            rb.setTextColor(mTextColor);
            rgAnswer.addView(rb);



            // Built per button, closing over that button's option as finalAnswer.
            final CompoundButton.OnCheckedChangeListener cbChangeListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // Read before clearing, so children tied to the previous option can be hidden.
                    String formerId = null;
                    if (question.getAnswers().size() > 0) {
                        formerId = question.getAnswers().get(0).getId();
                    }


                    // Only the newly checked button acts; the false event from the button being
                    // unchecked in the group is ignored.
                    if (checked) {
                        question.getAnswers().clear();
                        question.addAnswer(finalAnswer);

                        for (FormQuestion formQuestion : mQuestions) {
                            if (formQuestion.getItemIdPere() != null && formQuestion.getItemIdPere().equals(question.getId())) {

                                // childType 1 children: hide if the former option was in their
                                // list, then show if the new one is.
                                if (formQuestion.getChildType() == 1) {
                                    if (formerId != null) {
                                        String[] choosens = formQuestion.getChildQuestionItemId().split(";");

                                        boolean canDisplay = false;
                                        for (String choosen : choosens) {
                                            if (formerId.equals(choosen)) {
                                                canDisplay = true;
                                                break;
                                            }
                                        }

                                        if (canDisplay) {
                                            mQuestionsView.get(formQuestion.getId()).setVisibility(View.GONE);
                                        }

                                    }

                                    boolean canDisplay = false;
                                    if (formQuestion.getChildQuestionItemId() != null) {
                                        String[] choosens = formQuestion.getChildQuestionItemId().split(";");

                                        for (String choosen : choosens) {
                                            if (finalAnswer.getId().equals(choosen)) {
                                                canDisplay = true;
                                                break;
                                            }
                                        }
                                    }

                                    if (canDisplay && mQuestionsView.containsKey(formQuestion.getId())) {
                                        mQuestionsView.get(formQuestion.getId()).setVisibility(View.VISIBLE);
                                    }
                                } else if (formQuestion.getChildType() == 2) {
                                    if (formQuestion.getType().equals("CB") || formQuestion.getType().equals("RB")) {
                                        for (FormQuestionItem item : formQuestion.getQuestions()) {

                                            if (item.getItemIdPere().equals(finalAnswer.getId()) && mQuestionItemViews.containsKey(item.getId())) {
                                                mQuestionItemViews.get(item.getId()).setVisibility(View.VISIBLE);
                                            }

                                            if (formerId != null) {
                                                if (item.getItemIdPere().equals(formerId) && mQuestionItemViews.containsKey(item.getId())) {
                                                    mQuestionItemViews.get(item.getId()).setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    } else if (formQuestion.getType().equals("DL")) {

                                        // A dependent list is cleared and given its first
                                        // remaining option, or blanked with no answer when none
                                        // remain.
                                        if (mQuestionsView.containsKey(formQuestion.getId())) {

                                            if (mQuestionsView.containsKey(formQuestion.getId())) {

                                                List<FormQuestionItem> items = getItem(formQuestion);
                                                TextView tvAnswer = (TextView) mQuestionsView.get(formQuestion.getId()).findViewById(R.id.tv_answer);

                                                formQuestion.getAnswers().clear();

                                                if (items.size() > 0) {

                                                    if (tvAnswer != null) {
                                                        tvAnswer.setText(items.get(0).getTitle());
                                                    }

                                                    formQuestion.getAnswers().add(items.get(0));
                                                } else {
                                                    if (tvAnswer != null) {
                                                        tvAnswer.setText("");
                                                    }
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
            // Restores the saved choice before the listener is attached, so restoring does not
            // trigger the cascade.
            if (question.getAnswers().size() > 0) {
                if (question.getAnswers().get(0).getId().equals(answer.getId())) {
                    rb.setChecked(true);
                } else {
                    rb.setChecked(false);
                }
            }

            rb.setOnCheckedChangeListener(cbChangeListener);
            // Option-level visibility: an option with ItemIdPere is hidden unless the parent has
            // an answer of that id; a missing parent leaves it shown.
            if (!TextUtils.isEmpty(answer.getItemIdPere())) {
                FormQuestion fromQu = getQuestion(question.getItemIdPere());
                rb.setVisibility(View.GONE);
                if (fromQu != null) {
                    for (FormQuestionItem ans : fromQu.getAnswers()) {
                        if (answer.getItemIdPere().equals(ans.getId())) {
                            rb.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                } else {
                    rb.setVisibility(View.VISIBLE);
                }
            }

            // Each button is disabled individually in review mode.
            if (mForm.getStatus() > 1) {
                rb.setEnabled(false);
            }
            // Registers the button so parent cascades can show or hide this option.
            mQuestionItemViews.put(answer.getId(), rb);
        }

        // Row-level childType 1 visibility, same ';' list rule.
        if (question.getChildType() == 1) {
            FormQuestion fromQu = getQuestion(question.getItemIdPere());
            if (fromQu != null) {

                boolean canDisplay = false;
                for (FormQuestionItem ans : fromQu.getAnswers()) {

                    if (question.getChildQuestionItemId() != null) {
                        String[] choosens = question.getChildQuestionItemId().split(";");

                        for (String choosen : choosens) {
                            if (ans.getId().equals(choosen)) {
                                canDisplay = true;
                                break;
                            }
                        }

                        if (canDisplay) {
                            break;
                        }
                    }
                }

                if (!canDisplay) {
                    v.setVisibility(View.GONE);
                }
            }
        }

        mLayoutQuestion.addView(v);
    }

    /**
     * Checkbox row: the answer list holds every checked option, and checking or unchecking
     * cascades to children.
     */
    private void addCBQuestion(final FormQuestion question) {
        View v = getLayoutInflater().inflate(R.layout.item_survey_question_cb, mLayoutQuestion, false);
        mQuestionsView.put(question.getId(), v);

        final LinearLayout lnAnswers = (LinearLayout) v.findViewById(R.id.ln_answer);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());
        FormQuestionItem answer;
        CheckBox cb;
        for (int i = 0; i < question.getQuestions().size(); i++) {

            final FormQuestionItem finalAnswer = question.getQuestions().get(i);
            answer = question.getQuestions().get(i);
            cb = (CheckBox) getLayoutInflater().inflate(R.layout.item_survey_answer_cb, lnAnswers, false);
            cb.setText(answer.getTitle());
            cb.setTextColor(mTextColor);

            if (mForm.getStatus() > 1) {
                cb.setEnabled(false);
            }

            // Same tint on both states, only applied from Lollipop on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int[][] states = new int[][]{
                        new int[]{-android.R.attr.state_enabled}, // disabled
                        new int[]{android.R.attr.state_enabled} // enabled
                };

                int[] colors = new int[]{
                        mTextColor, // disabled
                        mTextColor // enabled
                };

                ColorStateList myList = new ColorStateList(states, colors);

                cb.setButtonTintList(myList);//set the color tint list
            }


            // A restored match is taken out of the answers and the box checked while no listener
            // is attached yet, so the manual listener run below adds it back exactly once.
            if (question.getAnswers().size() > 0) {
                for (int j = 0; j < question.getAnswers().size(); j++) {
                    if (question.getAnswers().get(j).getId().equals(answer.getId())) {
                        question.getAnswers().remove(j);
                        cb.setChecked(true);
                        break;
                    }
                }
            }


            lnAnswers.addView(cb);

            final CompoundButton.OnCheckedChangeListener cbChangeListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // Checking adds the option and shows children it unlocks.
                    if (checked) {
                        question.getAnswers().add(finalAnswer);

                        for (FormQuestion formQuestion : mQuestions) {
                            if (formQuestion.getItemIdPere() != null && formQuestion.getItemIdPere().equals(question.getId())) {

                                if (formQuestion.getChildType() == 1) {

                                    boolean canDisplay = false;
                                    if (formQuestion.getChildQuestionItemId() != null) {
                                        String[] choosens = formQuestion.getChildQuestionItemId().split(";");

                                        for (String choosen : choosens) {
                                            if (finalAnswer.getId().equals(choosen)) {
                                                canDisplay = true;
                                                break;
                                            }
                                        }
                                    }

                                    if (canDisplay && mQuestionsView.containsKey(formQuestion.getId())) {
                                        mQuestionsView.get(formQuestion.getId()).setVisibility(View.VISIBLE);
                                    }
                                } else if (formQuestion.getChildType() == 2) {
                                    if (formQuestion.getType().equals("CB") || formQuestion.getType().equals("RB")) {
                                        for (FormQuestionItem item : formQuestion.getQuestions()) {

                                            if (item.getItemIdPere().equals(finalAnswer.getId()) && mQuestionItemViews.containsKey(item.getId())) {
                                                mQuestionItemViews.get(item.getId()).setVisibility(View.VISIBLE);
                                            }
                                        }
                                    } else if (formQuestion.getType().equals("DL")) {

                                        if (mQuestionsView.containsKey(formQuestion.getId())) {

                                            List<FormQuestionItem> items = getItem(formQuestion);
                                            // A dependent list is only updated when exactly one
                                            // option remains for it.
                                            if (items.size() == 1) {
                                                TextView tvAnswer = (TextView) mQuestionsView.get(formQuestion.getId()).findViewById(R.id.tv_answer);

                                                if (items.size() > 0) {
                                                    if (tvAnswer != null) {
                                                        tvAnswer.setText(items.get(0).getTitle());
                                                    }

                                                    formQuestion.getAnswers().clear();
                                                    formQuestion.getAnswers().add(items.get(0));
                                                } else {
                                                    if (tvAnswer != null) {
                                                        tvAnswer.setText("");
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Unchecking removes the option and hides children tied to it.
                        question.getAnswers().remove(finalAnswer);

                        for (FormQuestion formQuestion : mQuestions) {
                            if (formQuestion.getItemIdPere() != null && formQuestion.getItemIdPere().equals(question.getId())) {

                                if (formQuestion.getChildType() == 1) {
                                    // A childType 1 child stays visible while another checked
                                    // option still unlocks it; with list "3;4" and checked {3, 4},
                                    // unchecking 3 keeps the child because 4 remains.
                                    if (formQuestion.getChildQuestionItemId() != null && Arrays.asList(formQuestion.getChildQuestionItemId().split(";")).contains(finalAnswer.getId())) {
                                        boolean kept = false;
                                        for (FormQuestionItem left : question.getAnswers()) {
                                            kept |= Arrays.asList(formQuestion.getChildQuestionItemId().split(";")).contains(left.getId());
                                        }
                                        if (!kept) {
                                            mQuestionsView.get(formQuestion.getId()).setVisibility(View.GONE);
                                        }
                                    }

                                } else if (formQuestion.getChildType() == 2) {
                                    // Options of check and radio children tied to the removed
                                    // option are hidden.
                                    if (formQuestion.getType().equals("CB") || formQuestion.getType().equals("RB")) {
                                        for (FormQuestionItem item : formQuestion.getQuestions()) {

                                            if (item.getItemIdPere().equals(finalAnswer.getId()) && mQuestionItemViews.containsKey(item.getId())) {
                                                mQuestionItemViews.get(item.getId()).setVisibility(View.GONE);
                                            }
                                        }
                                    } else if (formQuestion.getType().equals("DL")) {

                                        // A dependent list with exactly one option gets that
                                        // option as its only answer.
                                        if (mQuestionsView.containsKey(formQuestion.getId())) {

                                            List<FormQuestionItem> items = getItem(formQuestion);
                                            if (items.size() == 1) {
                                                EditText edtAnswer = (EditText) mQuestionsView.get(formQuestion.getId()).findViewById(R.id.edt_answer);
                                                if (edtAnswer != null) {
                                                    edtAnswer.setText(items.get(0).getTitle());
                                                }
                                                formQuestion.getAnswers().clear();

                                                if (items.size() > 0) {
                                                    formQuestion.getAnswers().add(items.get(0));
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
            cb.setOnCheckedChangeListener(cbChangeListener);
            // Option-level visibility by ItemIdPere, as for radio buttons.
            if (!TextUtils.isEmpty(answer.getItemIdPere())) {
                FormQuestion fromQu = getQuestion(question.getItemIdPere());
                cb.setVisibility(View.GONE);
                if (fromQu != null) {
                    for (FormQuestionItem ans : fromQu.getAnswers()) {
                        if (answer.getItemIdPere().equals(ans.getId())) {
                            cb.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                } else {
                    cb.setVisibility(View.VISIBLE);
                }
            }

            // Registered before the manual listener run, so that run and later cascades can find
            // this box.
            mQuestionItemViews.put(answer.getId(), cb);


            // Runs the listener once by hand so the initial checked state applies the child
            // cascade. For a checked box the stored copy was taken out above, so the item is added once.
            cbChangeListener.onCheckedChanged(cb, cb.isChecked());
        }
        // Row-level childType 1 visibility, same ';' list rule.
        if (question.getChildType() == 1) {
            FormQuestion fromQu = getQuestion(question.getItemIdPere());
            if (fromQu != null) {

                boolean canDisplay = false;
                for (FormQuestionItem parentAnswer : fromQu.getAnswers()) {

                    if (question.getChildQuestionItemId() != null) {
                        String[] choosens = question.getChildQuestionItemId().split(";");

                        for (String choosen : choosens) {
                            if (parentAnswer.getId().equals(choosen)) {
                                canDisplay = true;
                                break;
                            }
                        }

                        if (canDisplay) {
                            break;
                        }
                    }
                }

                if (!canDisplay) {
                    v.setVisibility(View.GONE);
                }
            }
        }


        // Disables the row container; the boxes themselves were disabled one by one above.
        if (mForm.getStatus() > 1) {
            v.setEnabled(false);
        }

        mLayoutQuestion.addView(v);
    }

    /**
     * Picture row: the answer title holds a local path or a remote address of the image.
     */
    private void addUPQuestion(final FormQuestion question) {
        View v = getLayoutInflater().inflate(R.layout.item_survey_question_up, mLayoutQuestion, false);
        mQuestionsView.put(question.getId(), v);

        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());

        Button btnPhoto = (Button) v.findViewById(R.id.btn_photo);
        btnPhoto.setTextColor(getColorNavText());
        setBtnBackground(btnPhoto);
        btnPhoto.setText(mTATranslations.getTranslation("add_file", "Add Picture").getValue());

        final ImageView ivPicture = (ImageView) v.findViewById(R.id.imv_photo);

        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shared fields tell onActivityResult which question and image view receive the
                // result; false means store the picture without opening the drawing screen.
                mQuestion = question;
                mImageView = ivPicture;
                isFromUDQuestion = false;
                onAddPhoto(v);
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
        // Row-level childType 1 visibility, same ';' list rule.
        if (question.getChildType() == 1) {
            FormQuestion fromQu = getQuestion(question.getItemIdPere());
            if (fromQu != null) {

                boolean canDisplay = false;
                for (FormQuestionItem answer : fromQu.getAnswers()) {

                    if (question.getChildQuestionItemId() != null) {
                        String[] choosens = question.getChildQuestionItemId().split(";");

                        for (String choosen : choosens) {
                            if (answer.getId().equals(choosen)) {
                                canDisplay = true;
                                break;
                            }
                        }

                        if (canDisplay) {
                            break;
                        }
                    }
                }

                if (!canDisplay) {
                    v.setVisibility(View.GONE);
                }
            }
        }


        // The add button is disabled too, so no new picture can be picked in review mode.
        if (mForm.getStatus() > 1) {
            v.setEnabled(false);
            btnPhoto.setEnabled(false);
        }

        mLayoutQuestion.addView(v);
    }

    /**
     * Same as the picture row, but a captured or picked image goes through the drawing screen
     * before being stored.
     */
    private void addUDQuestion(final FormQuestion question) {
        View v = getLayoutInflater().inflate(R.layout.item_survey_question_up, mLayoutQuestion, false);
        mQuestionsView.put(question.getId(), v);

        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());

        Button btnPhoto = (Button) v.findViewById(R.id.btn_photo);
        btnPhoto.setTextColor(getColorNavText());
        setBtnBackground(btnPhoto);
        btnPhoto.setText(mTATranslations.getTranslation("add_file", "Add Picture").getValue());

        final ImageView ivPicture = (ImageView) v.findViewById(R.id.imv_photo);

        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mQuestion = question;
                mImageView = ivPicture;
                // True routes the camera or gallery result to DrawImageActivity instead of storing
                // it at once.
                isFromUDQuestion = true;
                onAddPhoto(v);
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
        // Row-level childType 1 visibility, same ';' list rule.
        if (question.getChildType() == 1) {
            FormQuestion fromQu = getQuestion(question.getItemIdPere());
            if (fromQu != null) {

                boolean canDisplay = false;
                for (FormQuestionItem answer : fromQu.getAnswers()) {

                    if (question.getChildQuestionItemId() != null) {
                        String[] choosens = question.getChildQuestionItemId().split(";");

                        for (String choosen : choosens) {
                            if (answer.getId().equals(choosen)) {
                                canDisplay = true;
                                break;
                            }
                        }

                        if (canDisplay) {
                            break;
                        }
                    }
                }

                if (!canDisplay) {
                    v.setVisibility(View.GONE);
                }
            }
        }


        if (mForm.getStatus() > 1) {
            v.setEnabled(false);
            btnPhoto.setEnabled(false);
        }

        mLayoutQuestion.addView(v);
    }

    /**
     * All buttons of this screen use the CRM button background, including the per-row add buttons.
     */
    @Override
    public void setBtnBackground(View view) {
        view.setBackgroundResource(R.drawable.bg_crm_button);
    }

    /**
     * Drawing row: opens DrawImageActivity on the question's file, and the DRAW_PICTURE result
     * stores the drawn image path as the answer.
     */
    private void addDDQuestion(final FormQuestion question) {
        View v = getLayoutInflater().inflate(R.layout.item_survey_question_up, mLayoutQuestion, false);
        mQuestionsView.put(question.getId(), v);

        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvTitle.setTextColor(mTextColor);
        tvTitle.setText(question.getTitle());

        Button btnPhoto = (Button) v.findViewById(R.id.btn_photo);
        btnPhoto.setTextColor(getColorNavText());
        setBtnBackground(btnPhoto);
        btnPhoto.setText(mTATranslations.getTranslation("add_file", "Add Picture").getValue());

        final ImageView ivPicture = (ImageView) v.findViewById(R.id.imv_photo);

        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mQuestion = question;
                mImageView = ivPicture;

                // The result comes back as DRAW_PICTURE, which does not read isFromUDQuestion, so
                // that flag is not set here.
                Intent intent = new Intent(CertificateFormQuestionsActivity.this, DrawImageActivity.class);
                intent.setData(Uri.parse(question.getFile()));
                startActivityForResult(intent, DRAW_PICTURE);
            }
        });


        // Shows a saved drawing through the local or remote address rule of the picture row.
        if (question.getAnswers().size() > 0) {
            File file = new File(question.getAnswers().get(0).getTitle());
            if (file.exists()) {
                ImageLoader.getInstance().displayImage("file://" + question.getAnswers().get(0).getTitle(), ivPicture);
            } else {
                ImageLoader.getInstance().displayImage(question.getAnswers().get(0).getTitle(), ivPicture);
            }
        }
        // Row-level childType 1 visibility, same ';' list rule.
        if (question.getChildType() == 1) {
            FormQuestion fromQu = getQuestion(question.getItemIdPere());
            if (fromQu != null) {

                boolean canDisplay = false;
                for (FormQuestionItem answer : fromQu.getAnswers()) {

                    if (question.getChildQuestionItemId() != null) {
                        String[] choosens = question.getChildQuestionItemId().split(";");

                        for (String choosen : choosens) {
                            if (answer.getId().equals(choosen)) {
                                canDisplay = true;
                                break;
                            }
                        }

                        if (canDisplay) {
                            break;
                        }
                    }
                }

                if (!canDisplay) {
                    v.setVisibility(View.GONE);
                }
            }
        }


        if (mForm.getStatus() > 1) {
            v.setEnabled(false);
            btnPhoto.setEnabled(false);
        }

        mLayoutQuestion.addView(v);
    }

    /**
     * Table-like row handled by LQQuestionView, editable only while status is 0 or 1; its rows
     * live in the question's LQ items that onSave writes.
     */
    private void addLQQuestion(final FormQuestion question) {
        LQQuestionView formView = new LQQuestionView(this,   question, mForm.getStatus() <= 1);


        mQuestionsView.put(question.getId(), formView);

        // Row-level childType 1 visibility, same ';' list rule.
        if (question.getChildType() == 1) {
            FormQuestion fromQu = getQuestion(question.getItemIdPere());
            if (fromQu != null) {

                boolean canDisplay = false;
                for (FormQuestionItem answer : fromQu.getAnswers()) {

                    if (question.getChildQuestionItemId() != null) {
                        String[] choosens = question.getChildQuestionItemId().split(";");

                        for (String choosen : choosens) {
                            if (answer.getId().equals(choosen)) {
                                canDisplay = true;
                                break;
                            }
                        }

                        if (canDisplay) {
                            break;
                        }
                    }
                }

                if (!canDisplay) {
                    formView.setVisibility(View.GONE);
                }
            }
        }

        mLayoutQuestion.addView(formView);
    }

    /**
     * Row handled by CDQuestionView with the same editable rule; onSave stores its item through
     * the CD table adapter.
     */
    private void addCDQuestion(final  FormQuestion question) {
        CDQuestionView formView = new CDQuestionView(this, question, mForm.getStatus() <= 1);
        mQuestionsView.put(question.getId(), formView);

        // Row-level childType 1 visibility, same ';' list rule.
        if (question.getChildType() == 1) {
            FormQuestion fromQu = getQuestion(question.getItemIdPere());
            if (fromQu != null) {

                boolean canDisplay = false;
                for (FormQuestionItem answer : fromQu.getAnswers()) {

                    if (question.getChildQuestionItemId() != null) {
                        String[] choosens = question.getChildQuestionItemId().split(";");

                        for (String choosen : choosens) {
                            if (answer.getId().equals(choosen)) {
                                canDisplay = true;
                                break;
                            }
                        }

                        if (canDisplay) {
                            break;
                        }
                    }
                }

                if (!canDisplay) {
                    formView.setVisibility(View.GONE);
                }
            }
        }

        mLayoutQuestion.addView(formView);
    }

    /**
     * Sends an approval with the reviewer's comment; the boolean result is handled in
     * onConnectionSuccess.
     */
    public void onValidate(View view) {
        new CertificateValidateFormTask(this, this, mForm.getId(), mForm.getResponseId(), SharedPreferenceHelper.getInstance(this).getCRMUserId(), mEdtValidateComment.getText().toString(), true).execute();
    }

    /**
     * Same request with false, marking the response as rejected.
     */
    public void onReject(View view) {
        new CertificateValidateFormTask(this, this, mForm.getId(), mForm.getResponseId(), SharedPreferenceHelper.getInstance(this).getCRMUserId(), mEdtValidateComment.getText().toString(), false).execute();
    }

    /**
     * Stores the draft locally with status 1 and a completion flag, rewrites all answers, then
     * closes the screen.
     */
    public void onSave(View view) {
        boolean isCompleted = true;

        for (FormQuestion question : mQuestions) {

            if ("true".equals(question.getIsRequired())) {
                if (question.getType().equals("DL") || question.getType().equals("CB") || question.getType().equals("RB")) {

                    getItem(question);
                } else if (question.getType().equals("TI") || question.getType().equals("FI") || question.getType().equals("DS")) {
                    // Nothing to check for these types
                } else if (question.getType().equals("LQ")) {
                    // Flags the row as incomplete when a non-deleted LQ item with an empty Legal1
                    // comes before the first item whose Legal1 is filled.
                    for (LQQuestionItem lqQuestionItem : question.getLqQuestions()) {
                        if (!lqQuestionItem.isDeleted()) {
                            if (TextUtils.isEmpty(lqQuestionItem.getLegal1())) {
                                isCompleted = false;
                            } else {
                                break;
                            }
                        }
                    }
                } else if (question.getAnswers().size() == 0 || question.getAnswers().get(0).getTitle().length() == 0) {

                    // A missing required answer counts only for a visible row; hidden children do
                    // not block completion.
                    if (mQuestionsView.get(question.getId()).getVisibility() == View.VISIBLE) {
                        isCompleted = false;
                    }
                }
            }
        }
        // Status 1 marks a saved draft; the in-memory form is updated to match.
        CertificateFormsTableAdapter.getInstance(this).update(mForm.getSavedId(), 1, isCompleted);
        mForm.setStatus(1);

        // Old answers are removed before re-adding, so options that were unchecked since the last
        // save do not remain.
        CertificateFormQuestionAnswersTableAdapter.getInstance(this).remove(mForm.getSavedId());

        for (FormQuestion formQuestion : mQuestions) {
            CertificateFormQuestionAnswersTableAdapter.getInstance(this).remove(formQuestion.getId(), mForm.getSavedId());

            // LQ items: deleted ones with a stored id are removed, id 0 marks an item not yet
            // stored and is inserted unless every field is empty or unset, and the rest are
            // updated.
            if (formQuestion.getType().equals("LQ")) {
                for (LQQuestionItem item : formQuestion.getLqQuestions()) {
                    if (item.isDeleted()) {
                        if (item.getId() != 0) {
                            CertificateLQQuestionItemTableAdapter.getInstance(this).remove(item.getId());
                        }
                    } else if (item.getId() == 0) {
                        if (TextUtils.isEmpty(item.getLegal1())
                                && TextUtils.isEmpty(item.getLegal2())
                                && TextUtils.isEmpty(item.getLegal3())
                                && TextUtils.isEmpty(item.getLegal4())
                                && !item.isLegal5()
                                && !item.isLegal6()
                                && !item.isLegal7()
                                && TextUtils.isEmpty(item.getLegal7())) {
                            continue;
                        } else {
                            item.setQuestionId(formQuestion.getId());
                            CertificateLQQuestionItemTableAdapter.getInstance(this).add(item, formQuestion.getId(), mForm.getSavedId());
                        }
                    } else {
                        CertificateLQQuestionItemTableAdapter.getInstance(this).update(item);
                    }
                }


            } else if (formQuestion.getType().equals("CD")) {
                // CD rows store their single item instead of answer items.
                CertificateCDQuestionItemTableAdapter.getInstance(this).add(formQuestion.getCdQuestionItem(), formQuestion.getId(), mForm.getSavedId());

            } else {
                // Other types store one row per answer item, so a checkbox row stores each checked
                // option.
                for (FormQuestionItem answer : formQuestion.getAnswers()) {
                    CertificateFormQuestionAnswersTableAdapter.getInstance(this).add(answer, formQuestion.getId(), mForm.getSavedId());
                }
            }
        }

        // A null view means the call came from onSubmitDone, which shows its own message.
        if (view != null) {
            Toast.makeText(this, mTATranslations.getTranslation("form_save", "form_save").getValue(), Toast.LENGTH_LONG).show();
        }
        // Runs on every path, so saving always leaves the screen.
        finish();
    }

    /**
     * Checks required questions, stopping at the first missing one with a message, then sends the
     * form when online or stores it locally with status 2 when offline.
     */
    public void onSubmit(View view) {

        // Check compulsory questions
        List<FormQuestionItem> questionItems;
        for (FormQuestion question : mQuestions) {

            if ("true".equals(question.getIsRequired())) {

                if (question.getType().equals("DL") || question.getType().equals("CB") || question.getType().equals("RB")) {

                    // Required list, checkbox and radio rows with no available options are
                    // skipped.
                    questionItems = getItem(question);

                    if (questionItems.size() == 0) {
                        continue;
                    }
                } else if (question.getType().equals("TI") || question.getType().equals("FI") || question.getType().equals("DS")) {
                    continue;
                } else if (question.getType().equals("LQ")) {
                    // isCompleted is true here when a non-deleted LQ item with an empty Legal1
                    // precedes the first filled one, and that blocks the send.
                    boolean isCompleted = false;
                    for (LQQuestionItem lqQuestionItem : question.getLqQuestions()) {
                        if (!lqQuestionItem.isDeleted()) {
                            if (TextUtils.isEmpty(lqQuestionItem.getLegal1())) {
                                isCompleted = true;
                            } else {
                                break;
                            }
                        }
                    }
                    if (isCompleted) {
                        Toast.makeText(this, mTATranslations.getTranslation("compulsory_question", "Please complete all field").getValue(), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // LQ rows hold no answers, as in onSave.
                    continue;
                }


                if (question.getAnswers().size() == 0 || question.getAnswers().get(0).getTitle().length() == 0) {

                    // Only visible rows are enforced, so a required child hidden by its parent
                    // does not block sending.
                    if (mQuestionsView.get(question.getId()).getVisibility() == View.VISIBLE) {
                        Toast.makeText(this, mTATranslations.getTranslation("compulsory_question", "Please complete all field").getValue(), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }
        }

        // Cleared so an error from an earlier attempt is not shown for this one.
        mError = null;
        // The task reads the answers from the form object, so the live questions are attached
        // first.
        mForm.setQuestions(mQuestions);
        if (Utils.isNetworkConnected(this)) {
            new CertificateSaveFormTask(this, this, SharedPreferenceHelper.getInstance(this).getCRMUserId(), mForm, mForm.getStructId()).execute();
        } else {
            // onSave writes status 1 and calls finish, but finish does not stop this method, so
            // the next line then marks the stored form as status 2 and complete.
            onSave(view);
            CertificateFormsTableAdapter.getInstance(this).update(mForm.getSavedId(), 2, true);
        }
    }

    /**
     * Success stores the answers through onSave, which also closes the screen; on error the
     * message is shown and the user stays on the form.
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
     * Request codes told apart in onActivityResult; the camera permission request uses its own
     * code of 10.
     */
    public final static int CAPTURE_IMAGE = 1001;
    public final static int SELECT_PHOTO = 1002;
    public final static int DRAW_PICTURE = 1003;
    /**
     * Target of the pending photo request, set by the row's click handler before the camera,
     * gallery or drawing screen opens; only one request is tracked at a time.
     */
    private FormQuestion mQuestion;
    private ImageView mImageView;
    /**
     * True for UD rows, so a captured or picked image is passed to the drawing screen before it is
     * stored.
     */
    private boolean isFromUDQuestion;
    /**
     * Day format of date rows; the stored value stays in epoch milliseconds.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Offers camera or gallery; the entries come from a resource array and, when it has at least
     * two, the first two are replaced by translations if they exist.
     */
    public void onAddPhoto(View view) {
        String[] items = getResources().getStringArray(R.array.arr_take_picture);


        if (items.length > 1) {
            Translation translation = mTATranslations.getTranslation("take_picture");
            if (translation != null) {
                items[0] = translation.getValue();
            }

            translation = mTATranslations.getTranslation("choose_picture");
            if (translation != null) {
                items[1] = translation.getValue();
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Offer to take a new picture or pick an existing one
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // The position decides the action: 0 opens the camera, 1 the gallery picker.
                switch (which) {
                    case 0:
                        // launch the camera to take picture
                        boolean isCameraPermissionGranted = ContextCompat.checkSelfPermission(CertificateFormQuestionsActivity.this , android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                        // Without camera permission it is requested first;
                        // onRequestPermissionsResult then calls onTakePhoto when granted.
                        if (!isCameraPermissionGranted) {
                            ActivityCompat.requestPermissions(CertificateFormQuestionsActivity.this, new String[]{Manifest.permission.CAMERA}, 10);
                        } else {
                            onTakePhoto();
                        }

                        break;
                    case 1:
                        // launch choose photo activity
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
     * Builds a file name such as "IMG_" plus a yyyyMMdd_HHmmss stamp and ".jpg" in the app's
     * pictures folder and asks the camera to write there; the path is kept in filepath because the
     * capture result is read from that field.
     */
    private void onTakePhoto() {
        // launch the camera to take picture

        // Determine Uri of camera image to  save.
        String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
        // Creates the folder first so the camera can write into it.
        new File(path).mkdirs();

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        filepath = path + File.separator + "IMG_" + timeStamp + ".jpg";

        Uri outputFileUri = Uri.fromFile(new File(filepath));

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(intent, CAPTURE_IMAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the camera request code is handled; a denial leaves the dialog closed with no
        // photo.
        switch (requestCode) {
            case 10: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onTakePhoto();
                }
                return;
            }
        }
    }

    /**
     * Path of the last captured or copied picture, read when the capture result arrives.
     */
    private String filepath;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored, leaving the answer unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAPTURE_IMAGE:
                    // For picture rows the path is shown and stored as the single answer; for UD
                    // rows it goes to the drawing screen first.
                    if (filepath != null && filepath.length() > 0) {
                        if (!isFromUDQuestion) {
                            ImageLoader.getInstance().displayImage("file://" + filepath, mImageView);

                            if (mQuestion.getAnswers().size() == 0) {
                                FormQuestionItem questionItem = new FormQuestionItem();
                                questionItem.setTitle(filepath);
                                mQuestion.addAnswer(questionItem);
                            } else {
                                mQuestion.getAnswers().get(0).setTitle(filepath);
                            }
                        } else {
                            Intent intent = new Intent(this, DrawImageActivity.class);
                            intent.setData(Uri.fromFile(new File(filepath)));
                            startActivityForResult(intent, DRAW_PICTURE);
                        }
                    }
                    break;
                case SELECT_PHOTO:
                    if (data != null) {
                        String selectedImagePath;
                        //Get selected image filePath
                        selectedImagePath = (getPath(data.getData()) == null ? data.getData().getPath() : getPath(data.getData()));

                        // Picture rows copy the picked image into the app folder in the background
                        // before storing it.
                        if (!isFromUDQuestion) {
                            saveFile(selectedImagePath);
                        } else {
                            Intent intent = new Intent(this, DrawImageActivity.class);
                            intent.setData(Uri.fromFile(new File(selectedImagePath)));
                            startActivityForResult(intent, DRAW_PICTURE);
                        }
                    }
                    break;
                // Stores the drawn image's path as the row's single answer and shows it.
                case DRAW_PICTURE:
                    if (data != null) {
                        String selectedImagePath;
                        //Get selected image filePath
                        selectedImagePath = (getPath(data.getData()) == null ? data.getData().getPath() : getPath(data.getData()));

                        if (mQuestion.getAnswers().size() == 0) {
                            FormQuestionItem questionItem = new FormQuestionItem();
                            questionItem.setTitle(selectedImagePath);
                            mQuestion.addAnswer(questionItem);
                        } else {
                            mQuestion.getAnswers().get(0).setTitle(selectedImagePath);
                        }

                        ImageLoader.getInstance().displayImage("file://" + selectedImagePath, mImageView);
                    }
                    break;
            }
        }

    }

    /**
     * Copies the file off the UI thread under the loading dialog; the copy is named with the
     * current milliseconds, and on failure the answer stays unchanged.
     */
    private void saveFile(String path) {
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPreExecute() {
                mLoadingDialog.show();
            }

            @Override
            protected String doInBackground(String... strings) {

                String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + File.separator + "IMG_" +  System.currentTimeMillis() + ".jpg";

                try {
                    Utils.copyFileUsingFileStreams(new File(strings[0]), new File(path));
                    return path;
                } catch (Exception ex) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String s) {
                mLoadingDialog.dismiss();
                // A null result means the copy threw; only a successful copy updates filepath and
                // the answer.
                if (s != null) {
                    filepath = s;
                    ImageLoader.getInstance().displayImage("file://" + filepath, mImageView);

                    if (mQuestion.getAnswers().size() == 0) {
                        FormQuestionItem questionItem = new FormQuestionItem();
                        questionItem.setTitle(filepath);
                        mQuestion.addAnswer(questionItem);
                    } else {
                        mQuestion.getAnswers().get(0).setTitle(filepath);
                    }
                }
            }
        }.execute(path);
    }

    /**
     * Looks up the media store DATA column for the URI and returns the first row's value, or null
     * when no cursor is returned.
     */
    @SuppressLint("NewApi")
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor;

        if (Build.VERSION.SDK_INT > 11) {
            //CursorLoader since API Level 11
            CursorLoader cursorLoader = new CursorLoader(
                    this,
                    uri,
                    projection,
                    null,
                    null,
                    null);
            // loadInBackground is called directly, so the query runs on the calling thread.
            cursor = cursorLoader.loadInBackground();
        } else {
            cursor = getContentResolver().query(uri, projection, null, null, null);
        }

        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();

            return cursor.getString(column_index);
        }

        return null;
    }

    /**
     * Shown when a task starts, unless already visible.
     */
    @Override
    public void onConnectionOpen(BaseTask task) {
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * A finished save stores the answers locally; a validate or reject that returns true removes
     * the local form and its response answers and closes, while false keeps the screen open.
     */
    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

        if (task instanceof CertificateSaveFormTask ) {
            onSubmitDone();
        } else if (task instanceof CertificateValidateFormTask) {
            if ((Boolean) result) {
                CertificateFormsTableAdapter.getInstance(this).remove(mForm.getSavedId());
                CertificateFormResponseQuestionAnswersTableAdapter.getInstance(this).remove(mForm.getResponseId());
                finish();
            }
        }
    }

    /**
     * A failed save shows its message, or the exception text when there is none; a failed validate
     * or reject closes the screen without a message.
     */
    @Override
    public void onConnectionError(BaseTask task, Exception ex) {
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

        if (task instanceof CertificateSaveFormTask ) {
            mError = ex.getMessage() != null ? ex.getMessage() : ex.toString();
            onSubmitDone();
        } else if (task instanceof CertificateValidateFormTask) {
            finish();
        }
    }
}
