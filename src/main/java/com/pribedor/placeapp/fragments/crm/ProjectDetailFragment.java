/*
 * Shows one CRM project as a stack of collapsible sections (card, team, quotes, bills,
 * interventions, history), each filled from a local table adapter, and lets the user edit the
 * project comment, comment on or remove tasks, dial or email the contact and open detail screens.
 * The project and client flag come from the arguments, initComponents binds every view and then
 * calls loadData to fill them, and onActivityCreated opens one section by clicking its header.
 * Web-service tasks report back through the ApiListener callbacks, which show and dismiss one
 * shared loading dialog. Local rows change only after the server answers true, except for tasks
 * whose id is not positive.
 */
package com.pribedor.placeapp.fragments.crm;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMActivitiesAdapter;
import com.pribedor.placeapp.adapters.crm.CRMBillAdapter;
import com.pribedor.placeapp.adapters.crm.CRMHistoryAdapter;
import com.pribedor.placeapp.adapters.crm.CRMInterventionAdapter;
import com.pribedor.placeapp.adapters.crm.CRMProjectContactAdapter;
import com.pribedor.placeapp.adapters.crm.CRMProjectTeamAdapter;
import com.pribedor.placeapp.adapters.crm.CRMQuoteAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.CompanyTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectBillTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectContactTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectHistoricTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectQuoteTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectStepTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectTeamTableAdapter;
import com.pribedor.placeapp.controls.db.crm.TaskTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.RemoveTaskTask;
import com.pribedor.placeapp.controls.ws.crm.UpdateCommentProjectTask;
import com.pribedor.placeapp.controls.ws.crm.UpdateTasksTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Company;
import com.pribedor.placeapp.objects.crm.Project;
import com.pribedor.placeapp.objects.crm.ProjectStep;
import com.pribedor.placeapp.objects.crm.Task;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ProjectDetailFragment extends BaseFragment implements View.OnClickListener, ApiListener {

    /**
     * Rebuilt on each loadData call. Its positions index straight into mListTask, so every removal
     * from that list is followed by notifyDataSetChanged.
     */
    private CRMActivitiesAdapter mActivitiesAdapter;
    /**
     * Tasks of this project as read from TaskTableAdapter. The row callbacks and
     * onConnectionSuccess read and remove items by adapter position.
     */
    private ArrayList<Task> mListTask;
    private TextView mTvTitle;
    private TextView mCardHeader;
    private TextView mTeamHeader;
    private TextView mQuoteHeader;
    private TextView mBillHeader;
    private TextView mInterventionyHeader;
    private TextView mHistoryHeader;
    private RecyclerView mListActivities;
    private RecyclerView mListTeamInternal;
    private RecyclerView mListTeamClient;
    private RecyclerView mListQuote;
    private RecyclerView mListBill;
    private RecyclerView mListIntervention;
    private RecyclerView mListHistory;
    private CRMQuoteAdapter mQuoteAdapter;
    private CRMBillAdapter mBillAdapter;
    private CRMInterventionAdapter mInterventionAdapter;
    private CRMHistoryAdapter mHistoryAdapter;
    private Project mProject;
    private View mCardLayout;
    private View mTeamLayout;
    /**
     * Body of the expanded section, paired with mCurrentSelectionHeader below. onClick always sets
     * the two together, and both are null when every section is collapsed.
     */
    private View mCurrentSelectionView;
    private View mCurrentSelectionHeader;
    private ImageView mBtnUpdateStatus;
    private TextView mTvManagerName;
    private View mBtnCall;
    private View mBtnCall2;
    private View mBtnEmail;
    private View mBtnMap;
    private TextView mTvContactName;
    private TextView mTvStartDate;
    private TextView mTvStatus;
    private TextView mTvComment;
    private EditText mEdtAddComment;
    private ImageView mBtnAddComment;
    /**
     * Non-cancelable, so the user can't dismiss it while a request runs. It opens in
     * onConnectionOpen and closes in onConnectionSuccess or onConnectionError.
     */
    private LoadingDialog mDialog;
    /**
     * Id of the last clicked section header, kept even when that click collapsed the section. Zero
     * means no header has been clicked yet, and onActivityCreated then opens the card.
     */
    private int mCurrentHeaderViewId;
    private boolean isClient;

    /**
     * The project and client flag ride in the arguments, so a fragment the system recreates reads
     * them back in onCreate. isClient hides quotes and bills, filters interventions and blocks
     * opening the company.
     */
    public static ProjectDetailFragment newInstance(Project project, boolean isClient) {
        ProjectDetailFragment instance = new ProjectDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("project", project);
        args.putBoolean("isClient", isClient);
        instance.setArguments(args);
        return instance;
    }

    /**
     * getArguments() must be non-null here, so the fragment has to be built through newInstance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProject = (Project) getArguments().getSerializable("project");
        isClient = getArguments().getBoolean("isClient");
    }

    /**
     * Binds every view through getView(), so it needs the view from onCreateView. Labels come from
     * TranslationsDataHelper, and the second argument of getTranslation is the text used when no
     * translation is found.
     */
    @Override
    protected void initComponents() {
        ((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(getActivity()).getTranslation("rm_client_project_title", "Mes Project").getValue());
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);
        mTvTitle = (TextView) getView().findViewById(R.id.tv_title);
        mCardHeader = (TextView) getView().findViewById(R.id.tv_card_header);
        mCardLayout = getView().findViewById(R.id.layout_card);
        mTvContactName = (TextView) getView().findViewById(R.id.tv_contact_name);
        mTvManagerName = (TextView) getView().findViewById(R.id.tv_manager);
        mTvStartDate = (TextView) getView().findViewById(R.id.tv_begin_date);
        mTvStatus = (TextView) getView().findViewById(R.id.tv_status);
        mTvComment = (TextView) getView().findViewById(R.id.tv_comment);
        mEdtAddComment = (EditText) getView().findViewById(R.id.edt_comment);
        mBtnAddComment = (ImageView) getView().findViewById(R.id.btn_add_comment);
        mBtnUpdateStatus = (ImageView) getView().findViewById(R.id.btn_update_status);
        mBtnCall = getView().findViewById(R.id.btn_call);
        mBtnCall2 = getView().findViewById(R.id.btn_call2);
        mBtnEmail = getView().findViewById(R.id.btn_email);
        mBtnMap = getView().findViewById(R.id.btn_map);
        mListActivities = (RecyclerView) getView().findViewById(R.id.listActivities);
        // Each RecyclerView gets its own LinearLayoutManager, because a layout manager can be
        // attached to only one RecyclerView. Auto-measure lets the list take the height of its
        // content.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        manager.setAutoMeasureEnabled(true);
        mListActivities.setLayoutManager(manager);

        // The hint labels are filled from translations once here. loadData does not touch them.
        mCardHeader.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("project_card", "Card").getValue());
        ((TextView) getView().findViewById(R.id.tv_contact_hint)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_contact", "Client contact").getValue());
        ((TextView) getView().findViewById(R.id.tv_manager_hint)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_mamanger", "Manage by").getValue());
        ((TextView) getView().findViewById(R.id.tv_begin_date_hint)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_begin_date", "Start date").getValue());
        ((TextView) getView().findViewById(R.id.tv_status_hint)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_statut", "Statut").getValue());
        ((TextView) getView().findViewById(R.id.tv_activity_hint)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_activity", "Activities").getValue());
        ((TextView) getView().findViewById(R.id.tv_comment_hint)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("comment", "Comments").getValue());

        mTeamHeader = (TextView) getView().findViewById(R.id.tv_team_header);
        mTeamLayout = getView().findViewById(R.id.layout_team);
        mListTeamInternal = (RecyclerView) getView().findViewById(R.id.listTeamInternal);
        LinearLayoutManager managerTeam = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        managerTeam.setAutoMeasureEnabled(true);
        mListTeamInternal.setLayoutManager(managerTeam);
        mListTeamClient = (RecyclerView) getView().findViewById(R.id.listTeamClient);
        LinearLayoutManager managerTeamClient = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        managerTeamClient.setAutoMeasureEnabled(true);
        mListTeamClient.setLayoutManager(managerTeamClient);
        mTeamHeader.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_team", "Team").getValue());


        mQuoteHeader = (TextView) getView().findViewById(R.id.tv_quote_header);
        mListQuote = (RecyclerView) getView().findViewById(R.id.listQuote);
        LinearLayoutManager managerQuote = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        managerQuote.setAutoMeasureEnabled(true);
        mListQuote.setLayoutManager(managerQuote);
        mQuoteHeader.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_quote", "Quote").getValue());

        mBillHeader = (TextView) getView().findViewById(R.id.tv_bill_header);
        mListBill = (RecyclerView) getView().findViewById(R.id.listBill);
        LinearLayoutManager managerBill = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        managerBill.setAutoMeasureEnabled(true);
        mListBill.setLayoutManager(managerBill);
        mBillHeader.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_bill", "Invoices").getValue());

        mInterventionyHeader = (TextView) getView().findViewById(R.id.tv_intevention_header);
        mListIntervention = (RecyclerView) getView().findViewById(R.id.listIntevention);
        LinearLayoutManager managerIntervention = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        managerIntervention.setAutoMeasureEnabled(true);
        mListIntervention.setLayoutManager(managerIntervention);
        mInterventionyHeader.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_intervention", "Intervention").getValue());

        mHistoryHeader = (TextView) getView().findViewById(R.id.tv_history_header);
        mListHistory = (RecyclerView) getView().findViewById(R.id.listHistory);
        LinearLayoutManager managerHistory = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        managerHistory.setAutoMeasureEnabled(true);
        mListHistory.setLayoutManager(managerHistory);
        mHistoryHeader.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("historic", "History").getValue());

        // Has to run after all lists and text views are bound, because loadData sets adapters and
        // text on them.
        loadData();
        // Only the section layouts are hidden for clients. loadData has still filled the quote and
        // bill lists.
        if (isClient) {
            getView().findViewById(R.id.layout_quote).setVisibility(View.GONE);
            getView().findViewById(R.id.layout_bill).setVisibility(View.GONE);
        }
    }

    /**
     * Opens a section on each view creation. On the first pass mCurrentHeaderViewId is 0, so the
     * card header click expands the card. On a rebuilt view the stored header is clicked again.
     * mCurrentSelectionHeader still points at a header from the earlier view, not the one just
     * found, so the click expands that section instead of collapsing it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mCurrentHeaderViewId == 0) {
            mCardHeader.performClick();
        } else {
            View v = getView().findViewById(mCurrentHeaderViewId);
            v.performClick();
            // Scrolls so the restored header is at the top, using the header's Y position within
            // its parent.
            ScrollView scrollView = (ScrollView) getView().findViewById(R.id.scrollView);
            scrollView.scrollTo(0, (int) v.getY());
        }
    }

    /**
     * Publishes this project to the host activity while the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((CRMMainActivity) getActivity()).setCurrentProject(mProject);
    }

    /**
     * Clears the activity's current project on pause, so a paused fragment doesn't leave its
     * project set there.
     */
    @Override
    public void onPause() {
        super.onPause();
        ((CRMMainActivity) getActivity()).setCurrentProject(null);
    }

    /**
     * Reloads every section from the local tables and refreshes the card fields. With no project
     * it leaves every view as it is.
     */
    @Override
    public void loadData() {
        if (mProject == null) {
            return;
        }

        mListTask = TaskTableAdapter.getInstance(IApplication.getInstance()).getTasksByProjectId(mProject.getId());

        // The row callbacks receive an adapter position and resolve it against mListTask, the same
        // list the adapter was built from.
        mActivitiesAdapter = new CRMActivitiesAdapter(getActivity(), mListTask, new CRMActivitiesAdapter.OnClickActionListener() {
            @Override
            public void OnClickAdd(int position) {
                // The dialog is prefilled with the task's current comment. On confirm the comment
                // is set on the Task object held in mListTask and sent with UpdateTasksTask. This
                // fragment writes nothing to the local task table. On success it only redraws the
                // list.
                final Task task = mListTask.get(position);
                new MaterialDialog.Builder(getActivity())
                        .title(TranslationsDataHelper.getInstance(getActivity()).getTranslation("comment", "Comment").getValue())
                        .input(TranslationsDataHelper.getInstance(getActivity()).getTranslation("comment", "Comment").getValue(), task.getComment(), new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                task.setComment(input.toString());
                                new UpdateTasksTask(getActivity(), ProjectDetailFragment.this, task).execute();
                            }
                        }).inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                        .negativeText("Cancel").show().show();

            }

            // The position is kept in mPositionTask because RemoveTaskTask answers later, and
            // onConnectionSuccess needs to know which row to drop. A positive id (for example 42)
            // goes through the web service, and the row stays until the server returns true. An id
            // of zero or below (for example -3) is removed at once: its scheduled alarm is
            // cleared, its table row is deleted and the item leaves the list.
            @Override
            public void OnClickRemove(int position) {
                mPositionTask = position;
                if (mListTask.get(position).getId() > 0) {
                    new RemoveTaskTask(getActivity(), ProjectDetailFragment.this, mListTask.get(position).getId()).execute();
                } else {
                    Utils.clearScheduleAlarm(IApplication.getInstance(), mListTask.get(position).getId());
                    TaskTableAdapter.getInstance(IApplication.getInstance()).removeTaskById(mListTask.get(position).getId());
                    mListTask.remove(position);
                    mActivitiesAdapter.notifyDataSetChanged();
                }
            }
        });
        mListActivities.setAdapter(mActivitiesAdapter);

        // Internal team members and client contacts are two separate lists inside the one team
        // section.
        mListTeamInternal.setAdapter(new CRMProjectTeamAdapter(getActivity(), ProjectTeamTableAdapter.getInstance(IApplication.getInstance()).getByProjectId(mProject.getId())));
        mListTeamClient.setAdapter(new CRMProjectContactAdapter(getActivity(), ProjectContactTableAdapter.getInstance(IApplication.getInstance()).getContactByProjectId(mProject.getId())));

        // The click handler queries getAll again and takes the item at the clicked position. This
        // relies on the table returning the quotes in the same order as when the adapter was
        // built. The bill list below works the same way.
        mQuoteAdapter = new CRMQuoteAdapter(getActivity(), ProjectQuoteTableAdapter.getInstance(IApplication.getInstance()).getAll(mProject.getId()), new CRMQuoteAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ((CRMMainActivity) getActivity()).addFragment(QuoteDetailFragment.newInstance(ProjectQuoteTableAdapter.getInstance(IApplication.getInstance()).getAll(mProject.getId()).get(position), mProject), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);

            }
        });
        mListQuote.setAdapter(mQuoteAdapter);

        mBillAdapter = new CRMBillAdapter(getActivity(), ProjectBillTableAdapter.getInstance(IApplication.getInstance()).getAll(mProject.getId()), new CRMBillAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ((CRMMainActivity) getActivity()).addFragment(BillDetailFragment.newInstance(ProjectBillTableAdapter.getInstance(IApplication.getInstance()).getAll(mProject.getId()).get(position), mProject), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);

            }
        });
        mListBill.setAdapter(mBillAdapter);

        // getIntervention receives isClient, so the set of interventions can differ for client
        // users. The click listener gets the Task itself rather than a position.
        mInterventionAdapter = new CRMInterventionAdapter(getActivity(), TaskTableAdapter.getInstance(IApplication.getInstance()).getIntervention(mProject.getId(), isClient), new CRMInterventionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Task task) {
                ((CRMMainActivity) getActivity()).addFragment(InteventionDetailFragment.newInstance(mProject, task), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);

            }
        });
        mListIntervention.setAdapter(mInterventionAdapter);

        mHistoryAdapter = new CRMHistoryAdapter(getActivity(), ProjectHistoricTableAdapter.getInstance(IApplication.getInstance()).getByProjectId(mProject.getId()));
        mListHistory.setAdapter(mHistoryAdapter);

        // Connectivity is checked only when loadData runs. The comment and status buttons keep
        // their visibility until the next call, even if the network state changes.
        if (Utils.isNetworkConnected(getActivity())) {
            mBtnAddComment.setVisibility(View.VISIBLE);
            mBtnUpdateStatus.setVisibility(View.VISIBLE);
        } else {
            mBtnAddComment.setVisibility(View.GONE);
            mBtnUpdateStatus.setVisibility(View.GONE);
        }

        // Non-client users see the company name appended when it is known. Project "Repair" with
        // company "North" gives "Repair - North", while a client always sees just "Repair".
        mTvTitle.setText(mProject.getName() + (!isClient && mProject.getCompanyName() != null ? " - " + mProject.getCompanyName() : ""));
        // Opens the company only for non-client users, and only when the company id is found in
        // the local company table. Otherwise the tap does nothing.
        mTvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClient) {
                    Company company = CompanyTableAdapter.getInstance(getActivity()).getById(mProject.getCompanyId());
                    if (company != null) {
                        ((CRMMainActivity) getActivity()).addFragment(ClientDetailFragment.newInstance(company), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                    }
                }
            }
        });
        // Each contact action is shown only when its field is non-empty, so a contact with a phone
        // but no email gets a call button and no email button. The map button is hidden in both
        // branches.
        if (mProject.getContact() != null) {
            if (TextUtils.isEmpty(mProject.getContact().getTel()))
                mBtnCall.setVisibility(View.GONE);
            else
                mBtnCall.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mProject.getContact().getTel2()))
                mBtnCall2.setVisibility(View.GONE);
            else
                mBtnCall2.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mProject.getContact().getEmail()))
                mBtnEmail.setVisibility(View.GONE);
            else
                mBtnEmail.setVisibility(View.VISIBLE);
            mBtnMap.setVisibility(View.GONE);
            mTvContactName.setText(mProject.getContact().getFirstName() + " " + mProject.getContact().getLastName());
        } else {
            mBtnCall.setVisibility(View.GONE);
            mBtnCall2.setVisibility(View.GONE);
            mBtnEmail.setVisibility(View.GONE);
            mBtnMap.setVisibility(View.GONE);
            // With no contact, the contact line shows the project name instead.
            mTvContactName.setText(mProject.getName());
        }
        mTvManagerName.setText(mProject.getManagerName());
        // dateBegin is read as epoch milliseconds and shown as day/month/year in the device's
        // default time zone.
        mTvStartDate.setText(mDateFormater.format(new Date(mProject.getDateBegin())));
        ProjectStep step = ProjectStepTableAdapter.getInstance(IApplication.getInstance()).getById(mProject.getStepId());
        // The status label comes from a key built from the status number. Status 2 looks up
        // "projet_statut2" and falls back to "2". When the step id matches a row, its name is
        // appended, for example "2 - Survey".
        String stepName = TranslationsDataHelper.getInstance(getActivity()).getTranslation("projet_statut" + mProject.getStatus(), String.valueOf(mProject.getStatus())).getValue();
        if (step != null) {
            stepName += " - " + step.getName();
        }
        mTvStatus.setText(stepName);
        mTvComment.setText(mProject.getProjectComment());
    }

    /**
     * Created with the instance, so it already exists when loadData runs even though it is
     * declared after it. The pattern uses the default locale.
     */
    private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Only inflates the view. Lookups and data binding happen in initComponents and loadData
     * through getView().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_crm_project_detail, container, false);
    }

    /**
     * Every control here is routed to onClick. The title's click listener is set separately in
     * loadData.
     */
    @Override
    protected void addListener() {
        mBtnAddComment.setOnClickListener(this);
        mBtnUpdateStatus.setOnClickListener(this);
        mCardHeader.setOnClickListener(this);
        mTeamHeader.setOnClickListener(this);
        mQuoteHeader.setOnClickListener(this);
        mBillHeader.setOnClickListener(this);
        mInterventionyHeader.setOnClickListener(this);
        mHistoryHeader.setOnClickListener(this);
        mBtnMap.setOnClickListener(this);
        mBtnEmail.setOnClickListener(this);
        mBtnCall.setOnClickListener(this);
        mBtnCall2.setOnClickListener(this);
    }

    /**
     * Action buttons run their action directly. The six headers behave as an accordion: at most
     * one section body is visible at a time.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The first tap shows the editor, prefilled with the displayed comment. The next tap
            // hides it. If the trimmed text is non-empty, the text is shown and sent to the
            // server. Typing "  note  " sends "note". Blank text closes the editor with no change.
            case R.id.btn_add_comment:
                if (mEdtAddComment.getVisibility() == View.VISIBLE) {
                    mEdtAddComment.setVisibility(View.GONE);
                    if (mEdtAddComment.getText().toString().trim().length() > 0) {
                        mTvComment.setText(mEdtAddComment.getText().toString().trim());
                        // project is the same object as mProject, so the in-memory project and the
                        // displayed comment change before the server answers. The local table is
                        // written only in onConnectionSuccess.
                        Project project = mProject;
                        project.setProjectComment(mEdtAddComment.getText().toString().trim());
                        new UpdateCommentProjectTask(getActivity(), this, SharedPreferenceHelper.getInstance(getActivity()).getCRMUserId(), project).execute();
                    }
                } else {
                    mEdtAddComment.setVisibility(View.VISIBLE);
                    mEdtAddComment.setText(mTvComment.getText().toString());
                }
                break;
            // ACTION_DIAL only opens the dialer with the number filled in, so no call is placed
            // and no call permission is used. loadData shows this button only when the contact has
            // a number.
            case R.id.btn_call:
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mProject.getContact().getTel()));
                startActivity(intent);
                break;
            case R.id.btn_call2:
                Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mProject.getContact().getTel2()));
                startActivity(intent2);
                break;
            // Uri.fromParts builds a mailto URI for the contact's address. Sending it with
            // ACTION_SENDTO leaves the choice to apps that handle mailto.
            case R.id.btn_email:
                Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", mProject.getContact().getEmail(), null));
                startActivity(email);
                break;
            // Passes isClient along, so the status screen gets the same client flag as this one.
            case R.id.btn_update_status:
                ((CRMMainActivity) getActivity()).addFragment(UpdateStatusProjectFragment.newInstance(mProject, isClient), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                break;
            // Accordion step, shared by every header case. First collapse whatever section is
            // open. Then open the clicked section, unless it was the open one, in which case
            // everything stays collapsed. Example: card open, tap team gives the team section; tap
            // team again and both fields become null.
            case R.id.tv_history_header:
                mCurrentHeaderViewId = view.getId();
                if (mCurrentSelectionHeader != null) {
                    mCurrentSelectionHeader.setSelected(false);
                    mCurrentSelectionView.setVisibility(View.GONE);
                }
                if (mCurrentSelectionHeader != mHistoryHeader) {
                    mCurrentSelectionHeader = mHistoryHeader;
                    mCurrentSelectionView = mListHistory;
                } else {
                    mCurrentSelectionHeader = null;
                    mCurrentSelectionView = null;
                }
                if (mCurrentSelectionHeader != null) {
                    mCurrentSelectionHeader.setSelected(true);
                    mCurrentSelectionView.setVisibility(View.VISIBLE);
                }
                break;
            // The team body is the layout holding both team lists, not a single RecyclerView.
            case R.id.tv_team_header:
                mCurrentHeaderViewId = view.getId();
                if (mCurrentSelectionHeader != null) {
                    mCurrentSelectionHeader.setSelected(false);
                    mCurrentSelectionView.setVisibility(View.GONE);
                }
                if (mCurrentSelectionHeader != mTeamHeader) {
                    mCurrentSelectionHeader = mTeamHeader;
                    mCurrentSelectionView = mTeamLayout;
                } else {
                    mCurrentSelectionHeader = null;
                    mCurrentSelectionView = null;
                }
                if (mCurrentSelectionHeader != null) {
                    mCurrentSelectionHeader.setSelected(true);
                    mCurrentSelectionView.setVisibility(View.VISIBLE);
                }
                break;
            // The card body is the layout with the contact, manager, date, status, activities and
            // comment views.
            case R.id.tv_card_header:
                mCurrentHeaderViewId = view.getId();
                if (mCurrentSelectionHeader != null) {
                    mCurrentSelectionHeader.setSelected(false);
                    mCurrentSelectionView.setVisibility(View.GONE);
                }
                if (mCurrentSelectionHeader != mCardHeader) {
                    mCurrentSelectionHeader = mCardHeader;
                    mCurrentSelectionView = mCardLayout;
                } else {
                    mCurrentSelectionHeader = null;
                    mCurrentSelectionView = null;
                }
                if (mCurrentSelectionHeader != null) {
                    mCurrentSelectionHeader.setSelected(true);
                    mCurrentSelectionView.setVisibility(View.VISIBLE);
                }
                break;
            // For quotes, bills, interventions and history, the RecyclerView itself is the section
            // body.
            case R.id.tv_quote_header:
                mCurrentHeaderViewId = view.getId();
                if (mCurrentSelectionHeader != null) {
                    mCurrentSelectionHeader.setSelected(false);
                    mCurrentSelectionView.setVisibility(View.GONE);
                }
                if (mCurrentSelectionHeader != mQuoteHeader) {
                    mCurrentSelectionHeader = mQuoteHeader;
                    mCurrentSelectionView = mListQuote;
                } else {
                    mCurrentSelectionHeader = null;
                    mCurrentSelectionView = null;
                }
                if (mCurrentSelectionHeader != null) {
                    mCurrentSelectionHeader.setSelected(true);
                    mCurrentSelectionView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_bill_header:
                mCurrentHeaderViewId = view.getId();
                if (mCurrentSelectionHeader != null) {
                    mCurrentSelectionHeader.setSelected(false);
                    mCurrentSelectionView.setVisibility(View.GONE);
                }
                if (mCurrentSelectionHeader != mBillHeader) {
                    mCurrentSelectionHeader = mBillHeader;
                    mCurrentSelectionView = mListBill;
                } else {
                    mCurrentSelectionHeader = null;
                    mCurrentSelectionView = null;
                }
                if (mCurrentSelectionHeader != null) {
                    mCurrentSelectionHeader.setSelected(true);
                    mCurrentSelectionView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_intevention_header:
                mCurrentHeaderViewId = view.getId();
                if (mCurrentSelectionHeader != null) {
                    mCurrentSelectionHeader.setSelected(false);
                    mCurrentSelectionView.setVisibility(View.GONE);
                }
                if (mCurrentSelectionHeader != mInterventionyHeader) {
                    mCurrentSelectionHeader = mInterventionyHeader;
                    mCurrentSelectionView = mListIntervention;
                } else {
                    mCurrentSelectionHeader = null;
                    mCurrentSelectionView = null;
                }
                if (mCurrentSelectionHeader != null) {
                    mCurrentSelectionHeader.setSelected(true);
                    mCurrentSelectionView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;

        }
    }

    /**
     * All three web-service tasks share this dialog, so one request at a time blocks the screen.
     */
    @Override
    public void onConnectionOpen(BaseTask taskWS) {
        mDialog.show();
    }

    /**
     * Dispatches on the task type. The comment and removal tasks must return a Boolean, and false
     * leaves the local tables unchanged.
     */
    @Override
    public void onConnectionSuccess(BaseTask taskWS, Object output) {
        mDialog.dismiss();
        if (taskWS instanceof UpdateCommentProjectTask) {
            if ((Boolean) output) {
                // Reads the comment again from the editor. The editor was only hidden, not
                // cleared, so it still holds the sent text. On success the project row is saved
                // locally. On false, mProject and the displayed comment already show the new text,
                // but the table keeps the old one.
                Project project = mProject;
                project.setProjectComment(mEdtAddComment.getText().toString().trim());
                ProjectTableAdapter.getInstance(IApplication.getInstance()).addOrUpdate(project);
            }
        } else if (taskWS instanceof RemoveTaskTask) {
            if ((Boolean) output) {
                // Uses the position saved in OnClickRemove. The alarm is cleared and the row
                // deleted before the item leaves the list, because both steps read its id from the
                // list.
                Utils.clearScheduleAlarm(IApplication.getInstance(), mListTask.get(mPositionTask).getId());
                TaskTableAdapter.getInstance(IApplication.getInstance()).removeTaskById(mListTask.get(mPositionTask).getId());
                mListTask.remove(mPositionTask);
                mActivitiesAdapter.notifyDataSetChanged();
            }
        } else if (taskWS instanceof UpdateTasksTask) {
                // The output is not checked. The new comment was already set on the Task object,
                // so refreshing the list shows it.
                mActivitiesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds one pending removal. It is written on each remove click and read when RemoveTaskTask
     * succeeds.
     */
    private int mPositionTask;

    /**
     * Any failed task closes the loading dialog and shows the exception message.
     */
    @Override
    public void onConnectionError(BaseTask taskWS, Exception e) {
        mDialog.dismiss();
        showAlert(e.getMessage());
    }

    /**
     * A plain alert with one translated OK button. Its null listener means the button just closes
     * the alert.
     */
    public void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(message).setPositiveButton(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ok", "OK").getValue(), null).create().show();
    }

    /**
     * Takes the company from the project passed in the arguments. The local company table is not
     * queried here.
     */
    public Company getCompany() {
        return mProject.getCompany();
    }
}
