package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A course: its title, cover, price in course coins, and the period the user last watched
 * (viewRecord, null before the first).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseItem implements Serializable {

    private int id;
    private String title;
    private String cover;
    private int price;
    private PeriodItem viewRecord;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getCover() { return cover; }

    public void setCover(String cover) { this.cover = cover; }

    public int getPrice() { return price; }

    public void setPrice(int price) { this.price = price; }

    public PeriodItem getViewRecord() { return viewRecord; }

    public void setViewRecord(PeriodItem viewRecord) { this.viewRecord = viewRecord; }

    /**
     * The answer of the course lists: the courses of one page.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CourseList extends FenghuiResultBase {
        private ArrayList<CourseItem> lessons;

        public ArrayList<CourseItem> getLessons() { return lessons; }

        public void setLessons(ArrayList<CourseItem> lessons) { this.lessons = lessons; }
    }
}
