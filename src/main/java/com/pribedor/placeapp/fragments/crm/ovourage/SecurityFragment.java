/*
 * Lists the saved forms for one Ovourage in five collapsible sections, each holding forms of type
 * "SE" with one status code (1, 4, 5, 3 and 7 for sections one to five), with a count badge per
 * section. The Ovourage travels from newInstance through the arguments into mData. onCreateView
 * inflates the layout once into mView, and initComponents binds the lists, headers and layout
 * managers from it. loadData then queries FormSaveTableAdapter and attaches an adapter to each
 * list, so it needs the list fields initComponents fills. addListener makes each section header
 * toggle its list, and tapping a form opens FormFragment for it.
 */
package com.pribedor.placeapp.fragments.crm.ovourage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMOvourageFormAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormSaveTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

public class SecurityFragment extends BaseFragment implements  View.OnClickListener{
	
	/**
	 * Set through newInstance, which puts it in the arguments; onCreate reads it back, also when
	 * the system recreates the fragment.
	 */
	Ovourage mData;

	EditText mEdtSearch;
	RecyclerView mList1;
	RecyclerView mList2;
	RecyclerView mList3;
	RecyclerView mList4;
	RecyclerView mList5;
	TextView mTvCount1;
	TextView mTvCount2;
	TextView mTvCount3;
	TextView mTvCount4;
	TextView mTvCount5;

	/**
	 * Root view kept across onCreateView calls so the fragment reuses one view tree, and every
	 * lookup in initComponents, loadData and addListener reads from it.
	 */
	View mView;
	
	/**
	 * The "data" key written here must match the one onCreate reads.
	 */
	public static SecurityFragment newInstance(Ovourage data) {
		SecurityFragment f = new SecurityFragment();
		Bundle args = new Bundle();
		args.putSerializable("data", data);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is null unless the fragment was built through newInstance, so a fragment
		// made with the bare constructor fails here.
		mData = (Ovourage) getArguments().getSerializable("data");
	}
		

