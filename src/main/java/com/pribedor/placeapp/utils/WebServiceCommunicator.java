/*
 * Sends one SOAP request per instance to a single web-service endpoint on a background thread and
 * hands the reply text to a listener on the UI thread. A caller builds the communicator with a
 * context and a control object, optionally sets an executor and a listener, then calls fetch with
 * a flag and an XML body; fetch stores both and starts the AsyncTask. onPreExecute announces the
 * open request, and doInBackground posts the body with Content-Type, Content-Length and the
 * SOAPAction that getHeader picks for the flag. doInBackground stores the reply in the result
 * field and returns only a status string. onPostExecute checks that status and calls either
 * onConnectionDone with the reply or onConnectionError with a fixed message. Each of the three
 * callbacks gets the same control object and flag, so one listener can serve many requests.
 */
package com.pribedor.placeapp.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Silences the lint check for APIs newer than the minimum level, so the build accepts the
 * executeOnExecutor call, which fetch makes only on Honeycomb or later.
 */
@SuppressLint("NewApi")
public class WebServiceCommunicator extends AsyncTask<Void, Integer, String> {
  /**
   * Names every request the communicator can make. getHeader turns a flag into its SOAPAction
   * header, and the same flag comes back in every listener callback so the caller can tell which
   * request finished. The trailing comment on each row labels that row's feature group; the last
   * row has no label.
   */
  public enum WebServiceFlag {
    GET_CONFIG, GET_CONFIG_LANGUAGE, GET_VERSION, GET_TRANSLATION, REGISTER_DEVICE, UNLOCK_APP, GET_THEME_CATEGORY, GET_THEME, GET_ALL_THEME, GET_PLACE, GET_COUPON, GET_STORE_CATEGORY, GET_STORE_SUB_CATEGORY, GET_STORE_ITEM, UNLOCK_STORE, STORE_LINKED_ITEM, STORE_ITEM_FILES, GET_PICTURE, GET_GALLERY_CATS, GET_GALLERY_ITEMS, GET_VIDEO, GET_EVENT, GET_EVENT_CATEGORY, GET_EVENT_LANGUAGE, GET_EVENT_HOME, GET_ALERT_SETTINGS, SAVE_ALERT_SETTINGS, GET_LANGUAGE, GET_NEWS, GET_NEWS_HOME, GET_EVENT_NEWS_HOME, GET_COUNTRY, CREATE_CART_COMMAND, ADD_CART, VALIDATE_CART_COMMAND, VALIDATE_CART_COMMAND_NO_PAYPAL, LOGIN, GET_QRCODE, GET_PROFILE_CITY, REGISTER, GET_LOYALTY_PROGRAM, GET_LOYALTY_GIFT, SCAN_MEMBER_CARD, BUY_MEMBER_CARD, GET_MEMBER_CARD, GET_SURVEY_LIST, GET_QUESTION_LIST, GET_QUESTION_ANSWER_LIST, GET_SURVEY_PARTICIPATE, SUBMIT_SURVEY_TEXT, SUBMIT_SURVEY_DATE, SUBMIT_SURVEY_ITEM, GET_REPORT_TEXT, GET_REPORT_DATE, GET_REPORT_ITEM, ANNONCEO_GET_CITY_LIST, ANNONCEO_GET_THEME_LIST, ANNONCEO_GET_SUBTHEME_LIST, ANNONCEO_ADD_ANNONCEO, ANNONCEO_ADD_ANNONCEO_PICTURE, GET_ADS_THEMS, GET_ADS_SUBTHEMES, GET_ADS_LIST, GET_ADS_IMAGES, GET_MY_CONTACTS, GET_MY_CONTACTS2, GET_MY_CONTACTS3, GET_MY_CONTACTS4, GET_MY_CONTACTS5, NEAR_ME, GET_NOTIFY_THEMES, ADD_NOTIFY, ADD_NOTIFY_PICTURE, GET_FORM_LIST, GET_FORM_QUESTION, GET_FORM_QUESTION_ITEM_IMAGE, GET_FORM_QUESTION_ITEM, SAVE_FORM, SAVE_FORM_TEXT, SAVE_FORM_DATE, SAVE_FORM_ITEM, SAVE_FORM_FILE, SAVE_FORM_FILE_BASE64, GET_MY_FORM_LIST, GET_FORM_RESPONSE, GET_FORM_RESPONSE_ITEMS, GET_FORM_EXCHANGE, SAVE_FORM_EXCHANGE, REMOVE_FORM, FORM_END, GET_FORM_QUESTION_LINKED_ITEM, // FORM
    CHECK_CODE, INTRANET_LOGIN, INTRANET_FORGOT_PASSWORD, INTRANET_VARIF, INTRANET_GET_CONFIG, INTRANET_CHANGE_PASSWORD, INTRANET_HOME, INTRANET_GROUP_HOME, INTRANET_GET_ALL_CONTACT, INTRANET_GET_MY_CONTACT, INTRANET_ADD_CONTACT, INTRANET_REMOVE_CONTACT, INTRANET_SEARCH_CONTACT, INTRANET_GET_EVENT, INTRANET_GET_TODAY_EVENT, INTRANET_POST_MESSAGE, INTRANET_GET_MESSAGE, INTRANET_GET_MESSAGE_COMMENT, INTRANET_GET_GROUP_MESSAGE_COMMENT, HOME_MESSAGE, INTRANET_GET_GROUP, INTRANET_GET_GROUP_EVENT, INTRANET_GROUP_GET_RIGHT, INTRANET_GROUP_POST_MESSAGE, INTRANET_GROUP_GET_MESSAGE, INTRANET_GROUP_GET_PHOTO_CAT, INTRANET_GROUP_GET_PHOTO, INTRANET_GROUP_ADD_PHOTO, INTRANET_GET_GROUP_PHOTO_COMMENTS, INTRANET_GROUP_PHOTO_POST_MESSAGE, INTRANET_GROUP_GET_MY_SURVEY_LIST, INTRANET_GROUP_GET_SURVEY_LIST, INTRANET_GROUP_GET_FORM_LIST, INTRANET_GROUP_FORM_CLOSE, INTRANET_GROUP_GET_MYFORM_LIST, INTRANET_GROUP_GET_MANAGEFORM_LIST, INTRANET_GROUP_GET_FORM_QUESTION, INTRANET_GROUP_GET_FORM_QUESTION_ITEM, INTRANET_GROUP_SAVE_FORM, INTRANET_GROUP_SAVE_FORM_TEXT, INTRANET_GROUP_SAVE_FORM_DATE, INTRANET_GROUP_SAVE_FORM_FILE, INTRANET_GROUP_SAVE_FORM_ITEM, INTRANET_GROUP_GET_FORM_RESPONSE_QUESTION, INTRANET_GROUP_GET_FORM_RESPONSE_ITEMS, INTRANET_GROUP_GET_FORM_EXCHANGE, INTRANET_GROUP_SAVE_FORM_EXCHANGE, INTRANET_GROUP_GET_CONTACT, INTRANET_GROUP_SEARCH_CONTACT, INTRANET_GROUP_GET_DOC_CAT, INTRANET_GROUP_GET_DOC, INTRANET_GROUP_ADD_DOC, INTRANET_GROUP_GET_DOC_COMMENT, INTRANET_GROUP_POST_DOC_COMMENT, INTRANET_GROUP_GET_SURVEY_QUESTION, INTRANET_GROUP_GET_SURVEY_QUESTION_ITEM, INTRANET_GET_EVENT_DETAIL, INTRANET_GET_PHOTO_DETAIL, INTRANET_GET_DOC_DETAIL, INTRANET_GET_MESSAGE_DETAIL, INTRANET_GET_SCAN_CONTACT, // INTRANET
    MAINTENANCE_LOGIN, MAINTENANCE_VARIF, MAINTENANCE_FORM, MAINTENANCE_FORGOT_PASSWORD, MAINTENANCE_MAIN_FORM, MAINTENANCE_LAST_FORM, MAINTENANCE_SAVE_FORM, MAINTENANCE_CHILD_FORM, // MAINTENANCE
    GET_HOME_TAB, GET_HOME_INTERNAL_TAB, GET_REGISTRATION, PLACEAPP_FORGOT_PASSWORD, PLACEAPP_CONNECT, GET_ITINARY, GET_ITINARY_PLACES, // PlaceApp
    VALEO_LOGIN, VALEO_PRODUCT_DETAIL, VALEO_SAVE, VALEO_ADVANCE_LOGIN, VALEO_FORGOT_PASSWORD, // VALEO
    PLANNING_GET_SERVICE, PLANNING_GET_STREET, PLANNING_LIST, // PLANNING
    INCIDENT_GET_CONFIG, GET_TRANSLATION_V2, GET_RECAP
  }

