/*
 * Runs the maintenance workflow over SOAP: listing forms, resetting a password, verifying a
 * member, fetching the main, last and child forms for a scan, and saving a filled form. Each
 * instance request escapes its strings, builds an envelope in the tem namespace, passes it to the
 * inherited fetch with a distinct flag and returns true. The static methods are the matching
 * parsers. Each one parses the response text with getDomElement and reads its result elements. On
 * an unparsable response they fall back to 0, false, null or an empty collection depending on the
 * method, so each caller must check for its own sentinel.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;
import android.text.TextUtils;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Extends BaseWSControlImpl, which provides fetch, getDomElement and getSOAPDateLong.
 */
public class MaintenanceFormWSControl extends BaseWSControlImpl {
    public MaintenanceFormWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    // Get list of all maintenance forms
    public boolean getFormMaintenanceList(String theCode, String theLanguage) {
        // The language element here is lalangue rather than the thelanguage used by the other
        // calls, and it is sent exactly as written.
        String xml = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:PlaceApplicationMaintenanceFormList><tem:thecode>"
                + escapeXml(theCode)
                + "</tem:thecode><tem:lalangue>"
                + escapeXml(theLanguage)
                + "</tem:lalangue></tem:PlaceApplicationMaintenanceFormList></soapenv:Body></soapenv:Envelope>";
        fetch(WebServiceCommunicator.WebServiceFlag.MAINTENANCE_FORM, xml);
        return true;
    }

    // parse the form maintenance list
    public static List<Form> getFormMaintenanceList(String response) {
        // Shares its name with the request method above; the single-String signature selects this
        // static parser. The list comes back empty, never null, when nothing parses.
        List<Form> forms = new ArrayList<>();
        Document xmlParser = getDomElement(response);
        if (null != xmlParser) {
            NodeList nl = xmlParser.getElementsByTagName("result");

            for (int i = 0; i < nl.getLength(); i++) {
                NodeList propertyNodes = nl.item(i).getChildNodes();
                Form form = new Form();
                for (int j = 0; j < propertyNodes.getLength(); j++) {
                    Node propertyNode = propertyNodes.item(j);
                    // Names are compared through an if/else chain. AppFormId must hold a decimal
                    // long and AppFormPereId a decimal int, or NumberFormatException leaves the
                    // method. Whitespace text nodes match no name.
                    if (propertyNode.getNodeName().equals("AppFormId"))
                        form.setId(Long.parseLong(propertyNode.getTextContent()));
                    else if (propertyNode.getNodeName().equals("AppFormTitle"))
                        form.setTitle(propertyNode.getTextContent());
                    else if (propertyNode.getNodeName().equals("AppFormType"))
                        form.setType(propertyNode.getTextContent());
                    else if (propertyNode.getNodeName().equals("AppFormPereId"))
                        form.setPereID(Integer.parseInt(propertyNode.getTextContent()));
                }
                forms.add(form);
            }
        }
        return forms;
    }

    // method to send forgotten password request
    public boolean forgotPassword(String theEmail, String theLanguage) {
        String xml = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:PlaceApplicationMaintenancePassword><tem:theemail>"
                + escapeXml(theEmail)
                + "</tem:theemail><tem:thelanguage>"
                + escapeXml(theLanguage)
                + "</tem:thelanguage></tem:PlaceApplicationMaintenancePassword></soapenv:Body></soapenv:Envelope>";
        fetch(WebServiceCommunicator.WebServiceFlag.MAINTENANCE_FORGOT_PASSWORD, xml);
        return true;
    }

    // get maintenance person id
    public static long getManagerId(String response) {
        // Zero doubles as the not-found value. It is returned both for an unparsable response and
        // for one with no result element.
        Document xmlParser = getDomElement(response);
        if (null == xmlParser) {
            return 0;
        }
        NodeList nl = xmlParser.getElementsByTagName("result");
        // Only the first result counts, and only the text of its first child node. For
        // <result>42</result> that child is the text node 42, giving 42L.
        if (nl.getLength() > 0)
            return Long.parseLong(nl.item(0).getFirstChild().getTextContent());
        return 0;
    }

