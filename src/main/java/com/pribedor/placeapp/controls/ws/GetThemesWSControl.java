/*
 * Requests application lists from the SOAP service in two forms and converts a response into Theme
 * objects. The two getThemes overloads differ by the type of their second argument. A long theme
 * id selects the per-theme call flagged GET_THEME, while a String selects the V2 call flagged
 * GET_ALL_THEME. parseTheme reads each result element into one Theme.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Theme;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetThemesWSControl extends BaseWSControlImpl
{
	public GetThemesWSControl(Context pContext, WebServiceCommunicatorListener pWSCommuicatorListener)
	{
		super(pContext, pWSCommuicatorListener);
	}

	/**
	 * A call such as getThemes(code, 12L, lang) lands here because 12L is a long. The envelope
	 * carries an XML declaration and writes the id in decimal, as <tem:themeid>12</tem:themeid>.
	 */
	public boolean getThemes(final String pTheMainCode, final long pThemeId, final String pLangue)
	{
		final String lSOAPRequest =
				"<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
						"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
						"<soapenv:Body>" +
						"<tem:PlaceApplicationGetThemeListApplications xmlns=\"http://tempuri.org/\">" +
						"<tem:themaincode>" + pTheMainCode + "</tem:themaincode>" +
						"<tem:themeid>" + pThemeId + "</tem:themeid>" +
						"<tem:lalangue>" + pLangue + "</tem:lalangue>" +
						"</tem:PlaceApplicationGetThemeListApplications>" +
						"</soapenv:Body>" +
						"</soapenv:Envelope>";

		super.fetch(WebServiceCommunicator.WebServiceFlag.GET_THEME, lSOAPRequest);

		return true;
	}


	/**
	 * Argument order differs from the other overload: the application id comes first and is sent
	 * as thecurrentcode, while the main code comes second. Passing a String as the second argument
	 * selects this overload.
	 */
	public boolean getThemes(final String pAppId, final String pTheMainCode, final String pCountry)
	{
		final String lSOAPRequest =
				"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
						"<soapenv:Header/>" +
						"<soapenv:Body>" +
						"<tem:PlaceApplicationGetApplicationsV2>" +
						"<tem:themaincode>" + pTheMainCode + "</tem:themaincode>" +
						"<tem:thecurrentcode>" + pAppId + "</tem:thecurrentcode>" +
						"<tem:country>" + pCountry + "</tem:country>" +
						"</tem:PlaceApplicationGetApplicationsV2>" +
						"</soapenv:Body>" +
						"</soapenv:Envelope>";

		super.fetch(WebServiceCommunicator.WebServiceFlag.GET_ALL_THEME, lSOAPRequest);

		return true;
	}

	public ArrayList<Theme> parseTheme(final String pResult)
	{
		final ArrayList<Theme> lThemeList = new ArrayList<Theme>();


		final Document doc = getDomElement(pResult);

		// A response that does not parse yields an empty list, the same as a response with no
		// result elements.
		if(doc == null)
        {
            return lThemeList;
        }

		NodeList xmlResults = doc.getElementsByTagName("result");

		for (int i = 0; i < xmlResults.getLength(); i++) {
			Node xmlResult = xmlResults.item(i);
			final NodeList msgElements = xmlResult.getChildNodes();
			final Theme lTheme = new Theme();

			for (int j = 0; j < msgElements.getLength(); j++) {
				final Node lMsgItem = msgElements.item(j);
				final String lValue = lMsgItem.getTextContent();

				if(lMsgItem.getNodeName().equals("latitude")) {
					// A coordinate that does not parse, such as 2,35 with a comma, is ignored, and
					// this loop leaves that latitude or longitude unset.
					try
					{
						lTheme.setLatitude(Double.parseDouble(lValue));
					}
					catch (Exception e){}
				}
				else if (lMsgItem.getNodeName().equals("longitude")) {
					try
					{
						lTheme.setLongitude(Double.parseDouble(lValue));
					}
					catch (Exception e){}
				}
				else if (lMsgItem.getNodeName().equals("PlaceAppName")) {
					// PlaceAppName becomes the title and PlaceAppCode the code. Names are matched
					// exactly, so other children, including #text nodes, are skipped.
					lTheme.setTitle(lValue);
				}
				else if (lMsgItem.getNodeName().equals("PlaceAppCode")) {
					lTheme.setCode(lValue);
				}
				else if (lMsgItem.getNodeName().equals("lordre")) {
					// Ordering value is not used
				}
				else if (lMsgItem.getNodeName().equals("Langue")) {
					lTheme.setLanguage(lValue);
				}
			}
			lThemeList.add(lTheme);
		}
		return lThemeList;
	}
}
