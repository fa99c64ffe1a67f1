/*
 * Tracks the device position while tours are open. onCreate connects a Google API client, and once
 * it is connected with both location permissions granted, fused updates are requested at high
 * accuracy. Each fix is published in the static Commons.currentLocation and then, on a background
 * task, appended as a timestamped line to one file per unfinished tour read from TourTableAdapter.
 * The service stops itself on the first fix that finds no unfinished tour.
 */
package com.pribedor.placeapp.services;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.pribedor.placeapp.controls.db.tournee.TourTableAdapter;
import com.pribedor.placeapp.objects.tournee.Tour;
import com.pribedor.placeapp.utils.Commons;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UpdateLocationService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

	GoogleApiClient mGoogleApiClient;
	LocationRequest mLocationRequest;

	public UpdateLocationService(){

	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_NOT_STICKY means the system does not recreate the service after killing it.
		// Tracking is set up in onCreate, not here.
		return START_NOT_STICKY;
	}

	@Override
	public void onCreate() {
		initGoogleApiClient();
		mGoogleApiClient.connect();
		super.onCreate();
	}

	private void initGoogleApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.addApi(Places.GEO_DATA_API)
				.addApi(Places.PLACE_DETECTION_API)
				.build();
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

	}

	@Override
	public void onConnected(@Nullable Bundle bundle) {
		// Updates are requested only when both permissions are granted; otherwise the service
		// stays connected but records nothing.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			requestLocationUpdate();
		}
	}

	private void requestLocationUpdate() {
		mLocationRequest = new LocationRequest();
		// Fixes are wanted every 300000 ms (5 minutes) but are accepted as often as every 5000 ms
		// when other apps make them available.
		mLocationRequest.setInterval(300000L);
		mLocationRequest.setFastestInterval(5000L);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This runs after super.onDestroy and removes updates only when the client is connected.
		// The client itself is never disconnected here.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {

		// Other code can read this shared static field as the latest known position.
		Commons.currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
		recordLocation(location);
	}

	public void recordLocation(Location location) {
		new AsyncTask<Location, Void, Void>() {

			@Override
			protected Void doInBackground(Location... locations) {
				TourTableAdapter tableAdapter = TourTableAdapter.getInstance(getApplicationContext());
				List<Tour> tours = tableAdapter.getNotEndedTour();
				// With no unfinished tour left the service stops itself, so tracking ends once the
				// last tour ends. Otherwise each open tour gets the same point in its own file.
				if (tours.size() == 0){
					stopSelf();
					return null;
				}
				for (Tour tour : tours) {
					writeToFile(getApplicationContext(), tour, locations[0].getLatitude(), locations[0].getLongitude());
				}
				return null;
			}
		}.execute(location);
	}

	public static void writeToFile(Context context, Tour tour, double latitude, double longitude) {

		// The Z pattern yields an offset such as +0200. Its last two characters are split off to
		// form +02:00.
		String current = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date()).replace("GMT", "");
		String newStr = current.substring(0, current.length() - 2) + ":" + current.substring(current.length() - 2);

		BufferedWriter out = null;
		try {
			// The file is opened in append mode, so each fix adds one line "time,  latitude,
			// longitude" ending in CRLF. An IOException drops only that line.
			out = new BufferedWriter(new FileWriter(getTourReportFile(context, tour), true));
			out.write(newStr +",  " + latitude + ", " + longitude +"\r\n");
			out.flush();

		} catch (IOException e) {

		} finally{
			if(out != null) {
				try {
					out.close();
				} catch (IOException e) {
					//ignore
				}
			}
		}
	}

	public static File getTourReportFile(Context context, Tour tour) {
		// Files live in the app's external files directory under TOURNEE, one per tour and named
		// by its code. The folder is created when missing.
		String dir = context.getExternalFilesDir("TOURNEE").getPath();
		File file1 = new File(dir);
		if (!file1.exists()) file1.mkdirs();
		return new File(file1, tour.getCode());
	}
}
