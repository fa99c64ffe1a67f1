package com.pribedor.placeapp.controls;
import android.util.Pair;
import com.pribedor.placeapp.controls.http.SoapHttpApi;
import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.controls.ws.crm.XMLParseUtils;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.AuditFormStructure;
import com.pribedor.placeapp.objects.crm.AuditProject;
import com.pribedor.placeapp.objects.crm.InterventionProject;
import com.pribedor.placeapp.objects.crm.InterventionTheme;
import com.pribedor.placeapp.objects.crmclient.Ticket;
import com.pribedor.placeapp.utils.Configs;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Thin SOAP client for the CRM ticket, audit and intervention services. Every call sends the
 * session's app code and the configured CRM code, and most list methods return one parsed object
 * per "result" element, or an empty list when there is none.
 */
public class CRMApi extends BaseApi {

	public Ticket addTicket(String annuaireId, String projectId, String categoryId, String isBlock,
							String title, String description, String picture, String pictureBase64) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("contactid", annuaireId);
		soapParams.put("projetid", projectId);
		soapParams.put("categoryid", categoryId);
		soapParams.put("Isblock", isBlock);
		soapParams.put("title", title);
		soapParams.put("desc", description);
		soapParams.put("picture", picture);
		soapParams.put("picturebase64", pictureBase64);