  /**
   * Connection timeout in milliseconds (15 s), applied by prepareConnection. If the connection is
   * not set up in time, a SocketTimeoutException is thrown; it is an IOException but not a
   * SocketException, so doInBackground reports it through its IOException branch.
   */
  public static final int TIME_OUT = 15000;
  /**
   * Read timeout in milliseconds (60 s): the longest wait for data once connected, so a server
   * that stops answering fails the request after a minute instead of holding the background thread
   * indefinitely.
   */
  public static final int SOCKET_TIME_OUT = 60000;

  /**
   * Stored by the constructor and reachable from subclasses through protected access.
   */
  protected Context context;

  /**
   * Optional receiver of the three callbacks. Every call site checks it for null, so a
   * communicator without a listener still runs the request and simply discards the outcome.
   */
  private WebServiceCommunicatorListener listener;
  /**
   * Optional executor used by fetch on Honeycomb and later; when it is null the task falls back to
   * execute() and the platform default executor.
   */
  private Executor mExecutor;
  /**
   * Which request this task makes. fetch writes it before the task starts; getHeader reads it on
   * the background thread, and the callbacks read it on the UI thread.
   */
  private WebServiceFlag flag;
  /**
   * Control object passed unchanged to every listener callback, letting the listener route the
   * outcome back to the code that asked for it.
   */
  private BaseWSControlImpl mWSControl;

