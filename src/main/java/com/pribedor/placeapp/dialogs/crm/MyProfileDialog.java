/*
 * Shows a full-screen profile card for either the logged-in CRM user or a given team member, and
 * tells the caller when Update is tapped. Each show() looks up the views, sets the translated
 * labels, then calls loadData, which reads the profile config map and the stored profile data for
 * the id from getUserId and decides, field by field, what appears. loadAndShowQuestions then fills
 * the form question layout for the same id. The dialog saves nothing itself: Close and Update both
 * dismiss it, and Update only calls Callback.onUpdate. Permission and activity-result requests
 * from FormQuestionsLayout are passed to the host activity.
 */
package com.pribedor.placeapp.dialogs.crm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileConfigTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileDataTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileFormQuestionTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.formquestion.FormQuestionsLayout;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class MyProfileDialog extends Dialog implements View.OnClickListener, FormQuestionsLayout.FormQuestionLayoutCallBack {

    Activity mActivity;
    /**
     * When non-null, the profile of this team member is shown instead of the logged-in user's, and
     * every field except the client name is shown whatever its config flag says.
     */
    OvourageTeam mTeam;

    Callback mCallback;

    /**
     * The content is inflated here, but views are looked up only in show(); callback may be null,
     * in which case Update just closes the dialog.
     */
    public MyProfileDialog(Activity mActivity, OvourageTeam team, Callback callback) {
        super(mActivity, R.style.FullScreenDialog2);
        this.mActivity = mActivity;
        this.mTeam = team;
        this.mCallback = callback;
        setContentView(R.layout.dialog_crm_my_profile);
    }

    @Override
    public void show() {
        // Window size and a transparent background are set before super.show() so the dialog fills
        // the screen and only the layout's own drawing is visible.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.show();

        // Running this after super.show() means every show() reads config, profile data and
        // questions again, so reopening the same instance reflects the currently stored data.
        initComponents();
    }

    TextView mTvName;
    TextView mTvBirthday;
    TextView mTvEmail;
    TextView mTvPhone;
    TextView mTvPhone2;
    TextView mTvClient;
    TextView mTvManager;
    TextView mTvFunction;
    TextView mTvScuNumber;
    Button mBtnUpdate;

    FormQuestionsLayout mFormQuestionsLayout;

    View mLayoutEmail;
    View mLayoutPhone;
    View mLayoutPhone2;
    View mLayoutManager;
    View mLayoutBirthday;
    View mLayoutSCUID;

    protected void initComponents() {

        mFormQuestionsLayout = (FormQuestionsLayout) findViewById(R.id.form_question_layout);

        // The question layout is disabled before it is filled; the dialog has no path that submits
        // answers.
        mFormQuestionsLayout.setEnabled(false);

        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvFunction = (TextView) findViewById(R.id.tv_function);
        mTvClient = (TextView) findViewById(R.id.tv_client);
        mTvEmail = (TextView) findViewById(R.id.tv_email);
        mTvPhone = (TextView) findViewById(R.id.tv_phone1);
        mTvPhone2 = (TextView) findViewById(R.id.tv_phone2);
        mTvManager = (TextView) findViewById(R.id.tv_manager);
        mTvBirthday = (TextView) findViewById(R.id.tv_birthday);
        mTvScuNumber = (TextView) findViewById(R.id.tv_scuid);

        mLayoutEmail = findViewById(R.id.layout_email);
        mLayoutPhone = findViewById(R.id.layout_phone1);
        mLayoutPhone2 = findViewById(R.id.layout_phone2);
        mLayoutBirthday = findViewById(R.id.layout_birthday);
        mLayoutBirthday = findViewById(R.id.layout_gender);
        mLayoutManager = findViewById(R.id.layout_manger);
        mLayoutSCUID = findViewById(R.id.layout_scuid);

        mBtnUpdate = (Button) findViewById(R.id.btn_update);
        mBtnUpdate.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("update", "Update").getValue());

        ((TextView) findViewById(R.id.tv_birthday_header)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("birthday", "Birthday").getValue());
        ((TextView) findViewById(R.id.tv_manager_header)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_manager", "Manager").getValue());
        ((TextView) findViewById(R.id.tv_scuid_header)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("secuid", "SECUID").getValue());

        findViewById(R.id.btn_close).setOnClickListener(this);

        // Both salutation strings must be set before loadData runs, because it prefixes
        // genders[mGender] to the name.
        genders[0] = TranslationsDataHelper.getInstance(mActivity).getTranslation("civiliteM", "civiliteM").getValue();
        genders[1] = TranslationsDataHelper.getInstance(mActivity).getTranslation("civiliteW", "civiliteW").getValue();
        mBtnUpdate.setOnClickListener(this);

        loadData();
        loadAndShowQuestions();
    }

    String[] genders = new String[2];
    /**
     * Index into genders: 1 only when the stored civility is "W", otherwise 0, including when the
     * value is missing.
     */
    int mGender;

    /**
     * A config value of "1" or "2" shows a field; any other value, including a missing key, hides
     * it unless mTeam is set. Email, both phones, client and SECU number are also hidden when
     * their stored text is empty.
     */
    public void loadData() {
        Map<String, String> configs = ProfileConfigTableAdapter.getInstance(IApplication.getInstance()).getConfigs();
        Map<String, String> data = ProfileDataTableAdapter.getInstance(IApplication.getInstance()).getByUserId(getUserId());

        String profileTypeUpdate = configs.get("CRMProfileTypeUpdate");

        // With update type "REO" the Update button appears only when this user has profile form
        // questions; with any other value, including none, it is always visible.
        if ("REO".equals(profileTypeUpdate)) {
            ArrayList<FormQuestion> questions = ProfileFormQuestionTableAdapter.getInstance(IApplication.getInstance()).getQuestions(getUserId());
            if (questions.size() == 0) {
                mBtnUpdate.setVisibility(View.GONE);
            } else {
                mBtnUpdate.setVisibility(View.VISIBLE);
            }
        } else {
            mBtnUpdate.setVisibility(View.VISIBLE);
        }

        String config = configs.get("CRMProfileCivilite");
        if ("W".equals(data.get("AnnuaireCivilite"))) {
            mGender = 1;
        } else {
            mGender = 0;
        }
        String lastName = configs.get("CRMProfileLastName");
        String firstName = configs.get("CRMProfileFirstName");

        String name = "";
        // Example: first name flag "1", last name flag "0", civility flag "2", no team, stored
        // civility "W" gives genders[1] + " " + first name. With only the last name flag on, the
        // name starts with a space before the last name.
        name += ("1".equals(firstName) || "2".equals(firstName) || mTeam != null) ? data.get("AnnuaireFirstName") : "";
        name += ("1".equals(lastName) || "2".equals(lastName) || mTeam != null) ? " " + data.get("AnnuaireLastName") : "";

        if ("1".equals(config) || "2".equals(config)) {
            name = genders[mGender] + " " + name;
        }


        //name
        mTvName.setText(name);
        // Visibility follows the name flags and mTeam only, so a salutation on its own is never
        // shown.
        if ("1".equals(lastName) || "2".equals(lastName) || "1".equals(firstName) || "2".equals(firstName) || mTeam != null) {
            mTvName.setVisibility(View.VISIBLE);
        } else {
            mTvName.setVisibility(View.GONE);
        }


        //email
        config = configs.get("CRMProfileEmail");
        mTvEmail.setText(data.get("AnnuaireEmail"));
        // Length is checked on the text just set, so a missing email hides the whole row, not just
        // the value.
        if (("1".equals(config) || "2".equals(config) || mTeam != null) && mTvEmail.getText().length() > 0) {
            mLayoutEmail.setVisibility(View.VISIBLE);
        } else {
            mLayoutEmail.setVisibility(View.GONE);
        }

        //phone
        config = configs.get("CRMProfileTel");
        mTvPhone.setText(data.get("AnnuaireTel"));
        if (("1".equals(config) || "2".equals(config) || mTeam != null) && mTvPhone.getText().length() > 0) {
            mLayoutPhone.setVisibility(View.VISIBLE);
        } else {
            mLayoutPhone.setVisibility(View.GONE);
        }

        //phone 2
        config = configs.get("CRMProfileMobile");
        mTvPhone2.setText(data.get("AnnuaireMobile"));
        if (("1".equals(config) || "2".equals(config) || mTeam != null) && mTvPhone2.getText().length() > 0) {
            mLayoutPhone2.setVisibility(View.VISIBLE);
        } else {
            mLayoutPhone2.setVisibility(View.GONE);
        }

        //birthday
        config = configs.get("CRMProfileBirthday");
        // If the date is missing or cannot be parsed the birthday is left blank.
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTimeInMillis(BaseWSControlImpl.getSOAPDateLong(data.get("AnnuaireBirthDay")));
            mTvBirthday.setText(Configs.DATE_FORMATTER.format(cal.getTime()));
        } catch (Exception e) {
            mTvBirthday.setText("");
        }
        // Unlike email or phone, the birthday row is shown even when the date text is blank.
        if ("1".equals(config) || "2".equals(config) || mTeam != null) {
            findViewById(R.id.layout_birthday).setVisibility(View.VISIBLE);
            // The date view is enabled only when the flag is exactly "2" and the update type is
            // not "REO"; in every other visible case it is disabled.
            mTvBirthday.setEnabled("2".equals(config) && !"REO".equals(profileTypeUpdate));
        } else {
            findViewById(R.id.layout_birthday).setVisibility(View.GONE);
        }

        //Client
        config = configs.get("CRMProfileClient");
        mTvClient.setText(data.get("ClientName"));
        // The client name ignores mTeam and depends only on its own flag and on having text.
        if (("1".equals(config) || "2".equals(config)) && mTvClient.getText().length() > 0) {
            mTvClient.setVisibility(View.VISIBLE);
        } else {
            mTvClient.setVisibility(View.GONE);
        }

        //Manager
        config = configs.get("CRMProfileManager");

        // Manager and function are shown when flagged even if their stored text is empty.
        if ("1".equals(config) || "2".equals(config) || mTeam != null) {
            mTvManager.setVisibility(View.VISIBLE);
            mTvManager.setText(data.get("Manager"));
        } else {
            mTvManager.setVisibility(View.GONE);
        }

        //Function
        config = configs.get("CRMProfileFunction");
        mTvFunction.setText(data.get("AnnuaireFunction"));
        if ("1".equals(config) || "2".equals(config) || mTeam != null) {
            mTvFunction.setVisibility(View.VISIBLE);
            mTvFunction.setText(data.get("AnnuaireFunction"));
        } else {
            mTvFunction.setVisibility(View.GONE);
        }

        //Scu id
        config = configs.get("CRMProfileSECU");
        mTvScuNumber.setText(data.get("AnnuaireSecuNum"));
        // Same rule as email: flagged or team view, and non-empty text.
        if (("1".equals(config) || "2".equals(config) || mTeam != null) && mTvScuNumber.getText().length() > 0) {
            mLayoutSCUID.setVisibility(View.VISIBLE);
        } else {
            mLayoutSCUID.setVisibility(View.GONE);
        }
    }

    /**
     * Questions are read for the same id as in loadData; an empty list still initialises the
     * layout but hides the surrounding form_layout.
     */
    private void loadAndShowQuestions() {
        ArrayList<FormQuestion> questions = ProfileFormQuestionTableAdapter.getInstance(mActivity).getQuestions(getUserId());

        // Passing this as the callback routes permission, activity-result and button styling
        // requests to the methods below.
        mFormQuestionsLayout.init(null, questions, Color.BLACK, this);
        if (questions.size() == 0) {
            findViewById(R.id.form_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.form_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            // The dialog is dismissed first and only then is the callback notified; onUpdate
            // receives no data, so the receiver loads what it needs itself.
            case R.id.btn_update:
                dismiss();
                if (mCallback != null) {
                    mCallback.onUpdate();
                }
                break;

        }
    }

    public interface Callback {
        public void onUpdate();
    }


    /**
     * Decides whose profile, config-driven fields and questions are shown; the team id is turned
     * into a String because the table adapters are queried with String ids.
     */
    private String getUserId() {
        if (mTeam == null) {
            return SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId();
        } else {
            return String.valueOf(mTeam.getId());
        }
    }

    @Override
    public void onRequestPermission(FormQuestionsLayout formQuestionsLayout, String[] permissions, int requestCode) {
        // Permission results arrive in the host activity's callbacks, not in this dialog.
        ActivityCompat.requestPermissions(mActivity, permissions, requestCode);
    }

    @Override
    public void onStartActivityForResult(FormQuestionsLayout formQuestionsLayout, Intent intent, int requestCode) {
        // Started from the activity, so the result is delivered to mActivity.onActivityResult, not
        // to this dialog.
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Paging changes reported by the question layout are ignored here.
     */
    @Override
    public void onLimitChanged(FormQuestion formQuestion, boolean hasNextPage, boolean showAllQuestion) {

    }

    @Override
    public void setBtnBackground(FormQuestionsLayout formQuestionsLayout, View view) {
        // Buttons created by the question layout get the CRM background here and white text from
        // getButtonTextColor.
        view.setBackgroundResource(R.drawable.bg_crm_button);
    }

    @Override
    public int getButtonTextColor(FormQuestionsLayout formQuestionsLayout) {
        return Color.WHITE;
    }
}
