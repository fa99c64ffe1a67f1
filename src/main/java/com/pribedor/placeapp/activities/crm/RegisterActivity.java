/*
 * Self-registration screen for the CRM: the user fills in translated fields, picks an
 * organisation, a gender and a birthday, and sends them with RegisterTask. The organisation list
 * is fetched by GetOrganisationTask as the screen starts. Both tasks report back to this activity
 * as their ApiListener. A blocking loading dialog shows while a request is open. A registration
 * success shows a confirmation that closes the screen, and any error shows the network error. Send
 * checks the fields in a fixed order and stops at the first one that fails. A photo button offers
 * a choice between the camera and the gallery.
 */
package com.pribedor.placeapp.activities.crm;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.ws.crm.GetOrganisationTask;
import com.pribedor.placeapp.controls.ws.crm.RegisterTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.ImagePickerUtils;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.views.RoundedConnerImageView;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, ApiListener {

    /**
     * Request codes for the camera capture, the gallery pick and the crop intents started below.
     */
    public static final int CAPTURE_IMAGE = 150, SELECT_PHOTO = 151, ACTION_CROP = 152;

    RoundedConnerImageView mImvAvatar;
    TextView mBtnModify, mBtnUpload, mTvBirthday, mTvGender, mTvOrganisation;
    EditText mEdtFirstname, mEdtEmail, mEdtLastname, mEdtPhone, mEdtPhone2;
    View mLayoutGender, mLayoutOrganisation, mLayoutEditAvatar;

    /**
     * Stays null until GetOrganisationTask succeeds. While it is null, onChangeOrganisation
     * ignores taps.
     */
    List<OvourageTeam> mTeams;
    /**
     * Set to the first loaded team, or to the team chosen in the dialog. Send refuses to proceed
     * while it is null.
     */
    OvourageTeam mSelectedTeam;
    LoadingDialog mLoadingDialog;

    File mAvatar;
    /**
     * An index into genders. It starts at 0, and on send 0 becomes "M" and any other value "F".
     */
    int mGender;
    /**
     * Starts at the current time. The picker changes only the year, month and day, so the time of
     * day stays the one from when the screen opened. It is sent as epoch milliseconds.
     */
    Calendar mBirthday;

    @Override
    protected int initLayout() {
        return R.layout.activity_crm_register;
    }

    /**
     * Filled in initComponents from the keys civiliteM (index 0) and civiliteW (index 1). Each
     * index matches the mGender value it sets.
     */
    String[] genders = new String[2];

    @Override
    protected void initComponents() {
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setNavTitle(mTAConfigs.getConfig("TabCRM", mTATranslations.getTranslation("menu_crm", "CRM").getValue()));
        mLoadingDialog = new LoadingDialog(this);
        // The dialog cannot be cancelled, so it stays up until onConnectionSuccess or
        // onConnectionError dismisses it.
        mLoadingDialog.setCancelable(false);

        mImvAvatar = (RoundedConnerImageView) findViewById(R.id.imv_avatar2);
        mBtnModify = (TextView) findViewById(R.id.btn_send);
        mBtnUpload = (TextView) findViewById(R.id.btn_upload);

        mEdtFirstname = (EditText) findViewById(R.id.edt_first_name);
        mEdtEmail = (EditText) findViewById(R.id.edt_email);
        mTvBirthday = (TextView) findViewById(R.id.tv_birthday);

        mEdtLastname = (EditText) findViewById(R.id.edt_last_name);
        mEdtPhone = (EditText) findViewById(R.id.edt_phone1);
        mEdtPhone2 = (EditText) findViewById(R.id.edt_phone2);

        mTvGender = (TextView) findViewById(R.id.tv_gender);
        mTvOrganisation = (TextView) findViewById(R.id.tv_organisation);
        mLayoutGender = findViewById(R.id.layout_gender);
        mLayoutOrganisation = findViewById(R.id.layout_organisation);
        mLayoutEditAvatar = findViewById(R.id.layout_edit_avatar);

        mBtnModify.setText(TranslationsDataHelper.getInstance(this).getTranslation("send", "Send").getValue());
        mBtnUpload.setText(TranslationsDataHelper.getInstance(this).getTranslation("upload", "Upload").getValue());
        mEdtFirstname.setHint(TranslationsDataHelper.getInstance(this).getTranslation("your_firstname", "your_firstname").getValue());
        mEdtLastname.setHint(TranslationsDataHelper.getInstance(this).getTranslation("your_lastname", "your_lastname").getValue());
        mEdtPhone.setHint(TranslationsDataHelper.getInstance(this).getTranslation("your_phone", "your_phone").getValue());
        mEdtPhone2.setHint(TranslationsDataHelper.getInstance(this).getTranslation("your_mobile", "your_mobile").getValue());
        mEdtEmail.setHint(TranslationsDataHelper.getInstance(this).getTranslation("your_email", "your_email").getValue());
        mTvBirthday.setHint(TranslationsDataHelper.getInstance(this).getTranslation("your_birthday", "Birthday").getValue());
        mTvOrganisation.setHint(TranslationsDataHelper.getInstance(this).getTranslation("your_organisation", "your_organisation").getValue());

        genders[0] = TranslationsDataHelper.getInstance(this).getTranslation("civiliteM", "civiliteM").getValue();
        genders[1] = TranslationsDataHelper.getInstance(this).getTranslation("civiliteW", "civiliteW").getValue();
        // The label shown by default matches mGender's default of 0.
        mTvGender.setText(genders[0]);

        // Runs asynchronously, and its list arrives in onConnectionSuccess, where the first team
        // is preselected.
        new GetOrganisationTask(this, this).execute();
        mBirthday = Calendar.getInstance();
        mTvBirthday.setText(Configs.DATE_FORMATTER.format(mBirthday.getTime()));
    }

    @Override
    protected void addListener() {
        mBtnModify.setOnClickListener(this);
        mBtnUpload.setOnClickListener(this);
        mLayoutGender.setOnClickListener(this);
        mLayoutOrganisation.setOnClickListener(this);
        mTvBirthday.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_birthday:
                showDialogChooseBirthday();
                break;
            case R.id.layout_gender:
                onChangeGender();
                break;
            case R.id.layout_organisation:
                onChangeOrganisation();
                break;
            case R.id.btn_upload:
                onAddPhoto(view);
                break;
            case R.id.btn_send:
                // The template's [FIELD] is replaced by the hint of the first field that fails.
                // For example, "Please enter [FIELD]" with an empty last name and the hint
                // "your_lastname" gives "Please enter your_lastname".
                String msg = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("compulsory_field", "Please enter [FIELD]").getValue();
                if(mSelectedTeam == null) {
                    showAlert(msg.replace("[FIELD]", mTvOrganisation.getHint()));
                    return;
                }

                if (mEdtLastname.getText().toString().length() == 0) {
                    showAlert(msg.replace("[FIELD]", mEdtLastname.getHint()));
                    return;
                }

                if (mEdtFirstname.getText().toString().trim().length() == 0) {
                    showAlert(msg.replace("[FIELD]", mEdtFirstname.getHint()));
                    return;
                }

                if (mEdtPhone.getText().toString().trim().length() == 0) {
                    showAlert(msg.replace("[FIELD]", mEdtPhone.getHint()));
                    return;
                }

                // The email must be non-empty and must also pass Utils.isEmailValid.
                if (mEdtEmail.getText().length() == 0 || !Utils.isEmailValid(mEdtEmail.getText().toString())) {
                    showAlert(msg.replace("[FIELD]", mEdtEmail.getHint()));
                    return;
                }

                // The second phone number, the one hinted as mobile, is required as well.
                if (mEdtPhone2.getText().toString().trim().length() == 0) {
                    showAlert(msg.replace("[FIELD]", mEdtPhone2.getHint()));
                    return;
                }

                // Sends the trimmed texts, the team id, gender "M" or "F", and the birthday as
                // milliseconds. The result comes back to onConnectionSuccess as a RegisterTask.
                BaseTask task = new RegisterTask(this, this, mEdtFirstname.getText().toString().trim(), mEdtLastname.getText().toString().trim(), mSelectedTeam.getId(), mGender == 0 ? "M" : "F", mEdtEmail.getText().toString().trim(), mEdtPhone.getText().toString().trim(), mEdtPhone2.getText().toString().trim(), mBirthday.getTimeInMillis());
                task.execute();
                break;
        }
    }

    private void onChangeGender() {
        new AlertDialog.Builder(this).setItems(genders, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mGender = which;
                mTvGender.setText(genders[which]);
            }
        }).show();
    }

    private void onChangeOrganisation() {
        // organisations not loaded yet
        if (mTeams == null) {
            return;
        }
        // The names are copied in list order, so the dialog's index which refers to the same team
        // in mTeams.
        String[] items = new String[mTeams.size()];
        for(int i = 0; i < mTeams.size(); i++) {
            items[i] = mTeams.get(i).getName();
        }
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSelectedTeam = mTeams.get(which);
                mTvOrganisation.setText(mSelectedTeam.getName());
            }
        }).show();
    }

    public void onAddPhoto(View v) {
        String translate = "";
        String[] stringArray = getResources().getStringArray(R.array.arr_take_picture);
        // Applies only when the resource has at least two entries. The first two labels are
        // replaced by the take_picture and choose_picture translations, and the resource text is
        // kept where a translation is null.
        if (stringArray.length > 1) {
            Translation translation = TranslationsDataHelper.getInstance(this).getTranslation("take_picture");
            if (translation != null) {
                translate = translation.getValue();
            } else {
                translate = stringArray[0];
            }
            stringArray[0] = translate;
            translation = TranslationsDataHelper.getInstance(this).getTranslation("choose_picture");
            if (translation != null) {
                translate = translation.getValue();
            } else {
                translate = stringArray[1];
            }
            stringArray[1] = translate;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(stringArray, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 takes a photo once the camera permission is granted, and otherwise asks
                // for it with request code 30. Item 1 opens the gallery with SELECT_PHOTO.
                switch (which) {
                    case 0:
                        if (ContextCompat.checkSelfPermission(RegisterActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            onTakePhoto();
                        } else {
                            ActivityCompat.requestPermissions(RegisterActivity.this, new String[]{Manifest.permission.CAMERA}, 30);
                        }
                        break;
                    case 1:
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, SELECT_PHOTO);
                        break;
                }
            }
        });

        builder.show();
    }

    private void onTakePhoto() {
        String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
        // Creates the app's pictures directory before the temp file is made.
        new File(path).mkdirs();
        File tempFile = ImagePickerUtils.getTempFile(this);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT, the camera app writes the full image to the temp file rather than
        // returning a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(intent, CAPTURE_IMAGE);
    }

    private void showDialogChooseBirthday() {
        DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are 0-based like Calendar's, so they are passed straight
                // through.
                mBirthday.set(year, month, dayOfMonth);
                mTvBirthday.setText(Configs.DATE_FORMATTER.format(mBirthday.getTime()));
            }
        }, mBirthday.get(Calendar.YEAR), mBirthday.get(Calendar.MONTH), mBirthday.get(Calendar.DAY_OF_MONTH));

        dpd.show();
    }

    private void doCrop(String photoUrl) {
        // Asks any app that handles the crop action for a square 300×300 crop, returned as a
        // bitmap in the result extras. The chooser lets the user pick which app does it, and the
        // result comes back under ACTION_CROP.
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(Uri.fromFile(new File(photoUrl)), "image/*");
        // the recipient of this Intent is going to do the cropping
        cropIntent.putExtra("crop", "true");
        // 'aspectX' and 'aspectY' specify the aspect ratio that should be forced on the crop rectangle
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        // 'outputX' and 'outputY' specify the width and height of the output bitmap
        cropIntent.putExtra("outputX", 300);
        cropIntent.putExtra("outputY", 300);
        // 'return-data' specifies that the result bitmap should be returned via a parcel in the intent extras
        cropIntent.putExtra("return-data", true);

        // create the chooser intent
        Intent chooserIntent = Intent.createChooser(cropIntent, "Crop Picture");
        // start the activity
        startActivityForResult(chooserIntent, ACTION_CROP);
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        // Runs for both tasks, so the organisation fetch also blocks the screen while it runs.
        mLoadingDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object responseData) {
        mLoadingDialog.dismiss();
        // After a successful registration, the OK button of the confirmation closes the screen.
        if(task instanceof RegisterTask) {
            new AlertDialog.Builder(this).setMessage(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_registration_end", "crm_registration_end").getValue()).setPositiveButton(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("ok", "OK").getValue(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).show();
        } else if (task instanceof GetOrganisationTask) {
            // responseData is treated as a list of OvourageTeam. An empty list leaves
            // mSelectedTeam null, so send will ask for the organisation.
            mTeams = (List) responseData;
            if(mTeams.size() > 0) {
                mSelectedTeam = mTeams.get(0);
                mTvOrganisation.setText(mSelectedTeam.getName());
            }
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        // Covers both tasks. If the organisation fetch fails, mTeams stays null and the
        // organisation picker does nothing.
        mLoadingDialog.dismiss();
        showNetworkError();
    }

}
