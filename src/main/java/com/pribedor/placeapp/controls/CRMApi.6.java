package com.pribedor.placeapp.controls;

import android.util.Pair;
import com.pribedor.placeapp.controls.http.SoapHttpApi;
import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.controls.ws.crm.XMLParseUtils;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.AuditProject;
import com.pribedor.placeapp.utils.Configs;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each public method sends one named SOAP method through callApiMethod and reads the reply as a
 * DOM. Every request carries "appcode", read fresh from a new SessionManager on each call, and
 * "crmcode" from Configs. Parameter key casing differs between methods ("annuaireid",
 * "Annuaireid", "AnnuaireId") and is sent exactly as written, so keep each key as it is.
 */
public class CRMApi extends BaseApi {

    /**
     * Returns one Form per "result" element, in document order. An empty reply gives an empty
     * list, never null.
     */
    public ArrayList<Form> getInterventionMyFormListToFill(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", annuaireId);

        String response = callApiMethod("InterventionGetMyFormListToFill", params);
        Document dom = SoapHttpApi.getDomElement(response);
        NodeList nodeList = dom.getElementsByTagName("result");
        if (nodeList.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<Form> forms = new ArrayList<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Form myCallback = XMLParseUtils.parseInterventionFormFromNode(mContext, nodeList.item(i));
            forms.add(myCallback);
        }
        return forms;
    }

    /**
     * Creates an intervention response on the server and returns its id. Returns -1 only when the
     * reply has no "result" element; a malformed id throws instead.
     */
    public long interventionSaveForm(String annuaireId, long formId, long structItemId, String scan,
                                     long themeId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        // annuaireId is already a String, so String.valueOf only turns null into the text "null"
        // here instead of passing null on.
        params.put("Annuaireid", String.valueOf(annuaireId));
        params.put("FormId", String.valueOf(formId));
        params.put("StructItemId", String.valueOf(structItemId));
        params.put("ThemeId", String.valueOf(themeId));
        // A null scan is sent as an empty string, so the key is always present in the request.
        params.put("scan", scan == null ? "" : scan);

        String response = callApiMethod("InterventionFormSave", params);
        Document dom = SoapHttpApi.getDomElement(response);
        NodeList nodeList = dom.getElementsByTagName("result");
        if (nodeList.getLength() == 0) {
            return -1;
        }
        // Only the first "result" element is read, and its whole text content is parsed as a long.
        // Surrounding whitespace or a non-numeric reply throws NumberFormatException out of this
        // method rather than returning -1. -1 means only that no "result" element came back.
        long responseId = Long.parseLong(nodeList.item(0).getTextContent());
        return responseId;
    }

    /**
     * Like interventionSaveForm, but it links the new response to a parent response through
     * "ResponsePereId" instead of sending struct item, theme and scan. It returns the new response
     * id, or -1 when the reply has no "result" element.
     */
    public long interventionSaveForm2(String annuaireId, long formId, String parentResponseId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("Annuaireid", String.valueOf(annuaireId));
        params.put("FormId", String.valueOf(formId));
        // parentResponseId goes into the request as given, including null; no conversion is
        // applied.
        params.put("ResponsePereId", parentResponseId);

        String response = callApiMethod("InterventionForm2Save", params);
        Document dom = SoapHttpApi.getDomElement(response);
        NodeList nodeList = dom.getElementsByTagName("result");
        if (nodeList.getLength() == 0) {
            return -1;
        }
        long responseId = Long.parseLong(nodeList.item(0).getTextContent());
        return responseId;
    }

    /**
     * Closes response responseId of form formId. Always returns true when no exception is thrown.
     */
    public boolean interventionFormEnd(long formId, long responseId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("FormId", String.valueOf(formId));
        params.put("ResponseId", String.valueOf(responseId));

        String response = callApiMethod("InterventionFormEnd", params);
        Document dom = SoapHttpApi.getDomElement(response);
        // The reply is parsed but not inspected, so this returns true whenever the call and the
        // XML parse do not throw. Failures show up only as exceptions.
        return true;
    }

    /**
     * Same contract as interventionFormEnd, but calls the "InterventionFormEnd2" server method,
     * which pairs with interventionSaveForm2.
     */
    public boolean interventionFormEnd2(long formId, long responseId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("FormId", String.valueOf(formId));
        params.put("ResponseId", String.valueOf(responseId));

        String response = callApiMethod("InterventionFormEnd2", params);
        Document dom = SoapHttpApi.getDomElement(response);
        return true;
    }

