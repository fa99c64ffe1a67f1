/*
 * Stand-in for Urban Airship's UAirship (push SDK, not served by any registry): the shared
 * instance that the app reads its push settings and channel id from. No push service is reached;
 * the channel id is made once on this device and kept in its preferences.
 */
package com.urbanairship;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

import com.urbanairship.push.PushManager;

public class UAirship {

    private static UAirship sharedAirship;
    private static Context applicationContext;

    private final PushManager pushManager;

    private UAirship(Context context) {
        pushManager = new PushManager(context);
    }

    /** Returns the instance, taking off first (through the manifest's autopilot) if not flying yet. */
    public static synchronized UAirship shared() {
        if (sharedAirship == null) {
            Application application = ActivityThread.currentApplication();
            if (application == null) {
                throw new IllegalStateException("Take off must be called before shared()");
            }
            Autopilot.automaticTakeOff(application);
        }
        return sharedAirship;
    }

    public static Context getApplicationContext() {
        if (applicationContext == null) {
            throw new IllegalStateException("Take off must be called first.");
        }
        return applicationContext;
    }

    static synchronized void takeOff(Application application, AirshipConfigOptions options, Autopilot autopilot) {
        if (sharedAirship != null) {
            return;
        }
        applicationContext = application.getApplicationContext();
        sharedAirship = new UAirship(applicationContext);
        if (autopilot != null) {
            autopilot.onAirshipReady(sharedAirship);
        }
    }

    public PushManager getPushManager() {
        return pushManager;
    }
}
