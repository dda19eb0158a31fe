// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.WeiboAuth.
package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * The app's Weibo registration (AuthInfo) bound to a context, which SsoHandler signs in with.
 * No sign-in succeeds here, so the values are only kept.
 */
public class WeiboAuth {

    private final Context mContext;
    private final AuthInfo mAuthInfo;

    public WeiboAuth(Context context, AuthInfo authInfo) {
        mContext = context;
        mAuthInfo = authInfo;
    }

    /**
     * The app key, redirect URL and permission scope registered with Weibo.
     */
    public static class AuthInfo {

        private final Context mContext;
        private final String mAppKey;
        private final String mRedirectUrl;
        private final String mScope;

        public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
            mContext = context;
            mAppKey = appKey;
            mRedirectUrl = redirectUrl;
            mScope = scope;
        }
    }
}
