/*
 * Shows and edits a CRM profile. loadData reads display rules from ProfileConfigTableAdapter and
 * stored values from ProfileDataTableAdapter for the id that getUserId returns, then sets each
 * field's text, visibility and enabled state. The main-data fields go out through
 * UpdateAdsProfileTask from the edit or send-email button, and the form questions go out through
 * SubmitProfileQuestionsTask from the submit button. Both tasks report to the ApiListener
 * callbacks, which show and dismiss one shared LoadingDialog. A new avatar passes from camera or
 * gallery, then crop, into mAvatar via onActivityResult, and request codes this fragment doesn't
 * own are forwarded to FormQuestionsLayout.
 */
package com.pribedor.placeapp.fragments.crm.profile;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileConfigTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileDataTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileFormQuestionTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.controls.ws.crm.SubmitProfileQuestionsTask;
import com.pribedor.placeapp.controls.ws.crm.UpdateAdsProfileTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.ImagePickerUtils;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.views.RoundedConnerImageView;
import com.pribedor.placeapp.views.formquestion.FormQuestionsLayout;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/**
 * Implements ApiListener to receive both tasks' outcomes, OnClickListener for every button and
 * tab, and FormQuestionLayoutCallBack so the question form can request permissions, start
 * activities and style its buttons through this fragment.
 */
