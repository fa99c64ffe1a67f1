/*
 * Shows one CRM task with its date, priority, description and estimated duration, and lets the
 * user close it as done or lost with a real duration and a comment. newInstance stores the task
 * and its project in fields. initComponents fills the translated labels and task values, and
 * addListener attaches click handlers to views that initComponents looked up, so it must run after
 * it. Tapping the duration field opens a 24-hour TimePickerDialog that keeps the value in minutes.
 * Done and Lost check both fields and start CloseTaskTask, whose ApiListener callbacks show a
 * loading dialog and then either return to the previous screen or report a network error.
 */
package com.pribedor.placeapp.fragments.crm;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.ws.crm.CloseTaskTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Project;
import com.pribedor.placeapp.objects.crm.Task;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.Date;

public class InteventionDetailFragment extends BaseFragment implements View.OnClickListener, ApiListener {
    private EditText mEdtDuration;
    private EditText mEdtComment;
    Button mBtnDone;
    Button mBtnLoose;
    Task mData;
    Project mProject;
    /**
     * Real duration in whole minutes. It starts at the estimate, is replaced by each picker
     * choice, and is sent in hours.
     */
    private int mDuration;
    private LoadingDialog mLoadingDialog;
    /**
     * The task and project are kept in plain fields rather than fragment arguments; mProject may
     * be null, which the owner check in initComponents allows for.
     */
    public static InteventionDetailFragment newInstance(Project project,Task item) {
        InteventionDetailFragment intervention = new InteventionDetailFragment();
        intervention.mData = item;
        intervention.mProject = project;
        return intervention;
    }

