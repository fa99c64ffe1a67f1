/*
 * Stores translated strings in a private preferences file named "translation", one entry per
 * translation name, behind a lazily created single instance. saveAll writes a batch, clear empties
 * the file, and getTranslation reads one name back as a Translation.
 */
package com.pribedor.placeapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pribedor.placeapp.objects.Translation;

import java.util.List;

public class TranslationsDataHelper {

    static TranslationsDataHelper mInstance;

    private SharedPreferences mSharedPreference;

    private TranslationsDataHelper(Context context){
        mSharedPreference = context.getSharedPreferences("translation", Context.MODE_PRIVATE);
    }

    public static TranslationsDataHelper getInstance(Context context) {
        if (mInstance == null)
            mInstance = new TranslationsDataHelper(context);
        return mInstance;
    }

    public void clear(){
        mSharedPreference.edit().clear().apply();
    }

    public int getTranslationCount() {
        // Counts every stored key, so it is 0 right after clear.
        return mSharedPreference.getAll().size();
    }

    public Translation getTranslation(String name){
        return getTranslation(name, null);
    }

    public Translation getTranslation(String name, String defaultValue){
        Translation translation = new Translation();
        translation.setName(name);
        translation.setValue(mSharedPreference.getString(name, defaultValue));
        // An empty stored string is treated like a missing one: a name saved as "" yields
        // defaultValue, which the one-argument overload passes as null.
        if (TextUtils.isEmpty(translation.getValue()))
            translation.setValue(defaultValue);
        return translation;
    }

    /**
     * Adds or overwrites names in one apply and removes none, so call clear first to replace the
     * whole set; a null value removes its name.
     */
    public void saveAll(List<Translation> translations){
        SharedPreferences.Editor editor = mSharedPreference.edit();
        for (Translation translation : translations) {
            editor.putString(translation.getName(), translation.getValue());
        }
        editor.apply();
    }
}
