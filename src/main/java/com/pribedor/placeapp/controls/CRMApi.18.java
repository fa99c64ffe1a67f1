package com.pribedor.placeapp.controls;
import com.pribedor.placeapp.controls.http.SoapHttpApi;
import com.pribedor.placeapp.controls.ws.crm.XMLParseUtils;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.objects.crm.AdsCategory;
import com.pribedor.placeapp.objects.crm.Booking;
import com.pribedor.placeapp.objects.crm.FXConfig;
import com.pribedor.placeapp.objects.crm.FormQuestionResponse;
import com.pribedor.placeapp.objects.crm.Media;
import com.pribedor.placeapp.objects.crm.MediaField;
import com.pribedor.placeapp.objects.crm.MediaSequence;
import com.pribedor.placeapp.objects.crm.SpecificModuleHS;
import com.pribedor.placeapp.objects.crm.SpecificModulePL;
import com.pribedor.placeapp.objects.crm.SpecificModuleSM;
import com.pribedor.placeapp.objects.crm.intel.IntelResponse;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each public method sends one named remote method through callApiMethod with a map of string
 * parameters, parses the XML reply through SoapHttpApi.getDomElement and maps it to app objects.
 * Every call builds a new parameter map, and the exact key spelling is part of the request, so
 * "annuaireid" and "annuaireId" must stay as written in each method.
 */
public class CRMApi extends BaseApi {

    public ArrayList<IntelResponse> intelExterneQuestionResponseDelete(String pwd, long questionId, String deviceId, long responseId) throws Exception {

        String method_name = "IntelExterneQuestionResponseDelete";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("pwd", pwd);
        params.put("questionid", String.valueOf(questionId));
        params.put("deviceid", deviceId);
        params.put("responseid", String.valueOf(responseId));
        String xml = callApiMethod(method_name, params);

        // getElementsByTagName searches the whole document at any depth, so a "result" element
        // nested inside another result would also be parsed as its own entry.
        Document doc = SoapHttpApi.getDomElement(xml);
        NodeList resultList = doc.getElementsByTagName("result");

        ArrayList<IntelResponse> resultOBJ = new ArrayList<IntelResponse>();
        for (int i = 0; i < resultList.getLength(); i++) {
            resultOBJ.add(XMLParseUtils.parseIntelResponse(mContext, resultList.item(i)));
        }
        return resultOBJ;
    }

    public Map<Long, Long> intelExterneQuestionQuestionVerif(String pwd) throws Exception {

        String method_name = "IntelExterneQuestionQuestionVerif";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("pwd", pwd);
        String xml = callApiMethod(method_name, params);

        Document doc = SoapHttpApi.getDomElement(xml);
        NodeList resultList = doc.getElementsByTagName("result");

        // A TreeMap keeps the entries sorted by question id, so a caller iterating the map sees
        // ascending ids whatever order the server returned them in. When the same id appears
        // twice, the last version read wins.
        Map<Long, Long> resultOBJ = new TreeMap<Long, Long>();
        for (int i = 0; i < resultList.getLength(); i++) {

            Node getNode = resultList.item(i);
            NodeList getChild = getNode.getChildNodes();
            // Ids default to zero, so a result with no IntelQuestionId child is stored under key
            // 0, and a later result of that kind replaces it.
            Long questionId = 0l;
            Long questionVersion = 0l;
            for (int j = 0; j < getChild.getLength(); j++) {
                Node n = getChild.item(j);
                String nodeName = n.getNodeName();
                String valeur = n.getTextContent();

                if (nodeName.equals("IntelQuestionId")) {
                    // Long.parseLong throws NumberFormatException on empty or non-numeric text,
                    // which fails the whole call rather than skipping one entry.
                    questionId = Long.parseLong(valeur);

                } else if (nodeName.equals("IntelQuestionVersion")) {
                    questionVersion = Long.parseLong(valeur);
                }

            }
            // The put runs once per result element, after all its children have been read, so the
            // id and version always come from the same result element.
            resultOBJ.put(questionId, questionVersion);

        }
        return resultOBJ;
    }

    public ArrayList<IntelResponse> intelExterneQuestionResponseListQuestion(String pwd, long questionId) throws Exception {

        String method_name = "IntelExterneQuestionResponseListQuestion";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("pwd", pwd);
        params.put("questionid", String.valueOf(questionId));
        String xml = callApiMethod(method_name, params);

        Document doc = SoapHttpApi.getDomElement(xml);
        NodeList resultList = doc.getElementsByTagName("result");

        ArrayList<IntelResponse> resultOBJ = new ArrayList<IntelResponse>();
        for (int i = 0; i < resultList.getLength(); i++) {
            resultOBJ.add(XMLParseUtils.parseIntelResponse(mContext, resultList.item(i)));
        }
        return resultOBJ;
    }

