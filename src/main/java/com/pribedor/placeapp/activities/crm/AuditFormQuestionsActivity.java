/*
 * Shows one audit form's questions and either lets the user fill, save and submit them, or, once a
 * response exists, lets a reviewer validate or reject it. initComponents reads the Form from the
 * "form" intent extra and sets up the views. loadData then reads questions and structures from
 * local tables and picks the mode from the form status, and onLoadDone rebuilds
 * FormQuestionsLayout from that state. onSave checks required answers and writes them locally,
 * while onSubmit checks them and sends the form through AuditSaveFormTask, whose callbacks return
 * through onConnectionSuccess or onConnectionError to onSubmitDone. Photo, permission and activity
 * results are routed back into the question layout.
 */
package com.pribedor.placeapp.activities.crm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.AuditFormQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.AuditFormQuestionTableAdapter;
import com.pribedor.placeapp.controls.db.crm.AuditFormResponseQuestionAnswersTableAdapter;
import com.pribedor.placeapp.controls.db.crm.AuditFormSaveTableAdapter;
import com.pribedor.placeapp.controls.db.crm.AuditFormStructTableAdapter;
import com.pribedor.placeapp.controls.db.crm.AuditFormTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.AuditSaveFormTask;
import com.pribedor.placeapp.controls.ws.crm.AuditValidateFormTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.objects.crm.AuditFormStructure;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.views.formquestion.FormQuestionsLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the ApiListener for both server tasks and as the callback host for FormQuestionsLayout,
 * which starts activities and requests permissions through it.
 */
public class AuditFormQuestionsActivity extends BaseActivity implements ApiListener , FormQuestionsLayout.FormQuestionLayoutCallBack{
	/**
	 * Request codes passed to startActivityForResult; every result is forwarded unchanged to the
	 * question layout in onActivityResult.
	 */
	public static final int CAPTURE_IMAGE = 1001;
	public static final int DRAW_PICTURE = 1003;
	public final static int SELECT_PHOTO = 1002;
	
	private FormQuestionsLayout mFormQuestionsLayout;
	private LoadingDialog mLoadingDialog;
	private Button mBtnSubmit;
	/**
	 * Replaced in initComponents by the layout's own mQuestionsViews map, so the required-answer
	 * checks read each question view's visibility from the layout.
	 */
	Map<String, View> mQuestionsView = new LinkedHashMap<String, View>();
	Map<String, View> mQuestionItemViews = new LinkedHashMap<String, View>();
	private boolean isFromUDQuestion;
	/**
	 * Null means no failure; set by onConnectionError for the save task, reset by onSubmit, and
	 * read by onSubmitDone and onLoadDone to choose between success handling and an error toast.
	 */
	private String mError = null;
	private FormQuestion mQuestion;
	private Form mForm;
	private TextView mTvScanResult;
	private View mLayoutScanResult;
	private ImageView mImgFormLogo;
	private TextView mTvFormDescription;
	private View mLayoutContent;
	private View mProgressBar;
	private ImageView mImageView;
	private int currentLoadedQuestion = -1, currentLoadedItem = -1;
	
	@SuppressLint("SimpleDateFormat") private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");
	private ArrayList<FormQuestion> mQuestions;
	private Button mBtnSave;
	private TextView mTvStructName;
	private View mLayoutStructures;
	private ArrayList<AuditFormStructure> mFormStructures;
	private AuditFormStructure mSelectedStruct;
	/**
	 * Target path of the latest camera capture, set by onTakePhoto before the camera intent
	 * starts.
	 */
	private String filepath;
	
	private Button mBtnReject;

	private View mLayoutReponseDetail;

	private TextView mTvReponseDetailStructHeader;
	private TextView mTvReponseDetailStructName;
	private TextView mTvReponseDetailUserName;

	private EditText mEdtValidateComment;

	private Button mBtnValidate;

	@Override
	protected int initLayout() {
		return R.layout.activity_crm_form_questions;
	}
	
