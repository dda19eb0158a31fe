/*
 * Holds a scene listing parsed from JSON: a list of FHSpecial entries, a list of FHScene backs and
 * an int flag, each exposed through a getter and setter pair so Jackson can bind it.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Unknown JSON keys are skipped rather than failing the bind.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FHAllScenes {

    private ArrayList<FHSpecial> special;
    private List<FHScene> backs;

    public int getIs_added_background() {
        return is_added_background;
    }

    public void setIs_added_background(int is_added_background) {
        this.is_added_background = is_added_background;
    }

    private int is_added_background;

    public ArrayList<FHSpecial> getSpecial() {
        return special;
    }

    public void setSpecial(ArrayList<FHSpecial> nScenes) {
        this.special = nScenes;
    }

    public List<FHScene> getBacks() {
        return backs;
    }

    public void setBacks(List<FHScene> backs) {
        this.backs = backs;
    }

}
