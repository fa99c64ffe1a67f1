package com.pribedor.placeapp.controls;
import android.util.Pair;
import com.pribedor.placeapp.controls.http.SoapHttpApi;
import com.pribedor.placeapp.controls.ws.crm.XMLParseUtils;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.ThemeCategory;
import com.pribedor.placeapp.objects.crm.Booking;
import com.pribedor.placeapp.objects.crm.CAB;
import com.pribedor.placeapp.objects.crm.DR;
import com.pribedor.placeapp.objects.crm.DRConfigObject;
import com.pribedor.placeapp.objects.crm.DRData;
import com.pribedor.placeapp.objects.crm.FormStep;
import com.pribedor.placeapp.objects.crm.Fournisseur;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.pribedor.placeapp.objects.crm.TimeSheet;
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
 * SOAP-style CRM calls. Each method builds a parameter map with the app code and CRM code, calls
 * one named server method, and parses the XML reply. Every network, parse and format failure
 * propagates to the caller as an exception.
 */
public class CRMApi extends BaseApi {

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
	

}
