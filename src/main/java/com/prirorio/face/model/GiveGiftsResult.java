package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The answer to a gift: the comment it shows as (id cid, text and time), with the answers' status
 * and msg. Its time is the comment's time as text, so it keeps its own envelope rather than
 * FenghuiResultBase's (whose time is the red-packet event's seconds).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GiveGiftsResult implements java.io.Serializable {

    private int status;
    private String msg;

    private int cid;
    private String content;
    private String time;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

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
}
