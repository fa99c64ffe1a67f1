/*
 * Persists the signed-in contact's profile, five show flags and several per-section version
 * counters in a private SharedPreferences file named "CRM-Client", and rebuilds a UserInfo from
 * them. Every caller shares one lazily created instance, bound to the application object, through
 * getInstance. saveUserInfo writes the whole record in one editor batch, and the single setters
 * change one counter or flag on its own. getUserInfo reads every key back through those same
 * getters, so each key string must match between writer and reader. After clearData the getters
 * return their defaults: null for strings, 0 for longs and true for the show flags.
 */
package com.pribedor.placeapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.crmclient.UserInfo;

public class CRMClientConfigsHelper {

    /**
     * Created on the first getInstance call and returned unchanged by every later call.
     */
    private static CRMClientConfigsHelper mInstance;

    /**
     * Opened once in the constructor; every getter and setter below reads or writes this same
     * file.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Private, so instances come only from getInstance; MODE_PRIVATE keeps the file readable only
     * by this app.
     */
    private CRMClientConfigsHelper(Context context) {
        mSharedPreferences = context.getSharedPreferences("CRM-Client", Context.MODE_PRIVATE);
    }

    /**
     * Builds the instance on the first call, passing the application object as the Context; later
     * calls return that same object.
     */
    public static CRMClientConfigsHelper getInstance() {
        if (mInstance == null)
            mInstance = new CRMClientConfigsHelper(IApplication.getInstance());
        return mInstance;
    }

    /**
     * Writes every field of info in one batch. apply() updates the in-memory copy at once and
     * writes to disk in the background, so a getter called right after sees the new values. The
     * project id is not part of this batch. A null string field removes its key, so the matching
     * getter returns null again.
     */
    public void saveUserInfo(UserInfo info) {
        mSharedPreferences.edit()
                .putString("ContactId", info.getId())
                .putString("ContactName", info.getName())
                .putString("ContactMail", info.getEmail())
                .putString("ClientId", info.getClientId())
                .putString("CRMId", info.getCrmId())
                .putLong("CRMTemplateVersion", info.getTemplateVersion())
                .putBoolean("CRMIsClientQuote", info.isQuote())
                .putBoolean("CRMIsClientBill", info.isBill())
                .putBoolean("CRMIsClientTicket", info.isTicket())
                .putBoolean("CRMIsClientMessage", info.isMessage())
                .putBoolean("CRMIsClientDoc", info.isDoc())
                .putLong("ProjectVersion", info.getProjectVersion())
                .putLong("MessageVersion", info.getMessageVersion())
                .putLong("BillVersion", info.getBillVersion())
                .putLong("TicketVersion", info.getTicketVersion())
                .putLong("DocumentVersion", info.getDocumentVersion())
                .putString("ProjectName", info.getProjectName())
                .putLong("ProjetDateBegin", info.getProjectBegin())
                .apply();
    }

    /**
     * Rebuilds a UserInfo by calling each getter, so missing keys come back as defaults. For
     * example, after clearData the result has a null id and name, every version at 0 and all five
     * show flags true. The project id comes from whatever setProjectId last stored, not from
     * saveUserInfo.
     */
    public UserInfo getUserInfo() {
        UserInfo info = new UserInfo();
        info.setId(getUserId());
        info.setName(getUsername());
        info.setEmail(getUserEmail());
        info.setClientId(getClientId());
        info.setCrmId(getCRMId());
        info.setTemplateVersion(getTemplateVersion());
        info.setQuote(isShowQuote());
        info.setBill(isShowBill());
        info.setTicket(isShowTicket());
        info.setMessage(isShowMessage());
        info.setDoc(isShowDoc());
        info.setProjectVersion(getProjectVersion());
        info.setMessageVersion(getMessageVersion());
        info.setBillVersion(getBillVersion());
        info.setTicketVersion(getTicketVersion());
        info.setDocumentVersion(getDocumentVersion());
        info.setProjectName(getProjectName());
        info.setProjectBegin(getProjectBegin());
        info.setProjectId(getProjectId());
        return info;
    }

    /**
     * Removes every key in the "CRM-Client" file in a single apply, including the project id that
     * saveUserInfo never writes.
     */
    public void clearData() {
        mSharedPreferences.edit().clear().apply();
    }

