/*
 * Edits one scanned document attached to an Ovourage, either a stored ScannedDoc or a new one.
 * Fields can be typed, filled one at a time by OcrCaptureActivity through the SCAN_* request
 * codes, or filled together by a photo that ScanDocTask parses. Camera permission is requested
 * with code 21 for field scans, with the target field kept in nextRequestCode, and with code 22
 * for photos; onRequestPermissionsResult resumes whichever action was pending. The photo path
 * moves from mFilePath to mPicture only after a successful capture, and saving writes mData under
 * the Ovourage id and leaves the screen.
 */
package com.pribedor.placeapp.fragments.crm.ovourage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.pribedor.placeapp.activities.ViewImageActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.ovourage.ScannedDocTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.ImageObject;
import com.pribedor.placeapp.objects.ScannedDoc;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.orc.OcrCaptureActivity;
import com.pribedor.placeapp.utils.ScanDocTask;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ScannedDocFragment extends BaseFragment implements View.OnClickListener {
    View mView;
    EditText mEdtTitle, mEdtVendor, mEdtAddress, mEdtAmount;
    Button mBtnPicture, mBtnScan, mBtnSave;
    Ovourage mOvourage;
    ScannedDoc mData;
    /**
     * Path of a photo taken in this session; when set, it wins over mData's picture for viewing
     * and is copied into mData on save.
     */
    String mPicture;
    /**
     * Activity request codes, kept apart from the permission codes 21 and 22; onActivityResult
     * routes each SCAN_* code to its own field.
     */
    public static final int CAPTURE_IMAGE = 101;
    public static final int SCAN_TITLE = 102;
    public static final int SCAN_VENDOR = 103;
    public static final int SCAN_ADDRESS = 104;
    public static final int SCAN_AMOUNT = 105;

    /**
     * Fields are set directly; mData may be null for a new document, while mOvourage is needed on
     * save for its id.
     */
    public static ScannedDocFragment newInstance(Ovourage ovourage, ScannedDoc data) {
        ScannedDocFragment mFrag = new ScannedDocFragment();
        mFrag.mOvourage = ovourage;
        mFrag.mData = data;

        return mFrag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_crm_ovourage_scandoc_edit, container, false);
        }
        return mView;
    }

    @Override
    protected void initComponents() {
        mEdtTitle = (EditText) mView.findViewById(R.id.edt_title);
        mEdtVendor = (EditText) mView.findViewById(R.id.edt_vendor);
        mEdtAddress = (EditText) mView.findViewById(R.id.edt_address);
        mEdtAmount = (EditText) mView.findViewById(R.id.edt_amount);
        mBtnPicture = (Button) mView.findViewById(R.id.btn_picture);
        mBtnScan = (Button) mView.findViewById(R.id.btn_scan);
        mBtnSave = (Button) mView.findViewById(R.id.btn_save);

        // Hints on the buttons show only while their text is empty, as for any TextView.
        mEdtTitle.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_scanned_doc", "Scanned doc").getValue());
        mEdtVendor.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_scan_vendor", "Vendor").getValue());
        mEdtAddress.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_scan_vendor_address", "Address").getValue());
        mEdtAmount.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_scan_amount", "Amount").getValue());
        mBtnPicture.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("picture", "Picture").getValue());
        mBtnScan.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ouv_scan", "Scan").getValue());
        mBtnSave.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("save", "Save").getValue());

        // Filling the form here makes an existing document appear as soon as the widgets are
        // found.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void loadData() {
        // A null mData means a new document, so the fields stay empty.
        if (mData != null) {
            showData(mData);
        }
        // This check runs after showData, so the picture button's final state follows mPicture
        // alone.
        if (mPicture != null) {
            mBtnPicture.setEnabled(true);
        } else {
            mBtnPicture.setEnabled(false);
        }
    }

    /**
     * Used both by loadData for the stored document and for the photo parse result, so a parse
     * replaces all four fields with the parsed values.
     */
    public void showData(ScannedDoc obj) {
        mEdtTitle.setText(obj.getTitle());
        mEdtVendor.setText(obj.getVendor());
        mEdtAddress.setText(obj.getAddress());
        mEdtAmount.setText(obj.getAmount());
        if (obj.getPicture() != null) {
            mBtnPicture.setEnabled(true);
        } else {
            mBtnPicture.setEnabled(false);
        }
    }

    /**
     * Holds the SCAN_* code chosen before the permission prompt, because the prompt's result only
     * carries code 21.
     */
    int nextRequestCode;

    private void scan(int requestCode) {
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {

            Intent intent = new Intent(getContext(), OcrCaptureActivity.class);
            intent.putExtra("AutoFocus", true);
            intent.putExtra("UseFlash", false);
            // The request code becomes the key onActivityResult uses to pick the target field.
            startActivityForResult(intent, requestCode);
        } else {
            // remember which field to scan once the permission is granted
            nextRequestCode = requestCode;
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA},
                    21);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 21 resumes a field scan with the remembered code and 22 resumes taking a photo; a
        // denial drops the pending action without any message.
        switch (requestCode) {
            case 21: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent intent = new Intent(getContext(), OcrCaptureActivity.class);
                    intent.putExtra("AutoFocus", true);
                    intent.putExtra("UseFlash", false);
                    startActivityForResult(intent, nextRequestCode);
                }
                return;
            }
            case 22: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    onTakePhoto();
                }
                return;
            }
        }
    }

    @Override
    protected void addListener() {
        mView.findViewById(R.id.btn_scan_title).setOnClickListener(this);
        mView.findViewById(R.id.btn_scan_address).setOnClickListener(this);
        mView.findViewById(R.id.btn_scan_vendor).setOnClickListener(this);
        mView.findViewById(R.id.btn_scan_amount).setOnClickListener(this);

        mBtnPicture.setOnClickListener(this);
        mBtnScan.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_picture:
                // At most one image is shown: the new photo first, otherwise the stored document's
                // picture; with no photo and no stored document, nothing opens.
                ArrayList<ImageObject> list = new ArrayList<>();
                if (mPicture != null) {
                    list.add(new ImageObject(mPicture, true));
                } else {
                    if (mData != null) {
                        list.add(new ImageObject(mData.getPicture(), true));
                    }
                }
                if (list.size() > 0) {
                    Intent i = new Intent(getActivity(), ViewImageActivity.class);
                    i.putExtra("data", list);
                    i.putExtra("position", 0);
                    startActivity(i);
                }
                break;
            case R.id.btn_scan:
                // A full-document photo asks for camera permission under code 22, which
                // onRequestPermissionsResult maps back to onTakePhoto.
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {

                    onTakePhoto();
                } else {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CAMERA},
                            22);
                }
                break;
            case R.id.btn_scan_title:
                scan(SCAN_TITLE);
                break;
            case R.id.btn_scan_vendor:
                scan(SCAN_VENDOR);
                break;
            case R.id.btn_scan_address:
                scan(SCAN_ADDRESS);
                break;
            case R.id.btn_scan_amount:
                scan(SCAN_AMOUNT);
                break;
            case R.id.btn_save:
                // With neither a stored document nor a new photo, the tap saves nothing and the
                // screen stays open.
                if (mData == null && mPicture == null) {
                    break;
                }
                // A new document gets the current time in milliseconds as its date; an existing
                // one keeps its date.
                if (mData == null) {
                    mData = new ScannedDoc();
                    mData.setDate(new Date().getTime());
                }
                // The stored picture is replaced only by a photo taken on this screen.
                if (mPicture != null) {
                    mData.setPicture(mPicture);
                }
                mData.setTitle(mEdtTitle.getText().toString());
                mData.setVendor(mEdtVendor.getText().toString());
                mData.setAddress(mEdtAddress.getText().toString());
                mData.setAmount(mEdtAmount.getText().toString());
                // All four text fields are copied before add, so the stored row matches what is on
                // screen; onBackPressed then closes the form.
                ScannedDocTableAdapter.getInstance(IApplication.getInstance()).add(mData, mOvourage.getId());

                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // OCR results count only when the code equals CommonStatusCodes.SUCCESS and arrive in the
        // String extra; a cancel or missing data leaves the field untouched.
        if (requestCode == SCAN_TITLE) {
            if (resultCode == CommonStatusCodes.SUCCESS) {
                if (data != null) {
                    String text = data.getStringExtra("String");
                    mEdtTitle.setText(text);
                }
            }
        } else if (requestCode == SCAN_VENDOR) {
            if (resultCode == CommonStatusCodes.SUCCESS) {
                if (data != null) {
                    String text = data.getStringExtra("String");
                    mEdtVendor.setText(text);
                }
            }
        } else if (requestCode == SCAN_ADDRESS) {
            if (resultCode == CommonStatusCodes.SUCCESS) {
                if (data != null) {
                    String text = data.getStringExtra("String");
                    mEdtAddress.setText(text);
                }
            }
        } else if (requestCode == SCAN_AMOUNT) {
            if (resultCode == CommonStatusCodes.SUCCESS) {
                if (data != null) {
                    String text = data.getStringExtra("String");
                    mEdtAmount.setText(text);
                }
            }
        } else if (requestCode == CAPTURE_IMAGE) {
            // The camera result is checked against Activity.RESULT_OK instead; the image was
            // written to the path onTakePhoto stored in mFilePath, so that path is what becomes
            // mPicture.
            if (resultCode == Activity.RESULT_OK) {
                if (mFilePath != null && mFilePath.length() > 0) {
                    // mPicture is set before parsing starts, so the photo is kept on save even if
                    // the parse returns null.
                    mPicture = mFilePath;
                    new ScanDocTask(getActivity(), new File(mPicture)) {
                        @Override
                        protected void onPostExecute(ScannedDoc scannedDoc) {
                            super.onPostExecute(scannedDoc);
                            if (scannedDoc != null) {
                                ScannedDocFragment.this.showData(scannedDoc);
                            }
                        }
                    }.execute();
                }
            }
        }
    }

    /**
     * Set by onTakePhoto just before launching the camera and read back when it returns.
     */
    String mFilePath;

    private void onTakePhoto() {
        // Photos go to the app's external pictures directory, which mkdirs creates when it is
        // missing and leaves alone when it exists.
        String path = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
        new File(path).mkdirs();

        // Locale.US keeps the timestamp digits ASCII whatever the device locale. Names follow
        // IMG_yyyyMMdd_HHmmss.jpg with second precision, so two captures within one second share a
        // path.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        String timestamp = timeStampFormat.format(new Date());

        mFilePath = path + File.separator + "IMG_" + timestamp + ".jpg";
        File newfile = new File(mFilePath);

        // The file URI tells the camera app where to write the full-size image; this fragment
        // learns the outcome only through the CAPTURE_IMAGE result.
        Uri outputFileUri = Uri.fromFile(newfile);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(cameraIntent, CAPTURE_IMAGE);
    }
}
