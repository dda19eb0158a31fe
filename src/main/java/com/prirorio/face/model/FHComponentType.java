package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A face part type (eyes, mouth, hair...): its position in the drawing order, its icon and the styles of it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FHComponentType {
    private int id;
    private String name;
    private int position;
    private String icon;
    private FHTypeStyle[] styles;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public FHTypeStyle[] getStyles() {
        return styles;
    }

    public void setStyles(FHTypeStyle[] styles) {
        this.styles = styles;
    }
}