public class EditProfileFragment extends BaseFragment implements ApiListener,
        View.OnClickListener, FormQuestionsLayout.FormQuestionLayoutCallBack {

    /**
     * Request codes handled in onActivityResult; any other code is forwarded to
     * FormQuestionsLayout, so the form's own codes must stay clear of 150 to 152.
     */
    public static final int CAPTURE_IMAGE = 150;
    public static final int SELECT_PHOTO = 151;
    public static final int ACTION_CROP = 152;

    /**
     * Null means the profile being edited is the signed-in CRM user's own; getUserId picks the id
     * from this.
     */
    OvourageTeam mTeam;
    TextView mTvMessage;
    LoadingDialog mLoadingDialog;
    View mLayoutInfo;
    View mLayoutTab;
    View mLayoutMessage;
    View mLayoutMainData;
    View mLayoutOtherData;

    FormQuestionsLayout mFormQuestionsLayout;

    TextView mTabMainData;
    TextView mTabOtherData;

    RoundedConnerImageView mImvAvatar;
    TextView mBtnModify;
    TextView mBtnSubmit;
    TextView mBtnUpload;
    TextView mBtnSendEmail;
    EditText mEdtFirstname;
    EditText mEdtEmail;
    TextView mTvBirthday;
    EditText mEdtLastname;
    EditText mEdtPhone;
    EditText mEdtPhone2;
    EditText mEdtFunction;
    EditText mEdtSECU;
    TextView mTvGender;
    View mLayoutGender;
    View mLayoutEditAvatar;

    TextView mSelectedTab;

    /**
     * Null when the stored birthday could not be parsed, in which case null millis are sent with
     * the update; otherwise the date picker mutates this same Calendar.
     */
    Calendar mBirthday;
    /**
     * Index into genders: 0 is sent as "M" and 1 as "W"; the gender dialog stores its clicked
     * index here directly.
     */
    int mGender;
    /**
     * Filled from translations in initComponents before loadData reads it; its order must match
     * the 0/1 meaning of mGender.
     */
    String[] genders = new String[2];
    /**
     * Profile display rules keyed by names such as "CRMProfileTypeUpdate" or "CRMProfileTel",
     * refreshed on every loadData call.
     */
    Map<String, String> mConfigs;

    /**
     * Cropped avatar picked in this session; null until a crop succeeds, and passed to
     * UpdateAdsProfileTask as it stands.
     */
    File mAvatar;

    /**
     * With no team the fragment edits the signed-in CRM user, as read by getUserId; the team rides
     * in the arguments, so a fragment the system recreates reads it back in onCreate.
     */
    public static EditProfileFragment newInstance(OvourageTeam team) {
        EditProfileFragment fragment = new EditProfileFragment();
        Bundle args = new Bundle();
        args.putSerializable("team", team);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance; a fragment built without them has no Bundle to
        // read.
        mTeam = (OvourageTeam) getArguments().getSerializable("team");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_crm_edit_profile, container, false);
        return view;
    }

    /**
     * Finds every view, applies translated labels and hints, then fills the form; it uses getView,
     * so it needs the layout inflated by onCreateView to exist already.
     */
    @Override
    protected void initComponents() {
        // Not cancelable, so the user can't dismiss it while a task runs; only onConnectionSuccess
        // and onConnectionError dismiss it.
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setCancelable(false);

        mLayoutMainData = getView().findViewById(R.id.layout_main_data);
        mLayoutOtherData = getView().findViewById(R.id.layout_other_data);
        mLayoutInfo = getView().findViewById(R.id.layout_info);
        mLayoutTab = getView().findViewById(R.id.layout_tab);
        mTvMessage = (TextView) getView().findViewById(R.id.tv_message);
        mLayoutMessage = getView().findViewById(R.id.layout_message);
        mFormQuestionsLayout = (FormQuestionsLayout) getView().findViewById(R.id.form_question_layout);

        mTabMainData = (TextView) getView().findViewById(R.id.tab_main_data);
        mTabOtherData = (TextView) getView().findViewById(R.id.tab_other_data);

        mImvAvatar = (RoundedConnerImageView) getView().findViewById(R.id.imv_avatar2);
        mBtnModify = (TextView) getView().findViewById(R.id.btn_edit);
        mBtnSubmit = (TextView) getView().findViewById(R.id.btn_submit);
        mBtnUpload = (TextView) getView().findViewById(R.id.btn_upload);
        mBtnSendEmail = (TextView) getView().findViewById(R.id.btn_send_email);
        mEdtFirstname = (EditText) getView().findViewById(R.id.edt_first_name);
        mEdtEmail = (EditText) getView().findViewById(R.id.edt_email);
        mTvBirthday = (TextView) getView().findViewById(R.id.tv_birthday);
        mEdtLastname = (EditText) getView().findViewById(R.id.edt_last_name);
        mEdtPhone = (EditText) getView().findViewById(R.id.edt_phone1);
        mEdtPhone2 = (EditText) getView().findViewById(R.id.edt_phone2);
        mEdtFunction = (EditText) getView().findViewById(R.id.edt_function);
        mEdtSECU = (EditText) getView().findViewById(R.id.edt_SECU);
        mTvGender = (TextView) getView().findViewById(R.id.tv_gender);
        mLayoutGender = getView().findViewById(R.id.layout_gender);
        mLayoutEditAvatar = getView().findViewById(R.id.layout_edit_avatar);

        mBtnSendEmail.setText(TranslationsDataHelper.getInstance(getActivity())
                .getTranslation("pif_send_mail", "pif_send_mail").getValue());
        mBtnModify.setText(TranslationsDataHelper.getInstance(getActivity())
                .getTranslation("update_infos", "update_infos").getValue());
        mBtnUpload.setText(TranslationsDataHelper.getInstance(getActivity())
                .getTranslation("upload", "Upload").getValue());
        mBtnSubmit.setText(TranslationsDataHelper.getInstance(getActivity())
                .getTranslation("send", "Send").getValue());

        mEdtFirstname.setHint(TranslationsDataHelper.getInstance(getActivity())
                .getTranslation("your_firstname", "your_firstname").getValue());
        mEdtLastname.setHint(TranslationsDataHelper.getInstance(getActivity())
                .getTranslation("your_lastname", "your_lastname").getValue());
        mEdtPhone.setHint(TranslationsDataHelper.getInstance(getActivity())
                .getTranslation("your_phone", "your_phone").getValue());
        mEdtPhone2.setHint(TranslationsDataHelper.getInstance(getActivity())
                .getTranslation("your_mobile", "your_mobile").getValue());
        mEdtEmail.setHint(TranslationsDataHelper.getInstance(getActivity())
                .getTranslation("your_email", "your_email").getValue());
        mTvBirthday.setHint(TranslationsDataHelper.getInstance(getActivity())
                .getTranslation("your_birthday", "your_birthday").getValue());
        mEdtFunction.setHint(TranslationsDataHelper.getInstance(getActivity())
                .getTranslation("your_function", "your_function").getValue());
        mEdtSECU.setHint(TranslationsDataHelper.getInstance(getActivity())
                .getTranslation("your_secu_number", "your_secu_number").getValue());

        // These must be set before loadData runs at the end of this method, because loadData
        // writes genders[0] or genders[1] into the gender field.
        genders[0] = TranslationsDataHelper.getInstance(getActivity()).getTranslation("civiliteM", "civiliteM").getValue();
        genders[1] = TranslationsDataHelper.getInstance(getActivity()).getTranslation("civiliteW", "civiliteW").getValue();

        mTvMessage.setText(TranslationsDataHelper.getInstance(IApplication.getInstance())
                .getTranslation("pif_no_update", "You can't modify your main datas\n" +
                        "You need to ask to the webmaster").getValue());
        mTabMainData.setText(TranslationsDataHelper.getInstance(IApplication.getInstance())
                .getTranslation("crm_main", "Main data").getValue());
        mTabOtherData.setText(TranslationsDataHelper.getInstance(IApplication.getInstance())
                .getTranslation("other_datas", "Other data").getValue());

        // Called last so every view reference and the genders labels are ready before any field is
        // filled.
        loadData();
    }

    @Override
    public void loadData() {
        // Both maps come from local tables, so the form reflects whatever was last stored and
        // makes no network call here.
        mConfigs = ProfileConfigTableAdapter.getInstance(IApplication.getInstance()).getConfigs();
        Map<String, String> oldProfileValue = ProfileDataTableAdapter
                .getInstance(IApplication.getInstance()).getByUserId(getUserId());

        // "REO" hides the tabs and main data and shows only the question form, and it also turns
        // every "2" field below read-only; "MAJ" shows main data with the edit button; any other
        // value, including a missing one, shows main data with the cannot-modify message.
        String profileTypeUpdate = mConfigs.get("CRMProfileTypeUpdate");
        if ("REO".equals(profileTypeUpdate)) {
            mLayoutTab.setVisibility(View.GONE);
            mLayoutMainData.setVisibility(View.GONE);
            mLayoutOtherData.setVisibility(View.VISIBLE);

        } else if ("MAJ".equals(profileTypeUpdate)) {
            mLayoutInfo.setVisibility(View.VISIBLE);
            mLayoutMainData.setVisibility(View.VISIBLE);
            mLayoutMessage.setVisibility(View.GONE);
            mLayoutTab.setVisibility(View.VISIBLE);

            mBtnModify.setVisibility(View.VISIBLE);

        } else {
            mLayoutMainData.setVisibility(View.VISIBLE);
            mLayoutInfo.setVisibility(View.GONE);
            mLayoutMessage.setVisibility(View.VISIBLE);
            mLayoutTab.setVisibility(View.VISIBLE);
        }

        // For the photo, "1" hides the avatar editor, "2" shows it and loads AnnuairePhoto1 unless
        // in REO mode, and any other value shows it without loading the stored photo.
        String config = mConfigs.get("CRMProfilePhoto");
        if ("1".equals(config) || "2".equals(config)) {
            if ("2".equals(config) && !"REO".equals(profileTypeUpdate)) {
                mLayoutEditAvatar.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(oldProfileValue.get("AnnuairePhoto1"))) {
                    Picasso.with(IApplication.getInstance()).load(oldProfileValue.get("AnnuairePhoto1"))
                            .placeholder(R.drawable.default_avatar)
                            .into(mImvAvatar);
                }
            } else {
                mLayoutEditAvatar.setVisibility(View.GONE);
            }
        }
        else {
            mLayoutEditAvatar.setVisibility(View.VISIBLE);
        }

        config = mConfigs.get("CRMProfileCivilite");
        // Any stored civilite other than "W", including a missing one, maps to index 0 and the
        // first label.
        mGender = "W".equals(oldProfileValue.get("AnnuaireCivilite")) ? 1 : 0;
        mTvGender.setText("W".equals(oldProfileValue.get("AnnuaireCivilite")) ? genders[1] : genders[0]);
        // The per-field rule used below: "1" shows the field read-only, "2" shows it editable
        // unless the mode is "REO", and other values hide it. A disabled layout_gender keeps its
        // click listener from opening the gender dialog.
        if ("1".equals(config) || "2".equals(config)) {
            mLayoutGender.setVisibility(View.VISIBLE);
            if ("2".equals(config) && !"REO".equals(profileTypeUpdate)) {
                mLayoutGender.setEnabled(true);
            } else {
                mLayoutGender.setEnabled(false);
            }
        } else {
            mLayoutGender.setVisibility(View.GONE);
        }

        config = mConfigs.get("CRMProfileLastName");
        // Text is filled before visibility is decided, so a hidden field still carries its stored
        // value into the update request.
        mEdtLastname.setText(oldProfileValue.get("AnnuaireLastName"));
        if ("1".equals(config) || "2".equals(config)) {
            mEdtLastname.setVisibility(View.VISIBLE);
            if ("2".equals(config) && !"REO".equals(profileTypeUpdate)) {
                mEdtLastname.setEnabled(true);
            } else {
                mEdtLastname.setEnabled(false);
            }
        } else {
            mEdtLastname.setVisibility(View.GONE);
        }

        config = mConfigs.get("CRMProfileFirstName");
        mEdtFirstname.setText(oldProfileValue.get("AnnuaireFirstName"));
        if ("1".equals(config) || "2".equals(config)) {
            mEdtFirstname.setVisibility(View.VISIBLE);
            if ("2".equals(config) && !"REO".equals(profileTypeUpdate)) {
                mEdtFirstname.setEnabled(true);
            } else {
                mEdtFirstname.setEnabled(false);
            }
        } else {
            mEdtFirstname.setVisibility(View.VISIBLE);
        }

        // Email is shown read-only for both "1" and "2", yet "2" still makes it compulsory when
        // the edit button checks the form.
        config = mConfigs.get("CRMProfileEmail");
        mEdtEmail.setText(oldProfileValue.get("AnnuaireEmail"));
        if ("1".equals(config) || "2".equals(config)) {
            mEdtEmail.setEnabled(false);
            mEdtEmail.setVisibility(View.VISIBLE);
        } else {
            mEdtEmail.setVisibility(View.GONE);
        }

        config = mConfigs.get("CRMProfileTel");
        mEdtPhone.setText(oldProfileValue.get("AnnuaireTel"));
        if ("1".equals(config) || "2".equals(config)) {
            mEdtPhone.setVisibility(View.VISIBLE);
            if ("2".equals(config) && !"REO".equals(profileTypeUpdate)) {
                mEdtPhone.setEnabled(true);
            } else {
                mEdtPhone.setEnabled(false);
            }
        } else {
            mEdtPhone.setVisibility(View.GONE);
        }

        config = mConfigs.get("CRMProfileMobile");
        mEdtPhone2.setText(oldProfileValue.get("AnnuaireMobile"));
        if ("1".equals(config) || "2".equals(config)) {
            mEdtPhone2.setVisibility(View.VISIBLE);
            if ("2".equals(config) && !"REO".equals(profileTypeUpdate)) {
                mEdtPhone2.setEnabled(true);
            } else {
                mEdtPhone2.setEnabled(false);
            }
        } else {
            mEdtPhone2.setVisibility(View.GONE);
        }

        config = mConfigs.get("CRMProfileBirthday");
        // If the stored birthday is missing, mBirthday is left null, so the field stays empty and
        // no birthday is submitted.
        mBirthday = Calendar.getInstance();
        try {
            // getSOAPDateLong converts the stored server date string into epoch millis; any
            // exception it throws leaves the birthday empty.
            mBirthday.setTimeInMillis(BaseWSControlImpl.getSOAPDateLong(oldProfileValue.get("AnnuaireBirthDay")));
        }
        catch (Exception ex) {
            mBirthday = null;
        }
        // Configs.DATE_FORMATTER is also used after the date picker, so the displayed format is
        // the same both times.
        mTvBirthday.setText(mBirthday == null ? "" : Configs.DATE_FORMATTER.format(mBirthday.getTime()));
        // Enabling the TextView is what lets a tap open the date picker through onClick.
        if ("1".equals(config) || "2".equals(config)) {
            mTvBirthday.setVisibility(View.VISIBLE);
            if ("2".equals(config) && !"REO".equals(profileTypeUpdate)) {
                mTvBirthday.setEnabled(true);
            } else {
                mTvBirthday.setEnabled(false);
            }
        } else {
            mTvBirthday.setVisibility(View.GONE);
        }

        config = mConfigs.get("CRMProfileFunction");
        mEdtFunction.setText(oldProfileValue.get("AnnuaireFunction"));
        if ("1".equals(config) || "2".equals(config)) {
            mEdtFunction.setVisibility(View.VISIBLE);
            if ("2".equals(config) && !"REO".equals(profileTypeUpdate)) {
                mEdtFunction.setEnabled(true);
            } else {
                mEdtFunction.setEnabled(false);
            }
            mEdtFunction.setText(oldProfileValue.get("AnnuaireFunction"));
        } else {
            mEdtFunction.setVisibility(View.GONE);
        }

        config = mConfigs.get("CRMProfileSECU");
        mEdtSECU.setText(oldProfileValue.get("AnnuaireSecuNum"));
        if ("1".equals(config) || "2".equals(config)) {
            mEdtSECU.setVisibility(View.VISIBLE);
            if ("2".equals(config) && !"REO".equals(profileTypeUpdate)) {
                mEdtSECU.setEnabled(true);
            } else {
                mEdtSECU.setEnabled(false);
            }
        } else {
            mEdtSECU.setVisibility(View.GONE);
        }

        // Questions are set up after the main fields so that both tabs are filled once loadData
        // returns.
        loadAndShowQuestions();
    }

    private void loadAndShowQuestions() {
        // Questions come from the local table for the same id used for the profile data.
        ArrayList<FormQuestion> questions = ProfileFormQuestionTableAdapter.getInstance(getActivity())
                .getQuestions(getUserId());

        // Passes this fragment as the callback, so the form's permission requests, activity
        // launches and button styling all go through the methods at the end of this class.
        mFormQuestionsLayout.init(null, questions, Color.BLACK, this);
    }

    /**
     * Lists the translated genders; the clicked index becomes mGender and updates the label, and
     * nothing is sent until an update task runs.
     */
    private void onChangeGender() {
        new AlertDialog.Builder(getActivity())
                .setItems(genders, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mGender = which;
                        mTvGender.setText(genders[which]);
                    }
                })
                .show();

    }

    @Override
    protected void addListener() {
        mLayoutGender.setOnClickListener(this);
        mTvBirthday.setOnClickListener(this);
        mBtnModify.setOnClickListener(this);
        mBtnUpload.setOnClickListener(this);
        mBtnSendEmail.setOnClickListener(this);
        mTabMainData.setOnClickListener(this);
        mTabOtherData.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        // Called when any task starts, whether a profile update or a question submission.
        mLoadingDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object taskResult) {
        mLoadingDialog.dismiss();
        // After a profile update, if the tab strip is visible the OK button moves on to the
        // question tab; when the strip is hidden, as in "REO" mode, OK leaves the screen.
        if (task instanceof UpdateAdsProfileTask) {
            // This reads the update type again from the table; a missing "CRMProfileTypeUpdate"
            // entry shows the "maj_send" message.
            String message = "MAJ".equals(ProfileConfigTableAdapter.getInstance(IApplication.getInstance()).getConfigs()
                    .get("CRMProfileTypeUpdate")) ?
                    TranslationsDataHelper.getInstance(IApplication.getInstance())
                        .getTranslation("maj_done", "maj_done").getValue() :
                    TranslationsDataHelper.getInstance(IApplication.getInstance())
                        .getTranslation("maj_send", "maj_send").getValue();

            new AlertDialog.Builder(getActivity())
                    .setMessage(message)
                    .setPositiveButton(TranslationsDataHelper.getInstance(IApplication.getInstance())
                            .getTranslation("ok", "OK").getValue(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mLayoutTab.getVisibility() == View.VISIBLE) {
                                mTabOtherData.performClick();
                            }
                            else {
                                getActivity().onBackPressed();
                            }
                        }
                    })
                    .show();
        }
        else if (task instanceof SubmitProfileQuestionsTask) {
            // A successful question submission closes the screen with no message.
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception ex) {
        // Any task failure dismisses the loading dialog and shows the activity's network error;
        // nothing is retried.
        mLoadingDialog.dismiss();
        ((BaseActivity) getActivity()).showNetworkError();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; the views registered in addListener all land here.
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

            case R.id.btn_upload: {
                onAddPhoto(view);
            }
            break;

            case R.id.btn_edit: {
                // Only a field the user can edit ("2") is required; a missing entry requires none.
                Map<String, String> configs = ProfileConfigTableAdapter.getInstance(IApplication.getInstance())
                        .getConfigs();
                String lastNameConfig = configs.get("CRMProfileLastName");
                String firstNameConfig = configs.get("CRMProfileFirstName");
                String emailConfig = configs.get("CRMProfileEmail");
                String telConfig = configs.get("CRMProfileTel");
                String mobileConfig = configs.get("CRMProfileMobile");
                String functionConfig = configs.get("CRMProfileFunction");
                String secuConfig = configs.get("CRMProfileSECU");

                // "[FIELD]" is replaced with the failing field's hint, so with no translation an
                // empty compulsory phone yields "Please enter " followed by the translated phone
                // hint.
                String compulsoryFiedlTranslate = TranslationsDataHelper.getInstance(IApplication.getInstance())
                        .getTranslation("compulsory_field", "Please enter [FIELD]").getValue();

                // Checks run in a fixed order: last name, first name, phone, email, mobile,
                // function, then SECU, and only the first failure is reported. For example, with
                // "CRMProfileTel" set to "2" and a phone of "  ", the trimmed length is 0 and the
                // phone alert shows. Email also fails when Utils.isEmailValid rejects it.
                if (mEdtLastname.getText().toString().length() == 0
                        && "2".equals(lastNameConfig)) {
                    ((BaseActivity) getActivity()).showAlert(compulsoryFiedlTranslate.replace("[FIELD]", mEdtLastname.getHint()));
                }
                else if (mEdtFirstname.getText().toString().trim().length() == 0
                        && "2".equals(firstNameConfig)) {
                    ((BaseActivity) getActivity()).showAlert(compulsoryFiedlTranslate.replace("[FIELD]", mEdtFirstname.getHint()));
                }
                else if (mEdtPhone.getText().toString().trim().length() == 0
                        && "2".equals(telConfig)) {
                    ((BaseActivity) getActivity()).showAlert(compulsoryFiedlTranslate.replace("[FIELD]", mEdtPhone.getHint()));
                }
                else if ((mEdtEmail.getText().length() == 0
                        || !Utils.isEmailValid(mEdtEmail.getText().toString()))
                        && "2".equals(emailConfig)) {
                    ((BaseActivity) getActivity()).showAlert(compulsoryFiedlTranslate.replace("[FIELD]", mEdtEmail.getHint()));
                }
                else if (mEdtPhone2.getText().toString().trim().length() == 0
                        && "2".equals(mobileConfig)) {
                    ((BaseActivity) getActivity()).showAlert(compulsoryFiedlTranslate.replace("[FIELD]", mEdtPhone2.getHint()));
                }
                else if (mEdtFunction.getText().toString().trim().length() == 0
                        && "2".equals(functionConfig)) {
                    ((BaseActivity) getActivity()).showAlert(compulsoryFiedlTranslate.replace("[FIELD]", mEdtFunction.getHint()));
                }
                else if (mEdtSECU.getText().toString().trim().length() == 0
                        && "2".equals(secuConfig)) {
                    ((BaseActivity) getActivity()).showAlert(compulsoryFiedlTranslate.replace("[FIELD]", mEdtSECU.getHint()));
                }
                else {
                    // Every field is sent, including hidden ones, with gender as "W" for index 1
                    // and "M" otherwise and the birthday as millis or null; the result arrives in
                    // onConnectionSuccess.
                    UpdateAdsProfileTask task = new UpdateAdsProfileTask(getActivity(), this, getUserId(),
                            mAvatar,
                            mEdtFirstname.getText().toString(),
                            mEdtLastname.getText().toString(),
                            mGender == 1 ? "W" : "M",
                            mBirthday == null ? null : mBirthday.getTimeInMillis(),
                            mEdtPhone.getText().toString(),
                            mEdtPhone2.getText().toString(),
                            mEdtEmail.getText().toString(),
                            mEdtFunction.getText().toString(),
                            mEdtSECU.getText().toString());
                    task.execute();
                }
            }
            break;

            case R.id.btn_send_email: {
                // Builds the same request as btn_edit but skips the compulsory-field checks.
                UpdateAdsProfileTask task = new UpdateAdsProfileTask(getActivity(), this, getUserId(),
                        mAvatar,
                        mEdtFirstname.getText().toString(),
                        mEdtLastname.getText().toString(),
                        mGender == 1 ? "W" : "M",
                        mBirthday == null ? null : mBirthday.getTimeInMillis(),
                        mEdtPhone.getText().toString(),
                        mEdtPhone2.getText().toString(),
                        mEdtEmail.getText().toString(),
                        mEdtFunction.getText().toString(),
                        mEdtSECU.getText().toString());
                task.execute();
            }
            break;

            case R.id.tab_main_data:
                // The selected tab gets a white background with black text and the other tab the
                // CRM colour with white text; only the matching layout is left visible.
                mTabOtherData.setBackgroundColor(getResources().getColor(R.color.crm_main_color));
                mTabOtherData.setTextColor(Color.WHITE);
                mTabMainData.setBackgroundColor(Color.WHITE);
                mTabMainData.setTextColor(Color.BLACK);
                mSelectedTab = mTabMainData;

                mLayoutMainData.setVisibility(View.VISIBLE);
                mLayoutOtherData.setVisibility(View.GONE);
                break;

            case R.id.tab_other_data:
                mTabMainData.setBackgroundColor(getResources().getColor(R.color.crm_main_color));
                mTabMainData.setTextColor(Color.WHITE);
                mTabOtherData.setBackgroundColor(Color.WHITE);
                mTabOtherData.setTextColor(Color.BLACK);
                mSelectedTab = mTabOtherData;

                mLayoutOtherData.setVisibility(View.VISIBLE);
                mLayoutMainData.setVisibility(View.GONE);
                break;

            case R.id.btn_submit: {
                String compulsoryFiedlTranslate = TranslationsDataHelper.getInstance(IApplication.getInstance())
                        .getTranslation("compulsory_field", "Please enter [FIELD]").getValue();
                // Only questions whose getIsRequired is the exact string "true" are validated, and
                // the first invalid one stops submission with an alert titled by that question.
                for (FormQuestion question : mFormQuestionsLayout.getData()) {
                    if ("true".equals(question.getIsRequired()) && !mFormQuestionsLayout.isValid(question)) {
                        ((BaseActivity) getActivity()).showAlert(compulsoryFiedlTranslate.replace("[FIELD]", question.getTitle()));
                        return;
                    }
                }
                // The same id the profile data and questions were loaded with.
                String adsId = getUserId();
                SubmitProfileQuestionsTask task = new SubmitProfileQuestionsTask(getActivity(), this,
                        adsId, mFormQuestionsLayout.getData());
                task.execute();
            }
        }
    }

    public void onAddPhoto(View v) {
        // The first two resource entries are replaced with the "take_picture" and "choose_picture"
        // translations when they exist; entry 0 opens the camera and entry 1 the gallery.
        String[] listItems = getResources().getStringArray(R.array.arr_take_picture);
        if (listItems.length > 1) {
            Translation translation = TranslationsDataHelper.getInstance(getContext())
                    .getTranslation("take_picture");
            if (translation != null) {
                listItems[0] = translation.getValue();
            }

            translation = TranslationsDataHelper.getInstance(getContext())
                    .getTranslation("choose_picture");
            if (translation != null) {
                listItems[1] = translation.getValue();
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(listItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {
                        // Without camera permission, it requests it with code 30, and
                        // onRequestPermissionsResult opens the camera once that is granted.
                        if (ContextCompat.checkSelfPermission(getContext(),
                                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            onTakePhoto();
                        } else {
                            requestPermissions(new String[]{
                                    Manifest.permission.CAMERA
                            }, 30);
                        }
                        break;
                    }

                    case 1: {
                        // The picked image returns under SELECT_PHOTO and is cropped before it
                        // becomes the avatar.
                        Intent i = new Intent(Intent.ACTION_PICK);
                        i.setType("image/*");
                        startActivityForResult(i, SELECT_PHOTO);
                        break;
                    }
                }
            }
        });

        builder.show();
    }

    private void onTakePhoto() {
        // Creates the app's external pictures folder first; mkdirs leaves an existing folder as it
        // is.
        File dir = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath());
        dir.mkdirs();
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full picture to ImagePickerUtils.getTempFile, and the
        // CAPTURE_IMAGE branch reads back the same path.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(ImagePickerUtils.getTempFile(getActivity())));
        startActivityForResult(takePictureIntent, CAPTURE_IMAGE);
    }

    private void showDialogChooseBirthday() {
        // Without a stored birthday the picker starts at today.
        final Calendar birthday = mBirthday != null ? mBirthday : Calendar.getInstance();
        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based like Calendar.MONTH, so the values pass
                // straight through.
                birthday.set(year, month, dayOfMonth);
                mBirthday = birthday;
                mTvBirthday.setText(Configs.DATE_FORMATTER.format(mBirthday.getTime()));
            }
        }, birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH))
                .show();
    }

    /**
     * Asks any app that handles the crop action, through a chooser, for a square 300 by 300 crop
     * of the picture at picPath, returned with its data under ACTION_CROP.
     */
    private void doCrop(String picPath) {
        //call the standard crop action intent
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        //indicate image type and Uri
        cropIntent.setDataAndType(Uri.fromFile(new File(picPath)), "image/*");
        //set crop properties
        cropIntent.putExtra("crop", "true");
        //indicate aspect of desired crop
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        //indicate output X and Y
        cropIntent.putExtra("outputX", 300);
        cropIntent.putExtra("outputY", 300);
        //retrieve data on return
        cropIntent.putExtra("return-data", true);
        //start the activity - we handle returning in onActivityResult
        startActivityForResult(Intent.createChooser(cropIntent, "Crop Picture"), ACTION_CROP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CAPTURE_IMAGE:
                // The camera writes to ImagePickerUtils.getTempFile rather than returning data, so
                // the crop is started on that temp path whenever the capture succeeds.
                if (resultCode == Activity.RESULT_OK) {
                    String picPath = ImagePickerUtils.getTempFile(getActivity()).getAbsolutePath();
                    doCrop(picPath);
                }
                break;

            case SELECT_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    // Turns the returned data into a File; when that yields null, no crop starts
                    // and the avatar is unchanged.
                    File file = ImagePickerUtils.getFileFromResult(getActivity(), resultCode, data);
                    if (file != null) {
                        doCrop(file.getPath());
                    }
                }
                break;

            case ACTION_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        // The cropped file becomes the avatar sent with the next
                        // UpdateAdsProfileTask and is previewed at once with the default avatar as
                        // placeholder.
                        mAvatar = ImagePickerUtils.getFileFromResult(getActivity(), resultCode, data);
                        Picasso.with(IApplication.getInstance()).load(mAvatar)
                                .placeholder(R.drawable.default_avatar)
                                .into(mImvAvatar);
                    }
                }
                break;
            default:
                // Codes not listed above come from activities started by FormQuestionsLayout
                // through onStartActivityForResult, so the form gets its own results back.
                mFormQuestionsLayout.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 30 is the camera request from onAddPhoto; every other code belongs to the question
        // form. A denied camera request does nothing.
        if (requestCode != 30) {
            mFormQuestionsLayout.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onTakePhoto();
        }
    }

    @Override
    public void onRequestPermission(FormQuestionsLayout formQuestionsLayout, String[] permissions, int requestCode) {
        // Routes the form's request through the fragment so that the answer comes back to
        // onRequestPermissionsResult here.
        this.requestPermissions(permissions, requestCode);
    }

    @Override
    public void onStartActivityForResult(FormQuestionsLayout formQuestionsLayout, Intent intent, int requestCode) {
        // Launches from the fragment so that the result reaches the default branch of
        // onActivityResult, which hands it back to the form.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onLimitChanged(FormQuestion question, boolean limitReached, boolean isSelected) {

    }

    @Override
    public int getButtonTextColor(FormQuestionsLayout formQuestionsLayout) {
        // White text on the form's buttons, to suit the CRM background set in setBtnBackground.
        return Color.WHITE;
    }

    @Override
    public void setBtnBackground(FormQuestionsLayout formQuestionsLayout, View view) {
        view.setBackgroundResource(R.drawable.bg_crm_button);
    }

    private String getUserId() {
        // This id keys the stored profile data, the questions and both tasks: the team's id as
        // text when a team was passed, otherwise the CRM user id saved in preferences.
        if (mTeam == null) {
            return SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId();
        }
        else {
            return String.valueOf(mTeam.getId());
        }
    }
}
