package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.graphics.Color;

import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.objects.AdsFAQ;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.Booking;
import com.pribedor.placeapp.objects.crm.CAB;
import com.pribedor.placeapp.objects.crm.ProfileAlert;
import com.pribedor.placeapp.objects.crm.ProfileAlertLine;
import com.pribedor.placeapp.objects.crm.TimeSheet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Converts SOAP response DOM nodes into app model objects. Each parser walks only the direct
 * children of the given node and matches element names exactly and case-sensitively; unknown
 * children are ignored, and a missing child leaves the field at the model's default.
 */
public class XMLParseUtils {
	
	/**
	 * The numeric fields use Long.parseLong and Integer.parseInt with no catch, so an empty or
	 * non-numeric value throws NumberFormatException to the caller. AlerteIsAll is true only for
	 * the exact text "true".
	 */
	public static ProfileAlert parseProfileAlertFromNode(Context context, Node node)
	{
		ProfileAlert ret = new ProfileAlert();
		
		NodeList attrs = node.getChildNodes();
		String nodeValue = "";
		for (int i = 0; i< attrs.getLength(); i++)
        {
			Node attr = attrs.item(i);
			nodeValue = attr.getTextContent();
			
			if (attr.getNodeName().equals("AlerteId"))
        		ret.setId(Long.parseLong(nodeValue));
        	if (attr.getNodeName().equals("AlerteLevel"))
        		ret.setLevel(Integer.parseInt(nodeValue));
        	if (attr.getNodeName().equals("AlerteIsAll"))
        		ret.setAll("true".equals(nodeValue));
        	
        	if (attr.getNodeName().equals("AlerteNb"))
        		ret.setNb(Integer.parseInt(nodeValue));
        	if (attr.getNodeName().equals("GroupeId"))
        		ret.setGroupId(Long.parseLong(nodeValue));
        }
		return ret;
	}
	
	/**
	 * Every numeric field throws on empty or malformed text. Each name is checked in full, with no
	 * else chain.
	 */
	public static ProfileAlertLine parseProfileAlertLineFromNode(Context context, Node node)
	{
		ProfileAlertLine ret = new ProfileAlertLine();
		
		NodeList attrs = node.getChildNodes();
		String nodeValue = "";
		for (int i = 0; i< attrs.getLength(); i++)
        {
			Node attr = attrs.item(i);
			nodeValue = attr.getTextContent();
			
			if (attr.getNodeName().equals("AlerteLineId"))
        		ret.setId(Long.parseLong(nodeValue));
			
			if (attr.getNodeName().equals("AlerteId"))
        		ret.setAlertId(Long.parseLong(nodeValue));
        	if (attr.getNodeName().equals("GraphColumnId"))
        		ret.setGraphicColumnId(Long.parseLong(nodeValue));
        	if (attr.getNodeName().equals("AlerteLineAction"))
        		ret.setAction(nodeValue);
        	if (attr.getNodeName().equals("AlerteLineNbDay"))
        		ret.setNbDay(Integer.parseInt(nodeValue));
        	if (attr.getNodeName().equals("GraphColumnIdToCheck"))
        		ret.setGraphicColumnIdToCheck(Long.parseLong(nodeValue));
        }
		return ret;
	}
	
	/**
	 * FAQId must be a valid long, or the whole parse throws.
	 */
	public static AdsFAQ parseAdsFAQFromNode(Context context, Node node)
	{
		AdsFAQ ret = new AdsFAQ();
		
		NodeList attrs = node.getChildNodes();
		String nodeValue = "";
		for (int i = 0; i< attrs.getLength(); i++)
        {
			Node attr = attrs.item(i);
			nodeValue = attr.getTextContent();
			
			if (attr.getNodeName().equals("FAQId"))
				ret.setId(Long.parseLong(nodeValue));
        	if (attr.getNodeName().equals("FAQQuestion"))
        		ret.setQuestion(nodeValue);
        	if (attr.getNodeName().equals("FAQResponse"))
        		ret.setResponse(nodeValue);
        }
		return ret;
	}
	
