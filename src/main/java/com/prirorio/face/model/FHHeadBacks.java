package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The role backgrounds of the assets' bg/bg.json: each has an id, a picture and a thumbnail
 * (file names under bg/).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FHHeadBacks {

    private FHHeadBack[] headbacks;

    public FHHeadBack[] getHeadbacks() {
        return headbacks;
    }

    public void setHeadbacks(FHHeadBack[] headbacks) {
        this.headbacks = headbacks;
    }

    /** The background with this id, or null. */
    public FHHeadBack getbackById(int id) {
        if (headbacks != null) {
            for (FHHeadBack back : headbacks) {
                if (back.getId() == id) {
                    return back;
                }
            }
        }
        return null;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FHHeadBack {
        private int id;
        private String img;
        private String thumbImg;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getThumbImg() {
            return thumbImg;
        }

        public void setThumbImg(String thumbImg) {
            this.thumbImg = thumbImg;
        }
    }
}
