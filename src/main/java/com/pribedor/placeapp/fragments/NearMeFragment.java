/*
 * Finds contacts near the device through a web service and shows them both as a distance-sorted
 * list and as labelled map markers, with a nav-bar button that switches between the two views.
 * onActivityCreated runs initComponents, which shows the map, builds the location client and asks
 * for updates, and then reload, which either rebinds cached items or starts nearBySearch. The
 * web-service callbacks parse, sort and bind the results, then redraw the map. Location updates
 * write the shared Commons.currentLocation, stop after the first fix and call setUpMap, which
 * recomputes distances, places markers and frames the camera. mMarkerContactMap is rebuilt on
 * every redraw and links marker ids back to contacts for onMarkerClick.
 */
package com.pribedor.placeapp.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.NearMeAdapter;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.MyContactsWSControl;
import com.pribedor.placeapp.dialogs.ContactDialog;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.MyContact;
import com.pribedor.placeapp.utils.Commons;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is itself the map fragment, and it receives every callback here: web-service,
 * location client, location fix and marker click.
 */
public class NearMeFragment extends SupportMapFragment implements AdapterView.OnItemClickListener,
        WebServiceCommunicatorListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        GoogleMap.OnMarkerClickListener{

    /**
     * Starts empty, so the first reload goes to the network. It is replaced wholesale by each
     * parsed NEAR_ME response, and setUpMap iterates it on every redraw.
     */
    private List<MyContact> mItems = new ArrayList<>();
    private MyContactsWSControl mWSContacts;
    private ListView mLstView;
    private NearMeAdapter mAdapter;
    private TextView mTvNodata;
    private FrameLayout mMapContainer;
    private View mMapView;

    private View mLayoutList;

    private String mListId;
    private String funSpotId;
    private ConfigsDataHelper mTAConfigs;
    private LoadingDialog mLoadingDialog;
    private View mProgressBar;



    /* Google map */
    private GoogleMap googleMap;
    private TranslationsDataHelper mTATranslations;

    // Location update request
    private LocationRequest mLocationRequest;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Keyed by Marker.getId(). It is cleared together with googleMap.clear() in setUpMap, so ids
     * of removed markers never resolve to a contact.
     */
    private Map<String, MyContact> mMarkerContactMap = new LinkedHashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map's own view comes from the superclass and is nested inside the custom layout's
        // map container, so the fragment returns that layout rather than the bare map view.
        mMapView = super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_nearme, container, false);

        mLayoutList = v.findViewById(R.id.layout_content);
        mMapContainer = (FrameLayout) v.findViewById(R.id.map);
        mMapContainer.addView(mMapView);
        FrameLayout mapOverlay = new FrameLayout(getActivity());
        mMapContainer.addView(mapOverlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initComponents must run first because reload uses mWSContacts, mTvNodata and mLstView,
        // and addListener uses mTvNodata.
        initComponents();
        addListener();
        reload();
    }

    /**
     * mListId is read when reload starts a search, so it must be set before then for the search to
     * use it.
     */
    public void setContactListId(String listId) {
        this.mListId = listId;
    }

    public void reload() {
        // With items already loaded, the adapter is rebound without a new request. Otherwise a
        // search starts from Commons.currentLocation, which must already be set.
        if (mItems != null && mItems.size() > 0) {
            mAdapter = new NearMeAdapter(getActivity(), mItems, true);
            mTvNodata.setVisibility(View.GONE);
            mLstView.setVisibility(View.VISIBLE);
            mLstView.setAdapter(mAdapter);
        } else
            mWSContacts.nearBySearch(funSpotId, new SessionManager(getActivity()).getAppCode(), mListId, Commons.currentLocation.latitude, Commons.currentLocation.longitude);
    }

    protected void initComponents() {
        mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
        mWSContacts = new MyContactsWSControl(getActivity(), this);

        // Runs before the list views are looked up, and it depends only on mMapContainer and
        // mLayoutList from onCreateView.
        showMap();


        // This config value becomes the first argument of nearBySearch in reload.
        funSpotId = mTAConfigs.getConfig("articleid");
        mTvNodata = (TextView) getView().findViewById(R.id.tv_nodata);
        mLstView = (ListView) getView().findViewById(R.id.lv_content);
        mLstView.setDividerHeight(2);
        mProgressBar = getView().findViewById(R.id.ln_progressbar);

        mLoadingDialog = new LoadingDialog(getActivity());

    }
    /**
     * Makes the map visible and points the nav button at showList. It ensures a location client
     * exists, then loads or redraws the map. The location request must be built before
     * startLocationUpdate, because both that method and onConnected pass mLocationRequest to
     * requestLocationUpdates.
     */
    private void showMap() {
        mMapContainer.setVisibility(View.VISIBLE);
        mLayoutList.setVisibility(View.GONE);
        ((BaseActivity) getActivity()).showNavBtnRight(null, R.drawable.view_list, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showList();
            }
        });

        buildGoogleApiClient();



        try {
            // Loading map
            if (googleMap == null) {
                initilizeMap();
            }else{
                setUpMap();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new request with a 1000 ms interval is created on every switch to the map, so showMap
        // asks for a fresh fix each time.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        startLocationUpdate();

    }

    /**
     * Updates are removed only while the client is connected. The two layouts swap visibility, and
     * the nav button now leads back to showMap.
     */
    private void showList() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        mMapContainer.setVisibility(View.GONE);
        mLayoutList.setVisibility(View.VISIBLE);
        ((BaseActivity) getActivity()).showNavBtnRight(null, R.drawable.ic_map, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMap();
            }
        });
    }

    /**
     * The null check keeps one client per fragment instance across repeated showMap calls. This
     * fragment receives its connection results.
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
     * Starting the location updates
     */
    public void startLocationUpdate() {

        // If the client is not connected, connect() is started instead, and onConnected issues the
        // request once the connection succeeds.
        if (mGoogleApiClient.isConnected()) {

            // Updates are requested only when both location permissions are granted
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }
        } else {
            mGoogleApiClient.connect();
        }

    }

    /**
     * Sets the translated no-data text. The text already in the view is passed as the fallback to
     * getTranslation.
     */
    protected void addListener() {
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        mTvNodata.setText(mTATranslations.getTranslation("no_item", mTvNodata.getText().toString()).getValue());
    }

    @Override
    public void onDestroyView() {
        ((BaseActivity) getActivity()).hideNavBtnRight();
        super.onDestroyView();
    }

    @Override
    public void onConnectionOpen(BaseWSControl instance, WebServiceFlag key) {
        mTvNodata.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mLoadingDialog.show();
    }

    @Override
    public void onConnectionError(BaseWSControl instance, WebServiceFlag key, String messageError) {
        mTvNodata.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mLoadingDialog.dismiss();
    }

    @Override
    public void onConnectionDone(BaseWSControl instance, WebServiceFlag key, String jsonData) {
        mProgressBar.setVisibility(View.GONE);
        mLoadingDialog.dismiss();
        // Only NEAR_ME responses are parsed. Other flags just clear the progress indicators.
        if (key == WebServiceFlag.NEAR_ME) {
            mItems = mWSContacts.parseContacts(jsonData);
            // Ascending by distance with ties equal, so distances 3.2, 0.5 and 1.1 end up in the
            // order 0.5, 1.1, 3.2. The distances used here are the ones present right after
            // parsing, before setUpMap recomputes them.
            Collections.sort(mItems, new Comparator<MyContact>() {
                @Override
                public int compare(MyContact l, MyContact r) {

                    if (l.getDistance() > r.getDistance())
                        return 1;
                    else if (l.getDistance() < r.getDistance())
                        return -1;
                    else
                        return 0;
                }
            });
            // A response that arrives after the fragment has lost its activity leaves the adapter
            // alone and only shows the no-data text.
            if (getActivity() != null && mItems != null) {
                mAdapter = new NearMeAdapter(getActivity(), mItems, true);
                mLstView.setAdapter(mAdapter);
                if (mAdapter.getCount() == 0)
                    mTvNodata.setVisibility(View.VISIBLE);
                // The map is redrawn only in map mode. In list mode the new markers appear the
                // next time setUpMap runs, on a location fix or showMap.
                if (mLayoutList.getVisibility() != View.VISIBLE) {
                    // Loading map
                    if (googleMap == null) {
                        initilizeMap();
                    } else {
                        setUpMap();
                    }
                }

            } else {
                mTvNodata.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onLocationChanged(Location location) {
        // Assign the new location
        Commons.currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
        // Updates stop after the first fix, so the 1000 ms interval only matters until one
        // location arrives.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);

        // Displaying the new location on UI


        if (googleMap != null) {
            setUpMap();
        }

    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // When the client cannot connect, Utils.getCurrentLocation is tried only if no location is
        // known yet. The map is redrawn only if both the map and a location exist.
        if (Commons.currentLocation == null)
            Utils.getCurrentLocation(getActivity());
        if (googleMap != null && Commons.currentLocation != null) {
            setUpMap();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Uses the same permission check as startLocationUpdate. Without both permissions no fix
        // is delivered, and Commons.currentLocation keeps its previous value.
        if(mGoogleApiClient.isConnected() ) {
            if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
               ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }
        }
    }
    @Override
    public void onConnectionSuspended(int i) {
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Updates are removed before disconnecting. A null client throws inside the try and is caught,
     * so super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        // Stop location updates and disconnect GoogleApiClient
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        try {
            mGoogleApiClient.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }


    /**
     * Stores the delivered map so later calls redraw directly, and shows a toast if no map came
     * back.
     */
    private void initilizeMap() {
        if (googleMap == null) {
            getMapAsync(new OnMapReadyCallback() {

                @Override
                public void onMapReady(GoogleMap googleMapReady) {
                    googleMap = googleMapReady;

                    // check if map is created successfully or not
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
     * Requires googleMap and Commons.currentLocation to be non-null. Clearing the map and the
     * marker map first keeps repeated redraws from duplicating markers.
     */
    public void setUpMap() {
        googleMap.setOnMarkerClickListener(this);
        googleMap.clear();

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        int count = 0;

        mMarkerContactMap.clear();
        // compute the distance from the current location to each item
        List<MyContact> tmpContacts = new ArrayList<>();
        // A distance is recomputed with the 'K' flag only when the current location is not exactly
        // 0,0 and the item has coordinates. Otherwise the item keeps its earlier distance.
        for (MyContact item: mItems){
            if ((Commons.currentLocation.latitude != 0 || Commons.currentLocation.longitude != 0)
                    && !TextUtils.isEmpty(item.getLatitude()) && !TextUtils.isEmpty(item.getLongitude()))
                item.setDistance(Utils.distance(Commons.currentLocation.latitude, Commons.currentLocation.longitude, Double.parseDouble(item.getLatitude()), Double.parseDouble(item.getLongitude()),'K'));
            // tmpContacts holds the same objects as mItems, so setDistance changes mItems' items
            // as well, but mItems keeps its order.
            tmpContacts.add(item);
        }
        Collections.sort(tmpContacts, new Comparator<MyContact>() {
            @Override
            public int compare(MyContact l, MyContact r) {

                if (l.getDistance() > r.getDistance())
                    return 1;
                else if (l.getDistance() < r.getDistance())
                    return -1;
                else
                    return 0;
            }
        });

        for (MyContact item: tmpContacts){

            if (!TextUtils.isEmpty(item.getLatitude()) && !TextUtils.isEmpty(item.getLongitude())) {
                // Items at exactly 0,0 are treated as having no position and get no marker.
                if (Double.parseDouble(item.getLatitude()) != 0 || Double.parseDouble(item.getLongitude()) != 0) {
                    IconGenerator tc = new IconGenerator(getActivity());
                    tc.setStyle(IconGenerator.STYLE_GREEN);
                    Bitmap icon = tc.makeIcon(item.getTitle());
                    LatLng currentLocation = new LatLng(Double.parseDouble(item.getLatitude()), Double.parseDouble(item.getLongitude()));
                    MarkerOptions marker = new MarkerOptions();
                    marker.position(currentLocation);
                    marker.icon(BitmapDescriptorFactory.fromBitmap(icon));
                    Marker mMarker = googleMap.addMarker(marker);
                    mMarkerContactMap.put(mMarker.getId(), item);
                    // Only items whose position in mItems, not in the sorted copy, is below 10
                    // widen the camera bounds. This keeps a distant tail of results from zooming
                    // the view out.
                    if (mItems.indexOf(item) < 10) {
                        builder.include(currentLocation);
                        count++;
                    }
                }
            }
        }
        // The user's own marker is added only when the location is not 0,0. It counts toward the
        // bounds but gets no entry in mMarkerContactMap.
        if (Commons.currentLocation.latitude != 0 || Commons.currentLocation.longitude != 0) {
            googleMap.addMarker(new MarkerOptions().position(Commons.currentLocation).title("Your Location"));
            builder.include(Commons.currentLocation);
            count++;
        }
        if (mItems.size() > 0) {
            // With two or more points the camera animates to fit them with 50 px padding. With one
            // point or none, it centres on the first item at zoom 15 and then animates to zoom 10
            // over 2000 ms; for example, one located item and no known location gives count 1.
            // With no items at all it centres on the current location.
            LatLngBounds bounds = count > 0 ? builder.build() : null;
            if (count >= 2)
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
            else if (!TextUtils.isEmpty(mItems.get(0).getLatitude()) && !TextUtils.isEmpty(mItems.get(0).getLongitude())) {
                // This uses mItems.get(0) only when its coordinates are non-empty.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(mItems.get(0).getLatitude()), Double.parseDouble(mItems.get(0).getLongitude())), 15));
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
            }
        } else {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(Commons.currentLocation, 15));
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers missing from the map, such as the user-location marker, open no dialog.
        // Returning false keeps the map's default marker handling.
        if (mMarkerContactMap.containsKey(marker.getId())){
            ContactDialog contactDialog = new ContactDialog(getActivity(), mMarkerContactMap.get(marker.getId()));
            contactDialog.show();
        }
        return false;
    }
}
