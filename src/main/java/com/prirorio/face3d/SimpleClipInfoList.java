/*
 * Jackson-bound wrapper around a list of clip entries. Each entry describes one clip by name, file
 * path, frame count, used time, cover path and scene path. Unknown JSON fields are ignored at both
 * levels, so files with extra properties still parse.
 */
package com.prirorio.face3d;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SimpleClipInfoList {

    public List<SimpleClipInfo> simpleClipInfoList;

    public List<SimpleClipInfo> getSimpleClipInfoList() {
        return simpleClipInfoList;
    }

    public void setSimpleClipInfoList(List<SimpleClipInfo> simpleClipInfoList) {
        this.simpleClipInfoList = simpleClipInfoList;
    }

    /**
     * Declared static so Jackson can create instances without an enclosing SimpleClipInfoList
     * object.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SimpleClipInfo{
        public String clipName;
        public String filePath;
        /**
         * frameCount and useTime are primitives, so fields missing from the JSON read as 0 and
         * 0.0f rather than null.
         */
        public int frameCount;
        public float useTime;
        public String coverPath;
        public String scenePath;

        public String getClipName() {
            return clipName;
        }

        public void setClipName(String clipName) {
            this.clipName = clipName;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public int getFrameCount() {
            return frameCount;
        }

        public void setFrameCount(int frameCount) {
            this.frameCount = frameCount;
        }

        public float getUseTime() {
            return useTime;
        }

        public void setUseTime(float useTime) {
            this.useTime = useTime;
        }

        public String getCoverPath() {
            return coverPath;
        }

        public void setCoverPath(String coverPath) {
            this.coverPath = coverPath;
        }

        public String getScenePath() {
            return scenePath;
        }

        public void setScenePath(String scenePath) {
            this.scenePath = scenePath;
        }
    }
}
