/*
 * Maps a material-store answer into lists of Panl items, which Jackson fills from JSON while
 * ignoring unknown fields at both levels. A panel page fills fodder and a background search fills
 * backImg, and both lists hold the same Panl type; count comes beside them from the answer. Panl
 * keeps the server's descriptive fields next to fields for a local file, two selection flags and a
 * download state, all in one mutable bean. Unlike several sibling answers, neither class
 * implements Serializable.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * A page of material panels (m=VideoStore): video templates, backgrounds and short videos.
 * fodder holds the page's panels (null when there are none).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenghuiPanls extends FenghuiResultBase {

    private ArrayList<Panl> fodder;
    private ArrayList<Panl> backImg;
    /**
     * Read from the answer as given; nothing here derives it from the size of fodder or backImg.
     */
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<Panl> getFodder() {
        return fodder;
    }

    public void setFodder(ArrayList<Panl> fodder) {
        this.fodder = fodder;
    }

    /** The backgrounds of a background search, as panels. */
    public ArrayList<Panl> getBackImg() {
        return backImg;
    }

    public void setBackImg(ArrayList<Panl> backImg) {
        this.backImg = backImg;
    }

    /**
     * One panel: its id and code, name, preview image and description, its state (status 4 is one
     * that may not be edited: on sale in the shop), its kind (targetType 1 video template, 2/3
     * background, 4 short video) and, for a short video, its local file and its measures.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Panl {
        private int id;
        private String code;
        private String name;
        private String panelImg;
        private String content;
        /**
         * Defaults to 0 when the answer lacks it, and 0 is not 4, so such a panel counts as
         * editable.
         */
        private int status;
        /**
         * Its default of 0, left when the field is absent, matches none of the kinds 1 to 4.
         */
        private int targetType;
        private String videoPath;
        /**
         * chose and selector are two separate flags, each false until set; no code here links
         * them.
         */
        private boolean chose;
        /**
         * The length is held twice, as text in videoLength and as an int in videoLengthMS; nothing
         * keeps the two in step, so code that changes one must set the other.
         */
        private String videoLength;
        private int videoLengthMS;
        /**
         * A long, so sizes past Integer.MAX_VALUE (2,147,483,647) still fit.
         */
        private long size;
        private int videoWidth;
        private int videoHeight;

        public int getId() { return id; }

        public void setId(int id) { this.id = id; }

        public String getCode() { return code; }

        public void setCode(String code) { this.code = code; }

        public String getName() { return name; }

        public void setName(String name) { this.name = name; }

        public String getPanelImg() { return panelImg; }

        public void setPanelImg(String panelImg) { this.panelImg = panelImg; }

        public String getContent() { return content; }

        public void setContent(String content) { this.content = content; }

        public int getStatus() { return status; }

        public void setStatus(int status) { this.status = status; }

        public int getTargetType() { return targetType; }

        public void setTargetType(int targetType) { this.targetType = targetType; }

        public String getVideoPath() { return videoPath; }

        public void setVideoPath(String videoPath) { this.videoPath = videoPath; }

        public boolean isChose() { return chose; }

        public void setChose(boolean chose) { this.chose = chose; }

        public String getVideoLength() { return videoLength; }

        public void setVideoLength(String videoLength) { this.videoLength = videoLength; }

        public int getVideoLengthMS() { return videoLengthMS; }

        public void setVideoLengthMS(int videoLengthMS) { this.videoLengthMS = videoLengthMS; }

        public long getSize() { return size; }

        public void setSize(long size) { this.size = size; }

        public int getVideoWidth() { return videoWidth; }

        public void setVideoWidth(int videoWidth) { this.videoWidth = videoWidth; }

        public int getVideoHeight() { return videoHeight; }

        public void setVideoHeight(int videoHeight) { this.videoHeight = videoHeight; }

        /**
         * These fields, declared after the accessors above, belong to the same panel and are
         * mapped through their setters just like the earlier ones.
         */
        private String icon;
        private String preview;
        private String zipFile;
        private String localFilePath;
        private boolean selector;
        private int downStatus;
        private int price;
        /**
         * createDate and modifyDate are longs read as given and left at 0 when the answer omits
         * them; no unit is set or checked here.
         */
        private long createDate;
        private long modifyDate;

        public String getIcon() { return icon; }
        public void setIcon(String icon) { this.icon = icon; }
        public String getPreview() { return preview; }
        public void setPreview(String preview) { this.preview = preview; }
        public String getZipFile() { return zipFile; }
        public void setZipFile(String zipFile) { this.zipFile = zipFile; }
        public String getLocalFilePath() { return localFilePath; }
        public void setLocalFilePath(String localFilePath) { this.localFilePath = localFilePath; }
        public boolean isSelector() { return selector; }
        public void setSelector(boolean selector) { this.selector = selector; }
        public int getDownStatus() { return downStatus; }
        public void setDownStatus(int downStatus) { this.downStatus = downStatus; }
        public int getPrice() { return price; }
        public void setPrice(int price) { this.price = price; }
        public long getCreateDate() { return createDate; }
        public void setCreateDate(long createDate) { this.createDate = createDate; }
        public long getModifyDate() { return modifyDate; }
        public void setModifyDate(long modifyDate) { this.modifyDate = modifyDate; }
    }
}
