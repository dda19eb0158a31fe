/*
 * Jackson answer carrying one page of friends' activity rows, skipping unknown keys.
 */
package com.prirorio.face.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A page of friends' activity.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FriendsDynamicResult extends FenghuiResultBase {
    /**
     * Null, not empty, when the page has no friendMsg key.
     */
    private List<FriendDynamicInfo> friendMsg;

    public List<FriendDynamicInfo> getFriendMsg() {
        return friendMsg;
    }

    public void setFriendMsg(List<FriendDynamicInfo> friendMsg) {
        this.friendMsg = friendMsg;
    }
}
