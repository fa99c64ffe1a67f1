/*
 * Serializable data holder with a no-argument constructor and a getter and setter per field, with
 * no validation and no derived values.
 */
package com.pribedor.placeapp.objects.tournee;

import java.io.Serializable;

public class Counter implements Serializable {
    String tourCode;
    String counterCode;
    String description;
    /**
     * The two floats are stored as given; nothing here requires beginPK to be less than or equal
     * to endPK.
     */
    float beginPK;
    float endPK;
    long date;
    /**
     * The value is kept as a String, so any numeric parsing or format checking is left to callers.
     */
    String value;

    public Counter() {
    }

    public String getTourCode() {
        return tourCode;
    }

    public void setTourCode(String tourCode) {
        this.tourCode = tourCode;
    }

    public String getCounterCode() {
        return counterCode;
    }

    public void setCounterCode(String counterCode) {
        this.counterCode = counterCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getBeginPK() {
        return beginPK;
    }

    public void setBeginPK(float beginPK) {
        this.beginPK = beginPK;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public float getEndPK() {
        return endPK;
    }

    public void setEndPK(float endPK) {
        this.endPK = endPK;
    }
}
