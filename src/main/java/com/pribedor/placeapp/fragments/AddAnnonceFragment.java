/*
 * Builds and submits a classified-ad form: the user picks a city, theme and sub theme from
 * spinners, fills in text fields, can attach a photo from the camera or the gallery, and sends it
 * through AnnonceoWSControl. Spinner lists come from local tables when they hold rows; otherwise a
 * web-service request is made, and onConnectionDone parses, stores and binds the reply, which can
 * chain city loading into theme loading. A shared ProgressDialog is shown in onConnectionOpen and
 * closed in onConnectionDone or onConnectionError. After the ad is created, the file at filepath
 * is Base64-encoded and uploaded as a second request, and the result page opens when that chain
 * ends. mThemes and mSubThemes keep a blank entry at index 0, so spinner positions equal list
 * indexes.
 */
package com.pribedor.placeapp.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.AnnonceoCitiesTableAdapter;
import com.pribedor.placeapp.controls.db.AnnonceoSubThemesTableAdapter;
import com.pribedor.placeapp.controls.db.AnnonceoThemesTableAdapter;
import com.pribedor.placeapp.controls.ws.AnnonceoWSControl;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.City;
import com.pribedor.placeapp.objects.SubTheme;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.CreateBase64FromFile;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator.WebServiceFlag;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Fragment that acts as its own web-service listener; every request it starts reports back to the
 * three onConnection callbacks below, which switch on the WebServiceFlag.
 */
public class AddAnnonceFragment extends BaseFragment implements WebServiceCommunicatorListener{
	
    private BaseActivity mActivity;
    /**
     * Cities bound to mSpnCity with no placeholder entry, so spinner position 0 is a real city and
     * mCities.get(position) is the selected one.
     */
    private ArrayList<City> mCities;
    /**
     * Non-cancelable progress dialog shared by every request; onConnectionOpen shows it and the
     * done and error callbacks close it.
     */
    private ProgressDialog mDialog;
    
    private Spinner mSpnCity;
    private Spinner mSpnTheme;
    private Spinner mSpnSubTheme;
    
    private TextView mTvCity;
    private TextView mTvTheme;
    private TextView mTvSubTheme;
    
    private EditText mEdtFormEmail;
    private EditText mEdtFormTitle;
    private EditText mEdtFormPhone;
    private EditText mEdtFormDescription;
    private EditText mEdtFormPrice;
    private EditText mEdtContactName;
    
	private TextView mTvFormTitle;
	private TextView mTvFormDescription;
	private TextView mTvFormPhone;
    private TextView mTvFormEmail;
    private TextView mTvFormPrice;
    private TextView mTvFormLegend;
    private TextView mTvContactForm;
    private TextView mTvNoEmailForm;
    private TextView mTvEmailLinkForm;
    
    private CheckBox mCbIsShowContactName;
    
    private Button mBtnCreate;
    private Button mBtnAddPhoto;
    
    private ImageView mImvPhoto;
    
    private AlertDialog.Builder mPhotoPickerDialog;
	private AnnonceoCitiesTableAdapter mTableAdapter;
	private AnnonceoWSControl mWebserviceControls;
	private SessionManager mSessionManager;
	private AnnonceoThemesTableAdapter mThemeTableAdapter;
	/**
	 * Themes bound to mSpnTheme; a blank SubTheme with id 0 is inserted at index 0 before binding,
	 * so position 0 means no theme chosen.
	 */
	private ArrayList<SubTheme> mThemes;
	/**
	 * Sub themes of the selected theme bound to mSpnSubTheme, with the same id-0 blank entry at
	 * index 0.
	 */
	private ArrayList<SubTheme> mSubThemes;
	

	/**
	 * Single Toast reused by showToast so a new message replaces the text of the current one.
	 */
	private Toast toast;
	private TranslationsDataHelper mTATranslations;
	private ConfigsDataHelper mTAConfigs;

	/**
	 * Local path of the attached photo; empty until a capture or gallery pick succeeds, and read
	 * by onCreate for the file name and by the upload step for the file content.
	 */
	private String filepath = "";

