/*
 * Saves the ShipType, ShipFeed and FreeShip settings in ConfigsDataHelper, builds a
 * CartStoreItemAdapter over a fixed two-item cart and checks its item, shipping and grand totals.
 * Each test saves its settings before building the adapter. Type 1 sums each item's own fee times
 * its count, type 2 charges the flat fee once and type 3 charges nothing. A FreeShip amount that
 * the item total reaches makes shipping zero, and shipping returns once a count change takes the
 * total below it.
 */
package com.pribedor.placeapp.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pribedor.placeapp.objects.CartStoreItem;
import com.pribedor.placeapp.objects.IPair;
import com.pribedor.placeapp.utils.ConfigsDataHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The cart's totals by the store's shipping type ("ShipType"): a fee per item, one flat fee, or
 * none, and free shipping from the "FreeShip" amount on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CartStoreItemAdapterTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The ImageLoader singleton keeps its state between tests in the same process, so it is
        // initialised only if no earlier test did.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
    }

    /**
     * Saves all three shipping settings together, so each test states the full setup it relies on.
     */
    private void shipping(String type, String fee, String freeFrom) {
        ConfigsDataHelper.getInstance(app).saveAll(Arrays.asList(
                new IPair("ShipType", type), new IPair("ShipFeed", fee), new IPair("FreeShip", freeFrom)));
    }

    private static CartStoreItem item(long id, double price, double shipFee, int count) {
        CartStoreItem item = new CartStoreItem();
        item.setID(id);
        item.setPrice(price);
        item.setShipFeed(shipFee);
        item.setCount(count);
        return item;
    }

    private static ArrayList<CartStoreItem> cart() {
        // Item 1: price 10, count 2, fee 1.5; item 2: price 4, count 1, fee 0.5. Items total 10×2
        // + 4 = 24, and per-item fees total 1.5×2 + 0.5 = 3.5.
        return new ArrayList<CartStoreItem>(Arrays.asList(item(1, 10, 1.5, 2), item(2, 4, 0.5, 1)));
    }

    @Test
    public void typeOneChargesEachItemsOwnFeeTimesItsCount() {
        // The flat fee 9 is set but unused by type 1; 3.5 comes from the items' own fees. A
        // FreeShip of 0 does not make shipping free.
        shipping("1", "9", "0");
        CartStoreItemAdapter adapter = new CartStoreItemAdapter(app, cart());
        assertEquals(24, adapter.getTotalItem(), 1e-9);
        assertEquals(3.5, adapter.getTotalShipping(), 1e-9);
        assertEquals(27.5, adapter.getTotal(), 1e-9);
    }

    @Test
    public void typeTwoChargesTheFlatFeeOnceAndTypeThreeNothing() {
        shipping("2", "6", "0");
        // 6 once for the whole cart; charged per item it would be 18.
        assertEquals(6, new CartStoreItemAdapter(app, cart()).getTotalShipping(), 1e-9);
        shipping("3", "6", "0");
        // Type 3 adds nothing, so the grand total equals the items total of 24.
        assertEquals(24, new CartStoreItemAdapter(app, cart()).getTotal(), 1e-9);
    }

    @Test
    public void shippingIsFreeFromTheThresholdAndComesBackWhenACountDrops() {
        // The items total of 24 equals the threshold of 24 and shipping is free, so the threshold
        // is inclusive.
        shipping("2", "6", "24");
        CartStoreItemAdapter adapter = new CartStoreItemAdapter(app, cart());
        assertEquals(0, adapter.getTotalShipping(), 1e-9);

        // Item 1 drops to count 1, so the total is 10 + 4 = 14, below 24, and the flat 6 is
        // charged again after the adapter is notified.
        adapter.getItem(0).setCount(1);
        adapter.notifyDataSetChanged();
        assertEquals(14, adapter.getTotalItem(), 1e-9);
        assertEquals(6, adapter.getTotalShipping(), 1e-9);
    }
}
