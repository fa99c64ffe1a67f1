/*
 * Requests the events of a place from the SOAP service and converts an events response into Event
 * objects. getEvents builds the envelope and hands it to the inherited fetch with the GET_EVENT
 * flag. parseEvents takes a response string, finds each result element and fills one Event from
 * its child elements. Unlike parseNews, a response that does not parse yields null rather than an
 * empty list, so callers must check for null.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Event;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetPlaceEventsWSControl extends BaseWSControlImpl
{
    public GetPlaceEventsWSControl(Context pContext, WebServiceCommunicatorListener pWSCommuicatorListener) {
        super(pContext, pWSCommuicatorListener);
    }

    /**
     * The id is written in decimal, so 1234 gives <theFunspotId>1234</theFunspotId>, and the
     * country string is inserted unchanged. The returned true is constant.
     */
    public boolean getEvents(final long pFunSpotId, final String pCountry)
    {
        final String lSOAPRequest =
        		"<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
				"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
				"<soap:Body>" +
				"<PlaceApplicationGetPlaceEvent xmlns=\"http://tempuri.org/\">" +
				"<theFunspotId>" + pFunSpotId + "</theFunspotId>" +
				"<country>" + pCountry + "</country>" +
				"</PlaceApplicationGetPlaceEvent>" +
				"</soap:Body>" +
				"</soap:Envelope>";

        super.fetch(WebServiceCommunicator.WebServiceFlag.GET_EVENT, lSOAPRequest);

        return true;
    }

	/**
	 * @return the parsed events, or null when the response cannot be parsed
	 */
	public ArrayList<Event> parseEvents(final String pResult)
	{
		// Returned only when parsing succeeded. A response that parses but has no result elements
		// gives this empty list, not null.
		final ArrayList<Event>	lEvents				= new ArrayList<Event>();
		final Document			doc					= getDomElement(pResult);
		
		if(doc == null)
        {
            return null;
        }

		final NodeList xmlResults = doc.getElementsByTagName("result");
        for (int i = 0; i < xmlResults.getLength(); i++)
        {
            final Node xmlResult = xmlResults.item(i);
            final NodeList msgElements = xmlResult.getChildNodes();

            final Event				lEvent				= new Event();

            // Each recognised child sets one field, and unmatched nodes, including #text nodes,
            // are skipped. A field missing from the response is left unset by this loop.
            for (int j = 0; j < msgElements.getLength(); j++)
            {
                final Node lMsgItem = msgElements.item(j);
                final String lValue = lMsgItem.getTextContent();

                if (lMsgItem.getNodeName().equals("EventId")) {
                    lEvent.setID(Long.parseLong(lValue));
                } else if (lMsgItem.getNodeName().equals("EventTitle")) {
                    lEvent.setTitle(lValue);
                } else if (lMsgItem.getNodeName().equals("EventDescription")) {
                    lEvent.setDescription(lValue);
                } else if (lMsgItem.getNodeName().equals("LocationDateStart")) {
                    // Both dates go through the inherited getSOAPDateLong, so start and end are
                    // stored as long values of the same kind.
                    lEvent.setStartDate(getSOAPDateLong(lValue));
                } else if (lMsgItem.getNodeName().equals("LocationDateEnd")) {
                    lEvent.setEndDate(getSOAPDateLong(lValue));
                } else if (lMsgItem.getNodeName().equals("EventPhotoUrl")) {
                    // EventPhotoUrl and EventPhoto go to separate setters here, while the news
                    // parser maps EventPhoto onto its single photo field.
                    lEvent.setPhotoUrl(lValue);
                } else if (lMsgItem.getNodeName().equals("EventPhoto")) {
                    lEvent.setPhoto(lValue);
                } else if (lMsgItem.getNodeName().equals("adress")) {
                    lEvent.setAddress(lValue);
                } else if (lMsgItem.getNodeName().equals("typeadress")) {
                    // typeadress, latitude and longitude are parsed without a guard. A non-numeric
                    // value, or a comma decimal such as 48,85, throws NumberFormatException out of
                    // parseEvents, and no list is returned.
                    lEvent.setAddressType(Integer.parseInt(lValue));
                } else if (lMsgItem.getNodeName().equals("city")) {
                    lEvent.setCity(lValue);
                } else if (lMsgItem.getNodeName().equals("zip")) {
                    lEvent.setZip(lValue);
                } else if (lMsgItem.getNodeName().equals("location")) {
                    lEvent.setLocation(lValue);
                } else if (lMsgItem.getNodeName().equals("LocationBillet")) {
                    lEvent.setLocationBillet(lValue);
                } else if (lMsgItem.getNodeName().equals("latitude")) {
                    lEvent.setLatitude(Double.parseDouble(lValue));
                } else if (lMsgItem.getNodeName().equals("longitude")) {
                    lEvent.setLongitude(Double.parseDouble(lValue));
                } else if (lMsgItem.getNodeName().equals("EventUrl")) {
                    lEvent.setUrl(lValue);
                } else if (lMsgItem.getNodeName().equals("EventVideo")) {
                    lEvent.setVideo(lValue);
                } else if (lMsgItem.getNodeName().equals("EventSound")) {
                    lEvent.setSound(lValue);
                }
            }
            lEvents.add(lEvent);
        }


		return lEvents;
	}
}
