/*
 * Builds SOAP request envelopes for group surveys, form answers and form exchanges, and parses the
 * XML strings that come back. Each request method puts its arguments into a fixed envelope, passes
 * it to the inherited fetch with a flag naming the call, and returns true. Each parser turns its
 * input into a DOM with the inherited getDomElement, walks every element named "result" in
 * document order, and maps known child element names onto one new object, list entry or map entry
 * per result. The per-answer save methods saveFormText, saveFormDate, saveFormFile and
 * saveFormItem send a ResponseId as their first argument, and getResponseID reads an
 * IntraFormRespId out of a response.
 */
package com.pribedor.placeapp.controls.ws;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormExchange;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps no fields of its own; the context and listener go straight to the base class, whose fetch
 * and getDomElement every method here uses.
 */
public class IntranetGroupSurveyWSControl extends BaseWSControlImpl
{	
	public IntranetGroupSurveyWSControl(Context context, WebServiceCommunicatorListener listener) 
	{
		super(context, listener);
	}
	
	/**
	 * Escapes free text before it is placed inside a SOAP element.
	 */
	private static String escapeXml(String value)
	{
		if (value == null) return null;
		// The characters <, >, &, and both quote marks become entities, so "a<b" is sent as
		// "a&lt;b".
		return TextUtils.htmlEncode(value);
	}
	
	/**
	 * Collects the text of the first child of each "result" element, in document order. When
	 * getDomElement gives no document, it returns an empty list rather than null.
	 */
	public static ArrayList<String> parseReportText(String data)
	{
		ArrayList<String> reportText = new ArrayList<String>();
		
		Document doc = getDomElement(data);
		
		if (doc == null) return reportText;
  		
		// getElementsByTagName matches descendants at any depth whose tag name is exactly
		// "result".
		NodeList nlResult = doc.getElementsByTagName("result");
		
		// A result with no child makes getFirstChild return null, and the NullPointerException is
		// caught below, which ends the loop but keeps the texts already gathered.
		try {

  			for (int i = 0; i < nlResult.getLength(); i++) 
            {
  				Node domResult;     	 
  	            domResult = nlResult.item(i);
	        	reportText.add(domResult.getFirstChild().getTextContent());
	        }
  		} catch (Exception e) {
			e.printStackTrace();
		}
  				
		return reportText;
	}
	
	/**
	 * Makes one Form per "result" element and fills only its id and title, ignoring any other
	 * child. When no document is built it returns an empty list, whereas several of the parsers
	 * further down return null.
	 */
	public static List<Form> getSurveyList(String data) 
	{
		List<Form> forms = new ArrayList<Form>();
		
		Document doc = getDomElement(data);
		
		if (doc != null) 
  		{  
  			NodeList nlResult = doc.getElementsByTagName("result");
  			
  			for (int i = 0; i < nlResult.getLength(); i++) 
            {
  				Node domResult;     	 
  	            domResult = nlResult.item(i);
  	            NodeList nlChild = domResult.getChildNodes();
  	            
  	            Form survey = new Form();
  	            // Child nodes include whitespace text nodes named "#text" between the elements;
  	            // they match no name checked here and are skipped.
  	            for (int j = 0; j < nlChild.getLength(); j++) 
  	            { 
  	            	Node domChild;   	    
  	            	domChild = nlChild.item(j);
  	             
  	            	if (domChild.getNodeName().equals("IntraFormId")) 
  	    	        {
  	    				// Nothing here catches the NumberFormatException that Long.parseLong
  	    				// throws for a blank or non-numeric id, so it leaves the method and any
  	    				// forms already built are lost.
  	    				survey.setId(Long.parseLong(domChild.getTextContent()));
  	    	        }
  	    			else if (domChild.getNodeName().equals("IntraFormTitle"))
  	    			{
  	    				survey.setTitle(domChild.getTextContent());
  	    			}
  	            }
  	          // A result with neither child is still added, as a Form in whatever state new Form()
  	          // leaves it.
  	          forms.add(survey);
	        }
		}
			
		return forms;
	}
	
