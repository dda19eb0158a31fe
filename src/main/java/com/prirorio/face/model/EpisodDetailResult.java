/*
 * Binds an episode page answer on its own rather than through FenghuiResultBase, so it declares
 * its own status and msg. videoinfo and both lists are bound in the same pass and are null when
 * their keys are absent.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * An episode's page: the episode, the sources it plays from and the clarities it downloads in.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EpisodDetailResult implements Serializable {

    /**
     * status and msg are copied as sent; nothing here interprets them, so the caller decides what
     * counts as success.
     */
    private int status;
    private String msg;
    /**
     * The lowercase i in videoinfo matches the key bound through getVideoinfo/setVideoinfo;
     * renaming them would change the bound key.
     */
    private VideoInfo videoinfo;
    private ArrayList<VideoSource> sources;
    /**
     * The list of clarities is held under type, singular as the key is.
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

    public VideoInfo getVideoinfo() {
        return videoinfo;
    }

    public void setVideoinfo(VideoInfo videoinfo) {
        this.videoinfo = videoinfo;
    }

    public ArrayList<VideoSource> getSources() {
        return sources;
    }

    public void setSources(ArrayList<VideoSource> sources) {
        this.sources = sources;
    }

    public ArrayList<VideoClearType> getType() {
        return type;
    }

    public void setType(ArrayList<VideoClearType> type) {
        this.type = type;
    }
}
