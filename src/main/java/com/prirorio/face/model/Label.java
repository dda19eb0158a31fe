/*
 * Holds a work's label as Jackson reads it from JSON: its id, title, image path and a count; it is
 * Serializable, which LabelWorksResult needs to serialise the label it holds.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A work's label.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Label implements java.io.Serializable {

    private int id;
    private String title;
    private String imgPath;
    /**
     * Zero when the JSON has no count; it is stored as sent.
     */
    private int count;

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

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
