/*
 * Keeps CRM configuration in a private SharedPreferences file named "CRM", shared through one
 * lazily created instance. Two kinds of entries live side by side in that file. saveData copies a
 * map of string values, which getCRMDuration and the CRMIs* checks later parse from text. The
 * other save/get pairs store typed booleans, ints, floats and strings under their own keys. Each
 * key must be read with the type it was written with; isLoaded reports whether a saveData batch
 * containing "CRMDuration" arrived, and clear() removes both kinds at once.
 */
package com.pribedor.placeapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class CRMConfigsHelper {

    /**
     * Created on the first getInstance call; every later caller shares it and its open preferences
     * file.
     */
    private static CRMConfigsHelper mInstance;

    /**
     * Every accessor below goes through this one handle, so writes from any caller are visible to
     * all others as soon as apply() returns.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Reached only through getInstance; MODE_PRIVATE keeps the file readable only by this app.
     */
    private CRMConfigsHelper(Context context) {
        mSharedPreferences = context.getSharedPreferences("CRM", Context.MODE_PRIVATE);
    }

    /**
     * The context is used only when no instance exists yet. On later calls the argument is
     * ignored, so a different context passed later has no effect.
     */
    public static CRMConfigsHelper getInstance(Context context) {
        if (mInstance == null)
            mInstance = new CRMConfigsHelper(context);
        return mInstance;
    }

    /**
     * Puts every map entry as a string into one editor and applies them together, so the whole map
     * lands in memory at once. Keys present in the map overwrite stored values, and keys not in
     * the map keep theirs. Under the Editor contract a null value removes its key. An empty map
     * changes nothing.
     */
    public void saveData(Map<String, String> data) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        for(String key : data.keySet())
            editor.putString(key, data.get(key));
        editor.apply();
    }

    /**
     * Returns the raw string stored by saveData, or null when the key was never saved. A key
     * written by one of the typed setters below holds a non-string value, and getString on it
     * throws ClassCastException.
     */
    public String getData(String key) {
        return mSharedPreferences.getString(key, null);
    }

    public boolean isLoaded() {
        // Treats the presence of "CRMDuration" as the sign that a saveData batch arrived. A batch
        // without that key leaves this false even though its other values are stored.
        return mSharedPreferences.getString("CRMDuration", null) != null;
    }

    /*Gestion du CRM*/
    public int getCRMDuration() {
        // Parses the stored text as a decimal int: "45" gives 45, and a missing key falls back to
        // "0" and so gives 0. A value such as "4.5", "" or one beyond int range throws
        // NumberFormatException.
        return Integer.parseInt(mSharedPreferences.getString("CRMDuration", "0"));
    }

    public boolean isTicket() {
        // Flags saved through saveData are text, so each check is a case-sensitive comparison with
        // "true". A stored "true" gives true, while "True", "1" or a missing key (default "false")
        // give false. The same rule holds for every CRMIs* check down to isActif.
        return "true".equals(mSharedPreferences.getString("CRMIsTicket", "false"));
    }

    public boolean isTimeUser() {
        return "true".equals(mSharedPreferences.getString("CRMIsTimeUser", "false"));
    }

    public boolean isFacture() {
        return "true".equals(mSharedPreferences.getString("CRMIsFacture", "false"));
    }

    public boolean isDevis() {
        return "true".equals(mSharedPreferences.getString("CRMIsDevis", "false"));
    }

    public boolean isGED() {
        return "true".equals(mSharedPreferences.getString("CRMIsGED", "false"));
    }

    public boolean isFournisseur() {
        return "true".equals(mSharedPreferences.getString("CRMIsFournisseur", "false"));
    }

    public boolean isEmailing() {
        return "true".equals(mSharedPreferences.getString("CRMIsEmailing", "false"));
    }

    public boolean isCommSuivi() {
        return "true".equals(mSharedPreferences.getString("CRMIsCommSuivi", "false"));
    }

    public boolean isTimeSheet() {
        return "true".equals(mSharedPreferences.getString("CRMIsTimeSheet", "false"));
    }

    public boolean isFamille() {
        return "true".equals(mSharedPreferences.getString("CRMIsFamille", "false"));
    }

    public boolean isSousFamille() {
        return "true".equals(mSharedPreferences.getString("CRMIsSousFamille", "false"));
    }

    public boolean isDelais() {
        return "true".equals(mSharedPreferences.getString("CRMIsDelais", "false"));
    }

    public boolean isActif() {
        // The key is "CRMActif", without the "Is" the other keys carry, so the map given to
        // saveData must use that exact key.
        return "true".equals(mSharedPreferences.getString("CRMActif", "false"));
    }

    public void saveCRMAnnuaireIsAudit(boolean value) {
        // From here on, flags are stored as real booleans by their own save methods and read back
        // as false when unset. If saveData ever stored a string under one of these keys, the
        // boolean getter would throw ClassCastException.
        mSharedPreferences.edit().putBoolean("crm_annuaire_is_audit", value).apply();
    }

    public boolean isCRMAnnuaireIntervention() {
        // Shares the "crm_annuaire_is_intervention" key with the setter below; renaming only one
        // side would make this always return false.
        return mSharedPreferences.getBoolean("crm_annuaire_is_intervention", false);
    }

    public void saveCRMAnnuaireIntervention(boolean value) {
        mSharedPreferences.edit().putBoolean("crm_annuaire_is_intervention", value).apply();
    }

    public boolean isCRMAnnuaireCertificate() {
        return mSharedPreferences.getBoolean("crm_annuaire_is_certificate", false);
    }

    public boolean isAnnuaireFleet() {
        return mSharedPreferences.getBoolean("crm_annuaire_is_fleet", false);
    }

    public void saveCRMAnnuaireFleet(boolean value) {
        mSharedPreferences.edit().putBoolean("crm_annuaire_is_fleet", value).apply();
    }

    public boolean isAnnuaireClientProject() {
        return mSharedPreferences.getBoolean("crm_annuaire_is_client_project", false);
    }

    public void saveCRMAnnuaireClientProject(boolean value) {
        mSharedPreferences.edit().putBoolean("crm_annuaire_is_client_project", value).apply();
    }

    public void saveCRMAnnuaireCertificate(boolean value) {
        mSharedPreferences.edit().putBoolean("crm_annuaire_is_certificate", value).apply();
    }

    /**
     * Reads the key written by saveCRMAnnuaireIsAudit further up. Getter and setter pairs are not
     * always next to each other, so compare the key strings when changing either one.
     */
    public boolean isCRMAnnuaireIsAudit() {
        return mSharedPreferences.getBoolean("crm_annuaire_is_audit", false);
    }

    public void saveCRMAnnuaireIsCommercial(boolean value) {
        mSharedPreferences.edit().putBoolean("crm_annuaire_is_commercial", value).apply();
    }

    public boolean isCRMAnnuaireIsCommercial() {
        return mSharedPreferences.getBoolean("crm_annuaire_is_commercial", false);
    }

    public void clear() {
        // Removes every key in the "CRM" file, both saveData strings and typed values. Afterwards
        // isLoaded returns false, and every getter returns its default.
        mSharedPreferences.edit().clear().apply();
    }

    public void saveCRMOvourage(boolean isOvourage) {
        mSharedPreferences.edit().putBoolean("crm_annuaire_is_ovourage", isOvourage).apply();
    }

    public boolean isCRMOvourage() {
        return mSharedPreferences.getBoolean("crm_annuaire_is_ovourage", false);
    }

    public void saveCRMAnnonceo(boolean isAnnonces) {
        // The getter and setter share the "crm_annuaire_is_annonceo" key even though the parameter
        // is named isAnnonces.
        mSharedPreferences.edit().putBoolean("crm_annuaire_is_annonceo", isAnnonces).apply();
    }

    public boolean isCRMAnnonceo() {
        return mSharedPreferences.getBoolean("crm_annuaire_is_annonceo", false);
    }

    public void saveCRMIsSMS(boolean isSMS) {
        mSharedPreferences.edit().putBoolean("crm_annuaire_is_sms", isSMS).apply();
    }

    public boolean isCRMSMS() {
        return mSharedPreferences.getBoolean("crm_annuaire_is_sms", false);
    }

    public void saveCRMIsGame(boolean isGame) {
        mSharedPreferences.edit().putBoolean("crm_annuaire_is_game", isGame).apply();
    }

    public boolean isCRMGame() {
        return mSharedPreferences.getBoolean("crm_annuaire_is_game", false);
    }

    public boolean isCRMForm() {
        // The form flag and the form-list flag below use separate keys, so storing one never
        // changes the other.
        return mSharedPreferences.getBoolean("crm_annuaire_is_form", false);
    }

    public void saveCRMIsForm(boolean isForm) {
        mSharedPreferences.edit().putBoolean("crm_annuaire_is_form", isForm).apply();
    }

    public boolean isCRMFormList() {
        return mSharedPreferences.getBoolean("crm_annuaire_is_form_list", false);
    }

    public void saveCRMIsFormList(boolean isFormList) {
        mSharedPreferences.edit().putBoolean("crm_annuaire_is_form_list", isFormList).apply();
    }

    public boolean isCRMDigitalGroup() {
        return mSharedPreferences.getBoolean("crm_annuaire_is_digital_group", false);
    }

    public void saveCRMIsDigitalGroup(boolean isDigital) {
        mSharedPreferences.edit().putBoolean("crm_annuaire_is_digital_group", isDigital).apply();
    }

    public boolean isCRMProfile() {
        return mSharedPreferences.getBoolean("crm_annuaire_is_profile", false);
    }

    public void saveCRMIsProfile(boolean isProfile) {
        mSharedPreferences.edit().putBoolean("crm_annuaire_is_profile", isProfile).apply();
    }

    public boolean isCRMProfileInfo() {
        // The profile sub-flags from here on use the "crm_is_profile_" prefix rather than
        // "crm_annuaire_is_", and each getter must keep its setter's exact key.
        return mSharedPreferences.getBoolean("crm_is_profile_info", false);
    }

    public void saveCRMIsProfileInfo(boolean isProfileInfo) {
        mSharedPreferences.edit().putBoolean("crm_is_profile_info", isProfileInfo).apply();
    }

    public boolean isCRMProfileForm() {
        return mSharedPreferences.getBoolean("crm_is_profile_form", false);
    }

    public void saveCRMIsProfileForm(boolean isForm) {
        mSharedPreferences.edit().putBoolean("crm_is_profile_form", isForm).apply();
    }

    public boolean isCRMProfileStat() {
        return mSharedPreferences.getBoolean("crm_is_profile_stat", false);
    }

    public void saveCRMIsProfileStat(boolean isStat) {
        mSharedPreferences.edit().putBoolean("crm_is_profile_stat", isStat).apply();
    }

    public boolean isCRMProfileContact() {
        return mSharedPreferences.getBoolean("crm_is_profile_contact", false);
    }

    public void saveCRMIsProfileContact(boolean isContact) {
        mSharedPreferences.edit().putBoolean("crm_is_profile_contact", isContact).apply();
    }

    public boolean isCRMProfileMessage() {
        return mSharedPreferences.getBoolean("crm_is_profile_message", false);
    }

    public void saveCRMIsProfileMessage(boolean isMessage) {
        mSharedPreferences.edit().putBoolean("crm_is_profile_message", isMessage).apply();
    }

    public boolean isCRMProfileBlessure() {
        return mSharedPreferences.getBoolean("crm_is_profile_blessure", false);
    }

    public void saveCRMIsProfileBlessure(boolean isBlessure) {
        mSharedPreferences.edit().putBoolean("crm_is_profile_blessure", isBlessure).apply();
    }

    public boolean isCRMProfileSignal() {
        return mSharedPreferences.getBoolean("crm_is_profile_signal", false);
    }

    public void saveCRMIsProfileSignal(boolean isSignal) {
        mSharedPreferences.edit().putBoolean("crm_is_profile_signal", isSignal).apply();
    }

    public String getCRMProfileTel() {
        // Phone numbers are kept as strings and read back as null until saved; saving null removes
        // the key.
        return mSharedPreferences.getString("crm_is_profile_tel", null);
    }

    public void saveCRMProfileTel(String phone) {
        mSharedPreferences.edit().putString("crm_is_profile_tel", phone).apply();
    }

    public String getCRMProfileMobile() {
        return mSharedPreferences.getString("crm_is_profile_mobile", null);
    }

    public void saveCRMProfileMobile(String phone) {
        mSharedPreferences.edit().putString("crm_is_profile_mobile", phone).apply();
    }

    public boolean isCRMProfileManager() {
        // The manager flag here and the CAB manager flag further down use different keys and are
        // independent.
        return mSharedPreferences.getBoolean("crm_is_profile_manager", false);
    }

    public void saveCRMProfileIsManager(boolean isManager) {
        mSharedPreferences.edit().putBoolean("crm_is_profile_manager", isManager).apply();
    }

    public boolean isCRMEvent() {
        return mSharedPreferences.getBoolean("crm_is_event", false);
    }

    public void saveCRMIsEvent(boolean isEvent) {
        mSharedPreferences.edit().putBoolean("crm_is_event", isEvent).apply();
    }

    public boolean isAdsIsQuantity() {
        return mSharedPreferences.getBoolean("ads_is_quantity", false);
    }

    public void saveAdsIsQuantity(boolean isQuantity) {
        mSharedPreferences.edit().putBoolean("ads_is_quantity", isQuantity).apply();
    }

    public boolean isAdsIsReference() {
        return mSharedPreferences.getBoolean("ads_is_reference", false);
    }

    public void saveAdsIsReference(boolean isReference) {
        mSharedPreferences.edit().putBoolean("ads_is_reference", isReference).apply();
    }

    public boolean isAdsIsDateBegin() {
        return mSharedPreferences.getBoolean("ads_is_date_begin", false);
    }

    public void saveAdsIsDateBegin(boolean isBegin) {
        mSharedPreferences.edit().putBoolean("ads_is_date_begin", isBegin).apply();
    }

    public boolean isAdsIsDateEnd() {
        return mSharedPreferences.getBoolean("ads_is_date_end", false);
    }

    public void saveAdsIsDateEnd(boolean isEnd) {
        mSharedPreferences.edit().putBoolean("ads_is_date_end", isEnd).apply();
    }

    public boolean isAdsIsFilter() {
        return mSharedPreferences.getBoolean("ads_is_filter", false);
    }

    public void saveAdsIsFilter(boolean isFilter) {
        mSharedPreferences.edit().putBoolean("ads_is_filter", isFilter).apply();
    }

    public String getAdsDisplayType() {
        // Defaults to an empty string rather than null, so callers get a non-null value when
        // nothing was saved. Saving null removes the key and brings that default back.
        return mSharedPreferences.getString("ads_display_type", "");
    }

    public void saveAdsDisplayType(String dType) {
        mSharedPreferences.edit().putString("ads_display_type", dType).apply();
    }

    public String getAdsDefaultDisplay() {
        // Same empty-string default as getAdsDisplayType, under a separate key.
        return mSharedPreferences.getString("ads_default_display", "");
    }

    public void saveAdsDefaultDisplay(String dType) {
        mSharedPreferences.edit().putString("ads_default_display", dType).apply();
    }

    public boolean isProfileDisplayGroup() {
        return mSharedPreferences.getBoolean("profile_is_display_group", false);
    }

    public void saveCRMIsProfileDisplayGroup(boolean isGroup) {
        mSharedPreferences.edit().putBoolean("profile_is_display_group", isGroup).apply();
    }

    public boolean isShowManager() {
        return mSharedPreferences.getBoolean("crm_is_show_manager", false);
    }

    public void saveCRMIsShowMnager(boolean isShow) {
        // Writes "crm_is_show_manager", the key isShowManager reads.
        mSharedPreferences.edit().putBoolean("crm_is_show_manager", isShow).apply();
    }

    public String getIntro() {
        // The intro, description and contact email are plain strings and read back as null until
        // saved.
        return mSharedPreferences.getString("crm_intro", null);
    }

    public void saveCRMIntro(String intro) {
        mSharedPreferences.edit().putString("crm_intro", intro).apply();
    }

    public String getDescription() {
        return mSharedPreferences.getString("crm_description", null);
    }

    public void saveCRMDescription(String desc) {
        mSharedPreferences.edit().putString("crm_description", desc).apply();
    }

    public String getEmailContact() {
        return mSharedPreferences.getString("crm_email_contact", null);
    }

    public void saveEmailContact(String mail) {
        mSharedPreferences.edit().putString("crm_email_contact", mail).apply();
    }

    public boolean isProfileCAB() {
        return mSharedPreferences.getBoolean("crm_is_profile_cab", false);
    }

    public void saveProfileIsCAB(boolean isCAB) {
        // "crm_is_profile_cab" and "crm_is_cab" below are different keys, so the profile and CRM
        // variants are stored independently.
        mSharedPreferences.edit().putBoolean("crm_is_profile_cab", isCAB).apply();
    }

    public boolean isCRMCAB() {
        return mSharedPreferences.getBoolean("crm_is_cab", false);
    }

    public void saveCRMIsCAB(boolean isCAB) {
        mSharedPreferences.edit().putBoolean("crm_is_cab", isCAB).apply();
    }

    public boolean isProfileManagerCAB() {
        return mSharedPreferences.getBoolean("crm_is_profile_manager_cab", false);
    }

    public void saveProfileIsManagerCAB(boolean isManager) {
        mSharedPreferences.edit().putBoolean("crm_is_profile_manager_cab", isManager).apply();
    }

    public boolean isCRMProfileXML() {
        return mSharedPreferences.getBoolean("crm_is_profile_xml", false);
    }

    public void saveCRMIsProfileXML(boolean isXML) {
        mSharedPreferences.edit().putBoolean("crm_is_profile_xml", isXML).apply();
    }

    public String getCRMUrl() {
        // Returns null until saveCRMUrl has stored a value; callers must handle that case.
        return mSharedPreferences.getString("crm_url", null);
    }

    public void saveCRMUrl(String url) {
        mSharedPreferences.edit().putString("crm_url", url).apply();
    }

    public boolean isCRMTimeSheet() {
        // A typed boolean kept separately from the text flag "CRMIsTimeSheet" that isTimeSheet
        // parses, so the two can disagree.
        return mSharedPreferences.getBoolean("crm_is_time_sheet", false);
    }

    public void saveCRMIsTimeSheet(boolean isTS) {
        mSharedPreferences.edit().putBoolean("crm_is_time_sheet", isTS).apply();
    }

    public int getAnnuaireAnnonceProfile() {
        // Profile numbers are stored as int and read back as 0 when never saved. Only
        // saveAnnuaireAnnonceProfile should write this key, because getInt on a value of another
        // type throws ClassCastException.
        return mSharedPreferences.getInt("annuaire_annonce_profile", 0);
    }

    public void saveAnnuaireAnnonceProfile(int profile) {
        mSharedPreferences.edit().putInt("annuaire_annonce_profile", profile).apply();
    }

    public boolean isCRMMedia() {
        return mSharedPreferences.getBoolean("crm_is_media", false);
    }

    public void saveCRMMedia(boolean isMedia) {
        mSharedPreferences.edit().putBoolean("crm_is_media", isMedia).apply();
    }

    public int getAnnuaireMediaProfile() {
        // Same int storage and default of 0 as the announce profile, under its own key.
        return mSharedPreferences.getInt("annuaire_media_profile", 0);
    }

    public void saveAnnuaireMediaProfile(int profile) {
        mSharedPreferences.edit().putInt("annuaire_media_profile", profile).apply();
    }

    public boolean isCRMAnnonceLocation() {
        return mSharedPreferences.getBoolean("crm_is_annonceo_location", false);
    }

    public void saveCRMAnnonceLocation(boolean isLocation) {
        mSharedPreferences.edit().putBoolean("crm_is_annonceo_location", isLocation).apply();
    }

    public boolean isCRMAnnonceLocationCompulsory() {
        // The required flag is stored apart from isCRMAnnonceLocation, so either can be true while
        // the other is false.
        return mSharedPreferences.getBoolean("crm_is_annonceo_location_required", false);
    }

    public void saveCRMAnnonceLocationCompulsory(boolean isCompulsory) {
        mSharedPreferences.edit().putBoolean("crm_is_annonceo_location_required", isCompulsory).apply();
    }

    public boolean isCRMAnnonceComment() {
        return mSharedPreferences.getBoolean("crm_is_annonceo_comment", false);
    }

    public void saveCRMAnnonceComment(boolean isComment) {
        mSharedPreferences.edit().putBoolean("crm_is_annonceo_comment", isComment).apply();
    }

    public float getCRMTimeSheetDefault() {
        // Stored as a float. The default literal 0 widens to 0.0f, so an unsaved value reads as
        // 0.0.
        return mSharedPreferences.getFloat("crm_timesheet_default", 0);
    }

    public void saveCRMTimeSheetDefault(float value) {
        mSharedPreferences.edit().putFloat("crm_timesheet_default", value).apply();
    }

    public boolean isCRMIsProfileFX1() {
        // FX1 and FX2 use separate keys, "crm_profile_fx1" and "crm_profile_fx2", each defaulting
        // to false.
        return mSharedPreferences.getBoolean("crm_profile_fx1", false);
    }

    public void saveCRMIsProfileFX1(boolean isFX) {
        mSharedPreferences.edit().putBoolean("crm_profile_fx1", isFX).apply();
    }

    public boolean isCRMIsProfileFX2() {
        return mSharedPreferences.getBoolean("crm_profile_fx2", false);
    }

    public void saveCRMIsProfileFX2(boolean isFX) {
        mSharedPreferences.edit().putBoolean("crm_profile_fx2", isFX).apply();
    }

    public boolean isCRMProfileIntel() {
        return mSharedPreferences.getBoolean("crm_profile_intel", false);
    }

    public void saveCRMIsProfileIntel(boolean isIntel) {
        mSharedPreferences.edit().putBoolean("crm_profile_intel", isIntel).apply();
    }

    public String getAnnuaireQrcode() {
        // The key is spelled "crm_anuaire_qrcode", unlike the "crm_annuaire_" keys above; the
        // getter and setter both use this same spelling.
        return mSharedPreferences.getString("crm_anuaire_qrcode", null);
    }

    public void saveAnnuaireQrcode(String qrcode) {
        mSharedPreferences.edit().putString("crm_anuaire_qrcode", qrcode).apply();
    }

    public boolean isCRMAnnoncePicture() {
        // Stored under "crm_ads_picture" rather than an "annonce" key, and reads as false until
        // saveCRMIsAnnoncePicture stores a value.
        return mSharedPreferences.getBoolean("crm_ads_picture", false);
    }

    public void saveCRMIsAnnoncePicture(boolean isPicture) {
        mSharedPreferences.edit().putBoolean("crm_ads_picture", isPicture).apply();
    }
}
