package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A user mentioned in a comment: {"uid":id,"nick":"name"}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentUser implements java.io.Serializable {

    private int uid;
    private String nick;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
