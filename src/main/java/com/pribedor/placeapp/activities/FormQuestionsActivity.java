/*
 * Loads a form's questions and their choice items, shows them, and then either stores the answers
 * on the device or sends them to the server one request at a time. Questions come from the local
 * database, or from the web service when none are stored. loadNextQuestion and onConnectionDone
 * take turns: each reply is stored and then starts the next fetch, until onLoadDone hands the list
 * to FormQuestionsLayout. Sending follows the same relay through submitNextQuestion and
 * submitNextItem, ending with formEnd and onSubmitDone. The index fields are cursors shared by
 * both chains, so only one request can be in flight at a time.
 */
package com.pribedor.placeapp.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.application.IApplication;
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
import com.pribedor.placeapp.utils.CreateBase64FromFile;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.pribedor.placeapp.views.formquestion.FormQuestionsLayout;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;
import com.urbanairship.UAirship;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Serves as the web service listener for both controls and as the host callback for
 * FormQuestionsLayout. Through that callback the layout reaches activity results, permission
 * requests and button styling.
 */
public class FormQuestionsActivity extends BaseActivity implements WebServiceCommunicatorListener, FormQuestionsLayout.FormQuestionLayoutCallBack {
    FormQuestionsLayout mFormQuestionsLayout;
    private LinearLayout mLayoutQuestion;
    private LoadingDialog mLoadingDialog;
    private Button mBtnSubmit;
    private Button mBtnSave;
    private View mProgressBar;
    private View mLayoutContent;
    private GetFormWSControl mWSGetForm;
    private SaveFormWSControl mWSSaveForm;
    /**
     * Question list used while loading. It is replaced by the database query, by the parsed web
     * reply, or by the reload in onLoadDone. Submitting reads the layout's data instead.
     */
    private ArrayList<FormQuestion> mQuestions;
    private FormQuestionsTableAdapter mQuestionTableApdater;
    private FormQuestionItemsTableAdapter mQuestionItemTableAdapter;
    private FormQuestionAnswersTableAdapter mQuestionAnswerTableAdapter;
    private Form mForm;
    /**
     * Last error from either chain. onSubmit resets it to null, and onLoadDone and onSubmitDone
     * show it as a toast when it is set.
     */
    private String mError = null;
    /**
     * Cursor shared by both chains. While loading it indexes mQuestions, and while submitting it
     * indexes the layout's data. -1 means before the first question, and every reply handler acts
     * on the question at this index.
     */
    private int currentLoadedQuestion = -1;
    private TextView mTvScanResult;
    private View mLayoutScanResult;
    /**
     * Index of the answer last sent for the current question. submitNextItem increments it before
     * use, so -1 starts at the first answer.
     */
    private int currentLoadedItem = -1;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Closes the screen with a slide-out animation. The View parameter lets it serve as a click
     * handler.
     */
    public void onBack(View v) {
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        // Cancels the question-loading control before the base class tears the activity down.
        if (mWSGetForm != null) {
            mWSGetForm.cancel();
            mWSGetForm = null;
        }
        super.onDestroy();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_form_questions;
    }