	@Override
	protected void initComponents() {
		
		findViewById(R.id.frame_main).setBackgroundColor(Color.WHITE);
		mTextColor = Color.BLACK;
		
		// Every later step dereferences mForm, so this activity must be started with a Form under
		// the "form" extra.
		mForm = (Form) getIntent().getSerializableExtra("form");
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setCancelable(false);
		
		mFormQuestionsLayout = (FormQuestionsLayout) findViewById(R.id.layout_question);
		// Must run before loadData, because onLoadDone and the save checks rely on this shared
		// map.
		mQuestionsView = mFormQuestionsLayout.mQuestionsViews;
		mLayoutContent = findViewById(R.id.layout_content);
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);
		mBtnSave = (Button) findViewById(R.id.btn_save);
		mBtnValidate = (Button) findViewById(R.id.btn_validate);
		mBtnReject = (Button) findViewById(R.id.btn_reject);
		mProgressBar = findViewById(R.id.progressbar);
		
		mLayoutReponseDetail = findViewById(R.id.layout_response_detail);
		mTvReponseDetailStructHeader = (TextView) findViewById(R.id.response_detail_tv_structure_header);
		mTvReponseDetailStructName = (TextView) findViewById(R.id.response_detail_tv_struct_name);
		mTvReponseDetailUserName = (TextView) findViewById(R.id.response_detail_tv_user);
		mEdtValidateComment = (EditText)findViewById(R.id.edt_validate_comment);
		
		mImgFormLogo = (ImageView) findViewById(R.id.img_form_logo);
		mTvFormDescription = (TextView) findViewById(R.id.tv_form_description);
		mLayoutStructures = findViewById(R.id.layout_structures);
		mTvStructName = (TextView) findViewById(R.id.tv_struct_name);
		if (!TextUtils.isEmpty(mForm.getLogo())) {
			Picasso.with(this).load(mForm.getLogo()).placeholder(R.drawable.bg_img_default).into(mImgFormLogo);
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
		
		setBtnBackground(mBtnSubmit);
		setBtnBackground(mBtnSave);
		setBtnBackground(mBtnValidate);
		setBtnBackground(mBtnReject);
		
		mBtnSubmit.setTextColor(Color.WHITE);
		mBtnSave.setTextColor(Color.WHITE);
		mBtnValidate.setTextColor(Color.WHITE);
		mBtnReject.setTextColor(Color.WHITE);
		
		// The scan result row appears only for non-"NF" forms that carry a non-empty scan result.
		if ("NF".equalsIgnoreCase(mForm.getType()) || TextUtils.isEmpty(mForm.getScanResult())) {
			mLayoutScanResult.setVisibility(View.GONE);
		} else {
			mLayoutScanResult.setVisibility(View.VISIBLE);
			mTvScanResult.setText(mForm.getScanResult());
		}
		setNavTitle(mForm.getTitle());
		mBtnSubmit.setText(mTATranslations.getTranslation("send", "Send").getValue());
		mBtnSave.setText(mTATranslations.getTranslation("save_only", "Save").getValue());
		
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Runs last, after every view field above is bound, because loadData and onLoadDone use
		// them.
		loadData();
	}

