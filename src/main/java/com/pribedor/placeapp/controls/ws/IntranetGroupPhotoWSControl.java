/*
 * Covers a group's photo galleries over SOAP: it lists gallery categories, lists the pictures in a
 * gallery, fetches one picture's detail, lists picture comments, adds a picture and posts a
 * comment on one. Each request method builds an envelope by string concatenation and passes it to
 * the inherited fetch with a distinct WebServiceFlag, then returns true. The static parsers each
 * take reply text, find every result element and map its child tags onto GroupDocumentCategory,
 * GroupPhoto, GroupDocumentComment or IntranetMessage. Only the two posting methods run their
 * string arguments through xmlText before inserting them.
 */
package com.pribedor.placeapp.controls.ws;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.GroupDocumentCategory;
import com.pribedor.placeapp.objects.GroupDocumentComment;
import com.pribedor.placeapp.objects.GroupPhoto;
import com.pribedor.placeapp.objects.IntranetMessage;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IntranetGroupPhotoWSControl extends BaseWSControlImpl {

	public IntranetGroupPhotoWSControl(
			Context iContext,
			WebServiceCommunicatorListener iWebserviceListener) {
		super(iContext, iWebserviceListener);
	}

	/**
	 * htmlEncode replaces characters such as <, >, & and quotes with entities, so user text like
	 * "A & B" becomes "A &amp; B" and cannot close a tag early. A null argument returns null, and
	 * string concatenation then writes the four characters null into the element.
	 */
	private static String xmlText(String value) {
		if (value == null) {
			return null;
		}
		return TextUtils.htmlEncode(value);
	}

	/**
	 * Only IntraGalleryId and IntraGalleryName are read. A result carrying neither still adds a
	 * GroupDocumentCategory with whatever defaults its constructor sets. A null document gives an
	 * empty list.
	 */
	public static List<GroupDocumentCategory> getPhotoCategory(String iValue) {

		List<GroupDocumentCategory> returnList = new ArrayList<GroupDocumentCategory>();

		Document doc = BaseWSControlImpl.getDomElement(iValue);

		if (doc != null) {
			NodeList NLroot = doc.getElementsByTagName("result");

			for (int i = 0; i < NLroot.getLength(); i++) {
				NodeList NLresults = NLroot.item(i).getChildNodes();

				GroupDocumentCategory output = new GroupDocumentCategory();
				for (int j = 0; j < NLresults.getLength(); j++) {
					Node node = NLresults.item(j);

					if (node.getNodeName().equals("IntraGalleryId")) {
						output.setId(node.getTextContent());
					} else if (node.getNodeName().equals("IntraGalleryName")) {
						output.setTitle(node.getTextContent());
					}
				}

				returnList.add(output);
			}
		}

		return returnList;
	}

	/**
	 * The lint suppression covers the SimpleDateFormat built without an explicit Locale, which
	 * then formats and parses with the device's default locale.
	 */
	@SuppressLint("SimpleDateFormat")
	public static List<GroupPhoto> getPhoto(String iValue) {

		List<GroupPhoto> returnList = new ArrayList<GroupPhoto>();

		Document doc = BaseWSControlImpl.getDomElement(iValue);
		
		// The formatter is created on every call rather than shared. Concurrent calls therefore
		// never touch one instance, which matters because SimpleDateFormat is not thread-safe.
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");

		if (doc != null) {
			NodeList NLroot = doc.getElementsByTagName("result");

			for (int i = 0; i < NLroot.getLength(); i++) {
				NodeList NLresults = NLroot.item(i).getChildNodes();

				GroupPhoto output = new GroupPhoto();
				for (int j = 0; j < NLresults.getLength(); j++) {
					Node node = NLresults.item(j);

					if (node.getNodeName().equals("IntraPhotoId")) {
						output.setId(node.getTextContent());
					} else if (node.getNodeName().equals("IntraMemberId")) {
						output.setCreatorId(node.getTextContent());
					}  else if (node.getNodeName().equals("IntraPhotoName")) {
						output.setName(node.getTextContent());
					}else if (node.getNodeName().equals("IntraPhotoPhoto")) {
						output.setPhotoUrl(node.getTextContent());
					}  else if (node.getNodeName().equals("IntraPhotoDate")) {

						// The first attempt parses IntraPhotoDate with the pattern above, which
						// needs a T between date and time and an offset after the seconds. If that
						// throws ParseException, the same text goes to getSOAPDateLong instead,
						// and the stack trace is printed. The photo date is therefore set by one
						// of the two routes in either case.
						try {
							output.setPhotoDate(formater.parse(node.getTextContent()).getTime());
						} catch (ParseException e) {
							output.setPhotoDate(getSOAPDateLong(node.getTextContent()));
							e.printStackTrace();
						}
					}  else if (node.getNodeName().equals("IntraPhotoDesc")) {
						output.setPhotoDesc(node.getTextContent());
					}  else if (node.getNodeName().equals("creator")) {
						output.setCreatorName(node.getTextContent());
					}  
				}

				returnList.add(output);
			}
		}

		return returnList;
	}

	/**
	 * Picture comments are mapped onto GroupDocumentComment, one per result element. The
	 * Intra-prefixed tags are matched exactly, and creator here is lowercase.
	 */
	public static List<GroupDocumentComment> getPhotoComment(String iValue) {

		List<GroupDocumentComment> returnList = new ArrayList<GroupDocumentComment>();

		Document doc = BaseWSControlImpl.getDomElement(iValue);

		if (doc != null) {
			NodeList NLroot = doc.getElementsByTagName("result");

			for (int i = 0; i < NLroot.getLength(); i++) {
				NodeList NLresults = NLroot.item(i).getChildNodes();

				GroupDocumentComment output = new GroupDocumentComment();
				for (int j = 0; j < NLresults.getLength(); j++) {
					Node node = NLresults.item(j);

					if (node.getNodeName().equals("IntraPhotoCommentId")) {
						output.setId(node.getTextContent());
					} else if (node.getNodeName().equals("IntraPhotoComment")) {
						output.setContent(node.getTextContent());
					} else if ((node.getNodeName()
							.equals("IntraPhotoCommentDate"))) {
						output.setCreatedDate(getSOAPDateLong(node
								.getTextContent()));
					} else if ((node.getNodeName().equals("creator"))) {
						output.setCreatorName(node.getTextContent());
					} else if ((node.getNodeName().equals("IntraPhotoFile"))) {
						// A file value of exactly "0" is stored as an empty file name. Any other
						// text, including "00" or " 0", is stored unchanged.
						if (node.getTextContent().equals("0")) {
							output.setFileName("");
						} else {
							output.setFileName(node.getTextContent());
						}
					}

					// This check stands outside the else-if chain, but equals is exact, so a node
					// named IntraPhotoFile1 never matched IntraPhotoFile above. Only this branch
					// handles it, and it supplies the URL while IntraPhotoFile supplies the name.
					if (node.getNodeName().equals("IntraPhotoFile1")) {
						output.setFileUrl(node.getTextContent());
					}
				}

				returnList.add(output);
			}
		}

		return returnList;
	}

	/**
	 * Maps the same message tags as the message-list parser in the group message control, but it
	 * has no photo branch, so no creator avatar is ever set here.
	 */
	public static List<IntranetMessage> getMessages(String iValue) {

		List<IntranetMessage> returnList = new ArrayList<IntranetMessage>();

		Document doc = BaseWSControlImpl.getDomElement(iValue);

		if (doc != null) {
			NodeList NLroot = doc.getElementsByTagName("result");

			for (int i = 0; i < NLroot.getLength(); i++) {
				NodeList NLresults = NLroot.item(i).getChildNodes();

				IntranetMessage output = new IntranetMessage();
				for (int j = 0; j < NLresults.getLength(); j++) {
					Node node = NLresults.item(j);

					if (node.getNodeName().equals("IntraMessageId")) {
						output.setId(node.getTextContent());
					} else if (node.getNodeName().equals("IntraMessageMessage")) {
						output.setContent(node.getTextContent());
					} else if ((node.getNodeName().equals("IntraMessageDate"))) {
						output.setCreatedDate(getSOAPDateLong(node
								.getTextContent()));
					} else if ((node.getNodeName().equals("IntraMessageCreator"))) {
						output.setCreatorName(node.getTextContent());
					} else if (node.getNodeName().equals("creatorid")) {
						output.setCreatorID(node.getTextContent());
					} else if (node.getNodeName().equals("IntraMessageFile")) {
						output.setFileUrl(node.getTextContent());
					}
				}

				returnList.add(output);
			}
		}

		return returnList;
	}

	/**
	 * Requests the gallery list for one group under INTRANET_GROUP_GET_PHOTO_CAT, with the code
	 * and group inserted unescaped.
	 */
	public boolean getGroupPhotoCategory(String theCode, String groupeId) {

		String sb = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">"
				+ "<soapenv:Header/>"
				+ "<soapenv:Body>"
				+ "<tem:IntranetGroupeGetGalery>"
				+ "<tem:thecode>"
				+ theCode
				+ "</tem:thecode>"
				+ "<tem:groupeid>"
				+ groupeId
				+ "</tem:groupeid>"
				+ "</tem:IntranetGroupeGetGalery>"
				+ "</soapenv:Body>"
				+ "</soapenv:Envelope>";

		fetch(
				WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_PHOTO_CAT,
				sb);

		return true;
	}

	/**
	 * The gallery identifier goes into an element spelled galery, matching the
	 * IntranetGroupeGetPicture operation's tag as written.
	 */
	public boolean getGroupPhoto(String theCode, String groupeId,
			String galeryId) {

		String sb = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">"
				+ "<soapenv:Header/>"
				+ "<soapenv:Body>"
				+ "<tem:IntranetGroupeGetPicture>"
				+ "<tem:thecode>"
				+ theCode
				+ "</tem:thecode>"
				+ "<tem:groupeid>"
				+ groupeId
				+ "</tem:groupeid>"
				+ "<tem:galery>"
				+ galeryId
				+ "</tem:galery>"
				+ "</tem:IntranetGroupeGetPicture>"
				+ "</soapenv:Body>" + "</soapenv:Envelope>";

		fetch(
				WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_PHOTO,
				sb);

		return true;
	}
	
	/**
	 * Only the access code and the picture id are sent. Unlike the list requests, no group id is
	 * included.
	 */
	public boolean getPhotoDetail(String theCode, String pictureId) {

		String sb = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">"
				+ "<soapenv:Header/>"
				+ "<soapenv:Body>"
				+ "<tem:IntranetGroupeGetPictureAlone>"
				+ "<tem:thecode>"
				+ theCode
				+ "</tem:thecode>"
				+ "<tem:pictureid>"
				+ pictureId
				+ "</tem:pictureid>"
				+ "</tem:IntranetGroupeGetPictureAlone>"
				+ "</soapenv:Body>" + "</soapenv:Envelope>";
	
		fetch(
				WebServiceCommunicator.WebServiceFlag.INTRANET_GET_PHOTO_DETAIL,
				sb);

		return true;
	}
	
	/**
	 * Every String argument is escaped by xmlText, while creatorid is a long and is printed as
	 * digits. Elements are written in a fixed order: code, group, gallery, creator, title,
	 * description, language, file, file code.
	 */
	public boolean postPhoto(String theCode, String groupID, String gallery,
			long creatorid, String title, String desc, String lalangue,
			String file, String filecode) {

		String sb = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">"
				+ "<soapenv:Header/>"
				+ "<soapenv:Body>"
				+ "<tem:IntranetGroupePictureAdd>"
				+ "<tem:thecode>"
				+ xmlText(theCode)
				+ "</tem:thecode>"
				+ "<tem:groupeid>"
				+ xmlText(groupID)
				+ "</tem:groupeid>"
				+ "<tem:galery>"
				+ xmlText(gallery)
				+ "</tem:galery>"
				+ "<tem:creatorid>"
				+ creatorid
				+ "</tem:creatorid>"
				+ "<tem:title>"
				+ xmlText(title)
				+ "</tem:title>"
				+ "<tem:description>"
				+ xmlText(desc)
				+ "</tem:description>"
				+ "<tem:lalangue>"
				+ xmlText(lalangue)
				+ "</tem:lalangue>"
				+ "<tem:file>"
				+ xmlText(file)
				+ "</tem:file>"
				+ "<tem:filecode>"
				+ xmlText(filecode)
				+ "</tem:filecode>"
				+ "</tem:IntranetGroupePictureAdd>"
				+ "</soapenv:Body>" + "</soapenv:Envelope>";

		fetch(
				WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_ADD_PHOTO,
				sb);

		return true;
	}

	/**
	 * PhotoID is inserted unescaped as pictureid, together with the group and access code.
	 */
	public boolean getPhotosComment(String theCode, String groupID,
			String PhotoID) {

		String sb = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">"
				+ "<soapenv:Header/>"
				+ "<soapenv:Body>"
				+ "<tem:IntranetGroupeGetPictureComment>"
				+ "<tem:thecode>"
				+ theCode
				+ "</tem:thecode>"
				+ "<tem:groupeid>"
				+ groupID
				+ "</tem:groupeid>"
				+ "<tem:pictureid>"
				+ PhotoID
				+ "</tem:pictureid>"
				+ "</tem:IntranetGroupeGetPictureComment>"
				+ "</soapenv:Body>" + "</soapenv:Envelope>";

		fetch(
				WebServiceCommunicator.WebServiceFlag.INTRANET_GET_GROUP_PHOTO_COMMENTS, sb);

		return true;
	}

	/**
	 * All eight arguments, creatorid included, are Strings escaped with xmlText. Here the language
	 * element comes last, after file, message and filecode, unlike in postPhoto.
	 */
	public boolean postPhotoMessage(String theCode, String groupID,
			String photoID, String creatorid, String file, String message,
			String filecode, String language) {

		String sb = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">"
				+ "<soapenv:Header/>"
				+ "<soapenv:Body>"
				+ "<tem:IntranetGroupePicturePostComment>"
				+ "<tem:thecode>"
				+ xmlText(theCode)
				+ "</tem:thecode>"
				+ "<tem:groupeid>"
				+ xmlText(groupID)
				+ "</tem:groupeid>"
				+ "<tem:pictureid>"
				+ xmlText(photoID)
				+ "</tem:pictureid>"
				+ "<tem:creatorid>"
				+ xmlText(creatorid)
				+ "</tem:creatorid>"
				+ "<tem:file>"
				+ xmlText(file)
				+ "</tem:file>"
				+ "<tem:message>"
				+ xmlText(message)
				+ "</tem:message>"
				+ "<tem:filecode>"
				+ xmlText(filecode)
				+ "</tem:filecode>"
				+ "<tem:lalangue>"
				+ xmlText(language)
				+ "</tem:lalangue>"
				+ "</tem:IntranetGroupePicturePostComment>"
				+ "</soapenv:Body>" + "</soapenv:Envelope>";

		fetch(
				WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_PHOTO_POST_MESSAGE, sb);

		return true;
	}

}
