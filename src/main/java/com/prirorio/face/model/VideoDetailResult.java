/*
 * Jackson fills a series page in one pass: the series object, the episode list, the follow flag,
 * the source list and the clarity list, skipping keys not declared. It declares its own status and
 * msg instead of extending FenghuiResultBase. VideoSource and VideoClearType are serializable; the
 * other nested types are not shown here.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * A series' page: the series, its episodes, its sources and clarities, and whether the user follows it (iscollect 1).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoDetailResult implements Serializable {

    private int status;
    private String msg;
    /**
     * Null when the answer lacks a comic key.
     */
    private Series comic;
    private ArrayList<Episode> contents;
    /**
     * An int flag; a missing key reads 0, the same as not followed.
     */
    private int iscollect;
    /**
     * Each entry names a player type, so the way an episode is played depends on which entry is
     * chosen from this list.
     */
    private ArrayList<VideoSource> source;
    /**
     * Named type but holds the clarities; null when absent.
     */
    private ArrayList<VideoClearType> type;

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

    public Series getComic() {
        return comic;
    }

    public void setComic(Series comic) {
        this.comic = comic;
    }

    public ArrayList<Episode> getContents() {
        return contents;
    }

    public void setContents(ArrayList<Episode> contents) {
        this.contents = contents;
    }

    public int getIscollect() {
        return iscollect;
    }

    public void setIscollect(int iscollect) {
        this.iscollect = iscollect;
    }

    public ArrayList<VideoSource> getSource() {
        return source;
    }

    public void setSource(ArrayList<VideoSource> source) {
        this.source = source;
    }

    public ArrayList<VideoClearType> getType() {
        return type;
    }

    public void setType(ArrayList<VideoClearType> type) {
        this.type = type;
    }
}
