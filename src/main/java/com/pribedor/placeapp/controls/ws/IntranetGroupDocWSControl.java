/*
 * Builds SOAP 1.1 envelopes for group-document operations (categories, document lists, a single
 * document, uploads and comments) and passes each one to the inherited fetch with a WebServiceFlag
 * naming the operation. Every request method encodes its string arguments through xmlText, calls
 * fetch and returns true without looking at any reply. The three static parsers work the other
 * way: they turn every result element of a response XML string into one model object by matching
 * the names of its child elements. The class has no fields of its own, so requests and parsers can
 * be called in any order.
 */
package com.pribedor.placeapp.controls.ws;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.GroupDocument;
import com.pribedor.placeapp.objects.GroupDocumentCategory;
import com.pribedor.placeapp.objects.GroupDocumentComment;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IntranetGroupDocWSControl extends BaseWSControlImpl{

    public IntranetGroupDocWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    private static String xmlText(String value){
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Returns an empty list, never null, when getDomElement yields no document. Otherwise it
     * builds one category per result element, found at any depth, with id from IntraCatDocId and
     * title from IntraCatDocName.
     */
    public static List<GroupDocumentCategory> getCategory(String xml){
        List<GroupDocumentCategory> categories = new ArrayList<GroupDocumentCategory>();
        Document doc = getDomElement(xml);
        if(doc != null){
            NodeList nl = doc.getElementsByTagName("result");
            for(int i = 0; i < nl.getLength(); i ++){
                Node e = nl.item(i);
                NodeList nodes = e.getChildNodes();

                GroupDocumentCategory category = new GroupDocumentCategory();
                // Only direct children are checked, and names must match exactly. Other nodes,
                // such as whitespace text, are skipped, a missing tag leaves the default value,
                // and a repeated tag overwrites the earlier one.
                for(int y = 0; y < nodes.getLength(); y ++){
                    Node node = nodes.item(y);

                    if(node.getNodeName().equals("IntraCatDocId")){
                        category.setId(node.getTextContent());
                    }else if(node.getNodeName().equals("IntraCatDocName")){
                        category.setTitle(node.getTextContent());
                    }
                }

                categories.add(category);
            }

        }
        return categories;
    }

    @SuppressLint("SimpleDateFormat")
    public static List<GroupDocument> getDocument(String xml){
        List<GroupDocument> documents = new ArrayList<GroupDocument>();
        Document doc = getDomElement(xml);
        // Built once per call, so no parse state is shared between threads. Input must have a
        // literal T and end in a zone offset; a value with fractional seconds, such as
        // 10:15:30.123, stops at the dot and goes to the fallback.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        if(doc != null){
            NodeList nl = doc.getElementsByTagName("result");
            // Each result element adds one GroupDocument even when none of its children match, so
            // the list length equals the number of result elements.
            for(int i = 0; i < nl.getLength(); i ++){
                Node e = nl.item(i);
                NodeList nodes = e.getChildNodes();

                GroupDocument document = new GroupDocument();
                for(int y = 0; y < nodes.getLength(); y ++){
                    Node node = nodes.item(y);

                    if(node.getNodeName().equals("IntraDocId")){
                        document.setId(node.getTextContent());
                    }else if(node.getNodeName().equals("IntraMemberId")){
                        document.setCreatorID(node.getTextContent());
                    }else if(node.getNodeName().equals("IntraDocName")){
                        document.setName(node.getTextContent());
                    }else if(node.getNodeName().equals("IntraDocDoc")){
                        document.setFileName(node.getTextContent());
                    }else if(node.getNodeName().equals("IntraDocDoc1")){
                        document.setFileUrl(node.getTextContent());
                    }else if(node.getNodeName().equals("IntraDocDate")){
                        try {
                            document.setCreatedDate(sdf.parse(node.getTextContent()).getTime());
                        } catch (ParseException e1) {
                            // fall back to the generic SOAP date parser
                            document.setCreatedDate(getSOAPDateLong(node.getTextContent()));
                            // The trace is printed only after the fallback date has been stored.
                            e1.printStackTrace();
                        }
                    }else if(node.getNodeName().equals("IntraDocDesc")){
                        document.setDescription(node.getTextContent());
                    }else if(node.getNodeName().equals("creator")){
                        document.setCreatorName(node.getTextContent());
                    }
                }

                documents.add(document);
            }

        }
        return documents;
    }

    /**
     * Uses the same result-to-object pattern as getDocument, but always converts
     * IntraDocCommentDate with getSOAPDateLong and never tries a SimpleDateFormat first. The
     * attachment arrives as IntraDocFile (name) and IntraDocFile1 (URL).
     */
    public static List<GroupDocumentComment> getComment(String xml){
        List<GroupDocumentComment> comments = new ArrayList<GroupDocumentComment>();
        Document doc = getDomElement(xml);
        if(doc != null){
            NodeList nl = doc.getElementsByTagName("result");
            for(int i = 0; i < nl.getLength(); i ++){
                Node e = nl.item(i);
                NodeList nodes = e.getChildNodes();

                GroupDocumentComment comment = new GroupDocumentComment();
                for(int y = 0; y < nodes.getLength(); y ++){
                    Node node = nodes.item(y);

                    if(node.getNodeName().equals("IntraDocCommentId")){
                        comment.setId(node.getTextContent());
                    }else if(node.getNodeName().equals("IntraDocComment")){
                        comment.setContent(node.getTextContent());
                    }else if(node.getNodeName().equals("IntraDocCommentDate")){
                        comment.setCreatedDate(getSOAPDateLong(node.getTextContent()));
                    }else if(node.getNodeName().equals("creator")){
                        comment.setCreatorName(node.getTextContent());
                    }else if(node.getNodeName().equals("IntraDocFile")){
                        comment.setFileName(node.getTextContent());
                    }else if(node.getNodeName().equals("IntraDocFile1")){
                        comment.setFileUrl(node.getTextContent());
                    }
                }
                comments.add(comment);
            }

        }
        return comments;
    }

    /**
     * The true result only shows that fetch returned, so callers cannot use it to detect a failed
     * request.
     */
    public boolean getGroupDocCategory(String theCode, String groupID){
        String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/><soapenv:Body><tem:IntranetGroupeGetDocCategory><tem:thecode>" + xmlText(theCode) + "</tem:thecode><tem:groupeid>" + xmlText(groupID) +
                "</tem:groupeid></tem:IntranetGroupeGetDocCategory></soapenv:Body></soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_DOC_CAT, request);

        return true;
    }

    /**
     * This instance overload sends the request, while the static getDocument(String) parses a
     * reply. The category goes in tem:category here, but postDocument uses tem:categoryid.
     */
    public boolean getDocument(String theCode, String groupID, String categoryID){
        String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/><soapenv:Body><tem:IntranetGroupeGetDoc><tem:thecode>" + xmlText(theCode) + "</tem:thecode>" +
                "<tem:groupeid>" + xmlText(groupID) + "</tem:groupeid><tem:category>" + xmlText(categoryID) + "</tem:category></tem:IntranetGroupeGetDoc></soapenv:Body></soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_DOC, request);

        return true;
    }

    /**
     * Names one document by docid alone, with no group id.
     */
    public boolean getDocumentDetail(String theCode, String docID){
        String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/><soapenv:Body>" +
                "<tem:IntranetGroupeGetDocAlone><tem:thecode>" + xmlText(theCode) + "</tem:thecode><tem:docid>" + xmlText(docID) + "</tem:docid></tem:IntranetGroupeGetDocAlone></soapenv:Body></soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GET_DOC_DETAIL, request);

        return true;
    }

    /**
     * creatorID is a long and is written as decimal digits without xmlText, since digits need no
     * escaping. fileName goes into the element named filecode, and language goes into lalangue.
     */
    public boolean postDocument(String theCode, String groupID, String categoryID, long creatorID,
                                String title, String description, String language, String file, String fileName){
        String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/><soapenv:Body><tem:IntranetGroupeDocAdd><tem:thecode>" + xmlText(theCode) + "</tem:thecode>" +
                "<tem:groupeid>" + xmlText(groupID) + "</tem:groupeid><tem:categoryid>" + xmlText(categoryID) + "</tem:categoryid>" +
                "<tem:creatorid>" + creatorID + "</tem:creatorid><tem:title>" + xmlText(title) + "</tem:title>" +
                "<tem:description>" + xmlText(description) + "</tem:description><tem:lalangue>" + xmlText(language) + "</tem:lalangue>" +
                "<tem:file>" + xmlText(file) + "</tem:file>" +
                "<tem:filecode>" + xmlText(fileName) + "</tem:filecode></tem:IntranetGroupeDocAdd></soapenv:Body></soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_ADD_DOC, request);

        return true;
    }

    /**
     * The document id is sent as documentid here, but as docid in postComment.
     */
    public boolean getComment(String theCode, String groupID, String documentID){
        String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/><soapenv:Body><tem:IntranetGroupeGetDocComment><tem:thecode>" + xmlText(theCode) + "</tem:thecode>" +
                "<tem:groupeid>" + xmlText(groupID) + "</tem:groupeid><tem:documentid>" + xmlText(documentID) + "</tem:documentid>" +
                "</tem:IntranetGroupeGetDocComment></soapenv:Body></soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_GET_DOC_COMMENT, request);

        return true;
    }

    /**
     * Unlike postDocument, creatorID here is a String and goes through xmlText.
     */
    public boolean postComment(String theCode, String groupID, String documentID,
                               String language, String creatorID, String message, String file, String fileName){
        String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/><soapenv:Body><tem:IntranetGroupeDocPostComment><tem:thecode>" + xmlText(theCode) + "</tem:thecode>" +
                "<tem:groupeid>" + xmlText(groupID) + "</tem:groupeid><tem:docid>" + xmlText(documentID) + "</tem:docid>" +
                "<tem:creatorid>" + xmlText(creatorID) + "</tem:creatorid><tem:lalangue>" + xmlText(language) + "</tem:lalangue>" +
                "<tem:message>" + xmlText(message) + "</tem:message><tem:file>" + xmlText(file) + "</tem:file>" +
                "<tem:filecode>" + xmlText(fileName) + "</tem:filecode></tem:IntranetGroupeDocPostComment></soapenv:Body></soapenv:Envelope>";

        fetch(WebServiceCommunicator.WebServiceFlag.INTRANET_GROUP_POST_DOC_COMMENT, request);

        return true;
    }
}
