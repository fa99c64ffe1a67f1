/*
 * Boots the app through its launcher with native graphics, waits for the splash to start the
 * dashboard, and checks the menu against the titles configured for five tab keys. Each reached
 * screen's visible texts and a PNG of it are written to disk. StandInServer is started once before
 * the test. waitForStart and settle drive the main looper in 100 ms steps with real sleeps in
 * between, so the app's background threads get wall-clock time. open works the side menu the way a
 * tap would, and leave with collect dumps a screen.
 */
package com.pribedor.placeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.activities.SplashActivity;
import com.pribedor.placeapp.objects.MenuItem;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The start, as Android runs it: the manifest's application and launcher (SplashActivity) against the
 * stand-in servers, until the splash opens the dashboard. The dashboard's screen is left as text and PNG
 * under target/start/; with -Dstart.menu=TITLE the dashboard's menu entry of that title is opened as a
 * user would tap it, and that screen is left too (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartAppTest {

    /**
     * Runs once for the class, so the servers are up before the splash is built.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StandInServer.start();
    }

    @Test
    public void splashReachesDashboardWithConfiguredSections() throws Exception {
        // An installed app always has a signing certificate; Robolectric's package has none.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[]{new Signature("0123456789abcdef")};
        // Android grants the manifest's normal permissions at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
        // setup() takes the splash through create, start and resume and makes it visible. Its next
        // screen comes from background work, so it is polled for rather than read at once.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A value of 60 gives 600 rounds, each advancing the looper clock by 100 ms and sleeping
        // 100 ms of real time.
        Intent next = waitForStart(splash, 60);
        assertNotNull("the splash opened no screen", next);
        assertEquals(DashboardFragmentActivity.class.getName(), next.getComponent().getClassName());

        // Building the dashboard from the splash's own intent carries over whatever extras the
        // splash put in it.
        Activity dashboard = Robolectric.buildActivity(DashboardFragmentActivity.class, next).setup().get();
        // Lets the dashboard's loads and posted work finish before its menu is read.
        settle(5);
        List<String> menu = menuTitles(dashboard);
        ConfigsDataHelper configs = ConfigsDataHelper.getInstance(dashboard);
        // Each key is looked up in the configuration the splash saved. A title missing from the
        // menu fails with both the key and the whole menu list in the message.
        for (String key : new String[]{"TabNews", "TabEvent", "TabGallery", "TabLocation", "TabContact"}) {
            String title = configs.getConfig(key);
            assertTrue(key + " (" + title + ") is not in the menu " + menu, menu.contains(title));
        }
        leave(dashboard, "dashboard", "menu: " + menu);

        // With the property absent or empty, the test ends at the dashboard.
        String wanted = System.getProperty("start.menu");
        if (wanted != null && !wanted.isEmpty()) {
            Activity shown = open(dashboard, wanted);
            // Each run of non-alphanumeric characters becomes one underscore, so "News & Events"
            // is saved as menu-News_Events.
            leave(shown, "menu-" + wanted.replaceAll("[^A-Za-z0-9]+", "_"), "opened: " + wanted);
        }
    }

    /** Runs the main looper and the app's background work until the activity starts another screen. */
    private static Intent waitForStart(Activity activity, int seconds) throws InterruptedException {
        // The check runs every round, so the first started screen is returned as soon as it
        // appears. getNextStartedActivity consumes what it returns, so an intent without a
        // component is dropped and the wait goes on.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            // idleFor only moves the looper's clock. This sleep is what gives the app's other
            // threads real time.
            Thread.sleep(100);
        }
        // After the time runs out the result is null, and the caller turns that into a failed
        // assertion.
        return null;
    }

    /**
     * Always runs the full number of seconds in 100 ms steps without stopping early. It is used
     * where there is no single event to wait for.
     */
    private static void settle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static List<String> menuTitles(Activity dashboard) {
        // Every adapter item is cast to MenuItem, so an item of another type ends the test with a
        // ClassCastException.
        ListAdapter adapter = ((ListView) dashboard.findViewById(R.id.lstv_menu)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((MenuItem) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    /** Taps the menu entry of that title; returns the screen it shows (a new activity, or the dashboard). */
    private static Activity open(Activity dashboard, String title) throws Exception {
        // The user opens the side menu, then taps the entry; the section opens as the menu closes.
        ((DrawerLayout) dashboard.findViewById(R.id.sliding)).openDrawer(dashboard.findViewById(R.id.layout_left_menu), false);
        settle(1);
        ListView list = dashboard.findViewById(R.id.lstv_menu);
        // indexOf takes the first entry with that title. If none matches it returns -1, which
        // fails the next assertion.
        int position = menuTitles(dashboard).indexOf(title);
        assertTrue("no menu entry " + title, position >= 0);
        // The row view is made from the adapter, so the click does not depend on that row being
        // laid out on screen.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        settle(1);
        // The menu's closing slide does not run to its end on this host: end it, as the animation would.
        ((DrawerLayout) dashboard.findViewById(R.id.sliding)).closeDrawer(dashboard.findViewById(R.id.layout_left_menu), false);
        settle(3);
        // If the tap started no screen with a component, the section is shown inside the
        // dashboard, and the dashboard is returned.
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            // The class is loaded by the name in the intent, so any activity the menu opens can be
            // built. asSubclass throws if that class is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next);
            // Android tells a started screen who started it; some library screens close without one.
            shadowOf(controller.get()).setCallingActivity(dashboard.getComponentName());
            Activity shown = controller.setup().get();
            settle(5);
            return shown;
        }
        return dashboard;
    }

    /** Leaves the screen as text (the visible views' texts) and as a PNG under target/start/. */
    private static void leave(Activity activity, String name, String note) throws Exception {
        // The path is relative to the working directory. mkdirs leaves an existing directory as it
        // is.
        File dir = new File("target/start");
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        // The file holds the activity class, then the note, then one line per visible text in
        // depth-first view order.
        try (PrintWriter out = new PrintWriter(new File(dir, name + ".txt"), "UTF-8")) {
            out.println(activity.getClass().getName());
            out.println(note);
            for (String text : texts) {
                out.println(text);
            }
        }
        // Before layout the decor view can have zero size, which createBitmap rejects. In that
        // case 480 by 800 is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Draws the whole view tree into the bitmap; the class's NATIVE graphics mode is what
        // gives it real pixels.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is not visible, so a hidden branch is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out. Only getText is read, so hints never appear in the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
