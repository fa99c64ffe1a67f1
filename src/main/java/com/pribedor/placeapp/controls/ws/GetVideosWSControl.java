/*
 * Sends a SOAP request for one funspot's videos and turns a SOAP response into Video objects.
 * getVideos builds the envelope and passes it to the inherited fetch with the GET_VIDEO flag.
 * parseVideos is given the response text separately and shares no state with getVideos, so the two
 * can be called in any order.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Video;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetVideosWSControl extends BaseWSControlImpl {

	public GetVideosWSControl(Context context, WebServiceCommunicatorListener listener) {
		super(context, listener);
	}
	
	/**
	 * Always returns true once fetch has been called, so the value says nothing about success;
	 * both arguments go into the envelope text exactly as passed.
	 */
	public boolean getVideos(String theFunspotId, String country) {
		String function = "PlaceApplicationGetVideo";
		String request = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
				"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
				"<soap:Body>" +
					"<" + function + " xmlns=\"http://tempuri.org/\">" +
						"<theFunspotId>" + theFunspotId + "</theFunspotId>" +
						"<country>" + country + "</country>" +
					"</" + function + ">" +
				"</soap:Body>" +
			"</soap:Envelope>";
		
		fetch(WebServiceCommunicator.WebServiceFlag.GET_VIDEO, request);
		
		return true;
	}
	
	public ArrayList<Video> parseVideos(String serverResponse) {
		ArrayList<Video> videos = new ArrayList<Video>();
		
		Document doc = getDomElement(serverResponse); 
        if (doc == null)
        	return videos;
		
        // getElementsByTagName searches the whole document, so each result element at any depth
        // yields one Video, even one with no matching children; zero result elements give an empty
        // list.
        NodeList articles = doc.getElementsByTagName("result");
        for(int i = 0; i < articles.getLength(); i++) {
        	Node article = articles.item(i);
        	NodeList contents = article.getChildNodes();

        	Video v = new Video();
        	for(int j = 0; j < contents.getLength(); j++) {
        		Node content = contents.item(j);
        		String contentValue = content.getTextContent();
        		
	        	// A videoid or articleid that fails to parse, e.g. an empty string, throws inside
	        	// its own try and is ignored; that field stays as a new Video has it, and the
	        	// other children are still read.
	        	try {
		        	if (content.getNodeName().equals("videoid")) {
		        		v.setID(Long.parseLong(contentValue));
		        	}
	        	}
	        	catch(Exception e) {}
	        	
	        	try {
		        	if (content.getNodeName().equals("articleid")) {
		        		v.setArticleID(Integer.parseInt(contentValue));
		        	}
	        	}
	        	catch(Exception e) {}
	        	
	        	if (content.getNodeName().equals("videoimage")) {
	        		v.setVideo(contentValue);
	        	}
	        	
	        	if (content.getNodeName().equals("Video_nom")) {
	        		v.setTitle(contentValue);
	        	}
	        	
	        	if (content.getNodeName().equals("limage")) {
	        		v.setThumbnail(contentValue);
	        	}
        	}
        	videos.add(v);
        }
        return videos;
	}
	
}
