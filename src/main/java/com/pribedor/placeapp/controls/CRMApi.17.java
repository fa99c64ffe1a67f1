package com.pribedor.placeapp.controls;
import android.text.TextUtils;
import android.util.Pair;
import com.pribedor.placeapp.controls.http.SoapHttpApi;
import com.pribedor.placeapp.controls.ws.crm.XMLParseUtils;
import com.pribedor.placeapp.controls.ws.intel.AccessTask;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.Event;
import com.pribedor.placeapp.objects.crm.FormStep;
import com.pribedor.placeapp.objects.crm.intel.IntelQuestion;
import com.pribedor.placeapp.objects.crm.intel.IntelResponse;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Calls to the CRM web service
 */
public class CRMApi extends BaseApi {

    /**
     * Get linked items to event category question items
     * @param eventTemplateId
     * @return pairs of (question id, linked item id)
     */
    public ArrayList<Pair<String, String>> getEventQuestionLinkedItem(String eventTemplateId)
            throws Exception {

        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", eventTemplateId);

        String response = callApiMethod(
                "DigitalGroupGetEventCategoryQuestionLinkedItem", params);

        Document doc = SoapHttpApi.getDomElement(response);

        // Every result element in the document is matched at any depth, and each one becomes one
        // entry.
        NodeList nl = doc.getElementsByTagName("result");

        // An empty response yields an empty list, not null, so callers can iterate without a null
        // check.
        if (nl.getLength() == 0) {

            return new ArrayList<Pair<String, String>>();
        } else {

            ArrayList<Pair<String, String>> pairs = new ArrayList<Pair<String, String>>();

            for (int i = 0; i < nl.getLength(); i++) {

                NodeList result = nl.item(i).getChildNodes();

                // Empty string is the default when the child element is absent, so a pair may hold
                // "" for either id.
                String linkedItemId = "";
                String questionId = "";

                for (int j = 0; j < result.getLength(); j++) {

                    Node node = result.item(j);

                    // getTextContent also returns text for whitespace nodes between elements.
                    // Those nodes match no name below and are ignored.
                    String nodeContent = node.getTextContent();

                    if (node.getNodeName().equals("EventCatQuestId")) {

                        questionId = nodeContent;
                    } else if (node.getNodeName().equals("EventCatQItemId")) {

                        linkedItemId = nodeContent;
                    }
                }

                // One pair is always added per result, even when neither id was found, giving ("",
                // "").
                Pair<String, String> mPair = new Pair<String, String>(questionId, linkedItemId);

                pairs.add(mPair);
            }

            return pairs;
        }
    }

    /**
     * Get list of questions of ouvrage folder
     */
    public ArrayList<FormQuestion> getDynamicformGetQuestion(String annuaireId,
                                                             String section)
            throws Exception {

        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("section", section);

        String response = callApiMethod(
                "DynamicformGetQuestion", params);

        Document doc = SoapHttpApi.getDomElement(response);

        NodeList nl = doc.getElementsByTagName("result");

        if (nl.getLength() == 0) {

            return new ArrayList<FormQuestion>();
        } else {

            ArrayList<FormQuestion> questions = new ArrayList<FormQuestion>();

            for (int i = 0; i < nl.getLength(); i++) {

                FormQuestion mQuestion = XMLParseUtils.parseOvourageFormQuestionFromNode
                        (mContext, nl.item(i));

                questions.add(mQuestion);
            }

            return questions;
        }
    }

    /**
     * Get list of question items of ouvrage folder
     */
    public ArrayList<FormQuestionItem> dynamicformGetQuestionItem(String annuaireId,
                                                             String section)
            throws Exception {

        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("section", section);

        String response = callApiMethod(
                "DynamicformGetQuestionItem", params);

        Document doc = SoapHttpApi.getDomElement(response);

        NodeList nl = doc.getElementsByTagName("result");

        if (nl.getLength() == 0) {

            return new ArrayList<FormQuestionItem>();
        } else {

            ArrayList<FormQuestionItem> items = new ArrayList<FormQuestionItem>();

            for (int i = 0; i < nl.getLength(); i++) {

                FormQuestionItem mItem = XMLParseUtils.parseOvourageItemFromNode(mContext,
                        nl.item(i));

                items.add(mItem);
            }

            return items;
        }
    }

