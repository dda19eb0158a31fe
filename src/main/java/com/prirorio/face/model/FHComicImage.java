/*
 * Holds the record of a picture saved on the device. Its plain fields bind to and from JSON, and
 * unknown keys are skipped when it is read back. Missing values default to null or 0.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A comic picture saved on the device: the scene it was made from, the file, its caption and when.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FHComicImage {
    /**
     * backId ties the picture to its scene, matching FHShareCard.backId.
     */
    private int backId;
    /**
     * imgPath is a path string; nothing here checks that the file still exists.
     */
    private String imgPath;
    private String description;
    /**
     * createTime is kept as raw text with no date parsing.
     */
    private String createTime;
    /**
     * The hash code is held as a string; nothing in this class computes or checks it.
     */
    private String backImageHashcode;

    public int getBackId() {
        return backId;
    }

    public void setBackId(int backId) {
        this.backId = backId;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getBackImageHashcode() {
        return backImageHashcode;
    }

    public void setBackImageHashcode(String backImageHashcode) {
        this.backImageHashcode = backImageHashcode;
    }
}
