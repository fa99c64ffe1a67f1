/*
 * One shared instance reads and writes the file: getInstance builds it on the first call, saveAll
 * fills it in one batch, getConfig reads single entries and clear empties it.
 */
package com.pribedor.placeapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pribedor.placeapp.objects.IPair;

import java.util.List;
import java.util.Map;

/**
 * Lazy singleton over a private "configs" preferences file that keeps the application's
 * configuration as the Place server sends it (see ConfigsWSControl.parseConfigs): every entry is a
 * config name mapped to its text value.
 */
public class ConfigsDataHelper {

	static ConfigsDataHelper mInstance;

	private SharedPreferences mSharedPreference;

	private ConfigsDataHelper(Context context) {
		// The application context is kept, not the caller's, so the singleton does not hold on to
		// an activity.
		mSharedPreference = context.getApplicationContext().getSharedPreferences("configs", Context.MODE_PRIVATE);
	}

	public static ConfigsDataHelper getInstance(Context context) {
		// Later calls ignore their context and return the first instance.
		if (mInstance == null)
			mInstance = new ConfigsDataHelper(context);
		return mInstance;
	}

	/**
	 * Clears every entry, so getCount drops to 0.
	 */
	public void clear() {
		mSharedPreference.edit().clear().apply();
	}

	public int getCount() {
		return mSharedPreference.getAll().size();
	}

	public Map<String, ?> getAll() {
		return mSharedPreference.getAll();
	}

	/**
	 * The stored value, or null when the config is missing.
	 */
	public String getConfig(String name) {
		return getConfig(name, null);
	}

	/**
	 * The stored value; a missing config gives defaultValue.
	 */
	public String getConfig(String name, String defaultValue) {
		return mSharedPreference.getString(name, defaultValue);
	}

	/**
	 * Each pair is a config name (first item) and its value (second item). All are written in one
	 * batch; duplicate names keep the last value.
	 */
	public void saveAll(List<IPair> configs) {
		SharedPreferences.Editor editor = mSharedPreference.edit();
		for (IPair pair : configs) {
			// A pair without a name is skipped, since it has no key to store under.
			if (pair.getFirstItem() == null)
				continue;
			// Both items are written as text via toString, so a number 5 is stored as "5"; a null
			// value removes that name, as putString with null does.
			editor.putString(pair.getFirstItem().toString(),
					pair.getSecondItem() == null ? null : pair.getSecondItem().toString());
		}
		editor.apply();
	}
}
