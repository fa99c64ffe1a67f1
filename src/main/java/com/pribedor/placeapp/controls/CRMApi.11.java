package com.pribedor.placeapp.controls;

import android.text.TextUtils;
import android.util.Pair;
import com.pribedor.placeapp.controls.http.SoapHttpApi;
import com.pribedor.placeapp.controls.ws.crm.XMLParseUtils;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.AdsMessage;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.Fournisseur;
import com.pribedor.placeapp.objects.crm.Game;
import com.pribedor.placeapp.objects.crm.GameQuestion;
import com.pribedor.placeapp.objects.crm.GameResponse;
import com.pribedor.placeapp.objects.crm.GraphicColumn;
import com.pribedor.placeapp.objects.crm.GraphicColumnData;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.pribedor.placeapp.objects.crm.SMS;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Client for the CRM web-service methods. Each call builds a parameter map, sends it through
 * callApiMethod under a method name, and parses the XML reply into model objects. Most calls send
 * "appcode" from SessionManager and "crmcode" from SharedPreferenceHelper. The three game-save
 * calls take "crmcode" from Configs instead.
 */
public class CRMApi extends BaseApi {

    /**
     * Sends an SMS record and returns it as parsed from the first "result" element. If the reply
     * holds no "result", item(0) is null and the parser receives null.
     */
    public SMS sendSMSMessage(String annuaireId, String letype, long typeId, String subject, String message) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("letype", letype);
        params.put("typeid", String.valueOf(typeId));
        params.put("title", subject);
        params.put("message", message);

        // The map keys are sent exactly as written. Key spelling and case differ between methods
        // (for example "annuaireid" and "Annuaireid"), so check the server method before renaming
        // any key.
        String result = callApiMethod("CRMSMSMessageSend", params);

