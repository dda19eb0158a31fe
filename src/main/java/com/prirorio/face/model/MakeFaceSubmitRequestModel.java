/*
 * Builds the JSON sent to the face-modelling service to ask for a model: an outer object whose
 * single request key wraps the shared MakeFaceModelRequest.Header and a body with the gender and
 * the uploaded photo's requestId. The nesting mirrors the wire format, and any level left null
 * goes out as null.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The face-modelling request that asks for a model of an uploaded photo (its requestId) with the chosen gender.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MakeFaceSubmitRequestModel {
    private Request request;

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Request {
        private MakeFaceModelRequest.Header header;
        private SubmitBody body;

        public MakeFaceModelRequest.Header getHeader() {
            return header;
        }

        public void setHeader(MakeFaceModelRequest.Header header) {
            this.header = header;
        }

        public SubmitBody getBody() {
            return body;
        }

        public void setBody(SubmitBody body) {
            this.body = body;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SubmitBody {
        /**
         * Both body values are strings and pass through unchecked.
         */
        private String gender;
        /**
         * Identifies the photo uploaded earlier, per the class comment.
         */
        private String requestId;

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getRequestId() {
            return requestId;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }
    }
}