    @Override
    protected void initComponents() {
        // Both controls report to this activity, so every reply arrives in the onConnection
        // callbacks below.
        mWSGetForm = new GetFormWSControl(this, this);
        mWSSaveForm = new SaveFormWSControl(this, this);

        mFormQuestionsLayout = (FormQuestionsLayout) findViewById(R.id.form_question_view);
        mQuestionTableApdater = new FormQuestionsTableAdapter(this);
        mQuestionItemTableAdapter = new FormQuestionItemsTableAdapter(this);
        mQuestionAnswerTableAdapter = new FormQuestionAnswersTableAdapter(this);

        mLoadingDialog = new LoadingDialog(this);
        // Non-cancelable, so the user cannot dismiss the dialog while a save chain is running.
        mLoadingDialog.setCancelable(false);

        mLayoutQuestion = (LinearLayout) findViewById(R.id.layout_question);
        mLayoutContent = findViewById(R.id.layout_content);

        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBtnSave = (Button) findViewById(R.id.btn_save);
        mProgressBar = findViewById(R.id.progressbar);

        TextView tvScan = (TextView) findViewById(R.id.tv_scan);
        // Translations are looked up by key, with an English fallback text.
        tvScan.setText(mTATranslations.getTranslation("scan", "Scan").getValue());
        tvScan.setTextColor(mTextColor);

        mTvScanResult = (TextView) findViewById(R.id.tv_scan_result);
        mTvScanResult.setTextColor(mTextColor);
        mLayoutScanResult = findViewById(R.id.layout_scan_result);

        setBtnBackground(mBtnSubmit);
        setBtnBackground(mBtnSave);
        mBtnSubmit.setTextColor(getColorNavText());
        mBtnSave.setTextColor(getColorNavText());

        // The caller must supply the form under the key form, since every later step reads mForm.
        mForm = (Form) getIntent().getSerializableExtra("form");
        // Any type other than NF, compared case-insensitively, shows the scan result row.
        if (!"NF".equalsIgnoreCase(mForm.getType())) {
            mLayoutScanResult.setVisibility(View.VISIBLE);
            mTvScanResult.setText(mForm.getScanResult());
        } else {
            mLayoutScanResult.setVisibility(View.GONE);
        }
        setNavTitle(mForm.getTitle());
        mBtnSubmit.setText(mTATranslations.getTranslation("send", "Send").getValue());
        mBtnSave.setText(mTATranslations.getTranslation("save_only", "Save").getValue());
        // Uses the configured back logo or the default icon, and acts like the system back key.
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // load question
        loadData();
    }

    /**
     * Linear scan that keeps overwriting the match, so with duplicate ids the last one wins. It
     * returns null when no question has the id.
     */
    private FormQuestion getQuestion(String id) {
        FormQuestion temp = null;
        for (FormQuestion question : mQuestions) {
            if (question.getId().equals(id))
                temp = question;
        }
        return temp;
    }

    private void loadData() {
        // A positive saved id means a locally saved draft is being reopened, so the query also
        // filters by that saved id.
        if (mForm.getSavedId() > 0) {
            mQuestions = mQuestionTableApdater.getQuestions(mForm.getId(), mForm.getSavedId());
        } else {
            mQuestions = mQuestionTableApdater.getQuestions(mForm.getId());
        }
        // The remote fetch happens only when the database has nothing for this form. Its reply
        // arrives as GET_FORM_QUESTION; otherwise the cursor restarts at -1 so missing items or
        // linked ids get filled in.
        if (mQuestions.size() == 0)
            mWSGetForm.getFormQuestions("YOUR_APP_CODE", mForm.getId(), mSessionManager.getLanguage("en"));
        else {
            currentLoadedQuestion = -1;
            loadNextQuestion();
        }
    }

    @Override
    protected void addListener() {

    }

    @Override
    public void onConnectionOpen(BaseWSControl ws, WebServiceCommunicator.WebServiceFlag flag) {
        // Load steps show the inline progress bar and hide the content and the Send button. Any
        // other step, meaning a save step, shows the modal dialog, opened once even across many
        // steps.
        if ((flag == WebServiceCommunicator.WebServiceFlag.GET_FORM_QUESTION)
                || (flag == WebServiceCommunicator.WebServiceFlag.GET_FORM_QUESTION_ITEM)
                || (flag == WebServiceCommunicator.WebServiceFlag.GET_FORM_QUESTION_ITEM_IMAGE)
                || (flag == WebServiceCommunicator.WebServiceFlag.GET_FORM_QUESTION_LINKED_ITEM)) {
            mBtnSubmit.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            mLayoutContent.setVisibility(View.GONE);
        } else {
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        }
    }

