package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;

import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.CDQuestionItem;
import com.pribedor.placeapp.objects.crm.Fournisseur;
import com.pribedor.placeapp.objects.crm.LQQuestionItem;
import com.pribedor.placeapp.objects.crm.MenuItem;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.objects.crm.OvourageTeam;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// Static helpers that read the child elements of an XML node and fill in the matching CRM
// model objects, covering ouvrages, their types, forms, sections, teams, suppliers, themes
// and form questions.
public class XMLParseUtils {

    /**
     * Builds an Ovourage from the direct child elements of one XML node. Only immediate children
     * are examined. Whitespace text nodes report names like "#text", match no branch and are
     * skipped, as is any unknown element. Fields whose element is absent keep whatever value the
     * Ovourage constructor gives them. A numeric child that is empty or malformed throws
     * NumberFormatException out of this method, so no partial object is returned.
     */
    public static Ovourage parseOvourageFromNode(Context context, Node node) {
        Ovourage ovourage = new Ovourage();
        NodeList nodeList = node.getChildNodes();
        for (int j = 0; j < nodeList.getLength(); j++) {
            Node item = nodeList.item(j);
            // getTextContent joins the text of every descendant, so a child with nested markup
            // yields all of its inner text run together rather than only its first text node.
            String itemValue = item.getTextContent();
            // The branches are independent of element order. If the same element name occurs
            // twice, the later occurrence overwrites the earlier value.
            if (item.getNodeName().equals("OuvrageId")) {
                // Long.parseLong does not trim, so a value such as " 42" with surrounding
                // whitespace throws, as does an empty element.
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
                // Date strings are converted to a long by BaseWSControlImpl.getSOAPDateLong. How
                // an empty or malformed date is handled depends on that method.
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
                // Every flag is true only for the exact lowercase text "true". "True", "1" and an
                // empty element all give false, and an absent element leaves the default.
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
                // The type id is parsed as an int, unlike the long ouvrage id. A value above
                // 2147483647 throws instead of wrapping.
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
                // Double.parseDouble ignores leading and trailing whitespace and accepts forms
                // like "48.85" or "1e2". An empty element throws, so a coordinate-less ouvrage
                // must omit the element rather than send it empty.
                ovourage.setLatitude(Double.parseDouble(itemValue));
            } else if (item.getNodeName().equals("Longitude")) {
                ovourage.setLongitude(Double.parseDouble(itemValue));
            }
        }
        return ovourage;
    }

    /**
     * Reads an ouvrage type into a MenuItem. The numeric fields all use Integer.parseInt, so "3.0"
     * or an empty element throws out of the method. NbMin and NbMax are stored as sent, with no
     * check that min is not greater than max.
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
     * Builds a Form from an ouvrage form node, a planned-maintenance node, or a node carrying
     * fields of both. Unknown children are ignored, and absent ones keep the Form defaults.
     */
    public static Form parseOvourageFormFromNode(Context context,
                                                              Node node) {
        Form form = new Form();
        NodeList nodeList = node.getChildNodes();
        for (int j = 0; j < nodeList.getLength(); j++) {
            Node item = nodeList.item(j);
            String itemValue = item.getTextContent();
            if (item.getNodeName().equals("OuvrageId")) {
                // The ouvrage id is kept as raw text here, so unlike the long ids parsed elsewhere
                // it never throws on an empty or non-numeric value.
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
                // The element name and the setter name differ; the flag is set only when the text
                // is exactly "true".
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
                // The next planned date is stored in the same field that the response date uses in
                // parseOvourageFormTraitFromNode.
                form.setResponseDate(BaseWSControlImpl.getSOAPDateLong(itemValue));
            }
            else if (item.getNodeName().equals("PlanifyName")) {
                // OuvrageFormTitle and PlanifyName both write the title. When a node has both, the
                // one appearing later in document order wins.
                form.setTitle(itemValue);
            }
            else if (item.getNodeName().equals("OuvrageFormIsScan")) {
                form.setScan("true".equals(itemValue));
            }
            else if (item.getNodeName().equals("OuvrageFormIsChrono")) {
                form.setChrono("true".equals(itemValue));
            }
            else if (item.getNodeName().equals("OuvrageFormDuree")) {
                // The duration is parsed as a long, with no unit conversion applied. An empty
                // element throws.
                form.setDuration(Long.parseLong(itemValue));
            }

        }
        return form;
    }


