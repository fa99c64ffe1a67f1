/*
 * Builds SOAP request envelopes for the planning service, street and planning lists, and hands
 * each one to fetch with a flag naming the request. It also turns the XML replies into lists of
 * PlanningService, PlanningStreet and PlanningItem. The three static parsers follow one pattern:
 * get a DOM from getDomElement, walk every result element, create one object per result, and copy
 * each child element whose name matches a tag constant into that object. The request methods and
 * the parsers share no state, so sending and parsing are separate steps for the caller.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;
import android.graphics.Color;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.PlanningItem;
import com.pribedor.placeapp.objects.PlanningService;
import com.pribedor.placeapp.objects.PlanningStreet;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is the planning wsinterface. It contains all the necessary methods to handle ws planning fetching and xml parsing
 */
public class PlanningWSControl extends BaseWSControlImpl {
	/**
	 * Element names expected inside each result of a service list reply; PlanningServiceId is also
	 * read from planning list replies.
	 */
	private static final String TAG_PLANNING_SERVICE_ID = "PlanningServiceId";
	private static final String TAG_PLANNING_SERVICE_COLOR = "PlanningServiceColor";
	private static final String TAG_PLANNING_SERVICE_ICON = "PlanningServiceIcon";
	private static final String TAG_PLANNING_SERVICE_NAME = "PlanningServiceName";

	/**
	 * Element names for the fields of one planning entry; PlanningGroupeId is also read from
	 * street replies.
	 */
	private static final String TAG_PLANNING_PLANNING_ID = "PlanningPlanningId";
	private static final String TAG_PLANNING_GROUPE_ID = "PlanningGroupeId";
	private static final String TAG_PLANNING_CATEGORY = "PlanningPlanningCategory";
	private static final String TAG_PLANNING_NUMBER = "PlanningPlanningNumber";
	private static final String TAG_PLANNING_WEEK = "PlanningPlanningWeek";
	private static final String TAG_PLANNING_DAY = "PlanningPlanningDay";
	private static final String TAG_PLANNING_POSITION = "PlanningPlanningPosition";
	private static final String TAG_PLANNING_BEGIN_DATE = "PlanningPlanningBeginDate";
	private static final String TAG_PLANNING_BEGIN_HOUR = "PlanningPlanningBeginHour";
	private static final String TAG_PLANNING_BEGIN_MINUTE = "PlanningPlanningBeginMinute";
	private static final String TAG_PLANNING_END_DATE = "PlanningPlanningEndDate";
	private static final String TAG_PLANNING_END_HOUR = "PlanningPlanningEndHour";
	private static final String TAG_PLANNING_END_MINUTE = "PlanningPlanningEndMinute";

	/**
	 * Element names for a street entry, whose group id comes from TAG_PLANNING_GROUPE_ID.
	 */
	private static final String TAG_PLANNING_ADRESSE_ID = "PlanningAdresseId";
	private static final String TAG_PLANNING_ADRESSE_NAME = "PlanningAdresseName";

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param listener
	 */
	public PlanningWSControl(Context context, WebServiceCommunicatorListener listener) {
		super(context, listener);
	}

	/**
	 * Returns one PlanningService per result element, in document order. It returns an empty list
	 * when getDomElement yields no document or the reply holds no result. Unknown or missing
	 * children leave the matching field unset, so a result with no recognised children still adds
	 * a default object.
	 */
	public static ArrayList<PlanningService> parseServiceList(String xml) {
		ArrayList<PlanningService> list = new ArrayList<PlanningService>();

		Document doc = getDomElement(xml);
		if (doc == null) {
			return list;
		}
		// getElementsByTagName matches result elements at any depth, so the SOAP envelope around
		// them needs no navigation.
		NodeList nl = doc.getElementsByTagName("result");
		for (int i = 0; i < nl.getLength(); i++) {
			Node e = nl.item(i);
			NodeList children = e.getChildNodes();

			PlanningService item = new PlanningService();

			// Text nodes between elements carry names such as #text, match no tag and are skipped;
			// when a tag repeats, the later value overwrites the earlier.
			for (int j = 0; j < children.getLength(); j++) {
				Node child = children.item(j);
				String childValue = child.getTextContent();
				if (child.getNodeName().equals(TAG_PLANNING_SERVICE_ID)) {
					try {
						item.setId(Long.parseLong(childValue));
					} catch (NumberFormatException e1) {
						e1.printStackTrace();
					}
				} else if (child.getNodeName().equals(TAG_PLANNING_SERVICE_COLOR)) {
					try {
						// The reply holds the colour without a leading hash, so one is added:
						// FF0000 becomes #FF0000, which parseColor turns into the opaque red int
						// 0xFFFF0000.
						item.setColor(Color.parseColor("#"+childValue));
					} catch (Exception e1) {
						// an invalid color leaves the default one
					}
				} else if (child.getNodeName().equals(TAG_PLANNING_SERVICE_ICON)) {
					item.setIcon(childValue);
				} else if (child.getNodeName().equals(TAG_PLANNING_SERVICE_NAME)) {
					item.setName(childValue);
				}
			}

			list.add(item);
		}

		return list;
	}

