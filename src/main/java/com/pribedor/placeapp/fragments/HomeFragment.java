/*
 * Shows the home grid of tabs, but only when the config PlaceIsHomeTab is "true". loadData sets
 * the column count, then fills the grid from HomeItemTableAdapter if it has rows, or else asks
 * ConfigsWSControl for the home tab. onConnectionDone replaces the stored rows with the parsed
 * reply and shows it in server order. setAdapter asks the dashboard activity for each item's logo
 * before binding a HomeTabAdapter2.
 */
package com.pribedor.placeapp.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.adapters.HomeTabAdapter2;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.HomeItemTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.ConfigsWSControl;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.HomeTabItem;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements
		WebServiceCommunicatorListener {
	private ProgressBar mProgressBar;
	private GridView mGridView;

	private ConfigsDataHelper mTAConfigs;
	private SessionManager mSessionManager;
	private HomeItemTableAdapter mTableAdapter;
	private List<HomeTabItem> mItems;
	private HomeTabAdapter2 mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadData();
	}

	@Override
	protected void initComponents() {
		// These helpers are built on the application context, not on the activity.
		mTAConfigs = ConfigsDataHelper.getInstance(IApplication.getInstance());
		mSessionManager = new SessionManager(IApplication.getInstance());
		mTableAdapter = new HomeItemTableAdapter(IApplication.getInstance());

		mProgressBar = (ProgressBar) getView()
				.findViewById(R.id.prg_loading);
		mGridView = (GridView) getView().findViewById(R.id.gridView);

	}

	@Override
	protected void addListener() {

	}

	@Override
	public void loadData() {
		// Any other config value leaves the grid empty and sends no request.
		if ("true".equalsIgnoreCase(mTAConfigs.getConfig("PlaceIsHomeTab"))) {
			initGridView();
			List<HomeTabItem> items = mTableAdapter.getAll();
			if (items.size() > 0) {
				mItems = new ArrayList<HomeTabItem>();
				// The list length comes from the last cached item's position, so that item must
				// carry the highest one. For example, items at positions 1 and 3 give a list of 3
				// with an empty HomeTabItem filling slot 2.
				for (int i = 0; i < items.get(items.size() - 1).getPosition(); i++) {
					mItems.add(new HomeTabItem());
				}
				for (HomeTabItem item : items) {
					// Positions are 1-based. Items at 0 or below are left out.
					if(item.getPosition()>0)
						mItems.set(item.getPosition() - 1, item);
				}

				setAdapter(mItems);
			} else {
				new ConfigsWSControl(getActivity(), this).getHomeTab(
						mSessionManager.getAppCode(),
						mSessionManager.getLanguage());
			}
		}
	}

	public void initGridView() {
		// PlaceNbHomeTab defaults to "3" and must parse as an integer. A single column also drops
		// the grid's padding.
		int nb = Integer.parseInt(mTAConfigs.getConfig("PlaceNbHomeTab", "3"));
		if(nb==1){
			mGridView.setPadding(0, 0, 0, 0);
		}
		mGridView.setNumColumns(nb);
	}

	@Override
	public void onConnectionOpen(BaseWSControl wsControl,
			WebServiceFlag service) {
		if (service == WebServiceFlag.GET_HOME_TAB) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onConnectionError(BaseWSControl wsControl,
			WebServiceFlag service, String message) {
		if (service == WebServiceFlag.GET_HOME_TAB) {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onConnectionDone(BaseWSControl wsControl,
			WebServiceFlag service, String response) {
		// Any failure while parsing or storing the reply is caught and printed, leaving the grid
		// as it was.
		try {
				if (service == WebServiceFlag.GET_HOME_TAB) {
					mProgressBar.setVisibility(View.GONE);
					List<HomeTabItem> homeItems = ConfigsWSControl
							.parseHomeTab(response);
					mTableAdapter.clear();
					for (HomeTabItem homeItem : homeItems) {
						mTableAdapter.add(homeItem);
					}
					setAdapter(homeItems);

				}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setAdapter(List<HomeTabItem> homeItems) {
		for (HomeTabItem item : homeItems) {
			// Placeholder items with an empty id get no logo request.
			if(!TextUtils.isEmpty(item.getId()))
				((DashboardFragmentActivity)getActivity()).getLogo(item);
		}
		mItems = homeItems;
		mAdapter = new HomeTabAdapter2(getActivity(), mItems,
				Integer.parseInt(mTAConfigs.getConfig("PlaceNbHomeTab", "3")));
		mGridView.setAdapter(mAdapter);
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mAdapter == null)
			return;
		// Both orientations only redraw the existing items. Other orientation values change
		// nothing.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			mAdapter.notifyDataSetChanged();
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			mAdapter.notifyDataSetChanged();
	}
}
