/*
 * Shows one intranet group form as a vertical list of question views and fills them from the
 * server, from a local draft or from an earlier server response. From there the user can send
 * answers, save a draft or post exchange messages. Loading is a chain of web-service calls: the
 * question list, then option items for each question lacking them, then stored answers, then
 * exchanges. The chain ends in onLoadDone, which builds the views. Submitting is a second chain in
 * which each reply in onConnectionDone issues the next save call, stepping the shared cursors
 * currentLoadedQuestion and currentLoadedItem until onSubmitDone. Question views write user input
 * straight into each FormQuestion's answer list, which onSave and the submit chain then read.
 */
package com.pribedor.placeapp.activities.intranet;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.GroupExchangeAdapter;
import com.pribedor.placeapp.controls.db.GroupFormsQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.GroupFormsSaveTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.IntranetGroupFormWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormExchange;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.utils.CreateBase64FromFile;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Passes itself as the WebServiceCommunicatorListener, so every request made through mWSControl is
 * reported back through onConnectionOpen, onConnectionError and onConnectionDone and told apart
 * only by its WebServiceFlag.
 */
public class GroupFormQuestionsActivity extends BaseActivity implements WebServiceCommunicatorListener {

    /**
     * Request code for the camera intent started in onTakePhoto; onActivityResult tells it apart
     * from SELECT_PHOTO and from 1000, the code used by onAddFile.
     */
    public static final int CAPTURE_IMAGE = 1;
    /**
     * Request code for the gallery pick chosen in onAddPhoto; its result is copied into app
     * storage by saveFile before becoming an answer.
     */
    public static final int SELECT_PHOTO = 2;

    private IntranetGroupFormWSControl mWSControl;
    private Button mBtnSubmit, mBtnClose, mBtnSave;
    private Button mBtnAddExchangeFile;
    private LoadingDialog mLoadingDialog;
    private View mProgressBar, mLayoutContent;
    private LinearLayout mLayoutQuestion;
    private ListView mListExchange;
    private EditText mEdtExchange;
    private TextView mTvExchangeFile;

    /**
     * Read from the "form" intent extra; its saved id, response id, status and isEchange flag
     * decide which buttons are shown and whether question views are editable.
     */
    private Form mForm;
    /**
     * Stays null until the question list reply is parsed; each FormQuestion carries both its
     * option items (getQuestions) and the current answers (getAnswers) that the views edit.
     */
    private ArrayList<FormQuestion> mQuestions;
    private GroupFormsQuestionAnswersTableAdapter mQuestionAnswerTableAdapter;

    /**
     * Display options for picture answers: power-of-two down-sampling and RGB_565 keep decoded
     * bitmaps small, and the same default drawable stands in while loading, on failure and for an
     * empty uri.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.drawable.bg_img_default)
            .showImageOnFail(R.drawable.bg_img_default)
            .showImageForEmptyUri(R.drawable.bg_img_default)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    /**
     * Path of the last camera target or copied gallery picture; onTakePhoto sets it before
     * launching the camera so onActivityResult can read the file back.
     */
    private String filepath;
    /**
     * The picture question whose upload button was tapped last, paired with mImageView; only one
     * pick can be pending at a time because a new tap overwrites both.
     */
    private FormQuestion mQuestion;
    /**
     * Preview view that onActivityResult and saveFile load the chosen picture into; set together
     * with mQuestion in addUPQuestion.
     */
    private ImageView mImageView;
    /**
     * File attached to the next exchange message; null means the message is sent as text only, and
     * it is cleared once a post succeeds.
     */
    private String mExchangeFilePath;

    /**
     * Null means no failure; onConnectionError and the submit chain set it, onLoadDone and
     * onSubmitDone branch on it, and only the status 0 path of onSubmit clears it.
     */
    private String mError = null;

    /**
     * Starts the load chain by requesting the question list for this form's id; the reply is
     * handled under INTRANET_GROUP_GET_FORM_QUESTION in onConnectionDone.
     */
    private void loadData() {
        mWSControl.getFormQuestions("YOUR_APP_CODE", mForm.getId());
    }

    /**
     * Wires views and translated labels, then sets button visibility from the form's state and
     * starts loading. mForm must be read from the intent before any of the visibility checks or
     * loadData, since each of them dereferences it.
     */
    @Override
    protected void initComponents() {

        mWSControl = new IntranetGroupFormWSControl(this, this);

        mForm = (Form) getIntent().getSerializableExtra("form");
        mQuestionAnswerTableAdapter = new GroupFormsQuestionAnswersTableAdapter(this);

        mLoadingDialog = new LoadingDialog(this);
        // Not cancelable, so a back press cannot dismiss the blocking dialog while a save or post
        // request is running.
        mLoadingDialog.setCancelable(false);

        mLayoutQuestion = findViewById(R.id.layout_question);
        mLayoutContent = findViewById(R.id.layout_content);
        mBtnSubmit = findViewById(R.id.btn_submit);
        mBtnSave = findViewById(R.id.btn_save);
        mBtnClose = findViewById(R.id.btn_close);
        mProgressBar = findViewById(R.id.progressbar);
        mListExchange = findViewById(R.id.list_exchange);

        setBtnBackground(mBtnSubmit);
        setBtnBackground(mBtnSave);
        setBtnBackground(mBtnClose);

        mBtnSubmit.setTextColor(getColorNavText());
        mBtnSave.setTextColor(getColorNavText());
        mBtnClose.setTextColor(getColorNavText());

        mBtnAddExchangeFile = findViewById(R.id.btn_exchange_file);
        setBtnBackground(mBtnAddExchangeFile);
        mBtnAddExchangeFile.setTextColor(getColorNavText());
        mBtnAddExchangeFile.setText(mTATranslations.getTranslation("add_file",
                "Add file").getValue());

        mEdtExchange = findViewById(R.id.edt_exchange_text);
        mTvExchangeFile = findViewById(R.id.tv_exchange_file);

        // With the "isHome" extra the title is the TabIntranet config value, falling back to the
        // translated menu_intranet text; otherwise it is the form's own title.
        if(getIntent().getBooleanExtra("isHome", false)){
            setNavTitle(mTAConfigs.getConfig("TabIntranet",
                    mTATranslations.getTranslation("menu_intranet", "menu_intranet").getValue()));
        } else {
            setNavTitle(mForm.getTitle());
        }

        mBtnSubmit.setText(mTATranslations.getTranslation("send",
                "Send").getValue());
        mBtnSave.setText(mTATranslations.getTranslation("save_only",
                "Save").getValue());
        mBtnClose.setText(mTATranslations.getTranslation("close_only",
                "Close").getValue());

        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        // A local draft (saved id set) hides save and the whole exchange area, because the draft
        // is still edited and sent like a new form.
        if(mForm.getSavedId() != 0){
            findViewById(R.id.btn_save).setVisibility(View.GONE);
            findViewById(R.id.layout_exchange).setVisibility(View.GONE);
        } else if(TextUtils.isEmpty(mForm.getResponseId())){
            findViewById(R.id.layout_exchange).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_save).setVisibility(View.GONE);
            // Without isEchange nothing further can be sent, so the exchange area and submit both
            // go.
            if(!mForm.isEchange()){
                findViewById(R.id.layout_exchange).setVisibility(View.GONE);
                mBtnSubmit.setVisibility(View.GONE);
            } else if(mForm.getStatus() == 2){
                findViewById(R.id.layout_exchange_field).setVisibility(View.GONE);
                mBtnSubmit.setVisibility(View.GONE);
            }
        }

