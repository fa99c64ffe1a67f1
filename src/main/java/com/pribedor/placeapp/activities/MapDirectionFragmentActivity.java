/*
 * Draws a driving route on a Google map from the device's current position to a destination passed
 * in the intent as coordinates or as an address. Two asynchronous inputs meet here: the fused
 * location provider writes one fix into the shared Commons.currentLocation, and the map fragment
 * delivers the GoogleMap after onResume; whichever arrives while the other is already present
 * calls setUpMap. setUpMap places markers and the camera, then runs the GetDestination task, which
 * fetches and parses directions off the main thread and adds the polyline and a framing camera
 * move on return.
 */
package com.pribedor.placeapp.activities;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.GMapV2Direction;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.utils.Commons;
import com.pribedor.placeapp.utils.Utils;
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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;

import org.w3c.dom.Document;

public class MapDirectionFragmentActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener
{
	/**
	 * Intent extra keys; latitude and longitude are used only when both are present, and they take
	 * precedence over the address in GetDestination.
	 */
	public static final String KEY_TITLE ="title";
    public static final String KEY_LATITUDE ="lat";
    public static final String KEY_LONGITUDE ="lon";    
    public static final String KEY_ADDRESS ="address";    

	private GoogleMap googleMap;
	private PolylineOptions mRectlines;
	
	private LatLng mDestination;
	private String mAddress;
	
	private LoadingDialog mDialog;
	
	private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private Marker mDestinationMarker;

