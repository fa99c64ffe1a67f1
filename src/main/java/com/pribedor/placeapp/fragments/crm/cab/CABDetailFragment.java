/*
 * Shows one CAB record on a detail screen, lets the user edit a comment and a few dates, and then
 * either saves the record locally or sends it to the server. The record arrives through the
 * arguments set in newInstance. initComponents binds the views and their translated labels, then
 * calls loadData, which fills the views and chooses which rows, sections and buttons to show from
 * the status id (1, 2, or any other value). Three Calendar fields hold the dates the pickers edit,
 * and onClick reads them together with the comment to start SubmitCABTask, UpdateCABTask or
 * CloseCABTask. The fragment listens to those tasks itself: it shows a loading dialog while a task
 * runs, goes back when it succeeds and shows a network error when it fails.
 */
package com.pribedor.placeapp.fragments.crm.cab;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMCABFormsAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.cab.CABTableAdapter;
import com.pribedor.placeapp.controls.db.crm.cab.FormTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.CloseCABTask;
import com.pribedor.placeapp.controls.ws.crm.SubmitCABTask;
import com.pribedor.placeapp.controls.ws.crm.UpdateCABTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.dialogs.crm.CustomDateTimePicker;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.crm.CAB;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as the single click handler for every header, button and date label, switching on the view
 * id, and as the ApiListener for all three task types it starts.
 */
public class CABDetailFragment extends BaseFragment implements View.OnClickListener, ApiListener {

    /**
     * Value views in the main data section and the three tappable date labels in the action
     * section; they are bound in initComponents and filled in loadData.
     */
    private TextView mTvMainDataDomain, mTvMainDataContact, mTvMainDataApplication, mTvMainDataEnvironment, mTvMainDataDescription, mTvMainDataStop,
            mTvMainDataDuration, mTvMainDataPlanification, mTvMainDataRelease, mTvMainDataPlanification2, mTvMainDataPresentation, mTvMainDataComment, mTvDatePlanification,
            mTvDateRelease, mTvDatePresentation;
    /**
     * Action buttons. loadData decides which of them are visible from the status id, and onClick
     * maps each one to a local save or a server task.
     */
    private Button mBtnSubmit, mBtnSave, mBtnApprove, mBtnReject, mBtnPending, mBtnReleaseSuccess, mBtnReleaseFail, mBtnReleaseRollback;
    /**
     * Comment box whose text is sent with every server action and copied into mData on submit and
     * on save.
     */
    private EditText mEdtComment;
    /**
     * Check list of forms loaded from the local table; tapping a row opens FormFragment for that
     * form.
     */
    private RecyclerView mListForm;
    /**
     * Collapsible containers that the main data and action headers toggle in onClick.
     */
    private View mLayoutMainData, mLayoutAction;

    /**
     * The record shown on this screen. Submit and save write the edited comment and dates back
     * into this object before using it.
     */
    private CAB mData;
    /**
     * Working copies of the editable dates. The pickers change them, and onClick reads their
     * millisecond values when it builds a task, so whatever is picked last is what gets sent.
     */
    private Calendar mDateRelease, mDatePresentation, mDatePlanification;
    /**
     * Shown in onConnectionOpen and dismissed in both the success and the error callback.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * mData rides in the arguments, so a fragment the system recreates reads it back in onCreate.
     */
    public static CABDetailFragment newInstance(CAB data) {
        // Goes with the "data" key read back in onCreate; the two keys must match.
        CABDetailFragment fragment = new CABDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on the fragment having been made through newInstance. Without arguments,
        // getArguments returns null and this line throws.
        mData = (CAB) getArguments().getSerializable("data");
    }

