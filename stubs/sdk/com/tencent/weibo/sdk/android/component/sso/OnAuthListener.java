// Stand-in for the Tencent Weibo SDK's com.tencent.weibo.sdk.android.component.sso.OnAuthListener.
package com.tencent.weibo.sdk.android.component.sso;

/**
 * Receives the outcome of a Tencent Weibo sign-in.
 */
public interface OnAuthListener {

    void onAuthFail(int result, String err);

    void onAuthPassed(String name, WeiboToken token);

    void onWeiBoNotInstalled();

    void onWeiboVersionMisMatch();
}
