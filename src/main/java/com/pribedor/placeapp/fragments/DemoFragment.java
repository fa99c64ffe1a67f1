/*
 * Lets the user type a code that switches the app to another app code and language, or go back to
 * the default code. Connect sends the trimmed code through DemoWSControl. onConnectionDone turns
 * the reply into a (language, app code) pair, or reports a wrong code. switchAppCode asks for
 * confirmation, then resets every stored version counter, user id and CRM record, sets the new
 * code and language, clears the database and restarts at the splash screen. Button colours come
 * from config, and labels come from translations that fall back to the layout text.
 */
package com.pribedor.placeapp.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.activities.SplashActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.ContentProviderDB;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.DemoWSControl;
import com.pribedor.placeapp.dialogs.LoadingDialog;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.utils.CRMFournisseurSharedPrefs;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.pribedor.placeapp.views.IStateListDrawable;
import com.stopebolawhoofficial.R;

public class DemoFragment extends BaseFragment implements View.OnClickListener,WebServiceCommunicatorListener{

	private EditText mEdtCode;
	private Button mBtnConnect,mBtnReturnToMainApp;
	
	private ConfigsDataHelper mTAConfigs;
	private TranslationsDataHelper mTATranslations;	
	private LoadingDialog mLoadingDialog;
	private ProgressDialog mSaveDialog;

	private SessionManager mSessionManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// The loading dialog is created in onCreate, before any request can start, so the
		// connection callbacks always have it.
		mLoadingDialog=new LoadingDialog(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v=inflater.inflate(R.layout.fragment_demo, container,false);
		return v;
	}

	@SuppressLint("NewApi")
	@Override
	protected void initComponents() {		
		mTATranslations= TranslationsDataHelper.getInstance(getActivity());
		mTAConfigs= ConfigsDataHelper.getInstance(getActivity());
		mSessionManager=new SessionManager(getActivity());
		
		mEdtCode=(EditText)getView().findViewById(R.id.edt_entercode);
		
		mBtnConnect=(Button)getView().findViewById(R.id.btn_connect);
		mBtnReturnToMainApp=(Button)getView().findViewById(R.id.btn_return);
		mSaveDialog=new ProgressDialog(getActivity());
		mSaveDialog.setCancelable(false);
		mSaveDialog.setMessage(mTATranslations.getTranslation("saving", "Saving").getValue());
		
		// The button's own layout text is the fallback when no translation exists.
		mBtnConnect.setText(mTATranslations.getTranslation("connect", mBtnConnect.getText().toString()).getValue());
		mBtnReturnToMainApp.setText(mTATranslations.getTranslation("return_main_app", mBtnReturnToMainApp.getText().toString()).getValue());
		
		//set button state list drawable
		String color_nav=mTAConfigs.getConfig("color_nav",null);
		String color_active=mTAConfigs.getConfig("color_active",null);
		// The state drawable is applied only when both colours are configured, and each button
		// gets its own instance. setBackground needs API 16; older devices use
		// setBackgroundDrawable.
		if(color_nav!=null&&color_active!=null){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mBtnConnect.setBackground(new IStateListDrawable(color_nav, color_active));
				mBtnReturnToMainApp.setBackground(new IStateListDrawable(color_nav, color_active));
			}else{
				mBtnReturnToMainApp.setBackgroundDrawable(new IStateListDrawable(color_nav, color_active));
				mBtnConnect.setBackgroundDrawable(new IStateListDrawable(color_nav, color_active));
			}
		}
		
		TextView mTvCode=(TextView)getView().findViewById(R.id.tv_entercode);
		mTvCode.setTextColor(((BaseActivity)getActivity()).getTextColor());
		mTvCode.setText(mTATranslations.getTranslation("entrer_code", "Enter the code").getValue());
		
		String color=mTAConfigs.getConfig("color_nav_text",null);
		if(color!=null){
			// Colours are stored without '#', e.g. "3366CC" becomes "#3366CC"; an invalid value
			// makes parseColor throw.
			int colorId=Color.parseColor("#"+color);
			mBtnConnect.setTextColor(colorId);
			mBtnReturnToMainApp.setTextColor(colorId);
		}		
		