    /**
     * Get linked items to question items of ouvrage folder
     * @return pairs of (question id, linked item id)
     */
    public ArrayList<Pair<String, String>> dynamicformGetQuestionLinkedItem(String annuaireId,
                                                                            String section)
            throws Exception {

        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("section", section);

        String response = callApiMethod(
                "DynamicformGetQuestionLinkedItem", params);

        Document doc = SoapHttpApi.getDomElement(response);

        NodeList nl = doc.getElementsByTagName("result");

        if (nl.getLength() == 0) {

            return new ArrayList<Pair<String, String>>();
        } else {

            ArrayList<Pair<String, String>> pairs = new ArrayList<Pair<String, String>>();

            for (int i = 0; i < nl.getLength(); i++) {

                NodeList result = nl.item(i).getChildNodes();

                String linkedItemId = "";
                String questionId = "";

                for (int j = 0; j < result.getLength(); j++) {

                    Node node = result.item(j);

                    String nodeContent = node.getTextContent();

                    if (node.getNodeName().equals("OuvrageFormQuestId")) {

                        questionId = nodeContent;
                    } else if (node.getNodeName().equals("OuvrageFormQItemId")) {

                        linkedItemId = nodeContent;
                    }
                }

                // Same rule as the event variant: each result yields exactly one pair, with "" for
                // any id that is missing.
                Pair<String, String> mPair = new Pair<String, String>(questionId, linkedItemId);
                pairs.add(mPair);
            }

            return pairs;
        }
    }

    /**
     * Get questions items linked to items connected to a profile
     * @return pairs of (question id, linked item id)
     */
    public ArrayList<Pair<Long, Long>> dynamicformGetQuestionLinkedProfileItem(
            String annuaireId,String section)
            throws Exception {

        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("section", section);

        String response = callApiMethod(
                "DynamicformGetQuestionLinkedProfileItem", params);

        Document doc = SoapHttpApi.getDomElement(response);

        NodeList nl = doc.getElementsByTagName("result");

        if (nl.getLength() == 0) {

            return new ArrayList<Pair<Long, Long>>();
        } else {

            ArrayList<Pair<Long, Long>> pairs = new ArrayList<Pair<Long, Long>>();

            for (int i = 0; i < nl.getLength(); i++) {

                NodeList result = nl.item(i).getChildNodes();

                // Zero is the default for a missing child element, so a pair such as (0, 5) means
                // the question id was absent.
                long questionId = 0;
                long linkedItemId = 0;

                for (int j = 0; j < result.getLength(); j++) {

                    Node node = result.item(j);

                    String nodeContent = node.getTextContent();

                    if (node.getNodeName().equals("ProfileQuestId")) {

                        // Long.parseLong throws NumberFormatException on empty or non-numeric
                        // text, which aborts the whole list rather than skipping the row. A result
                        // with no ProfileQuestId child keeps question id 0.
                        questionId = Long.parseLong(nodeContent);
                    } else if (node.getNodeName().equals("ProfileQItemId")) {

                        // A result with no ProfileQItemId child keeps linked item id 0. An id such
                        // as "12" becomes 12L.
                        linkedItemId = Long.parseLong(nodeContent);
                    }
                }

                Pair<Long, Long> mPair = new Pair<Long, Long>(questionId, linkedItemId);
                pairs.add(mPair);
            }

            return pairs;
        }
    }

    /**
     * Get list of forms
     */
    public ArrayList<Form> dynamicformFormList(String ouvrageId,
                                               String section)
            throws Exception {

        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", ouvrageId);
        params.put("section", section);

        String response = callApiMethod(
                "DynamicformFormList", params);

        Document doc = SoapHttpApi.getDomElement(response);

        NodeList nl = doc.getElementsByTagName("result");

        if (nl.getLength() == 0) {

            return new ArrayList<Form>();
        } else {

            ArrayList<Form> forms = new ArrayList<Form>();

            for (int i = 0; i < nl.getLength(); i++) {

                Form form = XMLParseUtils.parseDigitalFormFromNode(mContext, nl.item(i));

                forms.add(form);
            }

            return forms;
        }
    }

