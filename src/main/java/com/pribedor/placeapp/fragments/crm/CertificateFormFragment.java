/*
 * Shows the forms of one audit project in three collapsible lists, filled from the local form
 * table by status 0, 1 and 3. newInstance stores the project. initComponents binds the views and
 * builds one adapter per list. addListener wires the three group headers and expands the first
 * list. Every onResume reloads all three lists and their counters. Tapping any form opens
 * CertificateFormQuestionsActivity with that form, and onFormClick opens one list while closing
 * the one it opened before.
 */
package com.pribedor.placeapp.fragments.crm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.activities.crm.CertificateFormQuestionsActivity;
import com.pribedor.placeapp.adapters.crm.CertificateFormAdapter;
import com.pribedor.placeapp.controls.db.crm.CertificateFormsTableAdapter;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.crm.AuditProject;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Domaine fragment used to list forms in form view
 */
public class CertificateFormFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Set only by newInstance and read for its name and id by initComponents and loadData, so the
	 * fragment has to be created through newInstance.
	 */
	private AuditProject mAuditProject;

	/**
	 * mListItemsCurrent has no view of its own: it points to whichever of the other three lists
	 * onFormClick last expanded, and is null until the first call.
	 */
	private RecyclerView mListItems, mListItemsCurrent, mListItemsSend,
			mListItemsValidate;
	/**
	 * Backing lists for the three adapters; loadData assigns fresh query results to these fields
	 * on each resume and hands them to the adapters through replaceData.
	 */
	private List<Form> mArrayAuditForm;
	private List<Form> mArrayAuditFormSend;
	private List<Form> mArrayAuditFormValidate;

	private CertificateFormAdapter mAdapter, mAdapterSend, mAdaptervalidate;

	private TranslationsDataHelper mTATranslations;

	private LoadingDialog mDialog;

	private TextView mTvForm, mTvFormSend, mTvFormValidate;
	/**
	 * Badges that show the item count of each list and are hidden when that list is empty.
	 */
	private TextView mTvFormCount, mTvFormSendCount, mTvFormValidateCount;
	/**
	 * mCurrentGroup is the header last expanded; onFormClick compares it by reference to decide
	 * between toggling the open list and switching to another one.
	 */
	private View mGroupForm, mGroupFormSend, mGroupFormValidate, mCurrentGroup;
	private ImageView mImvArrowForm, mImvArrowFormSend, mImvArrowFormValidate,
			mImvArrowCurrent;

	/**
	 * Only taps on the first list store a form here; the other two lists open their forms without
	 * keeping them.
	 */
	private Form mSelectedForm;

	/**
	 * Return instance of {@link CertificateFormFragment}
	 */
	public static CertificateFormFragment newInstance(AuditProject auditProject) {
		CertificateFormFragment fragment = new CertificateFormFragment();
		fragment.mAuditProject = auditProject;

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View v = inflater.inflate(R.layout.fragment_crm_audit_form, container,
				false);
		return v;
	}

	/**
	 * Needs getView() and mAuditProject, so it can only run once the layout from onCreateView
	 * exists. All three lists start empty and are first filled by loadData in onResume.
	 */
	@Override
	protected void initComponents() {
		((BaseActivity) getActivity()).setNavTitle(mAuditProject.getName());

		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		mDialog = new LoadingDialog(getActivity());
		mDialog.setCancelable(false);

		mTvForm = (TextView) getView().findViewById(R.id.tv_form2);
		mTvForm.setText(mTATranslations.getTranslation("certi_formfill", "Form").getValue());
		mTvFormSend = (TextView) getView().findViewById(R.id.tv_form3);
		mTvFormSend.setText(mTATranslations.getTranslation("certi_formsend", "Form to send").getValue());
		mTvFormValidate = (TextView) getView().findViewById(R.id.tv_form4);
		mTvFormValidate.setText(mTATranslations.getTranslation("certi_formvalidate", "Form to validate").getValue());

		mTvFormCount = (TextView) getView().findViewById(R.id.tv_form2_count);
		mTvFormSendCount = (TextView) getView().findViewById(
				R.id.tv_form3_count);
		mTvFormValidateCount = (TextView) getView().findViewById(
				R.id.tv_form4_count);

		mGroupForm = getView().findViewById(R.id.group_form2);
		mGroupFormSend = getView().findViewById(R.id.group_form3);
		mGroupFormValidate = getView().findViewById(R.id.group_form4);

		mImvArrowForm = (ImageView) getView().findViewById(R.id.imv_form1);
		mImvArrowFormSend = (ImageView) getView().findViewById(R.id.imv_form3);
		mImvArrowFormValidate = (ImageView) getView()
				.findViewById(R.id.imv_form4);

		mListItems = (RecyclerView) getView().findViewById(R.id.listItem2);
		mListItemsSend = (RecyclerView) getView().findViewById(R.id.listItem3);
		mListItemsValidate = (RecyclerView) getView().findViewById(
				R.id.listItem4);

		mListItems.setLayoutManager(new LinearLayoutManager(getActivity(),
				LinearLayoutManager.VERTICAL, false));
		mArrayAuditForm = new ArrayList<Form>();
		mAdapter = new CertificateFormAdapter(getContext(), mArrayAuditForm);
		mListItems.setAdapter(mAdapter);
		// The form is taken from the adapter rather than from the list created above, because
		// loadData later assigns a different list to mArrayAuditForm.
		mAdapter.setItemListener(new CertificateFormAdapter.IOnItemClicklistener() {

			@Override
			public void onItemClick(int position) {
				mSelectedForm = mAdapter.getItem(position);
				openForm(mSelectedForm);
			}
		});

		mListItemsSend.setLayoutManager(new LinearLayoutManager(getActivity(),
				LinearLayoutManager.VERTICAL, false));
		mArrayAuditFormSend = new ArrayList<Form>();
		mAdapterSend = new CertificateFormAdapter(getContext(),
				mArrayAuditFormSend);
		mListItemsSend.setAdapter(mAdapterSend);
		mAdapterSend.setItemListener(new CertificateFormAdapter.IOnItemClicklistener() {

			@Override
			public void onItemClick(int position) {
				final Form form = mAdapterSend.getItem(position);
				openForm(form);
			}
		});

		mListItemsValidate.setLayoutManager(new LinearLayoutManager(
				getActivity(), LinearLayoutManager.VERTICAL, false));
		mArrayAuditFormValidate = new ArrayList<Form>();
		mAdaptervalidate = new CertificateFormAdapter(getContext(),
				mArrayAuditFormValidate);
		mListItemsValidate.setAdapter(mAdaptervalidate);
		mAdaptervalidate.setItemListener(new CertificateFormAdapter.IOnItemClicklistener() {

			@Override
			public void onItemClick(int position) {
				final Form form = mAdaptervalidate.getItem(position);
				openForm(form);
			}
		});
	}

	/**
	 * Passes the whole Form as the "form" extra, so Form must be storable in an Intent. The slide
	 * animation is applied right after startActivity.
	 */
	private void openForm(Form form) {
		Intent intent = new Intent(getActivity(),
				CertificateFormQuestionsActivity.class);
		intent.putExtra("form", form);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	@Override
	public void onResume() {
		super.onResume();
		loadData();
	}

	/**
	 * Runs on every resume, so lists and counters pick up forms changed in the questions screen.
	 * Each block queries the project's forms for one status, swaps the adapter data and shows the
	 * badge only when the count is above zero. For example, two forms of status 1 show "2" on the
	 * send header, while none hides that badge.
	 */
	@Override
	public void loadData() {
		// Empty form
		mArrayAuditForm = CertificateFormsTableAdapter.getInstance(getActivity()).getByStatus(mAuditProject.getId(), 0);
		mAdapter.replaceData(mArrayAuditForm);
		if (mAdapter.getItemCount() > 0) {
			mTvFormCount.setVisibility(View.VISIBLE);
			mTvFormCount.setText(String.valueOf(mAdapter.getItemCount()));
		} else {
			mTvFormCount.setVisibility(View.GONE);
		}

		// Form filled - Not sent
		mArrayAuditFormSend = CertificateFormsTableAdapter.getInstance(getActivity()).getByStatus(mAuditProject.getId(), 1);
		mAdapterSend.replaceData(mArrayAuditFormSend);
		if (mAdapterSend.getItemCount() > 0) {
			mTvFormSendCount.setVisibility(View.VISIBLE);
			mTvFormSendCount.setText(String.valueOf(mAdapterSend.getItemCount()));
		} else {
			mTvFormSendCount.setVisibility(View.GONE);
		}

		// Forms to validate
		mArrayAuditFormValidate = CertificateFormsTableAdapter.getInstance(
				getActivity()).getByStatus(mAuditProject.getId(), 3);
		mAdaptervalidate.replaceData(mArrayAuditFormValidate);
		if (mAdaptervalidate.getItemCount() > 0) {
			mTvFormValidateCount.setVisibility(View.VISIBLE);
			mTvFormValidateCount.setText(String.valueOf(mAdaptervalidate
					.getItemCount()));
		} else {
			mTvFormValidateCount.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses views bound in initComponents, so it must run after it. The final call expands the
	 * first list, because mCurrentGroup is still null at that point.
	 */
	@Override
	protected void addListener() {
		mGroupForm.setOnClickListener(this);
		mGroupFormSend.setOnClickListener(this);
		mGroupFormValidate.setOnClickListener(this);
		onFormClick(mGroupForm, mListItems, mImvArrowForm);
	}

	/**
	 * Maps each header id to its own list and arrow; clicks from any other view do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_form2:
			onFormClick(v, mListItems, mImvArrowForm);
			break;

		case R.id.group_form3:
			onFormClick(v, mListItemsSend, mImvArrowFormSend);
			break;

		case R.id.group_form4:
			onFormClick(v, mListItemsValidate, mImvArrowFormValidate);
			break;

		default:
			break;
		}
	}

	/**
	 * Tapping the open header again flips its list between VISIBLE and GONE and sets the arrow to
	 * match. Tapping another header collapses the previous list with the next arrow, then records
	 * and expands the new one. Example: with the first list open, tapping the send header hides
	 * the first list and shows the send list with the up-down arrow; tapping send again hides it.
	 */
	public void onFormClick(View view, RecyclerView listView,
			ImageView imvArrow) {
		if (mCurrentGroup == view) {
			mListItemsCurrent
					.setVisibility(mListItemsCurrent.getVisibility() == View.VISIBLE ? View.GONE
							: View.VISIBLE);
			if (mListItemsCurrent.getVisibility() == View.VISIBLE) {
				mImvArrowCurrent.setImageResource(R.drawable.ic_up_down_white);
			} else {
				mImvArrowCurrent.setImageResource(R.drawable.ic_next_white);
			}
		} else {
			// Null only on the first call, before any list has been opened.
			if (mListItemsCurrent != null) {
				mListItemsCurrent.setVisibility(View.GONE);
				mImvArrowCurrent.setImageResource(R.drawable.ic_next_white);
			}

			mCurrentGroup = view;
			mListItemsCurrent = listView;
			mImvArrowCurrent = imvArrow;

			mListItemsCurrent.setVisibility(View.VISIBLE);
			mImvArrowCurrent.setImageResource(R.drawable.ic_up_down_white);
		}
	}
}
