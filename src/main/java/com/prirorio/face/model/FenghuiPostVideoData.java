/*
 * Holds the picks of the make screens as one mutable Serializable bean. Plain getter and setter
 * pairs store each value as given, with no checks and no links between fields. The only logic is
 * the String overload of setMakeLensMode, which turns a stored text mode back into the int field
 * and falls back to 0 on text it cannot parse. Unlike the answer models beside it, the class
 * carries no Jackson annotations.
 */
package com.prirorio.face.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the make screens have picked for the shot being made: the lens mode and type, the
 * background, foreground, scene or clip, the figure with its face parts, actions and subtitles,
 * and the material item (id, name, icon, zip, download state) a chooser reports.
 */
public class FenghuiPostVideoData implements Serializable {
    /**
     * The item fields start at 0 or null and keep what a chooser last set; nothing here clears
     * them when the shot's codes change.
     */
    private int id;
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    private String name;
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    private String icon;
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    private String preview;
    public String getPreview() { return preview; }
    public void setPreview(String preview) { this.preview = preview; }
    private String zipFile;
    public String getZipFile() { return zipFile; }
    public void setZipFile(String zipFile) { this.zipFile = zipFile; }
    /** 0 not downloaded, 1 downloading, 2 downloaded. */
    private int downStatu;
    public int getDownStatu() { return downStatu; }
    public void setDownStatu(int downStatu) { this.downStatu = downStatu; }
    private String localFilePath;
    public String getLocalFilePath() { return localFilePath; }
    public void setLocalFilePath(String localFilePath) { this.localFilePath = localFilePath; }
    private String bimapPath;
    public String getBimapPath() { return bimapPath; }
    public void setBimapPath(String bimapPath) { this.bimapPath = bimapPath; }
    private String videoPath;
    public String getVideoPath() { return videoPath; }
    public void setVideoPath(String videoPath) { this.videoPath = videoPath; }
    /**
     * type is a separate int from makeLensMode; neither setter changes the other.
     */
    private int type;
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    /**
     * Declared here, but its accessors sit at the end of the class next to the String overload
     * that parses it.
     */
    private int makeLensMode;
    private String cameraCode;
    public String getCameraCode() { return cameraCode; }
    public void setCameraCode(String cameraCode) { this.cameraCode = cameraCode; }
    private String sceneCode;
    public String getSceneCode() { return sceneCode; }
    public void setSceneCode(String sceneCode) { this.sceneCode = sceneCode; }
    private String backgroundCode;
    public String getBackgroundCode() { return backgroundCode; }
    public void setBackgroundCode(String backgroundCode) { this.backgroundCode = backgroundCode; }
    private String frontCode;
    public String getFrontCode() { return frontCode; }
    public void setFrontCode(String frontCode) { this.frontCode = frontCode; }
    private String clipCode;
    public String getClipCode() { return clipCode; }
    public void setClipCode(String clipCode) { this.clipCode = clipCode; }
    private String clipImg;
    public String getClipImg() { return clipImg; }
    public void setClipImg(String clipImg) { this.clipImg = clipImg; }
    private String message;
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    /**
     * setSrts keeps the list reference it is given, so later changes to that list show up here
     * too.
     */
    private ArrayList<Srt> srts;
    public ArrayList<Srt> getSrts() { return srts; }
    public void setSrts(ArrayList<Srt> srts) { this.srts = srts; }
    /**
     * figureType is text here while bodyFigureType is an int; the two are stored apart.
     */
    private String figureType;
    public String getFigureType() { return figureType; }
    public void setFigureType(String figureType) { this.figureType = figureType; }
    private int bodyFigureType;
    public int getBodyFigureType() { return bodyFigureType; }
    public void setBodyFigureType(int bodyFigureType) { this.bodyFigureType = bodyFigureType; }
    /**
     * Every field ending in 2 (bodyFigureType2, faceActionCode2, actionCode2, clothCode2, ipCode2)
     * pairs with the same name without it and is stored on its own; the face-part codes below have
     * no such pair.
     */
    private int bodyFigureType2;
    public int getBodyFigureType2() { return bodyFigureType2; }
    public void setBodyFigureType2(int bodyFigureType2) { this.bodyFigureType2 = bodyFigureType2; }
    private String faceActionCode;
    public String getFaceActionCode() { return faceActionCode; }
    public void setFaceActionCode(String faceActionCode) { this.faceActionCode = faceActionCode; }
    private String faceActionCode2;
    public String getFaceActionCode2() { return faceActionCode2; }
    public void setFaceActionCode2(String faceActionCode2) { this.faceActionCode2 = faceActionCode2; }
    /**
     * _faceActionCode is a third field beside faceActionCode and faceActionCode2; its accessors
     * keep the underscore, so its bean property name is _faceActionCode.
     */
    private String _faceActionCode;
    public String get_faceActionCode() { return _faceActionCode; }
    public void set_faceActionCode(String _faceActionCode) { this._faceActionCode = _faceActionCode; }
    private String actionCode;
    public String getActionCode() { return actionCode; }
    public void setActionCode(String actionCode) { this.actionCode = actionCode; }
    private String actionCode2;
    public String getActionCode2() { return actionCode2; }
    public void setActionCode2(String actionCode2) { this.actionCode2 = actionCode2; }
    private String clothCode;
    public String getClothCode() { return clothCode; }
    public void setClothCode(String clothCode) { this.clothCode = clothCode; }
    private String clothCode2;
    public String getClothCode2() { return clothCode2; }
    public void setClothCode2(String clothCode2) { this.clothCode2 = clothCode2; }
    private String ipCode;
    public String getIpCode() { return ipCode; }
    public void setIpCode(String ipCode) { this.ipCode = ipCode; }
    private String ipCode2;
    public String getIpCode2() { return ipCode2; }
    public void setIpCode2(String ipCode2) { this.ipCode2 = ipCode2; }
    private String faceCode;
    public String getFaceCode() { return faceCode; }
    public void setFaceCode(String faceCode) { this.faceCode = faceCode; }
    private String hairCode;
    public String getHairCode() { return hairCode; }
    public void setHairCode(String hairCode) { this.hairCode = hairCode; }
    private String eyeCode;
    public String getEyeCode() { return eyeCode; }
    public void setEyeCode(String eyeCode) { this.eyeCode = eyeCode; }
    private String eyeBowCode;
    public String getEyeBowCode() { return eyeBowCode; }
    public void setEyeBowCode(String eyeBowCode) { this.eyeBowCode = eyeBowCode; }
    private String noseCode;
    public String getNoseCode() { return noseCode; }
    public void setNoseCode(String noseCode) { this.noseCode = noseCode; }
    private String mouthCode;
    public String getMouthCode() { return mouthCode; }
    public void setMouthCode(String mouthCode) { this.mouthCode = mouthCode; }

    /** 2 scene, 3 background, 7 video. */
    public int getMakeLensMode() { return makeLensMode; }
    /**
     * Stores the value as given; any int is accepted, not only 2, 3 or 7.
     */
    public void setMakeLensMode(int makeLensMode) { this.makeLensMode = makeLensMode; }
    /** A mode read back from a stored storyboard; an empty one leaves the mode at 0. */
    public void setMakeLensMode(String makeLensMode) {
        try {
            // Pairs with StoryBoard.setMakeLensMode(int) in FenghuiPostVideoResult, which writes
            // the mode with String.valueOf, so 3 stored as "3" reads back here as 3.
            this.makeLensMode = Integer.parseInt(makeLensMode);
        } catch (NumberFormatException e) {
            this.makeLensMode = 0;
        }
    }
}
