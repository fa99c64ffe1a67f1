package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;

import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.controls.ws.intel.AccessTask;
import com.pribedor.placeapp.objects.crm.DR;
import com.pribedor.placeapp.objects.crm.DRAnswer;
import com.pribedor.placeapp.objects.crm.DRConfigObject;
import com.pribedor.placeapp.objects.crm.DRData;
import com.pribedor.placeapp.objects.crm.FXConfig;
import com.pribedor.placeapp.objects.crm.FormQuestionResponse;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.pribedor.placeapp.objects.crm.SpecificModuleHS;
import com.pribedor.placeapp.objects.crm.SpecificModulePL;
import com.pribedor.placeapp.objects.crm.SpecificModuleSM;
import com.pribedor.placeapp.objects.crm.intel.IntelQuestion;
import com.pribedor.placeapp.objects.crm.intel.IntelResponse;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static helpers that each turn one SOAP response element into a model object by matching its
 * direct child element names. Every parser ignores unknown children and leaves unmatched fields at
 * the object's defaults. None of them uses the Context argument.
 */
public class XMLParseUtils {



	// /////////////////////////////////////////////////////////////////
	// DIGITAL GROUP
	// /////////////////////////////////////////////////////////////////

	public static OvourageTeam parseDigitalGroupGetMessageReadList(Context context, Node node) {
		// Only the id, read date and name are taken from each entry, and the result is a single
		// team.
		OvourageTeam team = new OvourageTeam();
		NodeList childs = node.getChildNodes();

		for (int i = 0; i < childs.getLength(); i++) {
			Node child = childs.item(i);
			// getTextContent concatenates every descendant text node. For a leaf element it is the
			// element's text, and an empty element yields "", which the numeric parsers reject.
			String value = child.getTextContent();

			// Children are visited in document order. If a name appears twice, the later value
			// overwrites the earlier one.
			if (child.getNodeName().equals("AnnuaireId")) {
				team.setId(Long.parseLong(value));
			} else if (child.getNodeName().equals("MessageReadDate")) {
				// Dates go through the shared SOAP date converter and are stored as a long. Their
				// format and any failure behavior are whatever that converter defines.
				team.setReadDate(BaseWSControlImpl.getSOAPDateLong(value));
			} else if (child.getNodeName().equals("AnnuaireName")) {
				team.setName(value);
			}

		}

		return team;
	}

	// /////////////////////////////////////////////////////////////////
	// DR
	// /////////////////////////////////////////////////////////////////

	public static DR parseDRFromNode(Context context, Node node) {
		DR dr = new DR();
		NodeList childs = node.getChildNodes();

		for (int i = 0; i < childs.getLength(); i++) {
			Node child = childs.item(i);
			String value = child.getTextContent();

			if (child.getNodeName().equals("RefId")) {
				dr.setId(Long.parseLong(value));
			} else if (child.getNodeName().equals("RefTitle")) {
				dr.setTitle(value);
			}
		}

		return dr;
	}

	public static DRConfigObject parseDRConfigObjectFromNode(Context context, Node node) {
		DRConfigObject configObject = new DRConfigObject();
		NodeList childs = node.getChildNodes();

		for (int i = 0; i < childs.getLength(); i++) {
			Node child = childs.item(i);
			String value = child.getTextContent();

			if (child.getNodeName().equals("RefColumnId")) {
				configObject.setColumnId(Long.parseLong(value));
			} else if (child.getNodeName().equals("RefId")) {
				// Three different ids are read here. "RefColumnId" is the column's own id, "RefId"
				// is the parent DR, and "RefColumnRefId" is a separate referenced column id.
				configObject.setRefId(Long.parseLong(value));
			} else if (child.getNodeName().equals("RefColumnRefId")) {
				configObject.setRefColumnId(Long.parseLong(value));
			} else if (child.getNodeName().equals("RefColumnName")) {
				configObject.setColumnName(value);
			} else if (child.getNodeName().equals("RefColumnOrder")) {
				configObject.setColumnOrder(Long.parseLong(value));
			} else if (child.getNodeName().equals("RefColumnIsTitle")) {
				// A flag is true only for the exact lowercase string "true". "True", "1" or an
				// empty element all give false.
				configObject.setTitle("true".equals(value));
			} else if (child.getNodeName().equals("RefColumnIsFilter")) {
				configObject.setFilter("true".equals(value));
			} else if (child.getNodeName().equals("RefColumnIsList")) {
				configObject.setList("true".equals(value));
			} else if (child.getNodeName().equals("RefColumnIsCard")) {
				configObject.setCard("true".equals(value));
			} else if (child.getNodeName().equals("RefColumnIsField")) {
				configObject.setField("true".equals(value));
			} else if (child.getNodeName().equals("RefColumnIsPercent")) {
				configObject.setPercent("true".equals(value));
			} else if (child.getNodeName().equals("RefColumnNameDisplay")) {
				configObject.setDisplayName(value);
			} else if (child.getNodeName().equals("RefColumnIsAlert")) {
				configObject.setAlert("true".equals(value));
			} else if (child.getNodeName().equals("RefColumnIsTrigger")) {
				configObject.setTrigger("true".equals(value));
			} else if (child.getNodeName().equals("RefColumnIsLimitInf")) {
				configObject.setLimitInf("true".equals(value));
			} else if (child.getNodeName().equals("RefColumnIsLimitSup")) {
				configObject.setLimitSup("true".equals(value));
			}
		}

		return configObject;
	}

