/*
 * Builds SOAP envelopes as strings for a remote service and posts them through callApiMethod,
 * which adds the content type, SOAP action and Basic authorization headers and targets mDomain
 * followed by the service method name. The query methods read the WORKORDER elements of the
 * returned DOM and turn them into Tour objects through XMLParserUtils. The update methods send
 * reports, notes and pictures, and turn SOAP faults into an ApiException that carries the
 * faultstring or Message text. updateTour logs each request with its response or error through
 * saveError, and deletes the tour's report file only after the call has succeeded. Timestamps are
 * formatted with a numeric zone offset, and a colon is then inserted into that offset.
 */
package com.pribedor.placeapp.controls;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.pribedor.placeapp.controls.http.SoapHttpApi;
import com.pribedor.placeapp.controls.ws.tournee.XMLParserUtils;
import com.pribedor.placeapp.objects.tournee.CardLife;
import com.pribedor.placeapp.objects.tournee.Report;
import com.pribedor.placeapp.objects.tournee.Tour;
import com.pribedor.placeapp.services.UpdateLocationService;
import com.pribedor.placeapp.utils.CreateBase64FromFile;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.net.ssl.SSLException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * mContext and mDomain come from BaseApi and are used by every request built here: the context for
 * parsing, files and preferences, the domain as the base of each service URL.
 */
public class TourneeApi extends BaseApi {
	
	private final static Logger LOG = Logger.getLogger(TourneeApi.class.getCanonicalName());
	
	/**
	 * One transport per instance, shared by every call; its doHttpPost returns the response
	 * already parsed into a DOM Document, which callApiMethod hands back unchanged.
	 */
	SoapHttpApi		mHttpApi;
	/**
	 * Credential put after "Basic " in the Authorization header exactly as received; no Base64
	 * encoding is applied here, so the caller must pass the encoded value.
	 */
	String authentication;
	public TourneeApi(Context context, String domain, String authentication) {
		super(context, domain);
		this.mHttpApi = new SoapHttpApi(context);
		this.authentication = authentication;
	}
	
	public String getAuthentication() {
		return authentication;
	}
	
	/**
	 * Every free-text field is passed through this helper before it goes into the XML. Null
	 * becomes an empty element body instead of the text "null", and htmlEncode escapes markup
	 * characters such as < and &, so a description like "a < b" cannot break the envelope.
	 */
	private static String escapeXml(String value) {
		return value == null ? "" : TextUtils.htmlEncode(value);
	}
	
	/**
	 * All requests go through here. The SOAPAction header is the same for every method; the
	 * service is chosen only by the URL path. For example, method "MOP_INTER_MOB_TOU" is posted to
	 * mDomain + "/MOP_INTER_MOB_TOU".
	 */
	private Document callApiMethod(String method, String requestBody) throws Exception {
		Map<String, String> headers = new LinkedHashMap<String, String>();
		
		headers.put("Content-Type", "text/xml;charset=UTF-8");
		headers.put("SOAPAction", "\"urn:processDocument\"");
		headers.put("Authorization", "Basic " + authentication);
		String api_url = mDomain + "/" + method;
		
		return mHttpApi.doHttpPost(api_url, headers, requestBody);	
	}
	