    /**
     * Reads one dynamic section of an ouvrage into a MenuItem. The ouvrage id, section id and
     * order are all parsed as longs, so any of them empty or non-numeric aborts the whole section
     * with NumberFormatException.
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
                // The order is stored as sent; no sorting happens here, and duplicate orders are
                // kept as they are.
                item.setOrder(Long.parseLong(itemValue));
            } else if (subItem.getNodeName().equals("SectionLogo")) {
                item.setLogo(itemValue);
            }
        }
        return item;
    }

    /**
     * Builds a Form describing a filled-in (processed) form response. It shares the Form type with
     * parseOvourageFormFromNode but reads response, creator and theme fields instead.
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
                // Response ids stay strings, while FormId2 and the other numeric ids are parsed as
                // longs and throw on bad input.
                form.setResponseId(itemValue);
            } else if (item.getNodeName().equals("ResponseDateCreation")) {
                form.setResponseDate(BaseWSControlImpl
                        .getSOAPDateLong(itemValue));
            } else if (item.getNodeName().equals("ResponseCreator")) {
                // The response creator is stored in the same userName field that AnnuaireName
                // fills in parseOvourageFormFromNode.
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
     * Reads a supplier with its id, name and owning ouvrage. Both ids are longs, and an empty
     * value throws.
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
     * Reads one team member of an ouvrage. Only the id and OuvrageId are parsed, so they are the
     * only children that can throw; the text fields are stored as given, empty strings included.
     */
    public static OvourageTeam parseOvourageTeamFromNode(
            Context context, Node node) {
        OvourageTeam ovourageTeam = new OvourageTeam();
        NodeList nodeList = node.getChildNodes();
        for (int j = 0; j < nodeList.getLength(); j++) {
            Node item = nodeList.item(j);
            String itemValue = item.getTextContent();
            // Element names here are lowercase and compared case-sensitively, so "Id" or "Name"
            // would be ignored.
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
     * Themes reuse the Fournisseur type: ThemeId goes into the id and ThemeTitle into the name.
     * Any other child, OuvrageId included, is ignored, so the ouvrage id stays at its default.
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
     * Reads one form question. Most values are kept as strings; only the form id, child type,
     * photo size, linked question id, step id, civility and ref id are parsed, and only those can
     * throw.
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
                // The required flag is stored as the raw text rather than compared against "true",
                // so callers see exactly what the server sent.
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
                // The order is kept as a string; sorting by it compares text, so "10" precedes "2"
                // unless a caller parses it.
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
                // QuestionId fills the linked event question id, not the question's own id, which
                // comes from OuvrageFormQuestId.
                formQuestion.setEventLinkedQuestionId(Long.parseLong(itemValue));
            }
            else if (item.getNodeName().equals("StepId")) {
                formQuestion.setStepId(Long.parseLong(itemValue));
            }
            else if (item.getNodeName().equals("OuvrageFormQuestCivility")) {
                formQuestion.setCivility(Integer.parseInt(itemValue));
            }
            else if (item.getNodeName().equals("OuvrageFormQuestLimit")) {
                // The limit bounds and message are kept as raw strings; no numeric check or INF <=
                // SUP check happens here.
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
     * Reads one answer option of a form question. The item, question and parent ids stay strings;
     * only the form id and profile item id are parsed as longs.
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
	 * Reads the compliance answer details of a campaign question into an LQQuestionItem. Function,
	 * issue, action and financial map in order to legal1..legal4, and the three Is flags to
	 * legal5..legal7. A flag is true only for exactly "true".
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
				// ResponsePenality uses the String form of setLegal7, while ResponseIsPenality
				// above uses the boolean form.
				item.setLegal7(nodeItemContent);
			}
		}
		return item;
	}

	/**
	 * Reads the dates and origin of a campaign question. Every field except the question id goes
	 * through Integer.parseInt, so an empty date element throws and no item is returned for that
	 * node.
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
				// The dates are taken as plain ints with no conversion through getSOAPDateLong, so
				// a SOAP date string such as "2020-01-01T00:00:00" would throw here.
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

}
