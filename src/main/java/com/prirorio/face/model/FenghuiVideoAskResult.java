package com.prirorio.face.model;

/** The answer to API_PostVideoAsk: status 1 once the clip is made, with its length and address. */
public class FenghuiVideoAskResult extends FenghuiResultBase {
    private String videoLength;
    public String getVideoLength() { return videoLength; }
    public void setVideoLength(String videoLength) { this.videoLength = videoLength; }
    private String video;
    public String getVideo() { return video; }
    public void setVideo(String video) { this.video = video; }
}