	public static DRData parseDRDataFromNode(Context context, Node node) {
		DRData drData = new DRData();
		NodeList childs = node.getChildNodes();

		for (int i = 0; i < childs.getLength(); i++) {
			Node child = childs.item(i);
			String value = child.getTextContent();

			// Every child is copied as-is, keyed by its element name, so this map holds whatever
			// columns the server sends. If a name repeats, the last occurrence wins. Whitespace
			// text nodes between elements also land here, under the DOM name "#text".
			drData.getValues().put(child.getNodeName(), value);
		}

		return drData;
	}

	public static DRAnswer parseDRAnswerFromNode(Context context, Node node) {
		DRAnswer drAnswer = new DRAnswer();
		NodeList childs = node.getChildNodes();

		for (int i = 0; i < childs.getLength(); i++) {
			Node child = childs.item(i);
			String value = child.getTextContent();

			if (child.getNodeName().equals("ResponseQuestId")) {
				drAnswer.setResponseQuestId(Long.parseLong(value));
			} else if (child.getNodeName().equals("ResponseId")) {
				// "ResponseId" identifies the saved form, not this single answer. The per-answer
				// id comes from "ResponseQuestId".
				drAnswer.setSavedFormId(Long.parseLong(value));
			} else if (child.getNodeName().equals("OuvrageFormQuestId")) {
				drAnswer.setQuestId(Long.parseLong(value));
			} else if (child.getNodeName().equals("ResponseTitle")) {
				// "ResponseTitle" is stored as the column display name, and "RefColumnName" as the
				// technical column name.
				drAnswer.setColumnDisplayName(value);
			} else if (child.getNodeName().equals("RefColumnName")) {
				drAnswer.setColumnName(value);
			} else if (child.getNodeName().equals("ResponseResponse")) {
				drAnswer.setValue(value);
			} else if (child.getNodeName().equals("ResponseDefault")) {
				drAnswer.setDefaultValue(value);
			}
		}

		return drAnswer;
	}

	// /////////////////////////////////////////////////////////////////
	// INTEL
	// /////////////////////////////////////////////////////////////////
	public static AccessTask.AccessResult parseAccessResult(Context context, Node node) {
		AccessTask.AccessResult result = new AccessTask.AccessResult();
		NodeList childs = node.getChildNodes();

		for (int i = 0; i < childs.getLength(); i++) {
			Node child = childs.item(i);
			String value = child.getTextContent();

			if (child.getNodeName().equals("IntelId")) {
				// The intel id, version and status are parsed as int, so values beyond the int
				// range throw, unlike the long ids used elsewhere.
				result.setId(Integer.parseInt(value));
			} else if (child.getNodeName().equals("IntelTitle")) {
				result.setTitle(value);
			} else if (child.getNodeName().equals("IntelVersion")) {
				result.setVersion(Integer.parseInt(value));
			} else if (child.getNodeName().equals("IntelStatut")) {
				result.setStatus(Integer.parseInt(value));
			} else if (child.getNodeName().equals("IntelStep2Type")) {
				result.setStep2Type(value);
			}
		}

		return result;
	}