    /**
     * Get list of forms steps
     */
    public ArrayList<FormStep> dynamicformGetStepList(String ouvrageId, String section)
            throws Exception {

        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", ouvrageId);
        params.put("section", section);

        String response = callApiMethod(
                "DynamicformGetStepList", params);

        Document doc = SoapHttpApi.getDomElement(response);

        NodeList nl = doc.getElementsByTagName("result");

        if (nl.getLength() == 0) {

            return new ArrayList<FormStep>();
        } else {

            ArrayList<FormStep> formSteps = new ArrayList<FormStep>();

            for (int i = 0; i < nl.getLength(); i++) {

                FormStep formStep = XMLParseUtils.parseDigitalFormStepFromNode(mContext, nl.item(i));

                formSteps.add(formStep);
            }

            return formSteps;
        }
    }

    /**
     * Get list of ouvrage form responses
     */
    public ArrayList<FormQuestionItem> dynamicformListResponseQuestion(
            long formId,
            long responseId)
            throws Exception {

        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        // This group of response calls takes the CRM code from Configs, whereas the definition
        // calls take it from SharedPreferenceHelper; changing one source does not affect the
        // other.
        params.put("crmcode", Configs.getCRMCode());
        params.put("formid", String.valueOf(formId));
        params.put("responseid", String.valueOf(responseId));

        String response = callApiMethod(
                "DynamicformListResponseQuestion", params);

        Document doc = SoapHttpApi.getDomElement(response);

        NodeList nl = doc.getElementsByTagName("result");

        if (nl.getLength() == 0) {

            return new ArrayList<FormQuestionItem>();
        } else {

            ArrayList<FormQuestionItem> items = new ArrayList<FormQuestionItem>();

            for (int i = 0; i < nl.getLength(); i++) {

                FormQuestionItem item = XMLParseUtils.
                        parseOvourageFormResponseListQuestionFromNode(mContext, nl.item(i));

                // Null items from the parser are skipped, so the list can be shorter than the
                // number of results.
                if(item != null) {

                    items.add(item);
                }
            }

            return items;
        }
    }

    /**
     * Get list of question item responses of ouvrage form responses
     */
    public ArrayList<FormQuestionItem> dynamicformListResponseQuestionItem(
            String responseId,
            String questionId)
            throws Exception {

        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("responseid", responseId);
        params.put("questionid", questionId);

        String response = callApiMethod(
                "DynamicformListResponseQuestionItem", params);

        Document doc = SoapHttpApi.getDomElement(response);

        NodeList nl = doc.getElementsByTagName("result");

        if (nl.getLength() == 0) {

            return new ArrayList<FormQuestionItem>();
        } else {

            ArrayList<FormQuestionItem> mItems = new ArrayList<FormQuestionItem>();

            for (int i = 0; i < nl.getLength(); i++) {

                Node result = nl.item(i);

                FormQuestionItem item = new FormQuestionItem();
                // Preset from the argument so the item carries a question id even when the result
                // has no OuvrageFormQuestId; a child with that name overrides it.
                item.setQuestionId(questionId);

                for (int j = 0; j < result.getChildNodes().getLength(); j++) {

                    Node node = result.getChildNodes().item(j);

                    String nodeContent = node.getTextContent();

                    // Either element name fills the item id. If both are present, the one later in
                    // document order wins.
                    if (node.getNodeName().equals("OuvrageFormQItemId") ||
                            node.getNodeName().equals("ItemId")) {

                        item.setId(nodeContent);
                    } else if (node.getNodeName().equals("OuvrageFormQuestId")) {

                        item.setQuestionId(nodeContent);
                    } else if (node.getNodeName().equals("ResponseGroupeId")) {

                        // A non-numeric group id throws NumberFormatException and drops the whole
                        // response.
                        item.setSectionId(Long.parseLong(nodeContent));
                    } else if (node.getNodeName().equals("OuvrageFormQuestIdPere")) {

                        item.setLinkedQuestionId(nodeContent);
                    }
                }

                mItems.add(item);
            }

            return mItems;
        }
    }

