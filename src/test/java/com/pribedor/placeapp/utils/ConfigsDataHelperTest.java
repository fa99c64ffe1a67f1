/*
 * Resets ConfigsDataHelper's static mInstance before each test, so each test gets a fresh helper.
 * Pairs are stored through it and read back both directly and through Utils. The first test feeds
 * saveAll the output of ConfigsWSControl.parseConfigs on a SOAP reply. The other tests cover clear
 * and the Utils readers for store ids, the cart and the text colour.
 */
package com.pribedor.placeapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Color;

import com.pribedor.placeapp.controls.ws.ConfigsWSControl;
import com.pribedor.placeapp.objects.IPair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app configuration as the Place server's pairs are stored and read back, and the rules of
 * the screens that read it (defaults, store slots, the intranet text colour).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigsDataHelperTest {

    private Application app;
    private ConfigsDataHelper configs;

    @Before
    public void setUp() {
        // Without this reset, getInstance would return an earlier test's helper along with
        // whatever it holds.
        ReflectionHelpers.setStaticField(ConfigsDataHelper.class, "mInstance", null);
        app = RuntimeEnvironment.getApplication();
        configs = ConfigsDataHelper.getInstance(app);
    }

    @Test
    public void theServersConfigsAreStoredAndTheDefaultOnlyCoversMissingKeys() {
        // As UpdateService stores a GET_CONFIG_LANGUAGE reply: parsed, then saved over a cleared set.
        ArrayList<IPair> parsed = new ConfigsWSControl(app, null).parseConfigs(
                "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                        + "<PlaceApplicationGetMainDatasLangueResponse><PlaceApplicationGetMainDatasLangueResult>"
                        + "<result><color_text>00ff00</color_text><PlaceIsMCom></PlaceIsMCom><StoreId1>12</StoreId1></result>"
                        + "<result><StoreId1>14</StoreId1></result>"
                        + "</PlaceApplicationGetMainDatasLangueResult></PlaceApplicationGetMainDatasLangueResponse>"
                        + "</soap:Body></soap:Envelope>");
        configs.clear();
        // Parsing yields one pair per element across both result blocks. Saving them leaves three
        // keys because StoreId1 occurs twice, and the later value, 14, replaces 12.
        configs.saveAll(parsed);

        assertEquals(3, configs.getCount());
        assertEquals("14", configs.getConfig("StoreId1"));
        // An empty element is stored as an empty string, so the default "false" is not used. A
        // default applies only to a key that is missing, as PlaceAppPositionTab and articleid
        // show.
        assertEquals("", configs.getConfig("PlaceIsMCom", "false"));
        assertEquals("D", configs.getConfig("PlaceAppPositionTab", "D"));
        assertNull(configs.getConfig("articleid"));
        // A new helper over the same file sees what the first one stored.
        ReflectionHelpers.setStaticField(ConfigsDataHelper.class, "mInstance", null);
        // Clearing the static instance again forces a new helper, which has to read color_text
        // from storage and not from the first helper's memory.
        assertEquals("00ff00", ConfigsDataHelper.getInstance(app).getAll().get("color_text"));
    }

    @Test
    public void clearEmptiesTheConfigurationSoTheSplashLoadsItAgain() {
        configs.saveAll(new ArrayList<IPair>(Arrays.asList(new IPair("a", "1"), new IPair("b", "2"))));
        configs.clear();
        // After clear, both the count and a lookup show nothing, and getConfig returns null for a
        // key stored before it.
        assertEquals(0, configs.getCount());
        assertNull(configs.getConfig("a"));
    }

    @Test
    public void storeSlotsCartAndTextColourFollowTheConfiguration() {
        // With nothing stored, a store slot reads 0 and the text colour is black.
        assertEquals(0, Utils.getStoreId(app, 1));
        assertEquals(Color.BLACK, Utils.getIntranetTextColor(app));

        configs.saveAll(new ArrayList<IPair>(Arrays.asList(
                new IPair("StoreId1", "12"), new IPair("StoreId3", "30"), new IPair("StoreId2", "x"),
                new IPair("color_text", "00ff00"))));

        // StoreId1 parses to 12. StoreId2 holds "x", which does not parse as a number, so that
        // slot reads 0.
        assertEquals(12, Utils.getStoreId(app, 1));
        assertEquals(0, Utils.getStoreId(app, 2));
        // isShowCart returns the given id when it is one of the configured store slots (30 is
        // StoreId3) and 0 otherwise, including for 0 itself.
        assertEquals(30, Utils.isShowCart(app, 30));
        assertEquals(0, Utils.isShowCart(app, 31));
        assertEquals(0, Utils.isShowCart(app, 0));
        // color_text holds six hex digits without a leading #; 00ff00 comes back as Color.GREEN.
        assertEquals(Color.GREEN, Utils.getIntranetTextColor(app));
    }
}