        // Loading starts before the access check below; that check only hides views and does not
        // affect any request.
        loadData();

        // Hides the exchange input, tab buttons and submit when there is no group at all (no
        // static GroupDashboardActivity.GROUP and an empty group id) or when the group's access
        // type or the form's profile type is "LC". onLoadDone repeats this test for status 1 forms
        // without isEchange.
        if((GroupDashboardActivity.GROUP == null && TextUtils.isEmpty(mForm.getGroupID())) ||
                (GroupDashboardActivity.GROUP != null && GroupDashboardActivity.GROUP.getAccessType().equals("LC")) ||
                (mForm.getProfileType() != null && mForm.getProfileType().equals("LC"))) {
            findViewById(R.id.layout_exchange_field).setVisibility(View.GONE);
            findViewById(R.id.tab_button).setVisibility(View.GONE);
            mBtnSubmit.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing to register here; each question view gets its own listeners as onLoadDone builds it.
     */
    @Override
    protected void addListener() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_group_form_questions;
    }

    /**
     * Finishes this screen and then sets a slide-right exit animation; overridePendingTransition
     * must follow finish to apply to this transition.
     */
    public void onBack(View view) {
        finish();
        overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }

    /**
     * Cancels the control's work and drops the reference before the activity is torn down.
     */
    @Override
    protected void onDestroy() {

        if (mWSControl != null) {
            mWSControl.cancel();
            mWSControl = null;
        }

        super.onDestroy();
    }

    //***** WEB SERVICE METHODS *****//
    @Override
    public void onConnectionOpen(BaseWSControl baseWSControl, WebServiceCommunicator.WebServiceFlag webServiceFlag) {
        // Flags that are part of the initial load swap the content for the progress bar and hide
        // submit. An exchange fetch counts as load only while no question view exists yet; a later
        // fetch, after posting a message, is a refresh and gets the dialog instead.
        if(webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_FORM_QUESTION ||
                webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_FORM_QUESTION_ITEM ||
                webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_FORM_RESPONSE_QUESTION ||
                webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_FORM_RESPONSE_ITEMS ||
                webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_FORM_CLOSE ||
                (webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_FORM_EXCHANGE &&
                        mLayoutQuestion.getChildCount() == 0)){
            mBtnSubmit.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            mLayoutContent.setVisibility(View.GONE);
        } else if (webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SAVE_FORM_FILE ||
                webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SAVE_FORM_DATE ||
                webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SAVE_FORM_ITEM ||
                webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SAVE_FORM_TEXT) {
            if (!mLoadingDialog.isShowing()) mLoadingDialog.show();
        } else {
            if (!mLoadingDialog.isShowing()) mLoadingDialog.show();
        }
    }

