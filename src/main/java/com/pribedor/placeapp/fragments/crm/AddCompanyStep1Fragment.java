/*
 * First step of adding a CRM entry, offering three ways to start: scan a QR code, import a device
 * contact, or create one by hand. Scan and import first check a runtime permission, request it
 * with code 10 or 11 if missing, and repeat the same action from onRequestPermissionsResult once
 * it is granted. The scanner (request 1001) and contact picker (request 1002) answer in
 * onActivityResult, which builds a Contact and opens AddContactStep2Fragment with it. Manual
 * creation opens AddCompanyStep2Fragment instead, and the host activity must be a CRMMainActivity.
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
import com.pribedor.placeapp.utils.IntranetIconsHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

/**
 * Fragment for create a contact.
 *
 */
public class AddCompanyStep1Fragment extends BaseFragment implements View.OnClickListener{

	// UI
	private Button mBtnScan;					// btn to scan the qr code
	private Button mBtnImport; 					// btn to import contand from device
	private Button mBtnCreate;  				// btn to create a contact
	
	// datas
	private TranslationsDataHelper mTATranslations;
	
	public AddCompanyStep1Fragment() {}

	@SuppressLint("NewApi")
	@Override
	protected void initComponents() {
		IntranetIconsHelper.clear();
		((CRMMainActivity)getActivity()).setNavTitle(TranslationsDataHelper.getInstance(getActivity()).getTranslation("add_company", "Add Company").getValue());
		((CRMMainActivity)getActivity()).hideCRMAction();
		
		// Kept in a field because onActivityResult also needs it for the unknown-scan alert.
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		
		mBtnScan = (Button)getView().findViewById(R.id.btn_scan);
		mBtnImport = (Button)getView().findViewById(R.id.btn_import);
		mBtnCreate = (Button)getView().findViewById(R.id.btn_create);

		// Each label falls back to the text set in the layout when the key has no translation.
		mBtnScan.setText(mTATranslations.getTranslation("scan", mBtnScan.getText().toString()).getValue());
		mBtnImport.setText(mTATranslations.getTranslation("import_contact", mBtnImport.getText().toString()).getValue());
		mBtnCreate.setText(mTATranslations.getTranslation("crm_create", mBtnCreate.getText().toString()).getValue());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Buttons are not looked up here; initComponents reads them through getView(), which only
		// returns this view after onCreateView has returned.
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_crm_add_contact_step1, container, false);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_scan:
			// Request code 10 links the camera permission answer back to onScan in
			// onRequestPermissionsResult.
			if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
	        	onScan();
	        } else {
	            // Request permission from the user
	            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 10);
	        }
			break;
		case R.id.btn_import:
			// Request code 11 links the contacts permission answer back to the same picker launch;
			// the picker itself uses request code 1002.
			if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
				Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(contactPickerIntent, 1002);
	        } else {
	            // Request permission from the user
	            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, 11);
	        }
			break;
		// Passes null instead of a prefilled Contact, unlike the scan and import paths.
		case R.id.btn_create:
			((CRMMainActivity)getActivity()).addFragment(AddCompanyStep2Fragment.newInstance(null), R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
			break;
		}
	}
	
	/**
	 * Mode 1 is passed to ScannerActivity as it stands; the result comes back to onActivityResult
	 * under request code 1001.
	 */
	private void onScan(){
		Intent scan = new Intent(getActivity(), ScannerActivity.class);
		scan.putExtra("mode", 1);
		startActivityForResult(scan, 1001);
	}
	
	/**
	 * Codes 10 and 11 match the requests made in onClick; a denied or cancelled request leaves the
	 * screen unchanged.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 10:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					onScan();
				}
				break;
			case 11:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
					startActivityForResult(contactPickerIntent, 1002);
				}
				break;
		}
	}
	
	/**
	 * Validate if an email is valid or not
	 */
	public boolean validateEmail(EditText edtEmail) {
		// The whole text must match Android's email pattern, so empty text returns false.
		return (android.util.Patterns.EMAIL_ADDRESS.matcher(edtEmail.getText().toString()).matches());
	}
	
	/**
	 * Shows the CRM action again, which initComponents hid when this screen opened.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		((CRMMainActivity)getActivity()).showCRMActionComercial();
	}
	
	@Override
	protected void addListener() {
		// Needs the buttons assigned in initComponents, so it must run after it.
		mBtnScan.setOnClickListener(this);
		mBtnImport.setOnClickListener(this);
		mBtnCreate.setOnClickListener(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Cancelled or failed results are ignored for both request codes.
		if(resultCode == Activity.RESULT_OK){
			if (requestCode == 1001) {
				// Fields are separated by ";", so "N:Ana Lopez;ORG:Acme" yields first name Ana,
				// last name Lopez and company Acme; other fields are skipped.
				String res = intent.getStringExtra("data");
				
				// Any exception here, such as a missing "data" string, shows the "scan_unknown"
				// alert instead of opening the next step.
				try{
					String[] datas = res.split(";");
					
					Contact contact = new Contact();
					for(String s : datas){
						if(s.startsWith("N:")){
							String name = s.substring(2);
							// The name is split at the first space, so "Ana Maria Lopez" gives
							// first name "Ana" and last name "Maria Lopez"; with no space the
							// whole name becomes the first name.
							int idx = name.indexOf(" ");
							if(idx < 0 || idx >= name.length()){
								contact.setFirstName(name.replace(" ", ""));
							}
							else{
								contact.setFirstName(name.substring(0, idx));
								contact.setLastName(name.substring(idx + 1));
							}
						}
						else if(s.startsWith("ORG:")){
							// Drops the four-character "ORG:" prefix.
							contact.setCompanyName(s.substring(4));
						}
							
						
					}
					
					((CRMMainActivity)getActivity()).addFragment(AddContactStep2Fragment.newInstance(contact), R.id.frame_main, R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
				}catch (Exception e) {
					((BaseFragmentActivity)getActivity()).showAlert(mTATranslations.getTranslation("scan_unknown", "Scan unknown").getValue());
				}
			}
			else if (requestCode == 1002) {
				Uri contactData = intent.getData();
				// Queries the URI of the picked contact; only its first row is read.
				Cursor c =  getActivity().getContentResolver().query(contactData, null, null, null, null);

		        if (c.moveToFirst()) {
		        	Contact contact = new Contact();
		        	// Uses the same first-space split as the scan path.
		        	String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
		        	int idx = name.indexOf(" ");
					if(idx < 0 || idx >= name.length()){
						contact.setFirstName(name.replace(" ", ""));
					}
					else{
						contact.setFirstName(name.substring(0, idx));
						contact.setLastName(name.substring(idx + 1));
					}
		        	
					
		            String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
		            // The contact's id is used to query the phone and email tables, and this
		            // column reads "1" when at least one phone number exists.
		            String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER.trim()));

		            if (hasPhone.equalsIgnoreCase("1")) {
		                 Cursor phones = getActivity().getContentResolver().query(
		                         ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
		                         ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
		                 // At most two phone rows are used, the first as tel and the second as
		                 // tel2, with dashes removed, so "555-123-4567" becomes "5551234567"; any
		                 // further numbers are ignored.
		                 if(phones.moveToNext()){
			                 String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			                 contact.setTel(phoneNumber.replaceAll("-", ""));
		                 }
		                 
		                 if(phones.moveToNext()){
			                 String phoneNumber2 = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			                 contact.setTel2(phoneNumber2.replaceAll("-", ""));
		                 }
		                 phones.close();
		            }
		            
		            // Queried even when there is no phone number; only the first email row is
		            // kept.
		            Cursor emails = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,null,ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
		           if (emails.moveToFirst()) {
		        	   String email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
		        	   contact.setEmail(email);
		           }
		           emails.close();
		           
		           
		           ((CRMMainActivity)getActivity()).addFragment(AddContactStep2Fragment.newInstance(contact), R.id.frame_main, R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
		           
		        }
		        // Closed whether or not the contact row was found.
		        c.close();
			}
		}
	}
	
}
