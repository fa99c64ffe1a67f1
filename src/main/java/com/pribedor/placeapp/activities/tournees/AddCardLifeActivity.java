/*
 * Edits one card life entry, a short and a long description, for a Report passed in the intent,
 * and lets the user replace the report's two pictures. Tapping a picture marks that slot and
 * offers camera or gallery. Camera results (request 1) and gallery picks (request 2) are both sent
 * to DrawImageActivity (request 3). Its returned image becomes the pending file for the marked
 * slot and is previewed. Save checks that the short description is filled in. It then writes any
 * pending pictures to the report table and adds or updates the card life row. Cancel finishes
 * without storing anything.
 */
package com.pribedor.placeapp.activities.tournees;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.DrawImageActivity;
import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.controls.db.tournee.CardLifeTableAdapter;
import com.pribedor.placeapp.controls.db.tournee.ReportTableAdapter;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.objects.tournee.CardLife;
import com.pribedor.placeapp.objects.tournee.Report;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AddCardLifeActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private EditText mEdtRecapitulatif;
	private EditText mEdtCaracteristique;

	private View mBtnCancel;
	private View mBtnSave;
	private ImageView mImgReport1;
	private ImageView mImgReport2;

	/**
	 * Holds the entry being edited; it stays null for a new entry until Save creates it.
	 */
	private CardLife mData;

	private Report mReport;

	private LoadingDialog mLoadingDialog;

	/**
	 * mFile is the last image handled. mFile1 and mFile2 are pending pictures that reach the
	 * report table only when Save is pressed.
	 */
	private File mFile;
	private File mFile1;
	private File mFile2;

	/**
	 * Camera output path, kept in a field so the request-1 result can find the photo the camera
	 * wrote.
	 */
	private String filepath;

	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .showImageOnLoading(R.drawable.tourness_ic_image_default)
            .showImageOnFail(R.drawable.tourness_ic_image_default)
            .showImageForEmptyUri(R.drawable.tourness_ic_image_default)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .build();

	private TextView mTvDescription;

	private boolean isFromGallery;
	/**
	 * An image tap sets exactly one of these, choosing which slot the request-3 result fills.
	 */
	private boolean isChooseImage1;
	private boolean isChooseImage2;

	@Override
	protected int initLayout() {
		return R.layout.activity_tournee_add_life;
	}

	@Override
	protected void initComponents() {

		mReport = (Report) getIntent().getSerializableExtra("report_detail");

		mImgReport1 = (ImageView) findViewById(R.id.imageview1);
		mImgReport2 = (ImageView) findViewById(R.id.imageview2);

		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mEdtRecapitulatif = (EditText) findViewById(R.id.edt_max_recapitulatif);
		mEdtCaracteristique = (EditText) findViewById(R.id.edt_max_caracteristique);
		mBtnCancel = findViewById(R.id.btn_cancel);
		mBtnSave = findViewById(R.id.btn_save);
		mTvDescription = (TextView) findViewById(R.id.tv_description);

		// The short description accepts at most 100 characters.
		InputFilter[] filterShort = new InputFilter[1];

		// Set up the filter values for short description
		filterShort[0] = new InputFilter.LengthFilter(100);

		// Set the filter to the short description edit text
		mEdtRecapitulatif.setFilters(filterShort);

		mEdtCaracteristique = (EditText) findViewById(R.id.edt_max_caracteristique);
		// Translation
		mEdtCaracteristique.setHint(TranslationsDataHelper.getInstance(this)
				.getTranslation("max_caracteristique",
						mEdtRecapitulatif.getHint().toString()).getValue());

		InputFilter[] filterLong = new InputFilter[1];
		// The long description accepts up to 32000 characters.
		filterLong[0] = new InputFilter.LengthFilter(32000);
		mEdtCaracteristique.setFilters(filterLong);

		// Translation
		mEdtRecapitulatif.setHint(TranslationsDataHelper.getInstance(this)
				.getTranslation("max_recapitulatif",
						mEdtRecapitulatif.getHint().toString()).getValue());
		// The fallback here is the hint already set a few lines above, not the layout's original
		// hint.
		mEdtCaracteristique.setHint(TranslationsDataHelper.getInstance(this)
				.getTranslation("max_caracteristique",
						mEdtCaracteristique.getHint().toString()).getValue());

		if (getIntent().hasExtra("data")) {
			mData = (CardLife) getIntent().getSerializableExtra("data");
			if (mData != null) {
				mEdtRecapitulatif.setText(mData.getDescription());
				mEdtCaracteristique.setText(mData.getLongDescription());
			}
		}

		// set description to edit
		if(getIntent() != null && getIntent().hasExtra("description"))
			mEdtRecapitulatif.setText(getIntent().getStringExtra("description"));

		// load image
		if (mReport.getPicture1Path() != null)
			Picasso.with(this)
                    .load(new File(mReport.getPicture1Path()))
                    .error(R.drawable.tourness_ic_image_default)
                    .into(mImgReport1);

		if (mReport.getPicture2Path() != null)
			Picasso.with(this)
                    .load(new File(mReport.getPicture2Path()))
                    .error(R.drawable.tourness_ic_image_default)
                    .into(mImgReport2);

	}

	@Override
	protected void onResume() {

		super.onResume();

		// The nav title and report description are refreshed on each resume.
		loadData();
	}

	private void loadData() {
		// Set nav title
		setNavTitle(mReport.getReportCode());

		mTvDescription.setText(mReport.getDescription());
	}

	@Override
	protected void addListener() {

		mImgReport1.setOnClickListener(this);
		mImgReport2.setOnClickListener(this);

		mBtnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The short description is compulsory
				if (mEdtRecapitulatif.getText().toString().trim().length() == 0) {
					showAlert(TranslationsDataHelper
							.getInstance(AddCardLifeActivity.this)
							.getTranslation("max_alert_compulsory",
									"Please input [FIELD]").getValue()
							.replace(
									"[FIELD]",
									mEdtRecapitulatif.getHint().toString()));
                    return;
				}

				// A new entry is linked to the report's local id and timestamped in milliseconds
				// at its first save; an edited entry keeps its original date.
				if(mData == null) {
                    mData = new CardLife();
                    mData.setLocalReportId(mReport.getLocalId());
                    mData.setDate(Calendar.getInstance().getTimeInMillis());
                }

				// save the data
				mData.setDescription(mEdtRecapitulatif.getText().toString());
				mData.setLongDescription(mEdtCaracteristique.getText()
						.toString());

				// Only slots that received a new image are written; an untouched slot keeps the
				// report's current picture.
				if (mFile1 != null)
					ReportTableAdapter.getInstance(getApplicationContext())
							.updateImage1(mReport.getLocalId(),
									mFile1.getName(), mFile1.getAbsolutePath());
				if (mFile2 != null)
					ReportTableAdapter.getInstance(getApplicationContext())
							.updateImage2(mReport.getLocalId(),
									mFile2.getName(), mFile2.getAbsolutePath());

				// save data to local database
				CardLifeTableAdapter.getInstance(AddCardLifeActivity.this)
						.addOrUpdate(mData);
				// Closes right after saving, so onResume does not run again on this data.
				finish();
			}
		});

		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imageview1:

			isChooseImage1 = true;
			isChooseImage2 = false;
			onAddPhoto();

			break;

		case R.id.imageview2:

			isChooseImage1 = false;
			isChooseImage2 = true;
			onAddPhoto();

			break;

		default:
			break;
		}
	}

	public void onAddPhoto() {
		// Item 0 is the camera and item 1 the gallery; translations replace labels only when the
		// array has at least two entries and a translation exists.
		final String[] items = getResources().getStringArray(R.array.arr_take_picture);
		if(items.length > 1) {
			Translation temp = mTATranslations.getTranslation("take_picture");

			if(temp != null) items[0] = temp.getValue();

			temp = mTATranslations.getTranslation("choose_picture");

			if(temp != null) items[1] = temp.getValue();

		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@SuppressWarnings("deprecation")
			public void onClick(DialogInterface dialog, int item) {

				switch (item) {
				case 0:
					// Without camera permission the request uses code 10, and
					// onRequestPermissionsResult takes the photo once permission is granted.
					if (ContextCompat.checkSelfPermission(AddCardLifeActivity.this,
							Manifest.permission.CAMERA)
							== PackageManager.PERMISSION_GRANTED) {
						onTakePhoto();
						
					} else {
						ActivityCompat
								.requestPermissions(
										AddCardLifeActivity.this,
										new String[] { Manifest.permission.CAMERA },
										10);
					}
					break;
				case 1:
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, 2);
					break;
				default:
					break;
				}
			}
		});
		builder.show();

	}

	private void onTakePhoto() {

        // The app-specific external pictures directory; mkdirs does nothing when the folder
        // already exists.
        String imageFolderPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
        // Create the image folder if it doesn't exist
        File folder = new File(imageFolderPath);
        folder.mkdirs();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.US);
        // Create the image file
        String timestamp = formatter.format(new Date());
        // Names come from a second-resolution timestamp, as IMG_ plus yyyyMMdd_HHmmss plus .jpg,
        // so two photos in the same second share a name.
        filepath = imageFolderPath + File.separator + "IMG_" + timestamp + ".jpg";

        Uri outputFileUri = Uri.fromFile(new File(filepath));

        // Start the camera with the output destination
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		startActivityForResult(takePictureIntent, 1);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 10: {

			// Only the first grant result is checked; if permission is denied, nothing happens.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				onTakePhoto();
			}
			return;
		}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so any earlier pending image for a slot stays
		// in place.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Request 1: the camera wrote the photo to filepath, which is now sent to
				// DrawImageActivity as request 3.
				if (filepath != null && filepath.length() > 0) {
					isFromGallery = false;
					mFile = new File(filepath);
					Intent intent1 = new Intent(AddCardLifeActivity.this,
							DrawImageActivity.class);
					intent1.setData(Uri.fromFile(mFile));
					startActivityForResult(intent1, 3);

				}

				break;

			case 2:

				if (data != null) {
					
					isFromGallery = false;

					// Resolves the gallery URI to a file path, falling back to the URI's own path
					// when that fails.
					String fileImage = Utils.getPathFromGallery(AddCardLifeActivity.this,
							data.getData());
					
					if(fileImage == null) fileImage = data.getData().getPath();
					filepath = fileImage;

					mFile = new File(filepath);
					Intent intent2 = new Intent(AddCardLifeActivity.this,
							DrawImageActivity.class);
					intent2.setData(Uri.fromFile(mFile));
					startActivityForResult(intent2, 3);

				}

				break;

			case 3:

				// Request 3: the edited image's path becomes the pending file for whichever slot
				// the last tap marked, and is previewed there.
				String stringUrl = Utils.getPathFromGallery(AddCardLifeActivity.this, data.getData());
				mFile = new File(stringUrl);
				if (isChooseImage1) {
					mFile1 = mFile;
					ImageLoader.getInstance().displayImage("file://" + stringUrl, mImgReport1, mOptions);
				}
				if (isChooseImage2) {
					mFile2 = mFile;
					ImageLoader.getInstance().displayImage("file://" + stringUrl, mImgReport2, mOptions );
				}

				break;

			default:
				break;
			}
		}
	}

}
