/*
 * Shows a survey's questions in a list headed by an intro view with the survey description and
 * optional logo, then opens a dialog with a question's report results when it is tapped. All
 * network work goes through mSurveyWSControl, with this activity as its listener. onCreate
 * requests the question list and onItemClick requests one of three report kinds. onConnectionOpen,
 * onConnectionError and onConnectionDone switch on the WebServiceFlag to drive the progress bar,
 * the loading dialog and the result dialogs. The tapped question is kept in selectedQuestion, and
 * onConnectionDone caches the parsed reports on it so a later tap reuses them without a new
 * request.
 */
package com.pribedor.placeapp.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.ReportDateAdapter;
import com.pribedor.placeapp.adapters.ReportItemAdapter;
import com.pribedor.placeapp.adapters.SurveyReportQuestionsAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.SurveyWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Survey;
import com.pribedor.placeapp.objects.SurveyQuestion;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SurveyReportQuestionsActivity extends BaseActivity implements
        WebServiceCommunicatorListener, AdapterView.OnItemClickListener {
    /**
     * Created in initComponents, and cancelled and cleared in onDestroy; its callbacks come back
     * to this activity.
     */
    private SurveyWSControl mSurveyWSControl;
    /**
     * Read from the "survey" intent extra; the title, description, logo and id all come from it.
     */
    private Survey mSurvey;
    private ListView mListQuestion;
    /**
     * Null until the question list arrives; onItemClick returns early for the header row, so it
     * only uses this once question rows exist.
     */
    private SurveyReportQuestionsAdapter mAdapter;
    private View mProgressBar;
    /**
     * Non-cancelable modal shown for every request except the question list, which uses
     * mProgressBar instead.
     */
    private LoadingDialog mLoadingDialog;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Question last tapped in onItemClick; onConnectionDone stores the parsed reports on whichever
     * question this holds when the response arrives.
     */
    private SurveyQuestion selectedQuestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String placeCode = "YOUR_PLACE_CODE";
        String appCode = "CH";
        // mSurveyWSControl and mSurvey are only assigned in initComponents, so this call depends
        // on super.onCreate having run it first.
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
        // If the extra is absent this is null and the next line throws.
        mSurvey = (Survey) getIntent().getSerializableExtra("survey");
        setNavTitle(mSurvey.getTitle());
        // The listener also fires for the intro header, which onItemClick filters out by position.
        mListQuestion.setOnItemClickListener(this);

        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        addIntro();
    }

    /**
     * Builds the header row by inflating against mListQuestion without attaching, so it gets the
     * list's layout params. It fills the description in mTextColor and shows the logo only when
     * the logo URL is non-empty; otherwise the image is GONE and takes no space.
     */
    private void addIntro() {
        // Add intro view
        View intro = getLayoutInflater()
                .inflate(R.layout.item_survey_intro, mListQuestion, false);
        TextView tvDesc = (TextView) intro.findViewById(R.id.tv_descripton);
        tvDesc.setTextColor(mTextColor);
        tvDesc.setText(mSurvey.getDescription());
        ImageView imgPhoto = (ImageView) intro.findViewById(R.id.img_photo);

        if (TextUtils.isEmpty(mSurvey.getLogo())) {
            imgPhoto.setVisibility(View.GONE);
        } else {
            imgPhoto.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(mSurvey.getLogo(), imgPhoto);
        }
        // Added here, before onConnectionDone sets the adapter, because ListView on older Android
        // versions rejects headers added after setAdapter.
        mListQuestion.addHeaderView(intro);
    }

    /**
     * Closes the screen with the slide-left/right transition; the View parameter matches the
     * android:onClick signature.
     */
    public void onBack(View v) {
        finish();
        overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        // Cancels any request in flight and drops the control; the null check keeps a repeated
        // pass from failing.
        if (mSurveyWSControl != null) {
            mSurveyWSControl.cancel();
            mSurveyWSControl = null;
        }
        super.onDestroy();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_survey_report_questions;
    }

    @Override
    public void onConnectionOpen(BaseWSControl wsControl,
                                 WebServiceFlag wsFlag) {
        // The question list loads inline, with the progress bar replacing the list; report
        // requests block the screen with the loading dialog.
        if (wsFlag == WebServiceFlag.GET_QUESTION_LIST) {
            mProgressBar.setVisibility(View.VISIBLE);
            mListQuestion.setVisibility(View.GONE);
        } else {
            mLoadingDialog.show();
        }
    }

    @Override
    public void onConnectionError(BaseWSControl wsControl,
                                  WebServiceFlag wsFlag, String message) {
        // Dismissed only if it is showing, since question-list requests never show it.
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (wsFlag == WebServiceFlag.GET_QUESTION_LIST) {
            mProgressBar.setVisibility(View.GONE);
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConnectionDone(BaseWSControl wsControl,
                                 WebServiceFlag wsFlag, String data) {
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (wsFlag == WebServiceFlag.GET_QUESTION_LIST) {
            // Each response replaces the adapter wholesale; the header added in addIntro stays on
            // the list.
            ArrayList<SurveyQuestion> questions = SurveyWSControl
                    .parseQuestions(data);
            mAdapter = new SurveyReportQuestionsAdapter(this, questions);
            mListQuestion.setAdapter(mAdapter);
            mListQuestion.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        } else if (wsFlag == WebServiceFlag.GET_REPORT_TEXT) {
            ArrayList<String> reports = SurveyWSControl.parseReportText(data);
            // Caching the reports here lets onItemClick skip the request on the next tap of the
            // same question.
            selectedQuestion.setReports(reports);
            showReportText(reports);
        } else if (wsFlag == WebServiceFlag.GET_REPORT_DATE) {
            ArrayList<Pair<Long, Integer>> reports = SurveyWSControl
                    .parseReportDate(data);
            // Ascending by timestamp (first): times 300, 100, 200 end up as 100, 200, 300.
            // Comparing instead of subtracting avoids narrowing a long difference to int.
            Collections.sort(reports, new Comparator<Pair<Long, Integer>>() {

                @Override
                public int compare(Pair<Long, Integer> lhs,
                                   Pair<Long, Integer> rhs) {
                    if (lhs.first > rhs.first)
                        return 1;
                    if (lhs.first < rhs.first)
                        return -1;
                    return 0;
                }
            });
            selectedQuestion.setReports(reports);
            showReportDate(reports);
        } else if (wsFlag == WebServiceFlag.GET_REPORT_ITEM) {
            ArrayList<Pair<String, Integer>> reports = SurveyWSControl
                    .parseReportItem(data);
            selectedQuestion.setReports(reports);
            // Descending by count (second): counts 2, 9, 5 become 9, 5, 2, so the most frequent
            // answer is on top.
            Collections.sort(reports,
                    new Comparator<Pair<String, Integer>>() {

                        @Override
                        public int compare(Pair<String, Integer> lhs,
                                           Pair<String, Integer> rhs) {
                            if (lhs.second < rhs.second)
                                return 1;
                            if (lhs.second > rhs.second)
                                return -1;
                            return 0;
                        }
                    });
            showReportItem(reports);
        }
    }

    /**
     * Lists the text answers as plain dialog rows with no item listener attached. The Close
     * button's label comes from mTATranslations under the key "close".
     */
    private void showReportText(List<String> reports) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] displays = new String[reports.size()];
        reports.toArray(displays);
        builder.setItems(displays, null);
        builder.setPositiveButton(mTATranslations.getTranslation("close", "Close").getValue(), null);
        builder.create().show();
    }

    /**
     * Same dialog shape as showReportText, but ReportDateAdapter renders the rows from the
     * (timestamp, count) pairs.
     */
    private void showReportDate(List<Pair<Long, Integer>> reports) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setAdapter(new ReportDateAdapter(this, reports), null);
        builder.setPositiveButton(mTATranslations.getTranslation("close", "Close").getValue(), null);
        builder.create().show();
    }

    /**
     * Same dialog shape again, with ReportItemAdapter rendering the (answer, count) pairs in the
     * order sorted by onConnectionDone.
     */
    private void showReportItem(List<Pair<String, Integer>> report) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setAdapter(new ReportItemAdapter(this, report), null);
        builder.setPositiveButton(mTATranslations.getTranslation("close", "Close").getValue(), null);
        builder.create().show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions below the header count belong to the intro view added in addIntro, so taps on
        // it are ignored.
        if (position < mListQuestion.getHeaderViewsCount()) {
            return;
        }
        // Adapter positions exclude headers, so with one header a tap at list position 3 maps to
        // question 2.
        selectedQuestion = mAdapter.getItem(position
                - mListQuestion.getHeaderViewsCount());
        // The type match ignores case: TX gets text reports, DT gets date reports, and any other
        // type gets item reports. Each branch asks the server only when the question has no cached
        // reports yet; otherwise it redisplays the cached ones.
        if (selectedQuestion.getType().equalsIgnoreCase("TX")) {
            if (selectedQuestion.getReports() == null) {
                mSurveyWSControl.getReportText(mSessionManager.getAppCode(),
                        selectedQuestion.getId());
            } else {
                // The unchecked cast holds because the GET_REPORT_TEXT branch of onConnectionDone
                // stored a List<String> on this question.
                showReportText((List<String>) selectedQuestion.getReports());
            }
        } else if (selectedQuestion.getType().equalsIgnoreCase("DT")) {
            if (selectedQuestion.getReports() == null) {
                mSurveyWSControl.getReportDate(mSessionManager.getAppCode(),
                        selectedQuestion.getId());
            } else {
                showReportDate((List<Pair<Long, Integer>>) selectedQuestion
                        .getReports());
            }
        } else {
            if (selectedQuestion.getReports() == null) {
                mSurveyWSControl.getReportItem(mSessionManager.getAppCode(),
                        selectedQuestion.getId());
            } else {
                showReportItem((List<Pair<String, Integer>>) selectedQuestion
                        .getReports());
            }
        }
    }
}