	/**
	 * Reads "result" elements exactly as the static getSurveyList does, with the same IntraFormId
	 * and IntraFormTitle handling, the same empty list on no document and the same unguarded id
	 * parsing.
	 */
	public static List<Form> getMySurveyLists(String data)
	{
		List<Form> mySurveys = new ArrayList<Form>();
		
		Document doc = getDomElement(data);
		
		if (doc != null) 
  		{  
  			NodeList nlResult = doc.getElementsByTagName("result");
  			
  			for (int i = 0; i < nlResult.getLength(); i++) 
            {
  				Node domResult;     	 
  	            domResult = nlResult.item(i);
  	            
  	            Form mySurvey = new Form();
  	            
  	            NodeList nlChild = domResult.getChildNodes();
  	           	for (int j = 0; j < nlChild.getLength(); j++) 
    	        { 
    	            Node domChild;   	    
    	            domChild = nlChild.item(j);
    	            
    	            if (domChild.getNodeName().equals("IntraFormId")) 
    	    	        {
    	    				mySurvey.setId(Long.parseLong(domChild.getTextContent()));
    	    	        }
    	    			else if (domChild.getNodeName().equals("IntraFormTitle"))
    	    			{
    	    				mySurvey.setTitle(domChild.getTextContent());
    	    			}
    	        }
  	            mySurveys.add(mySurvey);
	        }
		}
			
		 return mySurveys;
	}
	
	/**
	 * Returns one pair per result: the item text and the count from its "nb" child. Returns null,
	 * not an empty list, when no document is built, so callers must check for it.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<Pair<String, Integer>> parseSurveyQuestionReport(String data)
	{
		ArrayList<Pair<String, Integer>> questions = new ArrayList<Pair<String,Integer>>();
		
		Document doc = getDomElement(data);
		
		if (doc == null) return null;
  		
		NodeList nlResult = doc.getElementsByTagName("result");
		
		for (int i = 0; i < nlResult.getLength(); i++) 
        {
			Node domResult;     	 
            domResult = nlResult.item(i);
            NodeList nlChild = domResult.getChildNodes();
            
            // These defaults give a result that lacks a child the pair ("", 0).
            String qTxt = "";
            int qNb = 0;
            for (int j = 0; j < nlChild.getLength(); j++) 
            {
            	 Node domChild;     	    
     	         domChild = nlChild.item(j);
     	          
     	         String textValue = domChild.getTextContent();
     	         if (domChild.getNodeName().equals("IntraFormQItemText")) 
     	         {
     	        	 qTxt = textValue;	
     	         }
     	         else if (domChild.getNodeName().equals("nb")) 
     	         {
     	        	 // The text "12" gives 12, but a blank value or text with spaces throws
     	        	 // NumberFormatException out of the method.
     	        	 qNb = Integer.parseInt(textValue);	
     	         }
     	           
            }
            // Pair is built as a raw type, which is why unchecked warnings are suppressed on the
            // method.
            Pair<String, Integer> questionAndAnswerCount = new Pair(qTxt, qNb);
            questions.add(questionAndAnswerCount);
         }
		
		return questions;
	}
	
	/**
	 * Scans results in document order and returns the text of the first IntraFormRespId it finds,
	 * so any later ids are ignored. Returns null when there is no document or no such element.
	 */
	public static String getResponseID(String data)
	{
		Document doc = getDomElement(data);
		
		if (doc == null) return null;
  		
		NodeList nlResult = doc.getElementsByTagName("result");
		
		for (int i = 0; i < nlResult.getLength(); i++) 
        {
			Node domResult;     	 
            domResult = nlResult.item(i);
            
            NodeList nlChild = domResult.getChildNodes();
            
            for (int j = 0; j < nlChild.getLength(); j++) 
            {
            	 Node domChild;     	    
     	         domChild = nlChild.item(j);
     	          
     	         String textValue = domChild.getTextContent();
     	         if (domChild.getNodeName().equals("IntraFormRespId")) 
     	         {
     	        	 return textValue;	
     	         }
     	           
            }
         }
		
		return null;
	}
	