    /**
     * Get group section Ids of ouvrage form responses
     */
    public ArrayList<Long> dynamicformListResponseQuestionGroup(
            String responseId,
            String questionId)
            throws Exception {

        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("responseid", responseId);
        params.put("questionid", questionId);

        String response = callApiMethod(
                "DynamicformListResponseQuestionGroup", params);

        Document doc = SoapHttpApi.getDomElement(response);

        NodeList nl = doc.getElementsByTagName("result");

        if (nl.getLength() == 0) {

            return new ArrayList<Long>();
        } else {

            ArrayList<Long> mItems = new ArrayList<Long>();

            for (int i = 0; i < nl.getLength(); i++) {

                Node result = nl.item(i);

                for (int j = 0; j < result.getChildNodes().getLength(); j++) {

                    Node node = result.getChildNodes().item(j);
                    String nodeContent = node.getTextContent();

                    if (node.getNodeName().equals("ResponseGroupeId")) {

                        // Throws NumberFormatException on empty text, failing the whole call.
                        long sectionId = Long.parseLong(nodeContent);

                        mItems.add(sectionId);
                    }
                }
            }

            return mItems;
        }
    }

    /**
     * Get group sections of ouvrage form responses
     * @return annuaire ids keyed by group section id
     */
    public Map<Long, String> dynamicformListResponseQuestionGroup2(
            String responseId,
            String questionId)
            throws Exception {

        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("responseid", responseId);
        params.put("questionid", questionId);

        String response = callApiMethod(
                "DynamicformListResponseQuestionGroup", params);

        Document doc = SoapHttpApi.getDomElement(response);

        NodeList nl = doc.getElementsByTagName("result");

        // Unlike the other list calls there is no early return on zero results; an empty response
        // simply yields an empty map.
        Map<Long, String> mItems = new HashMap<>();

        for (int i = 0; i < nl.getLength(); i++) {

            Node result = nl.item(i);

            String annuaireId = null;
            // Stays 0 when the result has no ResponseGroupeId, so such rows are stored under key
            // 0.
            long sectionId = 0;

            for (int j = 0; j < result.getChildNodes().getLength(); j++) {

                Node node = result.getChildNodes().item(j);
                String nodeContent = node.getTextContent();

                if (node.getNodeName().equals("ResponseGroupeId")) {

                    sectionId = Long.parseLong(nodeContent);
                } else if(node.getNodeName().equals("AnnuaireId")) {

                    annuaireId = nodeContent;
                }
            }

            // Rows with no AnnuaireId, or an empty one, are skipped entirely. Rows that share a
            // group id overwrite each other, keeping the last in document order.
            if(!TextUtils.isEmpty(annuaireId)) {

                mItems.put(sectionId, annuaireId);
            }
        }

        return mItems;
    }

    /**
     * Get question item responses of a group section of an ouvrage form response
     * @param responseId not sent to the service
     */
    public ArrayList<FormQuestionItem> dynamicformListResponseQuestionGroupQuestion(
            long formId,
            String responseId,
            String questionId,
            long groupSectionId)
            throws Exception {

        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("formid", String.valueOf(formId));
        // Key is "questionId" with a capital I, unlike "questionid" in the other response calls;
        // the service receives the key exactly as written here.
        params.put("questionId", questionId);
        params.put("groupeid", String.valueOf(groupSectionId));

        String response = callApiMethod(
                "DynamicformListResponseQuestionGroupQuestion", params);

        Document doc = SoapHttpApi.getDomElement(response);

        NodeList nl = doc.getElementsByTagName("result");

        if (nl.getLength() == 0) {

            return new ArrayList<FormQuestionItem>();
        } else {

            ArrayList<FormQuestionItem> items = new ArrayList<FormQuestionItem>();

            for (int i = 0; i < nl.getLength(); i++) {

                FormQuestionItem item = XMLParseUtils.
                        parseOvourageFormResponseListQuestionFromNode(mContext, nl.item(i));

                // Runs before the null check below, so a null item from the parser throws
                // NullPointerException here and that check never excludes anything in this method.
                item.setLinkedQuestionId(questionId);
                item.setSectionId(groupSectionId);

                if(item != null) {

                    items.add(item);
                }
            }

            return items;
        }
    }