    // parse the configuration entries of the first result
    public static Map<String, String> parseConfigs(String response) {
        // LinkedHashMap keeps entries in document order. A repeated element name overwrites the
        // earlier value but keeps its first position.
        Map<String, String> configs = new LinkedHashMap<>();

        Document xmlParser = getDomElement(response);
        if (null != xmlParser) {
            NodeList nl = xmlParser.getElementsByTagName("result");
            // item(0) returns null on an empty NodeList, and the next check turns that into an
            // empty map.
            Node config = nl.item(0);
            if (null == config)
                return configs;
            NodeList propertyNodes = config.getChildNodes();
            for (int j = 0; j < propertyNodes.getLength(); j++) {
                Node propertyNode = propertyNodes.item(j);
                // Every child node becomes an entry, text nodes included, so whitespace between
                // elements is stored under the key #text.
                configs.put(propertyNode.getNodeName(), propertyNode.getTextContent());
            }
        }
        return configs;
    }

    public static boolean getMaintenancePasswordResult(String response) {
        Document xmlParser = getDomElement(response);
        if (null == xmlParser)
            return false;
        // Reads the operation's own result element instead of result. Boolean.parseBoolean gives
        // true only for true in any letter case, so 1 or yes yields false.
        NodeList nl = xmlParser.getElementsByTagName("PlaceApplicationMaintenancePasswordResult");
        if (nl.getLength() > 0)
            return Boolean.parseBoolean(nl.item(0).getFirstChild().getTextContent());
        return false;
    }

    // Maintenance person verification
    public boolean maintenanceVerif(String theCode, long theMemberId) {
        // The member id is appended as a decimal long without escaping.
        String xml = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:MaintenanceVerif><tem:thecode>"
                + escapeXml(theCode)
                + "</tem:thecode><tem:memberid>"
                + theMemberId
                + "</tem:memberid></tem:MaintenanceVerif></soapenv:Body></soapenv:Envelope>";
        fetch(WebServiceCommunicator.WebServiceFlag.MAINTENANCE_VARIF, xml);
        return true;
    }

    // parse the verification result id
    public static long getIntranetVerif(String response) {
        // Reads the text of the first child of the first result, as getManagerId does. It returns
        // 0 when nothing parses or no result exists.
        Document xmlParser = getDomElement(response);
        if (null == xmlParser) {
            return 0;
        }
        NodeList nl = xmlParser.getElementsByTagName("result");
        if (nl.getLength() > 0) {
            return Long.parseLong(nl.item(0).getFirstChild().getTextContent());
        }
        return 0;
    }

    // Get maintenance main form
    public boolean getMainForm(String theCode, long pereId, String theScan) {
        // thecode, scan and pereid appear in this order here and in the last-form and child-form
        // envelopes. Only the operation name and the flag differ between the three.
        String xml = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:PlaceApplicationMainForm><tem:thecode>"
                + escapeXml(theCode)
                + "</tem:thecode><tem:scan>"
                + escapeXml(theScan)
                + "</tem:scan><tem:pereid>"
                + pereId
                + "</tem:pereid></tem:PlaceApplicationMainForm></soapenv:Body></soapenv:Envelope>";
        fetch(WebServiceCommunicator.WebServiceFlag.MAINTENANCE_MAIN_FORM, xml);
        return true;
    }

    // parse the main maintenance form
    public static synchronized Form parseMainFormList(String response) {

        // static synchronized locks the class object, so this parser and parseChildFormList never
        // run at once on different threads. The other static parsers here take no lock.
        Document xmlParser = getDomElement(response);
        if (null == xmlParser)
            return null;

        NodeList nl = xmlParser.getElementsByTagName("result");
        // Only the first result is read. Null covers both an unparsable response and one without
        // any result.
        if (nl.getLength() > 0) {
            Node result = nl.item(0);
            NodeList propertyNodes = result.getChildNodes();
            Form form = new Form();
            for (int i = 0; i < propertyNodes.getLength(); i++) {
                Node propertyNode = propertyNodes.item(i);
                if (propertyNode.getNodeName().equals("AppFormId"))
                    form.setId(Long.parseLong(propertyNode.getTextContent()));

                // AppFormId and AppFormRespId are tested by separate ifs, while title and date
                // form an else-if pair. Since a node has exactly one name, at most one branch runs
                // for it.
                if (propertyNode.getNodeName().equals("AppFormRespId"))
                    form.setResponseId(propertyNode.getTextContent());

                if (propertyNode.getNodeName().equals("AppFormTitle"))
                    form.setTitle(propertyNode.getTextContent());
                else if (propertyNode.getNodeName().equals("AppFormRespDate")) {
                    form.setResponseDate(getSOAPDateLong(propertyNode.getTextContent()));
                }
            }
            return form;
        } else {
            return null;
        }
    }