	/**
	 * Builds a map from question id to stored answer. LinkedHashMap keeps the keys in the order
	 * the results appear. The form of the value depends on the question type: the response text,
	 * the epoch milliseconds as a decimal string, or the chosen item id.
	 */
	@SuppressLint("SimpleDateFormat")
	public static Map<String, String> parseFormResponseQuestions(String data)
	{
		Map<String, String> formResponseQuestions = new LinkedHashMap<String, String>();
		
		Document doc = getDomElement(data);
		
		if (doc == null) 
			return formResponseQuestions;	
  		
		// The pattern has no fraction of a second, so a date such as 2014-01-01T10:00:00.123+02:00
		// does not parse here and is parsed again without its fraction in the catch below.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
		
		NodeList nlResult = doc.getElementsByTagName("result");
		
		for (int i = 0; i < nlResult.getLength(); i++) 
        {
			Node domResult;     	 
            domResult = nlResult.item(i);
            
            NodeList nlChild = domResult.getChildNodes();
            // These are reset for each result, so one answer's fields never carry over into the
            // next. A result with no IntraFormQuestId child is stored under a null key, which
            // LinkedHashMap accepts.
            String qID = null, qText = null, qType = null, qItem = null;
            // A DT result with no IntraFormRespDate child keeps these defaults and is stored as
            // "0".
            long dateInMillis = 0;
            boolean dateValid = true;
            for (int j = 0; j < nlChild.getLength(); j++) 
            {
            	 Node domChild;     	    
     	         domChild = nlChild.item(j);
     	          
     	         String textValue = domChild.getTextContent();
     	         if (domChild.getNodeName().equals("IntraFormQuestId"))
     	         {
     	        	 qID = textValue;
     	         }
     	         else if (domChild.getNodeName().equals("IntraFormQuestTypeId")) 
     	         {
     	        	 qType = textValue;
     	         }
     	         else if (domChild.getNodeName().equals("IntraFormRespText")) 
     	         {
     	        	 qText = textValue;
     	         }
     	         else if (domChild.getNodeName().equals("IntraFormQItemId")) 
     	         {
     	        	 qItem = textValue;
     	         }
     	         else if (domChild.getNodeName().equals("IntraFormRespDate")) 
    	         {
     	        	 try 
      	        	{
     	        		  Date d = sdf.parse(textValue) ;
     	        		  dateInMillis = d.getTime() ;
      	        	} catch( Exception e ) {
      	        		// A date with a fraction of a second is parsed again without the fraction.
      	        		// Any other unparseable date leaves the DT answer out.
      	        		try {
      	        			dateInMillis = sdf.parse(textValue.replaceFirst("\\.\\d+", "")).getTime();
      	        		} catch (ParseException pe) {
      	        			pe.printStackTrace();
      	        			dateValid = false;
      	        		}
      	        	}
     	        	 
    	         }
     	           
            }
            
            // Types other than TX, UP, DT, DL and RB add nothing. If two results share a question
            // id, put replaces the value and the key keeps its first position.
            if("TX".equals(qType) || "UP".equals(qType))
            {
            	if (!TextUtils.isEmpty(qText)) 
                 	formResponseQuestions.put(qID, qText);
            }
            else if("DT".equals(qType))
            {
           		// dateValid is cleared only when both parse attempts fail.
           		if (dateValid)
           			formResponseQuestions.put(qID, String.valueOf(dateInMillis));
           		
            }
            else if("DL".equals(qType) ||
            		"RB".equals(qType))
            {
            	// A blank item id or "0" counts as no selection: qItem "7" stores "7", while "0"
            	// stores nothing.
            	if(!TextUtils.isEmpty(qItem) && !qItem.equals("0"))
            		formResponseQuestions.put(qID, qItem);
            }
         }

		return formResponseQuestions;
	}
	
	/**
	 * Flattens the IntraFormQItemText of every result into one list, so a result with several such
	 * children adds each of them. Returns null when no document is built.
	 */
	public static ArrayList<String> parseFormResponseItems(String data)
	{
		ArrayList<String> formResponseItems = new ArrayList<String>();
		
		Document doc = getDomElement(data);
		
		if (doc == null) return null;
  		
		NodeList nlResult = doc.getElementsByTagName("result");
		
		for (int i = 0; i < nlResult.getLength(); i++) 
        {
			Node domResult;     	 
            domResult = nlResult.item(i);
            
            NodeList nlChild = domResult.getChildNodes();
            
            for (int j = 0; j < nlChild.getLength(); j++) 
            {
            	 Node domChild;     	    
     	         domChild = nlChild.item(j);
     	          
     	         String textValue = domChild.getTextContent();
     	         if (domChild.getNodeName().equals("IntraFormQItemText")) 
     	         {
     	        	formResponseItems.add(textValue);
     	         }
            }
         }
		
		return formResponseItems;
	}
	
	/**
	 * Shares its name with the static parser but sends the IntranetGroupeResultList request. It
	 * returns true whatever fetch does, so the value says nothing about the outcome of the call.
	 */
	public boolean getSurveyList(String code, String groupId) 
	{		
		String envelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:IntranetGroupeResultList><tem:thecode>"
				+ code + "</tem:thecode><tem:groupeid>" + groupId
				+ "</tem:groupeid></tem:IntranetGroupeResultList></soapenv:Body></soapenv:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_SURVEY_LIST, envelope);		
		return true;
	}
	
