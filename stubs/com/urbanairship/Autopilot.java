/*
 * Stand-in for Urban Airship's Autopilot (push SDK, not served by any registry): takes off
 * UAirship with the Autopilot subclass that the application's manifest names in the meta-data
 * "com.urbanairship.autopilot", then hands the ready instance to it.
 */
package com.urbanairship;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Autopilot {

    static final String AUTOPILOT_META_DATA = "com.urbanairship.autopilot";

    public static void automaticTakeOff(Context context) {
        Application application = (Application) context.getApplicationContext();
        Autopilot autopilot = null;
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String className = metaData == null ? null : metaData.getString(AUTOPILOT_META_DATA);
            if (className != null) {
                autopilot = (Autopilot) Class.forName(className).newInstance();
            }
        } catch (Exception e) {
            autopilot = null;
        }
        if (autopilot == null) {
            autopilot = new Autopilot();
        }
        UAirship.takeOff(application, autopilot.createAirshipConfigOptions(application), autopilot);
    }

    /** Called once UAirship is ready. */
    public void onAirshipReady(UAirship airship) {
    }

    /** The options to take off with; null means the defaults. */
    public AirshipConfigOptions createAirshipConfigOptions(Context context) {
        return null;
    }
}
