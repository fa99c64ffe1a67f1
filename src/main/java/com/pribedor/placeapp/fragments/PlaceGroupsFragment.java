/*
 * Lists place groups read from the local places table. When that table is empty and the device is
 * online, it fetches places from the web service, replaces the table with them and reads the
 * groups back. The fragment is its own web-service listener, so the onConnection callbacks drive
 * the progress bar, the no-data text and the list. Tapping a group opens PlacesActivity for that
 * group.
 */
package com.pribedor.placeapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.PlacesActivity;
import com.pribedor.placeapp.adapters.PlaceGroupsAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.PlacesTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.GetPlaceWSControl;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Place;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

public class PlaceGroupsFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, WebServiceCommunicatorListener {
	private ListView mLvItem;
	private GetPlaceWSControl mWSGetPlaces;
	private PlaceGroupsAdapter mAdapter;
	private View mLayoutProgressBar;
	private SessionManager mSessionManager;
	private ConfigsDataHelper mTAConfigs;
	private TextView mTvNodata;
	private PlacesTableAdapter mTableAdapter;
	private TranslationsDataHelper mTranslationsDataHelper;
	private String mStringNoItem, mStringWebConnectFailt;
	/**
	 * Kept from onAttach as a fallback context, since getActivity() returns null while the
	 * fragment is not attached.
	 */
	private Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		this.mActivity = activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadData();
	}

	@Override
	protected void initComponents() {
		mLvItem = (ListView) getView().findViewById(R.id.lv_item);
		mLayoutProgressBar = getView().findViewById(R.id.ln_progressbar);
		mTvNodata = (TextView) getView().findViewById(R.id.tv_nodata);

		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
		mTableAdapter = new PlacesTableAdapter(getActivity());
		mSessionManager = new SessionManager(getActivity());
		mTranslationsDataHelper = TranslationsDataHelper
				.getInstance(getActivity());
		mWSGetPlaces = new GetPlaceWSControl(getActivity(), this);
		// The translated messages are read once here and reused by setAdapter and
		// onConnectionError.
		mStringNoItem = mTranslationsDataHelper.getTranslation("no_item",
				"No data available").getValue();
		mStringWebConnectFailt = mTranslationsDataHelper.getTranslation(
				"web_connexion_problem", "Can't connect to server").getValue();
	}

	@Override
	protected void addListener() {
		mLvItem.setOnItemClickListener(this);
	}

	public void loadData() {
		ArrayList<Place> places = mTableAdapter.getGroupPlaces();
		// Cached groups are shown without a network call. With an empty table and a connection,
		// the fetch starts only when an "articleid" config exists; without it, the list is left
		// unfilled and no no-data text is set.
		if (places.size() == 0 && Utils.isNetworkConnected(getActivity())) {
			if (mTAConfigs.getConfig("articleid") != null) {
				// get info
				mWSGetPlaces.getPlace(mSessionManager.getAppCode(),
						mSessionManager.getLanguage("en"), "CH");
			}
		} else
			setAdapter(places);
	}

	private void setAdapter(ArrayList<Place> places) {
		// An empty list shows the translated no-data message and leaves any earlier adapter in
		// place.
		if (places.size() == 0) {
			mTvNodata.setVisibility(View.VISIBLE);
			mTvNodata.setText(mStringNoItem);
		} else {
			mTvNodata.setVisibility(View.GONE);
			mAdapter = new PlaceGroupsAdapter(
					getActivity() == null ? mActivity : getActivity(), places);
			mLvItem.setAdapter(mAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// The adapter items are Place rows carrying a group id and group title, which
		// PlacesActivity receives as extras.
		Place category = mAdapter.getItem(position);
		Intent intent = new Intent(getActivity(), PlacesActivity.class);
		intent.putExtra("group_id", category.getGroupID());
		intent.putExtra("title", category.getGroupTitle());
		getActivity().startActivity(intent);
	}

	@Override
	public void onConnectionOpen(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag) {
		mLayoutProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onConnectionError(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag,
			String result) {
		// Any failed request hides the progress bar and shows the connection message in the
		// no-data view.
		mLayoutProgressBar.setVisibility(View.GONE);
		mTvNodata.setVisibility(View.VISIBLE);
		mTvNodata.setText(mStringWebConnectFailt);
	}

	@Override
	public void onConnectionDone(BaseWSControl control, WebServiceCommunicator.WebServiceFlag flag,
			String result) {
		mLayoutProgressBar.setVisibility(View.GONE);
		if (flag == WebServiceCommunicator.WebServiceFlag.GET_PLACE) {
			// The table is cleared before inserting, so old and new places do not mix; each place
			// is stored with its index in the response.
			ArrayList<Place> places = GetPlaceWSControl.parsePlaces(result);
			// remove old places
			mTableAdapter.clearPlace();
			// add new places
			for (int i = 0; i < places.size(); i++) {
				Place place = places.get(i);
				mTableAdapter.addPlace(place, i);
			}
			// set adapter
			places = mTableAdapter.getGroupPlaces();
			setAdapter(places);
		}
	}

}
