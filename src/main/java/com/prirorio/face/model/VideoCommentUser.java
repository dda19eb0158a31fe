/*
 * Jackson fills a comment author's id, nickname, avatar and two int ranks by key, ignoring any
 * other key; absent ints read 0 and absent strings null.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The author of an episode comment.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoCommentUser implements Serializable {

    private int id;
    private String nick;
    private String avatar;
    /**
     * An int, not a boolean; a missing key reads 0.
     */
    private int vip;
    /**
     * Reads 0 when the author object lacks it.
     */
    private int userRank;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getUserRank() {
        return userRank;
    }

    public void setUserRank(int userRank) {
        this.userRank = userRank;
    }
}