	public static IntelQuestion parseIntelQuestion(Context context, Node node) {
		IntelQuestion qst = new IntelQuestion();
		NodeList childs = node.getChildNodes();

		for (int i = 0; i < childs.getLength(); i++) {
			Node child = childs.item(i);
			String value = child.getTextContent();

			if (child.getNodeName().equals("IntelQuestionId")) {
				qst.setId(Long.parseLong(value));
			} else if (child.getNodeName().equals("IntelQuestionTitle")) {
				qst.setTitle(value);
			} else if (child.getNodeName().equals("IntelQuestionOrder")) {
				qst.setOrder(Long.parseLong(value));
			} else if (child.getNodeName().equals("IntelQuestionVersion")) {
				qst.setVersion(Long.parseLong(value));
			} else if (child.getNodeName().equals("IntelQuestionIsUnique")) {
				qst.setUnique("true".equals(value));
			}
		}

		return qst;
	}

	public static IntelResponse parseIntelResponse(Context context, Node node) {
		IntelResponse resp = new IntelResponse();
		NodeList childs = node.getChildNodes();

		for (int i = 0; i < childs.getLength(); i++) {
			Node child = childs.item(i);
			String value = child.getTextContent();

			if (child.getNodeName().equals("IntelResponseId")) {
				resp.setResponseId(Long.parseLong(value));
			} else if (child.getNodeName().equals("IntelResponseDevice")) {
				resp.setDeviceId(value);
			} else if (child.getNodeName().equals("IntelResponse")) {
				resp.setResponse(value);
			} else if (child.getNodeName().equals("IntelResponseDate")) {
				resp.setResponseDate(BaseWSControlImpl.getSOAPDateLong(value));
			} else if (child.getNodeName().equals("IntelQuestionId")) {
				resp.setQuestionId(Long.parseLong(value));
			} else if (child.getNodeName().equals("AnnuaireId")) {
				resp.setUserId(Long.parseLong(value));
			} else if (child.getNodeName().equals("IntelQuestionVersion")) {
				resp.setQuestionVersion(Long.parseLong(value));
			}
		}

		return resp;
	}

	/**
	 * Step 2 answers reuse IntelResponse. The step 2 id goes into the response id and its title
	 * into the response text, while the device, date, user and version fields stay at their
	 * defaults.
	 */
	public static IntelResponse parseIntel2Response(Context context, Node node) {
		IntelResponse resp = new IntelResponse();
		NodeList childs = node.getChildNodes();

		for (int i = 0; i < childs.getLength(); i++) {
			Node child = childs.item(i);
			String value = child.getTextContent();

			if (child.getNodeName().equals("IntelQuestionStep2Id")) {
				resp.setResponseId(Long.parseLong(value));
			} else if (child.getNodeName().equals("IntelQuestionStep2Title")) {
				resp.setResponse(value);
			} else if (child.getNodeName().equals("IntelQuestionId")) {
				resp.setQuestionId(Long.parseLong(value));
			}
		}

		return resp;
	}

	// /////////////////////////////////////////////////////////////////
	// FORMS
	// /////////////////////////////////////////////////////////////////

	public static FXConfig parseFXConfigFromNode(Context context, Node node) {
		FXConfig config = new FXConfig();
		NodeList childs = node.getChildNodes();

		for (int i = 0; i < childs.getLength(); i++) {
			Node child = childs.item(i);
			String value = child.getTextContent();

			if (child.getNodeName().equals("OuvrageFormQuestId")) {
				config.setQuestionId(Long.parseLong(value));
			} else if (child.getNodeName().equals("GroupeId")) {
				config.setGroupId(Long.parseLong(value));
			} else if (child.getNodeName().equals("GroupeFX")) {
				// "GroupeFX" is read as an int fx id, both here and in form responses. Note the
				// mixed case of "FxIsCard" next to "FXIsTitle": the names must match the server's
				// element names exactly.
				config.setFxId(Integer.parseInt(value));
			} else if (child.getNodeName().equals("FXIsTitle")) {
				config.setTitle("true".equals(value));
			} else if (child.getNodeName().equals("FXIsListe")) {
				config.setList("true".equals(value));
			} else if (child.getNodeName().equals("FXIsFilter")) {
				config.setFilter("true".equals(value));
			} else if (child.getNodeName().equals("FxIsCard")) {
				config.setCard("true".equals(value));
			} else if (child.getNodeName().equals("OuvrageFormQuestTitle")) {
				config.setQuestionTitle(value);
			} else if (child.getNodeName().equals("OuvrageFormQuestTypeId")) {
				// The question type id is kept as a string, not parsed to a number.
				config.setQuestionType(value);
			} else if (child.getNodeName().equals("OuvrageFormQuestOrder")) {
				config.setQuestionOrder(Long.parseLong(value));
			}
		}

		return config;
	}

