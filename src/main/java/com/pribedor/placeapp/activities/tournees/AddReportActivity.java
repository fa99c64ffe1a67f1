/*
 * Builds a form for creating or editing a report tied to a tour. It fills the spinners from
 * constant tables and locally stored recaps, then saves the result to a local table and returns it
 * to the caller. initComponents reads the tour and an optional existing report from the intent,
 * wires up the views and input filters, and then calls loadData, which preselects entries from the
 * report or the tour. Each domain selection rebuilds the recipient and recap spinners, so those
 * lists exist only after the domain listener has fired. A photo goes from the camera or the
 * gallery to a drawing screen, and the isChooseImage flags decide which of the two image slots
 * receives the drawn file.
 */
package com.pribedor.placeapp.activities.tournees;

import android.Manifest;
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
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.pribedor.placeapp.activities.DrawImageActivity;
import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.tournee.RecapTableAdapter;
import com.pribedor.placeapp.controls.db.tournee.ReportTableAdapter;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.tournees.MainFragment;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.objects.tournee.CommonObject;
import com.pribedor.placeapp.objects.tournee.Recap;
import com.pribedor.placeapp.objects.tournee.Report;
import com.pribedor.placeapp.objects.tournee.Tour;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TourneeConstant;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AddReportActivity extends BaseFragmentActivity implements View.OnClickListener, ApiListener<Report> {
    /**
     * Summary, long description, PK start and end, and their Y companions. Only the two PK fields
     * get CustomInputFilter plus a nine-character limit; the Y fields have no filter.
     */
    private EditText mEdtRecapitulatif, mEdtCaracteristique, mEdtPKBegin, mEdtPKEnd, mEdtPKBeginY, mEdtPKEndY;

    /**
     * mAllRecaps holds every stored recap, while mRecaps is the subset whose theme matches the
     * selected domain, in the same order as the recap spinner positions.
     */
    private List<Recap> mRecaps,mAllRecaps;
    /**
     * Recipients allowed for the selected domain, rebuilt on each domain selection; it stays null
     * until the first selection, and the save check treats null or empty as missing.
     */
    private List<CommonObject> mRecipients;

    private Spinner mSpRecap, mSpWay, mSpnDomain, mSpnRecipient, mSpnUrgent;
    private View mBtnSave, mBtnCancel;
    private ImageView mImgReport1, mImgReport2;
    /**
     * mFile is the latest image from any source; mFile1 and mFile2 are set only after the drawing
     * screen returns, and they are what save writes into the report.
     */
    private File mFile, mFile1, mFile2;
    /**
     * The report being edited; null when creating, in which case save creates a new Report here.
     */
    private Report mData;

    private Tour mTour;
    private LoadingDialog mLoadingDialog;
    /**
     * Path of the camera output or gallery image, kept across startActivityForResult so
     * onActivityResult can read it back.
     */
    private String filepath;
    private boolean isFromGallery;
    /**
     * A tap on an image view sets exactly one of these to true, telling the drawing-result branch
     * which slot to fill.
     */
    private boolean isChooseImage1, isChooseImage2;

    /**
     * Universal Image Loader options for showing a drawn image: a default drawable appears while
     * loading, on failure and for empty URIs, and power-of-two sampling limits the decoded size.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .showImageOnLoading(R.drawable.tourness_ic_image_default)
            .showImageOnFail(R.drawable.tourness_ic_image_default)
            .showImageForEmptyUri(R.drawable.tourness_ic_image_default)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .build();

    @Override
    protected int initLayout() {
        return R.layout.activity_tournee_add_report;
    }

    @Override
    protected void initComponents() {
        // The tour extra is read without a check, and loadData and save both dereference mTour, so
        // callers must pass it.
        mTour = (Tour) getIntent().getSerializableExtra("tour_detail");

        setNavTitle(TranslationsDataHelper.getInstance(this).getTranslation("max_create_report", "CRÉATION D'UN SIGNALEMENT").getValue());
        // The presence of a report extra switches the form into edit mode.
        if (getIntent().hasExtra("report")) {
            mData = (Report) getIntent().getSerializableExtra("report");
        }
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mSpRecap = (Spinner) findViewById(R.id.sp_recap);
        mSpWay = (Spinner) findViewById(R.id.sp_way);
        mSpnDomain = (Spinner) findViewById(R.id.sp_domain);
        mSpnUrgent = (Spinner) findViewById(R.id.sp_urgent);
        mSpnRecipient = (Spinner) findViewById(R.id.sp_recipient);
        mImgReport1 = (ImageView) findViewById(R.id.imageview1);
        mImgReport2 = (ImageView) findViewById(R.id.imageview2);
        mBtnCancel = findViewById(R.id.btn_cancel);
        mBtnSave = findViewById(R.id.btn_save);
        mEdtRecapitulatif = (EditText) findViewById(R.id.edt_max_recapitulatif);
        // Each hint is replaced by its translation, with the layout's own hint as fallback; the
        // save alerts later reuse these hints as field names.
        mEdtRecapitulatif.setHint(TranslationsDataHelper.getInstance(this).getTranslation("max_recapitulatif", mEdtRecapitulatif.getHint().toString()).getValue());
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(100);
        mEdtRecapitulatif.setFilters(fArray);
        mEdtCaracteristique = (EditText) findViewById(R.id.edt_max_caracteristique);
        mEdtCaracteristique.setHint(TranslationsDataHelper.getInstance(this).getTranslation("max_caracteristique", mEdtRecapitulatif.getHint().toString()).getValue());
        InputFilter[] fArray1 = new InputFilter[1];
        fArray1[0] = new InputFilter.LengthFilter(32000);
        mEdtCaracteristique.setFilters(fArray1);
        mEdtPKBegin = (EditText) findViewById(R.id.edt_pk_begin);
        mEdtPKBegin.setHint(TranslationsDataHelper.getInstance(this).getTranslation("max_pk_begin_form", mEdtPKBegin.getHint().toString()).getValue());
        // CustomInputFilter runs before the nine-character limit, so typing "12.345" passes, while
        // "1000" or "1.2345" is refused one keystroke at a time.
        InputFilter[] fArray2 = new InputFilter[2];
        fArray2[0] = new CustomInputFilter();
        fArray2[1] = new InputFilter.LengthFilter(9);
        mEdtPKBegin.setFilters(fArray2);
        this.mEdtPKBeginY = (EditText) findViewById(R.id.edt_pk_beginy);
        mEdtPKBeginY.setHint(TranslationsDataHelper.getInstance(this).getTranslation("max_beginy_form", mEdtPKBeginY.getHint().toString()).getValue());
        mEdtPKEnd = (EditText) findViewById(R.id.edt_pk_end);
        mEdtPKEnd.setHint(TranslationsDataHelper.getInstance(this).getTranslation("max_pk_end_form", mEdtPKEnd.getHint().toString()).getValue());
        InputFilter[] fArray3 = new InputFilter[2];
        fArray3[0] = new CustomInputFilter();
        fArray3[1] = new InputFilter.LengthFilter(9);
        mEdtPKEnd.setFilters(fArray3);
        this.mEdtPKEndY = (EditText) findViewById(R.id.edt_pk_endy);
        mEdtPKEndY.setHint(TranslationsDataHelper.getInstance(this).getTranslation("max_endy_form", mEdtPKEndY.getHint().toString()).getValue());
        // LOAD DATA
        loadData();
    }

    /**
     * Fills the way, urgent and domain spinners, then applies preselections from the report in
     * edit mode or from the tour's way code when creating.
     */
    private void loadData() {
        // Loaded once per screen; the domain listener filters this list on every selection instead
        // of querying again.
        mAllRecaps = RecapTableAdapter.getInstance(IApplication.getInstance()).getAll();
        final ArrayAdapter<CommonObject> adapter1 = new ArrayAdapter<CommonObject>(getApplicationContext(), R.layout.item_tournee_spinner,
                TourneeConstant.WAYS);
        adapter1.setDropDownViewResource(R.layout.item_tournee_dropdown);
        mSpWay.setAdapter(adapter1);
        // The way and urgent listeners do nothing, because save reads their selection by position;
        // building the adapters straight from the TourneeConstant arrays keeps positions equal to
        // array indexes.
        mSpWay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final ArrayAdapter<CommonObject> adapter4 = new ArrayAdapter<CommonObject>(getApplicationContext(), R.layout.item_tournee_spinner,
                TourneeConstant.URGENT);
        adapter4.setDropDownViewResource(R.layout.item_tournee_dropdown);
        mSpnUrgent.setAdapter(adapter4);
        mSpnUrgent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final ArrayAdapter<CommonObject> adapter2 = new ArrayAdapter<CommonObject>(getApplicationContext(), R.layout.item_tournee_spinner,
                TourneeConstant.DOMAIN);
        adapter2.setDropDownViewResource(R.layout.item_tournee_dropdown);
        // Registered before setAdapter below, so the selection the spinner makes once it has an
        // adapter already reaches this listener.
        mSpnDomain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Recipient keys for the domain come from DOMAIN_RECIPIENT_MAP, and each key is
                // resolved to its RECIPIENTS entry in map order. Keys with no match are dropped,
                // and a domain with no map entry yields an empty list, which blocks save.
                mRecipients = new ArrayList<>();
                CommonObject domain = TourneeConstant.DOMAIN[position];
                if (TourneeConstant.DOMAIN_RECIPIENT_MAP.containsKey(domain.getKey())) {
                    List<String> listRecipients = Arrays.asList(TourneeConstant.DOMAIN_RECIPIENT_MAP.get(domain.getKey()));
                    for (String key : listRecipients) {
                        for (CommonObject recipient : TourneeConstant.RECIPIENTS) {
                            if (key.equals(recipient.getKey())) {
                                mRecipients.add(recipient);
                                break;
                            }
                        }
                    }
                }
                final ArrayAdapter<CommonObject> adapter3 = new ArrayAdapter<CommonObject>(getApplicationContext(), R.layout.item_tournee_spinner,
                        mRecipients);
                adapter3.setDropDownViewResource(R.layout.item_tournee_dropdown);
                mSpnRecipient.setAdapter(adapter3);
                mSpnRecipient.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // In edit mode, restores the stored recipient within the freshly built list; if
                // the stored code is not in this domain's list, the spinner stays at its first
                // entry.
                if (mData != null) {
                    for (int index = 0; index < mRecipients.size(); index++) {
                        if (mRecipients.get(index).getKey().equals(mData.getReceptionCode())) {
                            mSpnRecipient.setSelection(index);
                            break;
                        }
                    }
                }
                // Keeps recaps whose theme equals the domain key; finded holds the last of them
                // whose text equals the stored description, so its position can be restored.
                mRecaps = new ArrayList<>();
                Recap finded=null;
                for (Recap recap : mAllRecaps) {
                    if (recap.getThemeValue().equals(domain.getKey())) {
                        mRecaps.add(recap);
                        if(mData !=null && recap.getText().equals(mData.getDescription())){
                            finded=recap;
                        }
                    }
                }
                // The recap spinner is hidden when the domain has no recaps, leaving the summary
                // as free text only.
                if(mRecaps.size()>0){
                    mSpRecap.setVisibility(View.VISIBLE);
                }else {
                    mSpRecap.setVisibility(View.GONE);
                }
                final ArrayAdapter<Recap> adapter = new ArrayAdapter<Recap>(getApplicationContext(), R.layout.item_tournee_spinner,
                        mRecaps);
                adapter.setDropDownViewResource(R.layout.item_tournee_dropdown);
                mSpRecap.setAdapter(adapter);
                if(finded!=null){
                    mSpRecap.setSelection(mRecaps.indexOf(finded));
                }
                // Picking a recap overwrites the summary with that recap's value, including on the
                // automatic selection that follows setAdapter.
                mSpRecap.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        mEdtRecapitulatif.setText(mRecaps.get(position).getValue());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Giving the spinner its adapter leads to an initial selection at index 0, which runs the
        // domain listener above.
        mSpnDomain.setAdapter(adapter2);

        // The tour's domain code becomes the default; a code not found in DOMAIN falls back to
        // index 0.
        if (!TextUtils.isEmpty(mTour.getDomainCode())) {
            String domainCode = mTour.getDomainCode();
            int indexDomain = 0;
            for (int index = 0; index < TourneeConstant.DOMAIN.length; index++) {
                if (TourneeConstant.DOMAIN[index].getKey().equals(domainCode)) {
                    indexDomain = index;
                    break;
                }
            }
            mSpnDomain.setSelection(indexDomain);
        }

        // Edit mode: each spinner moves to the index whose key matches the stored code, and when
        // no key matches, the current selection is left as is.
        if (mData != null) {
            for (int index = 0; index < TourneeConstant.WAYS.length; index++) {
                if (TourneeConstant.WAYS[index].getKey().equals(mData.getWayCode())) {
                    mSpWay.setSelection(index);
                    break;
                }
            }
            for (int index = 0; index < TourneeConstant.DOMAIN.length; index++) {
                if (TourneeConstant.DOMAIN[index].getKey().equals(mData.getDomainCode())) {
                    mSpnDomain.setSelection(index);
                    break;
                }
            }
            for (int indexUrgen = 0; indexUrgen < TourneeConstant.URGENT.length; indexUrgen++) {
                if (TourneeConstant.URGENT[indexUrgen].getKey().equals(mData.getUrgentCode())) {
                    mSpnUrgent.setSelection(indexUrgen);
                    break;
                }
            }

            // Guarded because the domain listener may not have built the recipient list at this
            // point.
            if (mRecipients != null) {
                for (int index = 0; index < mRecipients.size(); index++) {
                    if (mRecipients.get(index).getKey().equals(mData.getReceptionCode())) {
                        mSpnRecipient.setSelection(index);
                        break;
                    }
                }
            }

            // PK values are formatted with MainFragment.NUMBER_FORMATTER and commas are turned
            // into dots, so a comma decimal such as 12,5 appears as 12.5, which Float.parseFloat
            // can read back at save time.
            mEdtPKBegin.setText(MainFragment.NUMBER_FORMATTER.format(mData.getBeginPK()).replaceAll(",", "."));
            mEdtPKEnd.setText(MainFragment.NUMBER_FORMATTER.format(mData.getEndPK()).replaceAll(",", "."));

            // Existing pictures are loaded with Picasso from their stored file paths, and a file
            // that fails to load shows the default drawable.
            if (mData.getPicture1Path() != null) {
                Picasso.with(this).load(new File(mData.getPicture1Path())).error(R.drawable.tourness_ic_image_default).into(mImgReport1);
            }
            if (mData.getPicture2Path() != null) {
                Picasso.with(this).load(new File(mData.getPicture2Path())).error(R.drawable.tourness_ic_image_default).into(mImgReport2);
            }
            // Delayed by 500 ms so the saved texts land after the recap listener's automatic
            // selection, which would otherwise replace the summary with the recap value.
            mSpRecap.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mEdtRecapitulatif.setText(mData.getDescription());
                    mEdtCaracteristique.setText(mData.getLongDescription());
                }
            },500);


        } else {
            // New report: the way defaults to the tour's way code.
            for (int index = 0; index < TourneeConstant.WAYS.length; index++) {
                if (TourneeConstant.WAYS[index].getKey().equals(mTour.getWayCode())) {
                    mSpWay.setSelection(index);
                    break;
                }
            }
        }
    }

    /**
     * Image views route to onClick below; cancel closes the screen without storing anything.
     */
    @Override
    protected void addListener() {
        mImgReport1.setOnClickListener(this);
        mImgReport2.setOnClickListener(this);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Validation stops at the first failure, in this order: summary, PK start, PK end, and
        // finally recipient. Each failure shows a translated alert with [FIELD] replaced by the
        // field's hint, or by "Recipient" for the recipient case.
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEdtRecapitulatif.getText().toString().trim().length() == 0) {
                    showAlert(TranslationsDataHelper.getInstance(AddReportActivity.this).getTranslation("max_alert_compulsory", "Please input [FIELD]").getValue().replace("[FIELD]", mEdtRecapitulatif.getHint().toString()));
                    return;
                }
                if (mRecipients != null && mRecipients.size() != 0) {
                    if (mEdtPKBegin.getText().toString().trim().length() == 0) {
                        showAlert(TranslationsDataHelper.getInstance(AddReportActivity.this).getTranslation("max_alert_compulsory", "Please input [FIELD]").getValue().replace("[FIELD]", mEdtPKBegin.getHint().toString()));
                        return;
                    }
                    if (mEdtPKEnd.getText().toString().trim().length() == 0) {
                        showAlert(TranslationsDataHelper.getInstance(AddReportActivity.this).getTranslation("max_alert_compulsory", "Please input [FIELD]").getValue().replace("[FIELD]", mEdtPKEnd.getHint().toString()));
                        return;
                    }
                    // In edit mode the same Report object is updated in place, so any field not
                    // set below keeps its earlier value.
                    if (mData == null) {
                        mData = new Report();
                    }
                    Calendar cal = Calendar.getInstance();
                    mData.setDescription(mEdtRecapitulatif.getText().toString().trim());
                    mData.setLongDescription(mEdtCaracteristique.getText().toString().trim());
                    // Selected positions index directly into the constant arrays, which works
                    // because each adapter was built from the matching array.
                    mData.setWayCode(TourneeConstant.WAYS[mSpWay.getSelectedItemPosition()].getKey());
                    mData.setDomainCode(TourneeConstant.DOMAIN[mSpnDomain.getSelectedItemPosition()].getKey());
                    mData.setUrgentCode(TourneeConstant.URGENT[mSpnUrgent.getSelectedItemPosition()].getKey());
                    if (mRecipients != null && mRecipients.size() > 0) {
                        mData.setReceptionCode(mRecipients.get(mSpnRecipient.getSelectedItemPosition()).getKey());
                    }
                    // The creator code is the stored username converted to upper case with the
                    // default locale.
                    mData.setCreateCode(SharedPreferenceHelper.getInstance(AddReportActivity.this).getTourneeUsername().toUpperCase());
                    mData.setBeginY(mEdtPKBeginY.getText().toString().trim());
                    mData.setEndY(mEdtPKEndY.getText().toString().trim());
                    // The report date is the current time in epoch milliseconds; wrapping it in a
                    // Date and calling getTime returns the same value as cal.getTimeInMillis().
                    Date date = new Date(cal.getTimeInMillis());
                    mData.setReportDate(date.getTime());
                    mData.setTourCode(mTour.getCode());
                    // Text that does not parse, such as a lone ".", throws; the exception is
                    // caught, so the report keeps whatever PK value it already held.
                    try {
                        mData.setBeginPK(Float.parseFloat(mEdtPKBegin.getText().toString()));
                    } catch (NumberFormatException e) {
                    }
                    try {
                        mData.setEndPK(Float.parseFloat(mEdtPKEnd.getText().toString()));
                    } catch (NumberFormatException e) {
                    }
                    // Picture fields are overwritten only when a new image was drawn during this
                    // screen, and the updated flag records whether that happened.
                    if (mFile1 != null) {
                        mData.setPicture1Path(mFile1.getPath());
                        mData.setPicture1Name(mFile1.getName());
                        mData.setUpdatedPic1(true);
                    } else {
                        mData.setUpdatedPic1(false);
                    }
                    if (mFile2 != null) {
                        mData.setPicture2Path(mFile2.getPath());
                        mData.setPicture2Name(mFile2.getName());
                        mData.setUpdatedPic2(true);
                    } else {
                        mData.setUpdatedPic2(false);
                    }
                    // Stored locally first, then the report goes back to the caller under the
                    // "report" key with RESULT_OK.
                    ReportTableAdapter.getInstance(AddReportActivity.this).addOrUpdateLocal(mData);
                    Intent intent = new Intent();
                    intent.putExtra("report", mData);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showAlert(TranslationsDataHelper.getInstance(AddReportActivity.this).getTranslation("max_alert_compulsory", "Please input [FIELD]").getValue().replace("[FIELD]", "Recipient"));
                }
            }
        });
    }

    /**
     * Records which slot the next image fills before opening the source chooser.
     */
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
        }
    }

    /**
     * Shows a two-item chooser whose labels are replaced by translations when the resource array
     * has at least two entries. Item 0 takes a photo, or first asks for camera permission with
     * request code 10; item 1 opens the gallery with request code 2.
     */
    public void onAddPhoto() {
        String[] arr_dialog = getResources().getStringArray(R.array.arr_take_picture);
        if (arr_dialog.length > 1) {
            Translation trans = mTATranslations.getTranslation("take_picture");
            if (trans != null) {
                arr_dialog[0] = trans.getValue();
            }
            trans = mTATranslations.getTranslation("choose_picture");
            if (trans != null) {
                arr_dialog[1] = trans.getValue();
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(arr_dialog, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        if (ContextCompat.checkSelfPermission(AddReportActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            onTakePhoto();
                        } else {
                            ActivityCompat.requestPermissions(AddReportActivity.this,
                                    new String[]{Manifest.permission.CAMERA}, 10);
                        }
                        break;
                    case 1:
                        Intent photoPickerIntent = new Intent(
                                Intent.ACTION_PICK);
                        photoPickerIntent.setType("image/*");
                        startActivityForResult(photoPickerIntent, 2);
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Camera output goes to a file in the app's external Pictures directory, named IMG_ followed
     * by a yyyyMMdd_HHmmss timestamp and .jpg. The full path is kept in filepath so that request
     * code 1 can find the file afterwards.
     */
    private void onTakePhoto() {
        File outDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String dir = outDir.getPath();
        File f = new File(dir);
        f.mkdirs();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        filepath = dir + File.separator + "IMG_" + timeStamp + ".jpg";

        Uri outputFileUri = Uri.fromFile(new File(filepath));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(intent, 1);
    }

    /**
     * Code 10 matches the camera permission request in onAddPhoto, and the photo is taken only if
     * the first result is a grant. A denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10:
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    onTakePhoto();
                }
                break;
        }
    }

    /**
     * Request codes are 1 for the camera, 2 for the gallery and 3 for the drawing screen. Both
     * sources pass their file to DrawImageActivity, and only its result fills a slot. Any result
     * other than RESULT_OK, such as a cancel, is ignored and leaves earlier images in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 1:
                if (filepath != null && filepath.length() > 0) {
                    isFromGallery = false;
                    mFile = new File(filepath);
                    Intent intentDrawPlan = new Intent(this, DrawImageActivity.class);
                    intentDrawPlan.setData(Uri.fromFile(mFile));
                    startActivityForResult(intentDrawPlan, 3);
                }
                break;
            case 2:
                if (data != null) {
                    isFromGallery = false;
                    // The gallery URI is resolved to a file path through Utils.getPathFromGallery,
                    // falling back to the URI's own path when that returns null.
                    if (Utils.getPathFromGallery(this, data.getData()) == null) {
                        filepath = data.getData().getPath();
                    } else {
                        filepath = Utils.getPathFromGallery(this, data.getData());
                    }
                    mFile = new File(filepath);
                    Intent intentDrawPlan = new Intent(this, DrawImageActivity.class);
                    intentDrawPlan.setData(Uri.fromFile(mFile));
                    startActivityForResult(intentDrawPlan, 3);

                }
                break;
            case 3:
                String newpath = Utils.getPathFromGallery(this, data.getData());
                mFile = new File(newpath);
                if (isChooseImage1) {
                    mFile1 = mFile;
                    ImageLoader.getInstance().displayImage("file://" + newpath, mImgReport1, mOptions);
                }
                if (isChooseImage2) {
                    mFile2 = mFile;
                    ImageLoader.getInstance().displayImage("file://" + newpath, mImgReport2, mOptions);
                }
                break;
        }
    }

    /**
     * The three network callbacks have no body, so no network result changes this form; save goes
     * only through the local table.
     */
    @Override
    public void onConnectionError(BaseTask task, Exception e) {

    }

    @Override
    public void onConnectionOpen(BaseTask task) {

    }

    @Override
    public void onConnectionSuccess(BaseTask task, Report result) {

    }

    // Limits a PK value to at most 999.999 with no more than three decimals.
    public static class CustomInputFilter implements InputFilter {

        /**
         * Splices the insertion into the current text to get the would-be value, and returns an
         * empty string to refuse it when more than three digits follow the first dot or the number
         * exceeds 999.999. For example, with "12.34" typing "5" gives "12.345", which is accepted,
         * but a further "6" gives "12.3456", which is refused. Text that does not parse, such as
         * the empty string left after deleting everything, is let through.
         */
        @Override
        public CharSequence filter(CharSequence charSequence, int start, int end, Spanned dest, int dstart, int dend) {
            // A single typed dot is accepted before any other check.
            if (charSequence.toString().equals(".")) return charSequence;
            String temp = dest.toString().substring(0, dstart) + charSequence + dest.toString().substring(dend);
            int index = temp.indexOf('.');
            if (index >= 0) {
                if (temp.substring(index + 1).length() > 3) {
                    return "";
                }
            }
            try {
                Double value = Double.parseDouble(temp);
                if (value > 999.999) return "";
            } catch(NumberFormatException e) {

            }
            return charSequence;
        }
    }
}
