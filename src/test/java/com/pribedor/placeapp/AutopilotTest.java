package com.pribedor.placeapp;

import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * A launch after the first one still gives notifications the app's factory.
 */
@RunWith(RobolectricTestRunner.class)
public class AutopilotTest {

    @After
    public void resetAirship() throws Exception {
        // The shared instance holds the context of the test that took off.
        Field shared = UAirship.class.getDeclaredField("sharedAirship");
        shared.setAccessible(true);
        shared.set(null, null);
    }

    @Test
    public void laterLaunchSetsTheNotificationFactory() throws Exception {
        resetAirship();
        RuntimeEnvironment.getApplication().getSharedPreferences("com.urbanairship.sample.no_backup", Context.MODE_PRIVATE)
                .edit().putBoolean("first_run", false).commit();

        Field factory = PushManager.class.getDeclaredField("notificationFactory");
        factory.setAccessible(true);
        assertNotNull(factory.get(UAirship.shared().getPushManager()));
    }
}
