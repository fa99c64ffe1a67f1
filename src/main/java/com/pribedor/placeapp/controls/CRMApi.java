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
                    .append(value == null ? null : TextUtils.htmlEncode(value))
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
}
