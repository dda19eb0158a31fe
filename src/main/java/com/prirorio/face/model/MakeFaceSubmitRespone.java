/*
 * Types the face-modelling answer about a model: FaceModelAnswer carries the header, and Body
 * reports modelStatus, the taskId of a model still in progress and, once it is done, a FaceModel
 * with the package url, its full name and its gender. Read modelStatus first, then the task id or
 * the model it points to.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The face-modelling answer about a model: the header (rspType -1 failed, rspMessage) and the body (modelStatus 1 done, 0 in progress with its taskId, -1 failed; the finished model package).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MakeFaceSubmitRespone extends FaceModelAnswer<MakeFaceSubmitRespone.Body> {
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Body {
        /**
         * Kept as text: "1" done, "0" in progress, "-1" failed, so compare strings, not numbers.
         */
        private String modelStatus;
        /**
         * Set while modelStatus is "0", per the class comment.
         */
        private String taskId;
        /**
         * Carries the finished model, so check that modelStatus is "1" before reading it.
         */
        private FaceModel faceModel;

        public String getModelStatus() {
            return modelStatus;
        }

        public void setModelStatus(String modelStatus) {
            this.modelStatus = modelStatus;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public FaceModel getFaceModel() {
            return faceModel;
        }

        public void setFaceModel(FaceModel faceModel) {
            this.faceModel = faceModel;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FaceModel {
        /**
         * Where the finished model package can be fetched from.
         */
        private String modelUrl;
        private String modelFullName;
        private String gender;

        public String getModelUrl() {
            return modelUrl;
        }

        public void setModelUrl(String modelUrl) {
            this.modelUrl = modelUrl;
        }

        public String getModelFullName() {
            return modelFullName;
        }

        public void setModelFullName(String modelFullName) {
            this.modelFullName = modelFullName;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }
    }
}
