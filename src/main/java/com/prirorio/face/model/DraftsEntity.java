package com.prirorio.face.model;

/**
 * A drawing draft kept in the drafts database: its name, the cover and the recorded drawing
 * steps on the SD card, the canvas shape, the picture it was drawn over and the lesson it
 * belongs to.
 */
public class DraftsEntity {
    private int _id;
    public int get_id() { return _id; }
    public void set_id(int _id) { this._id = _id; }
    private String draftsName;
    public String getDraftsName() { return draftsName; }
    public void setDraftsName(String draftsName) { this.draftsName = draftsName; }
    private String coverImgPath;
    public String getCoverImgPath() { return coverImgPath; }
    public void setCoverImgPath(String coverImgPath) { this.coverImgPath = coverImgPath; }
    private String drawProcessPath;
    public String getDrawProcessPath() { return drawProcessPath; }
    public void setDrawProcessPath(String drawProcessPath) { this.drawProcessPath = drawProcessPath; }
    private String createTime;
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    private String baseImgUrl;
    public String getBaseImgUrl() { return baseImgUrl; }
    public void setBaseImgUrl(String baseImgUrl) { this.baseImgUrl = baseImgUrl; }
    private int canvasType;
    public int getCanvasType() { return canvasType; }
    public void setCanvasType(int canvasType) { this.canvasType = canvasType; }
    private int version;
    public int getVersion() { return version; }
    public void setVersion(int version) { this.version = version; }
    public int lessonId;
    /** True for a draft, false for a finished drawing. */
    private boolean drafts;

    public boolean isDrafts() { return drafts; }
    public void setDrafts(boolean drafts) { this.drafts = drafts; }
}
