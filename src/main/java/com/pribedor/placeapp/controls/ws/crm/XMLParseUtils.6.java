package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;

import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.Alert;
import com.pribedor.placeapp.objects.crm.AlertSignal;
import com.pribedor.placeapp.objects.crm.Event;
import com.pribedor.placeapp.objects.crm.EventCategory;
import com.pribedor.placeapp.objects.crm.FormStep;
import com.pribedor.placeapp.objects.crm.GraphicColumnData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads CRM and digital form data from XML nodes. Each method takes a DOM node and
 * builds one kind of object (graphic data, forms, steps, events, categories, questions,
 * items, alerts and signals) from its child elements.
 */
public class XMLParseUtils {

	/**
	 * Child nodes include whitespace text nodes and comments. Their names never match an element
	 * tag, so they are skipped. A numeric tag whose text is empty or not a number makes
	 * Long.parseLong or Float.parseFloat throw NumberFormatException. Nothing here catches it, so
	 * it reaches the caller and no object is returned.
	 */
	public static GraphicColumnData parsDigitalGraphicColumnYDataFromNode(Context ctx, Node node) {
		GraphicColumnData obj = new GraphicColumnData();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			String value = child.getTextContent();
			// getTextContent joins all descendant text, so a tag must hold plain text. If a tag
			// repeats, the later value overwrites the earlier one. Here "ylabel" fills the label,
			// while "OuvrageFormRespText" fills the text.
			if (child.getNodeName().equals("GraphId")) obj.setGraphId(Long.parseLong(value));
			else if (child.getNodeName().equals("GraphXQuestId")) obj.setQuestId(Long.parseLong(value));
			else if (child.getNodeName().equals("AnnuaireId")) obj.setUserId(Long.parseLong(value));
			else if (child.getNodeName().equals("GroupeId")) obj.setGroupId(Long.parseLong(value));
			else if (child.getNodeName().equals("questiontype")) obj.setQuestionType(value);
			else if (child.getNodeName().equals("OuvrageFormRespText")) obj.setText(value);
			else if (child.getNodeName().equals("yvalue")) obj.setValue(Float.parseFloat(value));
			else if (child.getNodeName().equals("number")) obj.setNumber(Float.parseFloat(value));
			else if (child.getNodeName().equals("OuvrageFormRespDate")) obj.setDate(BaseWSControlImpl.getSOAPDateLong(value));
			else if (child.getNodeName().equals("GraphColumnId")) obj.setColumnId(Long.parseLong(value));
			else if (child.getNodeName().equals("ResponseId")) obj.setResponseId(Long.parseLong(value));
			else if (child.getNodeName().equals("ylabel")) obj.setLabel(value);
		}
		return obj;
	}

	/**
	 * In this X variant, "xlabel" is stored as the text, not the label, and "xvalue" fills the
	 * same value field that "yvalue" fills in the Y variant.
	 */
	public static GraphicColumnData parsDigitalGraphicColumnXDataV2FromNode(Context ctx, Node node) {
		GraphicColumnData obj = new GraphicColumnData();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			String value = child.getTextContent();
			if (child.getNodeName().equals("GraphId")) obj.setGraphId(Long.parseLong(value));
			else if (child.getNodeName().equals("GraphXQuestId")) obj.setQuestId(Long.parseLong(value));
			else if (child.getNodeName().equals("AnnuaireId")) obj.setUserId(Long.parseLong(value));
			else if (child.getNodeName().equals("GroupeId")) obj.setGroupId(Long.parseLong(value));
			else if (child.getNodeName().equals("xvalue")) obj.setValue(Float.parseFloat(value));
			else if (child.getNodeName().equals("ResponseId")) obj.setResponseId(Long.parseLong(value));
			else if (child.getNodeName().equals("xlabel")) obj.setText(value);
		}
		return obj;
	}

	/**
	 * Several pairs of alternate tag names feed one field: GroupeId/GroupeId1, FormId2/formid2,
	 * StructItemId/ThemeId, StructItemName/ThemeTitle. When both names of a pair are present, the
	 * one that comes later in the document wins. Boolean flags are true only for the exact text
	 * "true", so "True" or "1" give false.
	 */
	public static Form parseDigitalFormFromNode(Context ctx, Node node) {
		Form obj = new Form();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			String value = child.getTextContent();
			// Project id and response id are kept as strings, not parsed, so empty or non-numeric
			// text here does not throw.
			if (child.getNodeName().equals("GroupeId") || child.getNodeName().equals("GroupeId1"))
				obj.setProjectId(value);
			else if (child.getNodeName().equals("GroupeName"))
				obj.setProjectName(value);
			else if (child.getNodeName().equals("OuvrageFormId"))
				obj.setId(Long.parseLong(value));
			else if (child.getNodeName().equals("OuvrageFormTitle"))
				obj.setTitle(value);
			else if (child.getNodeName().equals("OuvrageFormSection"))
				obj.setType(value);
			else if (child.getNodeName().equals("OuvrageFormIsPereId"))
				obj.setUnique("true".equals(value));
			else if (child.getNodeName().equals("ResponseId"))
				obj.setResponseId(value);
			else if (child.getNodeName().equals("ResponseDateCreation"))
				obj.setResponseDate(BaseWSControlImpl.getSOAPDateLong(value));
			else if (child.getNodeName().equals("ResponseCreator"))
				obj.setUserName(value);
			else if (child.getNodeName().equals("FormId2") || child.getNodeName().equals("formid2"))
				obj.setFillFormId(Long.parseLong(value));
			else if (child.getNodeName().equals("reponseid2"))
				obj.setFillFormResponseId(value);
			else if (child.getNodeName().equals("AnnuaireId"))
				obj.setUserId(Long.parseLong(value));
			else if (child.getNodeName().equals("OuvrageFormPereId"))
				obj.setPereID(Integer.parseInt(value));
			else if (child.getNodeName().equals("FormOrder"))
				obj.setOrder(Long.parseLong(value));
			else if (child.getNodeName().equals("OuvrageIsShowBeginDate"))
				obj.setShowBeginDate("true".equals(value));
			else if (child.getNodeName().equals("OuvrageFormSeize"))
				obj.setFormSize(value);
			else if (child.getNodeName().equals("OuvrageFormDureeSeize"))
				obj.setFormDureeSize(Integer.parseInt(value));
			else if (child.getNodeName().equals("OuvrageFormIsSeizeEnd"))
				obj.setSizeEnd("true".equals(value));
			else if (child.getNodeName().equals("EventCatId"))
				obj.setEventCatId(Long.parseLong(value));
			else if (child.getNodeName().equals("OuvrageStepType"))
				obj.setStepType(value);
			else if (child.getNodeName().equals("OuvrageIsStep"))
				obj.setStep("true".equals(value));
			else if (child.getNodeName().equals("StructItemId") || child.getNodeName().equals("ThemeId"))
				obj.setStructId(Long.parseLong(value));
			else if (child.getNodeName().equals("ResponsePereId"))
				obj.setResponsePereId(Long.parseLong(value));
			else if (child.getNodeName().equals("StructItemName") || child.getNodeName().equals("ThemeTitle"))
				obj.setStructName(value);
		}
		return obj;
	}

	/**
	 * A step missing one of these tags keeps whatever default FormStep gives that field.
	 */
	public static FormStep parseDigitalFormStepFromNode(Context ctx, Node node) {
		FormStep obj = new FormStep();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			String value = child.getTextContent();
			if (child.getNodeName().equals("OuvrageFormId"))
				obj.setFormId(Long.parseLong(value));
			else if (child.getNodeName().equals("StepName"))
				obj.setName(value);
			else if (child.getNodeName().equals("StepOrder"))
				obj.setOrder(Long.parseLong(value));
			else if (child.getNodeName().equals("StepId"))
				obj.setStepId(Long.parseLong(value));
		}
		return obj;
	}

	/**
	 * Dates go through BaseWSControlImpl.getSOAPDateLong, while hours and minutes come from their
	 * own integer tags. A missing or non-numeric hour or minute tag throws, or leaves that field
	 * unset, independently of the date.
	 */
	public static Event parseEventFromNode(Context ctx, Node node) {
		Event obj = new Event();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			String value = child.getTextContent();
			if (child.getNodeName().equals("EventId"))
				obj.setId(Long.parseLong(value));
			else if (child.getNodeName().equals("GroupeId"))
				obj.setGroupId(Long.parseLong(value));
			else if (child.getNodeName().equals("EventCatId"))
				obj.setCatId(Long.parseLong(value));
			else if (child.getNodeName().equals("AnnuaireId"))
				obj.setCreatorId(Long.parseLong(value));
			else if (child.getNodeName().equals("EventCatName"))
				obj.setCatName(value);
			else if (child.getNodeName().equals("EventCreator"))
				obj.setCreator(value);
			else if (child.getNodeName().equals("EventTitle"))
				obj.setTitle(value);
			else if (child.getNodeName().equals("EventDesc"))
				obj.setDes(value);
			else if (child.getNodeName().equals("EventBeginDate"))
				obj.setBeginDate(BaseWSControlImpl.getSOAPDateLong(value));
			else if (child.getNodeName().equals("EventBeginHour"))
				obj.setBeginHour(Integer.parseInt(value));
			else if (child.getNodeName().equals("EventBeginMinute"))
				obj.setBeginMinute(Integer.parseInt(value));
			else if (child.getNodeName().equals("EventEndDate"))
				obj.setEndDate(BaseWSControlImpl.getSOAPDateLong(value));
			else if (child.getNodeName().equals("EventEndHour"))
				obj.setEndHour(Integer.parseInt(value));
			else if (child.getNodeName().equals("EventEndMinute"))
				obj.setEndMinute(Integer.parseInt(value));
			else if (child.getNodeName().equals("EventLocation"))
				obj.setLocation(value);
			else if (child.getNodeName().equals("EventDuration"))
				obj.setDuration(Long.parseLong(value));
			else if (child.getNodeName().equals("EventIntensity"))
				obj.setIntensity(Long.parseLong(value));
			else if (child.getNodeName().equals("EventAMPM"))
				obj.setAmpm(value);
			else if (child.getNodeName().equals("EventCatRecipient"))
				obj.setEventCatRecipient(value);
		}
		return obj;
	}

	/**
	 * Every EventCat...Is... tag is a display flag and is set only when its text is exactly
	 * "true". "EventCatRecipient" and "EventCatRecipient1" fill two different fields.
	 */
	public static EventCategory parseEventCategoryFromNode(Context ctx, Node node) {
		EventCategory obj = new EventCategory();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			String value = child.getTextContent();
			if (child.getNodeName().equals("EventCatId"))
				obj.setId(Long.parseLong(value));
			else if (child.getNodeName().equals("EventCatName"))
				obj.setName(value);
			else if (child.getNodeName().equals("EventCatLogo"))
				obj.setLogo(value);
			else if (child.getNodeName().equals("EventCatIsAMPM"))
				obj.setAMPM("true".equals(value));
			else if (child.getNodeName().equals("EventCatIsTitle"))
				obj.setTitle("true".equals(value));
			else if (child.getNodeName().equals("EventCatIsBeginDate"))
				obj.setBeginDate("true".equals(value));
			else if (child.getNodeName().equals("EventCatIsEndDate"))
				obj.setEndDate("true".equals(value));
			else if (child.getNodeName().equals("EventCatIsDuration"))
				obj.setDuration("true".equals(value));
			else if (child.getNodeName().equals("EventCatIsShowPast"))
				obj.setShowPast("true".equals(value));
			else if (child.getNodeName().equals("EventCatIsDesc"))
				obj.setDescription("true".equals(value));
			else if (child.getNodeName().equals("EventCatIsIntensite"))
				obj.setIntensite("true".equals(value));
			else if (child.getNodeName().equals("EventCatIsModifyPast"))
				obj.setModifyPast("true".equals(value));
			else if (child.getNodeName().equals("EventCatRecipient"))
				obj.setRecipient(value);
			else if (child.getNodeName().equals("EventCatIsLocation"))
				obj.setLocation("true".equals(value));
			else if (child.getNodeName().equals("EventCatRecipient1"))
				obj.setEventCatRecipient(value);
		}
		return obj;
	}

	/**
	 * Most fields are stored as raw strings. Only the form id, child type and photo size are
	 * parsed, and these three throw on empty or non-numeric text.
	 */
	public static FormQuestion parseEventQuestionFromNode(Context ctx, Node node) {
		FormQuestion obj = new FormQuestion();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			String value = child.getTextContent();
			if (child.getNodeName().equals("EventCatId"))
				obj.setFormId(Long.parseLong(value));
			else if (child.getNodeName().equals("EventCatQuestId"))
				obj.setId(value);
			else if (child.getNodeName().equals("EventCatQuestTypeId"))
				obj.setType(value);
			else if (child.getNodeName().equals("EventCatQuestIdPere"))
				obj.setItemIdPere(value);
			else if (child.getNodeName().equals("EventCatQuestTitle"))
				obj.setTitle(value);
			else if (child.getNodeName().equals("EventCatQuestChildType"))
				obj.setChildType(Integer.parseInt(value));
			else if (child.getNodeName().equals("EventCatQuestFile"))
				obj.setFile(value);
			else if (child.getNodeName().equals("EventCatQuestIsObli"))
				obj.setIsRequired(value);
			else if (child.getNodeName().equals("EventCatQuestDisplay"))
				obj.setDisplayType(value);
			else if (child.getNodeName().equals("EventCatQuestNext"))
				obj.setNext(value);
			else if (child.getNodeName().equals("EventCatQuestPhotoSize"))
				obj.setPhotoSize(Integer.parseInt(value));
			else if (child.getNodeName().equals("EventCategoryCategory"))
				obj.setCategoryId(value);
			else if (child.getNodeName().equals("EventCatQuestOrder"))
				obj.setOrder(value);
			else if (child.getNodeName().equals("EventCatQuestColorBack"))
				obj.setColorBG(value);
			else if (child.getNodeName().equals("EventCatQuestPictureBack"))
				obj.setFile2(value);
			else if (child.getNodeName().equals("EventCatQuestColorFill"))
				obj.setColorFill(value);
			else if (child.getNodeName().equals("EventCatQuestOrder"))
				obj.setOrder(value);
		}
		return obj;
	}

	public static FormQuestionItem parseEventItemFromNode(Context ctx, Node node) {
		FormQuestionItem obj = new FormQuestionItem();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			String value = child.getTextContent();
			if (child.getNodeName().equals("EventCatQItemId"))
				obj.setId(value);
			else if (child.getNodeName().equals("EventCatId"))
				obj.setFormId(Long.parseLong(value));
			else if (child.getNodeName().equals("EventCatQuestId"))
				obj.setQuestionId(value);
			else if (child.getNodeName().equals("EventCatQItemValue"))
				obj.setItemValue(value);
			else if (child.getNodeName().equals("EventCatQItemText"))
				obj.setTitle(value);
			else if (child.getNodeName().equals("EventCatQItemIdPere"))
				obj.setItemIdPere(value);
			else if (child.getNodeName().equals("ItemType"))
				obj.setItemType(value);
		}
		return obj;
	}

	/**
	 * Fields are gathered first and applied only after the loop, because how they map onto the
	 * item depends on the question type, and that tag may come after the values.
	 */
	public static FormQuestionItem parseEventResponseListQuestionFromNode(Context ctx, Node node) {
		String qType = "";
		String qId = "";
		String qTitle = "";
		String qValue = "";
		String qLong = "";
		String qLat = "";
		long qFormId = 0;
		String qBoolean = "";
		String qNumber = "";
		long qDate = 0;
		// The pattern is parsed in the device's default time zone, so the same "HH:mm" text yields
		// different epoch values on devices in different zones.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
		// getChildNodes() is called again on each pass rather than held in a local variable.
		for (int i = 0; i < node.getChildNodes().getLength(); i++) {
			Node child = node.getChildNodes().item(i);
			String value = child.getTextContent();
			if (child.getNodeName().equals("EventCatQuestId"))
				qId = value;
			else if (child.getNodeName().equals("EventCatQuestTypeId"))
				qType = value;
			else if (child.getNodeName().equals("EventCatRespText"))
				qTitle = value;
			else if (child.getNodeName().equals("EventCatRespNumber"))
				qNumber = value;
			else if (child.getNodeName().equals("EventCatRespBoolean"))
				qBoolean = value;
			else if (child.getNodeName().equals("EventCatRespDate"))
				qDate = BaseWSControlImpl.getSOAPDateLong(value);
			else if (child.getNodeName().equals("EventCatRespLatitude"))
				qLat = value;
			else if (child.getNodeName().equals("EventCatRespLongitude"))
				qLong = value;
			else if (child.getNodeName().equals("EventCatQItemId") || child.getNodeName().equals("ItemId"))
				qValue = value;
			else if (child.getNodeName().equals("EventId"))
				qFormId = Long.parseLong(value);
		}
		// The id starts empty. Only list-style types replace it with the selected item id. A type
		// not listed below keeps only the question id and event id, with no title.
		FormQuestionItem resp = new FormQuestionItem();
		resp.setId("");
		resp.setQuestionId(qId);
		resp.setFormId(qFormId);
		// Free-text-like types copy the response text unchanged.
		if (qType.equals("TX") || qType.equals("TM") || qType.equals("RC") || qType.equals("QC")
				|| qType.equals("BC") || qType.equals("SI") || qType.equals("AD") || qType.equals("UD")
				|| qType.equals("DD") || qType.equals("UP"))
			resp.setTitle(qTitle);
		else if (qType.equals("RB") || qType.equals("DL") || qType.equals("IQ") || qType.equals("EE")
				|| qType.equals("CR") || qType.equals("EM") || qType.equals("RI")) {
			// For choice types the selected item id, from either "EventCatQItemId" or "ItemId",
			// becomes the id, and the response text is kept as the title.
			resp.setId(qValue);
			resp.setTitle(qTitle);
		} else if (qType.equals("DT"))
			resp.setTitle(String.valueOf(qDate));
		else if (qType.equals("CO") || qType.equals("GP")) {
			// The location becomes "lat,long" joined by a comma. If both coordinates are absent,
			// the title is just ",".
			resp.setId("");
			resp.setTitle(qLat + "," + qLong);
		} else if (qType.equals("IN") || qType.equals("CE") || qType.equals("PC"))
			resp.setTitle(String.valueOf((long) Double.parseDouble(qNumber)));
		else if (qType.equals("DC") || qType.equals("DU"))
			resp.setTitle(qNumber);
		else if (qType.equals("BO") || qType.equals("IM"))
			resp.setTitle(qBoolean);
		else if (qType.equals("HR")) {
			// This branch replaces the item. The event id set above is therefore lost, and only
			// title, id and question id are set again.
			try {
				// on a parse failure an empty item is returned
				resp = new FormQuestionItem();
				// Only hour and minute are read, so the result is milliseconds since 1970-01-01 at
				// that local time. In UTC, "01:30" gives 5400000. A null qTitle is never possible
				// here, because it starts as "".
				long heure = sdf.parse(qTitle).getTime();
				resp.setTitle(String.valueOf(heure));
				resp.setId("");
				resp.setQuestionId(qId);
			} catch (ParseException pe) {
			}
		}
		return resp;
	}

	/**
	 * AlerteLevel is parsed as an int, and all ids as longs. Any of them being empty makes the
	 * whole alert fail with NumberFormatException.
	 */
	public static Alert parseAlertFromNode(Context ctx, Node node) {
		Alert obj = new Alert();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			String value = child.getTextContent();
			if (child.getNodeName().equals("AlertRepId"))
				obj.setId(Long.parseLong(value));
			else if (child.getNodeName().equals("AlertRepDate"))
				obj.setDate(BaseWSControlImpl.getSOAPDateLong(value));
			else if (child.getNodeName().equals("AnnuaireId"))
				obj.setUserId(Long.parseLong(value));
			else if (child.getNodeName().equals("GroupeId"))
				obj.setGroupId(Long.parseLong(value));
			else if (child.getNodeName().equals("AlerteLevel"))
				obj.setAlertLevel(Integer.parseInt(value));
			else if (child.getNodeName().equals("AnnuairePhoto"))
				obj.setPhoto(value);
			else if (child.getNodeName().equals("name"))
				obj.setUsername(value);
		}
		return obj;
	}

	/**
	 * Only the alert id and column title are read. Every other child is ignored.
	 */
	public static AlertSignal parseAlertSignalFromNode(Context ctx, Node node) {
		AlertSignal obj = new AlertSignal();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			String value = child.getTextContent();
			if (child.getNodeName().equals("AlertRepId"))
				obj.setAlertRepId(Long.parseLong(value));
			else if (child.getNodeName().equals("GraphColumnTitle"))
				obj.setColumnTitle(value);
		}
		return obj;
	}
}