	public static FormQuestion parseProfileFormQuestionFromNode(String ownerId, Node node)
	{
		
		String questionId = "";
		String texteReponse = "";
		String latitude = "";
		String longitude = "";
		String linkedQuestionID = "";
		long dateReponse = 0;
		long groupId = 0;
		String numberReponse = "";
		String boolReponse = "";
		
		FormQuestion ret = new FormQuestion();
		
		NodeList attrs = node.getChildNodes();
		String nodeValue = "";
		
		// Created once per call and used only for the HR type.
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		for (int i = 0; i< attrs.getLength(); i++)
        {
			Node attr = attrs.item(i);
			nodeValue = attr.getTextContent();
			
			if (attr.getNodeName().equals("ProfileQuestId"))
        	{	
				ret.setId(nodeValue);
				questionId = nodeValue;
        	}
			else if (attr.getNodeName().equals("ProfileQuestTypeId"))
        		ret.setType(nodeValue);
			else if (attr.getNodeName().equals("ProfileQuestIdPere"))
        	{
				ret.setItemIdPere(nodeValue);
        		linkedQuestionID = nodeValue;
        	}
			else if (attr.getNodeName().equals("ProfileQuestTitle"))
        		ret.setTitle(nodeValue);
        	else if (attr.getNodeName().equals("ProfileQuestChildType"))
        		ret.setChildType(Integer.parseInt(nodeValue));
        	else if (attr.getNodeName().equals("ProfileQuestFile"))
        		ret.setFile(nodeValue);
        	else if (attr.getNodeName().equals("ProfileQuestIsObli"))
        		ret.setIsRequired(nodeValue);
        	else if (attr.getNodeName().equals("ProfileQuestDisplay"))
        		ret.setDisplayType(nodeValue);
        	else if (attr.getNodeName().equals("ProfileQuestNext"))
        		ret.setNext(nodeValue);
        	
        	else if (attr.getNodeName().equals("ProfileQuestPhotoSize"))
        		ret.setPhotoSize(Integer.parseInt(nodeValue));
        	else if (attr.getNodeName().equals("OuvrageFormCategory"))
        		ret.setCategoryId(nodeValue);
        	else if (attr.getNodeName().equals("ProfileQuestPictureBack"))
        		ret.setFile2(nodeValue);
        	else if (attr.getNodeName().equals("ProfileQuestColorBack"))
        		ret.setColorBG(nodeValue);
        	else if (attr.getNodeName().equals("ProfileQuestColorFill"))
        		ret.setColorFill(nodeValue);
        	else if (attr.getNodeName().equals("ProfileQuestColorText"))
        		ret.setColorText(nodeValue);
        	else if (attr.getNodeName().equals("ProfileQuestOrder"))
        		ret.setOrder(nodeValue);
			else if (attr.getNodeName().equals("OuvrageFormQuestIsDate"))
        		ret.setIsDate("true".equals(nodeValue));
        	else if (attr.getNodeName().equals("QuestionFormat"))
        		ret.setQuestionFormat(nodeValue);
        	else if (attr.getNodeName().equals("QuestionType"))
        		ret.setQuestionType(nodeValue);
        	else if (attr.getNodeName().equals("QuestionId"))
        		ret.setEventLinkedQuestionId(Long.parseLong(nodeValue));
        	else if (attr.getNodeName().equals("StepId"))
        		ret.setStepId(Long.parseLong(nodeValue));
			
        	else if (attr.getNodeName().equals("AnnuaireRespText"))
        		texteReponse = nodeValue;
        	else if (attr.getNodeName().equals("AnnuaireRespDate"))
        		dateReponse = BaseWSControlImpl.getSOAPDateLong(nodeValue);
        	else if (attr.getNodeName().equals("AnnuaireRespLatitude"))
        		latitude = nodeValue;
        	else if (attr.getNodeName().equals("AnnuaireRespLongitude"))
        		longitude = nodeValue;
        	else if (attr.getNodeName().equals("AnnuaireRespNumber"))
        		numberReponse = nodeValue;
        	else if (attr.getNodeName().equals("AnnuaireRespBoolean"))
        		boolReponse = nodeValue;
        	else if (attr.getNodeName().equals("ResponseGroupeId"))
        	{
        		// groupId is copied onto every answer item built below, so it must be read before
        		// the answer is assembled.
        		groupId = Long.parseLong(nodeValue);
        		ret.setSectionId(groupId);
        	}
        }
		
		// The answer is taken from the response field that matches the question type
    	if (ret.getType().equals("TX") 
    			|| ret.getType().equals("TM")
    			|| ret.getType().equals("RC")
    			|| ret.getType().equals("QC")
    			|| ret.getType().equals("BC")
    			|| ret.getType().equals("AD"))
    	{
    		if (texteReponse.length() > 0)
    		{
	    		FormQuestionItem item = new FormQuestionItem();
				item.setTitle(texteReponse);
				// Answers built from a stored response have an empty item id, unlike choice items,
				// which carry ProfileQItemId.
				item.setId("");
				item.setUserId(ownerId);
				item.setQuestionId(questionId);
    			item.setSectionId(groupId);
    			item.setLinkedQuestionId(linkedQuestionID);
				ret.getAnswers().add(item);
    		}
    	}
		else if (ret.getType().equals("UP") 
				|| ret.getType().equals("SI")
				|| ret.getType().equals("UD")
				|| ret.getType().equals("DD"))
		{
			try
			{
				if (texteReponse.length() > 0)
				{
					FormQuestionItem item = new FormQuestionItem();
					item.setTitle(texteReponse);
					item.setId("");
					item.setUserId(ownerId);
					item.setQuestionId(questionId);
	    			item.setSectionId(groupId);
	    			item.setLinkedQuestionId(linkedQuestionID);
					ret.getAnswers().add(item);
				}
				
			}
			catch (Exception e) {
			}
		}
		else if (ret.getType().equals("BO") || ret.getType().equals("IM"))
		{
			// Boolean and IM questions always get exactly one answer, even when
			// AnnuaireRespBoolean was absent, in which case the title is the empty string.
			FormQuestionItem item = new FormQuestionItem();
			item.setTitle(boolReponse);
			item.setId("");
			item.setUserId(ownerId);
			item.setQuestionId(questionId);
			item.setSectionId(groupId);
			item.setLinkedQuestionId(linkedQuestionID);
			ret.getAnswers().add(item);
		}
		else if (ret.getType().equals("IN") || ret.getType().equals("DU"))
		{
			try
			{
			
				FormQuestionItem item = new FormQuestionItem();
				// The number is parsed as a double and truncated toward zero, so "12.9" becomes
				// "12" and "-3.7" becomes "-3". An empty or non-numeric value throws, and the
				// catch leaves the question with no answer.
				item.setTitle(String.valueOf((long)Double.parseDouble(numberReponse)));
				item.setId("");
				item.setUserId(ownerId);
				item.setQuestionId(questionId);
				item.setSectionId(groupId);
				item.setLinkedQuestionId(linkedQuestionID);
				ret.getAnswers().add(item);
				
			}
			catch (Exception e) {
			
			}
			
		}
		else if (ret.getType().equals("DC") || ret.getType().equals("CE") || ret.getType().equals("PC"))
		{
			// DC, CE and PC keep the raw number text unconverted, so decimals survive, and an
			// answer is added even when the number was absent.
			FormQuestionItem item = new FormQuestionItem();
			item.setTitle(numberReponse);
			item.setId("");
			item.setUserId(ownerId);
			item.setQuestionId(questionId);
			item.setSectionId(groupId);
			item.setLinkedQuestionId(linkedQuestionID);
			ret.getAnswers().add(item);
		}
		else if (ret.getType().equals("CO") || ret.getType().equals("GP"))
		{
			FormQuestionItem item = new FormQuestionItem();
			item.setId("");
			// The title is "latitude,longitude", for example "48.85,2.35"; with both fields
			// missing it is just ",".
			item.setTitle(latitude + "," + longitude);
			item.setQuestionId(questionId);
			item.setUserId(ownerId);
			item.setSectionId(groupId);
			item.setLinkedQuestionId(linkedQuestionID);
			ret.getAnswers().add(item);
		}
		else if (ret.getType().equals("DT"))
		{
			FormQuestionItem item = new FormQuestionItem();
			// dateReponse stays 0 when AnnuaireRespDate was absent, so the answer title is then
			// "0".
			item.setTitle(String.valueOf(dateReponse));
			item.setId("");
			item.setUserId(ownerId);
			item.setQuestionId(questionId);
			item.setSectionId(groupId);
			item.setLinkedQuestionId(linkedQuestionID);
			ret.getAnswers().add(item);
		}
		else if (ret.getType().equals("HR"))
		{
			try {
		        // dateFormat is "HH:mm" in the default locale, so "08:30" parses to a time on the
		        // epoch day in the device time zone; the stored title is that millisecond value,
		        // which shifts with the device zone. An empty or malformed text throws
		        // ParseException and no answer is added.
		        Date date = dateFormat.parse(texteReponse);
		        FormQuestionItem item = new FormQuestionItem();
				item.setTitle(String.valueOf(date.getTime()));
				item.setId("");
				item.setUserId(ownerId);
				item.setQuestionId(questionId);
				item.setSectionId(groupId);
				item.setLinkedQuestionId(linkedQuestionID);
				ret.getAnswers().add(item);
		    } catch (ParseException e) {
		    }
		}
		return ret;
	}

	
	/**
	 * The item's question id comes from ProfileQuestId in the node itself. checked is true only
	 * for the exact text "true".
	 */
	public static FormQuestionItem parseOvourageItemFromNode(String ownerID, Node node)
	{
		FormQuestionItem ret = new FormQuestionItem();
		
		NodeList attrs = node.getChildNodes();
		String nodeValue = "";
		for (int i = 0; i< attrs.getLength(); i++)
        {
			Node attr = attrs.item(i);
			nodeValue = attr.getTextContent();
			
			if (attr.getNodeName().equals("ProfileQItemId"))
				ret.setId(nodeValue);
        	if (attr.getNodeName().equals("ProfileQuestId"))
        		ret.setQuestionId(nodeValue);
        	if (attr.getNodeName().equals("ProfileQItemValue"))
        		ret.setItemValue(nodeValue);
        	if (attr.getNodeName().equals("ProfileQItemText"))
        		ret.setTitle(nodeValue);
        	// The first checks are independent ifs, but from ProfileQItemIdPere onward the checks
        	// form an else-if chain. Each child has only one name, so at most one of them matches
        	// either way.
        	if (attr.getNodeName().equals("ProfileQItemIdPere"))
        		ret.setItemIdPere(nodeValue);
        	else if (attr.getNodeName().equals("ItemType"))
        		ret.setItemType(nodeValue);
        	else if (attr.getNodeName().equals("ProfileQItemLabel"))
        		ret.setItemLabel(nodeValue);
        	else if (attr.getNodeName().equals("checked"))
        		ret.setChecked("true".equals(nodeValue));
        }
		// The owner is set after the loop, so any child element cannot override it.
		ret.setUserId(ownerID);
		return ret;
	}
	
