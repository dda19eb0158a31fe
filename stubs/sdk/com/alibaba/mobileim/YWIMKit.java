package com.alibaba.mobileim;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.EServiceContact;

import com.alibaba.mobileim.conversation.YWConversationFragment;

/**
 * Stand-in for the Alibaba IM (OpenIM) SDK's kit of one user: its conversation list, its contact
 * service (the IM blacklist) and the intents of its chat screen ({@link YWChattingActivity}) with a
 * user or a customer-service account. No IM service runs here, so the user has no conversations.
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

    private final IYWContactService contactService = new IYWContactService();

    public IYWContactService getContactService() {
        return contactService;
    }

    public Intent getChattingActivityIntent(String userId, String appKey) {
        return chat(userId);
    }

    public Intent getChattingActivityIntent(String userId) {
        return chat(userId);
    }

    public Intent getChattingActivityIntent(EServiceContact contact) {
        return chat(contact.getUserId());
    }

    private static Intent chat(String target) {
        return new Intent().setClassName("com.prirorio.face", YWChattingActivity.class.getName())
                .putExtra(YWChattingActivity.EXTRA_TARGET, target);
    }
}
