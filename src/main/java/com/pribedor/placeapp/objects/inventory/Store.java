/*
 * Plain data holder for one store and the inventory lines counted in it, passed whole between
 * screens. Serializable carries the list too, since ArrayList and Inventory are both serializable;
 * every field is null until its setter is called.
 */
package com.pribedor.placeapp.objects.inventory;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A store (location) of the inventory service with its inventory lines; handed between the
 * inventory screens in Intents and saved state.
 */
public class Store implements Serializable {
    String location;
    String description;
    String siteId;
    /**
     * Null unless setErrorMessage is called; the class does not clear it when inventories change.
     */
    String errorMessage;
    /**
     * The getter returns this same list, so edits through it change the store that an Intent will
     * later carry.
     */
    ArrayList<Inventory> inventories;

    public Store() {
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public ArrayList<Inventory> getInventories() {
        return inventories;
    }

    public void setInventories(ArrayList<Inventory> inventories) {
        this.inventories = inventories;
    }
}
