package com.prirorio.face.videodownload;

import java.io.Serializable;

/**
 * A downloaded or downloading item of the download list. status: 1 downloading, 2 finished,
 * 3 waiting, 4 paused, 5 failed. progress is a percentage, size is in bytes, speed in kB/s.
 * parentId is the id of what the item belongs to (a video's series), downloadTime when it finished.
 */
public class Cache implements Serializable {

    private String id;
    private String title;
    private String img;
    private int status;
    private int progress;
    private long size;
    private long speed;
    private String local_path;
    private int clear;
    private String parentId;
    private long downloadTime;
    /** Checked in the list's edit mode; not stored. */
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public String getLocal_path() {
        return local_path;
    }

    public void setLocal_path(String local_path) {
        this.local_path = local_path;
    }

    public int getClear() {
        return clear;
    }

    public void setClear(int clear) {
        this.clear = clear;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
