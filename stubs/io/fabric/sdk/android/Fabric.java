/*
 * Stand-in for Fabric (io.fabric.sdk.android, not served by any registry): starts the kits the
 * app hands it (the Twitter kit, Crashlytics) on this device; nothing is sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Kit... kits) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        for (Kit kit : kits) {
            kit.onStart(appContext);
        }
        return new Fabric();
    }
}
