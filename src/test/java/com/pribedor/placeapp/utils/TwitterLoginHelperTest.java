package com.pribedor.placeapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import standin.StandInServer;
import twitter4j.Twitter;
import twitter4j.User;
import twitter4j.auth.AccessToken;

/**
 * The Twitter sign-in against a server that refuses it: the delegate hears the failure, and the
 * stored-token check does not hold up the thread that asked for it.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TwitterLoginHelperTest {

    @BeforeClass
    public static void servers() throws Exception {
        // The Twitter stand-in answers neither the OAuth nor the credentials call.
        StandInServer.start();
    }

    private static class Delegate implements TwitterLoginHelper.TwitterLoginDelegate {
        volatile String heard;

        @Override
        public void onSuccess(Twitter twitter, AccessToken accessToken, User user) {
            heard = "success";
        }

        @Override
        public void onFail(String message) {
            heard = message;
        }
    }

    private static void waitFor(Delegate delegate) throws InterruptedException {
        for (int i = 0; i < 100 && delegate.heard == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void aRefusedRequestTokenIsAFailure() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferenceHelper.getInstance(activity).resetTwitterAccessToken();
        Delegate delegate = new Delegate();
        new TwitterLoginHelper(activity, "key", "secret", "https://callback.example/twitter", delegate).login();
        waitFor(delegate);
        assertEquals("Error getting access token", delegate.heard);
    }

    @Test
    public void aStoredTokenIsCheckedAfterLoginReturns() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferenceHelper.getInstance(activity).setTwitterAccessToken(new AccessToken("1-token", "secret"));
        try {
            Delegate delegate = new Delegate();
            new TwitterLoginHelper(activity, "key", "secret", "https://callback.example/twitter", delegate).login();
            // On a device a network call on the main thread throws, so login() must not wait for it.
            assertNull(delegate.heard);
            waitFor(delegate);
            assertEquals("Cannot get user's information", delegate.heard);
        } finally {
            SharedPreferenceHelper.getInstance(activity).resetTwitterAccessToken();
        }
    }
}