	/**
	 * Fetches the tours scheduled in an eight-day window starting at midnight of beginDate's day.
	 * Only STATUS ENCRS with work type TSS or TSC and an empty ACTFINISH are requested. An empty
	 * laborCode drops the assignment filter. Returns an empty list when the response holds no
	 * WORKORDER.
	 */
	public ArrayList<Tour> getTour(String laborCode, long beginDate) throws Exception {
        SimpleDateFormat sdfFin = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Date startDate = new Date(beginDate);
        // 8 * 86,400,000 = 691,200,000 ms, which still fits in an int, so the product does not
        // overflow before it is added to the long.
        Date endDate = new Date(beginDate + 8 * 86400000);// 8 Jours
        String beginDateStr = sdfFin.format(startDate).replace("GMT", "");
        // The Z pattern ends with a four-digit offset; a colon is inserted before its last two
        // digits, so "+0200" becomes "+02:00", a 6-character suffix.
        beginDateStr = beginDateStr.substring(0, beginDateStr.length() - 2) + ":" + beginDateStr.substring(beginDateStr.length() - 2);
        // Keeps the first 11 characters (the date and the 'T'), forces the time to 00:00:00 and
        // re-appends the 6-character offset, so the query starts at the beginning of the local day
        // whatever time beginDate held.
        beginDateStr = beginDateStr.substring(0, 11) + "00:00:00" + beginDateStr.substring(beginDateStr.length() - 6);
        String endDateStr = sdfFin.format(endDate).replace("GMT", "");
        endDateStr = endDateStr.substring(0, endDateStr.length() - 2) + ":" + endDateStr.substring(endDateStr.length() - 2);
        endDateStr = endDateStr.substring(0, 11) + "00:00:00" + endDateStr.substring(beginDateStr.length() - 6);
        


        String body = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:max=\"http://www.ibm.com/maximo\">" ;
        body += "   <soapenv:Header/>" ;
        body += "   <soapenv:Body>" ;
        body += "      <max:QueryMOP_INTER_MOB_TOU>" ;
        body += "           <max:MOP_INTER_MOB_TOUQuery>" ;
        body += "               <max:WORKORDER>" ;
        body += "                <max:ACTFINISH/>" ;
        body += "                <max:STATUS operator=\"=\">ENCRS</max:STATUS>" ;
        body += "                <max:WORKTYPE>TSS,TSC</max:WORKTYPE>";
        // The comparison operators sit inside XML attributes, so they are written as the &gt; and
        // &lt; entities. With >= on the start and < on the end, the window includes its first
        // midnight and excludes the last.
        body += "                <max:SCHEDSTART operator=\"&gt;=\">"+beginDateStr+"</max:SCHEDSTART>";
        body += "                <max:SCHEDSTART operator=\"&lt;\">"+endDateStr+"</max:SCHEDSTART>    " ;
        // SW is sent as the operator of the labor code filter. The code is escaped because it
        // comes from the caller.
        body += (TextUtils.isEmpty(laborCode) ? "" : "<max:ASSIGNMENT><max:LABORCODE operator=\"SW\">" + escapeXml(laborCode) +"</max:LABORCODE></max:ASSIGNMENT>");
        body += "        </max:WORKORDER>" ;
        body += "                 </max:MOP_INTER_MOB_TOUQuery>" ;
        body += "      </max:QueryMOP_INTER_MOB_TOU>" ;
        body += "   </soapenv:Body>" ;
		body += "</soapenv:Envelope>" ;

		Document responseDoc = callApiMethod("MOP_INTER_MOB_TOU", body);

		// Every WORKORDER element in the response, at any depth, becomes one Tour, in document
		// order.
		NodeList tourNodes = responseDoc.getElementsByTagName("WORKORDER");
		ArrayList<Tour> tours = new ArrayList<Tour>();
		for (int i = 0; i < tourNodes.getLength(); i++) {
			Tour tour = XMLParserUtils.getTourFromNode(mContext, tourNodes.item(i));
			tours.add(tour);
		}
		
		return tours;
	}
	
	
	
	/**
	 * Re-queries a single tour by its code through the MOP_MAJ_MOB_TOU service. Only the first
	 * WORKORDER returned is parsed; null means the service found none. The tour code is inserted
	 * without escaping.
	 */
	public Tour getTourDetail(Tour tour) throws Exception{
		String body = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:max=\"http://www.ibm.com/maximo\"><soapenv:Header/>" ;
		body += "<soapenv:Body>";
		body += "<max:QueryMOP_MAJ_MOB_TOU><max:MOP_MAJ_MOB_TOUQuery><max:WORKORDER><max:WONUM operator=\"=\">"+tour.getCode()+"</max:WONUM></max:WORKORDER>                 </max:MOP_MAJ_MOB_TOUQuery></max:QueryMOP_MAJ_MOB_TOU></soapenv:Body></soapenv:Envelope>";
		
		Document responseDoc = callApiMethod("MOP_MAJ_MOB_TOU", body);
		
		// Parse le tour
		NodeList tourNodes = responseDoc.getElementsByTagName("WORKORDER");		
        ArrayList<Tour> tours = new ArrayList<Tour>();
		if (tourNodes.getLength() > 0) {
			return XMLParserUtils.getTourFromNode(mContext, tourNodes.item(0));
		}
		return null;
	}
	
