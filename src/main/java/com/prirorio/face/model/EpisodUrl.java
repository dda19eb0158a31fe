/*
 * Wraps the single video list of an episode's play answer; any other keys are dropped.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * An episode's play urls: its segments.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EpisodUrl implements Serializable {

    /**
     * Null when the key is missing. Otherwise the segments keep the order of the JSON array.
     */
    private ArrayList<VideoType> video;

    public ArrayList<VideoType> getVideo() {
        return video;
    }

    public void setVideo(ArrayList<VideoType> video) {
        this.video = video;
    }
}