		try {
			NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("CRMClientAddTicket", soapParams))
					.getElementsByTagName("result");
			// Only the first "result" element is read; any further ones in the response are
			// ignored.
			if(resultList.getLength() > 0) {
				NodeList ticketChilds = resultList.item(0).getChildNodes();
				Ticket ticket = new Ticket();
				// Child nodes include whitespace text nodes between elements; their names never
				// match a field, so they fall through every branch.
				for (int j = 0; j < ticketChilds.getLength(); j++) {
					Node ticketDetail = ticketChilds.item(j);
					String ticketDetailValue = ticketDetail.getTextContent();
					if(ticketDetail.getNodeName().equals("TicketId")) {
						ticket.setId(ticketDetailValue);
					} else if(ticketDetail.getNodeName().equals("TCategoryName")) {
						ticket.setCategoryName(ticketDetailValue);
					} else if(ticketDetail.getNodeName().equals("TicketDate")) {
						ticket.setDate(BaseWSControlImpl.getSOAPDateLong(ticketDetailValue));
					} else if(ticketDetail.getNodeName().equals("TicketIsBloquant")) {
						// Only the exact lowercase text "true" counts as blocking; "True", "1" or
						// an empty element all give false.
						ticket.setBlouquant("true".equals(ticketDetailValue));
					} else if(ticketDetail.getNodeName().equals("TicketTitle")) {
						ticket.setTitle(ticketDetailValue);
					}else if(ticketDetail.getNodeName().equals("TicketDesc")) {
						ticket.setDescription(ticketDetailValue);
					}else if(ticketDetail.getNodeName().equals("TicketCloseDate")) {
						ticket.setCloseDate(BaseWSControlImpl.getSOAPDateLong(ticketDetailValue));
					} else if(ticketDetail.getNodeName().equals("TicketCode")) {
						ticket.setCode(ticketDetailValue);
					} else if(ticketDetail.getNodeName().equals("TicketStatut")) {
						// A missing or non-numeric status is ignored, so the ticket keeps whatever
						// status Ticket starts with instead of failing the whole call.
						try {
							ticket.setStatus(Integer.parseInt(ticketDetailValue));
						}
						catch(NumberFormatException e){

						}
					} else if(ticketDetail.getNodeName().equals("TicketFile1")) {
						ticket.setFile(ticketDetailValue);
					}
				}
				// The response does not fill the project, so the id the caller passed in is copied
				// onto the ticket.
				ticket.setProjectId(projectId);

				return ticket;
			}
		} catch (Exception e) {
			// Anything other than an API error is reported as a translated network error
			if(e instanceof ApiException) {
				throw e;
			}
			else {
				// Any failure other than an ApiException (parsing, I/O, a null DOM) reaches the
				// caller only as this translated message, so the original cause is dropped here.
				// ApiException is rethrown unchanged so server-side errors keep their own message.
				throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
			}
		}
		// Reached when the response has no "result" element, so callers of addTicket must handle a
		// null ticket as well as a thrown exception.
		return null;
	}
	
	/**
	 * Unlike addTicket, this and the methods below let every exception from the call or the
	 * parsing reach the caller unchanged.
	 */
	public ArrayList<AuditProject> getAuditProjetList(String annuaireId) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("annuaireid", annuaireId);

		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("AuditGetProjetList", soapParams))
				.getElementsByTagName("result");
		if(resultList.getLength() == 0)
			return new ArrayList<>();
		
		ArrayList<AuditProject> auditProjectList = new ArrayList<AuditProject>();
		for(int i = 0; i < resultList.getLength(); i++) {
			auditProjectList.add(XMLParseUtils.parseAuditProjectFromNode(mContext, resultList.item(i)));
		}
		return auditProjectList;
	}
	

	public ArrayList<Form> getAuditFormList(String annuaireId) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("annuaireid", annuaireId);

		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("AuditGetFormList", soapParams))
				.getElementsByTagName("result");
		if(resultList.getLength() == 0)
			return new ArrayList<>();
		
		ArrayList<Form> auditFormList = new ArrayList<Form>();
		for(int i = 0; i < resultList.getLength(); i++) {
			auditFormList.add(XMLParseUtils.parseAuditFormFromNode(mContext, resultList.item(i)));
		}
		return auditFormList;
	}

	public ArrayList<Form> getAuditValideFormList(String annuaireId) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("annuaireid", annuaireId);

		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("AuditGetValideFormList", soapParams))
				.getElementsByTagName("result");
		if(resultList.getLength() == 0)
			return new ArrayList<>();

		ArrayList<Form> auditFormList = new ArrayList<Form>();
		for(int i = 0; i < resultList.getLength(); i++) {
			auditFormList.add(XMLParseUtils.parseAuditValideFormFromNode(mContext, resultList.item(i)));
		}
		return auditFormList;
	}
	
	
	public ArrayList<FormQuestion> getAuditFormQuestion(long formId) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		// The numeric form id is sent as its decimal text, for example 42 becomes "42".
		soapParams.put("FormId", "" + formId);

		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("AppFormQuestion", soapParams))
				.getElementsByTagName("result");
		if(resultList.getLength() == 0)
			return new ArrayList<>();
		
		ArrayList<FormQuestion> auditFormQuestionList = new ArrayList<FormQuestion>();
		for(int i = 0; i < resultList.getLength(); i++) {
			auditFormQuestionList.add(XMLParseUtils.parseAuditFormQuestionFromNode(mContext, resultList.item(i)));
		}
		return auditFormQuestionList;
	}
	

	public ArrayList<FormQuestionItem> getAuditFormQuestionItem(long formId) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("FormId", "" + formId);

		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("AppFormQuestionItem", soapParams))
				.getElementsByTagName("result");
		if(resultList.getLength() == 0)
			return new ArrayList<>();
		
		ArrayList<FormQuestionItem> auditFormQuestionItemList = new ArrayList<FormQuestionItem>();
		for(int i = 0; i < resultList.getLength(); i++) {
			auditFormQuestionItemList.add(XMLParseUtils.parseAuditFormQuestionItemFromNode(mContext, resultList.item(i)));
		}
		return auditFormQuestionItemList;
	}
	

	public ArrayList<Pair<String, String>> getAuditFormQuestionLinkedItem(long formId) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("FormId", "" + formId);

		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("AppFormQuestionLinkedItem", soapParams))
				.getElementsByTagName("result");
		if(resultList.getLength() == 0)
			return new ArrayList<>();
		
		ArrayList<Pair<String, String>> auditFormQuestionLinkedItemList = new ArrayList<Pair<String, String>>();
		for(int i = 0; i < resultList.getLength(); i++) {
			auditFormQuestionLinkedItemList.add(XMLParseUtils.parseAuditFormQuestionLinkedItemFromNode(mContext, resultList.item(i)));
		}
		return auditFormQuestionLinkedItemList;
	}
	

	public ArrayList<FormQuestionItem> getAuditFormResponseListQuestion(long formId, String responseId) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("FormId", "" + formId);
		// String concatenation turns a null responseId into the text "null" rather than leaving
		// the parameter null.
		soapParams.put("ResponseId", "" + responseId);

		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("AppFormResponseListQuestion", soapParams))
				.getElementsByTagName("result");
		if(resultList.getLength() == 0)
			return new ArrayList<>();
		
		ArrayList<FormQuestionItem> auditFormListQuestionList = new ArrayList<FormQuestionItem>();
		for(int i = 0; i < resultList.getLength(); i++) {
			// The parser may return null for a node; such entries are skipped, so the list can be
			// shorter than the number of "result" elements.
			FormQuestionItem question = XMLParseUtils.parseAuditFormResponseListQuestionFromNode(mContext, resultList.item(i));
			if(question != null)
				auditFormListQuestionList.add(question);
		}
		return auditFormListQuestionList;
	}
	

	public ArrayList<FormQuestionItem> getAuditFormResponseListQuestionItem(String responseId) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("ResponseId", responseId);

		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("AppFormResponseListQuestionItem", soapParams))
				.getElementsByTagName("result");
		if(resultList.getLength() == 0)
			return new ArrayList<>();
		
		ArrayList<FormQuestionItem> auditFormQuestionItemList = new ArrayList<FormQuestionItem>();
		for(int i = 0; i < resultList.getLength(); i++) {
			// Null results from the parser are skipped here, while
			// getAuditFormResponseListQuestionItemAnalyse uses the same parser and adds nulls to
			// its list.
			FormQuestionItem formQuestionItem = XMLParseUtils.parseAuditFormResponseListQuestionItemFromNode(mContext, resultList.item(i));
			if(formQuestionItem != null)
				auditFormQuestionItemList.add(formQuestionItem);
		}
		return auditFormQuestionItemList;
	}

	/**
	 * Fills the passed form in place and returns the same instance; when the response has no
	 * "result" element the form comes back unchanged.
	 */
	public Form getResponseData(Form audit) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("FormId", String.valueOf(audit.getId()));
		soapParams.put("ResponseId", audit.getResponseId());
		NodeList auditMainDataList = SoapHttpApi.getDomElement(callApiMethod("AuditFormResponseMainData", soapParams))
				.getElementsByTagName("result");
		if(auditMainDataList.getLength() == 0)
			return audit;

		// Only the first result's child elements are read; unknown element names are ignored, so
		// fields the server leaves out keep their earlier values.
		for (int j = 0; j < auditMainDataList.item(0).getChildNodes().getLength(); j++) {
			Node auditMainData = auditMainDataList.item(0).getChildNodes().item(j);
			String auditMainDateValue = auditMainData.getTextContent();
			if(auditMainData.getNodeName().equals("AnnuaireName")) {
				audit.setUserName(auditMainDateValue);
			} else if(auditMainData.getNodeName().equals("StructItemName")) {
				audit.setStructName(auditMainDateValue);
			}else if(auditMainData.getNodeName().equals("AppFormScan")) {
				audit.setScanResult(auditMainDateValue);
			}else if(auditMainData.getNodeName().equals("AppResponseComment")) {
				audit.setComment(auditMainDateValue);
			}else if(auditMainData.getNodeName().equals("AppResponseDate")) {
				audit.setResponseDate(BaseWSControlImpl.getSOAPDateLong(auditMainDateValue));
			}
		}
		return audit;
	}



	public ArrayList<FormQuestionItem> getAuditFormResponseListQuestionItemAnalyse(String responseId) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("ResponseId", responseId);

		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("AppFormResponseListQuestionItemAnalyse", soapParams))
				.getElementsByTagName("result");
		if(resultList.getLength() == 0)
			return new ArrayList<>();
		
		ArrayList<FormQuestionItem> auditFormQuestionItemList = new ArrayList<FormQuestionItem>();
		for(int i = 0; i < resultList.getLength(); i++) {
			// Nulls from the parser are added as they are, so callers of this method must expect
			// null entries.
			auditFormQuestionItemList.add(XMLParseUtils.parseAuditFormResponseListQuestionItemFromNode(mContext, resultList.item(i)));
		}
		return auditFormQuestionItemList;
	}

	
	public ArrayList<AuditFormStructure> getAuditStructureList(String annuaireId) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("AnnuaireId", "" + annuaireId);

		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("AuditFormStructure", soapParams))
				.getElementsByTagName("result");
		if(resultList.getLength() == 0)
			return new ArrayList<>();
		
		ArrayList<AuditFormStructure> auditFormStructureList = new ArrayList<AuditFormStructure>();
		for(int i = 0; i < resultList.getLength(); i++) {
			auditFormStructureList.add(XMLParseUtils.parseAuditFormStructureFromNode(mContext, resultList.item(i)));
		}
		return auditFormStructureList;
	}
	
	
	/**
	 * Returns the id of the new response, or -1 when the server sends no "result" element.
	 */
	public long auditSaveForm(String annuaireId, long auditFormId, long structureItemId, String scanResult) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		// String.valueOf on a null annuaireId sends the text "null".
		soapParams.put("Annuaireid", String.valueOf(annuaireId));
		soapParams.put("FormId", String.valueOf(auditFormId));
		soapParams.put("StructItemId", String.valueOf(structureItemId));
		// A null scan result is sent as an empty string so the "scan" parameter is always present.
		soapParams.put("scan", scanResult == null ? "" : scanResult);

		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("AuditFormSave", soapParams))
				.getElementsByTagName("result");
		if(resultList.getLength() == 0)
			return -1;
		
		// Only the first "result" is read; non-numeric text throws NumberFormatException to the
		// caller.
		return Long.parseLong(resultList.item(0).getTextContent());
	}
	

	/**
	 * The save methods below report success only when their own result element holds exactly "1";
	 * a missing element or any other text gives false.
	 */
	public boolean auditSaveFormText(long responseId, String questionId, String text) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("ResponseId", String.valueOf(responseId));
		// String.valueOf on a null questionId sends the text "null", not an empty value.
		soapParams.put("QuestionId", String.valueOf(questionId));
		soapParams.put("MyResponse", text);

		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("AppFormTextSave", soapParams))
				.getElementsByTagName("AppFormTextSaveResult");
		if(resultList.getLength() == 0)
			return false;
		
		return "1".equals(resultList.item(0).getTextContent());
	}
	

	public boolean auditSaveFormDate(long responseId, String questionId, String date) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("ResponseId", String.valueOf(responseId));
		soapParams.put("QuestionId", String.valueOf(questionId));
		soapParams.put("MyResponse", date);
		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("AppFormDateSave", soapParams))
				.getElementsByTagName("AppFormDateSaveResult");
		if(resultList.getLength() == 0)
			return false;
		
		return "1".equals(resultList.item(0).getTextContent());
	}
	

	public boolean auditSaveFormItems(long responseId, String formQuestionItemId) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("ResponseId", String.valueOf(responseId));
		soapParams.put("ItemId", String.valueOf(formQuestionItemId));
		
		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("AppFormItemSave", soapParams))
				.getElementsByTagName("AppFormItemSaveResult");
		if(resultList.getLength() == 0)
			return false;
		
		return "1".equals(resultList.item(0).getTextContent());
	}
	

	public boolean auditSaveFormAnalyseItem(long responseId, String formQuestionItemId) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("ResponseId", String.valueOf(responseId));
		soapParams.put("ItemId", String.valueOf(formQuestionItemId));
		
		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("AppFormAnalyseItemSave", soapParams))
				.getElementsByTagName("AppFormAnalyseItemSaveResult");
		if(resultList.getLength() == 0)
			return false;
		
		return "1".equals(resultList.item(0).getTextContent());
	}
	

	/**
	 * The file is sent inline as base64 text with its extension in "filecode"; the whole payload
	 * lives in memory as one string.
	 */
	public boolean auditSaveFormFileSavebase64(long responseId, String questionId, String base64, String extension) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("ResponseId", String.valueOf(responseId));
		soapParams.put("QuestionId", String.valueOf(questionId));
		soapParams.put("theFile", base64);
		soapParams.put("filecode", extension);
		
		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("AppFormFileSavebase64", soapParams))
				.getElementsByTagName("AppFormFileSavebase64Result");
		if(resultList.getLength() == 0)
			return false;
		
		return "1".equals(resultList.item(0).getTextContent());
	}


	/**
	 * The response body is parsed but never inspected, so this returns true whenever the call
	 * itself does not throw.
	 */
	public boolean auditSaveFormEnd(long formId, long responseId) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("FormId", String.valueOf(formId));
		soapParams.put("ResponseId", String.valueOf(responseId));

		SoapHttpApi.getDomElement(callApiMethod("AuditFormEnd", soapParams));
		return true;
	}

	/**
	 * isValid goes over the wire as the lowercase text "true" or "false".
	 */
	public boolean auditValidateForm(long formId, String responseId, String contactId, String comment, boolean isValid) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("FormId", String.valueOf(formId));
		soapParams.put("ResponseId", String.valueOf(responseId));
		soapParams.put("AnnuaireId", contactId);
		soapParams.put("comment", comment);
		soapParams.put("Validate", isValid ? "true" : "false");

		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("AuditFormResponseValidate", soapParams))
				.getElementsByTagName("nb");
		// Success is read from the "nb" element rather than "result"; only the first "nb" counts
		// and it must be exactly "1".
		return resultList.getLength() != 0 && "1".equals(resultList.item(0).getTextContent());
	}


	public ArrayList<InterventionProject> getInterventionProjectList(String annuaireId) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("annuaireid", annuaireId);

		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("InterventionGetProjetList", soapParams))
				.getElementsByTagName("result");
		if(resultList.getLength() == 0)
			return new ArrayList<>();

		ArrayList<InterventionProject> interventionProjectList = new ArrayList<InterventionProject>();
		for(int i = 0; i < resultList.getLength(); i++) {
			interventionProjectList.add(XMLParseUtils.parseInterventionProjectFromNode(mContext, resultList.item(i)));
		}
		return interventionProjectList;
	}

	/**
	 * Same parsing as getAuditStructureList but against the intervention service, so both return
	 * AuditFormStructure objects.
	 */
	public ArrayList<AuditFormStructure> getInterventionStructureList(String annuaireId) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("AnnuaireId", "" + annuaireId);

		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("InterventionFormStructure", soapParams))
				.getElementsByTagName("result");
		if(resultList.getLength() == 0)
			return new ArrayList<>();

		ArrayList<AuditFormStructure> interventionStructureList = new ArrayList<AuditFormStructure>();
		for(int i = 0; i < resultList.getLength(); i++) {
			interventionStructureList.add(XMLParseUtils.parseAuditFormStructureFromNode(mContext, resultList.item(i)));
		}
		return interventionStructureList;
	}

	public ArrayList<InterventionTheme> getInterventionTheme(String annuaireId) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		// A null annuaireId is sent as the text "null" because of the string concatenation.
		soapParams.put("annuaireid", "" + annuaireId);

		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("InterventionGetTheme", soapParams))
				.getElementsByTagName("result");
		if(resultList.getLength() == 0)
			return new ArrayList<>();

		ArrayList<InterventionTheme> interventionThemeList = new ArrayList<InterventionTheme>();
		for(int i = 0; i < resultList.getLength(); i++) {
			interventionThemeList.add(XMLParseUtils.parseInterventionThemeFromNode(mContext, resultList.item(i)));
		}
		return interventionThemeList;
	}

	public ArrayList<Form> getInterventionFormListToFill(String annuaireId) throws Exception {
		Map<String, String> soapParams = new HashMap<String, String>();
		soapParams.put("appcode", new SessionManager(mContext).getAppCode());
		soapParams.put("crmcode", Configs.getCRMCode());
		soapParams.put("annuaireid", annuaireId);

		NodeList resultList = SoapHttpApi.getDomElement(callApiMethod("InterventionGetFormListToFill", soapParams))
				.getElementsByTagName("result");
		if(resultList.getLength() == 0)
			return new ArrayList<>();

		ArrayList<Form> interventionFormList = new ArrayList<Form>();
		for(int i = 0; i < resultList.getLength(); i++) {
			interventionFormList.add(XMLParseUtils.parseInterventionFormFromNode(mContext, resultList.item(i)));
		}
		return interventionFormList;
	}
	
}
