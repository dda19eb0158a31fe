package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * One page of the all-videos list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeAllVideos extends FenghuiResultBase {
    private ArrayList<FenghuiGetMainResult.FenghuiVideo> videos;

    public ArrayList<FenghuiGetMainResult.FenghuiVideo> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<FenghuiGetMainResult.FenghuiVideo> videos) {
        this.videos = videos;
    }

    /** On the followed users' page: how many of their works the user has not looked at yet. */
    private int newCount;

    public int getNewCount() {
        return newCount;
    }

    public void setNewCount(int newCount) {
        this.newCount = newCount;
    }
}
