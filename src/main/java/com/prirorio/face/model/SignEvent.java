package com.prirorio.face.model;

/**
 * Posted on the EventBus when the user signed in for the day elsewhere (flag "success"), so the
 * user centre marks today as signed.
 */
public class SignEvent {

    private final String flag;

    public SignEvent(String flag) {
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }
}
