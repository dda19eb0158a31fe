/*
 * Jackson fills the urls of one source, with one list for each clarity key: mp4, flv, hd2 and hd3.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * A source's urls of an episode in each clarity.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpiderVideoUrl implements Serializable {

    /**
     * Each of the four lists is null when its key is missing from the answer, so a caller picking
     * a clarity must check it first. An empty array gives an empty list.
     */
    private ArrayList<VideoType> mp4;
    private ArrayList<VideoType> flv;
    private ArrayList<VideoType> hd2;
    private ArrayList<VideoType> hd3;

    public ArrayList<VideoType> getMp4() {
        return mp4;
    }

    public void setMp4(ArrayList<VideoType> mp4) {
        this.mp4 = mp4;
    }

    public ArrayList<VideoType> getFlv() {
        return flv;
    }

    public void setFlv(ArrayList<VideoType> flv) {
        this.flv = flv;
    }

    public ArrayList<VideoType> getHd2() {
        return hd2;
    }

    public void setHd2(ArrayList<VideoType> hd2) {
        this.hd2 = hd2;
    }

    public ArrayList<VideoType> getHd3() {
        return hd3;
    }

    public void setHd3(ArrayList<VideoType> hd3) {
        this.hd3 = hd3;
    }
}
