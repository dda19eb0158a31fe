/*
 * Models one shot as a Serializable bean whose outer fields carry the answer's status and msg, the
 * user, the figure ids and image, the rendered and video paths, and a save flag. A nested
 * StoryBoard holds the codes the shot was built from, much as FenghuiPostVideoData does, but keeps
 * the lens mode and type as text. Each accessor stores or returns its value as given. Only
 * StoryBoard's int overload of setMakeLensMode converts anything, writing the int as text so that
 * the String setter of FenghuiPostVideoData can parse it back.
 */
package com.prirorio.face.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One shot of the scene list: the server's answer to a posted shot (status, msg) or a shot made
 * on the phone, with its storyboard, the figure on it and the file it was rendered to.
 */
public class FenghuiPostVideoResult implements Serializable {
    /**
     * status and msg are declared here because this class does not extend FenghuiResultBase.
     */
    private int status;
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    private String msg;
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    private int userId;
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    private String py;
    public String getPy() { return py; }
    public void setPy(String py) { this.py = py; }
    private boolean customBack;
    public boolean isCustomBack() { return customBack; }
    public void setCustomBack(boolean customBack) { this.customBack = customBack; }
    private String faceFigureImg;
    public String getFaceFigureImg() { return faceFigureImg; }
    public void setFaceFigureImg(String faceFigureImg) { this.faceFigureImg = faceFigureImg; }
    /**
     * faceFigurId and faceFigurId2 are two ids stored apart, both 0 until set.
     */
    private int faceFigurId;
    public int getFaceFigurId() { return faceFigurId; }
    public void setFaceFigurId(int faceFigurId) { this.faceFigurId = faceFigurId; }
    private int faceFigurId2;
    public int getFaceFigurId2() { return faceFigurId2; }
    public void setFaceFigurId2(int faceFigurId2) { this.faceFigurId2 = faceFigurId2; }
    /** The rendered shot on the SD card. */
    private String secenPath;
    public String getSecenPath() { return secenPath; }
    public void setSecenPath(String secenPath) { this.secenPath = secenPath; }
    /**
     * videoPath is a separate path from secenPath; neither setter fills the other.
     */
    private String videoPath;
    public String getVideoPath() { return videoPath; }
    public void setVideoPath(String videoPath) { this.videoPath = videoPath; }
    /**
     * Null until set, so code that reads a shot's codes through it must check for null first.
     */
    private StoryBoard storyboard;
    public StoryBoard getStoryboard() { return storyboard; }
    public void setStoryboard(StoryBoard storyboard) { this.storyboard = storyboard; }
    /** 1 once the shot has been saved in a draft. */
    private int isSave;
    public int getIsSave() { return isSave; }
    public void setIsSave(int isSave) { this.isSave = isSave; }

    /** What the shot is made of; type "4" a 2D shot on a background, "7" a clip with a figure. */
    public static class StoryBoard implements Serializable {
        /**
         * Text, so it is compared as "4" or "7", not as a number.
         */
        private String type;
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        private String code;
        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
        private String img;
        public String getImg() { return img; }
        public void setImg(String img) { this.img = img; }
        private String videoCode;
        public String getVideoCode() { return videoCode; }
        public void setVideoCode(String videoCode) { this.videoCode = videoCode; }
        /**
         * The length is held three ways, as text, as an int in videoLengthMilli and as a frame
         * count; none is derived from another here, so whoever sets one must set the rest.
         */
        private String videoLength;
        public String getVideoLength() { return videoLength; }
        public void setVideoLength(String videoLength) { this.videoLength = videoLength; }
        private int videoLengthMilli;
        public int getVideoLengthMilli() { return videoLengthMilli; }
        public void setVideoLengthMilli(int videoLengthMilli) { this.videoLengthMilli = videoLengthMilli; }
        private int videoFrameCount;
        public int getVideoFrameCount() { return videoFrameCount; }
        public void setVideoFrameCount(int videoFrameCount) { this.videoFrameCount = videoFrameCount; }
        private String videoShortId;
        public String getVideoShortId() { return videoShortId; }
        public void setVideoShortId(String videoShortId) { this.videoShortId = videoShortId; }
        private String videoPrjId;
        public String getVideoPrjId() { return videoPrjId; }
        public void setVideoPrjId(String videoPrjId) { this.videoPrjId = videoPrjId; }
        /**
         * Text here but an int in FenghuiPostVideoData; the two setters below accept either form.
         */
        private String makeLensMode;
        public String getMakeLensMode() { return makeLensMode; }
        public void setMakeLensMode(String makeLensMode) { this.makeLensMode = makeLensMode; }
        /**
         * Writes the int as its decimal text: 3 becomes "3", which
         * FenghuiPostVideoData.setMakeLensMode(String) parses back to 3.
         */
        public void setMakeLensMode(int makeLensMode) { this.makeLensMode = String.valueOf(makeLensMode); }
        /** The words of a clip with a figure. */
        private String message;
        public String getMessage() { return message; }
        public void setMessage(String message) { this.message = message; }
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
        private String faceActionCode;
        public String getFaceActionCode() { return faceActionCode; }
        public void setFaceActionCode(String faceActionCode) { this.faceActionCode = faceActionCode; }
        private String actionCode;
        public String getActionCode() { return actionCode; }
        public void setActionCode(String actionCode) { this.actionCode = actionCode; }
        private String clipCode;
        public String getClipCode() { return clipCode; }
        public void setClipCode(String clipCode) { this.clipCode = clipCode; }
        private String clipImg;
        public String getClipImg() { return clipImg; }
        public void setClipImg(String clipImg) { this.clipImg = clipImg; }
        private String figureType;
        public String getFigureType() { return figureType; }
        public void setFigureType(String figureType) { this.figureType = figureType; }
        private String localFilePath;
        public String getLocalFilePath() { return localFilePath; }
        public void setLocalFilePath(String localFilePath) { this.localFilePath = localFilePath; }
        private String bimapPath;
        public String getBimapPath() { return bimapPath; }
        public void setBimapPath(String bimapPath) { this.bimapPath = bimapPath; }
        /**
         * The setter keeps the caller's list reference, not a copy, so if the same list is passed
         * here and to FenghuiPostVideoData, a change to it shows in both.
         */
        private ArrayList<Srt> srts;
        public ArrayList<Srt> getSrts() { return srts; }
        public void setSrts(ArrayList<Srt> srts) { this.srts = srts; }
        /**
         * The face-part codes match those of FenghuiPostVideoData, but StoryBoard has one face
         * action, action and cloth code and no ip code or fields ending in 2, so a second figure's
         * picks have no place here.
         */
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
        private String clothCode;
        public String getClothCode() { return clothCode; }
        public void setClothCode(String clothCode) { this.clothCode = clothCode; }
    }
}
