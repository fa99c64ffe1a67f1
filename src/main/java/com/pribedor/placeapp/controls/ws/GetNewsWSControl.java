/*
 * Sends news requests to the SOAP service and turns a news response into a list of News objects.
 * Each request method builds a complete envelope by string concatenation and hands it to the
 * inherited fetch with a flag naming the call. The context and listener given to the constructor
 * go to the base class. parseNews works separately on a response string and reads each result
 * element into one News.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.News;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetNewsWSControl extends BaseWSControlImpl
{
    public GetNewsWSControl(Context pContext, WebServiceCommunicatorListener pWSCommuicatorListener) {
        super(pContext, pWSCommuicatorListener);
    }

    /**
     * Uses the prefixed soapenv/tem envelope with no XML declaration, and inserts the three
     * arguments between the tags as given. The true result is a constant and does not report what
     * fetch did.
     */
    public boolean getNews(final String pFunspotId, final String pCountry, final String pTheLangue)
    {
        final String lSOAPRequest = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                					"<soapenv:Header/>" +
                					"<soapenv:Body>" +
                					"<tem:PlaceApplicationGetNews><tem:theFunspotId>" + pFunspotId + "</tem:theFunspotId>" +
                					"<tem:thelangue>" + pTheLangue + "</tem:thelangue>" +
                					"<tem:country>" + pCountry + "</tem:country>" +
                					"</tem:PlaceApplicationGetNews>" +
                					"</soapenv:Body>" +
                					"</soapenv:Envelope>";

        super.fetch(WebServiceCommunicator.WebServiceFlag.GET_NEWS, lSOAPRequest);

        return true;
    }

    /**
     * Unlike getNews, this uses the unprefixed envelope with an XML declaration and the tempuri
     * default namespace, and sends no country. pTop is written in decimal, so 5 becomes
     * <top>5</top>.
     */
    public boolean getNewsHome(final String pFunspotId, final String pTheLangue, final int pTop)
    {
        final String lSOAPRequest = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><PlaceApplicationGetNewsHomeHome xmlns=\"http://tempuri.org/\">" +
										"<theFunspotId>" + pFunspotId + "</theFunspotId>" +
										"<thelangue>" + pTheLangue + "</thelangue>" +
										"<top>" + pTop + "</top>" +
										"</PlaceApplicationGetNewsHomeHome></soap:Body></soap:Envelope>";

        super.fetch(WebServiceCommunicator.WebServiceFlag.GET_NEWS_HOME, lSOAPRequest);

        return true;
    }

	public ArrayList<News> parseNews(final String pResult)
	{
		final ArrayList<News>		lNewsList			= new ArrayList<News>();
		final Document				lDoc				= getDomElement(pResult);

        // When getDomElement returns null the empty list is returned, so a failed parse looks the
        // same as a response with no results.
        if(lDoc != null )
        {

            // getElementsByTagName matches result elements at any depth in document order, so the
            // list keeps the response's order.
            final NodeList				lResults			= lDoc.getElementsByTagName("result");

            for (int i = 0; i < lResults.getLength(); i++)
            {
                final Node currentResult = lResults.item(i);
                final NodeList lResultChichdrens = currentResult.getChildNodes();

                News news = new News();

                // Children are matched by exact node name, and any other node, such as a text node
                // named #text, falls through every branch.
                for (int j = 0; j < lResultChichdrens.getLength(); j++) {
                    final Node lResultChild = lResultChichdrens.item(j);
                    final String lValue = lResultChild.getTextContent();

                    if (lResultChild.getNodeName().equals("NewsId")) {
                        // A non-numeric NewsId makes Long.parseLong throw NumberFormatException
                        // out of parseNews, so no list is returned.
                        news.setID(Long.parseLong(lValue));
                    } else if (lResultChild.getNodeName().equals("NewsTitle")) {
                        news.setTitle(lValue);
                    } else if (lResultChild.getNodeName().equals("NewsDescription")) {
                        news.setDescription(lValue);
                    } else if (lResultChild.getNodeName().equals("NewsDate")) {
                        final long lDate = getSOAPDateLong(lValue);
                        news.setDate(lDate);
                    } else if (lResultChild.getNodeName().equals("NewsPhoto")) {
                        news.setPhoto(lValue);
                    } else if (lResultChild.getNodeName().equals("EventPhoto")) {
                        // NewsPhoto and EventPhoto both feed setPhoto, so when a result holds
                        // both, the one appearing later in the result wins.
                        news.setPhoto(lValue);
                    } else if (lResultChild.getNodeName().equals("NewsVideo")) {
                        news.setVideo(lValue);
                    } else if (lResultChild.getNodeName().equals("NewsUrl")) {
                        news.setUrl(lValue);
                    }
                    else if (lResultChild.getNodeName().equals("NewsTextPublish")) {
                        news.setNewsTextPublish(lValue);
                    }
                }
                lNewsList.add(news);
            }
        }

		return lNewsList;
	}
}
