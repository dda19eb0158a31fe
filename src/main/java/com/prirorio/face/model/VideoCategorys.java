/*
 * Jackson maps the answer's category array into a list of id and name pairs, next to the fields
 * inherited from FenghuiResultBase.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * The categories that filter the all-videos list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoCategorys extends FenghuiResultBase {
    /**
     * Null rather than an empty list when the answer has no category key, so it needs a null check
     * before iterating.
     */
    private ArrayList<Category> category;

    public ArrayList<Category> getCategory() {
        return category;
    }

    public void setCategory(ArrayList<Category> category) {
        this.category = category;
    }
    /**
     * One category.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Category {
        /**
         * Reads 0 when the category object has no id key.
         */
        private int id;
        private String name;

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
    }

}