    public ArrayList<IntelResponse> intelExterneQuestionResponseStep2List(String pwd) throws Exception {

        String method_name = "IntelExterneQuestionResponseStep2List";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("pwd", pwd);
        String xml = callApiMethod(method_name, params);

        Document doc = SoapHttpApi.getDomElement(xml);
        NodeList resultList = doc.getElementsByTagName("result");

        ArrayList<IntelResponse> resultOBJ = new ArrayList<IntelResponse>();
        for (int i = 0; i < resultList.getLength(); i++) {
            resultOBJ.add(XMLParseUtils.parseIntel2Response(mContext, resultList.item(i)));
        }
        return resultOBJ;
    }

    public void intelExterneQuestionResponseStep2Save(String pwd, long questionId, String deviceId, long responseId, int responseCode) throws Exception {

        String method_name = "IntelExterneQuestionResponseStep2Save";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("pwd", pwd);
        params.put("questionid", String.valueOf(questionId));
        params.put("deviceid", deviceId);
        params.put("responseid", String.valueOf(responseId));
        params.put("theresponse", String.valueOf(responseCode));
        String xml = callApiMethod(method_name, params);

        // Nothing is read from the reply, and the document is parsed only so that a malformed
        // reply still makes the call fail.
        SoapHttpApi.getDomElement(xml);

    }

    public ArrayList<Booking> addBooking(String serviceId, long itemId, long beginDate, long endDate) throws Exception {

        // The pattern "ZZZZZ" writes the zone offset with a colon, so a begin time at noon in
        // UTC+2 is sent as "2024-05-01T12:00:00+02:00". A new formatter is built on each call,
        // which keeps it off shared state because SimpleDateFormat is not safe across threads.
        SimpleDateFormat ISODateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");

        String method_name = "OuvrageGetBookingSave";
        // beginDate and endDate are epoch milliseconds, and they are shown in the device's default
        // time zone with that zone's offset, so the same instant gives different text on devices
        // in different zones.
        String beginDateString = ISODateFormatter.format(new Date(beginDate));
        String endDateString = ISODateFormatter.format(new Date(endDate));

        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        // The Media and booking methods take the CRM code from SharedPreferenceHelper, while the
        // DigitalGroup, translation and module methods take it from Configs.getCRMCode(). Moving a
        // call from one source to the other can send a different code.
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", serviceId);
        params.put("itemid", String.valueOf(itemId));
        params.put("begindate", beginDateString);
        params.put("enddate", endDateString);

        String xml = callApiMethod(method_name, params);

        Document doc = SoapHttpApi.getDomElement(xml);
        NodeList resultList = doc.getElementsByTagName("result");

        ArrayList<Booking> resultOBJ = new ArrayList<Booking>();
        for (int i = 0; i < resultList.getLength(); i++) {
            resultOBJ.add(XMLParseUtils.parseBookingFromNode(mContext, resultList.item(i)));
        }
        return resultOBJ;
    }

    public ArrayList<AdsCategory> mediaGetCategoryList(String serviceId) throws Exception {

        String method_name = "MediaGetCategoryList";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", serviceId);
        String xml = callApiMethod(method_name, params);

        Document doc = SoapHttpApi.getDomElement(xml);
        NodeList resultList = doc.getElementsByTagName("result");

        ArrayList<AdsCategory> resultOBJ = new ArrayList<AdsCategory>();
        for (int i = 0; i < resultList.getLength(); i++) {
            resultOBJ.add(XMLParseUtils.parsAdsCategoryFromNode(mContext, resultList.item(i)));
        }
        return resultOBJ;
    }

    public ArrayList<MediaField> mediaGetFieldList(String serviceId) throws Exception {

        String method_name = "MediaGetFieldList";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", serviceId);
        String xml = callApiMethod(method_name, params);

        Document doc = SoapHttpApi.getDomElement(xml);
        NodeList resultList = doc.getElementsByTagName("result");

        ArrayList<MediaField> resultOBJ = new ArrayList<MediaField>();
        for (int i = 0; i < resultList.getLength(); i++) {
            resultOBJ.add(XMLParseUtils.parsMediaFieldFromNode(mContext, resultList.item(i)));
        }
        return resultOBJ;
    }

