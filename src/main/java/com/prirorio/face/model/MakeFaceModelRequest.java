/*
 * Models the header of requests to the face-modelling service as nested Jackson beans: Header
 * holds the Client, the service name, the request time and the tokens, and Client pairs a Device
 * with a Version. MakeFaceSubmitRequestModel puts a Header beside its body, so these classes are
 * written out as JSON and their property names become the keys on the wire. Unknown properties are
 * ignored when reading.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The header every request to the face-modelling service carries: who asks (the client: device and app version), for which service, when, and the request token (MD5 of those fields and the salt).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MakeFaceModelRequest {

    /**
     * Getter names fix the JSON keys, so renaming a getter changes what the service receives.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Header {
        /**
         * Null until set; Jackson writes a null field as null unless the mapper is set to omit
         * nulls.
         */
        private Client client;
        private String clientToken;
        private String requestService;
        /**
         * Spelt reqeustTime, and the getter and setter keep that spelling, so the JSON key is
         * reqeustTime as well; changing the spelling changes the key the service reads.
         */
        private String reqeustTime;
        /**
         * Per the class comment an MD5 of the other fields and a salt, held here as text; since it
         * covers them, set it only after they hold their final values.
         */
        private String requestToken;
        private String userToken;

        public Client getClient() {
            return client;
        }

        public void setClient(Client client) {
            this.client = client;
        }

        public String getClientToken() {
            return clientToken;
        }

        public void setClientToken(String clientToken) {
            this.clientToken = clientToken;
        }

        public String getRequestService() {
            return requestService;
        }

        public void setRequestService(String requestService) {
            this.requestService = requestService;
        }

        public String getReqeustTime() {
            return reqeustTime;
        }

        public void setReqeustTime(String reqeustTime) {
            this.reqeustTime = reqeustTime;
        }

        public String getRequestToken() {
            return requestToken;
        }

        public void setRequestToken(String requestToken) {
            this.requestToken = requestToken;
        }

        public String getUserToken() {
            return userToken;
        }

        public void setUserToken(String userToken) {
            this.userToken = userToken;
        }
    }

    /**
     * Says what the client is: its device and its app version.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Client {
        private Device device;
        private Version version;

        public Device getDevice() {
            return device;
        }

        public void setDevice(Device device) {
            this.device = device;
        }

        public Version getVersion() {
            return version;
        }

        public void setVersion(Version version) {
            this.version = version;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Device {
        /**
         * All three device values are free strings; nothing here checks them.
         */
        private String deviceId;
        private String deviceName;
        private String deviceOS;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getDeviceOS() {
            return deviceOS;
        }

        public void setDeviceOS(String deviceOS) {
            this.deviceOS = deviceOS;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Version {
        /**
         * Channel, number and type of the app version are kept as strings, so a version number
         * compares as text, not numerically.
         */
        private String versionChannel;
        private String versionNumber;
        private String versionType;

        public String getVersionChannel() {
            return versionChannel;
        }

        public void setVersionChannel(String versionChannel) {
            this.versionChannel = versionChannel;
        }

        public String getVersionNumber() {
            return versionNumber;
        }

        public void setVersionNumber(String versionNumber) {
            this.versionNumber = versionNumber;
        }

        public String getVersionType() {
            return versionType;
        }

        public void setVersionType(String versionType) {
            this.versionType = versionType;
        }
    }
}
