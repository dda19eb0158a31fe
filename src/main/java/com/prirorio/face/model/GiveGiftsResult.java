package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The answer to a gift: the comment it shows as (id cid, text and time).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GiveGiftsResult extends FenghuiResultBase implements java.io.Serializable {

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
}