    public ArrayList<MediaSequence> mediaGetSequenceList(String serviceId) throws Exception {

        String method_name = "MediaGetSequenceList";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", serviceId);
        String xml = callApiMethod(method_name, params);

        Document doc = SoapHttpApi.getDomElement(xml);
        NodeList resultList = doc.getElementsByTagName("result");

        ArrayList<MediaSequence> resultOBJ = new ArrayList<MediaSequence>();
        for (int i = 0; i < resultList.getLength(); i++) {
            resultOBJ.add(XMLParseUtils.parsMediaSequenceFromNode(mContext, resultList.item(i)));
        }
        return resultOBJ;
    }

    public ArrayList<MediaField> mediaGetSequenceFieldList(String serviceId) throws Exception {

        String method_name = "MediaGetSequenceFieldList";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", serviceId);
        String xml = callApiMethod(method_name, params);

        Document doc = SoapHttpApi.getDomElement(xml);
        NodeList resultList = doc.getElementsByTagName("result");

        ArrayList<MediaField> resultOBJ = new ArrayList<MediaField>();
        for (int i = 0; i < resultList.getLength(); i++) {
            resultOBJ.add(XMLParseUtils.parsMediaSequenceFieldFromNode(mContext, resultList.item(i)));
        }
        return resultOBJ;
    }

    public ArrayList<Media> mediaGetMediaList(String serviceId) throws Exception {

        String method_name = "MediaGetMediaList";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", serviceId);
        String xml = callApiMethod(method_name, params);

        Document doc = SoapHttpApi.getDomElement(xml);
        NodeList resultList = doc.getElementsByTagName("result");

        ArrayList<Media> resultOBJ = new ArrayList<Media>();
        for (int i = 0; i < resultList.getLength(); i++) {
            resultOBJ.add(XMLParseUtils.parseMediaFromNode(mContext, resultList.item(i)));
        }
        return resultOBJ;
    }

    public ArrayList<Long> mediaGetFavorisList(String serviceId) throws Exception {

        String method_name = "MediaGetFavorisList";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", serviceId);
        String xml = callApiMethod(method_name, params);

        Document doc = SoapHttpApi.getDomElement(xml);
        NodeList resultList = doc.getElementsByTagName("result");

        ArrayList<Long> favoritesList = new ArrayList<Long>();

        for (int i = 0; i < resultList.getLength(); i++) {

            Node getNode = resultList.item(i);
            NodeList getChild = getNode.getChildNodes();

            for (int j = 0; j < getChild.getLength(); j++) {
                Node n = getChild.item(j);

                String nodeName = n.getNodeName();
                String valeur = n.getTextContent();
                // Only SequenceId children are collected. A result element with several of them
                // adds every one, and a duplicate id is added again because the list does no
                // de-duplication.
                if (nodeName.equals("SequenceId")) {
                    favoritesList.add(Long.parseLong(valeur));
                }
            }

        }
        return favoritesList;
    }

    public long mediaAddSequence(String serviceId, String title, long categoryId, boolean isPublic) throws Exception {

        String method_name = "MediaAddSequence";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", serviceId);
        params.put("titre", title);
        params.put("category", String.valueOf(categoryId));
        // String.valueOf on a boolean sends the lowercase text "true" or "false".
        params.put("ispublic", String.valueOf(isPublic));
        String xml = callApiMethod(method_name, params);

        Document doc = SoapHttpApi.getDomElement(xml);
        NodeList resultList = doc.getElementsByTagName("sequenceid");

        // The reply must contain at least one sequenceid element, and only the first one is used.
        // If there is none, item(0) returns null and this line throws a NullPointerException. Text
        // that is not a number throws NumberFormatException.
        return Long.parseLong(resultList.item(0).getTextContent());
    }

    public boolean mediaAddSequenceField(String serviceId, long sequenceId, long fieldId, String newResponse) throws Exception {

        String method_name = "MediaAddSequenceField";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", serviceId);
        params.put("laresponse", newResponse);
        params.put("sequenceid", String.valueOf(sequenceId));
        params.put("fieldid", String.valueOf(fieldId));
        String xml = callApiMethod(method_name, params);

        Document doc = SoapHttpApi.getDomElement(xml);
        NodeList resultList = doc.getElementsByTagName("MediaAddSequenceFieldResult");

        String ok = resultList.item(0).getTextContent();
        // This is true only when the text is exactly "true", so "True" or text with surrounding
        // whitespace counts as false. If the result element is missing, this throws instead of
        // returning false.
        return "true".equals(ok);
    }

