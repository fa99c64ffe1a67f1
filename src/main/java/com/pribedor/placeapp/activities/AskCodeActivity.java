/*
 * Collects a registration request (first and last name, email, birthdate, city, country, phone and
 * an optional photo) and sends it through GetRegistrationWSControl, then reacts to the numeric
 * result the server returns. initComponents binds the views, colors them from mTAConfigs and
 * labels them from mTATranslations. addListener wires the birthdate picker, the photo chooser and
 * the send button. A photo comes either from the camera (permission request code 10, activity
 * request 1) or from the gallery (request 2); onActivityResult records it in filepath and mFile
 * and notes its origin in isFromGallery. On send, validate gates the call, the photo is read and
 * Base64-encoded, and the onConnection callbacks show and dismiss the loading dialog around the
 * request.
 */
package com.pribedor.placeapp.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.GetRegistrationWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.AskCodeObject;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AskCodeActivity extends BaseActivity implements WebServiceCommunicatorListener {
    private EditText mEdtFirstName, mEdtLastName, mEdtEmail, mEdtBirthday, mEdtCity, mEdtCountry, mEdtTel;
    private Button mBtnSend, mBtnPhoto;
    private ImageView mPhoto;
    private LinearLayout rootLayout;
    /**
     * Date currently shown by the birthday picker. showBirthDayDatePickerDialog replaces it with a
     * fresh instance when the field is empty or cannot be parsed, and with today's calendar when a
     * future day is picked.
     */
    private Calendar mCalendar = Calendar.getInstance();
    /**
     * The "dd-MM-yyyy" pattern is written into the birthday field by the picker and parsed back
     * from it both by the picker and by the send handler, so all three must agree; for example, 5
     * March 1990 appears as "05-03-1990".
     */
    private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Previews are cached in memory and on disk, and show bg_img_default while loading, on failure
     * or for an empty URI. IN_SAMPLE_POWER_OF_2 subsamples large camera pictures by powers of two
     * to keep bitmap memory down.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisc(true)
            .showImageOnLoading(R.drawable.bg_img_default)
            .showImageOnFail(R.drawable.bg_img_default)
            .showImageForEmptyUri(R.drawable.bg_img_default)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
    /**
     * Currently selected photo. Its name is sent as the file name. It is deleted when replaced by
     * a new camera shot or after a rejected registration, but only when isFromGallery is false.
     */
    private File mFile;
    private GetRegistrationWSControl mRegistrationWSControl;
    private LoadingDialog mLoadingDialog;
    /**
     * Absolute path of the photo to upload. It is set before the camera starts so that request 1
     * in onActivityResult can find the picture, and cleared on results 2 and 3 so that a later
     * send passes "null" instead of photo data.
     */
    private String filepath;
    /**
     * Separates gallery pictures, which belong to the user and are never deleted here, from camera
     * files that this activity created in its own Pictures directory.
     */
    private boolean isFromGallery;

    public static boolean isEmailValid(String email) {

        Pattern pattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    @Override
    protected void initComponents() {
        // The activity is passed as the listener argument too, since it implements
        // WebServiceCommunicatorListener and receives the request's open, error and done
        // callbacks.
        mRegistrationWSControl = new GetRegistrationWSControl(this, this);
        mLoadingDialog = new LoadingDialog(this);
        // Not cancelable, so the user cannot dismiss it while a request is running; only
        // onConnectionError and onConnectionDone close it.
        mLoadingDialog.setCancelable(false);
        mEdtFirstName = (EditText) findViewById(R.id.edt_firt_name);
        mEdtLastName = (EditText) findViewById(R.id.edt_last_name);
        mEdtEmail = (EditText) findViewById(R.id.edt_email);
        mEdtBirthday = (EditText) findViewById(R.id.edt_birthday);
        mEdtCity = (EditText) findViewById(R.id.edt_city);
        mEdtCountry = (EditText) findViewById(R.id.edt_country);
        mEdtTel = (EditText) findViewById(R.id.edt_tel);
        mBtnSend = (Button) findViewById(R.id.btn_send);
        mBtnPhoto = (Button) findViewById(R.id.btn_photo);
        mPhoto = (ImageView) findViewById(R.id.img_photo);
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);

        // Config colors are stored without '#', so it is prefixed before parsing; for example,
        // "FF0000" becomes "#FF0000". A missing text color falls back to black, while a missing
        // nav color leaves the buttons' default background.
        String navTextColor = mTAConfigs.getConfig("color_nav_text");
        String navColor = mTAConfigs.getConfig("color_nav");
        if (navTextColor != null) {
            mBtnSend.setTextColor(Color.parseColor("#" + navTextColor));
            mBtnPhoto.setTextColor(Color.parseColor("#" + navTextColor));
        } else {
            mBtnSend.setTextColor(Color.BLACK);
            mBtnPhoto.setTextColor(Color.BLACK);
        }
        if (navColor != null) {
            mBtnSend.setBackgroundColor(Color.parseColor("#" + navColor));
            mBtnPhoto.setBackgroundColor(Color.parseColor("#" + navColor));
        }
        String bgColor = mTAConfigs.getConfig("color_bg");
        if (bgColor != null)
            rootLayout.setBackgroundColor(Color.parseColor("#" + bgColor));
        else rootLayout.setBackgroundColor(Color.BLACK);
        // Because the field is not focusable, a tap opens the date picker wired in addListener
        // instead of the keyboard, so the birthdate can only be entered in the picker's format.
        mEdtBirthday.setFocusable(false);
        mEdtBirthday.setClickable(true);
        // Each label is taken from a translation key with an English fallback. The send button's
        // text is set again below under the "send" key, and that later value is the one shown.
        mBtnSend.setText(mTATranslations.getTranslation("ask_send", "Send").getValue());
        mEdtFirstName.setHint(mTATranslations.getTranslation("your_firstname", "First name").getValue());
        mEdtLastName.setHint(mTATranslations.getTranslation("your_lastname", "Last name").getValue());
        mEdtEmail.setHint(mTATranslations.getTranslation("your_email", "Email").getValue());
        mEdtBirthday.setHint(mTATranslations.getTranslation("your_birthdate", "Birthdate").getValue());
        mEdtCity.setHint(mTATranslations.getTranslation("your_city", "City").getValue());
        mEdtCountry.setHint(mTATranslations.getTranslation("your_country", "Country").getValue());
        mEdtTel.setHint(mTATranslations.getTranslation("your_tel", "Tel").getValue());
        mBtnPhoto.setText(mTATranslations.getTranslation("upload", "Upload").getValue());
        mBtnSend.setText(mTATranslations.getTranslation("send","Send").getValue());

        // The nav title comes from the "title" extra of the launching intent.
        String sLabel = getIntent().getStringExtra("title");
        setNavTitle(sLabel);
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast: first name,
     * last name, email present, email format, birthdate. It returns true only when all five pass.
     * City, country and phone are read but never required, and only the email is trimmed before
     * checking. Missing-field messages put the translated field label into the "[FIELD]" slot,
     * e.g. "Please enter First name".
     */
    private boolean validate() {

        String sEmail = mEdtEmail.getText().toString().trim();
        String sFirstName = mEdtFirstName.getText().toString();
        String sLastName = mEdtLastName.getText().toString();
        String sBirthday = mEdtBirthday.getText().toString();
        mEdtCity.getText().toString();
        mEdtCountry.getText().toString();
        mEdtTel.getText().toString();
        if (sFirstName.length() == 0) {
            String sFname=mTATranslations.getTranslation("your_firstname","First name").getValue();
            String sErrorMessage=mTATranslations.getTranslation("compulsory_field","Please enter [FIELD]").getValue().replace("[FIELD]",sFname);
            Toast.makeText(getApplicationContext(), sErrorMessage, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (sLastName.length() == 0) {
                String sFname=mTATranslations.getTranslation("your_lastname","Last name").getValue();
                String sErrorMessage=mTATranslations.getTranslation("compulsory_field","Please enter [FIELD]").getValue().replace("[FIELD]",sFname);
                Toast.makeText(getApplicationContext(), sErrorMessage, Toast.LENGTH_SHORT).show();
                return false;
            } else if (sEmail.length() > 0) {
                if (!isEmailValid(sEmail)) {
                    Toast.makeText(getApplicationContext(), mTATranslations.getTranslation("alert_email_format", "Wrong email format").getValue(), Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    if (sBirthday.length() == 0) {
                        String sFname=mTATranslations.getTranslation("your_birthdate","Birthdate").getValue();
                        String sErrorMessage=mTATranslations.getTranslation("compulsory_field","Please enter [FIELD]").getValue().replace("[FIELD]",sFname);
                        Toast.makeText(getApplicationContext(), sErrorMessage, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    else return true;
                }
            } else {
                String sFname=mTATranslations.getTranslation("your_email","Your email").getValue();
                String sErrorMessage=mTATranslations.getTranslation("compulsory_field","Please enter [FIELD]").getValue().replace("[FIELD]",sFname);
                Toast.makeText(getApplicationContext(), sErrorMessage, Toast.LENGTH_SHORT).show();

                return false;
            }
        }
    }
    /**
     * Shows a dialog whose choices come from arr_take_picture, with the first two entries replaced
     * by translations when the array holds more than one. Choice 0 opens the camera, first
     * requesting CAMERA permission with code 10 if it is not granted. Choice 1 launches an image
     * picker with request code 2. These codes must match the ones checked in
     * onRequestPermissionsResult and onActivityResult.
     */
    public void onAddPhoto(View view) {

        String[] arrChoices = getResources().getStringArray(R.array.arr_take_picture);

        if (arrChoices.length > 1) {

            Translation cameraTrans = mTATranslations.getTranslation("take_picture", "Take picture");
            if (cameraTrans != null) {

                arrChoices[0] = cameraTrans.getValue();
            }
            Translation choosePicture = mTATranslations.getTranslation("choose_picture", "Choose from gallery");
            if (choosePicture != null) {

                arrChoices[1] = choosePicture.getValue();
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(arrChoices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {

                    case 0:
                        if (ContextCompat.checkSelfPermission(AskCodeActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            onTakePhoto();
                        } else {
                            ActivityCompat.requestPermissions(AskCodeActivity.this, new String[]{Manifest.permission.CAMERA}, 10);
                        }
                        break;
                    case 1:
                        Intent intentChoose = new Intent(Intent.ACTION_PICK);
                        intentChoose.setType("image/*");
                        startActivityForResult(intentChoose, 2);
                        break;
                }
            }
        });
        builder.show();
    }
    /**
     * Builds a unique path of the form IMG_yyyyMMdd_HHmmss.jpg under the app's external Pictures
     * directory and passes it to the camera as EXTRA_OUTPUT. The path is stored in filepath first
     * because the camera writes to it without returning it, and request 1 in onActivityResult
     * reads it back. Locale.US keeps the timestamp digits ASCII on every device locale.
     */
    private void onTakePhoto() {

        String localTakePhotoPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
        File file = new File(localTakePhotoPath);
        // Creates the Pictures directory if it is absent so the camera has somewhere to write; the
        // boolean result is not checked.
        file.mkdirs();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String photoFileName = "IMG_" + timeStamp + ".jpg";
        String imagePath = localTakePhotoPath + File.separator + photoFileName;
        filepath=imagePath;
        File imgFile = new File(imagePath);

        Uri imageUri = Uri.fromFile(imgFile);
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(takePhotoIntent, 1);
    }
    /**
     * Only code 10, the camera request from onAddPhoto, is handled. When the first result is a
     * grant, the camera starts as though the user had just picked it. A denial or an empty result
     * array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case 10: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    onTakePhoto();
                }
                return;
            }
        }
    }
    /**
     * Returns the whole file as Base64 text; Base64.DEFAULT also inserts line breaks in the
     * output. On an IOException the trace is printed and an empty string is returned, so the send
     * still goes ahead with empty photo data.
     */
    private String encodeFileToBase64Binary(String fileName){

        File file = new File(fileName);
        String encodedfile = "";
        try {
            byte[] bytes = loadFile(file);
            encodedfile = Base64.encodeToString(bytes, Base64.DEFAULT);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return encodedfile;

    }
    // Returns the contents of the file in a byte array.
    private byte[] loadFile(File file) throws IOException {
        // The buffer is sized from file.length() cast to int, and the loop is needed because read
        // may return fewer bytes than asked. The offset advances by each count until the buffer is
        // full or read returns -1; for example, a 10,000-byte file read as 4096, 4096 and 1808
        // ends at offset 10,000.
        InputStream is = new FileInputStream(file);

        long length = file.length();
        byte[] bytes = new byte[(int)length];

        int offset = 0;
        int numRead = 0;
        while (offset < bytes.length
                && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
            offset += numRead;
        }

        // Ensure all the bytes have been read in
        if (offset < bytes.length) {
            is.close();
            throw new IOException("Could not completely read file "+file.getName());
        }

        // Close the input stream and return bytes
        is.close();
        return bytes;
    }
    /**
     * Request 1 is the camera: on success the preview loads from filepath, the previous photo file
     * is deleted unless it came from the gallery, and mFile then points at the new shot. Request 2
     * is the gallery: the path comes from Utils.getPathFromGallery, or from the URI's raw path
     * when that helper returns null. Cancelled results change nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String newPath = null;
        switch (requestCode) {
            case 1:

                if (resultCode == RESULT_OK && filepath!=null && filepath.length()>0) {
                    ImageLoader.getInstance().displayImage("file://" + filepath, mPhoto, mOptions);
                    // Deleting before mFile is reassigned drops the camera file being replaced, so
                    // repeated shots do not pile up in the Pictures directory.
                    if (mFile != null && mFile.exists() && !isFromGallery) {
                        mFile.delete();
                    }
                    // Cleared after the check above, since the new file comes from the camera.
                    isFromGallery=false;
                    mFile = new File(filepath);
                }

                break;
            case 2:

                if (resultCode == RESULT_OK && data != null) {
                    isFromGallery = true;
                    if (Utils.getPathFromGallery(this, data.getData()) == null) {
                        newPath = data.getData().getPath();
                    } else {
                        newPath = Utils.getPathFromGallery(this, data.getData());
                    }
                    // filepath now points at the gallery file, so the send handler encodes that
                    // picture rather than an earlier camera path.
                    filepath=newPath;
                    ImageLoader.getInstance().displayImage("file://" + newPath, mPhoto, mOptions);
                    mFile = new File(newPath);
                }
                break;
        }
    }

    /**
     * Wires the birthday field to the date picker, the left nav button (logo from config
     * "PlaceBackLogo", default ic_back) to back navigation, the send button to the registration
     * request and the photo button to onAddPhoto.
     */
    @Override
    protected void addListener() {
        String sNavLogo = mTAConfigs.getConfig("PlaceBackLogo");
        mEdtBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBirthDayDatePickerDialog(mEdtBirthday);
            }
        });
        showNavBtnLeft(sNavLogo, R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs only after validate passes. The birthday is parsed back with the same
                // dd-MM-yyyy pattern and sent as epoch milliseconds; for example, "05-03-1990"
                // becomes midnight of that day in the device time zone. The email is trimmed, the
                // file name is null without a photo, and the photo goes as Base64 or as the
                // literal string "null" when filepath is empty. The argument order must match
                // getRegistration's parameters.
                if(validate()) {
                   String sDate= mEdtBirthday.getText().toString();
                   DateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                    String sFileName = mFile != null ? mFile.getName() : null;
                    Date date= null;
                    try {
                        date = format.parse(sDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    mRegistrationWSControl.getRegistration(
                            mSessionManager.getAppCode(),
                            mSessionManager.getLanguage(),
                            mEdtFirstName.getText().toString(),
                            mEdtLastName.getText().toString(),
                            date.getTime(),
                            mEdtEmail.getText().toString().trim(),
                            mEdtCity.getText().toString(),
                            mEdtTel.getText().toString(),
                            sFileName
                            ,TextUtils.isEmpty(filepath) ? "null" : encodeFileToBase64Binary(filepath),
                            mEdtCountry.getText().toString(),
                            mSessionManager.getDeviceID()
                            );
                }
            }
        });
        mBtnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddPhoto(v);
            }
        });
    }

    /**
     * Opens the picker on the field's current date, or on today when the field is empty or
     * unparsable. The picked day at 00:00:00 is compared with today's calendar after its HOUR,
     * MINUTE and SECOND fields are set to 0. A later day is replaced by that calendar, so picking
     * a day next year puts today's date in the field.
     */
    private void showBirthDayDatePickerDialog(final EditText textView) {

        if (textView.getText().toString().length() == 0) {

            mCalendar = Calendar.getInstance();
        } else {

            try {

                mCalendar.setTime(mDateFormater.parse(textView.getText().toString()));
            } catch (Exception e) {

                mCalendar = Calendar.getInstance();
            }
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker arg0, int year, int month, int day) {

                Calendar calendarNow = Calendar.getInstance();
                mCalendar.set(year, month, day, 0, 0, 0);
                calendarNow.set(Calendar.HOUR, 0);
                calendarNow.set(Calendar.MINUTE, 0);
                calendarNow.set(Calendar.SECOND, 0);

                if (calendarNow.getTimeInMillis() < mCalendar.getTimeInMillis()) {

                    mCalendar = calendarNow;
                }
                textView.setText(mDateFormater.format(mCalendar.getTime()));
            }
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_ask_code;
    }

    /**
     * The loading dialog opens when the request starts; an error only closes it and shows no
     * message.
     */
    @Override
    public void onConnectionOpen(BaseWSControl baseWSControl, WebServiceCommunicator.WebServiceFlag flag) {
        mLoadingDialog.show();
    }

    @Override
    public void onConnectionError(BaseWSControl baseWSControl, WebServiceCommunicator.WebServiceFlag flag, String sMessage) {
        mLoadingDialog.dismiss();
    }

    /**
     * ok 1 closes the screen whatever the lock type (the FO/DO branches only choose the toast); 2
     * and 3 toast and delete the current camera photo file and reset the preview.
     */
    @Override
    public void onConnectionDone(BaseWSControl baseWSControl, WebServiceCommunicator.WebServiceFlag flag, String sResponse) {
        mLoadingDialog.dismiss();
        // The response is parsed into an AskCodeObject. Only ok values 1, 2 and 3 are handled, so
        // any other value just closes the loading dialog and leaves the form as it was.
        AskCodeObject data = GetRegistrationWSControl.parseGetRegistration(sResponse);
        if(data.getOk() == 1) {
            if(data.getPlaceLockType().equals("FO")) {
                Toast.makeText(getApplicationContext(), mTATranslations.getTranslation("ask_send", "Ask send").getValue(), Toast.LENGTH_SHORT).show();
                finish();
            }else if(data.getPlaceLockType().equals("DO")) {
                Toast.makeText(getApplicationContext(), mTATranslations.getTranslation("acces_granted", "Access granted").getValue(), Toast.LENGTH_SHORT).show();
                finish();
            }
            finish();
        }else if(data.getOk() == 2){
            Toast.makeText(getApplicationContext(), mTATranslations.getTranslation("user_exist", "User exists").getValue(), Toast.LENGTH_SHORT).show();
            // The reset runs only while mFile still exists on disk. Clearing filepath makes a
            // retry send "null" as the photo data, while mFile's name is still sent until a new
            // photo is chosen.
            if(mFile!= null && mFile.exists()) {
                filepath = null;
                // Deletes the file only when it came from the camera, never a gallery original.
                if (!isFromGallery) mFile.delete();
                mPhoto.setImageBitmap(null);
                mPhoto.setImageResource(R.drawable.default_avatar);
            }
        }else if( data.getOk() == 3) {
            Toast.makeText(getApplicationContext(), mTATranslations.getTranslation("no_domain", "Unknown error").getValue(), Toast.LENGTH_SHORT).show();
            if(mFile!= null && mFile.exists()) {
                filepath = null;
                if (!isFromGallery) mFile.delete();
                mPhoto.setImageBitmap(null);
                mPhoto.setImageResource(R.drawable.default_avatar);
            }
        }

    }
}
