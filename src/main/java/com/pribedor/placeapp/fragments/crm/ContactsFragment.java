/*
 * Lists every contact with live text search. Each resume calls loadData, which runs getData's
 * AsyncTask: it shows the loading view, reads all contacts off the main thread, then builds a new
 * CRMContactAdapter on the main thread and reapplies the search text. Typing filters the current
 * adapter. Tapping a row reads that contact again by id and pushes ContactDetailFragment into the
 * main frame. mListData and mAdapter are replaced on every load.
 */
package com.pribedor.placeapp.fragments.crm;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMContactAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.ContactTableAdapter;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Contact;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class ContactsFragment extends BaseFragment {
	
	private ListView mListView;
	private EditText mEdtSearch;
	private ArrayList<Contact> mListData;
	private View mViewDialogLoading;

	private CRMContactAdapter mAdapter;
	
	private TranslationsDataHelper mTATranslations;
	private LoadingDialog mDialog;

	@Override
	protected void initComponents() {
		
		((CRMMainActivity)getActivity()).setNavTitle( TranslationsDataHelper.getInstance( getActivity() ).getTranslation("crm_contact", "Contacts").getValue() );
		
		mTATranslations =  TranslationsDataHelper.getInstance( getActivity() );
		mViewDialogLoading = getView().findViewById(R.id.view_dialog);
		mListView = (ListView) getView().findViewById(R.id.listItem);
		mEdtSearch = (EditText) getView().findViewById(R.id.edt_search);
		mEdtSearch.setHint( mTATranslations.getTranslation("search", "Search").getValue() );
		
		// The dialog is made non-cancelable here. Loading progress itself is shown through
		// mViewDialogLoading.
		mDialog = new LoadingDialog( getActivity() );
		mDialog.setCancelable( false );
		
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
		loadData();
		
	}
	
	@Override
	public void loadData() {
		
		getData();
		
		// getData only starts the task, so mAdapter here is still the one from the previous load,
		// or null on the first resume. The filter in onPostExecute is the one that covers the
		// fresh data.
		if(mEdtSearch.getText().length() > 0 && mAdapter != null) mAdapter.getFilter().filter( mEdtSearch.getText() );
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_crm_clients, container, false);
	}

	private void getData(){
		
		new AsyncTask<Void, Void, Void>() { 
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// onPreExecute runs on the main thread before doInBackground, so the view can be
				// changed here.
				mViewDialogLoading.setVisibility( View.VISIBLE );
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				
				// This runs on a worker thread. The result is passed through the mListData field,
				// which onPostExecute reads after this returns.
				mListData = ContactTableAdapter.getInstance( IApplication.getInstance() ).getAll();
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				
				// The fragment may have been detached while the query ran. With no activity the
				// adapter is not built, and the loading view is left as it is.
				if( getActivity() != null ){ 
					// A new adapter is built and the current search text is applied to it, so after
					// a reload the list matches the query still held in the box.
					mAdapter = new CRMContactAdapter(getActivity(), mListData);
					mListView.setAdapter(mAdapter);
					if(mEdtSearch.getText().length() > 0) mAdapter.getFilter().filter( mEdtSearch.getText() );
					mViewDialogLoading.setVisibility( View.GONE );
				}
			}
			
		}.execute();
	}
	
	@Override
	protected void addListener() {
		
		mEdtSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
				// Filtering runs on every keystroke. If no adapter exists yet, the typed text is
				// still applied once loading finishes.
				if(mAdapter != null) mAdapter.getFilter().filter( mEdtSearch.getText() );
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The row comes from mAdapter, so it is the contact the list shows at that
				// position. It is read again by id so the detail fragment gets the stored copy.
				Contact contact = mAdapter.getItem(position);
					
				((CRMMainActivity)getActivity()).addFragment(
						ContactDetailFragment.newInstance( ContactTableAdapter.getInstance( IApplication.getInstance() ).getContactById( contact.getId() ) ),
						R.id.frame_main, 
						R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
				
			}
		});
		
	}
	
	
}
