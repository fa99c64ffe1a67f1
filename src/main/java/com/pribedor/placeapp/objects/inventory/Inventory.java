/*
 * Plain data holder for one counted item of a store, filled through the setters after the empty
 * constructor and passed whole between screens. Serializable lets an Intent carry it; every field
 * is a primitive or a String, so the object serializes without further work. Until set, strings
 * are null, the booleans false, quantity 0.0 and dateInventory 0.
 */
package com.pribedor.placeapp.objects.inventory;

import java.io.Serializable;

/**
 * One inventory line (an item counted in a store) of the inventory service; handed to the item
 * detail screen in an Intent.
 */
public class Inventory implements Serializable {
    String itemCode;
    String storeCode;
    String box;
    /**
     * A long number; an object built with the empty constructor keeps 0 here until
     * setDateInventory is called.
     */
    long dateInventory;
    /**
     * Plain flags stored as given; the class attaches no rule between conformity and tournant.
     */
    boolean conformity;
    boolean tournant;
    /**
     * A double, so fractional counts such as 2.5 are kept as given.
     */
    double quantity;
    String description;
    String photo;
    String unit;
    String criticity;
    /**
     * refSNCF and the other text fields below are stored as given, without trimming or checks.
     */
    String refSNCF;
    String constructor;
    String lot;
    String serialNumber;
    String comment;
    String siteId;
    /**
     * The field is named setId, so its accessors are getSetId and setSetId; setSetId writes this
     * field, not an id.
     */
    String setId;
    /**
     * False on a new object; nothing in this class sets it besides setUpdated.
     */
    boolean updated;

    public Inventory() {
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getBox() {
        return box;
    }

    public void setBox(String box) {
        this.box = box;
    }

    public long getDateInventory() {
        return dateInventory;
    }

    public void setDateInventory(long dateInventory) {
        this.dateInventory = dateInventory;
    }

    public boolean isConformity() {
        return conformity;
    }

    public void setConformity(boolean conformity) {
        this.conformity = conformity;
    }

    public boolean isTournant() {
        return tournant;
    }

    public void setTournant(boolean tournant) {
        this.tournant = tournant;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getCriticity() {
        return criticity;
    }

    public void setCriticity(String criticity) {
        this.criticity = criticity;
    }

    public String getRefSNCF() {
        return refSNCF;
    }

    public void setRefSNCF(String refSNCF) {
        this.refSNCF = refSNCF;
    }

    public String getConstructor() {
        return constructor;
    }

    public void setConstructor(String constructor) {
        this.constructor = constructor;
    }

    public String getLot() {
        return lot;
    }

    public void setLot(String lot) {
        this.lot = lot;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getSetId() {
        return setId;
    }

    public void setSetId(String setId) {
        this.setId = setId;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }
}
