/*
 * Builds SOAP 1.1 envelopes for the place application's form web service and hands each one to the
 * inherited fetch together with a WebServiceFlag that names the operation. One call opens a form
 * answer from the form id, device position and user. Others store a text, date, item, file or
 * exchange answer against a response id, remove it or end the form. The static getResponseId and
 * parseFormExchangeResult read ids back out of reply XML. No state is kept between calls, so every
 * request method needs all of its ids passed in again.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;
import android.text.TextUtils;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SaveFormWSControl extends BaseWSControlImpl {
	
	public SaveFormWSControl(Context context, WebServiceCommunicatorListener listener) {
		super(context, listener);
	}
	
	/**
	 * Parses the reply with getDomElement and returns null when that yields no document. Otherwise
	 * it returns the text under the first "result" element.
	 */
	public static String getResponseId(String response) {
		Document doc = getDomElement(response);

		if (doc == null) {
			return null;
		}

		NodeList responseNodeList = doc.getElementsByTagName("result");
		if (responseNodeList.getLength() > 0) {
			// Only the first "result" element is read, through its first child node, so a reply
			// holding <result>42</result> returns "42".
			return responseNodeList.item(0).getFirstChild().getTextContent();
		}

		// A document with no "result" element at all also gives null.
		return null;
	}

	/**
	 * TextUtils.htmlEncode replaces <, >, &, ' and " with entities, so free text cannot break the
	 * envelope's markup. A null value stays null and is then concatenated as the text "null".
	 */
	private static String escapeXml(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	public boolean saveForm(String appCode, long formId, String mobileId,
			double latitude, double longitude, String urbanId, String userName, long userId) {

		// A missing user name is sent as an empty lescan element instead of passing null through
		// escapeXml and sending the word "null". The other values are concatenated as they stand:
		// the longs and doubles use Java's default string form, so latitude 48.85 is sent as
		// 48.85. typedevice is always the fixed value AD.
		String scanCode = userName != null ? userName : "";
		/*
		 * <soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/" xmlns:tem="http://tempuri.org/"> <soapenv:Header/> <soapenv:Body> <tem:PlaceApplicationFormSave> <tem:FormId>?</tem:FormId>
		 * <tem:thecode>?</tem:thecode> <tem:MobileId>?</tem:MobileId> <tem:latitude>?</tem:latitude> <tem:longitude>?</tem:longitude> <tem:UrbanId>?</tem:UrbanId>
		 * <tem:typedevice>AD</tem:typedevice> <tem:lescan>?</tem:lescan>
		 * <tem:userid>?</tem:userid> </tem:PlaceApplicationFormSave> </soapenv:Body> </soapenv:Envelope>
		 */
		String json=	"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">"+
						"<soapenv:Header/>"+
						"<soapenv:Body>"+
						"<tem:PlaceApplicationFormSave>"+
						"<tem:FormId>"+formId+"</tem:FormId>"+
						"<tem:thecode>"+appCode+"</tem:thecode>"+
						"<tem:MobileId>"+mobileId+"</tem:MobileId>"+
						"<tem:latitude>"+latitude+"</tem:latitude>"+
						"<tem:longitude>"+longitude+"</tem:longitude>"+
						"<tem:UrbanId>"+urbanId+"</tem:UrbanId>"+
						"<tem:typedevice>AD</tem:typedevice>"+
						"<tem:lescan>"+escapeXml(scanCode)+"</tem:lescan>"+
						"<tem:userid>"+userId+"</tem:userid>"+
						"</tem:PlaceApplicationFormSave>"+
						"</soapenv:Body>"+
						"</soapenv:Envelope>";

		// The SAVE_FORM flag tells the inherited fetch which operation this envelope belongs to.
		fetch(WebServiceCommunicator.WebServiceFlag.SAVE_FORM, json);


		// Returns true unconditionally, so the value only says the envelope was passed to fetch,
		// not that the server stored anything.
		return true;

	}
	
	/**
	 * Only responseText goes through escapeXml. responseId and questionId are inserted into the
	 * markup unchanged, so they are expected to be plain ids.
	 */
	public boolean saveFormText(String responseId, String questionId, String responseText) {

		/*
		  <soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/" xmlns:tem="http://tempuri.org/"> 
		  <soapenv:Header/> 
			  <soapenv:Body> 
				  <tem:PlaceApplicationFormTextSave> 
					  <tem:ResponseId>?</tem:ResponseId> 
					  <tem:QuestionId>?</tem:QuestionId> 
					  <tem:MyResponse>?</tem:MyResponse> 
				  </tem:PlaceApplicationFormTextSave> 
			  </soapenv:Body> 
		  </soapenv:Envelope>
		 */

		String json = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
				"<soapenv:Header/>" +
				"<soapenv:Body>" +
				"<tem:PlaceApplicationFormTextSave>" +
				"<tem:ResponseId>" + responseId + "</tem:ResponseId>" +
				"<tem:QuestionId>" + questionId + "</tem:QuestionId>" +
				"<tem:MyResponse>" + escapeXml(responseText) + "</tem:MyResponse>" +
				"</tem:PlaceApplicationFormTextSave>" +
				"</soapenv:Body>" +
				"</soapenv:Envelope>";

		fetch(WebServiceCommunicator.WebServiceFlag.SAVE_FORM_TEXT, json);


		return true;

	}
	
	/**
	 * Turns epoch milliseconds into a date-time string with SimpleDateFormat in the device's
	 * default time zone before sending it. Locale.US keeps the digits and separators in ASCII
	 * whatever the device language is.
	 */
	public boolean saveFormDate(String responseId, String questionId, long milliseconds) {

	   /*
		<soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/" xmlns:tem="http://tempuri.org/">
		<soapenv:Header/>
			<soapenv:Body>
					<tem:PlaceApplicationFormDateSave>
						<tem:ResponseId>?</tem:ResponseId>
						<tem:QuestionId>?</tem:QuestionId>
						<tem:MyResponse>?</tem:MyResponse>
					</tem:PlaceApplicationFormDateSave>
				</soapenv:Body> 
		</soapenv:Envelope>
		*/

		SimpleDateFormat mydate_format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US);
		// For milliseconds 0 on a device set to UTC, the text starts 1970-01-01T00:00:00 and is
		// followed by the zone offset that the ZZZZZ pattern produces.
		StringBuffer mydate_buffer = new StringBuffer(mydate_format.format(new Date(milliseconds)));

	   String json = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">"+
	   				"<soapenv:Header/>"+
	   				"<soapenv:Body>"+
	   				"<tem:PlaceApplicationFormDateSave>"+
	   				"<tem:ResponseId>"+responseId+"</tem:ResponseId>"+
	   				"<tem:QuestionId>"+questionId+"</tem:QuestionId>"+
	   				"<tem:MyResponse>"+mydate_buffer.toString()+"</tem:MyResponse>"+
	   				"</tem:PlaceApplicationFormDateSave>"+
	   				"</soapenv:Body>"+
	   				"</soapenv:Envelope>";

	   		fetch(WebServiceCommunicator.WebServiceFlag.SAVE_FORM_DATE, json);


		return true;

	}

	/**
	 * Records the chosen item of a choice question under the response. It carries no question id,
	 * unlike the text, date and file calls.
	 */
	public boolean saveFormItem(String responseId, String itemId) {

		
		/*
		 * <soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/" xmlns:tem="http://tempuri.org/"> <soapenv:Header/> <soapenv:Body> <tem:PlaceApplicationFormItemSave> <tem:ResponseId>?</tem:ResponseId> <tem:ItemId>?</tem:ItemId>
		 * </tem:PlaceApplicationFormItemSave> </soapenv:Body> </soapenv:Envelope>
		 */

		String json = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">"+
				"<soapenv:Header/>"+
				"<soapenv:Body>"+
                "<tem:PlaceApplicationFormItemSave>"+
                "<tem:ResponseId>"+responseId+"</tem:ResponseId>"+
                "<tem:ItemId>"+itemId+"</tem:ItemId>"+
                "</tem:PlaceApplicationFormItemSave>"+
            	"</soapenv:Body>"+
            	"</soapenv:Envelope>";


		fetch(WebServiceCommunicator.WebServiceFlag.SAVE_FORM_ITEM, json);


		return true;

	}

	/**
	 * Sends only the file path string to PlaceApplicationFormFileSave, without escaping and
	 * without any file content.
	 */
	public boolean saveFormFile(String responseId, String questionId, String filePath) {

		
		  // <soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/"  xmlns:tem="http://tempuri.org/"> 
		  // <soapenv:Header/>
		 //  <soapenv:Body> 
		 //  <tem:PlaceApplicationFormFileSave>
		 //  <tem:ResponseId>?</tem:ResponseId> 
		 //  <tem:QuestionId>?</tem:QuestionId>
		 //  <tem:theFile>?</tem:theFile>
		 //  </tem:PlaceApplicationFormFileSave> 
		 //  </soapenv:Body>
		 //  </soapenv:Envelope>
		  
		
		
		String json = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">"+
				"<soapenv:Header/>"+
				"<soapenv:Body>"+
				"<tem:PlaceApplicationFormFileSave>"+ 
				"<tem:ResponseId>"+responseId+"</tem:ResponseId>"+
				"<tem:QuestionId>"+questionId+"</tem:QuestionId>"+
				"<tem:theFile>"+filePath+"</tem:theFile>"+
				"</tem:PlaceApplicationFormFileSave>"+
				"</soapenv:Body>"+
				"</soapenv:Envelope>";

		
		fetch(WebServiceCommunicator.WebServiceFlag.SAVE_FORM_FILE, json);

		return true;

	}

	
	
	  /**
	   * Overload that also sends base64Code as filecode to the separate
	   * PlaceApplicationFormFileSavebase64 operation, with its own SAVE_FORM_FILE_BASE64 flag. The
	   * caller must supply content that is already encoded, because nothing here reads or encodes
	   * the file.
	   */
	  public boolean saveFormFile(String responseId, String questionId,
	  String filePath, String base64Code) {
	  
	  // <soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/" xmlns:tem="http://tempuri.org/"> 
	  // <soapenv:Header/>
	  //  <soapenv:Body> 
	  // <tem:PlaceApplicationFormFileSavebase64>
	  // <tem:ResponseId>?</tem:ResponseId>
	  // <tem:QuestionId>?</tem:QuestionId>
	  // <tem:theFile>?</tem:theFile>
	  // <tem:filecode>?</tem:filecode>
	  // </tem:PlaceApplicationFormFileSavebase64> 
	  //	  </soapenv:Body>
	  //	  </soapenv:Envelope>
	  
	  String json =
			"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
			"<soapenv:Header/>"+ 
			"<soapenv:Body>"+
			"<tem:PlaceApplicationFormFileSavebase64>"+
			"<tem:ResponseId>"+responseId+"</tem:ResponseId>"+
			"<tem:QuestionId>"+questionId+"</tem:QuestionId>"+
			"<tem:theFile>"+filePath+"</tem:theFile>"+ 
			"<tem:filecode>"+base64Code+"</tem:filecode>"+
			"</tem:PlaceApplicationFormFileSavebase64>"+ 
			"</soapenv:Body>"+
			"</soapenv:Envelope>";
 
	  	fetch(WebServiceCommunicator.WebServiceFlag.SAVE_FORM_FILE_BASE64, json);

		return true;

	  }
	 
	
	/**
	 * thefile and thetext are escaped. appCode, formId and responseId are inserted as they are.
	 * The reply can be read with parseFormExchangeResult.
	 */
	public boolean saveFormExchange(String appCode, long formId, String responseId, String thefile, String thetext) {

		/*
		 * <soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/" xmlns:tem="http://tempuri.org/"> <soapenv:Header/> <soapenv:Body> <tem:PlaceApplicationFormExchangeSave> <tem:thecode>?</tem:thecode> <tem:FormId>?</tem:FormId> <tem:ResponseId>?</tem:ResponseId>
		 * <tem:thefile>?</tem:thefile> <tem:thetext>?</tem:thetext> </tem:PlaceApplicationFormExchangeSave> </soapenv:Body> </soapenv:Envelope>
		 */

		String json = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">"+
			"<soapenv:Header/>"+
			"<soapenv:Body>"+ 
			"<tem:PlaceApplicationFormExchangeSave>"+
			"<tem:thecode>"+appCode+"</tem:thecode>"+
			"<tem:FormId>"+formId+"</tem:FormId>"+ 
			"<tem:ResponseId>"+responseId+"</tem:ResponseId>"+
			"<tem:thefile>"+escapeXml(thefile)+"</tem:thefile>"+
			"<tem:thetext>"+escapeXml(thetext)+"</tem:thetext>"+
			"</tem:PlaceApplicationFormExchangeSave>"+
			"</soapenv:Body>"+
			"</soapenv:Envelope>";

			fetch(WebServiceCommunicator.WebServiceFlag.SAVE_FORM_EXCHANGE, json);


		return true;

	}

	/**
	 * Returns the text of the first child named AppFormExchId found under any "result" element,
	 * scanning the elements in document order. It returns null when parsing fails or no such child
	 * exists.
	 */
	public String parseFormExchangeResult(String response) {

		Document doc = getDomElement(response);

		if (doc == null) {
			return null;
		}

		NodeList questionNodeList = doc.getElementsByTagName("result");

		for (int i = 0; i < questionNodeList.getLength(); i++) {

			NodeList childs = questionNodeList.item(i).getChildNodes();

			for (int j = 0; j < childs.getLength(); j++) {
				Node childNode = childs.item(j);
				String nodeValue = childNode.getTextContent();

				// Names are compared exactly. Whitespace text nodes report the name "#text", so
				// they never match.
				if (childNode.getNodeName().equals("AppFormExchId")) {
					return nodeValue;
				}

			}

		}

		return null;

	}

	/**
	 * Needs only the response id. The reply is left to the listener side of fetch, and this method
	 * always returns true.
	 */
	public boolean removeForm(String responseId) {

		/*
		 * <soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/" xmlns:tem="http://tempuri.org/"> <soapenv:Header/> <soapenv:Body> <tem:PlaceApplicationFormRemove> <tem:ResponseId>?</tem:ResponseId>
		 * </tem:PlaceApplicationFormRemove> </soapenv:Body> </soapenv:Envelope>
		 */

		String json = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
				"<soapenv:Header/>" +
				"<soapenv:Body>" +
				"<tem:PlaceApplicationFormRemove>" +
				"<tem:ResponseId>" + responseId + "</tem:ResponseId>" +
				"</tem:PlaceApplicationFormRemove>" +
				"</soapenv:Body>" +
				"</soapenv:Envelope>";


		fetch(WebServiceCommunicator.WebServiceFlag.REMOVE_FORM, json);


			return true;
		

	}

	/**
	 * Sends both the form id and the response id to PlaceApplicationFormEnd. Like the other
	 * request methods, it returns true without checking any reply.
	 */
	public boolean formEnd(long formId, String responseId) {

		/*
		 * <soapenv:Envelope xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/" xmlns:tem="http://tempuri.org/"> <soapenv:Header/> <soapenv:Body> <tem:PlaceApplicationFormEnd> <tem:FormId>?</tem:FormId> <tem:ResponseId>?</tem:ResponseId> </tem:PlaceApplicationFormEnd> </soapenv:Body>
		 * </soapenv:Envelope>
		 */

		String json = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
				"<soapenv:Header/>" +
				"<soapenv:Body>" +
				"<tem:PlaceApplicationFormEnd>" +
				"<tem:FormId>" + formId + "</tem:FormId>" +
				"<tem:ResponseId>" + responseId + "</tem:ResponseId>" +
				"</tem:PlaceApplicationFormEnd>" +
				"</soapenv:Body>" +
				"</soapenv:Envelope>";



			fetch(WebServiceCommunicator.WebServiceFlag.FORM_END, json);

			return true;
		

	}

}