    // get last maintenance form
    public boolean getLastForm(String theCode, long pereId, String theScan) {
        String xml = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:PlaceApplicationLastForm><tem:thecode>"
                + escapeXml(theCode)
                + "</tem:thecode><tem:scan>"
                + escapeXml(theScan)
                + "</tem:scan><tem:pereid>"
                + pereId
                + "</tem:pereid></tem:PlaceApplicationLastForm></soapenv:Body></soapenv:Envelope>";
        fetch(WebServiceCommunicator.WebServiceFlag.MAINTENANCE_LAST_FORM, xml);
        return true;
    }

    // Get list of child forms
    public boolean getListChildForm(String theCode, long pereId, String theScan) {
        // Same three fields as getMainForm, sent to the child-form operation under its own flag.
        String xml = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:PlaceApplicationFormListChild><tem:thecode>"
                + escapeXml(theCode)
                + "</tem:thecode><tem:scan>"
                + escapeXml(theScan)
                + "</tem:scan><tem:pereid>"
                + pereId
                + "</tem:pereid></tem:PlaceApplicationFormListChild></soapenv:Body></soapenv:Envelope>";
        fetch(WebServiceCommunicator.WebServiceFlag.MAINTENANCE_CHILD_FORM, xml);
        return true;
    }

    // parse child forms list
    public static synchronized List<Form> parseChildFormList(String response) {
        // An unparsable response gives an empty list. Otherwise each result yields one Form with
        // the same four fields as parseMainFormList, and unknown names hit the default branch.
        Document xmlParser = getDomElement(response);
        List<Form> childForms = new ArrayList<>();
        if (null == xmlParser) {
            return childForms;
        }
        NodeList nl = xmlParser.getElementsByTagName("result");

        for (int i = 0; i < nl.getLength(); i++) {
            Node result = nl.item(i);
            NodeList propertyNodes = result.getChildNodes();
            Form form = new Form();
            for (int j = 0; j < propertyNodes.getLength(); j++) {
                Node propertyNode = propertyNodes.item(j);
                switch (propertyNode.getNodeName()) {
                    case "AppFormId":
                        form.setId(Long.parseLong(propertyNode.getTextContent()));
                        break;
                    case "AppFormRespId":
                        form.setResponseId(propertyNode.getTextContent());
                        break;
                    case "AppFormTitle":
                        form.setTitle(propertyNode.getTextContent());
                        break;
                    case "AppFormRespDate":
                        form.setResponseDate(getSOAPDateLong(propertyNode.getTextContent()));
                        break;
                    default:
                        break;
                }
            }
            childForms.add(form);
        }

        return childForms;
    }

    // Save maintenance form
    public boolean saveMaintenanceForm(String theCode, long formId, String mobID, double latitude, double longitude, String apptValue, String theScan) {

        // FormId comes first in this envelope, unlike the other requests. The doubles are appended
        // via Double.toString, so 48.8566 is sent as 48.8566 but 0.0001 as 1.0E-4. apptValue goes
        // into UrbanId, and typedevice is always AD.
        String xml = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:PlaceApplicationMaintenanceFormSave><tem:FormId>"
                + formId
                + "</tem:FormId><tem:thecode>"
                + escapeXml(theCode)
                + "</tem:thecode><tem:MobileId>"
                + escapeXml(mobID)
                + "</tem:MobileId><tem:latitude>"
                + latitude
                + "</tem:latitude><tem:longitude>"
                + longitude
                + "</tem:longitude><tem:UrbanId>"
                + escapeXml(apptValue)
                + "</tem:UrbanId><tem:typedevice>AD</tem:typedevice><tem:lescan>"
                + escapeXml(theScan)
                + "</tem:lescan></tem:PlaceApplicationMaintenanceFormSave></soapenv:Body></soapenv:Envelope>";
        fetch(WebServiceCommunicator.WebServiceFlag.MAINTENANCE_SAVE_FORM, xml);
        return true;
    }

    /**
     * An instance method, unlike the other parsers here. It returns the first result's first-child
     * text unchanged, or null when the response does not parse or has no result.
     */
    public String getResponseId(String response) {
        Document xmlParser = getDomElement(response);
        if (null == xmlParser)
            return null;
        NodeList nl = xmlParser.getElementsByTagName("result");
        if (nl.getLength() > 0)
            return nl.item(0).getFirstChild().getTextContent();
        return null;
    }

    /**
     * Escapes through TextUtils.htmlEncode. A null value passes through and is written as the text
     * null by the concatenations above.
     */
    private static String escapeXml(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }
}
