/*
 * Shows a form for adding a task to one Ovourage and sends it to the server. The fragment reads
 * the Ovourage from its arguments. It fills the team, next-step, date, hour and minute pickers
 * from local tables and fixed lists. On save it checks the choices and hands a Task to
 * CreateOvourageTasksTask. The current choices are kept in fields (mCurrentTeam, mCurrentTaskStep,
 * mSelectedDate, mCurrentItemHour, mCurrentItemMin), which the picker dialogs write and the save
 * branch reads. The task's callbacks come back to this fragment as its ApiListener: they show a
 * blocking loading dialog, leave the screen on success, or show the error text.
 */
package com.pribedor.placeapp.fragments.crm.ovourage;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMTaskNextStepAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.TaskNextStepTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ovourage.TeamTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.CreateOvourageTasksTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Contact;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.pribedor.placeapp.objects.crm.Task;
import com.pribedor.placeapp.objects.crm.TaskNextStep;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.SpacesItemDecoration;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as the click listener for its own views and as the listener for the create request, so all
 * user and network events land in the methods below.
 */
public class AddTaskFragment extends BaseFragment
        implements View.OnClickListener, ApiListener {

    private View mBtnSelectTaskTeam;
    private RecyclerView mRcTaskNextStep;

    private TranslationsDataHelper mTATranslations;
    private EditText mEdtTaskTeam;

    /**
     * Holds the strings "0" to "23", added by initComponents; the hour dialog offers these and
     * filterData picks one as the default.
     */
    private ArrayList<String> mListHour = new ArrayList<>();
    /**
     * Minutes come in quarter-hour steps only, as two-digit strings; "00" still parses to 0 on
     * save.
     */
    private ArrayList<String> mListMin = new ArrayList<>();
    private EditText mEdtComment;
    private EditText mEdtDate;
    /**
     * Used only to show the chosen day in mEdtDate; the task sends mSelectedDate's milliseconds,
     * not this text.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private EditText mEdtHour;
    private EditText mEdtMin;
    private Button mBtnSave;
    /**
     * Stays null until filterData runs, which is why the team click checks it before opening the
     * dialog.
     */
    private ArrayList<OvourageTeam> mListTaskTeam;
    private LoadingDialog mDialog;
    /**
     * Defaults to the first team from filterData; it stays null when the Ovourage has no "INT"
     * teams, and then save does nothing.
     */
    private OvourageTeam mCurrentTeam;
    private ArrayList<TaskNextStep> mListTaskNextStep;
    /**
     * Track the picked hour and minute so the dialogs can preselect them; save parses the EditText
     * text instead of these fields.
     */
    private String mCurrentItemHour;
    private String mCurrentItemMin;
    /**
     * Set by loadData to this moment plus one day, so it keeps the current time of day; the date
     * picker changes only year, month and day.
     */
    private Calendar mSelectedDate;
    private Ovourage mOvourage;
    private CRMTaskNextStepAdapter mTaskNextStepAdapter;
    /**
     * Has no default and is set only by tapping a step, so save shows the "Action" alert until the
     * user picks one.
     */
    private TaskNextStep mCurrentTaskStep;

    public static AddTaskFragment newInstance(Ovourage ovourage, Contact contact) {
        AddTaskFragment fragment = new AddTaskFragment();
        // The contact argument is not kept. Only the Ovourage is stored, in the arguments so a
        // fragment the system recreates reads it back in onCreate, and it must not be null:
        // initComponents and filterData read it at once.
        Bundle args = new Bundle();
        args.putSerializable("ovourage", ovourage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null only when the fragment was built with newInstance.
        mOvourage = (Ovourage) getArguments().getSerializable("ovourage");
    }

    @Override
    protected void initComponents() {
        ((CRMMainActivity) getActivity()).hideCRMAction();
        ((CRMMainActivity) getActivity()).setNavTitle(mOvourage.getName());
        // Not cancelable, so the user can't dismiss the loading dialog while a create request is
        // running.
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);

        mTATranslations = TranslationsDataHelper.getInstance(getActivity());

        for (int i = 0; i < 24; i++) {
            mListHour.add(String.valueOf(i));
        }

        mListMin.add("00");
        mListMin.add("15");
        mListMin.add("30");
        mListMin.add("45");

        mBtnSave = (Button) getView().findViewById(R.id.btn_save);
        mRcTaskNextStep = (RecyclerView) getView().findViewById(R.id.listNextStep);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setAutoMeasureEnabled(true);
        mRcTaskNextStep.setLayoutManager(layoutManager);
        // Turns a 10dp gap into pixels for the current screen density before passing it to the
        // spacing decoration.
        mRcTaskNextStep.addItemDecoration(new SpacesItemDecoration((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, getActivity().getResources().getDisplayMetrics())));
        mEdtTaskTeam = (EditText) getView().findViewById(R.id.edt_task_team);
        // Removing the movement method and key listener makes the field read-only, so a team can
        // only be chosen through the layout_task_team dialog.
        mEdtTaskTeam.setMovementMethod(null);
        mEdtTaskTeam.setKeyListener(null);
        mEdtComment = (EditText) getView().findViewById(R.id.edt_comment);
        mEdtDate = (EditText) getView().findViewById(R.id.edt_date);
        mEdtHour = (EditText) getView().findViewById(R.id.edt_hour);
        mEdtMin = (EditText) getView().findViewById(R.id.edt_min);
        mBtnSelectTaskTeam = getView().findViewById(R.id.layout_task_team);

        // The text from the layout is passed as the fallback for the translation lookup; the
        // translated hint is also what the empty-comment alert names.
        mEdtComment.setHint(mTATranslations.getTranslation("comment", mEdtComment.getHint().toString()).getValue());
        mBtnSave.setText(mTATranslations.getTranslation("crm_create", mBtnSave.getText().toString()).getValue());

        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_crm_ovourage_add_task, container, false);
    }

    @Override
    public void loadData() {
        // default to tomorrow
        mSelectedDate = Calendar.getInstance();
        // Calendar.add carries over month and year boundaries; for example, 31/12 becomes 01/01 of
        // the next year.
        mSelectedDate.add(Calendar.DATE,1);
        mEdtDate.setText(mDateFormat.format(mSelectedDate.getTime()));
        filterData();
    }

    private void filterData() {
        // Only teams of type "INT" that belong to this Ovourage's id are offered.
        mListTaskTeam = TeamTableAdapter.getInstance(getActivity()).getByType(mOvourage.getId(), "INT");
        if (mListTaskTeam.size() > 0) {
            mCurrentTeam = mListTaskTeam.get(0);
            mEdtTaskTeam.setText(mCurrentTeam.getName());
        }

        mListTaskNextStep = TaskNextStepTableAdapter.getInstance(IApplication.getInstance()).getOvourageNextStep();
        mTaskNextStepAdapter = new CRMTaskNextStepAdapter(getActivity(), mListTaskNextStep,
                new CRMTaskNextStepAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        // pos is an index into the same list the adapter was given, so it selects
                        // the step the user tapped.
                        mCurrentTaskStep = mListTaskNextStep.get(pos);
                    }
                });
        mRcTaskNextStep.setAdapter(mTaskNextStepAdapter);

        if (mListHour != null && mListHour.size() > 0) {
            // Index 10 holds "10", so the default time is 10:00 together with the "00" minute
            // below.
            mEdtHour.setText(mListHour.get(10));
            mCurrentItemHour = mListHour.get(10);
        }
        if (mListMin != null && mListMin.size() > 0) {
            mEdtMin.setText(mListMin.get(0));
            mCurrentItemMin = mListMin.get(0);
        }
    }

    @Override
    public void onDestroyView() {
        ((CRMMainActivity) getActivity()).hideKeyboard();
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                // Checks run in this order: a missing adapter or team returns silently, a missing
                // step shows the "Action" alert, and an empty comment shows an alert naming the
                // comment hint.
                if (mTaskNextStepAdapter == null) {
                    return;
                }
                if (mCurrentTeam == null) {
                    return;
                }
                if (mCurrentTaskStep == null) {
                    ((BaseActivity)getActivity()).showAlert(mTATranslations.getTranslation("compulsory_field", "Please enter [FIELD]!").getValue()
                            .replace("[FIELD]", mTATranslations.getTranslation("crm_action", "Action").getValue()));
                    return;
                }

                if (mEdtComment.getText().toString().length() == 0) {
                    ((BaseActivity)getActivity()).showAlert(mTATranslations.getTranslation("compulsory_field", "Please enter [FIELD]!").getValue()
                            .replace("[FIELD]", mEdtComment.getHint()));
                    return;
                }

                Task task = new Task();

                task.setTeamName(mCurrentTeam.getName());
                task.setTeamId(mCurrentTeam.getId());
                task.setComment(mEdtComment.getText().toString().trim());
                // Sends the chosen day in milliseconds, which still carries the time of day from
                // loadData; hour and minute are sent as separate fields.
                task.setActionDate(mSelectedDate.getTimeInMillis());
                // The hour and minute fields are filled only from mListHour and mListMin, so
                // parseInt gets plain digits here.
                task.setHour(Integer.parseInt(mEdtHour.getText().toString().trim()));
                task.setMinute(Integer.parseInt(mEdtMin.getText().toString().trim()));
                task.setNextStepId(mCurrentTaskStep.getId());

                // Both the project action id and the project id are set to the Ovourage id.
                task.setProjectActionId(mOvourage.getId());
                task.setProjectId(mOvourage.getId());
                task.setProjectName(mOvourage.getName());
                task.setAction(mCurrentTaskStep.getName());
                task.setActionType("EXT");

                // Passing this fragment as the listener sends the request's open, success and
                // error events to the callbacks at the end of the class.
                CreateOvourageTasksTask createOvourageTasksTask = new CreateOvourageTasksTask(getActivity(), this,
                        SharedPreferenceHelper.getInstance(getActivity()).getCRMUserId(), task);
                createOvourageTasksTask.execute();
                break;
            case R.id.layout_task_team:
                if (mListTaskTeam == null) {
                    return;
                }
                showDialogChooseTeam();

                break;
            case R.id.edt_hour:
                showDialogChooseHour();
                break;
            case R.id.edt_min:
                showDialogChooseMin();
                break;
            case R.id.edt_date:
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        // DatePicker months start at 0, like Calendar, so the values are passed
                        // straight to set; hour and minute fields are left as they were.
                        mSelectedDate.set(i, i1, i2);
                        mEdtDate.setText(mDateFormat.format(mSelectedDate.getTime()));
                    }
                }, mSelectedDate.get(Calendar.YEAR), mSelectedDate.get(Calendar.MONTH), mSelectedDate.get(Calendar.DAY_OF_MONTH)).show();
                break;
        }
    }

    @Override
    protected void addListener() {
        ((CRMMainActivity) getActivity()).showNavBtnLeft();
        mBtnSave.setOnClickListener(this);
        mBtnSelectTaskTeam.setOnClickListener(this);
        mEdtHour.setOnClickListener(this);
        mEdtMin.setOnClickListener(this);
        mEdtDate.setOnClickListener(this);

    }

    private void showDialogChooseTeam() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_list_item_single_choice);
        // Stays 0 when the current team is not found in the list, so the first team is
        // preselected.
        int default_pos = 0;
        for (int i = 0; i < mListTaskTeam.size(); i++) {
            String strName = mListTaskTeam.get(i).getName();
            arrayAdapter.add(strName);
            if (mCurrentTeam != null && mCurrentTeam.getId() == mListTaskTeam.get(i).getId()) {
                default_pos = i;
            }
        }
        builder.setSingleChoiceItems(arrayAdapter, default_pos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                String strName = arrayAdapter.getItem(pos);
                mEdtTaskTeam.setText(strName);
                // The adapter was filled in list order, so pos also indexes mListTaskTeam.
                mCurrentTeam = mListTaskTeam.get(pos);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showDialogChooseHour() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_list_item_single_choice);
        int default_pos = 0;
        for (int i = 0; i < mListHour.size(); i++) {
            String country = mListHour.get(i);
            arrayAdapter.add(country);
            // Preselects the entry whose text matches the current hour; for example, "10" is found
            // at position 10.
            if (mCurrentItemHour != null && mCurrentItemHour.equals(country)) {
                default_pos = i;
            }
        }
        builder.setSingleChoiceItems(arrayAdapter, default_pos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                String strName = arrayAdapter.getItem(pos);
                mEdtHour.setText(strName);
                mCurrentItemHour = mListHour.get(pos);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showDialogChooseMin() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_list_item_single_choice);
        int default_pos = 0;
        for (int i = 0; i < mListMin.size(); i++) {
            String country = mListMin.get(i);
            arrayAdapter.add(country);
            // Matches the stored minute string, such as "30" at position 2, to preselect it.
            if (mCurrentItemMin != null && mCurrentItemMin.equals(country)) {
                default_pos = i;
            }
        }
        builder.setSingleChoiceItems(arrayAdapter, default_pos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                String strName = arrayAdapter.getItem(pos);
                mEdtMin.setText(strName);
                mCurrentItemMin = mListMin.get(pos);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onConnectionOpen(BaseTask bt) {
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask bt, Object result) {
        mDialog.dismiss();
        // Returns to the previous screen once the server has accepted the task.
        getActivity().onBackPressed();
    }

    @Override
    public void onConnectionError(BaseTask bt, Exception exp) {
        mDialog.dismiss();
        // Shows the exception's message; the OK button has no listener and only closes the alert,
        // so the form stays filled in for another try.
        new AlertDialog.Builder(getActivity()).setMessage(exp.getMessage())
                .setPositiveButton(TranslationsDataHelper.getInstance(getActivity())
                        .getTranslation("ok", "OK").getValue(), null)
                .create().show();
    }
}
