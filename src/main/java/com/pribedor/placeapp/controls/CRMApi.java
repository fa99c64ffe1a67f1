package com.pribedor.placeapp.controls;

import android.content.Context;
import android.text.TextUtils;
import com.pribedor.placeapp.controls.http.CRMSoapHttpApi;
import com.pribedor.placeapp.controls.http.SoapHttpApi;
import com.pribedor.placeapp.controls.ws.crm.LoginTask;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.urbanairship.UAirship;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import android.util.Pair;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.CompanyTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ContactTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectContactTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectTableAdapter;
import com.pribedor.placeapp.controls.ws.crm.XMLParseUtils;
import com.pribedor.placeapp.controls.ws.crm.parser.ProjectContactHandler;
import com.pribedor.placeapp.objects.crm.Company;
import com.pribedor.placeapp.objects.crm.Contact;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import java.io.StringReader;
import java.util.ArrayList;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import com.pribedor.placeapp.controls.db.crm.TaskTableAdapter;
import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.controls.ws.crm.parser.ProjectTeamHandler;
import com.pribedor.placeapp.objects.crm.Project;
import com.pribedor.placeapp.objects.crm.ProjectTeam;
import com.pribedor.placeapp.objects.crm.Task;
import com.pribedor.placeapp.objects.crm.TaskNextStep;
import com.pribedor.placeapp.objects.crmclient.UserInfo;
import com.pribedor.placeapp.utils.Utils;
import java.util.Calendar;
import java.util.List;
import com.pribedor.placeapp.controls.db.crmclient.BillsTableAdapter;
import com.pribedor.placeapp.controls.db.crmclient.DocumentTableAdapter;
import com.pribedor.placeapp.controls.db.crmclient.MessageTableAdapter;
import com.pribedor.placeapp.controls.db.crmclient.TicketCategoryTableAdapter;
import com.pribedor.placeapp.controls.db.crmclient.TicketExchangeTableAdapter;
import com.pribedor.placeapp.controls.db.crmclient.TicketTableAdapter;
import com.pribedor.placeapp.objects.crmclient.Bill;
import com.pribedor.placeapp.objects.crmclient.Message;
import com.pribedor.placeapp.objects.crmclient.Ticket;
import com.pribedor.placeapp.objects.crmclient.TicketCategory;
import com.pribedor.placeapp.objects.crmclient.TicketExchange;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.AuditFormStructure;
import com.pribedor.placeapp.objects.crm.AuditProject;
import com.pribedor.placeapp.objects.crm.InterventionProject;
import com.pribedor.placeapp.objects.crm.InterventionTheme;
import com.pribedor.placeapp.controls.db.crm.CertificateCDDateListTableAdapter;
import com.pribedor.placeapp.controls.db.crm.CertificateCDQuestionItemTableAdapter;
import com.pribedor.placeapp.objects.SerializablePair;
import com.pribedor.placeapp.objects.crm.CDQuestionItem;
import com.pribedor.placeapp.objects.crm.FournisseurOvourage;
import com.pribedor.placeapp.objects.crm.FournisseurProject;
import com.pribedor.placeapp.objects.crm.FournisseurProjectDoc;
import com.pribedor.placeapp.objects.crm.LQQuestionItem;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.objects.tournee.CommonObject;
import com.pribedor.placeapp.utils.CRMFournisseurSharedPrefs;
import com.pribedor.placeapp.utils.CreateBase64FromFile;
import java.io.File;
import com.pribedor.placeapp.objects.crm.Fournisseur;
import com.pribedor.placeapp.objects.crm.MenuItem;
import com.pribedor.placeapp.objects.crm.OvourageDoc;
import com.pribedor.placeapp.objects.crm.OvourageRequest;
import com.pribedor.placeapp.objects.crm.OvourageStructure;
import com.pribedor.placeapp.objects.crm.OvourageZone;
import com.pribedor.placeapp.objects.crm.Ads;
import com.pribedor.placeapp.objects.crm.AdsCategory;
import com.pribedor.placeapp.objects.crm.AdsLocation;
import com.pribedor.placeapp.objects.crm.AdsMessage;
import com.pribedor.placeapp.objects.crm.AdsPhoto;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.pribedor.placeapp.objects.crm.SMS;
import com.pribedor.placeapp.objects.crm.SMSRecipient;
import com.pribedor.placeapp.objects.crm.SMSRecipientList;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.Game;
import com.pribedor.placeapp.objects.crm.GameQuestion;
import com.pribedor.placeapp.objects.crm.GameResponse;
import com.pribedor.placeapp.objects.crm.GraphicColumn;
import com.pribedor.placeapp.objects.crm.GraphicColumnData;
import com.pribedor.placeapp.objects.crm.DigitalGraphic;
import com.pribedor.placeapp.objects.crm.Event;
import com.pribedor.placeapp.objects.crm.EventCategory;
import com.pribedor.placeapp.objects.crm.FormEvent;
import com.pribedor.placeapp.objects.crm.FormStep;
import com.pribedor.placeapp.objects.crm.Alert;
import com.pribedor.placeapp.objects.crm.AlertSignal;
import com.pribedor.placeapp.objects.crm.ProfileAlert;
import com.pribedor.placeapp.objects.crm.ProfileAlertLine;
import com.pribedor.placeapp.objects.AdsFAQ;
import com.pribedor.placeapp.objects.crm.DRAnswer;
import com.pribedor.placeapp.utils.Base64;
import com.pribedor.placeapp.objects.crm.CAB;
import com.pribedor.placeapp.objects.ThemeCategory;
import com.pribedor.placeapp.objects.crm.Booking;
import com.pribedor.placeapp.objects.crm.DR;
import com.pribedor.placeapp.objects.crm.DRConfigObject;
import com.pribedor.placeapp.objects.crm.DRData;
import com.pribedor.placeapp.objects.crm.TimeSheet;
import com.pribedor.placeapp.controls.ws.intel.AccessTask;
import com.pribedor.placeapp.objects.crm.intel.IntelQuestion;
import com.pribedor.placeapp.objects.crm.intel.IntelResponse;
import com.pribedor.placeapp.objects.Translation;
import com.pribedor.placeapp.objects.crm.FXConfig;
import com.pribedor.placeapp.objects.crm.FormQuestionResponse;
import com.pribedor.placeapp.objects.crm.Media;
import com.pribedor.placeapp.objects.crm.MediaField;
import com.pribedor.placeapp.objects.crm.MediaSequence;
import com.pribedor.placeapp.objects.crm.SpecificModuleHS;
import com.pribedor.placeapp.objects.crm.SpecificModulePL;
import com.pribedor.placeapp.objects.crm.SpecificModuleSM;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

/**
 * Client for the CRM SOAP service. Each public call builds a parameter map, posts it through
 * callApiMethod and reads the reply as a DOM, looking elements up by tag name only.
 */
public class CRMApi extends BaseApi {

    private static final Logger LOG = Logger.getLogger(CRMApi.class.getCanonicalName());

    CRMSoapHttpApi mHttpApi;

    /**
     * mDomain from BaseApi is the endpoint every call posts to.
     */
    public CRMApi(Context context, String domain) {
        super(context, domain);
        mHttpApi = new CRMSoapHttpApi(context);
    }

    // Wraps the parameters in a SOAP envelope and posts it to the CRM endpoint.
    private String callApiMethod(String method, Map<String, String> params) throws Exception {

        StringBuilder body = new StringBuilder();

        body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        body.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">");
        body.append("<soapenv:Header/><soapenv:Body>");
        body.append("<tem:").append(method).append(">");

        // Elements are written in the map's iteration order. Callers pass a HashMap, so the order
        // of the child elements in the body is not the order of the put calls.
        for(String key : params.keySet()) {
            String value = params.get(key);
            // Only the value is HTML-encoded, so characters like &, < and > in user input cannot
            // break the envelope. Keys and the method name go in raw, so they must already be
            // valid XML element names.
            body.append("<tem:").append(key).append(">")
                    .append(value == null ? "" : TextUtils.htmlEncode(value))
                    .append("</tem:").append(key).append(">");
        }

        body.append("</tem:").append(method).append(">")
                .append("</soapenv:Body></soapenv:Envelope>");

