/*
 * Requests the places for an application code from the SOAP service and converts a places response
 * into Place objects. getPlace builds the envelope and passes it to the inherited fetch with the
 * GET_PLACE flag. parsePlaces is static, so callers need no instance. It reads every result
 * element into one Place, and a bad number is dropped for that field alone instead of failing the
 * whole list.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Place;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetPlaceWSControl extends BaseWSControlImpl
{
	public GetPlaceWSControl(Context pContext, WebServiceCommunicatorListener pWSCommuicatorListener) {
		super(pContext, pWSCommuicatorListener);
	}

	/**
	 * Returns an empty list when getDomElement yields null or when no result elements exist.
	 * Otherwise it returns one Place per result, in document order.
	 */
	public static ArrayList<Place> parsePlaces(final String pResult)
	{
		final ArrayList<Place> lPlaceList = new ArrayList<Place>();
		
		final Document doc = getDomElement(pResult);
		
		if(doc == null) {
			return lPlaceList;
		}

		final NodeList xmlResults = doc.getElementsByTagName("result");

		for (int i = 0; i < xmlResults.getLength(); i++) {
			final Node xmlResult = xmlResults.item(i);
			final NodeList msgElements = xmlResult.getChildNodes();
			final Place lPlace = new Place();

			// Children are matched by exact, case-sensitive node name, and anything else,
			// including #text nodes, is skipped.
			for (int j = 0; j < msgElements.getLength(); j++) {
				final Node lMsgItem = msgElements.item(j);
				final String lValue = lMsgItem.getTextContent();

				// Malformed numeric values are ignored
				if(lMsgItem.getNodeName().equals("articleid")) {
					// A failed parse is swallowed, so the article id stays unset and the loop
					// moves on to the next child. The same pattern guards the coordinates, group
					// id, version and catalogue id.
					try
					{
						lPlace.setArticleID(Long.parseLong(lValue));
					}
					catch (Exception e)
					{
					}
				}
				else if (lMsgItem.getNodeName().equals("article_titre")) {
					lPlace.setTitle(lValue);
				}
				else if (lMsgItem.getNodeName().equals("article_intro")) {
					lPlace.setIntroduce(lValue);
				}
				else if (lMsgItem.getNodeName().equals("article_latitude")) {
					try
					{
						// Double.parseDouble expects a dot decimal. 48.8566 is stored, while
						// 48,8566 throws, is dropped and leaves latitude unset.
						lPlace.setLatitude(Double.parseDouble(lValue));
					}
					catch (Exception e)
					{
					}
				}
				else if (lMsgItem.getNodeName().equals("article_longitude")) {
					try
					{
						lPlace.setLongitude(Double.parseDouble(lValue));
					}
					catch (Exception e)
					{
					}
				}
				else if (lMsgItem.getNodeName().equals("article_tel")) {
					lPlace.setPhone(lValue);
				}
				else if (lMsgItem.getNodeName().equals("article_mail")) {
					lPlace.setEmail(lValue);
				}
				else if (lMsgItem.getNodeName().equals("article_adresse")) {
					lPlace.setAddress(lValue);
				}
				else if (lMsgItem.getNodeName().equals("groupeid")) {
					try
					{
						lPlace.setGroupID(Long.parseLong(lValue));
					}
					catch (Exception e)
					{
					}
				}
				else if (lMsgItem.getNodeName().equals("groupe_nom")) {
					lPlace.setGroupTitle(lValue);
				}
				else if (lMsgItem.getNodeName().equals("groupe_logo")) {
					lPlace.setGroupLogo(lValue);
				}
				else if (lMsgItem.getNodeName().equals("groupe_logo")) {
					lPlace.setGroupLogo(lValue);
				}
				else if (lMsgItem.getNodeName().equals("limage")) {
					lPlace.setImage(lValue);
				}
				else if (lMsgItem.getNodeName().equals("articleversion")) {
					try
					{
						lPlace.setVersion(Long.parseLong(lValue));
					}
					catch (Exception e)
					{
					}
				}
				else if (lMsgItem.getNodeName().equals("PlaceCatalogueId")) {
					try
					{
						lPlace.setPlaceCatelogyID(Long.parseLong(lValue));
					}
					catch (Exception e)
					{
					}
				}
				else if (lMsgItem.getNodeName().equals("ville_nom")) {
					lPlace.setCityName(lValue);
				}
				else if (lMsgItem.getNodeName().equals("ville_cp")) {
					lPlace.setCityCP(lValue);
				}
			}
			lPlaceList.add(lPlace);
		}
		return lPlaceList;
	}

	/**
	 * The element names differ from the other requests: the code goes in thecode and the language
	 * in lalangue. All three arguments are inserted as given, and the true result is constant.
	 */
	public boolean getPlace(final String pTheCode, final String pTheLangue, final String pCountry)
	{
		final String lSOAPRequest =
				"<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
				"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
				"xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
				"<soap:Body>" +
				"<PlaceApplicationGetPlacesPlace xmlns=\"http://tempuri.org/\">" +
				"<thecode>" + pTheCode + "</thecode><lalangue>" + pTheLangue + "</lalangue>" +
				"<country>" + pCountry + "</country>" +
				"</PlaceApplicationGetPlacesPlace>" +
				"</soap:Body>" +
				"</soap:Envelope>";

		super.fetch(WebServiceCommunicator.WebServiceFlag.GET_PLACE, lSOAPRequest);

		return true;
	}
}
