/*
 * Shows a form for sending a notification: a theme, title, description, contact details, an
 * optional photo and, depending on mode, an address or map coordinates, then posts it through
 * NotifyWSControl. The web-service callbacks drive the progress dialog and the follow-up steps.
 * Location fixes from the fused location API are written into the shared Commons.currentLocation,
 * which the map, the reverse-geocoding task and the submit step all read. Submitting has two
 * steps: addNotify runs first, and only when it returns a usable id and a photo file exists is the
 * photo base64-encoded and sent with addNotifyPicture. Themes come from the local table, or on
 * first use from the server, and are then stored in that table.
 */
package com.pribedor.placeapp.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.NotifyThemesTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.NotifyWSControl;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.NotifyTheme;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.utils.Commons;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.CreateBase64FromFile;
import com.pribedor.placeapp.utils.NetworkUtils;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.pribedor.placeapp.views.IStateListDrawable;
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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends SupportMapFragment so that super.onCreateView supplies a map view, which is embedded in
 * the form. It implements the web-service listener, the GoogleApiClient callbacks and the location
 * listener, so this one object receives every asynchronous result the screen depends on.
 */
public class AddNotifyFragment extends SupportMapFragment implements WebServiceCommunicatorListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell a
     * camera capture from a gallery pick.
     */
    public static final int CAPTURE_IMAGE = 1;
    public static final int SELECT_PHOTO = 2;


    /**
     * Backs the theme spinner. Once setThemeAdapter has run, index 0 holds a blank placeholder, so
     * spinner positions map directly onto indexes in this list.
     */
    private List<NotifyTheme> mThemes;

    private TextView mTvTheme;
    private TextView mTvFormTitle;
    private TextView mTvFormDescription;
    private TextView mTvFormName;
    private TextView mTvFormPhone;
    private TextView mTvFormEmail;
    private TextView mTvFormAddress;
    private TextView mTvFormCity;
    private EditText mEdtFormTitle;
    private EditText mEdtFormDescription;
    private EditText mEdtFormName;
    private EditText mEdtFormPhone;
    private EditText mEdtFormEmail;
    private EditText mEdtFormAddress;
    private EditText mEdtFormCity;
    private Spinner mSpnTheme;
    private TextView mTvFormLatitude;
    private EditText mEdtFormLatitude;
    private TextView mTvFormLongitude;
    private EditText mEdtFormLongitude;
    private ProgressDialog mDialog;
    private Button mBtnCreate;
    /**
     * Path of the photo to upload. onTakePhoto sets it before the camera opens, and a gallery pick
     * sets it in onActivityResult. onSuccess sets it to null, which every reader treats as no
     * photo.
     */
    private String filepath = "";
    private ImageView mImvPhoto;
    private AlertDialog.Builder mPhotoPickerDialog;
    private Button mBtnAddPhoto;
    private TextView mTvNotifyText;
    /**
     * Passed to getThemeList when the themes are fetched from the server; it is read from config
     * in initComponents, with "0" as the default.
     */
    private String articleID = "0";

    private ConfigsDataHelper mTAConfigs;

    private TranslationsDataHelper mTATranslations;
    private NotifyWSControl mWebserviceControls;
    private SessionManager mSessionManager;
    private NotifyThemesTableAdapter mThemeTableAdapter;
    /**
     * A single toast reused by showToast, so that a new validation message replaces the text on
     * screen instead of queuing another toast.
     */
    private Toast toast;
    /**
     * Reverse-geocoding task started from getAddressFromLocation; onDestroy cancels it.
     */
    private AsyncTask<LatLng, Void, Pair<String, String>> mTaskGetLocation;
    private GoogleMap mMap;
    private FrameLayout mMapContainer;
    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;
    /**
     * The one marker drawn for the current location; showCurrentLocation removes it before adding
     * a new one.
     */
    private Marker mCurrentLocationMarker;
    /**
     * Layout mode: 1 shows address and city filled from the location, 2 hides all location rows,
     * and any other value shows the map and coordinates.
     */
    private int mType = 1;
    /**
     * The map view created by SupportMapFragment; onCreateView places it inside the form's map
     * container.
     */
    private View mMapView;

    /**
     * Stores the mode on the new instance; initComponents branches on it once the activity is
     * created.
     */
    public static AddNotifyFragment newInstance(int type) {
        AddNotifyFragment f = new AddNotifyFragment();
        f.mType = type;

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The map view is created first and then nested in the inflated form, so the fragment's
        // root view is the whole form, with the map as one part of it.
        mMapView = super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(
                R.layout.fragment_add_notify, container, false);

        // The container holds the map view and, layered above it, an empty FrameLayout that fills
        // the container; initComponents later shows or hides the whole container according to the
        // mode.
        mMapContainer = (FrameLayout) rootView.findViewById(R.id.map);
        mMapContainer.addView(mMapView);
        FrameLayout fl = new FrameLayout(getActivity());
        mMapContainer.addView(fl, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initComponents runs here rather than earlier because every view lookup goes through
        // getView(), which returns the layout only after onCreateView. addListener comes next for
        // the same reason.
        initComponents();

        addListener();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * The create button calls this class's onCreate(View), the submit handler, which differs from
     * the Fragment lifecycle onCreate(Bundle) only in its parameter type.
     */
    protected void addListener() {
        View button = getView().findViewById(R.id.btn_create);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCreate(v);
            }
        });

        View button1 = getView().findViewById(R.id.btn_photo);
        button1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onAddPhoto(v);
            }
        });
    }

    /**
     * Binds the views, applies colors and translations, loads the themes, and sets up the rows and
     * location tracking for the current mode. It must run after the view exists, because every
     * lookup uses getView().
     */
    public void initComponents() {
        BaseActivity activity = (BaseActivity) getActivity();

        mSessionManager = new SessionManager(getActivity());
        mTATranslations = TranslationsDataHelper.getInstance(getActivity());
        mTAConfigs = ConfigsDataHelper.getInstance(getActivity());
        mWebserviceControls = new NotifyWSControl(getActivity(), this);

        mSessionManager = new SessionManager(getActivity());
        mThemeTableAdapter = new NotifyThemesTableAdapter(getActivity());

        mTvTheme = (TextView) getView().findViewById(R.id.tv_theme);
        mTvTheme.setTextColor(activity.getTextColor());
        mTvFormTitle = (TextView) getView().findViewById(R.id.tv_form_title);
        mTvFormTitle.setTextColor(activity.getTextColor());
        mTvFormDescription = (TextView) getView().findViewById(R.id.tv_form_description);
        mTvFormDescription.setTextColor(activity.getTextColor());
        mTvFormName = (TextView) getView().findViewById(R.id.tv_form_name);
        mTvFormName.setTextColor(activity.getTextColor());
        mTvFormPhone = (TextView) getView().findViewById(R.id.tv_form_tel);
        mTvFormPhone.setTextColor(activity.getTextColor());
        mTvFormEmail = (TextView) getView().findViewById(R.id.tv_form_email);
        mTvFormEmail.setTextColor(activity.getTextColor());
        mTvFormAddress = (TextView) getView().findViewById(R.id.tv_form_address);
        mTvFormAddress.setTextColor(activity.getTextColor());
        mTvFormCity = (TextView) getView().findViewById(R.id.tv_form_city);
        mTvFormCity.setTextColor(activity.getTextColor());
        mTvFormLatitude = (TextView) getView().findViewById(R.id.tv_form_latitude);
        mTvFormLatitude.setTextColor(activity.getTextColor());
        mTvFormLongitude = (TextView) getView().findViewById(R.id.tv_form_longitude);
        mTvFormLongitude.setTextColor(activity.getTextColor());

        mImvPhoto = (ImageView) getView().findViewById(R.id.imv_photo);
        mBtnAddPhoto = (Button) getView().findViewById(R.id.btn_photo);

        mEdtFormTitle = (EditText) getView().findViewById(R.id.edt_form_title);

        mEdtFormDescription = (EditText) getView().findViewById(R.id.edt_form_description);
        mEdtFormPhone = (EditText) getView().findViewById(R.id.edt_form_tel);
        mEdtFormEmail = (EditText) getView().findViewById(R.id.edt_form_email);
        mEdtFormAddress = (EditText) getView().findViewById(R.id.edt_form_address);
        mEdtFormCity = (EditText) getView().findViewById(R.id.edt_form_city);
        mEdtFormName = (EditText) getView().findViewById(R.id.edt_form_name);

        mEdtFormLatitude = (EditText) getView().findViewById(R.id.edt_latitude);
        mEdtFormLongitude = (EditText) getView().findViewById(R.id.edt_longitude);

        mSpnTheme = (Spinner) getView().findViewById(R.id.spn_theme);
        mBtnCreate = (Button) getView().findViewById(R.id.btn_create);

        mTvNotifyText = (TextView) getView().findViewById(R.id.tv_notify_text);
        mTvNotifyText.setTextColor(activity.getTextColor());
        // Falls back to an empty label when the config value is empty or null; otherwise the
        // config text is shown as-is.
        mTvNotifyText.setText(TextUtils.isEmpty(mTAConfigs.getConfig("PlaceAppNotifyText")) ? "" : mTAConfigs.getConfig("PlaceAppNotifyText"));

        mDialog = new ProgressDialog(getActivity());
        mDialog.setCancelable(false);

        // Each label keeps its layout text when no translation is found. The two-argument
        // getTranslation calls pass a default text instead.
        Translation tl = mTATranslations.getTranslation("create");
        if (tl != null)
            mBtnCreate.setText(tl.getValue());

        tl = mTATranslations.getTranslation("city_form");
        if (tl != null)
            mTvFormCity.setText(tl.getValue());

        tl = mTATranslations.getTranslation("theme");
        if (tl != null)
            mTvTheme.setText(tl.getValue());

        tl = mTATranslations.getTranslation("title_form");
        if (tl != null)
            mTvFormTitle.setText(tl.getValue());

        tl = mTATranslations.getTranslation("description_form");
        if (tl != null)
            mTvFormDescription.setText(tl.getValue());

        tl = mTATranslations.getTranslation("your_phone");
        if (tl != null)
            mTvFormPhone.setText(tl.getValue());

        tl = mTATranslations.getTranslation("your_email");
        if (tl != null)
            mTvFormEmail.setText(tl.getValue());

        tl = mTATranslations.getTranslation("adresse_form");
        if (tl != null)
            mTvFormAddress.setText(tl.getValue());

        // This runs after the "create" lookup, so when both keys exist the button shows the "send"
        // text.
        tl = mTATranslations.getTranslation("send");
        if (tl != null)
            mBtnCreate.setText(tl.getValue());

        tl = mTATranslations.getTranslation("add_picture", "Add picture");
        if (tl != null)
            mBtnAddPhoto.setText(tl.getValue());

        tl = mTATranslations.getTranslation("your_lastname");
        if (tl != null)
            mTvFormName.setText(tl.getValue());

        tl = mTATranslations.getTranslation("latitude", "Latitude");
        if (tl != null)
            mTvFormLatitude.setText(tl.getValue());

        tl = mTATranslations.getTranslation("longitude", "Longitude");
        if (tl != null)
            mTvFormLongitude.setText(tl.getValue());


        // The config stores the color without its leading hash, so "#" is prepended, for example
        // "FFFFFF" becomes "#FFFFFF". Color.parseColor throws IllegalArgumentException if the
        // stored text is not a valid color.
        int textColor = Color.parseColor("#" + mTAConfigs.getConfig("color_nav_text"));
        mBtnCreate.setTextColor(textColor);
        mBtnAddPhoto.setTextColor(textColor);

        String background = mTAConfigs.getConfig("color_nav");
        String selectedBackground = mTAConfigs.getConfig("color_active", null);

        // The state backgrounds are applied only when both the normal and the active colors are
        // configured; otherwise the buttons keep their layout backgrounds.
        if (background != null && selectedBackground != null) {

            // View.setBackground exists from API 16; older versions need setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                mBtnCreate.setBackground(new IStateListDrawable(background, selectedBackground));
                mBtnAddPhoto.setBackground(new IStateListDrawable(background, selectedBackground));

            } else {
                mBtnCreate.setBackgroundDrawable(new IStateListDrawable(background, selectedBackground));
                mBtnAddPhoto.setBackgroundDrawable(new IStateListDrawable(background, selectedBackground));
            }
        }

        articleID = mTAConfigs.getConfig("articleid", "0");

        //If there are no theme was saved in db
        //get theme from server and save in db
        mThemes = mThemeTableAdapter.getAll();
        // An empty table triggers a server request. Its answer arrives in onConnectionDone under
        // GET_NOTIFY_THEMES, which stores the themes and fills the spinner. Otherwise the cached
        // list is used directly, and setThemeAdapter inserts its blank entry into that same list.
        if (mThemes.size() == 0)
            mWebserviceControls.getThemeList(articleID, mSessionManager.getLanguage("en"), "en");
        else
            setThemeAdapter(mThemes);

        //Track the current location to fill in address and city
        if (mType == 1) {

            // In mode 1 the client is new and not connected, so startLocationUpdate only calls
            // connect(). The actual update request happens when onConnected calls
            // startLocationUpdate again.
            buildGoogleApiClient();

            // Create the LocationRequest object
            mLocationRequest = LocationRequest.create();
            // Use high accuracy
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Set the update interval to 5 seconds
            mLocationRequest.setInterval(5 * 1000);
            // Set the fastest update interval to 5 seconds
            mLocationRequest.setFastestInterval(5 * 1000);

            // Mode 1 keeps the address and city rows visible; onLocationChanged fills them from
            // the first fix and then stops the updates.
            startLocationUpdate();
            //Hide latitude and longitude
            View viLatitude = (View) mEdtFormLongitude.getParent();
            viLatitude.setVisibility(View.GONE);
            viLatitude = (View) mEdtFormLatitude.getParent();
            viLatitude.setVisibility(View.GONE);

            //Hide map container
            mMapContainer.setVisibility(View.GONE);
        } else if (mType == 2) {


            //Hide address and city

            View viField = (View) mEdtFormCity.getParent();
            // Mode 2 starts no location tracking and hides every location row. onCreate therefore
            // skips the city and address checks, and sends 0.0 coordinates unless
            // Commons.currentLocation already holds a location.
            viField.setVisibility(View.GONE);
            viField = (View) mEdtFormAddress.getParent();
            viField.setVisibility(View.GONE);

            //Hide latitude and longitude
            View viLatitude = (View) mEdtFormLongitude.getParent();
            viLatitude.setVisibility(View.GONE);
            viLatitude = (View) mEdtFormLatitude.getParent();
            viLatitude.setVisibility(View.GONE);

            //Hide map container
            mMapContainer.setVisibility(View.GONE);

        } else {

            //Hide address and city

            View viField = (View) mEdtFormCity.getParent();
            // Any mode other than 1 or 2 shows the map and the coordinate rows, and hides address
            // and city, so the position is given by coordinates instead of by an address.
            viField.setVisibility(View.GONE);
            viField = (View) mEdtFormAddress.getParent();
            viField.setVisibility(View.GONE);

            //Show latitude and longitude
            View viLatitude = (View) mEdtFormLongitude.getParent();
            viLatitude.setVisibility(View.VISIBLE);
            viLatitude = (View) mEdtFormLatitude.getParent();
            viLatitude.setVisibility(View.VISIBLE);

            //Show map container
            mMapContainer.setVisibility(View.VISIBLE);


            // The map arrives asynchronously. setUpMap marks a location only if one is already
            // stored; later fixes reach the map through onLocationChanged.
            getMapAsync(new OnMapReadyCallback() {
                               @Override
                               public void onMapReady(GoogleMap googleMap) {
                                   mMap = googleMap;
                                   // Check if we were successful in obtaining the map.
                                   if (mMap == null) {
                                       Toast.makeText(getActivity().getApplicationContext(),
                                               "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                                               .show();

                                   } else {
                                       setUpMap();
                                   }
                               }
                           }
            );

            // Unlike in mode 1, updates here are not removed after the first fix. Each new fix
            // moves the marker and rewrites the latitude and longitude fields until onDestroy
            // removes the updates.
            buildGoogleApiClient();

            // Create the LocationRequest object
            mLocationRequest = LocationRequest.create();
            // Use high accuracy
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Set the update interval to 5 seconds
            mLocationRequest.setInterval(5 * 1000);
            // Set the fastest update interval to 5 seconds
            mLocationRequest.setFastestInterval(5 * 1000);

            startLocationUpdate();

        }
    }


    /**
     * Enables the my-location button and, if a fix already exists, centres on it. It does nothing
     * while mMap is null, which happens before getMapAsync delivers the map.
     */
    public void setUpMap() {
        if (mMap != null) {
            mMap.getUiSettings().setMyLocationButtonEnabled(true);

            if (Commons.currentLocation != null)
                showCurrentLocation();
        }
    }


    /**
     * Builds the client only once; later calls keep the existing instance and its callbacks.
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
     * Works in two passes. While the client is disconnected, this only calls connect(), and
     * onConnected calls back here. Once connected, it requests updates if both location
     * permissions are granted, or asks for them under request code 11, which
     * onRequestPermissionsResult handles.
     */
    public void startLocationUpdate() {

        if (mGoogleApiClient.isConnected()) {

            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                // Request location updates
                LocationServices.FusedLocationApi.requestLocationUpdates(
                        mGoogleApiClient, mLocationRequest, this);

            } else {

                // Request permission.
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        11);
            }
        } else {
            mGoogleApiClient.connect();
        }
    }



    /**
     * Inserts a blank theme with id "0" at index 0 of the list that is passed in, so spinner
     * positions equal indexes into that list. For example, with themes A and B the list becomes
     * blank, A, B, and position 2 is B. ArrayAdapter shows each NotifyTheme through its
     * toString().
     */
    private void setThemeAdapter(List<NotifyTheme> themes) {

        // Add empty
        NotifyTheme tSelectTheme = new NotifyTheme();
        tSelectTheme.setId("0");
        tSelectTheme.setTitle("");
        themes.add(0, tSelectTheme);

        ArrayAdapter<NotifyTheme> mThemeAdapter = new ArrayAdapter<NotifyTheme>(getActivity(), R.layout.spinner_item, themes);
        mThemeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mSpnTheme.setAdapter(mThemeAdapter);
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a translated toast,
     * so the user sees one message at a time. Only when every check passes does it call addNotify,
     * whose result comes back in onConnectionDone.
     */
    public void onCreate(View v) {

        //Validate data

        if (mSpnTheme.getSelectedItemPosition() > 0) {
            // Indexing mThemes by spinner position works because setThemeAdapter put the blank
            // entry into mThemes itself; position 0 never reaches here, because of the check
            // above.
            NotifyTheme tSelectedTheme = mThemes.get(mSpnTheme.getSelectedItemPosition());

            //If city is visible
            if (((View) mEdtFormCity.getParent()).getVisibility() == View.VISIBLE) {
                // The city, and the address below, are required only when their rows are visible,
                // which initComponents arranges only in mode 1.
                if (mEdtFormCity.getText().length() < 1) {
                    Translation tAlert = mTATranslations.getTranslation("alert_city", "Please input form city!");
                    showToast(tAlert.getValue());
                    return;
                }
            }

            if (mEdtFormTitle.getText().length() < 1) {
                Translation tAlert = mTATranslations.getTranslation("alert_title", "Please input form title!");
                showToast(tAlert.getValue());
                return;
            }

            if (mEdtFormDescription.getText().length() < 1) {
                Translation tAlert = mTATranslations.getTranslation("alert_desc", "Please input form description!");
                showToast(tAlert.getValue());
                return;
            }

            //If address is visible
            if (((View) mEdtFormAddress.getParent()).getVisibility() == View.VISIBLE) {
                if (mEdtFormAddress.getText().length() < 1) {
                    Translation tAlert = mTATranslations.getTranslation("alert_address", "Please input address!");
                    showToast(tAlert.getValue());
                    return;
                }
            }


            if (mEdtFormName.getText().toString().trim().length() == 0) {
                Translation tAlert = mTATranslations.getTranslation("alert_contact", "Please input contact!");
                showToast(tAlert.getValue());
                return;
            }

            // The phone is required only when its row is visible.
            if (((View) mEdtFormPhone.getParent()).getVisibility() == View.VISIBLE) {

                if (mEdtFormPhone.getText().toString().trim().length() == 0) {
                    Translation tAlert = mTATranslations.getTranslation("alert_phone", "Please input phone number!");
                    showToast(tAlert.getValue());
                    return;
                }
            }

            if (mEdtFormEmail.getText().toString().trim().length() == 0) {
                Translation tAlert = mTATranslations.getTranslation("alert_email", "Please input email!");
                showToast(tAlert.getValue());
                return;
            }

            // The text must match Patterns.EMAIL_ADDRESS in full. This check follows the emptiness
            // check, so an empty field gets the missing-email message rather than the format
            // message.
            if (!validateEmail(mEdtFormEmail)) {
                Translation tAlert = mTATranslations.getTranslation("alert_format_email", "Invalid email format!");
                showToast(tAlert.getValue());
                return;
            }

            // Only the file's name is sent with the notify; the image data goes later, from
            // onConnectionDone, once the server has returned an id. The coordinates sent are those
            // in Commons.currentLocation, or 0.0 for both when no fix exists.
            String file = "";
            if (filepath != null && filepath.length() > 0)
                file = new File(filepath).getName();

            // If all valid -- Send to web services
            mWebserviceControls.addNotify(mSessionManager.getAppCode(), tSelectedTheme.getId(), mSessionManager.getLanguage("en"), mEdtFormTitle.getText().toString().trim(),
                    mEdtFormAddress.getText().toString().trim(), mEdtFormCity.getText().toString().trim(), mEdtFormName.getText().toString().trim(), mEdtFormEmail.getText().toString().trim(),
                    file, mEdtFormDescription.getText().toString().trim(), "CH", Commons.currentLocation == null ? 0.0 : Commons.currentLocation.latitude, Commons.currentLocation == null ? 0.0 : Commons.currentLocation.longitude, 1);

        } else {
            // Position 0 is the blank placeholder, so leaving it selected counts as no theme
            // chosen.
            Translation tAlert = mTATranslations.getTranslation("alert_theme", "Please input theme!");
            showToast(tAlert.getValue());
        }
    }

    /**
     * Matches the untrimmed field text against the platform email pattern.
     */
    public boolean validateEmail(EditText edit) {
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        return emailPattern.matcher(edit.getText().toString()).matches();
    }

    /**
     * Shows the non-cancelable progress dialog for every request. Theme loading gets a fixed
     * "Loading..." message; every other request gets the translated sending text.
     */
    @Override
    public void onConnectionOpen(BaseWSControl abstractControls, WebServiceFlag flag) {
        if (flag == WebServiceFlag.GET_NOTIFY_THEMES) {
            if (mDialog != null)
                mDialog.setMessage("Loading...");
        } else {
            Translation t = mTATranslations.getTranslation("answer_send", "Adding...");
            mDialog.setMessage(t.getValue());
        }
        mDialog.show();
    }

    /**
     * Returns the part after the last slash. For example, "a/b/c.jpg" gives "c.jpg", and "a/b/"
     * gives "b" because split drops trailing empty strings. An input made only of slashes splits
     * into an empty array and yields an empty string.
     */
    public String getFileName(String path) {
        String[] parts = path.split("/");
        if (parts.length > 0) {
            return parts[parts.length - 1];
        }
        return "";
    }

    /**
     * Closes the dialog and shows the service's error message as a long toast, whichever request
     * failed.
     */
    @Override
    public void onConnectionError(BaseWSControl abstractControls, WebServiceFlag flag, String message) {

        if (mDialog.isShowing())
            mDialog.dismiss();

        Toast.makeText(getActivity(), message,
                Toast.LENGTH_LONG).show();
    }

    /**
     * Continues the submit and theme flows. ADD_NOTIFY may start the photo upload,
     * GET_NOTIFY_THEMES fills the spinner, and ADD_NOTIFY_PICTURE completes a submission that had
     * a photo.
     */
    @Override
    public void onConnectionDone(BaseWSControl abstractControls, WebServiceFlag flag,
                                 String result) {

        //If add new post
        if (flag == WebServiceFlag.ADD_NOTIFY) {
            if (result != null && result.length() > 0) {
                // The id parsed from the response decides the next step: "0" or null means the
                // notify was not created.
                final String id = NotifyWSControl.parseNotifyId(result);

                //If notify was successfully created, try to add photo
                if (id != null && !id.equals("0")) {
                    //If user was taken photo, post image too
                    if (filepath != null && new File(filepath).exists()) {
                        // The dialog stays open while the file is encoded in the background and
                        // the picture is posted. It closes when ADD_NOTIFY_PICTURE completes or
                        // when encoding reports an error.
                        CreateBase64FromFile task = new CreateBase64FromFile(getActivity(), new CreateBase64FromFile.CreateBase64FromFileDelegate() {
                            @Override
                            public void onSuccess(String base64data) {
                                // filepath is read again when encoding finishes, so it must still
                                // point to the same photo as when the form was submitted.
                                File file = new File(filepath);
                                mWebserviceControls.addNotifyPicture(mSessionManager.getAppCode(), id,
                                        file.getName(), base64data);
                            }

                            @Override
                            public void onError(String error) {
                                if (mDialog.isShowing())
                                    mDialog.dismiss();
                                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                            }
                        });
                        task.execute(new File(filepath));

                    } else {
                        // Without a photo file, the submission is complete as soon as the notify
                        // exists.
                        if (mDialog.isShowing())
                            mDialog.dismiss();

                        onSuccess();
                    }
                } else {
                    // A null or "0" id ends the request with the dialog closed and no message
                    // shown.
                    if (mDialog.isShowing())
                        mDialog.dismiss();
                }
            }
        } else if (flag == WebServiceFlag.GET_NOTIFY_THEMES) {

            if (mDialog.isShowing())
                mDialog.dismiss();

            // The parsed themes are stored before setThemeAdapter adds the blank entry, so the
            // placeholder never reaches the table.
            mThemes = mWebserviceControls.parseTheme(result);

            for (NotifyTheme theme : mThemes)
                mThemeTableAdapter.addTheme(theme);

            setThemeAdapter(mThemes);

        } else if (flag == WebServiceFlag.ADD_NOTIFY_PICTURE) {
            if (mDialog.isShowing())
                mDialog.dismiss();

            onSuccess();
        }
    }

    /**
     * Clears only the contact fields and the photo; theme, title, description, address and city
     * keep their values. Setting filepath to null makes the null checks in onCreate and
     * onConnectionDone treat the next submission as having no photo.
     */
    private void onSuccess() {
        Translation t = mTATranslations.getTranslation("answer_send", "Send successfully!");
        Toast.makeText(getActivity(), t.getValue(),
                Toast.LENGTH_LONG).show();

        mEdtFormEmail.setText("");
        mEdtFormName.setText("");
        mEdtFormPhone.setText("");
        filepath = null;
        mImvPhoto.setImageDrawable(null);
    }

    /**
     * Any exception from starting the view activity, such as when no app handles the intent, is
     * caught and ignored.
     */
    public void viewEmailUrl(View view) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(""));
            startActivity(i);

        } catch (Exception e) {
        }
    }

    /*
    activity result : Add picture
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Each request code sets filepath, where needed, and previews the image in mImvPhoto
        // through the image loader; results other than RESULT_OK leave the preview as it was.
        switch (requestCode) {
            case CAPTURE_IMAGE:

                // The camera intent returns no path here. The file is the one onTakePhoto named in
                // filepath before launching, and it is loaded with its EXIF orientation applied.
                if (resultCode == Activity.RESULT_OK) {
                    // Got it!
                    if (filepath != null && filepath.length() > 0) {

                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .considerExifParams(true)
                                .build();
                        ImageLoader.getInstance().displayImage("file://" + filepath, mImvPhoto, options);
                    }
                }
                break;
            case SELECT_PHOTO:

                // The chosen item's path comes from the media store's DATA column. When getPath
                // returns null, the raw path of the returned Uri is used instead.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Got it!
                    filepath = (getPath(data.getData()) == null) ? data.getData().getPath() : getPath(data.getData());

                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .considerExifParams(true)
                            .build();
                    ImageLoader.getInstance().displayImage("file://" + filepath, mImvPhoto, options);
                }
                break;
        }
    }

    /**
     * Resolves a content Uri to a file path through MediaStore.Images.Media.DATA, reading the
     * first row of the query. It returns null only when no cursor is produced.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};

        Cursor cursor;
        // CursorLoader.loadInBackground runs the query synchronously on the calling thread;
        // managedQuery is used on API 11 and lower.
        if (Build.VERSION.SDK_INT > 11) {
            CursorLoader cursorLoader = new CursorLoader(getActivity(), uri, projection, null, null, null);
            cursor = cursorLoader.loadInBackground();

        } else {
            cursor = getActivity().managedQuery(uri, projection, null, null, null);
        }

        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);

        } else
            return null;
    }

    /*
    Event add picture
     */
    public void onAddPhoto(final View view) {

        // The translated labels replace the first two entries only when the resource array has at
        // least two, since index 1 is written.
        String[] items = getResources().getStringArray(R.array.arr_take_picture);
        if (items.length > 1) {
            Translation t = mTATranslations.getTranslation("take_picture", "Take photo");
            if (t != null)
                items[0] = t.getValue();

            t = mTATranslations.getTranslation("choose_picture", "Choose from gallery");
            if (t != null)
                items[1] = t.getValue();
        }

        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The position tapped in the dialog matches the array order: 0 opens the camera, 1
                // opens the gallery, and anything else does nothing.
                switch (which) {
                    case 0:

                        // Request code 10 matches the case in onRequestPermissionsResult that
                        // opens the camera once the permission is granted.
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.CAMERA)
                                == PackageManager.PERMISSION_GRANTED) {
                            onTakePhoto();
                        } else {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.CAMERA}, 10);
                        }
                        break;

                    case 1:

                        // The picked image comes back to onActivityResult under SELECT_PHOTO.
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                        photoPickerIntent.setType("image/*");
                        startActivityForResult(photoPickerIntent, SELECT_PHOTO);
                        break;
                    default:
                        return;
                }
            }
        };

        mPhotoPickerDialog = new AlertDialog.Builder(getActivity());
        mPhotoPickerDialog.setItems(items, onClick);
        mPhotoPickerDialog.show();

    }

    /**
     * Names a timestamped JPEG in the public Pictures directory and passes its Uri as
     * EXTRA_OUTPUT, so the camera writes the full image to that file.
     */
    private void onTakePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        String folderDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getPath();
        File folder = new File(folderDir);
        // Creates the Pictures directory if it is missing; the result is not checked.
        folder.mkdirs();
        // The file name has the form IMG_yyyyMMdd_HHmmss.jpg. Locale.US keeps the digits ASCII
        // whatever the device language.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = folderDir + File.separator + "IMG_" + timeStamp + ".jpg";
        File imageFile = new File(imageFileName);
        Uri imageFileUri = Uri.fromFile(imageFile);
        // filepath is set before launching because the camera result does not return the path;
        // onActivityResult and the upload both read it from here.
        filepath = imageFileName;
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                imageFileUri);
        startActivityForResult(intent, CAPTURE_IMAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 10 comes from the camera request in onAddPhoto and code 11 from the location
        // request in startLocationUpdate.
        switch (requestCode) {
            case 10: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    onTakePhoto();

                }
                return;
            }

            case 11:

                // This case checks the current permission state instead of grantResults, and
                // requests updates only when both location permissions are held.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.ACCESS_COARSE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(
                            mGoogleApiClient, mLocationRequest, this);
                }

                break;
        }
    }


    /**
     * When toast is still null, calling getView on it throws, and the catch builds a new centered
     * short toast. After that, messages only replace the text of the same toast.
     */
    public void showToast(String msg) {
        try {
            toast.getView().isShown();
            toast.setText(msg);
        } catch (Exception e) {
            toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }

        toast.show();
    }


    // decodes image and scales it to reduce memory consumption
    public Bitmap loadResizedBitmap(String filename, int maxWidth, int maxHeight,
                                    boolean exactSize) {
        // Returns null when the file cannot be decoded, for example when the bounds decode yields
        // no width or height.
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);

        if (options.outHeight > 0 && options.outWidth > 0) {
            options.inJustDecodeBounds = false;
            options.inSampleSize = 2;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // Raises the sample size while both dimensions stay above their limits. For a
            // 4000x3000 file with limits 800x600: at 2, 2000 and 1500 are over; at 3, 1333 and
            // 1000; at 4, 1000 and 750; at 5, the width gives 800, which is not above 800, so the
            // loop stops at 5.
            while ((options.outWidth / options.inSampleSize > maxWidth)
                    && (options.outHeight / options.inSampleSize > maxHeight)) {
                options.inSampleSize++;
            }
            // Steps back one, so the decode overshoots the limits and later scaling shrinks the
            // image. In the example, 5 becomes 4, and a 1000x750 bitmap is decoded.
            options.inSampleSize--; // Start by scaling inSample size and then down
            // scale later
            bitmap = BitmapFactory.decodeFile(filename, options);
            // For a landscape image wider than maxWidth, it scales the width to maxWidth, dividing
            // the height by the integer ratio. For 1000x750 with maxWidth 800, the ratio 1000/800
            // is 1, giving 800x750. The height step below then gives 800x600. Both branches divide
            // only when the dimension exceeds its limit, so the ratio is at least 1.
            if (bitmap != null && bitmap.getWidth() > bitmap.getHeight()
                    && bitmap.getWidth() > maxWidth) {
                bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth,
                        bitmap.getHeight()
                                / (bitmap.getWidth() / maxWidth), false);

                if (bitmap.getHeight() > maxHeight) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()
                                    / (bitmap.getHeight() / maxHeight), maxHeight,
                            false);
                }
            } else if (bitmap != null && bitmap.getHeight() > bitmap.getWidth()
                    && bitmap.getHeight() > maxHeight) {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()
                                / (bitmap.getHeight() / maxHeight), maxHeight,
                        false);
            }

            // With exactSize, the result is stretched to exactly maxWidth by maxHeight, whatever
            // its aspect ratio.
            if (bitmap != null && exactSize) {
                bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight,
                        false);
            }
        }

        if (bitmap != null)
            Log.i("BITMAP SIZE", bitmap.getWidth() + " - " + bitmap.getHeight());

        return bitmap;
    }

    /**
     * Reads the whole file into an array sized from file.length(), cast to int.
     */
    private byte[] loadFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);

        long length = file.length();

        byte[] bytes = new byte[(int) length];

        int offset = 0;
        int numRead = 0;
        // read may return fewer bytes than asked, so it loops until the array is full or read
        // returns -1 at end of stream.
        while (offset < bytes.length
                && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
            offset += numRead;
        }

        // A stream that ends before the array is full throws IOException, closing the stream
        // first.
        if (offset < bytes.length) {
            is.close();
            throw new IOException("Could not completely read file "
                    + file.getName());
        }

        is.close();
        return bytes;
    }

    /**
     * Fills the address and city fields by reverse geocoding Commons.currentLocation. The fields
     * are disabled while the lookup runs, and onPostExecute enables them again.
     */
    private void getAddressFromLocation() {

        mEdtFormAddress.setEnabled(false);
        mEdtFormCity.setEnabled(false);

        // When Utils.getCurrentLocation returns null, no lookup starts.
        if (Utils.getCurrentLocation(getActivity()) == null) {
            return;
        }

        mTaskGetLocation = new AsyncTask<LatLng, Void, Pair<String, String>>() {

            @Override
            protected Pair<String, String> doInBackground(LatLng... params) {

                try {

                    String address = "";

                    try {

                        // Tries the device Geocoder first; any exception from it falls through to
                        // the web lookup below.
                        Geocoder geocoder = new Geocoder(getActivity());

                        List<Address> addresses = geocoder.getFromLocation(Commons.currentLocation.latitude, Commons.currentLocation.longitude,
                                1);

                        if (addresses != null && addresses.size() > 0) {
                            Address a = addresses.get(0);

                            // Each part is appended only when present, followed by a space. For
                            // example, with a street number, a street and a sub-admin area this
                            // gives "number street area"; the admin area becomes the city value.
                            address = (a.getSubThoroughfare() == null ? "" : (a.getSubThoroughfare() + " "))
                                    + (a.getThoroughfare() == null ? "" : (a.getThoroughfare() + " "))
                                    + (a.getSubAdminArea() == null ? "" : a.getSubAdminArea());

                            String region = a.getAdminArea();
                            return new Pair<String, String>(address, region);
                        }
                    } catch (Exception ex) {
                    }

                    // Fallback query to the Google Geocoding web service using the coordinates
                    // passed to execute.
                    String url = "https://maps.googleapis.com/maps/api/geocode/json?address=" + params[0].latitude
                            + "," + params[0].longitude + "&sensor=true";

                    String json = NetworkUtils.doRequest(url);

                    JSONObject rObj = new JSONObject(json);

                    if (rObj != null) {

                        JSONArray results = rObj.getJSONArray("results");
                        JSONObject result = results.getJSONObject(0);
                        JSONArray addressArr = result.getJSONArray("address_components");
                        // Takes the long_name of the second-to-last address component as the city
                        // value. With five components this is index 3; with fewer than two, the
                        // value is whatever address the Geocoder step left behind.
                        String administrativeArea = addressArr.length() >= 2 ? addressArr
                                .getJSONObject(addressArr.length() - 2).getString("long_name") : address;

                        return new Pair<String, String>(results.getJSONObject(0).getString("formatted_address"), administrativeArea);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any failure in either lookup ends here, and onPostExecute then leaves the field
                // texts unchanged.
                return null;
            }

            @Override
            protected void onPostExecute(Pair<String, String> result) {

                // Both fields are enabled again whether or not the lookup produced a result.
                mEdtFormAddress.setEnabled(true);
                mEdtFormCity.setEnabled(true);

                if (result != null) {
                    mEdtFormAddress.setText(result.first);
                    mEdtFormCity.setText(result.second);
                }
            }

        };
        // The coordinates passed here are what the web lookup reads as params[0]; the Geocoder
        // step reads Commons.currentLocation directly.
        mTaskGetLocation.execute(Commons.currentLocation);

    }

    /**
     * Removes the location updates and cancels a running geocoding task. An IllegalStateException
     * from these calls is ignored, so super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            if (mGoogleApiClient != null)
                LocationServices.FusedLocationApi.removeLocationUpdates(
                        mGoogleApiClient, this);

            if (mTaskGetLocation != null) {
                mTaskGetLocation.cancel(true);
                mTaskGetLocation = null;
            }
        } catch (IllegalStateException ise) {
        }

        super.onDestroy();
    }

    /**
     * Falls back to Utils.getCurrentLocation when no fix is stored, then pans the map to the
     * stored location if both the map and a location exist.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        if (Commons.currentLocation == null) {
            Utils.getCurrentLocation(getActivity());
        }

        if (mMap != null && Commons.currentLocation != null)
            mMap.animateCamera(CameraUpdateFactory.newLatLng(Commons.currentLocation));
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Every fix is written to the shared Commons.currentLocation. Mode 1 takes a single fix: it
     * starts the address lookup and removes the updates. The other modes move the marker once the
     * map is ready.
     */
    @Override
    public void onLocationChanged(Location location) {
        Commons.currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
        if (mType == 1) {
            getAddressFromLocation();
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, this);
        } else if (mMap != null)
            showCurrentLocation();
    }

    /**
     * Keeps exactly one marker by removing the previous one. A fix at 0,0 adds no marker and no
     * camera move, but the latitude and longitude fields are still written.
     */
    private void showCurrentLocation() {

        if (mCurrentLocationMarker != null)
            mCurrentLocationMarker.remove();

        if (Commons.currentLocation.latitude != 0 || Commons.currentLocation.longitude != 0) {
            mCurrentLocationMarker = mMap.addMarker(new MarkerOptions()
                    .position(Commons.currentLocation)
                    .title("Your Location"));

            // Zoom level 16 is passed together with the position, so the camera centres and zooms
            // in one animation.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(Commons.currentLocation, 16f));
        }

        mEdtFormLatitude.setText(String.valueOf(Commons.currentLocation.latitude));
        mEdtFormLongitude.setText(String.valueOf(Commons.currentLocation.longitude));
    }

    /**
     * Runs after connect() from startLocationUpdate, which then requests the updates or the
     * location permissions.
     */
    @Override
    public void onConnected(Bundle bundle) {

        if (mGoogleApiClient.isConnected()) {

            startLocationUpdate();
        }
    }
}
