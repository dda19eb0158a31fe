/*
 * Jackson fills one hot topic and skips unknown keys; the class is Serializable.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A hot topic of the discover tab.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Topic implements java.io.Serializable {

    /**
     * id is an int, unlike the String ids of the series models.
     */
    private int id;
    private String content;
    /**
     * backImg is kept as the server's string, with no checking.
     */
    private String backImg;
    /**
     * worksCount reads 0 when absent, the same as a topic with no works.
     */
    private int worksCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBackImg() {
        return backImg;
    }

    public void setBackImg(String backImg) {
        this.backImg = backImg;
    }

    public int getWorksCount() {
        return worksCount;
    }

    public void setWorksCount(int worksCount) {
        this.worksCount = worksCount;
    }
}