	public static CAB parseCABFromNode(Context context, Node node)
	{
		CAB ret = new CAB();

		NodeList attrs = node.getChildNodes();
		String nodeValue = "";
		for (int i = 0; i < attrs.getLength(); i++) {
			Node attr = attrs.item(i);
			nodeValue = attr.getTextContent();
			if (attr.getNodeName().equals("CABId"))
				ret.setCABId(Long.parseLong(nodeValue));
			if (attr.getNodeName().equals("CABExternalId"))
				ret.setCABExternalId(Long.parseLong(nodeValue));
			if (attr.getNodeName().equals("DomaineName"))
				ret.setDomaineName(nodeValue);
			if (attr.getNodeName().equals("CABStatutId"))
				ret.setCABStatutId(Long.parseLong(nodeValue));
			// DomaineColor arrives without a leading '#', so "FF0000" becomes "#FF0000" for
			// Color.parseColor. Invalid text throws, the catch swallows it, and the color is left
			// unset. The following else-if conditions belong to this if.
			if (attr.getNodeName().equals("DomaineColor"))
				try
				{	ret.setDomaineColor(Color.parseColor("#"+nodeValue));
				}
				catch (Exception e) {
					
				}
			else if (attr.getNodeName().equals("DomaineId"))
				ret.setDomaineId(Long.parseLong(nodeValue));
			else if (attr.getNodeName().equals("TypeId"))
				ret.setTypeId(Long.parseLong(nodeValue));
			else if (attr.getNodeName().equals("CABIsECAB"))
				ret.setCABIsECAB("true".equals(nodeValue));
			else if (attr.getNodeName().equals("CABApplication"))
				ret.setCABApplication(nodeValue);
			else if (attr.getNodeName().equals("CABEnvironnement"))
				ret.setCABEnvironnement(nodeValue);
			else if (attr.getNodeName().equals("CABDescription"))
				ret.setCABDescription(nodeValue);
			else if (attr.getNodeName().equals("CABContact"))
				ret.setCABContact(nodeValue);
			else if (attr.getNodeName().equals("CABDuree"))
				ret.setCABDuree(Float.parseFloat(nodeValue));
			else if (attr.getNodeName().equals("CABIsArret"))
				ret.setCABIsECAB("true".equals(nodeValue));
			else if (attr.getNodeName().equals("CABDatePlanification1"))
				ret.setCABDatePlanification1(BaseWSControlImpl.getSOAPDateLong(nodeValue));
			else if (attr.getNodeName().equals("CABDatePlanification2"))
				ret.setCABDatePlanification2(BaseWSControlImpl.getSOAPDateLong(nodeValue));
			else if (attr.getNodeName().equals("CABComment"))
				ret.setCABComment(nodeValue);
			else if (attr.getNodeName().equals("CABDateCreation"))
				ret.setCABDateCreation(BaseWSControlImpl.getSOAPDateLong(nodeValue));
			else if (attr.getNodeName().equals("CABCreator"))
				ret.setCABCreator(nodeValue);
			else if (attr.getNodeName().equals("CABModificator"))
				ret.setCABModificator(nodeValue);
			else if (attr.getNodeName().equals("CABDateModification"))
				ret.setCABDateModification(BaseWSControlImpl.getSOAPDateLong(nodeValue));
			else if (attr.getNodeName().equals("CABDatePresentation"))
				ret.setCABDatePresentation(BaseWSControlImpl.getSOAPDateLong(nodeValue));
			else if (attr.getNodeName().equals("CABResultId"))
				ret.setCABResultId(Long.parseLong(nodeValue));
			else if (attr.getNodeName().equals("CABResultComment"))
				ret.setCABResultComment(nodeValue);

			else if (attr.getNodeName().equals("CABRealisateur"))
				ret.setCABRealisateur(nodeValue);
			
		}
		return ret;
	}
	
