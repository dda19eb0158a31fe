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

    /** The red-packet event: 1 when it has ended. */
    private int over;
    /** The red-packet event: 1 while its day lasts (the button shows). */
    private int isActTime;
    /** The red-packet event: seconds left before it starts. */
    private long time;

    public int getOver() {
        return over;
    }

    public void setOver(int over) {
        this.over = over;
    }

    public int getIsActTime() {
        return isActTime;
    }

    public void setIsActTime(int isActTime) {
        this.isActTime = isActTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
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
