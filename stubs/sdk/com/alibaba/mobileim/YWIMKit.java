package com.alibaba.mobileim;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.EServiceContact;

/**
 * Stand-in for the Alibaba IM SDK's kit: its contact service and the intents of its chat screen
 * ({@link YWChattingActivity}) with a user or with a customer-service account.
 */
public class YWIMKit {

    private final Context context;
    private final IYWContactService contactService = new IYWContactService();

    public YWIMKit(Context context) {
        this.context = context;
    }

    public IYWContactService getContactService() {
        return contactService;
    }

    public Intent getChattingActivityIntent(String userId, String appKey) {
        return new Intent(context, YWChattingActivity.class).putExtra(YWChattingActivity.EXTRA_TARGET, userId);
    }

    public Intent getChattingActivityIntent(String userId) {
        return new Intent(context, YWChattingActivity.class).putExtra(YWChattingActivity.EXTRA_TARGET, userId);
    }

    public Intent getChattingActivityIntent(EServiceContact contact) {
        return new Intent(context, YWChattingActivity.class).putExtra(YWChattingActivity.EXTRA_TARGET, contact.getUserId());
    }
}
