/*
 * Stand-in for the Twitter kit's TwitterAuthConfig (not served by any registry): the consumer key
 * and secret the kit is set up with.
 */
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
