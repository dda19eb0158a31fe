package com.prirorio.face.model;

import java.util.ArrayList;

/**
 * Panels (backgrounds, foregrounds, short videos) of a material list: those of the answer
 * (backImg), and the user's own ones (fodder).
 */
public class FenghuiPanls extends FenghuiResultBase {
    private int count;
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    private ArrayList<Panl> backImg = new ArrayList<Panl>();
    public ArrayList<Panl> getBackImg() { return backImg; }
    public void setBackImg(ArrayList<Panl> backImg) { this.backImg = backImg; }
    private ArrayList<Panl> fodder = new ArrayList<Panl>();
    public ArrayList<Panl> getFodder() { return fodder; }
    public void setFodder(ArrayList<Panl> fodder) { this.fodder = fodder; }

    /** One panel: its picture, or a short video on the phone with its size and length. */
    public static class Panl implements java.io.Serializable {
        private int id;
        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        private String name;
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        private String code;
        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
        private String icon;
        public String getIcon() { return icon; }
        public void setIcon(String icon) { this.icon = icon; }
        private String preview;
        public String getPreview() { return preview; }
        public void setPreview(String preview) { this.preview = preview; }
        private String panelImg;
        public String getPanelImg() { return panelImg; }
        public void setPanelImg(String panelImg) { this.panelImg = panelImg; }
        private String zipFile;
        public String getZipFile() { return zipFile; }
        public void setZipFile(String zipFile) { this.zipFile = zipFile; }
        private int downStatus;
        public int getDownStatus() { return downStatus; }
        public void setDownStatus(int downStatus) { this.downStatus = downStatus; }
        private String localFilePath;
        public String getLocalFilePath() { return localFilePath; }
        public void setLocalFilePath(String localFilePath) { this.localFilePath = localFilePath; }
        private String videoPath;
        public String getVideoPath() { return videoPath; }
        public void setVideoPath(String videoPath) { this.videoPath = videoPath; }
        private int videoWidth;
        public int getVideoWidth() { return videoWidth; }
        public void setVideoWidth(int videoWidth) { this.videoWidth = videoWidth; }
        private int videoHeight;
        public int getVideoHeight() { return videoHeight; }
        public void setVideoHeight(int videoHeight) { this.videoHeight = videoHeight; }
        private String videoLength;
        public String getVideoLength() { return videoLength; }
        public void setVideoLength(String videoLength) { this.videoLength = videoLength; }
        private int videoLengthMS;
        public int getVideoLengthMS() { return videoLengthMS; }
        public void setVideoLengthMS(int videoLengthMS) { this.videoLengthMS = videoLengthMS; }
        private long size;
        public long getSize() { return size; }
        public void setSize(long size) { this.size = size; }
        private long createDate;
        public long getCreateDate() { return createDate; }
        public void setCreateDate(long createDate) { this.createDate = createDate; }
        private long modifyDate;
        public long getModifyDate() { return modifyDate; }
        public void setModifyDate(long modifyDate) { this.modifyDate = modifyDate; }
        private int price;
        public int getPrice() { return price; }
        public void setPrice(int price) { this.price = price; }
        private boolean chose;
        public boolean isChose() { return chose; }
        public void setChose(boolean chose) { this.chose = chose; }
        private boolean selector;
        public boolean isSelector() { return selector; }
        public void setSelector(boolean selector) { this.selector = selector; }
    }
}