	public static FormQuestionResponse parseFormQuestionResponseFromNode(Context context, Node node) {
		FormQuestionResponse response = new FormQuestionResponse();
		NodeList childs = node.getChildNodes();

		for (int i = 0; i < childs.getLength(); i++) {
			Node child = childs.item(i);
			String value = child.getTextContent();

			if (child.getNodeName().equals("OuvrageFormQuestId")) {
				response.setQuestionId(Long.parseLong(value));
			} else if (child.getNodeName().equals("OuvrageFormRespText")) {
				response.setRespText(value);
			} else if (child.getNodeName().equals("OuvrageFormRespDate")) {
				response.setRespDate(BaseWSControlImpl.getSOAPDateLong(value));
			}  else if (child.getNodeName().equals("OuvrageFormQItemId")) {
				response.setRespItemId(Long.parseLong(value));
			} else if (child.getNodeName().equals("OuvrageFormRespNumber")) {
				// Number, latitude and longitude are the only fields whose parse errors are
				// swallowed, so an empty or malformed value leaves the field unset. Every other
				// numeric field throws NumberFormatException and aborts the whole element, so a
				// missing or empty id from the server fails the parse.
				try {
					response.setRespNumber(Double.parseDouble(value));
				} catch (Exception e) {
				}
			} else if (child.getNodeName().equals("OuvrageFormRespLatitude")) {
				try {
					response.setRespLatitude(Double.parseDouble(value));
				} catch (Exception e) {
				}
			} else if (child.getNodeName().equals("OuvrageFormRespLongitude")) {
				try {
					response.setRespLongitude(Double.parseDouble(value));
				} catch (Exception e) {
				}
			} else if (child.getNodeName().equals("OuvrageFormRespBoolean")) {
				// The boolean answer is stored as an int parsed from the text, so a "true"/"false"
				// literal would throw here.
				response.setRespBoolean(Integer.parseInt(value));
			} else if (child.getNodeName().equals("GroupeId")) {
				response.setGroupId(Long.parseLong(value));
			} else if (child.getNodeName().equals("ResponseId")) {
				response.setResponseId(Long.parseLong(value));
			} else if (child.getNodeName().equals("GroupeFX")) {
				response.setFxId(Integer.parseInt(value));
			}  else if (child.getNodeName().equals("ResponseTitle")) {
				response.setResponseTitle(value);
			}
		}

		return response;
	}

	// /////////////////////////////////////////////////////////////////
	// SPECIFIC MODULE
	// /////////////////////////////////////////////////////////////////

	public static SpecificModulePL parseSpecificModulePSFromNode(Context context, Node node) {
		SpecificModulePL modulePL = new SpecificModulePL();
		NodeList childs = node.getChildNodes();

		for (int i = 0; i < childs.getLength(); i++) {
			Node child = childs.item(i);
			String value = child.getTextContent();

			if (child.getNodeName().equals("PalmaresId")) {
				modulePL.setId(Long.parseLong(value));
			} else if (child.getNodeName().equals("AnnuaireId")) {
				modulePL.setUserId(Long.parseLong(value));
			} else if (child.getNodeName().equals("PalmaresName")) {
				modulePL.setName(value);
			} else if (child.getNodeName().equals("PalmaresRang")) {
				modulePL.setRang(Long.parseLong(value));
			} else if (child.getNodeName().equals("PalmaresDate")) {
				modulePL.setDate(BaseWSControlImpl.getSOAPDateLong(value));
			} else if (child.getNodeName().equals("PalmaresEdition")) {
				modulePL.setEdition(value);
			} else if (child.getNodeName().equals("PalmaresCompetition")) {
				modulePL.setCompetition(value);
			}
		}

		return modulePL;
	}

