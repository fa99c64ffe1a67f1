/*
 * Shows a form for creating a CRM task. The form has a commercial and a client variant, and,
 * separately, a next-step action mode and an intervention mode with title, priority and duration.
 * initComponents sets up the views and calls loadData, which resets the date and priority and
 * starts filterData. filterData loads companies, projects, teams and next steps from local tables
 * on a background thread, then fills default selections on the main thread. The dialogs and
 * pickers write the chosen objects into the mCurrentItem fields and their edit texts, and the save
 * branch of onClick reads those fields to build a Task. A task that passes validation is written
 * to the local task table, sent to the server only when a network connection is present, and the
 * screen is then closed.
 */
package com.pribedor.placeapp.fragments.crm;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMTaskNextStepAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.CompanyTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectTableAdapter;
import com.pribedor.placeapp.controls.db.crm.TaskNextStepTableAdapter;
import com.pribedor.placeapp.controls.db.crm.TaskTableAdapter;
import com.pribedor.placeapp.controls.db.crm.TaskTeamTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.CreateTaskTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Company;
import com.pribedor.placeapp.objects.crm.Contact;
import com.pribedor.placeapp.objects.crm.Project;
import com.pribedor.placeapp.objects.crm.Task;
import com.pribedor.placeapp.objects.crm.TaskNextStep;
import com.pribedor.placeapp.objects.crm.TaskTeam;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.SpacesItemDecoration;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The flags isClient and isIntervention are set only through the factory methods. They decide
 * which selectors are shown, which lists are loaded, which fields are compulsory and which action
 * type code the saved task gets.
 */
public class AddTaskFragment extends BaseFragment implements View.OnClickListener {

    private Contact mTmpContact;

    /**
     * These lists are filled by filterData on a background thread and stay null until it finishes,
     * so the company and team selectors return early on null.
     */
    private ArrayList<Project> mListProject;
    private ArrayList<Company> mListCompany;
    private ArrayList<TaskTeam> mListTaskTeam;
    private ArrayList<TaskNextStep> mListTaskNextStep;

    /**
     * Project, company and team edits are made read-only in initComponents and only show names
     * chosen through dialogs. Hour and minute edits hold text that is parsed with Integer.parseInt
     * on save.
     */
    private EditText mEdtProject, mEdtCompany, mEdtTaskTeam,
            mEdtComment, mEdtMin, mEdtHour, mEdtDate, mEdtTitle;

    private Button mBtnSave;

    private CRMTaskNextStepAdapter mTaskNextStepAdapter;

    /**
     * Current selections read when saving. The project must be non-null for a save to go ahead,
     * and the company name is only read for non-client tasks.
     */
    private Company mCurrentItemCompany;
    private Project mCurrentItemProject;
    private TaskTeam mCurrentItemTaskTeam;
    /**
     * Hour and minute selections are kept as the same strings shown in mEdtHour and mEdtMin, and
     * the dialogs preselect a row by string equality with them.
     */
    private String mCurrentItemMin, mCurrentItemHour;
    /**
     * Next-step action tapped in the grid. It is required on save unless the task is an
     * intervention.
     */
    private TaskNextStep mCurrentTaskStep;
    private TranslationsDataHelper mTATranslations;
    private View mBtnSelectProject, mBtnSelectCompany, mBtnSelectTaskTeam, mLayoutPriority;
    private TextView mTvPriority, mTvEstimationTime; 

    /**
     * Hour choices "0" to "23" and the four quarter-hour minute choices are filled in
     * initComponents. Both feed the pickers, and their text is parsed back into integers when
     * saving.
     */
    private ArrayList<String> mListHour = new ArrayList<>();
    private ArrayList<String> mListMin = new ArrayList<>();
    private RecyclerView mRcTaskNextStep;
    private boolean isClient;
    private boolean isIntervention;

