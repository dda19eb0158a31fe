/*
 * Binds the clothes list. The outer class only wraps the list under the key cloths, and the nested
 * class holds each entry; both skip keys not declared.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The clothes of the assets' cloths/cloths.json: each has an id, the sex it is for and a
 * thumbnail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FHAllCloths {

    /**
     * Null when the JSON lacks the cloths key.
     */
    private List<FHCloths> cloths;

    public List<FHCloths> getCloths() {
        return cloths;
    }

    public void setCloths(List<FHCloths> cloths) {
        this.cloths = cloths;
    }

    /**
     * Declared static so Jackson can build each entry without an enclosing instance, which it
     * cannot do for a non-static inner class.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FHCloths {
        private int id;
        /**
         * sex is an int copied as sent and 0 when missing; this class gives its values no meaning.
         */
        private int sex;
        private String thumbImg;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getThumbImg() {
            return thumbImg;
        }

        public void setThumbImg(String thumbImg) {
            this.thumbImg = thumbImg;
        }
    }
}
