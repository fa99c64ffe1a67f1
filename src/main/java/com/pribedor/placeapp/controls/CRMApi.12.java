package com.pribedor.placeapp.controls;

import android.util.Pair;
import com.pribedor.placeapp.controls.http.SoapHttpApi;
import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.controls.ws.crm.XMLParseUtils;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.DigitalGraphic;
import com.pribedor.placeapp.objects.crm.Event;
import com.pribedor.placeapp.objects.crm.EventCategory;
import com.pribedor.placeapp.objects.crm.FormEvent;
import com.pribedor.placeapp.objects.crm.FormStep;
import com.pribedor.placeapp.objects.crm.GraphicColumnData;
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
 * Each getter sends appcode, crmcode and annuaireid to the named service and maps every "result"
 * element, in document order, to one object. Any failure in the call or the parsing is thrown to
 * the caller, so an empty list means the server answered with no rows.
 */
public class CRMApi extends BaseApi {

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

}
