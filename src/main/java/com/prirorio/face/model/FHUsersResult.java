package com.prirorio.face.model;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A page of users from the old API (follows, fans, may-know, search): the users of the page and the total count.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FHUsersResult {
    private List<FHFriend> users;
    private int count;

    public List<FHFriend> getUsers() {
        return users;
    }

    public void setUsers(List<FHFriend> users) {
        this.users = users;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
