/*
 * Lists the tasks of one Ovourage from the local task table and lets the user edit a task's
 * comment or remove a task. Comment edits and removals of tasks with a positive id go through
 * UpdateOvourageTasksTask and RemoveOvourageTaskTask, with this fragment as their ApiListener. A
 * loading dialog the user cannot cancel appears when the connection opens; on success the list is
 * reloaded from the local table, and on error the exception message is shown. mSelectedTask
 * carries the task the user acted on into the dialog callback.
 */
package com.pribedor.placeapp.fragments.crm.ovourage;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pribedor.placeapp.adapters.crm.CRMOvourageTaskAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.TaskTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.RemoveOvourageTaskTask;
import com.pribedor.placeapp.controls.ws.crm.UpdateOvourageTasksTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.objects.crm.Task;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

public class ProjectFragment extends BaseFragment implements View.OnClickListener, ApiListener {

    Ovourage mData;
    View mView;
    RecyclerView mList;
    CRMOvourageTaskAdapter mAdapter;
    /**
     * Task last chosen for comment editing or removal; the comment input callback and the removal
     * branches read this field.
     */
    Task mSelectedTask;

    /**
     * Shown by onConnectionOpen and dismissed by both the success and error callbacks;
     * setCancelable(false) keeps it open while a request runs.
     */
    LoadingDialog mDialog;
    /**
     * mData rides in the arguments, so a fragment the system recreates reads it back in onCreate.
     */
    public static ProjectFragment newInstance(Ovourage ovourage) {
        ProjectFragment fragmentFragment = new ProjectFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", ovourage);
        fragmentFragment.setArguments(args);
        return fragmentFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mData = (Ovourage) getArguments().getSerializable("data");
    }

    @Override
    protected void initComponents() {
        mList = (RecyclerView) mView.findViewById(R.id.list);
        mDialog=new LoadingDialog(getActivity());

        mDialog.setCancelable(false);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setAutoMeasureEnabled(true);
        mList.setLayoutManager(manager);

        // The adapter starts with the tasks already stored for this Ovourage, so the list is
        // filled before any loadData call.
        mAdapter = new CRMOvourageTaskAdapter(getActivity(), TaskTableAdapter.getInstance(IApplication.getInstance()).getTasksByOvourageId(mData.getId()), new CRMOvourageTaskAdapter.OnClickActionListener() {

            @Override
            public void OnClickAdd(final Task item) {
                mSelectedTask=item;
                // The input is pre-filled with the task's current comment and accepts multi-line
                // text; the new comment is set on the task object before the update request
                // starts.
                MaterialDialog.Builder materialDialog=new MaterialDialog
                        .Builder(getActivity())
                        .title(TranslationsDataHelper.getInstance(getActivity()).getTranslation("comment", "Comment").getValue())
                        .input(TranslationsDataHelper.getInstance(getActivity()).getTranslation("comment", "Comment").getValue(), item.getComment(),
                                new MaterialDialog.InputCallback() {
                                    @Override
                                    public void onInput(MaterialDialog dialog, CharSequence input) {
                                        mSelectedTask.setComment(input.toString());
                                        new UpdateOvourageTasksTask(getActivity(),ProjectFragment.this,mSelectedTask).execute();
                                    }
                                }).inputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                        .negativeText("Cancel");
                materialDialog.show().show();

            }

            @Override
            public void OnClickRemove(Task item) {
                mSelectedTask=item;
                // Tasks with a positive id are removed through the request below, and the list
                // refreshes in onConnectionSuccess.
                if(item.getId()>0) {
                    new RemoveOvourageTaskTask(getActivity(),ProjectFragment.this,mSelectedTask.getId()).execute();
                }else{
                    // Tasks with id 0 or below only exist locally. They are deleted from the
                    // local table and the adapter and their scheduled alarm is cleared, with no
                    // network call.
                    Utils.clearScheduleAlarm(IApplication.getInstance(),mSelectedTask.getId());
                    TaskTableAdapter.getInstance(IApplication.getInstance()).removeTaskById(mSelectedTask.getId());
                    mAdapter.remove(mSelectedTask);
                }
            }

        });
        mList.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void loadData() {
        // mAdapter exists only after initComponents, so an earlier call is ignored.
        if (mAdapter!= null) {
            mAdapter.setData(TaskTableAdapter.getInstance(IApplication.getInstance()).getTasksByOvourageId(mData.getId()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_crm_ovourage_project, container, false);
        }
        return mView;
    }

    @Override
    protected void addListener() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object resultat) {
        mDialog.dismiss();

        // Both request types end with the same reload from the local task table.
        if (task instanceof RemoveOvourageTaskTask) {
            loadData();
        }else if(task instanceof UpdateOvourageTasksTask){

            loadData();
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
        mDialog.dismiss();
        // Any request failure appears as a plain alert showing the exception message, with an OK
        // button.
        showAlert(e.getMessage());
    }

    public void showAlert(String msg) {
        new AlertDialog.Builder(getActivity())
                .setMessage(msg)
                .setPositiveButton(TranslationsDataHelper.getInstance(getActivity()).getTranslation("ok", "OK").getValue(), null)
                .create().show();
    }
}
