/*
 * Types the face-modelling answer's body as Body, a status and a message, on top of
 * FaceModelAnswer, which carries the header with rspType and rspMessage.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A face-modelling answer: its header (rspType, rspMessage) and body (status and message).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MakeFaceModelRespone extends FaceModelAnswer<MakeFaceModelRespone.Body> {
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Body {
        /**
         * The status is a string, not a number, so compare it as text.
         */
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