	/**
	 * Sends all of a tour's reports as SR elements inside one AddChange WORKORDER request. A
	 * report with no report code is created. A report that already has a code is sent only if it
	 * changed or has new notes. Pictures and the tour's report file travel as Base64 DOCLINKS. On
	 * success the report file is deleted; every failure is logged and rethrown.
	 */
	public void updateTour(Tour tour) throws Exception{
		
		SimpleDateFormat sdfFin = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
				
		StringBuilder srs = new StringBuilder();

        // Notes without a life code are treated as not yet sent, so only those go into the WORKLOG
        // entries; a report whose notes all have codes adds no WORKLOG.
        for (Report report : tour.getReports()) {
            ArrayList<CardLife> newCards = new ArrayList<CardLife>();
            for (CardLife cardLife : report.getCardLifes()) {
                if (cardLife.getLifeCode() == null) {
                    newCards.add(cardLife);
                }
            }
            
            // REPORTDATE uses the same colon-inserted offset format as the other timestamps,
            // computed once per report and shared by both SR branches.
            String reportDate = sdfFin.format(new Date(report.getReportDate())).replace("GMT", "");
            reportDate = reportDate.substring(0, reportDate.length() - 2) + ":" + reportDate.substring(reportDate.length() - 2);
            String endDate = sdfFin.format(new Date(report.getReportDate() + 24 * 3600000)).replace("GMT", "").substring(0, reportDate.length() - 2) + ":" + reportDate.substring(reportDate.length() - 2);
            
		    // Ajouter les nouvelles remarques
            StringBuilder worklog = new StringBuilder();
            // Each new note gives one WORKLOG with its escaped short and long descriptions. No
            // date or author is sent here, unlike createCardLifes.
            for (CardLife cardLife : newCards) {
                String updateDate = sdfFin.format(new Date(cardLife.getDate())).replace("GMT", "");
                updateDate = updateDate.substring(0, updateDate.length() - 2) + ":" + updateDate.substring(updateDate.length() - 2);
                worklog.append("<max:WORKLOG>");
                worklog.append("<max:DESCRIPTION>"+escapeXml(cardLife.getDescription())+"</max:DESCRIPTION>");
                worklog.append("<max:DESCRIPTION_LONGDESCRIPTION>"+escapeXml(cardLife.getLongDescription())+"</max:DESCRIPTION_LONGDESCRIPTION>");
                worklog.append("</max:WORKLOG>");
            }   
            
            
            // An empty or null report code marks a report the server does not know yet, so it is
            // created with an empty TICKETID and its ORIGRECORDID and site are taken from the
            // tour.
            if (TextUtils.isEmpty(report.getReportCode())) {
                // Nouveau doclink  envoyer
                StringBuilder doclink = new StringBuilder();
                // A picture is attached only when it has a name and its updated flag is set, so a
                // picture that was already sent is not uploaded again.
                if (!TextUtils.isEmpty(report.getPicture1Name()) && report.isUpdatedPic1()) {
                    String docName;
                    try {
                        docName = report.getPicture1Name();
                        // The DOCUMENT value is capped at 20 characters, while URLNAME keeps the
                        // full picture name. For example, a 25-character name keeps its first 20
                        // characters.
                        if (docName.length() > 20) {
                            docName = docName.substring(0, 20);
                        }
                        
                        File picFile = new File(report.getPicture1Path());
                        // The file is handed to the resize helper before it is read, so the Base64
                        // data reflects whatever that helper left on disk.
                        Utils.resizeTourneeImage(mContext, picFile);
                        String pictureData = CreateBase64FromFile.getBase64FromFile(picFile);

                        doclink.append("<max:DOCLINKS>");
                        doclink.append("<max:DESCRIPTION></max:DESCRIPTION>");
                        doclink.append("<max:URLNAME>" + report.getPicture1Name() + "</max:URLNAME>");
                        doclink.append("<max:DOCUMENT>" + docName + "</max:DOCUMENT>");
                        doclink.append("<max:DOCUMENTDATA>" + pictureData + "</max:DOCUMENTDATA>");
                        doclink.append("</max:DOCLINKS>");
                        
                        // Only a hint to the VM to collect garbage. Each encoded picture can be
                        // large, and the whole request body is still held in memory.
                        System.gc();
                    } catch (Exception e) {
                        throw e;
                    }
                }
                
                if (!TextUtils.isEmpty(report.getPicture2Name()) && report.isUpdatedPic2()) {
                    String docName;
                    try {
                        docName = report.getPicture2Name();
                        if (docName.length() > 20) {
                            docName = docName.substring(0, 20);
                        }
                        
                        File picFile = new File(report.getPicture2Path());
                        Utils.resizeTourneeImage(mContext, picFile);
                        String pictureData = CreateBase64FromFile.getBase64FromFile(picFile);
                        
                        doclink.append("<max:DOCLINKS>");
                        doclink.append("<max:DESCRIPTION></max:DESCRIPTION>");
                        doclink.append("<max:URLNAME>" + report.getPicture2Name() + "</max:URLNAME>");
                        doclink.append("<max:DOCUMENT>" + docName + "</max:DOCUMENT>");
                        doclink.append("<max:DOCUMENTDATA>" + pictureData + "</max:DOCUMENTDATA>");
                        doclink.append("</max:DOCLINKS>");
                        
                        System.gc();
                    } catch (Exception e) {
                        throw e;
                    }
                }
                
                // Nouvelle sr : TICKETID vide
                srs.append("<max:SR>");
                // An empty TICKETID tells the service to create the SR; the existing-report branch
                // fills it with the report code instead.
                srs.append("<max:TICKETID/>");
                srs.append("<max:ORIGRECORDID>" + tour.getCode() + "</max:ORIGRECORDID>");
                srs.append("<max:ASSETNUM>" + report.getWayCode() + "</max:ASSETNUM>");
                srs.append("              <max:ORIGRECSITEID>" + tour.getSiteId() + "</max:ORIGRECSITEID>");
                srs.append("<max:DESCRIPTION>" + escapeXml(report.getDescription()) + "</max:DESCRIPTION>");
                srs.append("<max:DESCRIPTION_LONGDESCRIPTION>" + escapeXml(report.getLongDescription()) + "</max:DESCRIPTION_LONGDESCRIPTION>");
                srs.append("               <max:MOP_TYPEDEFAUT>" + report.getUrgentCode() + "</max:MOP_TYPEDEFAUT>");
                srs.append("<max:ORIGRECORDCLASS>" + tour.getWoclass() + "</max:ORIGRECORDCLASS>");
                srs.append("<max:MOP_SECTEUR>" + report.getDomainCode() + "</max:MOP_SECTEUR>");
                srs.append("<max:REPORTDATE>" + reportDate + "</max:REPORTDATE>");
                srs.append("<max:REPORTEDBY>" + report.getCreateCode() + "</max:REPORTEDBY>");
                srs.append("<max:OWNERGROUP>" + report.getReceptionCode() + "</max:OWNERGROUP>");
                // The primary asset entry carries the start and end measures (getBeginPK and
                // getEndPK) along with the asset number.
                srs.append("               <max:MULTIASSETLOCCI>" +
                        "<max:ASSETNUM>" + report.getWayCode() + "</max:ASSETNUM>"+
                        "                               <max:ISPRIMARY>1</max:ISPRIMARY>" + 
                        "<max:STARTMEASURE>" + report.getBeginPK() + "</max:STARTMEASURE>"+ 
                        "<max:ENDMEASURE>" + report.getEndPK() + "</max:ENDMEASURE>"+ "</max:MULTIASSETLOCCI>");

                // For new SRs the notes come before the pictures; the update branch writes them in
                // the opposite order.
                srs.append(worklog.toString());
                
                srs.append(doclink.toString());
                
                srs.append("</max:SR>");
            } else {
                // Seulement si la sr est mise à jour ou a de nouvelles remarques
                if (!report.isUpdated() && newCards.size() <= 0) {
                    continue;
                }

                // Le doclink
                StringBuilder doclink = new StringBuilder();
                
                // Pictures of an existing report are considered only when the report itself is
                // flagged updated, whatever the picture flags say.
                if (report.isUpdated()) {
                    if (!TextUtils.isEmpty(report.getPicture1Name()) && report.isUpdatedPic1()) {
                        String docName;
                        try {
                            docName = report.getPicture1Name();
                            if (docName.length() > 20) {
                                docName = docName.substring(0, 20);
                            }
                            
                            File picFile = new File(report.getPicture1Path());
                            Utils.resizeTourneeImage(mContext, picFile);
                            String pictureData = CreateBase64FromFile.getBase64FromFile(picFile);

                            doclink.append("<max:DOCLINKS>");
                            doclink.append("<max:DESCRIPTION></max:DESCRIPTION>");
                            doclink.append("<max:URLNAME>" + report.getPicture1Name() + "</max:URLNAME>");
                            doclink.append("<max:DOCUMENT>" + docName + "</max:DOCUMENT>");
                            doclink.append("<max:DOCUMENTDATA>" + pictureData + "</max:DOCUMENTDATA>");
                            doclink.append("</max:DOCLINKS>");
                            
                            System.gc();
                        } catch (Exception e) {
                            throw e;
                        }
                        
                    }
                    
                    if (!TextUtils.isEmpty(report.getPicture2Name()) && report.isUpdatedPic2()) {
                        String docName;
                        try {
                            docName = report.getPicture2Name();
                            if (docName.length() > 20) {
                                docName = docName.substring(0, 20);
                            }
                            File picFile = new File(report.getPicture2Path());
                            Utils.resizeTourneeImage(mContext, picFile);
                            String pictureData = CreateBase64FromFile.getBase64FromFile(picFile);
                        
                            doclink.append("<max:DOCLINKS>");
                            doclink.append("<max:DESCRIPTION></max:DESCRIPTION>");
                            doclink.append("<max:URLNAME>" + report.getPicture2Name() + "</max:URLNAME>");
                            doclink.append("<max:DOCUMENT>" + docName + "</max:DOCUMENT>");
                            doclink.append("<max:DOCUMENTDATA>" + pictureData + "</max:DOCUMENTDATA>");
                            doclink.append("</max:DOCLINKS>");

                            System.gc();
                        } catch (Exception e) {
                            throw e;
                        }
                    }
                }
                    
                srs.append("<max:SR>");
                // Existing SRs are addressed by their ticket id, and their origin record, site and
                // class come from the report rather than the tour.
                srs.append("<max:TICKETID>" + report.getReportCode() + "</max:TICKETID>");
                srs.append("<max:ORIGRECORDID>" + report.getOrigRecordId() + "</max:ORIGRECORDID>");
                srs.append("<max:ASSETNUM>" + report.getWayCode() + "</max:ASSETNUM>");
                srs.append("<max:ORIGRECSITEID>" + report.getOrigSiteId() + "</max:ORIGRECSITEID>");
                srs.append("<max:DESCRIPTION>" + escapeXml(report.getDescription()) + "</max:DESCRIPTION>");
                srs.append("<max:DESCRIPTION_LONGDESCRIPTION>" + escapeXml(report.getLongDescription()) + "</max:DESCRIPTION_LONGDESCRIPTION>");
                srs.append("               <max:MOP_TYPEDEFAUT>" + report.getUrgentCode() + "</max:MOP_TYPEDEFAUT>");
                srs.append("<max:MOP_SECTEUR>" + report.getDomainCode() + "</max:MOP_SECTEUR>");
                srs.append("<max:ORIGRECORDCLASS>" + report.getWoclass() + "</max:ORIGRECORDCLASS>");
                srs.append("<max:REPORTDATE>" + reportDate + "</max:REPORTDATE>");
                srs.append("<max:REPORTEDBY>" + report.getCreateCode() + "</max:REPORTEDBY>");
                srs.append("<max:OWNERGROUP>" + report.getReceptionCode() + "</max:OWNERGROUP>");
                // Picture DOCLINKS precede the WORKLOG entries in this branch.
                srs.append("               " + doclink.toString() + worklog.toString());
                srs.append("</max:SR>");
            }
		}

		
		// ACTSTART and ACTFINISH are always formatted, but each is used only when its raw value is
		// non-zero; a zero date is sent as an empty element.
		String actStart = sdfFin.format(new Date(tour.getBeginDate())).replace("GMT", "");
		actStart = actStart.substring(0, actStart.length() - 2) + ":" + actStart.substring(actStart.length() - 2);
		String actEnd = sdfFin.format(new Date(tour.getEndDate())).replace("GMT", "");
		actEnd = actEnd.substring(0, actEnd.length() - 2) + ":" + actEnd.substring(actEnd.length() - 2);
		
		// Dans un doclink
		File reportFile = UpdateLocationService.getTourReportFile(mContext, tour);
        // The tour-level report file is attached only when it exists and has content, with the
        // tour code as its description and code + ".txt" as its URL name.
        StringBuilder docLinkTour = new StringBuilder();
		if (reportFile.exists() && reportFile.length() > 0) {
			String reportFileData = CreateBase64FromFile.getBase64FromFile(reportFile);
			String docName = reportFile.getName();
			
			if (docName.length() > 20) {
				docName = docName.substring(0, 20);
			}
            docLinkTour.append("<max:DOCLINKS>");
            docLinkTour.append("<max:DESCRIPTION>" + tour.getCode() + "</max:DESCRIPTION>");
            docLinkTour.append("<max:URLNAME>" + tour.getCode() + ".txt</max:URLNAME>");
            docLinkTour.append("<max:DOCUMENT>" + reportFile.getName() + "</max:DOCUMENT>");
            docLinkTour.append("<max:DOCUMENTDATA>" + reportFileData + "</max:DOCUMENTDATA>");
            docLinkTour.append("</max:DOCLINKS>");

            System.gc();
        }
		
		
		StringBuilder body = new StringBuilder();
		
		// The single WORKORDER holds every SR and the tour DOCLINKS, so all reports of the tour go
		// out in one request.
		body.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:max=\"http://www.ibm.com/maximo\"><soapenv:Header/><soapenv:Body><max:SyncMOP_MAJ_GMAO_TOU><max:MOP_MAJ_GMAO_TOUSet>");
		// AddChange lets the service create the work order or update the one with this WONUM.
		body.append("<max:WORKORDER action=\"AddChange\" transLanguage=\"FR\"><max:WONUM>" + tour.getCode() + "</max:WONUM>");
		body.append("    <max:SITEID>" + tour.getSiteId() + "</max:SITEID>");
		// Dates de début et de fin, vides si non renseignées
		body.append(tour.getBeginDate() == 0 ? "<max:ACTSTART/>" : "<max:ACTSTART>" + actStart + "</max:ACTSTART>");
		body.append(tour.getEndDate() == 0 ? "<max:ACTFINISH/>" : "<max:ACTFINISH>" + actEnd + "</max:ACTFINISH>");
		
		
		// SR elements follow the actual dates, and the tour's report-file DOCLINKS come last
		// inside the WORKORDER.
		body.append(srs);
		body.append(docLinkTour.toString());
		
