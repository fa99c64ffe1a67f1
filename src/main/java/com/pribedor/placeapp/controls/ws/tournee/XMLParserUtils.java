/*
 * Turns a parsed XML node into a Tour object with its counters and reports, and writes base64
 * picture data found in the reports to image files in the app's external pictures storage.
 * getTourFromNode walks the node's direct children once and dispatches on element name. Tour-level
 * fields go straight onto the Tour, each ASSETSPEC child becomes a Counter, and each SR child
 * becomes a Report with its elements, work-log entries and up to two pictures. Picture files are
 * named from the tour code and report code read earlier in the same pass, so the order of children
 * in the XML affects the result. Numeric text is parsed with Float.parseFloat, and a
 * NumberFormatException from non-numeric text is not caught here.
 */
package com.pribedor.placeapp.controls.ws.tournee;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.objects.tournee.CardLife;
import com.pribedor.placeapp.objects.tournee.Counter;
import com.pribedor.placeapp.objects.tournee.Element;
import com.pribedor.placeapp.objects.tournee.Report;
import com.pribedor.placeapp.objects.tournee.Tour;
import com.pribedor.placeapp.utils.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stateless holder of static helpers; nothing is cached between calls, so each getTourFromNode
 * call builds a fresh Tour.
 */
public class XMLParserUtils {

