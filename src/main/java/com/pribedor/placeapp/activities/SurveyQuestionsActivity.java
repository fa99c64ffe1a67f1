/*
 * Shows one survey as a form and sends the user's answers to a web service, all through a single
 * SurveyWSControl whose callbacks arrive in onConnectionOpen, onConnectionError and
 * onConnectionDone. Loading runs as a chain: the question list comes first, then one answer-list
 * request per choice question, and onLoadDone builds one view per question once the chain ends.
 * Each view's listeners write the user's choices straight into that question's selected-answer
 * list. Submitting runs a second chain: it gets a participation id, then sends one request per
 * answered question, or one per ticked box for CB questions, each reply starting the next request.
 * The two chains share the index currentLoadedQuestion, so only one chain may run at a time.
 */
package com.pribedor.placeapp.activities;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.SurveyWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Survey;
import com.pribedor.placeapp.objects.SurveyAnswer;
import com.pribedor.placeapp.objects.SurveyQuestion;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Each web service reply is handled in the listener callbacks and decides which request is sent
 * next.
 */
public class SurveyQuestionsActivity extends BaseActivity implements
WebServiceCommunicatorListener{
	private LinearLayout mLayoutQuestion;
	private View mLayoutContent, mProgressBar;
	private Survey mSurvey;
	private SurveyWSControl mSurveyWSControl;
	private LoadingDialog mLoadingDialog;
	private ArrayList<SurveyQuestion> mQuestions;
	private Button mBtnSubmit;
	/**
	 * Holds the last connection error message; while it is non-null, onLoadDone and onSubmitDone
	 * show it as a toast instead of finishing their normal work.
	 */
	private String mError = null;
	/**
	 * currentLoadedQuestion is the shared cursor into mQuestions for both the load and the submit
	 * chain, and -1 means "before the first question"; currentLoadedItem indexes the selected
	 * answers of the CB question being sent.
	 */
	private int currentLoadedQuestion = -1, currentLoadedItem = -1;
	/**
	 * Stays null until a GET_SURVEY_PARTICIPATE reply arrives, then is reused by every later
	 * submit so answers go under the same participation.
	 */
	private String mParticipateId = null;
	/**
	 * Pattern used only to show dates in DT fields; the value sent to the server is built
	 * separately in submitNextQuestion.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");

	@Override
	protected int initLayout() {
		return R.layout.activity_survey_questions;
	}

	@Override
	protected void initComponents() {
		mSurveyWSControl = new SurveyWSControl(this, this);
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setCancelable(false);
		mLayoutQuestion = (LinearLayout) findViewById(R.id.layout_question);
		mLayoutContent = (View) findViewById(R.id.layout_content);
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);
		mProgressBar = findViewById(R.id.progressbar);
		setBtnBackground(mBtnSubmit);
		mBtnSubmit.setTextColor(getColorNavText());

		// The "survey" extra must be present; without it the getTitle call below throws a
		// NullPointerException.
		mSurvey = (Survey) getIntent().getSerializableExtra("survey");
		setNavTitle(mSurvey.getTitle());

		// Uses "Respond" as the fallback text when no translation exists for the "respond" key.
		mBtnSubmit.setText(mTATranslations.getTranslation("respond", "Respond").getValue());

		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void addListener() {

	}

	/**
	 * Closes the screen with a slide-from-left entry and slide-to-right exit animation.
	 */
	public void onBack(View view) {
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() {
		// Cancels any request still running and clears the reference before the activity goes
		// away.
		if (mSurveyWSControl != null) {
			mSurveyWSControl.cancel();
			mSurveyWSControl = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts the load chain; mSurveyWSControl and mSurvey must already be set when
		// super.onCreate returns, or this line throws.
		mSurveyWSControl.getSurveyQuestionList("YOUR_SURVEY_APP_ID", mSurvey.getId(), mSessionManager.getLanguage("en"), "CH");
	}

	@Override
	public void onConnectionOpen(BaseWSControl controller, WebServiceCommunicator.WebServiceFlag flag) {
		// Loading requests show the inline progress bar and hide the form, while participate and
		// submit requests use the modal dialog instead.
		if (flag == WebServiceCommunicator.WebServiceFlag.GET_QUESTION_LIST
				|| flag == WebServiceCommunicator.WebServiceFlag.GET_QUESTION_ANSWER_LIST) {
			mBtnSubmit.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			mLayoutContent.setVisibility(View.GONE);
		} else {
			// Each submit step opens a new connection, so the dialog is shown only if it isn't
			// already up.
			if (!mLoadingDialog.isShowing())
				mLoadingDialog.show();
		}
	}

	@Override
	public void onConnectionError(BaseWSControl controller, WebServiceCommunicator.WebServiceFlag flag,
			String message) {
		if (mLoadingDialog.isShowing())
			mLoadingDialog.dismiss();
		// Errors during loading end the load chain, and any other error ends the submit chain, so
		// the user sees the message and the activity stays open.
		if (flag == WebServiceCommunicator.WebServiceFlag.GET_QUESTION_LIST
				|| flag == WebServiceCommunicator.WebServiceFlag.GET_QUESTION_ANSWER_LIST) {
			mError = message;
			onLoadDone();
		} else {
			mError = message;
			onSubmitDone();
		}
	}

	@Override
	public void onConnectionDone(BaseWSControl controller, WebServiceCommunicator.WebServiceFlag flag,
			String message) {
		if (flag == WebServiceCommunicator.WebServiceFlag.GET_QUESTION_LIST) {
			// With an empty list no answer lists are fetched and the submit button stays hidden.
			mQuestions = SurveyWSControl.parseQuestions(message);
			if (mQuestions.size() > 0) {
				currentLoadedQuestion = -1;
				loadNextQuestion();
			}
			if (mQuestions.size() > 0)
				mBtnSubmit.setVisibility(View.VISIBLE);
		} else if (flag == WebServiceCommunicator.WebServiceFlag.GET_QUESTION_ANSWER_LIST) {
			ArrayList<SurveyAnswer> answers = SurveyWSControl
					.parseAnwsers(message);
			// currentLoadedQuestion still points at the question whose answer list was just
			// requested by loadNextQuestion.
			mQuestions.get(currentLoadedQuestion).setAnswers(answers);
			loadNextQuestion();
		} else if (flag == WebServiceCommunicator.WebServiceFlag.GET_SURVEY_PARTICIPATE) {
			// Resets the cursor so submitting starts from the first question.
			currentLoadedQuestion = -1;
			mParticipateId = SurveyWSControl.parseSurveyParticipate(message);
			submitNextQuestion();
		} else if (flag == WebServiceCommunicator.WebServiceFlag.SUBMIT_SURVEY_TEXT) {
			Log.d("Submit", message);
			submitNextQuestion();
		} else if (flag == WebServiceCommunicator.WebServiceFlag.SUBMIT_SURVEY_DATE) {
			Log.d("Submit", message);

			submitNextQuestion();
		} else if (flag == WebServiceCommunicator.WebServiceFlag.SUBMIT_SURVEY_ITEM) {
			Log.d("Submit", message);

			// RB and DL answers are also sent with submitSurveyItem, so the question type decides
			// whether to send the next ticked box or move on to the next question.
			if (mQuestions.get(currentLoadedQuestion).getType().equalsIgnoreCase("CB"))
				submitNextItem();
			else
				submitNextQuestion();
		}
	}

	/**
	 * Moves the cursor to the next question that needs an answer list and requests that list. TX
	 * and DT questions take free input and are skipped. For example, with types TX, RB, DT, CB the
	 * requests go out for indexes 1 and 3, and the next call moves to 4, which equals the size and
	 * ends the chain.
	 */
	private void loadNextQuestion() {
		currentLoadedQuestion++;
		while (currentLoadedQuestion < mQuestions.size()
				&& (mQuestions.get(currentLoadedQuestion).getType()
						.equalsIgnoreCase("DT") || mQuestions.get(
						currentLoadedQuestion).getType()
						.equalsIgnoreCase("TX"))) {
			currentLoadedQuestion++;
		}
		if (currentLoadedQuestion == mQuestions.size())
			// All question with answers are loaded
			onLoadDone();
		else {
			mSurveyWSControl.getSurveyQuestionAnswerList(mQuestions.get(
							currentLoadedQuestion).getId(), mSessionManager.getLanguage("en"), "CH");
		}
	}

	/**
	 * Runs once when the load chain ends or fails, and appends the intro and question views to
	 * mLayoutQuestion; a question type not listed below gets no view.
	 */
	public void onLoadDone() {
		mProgressBar.setVisibility(View.GONE);
		mLayoutContent.setVisibility(View.VISIBLE);
		if (mLoadingDialog.isShowing())
			mLoadingDialog.dismiss();
		if (mError == null) {
			addIntro();
			for (SurveyQuestion question : mQuestions) {
				if (question.getType().equalsIgnoreCase("TX")) { // Text
					addTXQuestion(question);
				} else if (question.getType().equalsIgnoreCase("DT")) { // Date
					addDTQuestion(question);
				} else if (question.getType().equalsIgnoreCase("DL")) { // Drop
																		// List
					addDLQuestion(question);
				} else if (question.getType().equalsIgnoreCase("RB")) { // Radio
																		// button
					addRBQuestion(question);
				} else if (question.getType().equalsIgnoreCase("CB")) { // Check
																		// box
					addCBQuestion(question);
				}
			}
			mBtnSubmit.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(this, mError, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The survey logo is shown only when its URL is non-empty; otherwise the image view is removed
	 * from the layout.
	 */
	private void addIntro() {
		View view = getLayoutInflater().inflate(R.layout.item_survey_intro,
				mLayoutQuestion, false);
		TextView tvDescription = (TextView) view
				.findViewById(R.id.tv_descripton);
		tvDescription.setTextColor(mTextColor);
		tvDescription.setText(mSurvey.getDescription());
		ImageView ivImage = (ImageView) view.findViewById(R.id.img_photo);
		if (TextUtils.isEmpty(mSurvey.getLogo()))
			ivImage.setVisibility(View.GONE);
		else {
			ivImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(mSurvey.getLogo(), ivImage);
		}
		mLayoutQuestion.addView(view);
	}

	/**
	 * Builds a free-text question whose answer lives in the first selected answer, with id 0 and
	 * the typed text as its title.
	 */
	private void addTXQuestion(final SurveyQuestion question) {
		View view = getLayoutInflater().inflate(R.layout.item_survey_question_tx,
				mLayoutQuestion, false);
		final EditText edtAnswer = (EditText) view.findViewById(R.id.edt_answer);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setTextColor(mTextColor);
		tvTitle.setText(question.getTitle());
		edtAnswer.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The first keystroke creates the answer and later ones update its title. Clearing
				// the field leaves an answer with an empty title, which submitNextQuestion skips.
				if (question.getSelectedAnswers().size() == 0) {
					SurveyAnswer answer = new SurveyAnswer();
					answer.setId(0);
					answer.setTitle(edtAnswer.getText().toString());
					question.getSelectedAnswers().add(answer);
				} else {
					question.getSelectedAnswers().get(0).setTitle(edtAnswer.getText().toString());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		mLayoutQuestion.addView(view);
	}

	/**
	 * Builds a date question whose stored value is the chosen date as epoch milliseconds in string
	 * form, shown to the user as dd/MM/yyyy.
	 */
	private void addDTQuestion(final SurveyQuestion question) {
		View view = getLayoutInflater().inflate(R.layout.item_survey_question_dt,
				mLayoutQuestion, false);
		final EditText edtAnswer = (EditText) view.findViewById(R.id.edt_answer);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setTextColor(mTextColor);
		tvTitle.setText(question.getTitle());
		
		final Calendar calendar = Calendar.getInstance();
		edtAnswer.setText(mDateFormater.format(calendar.getTime()));
		// Defaults the answer to the current date and time so an untouched date question is still
		// submitted; a default is added only when nothing is selected yet.
		if (question.getSelectedAnswers().size() == 0) {
			SurveyAnswer answer = new SurveyAnswer();
			answer.setId(0);
			answer.setTitle(String.valueOf(calendar.getTimeInMillis()));
			question.getSelectedAnswers().add(answer);
		}
		
		edtAnswer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(SurveyQuestionsActivity.this, new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// Only year, month and day change, and the time of day stays as it was
						// when the view was built. monthOfYear is zero-based like Calendar.MONTH,
						// so a picker value of 2 is stored as-is and shown as month 03.
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, monthOfYear);
						calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						edtAnswer.setText(mDateFormater.format(calendar.getTime()));
						question.getSelectedAnswers().get(0).setTitle(String.valueOf(calendar.getTimeInMillis()));
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		mLayoutQuestion.addView(view);
	}

	/**
	 * Builds a drop-down question; the selected list always holds at most one answer, the one at
	 * the spinner's position.
	 */
	private void addDLQuestion(final SurveyQuestion question) {
		View view = getLayoutInflater().inflate(R.layout.item_survey_question_dl,
				mLayoutQuestion, false);
		Spinner spnAnswer = (Spinner) view.findViewById(R.id.spn_answer);
		ArrayAdapter<SurveyAnswer> answerAdapter = new ArrayAdapter<SurveyAnswer>(this, R.layout.item_spinner, question.getAnswers()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the recycled row when one is given, and the row text comes from
				// SurveyAnswer.toString().
				if (convertView == null)
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner, parent, false);
				TextView item = (TextView) convertView;
				item.setTextColor(mTextColor);
				item.setText(getItem(position).toString());
				return convertView;
			}
		};
		answerAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
		spnAnswer.setAdapter(answerAdapter);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setTextColor(mTextColor);
		tvTitle.setText(question.getTitle());
		// Preselects the first answer to match the spinner's initial position, so the question
		// counts as answered without user input.
		if (question.getAnswers().size() > 0) {
			question.getSelectedAnswers().add(question.getAnswers().get(0));
		}
		spnAnswer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				question.getSelectedAnswers().clear();
				question.getSelectedAnswers().add(question.getAnswers().get(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				question.getSelectedAnswers().clear();
			}
		});
		mLayoutQuestion.addView(view);
	}

	/**
	 * Builds a radio question; nothing is selected until the user checks a button, so an untouched
	 * question is skipped on submit.
	 */
	private void addRBQuestion(final SurveyQuestion question) {
		View view = getLayoutInflater().inflate(R.layout.item_survey_question_rb,
				mLayoutQuestion, false);
		RadioGroup rgAnswer = (RadioGroup) view.findViewById(R.id.rg_answer);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setTextColor(mTextColor);
		tvTitle.setText(question.getTitle());
		for (int i = 0; i < question.getAnswers().size(); i++) {
			final SurveyAnswer answer = question.getAnswers().get(i);
			RadioButton rbAnswer = (RadioButton) getLayoutInflater().inflate(
					R.layout.item_survey_answer_rb, rgAnswer, false);
			rbAnswer.setText(answer.getTitle());
			rbAnswer.setTextColor(mTextColor);
			rgAnswer.addView(rbAnswer);
			rbAnswer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Only the check event updates the selection, since checking a new button
					// replaces the whole list and the uncheck event of the old one can be ignored.
					if (isChecked) {
						question.getSelectedAnswers().clear();
						question.getSelectedAnswers().add(answer);
					}
				}
			});
		}
		mLayoutQuestion.addView(view);
	}

	/**
	 * Builds a check-box question whose selected list holds every ticked answer in the order they
	 * were ticked.
	 */
	private void addCBQuestion(final SurveyQuestion question) {
		View view = getLayoutInflater().inflate(R.layout.item_survey_question_cb,
				mLayoutQuestion, false);
		LinearLayout lnAnswer = (LinearLayout) view.findViewById(R.id.ln_answer);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setTextColor(mTextColor);
		tvTitle.setText(question.getTitle());
		for (int i = 0; i < question.getAnswers().size(); i++) {
			final SurveyAnswer answer = question.getAnswers().get(i);
			CheckBox cbAnswer = (CheckBox) getLayoutInflater().inflate(
					R.layout.item_survey_answer_cb, lnAnswer, false);
			cbAnswer.setText(answer.getTitle());
			cbAnswer.setTextColor(mTextColor);
			lnAnswer.addView(cbAnswer);
			cbAnswer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// remove uses equals, and the same answer instance that was added is passed
					// here.
					if (isChecked)
						question.getSelectedAnswers().add(answer);
					else
						question.getSelectedAnswers().remove(answer);
				}
			});
		}
		mLayoutQuestion.addView(view);
	}

	/**
	 * Clears any earlier error, then either reuses the known participation id or first requests
	 * one with the device id and the current location. Pressing again after a partial or failed
	 * run sends every answered question again from the start.
	 */
	public void onSubmit(View view) {
		mError = null;
		if (mParticipateId != null) {
			currentLoadedQuestion = -1;
			submitNextQuestion();
		} else {
			LatLng latLng = Utils.getCurrentLocation(this);
			mSurveyWSControl.getSurveyParticipate(mSurvey.getId(),
					Utils.getDeviceId(this), latLng.latitude, latLng.longitude, "CH");
		}
	}

	/**
	 * Moves the cursor to the next answered question and sends one request for it; each reply
	 * calls back here, so the chain ends in onSubmitDone once the cursor passes the last question.
	 */
	private void submitNextQuestion() {
		currentLoadedQuestion++;
		if (currentLoadedQuestion < mQuestions.size()) {
			SurveyQuestion question = mQuestions.get(currentLoadedQuestion);
			// Skip questions without an answer
			while (currentLoadedQuestion < mQuestions.size()
					&& (question.getSelectedAnswers().size() == 0 || question
							.getSelectedAnswers().get(0).getTitle().trim().length() == 0)) {
				currentLoadedQuestion++;
				if (currentLoadedQuestion >= mQuestions.size()) {
					onSubmitDone();
					return;
				}
				question = mQuestions.get(currentLoadedQuestion);
			}
			String title = null;
			if (question.getType().equalsIgnoreCase("CB")) { // Check box
				// Check boxes are sent one ticked answer at a time through submitNextItem,
				// starting from index 0.
				currentLoadedItem = -1;
				submitNextItem();
			} else if (question.getType().equalsIgnoreCase("RB")
					|| question.getType().equalsIgnoreCase("DL")) {
				// Get first element in checked list
				mSurveyWSControl.submitSurveyItem(mParticipateId, question
						.getSelectedAnswers().get(0).getId(), "CH");
			} else if (question.getType().equalsIgnoreCase("DT")) {
				// Turns the stored millisecond string back into a date and formats it as ISO-style
				// date and time followed by the zone name in the default locale.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:sszzzzz", Locale.getDefault());
				StringBuffer sbDate = new StringBuffer(sdf.format(new Date(Long
						.parseLong(question.getSelectedAnswers().get(0)
								.getTitle()))));
				mSurveyWSControl.submitSurveyDate(mParticipateId, question.getId(),
						sbDate.toString(), "CH");
			} else {
				title = question.getSelectedAnswers().get(0).getTitle();
				mSurveyWSControl.submitSurveyText(mParticipateId, question.getId(),
						title, "CH");
			}
		} else {
			onSubmitDone();
		}
	}

	/**
	 * Sends the next ticked answer of the current CB question; once all are sent it hands back to
	 * submitNextQuestion to move on.
	 */
	private void submitNextItem() {
		currentLoadedItem++;
		SurveyQuestion question = mQuestions.get(currentLoadedQuestion);
		if (currentLoadedItem < question.getSelectedAnswers().size()) {
			mSurveyWSControl.submitSurveyItem(mParticipateId, question
					.getSelectedAnswers().get(currentLoadedItem).getId(), "CH");
		} else {
			submitNextQuestion();
		}
	}

	/**
	 * On success it shows the "survey_end" translation, returns RESULT_OK to the caller and
	 * closes; on error the screen stays open so the user can press submit again.
	 */
	private void onSubmitDone() {
		if (mLoadingDialog.isShowing())
			mLoadingDialog.dismiss();
		if (mError == null) {
			Toast.makeText(this, mTATranslations.getTranslation("survey_end", "survey_end").getValue(), Toast.LENGTH_LONG)
					.show();
			setResult(RESULT_OK);
			finish();
		} else {
			Toast.makeText(this, mError, Toast.LENGTH_LONG).show();
		}
	}
}
