/*
 * Tracks device position through Android's LocationManager. startLocationListener registers one
 * listener per enabled provider; each listener stores its provider's latest fix, picks the most
 * accurate stored fix across providers and passes it to the outer onLocationChanged. checkGPS
 * prompts the user toward the location settings when no provider is on. getCurrentLocation reads
 * cached fixes without registering anything, and getInforAtPoint reverse-geocodes a point to a
 * one-line address. stopLocationListener unregisters the listeners that were kept in the list.
 */
package com.pribedor.placeapp.controls;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class ILocationManager {

    /**
     * Every listener registered by startLocationListener, kept so stopLocationListener can remove
     * each one from the system service.
     */
    private ArrayList<LocationListener> locationListeners;
    // list of latest locations by each provider
    private Hashtable<String, Location> locations;
    /**
     * Obtained once in the constructor; the instance methods use it, while the static
     * getCurrentLocation looks up its own.
     */
    private LocationManager mLoccationManager;
    private double velocity = 0;
    private Context mContext;

    public ILocationManager(Context context) {
        this.mContext = context;
        // get instant of device location service
        mLoccationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        locationListeners = new ArrayList<>(3);
        locations = new Hashtable<>(3);
    }


    /**
     * get the last location of the user. can be null if not GPS or
     * Network enable, or if the location permission is not granted.
     * @return the most recent and accurate last known location, or null
     */
    public static Location getCurrentLocation(Context context) {
        // Without fine location permission, the method returns null before querying any provider.
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            return null;
        } else {
            LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            long lastTime = 0;
            float lastAccuracy = Float.MAX_VALUE;
            Location currentBestLocation = null;

            // A fix replaces the current best only if it is both newer and more accurate (a
            // smaller accuracy radius), so the outcome depends on provider order. Example: a gps
            // fix at 10 m and time 100 is seen first, then a network fix at 50 m and time 200. The
            // gps fix stays, because the later fix is newer but less accurate.
            for (String providerID : mLocationManager.getAllProviders()) {
                Location l = mLocationManager.getLastKnownLocation(providerID);
                if (l != null) {
                    float accuracy = l.getAccuracy();
                    long time = l.getTime();
                    if (time > lastTime && accuracy < lastAccuracy) {
                        lastAccuracy = accuracy;
                        lastTime = time;
                        currentBestLocation = l;
                    }
                }
            }
            // Null when no provider has a cached fix.
            return currentBestLocation;
        }
    }

    public boolean checkGPS() {
        boolean isAnyProviderEnable = false;
        // Only reports whether any provider is enabled; no listener is registered here.
        for (String providerID : mLoccationManager.getAllProviders()) {
            if (mLoccationManager.isProviderEnabled(providerID) && isAnyProviderEnable == false) {
                isAnyProviderEnable = true;
            }
        }
        if (isAnyProviderEnable == false) {
            // With every provider off, shows a dialog whose OK button opens the system location
            // settings and whose Cancel button does nothing more. The method returns false at
            // once, without waiting for the user's choice.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
            alertDialog.setTitle("Attention!");
            alertDialog.setMessage("Sorry, location is not determined. Please enable location providers");
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            });
            alertDialog.setNegativeButton("Cancel", null);
            alertDialog.create().show();
        } else {
            return true;
        }
        return false;
    }

    /**
     * Stop location services
     */
    public void stopLocationListener() {
        // Removes each listener in the list from the service so the providers stop delivering
        // updates to them.
        if (mLoccationManager != null) {
            for (LocationListener lListener : locationListeners) {
                mLoccationManager.removeUpdates(lListener);
            }
        }
    }

    public double getVelocity() {
        return velocity;
    }

    public void setVelocity(double velocity) {
        this.velocity = velocity;
    }

    /**
     * Start location service based on network,GPS,cellular to get location .
     * @return true if at least one provider is enabled
     */
    public boolean startLocationListener() {
        boolean isAnyProviderEnable = false;
        // Registers a new listener for each enabled provider with zero minimum time and distance,
        // so updates arrive as often as each provider delivers them.
        for (String providerID : mLoccationManager.getAllProviders()) {
            if (mLoccationManager.isProviderEnabled(providerID)) {
                if (isAnyProviderEnable == false) isAnyProviderEnable = true;
                LocationListener lListener = new MyLocationListener(providerID);
                locationListeners.add(lListener);
                mLoccationManager.requestLocationUpdates(providerID, 0, 0, lListener);
            }
        }
        return isAnyProviderEnable;
    }


    /**
     * getting location wise information
     * @param position the point to look up
     * @return the address lines joined by " - ", or "NA"
     */
    public String getInforAtPoint(LatLng position) {
        // A null point returns the same NA text used when geocoding throws or finds no address.
        if (position == null) {
            return "NA";
        }
        Geocoder geocoder;
        geocoder = new Geocoder(mContext, Locale.getDefault());
        List<Address> addresses;
        String returInforstr = "NA";
        try {
            // Asks the geocoder for at most one address near the point.
            addresses = geocoder.getFromLocation(position.latitude, position.longitude, 1);
            StringBuffer address = new StringBuffer();
            if (addresses.size() > 0) {
                Address if_address = addresses.get(0);
                // Each address line gets a trailing " - " separator. With lines A and B, the
                // buffer is "A - B - " (8 characters), and the substring below drops the last 3 to
                // give "A - B". An address with no lines leaves an empty string rather than NA.
                for (int i = 0; i <= if_address.getMaxAddressLineIndex(); i++) {
                    address.append(if_address.getAddressLine(i) + " - ");
                }
                returInforstr = address.toString();
                if (returInforstr.length() > 4)
                    returInforstr = returInforstr.substring(0, returInforstr.length() - 3);
            }
        } catch (Exception exp) {
            returInforstr = "NA";
        }
        return returInforstr;
    }

    /**
     * Called by each provider listener with the most accurate fix stored across all providers.
     */
    public void onLocationChanged(final Location location) {

    }

    /**
     * One instance per provider, bound to that provider's name, so its fixes overwrite only that
     * provider's entry in locations.
     */
    private class MyLocationListener implements LocationListener {
        private String provider;

        public MyLocationListener(String provider) {
            this.provider = provider;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                // store the location
                locations.put(provider, location);

                // iterate through all current location entries; a stored location
                // replaces the current choice when it is more accurate, or equally accurate and newer
                Location mostAccurateLatestLocation = location;

                // A smaller getAccuracy means a tighter radius. Example: a stored gps fix at 5 m
                // beats a new network fix at 30 m, so the gps fix is passed on even though network
                // reported last.
                for (Location l : locations.values()) {
                    if (l != null) {
                        // Compares each stored fix with the current choice, so the result does not
                        // depend on the iteration order of the Hashtable.
                        if (l.getAccuracy() < mostAccurateLatestLocation.getAccuracy()
                                || (l.getAccuracy() == mostAccurateLatestLocation.getAccuracy()
                                && l.getTime() > mostAccurateLatestLocation.getTime())) {
                            mostAccurateLatestLocation = l;
                        }
                    }
                }
                ILocationManager.this.onLocationChanged(mostAccurateLatestLocation);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Any status change removes the listeners, then registers them again for the providers
            // enabled at that moment.
            stopLocationListener();
            startLocationListener();
        }
    }

}
