/*
 * Shows contacts either in an expandable, searchable list or as markers on a Google map, with the
 * map view from SupportMapFragment re-parented into an inflated list layout. onActivityCreated
 * runs initComponents, addListener and reload in that order. reload reads contacts from the local
 * table, or, when no contacts are stored, asks the web service, whose reply arrives in
 * onConnectionDone, is written to the table and rebuilt into groups. checkShowMap then picks list
 * or map from configs. In map mode a GoogleApiClient is connected for one location fix, and
 * setUpMap draws markers from mItemsCategories, the same grouped state that search filters.
 */
package com.pribedor.placeapp.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.MyContactExpandableAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.MyContacts4TableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.MyContactsWSControl;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.MyContact;
import com.pribedor.placeapp.utils.Commons;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for web service results, GoogleApiClient connection events and fused
 * location updates; the item click callback does nothing.
 */
public class MyContacts4Fragment extends SupportMapFragment implements AdapterView.OnItemClickListener, WebServiceCommunicatorListener, GoogleApiClient.ConnectionCallbacks, 
	GoogleApiClient.OnConnectionFailedListener, LocationListener {

	/**
	 * Flat contact list, filled from the table or from a parsed web service reply.
	 */
	private List<MyContact> mItems;
	/**
	 * Each inner list is one group of the expandable list; with categories off there is exactly
	 * one group holding every contact.
	 */
	private ArrayList<ArrayList<MyContact>> mItemsCategories;
	
	private MyContactExpandableAdapter mAdapter;
	private ExpandableListView mLstView;
	private TextView mTvNodata;
	private EditText mEdtSearch;
	private MyContactsWSControl mWSContacts;
	private MyContacts4TableAdapter mTableAdapter;
	
	private TranslationsDataHelper mTATranslations;
	private ConfigsDataHelper mTAConfigs;
	private View mProgressBar;
	private String funSpotId;
	/**
	 * Replaced in initComponents from the PlaceIsMyContactMap4 config, so the initial value never
	 * reaches the adapters.
	 */
	private boolean isShowMap = true;
	/**
	 * Rebuilt on every search and holds only groups that have at least one match.
	 */
	private ArrayList<ArrayList<MyContact>> mItemsSearch;
	private MyContactExpandableAdapter mSearchAdapter;
	
	private GoogleApiClient mGoogleApiClient;
	private LocationRequest mLocationRequest;
	private GoogleMap googleMap;
	private View mLayoutList;
	private FrameLayout mMapContainer;
	private View mMapView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The superclass view is the map itself; it is added to the map container of the list
		// layout, so both live in one view tree and are toggled by visibility.
		mMapView = super.onCreateView(inflater, container, savedInstanceState);
		View layout = inflater.inflate(R.layout.fragment_contact_list, container, false);

		mLayoutList = layout.findViewById(R.id.layout_content);
		mMapContainer = (FrameLayout) layout.findViewById(R.id.map);
		mMapContainer.addView(mMapView);
		// A blank FrameLayout is layered over the map, filling the container.
		FrameLayout parentFrame = new FrameLayout(getActivity());
		mMapContainer.addView(parentFrame,
			      new ViewGroup.LayoutParams(
			          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		return layout;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initComponents must come first: addListener and reload use the views, configs and table
		// adapter it assigns, and getView() is only non-null after onCreateView.
		initComponents();
		addListener();
		
		reload();
	}
	
	public void reload() {
		mItems = mTableAdapter.getAll();
		// Comparing against the literal means a missing config counts as false.
		if ("true".equals(mTAConfigs.getConfig("PlaceMyContactIsCategory4"))) {
			mItemsCategories = mTableAdapter.getAllCategories();
		} else {
			mItemsCategories = new ArrayList<>();
			ArrayList<MyContact> groupItem = mTableAdapter.getAll();
			mItemsCategories.add(groupItem);
		}
		
		// Local data counts as present only if the first group has entries; otherwise the fetch
		// below runs and the list is filled later in onConnectionDone.
		if (mItemsCategories != null && mItemsCategories.size() > 0 && mItemsCategories.get(0).size() > 0) {
			mAdapter = new MyContactExpandableAdapter(mLstView, getActivity(), mItemsCategories, isShowMap, mTAConfigs);
			mTvNodata.setVisibility(View.GONE);
			mLstView.setVisibility(View.VISIBLE);
			mLstView.setAdapter(mAdapter);

			// Only the first group starts expanded.
			mLstView.expandGroup(0);
			
			checkShowMap();
		} else {
			mWSContacts.getContacts(funSpotId, new SessionManager(getActivity()).getAppCode(), mTAConfigs.getConfig("ContactsListId4"));
		}
	}

	protected void initComponents() {
		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
		mWSContacts = new MyContactsWSControl(getActivity(), this);
		mTableAdapter = new MyContacts4TableAdapter(getActivity());
		
		funSpotId = mTAConfigs.getConfig("articleid");
		
		if (mTAConfigs.getConfig("PlaceIsMyContactMap4").equals("true")) {
			isShowMap = true;
		} else {
			isShowMap = false;
		}
		
		// With the map enabled the inline map button is hidden, and the map/list switch is offered
		// through the activity's right nav button set in showList and showMap instead.
		if (isShowMap) {
			View btnMap = getView().findViewById(R.id.btn_map);
			btnMap.setVisibility(View.GONE);
		}
		
		mTvNodata = (TextView) getView().findViewById(R.id.tv_nodata);
		mLstView = (ExpandableListView)getView().findViewById(R.id.lv_contacts);
		mLstView.setDividerHeight(2);
		
		mProgressBar = getView().findViewById(R.id.ln_progressbar);
		
		mEdtSearch = (EditText) getView().findViewById(R.id.edt_search);
		mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String text = mEdtSearch.getText().toString().trim();
				// IME_NULL, sent for instance by an Enter key, searches even with empty text,
				// which matches everything; the search action needs non-empty text.
				if (actionId == EditorInfo.IME_NULL
						|| (actionId == EditorInfo.IME_ACTION_SEARCH && text.length() > 0)) {
					search(text);
					return true;
				}
				return false;
			}
		});
		
		// Hides the keyboard 300 ms after setup, once the window token is available.
		mEdtSearch.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(mEdtSearch.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 300);
		
		mEdtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every text change reruns the full search, so the list tracks each keystroke.
				search(s.toString().trim());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 * Filters mItemsCategories by case-insensitive substring match on title, name, email or
	 * website, keeping group order and dropping groups with no match. Example: "ann" keeps a
	 * contact named "Anna" and removes any group without such a contact; empty text keeps every
	 * contact.
	 */
	void search(String text) {
		mItemsSearch = new ArrayList<ArrayList<MyContact>>();
		for (ArrayList<MyContact> contacts : mItemsCategories) {
			ArrayList<MyContact> arr = new ArrayList<MyContact>();
			for (MyContact contact : contacts) {
				if (contact.getTitle().toLowerCase().contains(text.toLowerCase()) 
						|| contact.getName().toLowerCase().contains(text.toLowerCase())
						|| contact.getEmail().toLowerCase().contains(text.toLowerCase())
						|| contact.getWebsite().toLowerCase().contains(text.toLowerCase())) {
					arr.add(contact);
				}
			}
			if (arr.size() > 0) {
				mItemsSearch.add(arr);
			}
		}
		// A new adapter replaces whatever is on the list, including the unfiltered mAdapter.
		mSearchAdapter = new MyContactExpandableAdapter(mLstView, getActivity(), mItemsSearch, isShowMap, mTAConfigs);

		mLstView.setAdapter(mSearchAdapter);
		
		if (mItemsSearch.size() == 0) {
			mTvNodata.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the no-data view's space in the layout.
			mTvNodata.setVisibility(View.INVISIBLE);
			mLstView.expandGroup(0);
		}
	}
	
	/**
	 * Switches to the map and sets the nav button to return to the list.
	 */
	private void showMap() {
		mMapContainer.setVisibility(View.VISIBLE);
		mLayoutList.setVisibility(View.GONE);
		(((BaseActivity)getActivity())).showNavBtnRight(null, R.drawable.view_list, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showList();
			}
		});
		
		// The client is built only once; the map is obtained asynchronously the first time and
		// redrawn directly on later calls.
		buildGoogleApiClient();
		try {
			if (googleMap == null) 
				initilizeMap();
			else 
				setUpMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		// The request must exist before startLocationUpdate, since either that method or
		// onConnected passes it to the fused API.
		mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
		
		startLocationUpdate();
	}

	/**
	 * Stops location updates only when connected, because removing them needs a connected client.
	 */
	private void showList() {
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
		mMapContainer.setVisibility(View.GONE);
		mLayoutList.setVisibility(View.VISIBLE);
		// The map nav button is offered only when map mode is enabled by config.
		if (isShowMap) {
			(((BaseActivity)getActivity())).showNavBtnRight(null, R.drawable.ic_map, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMap();
				}
			});
		} else {
			(((BaseActivity)getActivity())).hideNavBtnRight();
		}
	}
	
	/**
	 * Builds the client once with this fragment as connection and failure callback; later calls
	 * reuse it.
	 */
	protected synchronized void buildGoogleApiClient() {
		if (mGoogleApiClient == null) {
	        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
	                .addConnectionCallbacks(this)
	                .addOnConnectionFailedListener(this)
	                .addApi(LocationServices.API).build();
		}
    }
	
	/**
	 * On the first call the client is not yet connected, so this only connects; onConnected then
	 * issues the request. Updates are requested only when both fine and coarse permissions are
	 * granted; otherwise nothing is requested.
	 */
	public void startLocationUpdate() {
		if (mGoogleApiClient.isConnected()) {
			if (ContextCompat.checkSelfPermission(getActivity(),
	                   android.Manifest.permission.ACCESS_FINE_LOCATION)
	                   == PackageManager.PERMISSION_GRANTED 
	             && ContextCompat.checkSelfPermission(getActivity(),
	                   Manifest.permission.ACCESS_COARSE_LOCATION)
	                   == PackageManager.PERMISSION_GRANTED) {
				LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
			}
		} else {
			mGoogleApiClient.connect();
		}
	}
	
	protected void addListener() {
		mTATranslations = TranslationsDataHelper.getInstance(getActivity());
		
		// The layout's existing text serves as the fallback when no translation is stored.
		mTvNodata.setText(mTATranslations.getTranslation("no_item", mTvNodata.getText().toString()).getValue());
		mEdtSearch.setHint(mTATranslations.getTranslation("search", "Search").getValue());
		
		getView().findViewById(R.id.btn_map).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMap();
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onDestroyView() {
		(((BaseActivity)getActivity())).hideNavBtnRight();
		super.onDestroyView();
	}

	
	@Override
	public void onConnectionOpen(BaseWSControl ws, WebServiceCommunicator.WebServiceFlag flag) {
		// A request is running, so the no-data text is hidden behind the progress indicator.
		mTvNodata.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onConnectionError(BaseWSControl ws, WebServiceCommunicator.WebServiceFlag flag, String error) {
		// A failed fetch leaves the list as it was and shows the no-data text.
		mTvNodata.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
	}
	
	@Override
	public void onConnectionDone(BaseWSControl ws, WebServiceCommunicator.WebServiceFlag flag, String data) {
		mProgressBar.setVisibility(View.GONE);
		if (flag == WebServiceCommunicator.WebServiceFlag.GET_MY_CONTACTS) {
			mItems = mWSContacts.parseContacts(data);
			// The table is cleared before refilling, so it holds exactly the latest reply; each
			// contact is stored with its running index 0, 1, 2 and so on.
			mTableAdapter.clear();
			int i = 0;
			for (MyContact item : mItems) {
				mTableAdapter.add(item, i);
				i++;
			}
			
			if ("true".equals(mTAConfigs.getConfig("PlaceMyContactIsCategory4"))) {
				mItemsCategories = mTableAdapter.getAllCategories();
			} else {
				mItemsCategories = new ArrayList<>();
				// An empty reply leaves zero groups here, which leads to the no-data branch below.
				if (mItems.size() > 0)
					mItemsCategories.add(mTableAdapter.getAll());
			}
			// The reply can arrive after the fragment has left its activity; without one, no
			// adapter is built.
			if (getActivity() != null && mItemsCategories != null && mItemsCategories.size() > 0) {
				mAdapter = new MyContactExpandableAdapter(mLstView, getActivity(), mItemsCategories, isShowMap, mTAConfigs);

				mLstView.setAdapter(mAdapter);
				mLstView.expandGroup(0);
				// With categories on, the group list can be non-empty yet hold no groups for the
				// adapter to show.
				if (mAdapter.getGroupCount() == 0) {
					mTvNodata.setVisibility(View.VISIBLE);
				}
			} else {
				mTvNodata.setVisibility(View.VISIBLE);
			}
			
			if (getActivity() != null)
				checkShowMap();
		}
	}
	
	

	void checkShowMap() {
		// The map is shown only if map mode is enabled and the format config is exactly "M"; every
		// other case shows the list.
		if (isShowMap && mTAConfigs.getConfig("PlaceMyContactFormat4").equals("M")) {
			showMap();
		} else {
			showList();
		}
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// Stores the fix in the shared Commons field and stops updates at once, so each showMap
		// uses one location fix.
		Commons.currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        
        if (googleMap != null) 
			setUpMap();
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Calls Utils.getCurrentLocation only when no location is stored yet, then redraws if the
		// map and a location exist.
		if (Commons.currentLocation == null) {
			Utils.getCurrentLocation(getActivity());
		}
		if (googleMap != null && Commons.currentLocation != null) 
			setUpMap();
	}

	@Override
	public void onConnected(Bundle bundle) {
		// Mirrors startLocationUpdate: the request deferred by connect() is made here, again only
		// with both permissions.
		if (mGoogleApiClient.isConnected()) {
			if (ContextCompat.checkSelfPermission(getActivity(),
	                   android.Manifest.permission.ACCESS_FINE_LOCATION)
	                   == PackageManager.PERMISSION_GRANTED 
	             && ContextCompat.checkSelfPermission(getActivity(),
	                   Manifest.permission.ACCESS_COARSE_LOCATION)
	                   == PackageManager.PERMISSION_GRANTED) {
				LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
			}
		}
	}
	
	@Override
	public void onConnectionSuspended(int cause) {
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		// Updates are removed before disconnecting, since removal needs a connected client.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
		try {
			// Runs even when the client was never built, so any exception is caught and printed.
			mGoogleApiClient.disconnect();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		super.onDestroy();
	}
	
	private void initilizeMap() {
        if (googleMap == null) {
        	// The callback stores the map and draws markers; until it fires googleMap stays null
        	// and onLocationChanged skips redrawing.
        	getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap map) {
					googleMap = map;
		        	
		        	if (googleMap == null) {
		                Toast.makeText(getActivity().getApplicationContext(),
		                        "Sorry! unable to create maps", Toast.LENGTH_SHORT)
		                        .show();
		            } else {
		            	setUpMap();
		            }
				}
			});
        }
    }
	
	/**
	 * Clears the map and adds one marker per contact with coordinates, including each in the
	 * bounds. The user's location is added only when at least one contact marker exists.
	 */
	public void setUpMap() {
		googleMap.clear();
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		int totalMarkers = 0;
		for (ArrayList<MyContact> contacts : mItemsCategories) {
			for (MyContact contact : contacts) {
				LatLng latLng = new LatLng(Double.parseDouble(contact.getLatitude()), Double.parseDouble(contact.getLongitude()));
				// contacts without coordinates are left off the map
				if (latLng.latitude == 0 && latLng.longitude == 0) {
					continue;
				}
				googleMap.addMarker(new MarkerOptions().position(latLng).title(contact.getName()).snippet(contact.getAddress()));
				builder.include(latLng);
				totalMarkers++;
			}
		}
		if (totalMarkers > 0) {
			if (Commons.currentLocation != null
					&& (Commons.currentLocation.latitude != 0 || Commons.currentLocation.longitude != 0)) {
				googleMap.addMarker(new MarkerOptions().position(Commons.currentLocation).title("Your Location"));
				builder.include(Commons.currentLocation);
				totalMarkers++;
			}
			LatLngBounds bounds = builder.build();
			// Exactly two markers, for example one contact plus the user's location, are framed by
			// bounds with 13 px padding, applied after map load because bounds camera updates need
			// the map laid out. Any other count, such as three contacts, centres on the first
			// contact at zoom 15 and then animates to zoom 10 over 2000 ms.
			if (totalMarkers == 2) {
				googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
					@Override
					public void onMapLoaded() {
						googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 13));
					}
				});
			} else {
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(mItemsCategories.get(0).get(0).getLatitude()), Double.parseDouble(mItemsCategories.get(0).get(0).getLongitude())), 15));
				googleMap.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
			}
		}
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}
	
}
