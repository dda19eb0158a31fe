/*
 * Generic Jackson envelope for face-modelling answers: the outer object holds one Response, which
 * pairs a RspHeader with a body of type B. Because of type erasure, Jackson binds body to a
 * concrete Body class only when the caller passes the full generic type, for example through a
 * TypeReference; read with the raw class, body arrives as a plain map.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The shape every face-modelling answer shares: response.header (rspType, rspMessage, clientToken)
 * and response.body, whose fields each answer gives in its own Body class.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FaceModelAnswer<B> {
    /**
     * Null when the JSON has no response key; check it before reaching for the header or the body.
     */
    private Response<B> response;

    public Response<B> getResponse() {
        return response;
    }

    public void setResponse(Response<B> response) {
        this.response = response;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Response<B> {
        private RspHeader header;
        private B body;

        public RspHeader getHeader() {
            return header;
        }

        public void setHeader(RspHeader header) {
            this.header = header;
        }

        public B getBody() {
            return body;
        }

        public void setBody(B body) {
            this.body = body;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RspHeader {
        /**
         * Kept as a string, not a number, so callers compare it as text.
         */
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
}
