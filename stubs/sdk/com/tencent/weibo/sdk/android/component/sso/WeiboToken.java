// Stand-in for the Tencent Weibo SDK's com.tencent.weibo.sdk.android.component.sso.WeiboToken.
package com.tencent.weibo.sdk.android.component.sso;

/**
 * A Tencent Weibo access token.
 */
public class WeiboToken {

    public String accessToken;
    public long expiresIn;
    public String openID;
    public String refreshToken;
}