	/**
	 * Sends IntranetGroupeGetSurveyList with the same code and group as getSurveyList, plus
	 * memberid.
	 */
	public boolean getMySurveyList(String code, String groupId,String memberID) 
	{		
		String envelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:IntranetGroupeGetSurveyList><tem:thecode>"
				+ code + "</tem:thecode><tem:groupeid>" + groupId + "</tem:groupeid><tem:memberid>" + memberID
				+ "</tem:memberid></tem:IntranetGroupeGetSurveyList></soapenv:Body></soapenv:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_MY_SURVEY_LIST, envelope);		
		return true;
	}
	
	/**
	 * surveyID is a long, so it is written into the envelope as plain decimal digits.
	 */
	public boolean getSurveyQuestions(String code, String groupId, long surveyID) 
	{		
		String envelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:IntranetGroupeSurveyGetQuestion><tem:thecode>"
				+ code + "</tem:thecode><tem:groupeid>" + groupId + "</tem:groupeid><tem:survey>" + surveyID
				+ "</tem:survey></tem:IntranetGroupeSurveyGetQuestion></soapenv:Body></soapenv:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_SURVEY_QUESTION, envelope);		
		return true;
	}
	
	/**
	 * Sends IntranetGroupeSurveyGetItem for one question. The question id goes in as a string, as
	 * given.
	 */
	public boolean getSurveyQuestionItem(String code, String groupId,String questionID) 
	{		
		String envelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:IntranetGroupeSurveyGetItem><tem:thecode>"
				+ code + "</tem:thecode><tem:groupeid>" + groupId + "</tem:groupeid><tem:question>" + questionID
				+ "</tem:question></tem:IntranetGroupeSurveyGetItem></soapenv:Body></soapenv:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_SURVEY_QUESTION_ITEM, envelope);		
		return true;
	}
	
	/**
	 * Makes one FormQuestion per result, copying id, title, type and order as strings without
	 * converting them. Returns null when no document is built.
	 */
	public ArrayList<FormQuestion> parseSurveyQuestions(String data)
	{
		ArrayList<FormQuestion> formQuestions = new ArrayList<FormQuestion>();
		
		Document doc = getDomElement(data);
		
		if (doc == null) return null;
  		
		NodeList nlResult = doc.getElementsByTagName("result");
		
		for (int i = 0; i < nlResult.getLength(); i++) 
        {
			Node domResult;     	 
            domResult = nlResult.item(i);
            
            NodeList nlChild = domResult.getChildNodes();
            FormQuestion formQuestion = new FormQuestion();
            for (int j = 0; j < nlChild.getLength(); j++) 
            {
             	 Node domChild;     	    
              	 domChild = nlChild.item(j);
              	 
              	String textValue = domChild.getTextContent();
      	         
                if (domChild.getNodeName().equals("IntraFormQuestId")) 
      	        {
      				formQuestion.setId(textValue);
      	        }
      			else if (domChild.getNodeName().equals("IntraFormQuestTitle"))
      			{
      				formQuestion.setTitle(textValue);
      			}
                else if (domChild.getNodeName().equals("IntraFormQuestTypeId")) 
      	        {
                	formQuestion.setType(textValue);
      	        }
      			else if (domChild.getNodeName().equals("IntraFormQuestOrder"))
      			{
      				formQuestion.setOrder(textValue);
      			}
            }
            formQuestions.add(formQuestion);
        }
		
		return formQuestions;
	}
	
	/**
	 * Makes one FormQuestionItem per result from its IntraFormQItemText and IntraFormQItemId
	 * children. Returns null when no document is built.
	 */
	public ArrayList<FormQuestionItem> parseSurveyQuestionItems(String data)
	{
		ArrayList<FormQuestionItem> questionItems = new ArrayList<FormQuestionItem>();
		
		Document doc = getDomElement(data);
		
		if (doc == null) return null;
  		
		NodeList nlResult = doc.getElementsByTagName("result");
		
		for (int i = 0; i < nlResult.getLength(); i++) 
        {
			Node domResult;     	 
            domResult = nlResult.item(i);
            
            NodeList nlChild = domResult.getChildNodes();
            FormQuestionItem questionItem = new FormQuestionItem();
            for (int j = 0; j < nlChild.getLength(); j++) 
            {
             	 Node domChild;     	    
              	 domChild = nlChild.item(j);
              	 
              	 String textValue = domChild.getTextContent();
      	         
                if (domChild.getNodeName().equals("IntraFormQItemText")) 
      	        {
                	questionItem.setTitle(textValue);
      	        }
      			else if (domChild.getNodeName().equals("IntraFormQItemId"))
      			{
      				questionItem.setId(textValue);
      			}
            }
            questionItems.add(questionItem);
        }
		
		return questionItems;
	}
	