  /**
   * result holds the reply body, written by doInBackground and read by onPostExecute; data is the
   * request body set by fetch. AsyncTask makes fields written in doInBackground visible in
   * onPostExecute, so no extra synchronisation is used.
   */
  private String result, data;

  /**
   * Only stores the context and control object; flag, data, listener and executor are filled in
   * later by the setters and fetch.
   */
  public WebServiceCommunicator(Context context, BaseWSControlImpl ws) {
    this.context = context;
    mWSControl = ws;
  }

  /**
   * Maps a flag to its extra request headers: a SOAP 1.1 Content-Type and the SOAPAction that
   * tells the service which operation to run. It is static and builds a fresh LinkedHashMap on
   * each call, whose insertion order keeps Content-Type ahead of SOAPAction when addHeaderFields
   * copies them. A flag with no branch gets an empty map, and its request then carries only the
   * headers doInBackground sets itself.
   */
  public static Map<String, String> getHeader(WebServiceFlag flag) {
    Map<String, String> headerField = new LinkedHashMap<String, String>();

    // Branches are tested top to bottom and the first match wins. Each branch sets the same
    // Content-Type and differs only in the SOAPAction. The action value keeps its inner double
    // quotes because the SOAPAction header carries a quoted URI.
    if (flag == WebServiceFlag.GET_THEME_CATEGORY) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetAppThemeList\"");
    } else if (flag == WebServiceFlag.GET_THEME) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetThemeListApplications\"");
    } else if (flag == WebServiceFlag.GET_PLACE) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetPlacesPlace\"");
    } else if (flag == WebServiceFlag.GET_TRANSLATION) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetTraductionFile\"");
    } else if (flag == WebServiceFlag.GET_CONFIG) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetMainDatas\"");
    } else if (flag == WebServiceFlag.GET_CONFIG_LANGUAGE) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetMainDatasLangue\"");
    } else if (flag == WebServiceFlag.REGISTER_DEVICE) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationRegisterDeviceId\"");
    } else if (flag == WebServiceFlag.GET_COUPON) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetCoupon\"");
    } else if (flag == WebServiceFlag.GET_VERSION) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationIsUpdate\"");
    } else if (flag == WebServiceFlag.GET_STORE_CATEGORY) {
      // The three store flags send the theme, sub-theme and item operations with a V2 suffix, not
      // operations named after stores, so trace a store request on the server by these strings.
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetThemeV2\"");
    } else if (flag == WebServiceFlag.GET_STORE_SUB_CATEGORY) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetSubThemeV2\"");
    } else if (flag == WebServiceFlag.GET_STORE_ITEM) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetItemV2\"");
    } else if (flag == WebServiceFlag.GET_PICTURE) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetPictures\"");
    } else if (flag == WebServiceFlag.GET_VIDEO) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetVideo\"");
    } else if (flag == WebServiceFlag.GET_ALERT_SETTINGS) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetAlertDevice\"");
    } else if (flag == WebServiceFlag.SAVE_ALERT_SETTINGS) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationSaveAlertDevice\"");
    } else if (flag == WebServiceFlag.GET_LANGUAGE) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetLangue\"");
    } else if (flag == WebServiceFlag.GET_EVENT_CATEGORY) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetEventCategory\"");
    } else if (flag == WebServiceFlag.GET_EVENT) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetPlaceEvent\"");
    } else if (flag == WebServiceFlag.GET_EVENT_LANGUAGE) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetEventLanguage\"");
    } else if (flag == WebServiceFlag.GET_NEWS) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetNews\"");
    } else if (flag == WebServiceFlag.GET_NEWS_HOME) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetNewsHomeHome\"");
    } else if (flag == WebServiceFlag.GET_EVENT_HOME) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetEventHomeLangueHomeV2\"");
    } else if (flag == WebServiceFlag.GET_COUNTRY) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationCountryList\"");
    } else if (flag == WebServiceFlag.CREATE_CART_COMMAND) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationCreateCommand\"");
    } else if (flag == WebServiceFlag.ADD_CART) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationCommandAddItem\"");
    } else if (flag == WebServiceFlag.VALIDATE_CART_COMMAND) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationValidateCommand\"");
    } else if (flag == WebServiceFlag.VALIDATE_CART_COMMAND_NO_PAYPAL) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationValidateCommandNoPaypal\"");
    } else if (flag == WebServiceFlag.LOGIN) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationLogIn\"");
    } else if (flag == WebServiceFlag.GET_QRCODE) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetQRCODE\"");
    } else if (flag == WebServiceFlag.GET_PROFILE_CITY) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetCity\"");
    } else if (flag == WebServiceFlag.REGISTER) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationUserRegister\"");
    } else if (flag == WebServiceFlag.GET_LOYALTY_PROGRAM) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationLoyaltyProgram\"");
    } else if (flag == WebServiceFlag.GET_LOYALTY_GIFT) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationLoyaltyGift\"");
    } else if (flag == WebServiceFlag.SCAN_MEMBER_CARD) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationScanMemberCard\"");
    } else if (flag == WebServiceFlag.BUY_MEMBER_CARD) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationBuyMemberCard\"");
    } else if (flag == WebServiceFlag.GET_MEMBER_CARD) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationMemberCardList\"");
    } else if (flag == WebServiceFlag.GET_SURVEY_LIST) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationSurveyList\"");
    } else if (flag == WebServiceFlag.GET_QUESTION_LIST) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationSurveyQuestion\"");
    } else if (flag == WebServiceFlag.GET_QUESTION_ANSWER_LIST) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationQuestionItem\"");
    } else if (flag == WebServiceFlag.GET_SURVEY_PARTICIPATE) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationSurveyParticipate\"");
    } else if (flag == WebServiceFlag.SUBMIT_SURVEY_TEXT) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      // The survey submission and report flags use the shorter PlaceApp prefix in their action
      // names rather than PlaceApplication, so the action name cannot be inferred from the flag's
      // group alone.
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceAppSurveyText\"");
    } else if (flag == WebServiceFlag.SUBMIT_SURVEY_DATE) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceAppSurveyDate\"");
    } else if (flag == WebServiceFlag.SUBMIT_SURVEY_ITEM) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceAppSurveyItem\"");
    } else if (flag == WebServiceFlag.ANNONCEO_GET_CITY_LIST) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationCityList\"");
    } else if (flag == WebServiceFlag.ANNONCEO_GET_THEME_LIST) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationAdsThemeListForm\"");
    } else if (flag == WebServiceFlag.ANNONCEO_GET_SUBTHEME_LIST) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationAdsSubThemeListForm\"");
    } else if (flag == WebServiceFlag.ANNONCEO_ADD_ANNONCEO) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationAddAnnonce\"");
    } else if (flag == WebServiceFlag.UNLOCK_APP) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationUnLock\"");
    } else if (flag == WebServiceFlag.GET_REPORT_TEXT) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceAppReportResponseText\"");
    } else if (flag == WebServiceFlag.GET_REPORT_DATE) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceAppReportResponseDate\"");
    } else if (flag == WebServiceFlag.GET_REPORT_ITEM) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceAppReportResponseItem\"");
    } else if (flag == WebServiceFlag.GET_ADS_THEMS) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationAdsThemeList\"");
    } else if (flag == WebServiceFlag.GET_ADS_SUBTHEMES) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationAdsSubThemeList\"");
    } else if (flag == WebServiceFlag.GET_ADS_LIST) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationAdsList\"");
    } else if (flag == WebServiceFlag.GET_ADS_IMAGES) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetAnnonceImage\"");
    } else if (flag == WebServiceFlag.GET_ALL_THEME) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetApplicationsV2\"");
    } else if (flag == WebServiceFlag.GET_GALLERY_CATS) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetGalleryPictures\"");
    } else if (flag == WebServiceFlag.GET_GALLERY_ITEMS) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationPicturesForGetGallery\"");
    } else if (flag == WebServiceFlag.GET_MY_CONTACTS || flag == WebServiceFlag.GET_MY_CONTACTS2 || flag == WebServiceFlag.GET_MY_CONTACTS3 || flag == WebServiceFlag.GET_MY_CONTACTS4 || flag == WebServiceFlag.GET_MY_CONTACTS5) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetContactV3\"");
    } else if (flag == WebServiceFlag.GET_EVENT_NEWS_HOME) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetHomeEventNews\"");
    } else if (flag == WebServiceFlag.GET_NOTIFY_THEMES) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationNotifyThemeListForm\"");
    } else if (flag == WebServiceFlag.GET_NOTIFY_THEMES) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationAddNotify\"");
    } else if (flag == WebServiceFlag.GET_FORM_LIST) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetFormList\"");
    } else if (flag == WebServiceFlag.GET_FORM_QUESTION) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationFormQuestion\"");
    } else if (flag == WebServiceFlag.GET_FORM_QUESTION_ITEM) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationFormQuestionItem\"");
    } else if (flag == WebServiceFlag.GET_FORM_QUESTION_ITEM_IMAGE) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationFormQuestionItemImage\"");
    } else if (flag == WebServiceFlag.SAVE_FORM) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationFormSave\"");
    } else if (flag == WebServiceFlag.SAVE_FORM_TEXT) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationFormTextSave\"");
    } else if (flag == WebServiceFlag.SAVE_FORM_DATE) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationFormDateSave\"");
    } else if (flag == WebServiceFlag.SAVE_FORM_ITEM) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationFormItemSave\"");
    } else if (flag == WebServiceFlag.SAVE_FORM_FILE) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationFormFileSave\"");
    } else if (flag == WebServiceFlag.GET_MY_FORM_LIST) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetMyFormList\"");
    } else if (flag == WebServiceFlag.GET_FORM_RESPONSE) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationFormResponseListQuestion\"");
    } else if (flag == WebServiceFlag.GET_FORM_RESPONSE_ITEMS) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationFormResponseListQuestionItem\"");
    } else if (flag == WebServiceFlag.GET_FORM_EXCHANGE) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationFormExchangeList\"");
    } else if (flag == WebServiceFlag.SAVE_FORM_EXCHANGE) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationFormExchangeSave\"");
    } else if (flag == WebServiceFlag.REMOVE_FORM) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationFormRemove\"");
    } else if (flag == WebServiceFlag.FORM_END) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationFormEnd\"");
    } else if (flag == WebServiceFlag.CHECK_CODE) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetDemo\"");
    } else if (flag == WebServiceFlag.UNLOCK_STORE) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetItemStoreUnlock\"");
    } else if (flag == WebServiceFlag.INTRANET_LOGIN) {
      // From here on, the intranet flags send actions prefixed with Intranet instead of the
      // application prefix used above.
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetConnect\"");
    } else if (flag == WebServiceFlag.INTRANET_FORGOT_PASSWORD) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetGetPassword\"");
    } else if (flag == WebServiceFlag.INTRANET_VARIF) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetVerif\"");
    } else if (flag == WebServiceFlag.INTRANET_GET_ALL_CONTACT) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetGetContact\"");
    } else if (flag == WebServiceFlag.INTRANET_GET_MY_CONTACT) {
      // INTRANET_GET_MY_CONTACT is sent as the update-contact operation; go by the action string,
      // not the flag name, when following this request.
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetUpdateContact\"");
    } else if (flag == WebServiceFlag.INTRANET_ADD_CONTACT) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetAddContact\"");
    } else if (flag == WebServiceFlag.INTRANET_ADD_CONTACT) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetAddContact\"");
    } else if (flag == WebServiceFlag.INTRANET_REMOVE_CONTACT) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetRemoveContact\"");
    } else if (flag == WebServiceFlag.INTRANET_SEARCH_CONTACT) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetSearchContact\"");
    } else if (flag == WebServiceFlag.INTRANET_GET_EVENT) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetGetEvent\"");
    } else if (flag == WebServiceFlag.INTRANET_GET_TODAY_EVENT) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetTodayEvent\"");
    } else if (flag == WebServiceFlag.INTRANET_GET_GROUP) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetGroupList\"");
    } else if (flag == WebServiceFlag.INTRANET_POST_MESSAGE) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetPostMessageDestinataire\"");
    } else if (flag == WebServiceFlag.INTRANET_GET_MESSAGE) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetGetMessage\"");
    } else if (flag == WebServiceFlag.INTRANET_GET_MESSAGE_COMMENT) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetGetMessageChild\"");
    } else if (flag == WebServiceFlag.INTRANET_GET_GROUP_EVENT) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetGroupeGetEvent\"");
    } else if (flag == WebServiceFlag.INTRANET_GET_CONFIG) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetGetConfig\"");
    } else if (flag == WebServiceFlag.INTRANET_GROUP_GET_FORM_LIST) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetGetFormList\"");
    } else if (flag == WebServiceFlag.INTRANET_GROUP_GET_MYFORM_LIST) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetMyFormList\"");
    } else if (flag == WebServiceFlag.INTRANET_GROUP_GET_MANAGEFORM_LIST) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetManageFormList\"");
    } else if (flag == WebServiceFlag.INTRANET_GROUP_GET_FORM_QUESTION) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetFormQuestion\"");
    } else if (flag == WebServiceFlag.INTRANET_GROUP_GET_FORM_QUESTION_ITEM) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetFormQuestionItem\"");
    } else if (flag == WebServiceFlag.INTRANET_GROUP_SAVE_FORM) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetFormSave\"");
    } else if (flag == WebServiceFlag.INTRANET_GROUP_GET_FORM_RESPONSE_QUESTION) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetFormResponseListQuestion\"");
    } else if (flag == WebServiceFlag.INTRANET_GROUP_SAVE_FORM_TEXT) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetFormTextSave\"");
    } else if (flag == WebServiceFlag.INTRANET_GROUP_SAVE_FORM_DATE) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetFormDateSave\"");
    } else if (flag == WebServiceFlag.INTRANET_GROUP_SAVE_FORM_FILE) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetFormFileSave\"");
    } else if (flag == WebServiceFlag.INTRANET_GROUP_SAVE_FORM_ITEM) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetFormItemSave\"");
    } else if (flag == WebServiceFlag.INTRANET_GROUP_GET_FORM_EXCHANGE) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetFormExchangeList\"");
    } else if (flag == WebServiceFlag.INTRANET_GROUP_GET_FORM_RESPONSE_ITEMS) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetFormResponseListQuestionItem\"");
    } else if (flag == WebServiceFlag.INTRANET_GROUP_SAVE_FORM_EXCHANGE) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetFormExchangeSave\"");
    } else if (flag == WebServiceFlag.INTRANET_GROUP_GET_CONTACT) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetGroupeGetContact\"");
    } else if (flag == WebServiceFlag.INTRANET_GROUP_SEARCH_CONTACT) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetGroupeSearchContact\"");
    } else if (flag == WebServiceFlag.INTRANET_GROUP_POST_MESSAGE) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetGroupePostMessage\"");
    } else if (flag == WebServiceFlag.INTRANET_GROUP_GET_MESSAGE) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetGroupeGetMessage\"");
    } else if (flag == WebServiceFlag.INTRANET_GROUP_GET_DOC_CAT) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetGroupeGetDocCategory\"");
    } else if (flag == WebServiceFlag.INTRANET_GROUP_GET_DOC) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetGroupeGetDoc\"");
    } else if (flag == WebServiceFlag.INTRANET_GROUP_GET_PHOTO_CAT) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetGroupeGetGalery\"");
    } else if (flag == WebServiceFlag.INTRANET_GROUP_GET_PHOTO) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetGroupeGetPicture\"");
    } else if (flag == WebServiceFlag.INTRANET_GROUP_ADD_DOC) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetGroupeDocAdd\"");
    } else if (flag == WebServiceFlag.INTRANET_GROUP_GET_DOC_COMMENT) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetGroupeGetDocComment\"");
    } else if (flag == WebServiceFlag.INTRANET_GROUP_POST_DOC_COMMENT) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetGroupeDocPostComment\"");
    } else if (flag == WebServiceFlag.INTRANET_GET_GROUP_PHOTO_COMMENTS) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetGroupeGetPictureComment\"");
    } else if (flag == WebServiceFlag.INTRANET_GROUP_PHOTO_POST_MESSAGE) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetGroupePicturePostComment\"");
    } else if (flag == WebServiceFlag.INTRANET_GROUP_GET_MY_SURVEY_LIST) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetGroupeGetSurveyList\"");
    } else if (flag == WebServiceFlag.INTRANET_GROUP_GET_SURVEY_LIST) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetGroupeResultList\"");
    } else if (flag == WebServiceFlag.INTRANET_HOME) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetHomeContent\"");
    } else if (flag == WebServiceFlag.INTRANET_GROUP_GET_SURVEY_QUESTION) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetGroupeSurveyGetQuestion\"");
    } else if (flag == WebServiceFlag.INTRANET_GROUP_GET_SURVEY_QUESTION_ITEM) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetGroupeSurveyGetItem\"");
    } else if (flag == WebServiceFlag.INTRANET_GROUP_ADD_PHOTO) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetGroupePictureAdd\"");
    } else if (flag == WebServiceFlag.INTRANET_GROUP_FORM_CLOSE) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetFormClose\"");
    } else if (flag == WebServiceFlag.INTRANET_GROUP_GET_RIGHT) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetGroupGetRight\"");
    } else if (flag == WebServiceFlag.INTRANET_GROUP_HOME) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetGroupGetContent\"");
    } else if (flag == WebServiceFlag.INTRANET_GET_GROUP_MESSAGE_COMMENT) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetGroupGetMessageChild\"");
    } else if (flag == WebServiceFlag.INTRANET_CHANGE_PASSWORD) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetChangePassword\"");
    } else if (flag == WebServiceFlag.INTRANET_GET_EVENT_DETAIL) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetGroupeGetEventAlone\"");
    } else if (flag == WebServiceFlag.INTRANET_GET_PHOTO_DETAIL) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetGroupeGetPictureAlone\"");
    } else if (flag == WebServiceFlag.INTRANET_GET_DOC_DETAIL) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetGroupeGetDocAlone\"");
    } else if (flag == WebServiceFlag.INTRANET_GET_MESSAGE_DETAIL) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/IntranetGroupeGetMessageAlone\"");
    } else if (flag == WebServiceFlag.INTRANET_GET_SCAN_CONTACT) {
      // INTRANET_GET_SCAN_CONTACT belongs to the intranet row of the enum, but it sends a
      // PlaceApp-prefixed action.
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceAppScanContact\"");
    } else if (flag == WebServiceFlag.MAINTENANCE_LOGIN) {
      // Maintenance login and verification use Maintenance-prefixed actions, while the remaining
      // maintenance flags below use PlaceApplication-prefixed ones.
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/MaintenanceConnect\"");
    } else if (flag == WebServiceFlag.MAINTENANCE_VARIF) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/MaintenanceVerif\"");
    } else if (flag == WebServiceFlag.MAINTENANCE_FORM) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationMaintenanceFormList\"");
    } else if (flag == WebServiceFlag.MAINTENANCE_FORGOT_PASSWORD) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationMaintenancePassword\"");
    } else if (flag == WebServiceFlag.MAINTENANCE_LAST_FORM) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationLastForm\"");
    } else if (flag == WebServiceFlag.MAINTENANCE_MAIN_FORM) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationMainForm\"");
    } else if (flag == WebServiceFlag.MAINTENANCE_SAVE_FORM) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationMaintenanceFormSave\"");
    } else if (flag == WebServiceFlag.MAINTENANCE_CHILD_FORM) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationFormListChild\"");
    } else if (flag == WebServiceFlag.SAVE_FORM_FILE_BASE64) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationFormFileSavebase64\"");
    } else if (flag == WebServiceFlag.HOME_MESSAGE) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetHomeMessage\"");
    } else if (flag == WebServiceFlag.GET_HOME_TAB) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetHomeTab\"");
    } else if (flag == WebServiceFlag.GET_REGISTRATION) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceAppGetRegistration\"");
    } else if (flag == WebServiceFlag.PLACEAPP_FORGOT_PASSWORD) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceAppGetPassword\"");
    } else if (flag == WebServiceFlag.PLACEAPP_CONNECT) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationConnect\"");
    } else if (flag == WebServiceFlag.GET_ITINARY) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceAppItinaryList\"");
    } else if (flag == WebServiceFlag.GET_ITINARY_PLACES) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceAppItinaryListPlaces\"");

    } else if (flag == WebServiceFlag.GET_FORM_QUESTION_LINKED_ITEM) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationFormQuestionLinkedItem\"");
    } else if (flag == WebServiceFlag.ADD_NOTIFY_PICTURE) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationAddNotifyPicture\"");
    } else if (flag == WebServiceFlag.ADD_NOTIFY) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationAddNotifyV2\"");
    } else if (flag == WebServiceFlag.ANNONCEO_ADD_ANNONCEO_PICTURE) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationAddAnnoncePicture\"");
    } else if (flag == WebServiceFlag.GET_HOME_INTERNAL_TAB) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetHomeInternalTab\"");

      /* Begin - PLANNING */
    } else if (flag == WebServiceFlag.PLANNING_GET_SERVICE) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceAppPlanningServiceList\"");
    } else if (flag == WebServiceFlag.PLANNING_GET_STREET) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceAppPlanningStreetList\"");
    } else if (flag == WebServiceFlag.PLANNING_LIST) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceAppPlanningPlanningList\"");
    } else if (flag == WebServiceFlag.STORE_LINKED_ITEM) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetLinkedItem\"");
    } else if (flag == WebServiceFlag.STORE_ITEM_FILES) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetItemFileV2\"");
    } else if (flag == WebServiceFlag.NEAR_ME) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceAppNearMeSearch\"");
    } else if (flag == WebServiceFlag.INCIDENT_GET_CONFIG) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceAppGetIncidentConfig\"");
    } else if (flag == WebServiceFlag.GET_TRANSLATION_V2) {
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetAdditionnalTraductionFile\"");
    } else if (flag == WebServiceFlag.GET_RECAP) {
      // GET_RECAP is the last branch and sends an action outside both the PlaceApplication and the
      // Intranet naming used elsewhere.
      headerField.put("Content-Type", "text/xml; charset=utf-8");
      headerField.put("SOAPAction", "\"http://tempuri.org/MaximoGetList\"");
    }

    // Returns the map, which is empty when no branch matched. A new flag needs its own branch
    // here, or its requests go out without a SOAPAction.
    return headerField;
  }

  /**
   * Call before fetch. The executor takes effect only on Honeycomb or later; a thread pool here
   * lets several communicators run at once instead of queuing on the default serial executor.
   */
  public void setExecutor(Executor executor) {
    mExecutor = executor;
  }

  /**
   * Stores the flag and request body, then starts the task. An AsyncTask instance runs only once,
   * so each request needs a new communicator, and a second fetch on the same instance throws
   * IllegalStateException. Like execute, it must be called from the UI thread.
   */
  public void fetch(WebServiceFlag flag, String data) {
    this.data = data;
    this.flag = flag;

    // executeOnExecutor exists only from Honeycomb on, so older devices, and any instance without
    // an executor, use execute().
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && mExecutor != null)
      executeOnExecutor(mExecutor);
    else
      execute();
  }

  /**
   * Runs on the UI thread before doInBackground, so the listener hears about the request before
   * any network work. flag is already set here because fetch assigns it before starting the task.
   */
  @Override
  protected void onPreExecute() {
    if (listener != null)
      listener.onConnectionOpen(mWSControl, flag);
  }

  /**
   * Set this before fetch. onPreExecute runs during the execute call itself, so a listener
   * attached afterwards misses onConnectionOpen.
   */
  public void setWebServiceCommuncatorListener(WebServiceCommunicatorListener listener) {
    this.listener = listener;
  }

  /**
   * Creates a connection object with both timeouts set and caching off. A malformed URL throws
   * MalformedURLException, which doInBackground catches as an IOException.
   */
  private HttpURLConnection prepareConnection(String requestURL) throws IOException {

    URL url = new URL(requestURL);
    // openConnection only creates the object; no network traffic happens until the output stream
    // or the response code is requested.
    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    conn.setConnectTimeout(TIME_OUT);
    conn.setReadTimeout(SOCKET_TIME_OUT);
    // With caching off, a repeated request with the same body is sent to the server again rather
    // than answered locally.
    conn.setUseCaches(false);

    return conn;
  }

  @Override
  protected String doInBackground(Void... voids) {

    try {
      // Every flag posts to this one endpoint; only the SOAPAction header selects the operation.
      String baseURL = "https://services.soap-backend.example/MobileApplication/PlaceServiceV9.asmx";

      HttpURLConnection conn = prepareConnection(baseURL);

      // SOAP over HTTP uses POST, and setDoOutput enables the request body that data is written to
      // below.
      conn.setRequestMethod("POST");
      conn.setDoOutput(true);
      conn.setDoInput(true);
      conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
      // Content-Length is the byte count of data. data must be non-null at this point: a null body
      // makes this line throw NullPointerException, which the last catch reports as Unknown
      // exception.
      conn.setRequestProperty("Content-Length", "" + Integer.toString(data.getBytes().length));


      // Adds the flag's SOAPAction and sets Content-Type again. setRequestProperty replaces an
      // existing value, so the header is not sent twice. This must happen before getOutputStream,
      // because request properties can no longer change once the connection is open.
      Map<String, String> map = getHeader(flag);
      if (map != null)
        addHeaderFields(conn, map);

      if (data != null) {
        // The body is encoded as UTF-8 to match the declared charset. getOutputStream opens the
        // connection, so a refused connection or connect timeout surfaces here as an IOException.
        PrintWriter wr = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), "utf-8"), true);
        wr.append(data);
        wr.flush();
        // Closing the writer closes the output stream, which completes the body before
        // executeHttpRequest asks for the response.
        wr.close();
      }

      // The reply goes into the result field, not the return value; the returned string is only a
      // status that onPostExecute compares with OK.
      result = executeHttpRequest(conn);

      return "OK";
    } catch (SocketException e) {
      e.printStackTrace();
      return "Socket Exception";
    } catch (IOException e) {
      e.printStackTrace();
      return "No connection to the server.";
    } catch (Exception e) {
      e.printStackTrace();
      return "Unknown exception.";
    }
  }

  /**
   * Copies each entry onto the connection in map order, replacing any header already set under the
   * same name.
   */
  public void addHeaderFields(HttpURLConnection conn, Map<String, String> headerFields) {
    Iterator it = headerFields.entrySet().iterator();

    while (it.hasNext()) {
      Map.Entry pairs = (Map.Entry) it.next();
      conn.setRequestProperty((String) pairs.getKey(), (String) pairs.getValue());
    }
  }

  /**
   * Reads the body only for HTTP 200, joining lines with CRLF. For example, a reply of the lines a
   * and b comes back as a, CRLF, b. Any other status returns an empty string, which doInBackground
   * still reports as OK, so onConnectionDone receives an empty body.
   */
  private String executeHttpRequest(HttpURLConnection conn) throws IOException {
    StringBuilder result = new StringBuilder();

    // getResponseCode sends the request if it has not gone yet, then blocks until the status line
    // arrives, within the read timeout.
    int responseCode = conn.getResponseCode();

    if (responseCode == HttpURLConnection.HTTP_OK) {
      // InputStreamReader is built without a charset here, so it decodes with the platform
      // default.
      BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
      String response;

      while ((response = reader.readLine()) != null) {
        // The separator goes before every line except the first, so no CRLF is added at the end,
        // and a reply with no lines stays an empty string.
        if (result.length() > 0)
          result.append("\r\n");
        result.append(response);
      }
      reader.close();
      // Releases the connection once the whole body has been read.
      conn.disconnect();
    }
    return result.toString();
  }

  /**
   * Runs on the UI thread with the status from doInBackground. A request counts as done only when
   * the status is OK and result was set; otherwise the listener gets the error callback.
   */
  @Override
  protected void onPostExecute(String value) {
    if ("OK".equals(value) && result != null) {
      if (listener != null)
        listener.onConnectionDone(mWSControl, flag, result);
    } else {
      // The message is fixed English text whatever the cause. The underlying exception is only
      // printed to the log by doInBackground.
      if (listener != null)
        listener.onConnectionError(mWSControl, flag, "Cannot connect to server. Please check your connection.");
    }
  }
}
