/*
 * Stand-in for the Twitter kit's tweetui UserTimeline (not served by any registry): names the
 * account whose tweets a timeline list shows.
 */
package com.twitter.sdk.android.tweetui;

public class UserTimeline {

    private final String screenName;

    UserTimeline(String screenName) {
        this.screenName = screenName;
    }

    String getScreenName() {
        return screenName;
    }

    public static class Builder {

        private String screenName;

        public Builder screenName(String screenName) {
            this.screenName = screenName;
            return this;
        }

        public UserTimeline build() {
            return new UserTimeline(screenName);
        }
    }
}
