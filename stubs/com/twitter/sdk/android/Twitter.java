/*
 * Stand-in for the Twitter kit's Twitter (com.twitter.sdk.android, not served by any registry):
 * the kit that Fabric.with starts with the app's consumer key and secret.
 */
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {

    private final TwitterAuthConfig authConfig;

    public Twitter(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }
}