	/**
	 * OuvrageFormIsPereId and OuvrageFormIsSeizeEnd are true only for the exact text "true". The
	 * numeric fields throw on bad input.
	 */
	public static Form parseCABFormFromNode(Context context, Node node)
	{
		Form ret = new Form();

		NodeList attrs = node.getChildNodes();
		String nodeValue = "";
		for (int i = 0; i < attrs.getLength(); i++) {
			Node attr = attrs.item(i);
			nodeValue = attr.getTextContent();
			if (attr.getNodeName().equals("OuvrageFormId"))
			{	ret.setId(Long.parseLong(nodeValue));
			}
			else if (attr.getNodeName().equals("OuvrageFormTitle"))
				ret.setTitle(nodeValue);
			else if (attr.getNodeName().equals("OuvrageFormSection"))
				ret.setType(nodeValue);
			else if (attr.getNodeName().equals("OuvrageFormIsPereId"))
				ret.setStep("true".equals(nodeValue));
			else if (attr.getNodeName().equals("TypeId"))
				ret.setTypeId(Long.parseLong(nodeValue));

			else if (attr.getNodeName().equals("OuvrageFormSeize"))
				ret.setFormSize(nodeValue);
			else if (attr.getNodeName().equals("OuvrageFormDureeSeize"))
				ret.setFormDureeSize(Integer.parseInt(nodeValue));
			else if (attr.getNodeName().equals("OuvrageFormIsSeizeEnd"))
				ret.setSizeEnd("true".equals(nodeValue));
		}
		return ret;
	}
	