    @Override
    protected void initComponents() {
        ((CRMMainActivity)getActivity()).setNavTitle(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_intervention","Intervention").getValue());
        mLoadingDialog = new LoadingDialog(getActivity());
        // Not cancelable, so the user cannot dismiss it and act again while a close request is
        // running.
        mLoadingDialog.setCancelable(false);

        ((TextView)getView().findViewById(R.id.tv_time_header)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("estimated_date","Estimation date").getValue());
        ((TextView)getView().findViewById(R.id.tv_priority_header)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("priority","Priority").getValue());
        ((TextView)getView().findViewById(R.id.tv_description_header)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("description","Description").getValue());
        ((TextView)getView().findViewById(R.id.tv_estimated_duration_header)).setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("estimated_duration","Estimation duration").getValue());

        mEdtComment = (EditText) getView().findViewById(R.id.edt_comment);
        mEdtDuration = (EditText) getView().findViewById(R.id.edt_duration);
        mBtnDone =(Button) getView().findViewById(R.id.btn_done);
        mBtnLoose =(Button) getView().findViewById(R.id.btn_lose);
        mEdtDuration.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("real_duration","Real duration").getValue());
        mEdtComment.setHint(TranslationsDataHelper.getInstance(getActivity()).getTranslation("Comment","Comment").getValue());
        mBtnDone.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("task_done","Done").getValue());
        mBtnLoose.setText(TranslationsDataHelper.getInstance(getActivity()).getTranslation("task_lost","Lost").getValue());
        // Without a task only the static labels, hints and button texts are filled.
        if(mData!=null){
            ((TextView)getView().findViewById(R.id.tv_title)).setText(mData.getAction());

            ((TextView)getView().findViewById(R.id.tv_time)).setText(Configs.DATE_FORMATTER.format(new Date(mData.getBeginDate())));

            // The translation key is built from the numeric priority, e.g. priority 2 gives
            // "task_priority2"; the key itself is the fallback text when no translation exists.
            String priorityKey = "task_priority" + mData.getPriority();
            ((TextView)getView().findViewById(R.id.tv_priority)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation(priorityKey, priorityKey).getValue());


            ((TextView)getView().findViewById(R.id.tv_description)).setText(mData.getComment());

            // The estimate is joined directly to the translated unit, with no space between them.
            String duration = mData.getEstimationTime()+TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("hour", "hour").getValue();
            ((TextView)getView().findViewById(R.id.tv_estimated_duration)).setText(duration);

            // Hours are converted to minutes and cut to an int, e.g. 1.5 hours gives 90, so the
            // picker first opens at 1:30.
            mDuration = (int)(mData.getEstimationTime()*60);
            // Task owner or project manager; both branches currently show the same controls
            if(SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId().equals(String.valueOf(mData.getTeamId()))||(mProject!=null&&mProject.getManagerName()!=null&&
                    mProject.getManagerName().equals(SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserName()))){
                mEdtDuration.setVisibility(View.VISIBLE);
                mEdtComment.setVisibility(View.VISIBLE);
                mBtnDone.setVisibility(View.VISIBLE);
                mBtnLoose.setVisibility(View.VISIBLE);
            } else {
                mEdtDuration.setVisibility(View.VISIBLE);
                mEdtComment.setVisibility(View.VISIBLE);
                mBtnDone.setVisibility(View.VISIBLE);
                mBtnLoose.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_crm_intervention_detail, container, false);
    }

    @Override
    protected void addListener() {
        mEdtDuration.setOnClickListener(this);
        mBtnDone.setOnClickListener(this);
        mBtnLoose.setOnClickListener(this);
    }



    /**
     * The picker opens on the current mDuration split into hours and minutes, in 24-hour mode.
     */
    private void showDialogChooseDuration() {
        new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                // Example: choosing 2 hours 15 minutes stores 135 and shows 2, a colon, and 15
                // formatted by Configs.TIME_FORMATTER.
                mDuration = hour * 60 + minute;
                String time = mDuration / 60 + ":" + Configs.TIME_FORMATTER.format(mDuration % 60);
                mEdtDuration.setText(time);
            }
        }, mDuration / 60, mDuration % 60, true).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edt_duration:
                showDialogChooseDuration();
                break;
            // Done and Lost run the same checks and differ only in the last argument passed to
            // CloseTaskTask: 2 here, 3 for Lost.
            case R.id.btn_done:
                // Only the text field is checked, and the picker is what fills it; mDuration keeps
                // the estimate until a time is picked.
                if(mEdtDuration.getText().toString().length()==0){
                    ((BaseActivity) getActivity()).showAlert(TranslationsDataHelper.getInstance(IApplication.getInstance()).
                            getTranslation("compulsory_field",
                            "Please enter [FIELD]!").getValue().replace("[FIELD]", mEdtDuration.getHint()));
                    return;
                }
                if(mEdtComment.getText().toString().length()==0){
                    ((BaseActivity) getActivity()).showAlert(TranslationsDataHelper.getInstance(IApplication.getInstance()).
                            getTranslation("compulsory_field",
                                    "Please enter [FIELD]!").getValue().replace("[FIELD]", mEdtComment.getHint()));
                    return;
                }
                // mDuration is sent as hours using float division, e.g. 135 minutes becomes 2.25.
                new CloseTaskTask(getActivity(), this, mData, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), (float)mDuration/60,mEdtComment.getText().toString(),2).execute();
                break;
            case R.id.btn_lose:
                if(mEdtDuration.getText().toString().length()==0){
                    ((BaseActivity) getActivity()).showAlert(TranslationsDataHelper.getInstance(IApplication.getInstance()).
                            getTranslation("compulsory_field",
                                    "Please enter [FIELD]!").getValue().replace("[FIELD]", mEdtDuration.getHint()));
                    return;
                }
                if(mEdtComment.getText().toString().length()==0){
                    ((BaseActivity) getActivity()).showAlert(TranslationsDataHelper.getInstance(IApplication.getInstance()).
                            getTranslation("compulsory_field",
                                    "Please enter [FIELD]!").getValue().replace("[FIELD]", mEdtComment.getHint()));
                    return;
                }
                new CloseTaskTask(getActivity(), this, mData, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), (float)mDuration/60,mEdtComment.getText().toString(),3).execute();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        // Shown when the request starts and dismissed in both the success and error callbacks
        // below.
        mLoadingDialog.show();

    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        mLoadingDialog.dismiss();
        // Once the task is closed, the fragment leaves the screen by triggering the activity's
        // back navigation.
        getActivity().onBackPressed();
    }

    @Override
    public void onConnectionError(BaseTask task, Exception error) {
        // The dialog is dismissed before the activity shows its network error. This screen stays
        // open with its inputs, so the user can try again.
        mLoadingDialog.dismiss();
        ((CRMMainActivity) getActivity()).showNetworkError();

    }
}