	/**
	 * Same walk as parseServiceList, building PlanningStreet objects from the address id, group id
	 * and address name.
	 */
	public static ArrayList<PlanningStreet> parseStreetList(String xml) {
		ArrayList<PlanningStreet> list = new ArrayList<PlanningStreet>();

		Document doc = getDomElement(xml);
		if (doc == null) {
			return list;
		}
		NodeList nl = doc.getElementsByTagName("result");
		for (int i = 0; i < nl.getLength(); i++) {
			Node e = nl.item(i);
			NodeList children = e.getChildNodes();

			PlanningStreet item = new PlanningStreet();

			for (int j = 0; j < children.getLength(); j++) {
				Node child = children.item(j);
				String childValue = child.getTextContent();
				if (child.getNodeName().equals(TAG_PLANNING_ADRESSE_ID)) {
					// A non-numeric id is ignored and the street keeps its unset id, while the
					// rest of the list still loads.
					try {
						item.setId(Long.parseLong(childValue));
					} catch (NumberFormatException e1) {
					}
				} else if (child.getNodeName().equals(TAG_PLANNING_GROUPE_ID)) {
					try {
						item.setGroupId(Long.parseLong(childValue));
					} catch (NumberFormatException e1) {
					}
				} else if (child.getNodeName().equals(TAG_PLANNING_ADRESSE_NAME)) {
					item.setName(childValue);
				}
			}

			list.add(item);
		}

		return list;
	}

