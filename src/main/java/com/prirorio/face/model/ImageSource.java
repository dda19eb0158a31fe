/*
 * Maps a JSON record of an image the server stored, its url, code and name, onto a plain object,
 * ignoring unknown JSON properties.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An image the server stored: its address, code and name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageSource {

    /**
     * The address exactly as the server sent it; nothing here checks or completes it.
     */
    private String imgUrl;
    private String code;
    private String name;

    public String getImgUrl() { return imgUrl; }

    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }

    public String getCode() { return code; }

    public void setCode(String code) { this.code = code; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }
}
