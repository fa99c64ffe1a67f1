/*
 * Shows a survey's questions in a list, fetched once from the server when the screen is created.
 * initComponents builds the SurveyWSControl and reads the survey from the "survey" intent extra,
 * then onCreate starts the GET_QUESTION_LIST request. On success the listener callbacks swap the
 * progress bar for the populated list; on error they only hide the progress bar. The rows have no
 * click listener and the list has no header view.
 */
package com.pribedor.placeapp.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.SurveyReportQuestionsAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.SurveyWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Survey;
import com.pribedor.placeapp.objects.SurveyQuestion;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SurveyReportTextActivity extends BaseActivity implements
        WebServiceCommunicatorListener {
    private SurveyWSControl mSurveyWSControl;
    private Survey mSurvey;
    private ListView mListQuestion;
    private SurveyReportQuestionsAdapter mAdapter;
    private View mProgressBar;
    /**
     * Created and set non-cancelable, but no callback here shows it; onConnectionError dismisses
     * it only if it is showing.
     */
    private LoadingDialog mLoadingDialog;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String placeCode = "YOUR_PLACE_CODE";
        String appCode = "CH";
        // mSurveyWSControl and mSurvey are only assigned in initComponents, so this relies on
        // super.onCreate having run it.
        mSurveyWSControl.getSurveyQuestionList(placeCode, mSurvey.getId(),
                mSessionManager.getLanguage("en"), appCode);
    }

    @Override
    protected void addListener() {
    }

    @Override
    protected void initComponents() {

        mSurveyWSControl = new SurveyWSControl(this, this);
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setCancelable(false);
        mListQuestion = (ListView) findViewById(R.id.list_question);
        mProgressBar = findViewById(R.id.progressbar);
        // A missing "survey" extra leaves this null and the next line throws.
        mSurvey = (Survey) getIntent().getSerializableExtra("survey");
        setNavTitle(mSurvey.getTitle());

        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Every back navigation ends with the slide-left/right transition, including the nav bar
        // back button, which calls onBackPressed.
        super.onBackPressed();
        overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        if (mSurveyWSControl != null) {
            mSurveyWSControl.cancel();
            mSurveyWSControl = null;
        }
        super.onDestroy();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_survey_report_text;
    }

    @Override
    public void onConnectionOpen(BaseWSControl wsControl,
                                 WebServiceFlag wsFlag) {
        // The question list is the only request made here, so other flags change nothing.
        if (wsFlag == WebServiceFlag.GET_QUESTION_LIST) {
            mProgressBar.setVisibility(View.VISIBLE);
            mListQuestion.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConnectionError(BaseWSControl wsControl,
                                  WebServiceFlag wsFlag, String message) {
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // On failure the progress bar is hidden but no message is shown, and the list keeps the
        // GONE set in onConnectionOpen.
        if (wsFlag == WebServiceFlag.GET_QUESTION_LIST) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConnectionDone(BaseWSControl wsControl,
                                 WebServiceFlag wsFlag, String data) {
        if (wsFlag == WebServiceFlag.GET_QUESTION_LIST) {
            ArrayList<SurveyQuestion> questions = SurveyWSControl
                    .parseQuestions(data);
            // The adapter is rebuilt from each response rather than updated.
            mAdapter = new SurveyReportQuestionsAdapter(this, questions);
            mListQuestion.setAdapter(mAdapter);
            mListQuestion.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
