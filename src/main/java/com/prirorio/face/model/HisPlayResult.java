/*
 * Holds the answer for the schedule page as Jackson reads it from the server's JSON: a status and
 * a message plus three sections, recommended series, newest episodes and all series. Unknown JSON
 * properties are ignored, and being Serializable the whole page can be put into a Bundle or an
 * Intent.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The schedule page: recommended, newest and all series.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HisPlayResult implements Serializable {

    /**
     * Kept as the server gives it; nothing here checks it before the sections are read.
     */
    private int status;
    private String msg;
    /**
     * A section absent from the JSON stays null, so check each one before use.
     */
    private RecommentSeriesResult recommend;
    private HomeNewResult news;
    private AllSeriesResult all;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public RecommentSeriesResult getRecommend() {
        return recommend;
    }

    public void setRecommend(RecommentSeriesResult recommend) {
        this.recommend = recommend;
    }

    public HomeNewResult getNews() {
        return news;
    }

    public void setNews(HomeNewResult news) {
        this.news = news;
    }

    public AllSeriesResult getAll() {
        return all;
    }

    public void setAll(AllSeriesResult all) {
        this.all = all;
    }
}
