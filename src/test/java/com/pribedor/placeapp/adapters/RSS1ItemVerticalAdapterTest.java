/*
 * Builds one RSS1Item that has only a title, hands it to RSS1ItemVerticalAdapter, and inflates its
 * first row without a recycled view. It then reads the title and description TextViews back by id.
 * The row must come out with the title filled in and the description empty, instead of failing on
 * the missing text.
 */
package com.pribedor.placeapp.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pribedor.placeapp.objects.RSS1Item;
import com.stopebolawhoofficial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The RSS1 list: an item of the feed that has no description still gets its row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RSS1ItemVerticalAdapterTest {

    @Test
    public void anItemWithoutDescriptionShowsItsTitleAndAnEmptyText() {
        Application app = RuntimeEnvironment.getApplication();
        // The ImageLoader singleton is initialised only when it is not inited yet, so a process
        // that already set it up is left as it is.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        RSS1Item item = new RSS1Item();
        item.setTitle("Market on Saturday");
        List<RSS1Item> items = new ArrayList<RSS1Item>();
        items.add(item);
        RSS1ItemVerticalAdapter adapter = new RSS1ItemVerticalAdapter(app, items, null);

        // A null convertView makes the adapter inflate a new row. The FrameLayout only serves as
        // the parent the row is inflated against.
        View row = adapter.getView(0, null, new FrameLayout(app));

        assertEquals("Market on Saturday", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // The description of an item that never had one must read as an empty string, not as stale
        // or placeholder text.
        assertEquals("", ((TextView) row.findViewById(R.id.tv_description)).getText().toString());
    }
}
