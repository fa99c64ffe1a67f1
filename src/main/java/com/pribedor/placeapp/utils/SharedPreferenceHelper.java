/*
 * Stores the app's login and sync state in the default shared preferences: a Twitter token pair
 * and screen name, CRM user details, code, template version and timestamps, credentials for the
 * tournee and inventory modules, a CRM conditions flag and a set of module ids. There is one
 * lazily created instance, and it wraps the preferences of the application context, so all callers
 * share one store. Setters write through SharedPreferences.Editor.apply, which updates the
 * in-memory values at once and writes to disk in the background. A getter called right after a
 * setter therefore already sees the new value. Getters return null, an empty string or set, zero
 * or false when a key was never written.
 */
package com.pribedor.placeapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

import twitter4j.auth.AccessToken;

public class SharedPreferenceHelper {

	/**
	 * These strings are the names under which values sit on disk; renaming one leaves values saved
	 * under the old name unreachable.
	 */
	private static final String KEY_TWITTER_ACCESSTOKEN = "twitter_accesstoken";
	private static final String KEY_TWITTER_ACCESSTOKEN_SECRET = "twitter_accesstoken_secret";
	private static final String KEY_TWITTER_NAME = "twitter_name";
	private static final String KEY_CRM_USER_PHOTO = "crm_user_photo";
	private static final String KEY_CRM_USER_CLIENT_ID = "crm_user_client_id";
	private static final String KEY_CRM_USER_EMAIL = "crm_user_email";
	private static final String KEY_CRM_USER_PROFILE = "crm_user_profile";
	private static final String KEY_CRM_USER_ID = "crm_user_id";
	private static final String KEY_CRM_USERNAME = "crm_username";
	private static final String KEY_CRM_CODE = "crm_code";
	private static final String KEY_CRM_LAST_UPDATE_TIME = "crm_last_update_time";
	private static final String KEY_TOURNEE_AUTHENTICATION = "tournee_authentication";
	private static final String KEY_TOURNEE_USERNAME = "tournee_username";
	private static final String KEY_INVENTORY_AUTHENTICATION = "inventory_authentication";
	private static final String KEY_INVENTORY_USERNAME = "inventory_username";
	private static final String KEY_CRM_CONDITION_ACCEPTTED = "crm_condition_acceptted";
	private static final String KEY_CRM_FX_SYNCHONIZED_DATE = "crm_fx_synchronized_date";
	private static final String KEY_CRM_TEMPLATE_VERSION = "crm_template_version";
	private static final String KEY_CRM_SPECIFIC_MODULE_LIST = "crm_specific_module_list";
	private SharedPreferences mSharedPreferences;
	private static SharedPreferenceHelper mInstance = null;

