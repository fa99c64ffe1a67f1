package com.pribedor.placeapp.controls;
import android.util.Pair;
import com.pribedor.placeapp.controls.http.SoapHttpApi;
import com.pribedor.placeapp.controls.ws.crm.XMLParseUtils;
import com.pribedor.placeapp.objects.AdsFAQ;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.DRAnswer;
import com.pribedor.placeapp.objects.crm.FormStep;
import com.pribedor.placeapp.utils.Base64;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.CreateBase64FromFile;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.urbanairship.UAirship;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CRMApi extends BaseApi {

    /**
     * Returns one Pair per "result" element: first holds the OuvrageFormQuestId text and second
     * the OuvrageFormQItemId text. A child that is missing leaves its side as "", so callers must
     * allow empty strings.
     */
    public ArrayList<Pair<String, String>> getOvouragePlanifyFormQuestionLinkedItem(String AnnuaireId) throws Exception {
        Map<String, String> params = new HashMap();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", AnnuaireId);
        NodeList nl_objects = SoapHttpApi.getDomElement(callApiMethod("MyPlanifyFormQuestionLinkedItem", params)).getElementsByTagName("result");
        if (nl_objects.getLength() == 0) {
            return new ArrayList();
        }
        ArrayList<Pair<String, String>> objects = new ArrayList();
        for (int cpt = 0; cpt < nl_objects.getLength(); cpt++) {
            NodeList ns = nl_objects.item(cpt).getChildNodes();
            String id = "";
            String item_id = "";
            for (int cpt2 = 0; cpt2 < ns.getLength(); cpt2++) {
                Node n = ns.item(cpt2);
                String value = n.getTextContent();
                // Children are matched by exact node name. If a tag repeats inside one result, the
                // last occurrence wins.
                if (n.getNodeName().equals("OuvrageFormQuestId")) {
                    item_id = value;
                } else if (n.getNodeName().equals("OuvrageFormQItemId")) {
                    id = value;
                }
            }
            // Every result yields a Pair even when neither tag was found, so the list length
            // always equals the result count.
            objects.add(new Pair(item_id, id));
        }
        return objects;
    }

    /**
     * Each "result" node is turned into a Form by the shared parser. The order the server returns
     * is kept.
     */
    public ArrayList<Form> crmGetOuvragePlanifyByStructure(String annuaireId, long ouvrageFormId, long parent_id) throws Exception {
        Map<String, String> params = new HashMap();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("ouvrageid", String.valueOf(ouvrageFormId));
        params.put("itemid", String.valueOf(parent_id));
        NodeList nl_objects = SoapHttpApi.getDomElement(callApiMethod("CRMGetOuvragePlanifyByStructure", params)).getElementsByTagName("result");
        if (nl_objects.getLength() == 0) {
            return new ArrayList();
        }
        ArrayList<Form> objects = new ArrayList();
        for (int cpt = 0; cpt < nl_objects.getLength(); cpt++) {
            objects.add(XMLParseUtils.parseOvourageFormFromNode(mContext, nl_objects.item(cpt)));
        }
        return objects;
    }

    public ArrayList<FormQuestion> planifyFormQuestion(String annuaireId, long ouvrageFormId, long parent_id) throws Exception {
        Map<String, String> params = new HashMap();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("ouvrageid", String.valueOf(ouvrageFormId));
        params.put("itemid", String.valueOf(parent_id));
        NodeList nl_objects = SoapHttpApi.getDomElement(callApiMethod("PlanifyFormQuestion", params)).getElementsByTagName("result");
        if (nl_objects.getLength() == 0) {
            return new ArrayList();
        }
        ArrayList<FormQuestion> objects = new ArrayList();
        for (int cpt = 0; cpt < nl_objects.getLength(); cpt++) {
            objects.add(XMLParseUtils.parseOvourageFormQuestionFromNode(mContext, nl_objects.item(cpt)));
        }
        return objects;
    }

    public ArrayList<FormQuestionItem> planifyFormQuestionItem(String annuaireId, long ouvrageFormId, long parent_id) throws Exception {
        Map<String, String> params = new HashMap();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("ouvrageid", String.valueOf(ouvrageFormId));
        params.put("itemid", String.valueOf(parent_id));
        NodeList nl_objects = SoapHttpApi.getDomElement(callApiMethod("PlanifyFormQuestionItem", params)).getElementsByTagName("result");
        if (nl_objects.getLength() == 0) {
            return new ArrayList();
        }
        ArrayList<FormQuestionItem> objects = new ArrayList();
        for (int cpt = 0; cpt < nl_objects.getLength(); cpt++) {
            objects.add(XMLParseUtils.parseOvourageItemFromNode(mContext, nl_objects.item(cpt)));
        }
        return objects;
    }

    /**
     * Same pairing as getOvouragePlanifyFormQuestionLinkedItem, but scoped by form and item ids.
     * first is the question id, second the item id.
     */
    public ArrayList<Pair<String, String>> planifyFormQuestionLinkedItem(String annuaireId, long ouvrageFormId, long parent_id) throws Exception {
        Map<String, String> params = new HashMap();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("ouvrageid", String.valueOf(ouvrageFormId));
        params.put("itemid", String.valueOf(parent_id));
        NodeList nl_objects = SoapHttpApi.getDomElement(callApiMethod("PlanifyFormQuestionLinkedItem", params)).getElementsByTagName("result");
        if (nl_objects.getLength() == 0) {
            return new ArrayList();
        }
        ArrayList<Pair<String, String>> objects = new ArrayList();
        for (int cpt = 0; cpt < nl_objects.getLength(); cpt++) {
            NodeList ns = nl_objects.item(cpt).getChildNodes();
            String id = "";
            String item_id = "";
            for (int cpt2 = 0; cpt2 < ns.getLength(); cpt2++) {
                Node n = ns.item(cpt2);
                String value = n.getTextContent();
                if (n.getNodeName().equals("OuvrageFormQuestId")) {
                    item_id = value;
                } else if (n.getNodeName().equals("OuvrageFormQItemId")) {
                    id = value;
                }
            }
            // Pair order is question id, then item id. Swapping the arguments would silently
            // invert every lookup built from this list.
            objects.add(new Pair(item_id, id));
        }
        return objects;
    }

    public ArrayList<FormStep> planifyFormStep(String annuaireId, long ouvrageFormId, long parent_id) throws Exception {
        Map<String, String> params = new HashMap();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        NodeList nl_objects = SoapHttpApi.getDomElement(callApiMethod("PlanifyFormStep", params)).getElementsByTagName("result");
        if (nl_objects.getLength() == 0) {
            return new ArrayList();
        }
        ArrayList<FormStep> objects = new ArrayList();
        for (int cpt = 0; cpt < nl_objects.getLength(); cpt++) {
            objects.add(XMLParseUtils.parseDigitalFormStepFromNode(mContext, nl_objects.item(cpt)));
        }
        return objects;
    }

    /**
     * Both texts are Base64-encoded from String.getBytes(), which uses the platform default
     * charset (UTF-8 on Android). A null call becomes "", but a null error throws before any
     * request is sent.
     */
    public void reportError(String error, String theCall) throws Exception {
        Map<String, String> params = new HashMap();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("errormessage", Base64.encodeBytes(error.getBytes()));
        params.put("thecall", theCall != null ? Base64.encodeBytes(theCall.getBytes()) : "");
        // The response is parsed only so that a malformed reply surfaces as an exception. No
        // content is read from it.
        SoapHttpApi.getDomElement(callApiMethod("CRMErrorService", params));
    }

    public ArrayList<Form> getProfileFormResponse(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        NodeList nl_objects = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupGetFormListResponses", params)).getElementsByTagName("result");
        if (nl_objects.getLength() == 0) {
            return new ArrayList();
        }
        ArrayList<Form> objects = new ArrayList();
        for (int cpt = 0; cpt < nl_objects.getLength(); cpt++) {
            objects.add(XMLParseUtils.parseDigitalFormFromNode(mContext, nl_objects.item(cpt)));
        }
        return objects;
    }

    public ArrayList<DRAnswer> dynamicformListResponseQuestionDataRepository(String annuaireId, String ouvrageResponseId) throws Exception {
        Map<String, String> params = new HashMap();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("responseid", ouvrageResponseId);
        NodeList nl_objects = SoapHttpApi.getDomElement(callApiMethod("DynamicformListResponseQuestionDataRepository", params)).getElementsByTagName("result");
        if (nl_objects.getLength() == 0) {
            return new ArrayList();
        }
        ArrayList<DRAnswer> objects = new ArrayList();
        for (int cpt = 0; cpt < nl_objects.getLength(); cpt++) {
            objects.add(XMLParseUtils.parseDRAnswerFromNode(mContext, nl_objects.item(cpt)));
        }
        return objects;
    }

    /**
     * Items whose section id is in section_questions are re-attached to that section's question.
     * Their section id is then reset to 0, so later code treats them as top-level linked items.
     */
    public ArrayList<FormQuestionItem> getProfileFormResponseListQuestion(long formid, String responseid, Map<Long, String> section_questions) throws Exception {
        Map<String, String> params = new HashMap();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("formid", "" + formid);
        params.put("responseid", responseid);
        NodeList nl_objects = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupGetFormListResponseQuestion", params)).getElementsByTagName("result");
        if (nl_objects.getLength() == 0) {
            return new ArrayList();
        }
        ArrayList<FormQuestionItem> objects = new ArrayList();
        for (int cpt = 0; cpt < nl_objects.getLength(); cpt++) {
            FormQuestionItem item = XMLParseUtils.parseOvourageFormResponseListQuestionFromNode(mContext, nl_objects.item(cpt));
            // Null items from the parser are dropped, so the result can be shorter than the
            // server's result count.
            if (item != null) {
                // Only positive section ids are remapped. For example, with section_questions {12
                // -> "Q7"}, an item in section 12 leaves with linked question "Q7" and section 0.
                // An item in section 13 keeps section 13.
                if (item.getSectionId() > 0 && section_questions.containsKey(Long.valueOf(item.getSectionId()))) {
                    item.setLinkedQuestionId((String) section_questions.get(Long.valueOf(item.getSectionId())));
                    item.setSectionId(0);
                }
                objects.add(item);
            }
        }
        return objects;
    }

    /**
     * Builds items directly from child tags instead of using the shared parser.
     */
    public ArrayList<FormQuestionItem> getProfileResponseQuestionItems(String responseid, String questionid) throws Exception {
        Map<String, String> params = new HashMap();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("responseid", responseid);
        params.put("questionid", questionid);
        NodeList nl_objects = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupGetFormListResponseQuestionItem", params)).getElementsByTagName("result");
        if (nl_objects.getLength() == 0) {
            return new ArrayList();
        }
        ArrayList<FormQuestionItem> objects = new ArrayList();
        for (int cpt = 0; cpt < nl_objects.getLength(); cpt++) {
            Node node = nl_objects.item(cpt);
            FormQuestionItem item = new FormQuestionItem();
            // The requested question id is the default. An OuvrageFormQuestId child in the reply
            // overrides it.
            item.setQuestionId(questionid);
            for (int cpt2 = 0; cpt2 < node.getChildNodes().getLength(); cpt2++) {
                Node n = node.getChildNodes().item(cpt2);
                String value = n.getTextContent();
                // Either tag name supplies the item id. When both are present, whichever comes
                // later in the node wins.
                if (n.getNodeName().equals("OuvrageFormQItemId") || n.getNodeName().equals("ItemId")) {
                    item.setId(value);
                } else if (n.getNodeName().equals("OuvrageFormQuestId")) {
                    item.setQuestionId(value);
                } else if (n.getNodeName().equals("ResponseGroupeId")) {
                    // parseLong throws NumberFormatException on an empty or non-numeric
                    // ResponseGroupeId, which aborts the whole list.
                    item.setSectionId(Long.parseLong(value));
                } else if (n.getNodeName().equals("OuvrageFormQuestIdPere")) {
                    item.setLinkedQuestionId(value);
                }
            }
            objects.add(item);
        }
        return objects;
    }

    /**
     * Collects every ResponseGroupeId across all results, in server order. Duplicates are kept.
     */
    public ArrayList<Long> getProfileResponseQuestionGroups(String responseid, String questionid) throws Exception {
        Map<String, String> params = new HashMap();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("responseid", responseid);
        params.put("questionid", questionid);
        NodeList nl_objects = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupGetFormListResponseQuestionGroup", params)).getElementsByTagName("result");
        if (nl_objects.getLength() == 0) {
            return new ArrayList();
        }
        ArrayList<Long> objects = new ArrayList();
        for (int cpt = 0; cpt < nl_objects.getLength(); cpt++) {
            Node node = nl_objects.item(cpt);
            for (int cpt2 = 0; cpt2 < node.getChildNodes().getLength(); cpt2++) {
                Node n = node.getChildNodes().item(cpt2);
                String value = n.getTextContent();
                if (n.getNodeName().equals("ResponseGroupeId")) {
                    // A blank or non-numeric id throws here rather than being skipped.
                    objects.add(Long.valueOf(Long.parseLong(value)));
                }
            }
        }
        return objects;
    }

    /**
     * Every returned item is stamped with the caller's question id as its linked question and with
     * groupItemId as its section. This ties the group's questions back to the question that owns
     * the group.
     */
    public ArrayList<FormQuestionItem> getProfileFormResponseListQuestionGroup(long formid, String responseid, String questionid, long groupItemId) throws Exception {
        Map<String, String> params = new HashMap();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("formid", "" + formid);
        params.put("questionId", questionid);
        params.put("groupeid", String.valueOf(groupItemId));
        NodeList nl_objects = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupGetFormListResponseQuestionGroupQuestion", params)).getElementsByTagName("result");
        if (nl_objects.getLength() == 0) {
            return new ArrayList();
        }
        ArrayList<FormQuestionItem> objects = new ArrayList();
        for (int cpt = 0; cpt < nl_objects.getLength(); cpt++) {
            FormQuestionItem item = XMLParseUtils.parseOvourageFormResponseListQuestionFromNode(mContext, nl_objects.item(cpt));
            item.setLinkedQuestionId(questionid);
            item.setSectionId(groupItemId);
            if (item != null) {
                objects.add(item);
            }
        }
        return objects;
    }

    /**
     * Flattens all result children into one map keyed by tag name. When several results share a
     * tag, the later value overwrites the earlier one.
     */
    public Map<String, String> crmMyProfileGetConfig() throws Exception {
        Map<String, String> params = new HashMap();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        NodeList nl_objects = SoapHttpApi.getDomElement(callApiMethod("CRMMyProfileGetConfig", params)).getElementsByTagName("result");
        Map<String, String> objects = new HashMap();
        if (nl_objects.getLength() > 0) {
            for (int cpt = 0; cpt < nl_objects.getLength(); cpt++) {
                NodeList ns = nl_objects.item(cpt).getChildNodes();
                for (int cpt2 = 0; cpt2 < ns.getLength(); cpt2++) {
                    Node n = ns.item(cpt2);
                    // If the parser keeps whitespace between elements, those text nodes appear
                    // here under the name "#text".
                    objects.put(n.getNodeName(), n.getTextContent());
                }
            }
        }
        return objects;
    }

    /**
     * Same flattening as crmMyProfileGetConfig. Duplicate tag names across results keep the last
     * value.
     */
    public Map<String, String> crmMyProfileGetDatas(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", annuaireId);
        NodeList nl_objects = SoapHttpApi.getDomElement(callApiMethod("CRMMyProfileGetDatas", params)).getElementsByTagName("result");
        Map<String, String> objects = new HashMap();
        if (nl_objects.getLength() > 0) {
            for (int cpt = 0; cpt < nl_objects.getLength(); cpt++) {
                NodeList ns = nl_objects.item(cpt).getChildNodes();
                for (int cpt2 = 0; cpt2 < ns.getLength(); cpt2++) {
                    Node n = ns.item(cpt2);
                    objects.put(n.getNodeName(), n.getTextContent());
                }
            }
        }
        return objects;
    }

    /**
     * An empty reply yields an empty list, never null.
     */
    public ArrayList<AdsFAQ> crmMyProfileGetFAQs() throws Exception {
        Map<String, String> params = new HashMap();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        NodeList nl_objects = SoapHttpApi.getDomElement(callApiMethod("CRMGetFAQ", params)).getElementsByTagName("result");
        ArrayList<AdsFAQ> objects = new ArrayList();
        if (nl_objects.getLength() > 0) {
            for (int cpt = 0; cpt < nl_objects.getLength(); cpt++) {
                objects.add(XMLParseUtils.parseAdsFAQFromNode(mContext, nl_objects.item(cpt)));
            }
        }
        return objects;
    }

    /**
     * Sends the full profile in one call. Every field is put into the request as given, and a
     * missing photo is sent as empty strings.
     */
    public void updateAdsProfile(String annuaireId, File file, String firstname, String lastname, String civiliteId, long birthday, String tel, String mobile, String mail, String role, String securiteSociale) throws Exception {
        // This format has no zone part. The offset is appended separately below.
        SimpleDateFormat date_format_iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Map<String, String> params = new HashMap();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("civilite", civiliteId);
        params.put("firstname", firstname);
        params.put("lastname", lastname);
        params.put("email", mail);
        params.put("tel", tel);
        params.put("mobile", mobile);
        params.put("fonction", role);
        params.put("secunumber", securiteSociale);
        // The date is formatted in the device's default time zone, and the fixed suffix "+01:00"
        // is then added whatever that zone is. For example, birthday 0 on a UTC device gives
        // "1970-01-01T00:00:00+01:00".
        params.put("birthday", date_format_iso.format(new Date(birthday)) + "+01:00");
        // A null or non-existent file sends empty photo fields instead of failing. The file is
        // read only when it exists.
        if (file == null || !file.exists()) {
            params.put("photo", "");
            params.put("photobase64", "");
        } else {
            params.put("photo", file.getName());
            params.put("photobase64", CreateBase64FromFile.getBase64FromFile(file));
        }
        // The looked-up result list is not used. Parsing still turns an unreadable reply into an
        // exception for the caller.
        SoapHttpApi.getDomElement(callApiMethod("CRMMyProfileSetDatas", params)).getElementsByTagName("CRMMyProfileSetDatasResult");
    }

    /**
     * signaturefile must not be null, because its name is read unconditionally. The device is
     * identified by the push channel id of the shared UAirship instance, which has to be set up
     * before this call.
     */
    public void acceptCondition(String annuaireId, File signaturefile) throws Exception {
        Map<String, String> params = new HashMap();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("devicetype", "AD");
        params.put("cloudcode", "YOUR_CLOUD_CODE");
        // The channel id is sent as returned, with no check for null.
        params.put("deviceid", UAirship.shared().getPushManager().getChannelId());
        params.put("signature", signaturefile.getName());
        params.put("signaturebase64", CreateBase64FromFile.getBase64FromFile(signaturefile));
        SoapHttpApi.getDomElement(callApiMethod("CRMAcceptRule", params));
    }

    /**
     * Questions are parsed with the directory id rather than a Context, so the parser can attach
     * that id to each question.
     */
    public ArrayList<FormQuestion> getProfileFormQuestions(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        NodeList nl_objects = SoapHttpApi.getDomElement(callApiMethod("CRMMyProfileGetDynamicQuestion", params)).getElementsByTagName("result");
        if (nl_objects.getLength() == 0) {
            return new ArrayList();
        }
        ArrayList<FormQuestion> objects = new ArrayList();
        for (int cpt = 0; cpt < nl_objects.getLength(); cpt++) {
            objects.add(XMLParseUtils.parseProfileFormQuestionFromNode(annuaireId, nl_objects.item(cpt)));
        }
        return objects;
    }

    /**
     * Same parsing as getProfileFormQuestions, applied to the group-question endpoint.
     */
    public ArrayList<FormQuestion> getProfileFormQuestionsGroup(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        NodeList nl_objects = SoapHttpApi.getDomElement(callApiMethod("CRMMyProfileGetDynamicQuestionGroupQuestion", params)).getElementsByTagName("result");
        if (nl_objects.getLength() == 0) {
            return new ArrayList();
        }
        ArrayList<FormQuestion> objects = new ArrayList();
        for (int cpt = 0; cpt < nl_objects.getLength(); cpt++) {
            objects.add(XMLParseUtils.parseProfileFormQuestionFromNode(annuaireId, nl_objects.item(cpt)));
        }
        return objects;
    }

    /**
     * Items here are also parsed with the directory id in place of a Context.
     */
    public ArrayList<FormQuestionItem> getProfileFormQuestionItem(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        NodeList nl_objects = SoapHttpApi.getDomElement(callApiMethod("CRMMyProfileGetDynamicQuestionItem", params)).getElementsByTagName("result");
        if (nl_objects.getLength() == 0) {
            return new ArrayList();
        }
        ArrayList<FormQuestionItem> objects = new ArrayList();
        for (int cpt = 0; cpt < nl_objects.getLength(); cpt++) {
            objects.add(XMLParseUtils.parseOvourageItemFromNode(annuaireId, nl_objects.item(cpt)));
        }
        return objects;
    }
}
