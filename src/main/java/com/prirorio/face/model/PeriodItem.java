package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One period (lesson part) of a course, with the second the user last reached in it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PeriodItem implements Serializable {

    private int id;
    private String title;
    private int second;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public int getSecond() { return second; }

    public void setSecond(int second) { this.second = second; }
}
