/*
 * Builds SOAP request envelopes for store categories, subcategories, items, countries, store
 * unlocking, linked items and item files, and passes each to the inherited fetch with a
 * WebServiceCommunicator flag. It also turns XML response strings into lists of model objects.
 * Callers send a request with one of the get methods and later hand the response text to the
 * matching parse method or isUnlockSuccess. Each parser gets a DOM from getDomElement, visits
 * every "result" element, and copies that element's direct children, by exact tag name, into a new
 * object. Text arguments are escaped before they go into an envelope; numeric arguments are
 * concatenated as digits.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;
import android.util.Pair;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Country;
import com.pribedor.placeapp.objects.StoreCategory;
import com.pribedor.placeapp.objects.StoreItem;
import com.pribedor.placeapp.objects.StoreItemFile;
import com.pribedor.placeapp.objects.StoreSubCategory;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Relies on BaseWSControlImpl for fetch and getDomElement; the static parsers can call
 * getDomElement only because it is itself static.
 */
public class StoreWSControl extends BaseWSControlImpl {

	/**
	 * Only forwards context and listener to the base class, so storeId keeps the int default of 0
	 * until setStoreId is called.
	 */
	public StoreWSControl(Context context, WebServiceCommunicatorListener apListener) {
		super(context, apListener);
	}
	
	/**
	 * The request methods below take their own storeId argument, which hides this field inside
	 * them, so the field is read only through getStoreId.
	 */
	private int storeId;
	
