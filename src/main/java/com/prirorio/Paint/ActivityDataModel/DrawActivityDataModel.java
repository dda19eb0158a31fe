package com.prirorio.Paint.ActivityDataModel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the drawing board is opened with: the page type (an ordinal of DrawActivity.PageType), the
 * base image to draw over, the draft to go on with (its data file, its id, or "fh://fromCache" for
 * the auto-saved drawing; the version of its data), the canvas ratio, and for a lesson's homework
 * the lesson and its labels.
 */
public class DrawActivityDataModel implements Parcelable {

    private int pageType;
    private String baseImgUrl;
    private String drawDataPath;
    private int draftId = -1;
    private int canvasType;
    private int version = 4;
    public int lessonId;
    public String labelString;

    public DrawActivityDataModel() {
    }

    protected DrawActivityDataModel(Parcel in) {
        pageType = in.readInt();
        baseImgUrl = in.readString();
        drawDataPath = in.readString();
        draftId = in.readInt();
        canvasType = in.readInt();
        version = in.readInt();
        lessonId = in.readInt();
        labelString = in.readString();
    }

    public static final Creator<DrawActivityDataModel> CREATOR = new Creator<DrawActivityDataModel>() {
        @Override
        public DrawActivityDataModel createFromParcel(Parcel in) {
            return new DrawActivityDataModel(in);
        }

        @Override
        public DrawActivityDataModel[] newArray(int size) {
            return new DrawActivityDataModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pageType);
        dest.writeString(baseImgUrl);
        dest.writeString(drawDataPath);
        dest.writeInt(draftId);
        dest.writeInt(canvasType);
        dest.writeInt(version);
        dest.writeInt(lessonId);
        dest.writeString(labelString);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getPageType() { return pageType; }

    public void setPageType(int pageType) { this.pageType = pageType; }

    public String getBaseImgUrl() { return baseImgUrl; }

    public void setBaseImgUrl(String baseImgUrl) { this.baseImgUrl = baseImgUrl; }

    public String getDrawDataPath() { return drawDataPath; }

    public void setDrawDataPath(String drawDataPath) { this.drawDataPath = drawDataPath; }

    public int getDraftId() { return draftId; }

    public void setDraftId(int draftId) { this.draftId = draftId; }

    public int getCanvasType() { return canvasType; }

    public void setCanvasType(int canvasType) { this.canvasType = canvasType; }

    public int getVersion() { return version; }

    public void setVersion(int version) { this.version = version; }
}