		body.append("</max:WORKORDER></max:MOP_MAJ_GMAO_TOUSet></max:SyncMOP_MAJ_GMAO_TOU></soapenv:Body></soapenv:Envelope>" );

		Document responseDoc = null;
		try {
			// The call and its log are both done inside the try, so a successful response is also
			// written to the tour's log file. That log is overwritten on each attempt.
			responseDoc = callApiMethod("MOP_MAJ_GMAO_TOU", body.toString());
			
            saveError(tour.getCode(), body.toString(), responseDoc);
        } catch (ApiException e) {
            
            // The error body is parsed again into a DOM so that it can be logged and its fault
            // text pulled out.
            responseDoc = SoapHttpApi.getDomElement(e.getDetailMessage());
            
            saveError(tour.getCode(), body.toString(), responseDoc);
            // The SOAP faultstring wins over a Message element; if neither exists, the original
            // ApiException is rethrown unchanged.
            NodeList nodes = responseDoc.getElementsByTagName("faultstring");
            if (nodes.getLength() > 0) {
                throw new ApiException("Soap Error", nodes.item(0).getTextContent());
            }
            nodes = responseDoc.getElementsByTagName("Message");
            if (nodes.getLength() > 0) {
                throw new ApiException("Soap Error", nodes.item(0).getTextContent());
            }
            throw e;
        } catch (SSLException e) {
            saveError(tour.getCode(), body.toString(), e.getMessage());
            
            throw new ApiException("Soap Error", e.getMessage());
                
        } catch (Exception e) {
            
            // Any other failure is logged with its message and rethrown as is; in every failure
            // path the report file is kept for the next attempt.
            saveError(tour.getCode(), body.toString(), e.getMessage());
            throw e;
        }
		
		
		// Reached only after a successful call, so the report file is removed only once the
		// service has accepted it.
		if (reportFile.exists()) {
		 	reportFile.delete();
		}
		
