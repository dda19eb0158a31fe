package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A draft of a 3D film as the drafts list keeps it: its project folder, icon, time and length.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SecentListFile implements java.io.Serializable {
    private long videoId;
    private String videoPath;
    private String draftIcon;
    private String time;
    private String videoLength;
    private int statue;
    private String videoPrjId;
    private int videoType;
    private java.util.ArrayList<String> all2dSceneImages;

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getDraftIcon() {
        return draftIcon;
    }

    public void setDraftIcon(String draftIcon) {
        this.draftIcon = draftIcon;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    public String getVideoPrjId() {
        return videoPrjId;
    }

    public void setVideoPrjId(String videoPrjId) {
        this.videoPrjId = videoPrjId;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public java.util.ArrayList<String> getAll2dSceneImages() {
        return all2dSceneImages;
    }

    public void setAll2dSceneImages(java.util.ArrayList<String> all2dSceneImages) {
        this.all2dSceneImages = all2dSceneImages;
    }

}
