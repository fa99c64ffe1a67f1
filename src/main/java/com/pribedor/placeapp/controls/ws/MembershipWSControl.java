/*
 * Builds SOAP envelopes to scan, buy and list member cards and turns reply XML into MCardScan and
 * MCard lists. Request methods escape string arguments, splice them into a fixed envelope, pass it
 * with a WebServiceFlag to the inherited fetch and return true at once, so the result says nothing
 * of the reply. Parsing goes through getDomElement, then builds one object per result element from
 * the children it knows.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;
import android.text.TextUtils;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.MCard;
import com.pribedor.placeapp.objects.MCardScan;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MembershipWSControl extends BaseWSControlImpl {

	public MembershipWSControl(Context context, WebServiceCommunicatorListener l) {
		super(context,l);
	}

	// Escapes a value for use as XML text inside the SOAP envelope
	private static String escapeXml(String value)
	{
		// htmlEncode escapes <, >, &, ' and " so a country or QR code value like a<b stays element
		// text; a null comes back null and is concatenated as the word null.
		return value == null ? null : TextUtils.htmlEncode(value);
	}
	
	public boolean scanMemberCard(final String theQrCode,final long userId,final String country)
	{
		// tempuri is declared as the default namespace on the operation element, so its unprefixed
		// children belong to it.
		final String reqEnvelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><PlaceApplicationScanMemberCard xmlns=\"http://tempuri.org/\"><theqrcode>"+

				escapeXml(theQrCode)+
				"</theqrcode><country>"+escapeXml(country)+"</country></PlaceApplicationScanMemberCard></soap:Body></soap:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.SCAN_MEMBER_CARD, reqEnvelope);
		
		return true;
	}
	
	public boolean buyMemberCard(final String theQrCode, final long userId,final String country)
	{
		// userId is appended as decimal digits with no escaping, e.g. 7 becomes
		// <theuserid>7</theuserid>.
		final String reqEnvelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><PlaceApplicationBuyMemberCard xmlns=\"http://tempuri.org/\"><theqrcode>"+
				escapeXml(theQrCode)+
				"</theqrcode><theuserid>"+
				userId+
				"</theuserid><country>"+escapeXml(country)+"</country></PlaceApplicationBuyMemberCard></soap:Body></soap:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.BUY_MEMBER_CARD, reqEnvelope);
		
		return true;
	}
	
	public boolean getMemberCard(final long userId,final String country)
	{
		// This envelope prefixes every element with tem rather than using a default namespace;
		// both put the elements in tempuri.
		final String reqEnvelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Body><tem:PlaceApplicationMemberCardList><tem:theuserid>"+
				userId+
				"</tem:theuserid><tem:country>"+escapeXml(country)+"</tem:country></tem:PlaceApplicationMemberCardList></soapenv:Body></soapenv:Envelope>";
		
		fetch(WebServiceCommunicator.WebServiceFlag.GET_MEMBER_CARD, reqEnvelope);
		
		return true;
	}
	
	public ArrayList<MCardScan> parseScanMCards(String xml)
	{
		ArrayList<MCardScan> values = new ArrayList<>();
		
		Document doc = getDomElement(xml);
		
		// An unparsable document returns null, whereas a parsed one without result elements
		// returns an empty list.
		if(doc ==null)
			return null;
		
		NodeList resultList = doc.getElementsByTagName("result");
		
		
		for(int i=0; i<resultList.getLength(); i++)
		{
			NodeList nodeList =resultList.item(i).getChildNodes();
			
			MCardScan mCardScan =new MCardScan();
			
			for(int j=0; j< nodeList.getLength(); j++)
			{
				Node node = nodeList.item(j);
				
				String text = node.getTextContent();
				
				if(node.getNodeName().equals("MCardCode"))
				{
					mCardScan.setCode(text);
				}
				else if (node.getNodeName().equals("MCardTitle"))
				{
					mCardScan.setTitle(text);
				}
				else if (node.getNodeName().equals("ExpirationDate"))
				{
					// getSOAPDateLong is called without a guard here, so if it throws, the whole
					// parse ends; unknown child names are skipped.
					mCardScan.setDateExpired(getSOAPDateLong(text));
				}
				
			}
			
			values.add(mCardScan);
		}
		return values;
	}
	
	public ArrayList<MCard> parseMCard(String xml)
	{
		ArrayList<MCard> values = new ArrayList<>();
		
		Document doc = getDomElement(xml);
		
		if(doc ==null)
			return null;
		
		NodeList resultList = doc.getElementsByTagName("result");
		
		
		for(int i=0; i<resultList.getLength(); i++)
		{
			NodeList nodeList =resultList.item(i).getChildNodes();
			
			MCard mCard =new MCard();
			
			for(int j=0; j< nodeList.getLength(); j++)
			{
				Node node = nodeList.item(j);
				
				String text = node.getTextContent();
				
				if(node.getNodeName().equals("MCardAnnuId"))
				{
					// An unguarded parse: a non-numeric id throws NumberFormatException and aborts
					// the method.
					mCard.setID(Long.parseLong(text));
				}
				else if(node.getNodeName().equals("MCardTitle"))
				{
					mCard.setTitle(text);
				}
				else if(node.getNodeName().equals("MCardAnnuActif"))
				{
					// equals is case-sensitive, so only the exact text true marks the card active;
					// True or 1 leave it false.
					mCard.setActive(text.equals("true"));
				}
				else if(node.getNodeName().equals("MCardAnnuQuantity"))
				{
					try {
						// Quantity, rest count and date failures are swallowed, leaving that field
						// as the new MCard had it, so an empty quantity does not stop the card
						// being added.
						mCard.setQuantity(Long.parseLong(text));
					} catch (Exception e) {}
				}
				else if(node.getNodeName().equals("MCardAnnuRest"))
				{
					try {
						mCard.setRemain(Long.parseLong(text));
					} catch (Exception e) {}
				}
				else if(node.getNodeName().equals("MCardAnnuDateExpire"))
				{
					try {						
						mCard.setDateExpire(getSOAPDateLong(text));
					} catch (Exception e) {}
				}
				else if(node.getNodeName().equals("MCCardAnnuCode"))
				{
					mCard.setCode(text);
				}
				else if(node.getNodeName().equals("MCCardAnnuQCode"))
				{
					mCard.setQCode(text);
				}
				
			}
			
			values.add(mCard);
		}
		return values;
	}
}
