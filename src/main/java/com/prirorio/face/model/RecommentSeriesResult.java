/*
 * Jackson fills this bean from the recommended section and skips unknown keys; it can be
 * Serializable only because Series is Serializable as well.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * The schedule's recommended section.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RecommentSeriesResult implements Serializable {

    private String name;
    private String icon;
    /**
     * Stays null when the answer has no comics key; an empty array gives an empty list.
     */
    private ArrayList<Series> comics;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public ArrayList<Series> getComics() {
        return comics;
    }

    public void setComics(ArrayList<Series> comics) {
        this.comics = comics;
    }
}
