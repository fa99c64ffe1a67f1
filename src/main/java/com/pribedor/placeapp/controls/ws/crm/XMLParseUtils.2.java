package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.util.Pair;

import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.AuditFormStructure;
import com.pribedor.placeapp.objects.crm.AuditProject;
import com.pribedor.placeapp.objects.crm.InterventionProject;
import com.pribedor.placeapp.objects.crm.InterventionTheme;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLParseUtils {
	
	
	
	/**
	 * Maps the child elements of an audit form node onto a Form. Unknown elements are ignored and
	 * missing ones leave the Form's defaults. Numeric fields use Long.parseLong, so an empty or
	 * non-numeric value throws NumberFormatException and aborts the whole parse.
	 */
	public static Form parseAuditValideFormFromNode(Context context, Node node) {
		Form form = new Form();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node currentNode = children.item(i);
			// getTextContent also runs on whitespace text nodes between elements; their names
			// never match, so they are skipped.
			String itemValue = currentNode.getTextContent();
			
			if (currentNode.getNodeName().equals("AppFormId")) {
				form.setId(Long.parseLong(itemValue));
			} else if (currentNode.getNodeName().equals("AppFormTitle")) {
				form.setTitle(itemValue);
			} else if (currentNode.getNodeName().equals("AppResponseId")) {
				form.setResponseId(itemValue);
				
			} else if (currentNode.getNodeName().equals("ProjetId")) {
				form.setProjectId(itemValue);
				
			} else if (currentNode.getNodeName().equals("StructItemId")) {
				form.setStructId(Long.parseLong(itemValue));
			} else if (currentNode.getNodeName().equals("AppFormType")) {
				form.setType(itemValue);
			} else if (currentNode.getNodeName().equals("AppFormLogo")) {
				form.setLogo(itemValue);
			} else if (currentNode.getNodeName().equals("AppFormIntro")) {
				form.setDescription(itemValue);
			}
		}
		
		return form;
	}
	
	/**
	 * Fills a FormQuestion from an audit question node. ChildType and PhotoSize go through
	 * Integer.parseInt, so an empty element throws rather than defaulting to 0.
	 */
	public static FormQuestion parseAuditFormQuestionFromNode(Context context, Node node) {
		FormQuestion formQuestion = new FormQuestion();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node currentNode = children.item(i);
			String itemValue = currentNode.getTextContent();
			
			if (currentNode.getNodeName().equals("AppFormQuestId")) {
				formQuestion.setId(itemValue);
			} else if (currentNode.getNodeName().equals("AppFormQuestTypeId")) {
				formQuestion.setType(itemValue);
				
			} else if (currentNode.getNodeName().equals("AppFormQuestIdPere")) {
				formQuestion.setItemIdPere(itemValue);
			} else if (currentNode.getNodeName().equals("AppFormQuestTitle")) {
				formQuestion.setTitle(itemValue);
				
			} else if (currentNode.getNodeName().equals("AppFormQuestChildType")) {
				formQuestion.setChildType(Integer.parseInt(itemValue));
			} else if (currentNode.getNodeName().equals("AppFormQuestFile")) {
				formQuestion.setFile(itemValue);
			} else if (currentNode.getNodeName().equals("AppFormQuestIsObli")) {
				formQuestion.setIsRequired(itemValue);
			} else if (currentNode.getNodeName().equals("AppFormQuestDisplay")) {
				formQuestion.setDisplayType(itemValue);
			} else if (currentNode.getNodeName().equals("AppFormQuestNext")) {
				formQuestion.setNext(itemValue);
			} else if (currentNode.getNodeName().equals("AppFormQuestPhotoSize")) {
				formQuestion.setPhotoSize(Integer.parseInt(itemValue));
			}
			
			else if (currentNode.getNodeName().equals("AppFormCategory")) {
				formQuestion.setCategoryId(itemValue);
			}
		}
		
		return formQuestion;
	}
	
	/**
	 * ProfileQItemId is the only numeric field here; an empty value throws NumberFormatException.
	 */
	public static FormQuestionItem parseAuditFormQuestionItemFromNode(Context context, Node node) {
		FormQuestionItem item = new FormQuestionItem();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node currentNode = children.item(i);
			String itemValue = currentNode.getTextContent();
			
			if (currentNode.getNodeName().equals("AppFormQItemId")) {
				item.setId(itemValue);
			} else if (currentNode.getNodeName().equals("AppFormQuestId")) {
				item.setQuestionId(itemValue);
			} else if (currentNode.getNodeName().equals("AppFormQItemValue")) {
				item.setItemValue(itemValue);
			} else if (currentNode.getNodeName().equals("AppFormQItemText")) {
				item.setTitle(itemValue);
			} else if (currentNode.getNodeName().equals("AppFormQItemIdPere")) {
				item.setItemIdPere(itemValue);
			} else if (currentNode.getNodeName().equals("ProfileQItemId")) {
				item.setProfileItemId(Long.parseLong(itemValue));
			} else if (currentNode.getNodeName().equals("ItemType")) {
				item.setItemType(itemValue);
			}
		}
		
		return item;
	}
	
	/**
	 * Returns a (question id, item id) pair; a missing element leaves its side as "", never null.
	 * If an element repeats, the last one wins because the pair is rebuilt each time.
	 */
	public static Pair<String, String> parseAuditFormQuestionLinkedItemFromNode(Context context, Node node) {
		Pair<String, String> linkedItem = new Pair<String, String>("", "");
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node currentNode = children.item(i);
			String itemValue = currentNode.getTextContent();
			
			if (currentNode.getNodeName().equals("AppFormQuestId")) {
				linkedItem = new Pair<String, String>(itemValue, linkedItem.second);
			} else if (currentNode.getNodeName().equals("AppFormQItemId")) {
				linkedItem = new Pair<String, String>(linkedItem.first, itemValue);
			}
		}
		
		return linkedItem;
	}
	
	/**
	 * Builds one answer from a response row, shaped by its question type. Returns null for unknown
	 * types or an unparseable time, so callers must check before use.
	 */
	public static FormQuestionItem parseAuditFormResponseListQuestionFromNode(Context context, Node node) {
		FormQuestionItem item = null;
		String questType = "";
		String questId = "";
		String respText = "";
		String respItemId = "";
		long respDate = 0l; 
		
		// The child count is read once; every iteration calls getChildNodes() again but works on
		// the same list.
		int n = node.getChildNodes().getLength();
		
		for (int i = 0; i < n; i++) {
			Node currentNode = node.getChildNodes().item(i);
			String itemValue = currentNode.getTextContent();
			
			if (currentNode.getNodeName().equals("AppFormQuestId")) {
				questId = itemValue;
			} else if (currentNode.getNodeName().equals("AppFormQuestTitle")) {
				// the question title is not part of the response
			} else if (currentNode.getNodeName().equals("AppFormQuestTypeId")) {
				questType = itemValue;
			} else if (currentNode.getNodeName().equals("AppFormRespText")) {
				respText = itemValue;
			} else if (currentNode.getNodeName().equals("AppFormRespDate")) {
				respDate = BaseWSControlImpl.getSOAPDateLong(itemValue);
			} else if (currentNode.getNodeName().equals("AppFormQItemId") 
					|| currentNode.getNodeName().equals("ItemId")) {
				respItemId = itemValue;
			}
		}
		
		// Free-text style types keep the raw response text and an empty item id; the choice-style
		// types below keep the selected item id instead. Any type not listed, including a missing
		// type element (questType stays ""), yields null.
		if (questType.equals("TX")
				|| questType.equals("TM")
				|| questType.equals("RC")
				|| questType.equals("QC")
				|| questType.equals("BC")
				|| questType.equals("SI")
				|| questType.equals("UD")
				|| questType.equals("DD")
				|| questType.equals("UP")) {
			
			item = new FormQuestionItem();
			item.setTitle(respText);
			item.setId("");
			item.setQuestionId(questId);
		} else if (questType.equals("RB")
				|| questType.equals("DL")
				|| questType.equals("IQ")
				|| questType.equals("EE")
				|| questType.equals("CR")
				|| questType.equals("EM")
				|| questType.equals("RI")) {
			
			item = new FormQuestionItem();
			item.setId(respItemId);
			item.setTitle(respText);
			item.setQuestionId(questId);
		} else if (questType.equals("DT")) {
			
			item = new FormQuestionItem();
			item.setId("");
			item.setTitle(String.valueOf(respDate));
			item.setQuestionId(questId);
		} else if (questType.equals("HR")) {
			
			// The response text must be "HH:mm" (for example "14:30"); the parsed time is stored
			// as epoch milliseconds of that time on 1 January 1970 in the default time zone, so
			// the stored number shifts with the device's zone.
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
			try {
				item = new FormQuestionItem();
				// The item is created before parsing, so a failure here leaves the reference
				// pointing at a half-filled object; resetting it to null in the catch is what
				// keeps it from being returned.
				item.setTitle(String.valueOf(timeFormat.parse(respText).getTime()));
				item.setId("");
				item.setQuestionId(questId);
			} catch (ParseException e) {
				// An unparseable time drops the whole response: null is returned just as for an
				// unknown question type, so callers must already handle null.
				item = null;
			}
		}
		
		return item;
	}
	
	/**
	 * Lightweight item holding only the selected item id and its question id; fields whose
	 * elements are absent keep the object's defaults.
	 */
	public static FormQuestionItem parseAuditFormResponseListQuestionItemFromNode(Context context, Node node) {
		FormQuestionItem item = new FormQuestionItem();
		
		int n = node.getChildNodes().getLength();
		
		for (int i = 0; i < n; i++) {
			Node currentNode = node.getChildNodes().item(i);
			String itemValue = currentNode.getTextContent();
			
			// Either element name supplies the id; if both appear, the later one overwrites the
			// earlier.
			if (currentNode.getNodeName().equals("AppFormQItemId") || currentNode.getNodeName().equals("ItemId")) {
				item.setId(itemValue);
			} else if (currentNode.getNodeName().equals("AppFormQuestId")) {
				item.setQuestionId(itemValue);
			}
		}
		
		return item;
	}
	
	/**
	 * Links a structure to a form; both ids must be numeric or the parse throws.
	 */
	public static AuditFormStructure parseAuditFormStructureFromNode(Context context, Node node) {
		AuditFormStructure structure = new AuditFormStructure();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node currentNode = children.item(i);
			String itemValue = currentNode.getTextContent();
			
			if (currentNode.getNodeName().equals("StructItemId")) {
				structure.setId(Long.parseLong(itemValue));
			} else if (currentNode.getNodeName().equals("StructItemName")) {
				structure.setName(itemValue);
			} else if (currentNode.getNodeName().equals("AppFormId")) {
				structure.setFormId(Long.parseLong(itemValue));
			}
		}
		
		return structure;
	}

	
	/**
	 * Unlike Form, the project id is kept as the raw string, so non-numeric ids are accepted.
	 */
	public static InterventionProject parseInterventionProjectFromNode(Context context, Node node) {
		InterventionProject project = new InterventionProject();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node currentNode = children.item(i);
			String itemValue = currentNode.getTextContent();
			
			if (currentNode.getNodeName().equals("InterventionId")) {
				project.setId(itemValue);
				
			} else if (currentNode.getNodeName().equals("InterventionName")) {
				project.setName(itemValue);
				
			} else if (currentNode.getNodeName().equals("InterventionCategory")) {
				project.setCategory(itemValue);
				
			} else if (currentNode.getNodeName().equals("InterventionIsMap")) {
				// Only the exact lowercase text "true" sets the flag; "True" or "1" leave it
				// false.
				project.setMap("true".equals(itemValue));
			}
		}
		
		return project;
	}

	/**
	 * Richer form record for interventions: adds coordinates, theme, parent form and validation
	 * data. Any non-numeric id or coordinate throws and aborts the parse.
	 */
	public static Form parseInterventionFormFromNode(Context context, Node node) {
		Form form = new Form();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node currentNode = children.item(i);
			String itemValue = currentNode.getTextContent();
			
			if (currentNode.getNodeName().equals("AppFormId")) {
				form.setId(Long.parseLong(itemValue));
			} else if (currentNode.getNodeName().equals("AppFormTitle")) {
				form.setTitle(itemValue);
			} else if (currentNode.getNodeName().equals("StructItemId")) {
				form.setStructId(Long.parseLong(itemValue));
				
			} else if (currentNode.getNodeName().equals("InterventionId")) {
				form.setProjectId(itemValue);
			} else if (currentNode.getNodeName().equals("AppFormType")) {
				form.setType(itemValue);
			} else if (currentNode.getNodeName().equals("AppFormLogo")) {
				form.setLogo(itemValue);
			} else if (currentNode.getNodeName().equals("AppFormIntro")) {
				form.setDescription(itemValue);
				
			} else if (currentNode.getNodeName().equals("StructItemLatitude")) {
				// Double.parseDouble accepts strings like "48.85" but throws on an empty element.
				form.setLatitude(Double.parseDouble(itemValue));
			} else if (currentNode.getNodeName().equals("StructItemLongitude")) {
				form.setLongitude(Double.parseDouble(itemValue));
				
			} else if (currentNode.getNodeName().equals("StructItemName")) {
				form.setStructName(itemValue);
				
			} else if (currentNode.getNodeName().equals("AppResponseId")) {
				form.setResponseId(itemValue);
				
			} else if (currentNode.getNodeName().equals("InterventionThemeId")) {
				form.setThemeId(Long.parseLong(itemValue));
			} else if (currentNode.getNodeName().equals("FillFormId")) {
				form.setFillFormId(Long.parseLong(itemValue));
			} else if (currentNode.getNodeName().equals("AppResponseDate")) {
				// Dates arrive as SOAP date strings and are stored as longs via the shared helper
				// so every form date uses one format.
				form.setResponseDate(BaseWSControlImpl.getSOAPDateLong(itemValue));
				
			} else if (currentNode.getNodeName().equals("AnnuaireName")) {
				form.setUserName(itemValue);
				
			} else if (currentNode.getNodeName().equals("ThemeTitle")) {
				form.setThemeName(itemValue);
			}
			
			else if (currentNode.getNodeName().equals("AppFormScan")) {
				form.setScanResult(itemValue);
			} 
			
			else if (currentNode.getNodeName().equals("AppFormPereId")) {
				// FillFormId takes precedence over AppFormPereId: the parent id is used only while
				// the fill-form id is still 0, so the order of these two elements in the XML does
				// not matter unless FillFormId itself is 0.
				if (form.getFillFormId() == 0l)
					form.setFillFormId(Long.parseLong(itemValue));
			} 
			
			else if (currentNode.getNodeName().equals("AppResponseIdPere")) {
				form.setFillFormResponseId(itemValue);
			} 
			
			else if (currentNode.getNodeName().equals("AppResponseValideDate")) {
				form.setValidationDate(BaseWSControlImpl.getSOAPDateLong(itemValue));
			} 
			
			else if (currentNode.getNodeName().equals("Validator")) {
				form.setValidator(itemValue);
			}
			
			else if (currentNode.getNodeName().equals("AppFormIsUnique")) {
				// Same strict "true" comparison as the map flag.
				form.setUnique("true".equals(itemValue));
			}
		}
		
		return form;
	}

	/**
	 * Theme and project ids are parsed as longs, so an InterventionId that is not numeric fails
	 * here even though parseInterventionProjectFromNode accepts it.
	 */
	public static InterventionTheme parseInterventionThemeFromNode(Context context, Node node) {
		InterventionTheme theme = new InterventionTheme();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node currentNode = children.item(i);
			String itemValue = currentNode.getTextContent();
			
			if (currentNode.getNodeName().equals("ThemeId")) {
				theme.setId(Long.parseLong(itemValue));
				
			} else if (currentNode.getNodeName().equals("ThemeTitle")) {
				theme.setName(itemValue);
				
			} else if (currentNode.getNodeName().equals("InterventionId")) {
				theme.setProjectId(Long.parseLong(itemValue));
			}
		}
		
		return theme;
	}
	
	
	
	/**
	 * Campaign projects keep their id as a string, so no numeric check is applied.
	 */
	public static AuditProject parseCampaingProjectFromNode(Context context, Node node) {
		AuditProject project = new AuditProject();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node currentNode = children.item(i);
			String itemValue = currentNode.getTextContent();
			
			if (currentNode.getNodeName().equals("CertiProjetId")) {
				project.setId(itemValue);
			} else if (currentNode.getNodeName().equals("CertiProjetName")) {
				project.setName(itemValue);
			}
		}
		
		return project;
	}
	
	/**
	 * Campaign form mapping uses the Certi* names; StructItemLevel is an int and the ids are
	 * longs, so empty values throw.
	 */
	public static Form parseCompaingFormFromNode(Context context, Node node) {
		Form form = new Form();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node currentNode = children.item(i);
			String itemValue = currentNode.getTextContent();
			
			if (currentNode.getNodeName().equals("CertiProjetId")) {
				form.setProjectId(itemValue);
			} else if (currentNode.getNodeName().equals("CertiFormId")) {
				form.setId(Long.parseLong(itemValue));
			} else if (currentNode.getNodeName().equals("CertiFormTitle")) {
				form.setTitle(itemValue);
			} else if (currentNode.getNodeName().equals("StructItemId")) {
				form.setStructId(Long.parseLong(itemValue));
			} else if (currentNode.getNodeName().equals("StructItemName")) {
				form.setStructName(itemValue);
			} else if (currentNode.getNodeName().equals("StructItemLevel")) {
				form.setStructLevel(Integer.parseInt(itemValue));
			} else if (currentNode.getNodeName().equals("CertiResponseId")) {
				form.setResponseId(itemValue);
			} else if (currentNode.getNodeName().equals("CertiRespondor")) {
				form.setUserName(itemValue);
			} else if (currentNode.getNodeName().equals("CertiResponseDate")) {
				form.setResponseDate(BaseWSControlImpl.getSOAPDateLong(itemValue));
			}
		}
		
		return form;
	}

	/**
	 * Mirrors parseAuditFormQuestionFromNode with Certi* names and additionally records the owning
	 * form id.
	 */
	public static FormQuestion parseCompainingFormQuestionFromNode(Context context, Node node) {
		FormQuestion formQuestion = new FormQuestion();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node currentNode = children.item(i);
			String itemValue = currentNode.getTextContent();
			
			if (currentNode.getNodeName().equals("CertiFormId")) {
				formQuestion.setFormId(Long.parseLong(itemValue));
			} else if (currentNode.getNodeName().equals("CertiFormQuestId")) {
				formQuestion.setId(itemValue);
			} else if (currentNode.getNodeName().equals("CertiFormQuestTypeId")) {
				formQuestion.setType(itemValue);
				
			} else if (currentNode.getNodeName().equals("CertiFormQuestIdPere")) {
				formQuestion.setItemIdPere(itemValue);
			} else if (currentNode.getNodeName().equals("CertiFormQuestTitle")) {
				formQuestion.setTitle(itemValue);
				
			} else if (currentNode.getNodeName().equals("CertiFormQuestChildType")) {
				formQuestion.setChildType(Integer.parseInt(itemValue));
			} else if (currentNode.getNodeName().equals("CertiFormQuestFile")) {
				formQuestion.setFile(itemValue);
			} else if (currentNode.getNodeName().equals("CertiFormQuestIsObli")) {
				formQuestion.setIsRequired(itemValue);
			} else if (currentNode.getNodeName().equals("CertiFormQuestDisplay")) {
				formQuestion.setDisplayType(itemValue);
			} else if (currentNode.getNodeName().equals("CertiFormQuestNext")) {
				formQuestion.setNext(itemValue);
			} else if (currentNode.getNodeName().equals("CertiFormQuestPhotoSize")) {
				formQuestion.setPhotoSize(Integer.parseInt(itemValue));
			}
			
			else if (currentNode.getNodeName().equals("CertiFormCategory")) {
				formQuestion.setCategoryId(itemValue);
			}
		}
		
		return formQuestion;
	}

	/**
	 * Campaign item parser; unlike the audit one it records the form id and has no profile item
	 * id.
	 */
	public static FormQuestionItem parseCompaingItemFromNode(Context context, Node node) {
		FormQuestionItem item = new FormQuestionItem();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node currentNode = children.item(i);
			String itemValue = currentNode.getTextContent();
			
			if (currentNode.getNodeName().equals("CertiFormQItemId")) {
				item.setId(itemValue);
			} else if (currentNode.getNodeName().equals("CertiFormId")) {
				item.setFormId(Long.parseLong(itemValue));
			} else if (currentNode.getNodeName().equals("CertiFormQuestId")) {
				item.setQuestionId(itemValue);
			} else if (currentNode.getNodeName().equals("CertiFormQItemValue")) {
				item.setItemValue(itemValue);
			} else if (currentNode.getNodeName().equals("CertiFormQItemText")) {
				item.setTitle(itemValue);
			} else if (currentNode.getNodeName().equals("CertiFormQItemIdPere")) {
				item.setItemIdPere(itemValue);
			} else if (currentNode.getNodeName().equals("ItemType")) {
				item.setItemType(itemValue);
			}
		}
		
		return item;
	}

	/**
	 * Same (question id, item id) contract as the audit version, using the Certi* element names.
	 */
	public static Pair<String, String> parseCompaingFormQuestionLinkedItemFromNode(Context context, Node node) {
		Pair<String, String> linkedItem = new Pair<String, String>("", "");
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node currentNode = children.item(i);
			String itemValue = currentNode.getTextContent();
			
			if (currentNode.getNodeName().equals("CertiFormQuestId")) {
				linkedItem = new Pair<String, String>(itemValue, linkedItem.second);
			} else if (currentNode.getNodeName().equals("CertiFormQItemId")) {
				linkedItem = new Pair<String, String>(linkedItem.first, itemValue);
			}
		}
		
		return linkedItem;
	}

	/**
	 * Campaign counterpart of the audit response parser, reading the Certi* element names; the
	 * same type groups, "0" date default and null results apply.
	 */
	public static FormQuestionItem parseCompaingFormResponseListQuestionFromNode(Context context, Node node) {
		FormQuestionItem item = null;
		String questType = "";
		String questId = "";
		String respText = "";
		String respItemId = "";
		long respDate = 0l;
		
		int n = node.getChildNodes().getLength();
		
		for (int i = 0; i < n; i++) {
			Node currentNode = node.getChildNodes().item(i);
			String itemValue = currentNode.getTextContent();
			
			if (currentNode.getNodeName().equals("CertiFormQuestId")) {
				questId = itemValue;
			} else if (currentNode.getNodeName().equals("CertiFormQuestTitle")) {
				// the question title is not part of the response
			} else if (currentNode.getNodeName().equals("CertiFormQuestTypeId")) {
				questType = itemValue;
			} else if (currentNode.getNodeName().equals("CertiFormRespText")) {
				respText = itemValue;
			} else if (currentNode.getNodeName().equals("CertiFormRespDate")) {
				respDate = BaseWSControlImpl.getSOAPDateLong(itemValue);
			} else if (currentNode.getNodeName().equals("CertiFormQItemId") 
					|| currentNode.getNodeName().equals("ItemId")) {
				respItemId = itemValue;
			}
		}
		
		// Type groups must stay in step with the audit variant above; adding a type in only one
		// place makes the two sources disagree.
		if (questType.equals("TX")
				|| questType.equals("TM")
				|| questType.equals("RC")
				|| questType.equals("QC")
				|| questType.equals("BC")
				|| questType.equals("SI")
				|| questType.equals("UD")
				|| questType.equals("DD")
				|| questType.equals("UP")) {
			
			item = new FormQuestionItem();
			item.setTitle(respText);
			item.setId("");
			item.setQuestionId(questId);
		} else if (questType.equals("RB")
				|| questType.equals("DL")
				|| questType.equals("IQ")
				|| questType.equals("EE")
				|| questType.equals("CR")
				|| questType.equals("EM")
				|| questType.equals("RI")) {
			
			item = new FormQuestionItem();
			item.setId(respItemId);
			item.setTitle(respText);
			item.setQuestionId(questId);
		} else if (questType.equals("DT")) {
			
			item = new FormQuestionItem();
			item.setId("");
			item.setTitle(String.valueOf(respDate));
			item.setQuestionId(questId);
		} else if (questType.equals("HR")) {
			
			// Same "HH:mm" rule as the audit variant: the value becomes epoch milliseconds on 1
			// January 1970 in the default time zone, and a parse failure makes the method return
			// null.
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
			try {
				item = new FormQuestionItem();
				item.setTitle(String.valueOf(timeFormat.parse(respText).getTime()));
				item.setId("");
				item.setQuestionId(questId);
			} catch (ParseException e) {
				item = null;
			}
		}
		
		return item;
	}

	/**
	 * Campaign counterpart of the id-only response item; either id element may supply the id, and
	 * the last one seen wins.
	 */
	public static FormQuestionItem parseCampaingResponseListQuestionItemFromNode(Context context, Node node) {
		FormQuestionItem item = new FormQuestionItem();
		
		int n = node.getChildNodes().getLength();
		
		for (int i = 0; i < n; i++) {
			Node currentNode = node.getChildNodes().item(i);
			String itemValue = currentNode.getTextContent();
			
			if (currentNode.getNodeName().equals("CertiFormQItemId") || currentNode.getNodeName().equals("ItemId")) {
				item.setId(itemValue);
			} else if (currentNode.getNodeName().equals("CertiFormQuestId")) {
				item.setQuestionId(itemValue);
			}
		}
		
		return item;
	}
}
