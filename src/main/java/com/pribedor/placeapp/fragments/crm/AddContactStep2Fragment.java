/*
 * Shows the form for a new contact's details, prefilled from the Contact handed to newInstance by
 * step 1, or left empty when that is null. initComponents loads the stored companies and
 * categories, finds the views, and then calls loadData to apply defaults and the prefill. Gender,
 * company and category are read-only fields that change only through the single-choice dialog
 * built by showCustomDialog. That dialog writes both the shown name and the chosen object back
 * into this fragment's fields. Save checks the email and both names, builds a Contact from the
 * form and the chosen objects, stores it locally, starts CreateContactTask when a network is
 * connected, and then navigates back.
 */
package com.pribedor.placeapp.fragments.crm;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.pribedor.placeapp.controls.db.crm.CompanyTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ContactTableAdapter;
import com.pribedor.placeapp.controls.db.crm.UserCategoryTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.CreateContactTask;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Company;
import com.pribedor.placeapp.objects.crm.Contact;
import com.pribedor.placeapp.objects.crm.UserCategory;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class AddContactStep2Fragment extends BaseFragment implements View.OnClickListener, ApiListener {

    private Button mBtnSave;
    /**
     * Layout rows that open the gender, company and category choosers when clicked.
     */
    private View mBtnSelectGender, mBtnSelectCompany, mBtnSelectCategory;

    /**
     * Gender, company and category are made non-editable in initComponents, so they only show the
     * name picked in a dialog.
     */
    private EditText mEdtGender, mEdtFirstName, mEdtLastName, mEdtCompany, mEdtCategory, mEdtTel, mEdtTel2, mEdtEmail;

    private LoadingDialog mDialog;

    private TranslationsDataHelper mTATranslations;

    private ArrayList<Company> mListCompany;
    private ArrayList<UserCategory> mListCategory;

    /**
     * The chosen company and category objects. The EditTexts show only their names, while save
     * takes the company and category id from these objects.
     */
    private Company mCurrentItemCompany;
    private UserCategory mCurrentItemCategory;

    /**
     * Contact handed over from step 1, or null for manual entry; only loadData reads it.
     */
    private Contact mTmpContact;

    /**
     * The Contact is stored directly on the new instance before it is shown, and loadData reads it
     * during initComponents.
     */
    public static AddContactStep2Fragment newInstance(Contact tmpContact) {
        AddContactStep2Fragment addTaskStep2 = new AddContactStep2Fragment();
        addTaskStep2.mTmpContact = tmpContact;
        return addTaskStep2;
    }

    @Override
    protected void initComponents() {
        ((CRMMainActivity) getActivity()).showCRMActionComercial();

        mDialog = new LoadingDialog(getActivity());
        mDialog.setCancelable(false);

        // Companies and categories below are read from local tables once per initComponents call.
        mTATranslations = TranslationsDataHelper.getInstance(IApplication.getInstance());

        mListCompany = CompanyTableAdapter.getInstance(IApplication
                .getInstance()).getAll();
        mListCategory = UserCategoryTableAdapter.getInstance(
                IApplication.getInstance()).getAll();

        // A company already current in the activity takes precedence; loadData falls back to the
        // first stored company when this is null.
        mCurrentItemCompany = ((CRMMainActivity) getActivity()).getCrtCompany();

        mBtnSave = (Button) getView().findViewById(R.id.btn_save);
        mEdtGender = (EditText) getView().findViewById(R.id.tv_gender);
        // Removing the key listener stops typing in the field, so its text comes only from the
        // chooser dialog.
        mEdtGender.setMovementMethod(null);
        mEdtGender.setKeyListener(null);
        mEdtFirstName = (EditText) getView().findViewById(R.id.edt_firstname);
        mEdtLastName = (EditText) getView().findViewById(R.id.edt_lastname);
        mEdtCompany = (EditText) getView().findViewById(R.id.edt_company);
        mEdtCompany.setMovementMethod(null);
        mEdtCompany.setKeyListener(null);
        mEdtCategory = (EditText) getView().findViewById(R.id.edt_category);
        mEdtCategory.setMovementMethod(null);
        mEdtCategory.setKeyListener(null);
        mEdtTel = (EditText) getView().findViewById(R.id.edt_tel);
        mEdtTel2 = (EditText) getView().findViewById(R.id.edt_tel2);
        mEdtEmail = (EditText) getView().findViewById(R.id.edt_email);

        mBtnSelectGender = (View) getView().findViewById(R.id.layout_gender);
        mBtnSelectCompany = (View) getView().findViewById(R.id.layout_company);
        mBtnSelectCategory = (View) getView().findViewById(R.id.layout_category);

        // Hints are localized with the layout hint as fallback. The first and last name hints are
        // later inserted into the compulsory-field alert.
        mEdtFirstName.setHint(mTATranslations.getTranslation("firstname",
                mEdtFirstName.getHint().toString()).getValue());
        mEdtLastName.setHint(mTATranslations.getTranslation("lastname",
                mEdtLastName.getHint().toString()).getValue());
        mEdtTel.setHint(mTATranslations.getTranslation("tel",
                mEdtTel.getHint().toString()).getValue());
        mEdtTel2.setHint(mTATranslations.getTranslation("mobile",
                mEdtTel2.getHint().toString()).getValue());
        mEdtEmail.setHint(mTATranslations.getTranslation("mail",
                mEdtEmail.getHint().toString()).getValue());
        mBtnSave.setText(mTATranslations.getTranslation("save",
                mBtnSave.getText().toString()).getValue());

        // Runs last because it writes into the views looked up above.
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_crm_add_contact_step2,
                container, false);
    }

    @Override
    public void loadData() {
        // Company precedence, for example: the activity's current company "B" shows "B"; with none
        // and stored [A, B], "A" is shown and selected; with no stored companies, the field stays
        // empty and the selection null.
        if (mCurrentItemCompany != null)
            mEdtCompany.setText(mCurrentItemCompany.getName());
        else if (mListCompany != null && mListCompany.size() > 0) {
            mEdtCompany.setText(mListCompany.get(0).getName());
            mCurrentItemCompany = mListCompany.get(0);
        }

        // The category always defaults to the first stored one. With none stored,
        // mCurrentItemCategory stays null.
        if (mListCategory != null && mListCategory.size() > 0) {
            mEdtCategory.setText(mListCategory.get(0).getName());
            mCurrentItemCategory = mListCategory.get(0);
        }

        // contact from step1
        if (mTmpContact != null) {
            // Copies names, phones and email from the handed-over Contact, turning null values
            // into empty text.
            mEdtFirstName.setText(mTmpContact.getFirstName() == null ? "" : mTmpContact.getFirstName());
            mEdtLastName.setText(mTmpContact.getLastName() == null ? "" : mTmpContact.getLastName());
            mEdtTel.setText(mTmpContact.getTel() == null ? "" : mTmpContact.getTel());
            mEdtTel2.setText(mTmpContact.getTel2() == null ? "" : mTmpContact.getTel2());
            mEdtEmail.setText(mTmpContact.getEmail() == null ? "" : mTmpContact.getEmail());
        }
    }

    @Override
    public void onDestroyView() {
        ((CRMMainActivity) getActivity()).showCRMActionComercial();
        ((CRMMainActivity) getActivity()).hideKeyboard();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_company:
            // select company
            showCustomDialog(mListCompany, null);
            break;
        case R.id.layout_category:
            // select category
            showCustomDialog(null, mListCategory);
            break;
        case R.id.layout_gender:
            // select gender
            showCustomDialog(null, null);
            break;

        case R.id.btn_save:
            // An empty email is allowed, but a non-empty one must match. Checks run in
            // order—email, first name, last name—and the first failure stops the save.
            if (mEdtEmail.getText().toString().length() > 0
                    && validateEmail(mEdtEmail) == false) {
                showToast(mTATranslations.getTranslation("alert_format_email",
                        "Invalid email format!").getValue());
                return;
            }

            // "[FIELD]" in the alert is replaced by the field's hint. With hint "First name", the
            // alert reads "Please enter First name!".
            if (mEdtFirstName.getText().toString().length() == 0) {
                ((BaseActivity) getActivity())
                        .showAlert(mTATranslations
                                .getTranslation("compulsory_field",
                                        "Please enter [FIELD]!").getValue()
                                .replace("[FIELD]", mEdtFirstName.getHint()));
                return;
            }

            if (mEdtLastName.getText().toString().length() == 0) {
                ((BaseActivity) getActivity())
                        .showAlert(mTATranslations
                                .getTranslation("compulsory_field",
                                        "Please enter [FIELD]!").getValue()
                                .replace("[FIELD]", mEdtLastName.getHint()));
                return;
            }

            Contact contact = new Contact();
            // A gender of "Mr" maps to "M". Anything else, including an empty field when no gender
            // was chosen, maps to "W".
            if (mEdtGender.getText().toString().equals("Mr"))
                contact.setCilvilite("M");
            else
                contact.setCilvilite("W");
            contact.setFirstName(mEdtFirstName.getText().toString());
            contact.setLastName(mEdtLastName.getText().toString());
            contact.setCompany(mCurrentItemCompany);
            // The category id is set only when a category was selected. With no stored categories,
            // mCurrentItemCategory is null at this point.
            if (mCurrentItemCategory != null)
                contact.setUserCategoryId(mCurrentItemCategory.getId());
            contact.setTel(mEdtTel.getText().toString());
            contact.setTel2(mEdtTel2.getText().toString());
            contact.setEmail(mEdtEmail.getText().toString());

            // save db
            ContactTableAdapter.getInstance(IApplication.getInstance())
                    .addOrUpdate(contact);

            // With no connection only the local record exists. Otherwise the task is started with
            // the stored CRM user id and the same Contact.
            if (Utils.isNetworkConnected(getActivity())) {
                // call api
                CreateContactTask mTask = new CreateContactTask(getActivity(),
                        null, SharedPreferenceHelper.getInstance(getActivity())
                                .getCRMUserId(), contact);
                mTask.execute();
            }
            // Navigates back right after starting the task, without waiting for its result.
            getActivity().onBackPressed();
            break;
        }
    }

    @Override
    protected void addListener() {
        mBtnSave.setOnClickListener(this);
        mBtnSelectGender.setOnClickListener(this);
        mBtnSelectCompany.setOnClickListener(this);
        mBtnSelectCategory.setOnClickListener(this);
    }

    /**
     * The mode depends on which list is non-null: company is checked first, then category, and
     * when both are null, the fixed gender choices "Mr" and "Ms" are used.
     */
    private void showCustomDialog(final ArrayList<Company> listCompany,
            final ArrayList<UserCategory> listCategory) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_list_item_single_choice);

        // Defaults to 0, so the first item is checked when nothing current matches by id.
        int selectedPos = 0;

        if (listCompany != null) {
            for (int i = 0; i < listCompany.size(); i++) {
                Company item = listCompany.get(i);
                arrayAdapter.add(item.getName());
                // The current company is matched by id, so the checked row follows the selected
                // object even if names repeat.
                if (mCurrentItemCompany != null
                        && mCurrentItemCompany.getId() == item.getId())
                    selectedPos = i;
            }
        } else if (listCategory != null) {
            for (int i = 0; i < listCategory.size(); i++) {
                UserCategory item = listCategory.get(i);
                arrayAdapter.add(item.getName());
                if (mCurrentItemCategory != null
                        && mCurrentItemCategory.getId() == item.getId())
                    selectedPos = i;
            }
        } else {
            arrayAdapter.add("Mr");
            arrayAdapter.add("Ms");
            // "Ms" checks row 1, while "Mr" or an empty field leaves row 0 checked.
            if (mEdtGender.getText().toString().equals("Ms"))
                selectedPos = 1;
        }

        builder.setSingleChoiceItems(arrayAdapter, selectedPos,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The adapter was filled in list order, so which indexes the same entry in
                        // both the adapter and the list.
                        String strName = arrayAdapter.getItem(which);
                        if (listCompany != null) {
                            mEdtCompany.setText(strName);
                            mCurrentItemCompany = listCompany.get(which);
                        } else if (listCategory != null) {
                            mEdtCategory.setText(strName);
                            mCurrentItemCategory = listCategory.get(which);
                        } else
                            mEdtGender.setText(strName);
                        // A single tap picks the item and closes the dialog; it has no confirm
                        // button.
                        dialog.dismiss();
                    }
                });

        builder.show();
    }

    /**
     * Returns whether the whole field text matches Patterns.EMAIL_ADDRESS; an empty text gives
     * false, which is why save checks the length first.
     */
    public boolean validateEmail(EditText email) {
        if (Patterns.EMAIL_ADDRESS.matcher(email.getText().toString())
                .matches() == false) {
            return false;
        }
        return true;
    }

    /**
     * The ApiListener callbacks do nothing here, so task progress and results do not affect this
     * fragment.
     */
    @Override
    public void onConnectionOpen(BaseTask task) {
    }

    @Override
    public void onConnectionSuccess(BaseTask task, Object result) {
    }

    @Override
    public void onConnectionError(BaseTask task, Exception e) {
    }
}
