package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;

import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.objects.FormQuestionItem;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static parsers that map the child elements of one SOAP response node onto a model object by
 * exact, case-sensitive element name. Unknown child elements, including whitespace text nodes,
 * match no branch and are skipped. Numeric fields go through Long.parseLong, Integer.parseInt or
 * Double.parseDouble, so an empty or non-numeric value throws NumberFormatException out of the
 * parser. A field whose element is absent keeps the model's default value.
 */
public class XMLParseUtils {

    /**
     * Builds an OvourageStructure from a StructItem node. The Context argument is not read here.
     * If an element repeats, the later value wins because each match just calls the setter again.
     */
    public static OvourageStructure parseOvourageStructureFromNode(Context c, Node node) {
        OvourageStructure ovourageStructure = new OvourageStructure();
        NodeList nodeList = node.getChildNodes();

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node1 = nodeList.item(i);
            // getTextContent is read for every child, including text and comment nodes, before the
            // name is checked; only the matched names below use it.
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
     * Builds an OvourageRequest from a request node. DemandeDate goes through
     * BaseWSControlImpl.getSOAPDateLong, so the stored date is whatever long that helper returns
     * for the SOAP date text.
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
     * Builds an OvourageZone. Each flag is true only when the text is exactly "true"; "True", "1"
     * or an empty element all give false, and an absent element leaves the model default.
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
     * Builds an OvourageDoc. ResponseDateBegin and ResponseDateExpiration map to dateBegin and
     * dateEnd respectively, both converted by getSOAPDateLong.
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
     * Turns one stored form answer into a FormQuestionItem whose title carries the answer value in
     * a form chosen by the question type code. Unlike the other parsers, this collects every field
     * into locals first, so element order in the node does not matter; the type decides afterwards
     * which local becomes the title. Returns null for an unrecognised type or a value that fails
     * to parse for IN, DU or HR. A ResponseGroupeId that is not a valid long still throws, since
     * that parse is outside any try.
     */
    public static FormQuestionItem parseOvourageFormResponseListQuestionFromNode(Context c, Node node) {
        // Used only for HR answers. Parsing "HH:mm" alone yields a time on the epoch day in the
        // default time zone, so for example "01:30" becomes 5400000 ms only when that zone is UTC;
        // the result shifts with the device zone.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // All string locals start empty rather than null, so a missing element gives an empty
        // title and the equals checks on type never throw.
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
        // Stays 0 when no OuvrageFormRespDate element is present, and a DT answer then gets the
        // title "0".
        long date = 0;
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
                sectionId = Long.parseLong(text);
            } else if (node.getChildNodes().item(i).getNodeName().equals("OuvrageFormQuestIdPere")) {
                questionPereId = text;
            }
        }

        // Text-style answers; the title is the raw response text and the item id is left empty.
        if (type.equals("TX") || type.equals("TM") || type.equals("RC") || type.equals("QC") || type.equals("BC") || type.equals("UD") ||
                type.equals("SI") || type.equals("AD") || type.equals("DD") || type.equals("UP")) {
            FormQuestionItem item = new FormQuestionItem();
            item.setTitle(questionText);
            item.setId("");
            item.setQuestionId(questionId);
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
            // The number is parsed as double and truncated toward zero, not rounded: "12.9" gives
            // "12" and "-3.7" gives "-3". An empty or non-numeric value is caught and the whole
            // answer is dropped by returning null.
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
            FormQuestionItem item = new FormQuestionItem();
            item.setId("");
            item.setTitle(latitude + "," + longitude);
            item.setQuestionId(questionId);
            item.setSectionId(sectionId);
            item.setLinkedQuestionId(questionPereId);
            return item;
        } else if (type.equals("HR")) {
            // Only ParseException is caught. The time text comes from OuvrageFormRespText, not
            // from a dedicated time element.
            try {
                FormQuestionItem item = new FormQuestionItem();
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
     * Builds an AdsCategory. CategoriePereId fills the pereId field.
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
     * Builds a MediaField from a sequence field definition; setSequenceId is not called here.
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
     * Same element names as parsMediaFieldFromNode for id, name and order, but also sets the
     * sequence id and the response text, and does not read SequenceFieldType.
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
     * CategoriePereId and CategoriePereName fill the category fields, while CategorieId and
     * CategorieName fill the subcategory fields.
     */
    public static MediaSequence parsMediaSequenceFromNode(Context c, Node node) {
        MediaSequence ads = new MediaSequence();
        NodeList nodeList = node.getChildNodes();

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node1 = nodeList.item(i);
            String text = node1.getTextContent();
            if (node1.getNodeName().equals("SequenceId")) {
                ads.setId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("SequenceName")) {
                ads.setName(text);
            } else if (node1.getNodeName().equals("CategoriePereId")) {
                ads.setCategoryId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("CategoriePereName")) {
                ads.setCategoryName(text);
            } else if (node1.getNodeName().equals("CategorieId")) {
                ads.setSubcategoryId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("CategorieName")) {
                ads.setSubcategoryName(text);
            }
        }

        return ads;
    }

    /**
     * Builds a Media. MediaCreationDate and MediaCreationDate1 are stored in two separate fields,
     * both through getSOAPDateLong. The lowercase element names are matched case-sensitively as
     * written.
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
     * Returns an AdsCategory built from a filter node, reusing that class for filters. FiltreIsAdd
     * must be an integer text; "true" or an empty value throws NumberFormatException.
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
     * Coordinates are parsed with Double.parseDouble, which always expects a dot as the decimal
     * separator whatever the locale.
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
     * Builds an Ads. Some fields are stored under setters with different names, for example
     * AnnonceQuantity goes to setQuality and AnnonceReference to setRefrence.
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
                ads.setFilterId(Long.parseLong(text));
            } else if (node1.getNodeName().equals("FiltreName")) {
                ads.setFilterName(text);
            }
        }

        return ads;
    }

}
