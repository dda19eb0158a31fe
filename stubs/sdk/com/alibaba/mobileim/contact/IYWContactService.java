package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Alibaba IM SDK's contact service: the IM blacklist, kept in memory on this
 * device (by app key and user id). Every call succeeds at once.
 */
public class IYWContactService {

    private static final Set<String> BLACK = new HashSet<>();

    public static void enableBlackList() {
    }

    public void syncBlackContacts(IWxCallback callback) {
        callback.onSuccess();
    }

    public boolean isBlackContact(String userId, String appKey) {
        synchronized (BLACK) {
            return BLACK.contains(appKey + "/" + userId);
        }
    }

    public void addBlackContact(String userId, String appKey, IWxCallback callback) {
        synchronized (BLACK) {
            BLACK.add(appKey + "/" + userId);
        }
        callback.onSuccess();
    }

    public void removeBlackContact(String userId, String appKey, IWxCallback callback) {
        synchronized (BLACK) {
            BLACK.remove(appKey + "/" + userId);
        }
        callback.onSuccess();
    }
}
