/*
 * Talks to a SOAP inventory service: each public call builds an envelope as a string, posts it
 * through callApiMethod with Basic authorization and walks the returned DOM. getStores lists store
 * locations sorted by name. getItems fetches items for one location and mirrors each into the
 * local inventory table. submitInventory posts one counted item and turns fault or message
 * elements in the reply into an ApiException. saveError writes the request and the serialized
 * reply to a per-item log file on external storage, and login only checks that an authenticated
 * call completes.
 */
package com.pribedor.placeapp.controls;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.pribedor.placeapp.controls.db.inventory.InventoryTableAdapter;
import com.pribedor.placeapp.controls.http.SoapHttpApi;
import com.pribedor.placeapp.controls.ws.inventory.XMLParserUtils;
import com.pribedor.placeapp.objects.inventory.Inventory;
import com.pribedor.placeapp.objects.inventory.Store;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InventoryApi extends BaseApi {

    private static final Logger LOG = Logger.getLogger(InventoryApi.class.getCanonicalName());

    SoapHttpApi mHttpApi;

    /**
     * Sent unchanged after "Basic " in every request's Authorization header.
     */
    String authentication;

    public InventoryApi(Context context, String domain, String authentication) {

        super(context, domain);

        mHttpApi = new SoapHttpApi(context);

        this.authentication = authentication;
    }

    public String getAuthentication() {

        return authentication;
    }

    private Document callApiMethod(String method, String body) throws Exception {

        // LinkedHashMap keeps the headers in the order they are put.
        Map<String, String> params = new LinkedHashMap<String, String>();

        params.put("Content-Type", "text/xml;charset=UTF-8");
        params.put("SOAPAction", "\"urn:processDocument\"");
        params.put("Authorization", "Basic " + authentication);

        // The operation name is appended to the domain as a path segment, e.g. the domain plus
        // "/MOP_MAG_MOB"; the reply comes back already parsed as a DOM Document.
        return mHttpApi.doHttpPost(mDomain + "/" + method, params, body);
    }

    public ArrayList<Store> getStores() throws Exception {

        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:max=\"http://www.ibm.com/maximo\"><soapenv:Header/><soapenv:Body><max:QueryMOP_MAG_MOB transLanguage=\"FR\"><max:MOP_MAG_MOBQuery><max:WHERE>type='STOREROOM'</max:WHERE><max:LOCATIONS></max:LOCATIONS></max:MOP_MAG_MOBQuery></max:QueryMOP_MAG_MOB></soapenv:Body></soapenv:Envelope>";
        Document doc = callApiMethod("MOP_MAG_MOB", soap);
        // Each element named LOCATIONS anywhere in the reply becomes one Store.
        NodeList list = doc.getElementsByTagName("LOCATIONS");
        ArrayList<Store> stores = new ArrayList<Store>();
        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);
            stores.add(XMLParserUtils.getStoreFromNode(mContext, node));
        }

        // Sorted by location ignoring case, so "b2" and "B1" come out as B1, b2.
        Collections.sort(stores, new Comparator<Store>() {
            @Override
            public int compare(Store o1, Store o2) {

                return o1.getLocation().compareToIgnoreCase(o2.getLocation());
            }
        });

        return stores;
    }

    public ArrayList<Inventory> getItems(String location, long lastInventory) throws Exception {

        try {

            // lastInventory is epoch milliseconds; the Z pattern renders the zone offset as four
            // digits such as +0200, and the substring step below inserts a colon to give +02:00,
            // the form written into the query.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            Date date = new Date(lastInventory);
            String longDateFormat = sdf.format(date);
            longDateFormat = longDateFormat.replace("GMT", "");
            longDateFormat = longDateFormat.substring(0, longDateFormat.length() - 2) + ":" + longDateFormat.substring(longDateFormat.length() - 2);

            // PHYSCNTDATE carries a less-than operator attribute, written as &lt; because a raw <
            // is not allowed inside an XML attribute value.
            String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:max=\"http://www.ibm.com/maximo\">" +
                    "   <soapenv:Header/>" +
                    "   <soapenv:Body>" +
                    "      <max:QueryMOP_MAJ_MOB_INV transLanguage=\"FR\">" +
                    "         <max:MOP_MAJ_MOB_INVQuery>" +
                    "            <max:INVENTORY>" +
                    "               <max:LOCATION>" + location + "</max:LOCATION>" +
                    "               <max:INVBALANCES>" +
                    "                  <max:PHYSCNTDATE operator=\"&lt;\">" + longDateFormat + "</max:PHYSCNTDATE>" +
                    "               </max:INVBALANCES>" +
                    "            </max:INVENTORY>" +
                    "         </max:MOP_MAJ_MOB_INVQuery>" +
                    "      </max:QueryMOP_MAJ_MOB_INV>" +
                    "   </soapenv:Body>" +
                    "</soapenv:Envelope>";
            Document doc = callApiMethod("MOP_MAJ_MOB_INV", soap);

            NodeList list = doc.getElementsByTagName("INVENTORY");
            ArrayList<Inventory> items = new ArrayList<Inventory>();
            for (int i = 0; i < list.getLength(); i++) {

                Node node = list.item(i);

                Inventory inventory = XMLParserUtils.getInventoryFromNode(mContext, node);
                // Every parsed item is added or updated in the local inventory table before being
                // returned, so the local copy reflects the reply even if the caller discards the
                // list.
                InventoryTableAdapter.getInstance(mContext).addOrUpdate(inventory);

                items.add(inventory);
            }

            return items;

        } catch (Exception e) {
            throw e;
        }
    }

    public boolean submitInventory(Inventory inventory) throws Exception {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Date date = new Date(inventory.getDateInventory());
        String longDateFormat = sdf.format(date);
        longDateFormat = longDateFormat.substring(0, longDateFormat.length() - 2) + ":" + longDateFormat.substring(longDateFormat.length() - 2);

        // user text is escaped so it cannot break the SOAP envelope
        String comment = inventory.getComment() != null ? TextUtils.htmlEncode(inventory.getComment()) : "";

        // Conformity is sent as 1 or 0, and the counted quantity goes in ADJUSTEDPHYSCNT under
        // INVBALANCES.
        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:max=\"http://www.ibm.com/maximo\">" +
                "   <soapenv:Header/>" +
                "   <soapenv:Body>" +
                "      <max:SyncMOP_MAJ_GMAO_INV transLanguage=\"FR\">" +
                "         <max:MOP_MAJ_GMAO_INVSet>" +
                "            <max:INVENTORY>" +
                "            <max:ITEMNUM>" + inventory.getItemCode() + "</max:ITEMNUM>" +
                "               <max:LOCATION>" + inventory.getStoreCode() + "</max:LOCATION>" +
                "               <max:MOP_COMMENTAIRE>" + comment + "</max:MOP_COMMENTAIRE>" +
                "               <max:MOP_CONFORMITE>" + (inventory.isConformity() ? 1 : 0) + "</max:MOP_CONFORMITE>" +
                "               <max:ITEMSETID>" + inventory.getSetId() + "</max:ITEMSETID>" +
                "               <max:SITEID>" + inventory.getSiteId() + "</max:SITEID>" +
                "               <max:INVBALANCES>" +
                "               <max:ADJUSTEDPHYSCNT>" + inventory.getQuantity() + "</max:ADJUSTEDPHYSCNT>" +
                "               </max:INVBALANCES>" +
                "            </max:INVENTORY>" +
                "         </max:MOP_MAJ_GMAO_INVSet>" +
                "      </max:SyncMOP_MAJ_GMAO_INV>" +
                "   </soapenv:Body>" +
                "</soapenv:Envelope>";

        Document response = callApiMethod("MOP_MAJ_GMAO_INV", soap);
        // The exchange is logged for every submission, whatever the reply holds.
        saveError(inventory.getItemCode(), soap, response);

        NodeList list = response.getElementsByTagName("faultstring");
        // A faultstring element marks a failed call; its text becomes the ApiException message,
        // and the log is written again to the same file.
        if (list.getLength() > 0) {

            saveError(inventory.getItemCode(), soap, response);
            throw new ApiException("Soap Error", list.item(0).getTextContent());
        }

        // A Message element anywhere in the reply is also treated as an error; it is checked only
        // when no faultstring was found.
        NodeList list2 = response.getElementsByTagName("Message");
        if (list2.getLength() > 0) {

            saveError(inventory.getItemCode(), soap, response);
            throw new ApiException("Soap Error", list2.item(0).getTextContent());
        }

        // Every failure path throws, so a returned value is always true.
        return true;
    }

    public void saveError(String itemCode, String soap, Document doc) {

        // A SecurityException from storage access is caught here, so storage permission errors do
        // not reach the caller.
        try {

            // Logs go to an inventory-log folder at the root of external storage; mkdir creates
            // only that last level.
            File folder = new File(Environment.getExternalStorageDirectory(), "inventory-log");

            if (!folder.exists()) {

                folder.mkdir();
            }

            Date d = new Date();
            // One file per item code, opened without append, so each write replaces the previous
            // log for that item.
            File file = new File(folder, itemCode + ".log");
            FileOutputStream fos = null;
            try {

                // Writing is skipped when the item code would resolve outside the folder, e.g. a
                // code containing "../".
                if (!isInFolder(folder, file)) {

                    return;
                }

                fos = new FileOutputStream(file);
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);
                outputStreamWriter.write("1. Body:\r\n");
                outputStreamWriter.write(soap);
                outputStreamWriter.write("\n\n2. Reponse:\r\n");

                // A reply that cannot be serialized is left out, while the request body is still
                // written.
                try {
                    DOMSource domSource = new DOMSource(doc);
                    StringWriter writer = new StringWriter();
                    StreamResult result = new StreamResult(writer);
                    TransformerFactory tf = TransformerFactory.newInstance();
                    Transformer transformer = tf.newTransformer();
                    transformer.transform(domSource, result);

                    outputStreamWriter.write(writer.toString());

                } catch (Exception e) {

                }
                // Closing the writer flushes its buffer into fos; the finally block then closes
                // fos as well.
                outputStreamWriter.close();

            } catch (IOException e) {

            } finally {

                try {

                    if (fos != null) {

                        fos.close();
                    }

                } catch (IOException e) {

                    e.printStackTrace();
                }
            }


        } catch (SecurityException e) {

        }
    }

    private static boolean isInFolder(File folder, File file) throws IOException {

        // The separator is appended so a sibling folder such as inventory-log2 does not pass the
        // prefix test.
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    public boolean login() throws Exception {

        String soap = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:max=\"http://www.ibm.com/maximo\">" +
                "   <soapenv:Header/>" +
                "   <soapenv:Body>" +
                "      <max:QueryMOP_AUTHENTIFICATION>" +
                "         <max:MOP_AUTHENTIFICATIONQuery>" +
                "         </max:MOP_AUTHENTIFICATIONQuery>" +
                "      </max:QueryMOP_AUTHENTIFICATION>" +
                "   </soapenv:Body>" +
                "</soapenv:Envelope>";

        // The reply is not inspected: the result is true unless callApiMethod throws.
        callApiMethod("MOP_AUTHENTIFICATION", soap);

        return true;
    }
}
