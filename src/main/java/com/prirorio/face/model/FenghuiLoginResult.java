package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The answer to a sign-in: the envelope and the signed-in user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenghuiLoginResult extends FenghuiResultBase {

    private FenghuiLoginResult_User user;

    public FenghuiLoginResult_User getUser() {
        return user;
    }

    public void setUser(FenghuiLoginResult_User user) {
        this.user = user;
    }

    /**
     * The current user. A guest has the id "-1".
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FenghuiLoginResult_User {

        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
