package com.alibaba.mobileim;

/**
 * Stand-in for the Alibaba IM (OpenIM) SDK's entry point: an IM kit for a signed-in user of an
 * app key. No IM service runs here.
 */
public class YWAPI {

    public static YWIMKit getIMKitInstance(String userId, String appKey) {
        return new YWIMKit(userId, appKey);
    }
}
