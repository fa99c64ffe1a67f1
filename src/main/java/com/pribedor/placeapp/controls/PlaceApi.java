/*
 * Calls on-call planning operations of a SOAP service through one envelope builder. Each public
 * method sends the app code from SessionManager and a list id, posts the request via callApiMethod
 * and parses the reply text into a DOM. It then reads the child elements of every result element
 * into pairs, categories or contacts. Any failure other than ApiException is replaced by a
 * translated generic connection-error message, while an ApiException passes through unchanged.
 */
package com.pribedor.placeapp.controls;

import android.content.Context;
import android.util.Pair;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.http.CRMSoapHttpApi;
import com.pribedor.placeapp.controls.http.SoapHttpApi;
import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.objects.crm.Contact;
import com.pribedor.placeapp.objects.oncall.Category;
import com.pribedor.placeapp.utils.TranslationsDataHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PlaceApi extends BaseApi {

    private static final Logger LOG = Logger.getLogger(PlaceApi.class.getCanonicalName());

    CRMSoapHttpApi mHttpApi;

    public PlaceApi(Context context, String domain) {

        super(context, domain);

        mHttpApi = new CRMSoapHttpApi(context);
    }

    /**
     * The operation name becomes the body element and each map entry a child element in the tem
     * namespace, e.g. listid 7 becomes <tem:listid>7</tem:listid> inside <tem:OnCallGetWeek>.
     */
    private String callApiMethod(String url, Map<String, String> param) throws Exception {

        StringBuilder builder = new StringBuilder();
        builder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        builder.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">");
        builder.append("<soapenv:Body>");
        builder.append("<tem:").append(url).append(">");

        // Children follow the map's iteration order; callers pass a HashMap, so that order need
        // not match the order of the put calls.
        for (String key : param.keySet()) {
            builder.append("<tem:").append(key).append(">").append(param.get(key)).append("</tem:").append(key).append(">");
        }

        builder.append("</tem:").append(url).append(">");
        builder.append("</soapenv:Body>");
        builder.append("</soapenv:Envelope>");

        Map<String, String> params = new LinkedHashMap<String, String>();
        // The SOAPAction header is the namespace URI followed by the operation name, wrapped in
        // double quotes.
        params.put("SOAPAction", "\"http://tempuri.org/" + url + "\"");

        // Posts to the domain itself without appending the operation name, unlike InventoryApi;
        // the reply comes back as raw text for getDomElement to parse.
        return mHttpApi.doHttpPost(mDomain, params, builder.toString());
    }

    public List<Pair<Long, Long>> OnCallGetPlan(String listId) throws Exception {

        Map<String, String> param = new HashMap<>();
        // A new SessionManager on the application instance supplies the app code sent as thecode.
        SessionManager manager = new SessionManager(IApplication.getInstance());
        param.put("thecode", manager.getAppCode());
        param.put("listid", listId);

        try {

            String soap = callApiMethod("OnCallPlanning", param);
            Document doc = SoapHttpApi.getDomElement(soap);

            NodeList list = doc.getElementsByTagName("result");

            List<Pair<Long, Long>> plans = new ArrayList<Pair<Long, Long>>();

            // Declared outside the loop, so a result lacking ContactId or CalendarDate repeats the
            // previous result's value, and the first such result gets zero.
            long contactId = 0;
            long date = 0;

            for (int i = 0; i < list.getLength(); i++) {

                Node result = list.item(i);
                // getChildNodes includes text nodes such as whitespace; their names match no
                // branch, so they are skipped.
                NodeList values = result.getChildNodes();
                for (int j = 0; j < values.getLength(); j++) {

                    Node value = values.item(j);
                    String textValue = value.getTextContent();

                    if (value.getNodeName().equals("ContactId")) {

                        // An empty or non-numeric ContactId throws NumberFormatException, which
                        // the catch below turns into the connection-error message.
                        contactId = Long.parseLong(textValue);

                    } else if (value.getNodeName().equals("CalendarDate")) {

                        // CalendarDate is converted to a long by the shared SOAP date helper.
                        date = BaseWSControlImpl.getSOAPDateLong(textValue);
                    }
                }

                // One pair per result: the contact id first, the date second.
                plans.add(new Pair<Long, Long>(contactId, date));
            }

            return plans;

        } catch (Exception e) {
            // Parse, number-format and network errors all surface as the translated error_network
            // text, with "Connection error" as the fallback; the original exception is not
            // attached.
            if (!(e instanceof ApiException)) {
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
            }
            throw e;
        }
    }

    public List<Pair<Long, Long>> OnCallGetWeek(String listId) throws Exception {

        Map<String, String> param = new HashMap<>();
        SessionManager manager = new SessionManager(IApplication.getInstance());
        param.put("thecode", manager.getAppCode());
        param.put("listid", listId);

        try {

            String soap = callApiMethod("OnCallGetWeek", param);
            Document doc = SoapHttpApi.getDomElement(soap);

            NodeList list = doc.getElementsByTagName("result");

            List<Pair<Long, Long>> plans = new ArrayList<Pair<Long, Long>>();

            // These also carry over between results when a field is missing, starting from zero.
            long week = 0;
            long contactId = 0;

            for (int i = 0; i < list.getLength(); i++) {

                Node result = list.item(i);
                NodeList values = result.getChildNodes();
                for (int j = 0; j < values.getLength(); j++) {

                    Node value = values.item(j);
                    String textValue = value.getTextContent();

                    if (value.getNodeName().equals("ContactId")) {

                        contactId = Long.parseLong(textValue);

                    } else if (value.getNodeName().equals("CalendarWeek")) {

                        week = Long.parseLong(textValue);
                    }
                }

                // Each pair holds the contact id first and the week number second.
                plans.add(new Pair<Long, Long>(contactId, week));
            }

            return plans;

        } catch (Exception e) {
            if (!(e instanceof ApiException)) {
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
            }
            throw e;
        }
    }

    public List<Pair<Long, Long>> OnCallGetContactCategery(String listId) throws Exception {

        Map<String, String> param = new HashMap<>();
        SessionManager manager = new SessionManager(IApplication.getInstance());
        param.put("thecode", manager.getAppCode());
        param.put("listid", listId);

        try {

            String soap = callApiMethod("OnCallCategoryContact", param);
            Document doc = SoapHttpApi.getDomElement(soap);

            NodeList list = doc.getElementsByTagName("result");

            List<Pair<Long, Long>> plans = new ArrayList<Pair<Long, Long>>();

            long categoryId = 0;
            long contactId = 0;

            for (int i = 0; i < list.getLength(); i++) {

                Node result = list.item(i);
                NodeList values = result.getChildNodes();
                for (int j = 0; j < values.getLength(); j++) {

                    Node value = values.item(j);
                    String textValue = value.getTextContent();

                    if (value.getNodeName().equals("ContactId")) {

                        contactId = Long.parseLong(textValue);

                    } else if (value.getNodeName().equals("CategoryId")) {

                        categoryId = Long.parseLong(textValue);
                    }
                }

                // Unlike the other pair methods, the category id comes first and the contact id
                // second.
                plans.add(new Pair<Long, Long>(categoryId, contactId));
            }

            return plans;

        } catch (Exception e) {
            if (!(e instanceof ApiException)) {
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
            }
            throw e;
        }
    }

    public List<Category> OnCallGetCategory(String listId) throws Exception {

        Map<String, String> param = new HashMap<>();
        SessionManager manager = new SessionManager(IApplication.getInstance());
        param.put("thecode", manager.getAppCode());
        param.put("listid", listId);
        // Only this call adds a language parameter, taken from manager.getLanguage with "en"
        // passed in.
        param.put("language", manager.getLanguage("en"));

        try {

            String soap = callApiMethod("OnCallCategory", param);
            Document doc = SoapHttpApi.getDomElement(soap);

            NodeList list = doc.getElementsByTagName("result");

            List<Category> categories = new ArrayList<Category>();

            for (int i = 0; i < list.getLength(); i++) {

                // A new Category is made for each result, so unmatched fields never carry over
                // from the previous one.
                Category category = new Category();

                Node result = list.item(i);
                NodeList values = result.getChildNodes();
                for (int j = 0; j < values.getLength(); j++) {

                    Node value = values.item(j);
                    String textValue = value.getTextContent();

                    if (value.getNodeName().equals("CategoryId")) {

                        category.setId(Long.parseLong(textValue));

                    } else if (value.getNodeName().equals("CategoryName")) {

                        category.setName(textValue);
                    }
                }

                categories.add(category);
            }

            return categories;

        } catch (Exception e) {
            if (!(e instanceof ApiException)) {
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
            }
            throw e;
        }
    }

    public List<Contact> OnCallGetContact(String listId) throws Exception {

        Map<String, String> param = new HashMap<>();
        SessionManager manager = new SessionManager(IApplication.getInstance());
        param.put("thecode", manager.getAppCode());
        param.put("listid", listId);

        try {

            String soap = callApiMethod("OnCallGetContact", param);
            Document doc = SoapHttpApi.getDomElement(soap);

            NodeList list = doc.getElementsByTagName("result");

            List<Contact> contacts = new ArrayList<Contact>();

            for (int i = 0; i < list.getLength(); i++) {

                // A new Contact is made for each result; fields absent from a result stay unset.
                Contact contact = new Contact();

                Node result = list.item(i);
                NodeList values = result.getChildNodes();
                for (int j = 0; j < values.getLength(); j++) {

                    Node value = values.item(j);
                    String textValue = value.getTextContent();

                    if (value.getNodeName().equals("ContactId")) {

                        contact.setId(Long.parseLong(textValue));

                    } else if (value.getNodeName().equals("ContactContact")) {

                        // ContactContact fills the first name, while ContactTel goes to tel and
                        // ContactMobile to tel2 below.
                        contact.setFirstName(textValue);

                    } else if (value.getNodeName().equals("ContactTel")) {

                        contact.setTel(textValue);

                    } else if (value.getNodeName().equals("ContactMobile")) {

                        contact.setTel2(textValue);

                    } else if (value.getNodeName().equals("ContactEmail")) {

                        contact.setEmail(textValue);

                    } else if (value.getNodeName().equals("ContactDescription")) {

                        contact.setDescription(textValue);
                    }
                }

                contacts.add(contact);
            }

            return contacts;

        } catch (Exception e) {
            if (!(e instanceof ApiException)) {
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
            }
            throw e;
        }
    }
}
