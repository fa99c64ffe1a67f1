/*
 * Plain data holder for one tour with its counters and reports, filled through the setters after
 * the empty constructor and passed whole between screens. Serializable lets an Intent carry it,
 * which also requires every Counter and Report in the two lists to be serializable. Until set,
 * strings and lists are null, numbers 0 and the flags false.
 */
package com.pribedor.placeapp.objects.tournee;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A tour (work order) of the EAM service with its counters and reports; handed between the tour
 * screens in Intents.
 */
public class Tour implements Serializable {
    String code;
    String description;
    /**
     * beginDate and endDate are longs with 0 until set; no order between them is enforced here.
     */
    long beginDate;
    long endDate;
    /**
     * beginPK and endPK are floats stored as given; nothing here checks that beginPK is below
     * endPK.
     */
    float beginPK;
    float endPK;
    /**
     * woclass is stored as the text given; the class does not check it against a list of classes.
     */
    String woclass;
    String lineCode;
    String lineDescription;
    String wayCode;
    String wayDescription;
    String siteId;
    String domainCode;
    /**
     * updated and end are independent flags; setting one leaves the other as it was.
     */
    boolean updated;
    boolean end;
    /**
     * Null unless setError is called; nothing in the class clears it.
     */
    String error;
    /**
     * Null until setCounters; the getter returns this same list, so changes through it go with the
     * tour into the next Intent.
     */
    ArrayList<Counter> counters;
    /**
     * Same as counters: null until setReports, shared by reference with the caller.
     */
    ArrayList<Report> reports;

    public Tour() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(long beginDate) {
        this.beginDate = beginDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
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

    public String getWoclass() {
        return woclass;
    }

    public void setWoclass(String woclass) {
        this.woclass = woclass;
    }

    public String getLineCode() {
        return lineCode;
    }

    public void setLineCode(String lineCode) {
        this.lineCode = lineCode;
    }

    public String getLineDescription() {
        return lineDescription;
    }

    public void setLineDescription(String lineDescription) {
        this.lineDescription = lineDescription;
    }

    public String getWayCode() {
        return wayCode;
    }

    public void setWayCode(String wayCode) {
        this.wayCode = wayCode;
    }

    public String getWayDescription() {
        return wayDescription;
    }

    public void setWayDescription(String wayDescription) {
        this.wayDescription = wayDescription;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getDomainCode() {
        return domainCode;
    }

    public void setDomainCode(String domainCode) {
        this.domainCode = domainCode;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public ArrayList<Counter> getCounters() {
        return counters;
    }

    public void setCounters(ArrayList<Counter> counters) {
        this.counters = counters;
    }

    public ArrayList<Report> getReports() {
        return reports;
    }

    public void setReports(ArrayList<Report> reports) {
        this.reports = reports;
    }
}
