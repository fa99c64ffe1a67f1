/*
 * Converts SOAP response elements, already parsed into a W3C DOM tree, into the app's CRM model
 * objects, with one static method per element kind and no shared state, so the methods can be
 * called in any order. Most methods create an empty model object, walk only the element's direct
 * children, compare each child's node name with fixed, case-sensitive tag names and pass its text
 * to the matching setter. Numbers go through the standard Java parsers, flags are true only for
 * the exact text "true", and dates go through BaseWSControlImpl. Children that match no tag, such
 * as whitespace text nodes, are skipped, and a number that fails to parse throws out of the method
 * unless that branch catches it. The response-list methods first collect values and then let a
 * question type code choose which value becomes the answer, and some of them can return null.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;

import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.crm.AuditProject;
import com.pribedor.placeapp.objects.crm.Company;
import com.pribedor.placeapp.objects.crm.Contact;
import com.pribedor.placeapp.objects.crm.Project;
import com.pribedor.placeapp.objects.crm.ProjectBill;
import com.pribedor.placeapp.objects.crm.ProjectBillLine;
import com.pribedor.placeapp.objects.crm.ProjectQuote;
import com.pribedor.placeapp.objects.crm.ProjectQuoteLine;
import com.pribedor.placeapp.objects.crm.ProjectTeam;
import com.pribedor.placeapp.objects.crm.Task;
import com.pribedor.placeapp.objects.crm.TaskNextStep;
import com.pribedor.placeapp.objects.crm.TaskTeam;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import android.util.Pair;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.AuditFormStructure;
import com.pribedor.placeapp.objects.crm.InterventionProject;
import com.pribedor.placeapp.objects.crm.InterventionTheme;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import com.pribedor.placeapp.objects.crm.CDQuestionItem;
import com.pribedor.placeapp.objects.crm.Fournisseur;
import com.pribedor.placeapp.objects.crm.LQQuestionItem;
import com.pribedor.placeapp.objects.crm.MenuItem;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.pribedor.placeapp.objects.crm.Ads;
import com.pribedor.placeapp.objects.crm.AdsCategory;
import com.pribedor.placeapp.objects.crm.AdsLocation;
import com.pribedor.placeapp.objects.crm.Media;
import com.pribedor.placeapp.objects.crm.MediaField;
import com.pribedor.placeapp.objects.crm.MediaSequence;
import com.pribedor.placeapp.objects.crm.OvourageDoc;
import com.pribedor.placeapp.objects.crm.OvourageRequest;
import com.pribedor.placeapp.objects.crm.OvourageStructure;
import com.pribedor.placeapp.objects.crm.OvourageZone;
import android.graphics.Color;
import com.pribedor.placeapp.objects.crm.AdsMessage;
import com.pribedor.placeapp.objects.crm.AdsPhoto;
import com.pribedor.placeapp.objects.crm.DigitalGraphic;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.Game;
import com.pribedor.placeapp.objects.crm.GameQuestion;
import com.pribedor.placeapp.objects.crm.GameResponse;
import com.pribedor.placeapp.objects.crm.GraphicColumn;
import com.pribedor.placeapp.objects.crm.GraphicColumnData;
import com.pribedor.placeapp.objects.crm.SMS;
import com.pribedor.placeapp.objects.crm.SMSRecipient;
import com.pribedor.placeapp.objects.crm.SMSRecipientList;
import com.pribedor.placeapp.objects.crm.Alert;
import com.pribedor.placeapp.objects.crm.AlertSignal;
import com.pribedor.placeapp.objects.crm.Event;
import com.pribedor.placeapp.objects.crm.EventCategory;
import com.pribedor.placeapp.objects.crm.FormStep;
import com.pribedor.placeapp.objects.AdsFAQ;
import com.pribedor.placeapp.objects.crm.Booking;
import com.pribedor.placeapp.objects.crm.CAB;
import com.pribedor.placeapp.objects.crm.ProfileAlert;
import com.pribedor.placeapp.objects.crm.ProfileAlertLine;
import com.pribedor.placeapp.objects.crm.TimeSheet;
import java.util.Date;
import com.pribedor.placeapp.controls.ws.intel.AccessTask;
import com.pribedor.placeapp.objects.crm.DR;
import com.pribedor.placeapp.objects.crm.DRAnswer;
import com.pribedor.placeapp.objects.crm.DRConfigObject;
import com.pribedor.placeapp.objects.crm.DRData;
import com.pribedor.placeapp.objects.crm.FXConfig;
import com.pribedor.placeapp.objects.crm.FormQuestionResponse;
import com.pribedor.placeapp.objects.crm.SpecificModuleHS;
import com.pribedor.placeapp.objects.crm.SpecificModulePL;
import com.pribedor.placeapp.objects.crm.SpecificModuleSM;
import com.pribedor.placeapp.objects.crm.intel.IntelQuestion;
import com.pribedor.placeapp.objects.crm.intel.IntelResponse;

// Static helpers that read XML DOM nodes and build the matching CRM objects
// from their child element values.
public class XMLParseUtils {	
	
	/**
	 * Builds a Contact from a contact element. Each child is tested against the chain once, and a
	 * tag that repeats overwrites the earlier value, so the last occurrence wins. ContactId is
	 * parsed without any guard, so an empty or non-numeric id throws NumberFormatException and no
	 * contact is returned. Only CompanyId is checked for length, so a contact without a company
	 * keeps the Contact default company id. All text fields are passed through unchanged,
	 * including empty strings.
	 */
	public static Contact parseContactFromNode(Context context, Node node, Map<Long, Long> companyMap) {
		NodeList childList = node.getChildNodes();
		Contact contact = new Contact();
		// getChildNodes also returns text nodes such as the whitespace between elements. Their
		// node name is #text, which matches no branch, so they are passed over without effect.
		for (int i = 0; i < childList.getLength(); i++) {
			Node n = childList.item(i);
			// getTextContent joins the text of the child and everything below it, so a child that
			// itself held elements would give their concatenated text as one value.
			String value = n.getTextContent();
			if (n.getNodeName().equals("ContactId")) {
				// No length check here, unlike CompanyId further down: an empty ContactId element
				// throws NumberFormatException to the caller.
				contact.setId(Long.parseLong(value));
			} else if (n.getNodeName().equals("ContactCivilite")) {
				contact.setCilvilite(value);
			} else if (n.getNodeName().equals("ContactFirstName")) {
				contact.setFirstName(value);
			} else if (n.getNodeName().equals("ContactLastName")) {
				contact.setLastName(value);
			} else if (n.getNodeName().equals("ContactMail")) {
				contact.setEmail(value);
			} else if (n.getNodeName().equals("ContactTel")) {
				contact.setTel(value);
			} else if (n.getNodeName().equals("ContactTel2")) {
				contact.setTel2(value);
			} else if (n.getNodeName().equals("CompanyId")) {
				// An empty CompanyId means the element has no company value. Skipping the parse
				// avoids NumberFormatException on "" and leaves the default id.
				if (value.length() > 0) {
					contact.setCompanyId(Long.parseLong(value));
				}
			} else if (n.getNodeName().equals("CompanyNom")) {
				contact.setCompanyName(value);
			} else if (n.getNodeName().equals("FonctionNom")) {
				contact.setFunctionName(value);
			} else if (n.getNodeName().equals("CompanyAdresse")) {
				contact.setCompanyAddress(value);
			} else if (n.getNodeName().equals("CompanyVille")) {
				contact.setCompanyVille(value);
			} else if (n.getNodeName().equals("CompanyZip")) {
				contact.setCompanyZip(value);
			}
		}
		return contact;
	}
	
	/**
	 * Builds a Company from a company element. Both CompanyId and CompCategorieId go through
	 * Long.parseLong without a guard, so an empty category element throws NumberFormatException
	 * out of the method, whereas parseContactFromNode tolerates an empty CompanyId. Name, address,
	 * city, zip, phone and mail are copied as text.
	 */
	public static Company parseCompanyFromNode(Context context, Node node) {
		Company comp = new Company();
		NodeList childList = node.getChildNodes();
		for (int i = 0; i < childList.getLength(); i++) {
			Node n = childList.item(i);
			String value = n.getTextContent();
			if (n.getNodeName().equals("CompanyId")) {
				comp.setId(Long.parseLong(value));
			} else if (n.getNodeName().equals("CompanyNom")) {
				comp.setName(value);
			} else if (n.getNodeName().equals("CompCategorieName")) {
				comp.setCategoryName(value);
			} else if (n.getNodeName().equals("CompCategorieId")) {
				comp.setCategoryId(Long.parseLong(value));
			} else if (n.getNodeName().equals("CompanyAdresse")) {
				comp.setAddress(value);
			} else if (n.getNodeName().equals("CompanyVille")) {
				comp.setVille(value);
			} else if (n.getNodeName().equals("CompanyZip")) {
				comp.setZip(value);
			} else if (n.getNodeName().equals("CompanyTel")) {
				comp.setTel(value);
			} else if (n.getNodeName().equals("CompanyMail")) {
				comp.setEmail(value);
			} 
		}
		
		return comp;
	}
	
	/**
	 * Builds a Project from a project element. Status is parsed as int while step and priority are
	 * parsed as long, so a value such as 3000000000 is accepted as a priority but would throw as a
	 * status. CompanyId and ContactId are optional and skipped when empty. Every other numeric tag
	 * must hold a number, or the whole project fails with NumberFormatException.
	 */
	public static Project parseProjectFromNode(Context context, Node node, Map<Long, Long> contactMap, Map<Long, Long> companyMap) {
		Project project = new Project();
		NodeList childList = node.getChildNodes();
		for (int i = 0; i < childList.getLength(); i++) {
			Node n = childList.item(i);
			String value = n.getTextContent();
			if (n.getNodeName().equals("ProjetId")) {
				project.setId(Long.parseLong(value));
			} else if (n.getNodeName().equals("ProjetName")) {
				project.setName(value);
			} else if (n.getNodeName().equals("ProjetDateBegin")) {
				// The SOAP date text becomes the long stored as the begin date; the conversion
				// itself lives in BaseWSControlImpl.getSOAPDateLong.
				project.setDateBegin(BaseWSControlImpl.getSOAPDateLong(value));
			} else if (n.getNodeName().equals("ProjetStatut")) {
				project.setStatus(Integer.parseInt(value));
			} else if(n.getNodeName().equals("ProjectComment")) {
				project.setProjectComment(value);
			} else if (n.getNodeName().equals("ProjetStepId")) {
				project.setStepId(Long.parseLong(value));
			} else if (n.getNodeName().equals("ProjetPriorityLevel")) {
				project.setPriorityLevel(Long.parseLong(value));
			} else if (n.getNodeName().equals("CompanyId")) {
				// Empty company and contact ids are skipped, so a project element with blank ids
				// still parses and keeps the Project default ids.
				if (value.length() > 0) {
					project.setCompanyId(Long.parseLong(value));
				}
			} else if (n.getNodeName().equals("CompanyNom")) {
				project.setCompanyName(value);
			} else if (n.getNodeName().equals("ContactId")) {
				if (value.length() > 0) {
					project.setContactId(Long.parseLong(value));
				}
			} else if (n.getNodeName().equals("contact")) {
				project.setContactName(value);
			} else if (n.getNodeName().equals("FonctionNom")) {
				project.setFunctionName(value);
			} else if (n.getNodeName().equals("manager")) {
				project.setManagerName(value);
			}
		}
		return project;
	}
	
	/**
	 * Builds a ProjectQuote. Only the ids and DevisStatut are parsed as numbers. The totals
	 * DevisTotalHT and DevisTotalTTC, the conditions and the currency sign are handed to the
	 * setters as received text, so no decimal format is imposed on them here. DevisDateEmission
	 * and DevisDateSend are converted through BaseWSControlImpl.getSOAPDateLong.
	 */
	public static ProjectQuote parseProjectQuoteFromNode(Context context, Node node) {
		ProjectQuote quote = new ProjectQuote();
		NodeList childList = node.getChildNodes();
		for (int i = 0; i < childList.getLength(); i++) {
			Node n = childList.item(i);
			String value = n.getTextContent();
			if (n.getNodeName().equals("DevisId")) {
				quote.setId(Long.parseLong(value));
			} else if (n.getNodeName().equals("DevisReference")) {
				quote.setReference(value);
			} else if (n.getNodeName().equals("DevisDateEmission")) {
				// The emission date is stored as the quote's validate date; no separate emission
				// field is filled.
				quote.setValidateDate(BaseWSControlImpl.getSOAPDateLong(value));
			} else if (n.getNodeName().equals("DevisStatut")) {
				quote.setStatus(Integer.parseInt(value));
			} else if (n.getNodeName().equals("CreatorName")) {
				quote.setCreatorName(value);
			} else if (n.getNodeName().equals("DeviseSigle")) {
				quote.setMoneyUnit(value);
			} else if (n.getNodeName().equals("FactureCategorieName")) {
				quote.setCategoryName(value);
			} else if (n.getNodeName().equals("DevisCondition")) {
				quote.setCondition(value);
			} else if (n.getNodeName().equals("DevisTotalHT")) {
				// Totals are stored as the received text with no numeric check, so whatever format
				// the server sends reaches the ProjectQuote as is.
				quote.setTotalHT(value);
			} else if (n.getNodeName().equals("DevisTotalTTC")) {
				quote.setTotalTTC(value);
			} else if (n.getNodeName().equals("DevisConditionPay")) {
				quote.setPayCondition(value);
			} else if (n.getNodeName().equals("DevisDateSend")) {
				quote.setSendDate(BaseWSControlImpl.getSOAPDateLong(value));
			} else if (n.getNodeName().equals("ProjetId")) {
				// ProjetId links the quote to its project and has no empty check, so a blank value
				// throws.
				quote.setProjectId(Long.parseLong(value));
			} else if (n.getNodeName().equals("thecontact")) {
				quote.setContactName(value);
			}
		}
		return quote;
	}
		
	/**
	 * Builds one ProjectQuoteLine. Unit price, tax, final price and quantity are kept as text, so
	 * a decimal quantity such as 2.5 never meets an integer parser. Only DevisLineId and DevisId,
	 * the id of the quote the line belongs to, must be numeric.
	 */
	public static ProjectQuoteLine parseProjectQuoteLineFromNode(Context context, Node node) {
		ProjectQuoteLine qouteLine = new ProjectQuoteLine();
		NodeList childList = node.getChildNodes();
		for (int i = 0; i < childList.getLength(); i++) {
			Node n = childList.item(i);
			String value = n.getTextContent();
			if (n.getNodeName().equals("DevisLineId")) {
				qouteLine.setId(Long.parseLong(value));
			} else if (n.getNodeName().equals("DevisId")) {
				qouteLine.setQuoteId(Long.parseLong(value));
			} else if (n.getNodeName().equals("DevisLineName")) {
				qouteLine.setName(value);
			} else if (n.getNodeName().equals("DevisLinePriceUnit")) {
				qouteLine.setPriceUnit(value);
			} else if (n.getNodeName().equals("DevisLineTax")) {
				qouteLine.setTax(value);
			} else if (n.getNodeName().equals("DevisLinePriceFinal")) {
				qouteLine.setPriceFinal(value);
			} else if (n.getNodeName().equals("DevisLineQuantite")) {
				qouteLine.setQuantity(value);
			}
		}
		return qouteLine;
	}
	
	/**
	 * Builds a ProjectBill. Money fields stay as text, as in the quote parser, while
	 * FactureNbRelance is parsed as int, so an empty count throws NumberFormatException. The bill
	 * takes its reference from DevisReference and its send date from DevisDateSend, the same tag
	 * names the quote parser uses. Its own Facture tags supply the payment date, the emitter, the
	 * receiver and the SIRET text.
	 */
	public static ProjectBill parseProjectBillFromNode(Context context, Node node) {
		ProjectBill bill = new ProjectBill();
		NodeList childList = node.getChildNodes();
		for (int i = 0; i < childList.getLength(); i++) {
			Node n = childList.item(i);
			String value = n.getTextContent();
			if (n.getNodeName().equals("FactureId")) {
				bill.setId(Long.parseLong(value));
			} else if (n.getNodeName().equals("FactureDateEmission")) {
				bill.setValidateDate(BaseWSControlImpl.getSOAPDateLong(value));
			} else if (n.getNodeName().equals("FactureStatut")) {
				bill.setStatus(Integer.parseInt(value));
			} else if (n.getNodeName().equals("CreatorName")) {
				bill.setCreatorName(value);
			} else if (n.getNodeName().equals("DeviseSigle")) {
				bill.setMoneyUnit(value);
			} else if (n.getNodeName().equals("FactureCategorieName")) {
				bill.setCategoryName(value);
			} else if (n.getNodeName().equals("FactureDatePay")) {
				bill.setPayDate(BaseWSControlImpl.getSOAPDateLong(value));
			} else if (n.getNodeName().equals("DevisReference")) {
				bill.setReference(value);
			} else if (n.getNodeName().equals("FactureEmetteurNom")) {
				bill.setTransmitterName(value);
			} else if (n.getNodeName().equals("FactureEmetteurAdress")) {
				bill.setTransmitterAddress(value);
			} else if (n.getNodeName().equals("FactureReceveurNom")) {
				bill.setReceiverName(value);
			} else if (n.getNodeName().equals("FactureReceveurAdress")) {
				bill.setReceiverAddress(value);
			} else if (n.getNodeName().equals("FactureSIRET")) {
				bill.setSiret(value);
			} else if (n.getNodeName().equals("FactureCondition")) {
				bill.setCondition(value);
			} else if (n.getNodeName().equals("FactureTotalHT")) {
				bill.setTotalHT(value);
			} else if (n.getNodeName().equals("FactureTotalTTC")) {
				bill.setTotalTTC(value);
			} else if (n.getNodeName().equals("FactureConditionPay")) {
				bill.setPayCondition(value);
			} else if (n.getNodeName().equals("FactureExternalCode")) {
				bill.setExternalCode(value);
			} else if (n.getNodeName().equals("FactureNbRelance")) {
				// Integer.parseInt accepts "0" or "3" but throws on an empty element, which aborts
				// the whole bill.
				bill.setRelanceNb(Integer.parseInt(value));
			} else if (n.getNodeName().equals("FactureTitle")) {
				bill.setTitle(value);
			} else if (n.getNodeName().equals("DevisDateSend")) {
				bill.setSendDate(BaseWSControlImpl.getSOAPDateLong(value));
			} else if (n.getNodeName().equals("ProjetId")) {
				bill.setProjectId(Long.parseLong(value));
			} else if (n.getNodeName().equals("thecontact")) {
				bill.setContactName(value);
			}
		}
		return bill;
	}
	
	/**
	 * Builds one ProjectBillLine tied to its bill through FactureId. Prices, tax and quantity are
	 * passed on as text, and only the two ids are parsed.
	 */
	public static ProjectBillLine parseProjectBillLineFromNode(Context context, Node node) {
		ProjectBillLine billLine = new ProjectBillLine();
		NodeList childList = node.getChildNodes();
		for (int i = 0; i < childList.getLength(); i++) {
			Node n = childList.item(i);
			String value = n.getTextContent();
			if (n.getNodeName().equals("FactureLineId")) {
				billLine.setId(Long.parseLong(value));
			} else if (n.getNodeName().equals("FactureId")) {
				billLine.setBillId(Long.parseLong(value));
			} else if (n.getNodeName().equals("FactureLineName")) {
				billLine.setName(value);
			} else if (n.getNodeName().equals("FactureLinePriceUnit")) {
				billLine.setPriceUnit(value);
			} else if (n.getNodeName().equals("FactureLineTax")) {
				billLine.setTax(value);
			} else if (n.getNodeName().equals("FactureLinePriceFinal")) {
				billLine.setPriceFinal(value);
			} else if (n.getNodeName().equals("FactureLineQuantite")) {
				billLine.setQuantity(value);
			}
		}
		return billLine;
	}

	/**
	 * Builds a ProjectTeam member: AnnuaireId becomes the member id and ProjetId the owning
	 * project, both parsed as long. Name, phone and e-mail are text.
	 */
	public static ProjectTeam parseProjectTeamFromNode(Context context, Node node) {
		ProjectTeam team = new ProjectTeam();
		NodeList childList = node.getChildNodes();
		for (int i = 0; i < childList.getLength(); i++) {
			Node n = childList.item(i);
			String value = n.getTextContent();
			if (n.getNodeName().equals("AnnuaireId")) {
				team.setId(Long.parseLong(value));
			} else if (n.getNodeName().equals("ProjetId")) {
				team.setProjectId(Long.parseLong(value));
			} else if (n.getNodeName().equals("AnnuaireName")) {
				team.setName(value);
			} else if (n.getNodeName().equals("AnnuaireTel")) {
				team.setTel(value);
			} else if (n.getNodeName().equals("AnnuaireEmail")) {
				team.setEmail(value);
			}
		}
		return team;
	}
	
	/**
	 * Reads only AnnuaireId and AnnuaireName and skips every other child. A richer element
	 * carrying phone or project tags can therefore be passed in, and those extra values are simply
	 * dropped.
	 */
	public static TaskTeam parseTaskTeamFromNode(Context context, Node node) {
		TaskTeam taskTeam = new TaskTeam();
		NodeList childList = node.getChildNodes();
		for (int i = 0; i < childList.getLength(); i++) {
			Node n = childList.item(i);
			String value = n.getTextContent();
			if (n.getNodeName().equals("AnnuaireId")) {
				taskTeam.setId(Long.parseLong(value));
			} else if (n.getNodeName().equals("AnnuaireName")) {
				taskTeam.setName(value);
			}
		}
		return taskTeam;
	}
	
	/**
	 * Builds a TaskNextStep. ProjectActionOrder is parsed as int, so an order above 2147483647 or
	 * an empty order throws. ProjectActionType stays as text.
	 */
	public static TaskNextStep parseTaskNextStepFromNode(Context context, Node node) {
		TaskNextStep taskNextStep = new TaskNextStep();
		NodeList childList = node.getChildNodes();
		for (int i = 0; i < childList.getLength(); i++) {
			Node n = childList.item(i);
			String value = n.getTextContent();
			if (n.getNodeName().equals("ProjectActionId")) {
				taskNextStep.setId(Long.parseLong(value));
			} else if (n.getNodeName().equals("ProjectActionName")) {
				taskNextStep.setName(value);
			}  else if (n.getNodeName().equals("ProjectActionOrder")) {
				taskNextStep.setOrder(Integer.parseInt(value));
			} else if (n.getNodeName().equals("ProjectActionType")) {
				taskNextStep.setActionType(value);
			}
		}
		return taskNextStep;
	}
	
	
	/**
	 * Builds a Task from an action element, mapping project, status, dates and team. ActionHour
	 * and ActionMinute are stored as separate ints beside the ActionDate long and are not combined
	 * here. ActionEstimatedTime is a float, so 1.5 keeps its fraction. Unlike the two-argument
	 * overload, this version does not read OuvrageName or OuvrageId, so those children are
	 * skipped.
	 */
	public static Task parseTaskFromNode(Context context, Node node, Map<Long, Long> actionStepMap) {
		Task task = new Task();
		NodeList childList = node.getChildNodes();
		for (int i = 0; i < childList.getLength(); i++) {
			Node n = childList.item(i);
			String value = n.getTextContent();
			if (n.getNodeName().equals("ProjetId")) {
				task.setProjectId(Long.parseLong(value));
			} else if (n.getNodeName().equals("ActionStatut")) {
				// Status and, further down, priority are ints; an empty value throws
				// NumberFormatException.
				task.setStatus(Integer.parseInt(value));
			} else if (n.getNodeName().equals("ActionDate")) {
				task.setActionDate(BaseWSControlImpl.getSOAPDateLong(value));
			} else if (n.getNodeName().equals("ActionHour")) {
				task.setHour(Integer.parseInt(value));
			} else if (n.getNodeName().equals("ActionMinute")) {
				task.setMinute(Integer.parseInt(value));
			} else if (n.getNodeName().equals("action")) {
				task.setAction(value);
			} else if (n.getNodeName().equals("begindate")) {
				task.setBeginDate(BaseWSControlImpl.getSOAPDateLong(value));
			} else if (n.getNodeName().equals("enddate")) {
				task.setEndDate(BaseWSControlImpl.getSOAPDateLong(value));
			} else if (n.getNodeName().equals("Actionid")) {
				task.setId(Long.parseLong(value));
			} else if (n.getNodeName().equals("ProjectActionId")) {
				task.setProjectActionId(Long.parseLong(value));
			} else if (n.getNodeName().equals("ProjetName")) {
				task.setProjectName(value);
			} else if (n.getNodeName().equals("CompanyNom")) {
				task.setCompanyName(value);
			} else if (n.getNodeName().equals("AnnuaireId")) {
				task.setTeamId(Long.parseLong(value));
			} else if (n.getNodeName().equals("AnnuaireName")) {
				task.setTeamName(value);
			} else if  (n.getNodeName().equals("ActionAction")) {
				task.setComment(value);
			} else if (n.getNodeName().equals("ActionType")) {
				task.setActionType(value);
			} else if (n.getNodeName().equals("ActionPriority")) {
				task.setPriority(Integer.parseInt(value));
			} else if (n.getNodeName().equals("ActionEstimatedTime")) {
				// Float.parseFloat takes values such as 2 or 0.75; an empty estimate throws.
				task.setEstimationTime(Float.parseFloat(value));
			}
		}
		return task;
	}
	
	/**
	 * Same mapping as the overload that takes actionStepMap, plus two tags: OuvrageName, which
	 * shares the project name field with ProjetName, and OuvrageId, stored through setOvourageId.
	 * Callers choose between the two overloads by passing or omitting the map argument.
	 */
	public static Task parseTaskFromNode(Context context, Node node) {
		Task task = new Task();
		NodeList childList = node.getChildNodes();
		for (int i = 0; i < childList.getLength(); i++) {
			Node n = childList.item(i);
			String value = n.getTextContent();
			if (n.getNodeName().equals("ProjetId")) {
				task.setProjectId(Long.parseLong(value));
			} else if (n.getNodeName().equals("ActionStatut")) {
				task.setStatus(Integer.parseInt(value));
			} else if (n.getNodeName().equals("ActionDate")) {
				task.setActionDate(BaseWSControlImpl.getSOAPDateLong(value));
			} else if (n.getNodeName().equals("ActionHour")) {
				task.setHour(Integer.parseInt(value));
			} else if (n.getNodeName().equals("ActionMinute")) {
				task.setMinute(Integer.parseInt(value));
			} else if (n.getNodeName().equals("action")) {
				task.setAction(value);
			} else if (n.getNodeName().equals("begindate")) {
				task.setBeginDate(BaseWSControlImpl.getSOAPDateLong(value));
			} else if (n.getNodeName().equals("enddate")) {
				task.setEndDate(BaseWSControlImpl.getSOAPDateLong(value));
			} else if (n.getNodeName().equals("Actionid")) {
				task.setId(Long.parseLong(value));
			} else if (n.getNodeName().equals("ProjectActionId")) {
				task.setProjectActionId(Long.parseLong(value));
			} else if (n.getNodeName().equals("ProjetName") || n.getNodeName().equals("OuvrageName")) {
				task.setProjectName(value);
			} else if (n.getNodeName().equals("CompanyNom")) {
				task.setCompanyName(value);
			} else if (n.getNodeName().equals("AnnuaireId")) {
				task.setTeamId(Long.parseLong(value));
			} else if (n.getNodeName().equals("AnnuaireName")) {
				task.setTeamName(value);
			} else if  (n.getNodeName().equals("ActionAction")) {
				task.setComment(value);
			} else if (n.getNodeName().equals("ActionType")) {
				task.setActionType(value);
			} else if (n.getNodeName().equals("OuvrageId")) {
				task.setOvourageId(Long.parseLong(value));
			} else if (n.getNodeName().equals("ActionPriority")) {
				task.setPriority(Integer.parseInt(value));
			} else if (n.getNodeName().equals("ActionEstimatedTime")) {
				task.setEstimationTime(Float.parseFloat(value));
			}
		}
		return task;
	}
	
	/**
	 * Builds an AuditProject. ProjetId is handed over as the raw string rather than parsed, so a
	 * blank or non-numeric id does not throw here, unlike the numeric project ids elsewhere in
	 * this class.
	 */
	public static AuditProject parseAuditProjectFromNode(Context context, Node node) {
		AuditProject project = new AuditProject();
		NodeList childList = node.getChildNodes();
		for (int i = 0; i < childList.getLength(); i++) {
			Node n = childList.item(i);
			String value = n.getTextContent();
			if (n.getNodeName().equals("ProjetId")) {
				project.setId(value);
			} else if (n.getNodeName().equals("ProjetName")) {
				project.setName(value);
			}
		}
		return project;
	}
	
	/**
	 * Builds an audit Form. AppFormId and StructItemId must be numeric, ProjetId stays a string,
	 * and AppFormIntro becomes the description.
	 */
	public static Form parseAuditFormFromNode(Context context, Node node) {
		Form form = new Form();
		NodeList childList = node.getChildNodes();
		for (int i = 0; i < childList.getLength(); i++) {
			Node n = childList.item(i);
			String value = n.getTextContent();
			if (n.getNodeName().equals("AppFormId")) {
				form.setId(Long.parseLong(value));
			} else if (n.getNodeName().equals("AppFormTitle")) {
				form.setTitle(value);
			} else if (n.getNodeName().equals("StructItemId")) {
				form.setStructId(Long.parseLong(value));
			} else if (n.getNodeName().equals("ProjetId")) {
				form.setProjectId(value);
			} else if (n.getNodeName().equals("AppFormType")) {
				form.setType(value);
			} else if (n.getNodeName().equals("AppFormLogo")) {
				form.setLogo(value);
			} else if (n.getNodeName().equals("AppFormIntro")) {
				form.setDescription(value);
			}
		}
		return form;
	}
	
	
	
	/**
	 * Reads the same tags as parseAuditFormFromNode plus AppResponseId, stored as a string, which
	 * ties the form to a stored response.
	 */
	public static Form parseAuditValideFormFromNode(Context context, Node node) {
		Form form = new Form();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node currentNode = children.item(i);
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
	 * Builds an audit FormQuestion. Ids, type code, IdPere value, required flag and next pointer
	 * are all kept as strings. Only AppFormQuestChildType and AppFormQuestPhotoSize are parsed as
	 * int, so those two children must hold numbers or the question fails.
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
				// Child type and photo size are the only int conversions in this method; an empty
				// value for either throws.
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
	 * Builds one FormQuestionItem of an audit question. It is linked to its question through
	 * AppFormQuestId and carries an IdPere value from AppFormQItemIdPere. ProfileQItemId is the
	 * only numeric field and throws on empty text.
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
	 * Returns the pair (question id, item id). Both sides start as empty strings, so a missing tag
	 * leaves "" rather than null. android.util.Pair has final fields, so each match builds a new
	 * pair that copies the other side, which makes the result independent of tag order. For
	 * example, children AppFormQuestId=12 then AppFormQItemId=40 go from ("","") to ("12","") to
	 * ("12","40").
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
	 * Turns one stored audit answer into a FormQuestionItem whose title holds the answer. The loop
	 * only collects values, so tag order does not matter. After the loop the type code picks the
	 * source: the first group copies the response text, the second also keeps the chosen item id,
	 * DT stores the date, and HR converts an HH:mm text. Any other or absent code leaves the item
	 * null, which the caller must handle.
	 */
	public static FormQuestionItem parseAuditFormResponseListQuestionFromNode(Context context, Node node) {
		FormQuestionItem item = null;
		String questType = "";
		String questId = "";
		String respText = "";
		String respItemId = "";
		long respDate = 0l; 
		
		// The length is read once, and each child is fetched again by index from getChildNodes.
		// The node is not modified in the loop, so every index stays valid.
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
				// Either tag fills the item id; when both appear, the later one wins.
				respItemId = itemValue;
			}
		}
		
		// Codes in this group answer with free text, so the id is empty and only the title and
		// question id are set.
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
			
			// Codes in this group name a chosen item, so the id is the collected item id and the
			// response text is kept as the title. Without an item tag, the id stays "".
			item = new FormQuestionItem();
			item.setId(respItemId);
			item.setTitle(respText);
			item.setQuestionId(questId);
		} else if (questType.equals("DT")) {
			
			// The date answer is the long from getSOAPDateLong turned into text; with no
			// AppFormRespDate child the title is "0".
			item = new FormQuestionItem();
			item.setId("");
			item.setTitle(String.valueOf(respDate));
			item.setQuestionId(questId);
		} else if (questType.equals("HR")) {
			
			// An HH:mm pattern with no date part parses to that time on 1 January 1970 in the
			// default time zone, so getTime gives its epoch offset: in a UTC zone, "08:30" becomes
			// 30600000. A new formatter is built on each call, which keeps SimpleDateFormat's
			// mutable state local.
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
			try {
				item = new FormQuestionItem();
				item.setTitle(String.valueOf(timeFormat.parse(respText).getTime()));
				item.setId("");
				item.setQuestionId(questId);
			} catch (ParseException e) {
				// A time that does not parse, including an empty text, discards the answer, and
				// the method returns null.
				item = null;
			}
		}
		
		return item;
	}
	
	/**
	 * Builds a bare FormQuestionItem holding only the chosen item id and its question id, for
	 * answers that reference items. AppFormQItemId or ItemId fills the id, and the later one wins.
	 */
	public static FormQuestionItem parseAuditFormResponseListQuestionItemFromNode(Context context, Node node) {
		FormQuestionItem item = new FormQuestionItem();
		
		int n = node.getChildNodes().getLength();
		
		for (int i = 0; i < n; i++) {
			Node currentNode = node.getChildNodes().item(i);
			String itemValue = currentNode.getTextContent();
			
			if (currentNode.getNodeName().equals("AppFormQItemId") || currentNode.getNodeName().equals("ItemId")) {
				item.setId(itemValue);
			} else if (currentNode.getNodeName().equals("AppFormQuestId")) {
				item.setQuestionId(itemValue);
			}
		}
		
		return item;
	}
	
	/**
	 * Builds an AuditFormStructure that ties a structure item, given by StructItemId and
	 * StructItemName, to a form given by AppFormId. Both ids are parsed as long and throw on empty
	 * text.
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
	 * Builds an InterventionProject. InterventionId stays a string. InterventionIsMap is true only
	 * for the exact lower-case text true, so True, TRUE or 1 all read as false.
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
				project.setMap("true".equals(itemValue));
			}
		}
		
		return project;
	}

	/**
	 * Builds an intervention Form, which carries more than the audit form: structure item name and
	 * coordinates, theme, the filled form it relates to, response and validation dates, validator,
	 * scan result and uniqueness. InterventionId goes into the project id slot, so getProjectId on
	 * these forms returns the intervention id. Latitude and longitude use Double.parseDouble, so
	 * an empty coordinate throws NumberFormatException and no form is returned.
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
				// Coordinates come from the StructItem tags and must be numeric, for example
				// "48.85" or "-1.5".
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
				// AppFormPereId fills the filled-form id only while that id is still 0. If
				// FillFormId=7 comes first, a later AppFormPereId=3 is ignored. If AppFormPereId=3
				// comes first, a later FillFormId=7 overwrites it. Either way, 7 is kept when both
				// are present.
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
				// Exact-true test: only the text true marks the form unique.
				form.setUnique("true".equals(itemValue));
			}
		}
		
		return form;
	}

	/**
	 * Builds an InterventionTheme. InterventionId is parsed as long here, while
	 * parseInterventionProjectFromNode keeps the same tag as a string, so a non-numeric
	 * intervention id passes there but throws here.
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
	 * Builds a campaign project into the AuditProject type, reading CertiProjetId and
	 * CertiProjetName instead of the audit tags, so audit and campaign project lists share one
	 * model. The id stays a string.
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
	 * Builds a campaign Form from Certi-prefixed tags. StructItemLevel is parsed as int,
	 * CertiRespondor fills the user name, and CertiResponseDate fills the response date. The
	 * response id stays a string.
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
	 * Campaign counterpart of parseAuditFormQuestionFromNode, using Certi-prefixed tags. It also
	 * records the owning form through CertiFormId, which the audit version does not read. As
	 * there, child type and photo size are ints that throw on empty text.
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
	 * Campaign counterpart of parseAuditFormQuestionItemFromNode: it adds the numeric CertiFormId
	 * and does not read ProfileQItemId.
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
	 * Same order-independent pair building as parseAuditFormQuestionLinkedItemFromNode, keyed on
	 * CertiFormQuestId and CertiFormQItemId. A missing side stays "".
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
	 * Campaign copy of the audit response-list conversion, reading Certi-prefixed tags. The same
	 * type groups lead to the same outcomes, and an unknown code or an unparsable HR time gives
	 * null.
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
				// Date answers are kept as the converted long and only turned into text in the DT
				// branch below.
				respDate = BaseWSControlImpl.getSOAPDateLong(itemValue);
			} else if (currentNode.getNodeName().equals("CertiFormQItemId") 
					|| currentNode.getNodeName().equals("ItemId")) {
				respItemId = itemValue;
			}
		}
		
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
			
			// Parsing "00:00" in a UTC zone gives 0 and "12:00" gives 43200000; in other zones the
			// zone offset shifts the value.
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
	 * Campaign counterpart of parseAuditFormResponseListQuestionItemFromNode. It keeps only the
	 * chosen item id, from CertiFormQItemId or ItemId with the later one winning, and
	 * CertiFormQuestId.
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

    // Static helpers that read the child elements of an XML node and fill in the matching CRM
    // model objects, covering ouvrages, their types, forms, sections, teams, suppliers, themes
    // and form questions.
    public static Ovourage parseOvourageFromNode(Context context, Node node) {
        // Builds an Ovourage. Most children are feature flags set only by the exact text true,
        // several with a matching photo tag such as OuvrageZonePhoto. The id is a long,
        // OuvrageTypeId an int, and Latitude and Longitude are doubles; each throws on empty text.
        // OuvrageDateBegin and OuvrageDateLivraisonPrevue become the begin and end dates through
        // getSOAPDateLong.
        Ovourage ovourage = new Ovourage();
        NodeList nodeList = node.getChildNodes();
        for (int j = 0; j < nodeList.getLength(); j++) {
            Node item = nodeList.item(j);
            String itemValue = item.getTextContent();
            if (item.getNodeName().equals("OuvrageId")) {
                ovourage.setId(Long.parseLong(itemValue));
            } else if (item.getNodeName().equals("OuvCategoryName")) {
                ovourage.setCategoryName(itemValue);
            } else if (item.getNodeName().equals("responsable")) {
                ovourage.setUsername(itemValue);
            } else if (item.getNodeName().equals("OuvrageComment")) {
                ovourage.setComment(itemValue);
            } else if (item.getNodeName().equals("OuvrageName")) {
                ovourage.setName(itemValue);
            } else if (item.getNodeName().equals("OuvrageDateBegin")) {
                ovourage.setBeginDate(BaseWSControlImpl
                        .getSOAPDateLong(itemValue));
            } else if (item.getNodeName().equals("CompanyNom")) {
                ovourage.setCompanyName(itemValue);
            } else if (item.getNodeName().equals("OuvrageDateLivraisonPrevue")) {
                ovourage.setEndDate(BaseWSControlImpl
                        .getSOAPDateLong(itemValue));
            } else if (item.getNodeName().equals("OuvragePicture")) {
                ovourage.setPicture(itemValue);
            } else if (item.getNodeName().equals("OuvrageIsZone")) {
                // Every OuvrageIs flag in this chain uses the same test: any text other than the
                // exact word true sets false, and an absent flag keeps the Ovourage default.
                ovourage.setZone("true".equals(itemValue));
            } else if (item.getNodeName().equals("OuvrageIsDocument")) {
                ovourage.setDoc("true".equals(itemValue));
            } else if (item.getNodeName().equals("OuvrageIsIntervention")) {
                ovourage.setIntervention("true".equals(itemValue));
            } else if (item.getNodeName().equals("OuvrageIsMaintenance")) {
                ovourage.setMaintenance("true".equals(itemValue));
            } else if (item.getNodeName().equals("OuvrageIsLevee")) {
                ovourage.setLevee("true".equals(itemValue));
            } else if (item.getNodeName().equals("OuvrageIsSecurity")) {
                ovourage.setSecurity("true".equals(itemValue));
            } else if (item.getNodeName().equals("OuvrageIsInterventionMap")) {
                ovourage.setInterventionMap("true".equals(itemValue));
            } else if (item.getNodeName().equals("OuvrageZonePhoto")) {
                ovourage.setZonePicture(itemValue);
            } else if (item.getNodeName().equals("OuvrageDocumentPhoto")) {
                ovourage.setDocPicure(itemValue);
            } else if (item.getNodeName().equals("OuvrageInterventionPhoto")) {
                ovourage.setInterventionPicture(itemValue);
            } else if (item.getNodeName().equals("OuvrageMaintenancePhoto")) {
                ovourage.setMaintenancePicture(itemValue);
            } else if (item.getNodeName().equals("OuvrageLeveePhoto")) {
                ovourage.setLeveePicture(itemValue);
            } else if (item.getNodeName().equals("OuvrageSecurityPhoto")) {
                ovourage.setSercurityPicure(itemValue);
            } else if (item.getNodeName().equals("OuvrageInterventionType")) {
                ovourage.setInterventionType(itemValue);
            } else if (item.getNodeName().equals("OuvrageSecurityPhoto")) {
                ovourage.setSercurityPicure(itemValue);
            } else if (item.getNodeName().equals("OuvrageIsConstatTravaux")) {
                ovourage.setConstatTravaux("true".equals(itemValue));
            } else if (item.getNodeName().equals("OuvrageConstatTravauxType")) {
                ovourage.setConstatTravauxType(itemValue);
            } else if (item.getNodeName().equals("OuvrageIsContact")) {
                ovourage.setContact("true".equals(itemValue));
            } else if (item.getNodeName().equals("OuvrageIsPointage")) {
                ovourage.setPointage("true".equals(itemValue));
            } else if (item.getNodeName().equals("OuvrageIsProjet")) {
                ovourage.setProject("true".equals(itemValue));
            } else if (item.getNodeName().equals("OuvragePointageTime")) {
                ovourage.setPointageTime(itemValue);
            } else if (item.getNodeName().equals("OuvrageTypeId")) {
                // Parsed as int, the same conversion that parseOvourageTypeFromNode applies to
                // OuvrageTypeId.
                ovourage.setOvourageTypeId(Integer.parseInt(itemValue));
            } else if (item.getNodeName().equals("OuvrageIsScanDoc")) {
                ovourage.setScanDoc("true".equals(itemValue));
            } else if (item.getNodeName().equals("OuvrageIsPlanifyMaintenance")) {
                ovourage.setPlanifyMaintenance("true".equals(itemValue));
            } else if (item.getNodeName().equals("OuvrageIsMyMaintenance")) {
                ovourage.setMyMaintenance("true".equals(itemValue));
            } else if (item.getNodeName().equals("OuvrageIsBooking")) {
                ovourage.setBooking("true".equals(itemValue));
            } else if (item.getNodeName().equals("Latitude")) {
                // Latitude and Longitude are unprefixed tags. Double.parseDouble accepts values
                // like 48.85 or -1.5 and throws on empty text.
                ovourage.setLatitude(Double.parseDouble(itemValue));
            } else if (item.getNodeName().equals("Longitude")) {
                ovourage.setLongitude(Double.parseDouble(itemValue));
            }
        }
        return ovourage;
    }

    /**
     * Builds a MenuItem from an Ovourage type element. The id, NbMin and NbMax are ints, and the
     * title and display code are text.
     */
    public static MenuItem parseOvourageTypeFromNode(Context context, Node node) {
        MenuItem ovourageType = new MenuItem();
        NodeList nodeList = node.getChildNodes();
        for (int j = 0; j < nodeList.getLength(); j++) {
            Node item = nodeList.item(j);
            String itemValue = item.getTextContent();
            if (item.getNodeName().equals("OuvrageTypeId")) {
                ovourageType.setId(Integer.parseInt(itemValue));
            } else if (item.getNodeName().equals("OuvrageTypeName")) {
                ovourageType.setTitle(itemValue);
            } else if (item.getNodeName().equals("OuvrageTypeDisplay")) {
                ovourageType.setDisplayType(itemValue);
            } else if (item.getNodeName().equals("OuvrageTypeNbMin")) {
                ovourageType.setNbMin(Integer.parseInt(itemValue));
            } else if (item.getNodeName().equals("OuvrageTypeNbMax")) {
                ovourageType.setNbMax(Integer.parseInt(itemValue));
            }
        }
        return ovourageType;
    }

    /**
     * Builds a Form attached to an Ovourage. OuvrageId fills the project id as a string, and
     * OuvrageFormSection fills the type. Planning children reuse general fields: PlanifyNextDate
     * fills the response date and PlanifyName the title. OuvrageFormDuree, SectionId and
     * StructItemId are longs that throw on empty text.
     */
    public static Form parseOvourageFormFromNode(Context context,
                                                              Node node) {
        Form form = new Form();
        NodeList nodeList = node.getChildNodes();
        for (int j = 0; j < nodeList.getLength(); j++) {
            Node item = nodeList.item(j);
            String itemValue = item.getTextContent();
            if (item.getNodeName().equals("OuvrageId")) {
                form.setProjectId(itemValue);
            } else if (item.getNodeName().equals("OuvrageFormId")) {
                form.setId(Long.parseLong(itemValue));
            } else if (item.getNodeName().equals("OuvrageFormTitle")) {
                form.setTitle(itemValue);
            } else if (item.getNodeName().equals("OuvrageFormSection")) {
                form.setType(itemValue);
            } else if (item.getNodeName().equals("OuvrageFormSection")) {
                form.setType(itemValue);
            } else if (item.getNodeName().equals("OuvrageFormIsPereId")) {
                // OuvrageFormIsPereId sets the unique flag; parseCABFormFromNode maps the same tag
                // to the step flag instead.
                form.setUnique("true".equals(itemValue));
            } else if (item.getNodeName().equals("SectionId")) {
                form.setSectionId(Long.parseLong(itemValue));
            } else if (item.getNodeName().equals("OuvrageStepType")) {
                form.setStepType(itemValue);
            } else if (item.getNodeName().equals("OuvrageIsStep")) {
                form.setStep("true".equals(itemValue));
            }
            else if (item.getNodeName().equals("StructItemId")) {
                form.setStructId(Long.parseLong(itemValue));
            } else if (item.getNodeName().equals("StructItemName")) {
                form.setStructName(itemValue);
            }
            else if (item.getNodeName().equals("AnnuaireName")) {
                form.setUserName(itemValue);
            }
            else if (item.getNodeName().equals("equipment")) {
                form.setEquiment(itemValue);
            }
            else if (item.getNodeName().equals("PlanifyNextDate")) {
                form.setResponseDate(BaseWSControlImpl.getSOAPDateLong(itemValue));
            }
            else if (item.getNodeName().equals("PlanifyName")) {
                // PlanifyName writes the same title as OuvrageFormTitle, so when both are present
                // the child later in the element is kept.
                form.setTitle(itemValue);
            }
            else if (item.getNodeName().equals("OuvrageFormIsScan")) {
                form.setScan("true".equals(itemValue));
            }
            else if (item.getNodeName().equals("OuvrageFormIsChrono")) {
                form.setChrono("true".equals(itemValue));
            }
            else if (item.getNodeName().equals("OuvrageFormDuree")) {
                // OuvrageFormDuree goes through Long.parseLong, so a fractional duration such as
                // 1.5 throws NumberFormatException.
                form.setDuration(Long.parseLong(itemValue));
            }

        }
        return form;
    }


    /**
     * Builds a section entry as a MenuItem. OuvrageId becomes the project id, SectionId the item
     * id and SectionOrder a long order, with name and logo as text.
     */
    public static MenuItem parseOvourageDynamicSectionFromNode(Context context,
                                                              Node node) {
        MenuItem item = new MenuItem();
        NodeList nodeList = node.getChildNodes();
        for (int j = 0; j < nodeList.getLength(); j++) {
            Node subItem = nodeList.item(j);
            String itemValue = subItem.getTextContent();
            if (subItem.getNodeName().equals("OuvrageId")) {
                item.setProjectId(Long.parseLong(itemValue));
            } else if (subItem.getNodeName().equals("SectionId")) {
                item.setItemId(Long.parseLong(itemValue));
            } else if (subItem.getNodeName().equals("SectionName")) {
                item.setTitle(itemValue);
            } else if (subItem.getNodeName().equals("SectionOrder")) {
                item.setOrder(Long.parseLong(itemValue));
            } else if (subItem.getNodeName().equals("SectionLogo")) {
                item.setLogo(itemValue);
            }
        }
        return item;
    }

    /**
     * Builds a Form describing a stored response on an Ovourage form: response id, creation date,
     * creator, structure item, theme and step data. FormId2 and reponseid2 fill the filled-form id
     * and its response id, and reponseid2 is matched exactly in lower case.
     */
    public static Form parseOvourageFormTraitFromNode(
            Context context, Node node) {
        Form form = new Form();
        NodeList nodeList = node.getChildNodes();
        for (int j = 0; j < nodeList.getLength(); j++) {
            Node item = nodeList.item(j);
            String itemValue = item.getTextContent();
            if (item.getNodeName().equals("OuvrageId")) {
                form.setProjectId(itemValue);
            } else if (item.getNodeName().equals("OuvrageFormId")) {
                form.setId(Long.parseLong(itemValue));
            } else if (item.getNodeName().equals("ResponseId")) {
                form.setResponseId(itemValue);
            } else if (item.getNodeName().equals("ResponseDateCreation")) {
                form.setResponseDate(BaseWSControlImpl
                        .getSOAPDateLong(itemValue));
            } else if (item.getNodeName().equals("ResponseCreator")) {
                form.setUserName(itemValue);
            } else if (item.getNodeName().equals("StructItemId")) {
                form.setStructId(Long.parseLong(itemValue));
            } else if (item.getNodeName().equals("StructItemName")) {
                form.setStructName(itemValue);
            } else if (item.getNodeName().equals("ThemeId")) {
                form.setThemeId(Long.parseLong(itemValue));
            } else if (item.getNodeName().equals("ThemeTitle")) {
                form.setThemeName(itemValue);
            } else if (item.getNodeName().equals("OuvrageFormSection")) {
                form.setType(itemValue);
            } else if (item.getNodeName().equals("FormId2")) {
                form.setFillFormId(Long.parseLong(itemValue));
            } else if (item.getNodeName().equals("reponseid2")) {
                form.setFillFormResponseId(itemValue);
            } else if (item.getNodeName().equals("OuvrageStepType")) {
                form.setStepType(itemValue);
            } else if (item.getNodeName().equals("OuvrageIsStep")) {
                form.setStep("true".equals(itemValue));
            }
        }
        return form;
    }

    /**
     * Builds a Fournisseur with a long id, its name, and the long OuvrageId it belongs to, stored
     * through setOurageId.
     */
    public static Fournisseur parseFournisseurFromNode(
            Context context, Node node) {
        Fournisseur fournisseur = new Fournisseur();
        NodeList nodeList = node.getChildNodes();
        for (int j = 0; j < nodeList.getLength(); j++) {
            Node item = nodeList.item(j);
            String itemValue = item.getTextContent();
            if (item.getNodeName().equals("FournisseurId")) {
                fournisseur.setId(Long.parseLong(itemValue));
            } else if (item.getNodeName().equals("FournisseurNom")) {
                fournisseur.setName(itemValue);
            } else if (item.getNodeName().equals("OuvrageId")) {
                fournisseur.setOurageId(Long.parseLong(itemValue));
            }
        }
        return fournisseur;
    }

    /**
     * Builds an OvourageTeam member from the lower-case tags id, name, company, email, tel,
     * fonction and usertype. OuvrageId ties the member to its Ovourage. Both id tags are parsed as
     * long.
     */
    public static OvourageTeam parseOvourageTeamFromNode(
            Context context, Node node) {
        OvourageTeam ovourageTeam = new OvourageTeam();
        NodeList nodeList = node.getChildNodes();
        for (int j = 0; j < nodeList.getLength(); j++) {
            Node item = nodeList.item(j);
            String itemValue = item.getTextContent();
            if (item.getNodeName().equals("id")) {
                ovourageTeam.setId(Long.parseLong(itemValue));
            } else if (item.getNodeName().equals("name")) {
                ovourageTeam.setName(itemValue);
            } else if (item.getNodeName().equals("company")) {
                ovourageTeam.setCompany(itemValue);
            } else if (item.getNodeName().equals("email")) {
                ovourageTeam.setEmail(itemValue);
            } else if (item.getNodeName().equals("tel")) {
                ovourageTeam.setTel(itemValue);
            } else if (item.getNodeName().equals("fonction")) {
                ovourageTeam.setFunction(itemValue);
            } else if (item.getNodeName().equals("usertype")) {
                ovourageTeam.setUserType(itemValue);
            } else if (item.getNodeName().equals("OuvrageId")) {
                ovourageTeam.setOvourageId(Long.parseLong(itemValue));
            }
        }
        return ovourageTeam;
    }

    /**
     * Reuses Fournisseur as a plain id and name holder: ThemeId fills the id and ThemeTitle the
     * name. Themes therefore reach callers in the same shape as parseFournisseurFromNode results.
     */
    public static Fournisseur parseOvourageThemeFromNode(
            Context context, Node node) {
        Fournisseur fournisseur = new Fournisseur();
        NodeList nodeList = node.getChildNodes();
        for (int j = 0; j < nodeList.getLength(); j++) {
            Node item = nodeList.item(j);
            String itemValue = item.getTextContent();
            if (item.getNodeName().equals("ThemeId")) {
                fournisseur.setId(Long.parseLong(itemValue));
            } else if (item.getNodeName().equals("ThemeTitle")) {
                fournisseur.setName(itemValue);
            }
        }
        return fournisseur;
    }

    /**
     * Builds a FormQuestion for an Ovourage form. Besides the shared question fields, it reads
     * colours and a background picture, the order, an is-date flag, input limit texts and three
     * long link ids: QuestionId, StepId and RefId. Colours and limits stay as strings. Child type,
     * photo size and civility are ints, and every numeric tag throws on empty text.
     */
    public static FormQuestion parseOvourageFormQuestionFromNode(
            Context context, Node node) {
        FormQuestion formQuestion = new FormQuestion();
        NodeList nodeList = node.getChildNodes();
        for (int j = 0; j < nodeList.getLength(); j++) {
            Node item = nodeList.item(j);
            String itemValue = item.getTextContent();
            if (item.getNodeName().equals("OuvrageFormId")) {
                formQuestion.setFormId(Long.parseLong(itemValue));
            } else if (item.getNodeName().equals("OuvrageFormQuestId")) {
                formQuestion.setId(itemValue);
            } else if (item.getNodeName().equals("OuvrageFormQuestTypeId")) {
                formQuestion.setType(itemValue);
            } else if (item.getNodeName().equals("OuvrageFormQuestIdPere")) {
                formQuestion.setItemIdPere(itemValue);
            } else if (item.getNodeName().equals("OuvrageFormQuestTitle")) {
                formQuestion.setTitle(itemValue);
            } else if (item.getNodeName().equals("OuvrageFormQuestChildType")) {
                formQuestion.setChildType(Integer.parseInt(itemValue));
            } else if (item.getNodeName().equals("OuvrageFormQuestFile")) {
                formQuestion.setFile(itemValue);
            } else if (item.getNodeName().equals("OuvrageFormQuestIsObli")) {
                formQuestion.setIsRequired(itemValue);
            } else if (item.getNodeName().equals("OuvrageFormQuestDisplay")) {
                formQuestion.setDisplayType(itemValue);
            } else if (item.getNodeName().equals("OuvrageFormQuestNext")) {
                formQuestion.setNext(itemValue);
            } else if (item.getNodeName().equals("OuvrageFormQuestPhotoSize")) {
                formQuestion.setPhotoSize(Integer.parseInt(itemValue));
            } else if (item.getNodeName().equals("OuvrageFormCategory")) {
                formQuestion.setCategoryId(itemValue);
            } else if (item.getNodeName().equals("OuvrageFormQuestPictureBack")) {
                formQuestion.setFile2(itemValue);
            } else if (item.getNodeName().equals("OuvrageFormQuestColorBack")) {
                formQuestion.setColorBG(itemValue);
            } else if (item.getNodeName().equals("OuvrageFormQuestColorText")) {
                formQuestion.setColorText(itemValue);
            } else if (item.getNodeName().equals("OuvrageFormQuestColorFill")) {
                formQuestion.setColorFill(itemValue);
            } else if (item.getNodeName().equals("OuvrageFormQuestOrder")) {
                formQuestion.setOrder(itemValue);
            } else if (item.getNodeName().equals("OuvrageFormQuestIsDate")) {
                formQuestion.setIsDate("true".equals(itemValue));
            } else if (item.getNodeName().equals("QuestionFormat")) {
                formQuestion.setQuestionFormat(itemValue);
            }
            else if (item.getNodeName().equals("QuestionType")) {
                formQuestion.setQuestionType(itemValue);
            }
            else if (item.getNodeName().equals("QuestionId")) {
                // QuestionId is stored as the event-linked question id, not as the question's own
                // id, which comes from OuvrageFormQuestId.
                formQuestion.setEventLinkedQuestionId(Long.parseLong(itemValue));
            }
            else if (item.getNodeName().equals("StepId")) {
                formQuestion.setStepId(Long.parseLong(itemValue));
            }
            else if (item.getNodeName().equals("OuvrageFormQuestCivility")) {
                formQuestion.setCivility(Integer.parseInt(itemValue));
            }
            else if (item.getNodeName().equals("OuvrageFormQuestLimit")) {
                formQuestion.setQuestionLimit(itemValue);
            }
            else if (item.getNodeName().equals("OuvrageFormQuestLimitType")) {
                formQuestion.setQuestionLimitType(itemValue);
            }
            else if (item.getNodeName().equals("OuvrageFormQuestLimitMessage")) {
                formQuestion.setQuestionLimitMessage(itemValue);
            }
            else if (item.getNodeName().equals("OuvrageFormQuestLimitINF")) {
                formQuestion.setQuestionLimitINF(itemValue);
            }
            else if (item.getNodeName().equals("OuvrageFormQuestLimitSUP")) {
                formQuestion.setQuestionLimitSUP(itemValue);
            }
            else if (item.getNodeName().equals("RefId")) {
                formQuestion.setRefId(Long.parseLong(itemValue));
            }
        }
        return formQuestion;
    }



    /**
     * Builds a FormQuestionItem of an Ovourage question, adding a label, an inactive picture name
     * and the long ProfileQItemId to the usual item fields. OuvrageFormId must be numeric.
     */
    public static FormQuestionItem parseOvourageItemFromNode(
            Context context, Node node) {
        FormQuestionItem formQuestionItem = new FormQuestionItem();
        NodeList nodeList = node.getChildNodes();
        for (int j = 0; j < nodeList.getLength(); j++) {
            Node item = nodeList.item(j);
            String itemValue = item.getTextContent();
            if (item.getNodeName().equals("OuvrageFormQItemId")) {
                formQuestionItem.setId(itemValue);
            } else if (item.getNodeName().equals("OuvrageFormId")) {
                formQuestionItem.setFormId(Long.parseLong(itemValue));
            } else if (item.getNodeName().equals("OuvrageFormQuestId")) {
                formQuestionItem.setQuestionId(itemValue);
            } else if (item.getNodeName().equals("OuvrageFormQItemValue")) {
                formQuestionItem.setItemValue(itemValue);
            } else if (item.getNodeName().equals("OuvrageFormQItemText")) {
                formQuestionItem.setTitle(itemValue);
            } else if (item.getNodeName().equals("OuvrageFormQItemIdPere")) {
                formQuestionItem.setItemIdPere(itemValue);
            } else if (item.getNodeName().equals("ItemType")) {
                formQuestionItem.setItemType(itemValue);
            } else if (item.getNodeName().equals("OuvrageFormQItemLabel")) {
                formQuestionItem.setItemLabel(itemValue);
            } else if (item.getNodeName().equals("ProfileQItemId")) {
                formQuestionItem.setProfileItemId(Long.parseLong(itemValue));
            } else if (item.getNodeName().equals("OuvrageFormQItemPictureInactive")) {
                formQuestionItem.setPictureInactive(itemValue);
            }
        }
        return formQuestionItem;
    }

	/**
	 * Builds an LQQuestionItem for a campaign question. ResponseFunction, ResponseIssue,
	 * ResponseAction and ResponseFinancial go into legal1 to legal4, and exact-true flags go into
	 * legal5 and legal6. The penalty flag and the penalty text both go through setLegal7, which
	 * Java resolves to the boolean or the String overload by argument type.
	 */
	public static LQQuestionItem parseCampaingFormQuestionComplianceItemFromNode(Context context, Node node) {
		LQQuestionItem item = new LQQuestionItem();
		NodeList nodeList = node.getChildNodes();
		for (int j = 0; j < nodeList.getLength(); j++) {
			Node nodeItem = nodeList.item(j);
			String nodeItemContent = nodeItem.getTextContent();
			if (nodeItem.getNodeName().equals("CertiFormQuestId")) {
				item.setQuestionId(nodeItemContent);
			}else if (nodeItem.getNodeName().equals("ResponseFunction")) {
				item.setLegal1(nodeItemContent);
			}else if (nodeItem.getNodeName().equals("ResponseIssue")) {
				item.setLegal2(nodeItemContent);
			}else if (nodeItem.getNodeName().equals("ResponseAction")) {
				item.setLegal3(nodeItemContent);
			}else if (nodeItem.getNodeName().equals("ResponseFinancial")) {
				item.setLegal4(nodeItemContent);
			}else if (nodeItem.getNodeName().equals("ResponseIsAuthority")) {
				item.setLegal5("true".equals(nodeItemContent));
			}else if (nodeItem.getNodeName().equals("ResponseIsCriminal")) {
				item.setLegal6("true".equals(nodeItemContent));
			}else if (nodeItem.getNodeName().equals("ResponseIsPenality")) {
				item.setLegal7("true".equals(nodeItemContent));
			}else if (nodeItem.getNodeName().equals("ResponsePenality")) {
				item.setLegal7(nodeItemContent);
			}
		}
		return item;
	}

	/**
	 * Builds a CDQuestionItem. The three response dates and the origin are parsed with
	 * Integer.parseInt rather than as SOAP dates, so they must be whole numbers and an empty value
	 * throws.
	 */
	public static CDQuestionItem parseCampaingCDQuestionItem(Context context, Node node) {
		CDQuestionItem item = new CDQuestionItem();
		NodeList nodeList = node.getChildNodes();
		for (int j = 0; j < nodeList.getLength(); j++) {
			Node nodeItem = nodeList.item(j);
			String nodeItemContent = nodeItem.getTextContent();
			if (nodeItem.getNodeName().equals("CertiFormQuestId")) {
				item.setQuestionId(nodeItemContent);
			}else if (nodeItem.getNodeName().equals("CertiResponseDate1")) {
				item.setResponseDate1(Integer.parseInt(nodeItemContent));
			}else if (nodeItem.getNodeName().equals("CertiResponseDate2")) {
				item.setResponseDate2(Integer.parseInt(nodeItemContent));
			}else if (nodeItem.getNodeName().equals("CertiResponseDate3")) {
				item.setResponseDate3(Integer.parseInt(nodeItemContent));
			}else if (nodeItem.getNodeName().equals("CertiResponseOrigine")) {
				item.setResponseOrigine(Integer.parseInt(nodeItemContent));
			}
		}
		return item;
	}

    /**
     * Builds one OvourageStructure node. StructItemId gives its own id and StructItemParentId its
     * parent, alongside the owning Ovourage, its level and a picture name. The four numeric tags
     * are parsed as long.
     */
    public static OvourageStructure parseOvourageStructureFromNode(Context c, Node node) {
        OvourageStructure ovourageStructure = new OvourageStructure();
        NodeList nodeList = node.getChildNodes();

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node1 = nodeList.item(i);
            String text = node1.getTextContent();
            if (node1.getNodeName().equals("OuvrageId")) {
                ovourageStructure.setOvourageId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("StructItemId")) {
                ovourageStructure.setId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("StructItemName")) {
                ovourageStructure.setName(text);
            } else if (node1.getNodeName().equals("StructItemLevel")) {
                ovourageStructure.setLevel(Long.parseLong(text));
            } else if (node1.getNodeName().equals("StructItemPhoto")) {
                ovourageStructure.setPicture(text);
            } else if (node1.getNodeName().equals("StructItemParentId")) {
                ovourageStructure.setParentId(Long.parseLong(text));
            }
        }

        return ovourageStructure;
    }

    /**
     * Builds an OvourageRequest that links an Ovourage, a Fournisseur, a structure item and a form
     * through four long ids. It also holds the request name, date, company and comment text.
     */
    public static OvourageRequest parseOvourageRequestFromNode(Context c, Node node) {
        OvourageRequest ovourageRequest = new OvourageRequest();
        NodeList nodeList = node.getChildNodes();

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node1 = nodeList.item(i);
            String text = node1.getTextContent();
            if (node1.getNodeName().equals("OuvrageId")) {
                ovourageRequest.setOvourageId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("DemandeId")) {
                ovourageRequest.setId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("FournisseurId")) {
                ovourageRequest.setFournisseurId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("StructItemId")) {
                ovourageRequest.setStructItemId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("OuvrageFormId")) {
                ovourageRequest.setFormId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("DemandeNom")) {
                ovourageRequest.setRequestName(text);
            } else if (node1.getNodeName().equals("DemandeDate")) {
                ovourageRequest.setRequestDate(BaseWSControlImpl.getSOAPDateLong(text));
            } else if (node1.getNodeName().equals("DemandeSociete")) {
                ovourageRequest.setRequestSociete(text);
            } else if (node1.getNodeName().equals("DemandeComment")) {
                ovourageRequest.setRequestComment(text);
            }
        }

        return ovourageRequest;
    }

    /**
     * Builds an OvourageZone whose ask, validate, view and close flags are true only for the exact
     * text true. ZoneDateEstimated is stored as the end date.
     */
    public static OvourageZone parseOvourageZoneFromNode(Context c, Node node) {
        OvourageZone ovourageZone = new OvourageZone();
        NodeList nodeList = node.getChildNodes();

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node1 = nodeList.item(i);
            String text = node1.getTextContent();
            if (node1.getNodeName().equals("OuvrageId")) {
                ovourageZone.setOvourageId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("ZoneId")) {
                ovourageZone.setId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("StructItemId")) {
                ovourageZone.setStructItemId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("OuvrageIsAsk")) {
                ovourageZone.setAsk("true".equals(text));
            } else if (node1.getNodeName().equals("OuvrageIsValidate")) {
                ovourageZone.setValidate("true".equals(text));
            } else if (node1.getNodeName().equals("OuvrageIsView")) {
                ovourageZone.setView("true".equals(text));
            } else if (node1.getNodeName().equals("OuvrageIsClose")) {
                ovourageZone.setClose("true".equals(text));
            } else if (node1.getNodeName().equals("ZoneName")) {
                ovourageZone.setName(text);
            } else if (node1.getNodeName().equals("ZoneDateEstimated")) {
                ovourageZone.setEndDate(BaseWSControlImpl.getSOAPDateLong(text));
            } else if (node1.getNodeName().equals("ZoneComment")) {
                ovourageZone.setComment(text);
            }
        }

        return ovourageZone;
    }

    /**
     * Builds an OvourageDoc for a document stored against a zone. ResponseId is parsed as long
     * here, while the form parsers keep response ids as strings, so a non-numeric id throws only
     * in this method. ResponseDateBegin and ResponseDateExpiration fill the begin and end dates.
     */
    public static OvourageDoc parseOvourageDocFromNode(Context c, Node node) {
        OvourageDoc ovourageDoc = new OvourageDoc();
        NodeList nodeList = node.getChildNodes();

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node1 = nodeList.item(i);
            String text = node1.getTextContent();
            if (node1.getNodeName().equals("ZoneId")) {
                ovourageDoc.setZoneId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("ResponseId")) {
                ovourageDoc.setResponseId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("OuvrageId")) {
                ovourageDoc.setOvourageId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("ResponseDateBegin")) {
                ovourageDoc.setDateBegin(BaseWSControlImpl.getSOAPDateLong(text));
            } else if (node1.getNodeName().equals("ResponseDateExpiration")) {
                ovourageDoc.setDateEnd(BaseWSControlImpl.getSOAPDateLong(text));
            } else if (node1.getNodeName().equals("ResponseFile")) {
                ovourageDoc.setResponseFile(text);
            } else if (node1.getNodeName().equals("OuvrageFormId")) {
                ovourageDoc.setFormId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("FournisseurId")) {
                ovourageDoc.setFournisseurId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("FournisseurNom")) {
                ovourageDoc.setFournisseurName(text);
            } else if (node1.getNodeName().equals("OuvrageFormTitle")) {
                ovourageDoc.setFormName(text);
            } else if (node1.getNodeName().equals("StructItemName")) {
                ovourageDoc.setStructureName(text);
            }
        }

        return ovourageDoc;
    }

    /**
     * Converts one stored Ovourage answer into a FormQuestionItem that also carries the response
     * group as section id and the IdPere value as linked question id. Values are collected first,
     * then the type code chooses the field: text codes use the response text, BO and IM the
     * boolean text, and IN and DU a truncated number. DC, CE and PC keep the number text, the item
     * group keeps the chosen item id, DT uses the date, CO and GP the coordinates, and HR a parsed
     * time. Unknown codes and parse failures return null.
     */
    public static FormQuestionItem parseOvourageFormResponseListQuestionFromNode(Context c, Node node) {
        // Created before the loop but used only by the HR branch. It is local, so no formatter
        // state is shared between calls.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String text = "";
        String type = "";
        String questionId = "";
        String questionText = "";
        String questionNumber = "";
        String questionBool = "";
        String questionItemId = "";
        String questionPereId = "";
        long sectionId = 0;
        String latitude = "";
        String longitude = "";
        long date = 0;
        // Each pass re-fetches the child list and the item by index. The node is not changed
        // during the loop, so the indexes stay valid.
        for (int i = 0; i < node.getChildNodes().getLength(); i++) {
            text = node.getChildNodes().item(i).getTextContent();
            String name = node.getChildNodes().item(i).getNodeName();
            if (name.equals("OuvrageFormQuestId")) {
                questionId = text;
            } else if (node.getChildNodes().item(i).getNodeName().equals("OuvrageFormQuestTypeId")) {
                type = text;
            } else if (node.getChildNodes().item(i).getNodeName().equals("OuvrageFormRespText")) {
                questionText = text;
            } else if (node.getChildNodes().item(i).getNodeName().equals("OuvrageFormRespDate")) {
                date = BaseWSControlImpl.getSOAPDateLong(text);
            } else if (node.getChildNodes().item(i).getNodeName().equals("OuvrageFormQItemId") ||
                    node.getChildNodes().item(i).getNodeName().equals("ItemId")) {
                questionItemId = text;
            } else if (node.getChildNodes().item(i).getNodeName().equals("OuvrageFormRespLatitude")) {
                latitude = text;
            } else if (node.getChildNodes().item(i).getNodeName().equals("OuvrageFormRespLongitude")) {
                longitude = text;
            } else if (node.getChildNodes().item(i).getNodeName().equals("OuvrageFormRespNumber")) {
                questionNumber = text;
            } else if (node.getChildNodes().item(i).getNodeName().equals("OuvrageFormRespBoolean")) {
                questionBool = text;
            } else if (node.getChildNodes().item(i).getNodeName().equals("ResponseGroupeId")) {
                // ResponseGroupeId must be numeric when present; an empty value throws before any
                // type code is examined.
                sectionId = Long.parseLong(text);
            } else if (node.getChildNodes().item(i).getNodeName().equals("OuvrageFormQuestIdPere")) {
                questionPereId = text;
            }
        }

        // This text group adds AD to the codes used by the audit and campaign versions. All of
        // them copy the response text and leave the id empty.
        if (type.equals("TX") || type.equals("TM") || type.equals("RC") || type.equals("QC") || type.equals("BC") || type.equals("UD") ||
                type.equals("SI") || type.equals("AD") || type.equals("DD") || type.equals("UP")) {
            FormQuestionItem item = new FormQuestionItem();
            item.setTitle(questionText);
            item.setId("");
            item.setQuestionId(questionId);
            // Section id defaults to 0 and linked question id to "" when ResponseGroupeId or
            // OuvrageFormQuestIdPere is absent. Every branch below sets both in the same way.
            item.setSectionId(sectionId);
            item.setLinkedQuestionId(questionPereId);
            return item;
        } else if (type.equals("BO") || type.equals("IM")) {
            FormQuestionItem item = new FormQuestionItem();
            item.setTitle(questionBool);
            item.setId("");
            item.setQuestionId(questionId);
            item.setSectionId(sectionId);
            item.setLinkedQuestionId(questionPereId);
            return item;
        } else if (type.equals("IN") || type.equals("DU")) {
            // The number is read as a double and cast to long, which truncates toward zero: "12.9"
            // becomes "12" and "-3.7" becomes "-3". An empty or non-numeric text is caught, and
            // the answer is dropped as null.
            try {
                FormQuestionItem item = new FormQuestionItem();
                item.setTitle(String.valueOf((long) Double.parseDouble(questionNumber)));
                item.setId("");
                item.setQuestionId(questionId);
                item.setSectionId(sectionId);
                item.setLinkedQuestionId(questionPereId);
                return item;
            } catch (Exception e) {
                return null;
            }
        } else if (type.equals("DC") || type.equals("CE") || type.equals("PC")) {
            // These codes keep the number text unchanged, so "12.9" stays "12.9" and an absent
            // number gives an empty title.
            FormQuestionItem item = new FormQuestionItem();
            item.setTitle(questionNumber);
            item.setId("");
            item.setQuestionId(questionId);
            item.setSectionId(sectionId);
            item.setLinkedQuestionId(questionPereId);
            return item;
        } else if (type.equals("RB") || type.equals("DL") || type.equals("IQ") || type.equals("EE") || type.equals("CR")
                || type.equals("EM") || type.equals("RI")) {
            FormQuestionItem item = new FormQuestionItem();
            item.setId(questionItemId);
            item.setTitle(questionText);
            item.setQuestionId(questionId);
            item.setSectionId(sectionId);
            item.setLinkedQuestionId(questionPereId);
            return item;
        } else if (type.equals("DT")) {
            FormQuestionItem item = new FormQuestionItem();
            item.setId("");
            item.setTitle(String.valueOf(date));
            item.setQuestionId(questionId);
            item.setSectionId(sectionId);
            item.setLinkedQuestionId(questionPereId);
            return item;
        } else if (type.equals("CO") || type.equals("GP")) {
            // Coordinates are joined as latitude,longitude without checks; with neither child
            // present, the title is a lone comma.
            FormQuestionItem item = new FormQuestionItem();
            item.setId("");
            item.setTitle(latitude + "," + longitude);
            item.setQuestionId(questionId);
            item.setSectionId(sectionId);
            item.setLinkedQuestionId(questionPereId);
            return item;
        } else if (type.equals("HR")) {
            try {
                FormQuestionItem item = new FormQuestionItem();
                // HH:mm becomes the epoch milliseconds of that time on 1 January 1970 in the
                // default zone. Text that does not parse returns null.
                item.setTitle(String.valueOf(sdf.parse(questionText).getTime()));
                item.setId("");
                item.setQuestionId(questionId);
                item.setSectionId(sectionId);
                item.setLinkedQuestionId(questionPereId);
                return item;
            } catch (ParseException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Builds an AdsCategory from CategorieId, CategorieName and CategoriePereId. Both ids use
     * Long.parseLong, so an empty CategoriePereId throws instead of leaving the pere id at its
     * default.
     */
    public static AdsCategory parsAdsCategoryFromNode(Context c, Node node) {
        AdsCategory adsCategory = new AdsCategory();
        NodeList nodeList = node.getChildNodes();

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node1 = nodeList.item(i);
            String text = node1.getTextContent();
            if (node1.getNodeName().equals("CategorieId")) {
                adsCategory.setId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("CategorieName")) {
                adsCategory.setName(text);
            } else if (node1.getNodeName().equals("CategoriePereId")) {
                adsCategory.setPereId(Long.parseLong(text));
            }
        }

        return adsCategory;
    }

    /**
     * Builds a MediaField definition with a long id and order, a name, and a type code kept as
     * text.
     */
    public static MediaField parsMediaFieldFromNode(Context c, Node node) {
        MediaField mediaField = new MediaField();
        NodeList nodeList = node.getChildNodes();

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node1 = nodeList.item(i);
            String text = node1.getTextContent();
            if (node1.getNodeName().equals("SequenceFieldId")) {
                mediaField.setId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("SequenceFieldName")) {
                mediaField.setName(text);
            } else if (node1.getNodeName().equals("SequenceFieldOrder")) {
                mediaField.setOrder(Long.parseLong(text));
            } else if (node1.getNodeName().equals("SequenceFieldType")) {
                mediaField.setType(text);
            }
        }

        return mediaField;
    }

    /**
     * Builds a MediaField that carries an answer. Compared with parsMediaFieldFromNode, it also
     * reads SequenceId and SequenceResponseText, and it does not read SequenceFieldType.
     */
    public static MediaField parsMediaSequenceFieldFromNode(Context c, Node node) {
        MediaField mediaField = new MediaField();
        NodeList nodeList = node.getChildNodes();

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node1 = nodeList.item(i);
            String text = node1.getTextContent();
            if (node1.getNodeName().equals("SequenceId")) {
                mediaField.setSequenceId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("SequenceFieldId")) {
                mediaField.setId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("SequenceFieldName")) {
                mediaField.setName(text);
            } else if (node1.getNodeName().equals("SequenceFieldOrder")) {
                mediaField.setOrder(Long.parseLong(text));
            } else if (node1.getNodeName().equals("SequenceResponseText")) {
                mediaField.setResponse(text);
            }
        }

        return mediaField;
    }

    /**
     * Builds a MediaSequence with two category levels: the CategoriePere tags fill the category
     * and the Categorie tags fill the subcategory. Each id is parsed as long.
     */
    public static MediaSequence parsMediaSequenceFromNode(Context c, Node node) {
        MediaSequence sequence = new MediaSequence();
        NodeList nodeList = node.getChildNodes();

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node1 = nodeList.item(i);
            String text = node1.getTextContent();
            if (node1.getNodeName().equals("SequenceId")) {
                sequence.setId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("SequenceName")) {
                sequence.setName(text);
            } else if (node1.getNodeName().equals("CategoriePereId")) {
                sequence.setCategoryId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("CategoriePereName")) {
                sequence.setCategoryName(text);
            } else if (node1.getNodeName().equals("CategorieId")) {
                sequence.setSubcategoryId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("CategorieName")) {
                sequence.setSubcategoryName(text);
            }
        }

        return sequence;
    }

    /**
     * Builds a Media entry with creator, file, text, sequence and two category levels.
     * MediaCreationDate and MediaCreationDate1 are converted separately into two date fields.
     * MediaIsActif is true only for the exact text true, and AnnuaireId becomes the user id.
     */
    public static Media parseMediaFromNode(Context c, Node node) {
        Media media = new Media();
        NodeList nodeList = node.getChildNodes();

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node1 = nodeList.item(i);
            String text = node1.getTextContent();
            if (node1.getNodeName().equals("MediaId")) {
                media.setId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("MediaCreationDate")) {
                media.setCreationDate((BaseWSControlImpl.getSOAPDateLong(text)));
            } else if (node1.getNodeName().equals("AnnuaireId")) {
                media.setUserId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("MediaTitle")) {
                media.setTitle(text);
            } else if (node1.getNodeName().equals("MediaFichier")) {
                media.setFile(text);
            } else if (node1.getNodeName().equals("MediaText")) {
                media.setText(text);
            } else if (node1.getNodeName().equals("MediaIsActif")) {
                media.setActivated("true".equals(text));
            } else if (node1.getNodeName().equals("SequenceId")) {
                media.setSequenceId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("SequenceName")) {
                media.setSequenceName(text);
            } else if (node1.getNodeName().equals("categoryid2")) {
                media.setCategory2Id(Long.parseLong(text));
            } else if (node1.getNodeName().equals("category2")) {
                media.setCategory2Name(text);
            } else if (node1.getNodeName().equals("categoryid1")) {
                media.setCategory1Id(Long.parseLong(text));
            } else if (node1.getNodeName().equals("category1")) {
                media.setCategory1Name(text);
            } else if (node1.getNodeName().equals("creator")) {
                media.setCreatorName(text);
            } else if (node1.getNodeName().equals("MediaCreationDate1")) {
                media.setCreationDate1((BaseWSControlImpl.getSOAPDateLong(text)));
            }
        }

        return media;
    }

    /**
     * Reuses AdsCategory for a filter: FiltreId and FiltreName fill the id and name. FiltreIsAdd
     * is parsed with Integer.parseInt, so the server must send a number such as 0 or 1; the text
     * true would throw.
     */
    public static AdsCategory parsAdsFilterFromNode(Context c, Node node) {
        AdsCategory adsCategory = new AdsCategory();
        NodeList nodeList = node.getChildNodes();

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node1 = nodeList.item(i);
            String text = node1.getTextContent();
            if (node1.getNodeName().equals("FiltreId")) {
                adsCategory.setId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("FiltreName")) {
                adsCategory.setName(text);
            } else if (node1.getNodeName().equals("FiltreIsAdd")) {
                adsCategory.setIsAdd(Integer.parseInt(text));
            }
        }

        return adsCategory;
    }

    /**
     * Builds an AdsLocation from a structure item with its level and coordinates.
     * Double.parseDouble accepts "48.85" and throws on an empty coordinate.
     */
    public static AdsLocation parsAdsLocationFromNode(Context c, Node node) {
        AdsLocation adsLocation = new AdsLocation();
        NodeList nodeList = node.getChildNodes();

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node1 = nodeList.item(i);
            String text = node1.getTextContent();
            if (node1.getNodeName().equals("StructItemId")) {
                adsLocation.setId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("StructItemName")) {
                adsLocation.setName(text);
            } else if (node1.getNodeName().equals("StructItemLevel")) {
                adsLocation.setLevel(Long.parseLong(text));
            } else if (node1.getNodeName().equals("StructItemLatitude")) {
                adsLocation.setLatitude(Double.parseDouble(text));
            } else if (node1.getNodeName().equals("StructItemLongitude")) {
                adsLocation.setLongitude(Double.parseDouble(text));
            }
        }

        return adsLocation;
    }

    /**
     * Builds an Ads entry. AnnonceDate and AnnonceDate1 write the same date field, so when both
     * are present the later child wins. AnnonceAdsBeginDate and AnnonceAdsEndDate fill separate
     * begin and end dates. AnnonceQuantity is parsed as a double, so "2.5" keeps its fraction, and
     * creatorid and Categorie2Id are longs.
     */
    public static Ads parseAdsFromNode(Context c, Node node) {
        Ads ads = new Ads();
        NodeList nodeList = node.getChildNodes();

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node1 = nodeList.item(i);
            String text = node1.getTextContent();
            if (node1.getNodeName().equals("AnnonceId")) {
                ads.setId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("AnnonceDate")) {
                ads.setDate(BaseWSControlImpl.getSOAPDateLong(text));
            } else if (node1.getNodeName().equals("AnnonceDate1")) {
                ads.setDate(BaseWSControlImpl.getSOAPDateLong(text));
            } else if (node1.getNodeName().equals("AnnonceTitle")) {
                ads.setTitle(text);
            } else if (node1.getNodeName().equals("AnnonceCreator")) {
                ads.setCreator(text);
            } else if (node1.getNodeName().equals("AnnonceTel")) {
                ads.setTel(text);
            } else if (node1.getNodeName().equals("AnnuaireCivilite")) {
                ads.setCivilite(text);
            } else if (node1.getNodeName().equals("AnnonceEmail")) {
                ads.setEmail(text);
            } else if (node1.getNodeName().equals("Categorie2Id")) {
                ads.setCatergory2Id(Long.parseLong(text));
            } else if (node1.getNodeName().equals("StructureItemId")) {
                ads.setStructId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("AnnonceQuantity")) {
                ads.setQuality(Double.parseDouble(text));
            } else if (node1.getNodeName().equals("AnnonceReference")) {
                ads.setRefrence(text);
            } else if (node1.getNodeName().equals("AnnonceText")) {
                ads.setDescription(text);
            } else if (node1.getNodeName().equals("creatorid")) {
                ads.setCreatorId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("AnnuairePhoto")) {
                ads.setPhoto(text);
            } else if (node1.getNodeName().equals("cat2")) {
                ads.setCat2Name(text);
            } else if (node1.getNodeName().equals("cat1")) {
                ads.setCat1Name(text);
            } else if (node1.getNodeName().equals("AnnonceIsActif")) {
                ads.setActived("true".equals(text));
            } else if (node1.getNodeName().equals("AnnonceAdsEndDate")) {
                ads.setEndDate(BaseWSControlImpl.getSOAPDateLong(text));
            } else if (node1.getNodeName().equals("AnnonceAdsBeginDate")) {
                ads.setBeginDate(BaseWSControlImpl.getSOAPDateLong(text));
            } else if (node1.getNodeName().equals("FiltreId")
                    || node1.getNodeName().equals("asFiltreId")) {
                // The filter id may arrive as FiltreId or asFiltreId. Both are parsed the same
                // way, and the later one wins.
                ads.setFilterId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("FiltreName")) {
                ads.setFilterName(text);
            }
        }

        return ads;
    }

    // Static helper methods that read XML nodes and build CRM objects (messages, photos, SMS,
    // games, groups, teams and graphics) from their child elements.
	/**
	 * Extrait un message d'annonce à partir de son node
	 * 
	 * @param context
	 * @param node
	 * @return
	 */
	public static AdsMessage parsAdsMessageFromNode(Context context, Node node) {
		// AnnonceId ties the message to its ad and MessageId is its own id, both parsed as long.
		// AnnuaireId is kept as a string author id, so it does not throw on empty text.
		AdsMessage result = new AdsMessage();
		NodeList items = node.getChildNodes();
		Node item;
		String value;
		for (int i = 0; i < items.getLength(); ++i) {
			item = items.item(i);
			value = item.getTextContent();
			if (item.getNodeName().equals("AnnonceId")) {
				result.setAdsId(Long.parseLong(value));
			} else if (item.getNodeName().equals("MessageId")) {
				result.setId(Long.parseLong(value));
			}else if (item.getNodeName().equals("MessageDate")) {
				result.setDate(BaseWSControlImpl.getSOAPDateLong(value));
			} else if (item.getNodeName().equals("MessageAuthor")) {
				result.setAuthor(value);
			} else if (item.getNodeName().equals("MessageMessage")) {
				result.setMessage(value);
			} else if (item.getNodeName().equals("AnnuairePhoto")) {
				result.setPhoto(value);
			} else if (item.getNodeName().equals("AnnuaireId")) {
				result.setAuthorId(value);
			}
		}
		return result;
	}

	/**
	 * Extrait une photo d'annonce à partir de son node
	 * 
	 * @param context
	 * @param node
	 * @return
	 */
	public static AdsPhoto parsAdsPhotoFromNode(Context context, Node node) {
		// Builds an AdsPhoto with full and mini picture names. AnnonceId is a long and
		// AnnoncePhotoNumber an int, and both throw on empty text.
		AdsPhoto result = new AdsPhoto();
		NodeList items = node.getChildNodes();
		Node item;
		String value;
		for (int i = 0; i < items.getLength(); ++i) {
			item = items.item(i);
			value = item.getTextContent();
			if (item.getNodeName().equals("AnnonceId")) {
				result.setAdsId(Long.parseLong(value));
			} else if (item.getNodeName().equals("AnnoncePhotoPhoto")) {
				result.setPhoto(value);
			} else if (item.getNodeName().equals("miniAnnoncePhotoPhoto")) {
				result.setMiniPhoto(value);
			} else if (item.getNodeName().equals("AnnoncePhotoNumber")) {
				result.setNumber(Integer.parseInt(value));
			}
		}
		return result;
	}

	/**
	 * Extrait un SMSRecipientList service à partir de son node
	 * 
	 * @param context
	 * @param node
	 * @return
	 */
	public static SMSRecipientList parseCRMServicesFromNode(Context context,
			Node node) {
		// ServiceId and ServiceName give the id and name, and nb is parsed as int into the number
		// field.
		SMSRecipientList result = new SMSRecipientList();
		NodeList items = node.getChildNodes();
		Node item;
		String value;
		for (int i = 0; i < items.getLength(); ++i) {
			item = items.item(i);
			value = item.getTextContent();
			if (item.getNodeName().equals("ServiceId")) {
				result.setId(Long.parseLong(value));
			} else if (item.getNodeName().equals("ServiceName")) {
				result.setName(value);
			} else if (item.getNodeName().equals("nb")) {
				result.setNumber(Integer.parseInt(value));
			}
		}
		// The type is set after the loop, so it is SV whatever children the element had.
		// parseCRMCompetenceFromNode sets CP instead, so results of the two methods differ in
		// type.
		result.setType("SV");
		return result;
	}

	/**
	 * Extrait un SMSRecipientList competence à partir de son node
	 * 
	 * @param context
	 * @param node
	 * @return
	 */
	public static SMSRecipientList parseCRMCompetenceFromNode(Context context,
			Node node) {
		// Same shape as parseCRMServicesFromNode, but with CompetenceId and CompetenceNom, and the
		// type fixed to CP after the loop.
		SMSRecipientList result = new SMSRecipientList();
		NodeList items = node.getChildNodes();
		Node item;
		String value;
		for (int i = 0; i < items.getLength(); ++i) {
			item = items.item(i);
			value = item.getTextContent();
			if (item.getNodeName().equals("CompetenceId")) {
				result.setId(Long.parseLong(value));
			} else if (item.getNodeName().equals("CompetenceNom")) {
				result.setName(value);
			} else if (item.getNodeName().equals("nb")) {
				result.setNumber(Integer.parseInt(value));
			}
		}
		result.setType("CP");
		return result;
	}

	/**
	 * Extrait un SMSRecipient à partir de son node
	 * 
	 * @param context
	 * @param node
	 * @return
	 */
	public static SMSRecipient parseCRMSMSRecipientFromNode(Context context,
			Node node) {
		// SMSMessageId links the recipient to its SMS, and SMSDestinataireId gives the user id,
		// both as long. The reply text and its date come from SMSResponse and SMSResponseDate.
		SMSRecipient result = new SMSRecipient();
		NodeList items = node.getChildNodes();
		Node item;
		String value;
		for (int i = 0; i < items.getLength(); ++i) {
			item = items.item(i);
			value = item.getTextContent();
			if (item.getNodeName().equals("SMSMessageId")) {
				result.setMessageId(Long.parseLong(value));
			} else if (item.getNodeName().equals("SMSDestinataireId")) {
				result.setUserId(Long.parseLong(value));
			} else if (item.getNodeName().equals("AnnuaireName")) {
				result.setUserName(value);
			} else if (item.getNodeName().equals("SMSResponse")) {
				result.setResponse(value);
			} else if (item.getNodeName().equals("SMSResponseDate")) {
				result.setDate(BaseWSControlImpl.getSOAPDateLong(value));
			}
		}
		return result;
	}

	/**
	 * Extrait un SMS à partir de son node
	 * 
	 * @param context
	 * @param node
	 * @return
	 */
	public static SMS parseCRMSMSFromNode(Context context, Node node) {
		// Builds an SMS with id, author id, type text, numeric type id, creation date, title and
		// text. SMSMessageActif is true only for the exact text true, and recipient is kept as one
		// string.
		SMS result = new SMS();
		NodeList items = node.getChildNodes();
		Node item;
		String value;
		for (int i = 0; i < items.getLength(); ++i) {
			item = items.item(i);
			value = item.getTextContent();
			if (item.getNodeName().equals("SMSMessageId")) {
				result.setId(Long.parseLong(value));
			} else if (item.getNodeName().equals("AnnuaireId")) {
				result.setUserId(Long.parseLong(value));
			} else if (item.getNodeName().equals("SMSMessageType")) {
				result.setType(value);
			} else if (item.getNodeName().equals("SMSMessageDate")) {
				result.setCreatedDate(BaseWSControlImpl.getSOAPDateLong(value));
			} else if (item.getNodeName().equals("SMSMessageTitle")) {
				result.setTitle(value);
			} else if (item.getNodeName().equals("SMSMessageText")) {
				result.setText(value);
			} else if (item.getNodeName().equals("SMSTypeId")) {
				result.setTypeId(Long.parseLong(value));
			} else if (item.getNodeName().equals("SMSMessageActif")) {
				result.setActived("true".equals(value));
			} else if (item.getNodeName().equals("recipient")) {
				result.setRecipient(value);
			}
		}
		return result;
	}

	/**
	 * Extrait un Jeu à partir de son node
	 * 
	 * @param context
	 * @param node
	 * @return
	 */
	public static Game parseCRMGameFromNode(Context context, Node node) {
		// Builds a Game with its colours and icon names. Each colour child is hex digits without
		// '#': the code prepends '#' and calls Color.parseColor, so "FF0000" gives opaque red
		// 0xFFFF0000 and "80FF0000" keeps its alpha. An empty or invalid colour throws
		// IllegalArgumentException, which is not caught here, so the whole game fails to parse.
		Game result = new Game();
		NodeList items = node.getChildNodes();
		Node item;
		String value;
		for (int i = 0; i < items.getLength(); ++i) {
			item = items.item(i);
			value = item.getTextContent();
			if (item.getNodeName().equals("GameId")) {
				result.setId(Long.parseLong(value));
			} else if (item.getNodeName().equals("GameTitle")) {
				result.setTitle(value);
			} else if (item.getNodeName().equals("GameType")) {
				result.setType(value);
			} else if (item.getNodeName().equals("GameBackgroundColor")) {
				// Because '#' is always prepended, a value that already starts with '#' becomes
				// "##..." and makes parseColor throw.
				result.setBackgroundColor(Color.parseColor("#" + value));
			} else if (item.getNodeName().equals("GameTextColor")) {
				result.setTextColor(Color.parseColor("#" + value));
			} else if (item.getNodeName().equals("GameButtonColor")) {
				result.setButtonColor(Color.parseColor("#" + value));
			} else if (item.getNodeName().equals("GameButtonText")) {
				result.setButtonTextColor(Color.parseColor("#" + value));
			} else if (item.getNodeName().equals("GameButtonHightlight")) {
				result.setButtonHightlightColor(Color.parseColor("#" + value));
			} else if (item.getNodeName().equals("GamePersoPosition")) {
				result.setIconPosition(value);
			} else if (item.getNodeName().equals("GameIsOne")) {
				result.setOne("true".equals(value));
			} else if (item.getNodeName().equals("GamePerso")) {
				result.setIcon(value);
			} else if (item.getNodeName().equals("GamePersoGood")) {
				result.setGoodIcon(value);
			} else if (item.getNodeName().equals("GamePersoWrong")) {
				result.setWrongIcon(value);
			} else if (item.getNodeName().equals("GameBtGood")) {
				result.setIconBtGood(value);
			} else if (item.getNodeName().equals("GameBtWrong")) {
				result.setIconBtWrong(value);
			} else if (item.getNodeName().equals("GamePicture")) {
				result.setPicture(value);
			} else if (item.getNodeName().equals("GameBackGround")) {
				result.setGameBackground(value);
			}
		}
		return result;
	}

	/**
	 * Extrait une question d'un jeu à partir de son node
	 * 
	 * @param context
	 * @param node
	 * @return
	 */
	public static GameQuestion parseCRMGameQuestionFromNode(Context context,
			Node node) {
		// Builds a GameQuestion with up to four response texts and picture, video and sound names.
		// QuestionGood is parsed as int into the good response, and QuestionOrder is a long.
		GameQuestion result = new GameQuestion();
		NodeList items = node.getChildNodes();
		Node item;
		String value;
		for (int i = 0; i < items.getLength(); ++i) {
			item = items.item(i);
			value = item.getTextContent();
			if (item.getNodeName().equals("QuestionId")) {
				result.setId(Long.parseLong(value));
			} else if (item.getNodeName().equals("GameId")) {
				result.setGameId(Long.parseLong(value));
			} else if (item.getNodeName().equals("QuestionType")) {
				result.setType(value);
			} else if (item.getNodeName().equals("QuestionOrder")) {
				result.setOrder(Long.parseLong(value));
			} else if (item.getNodeName().equals("QuestionTitle")) {
				result.setTitle(value);
			} else if (item.getNodeName().equals("QuestionText")) {
				result.setText(value);
			} else if (item.getNodeName().equals("QuestionPicture")) {
				result.setPicture(value);
			} else if (item.getNodeName().equals("QuestionVideo")) {
				result.setVideo(value);
			} else if (item.getNodeName().equals("QuestionSound")) {
				result.setSound(value);
			} else if (item.getNodeName().equals("QuestionResponse1")) {
				result.setResponse1(value);
			} else if (item.getNodeName().equals("QuestionResponse2")) {
				result.setResponse2(value);
			} else if (item.getNodeName().equals("QuestionResponse3")) {
				result.setResponse3(value);
			} else if (item.getNodeName().equals("QuestionResponse4")) {
				result.setResponse4(value);
			} else if (item.getNodeName().equals("QuestionGood")) {
				result.setGoodResponse(Integer.parseInt(value));
			}
		}
		return result;
	}

	/**
	 * Extrait une réponse de jeu à partir de son node
	 * 
	 * @param context
	 * @param node
	 * @return
	 */
	public static GameResponse parseCRMGameResponseFromNode(Context context,
			Node node) {
		// Builds a GameResponse with the game id, title, picture and response date, plus two int
		// counts from GameNbGoodResponse and GameNbResponse.
		GameResponse result = new GameResponse();
		NodeList items = node.getChildNodes();
		Node item;
		String value;
		for (int i = 0; i < items.getLength(); ++i) {
			item = items.item(i);
			value = item.getTextContent();
			if (item.getNodeName().equals("GameId")) {
				result.setGameId(Long.parseLong(value));
			} else if (item.getNodeName().equals("GameTitle")) {
				result.setTitle(value);
			} else if (item.getNodeName().equals("GamePicture")) {
				result.setPicture(value);
			} else if (item.getNodeName().equals("GameResponseDate")) {
				result.setResponseDate(BaseWSControlImpl.getSOAPDateLong(value));
			} else if (item.getNodeName().equals("GameNbGoodResponse")) {
				result.setNbGoodResponse(Integer.parseInt(value));
			} else if (item.getNodeName().equals("GameNbResponse")) {
				result.setNbResponse(Integer.parseInt(value));
			}
		}
		return result;
	}

	/**
	 * Extrait un groupe de ouvrage numérique à partir de son node
	 * 
	 * @param context
	 * @param node
	 * @return
	 */
	public static DigitalGroup parsDigitalGroupFromNode(Context context,
			Node node) {
		// Builds a DigitalGroup. The lower-case tags responsableid, parsed as long, and
		// responsable fill the owner id and owner name. Photogroup fills the picture and
		// GroupeProfile the profile text.
		DigitalGroup result = new DigitalGroup();
		NodeList items = node.getChildNodes();
		Node item;
		String value;
		for (int i = 0; i < items.getLength(); ++i) {
			item = items.item(i);
			value = item.getTextContent();
			if (item.getNodeName().equals("GroupeId")) {
				result.setId(Long.parseLong(value));
			} else if (item.getNodeName().equals("GroupeName")) {
				result.setName(value);
			} else if (item.getNodeName().equals("responsableid")) {
				result.setOwnerId(Long.parseLong(value));
			} else if (item.getNodeName().equals("responsable")) {
				result.setOwner(value);
			} else if (item.getNodeName().equals("Photogroup")) {
				result.setPhoto(value);
			} else if (item.getNodeName().equals("GroupeProfile")) {
				result.setProfile(value);
			}
		}
		return result;
	}

	/**
	 * Extrait une personne d'un ouvrage à partir de son node
	 * 
	 * @param context
	 * @param node
	 * @return
	 */
	public static OvourageTeam parsDigitalTeamFromNode(Context context,
			Node node) {
		// Like parseOvourageTeamFromNode, but for a group: GroupeId goes into the ovourage id
		// field. It also reads mobile, AnnuairePhoto and AnnuaireQrcode, while usertype is not
		// read.
		OvourageTeam result = new OvourageTeam();
		NodeList items = node.getChildNodes();
		Node item;
		String value;
		for (int i = 0; i < items.getLength(); ++i) {
			item = items.item(i);
			value = item.getTextContent();
			if (item.getNodeName().equals("id")) {
				result.setId(Long.parseLong(value));
			} else if (item.getNodeName().equals("name")) {
				result.setName(value);
			} else if (item.getNodeName().equals("company")) {
				result.setCompany(value);
			} else if (item.getNodeName().equals("email")) {
				result.setEmail(value);
			} else if (item.getNodeName().equals("tel")) {
				result.setTel(value);
			} else if (item.getNodeName().equals("mobile")) {
				result.setMobile(value);
			} else if (item.getNodeName().equals("fonction")) {
				result.setFunction(value);
			} else if (item.getNodeName().equals("GroupeId")) {
				result.setOvourageId(Long.parseLong(value));
			} else if (item.getNodeName().equals("AnnuairePhoto")) {
				result.setPicture(value);
			} else if (item.getNodeName().equals("AnnuaireQrcode")) {
				result.setQrcode(value);
			}
		}
		return result;
	}

	/**
	 * Extrait une personne d'un ouvrage à partir de son node
	 * 
	 * @param context
	 * @param node
	 * @return
	 */
	public static OvourageTeam parsDigitalTeam2FromNode(Context context,
			Node node) {
		// Builds a group member tied to a stored form response. AnnuaireId and AnnuaireName give
		// the member, and GroupeId is stored in the ovourage id field. OuvrageFormId and
		// ResponsePereId fill the form and response ids. All ids are parsed as long.
		OvourageTeam result = new OvourageTeam();
		NodeList items = node.getChildNodes();
		Node item;
		String value;
		for (int i = 0; i < items.getLength(); ++i) {
			item = items.item(i);
			value = item.getTextContent();
			if (item.getNodeName().equals("AnnuaireId")) {
				result.setId(Long.parseLong(value));
			} else if (item.getNodeName().equals("AnnuaireName")) {
				result.setName(value);
			} else if (item.getNodeName().equals("GroupeId")) {
				result.setOvourageId(Long.parseLong(value));
			} else if (item.getNodeName().equals("OuvrageFormId")) {
				result.setFormId(Long.parseLong(value));
			} else if (item.getNodeName().equals("AnnuairePhoto")) {
				result.setPicture(value);
			} else if (item.getNodeName().equals("ResponsePereId")) {
				result.setResponseId(Long.parseLong(value));
			}
		}
		return result;
	}

	/**
	 * Extrait un message de digital à partir de son node
	 * 
	 * @param context
	 * @param node
	 * @return
	 */
	public static AdsMessage parsDigitalMessageFromNode(Context context,
			Node node) {
		// Reuses AdsMessage for a group message: GroupeId fills the ads id field, so group
		// messages carry their group where ad messages carry their ad. No author id tag is read
		// here.
		AdsMessage result = new AdsMessage();
		NodeList items = node.getChildNodes();
		Node item;
		String value;
		for (int i = 0; i < items.getLength(); ++i) {
			item = items.item(i);
			value = item.getTextContent();
			if (item.getNodeName().equals("MessageId")) {
				result.setId(Long.parseLong(value));
			} else if (item.getNodeName().equals("MessageAuthor")) {
				result.setAuthor(value);
			} else if (item.getNodeName().equals("MessageDate")) {
				result.setDate(BaseWSControlImpl.getSOAPDateLong(value));
			} else if (item.getNodeName().equals("MessageMessage")) {
				result.setMessage(value);
			} else if (item.getNodeName().equals("AnnuairePhoto")) {
				result.setPhoto(value);
			} else if (item.getNodeName().equals("GroupeId")) {
				result.setAdsId(Long.parseLong(value));
			}
		}
		return result;
	}

	/**
	 * Extrait la représentation graphique d'un ouvrage numérique à partir de son node
	 * 
	 * @param context
	 * @param node
	 * @return
	 */
	public static DigitalGraphic parsDigitalGraphicFromNode(Context context,
			Node node) {
		// Builds a DigitalGraphic for a graph on a group form. GraphIsActif, GraphIsGraph and
		// GraphIsTab are exact-true flags, GraphNbDisplay is an int, and GraphActionX fills the
		// action. The ids are longs.
		DigitalGraphic result = new DigitalGraphic();
		NodeList items = node.getChildNodes();
		Node item;
		String value;
		for (int i = 0; i < items.getLength(); ++i) {
			item = items.item(i);
			value = item.getTextContent();
			if (item.getNodeName().equals("GraphId")) {
				result.setGraphId(Long.parseLong(value));
			} else if (item.getNodeName().equals("OuvrageFormId")) {
				result.setFormId(Long.parseLong(value));
			} else if (item.getNodeName().equals("GraphName")) {
				result.setName(value);
			} else if (item.getNodeName().equals("GraphIsActif")) {
				result.setActive("true".equals(value));
			} else if (item.getNodeName().equals("GraphType")) {
				result.setType(value);
			} else if (item.getNodeName().equals("GraphNbDisplay")) {
				result.setNbDisplay(Integer.parseInt(value));
			} else if (item.getNodeName().equals("OuvrageFormQuestTitle")) {
				result.setQuestTitle(value);
			} else if (item.getNodeName().equals("GraphActionX")) {
				result.setAction(value);
			} else if (item.getNodeName().equals("GroupeId")) {
				result.setGroupId(Long.parseLong(value));
			}else if (item.getNodeName().equals("GroupeName")) {
				result.setGroupName(value);
			} else if (item.getNodeName().equals("GraphDefaultDisplay")) {
				result.setDefaultDisplay(value);
			} else if (item.getNodeName().equals("GraphIsGraph")) {
				result.setGraph("true".equals(value));
			} else if (item.getNodeName().equals("GraphIsTab")) {
				result.setTab("true".equals(value));
			}
		}
		return result;
	}

	/**
	 * Extrait colonne d'un graphique d'un ouvrage numérique à partir de son node
	 * 
	 * @param context
	 * @param node
	 * @return
	 */
	public static GraphicColumn parsDigitalGraphicColumnFromNode(Context context,
			Node node) {
		// Builds a GraphicColumn. GraphYRefValue and GraphColumnValue1 are parsed as float, so
		// "12.5" keeps its fraction, and GraphYQuestId fills the question id.
		GraphicColumn result = new GraphicColumn();
		NodeList items = node.getChildNodes();
		Node item;
		String value;
		for (int i = 0; i < items.getLength(); ++i) {
			item = items.item(i);
			value = item.getTextContent();
			if (item.getNodeName().equals("GraphId")) {
				result.setGraphId(Long.parseLong(value));
			} else if (item.getNodeName().equals("GraphColumnId")) {
				result.setColumnId(Long.parseLong(value));
			} else if (item.getNodeName().equals("GraphYQuestId")) {
				result.setQuestId(Long.parseLong(value));
			} else if (item.getNodeName().equals("OuvrageFormQuestTitle")) {
				result.setQuestTitle(value);
			} else if (item.getNodeName().equals("GraphAction")) {
				result.setAction(value);
			} else if (item.getNodeName().equals("GraphColumnTitle")) {
				result.setTitle(value);
			} else if (item.getNodeName().equals("GraphYRefValue")) {
				result.setRefValue(Float.parseFloat(value));
			} else if (item.getNodeName().equals("GraphColumnType")) {
				result.setType(value);
			} else if (item.getNodeName().equals("GraphColumnValue1")) {
				result.setColumnValue(Float.parseFloat(value));
			} 
		}
		return result;
	}

	/**
	 * Extrait données d'une colonne d'un graphique d'un ouvrage numérique à partir de son node
	 * 
	 * @param context
	 * @param node
	 * @return
	 */
	public static GraphicColumnData parsDigitalGraphicColumnXDataFromNode(Context context,
			Node node) {
		// Builds a GraphicColumnData from X data children. The value may come from Column1 or
		// number, and when both appear the later one wins. OuvrageFormRespText fills the text and
		// OuvrageFormRespDate the date.
		GraphicColumnData result = new GraphicColumnData();
		NodeList items = node.getChildNodes();
		Node item;
		String value;
		for (int i = 0; i < items.getLength(); ++i) {
			item = items.item(i);
			value = item.getTextContent();
			if (item.getNodeName().equals("GraphId")) {
				result.setGraphId(Long.parseLong(value));
			} else if (item.getNodeName().equals("GraphXQuestId")) {
				result.setQuestId(Long.parseLong(value));
			} else if (item.getNodeName().equals("AnnuaireId")) {
				result.setUserId(Long.parseLong(value));
			} else if (item.getNodeName().equals("GroupeId")) {
				result.setGroupId(Long.parseLong(value));
			} else if (item.getNodeName().equals("questiontype")) {
				result.setQuestionType(value);
			} else if (item.getNodeName().equals("OuvrageFormRespText")) {
				result.setText(value);
			} else if (item.getNodeName().equals("Column1")
					|| item.getNodeName().equals("number")) {
				result.setValue(Float.parseFloat(value));
			}else if (item.getNodeName().equals("OuvrageFormRespDate")) {
				result.setDate(BaseWSControlImpl.getSOAPDateLong(value));
			}
		}
		return result;
	}

    /*
     * Reads CRM and digital form data from XML nodes. Each method takes a DOM node and
     * builds one kind of object (graphic data, forms, steps, events, categories, questions,
     * items, alerts and signals) from its child elements.
     */
	public static GraphicColumnData parsDigitalGraphicColumnYDataFromNode(Context ctx, Node node) {
		// Builds a Y data point. Here yvalue fills the value and number a separate number field,
		// whereas the X parser stores number as the value. GraphColumnId, ResponseId and ylabel
		// tie the point to a column, a response and a label.
		GraphicColumnData obj = new GraphicColumnData();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			String value = child.getTextContent();
			if (child.getNodeName().equals("GraphId")) obj.setGraphId(Long.parseLong(value));
			else if (child.getNodeName().equals("GraphXQuestId")) obj.setQuestId(Long.parseLong(value));
			else if (child.getNodeName().equals("AnnuaireId")) obj.setUserId(Long.parseLong(value));
			else if (child.getNodeName().equals("GroupeId")) obj.setGroupId(Long.parseLong(value));
			else if (child.getNodeName().equals("questiontype")) obj.setQuestionType(value);
			else if (child.getNodeName().equals("OuvrageFormRespText")) obj.setText(value);
			else if (child.getNodeName().equals("yvalue")) obj.setValue(Float.parseFloat(value));
			else if (child.getNodeName().equals("number")) obj.setNumber(Float.parseFloat(value));
			else if (child.getNodeName().equals("OuvrageFormRespDate")) obj.setDate(BaseWSControlImpl.getSOAPDateLong(value));
			else if (child.getNodeName().equals("GraphColumnId")) obj.setColumnId(Long.parseLong(value));
			else if (child.getNodeName().equals("ResponseId")) obj.setResponseId(Long.parseLong(value));
			else if (child.getNodeName().equals("ylabel")) obj.setLabel(value);
		}
		return obj;
	}

	public static GraphicColumnData parsDigitalGraphicColumnXDataV2FromNode(Context ctx, Node node) {
		// A second X data format: xvalue fills the value as a float, xlabel is stored in the text
		// field, and ResponseId links the point to a response.
		GraphicColumnData obj = new GraphicColumnData();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			String value = child.getTextContent();
			if (child.getNodeName().equals("GraphId")) obj.setGraphId(Long.parseLong(value));
			else if (child.getNodeName().equals("GraphXQuestId")) obj.setQuestId(Long.parseLong(value));
			else if (child.getNodeName().equals("AnnuaireId")) obj.setUserId(Long.parseLong(value));
			else if (child.getNodeName().equals("GroupeId")) obj.setGroupId(Long.parseLong(value));
			else if (child.getNodeName().equals("xvalue")) obj.setValue(Float.parseFloat(value));
			else if (child.getNodeName().equals("ResponseId")) obj.setResponseId(Long.parseLong(value));
			else if (child.getNodeName().equals("xlabel")) obj.setText(value);
		}
		return obj;
	}

	/**
	 * Builds a Form for a group form. Several fields accept two spellings: GroupeId or GroupeId1
	 * for the project id, FormId2 or formid2 for the filled-form id, StructItemId or ThemeId for
	 * the structure id, and StructItemName or ThemeTitle for its name. When both spellings appear,
	 * the later child wins. OuvrageFormPereId and OuvrageFormDureeSeize are ints, and most other
	 * ids are longs that throw on empty text.
	 */
	public static Form parseDigitalFormFromNode(Context ctx, Node node) {
		Form obj = new Form();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			String value = child.getTextContent();
			if (child.getNodeName().equals("GroupeId") || child.getNodeName().equals("GroupeId1"))
				obj.setProjectId(value);
			else if (child.getNodeName().equals("GroupeName"))
				obj.setProjectName(value);
			else if (child.getNodeName().equals("OuvrageFormId"))
				obj.setId(Long.parseLong(value));
			else if (child.getNodeName().equals("OuvrageFormTitle"))
				obj.setTitle(value);
			else if (child.getNodeName().equals("OuvrageFormSection"))
				obj.setType(value);
			else if (child.getNodeName().equals("OuvrageFormIsPereId"))
				obj.setUnique("true".equals(value));
			else if (child.getNodeName().equals("ResponseId"))
				obj.setResponseId(value);
			else if (child.getNodeName().equals("ResponseDateCreation"))
				obj.setResponseDate(BaseWSControlImpl.getSOAPDateLong(value));
			else if (child.getNodeName().equals("ResponseCreator"))
				obj.setUserName(value);
			else if (child.getNodeName().equals("FormId2") || child.getNodeName().equals("formid2"))
				obj.setFillFormId(Long.parseLong(value));
			else if (child.getNodeName().equals("reponseid2"))
				obj.setFillFormResponseId(value);
			else if (child.getNodeName().equals("AnnuaireId"))
				obj.setUserId(Long.parseLong(value));
			else if (child.getNodeName().equals("OuvrageFormPereId"))
				obj.setPereID(Integer.parseInt(value));
			else if (child.getNodeName().equals("FormOrder"))
				obj.setOrder(Long.parseLong(value));
			else if (child.getNodeName().equals("OuvrageIsShowBeginDate"))
				obj.setShowBeginDate("true".equals(value));
			else if (child.getNodeName().equals("OuvrageFormSeize"))
				obj.setFormSize(value);
			else if (child.getNodeName().equals("OuvrageFormDureeSeize"))
				obj.setFormDureeSize(Integer.parseInt(value));
			else if (child.getNodeName().equals("OuvrageFormIsSeizeEnd"))
				obj.setSizeEnd("true".equals(value));
			else if (child.getNodeName().equals("EventCatId"))
				obj.setEventCatId(Long.parseLong(value));
			else if (child.getNodeName().equals("OuvrageStepType"))
				obj.setStepType(value);
			else if (child.getNodeName().equals("OuvrageIsStep"))
				obj.setStep("true".equals(value));
			else if (child.getNodeName().equals("StructItemId") || child.getNodeName().equals("ThemeId"))
				obj.setStructId(Long.parseLong(value));
			else if (child.getNodeName().equals("ResponsePereId"))
				obj.setResponsePereId(Long.parseLong(value));
			else if (child.getNodeName().equals("StructItemName") || child.getNodeName().equals("ThemeTitle"))
				obj.setStructName(value);
		}
		return obj;
	}

	/**
	 * Builds a FormStep with form id, name, order and step id; the three numbers are parsed as
	 * long.
	 */
	public static FormStep parseDigitalFormStepFromNode(Context ctx, Node node) {
		FormStep obj = new FormStep();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			String value = child.getTextContent();
			if (child.getNodeName().equals("OuvrageFormId"))
				obj.setFormId(Long.parseLong(value));
			else if (child.getNodeName().equals("StepName"))
				obj.setName(value);
			else if (child.getNodeName().equals("StepOrder"))
				obj.setOrder(Long.parseLong(value));
			else if (child.getNodeName().equals("StepId"))
				obj.setStepId(Long.parseLong(value));
		}
		return obj;
	}

	/**
	 * Builds an Event. Begin and end each come as a SOAP date plus separate int hour and minute
	 * children, which are stored side by side and not merged here. Duration and intensity are
	 * longs, and EventAMPM stays as text.
	 */
	public static Event parseEventFromNode(Context ctx, Node node) {
		Event obj = new Event();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			String value = child.getTextContent();
			if (child.getNodeName().equals("EventId"))
				obj.setId(Long.parseLong(value));
			else if (child.getNodeName().equals("GroupeId"))
				obj.setGroupId(Long.parseLong(value));
			else if (child.getNodeName().equals("EventCatId"))
				obj.setCatId(Long.parseLong(value));
			else if (child.getNodeName().equals("AnnuaireId"))
				obj.setCreatorId(Long.parseLong(value));
			else if (child.getNodeName().equals("EventCatName"))
				obj.setCatName(value);
			else if (child.getNodeName().equals("EventCreator"))
				obj.setCreator(value);
			else if (child.getNodeName().equals("EventTitle"))
				obj.setTitle(value);
			else if (child.getNodeName().equals("EventDesc"))
				obj.setDes(value);
			else if (child.getNodeName().equals("EventBeginDate"))
				obj.setBeginDate(BaseWSControlImpl.getSOAPDateLong(value));
			else if (child.getNodeName().equals("EventBeginHour"))
				obj.setBeginHour(Integer.parseInt(value));
			else if (child.getNodeName().equals("EventBeginMinute"))
				obj.setBeginMinute(Integer.parseInt(value));
			else if (child.getNodeName().equals("EventEndDate"))
				obj.setEndDate(BaseWSControlImpl.getSOAPDateLong(value));
			else if (child.getNodeName().equals("EventEndHour"))
				obj.setEndHour(Integer.parseInt(value));
			else if (child.getNodeName().equals("EventEndMinute"))
				obj.setEndMinute(Integer.parseInt(value));
			else if (child.getNodeName().equals("EventLocation"))
				obj.setLocation(value);
			else if (child.getNodeName().equals("EventDuration"))
				obj.setDuration(Long.parseLong(value));
			else if (child.getNodeName().equals("EventIntensity"))
				obj.setIntensity(Long.parseLong(value));
			else if (child.getNodeName().equals("EventAMPM"))
				obj.setAmpm(value);
			else if (child.getNodeName().equals("EventCatRecipient"))
				obj.setEventCatRecipient(value);
		}
		return obj;
	}

	/**
	 * Builds an EventCategory whose EventCatIs children are flags, each true only for the exact
	 * text true. EventCatRecipient and EventCatRecipient1 go to two different setters,
	 * setRecipient and setEventCatRecipient.
	 */
	public static EventCategory parseEventCategoryFromNode(Context ctx, Node node) {
		EventCategory obj = new EventCategory();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			String value = child.getTextContent();
			if (child.getNodeName().equals("EventCatId"))
				obj.setId(Long.parseLong(value));
			else if (child.getNodeName().equals("EventCatName"))
				obj.setName(value);
			else if (child.getNodeName().equals("EventCatLogo"))
				obj.setLogo(value);
			else if (child.getNodeName().equals("EventCatIsAMPM"))
				obj.setAMPM("true".equals(value));
			else if (child.getNodeName().equals("EventCatIsTitle"))
				obj.setTitle("true".equals(value));
			else if (child.getNodeName().equals("EventCatIsBeginDate"))
				obj.setBeginDate("true".equals(value));
			else if (child.getNodeName().equals("EventCatIsEndDate"))
				obj.setEndDate("true".equals(value));
			else if (child.getNodeName().equals("EventCatIsDuration"))
				obj.setDuration("true".equals(value));
			else if (child.getNodeName().equals("EventCatIsShowPast"))
				obj.setShowPast("true".equals(value));
			else if (child.getNodeName().equals("EventCatIsDesc"))
				obj.setDescription("true".equals(value));
			else if (child.getNodeName().equals("EventCatIsIntensite"))
				obj.setIntensite("true".equals(value));
			else if (child.getNodeName().equals("EventCatIsModifyPast"))
				obj.setModifyPast("true".equals(value));
			else if (child.getNodeName().equals("EventCatRecipient"))
				obj.setRecipient(value);
			else if (child.getNodeName().equals("EventCatIsLocation"))
				obj.setLocation("true".equals(value));
			else if (child.getNodeName().equals("EventCatRecipient1"))
				obj.setEventCatRecipient(value);
		}
		return obj;
	}

	/**
	 * Builds a FormQuestion for an event category, with EventCatId as its form id. Child type and
	 * photo size are ints; colours, file names, the order and the required flag stay as text.
	 */
	public static FormQuestion parseEventQuestionFromNode(Context ctx, Node node) {
		FormQuestion obj = new FormQuestion();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			String value = child.getTextContent();
			if (child.getNodeName().equals("EventCatId"))
				obj.setFormId(Long.parseLong(value));
			else if (child.getNodeName().equals("EventCatQuestId"))
				obj.setId(value);
			else if (child.getNodeName().equals("EventCatQuestTypeId"))
				obj.setType(value);
			else if (child.getNodeName().equals("EventCatQuestIdPere"))
				obj.setItemIdPere(value);
			else if (child.getNodeName().equals("EventCatQuestTitle"))
				obj.setTitle(value);
			else if (child.getNodeName().equals("EventCatQuestChildType"))
				obj.setChildType(Integer.parseInt(value));
			else if (child.getNodeName().equals("EventCatQuestFile"))
				obj.setFile(value);
			else if (child.getNodeName().equals("EventCatQuestIsObli"))
				obj.setIsRequired(value);
			else if (child.getNodeName().equals("EventCatQuestDisplay"))
				obj.setDisplayType(value);
			else if (child.getNodeName().equals("EventCatQuestNext"))
				obj.setNext(value);
			else if (child.getNodeName().equals("EventCatQuestPhotoSize"))
				obj.setPhotoSize(Integer.parseInt(value));
			else if (child.getNodeName().equals("EventCategoryCategory"))
				obj.setCategoryId(value);
			else if (child.getNodeName().equals("EventCatQuestOrder"))
				obj.setOrder(value);
			else if (child.getNodeName().equals("EventCatQuestColorBack"))
				obj.setColorBG(value);
			else if (child.getNodeName().equals("EventCatQuestPictureBack"))
				obj.setFile2(value);
			else if (child.getNodeName().equals("EventCatQuestColorFill"))
				obj.setColorFill(value);
			else if (child.getNodeName().equals("EventCatQuestOrder"))
				obj.setOrder(value);
		}
		return obj;
	}

	/**
	 * Builds a FormQuestionItem of an event category question, with EventCatId as the form id and
	 * EventCatQuestId as the question id. Only the form id is parsed.
	 */
	public static FormQuestionItem parseEventItemFromNode(Context ctx, Node node) {
		FormQuestionItem obj = new FormQuestionItem();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			String value = child.getTextContent();
			if (child.getNodeName().equals("EventCatQItemId"))
				obj.setId(value);
			else if (child.getNodeName().equals("EventCatId"))
				obj.setFormId(Long.parseLong(value));
			else if (child.getNodeName().equals("EventCatQuestId"))
				obj.setQuestionId(value);
			else if (child.getNodeName().equals("EventCatQItemValue"))
				obj.setItemValue(value);
			else if (child.getNodeName().equals("EventCatQItemText"))
				obj.setTitle(value);
			else if (child.getNodeName().equals("EventCatQItemIdPere"))
				obj.setItemIdPere(value);
			else if (child.getNodeName().equals("ItemType"))
				obj.setItemType(value);
		}
		return obj;
	}

	/**
	 * Event counterpart of the response-list converters, with a different shape. An item is always
	 * created first, with an empty id, the question id, and EventId as the form id. An unknown or
	 * absent type code therefore returns that item with no title rather than null.
	 */
	public static FormQuestionItem parseEventResponseListQuestionFromNode(Context ctx, Node node) {
		String qType = "";
		String qId = "";
		String qTitle = "";
		String qValue = "";
		String qLong = "";
		String qLat = "";
		long qFormId = 0;
		String qBoolean = "";
		String qNumber = "";
		long qDate = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
		for (int i = 0; i < node.getChildNodes().getLength(); i++) {
			Node child = node.getChildNodes().item(i);
			String value = child.getTextContent();
			if (child.getNodeName().equals("EventCatQuestId"))
				qId = value;
			else if (child.getNodeName().equals("EventCatQuestTypeId"))
				qType = value;
			else if (child.getNodeName().equals("EventCatRespText"))
				qTitle = value;
			else if (child.getNodeName().equals("EventCatRespNumber"))
				qNumber = value;
			else if (child.getNodeName().equals("EventCatRespBoolean"))
				qBoolean = value;
			else if (child.getNodeName().equals("EventCatRespDate"))
				qDate = BaseWSControlImpl.getSOAPDateLong(value);
			else if (child.getNodeName().equals("EventCatRespLatitude"))
				qLat = value;
			else if (child.getNodeName().equals("EventCatRespLongitude"))
				qLong = value;
			else if (child.getNodeName().equals("EventCatQItemId") || child.getNodeName().equals("ItemId"))
				qValue = value;
			else if (child.getNodeName().equals("EventId"))
				qFormId = Long.parseLong(value);
		}
		// Unlike the Ovourage version, IN here has no try, so an empty or non-numeric number
		// throws NumberFormatException out of the method. DU is grouped with the codes that keep
		// the number text unchanged.
		FormQuestionItem resp = new FormQuestionItem();
		resp.setId("");
		resp.setQuestionId(qId);
		resp.setFormId(qFormId);
		// The text codes, AD included, copy the response text into the title and keep the empty
		// id.
		if (qType.equals("TX") || qType.equals("TM") || qType.equals("RC") || qType.equals("QC")
				|| qType.equals("BC") || qType.equals("SI") || qType.equals("AD") || qType.equals("UD")
				|| qType.equals("DD") || qType.equals("UP"))
			resp.setTitle(qTitle);
		else if (qType.equals("RB") || qType.equals("DL") || qType.equals("IQ") || qType.equals("EE")
				|| qType.equals("CR") || qType.equals("EM") || qType.equals("RI")) {
			// Item codes replace the empty id with the item id collected from EventCatQItemId or
			// ItemId.
			resp.setId(qValue);
			resp.setTitle(qTitle);
		} else if (qType.equals("DT"))
			resp.setTitle(String.valueOf(qDate));
		else if (qType.equals("CO") || qType.equals("GP")) {
			// Coordinates are joined as latitude,longitude; with neither child present, the title
			// is a single comma.
			resp.setId("");
			resp.setTitle(qLat + "," + qLong);
		} else if (qType.equals("IN"))
			resp.setTitle(String.valueOf((long) Double.parseDouble(qNumber)));
		else if (qType.equals("DC") || qType.equals("DU") || qType.equals("CE") || qType.equals("PC"))
			resp.setTitle(qNumber);
		else if (qType.equals("BO") || qType.equals("IM"))
			resp.setTitle(qBoolean);
		else if (qType.equals("HR")) {
			try {
				// on a parse failure an empty item is returned
				resp = new FormQuestionItem();
				// "08:30" in a UTC zone gives 30600000. Because the HR branch works on a new item,
				// the form id set before the type check is not carried into the time answer.
				long heure = sdf.parse(qTitle).getTime();
				resp.setTitle(String.valueOf(heure));
				resp.setId("");
				resp.setQuestionId(qId);
			} catch (ParseException pe) {
			}
		}
		return resp;
	}

	/**
	 * Builds an Alert with its id from AlertRepId, date, user, group and photo. AlerteLevel is an
	 * int, and the lower-case name tag fills the user name.
	 */
	public static Alert parseAlertFromNode(Context ctx, Node node) {
		Alert obj = new Alert();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			String value = child.getTextContent();
			if (child.getNodeName().equals("AlertRepId"))
				obj.setId(Long.parseLong(value));
			else if (child.getNodeName().equals("AlertRepDate"))
				obj.setDate(BaseWSControlImpl.getSOAPDateLong(value));
			else if (child.getNodeName().equals("AnnuaireId"))
				obj.setUserId(Long.parseLong(value));
			else if (child.getNodeName().equals("GroupeId"))
				obj.setGroupId(Long.parseLong(value));
			else if (child.getNodeName().equals("AlerteLevel"))
				obj.setAlertLevel(Integer.parseInt(value));
			else if (child.getNodeName().equals("AnnuairePhoto"))
				obj.setPhoto(value);
			else if (child.getNodeName().equals("name"))
				obj.setUsername(value);
		}
		return obj;
	}

	/**
	 * Links an AlertSignal to its alert through AlertRepId and keeps the GraphColumnTitle text.
	 */
	public static AlertSignal parseAlertSignalFromNode(Context ctx, Node node) {
		AlertSignal obj = new AlertSignal();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			String value = child.getTextContent();
			if (child.getNodeName().equals("AlertRepId"))
				obj.setAlertRepId(Long.parseLong(value));
			else if (child.getNodeName().equals("GraphColumnTitle"))
				obj.setColumnTitle(value);
		}
		return obj;
	}

	
	/**
	 * Builds a ProfileAlert. The tests are separate ifs rather than an else-if chain, but each tag
	 * name differs, so a child still sets at most one field. AlerteIsAll is an exact-true flag,
	 * AlerteLevel and AlerteNb are ints, and the ids are longs.
	 */
	public static ProfileAlert parseProfileAlertFromNode(Context context, Node node)
	{
		ProfileAlert ret = new ProfileAlert();
		
		NodeList attrs = node.getChildNodes();
		String nodeValue = "";
		for (int i = 0; i< attrs.getLength(); i++)
        {
			Node attr = attrs.item(i);
			nodeValue = attr.getTextContent();
			
			if (attr.getNodeName().equals("AlerteId"))
        		ret.setId(Long.parseLong(nodeValue));
        	if (attr.getNodeName().equals("AlerteLevel"))
        		ret.setLevel(Integer.parseInt(nodeValue));
        	if (attr.getNodeName().equals("AlerteIsAll"))
        		ret.setAll("true".equals(nodeValue));
        	
        	if (attr.getNodeName().equals("AlerteNb"))
        		ret.setNb(Integer.parseInt(nodeValue));
        	if (attr.getNodeName().equals("GroupeId"))
        		ret.setGroupId(Long.parseLong(nodeValue));
        }
		return ret;
	}
	
	/**
	 * Builds one ProfileAlertLine. AlerteId ties it to its ProfileAlert, and GraphColumnId and
	 * GraphColumnIdToCheck hold two column ids. AlerteLineNbDay is an int, and the action stays as
	 * text.
	 */
	public static ProfileAlertLine parseProfileAlertLineFromNode(Context context, Node node)
	{
		ProfileAlertLine ret = new ProfileAlertLine();
		
		NodeList attrs = node.getChildNodes();
		String nodeValue = "";
		for (int i = 0; i< attrs.getLength(); i++)
        {
			Node attr = attrs.item(i);
			nodeValue = attr.getTextContent();
			
			if (attr.getNodeName().equals("AlerteLineId"))
        		ret.setId(Long.parseLong(nodeValue));
			
			if (attr.getNodeName().equals("AlerteId"))
        		ret.setAlertId(Long.parseLong(nodeValue));
        	if (attr.getNodeName().equals("GraphColumnId"))
        		ret.setGraphicColumnId(Long.parseLong(nodeValue));
        	if (attr.getNodeName().equals("AlerteLineAction"))
        		ret.setAction(nodeValue);
        	if (attr.getNodeName().equals("AlerteLineNbDay"))
        		ret.setNbDay(Integer.parseInt(nodeValue));
        	if (attr.getNodeName().equals("GraphColumnIdToCheck"))
        		ret.setGraphicColumnIdToCheck(Long.parseLong(nodeValue));
        }
		return ret;
	}
	
	/**
	 * Builds an AdsFAQ with a long id and the question and response texts; a missing tag leaves
	 * that field at its default.
	 */
	public static AdsFAQ parseAdsFAQFromNode(Context context, Node node)
	{
		AdsFAQ ret = new AdsFAQ();
		
		NodeList attrs = node.getChildNodes();
		String nodeValue = "";
		for (int i = 0; i< attrs.getLength(); i++)
        {
			Node attr = attrs.item(i);
			nodeValue = attr.getTextContent();
			
			if (attr.getNodeName().equals("FAQId"))
				ret.setId(Long.parseLong(nodeValue));
        	if (attr.getNodeName().equals("FAQQuestion"))
        		ret.setQuestion(nodeValue);
        	if (attr.getNodeName().equals("FAQResponse"))
        		ret.setResponse(nodeValue);
        }
		return ret;
	}
	
	/**
	 * Builds a FormQuestion from a profile question element that also carries the answer of the
	 * user given by ownerId. During the loop, question attributes go onto the result while answer
	 * values wait in locals. After it, the type code chooses which local becomes a
	 * FormQuestionItem in the answers list, tagged with ownerId, the response group and the IdPere
	 * value. Depending on type and content, the list gains one answer or none.
	 */
	public static FormQuestion parseProfileFormQuestionFromNode(String ownerId, Node node)
	{
		
		String questionId = "";
		String texteReponse = "";
		String latitude = "";
		String longitude = "";
		String linkedQuestionID = "";
		long dateReponse = 0;
		long groupId = 0;
		String numberReponse = "";
		String boolReponse = "";
		
		FormQuestion ret = new FormQuestion();
		
		NodeList attrs = node.getChildNodes();
		String nodeValue = "";
		
		// Only the HR branch uses this formatter, and it is local to the call.
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		for (int i = 0; i< attrs.getLength(); i++)
        {
			Node attr = attrs.item(i);
			nodeValue = attr.getTextContent();
			
			// The question id is kept both on the question and in a local, so the answer item
			// built later can point back to it.
			if (attr.getNodeName().equals("ProfileQuestId"))
        	{	
				ret.setId(nodeValue);
				questionId = nodeValue;
        	}
			else if (attr.getNodeName().equals("ProfileQuestTypeId"))
        		ret.setType(nodeValue);
			else if (attr.getNodeName().equals("ProfileQuestIdPere"))
        	{
				ret.setItemIdPere(nodeValue);
        		// The IdPere value is stored on the question and reused as the answer's linked
        		// question id.
        		linkedQuestionID = nodeValue;
        	}
			else if (attr.getNodeName().equals("ProfileQuestTitle"))
        		ret.setTitle(nodeValue);
        	else if (attr.getNodeName().equals("ProfileQuestChildType"))
        		ret.setChildType(Integer.parseInt(nodeValue));
        	else if (attr.getNodeName().equals("ProfileQuestFile"))
        		ret.setFile(nodeValue);
        	else if (attr.getNodeName().equals("ProfileQuestIsObli"))
        		ret.setIsRequired(nodeValue);
        	else if (attr.getNodeName().equals("ProfileQuestDisplay"))
        		ret.setDisplayType(nodeValue);
        	else if (attr.getNodeName().equals("ProfileQuestNext"))
        		ret.setNext(nodeValue);
        	
        	else if (attr.getNodeName().equals("ProfileQuestPhotoSize"))
        		ret.setPhotoSize(Integer.parseInt(nodeValue));
        	else if (attr.getNodeName().equals("OuvrageFormCategory"))
        		ret.setCategoryId(nodeValue);
        	else if (attr.getNodeName().equals("ProfileQuestPictureBack"))
        		ret.setFile2(nodeValue);
        	else if (attr.getNodeName().equals("ProfileQuestColorBack"))
        		ret.setColorBG(nodeValue);
        	else if (attr.getNodeName().equals("ProfileQuestColorFill"))
        		ret.setColorFill(nodeValue);
        	else if (attr.getNodeName().equals("ProfileQuestColorText"))
        		ret.setColorText(nodeValue);
        	else if (attr.getNodeName().equals("ProfileQuestOrder"))
        		ret.setOrder(nodeValue);
			else if (attr.getNodeName().equals("OuvrageFormQuestIsDate"))
        		ret.setIsDate("true".equals(nodeValue));
        	else if (attr.getNodeName().equals("QuestionFormat"))
        		ret.setQuestionFormat(nodeValue);
        	else if (attr.getNodeName().equals("QuestionType"))
        		ret.setQuestionType(nodeValue);
        	else if (attr.getNodeName().equals("QuestionId"))
        		ret.setEventLinkedQuestionId(Long.parseLong(nodeValue));
        	else if (attr.getNodeName().equals("StepId"))
        		ret.setStepId(Long.parseLong(nodeValue));
			
        	else if (attr.getNodeName().equals("AnnuaireRespText"))
        		texteReponse = nodeValue;
        	else if (attr.getNodeName().equals("AnnuaireRespDate"))
        		dateReponse = BaseWSControlImpl.getSOAPDateLong(nodeValue);
        	else if (attr.getNodeName().equals("AnnuaireRespLatitude"))
        		latitude = nodeValue;
        	else if (attr.getNodeName().equals("AnnuaireRespLongitude"))
        		longitude = nodeValue;
        	else if (attr.getNodeName().equals("AnnuaireRespNumber"))
        		numberReponse = nodeValue;
        	else if (attr.getNodeName().equals("AnnuaireRespBoolean"))
        		boolReponse = nodeValue;
        	else if (attr.getNodeName().equals("ResponseGroupeId"))
        	{
        		// ResponseGroupeId sets both the question's section id and the answer's section
        		// id, so an empty value throws before any answer is built.
        		groupId = Long.parseLong(nodeValue);
        		ret.setSectionId(groupId);
        	}
        }
		
		// The answer is taken from the response field that matches the question type
    	if (ret.getType().equals("TX") 
    			|| ret.getType().equals("TM")
    			|| ret.getType().equals("RC")
    			|| ret.getType().equals("QC")
    			|| ret.getType().equals("BC")
    			|| ret.getType().equals("AD"))
    	{
    		// Text answers are added only when non-empty, so an unanswered question keeps an empty
    		// answers list.
    		if (texteReponse.length() > 0)
    		{
	    		FormQuestionItem item = new FormQuestionItem();
				item.setTitle(texteReponse);
				item.setId("");
				item.setUserId(ownerId);
				item.setQuestionId(questionId);
    			item.setSectionId(groupId);
    			item.setLinkedQuestionId(linkedQuestionID);
				ret.getAnswers().add(item);
    		}
    	}
		else if (ret.getType().equals("UP") 
				|| ret.getType().equals("SI")
				|| ret.getType().equals("UD")
				|| ret.getType().equals("DD"))
		{
			// Same non-empty rule as the text codes. Any exception raised while building the item
			// is swallowed, and then no answer is added.
			try
			{
				if (texteReponse.length() > 0)
				{
					FormQuestionItem item = new FormQuestionItem();
					item.setTitle(texteReponse);
					item.setId("");
					item.setUserId(ownerId);
					item.setQuestionId(questionId);
	    			item.setSectionId(groupId);
	    			item.setLinkedQuestionId(linkedQuestionID);
					ret.getAnswers().add(item);
				}
				
			}
			catch (Exception e) {
			}
		}
		else if (ret.getType().equals("BO") || ret.getType().equals("IM"))
		{
			// Boolean answers are always added, so a missing AnnuaireRespBoolean yields an item
			// with an empty title.
			FormQuestionItem item = new FormQuestionItem();
			item.setTitle(boolReponse);
			item.setId("");
			item.setUserId(ownerId);
			item.setQuestionId(questionId);
			item.setSectionId(groupId);
			item.setLinkedQuestionId(linkedQuestionID);
			ret.getAnswers().add(item);
		}
		else if (ret.getType().equals("IN") || ret.getType().equals("DU"))
		{
			// The long cast truncates the number toward zero, so "7.8" gives "7"; an empty or
			// invalid number is caught and leaves no answer.
			try
			{
			
				FormQuestionItem item = new FormQuestionItem();
				item.setTitle(String.valueOf((long)Double.parseDouble(numberReponse)));
				item.setId("");
				item.setUserId(ownerId);
				item.setQuestionId(questionId);
				item.setSectionId(groupId);
				item.setLinkedQuestionId(linkedQuestionID);
				ret.getAnswers().add(item);
				
			}
			catch (Exception e) {
			
			}
			
		}
		else if (ret.getType().equals("DC") || ret.getType().equals("CE") || ret.getType().equals("PC"))
		{
			// These codes add the number text as is, even when it is empty.
			FormQuestionItem item = new FormQuestionItem();
			item.setTitle(numberReponse);
			item.setId("");
			item.setUserId(ownerId);
			item.setQuestionId(questionId);
			item.setSectionId(groupId);
			item.setLinkedQuestionId(linkedQuestionID);
			ret.getAnswers().add(item);
		}
		else if (ret.getType().equals("CO") || ret.getType().equals("GP"))
		{
			// Coordinate answers are always added as latitude,longitude; with neither child
			// present, the title is ",".
			FormQuestionItem item = new FormQuestionItem();
			item.setId("");
			item.setTitle(latitude + "," + longitude);
			item.setQuestionId(questionId);
			item.setUserId(ownerId);
			item.setSectionId(groupId);
			item.setLinkedQuestionId(linkedQuestionID);
			ret.getAnswers().add(item);
		}
		else if (ret.getType().equals("DT"))
		{
			// Date answers are always added; without AnnuaireRespDate the title is "0".
			FormQuestionItem item = new FormQuestionItem();
			item.setTitle(String.valueOf(dateReponse));
			item.setId("");
			item.setUserId(ownerId);
			item.setQuestionId(questionId);
			item.setSectionId(groupId);
			item.setLinkedQuestionId(linkedQuestionID);
			ret.getAnswers().add(item);
		}
		else if (ret.getType().equals("HR"))
		{
			try {
		        // "01:00" in a UTC zone becomes 3600000; a time that does not parse adds nothing.
		        Date date = dateFormat.parse(texteReponse);
		        FormQuestionItem item = new FormQuestionItem();
				item.setTitle(String.valueOf(date.getTime()));
				item.setId("");
				item.setUserId(ownerId);
				item.setQuestionId(questionId);
				item.setSectionId(groupId);
				item.setLinkedQuestionId(linkedQuestionID);
				ret.getAnswers().add(item);
		    } catch (ParseException e) {
		    }
		}
		return ret;
	}

	
	/**
	 * Overload of parseOvourageItemFromNode chosen by a String first argument. It reads
	 * Profile-prefixed item tags, the label and the checked flag, and stamps ownerID on the item
	 * after the loop. The first four tests are separate ifs and the rest an else-if chain; with
	 * distinct tag names, the result is the same as one chain.
	 */
	public static FormQuestionItem parseOvourageItemFromNode(String ownerID, Node node)
	{
		FormQuestionItem ret = new FormQuestionItem();
		
		NodeList attrs = node.getChildNodes();
		String nodeValue = "";
		for (int i = 0; i< attrs.getLength(); i++)
        {
			Node attr = attrs.item(i);
			nodeValue = attr.getTextContent();
			
			if (attr.getNodeName().equals("ProfileQItemId"))
				ret.setId(nodeValue);
        	if (attr.getNodeName().equals("ProfileQuestId"))
        		ret.setQuestionId(nodeValue);
        	if (attr.getNodeName().equals("ProfileQItemValue"))
        		ret.setItemValue(nodeValue);
        	if (attr.getNodeName().equals("ProfileQItemText"))
        		ret.setTitle(nodeValue);
        	if (attr.getNodeName().equals("ProfileQItemIdPere"))
        		ret.setItemIdPere(nodeValue);
        	else if (attr.getNodeName().equals("ItemType"))
        		ret.setItemType(nodeValue);
        	else if (attr.getNodeName().equals("ProfileQItemLabel"))
        		ret.setItemLabel(nodeValue);
        	else if (attr.getNodeName().equals("checked"))
        		ret.setChecked("true".equals(nodeValue));
        }
		// Set after the loop, so the owner id is present whatever children the element had.
		ret.setUserId(ownerID);
		return ret;
	}
	
	/**
	 * Builds a CAB record with ids, domain, planning, creation, modification and presentation
	 * dates, creator, modifier and result. CABDuree is a float, and the CABIs children are
	 * exact-true flags. DomaineColor is hex digits without '#', prefixed and parsed with
	 * Color.parseColor. An invalid or empty colour is swallowed and the colour keeps its default,
	 * unlike parseCRMGameFromNode, where it throws.
	 */
	public static CAB parseCABFromNode(Context context, Node node)
	{
		CAB ret = new CAB();

		NodeList attrs = node.getChildNodes();
		String nodeValue = "";
		for (int i = 0; i < attrs.getLength(); i++) {
			Node attr = attrs.item(i);
			nodeValue = attr.getTextContent();
			if (attr.getNodeName().equals("CABId"))
				ret.setCABId(Long.parseLong(nodeValue));
			if (attr.getNodeName().equals("CABExternalId"))
				ret.setCABExternalId(Long.parseLong(nodeValue));
			if (attr.getNodeName().equals("DomaineName"))
				ret.setDomaineName(nodeValue);
			if (attr.getNodeName().equals("CABStatutId"))
				ret.setCABStatutId(Long.parseLong(nodeValue));
			// The else-if chain that follows hangs off this DomaineColor test, after four separate
			// ifs. Each tag name is distinct, so every child still sets at most one field.
			if (attr.getNodeName().equals("DomaineColor"))
				try
				{	ret.setDomaineColor(Color.parseColor("#"+nodeValue));
				}
				catch (Exception e) {
					
				}
			else if (attr.getNodeName().equals("DomaineId"))
				ret.setDomaineId(Long.parseLong(nodeValue));
			else if (attr.getNodeName().equals("TypeId"))
				ret.setTypeId(Long.parseLong(nodeValue));
			else if (attr.getNodeName().equals("CABIsECAB"))
				ret.setCABIsECAB("true".equals(nodeValue));
			else if (attr.getNodeName().equals("CABApplication"))
				ret.setCABApplication(nodeValue);
			else if (attr.getNodeName().equals("CABEnvironnement"))
				ret.setCABEnvironnement(nodeValue);
			else if (attr.getNodeName().equals("CABDescription"))
				ret.setCABDescription(nodeValue);
			else if (attr.getNodeName().equals("CABContact"))
				ret.setCABContact(nodeValue);
			else if (attr.getNodeName().equals("CABDuree"))
				ret.setCABDuree(Float.parseFloat(nodeValue));
			else if (attr.getNodeName().equals("CABIsArret"))
				ret.setCABIsArret("true".equals(nodeValue));
			else if (attr.getNodeName().equals("CABDatePlanification1"))
				ret.setCABDatePlanification1(BaseWSControlImpl.getSOAPDateLong(nodeValue));
			else if (attr.getNodeName().equals("CABDatePlanification2"))
				ret.setCABDatePlanification2(BaseWSControlImpl.getSOAPDateLong(nodeValue));
			else if (attr.getNodeName().equals("CABComment"))
				ret.setCABComment(nodeValue);
			else if (attr.getNodeName().equals("CABDateCreation"))
				ret.setCABDateCreation(BaseWSControlImpl.getSOAPDateLong(nodeValue));
			else if (attr.getNodeName().equals("CABCreator"))
				ret.setCABCreator(nodeValue);
			else if (attr.getNodeName().equals("CABModificator"))
				ret.setCABModificator(nodeValue);
			else if (attr.getNodeName().equals("CABDateModification"))
				ret.setCABDateModification(BaseWSControlImpl.getSOAPDateLong(nodeValue));
			else if (attr.getNodeName().equals("CABDatePresentation"))
				ret.setCABDatePresentation(BaseWSControlImpl.getSOAPDateLong(nodeValue));
			else if (attr.getNodeName().equals("CABResultId"))
				ret.setCABResultId(Long.parseLong(nodeValue));
			else if (attr.getNodeName().equals("CABResultComment"))
				ret.setCABResultComment(nodeValue);

			else if (attr.getNodeName().equals("CABRealisateur"))
				ret.setCABRealisateur(nodeValue);
			
		}
		return ret;
	}
	
	/**
	 * Builds a Form for a CAB form definition with id, title, section type, type id and size
	 * settings. OuvrageFormIsPereId sets the step flag here, whereas parseOvourageFormFromNode and
	 * parseDigitalFormFromNode map the same tag to the unique flag.
	 */
	public static Form parseCABFormFromNode(Context context, Node node)
	{
		Form ret = new Form();

		NodeList attrs = node.getChildNodes();
		String nodeValue = "";
		for (int i = 0; i < attrs.getLength(); i++) {
			Node attr = attrs.item(i);
			nodeValue = attr.getTextContent();
			if (attr.getNodeName().equals("OuvrageFormId"))
			{	ret.setId(Long.parseLong(nodeValue));
			}
			else if (attr.getNodeName().equals("OuvrageFormTitle"))
				ret.setTitle(nodeValue);
			else if (attr.getNodeName().equals("OuvrageFormSection"))
				ret.setType(nodeValue);
			else if (attr.getNodeName().equals("OuvrageFormIsPereId"))
				ret.setStep("true".equals(nodeValue));
			else if (attr.getNodeName().equals("TypeId"))
				ret.setTypeId(Long.parseLong(nodeValue));

			else if (attr.getNodeName().equals("OuvrageFormSeize"))
				ret.setFormSize(nodeValue);
			else if (attr.getNodeName().equals("OuvrageFormDureeSeize"))
				ret.setFormDureeSize(Integer.parseInt(nodeValue));
			else if (attr.getNodeName().equals("OuvrageFormIsSeizeEnd"))
				ret.setSizeEnd("true".equals(nodeValue));
		}
		return ret;
	}
	
	/**
	 * Builds a Form for a stored response to a CAB form, with response id, creator, user id, date,
	 * theme name and form id.
	 */
	public static Form parseCABFormResponseFromNode(Context context, Node node)
	{
		Form ret = new Form();

		NodeList attrs = node.getChildNodes();
		String nodeValue = "";
		for (int i = 0; i < attrs.getLength(); i++) {
			Node attr = attrs.item(i);
			nodeValue = attr.getTextContent();
			if (attr.getNodeName().equals("ResponseId"))
			{	ret.setResponseId(nodeValue);
			}
			else if (attr.getNodeName().equals("ResponseCreator"))
				ret.setUserName(nodeValue);
			else if (attr.getNodeName().equals("AnnuaireId"))
				ret.setUserId(Long.parseLong(nodeValue));
			else if (attr.getNodeName().equals("ResponseDateCreation"))
				ret.setResponseDate(BaseWSControlImpl.getSOAPDateLong(nodeValue));
			else if (attr.getNodeName().equals("ThemeTitle"))
				ret.setThemeName(nodeValue);
			else if (attr.getNodeName().equals("OuvrageFormId"))
				ret.setId(Long.parseLong(nodeValue));
			else if (attr.getNodeName().equals("CABId"))
			{
				// CABId fills both the group id and the project id with the same string, so either
				// getter finds the owning CAB.
				ret.setGroupID(nodeValue);
				ret.setProjectId(nodeValue);
			}
		}
		return ret;
	}
	
	
	
	/**
	 * Builds a TimeSheet entry with date, comment, user, category, project, group and company
	 * name, plus ResponseId and OuvrageFormId. The duration is a float, so "1.5" keeps its
	 * fraction, and the ids are parsed as long.
	 */
	public static TimeSheet parseTimeSheetFromNode(Context context, Node node)
	{
		TimeSheet ret = new TimeSheet();

		NodeList attrs = node.getChildNodes();
		String nodeValue = "";
		for (int i = 0; i < attrs.getLength(); i++) {
			Node attr = attrs.item(i);
			nodeValue = attr.getTextContent();
		
			if (attr.getNodeName().equals("ProjetTimeId"))
				ret.setTimeId(Long.parseLong(nodeValue));
			else if (attr.getNodeName().equals("ProjetTimeDate"))
				ret.setProjectDate(BaseWSControlImpl.getSOAPDateLong(nodeValue));
			else if (attr.getNodeName().equals("ProjetTimeDuration"))
				ret.setDuration(Float.parseFloat(nodeValue));
			else if (attr.getNodeName().equals("ProjetTimeComment"))
				ret.setComment(nodeValue);
			else if (attr.getNodeName().equals("AnnuaireId"))
				ret.setUserId(Long.parseLong(nodeValue));
			else if (attr.getNodeName().equals("AnnuaireName"))
				ret.setUserName(nodeValue);
			else if (attr.getNodeName().equals("CatId"))
				ret.setCatId(Long.parseLong(nodeValue));
			else if (attr.getNodeName().equals("CatName"))
				ret.setCatName(nodeValue);
			else if (attr.getNodeName().equals("ProjetId"))
				ret.setProjectId(Long.parseLong(nodeValue));
			else if (attr.getNodeName().equals("ProjetName"))
				ret.setProjectName(nodeValue);
			else if (attr.getNodeName().equals("GroupeId"))
				ret.setGroupId(Long.parseLong(nodeValue));
			else if (attr.getNodeName().equals("GroupeName"))
				ret.setGroupName(nodeValue);
			else if (attr.getNodeName().equals("CompanyNom"))
				ret.setCompanyName(nodeValue);
			else if (attr.getNodeName().equals("ResponseId"))
				ret.setResponseId(Long.parseLong(nodeValue));
			else if (attr.getNodeName().equals("OuvrageFormId"))
				ret.setFormId(Long.parseLong(nodeValue));
			
		}
		return ret;
	}

	
	/**
	 * Builds a Booking with id, user and structure item. Begin and end dates go through
	 * BaseWSControlImpl.getSOAPDateLongWithTimeZone; it is the only method in this class to use
	 * that converter instead of getSOAPDateLong.
	 */
	public static Booking parseBookingFromNode(Context context, Node node)
	{
		Booking ret = new Booking();

		NodeList attrs = node.getChildNodes();
		String nodeValue = "";
		for (int i = 0; i < attrs.getLength(); i++) {
			Node attr = attrs.item(i);
			nodeValue = attr.getTextContent();
			if (attr.getNodeName().equals("BookingId"))
				ret.setId(Long.parseLong(nodeValue));
			else if (attr.getNodeName().equals("AnnuaireId"))
				ret.setUserId(Long.parseLong(nodeValue));
			else if (attr.getNodeName().equals("StructItemId"))
				ret.setStructId(Long.parseLong(nodeValue));
			else if (attr.getNodeName().equals("BookingDateBegin"))
				ret.setDateBegin(BaseWSControlImpl.getSOAPDateLongWithTimeZone(nodeValue));
			else if (attr.getNodeName().equals("BookingDateEnd"))
				ret.setDateEnd(BaseWSControlImpl.getSOAPDateLongWithTimeZone(nodeValue));
		}
		return ret;
	}

    /*
     * Static helpers that each turn one SOAP response element into a model object by matching its
     * direct child element names. Every parser ignores unknown children and leaves unmatched fields at
     * the object's defaults. None of them uses the Context argument.
     */
	// /////////////////////////////////////////////////////////////////
	// DIGITAL GROUP
	// /////////////////////////////////////////////////////////////////

	public static OvourageTeam parseDigitalGroupGetMessageReadList(Context context, Node node) {
		// Builds an OvourageTeam entry for a reader of a group message: AnnuaireId and
		// AnnuaireName give the id and name, and MessageReadDate fills the read date.
		OvourageTeam team = new OvourageTeam();
		NodeList childs = node.getChildNodes();

		for (int i = 0; i < childs.getLength(); i++) {
			Node child = childs.item(i);
			String value = child.getTextContent();

			if (child.getNodeName().equals("AnnuaireId")) {
				team.setId(Long.parseLong(value));
			} else if (child.getNodeName().equals("MessageReadDate")) {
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
		// Fills a DR from RefId, parsed as long, and RefTitle.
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
		// Fills a DRConfigObject. RefColumnId, RefId and RefColumnRefId are three separate long
		// ids, and RefColumnOrder is a long. Every RefColumnIs child is an exact-true flag.
		DRConfigObject configObject = new DRConfigObject();
		NodeList childs = node.getChildNodes();

		for (int i = 0; i < childs.getLength(); i++) {
			Node child = childs.item(i);
			String value = child.getTextContent();

			if (child.getNodeName().equals("RefColumnId")) {
				configObject.setColumnId(Long.parseLong(value));
			} else if (child.getNodeName().equals("RefId")) {
				configObject.setRefId(Long.parseLong(value));
			} else if (child.getNodeName().equals("RefColumnRefId")) {
				configObject.setRefColumnId(Long.parseLong(value));
			} else if (child.getNodeName().equals("RefColumnName")) {
				configObject.setColumnName(value);
			} else if (child.getNodeName().equals("RefColumnOrder")) {
				configObject.setColumnOrder(Long.parseLong(value));
			} else if (child.getNodeName().equals("RefColumnIsTitle")) {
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
		// Copies every direct child into the values map keyed by its node name, with no tag
		// filter, so no per-column matching code is needed here. Text nodes between elements, when
		// kept by the parser, land under the key #text, and a repeated tag keeps its last value.
		DRData drData = new DRData();
		NodeList childs = node.getChildNodes();

		for (int i = 0; i < childs.getLength(); i++) {
			Node child = childs.item(i);
			String value = child.getTextContent();

			drData.getValues().put(child.getNodeName(), value);
		}

		return drData;
	}

	public static DRAnswer parseDRAnswerFromNode(Context context, Node node) {
		// Fills a DRAnswer. ResponseId becomes the saved form id, OuvrageFormQuestId the question
		// id, and ResponseQuestId its own long. Title, column name, value and default stay as
		// text.
		DRAnswer drAnswer = new DRAnswer();
		NodeList childs = node.getChildNodes();

		for (int i = 0; i < childs.getLength(); i++) {
			Node child = childs.item(i);
			String value = child.getTextContent();

			if (child.getNodeName().equals("ResponseQuestId")) {
				drAnswer.setResponseQuestId(Long.parseLong(value));
			} else if (child.getNodeName().equals("ResponseId")) {
				drAnswer.setSavedFormId(Long.parseLong(value));
			} else if (child.getNodeName().equals("OuvrageFormQuestId")) {
				drAnswer.setQuestId(Long.parseLong(value));
			} else if (child.getNodeName().equals("ResponseTitle")) {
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
		// Builds an AccessTask.AccessResult. IntelId, IntelVersion and IntelStatut are ints, so an
		// empty or too large value throws, and IntelStep2Type stays as text.
		AccessTask.AccessResult result = new AccessTask.AccessResult();
		NodeList childs = node.getChildNodes();

		for (int i = 0; i < childs.getLength(); i++) {
			Node child = childs.item(i);
			String value = child.getTextContent();

			if (child.getNodeName().equals("IntelId")) {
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

	/**
	 * Builds an IntelQuestion with long id, order and version, its title, and an exact-true
	 * IntelQuestionIsUnique flag.
	 */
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

	/**
	 * Builds an IntelResponse with long response, question, user and version ids and the response
	 * date. The device id is text, and the response text comes from the tag IntelResponse.
	 */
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
	 * Reuses IntelResponse for a second-step choice: IntelQuestionStep2Id fills the response id,
	 * IntelQuestionStep2Title the response text, and IntelQuestionId the question id.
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
		// Builds an FXConfig for a question in a group. GroupeFX is an int, and the question id,
		// group id and question order are longs. FXIsTitle, FXIsListe, FXIsFilter and FxIsCard are
		// exact-true flags.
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
				config.setQuestionType(value);
			} else if (child.getNodeName().equals("OuvrageFormQuestOrder")) {
				config.setQuestionOrder(Long.parseLong(value));
			}
		}

		return config;
	}

	/**
	 * Builds a FormQuestionResponse. Parse failures for the number, latitude and longitude are
	 * swallowed, so those fields keep their defaults. The ids, GroupeFX and OuvrageFormRespBoolean
	 * are parsed unguarded and throw on bad text.
	 */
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
				// An empty or non-numeric number is ignored, and the response is still returned.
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
				// The boolean is read as an int, so the server must send a digit such as 0 or 1;
				// the text true would throw.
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
		// Fills a SpecificModulePL from Palmares tags: long id, user id and rang, a SOAP date, and
		// name, edition and competition text.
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

	/**
	 * Fills a SpecificModuleSM from SMR tags: long id, user id and etat, label text, and the exam
	 * and limit dates through getSOAPDateLong.
	 */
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
				moduleSM.setEtat(Long.parseLong(value));
			} else if (child.getNodeName().equals("SMRDateExam")) {
				moduleSM.setDateExam(BaseWSControlImpl.getSOAPDateLong(value));
			} else if (child.getNodeName().equals("SMRDateLimite")) {
				moduleSM.setDateLimit(BaseWSControlImpl.getSOAPDateLong(value));
			}
		}

		return moduleSM;
	}

	/**
	 * Fills a SpecificModuleHS from Histo tags. External id, NumSHN and period are longs, and
	 * HistoActive is an exact-true flag. HistoDebutDroits and HistoFinDroits become the begin and
	 * end dates, and the club, region, federation, discipline and establishment details stay as
	 * text.
	 */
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
