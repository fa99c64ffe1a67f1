/*
 * Serializable data holder for one report: begin and end PK values, descriptive and classification
 * codes, two dates, up to two pictures, and the lists of Element and CardLife records that belong
 * to it. Besides these it carries local bookkeeping: a local id, flags for changed data, changed
 * pictures and local creation, and an error message string. Every accessor reads or writes one
 * field directly, so the object holds no invariants of its own and any state checks rest with the
 * code that uses it.
 */
package com.pribedor.placeapp.objects.tournee;

import java.io.Serializable;
import java.util.List;

public class Report implements Serializable {
    String tourCode;
    String reportCode;
    /**
     * The PK values are floats while beginY and endY below are Strings, so the two pairs are not
     * interchangeable without conversion.
     */
    float beginPK;
    float endPK;
    String beginY;
    String endY;
    String description;
    String longDescription;
    String domainCode;
    String lineCode;
    String wayCode;
    String createCode;
    /**
     * Both dates are raw longs defaulting to 0; reportDate and submitDate are set separately and
     * nothing orders them.
     */
    long reportDate;
    String receptionCode;
    String urgentCode;
    long submitDate;
    /**
     * Each picture is a name and path pair; the pair for picture 1 and the pair for picture 2 are
     * independent and either may stay null.
     */
    String picture1Name;
    String picture1Path;
    String picture2Name;
    String picture2Path;
    /**
     * The constructor leaves both lists null, so getElements and getCardLifes return null until a
     * setter is called.
     */
    List<Element> elements;
    List<CardLife> cardLifes;
    long localId;
    boolean isUpdated;
    /**
     * Separate change flags for the report body and each picture, so a change to one picture can
     * be tracked without marking the other; all start false.
     */
    boolean isUpdatedPic1;
    boolean isUpdatedPic2;
    boolean isLocalCreated;
    /**
     * Free-text error string, null until set; nothing in this class clears it when the flags
     * change.
     */
    String errorMessage;
    /**
     * Four further identifying strings, stored and returned unchanged.
     */
    String multiId;
    String origRecordId;
    String woclass;
    String origSiteId;

    public Report() {
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public String getTourCode() {
        return tourCode;
    }

    public void setTourCode(String tourCode) {
        this.tourCode = tourCode;
    }

    public String getReportCode() {
        return reportCode;
    }

    public void setReportCode(String reportCode) {
        this.reportCode = reportCode;
    }

    public float getBeginPK() {
        return beginPK;
    }

    public void setBeginPK(float beginPK) {
        this.beginPK = beginPK;
    }

    public float getEndPK() {
        return endPK;
    }

    public void setEndPK(float endPK) {
        this.endPK = endPK;
    }

    public String getBeginY() {
        return beginY;
    }

    public void setBeginY(String beginY) {
        this.beginY = beginY;
    }

    public String getEndY() {
        return endY;
    }

    public void setEndY(String endY) {
        this.endY = endY;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public String getDomainCode() {
        return domainCode;
    }

    public void setDomainCode(String domainCode) {
        this.domainCode = domainCode;
    }

    public String getLineCode() {
        return lineCode;
    }

    public void setLineCode(String lineCode) {
        this.lineCode = lineCode;
    }

    public String getWayCode() {
        return wayCode;
    }

    public void setWayCode(String wayCode) {
        this.wayCode = wayCode;
    }

    public String getCreateCode() {
        return createCode;
    }

    public void setCreateCode(String createCode) {
        this.createCode = createCode;
    }

    public String getReceptionCode() {
        return receptionCode;
    }

    public void setReceptionCode(String receptionCode) {
        this.receptionCode = receptionCode;
    }

    public String getUrgentCode() {
        return urgentCode;
    }

    public void setUrgentCode(String urgentCode) {
        this.urgentCode = urgentCode;
    }

    public long getReportDate() {
        return reportDate;
    }

    public void setReportDate(long reportDate) {
        this.reportDate = reportDate;
    }

    public String getPicture1Name() {
        return picture1Name;
    }

    public void setPicture1Name(String picture1Name) {
        this.picture1Name = picture1Name;
    }

    public String getPicture1Path() {
        return picture1Path;
    }

    public void setPicture1Path(String picture1Path) {
        this.picture1Path = picture1Path;
    }

    public String getPicture2Name() {
        return picture2Name;
    }

    public void setPicture2Name(String picture2Name) {
        this.picture2Name = picture2Name;
    }

    public String getPicture2Path() {
        return picture2Path;
    }

    public void setPicture2Path(String picture2Path) {
        this.picture2Path = picture2Path;
    }

    public List<Element> getElements() {
        return elements;
    }

    /**
     * The setter keeps the caller's list reference, not a copy, so later changes to that list show
     * through getElements.
     */
    public void setElements(List<Element> elements) {
        this.elements = elements;
    }

    public List<CardLife> getCardLifes() {
        return cardLifes;
    }

    /**
     * Same as setElements: the passed list itself is stored, and passing null puts the field back
     * to its initial state.
     */
    public void setCardLifes(List<CardLife> cardLifes) {
        this.cardLifes = cardLifes;
    }

    public boolean isUpdated() {
        return isUpdated;
    }

    public void setUpdated(boolean updated) {
        isUpdated = updated;
    }

    public long getSubmitDate() {
        return submitDate;
    }

    public void setSubmitDate(long submitDate) {
        this.submitDate = submitDate;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getMultiId() {
        return multiId;
    }

    public void setMultiId(String multiId) {
        this.multiId = multiId;
    }

    public String getOrigRecordId() {
        return origRecordId;
    }

    public void setOrigRecordId(String origRecordId) {
        this.origRecordId = origRecordId;
    }

    public String getWoclass() {
        return woclass;
    }

    public void setWoclass(String woclass) {
        this.woclass = woclass;
    }

    public String getOrigSiteId() {
        return origSiteId;
    }

    public void setOrigSiteId(String origSiteId) {
        this.origSiteId = origSiteId;
    }

    public boolean isUpdatedPic1() {
        return isUpdatedPic1;
    }

    public void setUpdatedPic1(boolean updatedPic1) {
        isUpdatedPic1 = updatedPic1;
    }

    public boolean isUpdatedPic2() {
        return isUpdatedPic2;
    }

    public void setUpdatedPic2(boolean updatedPic2) {
        isUpdatedPic2 = updatedPic2;
    }

    public boolean isLocalCreated() {
        return isLocalCreated;
    }

    public void setLocalCreated(boolean localCreated) {
        isLocalCreated = localCreated;
    }
}
