/*
 * Builds DOM elements from XML strings and passes them to XMLParserUtils.getInventoryFromNode and
 * getStoreFromNode, checking the Inventory and Store they return. item() makes one INVENTORY reply
 * whose date, conformity and balance change per test. That one template covers the full reply, the
 * not-conform and undated case, and the failing empty balance. The last test checks
 * InventoryUtils.toString, the quantity text shown in the lists.
 */
package com.pribedor.placeapp.controls.ws.inventory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pribedor.placeapp.objects.inventory.Inventory;
import com.pribedor.placeapp.objects.inventory.Store;
import com.pribedor.placeapp.utils.InventoryUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads EAM inventory and store replies into objects, and the quantity text rule of the lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InventoryXmlParserTest {

    /**
     * Returns the root element, which is what the XMLParserUtils methods take.
     */
    private static Node parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
                .getDocumentElement();
    }

    /**
     * Arguments are spliced in unescaped, so they must not contain markup. The fixed item I-7,
     * store MAG1, bin B3, rotating 1, unit PCE and single image are what the first test asserts.
     */
    private static String item(String date, String conformity, String curbal) {
        return "<INVENTORY><ITEMNUM>I-7</ITEMNUM><LOCATION>MAG1</LOCATION><SITEID>S1</SITEID>"
                + "<MOP_CONFORMITE>" + conformity + "</MOP_CONFORMITE>"
                + "<INVBALANCES><BINNUM>B3</BINNUM><PHYSCNTDATE>" + date + "</PHYSCNTDATE>"
                + "<CURBAL>" + curbal + "</CURBAL></INVBALANCES>"
                + "<ITEM><ROTATING>1</ROTATING><DESCRIPTION>Bolt</DESCRIPTION><ISSUEUNIT>PCE</ISSUEUNIT></ITEM>"
                + "<IMGLIB><IMAGE>aGVsbG8=</IMAGE></IMGLIB>"
                + "</INVENTORY>";
    }

    @Test
    public void inventoryReplyBecomesInventory() throws Exception {
        // Full reply: dated, conformity "1", balance 2.5.
        Inventory inventory = XMLParserUtils.getInventoryFromNode(RuntimeEnvironment.getApplication(),
                parse(item("2024-03-05T10:20:30+01:00", "1", "2.5")));

        assertEquals("I-7", inventory.getItemCode());
        assertEquals("MAG1", inventory.getStoreCode());
        assertEquals("B3", inventory.getBox());
        assertEquals(2.5, inventory.getQuantity(), 0);
        assertTrue(inventory.isConformity());
        // ROTATING "1" is read as isTournant.
        assertTrue(inventory.isTournant());
        assertEquals("Bolt", inventory.getDescription());
        assertEquals("PCE", inventory.getUnit());

        // the offset is dropped: the date is read as local wall-clock time
        Calendar local = Calendar.getInstance();
        // clear() also zeroes the milliseconds, which the parsed date has none of either.
        local.clear();
        local.set(2024, Calendar.MARCH, 5, 10, 20, 30);
        assertEquals(local.getTimeInMillis(), inventory.getDateInventory());

        // the first image is written as a file named after the store and the item
        File photo = new File(inventory.getPhoto());
        // The name is the store code, an underscore and the item code, with no extension, inside a
        // folder named Inventory.
        assertEquals("MAG1_I-7", photo.getName());
        assertEquals("Inventory", photo.getParentFile().getName());
        // The file is read back from disk, so parsing must already have written it.
        assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(photo.toPath()));
    }

    @Test
    public void onlyOneMeansConform() throws Exception {
        Inventory inventory = XMLParserUtils.getInventoryFromNode(RuntimeEnvironment.getApplication(),
                parse(item("", "true", "1")));
        // The text "true" does not set conformity; the first test's "1" does.
        assertFalse(inventory.isConformity());
        // An empty date leaves 0 instead of throwing.
        assertEquals(0, inventory.getDateInventory());
    }

    @Test(expected = NumberFormatException.class)
    public void emptyBalanceFailsTheItem() throws Exception {
        XMLParserUtils.getInventoryFromNode(RuntimeEnvironment.getApplication(), parse(item("", "1", "")));
    }

    @Test
    public void storeReplyBecomesStore() throws Exception {
        Store store = XMLParserUtils.getStoreFromNode(RuntimeEnvironment.getApplication(),
                parse("<LOCATIONS><LOCATION>MAG1</LOCATION><DESCRIPTION>Main store</DESCRIPTION><SITEID>S1</SITEID></LOCATIONS>"));
        assertEquals("MAG1", store.getLocation());
        assertEquals("Main store", store.getDescription());
        assertEquals("S1", store.getSiteId());
    }

    @Test
    public void quantitiesShowAtMostTwoDecimalsWithADot() {
        // 3.456 rounds up to 3.46, 2.0 drops its trailing zeros, 0.5 keeps one decimal, and the
        // separator is a dot.
        assertEquals("3.46", InventoryUtils.toString(3.456));
        assertEquals("2", InventoryUtils.toString(2.0));
        assertEquals("0.5", InventoryUtils.toString(0.5));
    }
}
