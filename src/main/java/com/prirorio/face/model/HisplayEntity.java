/*
 * Describes one section of the schedule page as Jackson reads it from JSON: a type code, a display
 * name, an icon and the series it lists, with unknown properties ignored.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.io.Serializable;
import java.util.List;

/**
 * A section of the schedule page: type 0 recommend, 1 new, 2 all; its name, icon and series.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HisplayEntity implements Serializable {

    /**
     * Per the class comment 0 recommended, 1 new, 2 all; other values pass through unchecked.
     */
    private int type;
    /**
     * Jackson takes the property name from the getter, so the JSON key must be spelt typeNamel to
     * land here.
     */
    private String typeNamel;
    private String icon;
    /**
     * Null when the JSON carries no seriesList.
     */
    private List<Series> seriesList;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeNamel() {
        return typeNamel;
    }

    public void setTypeNamel(String typeNamel) {
        this.typeNamel = typeNamel;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<Series> getSeriesList() {
        return seriesList;
    }

    public void setSeriesList(List<Series> seriesList) {
        this.seriesList = seriesList;
    }
}
