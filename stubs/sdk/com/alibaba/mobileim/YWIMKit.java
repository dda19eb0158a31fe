package com.alibaba.mobileim;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.conversation.YWConversationFragment;

/**
 * Stand-in for the Alibaba IM (OpenIM) SDK's kit of one user: its conversation list. No IM
 * service runs here, so the user has no conversations.
 */
public class YWIMKit {

    private final String userId;
    private final String appKey;

    YWIMKit(String userId, String appKey) {
        this.userId = userId;
        this.appKey = appKey;
    }

    public String getUserId() {
        return userId;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * The page of the user's chat conversations.
     */
    public Fragment getConversationFragment() {
        return new YWConversationFragment();
    }
}
