/*
 * Serializable record of string pairs, held in a key-sorted map plus a list of keys in insertion
 * order.
 */
package com.pribedor.placeapp.objects.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class DataObject implements Serializable {
    ArrayList<String> keys;
    TreeMap<String, String> data;

    public DataObject() {
        keys = new ArrayList<>();
        data = new TreeMap<>();
    }

    public ArrayList<String> getKeys() {
        return keys;
    }

    public Map<String, String> getData() {
        return data;
    }

    /**
     * A repeated key replaces its map value but is appended to keys again: adding b=1, a=2, b=3
     * gives keys [b, a, b] and data {a=2, b=3}.
     */
    public void addData(String key, String value) {
        data.put(key, value);
        keys.add(key);
    }
}
