/*
 * Builds SOAP envelopes for intranet group form operations and parses the XML replies into app
 * objects. Each request method assembles one envelope in a StringBuilder, passes it to the
 * inherited fetch along with a WebServiceFlag naming the operation, and returns true. Each parser
 * turns a reply string into a DOM through the inherited getDomElement, walks every result element,
 * and maps known child tag names into Form, FormQuestion, FormQuestionItem or FormExchange
 * objects, a map or a string, ignoring other tags. The per-answer save methods and the exchange
 * calls take a response id, which the parsers read from IntraFormRespId elements.
 */
package com.pribedor.placeapp.controls.ws;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormExchange;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Declares no fields of its own, so an instance carries only what the constructor hands to
 * BaseWSControlImpl.
 */
public class IntranetGroupFormWSControl extends BaseWSControlImpl {

    public IntranetGroupFormWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    /**
     * Static parser that shares its name with the instance getFormList request; the single String
     * argument selects this overload. Each result element becomes one Form in document order, even
     * when none of the three tags is present, in which case the Form keeps its constructor
     * defaults. A null document gives an empty list, not null, unlike the instance parsers further
     * down.
     */
    public static List<Form> getFormList(String soapResponse) {
        List<Form> formList = new ArrayList<>();

        Document doc = getDomElement(soapResponse);
        if (doc != null) {
            // getElementsByTagName searches the whole tree, so result elements at any depth are
            // found, in document order.
            NodeList messageList = doc.getElementsByTagName("result");

            for (int i = 0; i < messageList.getLength(); i++) {
                // getChildNodes also returns the whitespace text nodes between elements; their
                // node name is "#text", so they fall through every branch.
                NodeList messageInfos = messageList.item(i).getChildNodes();
                Form form = new Form();

                for (int j = 0; j < messageInfos.getLength(); j++) {
                    Node node = messageInfos.item(j);
                    if (node.getNodeName().equals("IntraFormId")) {
                        // A non-numeric id, such as an empty element, makes Long.parseLong throw
                        // NumberFormatException, which is not caught here and ends the whole
                        // parse.
                        form.setId(Long.parseLong(node.getTextContent()));
                    } else if (node.getNodeName().equals("IntraFormTitle")) {
                        form.setTitle(node.getTextContent());
                    } else if (node.getNodeName().equals("IntraFormIsEchange")) {
                        // The match is case-sensitive: "true" sets the flag, while "True" or "1"
                        // leave it false, unlike the equalsIgnoreCase test in parseFormExchange.
                        form.setEchange("true".equals(node.getTextContent()));
                    }
                }

                formList.add(form);
            }
        }

        return formList;
    }

    /**
     * Same walk as getFormList, plus the tags of a submitted response: its id, its date and a
     * numeric status. A result without those tags leaves the response fields at their defaults.
     */
    public static List<Form> getMyFormList(String soapResponse) {
        List<Form> formList = new ArrayList<>();

        Document doc = getDomElement(soapResponse);
        if (doc != null) {
            NodeList messageList = doc.getElementsByTagName("result");

            for (int i = 0; i < messageList.getLength(); i++) {
                NodeList messageInfos = messageList.item(i).getChildNodes();
                Form form = new Form();

                for (int j = 0; j < messageInfos.getLength(); j++) {
                    Node node = messageInfos.item(j);
                    if (node.getNodeName().equals("IntraFormId")) {
                        form.setId(Long.parseLong(node.getTextContent()));
                    } else if (node.getNodeName().equals("IntraFormTitle")) {
                        form.setTitle(node.getTextContent());
                    } else if (node.getNodeName().equals("IntraFormIsEchange")) {
                        form.setEchange("true".equals(node.getTextContent()));
                    } else if (node.getNodeName().equals("IntraFormRespId")) {
                        form.setResponseId(node.getTextContent());
                    } else if (node.getNodeName().equals("IntraFormRespDate")) {
                        // The date text is converted by the inherited getSOAPDateLong, whereas
                        // parseFormResponseQuestions parses dates with its own two patterns.
                        form.setResponseDate(getSOAPDateLong(node.getTextContent()));
                    } else if (node.getNodeName().equals("IntraFormRespStatut")) {
                        // Integer.parseInt throws on an empty or non-numeric status, and the
                        // exception propagates to the caller.
                        form.setStatus(Integer.parseInt(node.getTextContent()));
                    }
                }

                formList.add(form);
            }
        }

        return formList;
    }

