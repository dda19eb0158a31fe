/*
 * Jackson bean for one special shown in a list: name, img, banner and intro are display data kept
 * as sent, and unknown keys are ignored. Which way a tap goes is decided only by specialType.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A special (campaign) at the head of the old comic list: specialType 0 opens its page, any other value opens its link.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FHSpecial {
    private int id;
    private String name;
    private String img;
    private String banner;
    private String intro;
    /**
     * Consulted only when specialType is not 0, following the rule in the class comment; nothing
     * here checks that it is present then.
     */
    private String link;
    /**
     * Stays 0 when the JSON omits it, so such a special takes the open-its-page path rather than
     * the link path.
     */
    private int specialType;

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getSpecialType() {
        return specialType;
    }

    public void setSpecialType(int specialType) {
        this.specialType = specialType;
    }
}