    /**
     * Get list of available event templates for an ouvrage folder
     */
    public ArrayList<Event> digitalGroupGetEventTemplateList(String annuaireId)
            throws Exception {

        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        String response = callApiMethod(
                "DigitalGroupGetEventTemplateList", params);

        Document doc = SoapHttpApi.getDomElement(response);

        NodeList nl = doc.getElementsByTagName("result");

        if (nl.getLength() == 0) {

            return new ArrayList<Event>();
        } else {

            ArrayList<Event> mEvents = new ArrayList<Event>();

            for (int i = 0; i < nl.getLength(); i++) {

                Event mEvent = XMLParseUtils.parseEventFromNode(mContext, nl.item(i));

                mEvents.add(mEvent);
            }

            return mEvents;
        }
    }

    /**
     * Get list of responses of an event template
     */
    public ArrayList<FormQuestionItem> digitalGroupGetEventTemplateListResponses(String
            eventTemplateId)
            throws Exception {

        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", eventTemplateId);

        String response = callApiMethod(
                "DigitalGroupGetEventTemplateListResponses", params);

        Document doc = SoapHttpApi.getDomElement(response);

        NodeList nl = doc.getElementsByTagName("result");

        if (nl.getLength() == 0) {

            return new ArrayList<FormQuestionItem>();
        } else {

            ArrayList<FormQuestionItem> items = new ArrayList<FormQuestionItem>();

            for (int i = 0; i < nl.getLength(); i++) {

                FormQuestionItem item = XMLParseUtils.
                        parseEventResponseListQuestionFromNode(mContext, nl.item(i));

                // Null items from the parser are dropped.
                if(item != null) {

                    items.add(item);
                }
            }

            return items;
        }
    }

    /**
     * Get list of event question item responses
     */
    public ArrayList<FormQuestionItem> digitalGroupGetEventTemplateListQuestionItem(
            String eventTemplateResponseId)
            throws Exception {

        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("ResponseId", eventTemplateResponseId);

        String response = callApiMethod(
                "DigitalGroupGetEventTemplateListQuestionItem", params);

        Document doc = SoapHttpApi.getDomElement(response);

        NodeList nl = doc.getElementsByTagName("result");

        if (nl.getLength() == 0) {

            return new ArrayList<FormQuestionItem>();
        } else {

            ArrayList<FormQuestionItem> items = new ArrayList<FormQuestionItem>();

            for (int i = 0; i < nl.getLength(); i++) {

                FormQuestionItem item = new FormQuestionItem();

                Node result = nl.item(i);

                for (int j = 0; j < result.getChildNodes().getLength(); j++) {

                    Node node = result.getChildNodes().item(j);

                    String nodeContent = node.getTextContent();

                    // Either element name fills the item id; the later one in document order wins.
                    if (node.getNodeName().equals("EventCatQItemId") ||
                            node.getNodeName().equals("ItemId")){

                        item.setId(nodeContent);
                    } else if (node.getNodeName().equals("EventCatQuestId")) {

                        item.setQuestionId(nodeContent);
                    } else if (node.getNodeName().equals("EventId")) {

                        // The event id is stored as the item's form id. Non-numeric text throws
                        // NumberFormatException.
                        item.setFormId(Long.parseLong(nodeContent));
                    }
                }

                items.add(item);
            }

            return items;
        }
    }