    /**
     * Returns the text of the first IntraFormRespId child, scanning result elements in document
     * order and stopping at the first match, so later results are ignored. Null comes back both
     * when the reply yields no document and when no such tag exists.
     */
    public static String getResponseID(String soapResponse) {
        Document doc = getDomElement(soapResponse);
        if (doc == null) {
            return null;
        }

        NodeList nl = doc.getElementsByTagName("result");
        for (int i = 0; i < nl.getLength(); i++) {
            NodeList messageInfos = nl.item(i).getChildNodes();
            for (int j = 0; j < messageInfos.getLength(); j++) {
                Node node = messageInfos.item(j);
                // The text is read for every child before the name test, but only the matching
                // node's value is used.
                String nodeValue = node.getTextContent();
                if (node.getNodeName().equals("IntraFormRespId")) {
                    return nodeValue;
                }
            }
        }
        return null;
    }

    /**
     * Flattens a saved response into a map from IntraFormQuestId to the answer, choosing the value
     * by the question's type code. LinkedHashMap keeps entries in document order; a repeated
     * question id replaces the earlier value but keeps its first position.
     */
    @SuppressLint("SimpleDateFormat")
    public static Map<String, String> parseFormResponseQuestions(String soapResponse) {
        Map<String, String> resultMap = new LinkedHashMap<>();

        Document doc = getDomElement(soapResponse);
        if (doc != null) {
            // The first pattern has no fractional seconds. A value such as one written by
            // saveFormDate (".SS" fraction) is parsed with the second pattern below. The
            // SimpleDateFormat is created per call because instances are not safe to share across
            // threads.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
            SimpleDateFormat sdfFraction = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSZZZZZ");
            NodeList nl = doc.getElementsByTagName("result");
            for (int i = 0; i < nl.getLength(); i++) {
                NodeList messageInfos = nl.item(i).getChildNodes();

                // These locals are reset for each result, so values never carry over from one
                // result element to the next.
                String questionId = null;
                String questionType = null;
                String userResponse = null;
                String userResponseItemId = null;
                // Stays 0 when the result has no IntraFormRespDate tag.
                long date = 0;

                for (int j = 0; j < messageInfos.getLength(); j++) {
                    Node node = messageInfos.item(j);
                    String nodeValue = node.getTextContent();

                    if (node.getNodeName().equals("IntraFormQuestId")) {
                        questionId = nodeValue;
                    } else if (node.getNodeName().equals("IntraFormQuestTypeId")) {
                        questionType = nodeValue;
                    } else if (node.getNodeName().equals("IntraFormRespText")) {
                        userResponse = nodeValue;
                    } else if (node.getNodeName().equals("IntraFormQItemId")) {
                        userResponseItemId = nodeValue;
                    } else if (node.getNodeName().equals("IntraFormRespDate")) {
                        // A value that neither pattern parses, including a null value, stores the
                        // current time instead. The stored date is therefore never 0 once this tag
                        // was present.
                        try {
                            date = sdf.parse(nodeValue).getTime();
                        } catch (Exception e) {
                            try {
                                date = sdfFraction.parse(nodeValue).getTime();
                            } catch (Exception e2) {
                                date = new Date().getTime();
                            }
                        }
                    }
                }

                // The type code decides what is stored: TX and UP keep the raw text, DT keeps the
                // epoch-millisecond date as a decimal string, and DL and RB keep the chosen item
                // id. Any other type, including a missing one, adds nothing.
                if ("TX".equals(questionType) || "UP".equals(questionType)) {
                    // An empty answer, for instance a TX result with an empty IntraFormRespText,
                    // is skipped rather than stored as an empty string.
                    if (!TextUtils.isEmpty(userResponse)) {
                        // If IntraFormQuestId was absent, questionId is null and the entry goes
                        // under the null key, which LinkedHashMap accepts.
                        resultMap.put(questionId, userResponse);
                    }
                } else if ("DT".equals(questionType)) {
                    // There is no emptiness check here, so a DT result without a date tag stores
                    // "0".
                    resultMap.put(questionId, String.valueOf(date));
                } else if ("DL".equals(questionType) || "RB".equals(questionType)) {
                    // An item id of "0" counts as no selection, so a DL result carrying
                    // IntraFormQItemId 0 is left out of the map.
                    if (!TextUtils.isEmpty(userResponseItemId) && !userResponseItemId.equals("0")) {
                        resultMap.put(questionId, userResponseItemId);
                    }
                }
            }
        }
        return resultMap;
    }

