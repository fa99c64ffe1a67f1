/*
 * Shows a vertical list of the alerts stored locally for one digital group, narrowed to one team's
 * id when a team is given. The factory packs the group and team into the arguments, onCreate
 * unpacks them, initComponents sets up the RecyclerView and its layout manager, and loadData
 * attaches an adapter built from the alert table query. loadData uses mList, so it relies on
 * initComponents having set it first.
 */
package com.pribedor.placeapp.fragments.crm.digitalgroup;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribedor.placeapp.adapters.crm.CRMDigitalGroupAlertAdapter;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.digital.AlertTableAdapter;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.stopebolawhoofficial.R;

/**
 * Lists the alerts of one digital group, optionally narrowed to one team; both ride in the
 * arguments, so a recreated fragment reads them back in onCreate.
 */
public class AlertFragment extends BaseFragment {

	private RecyclerView mList;
	/**
	 * Kept across view recreations so onCreateView inflates the layout only once and afterwards
	 * returns the same view.
	 */
	View mView;
	private LoadingDialog mDialog;
	DigitalGroup mData;
	OvourageTeam mTeam ;

	public static AlertFragment newInstance(DigitalGroup data) {
		// A null team is stored under "team" as well, and loadData turns it into team id 0.
		return newInstance(data, null);
	}

	public static AlertFragment newInstance(DigitalGroup data, OvourageTeam team) {
		AlertFragment f = new AlertFragment();
		Bundle args = new Bundle();
		args.putSerializable("data", data);
		args.putSerializable("team", team);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mData = (DigitalGroup) getArguments().getSerializable("data");
		mTeam = (OvourageTeam) getArguments().getSerializable("team");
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

		mList = (RecyclerView) getView().findViewById(R.id.rc_list);
		final LinearLayoutManager mLayoutManager = new LinearLayoutManager(
				getActivity());
		// Auto-measure lets the list take its height from its content instead of needing a fixed
		// size.
		mLayoutManager.setAutoMeasureEnabled(true);
		mList.setLayoutManager(mLayoutManager);

	}

	@Override
	protected void addListener() {

	}

	@Override
	public void loadData() {
		super.loadData();
		// Without a group there is nothing to query, so the list keeps whatever adapter it already
		// had, which is none on first load.
		if (mData == null)
			return;
		// The query runs on the calling thread; with no team the id 0L is passed, so group 7 with
		// no team queries getByGroupId(7, 0).
		mList.setAdapter(new CRMDigitalGroupAlertAdapter(getActivity(),
				AlertTableAdapter.getInstance(IApplication.getInstance())
						.getByGroupId(mData.getId(), mTeam == null ? 0L : mTeam.getId())));
	}

}