	@Override
	protected void initComponents() {
		
		/** Search Box */
		mEdtSearch = (EditText) getView().findViewById(R.id.edt_search);
		mEdtSearch.setVisibility(View.GONE);
		mEdtSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		// Lists and count badges are looked up in the cached root, so the root must already be
		// inflated when this runs.
		mList1 = (RecyclerView) mView.findViewById(R.id.list1);
		mList2 = (RecyclerView) mView.findViewById(R.id.list2);
		mList3 = (RecyclerView) mView.findViewById(R.id.list3);
		mList4 = (RecyclerView) mView.findViewById(R.id.list4);
		mList5 = (RecyclerView) mView.findViewById(R.id.list5);
		
		mTvCount1 = (TextView) mView.findViewById(R.id.tv_list1_count);
		mTvCount2 = (TextView) mView.findViewById(R.id.tv_list2_count);
		mTvCount3 = (TextView) mView.findViewById(R.id.tv_list3_count);
		mTvCount4 = (TextView) mView.findViewById(R.id.tv_list4_count);
		mTvCount5 = (TextView) mView.findViewById(R.id.tv_list5_count);

		((TextView)mView.findViewById(R.id.tv_list1)).setText(TranslationsDataHelper
				.getInstance(getActivity()).getTranslation("ouv_security_form_not_send",
						"Form not send").getValue());
		((TextView)mView.findViewById(R.id.tv_list2)).setText(TranslationsDataHelper
				.getInstance(getActivity()).getTranslation("ouv_security_form_to_trait",
						"Form to trait").getValue());
		((TextView)mView.findViewById(R.id.tv_list3)).setText(TranslationsDataHelper
				.getInstance(getActivity()).getTranslation("ouv_security_form_to_trait_notsend",
						"Form to  trait not send").getValue());
		((TextView)mView.findViewById(R.id.tv_list4)).setText(TranslationsDataHelper
				.getInstance(getActivity()).getTranslation("ouv_security_form_to_validate",
						"Form to validate").getValue());
		((TextView)mView.findViewById(R.id.tv_list5)).setText(TranslationsDataHelper
				.getInstance(getActivity()).getTranslation("ouv_security_traitment_to validate",
						"Traitment  to validate").getValue());

		// Each list gets its own LinearLayoutManager because a layout manager can serve only one
		// RecyclerView at a time; auto-measure lets each list size itself to its rows while the
		// sections sit stacked on one screen.
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setAutoMeasureEnabled(true);
		mList1.setLayoutManager(layoutManager);
		RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(getActivity());
		layoutManager1.setAutoMeasureEnabled(true);
		mList2.setLayoutManager(layoutManager1);
		RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(getActivity());
		layoutManager2.setAutoMeasureEnabled(true);
		mList3.setLayoutManager(layoutManager2);
		RecyclerView.LayoutManager layoutManager3 = new LinearLayoutManager(getActivity());
		layoutManager3.setAutoMeasureEnabled(true);
		mList4.setLayoutManager(layoutManager3);
		RecyclerView.LayoutManager layoutManager4 = new LinearLayoutManager(getActivity());
		layoutManager4.setAutoMeasureEnabled(true);
		mList5.setLayoutManager(layoutManager4);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void loadData() {
		
		// Section one shows forms of type "SE" with status 1 for this Ovourage's id; a tap pushes
		// FormFragment with the same Ovourage, the tapped form and "SE" into frame_main with slide
		// animations.
		mList1.setAdapter(new CRMOvourageFormAdapter(getActivity(),
				FormSaveTableAdapter.getInstance(IApplication.getInstance())
						.getByTypeAndStatus(mData.getId(), "SE",1), new CRMOvourageFormAdapter.IOnItemClicklistener() {
			@Override
			public void onItemClick(Form obj) {
				((CRMMainActivity)getActivity()).addFragment(FormFragment.newInstance(mData,obj,"SE"),
						R.id.frame_main,R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
						R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
			}
		}));
		// The badge shows the row count only when there is at least one row, e.g. 3 forms show
		// "3", and none hides the badge entirely.
		if (mList1.getAdapter() != null && mList1.getAdapter().getItemCount() > 0){
			mTvCount1.setVisibility(View.VISIBLE);
			mTvCount1.setText(String.valueOf(mList1.getAdapter().getItemCount()));
		}else {
			mTvCount1.setVisibility(View.GONE);
		}

		// Section two uses the same query and click handling with status 4.
		mList2.setAdapter(new CRMOvourageFormAdapter(getActivity(),
				FormSaveTableAdapter.getInstance(IApplication.getInstance())
						.getByTypeAndStatus(mData.getId(), "SE",4),new CRMOvourageFormAdapter.IOnItemClicklistener(){
			@Override
			public void onItemClick(Form obj) {
				((CRMMainActivity)getActivity()).addFragment(FormFragment.newInstance(mData,obj,"SE"),
						R.id.frame_main,R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
						R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
			}
		}));
		if (mList2.getAdapter() != null && mList2.getAdapter().getItemCount() > 0){
			mTvCount2.setVisibility(View.VISIBLE);
			mTvCount2.setText(String.valueOf(mList2.getAdapter().getItemCount()));
		}else {
			mTvCount2.setVisibility(View.GONE);
		}
		// Section three uses status 5.
		mList3.setAdapter(new CRMOvourageFormAdapter(getActivity(),
				FormSaveTableAdapter.getInstance(IApplication.getInstance())
						.getByTypeAndStatus(mData.getId(), "SE",5),  new CRMOvourageFormAdapter.IOnItemClicklistener() {
			@Override
			public void onItemClick(Form obj) {
				((CRMMainActivity)getActivity()).addFragment(FormFragment.newInstance(mData,obj,"SE"),
						R.id.frame_main,R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
						R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
			}
		}));
		if (mList3.getAdapter() != null && mList3.getAdapter().getItemCount() > 0){
			mTvCount3.setVisibility(View.VISIBLE);
			mTvCount3.setText(String.valueOf(mList3.getAdapter().getItemCount()));
		}else {
			mTvCount3.setVisibility(View.GONE);
		}
		// Section four uses status 3.
		mList4.setAdapter(new CRMOvourageFormAdapter(getActivity(),
				FormSaveTableAdapter.getInstance(IApplication.getInstance())
						.getByTypeAndStatus(mData.getId(), "SE",3),  new CRMOvourageFormAdapter.IOnItemClicklistener() {
			@Override
			public void onItemClick(Form obj) {
				((CRMMainActivity)getActivity()).addFragment(FormFragment.newInstance(mData,obj,"SE"),
						R.id.frame_main,R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
						R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
			}
		}));
		if (mList4.getAdapter() != null && mList4.getAdapter().getItemCount() > 0){
			mTvCount4.setVisibility(View.VISIBLE);
			mTvCount4.setText(String.valueOf(mList4.getAdapter().getItemCount()));
		}else {
			mTvCount4.setVisibility(View.GONE);
		}
		// Section five uses status 7, then its badge follows the same show-or-hide rule.
		mList5.setAdapter(new CRMOvourageFormAdapter(getActivity(),
				FormSaveTableAdapter.getInstance(IApplication.getInstance())
						.getByTypeAndStatus(mData.getId(), "SE",7),  new CRMOvourageFormAdapter.IOnItemClicklistener() {
			@Override
			public void onItemClick(Form obj) {
				((CRMMainActivity)getActivity()).addFragment(FormFragment.newInstance(mData,obj,"SE"),
						R.id.frame_main,R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
						R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
			}
		}));
		if (mList5.getAdapter() != null && mList5.getAdapter().getItemCount() > 0){
			mTvCount5.setVisibility(View.VISIBLE);
			mTvCount5.setText(String.valueOf(mList5.getAdapter().getItemCount()));
		}else {
			mTvCount5.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Inflating only when mView is null keeps the views and the fields bound to them when the
		// fragment comes back from the back stack.
		if (mView == null){
			mView = inflater.inflate(R.layout.fragment_crm_ovourage_intervention, container, false);
		}
		
		return mView;
	}

	/**
	 * All five header layouts share this fragment as listener, and onClick tells them apart by
	 * view id.
	 */
	@Override
	protected void addListener() {

		mView.findViewById(R.id.layout_list1).setOnClickListener(this);
		mView.findViewById(R.id.layout_list2).setOnClickListener(this);
		mView.findViewById(R.id.layout_list3).setOnClickListener(this);
		mView.findViewById(R.id.layout_list4).setOnClickListener(this);
		mView.findViewById(R.id.layout_list5).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each header flips its own selected state and shows its list only while selected, e.g. a
		// header starting unselected shows its list on the first tap and hides it on the second.
		// Ids not listed fall to default and do nothing.
		switch (v.getId()) {
			case R.id.layout_list1:
				v.setSelected(!v.isSelected());
				if (v.isSelected()){
					mList1.setVisibility(View.VISIBLE);
				} else {
					mList1.setVisibility(View.GONE);
				}
				break;
			case R.id.layout_list2:
				v.setSelected(!v.isSelected());
				if (v.isSelected()){
					mList2.setVisibility(View.VISIBLE);
				} else {
					mList2.setVisibility(View.GONE);
				}
				break;
			case R.id.layout_list3:
				v.setSelected(!v.isSelected());
				if (v.isSelected()){
					mList3.setVisibility(View.VISIBLE);
				} else {
					mList3.setVisibility(View.GONE);
				}
				break;
			case R.id.layout_list4:
				v.setSelected(!v.isSelected());
				if (v.isSelected()){
					mList4.setVisibility(View.VISIBLE);
				} else {
					mList4.setVisibility(View.GONE);
				}
				break;
			case R.id.layout_list5:
				v.setSelected(!v.isSelected());
				if (v.isSelected()){
					mList5.setVisibility(View.VISIBLE);
				} else {
					mList5.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}
	}
}