        Document doc = SoapHttpApi.getDomElement(result);
        NodeList nodes = doc.getElementsByTagName("result");
        return XMLParseUtils.parseCRMSMSFromNode(mContext, nodes.item(0));
    }

    /**
     * Fetches the games for a directory entry. An empty list, never null, comes back when the
     * reply has no "result" elements.
     */
    public ArrayList<Game> getCRMGameList(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        String result = callApiMethod("CRMGameList", params);

        Document doc = SoapHttpApi.getDomElement(result);
        // getElementsByTagName searches the whole document at any depth. A nested element also
        // named "result" would therefore be parsed as another row.
        NodeList children = doc.getElementsByTagName("result");
        if (children.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<Game> gameList =new ArrayList<>();
            for (int i = 0; i < children.getLength(); i++) {
                Game game = XMLParseUtils.parseCRMGameFromNode(mContext, children.item(i));
                gameList.add(game);
            }

            return gameList;
        }
    }

    /**
     * Fetches the questions of one game. Each question is stamped with the requested gameId
     * because the parsed node does not set it here.
     */
    public ArrayList<GameQuestion> getCRMGameQuestionList(long gameId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("gameid", String.valueOf(gameId));

        String result = callApiMethod("CRMGameQuestionList", params);

        Document doc = SoapHttpApi.getDomElement(result);
        NodeList children = doc.getElementsByTagName("result");
        if (children.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<GameQuestion> questionList =new ArrayList<>();
            for (int i = 0; i < children.getLength(); i++) {
                GameQuestion item = XMLParseUtils.parseCRMGameQuestionFromNode(mContext, children.item(i));
                // The gameId is set after parsing, so it overrides any value the parser assigned.
                item.setGameId(gameId);
                questionList.add(item);
            }

            return questionList;
        }
    }

    /**
     * Fetches the game responses for a directory entry. Returns an empty list when there are no
     * "result" elements.
     */
    public ArrayList<GameResponse> getCRMGameResponseList(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        String result = callApiMethod("CRMResponseList", params);

        Document doc = SoapHttpApi.getDomElement(result);
        NodeList children = doc.getElementsByTagName("result");
        if (children.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<GameResponse> responseList =new ArrayList<>();
            for (int i = 0; i < children.getLength(); i++) {
                GameResponse item = XMLParseUtils.parseCRMGameResponseFromNode(mContext, children.item(i));
                responseList.add(item);
            }

            return responseList;
        }
    }

    /**
     * Starts a game response and returns the server's GameResponseId. That id is then passed as
     * responseId to saveGameQuestion and saveGameEnd.
     */
    public long saveGame(String annuaireId, long gameId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        // This call reads "crmcode" from Configs rather than SharedPreferenceHelper, so the two
        // sources can send different values.
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", String.valueOf(annuaireId));
        params.put("gameid", String.valueOf(gameId));

        String result = callApiMethod("CRMGameSaveResponse", params);

        Document doc = SoapHttpApi.getDomElement(result);
        NodeList children = doc.getElementsByTagName("GameResponseId");

        // With no GameResponseId element, item(0) is null and this line throws
        // NullPointerException. Non-numeric text throws NumberFormatException. Surrounding
        // whitespace also fails, for example " 42" throws while "42" returns 42.
        return Long.parseLong(children.item(0).getTextContent());
    }

    /**
     * Records one answer (sent as "thereponse") for a question inside an open response. Returns
     * the number from the "nb" element. The same parse failures as saveGame apply.
     */
    public long saveGameQuestion(String annuaireId, long gameId, long responseId, long questionId, int response) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", String.valueOf(annuaireId));
        params.put("gameid", String.valueOf(gameId));
        params.put("responseid", String.valueOf(responseId));
        params.put("questionid", String.valueOf(questionId));
        params.put("thereponse", String.valueOf(response));

        String result = callApiMethod("CRMGameSaveQuestion", params);

        Document doc = SoapHttpApi.getDomElement(result);
        NodeList children = doc.getElementsByTagName("nb");

        return Long.parseLong(children.item(0).getTextContent());
    }

    /**
     * Closes a game response opened by saveGame. Returns the "nb" value, which is parsed the same
     * strict way.
     */
    public long saveGameEnd(String annuaireId, long gameId, long responseId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", String.valueOf(annuaireId));
        params.put("gameid", String.valueOf(gameId));
        params.put("responseid", String.valueOf(responseId));


        String result = callApiMethod("CRMGameSaveEnd", params);

        Document doc = SoapHttpApi.getDomElement(result);
        NodeList children = doc.getElementsByTagName("nb");

        return Long.parseLong(children.item(0).getTextContent());
    }

    /**
     * Fetches the forms available to a directory entry. Returns an empty list when there are no
     * "result" elements.
     */
    public ArrayList<Form> getCRMFormList(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        String result = callApiMethod("CRMFormGetFormList", params);

        Document doc = SoapHttpApi.getDomElement(result);
        NodeList children = doc.getElementsByTagName("result");
        if (children.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<Form> resultList =new ArrayList<>();
            for (int i = 0; i < children.getLength(); i++) {
                Form item = XMLParseUtils.parseOvourageFormFromNode(mContext, children.item(i));
                resultList.add(item);
            }

            return resultList;
        }
    }

    /**
     * Fetches the form questions for a directory entry. Returns an empty list when there are no
     * "result" elements.
     */
    public ArrayList<FormQuestion> getCRMFormQuestion(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        String result = callApiMethod("CRMFormGetQuestion", params);

        Document doc = SoapHttpApi.getDomElement(result);
        NodeList children = doc.getElementsByTagName("result");
        if (children.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<FormQuestion> resultList =new ArrayList<>();
            for (int i = 0; i < children.getLength(); i++) {
                FormQuestion item = XMLParseUtils.parseOvourageFormQuestionFromNode(mContext, children.item(i));
                resultList.add(item);
            }

            return resultList;
        }
    }

    /**
     * Fetches the selectable items of form questions. Returns an empty list when there are no
     * "result" elements.
     */
    public ArrayList<FormQuestionItem> getCRMFormQuestionItem(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        String result = callApiMethod("CRMFormGetQuestionItem", params);

        Document doc = SoapHttpApi.getDomElement(result);
        NodeList children = doc.getElementsByTagName("result");
        if (children.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<FormQuestionItem> resultList =new ArrayList<>();
            for (int i = 0; i < children.getLength(); i++) {
                FormQuestionItem item = XMLParseUtils.parseOvourageItemFromNode(mContext, children.item(i));
                resultList.add(item);
            }

            return resultList;
        }
    }

    /**
     * Returns (question id, item id) pairs that link items to questions. Both ids stay as strings.
     */
    public ArrayList<Pair<String, String>> getCRMFormQuestionLinkedItem(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        String result = callApiMethod("CRMFormGetQuestionLinkedItem", params);

        Document doc = SoapHttpApi.getDomElement(result);
        NodeList children = doc.getElementsByTagName("result");
        if (children.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<Pair<String, String>> resultList =new ArrayList<>();
            for (int i = 0; i < children.getLength(); i++) {
                Node node = children.item(i);
                NodeList nodes = node.getChildNodes();
                // A field missing from a row leaves "" in its slot, so the pair is still added
                // rather than skipped.
                String questId = "" , itemId = "";
                // getChildNodes also yields whitespace text nodes. They never match either name
                // and are ignored.
                for (int j = 0; j < nodes.getLength(); j++) {
                    Node childNode = nodes.item(j);
                    // getTextContent joins all descendant text. A child with nested elements would
                    // give their concatenated text.
                    String childValue = childNode.getTextContent();
                    // If a name appears twice in one row, the later value wins.
                    if (childNode.getNodeName().equals("OuvrageFormQuestId"))
                        questId = childValue;
                    else if (childNode.getNodeName().equals("OuvrageFormQItemId"))
                        itemId = childValue;
                }
                resultList.add(new Pair<>(questId, itemId));
            }

            return resultList;
        }
    }

    /**
     * Fetches the form themes, parsed into Fournisseur objects. Only the app and CRM codes are
     * sent.
     */
    public ArrayList<Fournisseur> getCRMThemeList() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());


        String result = callApiMethod("CRMFormGetThemeList", params);

        Document doc = SoapHttpApi.getDomElement(result);
        NodeList children = doc.getElementsByTagName("result");
        if (children.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<Fournisseur> resultList =new ArrayList<>();
            for (int i = 0; i < children.getLength(); i++) {
                Fournisseur item = XMLParseUtils.parseOvourageThemeFromNode(mContext, children.item(i));
                resultList.add(item);
            }

            return resultList;
        }
    }

    /**
     * Creates a form response on the server and returns its id from CRMFormSaveResult. Pass that
     * id to crmFormSaveEnd and ouvrageFormDateQuestionSave.
     */
    public long crmSaveForm(Form form, String annuaireid) throws Exception {

        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("Annuaireid", annuaireid);
        params.put("FormId", String.valueOf(form.getId()));
        params.put("themeid", String.valueOf(form.getThemeId()));
        // A null or empty project id is sent as "0". TextUtils.isEmpty covers both cases, so a
        // form without a project id still sends a value.
        params.put("groupeid", (TextUtils.isEmpty(form.getProjectId())) ? "0" : form.getProjectId());

        String result = callApiMethod("CRMFormSave", params);

        Document doc = SoapHttpApi.getDomElement(result);
        NodeList children = doc.getElementsByTagName("CRMFormSaveResult");
        // If CRMFormSaveResult is absent, item(0) is null and this throws. Non-numeric text makes
        // parseLong throw.
        String responseId = children.item(0).getTextContent();

        return Long.parseLong(responseId);
    }

    /**
     * Closes the form response; the id is sent as "lareponse". The reply is parsed only so that
     * malformed XML surfaces as an exception. Nothing is returned.
     */
    public void crmFormSaveEnd(long responseId, String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("Annuaireid", annuaireId);
        params.put("lareponse", String.valueOf(responseId));

        String result = callApiMethod("CRMFormSaveEnd", params);

        SoapHttpApi.getDomElement(result);

    }

    /**
     * Saves a date answer for a form response. The date is in epoch milliseconds.
     */
    public void ouvrageFormDateQuestionSave(long responseId, long date) throws Exception {

        // The fields are formatted in the device's default time zone, and "+01:00" is appended
        // regardless of that zone. For example, date 0 on a device set to UTC gives
        // "1970-01-01T00:00:00+01:00". A new SimpleDateFormat is built per call because the class
        // is not thread-safe.
        String actorUserDateEvent = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(date)) + "+01:00";

        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("ResponseId", String.valueOf(responseId));
        params.put("ladate", actorUserDateEvent);

        String result = callApiMethod("OuvrageFormDateQuestionSave", params);

        // The result is discarded; this call only throws if the reply cannot be parsed.
        SoapHttpApi.getDomElement(result);

    }

    /**
     * Fetches the digital groups of a directory entry. Returns an empty list when there are no
     * "result" elements.
     */
    public ArrayList<DigitalGroup> getDigitalGroup(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        String result = callApiMethod("DigitalGroupGetList", params);

        Document doc = SoapHttpApi.getDomElement(result);
        NodeList children = doc.getElementsByTagName("result");
        if (children.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<DigitalGroup> resultList =new ArrayList<>();
            for (int i = 0; i < children.getLength(); i++) {
                DigitalGroup item = XMLParseUtils.parsDigitalGroupFromNode(mContext, children.item(i));
                resultList.add(item);
            }

            return resultList;
        }
    }

    /**
     * Fetches the teams of the directory entry's digital groups. Returns an empty list when there
     * are no "result" elements.
     */
    public ArrayList<OvourageTeam> getDigitalTeamList(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        String result = callApiMethod("DigitalGroupGetTeamList", params);

        Document doc = SoapHttpApi.getDomElement(result);
        NodeList children = doc.getElementsByTagName("result");
        if (children.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<OvourageTeam> resultList =new ArrayList<>();
            for (int i = 0; i < children.getLength(); i++) {
                OvourageTeam item = XMLParseUtils.parsDigitalTeamFromNode(mContext, children.item(i));
                resultList.add(item);
            }

            return resultList;
        }
    }

    /**
     * Same shape as getDigitalTeamList, but a different server method and parser
     * (parsDigitalTeam2FromNode) are used. The two are not interchangeable.
     */
    public ArrayList<OvourageTeam> digitalGroupGetTeamListQuestion(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        String result = callApiMethod("DigitalGroupGetTeamListQuestion", params);

        Document doc = SoapHttpApi.getDomElement(result);
        NodeList children = doc.getElementsByTagName("result");
        if (children.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<OvourageTeam> resultList =new ArrayList<>();
            for (int i = 0; i < children.getLength(); i++) {
                OvourageTeam item = XMLParseUtils.parsDigitalTeam2FromNode(mContext, children.item(i));
                resultList.add(item);
            }

            return resultList;
        }
    }

    /**
     * Fetches the messages of the directory entry's digital groups. Returns an empty list when
     * there are no "result" elements.
     */
    public ArrayList<AdsMessage> getDigitalMessageList(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        String result = callApiMethod("DigitalGroupGetMessageList", params);

        Document doc = SoapHttpApi.getDomElement(result);
        NodeList children = doc.getElementsByTagName("result");
        if (children.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<AdsMessage> resultList =new ArrayList<>();
            for (int i = 0; i < children.getLength(); i++) {
                AdsMessage item = XMLParseUtils.parsDigitalMessageFromNode(mContext, children.item(i));
                resultList.add(item);
            }

            return resultList;
        }
    }

    /**
     * Posts a message to a group. It returns the message list from the reply, parsed like
     * getDigitalMessageList, so callers can refresh from the return value.
     */
    public ArrayList<AdsMessage> addDigitalMessage(String annuaireId, long groupId, String message) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("groupeid", String.valueOf(groupId));
        params.put("message", message);

        String result = callApiMethod("DigitalGroupAddMessage", params);

        Document doc = SoapHttpApi.getDomElement(result);
        NodeList children = doc.getElementsByTagName("result");
        if (children.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<AdsMessage> resultList =new ArrayList<>();
            for (int i = 0; i < children.getLength(); i++) {
                AdsMessage item = XMLParseUtils.parsDigitalMessageFromNode(mContext, children.item(i));
                resultList.add(item);
            }

            return resultList;
        }
    }

    /**
     * Fetches the Y-axis columns for the graphics. Returns an empty list when there are no
     * "result" elements.
     */
    public ArrayList<GraphicColumn> getDigitalGraphicColumnYList(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        String result = callApiMethod("GraphicColumnYList", params);

        Document doc = SoapHttpApi.getDomElement(result);
        NodeList children = doc.getElementsByTagName("result");
        if (children.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<GraphicColumn> resultList =new ArrayList<>();
            for (int i = 0; i < children.getLength(); i++) {
                GraphicColumn item = XMLParseUtils.parsDigitalGraphicColumnFromNode(mContext, children.item(i));
                resultList.add(item);
            }

            return resultList;
        }
    }

    /**
     * Fetches X-axis data points across all groups. Group ids are left as the parser sets them.
     */
    public ArrayList<GraphicColumnData> getDigitalGraphicColumnXGetData(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        String result = callApiMethod("GraphicColumnXGetData", params);

        Document doc = SoapHttpApi.getDomElement(result);
        NodeList children = doc.getElementsByTagName("result");
        if (children.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<GraphicColumnData> messageList =new ArrayList<>();
            for (int i = 0; i < children.getLength(); i++) {
                GraphicColumnData msg = XMLParseUtils.parsDigitalGraphicColumnXDataFromNode(mContext, children.item(i));
                messageList.add(msg);
            }

            return messageList;
        }
    }

    /**
     * Same as getDigitalGraphicColumnXGetData but limited to one group. The requested groupId is
     * stamped onto every point so the caller can tell groups apart.
     */
    public ArrayList<GraphicColumnData> getDigitalGraphicColumnXGetDataByGroup(String annuaireId, long groupId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("GroupId", String.valueOf(groupId));

        String result = callApiMethod("GraphicColumnXGetDataByGroup", params);

        Document doc = SoapHttpApi.getDomElement(result);
        NodeList children = doc.getElementsByTagName("result");
        if (children.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<GraphicColumnData> messageList =new ArrayList<>();
            for (int i = 0; i < children.getLength(); i++) {
                GraphicColumnData msg = XMLParseUtils.parsDigitalGraphicColumnXDataFromNode(mContext, children.item(i));
                msg.setGroupId(groupId);
                messageList.add(msg);
            }

            return messageList;
        }
    }

    /**
     * Fetches Y-axis data points across all groups, using the Y parser.
     */
    public ArrayList<GraphicColumnData> getDigitalGraphicColumnYGetData(String annuaireId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);

        String result = callApiMethod("GraphicColumnYGetData", params);

        Document doc = SoapHttpApi.getDomElement(result);
        NodeList children = doc.getElementsByTagName("result");
        if (children.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<GraphicColumnData> messageList =new ArrayList<>();
            for (int i = 0; i < children.getLength(); i++) {
                GraphicColumnData msg = XMLParseUtils.parsDigitalGraphicColumnYDataFromNode(mContext, children.item(i));
                messageList.add(msg);
            }

            return messageList;
        }
    }

    /**
     * Same as getDigitalGraphicColumnYGetData but limited to one group. Each point is stamped with
     * the requested groupId.
     */
    public ArrayList<GraphicColumnData> getDigitalGraphicColumnYGetDataByGroup(String annuaireId, long groupId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", annuaireId);
        params.put("GroupId", String.valueOf(groupId));

        String result = callApiMethod("GraphicColumnYGetDataByGroup", params);

        Document doc = SoapHttpApi.getDomElement(result);
        NodeList children = doc.getElementsByTagName("result");
        if (children.getLength() == 0)
            return new ArrayList<>();
        else {
            ArrayList<GraphicColumnData> messageList =new ArrayList<>();
            for (int i = 0; i < children.getLength(); i++) {
                GraphicColumnData msg = XMLParseUtils.parsDigitalGraphicColumnYDataFromNode(mContext, children.item(i));
                msg.setGroupId(groupId);
                messageList.add(msg);
            }

            return messageList;
        }
    }
}
