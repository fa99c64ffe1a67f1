/*
 * Sends intranet sign-in and account requests and parses their small replies. The five request
 * methods each wrap escaped string arguments and decimal numbers in a SOAP envelope and hand it to
 * the inherited fetch with a distinct WebServiceFlag. The static parsers read XML text through
 * getDomElement. Three of them reduce the reply to a long, with 0 as the fallback, and
 * parseConfigs flattens the first result element into an ordered map from name to text.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;
import android.text.TextUtils;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IntranetLoginWSControl extends BaseWSControlImpl
{
	public IntranetLoginWSControl(Context context, WebServiceCommunicatorListener webServiceCommunicatorListener)
	{
		super(context, webServiceCommunicatorListener);
	}

	/**
	 * Returns 0 when the document does not parse or has no result element. Otherwise it parses the
	 * text of the first child of the first result as a long; for example, <result>42</result>
	 * gives 42. Non-numeric text throws NumberFormatException.
	 */
	public static long getMemberId(String data)
	{
		long memberId = 0;
		Document doc = getDomElement(data);
		if(doc != null)
		{
			NodeList nodeList = doc.getElementsByTagName("result");
			if(nodeList.getLength() > 0)
			{
				memberId = Long.parseLong(nodeList.item(0).getFirstChild().getTextContent());
			}
		}
		return memberId;
	}
	/**
	 * Reads only the first result element. Keys are child node names and values are their text
	 * content. LinkedHashMap keeps first-seen order, and a repeated name replaces the value while
	 * keeping its original position.
	 */
	public static Map<String, String> parseConfigs(String data)
	{
		Map<String, String> dataToReturn = new LinkedHashMap<String, String>();
		Document doc = getDomElement(data);
		if(doc != null)
		{
			// With no "result" element the map stays empty.
			NodeList resultList = doc.getElementsByTagName("result");
			if (resultList.getLength() == 0)
				return dataToReturn;
			NodeList nl = resultList.item(0).getChildNodes();
			for (int j = 0; j < nl.getLength(); j++) 
			{
				Node n = nl.item(j);
				// Every child node is stored, so any text node between elements is kept under its
				// DOM name "#text".
				dataToReturn.put(n.getNodeName(), n.getTextContent());
			}
		}
		return dataToReturn;
	}
	
	private static String xmlText(String value)
	{
		return value == null ? null : TextUtils.htmlEncode(value);
	}
	
	/**
	 * The userName argument goes into the email element, and the device type is the fixed literal
	 * AD rather than a parameter.
	 */
	public boolean login(String theCode, String userName, String pwd, String deviceId)
	{
		String soapStr = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
		"xmlns:tem=\"http://tempuri.org/\">" +
		"<soapenv:Header/>" +
		"<soapenv:Body>" +
		"<tem:IntranetConnect>" +
		"<tem:thecode>"+xmlText(theCode)+"</tem:thecode>" +
		"<tem:thedeviceid>"+xmlText(deviceId)+"</tem:thedeviceid>" +
		"<tem:email>"+xmlText(userName)+"</tem:email>" +
		"<tem:password>"+xmlText(pwd)+"</tem:password>" +
		"<tem:thedevicetype>AD</tem:thedevicetype>" +
		"</tem:IntranetConnect>" +
		"</soapenv:Body>" +
		"</soapenv:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_LOGIN, soapStr);
		return true;
	}


	public boolean forgotPassword(String theCode, String email, String langue)
	{
		String soapStr = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
		"xmlns:tem=\"http://tempuri.org/\">" +
		"<soapenv:Header/>" +
		"<soapenv:Body>" +
		"<tem:IntranetGetPassword>" +
		"<tem:thecode>"+xmlText(theCode)+"</tem:thecode>" +
		"<tem:email>"+xmlText(email)+"</tem:email>" +
		"<tem:langue>"+xmlText(langue)+"</tem:langue>" +
		"</tem:IntranetGetPassword>" +
		"</soapenv:Body>" +
		"</soapenv:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_FORGOT_PASSWORD, soapStr);
		return true;
	}
	

	/**
	 * newPassword is written to pwd and oldPassword to oldpwd, which is the reverse of their
	 * parameter order. Swapped arguments at a call site would go out unnoticed.
	 */
	public boolean changePasssword(String theCode, long memberId, String langue, String oldPassword, String newPassword)
	{
		String soapStr = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
		"xmlns:tem=\"http://tempuri.org/\">" +
		"<soapenv:Header/>" +
		"<soapenv:Body>" +
		"<tem:IntranetChangePassword>" +
		"<tem:thecode>"+xmlText(theCode)+"</tem:thecode>" +
		"<tem:memberid>"+memberId+"</tem:memberid>" +
		"<tem:langue>"+xmlText(langue)+"</tem:langue>" +
		"<tem:pwd>"+xmlText(newPassword)+"</tem:pwd>" +
		"<tem:oldpwd>"+xmlText(oldPassword)+"</tem:oldpwd>" +
		"</tem:IntranetChangePassword>" +
		"</soapenv:Body>" +
		"</soapenv:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_CHANGE_PASSWORD, soapStr);
		return true;
	}
	

	/**
	 * Sends only the escaped code, with no member id or language.
	 */
	public boolean getConfigs(String theCode)
	{
		String soapStr = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
		"xmlns:tem=\"http://tempuri.org/\">" +
		"<soapenv:Header/>" +
		"<soapenv:Body>" +
		"<tem:IntranetGetConfig>" +
		"<tem:thecode>"+xmlText(theCode)+"</tem:thecode>" +
		"</tem:IntranetGetConfig>" +
		"</soapenv:Body>" +
		"</soapenv:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GET_CONFIG, soapStr);
		return true;
	}
	
	public boolean intranetVerif(String theCode, long member_id)
	{
		String soapStr = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
		"xmlns:tem=\"http://tempuri.org/\">" +
		"<soapenv:Header/>" +
		"<soapenv:Body>" +
		"<tem:IntranetVerif>" +
		"<tem:thecode>"+xmlText(theCode)+"</tem:thecode>" +
		"<tem:memberid>"+member_id+"</tem:memberid>" +
		"</tem:IntranetVerif>" +
		"</soapenv:Body>" +
		"</soapenv:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_VARIF, soapStr);
		return true;
	}

	/**
	 * Unlike the other parsers, it locates the IntranetGetPasswordResponse element and parses the
	 * text content of that element's first child, which includes all text beneath that child. It
	 * returns 0 when the document is null or the element is missing.
	 */
	public static long getIntranetPasswordResult(String data)
	{
		long result = 0;
		Document doc = getDomElement(data);
		if(doc != null)
		{
			NodeList nodeList = doc.getElementsByTagName("IntranetGetPasswordResponse");
			if(nodeList.getLength() > 0)
			{
				result = Long.parseLong(nodeList.item(0).getFirstChild().getTextContent());
			}
		}
		return result;
	}

	/**
	 * Uses the same extraction as getMemberId: 0 by default, otherwise the text of the first child
	 * of the first result, parsed as a long.
	 */
	public static long getIntranetVerif(String data)
	{
		long result = 0;
		Document doc = getDomElement(data);
		if(doc != null)
		{
			NodeList nodeList = doc.getElementsByTagName("result");
			if(nodeList.getLength() > 0)
			{
				result = Long.parseLong(nodeList.item(0).getFirstChild().getTextContent());
			}
		}
		return result;
	}
}