    /**
     * Task date, set to tomorrow in loadData and changed by the date picker. The picker sets only
     * year, month and day, so the time of day captured when the Calendar was created is kept.
     */
    private Calendar mSelectedDate;
    /**
     * Day/month/year format used only for the date field's text. The saved value is the Calendar's
     * milliseconds.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Priority as a 1-based index into mListPriority, from 1 to 3. It is 0 until loadData raises
     * it to 1, and the priority dialog maps row i to i + 1.
     */
    private int mSelectedPriority;
    /**
     * Project passed to the factory. filterData looks it up by id in the loaded project list so
     * the selection points at the loaded object.
     */
    private Project mTmpProject;
    private ArrayList<String> mListPriority;
    private LoadingDialog mDialog;
    /**
     * Estimated duration in minutes, chosen through the time picker; for example, 1 h 30 gives 90.
     * It is saved as hours.
     */
    private int mDuration;

    /**
     * Creates the fragment with intervention mode off. The values are set directly on the new
     * instance rather than through a Bundle.
     */
    public static AddTaskFragment newInstance(Project pPrj, Contact pContact, boolean isClient) {
        AddTaskFragment fragment = new AddTaskFragment();
        fragment.mTmpContact = pContact;
        fragment.mTmpProject = pPrj;
        fragment.isClient = isClient;
        return fragment;
    }

    /**
     * Same as the other factory but also sets isIntervention. That flag switches the screen to
     * title, priority and duration fields and hides the next-step grid.
     */
    public static AddTaskFragment newInstance(Project pPrj, Contact pContact, boolean isClient, boolean isIntervention) {
        AddTaskFragment fragment = new AddTaskFragment();
        fragment.mTmpContact = pContact;
        fragment.mTmpProject = pPrj;
        fragment.isClient = isClient;
        fragment.isIntervention = isIntervention;
        return fragment;
    }