    /**
     * Create an event template from an event
     * @return the parsed event, or null if the service returns no result
     */
    public Event digitalGroupGetEventTemplateCreate(
            String annuaireId,
            long eventId,
            String templateTitle)
            throws Exception {

        // This formatter is never used in this method.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("EventId", String.valueOf(eventId));
        // A null title is sent as an empty string.
        params.put("templatetitle", templateTitle == null ? "" : templateTitle);

        String response = callApiMethod(
                "DigitalGroupGetEventTemplateCreate", params);

        Document doc = SoapHttpApi.getDomElement(response);

        NodeList nl = doc.getElementsByTagName("result");

        if (nl.getLength() == 0) {

            return null;
        } else {

            // Only the first result is parsed; any further results are ignored.
            Event event = XMLParseUtils.parseEventFromNode(mContext, nl.item(0));
            // annuaireId must be numeric here: a non-numeric id throws NumberFormatException after
            // the template has already been created on the service.
            event.setCreatorId(Long.parseLong(annuaireId));

            return event;
        }
    }

    /**
     * Checks access to an intel place with the given code
     * @return the access result, or null if the service returns no result
     */
    public AccessTask.AccessResult intelExterneAccess(String code)
            throws Exception {

        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        // The access code is sent under the "pwd" key; no crmcode is sent for the intel calls.
        params.put("pwd", code);

        String response = callApiMethod(
                "IntelExterneAccess", params);

        Document doc = SoapHttpApi.getDomElement(response);

        NodeList nl = doc.getElementsByTagName("result");

        if (nl.getLength() == 0) {

            return null;
        } else {

            // Only the first result is used. The result is tagged with the code that was passed
            // in, so later calls can reuse it.
            AccessTask.AccessResult place = XMLParseUtils.parseAccessResult(mContext, nl.item(0));
            place.setCode(code);

            return place;
        }
    }

    /**
     * Get list of questions of an intel place
     */
    public ArrayList<IntelQuestion> intelExterneQuestionList(String code)
            throws Exception {

        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("pwd", code);

        String response = callApiMethod(
                "IntelExterneQuestionList", params);

        Document doc = SoapHttpApi.getDomElement(response);

        NodeList nl = doc.getElementsByTagName("result");

        // No early return is needed: with zero results the loop does not run and an empty list is
        // returned.
        ArrayList<IntelQuestion> intels = new ArrayList<>();

        for(int i = 0; i < nl.getLength(); i++) {

            Node result = nl.item(i);

            IntelQuestion intel = XMLParseUtils.parseIntelQuestion(mContext, result);

            intels.add(intel);
        }

        return intels;
    }

    /**
     * Get list of responses of an intel place
     */
    public ArrayList<IntelResponse> intelExterneQuestionResponseList(String code)
            throws Exception {

        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("pwd", code);

        String response = callApiMethod(
                                "IntelExterneQuestionResponseList", params);

        Document doc = SoapHttpApi.getDomElement(response);

        NodeList nl = doc.getElementsByTagName("result");

        ArrayList<IntelResponse> intels = new ArrayList<>();

        for(int i = 0; i < nl.getLength(); i++) {

            Node result = nl.item(i);

            IntelResponse intel = XMLParseUtils.parseIntelResponse(mContext, result);

            intels.add(intel);
        }

        return intels;
    }

    /**
     * Update intel question response
     * @param code intel password
     */
    public ArrayList<IntelResponse> intelExterneQuestionResponseUpdate(String code,
                                                           long questionId,
                                                           String deviceId,
                                                           long responseId,
                                                                       String response)
            throws Exception {

        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("pwd", code);
        params.put("questionid", String.valueOf(questionId));
        params.put("deviceid", deviceId);
        params.put("responseid", String.valueOf(responseId));
        params.put("laresponse", response);

        String s = callApiMethod(
                                "IntelExterneQuestionResponseUpdate", params);

        Document doc = SoapHttpApi.getDomElement(s);

        NodeList nl = doc.getElementsByTagName("result");

        // The service answers the update with the current response list, which is parsed the same
        // way as intelExterneQuestionResponseList.
        ArrayList<IntelResponse> intels = new ArrayList<>();

        for(int i = 0; i < nl.getLength(); i++) {

            Node result = nl.item(i);

            IntelResponse intel = XMLParseUtils.parseIntelResponse(mContext, result);

            intels.add(intel);
        }

        return intels;
    }
}
