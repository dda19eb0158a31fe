/*
 * Nests a status query as a request holding a header and a body with the task id. It reuses the
 * header type of MakeFaceModelRequest, so both requests share one header shape.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The face-modelling request that asks how a model task (taskId) is going.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetFaceModel {
    /**
     * With Jackson's default naming, this serializes under the key request.
     */
    private Request request;

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Request {
        /**
         * Borrowed from MakeFaceModelRequest; changing that Header changes this request too.
         */
        private MakeFaceModelRequest.Header header;
        private Body body;

        public MakeFaceModelRequest.Header getHeader() {
            return header;
        }

        public void setHeader(MakeFaceModelRequest.Header header) {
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
    public static class Body {
        /**
         * Held as a string; null until set.
         */
        private String taskId;

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }
    }
}
