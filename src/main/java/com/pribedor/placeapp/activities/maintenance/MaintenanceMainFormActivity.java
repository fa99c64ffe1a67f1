/*
 * Shows, for a scanned code, the stored answers of a main form and a last form in two read-only
 * question layouts. After initComponents, a chain of web-service calls runs one at a time, each
 * started from onConnectionDone of the one before: main form, last form, then for each form with a
 * response id its questions, the option items of choice questions, its response, and check-box
 * answers question by question. The fields mLoadingForm, mLoadingQuestions and
 * currentLoadedQuestion record which form and question a pending reply belongs to, so the chain
 * relies on one request at a time. onLoadDone ends the chain, renders the layouts and shows the
 * buttons that open the new-form and see-form screens.
 */
package com.pribedor.placeapp.activities.maintenance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.GetFormWSControl;
import com.pribedor.placeapp.controls.ws.MaintenanceFormWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.pribedor.placeapp.views.formquestion.FormQuestionsLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MaintenanceMainFormActivity extends BaseActivity implements
		WebServiceCommunicatorListener, FormQuestionsLayout.FormQuestionLayoutCallBack {
	/**
	 * Intent extra key for the scanned code; it is read here and passed on to both screens this
	 * one opens.
	 */
	public static final String EXTRA_SCAN_RESULT = "scan_result";

	private Form mForm;
	private TextView mTvLastForm;
	private TextView mTvMainForm;
	private Button mBtnNewForm;
	private Button mBtnSeeForm;
	private MaintenanceFormWSControl mMainTenanceWSControl;
	private LoadingDialog mLoadingDialog;
	private String mError;
	private String mScanResult;
	private FormQuestionsLayout mLayoutLastForm;
	private FormQuestionsLayout mLayoutMainForm;
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(R.drawable.bg_img_default)
			.showImageOnFail(R.drawable.bg_img_default)
			.showImageForEmptyUri(R.drawable.bg_img_default)
			.displayer(new SimpleBitmapDisplayer()).build();
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");

	@Override
	protected int initLayout() {
		return R.layout.activity_maintainance_main_form;
	}

	@Override
	protected void addListener() {
	}

	@Override
	protected void initComponents() {
		mScanResult = getIntent().getStringExtra(EXTRA_SCAN_RESULT);
		// The "form" extra is required: mForm is dereferenced below with no null check.
		mForm = (Form) getIntent().getSerializableExtra("form");
		mMainTenanceWSControl = new MaintenanceFormWSControl(this, this);
		mGetFormWSControl = new GetFormWSControl(this, this);
		// Optional prefilled questions; when present, the "Last Form" label text is not set.
		if (getIntent().hasExtra("main_form_question"))
		{
			mMainFormQuestions = (ArrayList<FormQuestion>) getIntent().getSerializableExtra("main_form_question");
		}
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setCancelable(false);
		mLayoutMainForm = (FormQuestionsLayout) findViewById(R.id.layout_question);
		mLayoutLastForm = (FormQuestionsLayout) findViewById(R.id.layout_last_question);
		mBtnNewForm = (Button) findViewById(R.id.btn_newform);
		mBtnSeeForm = (Button) findViewById(R.id.btn_seeform);
		mProgressBar = findViewById(R.id.progressbar);
		setBtnBackground(mBtnNewForm);
		setBtnBackground(mBtnSeeForm);
		mBtnNewForm.setTextColor(getColorNavText());
		mBtnSeeForm.setTextColor(getColorNavText());
		mBtnNewForm.setText(mTATranslations.getTranslation("new_form", "New Form").getValue());
		mBtnSeeForm.setText(mTATranslations.getTranslation("see_form", "See Form").getValue());
		((TextView) findViewById(R.id.tv_scan_result)).setText(mScanResult);
		((TextView) findViewById(R.id.tv_scan)).setText(mTATranslations.getTranslation("scan", "Scan").getValue());
		((TextView) findViewById(R.id.tv_scan_result)).setTextColor(mTextColor);
		((TextView) findViewById(R.id.tv_scan)).setTextColor(mTextColor);

		mTvLastForm = (TextView) findViewById(R.id.tv_lastform);
		mTvLastForm.setBackgroundColor(getColorNav());
		mTvLastForm.setTextColor(getColorNavText());
		mTvMainForm = (TextView) findViewById(R.id.tv_mainform);
		mTvMainForm.setBackgroundColor(getColorNav());
		mTvMainForm.setTextColor(getColorNavText());
		if (mMainFormQuestions == null)
		{
			mTvLastForm.setText(mTATranslations.getTranslation("last_form", "Last Form").getValue());
		}
		setNavTitle(mForm.getTitle());
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		// First step of the chain; its reply is handled under MAINTENANCE_MAIN_FORM.
		mMainTenanceWSControl.getMainForm(mSessionManager.getAppCode(), mForm.getPereID(), mScanResult);
	}

	@Override
	public void onConnectionOpen(BaseWSControl control, WebServiceFlag flag) {
		// GET_FORM_QUESTION_ITEM is not listed because it only runs after GET_FORM_QUESTION has
		// already hidden these views.
		if (flag == WebServiceFlag.MAINTENANCE_MAIN_FORM
				|| flag == WebServiceFlag.MAINTENANCE_LAST_FORM
				|| flag == WebServiceFlag.GET_FORM_QUESTION
				|| flag == WebServiceFlag.GET_FORM_RESPONSE
				|| flag == WebServiceFlag.GET_FORM_RESPONSE_ITEMS) 
				{
					mProgressBar.setVisibility(View.VISIBLE);
					mBtnNewForm.setVisibility(View.GONE);
					mBtnSeeForm.setVisibility(View.GONE);
					mTvLastForm.setVisibility(View.GONE);
					mTvMainForm.setVisibility(View.GONE);
				}
	}

	@Override
	public void onConnectionError(BaseWSControl control, WebServiceFlag flag,
			String error) {
		// Any error stops the chain, since no further request is issued; onLoadDone then renders
		// whatever finished loading.
		Toast.makeText(this, error, Toast.LENGTH_LONG).show();
		onLoadDone();
	}

	@Override
	public void onConnectionDone(BaseWSControl control, WebServiceFlag flag,
			String content) {
		if (flag == WebServiceFlag.MAINTENANCE_MAIN_FORM) 
		{
			mMainForm = MaintenanceFormWSControl.parseMainFormList(content);
			// The last form is always fetched next, whatever the main-form reply held.
			mMainTenanceWSControl.getLastForm(mSessionManager.getAppCode(), mForm.getPereID(), mScanResult);
		}
		else if (flag == WebServiceFlag.MAINTENANCE_LAST_FORM) 
		{
			mLastForm = MaintenanceFormWSControl.parseMainFormList(content);
			// The main form is loaded first if it has a response id, else the last form; with
			// neither, the chain ends.
			if (mMainForm != null && !TextUtils.isEmpty(mMainForm.getResponseId()))
			{
				mLoadingForm = mMainForm;
				mGetFormWSControl.getFormQuestions(mSessionManager.getAppCode(), mLoadingForm.getId(), mSessionManager.getLanguage());
			} 
			else if (mLastForm!= null && !TextUtils.isEmpty(mLastForm.getResponseId()))
			{
				mLoadingForm = mLastForm;
				mGetFormWSControl.getFormQuestions(mSessionManager.getAppCode(), mLoadingForm.getId(), mSessionManager.getLanguage());
			}
			else
			{
				onLoadDone();
			}
		}
		else if (flag == WebServiceFlag.GET_FORM_QUESTION)
		{
			// Identity comparison decides which list gets the parsed questions; mLoadingQuestions
			// aliases that list, so later steps mutate the same FormQuestion objects.
			if (mLoadingForm == mMainForm)
			{
				mMainFormQuestions = GetFormWSControl.parseFormQuestions(content);
				mLoadingQuestions = mMainFormQuestions;
			}
			else
			{
				mLastFormQuestions = GetFormWSControl.parseFormQuestions(content);
				mLoadingQuestions = mLastFormQuestions;
			}
			// Reset to -1 because loadNextQuestion increments before reading, so index 0 is
			// examined first.
			currentLoadedQuestion = -1;
			loadNextQuestion();
		}
		else if (flag == WebServiceFlag.GET_FORM_QUESTION_ITEM)
		{
			ArrayList<FormQuestionItem> questions = GetFormWSControl.parseFormQuestionItems(content);
			// The reply belongs to the question at currentLoadedQuestion, the index
			// loadNextQuestion requested items for.
			FormQuestion question = mLoadingQuestions.get(currentLoadedQuestion);
			for (FormQuestionItem q: questions)
			{
				question.addQuestion(q);
			}
			loadNextQuestion();
		}
		else if (flag == WebServiceFlag.GET_FORM_RESPONSE)
		{
			// Each pair is (question id, answer value); the inner loop finds the question with
			// that id.
			ArrayList<Pair<String, String>> answers = GetFormWSControl.parseFormResponse(content);
			for (Pair<String, String> answer : answers)
			{
				for (FormQuestion question: mLoadingQuestions)
				{
					if (answer.first.equals(question.getId()))
					{
						// Single-choice types: the answer becomes the one item whose title or id
						// equals the value; a value with no matching item leaves the answers
						// untouched.
						if (question.getType().equals("DL") || question.getType().equals("RB"))
						{
							for (FormQuestionItem q: question.getQuestions())
							{
								if (q.getTitle().equals(answer.second) || q.getId().equals(answer.second))
								{
									question.getAnswers().clear();
									question.getAnswers().add(q);
									break;
								}
							}
						}
						else if (question.getType().equals("CB"))
						{
							// check box answers are loaded per question afterwards
							continue;
						}
						else
						{
							// Other types hold free text, wrapped in a new item and appended.
							FormQuestionItem qi = new FormQuestionItem();
							qi.setTitle(answer.second);
							question.getAnswers().add(qi);
						}
						// Stops scanning once a non-CB question matched; a CB match skips this via
						// continue and keeps scanning the remaining questions.
						break;
					}
				}
			}
			// Restarts the index so loadNextQuestionAnswer walks the check-box questions from the
			// start.
			currentLoadedQuestion = -1;
			loadNextQuestionAnswer();
		}
		else if (flag == WebServiceFlag.GET_FORM_RESPONSE_ITEMS)
		{
			List<String> questions = GetFormWSControl.parseFormResponseItems(content);
			FormQuestion question = mLoadingQuestions.get(currentLoadedQuestion);
			// The reply replaces earlier answers; each returned string is matched by title to the
			// first equal item, and strings with no match are dropped.
			question.getAnswers().clear();
			for (String ans: questions)
			{
				for (FormQuestionItem q: question.getQuestions())
				{
					if (ans.equals(q.getTitle()))
					{
						question.getAnswers().add(q);
						break;
					}
				}
			}
			loadNextQuestionAnswer();
		}
	}

	@Override
	public void onStartActivityForResult(FormQuestionsLayout layout, Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onRequestPermission(FormQuestionsLayout layout,
			String[] permissions, int requestCode) {
		ActivityCompat.requestPermissions(this, permissions, requestCode);
	}

	@Override
	public void setBtnBackground(FormQuestionsLayout layout, View view) {
		setBtnBackground(view);
	}

	private ArrayList<FormQuestion> mMainFormQuestions;
	private ArrayList<FormQuestion> mLastFormQuestions;
	private Form mMainForm;
	private Form mLastForm;
	private GetFormWSControl mGetFormWSControl;
	private Form mLoadingForm;
	private View mProgressBar;
	/**
	 * Index of the question whose reply is pending; -1 means before the first.
	 */
	private int currentLoadedQuestion = -1;
	private ArrayList<FormQuestion> mLoadingQuestions;
	/**
	 * Advances to the next question of type CB (case-insensitive) and requests its response items;
	 * when none remain, moves from the main form to the last form if that has a response id, else
	 * ends. Example: types [TX, CB, RB, CB] from -1 request index 1, then 3, then reach 4 = size
	 * and finish.
	 */
	private void loadNextQuestionAnswer()
	{
		currentLoadedQuestion ++;
		while (currentLoadedQuestion < mLoadingQuestions.size() && !mLoadingQuestions.get(currentLoadedQuestion).getType().equalsIgnoreCase("CB"))
		{
			currentLoadedQuestion ++;
		}
		if (currentLoadedQuestion < mLoadingQuestions.size())
		{
			mGetFormWSControl.getFormResponseItems(mLoadingForm.getResponseId(), mLoadingQuestions.get(currentLoadedQuestion).getId());
		}
		else
		{
			if (mLoadingForm == mMainForm && !(mLastForm == null || TextUtils.isEmpty(mLastForm.getResponseId())))
			{
				mLoadingForm = mLastForm;
				mGetFormWSControl.getFormQuestions(mSessionManager.getAppCode(), mLoadingForm.getId(), mSessionManager.getLanguage());
			}
			else
			{
				onLoadDone();
			}
		}
	}
	/**
	 * Skips DT, TX and UP questions and any whose items are already loaded, then requests items
	 * for the next one. Example: types [TX, RB, DT] from -1 request index 1, then reach 3 = size.
	 * At the end, the current form's response is requested, with the main-form branch falling back
	 * to the last form when the main form has no response id.
	 */
	private void loadNextQuestion() {
		currentLoadedQuestion++;
		Log.d("Question", String.valueOf(currentLoadedQuestion));
		while (currentLoadedQuestion < mLoadingQuestions.size() && 
				(mLoadingQuestions.get(currentLoadedQuestion).getType().equalsIgnoreCase("DT") ||
				mLoadingQuestions.get(currentLoadedQuestion).getType().equalsIgnoreCase("TX") ||
				mLoadingQuestions.get(currentLoadedQuestion).getType().equalsIgnoreCase("UP") ||
						mLoadingQuestions.get(currentLoadedQuestion).getQuestions().size() > 0)) 
		{
			currentLoadedQuestion++;
		}
		if (currentLoadedQuestion == mLoadingQuestions.size())
		{
			if (mLoadingForm == mMainForm)
			{
				if (mMainForm == null || TextUtils.isEmpty(mMainForm.getResponseId()))
				{
					mLoadingForm = mLastForm;
					mLoadingQuestions = mLastFormQuestions;
					mGetFormWSControl.getFormQuestions(mSessionManager.getAppCode(), mLastForm.getId(), mSessionManager.getLanguage());
				} 
				else
				{
					mGetFormWSControl.getFormResponse(mMainForm.getId(), mMainForm.getResponseId());
				}
			}
			else
			{
				if (mLastForm == null || TextUtils.isEmpty(mLastForm.getResponseId()))
				{
					onLoadDone();
				}
				else
				{
					mLoadingQuestions = mLastFormQuestions;
					mGetFormWSControl.getFormResponse(mLastForm.getId(), mLastForm.getResponseId());
				}
			}
		}
		else
		{
			mGetFormWSControl.getFormQuestionItem(mLoadingQuestions.get(currentLoadedQuestion).getId(), mSessionManager.getLanguage());
		}
	}

	/**
	 * Restores the buttons, hiding See Form when a main form exists without a response id. Each
	 * form is rendered only if it has a response id and parsed questions; disabling the layouts
	 * makes them display-only.
	 */
	private void onLoadDone()
	{
		mProgressBar.setVisibility(View.GONE);
		mBtnNewForm.setVisibility(View.VISIBLE);
		mBtnSeeForm.setVisibility(View.VISIBLE);
		if (mMainForm != null && TextUtils.isEmpty(mMainForm.getResponseId()))
		{
			mBtnSeeForm.setVisibility(View.GONE);
		}
		if (mError == null)
		{
			// Cleared first so the layouts hold only the views from this call's init.
			mLayoutMainForm.removeAllViews();
			mLayoutLastForm.removeAllViews();
			if (mMainForm != null && !TextUtils.isEmpty(mMainForm.getResponseId())
					&& mMainFormQuestions != null)
			{
				mLoadingForm = mMainForm;
				mTvMainForm.setVisibility(View.VISIBLE);
				// Falls back to the translated "Main Form" label when the form has no title.
				mTvMainForm.setText(TextUtils.isEmpty(mMainForm.getTitle()) ? mTATranslations.getTranslation("main_form", "Main Form").getValue() : mMainForm.getTitle());
				mLayoutMainForm.setEnabled(false);
				mLayoutMainForm.init(mForm, mMainFormQuestions,
						mTextColor, this);
			}
			if (mLastForm != null && !TextUtils.isEmpty(mLastForm.getResponseId())
					&& mLastFormQuestions != null)
			{
				mLoadingForm = mLastForm;
				mTvLastForm.setVisibility(View.VISIBLE);
				mLayoutLastForm.setEnabled(false);
				mLayoutLastForm.init(mForm, mLastFormQuestions,
						mTextColor, this);
			}
		} 
		else
		{
			Toast.makeText(this, mError,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Has the public void (View) shape Android requires of a layout onClick handler; nothing in
	 * this class registers it.
	 */
	public void onNewForm(View view) {
		Intent intent = new Intent(this, MaintenanceFormQuestionActivity.class);
		intent.putExtra(EXTRA_SCAN_RESULT, mScanResult);
		intent.putExtra("form", mForm);
		startActivity(intent);
	}
	public void onSeeForm(View view)
	{
		Intent i = new Intent(this, MaintenanceSeeFormActivity.class);
		i.putExtra(EXTRA_SCAN_RESULT, mScanResult);
		// This list can come back to this screen through the "main_form_question" extra read in
		// initComponents.
		i.putExtra("main_form_question", mMainFormQuestions);
		i.putExtra("main_form", mMainForm);
		i.putExtra("form", mForm);
		startActivity(i);
	}

	/**
	 * Limits are ignored because both layouts here are disabled for display only.
	 */
	@Override
	public void onLimitChanged(FormQuestion question, boolean limitReached,
			boolean canAdd) {
	}

	@Override
	public int getButtonTextColor(FormQuestionsLayout layout) {
		return mColorNavText;
	}
}
