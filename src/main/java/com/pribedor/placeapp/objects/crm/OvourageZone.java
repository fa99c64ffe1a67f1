/*
 * Holds one zone record: ids linking it to an ovourage and a structure item, a name, a structure
 * name, begin and end dates, a comment and a picture. It also carries an integer status, a
 * notification count and four flags. Every member is a plain accessor, so no rule between the
 * fields is enforced here.
 */
package com.pribedor.placeapp.objects.crm;

import java.io.Serializable;

/**
 * CLASS DE GESTION DES OvourageZone
 *
 */
public class OvourageZone implements Serializable {

    long id;
    long ovourageId;
    /**
     * beginDate and endDate are stored independently; nothing checks that the end comes after the
     * beginning.
     */
    long beginDate;
    long endDate;
    long structItemId;
    String name;
    String structName;
    String comment;
    String picture;
    /**
     * status is an int kept apart from the four flags below. Setting one never updates the others,
     * so callers that use both must keep them consistent.
     */
    int status;
    /**
     * Stored as given: no method here increments, resets or bounds it, so a negative value is kept
     * as is.
     */
    int notifyCount;

    /**
     * The boolean accessors drop the "is" prefix, so isAsk is reached through isAsk() and setAsk,
     * and likewise for isClose, isValidate and isView.
     */
    boolean isAsk;
    boolean isClose;
    boolean isValidate;
    boolean isView;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getOvourageId() {
        return ovourageId;
    }

    public void setOvourageId(long ovourageId) {
        this.ovourageId = ovourageId;
    }

    public long getStructItemId() {
        return structItemId;
    }

    public void setStructItemId(long structItemId) {
        this.structItemId = structItemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAsk() {
        return isAsk;
    }

    public void setAsk(boolean ask) {
        isAsk = ask;
    }

    public boolean isValidate() {
        return isValidate;
    }

    public void setValidate(boolean validate) {
        isValidate = validate;
    }

    public boolean isView() {
        return isView;
    }

    public void setView(boolean view) {
        isView = view;
    }

    public boolean isClose() {
        return isClose;
    }

    public void setClose(boolean close) {
        isClose = close;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public long getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(long beginDate) {
        this.beginDate = beginDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getNotifyCount() {
        return notifyCount;
    }

    public void setNotifyCount(int notifyCount) {
        this.notifyCount = notifyCount;
    }

    public String getStructName() {
        return structName;
    }

    public void setStructName(String structName) {
        this.structName = structName;
    }

}
