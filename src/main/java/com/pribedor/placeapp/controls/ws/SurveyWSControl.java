package com.pribedor.placeapp.controls.ws;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Survey;
import com.pribedor.placeapp.objects.SurveyAnswer;
import com.pribedor.placeapp.objects.SurveyQuestion;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Controleur du service web sondages
 */
public class SurveyWSControl extends BaseWSControlImpl {

	/**
	 * Instancie un controleur du service web sondages
	 * 
	 * @param context
	 * @param listener
	 */
	public SurveyWSControl(Context context, WebServiceCommunicatorListener listener) {
		super(context, listener);
	}

	/**
	 * Echappe une valeur avant de l'inserer dans le XML de la requete
	 */
	private static String escapeXml(String value) {
		// Only the free-text answer goes through this escape; every other value is concatenated
		// into the request as is. A null stays null and prints as the text "null" in the envelope.
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	/**
	 * Parse la reponse du serveur au format XML pour demander les sondages
	 * 
	 * @param response String au format XML
	 * @return la liste des sondages
	 */
	public static ArrayList<Survey> parseSurvey(String response) {

		ArrayList<Survey> surveyList = new ArrayList<Survey>();
		// getDomElement returns null for a response it cannot parse, and every parser here turns
		// that into an empty list (or null) instead of throwing.
		Document doc = getDomElement(response);

		if (doc == null)
			return surveyList;

		// getElementsByTagName searches the whole document, so every "result" element at any depth
		// becomes one survey, in document order.
		NodeList surveyNodeList = doc.getElementsByTagName("result");

		for (int i = 0; i < surveyNodeList.getLength(); i++) {
			// Child nodes include whitespace text nodes between elements; their names never match
			// a field, so they are skipped.
			NodeList nlChild = surveyNodeList.item(i).getChildNodes();
			Survey survey = new Survey();

			for (int j = 0; j < nlChild.getLength(); j++) {
				Node child = nlChild.item(j);
				// getTextContent returns the concatenated text of the element and all its
				// descendants.
				String textNode = child.getTextContent();

				if (child.getNodeName().equals("AppEnqId")) {
					survey.setId(textNode);
				} else if (child.getNodeName().equals("AppEnqTitle")) {
					survey.setTitle(textNode);
				} else if (child.getNodeName().equals("AppEnqStatut")) {
					// Only the exact text "1" sets the flag; "true", " 1" or an empty value all
					// give false.
					survey.setEng(textNode.equals("1"));
				} else if (child.getNodeName().equals("AppEnqIntro")) {
					survey.setDescription(textNode);
				} else if (child.getNodeName().equals("AppEnqLogo")) {
					survey.setLogo(textNode);
				}
			}

			// A survey is added even when none of its fields matched, so callers can receive
			// entries whose fields were never set.
			surveyList.add(survey);
		}

		return surveyList;
	}

	/**
	 * Parse la reponse du serveur au format XML contentant la liste des questions
	 * pour un sondage
	 * 
	 * @param response String au format XML
	 * @return la liste des question pour le sondage
	 */
	public static ArrayList<SurveyQuestion> parseQuestions(String response) {

		ArrayList<SurveyQuestion> surveyQuestionList = new ArrayList<SurveyQuestion>();
		Document doc = getDomElement(response);

		if (doc == null)
			return surveyQuestionList;

		NodeList questionNodeList = doc.getElementsByTagName("result");

		for (int i = 0; i < questionNodeList.getLength(); i++) {
			NodeList nlChild = questionNodeList.item(i).getChildNodes();
			SurveyQuestion question = new SurveyQuestion();

			for (int j = 0; j < nlChild.getLength(); j++) {
				Node child = nlChild.item(j);
				String textNode = child.getTextContent();

				if (child.getNodeName().equals("AppQuestId")) {
					// Integer.parseInt throws NumberFormatException on an empty or non-numeric id,
					// and nothing here catches it, so one bad question aborts the whole parse.
					question.setId(Integer.parseInt(textNode));
				} else if (child.getNodeName().equals("AppQuestTitle")) {
					question.setTitle(textNode);
				} else if (child.getNodeName().equals("AppQuestTypeId")) {
					question.setType(textNode);
				}
			}

			surveyQuestionList.add(question);
		}

		return surveyQuestionList;
	}

	/**
	 * Parse la reponse du serveur au format XML contentant la liste des reponses
	 * possible pour une question
	 * 
	 * @param response String au format XML
	 * @return la liste des reponses
	 */
	public static ArrayList<SurveyAnswer> parseAnwsers(String response) {

		ArrayList<SurveyAnswer> surveyAnswerList = new ArrayList<SurveyAnswer>();
		Document doc = getDomElement(response);

		if (doc == null)
			return surveyAnswerList;

		NodeList anwserNodeList = doc.getElementsByTagName("result");

		for (int i = 0; i < anwserNodeList.getLength(); i++) {
			NodeList nlChild = anwserNodeList.item(i).getChildNodes();
			SurveyAnswer answer = new SurveyAnswer();

			for (int j = 0; j < nlChild.getLength(); j++) {
				Node child = nlChild.item(j);
				String textNode = child.getTextContent();

				if (child.getNodeName().equals("AppQItemId")) {
					// As with questions, a non-numeric id throws out of this method uncaught.
					answer.setId(Integer.parseInt(textNode));
				} else if (child.getNodeName().equals("AppQItemText")) {
					answer.setTitle(textNode);
				}
			}

			surveyAnswerList.add(answer);
		}

		return surveyAnswerList;
	}

	/**
	 * Parse la reponse du serveur XML contenant le ID du nouveau sondage pour la
	 * participation
	 * 
	 * @param response String au format XML
	 * @return le ID du nouveau sondage
	 */
	public static String parseSurveyParticipate(String response) {

		Document doc = getDomElement(response);

		if (doc == null)
			return null;

		NodeList nodeList = doc.getElementsByTagName("result");

		try {
			// Reads only the first "result" and its first child node. If that child is a
			// whitespace text node, its text is returned instead of the id. A missing result or
			// child throws NullPointerException, which is caught and turned into null.
			return nodeList.item(0).getFirstChild().getTextContent();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Parse la reponse du serveur contenant la liste de texte pour les reponses
	 * "texte libre" pour une question
	 * 
	 * @param response String au format XML
	 * @return la liste des reponses "texte libre"
	 */
	public static ArrayList<String> parseReportText(String response) {

		ArrayList<String> report = new ArrayList<String>();
		Document doc = getDomElement(response);

		if (doc == null)
			return report;

		NodeList nodeList = doc.getElementsByTagName("result");

		// The try encloses the whole loop, so one failing entry stops the parse but keeps the
		// entries already added. The list may be partial, not empty.
		try {
			for (int a = 0; a < nodeList.getLength(); a++) {
				// The first child must carry the text; an element with no children throws and ends
				// the loop.
				report.add(nodeList.item(a).getFirstChild().getTextContent());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return report;
	}

	/**
	 * Parse la reponse du serveur contenant la liste des date de reponse pour une
	 * question de type "date"
	 * 
	 * @param response String au format XML
	 * @return la liste des reponses
	 */
	public static ArrayList<Pair<Long, Integer>> parseReportDate(String response) {

		ArrayList<Pair<Long, Integer>> report = new ArrayList<Pair<Long, Integer>>();
		Document doc = getDomElement(response);

		if (doc == null)
			return report;

		NodeList nodeList = doc.getElementsByTagName("result");

		try {
			for (int a = 0; a < nodeList.getLength(); a++) {
				NodeList nlChild = nodeList.item(a).getChildNodes();
				// Defaults: a result without AppRespDate keeps date 0, and one without nb keeps
				// count 0.
				long date = 0;
				int nb = 0;

				for (int j = 0; j < nlChild.getLength(); j++) {
					Node child = nlChild.item(j);
					String textNode = child.getTextContent();

					if (child.getNodeName().equals("AppRespDate")) {
						// The date is converted to a long by getSOAPDateLong; its format rules
						// live in the base class.
						date = getSOAPDateLong(textNode);
					} else if (child.getNodeName().equals("nb")) {
						nb = Integer.parseInt(textNode);
					}
				}

				// Each pair is (date as long, number of responses for that date).
				report.add(new Pair<Long, Integer>(date, nb));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return report;
	}

	/**
	 * Parse la reponse du serveur contenant la liste des ID de reponses pour une
	 * question
	 * 
	 * @param response String au format XML
	 * @return la liste des reponses
	 */
	public static ArrayList<Pair<String, Integer>> parseReportItem(String response) {

		ArrayList<Pair<String, Integer>> report = new ArrayList<Pair<String, Integer>>();
		Document doc = getDomElement(response);

		if (doc == null)
			return report;

		NodeList nodeList = doc.getElementsByTagName("result");

		// A non-numeric nb stops the loop here, and the pairs already parsed are returned.
		try {
			for (int a = 0; a < nodeList.getLength(); a++) {
				NodeList nlChild = nodeList.item(a).getChildNodes();
				// An entry without AppQItemText keeps the empty string as its label.
				String textStr = "";
				int nb = 0;

				for (int j = 0; j < nlChild.getLength(); j++) {
					Node child = nlChild.item(j);
					String textNode = child.getTextContent();

					if (child.getNodeName().equals("AppQItemText")) {
						textStr = textNode;
					} else if (child.getNodeName().equals("nb")) {
						nb = Integer.parseInt(textNode);
					}
				}

				report.add(new Pair<String, Integer>(textStr, nb));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return report;
	}

	/**
	 * Demande la liste des sondages a un serveur
	 * 
	 * @param tenantCode le ID de la cassette (client)
	 * @param mobileId   l'identifiant unique de l'application
	 * @param language   la langue de l'utilisateur
	 * @param country    le pays de l'utilisateur
	 * @return true
	 */
	public boolean getSurveyList(String tenantCode, String mobileId, String language, String country) {
		// Values are inserted without escaping, so a '&' or '<' in any argument makes the envelope
		// invalid XML. A null argument appears as "null".
		String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "xmlns:tem=\"http://tempuri.org/\"><soapenv:Body>"
				+ "<tem:PlaceApplicationSurveyList><tem:thecode>" + tenantCode
				+ "</tem:thecode><tem:themobileid>" + mobileId + "</tem:themobileid>" + "<tem:thelangue>" + language
				+ "</tem:thelangue><tem:country>" + country + "</tem:country>"
				+ "</tem:PlaceApplicationSurveyList></soapenv:Body></soapenv:Envelope>";

		// The request is sent asynchronously through fetch; the result reaches the listener tagged
		// with this flag and is parsed with parseSurvey. The true return does not report success.
		this.fetch(WebServiceCommunicator.WebServiceFlag.GET_SURVEY_LIST, request);
		return true;
	}

	/**
	 * Demande la liste des question pour un sondage
	 * 
	 * @param tenantCode le ID de la cassette (client)
	 * @param surveyId   l'identifiant du sondage a recuperer
	 * @param language   la langue de l'utilisateur
	 * @param country    le pays de l'utilisateur
	 * @return true
	 */
	public boolean getSurveyQuestionList(String tenantCode, String surveyId, String language, String country) {
		String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "xmlns:tem=\"http://tempuri.org/\"><soapenv:Body>"
				+ "<tem:PlaceApplicationSurveyQuestion><tem:thecode>" + tenantCode + "</tem:thecode>"
				+ "<tem:surveyId>" + surveyId + "</tem:surveyId>" + "<tem:thelangue>" + language + "</tem:thelangue>"
				+ "<tem:country>" + country + "</tem:country>"
				+ "</tem:PlaceApplicationSurveyQuestion></soapenv:Body></soapenv:Envelope>";

		this.fetch(WebServiceCommunicator.WebServiceFlag.GET_QUESTION_LIST, request);
		return true;
	}

	/**
	 * Demande la liste des reponses pour une question
	 * 
	 * @param questionId le ID de la question
	 * @param language   la langue de l'utilisateur
	 * @param country    le pays de l'utilisateur
	 * @return true
	 */
	public boolean getSurveyQuestionAnswerList(int questionId, String language, String country) {
		// questionId is an int, so it needs no escaping; language and country are inserted raw.
		String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "xmlns:tem=\"http://tempuri.org/\"><soapenv:Body>"
				+ "<tem:PlaceApplicationQuestionItem><tem:questionId>" + questionId + "</tem:questionId>"
				+ "<tem:thelangue>" + language + "</tem:thelangue>" + "<tem:country>" + country + "</tem:country>"
				+ "</tem:PlaceApplicationQuestionItem></soapenv:Body></soapenv:Envelope>";

		this.fetch(WebServiceCommunicator.WebServiceFlag.GET_QUESTION_ANSWER_LIST, request);
		return true;
	}

	/**
	 * Enregistre la participation du participant aux serveurs
	 * 
	 * @param surveyId    l'identifiant du sondage a recuperer
	 * @param mobileId    l'identifiant unique de l'application du participant
	 * @param latitude    la latitude du participant lors de la participation
	 * @param longitude   la longitude du participant lors de la participation
	 * @param country     le pays de l'utilisateur
	 * @return true
	 */
	public boolean getSurveyParticipate(String surveyId, String mobileId, double latitude, double longitude,
			String country) {
		// Doubles are formatted with Java's default conversion, always with a '.' decimal
		// separator regardless of locale, e.g. 45.5 and -73.25.
		String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "xmlns:tem=\"http://tempuri.org/\"><soapenv:Body>"
				+ "<tem:PlaceApplicationSurveyParticipate><tem:surveyId>" + surveyId
				+ "</tem:surveyId><tem:MobileId>" + mobileId + "</tem:MobileId>" + "<tem:latitude>" + latitude
				+ "</tem:latitude><tem:longitude>" + longitude + "</tem:longitude>" + "<tem:country>" + country
				+ "</tem:country>"
				+ "</tem:PlaceApplicationSurveyParticipate></soapenv:Body></soapenv:Envelope>";

		this.fetch(WebServiceCommunicator.WebServiceFlag.GET_SURVEY_PARTICIPATE, request);
		return true;
	}

	/**
	 * Enregistre la reponse d'une question au serveur (ouverte)
	 * 
	 * @param resId      le ID de la reponse a la question. Permet de regrouper
	 *                   toute les reponse a une meme question
	 * @param questionId le ID de la question a repondre
	 * @param response   la valeur de la reponse a une question (libre)
	 * @param country    le pays de l'utilisateur
	 */
	public void submitSurveyText(String resId, int questionId, String response, String country) {
		String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "xmlns:tem=\"http://tempuri.org/\"><soapenv:Body>"
				+ "<tem:PlaceAppSurveyText><tem:ResponseId>" + resId + "</tem:ResponseId>" + "<tem:QuestionId>"
				+ questionId + "</tem:QuestionId><tem:MyResponse>" + escapeXml(response) + "</tem:MyResponse>"
				+ "<tem:country>" + country + "</tem:country>"
				+ "</tem:PlaceAppSurveyText></soapenv:Body></soapenv:Envelope>";

		this.fetch(WebServiceCommunicator.WebServiceFlag.SUBMIT_SURVEY_TEXT, request);
	}

	/**
	 * Enregistre la reponse au serveur d'une question de type date
	 * 
	 * @param resId      le ID de la reponse a la question. Permet de regrouper
	 *                   toute les reponse a une meme question
	 * @param questionId le ID de la question a repondre
	 * @param date       la valeur de la reponse a une question (date)
	 * @param country    le pays de l'utilisateur
	 */
	public void submitSurveyDate(String resId, int questionId, String date, String country) {
		String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "xmlns:tem=\"http://tempuri.org/\"><soapenv:Body>"
				+ "<tem:PlaceAppSurveyDate><tem:ResponseId>" + resId + "</tem:ResponseId>" + "<tem:QuestionId>"
				+ questionId + "</tem:QuestionId><tem:MyResponse>" + date + "</tem:MyResponse>" + "<tem:country>"
				+ country + "</tem:country>"
				+ "</tem:PlaceAppSurveyDate></soapenv:Body></soapenv:Envelope>";

		this.fetch(WebServiceCommunicator.WebServiceFlag.SUBMIT_SURVEY_DATE, request);
	}

	/**
	 * Enregistre la reponse au serveur d'une question de type list reponse
	 * 
	 * @param resId      le ID de la reponse a la question. Permet de regrouper
	 *                   toute les reponse a une meme question
	 * @param itemId     la valeur de la reponse a une question (ID de la reponse a
	 *                   la question)
	 * @param country    le pays de l'utilisateur
	 */
	public void submitSurveyItem(String resId, int itemId, String country) {
		String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "xmlns:tem=\"http://tempuri.org/\"><soapenv:Body>"
				+ "<tem:PlaceAppSurveyItem><tem:ResponseId>" + resId + "</tem:ResponseId>" + "<tem:ItemId>" + itemId
				+ "</tem:ItemId><tem:country>" + country + "</tem:country>"
				+ "</tem:PlaceAppSurveyItem></soapenv:Body></soapenv:Envelope>";

		this.fetch(WebServiceCommunicator.WebServiceFlag.SUBMIT_SURVEY_ITEM, request);
	}

	/**
	 * Demande au serveur de proceder au sondage de toute les reponses pour une
	 * question ouverte
	 * 
	 * @param tenantCode le ID de la cassette (client)
	 * @param questionId le ID de la question a repondre
	 */
	public void getReportText(String tenantCode, int questionId) {
		String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "xmlns:tem=\"http://tempuri.org/\"><soapenv:Body>"
				+ "<tem:PlaceAppReportResponseText><tem:thecode>" + tenantCode + "</tem:thecode>"
				+ "<tem:questionId>" + questionId + "</tem:questionId>"
				+ "</tem:PlaceAppReportResponseText></soapenv:Body></soapenv:Envelope>";

		this.fetch(WebServiceCommunicator.WebServiceFlag.GET_REPORT_TEXT, request);
	}

	/**
	 * Demande au serveur de proceder au sondage de toute les reponses pour une
	 * question sous forme de date
	 * 
	 * @param tenantCode le ID de la cassette (client)
	 * @param questionId le ID de la question a repondre
	 */
	public void getReportDate(String tenantCode, int questionId) {
		String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "xmlns:tem=\"http://tempuri.org/\"><soapenv:Body>"
				+ "<tem:PlaceAppReportResponseDate><tem:thecode>" + tenantCode + "</tem:thecode>"
				+ "<tem:questionId>" + questionId + "</tem:questionId>"
				+ "</tem:PlaceAppReportResponseDate></soapenv:Body></soapenv:Envelope>";

		this.fetch(WebServiceCommunicator.WebServiceFlag.GET_REPORT_DATE, request);
	}

	/**
	 * Demande au serveur de proceder au sondage de toute les reponses pour une
	 * question fermée
	 * 
	 * @param tenantCode le ID de la cassette (client)
	 * @param questionId le ID de la question a repondre
	 */
	public void getReportItem(String tenantCode, int questionId) {
		String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "xmlns:tem=\"http://tempuri.org/\"><soapenv:Body>"
				+ "<tem:PlaceAppReportResponseItem><tem:thecode>" + tenantCode + "</tem:thecode>"
				+ "<tem:questionId>" + questionId + "</tem:questionId>"
				+ "</tem:PlaceAppReportResponseItem></soapenv:Body></soapenv:Envelope>";

		this.fetch(WebServiceCommunicator.WebServiceFlag.GET_REPORT_ITEM, request);
	}
}
