/*
 * Static fields only; the private constructor keeps the class from being instantiated.
 */
package com.pribedor.placeapp.utils;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.Map;

/**
 * State shared by the screens for the life of the process: the last known position of the device
 * (null until a location is found) and the settings that the maintenance login returns.
 */
public class Commons {

	public static LatLng currentLocation;

	/**
	 * The map itself is final but its entries are not, so callers fill and clear it in place.
	 */
	public static final Map<String, String> sMaintenanceConfig = new HashMap<String, String>();

	private Commons() {
	}
}