    /**
     * Sets up views, choice lists and translations, then calls loadData. It reads getView(), so it
     * relies on the view inflated in onCreateView being in place.
     */
    @Override
    protected void initComponents() {
        // The commercial action entry in the activity is shown only for non-client tasks.
        if (!isClient) ((CRMMainActivity) getActivity()).showCRMActionComercial();
        ((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_task_list", "DEALS").getValue());
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        // Hour labels are plain numbers without padding, such as "9", while minute labels are
        // two-digit strings.
        for (int i = 0; i < 24; i++) {
            mListHour.add(i + "");
        }
        mListMin.add("00");
        mListMin.add("15");
        mListMin.add("30");
        mListMin.add("45");
        mBtnSave = (Button) getView().findViewById(R.id.btn_save);
        mRcTaskNextStep = (RecyclerView) getView().findViewById(R.id.listNextStep);
        // Next-step choices are laid out two per row. The spacing decoration converts 10 dp to
        // pixels for the current screen density.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setAutoMeasureEnabled(true);
        mRcTaskNextStep.setLayoutManager(layoutManager);
        mRcTaskNextStep.addItemDecoration(new SpacesItemDecoration((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getActivity().getResources().getDisplayMetrics())));
        if (isIntervention) {
            mRcTaskNextStep.setVisibility(View.GONE);
        } else {
            mRcTaskNextStep.setVisibility(View.VISIBLE);
        }

        mEdtProject = (EditText) getView().findViewById(R.id.edt_project);
        // With no key listener or movement method these fields only display values. Their text
        // changes only through the dialogs opened from their container layouts.
        mEdtProject.setMovementMethod(null);
        mEdtProject.setKeyListener(null);
        mEdtTaskTeam = (EditText) getView().findViewById(R.id.edt_task_team);
        mEdtTaskTeam.setMovementMethod(null);
        mEdtTaskTeam.setKeyListener(null);
        mEdtCompany = (EditText) getView().findViewById(R.id.edt_company);
        mEdtCompany.setMovementMethod(null);
        mEdtCompany.setKeyListener(null);
        mEdtComment = (EditText) getView().findViewById(R.id.edt_comment);
        mEdtDate = (EditText) getView().findViewById(R.id.edt_date);
        mEdtHour = (EditText) getView().findViewById(R.id.edt_hour);
        mEdtMin = (EditText) getView().findViewById(R.id.edt_min);
        mTvPriority = (TextView) getView().findViewById(R.id.tv_priority);
        mLayoutPriority = (View) getView().findViewById(R.id.layout_priority);
        mEdtTitle = (EditText) getView().findViewById(R.id.edt_title);
        mTvEstimationTime = (TextView) getView().findViewById(R.id.tv_estimation_time);

        mBtnSelectProject = (View) getView().findViewById(R.id.layout_project);
        mBtnSelectCompany = (View) getView().findViewById(R.id.layout_company);
        mBtnSelectTaskTeam = (View) getView().findViewById(R.id.layout_task_team);

        // Hints are replaced by translations, falling back to the layout's own text or a fixed
        // English word. The same hints later name the missing field inside the compulsory-field
        // alert.
        mEdtComment.setHint(mTATranslations.getTranslation("comment", mEdtComment.getHint().toString()).getValue());
        mEdtTitle.setHint(mTATranslations.getTranslation("title_form", "Title").getValue());
        mTvEstimationTime.setHint(mTATranslations.getTranslation("estimated_duration", "Duration").getValue());
        
        mBtnSave.setText(mTATranslations.getTranslation("crm_create", mBtnSave.getText().toString()).getValue());
        // Clients do not pick a company; their projects come straight from the project table.
        if (isClient) {
            mBtnSelectCompany.setVisibility(View.GONE);
        } else {
            mBtnSelectCompany.setVisibility(View.VISIBLE);
        }
        loadData();
    }

    /**
     * On each call it resets the date to tomorrow, shows or hides the intervention fields and
     * rebuilds the priority labels. It then starts filterData, which applies the default
     * selections again.
     */
    @Override
    public void loadData() {
        mSelectedDate = Calendar.getInstance();
        // Default date is one day after the current moment. Adding to DAY_OF_MONTH rolls over, so
        // the last day of a month gives the first day of the next.
        mSelectedDate.add(Calendar.DAY_OF_MONTH, 1);
        mEdtDate.setText(mDateFormat.format(mSelectedDate.getTime()));

        if (isIntervention) {
            mLayoutPriority.setVisibility(View.VISIBLE);
            mEdtTitle.setVisibility(View.VISIBLE);
            mTvEstimationTime.setVisibility(View.VISIBLE);
        } else {
            mLayoutPriority.setVisibility(View.GONE);
            mEdtTitle.setVisibility(View.GONE);
            mTvEstimationTime.setVisibility(View.GONE);
        }


        // Three translated priority labels; each key also serves as the fallback text when no
        // translation exists.
        mListPriority = new ArrayList<>();
        mListPriority.add(mTATranslations.getTranslation("task_priority1", "task_priority1").getValue());
        mListPriority.add(mTATranslations.getTranslation("task_priority2", "task_priority2").getValue());
        mListPriority.add(mTATranslations.getTranslation("task_priority3", "task_priority3").getValue());
        // Keeps a priority chosen earlier but turns the initial 0 into 1, so the label lookup at
        // mSelectedPriority - 1 stays in range.
        if (mSelectedPriority == 0) mSelectedPriority = 1;
        mTvPriority.setText(mListPriority.get(mSelectedPriority - 1));
        filterData();
    }

    /**
     * Loads from local tables off the main thread and applies defaults on it. Fields written in
     * doInBackground are read in onPostExecute, which AsyncTask runs only after the background
     * step completes.
     */
    private void filterData() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                mListCompany = CompanyTableAdapter.getInstance(IApplication.getInstance()).getAll();
                // The company currently selected in the activity is the starting company for
                // non-client tasks; the client branch discards it.
                mCurrentItemCompany = ((CRMMainActivity) getActivity()).getCrtCompany();
                if (isClient) {
                    // Client and commercial tasks offer different sets of next-step actions.
                    mListTaskNextStep = TaskNextStepTableAdapter.getInstance(IApplication.getInstance()).getClientProjectNextStep();
                } else {
                    mListTaskNextStep = TaskNextStepTableAdapter.getInstance(IApplication.getInstance()).getComercialNextStep();
                }
                mListTaskTeam = TaskTeamTableAdapter.getInstance(IApplication.getInstance()).getAll();
                if (isClient) {
                    // Clients see only projects whose status is one of these four codes. A
                    // passed-in project with another status is not matched, and the first listed
                    // project becomes the default later.
                    mListProject = ProjectTableAdapter.getInstance(IApplication.getInstance()).getByStatus(new int[]{101, 102, 103, 104});
                    mCurrentItemCompany = null;
                    if (mTmpProject != null) {
                        // Matches by id rather than by reference, so the selection is the object
                        // from the freshly loaded list.
                        for (Project project : mListProject) {
                            if (project.getId() == mTmpProject.getId()) {
                                mCurrentItemProject = project;
                                break;
                            }
                        }
                    }
                } else {
                    mListProject = ProjectTableAdapter.getInstance(IApplication.getInstance()).getAll();
                    if (mTmpProject != null) {
                        for (Project project : mListProject) {
                            if (project.getId() == mTmpProject.getId()) {
                                mCurrentItemProject = project;
                                break;
                            }
                        }
                    }
                    // Attach to each company the projects that belong to it
                    for (int i = 0; i < mListCompany.size(); i++) {
                        // Each company gets a new list built by comparing company ids, which takes
                        // companies times projects comparisons. Projects without a company are
                        // skipped.
                        long companyId = mListCompany.get(i).getId();
                        ArrayList<Project> listProject = new ArrayList<>();
                        for (int j = 0; j < mListProject.size(); j++) {
                            if (mListProject.get(j).getCompany() == null) continue;
                            if (companyId == mListProject.get(j).getCompany().getId()) {
                                listProject.add(mListProject.get(j));
                            }
                        }
                        // The activity's company can be a different object from the entry in
                        // mListCompany. When the ids match it is given the same list, so the
                        // project selector, which reads mCurrentItemCompany, sees these projects.
                        if (mCurrentItemCompany != null) {
                            if (mCurrentItemCompany.getId() == companyId) {
                                mCurrentItemCompany.setListProject(listProject);
                            }
                        }
                        mListCompany.get(i).setListProject(listProject);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The adapter reports the tapped position, and the next step is looked up in the
                // same list the adapter was given.
                mTaskNextStepAdapter = new CRMTaskNextStepAdapter(getActivity(), mListTaskNextStep, new CRMTaskNextStepAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        mCurrentTaskStep = mListTaskNextStep.get(pos);
                    }
                });
                mRcTaskNextStep.setAdapter(mTaskNextStepAdapter);
                // Client default is the matched project, or else the first loaded project. With no
                // projects the field stays empty and saving returns without a message.
                if (isClient) {
                    mCurrentItemCompany = null;
                    if (mCurrentItemProject == null && mListProject.size() > 0) {
                        mCurrentItemProject = mListProject.get(0);
                    }
                    if (mCurrentItemProject != null) {
                        mEdtProject.setText(mCurrentItemProject.getName());
                    }
                } else {
                    // Commercial default is the activity's company, or else the first company,
                    // then that company's first project. Whenever that company has projects, this
                    // replaces any project matched from mTmpProject in the background step.
                    if (mCurrentItemCompany != null) {
                        mEdtCompany.setText(mCurrentItemCompany.getName());
                    } else if (mListCompany != null && mListCompany.size() > 0) {
                        mEdtCompany.setText(mListCompany.get(0).getName());
                        mCurrentItemCompany = mListCompany.get(0);
                    }
                    if (mCurrentItemCompany != null && mCurrentItemCompany.getListProject() != null && mCurrentItemCompany.getListProject().size() > 0) {
                        mEdtProject.setText(mCurrentItemCompany.getListProject().get(0).getName());
                        mCurrentItemProject = mCurrentItemCompany.getListProject().get(0);
                    }
                }
                // The first team is the default. With no teams the task is saved without a team
                // name or id.
                if (mListTaskTeam != null && mListTaskTeam.size() > 0) {
                    mEdtTaskTeam.setText(mListTaskTeam.get(0).getName());
                    mCurrentItemTaskTeam = mListTaskTeam.get(0);
                }
                // Defaults the time to hour index 10, which holds "10", and minute "00", giving
                // 10:00.
                if (mListHour != null && mListHour.size() > 0) {
                    mEdtHour.setText(mListHour.get(10));
                    mCurrentItemHour = mListHour.get(10);
                }
                if (mListMin != null && mListMin.size() > 0) {
                    mEdtMin.setText(mListMin.get(0));
                    mCurrentItemMin = mListMin.get(0);
                }
            }
        }.execute();
    }

    /**
     * Inflates the form layout; initComponents later looks up the views through getView().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_crm_add_task, container, false);
        return view;
    }

    /**
     * Hides the soft keyboard through the activity before the view is torn down.
     */
    @Override
    public void onDestroyView() {
        ((CRMMainActivity) getActivity()).hideKeyboard();
        super.onDestroyView();
    }

    /**
     * Single handler for every view registered in addListener, dispatched by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_project:
                // Returns without a dialog when there is nothing to choose. For clients that means
                // no project was loaded; otherwise no company is selected or it has no project
                // list.
                if ((isClient && mListProject.size() == 0) || (!isClient && (mCurrentItemCompany == null || mCurrentItemCompany.getListProject() == null))) {
                    return;
                }
                // Clients choose among all loaded projects, others only among the selected
                // company's projects. The null first argument sends showCustomDialog into its
                // project branch.
                showCustomDialog(null, isClient ? mListProject : mCurrentItemCompany.getListProject());
                break;

            case R.id.layout_task_team:
                if (mListTaskTeam == null) {
                    return;
                }
                // showCustomDialogProject picks its list by which argument is non-null: teams
                // here, hours for the hour field, and the minute list when both are null.
                showCustomDialogProject(mListTaskTeam, null);
                break;

            case R.id.layout_company:
                if (mListCompany == null) {
                    return;
                }
                showCustomDialog(mListCompany, null);
                break;

            case R.id.edt_hour:
                showCustomDialogProject(null, mListHour);
                break;

            case R.id.edt_min:
                showCustomDialogProject(null, null);
                break;

            case R.id.edt_date:
                // Calendar and DatePicker both count months from 0, so values pass between them
                // unchanged. The picker opens on the current selection.
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        mSelectedDate.set(i, i1, i2);
                        mEdtDate.setText(mDateFormat.format(mSelectedDate.getTime()));
                    }
                }, mSelectedDate.get(Calendar.YEAR), mSelectedDate.get(Calendar.MONTH), mSelectedDate.get(Calendar.DAY_OF_MONTH)).show();
                break;

            case R.id.btn_save:
                // The adapter exists only after filterData finishes, so a save before loading ends
                // is ignored. A missing project also ends the save with no message.
                if (mTaskNextStepAdapter == null) {
                    return;
                }

                if (mCurrentItemProject == null) {
                    return;
                }

                // Checks run in a fixed order and stop at the first failure. Each shows the
                // translated compulsory-field text with [FIELD] replaced by the field's name or
                // hint.
                if (!isIntervention && mCurrentTaskStep == null) {
                    ((BaseActivity) getActivity()).showAlert(mTATranslations.getTranslation("compulsory_field", "Please enter [FIELD]!").getValue().replace("[FIELD]", mTATranslations.getTranslation("crm_action", "Action").getValue()));
                    return;
                }

                if (mEdtComment.getText().toString().length() == 0) {
                    ((BaseActivity) getActivity()).showAlert(mTATranslations.getTranslation("compulsory_field", "Please enter [FIELD]!").getValue().replace("[FIELD]", mEdtComment.getHint()));
                    return;
                }

                if (isIntervention && mEdtTitle.getText().toString().length() == 0) {
                    ((BaseActivity) getActivity()).showAlert(mTATranslations.getTranslation("compulsory_field", "Please enter [FIELD]!").getValue().replace("[FIELD]", mEdtTitle.getHint()));
                    return;
                }

                // The duration field is empty until a duration is picked, so intervention tasks
                // need a duration chosen at least once.
                if (isIntervention && mTvEstimationTime.getText().toString().length() == 0) {
                    ((BaseActivity) getActivity()).showAlert(mTATranslations.getTranslation("compulsory_field", "Please enter [FIELD]!").getValue().replace("[FIELD]", mTvEstimationTime.getHint()));
                    return;
                }


                Task task = new Task();
                // Client tasks carry an empty company name, while commercial tasks take the name
                // of the selected company.
                if (isClient) {
                    task.setCompanyName("");
                } else {
                    task.setCompanyName(mCurrentItemCompany.getName());
                }

                if (mCurrentItemTaskTeam != null) {
                    task.setTeamName(mCurrentItemTaskTeam.getName());
                    task.setTeamId(mCurrentItemTaskTeam.getId());
                }
                task.setComment(mEdtComment.getText().toString().trim());
                // The action date keeps the time of day captured when mSelectedDate was created.
                // Hour and minute are stored separately from the parsed field text; for example,
                // "10" and "00" give 10 and 0.
                task.setActionDate(mSelectedDate.getTimeInMillis());
                task.setHour(Integer.parseInt(mEdtHour.getText().toString().trim()));
                task.setMinute(Integer.parseInt(mEdtMin.getText().toString().trim()));
                if (!isIntervention) {
                    task.setNextStepId(mCurrentTaskStep.getId());
                }

                task.setProjectActionId(mCurrentItemProject.getId());
                // The selected project's id is used both for the server-id lookup in the project
                // table and as the project action id.
                task.setProject(ProjectTableAdapter.getInstance(IApplication.getInstance()).getProjectByServerId(mCurrentItemProject.getId()));
                task.setProjectName(mCurrentItemProject.getName());
                if (isIntervention) {
                    task.setAction(mEdtTitle.getText().toString());
                } else {
                    task.setAction(mCurrentTaskStep.getName());
                }

                task.setPriority(mSelectedPriority);
                // Converts minutes to hours as a float; for example, 90 minutes gives 1.5 and 45
                // gives 0.75.
                task.setEstimationTime(mDuration * 1f / 60f);

                // Action type comes from the two flags. Interventions get IN2 for clients and EX2
                // otherwise, and next-step tasks get EXT in both cases.
                if (isClient) {
                    if (isIntervention) {
                        task.setActionType("IN2");
                    } else {
                        task.setActionType("EXT");
                    }
                } else {
                    if (isIntervention) {
                        task.setActionType("EX2");
                    } else {
                        task.setActionType("EXT");
                    }
                }

                // The local write happens whether or not the upload below runs.
                TaskTableAdapter.getInstance(IApplication.getInstance()).addOrUpdate(task);

                if (Utils.isNetworkConnected(getActivity())) {
                    // The upload gets the stored CRM user id. The screen closes right after it is
                    // started, without waiting for a result.
                    new CreateTaskTask(getActivity(), null, SharedPreferenceHelper.getInstance(getActivity()).getCRMUserId(), task).execute();
                }

                getActivity().onBackPressed();
                break;

            case R.id.layout_priority:
                showDialogChoosePriority();
                break;
            case R.id.tv_estimation_time:
                showDialogChooseDuration();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the activity's left nav button and registers this fragment as click handler for the
     * save button, selector layouts, hour, minute and date fields, duration field and priority
     * layout. These ids match the cases in onClick.
     */
    @Override
    protected void addListener() {
        ((CRMMainActivity) getActivity()).showNavBtnLeft();
        mBtnSave.setOnClickListener(this);
        mBtnSelectProject.setOnClickListener(this);
        mBtnSelectCompany.setOnClickListener(this);
        mBtnSelectTaskTeam.setOnClickListener(this);
        mEdtHour.setOnClickListener(this);
        mEdtMin.setOnClickListener(this);
        mEdtDate.setOnClickListener(this);
        mTvEstimationTime.setOnClickListener(this);
        mLayoutPriority.setOnClickListener(this);
    }

    /**
     * Returns true when the whole text of the field matches Android's built-in email address
     * pattern; an empty field does not match.
     */
    public boolean validateEmail(EditText edt) {
        String email = edt.getText().toString();
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Uses a 24-hour time picker as a duration picker. Hours and minutes are folded into mDuration
     * minutes and the label is rebuilt from it; for example, 1 h 30 gives 90 and shows "1:"
     * followed by 30 formatted by Configs.TIME_FORMATTER. The picker opens on the current
     * duration.
     */
    private void showDialogChooseDuration() {
        new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int i, int i1) {
                mDuration = i * 60 + i1;
                String hour = mDuration / 60 + ":" + Configs.TIME_FORMATTER.format(mDuration % 60);
                mTvEstimationTime.setText(hour);
            }
        }, mDuration / 60, mDuration % 60, true).show();
    }

    /**
     * Builds a single-choice list from whichever argument is non-null, with companies taking
     * precedence. The row matching the current selection by id is checked, or the first row when
     * none matches.
     */
    private void showCustomDialog(final ArrayList<Company> listCompany, final ArrayList<Project> listProject) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice);
        int checkId = 0;
        if (listCompany != null) {
            for (int i = 0; i < listCompany.size(); i++) {
                Company data = listCompany.get(i);
                arrayAdapter.add(data.getName());
                if (mCurrentItemCompany != null && mCurrentItemCompany.getId() == data.getId()) {
                    checkId = i;
                }
            }
        } else if (listProject != null) {
            for (int i = 0; i < listProject.size(); i++) {
                Project data = listProject.get(i);
                arrayAdapter.add(data.getName());
                if (mCurrentItemProject != null && mCurrentItemProject.getId() == data.getId()) {
                    checkId = i;
                }
            }
        }
        builder.setSingleChoiceItems(arrayAdapter, checkId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strName = arrayAdapter.getItem(which);

                // Picking a company resets the project to that company's first project, or clears
                // it when the company has none. After a company pick, the project therefore
                // belongs to that company.
                if (listCompany != null) {
                    mEdtCompany.setText(strName);
                    mCurrentItemCompany = listCompany.get(which);
                    mEdtProject.setText("");
                    mCurrentItemProject = null;
                    if (mCurrentItemCompany.getListProject() != null && mCurrentItemCompany.getListProject().size() > 0) {
                        mEdtProject.setText(mCurrentItemCompany.getListProject().get(0).getName());
                        mCurrentItemProject = mCurrentItemCompany.getListProject().get(0);
                    }
                } else if (listProject != null) {
                    mEdtProject.setText(strName);
                    mCurrentItemProject = listProject.get(which);
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Shared single-choice dialog for team, hour and minute. The branch is chosen by which
     * argument is non-null, and with both null it falls back to mListMin. Preselection compares
     * team ids or label strings.
     */
    private void showCustomDialogProject(final ArrayList<TaskTeam> listTaskTeam, final ArrayList<String> listHour) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice);
        int checkId = 0;
        if (listTaskTeam != null) {
            for (int i = 0; i < listTaskTeam.size(); i++) {
                TaskTeam data = listTaskTeam.get(i);
                arrayAdapter.add(data.getName());
                if (mCurrentItemTaskTeam != null && mCurrentItemTaskTeam.getId() == data.getId()) {
                    checkId = i;
                }
            }
        } else if (listHour != null) {
            for (int i = 0; i < listHour.size(); i++) {
                String data = listHour.get(i);
                arrayAdapter.add(data);
                if (mCurrentItemHour != null && mCurrentItemHour.equals(data)) {
                    checkId = i;
                }
            }
        } else {
            for (int i = 0; i < mListMin.size(); i++) {
                String data = mListMin.get(i);
                arrayAdapter.add(data);
                if (mCurrentItemMin != null && mCurrentItemMin.equals(data)) {
                    checkId = i;
                }
            }
        }
        builder.setSingleChoiceItems(arrayAdapter, checkId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strName = arrayAdapter.getItem(which);

                if (listTaskTeam != null) {
                    mEdtTaskTeam.setText(strName);
                    mCurrentItemTaskTeam = listTaskTeam.get(which);
                } else if (listHour != null) {
                    mEdtHour.setText(strName);
                    mCurrentItemHour = listHour.get(which);
                } else {
                    mEdtMin.setText(strName);
                    mCurrentItemMin = mListMin.get(which);
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Opens the priority list with the current priority checked. Rows are 0-based and the stored
     * priority is the row plus one, so the third row saves priority 3.
     */
    private void showDialogChoosePriority() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, mListPriority);
        builder.setSingleChoiceItems(adapter, mSelectedPriority - 1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mSelectedPriority = i + 1;
                mTvPriority.setText(mListPriority.get(i));
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

}
