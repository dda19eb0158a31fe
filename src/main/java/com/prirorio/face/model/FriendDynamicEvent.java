package com.prirorio.face.model;

/**
 * Posted when the count of friends' new activity changed; the messages tab shows it again.
 */
public class FriendDynamicEvent {

    private final String msg;

    public FriendDynamicEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
