/*
 * Runs the CRM login screen: it builds a themed, translated form, then on submit wipes the local
 * CRM tables and sync preferences and signs the user in. `initComponents` finds and styles the
 * views, `addListener` routes the three clickable views to `onClick`, and `onClick` starts either
 * a `LoginTask` directly or a `GetTemplateTask` first when the CRM configuration is not yet
 * loaded. Both tasks report back through the `ApiListener` callbacks, which share `mDialog` and
 * the `isLoggingIn` flag. A successful template download chains into the login. A successful login
 * copies the server's user data and feature flags into `SharedPreferenceHelper` and
 * `CRMConfigsHelper` before swapping in the home page.
 */
package com.pribedor.placeapp.fragments.crm;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.activities.crm.ForgotPasswordActivity;
import com.pribedor.placeapp.activities.crm.RegisterActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.ws.crm.GetTemplateTask;
import com.pribedor.placeapp.controls.ws.crm.LoginTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.IntranetIconsHelper;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.util.Map;

/**
 * Fragment that acts both as the click handler for its own views and as the listener for the two
 * web tasks it starts, so every network outcome comes back to the three `onConnection` methods
 * below.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, ApiListener {

    private SessionManager mSessionManager;

    /**
     * Blocking progress dialog shared by both tasks: `onConnectionOpen` shows it, and the success
     * and error callbacks dismiss it before doing anything else. It is built non-cancelable, so
     * the back key cannot hide it while a request is running.
     */
    private LoadingDialog mDialog;
    /**
     * Singleton helpers looked up once in `initComponents` and then reused for labels and
     * configuration values.
     */
    private ConfigsDataHelper mTAConfigs;
    private TranslationsDataHelper mTATranslations;

    private Button mBtnLogin;
    private EditText mEdtEmail;
    private EditText mEdtPassword;
    private TextView mTvForgotPassword;
    private TextView mTvRegister;

    /**
     * Set just before a request starts. `onConnectionSuccess` reads it to decide whether a
     * finished template download must be followed by a `LoginTask` using the current field
     * contents.
     */
    private boolean isLoggingIn = false;

    @Override
    protected void initComponents() {

        IntranetIconsHelper.clear();

        mTATranslations = TranslationsDataHelper.getInstance(IApplication.getInstance());
        mTAConfigs = ConfigsDataHelper.getInstance(IApplication.getInstance());
        mSessionManager = new SessionManager(IApplication.getInstance());

        mBtnLogin = (Button) getView().findViewById(R.id.btn_connect);
        mEdtEmail = (EditText) getView().findViewById(R.id.edt_email);
        mEdtPassword = (EditText) getView().findViewById(R.id.edt_password);
        mTvForgotPassword = (TextView) getView().findViewById(R.id.tv_forgot_password);
        mTvRegister = (TextView) getView().findViewById(R.id.tv_register);

        // The button and the two hints pass the text already set in the layout as the second
        // argument to `getTranslation`. The two links, which have no layout text read here, pass
        // hard-coded English strings instead.
        mBtnLogin.setText(mTATranslations.getTranslation("connect", mBtnLogin.getText().toString()).getValue());
        mTvForgotPassword.setText(mTATranslations.getTranslation("password_lost", "Password lost").getValue());
        mTvRegister.setText(mTATranslations.getTranslation("new_user", "New User").getValue());

        mEdtEmail.setHint(mTATranslations.getTranslation("your_email", mEdtEmail.getHint().toString()).getValue());
        mEdtPassword.setHint(mTATranslations.getTranslation("your_pwd", mEdtPassword.getHint().toString()).getValue());

        // `TextUtils.isEmpty` treats both a missing and an empty `ArticleLogo` value as absent. In
        // that case the logo view is removed from layout with GONE rather than left as an empty
        // box.
        String url = ConfigsDataHelper.getInstance(getActivity()).getConfig("ArticleLogo");
        if (!TextUtils.isEmpty(url)) {
            ImageView logo = (ImageView) getView().findViewById(R.id.logo);
            // Universal Image Loader fetches the URL and sets the bitmap on the view itself, so
            // the rest of the setup does not wait for the image.
            ImageLoader.getInstance().displayImage(url, logo);
        } else
            getView().findViewById(R.id.logo).setVisibility(View.GONE);
        // The content panel takes the navigation color's RGB but a fixed alpha of 70 out of 255,
        // about 27% opacity. For example, a nav color of 0xFF3366CC becomes 0x463366CC.
        int colorNav = ((BaseActivity) getActivity()).getColorNav();
        getView().findViewById(R.id.layout_content).setBackgroundColor(Color.argb(70, Color.red(colorNav), Color.green(colorNav), Color.blue(colorNav)));
        // Typed text uses the full navigation text color. Hints reuse that color's RGB at alpha
        // 88, about 35%, so they read as a faded version of the same color: 0xFF000000 becomes
        // 0x58000000.
        int colorText = ((BaseActivity) getActivity()).getColorNavText();
        mEdtEmail.setTextColor(((BaseActivity) getActivity()).getColorNavText());
        mEdtPassword.setTextColor(((BaseActivity) getActivity()).getColorNavText());
        mEdtEmail.setHintTextColor(Color.argb(88, Color.red(colorText), Color.green(colorText), Color.blue(colorText)));
        mEdtPassword.setHintTextColor(Color.argb(88, Color.red(colorText), Color.green(colorText), Color.blue(colorText)));
        // The dialog is only created here, so the callbacks that show or dismiss it depend on
        // `initComponents` having run first.
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);
        // The literal is on the left, so a null configuration value simply compares false. Only
        // the exact string "true" shows the register link; "false", the default, "TRUE" or
        // anything else hides it.
        if ("true".equals(ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("CRMIsRegistration", "false")))
            mTvRegister.setVisibility(View.VISIBLE);
        else
            mTvRegister.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call runs for its side effects only; its return value is discarded.
        // `attachToRoot` is false because the fragment's container, not the inflater, adds the
        // returned view.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_crm_login2, container, false);
    }

    @Override
    public void onClick(View view) {
        // Single dispatcher for the three views wired in `addListener`, chosen by view id. Any
        // other id falls through and does nothing.
        switch (view.getId()) {
            case R.id.btn_connect:
                // Only checks that each field is non-empty, and the same email prompt is shown
                // whichever field is blank. A value of just spaces passes this check, although the
                // email is trimmed before it is sent. The password is sent exactly as typed.
                if (mEdtEmail.getText().toString().length() <= 0 || mEdtPassword.getText().toString().length() <= 0) {
                    showToast(mTATranslations.getTranslation("alert_email", "Please input email!").getValue());
                    return;
                }
                // The wipe happens before any network call and whichever branch follows. The local
                // CRM tables and timestamps are therefore already empty even if the login later
                // fails.
                clearData();
                isLoggingIn = true;
                // With the CRM configuration already cached, the credentials go straight to
                // `LoginTask`. Otherwise `GetTemplateTask` runs first, and `onConnectionSuccess`
                // stores its result and then starts the login, because `isLoggingIn` is now true.
                if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isLoaded())
                    new LoginTask(getActivity(), this, mEdtEmail.getText().toString().trim(), mEdtPassword.getText().toString()).execute();
                else
                    new GetTemplateTask(getActivity(), this).execute();
                break;

            case R.id.tv_forgot_password:
                // Both links open separate activities and leave this fragment in place, so
                // returning from them shows the form as it was.
                startActivity(new Intent(getActivity(), ForgotPasswordActivity.class));
                break;
            case R.id.tv_register:
                startActivity(new Intent(getActivity(), RegisterActivity.class));
                break;
        }
    }

    /**
     * Empties every local CRM table through each adapter's singleton and `clear()`, covering
     * companies, projects, tasks, audit, intervention, certificate, the `ovourage` package, SMS,
     * ads, game, forms, digital groups and events, and profile data. It then resets three
     * preferences: accepted CRM conditions to false, and the FX synchronized date and last update
     * time to 0.
     */
    private void clearData() {
        com.pribedor.placeapp.controls.db.crm.CompanyTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.CompanyCategoryTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.CompanyOriginTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.ContactTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.UserCategoryTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.ProjectTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.ProjectBillTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.ProjectBillLineTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.ProjectContactTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.ProjectHistoricTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.ProjectQuoteTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.ProjectQuoteLineTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.ProjectStepTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.ProjectTeamTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.ProjectTypeTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.TaskTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.TaskTeamTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.TaskNextStepTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.AuditProjectListTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.AuditFormTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.AuditFormSaveTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.AuditFormQuestionTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.AuditFormQuestionItemTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.AuditFormStructTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.AuditFormQuestionLinkedItemTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.AuditFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.AuditFormResponseQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.InterventionProjectTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.InterventionFormsTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.InterventionThemeTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.InterventionFormStructTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.InterventionFormQuestionTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.InterventionFormQuestionItemTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.InterventionFormQuestionLinkedItemTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.InterventionFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.InterventionFormResponseQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.CertificateProjectListTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.CertificateFormsTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.CertificateFormQuestionTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.CertificateFormQuestionItemTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.CertificateFormQuestionLinkedItemTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.CertificateFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.CertificateFormResponseQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.CertificateLQQuestionItemTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.CertificateCDQuestionItemTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.ovourage.DocumentTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.ovourage.DocFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.ovourage.FormQuestionItemTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.ovourage.FormQuestionLinkedItemTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.ovourage.DocFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.ovourage.FormSaveTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.ovourage.FormTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.ovourage.FournisseurTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.ovourage.OvourageStructTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.ovourage.OvourageTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.ovourage.RequestTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.ovourage.ZoneTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.ovourage.PointageTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.sms.SMSTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.ads.AdsTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.game.GameTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.game.GameSaveTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.form.CRMFormTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.form.CRMFormSaveTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.digital.GroupTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.digital.EventTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.digital.EventTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.profile.ProfileFormResponseTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.profile.FormQuestionAnswers3TableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.profile.FormSaveTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.digital.GraphicSynchronizeTableAdapter.getInstance(IApplication.getInstance()).clear();
        com.pribedor.placeapp.controls.db.crm.digital.TimeSheetTableAdapter.getInstance(IApplication.getInstance()).clear();
        // These preference resets are part of the same wipe. The first two go through the
        // application context and the third through the activity, and all three target the
        // `SharedPreferenceHelper` singleton.
        SharedPreferenceHelper.getInstance(IApplication.getInstance()).setAcceptedCRMCondition(false);
        SharedPreferenceHelper.getInstance(IApplication.getInstance()).setCRMFXSynchronizedDate(0);
        SharedPreferenceHelper.getInstance(getActivity()).setCRMLastUpdateTime(0);
    }

    public boolean validateEmail(EditText editText) {
        return Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString()).matches();
    }

    @Override
    protected void addListener() {
        // All three registrations point to this fragment, which is why `onClick` must switch on
        // the view id.
        mBtnLogin.setOnClickListener(this);
        mTvForgotPassword.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        // Dismissed first so the dialog does not stay on screen whichever branch below runs,
        // including when a new `LoginTask` is chained straight after.
        mDialog.dismiss();
        // Any task other than `LoginTask` is treated as the template download, and its result is
        // cast to a raw `Map` and stored as the CRM configuration. Once stored, a later click
        // takes the direct-login branch of `onClick`.
        if (!(task instanceof LoginTask)) {
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveData((Map) result);
            // The credentials are read again from the fields at this moment, not captured at click
            // time. The login therefore uses whatever the fields contain when the template
            // response arrives.
            if (isLoggingIn)
                new LoginTask(getActivity(), this, mEdtEmail.getText().toString().trim(), mEdtPassword.getText().toString()).execute();
        } else {
            // A `LoginTask` result is always treated as `CRMLoginOutput`. The user's identity is
            // saved first, then each feature flag and profile value from the response is copied
            // one by one into `CRMConfigsHelper`.
            LoginTask.CRMLoginOutput output = (LoginTask.CRMLoginOutput) result;
            SharedPreferenceHelper.getInstance(IApplication.getInstance()).saveCRMUserInfo(output.getUserId(),output.getUserName(), output.getEmail(),
                    output.getClientId(), output.getPhoto(), output.getProfileType());
            // Each setter stores exactly one field of the response; no value is derived or
            // combined here. Adding a server flag means adding both its getter on the output and a
            // matching save call in this block.
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMAnnuaireIsCommercial(output.isAnnuaireCommercial());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMAnnuaireIsAudit(output.isAnnuaireAudit());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMAnnuaireIntervention(output.isAnuaireIntervention());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMAnnuaireCertificate(output.isAnnuaireIsCertificate());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMAnnuaireFleet(output.isAnnuaireFleet());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMAnnuaireClientProject(output.isAnnuaireClientProject());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMOvourage(output.isOvourage());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMAnnonceo(output.isAnnonceo());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsSMS(output.isSMS());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsGame(output.isGame());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsForm(output.isForm());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsDigitalGroup(output.isDigitalGroup());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsFormList(output.isFormList());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsProfile(output.isProfile());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsProfileForm(output.isProfileForm());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsProfileInfo(output.isProfileInfo());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsProfileStat(output.isProfileStat());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsProfileContact(output.isProfileContact());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsProfileMessage(output.isProfileMessage());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsProfileBlessure(output.isProfileBlessure());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsProfileSignal(output.isProfileSignal());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMProfileIsManager(output.isManager());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsEvent(output.isEvent());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMProfileTel(output.getTel());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMProfileMobile(output.getMobile());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveAdsIsQuantity(output.isAdsIsQuantity());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveAdsIsReference(output.isAdsIsReference());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveAdsIsDateBegin(output.isAdsIsDateBegin());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveAdsIsDateEnd(output.isAdsIsDateEnd());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveAdsIsFilter(output.isAdsIsFilter());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveAdsDisplayType(output.getAdsDisplayType());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveAdsDefaultDisplay(output.getAdsDisplayDefault());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsProfileDisplayGroup(output.isProfileDisplayGroup());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIntro(output.getIntro());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMDescription(output.getDescription());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveEmailContact(output.getEmailContact());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsShowMnager(output.isShowManager());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveProfileIsCAB(output.isProfileIsCAB());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsCAB(output.isCRMIsCAB());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveProfileIsManagerCAB(output.isProfileIsManagerCAB());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMUrl(output.getCRMUrl());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsProfileXML(output.isCRMIsProfileXML());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsTimeSheet(output.isCRMIsTimeSheet());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveAnnuaireAnnonceProfile(output.getAnnuaireAnnonceProfile());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMMedia(output.isCRMIsMedia());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveAnnuaireMediaProfile(output.getAnnuaireMediaProfile());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMAnnonceLocation(output.isCRMIsAnnonceLocation());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMAnnonceLocationCompulsory(output.isCRMIsAnnonceLocationCompulsory());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMAnnonceComment(output.isCRMIsAnnonceComment());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMTimeSheetDefault(output.getCRMTimeSheetDefault());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsProfileFX1(output.isCRMIsProfileFX1());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsProfileFX2(output.isCRMIsProfileFX2());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveAnnuaireQrcode(output.getAnnuaireQrcode());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsProfileIntel(output.isCRMIsProfileIntel());
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsAnnoncePicture(output.isCRMIsAnnoncePicture());
            // The CRM code is the last value stored, and only then is the home page installed
            // through the hosting `BaseFragmentActivity`. The pages that follow therefore find
            // every value above already saved.
            SharedPreferenceHelper.getInstance(IApplication.getInstance()).setCRMCode(output.getCrmCode());
            ((BaseFragmentActivity) getActivity()).setNewPage(HomeFragment.newInstance(true));
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception errorMessage) {
        mDialog.dismiss();
        // Distinguishes the two tasks the same way as the success callback: anything that is not a
        // `LoginTask` counts as the template request.
        if (!(task instanceof LoginTask))
            ((BaseFragmentActivity) getActivity()).showNetworkError();
        else
            ((BaseFragmentActivity) getActivity()).showAlert(errorMessage.getMessage());
    }
}
