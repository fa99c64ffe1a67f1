package com.pribedor.placeapp.controls;
import android.util.Pair;
import com.pribedor.placeapp.controls.http.SoapHttpApi;
import com.pribedor.placeapp.controls.ws.crm.XMLParseUtils;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.CAB;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Client for the CRM SOAP methods. Every call sends "appcode" from SessionManager and "crmcode"
 * from either SharedPreferenceHelper or Configs, parses the reply into a DOM and reads results by
 * tag name. Any exception from the transport or from parsing is passed up to the caller.
 */
public class CRMApi extends BaseApi {
    
    
    /**
     * Returns one pair per "result" element, with the question id first and the item id second. A
     * field missing from a result stays as an empty string rather than null. Unrecognized child
     * elements are ignored.
     */
    public ArrayList<Pair<String, String>> profileGetFormLinkedItems(
            String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        Document document = SoapHttpApi.getDomElement(callApiMethod(
                "CRMMyProfileGetDynamicQuestionItemLinked",
                params
        ));

        NodeList result = document.getElementsByTagName("result");

        if (result.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<Pair<String, String>> items = new ArrayList<>();
        for (int i=0; i < result.getLength(); i++) {
            Node resultNode = result.item(i);
            String id = "";
            String itemId = "";
            for (int j=0; j < resultNode.getChildNodes().getLength(); j++) {
                Node proNode = resultNode.getChildNodes().item(j);
                String data = proNode.getTextContent();
                if (proNode.getNodeName().equals("ProfileQuestId")) {
                    itemId = data;
                }
                else if (proNode.getNodeName().equals("ProfileQItemId")) {
                    id = data;
                }
            }
            // The order inside the pair is fixed: first is ProfileQuestId, second is
            // ProfileQItemId. Callers read the pair by position, so swapping the locals changes
            // the meaning.
            items.add(new Pair(itemId, id));
        }

        return items;
    }

    /**
     * Starts a profile question save and returns the annuaire id echoed by the server. If no
     * "Annuaireid" element comes back, item(0) is null and the call throws a NullPointerException.
     * Non-numeric text throws NumberFormatException.
     */
    public long profileQuestionsSave(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        Document document = SoapHttpApi.getDomElement(callApiMethod(
                "CRMMyProfileDynamicQuestionSave",
                params
        ));

        // The tag name is case-sensitive. Here it is "Annuaireid", while profileQuestionsSaveEnd
        // reads "annuaireid".
        return Long.parseLong(
                document.getElementsByTagName("Annuaireid").item(0).getTextContent()
        );
    }

    /**
     * Returns true only when the first matching element's text is exactly "1". A missing element,
     * "0", or padded text such as " 1" all give false.
     */
    public boolean profileQuestionTextSave(long annuaireId, String questionId,
                                           String response, long questionGroupId
    ) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", String.valueOf(annuaireId));
        params.put("QuestionId", String.valueOf(questionId));
        params.put("MyResponse", response);
        params.put("questiongroupid", String.valueOf(questionGroupId));

        Document document = SoapHttpApi.getDomElement(callApiMethod("CRMMyProfileDynamicQuestionTextSave",
                params));

        // This reads the ...Response element, not a ...Result element as the sibling save methods
        // do. getTextContent concatenates all descendant text, so the reply must contain nothing
        // but "1" for this to succeed.
        NodeList resultList = document.getElementsByTagName("CRMMyProfileDynamicQuestionTextSaveResponse");
        if (resultList.getLength() == 0) {
            return false;
        }
        return "1".equals(resultList.item(0).getTextContent());
    }

    /**
     * Same contract as profileQuestionTextSave, but the method and result tag are the Integer
     * variants. The value is passed through as a string with no numeric check.
     */
    public boolean profileQuestionIntegerSave(long annuaireId, String questionId, String response,
                                           long questionGroupId
    ) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", String.valueOf(annuaireId));
        params.put("QuestionId", String.valueOf(questionId));
        params.put("MyResponse", response);
        params.put("questiongroupid", String.valueOf(questionGroupId));

        Document document = SoapHttpApi.getDomElement(callApiMethod("CRMMyProfileDynamicQuestionIntegerSave",
                params));

