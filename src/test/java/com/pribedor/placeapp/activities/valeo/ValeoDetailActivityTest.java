/*
 * Robolectric tests check saves of a Valeo product record against a server started once for the
 * class. save() opens ValeoDetailActivity with a record marked stored and in good state, with
 * network flagged as available. It presses save and then pumps the main looper until the screen
 * finishes or a toast appears. The queue test instead stores a record locally under a user id,
 * runs ValeoSubmitIntentService once, and checks that the entry is still there.
 */
package com.pribedor.placeapp.activities.valeo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.ValeoTableAdapter;
import com.pribedor.placeapp.objects.Valeo;
import com.pribedor.placeapp.services.ValeoSubmitIntentService;
import com.stopebolawhoofficial.R;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Saving a product's state: a save the Valeo server refuses keeps the screen open and says why, or
 * stays queued when it was stored offline; a save it takes closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ValeoDetailActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandInServer.start();
    }

    /**
     * The helper polls for at most 100 rounds. Each round advances the main looper by 100 ms of
     * virtual time and sleeps 50 ms of real time so background work can answer, which comes to
     * about 5 seconds of wall time at worst.
     */
    private static ValeoDetailActivity save(String reference) throws InterruptedException {
        Valeo valeo = new Valeo();
        valeo.setReferenceNumber(reference);
        valeo.setProductName("Front camera module");
        valeo.setCurrentStatus(ValeoDetailActivity.ACTION_STORED);
        valeo.setCurrentState(ValeoDetailActivity.STATE_GOOD);
        ValeoDetailActivity activity = Robolectric.buildActivity(ValeoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ValeoDetailActivity.class)
                        .putExtra("valeo", valeo).putExtra("has_network", true)).setup().get();
        activity.findViewById(R.id.btn_save).performClick();
        for (int i = 0; i < 100 && !activity.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return activity;
    }

    @Test
    public void refusedSaveKeepsTheScreenOpen() throws Exception {
        // The user id is stored before saving, and the same 502 keys the queued entry in the
        // second test.
        new SessionManager(RuntimeEnvironment.getApplication()).setValeoUserId("502");

        ValeoDetailActivity refused = save("VAL_UNKNOWN_999");
        assertFalse("a refused save closed the screen", refused.isFinishing());
        assertEquals("Product unknown", ShadowToast.getTextOfLatestToast());

        // Clearing the toast keeps the next save's loop from stopping at once on the old one.
        ShadowToast.reset();
        assertTrue(save("VAL_CAM_FRT_101").isFinishing());
    }

    @Test
    public void storedSaveTheServerRefusesStaysQueued() throws Exception {
        new SessionManager(RuntimeEnvironment.getApplication()).setValeoUserId("502");
        Valeo valeo = new Valeo();
        valeo.setReferenceNumber("VAL_UNKNOWN_999");
        new ValeoTableAdapter(RuntimeEnvironment.getApplication()).saveValeo(valeo, "502");

        Robolectric.buildIntentService(ValeoSubmitIntentService.class).create().handleIntent();
        // This loop has no early exit, so its 50 rounds give the service about 2.5 seconds of real
        // time to attempt the submit.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertNotNull("a refused entry left the queue",
                new ValeoTableAdapter(RuntimeEnvironment.getApplication()).getValeo("502"));
    }
}
