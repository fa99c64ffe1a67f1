/*
 * Pairs a code with its display text; the two-argument constructor fills both at once, the empty
 * one leaves them null for the setters.
 */
package com.pribedor.placeapp.objects.tournee;

import java.io.Serializable;

/**
 * A code (key) with its display text (value): an entry of the fixed tour lists and of the supplier
 * structures and forms. Spinners show it by its value.
 */
public class CommonObject implements Serializable {
    /**
     * The code that stands for the entry; toString does not use it.
     */
    String key;
    String value;

    public CommonObject() {
    }

    public CommonObject(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // A value left null makes toString return null.
        return value;
    }
}
