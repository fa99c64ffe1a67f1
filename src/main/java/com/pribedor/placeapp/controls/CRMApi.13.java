package com.pribedor.placeapp.controls;
import com.pribedor.placeapp.controls.http.SoapHttpApi;
import com.pribedor.placeapp.controls.ws.crm.XMLParseUtils;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.Alert;
import com.pribedor.placeapp.objects.crm.AlertSignal;
import com.pribedor.placeapp.objects.crm.Event;
import com.pribedor.placeapp.objects.crm.ProfileAlert;
import com.pribedor.placeapp.objects.crm.ProfileAlertLine;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * SOAP client for the CRM service; each method sends appcode and crmcode with the call's own
 * parameters and reads its answer from the named elements of the XML reply.
 */
public class CRMApi extends BaseApi{

    /**
     * Returns true only when a DigitalGroupEventIntegerSaveResult element exists and its text is
     * exactly "1"; a missing element gives false, not an exception.
     */
    public boolean digitalGroupEventIntegerSave(long eventId, String questionId, String response) throws Exception{
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("EventId", String.valueOf(eventId));
        // String.valueOf on a String gives the same text, or the text "null" when questionId is
        // null, so a null id is sent as that word.
        params.put("QuestionId", String.valueOf(questionId));
        params.put("MyResponse", response);

        String respStr = callApiMethod("DigitalGroupEventIntegerSave", params);
        NodeList elements = SoapHttpApi.getDomElement(respStr).getElementsByTagName("DigitalGroupEventIntegerSaveResult");

        if (elements.getLength() == 0)
            return false;

        // Only the first matching element counts; "true", " 1" or any text but "1" is taken as
        // failure.
        return ("1".equals(elements.item(0).getTextContent()));
    }

    /**
     * Same result rule as the integer save: true only for a first
     * DigitalGroupEventCoordinateSaveResult of "1".
     */
    public boolean digitalGroupEventCoordinateSave(long eventId, String questionId, double latitude, double longitude) throws Exception{
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("EventId", String.valueOf(eventId));
        params.put("QuestionId", String.valueOf(questionId));
        // Doubles are sent through String.valueOf, so very small or large values go out in
        // exponent form, e.g. 1.0E-5.
        params.put("latitude", String.valueOf(latitude));
        params.put("longitude", String.valueOf(longitude));

        String respStr = callApiMethod("DigitalGroupEventCoordinateSave", params);
        NodeList elements = SoapHttpApi.getDomElement(respStr).getElementsByTagName("DigitalGroupEventCoordinateSaveResult");

        if (elements.getLength() == 0)
            return false;

        return ("1".equals(elements.item(0).getTextContent()));
    }

    /**
     * The response text is sent as given; any number format is left to the caller and the server.
     */
    public boolean digitalGroupEventDecimalSave(long eventId, String questionId, String response) throws Exception{
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("EventId", String.valueOf(eventId));
        params.put("QuestionId", String.valueOf(questionId));
        params.put("MyResponse", response);

        String respStr = callApiMethod("DigitalGroupEventDecimalSave", params);
        NodeList elements = SoapHttpApi.getDomElement(respStr).getElementsByTagName("DigitalGroupEventDecimalSaveResult");

        if (elements.getLength() == 0)
            return false;

        return ("1".equals(elements.item(0).getTextContent()));
    }

    /**
     * The date is sent as the caller's string; this method does no formatting.
     */
    public boolean digitalGroupEventDateSave(long eventId, String questionId, String response) throws Exception{
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("EventId", String.valueOf(eventId));
        params.put("QuestionId", String.valueOf(questionId));
        params.put("MyResponse", response);

        String respStr = callApiMethod("DigitalGroupEventDateSave", params);
        NodeList elements = SoapHttpApi.getDomElement(respStr).getElementsByTagName("DigitalGroupEventDateSaveResult");

        if (elements.getLength() == 0)
            return false;

        return ("1".equals(elements.item(0).getTextContent()));
    }

