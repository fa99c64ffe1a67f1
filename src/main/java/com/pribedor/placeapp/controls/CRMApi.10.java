package com.pribedor.placeapp.controls;
import com.pribedor.placeapp.controls.http.SoapHttpApi;
import com.pribedor.placeapp.controls.ws.crm.XMLParseUtils;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.Ads;
import com.pribedor.placeapp.objects.crm.AdsCategory;
import com.pribedor.placeapp.objects.crm.AdsLocation;
import com.pribedor.placeapp.objects.crm.AdsMessage;
import com.pribedor.placeapp.objects.crm.AdsPhoto;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.pribedor.placeapp.objects.crm.SMS;
import com.pribedor.placeapp.objects.crm.SMSRecipient;
import com.pribedor.placeapp.objects.crm.SMSRecipientList;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Client for the CRM SOAP methods. Each call sends the session's app code and a CRM code along
 * with its own parameters, then reads the reply as a DOM document. List methods return an empty
 * list when the reply has no "result" elements and never return null.
 */
public class CRMApi extends BaseApi {
  /**
   * Returns the directory entries recorded for one question of one form response. Entries the
   * server marks as not selected are dropped unless includeUnchecked is true.
   */
  public ArrayList<FormQuestionItem> digitalGroupGetFormListResponseQuestionAnnuaire(String responseId, String questionId, boolean includeUnchecked) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    // This method takes the CRM code from Configs, while the other methods here read it from
    // SharedPreferenceHelper. Changing either source affects only the methods that use it.
    requestParameters.put("crmcode", Configs.getCRMCode());
    requestParameters.put("questionid", questionId);
    requestParameters.put("responseid", responseId);
    Document xml = SoapHttpApi.getDomElement(callApiMethod("DigitalGroupGetFormListResponseQuestionAnnuaire", requestParameters));
    NodeList resultNodes = xml.getElementsByTagName("result");
    ArrayList<FormQuestionItem> itemList = new ArrayList<FormQuestionItem>();
    // With no "result" elements the empty list is returned before any parsing.
    if (resultNodes.getLength() == 0) {
      return itemList;
    }
    for (int counter = 0; counter < resultNodes.getLength(); counter++) {
      Node node = resultNodes.item(counter);
      FormQuestionItem item = new FormQuestionItem();
      // An item without a selection flag counts as selected
      boolean isResultChecked = true;
      for (int i = 0; i < node.getChildNodes().getLength(); i++) {
        Node subnode = node.getChildNodes().item(i);
        String value = subnode.getTextContent();
        if (subnode.getNodeName().equals("AnnuaireId")) {
          item.setId(value);
        } else if (subnode.getNodeName().equals("ResponseQuestId")) {
          item.setQuestionId(value);
        } else if (subnode.getNodeName().equals("ResponseGroupeId")) {
          // Long.parseLong throws NumberFormatException on an empty or non-numeric group id. That
          // exception leaves the method, so no items are returned for the whole call.
          item.setSectionId(Long.parseLong(value));
        } else if (subnode.getNodeName().equals("ResponseIsSelected")) {
          // Only the exact lowercase text "true" counts as selected. "True", "1" or an empty
          // element all clear the flag.
          isResultChecked = ("true".equals(value));
        }
      }
      item.setChecked(isResultChecked);
      // The questionId argument replaces any ResponseQuestId read above, so every returned item
      // carries the id that was asked for.
      item.setQuestionId(questionId);
      // An item is always built and flagged, but it is added only when it is selected or the
      // caller asked for unselected items too.
      if (isResultChecked || includeUnchecked) {
        itemList.add(item);
      }
    }
    return itemList;
  }

  /**
   * Sends the validation answer and comment for a form response. Returns true only when the server
   * reports exactly one affected record.
   */
  public boolean ovourageValidateForm(long formId, String responseId, String annuaireId, String comment, boolean answer) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", Configs.getCRMCode());
    requestParameters.put("FormId", String.valueOf(formId));
    requestParameters.put("ResponseId", String.valueOf(responseId));
    requestParameters.put("AnnuaireId", annuaireId);
    requestParameters.put("comment", comment);
    // The flag is sent as the literal "true" or "false" text, not as a number.
    requestParameters.put("Validate", answer? "true" : "false");
    Document xml = SoapHttpApi.getDomElement(callApiMethod("OuvrageFormResponseValidate", requestParameters));
    NodeList resultNodes = xml.getElementsByTagName("nb");
    // A reply without an "nb" element is treated as a failure, not an error.
    if (resultNodes.getLength() == 0) {
      return false;
    }

    // Only the exact text "1" counts as success. Any other count, including "2", returns false.
    return "1".equals(resultNodes.item(0).getTextContent());
  }

  public ArrayList<OvourageTeam> getOvourageTeamList(String id) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", id);
    Document xml = SoapHttpApi.getDomElement(callApiMethod("OuvrageGetTeamList", requestParameters));
    NodeList membersNodes = xml.getElementsByTagName("result");
    if (membersNodes.getLength() == 0) {
      return new ArrayList<OvourageTeam>();
    }
    ArrayList<OvourageTeam> members = new ArrayList<OvourageTeam>();
    for (int i = 0; i < membersNodes.getLength(); i++) {
      OvourageTeam member = XMLParseUtils.parseOvourageTeamFromNode(mContext, membersNodes.item(i));
      members.add(member);
    }
    return members;
  }

  /**
   * Sends one attendance record for a team member on a site. The date is sent as a timestamp with
   * an explicit zone offset.
   */
  public void sendPointage(String id, long idSite, long date, OvourageTeam team) throws Exception {
    // The pattern letter Z formats the device's zone offset as "+hhmm", for example "+0100".
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    String dateStr = dateFormat.format(new Date(date));
    // This strips any "GMT" text so that only the numeric offset remains at the end of the string.
    dateStr = dateStr.replace("GMT","");
    // Turn the "+hhmm" zone offset into "+hh:mm"
    dateStr = dateStr.substring(0, dateStr.length() - 2) + ":" + dateStr.substring(dateStr.length() - 2);
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", id);
    requestParameters.put("thedate", dateStr);
    requestParameters.put("ouvrageid", String.valueOf(idSite));
    requestParameters.put("lid", String.valueOf(team.getId()));
    requestParameters.put("thetime", team.getTime());
    // The absence flag is sent as "true" or "false" via String.valueOf.
    requestParameters.put("isabsent", String.valueOf(team.isAbsent()));
    Document xml = SoapHttpApi.getDomElement(callApiMethod("OuvrageSendPointage", requestParameters));
    xml.getElementsByTagName("result");
  }

  public ArrayList<AdsCategory> getAdsCategoryList(String id) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", id);
    Document xml = SoapHttpApi.getDomElement(callApiMethod("AnnonceGetCategoryList", requestParameters));
    NodeList categoriesNodes = xml.getElementsByTagName("result");
    if (categoriesNodes.getLength() == 0) {
      return new ArrayList<AdsCategory>();
    }
    ArrayList<AdsCategory> categories = new ArrayList<AdsCategory>();
    for (int i = 0; i < categoriesNodes.getLength(); i++) {
      AdsCategory category = XMLParseUtils.parsAdsCategoryFromNode(mContext, categoriesNodes.item(i));
      categories.add(category);
    }
    return categories;
  }

  public ArrayList<AdsCategory> getAdsFilterList() throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    Document xml = SoapHttpApi.getDomElement(callApiMethod("AnnonceGetFilterList", requestParameters));
    NodeList categoriesNodes = xml.getElementsByTagName("result");
    if (categoriesNodes.getLength() == 0) {
      return new ArrayList<AdsCategory>();
    }
    ArrayList<AdsCategory> categories = new ArrayList<AdsCategory>();
    for (int i = 0; i < categoriesNodes.getLength(); i++) {
      AdsCategory category = XMLParseUtils.parsAdsFilterFromNode(mContext, categoriesNodes.item(i));
      categories.add(category);
    }
    return categories;
  }

  public ArrayList<AdsLocation> getAdsLocationList(String id) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", id);
    Document xml = SoapHttpApi.getDomElement(callApiMethod("AnnonceGetLocationList", requestParameters));
    NodeList locationsNodes = xml.getElementsByTagName("result");
    if (locationsNodes.getLength() == 0) {
      return new ArrayList<AdsLocation>();
    }
    ArrayList<AdsLocation> locations = new ArrayList<AdsLocation>();
    for (int i = 0; i < locationsNodes.getLength(); i++) {
      AdsLocation location = XMLParseUtils.parsAdsLocationFromNode(mContext, locationsNodes.item(i));
      locations.add(location);
    }
    return locations;
  }

  public ArrayList<Ads> getAdsList(String id) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", id);
    Document xml = SoapHttpApi.getDomElement(callApiMethod("AnnonceGetAnnonceList", requestParameters));
    NodeList adsNodes = xml.getElementsByTagName("result");
    if (adsNodes.getLength() == 0) {
      return new ArrayList<Ads>();
    }
    ArrayList<Ads> adds = new ArrayList<Ads>();
    for (int i = 0; i < adsNodes.getLength(); i++) {
      Ads ads = XMLParseUtils.parseAdsFromNode(mContext, adsNodes.item(i));
      adds.add(ads);
    }
    return adds;
  }

  public ArrayList<AdsMessage> getAdsMessages(String id) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", id);
    Document xml = SoapHttpApi.getDomElement(callApiMethod("AnnonceGetAnnonceMessageList", requestParameters));
    NodeList messagesNodes = xml.getElementsByTagName("result");
    if (messagesNodes.getLength() == 0) {
      return new ArrayList<AdsMessage>();
    }
    ArrayList<AdsMessage> messages = new ArrayList<AdsMessage>();
    for (int i = 0; i < messagesNodes.getLength(); i++) {
      AdsMessage message = XMLParseUtils.parsAdsMessageFromNode(mContext, messagesNodes.item(i));
      messages.add(message);
    }
    return messages;
  }

  /**
   * Posts a message on an ad and returns the message list the server sends back.
   */
  public List<AdsMessage> addAdsMessages(String id, long adsId, String message) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", id);
    requestParameters.put("annonceid", String.valueOf(adsId));
    requestParameters.put("message", message);
    Document xml = SoapHttpApi.getDomElement(callApiMethod("AnnonceAddMessage", requestParameters));
    NodeList messagesNodes = xml.getElementsByTagName("result");
    if (messagesNodes.getLength() == 0) {
      return new ArrayList<AdsMessage>();
    }
    ArrayList<AdsMessage> messages = new ArrayList<AdsMessage>();
    for (int i = 0; i < messagesNodes.getLength(); i++) {
      AdsMessage messageObj = XMLParseUtils.parsAdsMessageFromNode(mContext, messagesNodes.item(i));
      // Each parsed message is stamped with the adsId argument, so callers can rely on it even
      // when the parsed node does not set it.
      messageObj.setAdsId(adsId);
      messages.add(messageObj);
    }
    return messages;
  }

  public void removeAdsMessages(String id, long messageId) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", id);
    requestParameters.put("messageid", String.valueOf(messageId));
    SoapHttpApi.getDomElement(callApiMethod("AnnonceDeleteMessage", requestParameters));
  }

  public ArrayList<AdsPhoto> getAdsPhotoList(String id) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", id);
    Document xml = SoapHttpApi.getDomElement(callApiMethod("AnnonceGetAnnoncePhotoList", requestParameters));
    NodeList photosNodes = xml.getElementsByTagName("result");
    if (photosNodes.getLength() == 0) {
      return new ArrayList<AdsPhoto>();
    }
    ArrayList<AdsPhoto> photos = new ArrayList<AdsPhoto>();
    for (int i = 0; i < photosNodes.getLength(); i++) {
      AdsPhoto photo = XMLParseUtils.parsAdsPhotoFromNode(mContext, photosNodes.item(i));
      photos.add(photo);
    }
    return photos;
  }

  /**
   * Returns the ids of the user's favourite ads.
   */
  public ArrayList<Long> getFavouriteAds(String id) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", id);
    Document xml = SoapHttpApi.getDomElement(callApiMethod("AnnonceGetFavorisList", requestParameters));
    NodeList favoritesNodes = xml.getElementsByTagName("result");
    if (favoritesNodes.getLength() == 0) {
      return new ArrayList<Long>();
    }
    ArrayList<Long> favorites = new ArrayList<Long>();
    for (int i = 0; i < favoritesNodes.getLength(); i++) {
      // The id is taken from the first child node of each result. Non-numeric text there throws
      // NumberFormatException, and no list is returned.
      Long favoriteId = Long.parseLong(favoritesNodes.item(i).getChildNodes().item(0).getTextContent());
      favorites.add(favoriteId);
    }
    return favorites;
  }

  /**
   * Returns true only when the AnnonceCloseAnnonceResult element holds exactly "true". The reply
   * is expected to contain that element.
   */
  public boolean closeAds(String id, long adsId) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", id);
    requestParameters.put("annonceid", String.valueOf(adsId));
    Document xml = SoapHttpApi.getDomElement(callApiMethod("AnnonceCloseAnnonce", requestParameters));
    NodeList resultsNodes = xml.getElementsByTagName("AnnonceCloseAnnonceResult");
    return "true".equals(resultsNodes.item(0).getTextContent());
  }

  /**
   * Returns true only when the AnnonceRemoveAnnonceResult element holds exactly "true".
   */
  public boolean removeAds(String id, long adsId) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", id);
    requestParameters.put("annonceid", String.valueOf(adsId));
    Document xml = SoapHttpApi.getDomElement(callApiMethod("AnnonceRemoveAnnonce", requestParameters));
    NodeList resultsNodes = xml.getElementsByTagName("AnnonceRemoveAnnonceResult");
    return "true".equals(resultsNodes.item(0).getTextContent());
  }

  /**
   * Returns true only when the AnnonceAddFavorisResult element holds exactly "true".
   */
  public boolean addAdsToFavorite(String id, long adsId) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", id);
    requestParameters.put("annonceid", String.valueOf(adsId));
    Document xml = SoapHttpApi.getDomElement(callApiMethod("AnnonceAddFavoris", requestParameters));
    NodeList resultsNodes = xml.getElementsByTagName("AnnonceAddFavorisResult");
    return "true".equals(resultsNodes.item(0).getTextContent());
  }

  /**
   * Returns true only when the AnnonceRemoveFavorisResult element holds exactly "true".
   */
  public boolean removeAdsFromFavorite(String id, long adsId) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", id);
    requestParameters.put("annonceid", String.valueOf(adsId));
    Document xml = SoapHttpApi.getDomElement(callApiMethod("AnnonceRemoveFavoris", requestParameters));
    NodeList resultsNodes = xml.getElementsByTagName("AnnonceRemoveFavorisResult");
    return "true".equals(resultsNodes.item(0).getTextContent());
  }

  /**
   * Creates an ad and returns it as parsed from the first "result" element of the reply.
   */
  public Ads addAds(String id, String title, long categoryId, long itemId, double quantity, String reference, String description, long filterId, long beginDate, long endDate) throws Exception {
    // This pattern has no zone field. The offset is appended by hand below.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", id);
    requestParameters.put("titre", title);
    requestParameters.put("category", String.valueOf(categoryId));
    requestParameters.put("item", String.valueOf(itemId));
    // A double is sent in Java's decimal form, so a quantity of 2 goes out as "2.0".
    requestParameters.put("quantity", String.valueOf(quantity));
    requestParameters.put("ref", reference);
    requestParameters.put("description", description);
    requestParameters.put("filter", String.valueOf(filterId));
    // The time is formatted in the device's zone, but the "+01:00" suffix is fixed. It does not
    // follow the device's actual offset.
    requestParameters.put("begindate", dateFormat.format(new Date(beginDate)) + "+01:00");
    requestParameters.put("enddate", dateFormat.format(new Date(endDate)) + "+01:00");
    Document xml = SoapHttpApi.getDomElement(callApiMethod("AnnonceAddAnnonce", requestParameters));
    NodeList resultsNodes = xml.getElementsByTagName("result");
    // Only the first "result" element is used. Any further ones are ignored.
    return XMLParseUtils.parseAdsFromNode(mContext, resultsNodes.item(0));
  }

  /**
   * Updates an existing ad and returns the server's copy of it. The parameters match addAds, with
   * the ad id added.
   */
  public Ads updateAds(String id, long adsId, String title, long categoryId, long itemId, double quantity, String reference, String description, long filterId, long beginDate, long endDate) throws Exception {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", id);
    requestParameters.put("annonceid", String.valueOf(adsId));
    requestParameters.put("titre", title);
    requestParameters.put("category", String.valueOf(categoryId));
    requestParameters.put("item", String.valueOf(itemId));
    requestParameters.put("quantity", String.valueOf(quantity));
    requestParameters.put("ref", reference);
    requestParameters.put("description", description);
    requestParameters.put("filter", String.valueOf(filterId));
    // As in addAds, the local time is sent with a fixed "+01:00" suffix.
    requestParameters.put("begindate", dateFormat.format(new Date(beginDate)) + "+01:00");
    requestParameters.put("enddate", dateFormat.format(new Date(endDate)) + "+01:00");
    Document xml = SoapHttpApi.getDomElement(callApiMethod("AnnonceUpdateAnnonce", requestParameters));
    NodeList resultsNodes = xml.getElementsByTagName("result");
    return XMLParseUtils.parseAdsFromNode(mContext, resultsNodes.item(0));
  }

  /**
   * Uploads one picture for an ad. The image goes as the given Base64 text and its slot as a
   * decimal position.
   */
  public boolean addAdsPhoto(long adsId, String photoName, String photoB64, int position) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annonceid", String.valueOf(adsId));
    requestParameters.put("photo", photoName);
    requestParameters.put("photocode", photoB64);
    requestParameters.put("position", String.valueOf(position));
    Document xml = SoapHttpApi.getDomElement(callApiMethod("AnnonceAddPicture", requestParameters));
    NodeList resultsNodes = xml.getElementsByTagName("AnnonceAddPictureResult");
    // Success means the AnnonceAddPictureResult element holds exactly "true".
    return "true".equals(resultsNodes.item(0).getTextContent());
  }

  /**
   * Returns the service groups that can be chosen as SMS recipients.
   */
  public ArrayList<SMSRecipientList> getCRMServicesList(String annuaireId) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", annuaireId);
    Document xml = SoapHttpApi.getDomElement(callApiMethod("CRMServicesList", requestParameters));
    NodeList resultsNodes = xml.getElementsByTagName("result");
    if (resultsNodes.getLength() == 0) {
      return new ArrayList<SMSRecipientList>();
    }
    ArrayList<SMSRecipientList> serviceList = new ArrayList<SMSRecipientList>();
    for (int i = 0; i < resultsNodes.getLength(); i++) {
      SMSRecipientList service = XMLParseUtils.parseCRMServicesFromNode(mContext, resultsNodes.item(i));
      serviceList.add(service);
    }
    return serviceList;
  }

  /**
   * Returns the competence groups that can be chosen as SMS recipients. The reply is parsed with
   * the competence parser rather than the service parser.
   */
  public ArrayList<SMSRecipientList> getCRMCompetenceList(String annuaireId) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", annuaireId);
    Document xml = SoapHttpApi.getDomElement(callApiMethod("CRMCompetenceList", requestParameters));
    NodeList resultsNodes = xml.getElementsByTagName("result");
    if (resultsNodes.getLength() == 0) {
      return new ArrayList<SMSRecipientList>();
    }
    ArrayList<SMSRecipientList> serviceList = new ArrayList<SMSRecipientList>();
    for (int i = 0; i < resultsNodes.getLength(); i++) {
      SMSRecipientList service = XMLParseUtils.parseCRMCompetenceFromNode(mContext, resultsNodes.item(i));
      serviceList.add(service);
    }
    return serviceList;
  }

  public ArrayList<SMSRecipient> getCRMSMSRecipientList(String annuaireId) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", annuaireId);
    Document xml = SoapHttpApi.getDomElement(callApiMethod("CRMSMSMessageRecipientList", requestParameters));
    NodeList resultsNodes = xml.getElementsByTagName("result");
    if (resultsNodes.getLength() == 0) {
      return new ArrayList<SMSRecipient>();
    }
    ArrayList<SMSRecipient> recipientList = new ArrayList<SMSRecipient>();
    for (int i = 0; i < resultsNodes.getLength(); i++) {
      SMSRecipient recipient = XMLParseUtils.parseCRMSMSRecipientFromNode(mContext, resultsNodes.item(i));
      recipientList.add(recipient);
    }
    return recipientList;
  }

  public ArrayList<SMS> getCRMSMSList(String annuaireId) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", annuaireId);
    Document xml = SoapHttpApi.getDomElement(callApiMethod("CRMSMSMessageList", requestParameters));
    NodeList resultsNodes = xml.getElementsByTagName("result");
    if (resultsNodes.getLength() == 0) {
      return new ArrayList<SMS>();
    }
    ArrayList<SMS> list = new ArrayList<SMS>();
    for (int i = 0; i < resultsNodes.getLength(); i++) {
      SMS sms = XMLParseUtils.parseCRMSMSFromNode(mContext, resultsNodes.item(i));
      list.add(sms);
    }
    return list;
  }

  /**
   * Closes one SMS message and returns it as parsed from the first "result" element of the reply.
   */
  public SMS closeSMS(String annuaireId, long messageId) throws Exception {
    Map<String,String> requestParameters = new HashMap<String,String>();
    SessionManager session = new SessionManager(mContext);
    requestParameters.put("appcode",session.getAppCode());
    requestParameters.put("crmcode", SharedPreferenceHelper.getInstance(mContext).getCRMCode());
    requestParameters.put("annuaireid", annuaireId);
    requestParameters.put("messageid", String.valueOf(messageId));
    Document xml = SoapHttpApi.getDomElement(callApiMethod("CRMSMSMessageClose", requestParameters));
    NodeList resultsNodes = xml.getElementsByTagName("result");
    return XMLParseUtils.parseCRMSMSFromNode(mContext, resultsNodes.item(0));
  }
}
