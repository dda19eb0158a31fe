/*
 * Jackson-read resource record, also Serializable, that keeps device-side state beside the server
 * fields, so one object carries both what the store sends and what the device tracks for it.
 * Unknown keys are skipped. A key missing from the JSON leaves its int at 0, its boolean false and
 * its string or list null. sign and select each have two setters, and order_by has an int setter
 * plus a long overload. Either key spelling or number type therefore writes the same field.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One 3D resource (scene, actor, action pack, effect, outfit) as the stores list it, with its download state kept locally: state and progress of its download, currentStatus as its screen shows it, upStatus for updates.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoryItemSource implements java.io.Serializable {
    /**
     * id is a long, while userId and categoryId are ints and dbId is a separate string.
     */
    private long id;
    private String dbId;
    private String title;
    private String icon;
    private String zipPath;
    private String localPath;
    private int categoryId;
    private String categoryName;
    private String actionType;
    private String faceType;
    private String fileName;
    private String gender;
    private String userName;
    private String size;
    private int userId;
    private int flag;
    private int isThreeD;
    /**
     * progress, state, currentStatus and upStatus are plain ints with no range check in this
     * class, so whatever values other code writes are kept as given.
     */
    private int progress;
    private int state;
    private int currentStatus;
    private int upStatus;
    private int version;
    /**
     * order_by is an int; the long setter below narrows into it.
     */
    private int order_by;
    private int isBuy;
    private int price;
    private int isHuiyuan;
    private int isMaked;
    private int playerTypeFlag;
    private int position;
    private boolean sign;
    /** Whether the item is the one in use (chosen) on its screen. */
    private boolean select;
    /**
     * item has no initializer, so it stays null until it is set or read from JSON.
     */
    private java.util.ArrayList<SourceItme> item;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDbId() {
        return dbId;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getFaceType() {
        return faceType;
    }

    public void setFaceType(String faceType) {
        this.faceType = faceType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getIsThreeD() {
        return isThreeD;
    }

    public void setIsThreeD(int isThreeD) {
        this.isThreeD = isThreeD;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    public int getUpStatus() {
        return upStatus;
    }

    public void setUpStatus(int upStatus) {
        this.upStatus = upStatus;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getOrder_by() {
        return order_by;
    }

    public void setOrder_by(int order_by) {
        this.order_by = order_by;
    }

    /** An action pack put in order by its id, as a new download is. */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public void setOrder_by(long order_by) {
        // The cast keeps only the low 32 bits. 5L stays 5, but 2147483648L becomes -2147483648, so
        // ids past Integer.MAX_VALUE wrap to negative order values.
        this.order_by = (int) order_by;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getIsHuiyuan() {
        return isHuiyuan;
    }

    public void setIsHuiyuan(int isHuiyuan) {
        this.isHuiyuan = isHuiyuan;
    }

    public int getIsMaked() {
        return isMaked;
    }

    public void setIsMaked(int isMaked) {
        this.isMaked = isMaked;
    }

    public int getPlayerTypeFlag() {
        return playerTypeFlag;
    }

    public void setPlayerTypeFlag(int playerTypeFlag) {
        this.playerTypeFlag = playerTypeFlag;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSign() {
        return sign;
    }

    /**
     * setIsSign and setSign both write sign, so Jackson fills it from either an isSign key or a
     * sign key; isSign is the only getter.
     */
    public void setIsSign(boolean sign) {
        this.sign = sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show in this object.
     */
    public java.util.ArrayList<SourceItme> getItem() {
        return item;
    }

    /**
     * Stores the list given, so later changes made through the caller's reference show here as
     * well.
     */
    public void setItem(java.util.ArrayList<SourceItme> item) {
        this.item = item;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Same pairing as sign: setSelect and setIsSelect both write select, and isSelect reads it
     * back.
     */
    public void setIsSelect(boolean select) {
        this.select = select;
    }
}
