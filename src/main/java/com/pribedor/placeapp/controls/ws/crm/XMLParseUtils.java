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

// Static helpers that read XML DOM nodes and build the matching CRM objects
// from their child element values.
public class XMLParseUtils {	
	
	/**
	 * Builds a Contact from the child elements of node, matching each element by its exact,
	 * case-sensitive name. Children with no matching name, including whitespace text nodes (named
	 * "#text"), are skipped, and a field whose element is absent keeps the Contact default. If a
	 * name appears twice, the later element overwrites the earlier one.
	 */
	public static Contact parseContactFromNode(Context context, Node node, Map<Long, Long> companyMap) {
		NodeList childList = node.getChildNodes();
		Contact contact = new Contact();
		for (int i = 0; i < childList.getLength(); i++) {
			Node n = childList.item(i);
			// getTextContent returns the text of all descendants joined together, so a nested
			// element is read as one flat string.
			String value = n.getTextContent();
			if (n.getNodeName().equals("ContactId")) {
				// An empty or non-numeric ContactId throws NumberFormatException, which aborts
				// parsing of the whole contact.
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
				// An empty CompanyId leaves the company id unset instead of throwing, so a contact
				// with no company still parses.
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
	 * Builds a Company from the child elements of node, using the same rules as
	 * parseContactFromNode: exact names, last duplicate wins, and missing elements leave defaults.
	 */
	public static Company parseCompanyFromNode(Context context, Node node) {
		Company comp = new Company();
		NodeList childList = node.getChildNodes();
		for (int i = 0; i < childList.getLength(); i++) {
			Node n = childList.item(i);
			String value = n.getTextContent();
			if (n.getNodeName().equals("CompanyId")) {
				// Unlike in the contact parser, CompanyId has no empty check here, so an empty
				// value throws NumberFormatException.
				comp.setId(Long.parseLong(value));
			} else if (n.getNodeName().equals("CompanyNom")) {
				comp.setName(value);
			} else if (n.getNodeName().equals("CompCategorieName")) {
				comp.setCategoryName(value);
			} else if (n.getNodeName().equals("CompCategorieId")) {
				// An empty CompCategorieId throws NumberFormatException, so the category id must
				// always be numeric when the element is present.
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
	 * Builds a Project from the child elements of node. The element names mix spellings ("Projet",
	 * "Project", lowercase "contact" and "manager"), and each must match exactly.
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
				// Dates arrive as SOAP date strings and are stored as the long that
				// BaseWSControlImpl.getSOAPDateLong produces.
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
				// CompanyId and ContactId may be empty; in that case the ids stay unset rather
				// than throwing.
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
	 * Builds a ProjectQuote from the child elements of node. The totals and other amounts are kept
	 * as the raw strings received, not parsed into numbers.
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
				// DevisDateEmission is stored as the quote's validate date.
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
				quote.setTotalHT(value);
			} else if (n.getNodeName().equals("DevisTotalTTC")) {
				quote.setTotalTTC(value);
			} else if (n.getNodeName().equals("DevisConditionPay")) {
				quote.setPayCondition(value);
			} else if (n.getNodeName().equals("DevisDateSend")) {
				quote.setSendDate(BaseWSControlImpl.getSOAPDateLong(value));
			} else if (n.getNodeName().equals("ProjetId")) {
				// An empty ProjetId throws NumberFormatException, so every quote must carry a
				// numeric project id.
				quote.setProjectId(Long.parseLong(value));
			} else if (n.getNodeName().equals("thecontact")) {
				quote.setContactName(value);
			}
		}
		return quote;
	}
		
	/**
	 * Builds one quote line. Price, tax and quantity stay as strings, so no rounding or number
	 * parsing happens here.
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
	 * Builds a ProjectBill from the child elements of node. Amounts and codes stay as strings,
	 * while ids, status and the reminder count are parsed as numbers.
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
				// The bill reference is read from the DevisReference element, not from a Facture
				// element.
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
				// FactureNbRelance must be an integer; an empty value throws
				// NumberFormatException.
				bill.setRelanceNb(Integer.parseInt(value));
			} else if (n.getNodeName().equals("FactureTitle")) {
				bill.setTitle(value);
			} else if (n.getNodeName().equals("DevisDateSend")) {
				// The bill send date is also read from the DevisDateSend element.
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
	 * Builds one bill line. The FactureId element links the line to its bill through billId.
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
	 * Builds a ProjectTeam member. AnnuaireId becomes the member's own id, and ProjetId links the
	 * member to its project.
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
	 * Builds a TaskTeam entry from AnnuaireId and AnnuaireName only; all other children are
	 * ignored.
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
	 * Builds a TaskNextStep. ProjectActionOrder must be an integer, and an empty value throws
	 * NumberFormatException.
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
	 * Builds a Task from the child elements of node. This overload does not read the OuvrageName
	 * or OuvrageId elements.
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
				// ActionEstimatedTime is parsed as a float, so "1.5" becomes 1.5f. An empty value
				// throws NumberFormatException.
				task.setEstimationTime(Float.parseFloat(value));
			}
		}
		return task;
	}
	
	/**
	 * Builds a Task from the child elements of node. This overload also reads OuvrageId, and it
	 * accepts OuvrageName as the project name.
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
				// An empty OuvrageId throws NumberFormatException.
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
	 * Builds an AuditProject. ProjetId is kept as a string here, so it is never parsed and an
	 * empty value does not throw.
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
	 * Builds a Form from the child elements of node. AppFormId and StructItemId are parsed as
	 * longs, while ProjetId is passed on as a string.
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
				// The AppFormIntro element fills the form's description.
				form.setDescription(value);
			}
		}
		return form;
	}

}
