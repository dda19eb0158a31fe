package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The face-modelling answer to an upload: the header (rspType 1 ok, rspMessage, the clientToken for the next requests) and the body (status 1 when a face was found, the requestId of the photo, the guessed gender and its message).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpLoadImageResponse {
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
        private String status;
        private String requestId;
        private String guessMessage;
        private String gender;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getRequestId() {
            return requestId;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public String getGuessMessage() {
            return guessMessage;
        }

        public void setGuessMessage(String guessMessage) {
            this.guessMessage = guessMessage;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }
    }
}
