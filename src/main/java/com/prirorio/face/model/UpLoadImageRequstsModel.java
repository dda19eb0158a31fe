/*
 * Jackson maps this bean to the upload request nested as request, then header and body. With
 * default naming it writes
 * {"request":{"header":{...},"body":{"buffValue":...,"whitenValue":...,"fileName":...,"fileContent":...}}}.
 * The header type is reused from MakeFaceModelRequest, so both requests share one header shape.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The face-modelling request that uploads the cropped face photo (Base64 JPEG) with the beauty settings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpLoadImageRequstsModel {
    private Requst request;

    public Requst getRequest() {
        return request;
    }

    public void setRequest(Requst request) {
        this.request = request;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Requst {
        /**
         * The header is reused from MakeFaceModelRequest, and its fields are set by whoever builds
         * the request.
         */
        private MakeFaceModelRequest.Header header;
        private UpLoadBody body;

        public MakeFaceModelRequest.Header getHeader() {
            return header;
        }

        public void setHeader(MakeFaceModelRequest.Header header) {
            this.header = header;
        }

        public UpLoadBody getBody() {
            return body;
        }

        public void setBody(UpLoadBody body) {
            this.body = body;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UpLoadBody {
        /**
         * buffValue and whitenValue are sent as strings, so the caller must format any numeric
         * setting before setting it.
         */
        private String buffValue;
        private String whitenValue;
        private String fileName;
        /**
         * fileContent holds the whole image as Base64 text, which is about four thirds the size of
         * the JPEG bytes; for example, 30,000 bytes become 40,000 characters.
         */
        private String fileContent;

        public String getBuffValue() {
            return buffValue;
        }

        public void setBuffValue(String buffValue) {
            this.buffValue = buffValue;
        }

        public String getWhitenValue() {
            return whitenValue;
        }

        public void setWhitenValue(String whitenValue) {
            this.whitenValue = whitenValue;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFileContent() {
            return fileContent;
        }

        public void setFileContent(String fileContent) {
            this.fileContent = fileContent;
        }
    }
}