	/**
	 * Using the application context rather than the caller's keeps the long-lived instance from
	 * holding on to an Activity.
	 */
	private SharedPreferenceHelper(Context context) {
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	/**
	 * The first call's context fixes the store; later calls ignore their argument and return the
	 * same instance.
	 */
	public static SharedPreferenceHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SharedPreferenceHelper(context);
		}
		return mInstance;
	}

	public AccessToken getTwitterAccessToken() {
		String token = mSharedPreferences.getString(KEY_TWITTER_ACCESSTOKEN, null);
		String tokenSecret = mSharedPreferences.getString(KEY_TWITTER_ACCESSTOKEN_SECRET, null);
		// Both halves must be present; if either is missing, as after resetTwitterAccessToken, the
		// result is null, which TwitterLoginHelper.isLogedIn reads as logged out.
		if (token != null && tokenSecret != null)
			return new AccessToken(token, tokenSecret);
		else
			return null;
	}

	/**
	 * Token and secret are written in one editor and one apply, so they are saved together;
	 * accessToken must not be null, since its getters are called directly.
	 */
	public void setTwitterAccessToken(AccessToken accessToken) {
		mSharedPreferences.edit().putString(KEY_TWITTER_ACCESSTOKEN, accessToken.getToken())
				.putString(KEY_TWITTER_ACCESSTOKEN_SECRET, accessToken.getTokenSecret()).apply();
	}

	/**
	 * Putting null removes each key, so getTwitterAccessToken returns null afterwards; the saved
	 * screen name is left as it is.
	 */
	public void resetTwitterAccessToken() {
		mSharedPreferences.edit().putString(KEY_TWITTER_ACCESSTOKEN, null)
				.putString(KEY_TWITTER_ACCESSTOKEN_SECRET, null).apply();
	}

	/**
	 * Returns an empty string, not null, when no name was saved.
	 */
	public String getTwitterName() {
		return mSharedPreferences.getString(KEY_TWITTER_NAME, "");
	}

	public void setTwitterName(String useName) {
		mSharedPreferences.edit().putString(KEY_TWITTER_NAME, useName).apply();
	}
	
	/**
	 * All six fields go out in one apply; a null argument removes that key, so its getter then
	 * returns null.
	 */
	public void saveCRMUserInfo(String id, String username, String email, String clientId, String photo, String profile){
		mSharedPreferences.edit().putString(KEY_CRM_USER_ID, id)
								 .putString(KEY_CRM_USERNAME, username)
								 .putString(KEY_CRM_USER_EMAIL, email)
								 .putString(KEY_CRM_USER_CLIENT_ID, clientId)
								 .putString(KEY_CRM_USER_PHOTO, photo)
								 .putString(KEY_CRM_USER_PROFILE, profile)
								 .apply();
	}
	
	/**
	 * Removes the six user fields and sets the template version back to 0, which is also its
	 * getter's default. The CRM code, last update time, conditions flag, FX date and module list
	 * are kept.
	 */
	public void clearCRMUserInfo(){
		mSharedPreferences.edit().putString(KEY_CRM_USER_ID, null)
				 				 .putString(KEY_CRM_USERNAME, null)
				 				 .putString(KEY_CRM_USER_EMAIL, null)
				 				 .putString(KEY_CRM_USER_CLIENT_ID, null)
				 				 .putString(KEY_CRM_USER_PHOTO, null)
				 				 .putString(KEY_CRM_USER_PROFILE, null)
				 				 .putLong(KEY_CRM_TEMPLATE_VERSION, 0)
				 				 .apply();
	}
	
	public void setCRMTemplateVersion(long version){
		mSharedPreferences.edit().putLong(KEY_CRM_TEMPLATE_VERSION, version)
								 .apply();
	}
	
	/**
	 * Returns 0 both when no version was ever saved and after clearCRMUserInfo.
	 */
	public long getCRMTemplateVersion(){
		return mSharedPreferences.getLong(KEY_CRM_TEMPLATE_VERSION, 0);
	}
	
	public void setCRMCode(String code){
		mSharedPreferences.edit().putString(KEY_CRM_CODE, code)
								 .apply();
	}
	
	public String getCRMCode(){
		return mSharedPreferences.getString(KEY_CRM_CODE, null);
	}
	
	public String getCRMUserId(){
		return mSharedPreferences.getString(KEY_CRM_USER_ID, null);
	}
	
	public String getCRMUserName(){
		return mSharedPreferences.getString(KEY_CRM_USERNAME, null);
	}
	
	public String getCRMUserEmail(){
		return mSharedPreferences.getString(KEY_CRM_USER_EMAIL, null);
	}
	
	public String getCRMUserProfile(){
		return mSharedPreferences.getString(KEY_CRM_USER_PROFILE, null);
	}
	
	public String getCRMUserPhoto(){
		return mSharedPreferences.getString(KEY_CRM_USER_PHOTO, null);
	}
	
	public String getCRMUserClientId(){
		return mSharedPreferences.getString(KEY_CRM_USER_CLIENT_ID, null);
	}

	public void setCRMLastUpdateTime(long lastUpdateTime) {
		mSharedPreferences.edit().putLong(KEY_CRM_LAST_UPDATE_TIME, lastUpdateTime).apply();
	}
	
	/**
	 * 0 when never set, the same default as getCRMFXSynchronizedDate.
	 */
	public long getCRMLastUpdateTime() {
		return mSharedPreferences.getLong(KEY_CRM_LAST_UPDATE_TIME, 0);
	}
	
	public void setTourneeAuthentication(String authentication){
		mSharedPreferences.edit().putString(KEY_TOURNEE_AUTHENTICATION, authentication).apply();
	}
	
	public String getTourneeAuthentication(){
		return mSharedPreferences.getString(KEY_TOURNEE_AUTHENTICATION, null);
	}
	
	public void setTourneeUsername(String username){
		mSharedPreferences.edit().putString(KEY_TOURNEE_USERNAME, username).apply();
	}
	
	public String getTourneeUsername(){
		return mSharedPreferences.getString(KEY_TOURNEE_USERNAME, null);
	}
	
	public void setInventoryAuthentication(String username){
		mSharedPreferences.edit().putString(KEY_INVENTORY_AUTHENTICATION, username).apply();
	}
	
	public String getInventoryAuthentication(){
		return mSharedPreferences.getString(KEY_INVENTORY_AUTHENTICATION, null);
	}
	
	public void setInventoryUsername(String username){
		mSharedPreferences.edit().putString(KEY_INVENTORY_USERNAME, username).apply();
	}
	
	public String getInventoryUsername(){
		return mSharedPreferences.getString(KEY_INVENTORY_USERNAME, null);
	}
	
	public void setAcceptedCRMCondition(boolean accept){
		mSharedPreferences.edit().putBoolean(KEY_CRM_CONDITION_ACCEPTTED, accept).apply();
	}
	
	/**
	 * Defaults to false, so a fresh install counts as not accepted.
	 */
	public boolean isAccepttedCRMCondition(){
		return mSharedPreferences.getBoolean(KEY_CRM_CONDITION_ACCEPTTED, false);
	}
	
	public void setCRMFXSynchronizedDate(long date){
		mSharedPreferences.edit().putLong(KEY_CRM_FX_SYNCHONIZED_DATE, date).apply();
	}
	
	public long getCRMFXSynchronizedDate(){
		return mSharedPreferences.getLong(KEY_CRM_FX_SYNCHONIZED_DATE, 0);
	}
	
	public void setSpecificModuleList(Set<String> ids){
		mSharedPreferences.edit().putStringSet(KEY_CRM_SPECIFIC_MODULE_LIST, ids).apply();
	}
	
	/**
	 * The default is a new empty HashSet, so callers get a set rather than null when nothing was
	 * saved. A set read back from preferences should not be changed in place; copy it before
	 * editing it and passing it to setSpecificModuleList.
	 */
	public Set<String> getSpecificModuleList(){
		return mSharedPreferences.getStringSet(KEY_CRM_SPECIFIC_MODULE_LIST, new HashSet<String>());
	}
	
}