	@Override
	protected void initComponents() {
		
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		setNavTitle(getIntent().getStringExtra(KEY_TITLE));
		if(getIntent().hasExtra(KEY_LATITUDE) && getIntent().hasExtra(KEY_LONGITUDE))
		{
			// The 0 defaults never apply because both extras were checked with hasExtra.
			mDestination = new LatLng(getIntent().getDoubleExtra(KEY_LATITUDE, 0), getIntent().getDoubleExtra(KEY_LONGITUDE, 0));
		}
		if(getIntent().hasExtra(KEY_ADDRESS))
		{
			mAddress = getIntent().getStringExtra(KEY_ADDRESS);
		}
		
		// The client must exist before startLocationUpdate, which dereferences it.
		buildGoogleApiClient();
        // Create the LocationRequest object
        mLocationRequest = LocationRequest.create();
        // Use high accuracy
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Set the update interval to 1 second
        mLocationRequest.setInterval(1000);
        // Set the fastest update interval to 1 second
        mLocationRequest.setFastestInterval(1000);
        // The client was just built and is not connected yet, so this calls connect(); updates are
        // then requested in onConnected.
        startLocationUpdate();
		
		
	}	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
	}

	protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }

	@Override
	protected void onResume() {
		try{
        	// Runs on every resume but requests the map only while the field is still null;
        	// exceptions, such as a missing fragment, are printed and ignored.
        	initilizeMap();
        }catch(Exception e)
        {
        	e.printStackTrace();
        }
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mGoogleApiClient.disconnect();
		if(myTask!=null)
		{
			myTask.cancel(true);
		}
		super.onDestroy();
	}



	private void initilizeMap()
	{
		if(googleMap == null)
		{ 
			((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() 
			{
                @Override
                public void onMapReady(GoogleMap googleMap) 
                {
                    MapDirectionFragmentActivity.this.googleMap = googleMap;
                    if(googleMap!=null)
                    {
                    	// Without a location fix the map stays empty; onLocationChanged or
                    	// onConnectionFailed calls setUpMap once a position is known.
                    	if(Commons.currentLocation != null)
                    	{
                    		setUpMap();
                    	}
                    }
                    // This checks the callback parameter, once the map has been delivered.
                    else
                    {
                        Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
                    }
                }
            });
		}
	}

	public class GetDestination extends AsyncTask <Void, Void, PolylineOptions> 
	{
		/**
		 * Collects every route point so the camera can frame the whole route afterwards.
		 */
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        @Override
        protected void onPreExecute() 
        {
        	if(mDialog == null)
        	{
        		mDialog = new LoadingDialog(MapDirectionFragmentActivity.this);        		
        		mDialog.setCancelable(false);
        	}
        	// The blocking dialog shows only for the first route; recalculations once mRectlines
        	// is set run without it.
        	if(mRectlines == null)
        	{
        		mDialog.show();
        	}
        	
            super.onPreExecute();
        }

        @Override
        protected PolylineOptions doInBackground(Void... params) {
            try{
                GMapV2Direction md = new GMapV2Direction();                
                Document doc = null;
                // Coordinates are preferred; the address is used only when no coordinates were
                // passed, and with neither, doc stays null and the task returns null.
                if(mDestination!=null)
                {
                	doc = md.getDocument(Commons.currentLocation, mDestination, "driving");
                }else if(mAddress!=null)
                {
                	doc = md.getDocument(Commons.currentLocation, mAddress, "driving");
                }  
                if(doc!=null)
                {   
                    ArrayList<LatLng> directionPoint = md.getDirection(doc);
                    
                    mRectlines = new PolylineOptions().width(3).color(Color.BLUE);
                    for (int i = 0; i < directionPoint.size(); i++) 
                    {
                        mRectlines.add(directionPoint.get(i));
                        bounds.include(directionPoint.get(i));
                        // The route's last point becomes the destination, which gives address-only
                        // destinations a coordinate for the marker in onPostExecute.
                        if(i==directionPoint.size()-1)
                        {
                        	mDestination = directionPoint.get(i);
                        }
                    }   
                    return mRectlines;
                }
            }catch(Exception e){}
            return null;
        }

        @Override
        protected void onPostExecute(PolylineOptions result) {
            
            if(mDialog!=null && mDialog.isShowing())
        	{
        		mDialog.dismiss();
        	}
        	
        	if(result!=null && googleMap!=null)
        	{
        		googleMap.addPolyline(result);
        		// Adds the destination marker only if setUpMap could not, as when the destination
        		// was only an address.
        		if(mDestinationMarker==null && mDestination!=null)
				{
					mDestinationMarker = googleMap.addMarker(new MarkerOptions().position(mDestination).title(navTitle.getText().toString()));
				}	
        		// LatLngBounds.Builder.build throws when no point was included, so the camera
        		// moves only for a non-empty route; 100 is the padding in pixels.
        		if(mRectlines.getPoints().size()>0)
        		{
        			googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100));
        		}        		            		
        	}
        }
    }
	
	private GetDestination myTask;
	
	public void setUpMap() 
	{
		// Clearing removes markers and any earlier route so repeated calls do not stack them.
		googleMap.clear();
		
		if(mDestination!=null)
		{
			 mDestinationMarker = googleMap.addMarker(new MarkerOptions().position(mDestination).title(navTitle.getText().toString()));
		}		
		
		// Jumps to the user at zoom 15, then animates out to zoom 10 over 2000 ms.
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(Commons.currentLocation, 15.0f));
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
		
		googleMap.addMarker(new MarkerOptions().position(Commons.currentLocation).title("Your Location"));
		
		googleMap.getUiSettings().setMyLocationButtonEnabled(true);
		
		
		// Only one route task runs at a time; an older one is cancelled with interruption before a
		// new one starts.
		if(myTask!=null)
        {
        	myTask.cancel(true);
        	myTask = null;
        }
		myTask = new GetDestination();
		myTask.execute();
	}
	

	@Override
	public void onLocationChanged(Location location) {
		
        Commons.currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
        // Only one fix is wanted: updates stop after the first location, which is shared through
        // Commons.currentLocation.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        if(googleMap!=null)
        {
        	setUpMap();
        }
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) 
	{
		// When the fused provider fails, falls back to Utils.getCurrentLocation if no position is
		// stored yet.
		if(Commons.currentLocation==null)
		{
			Utils.getCurrentLocation(this);
		}
		
		if(googleMap!=null && Commons.currentLocation !=null)
		{
        	setUpMap();
        }  
    }

    @Override
    public void onConnected(Bundle dataBundle) 
    {
    	// Both fine and coarse location permissions must already be granted; otherwise no updates
    	// are requested.
    	if(mGoogleApiClient.isConnected() && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
    	{
    		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    	}     	
    }

	public void startLocationUpdate() {
		if (mGoogleApiClient.isConnected()) 
		{
        	if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        	{
        		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        	}
        } else 
        {
        	mGoogleApiClient.connect();
        }
	}


	@Override
    public void onConnectionSuspended(int cause) {}
	
	public void onBack(View v) {
		finish();
	}

	@Override
    public void finish() {
        super.finish();
        // Plays a slide-out transition after every finish call, including the one from onBack.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
	
	@Override
	protected void addListener() {
	}

	@Override
	protected int initLayout() {
		return R.layout.activity_map_direction;
	}
}