    /**
     * Same parsing as getInterventionMyFormListToFill; only the server method name differs.
     */
    public ArrayList<Form> getInterventionGetFormListToRequest(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", annuaireId);

        String response = callApiMethod("InterventionGetFormListToRequest", params);
        Document dom = SoapHttpApi.getDomElement(response);
        NodeList nodeList = dom.getElementsByTagName("result");
        if (nodeList.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<Form> forms = new ArrayList<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Form myCallback = XMLParseUtils.parseInterventionFormFromNode(mContext, nodeList.item(i));
            forms.add(myCallback);
        }
        return forms;
    }

    /**
     * Same parsing as getInterventionMyFormListToFill; only the server method name differs.
     */
    public ArrayList<Form> getInterventionGetFormListToRequestValidate(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", annuaireId);

        String response = callApiMethod("InterventionGetFormListToRequestValidate", params);
        Document dom = SoapHttpApi.getDomElement(response);
        NodeList nodeList = dom.getElementsByTagName("result");
        if (nodeList.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<Form> forms = new ArrayList<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Form myCallback = XMLParseUtils.parseInterventionFormFromNode(mContext, nodeList.item(i));
            forms.add(myCallback);
        }
        return forms;
    }

    /**
     * Same parsing as getInterventionMyFormListToFill; only the server method name differs.
     */
    public ArrayList<Form> getInterventionGetFormListToFillValidate(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", annuaireId);

        String response = callApiMethod("InterventionGetFormListToFillValidate", params);
        Document dom = SoapHttpApi.getDomElement(response);
        NodeList nodeList = dom.getElementsByTagName("result");
        if (nodeList.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<Form> forms = new ArrayList<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Form myCallback = XMLParseUtils.parseInterventionFormFromNode(mContext, nodeList.item(i));
            forms.add(myCallback);
        }
        return forms;
    }


    /**
     * Fills the given Form in place and returns that same instance. When there is no "result"
     * element, aForm is returned unchanged, so callers cannot tell "no data" apart from "nothing
     * to update".
     */
    public Form getInterventionResponseData(Form aForm, long formId, String responseId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("FormId", String.valueOf(formId));
        params.put("ResponseId", responseId);

        String response = callApiMethod("InterventionFormResponseMainData", params);
        Document dom = SoapHttpApi.getDomElement(response);
        NodeList nodeList = dom.getElementsByTagName("result");
        if (nodeList.getLength() == 0) {
            return aForm;
        }
        // Walks the direct children of the first "result" element only; any further "result"
        // elements are not read. Unknown child names are skipped, and a missing child leaves that
        // field of aForm as the caller set it.
        for (int j = 0; j < nodeList.item(0).getChildNodes().getLength(); j++) {
            Node curNode = nodeList.item(0).getChildNodes().item(j);
            String value = curNode.getTextContent();
            if (curNode.getNodeName().equals("AnnuaireName"))
                aForm.setUserName(value);
            else if (curNode.getNodeName().equals("StructItemName"))
                aForm.setStructName(value);
            else if (curNode.getNodeName().equals("AppFormScan"))
                aForm.setScanResult(value);
            else if (curNode.getNodeName().equals("AppResponseComment"))
                aForm.setComment(value);
            else if (curNode.getNodeName().equals("AppResponseDate"))
                aForm.setResponseDate(BaseWSControlImpl.getSOAPDateLong(value));
            else if (curNode.getNodeName().equals("ThemeTitle"))
                aForm.setThemeName(value);
            else if (curNode.getNodeName().equals("InterventionThemeId"))
                aForm.setThemeId(Long.parseLong(value));
        }
        return aForm;
    }

