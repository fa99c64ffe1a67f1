/*
 * Shows one inner home tab, chosen by mHomeId, as a grid. Unlike the main home grid, loadData
 * always asks ConfigsWSControl for fresh items. onConnectionDone stores the reply in
 * HomeTabItemTableAdapter under mHomeId and shows it. Only when the request fails does
 * onConnectionError rebuild the grid from those stored rows.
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
import com.pribedor.placeapp.adapters.HomeTabAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.HomeTabItemTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.ConfigsWSControl;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.HomeTabItem;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class HomeTabFragment extends BaseFragment implements
		WebServiceCommunicatorListener {
	private ProgressBar mProgressBar;
	private GridView mGridView;

	private ConfigsDataHelper mTAConfigs;
	private SessionManager mSessionManager;
	private HomeTabItemTableAdapter mTableAdapter;
	private List<HomeTabItem> mItems;
	private HomeTabAdapter mAdapter;

	/**
	 * Selects the server's inner tab, the column-count config key and the cache rows. It is
	 * restored from the "home_id" argument in onActivityCreated.
	 */
	private int mHomeId;

	/**
	 * mHomeId is also kept in fragment arguments, so a fragment recreated by the system keeps its
	 * id.
	 */
	public static HomeTabFragment newInstance(int id) {
		final HomeTabFragment f = new HomeTabFragment();
		f.mHomeId = id;
		final Bundle args = new Bundle();
		args.putInt("home_id", id);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The argument value wins over the field, which is lost when the system recreates the
		// fragment.
		if (getArguments() != null)
			mHomeId = getArguments().getInt("home_id", mHomeId);
		loadData();
	}

	@Override
	protected void initComponents() {
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
		mSessionManager = new SessionManager(getActivity());
		mTableAdapter = new HomeTabItemTableAdapter(getActivity());

		mProgressBar = (ProgressBar) getView().findViewById(R.id.prg_loading);
		mGridView = (GridView) getView().findViewById(R.id.gridView);

	}

	@Override
	protected void addListener() {

	}

	@Override
	public void loadData() {
		initGridView();

		new ConfigsWSControl(getActivity(), this).getHomeInternalTab(
				mSessionManager.getAppCode(), mSessionManager.getLanguage(), mHomeId);
	}

	public void initGridView() {
		// The config key carries the id: mHomeId 2 reads "PlaceHomeNb2", defaulting to 3 columns.
		int nb = Integer.parseInt(mTAConfigs.getConfig(
				"PlaceHomeNb" + mHomeId, "3"));
		mGridView.setNumColumns(nb);
	}

	@Override
	public void onConnectionOpen(BaseWSControl wsControl,
			WebServiceFlag service) {
		if (service == WebServiceFlag.GET_HOME_INTERNAL_TAB) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onConnectionError(BaseWSControl wsControl,
			WebServiceFlag service, String message) {
		if (service == WebServiceFlag.GET_HOME_INTERNAL_TAB) {
			mProgressBar.setVisibility(View.GONE);
			// fall back to the cached items
			try {
				// Same slot layout as the main home grid, with 1-based positions and empty
				// placeholders. An empty cache makes items.get(-1) throw, which is caught and
				// printed, and the grid then stays without an adapter.
				List<HomeTabItem> items = mTableAdapter.getAll(
						mHomeId);
				mItems = new ArrayList<HomeTabItem>();
				for (int i = 0; i < items.get(items.size() - 1).getPosition(); i++) {
					mItems.add(new HomeTabItem());
				}
				for (HomeTabItem item : items) {
					if (item.getPosition() > 0)
						mItems.set(item.getPosition() - 1, item);
				}

				setAdapter(mItems);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onConnectionDone(BaseWSControl wsControl,
			WebServiceFlag service, String response) {
		try {
			if (service == WebServiceFlag.GET_HOME_INTERNAL_TAB) {
				mProgressBar.setVisibility(View.GONE);
				List<HomeTabItem> homeItems = ConfigsWSControl
						.parseHomeTab(response);

				// Only this tab's rows are cleared and rewritten, so the cache for other home ids
				// is kept.
				mTableAdapter.clear(
						mHomeId);
				for (HomeTabItem homeItem : homeItems) {
					mTableAdapter.add(homeItem, mHomeId);
				}
				setAdapter(homeItems);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setAdapter(List<HomeTabItem> homeItems) {
		for (HomeTabItem item : homeItems) {
			if (!TextUtils.isEmpty(item.getId()))
				((DashboardFragmentActivity) getActivity()).getLogo(item);
		}

		mItems = homeItems;
		// Unlike the main home grid, the adapter is not given a column count.
		mAdapter = new HomeTabAdapter(getActivity(), mItems);
		mGridView.setAdapter(mAdapter);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// mAdapter is null until a load succeeds, so there is nothing to refresh before that.
		if (mAdapter == null)
			return;
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			mAdapter.notifyDataSetChanged();
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			mAdapter.notifyDataSetChanged();
	}

}
