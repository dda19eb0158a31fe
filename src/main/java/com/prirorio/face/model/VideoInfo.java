/*
 * Jackson fills an episode's page data by key, ignoring keys not declared here. Every field is a
 * String, the counts and episode number included, so arithmetic or sorting on them first needs
 * parsing, and a missing key gives null rather than 0.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * An episode's own data on its page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoInfo implements Serializable {

    private String id;
    /**
     * The name is kept as the answer's key, since Jackson matches fields by it; renaming it breaks
     * the mapping.
     */
    private String zlistid;
    private String num;
    private String img;
    private String title;
    /**
     * A string, so "10" sorts before "9" unless it is parsed first.
     */
    private String playnum;
    private String comment;
    /**
     * Kept as sent; nothing here parses it into a date.
     */
    private String createtime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getZlistid() {
        return zlistid;
    }

    public void setZlistid(String zlistid) {
        this.zlistid = zlistid;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlaynum() {
        return playnum;
    }

    public void setPlaynum(String playnum) {
        this.playnum = playnum;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