    /**
     * Sends the validation decision as the literal text "true" or "false". The comment and
     * annuaireId go through unchanged, including null.
     */
    public boolean interventionValidateForm(long formId, String responseId, String annuaireId,
                                            String comment, boolean isValidate)
            throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("FormId", String.valueOf(formId));
        // responseId is already a String, so String.valueOf only maps null to the text "null".
        params.put("ResponseId", String.valueOf(responseId));
        params.put("AnnuaireId", annuaireId);
        params.put("comment", comment);
        params.put("Validate", ((isValidate) ? "true" : "false"));
        String response = callApiMethod("InterventionFormResponseValidate", params);
        Document dom = SoapHttpApi.getDomElement(response);
        NodeList nodeList = dom.getElementsByTagName("nb");
        if (nodeList.getLength() == 0) {
            return false;
        }
        // Validation counts as done only when the first "nb" element's text is exactly "1". "0",
        // "2", " 1" or any other text gives false, the same as a reply with no "nb" element.
        boolean result = ("1".equals(nodeList.item(0).getTextContent())) ? true : false;
        return result;
    }

    /**
     * Returns one AuditProject per "result" element, in document order, or an empty list.
     */
    public ArrayList<AuditProject> getCampaingProjectList(String annuaireId) throws Exception {
        String eMethName = "CampaingGetProjetList";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", annuaireId);

        String response = callApiMethod(eMethName, params);
        Document dom = SoapHttpApi.getDomElement(response);
        NodeList nodeList = dom.getElementsByTagName("result");
        if (nodeList.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<AuditProject> auditProjects = new ArrayList<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            AuditProject auditProject = XMLParseUtils.parseCampaingProjectFromNode(mContext, nodeList.item(i));
            auditProjects.add(auditProject);
        }
        return auditProjects;
    }

    /**
     * Campaign forms go through parseCompaingFormFromNode, not the intervention parser, even
     * though both return Form.
     */
    public ArrayList<Form> getCampaingFormList(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", annuaireId);

        String response = callApiMethod("CampaingFormList", params);
        Document dom = SoapHttpApi.getDomElement(response);
        NodeList nodeList = dom.getElementsByTagName("result");
        if (nodeList.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<Form> forms = new ArrayList<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Form myCallback = XMLParseUtils.parseCompaingFormFromNode(mContext, nodeList.item(i));
            forms.add(myCallback);
        }
        return forms;
    }

    /**
     * Same parsing as getCampaingFormList, against the validation list.
     */
    public ArrayList<Form> getCampaingFormListValidate(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", annuaireId);

        String response = callApiMethod("CampaingFormListValidate", params);
        Document dom = SoapHttpApi.getDomElement(response);
        NodeList nodeList = dom.getElementsByTagName("result");
        if (nodeList.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<Form> forms = new ArrayList<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Form myCallback = XMLParseUtils.parseCompaingFormFromNode(mContext, nodeList.item(i));
            forms.add(myCallback);
        }
        return forms;
    }

    /**
     * Returns one FormQuestion per "result" element, or an empty list when there are none.
     */
    public ArrayList<FormQuestion> getCampaingFormQuestion(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", annuaireId);

        String response = callApiMethod("CampaingFormQuestion", params);
        Document dom = SoapHttpApi.getDomElement(response);
        NodeList nodeList = dom.getElementsByTagName("result");
        if (nodeList.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<FormQuestion> questions = new ArrayList<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            FormQuestion question = XMLParseUtils.parseCompainingFormQuestionFromNode(mContext, nodeList.item(i));
            questions.add(question);
        }
        return questions;
    }

    /**
     * Returns one FormQuestionItem per "result" element, or an empty list when there are none.
     */
    public ArrayList<FormQuestionItem> getCampaingFormQuestionItem(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", annuaireId);

        String response = callApiMethod("CampaingFormQuestionItem", params);
        Document dom = SoapHttpApi.getDomElement(response);
        NodeList nodeList = dom.getElementsByTagName("result");
        if (nodeList.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<FormQuestionItem> formQuestionItems = new ArrayList<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            FormQuestionItem formQuestionItem = XMLParseUtils.parseCompaingItemFromNode(mContext, nodeList.item(i));
            formQuestionItems.add(formQuestionItem);
        }
        return formQuestionItems;
    }

    /**
     * Each "result" element becomes one String pair through the parser, in document order.
     */
    public ArrayList<Pair<String, String>> getCompaingFormQuestionLinkedItem(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", annuaireId);

        String response = callApiMethod("CampaingFormQuestionLinkedItem", params);
        Document dom = SoapHttpApi.getDomElement(response);
        NodeList nodeList = dom.getElementsByTagName("result");
        if (nodeList.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<Pair<String, String>> formQuestionLinkedItems = new ArrayList<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Pair<String, String> formQuestionItem = XMLParseUtils.parseCompaingFormQuestionLinkedItemFromNode(mContext, nodeList.item(i));
            formQuestionLinkedItems.add(formQuestionItem);
        }
        return formQuestionLinkedItems;
    }

    public ArrayList<FormQuestionItem> getCompaingFormResponseListQuestion(long formId, String responseId) throws Exception {
        String methodName = "CampaingResponseListQuestion";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        // Concatenating with "" turns a null responseId into the text "null" rather than failing.
        params.put("FormId", "" + formId);
        params.put("ResponseId", "" + responseId);

        String response = callApiMethod(methodName, params);
        Document dom = SoapHttpApi.getDomElement(response);
        NodeList nodeList = dom.getElementsByTagName("result");
        if (nodeList.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<FormQuestionItem> formQuestionItems = new ArrayList<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            FormQuestionItem formQuestionItem = XMLParseUtils.parseCompaingFormResponseListQuestionFromNode(mContext, nodeList.item(i));
            // Null results from the parser are dropped, so the list can be shorter than the number
            // of "result" elements.
            if (formQuestionItem != null) {
                formQuestionItems.add(formQuestionItem);
            }
        }
        return formQuestionItems;
    }

    public ArrayList<FormQuestionItem> getCampaingResponseListQuestionItem(String responseId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("ResponseId", responseId);

        String response = callApiMethod("CampaingResponseListQuestionItem", params);
        Document dom = SoapHttpApi.getDomElement(response);
        NodeList nodeList = dom.getElementsByTagName("result");
        if (nodeList.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<FormQuestionItem> formQuestionItems = new ArrayList<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            FormQuestionItem formQuestionItem = XMLParseUtils.parseCampaingResponseListQuestionItemFromNode(mContext, nodeList.item(i));
            // Null results from the parser are dropped here, unlike
            // getCampaingResponseListQuestionItemAnalyse.
            if (formQuestionItem != null) {
                formQuestionItems.add(formQuestionItem);
            }
        }

        return formQuestionItems;
    }

    public ArrayList<FormQuestionItem> getCampaingResponseListQuestionItemAnalyse(String responseId) throws Exception {
        String methodName = "CampaingResponseListQuestionItemAnalyse";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("ResponseId", responseId);

        String response = callApiMethod(methodName, params);
        Document dom = SoapHttpApi.getDomElement(response);
        NodeList nodeList = dom.getElementsByTagName("result");
        if (nodeList.getLength() == 0) {
            return new ArrayList<>();
        }
        ArrayList<FormQuestionItem> formQuestionItems = new ArrayList<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            // Uses the same parser as getCampaingResponseListQuestionItem but adds every result,
            // so null entries can appear in the list.
            FormQuestionItem formQuestionItem = XMLParseUtils.parseCampaingResponseListQuestionItemFromNode(mContext, nodeList.item(i));
            formQuestionItems.add(formQuestionItem);
        }
        return formQuestionItems;
    }

    /**
     * Creates a campaign response and returns its id. Returns -1 when the reply has no "result"
     * element; a non-numeric id throws NumberFormatException.
     */
    public long campaingFormSave(String annuaireId, long campaingFormId, long structItemId,
                                 String projetId, String reponse) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("Annuaireid", String.valueOf(annuaireId));
        params.put("FormId", String.valueOf(campaingFormId));
        params.put("StructItemId", String.valueOf(structItemId));
        params.put("ProjetId", projetId);
        // A null answer is sent as "0", not as an empty string, unlike the scan value in
        // interventionSaveForm.
        params.put("lareponse", reponse == null ? "0" : reponse);

        String response = callApiMethod("CampaingFormSave", params);
        Document dom = SoapHttpApi.getDomElement(response);
        NodeList nodeList = dom.getElementsByTagName("result");
        if (nodeList.getLength() == 0) {
            return -1;
        }
        long responseId = Long.parseLong(nodeList.item(0).getTextContent());
        return responseId;
    }

    public boolean campaingFormTextSave(long responseId, String questionId, String myResponse)
            throws Exception {
        String methodName = "CampaingFormTextSave";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("ResponseId", String.valueOf(responseId));
        params.put("QuestionId", String.valueOf(questionId));
        params.put("MyResponse", myResponse);
        String response = callApiMethod(methodName, params);
        Document dom = SoapHttpApi.getDomElement(response);
        // Success is read from the "<method>Result" element, not "result". Only the exact text "1"
        // counts as true.
        NodeList nodeList = dom.getElementsByTagName("CampaingFormTextSaveResult");
        if (nodeList.getLength() == 0) {
            return false;
        }
        boolean result = ("1".equals(nodeList.item(0).getTextContent())) ? true : false;
        return result;
    }

    public boolean campaingFormDateSave(long responseId, String questionId, String myResponse)
            throws Exception {
        String methodName = "CampaingFormDateSave";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("ResponseId", String.valueOf(responseId));
        params.put("QuestionId", String.valueOf(questionId));
        params.put("MyResponse", myResponse);
        String response = callApiMethod(methodName, params);
        Document dom = SoapHttpApi.getDomElement(response);
        // Only the exact text "1" in CampaingFormDateSaveResult counts as a successful save.
        NodeList nodeList = dom.getElementsByTagName("CampaingFormDateSaveResult");
        if (nodeList.getLength() == 0) {
            return false;
        }
        boolean result = ("1".equals(nodeList.item(0).getTextContent())) ? true : false;
        return result;
    }

    public boolean campaingFormItemSave(long responseId, String itemId) throws Exception {
        String methodName = "CampaingFormItemSave";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("ResponseId", String.valueOf(responseId));
        params.put("ItemId", String.valueOf(itemId));
        String response = callApiMethod(methodName, params);
        Document dom = SoapHttpApi.getDomElement(response);
        // Only the exact text "1" in CampaingFormItemSaveResult counts as a successful save.
        NodeList nodeList = dom.getElementsByTagName("CampaingFormItemSaveResult");
        if (nodeList.getLength() == 0) {
            return false;
        }
        boolean result = ("1".equals(nodeList.item(0).getTextContent())) ? true : false;
        return result;
    }

    public boolean campaingFormAnalyseItemSave(long responseId, String itemId)
            throws Exception {
        String methodName = "CampaingFormAnalyseItemSave";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("ResponseId", String.valueOf(responseId));
        params.put("ItemId", String.valueOf(itemId));
        String response = callApiMethod(methodName, params);
        Document dom = SoapHttpApi.getDomElement(response);
        // Only the exact text "1" in CampaingFormAnalyseItemSaveResult counts as a successful
        // save.
        NodeList nodeList = dom.getElementsByTagName("CampaingFormAnalyseItemSaveResult");
        if (nodeList.getLength() == 0) {
            return false;
        }
        boolean result = ("1".equals(nodeList.item(0).getTextContent())) ? true : false;
        return result;
    }

    public boolean campaingFormQuestionComplianceSave(long responseId, String questionId, String legal1, String legal2,
                                                      String legal3, String legal4, boolean isLegal5, boolean isLegal6,
                                                      boolean isLegal7, String legal7) throws Exception {
        String eMethName = "CampaingFormQuestionComplianceSave";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("ResponseId", String.valueOf(responseId));
        params.put("questionid", questionId);
        params.put("legal1", legal1);
        params.put("legal2", legal2);
        params.put("legal3", legal3);
        params.put("legal4", legal4);
        // The booleans are sent as "true" or "false" through String.valueOf. The String legal
        // values go through as given, including null.
        params.put("islegal5", String.valueOf(isLegal5));
        params.put("islegal6", String.valueOf(isLegal6));
        params.put("islegal7", String.valueOf(isLegal7));
        params.put("legal7", legal7);
        String response = callApiMethod(eMethName, params);
        Document dom = SoapHttpApi.getDomElement(response);
        // Only the exact text "1" in CampaingFormQuestionComplianceSaveResult counts as a
        // successful save.
        NodeList nodeList = dom.getElementsByTagName("CampaingFormQuestionComplianceSaveResult");
        if (nodeList.getLength() == 0) {
            return false;
        }
        boolean result = ("1".equals(nodeList.item(0).getTextContent())) ? true : false;
        return result;
    }

    /**
     * theFile is passed through as the file content string and filecode as given; neither is
     * changed here.
     */
    public boolean campaingFormFileSavebase64(long responseId, String questionId, String theFile, String filecode)
            throws Exception {
        String methodName = "CampaingFormFileSavebase64";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("ResponseId", String.valueOf(responseId));
        params.put("QuestionId", String.valueOf(questionId));
        params.put("theFile", theFile);
        params.put("filecode", filecode);
        String response = callApiMethod(methodName, params);
        Document dom = SoapHttpApi.getDomElement(response);
        // Only the exact text "1" in CampaingFormFileSavebase64Result counts as a successful
        // upload.
        NodeList nodeList = dom.getElementsByTagName("CampaingFormFileSavebase64Result");
        if (nodeList.getLength() == 0) {
            return false;
        }
        boolean result = ("1".equals(nodeList.item(0).getTextContent())) ? true : false;
        return result;
    }

    public boolean campaingFormSaveEnd(long formId, long responseId) throws Exception {
        String methodName = "CampaingFormSaveEnd";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("FormId", String.valueOf(formId));
        // The response id is sent under the key "lareponse", not "ResponseId".
        params.put("lareponse", String.valueOf(responseId));
        String response = callApiMethod(methodName, params);
        Document dom = SoapHttpApi.getDomElement(response);
        // The reply is parsed but not inspected, so this returns true whenever no exception is
        // thrown.
        return true;
    }

}
