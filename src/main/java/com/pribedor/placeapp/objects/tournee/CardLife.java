/*
 * Serializable data holder with a no-argument constructor and one getter and setter per field,
 * with no checks, so strings start null, longs at 0 and the flag false until set; Report keeps a
 * list of these in its cardLifes field.
 */
package com.pribedor.placeapp.objects.tournee;

import java.io.Serializable;

public class CardLife implements Serializable {
    String lifeCode;
    String description;
    String longDescription;
    long date;
    /**
     * Both ids are plain longs defaulting to 0; nothing in this class links localReportId to a
     * Report's localId.
     */
    long localId;
    long localReportId;
    boolean isUpdated;

    public CardLife() {
    }

    public String getLifeCode() {
        return lifeCode;
    }

    public void setLifeCode(String lifeCode) {
        this.lifeCode = lifeCode;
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

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public long getLocalReportId() {
        return localReportId;
    }

    public void setLocalReportId(long localReportId) {
        this.localReportId = localReportId;
    }

    public boolean isUpdated() {
        return isUpdated;
    }

    /**
     * The parameter name differs from the field, so the assignment needs no this.
     */
    public void setUpdated(boolean updated) {
        isUpdated = updated;
    }
}
