/*
 * Binds one episode entry, with every field, the ids, number and index included, kept as a String
 * exactly as sent. Comparisons and sorting are therefore textual unless the caller parses them:
 * "10" sorts before "9" as text. Missing keys leave null.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One episode of a series: its id (zclistid), the series id (zlistid), name, number, cover and its 1-based place in the list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Episode implements Serializable {

    private String id;
    private String name;
    private String zlistid;
    private String zclistid;
    /**
     * num is text, so compare it as a number only after parsing it with Integer.parseInt, which
     * throws on a non-numeric value.
     */
    private String num;
    private String img;
    /**
     * index is 1-based and held as text, so it must be parsed and reduced by one to use as a list
     * position: "3" becomes 2.
     */
    private String index;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZlistid() {
        return zlistid;
    }

    public void setZlistid(String zlistid) {
        this.zlistid = zlistid;
    }

    public String getZclistid() {
        return zclistid;
    }

    public void setZclistid(String zclistid) {
        this.zclistid = zclistid;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }
}
