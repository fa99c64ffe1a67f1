/*
 * Keeps the app's settings and cached state in one private SharedPreferences file: load and
 * registration flags, language, device and user ids, values remembered for the cart and ad forms,
 * unlock flags and version numbers for many kinds of content. Each getter reads straight from the
 * preferences with a fixed fallback, so a key that was never written, or was removed, yields that
 * fallback. Each setter puts one value into the instance's single editor and calls commit(), which
 * writes synchronously, so the value is stored when the setter returns. reset() wipes every key at
 * once.
 */
package com.pribedor.placeapp.controls;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
	/**
	 * Most keys start with an underscore, but the unlock keys below and the literal keys written
	 * inline in later methods do not. A new key must match the exact spelling already stored.
	 */
	private static final String KEY_LANGUAGE = "_language";
	private static final String KEY_IS_LOADED = "_is_loaded";
	private static final String KEY_IS_REGISTERED = "_is_registered";
	private static final String KEY_APP_VERSION = "_app_version";
	private static final String KEY_APP_CODE = "_app_code";
	private static final String KEY_DEVICE_ID = "_device_id";
	
	/**
	 * Filled with String.format, so storeIndex 3 gives "_store3_version" and each store index
	 * keeps its own version entry.
	 */
	private static final String STORE_VERSION_KEY = "_store%d_version";
	private static final String KEY_EVENT_VERSION = "_event_version";
	private static final String KEY_GALLERY_VERSION = "_gallery_version";
	private static final String KEY_PLACE_VERSION = "_place_version";
	private static final String KEY_ALERT_VERSION = "_alert_version";
	private static final String KEY_ANNONCEO_VERSION = "_annonceo_version";
	private static final String KEY_COUPON_VERSION = "_coupon_version";
	private static final String KEY_VIDEO_VERSION = "_video_version";
	private static final String KEY_ITINARY_VERSION = "_itinary_version";
	private static final String KEY_MYCONTACT_VERSION = "_mycontact_version";
	private static final String KEY_MYCONTACT2_VERSION = "_mycontact2_version";
	private static final String KEY_MYCONTACT3_VERSION = "_mycontact3_version";
	private static final String KEY_MYCONTACT4_VERSION = "_mycontact4_version";
	private static final String KEY_MYCONTACT5_VERSION = "_mycontact5_version";
	private static final String KEY_ONCALL_VERSION = "_oncall_version";
	
	private static final String KEY_NEW_VERSION = "_new_version";
	private static final String KEY_SHOWED_ALERT_TIME = "_showed_alert_time";
	
	private static final String KEY_ADD_CART_PHONE = "_add_cart_phone";
	private static final String KEY_ADD_CART_EMAIL = "_add_cart_mail";
	private static final String KEY_ADD_CART_FIRST_NAME = "_add_cart_first_name";
	private static final String KEY_ADD_CART_LAST_NAME = "_add_cart_last_name";
	private static final String KEY_ADD_CART_ADDRESS = "_add_cart_address";
	private static final String KEY_ADD_CART_ZIP = "_add_cart_zip";
	private static final String KEY_ADD_CART_CITY = "_add_cart_city";
	private static final String KEY_ADD_CART_COUNTRY_POS = "_add_cart_country_pos";
	
	private static final String KEY_UNLOCK_USER_ID = "_unlock_user_id";
	
	private static final String KEY_XML1_VERSION = "_xml1_version";
	private static final String KEY_XML2_VERSION = "_xml2_version";
	private static final String KEY_XML3_VERSION = "_xml3_version";
	private static final String KEY_XML4_VERSION = "_xml4_version";
	private static final String KEY_XML5_VERSION = "_xml5_version";
	
	/**
	 * The store index is appended with no separator, so index 1 gives "is_unlocked_store1" and
	 * index 12 gives "is_unlocked_store12".
	 */
	private static final String KEY_IS_UNLOCKED_STORE = "is_unlocked_store";
	private static final String KEY_IS_UNLOCKED_MAIN_APP = "is_unlocked_main_app";
	private static final String KEY_USER_ID = "_user_id";
	private static final String KEY_USER_NAME = "_user_name";
	private static final String KEY_USER_QRCODE = "_user_qrcode";
	
	private static final String KEY_VALEO_USER_ID = "_valeo_user_id";
	private static final String KEY_VALEO_ACCOUNT = "_valeo_user_account";
	
	/**
	 * Both fields are set once by the constructor. prefs serves every read, and edt is the one
	 * editor shared by every setter on this instance.
	 */
	private SharedPreferences prefs = null;
	private SharedPreferences.Editor edt = null;

	/**
	 * Every SessionManager opens the same file name, so any instance sees values written by
	 * another. Renaming the file or any key constant loses what is already stored on installed
	 * devices.
	 */
	public SessionManager(Context context) {
		this.prefs = context.getSharedPreferences(
				"_placeapp_pro_prefrence", Context.MODE_PRIVATE);
		// The editor is created once and reused. Each later commit() writes whatever has been put
		// into it since the previous commit.
		edt = prefs.edit();
	}

	public boolean isLoaded() {
		// Reads false until setLoaded(true) has been committed, so a fresh install and a store
		// cleared by reset() both report not loaded.
		return prefs.getBoolean(KEY_IS_LOADED, false);
	}

	public void setLoaded(boolean is_loaded) {
		edt.putBoolean(KEY_IS_LOADED, is_loaded);
		// commit() blocks the calling thread until the file is written and returns whether it
		// succeeded. Neither this setter nor any other checks that result.
		edt.commit();
	}

	public boolean isRegistered() {
		return prefs.getBoolean(KEY_IS_REGISTERED, false);
	}

	public void setRegister(boolean is_registered) {
		edt.putBoolean(KEY_IS_REGISTERED, is_registered);
		edt.commit();
	}

	public String getAppCode() {
		// The literal placeholder comes back until setAppCode stores a value. Passing null to
		// putString removes the key, so setAppCode(null) brings the placeholder back.
		return prefs.getString(KEY_APP_CODE, "YOUR_APP_CODE");
	}

	public void setAppCode(String appCode) {
		edt.putString(KEY_APP_CODE, appCode);
		edt.commit();
	}

	public String getDeviceID() {
		// Null until setDeviceID stores an id. Storing null removes the key.
		return prefs.getString(KEY_DEVICE_ID, null);
	}

	public void setDeviceID(String device_id) {
		edt.putString(KEY_DEVICE_ID, device_id);
		edt.commit();
	}

	/**
	 * The caller picks the fallback. With nothing stored, getLanguage("fr") returns "fr", while
	 * the no-argument form returns "en".
	 */
	public String getLanguage(String defaultLang) {
		return prefs.getString(KEY_LANGUAGE, defaultLang);
	}
	
	public String getLanguage() {
		return prefs.getString(KEY_LANGUAGE, "en");
	}

	public void setLanguage(String language) {
		edt.putString(KEY_LANGUAGE, language);
		edt.commit();
	}

	public String getAddCartEmail() {
		// Each cart field has its own key and reads null until first saved, so a partly filled
		// form is restored field by field.
		return prefs.getString(KEY_ADD_CART_EMAIL, null);
	}

	public void setAddCartEmail(String email) {
		edt.putString(KEY_ADD_CART_EMAIL, email);
		edt.commit();
	}
	
	public String getAddCartPhone() {
		return prefs.getString(KEY_ADD_CART_PHONE, null);
	}

	public void setAddCartPhone(String phone) {
		edt.putString(KEY_ADD_CART_PHONE, phone);
		edt.commit();
	}

	public String getAddCartFirstName() {
		return prefs.getString(KEY_ADD_CART_FIRST_NAME, null);
	}

	public void setAddCartFirstName(String first_name) {
		edt.putString(KEY_ADD_CART_FIRST_NAME, first_name);
		edt.commit();
	}
	
	public String getAddCartLastName() {
		return prefs.getString(KEY_ADD_CART_LAST_NAME, null);
	}

	public void setAddCartLastName(String last_name) {
		edt.putString(KEY_ADD_CART_LAST_NAME, last_name);
		edt.commit();
	}
	
	public String getAddCartAddress() {
		return prefs.getString(KEY_ADD_CART_ADDRESS, null);
	}

	public void setAddCartAddress(String address) {
		edt.putString(KEY_ADD_CART_ADDRESS, address);
		edt.commit();
	}
	
	public String getAddCartZip() {
		return prefs.getString(KEY_ADD_CART_ZIP, null);
	}

	public void setAddCartZip(String zip) {
		edt.putString(KEY_ADD_CART_ZIP, zip);
		edt.commit();
	}
	
	public String getAddCartCity() {
		return prefs.getString(KEY_ADD_CART_CITY, null);
	}

	public void setAddCartCity(String city) {
		edt.putString(KEY_ADD_CART_CITY, city);
		edt.commit();
	}
	
	public int getAddCartCountryPos() {
		// Falls back to -1, so a caller can tell "no country saved" apart from a saved position 0.
		return prefs.getInt(KEY_ADD_CART_COUNTRY_POS, -1);
	}

	public void setAddCartCountryPos(int country_pos) {
		edt.putInt(KEY_ADD_CART_COUNTRY_POS, country_pos);
		edt.commit();
	}
	
	public long getUserID() {
		// Falls back to -1 when no user is saved. The intranet, maintenance and unlock ids below
		// fall back to 0 instead.
		return prefs.getLong(KEY_USER_ID, -1);
	}
	
	public void setUserID(long user_id) {
		edt.putLong(KEY_USER_ID, user_id);
		edt.commit();
	}
	
	public String getUserName() {
		return prefs.getString(KEY_USER_NAME, null);
	}
	
	public void setUserName(String username) {
		edt.putString(KEY_USER_NAME, username);
		edt.commit();
	}
	
	public String getUserQRCode() {
		return prefs.getString(KEY_USER_QRCODE, null);
	}
	
	public void setUserQRCode(String qrcode) {
		edt.putString(KEY_USER_QRCODE, qrcode);
		edt.commit();
	}

	public void reset() {
		// Removes every key in the file, including versions, unlock flags, language and user data.
		// Afterwards every getter returns its fallback, for example -1 for versions and "en" from
		// getLanguage(). Every setter commits at once, so no earlier put is still pending in the
		// editor here.
		edt.clear();
		edt.commit();
	}

	// Annonceo

	public int getAddAnnonceoCityPos() {
		// The key is an inline literal. Because the fallback is 0, an unsaved position reads the
		// same as a saved first item.
		return prefs.getInt("annonceo_add_city", 0);
	}

	public void setAddAnnonceoCityPos(int city) {
		edt.putInt("annonceo_add_city", city);
		edt.commit();
	}
	
	public int getAddAnnonceoThemePos() {
		return prefs.getInt("annonceo_add_theme", 0);
	}

	public void setAddAnnonceoThemePos(int theme) {
		edt.putInt("annonceo_add_theme", theme);
		edt.commit();
	}
	
	/**
	 * Uses its own key, "notify_add_theme", separate from the ad theme position above.
	 */
	public int getAddNotifyThemePos() {
		return prefs.getInt("notify_add_theme", 0);
	}

	public void setAddNotifyThemePos(int theme) {
		edt.putInt("notify_add_theme", theme);
		edt.commit();
	}

	public String getAddAnnonceoPhone() {
		return prefs.getString("annonceo_add_phone", null);
	}

	public void setAddAnnonceoPhone(String phone) {
		edt.putString("annonceo_add_phone", phone);
		edt.commit();
	}

	public String getAddAnnonceoEmail() {
		return prefs.getString("annonceo_add_email", null);
	}

	public void setAddAnnonceoEmail(String email) {
		edt.putString("annonceo_add_email", email);
		edt.commit();
	}
	
	public int getStoreVersion(int storeIndex) {
		// The getter and setter build the same formatted key. An index with nothing saved reads
		// -1.
		return prefs.getInt(String.format(STORE_VERSION_KEY, storeIndex), -1);
	}

	public void setStoreVersion(int storeIndex, int version) {
		edt.putInt(String.format(STORE_VERSION_KEY, storeIndex), version);
		edt.commit();
	}

	public int getAppVersion() {
		// Like every version getter in this class, this falls back to -1 when nothing is stored.
		// Any saved version of 0 or more therefore differs from the unsaved state.
		return prefs.getInt(KEY_APP_VERSION, -1);
	}

	public void setAppVersion(int version) {
		edt.putInt(KEY_APP_VERSION, version);
		edt.commit();
	}
	
	public int getNewVersion() {
		return prefs.getInt(KEY_NEW_VERSION, -1);
	}

	public void setNewVersion(int version) {
		edt.putInt(KEY_NEW_VERSION, version);
		edt.commit();
	}
	
	public int getEventVersion() {
		return prefs.getInt(KEY_EVENT_VERSION, -1);
	}

	public void setEventVersion(int version) {
		edt.putInt(KEY_EVENT_VERSION, version);
		edt.commit();
	}
	
	public int getGalleryVersion() {
		return prefs.getInt(KEY_GALLERY_VERSION, -1);
	}

	public void setGalleryVersion(int version) {
		edt.putInt(KEY_GALLERY_VERSION, version);
		edt.commit();
	}
	
	public int getCouponVersion() {
		return prefs.getInt(KEY_COUPON_VERSION, -1);
	}

	public void setCouponVersion(int version) {
		edt.putInt(KEY_COUPON_VERSION, version);
		edt.commit();
	}
	
	public int getPlaceVersion() {
		return prefs.getInt(KEY_PLACE_VERSION, -1);
	}

	public void setPlaceVersion(int version) {
		edt.putInt(KEY_PLACE_VERSION, version);
		edt.commit();
	}
	
	public int getVideoVersion() {
		return prefs.getInt(KEY_VIDEO_VERSION, -1);
	}

	public void setVideoVersion(int version) {
		edt.putInt(KEY_VIDEO_VERSION, version);
		edt.commit();
	}
	
	public int getAlertVersion() {
		return prefs.getInt(KEY_ALERT_VERSION, -1);
	}

	public void setAlertVersion(int version) {
		edt.putInt(KEY_ALERT_VERSION, version);
		edt.commit();
	}
	
	public int getAnnonceVersion() {
		// The method name differs from its constant: it reads KEY_ANNONCEO_VERSION.
		return prefs.getInt(KEY_ANNONCEO_VERSION, -1);
	}

	public void setAnnonceVersion(int version) {
		edt.putInt(KEY_ANNONCEO_VERSION, version);
		edt.commit();
	}
	
	public int getMyContactVersion() {
		return prefs.getInt(KEY_MYCONTACT_VERSION, -1);
	}

	public void setMyContactVersion(int version) {
		edt.putInt(KEY_MYCONTACT_VERSION, version);
		edt.commit();
	}
	
	public int getMyContact2Version() {
		return prefs.getInt(KEY_MYCONTACT2_VERSION, -1);
	}

	public void setMyContact2Version(int version) {
		edt.putInt(KEY_MYCONTACT2_VERSION, version);
		edt.commit();
	}
	
	public int getMyContact3Version() {
		return prefs.getInt(KEY_MYCONTACT3_VERSION, -1);
	}

	public void setMyContact3Version(int version) {
		edt.putInt(KEY_MYCONTACT3_VERSION, version);
		edt.commit();
	}
	
	/**
	 * The on-call version has its own key, separate from the contact versions around it.
	 */
	public int getOnCallVersion() {
		return prefs.getInt(KEY_ONCALL_VERSION, -1);
	}

	public void setOnCallVersion(int version) {
		edt.putInt(KEY_ONCALL_VERSION, version);
		edt.commit();
	}
	public int getMyContact4Version() {
		return prefs.getInt(KEY_MYCONTACT4_VERSION, -1);
	}

	public void setMyContact4Version(int version) {
		edt.putInt(KEY_MYCONTACT4_VERSION, version);
		edt.commit();
	}
	
	public int getMyContact5Version() {
		return prefs.getInt(KEY_MYCONTACT5_VERSION, -1);
	}

	public void setMyContact5Version(int version) {
		edt.putInt(KEY_MYCONTACT5_VERSION, version);
		edt.commit();
	}
	
	public int getItinaryVersion() {
		return prefs.getInt(KEY_ITINARY_VERSION, -1);
	}

	public void setItinaryVersion(int version) {
		edt.putInt(KEY_ITINARY_VERSION, version);
		edt.commit();
	}
	
	public long getShowedAlertTime() {
		// Returns -1 until a time is stored. The long is kept exactly as the caller passes it, in
		// whatever unit the caller uses.
		return prefs.getLong(KEY_SHOWED_ALERT_TIME, -1);
	}

	public void setShowedAlertTime(long time) {
		edt.putLong(KEY_SHOWED_ALERT_TIME, time);
		edt.commit();
	}

	public boolean isUnlockedStore(int storeIndex) {
		// Each store index has its own flag, and all flags read false until set. reset() locks
		// every store again along with the main app flag.
		return prefs.getBoolean(KEY_IS_UNLOCKED_STORE + storeIndex, false);
	}
	
	public void setUnlockedStore(int storeIndex, boolean unlocked) {
		edt.putBoolean(KEY_IS_UNLOCKED_STORE + storeIndex, unlocked);
		edt.commit();
	}
	
	public boolean isUnlockedMainApp() {
		// Reads false until setUnlockedMainApp(true) is committed.
		return prefs.getBoolean(KEY_IS_UNLOCKED_MAIN_APP, false);
	}
	
	public void setUnlockedMainApp(boolean unlocked) {
		edt.putBoolean(KEY_IS_UNLOCKED_MAIN_APP, unlocked);
		edt.commit();
	}
	
	public long getIntranetMemberID() {
		// Stored under an inline key with fallback 0, so 0 stands for "no member saved".
		return prefs.getLong("intranet_member_id", 0);
	}
	
	public void setIntranetMemberID(long id) {
		edt.putLong("intranet_member_id", id);
		edt.commit();
	}
	// Maintenance:start
	public long getMaintenanceManagerID() {
		// A separate key from the intranet id, although both are longs that fall back to 0.
		return prefs.getLong("maintenance_member_id", 0);
	}
	
	public void setMaintenanceManagerID(long id) {
		edt.putLong("maintenance_member_id", id);
		edt.commit();
	}
	// Maintenance:end

	public int getHomeScreenVersion() {
		// The home screen version uses an inline key without an underscore, but follows the same
		// -1 fallback as the other versions.
		return prefs.getInt("home_screen_version", -1);
	}

	public void setHomeScreenVersion(int version) {
		edt.putInt("home_screen_version", version);
		edt.commit();
	}
	
	public String getPlaceAppMessage() {
		// Keys are case-sensitive, so this value is found only under the exact mixed-case key
		// "PlaceAppMessage". It reads null until set.
		return prefs.getString("PlaceAppMessage", null);
	}
	
	public void setPlaceAppMessage(String msg) {
		edt.putString("PlaceAppMessage", msg);
		edt.commit();
	}
	
	public String getValeoUserId() {
		// This string and the account below read null until set. Storing null removes the key
		// again.
		return prefs.getString(KEY_VALEO_USER_ID, null);
	}

	public void setValeoUserId(String user_id) {
		edt.putString(KEY_VALEO_USER_ID, user_id);
		edt.commit();
	}
	
	public String getValeoUserAccount() {
		return prefs.getString(KEY_VALEO_ACCOUNT, null);
	}

	public void setValeoUserAccount(String account) {
		edt.putString(KEY_VALEO_ACCOUNT, account);
		edt.commit();
	}
	
	public long getUnlockUserId() {
		// Falls back to 0 rather than the -1 used by getUserID, so callers need to test against
		// the right value for each id.
		return prefs.getLong(KEY_UNLOCK_USER_ID, 0);
	}
	
	public void setUnlockUserId(long id) {
		edt.putLong(KEY_UNLOCK_USER_ID, id);
		edt.commit();
	}
	
	public int getXML1Version() {
		// The five XML versions use fixed keys, one per method. Unlike store versions, they are
		// not built from an index.
		return prefs.getInt(KEY_XML1_VERSION, -1);
	}

	public void setXML1Version(int version) {
		edt.putInt(KEY_XML1_VERSION, version);
		edt.commit();
	}
	
	public int getXML2Version() {
		return prefs.getInt(KEY_XML2_VERSION, -1);
	}

	public void setXML2Version(int version) {
		edt.putInt(KEY_XML2_VERSION, version);
		edt.commit();
	}
	
	public int getXML3Version() {
		return prefs.getInt(KEY_XML3_VERSION, -1);
	}

	public void setXML3Version(int version) {
		edt.putInt(KEY_XML3_VERSION, version);
		edt.commit();
	}
	
	public int getXML4Version() {
		return prefs.getInt(KEY_XML4_VERSION, -1);
	}

	public void setXML4Version(int version) {
		edt.putInt(KEY_XML4_VERSION, version);
		edt.commit();
	}
	
	public int getXML5Version() {
		return prefs.getInt(KEY_XML5_VERSION, -1);
	}

	public void setXML5Version(int version) {
		// Like the other setters, this commits at once, so getXML5Version on any instance sees the
		// new value as soon as the commit returns.
		edt.putInt(KEY_XML5_VERSION, version);
		edt.commit();
	}
}
