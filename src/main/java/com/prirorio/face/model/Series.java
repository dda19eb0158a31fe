/*
 * Jackson fills this bean wherever a series appears, such as the recommended section and follow
 * entries, and skips unknown keys. Every field is kept exactly as sent, and the class is
 * Serializable.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A series (番剧): cover, title, update info, zone, label, intro, publish time, follower count and the episode the user last watched.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Series implements Serializable {

    private String id;
    private String title;
    private String img;
    /**
     * cinfo is shown as the server sends it; nothing here builds it from episode data.
     */
    private String cinfo;
    private String zone;
    private String label;
    private String intro;
    /**
     * pubtime is kept as the server's string and is not parsed into a date, so any formatting is
     * left to the caller.
     */
    private String pubtime;
    /**
     * collect, the follower count, is a String, so it must be parsed before any arithmetic. A
     * missing key leaves it null.
     */
    private String collect;
    /**
     * playlog is the only int field. When the answer omits it, it reads 0, which cannot be told
     * apart from a 0 that was actually sent.
     */
    private int playlog;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getCinfo() {
        return cinfo;
    }

    public void setCinfo(String cinfo) {
        this.cinfo = cinfo;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPubtime() {
        return pubtime;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public int getPlaylog() {
        return playlog;
    }

    public void setPlaylog(int playlog) {
        this.playlog = playlog;
    }
}
