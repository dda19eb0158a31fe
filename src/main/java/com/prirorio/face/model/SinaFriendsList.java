/*
 * Jackson fills the friend list and skips unknown keys.
 */
package com.prirorio.face.model;

import java.util.ArrayList;
import java.util.List;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Sina friends of the signed-in Sina user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SinaFriendsList {
    /**
     * Starts as an empty list, so an answer without users gives an empty list rather than null.
     */
    private List<SinaUser> users = new java.util.ArrayList<SinaUser>();

    public List<SinaUser> getUsers() {
        return users;
    }

    public void setUsers(List<SinaUser> users) {
        this.users = users;
    }
}
