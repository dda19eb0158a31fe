/*
 * Jackson fills one episode at a given source and clarity: the list of SpiderVideo entries, the
 * EpisodUrl object and the EpisodTypeInfo object, beside its own status and msg. Each nested value
 * stays null when its key is missing, so every one needs a null check before use.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * An episode at one source and clarity: the episode, its segment urls and the clarity given.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoEpisodSourceDetail implements Serializable {

    private int status;
    private String msg;
    /**
     * A list even for one episode; null, not empty, when absent.
     */
    private ArrayList<SpiderVideo> content;
    private EpisodUrl url;
    private EpisodTypeInfo info;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ArrayList<SpiderVideo> getContent() {
        return content;
    }

    public void setContent(ArrayList<SpiderVideo> content) {
        this.content = content;
    }

    public EpisodUrl getUrl() {
        return url;
    }

    public void setUrl(EpisodUrl url) {
        this.url = url;
    }

    public EpisodTypeInfo getInfo() {
        return info;
    }

    public void setInfo(EpisodTypeInfo info) {
        this.info = info;
    }
}
