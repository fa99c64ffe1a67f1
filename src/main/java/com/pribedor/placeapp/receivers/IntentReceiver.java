/*
 * Matches the action against the two constants and ignores any other; the receiver and
 * resetBadgeCount share only the preferences file name and key.
 */
package com.pribedor.placeapp.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Receives the push broadcasts: each push received adds one to the unread badge count, and a
 * tapped notification opens the app at its launcher screen. The dashboard resets the count when
 * it opens.
 */
public class IntentReceiver extends BroadcastReceiver {

	public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.OPENED";

	private static final String PREFERENCES = "com.pribedor.placeapp.receivers.IntentReceiver";
	private static final String KEY_BADGE_COUNT = "badge_count";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_PUSH_RECEIVED.equals(action)) {
			SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
			// Reads the stored count, 0 if none yet, and writes it plus one: with 2 stored a push
			// stores 3, and after a reset the next push stores 1; apply writes memory at once and
			// disk later.
			prefs.edit().putInt(KEY_BADGE_COUNT, prefs.getInt(KEY_BADGE_COUNT, 0) + 1).apply();
		} else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
			// Null when the package has no launcher activity; then the tap opens nothing.
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			if (launch != null) {
				// A receiver's context is not an activity, so NEW_TASK is needed to start one;
				// SINGLE_TOP reuses the launcher screen if it is already on top.
				launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(launch);
			}
		}
	}

	/**
	 * Clears the count of pushes received since the app was last opened.
	 */
	public static void resetBadgeCount(Context context) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
				.putInt(KEY_BADGE_COUNT, 0).apply();
	}
}
