/*
 * Builds SOAP envelopes to scan, buy and list member cards, and parses reply XML into MCardScan
 * and MCard lists. Each request method escapes its string arguments, splices them into a fixed
 * envelope, hands it with its own WebServiceFlag to the inherited fetch and returns true whatever
 * the reply. The parsers run the text through getDomElement and fill one object per result element
 * from its named children.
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

public class MembershipEventWSControl extends BaseWSControlImpl
{

	public MembershipEventWSControl(Context context,
			WebServiceCommunicatorListener l)
	{
		super(context,l);
	}

	// Escapes a value for use as XML text inside the SOAP envelope
	private static String escapeXml(String value)
	{
		// htmlEncode turns <, >, &, ' and " into entities so a QR code holding markup characters
		// stays element text; null stays null and is then written as the word null.
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	public boolean scanMemberCard(final String theQrCode,final long userId,
			final String country)
	{
		// The operation element declares tempuri as the default namespace, so theqrcode and
		// country belong to it without a prefix.
		final String reqEnvelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><PlaceApplicationScanMemberCard xmlns=\"http://tempuri.org/\"><theqrcode>"
				+ escapeXml(theQrCode)
				+ "</theqrcode><country>"
				+ escapeXml(country)
				+ "</country></PlaceApplicationScanMemberCard></soap:Body></soap:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.SCAN_MEMBER_CARD, reqEnvelope);

		return true;
	}

	public boolean buyMemberCard(final String theQrCode,final long userId,
			final String country)
	{
		// theuserid is a long and is appended as plain digits, e.g. 42 gives
		// <theuserid>42</theuserid>; only the string fields need escaping.
		final String reqEnvelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><PlaceApplicationBuyMemberCard xmlns=\"http://tempuri.org/\"><theqrcode>"
				+ escapeXml(theQrCode)
				+ "</theqrcode><theuserid>"
				+ userId
				+ "</theuserid><country>"
				+ escapeXml(country)
				+ "</country></PlaceApplicationBuyMemberCard></soap:Body></soap:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.BUY_MEMBER_CARD, reqEnvelope);

		return true;
	}

	public boolean getMemberCard(final long userId, final String country)
	{
		// Here every element carries the tem prefix instead of a default namespace; both forms
		// place the elements in the tempuri namespace.
		final String reqEnvelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Body><tem:PlaceApplicationMemberCardList><tem:theuserid>"
				+ userId

				+ "</tem:theuserid><tem:country>"
				+ escapeXml(country)
				+ "</tem:country></tem:PlaceApplicationMemberCardList></soapenv:Body></soapenv:Envelope>";

		fetch(WebServiceCommunicator.WebServiceFlag.GET_MEMBER_CARD, reqEnvelope);

		return true;
	}

	public ArrayList<MCardScan> parseScanMCards(String xml)
	{
		ArrayList<MCardScan> values = new ArrayList<>();
		
		Document doc = getDomElement(xml);
		
		// null means the text could not be parsed, while a document with no result element yields
		// an empty list; callers must handle both.
		if(doc==null)
			return null;

		NodeList resultList = doc.getElementsByTagName("result");

		for (int i = 0; i < resultList.getLength(); i++)
		{
			NodeList nodeList = resultList.item(i).getChildNodes();

			MCardScan mCardScan = new MCardScan();

			for (int j = 0; j < nodeList.getLength(); j++)
			{
				Node node = nodeList.item(j);

				String text = node.getTextContent();

				if (node.getNodeName().equals("MCardCode"))
				{
					mCardScan.setCode(text);
				} else if (node.getNodeName().equals("MCardTitle"))
				{
					mCardScan.setTitle(text);
				} else if (node.getNodeName().equals("ExpirationDate"))
				{
					// A failure from getSOAPDateLong is not caught here and ends the whole parse;
					// child names not listed are ignored.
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

		if (doc == null)
			return null;

		NodeList resultList = doc.getElementsByTagName("result");

		for (int i = 0; i < resultList.getLength(); i++)
		{
			NodeList nodeList = resultList.item(i).getChildNodes();

			MCard mCard = new MCard();

			
			
			for (int j = 0; j < nodeList.getLength(); j++)
			{
				Node node = nodeList.item(j);

				String text = node.getTextContent();

				if (node.getNodeName().equals("MCardAnnuId"))
				{
					// The id is parsed without a guard, so a non-numeric value throws
					// NumberFormatException and no list is returned.
					mCard.setID(Long.parseLong(text));
				} else if (node.getNodeName().equals("MCardTitle"))
				{
					mCard.setTitle(text);
				}
				else if (node.getNodeName().equals("MCardAnnuActif"))
				{
					try {
						// Boolean.parseBoolean gives true for true in any letter case and false
						// for all other text, 1 included.
						mCard.setActive(Boolean.parseBoolean(text));
					} catch (Exception e) {
					}
				}
				else if (node.getNodeName().equals("MCardAnnuQuantity"))
				{
					// A bad quantity, rest count or date is swallowed here and below, leaving that
					// field as the new MCard had it while the card is still added.
					try {
						mCard.setQuantity(Long.parseLong(text));
					} catch (Exception e) {
					}
				}
				else if (node.getNodeName().equals("MCardAnnuRest"))
				{
					try {
						mCard.setRemain(Long.parseLong(text));
					} catch (Exception e) {
					}
				}
				else if (node.getNodeName().equals("MCardAnnuDateExpire"))
				{
					try {
						mCard.setDateExpire(getSOAPDateLong(text));
					}
                    catch (Exception e) {
					}
				}
				else if (node.getNodeName().equals("MCCardAnnuCode"))
				{
				  mCard.setCode(text);
				}
				else if (node.getNodeName().equals("MCCardAnnuQCode"))
				{
					mCard.setQCode(text);
				}
			}

			values.add(mCard);
		}
		return values;
	}
}
