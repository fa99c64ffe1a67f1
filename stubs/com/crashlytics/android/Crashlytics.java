/*
 * Stand-in for Crashlytics (crash-report kit, not served by any registry): started by Fabric.with;
 * it reports nothing and lets crashes reach the default handler as before.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