    /**
     * Failures under flags missing from both lists below, such as SAVE_FORM_EXCHANGE, only dismiss
     * the dialog and leave mError and the views as they were.
     */
    @Override
    public void onConnectionError(BaseWSControl baseWSControl, WebServiceCommunicator.WebServiceFlag webServiceFlag, String e) {
        if(mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
        // Load, close and save failures store the message in mError so onLoadDone and onSubmitDone
        // show it instead of continuing.
        if(webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_FORM_QUESTION ||
            webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_FORM_QUESTION_ITEM ||
            webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_FORM_RESPONSE_QUESTION ||
            webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_FORM_RESPONSE_ITEMS ||
            (webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_FORM_EXCHANGE &&
                    mLayoutQuestion.getChildCount() == 0) ||
            webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_FORM_CLOSE){
            // onLoadDone takes its error branch, which hides submit, save and close and shows this
            // message as a toast.
            mError = e;
            onLoadDone();
        } else if(webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SAVE_FORM_FILE ||
                   webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SAVE_FORM_DATE ||
                   webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SAVE_FORM_ITEM ||
                   webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SAVE_FORM_TEXT) {
            // onSubmitDone then shows the message and keeps the screen open with the entered
            // answers intact.
            mError = e;
            onSubmitDone();
        }
    }

    @Override
    public void onConnectionDone(BaseWSControl baseWSControl, WebServiceCommunicator.WebServiceFlag webServiceFlag, String response) {
        // Each branch handles one reply and issues at most one next request, so only one request
        // of a chain is in flight at a time. The question list reply resets the cursor to -1 so
        // loadNextQuestion starts at index 0.
        if(webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_FORM_QUESTION){
            mQuestions = mWSControl.parseFormQuestions(response);
            currentLoadedQuestion = -1;
            loadNextQuestion();
            // A form with no questions still finishes loading, but has nothing to send or save.
            if (mQuestions.size() == 0) {
                mBtnSubmit.setVisibility(View.GONE);
                mBtnSave.setVisibility(View.GONE);
            }
        } else if(webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_FORM_QUESTION_ITEM){
            // This reply belongs to the question at currentLoadedQuestion, since loadNextQuestion
            // requested items for that index and left the cursor on it. Items join the option list
            // (addQuestion), not the answers.
            ArrayList<FormQuestionItem> items = mWSControl.parseFormQuestionItems(response);
            FormQuestion question = mQuestions.get(currentLoadedQuestion);
            for(FormQuestionItem item : items) {
                question.addQuestion(item);
            }
            loadNextQuestion();
        } else if(webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SAVE_FORM){
            // The new response id is stored on mForm so every later save call attaches to it, and
            // the submit chain then walks the questions from index 0.
            String responseId = IntranetGroupFormWSControl.getResponseID(response);
            if(responseId != null){
                mForm.setResponseId(responseId);
                currentLoadedQuestion = -1;
                submitNextQuestion();
            } else {
                // A reply without a parsable response id ends the submit with this message instead
                // of sending answers.
                mError = "Cannot get response id!";
                onSubmitDone();
            }
        } else if(webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SAVE_FORM_ITEM){
            submitNextItem();
        } else if(webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SAVE_FORM_TEXT ||
                webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SAVE_FORM_FILE || webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SAVE_FORM_DATE) {
            submitNextQuestion();
        } else if(webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_FORM_RESPONSE_QUESTION){
            // Maps question id to the stored value. DT, TX and UP values become an answer titled
            // with the value under id "0", while DL and RB values become an answer whose id is the
            // value, which is what addDLQuestion and addRBQuestion match against option ids. CB
            // answers are not in this map and are fetched per question afterwards.
            Map<String, String> answers = IntranetGroupFormWSControl.parseFormResponseQuestions(response);
            FormQuestion question;
            for(int i = 0; i< mQuestions.size(); i++){
                question = mQuestions.get(i);
                if(answers.containsKey(question.getId())){
                    if(question.getType().equals("DT") ||
                            question.getType().equals("TX") ||
                            question.getType().equals("UP")){
                        question.getAnswers().add(new FormQuestionItem("0", answers.get(question.getId())));
                    } else if (question.getType().equals("DL") ||
                            question.getType().equals("RB")){
                        question.getAnswers().add(new FormQuestionItem(answers.get(question.getId()), ""));
                    }
                }
            }
            // The cursor is reset so loadNextQuestionAnswer starts from the first CB question.
            currentLoadedQuestion = -1;
            loadNextQuestionAnswer();
        } else if(webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_FORM_RESPONSE_ITEMS){
            // Rebuilds this CB question's answers by matching option titles against the returned
            // strings. An option is added once for every returned string equal to its title, and
            // an empty reply leaves the question with no answers.
            FormQuestion question = mQuestions.get(currentLoadedQuestion);
            List<String> items = IntranetGroupFormWSControl.parseFormResponseItems(response);
            question.getAnswers().clear();
            if(items.size() > 0){
                for(FormQuestionItem item : question.getQuestions()){
                    for(String title : items){
                        if(item.getTitle().equals(title)){
                            question.getAnswers().add(item);
                        }
                    }
                }
            }
            loadNextQuestionAnswer();
        } else if(webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_FORM_EXCHANGE){
            // The exchange list is stored on the form first so either branch can bind it.
            List<FormExchange> exchanges = mWSControl.parseFormExchange(response);
            mForm.setExchanges(exchanges);

            // No question views yet means this fetch ends the initial load; otherwise it is a
            // refresh after posting, and only the list adapter is rebound.
            if(mLayoutQuestion.getChildCount() == 0){
                onLoadDone();
            } else {
                mLoadingDialog.dismiss();
                mListExchange.setAdapter(new GroupExchangeAdapter(this, mForm.getExchanges(), mForm.getResponseId(), Utils.getIntranetTextColor(this)));
            }
        } else if(webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SAVE_FORM_EXCHANGE){
            // A posted message clears the input, the chosen file name and the path, then fetches
            // exchanges again; because question views exist by now, that reply takes the refresh
            // branch.
            mTvExchangeFile.setText("");
            mEdtExchange.setText("");
            mExchangeFilePath = null;
            mWSControl.getExchange(mSessionManager.getAppCode(), mForm.getResponseId());
        } else if(webServiceFlag == WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_FORM_CLOSE){
            // A successful close leaves the screen.
            finish();
        }
    }

    /**
     * Index into mQuestions shared by the load chain and the submit chain; -1 means before the
     * first question, and each step method increments it first. The two chains therefore must not
     * run at the same time.
     */
    private int currentLoadedQuestion = -1;
    /**
     * Index into the current question's answers used by submitNextItem; -1 before the first item
     * of a CB question.
     */
    private int currentLoadedItem = -1;
    /**
     * Advances the cursor to the next CB question and requests its stored items. For types [TX,
     * CB, RB, CB] starting at -1, calls land on 1, then 3, then 4, which equals the size and ends
     * the step. After the last one, exchanges are fetched when isEchange is set; otherwise loading
     * finishes.
     */
    private void loadNextQuestionAnswer(){
        currentLoadedQuestion++;

        while(currentLoadedQuestion < mQuestions.size() && !mQuestions.get(currentLoadedQuestion).getType().equalsIgnoreCase("CB")){
            currentLoadedQuestion++;
        }

        if(currentLoadedQuestion < mQuestions.size()){
            mWSControl.getFormResponseItems(mForm.getResponseId(), mQuestions.get(currentLoadedQuestion).getId());
        } else {
            if(mForm.isEchange()){
                mWSControl.getExchange(mSessionManager.getAppCode(), mForm.getResponseId());
            } else {
                onLoadDone();
            }
        }
    }

    /**
     * Finds the next question that still needs option items and requests them, one reply per
     * question. DT, TX and UP questions are skipped, as is any question that already has options.
     * For [TX, RB, DT] starting at -1, only index 1 is requested, and the following call reaches
     * 3, the end of the list.
     */
    private void loadNextQuestion(){
        currentLoadedQuestion++;

        Log.d("Question", String.valueOf(currentLoadedQuestion));

        while(currentLoadedQuestion < mQuestions.size() && (mQuestions.get(currentLoadedQuestion).getType().equalsIgnoreCase("DT") ||
                mQuestions.get(currentLoadedQuestion).getType().equalsIgnoreCase("TX") || mQuestions.get(currentLoadedQuestion).getType().equalsIgnoreCase("UP") ||
                mQuestions.get(currentLoadedQuestion).getQuestions().size() > 0)){
            currentLoadedQuestion++;
        }

        // The skip loop stops at the size, so equality means every question now has its options
        // and stored answers can be loaded.
        if(currentLoadedQuestion == mQuestions.size()){
            if(mForm.getSavedId() != 0){
                for(FormQuestion question : mQuestions){
                    // A local draft reads its answers from the local table by question id and
                    // saved id, with no further request, and finishes loading at once.
                    question.getAnswers().addAll(mQuestionAnswerTableAdapter.getAnswers(question.getId(), mForm.getSavedId()));
                }
                onLoadDone();
            } else if(!TextUtils.isEmpty(mForm.getResponseId())){
                mWSControl.getFormResponseQuestions(mSessionManager.getAppCode(), mForm.getId(), mForm.getResponseId());
            } else {
                onLoadDone();
            }
        } else {
            mWSControl.getFormQuestionItem(mQuestions.get(currentLoadedQuestion).getId());
        }
    }

    /**
     * Swaps the progress bar for the content and, without an error, rebuilds every question view
     * from mQuestions. removeAllViews keeps a repeated call from stacking duplicate views. Then it
     * sets the submit and close buttons and binds the exchange list. Any question type not listed
     * below gets no view.
     */
    public void onLoadDone(){
        mProgressBar.setVisibility(View.GONE);
        mLayoutContent.setVisibility(View.VISIBLE);

        if(mLoadingDialog.isShowing()) mLoadingDialog.dismiss();

        if(mError == null) {
            mLayoutQuestion.removeAllViews();

            for (FormQuestion question : mQuestions) {
                // Exactly one of these builders runs per question, chosen by case-insensitive
                // type.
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
                } else if (question.getType().equalsIgnoreCase("UP")) {
                    addUPQuestion(question);
                }

                // TI and LI are a separate check because both use the same display-only builder.
                if (question.getType().equalsIgnoreCase("TI") ||
                        question.getType().equalsIgnoreCase("LI")) {
                    addLIQuestion(question);
                }
            }

            // Status below 2 may show submit, and status 2 or more always hides it. For example,
            // status 0 shows it, status 1 with isEchange shows it, and status 1 without isEchange
            // keeps whatever initComponents set unless the group access test hides it.
            if(mForm.getStatus() < 2){
                if(mForm.getStatus() == 1 && !mForm.isEchange()){
                    if((GroupDashboardActivity.GROUP == null && TextUtils.isEmpty(mForm.getGroupID())) ||
                            (GroupDashboardActivity.GROUP != null && GroupDashboardActivity.GROUP.getAccessType().equals("LC")) ||
                            (mForm.getProfileType() != null && mForm.getProfileType().equals("LC"))) {
                        mBtnSubmit.setVisibility(View.GONE);
                    }
                } else {
                    mBtnSubmit.setVisibility(View.VISIBLE);
                }
            } else {
                mBtnSubmit.setVisibility(View.GONE);
            }

            mListExchange.setAdapter(new GroupExchangeAdapter(this, mForm.getExchanges(), mForm.getResponseId(), mTextColor));

            // The close button is only managed with the "is_manage" extra: shown while status is
            // below 2, hidden otherwise.
            if(getIntent().getBooleanExtra("is_manage", false)){
                if(mForm.getStatus() < 2){
                    mBtnClose.setVisibility(View.VISIBLE);
                } else {
                    mBtnClose.setVisibility(View.GONE);
                }
            }
        } else {
            mBtnSubmit.setVisibility(View.GONE);
            mBtnSave.setVisibility(View.GONE);
            mBtnClose.setVisibility(View.GONE);
            Toast.makeText(this, mError, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shared display format for DT answers: zero-padded two-digit day and month and a four-digit
     * year, separated by slashes. The stored value stays epoch milliseconds; this format only
     * fills the field.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Builds a single text field for a TX question. Only a form with neither a response id nor a
     * saved id gets a watcher that writes each change into the first answer, creating it on the
     * first keystroke. Other forms show the stored text read-only.
     */
    private void addTXQuestion(final FormQuestion question){
        View view = getLayoutInflater().inflate(R.layout.item_survey_question_tx, mLayoutQuestion, false);
        final EditText edtAnswer = view.findViewById(R.id.edt_answer);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setTextColor(Utils.getIntranetTextColor(this));
        edtAnswer.setTextColor(Utils.getIntranetTextColor(this));
        tvTitle.setText(question.getTitle());

        // The text is set before the watcher is attached, so prefilling never fires it.
        if(question.getAnswers().size() > 0){
            edtAnswer.setText(question.getAnswers().get(0).getTitle());
        }

        if(TextUtils.isEmpty(mForm.getResponseId()) && mForm.getSavedId() == 0){
            edtAnswer.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(question.getAnswers().size() == 0){
                        FormQuestionItem tmpItem = new FormQuestionItem();
                        tmpItem.setTitle(edtAnswer.getText().toString());
                        question.addAnswer(tmpItem);
                    } else {
                        question.getAnswers().get(0).setTitle(edtAnswer.getText().toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else if(question.getAnswers().size() > 0){
            edtAnswer.setText(question.getAnswers().get(0).getTitle());
            edtAnswer.setEnabled(false);
        }

        mLayoutQuestion.addView(view);
    }

    /**
     * Reuses the TX layout as a centred heading with the edit field hidden; a stored first answer,
     * if any, replaces the question title as the shown text.
     */
    private void addLIQuestion(final FormQuestion question){
        View view = getLayoutInflater().inflate(R.layout.item_survey_question_tx, mLayoutQuestion, false);
        final EditText edtAnswer = view.findViewById(R.id.edt_answer);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(Utils.getIntranetTextColor(this));
        tvTitle.setText(question.getTitle());

        if(question.getAnswers().size() > 0){
            tvTitle.setText(question.getAnswers().get(0).getTitle());
        }

        edtAnswer.setVisibility(View.GONE);

        mLayoutQuestion.addView(view);
    }

    /**
     * Builds a date field for a DT question whose answer is a string of epoch milliseconds in the
     * first answer's title. A stored answer must parse as a long, or parseLong throws.
     */
    private void addDTQuestion(final FormQuestion question){
        View view = getLayoutInflater().inflate(R.layout.item_survey_question_dt, mLayoutQuestion, false);
        final EditText edtAnswer = view.findViewById(R.id.edt_answer);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setTextColor(Utils.getIntranetTextColor(this));
        tvTitle.setText(question.getTitle());

        // With no answer the calendar starts at the current time, which the block below stores at
        // once.
        final Calendar calendar = Calendar.getInstance();
        if(question.getAnswers().size() > 0){
            calendar.setTimeInMillis(Long.parseLong(question.getAnswers().get(0).getTitle()));
        }
        edtAnswer.setText(mDateFormater.format(calendar.getTime()));
        edtAnswer.setTextColor(Utils.getIntranetTextColor(this));

        // Gives every DT question an answer as soon as it is shown, so submitting sends the
        // displayed date even if the picker is never opened.
        if(question.getAnswers().size() == 0) {
            FormQuestionItem item = new FormQuestionItem();
            item.setTitle(String.valueOf(calendar.getTimeInMillis()));
            question.addAnswer(item);
        }

        // Only a form with neither a response id nor a saved id opens the picker on a tap; every
        // other form shows the date disabled.
        if(TextUtils.isEmpty(mForm.getResponseId()) && mForm.getSavedId() == 0){
            edtAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DatePickerDialog(GroupFormQuestionsActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // Only year, month and day change, so the stored milliseconds keep the
                            // time of day from the initial calendar value.
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, month);
                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            edtAnswer.setText(mDateFormater.format(calendar.getTime()));
                            question.getAnswers().get(0).setTitle(String.valueOf(calendar.getTimeInMillis()));
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                }
            });
        } else {
            edtAnswer.setEnabled(false);
        }


        mLayoutQuestion.addView(view);
    }

    /**
     * Builds a spinner over the option items for a DL question; the selected option replaces the
     * whole answer list.
     */
    private void addDLQuestion(final FormQuestion question){
        View view = getLayoutInflater().inflate(R.layout.item_survey_question_dl, mLayoutQuestion, false);
        Spinner spnAnswer = view.findViewById(R.id.spn_answer);

        // getView is overridden only to apply the intranet text color; labels come from
        // FormQuestionItem.toString.
        ArrayAdapter<FormQuestionItem> spinnerArrayAdapter = new ArrayAdapter<FormQuestionItem>(this, R.layout.item_spinner, question.getQuestions()){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if(convertView == null){
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner, parent, false);
                }
                TextView txtTitle = (TextView) convertView;
                txtTitle.setTextColor(Utils.getIntranetTextColor(GroupFormQuestionsActivity.this));
                FormQuestionItem item = getItem(position);
                txtTitle.setText(item.toString());
                return convertView;
            }


        };
        spinnerArrayAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        spnAnswer.setAdapter(spinnerArrayAdapter);

        // Preselects the option whose id equals the first answer's id, falling back to index 0
        // when there is no answer or no match.
        int select = 0;
        if(question.getAnswers().size() > 0) {
            for (int i = 0; i < question.getQuestions().size(); i++) {
                if (question.getQuestions().get(i).getId().equals(question.getAnswers().get(0).getId())) {
                    select = i;
                    break;
                }
            }
        }
        spnAnswer.setSelection(select);


        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setTextColor(Utils.getIntranetTextColor(this));
        tvTitle.setText(question.getTitle());

        spnAnswer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // A new selection clears the answers and stores the chosen option object itself,
                // so its id is what saveFormItem later sends.
                question.getAnswers().clear();
                question.addAnswer(question.getQuestions().get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                question.getAnswers().clear();
            }
        });

