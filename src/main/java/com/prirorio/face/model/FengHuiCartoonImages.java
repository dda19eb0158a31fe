/*
 * Answer holding a list of published drawings, built on FenghuiResultBase for the fields that
 * answer types share. Each CartoonImage carries its id, name, image path, creation time and the
 * FenghuiUser.User who made it. Both classes implement Serializable, but Java serialization of an
 * image whose user is set works only if FenghuiUser.User is Serializable as well.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.ArrayList;

/**
 * Published drawings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FengHuiCartoonImages extends FenghuiResultBase implements java.io.Serializable {

    /**
     * Null, not empty, when the answer has no images key.
     */
    private ArrayList<CartoonImage> images;

    public ArrayList<CartoonImage> getImages() {
        return images;
    }

    public void setImages(ArrayList<CartoonImage> images) {
        this.images = images;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CartoonImage implements java.io.Serializable {

        private int id;
        private String name;
        private String imgPath;
        /**
         * Kept as the server's string; it is not parsed here.
         */
        private String createTime;
        private FenghuiUser.User user;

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

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public FenghuiUser.User getUser() {
            return user;
        }

        public void setUser(FenghuiUser.User user) {
            this.user = user;
        }
    }
}
