package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Fields shared by the signed-in user and the users of the old API's lists: id, nick name and account type (the login platform).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FHUserBase {
    private String id;
    private String nick;
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
