/*
 * Serializable container for parsed XML content: addData files each ConfigObject under its name
 * and copies it into the title, filter and list collections according to its flags. The data rows,
 * graphs and filter values are reached only through their getters, which return the live
 * collections rather than copies.
 */
package com.pribedor.placeapp.objects.xml;

import com.pribedor.placeapp.objects.crm.XMLGraph;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XMLData implements Serializable {
    List<String> titleData;
    ArrayList<XMLGraph> graphs;
    ArrayList<ConfigObject> filterObjects;
    ArrayList<String> listKeys;
    Map<String, ConfigObject> configsData;
    ArrayList<DataObject> data;
    Map<String, ArrayList<String>> filterData;

    public XMLData() {
        titleData = new ArrayList<>();
        graphs = new ArrayList<>();
        filterObjects = new ArrayList<>();
        listKeys = new ArrayList<>();
        configsData = new TreeMap<>();
        data = new ArrayList<>();
        filterData = new LinkedHashMap<>();
    }

    public List<String> getTitleData() {
        return titleData;
    }

    public ArrayList<ConfigObject> getFilterObjects() {
        return filterObjects;
    }

    public Map<String, ConfigObject> getConfigsData() {
        return configsData;
    }

    public ArrayList<DataObject> getData() {
        return data;
    }

    public ArrayList<String> getListKeys() {
        return listKeys;
    }

    public Map<String, ArrayList<String>> getFilterData() {
        return filterData;
    }

    public ArrayList<XMLGraph> getGraphs() {
        return graphs;
    }

    /**
     * Example: an entry named price with isTitle and isList set adds price to titleData and
     * listKeys and maps price to the entry, but is not added to filterObjects.
     */
    public void addData (ConfigObject object) {
        if (object.isTitle()) {
            titleData.add(object.getName());
        }
        if (object.isFilter) {
            filterObjects.add(object);
        }
        // configsData is a TreeMap, so a second entry with the same name replaces the first there,
        // while titleData, filterObjects and listKeys keep both.
        configsData.put(object.getName(), object);
        if (object.isList()) {
            listKeys.add(object.getName());
        }
    }
}
