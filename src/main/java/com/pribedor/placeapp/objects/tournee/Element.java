/*
 * Serializable data holder for one entry in a Report's elements list: it carries begin and end PK
 * floats, a four-level code and description hierarchy, its own code and a parent code, and further
 * identifying strings. Every accessor reads or writes one field directly, so the class derives
 * nothing and enforces no relation between fields. Both this type and Report carry tourCode and
 * reportCode strings.
 */
package com.pribedor.placeapp.objects.tournee;

import java.io.Serializable;

public class Element implements Serializable {
    String tourCode;
    /**
     * Floats default to 0.0 and are stored as given; no ordering of begin before end is enforced.
     */
    float beginPK;
    float endPK;
    /**
     * Four parallel code and description pairs, N1 to N4; each is set independently, so a lower
     * level can be filled while a higher one stays null.
     */
    String codeN1;
    String descriptionN1;
    String codeN2;
    String descriptionN2;
    String codeN3;
    String descriptionN3;
    String codeN4;
    String descriptionN4;
    String code;
    /**
     * code and parentCode are plain strings; no lookup here ties a parentCode to another Element's
     * code.
     */
    String parentCode;
    String serialNumber;
    String manufacture;
    String voiceCode;
    /**
     * Same type as Report.reportCode; no code in this class checks that the two match.
     */
    String reportCode;

    public Element() {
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

    public String getCodeN1() {
        return codeN1;
    }

    public void setCodeN1(String codeN1) {
        this.codeN1 = codeN1;
    }

    public String getDescriptionN1() {
        return descriptionN1;
    }

    public void setDescriptionN1(String descriptionN1) {
        this.descriptionN1 = descriptionN1;
    }

    public String getCodeN2() {
        return codeN2;
    }

    public void setCodeN2(String codeN2) {
        this.codeN2 = codeN2;
    }

    public String getDescriptionN2() {
        return descriptionN2;
    }

    public void setDescriptionN2(String descriptionN2) {
        this.descriptionN2 = descriptionN2;
    }

    public String getCodeN3() {
        return codeN3;
    }

    public void setCodeN3(String codeN3) {
        this.codeN3 = codeN3;
    }

    public String getDescriptionN3() {
        return descriptionN3;
    }

    public void setDescriptionN3(String descriptionN3) {
        this.descriptionN3 = descriptionN3;
    }

    public String getCodeN4() {
        return codeN4;
    }

    public void setCodeN4(String codeN4) {
        this.codeN4 = codeN4;
    }

    public String getDescriptionN4() {
        return descriptionN4;
    }

    public void setDescriptionN4(String descriptionN4) {
        this.descriptionN4 = descriptionN4;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getManufacture() {
        return manufacture;
    }

    public void setManufacture(String manufacture) {
        this.manufacture = manufacture;
    }

    public String getTourCode() {
        return tourCode;
    }

    public void setTourCode(String tourCode) {
        this.tourCode = tourCode;
    }

    public String getVoiceCode() {
        return voiceCode;
    }

    public void setVoiceCode(String voiceCode) {
        this.voiceCode = voiceCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
