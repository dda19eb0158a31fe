/*
 * Plain Jackson bean for the answer to a role upload; unknown JSON keys are skipped, and any key
 * the server leaves out keeps its Java default, so a missing avatarId reads as 0 and a missing msg
 * as null.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of the role upload: status and the new avatar's id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FHHeadResponse {
    private int status;
    private String msg;
    private int avatarId;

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

    public int getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(int avatarId) {
        this.avatarId = avatarId;
    }
}
