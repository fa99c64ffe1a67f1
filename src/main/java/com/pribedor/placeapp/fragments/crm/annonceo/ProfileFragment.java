/*
 * Shows the signed-in CRM user's profile from the local profile tables, lets them edit it and
 * sends the edits to the server. Per-field config codes decide whether each field is shown and
 * whether it can be edited. The gender list dialog, the date picker and the camera or gallery
 * photo flow fill the shared fields mGender, mBirthday and mAvatar, and the edit text boxes hold
 * the rest. The modify button reads all of these and starts UpdateAdsProfileTask with this
 * fragment as its listener, which shows a loader and redraws the form from the tables on success.
 * initComponents must bind the views and fill the gender labels before it calls loadData, since
 * loadData writes into both.
 */
package com.pribedor.placeapp.fragments.crm.annonceo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileConfigTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileDataTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.controls.ws.crm.UpdateAdsProfileTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.ImagePickerUtils;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.RoundedConnerImageView;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

public class ProfileFragment extends BaseFragment implements ApiListener, View.OnClickListener {

    RoundedConnerImageView mImvAvatar1;
    RoundedConnerImageView mImvAvatar2;
    TextView mBtnModify, mBtnUpload;
    View mLayoutGender, mLayoutEditAvatar;
    EditText mEdtFirstname, mEdtEmail, mEdtLastname, mEdtPhone, mEdtPhone2, mEdtFunction, mEdtSECU;
    TextView mTvBirthday, mTvCompany, mTvManager, mTvGender;
    LoadingDialog mLoadingDialog;
    /**
     * Index 0 holds the translated label for a stored civility that is not "W", and index 1 the
     * label for "W". mGender and the gender dialog's choice index both point into this array.
     */
    String[] genders = new String[2];
    /**
     * Always 0 or 1, taken from the stored civility in loadData or from the dialog's choice, and
     * sent as "W" when 1 and "M" otherwise.
     */
    int mGender;
    /**
     * This is created in loadData, and stays null when no birthday is stored. The birthday dialog
     * reads it and writes back to it, and its millisecond value, or none while it is null, is sent
     * with the update, so loadData must run before any click on those controls.
     */
    Calendar mBirthday;

    /**
     * The three request codes are distinct so that onActivityResult can tell camera, gallery and
     * crop results apart.
     */
    public static final int CAPTURE_IMAGE = 101;

