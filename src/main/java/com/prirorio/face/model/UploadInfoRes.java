/*
 * Jackson fills the feedback upload answer through these setters, skipping any key not declared
 * here; an absent key leaves status at 0 and msg null.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of the old feedback upload: status 1 when accepted.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadInfoRes {
    private int status;
    private String msg;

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
