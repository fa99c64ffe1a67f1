/*
 * Builds SOAP request envelopes for form operations and parses the XML replies into forms,
 * questions, question items, responses and exchanges. Each request method writes a fixed envelope
 * with its parameters inside and passes it to the inherited fetch together with a
 * WebServiceCommunicator.WebServiceFlag naming the operation. The matching parse method takes the
 * reply text. Every parser walks the same way: it builds a DOM with getDomElement, visits each
 * <result> element, and copies the direct children it recognises by tag name. No state is kept
 * between calls, so the request and parse methods can be called in any order.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;
import android.util.Pair;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormExchange;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetFormWSControl extends BaseWSControlImpl {

	public GetFormWSControl(Context aContext, WebServiceCommunicatorListener aWebServiceCommunicatorListener) {
		super(aContext, aWebServiceCommunicatorListener);
	}
	
	/**
	 * Asks for the form list of a country in a given language; the flag GET_FORM_LIST tells the
	 * reply apart, and the reply is meant for parseForms.
	 */
	public boolean getFormList(String aCountryCode, String aLanguageCode) {
		StringBuffer sb = new StringBuffer();
		// The soapenv prefix marks the envelope and the tem prefix marks the operation and its
		// parameters; the same layout is used by every request method except getLinkedItem.
		sb.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/>");
		sb.append("<soapenv:Body>");
		sb.append("<tem:PlaceApplicationGetFormList>");
		sb.append("<tem:thecode>").append(aCountryCode).append("</tem:thecode>");
		sb.append("<tem:lalangue>").append(aLanguageCode).append("</tem:lalangue>");
		sb.append("</tem:PlaceApplicationGetFormList>");
		sb.append("</soapenv:Body>");
		sb.append("</soapenv:Envelope>");
		
		 // Making HTTP request
        fetch(WebServiceCommunicator.WebServiceFlag.GET_FORM_LIST, sb.toString());
        
        // The result is true whatever fetch does, because nothing after the fetch call is checked.
        return true;
	}
	
	/**
	 * Turns each <result> element into one Form, in document order; for example two results give a
	 * list of two forms.
	 */
	public ArrayList<Form> parseForms(String aXML) {
		ArrayList<Form> forms = new ArrayList<Form>();

		Document doc = getDomElement(aXML);
		// A null document gives null rather than an empty list, so callers can tell unparsable XML
		// apart from a reply with no results.
		if (doc == null) return null;
		
		// getElementsByTagName searches the whole tree, so a <result> at any depth is picked up,
		// not only those directly under the body.
		NodeList nl = doc.getElementsByTagName("result");
		Form form = null;

		// looping through all <result> nodes
		for (int i = 0; i < nl.getLength(); i++) {
			// creating new Form
			form = new Form();
			
			Node e = nl.item(i);
			// Direct children include whitespace text nodes named "#text"; they match no branch
			// below and are skipped.
			final NodeList children = e.getChildNodes();
			
			String nodeValue;
			Node childNode;
			for (int j = 0; j < children.getLength(); j++) {
				childNode = children.item(j);
				// getTextContent joins the text of the node and all its descendants, so a child
				// with nested markup yields all of its text run together.
				nodeValue = childNode.getTextContent();
				if (childNode.getNodeName().equals("AppFormId")) {
					// Long.parseLong throws NumberFormatException on an empty or non-numeric id,
					// and nothing here catches it, so one bad value ends the whole parse.
					form.setId(Long.parseLong(nodeValue));
				} else if (childNode.getNodeName().equals("AppFormTitle")) {
					form.setTitle(nodeValue);
				} else if (childNode.getNodeName().equals("AppFormType")) {
					form.setType(nodeValue);
				} else if (childNode.getNodeName().equals("AppFormIntro")) {
					form.setDescription(nodeValue);
				} else if (childNode.getNodeName().equals("AppFormLogo")) {
					form.setLogo(nodeValue);
				} else if (childNode.getNodeName().equals("AppFormVersion")) {
					form.setFormVersion(Integer.parseInt(nodeValue));
				}
			}
			
			// A form is added even when none of its children matched, leaving its fields at the
			// defaults that Form gives them.
			forms.add(form);
		}

		return forms;
	}
	
	/**
	 * Same envelope as getFormList, but it sends the mobile id in place of the language, and the
	 * reply is meant for parseMyForms.
	 */
	public boolean getMyFormList(String aCountryCode, String aMobileId) {
		StringBuffer sb = new StringBuffer();
		sb.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/>");
		sb.append("<soapenv:Body>");
		sb.append("<tem:PlaceApplicationGetMyFormList>");
		sb.append("<tem:thecode>").append(aCountryCode).append("</tem:thecode>");
		sb.append("<tem:themobileid>").append(aMobileId).append("</tem:themobileid>");
		sb.append("</tem:PlaceApplicationGetMyFormList>");
		sb.append("</soapenv:Body>");
		sb.append("</soapenv:Envelope>");
		
		 // Making HTTP request
        fetch(WebServiceCommunicator.WebServiceFlag.GET_MY_FORM_LIST, sb.toString());
        
        return true;
	}
	
	/**
	 * Reads the same id, title and type as parseForms plus the response fields: response id,
	 * status, date, exchange flag and scan result.
	 */
	public ArrayList<Form> parseMyForms(String aXML) {
		ArrayList<Form> forms = new ArrayList<Form>();

		Document doc = getDomElement(aXML);
		if (doc == null) return null;
		
		NodeList nl = doc.getElementsByTagName("result");
		Form form = null;

		// looping through all <result> nodes
		for (int i = 0; i < nl.getLength(); i++) {
			// creating new Form
			form = new Form();
			
			Node e = nl.item(i);
			final NodeList children = e.getChildNodes();
			
			String nodeValue;
			Node childNode;
			for (int j = 0; j < children.getLength(); j++) {
				childNode = children.item(j);
				nodeValue = childNode.getTextContent();
				if (childNode.getNodeName().equals("AppFormId")) {
					form.setId(Long.parseLong(nodeValue));
				} else if (childNode.getNodeName().equals("AppFormTitle")) {
					form.setTitle(nodeValue);
				} else if (childNode.getNodeName().equals("AppFormType")) {
					form.setType(nodeValue);
				} else if (childNode.getNodeName().equals("AppFormRespId")) {
					form.setResponseId(nodeValue);
				} else if (childNode.getNodeName().equals("AppFormRespStatut")) {
					// The status must be an int in text form; an empty value throws
					// NumberFormatException here.
					form.setStatus(Integer.parseInt(nodeValue));
				} else if (childNode.getNodeName().equals("AppFormRespDate")) {
					form.setResponseDate(getSOAPDateLong(nodeValue));
				} else if (childNode.getNodeName().equals("AppIsEchange")) {
					// Only "true" in any letter case gives true; "1", "yes" or empty text all give
					// false.
					form.setEchange(nodeValue.equalsIgnoreCase("true"));
				} else if (childNode.getNodeName().equals("AppFormScan")) {
					form.setScanResult(nodeValue);
				}
			}
			
			forms.add(form);
		}

		return forms;
	}

	/**
	 * aFormId is appended as its decimal text, for example 42 becomes
	 * "<tem:FormId>42</tem:FormId>".
	 */
	public boolean getFormQuestions(String aCountryCode, long aFormId, String aLanguageCode) {
		StringBuffer sb = new StringBuffer();
		sb.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/>");
		sb.append("<soapenv:Body>");
		sb.append("<tem:PlaceApplicationFormQuestion>");
		sb.append("<tem:thecode>").append(aCountryCode).append("</tem:thecode>");
		sb.append("<tem:FormId>").append(aFormId).append("</tem:FormId>");
		sb.append("<tem:thelangue>").append(aLanguageCode).append("</tem:thelangue>");
		sb.append("</tem:PlaceApplicationFormQuestion>");
		sb.append("</soapenv:Body>");
		sb.append("</soapenv:Envelope>");
		
		 // Making HTTP request
        fetch(WebServiceCommunicator.WebServiceFlag.GET_FORM_QUESTION, sb.toString());
		
        return true;
	}
	
	/**
	 * Static, so it can parse a reply without an instance; it builds one FormQuestion for each
	 * <result>, in document order.
	 */
	public static ArrayList<FormQuestion> parseFormQuestions(String aXML) {
		ArrayList<FormQuestion> questions = new ArrayList<FormQuestion>();

		Document doc = getDomElement(aXML);
		if (doc == null) return null;
		
		NodeList nl = doc.getElementsByTagName("result");
		FormQuestion question = null;

		// looping through all <result> nodes
		for (int i = 0; i < nl.getLength(); i++) {
			Node e = nl.item(i);
			final NodeList children = e.getChildNodes();
			
			// creating new FormQuestion
			question = new FormQuestion();
			
			String nodeValue;
			Node childNode;
			for (int j = 0; j < children.getLength(); j++) {
				childNode = children.item(j);
				nodeValue = childNode.getTextContent();
				
				if (childNode.getNodeName().equals("AppFormQuestId")) {
					question.setId(nodeValue);
				} else if (childNode.getNodeName().equals("AppFormQuestTitle")) {
					question.setTitle(nodeValue);
				} else if (childNode.getNodeName().equals("AppFormQuestTypeId")) {
					question.setType(nodeValue);
				} else if (childNode.getNodeName().equals("AppFormQuestFile")) {
					question.setDescription(nodeValue);
				} else if (childNode.getNodeName().equals("AppFormQuestChildType")) {
					// The child type is parsed as an int, and empty or non-numeric text throws
					// NumberFormatException.
					question.setChildType(Integer.parseInt(nodeValue));
				} else if (childNode.getNodeName().equals("AppFormQuestIdPere")) {
					question.setItemIdPere(nodeValue);
				}  else if (childNode.getNodeName().equals("AppFormQuestIsObli")) {
					question.setIsRequired(nodeValue);
				}  else if (childNode.getNodeName().equals("AppFormQuestDisplay")) {
					question.setDisplayType(nodeValue);
				}  else if (childNode.getNodeName().equals("AppFormQuestNext")) {
					question.setNext(nodeValue);
				}  else if (childNode.getNodeName().equals("AppFormQuestPhotoSize")) {
					// The photo size follows the same rule as the child type: it must be int text
					// or the parse fails.
					question.setPhotoSize(Integer.parseInt(nodeValue));
				}  else if (childNode.getNodeName().equals("AppFormQuestColorBack")) {
					question.setColorBG(nodeValue);
				}  else if (childNode.getNodeName().equals("AppFormQuestColorFill")) {
					question.setColorFill(nodeValue);
				}
			}
			
			questions.add(question);
		}

		return questions;
	}
	
	/**
	 * Uses a different envelope form: a soap prefix, no Header, and the operation element carrying
	 * its namespace as the default one, so questionId has no prefix.
	 */
	public boolean getLinkedItem(String aQuestionId) {
		StringBuffer sb = new StringBuffer();
		sb.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		sb.append("<soap:Body>");
		sb.append("<PlaceApplicationFormQuestionLinkedItem xmlns=\"http://tempuri.org/\">");
		sb.append("<questionId>").append(aQuestionId).append("</questionId>");
		sb.append("</PlaceApplicationFormQuestionLinkedItem>");
		sb.append("</soap:Body>");
		sb.append("</soap:Envelope>");
		
		 // Making HTTP request
        fetch(WebServiceCommunicator.WebServiceFlag.GET_FORM_QUESTION_LINKED_ITEM, sb.toString());
        
		return true;
	}
	
	/**
	 * Collects the AppFormQItemId of every result into one string separated by ';'; the result is
	 * null both for unparsable XML and when no item id is found.
	 */
	public static String parseLinkedQuestion(String aXML) {
		String linkedItems = null;

		Document doc = getDomElement(aXML);
		if (doc == null) return null;
		
		NodeList nl = doc.getElementsByTagName("result");
		String nodeValue = null;

		if (nl.getLength() > 0) {
			// looping through all <result> nodes, joining the item ids with ';'
			for (int i = 0; i < nl.getLength(); i++) {
				Node e = nl.item(i);
				final NodeList children = e.getChildNodes();
				
				Node childNode;
				for (int j = 0; j < children.getLength(); j++) {
					childNode = children.item(j);
					nodeValue = childNode.getTextContent();
					
					if (childNode.getNodeName().equals("AppFormQItemId")) {
						// Example: results with item ids 12, 15 and 20 give "12;15;20", and a
						// single id gives just "12" with no separator.
						if (linkedItems == null)
							linkedItems = nodeValue;
						else
							linkedItems += ";" + nodeValue;
					}
				}
			}
		}

		return linkedItems;
	}
	
	public boolean getFormQuestionItem(String aQuestionId, String aLanguageCode) {
		StringBuffer sb = new StringBuffer();
		sb.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/>");
		sb.append("<soapenv:Body>");
		sb.append("<tem:PlaceApplicationFormQuestionItem>");
		sb.append("<tem:questionId>").append(aQuestionId).append("</tem:questionId>");
		sb.append("<tem:thelangue>").append(aLanguageCode).append("</tem:thelangue>");
		sb.append("</tem:PlaceApplicationFormQuestionItem>");
		sb.append("</soapenv:Body>");
		sb.append("</soapenv:Envelope>");
		
		 // Making HTTP request
        fetch(WebServiceCommunicator.WebServiceFlag.GET_FORM_QUESTION_ITEM, sb.toString());
        
		return true;
	}
	
	/**
	 * Builds one FormQuestionItem for each <result>; the order value comes from AppFormQItemOrder,
	 * while the list keeps document order.
	 */
	public static ArrayList<FormQuestionItem> parseFormQuestionItems(String aXML) {
		ArrayList<FormQuestionItem> questionItems = new ArrayList<FormQuestionItem>();

		Document doc = getDomElement(aXML);
		if (doc == null) return null;
		
		NodeList nl = doc.getElementsByTagName("result");
		FormQuestionItem questionItem = null;

		// looping through all <result> nodes
		for (int i = 0; i < nl.getLength(); i++) {
			// creating new FormQuestionItem
			Node e = nl.item(i);
			final NodeList children = e.getChildNodes();
			questionItem = new FormQuestionItem();
			
			String nodeValue;
			Node childNode;
			for (int j = 0; j < children.getLength(); j++) {
				childNode = children.item(j);
				nodeValue = childNode.getTextContent();
				
				if (childNode.getNodeName().equals("AppFormQItemId")) {
					questionItem.setId(nodeValue);
				} else if (childNode.getNodeName().equals("AppFormQItemText")) {
					questionItem.setTitle(nodeValue);
				} else if (childNode.getNodeName().equals("AppFormQItemIdPere")) {
					questionItem.setItemIdPere(nodeValue);
				} else if (childNode.getNodeName().equals("AppFormQItemValue")) {
					questionItem.setItemValue(nodeValue);
				} else if (childNode.getNodeName().equals("AppFormQItemOrder")) {
					// The order must be long text; an empty value throws NumberFormatException.
					questionItem.setOrder(Long.parseLong(nodeValue));
				}
			}
			
			questionItems.add(questionItem);
		}

		return questionItems;
	}
	
	/**
	 * Only sends the request, with the flag GET_FORM_QUESTION_ITEM_IMAGE; this class has no parser
	 * for that reply.
	 */
	public boolean getFormQuestionItemImage(long aFormId, String aQuestionId, String aCountryCode) {
		StringBuffer sb = new StringBuffer();
		sb.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/>");
		sb.append("<soapenv:Body>");
		sb.append("<tem:PlaceApplicationFormQuestionItemImage>");
		sb.append("<tem:questionId>").append(aQuestionId).append("</tem:questionId>");
		sb.append("<tem:thecode>").append(aCountryCode).append("</tem:thecode>");
		sb.append("<tem:FormId>").append(aFormId).append("</tem:FormId>");
		sb.append("</tem:PlaceApplicationFormQuestionItemImage>");
		sb.append("</soapenv:Body>");
		sb.append("</soapenv:Envelope>");
		
		 // Making HTTP request
        fetch(WebServiceCommunicator.WebServiceFlag.GET_FORM_QUESTION_ITEM_IMAGE, sb.toString());
        
		return true;
	}
	
	public boolean getFormResponse(long aFormId, String aResponseId) {
		StringBuffer sb = new StringBuffer();
		sb.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/>");
		sb.append("<soapenv:Body>");
		sb.append("<tem:PlaceApplicationFormResponseListQuestion>");
		sb.append("<tem:FormId>").append(aFormId).append("</tem:FormId>");
		sb.append("<tem:ResponseId>").append(aResponseId).append("</tem:ResponseId>");
		sb.append("</tem:PlaceApplicationFormResponseListQuestion>");
		sb.append("</soapenv:Body>");
		sb.append("</soapenv:Envelope>");
		
		 // Making HTTP request
        fetch(WebServiceCommunicator.WebServiceFlag.GET_FORM_RESPONSE, sb.toString());
        
		return true;
	}
	
	/**
	 * Gives one (question id, answer text) pair for each result whose question type is known; the
	 * type code decides which child element holds the answer.
	 */
	public static ArrayList<Pair<String, String>> parseFormResponse(String aXML) {
		ArrayList<Pair<String, String>> questionResponses = new ArrayList<Pair<String, String>>();

		Document doc = getDomElement(aXML);
		if (doc == null) return null;
		
		NodeList nl = doc.getElementsByTagName("result");
		long dateLong;
		String questionId, itemId, text, latitude, longitude, number, aBoolean, questionType;

		// looping through all <result> nodes
		for (int i = 0; i < nl.getLength(); i++) {
			Node e = nl.item(i);
			final NodeList children = e.getChildNodes();
			
			// Every value is reset for each result, so an answer from an earlier result never
			// carries into a later one that lacks that element.
			dateLong = 0;
			questionId = "";
			itemId = "";
			latitude = "";
			longitude = "";
			number = "";
			text = "";
			aBoolean = "";
			questionType = "";
			
			String nodeValue;
			Node childNode;
			for (int j = 0; j < children.getLength(); j++) {
				childNode = children.item(j);
				nodeValue = childNode.getTextContent();
				
				if (childNode.getNodeName().equals("AppFormQuestId")) {
					questionId = nodeValue;
				} else if (childNode.getNodeName().equals("AppFormQuestTitle")) {
					// the title is not part of the response
				} else if (childNode.getNodeName().equals("AppFormQuestTypeId")) {
					questionType = nodeValue;
				} else if (childNode.getNodeName().equals("AppFormRespText")) {
					text = nodeValue;
				} else if (childNode.getNodeName().equals("AppFormRespDate")) {
					dateLong = getSOAPDateLong(nodeValue);
				} else if (childNode.getNodeName().equals("AppFormQItemId") || childNode.getNodeName().equals("ItemId")) {
					itemId = nodeValue;
				} else if (childNode.getNodeName().equals("AppFormRespLatitude")) {
					latitude = nodeValue;
				}  else if (childNode.getNodeName().equals("AppFormRespLongitude")) {
					longitude = nodeValue;
				} else if (childNode.getNodeName().equals("AppFormRespNumber")) {
					number = nodeValue;
				} else if (childNode.getNodeName().equals("AppFormBoolean")) {
					aBoolean = nodeValue;
				}
			}
			
			// Choice types take the selected item id as the answer, for example the pair ("7",
			// "31").
			if (questionType.equals("RB") || questionType.equals("DL") || questionType.equals("RI")
					|| questionType.equals("IQ") || questionType.equals("EE") || questionType.equals("CR")
					|| questionType.equals("EM")) {
				questionResponses.add(new Pair<String, String>(questionId, itemId));
			} else if (questionType.equals("TX") || questionType.equals("TM") // TX == textbox
					|| questionType.equals("RC") || questionType.equals("QC") || questionType.equals("BC")
					|| questionType.equals("SI")|| questionType.equals("UD") || questionType.equals("DD")
					|| questionType.equals("UP")) { // TM == multitext
				// Text-like types take AppFormRespText, which stays "" when the element is
				// missing.
				questionResponses.add(new Pair<String, String>(questionId, text));	
			} else if (questionType.equals("BO") || questionType.equals("IM")) {
				// BO and IM take the raw AppFormBoolean text, unchanged, such as "true".
				questionResponses.add(new Pair<String, String>(questionId, aBoolean));
			} else if (questionType.equals("IN") || questionType.equals("DU")) { // IN == int
				questionResponses.add(new Pair<String, String>(questionId, number));
			} else if (questionType.equals("DT")) { // DT == date
				// The date is the long from getSOAPDateLong written as text; with no
				// AppFormRespDate element it stays "0".
				questionResponses.add(new Pair<String, String>(questionId, String.valueOf(dateLong)));
			} else if (questionType.equals("CO")) { // CO == coordinates
				// Example: latitude 48.85 and longitude 2.35 give "48.85,2.35"; if both are
				// missing the answer is just ",".
				questionResponses.add(new Pair<String, String>(questionId, latitude+","+longitude));
			}
		}

		// Results with an unknown or missing type add no pair, so the list can be shorter than the
		// number of results.
		return questionResponses;
	}
	
	public boolean getFormResponseItems(String aResponseId, String aQuestionId) {
		StringBuffer sb = new StringBuffer();
		sb.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/>");
		sb.append("<soapenv:Body>");
		sb.append("<tem:PlaceApplicationFormResponseListQuestionItem>");
		sb.append("<tem:QuestionId>").append(aQuestionId).append("</tem:QuestionId>");
		sb.append("<tem:ResponseId>").append(aResponseId).append("</tem:ResponseId>");
		sb.append("</tem:PlaceApplicationFormResponseListQuestionItem>");
		sb.append("</soapenv:Body>");
		sb.append("</soapenv:Envelope>");
		
		 // Making HTTP request
        fetch(WebServiceCommunicator.WebServiceFlag.GET_FORM_RESPONSE_ITEMS, sb.toString());
        
		return true;
	}
	
	/**
	 * Flattens every AppFormQItemText from all results into one list of strings; other children
	 * are ignored.
	 */
	public static ArrayList<String> parseFormResponseItems(String aXML) {
		ArrayList<String> questionItems = new ArrayList<String>();

		Document doc = getDomElement(aXML);
		if (doc == null) return null;
		
		NodeList nl = doc.getElementsByTagName("result");

		// looping through all <result> nodes
		for (int i = 0; i < nl.getLength(); i++) {
			Node e = nl.item(i);
			final NodeList children = e.getChildNodes();
			
			Node childNode;
			String nodeValue;
			for (int j = 0; j < children.getLength(); j++) {
				childNode = children.item(j);
				nodeValue = childNode.getTextContent();
				if (childNode.getNodeName().equals("AppFormQItemText")) {
					questionItems.add(nodeValue);
				}
			}
		}

		return questionItems;
	}
	
	public boolean getExchange(String aResponseId) {
		StringBuffer sb = new StringBuffer();
		sb.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/>");
		sb.append("<soapenv:Body>");
		sb.append("<tem:PlaceApplicationFormExchangeList>");
		sb.append("<tem:ResponseId>").append(aResponseId).append("</tem:ResponseId>");
		sb.append("</tem:PlaceApplicationFormExchangeList>");
		sb.append("</soapenv:Body>");
		sb.append("</soapenv:Envelope>");
		
		 // Making HTTP request
        fetch(WebServiceCommunicator.WebServiceFlag.GET_FORM_EXCHANGE, sb.toString());
        
		return true;
	}
	
	/**
	 * Builds one FormExchange for each result, with the date converted by getSOAPDateLong and the
	 * client flag read from AppIsClient.
	 */
	public List<FormExchange> parseFormExchange(String aXML) {
		List<FormExchange> exchanges = new ArrayList<FormExchange>();

		Document doc = getDomElement(aXML);
		if (doc == null) return null;
		
		NodeList nl = doc.getElementsByTagName("result");
		FormExchange exchange = null;

		// looping through all <result> nodes
		for (int i = 0; i < nl.getLength(); i++) {
			// creating new FormExchange
			Node e = nl.item(i);
			final NodeList children = e.getChildNodes();
			exchange = new FormExchange();
			
			String nodeValue;
			Node childNode;
			for (int j = 0; j < children.getLength(); j++) {
				childNode = children.item(j);
				nodeValue = childNode.getTextContent();
				
				// These are separate if statements rather than else-if, but every tag name is
				// different, so each child still sets at most one field.
				if (childNode.getNodeName().equals("AppFormExchId")) {
					exchange.setId(nodeValue);
				}
				if (childNode.getNodeName().equals("AppFormExchDate")) {
					exchange.setDate(getSOAPDateLong(nodeValue));
				}
				if (childNode.getNodeName().equals("AppIsClient")){ 
					// The comparison starts from the literal, so only "true" in any case gives
					// true and any other text gives false.
					exchange.setClient("true".equalsIgnoreCase(nodeValue));
				}
				if (childNode.getNodeName().equals("AppFormExchFile")) {
					exchange.setFile(nodeValue);
				}
				if (childNode.getNodeName().equals("AppFormExchText")) {
					exchange.setText(nodeValue);
				}
			}
			
			exchanges.add(exchange);
		}

		return exchanges;
	}
}