    @Override
    public void onConnectionError(BaseWSControl ws, WebServiceCommunicator.WebServiceFlag flag, String error) {
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // A failed load step ends the load chain through onLoadDone, and a failed save step ends
        // the submit chain through onSubmitDone. Both then show the error as a toast.
        if ((flag == WebServiceCommunicator.WebServiceFlag.GET_FORM_QUESTION)
                || (flag == WebServiceCommunicator.WebServiceFlag.GET_FORM_QUESTION_ITEM)
                || (flag == WebServiceCommunicator.WebServiceFlag.GET_FORM_QUESTION_ITEM_IMAGE)
                || (flag == WebServiceCommunicator.WebServiceFlag.GET_FORM_QUESTION_LINKED_ITEM)
                ) {
            mError = error;
            onLoadDone();
        } else {
            mError = error;
            onSubmitDone();
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onConnectionDone(BaseWSControl ws, WebServiceCommunicator.WebServiceFlag flag, String data) {
        // Each branch consumes the reply for the question at currentLoadedQuestion and then asks
        // for the next step, so the requests run strictly one after another.
        if (flag == WebServiceCommunicator.WebServiceFlag.GET_FORM_QUESTION) {
            // Fresh questions restart the item walk from -1, and each question is stored under the
            // form id.
            mQuestions = GetFormWSControl.parseFormQuestions(data);
            if (mQuestions.size() > 0) {
                currentLoadedQuestion = -1;
                loadNextQuestion();
                for (FormQuestion question : mQuestions) {
                    mQuestionTableApdater.add(question, mForm.getId());
                }
                if (mQuestions.size() > 0) {
                    mBtnSubmit.setVisibility(View.VISIBLE);
                }
            }
        } else if (flag == WebServiceCommunicator.WebServiceFlag.GET_FORM_QUESTION_ITEM) {
            ArrayList<FormQuestionItem> items = GetFormWSControl
                    .parseFormQuestionItems(data);
            // Items are stored under the question id and also attached to the in-memory question.
            // Its item list is then nonempty, so loadNextQuestion's loop skips it. Image items
            // below are handled the same way.
            FormQuestion question = mQuestions.get(currentLoadedQuestion);
            for (FormQuestionItem item : items) {
                mQuestionItemTableAdapter.add(item, question.getId());
                question.addQuestion(item);
            }
            loadNextQuestion();
        } else if (flag == WebServiceCommunicator.WebServiceFlag.GET_FORM_QUESTION_ITEM_IMAGE) {
            ArrayList<FormQuestionItem> items = GetFormWSControl
                    .parseFormQuestionItems(data);
            FormQuestion question = mQuestions.get(currentLoadedQuestion);
            for (FormQuestionItem item : items) {
                mQuestionItemTableAdapter.add(item, question.getId());
                question.addQuestion(item);
            }
            loadNextQuestion();
        } else if (flag == WebServiceCommunicator.WebServiceFlag.GET_FORM_QUESTION_LINKED_ITEM) {
            // The question gets its linked item id and is stored again. Because the id is no
            // longer null, the next loadNextQuestion call moves past it.
            String itemId = GetFormWSControl.parseLinkedQuestion(data);
            mQuestions.get(currentLoadedQuestion).setChildQuestionItemId(itemId);
            mQuestionTableApdater.add(mQuestions.get(currentLoadedQuestion), mForm.getId());
            loadNextQuestion();
        } else if (flag == WebServiceCommunicator.WebServiceFlag.SAVE_FORM) {
            // A null response id ends the submit with an error. Otherwise a first-time form gets a
            // new saved row holding the returned id, while a reopened draft has its row updated,
            // and sending starts at the first question.
            String responseId = SaveFormWSControl.getResponseId(data);
            if (responseId != null) {
                mForm.setResponseId(responseId);
                if (mForm.getSavedId() == 0) {
                    long savedId = new FormsSaveTableAdapter(this).
                            add(mForm.getId(), responseId, mForm.getScanResult() == null ? "" : mForm.getScanResult());
                    mForm.setSavedId(savedId);
                } else {
                    new FormsSaveTableAdapter(this).updateResponseId(mForm.getSavedId(), responseId);
                }
                currentLoadedQuestion = -1;
                submitNextQuestion();
            } else {
                mError = "Cannot get response id!";
                onSubmitDone();
            }
        } else if (flag == WebServiceCommunicator.WebServiceFlag.SAVE_FORM_ITEM) {
            // Any nonempty reply counts as success and moves to the next answer; an empty reply
            // stops the chain.
            if (!TextUtils.isEmpty(data)) {  // saved
                submitNextItem();
            } else {  // error
                mError = "Save fail!";
                onSubmitDone();
            }
        } else if (flag == WebServiceCommunicator.WebServiceFlag.FORM_END) {
            onSubmitDone();
        } else {  // save question
            // Any reply not matched above simply moves on to the next question.
            submitNextQuestion();
        }
    }

    private void loadNextQuestion() {
        // A question with child type 1 and no linked item id has its linked item fetched before
        // the cursor leaves it. The LINKED_ITEM reply calls back here with the id set, so the
        // check fails the second time.
        if (currentLoadedQuestion < mQuestions.size() && currentLoadedQuestion >= 0
                && mQuestions.get(currentLoadedQuestion).getChildType() == 1
                && mQuestions.get(currentLoadedQuestion).getChildQuestionItemId() == null) {
            mWSGetForm.getLinkedItem(mQuestions.get(currentLoadedQuestion).getId());
            return;
        }
        ++currentLoadedQuestion;
        Log.d("Question", String.valueOf(currentLoadedQuestion));
        // Skips questions that need no remote items: types other than CB, RB, DL, IQ and EE, plus
        // any question that already has items. & binds tighter than &&, which gives the same
        // result here. Example: for [TX, CB without items], the cursor goes from -1 to 0, skips TX
        // and stops at 1 to request CB's items. The reply calls back, CB now has items, and the
        // cursor reaches 2, which equals the size, so onLoadDone runs.
        while (currentLoadedQuestion < mQuestions.size()
                && ((!mQuestions.get(currentLoadedQuestion).getType().equalsIgnoreCase("CB"))
                && (!mQuestions.get(currentLoadedQuestion).getType().equalsIgnoreCase("RB"))
                && (!mQuestions.get(currentLoadedQuestion).getType().equalsIgnoreCase("DL"))
                & (!mQuestions.get(currentLoadedQuestion).getType().equalsIgnoreCase("IQ"))
                & (!mQuestions.get(currentLoadedQuestion).getType().equalsIgnoreCase("EE"))
                || mQuestions.get(currentLoadedQuestion).getQuestions().size() > 0)) {
            // Skipped questions still get their linked item id fetched when needed. The return
            // leaves the cursor on that question for the reply.
            if (currentLoadedQuestion < mQuestions.size() && currentLoadedQuestion >= 0
                    && mQuestions.get(currentLoadedQuestion).getChildType() == 1
                    && mQuestions.get(currentLoadedQuestion).getChildQuestionItemId() == null) {
                mWSGetForm.getLinkedItem(mQuestions.get(currentLoadedQuestion).getId());
                return;
            }
            currentLoadedQuestion++;
        }
        // Otherwise the cursor stops on a choice question without items. IQ and EE fetch image
        // items using the form id and app code; the other types fetch plain items in the session
        // language.
        if (currentLoadedQuestion == mQuestions.size()) {  // all question in mQuestions are loaded
            onLoadDone();
        } else if (mQuestions.get(currentLoadedQuestion).getType().equalsIgnoreCase("IQ")
                || mQuestions.get(currentLoadedQuestion).getType().equalsIgnoreCase("EE")) {  // image items
            mWSGetForm.getFormQuestionItemImage(mForm.getId(), mQuestions.get(currentLoadedQuestion).getId(), mSessionManager.getAppCode());
        } else {  // load question's item
            mWSGetForm.getFormQuestionItem(mQuestions.get(currentLoadedQuestion).getId(), mSessionManager.getLanguage("en"));
        }
    }

    /**
     * Runs both when loading finishes and when a load step fails. Without an error, the question
     * area is rebuilt from scratch with the intro first.
     */
    public void onLoadDone() {
        mProgressBar.setVisibility(View.GONE);
        mLayoutContent.setVisibility(View.VISIBLE);
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (mError == null) {
            // For a reopened draft the questions are read again with the saved id, so the views
            // are built from the stored rows.
            if (mForm.getSavedId() > 0) {
                mQuestions = mQuestionTableApdater.getQuestions(mForm.getId(), mForm.getSavedId());
            }
            mLayoutQuestion.removeAllViews();
            addIntro();
            mFormQuestionsLayout.init(mForm, mQuestions, mTextColor, this);
            mBtnSubmit.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, mError, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The intro shows the form description, and shows the logo only when a logo URL is set.
     */
    private void addIntro() {
        View introView = getLayoutInflater()
                .inflate(R.layout.item_survey_intro, mLayoutQuestion, false);
        TextView tvDescripton = (TextView) introView
                .findViewById(R.id.tv_descripton);
        tvDescripton.setTextColor(mTextColor);
        tvDescripton.setText(mForm.getDescription());
        ImageView imgPhoto = (ImageView) introView.findViewById(R.id.img_photo);
        if (TextUtils.isEmpty(mForm.getLogo())) {
            imgPhoto.setVisibility(View.GONE);
        } else {
            imgPhoto.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(mForm.getLogo(),
                    imgPhoto);
        }
        mLayoutQuestion.addView(introView);
    }

    /**
     * Stores the current answers locally and closes the screen. With no response id, a new row
     * with an empty response id is created only when none exists yet. With a known response id, a
     * new row flagged 1 is always added and mForm switches to it.
     */
    public void onSave(View v) {
        if (TextUtils.isEmpty(mForm.getResponseId())) {
            if (mForm.getSavedId() == 0) {
                long id = new FormsSaveTableAdapter(this).add(mForm.getId(), "", mForm.getScanResult() == null ? "" : mForm.getScanResult());
                mForm.setSavedId(id);
            }
        } else {
            long id = new FormsSaveTableAdapter(this).add(mForm.getId(), mForm.getResponseId(), mForm.getScanResult() == null ? "" : mForm.getScanResult(), 1);
            mForm.setSavedId(id);
        }

        // Old answers for the row are removed first, so saving replaces the draft's answers
        // instead of duplicating them.
        mQuestionAnswerTableAdapter.remove(mForm.getSavedId());

        for (FormQuestion question : mFormQuestionsLayout.getData()) {
            for (FormQuestionItem item : question.getAnswers()) {
                mQuestionAnswerTableAdapter.add(item, question.getId(), mForm.getSavedId());
            }
        }

        // A null View means the call came from onSubmitDone, which shows its own message, so the
        // save toast is skipped.
        if (v != null)
            Toast.makeText(this, mTATranslations.getTranslation("form_save", "form_save")
                    .getValue(), Toast.LENGTH_LONG).show();
        finish();
    }

    public void onSubmit(View v) {
        String alert = TranslationsDataHelper.getInstance(IApplication.getInstance())
                .getTranslation("compulsory_field", "Please enter [FIELD]")
                .getValue();
        for (FormQuestion question : mFormQuestionsLayout.getData()) {
            // Stops at the first required question, one whose isRequired equals the string true,
            // that the layout rejects, and names it in the alert.
            if ("true".equals(question.getIsRequired()) && !mFormQuestionsLayout.isValid(question)) {
                showAlert(alert.replace("[FIELD]", question.getTitle()));
                return;
            }
        }
        mError = null;
        // Without a response id, the form is first created on the server and its SAVE_FORM reply
        // starts the answer chain. The location falls back to 0,0 and a missing push channel id to
        // an empty string.
        if (TextUtils.isEmpty(mForm.getResponseId())) {
            LatLng location = Utils.getCurrentLocation(this);
            String deviceId = Settings.Secure.getString(
                    getContentResolver(), Settings.Secure.ANDROID_ID);
            String regId = UAirship.shared().getPushManager().getChannelId();
            if (regId == null) {
                regId = "";
            }
            mWSSaveForm.saveForm(mSessionManager.getAppCode(), mForm.getId(), deviceId,
                    location != null ? location.latitude : 0,
                    location != null ? location.longitude : 0,
                    regId, mForm.getScanResult(), mSessionManager.getUnlockUserId());
        } else {
            // A response id already exists, so the answers are sent again straight away from the
            // first question.
            currentLoadedQuestion = -1;
            submitNextQuestion();
        }
    }

    /**
     * Advances to the next question whose first answer is nonblank and sends one request for it;
     * the reply calls back here. Running past the last question, either here or in the skip loop,
     * sends formEnd, whose reply ends the submit.
     */
    private void submitNextQuestion() {
        ++currentLoadedQuestion;
        if (currentLoadedQuestion < mFormQuestionsLayout.getData().size()) {
            FormQuestion question = mFormQuestionsLayout.getData().get(currentLoadedQuestion);
            while (currentLoadedQuestion < mFormQuestionsLayout.getData().size()
                    && (question.getAnswers().size() == 0
                    || question.getAnswers().get(0).getTitle().trim().length() == 0)) {
                ++currentLoadedQuestion;
                if (currentLoadedQuestion < mFormQuestionsLayout.getData().size())
                    question = mFormQuestionsLayout.getData().get(currentLoadedQuestion);
                else {
                    mWSSaveForm.formEnd(mForm.getId(), mForm.getResponseId());
                    return;
                }
            }
            // A check box sends each of its answers in turn through submitNextItem, starting from
            // -1.
            if (question.getType().equalsIgnoreCase("CB")) {  // check box
                currentLoadedItem = -1;
                submitNextItem();
            } else if (question.getType().equalsIgnoreCase("RB") || question.getType().equalsIgnoreCase("DL") || question.getType().equalsIgnoreCase("IQ")
                    || question.getType().equalsIgnoreCase("EE")) {  // single selected item
                // Single-choice types send only the first answer. With currentLoadedItem at 0, the
                // SAVE_FORM_ITEM reply makes submitNextItem step to 1, which is past a one-answer
                // list, so the chain moves on.
                currentLoadedItem = 0;
                mWSSaveForm.saveFormItem(mForm.getResponseId(), question.getAnswers().get(0).getId());
            } else if (question.getType().equalsIgnoreCase("DT")) {  // date time
                // The date answer's title holds a number that is parsed as a long; a non-numeric
                // title throws NumberFormatException.
                mWSSaveForm.saveFormDate(mForm.getResponseId(), question.getId(), Long
                        .parseLong(question.getAnswers().get(0).getTitle()));
            } else if (question.getType().equalsIgnoreCase("UP") || question.getType().equalsIgnoreCase("UD") || question.getType().equalsIgnoreCase("DD")) {  // file upload
                // The answer title is a file path. The file is encoded to Base64 by
                // CreateBase64FromFile, and only its name is sent; an encoding error skips to the
                // next question.
                if (question.getAnswers().size() > 0) {
                    new CreateBase64FromFile(this, new CreateBase64FromFile.CreateBase64FromFileDelegate() {
                        @Override
                        public void onSuccess(String base64) {
                            // The question is looked up again through the cursor, which must not
                            // have moved while the encoding ran.
                            FormQuestion question = mFormQuestionsLayout.getData().get(currentLoadedQuestion);
                            File file = new File(question.getAnswers().get(0).getTitle());
                            mWSSaveForm.saveFormFile(mForm.getResponseId(), question.getId(), file.getName(), base64);
                        }

                        @Override
                        public void onError(String error) {
                            submitNextQuestion();
                        }
                    }).execute(new File(question.getAnswers().get(0).getTitle()));
                }
            } else {
                // FI, TI and DS, compared case-sensitively here, send no text request.
                if (!question.getType().equals("FI") && !question.getType().equals("TI") && !question.getType().equals("DS") && question.getAnswers().size() > 0) {
                    mWSSaveForm.saveFormText(mForm.getResponseId(),
                            question.getId(), question.getAnswers().get(0)
                                    .getTitle());
                }
            }
        } else {  // question end
            mWSSaveForm.formEnd(mForm.getId(), mForm.getResponseId());
        }
    }

    /**
     * Sends the answer at the next item index, or moves to the next question once all answers of
     * the current one are sent. Example: a check box with two answers sends items 0 and 1, and the
     * third call moves on.
     */
    private void submitNextItem() {
        ++currentLoadedItem;
        FormQuestion question = mFormQuestionsLayout.getData().get(currentLoadedQuestion);
        if (currentLoadedItem < question.getAnswers().size()) {
            mWSSaveForm.saveFormItem(mForm.getResponseId(), question.getAnswers().get(currentLoadedItem).getId());
        } else {
            submitNextQuestion();
        }
    }

    /**
     * On success the answers are also saved locally through onSave(null), which closes the screen,
     * and the form_end message is shown. On error the screen stays open and shows the message.
     */
    private void onSubmitDone() {
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (mError == null) {
            onSave(null);
            Toast.makeText(this, mTATranslations.getTranslation("form_end", "form_end")
                    .getValue(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, mError, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the layout, which started the activity through onStartActivityForResult.
        mFormQuestionsLayout.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission outcomes go back to the layout that asked for them through
        // onRequestPermission.
        mFormQuestionsLayout.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStartActivityForResult(FormQuestionsLayout layout, Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onRequestPermission(FormQuestionsLayout layout, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public int getButtonTextColor(FormQuestionsLayout layout) {
        return mColorNavText;
    }

    @Override
    public void setBtnBackground(FormQuestionsLayout layout, View mBtnChecked) {
        // Applies this activity's button styling to a button inside the question views.
        setBtnBackground(mBtnChecked);
    }

    @Override
    public void onLimitChanged(FormQuestion question, boolean increase, boolean isText) {

    }
}
