package com.prirorio.face.model;

import java.util.ArrayList;

/**
 * A saved video draft: the scene list of a project (secnetList) with its icon, length and
 * project id; once made, also the video (path, id, share link, intro). videoType 1 is a draft
 * of shots, 2 a made video kept while its file exists.
 */
public class SecentListFile {
    private ArrayList<FenghuiPostVideoResult> secnetList;
    public ArrayList<FenghuiPostVideoResult> getSecnetList() { return secnetList; }
    public void setSecnetList(ArrayList<FenghuiPostVideoResult> secnetList) { this.secnetList = secnetList; }
    private String draftIcon;
    public String getDraftIcon() { return draftIcon; }
    public void setDraftIcon(String draftIcon) { this.draftIcon = draftIcon; }
    private String draftPath;
    public String getDraftPath() { return draftPath; }
    public void setDraftPath(String draftPath) { this.draftPath = draftPath; }
    /** 0 a draft not yet made into a video. */
    private int statue;
    public int getStatue() { return statue; }
    public void setStatue(int statue) { this.statue = statue; }
    private String time;
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    private String videoLength;
    public String getVideoLength() { return videoLength; }
    public void setVideoLength(String videoLength) { this.videoLength = videoLength; }
    private String videoPrjId;
    public String getVideoPrjId() { return videoPrjId; }
    public void setVideoPrjId(String videoPrjId) { this.videoPrjId = videoPrjId; }
    private int videoType = 1;
    public int getVideoType() { return videoType; }
    public void setVideoType(int videoType) { this.videoType = videoType; }
    private String videoPath;
    public String getVideoPath() { return videoPath; }
    public void setVideoPath(String videoPath) { this.videoPath = videoPath; }
    private String videoId;
    public String getVideoId() { return videoId; }
    public void setVideoId(String videoId) { this.videoId = videoId; }
    private String shareUrl;
    public String getShareUrl() { return shareUrl; }
    public void setShareUrl(String shareUrl) { this.shareUrl = shareUrl; }
    private String videoIntro;
    public String getVideoIntro() { return videoIntro; }
    public void setVideoIntro(String videoIntro) { this.videoIntro = videoIntro; }
    private boolean hasDownload;
    public boolean isHasDownload() { return hasDownload; }
    public void setHasDownload(boolean hasDownload) { this.hasDownload = hasDownload; }
}
