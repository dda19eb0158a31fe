/*
 * Maps a page of a user's stories, each Story holding an id, a name, a cover path and an episode
 * count, beside the inherited status and msg. Both levels ignore unknown JSON fields and implement
 * Serializable.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.ArrayList;

/**
 * A user's stories (series), each with its cover and episode count.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenghuiStorys extends FenghuiResultBase implements java.io.Serializable {

    /**
     * The count the answer reports, not derived from storys.size().
     */
    private int count;
    private ArrayList<Story> storys;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<Story> getStorys() {
        return storys;
    }

    public void setStorys(ArrayList<Story> storys) {
        this.storys = storys;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Story implements java.io.Serializable {

        private int id;
        private String name;
        private String imgPath;
        /**
         * Read as given and left at 0 when absent; nothing here counts the episodes themselves.
         */
        private int videoCount;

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

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public int getVideoCount() {
            return videoCount;
        }

        public void setVideoCount(int videoCount) {
            this.videoCount = videoCount;
        }
    }
}
