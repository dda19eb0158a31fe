package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * A draft as the drafts list keeps it: its project id, icon, time and length. videoType 1 is a
 * 2D draft, the scene list of its shots (secnetList), kept as statue 0 until it is made into a
 * video (statue 1: its path, published id, share link and intro); videoType 2 a 3D film's
 * draft, kept while its video file exists, with the 2D scene images it uses.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SecentListFile implements java.io.Serializable {
    private long videoId;
    public long getVideoId() { return videoId; }
    public void setVideoId(long videoId) { this.videoId = videoId; }
    private String videoPath;
    public String getVideoPath() { return videoPath; }
    public void setVideoPath(String videoPath) { this.videoPath = videoPath; }
    private String draftIcon;
    public String getDraftIcon() { return draftIcon; }
    public void setDraftIcon(String draftIcon) { this.draftIcon = draftIcon; }
    private String time;
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    private String videoLength;
    public String getVideoLength() { return videoLength; }
    public void setVideoLength(String videoLength) { this.videoLength = videoLength; }
    private int statue;
    public int getStatue() { return statue; }
    public void setStatue(int statue) { this.statue = statue; }
    private String videoPrjId;
    public String getVideoPrjId() { return videoPrjId; }
    public void setVideoPrjId(String videoPrjId) { this.videoPrjId = videoPrjId; }
    private int videoType = 1;
    public int getVideoType() { return videoType; }
    public void setVideoType(int videoType) { this.videoType = videoType; }
    private ArrayList<String> all2dSceneImages;
    public ArrayList<String> getAll2dSceneImages() { return all2dSceneImages; }
    public void setAll2dSceneImages(ArrayList<String> all2dSceneImages) { this.all2dSceneImages = all2dSceneImages; }
    private ArrayList<FenghuiPostVideoResult> secnetList;
    public ArrayList<FenghuiPostVideoResult> getSecnetList() { return secnetList; }
    public void setSecnetList(ArrayList<FenghuiPostVideoResult> secnetList) { this.secnetList = secnetList; }
    /** Where the draft was read from. */
    private String draftPath;
    public String getDraftPath() { return draftPath; }
    public void setDraftPath(String draftPath) { this.draftPath = draftPath; }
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
