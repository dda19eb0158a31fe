/*
 * Holds one saved draft's metadata as a Jackson-bound bean: thumbnail, video path, creation time,
 * length and the 2D images it uses. Unknown JSON properties are ignored on read, so files with
 * extra fields still load.
 */
package com.prirorio.face3d;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SaveDraftData {
    /**
     * 视频缩略图
     */
    public String draftIcon;

    /**
     * 视频路径
     */
    public String videoPath;

    /**
     * item的生成时间
     */
    public String makeTime;

    /**
     * 视频长度
     */
    public String videoLength;

    /**
     * Each 2D image string the draft uses; it stays null when the JSON has no such field, so
     * readers must check for null before iterating.
     */
    public ArrayList<String> allUse2DImages;

    public String getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public String getDraftIcon() {
        return draftIcon;
    }

    public void setDraftIcon(String draftIcon) {
        this.draftIcon = draftIcon;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getMakeTime() {
        return makeTime;
    }

    public void setMakeTime(String makeTime) {
        this.makeTime = makeTime;
    }

    public ArrayList<String> getAllUse2DImages() {
        return allUse2DImages;
    }

    public void setAllUse2DImages(ArrayList<String> allUse2DImages) {
        this.allUse2DImages = allUse2DImages;
    }
}
