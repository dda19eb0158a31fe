package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * One group of make components (faces, actions, backgrounds, foregrounds, scenes) as the
 * material requests answer it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenghuiFaceComponentType extends FenghuiResultBase {

    private String name;
    /** Group title of a background group. */
    private String groupName;
    private ArrayList<FenghuiFaceComponentItem> mtypes;
    /** Backgrounds of a background group. */
    private ArrayList<FenghuiFaceComponentItem> backImgs;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public ArrayList<FenghuiFaceComponentItem> getMtypes() {
        return mtypes;
    }

    public void setMtypes(ArrayList<FenghuiFaceComponentItem> mtypes) {
        this.mtypes = mtypes;
    }

    public ArrayList<FenghuiFaceComponentItem> getBackImgs() {
        return backImgs;
    }

    public void setBackImgs(ArrayList<FenghuiFaceComponentItem> backImgs) {
        this.backImgs = backImgs;
    }

    /**
     * One component. The download fields are filled locally while its zip is fetched and
     * unzipped.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FenghuiFaceComponentItem {

        private int id;
        private String name;
        /** Component code sent when a figure or scene is composed. */
        private String code;
        /** Thumbnail address. */
        private String icon;
        /** Preview address. */
        private String preview;
        /** Address of the resource zip. */
        private String zipFile;
        /** Download state: 1 downloading, 2 downloaded and unzipped, 5 failed. */
        private int downStatus;
        /** Download progress in percent. */
        private int progress;
        /** Local zip path while downloading, the unzipped folder afterwards. */
        private String localFilePath;
        /** Local selection state; not sent by the server. */
        private boolean selector;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getPreview() {
            return preview;
        }

        public void setPreview(String preview) {
            this.preview = preview;
        }

        public String getZipFile() {
            return zipFile;
        }

        public void setZipFile(String zipFile) {
            this.zipFile = zipFile;
        }

        public int getDownStatus() {
            return downStatus;
        }

        public void setDownStatus(int downStatus) {
            this.downStatus = downStatus;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public String getLocalFilePath() {
            return localFilePath;
        }

        public void setLocalFilePath(String localFilePath) {
            this.localFilePath = localFilePath;
        }

        public boolean isSelector() {
            return selector;
        }

        public void setSelector(boolean selector) {
            this.selector = selector;
        }
    }
}
