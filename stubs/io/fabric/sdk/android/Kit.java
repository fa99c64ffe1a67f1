/*
 * Stand-in for Fabric's Kit (io.fabric.sdk.android, not served by any registry): one SDK that
 * Fabric.with starts.
 */
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {

    /** Called by Fabric.with with the application context. */
    protected void onStart(Context context) {
    }
}
