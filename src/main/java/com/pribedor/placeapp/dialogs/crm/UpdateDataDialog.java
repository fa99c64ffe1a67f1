package com.pribedor.placeapp.dialogs.crm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pribedor.placeapp.adapters.crm.CRMLoadingAdapter;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.ExtendedApiListener;
import com.pribedor.placeapp.controls.db.crm.CompanyTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ContactTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectTableAdapter;
import com.pribedor.placeapp.controls.db.crm.TaskTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.AuditSaveFormsTask;
import com.pribedor.placeapp.controls.ws.crm.CertificateSaveFormsTask;
import com.pribedor.placeapp.controls.ws.crm.CreateCompaniesTask;
import com.pribedor.placeapp.controls.ws.crm.CreateContactsTask;
import com.pribedor.placeapp.controls.ws.crm.CreateProjectsTask;
import com.pribedor.placeapp.controls.ws.crm.CreateTasksTask;
import com.pribedor.placeapp.controls.ws.crm.GetSpecificModuleTask;
import com.pribedor.placeapp.controls.ws.crm.GetTranslationTask;
import com.pribedor.placeapp.controls.ws.crm.InterventionSaveFormsTask;
import com.pribedor.placeapp.controls.ws.crm.LoadAnnonceoDataTask;
import com.pribedor.placeapp.controls.ws.crm.LoadAuditDataTask;
import com.pribedor.placeapp.controls.ws.crm.LoadCABDataTask;
import com.pribedor.placeapp.controls.ws.crm.LoadCRMFormDataTask;
import com.pribedor.placeapp.controls.ws.crm.LoadCertificateDataTask;
import com.pribedor.placeapp.controls.ws.crm.LoadCompanyDataTask;
import com.pribedor.placeapp.controls.ws.crm.LoadContactDataTask;
import com.pribedor.placeapp.controls.ws.crm.LoadDigitalDataTask;
import com.pribedor.placeapp.controls.ws.crm.LoadGameDataTask;
import com.pribedor.placeapp.controls.ws.crm.LoadInterventionDataTask;
import com.pribedor.placeapp.controls.ws.crm.LoadMediaDataTask;
import com.pribedor.placeapp.controls.ws.crm.LoadOvourageDataTask;
import com.pribedor.placeapp.controls.ws.crm.LoadProfileDataTask;
import com.pribedor.placeapp.controls.ws.crm.LoadProjectDataTask;
import com.pribedor.placeapp.controls.ws.crm.LoadSMSDataTask;
import com.pribedor.placeapp.controls.ws.crm.LoadTaskDataTask;
import com.pribedor.placeapp.controls.ws.crm.SubmitAdsTask;
import com.pribedor.placeapp.controls.ws.crm.SubmitCABsTask;
import com.pribedor.placeapp.controls.ws.crm.SubmitCRMFormsTask;
import com.pribedor.placeapp.controls.ws.crm.SubmitDigitalTask;
import com.pribedor.placeapp.controls.ws.crm.SubmitGameTask;
import com.pribedor.placeapp.controls.ws.crm.SubmitMediaTask;
import com.pribedor.placeapp.controls.ws.crm.SubmitOvourageTask;
import com.pribedor.placeapp.controls.ws.crm.SubmitProfileTask;
import com.pribedor.placeapp.controls.ws.crm.SubmitSMSTask;
import com.pribedor.placeapp.controls.ws.crm.VerifyTask;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Serves both as the visible progress list and as the single ExtendedApiListener for every task it
 * launches, so all task events come back through onConnectionOpen, onConnectionSuccess, onUpdate
 * and onConnectionError, which branch on the concrete task class. progressed is only ever
 * increased and never reset, so a second show on the same instance would resume highlighting from
 * where the previous run stopped.
 */
public class UpdateDataDialog extends Dialog implements ExtendedApiListener {