    /**
     * Each version counter reads 0 until a value is saved through its setter or through
     * saveUserInfo.
     */
    public long getDocumentVersion() {
        return mSharedPreferences.getLong("DocumentVersion", 0);
    }

    public void setDocumentVersion(long value) {
        mSharedPreferences.edit().putLong("DocumentVersion", value).apply();
    }

    public long getProjectVersion() {
        return mSharedPreferences.getLong("ProjectVersion", 0);
    }

    public void setProjectVersion(long value) {
        mSharedPreferences.edit().putLong("ProjectVersion", value).apply();
    }

    public long getMessageVersion() {
        return mSharedPreferences.getLong("MessageVersion", 0);
    }

    public void setMessageVersion(long value) {
        mSharedPreferences.edit().putLong("MessageVersion", value).apply();
    }

    public long getBillVersion() {
        return mSharedPreferences.getLong("BillVersion", 0);
    }

    public void setBillVersion(long value) {
        mSharedPreferences.edit().putLong("BillVersion", value).apply();
    }

    public long getTicketVersion() {
        return mSharedPreferences.getLong("TicketVersion", 0);
    }

    public void setTicketVersion(long value) {
        mSharedPreferences.edit().putLong("TicketVersion", value).apply();
    }

    /**
     * String fields return null when their key is absent, for example after clearData, so callers
     * must handle null.
     */
    public String getUserId() {
        return mSharedPreferences.getString("ContactId", null);
    }

    public String getUsername() {
        return mSharedPreferences.getString("ContactName", null);
    }

    public String getUserEmail() {
        return mSharedPreferences.getString("ContactMail", null);
    }

    public String getClientId() {
        return mSharedPreferences.getString("ClientId", null);
    }

    public String getCRMId() {
        return mSharedPreferences.getString("CRMId", null);
    }

    public String getProjectName() {
        return mSharedPreferences.getString("ProjectName", null);
    }

    /**
     * The show flags default to true, unlike the other fields. A missing key reads as true, and
     * only a stored false makes the getter return false.
     */
    public boolean isShowTicket() {
        return mSharedPreferences.getBoolean("CRMIsClientTicket", true);
    }

    public void setShowTicket(boolean value) {
        mSharedPreferences.edit().putBoolean("CRMIsClientTicket", value).apply();
    }

    public boolean isShowBill() {
        return mSharedPreferences.getBoolean("CRMIsClientBill", true);
    }

    public void setShowBill(boolean value) {
        mSharedPreferences.edit().putBoolean("CRMIsClientBill", value).apply();
    }

    public boolean isShowQuote() {
        return mSharedPreferences.getBoolean("CRMIsClientQuote", true);
    }

    public void setShowQuote(boolean value) {
        mSharedPreferences.edit().putBoolean("CRMIsClientQuote", value).apply();
    }

    public boolean isShowMessage() {
        return mSharedPreferences.getBoolean("CRMIsClientMessage", true);
    }

    public void setShowMessage(boolean value) {
        mSharedPreferences.edit().putBoolean("CRMIsClientMessage", value).apply();
    }

    public boolean isShowDoc() {
        return mSharedPreferences.getBoolean("CRMIsClientDoc", true);
    }

    public void setShowDoc(boolean value) {
        mSharedPreferences.edit().putBoolean("CRMIsClientDoc", value).apply();
    }

    public long getTemplateVersion() {
        return mSharedPreferences.getLong("CRMTemplateVersion", 0);
    }

    public void setTemplateVersion(long value) {
        mSharedPreferences.edit().putLong("CRMTemplateVersion", value).apply();
    }

    /**
     * The key is "ProjetDateBegin", the same string saveUserInfo writes, and the getter and setter
     * must keep that exact spelling.
     */
    public long getProjectBegin() {
        return mSharedPreferences.getLong("ProjetDateBegin", 0);
    }

    public void setProjectBegin(long value) {
        mSharedPreferences.edit().putLong("ProjetDateBegin", value).apply();
    }

    /**
     * saveUserInfo never writes "ProjetId", so this value stays the same across saveUserInfo calls
     * until setProjectId or clearData changes it.
     */
    public String getProjectId() {
        return mSharedPreferences.getString("ProjetId", null);
    }

    public void setProjectId(String value) {
        mSharedPreferences.edit().putString("ProjetId", value).apply();
    }
}
