/*
 * Collects a new company's name, address, category and origin, plus an optional contact, and saves
 * them. Contact fields are prefilled from the Contact passed to newInstance, and the address from
 * a reverse geocode of the current location. initComponents binds the views, translates hints,
 * loads the lookup lists from local tables and picks the first item of each. Read-only fields are
 * changed only through single-choice dialogs, which update the shared mCurrentItem selections that
 * the save handler reads. Saving validates the form and writes to the local tables. It starts an
 * upload task only when the network is connected, then leaves the screen.
 */
package com.pribedor.placeapp.fragments.crm;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.controls.BaseTask;
import com.pribedor.placeapp.controls.db.crm.CompanyCategoryTableAdapter;
import com.pribedor.placeapp.controls.db.crm.CompanyOriginTableAdapter;
import com.pribedor.placeapp.controls.db.crm.CompanyTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ContactTableAdapter;
import com.pribedor.placeapp.controls.db.crm.UserCategoryTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.CreateCompanyTask;
import com.pribedor.placeapp.controls.ws.crm.CreateContactsTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Company;
import com.pribedor.placeapp.objects.crm.CompanyCategory;
import com.pribedor.placeapp.objects.crm.CompanyOrigin;
import com.pribedor.placeapp.objects.crm.Contact;
import com.pribedor.placeapp.objects.crm.UserCategory;
import com.pribedor.placeapp.utils.Commons;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class AddCompanyStep2Fragment extends BaseFragment implements View.OnClickListener, ApiListener {

    private TranslationsDataHelper mTATranslations;
    private LoadingDialog mDialog;
    private EditText mEdtNameCompany, mEdtAddress, mEdtZip, mEdtCity, mEdtCountry;

    /**
     * The gender, category, company category and origin fields are made read-only in
     * initComponents; their text only changes when a dialog choice is made or when loadData sets a
     * default.
     */
    private EditText mEdtFirstName, mEdtLastName, mEdtTel, mEdtTel2, mEdtEmail, mEdtGender, mEdtCategory;
    private EditText mEdtCategoryCompany, mEdtOrigine;
    private Button mBtnSave;
    private View mBtnSelectGender, mBtnSelectCategory, mBtnSelectCategoryCom, mBtnSelectOrigine;
    /**
     * These lists are loaded once from the local tables in initComponents and are not refreshed
     * while the screen is shown; the dialogs index into them by position.
     */
    private ArrayList<Company> mListCompany;
    private ArrayList<UserCategory> mListCategory;
    private ArrayList<CompanyCategory> mListCategoryCompany;
    private ArrayList<CompanyOrigin> mListOrigineCompany;

    /**
     * These hold the current choices behind the read-only fields. They stay null when the matching
     * list is null or empty, and then save leaves that id unset on the Company or Contact.
     */
    private UserCategory mCurrentItemCategory;
    private CompanyCategory mCurrentItemCompanyCategory;
    private CompanyOrigin mCurrentItemCompanyOrigin;

    /**
     * Source for the contact prefill done in loadData; it is only read there and is not the object
     * that gets saved.
     */
    private Contact mTmpContact;

    /**
     * The contact is stored straight on the instance, not in an arguments Bundle; passing null
     * leaves the contact fields empty.
     */
    public static AddCompanyStep2Fragment newInstance(Contact contact) {
        AddCompanyStep2Fragment fragment = new AddCompanyStep2Fragment();
        fragment.mTmpContact = contact;
        return fragment;
    }

    /**
     * Needs getView() to be non-null, so it can only run once onCreateView has returned the
     * inflated layout. Each field given a hint below must have a hint in the layout, because
     * getHint().toString() is used as the translation's default text.
     */
    @SuppressLint("NewApi")
    @Override
    protected void initComponents() {
        ((CRMMainActivity) getActivity()).showCRMActionComercial();
        ((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_contact_company", "Add company").getValue());
        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());

        // These four reads run before loadData, which relies on them to pick its default
        // selections.
        mListCompany = CompanyTableAdapter.getInstance(IApplication.getInstance()).getAll();
        mListCategory = UserCategoryTableAdapter.getInstance(IApplication.getInstance()).getAll();
        mListCategoryCompany = CompanyCategoryTableAdapter.getInstance(IApplication.getInstance()).getAll();
        mListOrigineCompany = CompanyOriginTableAdapter.getInstance(IApplication.getInstance()).getAll();

        mBtnSave = (Button) getView().findViewById(R.id.btn_save);

        mEdtGender = (EditText) getView().findViewById(R.id.tv_gender);
        // Clearing the movement method and key listener stops typing into the field while it still
        // shows text; its value comes only from the row's click handler.
        mEdtGender.setMovementMethod(null);
        mEdtGender.setKeyListener(null);

        mEdtFirstName = (EditText) getView().findViewById(R.id.edt_firstname);
        mEdtLastName = (EditText) getView().findViewById(R.id.edt_lastname);

        mEdtCategory = (EditText) getView().findViewById(R.id.edt_category);
        mEdtCategory.setMovementMethod(null);
        mEdtCategory.setKeyListener(null);

        mEdtTel = (EditText) getView().findViewById(R.id.edt_tel);
        mEdtTel2 = (EditText) getView().findViewById(R.id.edt_tel2);
        mEdtEmail = (EditText) getView().findViewById(R.id.edt_email);

        mEdtNameCompany = (EditText) getView().findViewById(R.id.edt_name_company);
        mEdtAddress = (EditText) getView().findViewById(R.id.edt_address);
        mEdtZip = (EditText) getView().findViewById(R.id.edt_zip);
        mEdtCity = (EditText) getView().findViewById(R.id.edt_city);
        mEdtCountry = (EditText) getView().findViewById(R.id.edt_country);

        mEdtCategoryCompany = (EditText) getView().findViewById(R.id.edt_category_company);
        mEdtCategoryCompany.setMovementMethod(null);
        mEdtCategoryCompany.setKeyListener(null);

        mEdtOrigine = (EditText) getView().findViewById(R.id.edt_origine);
        mEdtOrigine.setMovementMethod(null);
        mEdtOrigine.setKeyListener(null);

        mBtnSelectGender = (View) getView().findViewById(R.id.layout_gender);
        mBtnSelectCategory = (View) getView().findViewById(R.id.layout_category);
        mBtnSelectCategoryCom = (View) getView().findViewById(R.id.layout_category_company);
        mBtnSelectOrigine = (View) getView().findViewById(R.id.layout_origine);

        // Each hint is looked up by key, with the layout's own hint passed in as the fallback. The
        // validation alerts later reuse these hints as the field name.
        mEdtNameCompany.setHint(mTATranslations.getTranslation("company", mEdtNameCompany.getHint().toString()).getValue());
        mEdtAddress.setHint(mTATranslations.getTranslation("address", mEdtAddress.getHint().toString()).getValue());
        mEdtZip.setHint(mTATranslations.getTranslation("zip", mEdtZip.getHint().toString()).getValue());
        mEdtCity.setHint(mTATranslations.getTranslation("city", mEdtCity.getHint().toString()).getValue());
        mEdtCountry.setHint(mTATranslations.getTranslation("country", mEdtCountry.getHint().toString()).getValue());
        mEdtFirstName.setHint(mTATranslations.getTranslation("firstname", mEdtFirstName.getHint().toString()).getValue());
        mEdtLastName.setHint(mTATranslations.getTranslation("lastname", mEdtLastName.getHint().toString()).getValue());
        mEdtTel.setHint(mTATranslations.getTranslation("tel", mEdtTel.getHint().toString()).getValue());
        mEdtTel2.setHint(mTATranslations.getTranslation("mobile", mEdtTel2.getHint().toString()).getValue());
        mEdtEmail.setHint(mTATranslations.getTranslation("mail", mEdtEmail.getHint().toString()).getValue());
        mBtnSave.setText(mTATranslations.getTranslation("save", mBtnSave.getText().toString()).getValue());

        // The order matters: loadData sets the defaults and contact prefill first, then the
        // geocode fills the address, city and country, which loadData does not touch.
        loadData();

        getAddressFromLocation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated here without attaching it to the container; the views inside it
        // are looked up later in initComponents.
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_crm_add_company_step2,
                container, false);

        return view;
    }

    /**
     * Picks element 0 of each lookup list as the default, both for the shown text and for the
     * stored selection, so the two stay in step. For example, with categories [Client, Partner]
     * the field shows Client and mCurrentItemCategory is that Client object. A null list or an
     * empty one leaves the field blank and the selection null.
     */
    @Override
    public void loadData() {
        if (mListCategory != null && mListCategory.size() > 0) {
            mEdtCategory.setText(mListCategory.get(0).getName());
            mCurrentItemCategory = mListCategory.get(0);
        }

        if (mListCategoryCompany != null && mListCategoryCompany.size() > 0) {
            mEdtCategoryCompany.setText(mListCategoryCompany.get(0).getName());
            mCurrentItemCompanyCategory = mListCategoryCompany.get(0);
        }

        if (mListOrigineCompany != null && mListOrigineCompany.size() > 0) {
            mEdtOrigine.setText(mListOrigineCompany.get(0).getName());
            mCurrentItemCompanyOrigin = mListOrigineCompany.get(0);
        }

        // Null contact values become empty strings, so the fields show nothing rather than relying
        // on how a TextView handles null text.
        if (mTmpContact != null) {
            mEdtFirstName.setText(mTmpContact.getFirstName() == null ? "" : mTmpContact.getFirstName());
            mEdtLastName.setText(mTmpContact.getLastName() == null ? "" : mTmpContact.getLastName());
            mEdtTel.setText(mTmpContact.getTel() == null ? "" : mTmpContact.getTel());
            mEdtTel2.setText(mTmpContact.getTel2() == null ? "" : mTmpContact.getTel2());
            mEdtEmail.setText(mTmpContact.getEmail() == null ? "" : mTmpContact.getEmail());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // The email is optional: it is only checked when something was typed, and an empty
                // email passes.
                if (mEdtEmail.getText().toString().length() > 0 && !validateEmail(mEdtEmail)) {
                    showToast(mTATranslations.getTranslation("alert_format_email", "Invalid email format!").getValue());
                    return;
                }

                // Checks stop at the first failure, and the alert names the field by its
                // translated hint. Only the company name and address are required; zip, city and
                // country may be empty.
                if (mEdtNameCompany.getText().toString().length() == 0) {
                    ((BaseActivity) getActivity()).showAlert(mTATranslations.getTranslation("compulsory_field", "Please enter [FIELD]!").getValue().replace("[FIELD]", mEdtNameCompany.getHint()));
                    return;
                }

                if (mEdtAddress.getText().toString().length() == 0) {
                    ((BaseActivity) getActivity()).showAlert(mTATranslations.getTranslation("compulsory_field", "Please enter [FIELD]!").getValue().replace("[FIELD]", mEdtAddress.getHint()));
                    return;
                }

                if (mEdtAddress.getText().toString().length() == 0) {
                    ((BaseActivity) getActivity()).showAlert(mTATranslations.getTranslation("compulsory_field", "Please enter [FIELD]!").getValue().replace("[FIELD]", mEdtAddress.getHint()));
                    return;
                }

                // A last name is required only when a first name is given; a last name on its own
                // passes and is then dropped, because no contact is built without a first name.
                if (mEdtFirstName.getText().toString().length() > 0 && mEdtLastName.getText().toString().length() == 0) {
                    ((BaseActivity) getActivity()).showAlert(mTATranslations.getTranslation("compulsory_field", "Please enter [FIELD]!").getValue().replace("[FIELD]", mEdtLastName.getHint()));
                    return;
                }

                // The Company is filled from the form as it stands, and the category and origin
                // ids come from the dialog selections, not from the field text.
                Company mItem = new Company();
                mItem.setName(mEdtNameCompany.getText().toString());
                if (mCurrentItemCompanyCategory != null)
                    mItem.setCategoryId(mCurrentItemCompanyCategory.getId());
                if (mCurrentItemCompanyOrigin != null)
                    mItem.setOriginId(mCurrentItemCompanyOrigin.getId());
                mItem.setAddress(mEdtAddress.getText().toString());
                mItem.setVille(mEdtCity.getText().toString());
                mItem.setCountry(mEdtCountry.getText().toString());
                mItem.setZip(mEdtZip.getText().toString());


                // A non-empty first name decides whether a contact is created along with the
                // company.
                if (mEdtFirstName.getText().toString().length() > 0) {
                    Contact contact = new Contact();

                    // Only the exact text "Mr" maps to "M". "Ms", or an empty field when no gender
                    // was ever picked, maps to "W".
                    if (mEdtGender.getText().toString().equals("Mr")) {
                        contact.setCilvilite("M");
                    } else
                        contact.setCilvilite("W");

                    contact.setFirstName(mEdtFirstName.getText().toString());
                    contact.setLastName(mEdtLastName.getText().toString());
                    if (mCurrentItemCategory != null)
                        contact.setUserCategoryId(mCurrentItemCategory.getId());

                    contact.setTel(mEdtTel.getText().toString());
                    contact.setTel2(mEdtTel2.getText().toString());
                    contact.setEmail(mEdtEmail.getText().toString());

                    // Save in DB
                    CompanyTableAdapter.getInstance(IApplication.getInstance()).addOrUpdate(mItem);

                    contact.setCompany(mItem);

                    ContactTableAdapter.getInstance(IApplication.getInstance()).addOrUpdate(contact);


                    // Only the contact list, holding this single contact, is handed to the task,
                    // and the company travels with it as the contact's company. When offline, the
                    // records exist only in the local tables and nothing here schedules a later
                    // upload.
                    if (Utils.isNetworkConnected(getActivity())) {
                        CreateContactsTask task = new CreateContactsTask(getActivity(),
                                null, SharedPreferenceHelper.getInstance(getActivity()).getCRMUserId(),
                                Arrays.asList(contact));
                        task.execute();
                    }

                } else {
                    // Without a first name no contact is built, so only the company is stored, and
                    // it is sent only when the network is up.
                    CompanyTableAdapter.getInstance(IApplication.getInstance()).addOrUpdate(mItem);

                    if (Utils.isNetworkConnected(getActivity())) {
                        CreateCompanyTask task = new CreateCompanyTask(getActivity(),
                                null, SharedPreferenceHelper.getInstance(getActivity()).getCRMUserId(),
                                mItem);
                        task.execute();
                    }
                }


                // Leaves the screen right after starting the task, whether or not the network was
                // up. The task's outcome is not awaited here.
                getActivity().onBackPressed();

                break;

            case R.id.layout_gender:
                // Passing null for both lists makes showCustomDialog show the fixed Mr/Ms choice.
                showCustomDialog(null, null);
                break;

            case R.id.layout_category:
                showCustomDialog(null, mListCategory);
                break;

            case R.id.layout_category_company:
                // The argument that is not null decides which list the dialog shows and which
                // selection its click updates.
                showCompanyCustomDialog(mListCategoryCompany, null);
                break;

            case R.id.layout_company:
                showCustomDialog(mListCompany, null);
                break;

            case R.id.layout_origine:
                showCompanyCustomDialog(null, mListOrigineCompany);
                break;
        }
    }

    @Override
    protected void addListener() {
        // Only these five views are wired to onClick, so the other cases in the switch run only
        // for views registered here.
        mBtnSave.setOnClickListener(this);
        mBtnSelectGender.setOnClickListener(this);
        mBtnSelectCategory.setOnClickListener(this);
        mBtnSelectCategoryCom.setOnClickListener(this);
        mBtnSelectOrigine.setOnClickListener(this);
    }

    // Without a category list this shows the gender choice
    private void showCustomDialog(ArrayList<Company> mListCompany, final ArrayList<UserCategory> listCategory) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice);
        // Defaults to row 0 and moves to the row whose id equals the current selection. For
        // example, if the current category has id 7 and sits at index 2, row 2 is shown checked.
        int selecteditem = 0;

        if (listCategory != null) {
            for (int i = 0; i < listCategory.size(); i++) {
                UserCategory object = listCategory.get(i);
                arrayAdapter.add(object.getName());

                if (mCurrentItemCategory != null && mCurrentItemCategory.getId() == object.getId()) {
                    selecteditem = i;
                }
            }

        } else {
            arrayAdapter.add("Mr");
            arrayAdapter.add("Ms");

            // The gender dialog checks "Ms" only when the field already reads "Ms"; any other
            // text, including empty, checks "Mr".
            if (mEdtGender.getText().toString().equals("Ms")) {
                selecteditem = 1;
            }
        }

        builder.setSingleChoiceItems(arrayAdapter, selecteditem, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String operationKey = arrayAdapter.getItem(which);

                if (listCategory != null) {
                    mEdtCategory.setText(operationKey);
                    // The adapter was filled in list order, so the clicked index points to the
                    // same item in listCategory.
                    mCurrentItemCategory = listCategory.get(which);

                } else {
                    mEdtGender.setText(operationKey);
                }

                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showCompanyCustomDialog(final ArrayList<CompanyCategory> listCompanyCategory, final ArrayList<CompanyOrigin> listCompanyOrigin) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice);
        int selecteditem = 0;

        // Category takes priority when both lists are given. When both are null the adapter stays
        // empty, the dialog shows no rows, and its click handler never runs.
        if (listCompanyCategory != null) {
            for (int i = 0; i < listCompanyCategory.size(); i++) {
                CompanyCategory object = listCompanyCategory.get(i);
                arrayAdapter.add(object.getName());

                if (mCurrentItemCompanyCategory != null && mCurrentItemCompanyCategory.getId() == object.getId()) {
                    selecteditem = i;
                }
            }

        } else if (listCompanyOrigin != null) {
            for (int i = 0; i < listCompanyOrigin.size(); i++) {
                CompanyOrigin object = listCompanyOrigin.get(i);
                arrayAdapter.add(object.getName());

                if (mCurrentItemCompanyOrigin != null && mCurrentItemCompanyOrigin.getId() == object.getId()) {
                    selecteditem = i;
                }
            }
        }

        // The click handler branches on the same null check as the filling code, so the index it
        // gets always matches the list that filled the adapter.
        builder.setSingleChoiceItems(arrayAdapter, selecteditem, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String operationKey = arrayAdapter.getItem(which);

                if (listCompanyCategory != null) {
                    mEdtCategoryCompany.setText(operationKey);
                    mCurrentItemCompanyCategory = listCompanyCategory.get(which);

                } else {
                    mEdtOrigine.setText(operationKey);
                    mCurrentItemCompanyOrigin = listCompanyOrigin.get(which);
                }

                dialog.dismiss();
            }
        });
        builder.show();
    }

    public boolean validateEmail(EditText edt) {
        final Pattern EMAIL_ADDRESS_PATTERN = Patterns.EMAIL_ADDRESS;

        // matches() requires the whole text to fit Patterns.EMAIL_ADDRESS, so surrounding spaces
        // or extra characters make it fail.
        return EMAIL_ADDRESS_PATTERN.matcher(edt.getText().toString()).matches();
    }


    /**
     * Fills the address, city and country fields from the first geocoder result for
     * Commons.currentLocation. If the lookup fails or finds nothing, the fields keep what they
     * had.
     */
    private void getAddressFromLocation() {
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        List<Address> addresses = null;

        try {
            // At most one result is requested. IOException comes from a failed or unavailable
            // geocoding service, and IllegalArgumentException from a latitude outside -90..90 or a
            // longitude outside -180..180; both leave addresses null.
            addresses = geocoder.getFromLocation(Commons.currentLocation.latitude, Commons.currentLocation.longitude, 1);
        } catch (IOException ignored) {
        } catch (IllegalArgumentException ignored) {

        }

        if (addresses != null && addresses.size() != 0) {
            String address = addresses.get(0).getAddressLine(0);
            String subLocation = addresses.get(0).getSubAdminArea();
            // The locality fills the city field.
            String city = addresses.get(0).getLocality();
            String coutry = addresses.get(0).getCountryName();


            // The sub-admin area is appended only when present. For example, line "1 Road" with
            // area "North" gives "1 Road, North", and a null area gives just "1 Road". The zip
            // field is never filled from the geocoder.
            mEdtAddress.setText(address + (subLocation == null ? "" : ", " + subLocation));
            mEdtCity.setText(city);
            mEdtCountry.setText(coutry);
        }
    }


    /**
     * These ApiListener callbacks do nothing, so task events reaching this fragment change nothing
     * on screen.
     */
    @Override
    public void onConnectionOpen(BaseTask task) {

    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
    }

    @Override
    public void onConnectionError(BaseTask task, Exception ex) {

    }
}
