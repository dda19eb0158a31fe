package com.alibaba.mobileim.conversation;

/**
 * Stand-in for the Alibaba IM SDK's customer-service contact: a service account's name and group.
 */
public class EServiceContact {

    private final String userId;
    private final int groupId;

    public EServiceContact(String userId, int groupId) {
        this.userId = userId;
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId;
    }

    public int getGroupId() {
        return groupId;
    }
}
