/*
 * Builds an IntranetHomeAdapter with one event and one home entry. It takes the home entry's child
 * view and passes that same view back as convertView for the event. The reused row must show the
 * event's date in tv_content. The expected text formats the fixed timestamp as dd/MM/yyyy in the
 * en-CH locale, so the test does not depend on the current date.
 */
package com.pribedor.placeapp.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pribedor.placeapp.objects.IntranetEvent;
import com.pribedor.placeapp.objects.IntranetHome;
import com.stopebolawhoofficial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * The intranet home list: today's event shows its date, also in a row that a home entry used before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntranetHomeAdapterTest {

    @Test
    public void anEventInARowReusedFromAHomeEntryShowsItsDate() {
        Application app = RuntimeEnvironment.getApplication();
        // The ImageLoader singleton is shared across tests in the process, so it is initialised
        // only once.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        IntranetEvent event = new IntranetEvent();
        event.setTitle("Team lunch");
        long begin = 1781870400000L;
        event.setDateBegin(begin);
        event.setEventHour("12");
        event.setEventMin("30");
        IntranetHome home = new IntranetHome();
        home.setTitle("Welcome");
        home.setDesc("New car park rules");
        IntranetHomeAdapter adapter = new IntranetHomeAdapter(app, Arrays.asList(event), Arrays.asList(home));
        FrameLayout parent = new FrameLayout(app);

        // Group 1 holds the home entry; a null convertView makes the adapter inflate a fresh row
        // for it.
        View row = adapter.getChildView(1, 0, true, null, parent);
        // The home entry's row is handed back for group 0's event, as a list recycling rows would,
        // so whatever the home entry set on tv_content must be overwritten.
        row = adapter.getChildView(0, 0, true, row, parent);

        TextView date = (TextView) row.findViewById(R.id.tv_content);
        assertEquals(View.VISIBLE, date.getVisibility());
        // Both sides format in the JVM's default time zone, so only the pattern and locale have to
        // match.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", new Locale("en", "CH")).format(new Date(begin)),
                date.getText().toString());
    }
}
