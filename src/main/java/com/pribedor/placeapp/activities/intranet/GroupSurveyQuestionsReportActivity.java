/*
 * Builds a per-question answer report for the survey passed as the "survey" extra. It first
 * fetches the question list, then fetches report items for one question at a time. Each response
 * triggers the next request through loadNextQuestion, so the requests run strictly in sequence,
 * with loadingQuestion as the shared cursor. Results are stored by question id in insertion order,
 * and the question views are inflated together only after the last response arrives.
 */
package com.pribedor.placeapp.activities.intranet;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.GroupSurveyReportItemAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.IntranetGroupSurveyWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupSurveyQuestionsReportActivity extends BaseActivity implements
		WebServiceCommunicatorListener {

	private IntranetGroupSurveyWSControl mWsControl;

	private LinearLayout mLayoutQuestion;
	
	/**
	 * Maps each question id to the string/integer pairs parsed from that question's report
	 * response.
	 */
	private Map<String, List<Pair<String, Integer>>> mReportItems;
	private Form mForm;
	private LoadingDialog mLoadingDialog;
	private ArrayList<FormQuestion> mSurveyQuestions;
	/**
	 * Index of the question whose items are being fetched; it starts at -1 so that the first
	 * increment points at 0.
	 */
	private int loadingQuestion;
	private View mProgressBar;

	@Override
	protected void initComponents() {
		mWsControl = new IntranetGroupSurveyWSControl(this, this);
		
		mForm = (Form) getIntent().getSerializableExtra("survey");
		setNavTitle(mForm.getTitle());

		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});

		mReportItems = new LinkedHashMap<>();
		mLoadingDialog = new LoadingDialog(this);
		mLayoutQuestion = (LinearLayout) findViewById(R.id.layout_question);
		mProgressBar = findViewById(R.id.progressbar);
		
		// Uses the survey's own group id and falls back to the dashboard's shared group when that
		// id is empty.
		String groupID = TextUtils.isEmpty(mForm.getGroupID()) ? GroupDashboardActivity.GROUP
				.getId() : mForm.getGroupID();
		mWsControl.getSurveyQuestions(mSessionManager.getAppCode(), groupID, mForm.getId());
		
	}

	@Override
	protected void addListener() {

	}

	@Override
	protected int initLayout() {
		return R.layout.activity_intranet_group_survey_report_questions;
	}

	@Override
	public void onConnectionOpen(BaseWSControl control, WebServiceFlag wsFlag) {
		if (wsFlag == WebServiceFlag.INTRANET_GROUP_GET_SURVEY_QUESTION
				|| wsFlag == WebServiceFlag.INTRANET_GROUP_GET_SURVEY_QUESTION_ITEM) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onConnectionError(BaseWSControl control, WebServiceFlag wsFlag,
			String errorMessage) {
		// After an error no further questions are requested and onLoadDone never runs, so no views
		// are added.
		if (wsFlag == WebServiceFlag.INTRANET_GROUP_GET_SURVEY_QUESTION
				|| wsFlag == WebServiceFlag.INTRANET_GROUP_GET_SURVEY_QUESTION_ITEM) {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onConnectionDone(BaseWSControl control, WebServiceFlag wsFlag, String response) {
		if (wsFlag == WebServiceFlag.INTRANET_GROUP_GET_SURVEY_QUESTION) {
			mLoadingDialog.dismiss();
			mSurveyQuestions = mWsControl.parseSurveyQuestions(response);
			// Resets the cursor before the chain starts; with zero questions, loadNextQuestion
			// goes straight to onLoadDone.
			loadingQuestion = -1;
			loadNextQuestion();
		} else if (wsFlag == WebServiceFlag.INTRANET_GROUP_GET_SURVEY_QUESTION_ITEM) {
			ArrayList<Pair<String, Integer>> items = IntranetGroupSurveyWSControl
					.parseSurveyQuestionReport(response);
			// The response belongs to the question at the current cursor, because only one item
			// request is in flight at a time.
			mReportItems.put(mSurveyQuestions.get(loadingQuestion).getId(), items);
			loadNextQuestion();
		}
	}
	
	/**
	 * With 3 questions the cursor moves through 0, 1 and 2, issuing three requests, and on
	 * reaching 3 it calls onLoadDone.
	 */
	private void loadNextQuestion() {
		loadingQuestion++;
		if (loadingQuestion < mSurveyQuestions.size()) {
			String groupID = TextUtils.isEmpty(mForm.getGroupID()) ? GroupDashboardActivity.GROUP
					.getId() : mForm.getGroupID();
			mWsControl.getSurveyQuestionItem(mSessionManager.getAppCode(), groupID,
					mSurveyQuestions.get(loadingQuestion).getId());
		} else {
			onLoadDone();
		}
	}

	private void onLoadDone() {
		mProgressBar.setVisibility(View.GONE);
		for (FormQuestion question : mSurveyQuestions) {
			mLayoutQuestion.addView(getQuestionView(mLayoutQuestion, question));
		}
	}

	private View getQuestionView(ViewGroup root, FormQuestion question) {
		View view = getLayoutInflater().inflate(R.layout.item_survey_report, root, false);

		TextView txtTitle = (TextView) view.findViewById(R.id.tv_title);
		txtTitle.setTextColor(mTextColor);
		txtTitle.setText(question.getTitle());

		ListView listAnswers = (ListView) view.findViewById(R.id.list_answer);
		// Looks up the pairs stored for this question's id in mReportItems and hands them to the
		// adapter.
		listAnswers.setAdapter(new GroupSurveyReportItemAdapter(this, mReportItems.get(question
				.getId())));

		return view;
	}

}
