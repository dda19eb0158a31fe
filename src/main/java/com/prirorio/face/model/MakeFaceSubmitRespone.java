package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The face-modelling answer about a model: the header (rspType -1 failed, rspMessage) and the body (modelStatus 1 done, 0 in progress with its taskId, -1 failed; the finished model package).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MakeFaceSubmitRespone {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Response {
        private RspHeader header;
        private Body body;

        public RspHeader getHeader() {
            return header;
        }

        public void setHeader(RspHeader header) {
            this.header = header;
        }

        public Body getBody() {
            return body;
        }

        public void setBody(Body body) {
            this.body = body;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RspHeader {
        private String rspType;
        private String rspMessage;
        private String clientToken;

        public String getRspType() {
            return rspType;
        }

        public void setRspType(String rspType) {
            this.rspType = rspType;
        }

        public String getRspMessage() {
            return rspMessage;
        }

        public void setRspMessage(String rspMessage) {
            this.rspMessage = rspMessage;
        }

        public String getClientToken() {
            return clientToken;
        }

        public void setClientToken(String clientToken) {
            this.clientToken = clientToken;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Body {
        private String modelStatus;
        private String taskId;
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