    /**
     * The file travels inline as a request parameter, so its size grows the whole SOAP body.
     */
    public boolean digitalGroupEventFileSavebase64(long eventId, String questionId, String file, String fileCode) throws Exception{
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("EventId", String.valueOf(eventId));
        params.put("QuestionId", String.valueOf(questionId));
        params.put("theFile", file);
        params.put("filecode", fileCode);

        String respStr = callApiMethod("DigitalGroupEventFileSavebase64", params);
        NodeList elements = SoapHttpApi.getDomElement(respStr).getElementsByTagName("DigitalGroupEventFileSavebase64Result");

        if (elements.getLength() == 0)
            return false;

        return ("1".equals(elements.item(0).getTextContent()));
    }

    /**
     * Saves a chosen item; unlike the other saves it sends no QuestionId.
     */
    public boolean digitalGroupEventItemSave(long eventId, String itemId) throws Exception{
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("EventId", String.valueOf(eventId));
        params.put("ItemId", String.valueOf(itemId));

        String respStr = callApiMethod("DigitalGroupEventItemSave", params);
        NodeList elements = SoapHttpApi.getDomElement(respStr).getElementsByTagName("DigitalGroupEventItemSaveResult");

        if (elements.getLength() == 0)
            return false;

        return ("1".equals(elements.item(0).getTextContent()));
    }

    public boolean digitalGroupEventBooleanSave(long eventId, String questionId, boolean response) throws Exception{
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("EventId", String.valueOf(eventId));
        params.put("QuestionId", String.valueOf(questionId));
        // Sent as the text "true" or "false", under the lower-case key "response".
        params.put("response", String.valueOf(response));

        String respStr = callApiMethod("DigitalGroupEventBooleanSave", params);
        NodeList elements = SoapHttpApi.getDomElement(respStr).getElementsByTagName("DigitalGroupEventBooleanSaveResult");

        if (elements.getLength() == 0)
            return false;

        return ("1".equals(elements.item(0).getTextContent()));
    }

    /**
     * Closes the event's answers on the server; the reply is parsed but its content is not read,
     * so only call or parse errors reach the caller.
     */
    public void digitalGroupEventSaveEnd(long eventId, String annuaireId) throws Exception{
        Map<String, String> params = new HashMap<String, String>();

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("Annuaireid", annuaireId);
        params.put("eventid", String.valueOf(eventId));

        String respStr = callApiMethod("DigitalGroupEventSaveEnd", params);
        SoapHttpApi.getDomElement(respStr);
    }

    /**
     * Sends a form header and returns the id from the first "result" element.
     */
    public long profileSaveForm(Form form, String annuaireId) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Map<String, String> params = new HashMap<String, String>();

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("Annuaireid", annuaireId);
        params.put("FormId", String.valueOf(form.getId()));
        params.put("themeid", String.valueOf(form.getThemeId()));
        params.put("groupeid", String.valueOf(form.getProjectId()));
        // The date is formatted in the device's default time zone and then given a fixed "+01:00"
        // suffix, e.g. 2024-03-05T14:30:00+01:00, whatever zone the device is in.
        params.put("seizuredate", format.format(form.getResponseDate()) + "+01:00");

