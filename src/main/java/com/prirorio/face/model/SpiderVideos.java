/*
 * Jackson fills the episode-list answer, which has its own status and msg instead of
 * FenghuiResultBase; the class is Serializable together with its SpiderVideo items.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * A series' episodes for the player.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpiderVideos implements Serializable {

    private int status;
    private String msg;
    /**
     * contents is null when the key is missing, and its order is the server's order.
     */
    private ArrayList<SpiderVideo> contents;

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

    public ArrayList<SpiderVideo> getContents() {
        return contents;
    }

    public void setContents(ArrayList<SpiderVideo> contents) {
        this.contents = contents;
    }
}
