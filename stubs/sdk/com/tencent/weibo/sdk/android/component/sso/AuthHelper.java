// Stand-in for the Tencent Weibo SDK's com.tencent.weibo.sdk.android.component.sso.AuthHelper.
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

/**
 * Single sign-on through the Tencent Weibo client. There is no client here: auth passes at once
 * for the device's local Tencent Weibo account (name {@link #LOCAL_NAME}, openid
 * {@link #LOCAL_OPENID}) to the listener registered last.
 */
public class AuthHelper {

    public static final String LOCAL_NAME = "腾讯微博用户";
    public static final String LOCAL_OPENID = "txweibo-local-openid";

    private static OnAuthListener listener;

    public static void register(Context context, long appId, String appSecret, OnAuthListener authListener) {
        listener = authListener;
    }

    public static void unregister(Context context) {
        listener = null;
    }

    public static boolean auth(Context context, String extra) {
        OnAuthListener current = listener;
        if (current == null) {
            return false;
        }
        WeiboToken token = new WeiboToken();
        token.accessToken = "txweibo-token-" + System.currentTimeMillis();
        token.expiresIn = 30L * 24 * 3600;
        token.openID = LOCAL_OPENID;
        token.refreshToken = "";
        current.onAuthPassed(LOCAL_NAME, token);
        return true;
    }
}
