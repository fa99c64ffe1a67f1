/*
 * Shows three ways to start a new CRM contact: scanning a card, picking a device contact, or
 * entering one by hand. Each way ends by pushing AddContactStep2Fragment into the CRM activity's
 * main frame. Scan and import pass a prefilled Contact, and manual entry passes null. Scan and
 * import go through startActivityForResult with request codes 1001 and 1002, and onActivityResult
 * turns the returned data into a Contact. Import first checks READ_CONTACTS, asking for it with
 * code 1000 and opening the picker from onRequestPermissionsResult once it is granted.
 * initComponents reads the buttons from getView(), so the view must already be inflated, and
 * addListener relies on those buttons being set.
 */
package com.pribedor.placeapp.fragments.crm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.pribedor.placeapp.activities.ScannerActivity;
import com.pribedor.placeapp.activities.base.BaseFragmentActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Contact;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

public class AddContactStep1Fragment extends BaseFragment implements View.OnClickListener {

    private TranslationsDataHelper mTATranslations;
    private Button mBtnScan, mBtnImport, mBtnCreate;

    /**
     * Sets the CRM title and hides the CRM action, then localizes the three button labels. Each
     * getTranslation call is given the label already in the layout as its fallback value.
     */
    @SuppressLint("NewApi")
    @Override
    protected void initComponents() {
        ((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper
                .getInstance(getActivity()).getTranslation("add_contact",
                        "Add Contact").getValue());
        ((CRMMainActivity) getActivity()).hideCRMAction();

        // Kept in a field because onActivityResult uses it later for the scan error alert.
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());

        mBtnScan = (Button) getView().findViewById(R.id.btn_scan);
        mBtnImport = (Button) getView().findViewById(R.id.btn_import);
        mBtnCreate = (Button) getView().findViewById(R.id.btn_create);

        mBtnScan.setText(mTATranslations.getTranslation("scan",
                mBtnScan.getText().toString()).getValue());
        mBtnImport.setText(mTATranslations.getTranslation("import_contact",
                mBtnImport.getText().toString()).getValue());
        mBtnCreate.setText(mTATranslations.getTranslation("crm_create",
                mBtnCreate.getText().toString()).getValue());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_crm_add_contact_step1,
                container, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_scan:
            // scan bcard
            Intent scan = new Intent(getActivity(), ScannerActivity.class);
            // The scanner is started with mode 1, and its text comes back in onActivityResult
            // under request code 1001.
            scan.putExtra("mode", 1);
            startActivityForResult(scan, 1001);
            break;
        case R.id.btn_import:
            // import contact
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                // ACTION_PICK on the contacts URI lets the user choose one contact, whose URI
                // returns as the result data under code 1002.
                Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(i, 1002);
            } else {
                // Without the permission, the request is made with code 1000 and the picker is not
                // opened here. The pick then happens only from onRequestPermissionsResult after
                // the user grants it.
                ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.READ_CONTACTS }, 1000);
            }
            break;
        // Manual entry passes null, so step 2 starts with empty name, phone and email fields and
        // only its company and category defaults filled.
        case R.id.btn_create:
            ((CRMMainActivity) getActivity()).addFragment(AddContactStep2Fragment.newInstance(null), R.id.frame_main,
                    R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in,
                    R.anim.trans_left_to_right_out);
            break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

        case 1000:
            // grantResults can be empty when the request is interrupted, so both checks must pass
            // before the picker opens. Other request codes fall through and are ignored.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(i, 1002);
            }
            return;
        }
    }

    public boolean validateEmail(EditText email) {
        if (Patterns.EMAIL_ADDRESS.matcher(email.getText().toString())
                .matches() == false) {
            return false;
        }
        return true;
    }

    @Override
    protected void addListener() {
        mBtnScan.setOnClickListener(this);
        mBtnImport.setOnClickListener(this);
        mBtnCreate.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        ((CRMMainActivity) getActivity()).showCRMActionComercial();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK returns are handled, so a cancelled scan or pick does nothing and step 2
        // is not opened.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                // The scanner's text arrives under extra "data" and is split on ";" into fields.
                // For example, "N:Ana Lopez;ORG:Shop" becomes ["N:Ana Lopez", "ORG:Shop"].
                final String result = data.getStringExtra("data");
                // Any exception while parsing or opening step 2, such as a null result failing on
                // split, shows the "scan_unknown" alert instead.
                try {
                    String[] vcardFields = result.split(";");

                    Contact mScannedContact = new Contact();
                    for (String field : vcardFields) {
                        // Only pieces starting with "N:" or "ORG:" are read; every other piece is
                        // skipped. So a scanned contact carries at most first name, last name and
                        // company name.
                        if (field.startsWith("N:")) {
                            // name(s)
                            String nameString = field.substring(2);
                            // The name is split at the first space. "Ana Maria Lopez" gives first
                            // name "Ana" and last name "Maria Lopez". A name with no space goes
                            // wholly to the first name, and the last name stays unset.
                            int spaceIdx = nameString.indexOf(" ");
                            if (spaceIdx < 0 || spaceIdx >= nameString.length())
                                mScannedContact.setFirstName(nameString.replace(" ", ""));
                            else {
                                mScannedContact.setFirstName(nameString.substring(0, spaceIdx));
                                mScannedContact.setLastName(nameString.substring(spaceIdx + 1));
                            }
                        } else if (field.startsWith("ORG:")) {
                            // company
                            mScannedContact.setCompanyName(field.substring(4));
                        }
                    }

                    ((CRMMainActivity) getActivity()).addFragment(
                            AddContactStep2Fragment.newInstance(mScannedContact),
                            R.id.frame_main,
                            R.anim.in_from_right, R.anim.out_to_left,
                            R.anim.in_from_left, R.anim.out_to_right);
                } catch (Exception e) {
                    ((BaseFragmentActivity) getActivity()).showAlert(mTATranslations.getTranslation("scan_unknown", "Scan unknown").getValue());
                }
            } else if (requestCode == 1002) {
                // The picked contact's URI; querying it with a null projection returns all columns
                // of that single contact row.
                Uri contactData = data.getData();
                Cursor cursor = getActivity().getContentResolver().query(contactData, null, null, null, null);
                // If the row cannot be read, nothing is built and step 2 is not opened.
                if (cursor.moveToFirst()) {
                    Contact mImportedContact = new Contact();

                    // Name
                    String nameString = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    // Uses the same first-space split as the scan path: "Ana Lopez" gives "Ana"
                    // and "Lopez".
                    int spaceIdx = nameString.indexOf(" ");
                    if (spaceIdx < 0 || spaceIdx >= nameString.length())
                        mImportedContact.setFirstName(nameString
                                .replace(" ", ""));
                    else {
                        mImportedContact.setFirstName(nameString.substring(0,
                                spaceIdx));
                        mImportedContact.setLastName(nameString
                                .substring(spaceIdx + 1));
                    }
                    // The contact's _ID is kept because the phone and email tables link their rows
                    // to it through CONTACT_ID.
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

                    // Phone
                    String hasPhone = cursor.getString(
                            cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER.trim()));
                    String number;
                    // HAS_PHONE_NUMBER is "1" when the contact has at least one number. Otherwise
                    // the phone query is skipped and both phone fields stay unset.
                    if (hasPhone.equalsIgnoreCase("1")) {
                        Cursor phones = getActivity().getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
                        // The first two phone rows, in the order the provider returns them, become
                        // tel and tel2, and any further numbers are dropped. Dashes are removed,
                        // so "555-123-4567" is stored as "5551234567".
                        if (phones.moveToNext()) {
                            number = phones.getString(phones
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            mImportedContact.setTel(number.replaceAll("-", ""));
                        }
                        if (phones.moveToNext()) {
                            number = phones.getString(phones
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            mImportedContact.setTel2(number.replaceAll("-", ""));
                        }
                    }

                    // Email
                    Cursor emails = getActivity().getContentResolver().query(
                            ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                            new String[] { contactId }, null);
                    // Only the first email row is used; Email.DATA holds the address itself.
                    if (emails.moveToFirst())
                        mImportedContact.setEmail(emails.getString(emails
                                .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));

                    // Bring to AddContactStep2Fragment
                    ((CRMMainActivity) getActivity()).addFragment(
                            AddContactStep2Fragment.newInstance(mImportedContact),
                            R.id.frame_main, R.anim.slide_in_right,
                            R.anim.slide_out_left,
                            R.anim.slide_in_left,
                            R.anim.slide_out_right);
                }
            }
        }
    }

}