	private void loadData() {
		
		// Status 1 is the value onSave stores, so the last argument is true only for a form that
		// was saved locally before.
		mQuestions= AuditFormQuestionTableAdapter.getInstance(this).getQuestions(mForm.getId(), mForm.getSavedId(), mForm.getStatus() == 1);
		mFormStructures = AuditFormStructTableAdapter.getInstance(this).getByFormId(mForm.getId());
		
		if(mForm.getStatus() > 1){
			// Submitted response: read-only review with validate / reject actions
			mFormQuestionsLayout.setEnabled(false);
			// Replaces whatever answers getQuestions attached with the stored answers of response
			// mForm.getResponseId(), so the disabled layout shows the submitted values.
			for(FormQuestion question : mQuestions){
				question.getAnswers().clear();
				question.getAnswers().addAll(AuditFormResponseQuestionAnswersTableAdapter.getInstance(this).getAnswers(question.getId(), mForm.getResponseId()));		
			}
			
			mBtnSave.setVisibility(View.GONE);
			mBtnSubmit.setVisibility(View.GONE);
			mBtnReject.setVisibility(View.VISIBLE);
			mBtnValidate.setVisibility(View.VISIBLE);
			mLayoutStructures.setVisibility(View.GONE);
			mLayoutReponseDetail.setVisibility(View.VISIBLE);
			
			mTvReponseDetailStructHeader.setText(mTATranslations.getTranslation("crm_structure", "Structure").getValue());
			mTvReponseDetailStructName.setText(mForm.getStructName());
			// Fills the [USER] and [DATE] placeholders of the translated template; getResponseDate
			// is read as epoch milliseconds by Date(long).
			mTvReponseDetailUserName.setText(mTATranslations.getTranslation("by_date", "By [USER] the [DATE]").getValue() 
					.replace("[USER]", mForm.getUserName())
					.replace("[DATE]", new SimpleDateFormat("dd/MM/yyyy").format(new Date(mForm.getResponseDate()))));
			mEdtValidateComment.setVisibility(View.VISIBLE);
			
		}else{
			mFormQuestionsLayout.setEnabled(true);
			mBtnSave.setVisibility(View.VISIBLE);
			mBtnSubmit.setVisibility(View.VISIBLE);
			mBtnReject.setVisibility(View.GONE);
			mBtnValidate.setVisibility(View.GONE);
			mLayoutReponseDetail.setVisibility(View.GONE);
			
			if(mFormStructures.size() > 0){
				mLayoutStructures.setVisibility(View.VISIBLE);
				// A form already bound to a structure shows it. If no structure in the list has
				// that id, mSelectedStruct stays as it was and the name label is left unchanged.
				if(mForm.getStructId() > 0){
					for(AuditFormStructure form : mFormStructures){
						if(form.getId() == mForm.getStructId()){
							mSelectedStruct = form;
							mTvStructName.setText(mSelectedStruct.getName());
							break;
						}
					}
					// The structure row is enabled only when the form's selected structure equals
					// its stored structure id.
					if(mForm.getSelectedStructId() != mForm.getStructId()){
						mLayoutStructures.setEnabled(false);
					}else {
						mLayoutStructures.setEnabled(true);
					}
				}else{
					mLayoutStructures.setEnabled(true);
					// With no stored structure, the first one in the list is chosen by default.
					mSelectedStruct = mFormStructures.get(0);
					mTvStructName.setText(mSelectedStruct.getName());
				}
			}else{
				mLayoutStructures.setVisibility(View.GONE);
			}			
		}
		onLoadDone();
	}
	