    /**
     * Collects the text of every IntraFormQItemText child across all result elements into one flat
     * list, in document order and with duplicates kept. Returns null, not an empty list, when no
     * document is produced.
     */
    public static ArrayList<String> parseFormResponseItems(String soapResponse) {
        ArrayList<String> itemList = new ArrayList<>();

        Document doc = getDomElement(soapResponse);
        if (doc == null) {
            return null;
        }

        NodeList nl = doc.getElementsByTagName("result");
        for (int i = 0; i < nl.getLength(); i++) {
            NodeList messageInfos = nl.item(i).getChildNodes();
            for (int j = 0; j < messageInfos.getLength(); j++) {
                Node node = messageInfos.item(j);
                String nodeValue = node.getTextContent();
                if (node.getNodeName().equals("IntraFormQItemText")) {
                    itemList.add(nodeValue);
                }
            }
        }
        return itemList;
    }

    /**
     * Instance overload that sends the request, while the static getFormList(String) parses list
     * replies. Like every request builder here, it appends its arguments into fixed element names,
     * calls fetch with the flag for this operation, and returns true unconditionally once fetch
     * returns.
     */
    public boolean getFormList(String code, String groupId) {
        final StringBuilder req = new StringBuilder();
        req.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">");
        req.append("<soapenv:Header/>");
        req.append("<soapenv:Body>");
        req.append("<tem:IntranetGetFormList>");
        req.append("<tem:thecode>").append(code).append("</tem:thecode>");
        req.append("<tem:groupeid>").append(groupId).append("</tem:groupeid>");
        req.append("</tem:IntranetGetFormList>");
        req.append("</soapenv:Body>");
        req.append("</soapenv:Envelope>");

        fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_FORM_LIST, req.toString());
        return true;
    }

    /**
     * Same envelope as getFormList, plus a membreid element carrying userId, sent under the
     * GET_MYFORM_LIST flag.
     */
    public boolean getMyFormList(String code, String groupId, long userId) {
        final StringBuilder req = new StringBuilder();
        req.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">");
        req.append("<soapenv:Header/>");
        req.append("<soapenv:Body>");
        req.append("<tem:IntranetMyFormList>");
        req.append("<tem:thecode>").append(code).append("</tem:thecode>");
        req.append("<tem:groupeid>").append(groupId).append("</tem:groupeid>");
        // A long appended to a StringBuilder is written in decimal, so a userId of 42 becomes
        // <tem:membreid>42</tem:membreid>.
        req.append("<tem:membreid>").append(userId).append("</tem:membreid>");
        req.append("</tem:IntranetMyFormList>");
        req.append("</soapenv:Body>");
        req.append("</soapenv:Envelope>");

        fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_MYFORM_LIST, req.toString());
        return true;
    }

    /**
     * Takes the same three values as getMyFormList but uses a different operation element and
     * flag.
     */
    public boolean getManagerFormList(String code, String groupId, long userId) {
        final StringBuilder req = new StringBuilder();
        req.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">");
        req.append("<soapenv:Header/>");
        req.append("<soapenv:Body>");
        req.append("<tem:IntranetManageFormList>");
        req.append("<tem:thecode>").append(code).append("</tem:thecode>");
        req.append("<tem:groupeid>").append(groupId).append("</tem:groupeid>");
        req.append("<tem:membreid>").append(userId).append("</tem:membreid>");
        req.append("</tem:IntranetManageFormList>");
        req.append("</soapenv:Body>");
        req.append("</soapenv:Envelope>");

        fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_MANAGEFORM_LIST, req.toString());
        return true;
    }

    public boolean getFormQuestions(String code, long formId) {
        final StringBuilder req = new StringBuilder();
        req.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">");
        req.append("<soapenv:Header/>");
        req.append("<soapenv:Body>");
        req.append("<tem:IntranetFormQuestion>");
        req.append("<tem:thecode>").append(code).append("</tem:thecode>");
        req.append("<tem:FormId>").append(formId).append("</tem:FormId>");
        req.append("</tem:IntranetFormQuestion>");
        req.append("</soapenv:Body>");
        req.append("</soapenv:Envelope>");

        fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_FORM_QUESTION, req.toString());
        return true;
    }

    /**
     * responseId is a long here, although the other methods take it as a String. A String id must
     * be converted first, for example with Long.parseLong, which throws on non-numeric text.
     * status is written as a decimal int.
     */
    public boolean closeForm(String code, long formId, long responseId, int status) {
        final StringBuilder req = new StringBuilder();
        req.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">");
        req.append("<soapenv:Header/>");
        req.append("<soapenv:Body>");
        req.append("<tem:IntranetFormClose>");
        req.append("<tem:thecode>").append(code).append("</tem:thecode>");
        req.append("<tem:formid>").append(formId).append("</tem:formid>");
        req.append("<tem:ResponseId>").append(responseId).append("</tem:ResponseId>");
        req.append("<tem:Statut>").append(status).append("</tem:Statut>");
        req.append("</tem:IntranetFormClose>");
        req.append("</soapenv:Body>");
        req.append("</soapenv:Envelope>");

        fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_FORM_CLOSE, req.toString());
        return true;
    }

    /**
     * The only request with no code element: it sends just the question id.
     */
    public boolean getFormQuestionItem(String questionId) {
        final StringBuilder req = new StringBuilder();
        req.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">");
        req.append("<soapenv:Header/>");
        req.append("<soapenv:Body>");
        req.append("<tem:IntranetFormQuestionItem>");
        req.append("<tem:questionId>").append(questionId).append("</tem:questionId>");
        req.append("</tem:IntranetFormQuestionItem>");
        req.append("</soapenv:Body>");
        req.append("</soapenv:Envelope>");

        fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_FORM_QUESTION_ITEM, req.toString());
        return true;
    }

    /**
     * Turns each result into a FormQuestion holding its id, title and type code, read from the
     * same IntraFormQuestTypeId tag that parseFormResponseQuestions switches on. Returns null when
     * no document is produced and an empty list when there are no results. It is an instance
     * method but uses no instance state.
     */
    public ArrayList<FormQuestion> parseFormQuestions(String soapResponse) {
        ArrayList<FormQuestion> questionList = new ArrayList<>();

        Document doc = getDomElement(soapResponse);
        if (doc == null) {
            return null;
        }

        NodeList nl = doc.getElementsByTagName("result");
        for (int i = 0; i < nl.getLength(); i++) {
            NodeList messageInfos = nl.item(i).getChildNodes();
            FormQuestion question = new FormQuestion();

            for (int j = 0; j < messageInfos.getLength(); j++) {
                Node node = messageInfos.item(j);
                String nodeValue = node.getTextContent();

                if (node.getNodeName().equals("IntraFormQuestId")) {
                    question.setId(nodeValue);
                } else if (node.getNodeName().equals("IntraFormQuestTitle")) {
                    question.setTitle(nodeValue);
                } else if (node.getNodeName().equals("IntraFormQuestTypeId")) {
                    question.setType(nodeValue);
                }
            }

            questionList.add(question);
        }
        return questionList;
    }

    /**
     * Builds one FormQuestionItem per result from IntraFormQItemId and IntraFormQItemText. The id
     * stays a String, so "0" remains "0" here, unlike in parseFormResponseQuestions, which drops
     * it. Returns null when no document is produced.
     */
    public ArrayList<FormQuestionItem> parseFormQuestionItems(String soapResponse) {
        ArrayList<FormQuestionItem> questionItemList = new ArrayList<>();

        Document doc = getDomElement(soapResponse);
        if (doc == null) {
            return null;
        }

        NodeList nl = doc.getElementsByTagName("result");
        for (int i = 0; i < nl.getLength(); i++) {
            NodeList messageInfos = nl.item(i).getChildNodes();
            FormQuestionItem questionItem = new FormQuestionItem();

            for (int j = 0; j < messageInfos.getLength(); j++) {
                Node node = messageInfos.item(j);
                String nodeValue = node.getTextContent();

                if (node.getNodeName().equals("IntraFormQItemId")) {
                    questionItem.setId(nodeValue);
                } else if (node.getNodeName().equals("IntraFormQItemText")) {
                    questionItem.setTitle(nodeValue);
                }
            }

            questionItemList.add(questionItem);
        }
        return questionItemList;
    }

    /**
     * Sends the form id and member id under IntranetFormSave. The response id that the per-answer
     * save methods need is read from IntraFormRespId, for example by getResponseID.
     */
    public boolean saveForm(String code, long formId, long memberId) {
        final StringBuilder req = new StringBuilder();
        req.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">");
        req.append("<soapenv:Header/>");
        req.append("<soapenv:Body>");
        req.append("<tem:IntranetFormSave>");
        req.append("<tem:thecode>").append(code).append("</tem:thecode>");
        req.append("<tem:FormId>").append(formId).append("</tem:FormId>");
        req.append("<tem:MemberId>").append(memberId).append("</tem:MemberId>");
        req.append("</tem:IntranetFormSave>");
        req.append("</soapenv:Body>");
        req.append("</soapenv:Envelope>");

        fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SAVE_FORM, req.toString());
        return true;
    }

    /**
     * Saves one text answer. responseId and questionId go in as given, while the answer goes
     * through escapeXml so that markup characters become entities.
     */
    public boolean saveFormText(String responseId, String questionId, String response) {
        final StringBuilder req = new StringBuilder();
        req.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">");
        req.append("<soapenv:Header/>");
        req.append("<soapenv:Body>");
        req.append("<tem:IntranetFormTextSave>");
        req.append("<tem:ResponseId>").append(responseId).append("</tem:ResponseId>");
        req.append("<tem:QuestionId>").append(questionId).append("</tem:QuestionId>");
        // For a null response, escapeXml returns null, and StringBuilder.append writes that as the
        // four letters null.
        req.append("<tem:MyResponse>").append(escapeXml(response)).append("</tem:MyResponse>");
        req.append("</tem:IntranetFormTextSave>");
        req.append("</soapenv:Body>");
        req.append("</soapenv:Envelope>");

        fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SAVE_FORM_TEXT, req.toString());
        return true;
    }

    @SuppressLint("SimpleDateFormat")
    public boolean saveFormDate(String responseId, String questionId, long date) {
        // Formats in the device's default time zone. SS is milliseconds with at least two digits,
        // so 5 ms gives .05 and 123 ms gives .123; parseFormResponseQuestions reads this shape
        // back with its fractional pattern.
        String sDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSZZZZZ").format(new Date(date));
        final StringBuilder req = new StringBuilder();

        req.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">");
        req.append("<soapenv:Header/>");
        req.append("<soapenv:Body>");
        req.append("<tem:IntranetFormDateSave>");
        req.append("<tem:ResponseId>").append(responseId).append("</tem:ResponseId>");
        req.append("<tem:QuestionId>").append(questionId).append("</tem:QuestionId>");
        req.append("<tem:MyResponse>").append(sDate).append("</tem:MyResponse>");
        req.append("</tem:IntranetFormDateSave>");
        req.append("</soapenv:Body>");
        req.append("</soapenv:Envelope>");

        fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SAVE_FORM_DATE, req.toString());
        return true;
    }

    /**
     * Saves a file answer; file and fileCode are appended exactly as passed.
     */
    public boolean saveFormFile(String responseId, String questionId, String file, String fileCode) {
        final StringBuilder req = new StringBuilder();
        req.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">");
        req.append("<soapenv:Header/>");
        req.append("<soapenv:Body>");
        req.append("<tem:IntranetFormFileSave>");
        req.append("<tem:ResponseId>").append(responseId).append("</tem:ResponseId>");
        req.append("<tem:QuestionId>").append(questionId).append("</tem:QuestionId>");
        req.append("<tem:theFile>").append(file).append("</tem:theFile>");
        req.append("<tem:thefilecode>").append(fileCode).append("</tem:thefilecode>");
        req.append("</tem:IntranetFormFileSave>");
        req.append("</soapenv:Body>");
        req.append("</soapenv:Envelope>");

        fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SAVE_FORM_FILE, req.toString());
        return true;
    }

    /**
     * Takes no question id: only the response id and the chosen item id are sent.
     */
    public boolean saveFormItem(String responseId, String itemId) {
        final StringBuilder req = new StringBuilder();
        req.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">");
        req.append("<soapenv:Header/>");
        req.append("<soapenv:Body>");
        req.append("<tem:IntranetFormItemSave>");
        req.append("<tem:ResponseId>").append(responseId).append("</tem:ResponseId>");
        req.append("<tem:ItemId>").append(itemId).append("</tem:ItemId>");
        req.append("</tem:IntranetFormItemSave>");
        req.append("</soapenv:Body>");
        req.append("</soapenv:Envelope>");

        fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SAVE_FORM_ITEM, req.toString());
        return true;
    }

    /**
     * The envelope writes ResponseId before FormId, which is the reverse of the parameter order.
     */
    public boolean getFormResponseQuestions(String code, long formId, String responseId) {
        final StringBuilder req = new StringBuilder();
        req.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">");
        req.append("<soapenv:Header/>");
        req.append("<soapenv:Body>");
        req.append("<tem:IntranetFormResponseListQuestion>");
        req.append("<tem:thecode>").append(code).append("</tem:thecode>");
        req.append("<tem:ResponseId>").append(responseId).append("</tem:ResponseId>");
        req.append("<tem:FormId>").append(formId).append("</tem:FormId>");
        req.append("</tem:IntranetFormResponseListQuestion>");
        req.append("</soapenv:Body>");
        req.append("</soapenv:Envelope>");

        fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_FORM_RESPONSE_QUESTION, req.toString());
        return true;
    }

    /**
     * QuestionId precedes ResponseId in the envelope, the reverse of the parameter order.
     */
    public boolean getFormResponseItems(String responseId, String questionId) {
        final StringBuilder req = new StringBuilder();
        req.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">");
        req.append("<soapenv:Header/>");
        req.append("<soapenv:Body>");
        req.append("<tem:IntranetFormResponseListQuestionItem>");
        req.append("<tem:QuestionId>").append(questionId).append("</tem:QuestionId>");
        req.append("<tem:ResponseId>").append(responseId).append("</tem:ResponseId>");
        req.append("</tem:IntranetFormResponseListQuestionItem>");
        req.append("</soapenv:Body>");
        req.append("</soapenv:Envelope>");

        fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_FORM_RESPONSE_ITEMS, req.toString());
        return true;
    }

    /**
     * Requests the exchange messages attached to one response id, along with the code.
     */
    public boolean getExchange(String code, String responseId) {
        final StringBuilder req = new StringBuilder();
        req.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">");
        req.append("<soapenv:Header/>");
        req.append("<soapenv:Body>");
        req.append("<tem:IntranetFormExchangeList>");
        req.append("<tem:thecode>").append(code).append("</tem:thecode>");
        req.append("<tem:ResponseId>").append(responseId).append("</tem:ResponseId>");
        req.append("</tem:IntranetFormExchangeList>");
        req.append("</soapenv:Body>");
        req.append("</soapenv:Envelope>");

        fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_FORM_EXCHANGE, req.toString());
        return true;
    }

    /**
     * Builds one FormExchange per result. Each tag is tested by its own if rather than an else-if
     * chain, so a tag repeated within one result overwrites the earlier value. Returns null when
     * no document is produced.
     */
    @SuppressLint("SimpleDateFormat")
    public List<FormExchange> parseFormExchange(String soapResponse) {
        List<FormExchange> exchangeList = new ArrayList<>();

        Document doc = getDomElement(soapResponse);
        if (doc == null) {
            return null;
        }

        // Only the pattern without fractional seconds is tried here; on ParseException the value
        // falls back to getSOAPDateLong.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");

        NodeList nl = doc.getElementsByTagName("result");
        for (int i = 0; i < nl.getLength(); i++) {
            NodeList infos = nl.item(i).getChildNodes();
            FormExchange exchange = new FormExchange();

            for (int j = 0; j < infos.getLength(); j++) {
                Node node = infos.item(j);
                String nodeValue = node.getTextContent();

                if (node.getNodeName().equals("IntraFormExchId")) {
                    exchange.setId(nodeValue);
                }
                if (node.getNodeName().equals("IntraFormExchDate")) {
                    try {
                        exchange.setDate(sdf.parse(nodeValue).getTime());
                    } catch (ParseException e) {
                        exchange.setDate(getSOAPDateLong(nodeValue));
                        e.printStackTrace();
                    }
                }
                // Case-insensitive, so "True" and "TRUE" both set the client flag.
                if (node.getNodeName().equals("AppIsClient")) {
                    exchange.setClient("true".equalsIgnoreCase(nodeValue));
                }
                if (node.getNodeName().equals("IntraFormExchFile")) {
                    exchange.setFile(nodeValue);
                }
                if (node.getNodeName().equals("IntraFormExchText")) {
                    exchange.setText(nodeValue);
                }
            }
            exchangeList.add(exchange);
        }
        return exchangeList;
    }

    /**
     * Posts one exchange message. The text goes through escapeXml, the boolean is written as the
     * literal true or false, and file and fileCode go in unchanged.
     */
    public boolean saveFormExchange(String code, long formId, String responseId, boolean isClient, String text, String file, String fileCode) {

        final StringBuilder req = new StringBuilder();
        req.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">");
        req.append("<soapenv:Header/>");
        req.append("<soapenv:Body>");
        req.append("<tem:IntranetFormExchangeSave>");
        req.append("<tem:thecode>").append(code).append("</tem:thecode>");
        req.append("<tem:FormId>").append(formId).append("</tem:FormId>");
        req.append("<tem:ResponseId>").append(responseId).append("</tem:ResponseId>");
        req.append("<tem:Isclient>").append(isClient ? "true" : "false").append("</tem:Isclient>");
        req.append("<tem:thetext>").append(escapeXml(text)).append("</tem:thetext>");
        req.append("<tem:thefile>").append(file).append("</tem:thefile>");
        req.append("<tem:thefilecode>").append(fileCode).append("</tem:thefilecode>");
        req.append("</tem:IntranetFormExchangeSave>");
        req.append("</soapenv:Body>");
        req.append("</soapenv:Envelope>");

        fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SAVE_FORM_EXCHANGE, req.toString());
        return true;
    }

    /**
     * Null stays null. Otherwise TextUtils.htmlEncode replaces <, >, &, quotes and apostrophes
     * with entities, so a<b & c becomes a&lt;b &amp; c.
     */
    private static String escapeXml(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }
}
