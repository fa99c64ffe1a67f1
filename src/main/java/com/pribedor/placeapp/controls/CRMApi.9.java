package com.pribedor.placeapp.controls;

import com.pribedor.placeapp.controls.http.SoapHttpApi;
import com.pribedor.placeapp.controls.ws.crm.XMLParseUtils;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.OvourageDoc;
import com.pribedor.placeapp.utils.Configs;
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

public class CRMApi extends BaseApi{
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
}
