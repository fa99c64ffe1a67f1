/*
 * Builds the screen for creating a CRM project, in one of two modes picked by isClient. Client
 * mode hides company and contact and stores status codes offset by 101; the other mode lists
 * companies together with their contacts. initComponents fills the translated status and priority
 * lists, binds the views and calls loadData, which sets defaults for date, priority, status and
 * step and then starts filterData to read companies, contacts and project types off the UI thread.
 * Selection dialogs update the shared mCurrentItem* fields and the position fields. The save
 * button turns that state into a Project, stores it locally, sends it to the web service when a
 * network is present, and closes the screen.
 */
package com.pribedor.placeapp.fragments.crm;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.CompanyTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ContactTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectStepTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectTypeTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.CreateProjectTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Company;
import com.pribedor.placeapp.objects.crm.Contact;
import com.pribedor.placeapp.objects.crm.Project;
import com.pribedor.placeapp.objects.crm.ProjectStep;
import com.pribedor.placeapp.objects.crm.ProjectType;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the click listener for every selector row, the begin-date field and the save button,
 * and as an ApiListener that drives the loading dialog for web-service tasks.
 */
public class AddProjectFragment extends BaseFragment implements View.OnClickListener,
        ApiListener {

    /**
     * Non-cancelable progress dialog, shown and dismissed only by the ApiListener callbacks at the
     * end of the class.
     */
    private LoadingDialog mDialog;

    /**
     * Clickable rows that open the selection dialogs; the matching EditTexts only display the
     * chosen value.
     */
    private View mBtnSelectProjectType, mBtnSelectCompany, mBtnSelectContact,
            mBtnSelectStatut, mBtnSelectEtape, mBtnSelectPriority;
    private Button mBtnSave;
    private EditText mEdtProjectType, mEdtTitle, mEdtCompany, mEdtContact,
            mEdtComment, mEdtDateBegin, mEdtStatus, mEdtProjectEtape, mEdtDateEnd,
            mEdtPriority;

    /**
     * Stays null until filterData's background step runs, and is never filled in client mode; the
     * company selector guards against null.
     */
    private ArrayList<Company> mListCompany;
    /**
     * Created non-null so filterData can replace it and the grouping loop can read it; filterData
     * rebuilds it in non-client mode.
     */
    private ArrayList<Contact> mListContact = new ArrayList<>();
    /**
     * Created non-null because loadData and the status dialog clear and refill it in place rather
     * than replacing it.
     */
    private ArrayList<ProjectStep> mListProjectStep = new ArrayList<>();
    /**
     * Stays null until filterData has run; the project-type selector returns early while it is
     * null.
     */
    private ArrayList<ProjectType> mListProjectType;
    /**
     * Display strings for the choice dialogs; a list position doubles as the stored code (status
     * position plus 101 in client mode, priority position as is).
     */
    private ArrayList<String> mListStatus, mListPriority;
    private Company mCurrentItemCompany;
    private Contact mCurrentItemContact;
    private ProjectType mCurrentItemProjectType;
    private ProjectStep mCurrentItemProjectStep;
    /**
     * Source of the saved begin date; created in loadData, so the date picker and save both depend
     * on loadData having run first.
     */
    private Calendar mSelectedDate;
    /**
     * Formats the begin date as day/month/two-digit year for display only; the stored value is the
     * millisecond time from mSelectedDate.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("dd/MM/yy");
    private String mCurrentItemStatus, mCurrentItemPriority;
    private Contact mTmpContact;
    private TranslationsDataHelper mTATranslations;
    /**
     * Both start at 0, which matches the first list entry that loadData shows as the default, so
     * saving without opening a dialog stores the first status and priority.
     */
    private int mPositionStatus;
    private int mPositionPriority;
    boolean isClient;

    /**
     * Fields are assigned directly on the new instance rather than through an arguments Bundle.
     */
    public static AddProjectFragment newInstance(Contact contact, boolean isClient) {
        AddProjectFragment fragment = new AddProjectFragment();
        fragment.mTmpContact = contact;
        fragment.isClient = isClient;

        return fragment;
    }

    @Override
    protected void initComponents() {
        // The title key and its fallback depend on the mode; both go through the shared
        // translation helper.
        if (isClient) {
            ((CRMMainActivity) getActivity()).setNavTitle(
                    TranslationsDataHelper.getInstance(getActivity())
                            .getTranslation("crm_client_project_title",
                                    "Mes Project").getValue());
        } else {
            ((CRMMainActivity) getActivity()).setNavTitle(
                    TranslationsDataHelper.getInstance(getActivity())
                            .getTranslation("crm_project_title",
                                    "DEALS").getValue());
        }
        // Made non-cancelable so the user cannot dismiss it while a web-service call is still
        // reporting back.
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());

        // fill data for the choice dialogs
        mListStatus = new ArrayList<>();
        // Client mode gets three statuses whose codes at save time become 101, 102 and 103. The
        // other mode gets five, with codes 0 to 4. Each fallback string is used when no
        // translation exists for the key.
        if (isClient) {
            mListStatus.add(
                    TranslationsDataHelper.getInstance(getActivity())
                            .getTranslation("projet_statut101", "Projet statut101").getValue());
            mListStatus.add(
                    TranslationsDataHelper.getInstance(getActivity())
                            .getTranslation("projet_statut102", "Projet statut102").getValue());
            mListStatus.add(
                    TranslationsDataHelper.getInstance(getActivity())
                            .getTranslation("projet_statut103", "Projet statut103").getValue());
        } else {
            mListStatus.add(
                    TranslationsDataHelper.getInstance(getActivity())
                            .getTranslation("projet_statut0", "Projet statut0").getValue());
            mListStatus.add(
                    TranslationsDataHelper.getInstance(getActivity())
                            .getTranslation("projet_statut1", "Projet statut1").getValue());
            mListStatus.add(
                    TranslationsDataHelper.getInstance(getActivity())
                            .getTranslation("projet_statut2", "Projet statut2").getValue());
            mListStatus.add(
                    TranslationsDataHelper.getInstance(getActivity())
                            .getTranslation("projet_statut3", "Projet statut3").getValue());
            mListStatus.add(
                    TranslationsDataHelper.getInstance(getActivity())
                            .getTranslation("projet_statut4", "Projet statut4").getValue());
        }

        // Client mode offers four priority levels and the other mode five. The selected index is
        // saved unchanged as the priority level.
        mListPriority = new ArrayList<>();
        if (isClient) {
            mListPriority.add(
                    TranslationsDataHelper.getInstance(getActivity())
                            .getTranslation("projet_prioritylevel0", "Projet prioritylevel0").getValue());
            mListPriority.add(
                    TranslationsDataHelper.getInstance(getActivity())
                            .getTranslation("projet_prioritylevel1", "Projet prioritylevel1").getValue());
            mListPriority.add(
                    TranslationsDataHelper.getInstance(getActivity())
                            .getTranslation("projet_prioritylevel2", "Projet prioritylevel2").getValue());
            mListPriority.add(
                    TranslationsDataHelper.getInstance(getActivity())
                            .getTranslation("projet_prioritylevel3", "Projet prioritylevel3").getValue());
        } else {
            mListPriority.add(
                    TranslationsDataHelper.getInstance(getActivity())
                            .getTranslation("projet_prioritylevel0", "Projet prioritylevel0").getValue());
            mListPriority.add(
                    TranslationsDataHelper.getInstance(getActivity())
                            .getTranslation("projet_prioritylevel1", "Projet prioritylevel1").getValue());
            mListPriority.add(
                    TranslationsDataHelper.getInstance(getActivity())
                            .getTranslation("projet_prioritylevel2", "Projet prioritylevel2").getValue());
            mListPriority.add(
                    TranslationsDataHelper.getInstance(getActivity())
                            .getTranslation("projet_prioritylevel3", "Projet prioritylevel3").getValue());
            mListPriority.add(
                    TranslationsDataHelper.getInstance(getActivity())
                            .getTranslation("projet_prioritylevel4", "Projet prioritylevel4").getValue());
        }

        // getView() must already return the inflated layout here, so initComponents has to run
        // after onCreateView.
        mBtnSave = (Button) getView().findViewById(R.id.btn_save);

        // Clearing the movement method and key listener stops keyboard editing; these fields
        // change only through the selection dialogs.
        mEdtProjectType = (EditText) getView().findViewById(R.id.tv_project_type);
        mEdtProjectType.setMovementMethod(null);
        mEdtProjectType.setKeyListener(null);

        mEdtContact = (EditText) getView().findViewById(R.id.edt_contact);
        mEdtContact.setMovementMethod(null);
        mEdtContact.setKeyListener(null);

        mEdtTitle = (EditText) getView().findViewById(R.id.edt_title);
        mEdtCompany = (EditText) getView().findViewById(R.id.edt_company);
        mEdtCompany.setMovementMethod(null);
        mEdtCompany.setKeyListener(null);
        mEdtComment = (EditText) getView().findViewById(R.id.edt_comment);

        // The begin-date field keeps its key listener, but save only checks that its text is
        // non-empty; the saved date always comes from mSelectedDate.
        mEdtDateBegin = (EditText) getView().findViewById(R.id.edt_date);
        mEdtStatus = (EditText) getView().findViewById(R.id.edt_statut);
        mEdtStatus.setMovementMethod(null);
        mEdtStatus.setKeyListener(null);
        mEdtProjectEtape = (EditText) getView().findViewById(R.id.edt_project_step);
        mEdtProjectEtape.setMovementMethod(null);
        mEdtProjectEtape.setKeyListener(null);
        mEdtDateEnd = (EditText) getView().findViewById(R.id.edt_end_date);
        mEdtPriority = (EditText) getView().findViewById(R.id.edt_priority);
        mEdtPriority.setMovementMethod(null);
        mEdtPriority.setKeyListener(null);

        mBtnSelectProjectType = getView().findViewById(R.id.layout_project_type);
        mBtnSelectCompany = getView().findViewById(R.id.layout_company);
        mBtnSelectContact = getView().findViewById(R.id.layout_contact);
        mBtnSelectStatut = getView().findViewById(R.id.layout_statut);
        mBtnSelectEtape = getView().findViewById(R.id.layout_project_step);
        mBtnSelectPriority = getView().findViewById(R.id.layout_priority);

        // In client mode the company and contact rows are hidden, and filterData never loads
        // companies or contacts.
        if (isClient) {
            mBtnSelectCompany.setVisibility(View.GONE);
            mBtnSelectContact.setVisibility(View.GONE);
        }

        // The hint or text from the layout is the translation fallback, so each of these views
        // must define one; a missing hint would fail on toString(). The translated title and date
        // hints are later inserted into the compulsory-field alerts.
        mEdtTitle.setHint(mTATranslations.getTranslation("title", mEdtTitle.getHint().toString()).getValue());
        mEdtComment.setHint(mTATranslations.getTranslation("comment", mEdtComment.getHint().toString()).getValue());
        mEdtDateBegin.setHint(mTATranslations.getTranslation("begin_date", mEdtDateBegin.getHint().toString()).getValue());
        mEdtDateEnd.setHint(mTATranslations.getTranslation("end_date", mEdtDateEnd.getHint().toString()).getValue());
        mBtnSave.setText(mTATranslations.getTranslation("save", mBtnSave.getText().toString()).getValue());

        // Runs last because loadData reads mListPriority and mListStatus and writes into views
        // bound above.
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the layout without attaching it; the container attaches it.
        return inflater.inflate(R.layout.fragment_crm_add_project, container,
                false);
    }

    @Override
    public void loadData() {
        // Resets the begin date to the current moment each time loadData runs.
        mSelectedDate = Calendar.getInstance();
        mEdtDateBegin.setText(mDateFormat.format(mSelectedDate.getTime()));

        // Shows the first priority as the default, consistent with mPositionPriority starting at
        // 0.
        if (mListPriority != null && mListPriority.size() > 0) {
            mEdtPriority.setText(mListPriority.get(0));
            mCurrentItemPriority = mListPriority.get(0);
        }

        // Defaults to the first status and loads its steps: code 101 in client mode, 0 otherwise.
        // This matches the offset applied in the status dialog and at save.
        if (mListStatus != null && mListStatus.size() > 0) {
            mEdtStatus.setText(mListStatus.get(0));
            mCurrentItemStatus = mListStatus.get(0);

            mListProjectStep.clear();
            mListProjectStep.addAll(ProjectStepTableAdapter
                    .getInstance(getActivity()).getByStatus(
                            isClient ? 101 : 0));

            // With no steps for the status, the field shows a translated placeholder and
            // mCurrentItemProjectStep is left unchanged, so save falls back to step id 0 if it is
            // null.
            if (mListProjectStep != null && mListProjectStep.size() > 0) {
                mEdtProjectEtape.setText(mListProjectStep.get(0).getName());
                mCurrentItemProjectStep = mListProjectStep.get(0);
            } else {
                mEdtProjectEtape.setText(mTATranslations.getTranslation("no_step", "No Step").getValue());
            }
        }
        // Company, contact and project-type defaults are filled in later, when filterData's
        // background work completes.
        filterData();
    }

    /**
     * Table reads run on a background thread and write straight into fields; onPostExecute then
     * updates the views on the UI thread. Until it finishes, project type, company and contact
     * stay empty, and save returns early.
     */
    private void filterData() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // The preselected company comes from the host activity; if the fragment is
                // detached, none is preselected and onPostExecute falls back to the first company.
                if (!isClient) {
                    mListCompany = CompanyTableAdapter.getInstance(
                            IApplication.getInstance()).getAll();

                    CRMMainActivity activity = (CRMMainActivity) getActivity();
                    mCurrentItemCompany = activity != null ? activity
                            .getCrtCompany() : null;
                }

                mListProjectType = ProjectTypeTableAdapter.getInstance(
                        IApplication.getInstance()).getAll();

                if (!isClient) {
                    mListContact = ContactTableAdapter.getInstance(
                            IApplication.getInstance()).getAll();

                    // Groups contacts by company id with a nested scan, costing companies ×
                    // contacts comparisons. Contacts without a company are skipped. Example:
                    // companies with ids 1 and 2 and contacts linked to 1, 1 and 2 give lists of
                    // two and one.
                    for (int i = 0; i < mListCompany.size(); i++) {
                        long companyId = mListCompany.get(i).getId();
                        ArrayList<Contact> listTmp = new ArrayList<Contact>();
                        // filter contact
                        for (int j = 0; j < mListContact.size(); j++) {
                            if (mListContact.get(j).getCompany() != null
                                    && companyId == mListContact.get(j).getCompany().getId())
                                listTmp.add(mListContact.get(j));
                        }
                        // The activity's current company can be a separate object from the list
                        // entry with the same id, so it gets its own copy of the contact list. If
                        // its id is not in the table, its contact list is left as it was.
                        if (mCurrentItemCompany != null
                                && mCurrentItemCompany.getId() == companyId) {
                            mCurrentItemCompany.setListContact(listTmp);
                        }
                        mListCompany.get(i).setListContact(listTmp);
                    }
                } else {
                    // Client projects carry no contact, so the selection is cleared.
                    mCurrentItemContact = null;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                // companyName
                if (mCurrentItemCompany != null) {
                    // An activity-provided company takes priority; otherwise the first company in
                    // the table is chosen. In client mode mListCompany is not loaded here, so
                    // nothing is chosen.
                    mEdtCompany.setText(mCurrentItemCompany.getName());
                } else if (mListCompany != null && mListCompany.size() > 0) {
                    mEdtCompany.setText(mListCompany.get(0).getName());
                    mCurrentItemCompany = mListCompany.get(0);
                }

                // contactName
                if (mCurrentItemCompany != null
                        && mCurrentItemCompany.getListContact() != null
                        && mCurrentItemCompany.getListContact().size() > 0) {
                    // Defaults the contact to the first one of the chosen company, shown as first
                    // name, a space, then last name.
                    mEdtContact.setText(mCurrentItemCompany.getListContact()
                            .get(0).getFirstName()
                            + " "
                            + mCurrentItemCompany.getListContact().get(0)
                            .getLastName());
                    mCurrentItemContact = mCurrentItemCompany.getListContact()
                            .get(0);
                }

                // projectType
                if (mListProjectType != null && mListProjectType.size() > 0) {
                    // The first project type becomes the default, which unlocks saving.
                    mEdtProjectType.setText(mListProjectType.get(0).getName());
                    mCurrentItemProjectType = mListProjectType.get(0);
                }
            }

        }.execute();
    }

    @Override
    public void onDestroyView() {
        ((CRMMainActivity) getActivity()).hideKeyboard();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // Outside client mode an empty contact blocks saving without any alert.
                if (!isClient && mEdtContact.getText().toString().length() == 0) {
                    return;
                }
                // The alert replaces the [FIELD] placeholder in the translated message with the
                // field's translated hint.
                if (mEdtTitle.getText().toString().length() == 0) {
                    ((BaseActivity) getActivity()).showAlert(mTATranslations.getTranslation("compulsory_field", "Please enter [FIELD]!")
                            .getValue().replace("[FIELD]", mEdtTitle.getHint()));
                    return;
                }

                if (mEdtDateBegin.getText().toString().length() == 0) {
                    ((BaseActivity) getActivity()).showAlert(mTATranslations.getTranslation("compulsory_field", "Please enter [FIELD]!")
                            .getValue().replace("[FIELD]", mEdtDateBegin.getHint()));
                    return;
                }

                Project project = new Project();
                // In client mode both values are normally null, because filterData never picks a
                // company and clears the contact.
                project.setCompany(mCurrentItemCompany);
                project.setContact(mCurrentItemContact);
                // Saving does nothing until filterData has found at least one project type.
                if (mCurrentItemProjectType == null) {
                    return;
                }
                project.setProjectType(mCurrentItemProjectType.getId());
                if (isClient) {
                    project.setCompanyName("");
                } else {
                    project.setCompanyName(mEdtCompany.getText().toString());
                }

                if (isClient) {
                    project.setContactName("");
                } else {
                    project.setContactName(mEdtContact.getText().toString());
                }

                project.setName(mEdtTitle.getText().toString());

                project.setProjectComment(mEdtComment.getText().toString());
                project.setDateBegin(mSelectedDate.getTimeInMillis());
                if (isClient) {
                    // Status is the dialog position, offset by 101 in client mode. Example:
                    // picking the third client status gives position 2, stored as 103.
                    project.setStatus(mPositionStatus + 101);
                } else {
                    project.setStatus(mPositionStatus);
                }

                // Step id 0 is stored when the chosen status had no steps.
                project.setStepId(mCurrentItemProjectStep != null ? mCurrentItemProjectStep.getId() : 0);
                project.setPriorityLevel(mPositionPriority);
                project.setManagerName(SharedPreferenceHelper.getInstance(
                        getActivity()).getCRMUserName());

                // The local write happens before any network call, so the project is kept even
                // when offline.
                ProjectTableAdapter.getInstance(IApplication.getInstance())
                        .addOrUpdate(project);

                // save to ws
                if (Utils.isNetworkConnected(getActivity())) {
                    // The upload is started with a null listener; the screen is closed right after
                    // without waiting for its result.
                    new CreateProjectTask(getActivity(), null,
                            SharedPreferenceHelper.getInstance(getActivity())
                                    .getCRMUserId(), project).execute();
                }

                // Leaves the screen immediately after the local save, whether or not an upload was
                // started.
                getActivity().onBackPressed();
                break;

            case R.id.edt_date:
                // Opens the picker on the currently selected date and writes the picked day back
                // into mSelectedDate, keeping its time of day, then refreshes the displayed text.
                new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                mSelectedDate.set(year, monthOfYear, dayOfMonth);
                                mEdtDateBegin.setText(mDateFormat
                                        .format(mSelectedDate.getTime()));
                            }
                        }, mSelectedDate.get(Calendar.YEAR), mSelectedDate
                        .get(Calendar.MONTH), mSelectedDate
                        .get(Calendar.DAY_OF_MONTH)).show();
                break;

            case R.id.layout_project_type:
                // Ignored until filterData has loaded the project types.
                if (mListProjectType == null)
                    return;
                showDialogChooseProjectType(mListProjectType);
                break;

            case R.id.layout_company:
                if (mListCompany == null)
                    return;
                showDialogChooseCompany(mListCompany);
                break;

            case R.id.layout_contact:
                // Needs a chosen company with a grouped contact list; in client mode the row is
                // hidden and no company is loaded.
                if (mCurrentItemCompany == null
                        || mCurrentItemCompany.getListContact() == null)
                    return;
                showDialogChooseContact(mCurrentItemCompany.getListContact());
                break;

            case R.id.layout_statut:
                showDialogChooseStatus();
                break;

            case R.id.layout_project_step:
                // The list is never null here, but it may be empty, in which case the dialog shows
                // no items.
                if (mListProjectStep == null)
                    return;
                showDialogChooseProjectStep(mListProjectStep);
                break;

            case R.id.layout_priority:
                showDialogChoosePrioity();
                break;

            default:
                break;
        }

    }

    @Override
    protected void addListener() {
        ((CRMMainActivity) getActivity()).showNavBtnLeft();
        mBtnSave.setOnClickListener(this);
        mBtnSelectProjectType.setOnClickListener(this);
        mBtnSelectCompany.setOnClickListener(this);
        mBtnSelectContact.setOnClickListener(this);
        mBtnSelectEtape.setOnClickListener(this);
        mBtnSelectPriority.setOnClickListener(this);
        mBtnSelectStatut.setOnClickListener(this);
        mEdtDateBegin.setOnClickListener(this);
    }

    /**
     * Lists the company names and preselects the current company by id, using index 0 when none
     * matches.
     */
    private void showDialogChooseCompany(
            final ArrayList<Company> listCompany) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(
                getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_list_item_single_choice);
        int selectedItem = 0;
        Company company;
        for (int i = 0; i < listCompany.size(); i++) {
            company = listCompany.get(i);
            arrayAdapter.add(company.getName());

            if (mCurrentItemCompany != null
                    && mCurrentItemCompany.getId() == company.getId()) {
                selectedItem = i;
            }
        }

        builderSingle.setSingleChoiceItems(arrayAdapter, selectedItem,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = arrayAdapter.getItem(which);
                        mEdtCompany.setText(strName);
                        // Changing the company resets the contact to that company's first contact,
                        // or leaves it empty and null when the company has no contacts.
                        mCurrentItemCompany = listCompany.get(which);
                        mEdtContact.setText("");
                        mCurrentItemContact = null;
                        if (mCurrentItemCompany.getListContact() != null
                                && mCurrentItemCompany.getListContact()
                                .size() > 0) {
                            mEdtContact.setText(mCurrentItemCompany
                                    .getListContact().get(0).getFirstName()
                                    + " "
                                    + mCurrentItemCompany.getListContact()
                                    .get(0).getLastName());
                            mCurrentItemContact = mCurrentItemCompany
                                    .getListContact().get(0);
                        }
                        dialog.dismiss();
                    }
                });
        builderSingle.show();
    }

    /**
     * Lists contacts as first name plus last name and preselects the current contact by id.
     */
    private void showDialogChooseContact(
            final ArrayList<Contact> listContact) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(
                getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_list_item_single_choice);
        int selectedItem = 0;
        Contact contact;
        for (int i = 0; i < listContact.size(); i++) {
            contact = listContact.get(i);
            arrayAdapter.add(contact.getFirstName() + " "
                    + contact.getLastName());

            if (mCurrentItemContact != null
                    && mCurrentItemContact.getId() == contact.getId()) {
                selectedItem = i;
            }
        }

        builderSingle.setSingleChoiceItems(arrayAdapter, selectedItem,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = arrayAdapter.getItem(which);
                        mEdtContact.setText(strName);
                        // The index maps straight into the list passed in, which is the chosen
                        // company's contact list.
                        mCurrentItemContact = listContact.get(which);
                        dialog.dismiss();
                    }
                });
        builderSingle.show();
    }

    /**
     * Preselects by comparing label text, so if two translated labels were equal, the later one
     * would be marked.
     */
    private void showDialogChooseStatus() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(
                getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_list_item_single_choice);
        int selectedItem = 0;
        String item;
        for (int i = 0; i < mListStatus.size(); i++) {
            item = mListStatus.get(i);
            arrayAdapter.add(item);

            if (mCurrentItemStatus != null
                    && mCurrentItemStatus.equals(item)) {
                selectedItem = i;
            }
        }

        builderSingle.setSingleChoiceItems(arrayAdapter, selectedItem,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = arrayAdapter.getItem(which);
                        mEdtStatus.setText(strName);
                        mCurrentItemStatus = mListStatus.get(which);
                        // The position, not the label, is what save stores as the status.
                        mPositionStatus = which;

                        // The step is reset and reloaded for the new status, using the same 101
                        // offset in client mode. Example: which = 1 in client mode loads steps for
                        // status 102.
                        mCurrentItemProjectStep = null;
                        mListProjectStep.clear();
                        mListProjectStep
                                .addAll(ProjectStepTableAdapter
                                        .getInstance(getActivity())
                                        .getByStatus(isClient ? which + 101 : which));

                        if (mListProjectStep != null
                                && mListProjectStep.size() > 0) {
                            mEdtProjectEtape.setText(mListProjectStep.get(0)
                                    .getName());
                            mCurrentItemProjectStep = mListProjectStep.get(0);
                        } else {
                            mEdtProjectEtape.setText(mTATranslations.getTranslation("no_step", "No Step").getValue());
                        }

                        dialog.dismiss();
                    }
                });
        builderSingle.show();
    }

    /**
     * Preselects the current priority by label text, using index 0 when none matches.
     */
    private void showDialogChoosePrioity() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(
                getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_list_item_single_choice);
        int selectedItem = 0;
        String item;
        for (int i = 0; i < mListPriority.size(); i++) {
            item = mListPriority.get(i);
            arrayAdapter.add(item);

            if (mCurrentItemPriority != null
                    && mCurrentItemPriority.equals(item)) {
                selectedItem = i;
            }
        }

        builderSingle.setSingleChoiceItems(arrayAdapter, selectedItem,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = arrayAdapter.getItem(which);
                        mEdtPriority.setText(strName);
                        mCurrentItemPriority = mListPriority.get(which);
                        // Save stores this index directly as the priority level.
                        mPositionPriority = which;
                        dialog.dismiss();
                    }
                });
        builderSingle.show();
    }

    /**
     * Shows the steps loaded for the current status and preselects the current step by id.
     */
    private void showDialogChooseProjectStep(
            final ArrayList<ProjectStep> listProjectStep) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(
                getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_list_item_single_choice);
        int selectedItem = 0;
        ProjectStep prjStep;
        for (int i = 0; i < listProjectStep.size(); i++) {
            prjStep = listProjectStep.get(i);
            arrayAdapter.add(prjStep.getName());

            if (mCurrentItemProjectStep != null
                    && mCurrentItemProjectStep.getId() == prjStep.getId()) {
                selectedItem = i;
            }
        }

        builderSingle.setSingleChoiceItems(arrayAdapter, selectedItem,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = arrayAdapter.getItem(which);
                        mEdtProjectEtape.setText(strName);
                        mCurrentItemProjectStep = listProjectStep.get(which);

                        dialog.dismiss();
                    }
                });
        builderSingle.show();
    }

    /**
     * Lists project types by name and preselects the current type by id; the choice sets the type
     * id saved with the project.
     */
    private void showDialogChooseProjectType(
            final ArrayList<ProjectType> listProjectType) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(
                getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_list_item_single_choice);
        int selectedItem = 0;
        ProjectType prjType;
        for (int i = 0; i < listProjectType.size(); i++) {
            prjType = listProjectType.get(i);
            arrayAdapter.add(prjType.getName());

            if (mCurrentItemProjectType != null
                    && mCurrentItemProjectType.getId() == prjType.getId()) {
                selectedItem = i;
            }
        }

        builderSingle.setSingleChoiceItems(arrayAdapter, selectedItem,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = arrayAdapter.getItem(which);
                        mEdtProjectType.setText(strName);
                        mCurrentItemProjectType = listProjectType.get(which);
                        dialog.dismiss();
                    }
                });
        builderSingle.show();
    }

    /**
     * matches() requires the whole field text to fit the platform email pattern; a valid address
     * with text around it fails.
     */
    public boolean validateEmail(EditText editText) {
        final Pattern EMAIL_ADDRESS_PATTERN = Patterns.EMAIL_ADDRESS;
        Matcher matcher = EMAIL_ADDRESS_PATTERN.matcher(editText.getText()
                .toString());
        return matcher.matches();
    }

    @Override
    public void onConnectionOpen(BaseTask task) {
        mDialog.show();
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object obj) {
        mDialog.dismiss();

        if (task instanceof CreateProjectTask) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onConnectionError(BaseTask task, Exception ex) {
        mDialog.dismiss();

        ((CRMMainActivity) getActivity()).showAlert(ex.getMessage());
    }
}
