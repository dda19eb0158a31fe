/*
 * Jackson answer for one page of base images. It is a list of BaseImg entries, each an id with two
 * addresses: one for the picker icon and one for the full image. Entries are read through setters,
 * and unknown keys are skipped.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * m=Img&a=getBaseImg: one page of the drawing board's base images, each an icon to show and the
 * image to draw over.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetBaseImgResult extends FenghuiResultBase {

    /**
     * Null when the key is absent; the list keeps the order the server sent.
     */
    private ArrayList<BaseImg> baseImg;

    public ArrayList<BaseImg> getBaseImg() {
        return baseImg;
    }

    public void setBaseImg(ArrayList<BaseImg> baseImg) {
        this.baseImg = baseImg;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BaseImg {
        private int id;
        private String icon;
        private String imgPath;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }
    }
}
