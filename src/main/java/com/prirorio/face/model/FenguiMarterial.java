/*
 * Jackson answer for the user's material counts. The wrapper holds one PanelCount whose three int
 * counts, one per material kind, are filled through setters, and unknown keys at either level are
 * skipped.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * m=VideoStore&a=getUserPanelCount: how many materials of each kind the user has.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenguiMarterial extends FenghuiResultBase {

    /**
     * Null if the answer has no panelCount object; check before reading the counts.
     */
    private PanelCount panelCount;

    public PanelCount getPanelCount() {
        return panelCount;
    }

    public void setPanelCount(PanelCount panelCount) {
        this.panelCount = panelCount;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PanelCount {
        /**
         * Each count stays 0 when its key is missing.
         */
        private int videoPanelCount;
        private int imgPanelCount;
        private int shortVideoCount;

        public int getVideoPanelCount() { return videoPanelCount; }

        public void setVideoPanelCount(int videoPanelCount) { this.videoPanelCount = videoPanelCount; }

        public int getImgPanelCount() { return imgPanelCount; }

        public void setImgPanelCount(int imgPanelCount) { this.imgPanelCount = imgPanelCount; }

        public int getShortVideoCount() { return shortVideoCount; }

        public void setShortVideoCount(int shortVideoCount) { this.shortVideoCount = shortVideoCount; }
    }
}