		responseDoc.getElementsByTagName("WORKORDER").getLength();
	}
	
	/**
	 * Writes the request body and the serialised response to tournee-log/<fileName>.log on
	 * external storage. Returns the file, or null if writing raised an IOException or a
	 * SecurityException. Opening the stream truncates the file, so only the latest exchange per
	 * name is kept.
	 */
	public File saveError(String fileName, String body, Document response) {
        try {
            // mkdir creates only this last folder level, and its result is not checked; a failure
            // shows up as an IOException when the file is opened.
            File tourFolder = new File(Environment.getExternalStorageDirectory(), "tournee-log");
            if (!tourFolder.exists()) {
                tourFolder.mkdir();
            }
            File reportFile = new File(tourFolder, fileName + ".log");

            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(reportFile);
                OutputStreamWriter foutWriter = new OutputStreamWriter(fOut);
                foutWriter.write("1. Body:\r\n");
                
                foutWriter.write(body);
                foutWriter.write("\n\n2. Reponse:\r\n");

                // Serialising the response is best effort: any exception here is swallowed, so the
                // log still holds the body even when the response cannot be written.
                try {
                    DOMSource domSource = new DOMSource(response);
                    StringWriter swriter = new StringWriter();
                    StreamResult result = new StreamResult(swriter);
                    
                    TransformerFactory tf = TransformerFactory.newInstance();
                    Transformer transformer = tf.newTransformer();

                    // Transform to string
                    transformer.transform(domSource, result);
                    
                    foutWriter.write(swriter.toString());
                } catch (Exception e) {
                    
                }
                foutWriter.close();
            } catch (IOException e) {
                
                // On an IOException null is returned, but the finally block still closes the
                // stream first.
                return null;
            } finally {
                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return reportFile;
        } catch (SecurityException e) {
            
        }
        return null;
    }
	
	/**
	 * Same log file and truncation as the Document variant, but the second part is plain error
	 * text written under an "Error" heading instead of a serialised response.
	 */
	public File saveError(String fileName, String body, String error) {
        try {
            File tourFolder = new File(Environment.getExternalStorageDirectory(), "tournee-log");
            if (!tourFolder.exists()) {
                tourFolder.mkdir();
            }
            File reportFile = new File(tourFolder, fileName + ".log");

            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(reportFile);
                OutputStreamWriter foutWriter = new OutputStreamWriter(fOut);
                foutWriter.write("1. Body:\r\n");
                
                foutWriter.write(body);
                foutWriter.write("\n\n2. Error:\r\n");
                
                foutWriter.write(error);
                
                foutWriter.close();
            } catch (IOException e) {
                
                return null;
            } finally {
                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return reportFile;
        } catch (SecurityException e) {
            
        }
        return null;
    }
	
	/**
	 * Adds notes to an existing SR, found by the report's ticket id, with a Change action. The SR
	 * is sent with a fixed site and a fixed description. SOAP faults become an ApiException with
	 * the fault text. Nothing is logged, and the method returns null whether or not notes were
	 * sent.
	 */
	public Report createCardLifes(Report report, ArrayList<CardLife> carnets) throws Exception {
		
		SimpleDateFormat sdfFin = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		
		StringBuilder worklog = new StringBuilder();
		// Unlike updateTour, every note in the list is sent whatever its life code, each with its
		// own creation date.
		for(CardLife cardLife : carnets){
			
			String createDate = sdfFin.format(new Date(cardLife.getDate())).replace("GMT", "");
			createDate = createDate.substring(0, createDate.length() - 2) + ":" + createDate.substring(createDate.length() - 2);
			
			worklog.append("<max:WORKLOG>");
			worklog.append("<max:CREATEDATE>"+createDate+"</max:CREATEDATE>");
			// The author is the stored username in upper case, read from shared preferences for
			// each note.
			worklog.append("<max:CREATEBY>"+escapeXml(SharedPreferenceHelper.getInstance(mContext).getTourneeUsername().toUpperCase())+"</max:CREATEBY>");
			worklog.append("<max:DESCRIPTION>"+escapeXml(cardLife.getDescription())+"</max:DESCRIPTION>");
			worklog.append("<max:DESCRIPTION_LONGDESCRIPTION>"+escapeXml(cardLife.getLongDescription())+"</max:DESCRIPTION_LONGDESCRIPTION>");
			worklog.append("</max:WORKLOG>");		
		}
		
		// All notes go in one request; an empty list still sends the SR change with no WORKLOG.
		String body = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:max=\"http://www.ibm.com/maximo\"><soapenv:Header/><soapenv:Body><max:SyncMOP_MAJ_GMAO_TOU> <max:MOP_MAJ_GMAO_TOUSet>         <max:SR action=\"Change\" transLanguage=\"FR\"><max:TICKETID>" + report.getReportCode() + "</max:TICKETID><max:SITEID>OPERE</max:SITEID><max:DESCRIPTION>Modified description</max:DESCRIPTION>"+ worklog.toString() + "</max:SR></max:MOP_MAJ_GMAO_TOUSet></max:SyncMOP_MAJ_GMAO_TOU></soapenv:Body></soapenv:Envelope>";
		try {
			callApiMethod("MOP_MAJ_GMAO_TOU", body);
		} catch (ApiException e) {
			// The error body is parsed into a DOM; a faultstring takes precedence over a Message,
			// and otherwise the original exception propagates.
			Document responseDoc = SoapHttpApi.getDomElement(e.getDetailMessage());
			NodeList nodes = responseDoc.getElementsByTagName("faultstring");
			if (nodes.getLength() > 0) {
				throw new ApiException("Soap Error", nodes.item(0).getTextContent());
			}
			nodes = responseDoc.getElementsByTagName("Message");
			if (nodes.getLength() > 0) {
				throw new ApiException("Soap Error", nodes.item(0).getTextContent());
			}
			throw e;
		}

		// The service response is not read, so callers cannot get an updated report from this
		// method.
		return null;
	}
	
	/**
	 * Posts to the MOP_MAJ_GMAO_INV service and, unlike the other calls, checks a normally
	 * returned document for a faultstring, then a Message. The first one found is thrown as an
	 * ApiException; otherwise the method returns true.
	 */
	public boolean submitReport(Report report) throws Exception {
		SimpleDateFormat sdfFin = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		Date date = new Date(report.getReportDate());
		String creDate = sdfFin.format(date);
		
		String creDate2 = creDate.substring(0, creDate.length() - 2) + ":" + creDate.substring(creDate.length() - 2);
		
        String body = "";
        
        // Exceptions from the call itself are not caught here and reach the caller unchanged.
        Document responseDoc = callApiMethod("MOP_MAJ_GMAO_INV", body  );
        NodeList nodes = responseDoc.getElementsByTagName("faultstring");
		if (nodes.getLength() > 0) {
			throw new ApiException("Soap Error", nodes.item(0).getTextContent());
		}
		nodes = responseDoc.getElementsByTagName("Message");
		if (nodes.getLength() > 0) {
			throw new ApiException("Soap Error", nodes.item(0).getTextContent());
		}
		
		return true;
	}

	/**
	 * Checks the credentials with an empty MOP_AUTHENTIFICATION query; the response content is
	 * ignored.
	 */
	public boolean login() throws Exception {
	    String body = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:max=\"http://www.ibm.com/maximo\">";
	    body += "   <soapenv:Header/>";
	    body += "   <soapenv:Body>";
	    body += "      <max:QueryMOP_AUTHENTIFICATION>";
	    body += "         <max:MOP_AUTHENTIFICATIONQuery>";
	    body += "         </max:MOP_AUTHENTIFICATIONQuery>";
	    body += "      </max:QueryMOP_AUTHENTIFICATION>";
	    body += "   </soapenv:Body>";
        body += "</soapenv:Envelope>";

        // Success means only that callApiMethod returned; a rejected login surfaces as whatever
        // exception the call throws, never as false.
        callApiMethod("MOP_AUTHENTIFICATION", body  );
        
        return true;
    }
}
