/*
 * Shows a maintenance form's questions, loads their choice items and any earlier answers, and then
 * either sends the answers to the server or keeps them locally as a draft. Loading is a chain of
 * callbacks. The question list leads to one item request per choice question that has no items
 * yet. After that come answers from the local tables, or the server response followed by one
 * request per checkbox question, and the chain ends in onLoadDone, which hands everything to the
 * FormQuestionsLayout. Submitting is a second chain: a form without a response id first gets one
 * from the server, then answered questions are sent one request at a time, and checkbox questions
 * send one request per chosen item. Both chains share currentLoadedQuestion as their cursor and
 * mError as their failure flag, so only one chain can run at a time.
 */
package com.pribedor.placeapp.activities.maintenance;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.db.MaintenanceFormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.MaintenanceFormsSaveTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.GetFormWSControl;
import com.pribedor.placeapp.controls.ws.MaintenanceFormWSControl;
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
import com.pribedor.placeapp.views.formquestion.FormQuestionsLayout;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;
import com.urbanairship.UAirship;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Form Question
 *
 */
public class MaintenanceFormQuestionActivity extends BaseActivity
        implements WebServiceCommunicatorListener, FormQuestionsLayout.FormQuestionLayoutCallBack {
    /**
     * Intent extra key for the scan text, which is shown in the header and sent with the form.
     */
    public static final String EXTRA_SCAN_RESULT = "scan_result";

    /**
     * Fetches questions, items and earlier responses, and reports back through this activity's
     * listener methods; onDestroy cancels it.
     */
    private GetFormWSControl mWSControl;
    private LoadingDialog mLoadingDialog;

    /**
     * Scan text from the intent. On submit it takes priority over the form's stored scan result,
     * and on the first save it is copied into the form only when the form has none.
     */
    private String mScanResult;
    private MaintenanceFormWSControl mMaintenanceFormWSControl;

    /**
     * Filled from the GET_FORM_QUESTION reply. Each question then gathers its items and answers in
     * place as the load chain advances.
     */
    private ArrayList<FormQuestion> mQuestions;
    private FormQuestionsLayout mLayoutQuestion;
    private View mLayoutContent;
    private Button mBtnSubmit;
    private Button mBtnSave;
    private View mProgressBar;
    private Form mForm;
    /**
     * Request codes for the camera and the gallery picker started from onAddPhoto;
     * onActivityResult forwards their results to mLayoutQuestion.
     */
    public final static int CAPTURE_IMAGE = 1, SELECT_PHOTO = 2;
    /**
     * saveFile shows a copied image here only while mQuestion is non-null, and writes the new path
     * into that question's first answer.
     */
    private ImageView mImageView;
    /**
     * Path of the latest photo file. onTakePhoto sets it before the camera starts, and saveFile
     * replaces it after a successful copy.
     */
    private String filepath;
    private FormQuestion mQuestion;
    /**
     * Images are decoded at power-of-two sample sizes in RGB_565 to keep bitmap memory low, and
     * the default drawable covers loading, failure and an empty URI.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565)
    .showImageOnLoading(R.drawable.bg_img_default) //
    .showImageOnFail(R.drawable.bg_img_default) //
    .showImageForEmptyUri(R.drawable.bg_img_default) //
    .displayer(new SimpleBitmapDisplayer()) //
    .build();
    /**
     * Null means success. Failed requests and failed file encoding set it, and onLoadDone and
     * onSubmitDone read it to choose between finishing and showing a toast. Only onSubmit resets
     * it.
     */
    private String mError = null;
    /**
     * currentLoadedQuestion indexes mQuestions in whichever chain is running; each step increments
     * it before reading it, so -1 means "before the first". currentLoadedItem indexes the answers
     * of a checkbox question while submitting.
     */
    private int currentLoadedQuestion = -1, currentLoadedItem = -1;
    /**
     * Local table holding answer items, keyed by question id and the form's saved id.
     */
    MaintenanceFormQuestionAnswersTableAdapter mQuestionAnswerTableAdapter;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");

    @Override
    protected int initLayout() {
        return R.layout.activity_maintenance_new_form_questions;
    }

    /**
     * Starts the load chain. The reply arrives in onConnectionDone as GET_FORM_QUESTION, and the
     * session language is sent along with the form id.
     */
    private void loadData() {
        mWSControl.getFormQuestions("APP_KEY_PLACEHOLDER", mForm.getId(), mSessionManager.getLanguage());
    }

    @Override
    protected void addListener() {

    }

    /**
     * Creates both web-service controls before any request is made, reads the form and scan text
     * from the intent, localises the labels, sets the initial button visibility from the form's
     * state, and finally starts loading.
     */
    @Override
    protected void initComponents() {

        mWSControl = new GetFormWSControl(this, this);
        mMaintenanceFormWSControl = new MaintenanceFormWSControl(this, this);

        mScanResult = getIntent().getStringExtra(EXTRA_SCAN_RESULT);

        // The form comes from the "form" serializable extra. Later code uses it without a null
        // check, so callers must supply it.
        mForm = (Form) getIntent().getSerializableExtra("form");

        mQuestionAnswerTableAdapter = new MaintenanceFormQuestionAnswersTableAdapter(this);

        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setCancelable(false);

        mLayoutQuestion = (FormQuestionsLayout) findViewById(R.id.layout_question);
        mLayoutContent = findViewById(R.id.layout_content);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBtnSave = (Button) findViewById(R.id.btn_save);
        mProgressBar = findViewById(R.id.progressbar);

        setBtnBackground(mBtnSubmit);
        setBtnBackground(mBtnSave);
        mBtnSubmit.setTextColor(getColorNavText());
        mBtnSave.setTextColor(getColorNavText());

        // From the home screen the title is the configured intranet tab name, with the
        // menu_intranet translation given as the default; otherwise it is the form title.
        if (getIntent().getBooleanExtra("isHome", false)) {
            setNavTitle(mTAConfigs.getConfig("TabIntranet",
                    mTATranslations.getTranslation("menu_intranet",
                            "menu_intranet").getValue()));
        } else {
            setNavTitle(mForm.getTitle());
        }
        mBtnSubmit.setText(mTATranslations.getTranslation("send",
                "Send").getValue());    // name btn
        mBtnSave.setText(mTATranslations.getTranslation("save_only",
                "Save").getValue());   // name btn

        ((TextView) findViewById(R.id.tv_scan_result)).setText(mScanResult);

        ((TextView) findViewById(R.id.tv_scan)).setText(
                mTATranslations.getTranslation("scan", "Scan").getValue());

        ((TextView) findViewById(R.id.tv_scan_result)).setTextColor(mTextColor);
        ((TextView) findViewById(R.id.tv_scan)).setTextColor(mTextColor);

        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // A locally saved form (savedId not 0) cannot be saved again. A form that already has a
        // response id cannot be saved either, and its submit button is also hidden when it is not
        // an exchange form or its status is 2. onLoadDone sets both buttons again once loading
        // ends.
        if (mForm.getSavedId() != 0) {
            findViewById(R.id.btn_save).setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(mForm.getResponseId())) {
            findViewById(R.id.btn_save).setVisibility(View.GONE);

            if (!mForm.isEchange()) {
                mBtnSubmit.setVisibility(View.GONE);
            } else if (mForm.getStatus() == 2) {
                mBtnSubmit.setVisibility(View.GONE);
            }
        }
        loadData();
    }

    /**
     * Takes a View so it can act as a click handler. It closes the screen with a slide-out
     * animation.
     */
    public void onBack(View v) {
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending load request and drops the control when the activity goes away.
        if (mWSControl != null) {
            mWSControl.cancel();
            mWSControl = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConnectionOpen(BaseWSControl control, WebServiceFlag flag) {
        // Load requests hide the submit button and swap the content for the progress bar. Every
        // other request shows the blocking dialog, and the check keeps it from being shown twice
        // when a chain opens several connections.
        if (flag == WebServiceFlag.GET_FORM_QUESTION || flag == WebServiceFlag.GET_FORM_RESPONSE
                || flag == WebServiceFlag.GET_FORM_RESPONSE_ITEMS || flag == WebServiceFlag.GET_FORM_QUESTION_ITEM) {
            mBtnSubmit.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            mLayoutContent.setVisibility(View.GONE);
        } else if (flag == WebServiceFlag.SAVE_FORM_FILE_BASE64) {
            if (!mLoadingDialog.isShowing())
                mLoadingDialog.show();
        } else {
            if (!mLoadingDialog.isShowing())
                mLoadingDialog.show();
        }
    }

    @Override
    public void onConnectionError(BaseWSControl control, WebServiceFlag flag, String message) {
        if (mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();

        // Load failures end the load flow, and submit failures end the submit flow.
        if (flag == WebServiceFlag.GET_FORM_QUESTION || flag == WebServiceFlag.GET_FORM_QUESTION_ITEM
                || flag == WebServiceFlag.GET_FORM_RESPONSE || flag == WebServiceFlag.GET_FORM_RESPONSE_ITEMS) {
            // onLoadDone then shows the content, hides both buttons and toasts this message,
            // without initialising the question layout.
            mError = message;
            onLoadDone();
        } else if (flag == WebServiceFlag.INTRANET_GROUP_SAVE_FORM_FILE
                || flag == WebServiceFlag.MAINTENANCE_SAVE_FORM || flag == WebServiceFlag.SAVE_FORM_ITEM
                || flag == WebServiceFlag.SAVE_FORM_TEXT || flag == WebServiceFlag.SAVE_FORM_DATE
                || flag == WebServiceFlag.SAVE_FORM_FILE_BASE64) {
            // onSubmitDone toasts the message and keeps the screen open. If a response id was
            // already stored, a new submit skips creating the form and resends answers from the
            // first question.
            mError = message;
            onSubmitDone();
        }
    }

    @Override
    public void onConnectionDone(BaseWSControl control, WebServiceFlag flag, String response) {
        // A list with at least one question starts the item-loading chain. An empty list ends
        // loading at once and hides both buttons.
        if (flag == WebServiceFlag.GET_FORM_QUESTION) {
            mQuestions = GetFormWSControl.parseFormQuestions(response);
            if (mQuestions.size() > 0) {
                currentLoadedQuestion = -1;
                loadNextQuestion();
            } else {
                onLoadDone();

                if (mQuestions.size() == 0) {
                    mBtnSubmit.setVisibility(View.GONE);
                    mBtnSave.setVisibility(View.GONE);
                }
            }
        } else if (flag == WebServiceFlag.GET_FORM_QUESTION_ITEM) {
            // The items are appended to the question at currentLoadedQuestion, which
            // loadNextQuestion set before making this request.
            ArrayList<FormQuestionItem> result = GetFormWSControl.parseFormQuestionItems(response);
            FormQuestion currentQuestion = mQuestions.get(currentLoadedQuestion);
            for (FormQuestionItem item : result) {
                currentQuestion.addQuestion(item);
            }
            loadNextQuestion();
        } else if (flag == WebServiceFlag.MAINTENANCE_SAVE_FORM) {
            // The server's response id is stored on the form so that every later answer request
            // attaches to it. Sending then starts again from the first question.
            String id = SaveFormWSControl.getResponseId(response);
            if (id != null) {
                mForm.setResponseId(id);
                currentLoadedQuestion = -1;

                submitNextQuestion();
            } else {
                mError = "Cannot get response id!";
                onSubmitDone();
            }
        } else if (flag == WebServiceFlag.SAVE_FORM_ITEM) {
            // One checkbox item was saved, so move on to the next chosen item of the same
            // question.
            submitNextItem();
        } else if (flag == WebServiceFlag.SAVE_FORM_TEXT
                || flag == WebServiceFlag.SAVE_FORM_FILE_BASE64
                || flag == WebServiceFlag.SAVE_FORM_DATE) {
            // A single-value answer was saved, so move on to the next question.
            submitNextQuestion();
        } else if (flag == WebServiceFlag.GET_FORM_RESPONSE) {
            // Each pair holds a question id and a value. For DL and RB questions the value is
            // matched against item title or id, and it replaces the answers with that one choice;
            // for example ("q7","Yes") on an RB question with items Yes and No leaves answers as
            // [Yes]. Other non-CB questions get the value wrapped in a new item. CB questions are
            // skipped here and loaded one by one afterwards. The break means each pair fills at
            // most one question.
            ArrayList<Pair<String, String>> answers = GetFormWSControl.parseFormResponse(response);

            for (Pair<String, String> answer : answers) {
                for (FormQuestion question : mQuestions) {
                    if (answer.first.equals(question.getId())) {
                        if (question.getType().equals("DL")
                                || question.getType().equals("RB")) {
                            for (FormQuestionItem choice : question.getQuestions()) {
                                if (choice.getTitle().equals(answer.second) || choice.getId().equals(answer.second)) {
                                    question.getAnswers().clear();
                                    question.getAnswers().add(choice);
                                    break;
                                }
                            }
                            break;
                        } else if (!question.getType().equals("CB")) {
                            FormQuestionItem item = new FormQuestionItem();
                            item.setTitle(answer.second);
                            question.getAnswers().add(item);
                            break;
                        }
                    }
                }
            }
            // Restarts the cursor for the checkbox-answer pass.
            currentLoadedQuestion = -1;
            loadNextQuestionAnswer();
        } else if (flag == WebServiceFlag.GET_FORM_RESPONSE_ITEMS) {
            // Selected items come back as titles. The answers are rebuilt from the question's
            // matching item objects, and any title with no matching item is dropped.
            List<String> selectedItems = GetFormWSControl.parseFormResponseItems(response);

            FormQuestion currentQuestion = mQuestions.get(currentLoadedQuestion);
            currentQuestion.getAnswers().clear();

            for (String selectedItem : selectedItems) {
                for (FormQuestionItem item : currentQuestion.getQuestions()) {
                    if (selectedItem.equals(item.getTitle())) {
                        currentQuestion.getAnswers().add(item);
                        break;
                    }
                }
            }


            loadNextQuestionAnswer();
        }
    }

    /**
     * Advances to the next CB question and requests its selected items. For example, types [TX,
     * CB, RB, CB] starting from -1 request index 1, then index 3, and then reach 4, which is at
     * least the size, so onLoadDone runs.
     */
    private void loadNextQuestionAnswer() {
        currentLoadedQuestion++;

        while (currentLoadedQuestion < mQuestions.size()
                && !mQuestions.get(currentLoadedQuestion).getType().equalsIgnoreCase("CB")) {
            currentLoadedQuestion++;
        }
        if (currentLoadedQuestion >= mQuestions.size()) {
            onLoadDone();
        } else {
            mWSControl.getFormResponseItems(mForm.getResponseId(), mQuestions.get(currentLoadedQuestion).getId());
        }
    }

    /**
     * Advances past questions that need no item list (DT, TX, UP) and past any question that
     * already has items, then requests items for the first one left. For example [TX, RB without
     * items, DL] requests index 1, then index 2, and then moves to the end branch.
     */
    private void loadNextQuestion() {
        currentLoadedQuestion++;

        Log.d("Question", String.valueOf(currentLoadedQuestion));


        while (currentLoadedQuestion < mQuestions.size()
                && (mQuestions.get(currentLoadedQuestion).getType().equalsIgnoreCase("DT")
                || mQuestions.get(currentLoadedQuestion).getType().equalsIgnoreCase("TX")
                || mQuestions.get(currentLoadedQuestion).getType().equalsIgnoreCase("UP")
                || mQuestions.get(currentLoadedQuestion).getQuestions().size() > 0)) {
            currentLoadedQuestion++;
        }
        if (currentLoadedQuestion >= mQuestions.size()) {
            // Once every item list is loaded, a locally saved form appends its stored answers and
            // finishes. A submitted form fetches its server response next. A blank form finishes
            // at once.
            if (mForm.getSavedId() != 0) {
                for (FormQuestion question : mQuestions) {
                    question.getAnswers().addAll(mQuestionAnswerTableAdapter.getAnswers(question.getId(), mForm.getSavedId()));
                }

                onLoadDone();
            } else if (!TextUtils.isEmpty(mForm.getResponseId())) {
                mWSControl.getFormResponse(mForm.getId(), mForm.getResponseId());
            } else {
                onLoadDone();
            }
        } else {
            mWSControl.getFormQuestionItem(mQuestions.get(currentLoadedQuestion).getId(), mSessionManager.getLanguage());
        }
    }

    /**
     * Ends the load chain. On success, a form with a response id is shown read-only with both
     * buttons hidden; otherwise it is editable and Save appears only for unsaved forms. The
     * questions are then passed to the layout.
     */
    public void onLoadDone() {
        mProgressBar.setVisibility(View.GONE);
        mLayoutContent.setVisibility(View.VISIBLE);
        if (mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();

        if (mError == null) {
            if (!TextUtils.isEmpty(mForm.getResponseId())) {
                mBtnSubmit.setVisibility(View.GONE);
                mBtnSave.setVisibility(View.GONE);
                mLayoutQuestion.setEnabled(false);
            } else {
                mBtnSubmit.setVisibility(View.VISIBLE);

                mLayoutQuestion.setEnabled(true);

                if (mForm.getSavedId() == 0) {
                    mBtnSave.setVisibility(View.VISIBLE);
                } else {
                    mBtnSave.setVisibility(View.GONE);
                }
            }
            mLayoutQuestion.init(mForm, mQuestions, mTextColor, this);
        } else {
            mBtnSubmit.setVisibility(View.GONE);
            mBtnSave.setVisibility(View.GONE);

            Toast.makeText(this, mError, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Works only while the form has no response id. The first save inserts a form row with the
     * current time and the scan result and keeps the row id as savedId; later saves reuse that id.
     * Every answer item of every question is then added to the answer table. A null view skips the
     * toast, so code can call this directly.
     */
    public void onSave(View v) {
        if (TextUtils.isEmpty(mForm.getResponseId())) {
            if (mForm.getSavedId() == 0) {
                mForm.setResponseDate(new Date().getTime());
                if (!Utils.isEmpty(mScanResult) && mForm.getScanResult() == null) {
                    mForm.setScanResult(mScanResult);
                }

                long id = new MaintenanceFormsSaveTableAdapter(this).add(mForm, String.valueOf(mSessionManager.getMaintenanceManagerID()));
                mForm.setSavedId(id);
            }

            for (FormQuestion question : mQuestions) {
                for (FormQuestionItem item : question.getAnswers()) {
                    mQuestionAnswerTableAdapter.add(item, question.getId(), mForm.getSavedId());
                }
            }

            if (v != null) {
                Toast.makeText(this, mTATranslations.getTranslation("form_save", "form_save").getValue(), Toast.LENGTH_LONG).show();
            }

            finish();
        }
    }

    /**
     * Without a response id, the form record is created on the server first, with the device id,
     * the location (0,0 when none is known), the push channel id ("" when null) and the scan text;
     * the reply continues in MAINTENANCE_SAVE_FORM. With a response id, answers are sent directly.
     */
    public void onSubmit(View v) {
        mError = null;
        for (FormQuestion question : mQuestions) {
            "true".equals("");
        }

        if (TextUtils.isEmpty(mForm.getResponseId())) {
            LatLng currentLoc = Utils.getCurrentLocation(this);

            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            String channelId = UAirship.shared().getPushManager().getChannelId();
            if (channelId == null)
                channelId = "";

            mMaintenanceFormWSControl.saveMaintenanceForm(
                    mSessionManager.getAppCode(),
                    mForm.getId(), deviceId,
                    currentLoc != null ? currentLoc.latitude : 0, currentLoc != null ? currentLoc.longitude : 0,
                    channelId,
                    mScanResult == null ? mForm.getScanResult() : mScanResult);
        } else {
            currentLoadedQuestion = -1;
            submitNextQuestion();
        }
    }

    /**
     * Each call sends one question's answer, and the reply to that request calls it again.
     * Questions with no answers, or whose first answer title is blank after trimming, are skipped;
     * for example answers [none, "  ", "abc"] lead to index 2. Running past the last question ends
     * the submission.
     */
    private void submitNextQuestion() {
        currentLoadedQuestion++;
        if (currentLoadedQuestion >= mQuestions.size()) {
            onSubmitDone();
            return;
        }

        FormQuestion currentQuestion = mQuestions.get(currentLoadedQuestion);
        while (currentLoadedQuestion < mQuestions.size()
                && (currentQuestion.getAnswers().size() == 0
                || currentQuestion.getAnswers().get(0).getTitle().trim().length() == 0)) {
            currentLoadedQuestion++;
            if (currentLoadedQuestion >= mQuestions.size()) {
                onSubmitDone();
                return;
            } else {
                currentQuestion = mQuestions.get(currentLoadedQuestion);
            }
        }

        if (currentQuestion.getType().equalsIgnoreCase("CB")) {
            currentLoadedItem = -1;
            submitNextItem();
        } else if (currentQuestion.getType().equalsIgnoreCase("RB")
                || currentQuestion.getType().equalsIgnoreCase("DL")) {
            // Set to 0 so that the SAVE_FORM_ITEM reply, which goes through submitNextItem, moves
            // it to 1. That is past the single chosen answer, so sending moves on to the next
            // question.
            currentLoadedItem = 0;
            new SaveFormWSControl(this, this).saveFormItem(mForm.getResponseId(), currentQuestion.getAnswers().get(0).getId());
        } else if (currentQuestion.getType().equalsIgnoreCase("DT")) {
            // A DT answer keeps its time as a number in the title, and it must parse as a long
            // because Long.parseLong throws otherwise.
            long time = Long.parseLong(currentQuestion.getAnswers().get(0).getTitle());
            new SaveFormWSControl(this, this).saveFormDate(mForm.getResponseId(), currentQuestion.getId(), time);
        }else if (currentQuestion.getType().equalsIgnoreCase("UP")){
            if(currentQuestion.getAnswers().size() > 0){
                // The file path held in the first answer is Base64-encoded off the main thread,
                // and then uploaded under its file name. onSuccess reads the question again
                // through currentLoadedQuestion, which does not move while the encoding runs.
                CreateBase64FromFile base64FromFile = new CreateBase64FromFile(this,new CreateBase64FromFile.CreateBase64FromFileDelegate() {
                    @Override
                    public void onSuccess(String imageData) {
                        FormQuestion currentQuestion = mQuestions.get(currentLoadedQuestion);
                        File file = new File(currentQuestion.getAnswers().get(0).getTitle());
                        new SaveFormWSControl(MaintenanceFormQuestionActivity.this, MaintenanceFormQuestionActivity.this).saveFormFile(mForm.getResponseId(), currentQuestion.getId(), file.getName(), imageData);
                    }

                    // An encoding failure records the error and ends the submission.
                    @Override
                    public void onError(String error) {
                        mError = error != null ? error : "Cannot encode file!";
                        onSubmitDone();
                    }
                });

                base64FromFile.execute(new File(currentQuestion.getAnswers().get(0).getTitle()));
            }
        } else {
            // Any other type, such as TX, sends the first answer's title as text.
            new SaveFormWSControl(this, this).saveFormText(mForm.getResponseId(), currentQuestion.getId(), currentQuestion.getAnswers().get(0).getTitle());
        }
    }

    /**
     * Sends the checkbox answer at the next item index, and each SAVE_FORM_ITEM reply calls this
     * again. With three chosen items, indexes 0, 1 and 2 are sent, and the fourth call moves on to
     * the next question.
     */
    private void submitNextItem() {
        currentLoadedItem++;

        FormQuestion currentQuestion = mQuestions.get(currentLoadedQuestion);
        if (currentLoadedItem < currentQuestion.getAnswers().size()) {
            new SaveFormWSControl(this, this).saveFormItem(
                    mForm.getResponseId(),
                    currentQuestion.getAnswers().get(currentLoadedItem).getId());
        } else {
            submitNextQuestion();
        }
    }

    /**
     * On success it toasts, deletes the local draft when there is one, and closes the screen. On
     * failure it only toasts, so the answers stay on screen.
     */
    private void onSubmitDone() {
        if (mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();

        if (mError == null) {
            Toast.makeText(this, mTATranslations.getTranslation("form_end", "form_end").getValue(), Toast.LENGTH_LONG).show();

            if (mForm.getSavedId() != 0) {
                new MaintenanceFormsSaveTableAdapter(this).delete(mForm.getSavedId());
            }

            finish();
        } else {

            Toast.makeText(this, mError, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replaces the first two option labels with translations when they exist. Option 0 opens the
     * camera, asking for permission with request code 10 if it is not yet granted, and option 1
     * opens the gallery picker.
     */
    public void onAddPhoto(View v) {
        String[] strings = getResources().getStringArray(R.array.arr_take_picture);
        if (strings.length > 1) {
            Translation trans = mTATranslations.getTranslation("take_picture");
            if (trans != null)
                strings[0] = trans.getValue();

            trans = mTATranslations.getTranslation("choose_picture");
            if (trans != null)
                strings[1] = trans.getValue();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(strings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        if (ContextCompat.checkSelfPermission(MaintenanceFormQuestionActivity.this,
                                Manifest.permission.CAMERA)
                                == PackageManager.PERMISSION_GRANTED) {
                            onTakePhoto();

                        } else {
                            ActivityCompat.requestPermissions(MaintenanceFormQuestionActivity.this,
                                    new String[]{Manifest.permission.CAMERA},
                                    10);

                        }

                        break;

                    case 1:
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, SELECT_PHOTO);
                        break;
                }
            }
        });

        builder.show();
    }

    private void onTakePhoto() {
        // Photos go into the app's own pictures directory, which is created if it is missing.
        String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
        new File(path).mkdirs();

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // The file name follows the IMG_yyyyMMdd_HHmmss.jpg pattern, using US-locale digits. The
        // camera writes the picture to this file URI.
        filepath = path + File.separator + "IMG_" + timeStamp + ".jpg";
        Uri outputFileUri = Uri.fromFile(new File(filepath));

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(intent, CAPTURE_IMAGE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only request code 10, the camera request from onAddPhoto, is handled here, and only the
        // first grant result is checked; other codes are ignored.
        switch (requestCode) {
            case 10: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    onTakePhoto();
                }
            }
        }
    }

    /**
     * Copies the file at path into the pictures directory under a milliseconds-based name on a
     * background thread, with the dialog shown meanwhile. Any exception yields null, which leaves
     * filepath and the question unchanged.
     */
    private void saveFile(String path) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected void onPreExecute() {
                mLoadingDialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg";
                try {
                    Utils.copyFileUsingFileStreams(new File(params[0]), new File(path));
                } catch (Exception ignore) {
                    path = null;
                }

                return path;
            }

            @Override
            protected void onPostExecute(String s) {
                mLoadingDialog.dismiss();

                if (s != null) {
                    filepath = s;

                    if (mQuestion != null) {
                        ImageLoader.getInstance().displayImage("file://" + s, mImageView,
                                options);

                        if (mQuestion.getAnswers().size() == 0) {
                            FormQuestionItem item = new FormQuestionItem();
                            item.setTitle(filepath);
                            mQuestion.addAnswer(item);
                        } else {
                            mQuestion.getAnswers().get(0).setTitle(filepath);
                        }
                    }

                }
            }
        }.execute(path);
    }

    /**
     * Turns a content URI into a file path by reading the DATA column of the first row, and
     * returns null when no cursor comes back. Above SDK 11, CursorLoader.loadInBackground runs
     * synchronously on the calling thread.
     */
    public String getPath(Uri uri) {
        String[] column = {MediaStore.Images.Media.DATA};
        Cursor cursor;
        if (Build.VERSION.SDK_INT > 11) {
            CursorLoader cursorLoader = new CursorLoader(this, uri, column, null, null, null);
            cursor = cursorLoader.loadInBackground();
        } else {
            cursor = getContentResolver().query(uri, column, null, null, null);
        }

        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } else
            return null;
    }


    /**
     * These callbacks let the question layout start activities, request permissions, and reuse
     * this screen's button styling through the activity.
     */
    @Override
    public void onStartActivityForResult(FormQuestionsLayout layout, Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onLimitChanged(FormQuestion formQuestion, boolean isLimited, boolean ready) {

    }

    @Override
    public void onRequestPermission(FormQuestionsLayout layout, String[] permissions, int code) {
        ActivityCompat.requestPermissions(this, permissions, code);
    }

    @Override
    public int getButtonTextColor(FormQuestionsLayout layout) {
        return mColorNavText;
    }

    @Override
    public void setBtnBackground(FormQuestionsLayout layout, View view) {
        setBtnBackground(view);
    }

    /**
     * Every result, including CAPTURE_IMAGE and SELECT_PHOTO, is forwarded to the question layout,
     * which handles it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mLayoutQuestion.onActivityResult(requestCode, resultCode, data);
    }
}