	/**
	 * Lists structure names in list order. indexOf gives -1 when mSelectedStruct is null, which
	 * leaves no item checked; tapping a row stores that structure and closes the dialog.
	 */
	public void onChangeStruct(View view) {
		String [] strs = new String[mFormStructures.size()];
		for(int i = 0 ; i < mFormStructures.size() ; i++) strs[i] = mFormStructures.get(i).getName();
		new AlertDialog.Builder(this).setSingleChoiceItems(strs, mFormStructures.indexOf(mSelectedStruct), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mSelectedStruct = mFormStructures.get(which);
				mTvStructName.setText(mSelectedStruct.getName());
				dialog.dismiss();
			}
		}).create().show();
	}

	@Override
	protected void addListener() {

	}

	public void onBack(View view) {
		finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	/**
	 * Hides the progress bar and shows the content. On success it clears the layout and adds the
	 * intro before init, so the intro stays the first child above the questions.
	 */
	public void onLoadDone() {
		mProgressBar.setVisibility(View.GONE);
		mLayoutContent.setVisibility(View.VISIBLE);
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		
		if (mError == null) {			
			mFormQuestionsLayout.removeAllViews();
			addIntro();
			mFormQuestionsLayout.init(mForm, mQuestions, mTextColor, this);
		} else {
			Toast.makeText(this, mError, Toast.LENGTH_LONG).show();
		}
		
	}
	
	private void addIntro() {
		View introView = getLayoutInflater().inflate(R.layout.item_survey_intro, mFormQuestionsLayout, false);
		TextView tvDescription = (TextView) introView.findViewById(R.id.tv_descripton);
		tvDescription.setTextColor(mTextColor);
		tvDescription.setText(mForm.getDescription());
		ImageView imgPhoto = (ImageView) introView.findViewById(R.id.img_photo);
		if (TextUtils.isEmpty(mForm.getLogo())) {
			imgPhoto.setVisibility(View.GONE);
		} else {
			imgPhoto.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(mForm.getLogo(), imgPhoto);
		}
		
		if (mForm.getStatus() > 1) {
			introView.setEnabled(false);
		}
		mFormQuestionsLayout.addView(introView);
	}
	
	/**
	 * Linear scan over mQuestions by id that keeps the last match and returns null when no
	 * question has that id.
	 */
	private FormQuestion getQuestion(String idPere) {	
		FormQuestion question = null;
		for (FormQuestion q : mQuestions) {
			if (q.getId().equals(idPere))
				question = q;
		}
		return question;
	}
	
	// For dependent questions, keep only items whose parent item is among the parent question's answers
	private List<FormQuestionItem> getItem(FormQuestion question) {
		// Example: child items whose parent ids are A and B, with the parent question answered
		// [A], leave only the item tied to A. If the parent question is not found, every item is
		// kept.
		if (question.getChildType() == 2) {
			List<FormQuestionItem> temp = new ArrayList<FormQuestionItem>();
			FormQuestion parent = getQuestion(question.getItemIdPere());
			
			for (FormQuestionItem itemFrom : question.getQuestions()) {
				if (parent != null) {
					loop2 : for (FormQuestionItem itemTo : parent.getAnswers()) {
						if (itemTo.getId().equals(itemFrom.getItemIdPere())) {
							temp.add(itemFrom);
							break loop2;
						}
					}
				} else {
					temp.add(itemFrom);
				}
			}
			return temp;
		} else {
			return question.getQuestions();
		}
	}
	
	@Override
	public void setBtnBackground(View view) {
		view.setBackgroundResource(R.drawable.bg_crm_button);
	}

	/**
	 * Sends the reviewer's comment with a true flag; onReject sends the same request with false.
	 * The outcome is handled in onConnectionSuccess.
	 */
	public void onValidate(View view) {
		new AuditValidateFormTask(this, this, mForm.getId(), mForm.getResponseId(), SharedPreferenceHelper.getInstance(this).getCRMUserId(),mEdtValidateComment.getText().toString(), true).execute();
	}
	
	public void onReject(View view) {
		new AuditValidateFormTask(this, this, mForm.getId(), mForm.getResponseId(), SharedPreferenceHelper.getInstance(this).getCRMUserId(),mEdtValidateComment.getText().toString(), false).execute();
	}
	
	public void onSave(View view) {
		// Stop at the first visible required question that has no answer
		for (FormQuestion question : mQuestions) {
			// "Required" is the string "true". Choice types DL, CB, IL, CI and RB count only when
			// getItem still offers items, and TI, FI and DS are never checked. A question is
			// unanswered when it has no answers or its first answer has an empty title, and only
			// questions whose view is visible are checked.
			if ("true".equals(question.getIsRequired()) 
					&& ((!question.getType().equals("DL") && !question.getType().equals("CB") 
							&& !question.getType().equals("IL") && !question.getType().equals("CI")
							&& !question.getType().equals("RB"))  || getItem(question).size() != 0) 
						&& !question.getType().equals("TI")
						&& !question.getType().equals("FI")
						&& !question.getType().equals("DS")
						&& (question.getAnswers().size() == 0 
							|| (question.getAnswers().size() != 0 && question.getAnswers().get(0).getTitle().length() == 0))
						&& mQuestionsView.get(question.getId()).getVisibility() == View.VISIBLE) {
				Toast.makeText(this, 
						mTATranslations.getTranslation("compulsory_question", "Please complete all field").getValue(), 
						Toast.LENGTH_LONG).show();
				return;
			}			
		}
		// 0 stands for no structure; the last argument repeats structId only when the form's
		// stored and selected structure ids match, otherwise it is 0.
		long structId = mSelectedStruct == null ? 0 :  mSelectedStruct.getId();
		AuditFormTableAdapter.getInstance(this).update(mForm.getSavedId(), 1, structId, mForm.getStructId() == mForm.getSelectedStructId() ? structId : 0);
		// Keeps the in-memory form consistent with the status just written, status 1, which
		// loadData treats as locally saved.
		mForm.setStatus(1);
		// Old answers are cleared before the current ones are added, so saving twice does not
		// duplicate rows.
		AuditFormQuestionAnswersTableAdapter.getInstance(this).remove(mForm.getSavedId());
		for (FormQuestion question : mQuestions) {
			AuditFormQuestionAnswersTableAdapter.getInstance(this).remove(question.getId(), mForm.getSavedId());
			for (FormQuestionItem ans : question.getAnswers()) {
				AuditFormQuestionAnswersTableAdapter.getInstance(this).add(ans, question.getId(), mForm.getSavedId());
			}
		}
		
		// A null view means the call came from onSubmitDone, which shows its own "form_end" toast
		// instead of "form_save".
		if (view != null) {
			Toast.makeText(this, 
					mTATranslations.getTranslation("form_save", "form_save").getValue(), 
					Toast.LENGTH_LONG).show();
		}
		finish();
	}
	
	public void onSubmit(View view) {
		// Applies the same required-answer rule as onSave and stops at the first visible,
		// unanswered required question.
		for (FormQuestion question : mQuestions) {
			if ("true".equals(question.getIsRequired()) &&
					((!question.getType().equals("DL") && !question.getType().equals("CB") 
							&& !question.getType().equals("CI") && !question.getType().equals("IL")
							&& !question.getType().equals("RB"))  || getItem(question).size() != 0) 
						&& !question.getType().equals("TI")
						&& !question.getType().equals("FI")
						&& !question.getType().equals("DS")
						&& (question.getAnswers().size() == 0 
							|| (question.getAnswers().size() != 0 && question.getAnswers().get(0).getTitle().length() == 0))
						&& mQuestionsView.get(question.getId()).getVisibility() == View.VISIBLE) {
				Toast.makeText(this, 
						mTATranslations.getTranslation("compulsory_question", "Please complete all field").getValue(), 
						Toast.LENGTH_LONG).show();
				return;
			}			
		}
		// Cleared so that an error from an earlier failed submit is not reported again.
		mError = null;
		mForm.setQuestions(mQuestions);
	
		// The structure id is 0 when none is selected. Progress and results come back through the
		// ApiListener methods below.
		AuditSaveFormTask task = new AuditSaveFormTask(this, this, SharedPreferenceHelper.getInstance(this).getCRMUserId(), mForm, mSelectedStruct == null ? 0 : mSelectedStruct.getId(), mForm.getScanResult()) ;
		task.execute();
	}
	
	/**
	 * On success, onSave(null) stores the submitted answers locally with status 1 and finishes the
	 * activity. On failure, the activity stays open so the user can retry.
	 */
	private void onSubmitDone() {		
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		
		if (mError == null) {
			onSave(null);
			Toast.makeText(this, 
					mTATranslations.getTranslation("form_end", "form_end").getValue(), 
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, mError, Toast.LENGTH_LONG).show();
		}
	}

	public void onAddPhoto(View v) {
		// The translated labels replace the first two entries only when the resource array has
		// more than one entry.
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
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setItems(items, new DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				switch (which) {
				case 0:
					// Camera capture needs the CAMERA permission. When it is missing, the request
					// uses code 10, and onRequestPermissionsResult resumes the capture once it is
					// granted.
					int hasCameraPermission = ContextCompat.checkSelfPermission(AuditFormQuestionsActivity.this, Manifest.permission.CAMERA);
					if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
						onTakePhoto();
					} else {
						ActivityCompat.requestPermissions(AuditFormQuestionsActivity.this, new String[]{Manifest.permission.CAMERA}, 10);
					}
					break;
				case 1:
					// The gallery pick returns under SELECT_PHOTO, and onActivityResult hands that
					// result to the question layout.
					Intent getIntent = new Intent(Intent.ACTION_PICK);
					getIntent.setType("image/*");

					startActivityForResult(getIntent, SELECT_PHOTO);
					break;
				default:
					break;
				}
				
			}
		});
		dialog.show();
	}
	
	private void onTakePhoto() {
		// Creates the app's external pictures folder if needed before building the target path, so
		// the camera has a folder to write into.
		String APP_FOLDER = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
		File DirectoryFile = new File(APP_FOLDER);
		DirectoryFile.mkdirs();
		@SuppressLint("SimpleDateFormat")
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		filepath = APP_FOLDER + File.separator + "IMG_" + timeStamp + ".jpg";
	    File file = new File(filepath);
	    Uri outputFileUri = Uri.fromFile(file);
	    Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
	    // EXTRA_OUTPUT asks the camera app to write the full image to filepath; the CAPTURE_IMAGE
	    // result is then forwarded to the layout.
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
	    startActivityForResult(intent, CAPTURE_IMAGE);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
		switch (requestCode) {
		// Only code 10, the camera request from onAddPhoto, is handled; other request codes are
		// ignored here.
		case 10:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				onTakePhoto();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onConnectionOpen(BaseTask task) {
		// Shown once for either task; the success and error paths dismiss it.
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	@Override
	public void onConnectionSuccess(BaseTask task, Object result) {
		// For the save task, mError is still null from onSubmit, so onSubmitDone takes its success
		// path.
		if(task instanceof AuditSaveFormTask){
			onSubmitDone();
		}else if(task instanceof AuditValidateFormTask){
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			// A true result removes the local saved-response record for this response and closes
			// the screen; a false result leaves the screen open.
			boolean validateOrReject = (Boolean) result;
			if(validateOrReject){
				AuditFormSaveTableAdapter.getInstance(this).remove(mForm.getResponseId());
				finish();
			}
		}
	}

	@Override
	public void onConnectionError(BaseTask task, Exception exception) {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		if(task instanceof AuditSaveFormTask){
			// Prefers the exception message and falls back to toString, so the toast never
			// receives a null message.
			mError = exception.getMessage() != null ? exception.getMessage() : exception.toString();
			onSubmitDone();
		}else if(task instanceof AuditValidateFormTask){
			// A failed validation or rejection closes the screen without touching local data.
			finish();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every request code, including the photo codes started here, is handled by the question
		// layout.
		mFormQuestionsLayout.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStartActivityForResult(FormQuestionsLayout layout, Intent intent, int requestCode) {
		// Lets the question layout start activities whose results return through onActivityResult
		// above.
		startActivityForResult(intent, requestCode);
	}

	@Override
	public int getButtonTextColor(FormQuestionsLayout layout) {
		// Question layout buttons use the navigation text color rather than mTextColor.
		return mColorNavText;
	}

	@Override
	public void onRequestPermission(FormQuestionsLayout layout, String[] permissions, int requestCode) {
		ActivityCompat.requestPermissions(this, permissions, requestCode);
	}

	@Override
	public void setBtnBackground(FormQuestionsLayout layout, View view) {
		setBtnBackground(view);
	}
	
	/**
	 * Intentionally left empty: limit changes reported by the layout trigger nothing in this
	 * activity.
	 */
	@Override
	public void onLimitChanged(FormQuestion question, boolean show, boolean alert) {
	}
}
