package com.pribedor.placeapp.controls;
import android.text.TextUtils;
import android.util.Pair;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.http.SoapHttpApi;
import com.pribedor.placeapp.controls.ws.crm.XMLParseUtils;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.Fournisseur;
import com.pribedor.placeapp.objects.crm.MenuItem;
import com.pribedor.placeapp.objects.crm.OvourageDoc;
import com.pribedor.placeapp.objects.crm.OvourageRequest;
import com.pribedor.placeapp.objects.crm.OvourageStructure;
import com.pribedor.placeapp.objects.crm.OvourageZone;
import com.pribedor.placeapp.objects.crm.Task;
import com.pribedor.placeapp.utils.CreateBase64FromFile;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each call sends the session app code and the stored CRM code to a named SOAP method, then reads
 * the reply. List calls return one item per "result" element, and an empty list when there are
 * none.
 */
public class CRMApi extends BaseApi {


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
}
