/*
 * Lists every certificate audit project stored locally and opens a CertificateFormFragment for the
 * tapped one. initComponents sets the title, hides the CRM action, builds the adapter and loads
 * the projects once. onResume then refreshes each project's form count in place and redraws the
 * rows.
 */
package com.pribedor.placeapp.fragments.crm;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMAuditProjectAdapter;
import com.pribedor.placeapp.controls.db.crm.CertificateFormsTableAdapter;
import com.pribedor.placeapp.controls.db.crm.CertificateProjectListTableAdapter;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.AuditProject;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Domaine fragment used to list all audits projects
 */
public class CertificateProjectFragment extends BaseFragment implements
		View.OnClickListener {
	// Layout objects
	private RecyclerView mListItems;
	/**
	 * initComponents replaces this with the loaded list. The item listener reads positions from
	 * it, so it must stay the same list the adapter shows.
	 */
	private List<AuditProject> mArrayAuditProject;
	private CRMAuditProjectAdapter mAdapter;

	// Data helper
	protected ConfigsDataHelper mTAConfigs;

	// App data helper
	private TranslationsDataHelper mTATranslations; // Used to access translation table

	private LoadingDialog mDialog;

	public static CertificateProjectFragment newInstance() {
		CertificateProjectFragment fragment = new CertificateProjectFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View v = inflater.inflate(R.layout.fragment_crm_audit_project, container,
				false);
		return v;
	}

	@Override
	protected void initComponents() {
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
		((BaseActivity) getActivity()).setNavTitle(mTATranslations.getTranslation("crm_certificate", "Certificate").getValue());
		((CRMMainActivity) getActivity()).hideCRMAction();
		mDialog = new LoadingDialog(getActivity());
		mDialog.setCancelable(false);

		mListItems = (RecyclerView) getView().findViewById(R.id.listItem);
		mListItems.setLayoutManager(new LinearLayoutManager(getActivity(),
				LinearLayoutManager.VERTICAL, false));
		mArrayAuditProject = new ArrayList<AuditProject>();
		mAdapter = new CRMAuditProjectAdapter(getContext(), mArrayAuditProject);
		mListItems.setAdapter(mAdapter);
		// Pushes the form fragment into frame_main, with slide animations for entering, leaving
		// and going back.
		mAdapter.setItemListener(new CRMAuditProjectAdapter.IOnItemClicklistener() {

			@Override
			public void onItemClick(int position) {
				AuditProject auditProject = mArrayAuditProject.get(position);

				((CRMMainActivity) getActivity()).addFragment(CertificateFormFragment.newInstance(auditProject), R.id.frame_main,
						R.anim.trans_right_to_left_in,
						R.anim.trans_right_to_left_out,
						R.anim.trans_left_to_right_in,
						R.anim.trans_left_to_right_out);
			}
		});
		
		// The project list is loaded only once here, unlike the counts. A null result becomes an
		// empty list, so the adapter and the onResume loop can still iterate it.
		mArrayAuditProject = CertificateProjectListTableAdapter.getInstance(getActivity()).getAll();
		if (mArrayAuditProject == null) {
			mArrayAuditProject = new ArrayList<AuditProject>();
		}
		mAdapter.replaceData(mArrayAuditProject);
	}

	/**
	 * Recounts each project's forms on every resume, so counts reflect forms changed in the
	 * screens opened from here. notifyDataSetChanged redraws the rows without reloading the
	 * projects. The loop reads mArrayAuditProject, which initComponents sets.
	 */
	@Override
	public void onResume() {
		super.onResume();

		for (AuditProject project : mArrayAuditProject) {
			int formCount = CertificateFormsTableAdapter.getInstance(getActivity()).getProjectFormCount(project.getId());
			project.setFormCount(formCount);
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * No header or button needs a listener here; item clicks are wired in initComponents.
	 */
	@Override
	protected void addListener() {
	}

	@Override
	public void onClick(View v) {
	}
}