		if("YOUR_APP_CODE".equals(mSessionManager.getAppCode())){
			//the configured default code, so we will hide the option to return to the main app.
			mBtnReturnToMainApp.setVisibility(View.GONE);		
		}
	}

	@Override
	protected void addListener() {
		mBtnConnect.setOnClickListener(this);
		mBtnReturnToMainApp.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_connect:
			// A code that is empty after trimming shows a toast and sends no request. Each valid
			// click creates a new DemoWSControl.
			if(mEdtCode.getText().toString().trim().length()>0){
				DemoWSControl mDemoWSControl=new DemoWSControl(getActivity(), this);
				mDemoWSControl.checkCode(mEdtCode.getText().toString().trim());
			}else{
				Toast.makeText(getActivity(), mTATranslations.getTranslation("alert_code", "Please enter the code").getValue(), Toast.LENGTH_LONG).show();	
			}
			break;
		case R.id.btn_return:
			// Going back uses the same confirmed reset, with the default code and English.
			switchAppCode("YOUR_APP_CODE","en");
			break;
		default:
			break;
		}
	}

	@Override
	public void onConnectionOpen(BaseWSControl control,
			WebServiceCommunicator.WebServiceFlag requestCode) {
		mLoadingDialog.show();
	}

	@Override
	public void onConnectionError(BaseWSControl control,
			WebServiceCommunicator.WebServiceFlag requestCode, String message) {
		// On error only the loading dialog is closed; the user sees no message.
		mLoadingDialog.dismiss();
	}

	@Override
	public void onConnectionDone(BaseWSControl control,
			WebServiceCommunicator.WebServiceFlag requestCode, String message) {
		mLoadingDialog.dismiss();
		// A null pair means the code was rejected. Otherwise first is passed on as the language
		// and second as the app code.
		Pair<String,String> pairCode=DemoWSControl.getCode(message);
		if(pairCode==null){//wrong code
			Toast.makeText(getActivity(), mTATranslations.getTranslation("wrong_code", "Wrong code").getValue(), Toast.LENGTH_LONG).show();	
		}else{//switch code
			switchAppCode(pairCode.second,pairCode.first);
		}
	}
	
	public void switchAppCode(String code_app,String language){
		AlertDialog dialog=new AlertDialog.Builder(getActivity()).create();
		dialog.setMessage(mTATranslations.getTranslation("confirm_choose", "Confirm your choice?").getValue());		
		// Because the dialog cannot be cancelled, only Continue or Cancel closes it.
		dialog.setCancelable(false);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, mTATranslations.getTranslation("continue", "Continue").getValue(), new DialogInterface.OnClickListener() {

	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	//remove current version data
	        	mSessionManager.setStoreVersion(1, 0);
	        	mSessionManager.setStoreVersion(2, 0);
	        	mSessionManager.setStoreVersion(3, 0);
	        	mSessionManager.setStoreVersion(4, 0);
	        	mSessionManager.setStoreVersion(5, 0);
	        	mSessionManager.setStoreVersion(6, 0);
	        	mSessionManager.setStoreVersion(7, 0);
	        	mSessionManager.setStoreVersion(8, 0);
	        	mSessionManager.setStoreVersion(9, 0);
	        	mSessionManager.setStoreVersion(10, 0);
	        	
	        	// Every content version counter is zeroed as well, together with setLoaded(false)
	        	// below, so no data from the previous code is counted as loaded.
	        	mSessionManager.setAlertVersion(0);
	        	mSessionManager.setAnnonceVersion(0);
	        	mSessionManager.setAppVersion(0);
	        	mSessionManager.setCouponVersion(0);
	        	mSessionManager.setEventVersion(0);
	        	mSessionManager.setGalleryVersion(0);
	        	mSessionManager.setMyContactVersion(0);
	        	mSessionManager.setNewVersion(0);
	        	mSessionManager.setPlaceVersion(0);
	        	mSessionManager.setVideoVersion(0);		
	        	mSessionManager.setItinaryVersion(0);
	        	mSessionManager.setOnCallVersion(0);
	        	
				//reset unlock user id to default 0
	        	mSessionManager.setUnlockUserId(0L);
	        	//remove CRM user info
	        	SharedPreferenceHelper.getInstance(getContext()).clearCRMUserInfo();
	        	CRMFournisseurSharedPrefs.getInstance().clear();
				//change app code and language
	        	mSessionManager.setAppCode(code_app);
	        	// TextUtils.isEmpty covers both null and "", so the language is never left blank;
	        	// it falls back to "en".
	        	mSessionManager.setLanguage(TextUtils.isEmpty(language)?"en":language);
	        	mSessionManager.setIntranetMemberID(0L);
	        	mSessionManager.setMaintenanceManagerID(0L);
	        	mSessionManager.setLoaded(false);
	        	//clear all data from db
	        	ContentProviderDB.clearAllData(getActivity());
	        	//restart from the splash screen to reinit application
	        	Intent intent=new Intent(getActivity(), SplashActivity.class);
	        	getActivity().startActivity(intent);
				// startActivity comes before finish, so the splash screen is already launched when
				// this activity closes with RESULT_OK.
				getActivity().setResult(Activity.RESULT_OK);
	        	getActivity().finish();
	        }

	    });
		// Cancel does nothing except close the dialog, leaving all stored data unchanged.
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mTATranslations.getTranslation("cancel", "Cancel").getValue(), new DialogInterface.OnClickListener() {

	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        }
	    });
		
		dialog.show();
	}
}