    @Override
    protected void initComponents() {
        ((CRMMainActivity) getActivity()).setNavTitle("#" + mData.getCABExternalId());

        // Made non-cancelable so the user cannot dismiss it while a task is running; only the task
        // callbacks close it.
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setCancelable(false);

        // Every lookup below uses getView(), so this method must run after onCreateView has
        // returned the inflated layout.
        mLayoutMainData = getView().findViewById(R.id.layout_main_data);
        mTvMainDataDomain = (TextView) getView().findViewById(R.id.tv_main_data_domain);
        mTvMainDataContact = (TextView) getView().findViewById(R.id.tv_main_data_contact);
        mTvMainDataApplication = (TextView) getView().findViewById(R.id.tv_main_data_application);
        mTvMainDataEnvironment = (TextView) getView().findViewById(R.id.tv_main_data_environment);
        mTvMainDataDescription = (TextView) getView().findViewById(R.id.tv_main_data_description);
        mTvMainDataStop = (TextView) getView().findViewById(R.id.tv_main_data_stop);
        mTvMainDataDuration = (TextView) getView().findViewById(R.id.tv_main_data_duration);
        mTvMainDataPlanification = (TextView) getView().findViewById(R.id.tv_main_data_planification);
        mTvMainDataRelease = (TextView) getView().findViewById(R.id.tv_main_data_release);
        mTvMainDataPlanification2 = (TextView) getView().findViewById(R.id.tv_main_data_date_planification2);
        mTvMainDataPresentation = (TextView) getView().findViewById(R.id.tv_main_data_date_presentation);
        mTvMainDataComment = (TextView) getView().findViewById(R.id.tv_main_data_comment);

        ((TextView) getView().findViewById(R.id.tv_main_data_header)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_cab_main", "Main Data").getValue());
        ((TextView) getView().findViewById(R.id.tv_checklist_header)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_checklist", "Check List").getValue());
        ((TextView) getView().findViewById(R.id.tv_action_header)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("crm_cab_action", "Action").getValue());
        ((TextView) getView().findViewById(R.id.tv_main_data_domain)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("cab_domain", "Domain").getValue());
        ((TextView) getView().findViewById(R.id.tv_main_data_contact_header)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("cab_contact", "Contact").getValue());
        ((TextView) getView().findViewById(R.id.tv_main_data_application_header)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("cab_application", "Application").getValue());
        ((TextView) getView().findViewById(R.id.tv_main_data_environment_header)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("cab_environnement", "Environnement").getValue());
        ((TextView) getView().findViewById(R.id.tv_main_data_description_header)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("cab_description", "Description").getValue());
        ((TextView) getView().findViewById(R.id.tv_main_data_stop_header)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("cab_stop", "Arrêt de service").getValue());
        ((TextView) getView().findViewById(R.id.tv_main_data_duration_header)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("cab_duration", "Durée").getValue());
        ((TextView) getView().findViewById(R.id.tv_main_data_date_planification_header)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("cab_planif1", "Planification demandée").getValue());
        ((TextView) getView().findViewById(R.id.tv_main_data_release_header)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("cab_realisateur", "RO").getValue());
        ((TextView) getView().findViewById(R.id.tv_main_data_date_planification2_header)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("cab_date_presentation ", "Planification").getValue());
        ((TextView) getView().findViewById(R.id.tv_main_data_date_presentation_header)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("cab_date_presentation", "CABDate de présentation").getValue());
        ((TextView) getView().findViewById(R.id.tv_main_data_comment_header)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("Comment", "Commentaire").getValue());

        // The check list's adapter is only set later in loadData, once mData is known.
        mListForm = (RecyclerView) getView().findViewById(R.id.list_form);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Lets the list measure itself to the height of its rows rather than to the space the
        // parent offers.
        linearLayoutManager.setAutoMeasureEnabled(true);
        mListForm.setLayoutManager(linearLayoutManager);

        // These button fields must be assigned here before addListener runs, because addListener
        // calls setOnClickListener on them directly.
        mBtnSubmit = (Button) getView().findViewById(R.id.btn_submit);
        mBtnSave = (Button) getView().findViewById(R.id.btn_save);
        mBtnApprove = (Button) getView().findViewById(R.id.btn_approve);
        mBtnReject = (Button) getView().findViewById(R.id.btn_reject);
        mBtnPending = (Button) getView().findViewById(R.id.btn_pending);
        mBtnReleaseSuccess = (Button) getView().findViewById(R.id.btn_release_success);
        mBtnReleaseFail = (Button) getView().findViewById(R.id.btn_release_fail);
        mBtnReleaseRollback = (Button) getView().findViewById(R.id.btn_release_rollback);
        mBtnSubmit.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("cab_submit", "Submit").getValue());
        mBtnSave.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("save", "Save").getValue());
        mBtnApprove.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("cab_approve", "Approve").getValue());
        mBtnReject.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("cab_rejet", "Reject").getValue());
        mBtnPending.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("cab_pending", "Pending").getValue());
        mBtnReleaseSuccess.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("cab_sucessfull", "Successful").getValue());
        mBtnReleaseFail.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("cab_failed", "Failed").getValue());
        mBtnReleaseRollback.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("cab_rollback", "Rollback").getValue());

        // The action section's date labels and comment box. loadData shows or hides some of them
        // depending on status.
        mLayoutAction = getView().findViewById(R.id.layout_action);
        mTvDatePlanification = (TextView) getView().findViewById(R.id.tv_action_date_planification);
        mTvDatePresentation = (TextView) getView().findViewById(R.id.tv_action_date_presentation);
        mTvDateRelease = (TextView) getView().findViewById(R.id.tv_action_date_release);
        mEdtComment = (EditText) getView().findViewById(R.id.tv_action_comment);

        ((TextView) getView().findViewById(R.id.tv_action_date_planification_header)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("cab_planif2", "CABDate de planification").getValue());
        ((TextView) getView().findViewById(R.id.tv_action_date_presentation_header)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("cab_date_presentation", "CABDate de présentation").getValue());
        ((TextView) getView().findViewById(R.id.tv_action_date_release_header)).setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("cab_realisation_date", "Realisation date").getValue());
        mEdtComment.setHint(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("Comment", "Comment").getValue());

        // Puts the main data header in the selected state, so the first tap on it takes the
        // collapse branch in onClick.
        getView().findViewById(R.id.tv_main_data_header).setSelected(true);

        // Runs last, after every view field above has been assigned, because loadData writes into
        // all of them.
        loadData();
    }

    @Override
    public void onPause() {
        ((CRMMainActivity) getActivity()).hideIndicatorView();
        super.onPause();
    }

    @Override
    public void loadData() {
        // Starts all three dates at the current time. If mData is null they stay at now and are
        // shown that way by the last three lines of this method.
        mDatePlanification = Calendar.getInstance();
        mDatePresentation = Calendar.getInstance();
        mDateRelease = Calendar.getInstance();

        if (mData != null) {
            mTvMainDataDomain.setText(mData.getDomaineName());
            mTvMainDataContact.setText(mData.getCABContact());
            mTvMainDataApplication.setText(mData.getCABApplication());
            mTvMainDataEnvironment.setText(mData.getCABEnvironnement());
            mTvMainDataDescription.setText(mData.getCABDescription());
            // The same string, "yes" or "no", is passed both as the translation key and as the
            // second argument, chosen by the service-stop flag.
            mTvMainDataStop.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation(mData.isCABIsArret() ? "yes" : "no", mData.isCABIsArret() ? "yes" : "no").getValue());
            // The stored value is epoch milliseconds, wrapped in a Date for the shared formatter.
            mTvMainDataPlanification.setText(Configs.DATE_FORMATTER.format(new Date(mData.getCABDatePlanification1())));
            // The cast to long drops any fractional part, so a stored duration of 1.5 shows as 1
            // followed by the translated hour suffix.
            mTvMainDataDuration.setText((long) mData.getCABDuree() + TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("hour", "h").getValue());
            mTvMainDataRelease.setText(mData.getCABRealisateur());

            // Forms come from the local database, filtered by the record's type id and CAB id.
            ArrayList<Form> list = FormTableAdapter.getInstance(IApplication.getInstance()).getByType(mData.getTypeId(), mData.getCABId());
            mListForm.setAdapter(new CRMCABFormsAdapter(list, new CRMCABFormsAdapter.IOnItemClickListener() {
                @Override
                public void onItemClick(Form item, int position) {
                    ((CRMMainActivity) getActivity()).addFragment(FormFragment.newInstance(mData, item), R.id.frame_main,
                            R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                }
            }));

            // Seeds the pickers from the stored record. The release date starts from the same
            // stored planification value as the planification date.
            mDatePlanification.setTimeInMillis(mData.getCABDatePlanification2());
            mDatePresentation.setTimeInMillis(mData.getCABDatePresentation());
            mDateRelease.setTimeInMillis(mData.getCABDatePlanification2());

            // Status 1 shows the editable layout: the presentation date picker, Save and Submit.
            // The second planification, presentation and comment rows of the main data section are
            // hidden, along with their divider lines, and the comment box is prefilled.
            if (mData.getCABStatutId() == 1) {
                // Hiding a value's parent view removes its whole row, including the label beside
                // it.
                getView().findViewById(R.id.tv_checklist_header).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.line_main_data_date_planification2_header).setVisibility(View.GONE);
                ((View) mTvMainDataPlanification2.getParent()).setVisibility(View.GONE);
                getView().findViewById(R.id.line_main_data_date_presentation_header).setVisibility(View.GONE);
                ((View) mTvMainDataPresentation.getParent()).setVisibility(View.GONE);
                getView().findViewById(R.id.line_main_data_comment_header).setVisibility(View.GONE);
                ((View) mTvMainDataComment.getParent()).setVisibility(View.GONE);
                getView().findViewById(R.id.layout_modify).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.tv_action_date_presentation_header).setVisibility(View.VISIBLE);
                mTvDatePresentation.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.tv_action_date_release_header).setVisibility(View.GONE);
                mTvDateRelease.setVisibility(View.GONE);
                // Prefills the comment box so that a save or submit without edits keeps the stored
                // comment.
                mEdtComment.setText(mData.getCABComment());
                mBtnSave.setVisibility(View.VISIBLE);
                mBtnSubmit.setVisibility(View.VISIBLE);
                mBtnApprove.setVisibility(View.GONE);
                mBtnReject.setVisibility(View.GONE);
                mBtnPending.setVisibility(View.GONE);
                mBtnReleaseSuccess.setVisibility(View.GONE);
                mBtnReleaseFail.setVisibility(View.GONE);
                mBtnReleaseRollback.setVisibility(View.GONE);
            } else if (mData.getCABStatutId() == 2) {
                getView().findViewById(R.id.tv_checklist_header).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.line_main_data_date_planification2_header).setVisibility(View.VISIBLE);
                ((View) mTvMainDataPlanification2.getParent()).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.line_main_data_date_presentation_header).setVisibility(View.VISIBLE);
                ((View) mTvMainDataPresentation.getParent()).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.line_main_data_comment_header).setVisibility(View.VISIBLE);
                ((View) mTvMainDataComment.getParent()).setVisibility(View.VISIBLE);
                // The list is collapsed but its header stays visible, so a tap in onClick can
                // expand it again.
                mListForm.setVisibility(View.GONE);
                getView().findViewById(R.id.layout_modify).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.tv_action_date_presentation_header).setVisibility(View.GONE);
                mTvDatePresentation.setVisibility(View.GONE);
                getView().findViewById(R.id.tv_action_date_release_header).setVisibility(View.GONE);
                mTvDateRelease.setVisibility(View.GONE);
                mBtnSave.setVisibility(View.GONE);
                mBtnSubmit.setVisibility(View.GONE);
                mBtnApprove.setVisibility(View.VISIBLE);
                mBtnReject.setVisibility(View.VISIBLE);
                mBtnPending.setVisibility(View.VISIBLE);
                mBtnReleaseSuccess.setVisibility(View.GONE);
                mBtnReleaseFail.setVisibility(View.GONE);
                mBtnReleaseRollback.setVisibility(View.GONE);
                // These rows are formatted from the stored record, not from the editable
                // Calendars, so they show the saved values.
                mTvMainDataPlanification2.setText(Configs.DATE_FORMATTER.format(new Date(mData.getCABDatePlanification2())));
                mTvMainDataPresentation.setText(Configs.DATE_FORMATTER.format(new Date(mData.getCABDatePresentation())));
                mTvMainDataComment.setText(mData.getCABComment());
                mEdtComment.setText(mData.getCABComment());

                // For the CAB manager profile, the action section starts collapsed and its header
                // stays visible, so onClick can expand it. For other profiles the header is
                // hidden, so nothing can toggle the section's visibility.
                if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isProfileManagerCAB()){
                    mLayoutAction.setVisibility(View.GONE);
                    getView().findViewById(R.id.tv_action_header).setVisibility(View.VISIBLE);
                } else{
                    getView().findViewById(R.id.tv_action_header).setVisibility(View.GONE);
                }
            } else {
                getView().findViewById(R.id.tv_checklist_header).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.line_main_data_date_planification2_header).setVisibility(View.VISIBLE);
                ((View) mTvMainDataPlanification2.getParent()).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.line_main_data_date_presentation_header).setVisibility(View.VISIBLE);
                ((View) mTvMainDataPresentation.getParent()).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.line_main_data_comment_header).setVisibility(View.VISIBLE);
                ((View) mTvMainDataComment.getParent()).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.tv_action_date_presentation_header).setVisibility(View.GONE);
                mTvDatePresentation.setVisibility(View.GONE);
                // Unlike the other two branches, this one also hides the planification picker,
                // since the release actions here send mDateRelease.
                getView().findViewById(R.id.tv_action_date_planification_header).setVisibility(View.GONE);
                mTvDatePlanification.setVisibility(View.GONE);
                getView().findViewById(R.id.tv_action_date_release_header).setVisibility(View.VISIBLE);
                mTvDateRelease.setVisibility(View.VISIBLE);
                mListForm.setVisibility(View.GONE);
                getView().findViewById(R.id.layout_modify).setVisibility(View.VISIBLE);
                // Same read-only rows as status 2, filled from the stored record. The comment box
                // is not prefilled in this branch.
                mTvMainDataPlanification2.setText(Configs.DATE_FORMATTER.format(new Date(mData.getCABDatePlanification2())));
                mTvMainDataPresentation.setText(Configs.DATE_FORMATTER.format(new Date(mData.getCABDatePresentation())));
                mTvMainDataComment.setText(mData.getCABComment());


                mBtnSave.setVisibility(View.GONE);
                mBtnSubmit.setVisibility(View.GONE);
                mBtnApprove.setVisibility(View.GONE);
                mBtnReject.setVisibility(View.GONE);
                mBtnPending.setVisibility(View.GONE);
                mBtnReleaseSuccess.setVisibility(View.VISIBLE);
                mBtnReleaseFail.setVisibility(View.VISIBLE);
                mBtnReleaseRollback.setVisibility(View.VISIBLE);

                // Same profile rule as status 2: managers get a collapsed but expandable action
                // section, others get no header to tap.
                if (CRMConfigsHelper.getInstance(IApplication.getInstance()).isProfileManagerCAB()){
                    mLayoutAction.setVisibility(View.GONE);
                    getView().findViewById(R.id.tv_action_header).setVisibility(View.VISIBLE);
                } else{
                    getView().findViewById(R.id.tv_action_header).setVisibility(View.GONE);
                }
            }
        }

        // Runs whatever the status is, so the date labels hold text even when hidden. The
        // planification label uses DATE_FORMATTER3 because its picker also sets the time; the
        // other two use DATE_FORMATTER.
        mTvDatePlanification.setText(Configs.DATE_FORMATTER3.format(mDatePlanification.getTime()));
        mTvDatePresentation.setText(Configs.DATE_FORMATTER.format(mDatePresentation.getTime()));
        mTvDateRelease.setText(Configs.DATE_FORMATTER.format(mDateRelease.getTime()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container itself.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_crm_cab_detail, container, false);
    }

    @Override
    protected void addListener() {
        // Registers this fragment as the listener for all views onClick handles. It calls methods
        // on the button fields, so initComponents must have run first.
        getView().findViewById(R.id.tv_main_data_header).setOnClickListener(this);
        getView().findViewById(R.id.tv_checklist_header).setOnClickListener(this);
        getView().findViewById(R.id.tv_action_header).setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        mBtnReject.setOnClickListener(this);
        mBtnApprove.setOnClickListener(this);
        mBtnPending.setOnClickListener(this);
        mBtnReleaseSuccess.setOnClickListener(this);
        mBtnReleaseFail.setOnClickListener(this);
        mBtnReleaseRollback.setOnClickListener(this);
        mTvDatePresentation.setOnClickListener(this);
        mTvDatePlanification.setOnClickListener(this);
        mTvDateRelease.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case reads the current Calendar fields and the comment box at the time of the tap,
        // not the values stored in mData.
        switch (v.getId()) {
            case R.id.btn_submit:
                // Copies the edits into mData first, because SubmitCABTask receives the whole
                // object rather than separate fields.
                mData.setCABComment(mEdtComment.getText().toString());
                mData.setCABDatePlanification2(mDatePlanification.getTimeInMillis());
                mData.setCABDatePresentation(mDatePresentation.getTimeInMillis());

                // Sends the record with the CRM user id from shared preferences. Completion
                // arrives in the ApiListener callbacks below, which go back on success.
                SubmitCABTask submitCABTask = new SubmitCABTask(getActivity(), this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), mData);
                submitCABTask.execute();
                break;
            case R.id.btn_save:
                // Same copy as submit, but stored only in the local table. No task starts, no
                // loading dialog appears, and the screen stays open.
                mData.setCABComment(mEdtComment.getText().toString());
                mData.setCABDatePlanification2(mDatePlanification.getTimeInMillis());
                mData.setCABDatePresentation(mDatePresentation.getTimeInMillis());
                CABTableAdapter.getInstance(IApplication.getInstance()).update(mData);
                break;
            case R.id.btn_approve:
                // Approve, Reject and Pending all call UpdateCABTask with the user id, CAB id,
                // planification time, comment and a trailing code. Approve passes 3, Reject 4 and
                // Pending 1.
                UpdateCABTask approveTask = new UpdateCABTask(getActivity(), this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), mData.getCABId(), mDatePlanification.getTimeInMillis(), mEdtComment.getText().toString(), 3);
                approveTask.execute();
                break;
            case R.id.btn_reject:
                UpdateCABTask rejectTask = new UpdateCABTask(getActivity(), this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), mData.getCABId(), mDatePlanification.getTimeInMillis(), mEdtComment.getText().toString(), 4);
                rejectTask.execute();
                break;
            case R.id.btn_pending:
                UpdateCABTask pendingTask = new UpdateCABTask(getActivity(), this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), mData.getCABId(), mDatePlanification.getTimeInMillis(), mEdtComment.getText().toString(), 1);
                pendingTask.execute();
                break;
            case R.id.btn_release_success:
                // The Successful release action is the only one that uses CloseCABTask. It passes
                // the release date, the comment and the code 1.
                CloseCABTask successTask = new CloseCABTask(getActivity(), this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), mData.getCABId(), mDateRelease.getTimeInMillis(), mEdtComment.getText().toString(), 1);
                successTask.execute();
                break;
            case R.id.btn_release_fail:
                // Failed and Rollback use UpdateCABTask with the release date, not the
                // planification date. Failed passes 2 and Rollback passes 3.
                UpdateCABTask failTask = new UpdateCABTask(getActivity(), this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), mData.getCABId(), mDateRelease.getTimeInMillis(), mEdtComment.getText().toString(), 2);
                failTask.execute();
                break;
            case R.id.btn_release_rollback:
                UpdateCABTask rollbackTask = new UpdateCABTask(getActivity(), this, SharedPreferenceHelper.getInstance(IApplication.getInstance()).getCRMUserId(), mData.getCABId(), mDateRelease.getTimeInMillis(), mEdtComment.getText().toString(), 3);
                rollbackTask.execute();
                break;
            // Each date label opens its own picker; the picker's callback updates both the
            // Calendar field and the label.
            case R.id.tv_action_date_planification:
                showDialogChoosePlanificationDate();
                break;
            case R.id.tv_action_date_presentation:
                showDialogChoosePresentationDate();
                break;
            case R.id.tv_action_date_release:
                showDialogChooseReleaseDate();
                break;
            // The three headers share one pattern: the view's selected state records whether its
            // section is expanded, and each tap flips the state and the section's visibility
            // together.
            case R.id.tv_action_header:
                if (v.isSelected()) {
                    v.setSelected(false);
                    mLayoutAction.setVisibility(View.GONE);
                } else {
                    v.setSelected(true);
                    mLayoutAction.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_checklist_header:
                if (v.isSelected()) {
                    v.setSelected(false);
                    mListForm.setVisibility(View.GONE);
                } else {
                    v.setSelected(true);
                    mListForm.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_main_data_header:
                if (v.isSelected()) {
                    v.setSelected(false);
                    mLayoutMainData.setVisibility(View.GONE);
                } else {
                    v.setSelected(true);
                    mLayoutMainData.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void showDialogChoosePlanificationDate() {
        // Uses the date-and-time picker because the planification value carries a time of day,
        // unlike the other two dates.
        CustomDateTimePicker dateTimePicker = new CustomDateTimePicker(getActivity(),
                new CustomDateTimePicker.ICustomDateTimeListener() {
                    @Override
                    public void onSet(Dialog dialog, Calendar calendarSelected,
                                      Date dateSelected, int year, String monthFullName,
                                      String monthShortName, int monthNumber, int date,
                                      String weekDayFullName, String weekDayShortName,
                                      int hour24, int hour12, int min, int sec,
                                      String AM_PM) {

                        // Only dateSelected is used; the many split-out fields the callback also
                        // provides are ignored.
                        mDatePlanification.setTime(dateSelected);
                        mTvDatePlanification.setText(Configs.DATE_FORMATTER3.format(mDatePlanification.getTime()));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        // Opens the picker at the currently held planification value, in 24-hour format.
        dateTimePicker.setDate(mDatePlanification);
        dateTimePicker.set24HourFormat(true);
        dateTimePicker.showDialog();
    }

    private void showDialogChoosePresentationDate() {
        // The platform dialog opens at the held date. Its month index is zero-based, like
        // Calendar's, so the values pass through unchanged both ways.
        android.app.DatePickerDialog datePickerDialog = new android.app.DatePickerDialog(getActivity(), new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                // set(year, month, day) changes only the date fields, so the hour and minutes
                // already in mDatePresentation are kept in the value sent later.
                mDatePresentation.set(i, i1, i2);
                mTvDatePresentation.setText(Configs.DATE_FORMATTER.format(mDatePresentation.getTime()));
            }
        }, mDatePresentation.get(Calendar.YEAR), mDatePresentation.get(Calendar.MONTH), mDatePresentation.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    private void showDialogChooseReleaseDate() {
        // Same pattern as the presentation picker, applied to the release date that the three
        // release buttons send.
        android.app.DatePickerDialog datePickerDialog = new android.app.DatePickerDialog(getActivity(), new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                // Keeps the existing time of day, which came from the stored planification value
                // or from the current time.
                mDateRelease.set(i, i1, i2);
                mTvDateRelease.setText(Configs.DATE_FORMATTER.format(mDateRelease.getTime()));
            }
        }, mDateRelease.get(Calendar.YEAR), mDateRelease.get(Calendar.MONTH), mDateRelease.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        // Called for each task started in onClick. The non-cancelable dialog blocks further taps
        // until a result arrives.
        mLoadingDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
        // Dismisses first so the dialog does not outlive the screen it belongs to.
        mLoadingDialog.dismiss();

        // A success from any of the three task types pops back to the previous screen. The result
        // object is not read.
        if (task instanceof SubmitCABTask) {
            getActivity().onBackPressed();
        } else if (task instanceof UpdateCABTask) {
            getActivity().onBackPressed();
        } else if (task instanceof CloseCABTask) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception ex) {
        // On failure the dialog closes and the screen stays open with the user's edits, so the
        // action can be retried. The cast requires the host to extend BaseActivity.
        mLoadingDialog.dismiss();

        ((BaseActivity) getActivity()).showNetworkError();
    }
}
