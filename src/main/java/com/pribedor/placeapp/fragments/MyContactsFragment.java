/*
 * Shows the user's contacts as an expandable list and, when enabled, as markers on a Google map,
 * by placing the SupportMapFragment's own map view inside a custom layout next to the list. reload
 * reads the local contacts table first. If the table is empty, it asks the web service instead,
 * and onConnectionDone writes the answer into the table and rebuilds the groups. checkShowMap then
 * picks the map or the list from config. The map path builds a Play services client, asks for one
 * location fix and draws markers in setUpMap. mItemsCategories is the shared data behind the list,
 * the search and the markers.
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
import com.pribedor.placeapp.controls.db.MyContactsTableAdapter;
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
 * Serves as its own listener for web-service results, Play services connection events and location
 * fixes, so all of those callbacks arrive in the methods below.
 */
public class MyContactsFragment extends SupportMapFragment implements AdapterView.OnItemClickListener, WebServiceCommunicatorListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Config lookup used throughout. It is set in initComponents, so nothing that reads config may
     * run before that.
     */
    private ConfigsDataHelper mTAConfigs;
    private MyContactsTableAdapter mTableAdapter;
    private TranslationsDataHelper mTATranslations;
    private MyContactsWSControl mWSContacts;

    private TextView mTvNodata;
    private ExpandableListView mLstView;
    private EditText mEdtSearch;

    /**
     * Flat contact list, either from the table or parsed from the server. search and setUpMap read
     * mItemsCategories instead.
     */
    private List<MyContact> mItems;
    /**
     * Groups of contacts, one inner list per group. The same object feeds the list adapter, search
     * and setUpMap, so replacing it changes all three.
     */
    private ArrayList<ArrayList<MyContact>> mItemsCategories;
    /**
     * Result of the latest search only. It is rebuilt on every call.
     */
    private ArrayList<ArrayList<MyContact>> mItemsSearch;

    private FrameLayout mMapContainer;
    /**
     * mMapView is the view made by SupportMapFragment. mLayoutList is the list area, which showMap
     * and showList toggle against the map container.
     */
    private View mMapView, mProgressBar, mLayoutList;

    /**
     * Stays null until the first onMapReady callback stores the map.
     */
    private GoogleMap googleMap;
    /**
     * The default is overwritten from config in initComponents before any code reads it.
     */
    private boolean isShowMap = true;

    /**
     * mAdapter holds the full data. mSearchAdapter is replaced on every search, and mAdapter is
     * left untouched.
     */
    private MyContactExpandableAdapter mAdapter, mSearchAdapter;


    /**
     * Read from the "articleid" config and passed as the first argument of the contacts request.
     */
    private String funSpotId;

    // Google client to interact with Google API
    private GoogleApiClient mGoogleApiClient;

    // settings for location updates
    private LocationRequest mLocationRequest;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map view from SupportMapFragment is placed inside the custom layout's map container,
        // so the fragment shows the map and the list in one layout.
        mMapView = super.onCreateView(inflater, container, savedInstanceState);

        //use custom layout
        View layout = inflater.inflate(R.layout.fragment_contact_list, container, false);

        // Views are found on the freshly inflated layout because getView() returns nothing until
        // this method has returned.
        mLayoutList = layout.findViewById(R.id.layout_content);
        mMapContainer = (FrameLayout) layout.findViewById(R.id.map);
        // The container must be a FrameLayout in fragment_contact_list, or the cast above throws.
        mMapContainer.addView(mMapView);

        //empty overlay on top of the map view
        View transparentView = new FrameLayout(getActivity());
        // An empty full-size view is stacked above the map view inside the map container.
        mMapContainer.addView(transparentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The returned custom layout becomes getView(), which every later getView().findViewById
        // call searches.
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initComponents creates the helpers and finds the views that addListener
        // and reload use. Running after onCreateView guarantees that getView() is set.
        initComponents();
        addListener();
        reload();
    }

    /**
     * With rows in the table, the list is filled at once and checkShowMap runs. Otherwise the
     * web-service call is asynchronous, and its answer reaches onConnectionDone, which fills the
     * list. For example, three stored rows with categories off give one group of three, shown
     * expanded.
     */
    public void reload() {
        //1. get data from db first if not ->call ws
        mItems = mTableAdapter.getAll();
        // The config value must be exactly "true". Any other value, including a missing one, gives
        // the flat single-group list.
        if ("true".equals(mTAConfigs.getConfig("PlaceMyContactIsCategory"))) {
            mItemsCategories = mTableAdapter.getAllCategories();
        } else {
            mItemsCategories = new ArrayList<ArrayList<MyContact>>();
            // The table is read a second time rather than reusing mItems.
            List<MyContact> rows = mTableAdapter.getAll();
            // Without categories, every row goes into a single group so the expandable list still
            // has a group 0 to expand.
            mItemsCategories.add((ArrayList<MyContact>) rows);
        }
        // Data counts as present only if the first group holds at least one row. An empty first
        // group triggers a web-service fetch even when later groups hold rows.
        if ((mItemsCategories != null) && (mItemsCategories.size() > 0 && mItemsCategories.get(0).size() > 0)) {
            // This branch covers cached data only. An empty table leaves the list alone until the
            // server answers.
            mAdapter = new MyContactExpandableAdapter(mLstView, getActivity(), mItemsCategories, isShowMap, mTAConfigs);
            mTvNodata.setVisibility(View.GONE);
            mLstView.setVisibility(View.VISIBLE);

            mLstView.setAdapter(mAdapter);
            // Safe here because the check above proved that group 0 exists and is not empty.
            mLstView.expandGroup(0);
            // For the cached path this is the only place where the map-or-list choice is made.
            checkShowMap();
        } else {
            //get from webservice
            mWSContacts.getContacts(funSpotId, new SessionManager(getActivity()).getAppCode(), mTAConfigs.getConfig("ContactsListId"));
        }
    }

    /**
     * Must run after onCreateView, because it looks up views with getView(). The web-service
     * control receives this fragment as its listener, so results come back to onConnectionOpen,
     * onConnectionError and onConnectionDone.
     */
    protected void initComponents() {
        mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
        //init ws
        mWSContacts = new MyContactsWSControl(getActivity(), this);
        mTableAdapter = new MyContactsTableAdapter(getActivity());
        funSpotId = mTAConfigs.getConfig("articleid");


        // A missing PlaceIsMyContactMap entry counts as false: the list alone is shown.
        if ("true".equals(mTAConfigs.getConfig("PlaceIsMyContactMap"))) {
            isShowMap = true;
        } else {
            isShowMap = false;
        }

        if (isShowMap) {
            // When the map is enabled the in-layout map button is hidden, because
            // checkShowMap/showList put a map toggle in the activity's nav bar instead.
            getView().findViewById(R.id.btn_map).setVisibility(View.GONE);
        }


        mTvNodata = (TextView) getView().findViewById(R.id.tv_nodata);
        mLstView = (ExpandableListView) getView().findViewById(R.id.lst_contacts);
        // The divider height is in pixels.
        mLstView.setDividerHeight(2);

        // Shown by onConnectionOpen and hidden again when the request finishes or fails.
        mProgressBar = getView().findViewById(R.id.ln_progressbar);

        mEdtSearch = (EditText) getView().findViewById(R.id.edt_search);
        // Returning true consumes the key action. Returning false lets the default handling run.
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String term = mEdtSearch.getText().toString().trim();
                // IME_NULL runs the search even on an empty term, which restores the full list.
                // The explicit search action needs a non-empty term.
                if (actionId == EditorInfo.IME_NULL || (actionId == EditorInfo.IME_ACTION_SEARCH && term.length() > 0)) {
                    search(term);
                    return true;
                }
                return false;
            }
        });

        // The keyboard is hidden after 300 ms, once the EditText has had time to take focus when
        // the view comes up.
        mEdtSearch.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The window token is taken from the search field, so the keyboard attached to
                // that window is the one hidden.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
                        mEdtSearch.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 300);

        // Typing already filters, so a search key press repeats the filter for the term that is
        // already applied.
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, so the list adapter is rebuilt for each change.
                search(s.toString().trim());
            }

            // Left empty because TextWatcher requires it.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Example: groups [[Bank, Cafe],[bakery]] with the term "ba" give [[Bank],[bakery]], and with
     * "zz" give no groups and show the no-data text. An empty term matches every contact, because
     * any string contains "", so the full grouping comes back.
     */
    void search(String term) {
        mItemsSearch = new ArrayList<>();
        // Filters the current grouped data, not mItems. Groups with no match are dropped, so group
        // 0 of the result is the first group that has a hit.
        for (ArrayList<MyContact> item : mItemsCategories) {
            ArrayList<MyContact> arrSearch = new ArrayList<>();
            for (MyContact mc : item) {
                // The match is case-insensitive and finds a substring in title, name, email or
                // website. Any of these four returning null throws.
                if (mc.getTitle().toLowerCase().contains(term.toLowerCase())
                        || mc.getName().toLowerCase().contains(term.toLowerCase())
                        || mc.getEmail().toLowerCase().contains(term.toLowerCase())
                        || mc.getWebsite().toLowerCase().contains(term.toLowerCase())) {
                    arrSearch.add(mc);
                }
            }
            if (arrSearch.size() > 0) {
                mItemsSearch.add(arrSearch);
            }
        }
        // Each call sets a new adapter, which also collapses every group before the expansion
        // below.
        mSearchAdapter = new MyContactExpandableAdapter(mLstView, getActivity(), mItemsSearch, isShowMap, mTAConfigs);
        mLstView.setAdapter(mSearchAdapter);
        if (mItemsSearch.size() == 0) {
            // With no hits the list still gets an empty adapter, so stale rows are not left on
            // screen.
            mTvNodata.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the text's layout space, whereas reload uses GONE.
            mTvNodata.setVisibility(View.INVISIBLE);
            // Reached only when at least one group matched.
            mLstView.expandGroup(0);
        }
    }

    /**
     * Hides the list, turns the nav button into a list toggle, makes sure a client exists, draws
     * or sets up the map, then creates the location request and starts updates. The request is
     * built before startLocationUpdate can connect, so onConnected always finds mLocationRequest
     * set.
     */
    private void showMap() {
        //show map
        mMapContainer.setVisibility(View.VISIBLE);
        mLayoutList.setVisibility(View.GONE);

        //change nav btn right
        ((BaseActivity) getActivity()).showNavBtnRight(null, R.drawable.view_list, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList();
            }
        });

        // The client is built only once and reused across map/list switches.
        buildGoogleApiClient();
        // Only exceptions thrown right here are caught. setUpMap run later from onMapReady is
        // outside this try.
        try {
            if (googleMap == null) {
                initilizeMap();
            } else {
                setUpMap();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Create the location request
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(1000)
                .setFastestInterval(1000);

        // Request location updates
        startLocationUpdate();
    }

    /**
     * Updates are stopped before the map is hidden, so no fix arrives for an invisible map. Which
     * nav button is shown depends on isShowMap.
     */
    private void showList() {
        // stop location updates
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // Stops updates while the list is shown. The client stays connected.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        //show list
        mMapContainer.setVisibility(View.GONE);
        mLayoutList.setVisibility(View.VISIBLE);
        //change nav btn right when isShowMap =true
        if (isShowMap) {
            ((BaseActivity) getActivity()).showNavBtnRight(null, R.drawable.ic_map, new View.OnClickListener() {
                // Lets the user switch back to the map from the list.
                @Override
                public void onClick(View v) {
                    showMap();
                }
            });
        } else {
            ((BaseActivity) getActivity()).hideNavBtnRight();
        }
    }

    /**
     * A client already built is kept, so repeated showMap calls register the callbacks only once.
     * Building does not connect.
     */
    protected synchronized void buildGoogleApiClient() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    /**
     * Precondition: buildGoogleApiClient has already run, as showMap does, or mGoogleApiClient is
     * null here.
     */
    public void startLocationUpdate() {
        // On the first call the client is not connected yet, so this only connects. The actual
        // request is made from onConnected.
        if (mGoogleApiClient.isConnected()) {
            // Updates start only if both fine and coarse location are already granted. No
            // permission is asked for here.
            if (ContextCompat.checkSelfPermission(
                            getActivity(),
                            Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                            getActivity(),
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
            ) {
                // Each call registers this fragment again with the current mLocationRequest.
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }
        } else {
            // Connecting is asynchronous. The outcome arrives in onConnected or
            // onConnectionFailed.
            mGoogleApiClient.connect();
        }
    }

    /**
     * The map button is hidden whenever isShowMap is true, so this listener can be reached only
     * when it is false. From that map, showList then hides the nav button again.
     */
    protected void addListener() {
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        // The layout's current text is used as the fallback when no "no_item" translation exists.
        mTvNodata.setText(mTATranslations.getTranslation("no_item", mTvNodata.getText().toString()).getValue());

        // "Search" is the fallback when no translation exists.
        mEdtSearch.setHint(mTATranslations.getTranslation("search", "Search").getValue());

        getView().findViewById(R.id.btn_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMap();
            }
        });
    }

    /**
     * The nav button belongs to the activity, so it is cleared before the view goes away, leaving
     * no toggle that calls into this fragment.
     */
    @Override
    public void onDestroyView() {
        ((BaseActivity) getActivity()).hideNavBtnRight();
        super.onDestroyView();
    }

    @Override
    public void onConnectionOpen(BaseWSControl serviceControl, WebServiceCommunicator.WebServiceFlag reqAction) {
        mTvNodata.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * The list keeps whatever it showed before. Only the progress and no-data views change.
     */
    @Override
    public void onConnectionError(BaseWSControl serviceControl, WebServiceCommunicator.WebServiceFlag reqAction, String result) {
        mTvNodata.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Only GET_MY_CONTACTS answers are handled. Other flags only hide the progress bar.
     */
    @Override
    public void onConnectionDone(BaseWSControl serviceControl, WebServiceCommunicator.WebServiceFlag reqAction, String result) {
        mProgressBar.setVisibility(View.GONE);
        if (reqAction == WebServiceCommunicator.WebServiceFlag.GET_MY_CONTACTS) {
            mItems = mWSContacts.parseContacts(result);

            // The local table is replaced wholesale with the server result, and the loop index
            // gives each row its stored order.
            mTableAdapter.clear();
            int i = 0;
            for (MyContact mc : mItems) {
                // Rows are stored in server order with indexes 0, 1, 2 and so on.
                mTableAdapter.add(mc, i);
                i++;
            }

            // As in reload, the result is grouped by category only when PlaceMyContactIsCategory
            // is "true"; otherwise every row goes into a single group.
            if ("true".equals(mTAConfigs.getConfig("PlaceMyContactIsCategory"))) {
                // Categories are read back from the table that was just refilled, so they reflect
                // the server data.
                mItemsCategories = mTableAdapter.getAllCategories();
            } else {
                mItemsCategories = new ArrayList<ArrayList<MyContact>>();
                // An empty server answer leaves zero groups, so the adapter count below is 0 and
                // the no-data text appears.
                if (mItems.size() > 0)
                    mItemsCategories.add(mTableAdapter.getAll());
            }
            // The activity can be gone by the time the response arrives. No adapter is built then.
            if (getActivity() != null && mItemsCategories != null) {
                mAdapter = new MyContactExpandableAdapter(mLstView, getActivity(), mItemsCategories, isShowMap, mTAConfigs);
                mLstView.setAdapter(mAdapter);
                // expandGroup(0) runs before the emptiness check, even when no group exists.
                mLstView.expandGroup(0);

                // After a successful fetch this is the only place that shows the no-data text.
                if (mAdapter.getGroupCount() == 0) {
                    mTvNodata.setVisibility(View.VISIBLE);
                }
            } else {
                mTvNodata.setVisibility(View.VISIBLE);
            }

            // Runs even when the list is empty. With format "M" the map opens, and setUpMap finds
            // no markers and leaves the camera alone.
            if (getActivity() != null) {
                checkShowMap();
            }

        }
    }

    /**
     * Required by AdapterView.OnItemClickListener. The body does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Example: isShowMap true with format "L" shows the list and puts a map icon in the nav bar.
     * isShowMap false always shows the list, whatever the format.
     */
    void checkShowMap() {
        // The map opens on its own only when the map is enabled and the display format config is
        // "M". Otherwise the list is shown.
        if (isShowMap && "M".equals(mTAConfigs.getConfig("PlaceMyContactFormat"))) {
            showMap();
        } else {
            showList();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The fix is stored globally for other screens to use. Only a single fix is wanted, so
        // updates stop right after it.
        Commons.currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
        // Remove the listener you previously added
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        // If the map has not arrived yet, onMapReady runs setUpMap later and uses the stored
        // location then.
        if (googleMap != null) {
            this.setUpMap();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // If Play services cannot connect, this falls back to Utils' own location lookup. The map
        // is redrawn only when a location is then known.
        if (Commons.currentLocation == null) {
            Utils.getCurrentLocation(getActivity());
        }
        // Checked again after the lookup, so the map is redrawn only if a location is known by
        // now.
        if (googleMap != null && Commons.currentLocation != null) {
            this.setUpMap();
        }
    }

    /**
     * Location updates are not requested again here.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }


    /**
     * Reached after the connect call in startLocationUpdate. mLocationRequest was already set by
     * showMap, and the same two-permission check as in startLocationUpdate decides whether updates
     * start.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if (mGoogleApiClient.isConnected()) {
            if (ContextCompat.checkSelfPermission(
                            getActivity(),
                            Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                    getActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            ) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }
        }
    }

    @Override
    public void onResume() {
        // Only delegates. Location updates are not restarted on resume.
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // stop location updates
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // Listener removal needs a connected client, hence the check.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }

        try {
            // mGoogleApiClient is still null if the map was never opened. The catch absorbs the
            // resulting exception.
            mGoogleApiClient.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * function to load map if map is not created
     */
    private void initilizeMap() {
        if (googleMap == null) {
            // The callback runs once the map is ready, so googleMap is still null when this method
            // returns.
            getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    // The map is kept from the first callback on, so later calls to showMap go
                    // straight to setUpMap.
                    googleMap = map;
                    // The Toast uses the application context and a fixed English message.
                    if (googleMap == null) {
                        Toast.makeText(getActivity().getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
                    } else {
                        setUpMap();
                    }
                }
            });
        }
    }

    /**
     * puts the contact markers on the map and moves the camera to them
     */
    public void setUpMap() {
        // Removes every marker, including the user's location, so calling this again after a
        // location fix redraws instead of stacking duplicates.
        googleMap.clear();

        // Only contacts that got a marker are added, so the bounds never include 0,0 placeholders.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Counts contact markers, then the user marker. Example: three contacts, one at 0,0, plus
        // a known location give 2 + 1 = 3 and the fixed-zoom branch. One contact plus the location
        // gives 2 and the bounds fit.
        int i = 0;
        for (List<MyContact> mcl : mItemsCategories) {
            for (MyContact mc : mcl) {
                // Latitude and longitude are stored as strings. A null or non-numeric value throws
                // here and aborts the whole marker pass.
                LatLng coordinate = new LatLng(Double.parseDouble(mc.getLatitude()), Double.parseDouble(mc.getLongitude()));
                // A contact at exactly 0,0 is taken as having no position and gets no marker. It
                // also stays out of the bounds and the marker count.
                if (coordinate.latitude == 0 && coordinate.longitude == 0) {
                    continue;
                }
                // The marker title is the contact name and the snippet is the address.
                googleMap.addMarker(new MarkerOptions().position(coordinate)
                        .title(mc.getName()).snippet(mc.getAddress()));
                i++;

                builder.include(coordinate);

            }
        }

        // With no contact marker placed, the camera is left where it is and the user's location is
        // not drawn either.
        if (i > 0) {
            //update current Location to map
            if (Commons.currentLocation != null
                    && (Commons.currentLocation.latitude != 0 || Commons.currentLocation.longitude != 0)) {
                // The title is a fixed English string, not taken from translations.
                googleMap.addMarker(new MarkerOptions()
                        .position(Commons.currentLocation)
                        .title("Your Location"));
                i++;
                builder.include(Commons.currentLocation);
            }

            // build() needs at least one included point, and i > 0 guarantees that.
            LatLngBounds bds = builder.build();
            // Exactly two points, for example one contact plus the user's location, are fitted
            // into view with 13 px padding. Any other count takes the fixed-zoom branch below.
            if (i == 2) {
                // The camera fit is deferred until the map reports that it has loaded. Setting the
                // callback replaces any earlier one.
                googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bds, 13));
                    }
                });
            } else {
                // Reached when markers plus the own-location marker are not exactly two. The
                // camera centres on the first contact of the first group, even if that contact was
                // skipped for sitting at 0,0, and then zooms out to level 10 over 2000 ms.
                LatLng coordinate = new LatLng(Double.parseDouble(mItemsCategories.get(0).get(0).getLatitude()), Double.parseDouble(mItemsCategories.get(0).get(0).getLongitude()));
                // The camera jumps without animation, so the 2000 ms zoom starts from this centre.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 15));

                // Zoom in, animating the camera.
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
            }
        }
    }


}
