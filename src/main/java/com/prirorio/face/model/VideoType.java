package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One segment of a video: its number, source url, length in seconds, start in seconds within the video, the video's whole length, and the saved play position (ms, "0" when none).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoType implements Serializable {

    private int no;
    private String src;
    private float seconds;
    private float startTime;
    private float milliseconds_video;
    private String position = "0";

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public float getSeconds() {
        return seconds;
    }

    public void setSeconds(float seconds) {
        this.seconds = seconds;
    }

    public float getStartTime() {
        return startTime;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    public float getMilliseconds_video() {
        return milliseconds_video;
    }

    public void setMilliseconds_video(float milliseconds_video) {
        this.milliseconds_video = milliseconds_video;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
