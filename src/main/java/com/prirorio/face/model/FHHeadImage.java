/*
 * Holds descriptive strings for one saved head image: image path, head name, creation time, a JSON
 * path and a background URL, each with a getter and setter for binding.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON keys are skipped. The fields are package-private, so binding goes through the
 * accessors, and setHeadName fills headName.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FHHeadImage {
    String imgPath;
    String headName;
    String createTime;
    String jsonPath;
    String backGroundUrl;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getHeadName() {
        return headName;
    }

    public void setHeadName(String name) {
        this.headName = name;
    }

    public String getJsonPath() {
        return jsonPath;
    }

    public void setJsonPath(String jsonPath) {
        this.jsonPath = jsonPath;
    }

    public String getBackGroundUrl() {
        return backGroundUrl;
    }

    public void setBackGroundUrl(String backGroundUrl) {
        this.backGroundUrl = backGroundUrl;
    }
}
