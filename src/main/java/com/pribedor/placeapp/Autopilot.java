package com.pribedor.placeapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.application.IApplication;
import com.stopebolawhoofficial.R;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.notifications.DefaultNotificationFactory;

/**
 * Overrides the default Airship takeOff so the app can turn push on at its first run and give
 * notifications its icons and color at every launch.
 */
public class Autopilot extends com.urbanairship.Autopilot {

	/**
	 * The flag is read with a default of true, so it counts as a first run until the flag is
	 * written false.
	 */
	private static final String FIRST_RUN_KEY = "first_run";
	private static final String NO_BACKUP_PREFERENCES = "com.urbanairship.sample.no_backup";

	@Override
	public void onAirshipReady(UAirship airship) {

		// The file is separate from other preferences, and the flag only
		// guards the one-time push settings below.
		SharedPreferences prefs = UAirship.getApplicationContext()
				.getSharedPreferences(NO_BACKUP_PREFERENCES, Context.MODE_PRIVATE);

		// Check to see if it is the first run
		if (prefs.getBoolean(FIRST_RUN_KEY, true)) {
			// Mark it not the first run any more
			prefs.edit().putBoolean(FIRST_RUN_KEY, false).apply();

			// The push settings are stored, so later launches keep what this pass set.
			airship.getPushManager().setPushEnabled(true);
			airship.getPushManager().setUserNotificationsEnabled(true);
		}

		// Set the factory to change up the notifications. The push manager does not keep it, so it
		// is set on every launch.
		DefaultNotificationFactory factory = new DefaultNotificationFactory(
				IApplication.getInstance());
		factory.setSmallIconId(R.drawable.ic_launcher_small);
		factory.setLargeIcon(R.drawable.ic_launcher_large);
		factory.setColor(Color.TRANSPARENT);

		airship.getPushManager().setNotificationFactory(factory);

	}

	@Override
	public @Nullable
	AirshipConfigOptions createAirshipConfigOptions(
			@NonNull Context context) {
		// falls back to the default configuration
		return super.createAirshipConfigOptions(context);
	}
}