        String respStr = callApiMethod("ProfileFormSave", params);
        NodeList elements = SoapHttpApi.getDomElement(respStr).getElementsByTagName("result");
        // An absent "result" makes item(0) null and throws; non-numeric text throws
        // NumberFormatException.
        return Long.parseLong(elements.item(0).getTextContent());
    }

    /**
     * Like profileSaveForm, but also sends the struct id as itemid and the event id, through
     * ProfileFormSaveV2.
     */
    public long profileSaveForm2(Form form, String annuaireId) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Map<String, String> params = new HashMap<String, String>();

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("Annuaireid", annuaireId);
        params.put("FormId", String.valueOf(form.getId()));
        params.put("itemid", String.valueOf(form.getStructId()));
        params.put("themeid", String.valueOf(form.getThemeId()));
        params.put("groupeid", String.valueOf(form.getProjectId()));
        params.put("eventid", String.valueOf(form.getEventId()));
        params.put("seizuredate", format.format(form.getResponseDate()) + "+01:00");

        String respStr = callApiMethod("ProfileFormSaveV2", params);
        NodeList elements = SoapHttpApi.getDomElement(respStr).getElementsByTagName("result");
        return Long.parseLong(elements.item(0).getTextContent());
    }

    /**
     * In this version itemid carries the theme id, not the struct id, and no themeid key is sent.
     */
    public long profileSaveForm3(Form form, String annuaireId) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Map<String, String> params = new HashMap<String, String>();

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("Annuaireid", annuaireId);
        params.put("FormId", String.valueOf(form.getId()));
        params.put("itemid", String.valueOf(form.getThemeId()));
        params.put("groupeid", String.valueOf(form.getProjectId()));
        params.put("eventid", String.valueOf(form.getEventId()));
        params.put("responsepereid", String.valueOf(form.getResponsePereId()));
        params.put("seizuredate", format.format(form.getResponseDate()) + "+01:00");

        String respStr = callApiMethod("ProfileFormSaveV3", params);
        // The new id is read from "responseid" here, not from "result" as in the earlier versions.
        NodeList elements = SoapHttpApi.getDomElement(respStr).getElementsByTagName("responseid");
        return Long.parseLong(elements.item(0).getTextContent());
    }

    /**
     * Ends a saved response and returns the count in the first "nb" element; this throws when that
     * element is missing.
     */
    public int profileFormSaveEnd(long responseId, String annuaireId) throws Exception{
        Map<String, String> params = new HashMap<String, String>();

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("Annuaireid", annuaireId);
        params.put("lareponse", String.valueOf(responseId));

        String respStr = callApiMethod("ProfileFormSaveEnd", params);
        NodeList elements = SoapHttpApi.getDomElement(respStr).getElementsByTagName("nb");
        return Integer.parseInt(elements.item(0).getTextContent());
    }

    /**
     * Returns one Event per "result" element, in reply order; an empty reply gives an empty list.
     */
    public ArrayList<Event> profileGetEventList(String annuaireId) throws Exception{
        Map<String, String> params = new HashMap<String, String>();

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        String respStr = callApiMethod("ProfileGetEventList", params);
        NodeList elements = SoapHttpApi.getDomElement(respStr).getElementsByTagName("result");

        if (elements.getLength() == 0)
            return new ArrayList<Event>();

        ArrayList<Event> res = new ArrayList<Event>();

        for (int i = 0; i < elements.getLength(); i++)
            res.add(XMLParseUtils.parseEventFromNode(mContext, elements.item(i)));

        return res;
    }

    public ArrayList<FormQuestionItem> getProfileEventFormResponseListQuestion(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();

        params.put("appcode", new SessionManager(mContext).getAppCode());
        // This and the later list calls take crmcode from Configs, not from the shared preferences
        // used above.
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", annuaireId);

        String respStr = callApiMethod("ProfileGetEventListQuestion", params);
        NodeList elements = SoapHttpApi.getDomElement(respStr).getElementsByTagName("result");

        if (elements.getLength() == 0)
            return new ArrayList<FormQuestionItem>();

        ArrayList<FormQuestionItem> res = new ArrayList<FormQuestionItem>();

        for (int i = 0; i < elements.getLength(); i++){
            // Entries the parser returns as null are dropped, so the list can be shorter than the
            // reply.
            FormQuestionItem questionItem = XMLParseUtils.parseEventResponseListQuestionFromNode(mContext, elements.item(i));
            if (questionItem != null)
                res.add(questionItem);
        }

        return res;
    }

    public ArrayList<FormQuestionItem> getProfileEventResponseQuestionItems(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", annuaireId);

        String respStr = callApiMethod("ProfileGetEventListQuestionItem", params);
        NodeList elements = SoapHttpApi.getDomElement(respStr).getElementsByTagName("result");

        if (elements.getLength() == 0)
            return new ArrayList<FormQuestionItem>();

        ArrayList<FormQuestionItem> res = new ArrayList<FormQuestionItem>();

        for (int i = 0; i < elements.getLength(); i++){
            Node node = elements.item(i);
            FormQuestionItem questionItem = new FormQuestionItem();

            // Fields are set from child elements by name; unknown children are skipped, and a
            // field whose child is absent keeps the FormQuestionItem default.
            for (int j = 0; j < node.getChildNodes().getLength(); j++){
                Node node1 = node.getChildNodes().item(j);
                String texte = node1.getTextContent();

                // Either EventCatQItemId or ItemId fills the id; when both are present the later
                // one in document order wins.
                if (node1.getNodeName().equals("EventCatQItemId") || node1.getNodeName().equals("ItemId"))
                    questionItem.setId(texte);
                else if (node1.getNodeName().equals("EventCatQuestId"))
                    questionItem.setQuestionId(texte);
                else if (node1.getNodeName().equals("EventId"))
                    questionItem.setFormId(Long.parseLong(texte));
            }

            res.add(questionItem);
        }

        return res;
    }

    /* --------------------------- Alerts -------------------------------------*/

    public ArrayList<Alert> getDigitalAlertList(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", annuaireId);

        String respStr = callApiMethod("DigitalGroupAlertList", params);
        NodeList elements = SoapHttpApi.getDomElement(respStr).getElementsByTagName("result");

        if (elements.getLength() == 0)
            return new ArrayList<Alert>();

        ArrayList<Alert> res = new ArrayList<Alert>();

        // Null alerts from the parser are skipped.
        for (int i = 0; i < elements.getLength(); i++){
            Alert alert = XMLParseUtils.parseAlertFromNode(mContext, elements.item(i));
            if (alert != null)
                res.add(alert);
        }

        return res;
    }

    public ArrayList<AlertSignal> getDigitalAlertSignalList(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", annuaireId);

        String respStr = callApiMethod("DigitalGroupAlertSignalList", params);
        NodeList elements = SoapHttpApi.getDomElement(respStr).getElementsByTagName("result");

        if (elements.getLength() == 0)
            return new ArrayList<AlertSignal>();

        ArrayList<AlertSignal> res = new ArrayList<AlertSignal>();

        // Null signals from the parser are skipped.
        for (int i = 0; i < elements.getLength(); i++){
            AlertSignal signal = XMLParseUtils.parseAlertSignalFromNode(mContext, elements.item(i));
            if (signal != null)
                res.add(signal);
        }

        return res;
    }

    /**
     * The alert is marked as read, after being consulted
     * */
    public void digitalGroupAlertRead(long alertId, String annuaireId) throws Exception{
        Map<String, String> params = new HashMap<String, String>();

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("alertid", String.valueOf(alertId));

        // The reply is parsed but not read.
        String respStr = callApiMethod("DigitalGroupAlertRead", params);
        SoapHttpApi.getDomElement(respStr);
    }

    /**
     * Deletes the event on the server; the reply content is not read.
     */
    public void digitalGroupDeleteEvent(long eventId, String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("eventid", String.valueOf(eventId));

        String respStr = callApiMethod("DigitalGroupEventDelete", params);
        SoapHttpApi.getDomElement(respStr);
    }

    public ArrayList<ProfileAlert> profileGetAlertList(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", annuaireId);

        String respStr = callApiMethod("ProfileGetAlertList", params);
        NodeList elements = SoapHttpApi.getDomElement(respStr).getElementsByTagName("result");

        if (elements.getLength() == 0)
            return new ArrayList<ProfileAlert>();

        ArrayList<ProfileAlert> res = new ArrayList<ProfileAlert>();

        // Null profile alerts from the parser are skipped.
        for (int i = 0; i < elements.getLength(); i++){
            ProfileAlert alert = XMLParseUtils.parseProfileAlertFromNode(mContext, elements.item(i));
            if (alert != null)
                res.add(alert);
        }

        return res;
    }

    public ArrayList<ProfileAlertLine> profileGetAlertLineList(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", annuaireId);

        String respStr = callApiMethod("ProfileGetAlertLineList", params);
        NodeList elements = SoapHttpApi.getDomElement(respStr).getElementsByTagName("result");

        if (elements.getLength() == 0)
            return new ArrayList<ProfileAlertLine>();

        ArrayList<ProfileAlertLine> res = new ArrayList<ProfileAlertLine>();

        // Null alert lines from the parser are skipped.
        for (int i = 0; i < elements.getLength(); i++){
            ProfileAlertLine alertLine = XMLParseUtils.parseProfileAlertLineFromNode(mContext, elements.item(i));
            if (alertLine != null)
                res.add(alertLine);
        }

        return res;
    }

    /**
     * Returns the id from the first AlertRepId, or 0 when there is none; callers must treat 0 as
     * "no id returned". That id is the alertResId taken by profileSendAlertLine.
     */
    public long profileSendAlert(String annuaireId, long alertId, long responseId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("alertid", String.valueOf(alertId));
        params.put("responseid", String.valueOf(responseId));

        String respStr = callApiMethod("ProfileSendAlert", params);
        NodeList elements = SoapHttpApi.getDomElement(respStr).getElementsByTagName("AlertRepId");

        if (elements.getLength() ==0)
            return 0;

        return Long.parseLong(elements.item(0).getTextContent());
    }

    /**
     * Sends one alert line against an alert response id from profileSendAlert; the reply is not
     * read.
     */
    public void profileSendAlertLine(String annuaireId, long alertResId, long lineId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();

        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("lineid", String.valueOf(lineId));
        params.put("alertresid", String.valueOf(alertResId));

        String respStr = callApiMethod("ProfileSendAlertLine", params);
        SoapHttpApi.getDomElement(respStr);
    }

    public ArrayList<Form> getOvouragePlanifyFormList(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        String respStr = callApiMethod("CRMGetOuvragePlanifyByUser", params);
        NodeList elements = SoapHttpApi.getDomElement(respStr).getElementsByTagName("result");

        if (elements.getLength() == 0)
            return new ArrayList<Form>();

        ArrayList<Form> res = new ArrayList<Form>();

        // Null forms from the parser are added as they are.
        for (int i = 0; i < elements.getLength(); i++)
            res.add(XMLParseUtils.parseOvourageFormFromNode(mContext, elements.item(i)));

        return res;
    }

    public ArrayList<FormQuestion> getOuvoragePlanifyFormQuestion(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        String respStr = callApiMethod("MyPlanifyFormQuestion", params);
        NodeList elements = SoapHttpApi.getDomElement(respStr).getElementsByTagName("result");

        if (elements.getLength() == 0)
            return new ArrayList<FormQuestion>();

        ArrayList<FormQuestion> res = new ArrayList<FormQuestion>();

        // Null questions from the parser are added as they are.
        for (int i = 0; i < elements.getLength(); i++)
            res.add(XMLParseUtils.parseOvourageFormQuestionFromNode(mContext, elements.item(i)));

        return res;
    }

    public ArrayList<FormQuestionItem> getOvouragePlanifyFormQuestionItem(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        String respStr = callApiMethod("MyPlanifyFormQuestionItem", params);
        NodeList elements = SoapHttpApi.getDomElement(respStr).getElementsByTagName("result");

        if (elements.getLength() == 0)
            return new ArrayList<FormQuestionItem>();

        ArrayList<FormQuestionItem> res = new ArrayList<FormQuestionItem>();

        // Null items from the parser are added as they are.
        for (int i = 0; i < elements.getLength(); i++)
            res.add(XMLParseUtils.parseOvourageItemFromNode(mContext, elements.item(i)));

        return res;
    }
}
