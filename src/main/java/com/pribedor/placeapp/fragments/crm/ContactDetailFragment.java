/*
 * Shows one contact's details and lets the user act on them. The contact comes from the arguments
 * bundle in onCreate. initComponents finds the views and sets up two vertical lists that start
 * hidden. loadData runs on every resume: it fills the text fields, shows an action button only for
 * each phone number or email the contact has, and builds the company and project lists from the
 * database tables. In onClick the two section headers work as a toggle, so at most one list is
 * open at a time. Tapping a row pushes a detail fragment into the main frame.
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
import com.pribedor.placeapp.adapters.crm.CRMClientListAdapter;
import com.pribedor.placeapp.adapters.crm.CRMProjectListAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.CompanyTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.Company;
import com.pribedor.placeapp.objects.crm.Contact;
import com.pribedor.placeapp.objects.crm.Project;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class ContactDetailFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * The contact rides in the arguments bundle, so a fragment recreated by the system reads it
	 * back in onCreate.
	 */
	public static ContactDetailFragment newInstance(Contact contact){
		ContactDetailFragment fragment = new ContactDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable("contact", contact);
		fragment.setArguments(args);
		
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads back the "contact" key that newInstance wrote. The cast assumes that key holds a
		// Contact, and getArguments() returns null for a fragment given no arguments.
		mContact = (Contact) getArguments().getSerializable("contact");
	}
	
	private RecyclerView mListCompanies;
	private RecyclerView mListProject;

	private TextView mCompaniesHeader;
	private TextView mProjectHeader;
	
	private CRMClientListAdapter mCompaniesAdapter;
	private CRMProjectListAdapter mProjectAdapter;
	
	private TextView mTvName;
	private TextView mTvCompanyName;
	private TextView mTvCategory;
	private TextView mTvAddress;
	private TextView mTvZip;
	
	private View mBtnCall;
	private View mBtnMap;
	private View mBtnCall2;
	private View mBtnMessage;
	private View mBtnEmail;
	
	private Contact mContact;
	private TranslationsDataHelper mTATranslations;
	
	/**
	 * loadData and addListener use the fields set here, so this must run before them. The casts
	 * assume the host activity is a CRMMainActivity.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void initComponents() {
		((CRMMainActivity)getActivity()).setNavTitle( TranslationsDataHelper.getInstance( getActivity() ).getTranslation("crm_contact_title", "Contacts").getValue() );
		mTATranslations =  TranslationsDataHelper.getInstance( getActivity() );
		
		mListCompanies = ( (RecyclerView)getView().findViewById(R.id.listCompanies) );
		mListProject = ( (RecyclerView)getView().findViewById(R.id.listProject) );
		
		
		mTvName = (TextView) getView().findViewById(R.id.tv_name);
		mTvCompanyName = (TextView) getView().findViewById(R.id.tv_company_name);
		mTvCategory = (TextView) getView().findViewById(R.id.tv_category);
		mTvAddress = (TextView) getView().findViewById(R.id.tv_address);
		mTvZip = (TextView) getView().findViewById(R.id.tv_zip);
		
		mBtnCall = getView().findViewById(R.id.btn_call);
		mBtnCall2 = getView().findViewById(R.id.btn_call2);
		mBtnMessage = getView().findViewById(R.id.btn_message);
		mBtnEmail = getView().findViewById(R.id.btn_email);
		mBtnMap = getView().findViewById(R.id.btn_map);
		
		mCompaniesHeader = ( (TextView)getView().findViewById(R.id.tv_companies_header) );
		mProjectHeader = ( (TextView)getView().findViewById(R.id.tv_projects_header) );
		
		mCompaniesHeader.setText( mTATranslations.getTranslation("crm_company", "Société").getValue() );
		mProjectHeader.setText( mTATranslations.getTranslation("crm_project_title", "Affaires").getValue() );
		
		LinearLayoutManager lim = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		// Auto-measure lets the RecyclerView size itself from its rows, so a wrap_content list
		// grows with the number of items.
		lim.setAutoMeasureEnabled(true);
		mListCompanies.setLayoutManager(lim);
		
		// Each list gets its own LinearLayoutManager, because one layout manager cannot be
		// attached to two RecyclerViews.
		LinearLayoutManager lim2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		lim2.setAutoMeasureEnabled(true);
		mListProject.setLayoutManager(lim2);
		
		// Both lists start collapsed and only open through the header toggle in onClick.
		mListCompanies.setVisibility( View.GONE );
		mListProject.setVisibility( View.GONE );
	}

	@Override
	public void onResume() {
		super.onResume();
		// The text fields are refilled from the same mContact held since onCreate. The company and
		// project rows are read from the tables again, so returning from a pushed detail fragment
		// shows current rows.
		loadData();
	}
	
	@Override
	public void loadData() {
		
		// First and last name are joined with one space, for example "Ann" and "Lee" give "Ann
		// Lee".
		mTvName.setText( mContact.getFirstName() + " " + mContact.getLastName() );
		mTvAddress.setText( TextUtils.isEmpty( mContact.getCompanyAddress() ) ? "" : mContact.getCompanyAddress() );
		// A null or empty zip or city becomes "", so the line reads "75001 Paris", or " Paris"
		// when only the city is known.
		String zip = TextUtils.isEmpty( mContact.getCompanyZip() ) ? "" : mContact.getCompanyZip();
		String ville = TextUtils.isEmpty( mContact.getCompanyVille() ) ? "" : mContact.getCompanyVille();
		mTvZip.setText( zip + " " + ville );
		
		// A linked Company object takes precedence over the plain company name stored on the
		// contact.
		if( mContact.getCompany() != null ){
			mTvCompanyName.setText( mContact.getCompany().getName() );
		} else {		
			mTvCompanyName.setText( mContact.getCompanyName() );
		}
		mTvCategory.setText( mContact.getFunctionName() );
		
		// Each button shows only when its field has text. The second number controls both the
		// second call button and the message button, since onClick sends SMS to getTel2.
		if( TextUtils.isEmpty( mContact.getTel() ) ){
			mBtnCall.setVisibility( View.GONE );
		} else {
			mBtnCall.setVisibility( View.VISIBLE );
		}
		
		if( TextUtils.isEmpty( mContact.getTel2() ) ){
			mBtnCall2.setVisibility( View.GONE );
			mBtnMessage.setVisibility( View.GONE );
		} else {
			mBtnCall2.setVisibility( View.VISIBLE );
			mBtnMessage.setVisibility( View.VISIBLE );
		}
		
		if( TextUtils.isEmpty(mContact.getEmail()) ){
			mBtnEmail.setVisibility( View.GONE );
		} else {		
			mBtnEmail.setVisibility( View.VISIBLE );
		}
		
		// The map button is hidden on every load, whatever the address holds.
		mBtnMap.setVisibility( View.GONE );
		
		
		
		// The companies list always holds exactly one entry: the result of looking up the
		// contact's company id.
		ArrayList<Company> companies = new ArrayList<Company>();
		companies.add( CompanyTableAdapter.getInstance( getActivity() ).getById(mContact.getCompanyId() ) );
		
		// On tap the company is read again by id before ClientDetailFragment is pushed into
		// frame_main with the four slide animations.
		mCompaniesAdapter = new CRMClientListAdapter(getActivity(), companies, new CRMClientListAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(Company company) {
				((CRMMainActivity)getActivity()).addFragment(
						ClientDetailFragment.newInstance( CompanyTableAdapter.getInstance( IApplication.getInstance() ).getById( company.getId() ) ),
						R.id.frame_main,
						R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
			}
		});
		mListCompanies.setAdapter( mCompaniesAdapter );
		
		// Projects are the table rows matched by this contact's id. On tap the project is read
		// again by id, and if that lookup returns null the row's own object is used instead.
		mProjectAdapter = new CRMProjectListAdapter(getActivity(), ProjectTableAdapter.getInstance( IApplication.getInstance() ).getProjectByContactId( mContact.getId() ), new CRMProjectListAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(Project project) {
				Project p =	ProjectTableAdapter.getInstance(IApplication.getInstance()).getProjectById( project.getId() );		
				((CRMMainActivity)getActivity()).addFragment(
						ProjectDetailFragment.newInstance( ( p != null ? p : project) , false),
						R.id.frame_main, 
						R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out, R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out );
			}
		});
		mListProject.setAdapter( mProjectAdapter );
		
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_crm_contact_detail, container, false);
	}
	
	@Override
	protected void addListener() {
		// Every clickable view routes to this fragment's onClick, which dispatches on the view id.
		mBtnMap.setOnClickListener( this );
		mBtnCall2.setOnClickListener( this );
		mBtnMessage.setOnClickListener( this );
		mBtnEmail.setOnClickListener( this );
		mBtnCall.setOnClickListener( this );
		mCompaniesHeader.setOnClickListener( this );
		mProjectHeader.setOnClickListener( this );
	}

	@Override
	public void onClick(View v) {
		switch ( v.getId() ) {
		case R.id.btn_call:
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call,
			// so no call permission is needed.
			Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mContact.getTel()));            
		    startActivity(callIntent);
			break; 
		case R.id.btn_call2:
			Intent callIntent2 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mContact.getTel2()));            
		    startActivity(callIntent2);
			break; 
		case R.id.btn_message:
			// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the second
			// number.
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mContact.getTel2()));            
		    startActivity(sendIntent);
			break;
		case R.id.btn_email:
			// Uri.fromParts encodes the address into a mailto: URI, and ACTION_SENDTO offers only
			// apps that handle mailto.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", mContact.getEmail(), null));
            startActivity(emailIntent);
			break;
		case R.id.tv_companies_header:
			// Each tap flips the selected state. Selecting this header deselects the other header,
			// hides its list and shows this one. Deselecting only hides this list.
			mCompaniesHeader.setSelected( !mCompaniesHeader.isSelected() );
			if( mCompaniesHeader.isSelected() ){
				mProjectHeader.setSelected( false );
				mListProject.setVisibility( View.GONE );
				mListCompanies.setVisibility( View.VISIBLE );
			} else {
				mListCompanies.setVisibility( View.GONE );
			}
			break;
		case R.id.tv_projects_header:
			// Mirrors the companies branch, with the two lists swapped.
			mProjectHeader.setSelected( !mProjectHeader.isSelected() );
			if( mProjectHeader.isSelected() ){
				mCompaniesHeader.setSelected( false );
				mListCompanies.setVisibility( View.GONE );
				mListProject.setVisibility( View.VISIBLE );
			} else {
				mListProject.setVisibility( View.GONE );
			}
			break;
		default:
			break;
		}
	}
}
