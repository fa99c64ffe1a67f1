package com.pribedor.placeapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import standin.StandInServer;

/**
 * The Share button on a store item's own page asks where to share it, as the screen's menu does; by Mail it
 * carries the picture the page loaded.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StoreItemDetailShareTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandInServer.start();
    }

    /** Opens a store item's page with the store's configuration as the splash saves it. */
    private static StoreItemDetailActivity openItemPage(String logo, IPair... configs) {
        Application app = RuntimeEnvironment.getApplication();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        // The adapter reads the store's shipping type.
        ConfigsDataHelper.getInstance(app).saveAll(Arrays.asList(configs));
        ArrayList<StoreItem> items = new ArrayList<StoreItem>();
        StoreItem item = new StoreItem();
        item.setID(41);
        item.setStoreID(1);
        item.setSubCategoryID(31);
        item.setTitle("Wool scarf");
        item.setDescription("A warm red scarf.");
        item.setLogo(logo);
        items.add(item);
        Intent intent = new Intent(app, StoreItemDetailActivity.class)
                .putExtra(StoreItemDetailActivity.KEY_MODE, 2).putExtra("items", items).putExtra("title", "Scarves");
        return Robolectric.buildActivity(StoreItemDetailActivity.class, intent).setup().get();
    }

    @Test
    public void theItemPagesShareButtonOffersTheShareChoices() {
        StoreItemDetailActivity activity = openItemPage(null, new IPair("ShipType", "0"));
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.vpg);
        pager.getChildAt(0).findViewById(R.id.btn_share).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("Share offered nothing", dialog);
        ListAdapter choices = dialog.getListView().getAdapter();
        assertEquals("SMS", choices.getItem(0));
        assertEquals("Twitter", choices.getItem(3));
    }

    @Test
    public void shareByMailAttachesTheItemsPicture() {
        // The picture base as the Place server's configuration gives it, with its trailing slash.
        StoreItemDetailActivity activity = openItemPage("scarf.png", new IPair("ShipType", "0"),
                new IPair("urlpicture", "https://files.example/"));
        // The page loads the picture into the image loader's disc cache.
        File cached = ImageLoader.getInstance().getDiscCache().get("https://files.example//upload/itemstore/1/scarf.png");
        long end = System.currentTimeMillis() + 20000;
        while (!cached.exists() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the page's picture did not load", cached.exists());

        ViewPager pager = (ViewPager) activity.findViewById(R.id.vpg);
        pager.getChildAt(0).findViewById(R.id.btn_share).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri picture = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull("the mail carries no picture", picture);
        assertTrue(new File(picture.getPath()).length() > 0);
    }
}
