// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.sso.SsoHandler.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Single sign-on through the Weibo client. There is no Weibo client here: a sign-in completes at
 * once for the device's local Weibo account (uid {@link Oauth2AccessToken#LOCAL_UID}), with a token
 * valid for 30 days, so no result comes back to the activity later.
 */
public class SsoHandler {

    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
    }

    public void authorize(WeiboAuthListener listener) {
        Bundle values = new Bundle();
        values.putString("uid", Oauth2AccessToken.LOCAL_UID);
        values.putString("access_token", "weibo-token-" + System.currentTimeMillis());
        values.putString("expires_in", String.valueOf(30L * 24 * 3600));
        listener.onComplete(values);
    }

    /**
     * Meant to be called from the activity's onActivityResult. No sign-in is ever pending, so
     * there is nothing to complete.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
