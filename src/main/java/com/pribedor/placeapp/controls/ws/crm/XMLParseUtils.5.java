package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.graphics.Color;

import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.objects.crm.AdsMessage;
import com.pribedor.placeapp.objects.crm.AdsPhoto;
import com.pribedor.placeapp.objects.crm.DigitalGraphic;
import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.Game;
import com.pribedor.placeapp.objects.crm.GameQuestion;
import com.pribedor.placeapp.objects.crm.GameResponse;
import com.pribedor.placeapp.objects.crm.GraphicColumn;
import com.pribedor.placeapp.objects.crm.GraphicColumnData;
import com.pribedor.placeapp.objects.crm.OvourageTeam;
import com.pribedor.placeapp.objects.crm.SMS;
import com.pribedor.placeapp.objects.crm.SMSRecipient;
import com.pribedor.placeapp.objects.crm.SMSRecipientList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// Static helper methods that read XML nodes and build CRM objects (messages, photos, SMS,
// games, groups, teams and graphics) from their child elements.
public class XMLParseUtils {

	/**
	 * Extrait un message d'annonce à partir de son node
	 * 
	 * @param context
	 * @param node
	 * @return
	 */
	public static AdsMessage parsAdsMessageFromNode(Context context, Node node) {
		AdsMessage result = new AdsMessage();
		NodeList items = node.getChildNodes();
		Node item;
		String value;
		// Child nodes include whitespace text nodes between elements; their names ("#text") match
		// no branch, so they are skipped, but getTextContent is still read for them on the line
		// below.
		for (int i = 0; i < items.getLength(); ++i) {
			item = items.item(i);
			value = item.getTextContent();
			// Element names are matched exactly and case-sensitively; an element that appears
			// twice keeps the value of the last occurrence, and a missing element leaves the field
			// at its default.
			if (item.getNodeName().equals("AnnonceId")) {
				// Long.parseLong throws NumberFormatException on an empty or non-numeric element,
				// so a blank id from the service makes this method throw instead of returning a
				// partial object.
				result.setAdsId(Long.parseLong(value));
			} else if (item.getNodeName().equals("MessageId")) {
				result.setId(Long.parseLong(value));
			}else if (item.getNodeName().equals("MessageDate")) {
				// Dates arrive as SOAP date strings and are stored as a long through the shared
				// converter in BaseWSControlImpl.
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
				// Integer.parseInt throws on empty or out-of-range text, so the photo number must
				// be a plain int.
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
		// The type code is set after the loop so that no child element can override it; "SV" marks
		// a list built from a service, as opposed to "CP" for a competence.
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
		// "CP" marks a list built from a competence; the same setter with "SV" is used for
		// services.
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
				// The recipient's user id comes from SMSDestinataireId, while the SMS itself
				// carries its author in AnnuaireId.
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
				// Only the exact lowercase text "true" gives true; "True", "1" or an empty element
				// all give false.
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
				// Color.parseColor needs a leading '#', so the service sends colours as bare hex
				// digits (six or eight, e.g. "FF0000" becomes "#FF0000"); an empty or malformed
				// value throws IllegalArgumentException and aborts the whole game parse.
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
				// Only the exact text "true" sets this flag; any other value, including "1",
				// leaves it false.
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
				// The order is read as a long, not an int, so large order values are accepted
				// here.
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
				// The good answer is an integer index selecting one of the four response fields
				// read above.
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
				// The response date uses the same SOAP date conversion as the other parsers.
				result.setResponseDate(BaseWSControlImpl.getSOAPDateLong(value));
			} else if (item.getNodeName().equals("GameNbGoodResponse")) {
				// Both counts must be plain ints; an empty element throws NumberFormatException.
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
				// The owner id and the owner name come from two separate elements and are stored
				// independently.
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
		OvourageTeam result = new OvourageTeam();
		NodeList items = node.getChildNodes();
		Node item;
		String value;
		for (int i = 0; i < items.getLength(); ++i) {
			item = items.item(i);
			value = item.getTextContent();
			// This team format uses short lowercase element names, unlike parsDigitalTeam2FromNode
			// which reads Annuaire-prefixed names for the same object type.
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
				// GroupeId is stored as the ovourage id, linking the person to its group.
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
		OvourageTeam result = new OvourageTeam();
		NodeList items = node.getChildNodes();
		Node item;
		String value;
		for (int i = 0; i < items.getLength(); ++i) {
			item = items.item(i);
			value = item.getTextContent();
			// This second team format fills the id from AnnuaireId and also reads a form id and a
			// parent response id, which the first format does not set.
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
				// ResponsePereId is stored as the response id of the team member.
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
		AdsMessage result = new AdsMessage();
		NodeList items = node.getChildNodes();
		Node item;
		String value;
		for (int i = 0; i < items.getLength(); ++i) {
			item = items.item(i);
			value = item.getTextContent();
			// This reuses AdsMessage but reads no AnnonceId or AnnuaireId, so the author id stays
			// at its default.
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
				// For digital messages the group id is stored in the ads id field, so callers
				// reading getAdsId get the group id here.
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
				// The number of items to display must be an int; a missing element leaves the
				// default.
				result.setNbDisplay(Integer.parseInt(value));
			} else if (item.getNodeName().equals("OuvrageFormQuestTitle")) {
				result.setQuestTitle(value);
			} else if (item.getNodeName().equals("GraphActionX")) {
				// The action is read from GraphActionX, whereas the column parser reads it from
				// GraphAction.
				result.setAction(value);
			} else if (item.getNodeName().equals("GroupeId")) {
				result.setGroupId(Long.parseLong(value));
			}else if (item.getNodeName().equals("GroupeName")) {
				result.setGroupName(value);
			} else if (item.getNodeName().equals("GraphDefaultDisplay")) {
				result.setDefaultDisplay(value);
			} else if (item.getNodeName().equals("GraphIsGraph")) {
				// The graph and table flags are each true only when the text is exactly "true".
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
				// Float.parseFloat accepts decimal text with a '.' separator regardless of device
				// locale; a comma decimal or empty text throws NumberFormatException.
				result.setRefValue(Float.parseFloat(value));
			} else if (item.getNodeName().equals("GraphColumnType")) {
				result.setType(value);
			} else if (item.getNodeName().equals("GraphColumnValue1")) {
				// Only GraphColumnValue1 is read; the column keeps a single value.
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
				// The question type is kept as raw text with no validation.
				result.setQuestionType(value);
			} else if (item.getNodeName().equals("OuvrageFormRespText")) {
				result.setText(value);
			} else if (item.getNodeName().equals("Column1")
					|| item.getNodeName().equals("number")) {
				result.setValue(Float.parseFloat(value));
			}else if (item.getNodeName().equals("OuvrageFormRespDate")) {
				// The response date is converted with the same SOAP date helper as the other
				// parsers.
				result.setDate(BaseWSControlImpl.getSOAPDateLong(value));
			}
		}
		return result;
	}
}
