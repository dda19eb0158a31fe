package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The face-modelling answer to an upload: the header (rspType 1 ok, rspMessage, the clientToken for the next requests) and the body (status 1 when a face was found, the requestId of the photo, the guessed gender and its message).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpLoadImageResponse extends FaceModelAnswer<UpLoadImageResponse.Body> {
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
