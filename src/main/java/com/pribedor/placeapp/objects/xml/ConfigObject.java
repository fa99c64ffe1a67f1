/*
 * Serializable configuration entry: a name, a display name and four boolean flags; XMLData.addData
 * reads the title, filter and list flags to decide which of its collections receive the entry.
 */
package com.pribedor.placeapp.objects.xml;

import java.io.Serializable;

public class ConfigObject implements Serializable {
    String name;
    String displayName;
    boolean isFilter;
    boolean isList;
    boolean isTitle;
    boolean isCard;

    public ConfigObject() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isFilter() {
        return isFilter;
    }

    public void setFilter(boolean filter) {
        isFilter = filter;
    }

    public boolean isList() {
        return isList;
    }

    public void setList(boolean list) {
        isList = list;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }

    public boolean isCard() {
        return isCard;
    }

    public void setCard(boolean card) {
        isCard = card;
    }

    /**
     * Returns displayName, so anything that prints the object shows the display name, or null if
     * it was never set.
     */
    @Override
    public String toString() {
        return displayName;
    }
}