    /**
     * Context handed to every task and helper singleton; it is the same object the base Dialog was
     * built with.
     */
    Context mContext;
    /**
     * Receiver of the end result. It may be null, and every call site checks it before use. It is
     * told about completion through onCompleted and about failure through onError.
     */
    CRMUpdateDataCallback mCallback;
    /**
     * Processor count the runtime reports when the dialog is built; it sizes the shared executor
     * below.
     */
    int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
    /**
     * Executor shared by the load and submit tasks that accept one; the four company-group create
     * tasks, VerifyTask and the module and translation tasks are not given it. Because its
     * LinkedBlockingQueue is unbounded, ThreadPoolExecutor never starts threads beyond the core
     * size. With 4 cores, for example, at most 4 threads run and further work waits in the queue,
     * so the maximum of 8 is not reached. The 60-second keep-alive must stay above zero, since
     * onCreate enables core-thread timeout, which rejects a zero keep-alive.
     */
    ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(
            NUMBER_OF_CORES,       // Initial pool size
            NUMBER_OF_CORES * 2,       // Max pool size
            60L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    /**
     * Index of the step now running, counted from 0 as a position in titles. start highlights row
     * 0, and each successful submit or load result adds one, so after the last step it equals
     * titles.size(). Example: with only the company group enabled and updateType -3 there are
     * eight rows, and the eighth success leaves it at 8.
     */
    int progressed = 0;

    RecyclerView mList;
    LinearLayoutManager mLayoutManager;
    CRMLoadingAdapter mAdapter;
    /**
     * Labels of the steps in execution order: all enabled submit steps first, then all enabled get
     * steps. The adapter highlights the row at progressed, so a step added to the chain without a
     * matching title here, or placed in a different position, shifts every later highlight.
     */
    ArrayList<String> titles = new ArrayList<>();
    NestedScrollView mScrollView;
    /**
     * Spinner shown only while the pre-sync verification runs; start hides it before the first
     * counted step.
     */
    ProgressBar mProgressBar;

    /**
     * HTML fragment that wraps the translated "ok" text in a font color tag; the fragment below
     * does the same for "in progress". Both are built once in onCreate.
     */
    String mStringSentOk;
    String mStringSending;

    /**
     * Read from SharedPreferenceHelper in onCreate and kept for the run. The user id goes to most
     * tasks, and the client id only to LoadTaskDataTask.
     */
    String mUserId, mClientId;

    /**
     * Selects which modules run. 0 runs every module enabled in CRMConfigsHelper, and a negative
     * code restricts the run to one module group, matched in both onCreate and start: -3
     * companies, contacts, projects and tasks; -7 audits; -8 interventions; -9 certificates; -10
     * ouvrage; -11 annonceo; -12 SMS; -13 forms; -14 game; -15 digital group; -16 profile; -17
     * CAB; -18 media. Any other value, or a code whose module is disabled, yields no titles, and
     * start completes at once.
     */
    int updateType = 0;

    /**
     * Builds a dialog for one module group given by type (see updateType). It is made
     * non-cancelable so the user cannot close it mid-chain; only the chain's own completion or
     * error paths end it.
     */
    public UpdateDataDialog(Context context, int type, CRMUpdateDataCallback callback) {
        super(context);
        mContext = context;
        mCallback = callback;
        updateType = type;
        setCancelable(false);
    }

    /**
     * Builds a full-sync dialog: updateType keeps its default of 0, so every enabled module is
     * synced.
     */
    public UpdateDataDialog(Context context, CRMUpdateDataCallback callback) {
        super(context);
        mContext = context;
        mCallback = callback;
        setCancelable(false);
    }

    /**
     * Runs the first time show is called, before show starts VerifyTask. It loads the ids, builds
     * the title rows in the order the success chain will visit them, prepares the list and pauses
     * the schedule alarm. Every view lookup below depends on setContentView coming first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Idle pool threads, core ones included, end after the keep-alive time.
        mExecutor.allowCoreThreadTimeOut(true);

        setContentView(R.layout.dialog_crm_update_data);

        // Centres the dialog and stretches it to the full screen width.
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The bitwise AND keeps the dim-behind bit only if it was already set and clears every
        // other flag in the attributes.
        wlp.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        getWindow().setAttributes(wlp);

        mList = (RecyclerView) findViewById(R.id.list);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // Cached for the whole run; the tasks receive these copies, while the alarm calls in
        // onCreate and dismiss read the stored user id again.
        mUserId = SharedPreferenceHelper.getInstance(mContext).getCRMUserId();
        mClientId = SharedPreferenceHelper.getInstance(mContext).getCRMUserClientId();

        // Submit rows come first, in the exact order the submit chain runs: the four company-group
        // rows, then audits, interventions, certificates, ouvrage, annonceo, SMS, game, form,
        // profile, CAB and media. Each row is added only when its CRMConfigsHelper flag is on and
        // updateType is 0 or that module's code.
        if ((CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsCommercial() || CRMConfigsHelper.getInstance(mContext).isAnnuaireClientProject()) && (updateType == 0 || updateType == -3)) {
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_update_companies", "Update companies").getValue());
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_update_contacts", "Update contacts").getValue());
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_update_project", "Update projects").getValue());
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_update_tasks", "Update tasks").getValue());
        }

        // Audit upload row; it pairs with AuditSaveFormsTask, which start or the end of the
        // company-group upload launches next.
        if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsAudit() && (updateType == 0 || updateType == -7))
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_update_audits", "Update audits").getValue());
        if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention() && (updateType == 0 || updateType == -8))
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_update_intervention", "Update audits").getValue());
        if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate() && (updateType == 0 || updateType == -9))
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_update_certificate", "Update Certificate").getValue());
        if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage() && (updateType == 0 || updateType == -10))
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_update_ouvrage", "Update Ouvrage").getValue());
        if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo() && (updateType == 0 || updateType == -11))
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_update_annonce", "Update Annonceo").getValue());
        if (CRMConfigsHelper.getInstance(mContext).isCRMSMS() && (updateType == 0 || updateType == -12))
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_update_smsmessage", "Update SMS").getValue());
        if (CRMConfigsHelper.getInstance(mContext).isCRMGame() && (updateType == 0 || updateType == -14))
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_update_game", "Update Game").getValue());
        if (CRMConfigsHelper.getInstance(mContext).isCRMForm() && (updateType == 0 || updateType == -13))
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_update_crmform", "Update Form").getValue());
        if (CRMConfigsHelper.getInstance(mContext).isCRMProfile() && (updateType == 0 || updateType == -16))
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_update_crmdprofile", "Update Profile").getValue());
        // CAB rows need both the profile-CAB and CAB flags, the same pair the chain tests before
        // submitCAB and getCAB.
        if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()&& (updateType == 0 || updateType == -17))
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_update_cab", "Update CAB").getValue());
        if (CRMConfigsHelper.getInstance(mContext).isCRMMedia() && (updateType == 0 || updateType == -18))
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_update_media", "Update Media").getValue());

        // Get rows follow the submit rows in the order the download chain runs, so with updateType
        // 0 the first get row sits right after the last submit row. Example: with the company
        // group and SMS enabled there are four update rows, Update SMS, four get rows and Get SMS,
        // ten rows in all, and progressed runs from 0 to 10.
        if ((CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsCommercial() || CRMConfigsHelper.getInstance(mContext).isAnnuaireClientProject()) && (updateType == 0 || updateType == -3)) {
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_get_companies", "Get companies").getValue());
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_get_contacts", "Get contacts").getValue());
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_get_projects", "Get projects").getValue());
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_get_tasks", "Get tasks").getValue());
        }

        // Audit download row, reached after the company-group download or directly after the last
        // upload when the company group is off.
        if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsAudit() && (updateType == 0 || updateType == -7))
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_get_audits", "Get audits").getValue());
        if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention() && (updateType == 0 || updateType == -8))
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_get_intervention", "Get Intervention").getValue());
        if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate() && (updateType == 0 || updateType == -9))
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_get_certificate", "Get Certificate").getValue());
        if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage() && (updateType == 0 || updateType == -10))
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_get_ouvrage", "Get Ouvrage").getValue());
        if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo() && (updateType == 0 || updateType == -11))
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_get_annonce", "Get Annonce").getValue());
        if (CRMConfigsHelper.getInstance(mContext).isCRMSMS() && (updateType == 0 || updateType == -12))
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_get_smsmessage", "Get SMS").getValue());
        if (CRMConfigsHelper.getInstance(mContext).isCRMGame() && (updateType == 0 || updateType == -14))
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_get_game", "Get Game").getValue());
        if (CRMConfigsHelper.getInstance(mContext).isCRMForm() && (updateType == 0 || updateType == -13))
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_get_crmform", "Get Form").getValue());
        // Digital group has only a get row. start launches getDigitalGroup directly when it is the
        // only enabled module, and the download chain visits it between form and profile.
        if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup() && (updateType == 0 || updateType == -15))
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_get_crmdigitalgroup", "Get Digital Group").getValue());
        if (CRMConfigsHelper.getInstance(mContext).isCRMProfile() && (updateType == 0 || updateType == -16))
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_get_crmdprofile", "Get Profile").getValue());
        if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB()&& (updateType == 0 || updateType == -17))
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_get_cab", "Get CAB").getValue());
        // Media is the last get row, matching LoadMediaDataTask as the final step of a full run.
        if (CRMConfigsHelper.getInstance(mContext).isCRMMedia() && (updateType == 0 || updateType == -18))
            titles.add(TranslationsDataHelper.getInstance(mContext).getTranslation("crm_get_media", "Get Media").getValue());

        mStringSentOk = "<font color='#04ad08'>" + TranslationsDataHelper.getInstance(mContext).getTranslation("ok", "Ok").getValue() + "</font>";
        mStringSending = "<font color='#f94e03'>" + TranslationsDataHelper.getInstance(mContext).getTranslation("crm_in_progress", "in progress").getValue() + "</font>";

        // The periodic schedule alarm is cleared for the duration of the sync and re-armed when
        // the dialog is dismissed.
        Utils.clearScheduleAlarm(mContext, SharedPreferenceHelper.getInstance(mContext).getCRMUserId());

        // The adapter receives the already filled titles list, and titles is not changed after
        // this point, so the row count stays as built here.
        mAdapter = new CRMLoadingAdapter(titles);
        mLayoutManager = new LinearLayoutManager(mContext);
        mList.setLayoutManager(mLayoutManager);
        // Auto-measure lets the list size itself to its content inside the dialog instead of
        // needing a fixed height.
        mLayoutManager.setAutoMeasureEnabled(true);
        mList.setAdapter(mAdapter);

        // The logo comes from the ArticleLogo config. When the value is null or empty, the image
        // view is hidden instead of loaded.
        String logoUrl = ConfigsDataHelper.getInstance(mContext).getConfig("ArticleLogo");
        if (!TextUtils.isEmpty(logoUrl))
            ImageLoader.getInstance().displayImage(logoUrl, (ImageView) findViewById(R.id.logo));
        else
            findViewById(R.id.logo).setVisibility(View.GONE);
    }

    /**
     * Keeps the running row in view and marks it as loading. It works out how many rows fit fully,
     * caps the number of rows left above the current one at five, and once progressed passes that
     * lead, scrolls so the current row sits that many rows below the top.
     */
    public void updateMessage() {
        // Before the first layout both finders return RecyclerView.NO_POSITION (-1), which makes
        // itemsVisible 1 and the lead 1.
        int first = mLayoutManager.findFirstVisibleItemPosition();
        int last = mLayoutManager.findLastCompletelyVisibleItemPosition();

        int itemsVisible = last - first + 1;
        // Lead: the number of rows kept above the current one after scrolling. It is at most five
        // and never more than the rows that fit completely.
        int justMiddle = 5;

        if (itemsVisible <= justMiddle)
            justMiddle = itemsVisible;
        // Until the lead is reached the list scrolls to the current row itself; after that it
        // scrolls to the row one lead earlier. Example: with 8 rows fully visible and progressed
        // 7, the lead is 5 and the scroll position 2, so rows 2 to 6 stay above row 7; with
        // progressed 3 the list scrolls to row 3.
        int scroll = progressed < justMiddle ? progressed : progressed - justMiddle;
        // An offset of 0 puts the target row flush with the top edge of the list.
        mLayoutManager.scrollToPositionWithOffset(scroll, 0);

        // After the last step progressed equals titles.size(), one past the final row, and the
        // adapter receives that value unchanged.
        mAdapter.setLoadingPosition(progressed);
    }

    /**
     * Only the opening of VerifyTask shows the spinner; the other tasks report progress through
     * onUpdate into the list instead.
     */
    @Override
    public void onConnectionOpen(BaseTask task) {
        if (task instanceof VerifyTask)
            mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Advances the sync chain. Submit results pick the next enabled submit module, and once none
     * remain they fall back to the first enabled get module. Get results pick the next enabled get
     * module or finish. With updateType other than 0, each module's submit leads straight to its
     * own get, and that group's last get starts no further task. Finishing means onCompleted with
     * the current time plus dismiss.
     */
    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        // Preparation runs before any row is counted: verification, then the module fetch, then
        // the translation fetch, and none of these touches progressed.
        if (task instanceof VerifyTask) {
            new GetSpecificModuleTask(mContext, this).execute();
        } else if (task instanceof GetSpecificModuleTask) {
            new GetTranslationTask(mContext, this).execute();

        } else if (task instanceof GetTranslationTask) {
            // start picks the first enabled submit step, or finishes at once when nothing applies.
            start();
        } else if (task instanceof CreateCompaniesTask) {
            // The company group is uploaded in a fixed order (companies, contacts, projects,
            // tasks), each step launched only after the previous one succeeds.
            progressed++;
            submitContacts();
            updateMessage();
        } else if (task instanceof CreateContactsTask) {
            // Contacts uploaded: projects follow, then tasks.
            progressed++;
            submitProjects();
        } else if (task instanceof CreateProjectsTask) {
            progressed++;
            submitTasks();
            updateMessage();
        } else if (task instanceof CreateTasksTask) {
            // Last step of the company-group upload. With updateType 0 the next enabled submit
            // module follows, in the order of the submit titles; if none is enabled, downloads
            // start with companies, since this group is on.
            progressed++;
            if (updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsAudit())
                    submitAudit();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention())
                    submitIntervention();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate())
                    submitCertificate();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage())
                    submitOvourage();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo())
                    submitAds();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS())
                    submitSMS();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMGame())
                    submitGame();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMForm())
                    submitForm();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile())
                    submitProfile();
                else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB())
                    submitCAB();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia())
                    submitMedia();
                else
                    getCompanies();
            } else {
                // updateType -3: the group's upload is done, so its download starts at companies.
                getCompanies();
            }
            updateMessage();
        } else if (task instanceof AuditSaveFormsTask) {
            // Audit forms uploaded. The else-if list tests only the submit modules after audits.
            // Once none of those is on, downloads begin with companies if the company group is on,
            // otherwise with audits, whose flag let this step run.
            progressed++;
            if (updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention())
                    submitIntervention();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate())
                    submitCertificate();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage())
                    submitOvourage();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo())
                    submitAds();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS())
                    submitSMS();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMGame())
                    submitGame();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMForm())
                    submitForm();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile())
                    submitProfile();
                else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB())
                    submitCAB();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia())
                    submitMedia();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsCommercial() || CRMConfigsHelper.getInstance(mContext).isAnnuaireClientProject())
                    getCompanies();
                else
                    getAudit();
            } else {
                // Single-module run for audits: download them right after the upload.
                getAudit();
            }
            updateMessage();
        } else if (task instanceof LoadCompanyDataTask) {
            // Downloads follow the same company, contact, project, task order as uploads, whatever
            // updateType is.
            progressed++;
            getContacts();
            updateMessage();
        } else if (task instanceof LoadContactDataTask) {
            // Contacts loaded: projects follow.
            progressed++;
            getProjects();
            updateMessage();
        } else if (task instanceof LoadProjectDataTask) {
            // Projects loaded: tasks follow, the last step of the group.
            progressed++;
            getTasks();
            updateMessage();
        } else if (task instanceof LoadTaskDataTask) {
            // End of the company-group download. With updateType 0 the next enabled get module
            // follows, and when none is on the run finishes. With updateType -3 it finishes here.
            progressed++;
            if (updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsAudit())
                    getAudit();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention())
                    getIntervention();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate())
                    getCertificate();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage())
                    getOvourage();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo())
                    getAds();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS())
                    getSMS();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMGame())
                    getGame();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMForm())
                    getForm();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup())
                    getDigitalGroup();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile())
                    getProfile();
                else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB())
                    getCAB();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia())
                    getMedia();
                else {
                    // Completion passes the current time in milliseconds since the epoch to the
                    // callback, then closes the dialog, which also re-arms the schedule alarm.
                    if (mCallback != null)
                        mCallback.onCompleted(new Date().getTime());
                    dismiss();
                }
            } else {
                // Single-group run (updateType -3): the group's download was the last step.
                if (mCallback != null)
                    mCallback.onCompleted(new Date().getTime());
                dismiss();
            }
            updateMessage();
        } else if (task instanceof LoadAuditDataTask) {
            // Audit data loaded: the get chain continues from interventions onward, or finishes.
            progressed++;
            if (updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention())
                    getIntervention();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate())
                    getCertificate();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage())
                    getOvourage();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo())
                    getAds();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS())
                    getSMS();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMGame())
                    getGame();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMForm())
                    getForm();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup())
                    getDigitalGroup();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile())
                    getProfile();
                else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB())
                    getCAB();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia())
                    getMedia();
                else {
                    if (mCallback != null)
                        mCallback.onCompleted(new Date().getTime());
                    dismiss();
                }
            } else {
                if (mCallback != null)
                    mCallback.onCompleted(new Date().getTime());
                dismiss();
            }
            updateMessage();
        } else if (task instanceof LoadInterventionDataTask) {
            // From here on, updateMessage runs before the next step is launched rather than after;
            // either way the highlight ends on the row of the step that follows.
            progressed++;
            updateMessage();
            if (updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate())
                    getCertificate();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage())
                    getOvourage();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo())
                    getAds();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS())
                    getSMS();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMGame())
                    getGame();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMForm())
                    getForm();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup())
                    getDigitalGroup();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile())
                    getProfile();
                else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB())
                    getCAB();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia())
                    getMedia();
                else {
                    if (mCallback != null)
                        mCallback.onCompleted(new Date().getTime());
                    dismiss();
                }
            } else {
                if (mCallback != null)
                    mCallback.onCompleted(new Date().getTime());
                dismiss();
            }
        } else if (task instanceof InterventionSaveFormsTask) {
            // Interventions uploaded. The list first tries the later submit modules, then the
            // first enabled get module from companies onward, and finishes only when no get module
            // is on either.
            progressed++;
            updateMessage();
            if (updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate())
                    submitCertificate();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage())
                    submitOvourage();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo())
                    submitAds();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS())
                    submitSMS();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMGame())
                    submitGame();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMForm())
                    submitForm();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile())
                    submitProfile();
                else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB())
                    submitCAB();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia())
                    submitMedia();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsCommercial() || CRMConfigsHelper.getInstance(mContext).isAnnuaireClientProject())
                    getCompanies();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsAudit())
                    getAudit();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention())
                    getIntervention();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate())
                    getCertificate();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage())
                    getOvourage();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo())
                    getAds();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS())
                    getSMS();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMGame())
                    getGame();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMForm())
                    getForm();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup())
                    getDigitalGroup();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile())
                    getProfile();
                else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB())
                    getCAB();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia())
                    getMedia();
                else {
                    if (mCallback != null)
                        mCallback.onCompleted(new Date().getTime());
                    dismiss();
                }
            } else {
                // updateType -8: fetch interventions right after uploading them.
                getIntervention();
            }
        } else if (task instanceof LoadCertificateDataTask) {
            // Certificates loaded: continue with ouvrage or a later get module, or finish.
            progressed++;
            updateMessage();
            if (updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage())
                    getOvourage();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo())
                    getAds();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS())
                    getSMS();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMGame())
                    getGame();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMForm())
                    getForm();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup())
                    getDigitalGroup();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile())
                    getProfile();
                else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB())
                    getCAB();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia())
                    getMedia();
                else {
                    if (mCallback != null)
                        mCallback.onCompleted(new Date().getTime());
                    dismiss();
                }
            } else {
                if (mCallback != null)
                    mCallback.onCompleted(new Date().getTime());
                dismiss();
            }
        } else if (task instanceof LoadOvourageDataTask) {
            // Ouvrage loaded: annonceo is the next candidate in the get order.
            progressed++;
            updateMessage();
            if (updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo())
                    getAds();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS())
                    getSMS();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMGame())
                    getGame();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMForm())
                    getForm();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup())
                    getDigitalGroup();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile())
                    getProfile();
                else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB())
                    getCAB();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia())
                    getMedia();
                else {
                    if (mCallback != null)
                        mCallback.onCompleted(new Date().getTime());
                    // When the dialog is no longer showing, dismiss is skipped, so the schedule
                    // alarm is not re-armed from this path.
                    if (isShowing())
                        dismiss();
                }
            } else {
                if (mCallback != null)
                    mCallback.onCompleted(new Date().getTime());
                dismiss();
            }
        } else if (task instanceof LoadAnnonceoDataTask) {
            // Annonceo loaded: SMS is the next candidate in the get order.
            progressed++;
            updateMessage();
            if (updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMSMS())
                    getSMS();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMGame())
                    getGame();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMForm())
                    getForm();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup())
                    getDigitalGroup();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile())
                    getProfile();
                else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB())
                    getCAB();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia())
                    getMedia();
                else {
                    if (mCallback != null)
                        mCallback.onCompleted(new Date().getTime());
                    if (isShowing())
                        dismiss();
                }
            } else {
                if (mCallback != null)
                    mCallback.onCompleted(new Date().getTime());
                dismiss();
            }
        } else if (task instanceof LoadSMSDataTask) {
            // SMS loaded: game is the next candidate in the get order.
            progressed++;
            updateMessage();
            if (updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMGame())
                    getGame();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMForm())
                    getForm();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup())
                    getDigitalGroup();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile())
                    getProfile();
                else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB())
                    getCAB();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia())
                    getMedia();
                else {
                    if (mCallback != null)
                        mCallback.onCompleted(new Date().getTime());
                    if (isShowing())
                        dismiss();
                }
            } else {
                if (mCallback != null)
                    mCallback.onCompleted(new Date().getTime());
                dismiss();
            }
        } else if (task instanceof LoadGameDataTask) {
            // Game loaded: form is the next candidate in the get order.
            progressed++;
            updateMessage();
            if (updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMForm())
                    getForm();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup())
                    getDigitalGroup();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile())
                    getProfile();
                else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB())
                    getCAB();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia())
                    getMedia();
                else {
                    if (mCallback != null)
                        mCallback.onCompleted(new Date().getTime());
                    if (isShowing())
                        dismiss();
                }
            } else {
                if (mCallback != null)
                    mCallback.onCompleted(new Date().getTime());
                dismiss();
            }

        } else if (task instanceof LoadCRMFormDataTask) {
            // Forms loaded: digital group is the next candidate in the get order.
            progressed++;
            updateMessage();
            if (updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup())
                    getDigitalGroup();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile())
                    getProfile();
                else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB())
                    getCAB();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia())
                    getMedia();
                else {
                    if (mCallback != null)
                        mCallback.onCompleted(new Date().getTime());
                    if (isShowing())
                        dismiss();
                }
            } else {
                if (mCallback != null)
                    mCallback.onCompleted(new Date().getTime());
                dismiss();
            }
        } else if (task instanceof LoadDigitalDataTask) {
            // Digital group loaded: profile is the next candidate. In both outcomes dismiss is
            // guarded by isShowing.
            progressed++;
            updateMessage();
            if (updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMProfile())
                    getProfile();
                else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB())
                    getCAB();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia())
                    getMedia();
                else {
                    if (mCallback != null)
                        mCallback.onCompleted(new Date().getTime());
                    if (isShowing())
                        dismiss();
                }
            } else {
                if (mCallback != null)
                    mCallback.onCompleted(new Date().getTime());
                if (isShowing())
                    dismiss();
            }
        } else if (task instanceof LoadProfileDataTask) {
            // Profile loaded: CAB, then media, may still follow. In this branch and the next two,
            // the dialog is dismissed before onCompleted is called, the reverse of the earlier
            // branches, and both calls sit inside the null check on mCallback.
            progressed++;
            updateMessage();
            if (updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB())
                    getCAB();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia())
                    getMedia();
                else if (mCallback != null) {
                    if (isShowing())
                        dismiss();
                    mCallback.onCompleted(new Date().getTime());
                }
            } else if (mCallback != null) {
                if (isShowing())
                    dismiss();
                mCallback.onCompleted(new Date().getTime());
            }
        } else if (task instanceof LoadCABDataTask) {
            // CAB loaded: only media can still follow.
            progressed++;
            updateMessage();
            if (updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMMedia())
                    getMedia();
                else if (mCallback != null) {
                    if (isShowing())
                        dismiss();
                    mCallback.onCompleted(new Date().getTime());
                }
            } else if (mCallback != null) {
                if (isShowing())
                    dismiss();
                mCallback.onCompleted(new Date().getTime());
            }
        } else if (task instanceof LoadMediaDataTask) {
            // Media is the last get module, so with updateType 0 nothing else can follow it.
            progressed++;
            updateMessage();
            if (updateType == 0) {
                if (mCallback != null) {
                    if (isShowing())
                        dismiss();
                    mCallback.onCompleted(new Date().getTime());
                }
            } else if (mCallback != null) {
                if (isShowing())
                    dismiss();
                mCallback.onCompleted(new Date().getTime());
            }
        } else if (task instanceof CertificateSaveFormsTask) {
            // Certificates uploaded: try ouvrage and the later submit modules first, then fall
            // back to the first enabled get module.
            progressed++;
            updateMessage();
            if (updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage())
                    submitOvourage();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo())
                    submitAds();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS())
                    submitSMS();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMGame())
                    submitGame();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMForm())
                    submitForm();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile())
                    submitProfile();
                else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB())
                    submitCAB();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia())
                    submitMedia();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsCommercial() || CRMConfigsHelper.getInstance(mContext).isAnnuaireClientProject())
                    getCompanies();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsAudit())
                    getAudit();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention())
                    getIntervention();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate())
                    getCertificate();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage())
                    getOvourage();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo())
                    getAds();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS())
                    getSMS();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMGame())
                    getGame();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMForm())
                    getForm();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup())
                    getDigitalGroup();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile())
                    getProfile();
                else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB())
                    getCAB();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia())
                    getMedia();
                else {
                    if (mCallback != null)
                        mCallback.onCompleted(new Date().getTime());
                    dismiss();
                }
            } else {
                // updateType -9: fetch certificates right after uploading them.
                getCertificate();
            }
        } else if (task instanceof SubmitOvourageTask) {
            // Ouvrage uploaded: annonceo is the next submit candidate, after which the first
            // enabled get module takes over.
            progressed++;
            updateMessage();
            if (updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo())
                    submitAds();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS())
                    submitSMS();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMGame())
                    submitGame();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMForm())
                    submitForm();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile())
                    submitProfile();
                else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB())
                    submitCAB();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia())
                    submitMedia();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsCommercial() || CRMConfigsHelper.getInstance(mContext).isAnnuaireClientProject())
                    getCompanies();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsAudit())
                    getAudit();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention())
                    getIntervention();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate())
                    getCertificate();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage())
                    getOvourage();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo())
                    getAds();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS())
                    getSMS();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMGame())
                    getGame();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMForm())
                    getForm();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup())
                    getDigitalGroup();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile())
                    getProfile();
                else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB())
                    getCAB();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia())
                    getMedia();
                else {
                    if (mCallback != null)
                        mCallback.onCompleted(new Date().getTime());
                    dismiss();
                }
            } else {
                // updateType -10: fetch ouvrage right after uploading it.
                getOvourage();
            }
        } else if (task instanceof SubmitAdsTask) {
            // Annonceo uploaded: SMS is the next submit candidate.
            progressed++;
            updateMessage();
            if (updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMSMS())
                    submitSMS();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMGame())
                    submitGame();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMForm())
                    submitForm();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile())
                    submitProfile();
                else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB())
                    submitCAB();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia())
                    submitMedia();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsCommercial() || CRMConfigsHelper.getInstance(mContext).isAnnuaireClientProject())
                    getCompanies();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsAudit())
                    getAudit();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention())
                    getIntervention();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate())
                    getCertificate();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage())
                    getOvourage();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo())
                    getAds();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS())
                    getSMS();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMGame())
                    getGame();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMForm())
                    getForm();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup())
                    getDigitalGroup();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile())
                    getProfile();
                else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB())
                    getCAB();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia())
                    getMedia();
                else {
                    if (mCallback != null)
                        mCallback.onCompleted(new Date().getTime());
                    dismiss();
                }
            } else {
                // updateType -11: fetch annonceo data right after uploading it.
                getAds();
            }
        } else if (task instanceof SubmitSMSTask) {
            // SMS uploaded: game is the next submit candidate, and the get fallback is tested in
            // the same order as elsewhere.
            progressed++;
            updateMessage();
            if (updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMGame())
                    submitGame();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMForm())
                    submitForm();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile())
                    submitProfile();
                else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB())
                    submitCAB();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia())
                    submitMedia();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsCommercial() || CRMConfigsHelper.getInstance(mContext).isAnnuaireClientProject())
                    getCompanies();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsAudit())
                    getAudit();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention())
                    getIntervention();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate())
                    getCertificate();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage())
                    getOvourage();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo())
                    getAds();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS())
                    getSMS();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMForm())
                    getForm();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup())
                    getDigitalGroup();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile())
                    getProfile();
                else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB())
                    getCAB();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia())
                    getMedia();
                else {
                    if (mCallback != null)
                        mCallback.onCompleted(new Date().getTime());
                    dismiss();
                }
            } else {
                // updateType -12: fetch SMS right after uploading them.
                getSMS();
            }
        } else if (task instanceof SubmitGameTask) {
            // Game uploaded: form is the next submit candidate.
            progressed++;
            updateMessage();
            if (updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMForm())
                    submitForm();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile())
                    submitProfile();
                else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB())
                    submitCAB();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia())
                    submitMedia();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsCommercial() || CRMConfigsHelper.getInstance(mContext).isAnnuaireClientProject())
                    getCompanies();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsAudit())
                    getAudit();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention())
                    getIntervention();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate())
                    getCertificate();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage())
                    getOvourage();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo())
                    getAds();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS())
                    getSMS();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMGame())
                    getGame();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMForm())
                    getForm();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup())
                    getDigitalGroup();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile())
                    getProfile();
                else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB())
                    getCAB();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia())
                    getMedia();
                else {
                    if (mCallback != null)
                        mCallback.onCompleted(new Date().getTime());
                    dismiss();
                }
            } else {
                // updateType -14: fetch game data right after uploading it.
                getGame();
            }

        } else if (task instanceof SubmitCRMFormsTask) {
            // Forms uploaded: profile is the next submit candidate.
            progressed++;
            updateMessage();
            if (updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMProfile())
                    submitProfile();
                else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB())
                    submitCAB();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia())
                    submitMedia();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsCommercial() || CRMConfigsHelper.getInstance(mContext).isAnnuaireClientProject())
                    getCompanies();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsAudit())
                    getAudit();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention())
                    getIntervention();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate())
                    getCertificate();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage())
                    getOvourage();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo())
                    getAds();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS())
                    getSMS();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMGame())
                    getGame();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMForm())
                    getForm();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup())
                    getDigitalGroup();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile())
                    getProfile();
                else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB())
                    getCAB();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia())
                    getMedia();
                else {
                    if (mCallback != null)
                        mCallback.onCompleted(new Date().getTime());
                    dismiss();
                }
            } else {
                // updateType -13: fetch forms right after uploading them.
                getForm();
            }
        } else if (task instanceof SubmitProfileTask) {
            // Profile uploaded: CAB, then media, are the remaining submit candidates.
            progressed++;
            updateMessage();
            if (updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB())
                    submitCAB();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia())
                    submitMedia();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsCommercial() || CRMConfigsHelper.getInstance(mContext).isAnnuaireClientProject())
                    getCompanies();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsAudit())
                    getAudit();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention())
                    getIntervention();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate())
                    getCertificate();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage())
                    getOvourage();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo())
                    getAds();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS())
                    getSMS();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMGame())
                    getGame();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMForm())
                    getForm();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup())
                    getDigitalGroup();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile())
                    getProfile();
                else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB())
                    getCAB();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia())
                    getMedia();
                else {
                    if (mCallback != null)
                        mCallback.onCompleted(new Date().getTime());
                    dismiss();
                }
            } else {
                // updateType -16: fetch the profile right after uploading it.
                getProfile();
            }
        } else if (task instanceof SubmitCABsTask) {
            // CAB uploaded: only the media submit can still come before the downloads.
            progressed++;
            updateMessage();
            if (updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMMedia())
                    submitMedia();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsCommercial() || CRMConfigsHelper.getInstance(mContext).isAnnuaireClientProject())
                    getCompanies();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsAudit())
                    getAudit();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention())
                    getIntervention();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate())
                    getCertificate();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage())
                    getOvourage();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo())
                    getAds();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS())
                    getSMS();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMGame())
                    getGame();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMForm())
                    getForm();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup())
                    getDigitalGroup();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile())
                    getProfile();
                else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB())
                    getCAB();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia())
                    getMedia();
                else {
                    if (mCallback != null)
                        mCallback.onCompleted(new Date().getTime());
                    dismiss();
                }
            } else {
                // updateType -17: fetch CAB data right after uploading it.
                getCAB();
            }
        } else if (task instanceof SubmitMediaTask) {
            // Media is the last submit module, so only get modules are tested here, starting with
            // companies.
            progressed++;
            updateMessage();
            if (updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsCommercial() || CRMConfigsHelper.getInstance(mContext).isAnnuaireClientProject())
                    getCompanies();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsAudit())
                    getAudit();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention())
                    getIntervention();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate())
                    getCertificate();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage())
                    getOvourage();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo())
                    getAds();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS())
                    getSMS();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMGame())
                    getGame();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMForm())
                    getForm();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup())
                    getDigitalGroup();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile())
                    getProfile();
                else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB())
                    getCAB();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia())
                    getMedia();
                else {
                    if (mCallback != null)
                        mCallback.onCompleted(new Date().getTime());
                    dismiss();
                }
            } else {
                // updateType -18: fetch media right after uploading it.
                getMedia();
            }
        } else if (task instanceof SubmitDigitalTask) {
            // A digital upload result is routed like the last submit: with updateType 0 the first
            // enabled get module starts; otherwise the digital group is fetched.
            progressed++;
            updateMessage();
            if (updateType == 0) {
                if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsCommercial() || CRMConfigsHelper.getInstance(mContext).isAnnuaireClientProject())
                    getCompanies();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsAudit())
                    getAudit();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention())
                    getIntervention();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate())
                    getCertificate();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage())
                    getOvourage();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo())
                    getAds();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS())
                    getSMS();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMGame())
                    getGame();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMForm())
                    getForm();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup())
                    getDigitalGroup();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile())
                    getProfile();
                else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB())
                    getCAB();
                else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia())
                    getMedia();
                else {
                    if (mCallback != null)
                        mCallback.onCompleted(new Date().getTime());
                    dismiss();
                }
            } else {
                getDigitalGroup();
            }
        }
        // Requests a garbage collection after each handled result; the runtime may ignore the
        // request.
        System.gc();
    }

    /**
     * Any failure ends the chain: no further task is launched, the dialog closes (re-arming the
     * schedule alarm), and the exception goes to the callback. progressed keeps its last value.
     */
    @Override
    public void onConnectionError(BaseTask task, final Exception exception) {
        dismiss();
        if (mCallback != null)
            mCallback.onError(exception);
    }

    /**
     * Forwards a task's progress to the highlighted row. data must be an Integer: the cast unboxes
     * it, so any other type throws ClassCastException and null throws NullPointerException.
     */
    @Override
    public void onUpdate(BaseTask task, Object data) {
        mAdapter.setLoadingProgress((int) data);
    }

    /**
     * super.show runs onCreate the first time, and onCreate loads mUserId. VerifyTask is started
     * only after that, so it receives the stored id rather than null.
     */
    @Override
    public void show() {
        super.show();
        new VerifyTask(getContext(), this, mUserId).execute();
    }

    /**
     * Entry into the sync chain, called after the translation fetch succeeds. It hides the
     * spinner, highlights row 0 and launches the first submit step whose flag is on and which
     * updateType allows, in the same order as the submit titles. The digital group, which has no
     * submit step, is tried last as a get. If nothing matches, the run finishes at once.
     */
    public void start() {
        mProgressBar.setVisibility(View.GONE);
        updateMessage();
        if ((CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsCommercial() || CRMConfigsHelper.getInstance(mContext).isAnnuaireClientProject()) && (updateType == 0 || updateType == -3)) {
            submitCompanies();
        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIsAudit() && (updateType == 0 || updateType == -7)) {
            submitAudit();
        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireIntervention() && (updateType == 0 || updateType == -8)) {
            submitIntervention();
        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnuaireCertificate() && (updateType == 0 || updateType == -9)) {
            submitCertificate();
        } else if (CRMConfigsHelper.getInstance(mContext).isCRMOvourage() && (updateType == 0 || updateType == -10)) {
            submitOvourage();
        } else if (CRMConfigsHelper.getInstance(mContext).isCRMAnnonceo() && (updateType == 0 || updateType == -11)) {
            submitAds();
        } else if (CRMConfigsHelper.getInstance(mContext).isCRMSMS() && (updateType == 0 || updateType == -12)) {
            submitSMS();
        } else if (CRMConfigsHelper.getInstance(mContext).isCRMGame() && (updateType == 0 || updateType == -14)) {
            submitGame();
        } else if (CRMConfigsHelper.getInstance(mContext).isCRMForm() && (updateType == 0 || updateType == -13)) {
            submitForm();
        } else if (CRMConfigsHelper.getInstance(mContext).isCRMProfile() && (updateType == 0 || updateType == -16)) {
            submitProfile();
        } else if (CRMConfigsHelper.getInstance(mContext).isProfileCAB() && CRMConfigsHelper.getInstance(mContext).isCRMCAB() && (updateType == 0 || updateType == -17)) {
            submitCAB();
        } else if (CRMConfigsHelper.getInstance(mContext).isCRMMedia() && (updateType == 0 || updateType == -18)) {
            submitMedia();
        } else if (CRMConfigsHelper.getInstance(mContext).isCRMDigitalGroup() && (updateType == 0 || updateType == -15)) {
            getDigitalGroup();
        } else {
            // Nothing to sync: report completion and close, which re-arms the schedule alarm.
            if (mCallback != null)
                mCallback.onCompleted(new Date().getTime());
            dismiss();
        }
    }

    /**
     * Uploads the companies the local table returns for submission. The four company-group create
     * tasks get the user id and their records, but no executor.
     */
    private void submitCompanies() {
        new CreateCompaniesTask(mContext, this, mUserId, CompanyTableAdapter.getInstance(mContext).getCompanyToSubmit()).execute();
    }

    private void submitContacts() {
        new CreateContactsTask(mContext, this, mUserId, ContactTableAdapter.getInstance(mContext).getContactToSubmit()).execute();
    }

    private void submitProjects() {
        new CreateProjectsTask(mContext, this, mUserId, ProjectTableAdapter.getInstance(mContext).getProjectToSubmit()).execute();
    }

    private void submitTasks() {
        new CreateTasksTask(mContext, this, mUserId, TaskTableAdapter.getInstance(mContext).getTasksToSubmit()).execute();
    }


    /**
     * The three form-save tasks (audit, intervention, certificate) receive only the context, the
     * listener and the executor, with no user id.
     */
    public void submitAudit() {
        new AuditSaveFormsTask(mContext, this, mExecutor).execute();
    }

    private void getCompanies() {
        // Starts the download side of the company group; it is reached from start's submit chain
        // or directly from a later submit result.
        new LoadCompanyDataTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void getContacts() {
        new LoadContactDataTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void getProjects() {
        new LoadProjectDataTask(mContext, this, mUserId, mExecutor).execute();
    }

    /**
     * Only the task download also receives the CRM client id.
     */
    private void getTasks() {
        new LoadTaskDataTask(mContext, this, mUserId, mClientId, mExecutor).execute();
    }

    private void getAudit() {
        new LoadAuditDataTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void submitOvourage() {
        new SubmitOvourageTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void submitAds() {
        new SubmitAdsTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void submitGame() {
        new SubmitGameTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void submitIntervention() {
        new InterventionSaveFormsTask(mContext, this, mExecutor).execute();
    }

    private void getIntervention() {
        new LoadInterventionDataTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void submitCertificate() {
        new CertificateSaveFormsTask(mContext, this, mExecutor).execute();
    }

    private void getCertificate() {
        new LoadCertificateDataTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void getOvourage() {
        new LoadOvourageDataTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void getAds() {
        new LoadAnnonceoDataTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void getGame() {
        new LoadGameDataTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void submitSMS() {
        new SubmitSMSTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void getSMS() {
        new LoadSMSDataTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void submitForm() {
        new SubmitCRMFormsTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void getForm() {
        new LoadCRMFormDataTask(mContext, this, mUserId, mExecutor).execute();
    }

    /**
     * Used both by start, when the digital group is the only match, and by the get chain between
     * form and profile.
     */
    private void getDigitalGroup() {
        new LoadDigitalDataTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void submitProfile() {
        new SubmitProfileTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void getProfile() {
        new LoadProfileDataTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void submitCAB() {
        new SubmitCABsTask(mContext, this, mUserId, mExecutor).execute();
    }

    private void getCAB() {
        new LoadCABDataTask(mContext, this, mUserId, mExecutor).execute();
    }

    void submitMedia() {
        new SubmitMediaTask(mContext, this, mUserId, mExecutor).execute();
    }

    void getMedia() {
        new LoadMediaDataTask(mContext, this, mUserId, mExecutor).execute();
    }

    /**
     * Each dismiss, the error path included, re-arms the schedule alarm that onCreate cleared,
     * even if the dialog was already closed. Exceptions from the base dismiss are swallowed, so
     * the callback calls made around it still run.
     */
    @Override
    public void dismiss() {
        Utils.addScheduleAlarm(mContext, SharedPreferenceHelper.getInstance(mContext).getCRMUserId());
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Result receiver. onCompleted gets the finishing time in milliseconds since the epoch, from
     * new Date().getTime(); onError gets the exception passed to onConnectionError.
     */
    public interface CRMUpdateDataCallback {
        void onCompleted(long time);

        void onError(Exception e);
    }
}