        // LinkedHashMap keeps headers in insertion order when they are handed to the HTTP layer.
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("SOAPAction","\"http://tempuri.org/" + method + "\"");
        return mHttpApi.doHttpPost(mDomain, headers, body.toString());
    }

    public LoginTask.CRMLoginOutput login(String email, String password) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("email", email);
        params.put("pwd", password);
        params.put("devicetype", "AD");
        params.put("cloudcode", "YOUR_CLOUD_CODE");
        params.put("deviceid", UAirship.shared().getPushManager().getChannelId());

        try {
            String response = callApiMethod("CRMAppConnexionV2", params);
            NodeList result = SoapHttpApi.getDomElement(response).getElementsByTagName("result");

            // A reply without any "result" element is treated as rejected credentials, not as a
            // network failure.
            if (result.getLength() == 0) {
                throw new ApiException(TranslationsDataHelper.getInstance(mContext).getTranslation("wrong_connect", "Wrong username or password").getValue());
            }

            // Only the first "result" element is read. Its direct children are the login fields.
            NodeList loginNode = result.item(0).getChildNodes();
            LoginTask.CRMLoginOutput output = new LoginTask.CRMLoginOutput();

            // Children are matched by exact, case-sensitive node name. Names not listed here,
            // including whitespace text nodes, are ignored, and any field absent from the reply
            // keeps the default of CRMLoginOutput.
            for (int i = 0; i < loginNode.getLength(); i++) {
                Node item = loginNode.item(i);
                String value = item.getTextContent();

                if (item.getNodeName().equals("AnnuaireId")) {
                    output.setUserId(value);
                } else if (item.getNodeName().equals("AnnuaireName")) {
                    output.setUserName(value);
                } else if (item.getNodeName().equals("AnnuaireEmail")) {
                    output.setEmail(value);
                } else if (item.getNodeName().equals("ClientId")) {
                    output.setClientId(value);
                } else if (item.getNodeName().equals("CRMTemplateVersion")) {
                    // Throws NumberFormatException on an empty or non-numeric value, which the
                    // catch below turns into the network error.
                    output.setTemplateVersion(Long.parseLong(value));
                } else if (item.getNodeName().equals("CRMCode")) {
                    output.setCrmCode(value);
                } else if (item.getNodeName().equals("AnnuaireIsCommercial")) {
                    // Flags are true only for the exact lowercase string "true". "True" or "1"
                    // read as false.
                    output.setAnnuaireCommercial(value.equals("true"));
                } else if (item.getNodeName().equals("AnnuaireIsAudit")) {
                    output.setAnnuaireAudit(value.equals("true"));
                } else if (item.getNodeName().equals("AnnuaireIsIntervention")) {
                    output.setAnuaireIntervention(value.equals("true"));
                } else if (item.getNodeName().equals("AnnuaireIsCertificate")) {
                    output.setAnnuaireIsCertificate(value.equals("true"));
                } else if (item.getNodeName().equals("AnnuaireIsCertificate")) {
                    output.setAnnuaireIsCertificate(value.equals("true"));
                } else if (item.getNodeName().equals("AnnuaireIsFleet")) {
                    output.setAnnuaireFleet(value.equals("true"));
                } else if (item.getNodeName().equals("AnnuaireIsClientProject")) {
                    output.setAnnuaireClientProject(value.equals("true"));
                } else if (item.getNodeName().equals("CRMIsOuvrage")) {
                    output.setOvourage(value.equals("true"));
                } else if (item.getNodeName().equals("CRMIsAnnonce")) {
                    output.setAnnonceo(value.equals("true"));
                } else if (item.getNodeName().equals("CRMIsSMS")) {
                    output.setSMS(value.equals("true"));
                } else if (item.getNodeName().equals("CRMIsGame")) {
                    output.setGame(value.equals("true"));
                } else if (item.getNodeName().equals("CRMIsCRMForm")) {
                    output.setForm(value.equals("true"));
                } else if (item.getNodeName().equals("CRMIsDigitalGroup")) {
                    output.setDigitalGroup(value.equals("true"));
                } else if (item.getNodeName().equals("AnnuairePhoto")) {
                    output.setPhoto(value);
                } else if (item.getNodeName().equals("annuaireprofile")) {
                    output.setProfileType(value);
                } else if (item.getNodeName().equals("CRMIsFormList")) {
                    output.setFormList("true".equals(value));
                } else if (item.getNodeName().equals("CRMIsProfile")) {
                    output.setProfile("true".equals(value));
                } else if (item.getNodeName().equals("CRMIsProfileInfo")) {
                    output.setProfileInfo("true".equals(value));
                } else if (item.getNodeName().equals("CRMIsProfileForm")) {
                    output.setProfileForm("true".equals(value));
                } else if (item.getNodeName().equals("CRMIsProfileStat")) {
                    output.setProfileStat("true".equals(value));
                } else if (item.getNodeName().equals("CRMIsProfileContact")) {
                    output.setProfileContact("true".equals(value));
                } else if (item.getNodeName().equals("CRMIsProfileMessage")) {
                    output.setProfileMessage("true".equals(value));
                } else if (item.getNodeName().equals("CRMIsProfileBlessure")) {
                    output.setProfileBlessure("true".equals(value));
                } else if (item.getNodeName().equals("CRMIsProfileSignal")) {
                    output.setProfileSignal("true".equals(value));
                } else if (item.getNodeName().equals("ProfileIsManager")) {
                    output.setManager("true".equals(value));
                } else if (item.getNodeName().equals("CRMIsEvent")) {
                    output.setEvent("true".equals(value));
                } else if (item.getNodeName().equals("AnnuaireTel")) {
                    output.setTel(value);
                } else if (item.getNodeName().equals("AnnuaireMobile")) {
                    output.setMobile(value);
                } else if (item.getNodeName().equals("CRMAnnonceDisplay")) {
                    output.setAdsDisplayType(value);
                } else if (item.getNodeName().equals("CRMAnnonceDisplayDefault")) {
                    output.setAdsDisplayDefault(value);
                } else if (item.getNodeName().equals("CRMIsAnnonceQuantity")) {
                    output.setAdsIsQuantity(value.equals("true"));
                } else if (item.getNodeName().equals("CRMIsAnnonceReference")) {
                    output.setAdsIsReference(value.equals("true"));
                } else if (item.getNodeName().equals("CRMIsAnnonceDateBegin")) {
                    output.setAdsIsDateBegin(value.equals("true"));
                } else if (item.getNodeName().equals("CRMIsAnnonceDateEnd")) {
                    output.setAdsIsDateEnd(value.equals("true"));
                } else if (item.getNodeName().equals("CRMIsAnnonceFilter")) {
                    output.setAdsIsFilter(value.equals("true"));
                } else if(item.getNodeName().equals("CRMIsProfileDisplayGroup")) {
                    output.setProfileDisplayGroup("true".equals(value));
                } else if(item.getNodeName().equals("CRMIntro")) {
                    output.setIntro(value);
                } else if (item.getNodeName().equals("CRMDescription")) {
                    output.setDescription(value);
                } else if (item.getNodeName().equals("CRMEmailContact")) {
                    output.setEmailContact(value);
                } else if (item.getNodeName().equals("CRMIsShowManager")) {
                    output.setShowManager("true".equals(value));
                } else if (item.getNodeName().equals("ProfileIsCAB")) {
                    output.setProfileIsCAB("true".equals(value));
                } else if (item.getNodeName().equals("CRMIsCAB")) {
                    output.setCRMIsCAB("true".equals(value));
                } else if (item.getNodeName().equals("ProfileIsManagerCAB")) {
                    output.setProfileIsManagerCAB("true".equals(value));
                } else if (item.getNodeName().equals("CRMUrl")) {
                    output.setCRMUrl(value);
                } else if (item.getNodeName().equals("CRMIsProfileXML")) {
                    output.setCRMIsProfileXML("true".equals(value));
                } else if (item.getNodeName().equals("CRMIsTimeSheet")) {
                    output.setCRMIsTimeSheet("true".equals(value));
                } else if (item.getNodeName().equals("AnnuaireAnnonceProfile")) {
                    // Integer.parseInt fails the whole login on a non-integer value, like the
                    // other numeric fields.
                    output.setAnnuaireAnnonceProfile(Integer.parseInt(value));
                } else if(item.getNodeName().equals("CRMIsMedia")) {
                    output.setCRMIsMedia("true".equals(value));
                } else if(item.getNodeName().equals("AnnuaireMediaProfile")) {
                    output.setAnnuaireMediaProfile(Integer.parseInt(value));
                } else if(item.getNodeName().equals("CRMIsAnnonceLocation")) {
                    output.setCRMIsAnnonceLocation("true".equals(value));
                } else if(item.getNodeName().equals("CRMIsAnnonceLocationCompulsory")) {
                    output.setCRMIsAnnonceLocationCompulsory("true".equals(value));
                } else if(item.getNodeName().equals("CRMIsAnnonceComment")) {
                    output.setCRMIsAnnonceComment("true".equals(value));
                } else if(item.getNodeName().equals("CRMTimeSheetDefault")) {
                    // Float.parseFloat accepts forms such as "7.5" but not a comma decimal such as
                    // "7,5", which would fail the login.
                    output.setCRMTimeSheetDefault(Float.parseFloat(value));
                } else if (item.getNodeName().equals("CRMIsProfileFX1")) {
                    output.setCRMIsProfileFX1("true".equals(value));
                } else if (item.getNodeName().equals("CRMIsProfileFX2")) {
                    output.setCRMIsProfileFX2("true".equals(value));
                } else if(item.getNodeName().equals("AnnuaireQrcode")) {
                    output.setAnnuaireQrcode(value);
                } else if(item.getNodeName().equals("CRMIsAnnoncePicture")) {
                    output.setCRMIsAnnoncePicture("true".equals(value));
                }


            }

            return output;

        } catch (Exception e) {
            // Everything except ApiException is replaced by the translated "error_network"
            // message, so the original cause is dropped. This covers transport errors and also
            // parse failures such as Long.parseLong or Integer.parseInt on a malformed field. An
            // ApiException passes through unchanged, so the credentials message reaches the caller
            // as is.
            if (!(e instanceof ApiException)) {
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Wrong email or password").getValue());
            } else {
                throw e;
            }
        }
    }

    public boolean register(String firstName, String lastName, long organisationCode,  String commercial, String email, String phone, String iphone, long birthday) throws Exception {

        // The pattern has no zone, so the date is formatted in the device's default time zone. The
        // fixed "+01:00" suffix is then appended whatever that zone is. For example, birthday 0 on
        // a UTC device gives "1970-01-01T00:00:00+01:00".
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date d = new Date(birthday);
        String langData = formatter.format(d)+ "+01:00";
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        // The organisation code is sent as its decimal string, for example 42 gives "42".
        params.put("organisation", String.valueOf(organisationCode));
        params.put("civilite", commercial);
        params.put("firstname", firstName);
        params.put("lastname", lastName);
        params.put("email", email);
        params.put("phone", phone);
        params.put("mobile", iphone);
        params.put("birthday", langData);

        String response = callApiMethod("CRMSendRegistration", params);

        NodeList strNode = SoapHttpApi.getDomElement(response).getElementsByTagName("CRMSendRegistrationResult");

        // Success needs the result element to hold exactly "true". A missing element or any other
        // text returns false without throwing.
        if(strNode.getLength() > 0 ){
            return "true".equals(strNode.item(0).getTextContent());
        }
        return false;
    }

    public boolean forgotPassword(String email, String language) throws Exception {

        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("email", email);
        params.put("langue", language);
        String response = callApiMethod("CRMAppGetPassword", params);
        NodeList errorNode = SoapHttpApi.getDomElement(response).getElementsByTagName("CRMAppGetPasswordResult");

        // A reply without the result element counts as failure rather than an error.
        if(errorNode.getLength() == 0){
            return false;
        }
        // This service signals success with "1", unlike registration, which uses "true".
        return "1".equals(errorNode.item(0).getTextContent());
    }

    public LinkedHashMap<String, String> getTemplate() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());

        String response = callApiMethod("CRMAppGetTemplate", params);
        NodeList result = SoapHttpApi.getDomElement(response).getElementsByTagName("result");

        // An empty map means no template. Callers get an empty map, never null, in that case.
        if (result.getLength() == 0) {
            return new LinkedHashMap<>();
        }

        NodeList loginNode = result.item(0).getChildNodes();
        // LinkedHashMap keeps the server's element order. A repeated node name keeps its first
        // position but takes the last value.
        LinkedHashMap<String, String> template = new LinkedHashMap<>();
        for (int i = 0; i < loginNode.getLength(); i++) {
            Node item = loginNode.item(i);
            String value = item.getTextContent();

            // Every child node is stored under its node name, so whitespace text nodes between
            // elements also appear, keyed "#text".
            template.put(item.getNodeName(), value);
        }
        return template;
    }

    /**
     * Sends the app, CRM and device identifiers to CRMAppVerifyV2 and stores every feature flag
     * and text setting from the reply in CRMConfigsHelper. Returns the server template version, or
     * 0 when the reply has no result element. Parse errors in numeric fields propagate as
     * exceptions after part of the settings may already be written.
     */
    public long verify(String lid) throws Exception {
        Map<String, String> arguments = new HashMap<String, String>();
        arguments.put("appcode", new SessionManager(mContext).getAppCode());
        arguments.put("crmcode", Configs.getCRMCode());
        arguments.put("lid", lid);
        arguments.put("cloudcode", "YOUR_CLOUD_CODE");
        // The push channel id of the device is sent so the server can associate this device with
        // the session.
        arguments.put("deviceid", UAirship.shared().getPushManager().getChannelId());

        String results = callApiMethod("CRMAppVerifyV2", arguments);

        Document doc = SoapHttpApi.getDomElement(results);

        NodeList nl = doc.getElementsByTagName("result");
        // A response without a result element returns 0 and saves no settings at all. The settings
        // from the last successful call stay in place.
        if (nl.getLength() == 0) {
            return 0;
        } else {
            nl = nl.item(0).getChildNodes();
            // Starts from the stored template version, so a response without a CRMTemplateVersion
            // tag returns the current value unchanged.
            long CRMTemplateVersion = SharedPreferenceHelper.getInstance(mContext).getCRMTemplateVersion();

            // These seven flags start as true and are saved after the loop whatever the response
            // holds. A tag missing from the response therefore turns its feature on, not off, and
            // overwrites any earlier saved value.
            boolean isCommercial = true;
            boolean isAudit = true;
            boolean isIntervention = true;
            boolean isCertificate = true;
            boolean isFleet = true;
            boolean isClientProject = true;
            boolean isOuvrage = true;
            // Each child of the first result element is matched by its tag name. Tags not listed
            // here are ignored, and the text must be exactly "true" to count as true, so "True" or
            // "1" gives false.
            for (int i = 0; i < nl.getLength(); i ++) {
                Node cstNode = nl.item(i);
                String textContent = cstNode.getTextContent();
                if (cstNode.getNodeName().equals("nb")){
                    // The parsed value is not used, but a non-numeric nb still throws
                    // NumberFormatException and stops the loop. Settings saved by earlier
                    // iterations stay saved, and the seven flags below are not saved.
                    int nb = Integer.parseInt(textContent);
                } else if (cstNode.getNodeName().equals("CRMTemplateVersion")){
                    // Long.parseLong throws on empty or non-numeric text, which aborts the whole
                    // verification.
                    CRMTemplateVersion = Long.parseLong(textContent);
                } else if (cstNode.getNodeName().equals("AnnuaireIsCommercial")){
                    // Annuaire flags are only stored in locals here and written once after the
                    // loop. The CRM flags below are written as soon as their tag is read.
                    isCommercial = textContent.equals("true");
                } else if (cstNode.getNodeName().equals("AnnuaireIsAudit")){
                    isAudit = textContent.equals("true");
                } else if (cstNode.getNodeName().equals("AnnuaireIsIntervention")){
                    isIntervention = textContent.equals("true");
                } else if (cstNode.getNodeName().equals("AnnuaireIsCertificate")){
                    isCertificate = textContent.equals("true");
                } else if (cstNode.getNodeName().equals("AnnuaireIsFleet")){
                    isFleet = textContent.equals("true");
                } else if (cstNode.getNodeName().equals("AnnuaireIsClientProject")){
                    isClientProject = textContent.equals("true");
                } else if (cstNode.getNodeName().equals("CRMIsOuvrage")){
                    isOuvrage = textContent.equals("true");
                } else if (cstNode.getNodeName().equals("CRMIsAnnonce")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMAnnonceo(textContent.equals("true"));
                } else if (cstNode.getNodeName().equals("CRMIsSMS")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsSMS(textContent.equals("true"));
                } else if (cstNode.getNodeName().equals("CRMIsGame")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsGame(textContent.equals("true"));
                } else if (cstNode.getNodeName().equals("CRMIsCRMForm")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsForm(textContent.equals("true"));
                } else if (cstNode.getNodeName().equals("CRMIsDigitalGroup")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsDigitalGroup(textContent.equals("true"));
                } else if (cstNode.getNodeName().equals("CRMIsFormList")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsFormList(textContent.equals("true"));
                } else if (cstNode.getNodeName().equals("CRMIsProfile")){
                    // From here on the comparison is written as "true".equals(...), which gives
                    // false instead of throwing when the text is null. The textContent.equals(...)
                    // form above throws a NullPointerException in that case.
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsProfile("true".equals(textContent));
                } else if (cstNode.getNodeName().equals("CRMIsProfileInfo")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsProfileInfo("true".equals(textContent));
                } else if (cstNode.getNodeName().equals("CRMIsProfileForm")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsProfileForm("true".equals(textContent));
                } else if (cstNode.getNodeName().equals("CRMIsProfileStat")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsProfileStat("true".equals(textContent));
                } else if (cstNode.getNodeName().equals("CRMIsProfileContact")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsProfileContact("true".equals(textContent));
                } else if (cstNode.getNodeName().equals("CRMIsProfileMessage")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsProfileMessage("true".equals(textContent));
                } else if (cstNode.getNodeName().equals("CRMIsProfileBlessure")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsProfileBlessure("true".equals(textContent));
                } else if (cstNode.getNodeName().equals("CRMIsProfileSignal")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsProfileSignal("true".equals(textContent));
                } else if (cstNode.getNodeName().equals("ProfileIsManager")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMProfileIsManager("true".equals(textContent));
                } else if (cstNode.getNodeName().equals("CRMIsEvent")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsEvent("true".equals(textContent));
                } else if (cstNode.getNodeName().equals("AnnuaireTel")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMProfileTel(textContent);
                } else if (cstNode.getNodeName().equals("AnnuaireMobile")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMProfileMobile(textContent);
                } else if (cstNode.getNodeName().equals("AnnuaireMobile")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMProfileMobile(textContent);
                } else if (cstNode.getNodeName().equals("CRMIsAnnonceQuantity")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveAdsIsQuantity("true".equals(textContent));
                } else if (cstNode.getNodeName().equals("CRMIsAnnonceReference")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveAdsIsReference("true".equals(textContent));
                } else if (cstNode.getNodeName().equals("CRMIsAnnonceDateBegin")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveAdsIsDateBegin("true".equals(textContent));
                } else if (cstNode.getNodeName().equals("CRMIsAnnonceDateEnd")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveAdsIsDateEnd("true".equals(textContent));
                } else if (cstNode.getNodeName().equals("CRMIsAnnonceFilter")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveAdsIsFilter("true".equals(textContent));
                } else if (cstNode.getNodeName().equals("CRMAnnonceDisplay")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveAdsDisplayType(textContent);
                } else if (cstNode.getNodeName().equals("CRMAnnonceDisplayDefault")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveAdsDefaultDisplay(textContent);
                } else if (cstNode.getNodeName().equals("CRMIsProfileDisplayGroup")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsProfileDisplayGroup("true".equals(textContent));
                } else if (cstNode.getNodeName().equals("CRMIsShowManager")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsShowMnager("true".equals(textContent));
                } else if (cstNode.getNodeName().equals("CRMIntro")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIntro(textContent);
                } else if (cstNode.getNodeName().equals("CRMDescription")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMDescription(textContent);
                } else if (cstNode.getNodeName().equals("CRMEmailContact")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveEmailContact(textContent);
                } else if (cstNode.getNodeName().equals("ProfileIsCAB")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveProfileIsCAB("true".equals(textContent));
                } else if (cstNode.getNodeName().equals("CRMIsCAB")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsCAB("true".equals(textContent));
                } else if (cstNode.getNodeName().equals("ProfileIsManagerCAB")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveProfileIsManagerCAB("true".equals(textContent));
                } else if (cstNode.getNodeName().equals("CRMIsProfileXML")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsProfileXML("true".equals(textContent));
                } else if (cstNode.getNodeName().equals("CRMIsTimeSheet")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsTimeSheet("true".equals(textContent));
                } else if (cstNode.getNodeName().equals("CRMUrl")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMUrl(textContent);
                } else if (cstNode.getNodeName().equals("AnnuaireAnnonceProfile")){
                    // Integer.parseInt throws on empty or non-numeric text, which ends the loop
                    // partway through.
                    int annuaireAnnonceProfile = Integer.parseInt(textContent);
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveAnnuaireAnnonceProfile(annuaireAnnonceProfile);
                } else if (cstNode.getNodeName().equals("CRMIsMedia")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMMedia("true".equals(textContent));
                } else if (cstNode.getNodeName().equals("AnnuaireMediaProfile")){
                    int annuaireMediaProfile = Integer.parseInt(textContent);
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveAnnuaireMediaProfile(annuaireMediaProfile);
                } else if (cstNode.getNodeName().equals("CRMIsAnnonceLocation")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMAnnonceLocation("true".equals(textContent));
                } else if (cstNode.getNodeName().equals("CRMIsAnnonceLocationCompulsory")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMAnnonceLocationCompulsory("true".equals(textContent));
                } else if (cstNode.getNodeName().equals("CRMIsAnnonceComment")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMAnnonceComment("true".equals(textContent));
                } else if (cstNode.getNodeName().equals("CRMTimeSheetDefault")){
                    // Float.parseFloat accepts forms like "7.5" but throws on a comma decimal such
                    // as "7,5".
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMTimeSheetDefault(Float.parseFloat(textContent));
                } else if (cstNode.getNodeName().equals("CRMIsProfileFX1")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsProfileFX1("true".equals(textContent));
                } else if (cstNode.getNodeName().equals("CRMIsProfileFX2")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsProfileFX2("true".equals(textContent));
                } else if (cstNode.getNodeName().equals("AnnuaireQrcode")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveAnnuaireQrcode(textContent);
                } else if (cstNode.getNodeName().equals("CRMIsProfileIntel")){
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsProfileIntel("true".equals(textContent));
                } else if(cstNode.getNodeName().equals("CRMIsAnnoncePicture")) {
                    CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMIsAnnoncePicture("true".equals(textContent));
                }
            }
            // Written after the loop so each value reflects the last matching tag in the response,
            // or true if no such tag appeared.
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMAnnuaireIsCommercial(isCommercial);
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMAnnuaireIsAudit(isAudit);
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMAnnuaireIntervention(isIntervention);
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMAnnuaireCertificate(isCertificate);
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMAnnuaireFleet(isFleet);
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMAnnuaireClientProject(isClientProject);
            CRMConfigsHelper.getInstance(IApplication.getInstance()).saveCRMOvourage(isOuvrage);
            // The returned version is not saved here; callers compare or store it themselves.
            return CRMTemplateVersion;
        }
    }

    /**
     * The get... methods below all send the app code and CRM code, plus the annuaire id where they
     * take one. Each returns the raw response string of the named server method for the caller to
     * parse.
     */
    public String getCompanies(String annuaireId) throws Exception {
        Map<String, String> arguments = new HashMap<String, String>();
        arguments.put("appcode", new SessionManager(mContext).getAppCode());
        arguments.put("crmcode", Configs.getCRMCode());
        arguments.put("annuaireid", annuaireId);

        return callApiMethod("CRMGetCompanies", arguments);
    }

    public String getCompanyCategory() throws Exception {
        Map<String, String> arguments = new HashMap<String, String>();
        arguments.put("appcode", new SessionManager(mContext).getAppCode());
        arguments.put("crmcode", Configs.getCRMCode());

        return callApiMethod("CRMGetCompanyCategory", arguments);
    }

    public String getCompanyOrigin() throws Exception {
        Map<String, String> arguments = new HashMap<String, String>();
        arguments.put("appcode", new SessionManager(mContext).getAppCode());
        arguments.put("crmcode", Configs.getCRMCode());

        return callApiMethod("CRMGetCompanyOrigin", arguments);
    }

    public String getUserCategory() throws Exception {
        Map<String, String> arguments = new HashMap<String, String>();
        arguments.put("appcode", new SessionManager(mContext).getAppCode());
        arguments.put("crmcode", Configs.getCRMCode());

        return callApiMethod("CRMGetUserCategory", arguments);
    }

    public String getContacts(String annuaireId) throws Exception {
        Map<String, String> arguments = new HashMap<String, String>();
        arguments.put("appcode", new SessionManager(mContext).getAppCode());
        arguments.put("crmcode", Configs.getCRMCode());
        arguments.put("annuaireid", annuaireId);

        return callApiMethod("CRMGetContacts", arguments);
    }

    /**
     * Sends a contact to the server and replaces the local record with the server's version. Any
     * unsent company it references is created first. Throws "Data Invalid" when the reply has no
     * result element, and in that case no local table is changed.
     */
    public Contact createContact(Contact contact, String annuaireId) throws Exception {
        // A negative company id marks a company created on the device and not yet sent to the
        // server. It is created first so the contact can be sent with the server's company id
        // instead of the temporary one.
        if (contact.getCompany() != null && contact.getCompany().getId() < 0) {
            Company company = contact.getCompany();
            company = createCompany(company, annuaireId);
            contact.setCompany(company);
        }

        Map<String, String> arguments = new HashMap<String, String>();
        arguments.put("appcode", new SessionManager(mContext).getAppCode());
        arguments.put("crmcode", Configs.getCRMCode());
        arguments.put("annuaireid", annuaireId);
        arguments.put("civilite", contact.getCilvilite());
        // A contact with no company is sent with company id "0".
        String cId = contact.getCompany() == null ? "0" : String.valueOf(contact.getCompany().getId());
        arguments.put("companyid", cId);
        arguments.put("category", String.valueOf(contact.getUserCategoryId()));
        arguments.put("firstname", contact.getFirstName());
        arguments.put("lastname", contact.getLastName());
        arguments.put("email", contact.getEmail());
        arguments.put("tel", contact.getTel());
        arguments.put("mobile", contact.getTel2());

        String results = callApiMethod("CRMContactCreate", arguments);

        Document doc = SoapHttpApi.getDomElement(results);

        NodeList nl = doc.getElementsByTagName("result");
        // The server reply must contain a result element; otherwise the call fails before any
        // local row is touched.
        if (nl.getLength() == 0) {
            throw new Exception("Data Invalid");
        }
        // The null third argument is passed through as is to the parser.
        Contact item = XMLParseUtils.parseContactFromNode(mContext, nl.item(0), null);
        // The local contact was stored under its temporary id; it is removed before the server
        // copy is added so the table does not keep both rows for the same person.
        ContactTableAdapter.getInstance(mContext).delete(contact.getId());
        ContactTableAdapter.getInstance(mContext).addOrUpdate(item);

        // update project contacts
        ProjectTableAdapter.getInstance(mContext).updateContactId(contact.getId(), item.getId());
        ProjectContactTableAdapter.getInstance(mContext).updateContactId(contact.getId(), item.getId());

        return item;
    }

    /**
     * Sends a company to the server and replaces the local row and every reference to its old id
     * with the server-assigned one. Throws "Data Invalid" when no result element is returned.
     */
    public Company createCompany(Company company, String annuaireId) throws Exception {
        Map<String, String> arguments = new HashMap<String, String>();
        arguments.put("appcode", new SessionManager(mContext).getAppCode());
        arguments.put("crmcode", Configs.getCRMCode());
        arguments.put("annuaireId", annuaireId);
        arguments.put("categoryid", String.valueOf(company.getCategoryId()));
        arguments.put("origineid", String.valueOf(company.getOriginId()));
        arguments.put("company", company.getName());
        arguments.put("address", company.getAddress());
        arguments.put("zip", company.getZip());
        // City and country are sent as empty strings rather than null when absent. Other fields
        // are passed exactly as returned by the getters.
        arguments.put("city", company.getVille() == null ? "" : company.getVille());
        arguments.put("country", company.getCountry() == null ? "" : company.getCountry());

        String results = callApiMethod("CRMCompanyCreate", arguments);

        Document doc = SoapHttpApi.getDomElement(results);

        NodeList nl = doc.getElementsByTagName("result");
        // The failure check comes before any table change, so a rejected create leaves the local
        // data untouched.
        if (nl.getLength() == 0) {
            throw new Exception("Data Invalid");
        }
        Company item = XMLParseUtils.parseCompanyFromNode(mContext, nl.item(0));
        // The temporary local company row is deleted and replaced by the parsed server copy, which
        // carries the id the server assigned.
        CompanyTableAdapter.getInstance(mContext).delete(company.getId());
        CompanyTableAdapter.getInstance(mContext).addOrUpdate(item);

        // update contact and project companyId
        ContactTableAdapter.getInstance(mContext).updateCompanyId(company.getId(), item.getId());
        ProjectTableAdapter.getInstance(mContext).updateCompanyId(company.getId(), item.getId());

        return item;
    }

    public String getProjects(String annuaireId) throws Exception {
        Map<String, String> arguments = new HashMap<String, String>();
        arguments.put("appcode", new SessionManager(mContext).getAppCode());
        arguments.put("crmcode", Configs.getCRMCode());
        arguments.put("annuaireid", annuaireId);

        return callApiMethod("CRMGetProjects", arguments);
    }

    public String getProjectTypes() throws Exception {
        Map<String, String> arguments = new HashMap<String, String>();
        arguments.put("appcode", new SessionManager(mContext).getAppCode());
        arguments.put("crmcode", Configs.getCRMCode());

        return callApiMethod("CRMProjectGetType", arguments);
    }

    public String getProjectSteps() throws Exception {
        Map<String, String> arguments = new HashMap<String, String>();
        arguments.put("appcode", new SessionManager(mContext).getAppCode());
        arguments.put("crmcode", Configs.getCRMCode());

        return callApiMethod("CRMGetProjectStep", arguments);
    }

    public String getProjectHistoric(String annuaireId) throws Exception {
        Map<String, String> arguments = new HashMap<String, String>();
        arguments.put("appcode", new SessionManager(mContext).getAppCode());
        arguments.put("crmcode", Configs.getCRMCode());
        arguments.put("annuaireid", annuaireId);

        return callApiMethod("CRMGetProjectsHistoric", arguments);
    }

    public String getProjectTeams(String annuaireId) throws Exception {
        Map<String, String> arguments = new HashMap<String, String>();
        arguments.put("appcode", new SessionManager(mContext).getAppCode());
        arguments.put("crmcode", Configs.getCRMCode());
        arguments.put("annuaireid", annuaireId);

        return callApiMethod("CRMProjectGetTeam", arguments);
    }

    public String getProjectContacts(String annuaireId) throws Exception {
        Map<String, String> arguments = new HashMap<String, String>();
        arguments.put("appcode", new SessionManager(mContext).getAppCode());
        arguments.put("crmcode", Configs.getCRMCode());
        arguments.put("annuaireid", annuaireId);

        return callApiMethod("CRMProjectGetContact", arguments);
    }

    /**
     * Same server method as getProjectContacts, but the reply is streamed through a SAX handler
     * instead of being returned as raw XML. The result is whatever pairs the handler collected.
     */
    public ArrayList<Pair<Long, Long>> getProjectContacts2(final String annuaireId) throws Exception {
        final Map<String, String> arguments = new HashMap<String, String>();
        arguments.put("appcode", new SessionManager(mContext).getAppCode());
        arguments.put("crmcode", Configs.getCRMCode());
        arguments.put("annuaireid", annuaireId);

        String xmlResponse = callApiMethod("CRMProjectGetContact", arguments);

        SAXParserFactory spf = SAXParserFactory.newInstance();
        // do not resolve external entities in the server response
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        SAXParser sp = spf.newSAXParser();
        ProjectContactHandler handler = new ProjectContactHandler(mContext);
        // The response is read from a string, so the parser sees characters and does not need to
        // guess the encoding from bytes.
        InputSource is = new InputSource();
        is.setCharacterStream(new StringReader(xmlResponse));
        sp.parse(is, handler);

        return handler.getResults();
    }

    public String getProjectQuotes(String annuaireId) throws Exception {
        Map<String, String> arguments = new HashMap<String, String>();
        arguments.put("appcode", new SessionManager(mContext).getAppCode());
        arguments.put("crmcode", Configs.getCRMCode());
        arguments.put("annuaireid", annuaireId);

        return callApiMethod("CRMProjectGetQuotes", arguments);
    }

    public String getProjectQuoteLines(String annuaireId) throws Exception {
        Map<String, String> arguments = new HashMap<String, String>();
        arguments.put("appcode", new SessionManager(mContext).getAppCode());
        arguments.put("crmcode", Configs.getCRMCode());
        arguments.put("annuaireid", annuaireId);

        return callApiMethod("CRMQuoteGetLines", arguments);
    }

    public String getProjectBills(String annuaireId) throws Exception {
        Map<String, String> arguments = new HashMap<String, String>();
        arguments.put("appcode", new SessionManager(mContext).getAppCode());
        arguments.put("crmcode", Configs.getCRMCode());
        arguments.put("annuaireid", annuaireId);

        return callApiMethod("CRMProjectGetBills", arguments);
    }

    public String getProjectBillLines(String annuaireId) throws Exception {
        Map<String, String> arguments = new HashMap<String, String>();
        arguments.put("appcode", new SessionManager(mContext).getAppCode());
        arguments.put("crmcode", Configs.getCRMCode());
        arguments.put("annuaireid", annuaireId);

        return callApiMethod("CRMBillGetLines", arguments);
    }

	/**
	 * Parses the team list with SAX rather than DOM; the handler collects the teams as it streams
	 * the response.
	 */
	public ArrayList<ProjectTeam> getProjectTeams2(String annuaireId) throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		String appCode = new SessionManager(mContext).getAppCode();
		params.put("appcode", appCode);
		params.put("crmcode", Configs.getCRMCode());
		params.put("annuaireid", annuaireId);
		String result = callApiMethod("CRMProjectGetTeam", params);

		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Server responses carry no DTD; refuse one to keep external entities out
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		SAXParser parser = factory.newSAXParser();
		ProjectTeamHandler projectTeamHandler = new ProjectTeamHandler(mContext);
		InputSource inputSource = new InputSource();
		inputSource.setCharacterStream(new StringReader(result));
		parser.parse(inputSource, projectTeamHandler);
		ArrayList<ProjectTeam> listProjectTeam = projectTeamHandler
				.getResults();
		return listProjectTeam;
	}

	public String getTaskTeams(String clientId)
			throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		String appCode = new SessionManager(mContext).getAppCode();
		params.put("appcode", appCode);
		params.put("crmcode", Configs.getCRMCode());
		params.put("clientid", clientId);
		return callApiMethod("CRMTaskGetTeam", params);
	}

	public String getTaskNextStep(String clientId)
			throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		String appCode = new SessionManager(mContext).getAppCode();
		params.put("appcode", appCode);
		params.put("crmcode", Configs.getCRMCode());
		params.put("clientid", clientId);
		return callApiMethod("CRMTaskGetNextStep", params);
	}
	
	/**
	 * Returns one TaskNextStep per "result" element; an empty response gives an empty list rather
	 * than an error.
	 */
	public List<TaskNextStep> getTaskNextStep2(String clientId) throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		String appCode = new SessionManager(mContext).getAppCode();
		params.put("appcode", appCode);
		params.put("crmcode", Configs.getCRMCode());
		params.put("clientid", clientId);
		String xml = callApiMethod("CRMTaskGetNextStep", params);
		NodeList nodes = SoapHttpApi.getDomElement(xml).getElementsByTagName("result");
		List<TaskNextStep> taskNextSteps = new ArrayList<TaskNextStep>();
		for (int i = 0; i < nodes.getLength(); i++) {
			taskNextSteps.add(XMLParseUtils.parseTaskNextStepFromNode(
					mContext, nodes.item(i)));
		}
		return taskNextSteps;
	}

	public String getTasks(String lid)
			throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		String appCode = new SessionManager(mContext).getAppCode();
		params.put("appcode", appCode);
		params.put("crmcode", Configs.getCRMCode());
		// The push channel id is sent so the server can tie the tasks request to this device; it
		// is read from the push library on each call.
		params.put("deviceid", UAirship.shared().getPushManager().getChannelId());
		params.put("lid", lid);
		return callApiMethod("CRMGetTasks", params);
	}

	public Project createProject(Project project, String annuaireId) throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		String appCode = new SessionManager(mContext).getAppCode();
		params.put("appcode", appCode);
		params.put("crmcode", Configs.getCRMCode());
		params.put("annuaireId", annuaireId);
		params.put("typeid", String.valueOf(project.getProjectType()));
		SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		Contact contact = project.getContact();

		// A negative contact id marks a contact not yet on the server; it is created first so the
		// project can send its real id.
		if (project.getContactId() < 0) {
			project.setContact(createContact(contact, annuaireId));
		}

		// When the project's company is the contact's company, the contact's copy is used, since
		// createContact may have just given that company its server id. A missing contact, or a
		// contact with no company, falls through to the project's own company.
		if (project.getCompany() != null && contact != null && contact.getCompany() != null && project.getCompany().getId() == contact.getCompany().getId()) {
			project.setCompany(project.getContact().getCompany());
		} else if (project.getCompany() != null && project.getCompany().getId() < 0) {
			project.setCompany(createCompany(project.getCompany(), annuaireId));
		}

		params.put("companyid",
				project.getCompany() == null ? String.valueOf(0) : String
						.valueOf(project.getCompany().getId()));
		params.put("contactid",
				project.getContact() == null ? String.valueOf(0) : String
						.valueOf(project.getContact().getId()));
		params.put("titre", project.getName());
		// The Z pattern yields an offset like "+0100"; the replace only matters if a zone name
		// slips in, and the next line splits the last two digits off, so it assumes the string
		// ends in a four-digit offset. Example: "2015-03-02T09:30:00+0100" becomes
		// "2015-03-02T09:30:00+01:00".
		String formattedDate = dFormat.format(new Date(project.getDateBegin())).replace("GMT", "");
		// Turn the "+0100" offset into "+01:00"
		formattedDate = formattedDate.substring(0, formattedDate.length() - 2) + ":" + formattedDate.substring(formattedDate.length() - 2); 
		params.put("begindate", formattedDate);
		params.put("statutid", String.valueOf(project.getStatus()));
		params.put("stepid", String.valueOf(project.getStepId()));
		params.put("priority", String.valueOf(project.getPriorityLevel()));
		params.put("thecomment", project.getProjectComment() == null ? "" : project.getProjectComment());

		String xml = callApiMethod("CRMProjectCreate", params);
		NodeList nodes = SoapHttpApi.getDomElement(xml).getElementsByTagName("result");
		// An empty result means the server created nothing; throwing keeps callers from treating
		// the unchanged project as saved.
		if (nodes.getLength() == 0) {
			throw new Exception("Data Invalid");
		}

		for (int i = 0; i < nodes.getLength(); i++) {
			Node rootNode = nodes.item(i);
			NodeList listNode = rootNode.getChildNodes();
			// Stays 0 when no ProjetId child is present, and then no local table is rewritten and
			// the project keeps its local id.
			long id = 0;
			for (int j = 0; j < listNode.getLength(); j++) {
				Node node = listNode.item(j);
				String textValue = node.getTextContent();
				if (node.getNodeName().equals("ProjetId")) {
					id = Long.parseLong(textValue);
				}
			}

			// The local project row is keyed by its temporary id; the server id must replace it in
			// the project, contact-link and task tables before setId, because those updates look
			// up rows by the old id.
			if (id > 0) {
				// Delete comes before addOrUpdate so the row under the old id does not survive
				// next to the one under the new id.
				ProjectTableAdapter.getInstance(mContext).delete(project.getId());
				ProjectContactTableAdapter.getInstance(mContext).updateProjectId(project.getId(), id);
				TaskTableAdapter.getInstance(mContext).updateProjectId(project.getId(), id);
				project.setId(id);
				ProjectTableAdapter.getInstance(mContext).addOrUpdate(project);
			}
		}
		return project;
	}
	
	public boolean updateCommentProject(Project project, String annuaireId) throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		String appCode = new SessionManager(mContext).getAppCode();
		params.put("appcode", appCode);
		params.put("crmcode", Configs.getCRMCode());
		params.put("annuaireId", annuaireId);
		params.put("projectid", String.valueOf(project.getId()));
		params.put("thecomment", project.getProjectComment() == null ? "" : project.getProjectComment());

		String xml = callApiMethod("CRMProjectUpdateComment", params);
		NodeList nodes = SoapHttpApi.getDomElement(xml).getElementsByTagName("CRMProjectUpdateCommentResult");
		if (nodes.getLength() == 0) {
			return false;
		}
		
		// The result element holds the text "true" on success; any other text, or a missing
		// element, counts as failure.
		return "true".equals(nodes.item(0).getTextContent());
	}

	/**
	 * A task whose project has a negative id belongs to a project not yet on the server, so the
	 * project is created first and the task then refers to it.
	 */
	public Task createTask(Task task, String fromId) throws Exception {

		// If Project has not been created
		if (task.getProject().getId() < 0) {
			task.setProject(createProject(task.getProject(), fromId));
		}

		SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Map<String, String> params = new HashMap<String, String>();

		String appCode = new SessionManager(mContext).getAppCode();
		params.put("appcode", appCode);
		params.put("crmcode", Configs.getCRMCode());
		// The project id sent is getProjectActionId, not the id of the project just created above.
		params.put("projectid", String.valueOf(task.getProjectActionId()));
		params.put("nextstepid", String.valueOf(task.getNextStepId()));
		params.put("fromid", fromId);
		params.put("toid", String.valueOf(task.getTeamId()));
		String formattedDate = dFormat.format(new Date(task.getActionDate()));
		// The offset is fixed at +01:00 whatever the device zone, while the date text is formatted
		// in the device's default zone, so the server reads the wall-clock time as if it were in
		// that offset.
		formattedDate += "+01:00";
		params.put("ladate", formattedDate + "");
		params.put("thehour", String.valueOf(task.getHour()));
		params.put("theminute", String.valueOf(task.getMinute()));
		params.put("detail", String.valueOf(task.getComment()));

		String xml = callApiMethod("CRMTasksCreate", params);
		NodeList nodes = SoapHttpApi.getDomElement(xml).getElementsByTagName("result");
		if (nodes.getLength() == 0) {
			throw new Exception("Data Invalid");
		}

		// Only the first "result" element is read; the server's copy replaces the local task,
		// whose row is deleted by its old id.
		Task newTask = XMLParseUtils.parseTaskFromNode(mContext,
				nodes.item(0), null);
		
		TaskTableAdapter.getInstance(mContext).delete(task.getId());
		TaskTableAdapter.getInstance(mContext).addOrUpdate(newTask);
		Calendar now = Calendar.getInstance();
		// An alarm is scheduled only for tasks that begin now or later, so past tasks never raise
		// a reminder.
		if (newTask.getBeginDate() >= now.getTimeInMillis()) {
			Utils.addScheduleAlarm(mContext, newTask);
		}

		return newTask;
	}
	
	/**
	 * Same flow as createTask against the V2 method, adding title, priority and estimated
	 * duration; the file fields are always sent empty.
	 */
	public Task createTask2(Task task, String fromId) throws Exception {

		// If Project has not been created
		if (task.getProject().getId() < 0L) {
			task.setProject(createProject(task.getProject(), fromId));
		}

		SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Map<String, String> params = new HashMap<String, String>();

		String appCode = new SessionManager(mContext).getAppCode();
		params.put("appcode", appCode);
		params.put("crmcode", Configs.getCRMCode());
		params.put("projectid", String.valueOf(task.getProjectActionId()));
		params.put("nextstepid", String.valueOf(task.getNextStepId()));
		params.put("fromid", fromId);
		params.put("toid", String.valueOf(task.getTeamId()));
		String formattedDate = dFormat.format(new Date(task.getActionDate()));
		formattedDate += "+01:00";
		params.put("ladate", formattedDate + "");
		params.put("thehour", String.valueOf(task.getHour()));
		params.put("theminute", String.valueOf(task.getMinute()));
		// Unlike createTask, the comment is passed as is, so a null comment is not turned into the
		// text "null".
		params.put("detail", task.getComment());
		params.put("title", task.getAction());
		params.put("priority", String.valueOf(task.getPriority()));
		params.put("estimateduration", String.valueOf(task.getEstimationTime()));
		params.put("thefile", "");
		params.put("filebase64", "");

		String xml = callApiMethod("CRMTasksCreateV2", params);
		NodeList nodes = SoapHttpApi.getDomElement(xml).getElementsByTagName("result");
		if (nodes.getLength() == 0) {
			throw new Exception("Data Invalid");
		}

		Task newTask = XMLParseUtils.parseTaskFromNode(mContext,
				nodes.item(0), null);
		
		TaskTableAdapter.getInstance(mContext).delete(task.getId());
		TaskTableAdapter.getInstance(mContext).addOrUpdate(newTask);
		Calendar now = Calendar.getInstance();
		if (newTask.getBeginDate() >= now.getTimeInMillis()) {
			Utils.addScheduleAlarm(mContext, newTask);
		}

		return newTask;
	}
	
	/**
	 * Creates a task against an ouvrage rather than a project; the result is parsed but neither
	 * stored locally nor scheduled.
	 */
	public Task createOvourageTask(Task task, String fromId) throws Exception {
		SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Map<String, String> params = new HashMap<String, String>();

		String appCode = new SessionManager(mContext).getAppCode();
		params.put("appcode", appCode);
		params.put("crmcode", Configs.getCRMCode());
		params.put("ouvrageid", String.valueOf(task.getProjectId()));
		params.put("nextstepid", String.valueOf(task.getNextStepId()));
		params.put("fromid", fromId);
		params.put("toid", String.valueOf(task.getTeamId()));
		String formattedDate = dFormat.format(new Date(task.getActionDate()));
		formattedDate += "+01:00";
		params.put("ladate", formattedDate + "");
		params.put("thehour", String.valueOf(task.getHour()));
		params.put("theminute", String.valueOf(task.getMinute()));
		params.put("detail", String.valueOf(task.getComment()));

		String xml = callApiMethod("CRMTasksCreateOuvrage", params);
		NodeList nodes = SoapHttpApi.getDomElement(xml).getElementsByTagName("result");
		if (nodes.getLength() == 0) {
			throw new Exception("Data Invalid");
		}
		
		Task newTask = XMLParseUtils.parseTaskFromNode(mContext,
				nodes.item(0), null);
		
		return newTask;
	}
	
	public boolean updateStatusProject(Project project, String annuaireId) throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		String appCode = new SessionManager(mContext).getAppCode();
		params.put("appcode", appCode);
		params.put("crmcode", Configs.getCRMCode());
		params.put("annuaireId", annuaireId);
		params.put("projectid", String.valueOf(project.getId()));
		params.put("statutid", String.valueOf(project.getStatus()));
		params.put("stepid", String.valueOf(project.getStepId()));

		String xml = callApiMethod("CRMUpdateProjectStatut", params);
		NodeList nodes = SoapHttpApi.getDomElement(xml).getElementsByTagName("CRMUpdateProjectStatutResult");
		if (nodes.getLength() == 0) {
			return false;
		}
		
		return "true".equals(nodes.item(0).getTextContent());
	}
	
	public boolean removeTask(long taskId) throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		String appCode = new SessionManager(mContext).getAppCode();
		params.put("appcode", appCode);
		params.put("crmcode", Configs.getCRMCode());
		params.put("taskid", String.valueOf(taskId));

		String xml = callApiMethod("CRMTasksRemove", params);
		NodeList nodes = SoapHttpApi.getDomElement(xml).getElementsByTagName("CRMTasksRemoveResult");
		if (nodes.getLength() == 0) {
			return false;
		}
		
		return "true".equals(nodes.item(0).getTextContent());
	}
	
	public ArrayList<Task> getTasksByProjectServerId(Task task) throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		String appCode = new SessionManager(mContext).getAppCode();
		params.put("appcode", appCode);
		params.put("crmcode", Configs.getCRMCode());
		params.put("projectid", String.valueOf(task.getProject().getId()));

		String xml = callApiMethod("CRMGetTasksByProject", params);
		NodeList nodes = SoapHttpApi.getDomElement(xml).getElementsByTagName("result");
		if (nodes.getLength() == 0) {
			return new ArrayList<Task>();
		}
		ArrayList<Task> tasks = new ArrayList<Task>();
		
		// Synchronized local tasks of this project are cleared before the server list is written
		// back, so tasks removed on the server disappear locally. An empty response returns
		// earlier and leaves local rows untouched.
		TaskTableAdapter.getInstance(mContext).clearSynchronizedTaskByProjectId(task.getProject().getId());
		for (int i = 0; i < nodes.getLength(); i++) {
			Task newTask = XMLParseUtils.parseTaskFromNode(mContext,
					nodes.item(i), null);
			tasks.add(newTask);
			TaskTableAdapter.getInstance(mContext).addOrUpdate(newTask);
		}
		
		return tasks;
	}
	
	public boolean updateTask(Task task) throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		String appCode = new SessionManager(mContext).getAppCode();
		params.put("appcode", appCode);
		params.put("crmcode", Configs.getCRMCode());
		params.put("taskid", String.valueOf(task.getId()));
		params.put("thecomment", task.getComment());

		String xml = callApiMethod("CRMTasksUpdate", params);
		NodeList nodes = SoapHttpApi.getDomElement(xml).getElementsByTagName("CRMTasksUpdateResult");
		if (nodes.getLength() == 0) {
			return false;
		}
		
		return "true".equals(nodes.item(0).getTextContent());
	}
	
	/**
	 * isSatisface is sent as the "validate" value and time as the "duration" value, both as their
	 * plain string forms.
	 */
	public boolean closeTask(Task task, String annuaireId, float time, String commentMessage, int isSatisface) throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		String appCode = new SessionManager(mContext).getAppCode();
		params.put("appcode", appCode);
		params.put("crmcode", Configs.getCRMCode());
		params.put("annuaireid", annuaireId);
		params.put("taskid", String.valueOf(task.getId()));
		params.put("duration", String.valueOf(time));
		params.put("thecomment", commentMessage);
		params.put("validate", String.valueOf(isSatisface));

		String xml = callApiMethod("CRMTaskClose", params);
		NodeList nodes = SoapHttpApi.getDomElement(xml).getElementsByTagName("CRMTaskCloseResult");
		if (nodes.getLength() == 0) {
			return false;
		}
		
		return "true".equals(nodes.item(0).getTextContent());
	}
	
	public UserInfo loginClient(String email, String password) throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		String appCode = new SessionManager(mContext).getAppCode();
        params.put("appcode", appCode);
        params.put("crmcode", Configs.getCRMCode());
        params.put("email", email);
        params.put("pwd", password);
        // "AD" is the device type sent for this client.
        params.put("devicetype", "AD");
        params.put("deviceid", UAirship.shared().getPushManager().getChannelId());
        
        try {
        	String xml = callApiMethod("CRMClientConnexion", params);
            NodeList nodes = SoapHttpApi.getDomElement(xml).getElementsByTagName("result");
            if (nodes.getLength() == 0) {
                // No "result" element means the credentials were refused; the message comes from
                // translations with an English fallback.
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("wrong_connect", "Wrong username or password").getValue());
            }

            Node item = nodes.item(0);
            NodeList childNodes = item.getChildNodes();
            UserInfo user = new UserInfo();
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node node = childNodes.item(i);
                String textContent = node.getTextContent();
                if (node.getNodeName().equals("ContactId")) {
                    user.setId(textContent);
                } else if (node.getNodeName().equals("ContactName")) {
                    user.setName(textContent);
                } else if (node.getNodeName().equals("ContactMail")) {
                    user.setEmail(textContent);
                } else if (node.getNodeName().equals("ClientId")) {
                    user.setClientId(textContent);
                } else if (node.getNodeName().equals("CRMId")) {
                    user.setCrmId(textContent);
                } else if (node.getNodeName().equals("CRMTemplateVersion")) {
                    // Version fields are parsed with Long.parseLong, so an empty or non-numeric
                    // value throws and the whole login ends in the network error below.
                    user.setTemplateVersion(Long.parseLong(textContent));
                } else if (node.getNodeName().equals("CRMIsClientBill")) {
                    user.setBill("true".equals(textContent));
                } else if (node.getNodeName().equals("CRMIsClientTicket")) {
                    user.setTicket("true".equals(textContent));
                } else if (node.getNodeName().equals("CRMIsClientMessage")) {
                    user.setMessage("true".equals(textContent));
                } else if (node.getNodeName().equals("CRMIsClientDoc")) {
                    user.setDoc("true".equals(textContent));
                } else if (node.getNodeName().equals("ProjetVersion")) {
                    user.setProjectVersion(Long.parseLong(textContent));
                } else if (node.getNodeName().equals("MessageVersion")) {
                    user.setMessageVersion(Long.parseLong(textContent));
                } else if (node.getNodeName().equals("BillVersion")) {
                    user.setBillVersion(Long.parseLong(textContent));
                } else if (node.getNodeName().equals("TicketVersion")) {
                    user.setTicketVersion(Long.parseLong(textContent));
                } else if (node.getNodeName().equals("DocumentVersion")) {
                    user.setDocumentVersion(Long.parseLong(textContent));
                } else if (node.getNodeName().equals(
						"ProjetName")) {
					user.setProjectName(textContent);
				} else if (node.getNodeName().equals(
						"ProjetDateBegin")) {
					user.setProjectBegin(BaseWSControlImpl
							.getSOAPDateLong(textContent));
				}
            }

            return user;
        } catch (Exception e) {
            // ApiException is passed through unchanged; every other failure, including the
            // wrong-login exception thrown above and parse errors, is reported as a connection
            // error.
            if (e instanceof ApiException) {
            	throw e;
            }
            
            throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
        }
	}

    // Methods that call the CRM web service, read the XML reply into client objects
    // and store them in local tables.
    /**
     * Asks the server which projects a contact may access, then makes the local project table
     * match the reply and returns the parsed projects.
     */
    public List<com.pribedor.placeapp.objects.crmclient.Project> verifyClient(String contactId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("lid", contactId);
        // The push channel id is sent with the request; it is taken from the push SDK's shared
        // instance at call time.
        params.put("deviceid", UAirship.shared().getPushManager().getChannelId());
        try {
            NodeList items = SoapHttpApi.getDomElement(callApiMethod("CRMClientVerify", params))
                    .getElementsByTagName("result");
            List<com.pribedor.placeapp.objects.crmclient.Project> result = new ArrayList<com.pribedor.placeapp.objects.crmclient.Project>();
            for (int i = 0; i < items.getLength(); i++) {
                // Child nodes include whitespace text nodes between elements; their names match
                // none of the tags below, so they are skipped.
                NodeList nodes = items.item(i).getChildNodes();
                com.pribedor.placeapp.objects.crmclient.Project project = new com.pribedor.placeapp.objects.crmclient.Project();
                for (int j = 0; j < nodes.getLength(); j++) {
                    Node node = nodes.item(j);
                    String value = node.getTextContent();

                    if (node.getNodeName().equals("CRMIsClientBill")) {
                        // Only the exact lowercase text "true" sets a flag; "True", "1" or an
                        // empty element all give false.
                        project.setBill("true".equals(value));
                    } else if (node.getNodeName().equals("CRMIsClientQuote")) {
                        project.setQuote("true".equals(value));
                    } else if (node.getNodeName().equals("CRMIsClientTicket")) {
                        project.setTicket("true".equals(value));
                    } else if (node.getNodeName().equals("CRMIsClientMessage")) {
                        project.setMessage("true".equals(value));
                    } else if (node.getNodeName().equals("CRMIsClientDoc")) {
                        project.setDoc("true".equals(value));
                    } else if (node.getNodeName().equals("ProjetVersion")) {
                        // project version is ignored
                    } else if (node.getNodeName().equals("MessageVersion")) {
                        // A missing or non-numeric version value throws here and fails the whole
                        // verification, unlike the bill and ticket status fields, which are parsed
                        // leniently.
                        project.setMessageVersion(Long.parseLong(value));
                    } else if (node.getNodeName().equals("BillVersion")) {
                        project.setBillVersion(Long.parseLong(value));
                    } else if (node.getNodeName().equals("TicketVersion")) {
                        project.setTicketVersion(Long.parseLong(value));
                    } else if (node.getNodeName().equals("DocumentVersion")) {
                        project.setDocumentVersion(Long.parseLong(value));
                    } else if (node.getNodeName().equals("ProjetName")) {
                        project.setName(value);
                    } else if (node.getNodeName().equals("ProjetDateBegin")) {
                        project.setBeginDate(BaseWSControlImpl.getSOAPDateLong(value));
                    } else if (node.getNodeName().equals("ProjetId")) {
                        project.setId(value);
                    }
                }
                result.add(project);
            }

            // The stored list is read before the new rows are added, so only projects that were
            // kept locally before this call are checked for removal.
            List<com.pribedor.placeapp.objects.crmclient.Project> projects = com.pribedor.placeapp.controls.db.crmclient.ProjectTableAdapter.getInstance().getAll();
            List<String> ids = new ArrayList<String>();
            for (com.pribedor.placeapp.objects.crmclient.Project project : result) {
                ids.add(project.getId());
            }

            // Remove locally stored projects that the server no longer returns
            for (com.pribedor.placeapp.objects.crmclient.Project project : projects) {
                if (!ids.contains(project.getId())) {
                    // Local ids are parsed as long for deletion, so a stored project whose id is
                    // not numeric makes this throw NumberFormatException, which the catch below
                    // reports as a connection error.
                    com.pribedor.placeapp.controls.db.crmclient.ProjectTableAdapter.getInstance().delete(Long.parseLong(project.getId()));
                }
            }

            // Rows are added only after stale ones are deleted, so the table ends up holding the
            // server's current set of projects.
            com.pribedor.placeapp.controls.db.crmclient.ProjectTableAdapter.getInstance().add(result);

            return result;
        } catch (Exception e) {
            // ApiException passes through unchanged so callers can tell a server-side error from a
            // transport or parse failure.
            if (e instanceof ApiException) {
                throw e;
            }
            // Any other failure, including a malformed date or number in the reply, is reported as
            // the translated network error; the original cause is not kept.
            throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
        }
    }

    /**
     * Returns true only when the reply's result element text is exactly "1"; a missing element
     * gives false rather than an error.
     */
    public boolean forgotPasswordClient(String email, String lang) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("email", email);
        params.put("langue", lang);

        // Unlike the other calls, this one has no catch, so transport and parse errors reach the
        // caller as they are.
        NodeList items = SoapHttpApi.getDomElement(callApiMethod("CRMClientGetPassword", params))
                .getElementsByTagName("CRMClientGetPasswordResult");
        if (items.getLength() == 0) {
            return false;
        }
        return "1".equals(items.item(0).getTextContent());
    }

    /**
     * Fetches a project's messages, stamps each with the requested project id and saves them to
     * the local message table.
     */
    public List<Message> getMessages(String clientId, String projectId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("contactid", clientId);
        params.put("projetid", projectId);
        try {
            NodeList items = SoapHttpApi.getDomElement(callApiMethod("CRMClientGetMessages", params))
                    .getElementsByTagName("result");
            List<Message> result = new ArrayList<Message>();
            for (int i = 0; i < items.getLength(); i++) {
                NodeList nodes = items.item(i).getChildNodes();

                Message message = new Message();
                for (int j = 0; j < nodes.getLength(); j++) {
                    Node node = nodes.item(j);
                    String value = node.getTextContent();

                    if (node.getNodeName().equals("MessageId")) {
                        message.setId(value);
                    } else if (node.getNodeName().equals("MessageDate")) {
                        message.setDate(BaseWSControlImpl.getSOAPDateLong(value));
                    } else if (node.getNodeName().equals("MessageCreator")) {
                        message.setCreator(value);
                    } else if (node.getNodeName().equals("MessageMessage")) {
                        message.setMessage(value);
                    } else if (node.getNodeName().equals("MessageFile")) {
                        message.setFile(value);
                    }
                }
                // The reply does not carry the project id, so it is taken from the request to let
                // the local table be cleared and queried per project.
                message.setProjectId(projectId);
                result.add(message);

                MessageTableAdapter.getInstance().clear(projectId);
                MessageTableAdapter.getInstance().add(result);
            }

            return result;
        } catch (Exception e) {
            if (e instanceof ApiException) {
                throw e;
            }
            throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
        }
    }

    /**
     * Posts a message with an optional attachment name and base64 content; returns the message
     * echoed back by the server, or null when the reply has no result element.
     */
    public Message addMessage(String clientId, String projectId, String msg, String file, String content) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("contactid", clientId);
        params.put("projetid", projectId);
        params.put("themessage", msg);
        params.put("picture", file);
        params.put("picturebase64", content);
        try {
            NodeList items = SoapHttpApi.getDomElement(callApiMethod("CRMClientAddMessage", params))
                    .getElementsByTagName("result");
            List<Message> result = new ArrayList<Message>();

            // Only the first result element is read; any further ones are ignored.
            if (items.getLength() > 0) {
                Message message = new Message();
                NodeList nodes = items.item(0).getChildNodes();
                for (int j = 0; j < nodes.getLength(); j++) {
                    Node node = nodes.item(j);
                    String value = node.getTextContent();

                    if (node.getNodeName().equals("MessageId")) {
                        message.setId(value);
                    } else if (node.getNodeName().equals("MessageDate")) {
                        message.setDate(BaseWSControlImpl.getSOAPDateLong(value));
                    } else if (node.getNodeName().equals("MessageCreator")) {
                        message.setCreator(value);
                    } else if (node.getNodeName().equals("MessageMessage")) {
                        message.setMessage(value);
                    } else if (node.getNodeName().equals("MessageFile")) {
                        message.setFile(value);
                    }
                }
                // The new message is returned but not written to the local table here.
                message.setProjectId(projectId);
                return message;
            }

            return null;
        } catch (Exception e) {
            if (e instanceof ApiException) {
                throw e;
            }
            throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
        }

    }

    /**
     * Fetches a project's documents and stores them locally under the requested project id.
     */
    public List<com.pribedor.placeapp.objects.crmclient.Document> getDocuments(String clientId, String projectId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("contactid", clientId);
        // This call sends the project key as "projetId", with a capital I, unlike the messages and
        // bills calls.
        params.put("projetId", projectId);
        try {
            NodeList items = SoapHttpApi.getDomElement(callApiMethod("CRMClientGetDocuments", params))
                    .getElementsByTagName("result");
            List<com.pribedor.placeapp.objects.crmclient.Document> result = new ArrayList<com.pribedor.placeapp.objects.crmclient.Document>();
            for (int i = 0; i < items.getLength(); i++) {
                NodeList nodes = items.item(i).getChildNodes();

                com.pribedor.placeapp.objects.crmclient.Document document = new com.pribedor.placeapp.objects.crmclient.Document();
                for (int j = 0; j < nodes.getLength(); j++) {
                    Node node = nodes.item(j);
                    String value = node.getTextContent();

                    if (node.getNodeName().equals("DocId")) {
                        document.setId(value);
                    } else if (node.getNodeName().equals("DocDate")) {
                        document.setDate(BaseWSControlImpl.getSOAPDateLong(value));
                    } else if (node.getNodeName().equals("DocTitle")) {
                        document.setTitle(value);
                    } else if (node.getNodeName().equals("DocFile")) {
                        document.setFile(value);
                    }
                }
                document.setProjectId(projectId);
                result.add(document);

                DocumentTableAdapter.getInstance().clear(projectId);
                DocumentTableAdapter.getInstance().add(result);
            }

            return result;
        } catch (Exception e) {
            if (e instanceof ApiException) {
                throw e;
            }
            throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
        }
    }

    /**
     * Fetches a project's bills and stores them locally under the requested project id.
     */
    public List<Bill> getBills(String clientId, String projectId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("contactid", clientId);
        params.put("projetid", projectId);

        try {
            NodeList items = SoapHttpApi.getDomElement(callApiMethod("CRMClientGetBills", params))
                    .getElementsByTagName("result");
            List<Bill> result = new ArrayList<Bill>();
            for (int i = 0; i < items.getLength(); i++) {
                NodeList nodes = items.item(i).getChildNodes();

                Bill document = new Bill();
                for (int j = 0; j < nodes.getLength(); j++) {
                    Node node = nodes.item(j);
                    String value = node.getTextContent();

                    if (node.getNodeName().equals("FactureId")) {
                        document.setId(value);
                    } else if (node.getNodeName().equals("FactureDate")) {
                        document.setDate(BaseWSControlImpl.getSOAPDateLong(value));
                    } else if (node.getNodeName().equals("FactureStatut")) {
                        // A non-numeric status is ignored, leaving the bill's status at whatever
                        // value the Bill object starts with, and the other fields are still read.
                        try {
                            document.setStatus(Integer.parseInt(value));
                        } catch (NumberFormatException e) {
                            //Do nothing
                        }
                    } else if (node.getNodeName().equals("FactureTitle")) {
                        document.setTitle(value);
                    } else if (node.getNodeName().equals("DevisUrl")) {
                        document.setUrl(value);
                    } else if (node.getNodeName().equals("DeviseSigle")) {
                        document.setDeviceSigle(value);
                    } else if (node.getNodeName().equals("FactureTotalTTC")) {
                        document.setTotalTtc(value);
                    } else if (node.getNodeName().equals("FactureReference")) {
                        document.setReference(value);
                    }
                }
                document.setProjectId(projectId);
                result.add(document);
                BillsTableAdapter.getInstance().clear(projectId);
                BillsTableAdapter.getInstance().add(result);
            }

            return result;
        } catch (Exception e) {
            if (e instanceof ApiException) {
                throw e;
            }
            throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
        }
    }

    /**
     * Fetches the ticket categories for a contact; the local category table is not split by
     * project, so it is cleared as a whole.
     */
    public List<TicketCategory> getTicketCategory(String clientId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("contactid", clientId);
        try {
            NodeList items = SoapHttpApi.getDomElement(callApiMethod("CRMClientGetTicketCategory", params))
                    .getElementsByTagName("result");
            List<TicketCategory> result = new ArrayList<TicketCategory>();
            for (int i = 0; i < items.getLength(); i++) {
                NodeList nodes = items.item(i).getChildNodes();

                TicketCategory document = new TicketCategory();
                for (int j = 0; j < nodes.getLength(); j++) {
                    Node node = nodes.item(j);
                    String value = node.getTextContent();

                    if (node.getNodeName().equals("TCategoryId")) {
                        document.setId(value);
                    } else if (node.getNodeName().equals("TCategoryName")) {
                        document.setName(value);
                    }
                }
                result.add(document);

                TicketCategoryTableAdapter.getInstance().clear();
                TicketCategoryTableAdapter.getInstance().add(result);
            }

            return result;
        } catch (Exception e) {
            if (e instanceof ApiException) {
                throw e;
            }
            throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
        }
    }

    /**
     * Fetches a project's tickets and stores them locally under the requested project id.
     */
    public List<Ticket> getTicket(String clientId, String projectId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("contactid", clientId);
        params.put("projetId", projectId);

        try {
            NodeList items = SoapHttpApi.getDomElement(callApiMethod("CRMClientGetTickets", params))
                    .getElementsByTagName("result");
            List<Ticket> result = new ArrayList<Ticket>();
            for (int i = 0; i < items.getLength(); i++) {
                NodeList nodes = items.item(i).getChildNodes();

                Ticket ticket = new Ticket();
                for (int j = 0; j < nodes.getLength(); j++) {
                    Node node = nodes.item(j);
                    String value = node.getTextContent();

                    if (node.getNodeName().equals("TicketId")) {
                        ticket.setId(value);
                    } else if (node.getNodeName().equals("TCategoryName")) {
                        ticket.setCategoryName(value);
                    } else if (node.getNodeName().equals("TicketDate")) {
                        ticket.setDate(BaseWSControlImpl.getSOAPDateLong(value));
                    } else if (node.getNodeName().equals("TicketIsBloquant")) {
                        // Only the exact text "true" marks the ticket as blocking.
                        ticket.setBlouquant("true".equals(value));
                    } else if (node.getNodeName().equals("TicketTitle")) {
                        ticket.setTitle(value);
                    } else if (node.getNodeName().equals("TicketDesc")) {
                        ticket.setDescription(value);
                    } else if (node.getNodeName().equals("TicketCloseDate")) {
                        ticket.setCloseDate(BaseWSControlImpl.getSOAPDateLong(value));
                    } else if (node.getNodeName().equals("TicketCode")) {
                        ticket.setCode(value);
                    } else if (node.getNodeName().equals("TicketStatut")) {
                        // As with bills, a non-numeric status is ignored and the rest of the
                        // ticket is still read.
                        try {
                            ticket.setStatus(Integer.parseInt(value));
                        } catch (NumberFormatException e) {
                            //Do nothing
                        }
                    } else if (node.getNodeName().equals("TicketFile1")) {
                        ticket.setFile(value);
                    }
                }
                ticket.setProjectId(projectId);
                result.add(ticket);
                TicketTableAdapter.getInstance().clear(projectId);
                TicketTableAdapter.getInstance().add(result);
            }

            return result;
        } catch (Exception e) {
            if (e instanceof ApiException) {
                throw e;
            }
            throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
        }
    }

    /**
     * Fetches the exchanges on all tickets of a project; the project id is passed to the local
     * table separately because exchange rows only carry a ticket id.
     */
    public List<TicketExchange> getTicketExchanges(String clientId, String projectId) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("contactid", clientId);
        params.put("projetid", projectId);
        try {
            NodeList items = SoapHttpApi.getDomElement(callApiMethod("CRMClientGetTicketsExchange", params))
                    .getElementsByTagName("result");
            List<TicketExchange> result = new ArrayList<TicketExchange>();
            for (int i = 0; i < items.getLength(); i++) {
                NodeList nodes = items.item(i).getChildNodes();

                TicketExchange document = new TicketExchange();
                for (int j = 0; j < nodes.getLength(); j++) {
                    Node node = nodes.item(j);
                    String value = node.getTextContent();

                    if (node.getNodeName().equals("TExchangeId")) {
                        document.setId(value);
                    } else if (node.getNodeName().equals("TicketId")) {
                        document.setTicketId(value);
                    } else if (node.getNodeName().equals("TExchangeType")) {
                        document.setType(value);
                    } else if (node.getNodeName().equals("TExchangeDate")) {
                        document.setDate(BaseWSControlImpl.getSOAPDateLong(value));
                    } else if (node.getNodeName().equals("TExchangeCreator")) {
                        document.setCreator(value);
                    } else if (node.getNodeName().equals("TExchangeContent")) {
                        document.setContent(value);
                    } else if (node.getNodeName().equals("TExchangeFile")) {
                        document.setFile(value);
                    }
                }
                result.add(document);

                TicketExchangeTableAdapter.getInstance().clear(projectId);
                TicketExchangeTableAdapter.getInstance().add(result, projectId);
            }

            return result;
        } catch (Exception e) {
            if (e instanceof ApiException) {
                throw e;
            }
            throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
        }
    }

    /**
     * Posts a reply to a ticket with an optional attachment; returns the exchange echoed back by
     * the server, or null when the reply has no result element.
     */
    public TicketExchange addTicketExchange(String clientId, String ticketId, String msg, String file, String content) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", new SessionManager(mContext).getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("contactid", clientId);
        params.put("ticketid", ticketId);
        params.put("message", msg);
        params.put("picture", file);
        params.put("picturebase64", content);
        try {
            NodeList items = SoapHttpApi.getDomElement(callApiMethod("CRMClientAddTicketsExchange", params))
                    .getElementsByTagName("result");
            // Only the first result element is read, and the exchange is returned without being
            // stored locally.
            if (items.getLength() > 0) {
                TicketExchange document = new TicketExchange();
                NodeList nodes = items.item(0).getChildNodes();
                for (int j = 0; j < nodes.getLength(); j++) {
                    Node node = nodes.item(j);
                    String value = node.getTextContent();

                    if (node.getNodeName().equals("TExchangeId")) {
                        document.setId(value);
                    } else if (node.getNodeName().equals("TicketId")) {
                        document.setTicketId(value);
                    } else if (node.getNodeName().equals("TExchangeType")) {
                        document.setType(value);
                    } else if (node.getNodeName().equals("TExchangeDate")) {
                        document.setDate(BaseWSControlImpl.getSOAPDateLong(value));
                    } else if (node.getNodeName().equals("TExchangeCreator")) {
                        document.setCreator(value);
                    } else if (node.getNodeName().equals("TExchangeContent")) {
                        document.setContent(value);
                    } else if (node.getNodeName().equals("TExchangeFile")) {
                        document.setFile(value);
                    }
                }
                return document;
            }

            return null;
        } catch (Exception e) {
            if (e instanceof ApiException) {
                throw e;
            }
            throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
        }

    }

    /*
     * Thin SOAP client for the CRM ticket, audit and intervention services. Every call sends the
     * session's app code and the configured CRM code, and most list methods return one parsed object
     * per "result" element, or an empty list when there is none.
     */
	public Ticket addTicket(String annuaireId, String projectId, String categoryId, String isBlock,
							String title, String description, String picture, String pictureBase64) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("contactid", annuaireId);
		soapParams.put("projetid", projectId);
		soapParams.put("categoryid", categoryId);
		soapParams.put("Isblock", isBlock);
		soapParams.put("title", title);
		soapParams.put("desc", description);
		soapParams.put("picture", picture);
		soapParams.put("picturebase64", pictureBase64);

		try {
			NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("CRMClientAddTicket", soapParams))
					.getElementsByTagName("result");
			// Only the first "result" element is read; any further ones in the response are
			// ignored.
			if(resultList.getLength() > 0) {
				NodeList ticketChilds = resultList.item(0).getChildNodes();
				Ticket ticket = new Ticket();
				// Child nodes include whitespace text nodes between elements; their names never
				// match a field, so they fall through every branch.
				for (int j = 0; j < ticketChilds.getLength(); j++) {
					Node ticketDetail = ticketChilds.item(j);
					String ticketDetailValue = ticketDetail.getTextContent();
					if(ticketDetail.getNodeName().equals("TicketId")) {
						ticket.setId(ticketDetailValue);
					} else if(ticketDetail.getNodeName().equals("TCategoryName")) {
						ticket.setCategoryName(ticketDetailValue);
					} else if(ticketDetail.getNodeName().equals("TicketDate")) {
						ticket.setDate(BaseWSControlImpl.getSOAPDateLong(ticketDetailValue));
					} else if(ticketDetail.getNodeName().equals("TicketIsBloquant")) {
						// Only the exact lowercase text "true" counts as blocking; "True", "1" or
						// an empty element all give false.
						ticket.setBlouquant("true".equals(ticketDetailValue));
					} else if(ticketDetail.getNodeName().equals("TicketTitle")) {
						ticket.setTitle(ticketDetailValue);
					}else if(ticketDetail.getNodeName().equals("TicketDesc")) {
						ticket.setDescription(ticketDetailValue);
					}else if(ticketDetail.getNodeName().equals("TicketCloseDate")) {
						ticket.setCloseDate(BaseWSControlImpl.getSOAPDateLong(ticketDetailValue));
					} else if(ticketDetail.getNodeName().equals("TicketCode")) {
						ticket.setCode(ticketDetailValue);
					} else if(ticketDetail.getNodeName().equals("TicketStatut")) {
						// A missing or non-numeric status is ignored, so the ticket keeps whatever
						// status Ticket starts with instead of failing the whole call.
						try {
							ticket.setStatus(Integer.parseInt(ticketDetailValue));
						}
						catch(NumberFormatException e){

						}
					} else if(ticketDetail.getNodeName().equals("TicketFile1")) {
						ticket.setFile(ticketDetailValue);
					}
				}
				// The response does not fill the project, so the id the caller passed in is copied
				// onto the ticket.
				ticket.setProjectId(projectId);

				return ticket;
			}
		} catch (Exception e) {
			// Anything other than an API error is reported as a translated network error
			if(e instanceof ApiException) {
				throw e;
			}
			else {
				// Any failure other than an ApiException (parsing, I/O, a null DOM) reaches the
				// caller only as this translated message, so the original cause is dropped here.
				// ApiException is rethrown unchanged so server-side errors keep their own message.
				throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
			}
		}
		// Reached when the response has no "result" element, so callers of addTicket must handle a
		// null ticket as well as a thrown exception.
		return null;
	}
	
	/**
	 * Unlike addTicket, this and the methods below let every exception from the call or the
	 * parsing reach the caller unchanged.
	 */
	public ArrayList<AuditProject> getAuditProjetList(String annuaireId) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("annuaireid", annuaireId);

		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("AuditGetProjetList", soapParams))
				.getElementsByTagName("result");
		if(resultList.getLength() == 0)
			return new ArrayList<>();
		
		ArrayList<AuditProject> auditProjectList = new ArrayList<AuditProject>();
		for(int i = 0; i < resultList.getLength(); i++) {
			auditProjectList.add(XMLParseUtils.parseAuditProjectFromNode(mContext, resultList.item(i)));
		}
		return auditProjectList;
	}
	

	public ArrayList<Form> getAuditFormList(String annuaireId) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("annuaireid", annuaireId);

		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("AuditGetFormList", soapParams))
				.getElementsByTagName("result");
		if(resultList.getLength() == 0)
			return new ArrayList<>();
		
		ArrayList<Form> auditFormList = new ArrayList<Form>();
		for(int i = 0; i < resultList.getLength(); i++) {
			auditFormList.add(XMLParseUtils.parseAuditFormFromNode(mContext, resultList.item(i)));
		}
		return auditFormList;
	}

	public ArrayList<Form> getAuditValideFormList(String annuaireId) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("annuaireid", annuaireId);

		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("AuditGetValideFormList", soapParams))
				.getElementsByTagName("result");
		if(resultList.getLength() == 0)
			return new ArrayList<>();

		ArrayList<Form> auditFormList = new ArrayList<Form>();
		for(int i = 0; i < resultList.getLength(); i++) {
			auditFormList.add(XMLParseUtils.parseAuditValideFormFromNode(mContext, resultList.item(i)));
		}
		return auditFormList;
	}
	
	
	public ArrayList<FormQuestion> getAuditFormQuestion(long formId) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		// The numeric form id is sent as its decimal text, for example 42 becomes "42".
		soapParams.put("FormId", "" + formId);

		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("AppFormQuestion", soapParams))
				.getElementsByTagName("result");
		if(resultList.getLength() == 0)
			return new ArrayList<>();
		
		ArrayList<FormQuestion> auditFormQuestionList = new ArrayList<FormQuestion>();
		for(int i = 0; i < resultList.getLength(); i++) {
			auditFormQuestionList.add(XMLParseUtils.parseAuditFormQuestionFromNode(mContext, resultList.item(i)));
		}
		return auditFormQuestionList;
	}
	

	public ArrayList<FormQuestionItem> getAuditFormQuestionItem(long formId) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("FormId", "" + formId);

		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("AppFormQuestionItem", soapParams))
				.getElementsByTagName("result");
		if(resultList.getLength() == 0)
			return new ArrayList<>();
		
		ArrayList<FormQuestionItem> auditFormQuestionItemList = new ArrayList<FormQuestionItem>();
		for(int i = 0; i < resultList.getLength(); i++) {
			auditFormQuestionItemList.add(XMLParseUtils.parseAuditFormQuestionItemFromNode(mContext, resultList.item(i)));
		}
		return auditFormQuestionItemList;
	}
	

	public ArrayList<Pair<String, String>> getAuditFormQuestionLinkedItem(long formId) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("FormId", "" + formId);

		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("AppFormQuestionLinkedItem", soapParams))
				.getElementsByTagName("result");
		if(resultList.getLength() == 0)
			return new ArrayList<>();
		
		ArrayList<Pair<String, String>> auditFormQuestionLinkedItemList = new ArrayList<Pair<String, String>>();
		for(int i = 0; i < resultList.getLength(); i++) {
			auditFormQuestionLinkedItemList.add(XMLParseUtils.parseAuditFormQuestionLinkedItemFromNode(mContext, resultList.item(i)));
		}
		return auditFormQuestionLinkedItemList;
	}
	

	public ArrayList<FormQuestionItem> getAuditFormResponseListQuestion(long formId, String responseId) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("FormId", "" + formId);
		// String concatenation turns a null responseId into the text "null" rather than leaving
		// the parameter null.
		soapParams.put("ResponseId", "" + responseId);

		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("AppFormResponseListQuestion", soapParams))
				.getElementsByTagName("result");
		if(resultList.getLength() == 0)
			return new ArrayList<>();
		
		ArrayList<FormQuestionItem> auditFormListQuestionList = new ArrayList<FormQuestionItem>();
		for(int i = 0; i < resultList.getLength(); i++) {
			// The parser may return null for a node; such entries are skipped, so the list can be
			// shorter than the number of "result" elements.
			FormQuestionItem question = XMLParseUtils.parseAuditFormResponseListQuestionFromNode(mContext, resultList.item(i));
			if(question != null)
				auditFormListQuestionList.add(question);
		}
		return auditFormListQuestionList;
	}
	

	public ArrayList<FormQuestionItem> getAuditFormResponseListQuestionItem(String responseId) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("ResponseId", responseId);

		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("AppFormResponseListQuestionItem", soapParams))
				.getElementsByTagName("result");
		if(resultList.getLength() == 0)
			return new ArrayList<>();
		
		ArrayList<FormQuestionItem> auditFormQuestionItemList = new ArrayList<FormQuestionItem>();
		for(int i = 0; i < resultList.getLength(); i++) {
			// Null results from the parser are skipped here, while
			// getAuditFormResponseListQuestionItemAnalyse uses the same parser and adds nulls to
			// its list.
			FormQuestionItem formQuestionItem = XMLParseUtils.parseAuditFormResponseListQuestionItemFromNode(mContext, resultList.item(i));
			if(formQuestionItem != null)
				auditFormQuestionItemList.add(formQuestionItem);
		}
		return auditFormQuestionItemList;
	}

	/**
	 * Fills the passed form in place and returns the same instance; when the response has no
	 * "result" element the form comes back unchanged.
	 */
	public Form getResponseData(Form audit) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("FormId", String.valueOf(audit.getId()));
		soapParams.put("ResponseId", audit.getResponseId());
		NodeList auditMainDataList = SoapHttpApi.getDomElement(callApiMethod("AuditFormResponseMainData", soapParams))
				.getElementsByTagName("result");
		if(auditMainDataList.getLength() == 0)
			return audit;

		// Only the first result's child elements are read; unknown element names are ignored, so
		// fields the server leaves out keep their earlier values.
		for (int j = 0; j < auditMainDataList.item(0).getChildNodes().getLength(); j++) {
			Node auditMainData = auditMainDataList.item(0).getChildNodes().item(j);
			String auditMainDateValue = auditMainData.getTextContent();
			if(auditMainData.getNodeName().equals("AnnuaireName")) {
				audit.setUserName(auditMainDateValue);
			} else if(auditMainData.getNodeName().equals("StructItemName")) {
				audit.setStructName(auditMainDateValue);
			}else if(auditMainData.getNodeName().equals("AppFormScan")) {
				audit.setScanResult(auditMainDateValue);
			}else if(auditMainData.getNodeName().equals("AppResponseComment")) {
				audit.setComment(auditMainDateValue);
			}else if(auditMainData.getNodeName().equals("AppResponseDate")) {
				audit.setResponseDate(BaseWSControlImpl.getSOAPDateLong(auditMainDateValue));
			}
		}
		return audit;
	}



	public ArrayList<FormQuestionItem> getAuditFormResponseListQuestionItemAnalyse(String responseId) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("ResponseId", responseId);

		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("AppFormResponseListQuestionItemAnalyse", soapParams))
				.getElementsByTagName("result");
		if(resultList.getLength() == 0)
			return new ArrayList<>();
		
		ArrayList<FormQuestionItem> auditFormQuestionItemList = new ArrayList<FormQuestionItem>();
		for(int i = 0; i < resultList.getLength(); i++) {
			// Nulls from the parser are added as they are, so callers of this method must expect
			// null entries.
			auditFormQuestionItemList.add(XMLParseUtils.parseAuditFormResponseListQuestionItemFromNode(mContext, resultList.item(i)));
		}
		return auditFormQuestionItemList;
	}

	
	public ArrayList<AuditFormStructure> getAuditStructureList(String annuaireId) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("AnnuaireId", "" + annuaireId);

		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("AuditFormStructure", soapParams))
				.getElementsByTagName("result");
		if(resultList.getLength() == 0)
			return new ArrayList<>();
		
		ArrayList<AuditFormStructure> auditFormStructureList = new ArrayList<AuditFormStructure>();
		for(int i = 0; i < resultList.getLength(); i++) {
			auditFormStructureList.add(XMLParseUtils.parseAuditFormStructureFromNode(mContext, resultList.item(i)));
		}
		return auditFormStructureList;
	}
	
	
	/**
	 * Returns the id of the new response, or -1 when the server sends no "result" element.
	 */
	public long auditSaveForm(String annuaireId, long auditFormId, long structureItemId, String scanResult) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		// String.valueOf on a null annuaireId sends the text "null".
		soapParams.put("Annuaireid", String.valueOf(annuaireId));
		soapParams.put("FormId", String.valueOf(auditFormId));
		soapParams.put("StructItemId", String.valueOf(structureItemId));
		// A null scan result is sent as an empty string so the "scan" parameter is always present.
		soapParams.put("scan", scanResult == null ? "" : scanResult);

		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("AuditFormSave", soapParams))
				.getElementsByTagName("result");
		if(resultList.getLength() == 0)
			return -1;
		
		// Only the first "result" is read; non-numeric text throws NumberFormatException to the
		// caller.
		return Long.parseLong(resultList.item(0).getTextContent());
	}
	

	/**
	 * The save methods below report success only when their own result element holds exactly "1";
	 * a missing element or any other text gives false.
	 */
	public boolean auditSaveFormText(long responseId, String questionId, String text) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("ResponseId", String.valueOf(responseId));
		// String.valueOf on a null questionId sends the text "null", not an empty value.
		soapParams.put("QuestionId", String.valueOf(questionId));
		soapParams.put("MyResponse", text);

		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("AppFormTextSave", soapParams))
				.getElementsByTagName("AppFormTextSaveResult");
		if(resultList.getLength() == 0)
			return false;
		
		return "1".equals(resultList.item(0).getTextContent());
	}
	

	public boolean auditSaveFormDate(long responseId, String questionId, String date) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("ResponseId", String.valueOf(responseId));
		soapParams.put("QuestionId", String.valueOf(questionId));
		soapParams.put("MyResponse", date);
		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("AppFormDateSave", soapParams))
				.getElementsByTagName("AppFormDateSaveResult");
		if(resultList.getLength() == 0)
			return false;
		
		return "1".equals(resultList.item(0).getTextContent());
	}
	

	public boolean auditSaveFormItems(long responseId, String formQuestionItemId) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("ResponseId", String.valueOf(responseId));
		soapParams.put("ItemId", String.valueOf(formQuestionItemId));
		
		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("AppFormItemSave", soapParams))
				.getElementsByTagName("AppFormItemSaveResult");
		if(resultList.getLength() == 0)
			return false;
		
		return "1".equals(resultList.item(0).getTextContent());
	}
	

	public boolean auditSaveFormAnalyseItem(long responseId, String formQuestionItemId) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("ResponseId", String.valueOf(responseId));
		soapParams.put("ItemId", String.valueOf(formQuestionItemId));
		
		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("AppFormAnalyseItemSave", soapParams))
				.getElementsByTagName("AppFormAnalyseItemSaveResult");
		if(resultList.getLength() == 0)
			return false;
		
		return "1".equals(resultList.item(0).getTextContent());
	}
	

	/**
	 * The file is sent inline as base64 text with its extension in "filecode"; the whole payload
	 * lives in memory as one string.
	 */
	public boolean auditSaveFormFileSavebase64(long responseId, String questionId, String base64, String extension) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("ResponseId", String.valueOf(responseId));
		soapParams.put("QuestionId", String.valueOf(questionId));
		soapParams.put("theFile", base64);
		soapParams.put("filecode", extension);
		
		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("AppFormFileSavebase64", soapParams))
				.getElementsByTagName("AppFormFileSavebase64Result");
		if(resultList.getLength() == 0)
			return false;
		
		return "1".equals(resultList.item(0).getTextContent());
	}


	/**
	 * The response body is parsed but never inspected, so this returns true whenever the call
	 * itself does not throw.
	 */
	public boolean auditSaveFormEnd(long formId, long responseId) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("FormId", String.valueOf(formId));
		soapParams.put("ResponseId", String.valueOf(responseId));

		SoapHttpApi.getDomElement(callApiMethod("AuditFormEnd", soapParams));
		return true;
	}

	/**
	 * isValid goes over the wire as the lowercase text "true" or "false".
	 */
	public boolean auditValidateForm(long formId, String responseId, String contactId, String comment, boolean isValid) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("FormId", String.valueOf(formId));
		soapParams.put("ResponseId", String.valueOf(responseId));
		soapParams.put("AnnuaireId", contactId);
		soapParams.put("comment", comment);
		soapParams.put("Validate", isValid ? "true" : "false");

		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("AuditFormResponseValidate", soapParams))
				.getElementsByTagName("nb");
		// Success is read from the "nb" element rather than "result"; only the first "nb" counts
		// and it must be exactly "1".
		return resultList.getLength() != 0 && "1".equals(resultList.item(0).getTextContent());
	}


	public ArrayList<InterventionProject> getInterventionProjectList(String annuaireId) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("annuaireid", annuaireId);

		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("InterventionGetProjetList", soapParams))
				.getElementsByTagName("result");
		if(resultList.getLength() == 0)
			return new ArrayList<>();

		ArrayList<InterventionProject> interventionProjectList = new ArrayList<InterventionProject>();
		for(int i = 0; i < resultList.getLength(); i++) {
			interventionProjectList.add(XMLParseUtils.parseInterventionProjectFromNode(mContext, resultList.item(i)));
		}
		return interventionProjectList;
	}

	/**
	 * Same parsing as getAuditStructureList but against the intervention service, so both return
	 * AuditFormStructure objects.
	 */
	public ArrayList<AuditFormStructure> getInterventionStructureList(String annuaireId) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("AnnuaireId", "" + annuaireId);

		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("InterventionFormStructure", soapParams))
				.getElementsByTagName("result");
		if(resultList.getLength() == 0)
			return new ArrayList<>();

		ArrayList<AuditFormStructure> interventionStructureList = new ArrayList<AuditFormStructure>();
		for(int i = 0; i < resultList.getLength(); i++) {
			interventionStructureList.add(XMLParseUtils.parseAuditFormStructureFromNode(mContext, resultList.item(i)));
		}
		return interventionStructureList;
	}

	public ArrayList<InterventionTheme> getInterventionTheme(String annuaireId) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		// A null annuaireId is sent as the text "null" because of the string concatenation.
		soapParams.put("annuaireid", "" + annuaireId);

		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("InterventionGetTheme", soapParams))
				.getElementsByTagName("result");
		if(resultList.getLength() == 0)
			return new ArrayList<>();

		ArrayList<InterventionTheme> interventionThemeList = new ArrayList<InterventionTheme>();
		for(int i = 0; i < resultList.getLength(); i++) {
			interventionThemeList.add(XMLParseUtils.parseInterventionThemeFromNode(mContext, resultList.item(i)));
		}
		return interventionThemeList;
	}

	public ArrayList<Form> getInterventionFormListToFill(String annuaireId) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("annuaireid", annuaireId);

		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("InterventionGetFormListToFill", soapParams))
				.getElementsByTagName("result");
		if(resultList.getLength() == 0)
			return new ArrayList<>();

		ArrayList<Form> interventionFormList = new ArrayList<Form>();
		for(int i = 0; i < resultList.getLength(); i++) {
			interventionFormList.add(XMLParseUtils.parseInterventionFormFromNode(mContext, resultList.item(i)));
		}
		return interventionFormList;
	}

    /*
     * Each public method sends one named SOAP method through callApiMethod and reads the reply as a
     * DOM. Every request carries "appcode", read fresh from a new SessionManager on each call, and
     * "crmcode" from Configs. Parameter key casing differs between methods ("annuaireid",
     * "Annuaireid", "AnnuaireId") and is sent exactly as written, so keep each key as it is.
     */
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

    /*
     * Web service calls for campaign forms, questions and supplier (fournisseur)
     * accounts, requests and documents, with parsing of their XML responses.
     */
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

    /*
     * Each call sends the session app code and the stored CRM code to a named SOAP method, then reads
     * the reply. List calls return one item per "result" element, and an empty list when there are
     * none.
     */
	public ArrayList<MenuItem> getOvourageTypeList(String pAnnuaireId) throws Exception {
		ArrayList<MenuItem> rList = null;

		Map<String, String> attrMap = new HashMap<String, String>();
		attrMap.put("appcode", new SessionManager(mContext).getAppCode());
		attrMap.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		attrMap.put("annuaireid", pAnnuaireId);
		String xmlResult = callApiMethod("OuvrageGetOuvrageTypeList", attrMap);

		Document dom = SoapHttpApi.getDomElement(xmlResult);

		// getElementsByTagName matches "result" at any depth, in document order, so nested
		// elements with that name would also be read as items.
		NodeList nodeList = dom.getElementsByTagName("result");
		// An empty reply yields a new empty list and never null, so callers can iterate without a
		// null check.
		if (nodeList.getLength() == 0) {
			rList = new ArrayList<MenuItem>();
			return rList;
		}
		rList = new ArrayList<MenuItem>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			MenuItem item = XMLParseUtils.parseOvourageTypeFromNode(mContext, nodeList.item(i));
			rList.add(item);
		}
		return rList;
	}

	public ArrayList<Long> getOvouragePointageRight(String pAnnuaireId) throws Exception {
		ArrayList<Long> rList = null;

		Map<String, String> attrMap = new HashMap<String, String>();
		attrMap.put("appcode", new SessionManager(mContext).getAppCode());
		attrMap.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		attrMap.put("annuaireid", pAnnuaireId);
		String xmlResult = callApiMethod("OuvrageGetOuvragePointageRight", attrMap);

		Document dom = SoapHttpApi.getDomElement(xmlResult);

		NodeList nodeList = dom.getElementsByTagName("result");
		if (nodeList.getLength() == 0) {
			rList = new ArrayList<Long>();
			return rList;
		}
		rList = new ArrayList<Long>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			// Each result's first child must hold a decimal long. A result with no children raises
			// a NullPointerException, and bad text raises NumberFormatException.
			Long item = Long.parseLong(nodeList.item(i).getFirstChild().getTextContent());
			rList.add(item);
		}
		return rList;
	}

	public ArrayList<Form> getOvourageFormList(String pAnnuaireId) throws Exception {
		ArrayList<Form> rList = null;

		Map<String, String> attrMap = new HashMap<String, String>();
		attrMap.put("appcode", new SessionManager(mContext).getAppCode());
		attrMap.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		attrMap.put("annuaireid", pAnnuaireId);
		String xmlResult = callApiMethod("OuvrageGetFormList", attrMap);

		Document dom = SoapHttpApi.getDomElement(xmlResult);

		NodeList nodeList = dom.getElementsByTagName("result");
		if (nodeList.getLength() == 0) {
			rList = new ArrayList<Form>();
			return rList;
		}
		rList = new ArrayList<Form>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Form item = XMLParseUtils.parseOvourageFormFromNode(mContext, nodeList.item(i));
			rList.add(item);
		}
		return rList;
	}

	public ArrayList<MenuItem> getOvourageDynamicSectionList(String pAnnuaireId) throws Exception {
		ArrayList<MenuItem> rList = null;

		Map<String, String> attrMap = new HashMap<String, String>();
		attrMap.put("appcode", new SessionManager(mContext).getAppCode());
		attrMap.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		attrMap.put("annuaireid", pAnnuaireId);
		String xmlResult = callApiMethod("OuvrageGetDynamicSection", attrMap);

		Document dom = SoapHttpApi.getDomElement(xmlResult);

		NodeList nodeList = dom.getElementsByTagName("result");
		if (nodeList.getLength() == 0) {
			rList = new ArrayList<MenuItem>();
			return rList;
		}
		rList = new ArrayList<MenuItem>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			MenuItem item = XMLParseUtils.parseOvourageDynamicSectionFromNode(mContext, nodeList.item(i));
			rList.add(item);
		}
		return rList;
	}

	public ArrayList<Form> getOvourageFormListToTrait(String pAnnuaireId) throws Exception {
		ArrayList<Form> rList = null;

		Map<String, String> attrMap = new HashMap<String, String>();
		attrMap.put("appcode", new SessionManager(mContext).getAppCode());
		attrMap.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		attrMap.put("annuaireid", pAnnuaireId);
		String xmlResult = callApiMethod("OuvrageGetFormToTrait", attrMap);

		Document dom = SoapHttpApi.getDomElement(xmlResult);

		NodeList nodeList = dom.getElementsByTagName("result");
		if (nodeList.getLength() == 0) {
			rList = new ArrayList<Form>();
			return rList;
		}
		rList = new ArrayList<Form>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Form item = XMLParseUtils.parseOvourageFormTraitFromNode(mContext, nodeList.item(i));
			rList.add(item);
		}
		return rList;
	}

	public ArrayList<Task> getOvourageTaskList(String pAnnuaireId, long ouvrageId) throws Exception {
		ArrayList<Task> rList = null;

		Map<String, String> attrMap = new HashMap<String, String>();
		attrMap.put("appcode", new SessionManager(mContext).getAppCode());
		attrMap.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		// The work id is sent as decimal text next to the directory id.
		attrMap.put("ouvrageid", String.valueOf(ouvrageId));
		attrMap.put("annuaireid", pAnnuaireId);
		String xmlResult = callApiMethod("CRMGetTasksByOuvrage", attrMap);

		Document dom = SoapHttpApi.getDomElement(xmlResult);

		NodeList nodeList = dom.getElementsByTagName("result");
		if (nodeList.getLength() == 0) {
			rList = new ArrayList<Task>();
			return rList;
		}
		rList = new ArrayList<Task>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Task item = XMLParseUtils.parseTaskFromNode(mContext, nodeList.item(i));
			rList.add(item);
		}
		return rList;
	}

	public ArrayList<Form> getOvourageFormListToValidate(String pAnnuaireId) throws Exception {
		ArrayList<Form> rList = null;

		Map<String, String> attrMap = new HashMap<String, String>();
		attrMap.put("appcode", new SessionManager(mContext).getAppCode());
		attrMap.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		attrMap.put("annuaireid", pAnnuaireId);
		String xmlResult = callApiMethod("OuvrageGetFormToValidate", attrMap);

		Document dom = SoapHttpApi.getDomElement(xmlResult);

		NodeList nodeList = dom.getElementsByTagName("result");
		if (nodeList.getLength() == 0) {
			rList = new ArrayList<Form>();
			return rList;
		}
		rList = new ArrayList<Form>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			// This uses the same parser as the traitement lists, so the forms to validate are
			// expected to have that node layout.
			Form item = XMLParseUtils.parseOvourageFormTraitFromNode(mContext, nodeList.item(i));
			rList.add(item);
		}
		return rList;
	}

	public ArrayList<Form> getOvourageFormTraitListToValidate(String pAnnuaireId) throws Exception {
		ArrayList<Form> rList = null;

		Map<String, String> attrMap = new HashMap<String, String>();
		attrMap.put("appcode", new SessionManager(mContext).getAppCode());
		attrMap.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		attrMap.put("annuaireid", pAnnuaireId);
		String xmlResult = callApiMethod("OuvrageGetTraitementToValidate", attrMap);

		Document dom = SoapHttpApi.getDomElement(xmlResult);

		NodeList nodeList = dom.getElementsByTagName("result");
		if (nodeList.getLength() == 0) {
			rList = new ArrayList<Form>();
			return rList;
		}
		rList = new ArrayList<Form>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Form item = XMLParseUtils.parseOvourageFormTraitFromNode(mContext, nodeList.item(i));
			rList.add(item);
		}
		return rList;
	}

	public ArrayList<Fournisseur> getOvourageFounisseurList(String pAnnuaireId) throws Exception {
		ArrayList<Fournisseur> rList = null;

		Map<String, String> attrMap = new HashMap<String, String>();
		attrMap.put("appcode", new SessionManager(mContext).getAppCode());
		attrMap.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		attrMap.put("annuaireid", pAnnuaireId);
		String xmlResult = callApiMethod("OuvrageGetFournisseurList", attrMap);

		Document dom = SoapHttpApi.getDomElement(xmlResult);

		NodeList nodeList = dom.getElementsByTagName("result");
		if (nodeList.getLength() == 0) {
			rList = new ArrayList<Fournisseur>();
			return rList;
		}
		rList = new ArrayList<Fournisseur>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Fournisseur item = XMLParseUtils.parseFournisseurFromNode(mContext, nodeList.item(i));
			rList.add(item);
		}
		return rList;
	}


	public ArrayList<Fournisseur> getOvourageThemeList() throws Exception {
		ArrayList<Fournisseur> rList = null;

		Map<String, String> attrMap = new HashMap<String, String>();
		attrMap.put("appcode", new SessionManager(mContext).getAppCode());
		attrMap.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		String xmlResult = callApiMethod("OuvrageGetThemeList", attrMap);

		Document dom = SoapHttpApi.getDomElement(xmlResult);

		NodeList nodeList = dom.getElementsByTagName("result");
		if (nodeList.getLength() == 0) {
			rList = new ArrayList<Fournisseur>();
			return rList;
		}
		rList = new ArrayList<Fournisseur>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Fournisseur item = XMLParseUtils.parseOvourageThemeFromNode(mContext, nodeList.item(i));
			rList.add(item);
		}
		return rList;
	}

	public ArrayList<Fournisseur> getOvourageThemeOvourageList(String annuaire) throws Exception {
		ArrayList<Fournisseur> rList = null;

		Map<String, String> attrMap = new HashMap<String, String>();
		attrMap.put("appcode", new SessionManager(mContext).getAppCode());
		attrMap.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		// This method sends "annuaire", not "annuaireid" as the other list calls do.
		attrMap.put("annuaire", annuaire);
		String xmlResult = callApiMethod("OuvrageGetThemeListOuvrage", attrMap);

		Document dom = SoapHttpApi.getDomElement(xmlResult);

		NodeList nodeList = dom.getElementsByTagName("result");
		if (nodeList.getLength() == 0) {
			rList = new ArrayList<Fournisseur>();
			return rList;
		}
		rList = new ArrayList<Fournisseur>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			// A Fournisseur is filled directly from the child elements. Children with other names,
			// including whitespace text nodes, are skipped, and fields whose child is absent keep
			// their defaults.
			Fournisseur item = new Fournisseur();
			Node node = nodeList.item(i);
			NodeList children = node.getChildNodes();
			for (int x = 0; x < children.getLength(); x++) {
				Node tmp = children.item(x);
				String value = tmp.getTextContent();
				if (tmp.getNodeName().equals("ThemeId")) {
					// ThemeId and OuvrageId must be numeric when present; empty text throws
					// NumberFormatException.
					item.setId(Long.parseLong(value));
				} else if (tmp.getNodeName().equals("OuvrageFormSection")) {
					item.setType(value);
				} else if (tmp.getNodeName().equals("OuvrageId")) {
					item.setOurageId(Long.parseLong(value));
				}
			}
			rList.add(item);
		}
		return rList;
	}

	public ArrayList<FormQuestion> getOuvorageFormQuestion(String pAnnuaireId) throws Exception {
		ArrayList<FormQuestion> rList = null;

		Map<String, String> attrMap = new HashMap<String, String>();
		attrMap.put("appcode", new SessionManager(mContext).getAppCode());
		attrMap.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		attrMap.put("annuaireid", pAnnuaireId);
		String xmlResult = callApiMethod("OuvrageFormQuestion", attrMap);

		Document dom = SoapHttpApi.getDomElement(xmlResult);

		NodeList nodeList = dom.getElementsByTagName("result");
		if (nodeList.getLength() == 0) {
			rList = new ArrayList<FormQuestion>();
			return rList;
		}
		rList = new ArrayList<FormQuestion>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			FormQuestion item = XMLParseUtils.parseOvourageFormQuestionFromNode(mContext, nodeList.item(i));
			rList.add(item);
		}
		return rList;
	}

	public ArrayList<FormQuestionItem> getOvourageFormQuestionItem(String pAnnuaireId) throws Exception {
		ArrayList<FormQuestionItem> rList = null;

		Map<String, String> attrMap = new HashMap<String, String>();
		attrMap.put("appcode", new SessionManager(mContext).getAppCode());
		attrMap.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		attrMap.put("annuaireid", pAnnuaireId);
		String xmlResult = callApiMethod("OuvrageFormQuestionItem", attrMap);

		Document dom = SoapHttpApi.getDomElement(xmlResult);

		NodeList nodeList = dom.getElementsByTagName("result");
		if (nodeList.getLength() == 0) {
			rList = new ArrayList<FormQuestionItem>();
			return rList;
		}
		rList = new ArrayList<FormQuestionItem>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			FormQuestionItem item = XMLParseUtils.parseOvourageItemFromNode(mContext, nodeList.item(i));
			rList.add(item);
		}
		return rList;
	}

	public ArrayList<Pair<String, String>> getOvourageFormQuestionLinkedItem(String pAnnuaireId) throws Exception {
		ArrayList<Pair<String, String>> rList = null;

		Map<String, String> attrMap = new HashMap<String, String>();
		attrMap.put("appcode", new SessionManager(mContext).getAppCode());
		attrMap.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		attrMap.put("annuaireid", pAnnuaireId);
		String xmlResult = callApiMethod("OuvrageFormQuestionLinkedItem", attrMap);

		Document dom = SoapHttpApi.getDomElement(xmlResult);

		NodeList nodeList = dom.getElementsByTagName("result");
		if (nodeList.getLength() == 0) {
			rList = new ArrayList<Pair<String, String>>();
			return rList;
		}
		rList = new ArrayList<Pair<String, String>>();
		for (int i = 0; i < nodeList.getLength(); i++) {

			Node nNode = nodeList.item(i);
			// Both ids start as empty strings, so a result missing either child still gives a pair
			// with "" in that slot instead of null.
			String questionId = "";
			String itemId = "";
			NodeList children2 = nNode.getChildNodes();
			for (int i2 = 0; i2 < children2.getLength(); i2++) {
				Node tmp2 = children2.item(i2);
				String value = tmp2.getTextContent();
				if (tmp2.getNodeName().equals("OuvrageFormQuestId")) {
					questionId = value;
				} else if (tmp2.getNodeName().equals("OuvrageFormQItemId")) {
					itemId = value;
				}
			}
			// The pair holds the question id first and the item id second.
			Pair<String, String> item = new Pair<String, String>(questionId, itemId);

			rList.add(item);
		}
		return rList;
	}


	public ArrayList<OvourageStructure> getOvourageStructure(String pAnnuaireId) throws Exception {
		ArrayList<OvourageStructure> rList = null;

		Map<String, String> attrMap = new HashMap<String, String>();
		attrMap.put("appcode", new SessionManager(mContext).getAppCode());
		attrMap.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		attrMap.put("annuaireid", pAnnuaireId);
		String xmlResult = callApiMethod("OuvrageGetStructureList", attrMap);

		Document dom = SoapHttpApi.getDomElement(xmlResult);

		NodeList nodeList = dom.getElementsByTagName("result");
		if (nodeList.getLength() == 0) {
			rList = new ArrayList<OvourageStructure>();
			return rList;
		}
		rList = new ArrayList<OvourageStructure>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			OvourageStructure item = XMLParseUtils.parseOvourageStructureFromNode(mContext, nodeList.item(i));
			rList.add(item);
		}
		return rList;
	}


	public ArrayList<OvourageRequest> getOvourageRequest(String pAnnuaireId) throws Exception {
		ArrayList<OvourageRequest> rList = null;

		Map<String, String> attrMap = new HashMap<String, String>();
		attrMap.put("appcode", new SessionManager(mContext).getAppCode());
		attrMap.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		attrMap.put("annuaireid", pAnnuaireId);
		String xmlResult = callApiMethod("OuvrageGetRequestList", attrMap);

		Document dom = SoapHttpApi.getDomElement(xmlResult);

		NodeList nodeList = dom.getElementsByTagName("result");
		if (nodeList.getLength() == 0) {
			rList = new ArrayList<OvourageRequest>();
			return rList;
		}
		rList = new ArrayList<OvourageRequest>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			OvourageRequest item = XMLParseUtils.parseOvourageRequestFromNode(mContext, nodeList.item(i));
			rList.add(item);
		}
		return rList;
	}

	public ArrayList<OvourageZone> getOvourageZone(String pAnnuaireId) throws Exception {
		ArrayList<OvourageZone> rList = null;

		Map<String, String> attrMap = new HashMap<String, String>();
		attrMap.put("appcode", new SessionManager(mContext).getAppCode());
		attrMap.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		attrMap.put("annuaireid", pAnnuaireId);
		String xmlResult = callApiMethod("OuvrageGetZoneList", attrMap);

		Document dom = SoapHttpApi.getDomElement(xmlResult);

		NodeList nodeList = dom.getElementsByTagName("result");
		if (nodeList.getLength() == 0) {
			rList = new ArrayList<OvourageZone>();
			return rList;
		}
		rList = new ArrayList<OvourageZone>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			OvourageZone item = XMLParseUtils.parseOvourageZoneFromNode(mContext, nodeList.item(i));
			rList.add(item);
		}
		return rList;
	}


	public ArrayList<OvourageDoc> getOvourageDoc(String pAnnuaireId) throws Exception{
		ArrayList<OvourageDoc> rList = null;

		Map<String, String> attrMap = new HashMap<String, String>();
		attrMap.put("appcode", new SessionManager(mContext).getAppCode());
		attrMap.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		attrMap.put("annuaireid", pAnnuaireId);
		String xmlResult = callApiMethod("OuvrageGetPDFList", attrMap);

		Document dom = SoapHttpApi.getDomElement(xmlResult);

		NodeList nodeList = dom.getElementsByTagName("result");
		if (nodeList.getLength() == 0) {
			rList = new ArrayList<OvourageDoc>();
			return rList;
		}
		rList = new ArrayList<OvourageDoc>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			OvourageDoc item = XMLParseUtils.parseOvourageDocFromNode(mContext, nodeList.item(i));
			rList.add(item);
		}
		return rList;
	}


	/**
	 * The response is parsed but nothing is read from it, so success is known only because no
	 * exception was thrown.
	 */
	public void validateRequest(String annuaireId, long pRequestId, int pStatus, String pComment) throws Exception {
		Map<String, String> attrMap = new HashMap<String, String>();
		attrMap.put("appcode", new SessionManager(mContext).getAppCode());
		attrMap.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		attrMap.put("annuaireid", annuaireId);
		attrMap.put("requestid", String.valueOf(pRequestId));
		attrMap.put("statut", String.valueOf(pStatus));
		attrMap.put("comment", pComment);
		String xmlResult = callApiMethod("OuvrageRequestValidate", attrMap);
		Document dom = SoapHttpApi.getDomElement(xmlResult);
	}

	public long addOvourageRequest(OvourageRequest pRequest, String annuaireId) throws Exception {
		Map<String, String> attrMap = new HashMap<String, String>();
		attrMap.put("appcode", new SessionManager(mContext).getAppCode());
		attrMap.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		// This key is spelled "annuaireId", while the read calls use "annuaireid"; the map is
		// case-sensitive, so the spelling is sent as written.
		attrMap.put("annuaireId", annuaireId);
		attrMap.put("ouvrageid", String.valueOf(pRequest.getOvourageId()));
		attrMap.put("FormId", String.valueOf(pRequest.getFormId()));
		attrMap.put("ItemId", String.valueOf(pRequest.getStructItemId()));
		attrMap.put("fournisseurid", String.valueOf(pRequest.getFournisseurId()));
		// String.valueOf on a null comment sends the text "null", not an empty value.
		attrMap.put("comment", String.valueOf(pRequest.getRequestComment()));
		attrMap.put("langue", new SessionManager(IApplication.getInstance()).getLanguage());

		String xmlResult = callApiMethod("OuvrageSendRequest", attrMap);

		Document dom = SoapHttpApi.getDomElement(xmlResult);
		NodeList nodeList = dom.getElementsByTagName("OuvrageSendRequestResult");
		// The first OuvrageSendRequestResult element must hold a plain long; a missing element or
		// non-numeric text throws, and the caller gets an exception, not a code.
		long returnCode = Long.parseLong(nodeList.item(0).getTextContent());
		return returnCode;
	}

	public OvourageZone addOvourageZone(OvourageZone pZone, String annuaireId) throws Exception {
		// Dates are sent with the zone offset written as +hh:mm
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		// SimpleDateFormat's "Z" writes the offset as +hhmm, for example 2015-03-02T10:15:00+0100;
		// splitting off the last two characters gives 2015-03-02T10:15:00+01:00. This assumes the
		// formatted string always ends in the four offset digits.
		String dateTime1 = simpleDateFormat.format(new Date(pZone.getBeginDate()));
		// Removing "GMT" keeps the string ending in bare offset digits if the formatter ever emits
		// a GMT prefix, so the colon still lands before the minutes.
		dateTime1 = dateTime1.replace("GMT", "");
		int re = dateTime1.length();
		// The colon is inserted two characters from the end, between offset hours and minutes;
		// anything after the minutes would put it in the wrong place.
		String startTime = dateTime1.substring(0, re - 2) + ":" + dateTime1.substring(re - 2);
		// A fresh formatter with the same pattern is used for the end date, so both dates carry
		// the device's default time zone offset.
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		String dateTime2 = simpleDateFormat.format(new Date(pZone.getEndDate()));

		dateTime2 = dateTime2.replace("GMT", "");
		int re2 = dateTime2.length();
		// Same +hhmm to +hh:mm rewrite as the begin date, applied to the end date.
		String endTime = dateTime2.substring(0, re2 - 2) + ":" + dateTime2.substring(re2 - 2);

		Map<String, String> attrMap = new HashMap<String, String>();
		attrMap.put("appcode", new SessionManager(mContext).getAppCode());
		attrMap.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		// This key is spelled "Annuaireid"; addOvourageDoc sends the same spelling.
		attrMap.put("Annuaireid", annuaireId);
		attrMap.put("StructItemId", String.valueOf(pZone.getStructItemId()));
		attrMap.put("zonename", pZone.getName());
		attrMap.put("zonebegindate", startTime);
		attrMap.put("zoneenddate", endTime);
		attrMap.put("zonecomment", pZone.getComment());
		// With no picture path, both file fields are still sent as empty strings, so the request
		// always has the same set of keys.
		if (TextUtils.isEmpty(pZone.getPicture())) {
			attrMap.put("theFile", "");
			attrMap.put("filecode", "");
		} else {

			File file = new File(pZone.getPicture());
			// A path that no longer points to a file is treated like no picture, and empty file
			// fields are sent instead of failing.
			if (file.exists()) {
				attrMap.put("theFile", file.getName());
				// The whole file is read and Base64-encoded into the request, so a large picture
				// becomes a large SOAP payload.
				attrMap.put("filecode", CreateBase64FromFile.getBase64FromFile(file));
			} else {
				attrMap.put("theFile", "");
				attrMap.put("filecode", "");
			}
		}
		String xmlResult = callApiMethod("OuvrageZoneSave", attrMap);

		Document dom = SoapHttpApi.getDomElement(xmlResult);

		NodeList nodeList = dom.getElementsByTagName("result");

		// Only the first "result" node is parsed as the saved zone. If the response has none,
		// item(0) yields null and the parser receives null.
		OvourageZone zone = XMLParseUtils.parseOvourageZoneFromNode(mContext, nodeList.item(0));

		return zone;
	}

	public long addOvourageDoc(OvourageDoc pDoc, String annuaireId) throws Exception{

		// Dates are sent with the zone offset written as +hh:mm
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		// The begin date is formatted in the device's default zone and reshaped from +hhmm to
		// +hh:mm below, for example +0200 becomes +02:00.
		String dateTime1 = simpleDateFormat.format(new Date(pDoc.getDateBegin()));
		dateTime1 = dateTime1.replace("GMT", "");
		int re = dateTime1.length();
		String startTime = dateTime1.substring(0, re - 2) + ":" + dateTime1.substring(re - 2);

		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		String dateTime2 = simpleDateFormat.format(new Date(pDoc.getDateEnd()));

		dateTime2 = dateTime2.replace("GMT", "");
		int re2 = dateTime2.length();
		// Same offset rewrite as the begin date; the two dates must stay in the same format
		// because they are sent as a pair.
		String endTime = dateTime2.substring(0, re2 - 2) + ":" + dateTime2.substring(re2 - 2);

		Map<String, String> attrMap = new HashMap<String, String>();
		attrMap.put("appcode", new SessionManager(mContext).getAppCode());
		attrMap.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		attrMap.put("Annuaireid", annuaireId);
		attrMap.put("FormId", String.valueOf(pDoc.getFormId()));
		attrMap.put("fournisseurid", String.valueOf(pDoc.getFournisseurId()));
		attrMap.put("zoneid", String.valueOf(pDoc.getZoneId()));
		attrMap.put("formbegindate", startTime);
		attrMap.put("formenddate", endTime);

		String xmlResult = callApiMethod("OuvrageFormSave", attrMap);
		Document dom = SoapHttpApi.getDomElement(xmlResult);
		NodeList nodeList = dom.getElementsByTagName("OuvrageFormSaveResult");
		// The call returns the first OuvrageFormSaveResult value as a long and throws if that
		// element is absent or not numeric.
		long returnCode = Long.parseLong(nodeList.item(0).getTextContent());
		return returnCode;
	}
	//API OUVRAGE

	//Save a document of an ouvrage form
	public long addOvourageDoc2(OvourageDoc doc, String ouvrageId)throws Exception{
		String methodName = "OuvrageFormDocSave";

		// The formatter uses the device's default time zone, so the offset sent reflects where the
		// phone is, not a fixed zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

		//Turn the "+0100" zone offset into "+01:00"
		String goal = sdf.format(new Date(doc.getDateBegin())).replace("GMT", "");
		// SimpleDateFormat's Z pattern yields an offset such as "+0100", so the last two
		// characters are split off with a colon between: "2024-03-05T14:30:00+0100" becomes
		// "2024-03-05T14:30:00+01:00". The output is assumed to end in a four-digit offset; a
		// shorter string would throw here.
		String dateDebut = goal.substring(0, goal.length() - 2) + ":"+ goal.substring(goal.length() - 2);

		goal = sdf.format(new Date(doc.getDateEnd())).replace("GMT", "");
		// Same offset rewrite as for the begin date, applied to the end timestamp.
		String dateFin = goal.substring(0, goal.length() - 2) + ":"+ goal.substring(goal.length() - 2);

		Map<String, String> params = new HashMap<String, String>();
		params.put("appcode", new SessionManager(mContext).getAppCode());
		params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		params.put("Annuaireid", ouvrageId);
		params.put("FormId", String.valueOf(doc.getFormId()));
		params.put("fournisseurid", String.valueOf(doc.getFournisseurId()));
		params.put("formbegindate", dateDebut);
		params.put("formenddate", dateFin);
		params.put("itemid", String.valueOf(doc.getZoneId()));

		String result = callApiMethod(methodName, params);
		Document DomElement = SoapHttpApi.getDomElement(result);
		NodeList nl = DomElement.getElementsByTagName(methodName+"Result");

		// Throws if the response has no Result element (item(0) is null) or its text is not a
		// whole number, so a failed save surfaces as an exception, not as a zero id.
		return Long.parseLong(nl.item(0).getTextContent());
	}

	//Save the questions responses
	public long ovourageSaveForm(Form form, String ouvrageId)throws Exception{
		String methodName = "OuvrageFormForm1Save";
		Map<String, String> params = new HashMap<String, String>();
		params.put("appcode", new SessionManager(mContext).getAppCode());
		params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		params.put("Annuaireid", ouvrageId);
		params.put("FormId", String.valueOf(form.getId()));
		params.put("itemid", String.valueOf(form.getStructId()));
		params.put("themeid", String.valueOf(form.getThemeId()));

		String result = callApiMethod(methodName, params);
		Document DomElement = SoapHttpApi.getDomElement(result);
		NodeList nl = DomElement.getElementsByTagName(methodName+"Result");

		return Long.parseLong(nl.item(0).getTextContent());
	}

	//Save the questions responses
	public long ovourageSaveForm2(Form form, String ouvrageId)throws Exception{
		String methodName = "OuvrageFormForm1Save";
		Map<String, String> params = new HashMap<String, String>();
		params.put("appcode", new SessionManager(mContext).getAppCode());
		params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		params.put("Annuaireid", ouvrageId);
		params.put("FormId", String.valueOf(form.getId()));
		params.put("sectionid", String.valueOf(form.getSectionId()));

		String result = callApiMethod(methodName, params);
		Document DomElement = SoapHttpApi.getDomElement(result);
		// Unlike the other save calls, the id is read from a responseid element rather than the
		// method's Result element, though the same remote method as ovourageSaveForm is called.
		NodeList nl = DomElement.getElementsByTagName("responseid");

		return Long.parseLong(nl.item(0).getTextContent());
	}

	//End the saving of a form response
	public void ouvrageFormSaveEnd(long idResponse, String ouvrageId)throws Exception{
		String methodName = "OuvrageFormSaveEnd";
		Map<String, String> params = new HashMap<String, String>();
		params.put("appcode", new SessionManager(mContext).getAppCode());
		params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		params.put("Annuaireid", ouvrageId);
		params.put("lareponse", String.valueOf(idResponse));

		String result = callApiMethod(methodName, params);
		// Only parsed so that a malformed reply throws; nothing from the response is read.
		SoapHttpApi.getDomElement(result);
	}

	//Save a form response linked to a parent response
	public long ovourageSaveFormTrait(Form form, String ouvrageId)throws Exception{
		String methodName = "OuvrageFormTraitSave";
		Map<String, String> params = new HashMap<String, String>();
		params.put("appcode", new SessionManager(mContext).getAppCode());
		params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		params.put("Annuaireid", ouvrageId);
		params.put("OuvrageId", form.getProjectId());
		params.put("FormId", String.valueOf(form.getFillFormId()));
		params.put("ResponsePereId", form.getResponseId());

		String result = callApiMethod(methodName, params);
		Document DomElement = SoapHttpApi.getDomElement(result);
		NodeList nl = DomElement.getElementsByTagName(methodName+"Result");

		return Long.parseLong(nl.item(0).getTextContent());
	}

	//End the saving of a linked form response
	public void ouvrageFormTraitSaveEnd(long idForm, String ouvrageId)throws Exception{
		String methodName = "OuvrageFormSaveEnd2";
		Map<String, String> params = new HashMap<String, String>();
		params.put("appcode", new SessionManager(mContext).getAppCode());
		params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		params.put("Annuaireid", ouvrageId);
		params.put("lareponse", String.valueOf(idForm));

		String result = callApiMethod(methodName, params);
		SoapHttpApi.getDomElement(result);
	}

	//Save the response for a text type question
	public boolean ouvrageFormTextSave(long idResponse, String questId, String reponse, long idQuestGroupe) throws Exception{
		String methodName = "OuvrageFormTextSave";
		String appCode = new SessionManager(mContext).getAppCode();
		String crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();
		Map<String, String> params = new HashMap<String, String>();
		params.put("appcode", appCode);
		params.put("crmcode", crmCode);
		params.put("ResponseId", String.valueOf(idResponse));
		params.put("QuestionId", String.valueOf(questId));
		params.put("MyResponse", reponse);
		params.put("questiongroupid", String.valueOf(idQuestGroupe));

		String result = callApiMethod(methodName, params);

		Document DomElement = SoapHttpApi.getDomElement(result);
		NodeList result1 = DomElement.getElementsByTagName(methodName+"Result");
		boolean valid1 = false;
		if (result1.getLength() == 0)
			valid1 = false;
		else {
			valid1 = result1.item(0).getTextContent().equals("1");
		}
		return valid1;
	}

	//Save the response for an integer type question
	public boolean ouvrageFormIntegerSave(long idResponse, String questId, String reponse, long idQuestGroupe) throws Exception{
		String methodName = "OuvrageFormIntegerSave";
		String appCode = new SessionManager(mContext).getAppCode();
		String crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();
		Map<String, String> params = new HashMap<String, String>();
		params.put("appcode", appCode);
		params.put("crmcode", crmCode);
		params.put("ResponseId", String.valueOf(idResponse));
		params.put("QuestionId", String.valueOf(questId));
		params.put("MyResponse", reponse);
		params.put("questiongroupid", String.valueOf(idQuestGroupe));

		String result = callApiMethod(methodName, params);

		Document DomElement = SoapHttpApi.getDomElement(result);
		NodeList result1 = DomElement.getElementsByTagName(methodName+"Result");
		boolean valid1 = false;
		if (result1.getLength() == 0)
			valid1 = false;
		else {
			valid1 = result1.item(0).getTextContent().equals("1");
		}
		return valid1;
	}

	//Save the response for a decimal type question
	public boolean ouvrageFormDecimalSave(long idResponse, String questId, String reponse, long idQuestGroupe) throws Exception{
		String methodName = "OuvrageFormDecimalSave";
		String appCode = new SessionManager(mContext).getAppCode();
		String crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();
		Map<String, String> params = new HashMap<String, String>();
		params.put("appcode", appCode);
		params.put("crmcode", crmCode);
		params.put("ResponseId", String.valueOf(idResponse));
		params.put("QuestionId", String.valueOf(questId));
		params.put("MyResponse", reponse);
		params.put("questiongroupid", String.valueOf(idQuestGroupe));

		String result = callApiMethod(methodName, params);

		Document DomElement = SoapHttpApi.getDomElement(result);
		NodeList result1 = DomElement.getElementsByTagName(methodName+"Result");
		boolean valid1 = false;
		if (result1.getLength() == 0)
			valid1 = false;
		else {
			valid1 = result1.item(0).getTextContent().equals("1");
		}
		return valid1;
	}

	//Save the response for a location type question
	public boolean ouvrageFormLocationSave(long idResponse, String questId, double lat, double log, long idQuestGroupe) throws Exception{
		String methodName = "OuvrageFormCoordinateSave";
		String appCode = new SessionManager(mContext).getAppCode();
		String crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();
		Map<String, String> params = new HashMap<String, String>();
		params.put("appcode", appCode);
		params.put("crmcode", crmCode);
		params.put("ResponseId", String.valueOf(idResponse));
		params.put("QuestionId", String.valueOf(questId));
		params.put("latitude", String.valueOf(lat));
		params.put("longitude", String.valueOf(log));
		params.put("questiongroupid", String.valueOf(idQuestGroupe));

		String result = callApiMethod(methodName, params);

		Document DomElement = SoapHttpApi.getDomElement(result);
		NodeList result1 = DomElement.getElementsByTagName(methodName+"Result");
		boolean valid1 = false;
		if (result1.getLength() == 0)
			valid1 = false;
		else {
			valid1 = result1.item(0).getTextContent().equals("1");
		}
		return valid1;
	}

	//Save the response for a date type question
	public boolean ouvrageFormDateSave(long idResponse, String questId, String reponse, long idQuestGroupe) throws Exception{
		String methodName = "OuvrageFormDateSave";
		String appCode = new SessionManager(mContext).getAppCode();
		String crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();
		Map<String, String> params = new HashMap<String, String>();
		params.put("appcode", appCode);
		params.put("crmcode", crmCode);
		params.put("ResponseId", String.valueOf(idResponse));
		params.put("QuestionId", String.valueOf(questId));
		params.put("MyResponse", reponse);
		params.put("questiongroupid", String.valueOf(idQuestGroupe));

		String result = callApiMethod(methodName, params);

		Document DomElement = SoapHttpApi.getDomElement(result);
		NodeList result1 = DomElement.getElementsByTagName(methodName+"Result");
		boolean valid1 = false;
		if (result1.getLength() == 0)
			valid1 = false;
		else {
			valid1 = result1.item(0).getTextContent().equals("1");
		}
		return valid1;
	}

	//Save the repeat loop question
	public long ouvrageFormGroupQuestionSave(long idResponse, String qQuestId) throws Exception{
		String methodName = "OuvrageFormGroupQuestionSave";
		String appCode = new SessionManager(mContext).getAppCode();
		String crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();
		Map<String, String> params = new HashMap<String, String>();
		params.put("appcode", appCode);
		params.put("crmcode", crmCode);
		params.put("ResponseId", String.valueOf(idResponse));
		params.put("QuestionId", String.valueOf(qQuestId));

		String result = callApiMethod(methodName, params);

		Document DomElement = SoapHttpApi.getDomElement(result);
		NodeList result1 = DomElement.getElementsByTagName(methodName+"Result");
		long answerId = 0;
		if (result1.getLength() == 0)
			answerId = 0;
		else {
			answerId = Long.parseLong(result1.item(0).getTextContent());
		}
		return answerId;
	}

	//Save the base64 encoded file for a file type question
	public boolean ouvrageFormFileSavebase64(long idResponse, String questId, String image64, String fileCode, long idQuestGroupe) throws Exception{
		String methodName = "OuvrageFormFileSavebase64";
		String appCode = new SessionManager(mContext).getAppCode();
		String crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();
		Map<String, String> params = new HashMap<String, String>();
		params.put("appcode", appCode);
		params.put("crmcode", crmCode);
		params.put("ResponseId", String.valueOf(idResponse));
		params.put("QuestionId", String.valueOf(questId));
		params.put("theFile", image64);
		params.put("filecode", fileCode);
		params.put("questiongroupid", String.valueOf(idQuestGroupe));

		String result = callApiMethod(methodName, params);

		Document DomElement = SoapHttpApi.getDomElement(result);
		NodeList result1 = DomElement.getElementsByTagName(methodName+"Result");
		boolean valid1 = false;
		if (result1.getLength() == 0)
			valid1 = false;
		else {
			valid1 = result1.item(0).getTextContent().equals("1");
		}
		return valid1;
	}

	//Save the chosen item for a list type question
	public boolean ouvrageFormItemSave(long idResponse, String itemId, long idQuestGroupe) throws Exception{
		String methodName = "OuvrageFormItemSave";
		String appCode = new SessionManager(mContext).getAppCode();
		String crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();
		Map<String, String> params = new HashMap<String, String>();
		params.put("appcode", appCode);
		params.put("crmcode", crmCode);
		params.put("ResponseId", String.valueOf(idResponse));
		params.put("ItemId", String.valueOf(itemId));
		params.put("questiongroupid", String.valueOf(idQuestGroupe));

		String result = callApiMethod(methodName, params);

		Document DomElement = SoapHttpApi.getDomElement(result);
		NodeList result1 = DomElement.getElementsByTagName(methodName+"Result");
		boolean valid1 = false;
		if (result1.getLength() == 0)
			valid1 = false;
		else {
			valid1 = result1.item(0).getTextContent().equals("1");
		}
		return valid1;
	}

	//Save the response for an annuaire type question
	public boolean ouvrageFormAnnuaireSave(String questId, long idResponse, String reponse, long idQuestGroupe) throws Exception{
		String methodName = "OuvrageFormAnnuaireSave";
		String appCode = new SessionManager(mContext).getAppCode();
		String crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();
		Map<String, String> params = new HashMap<String, String>();
		params.put("appcode", appCode);
		params.put("crmcode", crmCode);
		params.put("ResponseId", String.valueOf(idResponse));
		params.put("Annuaireid", String.valueOf(reponse));
		params.put("questiongroupid", String.valueOf(idQuestGroupe));
		params.put("questionid", questId);

		String result = callApiMethod(methodName, params);

		Document DomElement = SoapHttpApi.getDomElement(result);
		NodeList result1 = DomElement.getElementsByTagName(methodName+"Result");
		boolean valid1 = false;
		if (result1.getLength() == 0)
			valid1 = false;
		else {
			valid1 = result1.item(0).getTextContent().equals("1");
		}
		return valid1;

	}

	//Save the selection state of an annuaire type question response
	public boolean ouvrageFormAnnuaireSave2(String questId, long idResponse, String reponse, long idQuestGroupe, boolean selected) throws Exception{
		String methodName = "OuvrageFormAnnuaireSave2";
		String appCode = new SessionManager(mContext).getAppCode();
		String crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();
		Map<String, String> params = new HashMap<String, String>();
		params.put("appcode", appCode);
		params.put("crmcode", crmCode);
		params.put("ResponseId", String.valueOf(idResponse));
		params.put("Annuaireid", String.valueOf(reponse));
		params.put("questiongroupid", String.valueOf(idQuestGroupe));
		params.put("questionid", questId);
		params.put("selected", String.valueOf(selected));

		String result = callApiMethod(methodName, params);

		Document DomElement = SoapHttpApi.getDomElement(result);
		NodeList result1 = DomElement.getElementsByTagName(methodName+"Result");
		boolean valid1 = false;
		if (result1.getLength() == 0)
			valid1 = false;
		else {
			valid1 = result1.item(0).getTextContent().equals("1");
		}
		return valid1;

	}

	//Save the repeat loop question of an annuaire
	public long ouvrageFormGroupQuestionAnnuaireSave(String questId, String reponse, long idResponse) throws Exception{
		String methodName = "OuvrageFormGroupQuestionAnnuaireSave";
		String appCode = new SessionManager(mContext).getAppCode();
		String crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();
		Map<String, String> params = new HashMap<String, String>();
		params.put("appcode", appCode);
		params.put("crmcode", crmCode);
		params.put("ResponseId", String.valueOf(idResponse));
		params.put("Annuaireid", reponse);
		params.put("QuestionId", questId);

		String result = callApiMethod(methodName, params);

		Document DomElement = SoapHttpApi.getDomElement(result);
		NodeList nl = DomElement.getElementsByTagName(methodName+"Result");

		return Long.parseLong(nl.item(0).getTextContent());
	}

	//Save the response for a boolean type question
	public boolean ouvrageFormBooleanSave(long idResponse, String questId, boolean yesorno, long idQuestGroupe) throws Exception{
		String methodName = "OuvrageFormBooleanSave";
		String appCode = new SessionManager(mContext).getAppCode();
		String crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();
		Map<String, String> params = new HashMap<String, String>();
		params.put("appcode", appCode);
		params.put("crmcode", crmCode);
		params.put("ResponseId", String.valueOf(idResponse));
		params.put("QuestionId", String.valueOf(questId));
		params.put("response", String.valueOf(yesorno));
		params.put("questiongroupid", String.valueOf(idQuestGroupe));

		String result = callApiMethod(methodName, params);

		Document DomElement = SoapHttpApi.getDomElement(result);
		NodeList result1 = DomElement.getElementsByTagName(methodName+"Result");
		boolean valid1 = false;
		if (result1.getLength() == 0)
			valid1 = false;
		else {
			valid1 = result1.item(0).getTextContent().equals("1");
		}
		return valid1;
	}

	//Save an integer response for an event question
	public boolean ouvrageEventIntegerSave(long eventId, String questId, long idResponse, long idQuestGroupe) throws Exception{
		String methodName = "DigitalGroupEventIntegerSave";
		String appCode = new SessionManager(mContext).getAppCode();
		String crmCode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();
		Map<String, String> params = new HashMap<String, String>();
		params.put("appcode", appCode);
		params.put("crmcode", crmCode);
		params.put("EventId", String.valueOf(eventId));
		params.put("QuestionId", String.valueOf(questId));
		params.put("MyResponse", String.valueOf(idResponse));
		params.put("questiongroupid", String.valueOf(idQuestGroupe));

		String result = callApiMethod(methodName, params);

		Document DomElement = SoapHttpApi.getDomElement(result);
		NodeList result1 = DomElement.getElementsByTagName(methodName+"Result");
		boolean valid1 = false;
		if (result1.getLength() == 0)
			valid1 = false;
		else {
			valid1 = result1.item(0).getTextContent().equals("1");
		}
		return valid1;
	}

	//Clôture d'une zone
	public void closeZone(String ouvrageId, long zoneId, String comment, File photoFile, File signatureFile) throws Exception{
		String methodname = "OuvrageCloseZone";
		Map<String, String> params = new HashMap<String, String>();
		params.put("appcode", new SessionManager(mContext).getAppCode());
		params.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
		params.put("annuaireid", ouvrageId);
		params.put("zoneid", String.valueOf(zoneId));
		params.put("comment", comment);

		//Send the photo and signature
		if(photoFile != null){
			if(photoFile.exists()){
				params.put("photo", photoFile.getName());
				String base64Temp = CreateBase64FromFile.getBase64FromFile(photoFile);
				params.put("photobase64", base64Temp);
			}
		}

		if(signatureFile != null){
			if(signatureFile.exists()){
				params.put("signature", signatureFile.getName());
				String base64Temp = CreateBase64FromFile.getBase64FromFile(signatureFile);
				params.put("signaturebase64", base64Temp);
			}
		}

		String result = callApiMethod(methodname, params);

		Document DomElement = SoapHttpApi.getDomElement(result);
		// The result nodes are looked up but not checked, so only a parse failure makes the close
		// fail.
		DomElement.getElementsByTagName("result");
	}

	//List the answered questions of a form response
	public ArrayList<FormQuestionItem> getOvourageFormResponseListQuestion(String ouvrageId, long formId, String responseId)throws Exception{

		String methodName = "OuvrageFormResponseListQuestion";
		Map<String, String> params = new HashMap<String, String>();
		params.put("appcode", new SessionManager(mContext).getAppCode());
		// Unlike the save methods, the CRM code comes from Configs, not from
		// SharedPreferenceHelper.
		params.put("crmcode", Configs.getCRMCode());
		// A null ouvrage id is sent as "0".
		params.put("ouvrageid", ouvrageId == null ? "0" : ouvrageId);
		params.put("FormId", formId+"");
		params.put("ResponseId", responseId);

		String result = callApiMethod(methodName, params);
		Document domElement = SoapHttpApi.getDomElement(result);
		NodeList nodes = domElement.getElementsByTagName("result");
		if (nodes.getLength() == 0)
			return new ArrayList<>();
		ArrayList<FormQuestionItem> listQuest = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) {
			FormQuestionItem questItem = XMLParseUtils.parseOvourageFormResponseListQuestionFromNode(mContext, nodes.item(i));
			// Nodes the parser cannot turn into an item are dropped, so the list can be shorter
			// than the number of result nodes.
			if(questItem != null){
				listQuest.add(questItem);
			}
		}
		return listQuest;
	}

	//List the chosen items of a form response
	public ArrayList<FormQuestionItem> getOvourageResponseQuestionItems(String responseId)throws Exception{

		String methodName = "OuvrageFormResponseListQuestionItem";
		Map<String, String> params = new HashMap<>();
		params.put("appcode", new SessionManager(mContext).getAppCode());
		params.put("crmcode", Configs.getCRMCode());
		params.put("ResponseId", responseId);

		String result = callApiMethod(methodName, params);
		Document domElement = SoapHttpApi.getDomElement(result);
		NodeList nodes = domElement.getElementsByTagName("result");
		if (nodes.getLength() == 0)
			return new ArrayList<>();
		ArrayList<FormQuestionItem> listQuest = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node itemNode = nodes.item(i);
			FormQuestionItem questItem = new FormQuestionItem();
			for (int xi = 0; xi < itemNode.getChildNodes().getLength(); xi++) {
				Node xiNode = itemNode.getChildNodes().item(xi);
				String valNode = xiNode.getTextContent();
				// Either tag name fills the id, so replies using OuvrageFormQItemId or ItemId are
				// both accepted; if both appear, the later child wins.
				if(xiNode.getNodeName().equals("OuvrageFormQItemId") || xiNode.getNodeName().equals("ItemId")){
					questItem.setId(valNode);
				} else if(xiNode.getNodeName().equals("OuvrageFormQuestId")) {
					questItem.setQuestionId(valNode);
				} else if(xiNode.getNodeName().equals("ResponseGroupeId")) {
					// Throws if ResponseGroupeId is present but not numeric, aborting the whole
					// list.
					questItem.setSectionId(Long.parseLong(valNode));
				} else if(xiNode.getNodeName().equals("OuvrageFormQuestIdPere")) {
					questItem.setLinkedQuestionId(valNode);
				} else if(xiNode.getNodeName().equals("OuvrageFormQItemLabel")) {
					questItem.setTitle(valNode);
				}
			}
			// Every result node yields an item even when no known child tag is present, leaving
			// those fields unset.
			listQuest.add(questItem);
		}
		return listQuest;
	}

	//List the selected annuaires of a form response
	public ArrayList<FormQuestionItem> ouvrageFormResponseListQuestionAnnuaire(String responseId) throws Exception{

		String methodName = "OuvrageFormResponseListQuestionAnnuaire";
		Map<String, String> params = new HashMap<>();
		params.put("appcode", new SessionManager(mContext).getAppCode());
		params.put("crmcode", Configs.getCRMCode());
		params.put("ResponseId", responseId);

		String result = callApiMethod(methodName, params);
		Document domElement = SoapHttpApi.getDomElement(result);
		NodeList nodes = domElement.getElementsByTagName("result");
		if (nodes.getLength() == 0)
			return new ArrayList<>();
		ArrayList<FormQuestionItem> listQuest = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node itemNode = nodes.item(i);
			FormQuestionItem questItem = new FormQuestionItem();
			// Defaults to selected, so entries without a ResponseIsSelected child are kept.
			boolean isSelected = true;
			for (int xi = 0; xi < itemNode.getChildNodes().getLength(); xi++) {
				Node xiNode = itemNode.getChildNodes().item(xi);
				String valNode = xiNode.getTextContent();
				if(xiNode.getNodeName().equals("AnnuaireId")){
					questItem.setId(valNode);
				} else if(xiNode.getNodeName().equals("OuvrageFormQuestId")) {
					questItem.setQuestionId(valNode);
				} else if(xiNode.getNodeName().equals("ResponseGroupeId")) {
					questItem.setSectionId(Long.parseLong(valNode));
				} else if(xiNode.getNodeName().equals("AnnuaireName")) {
					questItem.setTitle(valNode);
				} else if(xiNode.getNodeName().equals("ResponseIsSelected")) {
					// Only the exact lowercase text "true" counts as selected; "True" or "1" drops
					// the entry.
					isSelected = "true".equals(valNode);
				}
			}

			if(isSelected){
				listQuest.add(questItem);
			}
		}
		return listQuest;
	}

    /*
     * Client for the CRM SOAP methods. Each call sends the session's app code and a CRM code along
     * with its own parameters, then reads the reply as a DOM document. List methods return an empty
     * list when the reply has no "result" elements and never return null.
     */
  /**
   * Returns the directory entries recorded for one question of one form response. Entries the
   * server marks as not selected are dropped unless includeUnchecked is true.
   */
  public ArrayList<FormQuestionItem> digitalGroupGetFormListResponseQuestionAnnuaire(String responseId, String questionId, boolean includeUnchecked) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    // This method takes the CRM code from Configs, while the other methods here read it from
    // SharedPreferenceHelper. Changing either source affects only the methods that use it.
    requestParameters.put("crmcode", Configs.getCRMCode());
    requestParameters.put("questionid", questionId);
    requestParameters.put("responseid", responseId);
    Document xml = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupGetFormListResponseQuestionAnnuaire", requestParameters));
    NodeList resultNodes = xml.getElementsByTagName("result");
    ArrayList<FormQuestionItem> itemList = new ArrayList<FormQuestionItem>();
    // With no "result" elements the empty list is returned before any parsing.
    if (resultNodes.getLength() == 0) {
      return itemList;
    }
    for (int counter = 0; counter < resultNodes.getLength(); counter++) {
      Node node = resultNodes.item(counter);
      FormQuestionItem item = new FormQuestionItem();
      // An item without a selection flag counts as selected
      boolean isResultChecked = true;
      for (int i = 0; i < node.getChildNodes().getLength(); i++) {
        Node subnode = node.getChildNodes().item(i);
        String value = subnode.getTextContent();
        if (subnode.getNodeName().equals("AnnuaireId")) {
          item.setId(value);
        } else if (subnode.getNodeName().equals("ResponseQuestId")) {
          item.setQuestionId(value);
        } else if (subnode.getNodeName().equals("ResponseGroupeId")) {
          // Long.parseLong throws NumberFormatException on an empty or non-numeric group id. That
          // exception leaves the method, so no items are returned for the whole call.
          item.setSectionId(Long.parseLong(value));
        } else if (subnode.getNodeName().equals("ResponseIsSelected")) {
          // Only the exact lowercase text "true" counts as selected. "True", "1" or an empty
          // element all clear the flag.
          isResultChecked = ("true".equals(value));
        }
      }
      item.setChecked(isResultChecked);
      // The questionId argument replaces any ResponseQuestId read above, so every returned item
      // carries the id that was asked for.
      item.setQuestionId(questionId);
      // An item is always built and flagged, but it is added only when it is selected or the
      // caller asked for unselected items too.
      if (isResultChecked || includeUnchecked) {
        itemList.add(item);
      }
    }
    return itemList;
  }

  /**
   * Sends the validation answer and comment for a form response. Returns true only when the server
   * reports exactly one affected record.
   */
  public boolean ovourageValidateForm(long formId, String responseId, String annuaireId, String comment, boolean answer) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", Configs.getCRMCode());
    requestParameters.put("FormId", String.valueOf(formId));
    requestParameters.put("ResponseId", String.valueOf(responseId));
    requestParameters.put("AnnuaireId", annuaireId);
    requestParameters.put("comment", comment);
    // The flag is sent as the literal "true" or "false" text, not as a number.
    requestParameters.put("Validate", answer? "true" : "false");
    Document xml = SoapHttpApi.getDomElement(callApiMethod("OuvrageFormResponseValidate", requestParameters));
    NodeList resultNodes = xml.getElementsByTagName("nb");
    // A reply without an "nb" element is treated as a failure, not an error.
    if (resultNodes.getLength() == 0) {
      return false;
    }

    // Only the exact text "1" counts as success. Any other count, including "2", returns false.
    return "1".equals(resultNodes.item(0).getTextContent());
  }

  public ArrayList<OvourageTeam> getOvourageTeamList(String id) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", id);
    Document xml = SoapHttpApi.getDomElement(callApiMethod("OuvrageGetTeamList", requestParameters));
    NodeList membersNodes = xml.getElementsByTagName("result");
    if (membersNodes.getLength() == 0) {
      return new ArrayList<OvourageTeam>();
    }
    ArrayList<OvourageTeam> members = new ArrayList<OvourageTeam>();
    for (int i = 0; i < membersNodes.getLength(); i++) {
      OvourageTeam member = XMLParseUtils.parseOvourageTeamFromNode(mContext, membersNodes.item(i));
      members.add(member);
    }
    return members;
  }

  /**
   * Sends one attendance record for a team member on a site. The date is sent as a timestamp with
   * an explicit zone offset.
   */
  public void sendPointage(String id, long idSite, long date, OvourageTeam team) throws Exception {
    // The pattern letter Z formats the device's zone offset as "+hhmm", for example "+0100".
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    String dateStr = dateFormat.format(new Date(date));
    // This strips any "GMT" text so that only the numeric offset remains at the end of the string.
    dateStr = dateStr.replace("GMT","");
    // Turn the "+hhmm" zone offset into "+hh:mm"
    dateStr = dateStr.substring(0, dateStr.length() - 2) + ":" + dateStr.substring(dateStr.length() - 2);
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", id);
    requestParameters.put("thedate", dateStr);
    requestParameters.put("ouvrageid", String.valueOf(idSite));
    requestParameters.put("lid", String.valueOf(team.getId()));
    requestParameters.put("thetime", team.getTime());
    // The absence flag is sent as "true" or "false" via String.valueOf.
    requestParameters.put("isabsent", String.valueOf(team.isAbsent()));
    Document xml = SoapHttpApi.getDomElement(callApiMethod("OuvrageSendPointage", requestParameters));
    xml.getElementsByTagName("result");
  }

  public ArrayList<AdsCategory> getAdsCategoryList(String id) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", id);
    Document xml = SoapHttpApi.getDomElement(callApiMethod("AnnonceGetCategoryList", requestParameters));
    NodeList categoriesNodes = xml.getElementsByTagName("result");
    if (categoriesNodes.getLength() == 0) {
      return new ArrayList<AdsCategory>();
    }
    ArrayList<AdsCategory> categories = new ArrayList<AdsCategory>();
    for (int i = 0; i < categoriesNodes.getLength(); i++) {
      AdsCategory category = XMLParseUtils.parsAdsCategoryFromNode(mContext, categoriesNodes.item(i));
      categories.add(category);
    }
    return categories;
  }

  public ArrayList<AdsCategory> getAdsFilterList() throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    Document xml = SoapHttpApi.getDomElement(callApiMethod("AnnonceGetFilterList", requestParameters));
    NodeList categoriesNodes = xml.getElementsByTagName("result");
    if (categoriesNodes.getLength() == 0) {
      return new ArrayList<AdsCategory>();
    }
    ArrayList<AdsCategory> categories = new ArrayList<AdsCategory>();
    for (int i = 0; i < categoriesNodes.getLength(); i++) {
      AdsCategory category = XMLParseUtils.parsAdsFilterFromNode(mContext, categoriesNodes.item(i));
      categories.add(category);
    }
    return categories;
  }

  public ArrayList<AdsLocation> getAdsLocationList(String id) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", id);
    Document xml = SoapHttpApi.getDomElement(callApiMethod("AnnonceGetLocationList", requestParameters));
    NodeList locationsNodes = xml.getElementsByTagName("result");
    if (locationsNodes.getLength() == 0) {
      return new ArrayList<AdsLocation>();
    }
    ArrayList<AdsLocation> locations = new ArrayList<AdsLocation>();
    for (int i = 0; i < locationsNodes.getLength(); i++) {
      AdsLocation location = XMLParseUtils.parsAdsLocationFromNode(mContext, locationsNodes.item(i));
      locations.add(location);
    }
    return locations;
  }

  public ArrayList<Ads> getAdsList(String id) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", id);
    Document xml = SoapHttpApi.getDomElement(callApiMethod("AnnonceGetAnnonceList", requestParameters));
    NodeList adsNodes = xml.getElementsByTagName("result");
    if (adsNodes.getLength() == 0) {
      return new ArrayList<Ads>();
    }
    ArrayList<Ads> adds = new ArrayList<Ads>();
    for (int i = 0; i < adsNodes.getLength(); i++) {
      Ads ads = XMLParseUtils.parseAdsFromNode(mContext, adsNodes.item(i));
      adds.add(ads);
    }
    return adds;
  }

  public ArrayList<AdsMessage> getAdsMessages(String id) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", id);
    Document xml = SoapHttpApi.getDomElement(callApiMethod("AnnonceGetAnnonceMessageList", requestParameters));
    NodeList messagesNodes = xml.getElementsByTagName("result");
    if (messagesNodes.getLength() == 0) {
      return new ArrayList<AdsMessage>();
    }
    ArrayList<AdsMessage> messages = new ArrayList<AdsMessage>();
    for (int i = 0; i < messagesNodes.getLength(); i++) {
      AdsMessage message = XMLParseUtils.parsAdsMessageFromNode(mContext, messagesNodes.item(i));
      messages.add(message);
    }
    return messages;
  }

  /**
   * Posts a message on an ad and returns the message list the server sends back.
   */
  public List<AdsMessage> addAdsMessages(String id, long adsId, String message) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", id);
    requestParameters.put("annonceid", String.valueOf(adsId));
    requestParameters.put("message", message);
    Document xml = SoapHttpApi.getDomElement(callApiMethod("AnnonceAddMessage", requestParameters));
    NodeList messagesNodes = xml.getElementsByTagName("result");
    if (messagesNodes.getLength() == 0) {
      return new ArrayList<AdsMessage>();
    }
    ArrayList<AdsMessage> messages = new ArrayList<AdsMessage>();
    for (int i = 0; i < messagesNodes.getLength(); i++) {
      AdsMessage messageObj = XMLParseUtils.parsAdsMessageFromNode(mContext, messagesNodes.item(i));
      // Each parsed message is stamped with the adsId argument, so callers can rely on it even
      // when the parsed node does not set it.
      messageObj.setAdsId(adsId);
      messages.add(messageObj);
    }
    return messages;
  }

  public void removeAdsMessages(String id, long messageId) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", id);
    requestParameters.put("messageid", String.valueOf(messageId));
    SoapHttpApi.getDomElement(callApiMethod("AnnonceDeleteMessage", requestParameters));
  }

  public ArrayList<AdsPhoto> getAdsPhotoList(String id) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", id);
    Document xml = SoapHttpApi.getDomElement(callApiMethod("AnnonceGetAnnoncePhotoList", requestParameters));
    NodeList photosNodes = xml.getElementsByTagName("result");
    if (photosNodes.getLength() == 0) {
      return new ArrayList<AdsPhoto>();
    }
    ArrayList<AdsPhoto> photos = new ArrayList<AdsPhoto>();
    for (int i = 0; i < photosNodes.getLength(); i++) {
      AdsPhoto photo = XMLParseUtils.parsAdsPhotoFromNode(mContext, photosNodes.item(i));
      photos.add(photo);
    }
    return photos;
  }

  /**
   * Returns the ids of the user's favourite ads.
   */
  public ArrayList<Long> getFavouriteAds(String id) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", id);
    Document xml = SoapHttpApi.getDomElement(callApiMethod("AnnonceGetFavorisList", requestParameters));
    NodeList favoritesNodes = xml.getElementsByTagName("result");
    if (favoritesNodes.getLength() == 0) {
      return new ArrayList<Long>();
    }
    ArrayList<Long> favorites = new ArrayList<Long>();
    for (int i = 0; i < favoritesNodes.getLength(); i++) {
      // The id is taken from the first child node of each result. Non-numeric text there throws
      // NumberFormatException, and no list is returned.
      Long favoriteId = Long.parseLong(favoritesNodes.item(i).getChildNodes().item(0).getTextContent());
      favorites.add(favoriteId);
    }
    return favorites;
  }

  /**
   * Returns true only when the AnnonceCloseAnnonceResult element holds exactly "true". The reply
   * is expected to contain that element.
   */
  public boolean closeAds(String id, long adsId) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", id);
    requestParameters.put("annonceid", String.valueOf(adsId));
    Document xml = SoapHttpApi.getDomElement(callApiMethod("AnnonceCloseAnnonce", requestParameters));
    NodeList resultsNodes = xml.getElementsByTagName("AnnonceCloseAnnonceResult");
    return "true".equals(resultsNodes.item(0).getTextContent());
  }

  /**
   * Returns true only when the AnnonceRemoveAnnonceResult element holds exactly "true".
   */
  public boolean removeAds(String id, long adsId) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", id);
    requestParameters.put("annonceid", String.valueOf(adsId));
    Document xml = SoapHttpApi.getDomElement(callApiMethod("AnnonceRemoveAnnonce", requestParameters));
    NodeList resultsNodes = xml.getElementsByTagName("AnnonceRemoveAnnonceResult");
    return "true".equals(resultsNodes.item(0).getTextContent());
  }

  /**
   * Returns true only when the AnnonceAddFavorisResult element holds exactly "true".
   */
  public boolean addAdsToFavorite(String id, long adsId) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", id);
    requestParameters.put("annonceid", String.valueOf(adsId));
    Document xml = SoapHttpApi.getDomElement(callApiMethod("AnnonceAddFavoris", requestParameters));
    NodeList resultsNodes = xml.getElementsByTagName("AnnonceAddFavorisResult");
    return "true".equals(resultsNodes.item(0).getTextContent());
  }

  /**
   * Returns true only when the AnnonceRemoveFavorisResult element holds exactly "true".
   */
  public boolean removeAdsFromFavorite(String id, long adsId) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", id);
    requestParameters.put("annonceid", String.valueOf(adsId));
    Document xml = SoapHttpApi.getDomElement(callApiMethod("AnnonceRemoveFavoris", requestParameters));
    NodeList resultsNodes = xml.getElementsByTagName("AnnonceRemoveFavorisResult");
    return "true".equals(resultsNodes.item(0).getTextContent());
  }

  /**
   * Creates an ad and returns it as parsed from the first "result" element of the reply.
   */
  public Ads addAds(String id, String title, long categoryId, long itemId, double quantity, String reference, String description, long filterId, long beginDate, long endDate) throws Exception {
    // This pattern has no zone field. The offset is appended by hand below.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", id);
    requestParameters.put("titre", title);
    requestParameters.put("category", String.valueOf(categoryId));
    requestParameters.put("item", String.valueOf(itemId));
    // A double is sent in Java's decimal form, so a quantity of 2 goes out as "2.0".
    requestParameters.put("quantity", String.valueOf(quantity));
    requestParameters.put("ref", reference);
    requestParameters.put("description", description);
    requestParameters.put("filter", String.valueOf(filterId));
    // The time is formatted in the device's zone, but the "+01:00" suffix is fixed. It does not
    // follow the device's actual offset.
    requestParameters.put("begindate", dateFormat.format(new Date(beginDate)) + "+01:00");
    requestParameters.put("enddate", dateFormat.format(new Date(endDate)) + "+01:00");
    Document xml = SoapHttpApi.getDomElement(callApiMethod("AnnonceAddAnnonce", requestParameters));
    NodeList resultsNodes = xml.getElementsByTagName("result");
    // Only the first "result" element is used. Any further ones are ignored.
    return XMLParseUtils.parseAdsFromNode(mContext, resultsNodes.item(0));
  }

  /**
   * Updates an existing ad and returns the server's copy of it. The parameters match addAds, with
   * the ad id added.
   */
  public Ads updateAds(String id, long adsId, String title, long categoryId, long itemId, double quantity, String reference, String description, long filterId, long beginDate, long endDate) throws Exception {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", id);
    requestParameters.put("annonceid", String.valueOf(adsId));
    requestParameters.put("titre", title);
    requestParameters.put("category", String.valueOf(categoryId));
    requestParameters.put("item", String.valueOf(itemId));
    requestParameters.put("quantity", String.valueOf(quantity));
    requestParameters.put("ref", reference);
    requestParameters.put("description", description);
    requestParameters.put("filter", String.valueOf(filterId));
    // As in addAds, the local time is sent with a fixed "+01:00" suffix.
    requestParameters.put("begindate", dateFormat.format(new Date(beginDate)) + "+01:00");
    requestParameters.put("enddate", dateFormat.format(new Date(endDate)) + "+01:00");
    Document xml = SoapHttpApi.getDomElement(callApiMethod("AnnonceUpdateAnnonce", requestParameters));
    NodeList resultsNodes = xml.getElementsByTagName("result");
    return XMLParseUtils.parseAdsFromNode(mContext, resultsNodes.item(0));
  }

  /**
   * Uploads one picture for an ad. The image goes as the given Base64 text and its slot as a
   * decimal position.
   */
  public boolean addAdsPhoto(long adsId, String photoName, String photoB64, int position) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annonceid", String.valueOf(adsId));
    requestParameters.put("photo", photoName);
    requestParameters.put("photocode", photoB64);
    requestParameters.put("position", String.valueOf(position));
    Document xml = SoapHttpApi.getDomElement(callApiMethod("AnnonceAddPicture", requestParameters));
    NodeList resultsNodes = xml.getElementsByTagName("AnnonceAddPictureResult");
    // Success means the AnnonceAddPictureResult element holds exactly "true".
    return "true".equals(resultsNodes.item(0).getTextContent());
  }

  /**
   * Returns the service groups that can be chosen as SMS recipients.
   */
  public ArrayList<SMSRecipientList> getCRMServicesList(String annuaireId) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", annuaireId);
    Document xml = SoapHttpApi.getDomElement(callApiMethod("CRMServicesList", requestParameters));
    NodeList resultsNodes = xml.getElementsByTagName("result");
    if (resultsNodes.getLength() == 0) {
      return new ArrayList<SMSRecipientList>();
    }
    ArrayList<SMSRecipientList> serviceList = new ArrayList<SMSRecipientList>();
    for (int i = 0; i < resultsNodes.getLength(); i++) {
      SMSRecipientList service = XMLParseUtils.parseCRMServicesFromNode(mContext, resultsNodes.item(i));
      serviceList.add(service);
    }
    return serviceList;
  }

  /**
   * Returns the competence groups that can be chosen as SMS recipients. The reply is parsed with
   * the competence parser rather than the service parser.
   */
  public ArrayList<SMSRecipientList> getCRMCompetenceList(String annuaireId) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", annuaireId);
    Document xml = SoapHttpApi.getDomElement(callApiMethod("CRMCompetenceList", requestParameters));
    NodeList resultsNodes = xml.getElementsByTagName("result");
    if (resultsNodes.getLength() == 0) {
      return new ArrayList<SMSRecipientList>();
    }
    ArrayList<SMSRecipientList> serviceList = new ArrayList<SMSRecipientList>();
    for (int i = 0; i < resultsNodes.getLength(); i++) {
      SMSRecipientList service = XMLParseUtils.parseCRMCompetenceFromNode(mContext, resultsNodes.item(i));
      serviceList.add(service);
    }
    return serviceList;
  }

  public ArrayList<SMSRecipient> getCRMSMSRecipientList(String annuaireId) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", annuaireId);
    Document xml = SoapHttpApi.getDomElement(callApiMethod("CRMSMSMessageRecipientList", requestParameters));
    NodeList resultsNodes = xml.getElementsByTagName("result");
    if (resultsNodes.getLength() == 0) {
      return new ArrayList<SMSRecipient>();
    }
    ArrayList<SMSRecipient> recipientList = new ArrayList<SMSRecipient>();
    for (int i = 0; i < resultsNodes.getLength(); i++) {
      SMSRecipient recipient = XMLParseUtils.parseCRMSMSRecipientFromNode(mContext, resultsNodes.item(i));
      recipientList.add(recipient);
    }
    return recipientList;
  }

  public ArrayList<SMS> getCRMSMSList(String annuaireId) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", annuaireId);
    Document xml = SoapHttpApi.getDomElement(callApiMethod("CRMSMSMessageList", requestParameters));
    NodeList resultsNodes = xml.getElementsByTagName("result");
    if (resultsNodes.getLength() == 0) {
      return new ArrayList<SMS>();
    }
    ArrayList<SMS> list = new ArrayList<SMS>();
    for (int i = 0; i < resultsNodes.getLength(); i++) {
      SMS sms = XMLParseUtils.parseCRMSMSFromNode(mContext, resultsNodes.item(i));
      list.add(sms);
    }
    return list;
  }

  /**
   * Closes one SMS message and returns it as parsed from the first "result" element of the reply.
   */
  public SMS closeSMS(String annuaireId, long messageId) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", annuaireId);
    requestParameters.put("messageid", String.valueOf(messageId));
    Document xml = SoapHttpApi.getDomElement(callApiMethod("CRMSMSMessageClose", requestParameters));
    NodeList resultsNodes = xml.getElementsByTagName("result");
    return XMLParseUtils.parseCRMSMSFromNode(mContext, resultsNodes.item(0));
  }

    /*
     * Client for the CRM web-service methods. Each call builds a parameter map, sends it through
     * callApiMethod under a method name, and parses the XML reply into model objects. Most calls send
     * "appcode" from SessionManager and "crmcode" from SharedPreferenceHelper. The three game-save
     * calls take "crmcode" from Configs instead.
     */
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

    /*
     * Each getter sends appcode, crmcode and annuaireid to the named service and maps every "result"
     * element, in document order, to one object. Any failure in the call or the parsing is thrown to
     * the caller, so an empty list means the server answered with no rows.
     */
	public ArrayList<GraphicColumnData> getDigitalGraphicColumnXGetDataV2(String annuaireId) throws Exception{
        Map<String, String> parameterList = new HashMap<String, String>();
        parameterList.put("appcode", new SessionManager(mContext).getAppCode());
        parameterList.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        parameterList.put("annuaireid",annuaireId);
        String client = callApiMethod("GraphicColumnXGetDataV2",parameterList);
		Document doc = SoapHttpApi.getDomElement(client);
		// getElementsByTagName searches the whole document, so a "result" element nested inside
		// another one is also returned as its own entry.
		NodeList nl = doc.getElementsByTagName("result");
		// A response with no "result" elements gives a new empty list rather than null, so callers
		// can iterate without checking.
		if(nl.getLength()==0)
			return new ArrayList<GraphicColumnData>();
		ArrayList<GraphicColumnData> ouvrageFormStepList = new ArrayList<GraphicColumnData>();
		for(int i=0;i<nl.getLength();i++){
			Node item = nl.item(i);
			ouvrageFormStepList.add(XMLParseUtils.parsDigitalGraphicColumnXDataV2FromNode(mContext, item));
		}		
		return ouvrageFormStepList;
	}
	
	
	/**
	 * Same request as getDigitalGraphicColumnXGetDataV2 plus "GroupId". The group id is also set
	 * on each parsed row, so rows carry the group they were requested for.
	 */
	public ArrayList<GraphicColumnData> getDigitalGraphicColumnXGetDataV2ByGroup(String annuaireId, long groupId) throws Exception{
        Map<String, String> parameterList = new HashMap<String, String>();
        parameterList.put("appcode", new SessionManager(mContext).getAppCode());
        parameterList.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        parameterList.put("annuaireid",annuaireId);
        parameterList.put("GroupId", String.valueOf(groupId));
        String client = callApiMethod("GraphicColumnXGetDataV2ByGroup",parameterList);
		Document doc = SoapHttpApi.getDomElement(client);
		NodeList nl = doc.getElementsByTagName("result");
		if(nl.getLength()==0)
			return new ArrayList<GraphicColumnData>();
		ArrayList<GraphicColumnData> ouvrageFormStepList = new ArrayList<GraphicColumnData>();
		for(int i=0;i<nl.getLength();i++){
			Node item = nl.item(i);
			GraphicColumnData data = XMLParseUtils.parsDigitalGraphicColumnXDataV2FromNode(mContext, item);
			// The group comes from the argument, not from the response, so every row in this list
			// gets the same groupId.
			data.setGroupId(groupId);;
			ouvrageFormStepList.add(data);
		}		
		return ouvrageFormStepList;
	}
	
	
	public ArrayList<Form> getDigitalGroupFormList(String annuaireId) throws Exception{
        Map<String, String> parameterList = new HashMap<String, String>();
        parameterList.put("appcode", new SessionManager(mContext).getAppCode());
        parameterList.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        parameterList.put("annuaireid",annuaireId);
        String client = callApiMethod("DigitalGroupGetFormList",parameterList);
		Document doc = SoapHttpApi.getDomElement(client);
		NodeList nl = doc.getElementsByTagName("result");
		if(nl.getLength()==0)
			return new ArrayList<Form>();
		ArrayList<Form> ouvrageFormStepList = new ArrayList<Form>();
		for(int i=0;i<nl.getLength();i++){
			Node item = nl.item(i);
			ouvrageFormStepList.add(XMLParseUtils.parseDigitalFormFromNode(mContext, item));
		}		
		return ouvrageFormStepList;
	}
	
	public ArrayList<Form> profileGetFormList(String annuaireId) throws Exception{
        Map<String, String> parameterList = new HashMap<String, String>();
        parameterList.put("appcode", new SessionManager(mContext).getAppCode());
        parameterList.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        parameterList.put("annuaireid",annuaireId);
        String client = callApiMethod("ProfileGetFormList",parameterList);
		Document doc = SoapHttpApi.getDomElement(client);
		NodeList nl = doc.getElementsByTagName("result");
		if(nl.getLength()==0)
			return new ArrayList<Form>();
		ArrayList<Form> ouvrageFormStepList = new ArrayList<Form>();
		for(int i=0;i<nl.getLength();i++){
			Node item = nl.item(i);
			ouvrageFormStepList.add(XMLParseUtils.parseDigitalFormFromNode(mContext, item));
		}		
		return ouvrageFormStepList;
	}
	
	
	public ArrayList<FormStep> getOvourageFormStep(String annuaireId) throws Exception{
        Map<String, String> parameterList = new HashMap<String, String>();
        parameterList.put("appcode", new SessionManager(mContext).getAppCode());
        parameterList.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        parameterList.put("annuaireid",annuaireId);
        String client = callApiMethod("OuvrageFormStep",parameterList);
		Document doc = SoapHttpApi.getDomElement(client);
		NodeList nl = doc.getElementsByTagName("result");
		if(nl.getLength()==0)
			return new ArrayList<FormStep>();
		ArrayList<FormStep> ouvrageFormStepList = new ArrayList<FormStep>();
		for(int i=0;i<nl.getLength();i++){
			Node item = nl.item(i);
			ouvrageFormStepList.add(XMLParseUtils.parseDigitalFormStepFromNode(mContext, item));
		}		
		return ouvrageFormStepList;
	}
	
	
	public ArrayList<DigitalGraphic> getDigitalGroupGraphicList(String annuaireId) throws Exception{
        Map<String, String> parameterList = new HashMap<String, String>();
        parameterList.put("appcode", new SessionManager(mContext).getAppCode());
        parameterList.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        parameterList.put("annuaireid",annuaireId);
        String client = callApiMethod("DigitalGroupGraphicList",parameterList);
		Document doc = SoapHttpApi.getDomElement(client);
		NodeList nl = doc.getElementsByTagName("result");
		if(nl.getLength()==0)
			return new ArrayList<DigitalGraphic>();
		ArrayList<DigitalGraphic> ouvrageFormStepList = new ArrayList<DigitalGraphic>();
		for(int i=0;i<nl.getLength();i++){
			Node item = nl.item(i);
			ouvrageFormStepList.add(XMLParseUtils.parsDigitalGraphicFromNode(mContext, item));
		}		
		return ouvrageFormStepList;
	}


	public ArrayList<Form> getProfileSignalFormList(String annuaireId) throws Exception {
        Map<String, String> parameterList = new HashMap<String, String>();
        parameterList.put("appcode", new SessionManager(mContext).getAppCode());
        parameterList.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        parameterList.put("annuaireid",annuaireId);
        String client = callApiMethod("ProfileGetSignalFormList",parameterList);
		Document doc = SoapHttpApi.getDomElement(client);
		NodeList nl = doc.getElementsByTagName("result");
		if(nl.getLength()==0)
			return new ArrayList<Form>();
		ArrayList<Form> ouvrageFormStepList = new ArrayList<Form>();
		for(int i=0;i<nl.getLength();i++){
			Node item = nl.item(i);
			ouvrageFormStepList.add(XMLParseUtils.parseDigitalFormFromNode(mContext, item));
		}
		
		return ouvrageFormStepList;
	}


	public ArrayList<Form> getProfileFormTreated(String annuaireId) throws Exception {
        Map<String, String> parameterList = new HashMap<String, String>();
        parameterList.put("appcode", new SessionManager(mContext).getAppCode());
        parameterList.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        parameterList.put("annuaireid",annuaireId);
        String client = callApiMethod("ProfileGetFormTreated",parameterList);
		Document doc = SoapHttpApi.getDomElement(client);
		NodeList nl = doc.getElementsByTagName("result");
		if(nl.getLength()==0)
			return new ArrayList<Form>();
		ArrayList<Form> ouvrageFormStepList = new ArrayList<Form>();
		for(int i=0;i<nl.getLength();i++){
			Node item = nl.item(i);
			ouvrageFormStepList.add(XMLParseUtils.parseDigitalFormFromNode(mContext, item));
		}		
		return ouvrageFormStepList;
	}


	public ArrayList<Form> getProfileFormAwaiting(String annuaireId) throws Exception {
        Map<String, String> parameterList = new HashMap<String, String>();
        parameterList.put("appcode", new SessionManager(mContext).getAppCode());
        parameterList.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        parameterList.put("annuaireid",annuaireId);
        String client = callApiMethod("ProfileGetFormAwaiting",parameterList);
		Document doc = SoapHttpApi.getDomElement(client);
		NodeList nl = doc.getElementsByTagName("result");
		if(nl.getLength()==0)
			return new ArrayList<Form>();
		ArrayList<Form> ouvrageFormStepList = new ArrayList<Form>();
		for(int i=0;i<nl.getLength();i++){
			Node item = nl.item(i);
			ouvrageFormStepList.add(XMLParseUtils.parseDigitalFormFromNode(mContext, item));
		}		
		return ouvrageFormStepList;
	}


	public ArrayList<Form> getProfileFormToTreat(String annuaireId) throws Exception {
        Map<String, String> parameterList = new HashMap<String, String>();
        parameterList.put("appcode", new SessionManager(mContext).getAppCode());
        parameterList.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        parameterList.put("annuaireid",annuaireId);
        String client = callApiMethod("ProfileGetFormToTreat",parameterList);
		Document doc = SoapHttpApi.getDomElement(client);
		NodeList nl = doc.getElementsByTagName("result");
		if(nl.getLength()==0)
			return new ArrayList<Form>();
		ArrayList<Form> ouvrageFormStepList = new ArrayList<Form>();
		for(int i=0;i<nl.getLength();i++){
			Node item = nl.item(i);
			ouvrageFormStepList.add(XMLParseUtils.parseDigitalFormFromNode(mContext, item));
		}		
		return ouvrageFormStepList;
	}
	
	
	
	public ArrayList<EventCategory> getEventCategory(String annuaireId) throws Exception{
        Map<String, String> parameterList = new HashMap<String, String>();
        parameterList.put("appcode", new SessionManager(mContext).getAppCode());
        parameterList.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        parameterList.put("annuaireid",annuaireId);
        String client = callApiMethod("DigitalGroupGetEventCategoryList",parameterList);
		Document doc = SoapHttpApi.getDomElement(client);
		NodeList nl = doc.getElementsByTagName("result");
		if(nl.getLength()==0)
			return new ArrayList<EventCategory>();
		ArrayList<EventCategory> ouvrageFormStepList = new ArrayList<EventCategory>();
		for(int i=0;i<nl.getLength();i++){
			Node item = nl.item(i);
			ouvrageFormStepList.add(XMLParseUtils.parseEventCategoryFromNode(mContext, item));
		}		
		return ouvrageFormStepList;
	}


	public ArrayList<Event> digitalGetEventList(String annuaireId) throws Exception{
        Map<String, String> parameterList = new HashMap<String, String>();
        parameterList.put("appcode", new SessionManager(mContext).getAppCode());
        parameterList.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        parameterList.put("annuaireid",annuaireId);
        String client = callApiMethod("DigitalGroupGetEventList",parameterList);
		Document doc = SoapHttpApi.getDomElement(client);
		NodeList nl = doc.getElementsByTagName("result");
		if(nl.getLength()==0)
			return new ArrayList<Event>();
		ArrayList<Event> ouvrageFormStepList = new ArrayList<Event>();
		for(int i=0;i<nl.getLength();i++){
			Node item = nl.item(i);
			ouvrageFormStepList.add(XMLParseUtils.parseEventFromNode(mContext, item));
		}		
		return ouvrageFormStepList;
	}


	// Creer un event
	public Event digitalGroupEventSave(String annuaireid, String annuairename,long groupeid, long eventid,
			long categoryid, String title, String description, String location, long duration, long intensity,
			long begindate, int beginhour, int beginminute, long enddate, int endhour, int endminute,String ampm) throws Exception {
		
		// Dates are formatted in the device's default time zone, but the offset suffix added below
		// is always "+01:00". Example: begindate 0 on a device set to UTC is sent as
		// "1970-01-01T00:00:00+01:00".
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Map<String, String> map = new HashMap<String, String>();
		map.put("appcode", new SessionManager(mContext).getAppCode());
		// This crmcode is read from Configs, while most other calls here read it from
		// SharedPreferenceHelper.
		map.put("crmcode", Configs.getCRMCode());
		map.put("annuaireid", annuaireid);
		map.put("annuairename", annuairename);
		map.put("groupeid", String.valueOf(groupeid));
		map.put("eventid", String.valueOf(eventid));
		map.put("categoryid", String.valueOf(categoryid));
		map.put("Title", title);
		map.put("Description", description);
		map.put("Location", location);
		// Only the date and time of day go into Begindate and Enddate. The hour and minute
		// arguments are sent separately and are not merged into these strings.
		map.put("Begindate", format.format(new Date(begindate))+"+01:00");
		map.put("Beginhour", String.valueOf(beginhour));
		map.put("Beginminute", String.valueOf(beginminute));
		map.put("Enddate", format.format(new Date(enddate))+"+01:00");
		map.put("Endhour", String.valueOf(endhour));
		map.put("Endminute", String.valueOf(endminute));
		map.put("duration", String.valueOf(duration));
		map.put("intensity", String.valueOf(intensity));
		map.put("AMPM", ampm);
		String response = callApiMethod("DigitalGroupEventSave", map);
		Document doc = SoapHttpApi.getDomElement(response);
		NodeList nl = doc.getElementsByTagName("result");
		// An empty reply returns null here, unlike the list getters, so callers must check for it.
		if(nl.getLength()==0)
			return null;
		
		// Only the first "result" is used; any others are ignored.
		Event event = XMLParseUtils.parseEventFromNode(mContext, nl.item(0));
		// The creator id is taken from the caller's annuaireid, which must be a numeric string or
		// Long.parseLong throws NumberFormatException after the event has already been saved on
		// the server.
		event.setCreatorId(Long.parseLong(annuaireid));
		return event;
	}
	
	
	public ArrayList<EventCategory> getProfileEventCategoryList(String annuaireId) throws Exception {
        Map<String, String> parameterList = new HashMap<String, String>();
        parameterList.put("appcode", new SessionManager(mContext).getAppCode());
        parameterList.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        parameterList.put("annuaireid",annuaireId);
        String client = callApiMethod("ProfileGetEventCategoryList",parameterList);
		Document doc = SoapHttpApi.getDomElement(client);
		NodeList nl = doc.getElementsByTagName("result");
		if(nl.getLength()==0)
			return new ArrayList<EventCategory>();
		ArrayList<EventCategory> ouvrageFormStepList = new ArrayList<EventCategory>();
		for(int i=0;i<nl.getLength();i++){
			Node item = nl.item(i);
			ouvrageFormStepList.add(XMLParseUtils.parseEventCategoryFromNode(mContext, item));
		}		
		return ouvrageFormStepList;
	}
	
	
	public ArrayList<FormQuestion> getDigitalEventQuestions(String annuaireId) throws Exception{
		Map<String, String> parameterList = new HashMap<String, String>();
        parameterList.put("appcode", new SessionManager(mContext).getAppCode());
        parameterList.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        parameterList.put("annuaireid",annuaireId);
        String client = callApiMethod("DigitalGroupGetEventCategoryQuestion",parameterList);
		Document doc = SoapHttpApi.getDomElement(client);
		NodeList nl = doc.getElementsByTagName("result");
		if(nl.getLength()==0)
			return new ArrayList<FormQuestion>();
		ArrayList<FormQuestion> eventQuestionList = new ArrayList<FormQuestion>();
		for(int i=0;i<nl.getLength();i++){
			Node item = nl.item(i);
			eventQuestionList.add(XMLParseUtils.parseEventQuestionFromNode(mContext, item));
		}		
		return eventQuestionList;
	}
	
	
	
	public ArrayList<FormQuestionItem> getDigitalEventItem(String annuaireId) throws Exception{
		Map<String, String> parameterList = new HashMap<String, String>();
        parameterList.put("appcode", new SessionManager(mContext).getAppCode());
        parameterList.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        parameterList.put("annuaireid",annuaireId);
        String client = callApiMethod("DigitalGroupGetEventCategoryQuestionItem",parameterList);
		Document doc = SoapHttpApi.getDomElement(client);
		NodeList nl = doc.getElementsByTagName("result");
		if(nl.getLength()==0)
			return new ArrayList<FormQuestionItem>();
		ArrayList<FormQuestionItem> eventItemList = new ArrayList<FormQuestionItem>();
		for(int i=0;i<nl.getLength();i++){
			Node item = nl.item(i);
			eventItemList.add(XMLParseUtils.parseEventItemFromNode(mContext, item));
		}		
		return eventItemList;
	}

	

	/**
	 * Returns (questionId, questionItemId) pairs in that order, one per "result".
	 */
	public ArrayList<Pair<String, String>> getgetEventQuestionLinkedItem(String annuaireId) throws Exception{
		ArrayList<Pair<String, String>> eventQueItemsList;
		Map<String, String> parameterList = new HashMap<String, String>();
        parameterList.put("appcode", new SessionManager(mContext).getAppCode());
        parameterList.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        parameterList.put("annuaireid",annuaireId);
        String client = callApiMethod("DigitalGroupGetEventCategoryQuestionLinkedItem",parameterList);
		Document doc = SoapHttpApi.getDomElement(client);
		NodeList nl = doc.getElementsByTagName("result");
		if(nl.getLength()==0){
			eventQueItemsList = new ArrayList<Pair<String,String>>();
			return eventQueItemsList;
		}
		eventQueItemsList = new ArrayList<Pair<String,String>>();
		for(int i=0;i<nl.getLength();i++){
			Node item = nl.item(i);
			NodeList childs = item.getChildNodes();
			// A child missing from a result leaves its side of the pair as "", so pairs with an
			// empty half can occur.
			String questionItemId = "";
    		String questionId = "";
			// If a tag appears twice in one result, the later value wins.
			for(int j=0;j<childs.getLength();j++){
    			Node node = childs.item(j);
    			String nodeValue = node.getTextContent();
    			if(node.getNodeName().equals("EventCatQuestId")){
    				questionId = nodeValue;
    				
    			}else if(node.getNodeName().equals("EventCatQItemId")){
    				questionItemId = nodeValue;
    				
    			}
    				
    		}
			Pair<String, String> pair = new Pair<String, String>(questionId, questionItemId);
			eventQueItemsList.add(pair);
		}		
		return eventQueItemsList;
	}


	
	/**
	 * Builds each FormEvent by hand from the child elements of one "result"; unknown children are
	 * ignored.
	 */
	public ArrayList<FormEvent> getFormEvent(String annuaireid) throws Exception {
		Map<String, String> parameterList = new HashMap<String, String>();
        parameterList.put("appcode", new SessionManager(mContext).getAppCode());
        parameterList.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        parameterList.put("annuaireid",annuaireid);
        String client = callApiMethod("ProfileGetFormEvent",parameterList);
		Document doc = SoapHttpApi.getDomElement(client);
		NodeList nl = doc.getElementsByTagName("result");
		if(nl.getLength()==0)
			return new ArrayList<FormEvent>();
		ArrayList<FormEvent> eventList = new ArrayList<FormEvent>();
		for(int i=0;i<nl.getLength();i++){
			Node item = nl.item(i);
			NodeList childs = item.getChildNodes();
			// Fields whose child element is absent keep the FormEvent defaults.
			FormEvent event = new FormEvent();
			for(int j=0;j<childs.getLength();j++){
    			Node node = childs.item(j);
    			String nodeValue = node.getTextContent();
    			if(node.getNodeName().equals("EventId")){
    				// Long.parseLong throws on empty or non-numeric text, which aborts the whole
    				// list rather than skipping the row.
    				event.setEventId(Long.parseLong(nodeValue));
    				
    			}else if(node.getNodeName().equals("GroupeId")){
    				event.setGroupId(Long.parseLong(nodeValue));
    				
    			}else if(node.getNodeName().equals("OuvrageFormId")){
    				event.setFormId(Long.parseLong(nodeValue));
    				
    			}else if(node.getNodeName().equals("EventCatId")){
    				event.setCatId(Long.parseLong(nodeValue));
    				
    			}else if(node.getNodeName().equals("EventTitle")){
    				event.setEventTitle(nodeValue);
    				
    			}else if(node.getNodeName().equals("beginDate")){
    				// beginDate is converted from SOAP date text by
    				// BaseWSControlImpl.getSOAPDateLong.
    				event.setBeginDate(BaseWSControlImpl.getSOAPDateLong(nodeValue));
    				
    			}
    		}
			eventList.add(event);
		}		
		return eventList;
	}
	
	
	// Questions of the responses to an event; null entries are skipped
    public ArrayList<FormQuestionItem> getEventFormResponseListQuestion(String formResponseId) throws Exception {
		Map<String, String> parameterList = new HashMap<String, String>();
        parameterList.put("appcode", new SessionManager(mContext).getAppCode());
        parameterList.put("crmcode", Configs.getCRMCode());
        // The response id is sent under the "annuaireid" key, which is the parameter name this
        // service expects.
        parameterList.put("annuaireid",formResponseId);
        
        String client = callApiMethod("DigitalGroupGetEventListQuestion",parameterList);
		Document doc = SoapHttpApi.getDomElement(client);
		NodeList nl = doc.getElementsByTagName("result");
		if(nl.getLength()==0)
			return new ArrayList<FormQuestionItem>();
		ArrayList<FormQuestionItem> responseQuestionList = new ArrayList<FormQuestionItem>();
		for(int i=0;i<nl.getLength();i++){
			Node item = nl.item(i);
			// The parser can return null for a row; such rows are dropped, so the list can be
			// shorter than the number of results.
			FormQuestionItem q = XMLParseUtils.parseEventResponseListQuestionFromNode(mContext, item);
			if(q!=null)
				responseQuestionList.add(q);
		}		
		return responseQuestionList;
	}
	
    
	/**
	 * The question id is sent under "annuaireid". Every "result" yields one item, even if none of
	 * its children match.
	 */
	public ArrayList<FormQuestionItem> getEventResponseQuestionItems(String formResponseQuestionId) throws Exception {
    	Map<String, String> parameterList = new HashMap<String, String>();
        parameterList.put("appcode", new SessionManager(mContext).getAppCode());
        parameterList.put("crmcode", Configs.getCRMCode());
        parameterList.put("annuaireid",formResponseQuestionId);
        String client = callApiMethod("DigitalGroupGetEventListQuestionItem",parameterList);
		Document doc = SoapHttpApi.getDomElement(client);
		NodeList nl = doc.getElementsByTagName("result");
		if(nl.getLength()==0)
			return new ArrayList<FormQuestionItem>();
		ArrayList<FormQuestionItem> responseQuestionItemList = new ArrayList<FormQuestionItem>();
		for(int i=0;i<nl.getLength();i++){
			Node item = nl.item(i);
			NodeList childs = item.getChildNodes();
			FormQuestionItem quesItem = new FormQuestionItem();
    		for(int j=0;j<childs.getLength();j++){
    			Node node = childs.item(j);
    			String nodeValue = node.getTextContent();
    			// Both "EventCatQItemId" and "ItemId" set the id; if both are present, the one
    			// that comes later in the element wins.
    			if(node.getNodeName().equals("EventCatQItemId") || node.getNodeName().equals("ItemId"))
    				quesItem.setId(nodeValue);
    			else if(node.getNodeName().equals("EventCatQuestId"))
    				quesItem.setQuestionId(nodeValue);
    			else if(node.getNodeName().equals("EventId"))
    				quesItem.setFormId(Long.parseLong(nodeValue));
    		}
    		responseQuestionItemList.add(quesItem);
		}		
		return responseQuestionItemList;
    }
	
	
	/**
	 * Saves a free-text answer to one event question. Returns true only when the server's result
	 * text is exactly "1"; a missing result element gives false.
	 */
	public boolean digitalGroupEventTextSave(long eventId, String questionId, String myResponse) throws Exception {
		Map<String, String> parameterList = new HashMap<String, String>();
        parameterList.put("appcode", new SessionManager(mContext).getAppCode());
        parameterList.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
        parameterList.put("EventId",String.valueOf(eventId));
        // String.valueOf on a null questionId sends the text "null".
        parameterList.put("QuestionId", String.valueOf(questionId));
        parameterList.put("MyResponse", myResponse);
        String client = callApiMethod("DigitalGroupEventTextSave",parameterList);
		Document doc = SoapHttpApi.getDomElement(client);
		// This reads the named result element, not "result" like the other calls.
		NodeList nl =  doc.getElementsByTagName("DigitalGroupEventTextSaveResult");
		if(nl.getLength()==0)
			return false;
		String textContent = nl.item(0).getTextContent();
       return "1".equals(textContent);
	}

    /*
     * SOAP client for the CRM service; each method sends appcode and crmcode with the call's own
     * parameters and reads its answer from the named elements of the XML reply.
     */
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
                    item.setLinkedQuestionId(section_questions.get(Long.valueOf(item.getSectionId())));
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
    public void updateAdsProfile(String annuaireId, File file, String firstname, String lastname, String civiliteId, Long birthday, String tel, String mobile, String mail, String role, String securiteSociale) throws Exception {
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
        // "1970-01-01T00:00:00+01:00". A null birthday is sent empty.
        params.put("birthday", birthday == null ? "" : date_format_iso.format(new Date(birthday)) + "+01:00");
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

    /*
     * Client for the CRM SOAP methods. Every call sends "appcode" from SessionManager and "crmcode"
     * from either SharedPreferenceHelper or Configs, parses the reply into a DOM and reads results by
     * tag name. Any exception from the transport or from parsing is passed up to the caller.
     */
    
    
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

    /*
     * SOAP-style CRM calls. Each method builds a parameter map with the app code and CRM code, calls
     * one named server method, and parses the XML reply. Every network, parse and format failure
     * propagates to the caller as an exception.
     */
	public ArrayList<FormQuestionItem> getCABFormResponseListQuestionGroup(
			long FormId, String Annuaireid, String QuestId, long GroupeId)
			throws Exception {

		// The app code comes from the session, while this method reads the CRM code from Configs.
		// Other methods read it from SharedPreferenceHelper, so the two sources must hold the same
		// value for the calls to agree.
		String appcode = new SessionManager(mContext).getAppCode();
		String crmcode = Configs.getCRMCode();

		Map<String, String> postData = new HashMap<String, String>();
		postData.put("appcode", appcode);
		postData.put("crmcode", crmcode);
		// FormId is sent as the decimal text of the long, for example 42 becomes "42".
		postData.put("formid", FormId + "");
		postData.put("questionId", QuestId);
		postData.put("groupeid", String.valueOf(GroupeId));

		String response = callApiMethod(
				"CABGetFormListResponseQuestionGroupQuestion", postData);

		// getting form
        Document doc = SoapHttpApi.getDomElement(response);

		NodeList nl = doc.getElementsByTagName("result");
		// If there are no result elements, a new empty list is returned, so callers never receive
		// null.
		if (nl.getLength() == 0) {
			return new ArrayList<FormQuestionItem>();
		}

		ArrayList<FormQuestionItem> formQuestions = new ArrayList<FormQuestionItem>();

		// Every parsed question is tagged with the question and group it was requested for, so
		// callers can attach it back to its parent.
		for (int i = 0; i < nl.getLength(); i++) {
			FormQuestionItem formQuestionItem = XMLParseUtils
					.parseOvourageFormResponseListQuestionFromNode(mContext,
							nl.item(i));

			formQuestionItem.setLinkedQuestionId(QuestId);
			formQuestionItem.setSectionId(GroupeId);

			if (formQuestionItem != null) {
				formQuestions.add(formQuestionItem);
			}
		}
		return formQuestions;

	}

	public ArrayList<Fournisseur> getCABThemeList() throws Exception {

		String appcode = new SessionManager(mContext).getAppCode();
		String crmcode = SharedPreferenceHelper.getInstance(mContext)
				.getCRMCode();

		Map<String, String> postData = new HashMap<String, String>();
		postData.put("appcode", appcode);
		postData.put("crmcode", crmcode);

		String response = callApiMethod("CABFormGetThemeList", postData);

		Document doc = SoapHttpApi.getDomElement(response);

		NodeList nl = doc.getElementsByTagName("result");
		if (nl.getLength() == 0) {
			return new ArrayList<Fournisseur>();
		}

		ArrayList<Fournisseur> themes = new ArrayList<Fournisseur>();

		for (int i = 0; i < nl.getLength(); i++) {
			// Result nodes are added in document order, and no entry is filtered out.
			Fournisseur theme = XMLParseUtils.parseOvourageThemeFromNode(
					mContext, nl.item(i));
			themes.add(theme);
		}
		return themes;

	}

	public ArrayList<FormStep> getCABFormStep(String Annuaireid) throws Exception {

		String appcode = new SessionManager(mContext).getAppCode();
		String crmcode = SharedPreferenceHelper.getInstance(mContext)
				.getCRMCode();

		Map<String, String> postData = new HashMap<String, String>();
		postData.put("appcode", appcode);
		postData.put("crmcode", crmcode);
		postData.put("annuaireid", Annuaireid);

		String response = callApiMethod("CABFormGetStepList", postData);

		Document doc = SoapHttpApi.getDomElement(response);

		NodeList nl = doc.getElementsByTagName("result");
		if (nl.getLength() == 0) {
			return new ArrayList<FormStep>();
		}

		ArrayList<FormStep> formSteps = new ArrayList<FormStep>();

		for (int i = 0; i < nl.getLength(); i++) {
			FormStep bookingFormStep = XMLParseUtils
					.parseDigitalFormStepFromNode(mContext, nl.item(i));
			formSteps.add(bookingFormStep);
		}
		return formSteps;

	}

	/**
	 * Submit cab
	 */

	public boolean submitCAB(String Annuaireid, CAB entity) throws Exception {

		// The formatter uses the device's default time zone, but the suffix is always the fixed
		// text "+01:00", so the server reads every local wall-clock time as being at that offset.
		// For example, a planning time that formats locally as 2020-03-05T14:30:00 is sent as
		// 2020-03-05T14:30:00+01:00.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		// The timestamp is in milliseconds since the epoch, as java.util.Date expects.
		String currentDate = format.format(new Date(entity.getCABDatePlanification2()))
				+ "+01:00";

		String presentationDate = format.format(new Date(entity.getCABDatePresentation()))
				+ "+01:00";

		String appcode = new SessionManager(mContext).getAppCode();
		String crmcode = Configs.getCRMCode();		

		Map<String, String> postData = new HashMap<String, String>();

		postData.put("appcode", appcode);
		postData.put("crmcode", crmcode);
		postData.put("annuaireid", Annuaireid + "");
		postData.put("cabid", entity.getCABId() + "");
		postData.put("dateplanification", currentDate);
		postData.put("datepresentation", presentationDate);
		// HashMap keeps no key order, so the request builder must not depend on the order of the
		// parameters.
		postData.put("thecomment", entity.getCABComment());		

		String response = callApiMethod("CABSubmit", postData);

		Document doc = SoapHttpApi.getDomElement(response);

		// If the response has no CABSubmitResult element, item(0) returns null and getTextContent
		// throws a NullPointerException, which reaches the caller like the declared exceptions.
		String result = doc.getElementsByTagName("CABSubmitResult").item(0)
				.getTextContent();

		// Only the exact text "true" counts as success; "True", surrounding whitespace or any
		// other value returns false.
		return "true".equals(result) ? true : false;

	}

	/**
	 * Update cab
	 */

	public boolean updateCAB(String Annuaireid, long cabId,
			long datePlanification, String theComment, int cabStatut)
			throws Exception {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String currentDate = format.format(new Date(datePlanification))
				+ "+01:00";

		String appcode = new SessionManager(mContext).getAppCode();
		String crmcode = Configs.getCRMCode();		

		Map<String, String> postData = new HashMap<String, String>();
		postData.put("appcode", appcode);
		postData.put("crmcode", crmcode);
		postData.put("annuaireid", Annuaireid + "");

		postData.put("cabid", cabId + "");
		postData.put("dateplanification", currentDate);
		
		postData.put("statut", String.valueOf(cabStatut));
		postData.put("thecomment", theComment);
		
		String response = callApiMethod("CABUpdate", postData);

		Document doc = SoapHttpApi.getDomElement(response);

		String result = doc.getElementsByTagName("CABUpdateResult").item(0)
				.getTextContent();

		return "true".equals(result) ? true : false;

	}

	/**
	 * Close cab
	 */

	public boolean closeCAB(String Annuaireid, long cabId,
			long datePlanification, String theComment, int cabStatut)
			throws Exception {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String currentDate = format.format(new Date(datePlanification))
				+ "+01:00";

		String appcode = new SessionManager(mContext).getAppCode();
		String crmcode = Configs.getCRMCode();

		Map<String, String> postData = new HashMap<String, String>();
		postData.put("appcode", appcode);
		postData.put("crmcode", crmcode);
		postData.put("annuaireid", Annuaireid + "");

		postData.put("cabid", cabId + "");
		// Closing sends the given time as the completion date ("daterealisation"), whereas
		// updateCAB sends it as the planning date.
		postData.put("daterealisation", currentDate);
		
		// The status goes under "closestatut" here but under "statut" in updateCAB.
		postData.put("closestatut", String.valueOf(cabStatut));
		postData.put("thecomment", theComment);

		String response = callApiMethod("CABClose", postData);

		Document doc = SoapHttpApi.getDomElement(response);

		String result = doc.getElementsByTagName("CABCloseResult").item(0)
				.getTextContent();

		return "true".equals(result) ? true : false;

	}

	/**
	 * Save cab form, returns the response id
	 */

	public long CABSaveForm(Form form, long cabId, String Annuaireid) throws Exception {

		String appcode = new SessionManager(mContext).getAppCode();
		String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();

		Map<String, String> postData = new HashMap<String, String>();
		postData.put("appcode", appcode);
		postData.put("crmcode", crmcode);
		// This endpoint uses the capitalised key "Annuaireid", while most other calls send
		// "annuaireid". The key names must match what each server method expects.
		postData.put("Annuaireid", Annuaireid);
		postData.put("FormId", String.valueOf(form.getId()));
		postData.put("cabid", String.valueOf(cabId));
		postData.put("themeid", String.valueOf(form.getThemeId()));

		String response = callApiMethod("CABFormSave", postData);

		Document doc = SoapHttpApi.getDomElement(response);

		// The save result is the id of the new response. A caller passes it to CABFormSaveEnd as
		// "lareponse" to finish the save, so the two calls must run in this order.
		String result = doc.getElementsByTagName("CABFormSaveResult").item(0)
				.getTextContent();

		// A non-numeric or empty result throws NumberFormatException instead of returning an id.
		return Long.parseLong(result);

	}

	public void CABFormSaveEnd(long reponseId, String Annuaireid) throws Exception {

		String appcode = new SessionManager(mContext).getAppCode();
		String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();

		Map<String, String> postData = new HashMap<String, String>();
		postData.put("appcode", appcode);
		postData.put("crmcode", crmcode);
		postData.put("Annuaireid", Annuaireid);
		postData.put("lareponse", String.valueOf(reponseId));

		String response = callApiMethod("CABFormSaveEnd", postData);

		// The response is parsed only so that a malformed reply raises an exception. Its content
		// is not used.
		SoapHttpApi.getDomElement(response);

	}

	/**
	 * Timesheet
	 */

	public ArrayList<ThemeCategory> getTimeSheetCat(String annuaireid) throws Exception {
		String appcode = new SessionManager(mContext).getAppCode();
		String crmcode = SharedPreferenceHelper.getInstance(mContext)
				.getCRMCode();		

		Map<String, String> postData = new HashMap<String, String>();
		postData.put("appcode", appcode);
		postData.put("crmcode", crmcode);
		postData.put("annuaireid", annuaireid);

		String response = callApiMethod("CRMGetTimeSheetCatList", postData);

		Document doc = SoapHttpApi.getDomElement(response);

		NodeList nl = doc.getElementsByTagName("result");
		if (nl.getLength() == 0) {
			return new ArrayList<ThemeCategory>();
		}

		ArrayList<ThemeCategory> profileItems = new ArrayList<ThemeCategory>();

		for (int i = 0; i < nl.getLength(); i++) {

			NodeList childNodes = nl.item(i).getChildNodes();
			ThemeCategory productTag = new ThemeCategory();
			for (int j = 0; j < childNodes.getLength(); j++) {
				Node node = childNodes.item(j);
				String nodeValue = node.getTextContent();
				// Child nodes include whitespace text nodes between elements; matching on node
				// name skips them. A category without a CatId child keeps the id that
				// ThemeCategory sets by default.
				if (node.getNodeName().equals("CatId")) {
					productTag.setID(Long.parseLong(nodeValue));
				} else if (node.getNodeName().equals("CatName")) {
					productTag.setTitle(nodeValue);
				}
			}

			profileItems.add(productTag);

		}
		return profileItems;
	}

	public ArrayList<TimeSheet> getTimeSheet(String annuaireid) throws Exception {
		String appcode = new SessionManager(mContext).getAppCode();
		String crmcode = SharedPreferenceHelper.getInstance(mContext)
				.getCRMCode();		

		Map<String, String> postData = new HashMap<String, String>();
		postData.put("appcode", appcode);
		postData.put("crmcode", crmcode);
		postData.put("annuaireid", annuaireid);

		String response = callApiMethod("CRMGetTimeSheetList", postData);

		Document doc = SoapHttpApi.getDomElement(response);

		NodeList nl = doc.getElementsByTagName("result");
		if (nl.getLength() == 0) {
			return new ArrayList<TimeSheet>();
		}

		ArrayList<TimeSheet> myTimeSheet = new ArrayList<TimeSheet>();

		for (int i = 0; i < nl.getLength(); i++) {

			Node node = nl.item(i);
			TimeSheet item = XMLParseUtils.parseTimeSheetFromNode(mContext,
					node);
			myTimeSheet.add(item);

		}
		return myTimeSheet;
	}

	public ArrayList<Pair<Long, Long>> crmFormGetQuestionLinkedProfileItem(
			String Annuaireid) throws Exception {
		String appcode = new SessionManager(mContext).getAppCode();
		String crmcode = SharedPreferenceHelper.getInstance(mContext)
				.getCRMCode();		

		Map<String, String> postData = new HashMap<String, String>();
		postData.put("appcode", appcode);
		postData.put("crmcode", crmcode);
		postData.put("annuaireid", Annuaireid);

		ArrayList<Pair<Long, Long>> ItemsAndQuestion = new ArrayList<Pair<Long, Long>>();

		String response = callApiMethod("CRMFormGetQuestionLinkedProfileItem",
				postData);

		Document doc = SoapHttpApi.getDomElement(response);

		NodeList nl = doc.getElementsByTagName("result");
		if (nl.getLength() > 0) {
			for (int i = 0; i < nl.getLength(); i++) {

				// Both ids default to 0, so a result node missing either child element still
				// produces a pair with 0 in that position instead of being skipped.
				long ProfileItemId = 0;
				long OuvrageFormQuestId = 0;
				NodeList childNodes = nl.item(i).getChildNodes();

				for (int j = 0; j < childNodes.getLength(); j++) {
					Node node = childNodes.item(j);
					String nodeValue = node.getTextContent();
					// Long.parseLong throws NumberFormatException on an empty or non-numeric
					// value, which aborts the whole call rather than skipping only that row.
					if (node.getNodeName().equals("ProfileQItemId")) {
						ProfileItemId = Long.parseLong(nodeValue);
					} else if (node.getNodeName().equals("OuvrageFormQuestId")) {
						OuvrageFormQuestId = Long.parseLong(nodeValue);
					}
				}

				// Each pair holds the profile item id first and the form question id second;
				// callers read the pair in that order.
				ItemsAndQuestion.add(new Pair<Long, Long>(
						(Long) ProfileItemId, (Long) OuvrageFormQuestId));
			}
		}

		return ItemsAndQuestion;
	}

	public ArrayList<Pair<Long, Long>> ouvrageFormQuestionLinkedProfileItem(String Annuaireid) throws Exception {
		String appcode = new SessionManager(mContext).getAppCode();
		String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();

		Map<String, String> postData = new HashMap<String, String>();
		postData.put("appcode", appcode);
		postData.put("crmcode", crmcode);
		postData.put("annuaireid", Annuaireid);

		ArrayList<Pair<Long, Long>> ItemsAndQuestion = new ArrayList<Pair<Long, Long>>();

		String response = callApiMethod("OuvrageFormQuestionLinkedProfileItem",postData);

		Document doc = SoapHttpApi.getDomElement(response);

		NodeList nl = doc.getElementsByTagName("result");
		if (nl.getLength() > 0) {
			for (int i = 0; i < nl.getLength(); i++) {

				long ProfileItemId = 0;
				long OuvrageFormQuestId = 0;
				NodeList childNodes = nl.item(i).getChildNodes();

				for (int j = 0; j < childNodes.getLength(); j++) {
					Node node = childNodes.item(j);
					String nodeValue = node.getTextContent();
					if (node.getNodeName().equals("ProfileQItemId")) {
						ProfileItemId = Long.parseLong(nodeValue);
					} else if (node.getNodeName().equals("OuvrageFormQuestId")) {
						OuvrageFormQuestId = Long.parseLong(nodeValue);
					}
				}

				ItemsAndQuestion.add(new Pair<Long, Long>((Long) ProfileItemId, (Long) OuvrageFormQuestId));
			}
		}

		return ItemsAndQuestion;
	}
	
	
	
	public ArrayList<TimeSheet> getMyTimeSheet(String annuaireid) throws Exception {
		String appcode = new SessionManager(mContext).getAppCode();
		String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();
		

		Map<String, String> postData = new HashMap<String, String>();
		postData.put("appcode", appcode);
		postData.put("crmcode", crmcode);
		postData.put("annuaireid", annuaireid);

		String response = callApiMethod("CRMGetMyTimeSheetList", postData);

		Document doc = SoapHttpApi.getDomElement(response);

		NodeList nl = doc.getElementsByTagName("result");
		if (nl.getLength() == 0) {
			return new ArrayList<TimeSheet>();
		}

		ArrayList<TimeSheet> myTimeSheet = new ArrayList<TimeSheet>();

		for (int i = 0; i < nl.getLength(); i++) {

			Node node = nl.item(i);
			TimeSheet item = XMLParseUtils.parseTimeSheetFromNode(mContext, node);
			myTimeSheet.add(item);

		}
		return myTimeSheet;
	}


	public ArrayList<Booking> ouvrageGetBookingList(String annuaireid) throws Exception {

		String appcode = new SessionManager(mContext).getAppCode();
		String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();

		Map<String, String> postData = new HashMap<String, String>();
		postData.put("appcode", appcode);
		postData.put("crmcode", crmcode);
		postData.put("annuaireid", annuaireid);

		// Unlike the list methods above, this one has no early return. An empty result still
		// yields an empty list, because the loop never runs.
		String response = callApiMethod("OuvrageGetBookingList", postData);

		Document doc = SoapHttpApi.getDomElement(response);
		NodeList nl = doc.getElementsByTagName("result");
		ArrayList<Booking> fournisseurList = new ArrayList<Booking>();

		for (int i = 0; i < nl.getLength(); i++) {
			Node node = nl.item(i);
			Booking item = XMLParseUtils.parseBookingFromNode(mContext, node);
			fournisseurList.add(item);
		}

		return fournisseurList;
	}






	public long addTimeSheet(String Annuaireid, TimeSheet entity)
			throws Exception {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String currentDate = format.format(new Date(entity.getProjectDate()))
				+ "+01:00";

		String appcode = new SessionManager(mContext).getAppCode();
		String crmcode = Configs.getCRMCode();		

		Map<String, String> postData = new HashMap<String, String>();

		postData.put("appcode", appcode);
		postData.put("crmcode", crmcode);
		postData.put("annuaireid", Annuaireid + "");
		postData.put("project", entity.getProjectId() + "");
		postData.put("category", entity.getCatId() + "");
		postData.put("groupe", entity.getGroupId() + "");
		postData.put("thedate", currentDate);
		postData.put("duration", entity.getDuration() + "");
		postData.put("thecomment", entity.getComment());

		String response = callApiMethod("CRMGetTimeSheetSaveV2", postData);

		Document doc = SoapHttpApi.getDomElement(response);

		// The save returns the id under a lower-case "responseid" tag. addTimeSheetEnd reads
		// "ResponseId", and getElementsByTagName matches tag names case-sensitively.
		String result = doc.getElementsByTagName("responseid").item(0)
				.getTextContent();

		// The returned id is the "reponseId" that addTimeSheetEnd expects, so the time sheet save
		// is a two-step sequence.
		return Long.parseLong(result);

	}

	public long addTimeSheetEnd(String Annuaireid, long reponseId)
			throws Exception {

		String appcode = new SessionManager(mContext).getAppCode();
		String crmcode = Configs.getCRMCode();		

		Map<String, String> postData = new HashMap<String, String>();
		postData.put("appcode", appcode);
		postData.put("crmcode", crmcode);
		postData.put("annuaireid", Annuaireid + "");
		postData.put("lareponse", reponseId + "");

		String response = callApiMethod("CRMGetTimeSheetSaveEnd", postData);

		Document doc = SoapHttpApi.getDomElement(response);

		String result = doc.getElementsByTagName("ResponseId").item(0)
				.getTextContent();

		return Long.parseLong(result);
	}

	/**
	 * Digital group function
	 */
	public String digitalGroupGetXMLConfig(String Annuaireid,
			long digitalGroupId) throws Exception {

		String appcode = new SessionManager(mContext).getAppCode();
		String crmcode = Configs.getCRMCode();		

		Map<String, String> postData = new HashMap<String, String>();
		postData.put("appcode", appcode);
		postData.put("crmcode", crmcode);
		postData.put("annuaireid", Annuaireid + "");
		postData.put("groupeid", digitalGroupId + "");

		String response = callApiMethod("DigitalGroupGetXMLConfig", postData);

		Document doc = SoapHttpApi.getDomElement(response);

		// The returned string is the element's text content, which is itself XML configuration
		// that the caller parses separately.
		String result = doc.getElementsByTagName(
				"DigitalGroupGetXMLConfigResult").item(0).getTextContent();

		return result;

	}

	public String digitalGroupGetXMLData(String Annuaireid, long digitalGroupId) throws Exception {

		String appcode = new SessionManager(mContext).getAppCode();
		String crmcode = Configs.getCRMCode();		

		Map<String, String> postData = new HashMap<String, String>();
		postData.put("appcode", appcode);
		postData.put("crmcode", crmcode);
		postData.put("annuaireid", Annuaireid + "");
		postData.put("groupeid", digitalGroupId + "");

		String response = callApiMethod("DigitalGroupGetXMLData", postData);

		Document doc = SoapHttpApi.getDomElement(response);

		String result = doc.getElementsByTagName("DigitalGroupGetXMLDataResult").item(0).getTextContent();

		return result;

	}

	

	public String digitalGroupGetXMLChartConfig(String Annuaireid, long digitalGroupId) throws Exception {

		String appcode = new SessionManager(mContext).getAppCode();
		String crmcode = Configs.getCRMCode();		

		Map<String, String> postData = new HashMap<String, String>();
		postData.put("appcode", appcode);
		postData.put("crmcode", crmcode);
		postData.put("annuaireid", Annuaireid + "");
		postData.put("groupeid", digitalGroupId + "");

		String response = callApiMethod("DigitalGroupGetXMLChartConfig", postData);

		Document doc = SoapHttpApi.getDomElement(response);

		String result = doc.getElementsByTagName("DigitalGroupGetXMLChartConfigResult").item(0).getTextContent();

		return result;

	}

	public String digitalGroupGetXMLChartData(String Annuaireid, long digitalGroupId, String chartId) throws Exception {

		String appcode = new SessionManager(mContext).getAppCode();
		String crmcode = Configs.getCRMCode();		

		Map<String, String> postData = new HashMap<String, String>();
		postData.put("appcode", appcode);
		postData.put("crmcode", crmcode);
		postData.put("annuaireid", Annuaireid + "");
		postData.put("groupeid", digitalGroupId + "");
		// chartId is passed through unchanged, so a null value goes into the map as null.
		postData.put("chartid", chartId);

		String response = callApiMethod("DigitalGroupGetXMLChartData", postData);

		Document doc = SoapHttpApi.getDomElement(response);

		String result = doc.getElementsByTagName("DigitalGroupGetXMLChartDataResult").item(0).getTextContent();

		return result;

	}


	/**
	 * Messages function
	 */
	public void readMessage(String Annuaireid, long mesasgeId, long mesasgeDate)
			throws Exception {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		// The read time is formatted the same way as the CAB dates: device-local wall-clock time
		// with the fixed "+01:00" suffix.
		String currentDate = format.format(new Date(mesasgeDate))
				+ "+01:00";

		String appcode = new SessionManager(mContext).getAppCode();
		String crmCode = SharedPreferenceHelper.getInstance(mContext)
				.getCRMCode();		

		Map<String, String> postData = new HashMap<String, String>();
		postData.put("appcode", appcode);
		postData.put("crmcode", crmCode);
		postData.put("annuaireid", Annuaireid);
		postData.put("messageid", mesasgeId + "");
		postData.put("ladate", currentDate);

		String response = callApiMethod("DigitalGroupGetMessageRead", postData);

		SoapHttpApi.getDomElement(response);

	}

	public ArrayList<OvourageTeam> digitalGroupGetMessageReadList(
			String Annuaireid, long mesasgeId) throws Exception {
		String appcode = new SessionManager(mContext).getAppCode();
		String crmcode = Configs.getCRMCode();		

		Map<String, String> postData = new HashMap<String, String>();
		postData.put("appcode", appcode);
		postData.put("crmcode", crmcode);
		postData.put("annuaireid", Annuaireid);
		postData.put("messageid", mesasgeId + "");

		ArrayList<OvourageTeam> users = new ArrayList<OvourageTeam>();

		String response = callApiMethod("DigitalGroupGetMessageReadList",
				postData);

		Document doc = SoapHttpApi.getDomElement(response);

		// An empty response gives an empty list, because no result element matches.
		NodeList nl = doc.getElementsByTagName("result");

		for (int i = 0; i < nl.getLength(); i++) {
			Node node = nl.item(i);
			OvourageTeam item = XMLParseUtils.parseDigitalGroupGetMessageReadList(mContext, node);
			users.add(item);
		}

		return users;

	}
	
	
	/**
	 * Data repositories
	 */
	
	public ArrayList<DR> getDataRepositoryList(String annuaireid, String section) throws Exception {
		String appcode = new SessionManager(mContext).getAppCode();
		String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();		

		Map<String, String> postData = new HashMap<String, String>();
		postData.put("appcode", appcode);
		postData.put("crmcode", crmcode);
		postData.put("annuaireid", annuaireid);
		postData.put("section", section);

		String response = callApiMethod("DynamicformGetDataRepositoryList", postData);

		Document doc = SoapHttpApi.getDomElement(response);

		NodeList nl = doc.getElementsByTagName("result");

		ArrayList<DR> DRList = new ArrayList<DR>();

		// Repositories are returned in server order, one entry per result node.
		for (int i = 0; i < nl.getLength(); i++) {
			Node node = nl.item(i);
			DR item = XMLParseUtils.parseDRFromNode(mContext, node);
			DRList.add(item);


		}

		return DRList;

	}

	public ArrayList<DRConfigObject> getDataRepositoryConfig(String annuaireid, long refId) throws Exception {
		String appcode = new SessionManager(mContext).getAppCode();
		String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();		

		Map<String, String> postData = new HashMap<String, String>();
		postData.put("appcode", appcode);
		postData.put("crmcode", crmcode);
		postData.put("annuaireid", annuaireid);
		postData.put("refid", String.valueOf(refId));		

		String response = callApiMethod("DynamicformGetDataRepositoryConfig", postData);

		Document doc = SoapHttpApi.getDomElement(response);

		NodeList nl = doc.getElementsByTagName("result");

		ArrayList<DRConfigObject> DRConfigObjectList = new ArrayList<DRConfigObject>();

		// Config entries are returned in server order, one entry per result node.
		for (int i = 0; i < nl.getLength(); i++) {
			Node node = nl.item(i);
			DRConfigObject item = XMLParseUtils.parseDRConfigObjectFromNode(mContext, node);
			DRConfigObjectList.add(item);


		}

		return DRConfigObjectList;

	}

	public ArrayList<DRData> getDataRepositoryGetData(String annuaireid, long refId) throws Exception {
		String appcode = new SessionManager(mContext).getAppCode();
		String crmcode = SharedPreferenceHelper.getInstance(mContext).getCRMCode();		

		Map<String, String> postData = new HashMap<String, String>();
		postData.put("appcode", appcode);
		postData.put("crmcode", crmcode);
		postData.put("annuaireid", annuaireid);
		postData.put("refid", String.valueOf(refId));		

		String response = callApiMethod("DynamicformGetDataRepositoryGetData", postData);

		Document doc = SoapHttpApi.getDomElement(response);

		NodeList nl = doc.getElementsByTagName("result");

		ArrayList<DRData> DRDataList = new ArrayList<DRData>();
		
		for (int i = 0; i < nl.getLength(); i++) {
			
			Node node = nl.item(i);
			
			DRData obj = XMLParseUtils.parseDRDataFromNode(mContext, node);
			
			// Order ids are 1-based and follow the document order of the result nodes: the third
			// result gets order id 3. Callers that sort or display by this value depend on the
			// server returning rows in the intended order.
			obj.setOrderId(i+1);
			// Each row is tagged with the repository id it was requested for, because the parsed
			// node alone does not set it here.
			obj.setRefId(refId);
			
			DRDataList.add(obj);

		}

		return DRDataList;

	}

    /*
     * Calls to the CRM web service
     */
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

    /*
     * Each public method sends one named remote method through callApiMethod with a map of string
     * parameters, parses the XML reply through SoapHttpApi.getDomElement and maps it to app objects.
     * Every call builds a new parameter map, and the exact key spelling is part of the request, so
     * "annuaireid" and "annuaireId" must stay as written in each method.
     */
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
