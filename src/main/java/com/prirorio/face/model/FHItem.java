/*
 * Jackson bean for one face-part picture; unknown keys are ignored, absent numbers stay 0, and
 * absent strings and the child stay null. FHTypeStyle holds an array of these and picks one by its
 * mood. Nothing here computes a value; every field is only what the JSON carried or a caller set.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One picture of a face part style: its image, its mood (expression), size and offset, and an optional child picture drawn with it (one level deep).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FHItem {
    private int id;
    private int type;
    private int mood;
    private int w;
    private int h;
    private int x;
    private int y;
    private int userid;
    private String img;
    private int typeSecond;
    private int sex;
    private int parentid;
    private int indexx;
    /**
     * Same type as the outer object, so Jackson fills it from a nested JSON object of the same
     * shape; null when the key is absent, which is where a walk down the chain must stop.
     */
    private FHItem item;
    /**
     * False unless the JSON carries it or a caller sets it; nothing in this class reads it.
     */
    private boolean asset;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Compared with == by FHTypeStyle.getItemByEmotion to choose the picture for a requested mood.
     */
    public int getMood() {
        return mood;
    }

    public void setMood(int mood) {
        this.mood = mood;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getTypeSecond() {
        return typeSecond;
    }

    public void setTypeSecond(int typeSecond) {
        this.typeSecond = typeSecond;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getParentid() {
        return parentid;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public int getIndexx() {
        return indexx;
    }

    public void setIndexx(int indexx) {
        this.indexx = indexx;
    }

    public FHItem getItem() {
        return item;
    }

    public void setItem(FHItem item) {
        this.item = item;
    }

    public boolean isAsset() {
        return asset;
    }

    public void setAsset(boolean asset) {
        this.asset = asset;
    }
}
