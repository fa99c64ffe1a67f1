/*
 * Opens the store item detail activity for one in-memory item, taps the Share button inside the
 * pager's first page and inspects the list dialog that appears. Before that, StandInServer.start()
 * runs once for the class, the shared ImageLoader is initialised if needed and the store
 * configuration is written through ConfigsDataHelper. Conscrypt is switched off for the run.
 */
package com.pribedor.placeapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pribedor.placeapp.objects.IPair;
import com.pribedor.placeapp.objects.StoreItem;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.stopebolawhoofficial.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import standin.StandInServer;

/** The Share button on a store item's own page asks where to share it, as the screen's menu does. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StoreItemDetailShareTest {

    /**
     * Runs once before any test in the class, so the server has been started before an activity is
     * built.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StandInServer.start();
    }

    @Test
    public void theItemPagesShareButtonOffersTheShareChoices() {
        Application app = RuntimeEnvironment.getApplication();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        // The store's configuration, as the splash saves it: the adapter reads its shipping type.
        ConfigsDataHelper.getInstance(app).saveAll(Arrays.asList(new IPair("ShipType", "0")));
        // A single item, so the pager has one page and child 0 is that item's page.
        ArrayList<StoreItem> items = new ArrayList<StoreItem>();
        StoreItem item = new StoreItem();
        item.setID(41);
        item.setStoreID(1);
        item.setSubCategoryID(31);
        item.setTitle("Wool scarf");
        item.setDescription("A warm red scarf.");
        items.add(item);
        Intent intent = new Intent(app, StoreItemDetailActivity.class)
                .putExtra(StoreItemDetailActivity.KEY_MODE, 2).putExtra("items", items).putExtra("title", "Scarves");
        StoreItemDetailActivity activity = Robolectric.buildActivity(StoreItemDetailActivity.class, intent).setup().get();
        // Runs work posted during setup, such as building the pager's pages, so getChildAt(0)
        // below finds a page.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.vpg);
        // The button lives in the page view, not in the activity layout, so it is looked up under
        // the pager's first child.
        pager.getChildAt(0).findViewById(R.id.btn_share).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("Share offered nothing", dialog);
        ListAdapter choices = dialog.getListView().getAdapter();
        // Only positions 0 and 3 are pinned; the choices in between are not checked.
        assertEquals("SMS", choices.getItem(0));
        assertEquals("Twitter", choices.getItem(3));
    }
}
