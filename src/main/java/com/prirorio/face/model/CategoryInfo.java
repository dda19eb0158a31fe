/*
 * Jackson-read category entry with an id, a title and an icon address. Unknown keys are skipped,
 * and missing ones leave id at 0 and the strings null.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A category of the 3D studio's resources (scenes, actors, actions, outfits).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoryInfo implements java.io.Serializable {
    private int id;
    private String title;
    private String icon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

}