	/**
	 * Sends IntranetFormSave with the code, the form and the member. Unlike the per-answer saves,
	 * it sends no ResponseId.
	 */
	public boolean saveForm(String code,long formId,long memberId) 
	{		
		String envelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:IntranetFormSave><tem:thecode>"
				+ code + "</tem:thecode><tem:FormId>" + formId + "</tem:FormId><tem:MemberId>" + memberId
				+ "</tem:MemberId></tem:IntranetFormSave></soapenv:Body></soapenv:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SAVE_FORM, envelope);		
		return true;
	}
	
	/**
	 * Only MyResponse goes through escapeXml; the two ids are inserted as given.
	 */
	public boolean saveFormText(String ResponseID,String QuestionID, String MyResponse) 
	{		
		String envelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:IntranetFormTextSave><tem:ResponseId>"
				+ ResponseID + "</tem:ResponseId><tem:QuestionId>" + QuestionID + "</tem:QuestionId><tem:MyResponse>" + escapeXml(MyResponse)
				+ "</tem:MyResponse></tem:IntranetFormTextSave></soapenv:Body></soapenv:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SAVE_FORM_TEXT, envelope);		
		return true;
	}
	
	@SuppressLint("SimpleDateFormat")
	public boolean saveFormDate(String ResponseID,String QuestionID, long millis) 
	{
		// The pattern writes a fraction of a second before the zone. A value in this form fails
		// the plain pattern in parseFormResponseQuestions and is read there by its retry, which
		// removes the fraction.
		SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSZZZZZ");
	   	// SimpleDateFormat formats in the device's default time zone, so the offset written at the
	   	// end is that zone's.
	   	String response = sdfTime.format(new Date(millis)); 
		
		String envelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:IntranetFormDateSave><tem:ResponseId>"
				+ ResponseID + "</tem:ResponseId><tem:QuestionId>" + QuestionID + "</tem:QuestionId><tem:MyResponse>"
				+ response
				+ "</tem:MyResponse></tem:IntranetFormDateSave></soapenv:Body></soapenv:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SAVE_FORM_DATE, envelope);		
		return true;
	}
	
	/**
	 * The file and file code strings are inserted as given, with no escaping.
	 */
	public boolean saveFormFile(String ResponseID,String QuestionID,String file,String filecode) 
	{		
		String envelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:IntranetFormFileSave><tem:ResponseId>"
				+ ResponseID + "</tem:ResponseId><tem:QuestionId>" + QuestionID + "</tem:QuestionId><tem:theFile>" + file
				+ "</tem:theFile><tem:thefilecode>" + filecode
				+ "</tem:thefilecode></tem:IntranetFormFileSave></soapenv:Body></soapenv:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SAVE_FORM_FILE, envelope);		
		return true;
	}
	
	/**
	 * Sends only the response and the item, with no question id; the item alone identifies the
	 * choice.
	 */
	public boolean saveFormItem(String ResponseID,String ItemID) 
	{		
		String envelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:IntranetFormItemSave><tem:ResponseId>"
				+ ResponseID + "</tem:ResponseId><tem:ItemId>" + ItemID
				+ "</tem:ItemId></tem:IntranetFormItemSave></soapenv:Body></soapenv:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SAVE_FORM_ITEM, envelope);		
		return true;
	}
	
	/**
	 * The envelope lists ResponseId before FormId, the reverse of the parameter order.
	 */
	public boolean getFormResponseQuestions(long formId, String responseId) 
	{		
		String envelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:IntranetFormResponseListQuestion><tem:ResponseId>"
				+ responseId + "</tem:ResponseId><tem:FormId>" + formId
				+ "</tem:FormId></tem:IntranetFormResponseListQuestion></soapenv:Body></soapenv:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_FORM_RESPONSE_QUESTION, envelope);		
		return true;
	}
	
