/*
 * Displays a stored form read-only and lets the user either submit its answers or post an exchange
 * message with an optional image. Loading is a chain of web requests driven by onConnectionDone.
 * loadData feeds loadNextQuestion, which fetches items and linked items. Then onLoadQuestionsDone,
 * loadNextCBQuestion and onLoadAnswersDone may fetch the server response and the exchanges, and
 * onLoadExchangeDone builds the view. Submitting runs onSubmit, then SAVE_FORM, then
 * submitNextQuestion and submitNextItem for each answer, then formEnd, then onSubmitDone. Each
 * reply issues the next request, so only one is in flight, and both chains share the
 * currentLoadedQuestion cursor.
 */
package com.pribedor.placeapp.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings.Secure;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.ExchangeAdapter;
import com.pribedor.placeapp.controls.db.FormExchangesTableAdapter;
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
import com.pribedor.placeapp.objects.FormExchange;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.utils.FTPUploadFile;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.pribedor.placeapp.views.formquestion.FormQuestionsLayout;
import com.pribedor.placeapp.views.formquestion.FormQuestionsLayout.FormQuestionLayoutCallBack;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FormReviewQuestionsActivity extends BaseActivity implements
		WebServiceCommunicatorListener, FormQuestionLayoutCallBack {
	private GetFormWSControl mWSGetForm;
	private SaveFormWSControl mWSSaveForm;
	/**
	 * Error text of the current chain; null means success, and onLoadQuestionsDone,
	 * onLoadAnswersDone, onLoadExchangeDone and onSubmitDone branch on it.
	 */
	private String mError = null;

	private Form mForm;
	private ArrayList<FormQuestion> mQuestions;

	private LinearLayout mLayoutQuestion;
	private View mLayoutContent;
	private Button mBtnSubmit;

	/**
	 * Index into mQuestions shared by the load and submit chains; it is reset to -1 and each step
	 * increments it before use, so it must not be touched while a chain is running.
	 */
	private int currentLoadedQuestion = -1;
	/**
	 * Index into the answers of the current "CB" question while its items are sent one request at
	 * a time.
	 */
	private int currentLoadedItem = -1;

	/**
	 * Request codes passed to startActivityForResult and dispatched in onActivityResult.
	 */
	public static final int SELECT_PHOTO = 2;
	public static final int CAPTURE_IMAGE = 1;

	private FormQuestionsTableAdapter mQuestionTableApdater;
	private FormQuestionItemsTableAdapter mQuestionItemTableAdapter;
	private FormQuestionAnswersTableAdapter mQuestionAnswerTableAdapter;
	/**
	 * Target path of the last camera or copied photo for a question; it is set before the camera
	 * starts because the capture result carries no path.
	 */
	private String filepath;

	private FormQuestion mQuestion;
	private ImageView mImageView;

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");

	private FormExchangesTableAdapter mExchangesTableAdapter;
	private ListView mListExchange;
	private Button mBtnAddExchangeFile;
	private EditText mEdtExchange;
	private ImageView mImvExchangeFile;
	private View mLayoutExchange;
	private View mLayoutScanResult;
	private TextView mTvScanResult;
	/**
	 * True while the picker was opened from the exchange button, so the resulting image goes to
	 * exchangeFilePath instead of a question answer.
	 */
	private boolean isAddExchangeFile;
	/**
	 * Local image to attach to the next exchange message; onDestroy deletes it.
	 */
	private String exchangeFilePath;
	private LoadingDialog mLoadingDialog;

	private View mProgressBar;

	/**
	 * File name returned by the last FTP upload; the SAVE_FORM_EXCHANGE handler stores it with the
	 * new exchange, or "" when null.
	 */
	private String uploadedFileName = null;

	/**
	 * Builds the URL by plain concatenation under a fixed base, with no encoding; for example,
	 * formId "12" and fileName "a.jpg" end in "/12/a.jpg".
	 */
	public static String getFormFileUrl(String fileName, String formId) {
		return "http://files.example/upload/app_form/" + formId + "/" + fileName;
	}

	/**
	 * A form with a saved row (savedId > 0) reads its questions through the overload that also
	 * takes that id.
	 */
	private void loadData() {
		if (mForm.getSavedId() > 0) {
			mQuestions = mQuestionTableApdater.getQuestions(mForm.getId(),
					mForm.getSavedId());
		} else
			mQuestions = mQuestionTableApdater.getQuestions(mForm.getId());
		// An empty local cache means the questions come from the server, and the reply continues
		// in onConnectionDone under GET_FORM_QUESTION; otherwise item loading starts from the
		// first question.
		if (mQuestions.size() == 0) {
			mWSGetForm.getFormQuestions("YOUR_APP_KEY",
					mForm.getId(), mSessionManager.getLanguage("en"));
		} else {
			currentLoadedQuestion = -1;
			loadNextQuestion();
		}
	}

	@Override
	protected int initLayout() {
		return R.layout.activity_review_form_questions;
	}

	/**
	 * Every adapter and control must exist before loadData runs at the end. The intent extra
	 * "form" must hold a Form, since it is cast and then used without a null check.
	 */
	@Override
	protected void initComponents() {
		mWSGetForm = new GetFormWSControl(this, this);
		mWSSaveForm = new SaveFormWSControl(this, this);

		mFormQuestionsLayout = (FormQuestionsLayout) findViewById(R.id.form_question_view);
		mQuestionTableApdater = new FormQuestionsTableAdapter(this);
		mQuestionItemTableAdapter = new FormQuestionItemsTableAdapter(this);
		mQuestionAnswerTableAdapter = new FormQuestionAnswersTableAdapter(this);
		mExchangesTableAdapter = new FormExchangesTableAdapter(this);
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setCancelable(false);

		mLayoutQuestion = (LinearLayout) findViewById(R.id.layout_question);
		mLayoutContent = findViewById(R.id.layout_content);
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);
		mProgressBar = findViewById(R.id.progressbar);

		mListExchange = (ListView) findViewById(R.id.list_exchange);
		mLayoutExchange = findViewById(R.id.layout_exchange);

		TextView tvScan = (TextView) findViewById(R.id.tv_scan);
		tvScan.setText(mTATranslations.getTranslation("scan", "Scan")
				.getValue());
		tvScan.setTextColor(mTextColor);
		mTvScanResult = (TextView) findViewById(R.id.tv_scan_result);
		mTvScanResult.setTextColor(mTextColor);
		mLayoutScanResult = findViewById(R.id.layout_scan_result);

		mBtnAddExchangeFile = (Button) findViewById(R.id.btn_exchange_file);
		setBtnBackground(mBtnAddExchangeFile);
		mBtnAddExchangeFile.setTextColor(getColorNavText());
		mBtnAddExchangeFile.setText(mTATranslations.getTranslation("add_file",
				"Add file").getValue());

		mEdtExchange = (EditText) findViewById(R.id.edt_exchange_text);
		mImvExchangeFile = (ImageView) findViewById(R.id.imv_exchange_file);

		setBtnBackground(mBtnSubmit);
		mBtnSubmit.setTextColor(getColorNavText());

		mForm = (Form) getIntent().getSerializableExtra("form");
		// The scan result row is shown for every form type except "NF" (case-insensitive).
		if (!"NF".equalsIgnoreCase(mForm.getType())) {
			mLayoutScanResult.setVisibility(View.VISIBLE);
			mTvScanResult.setText(mForm.getScanResult());
		} else {
			mLayoutScanResult.setVisibility(View.GONE);
		}

		// The exchange area stays visible only for exchange forms with status 1.
		if (!mForm.isEchange() || mForm.getStatus() != 1) {
			mLayoutExchange.setVisibility(View.GONE);
		}

		// This is only the initial state; onLoadExchangeDone decides the submit button's
		// visibility again once loading ends.
		if (mForm.getStatus() == 2 || (!mForm.isEchange() && mForm.getStatus() == 1)) {
			mBtnSubmit.setVisibility(View.GONE);
		}

		setNavTitle(mForm.getTitle());
		mBtnSubmit.setText(mTATranslations.getTranslation("send", "Send")
				.getValue());

		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});

		loadData();
	}

	@Override
	protected void addListener() {
		mBtnAddExchangeFile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The flag is set before the picker opens so that onActivityResult and saveFile
				// route the image to the exchange slot.
				isAddExchangeFile = true;
				onAddPhoto(null);
			}
		});
	}

	public void onBack(View v) {
		// The activity finishes with a slide-left animation.
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() {
		// Cancelling the pending load control keeps replies from reaching the callbacks after
		// destruction.
		if (mWSGetForm != null) {
			mWSGetForm.cancel();
			mWSGetForm = null;
		}

		// The exchange image is either a private copy made by saveFile or the camera output in the
		// app's pictures directory, so it is removed here.
		if (exchangeFilePath != null) {
			File file = new File(exchangeFilePath);
			file.delete();
		}

		super.onDestroy();
	}

	@Override
	public void onConnectionOpen(BaseWSControl control,
			WebServiceFlag webServiceFlag) {
		// Load requests swap the content for the inline progress bar; every other request, meaning
		// the saves, uses the modal loading dialog.
		if (webServiceFlag == WebServiceFlag.GET_FORM_QUESTION
				|| webServiceFlag == WebServiceFlag.GET_FORM_QUESTION_ITEM
				|| webServiceFlag == WebServiceFlag.GET_FORM_QUESTION_ITEM_IMAGE
				|| webServiceFlag == WebServiceFlag.GET_FORM_RESPONSE
				|| webServiceFlag == WebServiceFlag.GET_FORM_RESPONSE_ITEMS
				|| webServiceFlag == WebServiceFlag.GET_FORM_EXCHANGE) {
			mBtnSubmit.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			mLayoutContent.setVisibility(View.GONE);
		} else {
			if (!mLoadingDialog.isShowing())
				mLoadingDialog.show();
		}
	}

	@Override
	public void onConnectionError(BaseWSControl control,
			WebServiceFlag webServiceFlag, String errorCode) {
		if (mLoadingDialog.isShowing())
			mLoadingDialog.dismiss();
		// A load failure records the error and goes through onLoadQuestionsDone, which shows the
		// content again.
		if (webServiceFlag == WebServiceFlag.GET_FORM_QUESTION
				|| webServiceFlag == WebServiceFlag.GET_FORM_QUESTION_ITEM
				|| webServiceFlag == WebServiceFlag.GET_FORM_QUESTION_ITEM_IMAGE
				|| webServiceFlag == WebServiceFlag.GET_FORM_RESPONSE
				|| webServiceFlag == WebServiceFlag.GET_FORM_RESPONSE_ITEMS) {
			mError = errorCode;
			onLoadQuestionsDone();
		}

		// If the exchange fetch fails, the exchanges stored locally for this response are shown
		// instead. Every other flag, load flags included, also reaches onSubmitDone, which toasts
		// the error because mError is set.
		if (webServiceFlag == WebServiceFlag.GET_FORM_EXCHANGE) {
			mForm.setExchanges(mExchangesTableAdapter.getExchanges(mForm
					.getResponseId()));
			onLoadExchangeDone();
		} else {
			mError = errorCode;
			onSubmitDone();
		}
	}

	@Override
	public void onConnectionDone(BaseWSControl control,
			WebServiceFlag webServiceFlag, String response) {
		if (webServiceFlag == WebServiceFlag.GET_FORM_QUESTION) {
			// The parsed questions are cached under the form id and item loading starts; an empty
			// list starts no further step.
			mQuestions = GetFormWSControl.parseFormQuestions(response);
			if (mQuestions.size() > 0) {
				currentLoadedQuestion = -1;
				loadNextQuestion();

				for (FormQuestion question : mQuestions) {
					mQuestionTableApdater.add(question, mForm.getId());
				}

				if (mQuestions.size() > 0)
					mBtnSubmit.setVisibility(View.VISIBLE);
			}
		} else if (webServiceFlag == WebServiceFlag.GET_FORM_QUESTION_ITEM) {
			// The items are appended to the question at the cursor and cached. loadNextQuestion
			// then runs again from the same cursor, first checking whether that question still
			// needs a linked item.
			ArrayList<FormQuestionItem> questionItems = GetFormWSControl
					.parseFormQuestionItems(response);
			FormQuestion question = mQuestions.get(currentLoadedQuestion);
			for (FormQuestionItem item : questionItems) {
				mQuestionItemTableAdapter.add(item, question.getId());
				question.addQuestion(item);
			}
			loadNextQuestion();
		} else if (webServiceFlag == WebServiceFlag.GET_FORM_QUESTION_ITEM_IMAGE) {
			ArrayList<FormQuestionItem> questionItems = GetFormWSControl
					.parseFormQuestionItems(response);
			FormQuestion question = mQuestions.get(currentLoadedQuestion);
			for (FormQuestionItem item : questionItems) {
				mQuestionItemTableAdapter.add(item, question.getId());
				question.addQuestion(item);
			}
			loadNextQuestion();
		} else if (webServiceFlag == WebServiceFlag.GET_FORM_QUESTION_LINKED_ITEM) {
			// Once the child item id is set and the question re-saved, the linked check in
			// loadNextQuestion passes and the cursor advances.
			String questionItemId = GetFormWSControl
					.parseLinkedQuestion(response);
			mQuestions.get(currentLoadedQuestion).setChildQuestionItemId(
					questionItemId);
			mQuestionTableApdater.add(mQuestions.get(currentLoadedQuestion),
					mForm.getId());
			loadNextQuestion();
		} else if (webServiceFlag == WebServiceFlag.SAVE_FORM) {
			// A response id creates the local saved row, or updates the existing one, before the
			// answer chain starts at -1. No id ends the submit with an error.
			String responseId = SaveFormWSControl.getResponseId(response);
			if (responseId != null) {
				mForm.setResponseId(responseId);
				if (mForm.getSavedId() == 0) {
					FormsSaveTableAdapter saveTableAdapter = new FormsSaveTableAdapter(
							this);
					long rowId = saveTableAdapter.add(mForm.getId(),
							responseId,
							mForm.getScanResult() == null ? "" : mForm
									.getScanResult());
					mForm.setSavedId(rowId);
				} else {
					FormsSaveTableAdapter saveTableAdapter = new FormsSaveTableAdapter(
							this);
					saveTableAdapter.updateResponseId(mForm.getSavedId(),
							mForm.getResponseId());
				}
				currentLoadedQuestion = -1;
				submitNextQuestion();
			} else {
				mError = "Cannot get response id!";
				onSubmitDone();
			}
		} else if (webServiceFlag == WebServiceFlag.GET_FORM_RESPONSE) {
			// Pairs of (question id, value). For the listed types the value is matched against an
			// item's title or id, and that item becomes the only answer. For example, ("q7",
			// "Yes") on an "RB" question with an item titled "Yes" leaves answers = [that item].
			// Other types get a new item with the value as its title.
			List<Pair<String, String>> list = GetFormWSControl
					.parseFormResponse(response);
			for (Pair<String, String> pair : list) {
				for (FormQuestion question : mQuestions) {
					if (pair.first.equals(question.getId())) {
						if (question.getType().equals("DL")
								|| question.getType().equals("RB")
								|| question.getType().equals("EM")
								|| question.getType().equals("RI")
								|| question.getType().equals("IQ")
								|| question.getType().equals("EE")) {
							for (FormQuestionItem item : question
									.getQuestions()) {
								if (item.getTitle().equals(pair.second)
										|| item.getId().equals(pair.second)) {
									question.getAnswers().clear();
									question.getAnswers().add(item);
									break;
								}
							}
						} else if (question.getType().equals("CI")
								&& question.getType().equals("CB")) {

						} else {
							FormQuestionItem item = new FormQuestionItem();
							item.setTitle(pair.second);
							question.getAnswers().add(item);
						}
						break;
					}
				}
			}

			currentLoadedQuestion = -1;
			loadNextCBQuestion();
		} else if (webServiceFlag == WebServiceFlag.GET_FORM_RESPONSE_ITEMS) {
			// The answers of the "CB" question at the cursor are replaced by the items whose
			// titles match the returned strings. Unmatched strings are dropped, and each match is
			// stored under savedId.
			List<String> result = GetFormWSControl
					.parseFormResponseItems(response);

			FormQuestion question = mQuestions.get(currentLoadedQuestion);
			question.getAnswers().clear();
			for (String r : result) {
				for (FormQuestionItem item : question.getQuestions()) {
					if (r.equals(item.getTitle())) {
						question.getAnswers().add(item);
						break;
					}
				}
			}

			for (FormQuestionItem item : question.getAnswers())
				mQuestionAnswerTableAdapter.add(item, question.getId(),
						mForm.getSavedId());

			loadNextCBQuestion();
		} else if (webServiceFlag == WebServiceFlag.GET_FORM_EXCHANGE) {
			// The server list replaces the local exchange cache for this response id.
			List<FormExchange> list = mWSGetForm.parseFormExchange(response);
			mForm.setExchanges(list);

			mExchangesTableAdapter.clear(mForm.getResponseId());
			for (FormExchange e : list) {
				mExchangesTableAdapter.add(e, mForm.getResponseId());
			}
			onLoadExchangeDone();
		} else if (webServiceFlag == WebServiceFlag.SAVE_FORM_ITEM) {
			// A non-empty body counts as success and continues the item chain; submitNextItem
			// moves on to the next question once the items run out.
			if (!TextUtils.isEmpty(response))
				submitNextItem();
			else {
				mError = "Save fail!";
				onSubmitDone();
			}
		} else if (webServiceFlag == WebServiceFlag.SAVE_FORM_EXCHANGE) {
			// On success the exchange is recorded locally as a client message stamped with the
			// current time, then the screen closes. A null id keeps the screen open so the user
			// can retry.
			String id = mWSSaveForm.parseFormExchangeResult(response);
			if (id != null) {
				mError = null;

				FormExchange exchange = new FormExchange();
				exchange.setClient(true);
				exchange.setDate(new Date().getTime());
				exchange.setId(id);
				exchange.setText(mEdtExchange.getText().toString().trim());
				exchange.setFile(uploadedFileName == null ? "" : uploadedFileName);

				mExchangesTableAdapter.add(exchange, mForm.getResponseId());

				Toast.makeText(this,
						mTATranslations.getTranslation("form_end", "form_end")
								.getValue(), Toast.LENGTH_LONG).show();
				finish();
			} else {
				mLoadingDialog.dismiss();
				mError = "Save fail!";
				Toast.makeText(this, mError, Toast.LENGTH_LONG).show();
			}
		} else if (webServiceFlag == WebServiceFlag.FORM_END) {
			onSubmitDone();
		} else {
			// The remaining saves (text, date, file) continue the question chain on a non-empty
			// reply.
			if (!TextUtils.isEmpty(response))
				submitNextQuestion();
			else {
				mError = "Save fail!";
				onSubmitDone();
			}
		}
	}

	/**
	 * Finds the next question that needs a server request. A question with child type 1 and no
	 * child item id gets its linked item first, and the reply re-enters here. Otherwise the cursor
	 * skips questions whose type is not CB, RB, DL, IQ or EE, or that already have items. For
	 * example, types [TX, RB with items, DL without] starting from -1 skip 0 and 1 and request
	 * items for 2. Reaching the end calls onLoadQuestionsDone.
	 */
	private void loadNextQuestion() {
		if (currentLoadedQuestion < mQuestions.size()
				&& currentLoadedQuestion >= 0
				&& mQuestions.get(currentLoadedQuestion).getChildType() == 1
				&& mQuestions.get(currentLoadedQuestion)
						.getChildQuestionItemId() == null) {
			mWSGetForm.getLinkedItem(mQuestions.get(currentLoadedQuestion)
					.getId());
			return;
		}

		currentLoadedQuestion++;
		Log.d("Question", String.valueOf(currentLoadedQuestion));
		while (currentLoadedQuestion < mQuestions.size()
				&& (!(mQuestions.get(currentLoadedQuestion).getType()
						.equalsIgnoreCase("CB")
						|| mQuestions.get(currentLoadedQuestion).getType()
								.equalsIgnoreCase("RB")
						|| mQuestions.get(currentLoadedQuestion).getType()
								.equalsIgnoreCase("DL")
						|| mQuestions.get(currentLoadedQuestion).getType()
								.equalsIgnoreCase("IQ") || mQuestions.get(
						currentLoadedQuestion).getType()
						.equalsIgnoreCase("EE"))
				|| mQuestions.get(currentLoadedQuestion).getQuestions().size() > 0)) {
			if (currentLoadedQuestion < mQuestions.size()
					&& currentLoadedQuestion >= 0
					&& mQuestions.get(currentLoadedQuestion).getChildType() == 1
					&& mQuestions.get(currentLoadedQuestion)
							.getChildQuestionItemId() == null) {
				mWSGetForm.getLinkedItem(mQuestions.get(currentLoadedQuestion)
						.getId());
				return;
			} else
				currentLoadedQuestion++;
		}
		if (currentLoadedQuestion == mQuestions.size()) {
			onLoadQuestionsDone();
		} else {
			// "IQ" questions use the image-item request keyed by the app code; all others use the
			// item request with the session language.
			if (mQuestions.get(currentLoadedQuestion).getType()
					.equalsIgnoreCase("IQ")
					|| mQuestions.get(currentLoadedQuestion).getType()
							.equalsIgnoreCase("IQ"))
				mWSGetForm.getFormQuestionItemImage(mForm.getId(), mQuestions
						.get(currentLoadedQuestion).getId(),
						mSessionManager.getAppCode());
			else
				mWSGetForm.getFormQuestionItem(mQuestions.get(
						currentLoadedQuestion).getId(),
						mSessionManager.getLanguage("en"));
		}
	}

	/**
	 * Moves the cursor to the next "CB" question and requests its response items;
	 * GET_FORM_RESPONSE_ITEMS calls back here. At the end, every question's stored answers under
	 * savedId are removed and rewritten from memory before onLoadAnswersDone.
	 */
	private void loadNextCBQuestion() {
		currentLoadedQuestion++;
		Log.d("Question", String.valueOf(currentLoadedQuestion));
		while (currentLoadedQuestion < mQuestions.size()
				&& !mQuestions.get(currentLoadedQuestion).getType()
						.equalsIgnoreCase("CB"))
			currentLoadedQuestion++;
		if (currentLoadedQuestion == mQuestions.size()) {
			for (FormQuestion question : mQuestions) {
				mQuestionAnswerTableAdapter.remove(mForm.getSavedId(),
						question.getId());
				for (FormQuestionItem item : question.getAnswers())
					mQuestionAnswerTableAdapter.add(item, question.getId(),
							mForm.getSavedId());
			}
			onLoadAnswersDone();
		} else
			mWSGetForm.getFormResponseItems(mForm.getResponseId(), mQuestions
					.get(currentLoadedQuestion).getId());
	}

	/**
	 * Called when item loading ends, or with mError set after a load failure.
	 */
	public void onLoadQuestionsDone() {
		if (mError == null) {
			mLayoutQuestion.removeAllViews();
			mBtnSubmit.setVisibility(View.VISIBLE);
			currentLoadedQuestion = -1;

			// Because && binds tighter than ||, the server response is fetched when status is
			// non-zero and the first question has no answers, or when its first answer has an
			// empty title. Only the first question is checked.
			if (mForm.getStatus() != 0 && mQuestions.get(0).getAnswers().size() == 0
					|| mQuestions.get(0).getAnswers().size() > 0 && TextUtils.isEmpty(mQuestions.get(0).getAnswers().get(0).getTitle())) {
				mWSGetForm.getFormResponse(mForm.getId(),
						mForm.getResponseId());
			} else {
				onLoadAnswersDone();
			}
		} else {
			mProgressBar.setVisibility(View.GONE);
			mLayoutContent.setVisibility(View.VISIBLE);
			if (mLoadingDialog.isShowing())
				mLoadingDialog.dismiss();
		}
	}

	/**
	 * Exchanges are fetched only for a non-zero status; otherwise, or after an error, the view is
	 * built at once.
	 */
	private void onLoadAnswersDone() {
		if (mError == null) {
			if (mForm.getStatus() != 0) {
				mWSGetForm.getExchange(mForm.getResponseId());
			} else {
				onLoadExchangeDone();
			}
		} else {
			onLoadExchangeDone();
		}
	}

	/**
	 * Final load step. The question area is rebuilt with the intro first, and the questions layout
	 * is disabled so the answers are read-only.
	 */
	private void onLoadExchangeDone() {
		mProgressBar.setVisibility(View.GONE);
		mLayoutContent.setVisibility(View.VISIBLE);
		if (mLoadingDialog.isShowing())
			mLoadingDialog.dismiss();

		if (mError == null) {
			mLayoutQuestion.removeAllViews();
			mBtnSubmit.setVisibility(View.VISIBLE);

			addIntro();

			mFormQuestionsLayout.init(mForm, mQuestions, mTextColor, this);
			mFormQuestionsLayout.setEnabled(false);

			// Submit stays available for exchange forms (to post a message) and for status 0 (to
			// send answers).
			if (mForm.isEchange() || mForm.getStatus() == 0) {
				mBtnSubmit.setVisibility(View.VISIBLE);
			} else
				mBtnSubmit.setVisibility(View.GONE);

			mListExchange.setAdapter(new ExchangeAdapter(this, mForm
					.getExchanges(), mForm.getResponseId(), mTextColor));
		} else {
			Toast.makeText(this, mError, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Inflates the form description and shows the logo image only when a logo value is present.
	 */
	private void addIntro() {
		View view = getLayoutInflater().inflate(R.layout.item_survey_intro,
				mLayoutQuestion, false);
		TextView tvDescription = (TextView) view
				.findViewById(R.id.tv_descripton);
		tvDescription.setTextColor(mTextColor);
		tvDescription.setText(mForm.getDescription());

		ImageView imgPhoto = (ImageView) view.findViewById(R.id.img_photo);
		if (TextUtils.isEmpty(mForm.getLogo()))
			imgPhoto.setVisibility(View.GONE);
		else {
			imgPhoto.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(mForm.getLogo(), imgPhoto);
		}
		mLayoutQuestion.addView(view);
	}

	/**
	 * Without a response id, a local row is created only if none exists, with an empty response
	 * id. With one, a new row flagged 1 is always added and replaces savedId. The toast appears
	 * only when a view calls this, since onSubmitDone passes null; the activity finishes in both
	 * cases.
	 */
	public void onSave(View view) {
		if (TextUtils.isEmpty(mForm.getResponseId())) {
			if (mForm.getSavedId() == 0) {
				FormsSaveTableAdapter saveTableAdapter = new FormsSaveTableAdapter(
						this);
				long rowId = saveTableAdapter.add(mForm.getId(), "", mForm
						.getScanResult() == null ? "" : mForm.getScanResult());
				mForm.setSavedId(rowId);
			}
		} else {
			FormsSaveTableAdapter saveTableAdapter = new FormsSaveTableAdapter(
					this);
			long rowId = saveTableAdapter.add(mForm.getId(), mForm
					.getResponseId(),
					mForm.getScanResult() == null ? "" : mForm.getScanResult(),
					1);
			mForm.setSavedId(rowId);
		}

		if (view != null)
			Toast.makeText(
					this,
					mTATranslations.getTranslation("form_save", "form_save")
							.getValue(), Toast.LENGTH_LONG).show();
		finish();
	}

	/**
	 * Status 1 posts an exchange message, and only when a file or non-empty trimmed text exists.
	 * Text alone is sent directly with an empty file name; a file is first uploaded by UploadFile,
	 * whose result posts the message. Status 0 sends the answers. Any other status does nothing.
	 */
	public void onSubmit(View view) {
		mError = null;
		if (mForm.getStatus() == 1) {
			if (exchangeFilePath != null
					|| mEdtExchange.getText().toString().trim().length() > 0) {
				if (exchangeFilePath == null) {
					uploadedFileName = null;
					mWSSaveForm.saveFormExchange(mSessionManager.getAppCode(),
							mForm.getId(), mForm.getResponseId(), "",
							mEdtExchange.getText().toString().trim());
				} else {
					mLoadingDialog.show();
					new UploadFile(exchangeFilePath, mForm.getResponseId(),
							true).execute();
				}
			}
		} else if (mForm.getStatus() == 0) {
			// With no response id yet, one is created from the location (0, 0 when unknown), the
			// Android id, the device id ("" when null) and the scan result; the SAVE_FORM reply
			// starts the answer chain.
			if (TextUtils.isEmpty(mForm.getResponseId())) {

				LatLng location = Utils.getCurrentLocation(this);
				String androidId = Secure.getString(
						getContentResolver(), Secure.ANDROID_ID);
				String deviceId = mSessionManager.getDeviceID();
				if (deviceId == null)
					deviceId = "";
				mWSSaveForm.saveForm(mSessionManager.getAppCode(), mForm
						.getId(), androidId,
						location == null ? 0 : location.latitude,
						location == null ? 0 : location.longitude, deviceId,
						mForm.getScanResult(), mSessionManager.getUnlockUserId());
			} else {
				currentLoadedQuestion = -1;
				submitNextQuestion();
			}
		}

	}

	/**
	 * Advances to the next answered question and sends its answer; each reply calls back here. If
	 * skipping runs past the end, onSubmitDone is called directly without formEnd. Reaching the
	 * end normally sends formEnd instead.
	 */
	private void submitNextQuestion() {
		currentLoadedQuestion++;
		if (currentLoadedQuestion < mQuestions.size()) {
			FormQuestion question = mQuestions.get(currentLoadedQuestion);
			// Skip questions without an answer
			while (currentLoadedQuestion < mQuestions.size()
					&& (question.getAnswers().size() == 0 || question
							.getAnswers().get(0).getTitle().trim().length() == 0)) {
				currentLoadedQuestion++;
				if (currentLoadedQuestion < mQuestions.size())
					question = mQuestions.get(currentLoadedQuestion);
				else {
					onSubmitDone();
					return;
				}
			}

			// "CB" sends each answer item. RB/DL send the first answer's id. "DT" needs the first
			// answer's title to be a decimal long, or Long.parseLong throws. "UP" treats the title
			// as a local file path to upload. Everything else sends the title as text.
			if (question.getType().equalsIgnoreCase("CB")) {
				currentLoadedItem = -1;
				submitNextItem();
			} else if (question.getType().equalsIgnoreCase("RB")
					|| question.getType().equalsIgnoreCase("DL")) {
				mWSSaveForm.saveFormItem(mForm.getResponseId(), question
						.getAnswers().get(0).getId());
			} else if (question.getType().equalsIgnoreCase("DT")) {
				mWSSaveForm.saveFormDate(mForm.getResponseId(), question
						.getId(), Long.parseLong(question.getAnswers().get(0)
						.getTitle()));
			} else if (question.getType().equalsIgnoreCase("UP")) {
				new UploadFile(question.getAnswers().get(0).getTitle(),
						mForm.getResponseId(), false).execute();
			} else {
				mWSSaveForm.saveFormText(mForm.getResponseId(), question
						.getId(), question.getAnswers().get(0).getTitle());
			}
		} else
			mWSSaveForm.formEnd(mForm.getId(), mForm.getResponseId());
	}

	/**
	 * Sends one answer item per request, and the SAVE_FORM_ITEM reply calls back here. For
	 * example, 3 answers send items 0, 1 and 2, and the fourth call moves to submitNextQuestion.
	 */
	private void submitNextItem() {
		currentLoadedItem++;
		FormQuestion question = mQuestions.get(currentLoadedQuestion);
		if (currentLoadedItem < question.getAnswers().size())
			mWSSaveForm.saveFormItem(mForm.getResponseId(), question
					.getAnswers().get(currentLoadedItem).getId());
		else
			submitNextQuestion();
	}

	/**
	 * On success, onSave(null) records the saved row silently and finishes, then the submit date
	 * is stamped on savedId. On error only a toast is shown and the screen stays.
	 */
	private void onSubmitDone() {
		if (mLoadingDialog.isShowing())
			mLoadingDialog.dismiss();
		if (mError == null) {
			onSave(null);
			FormsSaveTableAdapter saveTableAdapter = new FormsSaveTableAdapter(
					this);
			saveTableAdapter.updateSubmitDate(mForm.getSavedId(), new Date().getTime());
			Toast.makeText(
					this,
					mTATranslations.getTranslation("form_end", "form_end")
							.getValue(), Toast.LENGTH_LONG).show();
			finish();
		} else {
			Toast.makeText(this, mError, Toast.LENGTH_LONG).show();
		}
	}

	/* Upload Photo */
	public void onAddPhoto(View v) {
		// The labels come from the array resource, replaced by the "take_picture" and
		// "choose_picture" translations when they exist and the array has at least two entries.
		String[] items = getResources().getStringArray(R.array.arr_take_picture);
		if (items.length > 1) {
			Translation translation1 = mTATranslations
					.getTranslation("take_picture");
			if (translation1 != null)
				items[0] = translation1.getValue();
			translation1 = mTATranslations.getTranslation("choose_picture");
			if (translation1 != null)
				items[1] = translation1.getValue();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The 'which' argument contains the index position of the
				// selected
				// item
				switch (which) {
				case 0:
					// Without camera permission the request uses code 10, and
					// onRequestPermissionsResult opens the camera once it is granted.
					if (ContextCompat.checkSelfPermission(FormReviewQuestionsActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
						onTakePhoto();
					else
						ActivityCompat.requestPermissions(FormReviewQuestionsActivity.this, new String[]{Manifest.permission.CAMERA}, 10);
					break;
				case 1:
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
					photoPickerIntent.setType("image/*");
					startActivityForResult(photoPickerIntent, SELECT_PHOTO);
					break;
				}
			}
		});

		builder.show();
	}

	private void onTakePhoto() {
		// The image goes into the app's external pictures directory, named IMG_ plus a
		// yyyyMMdd_HHmmss timestamp and .jpg, and the camera writes to that file through
		// EXTRA_OUTPUT.
		File mediaStorageDir = new File(getExternalFilesDir(
				Environment.DIRECTORY_PICTURES).getPath());

		// Create the storage directory if it does not exist
		mediaStorageDir.mkdirs();

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.US).format(new Date());
		filepath = mediaStorageDir.getPath() + File.separator + "IMG_"
				+ timeStamp + ".jpg";
		Uri outputFile = Uri.fromFile(new File(filepath));
		Intent cameraIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFile);
		startActivityForResult(cameraIntent, CAPTURE_IMAGE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only code 10, sent from the photo chooser, is handled; empty result arrays mean the
		// request was cancelled.
		switch (requestCode) {
			case 10:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					onTakePhoto();
				}

				return;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CAPTURE_IMAGE:
			if (resultCode == RESULT_OK) {
				if (filepath != null && filepath.length() > 0) {

					// An exchange image is only remembered and previewed. A question image sets
					// the first answer's title to the path, adding an answer if there is none.
					if (isAddExchangeFile) {
						exchangeFilePath = filepath;
						ImageLoader.getInstance().displayImage(
								"file://" + exchangeFilePath,
								mImvExchangeFile);
					} else {
						ImageLoader.getInstance().displayImage(
								"file://" + filepath, mImageView);

						if (mQuestion.getAnswers().size() == 0) {
							FormQuestionItem questionItem = new FormQuestionItem();
							questionItem.setTitle(filepath);
							mQuestion.addAnswer(questionItem);
						} else
							mQuestion.getAnswers().get(0).setTitle(filepath);
					}
				}
			}
			// The routing flag is cleared whatever the camera returned.
			isAddExchangeFile = false;
			break;
		case SELECT_PHOTO:
			if (resultCode == RESULT_OK) {
				// The picked Uri is resolved to a file path through MediaStore, falling back to
				// the Uri's own path, and then copied by saveFile. The flag stays set until
				// saveFile finishes and is cleared here only on cancel.
				if (isAddExchangeFile) {
					saveFile(getPath(data.getData()) == null
							? data.getData().getPath()
							: getPath(data.getData()));
				} else {
					if (resultCode == RESULT_OK && data != null) {
						saveFile(getPath(data.getData()) == null ? data
								.getData().getPath() : getPath(data.getData()));
					}
				}
			} else
				isAddExchangeFile = false;
			break;
		}
	}

	/**
	 * Copies the image on a background thread to IMG_<millis>.jpg in the app's pictures directory.
	 * Any exception yields null, which only dismisses the dialog; a copy is routed like a camera
	 * result.
	 */
	private void saveFile(final String path) {
		new AsyncTask<String, Void, String>() {

			@Override
			protected void onPreExecute() {
				mLoadingDialog.show();
			};

			@Override
			protected String doInBackground(String... params) {
				String fileName = getExternalFilesDir(
						Environment.DIRECTORY_PICTURES).getPath()
						+ File.separator + "IMG_"
						+ System.currentTimeMillis() + ".jpg";
				try {
					File iImgFile = new File(params[0]);
					File iTargetFile = new File(fileName);
					Utils.copyFileUsingFileStreams(iImgFile, iTargetFile);
				} catch (Exception e) {
					fileName = null;
				}
				return fileName;
			}

			@Override
			protected void onPostExecute(String result) {
				mLoadingDialog.dismiss();
				if (result != null) {
					if (isAddExchangeFile) {
						exchangeFilePath = result;
						ImageLoader.getInstance().displayImage(
								"file://" + exchangeFilePath,
								mImvExchangeFile);
						isAddExchangeFile = false;
					} else {
						filepath = result;
						ImageLoader.getInstance().displayImage(
								"file://" + filepath, mImageView);

						if (mQuestion.getAnswers().size() == 0) {
							FormQuestionItem questionItem = new FormQuestionItem();
							questionItem.setTitle(filepath);
							mQuestion.addAnswer(questionItem);
						} else
							mQuestion.getAnswers().get(0).setTitle(filepath);
					}
				}
			}
		}.execute(path);

	}

	/**
	 * Reads the MediaStore DATA column of the first row. CursorLoader is used above SDK 11 and a
	 * direct query otherwise, and a null cursor gives null.
	 */
	@SuppressLint("NewApi")
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor;
		if (Build.VERSION.SDK_INT > 11) {
			CursorLoader cursorLoader = new CursorLoader(this, uri, projection,
					null, null, null);
			cursor = cursorLoader.loadInBackground();
		} else
			cursor = getContentResolver().query(uri, projection, null, null,
					null);
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} else {
			return null;
		}
	}

	/**
	 * Question view filled by onLoadExchangeDone; the callbacks below serve its requests.
	 */
	FormQuestionsLayout mFormQuestionsLayout;

	@Override
	public void onStartActivityForResult(FormQuestionsLayout layout,
			Intent intent, int resultCode) {
		startActivityForResult(intent, resultCode);
	}

	@Override
	public void onRequestPermission(FormQuestionsLayout layout,
			String[] permissions, int requestCode) {
		ActivityCompat.requestPermissions(this, permissions, requestCode);
	}

	@Override
	public void setBtnBackground(FormQuestionsLayout layout, View v) {
		// Buttons inside the questions layout always get the same drawable background.
		v.setBackgroundResource(R.drawable.bg_crm_button);
	}

	@Override
	public int getButtonTextColor(FormQuestionsLayout layout) {
		return mColorNavText;
	}

	@Override
	public void onLimitChanged(FormQuestion question, boolean increased,
			boolean limitReached) {
		
	}

	/**
	 * Uploads one file over FTP in the background, keyed by the response id, and returns the
	 * stored file name or null.
	 */
	private class UploadFile extends AsyncTask<Void, Void, String> {

		private File mFile;
		private String responseId;
		private boolean isExchange;

		public UploadFile(String filePath, String responseId, boolean isExchange) {
			this.responseId = responseId;
			this.isExchange = isExchange;
			mFile = new File(filePath);
		}

		@Override
		protected String doInBackground(Void... params) {
			String fileName = FTPUploadFile.uploadFile2(
					"203.0.113.10", 21, "FTP_USER", "FTP_PASSWORD",
					mFile, responseId);
			return fileName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String fileName) {
			// For a question upload the file is linked to the question at the shared cursor, so
			// the cursor must not move while the upload runs. For an exchange the message is
			// posted with the returned name.
			uploadedFileName = fileName;
			if (!isExchange) {
				if (fileName != null)
					mWSSaveForm.saveFormFile(responseId, mQuestions.get(
							currentLoadedQuestion).getId(), fileName);
				else {
					mError = "Upload fail!";
					onSubmitDone();
				}
			} else {
				if (fileName == null) {
					Toast.makeText(FormReviewQuestionsActivity.this,
							"Upload fail!", Toast.LENGTH_LONG).show();
					if (mLoadingDialog.isShowing())
						mLoadingDialog.dismiss();
				} else {
					mWSSaveForm.saveFormExchange(
							mSessionManager.getAppCode(), mForm.getId(), mForm
									.getResponseId(), fileName, mEdtExchange
									.getText().toString().trim());
				}
			}
		}
	}

}
