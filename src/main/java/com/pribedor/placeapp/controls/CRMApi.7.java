package com.pribedor.placeapp.controls;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.CertificateCDDateListTableAdapter;
import com.pribedor.placeapp.controls.db.crm.CertificateCDQuestionItemTableAdapter;
import com.pribedor.placeapp.controls.http.SoapHttpApi;
import com.pribedor.placeapp.controls.ws.crm.XMLParseUtils;
import com.pribedor.placeapp.objects.SerializablePair;
import com.pribedor.placeapp.objects.crm.CDQuestionItem;
import com.pribedor.placeapp.objects.crm.FournisseurOvourage;
import com.pribedor.placeapp.objects.crm.FournisseurProject;
import com.pribedor.placeapp.objects.crm.FournisseurProjectDoc;
import com.pribedor.placeapp.objects.crm.LQQuestionItem;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.objects.tournee.CommonObject;
import com.pribedor.placeapp.utils.CRMFournisseurSharedPrefs;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.CreateBase64FromFile;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.urbanairship.UAirship;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Web service calls for campaign forms, questions and supplier (fournisseur)
 * accounts, requests and documents, with parsing of their XML responses.
 */
public class CRMApi extends BaseApi {

    public boolean campaingFormValidate(long formId, String responseId, String annuaireId, String comment, boolean validate) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("FormId", String.valueOf(formId));
        params.put("ResponseId", String.valueOf(responseId));
        params.put("Annuaireid", annuaireId);
        params.put("lecomment", comment);
        params.put("validate", validate ? "true" : "false");

        String xml = this.callApiMethod("CampaingFormValidate", params);
        Document doc = SoapHttpApi.getDomElement(xml);
        NodeList nodes = doc.getElementsByTagName("nb");