    public static final int SELECT_PHOTO = 102;
    public static final int ACTION_CROP = 103;
    /**
     * Stays null until a crop result arrives and is passed to the update task as it is, so a
     * submit without a new photo sends null.
     */
    File mAvatar;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_crm_ads_myprofile, container, false);
    }

    @Override
    protected void initComponents() {
        ((CRMMainActivity) getActivity()).hideMenuButton();
        ((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(getActivity()).getTranslation("my_profile", "Mon profil").getValue());

        ImageView imvLogo = (ImageView) getView().findViewById(R.id.imv_logo);
        String logo_url = CRMConfigsHelper.getInstance(getActivity()).getData("CRMLogo");
        // With no configured logo URL the layout's own image is kept, and a URL that fails to load
        // falls back to the bundled CRM logo.
        if (!TextUtils.isEmpty(logo_url)) {
            Picasso.with(getActivity()).load(logo_url).placeholder(R.drawable.logo_crm_ads).error(R.drawable.logo_crm_ads).into(imvLogo);
        }
        imvLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The logo acts as a back button: it pops the back stack when there is an entry,
                // or else swaps HomeFragment into the main frame.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    ((CRMMainActivity) getActivity()).replaceFragment(new HomeFragment(), R.id.frame_main);
                }
            }
        });

        mLoadingDialog = new LoadingDialog(getActivity());
        // The loader cannot be dismissed by the user, so it stays up until onConnectionSuccess or
        // onConnectionError dismisses it.
        mLoadingDialog.setCancelable(false);

        getView().findViewById(R.id.layout_content).setBackgroundColor(((BaseActivity) getActivity()).getColorNav());
        mImvAvatar1 = (RoundedConnerImageView) getView().findViewById(R.id.imv_avatar1);
        mImvAvatar2 = (RoundedConnerImageView) getView().findViewById(R.id.imv_avatar2);
        mBtnModify = (TextView) getView().findViewById(R.id.btn_edit);
        mBtnUpload = (TextView) getView().findViewById(R.id.btn_upload);
        mEdtFirstname = (EditText) getView().findViewById(R.id.edt_first_name);
        mEdtEmail = (EditText) getView().findViewById(R.id.edt_email);
        mTvBirthday = (TextView) getView().findViewById(R.id.tv_birthday);
        mEdtLastname = (EditText) getView().findViewById(R.id.edt_last_name);
        mEdtPhone = (EditText) getView().findViewById(R.id.edt_phone1);
        mEdtPhone2 = (EditText) getView().findViewById(R.id.edt_phone2);
        mEdtFunction = (EditText) getView().findViewById(R.id.edt_function);
        mEdtSECU = (EditText) getView().findViewById(R.id.edt_SECU);
        mTvCompany = (TextView) getView().findViewById(R.id.tv_company);
        mTvManager = (TextView) getView().findViewById(R.id.tv_manager);
        mTvGender = (TextView) getView().findViewById(R.id.tv_gender);
        mLayoutGender = getView().findViewById(R.id.layout_gender);
        mLayoutEditAvatar = getView().findViewById(R.id.layout_edit_avatar);

        ((TextView) getView().findViewById(R.id.tv_title)).setText(
                TranslationsDataHelper.getInstance(getActivity()).getTranslation("my_profile", "Mon Profil").getValue());
        // Each lookup passes a default value that is shown when the key has no translation.
        mBtnModify.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("update_infos", "update_infos").getValue());
        mBtnUpload.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("upload", "Upload").getValue());
        mEdtFirstname.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("your_firstname", "your_firstname").getValue());
        mEdtLastname.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("your_lastname", "your_lastname").getValue());
        mEdtPhone.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("your_phone", "your_phone").getValue());
        mEdtPhone2.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("your_mobile", "your_mobile").getValue());
        mEdtEmail.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("your_email", "your_email").getValue());
        mTvBirthday.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("your_birthday", "your_birthday").getValue());
        mEdtFunction.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("your_function", "your_function").getValue());
        mEdtSECU.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("your_secu_number", "your_secu_number").getValue());


        mImvAvatar1.setBorderColor(((BaseActivity) getActivity()).getColorNav());

        // These labels must be set before loadData, which copies one of them into the gender text.
        genders[0] = TranslationsDataHelper.getInstance(getActivity()).getTranslation("civiliteM", "civiliteM").getValue();
        genders[1] = TranslationsDataHelper.getInstance(getActivity()).getTranslation("civiliteW", "civiliteW").getValue();

        loadData();
    }

    @Override
    public void loadData() {
        // A key that is missing from either map gives null, and every test below compares a
        // literal to that value, so null reads as not matching and never throws.
        Map<String, String> configs = ProfileConfigTableAdapter.getInstance(IApplication.getInstance()).getConfigs();
        Map<String, String> data = ProfileDataTableAdapter.getInstance(IApplication.getInstance())
                .getByUserId(SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId());
        String typeUpdate = configs.get("CRMProfileTypeUpdate");
        String val;

        // Besides hiding the modify button, "REO" turns off every field below, because each
        // editable branch also requires typeUpdate to differ from "REO".
        if ("REO".equals(typeUpdate)) {
            mBtnModify.setVisibility(View.GONE);
        } else {
            mBtnModify.setVisibility(View.VISIBLE);
        }

        //region avatar
        val = configs.get("CRMProfilePhoto");
        // Every section follows the same rule: "1" shows the field read-only, "2" shows it
        // editable unless the update type is "REO", and any other value, null included, hides it.
        // For example, CRMProfilePhoto "2" with update type "REO" shows the avatar but hides the
        // edit block.
        if ("1".equals(val) || "2".equals(val)) {
            mImvAvatar1.setVisibility(View.VISIBLE);
            // The edit block holds the second avatar image, which previews the stored photo and
            // later the cropped one.
            if ("2".equals(val) && !"REO".equals(typeUpdate)) {
                mLayoutEditAvatar.setVisibility(View.VISIBLE);
                // A stored photo URL is loaded asynchronously with the default avatar shown
                // meanwhile, and an empty or missing URL shows the default avatar directly.
                if (!TextUtils.isEmpty(data.get("AnnuairePhoto1"))) {
                    Picasso.with(IApplication.getInstance()).load(data.get("AnnuairePhoto1")).
                            placeholder(R.drawable.default_avatar)
                            .into(mImvAvatar2);
                } else {
                    mImvAvatar2.setImageResource(R.drawable.default_avatar);
                }
            } else {
                mLayoutEditAvatar.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.get("AnnuairePhoto1"))) {
                Picasso.with(IApplication.getInstance()).load(data.get("AnnuairePhoto1"))
                        .placeholder(R.drawable.default_avatar)
                        .into(mImvAvatar1);
            } else {
                mImvAvatar1.setImageResource(R.drawable.default_avatar);
            }
        } else {
            mLayoutEditAvatar.setVisibility(View.GONE);
            mImvAvatar1.setVisibility(View.INVISIBLE);
        }
        //endregion

        //region gender
        val = configs.get("CRMProfileCivilite");

        // Only an exact "W" gives 1, so a missing or unknown civility is shown and later sent as
        // "M".
        if ("W".equals(data.get("AnnuaireCivilite"))) {
            mGender = 1;
        } else {
            mGender = 0;
        }
        mTvGender.setText("W".equals(data.get("AnnuaireCivilite"))
                ? genders[1] : genders[0]);

        if ("1".equals(val) || "2".equals(val)) {
            mLayoutGender.setVisibility(View.VISIBLE);
            if ("2".equals(val) && !"REO".equals(typeUpdate)) {
                // A disabled view does not deliver clicks, so this flag decides whether tapping
                // the gender row opens the choice dialog.
                mLayoutGender.setEnabled(true);
            } else {
                mLayoutGender.setEnabled(false);
            }
        } else {
            mLayoutGender.setVisibility(View.GONE);
        }
        //endregion

        //region lastname
        val = configs.get("CRMProfileLastName");
        // The text is filled before the visibility test, so a hidden field still holds its stored
        // value, and that value is sent with the update.
        mEdtLastname.setText(data.get("AnnuaireLastName"));
        if ("1".equals(val) || "2".equals(val)) {
            mEdtLastname.setVisibility(View.VISIBLE);
            if ("2".equals(val) && !"REO".equals(typeUpdate)) {
                mEdtLastname.setEnabled(true);
            } else {
                mEdtLastname.setEnabled(false);
            }
        } else {
            mEdtLastname.setVisibility(View.GONE);
        }
        //endregion

        //region firstname
        val = configs.get("CRMProfileFirstName");
        // The stored first name is loaded in the same way, before visibility is decided, so it is
        // always part of the submitted data.
        mEdtFirstname.setText(data.get("AnnuaireFirstName"));
        if ("1".equals(val) || "2".equals(val)) {
            mEdtFirstname.setVisibility(View.VISIBLE);
            if ("2".equals(val) && !"REO".equals(typeUpdate)) {
                mEdtFirstname.setEnabled(true);
            } else {
                mEdtFirstname.setEnabled(false);
            }
        } else {
            mEdtFirstname.setVisibility(View.VISIBLE);
        }
        //endregion

        //region email
        val = configs.get("CRMProfileEmail");
        // Email follows the shared rule, and its value is kept when hidden so that the submit
        // sends it back unchanged.
        mEdtEmail.setText(data.get("AnnuaireEmail"));
        if ("1".equals(val) || "2".equals(val)) {
            mEdtEmail.setVisibility(View.VISIBLE);
            if ("2".equals(val) && !"REO".equals(typeUpdate)) {
                mEdtEmail.setEnabled(true);
            } else {
                mEdtEmail.setEnabled(false);
            }
        } else {
            mEdtEmail.setVisibility(View.GONE);
        }
        //endregion

        //region tel
        val = configs.get("CRMProfileTel");
        // The phone and mobile sections below differ only in their config key, data key and view.
        mEdtPhone.setText(data.get("AnnuaireTel"));
        if ("1".equals(val) || "2".equals(val)) {
            mEdtPhone.setVisibility(View.VISIBLE);
            if ("2".equals(val) && !"REO".equals(typeUpdate)) {
                mEdtPhone.setEnabled(true);
            } else {
                mEdtPhone.setEnabled(false);
            }
        } else {
            mEdtPhone.setVisibility(View.GONE);
        }
        //endregion

        //region tel2
        val = configs.get("CRMProfileMobile");
        mEdtPhone2.setText(data.get("AnnuaireMobile"));
        if ("1".equals(val) || "2".equals(val)) {
            mEdtPhone2.setVisibility(View.VISIBLE);
            if ("2".equals(val) && !"REO".equals(typeUpdate)) {
                mEdtPhone2.setEnabled(true);
            } else {
                mEdtPhone2.setEnabled(false);
            }
        } else {
            mEdtPhone2.setVisibility(View.GONE);
        }
        //endregion

        //region birthday
        val = configs.get("CRMProfileBirthday");

        // If the stored birthday is missing, the catch below leaves mBirthday null, so no date is
        // displayed or later submitted.
        mBirthday = Calendar.getInstance();
        try {
            // Any exception while reading or parsing the stored date leaves the Calendar unusable,
            // so the catch drops it to null.
            mBirthday.setTimeInMillis(BaseWSControlImpl.getSOAPDateLong(data.get("AnnuaireBirthDay")));
        } catch (Exception ex) {
            mBirthday = null;
        }

        // The text shows the date even when the birthday field is hidden, and stays empty without
        // one.
        mTvBirthday.setText(mBirthday == null ? "" : Configs.DATE_FORMATTER.format(mBirthday.getTime()));

        if ("1".equals(val) || "2".equals(val)) {
            mTvBirthday.setVisibility(View.VISIBLE);
            if ("2".equals(val) && !"REO".equals(typeUpdate)) {
                // Enabling or disabling the label decides whether a tap reaches the click listener
                // and opens the date picker.
                mTvBirthday.setEnabled(true);
            } else {
                mTvBirthday.setEnabled(false);
            }
        } else {
            mTvBirthday.setVisibility(View.GONE);
        }
        //endregion

        //region company
        val = configs.get("CRMProfileClient");
        // Company and manager are display-only lines, so they have no editable branch and "1" and
        // "2" behave the same. Their text is the translated label, then ": ", then the stored
        // value.
        if ("1".equals(val) || "2".equals(val)) {
            mTvCompany.setVisibility(View.VISIBLE);
            mTvCompany.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).
                    getTranslation("your_company", "your_company").getValue() + ": " + data.get("ClientName"));
        } else {
            mTvCompany.setVisibility(View.GONE);
        }
        //endregion

        //region manager
        val = configs.get("CRMProfileManager");
        if ("1".equals(val) || "2".equals(val)) {
            mTvManager.setVisibility(View.VISIBLE);
            mTvManager.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).
                    getTranslation("your_manager", "your_manager").getValue() + ": " + data.get("Manager"));
        } else {
            mTvManager.setVisibility(View.GONE);
        }
        //endregion

        //region function
        val = configs.get("CRMProfileFunction");
        // The function text is set before the visibility test so that a hidden field still submits
        // its stored value.
        mEdtFunction.setText(data.get("AnnuaireFunction"));
        if ("1".equals(val) || "2".equals(val)) {
            mEdtFunction.setVisibility(View.VISIBLE);
            if ("2".equals(val) && !"REO".equals(typeUpdate)) {
                mEdtFunction.setEnabled(true);
            } else {
                mEdtFunction.setEnabled(false);
            }
            mEdtFunction.setText(data.get("AnnuaireFunction"));
        } else {
            mEdtFunction.setVisibility(View.GONE);
        }
        //endregion

        //region SECU
        val = configs.get("CRMProfileSECU");
        // The security number follows the same shared pattern, and its stored value is loaded
        // whether or not the field is shown.
        mEdtSECU.setText(data.get("AnnuaireSecuNum"));
        if ("1".equals(val) || "2".equals(val)) {
            mEdtSECU.setVisibility(View.VISIBLE);
            if ("2".equals(val) && !"REO".equals(typeUpdate)) {
                mEdtSECU.setEnabled(true);
            } else {
                mEdtSECU.setEnabled(false);
            }
        } else {
            mEdtSECU.setVisibility(View.GONE);
        }
        //endregion
    }

    private void onChangeGender() {
        // The list dialog reports the tapped row as which, which lines up with the genders indexes
        // and becomes mGender directly.
        new AlertDialog.Builder(getActivity()).setItems(genders, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mGender = which;
                mTvGender.setText(genders[which]);
            }
        }).show();
    }

    @Override
    protected void addListener() {

        // These four views are the only ones given this fragment as their click listener, so
        // onClick handles them.
        mLayoutGender.setOnClickListener(this);
        mTvBirthday.setOnClickListener(this);
        mBtnModify.setOnClickListener(this);
        mBtnUpload.setOnClickListener(this);
    }

    @Override
    public void onConnectionOpen(BaseTask baseTask) {
        // Runs when the update task opens its connection, covering the screen with the
        // non-cancelable loader.
        mLoadingDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask baseTask, Object o) {
        mLoadingDialog.dismiss();
        // The form is redrawn from the local tables, so it shows what they hold after the update
        // rather than the text still in the boxes.
        loadData();

        String typeUpdate = ProfileConfigTableAdapter.getInstance(IApplication.getInstance()).getConfigs().get("CRMProfileTypeUpdate");
        // Update types "MAI" and "EMA" get the maj_send message, and every other type, null
        // included, gets maj_done.
        if ("MAI".equals(typeUpdate) || "EMA".equals(typeUpdate)) {
            ((BaseActivity) getActivity()).showAlert(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("maj_send", "maj_send").getValue());
        } else {
            ((BaseActivity) getActivity()).showAlert(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("maj_done", "maj_done").getValue());
        }
        loadData();
    }

    @Override
    public void onConnectionError(BaseTask baseTask, Exception e) {
        // A failed request only removes the loader and shows the generic network error, leaving
        // the edited values in the form.
        mLoadingDialog.dismiss();
        ((BaseActivity) getActivity()).showNetworkError();
    }


    @Override
    public void onClick(View view) {

        // Dispatches on the id of the clicked view, so each case must match an id that addListener
        // registered.
        switch (view.getId()) {
            case R.id.btn_back:
                getActivity().onBackPressed();
                break;
            case R.id.tv_birthday:
                showDialogChooseBirthday();

                break;
            case R.id.layout_gender:
                onChangeGender();
                break;
            case R.id.btn_upload:
                onAddPhoto(view);
                break;
            case R.id.btn_edit:
                // The template's "[FIELD]" is replaced with the hint of the empty field, for
                // example "Please enter [FIELD]" with hint "your_phone" gives "Please enter
                // your_phone".
                String FIELD_REQUIRE_FORMAR = TranslationsDataHelper.getInstance(IApplication.getInstance()).
                        getTranslation("compulsory_field", "Please enter [FIELD]").getValue();
                Map<String, String> configs = ProfileConfigTableAdapter.getInstance(IApplication.getInstance()).getConfigs();
                String val1 = configs.get("CRMProfileLastName");
                String val2 = configs.get("CRMProfileFirstName");
                String val3 = configs.get("CRMProfileEmail");
                String val4 = configs.get("CRMProfileTel");
                String val5 = configs.get("CRMProfileMobile");
                String val6 = configs.get("CRMProfileFunction");
                String val7 = configs.get("CRMProfileSECU");
                // The checks run in a fixed order and stop at the first failure with an alert. A
                // field is required only when its config value is exactly "2", so an empty field
                // marked "1" or hidden passes.
                if (mEdtLastname.getText().toString().length() == 0 && "2".equals(val1)) {
                    ((BaseActivity) getActivity()).showAlert(FIELD_REQUIRE_FORMAR.replace("[FIELD]", mEdtLastname.getHint()));
                    return;
                }
                if (mEdtFirstname.getText().toString().trim().length() == 0 && "2".equals(val2)) {
                    ((BaseActivity) getActivity()).showAlert(FIELD_REQUIRE_FORMAR.replace("[FIELD]", mEdtFirstname.getHint()));
                    return;
                }
                if (mEdtPhone.getText().toString().trim().length() == 0 && "2".equals(val4)) {
                    ((BaseActivity) getActivity()).showAlert(FIELD_REQUIRE_FORMAR.replace("[FIELD]", mEdtPhone.getHint()));
                    return;
                }
                if (mEdtEmail.getText().length() == 0 && "2".equals(val3)) {
                    ((BaseActivity) getActivity()).showAlert(FIELD_REQUIRE_FORMAR.replace("[FIELD]", mEdtEmail.getHint()));
                    return;
                }
                if (mEdtPhone2.getText().toString().trim().length() == 0 && "2".equals(val5)) {
                    ((BaseActivity) getActivity()).showAlert(FIELD_REQUIRE_FORMAR.replace("[FIELD]", mEdtPhone2.getHint()));
                    return;
                }
                if (mEdtFunction.getText().toString().trim().length() == 0 && "2".equals(val6)) {
                    ((BaseActivity) getActivity()).showAlert(FIELD_REQUIRE_FORMAR.replace("[FIELD]", mEdtFunction.getHint()));
                    return;
                }
                if (mEdtSECU.getText().toString().trim().length() == 0 && "2".equals(val7)) {
                    ((BaseActivity) getActivity()).showAlert(FIELD_REQUIRE_FORMAR.replace("[FIELD]", mEdtSECU.getHint()));
                    return;
                }
                // Hidden and read-only fields are sent with their loaded text, the birthday as
                // epoch milliseconds or null when unset, and the avatar file or null.
                new UpdateAdsProfileTask(getActivity(), this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(),
                        mAvatar, mEdtFirstname.getText().toString(), mEdtLastname.getText().toString(),
                        mGender == 1 ? "W" : "M", mBirthday == null ? null : mBirthday.getTimeInMillis(),
                        mEdtPhone.getText().toString(), mEdtPhone2.getText().toString(), mEdtEmail.getText().toString(),
                        mEdtFunction.getText().toString(), mEdtSECU.getText().toString()).execute();
                break;
        }
    }

    public void onAddPhoto(View v) {
        // The resource list gives the camera and gallery labels, which are replaced with their
        // translations only when the list has at least two entries and a translation exists.
        String[] items = getResources().getStringArray(R.array.arr_take_picture);
        if (items.length > 1) {
            Translation translation = TranslationsDataHelper.getInstance(getContext()).getTranslation("take_picture");
            if (translation != null)
                items[0] = translation.getValue();
            translation = TranslationsDataHelper.getInstance(getContext()).getTranslation("choose_picture");
            if (translation != null)
                items[1] = translation.getValue();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Without camera permission the request is made with code 20, and
                        // onRequestPermissionsResult starts the capture once it is granted.
                        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            onTakePhoto();
                        } else {
                            requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 20);
                        }
                        break;
                    case 1:
                        // The gallery result comes back under SELECT_PHOTO, where it is turned
                        // into a file and sent to the crop step.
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
        String rootPath = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
        File file = new File(rootPath);
        // The app's pictures directory is created before the camera runs, and mkdirs does nothing
        // when it already exists.
        file.mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes its photo into the temp file, and onActivityResult later crops that
        // same file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(ImagePickerUtils.getTempFile(getActivity())));
        startActivityForResult(intent, CAPTURE_IMAGE);
    }

    /**
     * The dialog opens on the current mBirthday value, or today without one, and writes the chosen
     * date back into it and into the label.
     */
    private void showDialogChooseBirthday() {
        // When a birthday exists, this is the same Calendar object, so picking a date changes
        // mBirthday in place. Otherwise a new Calendar set to now becomes mBirthday only once a
        // date is picked.
        final Calendar birthday = mBirthday != null ? mBirthday : Calendar.getInstance();
        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                // DatePicker months start at zero like Calendar months, so picking 5 March gives
                // i1 = 2, which is passed straight to set.
                birthday.set(i, i1, i2);
                mBirthday = birthday;
                mTvBirthday.setText(Configs.DATE_FORMATTER.format(mBirthday.getTime()));
            }
        }, birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void doCrop(String inputPath) {
        // The crop request asks for a square 300 by 300 pixel result returned in the intent, and
        // its answer comes back under ACTION_CROP.
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        // indicate image type and Uri
        cropIntent.setDataAndType(Uri.fromFile(new File(inputPath)), "image/*");
        // set crop properties here
        cropIntent.putExtra("crop", "true");
        // indicate aspect of desired crop
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        // indicate output X and Y
        cropIntent.putExtra("outputX", 300);
        cropIntent.putExtra("outputY", 300);

        cropIntent.putExtra("return-data", true);
        // start the activity - we handle returning in onActivityResult
        startActivityForResult(Intent.createChooser(cropIntent, "Crop Picture"), ACTION_CROP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Any result other than OK, such as the user cancelling the camera, gallery or crop, ends
        // here and leaves mAvatar and the preview unchanged.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case ACTION_CROP:
                // get the returned data
                if (resultCode == Activity.RESULT_OK && result != null) {
                    // The cropped image becomes the photo to upload and is previewed in the second
                    // avatar, and the return skips the crop step below.
                    mAvatar = ImagePickerUtils.getFileFromResult(getActivity(), resultCode, result);
                    Picasso.with(IApplication.getInstance()).load(mAvatar).placeholder(R.drawable.default_avatar).into(mImvAvatar2);
                }
                return;
            // The camera result carries no file to read here, so it breaks out to the crop step
            // that uses the temp file.
            case CAPTURE_IMAGE:
                break;
            case SELECT_PHOTO:
                // A gallery result is cropped only when ImagePickerUtils turns it into a file, and
                // a null file does nothing.
                File file = ImagePickerUtils.getFileFromResult(getActivity(), resultCode, result);
                if (file != null)
                    doCrop(file.getPath());
                break;
            // Request codes this fragment did not issue are ignored.
            default:
                return;
        }
        // Only a camera result crops the shared temp file the camera wrote into.
        if (requestCode == CAPTURE_IMAGE) {
            doCrop(ImagePickerUtils.getTempFile(getActivity()).getAbsolutePath());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 20 is the one used by the camera request in onAddPhoto, and a refusal or empty
            // result does nothing, so the user must choose the camera again.
            case 20: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onTakePhoto();
                }
            }

        }
    }
}
