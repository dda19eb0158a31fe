package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A face-modelling answer: its header (rspType, rspMessage) and body (status and message).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MakeFaceModelRespone {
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
        private String message;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
