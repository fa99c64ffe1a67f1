/*
 * Draws an itinerary's places on a Google map, plus a driving route through them, under up to
 * three tabs that each build the route's point list differently. initComponents reads the
 * itinerary and places from the intent and sets up the tabs, and the first enabled tab is selected
 * at once. Selecting a tab starts a GetDirectionWSControl task that queries the Directions web
 * service and decodes the route. Each onResume requests the map, and onMapReady redraws the
 * markers and any route already stored in mDirection, so a route that arrives before the map is
 * kept and drawn later. The user's position is shared through Commons.currentLocation, written by
 * location updates and read by the third tab.
 */
package com.pribedor.placeapp.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.objects.Itinary;
import com.pribedor.placeapp.objects.Place;
import com.pribedor.placeapp.utils.Commons;
import com.pribedor.placeapp.utils.FindRouteHelpers;
import com.pribedor.placeapp.utils.NetworkUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.ui.IconGenerator;
import com.stopebolawhoofficial.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItinaryActivity extends BaseActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener,
		GoogleMap.OnMyLocationChangeListener {

	/**
	 * Read from the "itinary" extra; its title and three visu flags decide the nav title and which
	 * tabs show.
	 */
	private Itinary mItinary;
	/**
	 * Places in intent order; the first one starts the route on the first two tabs and gets the
	 * distinct marker style.
	 */
	private ArrayList<Place> mPlaces;

	private TextView mBtnOR, mBtnPO, mBtnMO;

	/**
	 * Alpha 170 versions of the nav color and the active color, both set in initTab.
	 */
	private int normalTabBackgroundColor;
	private int selectedTabBackgroundColor;
	/**
	 * The highlighted tab, reset to the normal color when another tab is chosen.
	 */
	private View mCurrentSelectedTab;

	private SupportMapFragment mMapFragment;

	/** Google Map **/
	private GoogleMap mMap;
	/**
	 * Maps each marker id to its place so onMarkerClick can open that place's details; rebuilt by
	 * every addMarkers call.
	 */
	private Map<String, Place> mPlacesMap;

	/** The list of direction points */
	private List<LatLng> mDirection;
	/**
	 * The route line on the map, removed by changeTab before a new route is requested.
	 */
	private Polyline mPolyline;
	/**
	 * Non-cancelable dialog that covers route searching and fetching, dismissed in onPostExecute.
	 */
	private LoadingDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Routes through the places in their given order, without reordering.
	 */
	private void getLocationVisu1() {
		ArrayList<LatLng> locations = new ArrayList<LatLng>();
		for (Place place : mPlaces) {
			locations.add(new LatLng(place.getLatitude(), place.getLongitude()));
		}
		new GetDirectionWSControl().execute(locations);
	}

	/**
	 * Passes the places to FindRouteHelpers and requests directions for the list it returns; the
	 * dialog is shown first so it covers both steps.
	 */
	private void getLocationVisu2() {
		List<LatLng> locations = new ArrayList<LatLng>();
		for (Place place : mPlaces) {
			locations.add(new LatLng(place.getLatitude(), place.getLongitude()));
		}

		mDialog.show();
		new FindRouteHelpers(locations).findRoute(new FindRouteHelpers.CallBack() {

			@Override
			public void onFoundRoute(final List<LatLng> locations) {
				new GetDirectionWSControl().execute(locations);
			}
		});
	}

	/**
	 * Works like the second tab but puts the user's last known position first; without a position
	 * only an alert is shown and no route is requested.
	 */
	private void getLocationVisu3() {
		
		if (Commons.currentLocation != null) {
			List<LatLng> locations = new ArrayList<LatLng>();
			locations.add(Commons.currentLocation);

			for (Place place : mPlaces) {
				locations.add(new LatLng(place.getLatitude(), place.getLongitude()));
			}

			mDialog.show();
			new FindRouteHelpers(locations).findRoute(new FindRouteHelpers.CallBack() {

				@Override
				public void onFoundRoute(final List<LatLng> locations) {
					new GetDirectionWSControl().execute(locations);
				}
			});
		} else {
			new AlertDialog.Builder(this).setMessage("Cannot get your current location")
					.setPositiveButton(mTAConfigs.getConfig("ok", "OK"), null).create().show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume asks for the map again; onMapReady clears it before redrawing, so markers
		// and route are rebuilt rather than duplicated.
		mMapFragment.getMapAsync(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void initComponents() {
		// These reads must come before initTab, which uses mItinary, and mDialog must exist before
		// changeTab starts a route request.
		mItinary = (Itinary) getIntent().getSerializableExtra("itinary");
		mPlaces = (ArrayList<Place>) getIntent().getSerializableExtra("places");
		mMapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
		mDialog = new LoadingDialog(this);
		mDialog.setCancelable(false);

		mBtnOR = (TextView) findViewById(R.id.btn_or);
		mBtnPO = (TextView) findViewById(R.id.btn_po);
		mBtnMO = (TextView) findViewById(R.id.btn_mo);

		setNavTitle(mItinary.getTitle());

        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });

		initTab();
	}

	/**
	 * Initializes tab
	 */
	private void initTab() {
		String color = mTAConfigs.getConfig("color_nav_text");
		// The nav color at alpha 170 out of 255, about two thirds opaque.
		normalTabBackgroundColor = Color.argb(
				170,
				Color.red(mColorNav),
				Color.green(mColorNav),
				Color.blue(mColorNav));

		// Without a "color_active" config the field keeps its int default of 0, which the next
		// step turns into black at alpha 170.
		color = mTAConfigs.getConfig("color_active", null);
		if (color != null) {
			selectedTabBackgroundColor = Color.parseColor("#" + color);
		}

		selectedTabBackgroundColor = Color.argb(
				170,
				Color.red(selectedTabBackgroundColor),
				Color.green(selectedTabBackgroundColor),
				Color.blue(selectedTabBackgroundColor));

		mBtnOR.setBackgroundColor(normalTabBackgroundColor);
		mBtnMO.setBackgroundColor(normalTabBackgroundColor);
		mBtnPO.setBackgroundColor(normalTabBackgroundColor);

		mBtnOR.setTextColor(mColorNavText);
		mBtnMO.setTextColor(mColorNavText);
		mBtnPO.setTextColor(mColorNavText);

		mBtnOR.setText(mTATranslations.getTranslation("itinary_visu1", "OR").getValue());
		mBtnPO.setText(mTATranslations.getTranslation("itinary_visu2", "PO").getValue());
		mBtnMO.setText(mTATranslations.getTranslation("itinary_visu3", "MO").getValue());

		// Tabs are checked in the order OR, PO, MO; a visu flag counts only when it equals "true",
		// ignoring case, and the first enabled tab is the one selected.
		int visibleCount = 0;
		View firstActivedTab = null;

		if ("true".equalsIgnoreCase(mItinary.getVisu1())) {
			mBtnOR.setVisibility(View.VISIBLE);
			visibleCount++;
			firstActivedTab = mBtnOR;
		} else {
			mBtnOR.setVisibility(View.GONE);
		}

		if ("true".equalsIgnoreCase(mItinary.getVisu2())) {
			mBtnPO.setVisibility(View.VISIBLE);
			visibleCount++;

			if (firstActivedTab == null) {
				firstActivedTab = mBtnPO;
			}
		} else {
			mBtnPO.setVisibility(View.GONE);
		}

		if ("true".equalsIgnoreCase(mItinary.getVisu3())) {
			mBtnMO.setVisibility(View.VISIBLE);
			visibleCount++;

			if (firstActivedTab == null) {
				firstActivedTab = mBtnMO;
			}
		} else {
			mBtnMO.setVisibility(View.GONE);
		}

		// With no tab enabled the tab bar is hidden and no route is requested, so only markers
		// appear.
		if (visibleCount == 0) {
			findViewById(R.id.layout_tab).setVisibility(View.GONE);
		}
		if (firstActivedTab != null) {
			changeTab(firstActivedTab);
		}
	}

	/**
	 * Clears the old route and highlight, highlights the given view and starts the route request
	 * for its id; an unknown id only changes the highlight.
	 */
	public void changeTab(View view) {
		if (mPolyline != null) {
			mPolyline.remove();
		}

		if (mCurrentSelectedTab != null) {
			mCurrentSelectedTab.setBackgroundColor(normalTabBackgroundColor);
		}
		mCurrentSelectedTab = view;
		mCurrentSelectedTab.setBackgroundColor(selectedTabBackgroundColor);

		switch (view.getId()) {
			case R.id.btn_or:
				getLocationVisu1();
				break;
			case R.id.btn_po:
				getLocationVisu2();
				break;
			case R.id.btn_mo:
				getLocationVisu3();
				break;
			default:
				break;
		}
	}

	@Override
	protected void addListener() {
	}

	@Override
	protected int initLayout() {
		return R.layout.activity_itinary;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Finds the tapped marker's place; a marker with no entry opens nothing.
		Place place = mPlacesMap.get(marker.getId());
		if (place != null) {
			ArrayList<Place> items = new ArrayList<Place>();
			items.add(place);
			Intent i = new Intent(this, PlaceDetailActivity.class);
			i.putExtra("items", items);
			startActivity(i);
		}
		// Returning false keeps the map's default marker behaviour while the details screen
		// starts.
		return false;
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;

		if (mMap != null) {
			mMap.setOnMarkerClickListener(this);
			// The my-location layer is what delivers onMyLocationChange updates that keep
			// Commons.currentLocation current.
			mMap.setMyLocationEnabled(true);
			mMap.setOnMyLocationChangeListener(this);
			// Removes markers and lines from an earlier onMapReady before redrawing.
			mMap.clear();
			addMarkers();
			// A route fetched before the map was ready is drawn here from mDirection.
			if (mDirection != null) {
				addPolyline(mDirection);
			}
		}
	}

	@Override
	public void onMyLocationChange(Location location) {
		if (location != null) {
			// Stored globally so the third tab can start its route from the latest position.
			Commons.currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
		}
	}

	@SuppressLint("NewApi")
	private void addMarkers() {
		// Rebuilt because marker ids from a cleared map no longer match any marker.
		mPlacesMap = new LinkedHashMap<String, Place>();
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();

		for (Place place : mPlaces) {
			try {
				// Each place gets a text bubble icon with its title; a failure for one place is
				// logged and the loop goes on, leaving that place without a marker or map entry.
				IconGenerator iconFactory = new IconGenerator(this);
				// The first place gets its own icon style
				iconFactory.setStyle(mPlaces.indexOf(place) == 0 ? IconGenerator.STYLE_PURPLE : IconGenerator.STYLE_GREEN);
				Bitmap icon = iconFactory.makeIcon(place.getTitle());

				LatLng location = new LatLng(place.getLatitude(), place.getLongitude());
				bounds.include(location);
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.position(location);
				markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));

				Marker marker = mMap.addMarker(markerOptions);
				mPlacesMap.put(marker.getId(), place);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The camera is fitted only when at least one marker exists, since building bounds with no
		// points throws.
		if (mMap != null && !mPlacesMap.isEmpty()) {
            try {
                // newLatLngBounds with 150 pixels padding throws if the map view has no size yet;
                // the catch then waits for the next layout pass, removes the listener so it runs
                // once, and retries. Below API 16 the older removal method name is used.
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(),
                        150));
            } catch (final Exception ex) {
                mMapFragment.getView().getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                if (Build.VERSION.SDK_INT < 16) {
                                    mMapFragment.getView().getViewTreeObserver()
                                            .removeGlobalOnLayoutListener(this);
                                } else {
                                    mMapFragment.getView().getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                }

                                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                                        bounds.build(), 150));
                            }
                        });
            }
		}
	}

	@SuppressLint("NewApi")
	private void addPolyline(List<LatLng> locations) {
		// Every point goes into both the line and the bounds so the camera frames the whole route.
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		PolylineOptions path = new PolylineOptions();

		for (LatLng location : locations) {
			path.add(location);
			bounds.include(location);
		}
		path.color(Color.parseColor("#38a4dd"));
		path.width(5);

		if (mMap != null) {
			// Kept so changeTab can remove this line before drawing the next route.
			mPolyline = mMap.addPolyline(path);

            try {
                // Same fallback as in addMarkers: retry after layout when the view has no size
                // yet.
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(),
                        150));
            } catch (final Exception ex) {
                mMapFragment.getView().getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                if (Build.VERSION.SDK_INT < 16) {
                                    mMapFragment.getView().getViewTreeObserver()
                                            .removeGlobalOnLayoutListener(this);
                                } else {
                                    mMapFragment.getView().getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                }

                                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                                        bounds.build(), 150));
                            }
                        });
            }
		}
	}

	/**
	 * Fetches a driving route through a list of points off the UI thread and returns the decoded
	 * path, or null on any failure.
	 */
	private class GetDirectionWSControl extends AsyncTask<List<LatLng>, Void, List<LatLng>> {

		private String distance;

		@Override
		protected List<LatLng> doInBackground(List<LatLng>... params) {
			try {
				// Fewer than two points give no origin and destination, so no request is made and
				// the result is null.
				if (params == null || params.length < 1 || params[0].size() <= 1) {
					return null;
				}

				List<LatLng> locations = params[0];

				// The first point is the origin and the last the destination; for points A, B, C,
				// D that is A and D.
				String url = "https://maps.googleapis.com/maps/api/directions/json?mode=driving&" + "origin="
						+ locations.get(0).latitude + "," + locations.get(0).longitude + "&destination="
						+ locations.get(locations.size() - 1).latitude + ","
						+ locations.get(locations.size() - 1).longitude + "&key=YOUR_API_KEY";

				String wayPoints = null;

				// Inner points become waypoints joined by "|": for A, B, C, D this gives
				// "B.lat,B.lng|C.lat,C.lng", which URLEncoder turns into "%2C" for commas and
				// "%7C" for the bar.
				if (locations.size() > 2) {
					// WayPoints
					for (int index = 1; index < locations.size() - 1; index++) {

						LatLng location = locations.get(index);
						if (wayPoints == null) {
							wayPoints = (location.latitude + "," + location.longitude);
						} else {
							wayPoints += ("|" + location.latitude + "," + location.longitude);
						}
					}
					url += ("&waypoints=" + URLEncoder.encode(wayPoints, "UTF-8"));
				}

				String directionResponse = NetworkUtils.doRequest(url);

				// Parse the response here...

				// Step 1. Parse the whole response data to responseObj
				JSONObject responseObj = new JSONObject(directionResponse);

				// Step 2. Get the routes array
				JSONArray routes = responseObj.getJSONArray("routes");

				// Step 3. Get the first result
				JSONObject route = routes.getJSONObject(0);

				// Step 4: Get the legs
				JSONArray legs = route.getJSONArray("legs");

				// Step 5: Iterates over the legs' data
				List<LatLng> path = new ArrayList<LatLng>();

				// Steps of every leg are appended in order, so the path runs from origin through
				// each waypoint to the destination.
				for (int i = 0; i < legs.length(); i++) {
					// Get the data of the leg[i]
					JSONObject leg = legs.getJSONObject(i);

					// Get the steps array
					JSONArray steps = leg.getJSONArray("steps");

					// Iterates over the steps data
					for (int j = 0; j < steps.length(); j++) {

						// Get the polyline object
						JSONObject polyline = steps.getJSONObject(j).getJSONObject("polyline");
						String polyLineRoute = polyline.getString("points");

						// PolyUtil.decode turns the step's encoded polyline string into LatLng
						// points.
						path.addAll(PolyUtil.decode(polyLineRoute));

					}
				}

				return path;
			} catch (Exception e) {
			}
			// Parse errors, missing keys or an empty routes array all end here with null.
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The second and third tabs show the dialog before FindRouteHelpers runs, so it is
			// shown here only if not already up.
			if (!mDialog.isShowing()) {
				mDialog.show();
			}
		}

		@Override
		protected void onPostExecute(List<LatLng> result) {
			super.onPostExecute(result);
			mDialog.dismiss();
			// A null result is stored too, so a later onMapReady draws no stale route; the line is
			// drawn now only if the map exists, and otherwise onMapReady draws it from mDirection.
			mDirection = result;

			if (mMap != null && result != null) {
				addPolyline(result);
			}
		}
	}
}
