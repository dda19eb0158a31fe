package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A user mentioned in a comment, as the comment's text carries it: nick and id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentUser implements Serializable {

    private String nick;
    private int uid;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