	public static SpecificModuleSM parseSpecificModuleSMFromNode(Context context, Node node) {
		SpecificModuleSM moduleSM = new SpecificModuleSM();
		NodeList childs = node.getChildNodes();

		for (int i = 0; i < childs.getLength(); i++) {
			Node child = childs.item(i);
			String value = child.getTextContent();

			if (child.getNodeName().equals("SMRId")) {
				moduleSM.setId(Long.parseLong(value));
			} else if (child.getNodeName().equals("AnnuaireId")) {
				moduleSM.setUserId(Long.parseLong(value));
			} else if (child.getNodeName().equals("SMRLabel")) {
				moduleSM.setLabel(value);
			} else if (child.getNodeName().equals("SMREtat")) {
				// The state is parsed as a long number, not as text.
				moduleSM.setEtat(Long.parseLong(value));
			} else if (child.getNodeName().equals("SMRDateExam")) {
				moduleSM.setDateExam(BaseWSControlImpl.getSOAPDateLong(value));
			} else if (child.getNodeName().equals("SMRDateLimite")) {
				moduleSM.setDateLimit(BaseWSControlImpl.getSOAPDateLong(value));
			}
		}

		return moduleSM;
	}

	public static SpecificModuleHS parseSpecificModuleHSFromNode(Context context, Node node) {
		SpecificModuleHS moduleHS = new SpecificModuleHS();
		NodeList childs = node.getChildNodes();

		for (int i = 0; i < childs.getLength(); i++) {
			Node child = childs.item(i);
			String value = child.getTextContent();

			if (child.getNodeName().equals("HistoId")) {
				moduleHS.setId(Long.parseLong(value));
			} else if (child.getNodeName().equals("AnnuaireId")) {
				moduleHS.setUserId(Long.parseLong(value));
			} else if (child.getNodeName().equals("HistoExternalId")) {
				moduleHS.setExternalId(Long.parseLong(value));
			} else if (child.getNodeName().equals("HistoNumSHN")) {
				moduleHS.setNumSHN(Long.parseLong(value));
			} else if (child.getNodeName().equals("HistoPeriode")) {
				moduleHS.setPeriod(Long.parseLong(value));
			} else if (child.getNodeName().equals("HistoActive")) {
				moduleHS.setActivated("true".equals(value));
			} else if (child.getNodeName().equals("HistoClubNumero")) {
				// Club number and postal code are kept as strings, so leading zeros survive.
				moduleHS.setClubNumber(value);
			} else if (child.getNodeName().equals("HistoClubName")) {
				moduleHS.setClubName(value);
			} else if (child.getNodeName().equals("HistoVilleClubName")) {
				moduleHS.setVilleClubName(value);
			} else if (child.getNodeName().equals("HistoFederationName")) {
				moduleHS.setFederationName(value);
			} else if (child.getNodeName().equals("HistoDisciplineName")) {
				moduleHS.setDisciplineName(value);
			} else if (child.getNodeName().equals("HistoPoleName")){
				moduleHS.setPoleName(value);
			} else if (child.getNodeName().equals("HistoCategorieName")){
				moduleHS.setCategoryName(value);
			} else if (child.getNodeName().equals("HistoDebutDroits")) {
				moduleHS.setDateBegin(BaseWSControlImpl.getSOAPDateLong(value));
			} else if (child.getNodeName().equals("HistoFinDroits")) {
				moduleHS.setDateEnd(BaseWSControlImpl.getSOAPDateLong(value));
			} else if (child.getNodeName().equals("HistoEtablissementName")) {
				moduleHS.setEstablishmentName(value);
			} else if (child.getNodeName().equals("HistoJustificationName")){
				moduleHS.setJustificationName(value);
			} else if (child.getNodeName().equals("HistoRegion")){
				moduleHS.setRegion(value);
			} else if (child.getNodeName().equals("HistoClubAdresse1")){
				moduleHS.setClubAddress1(value);
			} else if (child.getNodeName().equals("HistoClubAdresse2")){
				moduleHS.setClubAddress2(value);
			} else if (child.getNodeName().equals("HistoClubCP")){
				moduleHS.setClubCP(value);
			} else if (child.getNodeName().equals("HistoClubVille")){
				moduleHS.setClubVille(value);
			} else if (child.getNodeName().equals("HistoRegionClub")){
				moduleHS.setRegionClub(value);
			}


		}

		return moduleHS;
	}


}