    public ArrayList<MediaSequence> mediaAddSequenceEnd(String serviceId, long sequenceId) throws Exception {

        String method_name = "MediaAddSequenceEnd";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", serviceId);
        params.put("sequenceid", String.valueOf(sequenceId));
        String xml = callApiMethod(method_name, params);

        Document doc = SoapHttpApi.getDomElement(xml);
        NodeList resultList = doc.getElementsByTagName("result");

        ArrayList<MediaSequence> resultOBJ = new ArrayList<MediaSequence>();
        for (int i = 0; i < resultList.getLength(); i++) {
            resultOBJ.add(XMLParseUtils.parsMediaSequenceFromNode(mContext, resultList.item(i)));
        }
        return resultOBJ;
    }

    /**
     * fileContentBase64 is put into the parameter map unchanged, so the caller must already have
     * encoded the file. The whole file is held in memory as one string.
     */
    public long mediaAddMedia(String serviceId, long sequenceId, String title, String description, String fileName, String fileContentBase64) throws Exception {

        String method_name = "MediaAddMedia";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", serviceId);
        params.put("sequenceid", String.valueOf(sequenceId));
        params.put("titre", title);
        params.put("description", description);
        params.put("fichier", fileName);
        params.put("fichiercode", fileContentBase64);
        String xml = callApiMethod(method_name, params);

        Document doc = SoapHttpApi.getDomElement(xml);
        NodeList resultList = doc.getElementsByTagName("MediaId");

        // The reply's first MediaId element holds the new media id. If it is missing, the call
        // throws the same way as in mediaAddSequence.
        return Long.parseLong(resultList.item(0).getTextContent());
    }

    public boolean mediaAddFavoris(String serviceId, long sequenceId) throws Exception {

        String method_name = "MediaAddFavoris";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", serviceId);
        params.put("sequenceid", String.valueOf(sequenceId));
        String xml = callApiMethod(method_name, params);

        Document doc = SoapHttpApi.getDomElement(xml);
        NodeList resultList = doc.getElementsByTagName("MediaAddFavorisResult");

        String ok = resultList.item(0).getTextContent();
        // As in mediaAddSequenceField, only the exact text "true" counts as success.
        return "true".equals(ok);
    }

    public boolean mediaRemoveFavoris(String serviceId, long sequenceId) throws Exception {

        String method_name = "MediaRemoveFavoris";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", serviceId);
        params.put("sequenceid", String.valueOf(sequenceId));
        String xml = callApiMethod(method_name, params);

        Document doc = SoapHttpApi.getDomElement(xml);
        NodeList resultList = doc.getElementsByTagName("MediaRemoveFavorisResult");

        String ok = resultList.item(0).getTextContent();
        // A missing MediaRemoveFavorisResult element throws here instead of returning false.
        return "true".equals(ok);
    }

    public long mediaUpdateMedia(String serviceId, long mediaId, String title, String description) throws Exception {

        String method_name = "MediaUpdateMedia";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", serviceId);
        params.put("mediaid", String.valueOf(mediaId));
        params.put("titre", title);
        params.put("description", description);
        String xml = callApiMethod(method_name, params);

        Document doc = SoapHttpApi.getDomElement(xml);
        NodeList resultList = doc.getElementsByTagName("MediaId");

        // The id returned is read from the reply, not copied from the mediaId argument.
        return Long.parseLong(resultList.item(0).getTextContent());
    }

    public void mediaDeleteMedia(String serviceId, long mediaId) throws Exception {

        String method_name = "MediaDeleteMedia";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        params.put("annuaireid", serviceId);
        params.put("mediaid", String.valueOf(mediaId));
        String xml = callApiMethod(method_name, params);

        // The document is parsed only to check the reply, and its content is ignored.
        SoapHttpApi.getDomElement(xml);
    }

    public ArrayList<FXConfig> digitalGroupFormToAppGetConfig(String serviceId) throws Exception {

        String method_name = "DigitalGroupFormToAppGetConfig";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", serviceId);
        String xml = callApiMethod(method_name, params);

        Document doc = SoapHttpApi.getDomElement(xml);
        NodeList resultList = doc.getElementsByTagName("result");

        ArrayList<FXConfig> resultOBJ = new ArrayList<FXConfig>();
        for (int i = 0; i < resultList.getLength(); i++) {
            resultOBJ.add(XMLParseUtils.parseFXConfigFromNode(mContext, resultList.item(i)));
        }
        return resultOBJ;
    }

    public ArrayList<FormQuestionResponse> digitalGroupFormToAppGetData(String serviceId) throws Exception {

        String method_name = "DigitalGroupFormToAppGetData";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", serviceId);
        String xml = callApiMethod(method_name, params);

        Document doc = SoapHttpApi.getDomElement(xml);
        NodeList resultList = doc.getElementsByTagName("result");

        ArrayList<FormQuestionResponse> resultOBJ = new ArrayList<FormQuestionResponse>();
        for (int i = 0; i < resultList.getLength(); i++) {
            resultOBJ.add(XMLParseUtils.parseFormQuestionResponseFromNode(mContext, resultList.item(i)));
        }
        return resultOBJ;
    }