	/**
	 * Path the camera is asked to write to; it becomes filepath only when the capture succeeds.
	 */
	private String mPendingPhotoPath;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public final static int CAPTURE_IMAGE = 1;
	public final static int SELECT_PHOTO = 2;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_add_annonce, container, false);
		return view;
	}

	/**
	 * Wires the create button, the add-photo button and the underlined link text to their
	 * handlers; it calls getView(), so the view from onCreateView must already exist.
	 */
	@Override
	protected void addListener() {
        getView().findViewById(R.id.btn_create).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onCreate(arg0);
			}
		});
        
        getView().findViewById(R.id.btn_photo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onAddPhoto(arg0);
			}
		});
        
        getView().findViewById(R.id.tv_email_link_form).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				viewEmailUrl(arg0);
			}
		});
	}
	
	/**
	 * Looks up all views, applies text colors and translated labels, fills the spinners from local
	 * tables or requests the lists, restores saved email, phone and spinner positions, and styles
	 * the buttons. NewApi is suppressed because setBackground is reached only behind the SDK check
	 * below.
	 */
	@SuppressLint("NewApi")
	@Override
	public void initComponents() {
		mActivity = (BaseActivity) getActivity();
		mTableAdapter = new AnnonceoCitiesTableAdapter(mActivity);
		mSessionManager = new SessionManager(mActivity);
		mTATranslations = TranslationsDataHelper.getInstance(mActivity);
		mTAConfigs = ConfigsDataHelper.getInstance(mActivity);
		mWebserviceControls = new AnnonceoWSControl(mActivity, this);
		mSessionManager = new SessionManager(mActivity);
		mThemeTableAdapter = new AnnonceoThemesTableAdapter(mActivity);
		
        mTvCity = (TextView) getView().findViewById(R.id.tv_city);
        mTvCity.setTextColor(((BaseActivity)getActivity()).getTextColor());
        mTvTheme = (TextView) getView().findViewById(R.id.tv_theme);
        mTvTheme.setTextColor(((BaseActivity)getActivity()).getTextColor());
        mTvSubTheme = (TextView) getView().findViewById(R.id.tv_subtheme);
        mTvSubTheme.setTextColor(mActivity.getTextColor());
        mTvFormTitle = (TextView) getView().findViewById(R.id.tv_form_title);
        mTvFormTitle.setTextColor(mActivity.getTextColor());
        mTvFormDescription = (TextView) getView().findViewById(R.id.tv_form_description);
        mTvFormDescription.setTextColor(mActivity.getTextColor());
        mTvFormPhone = (TextView) getView().findViewById(R.id.tv_form_phone);
        mTvFormPhone.setTextColor(mActivity.getTextColor());
        mTvFormEmail = (TextView) getView().findViewById(R.id.tv_form_email);
        mTvFormEmail.setTextColor(mActivity.getTextColor());  
        mTvFormEmail.setTextColor(mActivity.getTextColor());
        mTvFormPrice = (TextView) getView().findViewById(R.id.tv_form_price);
        mTvFormPrice.setTextColor(mActivity.getTextColor());
        mTvFormLegend = (TextView) getView().findViewById(R.id.tv_form_legend);
        mTvFormLegend.setTextColor(mActivity.getTextColor());
        mTvContactForm = (TextView) getView().findViewById(R.id.tv_form_contact);
        mTvContactForm.setTextColor(mActivity.getTextColor());
        mTvNoEmailForm = (TextView) getView().findViewById(R.id.tv_no_email_form);
        mTvNoEmailForm.setTextColor(mActivity.getTextColor());
        mTvEmailLinkForm = (TextView) getView().findViewById(R.id.tv_email_link_form);
        mTvEmailLinkForm.setTextColor(mActivity.getTextColor());
        mCbIsShowContactName = (CheckBox) getView().findViewById(R.id.cb_is_show_contact_name);
        mCbIsShowContactName.setTextColor(mActivity.getTextColor());
        
        mImvPhoto = (ImageView) getView().findViewById(R.id.imv_photo);
        mBtnAddPhoto = (Button) getView().findViewById(R.id.btn_photo);
        mEdtFormTitle = (EditText) getView().findViewById(R.id.edt_form_title);
        mEdtFormDescription = (EditText) getView().findViewById(R.id.edt_form_description);
        mEdtFormPhone = (EditText) getView().findViewById(R.id.edt_form_phone);
        mEdtFormEmail = (EditText) getView().findViewById(R.id.edt_form_email);
        mEdtFormPrice = (EditText) getView().findViewById(R.id.edt_form_price);
        mEdtContactName = (EditText) getView().findViewById(R.id.edt_form_contact_name);
        mSpnCity = (Spinner) getView().findViewById(R.id.spn_city);
        mSpnTheme = (Spinner) getView().findViewById(R.id.spn_theme);
        mSpnSubTheme = (Spinner) getView().findViewById(R.id.spn_subtheme);
        mBtnCreate = (Button) getView().findViewById(R.id.btn_create);
        
		mDialog = new ProgressDialog(mActivity);
		mDialog.setCancelable(false);
		
		// Each label is looked up by key with a fallback; where the fallback is the view's current
		// text, a missing key keeps the layout text.
		Translation trCreate = mTATranslations.getTranslation("create", mBtnCreate.getText().toString());
		if (trCreate != null) mBtnCreate.setText(trCreate.getValue());
		
		Translation cityLabelTr = mTATranslations.getTranslation("city_form", "Ville");
        mTvCity.setText(cityLabelTr.getValue());
        
		Translation themeLabelTr = mTATranslations.getTranslation("theme_form", "Themes*");
        mTvTheme.setText(themeLabelTr.getValue());
        
		Translation subThemeLabelTr = mTATranslations.getTranslation("subtheme_form", "Sous Theme*");
        mTvSubTheme.setText(subThemeLabelTr.getValue());
		
		Translation formTitleTr = mTATranslations.getTranslation("title_form", "Titre");
        mTvFormTitle.setText(formTitleTr.getValue());
        
		Translation formDescriptionTr = mTATranslations.getTranslation("description_form", "Description");
        mTvFormDescription.setText(formDescriptionTr.getValue());
        
		Translation formPriceTr = mTATranslations.getTranslation("price_form", "Prix");
        mTvFormPrice.setText(formPriceTr.getValue());
        
		Translation formPhoneTr = mTATranslations.getTranslation("tel_form", "Tel*");
        mTvFormPhone.setText(formPhoneTr.getValue());
        
		Translation formEmailTr = mTATranslations.getTranslation("email_form", "Email*");
        mTvFormEmail.setText(formEmailTr.getValue());
		
		// Overwrites the create button text set a few lines above, using a different fallback
		// string.
		Translation trCreateAnnonce = mTATranslations.getTranslation("create", "Create");
		if (trCreateAnnonce != null) mBtnCreate.setText(trCreateAnnonce.getValue());
		
		Translation trAddPicture = mTATranslations.getTranslation("add_picture", mBtnAddPhoto.getText().toString());
		if (trAddPicture != null) mBtnAddPhoto.setText(trAddPicture.getValue());
		
		Translation trContactForm = mTATranslations.getTranslation("contact_form", mTvContactForm.getText().toString());
		if (trContactForm != null) mTvContactForm.setText(trContactForm.getValue());
		
		Translation trContactIsForm = mTATranslations.getTranslation("contact_is_form", mCbIsShowContactName.getText().toString());
		mCbIsShowContactName.setText(trContactIsForm.getValue());
		
		Translation trNoEmailForm = mTATranslations.getTranslation("no_email_form", mTvNoEmailForm.getText().toString());
		if (trNoEmailForm != null) mTvNoEmailForm.setText(trNoEmailForm.getValue());
		
		Translation trEmailLinkForm = mTATranslations.getTranslation("email_link_form", mTvEmailLinkForm.getText().toString());
		// The translated link text is wrapped in <u> tags so Html.fromHtml renders it underlined.
		if (trEmailLinkForm != null) mTvEmailLinkForm.setText(Html.fromHtml("<u>" + trEmailLinkForm.getValue() + "</u>"));
		
		// Cities are loaded first; themes are loaded here only when cities already exist locally,
		// otherwise onConnectionDone loads themes after the city list arrives.
		mCities = mTableAdapter.getAll();
		
		if (mCities == null || mCities.size() == 0) {
			mWebserviceControls.getCityList("YOUR_APP_KEY", "CH");
		} else {
			ArrayAdapter<City> cityAdapter = new ArrayAdapter<City>(mActivity, R.layout.spinner_item, mCities);
			cityAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			mSpnCity.setAdapter(cityAdapter);
			// Restores the city position saved by the last successful submit.
			mSpnCity.setSelection(mSessionManager.getAddAnnonceoCityPos());
			
			mThemes = mThemeTableAdapter.getThemes();
			if (mThemes == null || mThemes.isEmpty()) {
				mWebserviceControls.getThemeListForm("YOUR_APP_KEY", mSessionManager.getLanguage("en"), "CH");
			} else {
				// The blank theme is added only to the in-memory list used by the spinner, so
				// position 0 reads as nothing selected and onCreate rejects it.
				SubTheme theme = new SubTheme();
				theme.setID(0);
				theme.setTitle("");
				mThemes.add(0, theme);
				ArrayAdapter<SubTheme> themeAdapter = new ArrayAdapter<SubTheme>(mActivity, R.layout.spinner_item, mThemes);
				themeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
				mSpnTheme.setAdapter(themeAdapter);
				mSpnTheme.setSelection(mSessionManager.getAddAnnonceoThemePos());
			}
		}

		// Loads the sub themes of the chosen theme from the local table, or requests them when the
		// table has none for that theme; choosing the blank theme leaves the sub-theme spinner as
		// it was.
		mSpnTheme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
				// Position indexes mThemes directly because the adapter was built from that same
				// list, placeholder included.
				long themeId = mThemes.get(position).getID();

				if(themeId!=0){
					mSubThemes = new AnnonceoSubThemesTableAdapter(mActivity).getSubThemes(themeId);
					if (mSubThemes == null || mSubThemes.isEmpty()) {
						mWebserviceControls.getSubThemeListForm("YOUR_APP_KEY",
								mThemes.get(position).getID(),
								mSessionManager.getLanguage("en"), "CH");
					} else {
						SubTheme subTheme = new SubTheme();
						subTheme.setID(0);
						subTheme.setTitle("");
						mSubThemes.add(0, subTheme);
						ArrayAdapter<SubTheme> subThemeAdapter = new ArrayAdapter<SubTheme>(mActivity, R.layout.spinner_item, mSubThemes);
						subThemeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
						mSpnSubTheme.setAdapter(subThemeAdapter);
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		// Email and phone are prefilled from the values saved on the previous successful submit.
		mEdtFormEmail.setText(mSessionManager.getAddAnnonceoEmail());
        mEdtFormPhone.setText(mSessionManager.getAddAnnonceoPhone());
        
        //init colors
        String color_nav_text = mTAConfigs.getConfig("color_nav_text");
        // The config holds the color without the leading hash, so one is prefixed;
        // Color.parseColor throws IllegalArgumentException on text it cannot parse.
        int textColor = Color.parseColor("#"+color_nav_text);
        mBtnCreate.setTextColor(textColor);
        mBtnAddPhoto.setTextColor(textColor);

        String color_nav = mTAConfigs.getConfig("color_nav");
        // Custom button backgrounds are applied only when both the normal and active colors are
        // configured; otherwise the layout background stays.
        String color_active = mTAConfigs.getConfig("color_active", null);
        if(color_nav != null && color_active != null){
        	// View.setBackground exists from API 16 (Jelly Bean); older devices use
        	// setBackgroundDrawable with the same drawable.
        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
        		mBtnCreate.setBackground(new IStateListDrawable(color_nav, color_active));
        		mBtnAddPhoto.setBackground(new IStateListDrawable(color_nav, color_active));
        	}
        	else{
        		mBtnCreate.setBackgroundDrawable(new IStateListDrawable(color_nav, color_active));
        		mBtnAddPhoto.setBackgroundDrawable(new IStateListDrawable(color_nav, color_active));
        	}
        }
	}
	
	/**
	 * Validates the form in a fixed order (city, theme, sub theme, title, description, contact
	 * name, email, email format, phone), shows a translated toast and stops at the first failure,
	 * and otherwise saves the reusable inputs and sends the ad.
	 */
	public void onCreate(View view){
		City city = null;
		SubTheme theme = null;
		SubTheme subTheme = null;
		// City position only needs to be non-negative because mCities has no placeholder; themes
		// and sub themes need a position above 0 to skip the blank entry.
		if(mSpnCity.getSelectedItemPosition() >= 0){
			city = mCities.get(mSpnCity.getSelectedItemPosition());
			// For example, with stored themes A and B the list is [blank, A, B]; position 2 passes
			// this check and picks B, while position 0 fails it and shows the theme alert.
			if(mSpnTheme.getSelectedItemPosition() > 0){
				theme =  mThemes.get(mSpnTheme.getSelectedItemPosition());
				if(mSpnSubTheme.getSelectedItemPosition() > 0){
					subTheme = mSubThemes.get(mSpnSubTheme.getSelectedItemPosition());
					if(mEdtFormTitle.getText().length() < 1)
					{
						Translation titleAlertTr = mTATranslations.getTranslation("alert_title", "Please input form title!");
						showToast(titleAlertTr.getValue());
						return;
					}
			        else if(mEdtFormDescription.getText().length() < 1)
			        {
			        	Translation descAlertTr = mTATranslations.getTranslation("alert_desc", "Please input form description!");
						showToast(descAlertTr.getValue());
			        	return;
			        }
			        else if (mEdtContactName.getText().toString().trim().length() == 0) {
			        	Translation contactAlertTr = mTATranslations.getTranslation("alert_contact", "Please input contact!");
						showToast(contactAlertTr.getValue());
			        	return;
					} else if(mEdtFormEmail.getText().toString().trim().length() == 0){
			        	Translation mailAlertTr = mTATranslations.getTranslation("alert_mail", "Please input email!");
						showToast(mailAlertTr.getValue());
			        	return;
			    	} else if(!validateEmail(mEdtFormEmail)){
			    		Translation formatAlertTr = mTATranslations.getTranslation("alert_format_email", "Invalid email format!");
						showToast(formatAlertTr.getValue());
			    		return;
			    	} else if(mEdtFormPhone.getText().toString().trim().length() == 0){
			        	Translation telAlertTr = mTATranslations.getTranslation("alert_tel", "Invalid email format!");
						showToast(telAlertTr.getValue());
			        	return;
			    	} else {
			    		// Saving city and theme positions, email and phone here lets
			    		// initComponents restore them the next time the form opens.
			    		mSessionManager.setAddAnnonceoCityPos(mSpnCity.getSelectedItemPosition());
			    		mSessionManager.setAddAnnonceoThemePos(mSpnTheme.getSelectedItemPosition());
			    		mSessionManager.setAddAnnonceoEmail(mEdtFormEmail.getText().toString().trim());
			    		mSessionManager.setAddAnnonceoPhone(mEdtFormPhone.getText().toString().trim());
			    		
			    		String fileName = "";
			    		
			    		// Only the last path segment is sent with the ad, or an empty name when no
			    		// photo is attached.
			    		if(filepath != null && filepath.length() > 0){
			    			fileName = getFileName(filepath);
			    		}
			    		
			    		// An empty price is sent as "0"; any other text is passed through as
			    		// typed, without numeric parsing.
			    		String intPrice = mEdtFormPrice.getText().toString().trim();
			    		if(intPrice == null || intPrice.length() < 1)
			    			intPrice ="0";
			    		
			    		// The device's Settings.Secure.ANDROID_ID is sent with the ad, along with
			    		// the trimmed fields and whether the contact name may be shown.
			    		mWebserviceControls.addAnnonce("YOUR_APP_KEY",
			    				city.getID(), theme.getID(), subTheme.getID(), mEdtFormTitle.getText().toString().trim(),
			    				mEdtFormDescription.getText().toString().trim(), intPrice, mEdtFormPhone.getText().toString().trim(),
			    				mEdtFormEmail.getText().toString().trim(), mSessionManager.getLanguage("en"),
			    				Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID), 
			    				fileName, mEdtContactName.getText().toString().trim(), mCbIsShowContactName.isChecked(), "CH");
			    	}
				} else {
					Translation subthemeAlertTr = mTATranslations.getTranslation("alert_subtheme", "Please input subtheme!");
					showToast(subthemeAlertTr.getValue());
					return;
				}
			} else {
				Translation themeAlertTr = mTATranslations.getTranslation("alert_theme", "Please input theme!");
				showToast(themeAlertTr.getValue());
				return;
			}
		} else {
			Translation cityAlertTr = mTATranslations.getTranslation("alert_city", "Please input city!");
			showToast(cityAlertTr.getValue());
			return;
		}
	}
	
	/**
	 * Returns true only for trimmed text that is non-empty and matches Patterns.EMAIL_ADDRESS;
	 * each failure shows a translated toast before returning false.
	 */
	public boolean validateEmail(EditText edt){
		String email = edt.getText().toString().trim();
    	
        if(email.length() == 0){
        	Translation mailAlertTr = mTATranslations.getTranslation("alert_mail", "Please input email!");
			showToast(mailAlertTr.getValue());
            return false;
        }
        
        if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()){
        	Translation formatAlertTr = mTATranslations.getTranslation("alert_format_email", "The data entered is invalid email address!");
			showToast(formatAlertTr.getValue());
            return false;
        }
        
        return true;
	}

	/**
	 * Sets the dialog message by request type (a translated waiting text for adding an ad,
	 * "Loading..." for any other request) and then shows the dialog.
	 */
	@Override
	public void onConnectionOpen(BaseWSControl control, WebServiceFlag flag) {
		if (flag == WebServiceFlag.ANNONCEO_ADD_ANNONCEO) {
			Translation waitingTr = mTATranslations.getTranslation("waiting_add");
			if (waitingTr != null && mDialog != null) {
				mDialog.setMessage(waitingTr.getValue());
			} else {
				mDialog.setMessage("Adding...");
			}
		} else {
			if (mDialog != null) {
				mDialog.setMessage("Loading...");
			}
		}
		mDialog.show();
	}

	/**
	 * Returns the text after the last slash: "/sdcard/Pictures/IMG_1.jpg" gives "IMG_1.jpg",
	 * "a/b/" gives "b" because split drops trailing empty strings, and "/" splits to no parts and
	 * gives "".
	 */
	public String getFileName(String filePath) {
		String[] parts = filePath.split("/");
		if (parts.length > 0) {
			return parts[parts.length - 1];
		}
		return "";
	}
	
	/**
	 * Closes the dialog, empties the sub-theme list and its spinner adapter when a theme or
	 * sub-theme request fails so no stale sub themes stay selectable, and shows the error text in
	 * a long toast.
	 */
	@Override
	public void onConnectionError(BaseWSControl control, WebServiceFlag flag,
		String error) {
		if (mDialog.isShowing())
			mDialog.dismiss();

		if (flag == WebServiceFlag.ANNONCEO_GET_THEME_LIST) {
			if (mSubThemes != null)
				mSubThemes.clear();
			if (mSpnSubTheme.getAdapter() != null)
				((ArrayAdapter<SubTheme>) mSpnSubTheme.getAdapter()).clear();
		} else if (flag == WebServiceFlag.ANNONCEO_GET_SUBTHEME_LIST) {
			if (mSubThemes != null)
				mSubThemes.clear();
			if (mSpnSubTheme.getAdapter() != null)
				((ArrayAdapter<SubTheme>) mSpnSubTheme.getAdapter()).clear();
		} else if (flag == WebServiceFlag.ANNONCEO_ADD_ANNONCEO) {
			// do nothing
		}

		Toast.makeText(mActivity, error, Toast.LENGTH_LONG).show();
	}

	/**
	 * Handles each finished request by flag: city, theme and sub-theme replies are parsed, stored
	 * with their index as position, and bound to the spinners; an add reply starts the photo
	 * upload; a picture reply ends the chain.
	 */
	@Override
	public void onConnectionDone(BaseWSControl control, WebServiceFlag flag,	final String result) {
		if (flag == WebServiceFlag.ANNONCEO_GET_CITY_LIST) {
			if (result != null && result.length() > 0) {
				// An empty or null reply skips parsing and binding, but the dialog is still closed
				// below.
				mCities = AnnonceoWSControl.parseCities(result);

				// Each city is stored with its index in the parsed reply as its position.
				int count = 0;
				for (City city : mCities) {
					mTableAdapter.add(city, count);
					count++;
				}
				
				ArrayAdapter<City> cityAdapter = new ArrayAdapter<City>(mActivity, R.layout.spinner_item, mCities);
				cityAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
				mSpnCity.setAdapter(cityAdapter);
				mSpnCity.setSelection(mSessionManager.getAddAnnonceoCityPos());
				
				// Chains into theme loading so both spinners get filled when the app starts with
				// no stored cities.
				mThemes = mThemeTableAdapter.getThemes();
				if (mThemes == null || mThemes.isEmpty()) {
					mWebserviceControls.getThemeListForm("YOUR_APP_KEY", mSessionManager.getLanguage("en"), "CH");
				} else {
					SubTheme theme = new SubTheme();
					theme.setID(0);
					theme.setTitle("");
					mThemes.add(0, theme);
					ArrayAdapter<SubTheme> themeAdapter = new ArrayAdapter<SubTheme>(mActivity, R.layout.spinner_item, mThemes);
					themeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
					mSpnTheme.setAdapter(themeAdapter);
					mSpnTheme.setSelection(mSessionManager.getAddAnnonceoThemePos());
				}
			}

			// When a theme request was just started above, the dialog it showed is closed here by
			// this call.
			if (mDialog.isShowing())
				mDialog.dismiss();
		} else if (flag == WebServiceFlag.ANNONCEO_GET_THEME_LIST) {
			if (result != null && result.length() > 0) {
				// The theme table is cleared before the new rows are stored, so it mirrors the
				// latest reply.
				mThemes = AnnonceoWSControl.parseThemesForm(result);
				mThemeTableAdapter.clear();
				int count = 0;
				for (SubTheme theme : mThemes) {
					mThemeTableAdapter.addTheme(theme, count);
					count++;
				}
				// The blank entry is inserted after storage, so it is bound to the spinner but
				// never written to the table.
				SubTheme theme = new SubTheme();
				theme.setID(0);
				theme.setTitle("");
				mThemes.add(0, theme);
				ArrayAdapter<SubTheme> themeAdapter = new ArrayAdapter<SubTheme>(mActivity, R.layout.spinner_item, mThemes);
				themeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
				mSpnTheme.setAdapter(themeAdapter);
				mSpnTheme.setSelection(mSessionManager.getAddAnnonceoThemePos());
			}

			if (mDialog.isShowing())
				mDialog.dismiss();
		} else if (flag == WebServiceFlag.ANNONCEO_GET_SUBTHEME_LIST) {
			if (result != null && result.length() > 0) {
				// The parsed sub themes belong to whichever theme is selected when the reply
				// arrives.
				mSubThemes = AnnonceoWSControl.parseSubThemesForm(result);

				AnnonceoSubThemesTableAdapter subThemeAdapter = new AnnonceoSubThemesTableAdapter(mActivity);
				SubTheme mTheme = mThemes.get(mSpnTheme.getSelectedItemPosition());
				// Storing is skipped when the selected entry is the blank theme, since id 0 names
				// no theme; the spinner is still filled.
				if (mTheme != null && mTheme.getID() != 0) {
					subThemeAdapter.clear(mTheme.getID());
					int count = 0;
					for (SubTheme subTheme : mSubThemes) {
						subThemeAdapter.addSubTheme(subTheme, mTheme.getID(), count);
						count++;
					}
				}
				// As with themes, the blank entry is added after storing so only the spinner sees
				// it.
				SubTheme subTheme = new SubTheme();
				subTheme.setID(0);
				subTheme.setTitle("");
				mSubThemes.add(0, subTheme);
				ArrayAdapter<SubTheme> subAdapter = new ArrayAdapter<SubTheme>(mActivity, R.layout.spinner_item, mSubThemes);
				subAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
				mSpnSubTheme.setAdapter(subAdapter);
			}

			if (mDialog.isShowing())
				mDialog.dismiss();
		} else if (flag == WebServiceFlag.ANNONCEO_ADD_ANNONCEO) {
			Log.e("RESPONSE", result);
			if (result != null && result.length() > 0) {
				// An id above 0 means the annonce was created. The file at filepath is then Base64
				// encoded and uploaded, and the dialog stays open until ANNONCEO_ADD_ANNONCEO_PICTURE
				// is done, or until the file (none when no photo was picked) can't be read. Any
				// other id closes the dialog and shows the result page at once.
				final long id = AnnonceoWSControl.getAnnonceoId(result);
				
				Log.d("SUBMIT", result);
				
				if(id > 0){
					new CreateBase64FromFile(getActivity(), new CreateBase64FromFile.CreateBase64FromFileDelegate() {
						
						@Override
						public void onSuccess(String image) {
							
							// The uploaded name is the last path segment, the same value onCreate
							// sent with the ad; this request uses the session's app code.
							File fileToUpload = new File(filepath);
				    		mWebserviceControls.addAnnoncePicture(mSessionManager.getAppCode(), id, fileToUpload.getName(), image);
							
						}
						
						@Override
						public void onError(String error) {
							if (mDialog.isShowing())
								mDialog.dismiss();
							showResult();
						}
					}).execute(new File(filepath));
				} else {
					if (mDialog.isShowing())
						mDialog.dismiss();
					showResult();
				}
			}
		} else if (flag == WebServiceFlag.ANNONCEO_ADD_ANNONCEO_PICTURE) {
			if (mDialog.isShowing())
				mDialog.dismiss();
			showResult();
		}
	}
	
	/**
	 * Any exception from starting the view intent, such as when no app can handle it, is
	 * swallowed, so the tap then does nothing.
	 */
	public void viewEmailUrl(View view){
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(""));
			startActivity(intent);
		} catch (Exception e) {
			//can't make email
		}
	}
	
	/**
	 * Stores the chosen photo path in filepath and previews it; cancelled or failed results leave
	 * filepath unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CAPTURE_IMAGE:
			if(resultCode == Activity.RESULT_OK) {
				// The camera wrote to the path chosen in onTakePhoto, which becomes the attachment
				// only on RESULT_OK, so a cancelled capture keeps any earlier photo.
				if (mPendingPhotoPath != null)
					filepath = mPendingPhotoPath;
				// check image selected
				if (filepath != null && filepath.length() > 0) {
					ImageLoader.getInstance().displayImage("file://" + filepath, mImvPhoto, new DisplayImageOptions.Builder().considerExifParams(true).build());
				}
			}

			break;
			
		case SELECT_PHOTO:
			if(resultCode == Activity.RESULT_OK){
				if (data != null) {
					// Prefers the MediaStore DATA column for the picked URI and falls back to the
					// URI's own path when that lookup returns null.
					filepath = getPath(data.getData()) == null ? data.getData().getPath() : getPath(data.getData());
					ImageLoader.getInstance().displayImage("file://" + filepath, mImvPhoto, new DisplayImageOptions.Builder().considerExifParams(true).build());
				}
			}
			break;

		}
	}
	
	@SuppressLint("NewApi")
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor;
		// CursorLoader.loadInBackground runs the query synchronously on the calling thread; below
		// this level the ContentResolver is queried directly.
		if (Build.VERSION.SDK_INT > 11) {
			CursorLoader cursorLoader = new CursorLoader(mActivity, uri,
					projection, null, null, null);
			cursor = cursorLoader.loadInBackground();

		} else {
			cursor = mActivity.getContentResolver().query(uri, projection, null,
					null, null);
		}
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} else
			return null;
	}
	
	/**
	 * Shows a two-choice dialog: choice 0 starts the camera, after asking for the CAMERA
	 * permission if it is not granted yet, and choice 1 opens the gallery picker.
	 */
	public void onAddPhoto(View view){
        String[] item = getResources().getStringArray(R.array.arr_take_picture);
        
        // The labels come from a resource array and the first two are replaced with translations
        // only when it has at least two items.
        if (item.length > 1) {
			Translation takePictureTr = mTATranslations
					.getTranslation("take_picture", "Take Photo");
			if (takePictureTr != null) {
				item[0] = takePictureTr.getValue();
			}

			Translation choosePictureTr = mTATranslations.getTranslation(
					"choose_picture", "Choose from Gallery");
			if (choosePictureTr != null) {
				item[1] = choosePictureTr.getValue();
			}
        }
        
        mPhotoPickerDialog = new AlertDialog.Builder(mActivity);
        mPhotoPickerDialog.setItems(item, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            switch (which) {
	            	case 0: // Take Photo
	            		// Request code 10 is the one onRequestPermissionsResult matches to start
	            		// the camera once the permission is granted.
	            		if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
	            				!= PackageManager.PERMISSION_GRANTED){
							ActivityCompat.requestPermissions(getActivity(),
    	            				new String[]{Manifest.permission.CAMERA},
    	            				10);
	            		} else {
	            			onTakePhoto();
	            		}
	            	    break;
	            	case 1: // Choose From Gallery
	            		Intent intent = new Intent(Intent.ACTION_PICK);
	        			intent.setType("image/*");
	        			startActivityForResult(intent, SELECT_PHOTO);
	            	    break;
	            }
	        }
	    });
        mPhotoPickerDialog.show();
	}
	
	/**
	 * Creates the public Pictures directory if needed, names a JPEG after the current time, and
	 * asks the camera app to write the capture to that file.
	 */
	private void onTakePhoto(){
		Uri mCapturedImageURI = null;
    	String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
        File newdir = new File(path);
        newdir.mkdirs();
        
        // The name has the form IMG_yyyyMMdd_HHmmss.jpg; Locale.US keeps the digits ASCII whatever
        // the device locale.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "IMG_" + timeStamp + ".jpg";
        File file = new File(path + File.separator + imageFileName);
        // Held in mPendingPhotoPath rather than filepath until the capture reports success.
        mPendingPhotoPath = path + File.separator + imageFileName;
        mCapturedImageURI = Uri.fromFile(file);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
        startActivityForResult(intent, CAPTURE_IMAGE);
	}
	
	/**
	 * A granted CAMERA request with code 10 opens the camera; a denied one or any other code does
	 * nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
                                           String [] permissions, int[] grantResults){
		switch (requestCode){
		case 10:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				onTakePhoto();
			}
			break;
			default:
				break;
		}
	}
	
	@Override
	public void showToast(String message){
		try {
			toast.getView().isShown();
			toast.setText(message);
			} catch (Exception e) {
				toast = Toast.makeText(mActivity, message, Toast.LENGTH_SHORT);
			}
			toast.show();
	}
	
	/**
	 * Decodes an image at a reduced sample size and scales it down to fit width by height; with
	 * crop set it is finally stretched to exactly that size. Returns null when the file cannot be
	 * read as an image.
	 */
	public Bitmap loadResizedBitmap(String filePath, int width, int height, boolean crop)
	{
	    // decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    // The first decode reads only the dimensions into options without allocating pixels.
	    options.inJustDecodeBounds=true;
	    BitmapFactory.decodeFile(filePath, options);
	    if (options.outHeight > 0 && options.outWidth > 0)
	    {
	        options.inJustDecodeBounds=false;
	        // Starts at 2 and grows while both sides, divided by the sample size, stay above the
	        // target; the final decrement steps back to the last size at which they were above.
	        // For 4000x3000 aimed at 800x600 the loop stops at 5 (800 is not above 800), so 4 is
	        // used and the decode is about 1000x750.
	        options.inSampleSize=2;
	        options.inPreferredConfig = Bitmap.Config.RGB_565;
	        
	        while (options.outWidth/options.inSampleSize>width&&options.outHeight/options.inSampleSize>height)
	            options.inSampleSize++;
	        
	        // If the loop never runs, for example 1000x700 aimed at 800x600, this gives 1 and the
	        // image is decoded at full size.
	        options.inSampleSize--;
	        
	        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
	        
	        // Landscape images wider than the target are scaled to the target width using integer
	        // ratios, then to the target height if still too tall. Continuing the example:
	        // 1000x750 becomes 800x750 (1000/800 is 1), then 800x600 (750/600 is 1). Square images
	        // skip both branches.
	        if(bitmap!=null&&bitmap.getWidth()>bitmap.getHeight()&&bitmap.getWidth()>width)
	        {
	        	bitmap = Bitmap.createScaledBitmap(bitmap,
	        			width,
	        			bitmap.getHeight() / (bitmap.getWidth()/width),
	        			false);
	        	
	        	if(bitmap.getHeight()>height)
	        	{
	        		bitmap = Bitmap.createScaledBitmap(bitmap,
		        			bitmap.getWidth() / (bitmap.getHeight()/height),
		        			height,
		        			false);
	        	}
	        }
	        else if(bitmap!=null&&bitmap.getHeight()>bitmap.getWidth()&&bitmap.getHeight()>height)
	        {
	        	bitmap = Bitmap.createScaledBitmap(bitmap,
	        			bitmap.getWidth() / (bitmap.getHeight()/height),
	        			height,
	        			false);
	        }
	        
	        // Cropping ignores the aspect ratio and stretches to exactly width by height.
	        if (bitmap!=null&&crop)
	        	bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
	        
	        if (bitmap!=null)
	            Log.i("BITMAP SIZE", bitmap.getWidth()+" - "+bitmap.getHeight());
	        
	        return bitmap;
	    }
	    else return null;
	}
	
	/**
	 * Reads the whole file into a byte array sized from File.length(), throwing IOException if the
	 * stream ends before the array is full.
	 */
	private byte[] loadFile(File file) throws IOException {
		InputStream is = new FileInputStream(file);

		long length = file.length();        

		byte[] bytes = new byte[(int) length];
		int offset = 0;
		int numRead = 0;
		// read() may return fewer bytes than asked for, so the loop keeps reading until the array
		// is full or read returns -1 at end of stream.
		while (offset < bytes.length
		       && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
		    offset += numRead;
		}

		if (offset < bytes.length) {
		    is.close();
		    throw new IOException("Could not completely read file "+file.getName());
		}

		is.close();
		return bytes;
	}
	
	/**
	 * Replaces this fragment with the result page through the hosting BaseActivity.
	 */
	private void showResult(){
		mActivity.setNewPage(new AddAnnonceoResultFragment());
	}
}
