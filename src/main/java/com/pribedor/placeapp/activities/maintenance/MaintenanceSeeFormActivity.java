/*
 * Shows a maintenance form for a scanned item: a list of its child forms fetched from the web
 * service and, when a main form response is present, that main form's questions. Each onResume
 * requests the child-form list through MaintenanceFormWSControl, which calls back
 * onConnectionOpen, then onConnectionDone or onConnectionError. Open hides the content and shows a
 * blocking dialog. Done and error both end in onLoadDone, which shows the content again. Tapping a
 * child form or the new-form action opens MaintenanceFormQuestionActivity with the same scan
 * result. The question layout calls back into this activity to start activities, request
 * permissions and style buttons.
 */
package com.pribedor.placeapp.activities.maintenance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.MaintenaceFormAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.MaintenanceFormWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.pribedor.placeapp.views.formquestion.FormQuestionsLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.stopebolawhoofficial.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MaintenanceSeeFormActivity extends BaseActivity implements
		WebServiceCommunicatorListener,
		FormQuestionsLayout.FormQuestionLayoutCallBack {

	/**
	 * Scan text from the intent; it is shown on screen, sent with every child-form query and
	 * passed on to each question screen.
	 */
	private String mScanResult;

	/**
	 * Required: its PereID selects the child forms to load, its title becomes the nav title, and
	 * onNewForm starts a new response from it.
	 */
	private Form mForm;
	/**
	 * Optional; the main form section appears only when this is set and has a non-empty response
	 * id.
	 */
	private Form mMainForm;

	private TextView mTvMainForm;
	private TextView mTvLastForm;
	private Button mBtnNewForm;
	private FormQuestionsLayout mLayoutMainForm;

	private ArrayList<FormQuestion> mMainFormQuestions;
	private View mProgressBar;
	private ListView mListChildForm;
	private MaintenaceFormAdapter mChildFormAdapter;

	private MaintenanceFormWSControl mMainTenanceWSControl;
	private LoadingDialog mLoadingDialog;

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
	protected void initComponents() {

		mScanResult = getIntent().getStringExtra("scan_result");

		mForm = (Form) getIntent().getSerializableExtra("form");

		mMainTenanceWSControl = new MaintenanceFormWSControl(this, this);

		// Both extras are optional; when absent the fields stay null and onLoadDone skips the main
		// form section.
		if (getIntent().hasExtra("main_form_question"))
			mMainFormQuestions = (ArrayList<FormQuestion>) getIntent()
					.getSerializableExtra("main_form_question");

		if (getIntent().hasExtra("main_form")) {
			mMainForm = (Form) getIntent().getSerializableExtra("main_form");
		}

		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setCancelable(false);

		mLayoutMainForm = (FormQuestionsLayout) findViewById(R.id.layout_question);
		mBtnNewForm = (Button) findViewById(R.id.btn_newform);

		mProgressBar = findViewById(R.id.progressbar);

		mListChildForm = (ListView) findViewById(R.id.list_child_form);

		setBtnBackground(mBtnNewForm);

		mBtnNewForm.setTextColor(getColorNavText());

		// Translations
		mBtnNewForm.setText(mTATranslations.getTranslation("new_form",
				"New Form").getValue());

		((TextView) findViewById(R.id.tv_scan_result)).setText(mScanResult);

		((TextView) findViewById(R.id.tv_scan)).setText(mTATranslations
				.getTranslation("scan", "Scan").getValue());

		((TextView) findViewById(R.id.tv_scan_result)).setTextColor(mTextColor);
		((TextView) findViewById(R.id.tv_scan)).setTextColor(mTextColor);

		mTvLastForm = (TextView) findViewById(R.id.tv_lastform);
		mTvLastForm.setBackgroundColor(getColorNav());
		mTvLastForm.setTextColor(getColorNavText());

		mTvMainForm = (TextView) findViewById(R.id.tv_mainform);
		mTvMainForm.setBackgroundColor(getColorNav());
		mTvMainForm.setTextColor(getColorNavText());

		// Translations
		mTvLastForm.setText(mTATranslations.getTranslation("intervention",
				"Intervention").getValue());

		// Needs the "form" extra; a null mForm throws a NullPointerException here, before any data
		// is loaded.
		setNavTitle(mForm.getTitle());

		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void addListener() {

		mListChildForm.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Opens the tapped child form with the same scan result, reading the item from the
				// adapter set by the latest successful load.
				Intent intent = new Intent(MaintenanceSeeFormActivity.this,
						MaintenanceFormQuestionActivity.class);
				intent.putExtra("scan_result", mScanResult);
				intent.putExtra("form", (Serializable) mChildFormAdapter.getItem(position));

				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so returning from a question screen reloads the child-form list.
		mMainTenanceWSControl.getListChildForm(
				mSessionManager.getAppCode(), mForm.getPereID(),
				mScanResult);

		super.onResume();
	}

	@Override
	protected int initLayout() {
		return R.layout.activity_maintainance_see_form;
	}

	@Override
	public void onConnectionOpen(BaseWSControl webServiceControl,
			WebServiceCommunicator.WebServiceFlag flag) {

		if (flag == WebServiceCommunicator.WebServiceFlag.MAINTENANCE_CHILD_FORM) {

			// Hides all content while the request runs; onLoadDone makes it visible again whether
			// the call succeeds or fails.
			mTvLastForm.setVisibility(View.GONE);
			mLayoutMainForm.setVisibility(View.GONE);
			mListChildForm.setVisibility(View.GONE);
			mTvMainForm.setVisibility(View.GONE);

			mLoadingDialog.show();
		}
	}

	@Override
	public void onConnectionError(BaseWSControl webServiceControl,
			WebServiceCommunicator.WebServiceFlag flag, String message) {

		// The dialog is dismissed for any flag, since the dialog is shown only for the child-form
		// request.
		mLoadingDialog.dismiss();

		if (flag == WebServiceCommunicator.WebServiceFlag.MAINTENANCE_CHILD_FORM) {
			// The views are restored on failure too, so the screen is not left empty; the list
			// keeps whatever adapter it already had.
			onLoadDone();
		}
	}

	@Override
	public void onConnectionDone(BaseWSControl webServiceControl,
			WebServiceCommunicator.WebServiceFlag flag, String response) {

		mLoadingDialog.dismiss();

		if (flag == WebServiceCommunicator.WebServiceFlag.MAINTENANCE_CHILD_FORM) {
			// Each successful response builds a new adapter that replaces the previous list
			// contents.
			mChildFormAdapter = new MaintenaceFormAdapter(this,
					MaintenanceFormWSControl.parseChildFormList(response));
			mListChildForm.setAdapter(mChildFormAdapter);
			onLoadDone();
		}
	}

	private void onLoadDone() {
		mProgressBar.setVisibility(View.GONE);

		mBtnNewForm.setVisibility(View.VISIBLE);

		mLayoutMainForm.setVisibility(View.VISIBLE);
		mListChildForm.setVisibility(View.VISIBLE);
		mTvLastForm.setVisibility(View.VISIBLE);

		// The child-count check inflates the main form questions only once; later reloads keep the
		// question views already built.
		if (mMainForm != null && !TextUtils.isEmpty(mMainForm.getResponseId())
				&& mLayoutMainForm.getChildCount() == 0) {
			mTvMainForm.setVisibility(View.VISIBLE);

			mTvMainForm.setText(mMainForm.getTitle());

			mLayoutMainForm.setEnabled(false);

			mLayoutMainForm.init(mForm, mMainFormQuestions, mTextColor, this);
		}
	}

	/**
	 * Starts a new response for mForm, with the same scan result, on a fresh question screen.
	 */
	public void onNewForm(View view) {
		Intent intent = new Intent(this, MaintenanceFormQuestionActivity.class);
		intent.putExtra("scan_result", mScanResult);
		intent.putExtra("form", (Serializable) mForm);
		startActivity(intent);
	}

	public void onSeeForm(View view) {
	}

	/**
	 * The FormQuestionsLayout callbacks below pass each request straight to the activity or to its
	 * own styling helpers.
	 */
	@Override
	public void onStartActivityForResult(FormQuestionsLayout layout,
			Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onRequestPermission(FormQuestionsLayout layout,
			String[] listPermission, int requestCode) {
		ActivityCompat.requestPermissions(this, listPermission, requestCode);
	}

	@Override
	public int getButtonTextColor(FormQuestionsLayout layout) {
		return mColorNavText;
	}

	@Override
	public void setBtnBackground(FormQuestionsLayout layout, View btn) {
		setBtnBackground(btn);
	}

	@Override
	public void onLimitChanged(FormQuestion question, boolean limitted,
			boolean isOver) {
	}
}
