/*
 * Shows one company's details in three sections (main data, contacts and projects), each opened by
 * tapping its header, and offers call, email and map actions. initComponents binds the views and
 * translated labels and starts with the main data header selected. On every onResume, loadData
 * refills the fields and rebuilds both list adapters from the local tables by the company's id.
 * Tapping a project pushes a ProjectDetailFragment. onClick handles both the action buttons and
 * the section toggling.
 */
package com.pribedor.placeapp.fragments.crm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMCompanyContactAdapter;
import com.pribedor.placeapp.adapters.crm.CRMProjectListAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.CompanyCategoryTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ContactTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Company;
import com.pribedor.placeapp.objects.crm.CompanyCategory;
import com.pribedor.placeapp.objects.crm.Project;
import com.pribedor.placeapp.utils.Commons;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

/**
 * Domaine fragment used to show company detail
 */
public class ClientDetailFragment extends BaseFragment implements View.OnClickListener {
	// Layout objects
	private TextView mTvCompanyName, mTvCategory, mTvAddress;
	private View mBtnCall, mBtnEmail, mBtnMap;
	private TextView mMainDataHeader;
	private View mMainDataLayout;
	private TextView mContactHeader, mProjectHeader;
	private RecyclerView mListContact, mListProject;

	// Data
	private Company mCompany;
	/**
	 * Looked up by the company's category id. It stays null when that id is 0 or the lookup finds
	 * nothing, and then the company's own category name is shown instead.
	 */
	private CompanyCategory mCategory;

	// List adapter
	private CRMCompanyContactAdapter mContactAdapter;
	private CRMProjectListAdapter mProjectAdapter;

	// App data helper
	private TranslationsDataHelper mTATranslations; // Used to access translation table

	/**
	 * Return instance of {@link ClientDetailFragment}
	 */
	public static ClientDetailFragment newInstance(Company company) {
		ClientDetailFragment fragment = new ClientDetailFragment();
		fragment.mCompany = company;
		
		return fragment;
	}
	
	/**
	 * Binds the views that loadData fills later. Both lists start hidden while the main data
	 * header starts selected, which is the state onClick expects for the first toggle.
	 */
	@SuppressLint("NewApi") 
	@Override
	protected void initComponents() {
		((CRMMainActivity) getActivity()).setNavTitle(TranslationsDataHelper.getInstance(getActivity()).getTranslation("crm_company", "Companies").getValue());
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());

		mListContact = (RecyclerView) getView().findViewById(R.id.listContact);
		mListProject = (RecyclerView) getView().findViewById(R.id.listProject);

		mTvCompanyName = (TextView) getView().findViewById(R.id.tv_name);
		mTvCategory = (TextView) getView().findViewById(R.id.tv_category);
		mTvAddress = (TextView) getView().findViewById(R.id.tv_address);
		mBtnCall = getView().findViewById(R.id.btn_call);
		mBtnEmail = getView().findViewById(R.id.btn_email);
		mBtnMap = getView().findViewById(R.id.btn_map);
		mMainDataHeader = (TextView) getView().findViewById(R.id.tv_main_data_header);
		mMainDataLayout = getView().findViewById(R.id.main_data_layout);
		mContactHeader = (TextView) getView().findViewById(R.id.tv_contact_header);
		mProjectHeader = (TextView) getView().findViewById(R.id.tv_projects_header);
		
		mMainDataHeader.setText(mTATranslations.getTranslation("crm_main", "Main datas").getValue());
		mContactHeader.setText(mTATranslations.getTranslation("crm_contacts", "Contacts").getValue());
		mProjectHeader.setText(mTATranslations.getTranslation("crm_project_title", "Affaires").getValue());
		
		TextView tvAdressHint = (TextView) getView().findViewById(R.id.tv_address_hint);
		tvAdressHint.setText(mTATranslations.getTranslation("address", "Address").getValue());
		
		TextView tvCategoryHint = (TextView) getView().findViewById(R.id.tv_category_hint);
		tvCategoryHint.setText(mTATranslations.getTranslation("category", "Category").getValue());

		LinearLayoutManager contactLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		// Auto-measure lets each list size itself to its rows.
		contactLayoutManager.setAutoMeasureEnabled(true);
		mListContact.setLayoutManager(contactLayoutManager);
		
		LinearLayoutManager projectLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		projectLayoutManager.setAutoMeasureEnabled(true);
		mListProject.setLayoutManager(projectLayoutManager);

