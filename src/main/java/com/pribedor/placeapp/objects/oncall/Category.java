/*
 * Holds one on-call category, its contacts, and whether its list is unfolded; unlike the tour and
 * inventory holders it does not implement Serializable.
 */
package com.pribedor.placeapp.objects.oncall;

import com.pribedor.placeapp.objects.crm.Contact;
import java.util.List;

/**
 * An on-call category with its contacts; opened tells whether its contact list is unfolded.
 */
public class Category {
    long id;
    String name;
    /**
     * Null until setContacts; the getter returns this same list.
     */
    List<Contact> contacts;
    /**
     * False on a new object, so a category starts folded until setOpened(true).
     */
    boolean opened;

    public Category() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }
}
