package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The envelope every API answer shares: a status code and a message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenghuiResultBase {

    private int status;
    private String msg;
    /** Follow state after a follow or unfollow: 0 not followed, 1 followed, 2 mutual. */
    private int isFollow;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    /** The coins the user has left, in answers to purchases. */
    private int fhCoin;

    public int getFhCoin() {
        return fhCoin;
    }

    public void setFhCoin(int fhCoin) {
        this.fhCoin = fhCoin;
    }
}
