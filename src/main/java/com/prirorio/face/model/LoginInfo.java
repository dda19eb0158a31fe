package com.prirorio.face.model;

/**
 * The last third-party login: its type (RTValues.loginType: Sina 1, Tencent Weibo 2, Renren 3,
 * QQ 4) and the account's uid.
 */
public class LoginInfo {

    private int type;
    private String uid;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
