/*
 * A plain mutable holder with no logic: every setter stores its value as given. Keeping startTime,
 * length and modelLength consistent with each other and with the files is therefore up to the
 * callers. The class carries both data and Android views, and it is not Serializable. Holding the
 * views keeps them, and the Context they reference, reachable for as long as the model is.
 */
package com.prirorio.face.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A take of the dubbing timeline, a recording or a music clip: where it starts in the video
 * (startTime, ms), how long it lasts (length) and how long its slot is (modelLength), its
 * files (the recording, its voice-changed copy, the mp3 it is cut to) and the views that show it.
 */
public class RecordAndMusicModle {
    /**
     * voiceId is a long, and a model that is never given one reads 0.
     */
    private long voiceId;
    public long getVoiceId() { return voiceId; }
    public void setVoiceId(long voiceId) { this.voiceId = voiceId; }
    /**
     * path and orginVoicePath are separate fields; setting one does not change the other.
     */
    private String path;
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    private String orginVoicePath;
    public String getOrginVoicePath() { return orginVoicePath; }
    public void setOrginVoicePath(String orginVoicePath) { this.orginVoicePath = orginVoicePath; }
    private String changeVoicePath;
    public String getChangeVoicePath() { return changeVoicePath; }
    public void setChangeVoicePath(String changeVoicePath) { this.changeVoicePath = changeVoicePath; }
    private String mp3SavePath;
    public String getMp3SavePath() { return mp3SavePath; }
    public void setMp3SavePath(String mp3SavePath) { this.mp3SavePath = mp3SavePath; }
    private long startTime;
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    /**
     * length and modelLength are set independently, so nothing here stops a take from being longer
     * than its slot.
     */
    private long length;
    public long getLength() { return length; }
    public void setLength(long length) { this.length = length; }
    private long modelLength;
    public long getModelLength() { return modelLength; }
    public void setModelLength(long modelLength) { this.modelLength = modelLength; }
    /**
     * The four flags start false and change only through their setters, which are named setIsX
     * while the getters are named isX.
     */
    private boolean isRecord;
    private boolean isPlay;
    private boolean isOpr;
    private boolean isVoiceChange;
    /**
     * view, bgView and the two delete ImageViews are separate references; setting view does not
     * fill the others.
     */
    private ViewGroup view;
    public ViewGroup getView() { return view; }
    public void setView(ViewGroup view) { this.view = view; }
    private View bgView;
    public View getBgView() { return bgView; }
    public void setBgView(View bgView) { this.bgView = bgView; }
    private ImageView deletLeft;
    public ImageView getDeletLeft() { return deletLeft; }
    public void setDeletLeft(ImageView deletLeft) { this.deletLeft = deletLeft; }
    private ImageView deletRight;
    public ImageView getDeletRight() { return deletRight; }
    public void setDeletRight(ImageView deletRight) { this.deletRight = deletRight; }

    public boolean isRecord() { return isRecord; }
    public void setIsRecord(boolean isRecord) { this.isRecord = isRecord; }
    public boolean isPlay() { return isPlay; }
    public void setIsPlay(boolean isPlay) { this.isPlay = isPlay; }
    public boolean isOpr() { return isOpr; }
    public void setIsOpr(boolean isOpr) { this.isOpr = isOpr; }
    public boolean isVoiceChange() { return isVoiceChange; }
    public void setIsVoiceChange(boolean isVoiceChange) { this.isVoiceChange = isVoiceChange; }
}