	/**
	 * ResponseId stays a string here, whereas TimeSheet parses its ResponseId as a long.
	 */
	public static Form parseCABFormResponseFromNode(Context context, Node node)
	{
		Form ret = new Form();

		NodeList attrs = node.getChildNodes();
		String nodeValue = "";
		for (int i = 0; i < attrs.getLength(); i++) {
			Node attr = attrs.item(i);
			nodeValue = attr.getTextContent();
			if (attr.getNodeName().equals("ResponseId"))
			{	ret.setResponseId(nodeValue);
			}
			else if (attr.getNodeName().equals("ResponseCreator"))
				ret.setUserName(nodeValue);
			else if (attr.getNodeName().equals("AnnuaireId"))
				ret.setUserId(Long.parseLong(nodeValue));
			else if (attr.getNodeName().equals("ResponseDateCreation"))
				ret.setResponseDate(BaseWSControlImpl.getSOAPDateLong(nodeValue));
			else if (attr.getNodeName().equals("ThemeTitle"))
				ret.setThemeName(nodeValue);
			else if (attr.getNodeName().equals("OuvrageFormId"))
				ret.setId(Long.parseLong(nodeValue));
			else if (attr.getNodeName().equals("CABId"))
			{
				// The CAB id is stored both as the group id and as the project id.
				ret.setGroupID(nodeValue);
				ret.setProjectId(nodeValue);
			}
		}
		return ret;
	}
	
	
	
