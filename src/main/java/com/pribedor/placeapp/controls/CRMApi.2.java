package com.pribedor.placeapp.controls;
import android.util.Pair;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.CompanyTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ContactTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectContactTableAdapter;
import com.pribedor.placeapp.controls.db.crm.ProjectTableAdapter;
import com.pribedor.placeapp.controls.http.SoapHttpApi;
import com.pribedor.placeapp.controls.ws.crm.XMLParseUtils;
import com.pribedor.placeapp.controls.ws.crm.parser.ProjectContactHandler;
import com.pribedor.placeapp.objects.crm.Company;
import com.pribedor.placeapp.objects.crm.Contact;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.urbanairship.UAirship;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CRMApi extends BaseApi {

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

}