		mMainDataHeader.setSelected(true);
		mListContact.setVisibility(View.GONE);
		mListProject.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		loadData();
	}

	/**
	 * Load company data into UI
	 */
	@Override
	public void loadData() {
		// A category id of 0 skips the table lookup entirely.
		if (mCompany.getCategoryId() != 0) {
			mCategory = CompanyCategoryTableAdapter.getInstance(IApplication.getInstance()).getCategoryById(mCompany.getCategoryId());
		}
		mTvCompanyName.setText(mCompany.getName());
		if (mCategory != null) {
			mTvCategory.setText(mCategory.getName());
		} else {
			mTvCategory.setText(mCompany.getCategoryName());
		}
		
		
		// When present, the address is shown with zip and city on a second line: "1 Main St",
		// "75001" and "Paris" give "1 Main St\n75001 Paris". An empty address clears the field
		// even if zip or city are set.
		if (TextUtils.isEmpty(mCompany.getAddress())) {
			mTvAddress.setText("");
		} else {
			mTvAddress.setText(mCompany.getAddress() + "\n" 
					+ mCompany.getZip() + " " + mCompany.getVille());
		}
		// Each action button is shown only when the value it uses is present: the phone number for
		// call, the email for email and the address for map.
		if(TextUtils.isEmpty(mCompany.getTel())){
			mBtnCall.setVisibility(View.GONE);
		} else {
			mBtnCall.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(mCompany.getEmail())){
			mBtnEmail.setVisibility(View.GONE);
		} else {
			mBtnEmail.setVisibility(View.VISIBLE);
		}
		if(TextUtils.isEmpty(mCompany.getAddress())){
			mBtnMap.setVisibility(View.GONE);
		} else {
			mBtnMap.setVisibility(View.VISIBLE);
		}
		// Both adapters are rebuilt on every resume, so contacts and projects changed in other
		// screens show up when coming back.
		mContactAdapter = new CRMCompanyContactAdapter(getActivity(), ContactTableAdapter.getInstance(IApplication.getInstance()).getContactByCompanyId(mCompany.getId()));
		mListContact.setAdapter(mContactAdapter);
		
		mProjectAdapter = new CRMProjectListAdapter(getActivity(), ProjectTableAdapter.getInstance(IApplication.getInstance()).getProjectByCompanyId(mCompany.getId()), new CRMProjectListAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(Project project) {
				// Reloads the project by id so the detail screen gets the stored row; if the
				// lookup returns null, the tapped list item is passed instead.
				Project companyProject = ProjectTableAdapter.getInstance(IApplication.getInstance()).getProjectById(project.getId());
				
				((CRMMainActivity) getActivity()).addFragment(ProjectDetailFragment.newInstance(companyProject != null ? companyProject : project, false), R.id.frame_main,
						R.anim.trans_right_to_left_in,
						R.anim.trans_right_to_left_out,
						R.anim.trans_left_to_right_in,
						R.anim.trans_left_to_right_out);
			}
		});
		mListProject.setAdapter(mProjectAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View v = inflater.inflate(R.layout.fragment_crm_client_detail, container, false);
		return v;
	}

	@Override
	protected void addListener() {
		mMainDataHeader.setOnClickListener(this);
		mContactHeader.setOnClickListener(this);
		mProjectHeader.setOnClickListener(this);
		mBtnMap.setOnClickListener(this);
		mBtnEmail.setOnClickListener(this);
		mBtnCall.setOnClickListener(this);
	}

	/**
	 * The buttons start external apps. The three headers toggle their sections: opening one
	 * deselects the other two and hides their content.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_call:
			// ACTION_DIAL opens the dialer with the number filled in; it does not place the call
			// itself.
			Intent callIntent = new Intent(Intent.ACTION_DIAL , Uri.parse("tel:" + mCompany.getTel()));
			startActivity(callIntent);
			break;
		case R.id.btn_email:
			// ACTION_SENDTO with a mailto URI limits the choice to email apps, with the company
			// email as recipient.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
			        "mailto",mCompany.getEmail(), null));
			startActivity(emailIntent);
			break;
		case R.id.btn_map:
			try {
				// The query is the address and city joined by a comma. startActivity throws
				// ActivityNotFoundException when no activity in that package can handle it, which
				// sends control to the catch.
				Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + mCompany.getAddress() + "," + mCompany.getVille());
				Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
				mapIntent.setPackage("com.google.android.apps.maps");
				startActivity(mapIntent);
			} catch (Exception e) {
				// Google Maps app unavailable: fall back to the web directions
				if (Commons.currentLocation != null) {
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
					Uri.parse("http://maps.google.com/maps?saddr=" + Commons.currentLocation.latitude + "," + Commons.currentLocation.longitude + "&daddr=" + mCompany.getAddress() + "," + mCompany.getVille()));
					startActivity(intent);
				} 
			}
			break;
			
		case R.id.tv_contact_header:
			// Tapping toggles the header. Turning it on closes main data and projects; turning it
			// off only hides the contact list, which leaves no section open.
			mContactHeader.setSelected(!mContactHeader.isSelected());
			if (mContactHeader.isSelected()) {
				mMainDataLayout.setVisibility(View.GONE);
				mMainDataHeader.setSelected(false);
				
				mListProject.setVisibility(View.GONE);
				mProjectHeader.setSelected(false);
				
				mListContact.setVisibility(View.VISIBLE);
			} else {
				mListContact.setVisibility(View.GONE);
			}
			break;
			
		case R.id.tv_main_data_header:
			// Closing main data hides its layout. Opening it deselects the other two headers and
			// hides both lists.
			mMainDataHeader.setSelected(!mMainDataHeader.isSelected());
			if (mMainDataHeader.isSelected()) {
				mMainDataLayout.setVisibility(View.VISIBLE);
				mContactHeader.setSelected(false);
				mProjectHeader.setSelected(false);
				
				mListContact.setVisibility(View.GONE);
				mListProject.setVisibility(View.GONE);
			} else {
				mMainDataLayout.setVisibility(View.GONE);
			}
			break;
			
		case R.id.tv_projects_header:
			mProjectHeader.setSelected(!mProjectHeader.isSelected());
			// Works like the contacts header: selecting projects closes main data and contacts,
			// and deselecting only hides the project list.
			if (mProjectHeader.isSelected()) {
				mMainDataLayout.setVisibility(View.GONE);
				mMainDataHeader.setSelected(false);
				
				mContactHeader.setSelected(false);
				mListContact.setVisibility(View.GONE);
				
				mListProject.setVisibility(View.VISIBLE);
			} else {
				mListProject.setVisibility(View.GONE);
			}
			break;

		default: break;
		}
	}
}