        return true;
    }

    public List<LQQuestionItem> getCampaingComplianceFill(String annuaireId, long formId) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("projetid", annuaireId);
        params.put("itemid", String.valueOf(formId));

        String xml = this.callApiMethod("CampaingFormQuestionComplianceFill", params);
        Document doc = SoapHttpApi.getDomElement(xml);
        NodeList nodes = doc.getElementsByTagName("result");

        // An empty response gives a new empty list instead of null.
        if (nodes.getLength()==0) {
            return new ArrayList<>();
        }
        ArrayList<LQQuestionItem> result = new ArrayList<>();
        for (int i=0; i<nodes.getLength(); i++) {
            result.add(XMLParseUtils.parseCampaingFormQuestionComplianceItemFromNode(mContext, nodes.item(i)));
        }
        return result;
    }

    public List<LQQuestionItem> getCampaingResponseListQuestionCompliance(String responseId) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("ResponseId", responseId);

        String xml = this.callApiMethod("CampaingResponseListQuestionCompliance", params);
        Document doc = SoapHttpApi.getDomElement(xml);
        NodeList nodes = doc.getElementsByTagName("result");

        // An empty response gives a new empty list instead of null.
        if (nodes.getLength()==0) {
            return new ArrayList<>();
        }
        ArrayList<LQQuestionItem> result = new ArrayList<>();
        for (int i=0; i<nodes.getLength(); i++) {
            result.add(XMLParseUtils.parseCampaingFormQuestionComplianceItemFromNode(mContext, nodes.item(i)));
        }
        return result;
    }

    public void getCampaingFormQuestionDateList(String formId) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", formId);

        String xml = this.callApiMethod("CampaingFormQuestionDateList", params);
        Document doc = SoapHttpApi.getDomElement(xml);
        NodeList nodes = doc.getElementsByTagName("result");

        if (nodes.getLength()>0) {

            for (int i=0; i<nodes.getLength(); i++) {
                Node node = nodes.item(i);

                long certificateFormId = 0;
                String campaingFormQuestId = "0";
                int nbYear = 0;
                String yearBegin = "TY";

                // Tags that are missing leave the defaults above in place. The row is therefore
                // still stored, with id 0, question id "0", zero years and "TY".
                for (int j=0; j<node.getChildNodes().getLength(); j++) {
                    Node child = node.getChildNodes().item(j);
                    String childValue = child.getTextContent();

                    if (child.getNodeName().equals("CertiFormId")) {
                        certificateFormId = Long.parseLong(childValue);
                    }
                    else if (child.getNodeName().equals("CertiFormQuestId")) {
                        campaingFormQuestId = childValue;
                    }
                    else if (child.getNodeName().equals("QuestionNbYear")) {
                        nbYear = Integer.parseInt(childValue);
                    }
                    else if (child.getNodeName().equals("QuestionYearBegin")) {
                        yearBegin = childValue;
                    }
                }

                // Each result row is added to the table one at a time. Whatever rows came earlier
                // in the response are already stored if parsing fails part way through the loop.
                CertificateCDDateListTableAdapter.getInstance(IApplication.getInstance()).add(certificateFormId, campaingFormQuestId, nbYear, yearBegin);
            }
        }
    }

    public void getCampaingFormQuestionDateFill(String projetId, long responseId, long formItemId) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("projetid", projetId);
        params.put("itemid", String.valueOf(formItemId));

        String xml = this.callApiMethod("CampaingFormQuestionDateFill", params);
        Document doc = SoapHttpApi.getDomElement(xml);
        NodeList nodes = doc.getElementsByTagName("result");

        if (nodes.getLength()>0) {

            for (int i=0; i<nodes.getLength(); i++) {
                CDQuestionItem qItem = XMLParseUtils.parseCampaingCDQuestionItem(mContext, nodes.item(i));
                // Question items from this call are stored under the given responseId. The form
                // item id is only sent to the server.
                CertificateCDQuestionItemTableAdapter.getInstance(mContext).add(qItem, qItem.getQuestionId(), responseId);
            }
        }
    }

    public void getCampaingResponseListQuestionDate(String annuaireId, long formId, String responseId) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("projetid", annuaireId);
        // String.valueOf on a String returns the same text, or "null" when the value is null.
        params.put("ResponseId", String.valueOf(responseId));

        String xml = this.callApiMethod("CampaingResponseListQuestionDate", params);
        Document doc = SoapHttpApi.getDomElement(xml);
        NodeList nodes = doc.getElementsByTagName("result");

        if (nodes.getLength()>0) {

            for (int i=0; i<nodes.getLength(); i++) {
                CDQuestionItem qItem = XMLParseUtils.parseCampaingCDQuestionItem(mContext, nodes.item(i));
                // Here the items are stored under formId instead. The response id is only used as
                // a request parameter.
                CertificateCDQuestionItemTableAdapter.getInstance(mContext).add(qItem, qItem.getQuestionId(), formId);
            }
        }
    }

    public boolean campaingFormQuestionDateSave(String responseId, String questionId, int year0, int year1, int year2, int year3) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        // If responseId is null, the parameter is sent as the text "null".
        params.put("ResponseId", String.valueOf(responseId));
        params.put("questionid", questionId);
        // The four year values are sent as plain decimal strings, year0 through year3.
        params.put("year0", String.valueOf(year0));
        params.put("year1", String.valueOf(year1));
        params.put("year2", String.valueOf(year2));
        params.put("year3", String.valueOf(year3));

        String xml = this.callApiMethod("CampaingFormQuestionDateSave", params);
        Document doc = SoapHttpApi.getDomElement(xml);
        NodeList nodes = doc.getElementsByTagName("CampaingFormQuestionDateSaveResult");

        if (nodes.getLength()==0) {
            return false;
        }
        // Only the exact text "1" means saved. A missing result element also gives false instead
        // of an exception.
        return "1".equals(nodes.item(0).getTextContent());
    }

    /**
     * Sends the supplier's credentials and returns the contact id from the first result element.
     * When the id is nonzero, the contact id, name and mail are stored in the supplier
     * preferences.
     */
    public Long loginFournisseur(String email, String password) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("email", email);
        params.put("pwd", password);
        params.put("devicetype", "AD");
        // The device is identified to the server by its push channel id. The device type "AD" is
        // sent as a fixed code.
        params.put("deviceid", UAirship.shared().getPushManager().getChannelId());

        try {
            String xml = this.callApiMethod("CRMFournisseurConnexion", params);
            Document doc = SoapHttpApi.getDomElement(xml);
            NodeList nodes = doc.getElementsByTagName("result");

            // A response with no result element is treated as rejected credentials. That plain
            // Exception is then caught below and rethrown with the connection error text.
            if (nodes.getLength() == 0) {
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("wrong_connect", "Wrong username or password").getValue());
            }
            long fcontactId = 0;
            String contactName = null;
            String contactMail = null;

            Node parent = nodes.item(0);
            NodeList pChilds = parent.getChildNodes();

            for (int i=0; i<pChilds.getLength(); i++) {
                Node child = pChilds.item(i);
                String childValue = child.getTextContent();

                if (child.getNodeName().equals("FcontactId")) {
                    // Long.parseLong throws on an empty or non-numeric value. That exception ends
                    // up as the connection error message.
                    fcontactId = Long.parseLong(childValue);
                }
                else if (child.getNodeName().equals("ContactName")) {
                    contactName = childValue;
                }
                else if (child.getNodeName().equals("ContactMail")) {
                    contactMail = childValue;
                }
            }

            // User data is stored only for a nonzero id. A response without FcontactId leaves the
            // id at 0, saves nothing, and still returns 0 to the caller.
            if (fcontactId!=0) {
                CRMFournisseurSharedPrefs.getInstance().saveUserData(fcontactId, contactName, contactMail);
            }

            return fcontactId;
        }
        catch (Exception e) {
            // ApiException is passed up unchanged. Every other exception, including number-parse
            // failures and the plain Exception thrown above for an empty result, reaches the
            // caller as the translated "Connection error" message.
            if (e instanceof ApiException) {
                throw e;
            }
            else {
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
            }
        }
    }

    /**
     * Returns the id read from the first FContactId element. It throws if that element is missing
     * or its text is not a number.
     */
    public Long verifyFournisseur(long lid) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("lid", String.valueOf(lid));
        params.put("deviceid", UAirship.shared().getPushManager().getChannelId());

        try {
            String xml = this.callApiMethod("CRMFournisseurVerify", params);
            Document doc = SoapHttpApi.getDomElement(xml);
            NodeList nodes = doc.getElementsByTagName("FContactId");

            if (nodes.getLength() == 0) {
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("wrong_connect", "Wrong username or password").getValue());
            }
            long fcontactId = 0;

            Node parent = nodes.item(0);
            // The whole text of the element is parsed. Surrounding whitespace or an empty value
            // makes parseLong throw.
            fcontactId = Long.parseLong(parent.getTextContent());

            return fcontactId;
        }
        catch (Exception e) {
            if (e instanceof ApiException) {
                throw e;
            }
            else {
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
            }
        }
    }

    /**
     * The user's language is sent so that the server can choose the language of its reply.
     */
    public boolean forgotPasswordFournisseur(String email) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("email", email);
        params.put("langue", new SessionManager(mContext).getLanguage());

        try {
            String xml = this.callApiMethod("CRMFournisseurGetPassword", params);
            Document doc = SoapHttpApi.getDomElement(xml);
            NodeList nodes = doc.getElementsByTagName("CRMFournisseurGetPasswordResult");

            if (nodes.getLength() == 0) {
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("wrong_connect", "Wrong username or password").getValue());
            }
            // Only the exact text "1" counts as success. Any other value, including "1" with
            // whitespace around it, returns false.
            return nodes.item(0).getTextContent().equals("1");
        }
        catch (Exception e) {
            if (e instanceof ApiException) {
                throw e;
            }
            else {
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
            }
        }
    }

    public ArrayList<FournisseurOvourage> getFournisseurOvourages(long fcontactId) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("fcontactid", String.valueOf(fcontactId));

        try {
            String xml = this.callApiMethod("CRMFournisseurOuvrageList", params);
            Document doc = SoapHttpApi.getDomElement(xml);
            NodeList nodes = doc.getElementsByTagName("result");

            ArrayList<FournisseurOvourage> result = new ArrayList<>();
            // The map indexes entries by ouvrage id, while the list keeps the order in which each
            // id first appears. For example, rows with ids 5, 7, 5 give two entries, and id 5
            // holds two pairs.
            Map<Long, FournisseurOvourage> ouvrages = new LinkedHashMap<>();

            for (int i=0; i<nodes.getLength(); i++) {

                Node node = nodes.item(i);
                // An item is built for every result row, but it is kept only when its id has not
                // been seen before.
                FournisseurOvourage item = new FournisseurOvourage();
                CommonObject ouvrageStructItem = new CommonObject();
                CommonObject ouvrageForm = new CommonObject();

                // Only direct children are read and they are matched by exact tag name. Unknown
                // tags are ignored, and a repeated tag keeps its last value.
                for (int j=0; j<node.getChildNodes().getLength(); j++) {
                    Node child = node.getChildNodes().item(j);
                    String childValue = child.getTextContent();

                    if (child.getNodeName().equals("OuvrageId")) {
                        item.setId(Long.parseLong(childValue));
                    }
                    else if (child.getNodeName().equals("OuvrageName")) {
                        item.setName(childValue);
                    }
                    else if (child.getNodeName().equals("StructItemId")) {
                        ouvrageStructItem.setKey(childValue);
                    }
                    else if (child.getNodeName().equals("StructItemName")) {
                        ouvrageStructItem.setValue(childValue);
                    }
                    else if (child.getNodeName().equals("OuvrageFormId")) {
                        ouvrageForm.setKey(childValue);
                    }
                    else if (child.getNodeName().equals("OuvrageFormTitle")) {
                        ouvrageForm.setValue(childValue);
                    }
                }

                // Rows of the same ouvrage are merged into one entry
                if (ouvrages.containsKey(item.getId())) {
                    // Each row adds one structure item and form pair. A later row for an id never
                    // replaces the name read from the first row.
                    ouvrages.get(item.getId()).getItems().add(new SerializablePair(ouvrageStructItem, ouvrageForm));
                }
                else {
                    item.getItems().add(new SerializablePair(ouvrageStructItem, ouvrageForm));
                    result.add(item);
                    ouvrages.put(item.getId(), item);
                }
            }
            return result;
        }
        catch (Exception e) {
            if (e instanceof ApiException) {
                throw e;
            }
            else {
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
            }
        }
    }

    /**
     * Each result row becomes one project in response order. Rows are not merged.
     */
    public ArrayList<FournisseurProject> getFournisseurProjects(long fcontactId) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("fcontactid", String.valueOf(fcontactId));

        try {
            String xml = this.callApiMethod("CRMFournisseurProjectList", params);
            Document doc = SoapHttpApi.getDomElement(xml);
            NodeList nodes = doc.getElementsByTagName("result");

            ArrayList<FournisseurProject> result = new ArrayList<>();

            for (int i=0; i<nodes.getLength(); i++) {

                Node node = nodes.item(i);
                FournisseurProject item = new FournisseurProject();

                for (int j=0; j<node.getChildNodes().getLength(); j++) {
                    Node child = node.getChildNodes().item(j);
                    String childValue = child.getTextContent();

                    if (child.getNodeName().equals("ProjetId")) {
                        item.setProjectId(Long.parseLong(childValue));
                    }
                    else if (child.getNodeName().equals("ProjetName")) {
                        item.setProjectName(childValue);
                    }
                    else if (child.getNodeName().equals("TemplateDocTitle")) {
                        item.setTemplateDocTitle(childValue);
                    }
                    else if (child.getNodeName().equals("ProjetDocId")) {
                        // ProjetDocId is parsed as a number. A non-numeric value aborts the whole
                        // list and surfaces as the connection error.
                        item.setProjectDocId(Long.parseLong(childValue));
                    }
                }
                result.add(item);
            }

            return result;
        }
        catch (Exception e) {
            if (e instanceof ApiException) {
                throw e;
            }
            else {
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
            }
        }
    }

    /**
     * Each result row becomes one document line, in response order.
     */
    public ArrayList<FournisseurProjectDoc> getFournisseurProjectDocs(long fcontactId) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("fcontactid", String.valueOf(fcontactId));

        try {
            String xml = this.callApiMethod("CRMFournisseurProjectDocList", params);
            Document doc = SoapHttpApi.getDomElement(xml);
            NodeList nodes = doc.getElementsByTagName("result");

            ArrayList<FournisseurProjectDoc> result = new ArrayList<>();

            for (int i=0; i<nodes.getLength(); i++) {

                Node node = nodes.item(i);
                FournisseurProjectDoc item = new FournisseurProjectDoc();

                for (int j=0; j<node.getChildNodes().getLength(); j++) {
                    Node child = node.getChildNodes().item(j);
                    String childValue = child.getTextContent();

                    if (child.getNodeName().equals("ProjetDocumentLineId")) {
                        item.setDocumentLineId(Long.parseLong(childValue));
                    }
                    else if (child.getNodeName().equals("ProjetDocId")) {
                        item.setProjectDocId(Long.parseLong(childValue));
                    }
                    else if (child.getNodeName().equals("TemplateLineOrder")) {
                        // The line order is parsed as a number. The list is returned in response
                        // order and is not sorted by it.
                        item.setLineOrder(Long.parseLong(childValue));
                    }
                    else if (child.getNodeName().equals("TemplateLineType")) {
                        item.setLineType(childValue);
                    }
                    else if (child.getNodeName().equals("TemplateLineText")) {
                        item.setLineText(childValue);
                    }
                    else if (child.getNodeName().equals("TemplateLineAligne")) {
                        item.setLineAlign(childValue);
                    }
                }
                result.add(item);
            }

            return result;
        }
        catch (Exception e) {
            if (e instanceof ApiException) {
                throw e;
            }
            else {
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
            }
        }
    }

    /**
     * Returns the id the server gives to the new request, with the user's language sent along.
     */
    public Long fournisseurSendRequest(long fcontactId, long ouvrageId, String itemId, String formId, String comment) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("fcontactid", String.valueOf(fcontactId));
        params.put("ouvrageid", String.valueOf(ouvrageId));
        params.put("ItemId", itemId);
        params.put("FormId", formId);
        params.put("comment", comment);
        params.put("langue", new SessionManager(mContext).getLanguage());

        try {
            String xml = this.callApiMethod("CRMFournisseurSendRequest", params);
            Document doc = SoapHttpApi.getDomElement(xml);
            NodeList nodes = doc.getElementsByTagName("CRMFournisseurSendRequestResult");

            // A missing result element raises the rejected-credentials text. That exception is
            // then rethrown as the connection error.
            if (nodes.getLength() == 0) {
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("wrong_connect", "Wrong username or password").getValue());
            }

            // The request id is the numeric text of the result. A non-numeric result is reported
            // as a connection error.
            return Long.parseLong(nodes.item(0).getTextContent());
        }
        catch (Exception e) {
            if (e instanceof ApiException) {
                throw e;
            }
            else {
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
            }
        }
    }

    /**
     * The date is converted to ISO text with a colon in the zone offset. The signature image is
     * resized and then sent inline as base64 together with its file name.
     */
    public Long fournisseurSendDoc(long fcontactId, long projectDocId, String projectDocTitle, long ladate, String city, File imgFile) throws Exception {
        // The Z pattern writes the zone as a four-digit offset such as +0200, and the step two
        // lines down depends on that form. A pattern letter that writes a different zone form
        // would be cut up wrongly.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        String tempDate = format.format(new Date(ladate));
        // This only has an effect if the formatted text contains "GMT". The offset split below
        // assumes that the last two characters are the offset minutes.
        tempDate = tempDate.replace("GMT", "");
        // Turns the +hhmm zone offset into +hh:mm
        tempDate = tempDate.substring(0, tempDate.length()-2) + ":" + tempDate.substring(tempDate.length()-2);

        HashMap<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("fcontactid", String.valueOf(fcontactId));
        params.put("docid", String.valueOf(projectDocId));
        params.put("name", projectDocTitle);
        params.put("ladate", tempDate);
        params.put("city", city);
        params.put("Typedevice", "AD");
        params.put("Deviceid", UAirship.shared().getPushManager().getChannelId());
        // Only the file name is sent here. The file content goes in lasignbase64.
        params.put("lasign", imgFile.getName());
        // The image is resized before it is encoded, so the base64 payload is built from the file
        // as it stands after resizing. Swapping these two lines would send the file as it was
        // before.
        Utils.resizeTourneeImage(mContext, imgFile);
        params.put("lasignbase64", CreateBase64FromFile.getBase64FromFile(imgFile));

        try {
            String xml = this.callApiMethod("CRMFournisseurSendDoc", params);
            Document doc = SoapHttpApi.getDomElement(xml);
            // The new id is read from the first "ok" element. If no such element exists, the call
            // fails.
            NodeList nodes = doc.getElementsByTagName("ok");

            if (nodes.getLength() == 0) {
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("wrong_connect", "Wrong username or password").getValue());
            }

            // Non-numeric text in the ok element throws here and is reported as a connection
            // error.
            return Long.parseLong(nodes.item(0).getTextContent());
        }
        catch (Exception e) {
            if (e instanceof ApiException) {
                throw e;
            }
            else {
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
            }
        }
    }

    public ArrayList<Ovourage> getOvourageList(String annuaireId) throws Exception {
        HashMap<String, String> params = new HashMap<>();

        params.put("appcode", new SessionManager(mContext).getAppCode());
        // The CRM code is read from the shared preferences here, while the other calls take it
        // from Configs.
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        String xml = this.callApiMethod("OuvrageGetOuvrageList", params);
        Document doc = SoapHttpApi.getDomElement(xml);
        NodeList nodes = doc.getElementsByTagName("result");

        // An empty response gives a new empty list instead of null.
        if (nodes.getLength()==0) {
            return new ArrayList<>();
        }
        ArrayList<Ovourage> result = new ArrayList<>();
        for (int i=0; i<nodes.getLength(); i++) {
            result.add(XMLParseUtils.parseOvourageFromNode(mContext, nodes.item(i)));
        }

        return result;
    }
}
