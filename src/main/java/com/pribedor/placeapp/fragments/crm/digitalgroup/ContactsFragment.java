/*
 * Lists the teams of one digital group and opens a team detail screen when one is tapped. The
 * group comes from the arguments in onCreate. initComponents sets up the RecyclerView, reads the
 * teams from the local team table on the calling thread, and installs an adapter whose click
 * callback pushes a TeamDetailFragment for the group and the tapped team into the activity's main
 * frame. loadData adds nothing beyond the base class, so the list is filled each time
 * initComponents runs.
 */
package com.pribedor.placeapp.fragments.crm.digitalgroup;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.adapters.crm.CRMDigitalGroupTeamAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.digital.TeamTableAdapter;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class ContactsFragment extends BaseFragment {

	private RecyclerView mListMember ;
	/**
	 * Kept across view recreations so the layout is inflated once and the same view is returned
	 * afterwards.
	 */
	View mView;
	private LoadingDialog mDialog;
	DigitalGroup mData;

	public static ContactsFragment newInstance(DigitalGroup data) {
		ContactsFragment f = new ContactsFragment();
		Bundle args = new Bundle();
		args.putSerializable("data", data);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mData = (DigitalGroup) getArguments().getSerializable("data");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (mView == null)
			mView = inflater.inflate(R.layout.fragment_list3, container, false);
		return mView;
	}

	@Override
	protected void initComponents() {

		mDialog = new LoadingDialog(getActivity());
		mDialog.setCancelable(false);
		mListMember = (RecyclerView) getView().findViewById(R.id.rc_list);
		
		final LinearLayoutManager mLayoutManager = new LinearLayoutManager(
				getActivity());
		mLayoutManager.setAutoMeasureEnabled(true);
		mListMember.setLayoutManager(mLayoutManager);

		// Reads the teams synchronously using the group id taken from the arguments in onCreate.
		ArrayList<OvourageTeam> data = TeamTableAdapter.getInstance(
				IApplication.getInstance()).getByGroupId(mData.getId());

		mListMember.setAdapter(new CRMDigitalGroupTeamAdapter(data,
				new CRMDigitalGroupTeamAdapter.IOnItemClicklistener() {

					// Passes the same group together with the tapped team, and the new fragment is
					// added over frame_main with the four enter and exit animations.
					@Override
					public void onItemClick(OvourageTeam object) {
						((CRMMainActivity) getActivity()).addFragment(
								TeamDetailFragment.newInstance(mData, object),
								R.id.frame_main,
								R.anim.trans_right_to_left_in,
								R.anim.trans_right_to_left_out,
								R.anim.trans_left_to_right_in,
								R.anim.trans_left_to_right_out);
					}
				}));
	}

	@Override
	protected void addListener() {

	}

	@Override
	public void loadData() {
		super.loadData();
	}

}
