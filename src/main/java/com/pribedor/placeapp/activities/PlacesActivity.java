/*
 * Lists places and filters them by title as the user types, sorting them nearest first when a
 * location is known. The list is either all places passed in by the caller or the places of one
 * group read from the local table. initComponents loads the list and starts a one-shot location
 * request through the Google API client, whose callback stores the fix in Commons.currentLocation.
 * Each text change starts a Search task that filters the full list in the background and hands the
 * matches to reload, which swaps between the list and a no-data message. Row taps and the map
 * button pass the full, unfiltered list on to the detail and map screens.
 */
package com.pribedor.placeapp.activities;

import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.adapters.PlacesAdapter;
import com.pribedor.placeapp.controls.db.PlacesTableAdapter;
import com.pribedor.placeapp.objects.Place;
import com.pribedor.placeapp.utils.Commons;
import com.pribedor.placeapp.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class PlacesActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    public static final String KEY_GROUP_ID = "group_id";
    public static final String KEY_TITLE = "title";

    private PlacesAdapter mAdapter;
    /**
     * Full list for this screen; search results never replace it, so the map and detail screens
     * always get every place.
     */
    private ArrayList<Place> mLstPlace;
    private ListView mListViewPlace;
    private TextView mTvNodata;
    private EditText mEdtSearch;
    private LinearLayout mLnPrg;

    private ImageButton mBtnMap;
    private PlacesTableAdapter mTAPlaces;
    /**
     * A value of -1 from the intent means no group was given.
     */
    private long groupID = 0;
    /**
     * Only the latest filter task is kept, so it can be cancelled when a newer one starts.
     */
    private Search mSearchTask;

    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;

    /**
     * Registers this activity for connection and failure callbacks; the client is not connected
     * until startLocationUpdate runs.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the list from mLstPlace; reload shows the no-data text instead when it is null or
        // empty.
        reload(mLstPlace);
    }

    @Override
    protected void initComponents() {
        mTAPlaces = new PlacesTableAdapter(this);
        buildGoogleApiClient();
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Asks for updates every 5 seconds and accepts them as often as every 1 second, though
        // onLocationChanged stops them after the first fix.
        mLocationRequest.setInterval(5 * 1000);
        mLocationRequest.setFastestInterval(1 * 1000);

        if (Commons.currentLocation == null)
            Utils.getCurrentLocation(this);

        // If the client is not connected yet this only connects, and updates are requested later
        // from onConnected.
        startLocationUpdate();
        mTvNodata = (TextView) findViewById(R.id.tv_nodata);
        mTvNodata.setTextColor(getTextColor());
        mEdtSearch = (EditText) findViewById(R.id.edt);
        mLnPrg = (LinearLayout) findViewById(R.id.ln_progressbar);
        mBtnMap = (ImageButton) findViewById(R.id.btn_map);
        mListViewPlace = (ListView) findViewById(R.id.listview_items);
        mEdtSearch.setHint(mTATranslations.getTranslation("search", "Search").getValue());
        mTvNodata.setText(mTATranslations.getTranslation("no_item", "No data available!").getValue());

        groupID = getIntent().getLongExtra(this.KEY_GROUP_ID, -1);
        setNavTitle(getIntent().getStringExtra(this.KEY_TITLE));

        if (groupID == -1) //Tous les endroits
            mLstPlace = (ArrayList<Place>) getIntent().getSerializableExtra("items");
        else
            mLstPlace = mTAPlaces.getPlacesByGroupID(groupID);

        // Sorting needs a known location because PlaceSort reads Commons.currentLocation; a fix
        // that arrives later does not re-sort the list.
        if (Commons.currentLocation != null)
            Collections.sort(mLstPlace, new PlaceSort());

        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void addListener() {
        mEdtSearch.addTextChangedListener(this);
        mListViewPlace.setOnItemClickListener(this);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_places;
    }

    public void onBack(View view) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        // Cancels a running filter before the views it touches go away.
        if (mSearchTask != null)
            mSearchTask.cancel(true);

        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A detail screen started with request code 1 that is cancelled also closes this list.
        if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    private void reload(ArrayList<Place> lstData) {
        if (null != lstData && lstData.size() > 0) {
            if (mAdapter == null)
                mAdapter = new PlacesAdapter(this, lstData);
            else
                mAdapter.setData(lstData);
            // Passes the latest location on every reload, so a fix that arrived after start is
            // used once the user searches.
            mAdapter.setCurrentLocation(Commons.currentLocation);
            mTvNodata.setVisibility(View.GONE);
            mListViewPlace.setVisibility(View.VISIBLE);
            mListViewPlace.setAdapter(mAdapter);
            mBtnMap.setEnabled(true);
        } else {
            mTvNodata.setVisibility(View.VISIBLE);
            mListViewPlace.setVisibility(View.GONE);
            // Dropping the adapter means the next non-empty result builds a new one, and the map
            // button stays disabled while there is nothing to show.
            mAdapter = null;
            mBtnMap.setEnabled(false);
        }
    }

    public void onMap(View v) {
        Intent intent = new Intent(this, PlacesMapFragmentActivity.class);
        intent.putExtra("items", mLstPlace);
        intent.putExtra("title", navTitle.getText().toString());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void search() {
        // Cancels any running filter so results from an older query can't overwrite newer ones.
        if (mSearchTask != null) {
            mSearchTask.cancel(true);
            mSearchTask = null;
        }
        mSearchTask = new Search();
        mSearchTask.execute();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit, including deleting text, starts a new search.
        search();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, PlaceDetailActivity.class);
        intent.putExtra("items", mLstPlace);
        intent.putExtra("title", getNavTitle());
        // The row position refers to the filtered adapter, and indexOf turns it into an index in
        // the full list sent to the detail screen. For example, the first match may be place 7 of
        // the full list.
        intent.putExtra("position", mLstPlace.indexOf(mAdapter.getItem(position)));
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onConnectionFailed(ConnectionResult arg0) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Keeps the first fix and stops updates, so the location is read once per request.
        Commons.currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }

    @Override
    public void onConnected(Bundle arg0) {
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int arg0) {

    }

    public void startLocationUpdate() {
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        } else {
            mGoogleApiClient.connect();
        }
    }

    public class Search extends AsyncTask<Void, Void, ArrayList<Place>> {
        private String mQuery;

        @Override
        protected void onPreExecute() {
            mLnPrg.setVisibility(View.VISIBLE);
            // The query is read on the UI thread before the background work starts, lowercased in
            // the default locale like the titles it is compared with.
            mQuery = mEdtSearch.getText().toString().toLowerCase(Locale.getDefault());
        }

        @Override
        protected ArrayList<Place> doInBackground(Void... params) {
            ArrayList<Place> result = new ArrayList<Place>();
            for (int i = 0; i < mLstPlace.size(); i++) {
                // Substring match on the title; an empty query matches every place.
                if (mLstPlace.get(i).getTitle().toLowerCase(Locale.getDefault()).contains(mQuery)) {
                    result.add(mLstPlace.get(i));
                    if (isCancelled())
                        return null;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<Place> result) {
            mLnPrg.setVisibility(View.GONE);
            // A null result means the task was cancelled, so the list is left as it is.
            if (result != null)
                reload(result);
        }
    }

    public class PlaceSort implements Comparator<Place> {
        @Override
        public int compare(Place lhs, Place rhs) {
            // Distances from the current location use the unit 'K' passed to Utils.distance, and
            // the smaller distance sorts first.
            double distancel = Utils.distance(Commons.currentLocation.latitude, Commons.currentLocation.longitude, lhs.getLatitude(), lhs.getLongitude(), 'K');

            double distancer = Utils.distance(Commons.currentLocation.latitude, Commons.currentLocation.longitude, rhs.getLatitude(), rhs.getLongitude(), 'K');
            if (distancel < distancer)
                return -1;

            if (distancel == distancer)
                return 0;

            return 1;
        }
    }
}
