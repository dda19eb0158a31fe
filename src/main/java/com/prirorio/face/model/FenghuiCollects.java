/*
 * Binds a page of a user's collects: the outer object adds a list of Collect items to the fields
 * inherited from FenghuiResultBase. Each Collect may carry a FenghuiVideo or a CartoonImage,
 * reusing the item types of the video and drawing lists. Both levels implement Serializable, so a
 * page can be passed on as a serialized object, but that works only if every nested type is
 * serializable too.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.ArrayList;

/**
 * A page of a user's collects, each a video or a drawing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenghuiCollects extends FenghuiResultBase implements java.io.Serializable {

    /**
     * Null, not empty, when the answer omits the list.
     */
    private ArrayList<Collect> collects;

    public ArrayList<Collect> getCollects() {
        return collects;
    }

    public void setCollects(ArrayList<Collect> collects) {
        this.collects = collects;
    }

    /**
     * Nothing here ties targetType to whether video or img is filled, so readers must check both
     * for null, since an absent key leaves the field null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Collect implements java.io.Serializable {

        private int id;
        private int userId;
        private int targetType;
        private int targetValue;
        private FenghuiGetMainResult.FenghuiVideo video;
        private FengHuiCartoonImages.CartoonImage img;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getTargetType() {
            return targetType;
        }

        public void setTargetType(int targetType) {
            this.targetType = targetType;
        }

        public int getTargetValue() {
            return targetValue;
        }

        public void setTargetValue(int targetValue) {
            this.targetValue = targetValue;
        }

        public FenghuiGetMainResult.FenghuiVideo getVideo() {
            return video;
        }

        public void setVideo(FenghuiGetMainResult.FenghuiVideo video) {
            this.video = video;
        }

        public FengHuiCartoonImages.CartoonImage getImg() {
            return img;
        }

        public void setImg(FengHuiCartoonImages.CartoonImage img) {
            this.img = img;
        }
    }
}
