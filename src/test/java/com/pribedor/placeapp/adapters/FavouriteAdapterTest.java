/*
 * Stores a news and a coupon favourite under app code "APP1" and a second coupon under "APP2",
 * using the favourites table adapters over a ContentProviderDB registered with Robolectric. A
 * FavouriteAdapter is built over APP1's mixed list of both kinds. The test checks each row's title
 * and that the remove icon shows only in deleting mode. A remove click must delete that coupon
 * from its own table, drop the row and call onChange once, leaving APP2's coupon and the news in
 * place.
 */
package com.pribedor.placeapp.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.ContentProviderDB;
import com.pribedor.placeapp.controls.db.CouponsFavTableAdapter;
import com.pribedor.placeapp.controls.db.NewsFavTableAdapter;
import com.pribedor.placeapp.objects.Coupon;
import com.pribedor.placeapp.objects.News;
import com.stopebolawhoofficial.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourites list: every kind shows its title, and in delete mode a row's remove button takes
 * that favourite out of its own table, for this app only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FavouriteAdapterTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registers the provider under its AUTHORITY, so the table adapters reach it within the
        // test.
        Robolectric.setupContentProvider(ContentProviderDB.class, ContentProviderDB.AUTHORITY);
        // Set to the same code the favourites below are saved and listed under.
        new SessionManager(app).setAppCode("APP1");
    }

    @Test
    public void removingARowDeletesThatFavouriteOnlyAndTellsTheScreen() {
        News news = new News();
        news.setID(7);
        news.setTitle("Pool reopens");
        new NewsFavTableAdapter(app).addNew(news, "APP1");
        Coupon coupon = new Coupon();
        coupon.setID(3);
        coupon.setTitle("-10% at the cafe");
        new CouponsFavTableAdapter(app).addCoupon(coupon, "APP1");
        Coupon otherApps = new Coupon();
        otherApps.setID(4);
        otherApps.setTitle("Free parking");
        // Same table, other app code: the remove below must leave this coupon in place.
        new CouponsFavTableAdapter(app).addCoupon(otherApps, "APP2");

        List<Object> items = new ArrayList<Object>();
        // Counted before the adapter is built, so a later count of zero shows a delete and not an
        // insert that never happened.
        assertEquals(1, new NewsFavTableAdapter(app).getAll("APP1").size());
        assertEquals(1, new CouponsFavTableAdapter(app).getCoupons("APP1").size());
        items.addAll(new NewsFavTableAdapter(app).getAll("APP1"));
        items.addAll(new CouponsFavTableAdapter(app).getCoupons("APP1"));
        // A one-element array lets the anonymous subclass count calls through a captured final
        // variable.
        final int[] changes = {0};
        FavouriteAdapter adapter = new FavouriteAdapter(app, items) {
            @Override
            public void onChange() {
                changes[0]++;
            }
        };
        FrameLayout parent = new FrameLayout(app);
        // Rows follow list order, with the news at 0 and the coupon at 1, so getView must handle
        // both kinds.
        assertEquals("Pool reopens", ((TextView) adapter.getView(0, null, parent).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("-10% at the cafe", ((TextView) adapter.getView(1, null, parent).findViewById(R.id.tv_title)).getText().toString());
        // Outside deleting mode the remove icon is GONE.
        assertEquals(View.GONE, adapter.getView(0, null, parent).findViewById(R.id.ic_remove).getVisibility());

        adapter.setDeleting(true);
        // Taken after setDeleting, so the row is built in the new mode.
        View row = adapter.getView(1, null, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ic_remove).getVisibility());
        row.findViewById(R.id.ic_remove).performClick();

        // Exactly one onChange call for the one remove.
        assertEquals(1, changes[0]);
        assertEquals(1, adapter.getCount());
        assertEquals(0, new CouponsFavTableAdapter(app).getCoupons("APP1").size());
        assertEquals(1, new CouponsFavTableAdapter(app).getCoupons("APP2").size());
        assertEquals(1, new NewsFavTableAdapter(app).getAll("APP1").size());
    }
}
