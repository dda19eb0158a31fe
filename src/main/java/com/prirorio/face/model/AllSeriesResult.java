/*
 * Jackson-read answer model shared by two calls: the schedule section fills name, icon and comics,
 * while a page of the list fills content and nextpage. Unknown keys are skipped, and being
 * Serializable it can be passed whole in an Intent or Bundle.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * The schedule's all-series section, and a page of the all-series list (content, nextpage).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AllSeriesResult implements Serializable {

    /**
     * Keys missing from the JSON keep their defaults: status 0, nextpage false, and the strings
     * and lists null. Callers must therefore check comics and content before iterating.
     */
    private int status;
    private String msg;
    private String name;
    private String icon;
    private ArrayList<Series> comics;
    private ArrayList<Series> content;
    private boolean nextpage;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public ArrayList<Series> getComics() {
        return comics;
    }

    public void setComics(ArrayList<Series> comics) {
        this.comics = comics;
    }

    public ArrayList<Series> getContent() {
        return content;
    }

    public void setContent(ArrayList<Series> content) {
        this.content = content;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