        // A new form stores the first option as its answer right away, so the question has an
        // answer even if the spinner is never touched. Any other form shows the choice disabled.
        if(TextUtils.isEmpty(mForm.getResponseId()) && mForm.getSavedId() == 0){
            if(question.getQuestions().size() > 0) question.addAnswer(question.getQuestions().get(0));
        } else {
            spnAnswer.setEnabled(false);
        }

        mLayoutQuestion.addView(view);
    }

    /**
     * Builds one radio button per option for an RB question, checked when its id equals the first
     * answer's id.
     */
    private void addRBQuestion(final FormQuestion question){
        View view = getLayoutInflater().inflate(R.layout.item_survey_question_rb, mLayoutQuestion, false);
        RadioGroup rgAnswer = view.findViewById(R.id.rg_answer);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setTextColor(Utils.getIntranetTextColor(this));
        tvTitle.setText(question.getTitle());

        for(int i = 0; i<question.getQuestions().size(); i++){
            final FormQuestionItem answer = question.getQuestions().get(i);
            RadioButton rbAnswer = (RadioButton) getLayoutInflater().inflate(R.layout.item_survey_answer_rb, rgAnswer, false);
            rbAnswer.setText(answer.getTitle());
            rbAnswer.setTextColor(Utils.getIntranetTextColor(this));

            if(question.getAnswers().size() > 0 && question.getAnswers().get(0).getId().equals(answer.getId())){
                rbAnswer.setChecked(true);
            }

            if(question.getAnswers().size() > 0 && answer.getId().equals(question.getAnswers().get(0).getId())){
                rbAnswer.setChecked(true);
            }

            // Editing is allowed only for a form with neither a response id nor a saved id.
            if(!(TextUtils.isEmpty(mForm.getResponseId()) && mForm.getSavedId() == 0)){
                rbAnswer.setEnabled(false);
            }

            rgAnswer.addView(rbAnswer);

            // The listener is attached after the initial check, so prefilling does not rewrite the
            // answers. Only the newly checked button acts, replacing the answers with its option.
            rbAnswer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        question.getAnswers().clear();
                        question.addAnswer(answer);
                    }
                }
            });
        }

        mLayoutQuestion.addView(view);
    }

    /**
     * Builds one checkbox per option for a CB question; unlike the other types its answer list may
     * hold several options, each later sent by its own saveFormItem call.
     */
    private void addCBQuestion(final FormQuestion question){
        View view = getLayoutInflater().inflate(R.layout.item_survey_question_cb, mLayoutQuestion, false);
        LinearLayout lnAnswers = view.findViewById(R.id.ln_answer);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setTextColor(Utils.getIntranetTextColor(this));
        tvTitle.setText(question.getTitle());

        for(int i = 0; i<question.getQuestions().size(); i++){
            final FormQuestionItem answer = question.getQuestions().get(i);
            CheckBox rbAnswer = (CheckBox) getLayoutInflater().inflate(R.layout.item_survey_answer_cb, lnAnswers, false);
            rbAnswer.setText(answer.getTitle());
            rbAnswer.setTextColor(Utils.getIntranetTextColor(this));

            // Checks an option when any stored answer matches it; an answer with a non-empty id
            // matches the option whose title equals its title, ignoring case.
            if(question.getAnswers().size() > 0){
                for(int j = 0;j<question.getAnswers().size();j++) {
                    if (TextUtils.isEmpty(question.getAnswers().get(j).getId())) {
                        if(question.getAnswers().get(j).getId().equals(answer.getId())){
                            rbAnswer.setChecked(true);
                            break;
                        }
                    } else {
                        if (answer.getTitle().equalsIgnoreCase(question.getAnswers().get(j).getTitle())) {
                            rbAnswer.setChecked(true);
                            break;
                        }
                    }
                }
            }

            // Checkboxes are disabled unless the form has neither a response id nor a saved id.
            if(!(TextUtils.isEmpty(mForm.getResponseId()) && mForm.getSavedId() == 0)){
                rbAnswer.setEnabled(false);
            }

            lnAnswers.addView(rbAnswer);

            // Attached after prefilling so the initial setChecked calls do not add answers a
            // second time.
            rbAnswer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        question.getAnswers().add(answer);
                    } else {
                        // Unchecking removes that option object from the answers, leaving any
                        // other checked options in place.
                        question.getAnswers().remove(answer);
                    }
                }
            });
        }

        mLayoutQuestion.addView(view);
    }

    /**
     * Builds a picture question with an upload button and a preview; the answer's title holds the
     * picture's path or stored location.
     */
    private void addUPQuestion(final FormQuestion question){
        View view = getLayoutInflater().inflate(R.layout.item_survey_question_up, mLayoutQuestion, false);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setTextColor(Utils.getIntranetTextColor(this));
        tvTitle.setText(question.getTitle());

        Button btnUpload = view.findViewById(R.id.btn_photo);
        btnUpload.setTextColor(getColorNavText());
        setBtnBackground(btnUpload);
        btnUpload.setText(mTATranslations.getTranslation("add_file", "Add Picture").getValue());

        final ImageView ivPicture = view.findViewById(R.id.imv_photo);

        // Records this question and its preview in the shared fields before opening the chooser,
        // so the result can be attached to the right question.
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mQuestion = question;
                mImageView = ivPicture;
                onAddPhoto(view);
            }
        });

        if(question.getAnswers().size() > 0){
            if(mForm.getSavedId() != 0) {
                ImageLoader.getInstance().displayImage("file://" + question.getAnswers().get(0).getTitle(), ivPicture, options);
            } else {
                ImageLoader.getInstance().displayImage(question.getAnswers().get(0).getTitle(), ivPicture, options);
            }
        }

        // Uploading is allowed only for a form with neither a response id nor a saved id.
        if(!(TextUtils.isEmpty(mForm.getResponseId()) && mForm.getSavedId() == 0)){
            btnUpload.setEnabled(false);
        }

        mLayoutQuestion.addView(view);
    }

    /**
     * Asks the server to close this response, passing the current status; the response id must
     * parse as a long. Success finishes the screen, and failure goes through the load error path.
     */
    public void onClose(View view){
        mWSControl.closeForm(mSessionManager.getAppCode(), mForm.getId(), Long.parseLong(mForm.getResponseId()),
                mForm.getStatus());
    }

    /**
     * Stores the form and its answers locally and leaves the screen, but only when the form has no
     * response id. The first save creates the draft row stamped with the current time, and later
     * saves reuse the stored saved id.
     */
    public void onSave(View view){
        if(TextUtils.isEmpty(mForm.getResponseId())){
            if(mForm.getSavedId() == 0) {
                mForm.setResponseDate(new Date().getTime());
                // The group id comes from the form, or from GroupDashboardActivity.GROUP when the
                // form has none.
                long savedId = new GroupFormsSaveTableAdapter(this)
                        .add(mForm, TextUtils.isEmpty(mForm.getGroupID()) ? GroupDashboardActivity.GROUP.getId() :
                                mForm.getGroupID());
                mForm.setSavedId(savedId);
            }

            // Every answer of every question is written under its question id and the draft's
            // saved id.
            for(FormQuestion question : mQuestions){
                for(FormQuestionItem item : question.getAnswers())
                    mQuestionAnswerTableAdapter.add(item, question.getId(), mForm.getSavedId());
            }

            // The confirmation toast is skipped when called with a null view.
            if(view != null) {
                Toast.makeText(this, mTATranslations.getTranslation("form_save",
                        "form_save").getValue(), Toast.LENGTH_LONG).show();
            }
            finish();
        }
    }

    /**
     * Status 0 sends the form's answers; any other status posts an exchange message instead.
     */
    public void onSubmit(View view){
        if(mForm.getStatus() == 0){
            mError = null;
            // Without a response id the server must first create one (SAVE_FORM), and its reply
            // starts the question chain. With one, the chain starts at once against the existing
            // response.
            if(TextUtils.isEmpty(mForm.getResponseId())){
                mWSControl.saveForm(mSessionManager.getAppCode(), mForm.getId(), mSessionManager.getIntranetMemberID());
            } else {
                currentLoadedQuestion = -1;
                submitNextQuestion();
            }
        } else {
            // An attached file is encoded in the background first; its name and encoded data go
            // with the trimmed message text, and an encoding error is only shown as a toast.
            if(mExchangeFilePath != null){
                new CreateBase64FromFile(this, new CreateBase64FromFile.CreateBase64FromFileDelegate() {
                    @Override
                    public void onSuccess(String data) {
                        mWSControl.saveFormExchange(mSessionManager.getAppCode(),
                                mForm.getId(), mForm.getResponseId(), true,
                                mEdtExchange.getText().toString().trim(),
                                new File(mExchangeFilePath).getName(), data);
                    }

                    @Override
                    public void onError(String error) {
                        Toast.makeText(GroupFormQuestionsActivity.this, error, Toast.LENGTH_LONG).show();
                    }
                }).execute(new File(mExchangeFilePath));
            } else {
                // Text-only messages send an empty file name and empty data.
                mWSControl.saveFormExchange(mSessionManager.getAppCode(), mForm.getId(), mForm.getResponseId(),
                        true, mEdtExchange.getText().toString().trim(), "", "");
            }
        }


    }

    /**
     * Sends the next answered question and returns; its reply in onConnectionDone calls back here
     * or into submitNextItem. For [TX "hi", CB with nothing checked, DT], it sends the text, skips
     * the CB, sends the date, and the DT reply then reaches onSubmitDone.
     */
    private void submitNextQuestion() {
        currentLoadedQuestion++;
        if(currentLoadedQuestion < mQuestions.size()){

            FormQuestion question = mQuestions.get(currentLoadedQuestion);
            // Skips any question with no answer, or whose first answer title is blank after
            // trimming; running past the end finishes the submit.
            while(currentLoadedQuestion < mQuestions.size() && (question.getAnswers().size() == 0 ||
                    question.getAnswers().get(0).getTitle().trim().length() == 0)){
                currentLoadedQuestion++;
                if(currentLoadedQuestion < mQuestions.size()){
                    question = mQuestions.get(currentLoadedQuestion);
                } else {
                    onSubmitDone();
                    return;
                }
            }

            // CB starts its item loop at -1 so submitNextItem sends item 0 first.
            if(question.getType().equalsIgnoreCase("CB")) {
                currentLoadedItem = -1;
                submitNextItem();
            } else if(question.getType().equalsIgnoreCase("RB") || question.getType().equalsIgnoreCase("DL")) {
                // RB and DL send their one choice by id; setting the item cursor to 0 makes the
                // reply's submitNextItem step to 1 and move on to the next question.
                currentLoadedItem = 0;
                mWSControl.saveFormItem(mForm.getResponseId(), question.getAnswers().get(0).getId());
            } else if(question.getType().equalsIgnoreCase("DT")){
                // DT sends the stored epoch milliseconds as a long.
                mWSControl.saveFormDate(mForm.getResponseId(), question.getId(), Long.parseLong(question.getAnswers().get(0).getTitle()));
            } else if(question.getType().equalsIgnoreCase("UP")){
                if(question.getAnswers().size() > 0){
                    // UP encodes the file at the answer's path in the background. The success
                    // callback reads the question back through the cursor, which stays unchanged
                    // while encoding runs, and an encoding error ends the submit with that
                    // message.
                    new CreateBase64FromFile(GroupFormQuestionsActivity.this, new CreateBase64FromFile.CreateBase64FromFileDelegate() {
                        @Override
                        public void onSuccess(String s) {
                            final FormQuestion question = mQuestions.get(currentLoadedQuestion);
                            File mFile = new File(question.getAnswers().get(0).getTitle());
                            mWSControl.saveFormFile(mForm.getResponseId(), question.getId(), mFile.getName(), s);

                        }

                        @Override
                        public void onError(String s) {
                            mError = s;
                            onSubmitDone();
                        }
                    }).execute(new File(question.getAnswers().get(0).getTitle()));
                }
            } else {
                // Any remaining type, TX included, sends the first answer's title as text.
                mWSControl.saveFormText(mForm.getResponseId(), question.getId(), question.getAnswers().get(0).getTitle());
            }
        } else {
            // The cursor is past the last question, so everything has been sent.
            onSubmitDone();
        }
    }

    /**
     * Sends the current CB question's answers one per call. With three checked options, calls send
     * items 0, 1 and 2, and the fourth call finds 3 out of range and moves to the next question.
     */
    private void submitNextItem(){
        currentLoadedItem++;
        FormQuestion question = mQuestions.get(currentLoadedQuestion);
        if(currentLoadedItem < question.getAnswers().size()){
            mWSControl.saveFormItem(mForm.getResponseId(), question.getAnswers().get(currentLoadedItem).getId());
        } else {
            submitNextQuestion();
        }
    }

    /**
     * On success, confirms, removes the local draft and its stored answers when the form came from
     * one, and finishes. On failure it only shows the message, so the user can retry.
     */
    private void onSubmitDone(){
        if(mLoadingDialog.isShowing()) mLoadingDialog.dismiss();

        if(mError == null) {
            Toast.makeText(this, mTATranslations.getTranslation("form_end",
                    "form_end").getValue(), Toast.LENGTH_LONG).show();
            if(mForm.getSavedId() != 0) {
                new GroupFormsSaveTableAdapter(this).delete(mForm.getSavedId());
                for(FormQuestion question : mQuestions)
                    mQuestionAnswerTableAdapter.remove(mForm.getSavedId(), question.getId());
            }

            finish();
        } else
            Toast.makeText(this, mError, Toast.LENGTH_LONG).show();
    }

    /**
     * Any MIME type may be attached; the result comes back under request code 1000 in
     * onActivityResult.
     */
    public void onAddFile(View view){
        Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);
        mIntent.setType("*/*");
        startActivityForResult(mIntent, 1000);
    }

    /**
     * Offers camera or gallery. Translations replace the first two labels only when the array has
     * more than one entry and a translation exists. Indices other than 0 and 1 do nothing.
     */
    public void onAddPhoto(View view) {
        String[] choices = getResources().getStringArray(R.array.arr_take_picture);
        if(choices.length > 1) {
            Translation translation = mTATranslations.getTranslation("take_picture");
            if(translation != null)
                choices[0] = translation.getValue();

            translation = mTATranslations.getTranslation("choose_picture");
            if(translation != null)
                choices[1] = translation.getValue();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The camera needs the CAMERA permission; without it the request uses code
                        // 10, and onRequestPermissionsResult continues from there.
                        if(ContextCompat.checkSelfPermission(GroupFormQuestionsActivity.this,
                                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                            onTakePhoto();
                        } else {
                            ActivityCompat.requestPermissions(GroupFormQuestionsActivity.this,
                                    new String[]{Manifest.permission.CAMERA}, 10);
                        }

                        break;
                    case 1:
                        Intent i = new Intent( Intent.ACTION_PICK);
                        i.setType("image/*");
                        startActivityForResult(i, SELECT_PHOTO);
                        break;
                }
            }
        });

        builder.show();
    }

    /**
     * Creates a timestamped JPEG path in the app's pictures directory, stores it in filepath, and
     * hands it to the camera as the output file.
     */
    private void onTakePhoto(){
        String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
        new File(path).mkdirs();

        // A fixed US locale keeps the digits of the timestamp in ASCII whatever the device
        // language.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        this.filepath = path + File.separator + "IMG_" + timeStamp + ".jpg";
        Uri outputFileUri = Uri.fromFile(new File(filepath));
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(cameraIntent, CAPTURE_IMAGE);
    }

    /**
     * Only request code 10 is handled, and only a granted first result opens the camera; a denial
     * does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 10:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onTakePhoto();
                }

                break;
        }
    }

    /**
     * Handles the three pickers. Exchange files only record a path and name, a camera shot becomes
     * the picture answer directly, and a gallery pick is first copied by saveFile.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        switch (requestCode){
            case 1000:
                // The exchange file result does not check resultCode; a missing intent or uri is
                // what ends it.
                if (intent == null || intent.getData() == null) {
                    break;
                }
                // Uses the uri's path when it names an existing file. Otherwise
                // Utils.getPathFromGallery resolves it, falling back to the raw uri path when that
                // returns null.
                File f = new File(intent.getData().getPath());
                if(!f.exists()){
                    mExchangeFilePath = Utils.getPathFromGallery(this, intent.getData()) == null ?
                            intent.getData().getPath() :
                            Utils.getPathFromGallery(this, intent.getData());
                    f = new File(mExchangeFilePath);
                    mTvExchangeFile.setText(f.getName());
                } else {
                    mExchangeFilePath = f.getPath();
                    mTvExchangeFile.setText(f.getName());
                }
                break;
            case CAPTURE_IMAGE:
                // The camera result is used only when it succeeded and a target path and question
                // were recorded. It shows the file and sets the first answer's title to the path,
                // creating the answer if needed.
                if (resultCode == RESULT_OK && filepath != null && filepath.length() > 0 && mQuestion != null) {
                    ImageLoader.getInstance().displayImage("file://" + filepath, mImageView, options);
                    if (mQuestion.getAnswers().size() == 0) {
                        FormQuestionItem item = new FormQuestionItem();
                        item.setTitle(filepath);
                        mQuestion.addAnswer(item);
                    } else {
                        mQuestion.getAnswers().get(0).setTitle(filepath);
                    }
                }

                break;
            case SELECT_PHOTO:
                // A gallery pick resolves its path the same way as an exchange file and then
                // copies the picture into app storage.
                if (resultCode == RESULT_OK && intent != null) {
                    Uri selectedImage = intent.getData();
                    String filepath = Utils.getPathFromGallery(this, selectedImage) == null ? selectedImage.getPath() : Utils.getPathFromGallery(this, selectedImage);
                    saveFile(filepath);
                }

                break;
        }
    }

    /**
     * Copies a picked picture into the app's pictures directory in the background, with the dialog
     * shown meanwhile, so the answer refers to the copy. A failed copy returns null and leaves
     * filepath and the answer unchanged.
     */
    private void saveFile(String filePath){
        new AsyncTask<String, Void, String>(){

            @Override
            protected void onPreExecute() {
                mLoadingDialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                // The copy is always named IMG_ plus the current milliseconds with a .jpg
                // extension, whatever the source file type.
                File dest = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + File.separator + "IMG_" + System.currentTimeMillis()+".jpg");
                try {
                    Utils.copyFileUsingFileStreams(new File(params[0]), dest);
                } catch (Exception e){
                    return null;
                }

                return dest.getPath();
            }

            @Override
            protected void onPostExecute(String path) {
                mLoadingDialog.dismiss();
                // On success the copy becomes the pending question's first answer and preview,
                // exactly as for a camera shot.
                if(path != null) {
                    filepath = path;
                    if (mQuestion != null) {
                        ImageLoader.getInstance().displayImage("file://" + filepath, mImageView, options);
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
        }.execute(filePath);
    }
}