    /**
     * Decodes base64 text and writes the bytes to a file whose name combines a group id, a second
     * id and the last path segment of fileName. Returns the written File, or null when external
     * storage is unavailable or an IOException occurs. An existing file with the same name is
     * truncated and overwritten, because FileOutputStream is opened without append.
     */
    private static File saveToFile(Context context, String datas, String groupId, String videoId, String fileName) {

        // getExternalFilesDir returns null when shared storage is not currently available, and in
        // that case nothing is written.
        File picturesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (picturesDir == null) {
            return null;
        }
        // All saved pictures share the Inventory subfolder. mkdirs is a no-op when the folder
        // already exists.
        File storageDir = new File(picturesDir.getPath() ,"Inventory" );
        storageDir.mkdirs();
        // Keeps only the text after the last slash, so "docs/img/p.jpg" becomes "p.jpg" and the
        // caller cannot place the file outside the Inventory folder.
        if (fileName.contains("/")) {
            fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
        }

        // String.valueOf turns a null id into the text "null". Slashes become underscores so the
        // ids cannot add directory levels, for example "T/12" becomes "T_12".
        String groupPart = String.valueOf(groupId).replace('/', '_');
        String videoPart = String.valueOf(videoId).replace('/', '_');

        // Example: groupId "T/12", videoId "R3" and fileName "a/p.jpg" give T_12_R3_p.jpg. Two
        // pictures with the same three parts map to the same file.
        File imgFile = new File(storageDir, groupPart + "_" + videoPart + "_" + fileName);

        FileOutputStream os = null;
        try {
            os = new FileOutputStream(imgFile);
            // The whole base64 string is decoded in memory before being written in a single call.
            os.write(Base64.decode(datas));

        } catch (IOException e) {
            // On a write failure the method reports null, and the caller then leaves the picture
            // path unset.
            e.printStackTrace();
            imgFile = null;
        } finally {
            // The stream is closed on both the success and failure paths. A failure while closing
            // is ignored, and the File is still returned.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
        return imgFile;
    }

    /**
     * Builds a Tour from the direct children of node. Unknown child names are skipped, and
     * repeated names overwrite earlier values, apart from ASSETSPEC and SR, which each append a
     * new entry. The context is only used to reach storage when an SR carries picture data.
     */
    public static Tour getTourFromNode(Context context, Node node) {

        List<CardLife> lifes;
        List<Element> elements;
        ElementTempData elemTempData;

        // Filled during the walk and attached to the Tour once at the end. They stay empty when
        // the node has no ASSETSPEC or SR children.
        ArrayList<Counter> counterList = new ArrayList<Counter>();
        ArrayList<Report> reportList = new ArrayList<Report>();

        Counter counter;
        Report report;
        CardLife cardLife;
        Element element;

        // mTournee is read while SRs are parsed (its code names picture files and is copied into
        // each report), so it is filled in place as children are met.
        Tour mTournee = new Tour();
        NodeList nodeList = node.getChildNodes();
        Node innerNode;
        Node nodeChild;
        NodeList multiAssetLocCIList;
        NodeList docLinkList;

        // Children are handled strictly in document order. A WONUM that comes after an SR is not
        // yet visible to that SR.
        for (int i = 0; i < nodeList.getLength(); i++) {

            innerNode = nodeList.item(i);

            if (innerNode.getNodeName().equals("DESCRIPTION")) {

                mTournee.setDescription(innerNode.getTextContent());

            } else if (innerNode.getNodeName().equals("SITEID")) {

                mTournee.setSiteId(innerNode.getTextContent());

            } else if( innerNode.getNodeName().equals("MOP_SECTEUR")){

                mTournee.setDomainCode(innerNode.getTextContent());

            } else if (innerNode.getNodeName().equals("WONUM")) {

                mTournee.setCode(innerNode.getTextContent());

            } else if (innerNode.getNodeName().equals("WOCLASS")) {

                mTournee.setWoclass(innerNode.getTextContent());

            } else if (innerNode.getNodeName().equals("ACTSTART")) {

                // ignored

            } else if (innerNode.getNodeName().equals("SCHEDSTART")) {

                // ignored

            } else if (innerNode.getNodeName().equals("ACTFINISH")) {

                // ignored

            }  else if (innerNode.getNodeName().equals("MULTIASSETLOCCI")) {

                // At tour level this block only supplies the begin and end PK values. Empty text
                // is skipped, so an empty measure leaves the Tour's previous value unchanged.
                multiAssetLocCIList = innerNode.getChildNodes();
                for (int j = 0; j < multiAssetLocCIList.getLength(); j++) {

                    nodeChild = multiAssetLocCIList.item(j);

                    if (nodeChild.getNodeName().equals("STARTMEASURE")) {

                        if( !TextUtils.isEmpty(nodeChild.getTextContent()) ){

                            mTournee.setBeginPK(Float.parseFloat(nodeChild.getTextContent()));

                        }

                    } else if (nodeChild.getNodeName().equals("ENDMEASURE")) {

                        if( !TextUtils.isEmpty(nodeChild.getTextContent()) ){

                            mTournee.setEndPK(Float.parseFloat(nodeChild.getTextContent()));

                        }

                    }

                }

            } else if (innerNode.getNodeName().equals("ASSET")) {

                // Reuses the same NodeList variable for the ASSET children, which supply the line
                // code, way description, line description and way code.
                multiAssetLocCIList = innerNode.getChildNodes();
                for (int j = 0; j < multiAssetLocCIList.getLength(); j++) {

                    nodeChild = multiAssetLocCIList.item(j);

                    if (nodeChild.getNodeName().equals("PARENT")) {

                        mTournee.setLineCode(nodeChild.getTextContent());

                    } else if (nodeChild.getNodeName().equals("DESCRIPTION")) {

                        mTournee.setWayDescription(nodeChild.getTextContent());

                    } else if (nodeChild.getNodeName().equals("EQ1")) {

                        mTournee.setLineDescription(nodeChild.getTextContent());

                    } else if (nodeChild.getNodeName().equals("ASSETNUM")) {

                        mTournee.setWayCode(nodeChild.getTextContent());
                    }

                }

            } else if (innerNode.getNodeName().equals("ASSETSPEC")) {

                // One Counter per ASSETSPEC child. Fields missing from the XML keep whatever
                // defaults Counter has.
                counter = new Counter();
                multiAssetLocCIList = innerNode.getChildNodes();
                for (int j = 0; j < multiAssetLocCIList.getLength(); j++) {

                    nodeChild = multiAssetLocCIList.item(j);

                    if (nodeChild.getNodeName().equals("ASSETATTRID")) {

                        counter.setCounterCode(nodeChild.getTextContent());

                    } else if (nodeChild.getNodeName().equals("ALNVALUE")) {

                        // An empty ALNVALUE leaves the counter value unset rather than setting it
                        // to an empty string.
                        if( ! nodeChild.getTextContent().equals("") )
                            counter.setValue(nodeChild.getTextContent());

                    } else if (nodeChild.getNodeName().equals("STARTMEASURE")) {

                        if( !TextUtils.isEmpty(nodeChild.getTextContent()) ){

                            counter.setBeginPK(Float.parseFloat(nodeChild.getTextContent()));

                        }

                    } else if (nodeChild.getNodeName().equals("ENDMEASURE")) {

                        if( !TextUtils.isEmpty(nodeChild.getTextContent()) ){

                            counter.setEndPK(Float.parseFloat(nodeChild.getTextContent()));

                        }

                    } else if (nodeChild.getNodeName().equals("CHANGEDATE")) {

                        // CHANGEDATE text is converted to a long by the shared SOAP date helper,
                        // and empty text is skipped.
                        if( !TextUtils.isEmpty(nodeChild.getTextContent()) )
                            counter.setDate(BaseWSControlImpl.getSOAPDateLong(nodeChild.getTextContent()));

                    }

                }

                // Counters are kept in document order.
                counterList.add(counter);

            } else if (innerNode.getNodeName().equals("SR")) {

                // One Report per SR child. Its scalar fields, elements, work-log entries and
                // pictures are all gathered from the SR's children in a single loop.
                report = new Report();
                multiAssetLocCIList = innerNode.getChildNodes();
                elements = new ArrayList<Element>();
                lifes = new ArrayList<CardLife>();
                // true when the previous MULTIASSETLOCCI block was the primary one
                boolean posAddExtrait = false;
                // Holds one entry per MULTIASSETLOCCI child of this SR, keyed by its (ASSETNUM,
                // LOCATION) pair, so that later MOP_VIEWLOCAL children can look up their parent
                // code, serial number and manufacturer. It is rebuilt for each SR.
                ArrayList<Pair<Pair<String, String>, ElementTempData>> multiAsseListTmpData = new ArrayList<Pair<Pair<String, String>, ElementTempData>>();
                for (int j = 0; j < multiAssetLocCIList.getLength(); j++) {

                    nodeChild = multiAssetLocCIList.item(j);

                    if (nodeChild.getNodeName().equals("TICKETID")) {

                        report.setReportCode(nodeChild.getTextContent());

                    } else if (nodeChild.getNodeName().equals("DESCRIPTION")) {

                        report.setDescription(nodeChild.getTextContent());

                    }  else if (nodeChild.getNodeName().equals("DESCRIPTION_LONGDESCRIPTION")) {

                        report.setLongDescription(nodeChild.getTextContent());

                    } else if( nodeChild.getNodeName().equals("MOP_SECTEUR")){

                        report.setDomainCode(nodeChild.getTextContent());

                    } else if (nodeChild.getNodeName().equals("ASSETNUM")) {

                        report.setWayCode(nodeChild.getTextContent());

                    } else if (nodeChild.getNodeName().equals("REPORTEDBYID")) {

                        report.setCreateCode(nodeChild.getTextContent());

                    } else if (nodeChild.getNodeName().equals("OWNERGROUP")) {

                        report.setReceptionCode(nodeChild.getTextContent());

                    } else if (nodeChild.getNodeName().equals("MOP_TYPEDEFAUT")) {

                        report.setUrgentCode(nodeChild.getTextContent());

                    } else if (nodeChild.getNodeName().equals("ORIGRECORDID")) {

                        report.setOrigRecordId(nodeChild.getTextContent());

                    } else if (nodeChild.getNodeName().equals("ORIGRECSITEID")) {

                        report.setOrigSiteId(nodeChild.getTextContent());

                    } else if (nodeChild.getNodeName().equals("ORIGRECORDCLASS")) {

                        report.setWoclass(nodeChild.getTextContent());

                    } else if (nodeChild.getNodeName().equals("REPORTDATE")) {

                        if( !TextUtils.isEmpty(nodeChild.getTextContent()) )
                            report.setReportDate(BaseWSControlImpl.getSOAPDateLong(nodeChild.getTextContent()));

                    } else if (nodeChild.getNodeName().equals("ASSET")) {

                        // Only the PARENT child of the report's ASSET is used, and it becomes the
                        // report's line code.
                        NodeList lineList = nodeChild.getChildNodes();
                        for (int k = 0; k < lineList.getLength(); k++) {

                            Node lineNode = lineList.item(k);

                            if (lineNode.getNodeName().equals("PARENT")) {

                                report.setLineCode(lineNode.getTextContent() );

                            }

                        }

                    } else if (nodeChild.getNodeName().equals("MULTIASSETLOCCI")) {

                        // Each MULTIASSETLOCCI produces one temp-data entry, and may also update
                        // the report's PK range, offsets and multi id.
                        elemTempData = new ElementTempData();
                        NodeList multiList = nodeChild.getChildNodes();
                        String assetNum_M = null;
                        String location_M = null;
                        // Only read while posAddExtrait is false, so after a skipped block it
                        // stays false and the next block is read again.
                        boolean isPrimary = false;
                        for (int k = 0; k < multiList.getLength(); k++) {

                            Node multiNode = multiList.item(k);

                            // Report-level fields are taken from a block only when the previous
                            // block was not flagged primary. Example: blocks A (ISPRIMARY 1), B
                            // and C. A fills the report, B is skipped, and C fills it again,
                            // overwriting A's values where C has non-empty ones.
                            if (!posAddExtrait) {

                                if (multiNode.getNodeName().equals("STARTMEASURE")) {

                                    if( ! multiNode.getTextContent().equals("") )
                                        report.setBeginPK(Float.parseFloat(multiNode.getTextContent()));

                                } else if( multiNode.getNodeName().equals("STARTYOFFSETREF") ){

                                    if( ! multiNode.getTextContent().equals("") )
                                        report.setBeginY(multiNode.getTextContent());

                                }else if (multiNode.getNodeName().equals("ENDMEASURE")) {

                                    if( ! multiNode.getTextContent().equals("") )
                                        report.setEndPK(Float.parseFloat(multiNode.getTextContent()));

                                } else if( multiNode.getNodeName().equals("ENDYOFFSETREF") ){

                                    if( ! multiNode.getTextContent().equals("") )
                                        report.setEndY(multiNode.getTextContent());

                                } else if (multiNode.getNodeName().equals("MULTIID")) {

                                    report.setMultiId(multiNode.getTextContent());

                                } else if (multiNode.getNodeName().equals("ISPRIMARY")) {

                                    // Only the exact text "1" counts as primary.
                                    if (multiNode.getTextContent().equals("1")) {

                                        isPrimary = true;

                                    }

                                }

                            }

                            // ASSETNUM, LOCATION, MOP_ELEMENT and ASSET are collected from every
                            // block regardless of posAddExtrait, because the element lookup needs
                            // all of them.
                            if( multiNode.getNodeName().equals("ASSETNUM") ){

                                assetNum_M = multiNode.getTextContent();

                            } if( multiNode.getNodeName().equals("LOCATION") ){

                                location_M = multiNode.getTextContent();

                            } if (multiNode.getNodeName().equals("MOP_ELEMENT")) {

                                elemTempData.setCode(multiNode.getTextContent());

                            } else if (multiNode.getNodeName().equals("ASSET")) {

                                NodeList childList = multiNode.getChildNodes();
                                for (int l = 0; l < childList.getLength(); l++) {

                                    innerNode = childList.item(l);

                                    if (innerNode.getNodeName().equals("SERIALNUM")) {

                                        elemTempData.setSerialNumber(innerNode.getTextContent());

                                    } else if (innerNode.getNodeName().equals("MANUFACTURER")) {

                                        elemTempData.setConstructor(innerNode.getTextContent());

                                    }

                                }

                            }

                        }

                        // Added even when ASSETNUM or LOCATION is absent, in which case the key
                        // holds null.
                        multiAsseListTmpData.add( new Pair<Pair<String, String>, ElementTempData>(new Pair<String, String>(assetNum_M, location_M), elemTempData) );
                        // Carries this block's primary flag to the next MULTIASSETLOCCI in the
                        // same SR.
                        posAddExtrait = isPrimary;

                    } else if (nodeChild.getNodeName().equals("DOCLINKS")) {

                        // Fills picture 1 first. Once picture 1 has a path, later DOCLINKS fill
                        // picture 2, and each further one overwrites picture 2.
                        docLinkList = nodeChild.getChildNodes();
                        for (int k = 0; k < docLinkList.getLength(); k++) {

                            // Recomputed for every child, so the DESCRIPTION must come before the
                            // DOCUMENTDATA in the same DOCLINKS to be used as that file's name.
                            boolean emptyPic1Path = TextUtils.isEmpty(report.getPicture1Path());

                            innerNode = docLinkList.item(k);

                            if (innerNode.getNodeName().equals("DESCRIPTION")) {

                                if( emptyPic1Path )
                                    report.setPicture1Name(innerNode.getTextContent());
                                else
                                    report.setPicture2Name(innerNode.getTextContent());

                            } else if( innerNode.getNodeName().equals("DOCUMENTDATA") ){

                                // The file name uses the tour code and the TICKETID already read,
                                // so both must appear earlier in the XML to be part of the name.
                                // If the save fails, picture 1 stays empty and the next DOCLINKS
                                // targets picture 1 again.
                                if( emptyPic1Path ){
                                    File file = saveToFile(context, innerNode.getTextContent(), mTournee.getCode(), report.getReportCode(), report.getPicture1Name());
                                    if (file != null)
                                        report.setPicture1Path(file.getPath());
                                }
                                else{
                                    File file = saveToFile(context, innerNode.getTextContent(), mTournee.getCode(), report.getReportCode(), report.getPicture2Name());
                                    if (file != null)
                                        report.setPicture2Path(file.getPath());
                                }

                            }

                        }

                    } else if (nodeChild.getNodeName().equals("MOP_VIEWLOCAL")) {

                        // Each MOP_VIEWLOCAL becomes one Element. Its ASSETNUM and LOCATION are
                        // kept separately to find the matching MULTIASSETLOCCI data.
                        docLinkList = nodeChild.getChildNodes();
                        element = new Element();
                        String assetNum = null;
                        String location = null;
                        for (int k = 0; k < docLinkList.getLength(); k++) {

                            innerNode = docLinkList.item(k);

                            if (innerNode.getNodeName().equals("ASSETNUM")) {

                                assetNum = innerNode.getTextContent();

                            } else if (innerNode.getNodeName().equals("LOCATION")) {

                                location = innerNode.getTextContent();

                            } else if (innerNode.getNodeName().equals("PKDEBUT")) {

                                if( !TextUtils.isEmpty(innerNode.getTextContent()) )
                                    element.setBeginPK(Float.parseFloat(innerNode.getTextContent()));

                            } else if (innerNode.getNodeName().equals("PKFIN")) {

                                if( !TextUtils.isEmpty(innerNode.getTextContent()) )
                                    element.setEndPK(Float.parseFloat(innerNode.getTextContent()));

                            } else if (innerNode.getNodeName().equals("N1")) {

                                element.setCodeN1(innerNode.getTextContent());

                            } else if (innerNode.getNodeName().equals("N1_DESCRIPTION")) {

                                element.setDescriptionN1(innerNode.getTextContent());

                            } else if (innerNode.getNodeName().equals("N2")) {

                                element.setCodeN2(innerNode.getTextContent());

                            } else if (innerNode.getNodeName().equals("N2_DESCRIPTION")) {

                                element.setDescriptionN2(innerNode.getTextContent());

                            }  else if (innerNode.getNodeName().equals("N3")) {

                                element.setCodeN3(innerNode.getTextContent());

                            } else if (innerNode.getNodeName().equals("N3_DESCRIPTION")) {

                                element.setDescriptionN3(innerNode.getTextContent());

                            } else if (innerNode.getNodeName().equals("N4")) {

                                element.setCodeN4(innerNode.getTextContent());

                            } else if (innerNode.getNodeName().equals("N4_DESCRIPTION")) {

                                element.setDescriptionN4(innerNode.getTextContent());

                            } else if (innerNode.getNodeName().equals("VOIE")) {

                                element.setVoiceCode(innerNode.getTextContent());

                            }

                        }

                        // Only MULTIASSETLOCCI blocks that appear before this MOP_VIEWLOCAL in the
                        // SR are in the list, and the first match wins.
                        for (Pair<Pair<String, String>, ElementTempData> pairEle : multiAsseListTmpData) {

                            try {

                                // Both the asset number and the location must match. An entry
                                // whose stored key part is null throws here, and the catch simply
                                // moves on to the next entry.
                                if (pairEle.first.first.equals(assetNum) && pairEle.first.second.equals(location)) {

                                    element.setParentCode(pairEle.second.getCode());
                                    element.setSerialNumber(pairEle.second.getSerialNumber());
                                    element.setManufacture(pairEle.second.getConstructor());
                                    break;
                                }

                            } catch (NullPointerException e) {}

                        }

                        // The element is added whether or not a match was found. Without a match,
                        // its parent code, serial number and manufacturer are left unset.
                        elements.add(element);

                    } else if (nodeChild.getNodeName().equals("WORKLOG")) {

                        // Each WORKLOG becomes one CardLife holding its id, descriptions and
                        // creation date, and entries are kept in document order.
                        docLinkList = nodeChild.getChildNodes();
                        cardLife = new CardLife();
                        for (int k = 0; k < docLinkList.getLength(); k++) {

                            innerNode = docLinkList.item(k);

                            if (innerNode.getNodeName().equals("WORKLOGID")) {

                                cardLife.setLifeCode(innerNode.getTextContent() );

                            } else if (innerNode.getNodeName().equals("DESCRIPTION")) {

                                cardLife.setDescription(innerNode.getTextContent());

                            } else if (innerNode.getNodeName().equals("DESCRIPTION_LONGDESCRIPTION")) {

                                cardLife.setLongDescription(innerNode.getTextContent());

                            } else if (innerNode.getNodeName().equals("CREATEDATE")) {

                                if( ! innerNode.getNodeName().equals("") )
                                    cardLife.setDate(BaseWSControlImpl.getSOAPDateLong(innerNode.getTextContent() ));

                            }

                        }

                        lifes.add(cardLife);

                    }

                }

                // The lists are attached even when empty, so a report without elements or work
                // logs gets empty lists.
                report.setElements(elements);
                report.setCardLifes(lifes);
                // Copies the tour code known at this point in the walk, which is null unless WONUM
                // appeared before this SR.
                report.setTourCode(mTournee.getCode());
                reportList.add(report);

            }

        }

        // Attached once after all children are read, so the Tour's lists hold every ASSETSPEC and
        // SR in document order.
        mTournee.setCounters(counterList);
        mTournee.setReports(reportList);

        return mTournee;

    }

}