	/**
	 * The envelope puts QuestionId first although the parameters take responseId first, so callers
	 * must keep the argument order straight.
	 */
	public boolean getFormResponseItems(String responseId, String questionId) 
	{		
		String envelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:IntranetFormResponseListQuestionItem><tem:QuestionId>"
				+ questionId + "</tem:QuestionId><tem:ResponseId>" + responseId
				+ "</tem:ResponseId></tem:IntranetFormResponseListQuestionItem></soapenv:Body></soapenv:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_FORM_RESPONSE_ITEMS, envelope);		
		return true;
	}
	
	/**
	 * Requests the exchange list for one response, which parseFormExchange reads.
	 */
	public boolean getExchange(String ResponseID) 
	{		
		String envelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:IntranetFormExchangeList><tem:ResponseId>"
				+ ResponseID + "</tem:ResponseId></tem:IntranetFormExchangeList></soapenv:Body></soapenv:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_FORM_EXCHANGE, envelope);		
		return true;
	}
	
	/**
	 * Makes one FormExchange per result from its id, date, client flag, file and text children.
	 * Returns null when no document is built.
	 */
	@SuppressLint("SimpleDateFormat")
	public List<FormExchange> parseFormExchange(String data)
	{
		List <FormExchange> formExchanges = new ArrayList<FormExchange>();
		
		Document doc = getDomElement(data);
		
		if (doc == null) return null;
  		
		// This pattern has no fraction of a second, so a date that carries one throws
		// ParseException and takes the fallback below.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
		
		NodeList nlResult = doc.getElementsByTagName("result");
		
		for (int i = 0; i < nlResult.getLength(); i++) 
        {
			Node domResult;     	 
            domResult = nlResult.item(i);
            
            NodeList nlChild = domResult.getChildNodes();
            FormExchange formExchange = new FormExchange();
            for (int j = 0; j < nlChild.getLength(); j++) 
            {
            	 Node domChild;     	    
     	         domChild = nlChild.item(j);
     	          
     	         String textValue = domChild.getTextContent();
     	         if (domChild.getNodeName().equals("IntraFormExchId"))
     	         {
     	        	formExchange.setId(textValue);
     	         }
     	         else if (domChild.getNodeName().equals("IntraFormExchDate")) 
     	         {
     	        	 try {
     	        		 Date dDate = sdf.parse(textValue);
     	        		 formExchange.setDate(dDate.getTime());
     	        	 }
     	        	 catch (ParseException e){
     	        		 // Only ParseException is caught. A date the pattern rejects is stored as
     	        		 // whatever the base class's getSOAPDateLong returns for the same text.
     	        		 formExchange.setDate(getSOAPDateLong(textValue));
     	        		 e.printStackTrace();
     	        	 }
     	        	 
     	         }
     	         else if (domChild.getNodeName().equals("AppIsClient"))
     	         {
     	        	 // Any value other than "true", ignoring case, gives false, including a blank
     	        	 // value.
     	        	 formExchange.setClient("true".equalsIgnoreCase(textValue));
     	         }
     	         else if (domChild.getNodeName().equals("IntraFormExchFile")) 
    	         {
    	        	 formExchange.setFile(textValue);
    	         }
     	         else if (domChild.getNodeName().equals("IntraFormExchText")) 
    	         {
    	        	 formExchange.setText(textValue);
    	         }
     	           
            }
            formExchanges.add(formExchange);
         }
		
		return formExchanges;
	}
	
	/**
	 * Sends Isclient as the literal text true or false. Only thetext is passed through escapeXml;
	 * the file and file code go in unchanged.
	 */
	public boolean saveFormExchange(String code, long FormId,String ResponseID,boolean Isclient, String thetext, String thefile, String thefilecode) 
	{		
		String envelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:IntranetFormExchangeSave><tem:thecode>"
				+ code + "</tem:thecode><tem:FormId>" + FormId + "</tem:FormId><tem:ResponseId>"
				+ ResponseID + "</tem:ResponseId><tem:Isclient>" + (Isclient ? "true" : "false")
				+ "</tem:Isclient><tem:thetext>" + escapeXml(thetext) + "</tem:thetext><tem:thefile>" + thefile
				+ "</tem:thefile><tem:thefilecode>" + thefilecode
				+ "</tem:thefilecode></tem:IntranetFormExchangeSave></soapenv:Body></soapenv:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_SAVE_FORM_EXCHANGE, envelope);		
		return true;
	}
}
