/*
 * Requests the theme category list for a main code from the SOAP service and converts the response
 * into ThemeCategory objects. getThemeCategories builds the envelope and hands it to the inherited
 * fetch with the GET_THEME_CATEGORY flag. parseThemeCategories then reads each result element into
 * one category that holds an id and a title.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.ThemeCategory;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetThemeCategoriesWSControl extends BaseWSControlImpl
{
    public GetThemeCategoriesWSControl(Context pContext, WebServiceCommunicatorListener pWSCommuicatorListener) {
        super(pContext, pWSCommuicatorListener);
    }

    /**
     * The theme code goes into themaincode and the language into lalangue. All three strings are
     * inserted as given, and true is returned in every case.
     */
    public boolean getThemeCategories(final String pThemeCode, final String pThemeLanguage, final String pCountry)
    {
        final String lSOAPRequest = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
				"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
				"<soap:Body>" +
				"<PlaceApplicationGetAppThemeList xmlns=\"http://tempuri.org/\">" +
				"<themaincode>" + pThemeCode + "</themaincode>" +
				"<lalangue>" + pThemeLanguage + "</lalangue>" +
				"<country>" + pCountry + "</country>" +
				"</PlaceApplicationGetAppThemeList>" +
				"</soap:Body>" +
				"</soap:Envelope>";

        super.fetch(WebServiceCommunicator.WebServiceFlag.GET_THEME_CATEGORY, lSOAPRequest);

        return true;
    }

	public ArrayList<ThemeCategory> parseThemeCategories(final String pResult)
	{
		final ArrayList<ThemeCategory>	lThemeCategories	= new ArrayList<ThemeCategory>();
		final Document					lDoc				= getDomElement(pResult);

        // A response that does not parse gives an empty list, the same as a response without
        // result elements.
        if(lDoc == null) {
            return lThemeCategories;
        }

		final NodeList xmlResults = lDoc.getElementsByTagName("result");

        for (int i = 0; i < xmlResults.getLength(); i++)
        {
            final Node xmlResult = xmlResults.item(i);
            final NodeList msgElements = xmlResult.getChildNodes();
            final ThemeCategory lThemeCategory = new ThemeCategory();

            // Only PlaceAppThemeId and PlaceAppThemeName are read; other children, including #text
            // nodes, are skipped.
            for (int j = 0; j < msgElements.getLength(); j++)
            {
                final Node lMsgItem = msgElements.item(j);
                final String lValue = lMsgItem.getTextContent();

                if (lMsgItem.getNodeName().equals("PlaceAppThemeId"))
                {
                    // A non-numeric PlaceAppThemeId is swallowed, so the category is still added,
                    // with only its title set by this loop.
                    try
                    {
                        lThemeCategory.setID(Long.parseLong(lValue));
                    }
                    catch (Exception e)
                    {

                    }
                }
                else if (lMsgItem.getNodeName().equals("PlaceAppThemeName"))
                {
                    lThemeCategory.setTitle(lValue);

                }
            }
            lThemeCategories.add(lThemeCategory);
        }

		return lThemeCategories;
	}
}
