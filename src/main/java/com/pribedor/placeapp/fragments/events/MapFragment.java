/*
 * Shows the article's location and each event from the local events table as markers on a Google
 * map. onCreateView places the map view inside the fragment_map layout under a transparent
 * full-size frame. It also reads the article's address, city and coordinates from config, loads
 * the events and requests the map, and onResume requests it again while no map is held. While the
 * view exists, a hosting DashboardFragmentActivity is told setChildMove(true), and false once the
 * view is destroyed.
 */
package com.pribedor.placeapp.fragments.events;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.controls.db.EventsTableAdapter;
import com.pribedor.placeapp.objects.Event;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.stopebolawhoofficial.R;

import java.util.List;

/**
 * This class is used to display the article location and all stored events
 * on a map.
 */

public class MapFragment extends SupportMapFragment {
	private View mMapView;
	/**
	 * Set in the map-ready callback and cleared in onDestroyView; null means the map still has to
	 * be requested.
	 */
	private GoogleMap mMap;
	List<Event> mEvents;
	ConfigsDataHelper mTAConfigs;

	private String addr;
	private String vnom;
	private String vnormid;

	/**
	 * Fallback coordinates kept when the configured latitude or longitude is missing or not a
	 * number.
	 */
	private double lat = 33.65, lon = 111.42;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (getActivity() instanceof DashboardFragmentActivity)
			((DashboardFragmentActivity) getActivity()).setChildMove(true);
		mMapView = super.onCreateView(inflater, container, savedInstanceState);

		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_map, container, false);

		FrameLayout mapContainer = (FrameLayout) v.findViewById(R.id.map);
		// The superclass map view goes inside this fragment's own layout; the frame added next is
		// drawn above it.
		mapContainer.addView(mMapView);

		FrameLayout fl = new FrameLayout(getActivity());
		fl.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		mapContainer.addView(fl, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
		addr = mTAConfigs.getConfig("article_adresse", "Adress");
		vnom = mTAConfigs.getConfig("ville_nom", "City");
		vnormid = mTAConfigs.getConfig("ville_cp", "City CP");
		// A missing or unparsable value throws and is swallowed, keeping the defaults; if the
		// latitude parses but the longitude fails, only lat changes.
		try {
			lat = Double.parseDouble(mTAConfigs
					.getConfig("article_latitude"));
			lon = Double.parseDouble(mTAConfigs
					.getConfig("article_longitude"));
		} catch (Exception e) {
		}

		// Events are read once per view creation, before the map callback iterates over them.
		mEvents = new EventsTableAdapter(getActivity()).getAllEvents();
		try {
			initilizeMap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

		initilizeMap();
	}

	private void initilizeMap() {
		// onCreateView and onResume both call this, so two requests can be made before the first
		// callback sets mMap; clearing the map in the callback keeps markers from doubling.
		if (mMap == null) {
			getMapAsync(new OnMapReadyCallback() {

				@Override
				public void onMapReady(GoogleMap map) {

					mMap = map;
					// check if map is created successfully or not
					if (mMap != null) {
						mMap.clear();
						LatLng mCurrentPosition = new LatLng(lat, lon);
						try {
							mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
							mMap.addMarker(
									new MarkerOptions()
									.position(mCurrentPosition)
									.title(addr)
									.snippet(
											vnom + " "
													+ vnormid));
							// The camera jumps to zoom 15 on the article, then animates out to
							// zoom 10 over 2000 ms.
							mMap.moveCamera(CameraUpdateFactory
									.newLatLngZoom(mCurrentPosition, 15));
							mMap.animateCamera(
									CameraUpdateFactory.zoomTo(10), 2000,
									null);
						} catch (Exception e) {
						}

						for (int i = 0; i < mEvents.size(); i++) {
							// Each event has its own try, so one bad record skips only its own
							// marker.
							try {
								Event mEvent = mEvents.get(i);
								String ville = mEvent.getLocation();
								String cp = mEvent.getCity();
								String cpid = mEvent.getZip();
								String adr = mEvent.getAddress();
								Log.d("Location", mEvent.getLatitude() + ", "
										+ mEvent.getLongitude() + ": " + adr
										+ "," + cpid + cp);
								// Fields holding the literal anyType{} are blanked; only the
								// address and location reach the marker, while the city and zip
								// are only logged.
								if (cpid.equals("anyType{}"))
									cpid = "";
								if (ville.equals("anyType{}"))
									ville = "";
								if (cp.equals("anyType{}"))
									cp = "";
								if (adr.equals("anyType{}"))
									adr = "";
								LatLng eventPosition = new LatLng(mEvent
										.getLatitude(), mEvent.getLongitude());
								mMap.addMarker(new MarkerOptions()
										.position(eventPosition)
										.title(adr).snippet(ville));
								Log.d("Location", "------");
							} catch (Exception e) {
							}
						}

					}
				}

			});
		}

	}

	@Override
	public void onDestroyView() {
		((ViewGroup) getView().getParent()).removeView(getView());

		if (getActivity() instanceof DashboardFragmentActivity)
			((DashboardFragmentActivity) getActivity()).setChildMove(false);
		// Clearing the map reference makes the next onCreateView or onResume request the map
		// again.
		mMap = null;
		super.onDestroyView();
	}

	// set no route overlay for the map
	protected boolean isRouteDisplayed() {
		return false;
	}
}
