/*
 * Keeps incident settings in a private SharedPreferences file behind one lazily created shared
 * instance. saveConfigs stores a string map in one batch, the flag getters read those strings back
 * and the colour getters parse them as hex. The user getters read values written by saveUserInfor.
 */
package com.pribedor.placeapp.controls;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import java.util.Map;

public class IncidentConfig {

    private static IncidentConfig mInstance;

    private SharedPreferences mSharedPreferences;

    private IncidentConfig(Context context) {

        mSharedPreferences = context.getSharedPreferences("IncidentConfigs", Context.MODE_PRIVATE);
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static IncidentConfig getInstance(Context context) {

        if (mInstance == null) {

            mInstance = new IncidentConfig(context);
        }

        return mInstance;
    }

    public void saveConfigs(Map<String, String> settings) {

        SharedPreferences.Editor editor = mSharedPreferences.edit();

        // Each value is stored as a string over any old value for its key; keys absent from the
        // map keep their values.
        for (String key : settings.keySet()) {

            editor.putString(key, settings.get(key));
        }

        editor.apply();
    }

    public boolean isLoaded() {

        // True once any value has been saved under the register key, even an empty or "false" one.
        return mSharedPreferences.getString("IncidentIsRegister", null) != null;
    }

    public boolean isRegister() {

        // A missing key reads as the empty string, so absent flags are false; equals is
        // case-sensitive, so "TRUE" is false too.
        return mSharedPreferences.getString("IncidentIsRegister", "").equals("true");
    }

    public boolean isCreate() {

        return mSharedPreferences.getString("IncidentIsCreate", "").equals("true");
    }

    public boolean isMy() {

        return mSharedPreferences.getString("IncidentIsMy", "").equals("true");
    }

    public boolean isMap() {

        return mSharedPreferences.getString("IncidentIsMap", "").equals("true");
    }

    public boolean isList() {

        return mSharedPreferences.getString("IncidentIsList", "").equals("true");
    }

    public String getTheme() {

        return mSharedPreferences.getString("IncidentTheme", "");
    }

    public int getHightColorText() {

        try {
            // A '#' is prefixed to the stored value, so "FF0000" becomes "#FF0000" and parses to
            // red; any string parseColor rejects yields black.
            return Color.parseColor("#" + mSharedPreferences.getString("IncidentHightColorText", "#000000"));
        } catch (Exception e) {
            return Color.BLACK;
        }
    }

    public int getColorBackground() {

        try {
            return Color.parseColor("#" + mSharedPreferences.getString("IncidentBackGroundColor", "#000000"));
        } catch (Exception e) {
            // An unparseable background falls back to white rather than black.
            return Color.WHITE;
        }
    }

    public int getTextColor() {

        try {
            return Color.parseColor("#" + mSharedPreferences.getString("IncidentTextColor", "#000000"));
        } catch (Exception e) {
            return Color.BLACK;
        }
    }

    public long getUserId() {

        return mSharedPreferences.getLong("IncidentUserId", 0);
    }

    public String getFirstName() {

        return mSharedPreferences.getString("IncidentFirstName", null);
    }

    public String getLastName() {

        return mSharedPreferences.getString("IncidentLastName", null);
    }

    public void saveUserInfor(long userId, String firstName, String lastName) {

        mSharedPreferences.edit().putLong("IncidentUserId", userId).putString("IncidentFirstName", firstName).putString("IncidentLastName", lastName).apply();
    }
}