        NodeList resultList = document.getElementsByTagName("CRMMyProfileDynamicQuestionIntegerSaveResult");
        if (resultList.getLength() == 0) {
            return false;
        }
        return "1".equals(resultList.item(0).getTextContent());
    }

    /**
     * Saves one answer into the dynamic form repository and returns true only on a "1" result.
     * Numbers and booleans go through String.valueOf, so questionPercent 12.5 is sent as "12.5"
     * and questionIsTrigger true is sent as "true". A null String argument becomes "null" in the
     * id fields but stays null in the free-text fields.
     */
    public boolean dynamicFormDataRepositoryQuestionSave(String annuaireId, long responseId,
                                                         String questionId, long questionGroupId,
                                                         String questionCode,
                                                         String questionTitle,
                                                         String questionResponse,
                                                         String questionDefault,
                                                         double questionPercent,
                                                         boolean questionIsTrigger) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        // annuaireId is already a String here, so String.valueOf(null) would send the literal text
        // "null".
        params.put("annuaireid", String.valueOf(annuaireId));
        params.put("ResponseId", String.valueOf(responseId));
        params.put("QuestionId", String.valueOf(questionId));
        params.put("questionresponse", questionResponse);
        params.put("questiongroupid", String.valueOf(questionGroupId));
        params.put("questioncode", questionCode);
        params.put("questiontitle", questionTitle);
        params.put("questiondefault", questionDefault);
        params.put("QuestionPercent", String.valueOf(questionPercent));
        params.put("QuestionIsTrigger", String.valueOf(questionIsTrigger));

        Document document = SoapHttpApi.getDomElement(callApiMethod(
                "DynamicFormDataRepositoryQuestionSave",
                params
        ));

        NodeList resultList = document.getElementsByTagName("DynamicFormDataRepositoryQuestionSaveResult");
        if (resultList.getLength() == 0) {
            return false;
        }
        return "1".equals(resultList.item(0).getTextContent());
    }

    /**
     * Saves a coordinate answer. Doubles use Java's default formatting, so 48.85 is sent as
     * "48.85" and very small values may appear in exponent form, such as "1.0E-4".
     */
    public boolean profileQuestionLocationSave(long annuaireId, String questionId,
                                               double latitude, double longitude,
                                               long questionGroupId
    ) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", String.valueOf(annuaireId));
        params.put("QuestionId", String.valueOf(questionId));
        params.put("latitude", String.valueOf(latitude));
        params.put("longitude", String.valueOf(longitude));
        params.put("questiongroupid", String.valueOf(questionGroupId));

        Document document = SoapHttpApi.getDomElement(callApiMethod("CRMMyProfileDynamicQuestionFileCoordinateSave",
                params));

        NodeList resultList = document.getElementsByTagName("CRMMyProfileDynamicQuestionFileCoordinateSaveResult");
        if (resultList.getLength() == 0) {
            return false;
        }
        return "1".equals(resultList.item(0).getTextContent());
    }

    public boolean profileQuestionDecimalSave(long annuaireId, String questionId, String response,
                                              long questionGroupId
    ) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", String.valueOf(annuaireId));
        params.put("QuestionId", String.valueOf(questionId));
        params.put("MyResponse", response);
        params.put("questiongroupid", String.valueOf(questionGroupId));

        Document document = SoapHttpApi.getDomElement(callApiMethod("CRMMyProfileDynamicQuestionDecimalSave",
                params));

        NodeList resultList = document.getElementsByTagName("CRMMyProfileDynamicQuestionDecimalSaveResult");
        if (resultList.getLength() == 0) {
            return false;
        }
        return "1".equals(resultList.item(0).getTextContent());
    }

    public boolean profileQuestionDateSave(long annuaireId, String questionId, String response,
                                                 long questionGroupId
    ) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", String.valueOf(annuaireId));
        params.put("QuestionId", String.valueOf(questionId));
        params.put("MyResponse", response);
        params.put("questiongroupid", String.valueOf(questionGroupId));

        Document document = SoapHttpApi.getDomElement(callApiMethod("CRMMyProfileDynamicQuestionDateSave",
                params));

        NodeList resultList = document.getElementsByTagName("CRMMyProfileDynamicQuestionDateSaveResult");
        if (resultList.getLength() == 0) {
            return false;
        }
        return "1".equals(resultList.item(0).getTextContent());
    }

    /**
     * Uploads a file answer that is already base64-encoded in theFile. This call and
     * profileQuestionItemSave send the key "Annuaireid" with a capital A, while the others send
     * "annuaireid". The server method defines which spelling it expects.
     */
    public boolean profileQuestionFileSavebase64(long annuaireId, String questionId,
                                                 String theFile, String fileCode,
                                                 long questionGroupId
    ) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("Annuaireid", String.valueOf(annuaireId));
        params.put("QuestionId", String.valueOf(questionId));
        params.put("theFile", theFile);
        params.put("filecode", fileCode);
        params.put("questiongroupid", String.valueOf(questionGroupId));

        Document document = SoapHttpApi.getDomElement(callApiMethod(
                "CRMMyProfileDynamicQuestionFileSavebase64",
                params
        ));

        NodeList resultList = document.getElementsByTagName("CRMMyProfileDynamicQuestionFileSavebase64Result");
        if (resultList.getLength() == 0) {
            return false;
        }
        return "1".equals(resultList.item(0).getTextContent());
    }

    /**
     * Records a selected item for a question group. The question id is not sent, only the item id.
     */
    public boolean profileQuestionItemSave(long annuaireId, String itemId, long questionGroupId
    ) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("Annuaireid", String.valueOf(annuaireId));
        params.put("ItemId", String.valueOf(itemId));
        params.put("questiongroupid", String.valueOf(questionGroupId));

        Document document = SoapHttpApi.getDomElement(callApiMethod("CRMMyProfileDynamicQuestionItemSave",
                params));

        NodeList resultList = document.getElementsByTagName("CRMMyProfileDynamicQuestionItemSaveResult");
        if (resultList.getLength() == 0) {
            return false;
        }
        return "1".equals(resultList.item(0).getTextContent());
    }

    /**
     * The boolean is sent as "true" or "false" under the key "response", not "MyResponse".
     */
    public boolean profileQuestionBooleanSave(long annuaireId, String questionId,
                                              boolean response, long questionGroupId
    ) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", String.valueOf(annuaireId));
        params.put("QuestionId", String.valueOf(questionId));
        params.put("response", String.valueOf(response));
        params.put("questiongroupid", String.valueOf(questionGroupId));

        Document document = SoapHttpApi.getDomElement(callApiMethod("CRMMyProfileDynamicQuestionBooleanSave",
                params));

        NodeList resultList = document.getElementsByTagName("CRMMyProfileDynamicQuestionBooleanSaveResult");
        if (resultList.getLength() == 0) {
            return false;
        }
        return "1".equals(resultList.item(0).getTextContent());
    }

    /**
     * Creates a question group and returns its id from the server. It returns 0 when no result
     * element is present, so callers must treat 0 as a failure rather than a valid id. Non-numeric
     * text throws NumberFormatException.
     */
    public long profileQuestionGroupSave(long annuaireId, String questionId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", String.valueOf(annuaireId));
        params.put("QuestionId", String.valueOf(questionId));

        Document document = SoapHttpApi.getDomElement(callApiMethod("CRMMyProfileDynamicQuestionGroupSave",
                params));

        NodeList resultList = document.getElementsByTagName("CRMMyProfileDynamicQuestionGroupSaveResult");
        if (resultList.getLength() == 0) {
            return 0;
        }
        return Long.parseLong(
                resultList.item(0).getTextContent()
        );
    }

    /**
     * Finishes a profile save and returns the lower-case "annuaireid" element as a long. It throws
     * if that element is absent or not numeric.
     */
    public long profileQuestionsSaveEnd(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        Document document = SoapHttpApi.getDomElement(callApiMethod(
                "CRMMyProfileDynamicQuestionSaveEnd",
                params
        ));

        return Long.parseLong(
                document.getElementsByTagName("annuaireid").item(0).getTextContent()
        );
    }

    /**
     * Lists organisations. Unlike most calls here, crmcode comes from Configs rather than from the
     * stored preference.
     */
    public ArrayList<OvourageTeam> getOrganisation() throws Exception {
        ArrayList<OvourageTeam> organisations = new ArrayList<>();

        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());

        Document document = SoapHttpApi.getDomElement(callApiMethod("CRMGetOrganisation", params));

        NodeList result = document.getElementsByTagName("result");

        if (result.getLength() == 0) {
            return organisations;
        }

        for (int i=0; i < result.getLength(); i++) {
            Node resultNode = result.item(i);
            OvourageTeam organisation = new OvourageTeam();
            for (int j=0; j < resultNode.getChildNodes().getLength(); j++) {
                Node proNode = resultNode.getChildNodes().item(j);
                String data = proNode.getTextContent();
                if (proNode.getNodeName().equals("ClientId")) {
                    // A non-numeric ClientId throws NumberFormatException and aborts the whole
                    // list. If ClientId is absent, the organisation keeps OvourageTeam's default
                    // id.
                    organisation.setId(Long.parseLong(data));
                }
                else if (proNode.getNodeName().equals("ClientName")) {
                    organisation.setName(data);
                }
            }

            organisations.add(organisation);
        }

        return organisations;
    }

    /**
     * Each result element is converted by XMLParseUtils, one entry per element, in document order.
     */
    public ArrayList<CAB> getCAB(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        Document document = SoapHttpApi.getDomElement(callApiMethod("CABList",
                params));

        NodeList result = document.getElementsByTagName("result");

        if (result.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<CAB> caberies = new ArrayList<>();
        for (int i=0; i < result.getLength(); i++) {
            Node resultNode = result.item(i);
            caberies.add(
                    XMLParseUtils.parseCABFromNode(mContext, resultNode)
            );
        }

        return caberies;
    }

    public ArrayList<Form> getCABFormList(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        Document document = SoapHttpApi.getDomElement(callApiMethod("CABFormList",
                params));

        NodeList result = document.getElementsByTagName("result");

        if (result.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<Form> forms = new ArrayList<>();
        for (int i=0; i < result.getLength(); i++) {
            Node resultNode = result.item(i);
            forms.add(
                    XMLParseUtils.parseCABFormFromNode(mContext, resultNode)
            );
        }

        return forms;
    }

    public ArrayList<FormQuestion> getCABFormQuestion(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        Document document = SoapHttpApi.getDomElement(callApiMethod("CABFormGetQuestion",
                params));

        NodeList result = document.getElementsByTagName("result");

        if (result.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<FormQuestion> formQuestions = new ArrayList<>();
        for (int i=0; i < result.getLength(); i++) {
            Node resultNode = result.item(i);
            formQuestions.add(
                    XMLParseUtils.parseOvourageFormQuestionFromNode(mContext, resultNode)
            );
        }

        return formQuestions;
    }

    public ArrayList<FormQuestionItem> getCABFormQuestionItem(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        Document document = SoapHttpApi.getDomElement(callApiMethod("CABFormGetQuestionItem",
                params));

        NodeList result = document.getElementsByTagName("result");

        if (result.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<FormQuestionItem> formQuestionItems = new ArrayList<>();
        for (int i=0; i < result.getLength(); i++) {
            Node resultNode = result.item(i);
            formQuestionItems.add(
                    XMLParseUtils.parseOvourageItemFromNode(mContext, resultNode)
            );
        }

        return formQuestionItems;
    }

    /**
     * Same pairing as profileGetFormLinkedItems, using the Ouvrage tag names: first is the
     * question id, second is the item id.
     */
    public ArrayList<Pair<String, String>> getCABFormQuestionLinkedItem(
            String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        Document document = SoapHttpApi.getDomElement(callApiMethod("CABFormGetQuestionLinkedItem",
                params));

        NodeList result = document.getElementsByTagName("result");

        if (result.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<Pair<String, String>> items = new ArrayList<>();
        for (int i=0; i < result.getLength(); i++) {
            Node resultNode = result.item(i);
            String id = "";
            String itemId = "";
            for (int j=0; j < resultNode.getChildNodes().getLength(); j++) {
                Node proNode = resultNode.getChildNodes().item(j);
                String data = proNode.getTextContent();
                if (proNode.getNodeName().equals("OuvrageFormQuestId")) {
                    itemId = data;
                }
                else if (proNode.getNodeName().equals("OuvrageFormQItemId")) {
                    id = data;
                }
            }
            items.add(new Pair(itemId, id));
        }

        return items;
    }

    public ArrayList<Form> getCABFormResponse(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        Document document = SoapHttpApi.getDomElement(callApiMethod("CABGetFormListResponses",
                params));

        NodeList result = document.getElementsByTagName("result");

        if (result.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<Form> formResponses = new ArrayList<>();
        for (int i=0; i < result.getLength(); i++) {
            Node resultNode = result.item(i);
            formResponses.add(
                    XMLParseUtils.parseCABFormResponseFromNode(mContext, resultNode)
            );
        }

        return formResponses;
    }

    /**
     * Parser results of null are skipped, so the returned list can be shorter than the number of
     * result elements. This call uses Configs for crmcode and sends formId as decimal text.
     */
    public ArrayList<FormQuestionItem> getCABFormResponseListQuestion(long formId,
                                                                      String responseId
    ) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("formid", formId + "");
        params.put("responseid", responseId);

        Document document = SoapHttpApi.getDomElement(callApiMethod(
                "CABGetFormListResponseQuestion",
                params
        ));

        NodeList result = document.getElementsByTagName("result");

        if (result.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<FormQuestionItem> formResponses = new ArrayList<>();
        for (int i=0; i < result.getLength(); i++) {
            Node resultNode = result.item(i);
            FormQuestionItem questionItem = XMLParseUtils
                    .parseOvourageFormResponseListQuestionFromNode(mContext, resultNode);

            if (questionItem != null) {
                formResponses.add(questionItem);
            }
        }

        return formResponses;
    }

    /**
     * Builds items straight from the XML. OvourageFormQItemId and ItemId both set the id, so when
     * both are present the one that appears later in the document wins.
     */
    public ArrayList<FormQuestionItem> getCABResponseQuestionItems(String responseId
    ) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("ResponseId", responseId);

        Document document = SoapHttpApi.getDomElement(callApiMethod(
                "CABGetFormListResponseQuestionItem",
                params
        ));

        NodeList result = document.getElementsByTagName("result");

        if (result.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<FormQuestionItem> formResponses = new ArrayList<>();
        for (int i=0; i < result.getLength(); i++) {
            Node resultNode = result.item(i);
            FormQuestionItem questionItem = new FormQuestionItem();
            for (int j=0; j < resultNode.getChildNodes().getLength(); j++) {
                Node proNode = resultNode.getChildNodes().item(j);
                String data = proNode.getTextContent();
                if (proNode.getNodeName().equals("OuvrageFormQItemId")) {
                    questionItem.setId(data);
                }
                else if (proNode.getNodeName().equals("ItemId")) {
                    questionItem.setId(data);
                }
                else if (proNode.getNodeName().equals("OuvrageFormQuestId")) {
                    questionItem.setQuestionId(data);
                }
                else if (proNode.getNodeName().equals("ResponseGroupeId")) {
                    // An empty or non-numeric ResponseGroupeId throws NumberFormatException, which
                    // fails the whole call.
                    Long groupeId = Long.parseLong(data);
                    questionItem.setSectionId(groupeId);
                }
                else if (proNode.getNodeName().equals("OuvrageFormQuestIdPere")) {
                    questionItem.setLinkedQuestionId(data);
                }
            }

            formResponses.add(questionItem);
        }

        return formResponses;
    }

    /**
     * Collects every ResponseGroupeId found across all results, in document order. Duplicates are
     * kept, and a result without that tag adds nothing.
     */
    public ArrayList<Long> getCABResponseQuestionGroups(String responseId,
                                                         String questionId
    ) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("responseid", responseId);
        params.put("questionid", questionId);

        Document document = SoapHttpApi.getDomElement(callApiMethod(
                "CABGetFormListResponseQuestionGroup",
                params
        ));

        NodeList result = document.getElementsByTagName("result");

        if (result.getLength() == 0) {
            return new ArrayList<>();
        }

        ArrayList<Long> questionGroupIds = new ArrayList<>();
        for (int i=0; i < result.getLength(); i++) {
            Node resultNode = result.item(i);
            for (int j=0; j < resultNode.getChildNodes().getLength(); j++) {
                Node proNode = resultNode.getChildNodes().item(j);
                String data = proNode.getTextContent();
                if (proNode.getNodeName().equals("ResponseGroupeId")) {
                    questionGroupIds.add(Long.parseLong(data));
                }
            }
        }

        return questionGroupIds;
    }
    
}