	/**
	 * Builds one PlanningItem per result. Each numeric field is parsed on its own, so one bad
	 * value drops only that field while the rest of the entry and the list still load.
	 */
	public static ArrayList<PlanningItem> parsePlanningList(String xml) {
		ArrayList<PlanningItem> list = new ArrayList<PlanningItem>();

		Document doc = getDomElement(xml);
		if (doc == null) {
			return list;
		}
		NodeList nl = doc.getElementsByTagName("result");
		for (int i = 0; i < nl.getLength(); i++) {
			Node e = nl.item(i);
			NodeList children = e.getChildNodes();

			PlanningItem item = new PlanningItem();

			for (int j = 0; j < children.getLength(); j++) {
				Node child = children.item(j);
				String childValue = child.getTextContent();
				if (child.getNodeName().equals(TAG_PLANNING_PLANNING_ID)) {
					try {
						item.setId(Long.parseLong(childValue));
					} catch (NumberFormatException e1) {
					}
				} else if (child.getNodeName().equals(TAG_PLANNING_SERVICE_ID)) {
					try {
						item.setServiceId(Long.parseLong(childValue));
					} catch (NumberFormatException e1) {
					}
				} else if (child.getNodeName().equals(TAG_PLANNING_GROUPE_ID)) {
					try {
						item.setGroupId(Long.parseLong(childValue));
					} catch (NumberFormatException e1) {
					}
				} else if (child.getNodeName().equals(TAG_PLANNING_CATEGORY)) {
					try {
						item.setCategory(Long.parseLong(childValue));
					} catch (NumberFormatException e1) {
					}
				} else if (child.getNodeName().equals(TAG_PLANNING_NUMBER)) {
					// Number, week, position, hours and minutes are read as int, while ids and
					// category are read as long, so a value beyond int range is dropped here but
					// would fit in the long fields.
					try {
						item.setNumber(Integer.parseInt(childValue));
					} catch (NumberFormatException e1) {
					}
				} else if (child.getNodeName().equals(TAG_PLANNING_WEEK)) {
					try {
						item.setWeek(Integer.parseInt(childValue));
					} catch (NumberFormatException e1) {
					}
				} else if (child.getNodeName().equals(TAG_PLANNING_DAY)) {
					// The day is stored as the raw element text with no parsing.
					item.setPlaningDay(childValue);
				} else if (child.getNodeName().equals(TAG_PLANNING_POSITION)) {
					try {
						item.setPosition(Integer.parseInt(childValue));
					} catch (NumberFormatException e1) {
					}
				} else if (child.getNodeName().equals(TAG_PLANNING_BEGIN_DATE)) {
					try {
						// Dates go through getSOAPDateLong; only a NumberFormatException from it
						// is caught here, which leaves the begin date unset.
						item.setBeginDate(getSOAPDateLong(childValue));
					} catch (NumberFormatException e1) {
					}
				} else if (child.getNodeName().equals(TAG_PLANNING_BEGIN_HOUR)) {
					try {
						item.setBeginHour(Integer.parseInt(childValue));
					} catch (NumberFormatException e1) {
					}
				} else if (child.getNodeName().equals(TAG_PLANNING_BEGIN_MINUTE)) {
					try {
						item.setBeginMinute(Integer.parseInt(childValue));
					} catch (NumberFormatException e1) {
					}
				} else if (child.getNodeName().equals(TAG_PLANNING_END_DATE)) {
					try {
						item.setEndDate(getSOAPDateLong(childValue));
					} catch (NumberFormatException e1) {
					}
				} else if (child.getNodeName().equals(TAG_PLANNING_END_HOUR)) {
					try {
						item.setEndHour(Integer.parseInt(childValue));
					} catch (NumberFormatException e1) {
					}
				} else if (child.getNodeName().equals(TAG_PLANNING_END_MINUTE)) {
					try {
						item.setEndMinute(Integer.parseInt(childValue));
					} catch (NumberFormatException e1) {
					}
				}
			}

			list.add(item);
		}

		return list;
	}

	/**
	 * fetch planning services
	 * 
	 * @param code
	 * @param language
	 */
	public boolean getServiceList(String code, String language) {
		// Code and language are inserted verbatim between the element tags, and the
		// PLANNING_GET_SERVICE flag marks the request for fetch.
		String xml = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Body><tem:PlaceAppPlanningServiceList><tem:thecode>" + code + "</tem:thecode><tem:thelanguage>" + language + "</tem:thelanguage></tem:PlaceAppPlanningServiceList></soapenv:Body></soapenv:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.PLANNING_GET_SERVICE, xml);
		// Always true once fetch has been called; it does not report whether the request
		// succeeded.
		return true;
	}

	/**
	 * fetch planning street list
	 * 
	 * @param code
	 * @return
	 */
	public boolean getStreetList(String code) {
		// Same envelope shape as getServiceList, but it carries only the code.
		String xml = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Body><tem:PlaceAppPlanningStreetList><tem:thecode>" + code + "</tem:thecode></tem:PlaceAppPlanningStreetList></soapenv:Body></soapenv:Envelope>";
		// Sent under PLANNING_GET_STREET; the return value is likewise always true.
		fetch(WebServiceCommunicator.WebServiceFlag.PLANNING_GET_STREET, xml);
		return true;
	}

	/**
	 * fetch planning list
	 * 
	 * @param code
	 * @return
	 */
	public boolean getPlanningList(String code) {
		String xml = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Body><tem:PlaceAppPlanningPlanningList><tem:thecode>" + code + "</tem:thecode></tem:PlaceAppPlanningPlanningList></soapenv:Body></soapenv:Envelope>";
		// Sent under PLANNING_LIST; the return value is always true.
		fetch(WebServiceCommunicator.WebServiceFlag.PLANNING_LIST, xml);
		return true;
	}

}
