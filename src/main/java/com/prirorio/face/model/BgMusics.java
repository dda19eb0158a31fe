/*
 * Holds a list of BgMusicModel entries. Each is a track with its source path, its length and the
 * chosen segment, plus playback flags that are kept out of JSON output.
 */
package com.prirorio.face.model;

import java.util.ArrayList;

/**
 * The music kept on the SD card (SDCardUtil.getBgMusicIniFileFolder()), or the app's own music
 * in the assets: name, path and length of each, with the part chosen (beginTime..endTime, ms).
 */
public class BgMusics {
    /**
     * Starts as an empty list, not null, though setMusics can replace it with null.
     */
    private ArrayList<BgMusicModel> musics = new ArrayList<BgMusicModel>();
    public ArrayList<BgMusicModel> getMusics() { return musics; }
    public void setMusics(ArrayList<BgMusicModel> musics) { this.musics = musics; }

    public static class BgMusicModel {
        public String name;
        public String path;
        /** 1 when path names a file in the assets. */
        public int isAsset;
        public int lengthMs;
        public int beginTime;
        public int endTime;
        /** 0 stopped, 1 playing, 2 preparing, 3 paused, 4 preparation cancelled. */
        private int playState;
        private boolean isPalying;

        /**
         * Leaves every field at zero or null, endTime included; a JSON reader such as Jackson
         * builds entries through it.
         */
        public BgMusicModel() {
        }

        public BgMusicModel(String name, String path, int isAsset, int lengthMs) {
            this.name = name;
            this.path = path;
            this.isAsset = isAsset;
            this.lengthMs = lengthMs;
            // endTime starts at the full length, so the chosen segment is the whole track until
            // beginTime or endTime change. For a 30000 ms file this gives 0..30000.
            this.endTime = lengthMs;
        }

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getPath() { return path; }
        public void setPath(String path) { this.path = path; }
        public int getIsAsset() { return isAsset; }
        public void setIsAsset(int isAsset) { this.isAsset = isAsset; }
        public int getLengthMs() { return lengthMs; }
        public void setLengthMs(int lengthMs) { this.lengthMs = lengthMs; }
        public int getBeginTime() { return beginTime; }
        public void setBeginTime(int beginTime) { this.beginTime = beginTime; }
        public int getEndTime() { return endTime; }
        public void setEndTime(int endTime) { this.endTime = endTime; }
        /**
         * playState and isPalying are runtime state: their getters carry JsonIgnore, so they are
         * not written when the list is saved as JSON.
         */
        @com.fasterxml.jackson.annotation.JsonIgnore
        public int getPlayState() { return playState; }
        public void setPlayState(int playState) { this.playState = playState; }
        @com.fasterxml.jackson.annotation.JsonIgnore
        public boolean isPalying() { return isPalying; }
        public void setIsPalying(boolean isPalying) { this.isPalying = isPalying; }
    }
}
