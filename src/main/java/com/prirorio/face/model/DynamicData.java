/*
 * Jackson binds one status's work into this flat class, which carries the fields of both kinds of
 * work side by side. Every member is a bare getter/setter pair with no checks, so a key the JSON
 * omits keeps its Java default: null for strings and 0 for ints. That default can't be told apart
 * from a real zero. Keys not declared here are dropped by the class annotation.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The work inside a status: a video (file, length, episode) or a drawing (image, size, replay file).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DynamicData implements java.io.Serializable {

    private int id;
    private String name;
    private String intro;
    /**
     * fileName and filePath are kept as separate strings; nothing here joins them into a single
     * path.
     */
    private String fileName;
    private String filePath;
    private String imgPath;
    private String thumbImg;
    private String blurredImg;
    /**
     * videoLength is held as the text the server sent; nothing here parses it into a number of
     * seconds.
     */
    private String videoLength;
    /**
     * createTime is raw text with no date parsing, so ordering by it compares strings.
     */
    private String createTime;
    /**
     * typeId, classId and storyId are ids copied as sent, and 0 when the key is missing.
     */
    private int typeId;
    private int classId;
    private int storyId;
    /**
     * width and height are 0 when absent. Code that divides by them, for an aspect ratio or a
     * scale, must check for zero first, since int division by zero throws ArithmeticException.
     */
    private int width;
    private int height;
    /**
     * paintVer and rateType are plain ints with no range check here.
     */
    private int paintVer;
    private int rateType;
    /**
     * The club is written with its full name as FenghuiClubs.Club and bound recursively in the
     * same pass. It stays null when the status carries no club.
     */
    private com.prirorio.face.model.FenghuiClubs.Club club;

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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    public String getBlurredImg() {
        return blurredImg;
    }

    public void setBlurredImg(String blurredImg) {
        this.blurredImg = blurredImg;
    }

    public String getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getStoryId() {
        return storyId;
    }

    public void setStoryId(int storyId) {
        this.storyId = storyId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPaintVer() {
        return paintVer;
    }

    public void setPaintVer(int paintVer) {
        this.paintVer = paintVer;
    }

    public int getRateType() {
        return rateType;
    }

    public void setRateType(int rateType) {
        this.rateType = rateType;
    }

    public com.prirorio.face.model.FenghuiClubs.Club getClub() {
        return club;
    }

    public void setClub(com.prirorio.face.model.FenghuiClubs.Club club) {
        this.club = club;
    }
}