	public int getStoreId() {
		return storeId;
	}
	
	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}
	
	// Escapes XML special characters so values cannot alter the SOAP envelope
	private static String escapeXml(String value)
	{
		// Null passes through, and string concatenation then writes the literal text "null" into
		// the envelope. "&" is replaced first so the "&" of the later entities is not escaped
		// again, e.g. "<" becomes "&lt;", not "&amp;lt;".
		if (value == null)
			return null;
		// All five XML-reserved characters are replaced, so a value such as a<b&c is written as
		// a&lt;b&amp;c and parses back to the same text inside the element.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	public boolean getStoreCategory(long storeId, String langueCode, String langueID)
	{
		// Uses the SOAP 1.1 envelope namespace with an XML declaration, and puts the operation in
		// a default namespace. unLockStore and the later requests use the SOAP 1.2 namespace with
		// a tem prefix instead. langueID is written into the country element.
		String lXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>"
				+ "<PlaceApplicationGetThemeV2 xmlns=\"http://tempuri.org/\">"
				+ "<thestore>" + storeId + "</thestore>"
				+ "<thelangue>" + escapeXml(langueCode) + "</thelangue>"
				+ "<country>" + escapeXml(langueID) + "</country>"
				+ "</PlaceApplicationGetThemeV2>" + "</soap:Body>"
				+ "</soap:Envelope>";
		
		// Returns true whenever fetch returns normally, so the boolean carries no information
		// about the request itself.
		fetch(WebServiceCommunicator.WebServiceFlag.GET_STORE_CATEGORY, lXML);
		return true;
	}
	
	public boolean getStoreSubCategory(long storeId, long categoryId, String langueCode, String langueID)
	{
		// Same envelope shape as getStoreCategory, with categoryId sent in the thetheme element
		// ahead of the store id.
		String lXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>"
				+ "<PlaceApplicationGetSubThemeV2 xmlns=\"http://tempuri.org/\">"
				+ "<thetheme>" + categoryId + "</thetheme>"
				+ "<thestore>" + storeId + "</thestore>"
				+ "<thelangue>" + escapeXml(langueCode) + "</thelangue>"
				+ "<country>" + escapeXml(langueID) + "</country>"
				+ "</PlaceApplicationGetSubThemeV2>" + "</soap:Body>"
				+ "</soap:Envelope>";
		
		// The response is expected to be read with parseStoreSubCategories.
		fetch(WebServiceCommunicator.WebServiceFlag.GET_STORE_SUB_CATEGORY, lXML);
		return true;
	}
	
	public boolean getStoreItems(long storeId, long subCategoryId, String langueCode, String langueID)
	{
		// subCategoryId is sent in the thesubtheme element; the rest matches the category
		// requests.
		String lXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>"
				+ "<PlaceApplicationGetItemV2 xmlns=\"http://tempuri.org/\">"
				+ "<thesubtheme>" + subCategoryId + "</thesubtheme>"
				+ "<thestore>" + storeId + "</thestore>"
				+ "<thelangue>" + escapeXml(langueCode) + "</thelangue>"
				+ "<country>" + escapeXml(langueID) + "</country>"
				+ "</PlaceApplicationGetItemV2>" + "</soap:Body>"
				+ "</soap:Envelope>";
		
		// The response is expected to be read with parseStoreItem.
		fetch(WebServiceCommunicator.WebServiceFlag.GET_STORE_ITEM, lXML);
		return true;
	}
	
	public boolean getCountries(String searchText, long storeId, String langueCode, String langueID)
	{
		// searchText is sent in the thecode element and is escaped like the language values.
		String lXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>"
				+ "<PlaceApplicationCountryList xmlns=\"http://tempuri.org/\">"
				+ "<thecode>" + escapeXml(searchText) + "</thecode>"
				+ "<thestore>" + storeId + "</thestore>"
				+ "<thelangue>" + escapeXml(langueCode) + "</thelangue>"
				+ "<country>" + escapeXml(langueID) + "</country>"
				+ "</PlaceApplicationCountryList>" + "</soap:Body>"
				+ "</soap:Envelope>";
		
		// The response is expected to be read with parseStoreCountries.
		fetch(WebServiceCommunicator.WebServiceFlag.GET_COUNTRY, lXML);
		return true;
	}

	/**
	 * Builds one StoreCategory per "result" element, in document order, including results whose
	 * fields all failed to parse.
	 */
	public ArrayList<StoreCategory> parseStoreCategories(String result)
	{
		ArrayList<StoreCategory> lResultList = new ArrayList<StoreCategory>();
		
		// A null document gives an empty list, so a malformed response cannot be told apart from a
		// response with no results.
		Document lDoc = getDomElement(result);
		if (lDoc == null)
			return lResultList;
		
		// Parse XML Category
		NodeList lResultNodeList = lDoc.getElementsByTagName("result");
		
		// Parse all categories
		for (int i = 0; i < lResultNodeList.getLength(); i++) {
			Node lResultNode = lResultNodeList.item(i);
			// The child list also holds whitespace text nodes. Their node name is "#text", which
			// matches no branch, so they are skipped.
			NodeList lStoreCategoryProperties = lResultNode.getChildNodes();
			
			// Create Category
			StoreCategory lStoreCategory = new StoreCategory();
			
			// Parse Properties
			for (int j = 0; j < lStoreCategoryProperties.getLength(); j++)
			{
				Node lCurrentProperty = lStoreCategoryProperties.item(j);
				// getTextContent joins all text below the child, so a nested element's text would
				// be merged into one value.
				String lNodeValue = lCurrentProperty.getTextContent();
				
				// Names are compared case-sensitively. If a tag appears twice, the setter is
				// called again with the later value.
				if (lCurrentProperty.getNodeName().equals("MagasinLevelId"))
				{
					try {
						// parseLong rejects empty text and surrounding spaces. "42" sets the id to
						// 42, while "" or " 42" throws and is caught, so the object keeps its
						// default.
						lStoreCategory.setID(Long.parseLong(lNodeValue));
					} catch (Exception e) {}
				}
				else if (lCurrentProperty.getNodeName().equals("MagasinLevelName"))
				{
					lStoreCategory.setTitle(lNodeValue);
				}
				else if (lCurrentProperty.getNodeName().equals("MagasinLevelLogo"))
				{
					lStoreCategory.setLogo(lNodeValue);
				}
				else if (lCurrentProperty.getNodeName().equals("MagasinId"))
				{
					try {
						lStoreCategory.setStoreID(Long.parseLong(lNodeValue));
					} catch (Exception e) {}
				}
				else if (lCurrentProperty.getNodeName().equals("MagasinLevelOrder"))
				{
					try {
						lStoreCategory.setOrder(Long.parseLong(lNodeValue));
					} catch (Exception e) {}
				}
			}
			
			// Add to List
			lResultList.add(lStoreCategory);
		}
		
		return lResultList;
	}
	
	/**
	 * Mirrors parseStoreCategories, with two extra fields: the parent level id and the principal
	 * flag.
	 */
	public ArrayList<StoreSubCategory> parseStoreSubCategories(String result)
	{
		ArrayList<StoreSubCategory> lResultList = new ArrayList<StoreSubCategory>();
		
		Document lDoc = getDomElement(result);
		if (lDoc == null)
			return lResultList;
		
		// Parse XML Sub Category
		NodeList lResultNodeList = lDoc.getElementsByTagName("result");
		
		// Parse all sub categories
		for (int i = 0; i < lResultNodeList.getLength(); i++) {
			Node lResultNode = lResultNodeList.item(i);
			NodeList lStoreSubCategoryProperties = lResultNode.getChildNodes();
			
			// Create Sub Category
			StoreSubCategory lStoreSubCategory = new StoreSubCategory();
			
			// Parse Properties
			for (int j = 0; j < lStoreSubCategoryProperties.getLength(); j++)
			{
				Node lCurrentProperty = lStoreSubCategoryProperties.item(j);
				String lNodeValue = lCurrentProperty.getTextContent();
				
				// Here MagasinSubLevelId is the object's own id, while MagasinLevelId becomes the
				// parent category id through setStoreCategoryID.
				if (lCurrentProperty.getNodeName().equals("MagasinSubLevelId"))
				{
					try {
						lStoreSubCategory.setID(Long.parseLong(lNodeValue));
					} catch (Exception e) {}
				}
				else if (lCurrentProperty.getNodeName().equals("MagasinSubLevelName"))
				{
					lStoreSubCategory.setTitle(lNodeValue);
				}
				else if (lCurrentProperty.getNodeName().equals("MagasinSubLevelLogo"))
				{
					lStoreSubCategory.setLogo(lNodeValue);
				}
				else if (lCurrentProperty.getNodeName().equals("MagasinId"))
				{
					try {
						lStoreSubCategory.setStoreID(Long.parseLong(lNodeValue));
					} catch (Exception e) {}
				}
				else if (lCurrentProperty.getNodeName().equals("MagasinLevelId"))
				{
					try {
						lStoreSubCategory.setStoreCategoryID(Long.parseLong(lNodeValue));
					} catch (Exception e) {}
				}
				else if (lCurrentProperty.getNodeName().equals("MagasinSubLevelOrder"))
				{
					try {
						lStoreSubCategory.setOrder(Long.parseLong(lNodeValue));
					} catch (Exception e) {}
				}
				else if (lCurrentProperty.getNodeName().equals("MagasinSubLevelIsPrincipal"))
				{
					// The comparison is case-sensitive and null-safe, so only the exact text
					// "true" sets the flag. "True", "1" or a missing value all give false.
					lStoreSubCategory.setPrincipal("true".equals(lNodeValue));
				}
			}
			
			// Add to List
			lResultList.add(lStoreSubCategory);
		}
		
		return lResultList;
	}
	
	/**
	 * Produces one StoreItem per "result" element. It reads text, image, link, price and media
	 * fields.
	 */
	public ArrayList<StoreItem> parseStoreItem(String result)
	{
		ArrayList<StoreItem> lResultList = new ArrayList<StoreItem>();
		
		Document lDoc = getDomElement(result);
		if (lDoc == null)
			return lResultList;
		
		// Parse XML Item
		NodeList lResultNodeList = lDoc.getElementsByTagName("result");
		
		// Parse all items
		for (int i = 0; i < lResultNodeList.getLength(); i++) {
			Node lResultNode = lResultNodeList.item(i);
			NodeList lStoreItemProperties = lResultNode.getChildNodes();
			
			// Create Item
			StoreItem lStoreItem = new StoreItem();
			
			// Parse Properties
			for (int j = 0; j < lStoreItemProperties.getLength(); j++)
			{
				Node lCurrentProperty = lStoreItemProperties.item(j);
				String lNodeValue = lCurrentProperty.getTextContent();
				
				if (lCurrentProperty.getNodeName().equals("MagasinItemId"))
				{
					try {
						lStoreItem.setID(Long.parseLong(lNodeValue));
					} catch (Exception e) {}
				}
				else if (lCurrentProperty.getNodeName().equals("MagasinItemName"))
				{
					lStoreItem.setTitle(lNodeValue);
				}
				else if (lCurrentProperty.getNodeName().equals("MagasinItemImage"))
				{
					lStoreItem.setLogo(lNodeValue);
				}
				else if (lCurrentProperty.getNodeName().equals("MagasinItemuRL"))
				{
					// The tag is matched exactly as MagasinItemuRL, so a response using any other
					// capitalisation leaves the URL unset.
					lStoreItem.setUrl(lNodeValue);
				}
				else if (lCurrentProperty.getNodeName().equals("MagasinItemRef"))
				{
					// The MagasinItemRef text is stored as-is through setInventory.
					lStoreItem.setInventory(lNodeValue);
				}
				else if (lCurrentProperty.getNodeName().equals("MagasinItemDesc"))
				{
					lStoreItem.setDescription(lNodeValue);
				}
				else if (lCurrentProperty.getNodeName().equals("MagasinItemPrice"))
				{
					try {
						// parseDouble trims surrounding whitespace and accepts "19.90". A comma
						// decimal such as "19,90" throws, and the price keeps its default.
						lStoreItem.setPrice(Double.parseDouble(lNodeValue));
					} catch (Exception e) {}
				}
				else if (lCurrentProperty.getNodeName().equals("MagasinItemTVA"))
				{
					try {
						// MagasinItemTVA is parsed the same way as the price and stored through
						// setVat.
						lStoreItem.setVat(Double.parseDouble(lNodeValue));
					} catch (Exception e) {}
				}
				else if (lCurrentProperty.getNodeName().equals("MagasinItemShipFeed"))
				{
					try {
						lStoreItem.setShipFeed(Double.parseDouble(lNodeValue));
					} catch (Exception e) {}
				}
				else if (lCurrentProperty.getNodeName().equals("MagasinItemSound"))
				{
					lStoreItem.setSound(lNodeValue);
				}
				else if (lCurrentProperty.getNodeName().equals("MagasinItemVideo"))
				{
					lStoreItem.setVideo(lNodeValue);
				}
				else if (lCurrentProperty.getNodeName().equals("MagasinItemFile"))
				{
					lStoreItem.setFile(lNodeValue);
				}
				else if (lCurrentProperty.getNodeName().equals("MagasinId"))
				{
					try {
						lStoreItem.setStoreID(Long.parseLong(lNodeValue));
					} catch (Exception e) {}
				}
				else if (lCurrentProperty.getNodeName().equals("MagasinItemOrder"))
				{
					try {
						lStoreItem.setOrder(Long.parseLong(lNodeValue));
					} catch (Exception e) {}
				}
			}
			
			// Add to List
			lResultList.add(lStoreItem);
		}
		
		return lResultList;
	}
	
	/**
	 * Country ids are kept as text, so no numeric parsing can fail here.
	 */
	public ArrayList<Country> parseStoreCountries(String result)
	{
		ArrayList<Country> lResultList = new ArrayList<Country>();
		
		Document lDoc = getDomElement(result);
		if (lDoc == null)
			return lResultList;
		
		// Parse XML Country
		NodeList lResultNodeList = lDoc.getElementsByTagName("result");
		
		// Parse all countries
		for (int i = 0; i < lResultNodeList.getLength(); i++) {
			Node lResultNode = lResultNodeList.item(i);
			NodeList lCountryProperties = lResultNode.getChildNodes();
			
			// Create Country
			Country lCountry = new Country();
			
			// Parse Properties
			for (int j = 0; j < lCountryProperties.getLength(); j++)
			{
				Node lCurrentProperty = lCountryProperties.item(j);
				String lNodeValue = lCurrentProperty.getTextContent();
				
				if (lCurrentProperty.getNodeName().equals("paysid"))
				{
					try {
						// setID takes the raw string, so an empty paysid element stores an empty
						// id rather than being skipped.
						lCountry.setID(lNodeValue);
					} catch (Exception e) {}
				}
				else if (lCurrentProperty.getNodeName().equals("pays_nom"))
				{
					lCountry.setTitle(lNodeValue);
				}
			}
			
			// Add to List
			lResultList.add(lCountry);
		}
		
		return lResultList;
	}
	
	public boolean unLockStore(long storeId, String password)
	{
		// This envelope has no XML declaration and uses the SOAP 1.2 namespace with the tem prefix
		// on every element. The password is escaped and the store id is sent as digits.
		String lXML = "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:tem=\"http://tempuri.org/\">"
						+ "<soap:Body>"
							+ "<tem:PlaceApplicationGetItemStoreUnlock>" 
								+ "<tem:Storeid>" + storeId + "</tem:Storeid>"
								+ "<tem:password>" + escapeXml(password) + "</tem:password>"
							+ "</tem:PlaceApplicationGetItemStoreUnlock>"
						+	"</soap:Body>"
					+	"</soap:Envelope>";
		
		fetch(WebServiceCommunicator.WebServiceFlag.UNLOCK_STORE, lXML);
		
		return true;
	}
	
	/**
	 * Static, so it can be called on the response text without a control instance.
	 */
	public static boolean isUnlockSuccess(String result)
	{
		Document lDoc = getDomElement(result);
		if (lDoc == null)
			return false;
		
		// Read the unlock result
		NodeList lResultNodeList = lDoc.getElementsByTagName("PlaceApplicationGetItemStoreUnlockResult");
		// Returns false when the response has no
		// PlaceApplicationGetItemStoreUnlockResult element.
		// Only the first match is read, and only the text "1" counts as success.
		if (lResultNodeList.getLength() == 0)
			return false;
		// getTextContent keeps any whitespace around the value.
		String lValue = lResultNodeList.item(0).getTextContent();
		
		// "1" succeeds and "0" fails. Because of the kept whitespace, " 1" or "1 " also fails,
		// since the text is compared without trimming.
		return lValue.equalsIgnoreCase("1");
	}
	
	public boolean getLinkedItem(long mySubThemeId)
    {
    	// Sends only the subtheme id, with no store or language element.
    	String lXML = "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:tem=\"http://tempuri.org/\">"
				+ "<soap:Body>"
				+ "<tem:PlaceApplicationGetLinkedItem>" 
				+ "<tem:thesubtheme>" + mySubThemeId + "</tem:thesubtheme>"
				+ "</tem:PlaceApplicationGetLinkedItem>"
				+	"</soap:Body>"
				+	"</soap:Envelope>";

    	fetch(WebServiceCommunicator.WebServiceFlag.STORE_LINKED_ITEM, lXML);
    	
    	return true;
    }
 
    /**
     * Returns pairs of (item id, linked item id), one per "result" element that supplies both ids.
     */
    public static List<Pair<Long,Long>> parseLinkedItem(String result)
    {
    	
    	List<Pair<Long,Long>> lResultList = new ArrayList<Pair<Long,Long>>();
		Document lDoc = getDomElement(result);
		if (lDoc == null)
			return lResultList;

		// Parse XML Linked Items
		NodeList lResultNodeList = lDoc.getElementsByTagName("result");

		// Parse all 
		for (int i = 0; i < lResultNodeList.getLength(); i++) {
			Node lResultNode = lResultNodeList.item(i);
			NodeList lNodeLists = lResultNode.getChildNodes();

			// Both ids reset to 0 for each result, and 0 marks a missing value. A result with
			// MagasinItemId 5 and no parseable MagasinItemLinkedId is dropped, and so is one whose
			// id is literally 0.
			long itemID = 0;
			long itemLinkedID = 0;
			// Parse Properties
			for (int j = 0; j < lNodeLists.getLength(); j++)
			{
				Node lCurrentProperty = lNodeLists.item(j);
				String lNodeValue = lCurrentProperty.getTextContent();

				if (lCurrentProperty.getNodeName().equals("MagasinItemId"))
				{
					try {
						long lID = Long.parseLong(lNodeValue);
						// The parsed value is assigned only after parseLong succeeds, so a bad
						// value leaves the 0 marker in place.
						itemID = lID;
					} catch (Exception e) {}
				}
				else if (lCurrentProperty.getNodeName().equals("MagasinItemLinkedId"))
				{
					try {
						long lID = Long.parseLong(lNodeValue);
						itemLinkedID = lID;
					} catch (Exception e) {}
				}
			}

			// Add to List
			if (itemID != 0 && itemLinkedID != 0)
				lResultList.add(new Pair<Long,Long>(itemID, itemLinkedID));
		}

		return lResultList;
    }
    
 // Get the Store Item Files
 	public boolean getStoreItemFile(long currentItemId, long subThemeId, String langueCode)
 	{
 		// Uses the SOAP 1.2 tem-prefixed form and sends only langueCode, with no country element,
 		// unlike the V2 requests that use the SOAP 1.1 form.
 		String lXML = "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:tem=\"http://tempuri.org/\">"
 				+ "<soap:Body>"
 				+ "<tem:PlaceApplicationGetItemFileV2>" 
 				+ "<tem:thesubtheme>" + subThemeId + "</tem:thesubtheme>"
 				+ "<tem:thestore>" + currentItemId + "</tem:thestore>"
 				+ "<tem:thelangue>" + escapeXml(langueCode) + "</tem:thelangue>"
 				+ "</tem:PlaceApplicationGetItemFileV2>"
 				+	"</soap:Body>"
 				+	"</soap:Envelope>";

 		// The response is expected to be read with parseStoreItemFile.
 		fetch(WebServiceCommunicator.WebServiceFlag.STORE_ITEM_FILES, lXML);
 		
 		return true;
 	}
     
     /**
      * Unlike parseLinkedItem, keeps every "result" element as a StoreItemFile, even when no id
      * could be parsed.
      */
     public static List<StoreItemFile> parseStoreItemFile(String result)
     {
 		List<StoreItemFile> lResultList = new ArrayList<StoreItemFile>();
 		Document lDoc = getDomElement(result);
 		if (lDoc == null)
 			return lResultList;

 		// Parse XML Item Files
 		NodeList lResultNodeList = lDoc.getElementsByTagName("result");

 		// Parse all item files
 		for (int i = 0; i < lResultNodeList.getLength(); i++) {
 			Node lResultNode = lResultNodeList.item(i);
 			NodeList lLinkedItemProperties = lResultNode.getChildNodes();

 			// Create Item File
 			StoreItemFile storeItemFile  = new StoreItemFile();
 			// Parse Properties
 			for (int j = 0; j < lLinkedItemProperties.getLength(); j++)
 			{
 				Node lCurrentProperty = lLinkedItemProperties.item(j);
 				String lNodeValue = lCurrentProperty.getTextContent();

 				if (lCurrentProperty.getNodeName().equals("MagasinFileId"))
 				{
 					// As in the other parsers, an empty or non-numeric MagasinFileId,
 					// MagasinItemId or MagasinFileOrder is skipped and keeps the default.
 					try {
 						long lID = Long.parseLong(lNodeValue);
 						storeItemFile.setId(lID);
 					} catch (Exception e) {}
 				}
 				else if (lCurrentProperty.getNodeName().equals("MagasinItemId"))
 				{
 					try {
 						long lID = Long.parseLong(lNodeValue);
 						storeItemFile.setStoreItemId(lID);
 					} catch (Exception e) {}
 				}
 				else if (lCurrentProperty.getNodeName().equals("MagasinFileName"))
 				{
 					storeItemFile.setName(lNodeValue);
 				}
 				else if(lCurrentProperty.getNodeName().equals("MagasinFileFile")){
 					// The MagasinFileFile text is stored unchanged, next to the display name read
 					// from MagasinFileName.
 					storeItemFile.setFile(lNodeValue);
 				}
 				else if (lCurrentProperty.getNodeName().equals("MagasinFileOrder"))
 				{
 					try {
 						long lID = Long.parseLong(lNodeValue);
 						storeItemFile.setOrder(lID);
 					} catch (Exception e) {}
 				}
 			}

 			// Add to List
 			lResultList.add(storeItemFile);
 		}

 		// The list follows document order; MagasinFileOrder is stored on each object, but the list
 		// is not sorted by it.
 		return lResultList;
     }
    
}
