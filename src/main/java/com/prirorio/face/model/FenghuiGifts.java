/*
 * Binds the list of gifts one can give. Each Gift has an id, a name, an image address and an int
 * price in coins. Unknown keys are skipped during binding, and both classes are Serializable.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.ArrayList;

/**
 * The gifts one can give, each with its price in coins.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenghuiGifts extends FenghuiResultBase implements java.io.Serializable {

    /**
     * Null when the answer lacks the gifts key.
     */
    private ArrayList<Gift> gifts;

    public ArrayList<Gift> getGifts() {
        return gifts;
    }

    public void setGifts(ArrayList<Gift> gifts) {
        this.gifts = gifts;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Gift implements java.io.Serializable {

        private int id;
        private String name;
        private String imgPath;
        /**
         * A plain int with no check here, so an absent price reads as 0.
         */
        private int price;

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

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }
    }
}