    public ArrayList<Translation> crmGetTranslation(String language) throws Exception {

        String method_name = "CRMGetTranslation";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("langue", language);
        String xml = callApiMethod(method_name, params);

        Document doc = SoapHttpApi.getDomElement(xml);
        NodeList resultList = doc.getElementsByTagName("result");

        ArrayList<Translation> resultOBJ = new ArrayList<Translation>();
        for (int i = 0; i < resultList.getLength(); i++) {

            Node getNode = resultList.item(i);
            NodeList getChild = getNode.getChildNodes();
            // A result element with neither child still adds a Translation whose name and value
            // were never set.
            Translation translation = new Translation();

            for (int j = 0; j < getChild.getLength(); j++) {
                Node n = getChild.item(j);

                String nodeName = n.getNodeName();
                // getTextContent joins all text below a node, so a child that holds markup gives
                // its combined text rather than one value.
                String valeur = n.getTextContent();
                if (nodeName.equals("TranslationCode")) {
                    translation.setName(valeur);
                } else if (nodeName.equals("TranslationText")) {
                    translation.setValue(valeur);
                }
            }
            resultOBJ.add(translation);
        }
        return resultOBJ;
    }

    public Set<String> specificModuleList() throws Exception {

        String method_name = "SpecificModuleList";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        String xml = callApiMethod(method_name, params);

        Document doc = SoapHttpApi.getDomElement(xml);
        NodeList resultList = doc.getElementsByTagName("result");

        // A HashSet drops duplicate module codes and gives no ordering, so callers can only test
        // whether a code is present.
        Set<String> resultOBJ = new HashSet<String>();
        for (int i = 0; i < resultList.getLength(); i++) {

            Node getNode = resultList.item(i);
            NodeList getChild = getNode.getChildNodes();
            Translation translation = new Translation();

            for (int j = 0; j < getChild.getLength(); j++) {
                Node n = getChild.item(j);

                String nodeName = n.getNodeName();
                String valeur = n.getTextContent();
                if (nodeName.equals("ModuleCode")) {
                    resultOBJ.add(valeur);
                }
            }
        }
        return resultOBJ;
    }

    public ArrayList<SpecificModulePL> digitalGroupGetSectionPS(String serviceId) throws Exception {
        String method_name = "DigitalGroupGetSectionPS";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        // This key is camel-cased, "annuaireId", unlike the "annuaireid" used by the Media
        // methods.
        params.put("annuaireId", serviceId);
        String xml = callApiMethod(method_name, params);

        Document doc = SoapHttpApi.getDomElement(xml);
        NodeList resultList = doc.getElementsByTagName("result");

        ArrayList<SpecificModulePL> list = new ArrayList<SpecificModulePL>();
        for (int i = 0; i < resultList.getLength(); i++) {
            // The SpecificModulePL items are built by the PS parser.
            list.add(XMLParseUtils.parseSpecificModulePSFromNode(mContext, resultList.item(i)));
        }
        return list;
    }

    public ArrayList<SpecificModuleSM> digitalGroupGetSectionSM(String serviceId) throws Exception {
        String method_name = "DigitalGroupGetSectionSM";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireId", serviceId);
        String xml = callApiMethod(method_name, params);

        Document doc = SoapHttpApi.getDomElement(xml);
        NodeList resultList = doc.getElementsByTagName("result");

        ArrayList<SpecificModuleSM> list = new ArrayList<SpecificModuleSM>();
        for (int i = 0; i < resultList.getLength(); i++) {
            list.add(XMLParseUtils.parseSpecificModuleSMFromNode(mContext, resultList.item(i)));
        }
        return list;
    }

    public ArrayList<SpecificModuleHS> digitalGroupGetSectionHS(String serviceId) throws Exception {
        String method_name = "DigitalGroupGetSectionHS";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireId", serviceId);
        String xml = callApiMethod(method_name, params);

        Document doc = SoapHttpApi.getDomElement(xml);
        NodeList resultList = doc.getElementsByTagName("result");

        ArrayList<SpecificModuleHS> list = new ArrayList<SpecificModuleHS>();
        for (int i = 0; i < resultList.getLength(); i++) {
            list.add(XMLParseUtils.parseSpecificModuleHSFromNode(mContext, resultList.item(i)));
        }
        return list;
    }
}
