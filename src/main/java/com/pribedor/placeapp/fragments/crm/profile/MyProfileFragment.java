/*
 * Shows a read-only CRM profile, either for the signed-in user or for a team member passed in,
 * built from a profile row and a map of per-field display settings kept in local tables.
 * initComponents binds the views, translates the headers, fills the fields through loadData and
 * builds a disabled list of form questions for the same user id. onResume calls loadData again, so
 * the fields are re-read from the tables each time the screen returns. Most fields show when their
 * setting is "1" or "2", or whenever a team member is shown, and some also need non-empty text.
 * The update button opens the edit screen for the same person, and the question-layout callbacks
 * supply button styling and pass permission and activity requests on.
 */
package com.pribedor.placeapp.fragments.crm.profile;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileConfigTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileDataTableAdapter;
import com.pribedor.placeapp.controls.db.crm.profile.ProfileFormQuestionTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.formquestion.FormQuestionsLayout;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class MyProfileFragment extends BaseFragment implements View.OnClickListener, FormQuestionsLayout.FormQuestionLayoutCallBack {

    TextView mTvName, mTvBirthday, mTvFunction, mTvEmail, mTvPhone, mTvPhone2, mTvClient, mTvManager, mTvScuNumber;
    View mLayoutEmail, mLayoutPhone, mLayoutPhone2, mLayoutBirthday, mLayoutManager, mLayoutSCUID;
    View mView;
    Button mBtnUpdate;

    /**
     * Null means the signed-in user. Otherwise its id picks the profile row and the questions, and
     * most fields show whatever their settings say.
     */
    OvourageTeam mTeam;

    FormQuestionsLayout mFormQuestionsLayout;

    /**
     * Index 0 holds the translated male civility and index 1 the female one, filled in
     * initComponents and indexed by mGender in loadData.
     */
    String[] genders = new String[2];
    /**
     * Set to 1 only when the stored civility is "W" and to 0 otherwise, including when it is
     * missing.
     */
    int mGender;

    /**
     * The team rides in the arguments, so a fragment the system re-creates from saved state reads
     * it back in onCreate and still shows the same team member.
     */
    public static MyProfileFragment newInstance(OvourageTeam team) {

        MyProfileFragment fragment = new MyProfileFragment();

        Bundle args = new Bundle();
        args.putSerializable("team", team);
        fragment.setArguments(args);

        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The profile pager builds this page with no arguments, for the signed-in user.
        if (getArguments() != null)
            mTeam = (OvourageTeam) getArguments().getSerializable("team");

    }

    @Override
    protected void initComponents() {

        // Every lookup goes through getView(), so this must run after onCreateView has returned
        // mView.
        mTvName = (TextView) getView().findViewById(R.id.tv_name);
        mTvFunction = (TextView) getView().findViewById(R.id.tv_function);
        mTvClient = (TextView) getView().findViewById(R.id.tv_client);
        mTvEmail = (TextView) getView().findViewById(R.id.tv_email);
        mTvPhone = (TextView) getView().findViewById(R.id.tv_phone1);
        mTvPhone2 = (TextView) getView().findViewById(R.id.tv_phone2);
        mTvManager = (TextView) getView().findViewById(R.id.tv_manager);
        mTvBirthday = (TextView) getView().findViewById(R.id.tv_birthday);
        mTvScuNumber = (TextView) getView().findViewById(R.id.tv_scuid);

        mLayoutEmail = getView().findViewById(R.id.layout_email);
        mLayoutPhone = getView().findViewById(R.id.layout_phone1);
        mLayoutPhone2 = getView().findViewById(R.id.layout_phone2);
        mLayoutBirthday = getView().findViewById(R.id.layout_birthday);
        mLayoutBirthday = getView().findViewById(R.id.layout_gender);
        mLayoutManager = getView().findViewById(R.id.layout_manger);
        mLayoutSCUID = getView().findViewById(R.id.layout_scuid);

        mFormQuestionsLayout = (FormQuestionsLayout) getView().findViewById(R.id.form_question_layout);
        // The questions are shown here for display only, with the layout disabled.
        mFormQuestionsLayout.setEnabled(false);

        mBtnUpdate = (Button) getView().findViewById(R.id.btn_update);
        mBtnUpdate.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("update", "Update").getValue());

        ((TextView) getView().findViewById(R.id.tv_birthday_header)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("birthday", "Birthday").getValue());
        ((TextView) getView().findViewById(R.id.tv_manager_header)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_manager", "Manager").getValue());
        ((TextView) getView().findViewById(R.id.tv_scuid_header)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("secuid", "SECUID").getValue());

        // The fallback equals the key, so a missing translation shows the key text itself.
        genders[0] = TranslationsDataHelper.getInstance(getActivity()).getTranslation("civiliteM", "civiliteM").getValue();
        genders[1] = TranslationsDataHelper.getInstance(getActivity()).getTranslation("civiliteW", "civiliteW").getValue();

        // loadData fills the profile fields before the questions are built. Both resolve the same
        // person through getUserId.
        loadData();

        loadAndShowQuestions();


    }

    /**
     * Reads the questions stored for the current user id, hands them to the form layout, and hides
     * the whole form section when there are none.
     */
    private void loadAndShowQuestions() {

        ArrayList<FormQuestion> questions = ProfileFormQuestionTableAdapter.getInstance(getActivity()).getQuestions(getUserId());

        // Passing this makes the fragment the callback that styles the layout's buttons and
        // carries its permission and activity requests.
        mFormQuestionsLayout.init(null, questions, Color.BLACK, this);

        if (questions.size() == 0)
            getView().findViewById(R.id.form_layout).setVisibility(View.GONE);
        else
            getView().findViewById(R.id.form_layout).setVisibility(View.VISIBLE);

    }

    @Override
    public void onResume() {

        super.onResume();

        // The getView check inside loadData also covers a resume that happens before the view
        // exists.
        if (getActivity() != null) {

            loadData();

        }

    }

    @Override
    public void loadData() {

        // Skipped when no view is attached, because every step below writes to bound views or
        // looks them up in getView().
        if (getView() != null) {

            Map<String, String> configs = ProfileConfigTableAdapter.getInstance(IApplication.getInstance()).getConfigs();

            Map<String, String> user = ProfileDataTableAdapter.getInstance(IApplication.getInstance()).getByUserId(getUserId());

            // Used only below, to decide whether the birthday can be edited.
            String typeUpdate = configs.get("CRMProfileTypeUpdate");

            // The update button depends only on the manager flag, not on whether a team member is
            // shown.
            if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isCRMProfileManager())
                mBtnUpdate.setVisibility(View.VISIBLE);
            else
                mBtnUpdate.setVisibility(View.GONE);

            // user name

            String civilityConfig = configs.get("CRMProfileCivilite");
            // For example, a stored "W" gives index 1, while "M" or a missing value gives 0.
            mGender = "W".equals(user.get("AnnuaireCivilite")) ? 1 : 0;
            String lastNameConfig = configs.get("CRMProfileLastName");
            String firstNameConfig = configs.get("CRMProfileFirstName");

            // The last name carries a leading space. With first "Ann", last "Lee", civility
            // setting "1" and mGender 1, the name becomes genders[1] + " Ann Lee". If only the
            // last name is enabled, the text starts with a space.
            String firstName = "1".equals(firstNameConfig) || "2".equals(firstNameConfig) || mTeam != null ? user.get("AnnuaireFirstName") : "";
            String lastName = "1".equals(lastNameConfig) || "2".equals(lastNameConfig) || mTeam != null ? " " + user.get("AnnuaireLastName") : "";

            String name = firstName + lastName;

            if ("1".equals(civilityConfig) || "2".equals(civilityConfig))
                name = genders[mGender] + " " + name;

            mTvName.setText(name);

            // The name line shows if either name part is enabled or a team member is shown,
            // whatever the civility setting.
            if ("1".equals(lastNameConfig) || "2".equals(lastNameConfig) || "1".equals(firstNameConfig) || "2".equals(firstNameConfig) || mTeam != null) {

                mTvName.setVisibility(View.VISIBLE);

            } else {

                mTvName.setVisibility(View.GONE);

            }

            // email

            String emailConfig = configs.get("CRMProfileEmail");

            // The text is set before the check because the visibility test reads its length, so an
            // empty email hides the whole row even when enabled.
            mTvEmail.setText(user.get("AnnuaireEmail"));

            if (("1".equals(emailConfig) || "2".equals(emailConfig) || mTeam != null) && mTvEmail.getText().length() > 0) {

                mLayoutEmail.setVisibility(View.VISIBLE);

            } else {

                mLayoutEmail.setVisibility(View.GONE);

            }

            // phone

            String phone1Config = configs.get("CRMProfileTel");

            mTvPhone.setText(user.get("AnnuaireTel"));

            if (("1".equals(phone1Config) || "2".equals(phone1Config) || mTeam != null) && mTvPhone.getText().length() > 0) {

                mLayoutPhone.setVisibility(View.VISIBLE);

            } else {

                mLayoutPhone.setVisibility(View.GONE);

            }

            String phone2Config = configs.get("CRMProfileMobile");

            mTvPhone2.setText(user.get("AnnuaireMobile"));

            if (("1".equals(phone2Config) || "2".equals(phone2Config) || mTeam != null) && mTvPhone2.getText().length() > 0) {

                mLayoutPhone2.setVisibility(View.VISIBLE);

            } else {

                mLayoutPhone2.setVisibility(View.GONE);

            }

            // birthday
            // only editable if birthday config = "2" and typeUpdate != "REO"

            String birthdayConfig = configs.get("CRMProfileBirthday");
            // If the stored date is missing or cannot be parsed, the field stays blank.
            Calendar cal = Calendar.getInstance();

            try {

                long millis = BaseWSControlImpl.getSOAPDateLong(user.get("AnnuaireBirthDay"));

                cal.setTimeInMillis(millis);

                // Formats the parsed milliseconds with the app-wide date formatter.
                mTvBirthday.setText(Configs.DATE_FORMATTER.format(cal.getTime()));

            } catch (Exception e) {
                mTvBirthday.setText("");
            }

            // With setting "2" and an update type of "REO", the row shows but stays disabled.
            // Setting "1" always gives a disabled row.
            if (("1".equals(birthdayConfig) || "2".equals(birthdayConfig) || mTeam != null)) {

                getView().findViewById(R.id.layout_birthday).setVisibility(View.VISIBLE);

                if ("2".equals(birthdayConfig) && !"REO".equals(typeUpdate))
                    mTvBirthday.setEnabled(true);
                else
                    mTvBirthday.setEnabled(false);

            } else {

                getView().findViewById(R.id.layout_birthday).setVisibility(View.GONE);

            }

            // client

            String clientConfig = configs.get("CRMProfileClient");

            mTvClient.setText(user.get("ClientName"));

            // Unlike the other fields, the client ignores mTeam: it shows only by setting and only
            // when the name is non-empty.
            if (("1".equals(clientConfig) || "2".equals(clientConfig)) && mTvClient.getText().length() > 0) {

                mTvClient.setVisibility(View.VISIBLE);

            } else {

                mTvClient.setVisibility(View.GONE);

            }

            // manager

            String managerConfig = configs.get("CRMProfileManager");

            // The manager and function lines show when enabled even if their text is empty, since
            // no length test applies.
            if (("1".equals(managerConfig) || "2".equals(managerConfig) || mTeam != null)) {

                mTvManager.setVisibility(View.VISIBLE);
                mTvManager.setText(user.get("Manager"));

            } else {

                mTvManager.setVisibility(View.GONE);

            }

            // function

            String functionConfig = configs.get("CRMProfileFunction");

            mTvFunction.setText(user.get("AnnuaireFunction"));

            if (("1".equals(functionConfig) || "2".equals(functionConfig) || mTeam != null)) {

                mTvFunction.setVisibility(View.VISIBLE);
                mTvFunction.setText(user.get("AnnuaireFunction"));

            } else {

                mTvFunction.setVisibility(View.GONE);

            }

            // scu id

            String scuConfig = configs.get("CRMProfileSECU");

            mTvScuNumber.setText(user.get("AnnuaireSecuNum"));

            // The SECU row needs both an enabled setting (or a team member) and a non-empty
            // number.
            if (("1".equals(scuConfig) || "2".equals(scuConfig) || mTeam != null) && mTvScuNumber.getText().length() > 0) {

                mLayoutSCUID.setVisibility(View.VISIBLE);

            } else {

                mLayoutSCUID.setVisibility(View.GONE);

            }

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // The inflated view is kept in mView and returned on later calls, so a re-created view
        // hierarchy reuses the same widgets.
        if (mView == null)
            mView = inflater.inflate(R.layout.fragment_crm_my_profile, container, false);

        return mView;

    }

    @Override
    protected void addListener() {

        // Only the update button listens for clicks. The form-question callbacks are set in
        // loadAndShowQuestions.
        mBtnUpdate.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Passes mTeam on, so the edit screen targets the same person, with null meaning the
            // signed-in user.
            case R.id.btn_update:

                ((CRMMainActivity) getActivity()).addFragment(EditProfileFragment.newInstance(mTeam), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);

                break;

        }

    }

    /**
     * Question limit changes trigger nothing on this screen.
     */
    @Override
    public void onLimitChanged(FormQuestion question, boolean limitReached, boolean limitExceeded) {

    }

    /**
     * Resolves whose data to load: the stored CRM user id when no team member is set, otherwise
     * the team member's id as text (id 42 gives "42").
     */
    private String getUserId() {

        if (mTeam == null)
            return SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId();
        else return String.valueOf(mTeam.getId());

    }

    @Override
    public void setBtnBackground(FormQuestionsLayout formQuestionsLayout, View view) {

        // Gives the question layout's buttons the CRM button background, paired with the white
        // text below.
        view.setBackgroundResource(R.drawable.bg_crm_button);

    }

    @Override
    public int getButtonTextColor(FormQuestionsLayout formQuestionsLayout) {
        return Color.WHITE;
    }


    @Override
    public void onRequestPermission(FormQuestionsLayout formQuestionsLayout, String[] permissions, int requestCode) {

        // Requested through the activity, so the permission result is delivered to the activity's
        // callback.
        ActivityCompat.requestPermissions(getActivity(), permissions, requestCode);

    }

    @Override
    public void onStartActivityForResult(FormQuestionsLayout formQuestionsLayout, Intent intent, int requestCode) {

        // Started from the fragment, so the result is routed back to this fragment.
        startActivityForResult(intent, requestCode);

    }

}