	/**
	 * ProjetTimeDuration is parsed as a float, so fractional durations are kept. The id fields
	 * throw on empty text.
	 */
	public static TimeSheet parseTimeSheetFromNode(Context context, Node node)
	{
		TimeSheet ret = new TimeSheet();

		NodeList attrs = node.getChildNodes();
		String nodeValue = "";
		for (int i = 0; i < attrs.getLength(); i++) {
			Node attr = attrs.item(i);
			nodeValue = attr.getTextContent();
		
			if (attr.getNodeName().equals("ProjetTimeId"))
				ret.setTimeId(Long.parseLong(nodeValue));
			else if (attr.getNodeName().equals("ProjetTimeDate"))
				ret.setProjectDate(BaseWSControlImpl.getSOAPDateLong(nodeValue));
			else if (attr.getNodeName().equals("ProjetTimeDuration"))
				ret.setDuration(Float.parseFloat(nodeValue));
			else if (attr.getNodeName().equals("ProjetTimeComment"))
				ret.setComment(nodeValue);
			else if (attr.getNodeName().equals("AnnuaireId"))
				ret.setUserId(Long.parseLong(nodeValue));
			else if (attr.getNodeName().equals("AnnuaireName"))
				ret.setUserName(nodeValue);
			else if (attr.getNodeName().equals("CatId"))
				ret.setCatId(Long.parseLong(nodeValue));
			else if (attr.getNodeName().equals("CatName"))
				ret.setCatName(nodeValue);
			else if (attr.getNodeName().equals("ProjetId"))
				ret.setProjectId(Long.parseLong(nodeValue));
			else if (attr.getNodeName().equals("ProjetName"))
				ret.setProjectName(nodeValue);
			else if (attr.getNodeName().equals("GroupeId"))
				ret.setGroupId(Long.parseLong(nodeValue));
			else if (attr.getNodeName().equals("GroupeName"))
				ret.setGroupName(nodeValue);
			else if (attr.getNodeName().equals("CompanyNom"))
				ret.setCompanyName(nodeValue);
			else if (attr.getNodeName().equals("ResponseId"))
				ret.setResponseId(Long.parseLong(nodeValue));
			else if (attr.getNodeName().equals("OuvrageFormId"))
				ret.setFormId(Long.parseLong(nodeValue));
			
		}
		return ret;
	}

	
	public static Booking parseBookingFromNode(Context context, Node node)
	{
		Booking ret = new Booking();

		NodeList attrs = node.getChildNodes();
		String nodeValue = "";
		for (int i = 0; i < attrs.getLength(); i++) {
			Node attr = attrs.item(i);
			nodeValue = attr.getTextContent();
			if (attr.getNodeName().equals("BookingId"))
				ret.setId(Long.parseLong(nodeValue));
			else if (attr.getNodeName().equals("AnnuaireId"))
				ret.setUserId(Long.parseLong(nodeValue));
			else if (attr.getNodeName().equals("StructItemId"))
				ret.setStructId(Long.parseLong(nodeValue));
			else if (attr.getNodeName().equals("BookingDateBegin"))
				ret.setDateBegin(BaseWSControlImpl.getSOAPDateLongWithTimeZone(nodeValue));
			else if (attr.getNodeName().equals("BookingDateEnd"))
				ret.setDateEnd(BaseWSControlImpl.getSOAPDateLongWithTimeZone(nodeValue));
		}
		return ret;
	}
}
