/*
 * Jackson fills this bean from the follow-list answer. It carries its own status and msg rather
 * than extending FenghuiResultBase, and it is Serializable together with its items.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * A page of the series the user follows, and how many they are.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SerieCollectResult implements Serializable {

    private int status;
    private String msg;
    /**
     * nextpage tells whether another page exists; when the key is absent, it reads false.
     */
    private boolean nextpage;
    /**
     * count comes from the server and is not derived from collects, so the two can differ.
     */
    private int count;
    private ArrayList<SerieCollectItem> collects;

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

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<SerieCollectItem> getCollects() {
        return collects;
    }

    public void setCollects(ArrayList<SerieCollectItem> collects) {
        this.collects = collects;
    }
}
