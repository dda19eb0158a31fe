/*
 * Jackson fills this bean from a praise-list answer and skips unknown keys; the status is read
 * through FenghuiResultBase.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.ArrayList;

/**
 * A page of the users who praised a target.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PrasieUser extends FenghuiResultBase implements java.io.Serializable {

    /**
     * The server sends this value, and nothing here checks it against the size of users.
     */
    private int count;
    private ArrayList<FenghuiUser.User> users;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<FenghuiUser.User> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<FenghuiUser.User> users) {
        this.users = users;
    }
}
