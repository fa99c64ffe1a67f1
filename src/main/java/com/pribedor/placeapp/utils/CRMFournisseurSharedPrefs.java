/*
 * Single shared handle on the supplier-contact preferences: getInstance builds it once,
 * saveUserData writes id, name and e-mail together, getUserId reads the id back and clear empties
 * the file.
 */
package com.pribedor.placeapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pribedor.placeapp.application.IApplication;

/**
 * Keeps the logged-in supplier contact of the supplier CRM in the private preferences file
 * "CRM-Fournisseur". A user id of 0 means nobody is logged in.
 */
public class CRMFournisseurSharedPrefs {

    private static CRMFournisseurSharedPrefs mInstance;

    private SharedPreferences mSharedPreferences;

    private CRMFournisseurSharedPrefs(Context context) {
        mSharedPreferences = context.getSharedPreferences("CRM-Fournisseur", Context.MODE_PRIVATE);
    }

    /**
     * Built from IApplication.getInstance() on the first call and reused for the life of the
     * process.
     */
    public static CRMFournisseurSharedPrefs getInstance() {
        if (mInstance == null)
            mInstance = new CRMFournisseurSharedPrefs(IApplication.getInstance());
        return mInstance;
    }

    public void saveUserData(long userId, String name, String email) {
        // apply writes to memory at once and to disk later, so getUserId right after returns the
        // new id.
        mSharedPreferences.edit()
                .putLong("FcontactId", userId)
                .putString("ContactName", name)
                .putString("ContactMail", email)
                .apply();
    }

    public long getUserId() {
        // Gives 0 when nothing is saved; saving 0 as the id reads the same as no login.
        return mSharedPreferences.getLong("FcontactId", 0L);
    }

    /**
     * Forgets the logged-in contact, so getUserId gives 0 again.
     */
    public void clear() {
        // Removes name and e-mail too, not only the id.
        mSharedPreferences.edit().clear().apply();
    }
}
